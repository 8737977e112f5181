package com.brarotra.ndk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brarotra.framework.math.Point2;
import com.brarotra.framework.math.Vector3;
import com.brarotra.framework.resources.ResourceManager;
import com.brarotra.ndk.graphics.Camera3D;
import com.brarotra.ndk.graphics.ITexture;
import com.brarotra.ndk.graphics.Line;
import com.brarotra.ndk.graphics.OESSprite;
import com.brarotra.ndk.graphics.SequentialSprite;
import com.brarotra.ndk.graphics.Sprite2D;
import com.brarotra.ndk.graphics.TextureManager;
import com.brarotra.ndk.graphics.aabox;
import com.brarotra.ndk.graphics.ray;
import com.brarotra.ndk.mesh.Mesh;

import java.util.UUID;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.gl.StubGL;

// The native library (stubs/native) as the ndk proxies use it. It runs in Robolectric's class
// loader, where MainActivity loads the library too.
@RunWith(RobolectricTestRunner.class)
public class NativeLibraryTest {
    @BeforeClass
    public static void loadLibrary() {
        System.loadLibrary("fantasyland");
    }

    // The request key is token.least ^ token.most ^ stamp, from the words that
    // GameManager.prepareEncode and setSignStamp put into the OESSprite.
    @Test
    public void signsGiveTheKeyOfTokenAndStamp() {
        UUID token = UUID.fromString("0badc0de-1234-5678-9abc-def012345678");
        long least = token.getLeastSignificantBits(), most = token.getMostSignificantBits();
        long stamp = 0x0000018c12345678L;
        OESSprite sprite = new OESSprite();
        sprite.setOffsetX((int) (least >> 32));
        sprite.setOffsetY((int) (least & 0xFFFFFFFF));
        sprite.setZDepth((int) (most >> 32));
        sprite.setColorR((int) (most & 0xFFFFFFFF));
        sprite.setColorG((int) (stamp >> 32));
        sprite.setColorB((int) (stamp & 0xFFFFFFFF));

        long key = ((long) Camera3D.getSign0() << 32) | (Camera3D.getSign1() & 0xFFFFFFFFL);
        assertEquals(least ^ most ^ stamp, key);
    }

    // Touches map through the camera: the look-at point is the viewport's centre, and a
    // projected point unprojects back to itself.
    @Test
    public void screenToWorldInvertsWorldToScreen() {
        com.brarotra.framework.graphics.Camera3D camera = new com.brarotra.framework.graphics.Camera3D(25f, 0.5f, 1000f);
        camera.initiate(800, 480, StubGL.create());
        camera.setCamera(6, 30, 40, 6, 0, 2);

        Vector3 screen = new Vector3();
        camera.worldToScreen(new Vector3(6, 0, 2), screen);
        assertEquals(400, screen.X, 1e-3);
        assertEquals(240, screen.Y, 1e-3);

        camera.worldToScreen(new Vector3(9, 1, -4), screen);
        assertTrue("up the ground is up the screen", screen.Y < 240);
        Vector3 world = new Vector3();
        camera.screenToWorld(screen, world);
        assertEquals(9, world.X, 1e-2);
        assertEquals(1, world.Y, 1e-2);
        assertEquals(-4, world.Z, 1e-2);
    }

    // A Sprite2D is placed by its centre; its rect and hit test follow size, scale and angle.
    @Test
    public void sprite2DRectAndHitTestFollowItsPlacement() {
        Sprite2D sprite = new Sprite2D();
        sprite.setSize(40, 20);
        sprite.setLeftTop(100, 50);
        assertEquals(120, sprite.getX(), 0);
        assertEquals(70, sprite.getBottom(), 0);
        assertTrue(sprite.hitTest(135, 55));
        sprite.setScale(0.5f);
        assertEquals(130, sprite.getRight(), 0);
        assertFalse(sprite.hitTest(135, 55));
        sprite.setScale(1);
        sprite.setAngle((float) Math.PI / 2);
        assertFalse("turned upright it is 20 wide", sprite.hitTest(135, 60));
        assertTrue(sprite.hitTest(125, 75));
    }

    // City picking: the mesh's box follows the mesh origin, scaled as Item.initiateMesh does.
    @Test
    public void touchRayHitsTheBoxOfAMovedMesh() {
        Mesh mesh = new Mesh();
        mesh.SetOrigin(10, 0, 4);
        aabox box = mesh.GetAABB();
        assertEquals(10, box.getX(), 0);

        aabox made = new aabox();
        made.make_aabox(9, 0, 3, 2, 3, 2);
        ray down = new ray();
        down.make_ray(10, 20, 4, 0, -1, 0);
        assertTrue(down.intersect(made));
        made.setScale(0.25f, 1, 0.25f);
        assertFalse("the scaled box shrinks about its origin", down.intersect(made));
        down.make_ray(9.2f, 20, 3.2f, 0, -1, 0);
        assertTrue(down.intersect(made));

        ray away = new ray();
        away.make_ray(10, 20, 4, 0, 1, 0);
        assertFalse("a box behind the ray is no hit", away.intersect(made));
        assertTrue(away.intersect(9.2f, 20, 3.2f, 9.2f, -1, 3.2f, made));
        assertFalse("the segment stops short of the box", away.intersect(9.2f, 20, 3.2f, 9.2f, 4, 3.2f, made));
    }

    // An atlas sub-texture takes its rect from setTextureData and its coordinates from the size
    // of the whole texture, which the native side asks JNILibrary.getTexSize for.
    @Test
    public void atlasTextureMapsItsRectIntoTheWholeTexture() {
        int whole = 0x7f0200bd, sub = 0x7f070100;
        ResourceManager.instance.setTextureSize(whole, new Point2(512, 256));
        JNILibrary.setTextureData(new int[] { sub, whole, 128, 64, 32, 16, 0 });

        ITexture texture = TextureManager.getInstance().getTexture(sub);
        assertEquals(32, texture.getAltasWidth());
        assertEquals(0.25f, texture.getLeftCoord(), 0);
        assertEquals(0.3125f, texture.getBottomCoord(), 0);
        assertEquals(whole, texture.getTextureId());
        assertEquals(512, texture.getWholeTexture().getAltasWidth());
        Sprite2D sprite = new Sprite2D();
        sprite.setTexId(sub);
        sprite.setWidthConstrainProportion(64);
        assertEquals(32, sprite.getHeight(), 0);
    }

    // A SequentialSprite plays the frames that setAnimationData gives its resource, one per
    // change time, and stops on the last one when it does not loop (SequentialDelayEffect).
    @Test
    public void sequentialSpritePlaysTheFramesOfItsAnimation() {
        int whole = 0x7f0200be, strip = 0x7f070101;
        JNILibrary.setTextureData(new int[] { strip, whole, 0, 0, 256, 32, 0 });
        JNILibrary.setAnimationData(new int[] { strip, 4, 0 });
        SequentialSprite sprite = new SequentialSprite();
        sprite.setLoop(false);
        sprite.setChangeTime(0.1f);
        sprite.setTexId(strip);
        assertEquals(64, sprite.getTextureWidth());

        sprite.setCurrentFrame(0);
        sprite.render(0.25f);
        assertEquals(2, sprite.getCurrentFrame());
        assertFalse(sprite.isStopped());
        sprite.render(0.25f);
        assertEquals(3, sprite.getCurrentFrame());
        assertTrue(sprite.isStopped());
    }

    // Alliance connections walk along a bezier line by progress 0..1.
    @Test
    public void linePositionFollowsProgressAlongTheCurve() {
        Line line = new Line();
        line.initiate(16, 0, 0, 1);
        line.bezier(0, 0, 5, 10, 10, 0, 10);
        assertEquals(10, line.getSegmentCount());
        assertEquals(0, line.getPositionX(0), 1e-5);
        assertEquals(5, line.getPositionX(0.5f), 1e-5);
        assertEquals(5, line.getPositionY(0.5f), 1e-5);
        assertEquals(10, line.getPositionX(1), 1e-5);
    }
}
