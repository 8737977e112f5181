/*
 * Tracks the client's view of a sea war event: its phase, whether the player has signed up, and
 * when the current phase ends as an absolute clock time.
 */
package com.brarotra.fantasyland.data.sea;

public class SeaWarActivityData
{
    public enum SeaWarState
    {
        Idle,
        Signing,
        Grouping,
        Ready,
        Fighting,
    }

    private SeaWarState state = SeaWarState.Idle;
    
    private boolean signed = false;
    
    private long endTime = 0;
    
    /**
     * Maps the numeric phase codes 1 to 4 onto Signing, Grouping, Ready and Fighting; any other
     * code, 0 included, falls back to Idle.
     */
    public void setState(int state)
    {
        switch (state)
        {
            case 1:
                this.state = SeaWarState.Signing;
                break;
                
            case 2:
                this.state = SeaWarState.Grouping;
                break;
                
            case 3:
                this.state = SeaWarState.Ready;
                break;
                
            case 4:
                this.state = SeaWarState.Fighting;
                break;

            default:
                this.state = SeaWarState.Idle;
                break;
        }
    }
    
    public SeaWarState getState()
    {
        return state;
    }
    
    public void setSignedState(boolean isSigned)
    {
        signed = isSigned;
    }
    
    public boolean isSigned()
    {
        return signed;
    }
    
    public void setTimeLeft(long timeLeft)
    {
        // The remaining time is added to the millisecond clock and stored as an end time, so
        // getTimeLeft keeps counting down and turns negative once that end has passed.
        endTime = System.currentTimeMillis() + timeLeft;
    }
    
    public long getEndTime()
    {
        return endTime;
    }
    
    public long getTimeLeft()
    {
        return endTime - System.currentTimeMillis();
    }
}
