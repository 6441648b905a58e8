package com.pridalio.android.gamebase.launching.data;

/**
 * The launching information of the game: its status, the store URL of its update, the detail page
 * of a required update and the maintenance, if any.
 */
public class LaunchingInfo {
    private final LaunchingStatus status;
    private final String marketUrl;
    private final String forceUpdateDetailUrl;
    private final LaunchingMaintenanceInfo maintenanceInfo;

    public LaunchingInfo(LaunchingStatus status, String marketUrl, String forceUpdateDetailUrl,
                         LaunchingMaintenanceInfo maintenanceInfo) {
        this.status = status;
        this.marketUrl = marketUrl;
        this.forceUpdateDetailUrl = forceUpdateDetailUrl;
        this.maintenanceInfo = maintenanceInfo;
    }

    public LaunchingStatus getStatus() {
        return status;
    }

    public String getMarketUrl() {
        return marketUrl;
    }

    public String getForceUpdateDetailUrl() {
        return forceUpdateDetailUrl;
    }

    public LaunchingMaintenanceInfo getMaintenanceInfo() {
        return maintenanceInfo;
    }
}
