package com.pridalio.logncrashPlugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import servers.LogncrashServer;

@RunWith(RobolectricTestRunner.class)
public class LogncrashPluginTest {
    private static final String REPORT_SERVER = "http://collector.logncrash.test/v2/log";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LogncrashServer.start("collector.logncrash.test", 80);
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    @AfterClass
    public static void stopServer() {
        LogncrashServer.stop();
    }

    /** The events received of the session (earlier tests' send threads still run). */
    private static List<JSONObject> received(String sessionID) throws Exception {
        List<JSONObject> events = new ArrayList<>();
        for (String event : LogncrashServer.await(0)) {
            if (new JSONObject(event).getString("SessionID").equals(sessionID)) {
                events.add(new JSONObject(event));
            }
        }
        return events;
    }

    private static List<JSONObject> received() throws Exception {
        return received(logncrashPlugin.neloHandle.sessionID);
    }

    /** Waits for the first event of the session received with that body. */
    private static JSONObject awaitEvent(String body) throws Exception {
        return awaitEvent(body, logncrashPlugin.neloHandle.sessionID);
    }

    private static JSONObject awaitEvent(String body, String sessionID) throws Exception {
        for (int i = 0; i < 150; i++) {
            for (JSONObject event : received(sessionID)) {
                if (body.equals(event.optString("body"))) {
                    return event;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("not received: " + body);
    }

    private static void crash(String message) throws InterruptedException {
        Thread thread = new Thread(() -> {
            throw new IllegalStateException(message);
        });
        thread.start();
        thread.join();
    }

    @Test
    public void logEventReachesTheCollector() throws Exception {
        assertTrue(logncrashPlugin.init(app, REPORT_SERVER, "lnc-test", "1.2", "user-1"));
        logncrashPlugin.set_custom_field("stage", "3");
        logncrashPlugin.send_log("WARN", "hello");

        JSONObject event = awaitEvent("hello");
        assertEquals("WARN", event.getString("logLevel"));
        assertEquals("NORMAL", event.getString("logType"));
        assertEquals("lnc-test", event.getString("projectName"));
        assertEquals("1.2", event.getString("projectVersion"));
        assertEquals("user-1", event.getString("UserID"));
        assertEquals("3", event.getString("stage"));
        assertEquals(logncrashPlugin.neloHandle.sessionID, event.getString("SessionID"));
        assertEquals("SESSION", received().get(0).getString("logType"));
    }

    @Test
    public void failedSendIsCachedAndResentAtTheNextStartOnly() throws Exception {
        assertTrue(new File(app.getFilesDir(), "logncrash").mkdirs()); // left by an earlier launch
        File cache = new File(app.getFilesDir(), "logncrash/lnc_log.txt");
        LogncrashServer.refuse(true);
        logncrashPlugin.init(app, REPORT_SERVER, "lnc-test", "1.2", "user-1");
        logncrashPlugin.send_log("ERROR", "kept");
        String firstSession = logncrashPlugin.neloHandle.sessionID;
        for (int i = 0; i < 100 && !(cache.exists() && new String(Files.readAllBytes(cache.toPath())).contains("kept")); i++) {
            Thread.sleep(100);
        }
        assertTrue(received().isEmpty());

        LogncrashServer.refuse(false);
        logncrashPlugin.init(app, REPORT_SERVER, "lnc-test", "1.2", "user-1");
        JSONObject event = awaitEvent("kept", firstSession);
        assertEquals("ERROR", event.getString("logLevel"));
        assertEquals("user-1", event.getString("UserID"));

        logncrashPlugin.init(app, REPORT_SERVER, "lnc-test", "1.2", "user-1");
        logncrashPlugin.send_log("INFO", "third start");
        awaitEvent("third start");
        assertEquals(1, received(firstSession).stream().filter(e -> e.optString("body").equals("kept")).count());
    }

    @Test
    public void uncaughtExceptionIsReportedAsACrash() throws Exception {
        logncrashPlugin.init(app, REPORT_SERVER, "lnc-test", "1.2", "user-1");
        awaitEvent("Session Created");
        crash("boom");

        JSONObject event = awaitEvent("java.lang.IllegalStateException: boom");
        assertEquals("CRASH", event.getString("logType"));
        assertEquals("FATAL", event.getString("logLevel"));
        assertTrue(event.getString("Exception").contains("LogncrashPluginTest"));
    }

    @Test
    public void settingsFlagsSwitchLogAndCrashSendingAndOutlastTheSettingsServer() throws Exception {
        for (String project : new String[] {"lnc-flags", "lnc-unset"}) { // no settings served at the second start
            LogncrashServer.settings("lnc-flags", "{\"log\":{\"enable\":false},\"session\":{\"enable\":true},"
                    + "\"crash\":{\"enable\":true},\"networkinsights\":{\"enable\":false,\"urls\":[]}}");
            logncrashPlugin.init(app, REPORT_SERVER, project, "1.2", "user-1");
            logncrashPlugin.send_log("INFO", "dropped");
            awaitEvent("Session Created");
            for (int i = 0; i < 50 && logncrashPlugin.logQueue.size() > 0; i++) {
                Thread.sleep(100);
            }
            Thread.sleep(300);
            crash("flagged");

            awaitEvent("java.lang.IllegalStateException: flagged");
            assertEquals(2, received().size());
        }
    }

    @Test
    public void networkInsightProbesEachUrlOfTheSettings() throws Exception {
        LogncrashServer.settings("lnc-ni", "{\"log\":{\"enable\":true},\"session\":{\"enable\":true},"
                + "\"crash\":{\"enable\":true},\"networkinsights\":{\"enable\":true,\"urls\":[\"http://collector.logncrash.test/ping\"]}}");
        logncrashPlugin.init(app, REPORT_SERVER, "lnc-ni", "1.2", "user-1");

        JSONObject event = awaitEvent("NETWORKINSIGHTS LOG");
        assertEquals("NETWORKINSIGHTS", event.getString("logType"));
        assertEquals("http://collector.logncrash.test/ping", event.getString("Url"));
        assertEquals("200", event.getString("Status"));
        assertEquals("1.1.0", event.getString("NIVersion"));
        assertTrue(Integer.parseInt(event.getString("Latency")) >= 0);
        assertEquals(logncrashPlugin.neloHandle.sessionID, event.getString("SessionID"));
        assertFalse(event.has("errorRate"));
    }
}
