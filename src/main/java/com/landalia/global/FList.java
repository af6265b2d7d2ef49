/*
 * A single static ArrayList of Contact shared by the whole process; tests clear it before each
 * run.
 */
package com.landalia.global;

import com.landalia.data.Contact;

import java.util.ArrayList;

/**
 * 当前账号的摄像机列表
 */
public class FList extends ArrayList<Contact> {
    private static final FList list = new FList();

    public static FList getInstance() {
        return list;
    }
}
