package com.pridalio.android.optimaldomain;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.pridalio.android.optimaldomain.model.DomainGroup;
import com.pridalio.android.optimaldomain.model.Error;
import com.pridalio.android.optimaldomain.model.RawData;
import com.pridalio.android.optimaldomain.sql.SQLManager;
import com.pridalio.android.optimaldomain.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 최적 Domain 측정 스케줄러. Launching Zone의 도메인 그룹을 등록하고 각 도메인을 주기적으로 측정하여
 * SQLManager에 기록/분석한다. 분석 결과는 SQLManager.getAnalyzedData로 순위대로 얻는다.
 */
public class DomainOptimizer {
    private static final String TAG = "DomainOptimizer";
    private static final DomainOptimizer sInstance = new DomainOptimizer();

    private Context mContext = null;
    private DomainOptimizerConfiguration mConfiguration = null;
    private ScheduledExecutorService mScheduler = null;

    public static DomainOptimizer getInstance() {
        return sInstance;
    }

    public synchronized void init(Context context, DomainOptimizerConfiguration configuration) {
        mContext = context.getApplicationContext();
        mConfiguration = configuration;
    }

    /**
     * 해당 Launching Zone의 도메인 그룹을 등록하고 측정을 시작한다. 이전 스케줄은 멈춘다.
     * 초기화되지 않았거나 해당 Zone의 설정이 없으면 아무것도 하지 않는다. Exception을 던지지 않는다.
     */
    public synchronized void startScheduler(String launchingZone) {
        Logger.v(TAG, "startScheduler(" + launchingZone + ")");
        try {
            final JSONArray groups = (mConfiguration == null) ? null : mConfiguration.getGroups(launchingZone);
            if (mContext == null || groups == null) {
                Logger.w(TAG, "No configuration for zone " + launchingZone);
                return;
            }
            if (mScheduler != null) {
                mScheduler.shutdownNow();
            }
            mScheduler = Executors.newSingleThreadScheduledExecutor(runnable -> {
                Thread thread = new Thread(runnable, TAG);
                thread.setDaemon(true);
                return thread;
            });
            final SQLManager sqlManager = new SQLManager();
            final Context context = mContext;
            final DomainOptimizerConfiguration configuration = mConfiguration;
            mScheduler.execute(() -> {
                try {
                    sqlManager.init(context, configuration);
                    for (int i = 0; i < groups.length(); i++) {
                        JSONObject group = groups.getJSONObject(i);
                        JSONArray domains = group.getJSONArray("domains");
                        List<String> domainList = new ArrayList<>();
                        for (int j = 0; j < domains.length(); j++) {
                            domainList.add(domains.getString(j));
                        }
                        sqlManager.addGroupData(group.getString("group"), group.getString("type"), domainList);
                    }
                    sqlManager.checkNotInitializedData();
                } catch (Exception e) {
                    Logger.e(TAG, "register failed : " + e);
                }
            });
            mScheduler.scheduleWithFixedDelay(() -> measure(context, configuration, sqlManager),
                    0, configuration.getIntervalMs(), TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            Logger.e(TAG, "startScheduler failed : " + e);
        }
    }

    private static void measure(Context context, DomainOptimizerConfiguration configuration, SQLManager sqlManager) {
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            for (DomainGroup domainGroup : sqlManager.getDomainGroupList(null, null)) {
                RawData rawData = new RawData();
                rawData.domain_group_id = domainGroup.domain_group_id;
                rawData.target_domain_value = domainGroup.target_domain_value;
                rawData.usim_country_code = telephony.getSimCountryIso();
                rawData.carrier_code = telephony.getNetworkOperator();
                rawData.locale_code = Locale.getDefault().toString();
                rawData.os_type = "android";
                rawData.error_id = Error.NONE.getId();
                rawData.start_date = System.currentTimeMillis();
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(domainGroup.target_domain_value).openConnection();
                    connection.setConnectTimeout(configuration.getTimeoutMs());
                    connection.setReadTimeout(configuration.getTimeoutMs());
                    connection.getResponseCode();
                } catch (IOException e) {
                    Logger.d(TAG, domainGroup.target_domain_value + " : " + e);
                    rawData.error_id = Error.TIMEOUT.getId();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                rawData.finish_date = System.currentTimeMillis();
                sqlManager.insertRawData(rawData);
            }
            sqlManager.analyzeData();
        } catch (Exception e) {
            Logger.e(TAG, "measure failed : " + e);
        }
    }
}
