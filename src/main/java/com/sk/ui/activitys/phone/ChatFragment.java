/*
 * Declares a support-library fragment that adds no members to Fragment.
 */
package com.sk.ui.activitys.phone;

import android.support.v4.app.Fragment;

public class ChatFragment extends Fragment {
}
