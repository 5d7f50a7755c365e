/*
 * Singleton that writes each report event, with its parameter map, as one info line under the
 * ENQSDK tag.
 */
package com.fensavio.transceiver.transceivertool.report;

import com.fensavio.transceiver.transceivertool.util.LogUtil;

import java.util.HashMap;

/**
 * Writes task reports to the log.
 */
public class ReportBase {
    private static final ReportBase INSTANCE = new ReportBase();

    public static ReportBase getInstance() {
        return INSTANCE;
    }

    public void report2Tdm(String event, HashMap<String, String> params) {
        // The map prints via HashMap.toString, for example {k=v}; a null map prints "null".
        LogUtil.i("ENQSDK", String.format("report2Tdm event:%s %s", event, params));
    }
}
