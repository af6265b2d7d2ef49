/*
 * Reply to app_get_subscription_req as Gson fills it by reflection, which is why there are only
 * getters. CloudStorageServer answers result_code 73 when the device already holds a subscription.
 */
package com.landalia.entity;

/**
 * app_get_subscription_req 应答
 */
public class CmdGetFeaturesRes {
    private int result_code;
    private ResultInfoBean result_info;

    public int getResult_code() { return result_code; }
    public ResultInfoBean getResult_info() { return result_info; }

    public static class ResultInfoBean {
        private String subscription_id;

        public String getSubscription_id() { return subscription_id; }
    }
}
