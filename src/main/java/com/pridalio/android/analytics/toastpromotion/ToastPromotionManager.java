/*
 * Singleton that fetches one promotion from a server on a background thread, caches its button
 * image in the app cache directory, and later opens the promotion page and reports that launch
 * back to a server. initialize(context) must run first, because every path reads the stored
 * Context or PackageManager. After that, getToastPromotionInfo starts a NetworkTask. The task
 * fills mDeviceId, mToastpromotionInfo, mMissionKeyVal, mButtonImageFileName and mIsDisplayButton.
 * getPromotionButtonImagePath and launchPromotionPage then read those fields from the caller's
 * thread. When the exec request completes, the mission string is handed to the campaign listener.
 */
package com.pridalio.android.analytics.toastpromotion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.telephony.TelephonyManager;

import com.pridalio.android.analytics.GameAnalytics;
import com.pridalio.android.analytics.PromotionActivity;
import com.pridalio.android.analytics.common.Analytics;
import com.pridalio.android.analytics.common.config.Settings;
import com.pridalio.android.analytics.common.network.PromotionRequest;
import com.pridalio.android.analytics.common.network.RequestLoggingAnalyticsDataOperation;
import com.pridalio.android.analytics.common.network.RequestOperation;
import com.pridalio.android.analytics.common.utils.InformationUtil;
import com.pridalio.android.analytics.common.utils.StringUtil;
import com.pridalio.android.analytics.common.utils.Tracer;
import com.pridalio.android.analytics.common.utils.TransactionIdCounter;
import com.pridalio.android.analytics.googleplayservices.GooglePlayServicesManager;
import com.pridalio.android.analytics.model.RequestData;
import com.pridalio.android.analytics.promotion.view.PromotionUIBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ToastPromotionManager {
    /**
     * Log tag shared by every Tracer call in this class and its inner classes.
     */
    private static final String TAG = "ToastPromotion";

    // PromotionManager를 싱글톤으로 생성하여 관리한다.
    private static ToastPromotionManager sInstance  = new ToastPromotionManager();
    /**
     * Null until initialize runs; cache-dir lookups, package checks and the telephony query all
     * dereference it.
     */
    private Context mContext;

    /**
     * Bare file name only; the cache directory path is joined to it when needed. Empty until
     * NetworkTask reaches its image step.
     */
    private String mButtonImageFileName = "";
    /**
     * Set to true once a promotion is parsed, and cleared again if the image cannot be decoded,
     * downloaded or saved.
     */
    private boolean mIsDisplayButton    = false;
    /**
     * Advertising ID fetched by NetworkTask; sent as deviceId and used as loggingUserId when the
     * logging-user flag is off.
     */
    private String mDeviceId            = "";

    /**
     * Null until a fetch finds an "icon" promotion; a later fetch that finds none resets it to
     * null.
     */
    private ToastPromotionInfoVO mToastpromotionInfo;

    /**
     * Copied from the getToastPromotionInfo argument; decides which value makePromotionExecData
     * sends as loggingUserId.
     */
    boolean    mIsUseLoggingUserId = false;
    /**
     * Built as "customKey|customValue", for example key "coin" and value 100 give "coin|100".
     * Delivered to the listener after the exec notice succeeds.
     */
    private String mMissionKeyVal;
    GameAnalytics.CampaignListener mCampaignListener;

    /**
     * Taken from the Context in initialize; while it is null, launchPromotionPage skips the
     * package snapshot.
     */
    private PackageManager mPackageManager;

    /**
     * Snapshot of installed package names, rebuilt on every launchPromotionPage. While it is
     * empty, isInstalledPackage queries PackageManager directly.
     */
    private List<String> mInstalledPackageList = new ArrayList<String>();

    private ToastPromotionManager() {}

    /**
     * ToastPromotionInfoVO class
     * Promotion info data class
     */
    private class ToastPromotionInfoVO {
        /**
         * Filled from the JSON keys customKey, customValue, startupImgUrl, landingUrl and promoId;
         * each setter also logs the value.
         */
        private String mCustomKey;
        private long   mCustomVal;
        private String mStartUpImageUrl;
        private String mLandingUrl;
        private int    mPromoId;

        public void setCustomKey(String key) {
            Tracer.debug(TAG, "Custom Key : " + key);
            this.mCustomKey = key;
        }
        public void setCustomVal(long val) {
            Tracer.debug(TAG, "Custom Val : " + val);
            this.mCustomVal = val;
        }
        public void setStartUpImageUrl(String imgUrl) {
            Tracer.debug(TAG, "Button Image URL : " + imgUrl);
            this.mStartUpImageUrl = imgUrl;
        }
        public void setLandingUrl(String landingUrl) {
            Tracer.debug(TAG, "Promotion Page URL : " + landingUrl);
            this.mLandingUrl = landingUrl;
        }
        public void setPromoId(int promoId) {
            Tracer.debug(TAG, "Promotion ID : " + promoId);
            this.mPromoId = promoId;
        }

        public String getCustomKey() {
            return mCustomKey;
        }
        public long getCustomVal() {
            return mCustomVal;
        }
        public String getStartUpImageUrl() {
            return mStartUpImageUrl;
        }
        public String getLandingUrl() {
            return mLandingUrl;
        }
        public int getPromoId() {
            return mPromoId;
        }
    }


    /**
     * ToastPromotionManager instance를 얻는다.
     * @return ToastPromotionManager instance
     */
    public static ToastPromotionManager getInstance() {
        // The instance is created when the class loads, so every caller shares the same fields.
        return sInstance;
    }

    /**
     * Must be called before any other method; the Context is kept for the cache directory and
     * system services.
     */
    public void initialize(Context context) {
        mContext = context;
        mPackageManager = mContext.getPackageManager();
    }

    public String getPromotionButtonImagePath() {

        // Returns an absolute file path only when the button is enabled, a file name is known and
        // InformationUtil allows promotions. Example: cache dir "/data/x/cache" and name "12345"
        // give "/data/x/cache/12345". Every other case returns "".
        if (mIsDisplayButton && false == StringUtil.isEmpty(mButtonImageFileName)) {
            if (!InformationUtil.getCanExecutePromotion()) {
                Tracer.notice(TAG, "Cannot execute promotion : adid tracking disabled");
                return "";
            }
            return mContext.getCacheDir().getPath() + "/" + mButtonImageFileName;
        } else {
            Tracer.notice(TAG, "Cannot execute promotion : [" + mIsDisplayButton + " / " + mButtonImageFileName + "]");
        }

        return "";
    }

    /**
     * 프로모션 페이지 실행한다.<br>.
     *
     * @param activity 프로모션 페이지를 호출한 액티비티
     */
    public int launchPromotionPage(Activity activity) {
        // The checks run in order and the first failure returns its own nonzero code; 0 means the
        // page was started.
        if (!Analytics.isInitialized()) {
            Tracer.error(TAG, "SDK is not initialized. ('initializeSDK' API)");
            return 32768;
        }

        if (null == InformationUtil.getCampaignUserId()) {
            Tracer.error(TAG, "Campaign User ID is empty. ('setUserId' API)");
            return 28679;
        }

        // 프로모션 정보가 수신되었는지 확인한다.
        if (mToastpromotionInfo == null) {
            // Reached when no fetch has finished yet or the last fetch found no icon promotion.
            return 32772;
        }

        // 설치된 애플리케이션 리스트를 저장한다.
        mInstalledPackageList.clear();
        // If getInstalledApplications throws, the list stays empty, and isInstalledPackage then
        // falls back to per-package lookups.
        if (null != mPackageManager) {
            try {
                List<ApplicationInfo> packages = mPackageManager.getInstalledApplications(PackageManager.GET_META_DATA);

                for (ApplicationInfo packageInfo : packages) {
                    mInstalledPackageList.add(packageInfo.packageName);
                }
            } catch (Exception e) {
                Tracer.error(TAG,"Collecting packagename is failed");
                e.printStackTrace();
            }
        }

        // 광고 페이지 호출 핸들러 콜백
        visibilityChangeCallback(true);

        // 액티비티 시작
        Intent intent = new Intent(activity, PromotionActivity.class);
        // The landing URL travels to the activity as the extra "promotion_page_url".
        intent.putExtra("promotion_page_url", mToastpromotionInfo.getLandingUrl());
        activity.startActivity(intent);

        // 프로모션 실행 노티를 전송한다.
        int promotionID = mToastpromotionInfo.getPromoId();
        // The server notice is sent on its own thread, so this method returns without waiting for
        // the network.
        notifyCampaignShowToServer(promotionID);

        // 보상 클릭 이벤트 추적
        Analytics.traceRewardClick(String.valueOf(promotionID));

        // Success; the error paths above return nonzero codes.
        return 0;
    }

    /**
     * 인자의 애플리케이션 패키지 이름이 설치되었는지 확인<br>.
     *
     * @param pkg 애플리케이션 패키지 이름
     * @return 애플리케이션 패키지 이름이 설치되었으면 true, 아니면 false
     */
    public boolean isInstalledPackage(String pkg) {
        // An empty snapshot means no launch has run yet or collection failed. In that case
        // PackageManager is asked directly, and NameNotFoundException is read as not installed.
        if (mInstalledPackageList.isEmpty()) {
            boolean installed = false;

            try {
                mPackageManager.getPackageInfo(pkg, PackageManager.GET_ACTIVITIES);
                installed = true;
            } catch (PackageManager.NameNotFoundException e) {
                installed = false;
            }

            return installed;
        } else {
            return mInstalledPackageList.contains(pkg);
        }
    }

    /**
     * 디바이스에 설치되어 있는 애플리케이션 패키지 리스트를 문자열로 반환한다.
     *
     * @return 애플리케이션 패키지 리스트 문자열
     */
    public String getInstalledPackageList() {
        // Uses List.toString, so the result looks like "[a.b, c.d]", or "[]" before the first
        // launch.
        return mInstalledPackageList.toString();
    }

    /**
     * 프로모션 페이지 오픈과 종료 콜백 설정
     *
     * @param visible 프로모션 페이지 오픈시 true, 종료시 false
     */
    public void visibilityChangeCallback(boolean visible) {
        // 광고 페이지 호출 핸들러 콜백
        if (null != mCampaignListener) {
            // Without a listener this does nothing; launchPromotionPage calls it with true just
            // before starting the activity.
            mCampaignListener.onPromotionVisibilityChanged(visible);
        }
    }
    
    /**
     * 플레이어에게 프로모션 설치시 쓰일 리스너를 지정한다.
     *
     * @param listener 콜백을 받아올 적절한 인터페이스 설정하여 클래스 생성 혹은 익명 클래스
     */
    public void setOnCampaignListener(GameAnalytics.CampaignListener listener) {
        // Whatever the comparison yields, the field ends up holding the given listener; passing
        // null removes it.
        if (mCampaignListener != listener) {
            mCampaignListener = null;
        }
        mCampaignListener = listener;
    }

    /**
     * Writes the bitmap as PNG. The quality argument 0 has no effect for the lossless PNG format.
     * Returns false if opening or compressing throws, or if close fails in the finally block.
     */
    private boolean saveBitmapToFile(Bitmap bitmap, File file) {
        boolean result     = false;
        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 0, fos);
            Tracer.debug(TAG, "Save Image File Success!");
            result = true;
        } catch (Exception e) {
            Tracer.error(TAG, "Save Image File Exception!");
            e.printStackTrace();
            result = false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    result = false;
                }
            }
        }

        return result;
    }

    /**
     * Builds the launch-report payload. If any step throws, the exception is logged and null is
     * returned, and the caller then sends nothing.
     */
    private RequestData makePromotionExecData(int promotionId) {
        RequestData requestData = null;
        Settings setting = Settings.getInstance();

        try {
            HashMap<String, Object> headerMap = null;
            HashMap<String, Object> requestMap = new HashMap<String, Object>();

            headerMap = new HashMap<String, Object>();
            // The transaction ID is narrowed to int before it goes into the header map.
            headerMap.put("transactionId", (int)TransactionIdCounter.getInstance().getTransactionId());
            requestMap.put("header", headerMap);
            requestMap.put("userId", InformationUtil.getCampaignUserId());
            requestMap.put("appId", setting.getObjectForKey("appId"));
            requestMap.put("promoId", promotionId);
            requestMap.put("deviceId", mDeviceId);

            // The same flag rule decides loggingUserId in the fetch request, so both requests
            // identify the user the same way.
            if (mIsUseLoggingUserId) {
                requestMap.put("loggingUserId", setting.getObjectForKey("campaign_userId"));
            } else {
                requestMap.put("loggingUserId", mDeviceId);
            }
            requestMap.put("countryCode", InformationUtil.getCountryCode());
            requestMap.put("os", "aos");

            // campaignId is always sent as 0 in this payload.
            requestMap.put("campaignId", 0);

            requestData = RequestData.createWithMapData(requestMap);
        } catch (Exception e) {
            Tracer.error(TAG, e.getMessage());
        }
        return requestData;
    }

    /**
     * Each call starts a new thread; the request, its listeners and the mission callback all run
     * off the caller's thread.
     */
    private void notifyCampaignShowToServer(int promotionID) {
        Tracer.debug(TAG, "NotifyCampaignShowToServer - promotionID:" + promotionID);

        new Thread(new Runnable() {
            @Override
            public void run() {

                // 프로모션 설치 보장용 서버에 프로모션 실행 노티를 보낸다.
                RequestData requestData = makePromotionExecData(promotionID);

                // A null payload means building it threw, so no request is made and no mission is
                // reported.
                if (requestData == null) {
                    return;
                }

                Settings setting = Settings.getInstance();
                // The target host is read from Settings under "promotionExecHost".
                String execUrl = setting.getObjectForKey("promotionExecHost");

                RequestOperation<String> requestOperation = new RequestLoggingAnalyticsDataOperation();

                // 데이터 전송 성공 시
                requestOperation.setOnCompleteListener(new RequestOperation.IOnCompleteListener<String>() {
                    @Override
                    public void onComplete(String result) {
                        Tracer.debug(TAG, "execute_promotion success : " + result);

                        // A missing listener is only logged; the mission is then not delivered.
                        if (null == mCampaignListener) {
                            Tracer.error(TAG, "Campaign Listener is NULL!!!");
                        }

                        // 프로모션 미션을 전송한다.
                        if (null != mCampaignListener && mMissionKeyVal.length() > 0) {
                            Tracer.debug(TAG, "send onMissionCompleted callback : "+mMissionKeyVal);

                            // The callback receives a one-element list, for example ["coin|100"].
                            ArrayList<String> missions = new ArrayList<String>();
                            missions.add(mMissionKeyVal);
                            mCampaignListener.onMissionComplete(missions);
                        }
                    }
                });

                // 데이터 전송 실패 시
                requestOperation.setOnFailListener(new RequestOperation.IOnFailListener() {
                    @Override
                    public void onFail(Exception requestException) {
                        // A failure is only logged; there is no retry and the listener is not
                        // told.
                        Tracer.error(TAG, "execute_promotion fail : "+requestException.getMessage());
                    }
                });

                // 서버에 데이터 전송
                Tracer.debug(TAG, "execute_promotion : "+requestData.getJsonData());
                // The exec payload and host are wrapped in a PromotionRequest before execute sends
                // them.
                requestOperation.setRequest(new PromotionRequest(requestData, execUrl));
                requestOperation.execute();
            }
        }).start();
    }

    /**
     * 프로모션 정보를 업데이트하기 위한 네트워크 태스크를 실행한다.<br>
     *
     * @param loggingToUserId 로깅 계정 사용여부
     */
    public void getToastPromotionInfo(boolean loggingToUserId) {

        // The flag is stored before the thread starts, so the later exec request uses the same
        // choice as this fetch.
        mIsUseLoggingUserId = loggingToUserId;
        // A new thread is started on every call, and each one writes the same manager fields.
        NetworkTask thread = new NetworkTask(loggingToUserId);
        thread.start();
    }

    /**
     * Worker that resolves the ad ID, fetches and parses the promotion list, then makes sure the
     * button image exists in the cache directory.
     */
    private class NetworkTask extends Thread {
        /**
         * Starts as "", so if no listener stores a value before execute returns, the parser
         * receives "" and yields null.
         */
        private String mPromotionResponse = "";
        private boolean mIsUseLogginUserId = false;

        public NetworkTask(boolean isUseLogginUserId) {
            mIsUseLogginUserId = isUseLogginUserId;
        }

        public void run() {
            // With no ad ID the task stops early, leaving the earlier promotion fields as they
            // were.
            mDeviceId = getAdvertiseID();

            if (mDeviceId == null || mDeviceId.length() == 0) {
                Tracer.debug(TAG, "Device ID is empty or disabled. Cannot execute promotion.");
                return;
            }

            mToastpromotionInfo = parsePromotionResult(getPromotionListFromServer());

            if (mToastpromotionInfo == null) {
                Tracer.debug(TAG, "Promotion info is not exist.");
                mIsDisplayButton = false;
                return;
            }

            // 프로모션 미션 값을 설정한다.
            mMissionKeyVal = String.format("%s|%d", mToastpromotionInfo.getCustomKey(), mToastpromotionInfo.getCustomVal());

            // Set before the image step; each failure below clears it again.
            mIsDisplayButton = true;

            String imageUrl = mToastpromotionInfo.getStartUpImageUrl();
            // The file name comes from the URL's hash, so the same URL maps to the same cached
            // file on later runs.
            String fileName = makeLocalFileName(imageUrl);

            File file = new File(mContext.getCacheDir().getPath() + "/" + fileName);

            // An existing file is reused without downloading again; its contents are not checked.
            if (file.exists()) {
                // 해당 이미지가 존재할 경우
                Tracer.debug(TAG, "Button Image Exist : " + file.getPath());
                mButtonImageFileName = fileName;
            } else {
                // 해당 이미지가 존재하지 않으면, URL을 이용하여 내부 디렉토리에 다운로드
                try {
                    Tracer.debug(TAG, "Download Image File : " + file.getPath());
                    URL url = new URL(imageUrl);
                    // The URL content is read as a stream and decoded. The stream is closed even
                    // when decoding throws.
                    InputStream is = (InputStream)url.getContent();
                    Bitmap bitmap;
                    try {
                        bitmap = BitmapFactory.decodeStream(is);
                    } finally {
                        is.close();
                    }
                    // decodeStream returns null for data it cannot decode, which turns the button
                    // off.
                    if (bitmap == null) {
                        mIsDisplayButton = false;
                    } else {
                        Tracer.debug(TAG, "Download Image File Success!");
                        // If saving fails, the partly written file is deleted so a later run does
                        // not reuse it.
                        if (!saveBitmapToFile(bitmap, file)) {
                            mIsDisplayButton = false;
                            file.delete();
                        }
                    }

                    // The name is set even after a failed decode or save, but mIsDisplayButton is
                    // then false, so the path getter still returns "".
                    mButtonImageFileName = fileName;
                } catch (IOException ioe) {
                    // A malformed URL or network error turns the button off and leaves
                    // mButtonImageFileName unchanged.
                    ioe.printStackTrace();
                    mIsDisplayButton = false;
                }
            }
        }

        private String getAdvertiseID() {
            // The lookup is delegated to GooglePlayServicesManager using the stored Context.
            return GooglePlayServicesManager.getInstance().getAdvertiseID(mContext);
        }

        /**
         * Returns the first entry whose impressionType is "icon". It returns null for empty input,
         * an empty list, no icon entry, or any JSONException. A missing field on the first icon
         * entry yields null even if a later icon entry is complete.
         */
        private ToastPromotionInfoVO parsePromotionResult(String result) {
            ToastPromotionInfoVO vo = null;
            JSONArray promotionListMap;

            if (result.isEmpty()) {
                return null;
            }

            try {
                JSONObject json = new JSONObject(result);
                promotionListMap = json.getJSONArray("promotionList");

                if (promotionListMap == null) {
                    return null;
                }

                if (promotionListMap.length() == 0) {
                    return null;
                }

                // 프로모션 정보 리스트 중에서 impressionType이 "icon"인 프로모션의 정보를 파싱한다.
                int size = promotionListMap.length();

                // The list is scanned in order and stops at the first match. For types
                // ["banner","icon","icon"], index 1 is used.
                for (int i = 0; i < size; i++) {
                    JSONObject promotion = (JSONObject)promotionListMap.get(i);
                    String impressionType = promotion.getString("impressionType");

                    if (impressionType.equals("icon") == true) {
                        vo = new ToastPromotionInfoVO();
                        vo.setCustomKey(promotion.getString("customKey"));
                        vo.setCustomVal(promotion.getLong("customValue"));
                        vo.setStartUpImageUrl(promotion.getString("startupImgUrl"));
                        vo.setLandingUrl(promotion.getString("landingUrl"));
                        vo.setPromoId(promotion.getInt("promoId"));

                        break;
                    }
                 }
            } catch (JSONException e) {
                e.printStackTrace();
                vo = null;
            }

            return vo;
        }

        private String makeLocalFileName(String url) {
            // Turns the URL's hashCode into a decimal string of its absolute value, for example a
            // hash of -12345 gives "12345".
            return String.valueOf(Math.abs(url.hashCode()));
        }

        /**
         * Returns whatever a listener has stored in mPromotionResponse by the time execute
         * returns, and "" otherwise.
         */
        private String getPromotionListFromServer() {
            RequestOperation<String> requestOperation = new RequestLoggingAnalyticsDataOperation();

            // 데이터 전송 성공 시
            requestOperation.setOnCompleteListener(new RequestOperation.IOnCompleteListener<String>() {
                @Override
                public void onComplete(String result) {
                    mPromotionResponse = result;
                    Tracer.debug(TAG, "Promotion data fetch success : " + result);
                }
            });

            // 데이터 전송 실패 시
            requestOperation.setOnFailListener(new RequestOperation.IOnFailListener() {
                @Override
                public void onFail(Exception requestException) {
                    // A failed fetch resets the response to "", which the parser treats as no
                    // promotion.
                    mPromotionResponse = "";
                    Tracer.debug(TAG, "Promotion data fetch fail");
                }
            });

            // 서버에 데이터 전송
            RequestData requestData = makePromotionRequestData();
            // A null payload is still handed to PromotionRequest; only the debug log is skipped.
            if (requestData != null) {
                Tracer.debug(TAG, "Promotion data request : " + requestData.getJsonData());
            }

            Settings setting = Settings.getInstance();
            // The fetch host is read from Settings under "toastPromotionInfoHost".
            String infoUrl = setting.getObjectForKey("toastPromotionInfoHost");
            requestOperation.setRequest(new PromotionRequest(requestData, infoUrl));
            requestOperation.execute();

            return mPromotionResponse;
        }

        private RequestData makePromotionRequestData() {
            RequestData requestData = null;
            String country = "";

            try {
                // Uses the network country ISO in uppercase, and falls back to the default
                // locale's country when it is empty. The finally block applies the same rule
                // again. Example: "kr" becomes "KR", and an empty ISO with locale en_US gives
                // "US".
                TelephonyManager manager = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
                country = manager.getNetworkCountryIso();
                if (StringUtil.isEmpty(country)) {
                    country = Locale.getDefault().getCountry().toUpperCase();
                } else {
                    country = country.toUpperCase();
                }
            } catch (Exception e) {
                Tracer.error(TAG, "TelephonyManager Exception => " + e.getMessage());

                if (StringUtil.isEmpty(country)) {
                    country = Locale.getDefault().getCountry().toUpperCase();
                } else {
                    country = country.toUpperCase();
                }
            } finally {
                if (StringUtil.isEmpty(country)) {
                    country = Locale.getDefault().getCountry().toUpperCase();
                } else {
                    country = country.toUpperCase();
                }
            }

            Settings setting = Settings.getInstance();

            try {
                HashMap<String, Object> requestMap = new HashMap<String, Object>();
                HashMap<String, Object> headerMap = new HashMap<String, Object>();
                headerMap.put("transactionId", (int)TransactionIdCounter.getInstance().getTransactionId());
                requestMap.put("header", headerMap);	

                requestMap.put("appId", setting.getObjectForKey("appId"));
                requestMap.put("appVersion", setting.getObjectForKey("appVersion"));
                requestMap.put("operatingSystem", "aos");
                requestMap.put("countryCode", country);
                // Sends the modified time held by PromotionUIBuilder as lastModifiedTime.
                requestMap.put("lastModifiedTime", PromotionUIBuilder.getInstance().getModifiedTime());

                // Reads the task's own copy of the flag, taken when the task was constructed.
                if (mIsUseLogginUserId) {
                    requestMap.put("loggingUserId", setting.getObjectForKey("campaign_userId"));
                } else {
                    requestMap.put("loggingUserId", mDeviceId);
                }

                requestData = RequestData.createWithMapData(requestMap); 

            } catch (Exception e) {
                Tracer.error(TAG, "====makePromotionPollingData : " + e.getMessage());
            }

            // Null when building the map or the RequestData threw; the error is only logged.
            return requestData;			
        }
    }
}
