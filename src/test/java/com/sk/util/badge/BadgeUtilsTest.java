/*
 * Follows a module's mark through three rounds: a badge stored for child 12 shows it, storing 0
 * for 12 hides it, and removeAll hides it again after a badge is stored for 11.
 */
package com.sk.util.badge;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BadgeUtilsTest {

    // A pushed record for one cell BU marks its module; opening the cell BU (0) or a new login
    // (removeAll) takes the mark away.
    @Test
    public void moduleShowsTheMarkOfAnyChildUntilItIsCleared() {
        Context ctx = RuntimeEnvironment.getApplication();
        ImageView hint = new ImageView(ctx);
        // The child list that SetBadgeCount reads when its fifth argument is true.
        ArrayList<Integer> children = new ArrayList<>(Arrays.asList(11, 12));

        ShareBadgeUtil.setCellBuBadge(ctx, "12", 1);
        BadgeUtils.SetBadgeCount(ctx, 5, hint, 2, true, children, false);
        assertEquals(View.VISIBLE, hint.getVisibility());
        // Asked for 11 alone, with no child list, the same view is hidden, since only 12 has a
        // badge stored.
        BadgeUtils.SetBadgeCount(ctx, 11, hint, 2, false, null, false);
        assertEquals(View.GONE, hint.getVisibility());

        // Storing 0 for 12 leaves no child marked, so the module's check hides the view.
        ShareBadgeUtil.setCellBuBadge(ctx, "12", 0);
        BadgeUtils.SetBadgeCount(ctx, 5, hint, 2, true, children, false);
        assertEquals(View.GONE, hint.getVisibility());

        ShareBadgeUtil.setCellBuBadge(ctx, "11", 1);
        // removeAll drops the badge just stored for 11, so neither child is marked.
        ShareBadgeUtil.removeAll(ctx);
        BadgeUtils.SetBadgeCount(ctx, 5, hint, 2, true, children, false);
        assertEquals(View.GONE, hint.getVisibility());
    }
}
