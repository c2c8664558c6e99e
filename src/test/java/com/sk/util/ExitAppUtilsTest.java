/*
 * Checks, under Robolectric, that clearing the top of the shared ExitAppUtils stack finishes every
 * activity above the bottom one and keeps that one.
 */
package com.sk.util;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExitAppUtilsTest {

    // Going back to login keeps the first activity to start LoginActivity from, and closes the
    // rest.
    @Test
    public void clearTopActivitiesKeepsOnlyTheFirst() {
        Activity first = Robolectric.buildActivity(Activity.class).create().get();
        Activity second = Robolectric.buildActivity(Activity.class).create().get();
        Activity third = Robolectric.buildActivity(Activity.class).create().get();
        // getInstance hands back one shared stack, so whatever this test adds stays there for
        // later tests in the same process.
        ExitAppUtils stack = ExitAppUtils.getInstance();
        stack.addActivity(first);
        stack.addActivity(second);
        stack.addActivity(third);

        stack.clearTopActivities();

        assertSame(first, stack.getFristActivity());
        // The same activity at both ends shows that the two above it were taken off the stack.
        assertSame(first, stack.getLastActivity());
        assertFalse(first.isFinishing());
        assertTrue(second.isFinishing());
        assertTrue(third.isFinishing());
        // The kept activity is removed so the shared stack does not carry it into another test.
        stack.delActivity(first);
    }
}
