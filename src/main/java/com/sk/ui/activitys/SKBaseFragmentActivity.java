/*
 * Base FragmentActivity that sets up each screen in onCreate: no title bar, the default theme on
 * both the activity and the application, registration with ExitAppUtils, and orientation locked to
 * landscape on pads or portrait otherwise. Subclasses inherit mLayoutInflater and helpers for
 * logout, the "more" screen and the offline app, which mirror SKBaseActivity. This handleLogOut
 * also finishes the current activity and does not reset SKOrg.
 */
package com.sk.ui.activitys;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.Toast;

import com.cynodex.data.GlobalData;
import com.lxj.xpopup.XPopup;
import com.sk.cfw.selsaria.R;
import com.sk.manager.ShareManager;
import com.sk.ui.views.phone.popup.CustomConfrimPopup;
import com.sk.ui.views.phone.popup.popupInterface.OnConfirmInterface;
import com.sk.util.DeviceInfo;
import com.sk.util.ExitAppUtils;
import com.sk.util.PackageUtils;
import com.sk.util.SKLogger;
import com.sk.util.permission.PermissionUtil;

public class SKBaseFragmentActivity extends FragmentActivity {
	/**
	 * Taken from the system service in onCreate, so it is null until super.onCreate has run in a
	 * subclass.
	 */
	protected LayoutInflater mLayoutInflater;
	protected boolean mPause;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // A window feature must be requested before content is set, so subclasses must call
        // super.onCreate before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setTheme(R.style.theme_default);
		// Also applies the theme to the Application, so contexts taken from it use the same style
		// as this activity.
		SKBaseFragmentActivity.this.getApplication().setTheme(R.style.theme_default);
		//绑定Activity
        ExitAppUtils.getInstance().addActivity(this);

        if (DeviceInfo.isPad(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
	}

	@Override
	protected void onDestroy() {
		//解绑Activity
		ExitAppUtils.getInstance().delActivity(this);
		super.onDestroy();
	}

    /**
     * Repeats the orientation lock from onCreate. A subclass that overrides this without calling
     * super skips it here, but the lock from onCreate still applies.
     */
    protected void initViews() {
        if (DeviceInfo.isPad(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Empty hook that subclasses may override to load their data.
     */
    protected void initDatas() {
    }

    /**
     * Same popup as in SKBaseActivity: only confirm logs out, and close or negative do nothing.
     */
    protected void showLogoutDialog() {
        new XPopup.Builder(this)
                .asCustom(new CustomConfrimPopup(this, getText(R.string.signout).toString(),
                        getText(R.string.main_logout_dialog_msg).toString(), new OnConfirmInterface() {
                    @Override
                    public void close() {

                    }

                    @Override
                    public void confrim() {
                        handleLogOut("");
                    }

                    @Override
                    public void negative() {

                    }
                })).show();
    }

    protected void startMoreActivity() {
        Intent moreIntent = new Intent();
        moreIntent.setClass(this, MoreActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("showChangePass", true);
        moreIntent.putExtras(bundle);
        startActivity(moreIntent);
    }

    protected void handleLogOut(String message) {
        // Logs the message and the design-switch flag before anything is reset, so the log shows
        // the state at logout.
        SKLogger.d(this, "SKBaseFragmentActivity ===handleLogOut===" + ",String errorMessage:" + message + ", isSwitchDesign:" + GlobalData.getInstance().getIsSwitchDesign());
        GlobalData gData = GlobalData.getInstance();
        ShareManager.setUserAutoLogin(this, false);
        Intent i = new Intent();
        i.putExtra("login_error_message", message);
        // Clears the one-time design-switch flag and marks the login start as a gateway return.
        if (gData.getIsSwitchDesign()) {
            gData.setIsSwitchDesign(false);
            i.putExtra("isGatewayReturn", true);
        }
        i.setClass(this, LoginActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        // Closes this screen after the login intent is sent, so the back button does not return to
        // it. GlobalData is logged out last.
        finish();
        gData.Logout();
    }

    /**
     * Same flow as SKBaseActivity: toast without the storage permission, open the installed
     * offline app, or offer to download it.
     */
    protected void skip2Offline(final Context context) {
        if (!PermissionUtil.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(context, "请授权后再试", Toast.LENGTH_SHORT).show();
            return;
        }
        if (PackageUtils.checkPackInfo(getApplicationContext())) {
            boolean isOpenSuccess = PackageUtils.openPackage(getApplicationContext());
            if (!isOpenSuccess) {
                Toast.makeText(context, "离线模块打开失败", Toast.LENGTH_SHORT).show();
            }
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, 5);
            builder.setMessage("检测到未安装离线应用，是否进行安装");
            builder.setTitle("安装离线应用");

            builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PackageUtils.downloadAPK(context);
                }
            });

            builder.setNegativeButton(getString(com.lxj.xpopup.R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //取消
                    dialog.dismiss();
                }
            });

            builder.show();
        }
    }
}
