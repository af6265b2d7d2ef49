/*
 * Prints the plans screen's texts for a camera on firmware 1.3.30 whose cloud master is another
 * account, with a local cloud server that reports no subscriptions. It sets up the state the
 * camera list would leave: the registered camera, the Contact in FList, the logged-in account and
 * the cloud url property. It then starts PremiumPlansActivity from a host activity, builds it from
 * the captured intent, and idles the main looper so the camera replies are applied before anything
 * is printed.
 */
package com.landalia.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import camera.Cameras;
import cloud.CloudStorageServer;

import com.hikam.pro.R;
import com.landalia.data.Contact;
import com.landalia.global.AccountPersist;
import com.landalia.global.FList;
import com.landalia.net.HKHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The start: Robolectric hosts the app, and this does the part of the camera list screen that is not here.
 * Run it with: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void openThePlansScreen() throws Exception {
        Cameras.add("HKPRO-012345-ABCDE", "123456", "1.3.30").master = "owner@example.com";
        Contact contact = new Contact();
        contact.contactId = "HKPRO-012345-ABCDE";
        contact.contactName = "Garden";
        contact.contactPassword = "123456";
        contact.contactModel = "IPCG3-P130E-Q3";
        FList.getInstance().add(contact);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        host.getSharedPreferences(AccountPersist.ACCOUNT_FILE, 0).edit().putString(AccountPersist.USER_ID, "me@example.com").commit();
        CloudStorageServer cloud = new CloudStorageServer(List.of());
        System.setProperty(HKHttpClient.CLOUD_URL_PROPERTY, cloud.url());

        // featureType 7 with expiry 2026-12-31 and no subscription is shown as the current plan.
        PremiumPlansActivity.start(host, contact, 7, "2026-12-31 23:59:59", false);
        Intent intent = shadowOf(host).getNextStartedActivity();
        PremiumPlansActivity screen = Robolectric.buildActivity(PremiumPlansActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Order: device block, the three plan tabs, the four offers' month and price texts, then
        // the selection texts.
        for (int id : new int[]{R.id.tv_dev_name, R.id.tv_dev_id, R.id.tv_dev_plan, R.id.tv_period_validity,
                R.id.tv_plan_7, R.id.tv_plan_14, R.id.tv_plan_30, R.id.tv_item1_month, R.id.tv_item1_money,
                R.id.tv_item2_month, R.id.tv_item2_money, R.id.tv_item3_month, R.id.tv_item3_money,
                R.id.tv_item4_month, R.id.tv_item4_money, R.id.tv_select, R.id.tv_current}) {
            System.out.println(((TextView) screen.findViewById(id)).getText());
        }
        // cur_version and deviceMaster hold what the camera reported during startup.
        System.out.println("firmware " + screen.cur_version + ", cloud master " + screen.deviceMaster);
        cloud.stop();
    }
}
