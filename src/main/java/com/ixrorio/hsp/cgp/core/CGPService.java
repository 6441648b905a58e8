/*
 * Runs the cross-promotion flow for a logged-in member: checkPromotion gathers the member number,
 * server URLs from LncInfoManager and a device id, then queues a CheckPromotionCommand on
 * HSPThreadPoolManager. The device id is the Google Play services advertising id, or an encrypted
 * MAC address when those services are missing. Later calls read the state that checkPromotion
 * stores (mMemberNo, mCgpServerInfo, mDeviceId) together with the response handed in through
 * setCgpResponse, so checkPromotion has to run before them. launchPromotion resolves a
 * PromotionItem to CGPData and, by service type, opens an in-app web view, an external browser or
 * the store. Server calls are command objects queued on the thread pool, and their methods return
 * as soon as the command is queued.
 */
package com.ixrorio.hsp.cgp.core;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.ixrorio.hsp.HSPBip;
import com.ixrorio.hsp.HSPCallback;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPState;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.cgp.HSPCGP;
import com.ixrorio.hsp.cgp.command.CheckPromotionCommand;
import com.ixrorio.hsp.cgp.command.CompleteInstallPromotionCommand;
import com.ixrorio.hsp.cgp.command.CompletePromotionCommand;
import com.ixrorio.hsp.cgp.command.DeletePromotionCommand;
import com.ixrorio.hsp.cgp.command.ReportBICommand;
import com.ixrorio.hsp.cgp.command.RequestPromotionStartCommand;
import com.ixrorio.hsp.cgp.command.SendCustomDataCommand;
import com.ixrorio.hsp.cgp.constant.CGPType;
import com.ixrorio.hsp.cgp.model.PromotionInfo;
import com.ixrorio.hsp.cgp.model.PromotionItem;
import com.ixrorio.hsp.cgp.model.PromotionState;
import com.ixrorio.hsp.cgp.processor.ScreenUtil;
import com.ixrorio.hsp.cgp.request.HttpRequest;
import com.ixrorio.hsp.cgp.response.CGPData;
import com.ixrorio.hsp.cgp.response.CGPResponse;
import com.ixrorio.hsp.cgp.response.CGPServerInfo;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.AppUtil;
import com.ixrorio.hsp.util.DeviceInfoUtil;
import com.ixrorio.hsp.util.LocaleUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.NetworkUtil;
import com.ixrorio.hsp.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Only one instance exists per process; every request builder reads the same mutable fields, which
 * checkPromotion overwrites on each call.
 */
public class CGPService {

	private static final String TAG = "CGPService";
	
	/**
	 * Created lazily by getInstance on first use.
	 */
	private static CGPService instance;

	/**
	 * Set by checkPromotion from LncInfoManager and null until then; isCgpInitialized rejects
	 * every later request while it is null.
	 */
	private CGPServerInfo mCgpServerInfo;
	
	/**
	 * Lists of image string arrays per shape, filled by setImageInfo; the no-argument getImageInfo
	 * reads only the first NORMAL entry.
	 */
	private HashMap<CGPType.ShapeType, List<String[]>> mImageInfo;
	/**
	 * Not created by the constructor; getPromotionInfo builds it lazily with empty NORMAL, ENDING
	 * and FREECHARGE lists unless setPromotionMap supplied one first.
	 */
	private HashMap<CGPType.ShapeType, List<PromotionItem>> mPromotionMap;
	private PromotionInfo mPromotionInfo;
	/**
	 * Set from outside through setCgpResponse; launchPromotion needs it non-null to turn a
	 * PromotionItem into CGPData, and launchCGP reads its per-shape status.
	 */
	private CGPResponse mCgpResponse;
	private String mWebViewTitle;		    //promotion Web View Activity Title
	/**
	 * Copied from HSPCore in checkPromotion; a value of zero or below makes isCgpInitialized fail,
	 * and sendCustomData tests it for exactly zero.
	 */
	private long mMemberNo;
	
	/**
	 * Sent as deviceId in the check, start and BI requests; checkPromotion stores either the
	 * advertising id or the encrypted MAC address here, and it stays null until one of those paths
	 * runs.
	 */
	private static String mDeviceId = null;
	/**
	 * Cache used only by getAdId; once it is non-empty, getAdId answers from it and does not ask
	 * Google Play services again.
	 */
	private static String mDeviceIdForBi = null;


	/**
	 * return CGPService Instance
	 * @return CGPService Instance
	 */
	public static CGPService getInstance() {
		// Lazy creation with no locking, so the first call builds the instance and registers the
		// web view UI URI.
		if (instance == null)
			instance = new CGPService();

		return instance;
	}

	/**
	 * constructor for CGPService
	 */
	private CGPService() {
		// CGP 동작 중에 사용할 Activity를 등록한다.
		HSPUiFactory.registerUiUri("cgp.promotion", "com.ixrorio.hsp.ui.view.cgp.PromotionWebView", "_gnbShow=false");
		// Starting at zero keeps every request path refusing to run until checkPromotion copies a
		// positive member number.
		mMemberNo = 0;	//member no should be 0 at first
		// Default web view title; launchCGP, launchCompletePage and launchIGPbyWebKit replace it
		// with the promotion name before they open the page.
		mWebViewTitle = "Ixrorio Event";
		mImageInfo = new HashMap<CGPType.ShapeType, List<String[]>>();
	}

	/**
	 * exception check
	 * @param isOK
	 * @param message
	 */
	private void checkSuccess(boolean isOK, String message) {
		// Turns a false result into a RuntimeException, so a launch path stops before it opens any
		// page; launchPromotion catches the exception and returns false.
		if (isOK) {
			Log.d(TAG, "Success to " + message); // success
		} else {
			Log.e(TAG, "Failure to " + message);
			throw new RuntimeException("Failure to " + message);
		}
	}
	
	/**
	 * check activity is alive
	 * @param activity
	 */
	private void checkValidActivity(Activity activity) {
		// A null activity and one that is finishing are handled the same way: both throw, and the
		// caller's catch block reports failure.
		if(activity == null || activity.isFinishing()){
			Log.e(TAG, "Activity is closing.");
			throw new RuntimeException("Activity is closing.");
		}
	}	
	
	/**
	 * get Advertiser Id
	 * @param callback
	 */
	public static void getAdId(final HSPCallback.HSPResultWithMapCB callback) {
		// This map is passed to the callback on every path, but only the success paths put the
		// ADID key into it.
		final HashMap<String, Object> result = new HashMap<String, Object>();
		if(!StringUtil.isEmpty(mDeviceIdForBi))	//if we already know it
		{
			Log.i(TAG, "Already we have it");
			result.put("ADID", mDeviceIdForBi);
			
			// The cached answer is still posted to the UI thread, so the callback always runs
			// there whichever branch is taken.
			UiThreadUtil.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					callback.onResult(HSPResult.getSuccessResult("CGPSERVICE"), result);
				}
			});
		} else 
		{
			// Play services availability is checked against the game activity before any id lookup
			// is attempted.
			int googlePlayResult = GooglePlayServicesUtil.isGooglePlayServicesAvailable(HSPCore.getInstance().getGameActivity());
			if (googlePlayResult == ConnectionResult.SUCCESS) {
				Log.i(TAG, "Succes to check Google Play Service SDK");

				// Posts to the UI thread and then hands the work to the thread pool, because
				// getAdvertisingIdInfo blocks and the library does not allow it on the main
				// thread.
				UiThreadUtil.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						HSPThreadPoolManager.execute(new Runnable() {

							@Override
							public void run() {

								try {
									AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(HSPCore.getInstance().getGameActivity());
									
									// Use the advertising id
									Log.d(TAG, "Success to get ad id");
									
									// Written from the pool thread, so a later getAdId call takes
									// the cached branch above.
									mDeviceIdForBi = adInfo.getId();
									result.put("ADID", mDeviceIdForBi);
									UiThreadUtil.runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											callback.onResult(HSPResult.getSuccessResult("CGPSERVICE"), result);
											HSPBip.reportStabilityIndex("INFO", "HSP_GET_ADID", String.valueOf(0), "Success to get AdId : " + mDeviceIdForBi);
										}
									
									});
									
								} catch (Exception e) {
									Log.e(TAG, "Fail to run the requestPromotion. : get ad id", e);				
									
									UiThreadUtil.runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											// Failure is reported as code 589828 with the result
											// map, and a stability report is sent as well.
											callback.onResult(HSPResult.getResult("CGPSERVICE", 589828), result);
											HSPBip.reportStabilityIndex("INFO", "HSP_GET_ADID", String.valueOf(589828), "There is a problem to get AdId while we use Google Play Service SDK");
										}
									
									});
									
									// Closes any open progress dialogs so the caller's wait
									// indicator does not stay on screen after the failure.
									DialogManager.closeAllProgressDialog();
								}
								
							}
						
						});
					}
				
				});
			} else if (googlePlayResult != ConnectionResult.SUCCESS){
				UiThreadUtil.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						callback.onResult(HSPResult.getResult("CGPSERVICE", 589828), result);
						HSPBip.reportStabilityIndex("INFO", "HSP_GET_ADID", String.valueOf(589828), "We can't use Google Play Service SDK");
					}
				
				});
			}
		}
		
	}
	
	/**
	 * Parse CGPServerInfo from LnC
	 * @return
	 */
	private CGPServerInfo getCGPServerInfo(){
		// Returns null when the LnC map is missing, when either URL is absent, or when parsing
		// throws; a non-String value, for example, raises a ClassCastException that the catch
		// logs.
		CGPServerInfo result = null;
		
		try{
			Map<String, Object> cgpInfo = LncInfoManager.getCGPInfoMap();
			if(cgpInfo == null)
				return result;
			
			Object obj =  cgpInfo.get("serverUrl");
			String serverURL = null;
			String wasURL = null;
			
			if(obj != null)
				serverURL = (String)obj;
			
			obj =  cgpInfo.get("was");
			if(obj != null)
				wasURL = (String)obj;
				
			// Both the API server URL and the web page server URL are required; having only one of
			// them gives null.
			if(serverURL == null || wasURL == null)
				return null;
			
			result = new CGPServerInfo(serverURL, wasURL);
			Log.d(TAG, "CGP Server Info : "+result);
		}catch(Exception e){
			Log.e(TAG, "CGP Server Info parsing error",e);
		}
		
		return result;
	}

	/**
	 * 이벤트 페이지 URL에 memberNo와 ticket 파라미터를 붙인다
	 * @param eventUrl - 이벤트 페이지 URL
	 * @return String - 파라미터가 붙은 URL
	 */
	private String getEventPageUri(String eventUrl) {
		StringBuilder builder = new StringBuilder();
		builder.append(eventUrl);
		builder.append(eventUrl.contains("?") ? "&" : "?"); // 기존 파라미터가 있는지 확인하여 분기 처리

		// Reads the member number and ticket straight from HSPCore rather than from mMemberNo.
		builder.append("memberNo").append("=").append(HSPCore.getInstance().getMemberNo());
		builder.append("&").append("ticket").append("=").append(HSPCore.getInstance().getTicket());
		
		return builder.toString();
	}
	
	/**
	 * CGP 초기화 여부 확인
	 * @return 로그인되어 있고 CGPServerInfo가 있으면 true, 아니면 false
	 */
	private boolean isCgpInitialized() {
		// The login check comes before the server-info check, so a member who is not logged in is
		// reported as that even when server info is also missing.
		if(mMemberNo <= 0){
			Log.e(TAG, "Not login yet.");
			return false;	// 로그인하지 않은경우
		}
		
		if(mCgpServerInfo == null)
		{
			Log.e(TAG, "CGPServerInfo has not initialized.");
			return false;
		}
			
		return true;
	}
	
	/**
	 * 요청받은 플로우에 따라 CGP프로모션 페이지를 띄운다
	 * @param CGPData 프로모션 UI 데이터
	 * @return 프로모션 페이지 오픈 성공여부
	 * @throws Exception
	 */
	private boolean launchCGP(Activity activity, CGPData promotionData, CGPType.ShapeType shapeType) throws Exception{
		// Chooses the flow from the current status for the shape and from the promotion and image
		// types; a RuntimeException from checkSuccess propagates to launchPromotion.
		boolean bResult = false;
		String webUrl = null;
		String openUrl = null;
		int orientation = 0;

		// With status CGP_NONE nothing is sent and nothing is opened.
		if(mCgpResponse.getCurPromotionStatus(shapeType) == PromotionState.CGP_NONE) // NONE 이면.
		{
			Log.d(TAG, "Not expected to call this API.");
			bResult = false;
		}else if(promotionData.getPromotionType() != CGPType.PromotionType.PROMOTION.getValue()){
			bResult = launchCompletePage(activity, promotionData); 	//mCgpResponse의 promotionData 
		}else{
			// send promotion status message
			checkSuccess(requestPromotionStart(promotionData.getId(), promotionData.getRewardGameNo()),
				"send promotion status message " + CGPType.CGPStatus.PROMOTION_REQEUSTED.getValue());
			
			// BUTTON promotions open the server's promotion page in the web view; BANNER, POPUP
			// and ENDING go to the store; any other type code returns false after the start
			// request has been queued.
			if(promotionData.getTypeCode() == CGPType.ImageType.BUTTON.getValue()){
				// 파라미터가 붙는다. 2. 프로모션 페이지 시작
				webUrl = mCgpServerInfo.getCgpWasUrl() + "/getPromotionPage.nhn";
				Log.d(TAG, "webUrl : " + webUrl);
				int cgpId = promotionData.getId();
				String bInstalled;
				// checkGameInstallation accepts either a package name or a URL scheme, so
				// getPackageName may hold either form.
				if(true == checkGameInstallation(promotionData.getPackageName()))
				{
					bInstalled = "y";
				}else
				{
					bInstalled = "n";
				}
				// The same orientation value goes into the URL and into the activity parameters,
				// so the page and the activity agree.
				orientation = ScreenUtil.getScreenOrientation(activity).getValue();	//promotion Web View Activity Orientation
				
				Map<String, String> parameters = new HashMap<String, String>();
				parameters.put("promoId", String.valueOf(cgpId));
				parameters.put("memberNo", String.valueOf(mMemberNo));
				parameters.put("installedCheck", bInstalled);
				parameters.put("screenOrientation", String.valueOf(orientation));
				parameters.put("sendTitle", "n");
				// makeRequestURLString joins the base URL with the five parameters put into the
				// map above.
				openUrl = StringUtil.makeRequestURLString(webUrl, parameters);
				
				Log.d(TAG, "Promotion URL : " + openUrl);
				// Set before launchWebViewActivity because that method reads mWebViewTitle for the
				// _title parameter.
				mWebViewTitle = promotionData.getName();	//promotion Web View Activity Title
				bResult = launchWebViewActivity(openUrl, orientation);
				
			}else if(promotionData.getTypeCode() == CGPType.ImageType.BANNER.getValue() || 
					promotionData.getTypeCode() == CGPType.ImageType.POPUP.getValue() ||
					promotionData.getTypeCode() == CGPType.ImageType.ENDING.getValue()){	//banner and popup
				bResult = launchStore(promotionData);	// banner와 popup은 스토어로 이동한다.
			}else{
				Log.e(TAG, "Launching promotion event page fail."); //result = false 
			} 
		}
		return bResult;
	}
	/**
	 * 넘어온 프로모션 아이디의 이벤트 페이지 완주 결과를 가져와서 보여준다
	 * @param Activity
	 * @return 프로모션 페이지 오픈 성공여부
	 */
	private boolean launchCompletePage(Activity activity, CGPData promotionData) {
		// Any exception, including the one checkValidActivity throws, is caught here and gives
		// false instead of propagating.
		boolean bResult = true;
		String webUrl = null;
		String openUrl = null;
		int orientation = 0;
		
		try{
			checkValidActivity(activity);
			
			if(promotionData == null){
				Log.e(TAG, "Launching promotion completed page fail.");
				bResult = false;
			}else{
				int type = promotionData.getTypeCode();
				// BANNER, POPUP, ENDING and FREECHARGE are rejected, so only the remaining types
				// such as BUTTON get a completion page.
				if(type == CGPType.ImageType.BANNER.getValue()||type == CGPType.ImageType.POPUP.getValue()||
					type == CGPType.ImageType.ENDING.getValue()||type == CGPType.ImageType.FREECHARGE.getValue()){
					Log.i(TAG, "This API is only for the button type promotion.");
					bResult = false;
				}else{
					// 파라미터가 붙는다. 2. 프로모션 페이지 시작
					webUrl = mCgpServerInfo.getCgpWasUrl() + "/getCompletePage.nhn";
					int cgpId = promotionData.getId();
					orientation = ScreenUtil.getScreenOrientation(activity).getValue();
					
					Map<String, String> parameters = new HashMap<String, String>();
					parameters.put("promoId", String.valueOf(cgpId));
					parameters.put("screenOrientation", String.valueOf(orientation));
					parameters.put("sendTitle", "n");
					openUrl = StringUtil.makeRequestURLString(webUrl, parameters);
					
					Log.d(TAG, "Promotion Complete URL : " + openUrl);
					mWebViewTitle = promotionData.getName();	//promotion Web View Activity Title
					bResult = launchWebViewActivity(openUrl, orientation);
				}
			}
			
		}catch(Exception e){
			Log.e(TAG, "Fail to launch Complete Page",e);
			bResult = false; //result = false
		} 
		return bResult;
	}

	/**
	 * IGP 를 외부 브라우저로 동작시킨다.
	 * @param data 프로모션 UI 데이터
	 * @return 외부 브라우저로 동작 성공여부
	 */
	private boolean launchIGPbyBrowser(Activity activity, CGPData promotionData) {

		// send promotion status message
		checkSuccess(requestPromotionStart(promotionData.getId(), promotionData.getRewardGameNo()),
				"send promotion status message " + CGPType.CGPStatus.PROMOTION_REQEUSTED.getValue());

		// The URL gets memberNo and ticket appended by getEventPageUri; if requestPromotionStart
		// returns false, checkSuccess has already thrown and no browser opens.
		String openUrl = getEventPageUri(promotionData.getPromotionUrl());
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(openUrl));
		// FLAG_ACTIVITY_NEW_TASK lets the browser start in its own task apart from the game's.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Always returns true once startActivity returns; a missing browser or a null activity
		// throws, and launchPromotion catches it.
		activity.startActivity(intent);
		return true;
	}

	/**
	 * IGP를 WebKit View로 동작시킨다.
	 * @param data
	 * @return WebKit View로 동작 성공여부
	 */
	private boolean launchIGPbyWebKit(CGPData promotionData) {
		
		// send promotion status message
		checkSuccess(requestPromotionStart(promotionData.getId(), promotionData.getRewardGameNo()), 
				"send promotion status message " + CGPType.CGPStatus.PROMOTION_REQEUSTED.getValue());

		// Uses the same memberNo and ticket URL as the browser path, but opens it in the
		// registered web view with orientation 0.
		String openUrl = getEventPageUri(promotionData.getPromotionUrl());	
		mWebViewTitle = promotionData.getName();	//promotion Web View Activity Title
		return launchWebViewActivity(openUrl, 0);
	}

	/**
	 * webkit을 activity로 돌린다. (기존의 uiuri와 다름)
	 * @param webUrl
	 * @return
	 */
	private boolean launchWebViewActivity(String webUrl, int orientation) {
		// Reads the "cgp.promotion" URI registered in the constructor and sets the page URL, title
		// and orientation; it returns true as soon as the launcher call returns without throwing.
		try {
			HSPUiUri uiUri = HSPUiFactory.getUiUri("cgp.promotion");// "cgp.promotion"를 uri로 가져옴
			uiUri.setParameter("webUrl", webUrl);
			uiUri.setParameter("_title", mWebViewTitle);
			uiUri.setParameter("_orientation", String.valueOf(orientation));

			HSPUiLauncher.getInstance().launch(uiUri);

			return true;
		} catch (IllegalStateException e) {
			Log.e(TAG, e.getMessage(), e);
		} catch (Exception e) {
			Log.e(TAG, "Failure to start the Promotion Web Viewer Activity.", e);
		} 
		return false;
	}

	/**
	 * 넘어온 패키지네임을 확인하여 설치여부를 리턴한다
	 * @param packageNameOrUrl
	 * @return 설치되어 있으면 true, 안깔려있으면 false;
	 */
	public boolean checkGameInstallation(String packageNameOrUrl){
		if (packageNameOrUrl.contains("://"))
			return AppUtil.isExistApp(packageNameOrUrl, "");
		else return AppUtil.isExistApp("", packageNameOrUrl);
	}

    /**
     * 프로모션 정보를 가져오는 API
     * @param Context, "CheckPromotionCB" Callback of receiving the information.
     * @return whether the request was started or not
     */
	public boolean checkPromotion(final Context context, final HSPCGP.CheckPromotionCB callback) {
		// The checks run in order: online state, member number, server info, then Play services
		// status. Each early failure calls the callback synchronously and returns false.
		try {
			// HSP_CLIENT_ERROR_USER_NOT_LOGGED_IN
			if(HSPCore.getInstance().getState() != HSPState.HSP_STATE_ONLINE) {
				callback.onCheckPromotion(HSPResult.getResult("CGPSERVICE", 589826, "user should login with HSP"), context, null);
				return false;
			}
						
			//memberNo
			mMemberNo = HSPCore.getInstance().getMemberNo();
			Log.d(TAG, "memberNo : " + mMemberNo);

			if (mMemberNo <= 0) { // URL참조를 위해서는 memberNo가 특정 지정된 이상인경우
				Log.e(TAG, "Not login yet.");
				callback.onCheckPromotion(HSPResult.getResult("CGPSERVICE", 589826, "user should login with HSP"), context, null);
				return false; 
			}
			
			//CGP Server Info to check promotion
			mCgpServerInfo = getCGPServerInfo();
			if(mCgpServerInfo == null){
				// HSP_CLIENT_ERROR_HSP_LOW_SERVER_ERROR
				callback.onCheckPromotion(HSPResult.getResult("CGPSERVICE", 589827, "there is something wrong with Network"), context, null);
				return false;
			}
			
			// There are three outcomes: SERVICE_MISSING falls back to the MAC address and queues
			// the request now; any other non-success shows the Play services error dialog and
			// fails; SUCCESS fetches the advertising id on a worker thread.
			final int googlePlayResult = GooglePlayServicesUtil.isGooglePlayServicesAvailable(HSPCore.getInstance().getGameActivity());
			if (googlePlayResult == ConnectionResult.SERVICE_MISSING){
				Log.d(TAG, "Google Play Service is unstable or not install");
				
				Map<String,String> parameters = new HashMap<String, String>();
				
				// With Play services missing, the encrypted MAC address becomes the device id for
				// this and later requests.
				mDeviceId = DeviceInfoUtil.getEncryptMacAddress(context, true);
				
				parameters.put("deviceId", mDeviceId);
				parameters.put("memberNo", String.valueOf(mMemberNo));		
				parameters.put("gameNo", String.valueOf(HSPCore.getInstance().getGameNo()));
				parameters.put("gameVersion", String.valueOf(HSPCore.getInstance().getGameVersion()));
				parameters.put("deviceInfo", String.valueOf(CGPType.OSType.ANDROID.getValue()));
				
				/* url 'http://' ~'/CGPServer/CheckPromotion' */
				String requestURL = mCgpServerInfo.getCgpServerUrl() + "/CGPServer/CheckPromotion";
				
				HttpRequest request = new HttpRequest(requestURL, parameters);
				Log.d(TAG, "checkPromotion " + request.toString());
				
				// The callback goes to the command, so the result for this path arrives from the
				// command and not from this method.
				CheckPromotionCommand checkCmd = new CheckPromotionCommand(request, context, 0, callback);
				HSPThreadPoolManager.execute(checkCmd);
				return true;
			} else if (googlePlayResult != ConnectionResult.SUCCESS){
				
				Log.d(TAG, "there is something wrong with Google Play Service");
				// The error dialog has to be shown on the UI thread, but the failure callback
				// below runs at once on the caller's thread without waiting for the dialog.
				UiThreadUtil.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						DialogManager.closeAllProgressDialog();							
						// Uses request code 100; cancelling the dialog only logs and triggers no
						// retry.
						GooglePlayServicesUtil.getErrorDialog(googlePlayResult, HSPCore.getInstance().getGameActivity(),
								100, new DialogInterface.OnCancelListener() {

									@Override
									public void onCancel(DialogInterface dialog) {
										Log.d(TAG, "Fail to run the requestPromotion. : because user don't accept Google Play Service");
									}

									}).show();
						
					}
				});
				
				callback.onCheckPromotion(HSPResult.getResult("CGPSERVICE", 589828, "we should let User update Google Play Service"), context, null);
				return false;
				
			} else {
				Log.i(TAG, "Succes to check Google Play Service SDK");
				
				// Returns true before the advertising id is known; a later failure is reported
				// through the callback from the pool thread, not the UI thread.
				UiThreadUtil.runOnUiThread(new Runnable() {
						
					@Override
					public void run() {
						HSPThreadPoolManager.execute(new Runnable() {
	
							@Override
							public void run() {
								try {
									AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(HSPCore.getInstance().getGameActivity());
																		
									// When the user has limited ad tracking, no check request is
									// sent and the callback gets code 589828.
									if(adInfo.isLimitAdTrackingEnabled()) {
										Log.d(TAG, "Google Play Service is limited by User : <Opt out of interest-based ads>");
										DialogManager.closeAllProgressDialog();
																				
										callback.onCheckPromotion(HSPResult.getResult("CGPSERVICE", 589828, "user don't let us use AD_ID"), context, null);
									} else {
										// Use the advertising id
										Log.d(TAG, "Success to get ad id");
										Map<String,String> parameters = new HashMap<String, String>();
																				
										// Stored from the pool thread so that
										// requestPromotionStart and reportBI send the same id
										// later.
										mDeviceId = adInfo.getId();
										
										parameters.put("deviceId", mDeviceId);
										parameters.put("memberNo", String.valueOf(mMemberNo));									
										parameters.put("gameNo", String.valueOf(HSPCore.getInstance().getGameNo()));
										parameters.put("gameVersion", String.valueOf(HSPCore.getInstance().getGameVersion()));
										parameters.put("deviceInfo", String.valueOf(CGPType.OSType.ANDROID.getValue()));
										
										/* url 'http://' ~'/CGPServer/CheckPromotion' */
										String requestURL = mCgpServerInfo.getCgpServerUrl() + "/CGPServer/CheckPromotion";
										
										HttpRequest request = new HttpRequest(requestURL, parameters);
										Log.d(TAG, "checkPromotion " + request.toString());
										
										CheckPromotionCommand checkCmd = new CheckPromotionCommand(request, context, 0, callback);
										HSPThreadPoolManager.execute(checkCmd);
									}
									
								} catch (Exception e) {
									Log.e(TAG, "Fail to run the requestPromotion. : get ad id", e);
									DialogManager.closeAllProgressDialog();
									callback.onCheckPromotion(HSPResult.getResult("CGPSERVICE", 589828, "there is something error when we get AD_ID from Google Lib"), context, null);
								}
			
							}
						
						});
						
					}

				});

				return true;
			} 
		} catch (Exception e) {
			Log.e(TAG, "Fail to run the requestPromotion.", e);
			return false;
		} 
	}

    /**
     * 프로모션 정보를 가져오는 API
     * @param Context, "CheckPromotionMapCB" Callback of receiving the information.
     * @return whether the request was started or not
     */
	public boolean checkPromotion(final Context context, final HSPCGP.CheckPromotionMapCB callback) {
		// Same flow as the CheckPromotionCB overload; only the callback type and some log and
		// result messages differ.
		try {
			// HSP_CLIENT_ERROR_USER_NOT_LOGGED_IN
			if(HSPCore.getInstance().getState() != HSPState.HSP_STATE_ONLINE) {
				callback.onCheckPromotion(HSPResult.getResult("CGPSERVICE", 589826, "user should login with HSP"), context, null);
				return false;
			}
						
			//memberNo
			mMemberNo = HSPCore.getInstance().getMemberNo();
			Log.d(TAG, "memberNo : " + mMemberNo);

			if (mMemberNo <= 0) { // URL참조를 위해서는 memberNo가 특정 지정된 이상인경우
				Log.e(TAG, "Not login yet.");
				callback.onCheckPromotion(HSPResult.getResult("CGPSERVICE", 589826, "user should login with HSP"), context, null);
				return false; 
			}
			
			//CGP Server Info to check promotion
			mCgpServerInfo = getCGPServerInfo();
			if(mCgpServerInfo == null){
				// HSP_CLIENT_ERROR_HSP_LOW_SERVER_ERROR
				callback.onCheckPromotion(HSPResult.getResult("CGPSERVICE", 589827, "there is something wrong with Network"), context, null);
				return false;
			}
			
			final int googlePlayResult = GooglePlayServicesUtil.isGooglePlayServicesAvailable(HSPCore.getInstance().getGameActivity());
			if (googlePlayResult == ConnectionResult.SERVICE_MISSING){
				Log.d(TAG, "Google Play Service is unstable or not install");
				
				Map<String,String> parameters = new HashMap<String, String>();
				
				mDeviceId = DeviceInfoUtil.getEncryptMacAddress(context, true);
				
				parameters.put("deviceId", mDeviceId);
				parameters.put("memberNo", String.valueOf(mMemberNo));		
				parameters.put("gameNo", String.valueOf(HSPCore.getInstance().getGameNo()));
				parameters.put("gameVersion", String.valueOf(HSPCore.getInstance().getGameVersion()));
				parameters.put("deviceInfo", String.valueOf(CGPType.OSType.ANDROID.getValue()));
				
				/* url 'http://' ~'/CGPServer/CheckPromotion' */
				String requestURL = mCgpServerInfo.getCgpServerUrl() + "/CGPServer/CheckPromotion";
				
				HttpRequest request = new HttpRequest(requestURL, parameters);
				Log.d(TAG, "checkPromotion " + request.toString());
				
				CheckPromotionCommand checkCmd = new CheckPromotionCommand(request, context, 0, callback);
				HSPThreadPoolManager.execute(checkCmd);
				return true;
			} else if (googlePlayResult != ConnectionResult.SUCCESS){
				
				Log.d(TAG, "there is something wrong with Google Play Service");
				UiThreadUtil.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						DialogManager.closeAllProgressDialog();							
						GooglePlayServicesUtil.getErrorDialog(googlePlayResult, HSPCore.getInstance().getGameActivity(),
								100, new DialogInterface.OnCancelListener() {

									@Override
									public void onCancel(DialogInterface dialog) {
										Log.d(TAG, "Fail to run the requestPromotion. : because user don't accept Google Play Service");
									}

									}).show();
						
					}
				});
				
				callback.onCheckPromotion(HSPResult.getResult("CGPSERVICE", 589828, "we should let User update Google Play Service"), context, null);
				return false;
				
			} else {
				Log.i(TAG, "Succes to check Google Play Service SDK");
				
				UiThreadUtil.runOnUiThread(new Runnable() {
						
					@Override
					public void run() {
						HSPThreadPoolManager.execute(new Runnable() {
	
							@Override
							public void run() {
								try {
									AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(HSPCore.getInstance().getGameActivity());
																		
									if(adInfo.isLimitAdTrackingEnabled()) {
										Log.d(TAG, "Google Play Service is limited by User : <Opt out of interest-based ads>");
										DialogManager.closeAllProgressDialog();
																				
										callback.onCheckPromotion(HSPResult.getResult("CGPSERVICE", 589828, "User don't let us use AD ID"), context, null);
									} else {
										// Use the advertising id
										Log.d(TAG, "Success to get ad id");
										Map<String,String> parameters = new HashMap<String, String>();
																				
										mDeviceId = adInfo.getId();
										
										parameters.put("deviceId", mDeviceId);
										parameters.put("memberNo", String.valueOf(mMemberNo));									
										parameters.put("gameNo", String.valueOf(HSPCore.getInstance().getGameNo()));
										parameters.put("gameVersion", String.valueOf(HSPCore.getInstance().getGameVersion()));
										parameters.put("deviceInfo", String.valueOf(CGPType.OSType.ANDROID.getValue()));
										
										/* url 'http://' ~'/CGPServer/CheckPromotion' */
										String requestURL = mCgpServerInfo.getCgpServerUrl() + "/CGPServer/CheckPromotion";
										
										HttpRequest request = new HttpRequest(requestURL, parameters);
										Log.d(TAG, "checkPromotion" + request.toString());
										
										CheckPromotionCommand checkCmd = new CheckPromotionCommand(request, context, 0, callback);
										HSPThreadPoolManager.execute(checkCmd);
									}
									
								} catch (Exception e) {
									Log.e(TAG, "Fail to run the requestPromotion. : get ad id", e);
									DialogManager.closeAllProgressDialog();
									callback.onCheckPromotion(HSPResult.getResult("CGPSERVICE", 589828, "there is something error when we get AD_ID from Google Lib"), context, null);
								}
			
							}
						
						});
						
					}

				});

				return true;
			} 
		} catch (Exception e) {
			Log.e(TAG, "Fail to run the requestPromotion.", e);
			return false;
		} 
	}
	
	/**
	 * single game install complete 를 알린다.
	 * @param context
	 * @param promotion - 설치 보상 프로모션
	 * @return whether the request was started or not
	 */
	public boolean completeInstallPromotion(Context context, PromotionItem promotion) {
		 
		// Requires isCgpInitialized and a REWARD_INSTALL promotion; on any other type it returns
		// false without sending.
		try{
			if(isCgpInitialized() == false){
				Log.e(TAG, "Not cgp initialized.");
				return false;
			}
			
			if(promotion.getPromotionType() != CGPType.PromotionType.REWARD_INSTALL.getValue()){	//Install Complete
				Log.e(TAG, "Not install reward. you should use only install reward");
				return false; // REWARD_INSTALL 아닌경우, 무조건 에러
			}
			
			Map<String,String> parameters = new HashMap<String, String>();
			
			parameters.put("memberNo", String.valueOf(mMemberNo));
			parameters.put("gameNo", String.valueOf(HSPCore.getInstance().getGameNo()));
			parameters.put("promotionId", String.valueOf(promotion.getPromotionId()));
			
			// completePromotion posts to this same path; the two differ only in the accepted
			// promotion type and the command class.
			String requestURL = mCgpServerInfo.getCgpServerUrl() + "/CGPServer/ReqSingleGameRewardCompleted";
			
			HttpRequest request = new HttpRequest(requestURL, parameters);
			Log.d(TAG, "requestSingleGameInstallRewardCompleted " + request.toString());
			
			// Returns true once the command is queued; the server's answer is handled by
			// CompleteInstallPromotionCommand.
			CompleteInstallPromotionCommand completeInstallCmd = new CompleteInstallPromotionCommand(request, context, 0);
			HSPThreadPoolManager.execute(completeInstallCmd);

			return true;

		} catch (Exception e) {
			Log.e(TAG, "Fail to run the requestSingleGameRewardCompleted.", e);
			return false;
		} 
	}

	/**
	 * 해당되는 프로모션의 보상 완주를 알린다(ReqSingleGameRewardCompleted)
	 * @param context
	 * @param promotion - 보상 프로모션
	 * @return 요청 시작 성공여부
	 */	
	public boolean completePromotion(Context context, PromotionItem promotion) {
		try{
			if(isCgpInitialized() == false){
				Log.e(TAG, "Not cgp initialized.");
				return false;
			}
			
			// Accepts only the REWARD type, which is where this method and
			// completeInstallPromotion part ways.
			if(promotion.getPromotionType() != CGPType.PromotionType.REWARD.getValue()){
				Log.e(TAG, "Not install reward. you should use only install reward");
				return false; // REWARD 아닌경우, 무조건 에러
			}
			
			Map<String,String> parameters = new HashMap<String, String>();
			
			parameters.put("memberNo", String.valueOf(mMemberNo));
			parameters.put("gameNo", String.valueOf(HSPCore.getInstance().getGameNo()));
			parameters.put("promotionId", String.valueOf(promotion.getPromotionId()));
			
			String requestURL = mCgpServerInfo.getCgpServerUrl() + "/CGPServer/ReqSingleGameRewardCompleted";
			
			HttpRequest request = new HttpRequest(requestURL, parameters);
			Log.d(TAG, "requestSingleGameRewardCompleted " + request.toString());
			
			CompletePromotionCommand completeCmd = new CompletePromotionCommand(request, context, 0);
			HSPThreadPoolManager.execute(completeCmd);

			return true;

		} catch (Exception e) {
			// The exception is only logged, and execution falls through to the shared return
			// false.
			Log.e(TAG, "Fail to run the requestSingleGameRewardCompleted.", e);
		} 
		return false;
	}

    // promotion 포기하기 
	public boolean deletePromotion(Context context) {		
		try{
			if(isCgpInitialized() == false){
				Log.e(TAG, "Not cgp initialized.");
				return false;
			}
			
			// Sends only memberNo, and the request is built with a null URL argument.
			Map<String,String> parameters = new HashMap<String, String>();
			parameters.put("memberNo", String.valueOf(mMemberNo));
			
			HttpRequest request = new HttpRequest(null, parameters);
			Log.d(TAG, "DeletePromotionCommand" + request.toString());
			
			DeletePromotionCommand deleteCmd = new DeletePromotionCommand(request, context, 0);
			HSPThreadPoolManager.execute(deleteCmd);
			return true;
		} catch (Exception e) {
			Log.e(TAG, "Fail to run the deletePromotion.", e);
		} 		
		return false;
	}
	
    /**
     * Opens the free-charge page directly through the UI launcher and does not go through
     * launchWebViewActivity, so no _title is set.
     */
    public boolean launchFreeCharge(Activity activity)
    {
		boolean bResult = true;
		String webUrl = null;
		String openUrl = null;
		int orientation = 0;
		
    	try{
			if(isCgpInitialized() == false){
				Log.e(TAG, "Not cgp initialized.");
				return false;
			}

			// Activity가 종료한 이후 API 호출시 에러 처리를 위한 코드
			checkValidActivity(activity);
			
			// When offline it shows an OK dialog that only dismisses itself, and returns false
			// without contacting the server.
			if (!NetworkUtil.isNetworkConnected()) { // 네트워크가 안된다.
				Log.e(TAG, "Network is unavailable.");
				DialogManager.showAlertDialogWithOkButton(
						ResourceUtil.getString("hsp.common.error.msg.senddata"),
					new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
					});
				
				return false;
			}else{
				// 파라미터가 붙는다. 2. 프로모션 페이지 시작
				orientation = ScreenUtil.getScreenOrientation(activity).getValue();
				webUrl = mCgpServerInfo.getCgpWasUrl() + "/getFreeChargePage.nhn" ;
					
				Map<String, String> parameters = new HashMap<String, String>();
				parameters.put("memberNo", String.valueOf(mMemberNo));
				parameters.put("gameNo", String.valueOf(HSPCore.getInstance().getGameNo()));
				parameters.put("deviceInfo", String.valueOf(CGPType.OSType.ANDROID.getValue()));
				// Uses HSPUtil's unique device id here, not the mDeviceId stored by
				// checkPromotion.
				parameters.put("deviceId", HSPUtil.getUniqueDeviceID());
				parameters.put("countryCode", LocaleUtil.getCountry());
				parameters.put("gameVersion", String.valueOf(HSPCore.getInstance().getGameVersion()));
				parameters.put("screenOrientation", String.valueOf(orientation));
				openUrl = StringUtil.makeRequestURLString(webUrl, parameters);
				Log.d(TAG, "Promotion URL : " + openUrl);
				HSPUiUri uiUri = HSPUiFactory.getUiUri("cgp.promotion");// "cgp.promotion"를 uri로 가져옴
				uiUri.setParameter("webUrl", openUrl);
				uiUri.setParameter("_orientation", String.valueOf(orientation));
				
				HSPUiLauncher.getInstance().launch(uiUri);
				
				bResult = true;
			}
		} catch (IllegalStateException e) {
			Log.e(TAG, e.getMessage(), e);
			bResult = false;
		} catch (Exception e) {
			Log.e(TAG, "Failure to start the Promotion Web Viewer Activity.", e);
			bResult = false;
		} 
		return bResult;
    }
    
    /**
     * Checks initialization, the activity and the network, then picks a shape from the type code
     * and dispatches on the service type of the matching CGPData.
     */
    public boolean launchPromotion(Activity activity, PromotionItem curPromotion)
    {
		boolean bResult = false;
		
		try{
			if(isCgpInitialized() == false){
				Log.e(TAG, "Not cgp initialized.");
				return false;
			}
			
			// Activity가 종료한 이후 API 호출시 에러 처리를 위한 코드
			checkValidActivity(activity);
			
			if (!NetworkUtil.isNetworkConnected()) { // 네트워크가 안된다.
				Log.e(TAG, "Network is unavailable.");
				DialogManager.showAlertDialogWithOkButton(
						ResourceUtil.getString("hsp.common.error.msg.senddata"),
					new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
					});
				
				return false;
			}else if(curPromotion.getPromotionId() == 0){
				Log.e(TAG, "there is no promotion.");
				return false;
			}else{
				// 어떤 프로모션을 잡았는지....
				CGPType.ShapeType shapeType = CGPType.ShapeType.NORMAL;
				
				int typeCode = curPromotion.getTypeCode();
				// Type code 4 maps to ENDING, 5 to FREECHARGE, and every other code stays NORMAL.
				if(typeCode == 4) { // type ENDING
					shapeType = CGPType.ShapeType.ENDING;
				}else if(typeCode == 5) { // type FREECHARGE
					shapeType = CGPType.ShapeType.FREECHARGE;
				}				
				// FREECHARGE goes to launchFreeCharge, which needs no mCgpResponse and sends no
				// start request.
				if(shapeType.getValue() == CGPType.ShapeType.FREECHARGE.getValue()){
					Log.e(TAG, "freecharge reward is not for this API.");
					bResult = launchFreeCharge(activity);
				}else{
					// 프로모션 Flow 시작. Promotion Response가 널이 아니어야 한다.
					if(mCgpResponse == null){
						Log.e(TAG, "PromotionResult is null.");
						bResult = false;
					}else{
						// Looks up by item and shape; a null result leaves bResult false without
						// any error dialog.
						CGPData data = mCgpResponse.getCGPDataFromIdAndShape(curPromotion, shapeType);
						if(data == null){
							Log.d(TAG, "this Promotion is invalid data");
						}else{
							
							// Service type 0 runs the cross-game flow, 1 opens the event in the
							// web view, 2 opens it in the external browser, and any other value
							// returns false.
							switch(data.getServiceType()){
							case 0: // CROSS_GAME PROMOTION
								Log.d(TAG, "Launch CROSS_GAME_PROMOTION");
								bResult = launchCGP(activity, data, shapeType);
								break;
							case 1: // IN_GAME_EVENT WEBKIT
								Log.d(TAG, "Launch IN_GAME_EVENT_WEB_VIEW");
								bResult = launchIGPbyWebKit(data);
								break;
							case 2: // IN_GAME_EVENT BROWSER
								Log.d(TAG, "Launch IN_GAME_EVENT_BROWSER");
								bResult = launchIGPbyBrowser(activity, data);
								break;
							default:
								bResult = false;
								break;
							}
						}
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "Launching promotion event page fail.", e);
			bResult = false; //result = false
		} 
		return bResult;
    }
    
	/**
	 * 해당하는 프로모션의 앱스토어 이동
	 * @param promotionData 프로모션 데이터
	 * @return 앱스토어 이동 성공여부
	 * @throws Exception
	 */
	public boolean launchStore(CGPData data) throws Exception {
		// Returns false only for null data; exceptions from AppUtil.launchStore propagate to the
		// caller.
		boolean result = true;
		
		
		if(data == null){
			Log.e(TAG, "Promotion Data is null.");
			result = false;
		}else{ 
			// The "cgp_promotion" tag is used only for BUTTON data while a response is set; every
			// other case uses "cgp_bnr".
			if(mCgpResponse != null && data != null && data.getTypeCode() == CGPType.ImageType.BUTTON.getValue()){
				AppUtil.launchStore(data.getPromotionGameNo(), ".", data.getAndroidStoreUrl(), "cgp_promotion");			
			}else{ // banner, popup 의 경우
				AppUtil.launchStore(data.getPromotionGameNo(), ".", data.getAndroidStoreUrl(), "cgp_bnr");				
			}
		}
		return result;
	}
	
    /**
     * Returns true once the report is queued; the command gets no Context and the server's answer
     * is not passed back.
     */
    public boolean reportBI(int optionType, CGPData data)
    {
		boolean bResult = true;
		try{
			if(isCgpInitialized() == false){
				Log.e(TAG, "Not cgp initialized.");
				return false;
			}
			
			Map<String,String> parameters = new HashMap<String, String>();
			parameters.put("promotionId", String.valueOf(data.getId()));
			parameters.put("memberNo", String.valueOf(mMemberNo));
			parameters.put("optionType", String.valueOf(optionType));
			// Sends whatever device id checkPromotion last stored.
			parameters.put("deviceId", mDeviceId);
			// Calls through getInstance, which is this same singleton.
			if(true == CGPService.getInstance().checkGameInstallation(data.getPackageName()))
			{
				parameters.put("alreadyInstalled", "true");
			}else
			{
				parameters.put("alreadyInstalled", "false");
			}			
			
			String requestURL = mCgpServerInfo.getCgpServerUrl() + "/CGPServer/ReportBI";
			
			HttpRequest request = new HttpRequest(requestURL, parameters);
			Log.d(TAG, "reportBI " + request.toString());
			
			ReportBICommand reportBI = new ReportBICommand(request, null, 0);
			HSPThreadPoolManager.execute(reportBI);

		} catch (Exception e) {
			Log.e(TAG, "Fail to report BI", e);
			bResult = false; 
		}
		return bResult;
    }
    
    /**
     * 스타트(설치,정보수집,다운로드) 요청 (/CGPServer/ReqPromotionStart)
     * @param cgpCampaignId 프로모션 아이디
     * @param rewardGameNo 보상 게임 번호
     * @return 요청 시작 성공여부
     */
    public boolean requestPromotionStart(int cgpCampaignId, int rewardGameNo){
    	// Returns true once the command is queued, not when the server confirms; the launch paths
    	// wrap this call in checkSuccess to stop when it returns false.
    	boolean bResult = true;
    	try {
			if(isCgpInitialized() == false){
				Log.e(TAG, "Not cgp initialized.");
				return false;
			}
			
			Map<String,String> parameters = new HashMap<String, String>();
			
			parameters.put("promotionId", String.valueOf(cgpCampaignId));
			parameters.put("memberNo", String.valueOf(mMemberNo));
			// gameNo here is the promotion's reward game number, not HSPCore's game number used by
			// the other requests.
			parameters.put("gameNo", String.valueOf(rewardGameNo));
			parameters.put("deviceId", mDeviceId);
			
			String requestURL = mCgpServerInfo.getCgpServerUrl() + "/CGPServer/ReqPromotionStart";
			
			HttpRequest request = new HttpRequest(requestURL, parameters);
			Log.d(TAG, "requestPromotionStart " + request.toString());
			
			RequestPromotionStartCommand requestCmd = new RequestPromotionStartCommand(request, null, 0);
			HSPThreadPoolManager.execute(requestCmd);

		} catch (Exception e) {
			Log.e(TAG, "Fail to run the requestPromotionStart.", e);
			bResult = false; 
		} 
		return bResult;
    }	
	
	/**
	 * custom 값 보내주기 
	 * @param key
	 * @param value
	 * @param callback
	 * @return
	 */
	public boolean sendCustomData(String key, long value, HSPCGP.HSPSendCustomDataCB callback) {
		boolean bResult = true;
		try {
			
			// Tests only for exactly zero, not isCgpInitialized, so this request needs no server
			// info; the failure is reported through the callback with code 1.
			if(mMemberNo == 0)
			{
				callback.onSendCustomData(HSPResult.getResult("CGPSERVICE", 1, "you should run checkpromotion!"));			
				return false;
			}
			
			Map<String,String> parameters = new HashMap<String, String>();
			
			parameters.put("memberNo", String.valueOf(mMemberNo));
			parameters.put("gameNo", String.valueOf(HSPCore.getInstance().getGameNo()));
			
			parameters.put("customKey", key);
			parameters.put("customValue", String.valueOf(value));
			
			HttpRequest request = new HttpRequest("", parameters);
			Log.d(TAG, "requestPromotionStart" + request.toString());
			
			// The callback goes to the command, which receives the outcome after the request runs
			// on the pool.
			SendCustomDataCommand requestCmd = new SendCustomDataCommand(request, null, 0, callback);
			HSPThreadPoolManager.execute(requestCmd);

		} catch (Exception e) {
			Log.e(TAG, "Fail to run the requestPromotionStart.", e);
			bResult = false; 
		} 
		
		return bResult;
	}
	
	/**
	 * set Cgp Response
	 * @param mCgpResponse The mCgpResponse to set.
	 */
	public void setCgpResponse(CGPResponse mCgpResponse) {
		this.mCgpResponse = mCgpResponse;
	}
    
	/**
	 * get CgpResponse
	 * @return CGPResponse class
	 */
	public CGPResponse getCgpResponse() {
		return mCgpResponse;
	}
	
	

	public CGPServerInfo getCgpServerInfo() {
		return mCgpServerInfo;
	}

	/**
	 * An unknown shape gives a fresh empty list that is not stored, so adding to it does not
	 * change mImageInfo.
	 */
	public List<String[]> getImageInfo(CGPType.ShapeType shape){
		List<String[]> list = mImageInfo.get(shape);
		if(list == null)
			list = new ArrayList<String[]>();
		
		return list;
	}
	
	public String[] getImageInfo(){
		List<String[]> list = getImageInfo(CGPType.ShapeType.NORMAL);// 기본은 노말
		// With no NORMAL entries, a placeholder array of six empty strings is returned, so callers
		// reading indexes 0 to 5 do not fail.
		if(list.size() == 0){ //이 경우는 리스트가 아무것도 없다. 에러 처리 한다.
			list.add(new String[]{"", "", "", "", "", ""});
		}
		return list.get(0); // 기본은 일반 노말이다.

	}
	
	/**
	 * @param shape the shape type
	 * @param imageInfo the image info to add
	 */
	public void setImageInfo(CGPType.ShapeType shape, String[] imageInfo) {
		// Creates and registers the shape's list on first use, so entries for one shape accumulate
		// in order of the calls.
		List<String[]> list = mImageInfo.get(shape);
		if(list == null){
			list = new ArrayList<String[]>();
			mImageInfo.put(shape, list);
		}
		list = mImageInfo.get(shape);
		list.add(imageInfo);
	}

	/**
	 * Get Promotion Info
	 * @return PromotionInfo class
	 * 
	 * */
	public PromotionInfo getPromotionInfo() {
		// Builds the three empty shape lists only as a side effect; the returned mPromotionInfo
		// stays null until setPromotionInfo is called.
		if (mPromotionMap == null){
			mPromotionMap = new HashMap<CGPType.ShapeType, List<PromotionItem>>(3);
            mPromotionMap.put(CGPType.ShapeType.NORMAL, new ArrayList<PromotionItem>()); // 일반적인 리스트
			mPromotionMap.put(CGPType.ShapeType.ENDING, new ArrayList<PromotionItem>());  // 엔딩 게임전 리스트
			mPromotionMap.put(CGPType.ShapeType.FREECHARGE, new ArrayList<PromotionItem>()); // 강제 충전 리스트
		}
		return mPromotionInfo;
	}
	
	/**
	 * Returns the shared list for the shape; it is null if setPromotionMap installed a map that
	 * lacks that key.
	 */
	public List<PromotionItem> getPromotionInfo(CGPType.ShapeType shapeType){
		if (mPromotionMap == null){
			mPromotionMap = new HashMap<CGPType.ShapeType, List<PromotionItem>>(3);
            mPromotionMap.put(CGPType.ShapeType.NORMAL, new ArrayList<PromotionItem>()); // 일반적인 리스트
			mPromotionMap.put(CGPType.ShapeType.ENDING, new ArrayList<PromotionItem>());  // 엔딩 게임전 리스트
			mPromotionMap.put(CGPType.ShapeType.FREECHARGE, new ArrayList<PromotionItem>()); // 강제 충전 리스트
		}
		return mPromotionMap.get(shapeType);
	}
	
	/**
	 * Returns null until getPromotionInfo or setPromotionMap has run.
	 */
	public HashMap<CGPType.ShapeType, List<PromotionItem>> getPromotionMap() {
		return mPromotionMap;
	}	

	
	/**
	 * Set Promotion Info
	 * @param promotionInfo PromotionInfo class
	 * 
	 * */
	public void setPromotionInfo(PromotionInfo promotionInfo) {
		this.mPromotionInfo = promotionInfo;
	}
	/**
	 * Set Promotion Map
	 * @param promotionMap the mPromotionMap to set
	 */
	public void setPromotionMap(HashMap<CGPType.ShapeType, List<PromotionItem>> promotionMap) {
		// Replaces the whole map with the caller's instance, so the lazy defaults in
		// getPromotionInfo no longer apply.
		this.mPromotionMap = promotionMap;
	}

}
