/*
 * Asks ShowHeroView listeners to open a hero view; with no argument the view type is None.
 */
package com.brarotra.fantasyland.events;

import com.brarotra.fantasyland.hero.HeroItemHelper;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventType;

public class ShowHeroViewEvent extends AbstractEvent
{
    private HeroItemHelper.HeroViewType viewType;
    public ShowHeroViewEvent()
    {
        super(EventType.ShowHeroView);
        this.viewType = HeroItemHelper.HeroViewType.None;
    }

    public ShowHeroViewEvent(HeroItemHelper.HeroViewType type)
    {
        super(EventType.ShowHeroView);
        this.viewType = type;
    }

    public HeroItemHelper.HeroViewType getViewType()
    {
        return viewType;
    }
}
