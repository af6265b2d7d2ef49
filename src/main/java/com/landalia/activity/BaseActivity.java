/*
 * Abstract parent activity whose only requirement is that subclasses implement getActivityInfo_2.
 */
package com.landalia.activity;

import android.app.Activity;

/**
 * 所有界面的父类
 */
public abstract class BaseActivity extends Activity {
    public abstract int getActivityInfo_2();
}
