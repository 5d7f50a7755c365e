package com.fensavio.transceiver;

import android.content.Context;
import android.net.ConnectivityManager;

import com.fensavio.transceiver.transceivertool.util.LogUtil;

/**
 * Holds the application context, the current network and the probe server address.
 */
public class TransceiverManager {
    private static final TransceiverManager INSTANCE = new TransceiverManager();

    /**
     * host[:port] of the probe server, set by the caller.
     */
    public String baseUrl;

    private Context mAppContext;

    public static TransceiverManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mAppContext = context.getApplicationContext();
    }

    /**
     * Returns null until init has been called.
     */
    public Context getAppContext() {
        return mAppContext;
    }

    public void refreshNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager) mAppContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        LogUtil.i("ENQSDK", String.format("network:%s", cm.getActiveNetworkInfo()));
    }
}
