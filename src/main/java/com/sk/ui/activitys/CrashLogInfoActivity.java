/*
 * Shows the last stored crash record: its time, its message text and the app's current version
 * code. It lets the user clear or copy that record. initViews sets up the title bar: the left
 * button closes the screen, and the right button blanks both labels and writes empty strings to
 * the stored time and info through ShareManager. A long press on the message copies the time,
 * version and message to the clipboard. packageCode supplies the version for both the label and
 * the copied text.
 */
package com.sk.ui.activitys;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sk.cfw.selsaria.R;
import com.sk.manager.ShareManager;

public class CrashLogInfoActivity extends SKBaseActivity {

    private TextView tv_crash_info;
    private TextView tv_crash_time;
    private ImageView iv_back;
    private TextView tv_title;
    private ImageView iv_delete;
    private TextView tv_crash_versionCode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crash_log_info);
        // initViews must run after setContentView, because each findViewById inside it needs the
        // inflated layout.
        initViews();
    }

    @Override
    protected void initViews() {
        tv_title = (TextView) findViewById(com.sk.customize.R.id.title_bar_title);
        tv_title.setText(R.string.crash_trace);
        iv_back = (ImageView) findViewById(com.sk.customize.R.id.title_bar_btn_left);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_back.setImageResource(com.sk.customize.R.drawable.btn_back);
        iv_delete = (ImageView) findViewById(com.sk.customize.R.id.title_bar_btn_right);
        // This listener uses tv_crash_time and tv_crash_info, which are only assigned further
        // down. That works because a click can only arrive after initViews has returned.
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing resets the labels to header-only text, without the newline that loading
                // adds. Storing empty strings makes the next opening show nothing after the
                // headers.
                tv_crash_time.setText("crash时间：");
                tv_crash_info.setText("crash信息：");
                ShareManager.setCrashTime(CrashLogInfoActivity.this, "");
                ShareManager.setCrashInfo(CrashLogInfoActivity.this, "");
            }
        });
        iv_delete.setImageResource(R.drawable.btn_titlebar_delete);
        tv_crash_time = (TextView) findViewById(R.id.tv_crash_time);
        tv_crash_info = (TextView) findViewById(R.id.tv_crash_info);
        tv_crash_versionCode = (TextView) findViewById(R.id.tv_crash_versionCode);
        // Each label is the header, a newline, then the stored value, which is read once here and
        // not refreshed while the screen is open.
        tv_crash_time.setText("crash时间：\n"+ ShareManager.getCrashTime(this));
        tv_crash_info.setText("crash信息：\n"+ShareManager.getCrashInfo(this));
        // packageCode returns 0 when the package lookup fails, so the label then ends in 0.
        tv_crash_versionCode.setText("版本号：" + packageCode(this));
        tv_crash_info.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The copied text is built from the labels' current text, not from storage, so
                // after a clear it holds only the headers plus the version line.
                String crashInfo=tv_crash_time.getText().toString()+"\n版本号:"+packageCode(CrashLogInfoActivity.this)+"\n"+ tv_crash_info.getText().toString();
                // 将文本内容放到系统剪贴板里。
                cmb.setText(crashInfo.trim());
                Toast.makeText(CrashLogInfoActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
                // Returning false reports the long press as not consumed.
                return false;
            }
        });
    }

    /**
     * 获取版本Code
     * @param context
     * @return 当前应用的版本Code
     */
    private int packageCode(Context context) {
        // Looks up this app's own PackageInfo with flags 0 and reads versionCode. On
        // NameNotFoundException it prints the stack trace and keeps the starting value 0.
        PackageManager manager = context.getPackageManager();
        int code = 0;
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            code = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return code;
    }


}
