package com.pridalio.android.gamebase.launching.data;

import java.io.Serializable;

/**
 * A maintenance's period and the page that tells of it.
 */
public class LaunchingMaintenanceInfo implements Serializable {
    public final String beginDate;
    public final String endDate;
    public final String url;

    public LaunchingMaintenanceInfo(String beginDate, String endDate, String url) {
        this.beginDate = beginDate;
        this.endDate = endDate;
        this.url = url;
    }
}
