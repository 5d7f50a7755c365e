/*
 * Contract of a local task: run it for a uuid and deliver the result to a VmpCallback, and
 * validate its parameter map. Both methods return int codes.
 */
package com.fensavio.transceiver.transceivertool.local;

import com.fensavio.transceiver.VmpCallback;
import com.fensavio.transceiver.transceivertool.json.LocalTaskParam;

import java.util.HashMap;

public interface ILocalTask {
    int exceuteLocalTask(LocalTaskParam param, String uuid, VmpCallback customPipeCallback);

    int checkParam(HashMap<String, String> param);
}
