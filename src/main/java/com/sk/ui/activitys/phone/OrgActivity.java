/*
 * Declares an activity with no members beyond the Activity base.
 */
package com.sk.ui.activitys.phone;

import android.app.Activity;

public class OrgActivity extends Activity {
}
