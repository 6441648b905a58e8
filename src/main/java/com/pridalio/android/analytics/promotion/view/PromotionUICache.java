/*
 * Keeps the on-screen promotion views for an activity: built layouts are cached per adspace name,
 * the Promotion data behind each adspace is stored alongside, and show requests wait in a queue
 * whose head is the one on screen. setVisibility decides whether a request is refused, queued or
 * shown, and setVisible builds or reuses the layout through makeView, animates it in or out,
 * records the impression and arms an auto-hide timer. When a view finishes hiding,
 * hideViewAndNextPatch removes it and shows the new queue head, so promotions appear one at a time
 * in request order. Most queue and cache access happens inside blocks synchronized on the single
 * shared instance.
 */
package com.pridalio.android.analytics.promotion.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridalio.android.analytics.GameAnalytics;
import com.pridalio.android.analytics.common.Analytics;
import com.pridalio.android.analytics.common.config.Settings;
import com.pridalio.android.analytics.common.utils.InformationUtil;
import com.pridalio.android.analytics.common.utils.StringUtil;
import com.pridalio.android.analytics.common.utils.Tracer;
import com.pridalio.android.analytics.common.utils.WebUtil;
import com.pridalio.android.analytics.exception.CampaignException;
import com.pridalio.android.analytics.promotion.PromotionManager;
import com.pridalio.android.analytics.promotion.model.Promotion;
import com.pridalio.android.analytics.promotion.model.PromotionViewProperty;
import com.pridalio.android.analytics.promotion.model.enums.PromotionViewAnimationType;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

public class PromotionUICache {
	static final String TAG = "PromotionUICache";
	/**
	 * Slide animation length in milliseconds; fades use the 500 ms value below.
	 */
	static final private int ANIMATION_DURATION = 250;
	static final private int FADE_ANIMATION_DURATION = 500;
	
	/**
	 * Eagerly created single instance; the constructor is private, so getInstance is the only way
	 * to reach it.
	 */
	static PromotionUICache sInstance = new PromotionUICache();
	
	// view 캐시
	HashMap<String, ViewGroup> mViewCacheMap = new HashMap<String, ViewGroup>();
	
	/**
	 * Maps an adspace name to the Promotion that describes it. setVisibility and setVisible read
	 * it to decide what to build, and cleanUpPendingShowOperation drops queued requests whose name
	 * is no longer present here.
	 */
	HashMap<String, Promotion> mViewPropertyCacheMap = new HashMap<String, Promotion>();
	/**
	 * Show-request queue. Index 0 is the request currently on screen (or being built); later
	 * entries wait their turn and are promoted as the head is removed.
	 */
	List<PendingShowOperation> mArrVisible = new LinkedList<PendingShowOperation>();
	
	/**
	 * Integer tags stored on a cached container view, so setVisibility and executePendingOperation
	 * can tell whether it is on screen or has been taken down.
	 */
	private static final int VIEW_IS_SHOWING = 0;
	private static final int VIEW_IS_HIDING = 1;
	
	/**
	 * Receives load success and failure, visibility changes and deep-link clicks; each call site
	 * checks it for null first.
	 */
	GameAnalytics.CampaignListener mOnCampaignListener;
	
	/**
	 * Bound to the main looper, so delayed auto-hide runs happen on the UI thread; only one
	 * pending auto-hide is kept, because every use clears all its callbacks first.
	 */
	Handler mAutoHideHandler = new Handler(Looper.getMainLooper());
	
	public void setOnCampaignListener(GameAnalytics.CampaignListener listener) {
		if (mOnCampaignListener != listener){
			mOnCampaignListener = null;
		}
		
		mOnCampaignListener = listener;
	}
	
	/**
	 * One queued show request. The activity is held weakly, so getParent can return null after the
	 * activity is collected; setVisible then drops the request.
	 */
	private static class PendingShowOperation{
		WeakReference<Activity> mParent;
		int mAnimation;
		String mAdspaceName;
		int mLifeTime;
		
		public PendingShowOperation(Activity parent, int animation, String adspaceName, int lifeTime)
		{
			mParent = new WeakReference<Activity>(parent);
			mAnimation = animation;
			mAdspaceName = adspaceName;
			mLifeTime = lifeTime;
		}
		
		public Activity getParent(){
			return mParent.get();
		}
		
		/**
		 * Used by updateAllParent to point every queued request at a newly created activity, for
		 * example after a redraw.
		 */
		public void setParent(Activity parent){
			mParent = new WeakReference<Activity>(parent);
		}
		
		public int getAnimation(){
			return mAnimation;
		}
		
		public String getAdspaceName(){
			return mAdspaceName;
		}
		
		public int getLifeTime(){
			return mLifeTime;
		}
	}
	
	public static PromotionUICache getInstance()
	{
		return sInstance;
	}
	
	private PromotionUICache() {}
	
	public void addView(String campaignType, ViewGroup view)
	{
		synchronized (this) {
			mViewCacheMap.put(campaignType, view);
		}
	}
	
	public ViewGroup getView(String campaignType)
	{
		synchronized (this) {
			return mViewCacheMap.get(campaignType);
		}
	}
	
	public void deleteView(String campaignType)
	{
		synchronized (this) {
			mViewCacheMap.remove(campaignType);
		}
	}
	
	public boolean isExistView(String campaignType) {
		synchronized (this) {
			return mViewCacheMap.get(campaignType) != null;
		}
	}
	
	public void clearViewCache() {
		synchronized (this) {
			mViewCacheMap.clear();
		}
	}
	
	
	/**
	 * Builds the per-user key for visibility blocking, e.g. promoId 42, data type "promo" and user
	 * "u1" give "42_promo_u1". The overload below substitutes a given data type so a reward can
	 * also block the matching promo key.
	 */
	private String getPromotionVisibleKey(Promotion promotion) {
		String userId = InformationUtil.getCampaignUserId();
		return String.format("%d_%s_%s", promotion.getPromoId(), promotion.getDataType(), userId);
	}
	
	private String getPromotionVisibleKey(Promotion promotion, String dataType) {
		String userId = InformationUtil.getCampaignUserId();
		return String.format("%d_%s_%s", promotion.getPromoId(), dataType, userId);
	}
	
	////////////////////////////////////////////////////////////////////////
	//
	//	Method : setVisibility
	//	Argument :
	//		@adspaceName	: save key for view cache
	//		@visibility		: visibility
	//		@parent			: parent activity
	//		@animation		: animation type
	////////////////////////////////////////////////////////////////////////
	public int setVisibility(String adspaceName, boolean visibility, int animation, Activity parent, int lifeTime, boolean bBypassFlag) {
		// Returns 0 when the request is accepted and a nonzero code otherwise. bBypassFlag is true
		// on internal re-entry (auto-hide, next-in-queue, pending execution): it skips queueing
		// the request again, and a refused request is then removed from the queue so the next one
		// can run.
		PromotionUIBuilder itemManager = PromotionUIBuilder.getInstance();
		
		synchronized (this) {
			
			// Once any properties are cached, an adspace without one is refused; with an empty map
			// the check is skipped and setVisible later decides by network state.
			if (getViewPropertyCount() > 0 && getViewProperty(adspaceName) == null){
				Tracer.debug(TAG, "[Warning] campaign data miss match.. " + adspaceName);
				return 28677;
			}
			
			Promotion viewProperty = mViewPropertyCacheMap.get(adspaceName);
		
			// A show request is refused when the per-user key is marked invisible, which
			// setVisible sets after a non-repeatable or reward impression and the radio button
			// sets on request.
			if (visibility && viewProperty != null
					&& itemManager.isPromotionVisible(getPromotionVisibleKey(viewProperty)) == false)
			{
				if (viewProperty.isPromotion()) {
					if (viewProperty.getIsRepeatImpression().equalsIgnoreCase("n")) {
						Tracer.debug(TAG, adspaceName + " promoid " + viewProperty.getPromoId() + " is non repeatable promotion..");
					}else {
						Tracer.debug(TAG, adspaceName + " promoid " + viewProperty.getPromoId() + " is repeatable but set to invisible by user..");
					}
				}else {
					Tracer.debug(TAG, adspaceName + " reward " + viewProperty.getPromoId() + " already showed..");
				}
				
				List<String> list = itemManager.getBlockedPromotionList();
				Iterator<String> iter = list.iterator();
				while(iter.hasNext()) {
					Tracer.debug(TAG, "blocked promtion => "+ iter.next());
				}
				
				// Through dropPendingShowOperation the refused request leaves the queue and, if it
				// was the head, the next waiting one is shown; the code returned is unchanged.
				return bBypassFlag ? dropPendingShowOperation(adspaceName, 28676) : 28676;
				
			}else if(visibility && viewProperty != null && viewProperty.getExpire() != null && viewProperty.getUserType() == 10){
				// Expiry is only checked for user type 10. The expire string is read as UTC
				// "yyyy-MM-dd HH:mm:ss"; if it does not parse, finishDate stays null and the
				// promotion is treated as still valid.
				SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				simpleDate.setTimeZone(TimeZone.getTimeZone("UTC"));
        		Calendar cal = Calendar.getInstance();
        		Date today = cal.getTime();
        		Date finishDate = null;
				try {
					finishDate = simpleDate.parse(viewProperty.getExpire());
				} catch (ParseException e) {
					e.printStackTrace();
				}
        		
        		// Expired means the finish instant lies before now; an equal instant still passes.
        		if (finishDate != null && finishDate.compareTo(today) < 0) {
        			return bBypassFlag ? dropPendingShowOperation(adspaceName, 28672) : 28672;
        		}
			}
			
			ViewGroup frontView = null;
			// The head's cached view tells whether something is already on screen, which decides
			// below whether a new request must wait.
			PendingShowOperation topOperator = getTopPendingShowOperation();
			
			if (topOperator != null){
				frontView = mViewCacheMap.get(topOperator.getAdspaceName());
			}
			
			if (visibility){					
				if (!bBypassFlag){
					if (mArrVisible.size() > 0){
						// Only the last queued entry is compared, so asking twice in a row for the
						// same adspace returns 28673 without adding a second entry.
						int count = mArrVisible.size() - 1;
						
						PendingShowOperation pendingShowOperation = mArrVisible.get(count);
						if (pendingShowOperation != null && pendingShowOperation.getAdspaceName().equals(adspaceName)){
							return 28673;
						}
					}

					// The request is appended before the waiting check so it keeps its place and
					// hideViewAndNextPatch can show it later.
					addPendingShowOperation(new PendingShowOperation(parent, animation, adspaceName, lifeTime));
				}
							
				// The new operation was just appended, so a size of at least 2 means something is
				// ahead of it. While the front view is tagged SHOWING or not built yet, the new one
				// stays queued and 28674 is returned. It is shown later from hideViewAndNextPatch.
				if ((frontView == null || ((Integer)frontView.getTag()).intValue() == VIEW_IS_SHOWING) && !bBypassFlag && mArrVisible.size() >= 2){
					// Reached only from direct calls; on a bypass re-entry the request is already
					// the head and is shown at once.
					return 28674;
				}
				
				setVisible(adspaceName, visibility, animation, parent, lifeTime);
			} else {
				// A hide removes the request wherever it sits; only the head has a view on screen,
				// so for any later index removing it from the queue is all that happens.
				int index = removePendingShowOperation(adspaceName);
				if (index == -1){
					return 28673;
				}
								
				if (index == 0){
					// Hiding the head animates it out; its end handler then shows whatever became
					// the new head.
					setVisible(adspaceName, visibility, animation, parent, lifeTime);
				}
			}
			
			return 0;
		}
	}
	
	/**
	 * Builds (visibility true) or looks up (false) the container, runs the show or hide animation
	 * and handles impression bookkeeping. Returns 0 also when makeView yields null, leaving the
	 * request queued; returns 28677 or 28674 when there is no Promotion, depending on network
	 * state.
	 */
	private int setVisible(String adspaceName, boolean visibility, int animation, Activity parent, int lifeTime) {
		ViewGroup view = null;
		Promotion viewProperty = getViewProperty(adspaceName);
		PromotionUIBuilder itemManager = PromotionUIBuilder.getInstance();	
		PromotionManager promotionManager = PromotionManager.getInstance();
		
		if (visibility){
			if (viewProperty != null) {
				// The activity that asked for it is gone, so the request is dropped.
				if (parent == null) {
					// The weak reference was cleared or a null activity was passed; the request is
					// removed and the next one promoted.
					return dropPendingShowOperation(adspaceName, 28673);
				}
				// makeView attaches the container to the activity, so by this point it already has
				// a parent.
				view = makeView(parent, viewProperty, adspaceName, animation);
			}else {
				// With a stable network a missing Promotion means the adspace has no data, so the
				// request is removed; otherwise it stays queued as 28674 for a later retry.
				if (promotionManager.isNetworkStable()) {
					Tracer.debug(TAG, ">>>>> promotion is empty, but network is stable ... delete top pending...");
					removePendingShowOperation(adspaceName);
					return 28677;
				}else {
					Tracer.debug(TAG, ">>>>> promotion is empty caused by network unstable ..");
					return 28674;
				}
			}
		} else {
			view = getView(adspaceName);
		}
			
		if (view != null) {
			// Any earlier auto-hide is cancelled before showing or hiding, so a timer left over
			// from an earlier display cannot close this one.
			mAutoHideHandler.removeCallbacksAndMessages(null);
			final ViewManager parentView = (ViewManager)view.getParent();
			final ViewGroup existView = view;
			
			// A container that is not attached (for a hide after it was already removed) needs no
			// animation or callbacks.
			if (parentView == null){
				return 0;
			}
			
			// Stops any fade or slide still running so the new animation and its end handler
			// replace it.
			view.clearAnimation();
			
			switch(PromotionViewAnimationType.valueOf(animation)) {
			case ANIMATION_NONE:
				if (visibility) {
					view.setTag(VIEW_IS_SHOWING);
				}else {
					hideViewAndNextPatch(parentView, existView);
				}
				break;
				
			case ANIMATION_FADE:
				if (visibility) {
					view.setTag(VIEW_IS_SHOWING);
					Animation anim = new AlphaAnimation(0.0f, 1.0f);
					anim.setInterpolator(new DecelerateInterpolator());
					anim.setDuration(FADE_ANIMATION_DURATION);
					view.startAnimation(anim);
				}else {
					// Hide fades from opaque to transparent; the view is only detached and the
					// next request shown in onAnimationEnd, after the fade finishes.
					Animation anim = new AlphaAnimation(1.0f, 0.0f);
					anim.setInterpolator(new AccelerateInterpolator());
					anim.setDuration(FADE_ANIMATION_DURATION);
					anim.setAnimationListener(new Animation.AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {}
						
						@Override
						public void onAnimationRepeat(Animation animation) {}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							hideViewAndNextPatch(parentView, existView);
						}
					});
					view.startAnimation(anim);
				}
				
				break;
				
			case ANIMATION_SLIDE:
				if (visibility) {
					view.setTag(VIEW_IS_SHOWING);
					// Slides in from 1001 pixels below its laid-out position to 1 pixel, and
					// slides out by moving down to 800 pixels before being removed in the end
					// handler.
					Animation anim = new TranslateAnimation(1.0f, 1.0f, 1001.0f, 1.0f);
					anim.setDuration(ANIMATION_DURATION);
					view.startAnimation(anim);
				}else {
					Animation anim = new TranslateAnimation(1.0f, 1.0f, 1.0f, 800.0f);
					anim.setDuration(ANIMATION_DURATION);
					anim.setAnimationListener(new Animation.AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {}
						
						@Override
						public void onAnimationRepeat(Animation animation) {}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							hideViewAndNextPatch(parentView, existView);
						}
					});
					
					view.startAnimation(anim);
				}
				
				break;
				
			default:
				break;
			}
			
			if(visibility) {
				// Impressions are counted only on show. A promotion reports to the server and
				// analytics and blocks itself for this user if it is non-repeatable; a reward
				// blocks both its own key and the matching "promo" key, so neither appears again.
				if (viewProperty.isPromotion()) {
					promotionManager.notifyCampaignShowToServer(viewProperty);
					
					Analytics.traceCampaignExposure(String.valueOf(viewProperty.getCampaignId()));
					
					if (viewProperty.getIsRepeatImpression().equalsIgnoreCase("n")) {
						itemManager.setPromotionVisibility(getPromotionVisibleKey(viewProperty), PromotionUIBuilder.PROMOTION_INVISIBLE_FOREVER);
					}
				}else {
					itemManager.setPromotionVisibility(getPromotionVisibleKey(viewProperty), PromotionUIBuilder.PROMOTION_INVISIBLE_FOREVER);
					itemManager.setPromotionVisibility(getPromotionVisibleKey(viewProperty, "promo"), PromotionUIBuilder.PROMOTION_INVISIBLE_FOREVER);
				}
			}
			
			if (mOnCampaignListener != null) {
				mOnCampaignListener.onCampaignVisibilityChanged(adspaceName, visibility);
			}
			
			// A positive lifeTime (milliseconds) schedules a hide through setVisibility with
			// bypass set, so the expiry runs the same dequeue-and-next path as a close tap.
			if (visibility && lifeTime > 0) {
				mAutoHideHandler.removeCallbacksAndMessages(null);
				mAutoHideHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						// animation and adspaceName are effectively final parameters captured
						// here, so the hide uses the same animation type as the show.
						setVisibility(adspaceName, false, animation, null, 0, true);
					}
				}, lifeTime);
			}
		}
		
		return 0;
	}
	
	/**
	 * Called after a hide completes: the view is tagged HIDING, detached, and the current queue
	 * head shown. By now setVisibility has already removed the hidden request, so the head is the
	 * next waiting one.
	 */
	private void hideViewAndNextPatch(final ViewManager parentView, final ViewGroup existView){
		existView.setTag(VIEW_IS_HIDING);
		parentView.removeView(existView);
		
		if (mArrVisible.size() > 0){
			PendingShowOperation operator = getTopPendingShowOperation();
			
			// Bypass is set so the head is shown without being appended to the queue a second
			// time.
			setVisibility(operator.getAdspaceName(), true, operator.getAnimation(), operator.getParent(), operator.getLifeTime(), true);
		}
	}
	
	/**
	 * Drops the adspace's queued request. When it was the head, the next waiting one is shown as
	 * hideViewAndNextPatch shows it.
	 */
	private int dropPendingShowOperation(String adspaceName, int result){
		// removePendingShowOperation returns the removed index, and 0 means the on-screen head was
		// dropped, so the next entry must be started here or the queue would stall.
		if (removePendingShowOperation(adspaceName) == 0 && mArrVisible.size() > 0){
			PendingShowOperation operator = getTopPendingShowOperation();
			setVisibility(operator.getAdspaceName(), true, operator.getAnimation(), operator.getParent(), operator.getLifeTime(), true);
		}
		return result;
	}
	
	/**
	 * True while the adspace is anywhere in the queue, including while still waiting behind
	 * another one, not only when its view is on screen.
	 */
	public boolean getVisibility(String campaignType) {
		synchronized (this) {
			if (getPendingShowOperation(campaignType) != null){
				// If campaign is existed in pending operator list, consider this view is showing now......
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * The count gates the data-mismatch check in setVisibility: with zero entries an unknown
	 * adspace is not refused there.
	 */
	public int getViewPropertyCount(){
		return mViewPropertyCacheMap.size();
	}
	
	/**
	 * Replaces any earlier Promotion for the name; a cached container is still reused by makeView
	 * until the view cache is cleared.
	 */
	public void setViewProperty(String campaignType, Promotion property)
	{
		mViewPropertyCacheMap.put(campaignType, property);
	}
	
	public Promotion getViewProperty(String campaignType){
		return mViewPropertyCacheMap.get(campaignType);
	}
	
	/**
	 * Returns the live map rather than a copy, so changes made by callers affect this cache
	 * directly.
	 */
	public HashMap<String, Promotion> getViewProperties(){
		return mViewPropertyCacheMap;
	}
	
	/**
	 * Acts only when the adspace is the queue head. With no cached view it runs the show with
	 * bypass set, so it is not queued again. With a view tagged HIDING it runs without bypass, so
	 * the request goes back through the duplicate and waiting checks.
	 */
	public void executePendingOperation(String adspaceName){
		synchronized (this) {
			if (getVisibility(adspaceName) == false) return;
			
			PendingShowOperation operator = getTopPendingShowOperation();
			
			if (operator == null || operator.getAdspaceName().equals(adspaceName) == false) return;
			
			ViewGroup view = mViewCacheMap.get(adspaceName);
			
			if (view == null){
				Tracer.debug(TAG, "execute top pendingShowOperation " + operator.getAdspaceName());
				operator = getPendingShowOperation(adspaceName);
				
				setVisibility(adspaceName, true, operator.getAnimation(), operator.getParent(), operator.getLifeTime(), true);
			} else if (((Integer)view.getTag()).intValue() == VIEW_IS_HIDING) {
				operator = getPendingShowOperation(adspaceName);
				
				setVisibility(adspaceName, true, operator.getAnimation(), operator.getParent(), operator.getLifeTime(), false);
			}
		}
	}
	
	/**
	 * Ignored unless the failing adspace is the queue head; then it is dropped, the next request
	 * started, and the listener told with the given code and message.
	 */
	public void notifyPendingOperationFail(String adspaceName, int errorCode, String errorMessage) {
		synchronized (this) {
			PendingShowOperation operator = getTopPendingShowOperation();
			
			if (operator == null || operator.getAdspaceName().equals(adspaceName) == false) return;
			
			dropPendingShowOperation(adspaceName, errorCode);
			
			if (mOnCampaignListener != null) {
				mOnCampaignListener.onCampaignLoadFail(adspaceName, new CampaignException(errorCode, errorMessage));
			}
		}
	}
	
	/**
	 * Returns the URL for the orientation, or the other one when that one is null or empty; null
	 * when both are empty or for any orientation other than 0 or 1.
	 */
	private String getBackgroundImageUrl(Promotion viewProperty, int devOrientation){
		String backgroundImgUrl = null;
		String portImgUrl = viewProperty.getPortraitImgUrl();
		String landImgUrl = viewProperty.getLandscapeImgUrl();
		
		if ((portImgUrl == null || portImgUrl.length() == 0)
				&& (landImgUrl == null || landImgUrl.length() == 0)){
			Log.e(TAG, "[ERROR] Promotion 's both background image url is null ...");
			return null;
		}
		
		// 0: portrait, 1: landscape; falls back to the other image if missing
		switch(devOrientation) 
		{
		case 0:
			backgroundImgUrl = (viewProperty.getPortraitImgUrl() != null && 
					viewProperty.getPortraitImgUrl().length() > 0) ? viewProperty.getPortraitImgUrl() 
						: viewProperty.getLandscapeImgUrl();
			break;
			
		case 1:
			backgroundImgUrl = (viewProperty.getLandscapeImgUrl() != null &&
					viewProperty.getLandscapeImgUrl().length() > 0) ? viewProperty.getLandscapeImgUrl()
						: viewProperty.getPortraitImgUrl();
			break;
			
		default:
			break;
		}
		
		return backgroundImgUrl;
	}
	
	/**
	 * 레이아웃을 결정짓는 메서드
	 * @param parent: 부모 액티비티
	 * @param viewProperty: 캠페인 정보가 들어있는 클래스
	 * @param adspaceName: 캠페인을 구분하기 위한 이름 (사용자가 원하는 이름을 정할 수 있음
	 * @param animation: 닫기 버튼에서 사용할 애니메이션 타입
	 * @return 부모 액티비티에 추가된 컨테이너 레이아웃, 리소스가 없으면 null
	 * */
	private ViewGroup makeView(Activity parent, Promotion viewProperty, String adspaceName, int animation) {
		// Error is unchecked, so it propagates out of setVisibility to the caller; setVisible
		// checks for a null parent first.
		if (parent == null){
			throw new Error("cannot find activity!");
		}
		
		// Check whether to making popup view or static view.
		boolean isPopup = viewProperty.getImpressionType().equalsIgnoreCase("popup");
		
		RelativeLayout containerLayout;
		RelativeLayout.LayoutParams containerLayoutParams;
		// create main image view
		ImageView background = new ImageView(parent);         
		// Ratios and margin type for sizing and placement; only read when a new container is
		// built.
		PromotionViewProperty viewRate = viewProperty.getPromotionViewProperty();
		
		// If campaign was in cache, get from cache map for improving capacity.
		if (isExistView(adspaceName)){
			// A cached container is reused with its old children and sizes; only the match-parent
			// params are new.
			containerLayout = (RelativeLayout)getView(adspaceName);
			containerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		}else { 
			// If campaign was not in cache, get all image.
			PromotionUIBuilder uiBuilder = PromotionUIBuilder.getInstance();
			Bitmap closeImageBitmap = null;
			
			// If popup required, get close button image.
			if (isPopup){
				// Resources are looked up by URL through PromotionUIBuilder; a missing or
				// undecodable image makes the whole build return null, so setVisible shows nothing
				// and the request stays queued.
				byte[] closeImage = uiBuilder.getResource(viewProperty.getCloseImgUrl());
				if (closeImage == null){
					Tracer.debug(TAG, "close image is null...");
					return null;
				}
				
				closeImageBitmap = BitmapFactory.decodeByteArray(closeImage, 0, closeImage.length);
				if (closeImageBitmap == null){
					Tracer.debug(TAG, adspaceName + " invalid closeImage" + closeImage.length);
					return null;
				}
			}
			
			// 0 selects portrait and 1 landscape below; any other value gives a width ratio of 0
			// and, from getBackgroundImageUrl, a null URL.
			int devOrientation =  Settings.getInstance().getDeviceOrientation(parent);
			
			// 다운로드 된 이미지가 없다면 null 반환
			byte[] image = uiBuilder.getResource(getBackgroundImageUrl(viewProperty, devOrientation));
			
			if (image == null){
				Tracer.debug(TAG, adspaceName + " background image is null...");
				return null;
			}
			// decodeByteArray returns null for data it cannot decode, which the next check
			// catches.
			Bitmap backgroundBitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
			
			// If main image file is corrupted, do not delegate image data to view.
			if (backgroundBitmap == null){
				Tracer.debug(TAG, adspaceName + " invalid backgroundImage" + image.length);
				return null;
			}
			
			// Resize logic
			Point size;
			
			// Display.getSize only exists from Honeycomb MR2 on; older devices read DisplayMetrics
			// instead.
			if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2)
				size = getSizeOfScreenHigherThanHoneyComb(parent);
			else
				size = getSizeOfScreenLowerThanHoneyComb(parent);
			
			int width = size.x;
			int height = size.y;
			
			// Height over width, e.g. a 600x400 bitmap gives about 0.667.
			float imageRatio = (float)backgroundBitmap.getHeight() / (float)backgroundBitmap.getWidth();
			
			// The image takes a fraction of screen width, e.g. 1080 px at ratio 0.8 gives 864 px,
			// so about 576 px tall for that bitmap.
			int imageWidth = (int)(width * (devOrientation == 0 
									? viewRate.getPortImgHorizontalRatio() : (devOrientation == 1
									? viewRate.getLandImgHorizontalRatio() : (0.0f))));
			
			int tempHeight = (int)((float)imageWidth * imageRatio);
			
			// If the scaled height would exceed the screen, height is capped and width recomputed
			// from the ratio, keeping the aspect: for a 1000 px tall screen and ratio 2.0, width
			// becomes 500.
			if (tempHeight > height){
				imageWidth = (int)(height / imageRatio);
				tempHeight = height;
			}
			
			// Margin is a fraction of screen height, e.g. 0.05 of 1920 px gives 96 px; it only
			// applies to static, non-popup views.
			int margin = (int)((float)height * viewRate.getMargin());
			
			// create base layout for container in Static / Popup view.
			containerLayout = new RelativeLayout(parent);
			containerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			
			// create rule of background image
			RelativeLayout.LayoutParams backgroundImageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			backgroundImageParams.width = imageWidth;
			backgroundImageParams.height = tempHeight;
			
			// A popup is centred; a static view sits at the top, or at the bottom when the margin
			// type is "bottom", with the margin on that edge.
			if (isPopup){
				backgroundImageParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			} else {
				if (viewRate.getMarginType().equalsIgnoreCase("bottom")){
					backgroundImageParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
					backgroundImageParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
					backgroundImageParams.bottomMargin = margin;
				}else {
					backgroundImageParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
					backgroundImageParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
					backgroundImageParams.topMargin = margin;
				}
			}
			
			background.setLayoutParams(backgroundImageParams);
			background.setImageBitmap(backgroundBitmap);
			background.setScaleType(ImageView.ScaleType.FIT_XY);
			// Id 1 is the anchor the close button and radio button align to, so it must be set
			// before they are added.
			background.setId(1);
			containerLayout.addView(background);
			
			// Popup gets a close button and, for promotions, the repeat option.
			if (isPopup) {
				// The smaller screen side sizes the controls, so they stay the same size in either
				// orientation.
				addCloseButton(parent, containerLayout, closeImageBitmap, adspaceName, height < width ? height : width, animation);
				
				if (viewProperty.isPromotion()) {
					// add radiobutton and notify text
					if (viewProperty.getIsRepeatImpression().equalsIgnoreCase("y")){
						// The repeat option text must be an integer here; parseInt throws
						// NumberFormatException otherwise. A value of 1 makes the radio button
						// block for 24 hours, any other value forever.
						int radioOption = Integer.parseInt(viewProperty.getRepeatOptionText());
						String repeatOptionSentence = viewProperty.getRepeatOptionSentence();
						String repeatOptionColor = viewProperty.getRepeatOptionColor();
						
						addRadioButton(parent, containerLayout, adspaceName, (height < width ? height : width), radioOption, viewProperty);
						addForegroundRatioText(parent, containerLayout, (height < width ? height : width), repeatOptionSentence, repeatOptionColor);
					}
					
					// The image is clickable only with a non-empty landing URL; otherwise the
					// click listener is cleared.
					if (!StringUtil.isEmpty(viewProperty.getLandingUrl())) {
						final Promotion finalViewProperty = viewProperty;
						background.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								clickPromotion(finalViewProperty, v);
							}
						});
					}else {
						background.setOnClickListener(null);
					}
				}else {
					background.setOnClickListener(null);
				}
			}else {
				if (viewProperty.isPromotion() && !StringUtil.isEmpty(viewProperty.getLandingUrl())) {
					final Promotion finalViewProperty = viewProperty;
					background.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							clickPromotion(finalViewProperty, v);
						}
					});
				}else {
					background.setOnClickListener(null);
				}
			}
			
			// This string tag is replaced with an Integer state tag by setVisible for each known
			// animation type.
			containerLayout.setTag("container");
			// Cached before being attached, so later shows reuse it and skip decoding.
			addView(adspaceName, containerLayout);
			
			if (mOnCampaignListener != null) {
				mOnCampaignListener.onCampaignLoadSuccess(adspaceName);
			}
		}
		
		// A reused container may still sit in an earlier activity's hierarchy; it is detached
		// first because a view can have only one parent.
		if (containerLayout.getParent() != null) {
			((ViewGroup)containerLayout.getParent()).removeView(containerLayout);
		}
		
		containerLayout.invalidate();
		
		// Added on top of the activity's content with match-parent size.
		parent.addContentView(containerLayout, containerLayoutParams);
		
		return containerLayout;
	}
	
	/**
	 * A deep link is handed to the listener (ignored when none is set); any other landing type
	 * opens the URL through WebUtil with the clicked view's context cast to an Activity.
	 */
	private void clickPromotion(Promotion promotion, View v) {
		if (promotion == null) {
			return;
		}
		
		Analytics.traceCampaignClick(String.valueOf(promotion.getCampaignId()));
		String landingUrl = promotion.getLandingUrl();
		
		if (promotion.getLandingType() == Promotion.LandingType.DeepLink) {
			if (mOnCampaignListener != null && landingUrl != null) {
				mOnCampaignListener.onCampaignClick(landingUrl);
			}
		}else {
			if (landingUrl != null){
				WebUtil.openUrl((Activity)v.getContext(), landingUrl);
			}
		}
	}
	
	/**
	 * Close button anchored to the image's top-right corner. E.g. 1080 px gives an icon 97 px wide
	 * in a 194 px square; the 48 px negative margins push it out over the corner.
	 */
	private ImageButton addCloseButton(Activity parent, RelativeLayout containerLayout, Bitmap closeImageBitmap, final String adspaceName, int originScreenWidth, final int animation) {
		ImageButton close = new ImageButton(parent);
		RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		int buttonSize = (int)(originScreenWidth * 0.09f);
		buttonParams.height = buttonParams.width = (int)(buttonSize * 2.0f);
		
		int widthMargin = buttonParams.width / 4;
		buttonParams.addRule(RelativeLayout.ALIGN_RIGHT, 1);
		buttonParams.addRule(RelativeLayout.ALIGN_TOP, 1);
		buttonParams.setMargins(0, -widthMargin, -widthMargin, 0);
		close.setBackgroundColor(Color.parseColor("#00FF00FF"));
		
		close.setImageBitmap(Bitmap.createScaledBitmap(closeImageBitmap, buttonSize, buttonSize, true));
		close.setLayoutParams(buttonParams);
		close.setId(2);
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping closes through the normal hide path without bypass, so an adspace that
				// is no longer queued just returns 28673.
				setVisibility(adspaceName, false, animation, null, 0, false);
			}
		});
		
		containerLayout.addView(close);			
		
		return close;
	}
	
	/**
	 * Only "white" and "black" are recognised (any case); every other value, including an empty
	 * one, gives red.
	 */
	private TextView addForegroundRatioText(Activity parent, RelativeLayout containerLayout, int originScreenWidth, String repeatText, String repeatTextColor) {
		int textColor = 0;
		
		if (repeatTextColor.equalsIgnoreCase("white"))
			textColor = Color.WHITE;
		else if (repeatTextColor.equalsIgnoreCase("black"))
			textColor = Color.BLACK;
		else
			textColor = Color.RED;
		
		// The helper only builds the view, so it is added to the container here.
		TextView foregroundText = addRadioTextView(parent, containerLayout, 4, originScreenWidth, repeatText, 13, textColor);
		containerLayout.addView(foregroundText);
		
		return foregroundText;
	}
	
	/**
	 * Builds a bold label placed right of the radio button (id 3) and bottom-aligned with it;
	 * padding matches the button's, e.g. 1080 px gives a 54 px button, 81 px with margin and 13 px
	 * padding.
	 */
	private TextView addRadioTextView(Activity parent, RelativeLayout containerLayout, int id, int size, String text, int fontSize, int color) {
		
		TextView textView = new TextView(parent);
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		int buttonSize = (int)(size * 0.05f);
		int buttonSizeWithMargin = (int)(buttonSize * 1.5f);
		int padding = (buttonSizeWithMargin - buttonSize) / 2;
		textParams.addRule(RelativeLayout.RIGHT_OF, 3);
		textParams.addRule(RelativeLayout.ALIGN_BASELINE, 3);
		textParams.addRule(RelativeLayout.ALIGN_BOTTOM, 3);
		textView.setPadding(0, padding, padding, padding);
		textView.setLayoutParams(textParams);
		textView.setId(id);
		textView.setText(text);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
		textView.setTextColor(color);
		textView.setTypeface(null, Typeface.BOLD);
		
		return textView;
	}
	
	/**
	 * Checkbox-style toggle anchored to the image's bottom-left corner. Its first image reflects
	 * whether the per-user key is currently visible: unchecked when visible, checked when blocked.
	 */
	private ImageView addRadioButton(Activity parent, RelativeLayout containerLayout, final String adspaceName, int size, final int repeatType, final Promotion promotion) {
		final PromotionUIBuilder itemManager = PromotionUIBuilder.getInstance();
		final ImageView radioButton = new ImageView(parent);
		RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		int buttonSize = (int)(size * 0.05f);
		int buttonSizeWithMargin = (int)(buttonSize * 1.5f);
		int padding = (buttonSizeWithMargin - buttonSize) / 2;
		buttonParams.width = buttonSizeWithMargin;
		buttonParams.height = buttonSizeWithMargin;
		buttonParams.addRule(RelativeLayout.ALIGN_LEFT, 1);
		buttonParams.addRule(RelativeLayout.ALIGN_BOTTOM, 1);
		radioButton.setPadding(padding, padding, padding, padding);
		radioButton.setBackgroundColor(Color.parseColor("#00FF00FF"));
		
		if (itemManager.isPromotionVisible(getPromotionVisibleKey(promotion)) == true) {
			radioButton.setImageBitmap(itemManager.getUncheckedImageBitmap());
		}else {
			radioButton.setImageBitmap(itemManager.getCheckedImageBitmap());
		}
			
		radioButton.setLayoutParams(buttonParams);
		radioButton.setId(3);
		radioButton.setOnClickListener(new View.OnClickListener() {
			// Per-listener counter, one per built radio button; it starts at 0 whatever the
			// initial image was.
			private int mClickCount = 0;
			
			@Override
			public void onClick(View v) {
				mClickCount++;
				
				// Even click count restores visibility, odd count hides the promotion.
				if (mClickCount % 2 == 0) {
					radioButton.setImageBitmap(itemManager.getUncheckedImageBitmap());
					itemManager.setPromotionVisibility(getPromotionVisibleKey(promotion), PromotionUIBuilder.PROMOTION_VISIBLE);
				}else {
					radioButton.setImageBitmap(itemManager.getCheckedImageBitmap());
					// Repeat type 1 blocks for 24 hours; other values block forever.
					if (repeatType == 1) {
						itemManager.setPromotionVisibility(getPromotionVisibleKey(promotion), PromotionUIBuilder.PROMOTION_INVISIBLE_24HR);
					}else {
						itemManager.setPromotionVisibility(getPromotionVisibleKey(promotion), PromotionUIBuilder.PROMOTION_INVISIBLE_FOREVER);
					}
				}				
			}
		});
		
		containerLayout.addView(radioButton);
		
		return radioButton;
	}
	
	/**
	 * Returns the head without removing it, or null when the queue is empty.
	 */
	public PendingShowOperation getTopPendingShowOperation(){
		
		synchronized (this) {
			if (mArrVisible.size() > 0){
				return mArrVisible.get(0);
			}
			return null;
		}
	}
	
	/**
	 * Re-targets every queued request at the given activity, so requests made in an activity that
	 * was recreated can still be shown.
	 */
	private void updateAllParent(Activity parent){
		synchronized (this) {
			for(PendingShowOperation operator: mArrVisible) {
				operator.setParent(parent);
			}
		}
	}
	
	/**
	 * First match in queue order, or null.
	 */
	public PendingShowOperation getPendingShowOperation(String campaignType){
		synchronized (this) {
			Iterator<PendingShowOperation> it = mArrVisible.iterator();
			
			while(it.hasNext()){
				PendingShowOperation operator = it.next();
				
				if (campaignType.equals(operator.getAdspaceName())){
					return operator;
				}
			}
			
			return null;
		}
	}
	
	/**
	 * Removes only the first match and returns its index, or -1 when absent; callers treat 0 as
	 * "the on-screen head was removed".
	 */
	public int removePendingShowOperation(String campaignType){
		synchronized (this) {
			int count = mArrVisible.size();
			
			for(int i = 0; i < count; ++i){
				PendingShowOperation operator = mArrVisible.get(i);
				
				if (campaignType.equals(operator.getAdspaceName())){
					mArrVisible.remove(i);
					return i;
				}
			}
		}
		
		return -1;
	}
	
	/**
	 * Removes queued requests whose adspace has no Promotion any more; the iterator's remove keeps
	 * the loop valid while deleting.
	 */
	public void cleanUpPendingShowOperation(){
		synchronized (this) {
			Iterator<PendingShowOperation> it = mArrVisible.iterator();
			
			while(it.hasNext()){
				PendingShowOperation operator = it.next();
				
				if (mViewPropertyCacheMap.containsKey(operator.getAdspaceName()) == false){
					it.remove();
					Tracer.debug(TAG, "[Warning] cleanup pending show operation ... " + operator.getAdspaceName());
				}
			}
		}
	}
	
	/**
	 * Appends at the tail, so it runs after every request already waiting.
	 */
	public void addPendingShowOperation(PendingShowOperation operator){
		synchronized (this) {
			mArrVisible.add(operator);
		}
	}
	
	private static Point getSizeOfScreenHigherThanHoneyComb(Activity parent){
		Point size = new Point();
		parent.getWindowManager().getDefaultDisplay().getSize(size);
		
		return size;
	}
	
	private static Point getSizeOfScreenLowerThanHoneyComb(Activity parent){
		DisplayMetrics metrics = new DisplayMetrics();
		Point result;
		Display display = parent.getWindowManager().getDefaultDisplay();
		display.getMetrics(metrics);
		result = new Point(metrics.widthPixels, metrics.heightPixels);
		
		return result;
	}
	
	/**
	 * Drops all cached layouts so they are rebuilt against the new activity, re-targets the queue,
	 * then shows the head directly through setVisible, skipping setVisibility's blocking, expiry
	 * and queueing checks.
	 */
	public void redrawPromotion(Activity parent){
		clearViewCache();
		updateAllParent(parent);
		
		PendingShowOperation operator = getTopPendingShowOperation();
		
		if (operator != null){
			setVisible(operator.getAdspaceName(), true, operator.getAnimation(), parent, operator.getLifeTime());
		}
	}
}
