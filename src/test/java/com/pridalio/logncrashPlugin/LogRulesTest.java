package com.pridalio.logncrashPlugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogRulesTest {
    private static NeloEvent event(String body, String level, String type) {
        return new NeloEvent(body, level, type, "android", new NeloHandle(), "s");
    }

    @Test
    public void queueKeepsItsOrderAndDropsTheOldestPastItsBound() {
        LogQueue queue = new LogQueue();
        for (int i = 0; i <= 10000; i++) {
            queue.put(event(String.valueOf(i), "INFO", "NORMAL"));
        }
        queue.sysPut(event("replayed", "INFO", "NORMAL"));
        assertEquals(10000, queue.size());
        assertEquals("1", queue.get().body);
        assertEquals("2", queue.get().body);
        assertEquals("replayed", queue.sysGet().body);
        assertEquals(0, queue.sysSize());
    }

    @Test
    public void repeatedEventsAreSentOnceAndTheFlagsChooseTheTypes() throws Exception {
        NeloHandle handle = new NeloHandle();
        handle.reportServer = "http://localhost/v2/log";
        LogSendThread thread = new LogSendThread(new LogQueue(), new NeloHttpTransport(handle), "s");
        LogSendThread.logStatus = true;
        LogSendThread.crashStatus = true;
        LogSendThread.sessionStatus = false;
        assertTrue(thread.checkSendCondition(event("a", "INFO", "NORMAL")));
        assertFalse(thread.checkSendCondition(event("a", "INFO", "NORMAL")));
        assertEquals(1, thread.getLastFrequentCount("aINFONORMAL"));
        assertTrue(thread.checkSendCondition(event("a", "WARN", "NORMAL")));
        assertTrue(thread.checkSendCondition(event("c", "FATAL", "CRASH")));
        assertTrue(thread.checkSendCondition(event("c", "FATAL", "CRASH")));
        assertTrue(thread.checkSendCondition(event("Session Created", "INFO", "SESSION")));
        assertFalse(thread.checkSendCondition(event("Session Created", "INFO", "SESSION")));
        thread.setDuplicate(false);
        assertTrue(thread.checkSendCondition(event("a", "INFO", "NORMAL")));

        LogSendThread.logStatus = false;
        assertFalse(thread.checkSendCondition(event("b", "INFO", "NORMAL")));
        LogSendThread.crashStatus = false;
        assertFalse(thread.checkSendCondition(event("d", "FATAL", "CRASH")));
    }
}
