/*
 * Acts as the single entry point for campaign (promotion) work. A static initializer creates the
 * one shared instance, and initialize stores the Context and sets up PromotionUIBuilder. start
 * does nothing until Analytics.readyForPromotion() is true. It then reports any pending
 * push-campaign launch found in Settings, and either creates the PromotionPollingThread or wakes
 * the existing one. The thread calls completeScheduledJob when it finishes, which drops the
 * reference under the same monitor as start, so a later start builds a fresh thread. Show and hide
 * calls go to PromotionUICache, and each execution notice is sent to the server on its own new
 * thread.
 */
package com.pridalio.android.analytics.promotion;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.pridalio.android.analytics.GameAnalytics;
import com.pridalio.android.analytics.common.Analytics;
import com.pridalio.android.analytics.common.config.Settings;
import com.pridalio.android.analytics.common.interfaces.IScheduledJobListener;
import com.pridalio.android.analytics.common.network.PromotionRequest;
import com.pridalio.android.analytics.common.network.RequestLoggingAnalyticsDataOperation;
import com.pridalio.android.analytics.common.network.RequestOperation;
import com.pridalio.android.analytics.common.utils.InformationUtil;
import com.pridalio.android.analytics.common.utils.Tracer;
import com.pridalio.android.analytics.common.utils.TransactionIdCounter;
import com.pridalio.android.analytics.model.RequestData;
import com.pridalio.android.analytics.promotion.interfaces.IPromotionManager;
import com.pridalio.android.analytics.promotion.job.PromotionPollingThread;
import com.pridalio.android.analytics.promotion.model.Promotion;
import com.pridalio.android.analytics.promotion.model.enums.PromotionViewAnimationType;
import com.pridalio.android.analytics.promotion.view.PromotionUIBuilder;
import com.pridalio.android.analytics.promotion.view.PromotionUICache;

import java.util.HashMap;
import java.util.Map;

/**
 * 캠페인(프로모션) 동작을 핸들링하는 Manager class. 
 * 캠페인(프로모션) 데이터 요청, 캠페인 showPromotion/hidePromotion, 캠페인 콜백 등의 기능을 담당한다. 
 */
public class PromotionManager implements IPromotionManager, IScheduledJobListener {
    
    /**
     * Static, so it keeps the Context passed to initialize until the next initialize call replaces
     * it.
     */
    static Context  sContext;
    
    static final String TAG = "PromotionManager";
    
    static PromotionManager sInstance;
    
    /**
     * Current polling thread, or null before the first start that passes the readiness check and
     * again after completeScheduledJob; start and completeScheduledJob write it while holding this
     * instance's monitor.
     */
    PromotionPollingThread    mPromotionPollingThread;
    
    static {
        // Creating the instance eagerly in the static initializer means getInstance never returns
        // null and needs no locking.
        sInstance = new PromotionManager();
    }
    
    public static PromotionManager getInstance() {
        return sInstance;
    }
    
    
    
    public static void initialize(Context context) {
        
        sContext = context;
      
        PromotionUIBuilder.initialize(context);
    }
    
    /**
     * @return 캠페인(프로모션) 서버와 ping 통신을 에러없이 했는지 여부를 리턴한다.
     */
    public boolean isNetworkStable() {
        // The field is read once into a local so the null check and the call use the same object,
        // even if completeScheduledJob clears the field on another thread; with no thread the
        // answer is false.
        PromotionPollingThread pollingThread = mPromotionPollingThread;
        if(pollingThread != null) {
            return pollingThread.isNetworkStable();
        }
        return false;
    }
    
    /**
     * Collecting the device id triggers start, which still checks Analytics.readyForPromotion()
     * before doing anything.
     */
    public void onDeviceIdCollect() {
        Tracer.debug(TAG, "@onDeviceIdCollect()");
        
        start();
    }
    
    /**
     * 캠페인(프로모션) 노출을 서버에 알린다.
     * @param promotion
     */
    public void notifyCampaignShowToServer(final Promotion promotion) {
        
        // false puts the id into promoId and sends campaignId 0; setId only labels the request in
        // the success and failure logs, and a null result is passed on for the worker thread to
        // skip.
        RequestData requestData = makePromotionExecData(promotion.getPromoId(), false);
        if (requestData != null) requestData.setId(promotion.getPromoId());
        
        notifyCampaignExecution(requestData);
    }
    
    public void notifyPushCampaignStart(final int campaignId) {
        
        // true swaps the fields, so campaignId 42 is sent as campaignId 42 with promoId 0.
        RequestData requestData = makePromotionExecData(campaignId, true);
        if (requestData != null) requestData.setId(campaignId);

        notifyCampaignExecution(requestData);
    }
    
    private void notifyCampaignExecution(final RequestData requestData) {
        // Each notice gets its own new Thread, so the caller returns at once without waiting for
        // the network.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // A null requestData, produced when makePromotionExecData failed, makes the thread
                // end without sending anything.
                if(null != requestData) {
                    Settings settings = Settings.getInstance();
                    // The target URL is read from Settings under promotionExecHost at send time,
                    // not when the notice was created.
                    String promotionExecUrl = settings.getObjectForKey("promotionExecHost");
                    Tracer.debug(TAG, "Notify Campaign Server : " + promotionExecUrl);

                    RequestLoggingAnalyticsDataOperation op = new RequestLoggingAnalyticsDataOperation();
                    op.setOnCompleteListener(new RequestOperation.IOnCompleteListener<String>() {
                        @Override
                        public void onComplete(String response) {
                            Tracer.debug(TAG, "execute_promotion success " + requestData.getId() + " " + response);
                        }
                    });
                    op.setOnFailListener(new RequestOperation.IOnFailListener() {
                        @Override
                        public void onFail(Exception e) {
                            Tracer.debug(TAG, "execute_promotion fail " + requestData.getId()+ " " + e.getMessage());
                        }
                    });
                    Tracer.debug(TAG, "execute_promotion " + "\n" + requestData.getJsonData());
                    op.setRequest(new PromotionRequest(requestData, promotionExecUrl));
                    op.execute();
                }
            }
        }); 
        thread.start();
    }
    
    private RequestData makePromotionExecData(int campaignId, boolean isCampaignId) {
        final Settings settings = Settings.getInstance();
        
        try {
            Map<String, Object> headerMap = new HashMap<String, Object>();
            // Each body takes a fresh transaction id from the shared TransactionIdCounter,
            // narrowed with an int cast.
            int txnId = (int) TransactionIdCounter.getInstance().getTransactionId();
            headerMap.put("transactionId", txnId);
            
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("header", headerMap);
            
            map.put("userId", InformationUtil.getCampaignUserId());
            map.put("appId", settings.getObjectForKey("appId"));
            map.put("deviceId", InformationUtil.getDeviceId());
            map.put("loggingUserId", InformationUtil.getCampaignDeviceId());
            map.put("countryCode", InformationUtil.getCountryCode());
            map.put("os", "aos");
            
            // Exactly one of promoId and campaignId carries the id and the other is 0, e.g. (7,
            // false) gives promoId 7 and campaignId 0.
            if (isCampaignId) { 
                map.put("promoId", 0);
                map.put("campaignId", campaignId);
            } else { 
                map.put("promoId", campaignId);
                map.put("campaignId", 0);
            }
            Tracer.debug(TAG, "campaignOrPromotionId:" + campaignId + " / isCampaignId:" + isCampaignId + " / txnId:" + txnId);
            return RequestData.createWithMapData(map);
            
        } catch (Exception e) {
            // Any exception while collecting the fields is logged, and the method returns null
            // instead of throwing.
            Tracer.error(TAG, e.getMessage());
        }

        return null;
    }
    
    
    /**
     * Synchronized on this, like the block in completeScheduledJob, so creating the thread and
     * clearing it cannot interleave and only one polling thread is referenced at a time.
     */
    @Override
    public synchronized void start() {
        if(Analytics.readyForPromotion()) {
            Settings settings = Settings.getInstance();
            // Push 캠페인을 통한 수신인 경우 서버 notify
            Object pexe    = settings.getObjectForKey("pexe");
            // pexe marks a launch through a push campaign; cid must then hold a decimal integer
            // string, because Integer.valueOf parses it.
            if (pexe != null) {
                String campaignId = settings.getObjectForKey("cid");
                Tracer.debug(TAG, "Start push campaign : " + campaignId);
                PromotionManager.getInstance().notifyPushCampaignStart(Integer.valueOf(campaignId));
                
                // Both keys are removed after the notice so a later start does not report the same
                // push launch again.
                settings.removeObjectForKey("pexe");
                settings.removeObjectForKey("cid");
            } 
            
            // The first start creates the thread with this as its job listener and starts it;
            // later starts only wake it for an immediate poll.
            if( mPromotionPollingThread == null ) {
                Tracer.debug(TAG, "Promotion Polling Thread Create & start..");
                mPromotionPollingThread = new PromotionPollingThread();
                mPromotionPollingThread.setScheduledJobListener(this);
                mPromotionPollingThread.start();
            } else {
                Tracer.debug(TAG, "Promotion Polling Thread wakeup..");
                mPromotionPollingThread.wakeup();
            }
        }
    }

    @Override
    public void stop() {
        // This only reserves termination on the thread; the reference stays set until the thread
        // reports back through completeScheduledJob.
        PromotionPollingThread pollingThread = mPromotionPollingThread;
        if(pollingThread != null) {
            pollingThread.stop();
        }
    }
    
    public void wakeupPollingThread() {
        Log.w(TAG, "wakeup promotion polling thread..");
        
        PromotionPollingThread pollingThread = mPromotionPollingThread;
        if( pollingThread != null ) {
            pollingThread.wakeup();
        }
    }
    
    
    /**
     * Set campaign(promotion) listener for callback. If you want to unset, set as null.
     * @param listener
     */
    @Override
    public void setOnCampaignListener(GameAnalytics.CampaignListener listener) {
        // The same listener is handed to both the builder and the cache, so callbacks from either
        // one reach it.
        PromotionUIBuilder.getInstance().setOnCampaignListener(listener);
        PromotionUICache.getInstance().setOnCampaignListener(listener);
    }
    
    
    @Override
    public int showPromotion(String uniqueKey, Activity activity) {
        // Shows with animation ANIMATION_NONE and duration 0.
        return showPromotion(uniqueKey, activity, PromotionViewAnimationType.ANIMATION_NONE.getType(), 0);
    }
    

    /**
     * 캠페인(프로모션) 를 화면에 노출시키는 method. 
     * @param uniqueKey  노출시킬 캠페인(프로모션)의 고유 key
     * @param activity   노출될 Activity
     * @param animationType   노출될 시의 animation type (@see {@link com.pridalio.android.analytics.promotion.model.enums.PromotionViewAnimationType})
     * @param duration   배너를 보여줄 시간
     * @return 캠페인 노출 로직의 수행 성공 여부/에러코드 
     */
    @Override
    public int showPromotion(String uniqueKey, Activity activity, int animationType, int duration) {
        
        if(!InformationUtil.getCanExecutePromotion()) {
            Tracer.debug(TAG, "[Warning] campaign is disabled by user");
            // 사용자에 의해 캠페인이 비활성화된 경우의 코드
            return 28678;
        }
        
        // The code returned by the cache's setVisibility is passed straight back to the caller.
        return PromotionUICache.getInstance().setVisibility(uniqueKey, true, animationType, activity, duration, false);
    }

    @Override
    public int hidePromotion(String uniqueKey) {
        // Animation type 0 is passed as a raw number.
        return hidePromotion(uniqueKey, 0);
    }
    
    @Override
    public int hidePromotion(String uniqueKey, int animationType) {
        // Hiding uses the same setVisibility as showing, with a null Activity and duration 0.
        return PromotionUICache.getInstance().setVisibility(uniqueKey, false, animationType, null, 0, false);
    }
    
    @Override
    public void completeScheduledJob(String name) {
        // Called by the polling thread when its job finishes; detaching the listener and nulling
        // the field lets the next start create a new thread, and the null check makes a repeated
        // call do nothing.
        synchronized (this) {
            if(mPromotionPollingThread != null) {
                Tracer.debug(TAG, "completeScheduledJob: " + name);
                mPromotionPollingThread.setScheduledJobListener(null);
                mPromotionPollingThread = null;
            }
        }
        
    }



}
