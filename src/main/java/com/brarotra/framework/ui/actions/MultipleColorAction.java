/*
 * Tweens the bound UI's color through a series of key colors. Step i takes times[i] and blends
 * colors[i] into colors[i + 1].
 */
package com.brarotra.framework.ui.actions;

public class MultipleColorAction extends MutipleAction
{
    private float[][] colors;
    private float[] startColor;
    private float[] targetColor;

    public void initiate(float[] values, float[] times)
    {
        initiate(values, times, null);
    }

    /**
     * Each value becomes a color with all four channels equal to it.
     */
    public void initiate(float[] values, float[] times, StepFinishedCallback onMoveStepFinished)
    {
        initiate(alphaToColor(values), times, onMoveStepFinished);
    }

    public void initiate(float[][] colors, float[] times)
    {
        initiate(colors, times, null);
    }

    public void initiate(float[][] colors, float[] times, StepFinishedCallback onMoveStepFinished)
    {
        this.colors = colors;
        super.initiate(times, onMoveStepFinished);
    }

    /**
     * Example: [0, 1] becomes {0,0,0,0} and {1,1,1,1}.
     */
    private float[][] alphaToColor(float[] alphas)
    {
        float[][] colors = new float[alphas.length][];
        for(int i = 0; i < colors.length; i++)
        {
            float[] color = new float[4];
            for(int j = 0; j < color.length; j++)
                color[j] = alphas[i];
            colors[i] = color;
        }
        return colors;
    }

    @Override
    public void prepareStep(int step)
    {
        super.prepareStep(step);
        startColor = colors[step];
        // Step step + 1 is read here, so colors needs one more entry than times. Three steps need
        // four colors.
        targetColor = colors[step + 1];
    }

    @Override
    protected void action(float time)
    {
        // The color is applied before super.action. The frame that reaches 100% therefore lands
        // exactly on the target before the next step is loaded.
        bindingUI.setColor(startColor[0] + (targetColor[0] - startColor[0]) * time, startColor[1] + (targetColor[1] - startColor[1]) * time,
                startColor[2] + (targetColor[2] - startColor[2]) * time, startColor[3] + (targetColor[3] - startColor[3]) * time);
        super.action(time);
    }

}
