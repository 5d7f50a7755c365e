/*
 * Plain holder for a local task's parameter map, command, type and name, with a helper that writes
 * them out as one JSON object.
 */
package com.fensavio.transceiver.transceivertool.json;

import com.fensavio.transceiver.transceivertool.util.LogUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalTaskParam {
    public HashMap<String, String> param;
    public String cmd;
    public String type;
    public String name;

    /**
     * The fields as JSON text; null fields are left out.
     */
    public static String generateJsonStr(LocalTaskParam taskParam) {
        JSONObject json = new JSONObject();
        try {
            if (taskParam.param != null) {
                // The map becomes a nested object, for example
                // {"param":{"k":"v"},"cmd":"dns",...}.
                json.put("param", new JSONObject(taskParam.param));
            }
            json.put("cmd", taskParam.cmd);
            json.put("type", taskParam.type);
            json.put("name", taskParam.name);
        } catch (JSONException ex) {
            // On an error, the fields put so far are still returned.
            LogUtil.e("ENQSDK", String.format("Exception:%s", ex.toString()));
        }
        return json.toString();
    }
}
