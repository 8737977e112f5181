/*
 * Stand-in for the game's native graphics library libfantasyland.so, which the tree does not
 * hold. It implements every native method of com.brarotra.ndk.JNILibrary,
 * ndk.graphics.NDK_GraphicsJNI and ndk.mesh.NDK_MeshJNI. New objects get non-zero handles,
 * what is set is read back, drawing does nothing, ScreenToWorld / WorldToScreen map through the
 * camera and viewport, and ray / box tests are real, so picking works.
 *
 * Conventions the Java side relies on:
 * - A "texture id" is the resource id of the whole texture, as JNILibrary.bindTexture takes it.
 * - Whole texture sizes come from JNILibrary.getTexSize, atlas rects from setTextureData; a load
 *   (bind) uploads through JNILibrary.texImage2D.
 * - A model (Mesh.initiate) is the raw resource read by JNILibrary.loadRaw: a Wavefront OBJ
 *   whose "v x y z" lines give its box (Mesh.GetAABB).
 * - The request key: Camera3D_getSign0/1 are the high/low words of
 *   token.leastSignificantBits ^ token.mostSignificantBits ^ signStamp, from the values that
 *   GameManager.prepareEncode and setSignStamp put into OESSprite.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <math.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define G(type, name) JNIEXPORT type JNICALL Java_com_brarotra_ndk_graphics_NDK_1GraphicsJNI_##name
#define M(type, name) JNIEXPORT type JNICALL Java_com_brarotra_ndk_mesh_NDK_1MeshJNI_##name
#define L(type, name) JNIEXPORT type JNICALL Java_com_brarotra_ndk_JNILibrary_##name
#define E JNIEnv *env, jclass cls
#define P (O(env, h))

typedef struct Obj {
	int self;
	/* textures: ITexture, AbstractTexture, Texture, AltasTexture, GridTexture */
	int resId, parent, loaded, mipMap, sized, wholeW, wholeH, gridCount;
	int rectSet, rect[4];			/* atlas left, top, width, height */
	int coordsSet; float coords[4];	/* left, top, right, bottom */
	/* SpriteRects and the sprites; NumberText, Text3d and Mesh use x, y, z too */
	float x, y, z, angle, sx, sy, ox, oy, color[4], w, h;
	int texture, rectCount, mapping, vertices, texCoords;
	/* SequentialSprite(3D) frames and ScaleSprite scales: value steps between lo and hi */
	float value, lo, hi, step, changeTime, acc;
	int stop, frozen, loop, fold, backward, folded, sprite;
	/* NumberText (align 0 left, 1 centre, 2 right), Parser, Text3d, TextBuilder */
	int align, builder, parser, capacity, kind, smallDigits, fixedDigits, font[3], glyphs;
	jchar dot, symbolPositive, empty, *chars;
	double number;
	/* Camera3D */
	float fovy, zNear, zFar, eye[3], center[3], up[3], s[3], u[3], f[3];
	int vw, vh;
	/* aabox (origin in x, y, z) and ray (origin in x, y, z) */
	float boxCenter[3], size[3], scale[3], dir[3];
	/* Mesh, Model */
	int box, model, mesh;
	float meshScale[3], modelCenter[3], modelSize[3];
	int dataSize, vertexCount;
	/* FloatArray, Line points, particle ages */
	float *data;
	int count;
	int active, finished;
	float rate, duration, elapsed, emit, life;
} Obj;

/* ---- handles: pages that never move, so readers need no lock ---- */

#define PAGE 4096
static Obj **pages[4096];
static int top = 1, *freed, freedCount, freedCap;
static Obj scratch;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static Obj *O(JNIEnv *env, jint h)
{
	Obj *o = (h > 0 && h < top) ? pages[h / PAGE][h % PAGE] : NULL;
	if (o)
		return o;
	if (!(*env)->ExceptionCheck(env))
		(*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/NullPointerException"), "invalid native handle");
	memset(&scratch, 0, sizeof scratch);
	return &scratch;
}

static jint make(void)
{
	Obj *o = calloc(1, sizeof(Obj));
	int h;
	o->sx = o->sy = o->scale[0] = o->scale[1] = o->scale[2] = 1;
	o->meshScale[0] = o->meshScale[1] = o->meshScale[2] = 1;
	o->color[0] = o->color[1] = o->color[2] = o->color[3] = 1;
	o->rectCount = 1;
	pthread_mutex_lock(&lock);
	o->self = h = freedCount ? freed[--freedCount] : top;
	if (!pages[h / PAGE])
		pages[h / PAGE] = calloc(PAGE, sizeof(Obj *));
	pages[h / PAGE][h % PAGE] = o;
	if (h == top)
		top++;
	pthread_mutex_unlock(&lock);
	return h;
}

static void drop(jint h)
{
	Obj *o;
	pthread_mutex_lock(&lock);
	o = (h > 0 && h < top) ? pages[h / PAGE][h % PAGE] : NULL;
	if (!o) {
		pthread_mutex_unlock(&lock);
		return;
	}
	pages[h / PAGE][h % PAGE] = NULL;
	if (freedCount == freedCap)
		freed = realloc(freed, (freedCap = freedCap * 2 + 64) * sizeof(int));
	freed[freedCount++] = h;
	pthread_mutex_unlock(&lock);
	if (o->parser)
		drop(o->parser);
	if (o->box)
		drop(o->box);
	if (o->model)
		drop(o->model);
	free(o->chars);
	free(o->data);
	free(o);
}

/* ---- int to int map (resource id keys, 0 = absent) ---- */

typedef struct { int *keys, *vals, cap, n; } Map;

static int *slot(Map *m, int key)
{
	unsigned i = (unsigned)key * 2654435761u;
	for (i &= m->cap - 1; m->keys[i] && m->keys[i] != key; i = (i + 1) & (m->cap - 1))
		;
	return &m->keys[i];
}

static pthread_mutex_t mapLock = PTHREAD_RECURSIVE_MUTEX_INITIALIZER_NP;

static int mapGet(Map *m, int key)
{
	int v;
	pthread_mutex_lock(&mapLock);
	v = m->cap && key ? m->vals[slot(m, key) - m->keys] : 0;
	pthread_mutex_unlock(&mapLock);
	return v;
}

static void mapPut(Map *m, int key, int val)
{
	int *k, i;
	if (!key)
		return;
	pthread_mutex_lock(&mapLock);
	if (2 * (m->n + 1) > m->cap) {
		Map old = *m;
		m->cap = m->cap ? m->cap * 2 : 256;
		m->keys = calloc(m->cap, sizeof(int));
		m->vals = calloc(m->cap, sizeof(int));
		m->n = 0;
		for (i = 0; i < old.cap; i++)
			if (old.keys[i])
				mapPut(m, old.keys[i], old.vals[i]);
		free(old.keys);
		free(old.vals);
	}
	k = slot(m, key);
	if (!*k) {
		*k = key;
		m->n++;
	}
	m->vals[k - m->keys] = val;
	pthread_mutex_unlock(&mapLock);
}

/* ---- calls back into JNILibrary ---- */

static jint callInt(JNIEnv *env, const char *name, jint arg)
{
	jclass c = (*env)->ExceptionCheck(env) ? NULL : (*env)->FindClass(env, "com/brarotra/ndk/JNILibrary");
	jmethodID m = c ? (*env)->GetStaticMethodID(env, c, name, "(I)I") : NULL;
	jint r = m ? (*env)->CallStaticIntMethod(env, c, m, arg) : 0;
	return (*env)->ExceptionCheck(env) ? 0 : r;
}

/* ---- global state ---- */

static Map textures;			/* TextureManager: resource id -> texture handle */
static Map altas;				/* setTextureData: sub resource id -> index in altasInfo */
static Map ninePatches;			/* setNinePatchData: sub resource id -> 1 */
static Map animations;			/* setAnimationData: resource id -> frame count */
static int (*altasInfo)[5], altasCount;	/* parent resource id, left, top, width, height */
static int viewport[4];			/* offset x, offset y, width, height */
static int spriteCapacity;
static jboolean defaultMipMap;
static jint signs[6];			/* OESSprite: offsetX, offsetY, zDepth, colorR, colorG, colorB */
static jint manager;

/* ---- textures ---- */

static Obj *whole(JNIEnv *env, Obj *o)
{
	while (o->parent)
		o = O(env, o->parent);
	return o;
}

static Obj *sized(JNIEnv *env, Obj *o)
{
	o = whole(env, o);
	if (!o->sized) {
		jint size = callInt(env, "getTexSize", o->resId);
		o->wholeW = size >> 16;
		o->wholeH = size & 0xffff;
		o->sized = !(*env)->ExceptionCheck(env);
	}
	return o;
}

static int *rect(JNIEnv *env, Obj *o)
{
	if (!o->rectSet && !o->parent) {
		Obj *w = sized(env, o);
		o->rect[2] = w->wholeW;
		o->rect[3] = w->wholeH;
	}
	return o->rect;
}

static float *coords(JNIEnv *env, Obj *o)
{
	if (!o->coordsSet && o->parent) {
		Obj *w = sized(env, o);
		int *r = rect(env, o);
		if (w->wholeW && w->wholeH) {
			o->coords[0] = (float)r[0] / w->wholeW;
			o->coords[1] = (float)r[1] / w->wholeH;
			o->coords[2] = (float)(r[0] + r[2]) / w->wholeW;
			o->coords[3] = (float)(r[1] + r[3]) / w->wholeH;
		}
	}
	return o->coords;
}

static jint newTexture(jint resId, jint parent)
{
	jint h = make();
	Obj *o = pages[h / PAGE][h % PAGE];
	int i;
	o->resId = resId;
	o->parent = parent;
	o->mipMap = defaultMipMap;
	o->coordsSet = !parent;
	o->coords[2] = o->coords[3] = 1;
	pthread_mutex_lock(&mapLock);
	if (parent && (i = mapGet(&altas, resId))) {
		memcpy(o->rect, altasInfo[i - 1] + 1, 4 * sizeof(int));
		o->rectSet = 1;
	}
	pthread_mutex_unlock(&mapLock);
	return h;
}

static void load(JNIEnv *env, Obj *o)
{
	o = whole(env, o);
	if (!o->loaded) {
		jint size = callInt(env, "texImage2D", o->resId);
		if ((*env)->ExceptionCheck(env))
			return;
		o->wholeW = size >> 16;
		o->wholeH = size & 0xffff;
		o->sized = o->loaded = 1;
	}
}

static jint managed(JNIEnv *env, jint resId)
{
	jint h;
	int i;
	if (!resId)
		return 0;
	pthread_mutex_lock(&mapLock);
	h = mapGet(&textures, resId);
	i = mapGet(&altas, resId);
	if (!h) {
		h = newTexture(resId, i ? managed(env, altasInfo[i - 1][0]) : 0);
		mapPut(&textures, resId, h);
	}
	pthread_mutex_unlock(&mapLock);
	return h;
}

/* frames side by side: a GridTexture's grids, or the frames setAnimationData gives its resource */
static int frames(JNIEnv *env, jint t)
{
	Obj *o = O(env, t);
	return o->gridCount ? o->gridCount : mapGet(&animations, o->resId);
}

/* frame size */
static int texWidth(JNIEnv *env, jint t)
{
	int n = frames(env, t);
	return rect(env, O(env, t))[2] / (n ? n : 1);
}

static int texHeight(JNIEnv *env, jint t)
{
	return rect(env, O(env, t))[3];
}

#define TEXTURE_GETTERS(T) \
	G(jint, T##_1getResId)(E, jint h) { return P->resId; } \
	G(jint, T##_1getWholeTexture)(E, jint h) { return whole(env, P)->self; } \
	G(jint, T##_1getTextureId)(E, jint h) { return whole(env, P)->resId; } \
	G(jfloat, T##_1getLeftCoord)(E, jint h) { return coords(env, P)[0]; } \
	G(jfloat, T##_1getTopCoord)(E, jint h) { return coords(env, P)[1]; } \
	G(jfloat, T##_1getRightCoord)(E, jint h) { return coords(env, P)[2]; } \
	G(jfloat, T##_1getBottomCoord)(E, jint h) { return coords(env, P)[3]; } \
	G(jint, T##_1getAltasLeft)(E, jint h) { return rect(env, P)[0]; } \
	G(jint, T##_1getAltasTop)(E, jint h) { return rect(env, P)[1]; } \
	G(jint, T##_1getAltasWidth)(E, jint h) { return rect(env, P)[2]; } \
	G(jint, T##_1getAltasHeight)(E, jint h) { return rect(env, P)[3]; } \
	G(jint, T##_1getWholeWidth)(E, jint h) { return sized(env, P)->wholeW; } \
	G(jint, T##_1getWholeHeight)(E, jint h) { return sized(env, P)->wholeH; } \
	G(void, T##_1setTexCoords)(E, jint h, jfloat l, jfloat t, jfloat r, jfloat b) \
		{ Obj *o = P; o->coords[0] = l; o->coords[1] = t; o->coords[2] = r; o->coords[3] = b; o->coordsSet = 1; } \
	G(void, T##_1setAltasTexCoords)(E, jint h, jint l, jint t, jint w, jint ht) \
		{ Obj *o = P; o->rect[0] = l; o->rect[1] = t; o->rect[2] = w; o->rect[3] = ht; o->rectSet = 1; o->coordsSet = 0; } \
	G(jboolean, T##_1isWholeTexture)(E, jint h) { return !P->parent; }

TEXTURE_GETTERS(ITexture)
TEXTURE_GETTERS(GridTexture)
G(void, delete_1ITexture)(E, jint h) { drop(h); }
G(void, ITexture_1bindTexture)(E, jint h) { load(env, P); }

G(void, delete_1AbstractTexture)(E, jint h) { drop(h); }
G(jint, AbstractTexture_1getResId)(E, jint h) { return P->resId; }
G(jint, AbstractTexture_1getAltasLeft)(E, jint h) { return rect(env, P)[0]; }
G(jint, AbstractTexture_1getAltasTop)(E, jint h) { return rect(env, P)[1]; }
G(jint, AbstractTexture_1getAltasWidth)(E, jint h) { return rect(env, P)[2]; }
G(jint, AbstractTexture_1getAltasHeight)(E, jint h) { return rect(env, P)[3]; }
G(jfloat, AbstractTexture_1getLeftCoord)(E, jint h) { return coords(env, P)[0]; }
G(jfloat, AbstractTexture_1getTopCoord)(E, jint h) { return coords(env, P)[1]; }
G(jfloat, AbstractTexture_1getRightCoord)(E, jint h) { return coords(env, P)[2]; }
G(jfloat, AbstractTexture_1getBottomCoord)(E, jint h) { return coords(env, P)[3]; }
G(jboolean, AbstractTexture_1isWholeTexture)(E, jint h) { return !P->parent; }
G(void, AbstractTexture_1setTexCoords)(E, jint h, jfloat l, jfloat t, jfloat r, jfloat b)
{
	Java_com_brarotra_ndk_graphics_NDK_1GraphicsJNI_ITexture_1setTexCoords(env, cls, h, l, t, r, b);
}
G(void, AbstractTexture_1setAltasTexCoords)(E, jint h, jint l, jint t, jint w, jint ht)
{
	Java_com_brarotra_ndk_graphics_NDK_1GraphicsJNI_ITexture_1setAltasTexCoords(env, cls, h, l, t, w, ht);
}
G(jint, SWIGAbstractTextureUpcast)(E, jint h) { return h; }

G(jint, new_1Texture)(E, jint resId) { return newTexture(resId, 0); }
G(void, delete_1Texture)(E, jint h) { drop(h); }
G(void, Texture_1defaultMipMap_1set)(E, jboolean v) { defaultMipMap = v; }
G(jboolean, Texture_1defaultMipMap_1get)(E) { return defaultMipMap; }
G(void, Texture_1setMagMinFilter)(E, jint h, jfloat mag, jfloat min) {}
G(void, Texture_1setWrapST)(E, jint h, jfloat s, jfloat t) {}
G(void, Texture_1setMipMap)(E, jint h, jboolean v) { P->mipMap = v; }
G(jboolean, Texture_1IsMipMap)(E, jint h) { return P->mipMap; }
G(jint, Texture_1getTextureId)(E, jint h) { return P->resId; }
G(jint, Texture_1getWholeTexture)(E, jint h) { return h; }
G(jboolean, Texture_1isLoaded)(E, jint h) { return P->loaded; }
G(jint, Texture_1getWholeWidth)(E, jint h) { return sized(env, P)->wholeW; }
G(jint, Texture_1getWholeHeight)(E, jint h) { return sized(env, P)->wholeH; }
G(jboolean, Texture_1isWholeTexture)(E, jint h) { return 1; }
G(void, Texture_1load)(E, jint h) { load(env, P); }
G(void, Texture_1bindTexture)(E, jint h) { load(env, P); }
G(jint, SWIGTextureUpcast)(E, jint h) { return h; }

G(jint, new_1AltasTexture)(E, jint resId, jint parent) { return newTexture(resId, parent); }
G(void, delete_1AltasTexture)(E, jint h) { drop(h); }
G(jint, AltasTexture_1getParentTexture)(E, jint h) { return P->parent; }
G(jint, AltasTexture_1getWholeTexture)(E, jint h) { return P->parent; }
G(jint, AltasTexture_1getTextureId)(E, jint h) { return whole(env, P)->resId; }
G(jint, AltasTexture_1getWholeWidth)(E, jint h) { return sized(env, P)->wholeW; }
G(jint, AltasTexture_1getWholeHeight)(E, jint h) { return sized(env, P)->wholeH; }
G(void, AltasTexture_1bindTexture)(E, jint h) { load(env, P); }
G(jint, SWIGAltasTextureUpcast)(E, jint h) { return h; }

G(jint, new_1GridTexture)(E, jint inner, jint gridCount)
{
	jint h = make();
	Obj *o = P, *i = O(env, inner);
	memcpy(o->rect, rect(env, i), sizeof o->rect);
	memcpy(o->coords, coords(env, i), sizeof o->coords);
	o->resId = i->resId;
	o->parent = whole(env, i)->self;
	o->rectSet = o->coordsSet = 1;
	o->gridCount = gridCount;
	return h;
}
G(void, delete_1GridTexture)(E, jint h) { drop(h); }
G(void, GridTexture_1bindTexture)(E, jint h) { load(env, P); }
G(jint, GridTexture_1getGridCount)(E, jint h) { return P->gridCount; }
G(jint, GridTexture_1getGridWidth)(E, jint h) { return texWidth(env, h); }
G(jint, GridTexture_1getGridHeight)(E, jint h) { return texHeight(env, h); }
G(jint, SWIGGridTextureUpcast)(E, jint h) { return h; }

G(void, delete_1TextureManager)(E, jint h) {}
G(jint, TextureManager_1getInstance)(E) { return manager ? manager : (manager = make()); }
G(void, TextureManager_1initiate)(E, jint h) {}
G(void, TextureManager_1loadTexture)(E, jint h, jint resId) { load(env, O(env, managed(env, resId))); }
G(void, TextureManager_1unloadTexture)(E, jint h, jint resId)
{
	jint t = mapGet(&textures, resId);
	if (t)
		whole(env, O(env, t))->loaded = 0;
}
G(void, TextureManager_1addTexture)(E, jint h, jint t) { mapPut(&textures, O(env, t)->resId, t); }
G(void, TextureManager_1removeTexture)(E, jint h, jint resId) { mapPut(&textures, resId, 0); }
G(jint, TextureManager_1getTexture_1_1SWIG_10)(E, jint h, jint resId, jboolean loadNow)
{
	jint t = managed(env, resId);
	if (loadNow)
		load(env, O(env, t));
	return t;
}
G(jint, TextureManager_1getTexture_1_1SWIG_11)(E, jint h, jint resId) { return managed(env, resId); }
G(jint, TextureManager_1getWholeTexture)(E, jint h, jint resId)
{
	return whole(env, O(env, managed(env, resId)))->self;
}
G(void, TextureManager_1bindTexture)(E, jint h, jint resId) { load(env, O(env, managed(env, resId))); }
G(void, TextureManager_1destory)(E, jint h)
{
	int i;
	for (i = 0; i < textures.cap; i++)
		textures.vals[i] = 0;
}

/* ---- RenderToTexture, MotionBlurTexture, HardwareTriangles: drawing only ---- */

G(jint, new_1RenderToTexture)(E) { return make(); }
G(void, delete_1RenderToTexture)(E, jint h) { drop(h); }
G(void, RenderToTexture_1initiate)(E, jint h) {}
G(void, RenderToTexture_1bind)(E, jint h) {}
G(void, RenderToTexture_1unbind)(E, jint h) {}
G(void, RenderToTexture_1destory)(E, jint h) {}
G(void, RenderToTexture_1renderFullScreen)(E, jint h) {}

G(jint, new_1MotionBlurTexture)(E) { return make(); }
G(void, delete_1MotionBlurTexture)(E, jint h) { drop(h); }
G(void, MotionBlurTexture_1initiate)(E, jint h) {}
G(void, MotionBlurTexture_1reset)(E, jint h) {}
G(void, MotionBlurTexture_1destory)(E, jint h) {}
G(void, MotionBlurTexture_1setBlendAlpha)(E, jint h, jfloat a) { P->color[3] = a; }
G(void, MotionBlurTexture_1bindIntermediateFBO)(E, jint h) {}
G(void, MotionBlurTexture_1blendToAccumuFBO)(E, jint h) {}
G(void, MotionBlurTexture_1present)(E, jint h) {}
G(void, MotionBlurTexture_1stop)(E, jint h) {}

G(jint, new_1HardwareTriangles)(E, jint vertexElementSize) { return make(); }
G(void, delete_1HardwareTriangles)(E, jint h) { drop(h); }
G(void, HardwareTriangles_1FillBufferData)(E, jint h, jint buffer, jint target, jint usage, jint mode) { P->vertices = buffer; }
G(void, HardwareTriangles_1Render)(E, jint h) {}
G(void, HardwareTriangles_1setTexId)(E, jint h, jint resId) { P->texture = managed(env, resId); }

/* ---- SpriteRects, Sprite, Sprite2D, Sprite3D ---- */

G(jint, new_1SpriteRects)(E, jint verticesSize, jint rectCounts) { jint h = make(); P->rectCount = rectCounts; return h; }
G(void, delete_1SpriteRects)(E, jint h) { drop(h); }
G(jint, SpriteRects_1getFillRectCount)(E, jint h) { return P->rectCount; }
G(void, SpriteRects_1setRectCounts)(E, jint h, jint n) { P->rectCount = n; }
G(void, SpriteRects_1move)(E, jint h, jfloat dx, jfloat dy) { Obj *o = P; o->x += dx; o->y += dy; }
G(jfloat, SpriteRects_1getX)(E, jint h) { return P->x; }
G(void, SpriteRects_1setX)(E, jint h, jfloat v) { P->x = v; }
G(jfloat, SpriteRects_1getY)(E, jint h) { return P->y; }
G(void, SpriteRects_1setY)(E, jint h, jfloat v) { P->y = v; }
G(void, SpriteRects_1setPosition_1_1SWIG_10)(E, jint h, jfloat x, jfloat y, jfloat a) { Obj *o = P; o->x = x; o->y = y; o->angle = a; }
G(void, SpriteRects_1setPosition_1_1SWIG_11)(E, jint h, jfloat x, jfloat y) { Obj *o = P; o->x = x; o->y = y; }
G(jfloat, SpriteRects_1getAngle)(E, jint h) { return P->angle; }
G(void, SpriteRects_1setAngle)(E, jint h, jfloat a) { P->angle = a; }
G(void, SpriteRects_1updateVertices_1_1SWIG_10)(E, jint h) {}
G(void, SpriteRects_1updateVertices_1_1SWIG_11)(E, jint h, jfloat m00, jfloat m01, jfloat m10, jfloat m11, jfloat m20, jfloat m21) {}
G(void, SpriteRects_1rotate)(E, jint h, jfloat da) { P->angle += da; }
G(jfloat, SpriteRects_1getScaleX)(E, jint h) { return P->sx; }
G(void, SpriteRects_1setScaleX)(E, jint h, jfloat v) { P->sx = v; }
G(jfloat, SpriteRects_1getScaleY)(E, jint h) { return P->sy; }
G(void, SpriteRects_1setScaleY)(E, jint h, jfloat v) { P->sy = v; }
G(void, SpriteRects_1setScale_1_1SWIG_10)(E, jint h, jfloat v) { Obj *o = P; o->sx = o->sy = v; }
G(void, SpriteRects_1setScale_1_1SWIG_11)(E, jint h, jfloat x, jfloat y) { Obj *o = P; o->sx = x; o->sy = y; }
G(jint, SpriteRects_1NoInverse_1get)(E) { return 0; }
G(jint, SpriteRects_1InverseX_1get)(E) { return 1; }
G(jint, SpriteRects_1InverseY_1get)(E) { return 2; }
G(void, SpriteRects_1setMappingType)(E, jint h, jint t) { P->mapping = t; }
G(jint, SpriteRects_1getMappingType)(E, jint h) { return P->mapping; }
G(void, SpriteRects_1setDrawData)(E, jint h, jint vertices, jint texCoords) { Obj *o = P; o->vertices = vertices; o->texCoords = texCoords; }
static void setTexture(JNIEnv *env, Obj *o, jint t)
{
	int n = t ? frames(env, t) : 0;
	o->texture = t;
	if (n) {
		o->lo = 0;
		o->hi = n - 1;
	}
}
G(void, SpriteRects_1setTexId)(E, jint h, jint resId) { setTexture(env, P, managed(env, resId)); }
G(void, SpriteRects_1setTexture)(E, jint h, jint t) { setTexture(env, P, t); }
G(jint, SpriteRects_1getWholeTexture)(E, jint h)
{
	Obj *o = P;
	return o->texture ? whole(env, O(env, o->texture))->self : 0;
}
G(jint, SpriteRects_1getTextureId)(E, jint h) { Obj *o = P; return o->texture ? O(env, o->texture)->resId : 0; }
G(jint, SpriteRects_1getTextureWidth)(E, jint h) { Obj *o = P; return o->texture ? texWidth(env, o->texture) : 0; }
G(jint, SpriteRects_1getTextureHeight)(E, jint h) { Obj *o = P; return o->texture ? texHeight(env, o->texture) : 0; }
G(jint, SpriteRects_1getTexture)(E, jint h) { return P->texture; }
G(void, SpriteRects_1setAlpha)(E, jint h, jfloat a) { P->color[3] = a; }
G(void, SpriteRects_1setColor_1_1SWIG_10)(E, jint h, jfloat v) { Obj *o = P; o->color[0] = o->color[1] = o->color[2] = v; }
G(void, SpriteRects_1setColor_1_1SWIG_11)(E, jint h, jfloat r, jfloat g, jfloat b) { Obj *o = P; o->color[0] = r; o->color[1] = g; o->color[2] = b; }
G(void, SpriteRects_1setColor_1_1SWIG_12)(E, jint h, jfloat r, jfloat g, jfloat b, jfloat a)
{
	Obj *o = P;
	o->color[0] = r; o->color[1] = g; o->color[2] = b; o->color[3] = a;
}
G(jfloat, SpriteRects_1getOffsetX)(E, jint h) { return P->ox; }
G(jfloat, SpriteRects_1getOffsetY)(E, jint h) { return P->oy; }
G(void, SpriteRects_1setOffset)(E, jint h, jfloat x, jfloat y) { Obj *o = P; o->ox = x; o->oy = y; }
G(void, SpriteRects_1requestRecalculate)(E, jint h) {}
G(void, SpriteRects_1render)(E, jint h, jfloat elapsedTime) {}

G(void, delete_1Sprite)(E, jint h) { drop(h); }
G(void, Sprite_1bindTexCoords)(E, jint h) {}
G(void, Sprite_1bindTexture)(E, jint h) { Obj *o = P; if (o->texture) load(env, O(env, o->texture)); }
G(jfloat, Sprite_1getWidth)(E, jint h) { return P->w; }
G(jfloat, Sprite_1getHeight)(E, jint h) { return P->h; }
G(void, Sprite_1setTexture)(E, jint h, jint t) { setTexture(env, P, t); }
G(void, Sprite_1setTexCoords)(E, jint h, jfloat l, jfloat t, jfloat r, jfloat b)
{
	Obj *o = P;
	o->coords[0] = l; o->coords[1] = t; o->coords[2] = r; o->coords[3] = b;
}
G(jboolean, Sprite_1isNinePatchTexture)(E, jint h) { Obj *o = P; return o->texture && mapGet(&ninePatches, O(env, o->texture)->resId); }
G(void, Sprite_1setWidthConstrainProportion)(E, jint h, jfloat w)
{
	Obj *o = P;
	int tw = o->texture ? texWidth(env, o->texture) : 0;
	o->w = w;
	o->h = tw ? w * texHeight(env, o->texture) / tw : 0;
}
G(void, Sprite_1setHeightConstrainProportion)(E, jint h, jfloat ht)
{
	Obj *o = P;
	int th = o->texture ? texHeight(env, o->texture) : 0;
	o->h = ht;
	o->w = th ? ht * texWidth(env, o->texture) / th : 0;
}
G(void, Sprite_1setSize)(E, jint h, jfloat w, jfloat ht) { Obj *o = P; o->w = w; o->h = ht; }
G(void, Sprite_1setSizeByPixelScale)(E, jint h, jfloat scale)
{
	Obj *o = P;
	o->w = o->texture ? texWidth(env, o->texture) * scale : 0;
	o->h = o->texture ? texHeight(env, o->texture) * scale : 0;
}
G(jint, SWIGSpriteUpcast)(E, jint h) { return h; }

/* A Sprite2D is placed by its centre (x, y); its rect is the scaled size around it. */
G(jint, new_1Sprite2D)(E) { return make(); }
G(void, delete_1Sprite2D)(E, jint h) { drop(h); }
G(void, Sprite2D_1setRect)(E, jint h, jint l, jint t, jint w, jint ht)
{
	Obj *o = P;
	o->w = w; o->h = ht;
	o->x = l + w * o->sx / 2; o->y = t + ht * o->sy / 2;
}
G(void, Sprite2D_1setLeft)(E, jint h, jfloat v) { Obj *o = P; o->x = v + o->w * o->sx / 2; }
G(void, Sprite2D_1setRight)(E, jint h, jfloat v) { Obj *o = P; o->x = v - o->w * o->sx / 2; }
G(void, Sprite2D_1setTop)(E, jint h, jfloat v) { Obj *o = P; o->y = v + o->h * o->sy / 2; }
G(void, Sprite2D_1setBottom)(E, jint h, jfloat v) { Obj *o = P; o->y = v - o->h * o->sy / 2; }
G(jfloat, Sprite2D_1getLeft)(E, jint h) { Obj *o = P; return o->x - o->w * o->sx / 2; }
G(jfloat, Sprite2D_1getRight)(E, jint h) { Obj *o = P; return o->x + o->w * o->sx / 2; }
G(jfloat, Sprite2D_1getTop)(E, jint h) { Obj *o = P; return o->y - o->h * o->sy / 2; }
G(jfloat, Sprite2D_1getBottom)(E, jint h) { Obj *o = P; return o->y + o->h * o->sy / 2; }
G(void, Sprite2D_1setLeftTop)(E, jint h, jfloat l, jfloat t) { Obj *o = P; o->x = l + o->w * o->sx / 2; o->y = t + o->h * o->sy / 2; }
G(void, Sprite2D_1setRightBottom)(E, jint h, jfloat r, jfloat b) { Obj *o = P; o->x = r - o->w * o->sx / 2; o->y = b - o->h * o->sy / 2; }
G(void, Sprite2D_1changeCapacity)(E, jint capacity) { spriteCapacity = capacity; }
G(void, Sprite2D_1flush)(E, jboolean setBlendFunc) {}
G(jboolean, Sprite2D_1hitTest)(E, jint h, jfloat px, jfloat py)
{
	Obj *o = P;
	float c = cosf(o->angle), s = sinf(o->angle), dx = px - o->x, dy = py - o->y;
	return fabsf(dx * c + dy * s) <= fabsf(o->w * o->sx) / 2 && fabsf(dy * c - dx * s) <= fabsf(o->h * o->sy) / 2;
}
G(void, Sprite2D_1setTexCoordsOES)(E, jint h, jint l, jint t, jint w, jint ht)
{
	Obj *o = P;
	o->rect[0] = l; o->rect[1] = t; o->rect[2] = w; o->rect[3] = ht;
}
G(void, Sprite2D_1setMappingType)(E, jint h, jint t) { P->mapping = t; }
G(void, Sprite2D_1drawOES)(E, jint h) {}
G(jint, SWIGSprite2DUpcast)(E, jint h) { return h; }

G(jint, new_1Sprite3D)(E) { return make(); }
G(void, delete_1Sprite3D)(E, jint h) { drop(h); }
G(void, Sprite3D_1setUp)(E, jint h, jfloat x, jfloat y, jfloat z) { Obj *o = P; o->up[0] = x; o->up[1] = y; o->up[2] = z; }
G(void, Sprite3D_1updateRight)(E, jint h, jfloat eyeX, jfloat eyeY, jfloat eyeZ) {}
G(void, Sprite3D_1updateUpRight)(E, jint h, jfloat eyeX, jfloat eyeY, jfloat eyeZ) {}
G(void, Sprite3D_1setPosition)(E, jint h, jfloat x, jfloat y, jfloat z) { Obj *o = P; o->x = x; o->y = y; o->z = z; }
G(void, Sprite3D_1changeCapacity)(E, jint capacity) { spriteCapacity = capacity; }
G(void, Sprite3D_1flush)(E, jboolean setBlendFunc) {}
G(jint, SWIGSprite3DUpcast)(E, jint h) { return h; }

/* ---- stepped animation: SequentialSprite(3D) frames, ScaleSprite scales ---- */

static void advance(Obj *o, float elapsedTime)
{
	if (o->stop || o->frozen)
		return;
	o->acc += elapsedTime;
	while (!o->stop && (o->changeTime <= 0 || o->acc >= o->changeTime)) {
		float next = o->value + (o->backward ? -o->step : o->step);
		if (next > o->hi || next < o->lo) {
			if (o->fold && (o->loop || !o->folded)) {
				o->backward = !o->backward;
				o->folded = !o->folded;
				next = o->value + (o->backward ? -o->step : o->step);
			} else if (o->loop)
				next = o->backward ? o->hi : o->lo;
			else {
				o->stop = 1;
				next = o->value;
			}
		}
		o->value = next;
		if (o->changeTime <= 0)
			break;
		o->acc -= o->changeTime;
	}
}

#define SEQUENTIAL(T) \
	G(jint, new_1##T)(E) { jint h = make(); P->step = 1; return h; } \
	G(void, delete_1##T)(E, jint h) { drop(h); } \
	G(void, T##_1setMinFrame)(E, jint h, jint v) { P->lo = v; } \
	G(void, T##_1setMaxFrame)(E, jint h, jint v) { P->hi = v; } \
	G(void, T##_1setChangeTime)(E, jint h, jfloat v) { P->changeTime = v; } \
	G(jint, T##_1getTextureWidth)(E, jint h) { Obj *o = P; return o->texture ? texWidth(env, o->texture) : 0; } \
	G(jint, T##_1getTextureHeight)(E, jint h) { Obj *o = P; return o->texture ? texHeight(env, o->texture) : 0; } \
	G(jint, T##_1getCurrentFrame)(E, jint h) { return (jint)P->value; } \
	G(jboolean, T##_1isStopped)(E, jint h) { return P->stop; } \
	G(void, T##_1setBackward)(E, jint h, jboolean v) { P->backward = v; } \
	G(void, T##_1setStop)(E, jint h, jboolean v) { P->stop = v; } \
	G(void, T##_1setFrozen)(E, jint h, jboolean v) { P->frozen = v; } \
	G(jboolean, T##_1isFrozen)(E, jint h) { return P->frozen; } \
	G(void, T##_1setLoop)(E, jint h, jboolean v) { P->loop = v; } \
	G(void, T##_1setFold)(E, jint h, jboolean v) { P->fold = v; } \
	G(void, T##_1setCurrentFrame)(E, jint h, jint v) { Obj *o = P; o->value = v; o->acc = 0; o->folded = 0; } \
	G(void, T##_1setTexture)(E, jint h, jint t) { setTexture(env, P, t); } \
	G(void, T##_1render)(E, jint h, jfloat elapsedTime) { advance(P, elapsedTime); } \
	G(jint, SWIG##T##Upcast)(E, jint h) { return h; }

SEQUENTIAL(SequentialSprite)
SEQUENTIAL(SequentialSprite3D)

static jint newScaleSprite(jint sprite)
{
	jint h = make();
	Obj *o = pages[h / PAGE][h % PAGE];
	o->sprite = sprite;
	o->value = o->lo = o->hi = 1;
	return h;
}
G(jint, new_1ScaleSprite_1_1SWIG_10)(E, jint sprite) { return newScaleSprite(sprite); }
G(jint, new_1ScaleSprite_1_1SWIG_11)(E) { return newScaleSprite(0); }
G(void, delete_1ScaleSprite)(E, jint h) { drop(h); }
G(void, ScaleSprite_1setScaleInfo)(E, jint h, jfloat maxScale, jfloat minScale, jfloat scaleStep)
{
	Obj *o = P;
	o->hi = maxScale; o->lo = minScale; o->step = scaleStep;
}
G(jint, ScaleSprite_1getSprite)(E, jint h) { return P->sprite; }
G(void, ScaleSprite_1render)(E, jint h, jfloat elapsedTime) { advance(P, elapsedTime); }
G(void, ScaleSprite_1setSprite)(E, jint h, jint sprite) { P->sprite = sprite; }
G(jfloat, ScaleSprite_1getScale)(E, jint h) { return P->value; }
G(jboolean, ScaleSprite_1isStopped)(E, jint h) { return P->stop; }
G(void, ScaleSprite_1setBackward)(E, jint h, jboolean v) { P->backward = v; }
G(void, ScaleSprite_1setStop)(E, jint h, jboolean v) { P->stop = v; }
G(void, ScaleSprite_1setFrozen)(E, jint h, jboolean v) { P->frozen = v; }
G(jboolean, ScaleSprite_1isFrozen)(E, jint h) { return P->frozen; }
G(void, ScaleSprite_1setLoop)(E, jint h, jboolean v) { P->loop = v; }
G(void, ScaleSprite_1setFold)(E, jint h, jboolean v) { P->fold = v; }
G(void, ScaleSprite_1setChangeTime)(E, jint h, jfloat v) { P->changeTime = v; }
G(void, ScaleSprite_1setCurrentScale)(E, jint h, jfloat v) { Obj *o = P; o->value = v; o->acc = 0; o->folded = 0; }

/* ---- OESSprite: the six words the request key is made of ---- */

G(jint, new_1OESSprite)(E) { return make(); }
G(void, delete_1OESSprite)(E, jint h) { drop(h); }
G(void, OESSprite_1setOffsetX)(E, jint h, jint v) { signs[0] = v; }
G(void, OESSprite_1setOffsetY)(E, jint h, jint v) { signs[1] = v; }
G(void, OESSprite_1setZDepth)(E, jint h, jint v) { signs[2] = v; }
G(void, OESSprite_1setColorR)(E, jint h, jint v) { signs[3] = v; }
G(void, OESSprite_1setColorG)(E, jint h, jint v) { signs[4] = v; }
G(void, OESSprite_1setColorB)(E, jint h, jint v) { signs[5] = v; }

/* ---- FloatArray ---- */

static float *element(JNIEnv *env, jint h, jint i)
{
	Obj *o = P;
	if (i >= 0 && i < o->count)
		return &o->data[i];
	(*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/ArrayIndexOutOfBoundsException"), "FloatArray index");
	return &scratch.x;
}
G(jint, new_1FloatArray)(E, jint n)
{
	jint h = make();
	Obj *o = P;
	o->data = calloc(n > 0 ? n : 1, sizeof(float));
	o->count = n;
	return h;
}
G(void, delete_1FloatArray)(E, jint h) { drop(h); }
G(void, FloatArray_1set)(E, jint h, jfloat v, jint i) { *element(env, h, i) = v; }
G(jfloat, FloatArray_1get)(E, jint h, jint i) { return *element(env, h, i); }
G(jint, FloatArray_1getCount)(E, jint h) { return P->count; }

/* ---- Parser, NumberText and its aligned kinds, Text3d, TextBuilder ---- */

/* Writes the glyphs of a number: kind 0 integer, 1 float (dot, smallDigits), 2 time (m:ss, h:mm:ss). */
static int format(Obj *p, double v, char *out, int capacity)
{
	char buf[64], *c;
	long long t = (long long)fabs(v);
	int n = 0;
	if (v < 0)
		buf[n++] = '-';
	else if (v > 0 && p->symbolPositive)
		buf[n++] = (char)p->symbolPositive;
	c = buf + n;
	if (p->kind == 1)
		n += snprintf(c, sizeof buf - n, "%.*f", p->smallDigits, fabs(v));
	else if (p->kind == 2 && t >= 3600)
		n += snprintf(c, sizeof buf - n, "%lld:%02lld:%02lld", t / 3600, t / 60 % 60, t % 60);
	else if (p->kind == 2)
		n += snprintf(c, sizeof buf - n, "%lld:%02lld", t / 60, t % 60);
	else
		n += snprintf(c, sizeof buf - n, "%0*lld", p->fixedDigits, t);
	for (; *c; c++)
		if (*c == '.' || *c == ':')
			*c = (char)p->dot;
	if (n > capacity)
		n = capacity;
	if (out)
		memcpy(out, buf, n);
	return n;
}

G(jchar, Parser_1symbolPositive_1get)(E, jint h) { return P->symbolPositive; }
G(void, Parser_1symbolPositive_1set)(E, jint h, jchar c) { P->symbolPositive = c; }
G(jint, Parser_1parseDigits)(E, jint h, jdouble number, jstring digitChars, jint capacity) { return format(P, number, NULL, capacity); }
G(void, delete_1Parser)(E, jint h) { drop(h); }

static jint newNumberText(jint capacity, int align)
{
	jint h = make(), p = make();
	Obj *o = pages[h / PAGE][h % PAGE];
	o->capacity = capacity;
	o->align = align;
	o->parser = p;
	pages[p / PAGE][p % PAGE]->dot = '.';
	return h;
}

static void relayout(JNIEnv *env, Obj *o)
{
	o->glyphs = format(O(env, o->parser), o->number, NULL, o->capacity);
	o->w = o->glyphs ? (o->glyphs * o->font[0] + (o->glyphs - 1) * o->font[2]) * o->sx : 0;
	o->h = o->font[1] * o->sx;
}

/* bounds from the anchor: left/top, centre, or right/top */
static float textLeft(Obj *o) { return o->align == 0 ? o->x : o->align == 1 ? o->x - o->w / 2 : o->x - o->w; }
static float textTop(Obj *o) { return o->align == 1 ? o->y - o->h / 2 : o->y; }

G(void, NumberText_1setFloatParser)(E, jint h, jchar dot, jint smallDigits)
{
	Obj *o = P, *p = O(env, o->parser);
	p->kind = 1; p->dot = dot; p->smallDigits = smallDigits;
	relayout(env, o);
}
G(void, NumberText_1setTimeParser)(E, jint h, jchar dot)
{
	Obj *o = P, *p = O(env, o->parser);
	p->kind = 2; p->dot = dot;
	relayout(env, o);
}
G(void, NumberText_1setSmallDigitsCount)(E, jint h, jint n) { Obj *o = P; O(env, o->parser)->smallDigits = n; relayout(env, o); }
G(void, NumberText_1setNumber)(E, jint h, jdouble v) { Obj *o = P; o->number = v; relayout(env, o); }
G(void, NumberText_1setColor)(E, jint h, jfloat r, jfloat g, jfloat b, jfloat a)
{
	Obj *o = P;
	o->color[0] = r; o->color[1] = g; o->color[2] = b; o->color[3] = a;
}
G(jint, NumberText_1getWholeTexture)(E, jint h)
{
	Obj *o = P;
	return o->builder ? whole(env, O(env, O(env, o->builder)->texture))->self : 0;
}
G(jint, NumberText_1getTextureId)(E, jint h) { Obj *o = P; return o->builder ? O(env, o->builder)->resId : 0; }
G(jint, NumberText_1getParser)(E, jint h) { return P->parser; }
G(jfloat, NumberText_1getTop)(E, jint h) { return textTop(P); }
G(jfloat, NumberText_1getBottom)(E, jint h) { Obj *o = P; return textTop(o) + o->h; }
G(jfloat, NumberText_1getLeft)(E, jint h) { return textLeft(P); }
G(jfloat, NumberText_1getRight)(E, jint h) { Obj *o = P; return textLeft(o) + o->w; }
G(jfloat, NumberText_1getWidth)(E, jint h) { return P->w; }
G(void, NumberText_1setPosition)(E, jint h, jfloat x, jfloat y) { Obj *o = P; o->x = x; o->y = y; }
G(void, NumberText_1initiate)(E, jint h, jint builder, jint fontWidth, jint fontHeight, jint fontMargin)
{
	Obj *o = P;
	o->builder = builder;
	o->font[0] = fontWidth; o->font[1] = fontHeight; o->font[2] = fontMargin;
	relayout(env, o);
}
G(void, delete_1NumberText)(E, jint h) { drop(h); }
G(void, NumberText_1setScale)(E, jint h, jfloat s) { Obj *o = P; o->sx = o->sy = s; relayout(env, o); }
G(void, NumberText_1drawOES)(E, jint h) {}
G(void, NumberText_1render)(E, jint h) {}
G(jint, NumberText_1getFillRectCount)(E, jint h) { return P->glyphs; }
G(jfloat, NumberText_1getScale)(E, jint h) { return P->sx; }
G(void, NumberText_1reSize)(E, jint h, jint capacity) { Obj *o = P; o->capacity = capacity; relayout(env, o); }

#define ALIGNED(T, align) \
	G(jint, new_1##T)(E, jint capacity) { return newNumberText(capacity, align); } \
	G(void, delete_1##T)(E, jint h) { drop(h); } \
	G(jfloat, T##_1getTop)(E, jint h) { return textTop(P); } \
	G(jfloat, T##_1getBottom)(E, jint h) { Obj *o = P; return textTop(o) + o->h; } \
	G(jfloat, T##_1getLeft)(E, jint h) { return textLeft(P); } \
	G(jfloat, T##_1getRight)(E, jint h) { Obj *o = P; return textLeft(o) + o->w; } \
	G(void, T##_1setPosition)(E, jint h, jfloat x, jfloat y) { Obj *o = P; o->x = x; o->y = y; } \
	G(jint, SWIG##T##Upcast)(E, jint h) { return h; }

ALIGNED(LeftAlignedNumberText, 0)
ALIGNED(CenterAlignedNumberText, 1)
ALIGNED(RightAlignedNumberText, 2)

G(jint, new_1FixedNumberText)(E, jint capacity, jint digits)
{
	jint h = newNumberText(capacity, 0);
	O(env, P->parser)->fixedDigits = digits;
	return h;
}
G(void, delete_1FixedNumberText)(E, jint h) { drop(h); }
G(void, FixedNumberText_1fixDigitsCount)(E, jint h, jint digits) { Obj *o = P; O(env, o->parser)->fixedDigits = digits; relayout(env, o); }
G(jint, SWIGFixedNumberTextUpcast)(E, jint h) { return h; }

G(jint, new_1Text3d)(E, jint capacity, jchar empty)
{
	jint h = make();
	Obj *o = P;
	int i;
	o->capacity = capacity;
	o->empty = empty;
	o->chars = calloc(capacity > 0 ? capacity : 1, sizeof(jchar));
	for (i = 0; i < capacity; i++)
		o->chars[i] = empty;
	return h;
}
G(void, delete_1Text3d)(E, jint h) { drop(h); }
G(void, Text3d_1initiate)(E, jint h, jint builder, jfloat fontWidth, jfloat fontHeight) { Obj *o = P; o->builder = builder; o->w = fontWidth; o->h = fontHeight; }
G(void, Text3d_1setChar)(E, jint h, jchar c, jint i) { Obj *o = P; if (i >= 0 && i < o->capacity) o->chars[i] = c; }
G(void, Text3d_1setNumber)(E, jint h, jfloat v)
{
	Obj *o = P, integer = { 0 };
	char buf[64];
	int i, n = format(&integer, v, buf, o->capacity);
	for (i = 0; i < o->capacity; i++)
		o->chars[i] = i < n ? (jchar)buf[i] : o->empty;
}
G(void, Text3d_1setColor_1_1SWIG_10)(E, jint h, jfloat a) { P->color[3] = a; }
G(void, Text3d_1setColor_1_1SWIG_11)(E, jint h, jfloat r, jfloat g, jfloat b, jfloat a)
{
	Obj *o = P;
	o->color[0] = r; o->color[1] = g; o->color[2] = b; o->color[3] = a;
}
G(void, Text3d_1move)(E, jint h, jfloat dx, jfloat dy, jfloat dz) { Obj *o = P; o->x += dx; o->y += dy; o->z += dz; }
G(void, Text3d_1render)(E, jint h, jfloat elapsedTime) {}
G(jint, Text3d_1getFillRectCount)(E, jint h)
{
	Obj *o = P;
	int i, n = 0;
	for (i = 0; i < o->capacity; i++)
		n += o->chars[i] != o->empty;
	return n;
}
G(jint, Text3d_1getWholeTexture)(E, jint h) { return Java_com_brarotra_ndk_graphics_NDK_1GraphicsJNI_NumberText_1getWholeTexture(env, cls, h); }
G(jint, Text3d_1getTextureId)(E, jint h) { Obj *o = P; return o->builder ? O(env, o->builder)->resId : 0; }

G(jint, new_1TextBuilder)(E, jint resId, jint textureWidth, jint textureHeight, jint xOffset, jint yOffset)
{
	jint h = make();
	Obj *o = P;
	o->resId = resId;
	o->texture = managed(env, resId);
	o->rect[0] = xOffset; o->rect[1] = yOffset; o->rect[2] = textureWidth; o->rect[3] = textureHeight;
	return h;
}
G(void, delete_1TextBuilder)(E, jint h) { drop(h); }
G(void, TextBuilder_1setColumns)(E, jint h, jint columns) { P->gridCount = columns; }
G(void, TextBuilder_1setTextureResId)(E, jint h, jint resId) { Obj *o = P; o->resId = resId; o->texture = managed(env, resId); }
G(void, TextBuilder_1draw)(E, jint h, jchar c, jint x, jint y, jint w) {}
G(jint, TextBuilder_1getTexture)(E, jint h) { return P->texture; }
G(void, TextBuilder_1bindTexture)(E, jint h) { load(env, O(env, P->texture)); }

/* ---- Camera3D, viewport and the screen/world mapping ---- */

static float dot3(const float *a, const float *b) { return a[0] * b[0] + a[1] * b[1] + a[2] * b[2]; }

static void cross(const float *a, const float *b, float *out)
{
	out[0] = a[1] * b[2] - a[2] * b[1];
	out[1] = a[2] * b[0] - a[0] * b[2];
	out[2] = a[0] * b[1] - a[1] * b[0];
}

static void normalize(float *v)
{
	float l = sqrtf(dot3(v, v));
	if (l > 0) {
		v[0] /= l; v[1] /= l; v[2] /= l;
	}
}

/* the lookAt basis: f forward, s right, u up */
static void lookAt(Obj *o)
{
	int i;
	for (i = 0; i < 3; i++)
		o->f[i] = o->center[i] - o->eye[i];
	normalize(o->f);
	cross(o->f, o->up, o->s);
	normalize(o->s);
	cross(o->s, o->f, o->u);
}

G(jint, new_1Camera3D)(E, jfloat fovy, jfloat zNear, jfloat zFar)
{
	jint h = make();
	Obj *o = P;
	o->fovy = fovy; o->zNear = zNear; o->zFar = zFar;
	o->eye[2] = 1; o->up[1] = 1;
	lookAt(o);
	return h;
}
G(void, delete_1Camera3D)(E, jint h) { drop(h); }
G(void, Camera3D_1UpdateProjectMatrix_1_1SWIG_10)(E, jint h) {}
G(void, Camera3D_1UpdateProjectMatrix_1_1SWIG_11)(E, jint h, jfloat fovy, jfloat zNear, jfloat zFar)
{
	Obj *o = P;
	o->fovy = fovy; o->zNear = zNear; o->zFar = zFar;
}
G(jint, Camera3D_1getSign0)(E) { return signs[0] ^ signs[2] ^ signs[4]; }
G(jint, Camera3D_1getSign1)(E) { return signs[1] ^ signs[3] ^ signs[5]; }
G(void, Camera3D_1UpdateModelViewMatrix_1_1SWIG_10)(E, jint h) { lookAt(P); }
G(void, Camera3D_1UpdateModelViewMatrix_1_1SWIG_11)(E, jint h, jfloat eyeX, jfloat eyeY, jfloat eyeZ,
		jfloat centerX, jfloat centerY, jfloat centerZ, jfloat upX, jfloat upY, jfloat upZ)
{
	Obj *o = P;
	o->eye[0] = eyeX; o->eye[1] = eyeY; o->eye[2] = eyeZ;
	o->center[0] = centerX; o->center[1] = centerY; o->center[2] = centerZ;
	o->up[0] = upX; o->up[1] = upY; o->up[2] = upZ;
	lookAt(o);
}
G(void, Camera3D_1Initiate)(E, jint h, jint width, jint height) { Obj *o = P; o->vw = width; o->vh = height; }

/* screen: pixels from the viewport's top left, depth 0 (near) to 1 (far), as gluProject */
L(void, WorldToScreen)(E, jint h, jfloat x, jfloat y, jfloat z, jfloatArray result)
{
	Obj *o = P;
	float d[3] = { x - o->eye[0], y - o->eye[1], z - o->eye[2] };
	float t = tanf(o->fovy * (float)M_PI / 360), n = o->zNear, f = o->zFar;
	float depth = dot3(d, o->f), out[3];
	out[0] = viewport[0] + (dot3(d, o->s) / (depth * t * o->vw / o->vh) + 1) * o->vw / 2;
	out[1] = viewport[1] + (1 - dot3(d, o->u) / (depth * t)) * o->vh / 2;
	out[2] = ((f + n) / (f - n) - 2 * f * n / ((f - n) * depth) + 1) / 2;
	(*env)->SetFloatArrayRegion(env, result, 0, 3, out);
}

L(void, ScreenToWorld)(E, jint h, jfloat x, jfloat y, jfloat z, jfloatArray result)
{
	Obj *o = P;
	float t = tanf(o->fovy * (float)M_PI / 360), n = o->zNear, f = o->zFar;
	float nx = 2 * (x - viewport[0]) / o->vw - 1, ny = 1 - 2 * (y - viewport[1]) / o->vh;
	float depth = 2 * f * n / ((f + n) - (2 * z - 1) * (f - n));
	float right = nx * depth * t * o->vw / o->vh, up = ny * depth * t, out[3];
	int i;
	for (i = 0; i < 3; i++)
		out[i] = o->eye[i] + right * o->s[i] + up * o->u[i] + depth * o->f[i];
	(*env)->SetFloatArrayRegion(env, result, 0, 3, out);
}

/* both callers pass the screen size first, then the viewport's offset and size */
static void setViewport(jint screenWidth, jint screenHeight, jint left, jint top, jint width, jint height)
{
	viewport[0] = left; viewport[1] = top; viewport[2] = width; viewport[3] = height;
}
L(void, changeViewport)(E, jint a, jint b, jint c, jint d, jint e, jint f) { setViewport(a, b, c, d, e, f); }
L(void, deviceReset)(E, jint a, jint b, jint c, jint d, jint e, jint f) { setViewport(a, b, c, d, e, f); }

/* ---- JNILibrary: atlas tables, binding ---- */

L(void, setTextureData)(E, jintArray data)
{
	jint n = (*env)->GetArrayLength(env, data), *d = (*env)->GetIntArrayElements(env, data, NULL), i;
	pthread_mutex_lock(&mapLock);
	for (i = 0; i + 6 <= n && d[i]; i += 6) {
		int k = mapGet(&altas, d[i]);
		if (!k) {
			altasInfo = realloc(altasInfo, ++altasCount * sizeof *altasInfo);
			mapPut(&altas, d[i], k = altasCount);
		}
		memcpy(altasInfo[k - 1], d + i + 1, 5 * sizeof(int));
	}
	pthread_mutex_unlock(&mapLock);
	(*env)->ReleaseIntArrayElements(env, data, d, JNI_ABORT);
}
L(void, setNinePatchData)(E, jintArray data)
{
	jint n = (*env)->GetArrayLength(env, data), *d = (*env)->GetIntArrayElements(env, data, NULL), i;
	for (i = 0; i + 3 <= n && d[i]; i += 3)
		mapPut(&ninePatches, d[i], 1);
	(*env)->ReleaseIntArrayElements(env, data, d, JNI_ABORT);
}
L(void, setAnimationData)(E, jintArray data)
{
	jint n = (*env)->GetArrayLength(env, data), *d = (*env)->GetIntArrayElements(env, data, NULL), i;
	for (i = 0; i + 2 <= n && d[i]; i += 2)
		mapPut(&animations, d[i], d[i + 1]);
	(*env)->ReleaseIntArrayElements(env, data, d, JNI_ABORT);
}
L(void, bindTexture)(E, jint resId) { load(env, O(env, managed(env, resId))); }
L(void, appStart)(E) {}
L(void, appEnd)(E) {}

/* ---- aabox, ray ---- */

/* the box spans origin + scale * (boxCenter +- size / 2) */
static void bounds(Obj *b, float *lo, float *hi)
{
	float o[3] = { b->x, b->y, b->z };
	int i;
	for (i = 0; i < 3; i++) {
		float c = o[i] + b->scale[i] * b->boxCenter[i], e = fabsf(b->scale[i] * b->size[i]) / 2;
		lo[i] = c - e;
		hi[i] = c + e;
	}
}

/* slab test of from + t * dir, t in [0, tMax] */
static jboolean hits(Obj *b, const float *from, const float *dir, float tMax)
{
	float lo[3], hi[3], t0 = 0, t1 = tMax;
	int i;
	bounds(b, lo, hi);
	for (i = 0; i < 3; i++) {
		if (!(lo[i] <= hi[i]))
			return 0;
		if (dir[i] == 0) {
			if (from[i] < lo[i] || from[i] > hi[i])
				return 0;
		} else {
			float a = (lo[i] - from[i]) / dir[i], c = (hi[i] - from[i]) / dir[i];
			if (a > c) {
				float s = a; a = c; c = s;
			}
			if (a > t0) t0 = a;
			if (c < t1) t1 = c;
			if (t0 > t1)
				return 0;
		}
	}
	return 1;
}

G(jint, new_1aabox)(E) { return make(); }
G(void, delete_1aabox)(E, jint h) { drop(h); }
G(void, aabox_1make_1aabox)(E, jint h, jfloat lx, jfloat ly, jfloat lz, jfloat sx, jfloat sy, jfloat sz)
{
	Obj *o = P;
	o->x = lx; o->y = ly; o->z = lz;
	o->size[0] = sx; o->size[1] = sy; o->size[2] = sz;
	o->boxCenter[0] = sx / 2; o->boxCenter[1] = sy / 2; o->boxCenter[2] = sz / 2;
}
G(void, aabox_1setOrigin)(E, jint h, jfloat x, jfloat y, jfloat z) { Obj *o = P; o->x = x; o->y = y; o->z = z; }
G(void, aabox_1setScale)(E, jint h, jfloat x, jfloat y, jfloat z) { Obj *o = P; o->scale[0] = x; o->scale[1] = y; o->scale[2] = z; }
G(jfloat, aabox_1getX)(E, jint h) { return P->x; }
G(jfloat, aabox_1getY)(E, jint h) { return P->y; }
G(jfloat, aabox_1getZ)(E, jint h) { return P->z; }
G(jfloat, aabox_1getXSize)(E, jint h) { return P->size[0]; }
G(jfloat, aabox_1getYSize)(E, jint h) { return P->size[1]; }
G(jfloat, aabox_1getZSize)(E, jint h) { return P->size[2]; }

G(jint, new_1ray)(E) { return make(); }
G(void, delete_1ray)(E, jint h) { drop(h); }
G(void, ray_1make_1ray)(E, jint h, jfloat x, jfloat y, jfloat z, jfloat vx, jfloat vy, jfloat vz)
{
	Obj *o = P;
	o->x = x; o->y = y; o->z = z;
	o->dir[0] = vx; o->dir[1] = vy; o->dir[2] = vz;
}
G(jboolean, ray_1intersect_1_1SWIG_10)(E, jint h, jint box)
{
	Obj *o = P;
	float from[3] = { o->x, o->y, o->z };
	return hits(O(env, box), from, o->dir, INFINITY);
}
G(jboolean, ray_1intersect_1_1SWIG_11)(E, jint h, jfloat sx, jfloat sy, jfloat sz, jfloat ex, jfloat ey, jfloat ez, jint box)
{
	float from[3] = { sx, sy, sz }, dir[3] = { ex - sx, ey - sy, ez - sz };
	return hits(O(env, box), from, dir, 1);
}

/* ---- Line: a polyline, positions by progress 0..1 over its points ---- */

G(jint, new_1Line)(E) { return make(); }
G(void, delete_1Line)(E, jint h) { drop(h); }
G(void, Line_1initiate)(E, jint h, jint maxSegments, jint solidRId, jfloat smoothThreshold, jfloat halfThick)
{
	Obj *o = P;
	free(o->data);
	o->data = calloc(2 * (maxSegments > 0 ? maxSegments + 1 : 1), sizeof(float));
	o->capacity = maxSegments + 1;
	o->count = o->finished = 0;
	o->resId = solidRId;
}
static void addPoint(Obj *o, float x, float y)
{
	if (o->count < o->capacity) {
		o->data[2 * o->count] = x;
		o->data[2 * o->count + 1] = y;
		o->count++;
	}
}
G(void, Line_1addPoint)(E, jint h, jfloat x, jfloat y, jboolean finished, jint fadeCount)
{
	Obj *o = P;
	addPoint(o, x, y);
	if (finished)
		o->finished = 1;
}
G(void, Line_1setAlpha)(E, jint h, jfloat a) { P->color[3] = a; }
G(void, Line_1setColor)(E, jint h, jfloat r, jfloat g, jfloat b) { Obj *o = P; o->color[0] = r; o->color[1] = g; o->color[2] = b; }
G(void, Line_1setTextureResId_1_1SWIG_10)(E, jint h, jint resId) { P->resId = resId; }
G(void, Line_1setTextureResId_1_1SWIG_11)(E, jint h, jint resId, jfloat leftCoord, jfloat widthCoord) { P->resId = resId; }
G(void, Line_1render_1_1SWIG_10)(E, jint h) {}
G(void, Line_1render_1_1SWIG_11)(E, jint h, jint start, jint count) {}
G(void, Line_1finishLine)(E, jint h) { P->finished = 1; }
G(jboolean, Line_1isFinished)(E, jint h) { return P->finished; }
G(void, Line_1bezier_1_1SWIG_10)(E, jint h, jfloat x0, jfloat y0, jfloat cx, jfloat cy, jfloat x1, jfloat y1, jint segments)
{
	Obj *o = P;
	int i;
	o->count = 0;
	for (i = 0; i <= segments; i++) {
		float t = segments > 0 ? (float)i / segments : 0, s = 1 - t;
		addPoint(o, s * s * x0 + 2 * s * t * cx + t * t * x1, s * s * y0 + 2 * s * t * cy + t * t * y1);
	}
}
G(void, Line_1bezier_1_1SWIG_11)(E, jint h, jfloat x0, jfloat y0, jfloat c0x, jfloat c0y, jfloat c1x, jfloat c1y,
		jfloat x1, jfloat y1, jint segments)
{
	Obj *o = P;
	int i;
	o->count = 0;
	for (i = 0; i <= segments; i++) {
		float t = segments > 0 ? (float)i / segments : 0, s = 1 - t;
		addPoint(o, s * s * s * x0 + 3 * s * s * t * c0x + 3 * s * t * t * c1x + t * t * t * x1,
				s * s * s * y0 + 3 * s * s * t * c0y + 3 * s * t * t * c1y + t * t * t * y1);
	}
}
G(jint, Line_1getSegmentCount)(E, jint h) { Obj *o = P; return o->count > 1 ? o->count - 1 : 0; }
static float along(Obj *o, float progress, int axis)
{
	float f;
	int i;
	if (o->count < 2)
		return o->count ? o->data[axis] : 0;
	f = fminf(fmaxf(progress, 0), 1) * (o->count - 1);
	i = (int)f < o->count - 1 ? (int)f : o->count - 2;
	return o->data[2 * i + axis] + (f - i) * (o->data[2 * i + 2 + axis] - o->data[2 * i + axis]);
}
G(jfloat, Line_1getPositionX)(E, jint h, jfloat progress) { return along(P, progress, 0); }
G(jfloat, Line_1getPositionY)(E, jint h, jfloat progress) { return along(P, progress, 1); }

/* ---- ParticleSystem, ParticleSystem3D: particle count and ages, nothing drawn ---- */

static jint newParticles(jint capacity)
{
	jint h = make();
	Obj *o = pages[h / PAGE][h % PAGE];
	o->capacity = capacity;
	o->data = calloc(capacity > 0 ? capacity : 1, sizeof(float));
	o->active = 1;
	o->duration = -1;
	return h;
}

static jboolean particles(Obj *o, float elapsedTime)
{
	int i, n = 0;
	for (i = 0; i < o->count; i++)
		if ((o->data[i] += elapsedTime) < o->life)
			o->data[n++] = o->data[i];
	o->count = n;
	if (o->active) {
		o->elapsed += elapsedTime;
		if (o->duration >= 0 && o->elapsed >= o->duration)
			o->active = 0;
		for (o->emit += o->rate * elapsedTime; o->emit >= 1; o->emit -= 1)
			if (o->count < o->capacity)
				o->data[o->count++] = 0;
	}
	return o->active || o->count > 0;
}

static void resetParticles(Obj *o)
{
	o->count = 0;
	o->elapsed = o->emit = 0;
	o->active = 1;
}

static jboolean addParticle(Obj *o)
{
	if (o->count >= o->capacity)
		return 0;
	o->data[o->count++] = 0;
	return 1;
}

#define PARTICLES(T) \
	G(jint, T##_1DurationInfinity_1get)(E) { return -1; } \
	G(jint, T##_1StartSizeEqualToEndSize_1get)(E) { return -1; } \
	G(jint, new_1##T)(E, jint capacity) { return newParticles(capacity); } \
	G(void, delete_1##T)(E, jint h) { drop(h); } \
	G(jboolean, T##_1isFull)(E, jint h) { Obj *o = P; return o->count >= o->capacity; } \
	G(void, T##_1setActive)(E, jint h, jboolean v) { P->active = v; } \
	G(jboolean, T##_1isActive)(E, jint h) { return P->active; } \
	G(void, T##_1setEmissionRate)(E, jint h, jfloat v) { P->rate = v; } \
	G(void, T##_1setDuration)(E, jint h, jfloat v) { P->duration = v; } \
	G(void, T##_1setLinarSpeed)(E, jint h, jfloat speed, jfloat variance) {} \
	G(void, T##_1setLife)(E, jint h, jfloat life, jfloat variance) { P->life = life; } \
	G(void, T##_1setSize)(E, jint h, jfloat start, jfloat startVariance, jfloat end, jfloat endVariance) {} \
	G(void, T##_1setSpin)(E, jint h, jfloat start, jfloat startVariance, jfloat end, jfloat endVariance) {} \
	G(void, T##_1setStartColor)(E, jint h, jfloat r, jfloat g, jfloat b, jfloat a) {} \
	G(void, T##_1setEndColor)(E, jint h, jfloat r, jfloat g, jfloat b, jfloat a) {} \
	G(void, T##_1setColor_1_1SWIG_10)(E, jint h, jint colors) {} \
	G(void, T##_1setColor_1_1SWIG_11)(E, jint h, jfloat r, jfloat g, jfloat b, jfloat a) {} \
	G(void, T##_1addTexture)(E, jint h, jint t) { P->texture = t; } \
	G(void, T##_1clearTexture)(E, jint h) { P->texture = 0; } \
	G(void, T##_1setTexture)(E, jint h, jint t) { P->texture = t; } \
	G(void, T##_1stop)(E, jint h) { P->active = 0; } \
	G(void, T##_1reset)(E, jint h) { resetParticles(P); } \
	G(jboolean, T##_1addParticle)(E, jint h) { return addParticle(P); }

PARTICLES(ParticleSystem)
PARTICLES(ParticleSystem3D)
G(void, ParticleSystem_1setPosition)(E, jint h, jfloat x, jfloat y, jfloat xVariance, jfloat yVariance) { Obj *o = P; o->x = x; o->y = y; }
G(void, ParticleSystem_1setGravity)(E, jint h, jfloat x, jfloat y) {}
G(void, ParticleSystem_1setRotation)(E, jint h, jfloat rotation, jfloat variance) {}
G(jboolean, ParticleSystem_1update)(E, jint h, jfloat elapsedTime) { return particles(P, elapsedTime); }
G(void, ParticleSystem3D_1setPosition)(E, jint h, jfloat x, jfloat y, jfloat z, jfloat xVariance, jfloat yVariance, jfloat zVariance)
{
	Obj *o = P;
	o->x = x; o->y = y; o->z = z;
}
G(void, ParticleSystem3D_1setGravity)(E, jint h, jfloat x, jfloat y, jfloat z) {}
G(void, ParticleSystem3D_1setLinearSpeedDir)(E, jint h, jfloat x, jfloat y, jfloat z, jfloat xVariance, jfloat yVariance, jfloat zVariance) {}
G(jboolean, ParticleSystem3D_1update)(E, jint h, jfloat elapsedTime, jfloat eyeX, jfloat eyeY, jfloat eyeZ) { return particles(P, elapsedTime); }
G(void, ParticleSystem3D_1setNeedsColorLoopback)(E, jint h, jboolean v) {}
G(void, ParticleSystem3D_1setStartEndColorEqual)(E, jint h, jboolean v) {}

/* ---- Mesh, Model, SkinnedController ---- */

/* the mesh's box: the model's box, scaled by the mesh, at the mesh's origin */
static void meshBox(JNIEnv *env, Obj *m)
{
	Obj *b = O(env, m->box), *model = O(env, m->model);
	int i;
	b->x = m->x; b->y = m->y; b->z = m->z;
	for (i = 0; i < 3; i++) {
		b->boxCenter[i] = model->modelCenter[i] * m->meshScale[i];
		b->size[i] = model->modelSize[i] * m->meshScale[i];
	}
}

static void loadModel(JNIEnv *env, Obj *model, jint resId)
{
	jclass c = (*env)->ExceptionCheck(env) ? NULL : (*env)->FindClass(env, "com/brarotra/ndk/JNILibrary");
	jmethodID m = c ? (*env)->GetStaticMethodID(env, c, "loadRaw", "(I)[B") : NULL;
	jbyteArray raw = m ? (*env)->CallStaticObjectMethod(env, c, m, resId) : NULL;
	float lo[3] = { 0, 0, 0 }, hi[3] = { 0, 0, 0 }, v[3];
	jint n, k;
	char *text, *line;
	if ((*env)->ExceptionCheck(env) || !raw)
		return;
	n = (*env)->GetArrayLength(env, raw);
	text = calloc(n + 1, 1);
	(*env)->GetByteArrayRegion(env, raw, 0, n, (jbyte *)text);
	model->dataSize = n;
	model->vertexCount = 0;
	for (line = strtok(text, "\n"); line; line = strtok(NULL, "\n")) {
		if (sscanf(line, "v %f %f %f", &v[0], &v[1], &v[2]) != 3)
			continue;
		for (k = 0; k < 3; k++) {
			lo[k] = (model->vertexCount == 0 || v[k] < lo[k]) ? v[k] : lo[k];
			hi[k] = (model->vertexCount == 0 || v[k] > hi[k]) ? v[k] : hi[k];
		}
		model->vertexCount++;
	}
	free(text);
	for (k = 0; k < 3; k++) {
		model->modelCenter[k] = (lo[k] + hi[k]) / 2;
		model->modelSize[k] = hi[k] - lo[k];
	}
}

M(jint, new_1Mesh)(E)
{
	jint h = make();
	Obj *o = P;
	o->box = make();
	o->model = make();
	return h;
}
M(void, delete_1Mesh)(E, jint h) { drop(h); }
M(void, Mesh_1initiate_1_1SWIG_10)(E, jint h, jint modelResId, jint textureResId, jfloat scale)
{
	Obj *o = P;
	loadModel(env, O(env, o->model), modelResId);
	o->texture = managed(env, textureResId);
	o->meshScale[0] = o->meshScale[1] = o->meshScale[2] = scale;
	meshBox(env, o);
}
M(void, Mesh_1initiate_1_1SWIG_11)(E, jint h, jint modelResId, jint textureResId)
{
	Java_com_brarotra_ndk_mesh_NDK_1MeshJNI_Mesh_1initiate_1_1SWIG_10(env, cls, h, modelResId, textureResId, 1);
}
M(void, Mesh_1GLTransform)(E, jint h) {}
M(jint, Mesh_1GetAABB)(E, jint h) { return P->box; }
M(jint, Mesh_1GetModel)(E, jint h) { return P->model; }
M(void, Mesh_1RenderWithoutTransform)(E, jint h) {}
M(void, Mesh_1RotateByX)(E, jint h, jfloat r) {}
M(void, Mesh_1RotateByY)(E, jint h, jfloat r) {}
M(void, Mesh_1RotateByZ)(E, jint h, jfloat r) {}
M(void, Mesh_1SetAnchor)(E, jint h, jfloat x, jfloat y, jfloat z) {}
M(void, Mesh_1SetIdentity)(E, jint h)
{
	Obj *o = P;
	o->x = o->y = o->z = 0;
	o->meshScale[0] = o->meshScale[1] = o->meshScale[2] = 1;
	meshBox(env, o);
}
M(void, Mesh_1SetOrigin)(E, jint h, jfloat x, jfloat y, jfloat z)
{
	Obj *o = P, *b = O(env, o->box);
	o->x = b->x = x; o->y = b->y = y; o->z = b->z = z;
}
M(void, Mesh_1SetRotation)(E, jint h, jfloat r, jfloat x, jfloat y, jfloat z) {}
M(void, Mesh_1SetScale)(E, jint h, jfloat x, jfloat y, jfloat z) { Obj *o = P; o->meshScale[0] = x; o->meshScale[1] = y; o->meshScale[2] = z; }
M(void, Mesh_1UpdateAABB)(E, jint h) { meshBox(env, P); }
M(void, Mesh_1bindTexture)(E, jint h) { Obj *o = P; if (o->texture) load(env, O(env, o->texture)); }
M(jint, Mesh_1getTexture)(E, jint h) { return P->texture; }
M(jfloat, Mesh_1origin_1x)(E, jint h) { return P->x; }
M(jfloat, Mesh_1origin_1y)(E, jint h) { return P->y; }
M(jfloat, Mesh_1origin_1z)(E, jint h) { return P->z; }
M(void, Mesh_1render)(E, jint h) {}
M(jfloat, Mesh_1scale_1x)(E, jint h) { return P->meshScale[0]; }
M(jfloat, Mesh_1scale_1y)(E, jint h) { return P->meshScale[1]; }
M(jfloat, Mesh_1scale_1z)(E, jint h) { return P->meshScale[2]; }
M(void, Mesh_1setTexture)(E, jint h, jint t) { P->texture = t; }
M(void, Mesh_1setTextureResId)(E, jint h, jint resId) { P->texture = managed(env, resId); }

M(jint, new_1Model)(E) { return make(); }
M(void, delete_1Model)(E, jint h) { drop(h); }
M(void, Model_1Render)(E, jint h) {}
M(jfloat, Model_1center_1x)(E, jint h) { return P->modelCenter[0]; }
M(jfloat, Model_1center_1y)(E, jint h) { return P->modelCenter[1]; }
M(jfloat, Model_1center_1z)(E, jint h) { return P->modelCenter[2]; }
M(jint, Model_1data_1size)(E, jint h) { return P->dataSize; }
M(jfloat, Model_1dimention_1x)(E, jint h) { return P->modelSize[0]; }
M(jfloat, Model_1dimention_1y)(E, jint h) { return P->modelSize[1]; }
M(jfloat, Model_1dimention_1z)(E, jint h) { return P->modelSize[2]; }
M(jint, Model_1vertices_1count)(E, jint h) { return P->vertexCount; }

M(jint, new_1SkinnedController)(E, jint mesh) { jint h = make(); P->mesh = mesh; return h; }
M(void, delete_1SkinnedController)(E, jint h) { drop(h); }
M(jint, SkinnedController_1getMesh)(E, jint h) { return P->mesh; }
M(void, SkinnedController_1render)(E, jint h, jfloat deltaTime) {}
