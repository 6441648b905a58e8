package com.pridalio.android.analytics.model;

import java.util.Map;

import org.json.JSONObject;

/**
 * One request body (JSON) with the id it is logged or stored under.
 */
public class RequestData {
    private int mId;
    private String mJsonData;

    public static RequestData createWithMapData(Map<String, Object> map) {
        RequestData data = new RequestData();
        data.setJsonData(new JSONObject(map).toString());
        return data;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getJsonData() {
        return mJsonData;
    }

    public void setJsonData(String jsonData) {
        mJsonData = jsonData;
    }

    @Override
    public String toString() {
        return "RequestData[" + mId + "] " + mJsonData;
    }
}
