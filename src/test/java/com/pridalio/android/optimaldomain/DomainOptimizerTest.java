package com.pridalio.android.optimaldomain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.pridalio.android.optimaldomain.exception.OptimalDomainInvalidParameterException;
import com.pridalio.android.optimaldomain.model.AnalyzedData;
import com.pridalio.android.optimaldomain.sql.SQLManager;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DomainOptimizerTest {

    @Test
    public void schedulerRanksTheZonesDomainsWithTheTimedOutAndRefusedOnesLast() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DomainOptimizer.getInstance().startScheduler("real");
        DomainOptimizer.getInstance().startScheduler(null);
        assertFalse(context.getDatabasePath("od-test.db").exists());

        AtomicInteger flakyCalls = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        for (String path : new String[] {"/fast", "/slow", "/flaky"}) {
            server.createContext(path, exchange -> {
                try {
                    Thread.sleep(path.equals("/slow") ? 150 : path.equals("/flaky") && flakyCalls.getAndIncrement() > 0 ? 3000 : 0);
                } catch (InterruptedException ignored) {
                }
                exchange.sendResponseHeaders(204, -1);
                exchange.close();
            });
        }
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        ServerSocket once = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        new Thread(() -> {
            try (Socket socket = once.accept()) {
                socket.getOutputStream().write("HTTP/1.0 204 No Content\r\n\r\n".getBytes());
                once.close();
            } catch (IOException ignored) {
            }
        }).start();
        String refused = "http://127.0.0.1:" + once.getLocalPort() + "/";
        DomainOptimizerConfiguration configuration = new DomainOptimizerConfiguration("{dbName: 'od-test.db', "
                + "timeoutMs: 1000, intervalMs: 300, zones: {real: [{group: 'api', type: 'http', domains: ['"
                + base + "/slow', '" + base + "/flaky', '" + refused + "', '" + base + "/fast']}]}}");
        DomainOptimizer.getInstance().init(context, configuration);
        DomainOptimizer.getInstance().startScheduler("real");

        for (int i = 0; i < 50 && !context.getDatabasePath("od-test.db").exists(); i++) {
            Thread.sleep(100);
        }
        SQLManager reader = new SQLManager();
        reader.init(context, configuration);
        List<String> ranked = new ArrayList<>();
        for (int i = 0; i < 300 && ranked.isEmpty(); i++) {
            Thread.sleep(100);
            List<AnalyzedData> data = null;
            try {
                data = reader.getAnalyzedData("api", "http");
            } catch (OptimalDomainInvalidParameterException notYetRegistered) {
                reader.init(context, configuration);
            }
            if (data != null && data.size() == 4 && !data.get(1).latest_timeout && data.get(2).latest_timeout) {
                for (AnalyzedData d : data) {
                    ranked.add(d.domain_value);
                }
            }
        }
        server.stop(0);
        assertEquals(Arrays.asList(base + "/fast", base + "/slow"), ranked.subList(0, 2));
        assertTrue(ranked.containsAll(Arrays.asList(base + "/flaky", refused)));
        assertTrue(reader.getAnalyzedData("api", "http").get(2).result == 1f);
    }
}
