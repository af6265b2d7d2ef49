/*
 * Firmware update screen: it reads the Contact passed as the serializable extra "contact" and
 * shows one TextView with the update_firmware string, formatted with that camera's name.
 */
package com.landalia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.hikam.pro.R;
import com.landalia.data.Contact;

/**
 * 固件升级界面
 */
public class DeviceUpdateActivity extends Activity {
    Contact mContact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContact = (Contact) getIntent().getSerializableExtra("contact");
        TextView tvUpdate = new TextView(this);
        tvUpdate.setText(getString(R.string.update_firmware, mContact.contactName));
        setContentView(tvUpdate);
    }
}
