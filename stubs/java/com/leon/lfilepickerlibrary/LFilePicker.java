// Stand-in for LFilePicker's com.leon.lfilepickerlibrary.LFilePicker (no registry serves it). start()
// opens the system's document picker (several files allowed) for the activity. A window-less
// fragment takes the answer, copies the picked files into cache/lfilepicker (one sub-folder per
// pick, on a worker thread), keeps those within the size bound and hands their paths to the
// activity's onActivityResult under the request code, as the "paths" string list with RESULT_OK,
// or RESULT_CANCELED. The system picker cannot be opened at a folder path, so the start path is
// not used.
package com.leon.lfilepickerlibrary;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.picker.PickedFiles;

public class LFilePicker {

    private Activity mActivity;
    private int mRequestCode;
    private String mStartPath;
    private boolean mIsGreater = true;
    /** Size bound in bytes; 0 means any size. */
    private long mFileSize = 0;

    public LFilePicker withActivity(Activity activity) {
        mActivity = activity;
        return this;
    }

    public LFilePicker withRequestCode(int requestCode) {
        mRequestCode = requestCode;
        return this;
    }

    public LFilePicker withStartPath(String startPath) {
        mStartPath = startPath;
        return this;
    }

    /** true keeps files larger than the file size, false those no larger. */
    public LFilePicker withIsGreater(boolean isGreater) {
        mIsGreater = isGreater;
        return this;
    }

    public LFilePicker withFileSize(long fileSize) {
        mFileSize = fileSize;
        return this;
    }

    public void start() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        Bundle args = new Bundle();
        args.putParcelable("intent", intent);
        args.putInt("requestCode", mRequestCode);
        args.putBoolean("isGreater", mIsGreater);
        args.putLong("fileSize", mFileSize);
        ResultFragment fragment = new ResultFragment();
        fragment.setArguments(args);
        mActivity.getFragmentManager().beginTransaction().add(fragment, "LFilePicker").commitAllowingStateLoss();
    }

    public static class ResultFragment extends Fragment {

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
            final boolean isGreater = getArguments().getBoolean("isGreater");
            final long fileSize = getArguments().getLong("fileSize");
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();

            if (resultCode != Activity.RESULT_OK || data == null) {
                PickedFiles.deliver(activity, requestCode, Activity.RESULT_CANCELED, new Intent());
                return;
            }
            final List<Uri> uris = new ArrayList<>();
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            final Context appContext = activity.getApplicationContext();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ArrayList<String> paths = new ArrayList<>();
                    for (String path : PickedFiles.copyToCache(appContext, uris, "lfilepicker", "file")) {
                        long length = new File(path).length();
                        if (fileSize == 0 || (isGreater ? length > fileSize : length <= fileSize)) {
                            paths.add(path);
                        } else {
                            new File(path).delete();
                        }
                    }
                    final Intent result = new Intent();
                    result.putStringArrayListExtra("paths", paths);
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
}
