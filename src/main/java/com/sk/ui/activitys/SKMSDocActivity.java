/*
 * Shows a document in an embedded TbsReaderView that fills the layout. The file path and a temp
 * directory come from the intent. The temp directory is created if it is absent, the reader is
 * pre-opened with the file's extension, and the file is opened only if that pre-open succeeds. The
 * reader is stopped when the activity is destroyed.
 */
package com.sk.ui.activitys;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.sk.cfw.selsaria.R;
import com.sk.util.SKLogger;
import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;

public class SKMSDocActivity extends AppCompatActivity implements TbsReaderView.ReaderCallback {

    private TbsReaderView mTbsReaderView;
    private String filePath;
    private String tempPath;
    private RelativeLayout mRelativeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skmsdoc);

        // Passing this as the callback routes reader actions to onCallBackAction, which only logs
        // them.
        mTbsReaderView = new TbsReaderView(this, this);
        mRelativeLayout = (RelativeLayout) findViewById(R.id.msoffice_layout);

        mRelativeLayout.addView(mTbsReaderView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        filePath = getIntent().getStringExtra("filePath");
        tempPath = getIntent().getStringExtra("tempPath");
        SKLogger.i(this,"onCreate::filePath=="+filePath+" tempPath=="+tempPath);
        displayFile(filePath, tempPath);
    }
    @Override
    public void onCallBackAction(Integer integer, Object o, Object o1) {
        SKLogger.i(this,"onCallBackAction "+integer);

    }

    private void displayFile(String filePath, String fileName) {

        String bsReaderTemp = tempPath;
        File bsReaderTempFile = new File(bsReaderTemp);

        // mkdir creates only the final directory level. A failure is just logged, and opening goes
        // ahead anyway.
        if (!bsReaderTempFile.exists()) {
            SKLogger.d(this,"prepare create TbsReaderTemp");
            boolean mkdir = bsReaderTempFile.mkdir();
            if (!mkdir) {
                SKLogger.d(this,"create TbsReader Failed");
            }
        }

        // openFile reads the file path and temp directory from this bundle under the keys filePath
        // and tempPath.
        Bundle bundle = new Bundle();
        bundle.putString("filePath", filePath);
        bundle.putString("tempPath", tempPath);
        // The extension tells preOpen whether the reader can handle the file; openFile runs only
        // when it returns true.
        boolean result = mTbsReaderView.preOpen(getFileType(filePath), false);
        SKLogger.d(this,"Looking for document "+result);
        if (result) {
            mTbsReaderView.openFile(bundle);
        }

    }

    /**
     * Returns the text after the last '.', e.g. "docs/report.docx" gives "docx". Returns "" for an
     * empty path or one whose file name has no dot.
     */
    private String getFileType(String path) {
        String str = "";

        if (TextUtils.isEmpty(path)) {
            SKLogger.d(this,"path---->null");
            return str;
        }
        SKLogger.d(this,"path:" + path);
        int i = path.lastIndexOf('.');

        // Comparing against the last '/' also rejects dots in directory names: "/a.b/file" gives 2
        // <= 4 and returns "". A path with neither a dot nor a slash gives -1 <= -1.
        if (i <= path.lastIndexOf('/')) {
            SKLogger.d("print", "i <= -1");
            return str;
        }

        str = path.substring(i + 1);
        SKLogger.d("print", "path.substring(i + 1)------>" + str);
        return str;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the reader view so it does not keep running after the activity is gone.
        mTbsReaderView.onStop();
    }
}
