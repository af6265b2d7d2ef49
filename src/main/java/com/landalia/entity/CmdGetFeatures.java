/*
 * Body of app_get_subscription_req: the CmdBase header plus a nested cmd_param object. Gson skips
 * null fields by default, so members left unset, such as device_ids when only device_id is given,
 * do not appear in the JSON.
 */
package com.landalia.entity;

import java.util.List;

/**
 * app_get_subscription_req 请求
 */
public class CmdGetFeatures extends CmdBase {
    private CmdParamBean cmd_param;

    public void setCmd_param(CmdParamBean cmd_param) { this.cmd_param = cmd_param; }

    public static class CmdParamBean {
        private String subscription_type;
        private List<String> device_ids;
        private String device_id;

        public void setSubscription_type(String subscription_type) { this.subscription_type = subscription_type; }
        public void setDevice_ids(List<String> device_ids) { this.device_ids = device_ids; }
        public void setDevice_id(String device_id) { this.device_id = device_id; }
    }
}
