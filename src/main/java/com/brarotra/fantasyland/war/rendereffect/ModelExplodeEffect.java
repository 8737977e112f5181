/*
 * Breaks a Spine skeleton into loose sprite pieces: every attachment in its current pose is copied
 * to a separate sprite. Each piece is flung sideways and against gravity, spins, fades and falls
 * until it stops at the ground line. The constructor also starts two explosion effects at the
 * spawn point. render draws every piece each frame.
 */
package com.brarotra.fantasyland.war.rendereffect;

import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.fantasyland.war.rendereffect.spine.SpineEffectHelper;
import com.brarotra.framework.Skeleton.AbstractRenderable;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.spine.SpineBone;
import com.brarotra.framework.spine.SpineHelper;
import com.brarotra.framework.spine.SpineSkeleton;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.ndk.graphics.Sprite2D;

import javax.microedition.khronos.opengles.GL10;

public class ModelExplodeEffect extends AbstractRenderable {
    private Piece[] pieces;
    private float groundY;

    public ModelExplodeEffect(SpineSkeleton skeleton, float x, float y) {
        // Transforms and attachment matrices are updated before copying, so the pieces start
        // exactly where the model's parts are drawn in this pose.
        skeleton.updateTransform();
        SpineBone.AttachRenderItem[] attachItems = SpineHelper.getSkeletonRenderItems(skeleton);
        pieces = new Piece[attachItems.length];
        for (int i = 0; i < attachItems.length; ++i) {
            attachItems[i].updateMatrix();
            // Copies let the pieces move on their own without changing the skeleton's sprites.
            pieces[i] = new Piece(this.copySprite(attachItems[i].getSprite()));
        }

        // The spawn y acts as the floor; pieces with a larger y are held there.
        groundY = y;
        for (int i = 0; i < 2; ++i) {
            // Two explosion effects, each at a y jittered up to half a grid cell either way, with
            // 0 and then 0.2 as the third argument.
            SpineEffectHelper.startExplodeEffect(x, y + MathUtils.random(-0.5f * WarManager.GridSize, 0.5f * WarManager.GridSize),
                    i * 0.2f, 0.45f);
        }
    }

    /**
     * Only texture, mapping, size, position and angle are copied; colour is set on every frame by
     * Piece.
     */
    private Sprite2D copySprite(Sprite2D sprite) {
        Sprite2D result = new Sprite2D();
        result.setTexture(sprite.getTexture());
        result.setMappingType(sprite.getMappingType());
        result.setSize(sprite.getWidth(), sprite.getHeight());
        result.setPosition(sprite.getX(), sprite.getY(), sprite.getAngle());
        return result;
    }

    @Override
    public void render(GL10 gl, float elapsedTime) {
        for (Piece piece : pieces) {
            piece.render(elapsedTime);
        }
    }

    private class Piece {
        private Sprite2D sprite;
        private float x;
        private float y;
        private float angle;
        private float alpha;

        private float velocityX;
        private float velocityY;
        private float gravityY;
        private float velocityAngle;

        public Piece(Sprite2D sprite) {
            this.sprite = sprite;

            x = sprite.getX();
            y = sprite.getY();
            angle = sprite.getAngle();
            // Alpha falls by 2 per time unit. Starting at 4, it stays at 1 or more for the first
            // 1.5 and reaches 0 after 2.
            alpha = 4f;

            float random = MathUtils.random(0.1f, 0.2f);
            // Horizontal speed is 10–20% of the display width, left or right at random.
            velocityX = UIUtility.getDisplayWidth((MathUtils.randomBoolean() ? 1 : -1) * random);
            // Vertical speed is 20–50% of the display height against gravity, so pieces rise
            // before they fall.
            velocityY = UIUtility.getDisplayHeight(MathUtils.random(-0.5f, -0.2f));

            gravityY = UIUtility.getDisplayHeight(0.6f);
            velocityAngle = MathUtils.random(-4f * (float) Math.PI, 4f * (float) Math.PI);
        }

        public void render(float elapsedTime) {
            x += velocityX * elapsedTime;
            // Position uses the velocity from before this frame plus ½·g·t², and velocity is
            // updated only afterwards. Swapping the two would add gravity twice.
            y += velocityY * elapsedTime + gravityY * elapsedTime * elapsedTime * 0.5f;
            if (y >= groundY) {
                // velocityY is not reset, so a grounded piece keeps being pushed down and stays on
                // groundY.
                y = groundY;
            }

            velocityY += gravityY * elapsedTime;
            angle += velocityAngle * elapsedTime;
            // Keeps the angle wrapped to one turn so it does not keep growing.
            angle = MathUtils.constrain2Pi(angle);
            sprite.setPosition(x, y, angle);

            alpha -= 2f * elapsedTime;
            if (alpha < 0) {
                alpha = 0;
            }
            sprite.setColor(alpha);

            sprite.render(elapsedTime);
        }
    }
}
