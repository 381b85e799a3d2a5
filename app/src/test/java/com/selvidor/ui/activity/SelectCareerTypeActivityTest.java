/*
 * Checks the two-level career picker: a tap in the parent list fills the child list with that
 * parent's array, and a child tap enables done. Done then finishes with result code 10014 and an
 * intent carrying the positions as "parent,child" plus the chosen career text. The activity and
 * its views are built in field initializers, so JUnit's new instance per test gives each test a
 * fresh screen, and no server rule is needed.
 */
package com.selvidor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.selvidor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelectCareerTypeActivityTest {

    /**
     * Built and set up in a field initializer. The view fields below read from it, so it must be
     * declared first.
     */
    private final SelectCareerTypeActivity activity = Robolectric.buildActivity(SelectCareerTypeActivity.class).setup().get();
    private final ListView father = activity.findViewById(R.id.list_father);
    private final ListView child = activity.findViewById(R.id.list_child);
    private final View done = activity.findViewById(R.id.lin_done);

    @Test
    public void parentThenChildThenDoneReturnsTheCareer() {
        // Parent 1 with child 2 gives "1,2", and the career must be entry 2 of
        // career_type_culture, the array this parent is expected to show.
        father.performItemClick(null, 1, 1);
        child.performItemClick(null, 2, 2);
        done.performClick();

        assertTrue(activity.isFinishing());
        assertEquals(10014, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("1,2", result.getStringExtra("selectedPos"));
        assertEquals(activity.getResources().getStringArray(R.array.career_type_culture)[2], result.getStringExtra("selectedCareer"));
    }

    @Test
    public void doneWaitsForAChildOfTheCurrentParent() {
        assertFalse(done.isEnabled());
        // Parent 0 is expected to show career_type_tech, one child row per entry.
        father.performItemClick(null, 0, 0);
        assertEquals(activity.getResources().getStringArray(R.array.career_type_tech).length, child.getAdapter().getCount());
        child.performItemClick(null, 1, 1);
        assertTrue(done.isEnabled());

        // Another parent shows its own children and clears the child chosen under the first.
        father.performItemClick(null, 9, 9);
        assertFalse(done.isEnabled());
        // Parent 9's first child is the info_other string. Picking it enables done again, and the
        // result then reads "9,0".
        assertEquals(activity.getString(R.string.info_other), child.getAdapter().getItem(0));
        child.performItemClick(null, 0, 0);
        done.performClick();
        assertEquals("9,0", shadowOf(activity).getResultIntent().getStringExtra("selectedPos"));
    }
}
