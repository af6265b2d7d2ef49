/*
 * Singleton that writes to the private "settings" preferences file.
 */
package com.landalia.data;

import android.content.Context;

public class SharedPreferencesManager {
    public static final String SP_FILE = "settings";
    private static final SharedPreferencesManager manager = new SharedPreferencesManager();

    public static SharedPreferencesManager getInstance() {
        return manager;
    }

    // 云录制主账号，key 为 当前账号+设备id
    public void setCloudMaster(Context context, String key, String master) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a later read in the same process already sees the master.
        context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE).edit().putString(key, master).apply();
    }
}
