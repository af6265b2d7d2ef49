/*
 * Robolectric tests that drive the premium plans screen as the camera list would. Each test
 * registers a Camera in Cameras and puts a Contact in FList, then calls PremiumPlansActivity.start
 * from a host activity and builds the screen from the captured intent. setUp stores ACCOUNT as the
 * logged-in user. startCloud points HKHttpClient at a local CloudStorageServer through the system
 * property, and tearDown clears that property and stops the server. Clicks idle the main looper so
 * posted work runs. Replies from the network arrive on other threads, so waitFor polls.
 * BillingService answers unpaid unless payNext is called first.
 */
package com.landalia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import billing.BillingService;
import camera.Cameras;
import cloud.CloudStorageServer;

import com.hikam.pro.R;
import com.landalia.data.Contact;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.global.AccountPersist;
import com.landalia.global.FList;
import com.landalia.net.HKHttpClient;
import com.landalia.web.HKWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PremiumPlansActivityTest {
    /**
     * SHORT_ID is ID cut at its last dash, as Utils.showShortDevID gives. PASSWORD matches the
     * registered camera, while 000000 gets a Password error.
     */
    static final String ID = "HKPRO-012345-ABCDE", SHORT_ID = "HKPRO-012345", PASSWORD = "123456";
    /**
     * OTHER is a different account that can already hold the camera's cloud master role.
     */
    static final String ACCOUNT = "me@example.com", OTHER = "other@example.com";
    Application app;
    Cameras.Camera camera;
    CloudStorageServer cloud;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so userId is stored before any screen reads it.
        app.getSharedPreferences(AccountPersist.ACCOUNT_FILE, 0).edit().putString(AccountPersist.USER_ID, ACCOUNT).commit();
        // Firmware 1.1.20; the opening test asserts that this version gives camera_version 10120.
        camera = Cameras.add(ID, PASSWORD, "1.1.20");
        // FList is a static singleton that outlives each test, so contacts added by earlier tests
        // are removed.
        FList.getInstance().clear();
    }

    @After
    public void tearDown() {
        // Clearing the property keeps one test's local server url from carrying into the next
        // test.
        System.clearProperty(HKHttpClient.CLOUD_URL_PROPERTY);
        if (cloud != null) {
            cloud.stop();
        }
    }

    /**
     * Builds a Contact named Garden with the given model and password and passes featureType,
     * periodValidity and isSubscription to start as the current plan. The intent that start fires
     * from a throwaway host is replayed into a real PremiumPlansActivity, and idle lets its
     * startup work run.
     */
    PremiumPlansActivity open(String model, String password, int featureType, String periodValidity, boolean isSubscription) {
        Contact contact = new Contact();
        contact.contactId = ID;
        contact.contactName = "Garden";
        contact.contactPassword = password;
        contact.contactModel = model;
        FList.getInstance().add(contact);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PremiumPlansActivity.start(host, contact, featureType, periodValidity, isSubscription);
        Intent intent = shadowOf(host).getNextStartedActivity();
        PremiumPlansActivity activity = Robolectric.buildActivity(PremiumPlansActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    PremiumPlansActivity open() {
        // Default screen: model IPCG1-V300, the right password and no current plan (featureType 0,
        // empty expiry, not a subscription).
        return open("IPCG1-V300", PASSWORD, 0, "", false);
    }

    static void idle() {
        // Runs everything queued on the paused main looper, including broadcasts and posted
        // callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 100 polls 50 ms apart, about 5 seconds in all, idling the looper each time so
        // results posted from OkHttp threads get handled. The final assert fails the test if the
        // condition never turns true.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static String dialogContent() {
        // The screen's message dialogs show their text in a view with id tv_content.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString();
    }

    void startCloud(String... subscribedDevices) throws Exception {
        // The listed ids are the devices the server treats as already subscribed;
        // app_get_subscription_req for them answers 73.
        cloud = new CloudStorageServer(List.of(subscribedDevices));
        System.setProperty(HKHttpClient.CLOUD_URL_PROPERTY, cloud.url());
    }

    String cloudMasterKept() {
        // Reads the master saved through SharedPreferencesManager under the key ACCOUNT + ID; null
        // when nothing was saved.
        return app.getSharedPreferences(SharedPreferencesManager.SP_FILE, 0).getString(ACCOUNT + ID, null);
    }

    @Test
    public void opensWithTheCameraItsPlanAndTheDefaultChoice() {
        // The camera already has another master, so deviceMaster must come from the camera, not
        // from the logged-in user.
        camera.master = OTHER;
        PremiumPlansActivity activity = open("IPCG1-V300", PASSWORD, 7, "2026-12-31 23:59:59", true);
        assertEquals("Garden", text(activity, R.id.tv_dev_name));
        assertEquals("Camera ID HKPRO-012345", text(activity, R.id.tv_dev_id));
        assertEquals("7 days plan", text(activity, R.id.tv_dev_plan));
        // 2026-12-31 23:59:59 is shown as 31.12.2026, and auto renew is appended because
        // isSubscription is true.
        assertEquals("Expires on 31.12.2026 auto renew", text(activity, R.id.tv_period_validity));
        assertEquals("Current selection: €2.99, 7 days cloud recording, 1 monat", text(activity, R.id.tv_current));
        assertEquals("7 days cloud recording, paid once", text(activity, R.id.tv_select));
        assertNotNull(((android.widget.ImageView) activity.findViewById(R.id.iv_head)).getDrawable());
        assertEquals(10120, activity.camera_version);
        assertEquals(OTHER, activity.deviceMaster);
    }

    @Test
    public void expiryDateWithoutAutoRenewAndNoneWhenEmpty() {
        // Without a subscription only the date appears.
        assertEquals("Expires on 01.02.2027", text(open("IPCG1-V300", PASSWORD, 30, "2027-02-01 08:00:00", false), R.id.tv_period_validity));
        PremiumPlansActivity noPlan = open();
        assertEquals("No plan", text(noPlan, R.id.tv_dev_plan));
        // An empty periodValidity leaves the expiry text empty.
        assertEquals("", text(noPlan, R.id.tv_period_validity));
    }

    @Test
    public void planTabsSetPricesAndHideTheFirstOffer() {
        PremiumPlansActivity activity = open();
        // The 14-day tab hides the first offer and changes the prices, and tv_current follows that
        // tab's default offer at €3.99.
        click(activity, R.id.tv_plan_14);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_item1).getVisibility());
        assertEquals("€1.49", text(activity, R.id.tv_item2_money));
        assertEquals("14 days cloud recording", text(activity, R.id.tv_item4_day));
        assertEquals("63% off", text(activity, R.id.tv_off_1));
        assertEquals("Current selection: €3.99, 14 days cloud recording, 1 monat", text(activity, R.id.tv_current));
        // Going back to 7 days shows the first offer again and restores its prices.
        click(activity, R.id.tv_plan_7);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_item1).getVisibility());
        assertEquals("€0.99", text(activity, R.id.tv_item2_money));
    }

    @Test
    public void offerMovesTheHighlightAndSetsTheTexts() {
        PremiumPlansActivity activity = open();
        // ll_item3 is the 12-month auto-renew offer at €24.99.
        click(activity, R.id.ll_item3);
        assertEquals("Current selection: €24.99, 7 days cloud recording, 12 monate", text(activity, R.id.tv_current));
        assertEquals("7 days cloud recording, renewed automatically", text(activity, R.id.tv_select));
        // The chosen offer's month text takes text_tab_selected, and the previous one goes back to
        // black.
        assertEquals(activity.getColor(R.color.text_tab_selected), ((TextView) activity.findViewById(R.id.tv_item3_month)).getCurrentTextColor());
        assertEquals(activity.getColor(R.color.black), ((TextView) activity.findViewById(R.id.tv_item1_month)).getCurrentTextColor());
        // productId is the Play product that the enter button later passes to BillingService.
        assertEquals("7day_cloudrecording_12month_autorenew", activity.productId);
    }

    @Test
    public void buyingAOneTimePlanUnpaidEndsInPaymentFailed() {
        PremiumPlansActivity activity = open();
        // The purchase happens synchronously during the click. BillingService answers unpaid, so
        // the failure prompt is already up.
        click(activity, R.id.btn_enter);
        BillingService.Purchase purchase = BillingService.lastPurchase();
        assertEquals("7day_cloudrecording_1month", purchase.productId);
        assertEquals(BillingService.INAPP, purchase.kind);
        assertEquals(SHORT_ID, purchase.deviceId);
        assertEquals("Payment failed.", dialogContent());
    }

    @Test
    public void subscriptionAsksTheCloudThenBuysItsProduct() throws Exception {
        startCloud();
        PremiumPlansActivity activity = open();
        // ll_item2 is the 1-month auto-renew subscription.
        click(activity, R.id.ll_item2);
        BillingService.Purchase before = BillingService.lastPurchase();
        // No idle here, so the loading dialog can be checked before the cloud reply is handled.
        activity.findViewById(R.id.btn_enter).performClick();
        assertTrue(activity.loadingDialog.isShowing());
        // The purchase comes only after the server reply, so comparing against before detects the
        // new one.
        waitFor(() -> BillingService.lastPurchase() != before);
        assertEquals("7day_cloudrecording_1month_autorenew", BillingService.lastPurchase().productId);
        assertEquals(BillingService.SUBS, BillingService.lastPurchase().kind);
        // The screen sets loadingDialog to null once the reply is handled.
        assertNull(activity.loadingDialog);
    }

    @Test
    public void subscriptionRefusedByTheCloudOrTimedOut() throws Exception {
        // SHORT_ID is listed as subscribed, so the server answers 73 and the screen refuses with
        // no_replace_package.
        startCloud(SHORT_ID);
        PremiumPlansActivity activity = open();
        click(activity, R.id.ll_item4);
        click(activity, R.id.btn_enter);
        waitFor(() -> activity.loadingDialog == null);
        assertEquals(getString(R.string.no_replace_package), dialogContent());

        // With the server stopped the POST fails, and the screen reports it as a timeout toast.
        cloud.stop();
        click(activity, R.id.btn_enter);
        waitFor(() -> activity.loadingDialog == null);
        assertEquals("Timeout, please check the network", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anotherPlanIsNotReplaced() {
        BillingService.Purchase before = BillingService.lastPurchase();
        // A current 14-day plan differs from the default 7-day choice, so enter refuses and buys
        // nothing.
        PremiumPlansActivity activity = open("IPCG1-V300", PASSWORD, 14, "2027-01-01 00:00:00", false);
        click(activity, R.id.btn_enter);
        assertEquals(getString(R.string.no_replace_package), dialogContent());
        assertEquals(before, BillingService.lastPurchase());
    }

    // no master yet, so this account becomes master
    @Test
    public void paymentCompletedTurnsCloudOnAsMaster() throws Exception {
        PremiumPlansActivity activity = open();
        // Makes the coming purchase paid.
        BillingService.payNext();
        click(activity, R.id.btn_enter);
        assertEquals("Payment completed. Cloud recording is on.", dialogContent());
        // Confirming finishes the screen, and the cloud switch and stored master are written
        // asynchronously, hence waitFor.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(activity.isFinishing());
        waitFor(() -> camera.cloudSwitch == 1 && ACCOUNT.equals(cloudMasterKept()));
        assertEquals(ACCOUNT, camera.master);
    }

    @Test
    public void paymentCompletedRegistersSlaveUnderAnotherMaster() throws Exception {
        // With OTHER as master, this account registers as slave, and OTHER is the master stored
        // locally.
        camera.master = OTHER;
        PremiumPlansActivity activity = open();
        BillingService.payNext();
        click(activity, R.id.btn_enter);
        waitFor(() -> camera.cloudSwitch == 1 && OTHER.equals(cloudMasterKept()));
        assertTrue(camera.slave);
        assertEquals(OTHER, camera.master);
    }

    @Test
    public void masterActivationRefusedLeavesCloudOff() throws Exception {
        PremiumPlansActivity activity = open();
        camera.master = OTHER; // taken after the screen read it
        BillingService.payNext();
        click(activity, R.id.btn_enter);
        // A fixed sleep gives the refused activation time to run, since no state change signals
        // its end.
        Thread.sleep(500);
        assertEquals(0, camera.cloudSwitch);
        assertEquals(OTHER, camera.master);
        assertNull(cloudMasterKept());
    }

    @Test
    public void paymentCompletedOnOldFirmwareOffersTheUpdate() {
        // Re-registers the same id with older firmware 1.1.15, replacing the camera from setUp.
        camera = Cameras.add(ID, PASSWORD, "1.1.15");
        PremiumPlansActivity activity = open("IPCG1-V200-T2", PASSWORD, 0, "", false);
        BillingService.payNext();
        click(activity, R.id.btn_enter);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialogContent().contains("firmware 1.1.15 "));
        // btn_ok opens DeviceUpdateActivity with this contact, btn_do is then visible, and btn_do
        // finishes the screen.
        dialog.findViewById(R.id.btn_ok).performClick();
        Intent update = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeviceUpdateActivity.class.getName(), update.getComponent().getClassName());
        assertEquals(ID, ((Contact) update.getSerializableExtra("contact")).contactId);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_do).getVisibility());
        dialog.findViewById(R.id.btn_do).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void paymentCompletedOnOldFirmwareSendsTheStagedUpgradeNotice() throws Exception {
        startCloud();
        // Firmware 1.3.27 on model IPCG3-P130E-Q3 takes the other path: a plain AlertDialog with
        // toFianllyOrdercertification2, and a gray_upgrade_req to the cloud.
        camera = Cameras.add(ID, PASSWORD, "1.3.27");
        PremiumPlansActivity activity = open("IPCG3-P130E-Q3", PASSWORD, 0, "", false);
        BillingService.payNext();
        click(activity, R.id.btn_enter);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(getString(R.string.toFianllyOrdercertification2), shadowOf(prompt).getMessage().toString());
        waitFor(() -> cloud.grayUpgrades.size() == 1);
        // The notice carries the model and the short id as camera_id.
        assertEquals(List.of("IPCG3-P130E-Q3", SHORT_ID), List.of(cloud.grayUpgrades.get(0)));
    }

    @Test
    public void firmwareVersionIsAskedAgainOn9998AndPasswordErrorShown() {
        PremiumPlansActivity activity = open();
        // A marker value: a fresh device info reply overwrites it.
        activity.camera_version = 99999;
        // Result 9998 makes the screen ask the camera again, which brings camera_version back to
        // 10120.
        app.sendBroadcast(new Intent("com.hikam.pro.ACK_RET_GET_DEVICE_INFO").putExtra("result", 9998));
        idle();
        assertEquals(10120, activity.camera_version);

        // Password 000000 does not match the registered camera, so no version reply arrives.
        PremiumPlansActivity wrong = open("IPCG1-V300", "000000", 0, "", false);
        assertEquals("Password error", ShadowToast.getTextOfLatestToast());
        assertEquals(99999, wrong.camera_version);
    }

    @Test
    public void faqOpensTheWebPageAndBackCloses() {
        PremiumPlansActivity activity = open();
        click(activity, R.id.tv_faq);
        Intent faq = shadowOf(activity).getNextStartedActivity();
        HKWebView web = Robolectric.buildActivity(HKWebView.class, faq).setup().get();
        // The WebView is the only child of the content frame because HKWebView sets it as the
        // content view.
        WebView webView = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://www.cloudcam.example/update/#faqs", shadowOf(webView).getLastLoadedUrl());
        // back_btn finishes the screen.
        click(activity, R.id.back_btn);
        assertTrue(activity.isFinishing());
    }

    String getString(int resId) {
        return app.getString(resId);
    }
}
