/*
 * Reply to gray_upgrade_req; Gson fills only result_code.
 */
package com.landalia.entity;

/**
 * gray_upgrade_req 应答
 */
public class CmdGrayUpgradeResp {
    private int result_code;

    public int getResult_code() { return result_code; }
}
