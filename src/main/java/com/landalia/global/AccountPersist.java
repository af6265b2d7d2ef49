/*
 * Singleton that reads the logged-in user's id from the private "account" preferences file under
 * "userId". It returns an empty string when nothing is stored.
 */
package com.landalia.global;

import android.content.Context;

/**
 * 登录的账号
 */
public class AccountPersist {
    public static final String ACCOUNT_FILE = "account";
    public static final String USER_ID = "userId";
    private static final AccountPersist persist = new AccountPersist();

    public static AccountPersist getInstance() {
        return persist;
    }

    public String getUserId(Context context) {
        return context.getSharedPreferences(ACCOUNT_FILE, Context.MODE_PRIVATE).getString(USER_ID, "");
    }
}
