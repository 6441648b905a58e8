package com.pridalio.android.analytics.promotion.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Where a campaign image sits: its width as a share of the screen width in each orientation, and
 * its margin (a share of the screen height) from the top or the bottom.
 */
public class PromotionViewProperty {
    float mPortImgHorizontalRatio;
    float mLandImgHorizontalRatio;
    float mMargin;
    String mMarginType;

    public static PromotionViewProperty createWithMap(JSONObject map) throws JSONException {
        PromotionViewProperty property = new PromotionViewProperty();
        property.mPortImgHorizontalRatio = (float) map.getDouble("portImgHorizontalRatio");
        property.mLandImgHorizontalRatio = (float) map.getDouble("landImgHorizontalRatio");
        property.mMargin = (float) map.optDouble("margin", 0);
        property.mMarginType = map.optString("marginType", "top");
        return property;
    }

    public float getPortImgHorizontalRatio() {
        return mPortImgHorizontalRatio;
    }

    public float getLandImgHorizontalRatio() {
        return mLandImgHorizontalRatio;
    }

    public float getMargin() {
        return mMargin;
    }

    public String getMarginType() {
        return mMarginType;
    }
}
