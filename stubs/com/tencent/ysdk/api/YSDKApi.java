/* Stand-in for the YSDK library (sign-in, billing, sharing), which no registry serves. */
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashMap;
import java.util.UUID;

/**
 * Signs in at once on the asked platform, answers every recharge unpaid, and keeps what the set
 * calls hand in where a caller can reach it; the rest is logged.
 */
public class YSDKApi {
    private static final String TAG = "YSDK";
    public static UserListener userListener;
    public static BuglyListener buglyListener;
    public static IScreenImageCapturer screenCapturer;
    public static AntiAddictListener antiAddictListener;
    /** What a recharge answers: unpaid. */
    public static PayRet rechargeAnswer = unpaid();

    private static PayRet unpaid() {
        PayRet ret = new PayRet();
        ret.ret = 1;
        ret.flag = 4001;
        ret.payState = 1;
        ret.msg = "not paid";
        return ret;
    }

    public static void init(boolean autoLogin) {
        Log.i(TAG, "init autoLogin=" + autoLogin);
    }

    public static void setMainActivity(String activityName) {
        Log.i(TAG, "setMainActivity " + activityName);
    }

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    public static void setBuglyListener(BuglyListener listener) {
        buglyListener = listener;
    }

    public static void setNotchSupport(boolean support) {
        Log.i(TAG, "setNotchSupport " + support);
    }

    public static void setScreenCapturer(IScreenImageCapturer capturer) {
        screenCapturer = capturer;
    }

    public static void setAntiAddictListener(AntiAddictListener listener) {
        antiAddictListener = listener;
    }

    public static void onCreate(Activity activity) {
        Log.i(TAG, "onCreate " + activity);
    }

    public static void handleIntent(Intent intent) {
        Log.i(TAG, "handleIntent " + intent);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public static void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy " + activity);
    }

    /** Answers the user listener with a login on that platform: a new open id and its tokens. */
    public static void login(ePlatform platform) {
        Log.i(TAG, "login " + platform);
        // Login here answers at once, with no sign-in screen: fresh random tokens go straight to
        // the stored user listener. YSDK's own login goes through QQ or WeChat before it notifies.
        UserLoginRet ret = new UserLoginRet();
        ret.platform = platform == ePlatform.QQ ? 1 : 2;
        ret.flag = 0;
        ret.open_id = token();
        ret.pf = "desktop_m_" + platform.name().toLowerCase();
        ret.pf_key = token();
        ret.accessToken = token();
        ret.payToken = token();
        ret.refreshToken = token();
        userListener.OnLoginNotify(ret);
    }

    private static String token() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase();
    }

    public static void logout() {
        Log.i(TAG, "logout");
    }

    public static boolean isVisitorState() {
        // This is fixed at false here, while YSDK answers from the current login.
        return false;
    }

    /** No other account waits, so there is nothing to switch to. */
    public static boolean switchUser(boolean useLaunchUser) {
        Log.i(TAG, "switchUser " + useLaunchUser);
        return false;
    }

    public static void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] resData,
            String ysdkExtInfo, PayListener listener) {
        Log.i(TAG, "recharge zoneId=" + zoneId + " saveValue=" + saveValue + " ysdkExtInfo=" + ysdkExtInfo);
        // Every recharge gets the stored rechargeAnswer at once, with no payment screen; by
        // default that answer is unpaid. YSDK opens its payment flow first.
        listener.OnPayNotify(rechargeAnswer);
    }

    public static void reportGameRoleInfo(String zoneId, String roleName, String roleId, String partyName,
            long roleCreateTime, long level, long roleUpdateTime, HashMap<String, String> params) {
        Log.i(TAG, "reportGameRoleInfo zoneId=" + zoneId + " roleName=" + roleName + " roleId=" + roleId
                + " partyName=" + partyName + " level=" + level);
    }

    public static void setAntiAddictGameStart() {
        Log.i(TAG, "setAntiAddictGameStart");
    }

    public static void setAntiAddictGameEnd() {
        Log.i(TAG, "setAntiAddictGameEnd");
    }

    public static void reportAntiAddictExecute(AntiAddictRet ret, long time) {
        Log.i(TAG, "reportAntiAddictExecute type=" + ret.type + " time=" + time);
    }
}
