/* Small working replacement for part of the maker's base SDK (not served here). */
package com.fw.basemodules.utils;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

public class AppInfo {
    private static AppInfo instance;
    private final Context context;

    private AppInfo(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AppInfo getInstance(Context context) {
        if (instance == null) {
            instance = new AppInfo(context);
        }
        return instance;
    }

    /** Where the install came from: the install referrer kept by the app, else the installer, else "". */
    public String getSource() {
        String referrer = PreferenceManager.getDefaultSharedPreferences(context).getString("INSTALL_REFERRER_BACKUP", null);
        if (!TextUtils.isEmpty(referrer)) {
            return referrer;
        }
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return installer == null ? "" : installer;
    }
}
