/*
 * Plays a keyframed animation on a SkinnedModel2D by writing blended JointFrame poses into the
 * model's joints and then refreshing its image nodes. The caller starts it with play,
 * playInProcess or a fade call, then calls update once per tick. Each update applies the pose for
 * the current time and then advances that time. A fade blends from a cached fade frame and can
 * move the model's orientation as it goes. Playback finds the pair of keyframes around the current
 * time and interpolates between them.
 */
package com.brarotra.framework.graphics.skinned2d;

import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.math.Vector2;
import com.brarotra.framework.math.Vector3;

/**
 * Drives one Animation's keyframes onto the model's joints, with an optional fade-in from a
 * captured pose before playback starts at frames[0], or at the last frame in reverse.
 */
public class AnimationPlayer
{
    /**
     * Fading blends toward the start keyframe, Playing walks the timeline, and Stopped holds one
     * frame and makes update return false.
     */
    private enum Status
    {
        Fading,
        Playing,
        Stopped,
    }

    private final SkinnedModel2D model;
    private final JointFrame[] frames;
    private final float duration;
    /**
     * Timeline position in the units passed to update; while Fading it instead counts time since
     * the fade began.
     */
    private float accumulatedTime;

    private Status status = Status.Stopped;
    private boolean isLoop, isRevert;
    /**
     * True only for fades that also move the model's orientation; fadePlay(float) clears it.
     */
    private boolean oriChanging;
    private float fadeTime;
    private int nextIndex, previousIndex;

    private Vector2 fadeStartOri = new Vector2(); 
    private Vector2 fadeEndOri = new Vector2();
    private float fadeStartOriAngle, fadeEndOriAngle;
    private JointFrame fadeFrame;

    public AnimationPlayer(Animation animation)
    {
        model = animation.getModel();
        duration = animation.getDuration();
        frames = animation.getFrames();
    }

    public void setLoop(boolean isLoop)
    {
        this.isLoop = isLoop;
    }

    public boolean isLoop()
    {
        return isLoop;
    }

    public void setRevert(boolean isRevert)
    {
        this.isRevert = isRevert;
    }

    public boolean isRevert()
    {
        return isRevert;
    }

    public JointFrame[] getFrames()
    {
        return frames;
    }

    public float getDuration()
    {
        return duration;
    }

    public void play()
    {
        setPlaying(0, Status.Playing);
    }

    /**
     * The time is reset to 0, or to duration in reverse. The pose is not touched until the next
     * update, which redraws frames[previousIndex].
     */
    public void stop()
    {
        setPlaying(0, Status.Stopped);
    }

    /**
     * Example: duration 2 and process 0.25 give time 0.5 forward or 1.5 in reverse. play() has
     * already applied the start pose, so the pose at this time appears on the next update.
     */
    public void playInProcess(float process)
    {
        play();
        if (process > 1.0f)
            process = 1.0f;
        else if (process < 0.0f)
            process = 0.0f;
        if (isRevert)
            accumulatedTime = duration * (1 - process);
        else
            accumulatedTime = duration * process;
    }

    public boolean isStop()
    {
        return status == Status.Stopped;
    }

    private void setPlaying(float fadeTime, Status status)
    {
        this.fadeTime = fadeTime;
        // Reverse playback starts at the end of the timeline and counts down toward 0; a fade
        // always counts up from 0.
        accumulatedTime = isRevert && status != Status.Fading ? duration : 0;
        this.status = status;

        if (!status.equals(Status.Stopped))
            update(0);
    }

    /**
     * The end orientation comes from posing frames[0] and placing the model from the tip, either
     * directly or relative to a refreshed tipNode. The start orientation is read only after
     * castFadeFrame receives the node positions recorded before that posing.
     */
    public void recordFadePlay(ImageNode tipNode, float tipX, float tipY, float tipAngle, float fadeTime)
    {
        Vector3[] nodesPositions = model.recordNodesPosition();

        // Get fade start and end orientation
        frames[0].play(model.joints);
        if (tipNode == null)
            model.setOri(tipX, tipY, tipAngle, false);
        else
        {
            tipNode.update();
            model.setPosition(tipNode, tipX, tipY, tipAngle, false);
        }
        fadeEndOri.set(model.getOri());
        fadeEndOriAngle = model.getOriAngle();

        // Set fade frame
        model.castFadeFrame(getFadeFrame(), nodesPositions);

        fadeStartOri.set(model.getOri());
        fadeStartOriAngle = model.getOriAngle();
        oriChanging = true;
        setPlaying(fadeTime, Status.Fading);
    }

    /**
     * Moves the orientation in a straight line from the model's current one to the given one while
     * the pose fades.
     */
    public void fadePlay(float fadeEndOriX, float fadeEndOriY, float fadeEndOriAngle, float fadeTime)
    {
        fadeStartOri.set(model.getOri());
        fadeStartOriAngle = model.getOriAngle();
        fadeEndOri.set(fadeEndOriX, fadeEndOriY);
        this.fadeEndOriAngle = fadeEndOriAngle;
        oriChanging = true;
        model.castFadeFrame(getFadeFrame(), null);
        setPlaying(fadeTime, Status.Fading);
    }

    public void fadePlay(float fadeTime)
    {
        oriChanging = false;
        model.castFadeFrame(getFadeFrame(), null);
        setPlaying(fadeTime, Status.Fading);
    }

    public boolean isFadingFinished()
    {
        return !status.equals(Status.Fading);
    }

    /**
     * Fraction played, 0 at the start and 1 at the end in either direction; e.g. duration 2 and
     * time 0.5 give 0.25 forward or 0.75 in reverse.
     */
    public float getProcess()
    {
        return isRevert ? 1 - (accumulatedTime / duration) : accumulatedTime / duration;
    }

    /**
     * The pose for the time before this step is applied first and only then does time advance, so
     * the shown frame trails the clock by one step. Returns false only when the player is stopped
     * on entry.
     */
    public boolean update(float elapsedTime)
    {
        boolean result = true;
        switch (status)
        {
            case Fading:
                playCurrent();
                accumulatedTime += elapsedTime;
                // Leftover fade time carries into playback, e.g. fadeTime 0.3 and accumulated 0.35
                // starts Playing at 0.05, or at duration - 0.05 in reverse.
                if (accumulatedTime >= fadeTime)
                {
                    status = Status.Playing;
                    accumulatedTime = isRevert ? duration - (accumulatedTime - fadeTime) : accumulatedTime - fadeTime;
                }
                break;
            case Playing:
                // Linear search for the first keyframe at or after the current time; it relies on
                // frames being in ascending time order.
                nextIndex = 0;
                while (nextIndex < frames.length)
                {
                    if (frames[nextIndex].time >= accumulatedTime)
                        break;
                    ++nextIndex;
                }

                // Past the last keyframe, or at or before the first, both indices name one frame,
                // which playCurrent shows without blending.
                if (nextIndex >= frames.length)
                {
                    previousIndex = nextIndex = frames.length - 1;
                }
                else if (nextIndex == 0)
                {
                    previousIndex = nextIndex;
                }
                else
                {
                    previousIndex = nextIndex - 1;
                }
                playCurrent();

                accumulatedTime += isRevert ? -elapsedTime : elapsedTime;
                // Looping wraps by one duration, e.g. duration 1, time 0.95 and step 0.1 give
                // 0.05; otherwise time is clamped to the end and status becomes Stopped.
                if (isRevert)
                {
                    if (accumulatedTime <= 0)
                    {
                        if (isLoop)
                            accumulatedTime += duration;
                        else
                        {
                            accumulatedTime = 0;
                            status = Status.Stopped;
                        }
                    }
                }
                else
                {
                    if (accumulatedTime >= duration)
                    {
                        if (isLoop)
                            accumulatedTime -= duration;
                        else
                        {
                            accumulatedTime = duration;
                            status = Status.Stopped;
                        }
                    }
                }

                break;
            case Stopped:
                playCurrent();
                result = false;
                break;
            default:
                result = false;
                break;
        }

        return result;
    }

    public void playCurrent()
    {
        switch (status)
        {
            case Fading:
                // 0 at fade start and 1 at its end; a fadeTime of 0 gives 1 at once.
                float weight = fadeTime > 0 ? accumulatedTime / fadeTime : 1f;
                if (oriChanging)
                {
                    // constrainPi keeps the angle change on the short way round before it is
                    // scaled by the weight.
                    float oriAngle = fadeStartOriAngle + MathUtils.constrainPi(fadeEndOriAngle - fadeStartOriAngle) * weight;
                    float oriX = fadeStartOri.X + (fadeEndOri.X - fadeStartOri.X) * weight;
                    float oriY = fadeStartOri.Y + (fadeEndOri.Y - fadeStartOri.Y) * weight;
                    model.setOri(oriX, oriY, oriAngle, false);
                }

                // Fades end on frames[0], because Playing restarts from time 0, or on the last
                // frame in reverse, because Playing then restarts from duration.
                JointFrame.playFrame(getFadeFrame(), frames[isRevert ? frames.length - 1 : 0], weight, model.joints);
                break;
            case Playing:
                // Example: keyframes at 0.5 and 1.0 with time 0.7 give weight 0.2 / 0.5 = 0.4
                // toward the later frame.
                if (previousIndex == nextIndex)
                {
                    frames[previousIndex].play(model.joints);
                    break;
                }

                final JointFrame firstFrame = frames[previousIndex];
                final JointFrame secondFrame = frames[nextIndex];
                final float firstPart = accumulatedTime - firstFrame.time;
                final float secondPart = secondFrame.time - accumulatedTime;
                weight = firstPart / (firstPart + secondPart);
                JointFrame.playFrame(firstFrame, secondFrame, weight, model.joints);
                break;
            case Stopped:
                // Before any Playing update previousIndex is 0, so this shows frames[0].
                frames[previousIndex].play(model.joints);
            default:
                break;
        }
        model.updateImageNodes();
    }

    /**
     * Created on first use and reused by every later fade, so each fade overwrites the previous
     * fade frame.
     */
    private JointFrame getFadeFrame()
    {
        if (fadeFrame == null)
            fadeFrame = model.createJointFrame();
        return fadeFrame;
    }
}
