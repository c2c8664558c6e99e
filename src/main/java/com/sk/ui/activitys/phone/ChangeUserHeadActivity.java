/*
 * Declares an activity that registers as a click listener and ignores every click.
 */
package com.sk.ui.activitys.phone;

import android.app.Activity;
import android.view.View;

public class ChangeUserHeadActivity extends Activity implements View.OnClickListener {
    @Override
    public void onClick(View v) {
    }
}
