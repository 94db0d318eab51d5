/*
 * Deletes a downloaded package file once the system reports that a package with the same name was
 * added, then unregisters itself.
 */
package com.elnenor.admasterlibs.install;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.Objects;

/**
 * 安装包事实安装情况
 */
public class ApkInstallerReceiver extends BroadcastReceiver {
    /**
     * Held weakly: if the PckInfo has been collected before the install finishes, the broadcast is
     * still consumed but no file is deleted.
     */
    private WeakReference<ApkDownloader.PckInfo> pckInfoRef;

    public ApkInstallerReceiver() {
    }

    void setPckInfo(@Nullable ApkDownloader.PckInfo packageInfo) {
        if (packageInfo != null) {
            this.pckInfoRef = new WeakReference<>(packageInfo);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        try {
            if (Intent.ACTION_PACKAGE_ADDED.equalsIgnoreCase(intent.getAction())) {
                Objects.requireNonNull(intent.getDataString());
                // Strips the 8-character 'package:' prefix from the data string, so
                // 'package:com.example.app' gives 'com.example.app'. The name comparison below
                // ignores case.
                String packageName = intent.getDataString().substring(8);
                WeakReference<ApkDownloader.PckInfo> wr = this.pckInfoRef;
                if (wr != null) {
                    ApkDownloader.PckInfo pckInfo = wr.get();
                    if (!TextUtils.isEmpty(packageName) && pckInfo != null && !TextUtils.isEmpty(pckInfo.getPckName()) && packageName.equalsIgnoreCase(pckInfo.getPckName())) {
                        ApkDownloader.deleteFile(pckInfo.pckPath);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after any broadcast, including one for a different package or a failed match, so
        // each receiver handles only a single package-added event.
        context.unregisterReceiver(this);
    }
}
