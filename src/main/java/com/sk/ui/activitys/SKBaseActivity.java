/*
 * Adds shared account actions to activities built on BaseActivity: a confirm popup that logs out,
 * a "more" screen with password change enabled, and opening or offering to install a separate
 * offline app. handleLogOut is the common exit. It clears SKOrg state, turns off auto login, and
 * opens LoginActivity with the given message. If a design switch was active, it also adds a
 * gateway-return flag, and it then calls GlobalData.Logout. Unlike SKBaseFragmentActivity's
 * version, it resets SKOrg and does not finish the current activity.
 */
package com.sk.ui.activitys;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.cynodex.data.GlobalData;
import com.lxj.xpopup.XPopup;
import com.sk.cfw.selsaria.R;
import com.sk.manager.ShareManager;
import com.sk.org.SKOrg;
import com.sk.ui.views.phone.popup.CustomConfrimPopup;
import com.sk.ui.views.phone.popup.popupInterface.OnConfirmInterface;
import com.sk.util.PackageUtils;
import com.sk.util.SKLogger;
import com.sk.util.permission.PermissionUtil;

public class SKBaseActivity extends BaseActivity {

    /**
     * Only the confirm callback acts, logging out with an empty message. Closing or declining
     * leaves the user signed in.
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

    /**
     * Needs the external-storage write permission first. Without it only a toast is shown and no
     * permission request is made here.
     */
    protected void skip2Offline(final Context context) {
        if (!PermissionUtil.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(context, "请授权后再试", Toast.LENGTH_SHORT).show();
            return;
        }
        // The check and the open use the application context, while toasts and the dialog use the
        // passed context, which must be able to host a dialog.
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
                    // Starts the download of the offline app. The dialog is not dismissed
                    // explicitly here.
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

    protected void startMoreActivity() {
        Intent moreIntent = new Intent();
        moreIntent.setClass(this, MoreActivity.class);
        Bundle bundle = new Bundle();
        // The MoreActivity screen reads this extra to decide whether to offer a password change.
        bundle.putBoolean("showChangePass", true);
        moreIntent.putExtras(bundle);
        startActivity(moreIntent);
    }

    protected void handleLogOut(String message) {
        SKLogger.d(this, "SKBaseActivity ===handleLogOut===" + ",String errorMessage:" + message + ", isSwitchDesign:" + GlobalData.getInstance().getIsSwitchDesign());
        GlobalData gData = GlobalData.getInstance();
        SKOrg.resetSelf();
        ShareManager.setUserAutoLogin(this, false);
        Intent i = new Intent();
        i.putExtra("login_error_message", message);
        // The design-switch flag is used once. It is cleared here so that only this logout tells
        // LoginActivity it is a gateway return.
        if (gData.getIsSwitchDesign()) {
            gData.setIsSwitchDesign(false);
            i.putExtra("isGatewayReturn", true);
        }
        i.setClass(this, LoginActivity.class);
        // CLEAR_TOP closes any activities above an existing LoginActivity in the task instead of
        // stacking a second login screen.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        // Runs after the isSwitchDesign check and the intent are built, so that check still reads
        // GlobalData before logout clears the session.
        gData.Logout();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
