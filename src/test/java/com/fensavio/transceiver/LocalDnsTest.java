package com.fensavio.transceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fensavio.transceiver.stub.ProbeServer;
import com.fensavio.transceiver.transceivertool.constant.ErrorCode;
import com.fensavio.transceiver.transceivertool.json.LocalTaskParam;
import com.fensavio.transceiver.transceivertool.local.LocalDns;

import java.lang.reflect.Field;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LocalDnsTest {
    // listed in stubs/dnsprobe/hosts
    private static final String UUID = "0f0e0d0c-probe";

    /**
     * Capacity 1, since one result is expected per run; a second add on a full queue throws.
     */
    private final BlockingQueue<String> results = new ArrayBlockingQueue<>(1);

    private LocalTaskParam param() {
        LocalTaskParam param = new LocalTaskParam();
        param.cmd = "dns";
        param.type = "local";
        param.name = "LocalDns";
        return param;
    }

    private JSONObject runProbe(String uuid) throws Exception {
        TransceiverManager.getInstance().init(RuntimeEnvironment.getApplication());
        // The return code only says the task started; the result arrives later through
        // results::add.
        int code = new LocalDns().exceuteLocalTask(param(), uuid, results::add);
        assertEquals(ErrorCode.SUCCESS.getKey(), code);
        String text = results.poll(20, TimeUnit.SECONDS);
        assertNotNull("no callback", text);
        return new JSONObject(text).getJSONObject("localTaskApi");
    }

    @Test
    public void probeReportsServerAnswer() throws Exception {
        ProbeServer server = new ProbeServer(0);
        try {
            // hostPort supplies the address the manager uses as its base URL for this run.
            TransceiverManager.getInstance().baseUrl = server.hostPort();
            JSONObject api = runProbe(UUID);
            assertEquals(ErrorCode.SUCCESS.getKey(), api.getInt("code"));
            assertEquals("dns", api.getString("cmd"));
            JSONObject data = new JSONObject(api.getString("data"));
            assertEquals(UUID + ".dnsprobe.example", data.getString("domain"));
            assertEquals("127.0.0.1", data.getString("address"));
            // The report is logged apart from the callback, so it is polled for up to 20 s.
            long deadline = System.currentTimeMillis() + 20000;
            while (!reported() && System.currentTimeMillis() < deadline) {
                Thread.sleep(50);
            }
            assertTrue("no report line", reported());
        } finally {
            server.stop();
        }
    }

    private boolean reported() {
        // A report line must name the event, this test's uuid and execute code 0.
        return ShadowLog.getLogsForTag("ENQSDK").stream()
                .anyMatch(l -> l.msg.contains("report2Tdm event:localTaskApi")
                        && l.msg.contains("taskUuid=" + UUID) && l.msg.contains("executeCode=0"));
    }

    @Test
    public void withoutInitReturnsInitInvalid() throws Exception {
        // Nulling the private context makes the manager look uninitialised, so the task returns an
        // error code straight away.
        Field context = TransceiverManager.class.getDeclaredField("mAppContext");
        context.setAccessible(true);
        context.set(TransceiverManager.getInstance(), null);
        int code = new LocalDns().exceuteLocalTask(param(), UUID, results::add);
        assertEquals(ErrorCode.ERROR_DATA_INIT_INVALID.getKey(), code);
    }

    @Test
    public void unresolvedNameFails() throws Exception {
        JSONObject api = runProbe("not-listed");
        assertEquals(ErrorCode.ERROR_TASK_FAIL_UNKNOWN.getKey(), api.getInt("code"));
    }
}
