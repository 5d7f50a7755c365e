/*
 * Runs one local DNS task the way a caller of the library would. It starts a ProbeServer,
 * initialises TransceiverManager and points its baseUrl at that server, builds a "dns"
 * LocalTaskParam and runs LocalDns with a callback that drops the result text into a queue. The
 * code returned and the callback result are then printed.
 */
package com.fensavio.transceiver;

import com.fensavio.transceiver.stub.ProbeServer;
import com.fensavio.transceiver.transceivertool.json.LocalTaskParam;
import com.fensavio.transceiver.transceivertool.local.LocalDns;

import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays the library's caller: one DNS probe against the probe server stand-in (stubs/).
 */
@RunWith(RobolectricTestRunner.class)
public class LocalDns_Example {
    @Test
    public void probe() throws Exception {
        ProbeServer server = new ProbeServer(0);
        try {
            // init stores the application context; getAppContext returns null before this.
            TransceiverManager.getInstance().init(RuntimeEnvironment.getApplication());
            // baseUrl takes host[:port], not a full URL.
            TransceiverManager.getInstance().baseUrl = server.hostPort();

            LocalTaskParam param = new LocalTaskParam();
            param.param = new HashMap<>();
            param.cmd = "dns";
            param.type = "local";
            param.name = "LocalDns";

            // Capacity 1 holds one callback result; results::add throws IllegalStateException on a
            // second result while the first is still queued.
            BlockingQueue<String> results = new ArrayBlockingQueue<>(1);
            // the uuid's probe name is listed in stubs/dnsprobe/hosts
            int code = new LocalDns().exceuteLocalTask(param, "0f0e0d0c-probe", results::add);
            System.out.println("exceuteLocalTask returned " + code);
            // poll waits up to 20 seconds, so a result delivered later from another thread is
            // still printed; it prints null if none arrives in time.
            System.out.println("callback: " + results.poll(20, TimeUnit.SECONDS));
        } finally {
            server.stop();
        }
    }
}
