package com.pridalio.android.optimaldomain;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 최적 Domain 설정. JSON으로 주어진다:
 * <pre>
 * {"dbName": "optimaldomain.db", "rawDataDurationDay": 7, "sampleCountDeviation": 5, "sampleCountRecent": 3,
 *  "weightResponseTime": 0.5, "weightTimeout": 0.3, "weightStandardDeviation": 0.2,
 *  "timeoutMs": 5000, "intervalMs": 600000,
 *  "zones": {"real": [{"group": "api", "type": "http", "domains": ["https://...", ...]}]}}
 * </pre>
 * zones는 Launching Zone별로 측정할 서비스 그룹 / DB 타입 / Domain 목록이다. 나머지 값은 생략하면 위의 값을 쓴다.
 */
public class DomainOptimizerConfiguration {
    private final JSONObject mJson;

    public DomainOptimizerConfiguration(String json) throws JSONException {
        mJson = new JSONObject(json);
    }

    public String getDBName() {
        return mJson.optString("dbName", "optimaldomain.db");
    }

    public int getRawDataDurationDay() {
        return mJson.optInt("rawDataDurationDay", 7);
    }

    public int getSampleCountDeviation() {
        return mJson.optInt("sampleCountDeviation", 5);
    }

    public int getSampleCountRecent() {
        return mJson.optInt("sampleCountRecent", 3);
    }

    public float getWeightResponseTime() {
        return (float) mJson.optDouble("weightResponseTime", 0.5);
    }

    public float getWeightTimeout() {
        return (float) mJson.optDouble("weightTimeout", 0.3);
    }

    public float getWeightStandardDeviation() {
        return (float) mJson.optDouble("weightStandardDeviation", 0.2);
    }

    /** 측정 요청 하나의 연결/응답 제한 시간 (ms) */
    public int getTimeoutMs() {
        return mJson.optInt("timeoutMs", 5000);
    }

    /** 측정 주기 (ms) */
    public long getIntervalMs() {
        return mJson.optLong("intervalMs", 600000);
    }

    /** 해당 Launching Zone의 그룹 목록, 없으면 null */
    public JSONArray getGroups(String launchingZone) {
        JSONObject zones = mJson.optJSONObject("zones");
        return (zones == null || launchingZone == null) ? null : zones.optJSONArray(launchingZone);
    }
}
