package com.pridalio.android.optimaldomain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.pridalio.android.optimaldomain.model.AnalyzedData;
import com.pridalio.android.optimaldomain.model.DomainGroup;
import com.pridalio.android.optimaldomain.model.Error;
import com.pridalio.android.optimaldomain.model.RawData;
import com.pridalio.android.optimaldomain.sql.SQLManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SQLManagerTest {
    private static final long NOW = System.currentTimeMillis();
    private final Context context = RuntimeEnvironment.getApplication();

    private SQLManager open(String settings) throws Exception {
        SQLManager sql = new SQLManager();
        sql.init(context, new DomainOptimizerConfiguration("{dbName: 'rules.db'" + settings + "}"));
        return sql;
    }

    /** One measurement of the domain, started ago ms before now, lasting duration ms (or timed out). */
    private static void measure(SQLManager sql, String group, String domain, long ago, int duration, Error error) {
        RawData raw = new RawData();
        for (DomainGroup domainGroup : sql.getDomainGroupList(group, "t")) {
            if (domainGroup.target_domain_value.equals(domain)) {
                raw.domain_group_id = domainGroup.domain_group_id;
            }
        }
        raw.start_date = NOW - ago;
        raw.finish_date = raw.start_date + duration;
        raw.error_id = error.getId();
        sql.insertRawData(raw);
    }

    private static List<String> domains(SQLManager sql, String group) {
        List<String> domains = new ArrayList<>();
        for (DomainGroup domainGroup : sql.getDomainGroupList(group, null)) {
            domains.add(domainGroup.group_value + ":" + domainGroup.target_domain_value);
        }
        return domains;
    }

    @Test
    public void analysisKeepsTheRetentionAndSampleCounts() throws Exception {
        SQLManager sql = open(", rawDataDurationDay: 1, sampleCountDeviation: 3, sampleCountRecent: 2");
        sql.addGroupData("g", "t", Arrays.asList("a"));
        measure(sql, "g", "a", 2 * 86400000L, 5, Error.NONE);
        for (int i = 1; i <= 4; i++) {
            measure(sql, "g", "a", (5 - i) * 1000, i * 10, Error.NONE);
        }
        // Another group's measurement that started with a's oldest surplus one stays.
        sql.addGroupData("h", "t", Arrays.asList("b"));
        measure(sql, "h", "b", 4000, 50, Error.NONE);
        sql.analyzeData();

        Cursor c = sql.getReadableDatabase().rawQuery("SELECT finish_date - start_date FROM tbl_raw_data ORDER BY 1", null);
        List<Integer> kept = new ArrayList<>();
        while (c.moveToNext()) {
            kept.add(c.getInt(0));
        }
        c.close();
        assertEquals(Arrays.asList(20, 30, 40, 50), kept);
        AnalyzedData data = sql.getAnalyzedData("g", "t").get(0);
        assertEquals(35, data.response_time_ms);
        assertEquals(Math.sqrt(200 / 3.0), data.standard_deviation, 0.001);
    }

    @Test
    public void resultIsTheWeightedMinMaxPositionWithTheTimeoutPenalty() throws Exception {
        SQLManager sql = open(", sampleCountRecent: 2, weightResponseTime: 0.5, weightTimeout: 0.3, weightStandardDeviation: 0.2");
        sql.addGroupData("g", "t", Arrays.asList("c", "b", "a"));
        sql.addGroupData("h", "t", Arrays.asList("d"));
        measure(sql, "g", "a", 2000, 10, Error.NONE);
        measure(sql, "g", "a", 1000, 10, Error.NONE);
        measure(sql, "g", "b", 2000, 20, Error.NONE);
        measure(sql, "g", "b", 1000, 40, Error.NONE);
        measure(sql, "g", "c", 2000, 50, Error.NONE);
        measure(sql, "g", "c", 1000, 9000, Error.TIMEOUT);
        measure(sql, "h", "d", 1000, 100, Error.NONE);
        sql.analyzeData();

        List<AnalyzedData> ranked = sql.getAnalyzedData("g", "t");
        assertEquals("a", ranked.get(0).domain_value);
        assertEquals(0f, ranked.get(0).result, 0.001);
        assertEquals("b", ranked.get(1).domain_value);
        assertEquals(0.5f * 0.5f + 0.2f, ranked.get(1).result, 0.001);
        assertEquals("c", ranked.get(2).domain_value);
        assertEquals(0.5f, ranked.get(2).timeout_ratio, 0.001);
        assertTrue(ranked.get(2).latest_timeout);
        assertEquals(1f, ranked.get(2).result, 0.001);
        assertEquals(0f, sql.getAnalyzedData("h", "t").get(0).result, 0.001);
    }

    @Test
    public void removedDomainsAndGroupsLeaveWithTheirData() throws Exception {
        SQLManager sql = open("");
        sql.addGroupData("A", "t", Arrays.asList("x", "z"));
        sql.addGroupData("B", "t", Arrays.asList("y"));
        measure(sql, "A", "z", 1000, 10, Error.NONE);
        sql.analyzeData();

        sql = open("");
        sql.addGroupData("A", "t", Arrays.asList("x"));
        sql.addGroupData("B", "t", Arrays.asList("y", "z"));
        sql.checkNotInitializedData();
        assertEquals(Arrays.asList("A:x", "B:y", "B:z"), domains(sql, null));
        assertNull(sql.getAnalyzedData(null, null));

        sql = open("");
        sql.addGroupData("B", "t", Arrays.asList("y", "z"));
        sql.checkNotInitializedData();
        assertEquals(Arrays.asList("B:y", "B:z"), domains(sql, null));
        assertEquals(Arrays.asList("y", "z"), sql.getDefaultDomainValues("B", "t"));
    }
}
