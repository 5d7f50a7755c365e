/* Stand-in for the YSDK library (sign-in, billing, sharing), which no registry serves. */
package com.tencent.ysdk.module.pay;

public class PayRet {
    public int ret;
    public int flag;
    public int payState;
    public int payChannel;
    public int platform;
    public int provideState;
    public int realSaveNum;
    public String msg;
    public String ysdkExtInfo;
    public String extendInfo;
}
