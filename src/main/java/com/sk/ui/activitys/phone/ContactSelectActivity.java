/*
 * Declares an activity subclass that adds nothing to Activity's default behaviour.
 */
package com.sk.ui.activitys.phone;

import android.app.Activity;

public class ContactSelectActivity extends Activity {
}
