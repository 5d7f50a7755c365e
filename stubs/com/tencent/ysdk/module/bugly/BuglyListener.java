/* Stand-in for the YSDK library (sign-in, billing, sharing), which no registry serves. */
package com.tencent.ysdk.module.bugly;

public interface BuglyListener {
    String OnCrashExtMessageNotify();

    byte[] OnCrashExtDataNotify();
}
