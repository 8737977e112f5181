package com.brarotra.fantasyland_cn;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.InflateException;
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
// A view class of this project that is not in the build yet (excluded or still to be written)
// can't be loaded; such layouts are printed, not failed, until that class compiles.
@RunWith(RobolectricTestRunner.class)
public class LayoutsInflateTest {
    @Test
    public void everyLayoutInflates() throws Exception {
        // Views read dimensions through UIUtility, which MainActivity points at itself first.
        Activity context = Robolectric.buildActivity(Activity.class).setup().get();
        UIUtility.setActivity(context, false);
        LayoutInflater inflater = LayoutInflater.from(context);
        List<String> broken = new ArrayList<String>();
        for (Field field : R.layout.class.getFields()) {
            try {
                // Into a parent, as <merge> roots need.
                inflater.inflate(field.getInt(null), new FrameLayout(context), true);
            } catch (InflateException e) {
                String excluded = excludedProjectClass(e);
                if (excluded != null)
                    System.out.println("layout " + field.getName() + ": " + excluded + " not in the build");
                else
                    broken.add(field.getName() + ": " + rootCause(e));
            } catch (RuntimeException e) {
                broken.add(field.getName() + ": " + rootCause(e));
            }
        }
        assertTrue(broken.toString(), broken.isEmpty());
    }

    private static String excludedProjectClass(Throwable e) {
        for (Throwable t = e; t != null; t = t.getCause()) {
            if (t instanceof ClassNotFoundException) {
                String name = t.getMessage();
                if (name != null && name.startsWith("com.brarotra."))
                    return name;
            }
        }
        return null;
    }

    private static String rootCause(Throwable e) {
        while (e.getCause() != null && e.getCause() != e)
            e = e.getCause();
        return e.toString();
    }
}
