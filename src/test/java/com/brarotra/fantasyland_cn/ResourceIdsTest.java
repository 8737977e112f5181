/*
 * Checks that the resource table built for the app keeps fixed numeric ids. The generated R
 * constant for altas0, and names and types looked up from raw ids, must match what is expected, so
 * a rebuild that renumbers resources fails here.
 */
package com.brarotra.fantasyland_cn;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The resource apk that aapt builds keeps the ids that the first commit's R and TT give.
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {
    @Test
    public void pinnedIdsResolveToTheirNames() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // The constant and the reverse lookup of the same id are both checked, so either a stale R
        // or a renumbered table fails.
        assertEquals(0x7f070000, R.array.altas0);
        assertEquals("altas0", res.getResourceEntryName(0x7f070000));
        assertEquals("ui_anim", res.getResourceEntryName(0x7f040014));
        assertEquals("drawable", res.getResourceTypeName(0x7f0200bd));
        // The first attribute of the MyState styleable must be state_checked.
        assertEquals("state_checked", res.getResourceEntryName(R.styleable.MyState[0]));
    }
}
