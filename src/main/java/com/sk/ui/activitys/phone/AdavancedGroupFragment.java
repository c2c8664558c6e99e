/*
 * Declares an empty support-library fragment with no layout or behaviour.
 */
package com.sk.ui.activitys.phone;

import android.support.v4.app.Fragment;

public class AdavancedGroupFragment extends Fragment {
	
}
