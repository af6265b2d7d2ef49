/*
 * Shows the cloud-recording plans for one camera, lets the user pick a retention length and a
 * billing option, and starts a Google Play purchase for the matching product id. Taps on the day
 * tabs and plan rows go through changeItemUI, changeMoney, changeSelect and changeText, which keep
 * the selection fields (plan, planType, cutMoney, cutDay, cutMonth, isSubscription, productId) and
 * the highlighted views in step. Pressing the confirm button either buys a one-off product
 * directly or first asks the cloud server to confirm the subscription id in getFeatures. Results
 * come back as broadcasts to mReceiver, which also collects the camera firmware version and the
 * device's cloud master account. After a successful payment, doSwitch registers the account with
 * the P2P service and turns the cloud switch on, and a dialog reports the outcome or offers a
 * firmware update.
 */
package com.landalia.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.com.streamax.miotp.jni.DeviceCloudConfig;
import cn.com.streamax.miotp.p2p.jni.P2pActivateDev;
import cn.com.streamax.miotp.p2p.jni.P2pJni;

import com.google.gson.Gson;
import com.hikam.pro.R;
import com.landalia.data.Contact;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.entity.CmdGetFeatures;
import com.landalia.entity.CmdGetFeaturesRes;
import com.landalia.entity.CmdGrayUpgradeReq;
import com.landalia.entity.CmdGrayUpgradeResp;
import com.landalia.fragment.MainControlFrag;
import com.landalia.global.AccountPersist;
import com.landalia.global.FList;
import com.landalia.global.MyApp;
import com.landalia.net.CMD;
import com.landalia.net.GooglePlayClient;
import com.landalia.net.HKHttpClient;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.web.HKWebView;
import com.landalia.widget.HeaderView;
import com.landalia.widget.NormalDialog;
import com.p2p.core.P2PHandler;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 云录制套餐界面
 */
public class PremiumPlansActivity extends BaseActivity implements View.OnClickListener{
    private ImageView btnBack;
    private HeaderView ivHead;
    /**
     * The four plan rows: a one-off month, a monthly renewal, a yearly renewal and a three-month
     * renewal, matching planType 0 to 3 in changeMoney.
     */
    private LinearLayout item1,item2,item3,item4;
    private TextView tvMonth1,tvMonth2,tvMonth3,tvMonth4;
    private TextView tvDay1,tvDay2,tvDay3,tvDay4;
    /**
     * The *DeMondy* views show a struck-through reference price next to the offer price of rows 2
     * to 4; the strike-through is set in initComponent.
     */
    private TextView tvMoney1,tvMoney2,tvDeMondy2,tvSaving2,tvMoney3,tvDeMondy3,tvSaving3,tvMoney4,tvDeMondy4,tvSaving4;
    private TextView tvPeriodValidity;
    /**
     * oldItem, oldMonth and oldDay hold the row views that are highlighted now, so changeSelect
     * can restore their normal style before highlighting the next row.
     */
    private TextView oldMonth,oldDay;
    private LinearLayout oldItem;
    private TextView tv_off_1,tv_off_3;
    /**
     * True when the row picked now is an auto-renewing product; changeText and onClick read it.
     */
    private boolean isSubscription = false;
    /**
     * Whether the plan the device already has renews automatically, as passed in by start; it
     * blocks buying another plan and adds the renewal suffix in setDate.
     */
    private boolean cutIsSubscription = false;
    private Button btnEnter;
    Contact mContact;
    /**
     * Days of the device's current plan as passed in by start, with 0 meaning no plan; it is
     * overwritten with cutDay after a successful payment.
     */
    int feature_type;
    private TextView tvCurrent;
    private TextView tvDevId,tvDevName,tvDevPlan;
    private TextView tvSelect;
    private TextView tvPlan7,tvPlan14,tvPlan30,tvOldPlan;
    private TextView tv_faq;
    private String periodValidity;// 到期时间
    /**
     * plan is the day tab picked (7, 14 or 30); planType is the row index 0 to 3. Together they
     * index the table in changeMoney.
     */
    private int plan; // 当前选择的天数
    private int planType;// 选择几个月
    /**
     * Starts at the 7-day one-off product so that it matches the row and tab initComponent
     * highlights first; getFeatures may replace it with the id the server returns.
     */
    String productId = "7day_cloudrecording_1month";
    /**
     * cutMoney, cutDay and cutMonth describe the selected row and fill the tvCurrent label; their
     * start values equal the 7-day one-off row.
     */
    private double cutMoney = 2.99;
    int cutDay=7;
    private int cutMonth = 1;
    /**
     * Chooses German month words and day.month.year order when true; it is set to true here and
     * not reassigned in this class.
     */
    private boolean isDE =true;
    private final int OPEN = 1;
    private final int CLOSE = 0;
    /**
     * Values passed to setAccountFlag: 1 registers the current account as the device's master, 0
     * as a slave.
     */
    private final int MASTER_FLAG               = 1;
    private final int SLAVE_FLAG                = 0;
    /**
     * Running message number passed to each P2P call and incremented after every use.
     */
    private int msg = 100999;
    /**
     * Master account that the device reports, set by the RET_GET_CLOUD_MASTER broadcast; while it
     * is null or empty, doSwitch takes the register-as-master path.
     */
    String deviceMaster;
    /**
     * Created in onCreate with curAccount set to the logged-in user id;
     * P2PClientSdkQueryDeviceMaster fills masterAccount and isSlaveAccount in place.
     */
    private DeviceCloudConfig config;
    Context mContext; // 所有弹窗的parent

    /**
     * Moves the highlight to the tapped day tab and rewrites all four rows' day text, prices,
     * reference prices, savings and discount labels for that day count. It changes only the
     * display; callers call changeMoney right after, so the selected product matches the new tab.
     */
    private void changeItemUI(int day,TextView curPlan){
        tvOldPlan.setBackgroundResource(R.drawable.shape_plans_frame);
        tvOldPlan.setTextColor(getColor(R.color.text_tab_selected));
        curPlan.setBackgroundResource(R.drawable.premium_btn_bg);
        curPlan.setTextColor(getColor(R.color.white));
        // Remembering the new tab here lets the next call reset its style in the first two lines.
        tvOldPlan = curPlan;
        switch (day){
            case 7:
                // Only the 7-day tab shows the one-off row; 14 and 30 hide it, while changeMoney
                // keeps whatever planType was last set.
                item1.setVisibility(View.VISIBLE);
                tvDay1.setText(R.string.cloud_recording_7day);
                tvDay2.setText(R.string.cloud_recording_7day);
                tvDay3.setText(R.string.cloud_recording_7day);
                tvDay4.setText(R.string.cloud_recording_7day);

                // These price strings are for display only. changeMoney sets cutMoney separately
                // for the tvCurrent label, so a price change must be made in both places.
                tvMoney1.setText("€2.99");
                tvMoney2.setText("€0.99");
                tvDeMondy2.setText("€2.99");
                tvSaving2.setText("€2.29 "+getString(R.string.next_month));
                tvMoney3.setText("€24.99");
                tvDeMondy3.setText("€35.88");
                tvSaving3.setText("€2.08 "+getString(R.string.per_month));
                tvMoney4.setText("€6.99");
                tvDeMondy4.setText("€8.97");
                tvSaving4.setText("€2.33 "+getString(R.string.per_month));
                tv_off_3.setText(R.string.off22_off);
                tv_off_1.setText(R.string.off67_off);
                break;
            case 14:
                item1.setVisibility(View.GONE);
                tvDay1.setText(R.string.cloud_recording_14day);
                tvDay2.setText(R.string.cloud_recording_14day);
                tvDay3.setText(R.string.cloud_recording_14day);
                tvDay4.setText(R.string.cloud_recording_14day);

                tvMoney1.setText("€3.99");
                tvMoney2.setText("€1.49");
                tvDeMondy2.setText("€3.99");
                tvSaving2.setText("€3.99 "+getString(R.string.next_month));
                tvMoney3.setText("€32.99");
                tvDeMondy3.setText("€47.88");
                tvSaving3.setText("€2.75 "+getString(R.string.per_month));
                tvMoney4.setText("€9.99");
                tvDeMondy4.setText("€11.97");
                tvSaving4.setText("€3.33 "+getString(R.string.per_month));
                tv_off_3.setText(R.string.off17_off);
                tv_off_1.setText(R.string.off63_off);
                break;
            case 30:
                item1.setVisibility(View.GONE);
                tvDay1.setText(R.string.cloud_recording_30day);
                tvDay2.setText(R.string.cloud_recording_30day);
                tvDay3.setText(R.string.cloud_recording_30day);
                tvDay4.setText(R.string.cloud_recording_30day);

                tvMoney1.setText("€4.99");
                tvMoney2.setText("€1.99");
                tvDeMondy2.setText("€4.99");
                tvSaving2.setText("€4.99 "+getString(R.string.next_month));
                tvMoney3.setText("€41.99");
                tvDeMondy3.setText("€59.88");
                tvSaving3.setText("€3.50 "+getString(R.string.per_month));
                tvMoney4.setText("€11.99");
                tvDeMondy4.setText("€14.97");
                tvSaving4.setText("€4.00 "+getString(R.string.per_month));
                tv_off_3.setText(R.string.off20_off);
                tv_off_1.setText(R.string.off60_off);
                break;
        }
    }

    /**
     * Maps the pair (plan, planType) to the product the user is buying: it sets the renewal flag,
     * the price and months for the label, and the Play product id. It then highlights the row and
     * updates the summary text. For example, plan 14 with planType 3 gives cutMoney 9.99, cutMonth
     * 3 and "14day_cloudrecording_3month_autorenew". A pair not in the table leaves every field
     * and view unchanged.
     */
    private void changeMoney(){
        switch (plan){
            case 7:
                switch (planType){
                    case 0:
                        // The fields must be set before changeSelect and changeText, because those
                        // two read cutMoney, cutMonth, cutDay and isSubscription to build their
                        // labels.
                        isSubscription = false;
                        cutMoney = 2.99;
                        cutDay = plan;
                        cutMonth = 1;
                        productId = "7day_cloudrecording_1month";
                        changeSelect(item1,tvMonth1,tvDay1);
                        changeText();
                        break;
                    case 1:
                        isSubscription = true;
                        cutMoney = 2.29;
                        cutDay = plan;
                        cutMonth = 1;
                        productId = "7day_cloudrecording_1month_autorenew";
                        changeSelect(item2,tvMonth2,tvDay2);
                        changeText();
                        break;
                    case 2:
                        isSubscription = true;
                        cutMoney = 24.99;
                        cutDay = plan;
                        cutMonth = 12;
                        productId = "7day_cloudrecording_12month_autorenew";
                        changeSelect(item3,tvMonth3,tvDay3);
                        changeText();
                        break;
                    case 3:
                        isSubscription = true;
                        cutMoney = 6.99;
                        cutDay = plan;
                        cutMonth = 3;
                        productId = "7day_cloudrecording_3month_autorenew";
                        changeSelect(item4,tvMonth4,tvDay4);
                        changeText();
                        break;
                }
                break;
            case 14:
                switch (planType){
                    case 0:
                        isSubscription = false;
                        cutMoney = 3.99;
                        cutDay = plan;
                        cutMonth = 1;
                        productId = "14day_cloudrecording_1month";
                        changeSelect(item1,tvMonth1,tvDay1);
                        changeText();
                        break;
                    case 1:
                        isSubscription = true;
                        cutMoney = 3.99;
                        cutDay = plan;
                        cutMonth = 1;
                        productId = "14day_cloudrecording_1month_autorenew";
                        changeSelect(item2,tvMonth2,tvDay2);
                        changeText();
                        break;
                    case 2:
                        isSubscription = true;
                        cutMoney = 32.99;
                        cutDay = plan;
                        cutMonth = 12;
                        productId = "14day_cloudrecording_12month_autorenew";
                        changeSelect(item3,tvMonth3,tvDay3);
                        changeText();
                        break;
                    case 3:
                        isSubscription = true;
                        cutMoney = 9.99;
                        cutDay = plan;
                        cutMonth = 3;
                        productId = "14day_cloudrecording_3month_autorenew";
                        changeSelect(item4,tvMonth4,tvDay4);
                        changeText();
                        break;
                }
                break;
            case 30:
                switch (planType){
                    case 0:
                        isSubscription = false;
                        cutMoney = 4.99;
                        cutDay = plan;
                        cutMonth = 1;
                        productId = "30day_cloudrecording_1month";
                        changeSelect(item1,tvMonth1,tvDay1);
                        changeText();
                        break;
                    case 1:
                        isSubscription = true;
                        cutMoney = 4.99;
                        cutDay = plan;
                        cutMonth = 1;
                        productId = "30day_cloudrecording_1month_autorenew";
                        changeSelect(item2,tvMonth2,tvDay2);
                        changeText();
                        break;
                    case 2:
                        isSubscription = true;
                        cutMoney = 41.99;
                        cutDay = plan;
                        cutMonth = 12;
                        productId = "30day_cloudrecording_12month_autorenew";
                        changeSelect(item3,tvMonth3,tvDay3);
                        changeText();
                        break;
                    case 3:
                        isSubscription = true;
                        cutMoney = 11.99;
                        cutDay = plan;
                        cutMonth = 3;
                        productId = "30day_cloudrecording_3month_autorenew";
                        changeSelect(item4,tvMonth4,tvDay4);
                        changeText();
                        break;
                }
                break;
        }
    }

    /**
     * Clears the highlight on the previous row, highlights the given row, and writes the selection
     * summary into tvCurrent from cutMoney, cutDay and cutMonth. It then records the given views
     * as the ones to clear next time, so changeMoney must update the cut* fields before calling
     * it.
     */
    private void changeSelect(LinearLayout item, TextView tvMonth, TextView tvDay)
    {
        oldItem.setBackgroundResource(R.drawable.shape_plans_unselector);
        oldMonth.setTextColor(getColor(R.color.black));
        oldDay.setTextColor(getColor(R.color.text_color_black));

        item.setBackgroundResource(R.drawable.shape_plans_selector);
        tvMonth.setTextColor(getColor(R.color.text_tab_selected));
        tvDay.setTextColor(getColor(R.color.text_tab_selected));
        // The last format argument is the month word, singular only when cutMonth is 1. For
        // example, cutMoney 6.99, cutDay 7 and cutMonth 3 with isDE produce the label filled with
        // 6.99, 7, 3 and "monate".
        if (isDE){
            if (cutMonth == 1){
                tvCurrent.setText(getString(R.string.current_selection_label,cutMoney,cutDay,cutMonth,"monat"));
            }else {
                tvCurrent.setText(getString(R.string.current_selection_label,cutMoney,cutDay,cutMonth,"monate"));
            }

        }else {
            if (cutMonth == 1){
                tvCurrent.setText(getString(R.string.current_selection_label,cutMoney,cutDay,cutMonth,"month"));
            }else {
                tvCurrent.setText(getString(R.string.current_selection_label,cutMoney,cutDay,cutMonth,"months"));
            }
        }

        oldItem = item;
        oldMonth = tvMonth;
        oldDay = tvDay;
    }

    /**
     * Chooses the description under the plans from cutDay and isSubscription. A cutDay other than
     * 7, 14 or 30 leaves the text as it was.
     */
    private void changeText()
    {
        switch (cutDay){
            case 7:
                if (isSubscription)
                {
                    tvSelect.setText(R.string.select_7day_auto);
                }else {
                    tvSelect.setText(R.string.select_7day);
                }

                break;
            case 14:
                if (isSubscription)
                {
                    tvSelect.setText(R.string.select_14day_auto);
                }else {
                    tvSelect.setText(R.string.select_14day);
                }
                break;
            case 30:
                if (isSubscription)
                {
                    tvSelect.setText(R.string.select_30day_auto);
                }else {
                    tvSelect.setText(R.string.select_30day);
                }
                break;
        }
    }

    /**
     * Runs the account registration and cloud switch change on a new thread, so the P2P calls do
     * not run on the UI thread. If a master is known, the server's master is queried. When the
     * current account is that master, or the config marks it as a slave, the switch is set
     * directly; otherwise the account is first registered as a slave. With no known master, the
     * current account is registered as master, stored as master locally and on the device, and the
     * switch is then set.
     */
    final void doSwitch(final int state){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // deviceMaster is filled only by the reply to the request sent in onCreate; if
                // that reply has not arrived, this falls to the master-registration branch below.
                if(deviceMaster != null && !"".equals(deviceMaster)){
                    Log.e("cloud", "有主账号："+deviceMaster+"");
                    //查询云录制主账号
                    P2pJni.P2PClientSdkQueryDeviceMaster(mContact.contactId, config);//获取服务端端主账号
                    if(isMaster(config.curAccount, config.masterAccount) || config.isSlaveAccount){//服务端主账号==app主账号。或者本地记录是子账号
                        Log.e("cloud","当前账号已经是主账号或者从账号，直接操作开关。");
                        P2pJni.P2PClientSdkSetCloudSwitch(mContact.contactId, mContact.contactPassword, state, msg++);
                        // The preference key is the current account followed by the device id, so
                        // each account keeps its own master record per camera.
                        SharedPreferencesManager.getInstance().setCloudMaster(mContext,config.curAccount+mContact.contactId,config.masterAccount);
                    }else{
                        //设置服务端账号标识
                        boolean result = setAccountFlag(SLAVE_FLAG);
                        if(result){//设置服务端账号标识
                            Log.e("cloud", "设置服务端子账号成功"+config.curAccount);
                            P2pJni.P2PClientSdkSetCloudSwitch(mContact.contactId, mContact.contactPassword, state, msg++);
                            SharedPreferencesManager.getInstance().setCloudMaster(mContext,config.curAccount+mContact.contactId,config.masterAccount);
                        }else{
                            Log.e("cloud", "设置服务端子账号成功"+config.curAccount);
                        }
                    }
                }else{//设置服务端端主账号标识
                    Log.e("cloud", "没主账号");
                    boolean result = setAccountFlag(MASTER_FLAG);
                    if(result){
                        Log.e("cloud","设置服务端主账号成功");
                        // Locally the current account is saved as master before the device is
                        // told, and the switch is only set after P2PClientSdkSetCloudMaster has
                        // been called.
                        SharedPreferencesManager.getInstance().setCloudMaster(mContext,config.curAccount+mContact.contactId,config.curAccount);
                        P2pJni.P2PClientSdkSetCloudMaster(mContact.contactId, mContact.contactPassword, config.curAccount, msg++);
                        P2pJni.P2PClientSdkSetCloudSwitch(mContact.contactId, mContact.contactPassword, state, msg++);
                    }
                }}
        }).start();
    }

    //http灰度升级通知
    final void http_gray_upgrade_req(String model, int subtype, String id)
    {
        // Tells the cloud server about a camera whose firmware is at or below a model's cutoff
        // version, sending model, subtype and the short device id. The request is posted
        // asynchronously, and every failure or non-zero result is only printed to standard output.
        // The message id is the current time in milliseconds.
        CmdGrayUpgradeReq cmdGrayUpgradeReq = new CmdGrayUpgradeReq();//定义cmd的通用类，调用自己写的设置函数
        cmdGrayUpgradeReq.setMessage_id(System.currentTimeMillis());//设置消息id
        cmdGrayUpgradeReq.setDate_time(CMD.getDateTime("yyyy-MM-dd HH:mm:ss:SSS"));//设置时间
        cmdGrayUpgradeReq.setService_token("<SERVICE_TOKEN>");

        cmdGrayUpgradeReq.setMessage_cmd("gray_upgrade_req");//设置命令名字

        CmdGrayUpgradeReq.CmdParamBean cmdParamBean = new CmdGrayUpgradeReq.CmdParamBean();

        cmdParamBean.setCamera_model(model);//model
        cmdParamBean.setCamera_subtype(subtype);//主子类型
        cmdParamBean.setCamera_id(id);//摄像机id
        cmdGrayUpgradeReq.setCmd_param(cmdParamBean);//json的cmd_param

        HKHttpClient.getInstance().asyncPost(cmdGrayUpgradeReq, "https://pg.cloudcam.example/cloud_storage", new HKHttpClient.HKCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("gray_upgrade_req onFailure");
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The body is parsed only for HTTP 200 with a non-null body; each other outcome
                // prints which stage stopped it.
                int respCode = response.code();
                if(respCode == 200)
                {
                    ResponseBody body = response.body();
                    if(body != null)
                    {
                        try {
                            String src = body.string();
                            if(src != null)
                            {
                                Gson gson = new Gson();
                                CmdGrayUpgradeResp resp = gson.fromJson(src, CmdGrayUpgradeResp.class);
                                if (resp.getResult_code() == 0)
                                {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                        }
                                    });
                                }
                                else
                                {
                                    System.out.println("gray_upgrade_req result_code = " + resp.getResult_code());
                                }
                            }
                        } catch (IOException e) {
                            System.out.println("gray_upgrade_req IOException");
                        }
                    }
                    else
                    {
                        System.out.println("gray_upgrade_req body null");
                    }
                }
                else
                {
                    System.out.println("gray_upgrade_req no 200");
                }
            }
        });
    }

    // 初始化view
    private void initComponent() {
        // Binds every view and listener, sets the starting selection to the 7-day one-off row, and
        // fills the device name, id, current plan and expiry. It reads mContact, feature_type,
        // periodValidity and cutIsSubscription, so initGoogle must have run first.
        btnBack = findViewById(R.id.back_btn);
        tvSelect = findViewById(R.id.tv_select);

        tvDevId = findViewById(R.id.tv_dev_id);
        tvDevName = findViewById(R.id.tv_dev_name);
        tvDevPlan = findViewById(R.id.tv_dev_plan);
        tvPeriodValidity = findViewById(R.id.tv_period_validity);
        ivHead = findViewById(R.id.iv_head);
        item1 = findViewById(R.id.ll_item1);
        item2 = findViewById(R.id.ll_item2);
        item3 = findViewById(R.id.ll_item3);
        item4 = findViewById(R.id.ll_item4);
        tvMonth1 = findViewById(R.id.tv_item1_month);
        tvMonth2 = findViewById(R.id.tv_item2_month);
        tvMonth3 = findViewById(R.id.tv_item3_month);
        tvMonth4 = findViewById(R.id.tv_item4_month);
        tvDay1 = findViewById(R.id.tv_item1_day);
        tvDay2 = findViewById(R.id.tv_item2_day);
        tvDay3 = findViewById(R.id.tv_item3_day);
        tvDay4 = findViewById(R.id.tv_item4_day);
        tvCurrent = findViewById(R.id.tv_current);
        btnEnter = findViewById(R.id.btn_enter);
        tv_off_1 = findViewById(R.id.tv_off_1);
        tv_off_3 = findViewById(R.id.tv_off_3);
        tv_faq = findViewById(R.id.tv_faq);
        tv_faq.setOnClickListener(this);

        tvPlan7 = findViewById(R.id.tv_plan_7);
        tvPlan30 = findViewById(R.id.tv_plan_30);
        tvPlan14 = findViewById(R.id.tv_plan_14);
        tvPlan7.setOnClickListener(this);
        tvPlan30.setOnClickListener(this);
        tvPlan14.setOnClickListener(this);
        tvMoney1 = findViewById(R.id.tv_item1_money);
        tvMoney2 = findViewById(R.id.tv_item2_money);
        tvMoney3 = findViewById(R.id.tv_item3_money);
        tvMoney4 = findViewById(R.id.tv_item4_money);
        tvDeMondy2 = findViewById(R.id.tv_item2_money_de);
        tvDeMondy3 = findViewById(R.id.tv_item3_money_de);
        tvDeMondy4 = findViewById(R.id.tv_item4_money_de);
        tvSaving2 = findViewById(R.id.tv_item2_saving);
        tvSaving3 = findViewById(R.id.tv_item3_saving);
        tvSaving4 = findViewById(R.id.tv_item4_saving);

        // Setting the flags replaces the paint's existing flags, so anti-aliasing is set again
        // together with strike-through.
        tvDeMondy2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        tvDeMondy3.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        tvDeMondy4.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        // The starting previous selection is row 1 and the 7-day tab, matching the 7-day one-off
        // defaults of productId and the cut* fields.
        oldItem = item1;
        oldMonth = tvMonth1;
        oldDay = tvDay1;
        tvOldPlan = tvPlan7;
        item1.setOnClickListener(this);
        item2.setOnClickListener(this);
        item3.setOnClickListener(this);
        item4.setOnClickListener(this);
        btnEnter.setOnClickListener(this);
        btnBack.setOnClickListener(this);

        // The current plan label covers 7, 14, 30 and 60 days and no plan; any other value leaves
        // the layout's default text.
        switch (feature_type){
            case 7:
                tvDevPlan.setText(R.string.day7_plan);
                break;
            case 14:
                tvDevPlan.setText(R.string.day14_plan);
                break;
            case 30:
                tvDevPlan.setText(R.string.day30_plan);
                break;
            case 60:
                tvDevPlan.setText(R.string.day60_plan);
                break;
            case 0:
                tvDevPlan.setText(R.string.no_plan);
                break;
        }
        tvPlan7.setBackgroundResource(R.drawable.premium_btn_bg);
        tvPlan7.setTextColor(getColor(R.color.white));
        tvOldPlan = tvPlan7;
        // plan and planType are set to the same 7-day one-off pair that the field defaults
        // describe, so the first row tap picks prices from the 7-day table.
        plan = 7;
        planType = 0;
        isSubscription = false;
        tvDevName.setText(mContact.contactName);
        tvDevId.setText(getString(R.string.camera_id)+" "+ Utils.showShortDevID(mContact.contactId));
        // The starting label always uses the singular month word because the default cutMonth is
        // 1.
        if (isDE){
            tvCurrent.setText(getString(R.string.current_selection_label,cutMoney,cutDay,cutMonth,"monat"));
        }else {
            tvCurrent.setText(getString(R.string.current_selection_label,cutMoney,cutDay,cutMonth,"month"));
        }

        changeText();
        ivHead.updateImage(mContact.contactId,true);
        setDate();
    }
//初始化
    private void initGoogle(){
        // Reads the launch extras written by start and initializes the Google Play client with the
        // short device id. mContact must be present, since it is dereferenced here and in later
        // steps.
        mContact = (Contact) getIntent().getSerializableExtra("contact");
        feature_type = getIntent().getIntExtra("feature_type",0);
        periodValidity = getIntent().getStringExtra("periodValidity");
        cutIsSubscription = getIntent().getBooleanExtra("isSubscription",false);
        GooglePlayClient.getInstance().init(PremiumPlansActivity.this,Utils.showShortDevID(mContact.contactId));
        }


    private BroadcastReceiver mReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Each branch compares the action string; the receiver handles device-info, payment,
            // feature-check, timeout and master-account replies.
            if (intent.getAction().equals("com.hikam.pro.ACK_RET_GET_DEVICE_INFO"))
            {
                // Result 9999 shows the password error; result 9998 requests the device version
                // again. Any other result is ignored.
                int result = intent.getIntExtra("result", -1);
                if (result == 9999)
                {
                    T.showShort(mContext, R.string.password_error);
                }
                else if (result == 9998)
                {
                    P2PHandler.getInstance().getDeviceVersion(mContact.contactModel, mContact.contactId, mContact.contactPassword);
                }
            }
            else if (intent.getAction().equals("com.hikam.pro.RET_GET_DEVICE_INFO"))
            {
                // The version string is read as three dot-separated integers and packed as
                // major*10000 + minor*100 + patch. For example, "2.1.5" gives 20000 + 100 + 5 =
                // 20105, which is compared against the UNSUPPORT_* thresholds below.
                cur_version = intent.getStringExtra("cur_version");
                // Clears the flag that onCreate set before requesting the version.
                MainControlFrag.isCancelCheck = false;
                String[] cur_splits = cur_version.split("\\.");
                camera_version = Integer.valueOf(cur_splits[0]) * 10000 + Integer.valueOf(cur_splits[1]) * 100 + Integer.valueOf(cur_splits[2]) * 1;
            }
            else if (intent.getAction().equals("com.hikam.pro.RET_GET_DEVICE_INFO2"))
            {
                cur_version = intent.getStringExtra("cur_version");
                MainControlFrag.isCancelCheck = false;
                String[] cur_splits = cur_version.split("\\.");
                camera_version = Integer.valueOf(cur_splits[0]) * 10000 + Integer.valueOf(cur_splits[1]) * 100 + Integer.valueOf(cur_splits[2]) * 1;
            }
            else if (intent.getAction().equals("com.hikam.pro.GOOGLE_RE_PAYMENT_SUCCESSFUL")){
                // Records the purchased day count as the device's plan, so a second tap on the
                // confirm button is checked against it in onClick.
                feature_type = cutDay;
                doSwitch(OPEN);
                // For the listed models, firmware at or below that model's cutoff gets either an
                // update prompt or a server notice and info dialog instead of the plain success
                // dialog; unlisted models always get the success dialog.
                switch (mContact.contactModel)
                {
                    case "IPCG1-V200-T2": // S5
                        if (camera_version <= UNSUPPORT_CLOUD_A8V200_FINAL_VERSION)
                        {
                            myShowUpdateDialog("info", getString(R.string.toFianllyOrdercertification, cur_version));
                        }
                        else
                        {
                            myShowDialog("info",getString(R.string.payment_completed));
                        }
                        break;
                    case "IPCG3-P130E-Q3": // S6
                        if (camera_version <= UNSUPPORT_NEWCLOUD_S6V200_FINAL_VERSION)
                        {
                            // 灰度通知
                            http_gray_upgrade_req(mContact.contactModel, 0, Utils.showShortDevID(mContact.contactId));

                            // A new notice dialog is built only when none is showing; its cancel
                            // button dismisses it and clears the field, so the next payment can
                            // show it again.
                            if (grayUpgradeTipDialog == null || !grayUpgradeTipDialog.isShowing())
                            {
                                grayUpgradeTipDialog = new NormalDialog(mContext, mContext.getResources().getString(R.string.prompt), mContext.getResources().getString(R.string.toFianllyOrdercertification2), null, null);
                                grayUpgradeTipDialog.setOnButtonCancelListener(new NormalDialog.OnButtonCancelListener() {
                                    @Override
                                    public void onClick() {
                                        grayUpgradeTipDialog.dismiss();
                                        grayUpgradeTipDialog = null;
                                    }
                                });
                                grayUpgradeTipDialog.showPromptDialog();
                            }
                        }
                        else
                        {
                            myShowDialog("info",getString(R.string.payment_completed));
                        }
                        break;
                    case "IPCG3-P130E-Q3L": // S6L
                        if (camera_version <= UNSUPPORT_CLOUD_S6LV200_FINAL_VERSION)
                        {
                            myShowUpdateDialog("info", getString(R.string.toFianllyOrdercertification, cur_version));
                        }
                        else
                        {
                            myShowDialog("info",getString(R.string.payment_completed));
                        }
                        break;
                    case "IPCG3-P130E-Q5": // Q8
                        if (camera_version <= UNSUPPORT_NEWCLOUD_A7V200_FINAL_VERSION)
                        {
                            // 灰度通知
                            http_gray_upgrade_req(mContact.contactModel, 0, Utils.showShortDevID(mContact.contactId));

                            if (grayUpgradeTipDialog == null || !grayUpgradeTipDialog.isShowing())
                            {
                                grayUpgradeTipDialog = new NormalDialog(mContext, mContext.getResources().getString(R.string.prompt), mContext.getResources().getString(R.string.toFianllyOrdercertification2), null, null);
                                grayUpgradeTipDialog.setOnButtonCancelListener(new NormalDialog.OnButtonCancelListener() {
                                    @Override
                                    public void onClick() {
                                        grayUpgradeTipDialog.dismiss();
                                        grayUpgradeTipDialog = null;
                                    }
                                });
                                grayUpgradeTipDialog.showPromptDialog();
                            }
                        }
                        else
                        {
                            myShowDialog("info",getString(R.string.payment_completed));
                        }
                        break;
                    case "IPCG3-P130E-Q8": // A7
                        if (camera_version <= UNSUPPORT_NEWCLOUD_Q8V200_FINAL_VERSION)
                        {
                            // 灰度通知
                            http_gray_upgrade_req(mContact.contactModel, 0, Utils.showShortDevID(mContact.contactId));

                            if (grayUpgradeTipDialog == null || !grayUpgradeTipDialog.isShowing())
                            {
                                grayUpgradeTipDialog = new NormalDialog(mContext, mContext.getResources().getString(R.string.prompt), mContext.getResources().getString(R.string.toFianllyOrdercertification2), null, null);
                                grayUpgradeTipDialog.setOnButtonCancelListener(new NormalDialog.OnButtonCancelListener() {
                                    @Override
                                    public void onClick() {
                                        grayUpgradeTipDialog.dismiss();
                                        grayUpgradeTipDialog = null;
                                    }
                                });
                                grayUpgradeTipDialog.showPromptDialog();
                            }
                        }
                        else
                        {
                            myShowDialog("info",getString(R.string.payment_completed));
                        }
                        break;
                    default:
                        myShowDialog("info",getString(R.string.payment_completed));
                        break;
                }
            } else if (intent.getAction().equals("com.hikam.pro.GOOGLE_RE_NET_ERROR")){
                myShowDialog("error",getString(R.string.payment_failed));
            } else if (intent.getAction().equals("com.hikam.pro.RET_LOW_WARNING")){
                // Sent by getFeatures when the request fails or the body is missing; it closes the
                // loading dialog and shows a timeout toast.
                if (loadingDialog !=null && loadingDialog.isShowing())
                {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                T.showShort(PremiumPlansActivity.this, R.string.timeout);
            } else if (intent.getAction().equals("com.hikam.pro.RET_GET_FEATURES")){
                if (loadingDialog !=null && loadingDialog.isShowing())
                {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                // Code 0 starts the purchase with the product id that getFeatures just stored;
                // codes 73 and 74 show the no-replacement message. Any other code only closes the
                // loading dialog.
                int errCode = intent.getIntExtra("code", -1);
                if (0 == errCode)
                {
                    GooglePlayClient.getInstance().buy(productId, 1);
                }
                else if (73 == errCode)
                {
                    myShowDialog("info", getString(R.string.no_replace_package));
                }
                else if (74 == errCode)
                {
                    myShowDialog("info", getString(R.string.no_replace_package));
                }
            } else if (intent.getAction().equals("com.hikam.pro.GOOGLE_RE_NET_SUCCESS")){
            } else if ("com.hikam.pro.RET_GET_CLOUD_MASTER".equals(intent.getAction())){
                // Only a result of 0 sets deviceMaster; any other result leaves it as it was, null
                // at first.
                int result = intent.getIntExtra("result", -1);
                if(result == 0) {
                    deviceMaster = intent.getStringExtra("master");
                }
            }
        }
    };
    String cur_version;
    /**
     * Kept as a field so the payment branches can check whether the notice is already showing
     * before building another.
     */
    NormalDialog grayUpgradeTipDialog = null;
    /**
     * Firmware cutoffs in the packed major*10000 + minor*100 + patch form that the receiver
     * builds; a camera_version at or below one of them takes the upgrade-notice path for its
     * model.
     */
    private final int UNSUPPORT_NEWCLOUD_S6V200_FINAL_VERSION = 103 * 100 + 27;
    private final int UNSUPPORT_NEWCLOUD_A7V200_FINAL_VERSION = 101 * 100 + 31;
    private final int UNSUPPORT_NEWCLOUD_Q8V200_FINAL_VERSION = 101 * 100 + 19;
    private final int UNSUPPORT_CLOUD_S6LV200_FINAL_VERSION = 101 * 100 + 0;
    private final int UNSUPPORT_CLOUD_S6V200_FINAL_VERSION = 103 * 100 + 21;
    private final int UNSUPPORT_CLOUD_A7V200_FINAL_VERSION = 101 * 100 + 25;
    private final int UNSUPPORT_CLOUD_Q8V200_FINAL_VERSION = 101 * 100 + 13;
    private final int UNSUPPORT_CLOUD_A8V200_FINAL_VERSION = 101 * 100 + 15;
    /**
     * Starts above every cutoff, so until the version reply arrives each model is treated as up to
     * date and gets the plain success dialog.
     */
    int camera_version = 99999;

    // 弹窗
    final void myShowDialog(String title,String content){
        // Shows a non-cancelable dialog with a title and message; its OK button closes the dialog
        // and finishes this activity. The payment-success, failure and no-replacement paths use
        // it.
        View view = LayoutInflater.from(PremiumPlansActivity.this).inflate(R.layout.dialog_download_success,null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.hikamDialog);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvContent = view.findViewById(R.id.tv_content);
        tvTitle.setText(title);
        tvContent.setText(content);
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
        // The custom view is set after show(), and the button is looked up from that view, so the
        // listener attaches to the button shown on screen.
        dialog.setContentView(view);
        Button ok = view.findViewById(R.id.btn_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
    }

    // 弹窗
    final void myShowUpdateDialog(String title, String content){
        // Same dialog layout with a second button made visible. That button closes the dialog and
        // finishes this activity; OK closes the dialog and opens DeviceUpdateActivity for the
        // camera while keeping this activity open.
        View view = LayoutInflater.from(PremiumPlansActivity.this).inflate(R.layout.dialog_download_success,null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.hikamDialog);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvContent = view.findViewById(R.id.tv_content);
        tvTitle.setText(title);
        tvContent.setText(content);
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
        dialog.setContentView(view);
        Button ok = view.findViewById(R.id.btn_ok);
        Button btnDo = view.findViewById(R.id.btn_do);
        btnDo.setVisibility(View.VISIBLE);
        btnDo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(mContext, DeviceUpdateActivity.class);
                intent.putExtra("contact",mContact);
                mContext.startActivity(intent);
            }
        });
    }

    private void regFilter(){
        // Registers mReceiver for the broadcasts this screen reacts to, with RECEIVER_NOT_EXPORTED
        // on API 33 and later. isRegFilter lets onDestroy unregister only when registration
        // happened.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.hikam.pro.ACK_RET_SET_ALARM_EMAIL");
        filter.addAction("com.hikam.pro.RET_SET_ALARM_EMAIL");
        filter.addAction("com.hikam.pro.ACK_RET_GET_DEVICE_INFO");
        filter.addAction("com.hikam.pro.RET_GET_DEVICE_INFO2");
        filter.addAction("com.hikam.pro.RET_GET_ALARM_EMAIL_WITHSMTP");
        filter.addAction("com.hikam.pro.RET_SEND_TEST_EMAIL");
        filter.addAction("com.hikam.pro.RET_LOW_WARNING");// 超时(未联网或者其他原因)
        filter.addAction("com.hikam.pro.RET_GET_FEATURES");
        filter.addAction("com.hikam.pro.GOOGLE_RE_PAYMENT_SUCCESSFUL");// google支付状态
        filter.addAction("com.hikam.pro.GOOGLE_RE_NET_ERROR");
        filter.addAction("com.hikam.pro.RET_GET_CLOUD_MASTER");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mReceiver, filter);
        }
        isRegFilter = true;
    }
    private boolean isRegFilter;

    private void setDate()
    {
        // Formats the expiry text from periodValidity. It takes the part before the first space
        // and splits it on '-' as year, month and day; the German form prints day.month.year and
        // the other prints year.month.day. " auto renew" is added when the current plan renews. A
        // null or empty value leaves the view untouched.
        Log.i("PlansTest", "setDate: "+periodValidity);

        if (periodValidity == null || periodValidity.equals(""))
        {
            return;
        }
            if (isDE){
                String[] fristTimes = periodValidity.split(" ");
                String[] times = fristTimes[0].split("-");// yyyy-MM-dd
                String expiresTime = getString(R.string.expires_date)+" "+times[2]+"."+times[1]+"."+times[0];
                if (cutIsSubscription){
                    expiresTime = expiresTime+" auto renew";
                }
                tvPeriodValidity.setText(expiresTime);
            }else {
                String[] fristTimes = periodValidity.split(" ");
                String[] times = fristTimes[0].split("-");// yyyy-MM-dd
                String expiresTime = getString(R.string.expires_date)+" "+times[0]+"."+times[1]+"."+times[2];
                if (cutIsSubscription){
                    expiresTime = expiresTime+" auto renew";
                }
                tvPeriodValidity.setText(expiresTime);
            }

    }

    // 进入计费页面
    public static void start(Context context, Contact contact, int feature_type, String periodValidity ,boolean isSubscription) {
        // Launches this screen with the extras that initGoogle reads back; the keys here and there
        // must stay identical.
        Intent starter = new Intent(context, PremiumPlansActivity.class);
        starter.putExtra("contact", contact);
        starter.putExtra("feature_type", feature_type);
        starter.putExtra("periodValidity", periodValidity);
        starter.putExtra("isSubscription", isSubscription);
        context.startActivity(starter);
    }

    @Override
    public int getActivityInfo_2() {
        return 106;
    }

    NormalDialog loadingDialog;
    /**
     * Asks the cloud server whether the chosen subscription may be bought, sending productId, the
     * target device id and the short ids of every device in FList. On a parsed reply, the returned
     * subscription id replaces productId, and RET_GET_FEATURES is broadcast with the result code
     * so the receiver can start the purchase. A transport failure, or a 200 reply with no body,
     * broadcasts RET_LOW_WARNING instead.
     */
    public void getFeatures(){
        CmdGetFeatures cmdGetFeatures = new CmdGetFeatures();//定义cmd的通用类，调用自己写的设置函数
        cmdGetFeatures.setService_token("<SERVICE_TOKEN>");
        cmdGetFeatures.setDate_time(CMD.getDateTime("yyyy-MM-dd HH:mm:ss:SSS"));
        cmdGetFeatures.setMessage_id(System.currentTimeMillis());
        cmdGetFeatures.setMessage_cmd("app_get_subscription_req");
        ArrayList<String> devIds = new ArrayList<>();
        // Every device in FList is sent in short-id form, not only the one shown on this screen.
        for (int i = 0;i < FList.getInstance().size();i++){
            devIds.add(Utils.showShortDevID(FList.getInstance().get(i).contactId));
        }
        CmdGetFeatures.CmdParamBean cmdParamBean = new CmdGetFeatures.CmdParamBean();
        cmdParamBean.setSubscription_type(productId);
        cmdParamBean.setDevice_ids(devIds);
        cmdParamBean.setDevice_id(Utils.showShortDevID(mContact.contactId));
        cmdGetFeatures.setCmd_param(cmdParamBean);//json的cmd_param
        HKHttpClient.getInstance().asyncPost(cmdGetFeatures, "https://pg.cloudcam.example/cloud_storage", new HKHttpClient.HKCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Intent intent = new Intent("com.hikam.pro.RET_LOW_WARNING");
                MyApp.app.sendBroadcast(intent);
            }

            @Override
            public void onResponse(Call call, Response response) {
                int respCode = response.code();
                if(respCode == 200)
                {
                    ResponseBody body = response.body();
                    if(body != null)
                    {

                        try {

                            String src = body.string();
                            if(src != null)
                            {
                                Gson gson = new Gson();
                                CmdGetFeaturesRes cmdGetFeaturesRes = gson.fromJson(src, CmdGetFeaturesRes.class);
                                // A reply without result_info returns here without changing
                                // productId and without sending any broadcast.
                                if (cmdGetFeaturesRes.getResult_info() == null){
                                    return;
                                }
                                Log.i("PlansTest", "原 productId: "+productId);
                                // productId is changed on the HTTP callback thread, before the
                                // broadcast that makes the receiver call buy with it.
                                productId = cmdGetFeaturesRes.getResult_info().getSubscription_id();
                                Log.i("PlansTest", "新 productId: "+productId);
                                Intent intent = new Intent();
                                intent.setAction("com.hikam.pro.RET_GET_FEATURES");
                                intent.putExtra("code",cmdGetFeaturesRes.getResult_code());
                                MyApp.app.sendBroadcast(intent);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        Intent intent = new Intent("com.hikam.pro.RET_LOW_WARNING");
                        MyApp.app.sendBroadcast(intent);
                    }
                }
            }
        });
    }

    /**
     * Dispatches taps: rows set planType and tabs set plan before calling changeMoney; the confirm
     * button checks whether a purchase is allowed; the FAQ link opens a web view.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_btn:
                finish();
                break;
            case R.id.ll_item1:
                planType = 0;
                changeMoney();
                break;
            case R.id.ll_item2:
                planType = 1;
                changeMoney();
                break;
            case R.id.ll_item3:
                planType = 2;
                changeMoney();
                break;
            case R.id.ll_item4:
                planType = 3;
                changeMoney();
                break;
            case R.id.btn_enter:
                // A purchase is refused when the device already has a plan and the new one has a
                // different day count, or either the new or the current plan renews automatically.
                // For example, feature_type 7 with a one-off 7-day pick and cutIsSubscription
                // false passes; feature_type 14 with a 7-day pick is refused.
                if (feature_type != 0 && (feature_type != cutDay || isSubscription || cutIsSubscription)){
                    myShowDialog("info",getString(R.string.no_replace_package));
                }else {
                    // Subscriptions go through getFeatures first, and the loading dialog stays
                    // open until the receiver gets its reply; one-off products are bought at once
                    // with 0 as the second buy argument, where the server-checked path passes 1.
                    if (isSubscription){
                        loadingDialog = new NormalDialog(PremiumPlansActivity.this);
                        loadingDialog.showLoadingDialog2();
                        getFeatures();

                    }else {
                        GooglePlayClient.getInstance().buy(productId, 0);

                    }
                }
                break;
            case R.id.tv_plan_7:
                plan = 7;
                // The tab variable is set before changeItemUI and changeMoney, because changeMoney
                // reads plan to pick the price table.
                changeItemUI(7,tvPlan7);
                changeMoney();
                break;
            case R.id.tv_plan_30:
                plan = 30;
                changeItemUI(30,tvPlan30);
                changeMoney();
                break;
            case R.id.tv_plan_14:
                plan = 14;
                changeItemUI(14,tvPlan14);
                changeMoney();
                break;
            case R.id.tv_faq:
                Intent intent = new Intent(this, HKWebView.class);
                intent.putExtra("otherUrl", "https://www.cloudcam.example/update/#faqs");
                startActivity(intent);
                break;
        }
    }

    /**
     * The order matters: mContext must be set before regFilter registers with it, and initGoogle
     * must read the contact before initComponent and the P2P calls use it. The version request
     * here is answered by the device-info broadcasts; the master request is answered by
     * RET_GET_CLOUD_MASTER, which sets deviceMaster for doSwitch.
     */
    @Override
    protected final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium_plans);
        mContext = PremiumPlansActivity.this;
        initGoogle();
        regFilter();
        initComponent();

        MainControlFrag.isCancelCheck = true;
        P2PHandler.getInstance().getDeviceVersion(mContact.contactModel, mContact.contactId, mContact.contactPassword);

        // config gets the logged-in user id here and is later completed by
        // P2PClientSdkQueryDeviceMaster inside doSwitch and setAccountFlag.
        config = new DeviceCloudConfig();
        config.curAccount = AccountPersist.getInstance().getUserId(mContext);
        P2pJni.P2PClientSdkGetCloudMaster(mContact.contactId, mContact.contactPassword, msg++);
    }

    /**
     * Unregisters the receiver only if regFilter registered it.
     */
    @Override
    protected final void onDestroy() {
        super.onDestroy();
        if (isRegFilter)
        {
            mContext.unregisterReceiver(mReceiver);
        }
    }

    /**
     * 判断两个账号是否相同。
     * @param curAccount 设置用户账号
     * @param masterAccount 当前主账号
     */
    public boolean isMaster(String curAccount, String masterAccount){
        // curAccount must not be null, since equals is called on it; a null masterAccount gives
        // false.
        return curAccount.equals(masterAccount);
    }

    /**
     * 设置服务端的子账号主账号标识
     * @param master_flag
     * 	0代表设置为子账号
     * 	1代表设置为主账号
     * @return 设置成功返回true
     */
    public boolean setServiceAccount(int master_flag) {
        // Sends one activation record for this camera with the given master flag, organisation id
        // 1 and object number "default". It returns true only when the P2P call returns 0.
        int obj_org_id = 1;
        String obj_number = "default";
        P2pActivateDev[] activate_devs = new P2pActivateDev[1];
        activate_devs[0] = new P2pActivateDev();
        activate_devs[0].p2p_license = mContact.contactId;
        activate_devs[0].master_flag = master_flag;
        activate_devs[0].obj_org_id = obj_org_id;
        activate_devs[0].obj_number = obj_number;
        int result = P2pJni.P2PClientSdkActivateDev(activate_devs);

        if(result == 0){
            return true;
        }else{
            return false;
        }
    }

    /**
     * 该接口可以设置服务端端账号注册主账号还是子账号
     * @param master_flag 0-->slave 1-->master
     */
    public boolean setAccountFlag(int master_flag){
        // Tries setServiceAccount once. On failure it refreshes config from the device, and if the
        // current account is not the reported master it retries up to five more times, returning
        // on the first success. When the current account already is the master, no retry is made
        // and false is returned, so at most six attempts occur in all.
        boolean result = setServiceAccount(master_flag);
        if(!result){
            //设置不成功时补充一次获取服务端账号，不是主账号则重试
            P2pJni.P2PClientSdkQueryDeviceMaster(mContact.contactId, config);
            if(!isMaster(config.curAccount, config.masterAccount)){
                for (int i = 0; i < 5; i++) {
                    result = setServiceAccount(master_flag);
                    if(result){
                        return result;
                    }
                }
            }
        }
        return  result;
    }
}
