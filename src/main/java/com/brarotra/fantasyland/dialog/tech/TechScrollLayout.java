/*
 * Base for tech tables: subclasses add their rows in initiate and fill them in setData, with rows
 * kept in a map keyed by tech type.
 */
package com.brarotra.fantasyland.dialog.tech;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TableLayout;

import com.brarotra.fantasyland.battle.armys.TechInfo;
import com.brarotra.fantasyland.items.GlobalType;

import java.util.HashMap;
import java.util.Map;

public abstract class TechScrollLayout extends TableLayout
{
    protected Map<GlobalType, TechDataRowItem> techItems = new HashMap<GlobalType, TechDataRowItem>();

    /**
     * initiate is called from both constructors, which works because techItems is initialised
     * before the constructor body runs; a field declared in a subclass would still be unset at
     * that point.
     */
    public TechScrollLayout(Context context)
    {
        super(context);
        initiate(context);
    }

    public TechScrollLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initiate(context);
    }

    protected void addTechItem(GlobalType techType)
    {
        TechDataRowItem techItem = new TechDataRowItem(getContext(), techType);
        addView(techItem);
        techItems.put(techType, techItem);
    }

    protected abstract void initiate(Context context);

    public abstract void setData(TechInfo techInfo);
}
