package com.brarotra.ndk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brarotra.ndk.graphics.Camera3D;
import com.brarotra.ndk.graphics.GridTexture;
import com.brarotra.ndk.graphics.Line;
import com.brarotra.ndk.graphics.OESSprite;
import com.brarotra.ndk.graphics.Texture;
import com.brarotra.ndk.graphics.aabox;
import com.brarotra.ndk.graphics.ray;
import com.brarotra.ndk.mesh.Mesh;

import java.util.UUID;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

    // A SequentialSprite's frame is one grid of its GridTexture.
    @Test
    public void gridTextureSplitsItsRectIntoFrames() {
        Texture strip = new Texture(0x7f020001);
        strip.setAltasTexCoords(0, 64, 256, 32);
        GridTexture frames = new GridTexture(strip, 4);
        assertEquals(64, frames.getGridWidth());
        assertEquals(32, frames.getGridHeight());
        assertEquals(64, frames.getAltasTop());
        assertEquals(0x7f020001, frames.getTextureId());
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
