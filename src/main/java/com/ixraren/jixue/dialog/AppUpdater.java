/*
 * Drives the in-app upgrade prompt from the shared TupoApplication.upgradeInfo. showUpdateDialog
 * lists the update messages in a confirm dialog, and its confirm button goes to
 * UpdateClickListener. That listener either offers to install an already cached APK or starts the
 * download service. A cached APK counts only when its archive version code equals
 * upgradeInfo.latestVersionCode. Installation hands the cached file to the system package
 * installer through an ACTION_VIEW intent.
 */
package com.ixraren.jixue.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import com.ixraren.jixue.activity.TupoApplication;

import java.io.File;

/**
 * 版本更新提示与安装
 */
public class AppUpdater {

    Context context;
    private Dialog dialog;
    /**
     * Created once per AppUpdater and passed as the confirm callback; it reads context and calls
     * back into isDownloadedApkValid and showInstallDialog.
     */
    private View.OnClickListener clickListener = new UpdateClickListener(this);

    public AppUpdater(Context context) {
        this.context = context;
    }

    public void showUpdateDialog() {
        String message = "";
        String[] updates = TupoApplication.upgradeInfo.updateMessages;
        // Each message gets a trailing newline, so messages "a" and "b" give "a\nb\n"; an empty
        // array leaves the dialog body empty.
        for (int i = 0; i < TupoApplication.upgradeInfo.updateMessages.length; ++i) {
            message += updates[i] + "\n";
        }
        dialog = DialogUtils.getInstance().showConfirmDialog(
                this.context,
                "版本更新",
                message, "立即更新",
                "暂不更新",
                clickListener, null);
    }

    final boolean isDownloadedApkValid(String file) {
        final PackageManager pm = context.getPackageManager();
        // getPackageArchiveInfo returns null when the file cannot be parsed as an APK, which makes
        // the check false.
        PackageInfo info = pm.getPackageArchiveInfo(file, PackageManager.GET_ACTIVITIES);
        return info != null && info.versionCode == TupoApplication.upgradeInfo.latestVersionCode;
    }

    /**
     * file is the download URL, not the cached path; installApk maps it through
     * CacheUtils.getCachePath(url, null).
     */
    public void showInstallDialog(String file) {
        new AlertDialog.Builder(context)
                .setTitle("版本更新")
                .setMessage("最新版本已下载，请点击确定安装!")
                .setPositiveButton("确定", new InstallClickListener(this, file)
                ).create().show();
    }

    final void installApk(String file) {
        Uri uri = Uri.fromFile(new File(CacheUtils.getCachePath(file, null)));
        Intent it = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is required when context is not an Activity.
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(it);
    }
}
