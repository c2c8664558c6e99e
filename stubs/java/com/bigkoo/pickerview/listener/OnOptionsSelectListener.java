// Stand-in for Android-PickerView's com.bigkoo.pickerview.listener.OnOptionsSelectListener (no
// registry serves Android-PickerView): gets the chosen option's index (and of the second and third
// column, 0 when there is none) and the button that confirmed.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
