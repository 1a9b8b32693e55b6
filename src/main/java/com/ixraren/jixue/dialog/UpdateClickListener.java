/*
 * Handles the confirm button of the update dialog. It reuses a cached APK when the file exists and
 * its version code matches the advertised latest version. Otherwise it starts UpdateVersionService
 * to download it.
 */
package com.ixraren.jixue.dialog;

import android.content.Intent;
import android.view.View;

import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.service.UpdateVersionService;

import java.io.File;

class UpdateClickListener implements View.OnClickListener {
    final AppUpdater owner;

    UpdateClickListener(AppUpdater owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        String file = TupoApplication.upgradeInfo.downloadUrl;
        // The same URL-to-path mapping installApk uses, so the file checked here is the one later
        // installed.
        String path = CacheUtils.getCachePath(file, null);
        if (new File(path).exists() && owner.isDownloadedApkValid(path)) {
            owner.showInstallDialog(file);
        } else {
            Intent it = new Intent(owner.context, UpdateVersionService.class);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            owner.context.startService(it);
        }
    }
}
