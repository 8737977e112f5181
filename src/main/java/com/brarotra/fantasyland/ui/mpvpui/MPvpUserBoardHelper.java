/*
 * Layout constants computed once from display size when the class loads. Most are expressed as
 * fractions of the row board size. Getters that take isLeft return the stored value for the left
 * side and its negation for the right, except the layer X positions, which are absolute screen
 * fractions.
 */
package com.brarotra.fantasyland.ui.mpvpui;

import com.brarotra.framework.ui.UIUtility;

public class MPvpUserBoardHelper
{
    public static final float BoardWidth = UIUtility.getDisplayWidth(0.45f);
    public static final float BoardHeight = UIUtility.getDisplayHeight(0.15f);
    /**
     * Rows are spaced 1.01 BoardHeight apart, leaving a gap of 1% of the height between boards.
     */
    public static final float BoardMargin = BoardHeight * 1.01f;
    private static final float BoardOffsetX = UIUtility.getDisplayWidth(0.015f);

    public static final float AvatarHeight = BoardHeight * 0.8f;
    public static final float NumberHeight = BoardHeight * 0.25f;
    public static final float VSIconWidth = BoardWidth * 0.3f;
    public static final float VSIconX = -UIUtility.getDisplayWidth(0.25f);
    public static final float FlagWidth = BoardWidth * 0.25f;

    public static final float FontWidth = BoardWidth * 0.2f;
    public static final float FontHeight = BoardHeight * 0.2f;
    private static final float Head_X = -BoardWidth * 0.4f;
    private static final float Name_X = -BoardWidth * 0.24f;
    public static final float Name_Y = -BoardHeight * 0.2f;
    public static final float AlliName_Y = BoardHeight * 0.2f;
    /**
     * X positions for two heroes at index 0 and 1. A lone hero uses Model_SingleX instead.
     */
    private static final float[] Model_X = new float[] { -BoardWidth * 0.05f, BoardWidth * 0.15f };
    private static final float Model_SingleX = BoardWidth * 0.05f;
    private static final float Score_X = BoardWidth * 0.335f;
    private static final float Flag_X = BoardWidth * 0.4f;
    /**
     * Half the display height below the side board's vertical centre, which is the screen's bottom
     * edge, raised by 0.45 FlagWidth.
     */
    private static final float Flag_Y = -UIUtility.getDisplayHeight(0.5f) + FlagWidth * 0.45f;

    /**
     * Five row offsets centred on zero, with index 2 in the middle. Any index outside 0..4 throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final float[] InfoItemLayOffsetY =
    {
        -2 * BoardMargin,
        -BoardMargin,
        0,
        BoardMargin,
        2 * BoardMargin
    };

    public static float getBoardOffsetX(boolean isLeft) {
        return isLeft ? -BoardOffsetX : BoardOffsetX;
    }

    public static float getHeadX(boolean isLeft) {
        return isLeft ? Head_X : -Head_X;
    }

    public static float getTextX(boolean isLeft) {
        return isLeft ? Name_X : -Name_X;
    }

    public static float getModelX(int index, boolean isLeft) {
        return isLeft ? Model_X[index] : -Model_X[index];
    }

    public static float getModelSingleX(boolean isLeft) {
        return isLeft ? Model_SingleX : -Model_SingleX;
    }

    public static float getScoreX(boolean isLeft) {
        return isLeft ? Score_X : -Score_X;
    }

    public static float getInfoItemLayerY(int index) {
        return InfoItemLayOffsetY[index];
    }

    /**
     * Resting centres sit at a quarter and three quarters of display width.
     */
    public static float getBoardLayerX(boolean isLeft) {
        return isLeft ? UIUtility.getDisplayWidth(0.25f) : UIUtility.getDisplayWidth(0.75f);
    }

    public static float getBoardLayerMoveEndX(boolean isLeft) {
        // Each end point lies 0.55 display width beyond its resting centre: 0.25 to -0.3 on the
        // left, and 0.75 to 1.3 on the right.
        return isLeft ? UIUtility.getDisplayWidth(-0.3f) : UIUtility.getDisplayWidth(1.3f);
    }

    public static float getFlagX(boolean isLeft) {
        return isLeft ? Flag_X : -Flag_X;
    }

    public static float getFlagY() {
        return Flag_Y;
    }
}
