/*
 * Singleton holding OpenGL ES 1.x state: initiate sets fixed render state (2D textures,
 * premultiplied-alpha blending, vertex and texture-coordinate arrays) and posts GraphicsCreated.
 * changeSize derives the viewport from viewportRange fractions of the screen, computes scales
 * against a 480x320 reference, initiates the camera and posts GraphicsResized. Drawing is
 * delegated to a RenderQueue filled by package-level add and remove calls. Static helpers read the
 * viewport size through the singleton, and texture uploads go through a replaceable TexImage2D
 * with an optional listener called before each upload.
 */
package com.brarotra.framework.graphics;

import android.graphics.Bitmap;
import android.opengl.ETC1Util;
import android.opengl.GLUtils;

import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.math.Rect;
import com.brarotra.framework.resources.ResourceManager;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.ndk.JNILibrary;

import java.io.IOException;
import java.io.InputStream;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

public final class GraphicsManager
{
    private GL10 gl;
    private GL11 gl11;
    private GL11Ext gl11Ext;
    private String[] extensions11;

    private int viewportLeft;
    private int viewportTop;
    private int viewportWidth;
    private int viewportHeight;
    /**
     * Fractions of the screen for left, top, width and height; 0, 0, 1, 1 makes the viewport the
     * whole screen.
     */
    private Rect viewportRange = new Rect(0, 0, 1, 1);

    private int wholeScreenWidth;
    private int wholeScreenHeight;
    private int marginTop;
    private float xScale;
    private float yScale;

    private float bkR;
    private float bkG;
    private float bkB;
    private float bkA = 1;

    private RenderQueue renderQueue = new RenderQueue();
    private Camera camera;

    /**
     * Unit quad centred on the origin, ordered as a four-vertex triangle strip; defaultTexture
     * lists the matching texture corners in the same order.
     */
    public static final float[] defaultVertices = new float[]
    {
        -0.5f, -0.5f, -0.5f, 0.5f, 0.5f, -0.5f, 0.5f, 0.5f,
    };

    public static final float[] defaultTexture = new float[]
    {
        0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f, 1.0f,
    };

    public final static GraphicsManager instance = new GraphicsManager();

    private TexImageListener texImageListener;

    private TexImage2D texImage2D = new TexImage2D();

    private GraphicsManager()
    {
    }

    public static float aspect()
    {
        // Float division, so a zero height yields Infinity or NaN instead of an exception.
        return (float)viewportWidth() / viewportHeight();
    }

    public static int viewportWidthPlusHeight()
    {
        return viewportWidth() + viewportHeight();
    }

    public static int viewportWidth()
    {
        return instance.getViewportWidth();
    }

    public static int viewportHeight()
    {
        return instance.getViewportHeight();
    }

    public static int maxViewportSize()
    {
        return Math.max(viewportWidth(), viewportHeight());
    }

    public static int viewportWidth(float ratio)
    {
        // Truncates: width 480 and ratio 0.33 give 158.
        return (int)(instance.viewportWidth * ratio);
    }

    public static float viewportWidthSqt(float ratio)
    {
        // Square root of the scaled width: 480 and ratio 0.3 give about 12.
        return (float)Math.sqrt(instance.viewportWidth * ratio);
    }

    public static int viewportHeight(float ratio)
    {
        return (int)(instance.viewportHeight * ratio);
    }

    public static float viewportHeightSqt(float ratio)
    {
        return (float)Math.sqrt(instance.viewportHeight * ratio);
    }

    public void clear()
    {
        renderQueue.clear();
    }

    public void render(GL10 gl, float timeSpan)
    {
        renderQueue.render(gl, timeSpan);
    }

    public void changeSize(int screenWidth, int screenHeight)
    {
        UIUtility.setSize(screenWidth, screenHeight);

    	// Each value truncates screen size times fraction: a 1280x720 screen with range 0.1, 0,
    	// 0.8, 1 gives left 128, width 1024 and height 720.
    	this.viewportLeft = (int)(screenWidth * viewportRange.left);
    	this.viewportTop = (int)(screenHeight * viewportRange.top);
    	this.viewportWidth = (int)(screenWidth * viewportRange.width);
    	this.viewportHeight = (int)(screenHeight * viewportRange.height);
    	// gl is used directly, so setGL or initiate must already have run.
    	this.gl.glViewport(viewportLeft, viewportTop, viewportWidth, viewportHeight);
        // scale relative to the 480x320 reference resolution
        this.xScale = viewportWidth / 480.0f;
        this.yScale = viewportHeight / 320.0f;

        wholeScreenWidth = screenWidth;
    	wholeScreenHeight = screenHeight;
    	// glViewport measures viewportTop from the bottom, so this is the gap above the viewport;
    	// drawTexiOES uses it to turn top-down positions into window coordinates.
    	marginTop = wholeScreenHeight - (viewportTop + viewportHeight);
        // getCamera creates a Camera2D when none is set, so a resize always initiates a camera.
        getCamera().initiate(viewportWidth, viewportHeight, gl);

        EventManager.instance.postEvent(EventType.GraphicsResized);
    }

    public Rect getViewportRange()
    {
    	return viewportRange;
    }

    public int getWholeScreenWidth()
    {
    	return wholeScreenWidth;
    }

    public int getWholeScreenHeight()
    {
    	return wholeScreenHeight;
    }

    public void setGL(GL10 gl)
    {
        this.gl = gl;
        // The context must implement GL11 and GL11Ext, or these casts throw ClassCastException.
        this.gl11 = (GL11) gl;
        this.gl11Ext = (GL11Ext)gl;

        // The extension list is read once per manager, from the first context that reports one.
        if (this.extensions11 == null && this.gl11 != null)
        {
            String extensions11 = this.gl11.glGetString(GL10.GL_EXTENSIONS);
            if (extensions11 != null)
                this.extensions11 = extensions11.split(" ");
        }
    }

    public boolean supportOESMatrixPalette()
    {
        boolean supportOESMatrixPalette = false;
        if (this.extensions11 != null)
        {
            for (String extension: this.extensions11)
            {
                // Substring match over space-separated names, so any name containing this text
                // counts.
                if (extension.contains("OES_matrix_palette"))
                    return true;
            }
        }
        return supportOESMatrixPalette;
    }

    public void initiate(GL10 gl)
    {
        this.setGL(gl);
        gl.glShadeModel(GL10.GL_SMOOTH);
        gl.glDisable(GL10.GL_ALPHA_TEST);
        gl.glDisable(GL10.GL_LIGHTING);
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glDisable(GL10.GL_DITHER);

        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnable(GL10.GL_BLEND);

        // Premultiplied-alpha blending: the source color is added in full and the destination is
        // scaled by one minus source alpha.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        clearColor();

        EventManager.instance.postEvent(EventType.GraphicsCreated);
    }

    void addToRenderQueue(Renderable renderable)
    {
    	renderQueue.add(renderable);
    }

    void removeFromQueue(Renderable renderable)
    {
    	renderQueue.remove(renderable);
    }

    public boolean contains(Renderable renderable)
    {
    	return renderQueue.contains(renderable);
    }

    public int getViewportLeft()
    {
        return viewportLeft;
    }

    public int getViewportTop()
    {
        return viewportTop;
    }

    public int getViewportWidth()
    {
        return viewportWidth;
    }

    public int getViewportHeight()
    {
        return viewportHeight;
    }

    public GL10 getGL()
    {
        return gl;
    }

    public GL11 getGL11()
    {
        return gl11;
    }

    public GL11Ext getGL11Ext()
    {
        return gl11Ext;
    }

    public void setupWorldMatrix(float x, float y, float xScale, float yScale, float angle)
    {
        gl.glTranslatef(x, y, 0.0f);
        gl.glRotatef(angle, 0.0f, 0.0f, 1.0f);
        gl.glScalef(xScale, yScale, 1.0f);
    }

    public void drawScreenTexiOES(Integer resId, int[] rect)
    {
    	JNILibrary.bindTexture(resId);
    	// The crop rectangle selects texels of the bound texture; the destination covers the whole
    	// viewport.
    	drawTexiOES(rect, 0, 0, viewportWidth, viewportHeight);
    }

    public void drawTexiOES(int[] rect, int x, int y, int width, int height)
    {
        gl11.glTexParameteriv(GL10.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES, rect, 0);
        // glDrawTexiOES takes window coordinates from the bottom-left of the whole screen, so a
        // top-down y is flipped: screen height 720, marginTop 0, y 0 and height 100 start the quad
        // at 620.
        gl11Ext.glDrawTexiOES(viewportLeft + x, wholeScreenHeight - (marginTop + y + height), 0, width, height);
    }
    
    public void drawTexture(FloatBuffer vertices, FloatBuffer texCoords)
    {
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);
        // Four vertices as a strip draw one quad, so each buffer must hold at least eight floats.
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
    }
    
    public void drawTextureStraight()
    {
    	// Uses whatever vertex and texture pointers were set last, for example by drawTexture.
    	gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
    }
    
    public void clearColor()
    {
    	gl.glClearColor(bkR, bkG, bkB, bkA);
    }
    
    public float getXScale()
    {
        return xScale;
    }

    public float getYScale()
    {
        return yScale;
    }

    public void setBackgroundColor(float r, float g, float b, float a)
    {
        // Only stored; takes effect on the next clearColor call, which initiate makes.
        this.bkR = r;
        this.bkG = g;
        this.bkB = b;
        this.bkA = a;
    }

    public void setCamera(Camera camera)
    {
        this.camera = camera;
        // Without a GL context the camera is only stored; changeSize initiates it later.
        if (this.camera != null && gl != null)
        	this.camera.initiate(viewportWidth, viewportHeight, gl);
    }

    public Camera getCamera()
    {
        if (camera == null)
            camera = new Camera2D();
        return camera;
    }

    public void setTexImageListener(TexImageListener texImageListener)
    {
    	this.texImageListener = texImageListener;
    }

    public int texImage2D(int resId)
    {
    	// The listener is told about every upload before it happens.
    	if (texImageListener != null)
    		texImageListener.onTexImage(resId);

    	return texImage2D.texImage2D(resId);
    }

    public void setTexImage2D(TexImage2D texImage2D)
    {
        this.texImage2D = texImage2D;
    }

    public static class TexImage2D
    {
        public int texImage2D(int resId)
        {
            // Uploads to level 0 of whichever texture is currently bound, so the caller binds it
            // first.
            Bitmap bitmap = ResourceManager.instance.getBitmap(resId, false);
            int size = getSize(bitmap.getWidth(), bitmap.getHeight());

            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);

            return size;
        }

        public static int getSize(int width, int height)
        {
        	// Packs width into the high 16 bits and height into the low 16: 512x256 gives
        	// 0x02000100; a height of 65536 or more spills into the width bits.
        	return (width << 16) | height;
        }

        public static int texImage2DETC1(InputStream is) throws IOException
        {
            ETC1Util.ETC1Texture texture = ETC1Util.createTexture(is);
            // ETC1Util uploads the compressed data where ETC1 is supported and otherwise decodes
            // it to the given RGB 565 fallback format.
            ETC1Util.loadTexture(GL10.GL_TEXTURE_2D, 0, 0, GL10.GL_RGB, GL10.GL_UNSIGNED_SHORT_5_6_5, texture);
            return getSize(texture.getWidth(), texture.getHeight());
        }
    }
    
    public interface TexImageListener
    {
    	public void onTexImage(int resId);
    }
}
