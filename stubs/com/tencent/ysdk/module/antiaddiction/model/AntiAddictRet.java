/* Stand-in for the YSDK library (sign-in, billing, sharing), which no registry serves. */
package com.tencent.ysdk.module.antiaddiction.model;

public class AntiAddictRet {
    public int ret;
    public int type;
    public String content;
}
