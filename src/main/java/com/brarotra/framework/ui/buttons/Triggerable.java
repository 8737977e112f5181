/*
 * The contract for hit-testable UI elements that can be activated, move through fade-in, ready,
 * fade-out and unready states, and be triggered, with triggering and function callbacks.
 */
package com.brarotra.framework.ui.buttons;

import com.brarotra.framework.ui.Callback;

public interface Triggerable extends Hittestable
{
    public boolean isActive();
    public void setActive(boolean isActive);
    public boolean isReadyToTrigger();
    public boolean isFadeIn();
    public boolean isFadeOut();
    public boolean isReady();
    public void setReady();
    public boolean isUnready();
    public void setUnready();
    public void fadeIn();
    public void fadeOut();
    public void trigger();
    public void setTriggeringCallback(Callback triggeringCallback); 
    public void setFunctionCallback(Callback functionCallback);
}
