/*
 * Runs a background loop that asks the promotion server for current campaign data, then sleeps on
 * the inherited mLock for pollingInterval seconds (300 by default) before asking again. Each
 * successful response marks the network stable and is passed to PromotionUIBuilder and
 * PromotionUICache under mLock. wakeup cuts a sleep short by notifying, interrupting or setting a
 * flag, depending on the worker thread's state. stop only reserves termination, and the loop
 * honours it once at least one poll has completed; close then runs in a finally block.
 */
package com.pridalio.android.analytics.promotion.job;

import com.pridalio.android.analytics.common.config.Settings;
import com.pridalio.android.analytics.common.job.WorkerThread;
import com.pridalio.android.analytics.common.network.PromotionRequest;
import com.pridalio.android.analytics.common.network.RequestLoggingAnalyticsDataOperation;
import com.pridalio.android.analytics.common.network.RequestOperation;
import com.pridalio.android.analytics.common.utils.InformationUtil;
import com.pridalio.android.analytics.common.utils.Tracer;
import com.pridalio.android.analytics.common.utils.TransactionIdCounter;
import com.pridalio.android.analytics.model.RequestData;
import com.pridalio.android.analytics.promotion.view.PromotionUIBuilder;
import com.pridalio.android.analytics.promotion.view.PromotionUICache;

import java.util.HashMap;
import java.util.Map;

/**
 * 서버로 부터 최신의 캠페인(프로모션)데이터를 가져오도록 polling(요청)하는 worker thread.
 * 백그라운드에서 반복적으로 polling을 수행한다.
 */
public class PromotionPollingThread extends WorkerThread {

    private static final String TAG = "PromotionPollingThread";
    public static final String NAME = "PromotionPollingThread";
    
    /**
     * Value in seconds; polling multiplies it by 1000L, so 300 means a wait of up to 300000 ms.
     */
    private static final int INTERVAL_PROMOTION_POLLING = 300;  // default polling interval
    
    /**
     * Set by wakeup when the worker is neither waiting nor timed-waiting; polling clears it before
     * each request and skips the wait if it became true meanwhile.
     */
    volatile boolean mWakeup = false;
    /**
     * Becomes true on the first successful response; nothing in this class sets it back to false.
     */
    volatile boolean mNetowkrStable = false;
    volatile int mPollingCount = 0;  // 종료 예약 시 최소 한 번은 polling을 수행하도록 카운트를 사용한다.
    
    /**
     * Not volatile; the wait reads it, and onComplete restores the default under mLock when it is
     * 0.
     */
    int pollingInterval;
    

    public PromotionPollingThread() {
        mName = NAME;
        pollingInterval = INTERVAL_PROMOTION_POLLING;
    }

    public boolean isNetworkStable() {
        return mNetowkrStable;
    }
    
    private void setNetworkStable() {
        mNetowkrStable = true;
    }
    
    private void addPollingCount(){
        mPollingCount++;
    }

    private int getPollingCount(){
        return mPollingCount;
    }   

    
    @Override
    public void stop() {        
        Tracer.debug(TAG, "Promotion Thread Termination Reserved...");

        // Only a running thread takes the reservation; stop does not notify mLock, so a sleeping
        // loop sees the reservation only after its current wait ends.
        if(mRunning)
            mTerminationReserved = true;
    }

    // execute는 thread에서 작업을 수행하는 method. while 루프를 돌면서 polling을 수행한다.
    @Override
    public void execute() {
        
        Tracer.debug(TAG, "PromotionPollingThread start");
        
        // cleanup resources
        PromotionUIBuilder.getInstance().cleanupExpiredResource();

        try { 

            while (mRunning) {
                // Termination is honoured only after at least one poll, so a stop requested right
                // after start still lets one request go out.
                if(getPollingCount() > 0 && mTerminationReserved){
                    break;
                };                
                
                polling();
            }

        } finally {
            Tracer.debug(TAG, "PromotionPollingThread execute post process");
            // close runs even if polling throws an unchecked exception.
            close();
        }

        Tracer.debug(TAG, "PromotionPollingThread end");
    }

    
    private void polling() {
        synchronized (mLock) {
            try {
                // Cleared before the request so that a wakeup arriving while the request runs is
                // not lost.
                mWakeup = false;
                request();
                // The thread sleeps for the polling interval, or until wakeup() notifies mLock.
                if (!mWakeup) {
                    mLock.wait(pollingInterval * 1000L);
                }
            } catch (InterruptedException e) {
                // An interrupt from wakeup during TIMED_WAITING lands here and only ends the wait
                // early; the loop then polls again.
                Tracer.debug(TAG, "====polling interrupted" + e.getMessage());
            }
        }

        // Counted after the wait, so the count first becomes 1 only when a full request-and-wait
        // cycle has ended.
        addPollingCount();
    } 

    private RequestData makePromotionPollingData() {
        final Settings settings = Settings.getInstance();        

        try {
            Map<String, Object> map = new HashMap<String, Object>();

            Map<String, Object> headerMap = new HashMap<String, Object>();
            headerMap.put("transactionId", (int) TransactionIdCounter.getInstance().getTransactionId());
            map.put("header", headerMap);

            map.put("userId", InformationUtil.getCampaignUserId());
            map.put("appId", settings.getObjectForKey("appId"));
            map.put("appVersion", settings.getObjectForKey("appVersion"));
            
            map.put("operatingSystem", "aos");
            map.put("countryCode", InformationUtil.getCountryCode());
            map.put("languageCode", InformationUtil.getLanguageCode());
            
            map.put("deviceId", InformationUtil.getDeviceId());
            map.put("lastModifiedTime", PromotionUIBuilder.getInstance().getModifiedTime());
                        
            map.put("loggingUserId", InformationUtil.getCampaignDeviceId());

            return RequestData.createWithMapData(map);
        } catch (Exception e) {
            Tracer.error(TAG, "====makePromotionPollingData : " + e.getMessage());
        }

        // When this returns null, request() sends nothing. The following wait then lasts the
        // polling interval, or until wakeup() notifies mLock.
        return null;
    }
    
    private void request() {
        Settings settings = Settings.getInstance();
     
        final RequestData requestData = makePromotionPollingData();
        if (requestData != null) {
            Tracer.debug(TAG, "=> request promotion : " + requestData.toString());

            String promotionUrl = settings.getObjectForKey("promotionHost");
            Tracer.debug(TAG, "=> request promotion : " + promotionUrl);


            RequestLoggingAnalyticsDataOperation op = new RequestLoggingAnalyticsDataOperation();
            op.setOnCompleteListener(new RequestOperation.IOnCompleteListener<String>() {
                @Override
                public void onComplete(String response) {
                    Tracer.debug(TAG, "=> response promotion : " + response);
                    setNetworkStable();
                    // Updates happen under mLock, the same lock the poll loop holds while it
                    // requests and waits.
                    synchronized (mLock) {

                        // 1차적으로 promotion data 갱신
                        try {
                            PromotionUIBuilder.getInstance().addPromotionData(response);
                            
                            // polling 할때 마다 pending 중인 promotion request 를 처리해 준다.
                            PromotionUICache.getInstance().cleanUpPendingShowOperation();

                        } catch (Exception e) {
                            // A failure while applying the response is only printed; the finally
                            // block still restores the interval and notifies.
                            e.printStackTrace();
                        } finally {
                            // wait(0) waits until notified with no timeout, so a zero interval is
                            // reset to 300 to keep the poll timed.
                            if (pollingInterval == 0) {
                                pollingInterval = INTERVAL_PROMOTION_POLLING;
                            }

                            mLock.notifyAll();
                        }
                    }

                    Tracer.debug(TAG, String.format("promotion fetch success.. length:%d polling:%d", response.length(), pollingInterval));
                }
            });
            op.setOnFailListener(new RequestOperation.IOnFailListener() {
                @Override
                public void onFail(Exception e) {
                    synchronized (mLock) {
                        // Failure also notifies mLock, waking any thread waiting on it, and leaves
                        // the network-stable flag unchanged.
                        mLock.notifyAll();
                    }
                    Tracer.debug(TAG, String.format("promotion data fetch fail, polling:%d", pollingInterval));
                }
            });
            op.setRequest(new PromotionRequest(requestData, promotionUrl));
            op.execute();
            
        }
        
    }

    
    @Override
    protected void close() {
        super.close();
    }   
    
    public void wakeup() {
        // Before the worker thread exists there is nothing to wake, so the call is logged and
        // dropped.
        if( mThread == null ) {
            Tracer.debug(TAG, "[WARNING] promotion polling thread is null");
            return;
        }
        
        if( mThread.getState() == Thread.State.WAITING ) {
            // check 값을 건너뛰고 바로 polling.
            synchronized (mLock) {
                // WAITING means an untimed wait, which notifyAll on mLock ends.
                mLock.notifyAll();
            }
        } else if( mThread.getState() == Thread.State.TIMED_WAITING ) {
            // The interrupt ends the timed wait in polling with an InterruptedException, which
            // polling catches.
            mThread.interrupt();
        } else {
            // In any other state the request is only recorded in the flag, and the loop skips the
            // next wait.
            mWakeup = true;
        }
    }
    
}
