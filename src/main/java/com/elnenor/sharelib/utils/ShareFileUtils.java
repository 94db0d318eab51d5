package com.elnenor.sharelib.utils;

import android.text.TextUtils;

import java.io.File;

public final class ShareFileUtils {

    private ShareFileUtils() {
    }

    public static boolean isFileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }
}
