/* Stand-in for the YSDK library (sign-in, billing, sharing), which no registry serves. */
package com.tencent.ysdk.module.user;

public class UserRelationRet {
    public int ret;
}
