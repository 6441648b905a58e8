package com.ixrorio.hsp;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ixrorio.hsp.auth.OAuthData;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.auth.login.HSPLoginService;
import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.ixrorio.hsp.core.HSPInitializer;
import com.ixrorio.hsp.core.HSPInternalState;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.core.HSPUiResHandler;
import com.ixrorio.hsp.core.HandlerDelegator;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.debug.ProfilingManager;
import com.ixrorio.hsp.push.HSPPushManager;
import com.ixrorio.hsp.ui.AppBundle;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.InternalHSPUiUri;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.CalendarUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.MutexLock;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.util.StringUtil;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetServerGMTTime;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetShortTermTicket;
import com.ixrorio.hsp.xdr.hsp13.request.ReqNotifySyncMemberInfo;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetServerGMTTime;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetShortTermTicket;
import com.ixrorio.hsp.xdr.hsp13.response.AnsNotifySyncMemberInfo;
import com.pridalio.android.optimaldomain.DomainOptimizer;

import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * 라인게임 LineGame SDK를 관장하고 사용자의 인증여부를 포함하여 여러가지 정보들을 얻기 위해 사용되는 클래스입니다.
 * <p/>
 * LineGame SDK가 개체화되어 처음 동작되면 이 클래스가 가진 전반적인 정보가 초기화됩니다.<BR>
 * 이 클래스의 멤버들은 HSPCore 객체가 생성된 이후에 사용됩니다.  자기자신 객체를 제공하는 {@link #getInstance()} 가 대표적입니다.
 *
 * @see #createInstance(Context, int, String, String)
 */
public final class HSPCore {

    private static final String TAG = "HSPCore";

    private static HSPCore sInstance = null;
    /**
     * This object is used only as a monitor. It guards sInstance and is the object the
     * initialization MutexLock waits on.
     */
    private static final Object sInstanceLock = new Object[0];

    private final HSPServiceProperties mServiceProperties = new HSPServiceProperties();
    private final Context mAppContext;

    private final int mGameNo;
    private final String mGameID;
    private final String mGameVersion;

    private final HSPConfiguration mConfiguration;

    /**
     * LinkedHashSet keeps listeners in registration order and ignores a second registration of the
     * same object. Each listener therefore runs at most once per event, in the order it was added.
     */
    private final Set<HSPBeforeLoginListener> mBeforeLoginListenerSet = new LinkedHashSet<HSPBeforeLoginListener>();
    private final Set<HSPAfterLoginListener> mAfterLoginListenerSet = new LinkedHashSet<HSPAfterLoginListener>();

    private final Set<HSPBeforeLogoutListener> mBeforeLogoutListenerSet = new LinkedHashSet<HSPBeforeLogoutListener>();
    private final Set<HSPAfterLogoutListener> mAfterLogoutListenerSet = new LinkedHashSet<HSPAfterLogoutListener>();

    private final Set<HSPBeforeResetAccountListener> mBeforeResetAccountListenerSet = new LinkedHashSet<HSPBeforeResetAccountListener>();
    private final Set<HSPAfterResetAccountListener> mAfterResetAccountListenerSet = new LinkedHashSet<HSPAfterResetAccountListener>();

    private final Set<HSPBeforeWithdrawAccountListener> mBeforeWithdrawAccountListenerSet = new LinkedHashSet<HSPBeforeWithdrawAccountListener>();
    private final Set<HSPAfterWithdrawAccountListener> mAfterWithdrawAccountListenerSet = new LinkedHashSet<HSPAfterWithdrawAccountListener>();

    private final Set<HSPBeforeMappingToAccountListener> mBeforeMappingToAccountListenerSet = new LinkedHashSet<HSPBeforeMappingToAccountListener>();
    private final Set<HSPAfterMappingToAccountListener> mAfterMappingToAccountListenerSet = new LinkedHashSet<HSPAfterMappingToAccountListener>();
    private HSPSetLoginProfileCB mLoginProfileCB = null;

    private final Activity mGameActivity;

    /**
     * 라인게임 SDK 객체를 생성한다.
     *
     * @param application 게임 Activity
     * @param gameNo      게임 고유 번호 (발급받은 값을 사용해야 함.)
     * @param gameID      로그 수집 GameID (라인 비지니스팀 제공)
     * @param gameVersion 로그 수집 GameVersion (클라이언트 버젼으로 사용할 것)
     * @see #getInstance()
     */
    private HSPCore(Context application, final int gameNo, final String gameID, final String gameVersion) {
        Log.i(TAG, "HSPCore() : " + gameNo + " : " + gameID + " : " + gameVersion);
        mAppContext = application.getApplicationContext();
        // The Context passed to createInstance must be an Activity. Any other Context throws
        // ClassCastException here, the worker catches it, and createInstance returns false.
        mGameActivity = (Activity) application;
        mGameNo = gameNo;
        mGameID = gameID;
        mGameVersion = gameVersion;
        mConfiguration = HSPConfiguration.getInstance(mAppContext);
        // A missing configuration aborts construction. The RuntimeException is caught by the
        // worker in createInstance, which then reports failure instead of leaving a half-built
        // instance.
        if (mConfiguration == null) {
            throw new RuntimeException("Configuration is not initialized");
        }
    }

    /**
     * HSPInitializer must run before the message and GameMate handlers are registered. It runs
     * while the worker in createInstance holds sInstanceLock.
     */
    private void initialize() {

        HSPInitializer.initialize(mAppContext);

        HSPMessage.registerMessageHandlers();
        HSPGameMate.registerGameMateHandlers();
    }

    static boolean isInitialized() {
        return (sInstance != null);
    }

    // API

    /**
     * 라인게임 SDK를 생성한다.
     * <p/>
     * 초기화는 별도 스레드에서 수행되며, 완료될 때까지 대기한다.
     * <p/>
     * <b>필수적으로 호출해야 함</b>
     *
     * @param application 게임 Activity
     * @param gameNo      게임 고유 번호 (발급받은 값을 사용해야 함.)
     * @param gameID      로그 수집 GameID (라인 비지니스팀 제공)
     * @param gameVersion 로그 수집 GameVersion (클라이언트 버젼으로 사용 할 것)
     * @return 성공하면 true, 이미 생성되었거나 실패하면 false를 반환한다.
     * @see #setLoginProfileHandler(HSPSetLoginProfileCB)
     */
    public static boolean createInstance(final Context application, final int gameNo, final String gameID,
                                         final String gameVersion) {
        android.util.Log.i(TAG, "createInstance(gameNo=" + gameNo + ",gameID=" + gameID + ",gameVersion="
                + gameVersion + ")");

        // The null and duplicate checks run under the same lock as the assignment. Two concurrent
        // callers cannot both start an initialization: the second one sees a non-null sInstance
        // and returns false.
        synchronized (sInstanceLock) {

            // A second call after a successful creation is refused, not re-run. gameNo, gameID and
            // gameVersion are fixed for the process once the first call succeeds.
            if (sInstance != null)
                return false;

            if (gameID == null) {
                Log.e(TAG, "createInstance() gameID is null");
                return false;
            }

            if (gameVersion == null) {
                Log.e(TAG, "createInstance() gameVersion is null");
                return false;
            }

            // The worker thread below also synchronizes on sInstanceLock, which this thread
            // already holds. The lock is built over that same monitor, so waiting on it has to
            // release the monitor. Otherwise the worker could never enter its synchronized block
            // and initialization would never finish.
            final MutexLock executionLock = MutexLock.createLock(sInstanceLock);
            HSPThreadPoolManager.execute(new Runnable() {
                @Override
                public void run() {

                    // The worker takes sInstanceLock for the whole of construction and
                    // initialize(). A getInstance() call from another thread therefore waits and
                    // never sees an instance whose handlers are not yet registered.
                    synchronized (sInstanceLock) {
                        try {
                            // sInstance is assigned before initialize() runs, so initialize() and
                            // anything it calls can already reach the instance through
                            // getInstance() on this thread.
                            sInstance = new HSPCore(application, gameNo, gameID, gameVersion);
                            sInstance.initialize();
                            Log.d(TAG, sInstance.mConfiguration.toString());
                        } catch (Exception e) {
                            // Any exception from the constructor or from initialize() leaves
                            // sInstance null. createInstance then returns false, and a later
                            // createInstance call may try again.
                            sInstance = null;
                            Log.e(TAG, "exception occurred in createInstance()", e);
                        } finally {
                            Log.d(TAG, "wait for notifying init lock");
                            executionLock.unlock();
                            Log.d(TAG, "notify Init Lock");
                        }
                    }
                }
            });

            // This blocks until the worker's finally block calls unlock(), so this method returns
            // only after construction and initialize() have either succeeded or failed. Moving
            // this call, or returning before it, would let callers see a null or half-built
            // sInstance.
            executionLock.lock();
            Log.d(TAG, "finish Initializing: " + sInstance);

            return sInstance != null;
        }
    }

    /**
     * HSPCore 자기자신 객체를 반환한다.
     * <p/>
     * {@link #createInstance(Context, int, String, String)}메소드에 의해 생성된 객체를 반환한다.
     * <p/>
     * 이 객체는 단 하나만 존재한다.
     *
     * @return createInstance에 의해 초기화된 HSPCore 객체<br>
     * null인 경우는 createInstance에 의해 객체가 생성되지 않은 상태이다.
     */
    public static HSPCore getInstance() {
        synchronized (sInstanceLock) {
            return sInstance;
        }
    }

    /**
     * 라인게임 SDK로 부터 제공되는 서비스 정보를 보관 관리하는 객체를 반환한다.
     *
     * @return 각각의 영역의 서비스 정보를 가지고 있는 객체이다.
     */
    public HSPServiceProperties getServiceProperties() {
        return mServiceProperties;
    }

    /**
     * 전반적인 LineGame SDK의 동작에 영향을 미치는 설정 정보를 보관 관리하는 객체를 반환한다.
     *
     * @return 라인게임 SDK 동작과 관련된 설정 정보를 가지고 있는 객체를 반환한다.
     */
    public HSPConfiguration getConfiguration() {
        return mConfiguration;
    }

    /**
     * 게임 고유번호를 반환한다.
     *
     * @return 라인 서버로부터 발급받은 게임 고유 번호를 반환한다.
     */
    public int getGameNo() {
        return mGameNo;
    }

    /**
     * 게임ID 를 반환한다. (로그 수집시 사용된다.)
     *
     * @return 게임 ID(게임 팀이 결정한 값)를 반환한다.
     */
    public String getGameID() {
        return mGameID;
    }

    /**
     * 게임 버전을 반환한다. (로그 수집시 사용된다.)
     *
     * @return 게임 버전(게임 팀이 결정한 값))을 반환한다.
     */
    public String getGameVersion() {
        return mGameVersion;
    }

    /**
     * SDK의 현재 상태를 반환한다.
     *
     * @return 라인게임 SDK의 상태 값.
     * @see HSPState
     */
    public HSPState getState() {
        return HSPInternalState.getHSPState();
    }

    /**
     * 사용자 Ticket 값을 반환한다.
     * <p/>
     * <b>보안상의 이유로 절대 게임 서비스 서버로 전달하는 값이 아니다.</b><br>
     *
     * @return 세션 인증 데이터
     */
    public String getTicket() {
        return HSPLoginService.getSessionAuthData();
    }

    /**
     * 숏텀 티켓을 얻어 옵니다.<br/>
     * login이 성공한 이후에 사용할 수 있습니다.
     *
     * @param callback 숏텀티켓을 얻어오는 콜백이다.
     */
    public void getShortTermTicket(final HSPShortTermTicketCB callback) {
        Log.d(TAG, "getShortTermTicket");

        HSPUiResHandler uiResHanlder = new HSPUiResHandler() {
            @Override
            public void onReceive(Object sender, final HSPResult result, final byte[] data) {

                // A transport success still reports the status from the answer header under
                // LOGINSERVICE. Only a transport failure becomes MASHUP code 1 with a null ticket
                // and reserved field.
                if (result.isSuccess()) {

                    // ANSWER setting
                    AnsGetShortTermTicket ansShortTermTicket = new AnsGetShortTermTicket();
                    MashupMessageUtil.load(ansShortTermTicket, data);

                    if (callback != null) {
                        callback.onReturnResult(HSPResult.getResult("LOGINSERVICE", ansShortTermTicket.header.status), ansShortTermTicket.ticket, ansShortTermTicket.reserved);
                    }
                } else {
                    if (callback != null) {
                        callback.onReturnResult(HSPResult.getResult("MASHUP", 1), null, null);
                    }
                }
            }
        };

        // REQUEST setting
        ReqGetShortTermTicket reqShortTermTicket = new ReqGetShortTermTicket();
        MashupMessageUtil.makeHeader(reqShortTermTicket.header);
        // gameNo and memberNo are read through getInstance(). Before login, memberNo is whatever
        // the login service holds.
        reqShortTermTicket.gameNo = getInstance().getGameNo();
        reqShortTermTicket.memberNo = getInstance().getMemberNo();

        MashupMessageUtil.request(reqShortTermTicket, uiResHanlder);
    }

    /**
     * 계정 이전에 사용하는 transfer key를 요청한다.
     * <p/>
     * TOAST 게임 도메인에서만 지원된다.
     *
     * @param callback transfer key 결과를 받을 콜백
     */
    public synchronized void getTransferkey(final HSPTransferkeyCB callback) {

        // Only the Toast domain supports transfer keys. Other domains get code 4109 and an empty
        // key on the UI thread.
        if (HSPServiceDomain.isObdaNo() == false) {
            if (callback != null) {
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String resultDetail = "Unsupported service domain : " + HSPServiceDomain.getServiceDomain();
                        callback.onTransferkeyResult(HSPResult.getResult("SERVICEDOMAIN", 4109, resultDetail), "");
                    }
                });
            }
            return;
        }

        Log.d(TAG, "getTransferkey loginType()-["+ loginType() +"]");

        HSPSilosService.getTransferkey(callback);
    }

    public synchronized void transferAccount(final HSPTransferkeyCB callback, String idpType) {

        // The same domain rule as getTransferkey applies. idpType is passed to the service
        // unchanged.
        if (HSPServiceDomain.isObdaNo() == false) {
            if (callback != null) {
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String resultDetail = "Unsupported service domain : " + HSPServiceDomain.getServiceDomain();
                        callback.onTransferkeyResult(HSPResult.getResult("SERVICEDOMAIN", 4109, resultDetail), "");
                    }
                });
            }
            return;
        }

        Log.d(TAG, "transferAccount loginType()-["+ loginType() +"]");

        HSPSilosService.transferAccount(callback, idpType);
    }

    /**
     * MemberNo를 반환한다.
     *
     * @return 사용자를 나타내는 번호이다. 로그인이 되어야 값이 설정된다.
     */
    public long getMemberNo() {
        return HSPLoginService.getMemberNo();
    }

    /**
     * 사용자의 나이를 반환한다.
     *
     * @return 사용자의 나이
     */
    @Deprecated
    public int getMemberAge() {
        return HSPLoginService.getMemberAge();
    }

    /**
     * 사용자의 IDPUserId를 반환한다.
     *
     * @return 사용자를 나타내는 ID이다. 로그인이 되어야 값이 설정된다.
     */
    public String getMemberID() {
        // ID 매핑 정보 저장에 따른 저장형 데이터 분기 처리
        String provider = PreferenceUtil.getPreferences().getString("login.oauthprovider", null);
        // On the Ixrorio domain with the NAVER provider saved, the ID depends on connectivity.
        // When online it is the stored virtual ID preference; when offline it is the IDP user ID.
        // Every other case returns the IDP user ID.
        if (HSPServiceDomain.isIxrorio() && provider != null && HSPOAuthProvider.NAVER.getName().equals(provider)) {
            if (HSPInternalState.isOnline()) {
                // 네이버로 로그인한 온라인 상태일 경우
                return PreferenceUtil.getPreferences().getString("ixrorio.naver.virtualid", null);
            } else {
                // 오프라인 일 경우
                return HSPLoginService.getMemberIDPUserID();
            }
        } else {
            return HSPLoginService.getMemberIDPUserID();
        }
    }

    private HSPResHandler getLoginResHandler(final Activity activity, final boolean isManualLogin,
                                             final String hspOAuthProvider, final HSPLoginCB callback) {
        return new HSPUiResHandler() {
            @Override
            public void onReceive(Object sender, HSPResult result, byte[] data) {

                // Success handling order: record the provider, start the domain scheduler, check
                // the cached memberNo, upload the terms request, subscribe to push, call the
                // callback, notify after-login listeners, resend failed data, then close any auth
                // view. The memberNo-dependent steps come first because memberNo is known only
                // after login.
                if (result.isSuccess()) {
                    // Only the OAuth-provider login paths pass a provider name. The other
                    // overloads pass null, which leaves any earlier current-provider entry in
                    // place.
                    if (!TextUtils.isEmpty(hspOAuthProvider)) {
                        AppBundle.setBundle("app.bundle.current.login.oauthprovider", hspOAuthProvider);
                    }

                    Log.d(TAG, "login: isUsePush=" + mConfiguration.isUsePush());

                    DomainOptimizer.getInstance().startScheduler(mConfiguration.getLaunchingZone());

                    // if memberNo for cache is changed, truncated cache location.
                    HSPCacheManager.checkMemberNoCanged();
                    // terms of service request runs after login because memberNo is known only now
                    HSPTermsOfServiceUploader.executeDelayedRequest(null);

                    if (mConfiguration.isUsePush()) {
                        try {
                            // A push subscription failure is logged and swallowed, so it never
                            // turns a successful login into a reported failure.
                            HSPPushManager.getInstance().requestSubscription(mAppContext,
                                    mAppContext.getApplicationInfo().name);
                        } catch (Exception pe) {
                            Log.e(TAG, pe.toString(), pe);
                        }
                    }
                    // The game callback runs before the after-login listeners. Listener side
                    // effects are not visible yet when onLogin is called.
                    if (callback != null) {
                        callback.onLogin(result, LncInfoManager.isPlayable());
                    }

                    // notify login listeners
                    synchronized (mAfterLoginListenerSet) {
                        // Listeners are called on a copy, so a listener may add or remove itself
                        // during dispatch without a ConcurrentModificationException. The lock is
                        // still held while they run, so add or remove calls from another thread
                        // wait until dispatch ends.
                        Set<HSPAfterLoginListener> copySet = new LinkedHashSet<HSPAfterLoginListener>();
                        copySet.addAll(mAfterLoginListenerSet);

                        for (HSPAfterLoginListener listener : copySet) {
                            try {
                                // Each listener is wrapped separately, so one that throws does not
                                // stop the remaining listeners or the rest of the login handling.
                                listener.onAfterLogin();
                            } catch (Exception e) {
                                Log.e(TAG, e.toString(), e);
                            }
                        }
                    }

                    if (mConfiguration.isResendFailedData()) {
                        FailedDataCacheManager.reportCachedAchievementIDs();
                        FailedDataCacheManager.reportCachedRankingScores();
                    }

                    // The auth views are closed only for a manual login. Only the manual-login
                    // overload passes true here, and only if the current view is an auth view.
                    if (isManualLogin) {
                        if (InternalHSPUiUri.isAuthView(HSPUiLauncher.getInstance().getCurrentView())) {
                            HSPUiLauncher.getInstance().closeAllView();
                        }
                    }
                } else {
                    // On failure only the callback is notified. After-login listeners are not
                    // called, and the failed-data resend does not run.
                    if (callback != null) {
                        callback.onLogin(result, LncInfoManager.isPlayable());
                    }

                    // 로그인 실패 안정성 지표 보고
                    if (HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()) {
                        HSPBip.reportStabilityIndex("ERROR",
                                "LINEGAME_STABILITY_LOGIN_FAILED", Integer.toString(result.getCode()),
                                result.getDetail());
                    }

                    // 사용자가 로그인을 취소한 경우 트위터 계정을 로그아웃 처리한다
                    int resultCode = HSPUtil.convertLoginResultError(result).getCode();
                    // The converted result code 61449 is the case the comment above describes. In
                    // that case a Twitter logout is invoked by reflection.
                    if (resultCode == 61449) {
                        try {
                            // The Twitter module is looked up by name, so it need not be on the
                            // classpath. If it is missing, or the call fails, the exception is
                            // ignored and login failure handling goes on.
                            Class<?> clazz = Class.forName("com.obdano.hsp.auth.twitterlogin.HSPTwitter");
                            java.lang.reflect.Method twitterLogout = clazz.getDeclaredMethod("twitterLogout");
                            twitterLogout.invoke(null);
                        } catch (Exception ex2) {}
                    }
                }

                // The welcome-login flag is cleared on both success and failure. A following
                // login() call then goes through the full login flow instead of the welcome
                // shortcut.
                HSPLoginService.setWelcomeLogin(false);
            }
        };
    }

    private void beforeLogin() {
        HSPLoginService.cancelSuspend();

        // notify beforeLogin listeners
        synchronized (mBeforeLoginListenerSet) {
            Set<HSPBeforeLoginListener> copySet = new LinkedHashSet<HSPBeforeLoginListener>();
            copySet.addAll(mBeforeLoginListenerSet);

            for (HSPBeforeLoginListener listener : copySet) {
                try {
                    listener.onBeforeLogin();
                } catch (Exception e) {
                    Log.e(TAG, e.toString(), e);
                }
            }
        }
    }

    /**
     * 사용자 정보 갱신을 요청한다.
     * <p/>
     * SDK가 초기 상태가 아니면 자동 로그인을 다시 수행한다.
     *
     * @param activity 현재 어플리케이션의 실행중인 액티비티
     * @param callback 콜백
     * @throws IllegalArgumentException activity가 null일 경우
     */
    public void resume(Activity activity, HSPResumeCB callback) {
        Log.i(TAG, "resume(activity=" + activity + ")");
        Log.d(TAG, "HSPCore.getState() : " + getState());
        Log.d(TAG, "HSPInternalState.getCurrentState() : " + HSPInternalState.getCurrentState());

        String failLog = "";

        boolean doResume = false;

        // Twitter logins need both a non-INIT state and a memberNo of at least 1 before resume
        // re-runs login. All other login types need only a non-INIT state.
        if (loginType().getValue() == HSPLoginType.HSP_LOGIN_TYPE_TWITTER.getValue()) {//트윗 로그인일 경우 memberno가 1 이상인 경우에만 리줌 가능하도록 한다
            if (getState() != HSPState.HSP_STATE_INIT) {
                if (getMemberNo() >= 1) {
                    doResume = true;
                } else {
                    doResume = false;
                    failLog = "[In Twitter IDP Only] HSPCore.getInstance.resume() will not work because 'HSPCore.gerInstance.getMemberNo() < 1";
                }
            } else {
                doResume = false;
                failLog = "HSPCore.getInstance.resume() will not work because 'HSPCore.gerInstance.getState() == HSPState.HSP_STATE_INIT'";
            }
        } else {
            if (getState() != HSPState.HSP_STATE_INIT)
                doResume = true;
            else {
                doResume = false;
                failLog = "HSPCore.getInstance.resume() will not work because 'HSPCore.gerInstance.getState() == HSPState.HSP_STATE_INIT'";
            }
        }

        if (doResume) {
            // Resume is an automatic login: manualLoginUiNeedFlag is false, so no login UI is
            // opened for the user.
            login(activity, false, callback);
        } else {
            Log.d(TAG, failLog);
            // A refused resume reports code 61442 with the reason text in the result detail, plus
            // the current playable flag. No login request is sent.
            callback.onLogin(
                    HSPResult.getResult("LOGINSERVICE", 61442,
                            failLog), LncInfoManager.isPlayable());
        }
    }

    /**
     * 라인게임 SDK를 로그인 상태로 변경한다.
     * <p/>
     * 로그인에 성공하면 게임 서비스 서버에서 사용할 수 있는 Ticket 정보를 얻을 수 있다.
     *
     * @param activity              현재 어플리케이션의 실행중인 액티비티
     * @param manualLoginUiNeedFlag 로그인이 필요한 경우 로그인 인터페이스를 자동 오픈할 것인지에 대한 여부이다. true는
     *                              자동 오픈이며 false는 수동 오픈이다.
     * @param callback              로그인 결과를 받는 콜백.<br>
     *                              <b>로그인 결과는 LNC 제재에 따른 playable 여부가 같이 전송된다.<b/>
     * @throws IllegalArgumentException activity가 null일 경우
     */
    public void login(Activity activity, boolean manualLoginUiNeedFlag, HSPLoginCB callback) {
        Log.i(TAG, "login(activity=" + activity + ", manualLogin=" + manualLoginUiNeedFlag + ")");
        if (activity == null) {
            throw new IllegalArgumentException("activity is null");
        }

        // Shortcut when a welcome login has already happened: the flag is cleared and success is
        // reported at once. No profiling, no before-login listeners, no server request and no
        // after-login listeners run on this path.
        if (HSPLoginService.isWelcomeLogin()) {
            // 바로 로그인된 상태를 Welcome 페이지 로그인을 보냄
            Log.i(TAG, "Already Welcome Login... " + HSPInternalState.getCurrentState());
            HSPLoginService.setWelcomeLogin(false);

            callback.onLogin(HSPResult.getSuccessResult("LOGINSERVICE"), LncInfoManager.isPlayable());
            return;
        }

        ProfilingManager.clearProfileData();
        ProfilingManager.startTimeMeasure("Complete");

        beforeLogin();

        // ticket will be sent asynchronously. so it is not received immediately.
        HSPLoginService.login(activity, manualLoginUiNeedFlag,
                getLoginResHandler(activity, manualLoginUiNeedFlag, null, callback));
    }

    public void loginByGuest(Activity activity, HSPLoginCB callback) {
        Log.i(TAG, "loginByGuest(activity=" + activity + ")");
        login(activity, HSPOAuthProvider.GUEST, callback);
    }

    /**
     * 라인게임 SDK를 로그인 상태로 변경한다. 또한 HSPOAuthProvider을 지정하여 적절한 로그인을 실시한다.
     * <p/>
     * 로그인에 성공하면 게임 서비스 서버에서 사용할 수 있는 Ticket 정보를 얻을 수 있다.
     *
     * @param activity       현재 어플리케이션의 실행중인 액티비티
     * @param hspOAuthProvider 사용할 OAuth Provider
     * @param callback       로그인 결과를 받는 콜백.
     * @throws IllegalArgumentException activity가 null일 경우
     */
    public void login(Activity activity, HSPOAuthProvider hspOAuthProvider, HSPLoginCB callback) {
        Log.i(TAG, "login(activity=" + activity + ", hspOAuthProvider=" + hspOAuthProvider + ")");
        if (activity == null) {
            throw new IllegalArgumentException("activity is null");
        }

        // The provider preference is saved before the welcome-login shortcut, so it is updated
        // even when no server login follows. getMemberID reads this key to pick its source.
        PreferenceUtil.savePreference("login.oauthprovider", hspOAuthProvider.getName());

        if (HSPLoginService.isWelcomeLogin()) {
            // 바로 로그인된 상태를 Welcome 페이지 로그인을 보냄
            Log.i(TAG, "Already Welcome Login... " + HSPInternalState.getCurrentState());
            HSPLoginService.setWelcomeLogin(false);
            callback.onLogin(HSPResult.getSuccessResult("LOGINSERVICE"), LncInfoManager.isPlayable());
            return;
        }

        ProfilingManager.clearProfileData();
        ProfilingManager.startTimeMeasure("Complete");

        beforeLogin();

        // ticket will be sent asynchronously. so it is not received immediately.
        HSPResHandler resHandler =
                getLoginResHandler(activity, false, hspOAuthProvider.getName(), callback);
        HSPLoginService.login(activity, hspOAuthProvider.getName(), resHandler);
    }

    /**
     * Access Token을 사용하여 로그인 처리를 한다.
     *
     * @param activity              현재 어플리케이션의 실행중인 액티비티
     * @param authType              AuthType 중 한가지.
     * @param loginParams           accessToken 또는 code 값이 포함되어야 함.
     * @param callback              콜백
     * @throws IllegalArgumentException activity가 null일 경우
     * @throws IllegalArgumentException authType가 null, ""이거나 AuthTypes에 없는 경우
     * @throws IllegalArgumentException loginParams의 key가 LoginParams에 없는 경우
     */
    public void login(Activity activity, String authType, Map<String, String> loginParams, HSPLoginCB callback) {
        Log.i(TAG, "login(activity=" + activity + ", authType=" + authType + ", ACCESS_TOKEN)");
        if (activity == null) {
            throw new IllegalArgumentException("activity is null.");
        }

        // Validation order: activity, then a non-empty authType, then authType declared in
        // AuthTypes, then parameters present, then every key declared in LoginParams. The first
        // failing check throws IllegalArgumentException before any state changes.
        if (authType == null || authType.isEmpty()) {
            throw new IllegalArgumentException("authType is not exist.");
        }

        // public final class AuthTypes 에 authType 값이 선언되어있는지 확인
        if (!HSPUtil.containsStringInClass("com.ixrorio.hsp.auth.AuthTypes", authType)) {
            throw new IllegalArgumentException(authType +" is invalid authType. See com.ixrorio.hsp.auth.AuthTypes class.");
        }

        // At least one of "accessToken" or "code" must be present. A map holding only other keys
        // is rejected here, even if those keys are valid LoginParams names.
        if (loginParams == null || !loginParams.containsKey("accessToken") && !loginParams.containsKey("code")) {
            throw new IllegalArgumentException("accessToken and code is not exist.");
        }

        // public final class LoginParams 에 key 값이 선언되어있는지 확인
        for (Map.Entry<String, String> entry : loginParams.entrySet()) {
            String key = entry.getKey();
            if (!HSPUtil.containsStringInClass("com.ixrorio.hsp.auth.LoginParams", key)) {
                throw new IllegalArgumentException(key + " is invalid key type. See com.ixrorio.hsp.auth.LoginParams class.");
            }
        }

        // This path saves the provider with savePreferenceWithPackg, not the savePreference call
        // used by the HSPOAuthProvider overload. Unlike that overload, it has no welcome-login
        // shortcut.
        PreferenceUtil.savePreferenceWithPackg("login.oauthprovider", authType);

        ProfilingManager.clearProfileData();
        ProfilingManager.startTimeMeasure("Complete");

        beforeLogin();

        // login을 request
        HSPLoginService.login(activity, authType, loginParams, getLoginResHandler(activity, false, null, callback));
    }

    /**
     * The handler is stored without synchronization. Only the most recently set handler is kept.
     */
    public void setLoginProfileHandler(HSPSetLoginProfileCB callback) {
        mLoginProfileCB = callback;
    }

    public HSPSetLoginProfileCB getLoginProfileHandler() {
        return mLoginProfileCB;
    }

    /**
     * OAuth 데이터로 로그인 처리를 한다.
     *
     * @param activity              현재 어플리케이션의 실행중인 액티비티
     * @param oAuthProvider         OAuth Platform name. IDP 종류.
     * @param oAuthData             로그인 요청 정보를 담은 OAuthData 객체
     * @param callback              콜백
     * @throws IllegalArgumentException activity가 null일 경우
     */
    public void login(Activity activity, HSPOAuthProvider oAuthProvider, HSPOAuthData oAuthData, HSPLoginCB callback) {
        Log.i(TAG, "login(oAuthProvider=" + oAuthProvider + ", oAuthData=" + oAuthData);
        if (activity == null) {
            throw new IllegalArgumentException("activity is null");
        }

        // This overload starts the "Complete" measurement without clearing earlier profile data
        // first. It also has no welcome-login shortcut.
        ProfilingManager.startTimeMeasure("Complete");

        beforeLogin();

        // The public HSPOAuthData is converted to the internal OAuthData before it is handed to
        // the login service.
        OAuthData auth = OAuthData.convertOAuthData(oAuthData);

        HSPResHandler resHandler =
                getLoginResHandler(activity, false, oAuthProvider.getName(), callback);

        HSPLoginService.login(activity, oAuthProvider.getName(), auth, resHandler);
    }

    /**
     * 라인게임 SDK를 일시정지 상태로 변경한다.
     *
     * @param callback 일시정지 요청 결과를 받는 콜백.
     * @see #logout(HSPLogoutCB)
     */
    public void suspend(final HSPSuspendCB callback) {
        Log.i(TAG, "suspend()");

        HSPResHandler resHandler = new HSPUiResHandler() {
            @Override
            public void onReceive(Object sender, HSPResult result, byte[] data) {
                if (callback != null) {
                    callback.onSuspend(result);
                }
            }
        };

        HSPLoginService.requestSuspend(resHandler);
    }

    /**
     * 라인게임 SDK를 로그아웃한다.
     * <p/>
     * 현재 한게임으로 로그인되어 있으면 한게임 로그아웃 화면을 먼저 연다.
     *
     * @param callback 로그아웃 결과를 받는 콜백.
     * @see #suspend(HSPSuspendCB)
     */
    public void logout(HSPLogoutCB callback) {
        Log.i(TAG, "logout()");

        String currentOAuthProvider = "";
        if (AppBundle.containsKey("app.bundle.current.login.oauthprovider")) {
            currentOAuthProvider =
                    (String) AppBundle.getBundle("app.bundle.current.login.oauthprovider");
        }

        // A Ixrorio login (the provider name is compared case-insensitively) must go through its
        // logout view first. logoutInternal is then reached only through the view's callback in
        // openLogoutView.
        if (!TextUtils.isEmpty(currentOAuthProvider)
                && currentOAuthProvider.equalsIgnoreCase("ixrorio")) {
            openLogoutView("ixrorio", callback);
            return;
        }

        logoutInternal(callback);
    }

    /**
     * With isView false, the provider logout view is skipped and the SDK logout runs directly,
     * even for a Ixrorio login.
     */
    public void logout(boolean isView, HSPLogoutCB callback) {
        Log.i(TAG, "logout(" + isView + ")");
        if (isView) {
            logout(callback);
        } else {
            logoutInternal(callback);
        }
    }

    private void logoutInternal(final HSPLogoutCB callback) {
        Log.i(TAG, "logoutInternal()");
        final long memberNo = getMemberNo();

        HSPResHandler resHandler = new HSPUiResHandler() {
            @Override
            public void onReceive(Object sender, HSPResult result, byte[] data) {
                // Local state is cleared only on success: cache tables, preferences and the
                // current-provider bundle entry, then listeners, then push unsubscription. A
                // failed logout leaves all of it in place.
                if (result.isSuccess()) {
                    HSPCacheManager.truncateAllTables();
                    PreferenceUtil.clearPrefereces();
                    if (AppBundle.containsKey("app.bundle.current.login.oauthprovider")) {
                        AppBundle.removeBundle("app.bundle.current.login.oauthprovider");
                    }

                    synchronized (mAfterLogoutListenerSet) {
                        Set<HSPAfterLogoutListener> copySet = new LinkedHashSet<HSPAfterLogoutListener>();
                        copySet.addAll(mAfterLogoutListenerSet);

                        for (HSPAfterLogoutListener listener : copySet) {
                            try {
                                listener.onAfterLogout();
                            } catch (Exception e) {
                                Log.e(TAG, e.toString(), e);
                            }
                        }
                    }

                    if (mConfiguration.isUsePush()) {
                        try {
                            HSPPushManager.getInstance().requestUnsubscription(mAppContext, memberNo);
                        } catch (Exception e) {
                            Log.e(TAG, e.toString(), e);
                        }
                    }

                }

                // The callback runs for success and failure alike, after the local cleanup above
                // when the logout succeeded.
                if (callback != null) {
                    callback.onLogout(result);
                }
            }
        };

        // A pending suspend is cancelled and before-logout listeners run before the logout request
        // is sent. Listeners therefore still see the logged-in state.
        HSPLoginService.cancelSuspend();

        // notify beforeLogout listeners
        synchronized (mBeforeLogoutListenerSet) {
            Set<HSPBeforeLogoutListener> copySet = new LinkedHashSet<HSPBeforeLogoutListener>();
            copySet.addAll(mBeforeLogoutListenerSet);

            for (HSPBeforeLogoutListener listener : copySet) {
                try {
                    listener.onBeforeLogout();
                } catch (Exception e) {
                    Log.e(TAG, e.toString(), e);
                }
            }
        }

        HSPLoginService.logout(resHandler);
    }

    private void openLogoutView(String oAuthProvider, final HSPLogoutCB callback) {
        Log.d(TAG, "openLogoutView(" + oAuthProvider + ")");

        try {
            // The helper class name is built from the provider, for example "ixrorio" gives
            // com.obdano.hsp.auth.ixrorio.LogoutViewHelper. The class must have a no-arg
            // constructor and implement LogoutViewHelperBase.
            String className = "com.obdano.hsp.auth." + oAuthProvider + ".LogoutViewHelper";

            Class<?> clazz = Class.forName(className);
            LogoutViewHelperBase helper = (LogoutViewHelperBase) clazz.newInstance();

            java.lang.reflect.Method openLogoutView =
                    clazz.getDeclaredMethod("openLogoutView", Activity.class, HSPLogoutCB.class);
            openLogoutView.invoke(helper, getGameActivity(), new HSPLogoutCB() {
                @Override
                public void onLogout(HSPResult result) {
                    Log.d(TAG, "openIxrorioLogoutView.onLogout() : " + result.toString());

                    // Result code 16389 from the view stops the logout: that result goes to the
                    // callback and the SDK session is kept. Any other code goes on to the SDK
                    // logout.
                    if (result.getCode() != 16389) {
                        logoutInternal(callback);
                    } else {
                        if (callback != null)
                            callback.onLogout(result);
                    }
                }
            });
        } catch (ClassNotFoundException cnfe) {
            cnfe.printStackTrace();
            String className = "com.obdano.hsp.auth." + oAuthProvider + ".LogoutViewHelper";
            String errorMessage = "className(" + className + ") is not exist! : " + cnfe.getMessage();

            // A missing helper class is reported through the callback with code 4106. The SDK
            // logout does not run.
            Log.e(TAG, errorMessage);
            if (callback != null)
                callback.onLogout(HSPResult.getResult("LOGINSERVICE",
                        4106, errorMessage));
        } catch (Exception e) {
            e.printStackTrace();
            String errorMessage = "Exception from openIxrorioLogoutView() : " + e.getMessage();

            Log.e(TAG, errorMessage);
            // Any other reflection or invocation failure is reported with code -2130653182, and
            // the SDK logout does not run either.
            if (callback != null)
                callback.onLogout(HSPResult.getResult("LOGINSERVICE",
                        -2130653182, errorMessage));
        }
    }

    /**
     * 게임 계정을 초기화 한다. 성공하면 로컬의 캐시와 설정 데이터를 모두 삭제한다.
     *
     * @param callback respose callback
     */
    public synchronized void resetAccount(final HSPResetAccountCB callback) {
        Log.i(TAG, "resetAccount()");

        // Unsupported domains get code 4109 posted to the UI thread. The method returns without
        // running listeners or sending a request.
        if (HSPServiceDomain.HSPServiceDomainPermission.supportResetAccount() == false) {
            if (callback != null) {
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String resultDetail = "Unsupported service domain : " + HSPServiceDomain.getServiceDomain();
                        callback.onAccountReset(HSPResult.getResult("SERVICEDOMAIN", 4109, resultDetail));
                    }
                });
            }
            return;
        }

        final long memberNo = getMemberNo();
        // On success, the cache and preferences are wiped before after-reset listeners run.
        // Listeners therefore observe the cleared state.
        HSPResHandler resHandler = new HSPUiResHandler() {
            @Override
            public void onReceive(Object sender, HSPResult result, byte[] data) {
                if (result.isSuccess()) {
                    HSPCacheManager.truncateAllTables();
                    PreferenceUtil.clearPrefereces();
                    // notify afterResetAccount listeners
                    synchronized (mAfterResetAccountListenerSet) {
                        Set<HSPAfterResetAccountListener> copySet = new LinkedHashSet<HSPAfterResetAccountListener>();
                        copySet.addAll(mAfterResetAccountListenerSet);

                        for (HSPAfterResetAccountListener listener : copySet) {
                            try {
                                listener.onAfterResetAccount();
                            } catch (Exception e) {
                                Log.e(TAG, e.toString(), e);
                            }
                        }
                    }

                    if (mConfiguration.isUsePush()) {
                        try {
                            HSPPushManager.getInstance().requestUnsubscription(mAppContext, memberNo);
                        } catch (Exception e) {
                            Log.e(TAG, e.toString(), e);
                        }
                    }
                }

                if (callback != null) {
                    callback.onAccountReset(result);
                }
            }
        };

        // notify beforeResetAccount listeners
        synchronized (mBeforeResetAccountListenerSet) {
            Set<HSPBeforeResetAccountListener> copySet = new LinkedHashSet<HSPBeforeResetAccountListener>();
            copySet.addAll(mBeforeResetAccountListenerSet);

            for (HSPBeforeResetAccountListener listener : copySet) {
                try {
                    listener.onBeforeResetAccount();
                } catch (Exception e) {
                    Log.e(TAG, e.toString(), e);
                }
            }
        }

        HSPLoginService.resetAccount(resHandler);
    }

    /**
     * 사용자 계정을 탈퇴 처리한다.
     * 성공하면 로컬의 캐시와 설정 데이터를 모두 삭제한다.
     *
     * @param callback 호출 callback
     */
    public synchronized void withdrawAccount(final HSPWithdrawAccountCB callback) {
        Log.i(TAG, "WithdrawAccount()");

        // On the Toast domain with a LINE login, withdrawal is refused with code 4109. This result
        // is delivered on the calling thread, not posted to the UI thread.
        if (HSPServiceDomain.isObdaNo() && loginType().getValue() == HSPLoginType.HSP_LOGIN_TYPE_LINE.getValue()) {

            Log.i(TAG, "you can't use this api in line login of obdano");

            if(callback != null) {
                callback.onAccountWithdraw(
                        HSPResult.getResult(
                                "LINE", 4109,
                                "you can't use this api"));
            }
            return;
        }

        final long memberNo = getMemberNo();
        HSPResHandler resHandler = new HSPUiResHandler() {
            @Override
            public void onReceive(Object sender, HSPResult result, byte[] data) {
                // A successful withdrawal clears the cache, the preferences and the
                // current-provider entry before the listeners and push unsubscription.
                if (result.isSuccess()) {
                    HSPCacheManager.truncateAllTables();
                    PreferenceUtil.clearPrefereces();
                    if (AppBundle.containsKey("app.bundle.current.login.oauthprovider")) {
                        AppBundle.removeBundle("app.bundle.current.login.oauthprovider");
                    }

                    // notify afterWithdrawAccount listeners
                    synchronized (mAfterWithdrawAccountListenerSet) {
                        Set<HSPAfterWithdrawAccountListener> copySet = new LinkedHashSet<HSPAfterWithdrawAccountListener>();
                        copySet.addAll(mAfterWithdrawAccountListenerSet);

                        for (HSPAfterWithdrawAccountListener listener : copySet) {
                            try {
                                listener.onAfterWithdrawAccount();
                            } catch (Exception e) {
                                Log.e(TAG, e.toString(), e);
                            }
                        }
                    }

                    if (mConfiguration.isUsePush()) {
                        try {
                            HSPPushManager.getInstance().requestUnsubscription(mAppContext, memberNo);
                        } catch (Exception e) {
                            Log.e(TAG, e.toString(), e);
                        }
                    }
                }

                if (callback != null) {
                    callback.onAccountWithdraw(result);
                }
            }
        };

        // notify beforeWithdrawAccount listeners
        synchronized (mBeforeWithdrawAccountListenerSet) {
            Set<HSPBeforeWithdrawAccountListener> copySet = new LinkedHashSet<HSPBeforeWithdrawAccountListener>();
            copySet.addAll(mBeforeWithdrawAccountListenerSet);

            for (HSPBeforeWithdrawAccountListener listener : copySet) {
                try {
                    listener.onBeforeWithdrawAccount();
                } catch (Exception e) {
                    Log.e(TAG, e.toString(), e);
                }
            }
        }

        HSPLoginService.withdrawAccount(resHandler);
    }

    /**
     * 사용자 ID 매핑 기능을 제공한다.
     *
     * @param callback 매핑시 발생된 결과에 대한 이벤트 콜백이다.
     * @see #requestMappingToAccount(HSPMappingType, HSPRequestMappingToAccountCB)
     */
    public synchronized void requestMappingToAccount(HSPRequestMappingToAccountCB callback) {
        Log.i(TAG, "requestMappingToAccount()");
        requestMappingToAccount(HSPMappingType.ID, callback);
    }

    /**
     * 사용자 ID 매핑 기능을 제공한다.
     *
     * @param mappingType 매핑할 매핑타입이다.
     * @param callback    매핑시 발생된 결과에 대한 이벤트 콜백이다.
     */
    public synchronized void requestMappingToAccount(final HSPMappingType mappingType,
                                                     final HSPRequestMappingToAccountCB callback) {
        Log.i(TAG, "requestMappingToAccount() => " + mappingType);

        // Unsupported domains get code 4109 on the UI thread. Nothing is truncated and no
        // listeners run in that case.
        if (HSPServiceDomain.HSPServiceDomainPermission.supportMapping() == false) {
            if (callback != null) {
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String resultDetail = "Unsupported service domain : " + HSPServiceDomain.getServiceDomain();
                        callback.onIdpIDMap(HSPResult.getResult("SERVICEDOMAIN", 4109, resultDetail));
                    }
                });
            }
            return;
        }

        // reset cache data for notify cache
        HSPCacheManager.truncateAllTables();

        // The cache tables were truncated above before the request was sent. Even a failed or
        // refused mapping leaves the cache empty.
        HSPResHandler resHandler = new HSPUiResHandler() {
            @Override
            public void onReceive(Object sender, HSPResult result, byte[] data) {
                // After a successful mapping, the current provider becomes the mapping type's
                // name. The member info sync and the profile change notice follow the listeners.
                if (result.isSuccess()) {
                    AppBundle.setBundle("app.bundle.current.login.oauthprovider",
                            mappingType.getName());

                    // notify afterMappingToAccount listeners
                    synchronized (mAfterMappingToAccountListenerSet) {
                        Set<HSPAfterMappingToAccountListener> copySet = new LinkedHashSet<HSPAfterMappingToAccountListener>();
                        copySet.addAll(mAfterMappingToAccountListenerSet);

                        for (HSPAfterMappingToAccountListener listener : copySet) {
                            try {
                                listener.onAfterMappingToAccount();
                            } catch (Exception e) {
                                Log.e(TAG, e.toString(), e);
                            }
                        }
                    }

                    // null means no caller handler. The sync result is not reported to this
                    // method's callback.
                    sendNotifySyncMemberInfo(null);

                    Log.i(TAG, "requestMappingToAccount HSPMyProfile.notifyMyProfileAllPropertiesChange() called");
                    HSPMyProfile.notifyMyProfileAllPropertiesChange();
                }

                if (callback != null) {
                    callback.onIdpIDMap(result);
                }
            }
        };

        // notify beforeMappingToAccount listeners
        synchronized (mBeforeMappingToAccountListenerSet) {
            Set<HSPBeforeMappingToAccountListener> copySet = new LinkedHashSet<HSPBeforeMappingToAccountListener>();
            copySet.addAll(mBeforeMappingToAccountListenerSet);

            for (HSPBeforeMappingToAccountListener listener : copySet) {
                try {
                    listener.onBeforeMappingToAccount();
                } catch (Exception e) {
                    Log.e(TAG, e.toString(), e);
                }
            }
        }

        HSPLoginService.mappingToAccount(mappingType, resHandler);
    }

    /**
     * 사용자 ID 매핑 기능을 제공한다.
     *
     * @param mappingType 매핑할 매핑타입이다.
     * @param isReMapping 재매핑 요청 여부.
     * @param callback    매핑시 발생된 결과에 대한 이벤트 콜백이다.
     */
    public synchronized void requestMappingToAccount(final HSPMappingType mappingType,
                                                     boolean isReMapping,
                                                     final HSPReMappingAndMemberNoCB callback) {
        Log.i(TAG, "requestMappingToAccount() => " + mappingType);

        if (HSPServiceDomain.HSPServiceDomainPermission.supportRemapping() == false) {
            if (callback != null) {
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String resultDetail = "Unsupported service domain : " + HSPServiceDomain.getServiceDomain();
                        callback.onIdpIDMap(HSPResult.getResult("SERVICEDOMAIN", 4109, resultDetail), 0);
                    }
                });
            }
            return;
        }

        // reset cache data for notify cache
        HSPCacheManager.truncateAllTables();

        HSPResHandler resHandler = new HSPUiResHandler() {
            @Override
            public void onReceive(Object sender, HSPResult result, byte[] data) {
                if (result.isSuccess()) {
                    AppBundle.setBundle("app.bundle.current.login.oauthprovider",
                            mappingType.getName());

                    // notify afterMappingToAccount listeners
                    synchronized (mAfterMappingToAccountListenerSet) {
                        Set<HSPAfterMappingToAccountListener> copySet = new LinkedHashSet<HSPAfterMappingToAccountListener>();
                        copySet.addAll(mAfterMappingToAccountListenerSet);

                        for (HSPAfterMappingToAccountListener listener : copySet) {
                            try {
                                listener.onAfterMappingToAccount();
                            } catch (Exception e) {
                                Log.e(TAG, e.toString(), e);
                            }
                        }
                    }

                    sendNotifySyncMemberInfo(null);

                    Log.i(TAG, "requestMappingToAccount HSPMyProfile.notifyMyProfileAllPropertiesChange() called");
                    HSPMyProfile.notifyMyProfileAllPropertiesChange();
                }

                if (callback != null) {

                    // 이미 매핑된 계정일 경우
                    if (result.getCode() == 1310829) {
                        // A missing entry becomes the text "null", and parsing fails. memberNo
                        // then stays 0, the same value sent for every other result.
                        String memberno = String.valueOf(AppBundle.getBundle("ALREADY_MEMBERNO"));
                        long memberNo = 0;

                        try {
                            // A parse failure is ignored, so memberNo stays 0. For example, a
                            // bundle value of 12345 gives memberNo 12345, and "abc" gives 0.
                            memberNo = Long.parseLong(memberno);
                        } catch (Exception e) {
                        }

                        callback.onIdpIDMap(result, memberNo);

                        // The entry is removed only after the callback, so the callback is the
                        // only consumer of the stored memberNo.
                        AppBundle.removeBundle("ALREADY_MEMBERNO");
                    } else {
                        callback.onIdpIDMap(result, 0);
                    }
                }
            }
        };

        // notify beforeMappingToAccount listeners
        synchronized (mBeforeMappingToAccountListenerSet) {
            Set<HSPBeforeMappingToAccountListener> copySet = new LinkedHashSet<HSPBeforeMappingToAccountListener>();
            copySet.addAll(mBeforeMappingToAccountListenerSet);

            for (HSPBeforeMappingToAccountListener listener : copySet) {
                try {
                    listener.onBeforeMappingToAccount();
                } catch (Exception e) {
                    Log.e(TAG, e.toString(), e);
                }
            }
        }

        // The service takes the remap flag as "Y" or "N", not as a boolean.
        String reMapping = "N";
        if (isReMapping) reMapping = "Y";
        HSPLoginService.mappingToAccount(mappingType, reMapping, resHandler);

    }

    /**
     * 사용자 ID 매핑 기능을 제공한다.
     *
     * @param authType    매핑할 매핑타입이다.
     * @param isReMapping 재매핑 요청 여부.
     * @param accessToken 매핑 요청에 사용할 로그인 파라미터.
     * @param callback    매핑시 발생된 결과에 대한 이벤트 콜백이다.
     */
    public synchronized void requestMappingToAccount(final String authType,
                                                     boolean isReMapping,
                                                     Map<String, String> accessToken,
                                                     final HSPReMappingAndMemberNoCB callback) {
        Log.i(TAG, "requestMappingToAccount() => " + authType);

        if (HSPServiceDomain.HSPServiceDomainPermission.supportRemapping() == false) {
            if (callback != null) {
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String resultDetail = "Unsupported service domain : " + HSPServiceDomain.getServiceDomain();
                        callback.onIdpIDMap(HSPResult.getResult("SERVICEDOMAIN", 4109, resultDetail), 0);
                    }
                });
            }
            return;
        }

        // reset cache data for notify cache
        HSPCacheManager.truncateAllTables();

        HSPResHandler resHandler = new HSPUiResHandler() {
            @Override
            public void onReceive(Object sender, HSPResult result, byte[] data) {
                if (result.isSuccess()) {
                    AppBundle.setBundle("app.bundle.current.login.oauthprovider", authType);

                    // notify afterMappingToAccount listeners
                    synchronized (mAfterMappingToAccountListenerSet) {
                        Set<HSPAfterMappingToAccountListener> copySet = new LinkedHashSet<HSPAfterMappingToAccountListener>();
                        copySet.addAll(mAfterMappingToAccountListenerSet);

                        for (HSPAfterMappingToAccountListener listener : copySet) {
                            try {
                                listener.onAfterMappingToAccount();
                            } catch (Exception e) {
                                Log.e(TAG, e.toString(), e);
                            }
                        }
                    }

                    sendNotifySyncMemberInfo(null);

                    Log.i(TAG, "requestMappingToAccount HSPMyProfile.notifyMyProfileAllPropertiesChange() called");
                    HSPMyProfile.notifyMyProfileAllPropertiesChange();
                }

                if (callback != null) {
                    // 이미 매핑된 계정일 경우
                    if (result.getCode() == 1310829) {
                        String memberno = String.valueOf(AppBundle.getBundle("ALREADY_MEMBERNO"));
                        long memberNo = 0;

                        try {
                            memberNo = Long.parseLong(memberno);
                        } catch (Exception e) {
                        }

                        callback.onIdpIDMap(result, memberNo);
                        AppBundle.removeBundle("ALREADY_MEMBERNO");
                    } else {
                        callback.onIdpIDMap(result, 0);
                    }
                }
            }
        };

        // notify beforeMappingToAccount listeners
        synchronized (mBeforeMappingToAccountListenerSet) {
            Set<HSPBeforeMappingToAccountListener> copySet = new LinkedHashSet<HSPBeforeMappingToAccountListener>();
            copySet.addAll(mBeforeMappingToAccountListenerSet);

            for (HSPBeforeMappingToAccountListener listener : copySet) {
                try {
                    listener.onBeforeMappingToAccount();
                } catch (Exception e) {
                    Log.e(TAG, e.toString(), e);
                }
            }
        }

        // This overload passes the boolean remap flag directly. It also passes a login URL built
        // from authType and the token map, where the other overload passes a mapping type.
        HSPLoginService.mappingToAccount(authType, isReMapping, StringUtil.getToastLoginUrl(authType, accessToken, false), resHandler);
    }

    /**
     * 게스트 계정의 MemberNo 변경을 요청한다.
     *
     * @param callback 콜백
     */
    public synchronized void requestChangeGuestMemberNo(final HSPRequestChangeGuestMemberNoCB callback) {
        Log.i(TAG, "requestChangeGuestMemberNo()");

        // Unsupported domains get code 4109 on the UI thread. The change request is not sent.
        if (HSPServiceDomain.HSPServiceDomainPermission.supportChangeGuestMemberNo() == false) {
            if (callback != null) {
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String resultDetail = "Unsupported service domain : " + HSPServiceDomain.getServiceDomain();
                        callback.onChangeGuestMemberNo(HSPResult.getResult("SERVICEDOMAIN", 4109, resultDetail));
                    }
                });
            }
            return;
        }

        HSPResHandler resHandler = new HSPUiResHandler() {
            @Override
            public void onReceive(Object sender, HSPResult result, byte[] data) {
                Log.d(TAG, "requestChangeGuestMemberNo HSPResHandler.onReceive() called");
                if (callback != null) {
                    callback.onChangeGuestMemberNo(result);
                }
            }
        };

        HSPLoginService.changeGuestMemberNo(resHandler);
    }

    /**
     * 서버의 현재 시간을 request 요청한다.
     *
     * @param callback respose callback
     */
    public void requestServerUTC(final HSPRequestServerUTCCB callback) {
        Log.i(TAG, "requestServerUTC");
        HSPResHandler resHandler = new HSPUiResHandler() {
            @Override
            public void onReceive(Object sender, final HSPResult result, byte[] data) {

                if (callback != null) {
                    if (result.isSuccess()) {

                        // ANSWER setting
                        AnsGetServerGMTTime ansGetServerGMTTime = new AnsGetServerGMTTime();
                        MashupMessageUtil.load(ansGetServerGMTTime, data);
                        // A transport success can still carry a non-zero header status. In that
                        // case serverTime is null and the result is a MASHUP result for that
                        // status.
                        if (ansGetServerGMTTime.header.status == 0) {
                            callback.onServerUTCReceive(CalendarUtil.convertString14ToDate(ansGetServerGMTTime.serverGMTTime), result);
                        } else {
                            callback.onServerUTCReceive(null, HSPResult.getResult(
                                    "MASHUP", ansGetServerGMTTime.header.status));
                        }

                    } else {
                        // Transport failures pass the original result through with a null time.
                        callback.onServerUTCReceive(null, result);
                    }
                }
            }
        };

        // REQUEST setting
        ReqGetServerGMTTime reqGetServerGMTTime = new ReqGetServerGMTTime();
        MashupMessageUtil.makeHeader(reqGetServerGMTTime.header);
        MashupMessageUtil.request(reqGetServerGMTTime, resHandler);
    }

    /**
     * SDK 로그인을 하기 전에 발생하는 이벤트를 전달하는 인터페이스를 등록한다.<br>
     *
     * @param listener 사용자가 구현할 콜백 인터페이스
     */
    public void addBeforeLoginListener(HSPBeforeLoginListener listener) {
        Log.i(TAG, "addBeforeLoginListener()");
        // null is ignored with a warning. Adding the same listener twice keeps one entry, and
        // removing an unregistered one has no effect.
        if (listener == null) {
            Log.w(TAG, "listener is null");
            return;
        }
        synchronized (mBeforeLoginListenerSet) {
            mBeforeLoginListenerSet.add(listener);
        }
    }

    /**
     * 등록된 콜백인터페이스를 해제한다.
     *
     * @param listener 해제할 콜백인터페이스
     */
    public void removeBeforeLoginListener(HSPBeforeLoginListener listener) {
        Log.i(TAG, "removeBeforeLoginListener()");
        if (listener == null) {
            Log.w(TAG, "listener is null");
            return;
        }
        synchronized (mBeforeLoginListenerSet) {
            mBeforeLoginListenerSet.remove(listener);
        }
    }

    /**
     * SDK 로그인이 성공한 후에 발생하는 이벤트를 전달하는 인터페이스를 등록한다.<br>
     *
     * @param listener 사용자가 구현할 콜백 인터페이스
     */
    public void addAfterLoginListener(HSPAfterLoginListener listener) {
        Log.i(TAG, "addAfterLoginListener()");
        if (listener == null) {
            Log.w(TAG, "listener is null");
            return;
        }
        synchronized (mAfterLoginListenerSet) {
            mAfterLoginListenerSet.add(listener);
        }
    }

    /**
     * 등록된 콜백인터페이스를 해제한다.
     *
     * @param listener 해제할 콜백인터페이스
     */
    public void removeAfterLoginListener(HSPAfterLoginListener listener) {
        Log.i(TAG, "removeAfterLoginListener()");
        if (listener == null) {
            Log.w(TAG, "listener is null");
            return;
        }
        synchronized (mAfterLoginListenerSet) {
            mAfterLoginListenerSet.remove(listener);
        }
    }

    /**
     * SDK 로그아웃을 하기 전에 발생하는 이벤트를 전달하는 인터페이스를 등록한다.<br>
     *
     * @param listener 사용자가 구현할 콜백 인터페이스
     */
    public void addBeforeLogoutListener(HSPBeforeLogoutListener listener) {
        Log.i(TAG, "addBeforeLogoutListener()");
        if (listener == null) {
            Log.w(TAG, "listener is null");
            return;
        }
        synchronized (mBeforeLogoutListenerSet) {
            mBeforeLogoutListenerSet.add(listener);
        }
    }

    /**
     * 등록된 콜백인터페이스를 해제한다.
     *
     * @param listener 해제할 콜백인터페이스
     */
    public void removeBeforeLogoutListener(HSPBeforeLogoutListener listener) {
        Log.i(TAG, "removeBeforeLogoutListener()");
        if (listener == null) {
            Log.w(TAG, "listener is null");
            return;
        }
        synchronized (mBeforeLogoutListenerSet) {
            mBeforeLogoutListenerSet.remove(listener);
        }
    }

    /**
     * SDK 로그아웃이 성공한 후에 발생하는 이벤트를 전달하는 인터페이스를 등록한다.<br>
     *
     * @param listener 사용자가 구현할 콜백 인터페이스
     */
    public void addAfterLogoutListener(HSPAfterLogoutListener listener) {
        Log.i(TAG, "addAfterLogoutListener()");
        if (listener == null) {
            Log.w(TAG, "listener is null");
            return;
        }
        synchronized (mAfterLogoutListenerSet) {
            mAfterLogoutListenerSet.add(listener);
        }
    }

    /**
     * 등록된 콜백인터페이스를 해제한다.
     *
     * @param listener 해제할 콜백인터페이스
     */
    public void removeAfterLogoutListener(HSPAfterLogoutListener listener) {
        Log.i(TAG, "removeAfterLogoutListener()");
        if (listener == null) {
            Log.w(TAG, "listener is null");
            return;
        }
        synchronized (mAfterLogoutListenerSet) {
            mAfterLogoutListenerSet.remove(listener);
        }
    }

    /**
     * SDK resetAccount API 호출을 하기 전에 발생하는 이벤트를 전달하는 인터페이스를 등록한다.<br>
     *
     * @param listener 사용자가 구현할 콜백 인터페이스
     */
    public void addBeforeResetAccountListener(HSPBeforeResetAccountListener listener) {
        Log.i(TAG, "addBeforeResetAccountListener()");
        if (listener == null) {
            Log.w(TAG, "listener is null");
            return;
        }
        synchronized (mBeforeResetAccountListenerSet) {
            mBeforeResetAccountListenerSet.add(listener);
        }
    }

    /**
     * 등록된 콜백인터페이스를 해제한다.
     *
     * @param listener 해제할 콜백인터페이스
     */
    public void removeBeforeResetAccountListener(HSPBeforeResetAccountListener listener) {
        Log.i(TAG, "removeBeforeResetAccountListener()");
        if (listener == null) {
            Log.w(TAG, "listener is null");
            return;
        }
        synchronized (mBeforeResetAccountListenerSet) {
            mBeforeResetAccountListenerSet.remove(listener);
        }
    }

    /**
     * SDK resetAccount API 호출을 성공한 후에 발생하는 이벤트를 전달하는 인터페이스를 등록한다.<br>
     *
     * @param listener 사용자가 구현할 콜백 인터페이스
     */
    public void addAfterResetAccountListener(HSPAfterResetAccountListener listener) {
        Log.i(TAG, "addAfterResetAccountListener()");
        if (listener == null) {
            Log.w(TAG, "listener is null");
            return;
        }
        synchronized (mAfterResetAccountListenerSet) {
            mAfterResetAccountListenerSet.add(listener);
        }
    }

    /**
     * 등록된 콜백인터페이스를 해제한다.
     *
     * @param listener 해제할 콜백인터페이스
     */
    public void removeAfterResetAccountListener(HSPAfterResetAccountListener listener) {
        Log.i(TAG, "removeAfterResetAccountListener()");
        if (listener == null) {
            Log.w(TAG, "listener is null");
            return;
        }
        synchronized (mAfterResetAccountListenerSet) {
            mAfterResetAccountListenerSet.remove(listener);
        }
    }

    /**
     * SDK withdrawAccount API 호출을 하기 전에 발생하는 이벤트를 전달하는 인터페이스를 등록한다.<br>
     *
     * @param listener 사용자가 구현할 콜백 인터페이스
     */
    public void addBeforeWithdrawAccountListener(HSPBeforeWithdrawAccountListener listener) {
        Log.i(TAG, "addBeforeWithdrawAccountListener()");
        if (listener == null) {
            Log.w(TAG, "listener is null");
            return;
        }
        synchronized (mBeforeWithdrawAccountListenerSet) {
            mBeforeWithdrawAccountListenerSet.add(listener);
        }
    }

    /**
     * 등록된 콜백인터페이스를 해제한다.
     *
     * @param listener 해제할 콜백인터페이스
     */
    public void removeBeforeWithdrawAccountListener(HSPBeforeWithdrawAccountListener listener) {
        Log.i(TAG, "removeBeforeWithdrawAccountListener()");
        if (listener == null) {
            Log.w(TAG, "listener is null");
            return;
        }
        synchronized (mBeforeWithdrawAccountListenerSet) {
            mBeforeWithdrawAccountListenerSet.remove(listener);
        }
    }

    /**
     * SDK withdrawAccount API 호출을 성공한 후에 발생하는 이벤트를 전달하는 인터페이스를 등록한다.<br>
     *
     * @param listener 사용자가 구현할 콜백 인터페이스
     */
    public void addAfterWithdrawAccountListener(HSPAfterWithdrawAccountListener listener) {
        Log.i(TAG, "addAfterWithdrawAccountListener()");
        if (listener == null) {
            Log.w(TAG, "listener is null");
            return;
        }
        synchronized (mAfterWithdrawAccountListenerSet) {
            mAfterWithdrawAccountListenerSet.add(listener);
        }
    }

    /**
     * 등록된 콜백인터페이스를 해제한다.
     *
     * @param listener 해제할 콜백인터페이스
     */
    public void removeAfterWithdrawAccountListener(HSPAfterWithdrawAccountListener listener) {
        Log.i(TAG, "removeAfterWithdrawAccountListener()");
        if (listener == null) {
            Log.w(TAG, "listener is null");
            return;
        }
        synchronized (mAfterWithdrawAccountListenerSet) {
            mAfterWithdrawAccountListenerSet.remove(listener);
        }
    }

    /**
     * SDK mappingToAccount API 호출을 하기 전에 발생하는 이벤트를 전달하는 인터페이스를 등록한다.<br>
     *
     * @param listener 사용자가 구현할 콜백 인터페이스
     */
    public void addBeforeMappingToAccountListener(HSPBeforeMappingToAccountListener listener) {
        Log.i(TAG, "addBeforeMappingToAccountListener()");
        if (listener == null) {
            Log.w(TAG, "listener is null");
            return;
        }
        synchronized (mBeforeMappingToAccountListenerSet) {
            mBeforeMappingToAccountListenerSet.add(listener);
        }
    }

    /**
     * 등록된 콜백인터페이스를 해제한다.
     *
     * @param listener 해제할 콜백인터페이스
     */
    public void removeBeforeMappingToAccountListener(HSPBeforeMappingToAccountListener listener) {
        Log.i(TAG, "removeBeforeMappingToAccountListener()");
        if (listener == null) {
            Log.w(TAG, "listener is null");
            return;
        }
        synchronized (mBeforeMappingToAccountListenerSet) {
            mBeforeMappingToAccountListenerSet.remove(listener);
        }
    }

    /**
     * SDK mappingToAccount API 호출을 성공한 후에 발생하는 이벤트를 전달하는 인터페이스를 등록한다.<br>
     *
     * @param listener 사용자가 구현할 콜백 인터페이스
     */
    public void addAfterMappingToAccountListener(HSPAfterMappingToAccountListener listener) {
        Log.i(TAG, "addAfterMappingToAccountListener()");
        if (listener == null) {
            Log.w(TAG, "listener is null");
            return;
        }
        synchronized (mAfterMappingToAccountListenerSet) {
            mAfterMappingToAccountListenerSet.add(listener);
        }
    }

    /**
     * 등록된 콜백인터페이스를 해제한다.
     *
     * @param listener 해제할 콜백인터페이스
     */
    public void removeAfterMappingToAccountListener(HSPAfterMappingToAccountListener listener) {
        Log.i(TAG, "removeAfterMappingToAccountListener()");
        if (listener == null) {
            Log.w(TAG, "listener is null");
            return;
        }
        synchronized (mAfterMappingToAccountListenerSet) {
            mAfterMappingToAccountListenerSet.remove(listener);
        }
    }

    /**
     * 게스트 로그인으로 로그인 중인지 확인한다.
     *
     * @return 게스트 로그인 중
     */
    public boolean isGuestLogin() {

        boolean result = false;

        Log.w(TAG, "loginType:"+ loginType().getValue());
        // Guest detection applies only to the SG, Toast and Kakao domains. Every other domain
        // returns false without checking the login type.
        if (HSPServiceDomain.isGlobalGameSG() ||
            HSPServiceDomain.isObdaNo() ||
            HSPServiceDomain.isKakaoGame()) {
            result = loginType().getValue() == HSPLoginType.HSP_LOGIN_TYPE_GUEST.getValue();
        }

        return result;
    }

    /**
     * 로그인한 타입을 return 한다.
     *
     * @return 로그인한 타입을 return 한다.
     */
    public HSPLoginType loginType() {
        // The ID type is interpreted per domain. The same string can mean different types, or
        // none, depending on the active domain.
        if (HSPServiceDomain.isGlobalGameSG()) {
            String type = HSPSilosService.getMemberIDType();
            if ("own".equals(type))
                return HSPLoginType.HSP_LOGIN_TYPE_GSQAURE;
            else if ("facebook".equals(type))
                return HSPLoginType.HSP_LOGIN_TYPE_FACEBOOK;

            // On SG, an empty type means a guest login. Any other string except "own" and
            // "facebook" is UNKNOWN.
            if (StringUtil.isEmpty(type))
                return HSPLoginType.HSP_LOGIN_TYPE_GUEST;
            else
                return HSPLoginType.HSP_LOGIN_TYPE_UNKNOWN;
        } else if (HSPServiceDomain.isGlobalGameCN() && HSPServiceDomain.isIdpLogin("facebook")) {
            return HSPSilosService.getLoginType();
        } else if (HSPServiceDomain.isObdaNo()) {
            // Strings are matched exactly and case-sensitively. An unlisted or differently cased
            // string maps to UNKNOWN.
            String type = HSPSilosService.getMemberIDType();

            if ("google".equals(type))
                return HSPLoginType.HSP_LOGIN_TYPE_GOOGLE;
            else if ("facebook".equals(type))
                return HSPLoginType.HSP_LOGIN_TYPE_FACEBOOK;
            else if ("kakao_v2".equals(type))
                return HSPLoginType.HSP_LOGIN_TYPE_KAKAO2;
            else if ("neid".equals(type))
                return HSPLoginType.HSP_LOGIN_TYPE_PAYCO;
            else if ("naver".equals(type))
                return HSPLoginType.HSP_LOGIN_TYPE_NAVER;
            else if ("linegame".equals(type))
                return HSPLoginType.HSP_LOGIN_TYPE_LINE;
            else if ("line_v2".equals(type))
                return HSPLoginType.HSP_LOGIN_TYPE_LINE2;
            else if ("ixrorio".equals(type))
                return HSPLoginType.HSP_LOGIN_TYPE_IXRORIO;
            else if ("hangamejp".equals(type))
                return HSPLoginType.HSP_LOGIN_TYPE_HANGAMEJP;
            else if ("hangamejp_email".equals(type))
                return HSPLoginType.HSP_LOGIN_TYPE_HANGAMEJP_EMAIL;
            else if ("comicojp".equals(type))
                return HSPLoginType.HSP_LOGIN_TYPE_COMICOJP;
            else if ("twitter".equals(type))
                return HSPLoginType.HSP_LOGIN_TYPE_TWITTER;
            else if ("weixin".equals(type))
                return HSPLoginType.HSP_LOGIN_TYPE_WEIXIN;
            else if ("weibo".equals(type))
                return HSPLoginType.HSP_LOGIN_TYPE_WEIBO;
            else if ("360".equals(type))
                return HSPLoginType.HSP_LOGIN_TYPE_360;
            else if ("baidu".equals(type))
                return HSPLoginType.HSP_LOGIN_TYPE_BAIDU;
            else if ("xiaomi".equals(type))
                return HSPLoginType.HSP_LOGIN_TYPE_XIAOMI;
            else if ("uc".equals(type))
                return HSPLoginType.HSP_LOGIN_TYPE_UC;
            else if ("wan37".equals(type))
                return HSPLoginType.HSP_LOGIN_TYPE_37;
            else if ("bilibili".equals(type))
                return HSPLoginType.HSP_LOGIN_TYPE_BILIBILI;
            else if ("flyme".equals(type))
                return HSPLoginType.HSP_LOGIN_TYPE_FLYME;
            else if ("huawei".equals(type))
                return HSPLoginType.HSP_LOGIN_TYPE_HUAWEI;
            else if ("oppo".equals(type))
                return HSPLoginType.HSP_LOGIN_TYPE_OPPO;
            else if ("lenovo".equals(type))
                return HSPLoginType.HSP_LOGIN_TYPE_LENOVO;
            else if ("anzhi".equals(type))
                return HSPLoginType.HSP_LOGIN_TYPE_ANZHI;
            else if ("wandou".equals(type))
                return HSPLoginType.HSP_LOGIN_TYPE_WANDOU;
            else if ("dangle".equals(type))
                return HSPLoginType.HSP_LOGIN_TYPE_DANGLE;
            else if ("vivo".equals(type))
                return HSPLoginType.HSP_LOGIN_TYPE_VIVO;
            else if ("acfun".equals(type))
                return HSPLoginType.HSP_LOGIN_TYPE_ACFUN;
            else if ("otaku".equals(type))
                return HSPLoginType.HSP_LOGIN_TYPE_OTAKU;
            else if ("otakuchannel".equals(type)) {
                return HSPLoginType.HSP_LOGIN_TYPE_OTAKU_CHANNEL;
            } else if ("xindong".equals(type)) {
                return HSPLoginType.HSP_LOGIN_TYPE_XINDONG;
            } else if("".equalsIgnoreCase(type))
                return HSPLoginType.HSP_LOGIN_TYPE_GUEST;
            else
                return HSPLoginType.HSP_LOGIN_TYPE_UNKNOWN;
        } else if (HSPServiceDomain.isKakaoGame()) {
            // Kakao reads the OAuth provider, not the member ID type. "kakao" is the only named
            // mapping.
            String type = HSPSilosService.getMemberOAuthProvider();

            if ("kakao".equals(type))
                return HSPLoginType.HSP_LOGIN_TYPE_KAKAO;
            else if("".equalsIgnoreCase(type))
                return HSPLoginType.HSP_LOGIN_TYPE_GUEST;
            else
                return HSPLoginType.HSP_LOGIN_TYPE_UNKNOWN;
        }

        // Domains not handled above log an error and report UNKNOWN.
        Log.e(TAG, "Unsupported service domain : " + HSPServiceDomain.getServiceDomain());
        return HSPLoginType.HSP_LOGIN_TYPE_UNKNOWN;
    }

    /**
     * SNS 로그인시 발급된 OAuth Access Token을 반환한다.
     *
     * @return OAuth Access Token 값
     */
    public String getOAuthAccessToken() {
        return HSPSilosService.getOAuthAccessToken();
    }

    private void sendNotifySyncMemberInfo(final HSPResHandler resHandler) {
        Log.d(TAG, "sendNotifySyncMemberInfo()");
        final HSPResHandler realResHandler = new HSPResHandler() {

            @Override
            public void onReceive(Object sender, HSPResult result, byte[] data) {
                // Only a transport code of 0 is parsed and forwarded. Any other result is dropped
                // without reaching resHandler.
                if (result.getCode() == 0) {
                    // ANSWER parsing
                    AnsNotifySyncMemberInfo ansNotifySyncMemberInfo = new AnsNotifySyncMemberInfo();

                    MashupMessageUtil.load(ansNotifySyncMemberInfo, data);

                    // The forwarded result replaces the transport result with the answer header
                    // status.
                    result =
                            HSPResult.getResult("MASHUP",
                                    ansNotifySyncMemberInfo.header.status);

                    HandlerDelegator.delegateEventHolder(resHandler, null, result);
                }
            }
        };

        // REQUEST setting
        ReqNotifySyncMemberInfo reqNotifySyncMemberInfo = new ReqNotifySyncMemberInfo();
        MashupMessageUtil.makeHeader(reqNotifySyncMemberInfo.header);
        // memberNo is read when the request is built, which for the mapping callers is after the
        // mapping succeeded.
        reqNotifySyncMemberInfo.memberNo = getMemberNo();

        MashupMessageUtil.request(reqNotifySyncMemberInfo, realResHandler);
    }

    @Override
    public String toString() {
        return "HSPCore [HSPVersion=" + HSPUtil.getHSPVersion() + ", State=" + getState() + ", Ticket="
                + getTicket() + ", MemberNo=" + getMemberNo() + ", GameNo=" + mGameNo + ", GameID="
                + mGameID + ", GameVersion=" + mGameVersion + "]";
    }

    Context getAppContext() {
        return mAppContext;
    }

    /**
     * TOAST and TENCENT are never returned by loginType() in this class. Comparisons here go
     * through getValue, so every constant needs a distinct value.
     */
    public enum HSPLoginType {
        HSP_LOGIN_TYPE_UNKNOWN((byte) 1),   // 기타 로그인
        HSP_LOGIN_TYPE_GUEST((byte) 2),     // 게스트
        HSP_LOGIN_TYPE_GSQAURE((byte) 3),   // G-Sqaure
        HSP_LOGIN_TYPE_FACEBOOK((byte) 4),  // F/B
        HSP_LOGIN_TYPE_KAKAO((byte) 5),     // KaKao
        HSP_LOGIN_TYPE_TOAST((byte) 6),     // TOAST 국내회원
        HSP_LOGIN_TYPE_GOOGLE((byte) 7),    // G+
        HSP_LOGIN_TYPE_NAVER((byte) 8),     // NAVER
        HSP_LOGIN_TYPE_LINE((byte) 9),      // LINE
        HSP_LOGIN_TYPE_IXRORIO((byte) 10),   // TOAST 한게임 회원
        HSP_LOGIN_TYPE_PAYCO((byte) 11),     // PAYCO

        HSP_LOGIN_TYPE_UC((byte) 12),        // UC
        HSP_LOGIN_TYPE_BAIDU((byte) 13),     // BAIDU
        HSP_LOGIN_TYPE_360((byte) 14),       // 360
        HSP_LOGIN_TYPE_XIAOMI((byte) 15),    // XIAOMI
        HSP_LOGIN_TYPE_TENCENT((byte) 16),   // TENCENT QQ
        HSP_LOGIN_TYPE_37((byte) 17),        // 37
        HSP_LOGIN_TYPE_BILIBILI((byte) 18),  // BILIBILI
        HSP_LOGIN_TYPE_FLYME((byte) 19),
        HSP_LOGIN_TYPE_HUAWEI((byte) 20),
        HSP_LOGIN_TYPE_OPPO((byte) 21),
        HSP_LOGIN_TYPE_LENOVO((byte) 22),
        HSP_LOGIN_TYPE_ANZHI((byte) 23),
        HSP_LOGIN_TYPE_WANDOU((byte) 24),
        HSP_LOGIN_TYPE_DANGLE((byte) 25),
        HSP_LOGIN_TYPE_VIVO((byte) 26),
        HSP_LOGIN_TYPE_OTAKU((byte) 27),
        HSP_LOGIN_TYPE_OTAKU_CHANNEL((byte) 28),
        HSP_LOGIN_TYPE_KAKAO2((byte) 29),    // KaKao v2
        HSP_LOGIN_TYPE_WEIXIN((byte) 30),    // weixin
        HSP_LOGIN_TYPE_TWITTER((byte) 31),   // twitter
        HSP_LOGIN_TYPE_WEIBO((byte) 32),     // weibo
        HSP_LOGIN_TYPE_COMICOJP((byte) 33),  // comico jp
        HSP_LOGIN_TYPE_HANGAMEJP((byte) 34),  // ixrorio jp
        HSP_LOGIN_TYPE_HANGAMEJP_EMAIL((byte) 35),  //ixrorioJP_email
        HSP_LOGIN_TYPE_XINDONG((byte) 36),  // xindong
        HSP_LOGIN_TYPE_LINE2((byte) 37),  // LINE v2
        HSP_LOGIN_TYPE_ACFUN((byte) 38);    // acfun

        private byte value;

        /**
         * Login types are compared by these byte values, for example LINE is 9 and GUEST is 2. The
         * enum constants themselves are not compared directly.
         */
        byte getValue() {
            return value;
        }

        HSPLoginType(byte value) {
            this.value = value;
        }
    }

    public Activity getGameActivity() {
        return mGameActivity;
    }

    /**
     * SDK 로그인 결과를 callback 호출해주는 interface 이다.
     */
    public interface HSPLoginCB {
        /**
         * 라인게임 SDK에서 로그인 처리가 끝난 후 발생하는 이벤트를 처리받는 콜백 인터페이스 메소드.
         *
         * @param result   사용자의 인증에 대한 성공 여부가 있다.
         * @param playable 플레이 가능 여부
         */
        void onLogin(HSPResult result, boolean playable);
    }

    /**
     * resume 결과를 callback 호출해주는 interface 이다.
     *
     */
    public interface HSPResumeCB extends HSPLoginCB {

    }

    /**
     * SDK 로그아웃 결과를 callback 호출해주는 interface 이다.
     *
     */
    public interface HSPLogoutCB {
        /**
         * 라인게임 SDK에서 로그아웃 처리가 끝난 후 발생하는 이벤트를 처리받는 콜백 인터페이스 메소드.
         *
         * @param result  결과 정보를 받는다.
         */
        void onLogout(HSPResult result);
    }

    /**
     * SDK suspend 결과를 callback 호출해주는 interface 이다.
     *
     */
    public interface HSPSuspendCB {
        /**
         * 라인게임 SDK에서 일시 중단 처리가 끝난 후 발생하는 이벤트를 처리받는 콜백 인터페이스 메소드.
         *
         * @param result  결과 정보를 받는다.
         */
        void onSuspend(HSPResult result);
    }

    /**
     * SDK 사용자 계정을 초기화 할 때 호출된 callback 호출해주는 interface 이다.
     *
     */
    public interface HSPResetAccountCB {
        /**
         * 라인게임 SDK에서 사용자 계정 초기화 처리가 끝난 후 발생하는 이벤트를 처리받는 콜백 인터페이스 메소드.
         *
         * @param result  결과 정보를 받는다.
         */
        void onAccountReset(HSPResult result);
    }

    /**
     * SDK 사용자 계정을 탈퇴할 때 호출된 callback 호출해주는 interface 이다.
     *
     */
    public interface HSPWithdrawAccountCB {
        /**
         * 라인게임 SDK에서 사용자 계정 탈퇴 처리가 끝난 후 발생하는 이벤트를 처리받는 콜백 인터페이스 메소드.
         *
         * @param result 결과 정보를 받는다.
         */
        void onAccountWithdraw(HSPResult result);
    }

    /**
     * 사용자 ID 매핑 기능 호출시 호출된 callback 호출해주는 interface 이다.
     *
     */
    public interface HSPRequestMappingToAccountCB {
        /**
         * 라인게임 SDK의 ID 매핑 기능 실행후 수신처리되는 이벤트 콜백 메소드.
         *
         * @param result 매핑 결과
         */
        void onIdpIDMap(HSPResult result);
    }

    /**
     * 사용자 ID 매핑 기능 호출시 호출된 callback 호출해주는 interface 이다.
     *
     */
    public interface HSPReMappingAndMemberNoCB {
        /**
         * @param result   매핑 결과
         * @param memberNo 이미 매핑된 계정인 경우 해당 계정의 memberNo, 그 외에는 0
         */
        void onIdpIDMap(HSPResult result, long memberNo);
    }

    /**
     * 게스트 MemberNo 변경 요청 결과를 callback 호출해주는 interface 이다.
     *
     */
    public interface HSPRequestChangeGuestMemberNoCB {

        /**
         * 게스트 계정의 MemberNo 변경 결과를 받는다.
         *
         * @param result 변경 결과
         */
        void onChangeGuestMemberNo(HSPResult result);
    }

    /**
     * 서버 시간 요청 결과를 callback 호출해주는 interface 이다.
     */
    public interface HSPRequestServerUTCCB {
        /**
         * @param serverTime 서버의 현재 시간. 실패한 경우 null
         * @param result     요청 결과
         */

        void onServerUTCReceive(Date serverTime, HSPResult result);
    }

    /**
     * 로그인 전용 프로파일 변경시 호출.
     *
     */
    public interface HSPSetLoginProfileCB {

        /**
         * 로그인 프로파일 값을 변경할 때 호출된다.
         *
         * @param hspLoginProfile
         */
        void onChange(HSPLoginProfile hspLoginProfile);

    }

    /**
     * Transfer Key 값을 callback 호출해주는 interface 이다.
     *
     */
    public interface HSPTransferkeyCB {
        /**
         * transfer key 요청 결과를 전달한다.
         *
         * @param result
         * @param transferkey
         *
         */
        void onTransferkeyResult(HSPResult result, String transferkey);
    }

    /**
     * ShortTerm Ticket 값을 callback 호출해주는 interface 이다.
     *
     */
    public interface HSPShortTermTicketCB {
        /**
         * 라인게임 SDK로 부터 발급받은 Ticket 을 전달해 주기 위한 callback 이다.
         *
         * @param result       이벤트 처리 중에 발생된 결과를 전달한다.<br>
         *                     성공인 경우 실제 Ticket값을 전달받게 되고, 실패인 경우 Ticket String 값은 null이 전달된다.
         * @param ticket       Ticket String 값이다.
         * @param reservedField 예약 필드 값
         */
        void onReturnResult(HSPResult result, String ticket, String reservedField);
    }

    public interface HSPBeforeLoginListener {
        /**
         * SDK Login 전에 호출된다.
         *
         */
        void onBeforeLogin();
    }

    public interface HSPAfterLoginListener {
        /**
         * SDK Login 성공 후에 호출된다.
         *
         */
        void onAfterLogin();
    }

    public interface HSPAfterFailedLoginListener {
        /**
         * SDK Login이 실패한 후 호출 된다.
         *
         */
        void onAfterFailedLogin();
    }

    public interface HSPBeforeLogoutListener {
        /**
         * SDK Logout 전에 호출된다.
         *
         */
        void onBeforeLogout();
    }

    public interface HSPAfterLogoutListener {
        /**
         * SDK Logout 성공 후에 호출된다.
         *
         */
        void onAfterLogout();
    }

    public interface HSPBeforeResetAccountListener {
        /**
         * SDK 계정 초기화 전에 호출된다.
         *
         */
        void onBeforeResetAccount();
    }

    public interface HSPAfterResetAccountListener {
        /**
         * SDK 계정 초기화 성공 후에 호출된다.
         *
         */
        void onAfterResetAccount();
    }

    public interface HSPBeforeWithdrawAccountListener {
        /**
         * SDK 계정 탈퇴 전에 호출된다.
         *
         */
        void onBeforeWithdrawAccount();
    }

    public interface HSPAfterWithdrawAccountListener {
        /**
         * SDK 계정 탈퇴 성공 후에 호출된다.
         *
         */
        void onAfterWithdrawAccount();
    }

    public interface HSPBeforeMappingToAccountListener {
        /**
         * SDK IDP 사용자 ID 매핑 전에 호출된다.
         *
         */
        void onBeforeMappingToAccount();
    }

    public interface HSPAfterMappingToAccountListener {
        /**
         * SDK IDP 사용자 ID 매핑 성공 후에 호출된다.
         *
         */
        void onAfterMappingToAccount();
    }

    /**
     * The reflected helper in openLogoutView must implement this interface. Its openLogoutView
     * method is looked up by exactly these parameter types.
     */
    public interface LogoutViewHelperBase {
        void openLogoutView(Activity gameActivity, HSPLogoutCB callback);
    }

}
