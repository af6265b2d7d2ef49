/*
 * Serializable camera record that screens pass to each other in intents and that FList holds.
 */
package com.landalia.data;

import java.io.Serializable;

/**
 * 摄像机
 */
public class Contact implements Serializable {
    public String contactId;
    public String contactName;
    public String contactPassword;
    public String contactModel;
}
