/*
 * Keeps a 2D view centred on (cameraX, cameraY) at a zoom factor that counts world units per
 * screen pixel. The projection is an orthographic box of zoom times the viewport size centred on
 * the origin with y growing downward, and the modelview matrix translates the world by the
 * negative camera position. Every position change goes through setCamera, which reloads the
 * modelview and, when updateBounds is on, recomputes the visible world rectangle used by the
 * visibility tests. setZoom rebuilds only the projection, so cached bounds stay as they were until
 * the next setCamera.
 */
package com.brarotra.framework.graphics;

import com.brarotra.framework.math.Vector2;

import javax.microedition.khronos.opengles.GL10;

public class Camera2D extends Camera
{
    private float cameraX;
    private float cameraY;

    private float leftBound;
    private float rightBound;
    private float bottomBound;
    private float topBound;
    private boolean updateBounds;

    private float zoom = 1.0f;

    private boolean isRestored;

    @Override
    public void restore()
    {
        setGluOrtho2D();

        // The first restore centres the camera on half the viewport so world coordinates equal
        // pixel coordinates at zoom 1; later calls keep the stored position and only reload the
        // translation.
        if (!isRestored)
        {
            // Integer division: a 481-pixel-wide viewport gives cameraX 240.
            setCamera(viewportWidth / 2, viewportHeight / 2);

            isRestored = true;
        }
        else
        {
            translateCamera();
        }
    }

    public void setCamera(float cameraX, float cameraY)
    {
        this.cameraX = cameraX;
        this.cameraY = cameraY;
        translateCamera();

        if (updateBounds)
        {
            // Screen y 0 maps to the smaller world y, so topBound is numerically below
            // bottomBound.
            leftBound = screenToWorldX(0);
            rightBound = screenToWorldX(viewportWidth);
            topBound = screenToWorldY(0);
            bottomBound = screenToWorldY(viewportHeight);
        }
    }

    public float getCameraTop()
    {
    	return topBound;
    }

    public void setCameraTop(float top)
    {
    	// Puts the centre half a view height below the given top edge: zoom 2, viewport height 320
    	// and top 100 give cameraY 420.
    	setCamera(cameraX, 0.5f * getScreenViewHeight() + top);
    }

    public float getCameraBottom()
    {
    	return bottomBound;
    }

    public void setCameraBottom(float bottom)
    {
    	setCamera(cameraX, bottom - 0.5f * getScreenViewHeight());
    }

    public void setCameraX(float cameraX)
    {
        setCamera(cameraX, this.cameraY);
    }

    public float getCameraX()
    {
        return cameraX;
    }

    public void setCameraY(float cameraY)
    {
        setCamera(this.cameraX, cameraY);
    }

    public float getCameraY()
    {
        return cameraY;
    }

    public void moveCamera(float offsetX, float offsetY)
    {
        // Offsets are in screen pixels and are scaled by zoom into world units, so the view moves
        // the same on-screen distance at any zoom.
        setCamera(cameraX + zoom * offsetX, cameraY +  zoom * offsetY);
    }

    public void getMappedCamera(Vector2 focus)
    {
        // Returns in focus the camera centre at which screen point focus maps to the same world
        // coordinate: width 480, zoom 2 and focus.X 340 give 340 - 100 * 2 = 140.
        float cameraX = focus.X - (focus.X - 0.5f * viewportWidth) * zoom;
        float cameraY = focus.Y - (focus.Y - 0.5f * viewportHeight) * zoom;
        focus.set(cameraX, cameraY);
    }

    public void getZoomAnchor(Vector2 focus)
    {
        // Inverse of getMappedCamera, solving cameraX = f - (f - w/2) * zoom for f; at zoom
        // exactly 1 every point is fixed, so the division by 1 - zoom is skipped and zero is
        // returned.
        if (zoom == 1)
            focus.setZero();
        else
        {
            focus.X = (cameraX - 0.5f * viewportWidth * zoom) / (1 - zoom);
            focus.Y = (cameraY - 0.5f * viewportHeight * zoom) / (1 - zoom);
        }
    }

    public boolean zoom(float deltaZoom, float targetZoom)
    {
        // Steps toward targetZoom and clamps on overshoot, returning true once the target is
        // reached: zoom 1.0, delta -0.3 and target 0.8 set 0.8 and return true. A delta of zero
        // takes the second branch, so it returns true only when zoom is already at or above the
        // target.
        float zoom = this.zoom + deltaZoom;
        boolean isGuarded = false;
        if (deltaZoom < 0)
        {
            if (zoom <= targetZoom)
            {
                isGuarded = true;
                zoom = targetZoom;
            }
        }
        else
        {
            if (zoom >= targetZoom)
            {
                isGuarded = true;
                zoom = targetZoom;
            }
        }
        setZoom(zoom);
        return isGuarded;
    }

    public void setZoom(float zoom)
    {
        this.zoom = zoom;
        setGluOrtho2D();
    }

    public float getZoom()
    {
		return zoom;
	}

	public void screenToWorld(Vector2 posScreen)
    {
        posScreen.set(screenToWorldX(posScreen.X), screenToWorldY(posScreen.Y));
    }

    public float screenToWorldX(float x)
    {
        return (x - 0.5f * viewportWidth) * zoom + cameraX;
    }

    public float screenToWorldY(float y)
    {
        return (y - 0.5f * viewportHeight) * zoom + cameraY;
    }

    public void worldToScreen(Vector2 position)
    {
        position.set(worldToScreenX(position.X), worldToScreenY(position.Y));
    }

    public float worldToScreenX(float x)
    {
        // Inverse of screenToWorldX, dividing by zoom, so zoom must not be zero.
        return 0.5f * viewportWidth + (x - cameraX) / zoom;
    }

    public float worldToScreenY(float y)
    {
        return 0.5f * viewportHeight + (y - cameraY) / zoom;
    }

    public float getScreenViewWidth()
    {
    	return zoom * viewportWidth;
    }

    public float getScreenViewHeight()
    {
    	return zoom * viewportHeight;
    }

    public void setUpdateBounds(boolean updateBounds)
    {
        this.updateBounds = updateBounds;
        // Bounds are filled at once so the visibility tests are valid before the next camera move.
        if (updateBounds)
        {
            leftBound = screenToWorldX(0);
            rightBound = screenToWorldX(viewportWidth);
            topBound = screenToWorldY(0);
            bottomBound = screenToWorldY(viewportHeight);
        }
    }

    public boolean isUpdateBounds()
    {
    	return updateBounds;
    }

    public boolean isXInScreen(float x, float r)
    {
    	// r widens the window on each side, so a point with radius r counts while its bounding
    	// square may still overlap the view.
    	return leftBound - r < x && x < rightBound + r;
    }

    public boolean isYInScreen(float y, float r)
    {
    	return topBound - r < y && y < bottomBound + r;
    }

    public boolean isYAboveBottom(float y)
    {
    	return y < bottomBound;
    }

    public boolean isYBelowTop(float y)
    {
    	return y > topBound;
    }

    public boolean isInScreen(float x, float y, float r)
    {
        return leftBound - r < x && x < rightBound + r
            && topBound - r < y && y < bottomBound + r;
    }

    public boolean isInScreen(float left, float top, float right, float bottom)
    {
        // Overlap test with exclusive edges; rectangles that only touch the view count as outside.
        return left < rightBound && leftBound < right
                && top < bottomBound && topBound < bottom;
    }

    public void follow(float x, float y, float speed)
    {
        // Moves a fraction speed of the remaining distance per call: speed 0.1 from 0 toward 100
        // gives 10, then 19, and speed 1 snaps to the target.
        cameraX += (x - cameraX) * speed;
        cameraY += (y - cameraY) * speed;
        setCamera(cameraX, cameraY);
    }

    public void followX(float x, float speed)
    {
        cameraX += (x - cameraX) * speed;
        setCamera(cameraX, cameraY);
    }

    public void followY(float y, float speed)
    {
        cameraY += (y - cameraY) * speed;
        setCamera(cameraX, cameraY);
    }

    private void setGluOrtho2D()
    {
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();

        float dx = 0.5f * getScreenViewWidth();
        float dy = 0.5f * getScreenViewHeight();
        // Passing dy as bottom and -dy as top flips y so it grows downward like screen
        // coordinates.
        gl.glOrthof(-dx,  dx, dy, -dy, -1000, 1000);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
    }

    private void translateCamera()
    {
        // Replaces the whole current matrix, so modelview must be the active mode, which
        // setGluOrtho2D leaves selected.
        gl.glLoadIdentity();
        gl.glTranslatef(-cameraX, -cameraY, 0.0f);
    }
}
