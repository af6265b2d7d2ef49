/*
 * Fragment that here carries only the process-wide static isCancelCheck flag.
 */
package com.landalia.fragment;

import android.app.Fragment;

public class MainControlFrag extends Fragment {
    // 为 true 时不检查固件版本
    public static boolean isCancelCheck = false;
}
