/*
 * Declares the Java half of a JNI bridge to a native graphics library, in which every method is a
 * static native entry point whose body lives in native code. Objects exist only on the native
 * side: each new_ call returns an int handle, that handle is the first argument to the matching
 * Type_method calls, and the delete_ call for that type ends the object's life. Calls ending in
 * Upcast convert a handle for one native type into one usable with a related type's calls, and
 * __SWIG_n suffixes give each overload its own entry point. No Java state is kept here; all state
 * sits behind the handles, so callers own the handles and the order of create, use and delete.
 */
package com.brarotra.ndk.graphics;

/**
 * Being package-private, this class can be called directly only from classes in
 * com.brarotra.ndk.graphics. Each native method links by JNI name to a C symbol built from
 * package, class and method, with every underscore in a name written as _1; new_RenderToTexture,
 * for example, resolves to Java_com_brarotra_ndk_graphics_NDK_1GraphicsJNI_new_1RenderToTexture.
 * Renaming the package, the class or any method therefore breaks that link unless the native side
 * registers methods explicitly. A call made before the native library is loaded, or whose symbol
 * is absent, throws UnsatisfiedLinkError at that call.
 */
class NDK_GraphicsJNI {
  /**
   * Returns the native object as an int handle; following the SWIG convention a native null
   * pointer arrives as 0, so a zero result means no object was produced and must not be passed to
   * the other RenderToTexture calls.
   */
  public final static native int new_RenderToTexture();
  /**
   * Frees the native object behind the handle, so this must be the last call made with that int;
   * any later call, including a second delete, would reach memory the native side has already
   * released.
   */
  public final static native void delete_RenderToTexture(int jarg1);
  public final static native void RenderToTexture_initiate(int jarg1);
  public final static native void RenderToTexture_bind(int jarg1);
  public final static native void RenderToTexture_unbind(int jarg1);
  /**
   * Unlike delete_RenderToTexture this is a member call on a live object, so it takes a handle
   * that has not yet been deleted and belongs before the delete, not after it.
   */
  public final static native void RenderToTexture_destory(int jarg1);
  public final static native void RenderToTexture_renderFullScreen(int jarg1);
  /**
   * Takes one int and returns a new handle; the argument is passed straight to the native
   * constructor, and the returned handle is what the Texture_ calls below expect as their first
   * argument.
   */
  public final static native int new_Texture(int jarg1);
  public final static native void delete_Texture(int jarg1);
  /**
   * This accessor pair, with Texture_defaultMipMap_get, takes no handle, so it reads and writes
   * one class-wide native variable shared by every Texture rather than a field of a single object;
   * compare Texture_setMipMap, which takes a handle and so acts on one object.
   */
  public final static native void Texture_defaultMipMap_set(boolean jarg1);
  public final static native boolean Texture_defaultMipMap_get();
  /**
   * The two filter values and, on the next line, the two wrap values cross JNI as float, not int,
   * so a caller holding int constants converts them before the call.
   */
  public final static native void Texture_setMagMinFilter(int jarg1, float jarg2, float jarg3);
  public final static native void Texture_setWrapST(int jarg1, float jarg2, float jarg3);
  public final static native void Texture_setMipMap(int jarg1, boolean jarg2);
  public final static native int Texture_getTextureId(int jarg1);
  /**
   * Returns an int rather than a boolean or a float, so the result is another value or handle for
   * the native side to interpret; Texture_isWholeTexture is the separate boolean query.
   */
  public final static native int Texture_getWholeTexture(int jarg1);
  public final static native boolean Texture_IsMipMap(int jarg1);
  public final static native boolean Texture_isLoaded(int jarg1);
  public final static native int Texture_getWholeWidth(int jarg1);
  public final static native int Texture_getWholeHeight(int jarg1);
  public final static native boolean Texture_isWholeTexture(int jarg1);
  public final static native void Texture_load(int jarg1);
  public final static native void Texture_bindTexture(int jarg1);
  /**
   * No new_Sprite is declared, so a Sprite handle reaching this class comes from some other native
   * call; deleting it here frees the object for every Java holder of that same int.
   */
  public final static native void delete_Sprite(int jarg1);
  public final static native void Sprite_bindTexCoords(int jarg1);
  public final static native void Sprite_bindTexture(int jarg1);
  public final static native float Sprite_getWidth(int jarg1);
  public final static native float Sprite_getHeight(int jarg1);
  public final static native void Sprite_setTexture(int jarg1, int jarg2);
  /**
   * Takes four floats after the handle, the same shape as ITexture_setTexCoords,
   * GridTexture_setTexCoords and AbstractTexture_setTexCoords, whereas the setAltasTexCoords
   * variants take four ints instead.
   */
  public final static native void Sprite_setTexCoords(int jarg1, float jarg2, float jarg3, float jarg4, float jarg5);
  public final static native boolean Sprite_isNinePatchTexture(int jarg1);
  public final static native void Sprite_setWidthConstrainProportion(int jarg1, float jarg2);
  public final static native void Sprite_setHeightConstrainProportion(int jarg1, float jarg2);
  public final static native void Sprite_setSize(int jarg1, float jarg2, float jarg3);
  public final static native void Sprite_setSizeByPixelScale(int jarg1, float jarg2);
  /**
   * An Upcast takes a handle for the derived type and returns the same object as seen through its
   * base type; under multiple inheritance the returned number can differ from the input, so
   * base-type calls must use the returned value, never the original int.
   */
  public final static native int SWIGTextureUpcast(int jarg1);
  public final static native int new_aabox();
  public final static native void delete_aabox(int jarg1);
  /**
   * Takes six floats after the handle; the six getters below read the object back one value each,
   * so a wrapper that sets through make_aabox reads through those getters.
   */
  public final static native void aabox_make_aabox(int jarg1, float jarg2, float jarg3, float jarg4, float jarg5, float jarg6, float jarg7);
  public final static native void aabox_setOrigin(int jarg1, float jarg2, float jarg3, float jarg4);
  public final static native void aabox_setScale(int jarg1, float jarg2, float jarg3, float jarg4);
  public final static native float aabox_getX(int jarg1);
  public final static native float aabox_getY(int jarg1);
  public final static native float aabox_getZ(int jarg1);
  public final static native float aabox_getXSize(int jarg1);
  public final static native float aabox_getYSize(int jarg1);
  public final static native float aabox_getZSize(int jarg1);
  public final static native int new_ray();
  public final static native void delete_ray(int jarg1);
  /**
   * Like aabox_make_aabox, this takes six floats after the handle and sets the object's state in
   * one call.
   */
  public final static native void ray_make_ray(int jarg1, float jarg2, float jarg3, float jarg4, float jarg5, float jarg6, float jarg7);
  /**
   * Overload taking a second int, which is passed to native code as the other operand; the
   * __SWIG_1 form on the next line takes six floats and a trailing int instead, and the suffix
   * number is the only thing that tells the two apart.
   */
  public final static native boolean ray_intersect__SWIG_0(int jarg1, int jarg2);
  public final static native boolean ray_intersect__SWIG_1(int jarg1, float jarg2, float jarg3, float jarg4, float jarg5, float jarg6, float jarg7, int jarg8);
  /**
   * No new_ITexture is declared, so ITexture handles reach Java through other calls; the getters
   * below mirror those of GridTexture and AbstractTexture one for one.
   */
  public final static native void delete_ITexture(int jarg1);
  public final static native int ITexture_getResId(int jarg1);
  public final static native int ITexture_getWholeTexture(int jarg1);
  public final static native int ITexture_getTextureId(int jarg1);
  public final static native float ITexture_getRightCoord(int jarg1);
  public final static native float ITexture_getBottomCoord(int jarg1);
  public final static native float ITexture_getLeftCoord(int jarg1);
  public final static native float ITexture_getTopCoord(int jarg1);
  public final static native int ITexture_getAltasLeft(int jarg1);
  public final static native int ITexture_getAltasTop(int jarg1);
  public final static native int ITexture_getAltasWidth(int jarg1);
  public final static native int ITexture_getAltasHeight(int jarg1);
  public final static native int ITexture_getWholeWidth(int jarg1);
  public final static native int ITexture_getWholeHeight(int jarg1);
  public final static native void ITexture_setTexCoords(int jarg1, float jarg2, float jarg3, float jarg4, float jarg5);
  /**
   * The atlas form takes four ints where setTexCoords takes four floats, so the two cannot be
   * swapped by passing the same values.
   */
  public final static native void ITexture_setAltasTexCoords(int jarg1, int jarg2, int jarg3, int jarg4, int jarg5);
  public final static native void ITexture_bindTexture(int jarg1);
  public final static native boolean ITexture_isWholeTexture(int jarg1);
  public final static native void delete_TextureManager(int jarg1);
  /**
   * Takes no handle yet returns one, so the object it names is held by native code rather than
   * created for the caller; the other TextureManager calls take that int as their first argument.
   */
  public final static native int TextureManager_getInstance();
  public final static native void TextureManager_initiate(int jarg1);
  /**
   * Takes the manager handle first and a second int; loadTexture, unloadTexture, addTexture,
   * removeTexture, getWholeTexture and bindTexture all share this handle-plus-int shape.
   */
  public final static native void TextureManager_loadTexture(int jarg1, int jarg2);
  public final static native void TextureManager_unloadTexture(int jarg1, int jarg2);
  public final static native void TextureManager_addTexture(int jarg1, int jarg2);
  public final static native void TextureManager_removeTexture(int jarg1, int jarg2);
  /**
   * Overload with an extra boolean after the int; getTexture__SWIG_1 on the next line omits it,
   * and both return an int for the caller to use.
   */
  public final static native int TextureManager_getTexture__SWIG_0(int jarg1, int jarg2, boolean jarg3);
  public final static native int TextureManager_getTexture__SWIG_1(int jarg1, int jarg2);
  public final static native int TextureManager_getWholeTexture(int jarg1, int jarg2);
  public final static native void TextureManager_bindTexture(int jarg1, int jarg2);
  /**
   * A member call on the live manager, separate from delete_TextureManager, so it is made while
   * the handle is still valid.
   */
  public final static native void TextureManager_destory(int jarg1);
  /**
   * Constructor taking two ints; the returned handle serves the GridTexture_ calls, and
   * SWIGGridTextureUpcast further down converts it for calls on the related type.
   */
  public final static native int new_GridTexture(int jarg1, int jarg2);
  public final static native void delete_GridTexture(int jarg1);
  public final static native void GridTexture_bindTexture(int jarg1);
  public final static native int GridTexture_getGridCount(int jarg1);
  public final static native int GridTexture_getGridWidth(int jarg1);
  public final static native int GridTexture_getGridHeight(int jarg1);
  public final static native int GridTexture_getWholeTexture(int jarg1);
  public final static native int GridTexture_getTextureId(int jarg1);
  public final static native float GridTexture_getRightCoord(int jarg1);
  public final static native float GridTexture_getBottomCoord(int jarg1);
  public final static native float GridTexture_getLeftCoord(int jarg1);
  public final static native float GridTexture_getTopCoord(int jarg1);
  public final static native int GridTexture_getAltasLeft(int jarg1);
  public final static native int GridTexture_getAltasTop(int jarg1);
  public final static native int GridTexture_getAltasWidth(int jarg1);
  public final static native int GridTexture_getAltasHeight(int jarg1);
  public final static native int GridTexture_getWholeWidth(int jarg1);
  public final static native int GridTexture_getWholeHeight(int jarg1);
  public final static native int GridTexture_getResId(int jarg1);
  public final static native void GridTexture_setTexCoords(int jarg1, float jarg2, float jarg3, float jarg4, float jarg5);
  public final static native void GridTexture_setAltasTexCoords(int jarg1, int jarg2, int jarg3, int jarg4, int jarg5);
  public final static native boolean GridTexture_isWholeTexture(int jarg1);
  /**
   * Constructor taking two ints, like new_GridTexture; AltasTexture_getParentTexture then returns
   * an int that is a separate value from this object's own handle.
   */
  public final static native int new_AltasTexture(int jarg1, int jarg2);
  public final static native void delete_AltasTexture(int jarg1);
  public final static native int AltasTexture_getParentTexture(int jarg1);
  public final static native int AltasTexture_getWholeTexture(int jarg1);
  public final static native int AltasTexture_getTextureId(int jarg1);
  public final static native int AltasTexture_getWholeWidth(int jarg1);
  public final static native int AltasTexture_getWholeHeight(int jarg1);
  public final static native void AltasTexture_bindTexture(int jarg1);
  public final static native int new_Sprite2D();
  public final static native void delete_Sprite2D(int jarg1);
  /**
   * Takes four ints after the handle, while the single-side setters below take one float each, so
   * integer and fractional coordinates go through different entry points.
   */
  public final static native void Sprite2D_setRect(int jarg1, int jarg2, int jarg3, int jarg4, int jarg5);
  public final static native void Sprite2D_setLeft(int jarg1, float jarg2);
  public final static native void Sprite2D_setRight(int jarg1, float jarg2);
  public final static native void Sprite2D_setTop(int jarg1, float jarg2);
  public final static native void Sprite2D_setBottom(int jarg1, float jarg2);
  public final static native float Sprite2D_getLeft(int jarg1);
  public final static native float Sprite2D_getRight(int jarg1);
  public final static native float Sprite2D_getTop(int jarg1);
  public final static native float Sprite2D_getBottom(int jarg1);
  public final static native void Sprite2D_setLeftTop(int jarg1, float jarg2, float jarg3);
  public final static native void Sprite2D_setRightBottom(int jarg1, float jarg2, float jarg3);
  public final static native void Sprite2D_changeCapacity(int jarg1);
  /**
   * Takes a boolean but no handle, so it acts on native state shared by all Sprite2D objects
   * rather than on one of them; Sprite3D_flush has the same shape.
   */
  public final static native void Sprite2D_flush(boolean jarg1);
  public final static native boolean Sprite2D_hitTest(int jarg1, float jarg2, float jarg3);
  /**
   * Four ints after the handle, the same shape as setRect; the mapping type on the next line is
   * also an int.
   */
  public final static native void Sprite2D_setTexCoordsOES(int jarg1, int jarg2, int jarg3, int jarg4, int jarg5);
  public final static native void Sprite2D_setMappingType(int jarg1, int jarg2);
  public final static native void Sprite2D_drawOES(int jarg1);
  public final static native int new_Sprite3D();
  public final static native void delete_Sprite3D(int jarg1);
  /**
   * setUp, updateRight, updateUpRight and setPosition each take three floats after the handle, a
   * three-component value for the native object.
   */
  public final static native void Sprite3D_setUp(int jarg1, float jarg2, float jarg3, float jarg4);
  public final static native void Sprite3D_updateRight(int jarg1, float jarg2, float jarg3, float jarg4);
  public final static native void Sprite3D_updateUpRight(int jarg1, float jarg2, float jarg3, float jarg4);
  public final static native void Sprite3D_setPosition(int jarg1, float jarg2, float jarg3, float jarg4);
  public final static native void Sprite3D_changeCapacity(int jarg1);
  public final static native void Sprite3D_flush(boolean jarg1);
  /**
   * Upcasts for the two sprite types; each result replaces the Sprite2D or Sprite3D handle when
   * calling the base type's entry points.
   */
  public final static native int SWIGSprite2DUpcast(int jarg1);
  public final static native int SWIGSprite3DUpcast(int jarg1);
  /**
   * The float argument comes before the trailing int here, while FloatArray_get takes the int
   * second and returns a float, so swapping the order in a wrapper would hand the wrong value to
   * native code.
   */
  public final static native void FloatArray_set(int jarg1, float jarg2, int jarg3);
  public final static native float FloatArray_get(int jarg1, int jarg2);
  public final static native int FloatArray_getCount(int jarg1);
  /**
   * Takes one int and returns the array's handle; FloatArray_getCount reads back a count from that
   * handle.
   */
  public final static native int new_FloatArray(int jarg1);
  public final static native void delete_FloatArray(int jarg1);
  /**
   * Takes a handle, so unlike Texture_defaultMipMap this pair reads and writes a field of one
   * Parser object; the value crosses JNI as a 16-bit Java char.
   */
  public final static native char Parser_symbolPositive_get(int jarg1);
  public final static native void Parser_symbolPositive_set(int jarg1, char jarg2);
  /**
   * The String crosses JNI as a jstring reference, which native code must convert before use; the
   * double and the trailing int are passed as given, and the result is an int.
   */
  public final static native int Parser_parseDigits(int jarg1, double jarg2, String jarg3, int jarg4);
  /**
   * No new_Parser is declared, so a Parser handle passed to these calls comes from another native
   * call, and freeing it here ends its life for every holder of that int.
   */
  public final static native void delete_Parser(int jarg1);
  /**
   * Each aligned number-text constructor takes one int; LeftAligned, RightAligned and
   * CenterAligned have identical position getters and setPosition shapes, so wrappers differ only
   * in which entry names they call.
   */
  public final static native int new_LeftAlignedNumberText(int jarg1);
  public final static native void delete_LeftAlignedNumberText(int jarg1);
  public final static native float LeftAlignedNumberText_getTop(int jarg1);
  public final static native float LeftAlignedNumberText_getBottom(int jarg1);
  public final static native float LeftAlignedNumberText_getLeft(int jarg1);
  public final static native float LeftAlignedNumberText_getRight(int jarg1);
  public final static native void LeftAlignedNumberText_setPosition(int jarg1, float jarg2, float jarg3);
  /**
   * Converts a LeftAlignedNumberText handle for use with base-type calls; the Right, Center and
   * Fixed variants below each have their own upcast, and the converted value is the one to pass
   * onward.
   */
  public final static native int SWIGLeftAlignedNumberTextUpcast(int jarg1);
  /**
   * Unlike the other number-text constructors this one takes two ints, and fixDigitsCount then
   * takes a further int after the handle.
   */
  public final static native int new_FixedNumberText(int jarg1, int jarg2);
  public final static native void delete_FixedNumberText(int jarg1);
  public final static native void FixedNumberText_fixDigitsCount(int jarg1, int jarg2);
  public final static native int SWIGFixedNumberTextUpcast(int jarg1);
  public final static native int new_RightAlignedNumberText(int jarg1);
  public final static native void delete_RightAlignedNumberText(int jarg1);
  public final static native float RightAlignedNumberText_getTop(int jarg1);
  public final static native float RightAlignedNumberText_getBottom(int jarg1);
  public final static native float RightAlignedNumberText_getLeft(int jarg1);
  public final static native float RightAlignedNumberText_getRight(int jarg1);
  public final static native void RightAlignedNumberText_setPosition(int jarg1, float jarg2, float jarg3);
  public final static native int SWIGRightAlignedNumberTextUpcast(int jarg1);
  public final static native int new_CenterAlignedNumberText(int jarg1);
  public final static native void delete_CenterAlignedNumberText(int jarg1);
  public final static native float CenterAlignedNumberText_getTop(int jarg1);
  public final static native float CenterAlignedNumberText_getBottom(int jarg1);
  public final static native float CenterAlignedNumberText_getLeft(int jarg1);
  public final static native float CenterAlignedNumberText_getRight(int jarg1);
  public final static native void CenterAlignedNumberText_setPosition(int jarg1, float jarg2, float jarg3);
  public final static native int SWIGCenterAlignedNumberTextUpcast(int jarg1);
  /**
   * Takes an int and a 16-bit Java char; a character outside the Basic Multilingual Plane needs
   * two chars in Java and cannot be passed here in one.
   */
  public final static native int new_Text3d(int jarg1, char jarg2);
  public final static native void delete_Text3d(int jarg1);
  public final static native void Text3d_initiate(int jarg1, int jarg2, float jarg3, float jarg4);
  public final static native void Text3d_setChar(int jarg1, char jarg2, int jarg3);
  public final static native void Text3d_setNumber(int jarg1, float jarg2);
  /**
   * Overload taking one float; __SWIG_1 on the next line takes four, so a wrapper picks the entry
   * point by how many components it holds.
   */
  public final static native void Text3d_setColor__SWIG_0(int jarg1, float jarg2);
  public final static native void Text3d_setColor__SWIG_1(int jarg1, float jarg2, float jarg3, float jarg4, float jarg5);
  public final static native void Text3d_move(int jarg1, float jarg2, float jarg3, float jarg4);
  /**
   * Takes one float after the handle, as do SpriteRects_render, ScaleSprite_render and the two
   * SequentialSprite render calls.
   */
  public final static native void Text3d_render(int jarg1, float jarg2);
  public final static native int Text3d_getFillRectCount(int jarg1);
  public final static native int Text3d_getWholeTexture(int jarg1);
  public final static native int Text3d_getTextureId(int jarg1);
  public final static native int new_OESSprite();
  public final static native void delete_OESSprite(int jarg1);
  /**
   * Every OESSprite setter, the colour ones included, takes an int after the handle, while colour
   * setters elsewhere in this class take floats, so values from those APIs need converting before
   * they are passed here.
   */
  public final static native void OESSprite_setOffsetX(int jarg1, int jarg2);
  public final static native void OESSprite_setOffsetY(int jarg1, int jarg2);
  public final static native void OESSprite_setZDepth(int jarg1, int jarg2);
  public final static native void OESSprite_setColorR(int jarg1, int jarg2);
  public final static native void OESSprite_setColorG(int jarg1, int jarg2);
  public final static native void OESSprite_setColorB(int jarg1, int jarg2);
  /**
   * Takes a char and an int after the handle; setTimeParser on the next line takes only the char.
   */
  public final static native void NumberText_setFloatParser(int jarg1, char jarg2, int jarg3);
  public final static native void NumberText_setTimeParser(int jarg1, char jarg2);
  public final static native void NumberText_setSmallDigitsCount(int jarg1, int jarg2);
  /**
   * Takes a double, whereas Text3d_setNumber takes a float; for example 16777217 survives as a
   * double but becomes 16777216 once narrowed to float, so large values keep their exact digits
   * only through this call.
   */
  public final static native void NumberText_setNumber(int jarg1, double jarg2);
  public final static native void NumberText_setColor(int jarg1, float jarg2, float jarg3, float jarg4, float jarg5);
  public final static native int NumberText_getWholeTexture(int jarg1);
  public final static native int NumberText_getTextureId(int jarg1);
  /**
   * Returns an int for a Parser, which the Parser_ calls above take as their first argument.
   */
  public final static native int NumberText_getParser(int jarg1);
  public final static native float NumberText_getTop(int jarg1);
  public final static native float NumberText_getBottom(int jarg1);
  public final static native float NumberText_getLeft(int jarg1);
  public final static native float NumberText_getRight(int jarg1);
  public final static native float NumberText_getWidth(int jarg1);
  public final static native void NumberText_setPosition(int jarg1, float jarg2, float jarg3);
  /**
   * Takes four ints after the handle, and no new_NumberText is declared, so every handle passed
   * here was obtained from another native call.
   */
  public final static native void NumberText_initiate(int jarg1, int jarg2, int jarg3, int jarg4, int jarg5);
  public final static native void delete_NumberText(int jarg1);
  public final static native void NumberText_setScale(int jarg1, float jarg2);
  public final static native void NumberText_drawOES(int jarg1);
  public final static native void NumberText_render(int jarg1);
  public final static native int NumberText_getFillRectCount(int jarg1);
  public final static native float NumberText_getScale(int jarg1);
  /**
   * Takes one int after the handle; getFillRectCount, also declared for Text3d and SpriteRects,
   * reads a count back as an int.
   */
  public final static native void NumberText_reSize(int jarg1, int jarg2);
  /**
   * Constructor taking two ints; the returned handle is the first argument to every SpriteRects_
   * call that follows.
   */
  public final static native int new_SpriteRects(int jarg1, int jarg2);
  public final static native void delete_SpriteRects(int jarg1);
  public final static native int SpriteRects_getFillRectCount(int jarg1);
  public final static native void SpriteRects_setRectCounts(int jarg1, int jarg2);
  public final static native void SpriteRects_move(int jarg1, float jarg2, float jarg3);
  public final static native float SpriteRects_getX(int jarg1);
  public final static native void SpriteRects_setX(int jarg1, float jarg2);
  public final static native float SpriteRects_getY(int jarg1);
  public final static native void SpriteRects_setY(int jarg1, float jarg2);
  /**
   * Overload with three floats after the handle; __SWIG_1 takes two, and the suffix numbers keep
   * the two native symbols apart.
   */
  public final static native void SpriteRects_setPosition__SWIG_0(int jarg1, float jarg2, float jarg3, float jarg4);
  public final static native void SpriteRects_setPosition__SWIG_1(int jarg1, float jarg2, float jarg3);
  public final static native float SpriteRects_getAngle(int jarg1);
  public final static native void SpriteRects_setAngle(int jarg1, float jarg2);
  /**
   * The no-argument overload and the six-float overload on the next line are separate entry
   * points; requestRecalculate further down is a third, argument-free call on the same object.
   */
  public final static native void SpriteRects_updateVertices__SWIG_0(int jarg1);
  public final static native void SpriteRects_updateVertices__SWIG_1(int jarg1, float jarg2, float jarg3, float jarg4, float jarg5, float jarg6, float jarg7);
  public final static native void SpriteRects_rotate(int jarg1, float jarg2);
  public final static native float SpriteRects_getScaleX(int jarg1);
  public final static native void SpriteRects_setScaleX(int jarg1, float jarg2);
  public final static native float SpriteRects_getScaleY(int jarg1);
  public final static native void SpriteRects_setScaleY(int jarg1, float jarg2);
  /**
   * One float for both axes here; the __SWIG_1 form takes two, and setScaleX and setScaleY set one
   * axis each.
   */
  public final static native void SpriteRects_setScale__SWIG_0(int jarg1, float jarg2);
  public final static native void SpriteRects_setScale__SWIG_1(int jarg1, float jarg2, float jarg3);
  /**
   * These three take no handle and read native constants at call time, so the Java side holds no
   * copy of their values; their int results match the int that setMappingType expects.
   */
  public final static native int SpriteRects_NoInverse_get();
  public final static native int SpriteRects_InverseX_get();
  public final static native int SpriteRects_InverseY_get();
  public final static native void SpriteRects_setMappingType(int jarg1, int jarg2);
  public final static native int SpriteRects_getMappingType(int jarg1);
  /**
   * Takes two ints after the handle; setTexId and setTexture on the next lines each take one int.
   */
  public final static native void SpriteRects_setDrawData(int jarg1, int jarg2, int jarg3);
  public final static native void SpriteRects_setTexId(int jarg1, int jarg2);
  public final static native void SpriteRects_setTexture(int jarg1, int jarg2);
  public final static native int SpriteRects_getWholeTexture(int jarg1);
  public final static native int SpriteRects_getTextureId(int jarg1);
  public final static native int SpriteRects_getTextureWidth(int jarg1);
  public final static native int SpriteRects_getTextureHeight(int jarg1);
  public final static native int SpriteRects_getTexture(int jarg1);
  public final static native void SpriteRects_setAlpha(int jarg1, float jarg2);
  /**
   * Three overloads by component count: one float here, three in __SWIG_1 and four in __SWIG_2,
   * while setAlpha above sets a single float on its own.
   */
  public final static native void SpriteRects_setColor__SWIG_0(int jarg1, float jarg2);
  public final static native void SpriteRects_setColor__SWIG_1(int jarg1, float jarg2, float jarg3, float jarg4);
  public final static native void SpriteRects_setColor__SWIG_2(int jarg1, float jarg2, float jarg3, float jarg4, float jarg5);
  /**
   * getOffsetX and getOffsetY read back separately what setOffset writes as one pair of floats.
   */
  public final static native float SpriteRects_getOffsetX(int jarg1);
  public final static native float SpriteRects_getOffsetY(int jarg1);
  public final static native void SpriteRects_setOffset(int jarg1, float jarg2, float jarg3);
  public final static native void SpriteRects_requestRecalculate(int jarg1);
  public final static native void SpriteRects_render(int jarg1, float jarg2);
  /**
   * Constructor taking three floats rather than ints; Camera3D_Initiate later takes two ints after
   * the handle.
   */
  public final static native int new_Camera3D(float jarg1, float jarg2, float jarg3);
  public final static native void delete_Camera3D(int jarg1);
  /**
   * The argument-free update and the three-float __SWIG_1 form are separate entry points; the
   * model-view pair below follows the same scheme with nine floats in its second form.
   */
  public final static native void Camera3D_UpdateProjectMatrix__SWIG_0(int jarg1);
  public final static native void Camera3D_UpdateProjectMatrix__SWIG_1(int jarg1, float jarg2, float jarg3, float jarg4);
  /**
   * These take no handle, so each returns one native int shared by all Camera3D objects.
   */
  public final static native int Camera3D_getSign0();
  public final static native int Camera3D_getSign1();
  public final static native void Camera3D_UpdateModelViewMatrix__SWIG_0(int jarg1);
  public final static native void Camera3D_UpdateModelViewMatrix__SWIG_1(int jarg1, float jarg2, float jarg3, float jarg4, float jarg5, float jarg6, float jarg7, float jarg8, float jarg9, float jarg10);
  public final static native void Camera3D_Initiate(int jarg1, int jarg2, int jarg3);
  public static final native int new_Line();
  public static final native void delete_Line(int jarg1);
	/**
	 * Takes two ints and two floats after the handle, and addPoint below takes two floats, a
	 * boolean and an int.
	 */
	public static final native void Line_initiate(int jarg1, int jarg2, int jarg3, float jarg4, float jarg5);
	public static final native void Line_addPoint(int jarg1, float jarg2, float jarg3, boolean jarg4, int jarg5);
	public static final native void Line_setAlpha(int jarg1, float jarg2);
	public static final native void Line_setColor(int jarg1, float jarg2, float jarg3, float jarg4);
	/**
	 * Overloads differ by two trailing floats, and render likewise comes in an argument-free form
	 * and a two-int form.
	 */
	public static final native void Line_setTextureResId__SWIG_0(int jarg1, int jarg2);
	public static final native void Line_setTextureResId__SWIG_1(int jarg1, int jarg2, float jarg3, float jarg4);
	public static final native void Line_render__SWIG_0(int jarg1);
	public static final native void Line_render__SWIG_1(int jarg1, int jarg2, int jarg3);
	public static final native void Line_finishLine(int jarg1);
  /**
   * Returns a boolean for the handle, the read side matching finishLine above.
   */
  public static final native boolean Line_isFinished(int jarg1);
  /**
   * The two bezier overloads take six and eight floats, each followed by an int, and are told
   * apart only by their suffixes.
   */
  public static final native void Line_bezier__SWIG_0(int jarg1, float jarg2, float jarg3, float jarg4, float jarg5, float jarg6, float jarg7, int jarg8);
  public static final native void Line_bezier__SWIG_1(int jarg1, float jarg2, float jarg3, float jarg4, float jarg5, float jarg6, float jarg7, float jarg8, float jarg9, int jarg10);
	public static final native int Line_getSegmentCount(int jarg1);
	/**
	 * Each takes a float after the handle and returns one coordinate, so a point needs both this
	 * call and getPositionY.
	 */
	public static final native float Line_getPositionX(int jarg1, float jarg2);
	public static final native float Line_getPositionY(int jarg1, float jarg2);
	/**
	 * Constants read from native code with no handle, matching the pair declared for
	 * ParticleSystem3D.
	 */
	public static final native int ParticleSystem_DurationInfinity_get();
	public static final native int ParticleSystem_StartSizeEqualToEndSize_get();
	/**
	 * Constructor taking one int, the same shape as new_ParticleSystem3D.
	 */
	public static final native int new_ParticleSystem(int jarg1);
	public static final native void delete_ParticleSystem(int jarg1);
	public static final native boolean ParticleSystem_isFull(int jarg1);
	public static final native void ParticleSystem_setActive(int jarg1, boolean jarg2);
  public static final native boolean ParticleSystem_isActive(int jarg1);
  public static final native void ParticleSystem_setEmissionRate(int jarg1, float jarg2);
  public static final native void ParticleSystem_setDuration(int jarg1, float jarg2);
	/**
	 * Takes four floats after the handle, while the 3D version takes six and its setGravity takes
	 * three rather than two.
	 */
	public static final native void ParticleSystem_setPosition(int jarg1, float jarg2, float jarg3, float jarg4, float jarg5);
	public static final native void ParticleSystem_setGravity(int jarg1, float jarg2, float jarg3);
	public static final native void ParticleSystem_setLinarSpeed(int jarg1, float jarg2, float jarg3);
	public static final native void ParticleSystem_setLife(int jarg1, float jarg2, float jarg3);
	public static final native void ParticleSystem_setSize(int jarg1, float jarg2, float jarg3, float jarg4, float jarg5);
  public static final native void ParticleSystem_setSpin(int jarg1, float jarg2, float jarg3, float jarg4, float jarg5);
  public static final native void ParticleSystem_setRotation(int jarg1, float jarg2, float jarg3);
  public static final native void ParticleSystem_setStartColor(int jarg1, float jarg2, float jarg3, float jarg4, float jarg5);
  public static final native void ParticleSystem_setEndColor(int jarg1, float jarg2, float jarg3, float jarg4, float jarg5);
  /**
   * Two overloads: an int form and a four-float form, mirrored by ParticleSystem3D_setColor.
   */
  public static final native void ParticleSystem_setColor__SWIG_0(int jarg1, int jarg2);
  public static final native void ParticleSystem_setColor__SWIG_1(int jarg1, float jarg2, float jarg3, float jarg4, float jarg5);
	public static final native void ParticleSystem_addTexture(int jarg1, int jarg2);
	public static final native void ParticleSystem_clearTexture(int jarg1);
	public static final native void ParticleSystem_setTexture(int jarg1, int jarg2);
	/**
	 * Takes one float and returns a boolean; the 3D update takes four floats and also returns a
	 * boolean.
	 */
	public static final native boolean ParticleSystem_update(int jarg1, float jarg2);
  public static final native void ParticleSystem_stop(int jarg1);
	public static final native void ParticleSystem_reset(int jarg1);
  /**
   * Returns a boolean; isFull above is the separate boolean query on the same handle.
   */
  public static final native boolean ParticleSystem_addParticle(int jarg1);
	public static final native int ParticleSystem3D_DurationInfinity_get();
	public static final native int ParticleSystem3D_StartSizeEqualToEndSize_get();
	public static final native int new_ParticleSystem3D(int jarg1);
	public static final native void delete_ParticleSystem3D(int jarg1);
	public static final native boolean ParticleSystem3D_isFull(int jarg1);
	public static final native void ParticleSystem3D_setActive(int jarg1, boolean jarg2);
	public static final native boolean ParticleSystem3D_isActive(int jarg1);
	public static final native void ParticleSystem3D_setEmissionRate(int jarg1, float jarg2);
	public static final native void ParticleSystem3D_setDuration(int jarg1, float jarg2);
	public static final native void ParticleSystem3D_setGravity(int jarg1, float jarg2, float jarg3, float jarg4);
	/**
	 * Takes six floats after the handle, a call with no counterpart in the 2D ParticleSystem.
	 */
	public static final native void ParticleSystem3D_setLinearSpeedDir(int jarg1, float jarg2, float jarg3, float jarg4, float jarg5, float jarg6, float jarg7);
  public static final native void ParticleSystem3D_setLinarSpeed(int jarg1, float jarg2, float jarg3);
	public static final native void ParticleSystem3D_setLife(int jarg1, float jarg2, float jarg3);
	public static final native void ParticleSystem3D_setPosition(int jarg1, float jarg2, float jarg3, float jarg4, float jarg5, float jarg6, float jarg7);
	public static final native void ParticleSystem3D_setSize(int jarg1, float jarg2, float jarg3, float jarg4, float jarg5);
  public static final native void ParticleSystem3D_setSpin(int jarg1, float jarg2, float jarg3, float jarg4, float jarg5);
  public static final native void ParticleSystem3D_setStartColor(int jarg1, float jarg2, float jarg3, float jarg4, float jarg5);
  public static final native void ParticleSystem3D_setEndColor(int jarg1, float jarg2, float jarg3, float jarg4, float jarg5);
  public static final native void ParticleSystem3D_setColor__SWIG_0(int jarg1, int jarg2);
  public static final native void ParticleSystem3D_setColor__SWIG_1(int jarg1, float jarg2, float jarg3, float jarg4, float jarg5);
	public static final native void ParticleSystem3D_addTexture(int jarg1, int jarg2);
	public static final native void ParticleSystem3D_clearTexture(int jarg1);
	public static final native void ParticleSystem3D_setTexture(int jarg1, int jarg2);
	/**
	 * Takes four floats after the handle, three more than the 2D update, so the two cannot share
	 * one wrapper signature.
	 */
	public static final native boolean ParticleSystem3D_update(int jarg1, float jarg2, float jarg3, float jarg4, float jarg5);
	public static final native void ParticleSystem3D_reset(int jarg1);
  public static final native void ParticleSystem3D_stop(int jarg1);
  public static final native boolean ParticleSystem3D_addParticle(int jarg1);
	/**
	 * Two boolean switches that only the 3D particle system declares.
	 */
	public static final native void ParticleSystem3D_setNeedsColorLoopback(int jarg1, boolean jarg2);
  public static final native void ParticleSystem3D_setStartEndColorEqual(int jarg1, boolean jarg2);
  /**
   * Constructor taking no arguments; initiate, reset and destory below are member calls on the
   * live handle and so come before delete_MotionBlurTexture.
   */
  public static final native int new_MotionBlurTexture();
  public static final native void delete_MotionBlurTexture(int jarg1);
  public static final native void MotionBlurTexture_initiate(int jarg1);
  public static final native void MotionBlurTexture_reset(int jarg1);
  public static final native void MotionBlurTexture_destory(int jarg1);
  public static final native void MotionBlurTexture_setBlendAlpha(int jarg1, float jarg2);
  /**
   * bindIntermediateFBO, blendToAccumuFBO and present each take only the handle, so any order
   * between them is kept by the caller, not by this class.
   */
  public static final native void MotionBlurTexture_bindIntermediateFBO(int jarg1);
  public static final native void MotionBlurTexture_blendToAccumuFBO(int jarg1);
  public static final native void MotionBlurTexture_present(int jarg1);
  public static final native void MotionBlurTexture_stop(int jarg1);
  /**
   * Constructor overloads get numbered suffixes too: __SWIG_0 takes an int and __SWIG_1 takes
   * nothing, and both return a handle.
   */
  public static final native int new_ScaleSprite__SWIG_0(int jarg1);
  public static final native int new_ScaleSprite__SWIG_1();
  public static final native void delete_ScaleSprite(int jarg1);
  public static final native void ScaleSprite_setScaleInfo(int jarg1, float jarg2, float jarg3, float jarg4);
  /**
   * Returns an int that setSprite on a later line accepts back as its second argument.
   */
  public static final native int ScaleSprite_getSprite(int jarg1);
  public static final native void ScaleSprite_render(int jarg1, float jarg2);
  public static final native void ScaleSprite_setSprite(int jarg1, int jarg2);
  public static final native float ScaleSprite_getScale(int jarg1);
  /**
   * isStopped and isFrozen read booleans back from the handle, the read side of the setters around
   * them.
   */
  public static final native boolean ScaleSprite_isStopped(int jarg1);
  public static final native void ScaleSprite_setBackward(int jarg1, boolean jarg2);
  public static final native void ScaleSprite_setStop(int jarg1, boolean jarg2);
  public static final native void ScaleSprite_setFrozen(int jarg1, boolean jarg2);
  public static final native boolean ScaleSprite_isFrozen(int jarg1);
  public static final native void ScaleSprite_setLoop(int jarg1, boolean jarg2);
  public static final native void ScaleSprite_setFold(int jarg1, boolean jarg2);
  public static final native void ScaleSprite_setChangeTime(int jarg1, float jarg2);
  public static final native void ScaleSprite_setCurrentScale(int jarg1, float jarg2);
  /**
   * Converts a handle for use with the calls of a related type, following the same rule as the
   * other upcasts.
   */
  public static final native int SWIGSpriteUpcast(int jarg1);
  /**
   * Constructor with no arguments; the minimum and maximum frame setters below take ints, while
   * setChangeTime takes a float.
   */
  public static final native int new_SequentialSprite();
  public static final native void delete_SequentialSprite(int jarg1);
  public static final native void SequentialSprite_setMinFrame(int jarg1, int jarg2);
  public static final native void SequentialSprite_setMaxFrame(int jarg1, int jarg2);
  public static final native void SequentialSprite_setChangeTime(int jarg1, float jarg2);
  public static final native int SequentialSprite_getTextureWidth(int jarg1);
  public static final native int SequentialSprite_getTextureHeight(int jarg1);
  public static final native int SequentialSprite_getCurrentFrame(int jarg1);
  public static final native boolean SequentialSprite_isStopped(int jarg1);
  public static final native void SequentialSprite_setBackward(int jarg1, boolean jarg2);
  public static final native void SequentialSprite_setStop(int jarg1, boolean jarg2);
  public static final native void SequentialSprite_setFrozen(int jarg1, boolean jarg2);
  public static final native boolean SequentialSprite_isFrozen(int jarg1);
  public static final native void SequentialSprite_setLoop(int jarg1, boolean jarg2);
  public static final native void SequentialSprite_setFold(int jarg1, boolean jarg2);
  public static final native void SequentialSprite_setCurrentFrame(int jarg1, int jarg2);
  public static final native void SequentialSprite_setTexture(int jarg1, int jarg2);
  /**
   * Takes one float, like ScaleSprite_render and SequentialSprite3D_render.
   */
  public static final native void SequentialSprite_render(int jarg1, float jarg2);
  /**
   * Converts a SequentialSprite handle for base-type calls, and SWIGGridTextureUpcast does the
   * same for GridTexture handles.
   */
  public static final native int SWIGSequentialSpriteUpcast(int jarg1);
  public static final native int SWIGGridTextureUpcast(int jarg1);
  /**
   * Constructor taking one int; FillBufferData takes four ints after the handle, and Render takes
   * only the handle.
   */
  public static final native int new_HardwareTriangles(int jarg1);
  public static final native void delete_HardwareTriangles(int jarg1);
  public static final native void HardwareTriangles_FillBufferData(int jarg1, int jarg2, int jarg3, int jarg4, int jarg5);
  public static final native void HardwareTriangles_Render(int jarg1);
  public static final native void HardwareTriangles_setTexId(int jarg1, int jarg2);
  /**
   * Same set of calls as SequentialSprite, under distinct names, so each type links to its own
   * native symbols.
   */
  public static final native int new_SequentialSprite3D();
  public static final native void delete_SequentialSprite3D(int jarg1);
  public static final native void SequentialSprite3D_setMinFrame(int jarg1, int jarg2);
  public static final native void SequentialSprite3D_setMaxFrame(int jarg1, int jarg2);
  public static final native void SequentialSprite3D_setChangeTime(int jarg1, float jarg2);
  public static final native int SequentialSprite3D_getTextureWidth(int jarg1);
  public static final native int SequentialSprite3D_getTextureHeight(int jarg1);
  public static final native int SequentialSprite3D_getCurrentFrame(int jarg1);
  public static final native boolean SequentialSprite3D_isStopped(int jarg1);
  public static final native void SequentialSprite3D_setBackward(int jarg1, boolean jarg2);
  public static final native void SequentialSprite3D_setStop(int jarg1, boolean jarg2);
  public static final native void SequentialSprite3D_setFrozen(int jarg1, boolean jarg2);
  public static final native boolean SequentialSprite3D_isFrozen(int jarg1);
  public static final native void SequentialSprite3D_setLoop(int jarg1, boolean jarg2);
  public static final native void SequentialSprite3D_setFold(int jarg1, boolean jarg2);
  public static final native void SequentialSprite3D_setCurrentFrame(int jarg1, int jarg2);
  public static final native void SequentialSprite3D_setTexture(int jarg1, int jarg2);
  public static final native void SequentialSprite3D_render(int jarg1, float jarg2);
  /**
   * This upcast, with the AbstractTexture and AltasTexture ones below, converts a handle before
   * the base type's calls are made with it.
   */
  public static final native int SWIGSequentialSprite3DUpcast(int jarg1);
  public static final native int SWIGAbstractTextureUpcast(int jarg1);
  public static final native int SWIGAltasTextureUpcast(int jarg1);
  /**
   * No new_AbstractTexture is declared, so handles for these calls come from other native calls,
   * such as the upcasts just above.
   */
  public static final native void delete_AbstractTexture(int jarg1);
  public static final native void AbstractTexture_setTexCoords(int jarg1, float jarg2, float jarg3, float jarg4, float jarg5);
  public static final native void AbstractTexture_setAltasTexCoords(int jarg1, int jarg2, int jarg3, int jarg4, int jarg5);
  public static final native boolean AbstractTexture_isWholeTexture(int jarg1);
  public static final native int AbstractTexture_getResId(int jarg1);
  public static final native int AbstractTexture_getAltasLeft(int jarg1);
  public static final native int AbstractTexture_getAltasTop(int jarg1);
  public static final native int AbstractTexture_getAltasWidth(int jarg1);
  public static final native int AbstractTexture_getAltasHeight(int jarg1);
  public static final native float AbstractTexture_getLeftCoord(int jarg1);
  public static final native float AbstractTexture_getTopCoord(int jarg1);
  public static final native float AbstractTexture_getRightCoord(int jarg1);
  public static final native float AbstractTexture_getBottomCoord(int jarg1);
  /**
   * Constructor taking five ints; draw later takes a char and three ints after the handle.
   */
  public static final native int new_TextBuilder(int jarg1, int jarg2, int jarg3, int jarg4, int jarg5);
  public static final native void delete_TextBuilder(int jarg1);
  public static final native void TextBuilder_setColumns(int jarg1, int jarg2);
  public static final native void TextBuilder_setTextureResId(int jarg1, int jarg2);
  public static final native void TextBuilder_draw(int jarg1, char jarg2, int jarg3, int jarg4, int jarg5);
  /**
   * Returns an int, and bindTexture on the next line acts on the same TextBuilder handle.
   */
  public static final native int TextBuilder_getTexture(int jarg1);
  public static final native void TextBuilder_bindTexture(int jarg1);
}
