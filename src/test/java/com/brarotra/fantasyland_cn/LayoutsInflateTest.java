/*
 * Inflates every layout listed as a field of R.layout in a plain Robolectric activity and collects
 * each failure as the layout's name and the innermost cause of its exception. Only
 * RuntimeExceptions are caught, so a failing layout is recorded and the loop moves on; the test
 * then fails once with all of them listed.
 */
package com.brarotra.fantasyland_cn;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

import com.brarotra.framework.ui.UIUtility;

// Every layout in res inflates: tags name real classes, attributes parse, nesting is allowed.
@RunWith(RobolectricTestRunner.class)
public class LayoutsInflateTest {
    @Test
    public void everyLayoutInflates() throws Exception {
        // Views read dimensions through UIUtility, which MainActivity points at itself first.
        Activity context = Robolectric.buildActivity(Activity.class).setup().get();
        UIUtility.setActivity(context, false);
        LayoutInflater inflater = LayoutInflater.from(context);
        List<String> broken = new ArrayList<String>();
        // getFields lists R.layout's public fields, one int id per layout; field.getInt(null)
        // reads each static id.
        for (Field field : R.layout.class.getFields()) {
            // Its view class TiantiUserView and its only user TiantiView are out of the build (pom).
            if (field.getName().equals("tianti_view"))
                continue;
            try {
                // Into a parent, as <merge> roots need.
                inflater.inflate(field.getInt(null), new FrameLayout(context), true);
            } catch (RuntimeException e) {
                broken.add(field.getName() + ": " + rootCause(e));
            }
        }
        // The message is the whole list of broken layouts, so one run shows every failure
        // together.
        assertTrue(broken.toString(), broken.isEmpty());
    }

    /**
     * Follows the cause chain to its end; the check against e itself stops on an exception that
     * names itself as its cause.
     */
    private static String rootCause(Throwable e) {
        while (e.getCause() != null && e.getCause() != e)
            e = e.getCause();
        return e.toString();
    }
}
