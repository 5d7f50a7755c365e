/*
 * Runs a DNS probe as a local task. After checking that the manager has an app context, it starts
 * a background thread that resolves a host name built from the task uuid, waits, then asks the
 * manager's base server over HTTPS about that name. The worker carries the task parameters, uuid
 * and optional callback, and reports its outcome only through that callback and a report map sent
 * via ReportBase. The task method's return value reflects only the up-front check, never the probe
 * result.
 */
package com.fensavio.transceiver.transceivertool.local;

import android.util.Base64;

import com.fensavio.transceiver.TransceiverManager;
import com.fensavio.transceiver.VmpCallback;
import com.fensavio.transceiver.transceivertool.constant.ErrorCode;
import com.fensavio.transceiver.transceivertool.json.LocalTaskParam;
import com.fensavio.transceiver.transceivertool.report.ReportBase;
import com.fensavio.transceiver.transceivertool.util.HttpUtil;
import com.fensavio.transceiver.transceivertool.util.LogUtil;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class LocalDns implements ILocalTask {
    @Override
    public int exceuteLocalTask(LocalTaskParam param, String uuid, VmpCallback customPipeCallback) {

        // Only the app context is checked; checkParam does not read the map it is given.
        int code = checkParam(param.param);
        if (code != ErrorCode.SUCCESS.getKey()) {
            return code;
        }
        // The probe blocks for at least five seconds plus network time, so it runs on its own
        // thread, and each call gets a new AsyncTask, so concurrent probes never share resCode.
        Runnable asyncTask = new AsyncTask(param, uuid, customPipeCallback);
        new Thread(asyncTask).start();
        // SUCCESS here only means the thread was started; probe failures appear later in the
        // callback and the report.
        return ErrorCode.SUCCESS.getKey();
    }

    @Override
    public int checkParam(HashMap<String, String> param) {
        if (TransceiverManager.getInstance().getAppContext() == null) {
            LogUtil.e("ENQSDK", "please init first");
            return ErrorCode.ERROR_DATA_INIT_INVALID.getKey();
        }
        return ErrorCode.SUCCESS.getKey();
    }

    private static class AsyncTask implements Runnable {

        /**
         * Starts as success and is overwritten only by the null-response or exception paths.
         */
        private int resCode = ErrorCode.SUCCESS.getKey();
        private String uuid;
        private LocalTaskParam rawData;
        private VmpCallback customPipeCallback;

        AsyncTask(LocalTaskParam rawData, String uuid, VmpCallback customPipeCallback) {
            this.rawData = rawData;
            this.uuid = uuid;
            this.customPipeCallback = customPipeCallback;
        }

        @Override
        public void run() {
            String msg = "";
            String data = "";
            JSONObject jsonObject = new JSONObject();
            JSONObject localTaskApiJson = new JSONObject();
            // Taken before the lookup and the sleep, so executeTime always includes the
            // five-second wait.
            long startTime = System.currentTimeMillis();
            try {
                TransceiverManager.getInstance().refreshNetworkInfo();
                // For uuid abc the name is abc.dnsprobe.example, making each lookup specific to
                // one task.
                String domainName = String.format("%s.dnsprobe.example",this.uuid);
                // The resolved address is discarded; only the query itself matters, and an
                // unresolvable name throws and is reported as an unknown failure.
                InetAddress.getByName(domainName);
                // wait before querying the probe result
                Thread.sleep(5000);

                HttpUtil httpUtil = new HttpUtil();
                httpUtil.setmConnectTimeout(3000);
                httpUtil.setmReadTimeout(3000);
                // remote https addr and param should be encoded
                String remoteAddrWithParam = String.format(Locale.getDefault(), "https://%s/%s?domain=%s", TransceiverManager.getInstance().baseUrl, "enq/probe_redis", Base64.encodeToString(domainName.getBytes(), Base64.NO_WRAP));
                data = httpUtil.get(remoteAddrWithParam);

                // A null body becomes an empty string so the callback and report never carry a
                // null data value.
                if (null == data) {
                    data = "";
                    LogUtil.e("ENQSDK", "remote server response:null");
                    resCode = ErrorCode.ERROR_HTTP_RESP_NULL.getKey();
                    msg = "no response from remote svr";
                } else {
                    LogUtil.i("ENQSDK", String.format("remote server response:%s", data));
                    msg = "";
                }
            } catch (Exception ex) {
                resCode = ErrorCode.ERROR_TASK_FAIL_UNKNOWN.getKey();
                // data keeps whatever it held when the exception was thrown, usually the empty
                // string.
                msg = ex.toString();
                LogUtil.e("ENQSDK", String.format("Exception:%s", ex.toString()));
            } finally {
                // always notify and report the result, whatever happened above
                try {
                    localTaskApiJson.put("code", this.resCode);
                    localTaskApiJson.put("msg", msg);
                    localTaskApiJson.put("param", LocalTaskParam.generateJsonStr(rawData));
                    localTaskApiJson.put("data", data);
                    localTaskApiJson.put("cmd", rawData.cmd);
                    // The callback receives a single JSON object whose only key, localTaskApi,
                    // wraps code, msg, param, data and cmd.
                    jsonObject.put("localTaskApi", localTaskApiJson);

                    // The callback is optional; the report below is sent either way.
                    if (customPipeCallback != null) {
                        customPipeCallback.notifySystemInfo(jsonObject.toString());
                    }

                    long executeTime = System.currentTimeMillis() - startTime;
                    HashMap<String, String> reportMap = new HashMap<>();
                    reportMap.put("type", rawData.type);
                    reportMap.put("cmd", rawData.cmd);
                    reportMap.put("name", rawData.name);
                    reportMap.put("param", LocalTaskParam.generateJsonStr(rawData));
                    reportMap.put("taskUuid", uuid);
                    reportMap.put("invokeCode", "");
                    reportMap.put("executeCode", String.valueOf(this.resCode));
                    reportMap.put("executeTime", String.valueOf(executeTime));
                    reportMap.put("executeResult", data);
                    ReportBase.getInstance().report2Tdm("localTaskApi", reportMap);
                } catch (Exception e) {
                    // A failure while building or sending the result is only logged, so the
                    // callback or the report may be skipped.
                    LogUtil.e("ENQSDK", String.format("Exception:%s", e.toString()));
                    e.printStackTrace();
                }
            }
        }
    }
}
