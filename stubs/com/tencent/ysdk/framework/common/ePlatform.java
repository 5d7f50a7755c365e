/* Stand-in for the YSDK library (sign-in, billing, sharing), which no registry serves. */
package com.tencent.ysdk.framework.common;

public enum ePlatform {
    QQ, WX
}
