/*
 * Header fields shared by every cloud storage request. Gson serialises the private fields by name,
 * so these names are the JSON keys (message_id, message_cmd and so on) that the server reads.
 */
package com.landalia.entity;

/**
 * 云存储服务器请求的公共部分
 */
public class CmdBase {
    private long message_id;
    private String date_time;
    private String service_token;
    private String message_cmd;

    public void setMessage_id(long message_id) { this.message_id = message_id; }
    public void setDate_time(String date_time) { this.date_time = date_time; }
    public void setService_token(String service_token) { this.service_token = service_token; }
    public void setMessage_cmd(String message_cmd) { this.message_cmd = message_cmd; }
}
