/*
 * Body of gray_upgrade_req: the CmdBase header plus cmd_param, which names the camera's model,
 * subtype and id. CloudStorageServer records model and id, and answers result_code 1 when
 * camera_id is empty or absent.
 */
package com.landalia.entity;

/**
 * gray_upgrade_req 请求：灰度升级通知
 */
public class CmdGrayUpgradeReq extends CmdBase {
    private CmdParamBean cmd_param;

    public void setCmd_param(CmdParamBean cmd_param) { this.cmd_param = cmd_param; }

    public static class CmdParamBean {
        private String camera_model;
        private int camera_subtype;
        private String camera_id;

        public void setCamera_model(String camera_model) { this.camera_model = camera_model; }
        public void setCamera_subtype(int camera_subtype) { this.camera_subtype = camera_subtype; }
        public void setCamera_id(String camera_id) { this.camera_id = camera_id; }
    }
}
