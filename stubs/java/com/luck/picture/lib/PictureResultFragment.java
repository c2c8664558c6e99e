// Part of the PictureSelector 2.x stand-in (no registry serves the 2.x line). A window-less fragment
// that starts the system's picker or camera for the activity, copies what comes back into the
// picker's cache folder on a worker thread, and then, back on the main thread, hands the paths to
// the activity's onActivityResult under the caller's request code: RESULT_OK with the paths, or
// RESULT_CANCELED.
package com.luck.picture.lib;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.luck.picture.lib.tools.PictureFileUtils;

import java.util.ArrayList;
import java.util.List;

import standin.picker.PickedFiles;

public class PictureResultFragment extends Fragment {

    private static final String TAG = "PictureResultFragment";

    static void start(Activity activity, Intent intent, int requestCode, int maxSelectNum, Uri output) {
        Bundle args = new Bundle();
        args.putParcelable("intent", intent);
        args.putInt("requestCode", requestCode);
        args.putInt("maxSelectNum", maxSelectNum);
        args.putParcelable("output", output);
        PictureResultFragment fragment = new PictureResultFragment();
        fragment.setArguments(args);
        activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult((Intent) getArguments().getParcelable("intent"), 1);
        }
    }

    @Override
    public void onActivityResult(int code, int resultCode, Intent data) {
        final Activity activity = getActivity();
        final int requestCode = getArguments().getInt("requestCode");
        final int maxSelectNum = getArguments().getInt("maxSelectNum");
        final Uri output = getArguments().getParcelable("output");
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();

        if (resultCode != Activity.RESULT_OK) {
            if (output != null) {
                // The camera left nothing: drop the empty media entry made for it.
                activity.getContentResolver().delete(output, null, null);
            }
            PickedFiles.deliver(activity, requestCode, Activity.RESULT_CANCELED, new Intent());
            return;
        }
        final List<Uri> uris = new ArrayList<>();
        if (output != null) {
            uris.add(output);
        } else if (data != null && data.getClipData() != null) {
            ClipData clip = data.getClipData();
            for (int i = 0; i < clip.getItemCount() && uris.size() < maxSelectNum; i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data != null && data.getData() != null) {
            uris.add(data.getData());
        }
        final Context appContext = activity.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> paths = PickedFiles.copyToCache(appContext, uris, PictureFileUtils.CACHE_DIR, "media");
                final Intent result = new Intent();
                result.putStringArrayListExtra(PictureSelector.EXTRA_RESULT_SELECTION, paths);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PickedFiles.deliver(activity, requestCode, Activity.RESULT_OK, result);
                    }
                });
            }
        }).start();
    }
}
