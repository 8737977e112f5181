/*
 * A control for picking a daily time window of a fixed number of hours. The left and right arrows
 * move the window's start by a step, wrapping around midnight. The start is kept as minutes after
 * midnight, in the range 0 to 1439. Each change redraws a 12-hour label such as "10:30PM -
 * 02:30AM" and notifies the listener. initiate(int, int, listener) must be called before the
 * arrows respond. getDurationEnd and isInZone handle windows that cross midnight.
 */
package com.brarotra.fantasyland.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

public class DurationChooser extends LinearLayout
{
    public interface DurationChangeListener
    {
        void onChanged(int durationStartMinutes);
    }

    private View leftView;
    private View rightView;
    private TextView titleView;
    /**
     * Minutes after midnight; setStartMinutes keeps it in the range 0 to 1439.
     */
    private int durationStartMinutes;
    private int durationHours;
    /**
     * The step in minutes that each arrow press moves the start. Only positive values are
     * accepted.
     */
    private int offsetMinutes = 30;
    private DurationChangeListener onDurationChanged;
    
    private TextView peaceZoneText;

    public DurationChooser(Context context)
    {
        super(context);
        initiate(context);
    }

    public DurationChooser(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initiate(context);
    }

    private void initiate(Context context)
    {
        setOrientation(VERTICAL);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.duration_chooser, this);
        titleView = (TextView)findViewById(R.id.title_label);
        peaceZoneText = (TextView) findViewById(R.id.zone_text);
        leftView = findViewById(R.id.left_arrow);
        rightView = findViewById(R.id.right_arrow);
    }
    
    public void setTitle(CharSequence title)
    {
        titleView.setText(title);
    }
    
    public void setTitleColorResId(int resid)
    {
        titleView.setTextColor(UIUtility.getColor(resid));
    }

    /**
     * The listener is stored after the first setStartMinutes call, so setting the initial value
     * does not notify it. Later arrow presses and setStartMinutes calls do.
     */
    public void initiate(int durationStartMinutes, int durationHours, DurationChangeListener onDurationChanged)
    {
        leftView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v)
            {
                setStartMinutes(DurationChooser.this.durationStartMinutes - offsetMinutes);
            }
        });

        rightView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v)
            {
                setStartMinutes(DurationChooser.this.durationStartMinutes + offsetMinutes);
            }
        });

        this.durationHours = durationHours;
        setStartMinutes(durationStartMinutes);
        this.onDurationChanged = onDurationChanged;
    }
    
    public void hideArrows()
    {
        leftView.setVisibility(GONE);
        rightView.setVisibility(GONE);
    }

    public int getDurationStart()
    {
        return durationStartMinutes;
    }

    /**
     * Wraps past midnight once. For example, a start of 1320 (10:00 PM) with 4 hours gives 1560,
     * which becomes 120 (2:00 AM).
     */
    public int getDurationEnd()
    {
        int minutes = durationStartMinutes + durationHours * 60;
        if (minutes >= 24 * 60)
            minutes -= 24 * 60;
        return minutes;
    }

    /**
     * Wraps by at most one day, which covers a single step past either end. For example, -30
     * becomes 1410 and 1440 becomes 0.
     */
    public void setStartMinutes(int minutes)
    {
        if (minutes < 0)
            minutes += 24 * 60;
        else if (minutes >= 24 * 60)
            minutes -= 24 * 60;

        durationStartMinutes = minutes;

        int hour = minutes / 60;
        int min = minutes % 60;
        // The end hour can go past 23, for example 23 plus 2 gives 25. appendHour reduces it to 1.
        // The end label reuses the start's minutes.
        int end = hour + durationHours;

        StringBuilder sb = new StringBuilder();
        appendHour(sb, hour, min);
        sb.append(" - ");
        appendHour(sb, end, min);

        peaceZoneText.setText(sb.toString());
        
        if (onDurationChanged != null)
            onDurationChanged.onChanged(durationStartMinutes);
    }
    
    /**
     * When the window does not cross midnight, a minute is inside if it falls in [start, end).
     * When it wraps, a minute is inside if it is at or after the start, or before the end. For
     * example, with start 1320 and end 120, the values 1400 and 60 are inside, but 600 is not.
     */
    public boolean isInZone(int minutes)
    {
        int durationEnd = getDurationEnd();
        if (durationStartMinutes < durationEnd)
            return minutes >=  durationStartMinutes && minutes < durationEnd;
        else
            return minutes >=  durationStartMinutes || minutes < durationEnd;
    }

    public void setOffsetMinutes(int value)
    {
        if (value > 0)
            offsetMinutes = value;
    }
    
    public int getOffsetMinutes()
    {
        return offsetMinutes;
    }

    /**
     * Pads values below 10 with a leading zero, so 5 becomes "05".
     */
    private void appendTime(StringBuilder sb, int time)
    {
        if (time < 10)
            sb.append(0);
        sb.append(time);
    }

    private void appendHour(StringBuilder sb, int hour, int minutes)
    {
        while (hour >= 24)
            hour -= 24;

        // Hours before noon, and exactly 12:00, get the AM string. For example, 12:30 shows as
        // "12:30" with PM, 13:15 shows as "01:15" with PM, and midnight shows as "00:00" with AM.
        boolean AM = hour < 12 || (hour == 12 && minutes == 0);
        appendTime(sb, hour > 12 ? hour - 12 : hour);

        sb.append(':');
        appendTime(sb, minutes);
        sb.append(AM ? UIUtility.getString(R.string.am) : UIUtility.getString(R.string.pm));
    }
}
