/*
 * Holds the crash report fields that CrashHandler fills and Gson writes as JSON; every field
 * starts non-null.
 */
package com.solrano.common.error;

import java.io.Serializable;

/**
 * Describe:错误信息bean
 */
public class ErrorBean implements Serializable
{
    public int sid = 0;
    public String error = "";
    public String imei = "";
    public String phonename = "";
    public String softversion = "";
    public String systemversion = "";
}
