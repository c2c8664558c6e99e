/*
 * Declares a support fragment with no members beyond the Fragment base.
 */
package com.sk.ui.activitys.phone;

import android.support.v4.app.Fragment;

public class OrgFragment extends Fragment {
}
