/*
 * Background service that dispatches start intents to a reward handler or a polling client, both
 * built in onCreate over one shared AtomDatabase. Until Consts holds both an aid and a RAP key,
 * onStartCommand only logs an error. Once both are set, a null intent or ACTION_RETRY calls
 * rewardHandler.onStart, ad-join and package-added intents are validated into handler arguments,
 * and ACTION_POLLING runs the polling client. The database opened in onCreate is closed in
 * onDestroy.
 */
package com.jalbevel.atom;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

public class AtomService extends Service {
    /**
     * Action strings and extra keys shared with AtomReceiver and other intent builders; both sides
     * must use these same constants for dispatch to match.
     */
    static final String ACTION_AD_JOIN = "com.jalbevel.atom.AD_JOIN";
    static final String ACTION_PKG_ADDED = "com.jalbevel.atom.ADDED_PKG";
    static final String ACTION_RETRY = "com.jalbevel.atom.RETRY";
    static final String ACTION_POLLING = "com.jalbevel.atom.REWARD_POLLING";

    static final String EXTRA_KEY_PACKAGE_NAME = "package_name";
    static final String EXTRA_KEY_RID = "rid";
    static final String EXTRA_KEY_AD_JOIN_TYPE = "ad_join_type";
    static final String EXTRA_KEY_AD_JOIN_TIME = "ad_join_time";

    private final String TAG = this.getClass().getName();

    private AtomDatabase database;

    private IRewardHandler rewardHandler;

    private RewardPollingClient rewardPollingClient;

    /**
     * Both values are Consts statics, so this stays false until something in the process has set
     * them.
     */
    private boolean isInitialized() {
        return (Consts.ATOM_AID != null && Consts.ATOM_RAP_KEY != null);
    }

    public AtomService() {
        super();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.database = AtomDatabase.getInstance(AtomDatabase.DatabaseHelper.getInstance(this));
        this.rewardHandler = new RewardAppHandler(this, database);
        this.rewardPollingClient = new RewardPollingClient(this, database);
    }

	/**
	 * Closes the database shared by rewardHandler and rewardPollingClient, so neither may touch it
	 * after this point.
	 */
	@Override
	public void onDestroy() {
        database.close();
		super.onDestroy();
	}

    @Override
	public int onStartCommand(Intent intent, int flags, int startId) {
        if (isInitialized()) {
            if (intent == null) {
                Log.d(TAG, "intent is null.");
                rewardHandler.onStart();
            } else {
                handleIntent(intent);
            }
        } else
            Log.e(TAG, "Not initialized.");
		return START_STICKY;
	}

    /**
     * Expects an intent that carries an action, since equals is called on it directly; an unknown
     * action is only logged.
     */
    void handleIntent(Intent intent) {
        String action = intent.getAction();
        Log.d(TAG, "Received action : " + action);

        if (action.equals(ACTION_AD_JOIN)) {
            RewardAppInfo rewardAppInfo = handleAdJoin(intent);
            if (rewardAppInfo != null)
                rewardHandler.onAdJoin(rewardAppInfo);
        } else if (action.equals(ACTION_PKG_ADDED)) {
            String pkgName = handlePackageAdded(intent);
            if (pkgName != null)
                rewardHandler.onPackageInstalled(pkgName);
        } else if (action.equals(ACTION_RETRY)) {
            rewardHandler.onStart();
        } else if (action.equals(ACTION_POLLING)) {
            rewardPollingClient.polling();
        } else {
            Log.d(TAG, "Received unexpected action. : " + action);
        }
    }

    /**
     * Builds a RewardAppInfo only when rid and package name are non-empty and a join type is
     * present. Type -1 doubles as the missing marker, so a real type of -1 is rejected too. An
     * absent join time defaults to the current time. On rejection it returns null, which
     * handleIntent treats as nothing to do.
     */
    RewardAppInfo handleAdJoin(Intent intent) {
        RewardAppInfo.Builder builder;
        String packageName = intent.getStringExtra(EXTRA_KEY_PACKAGE_NAME);
        String rewardId = intent.getStringExtra(EXTRA_KEY_RID);
        int type = intent.getIntExtra(EXTRA_KEY_AD_JOIN_TYPE, -1);
        long adJoinTime = intent.getLongExtra(EXTRA_KEY_AD_JOIN_TIME,
                System.currentTimeMillis());

        if (!TextUtils.isEmpty(rewardId) && !TextUtils.isEmpty(packageName)
                && type != -1) {
            builder = new RewardAppInfo.Builder()
                    .rewardId(rewardId)
                    .packageName(packageName)
                    .rewardAppType(type)
                    .adJoinTime(adJoinTime);
        } else {
            Log.w(TAG, "rid, package, adJoinType name must not be null.");
            return null;
        }
        return builder.build();
    }

    /**
     * Returns the package-name extra, or null when it is missing or empty, in which case
     * handleIntent skips the handler.
     */
    String handlePackageAdded(Intent intent) {
        String packageName = intent.getStringExtra(EXTRA_KEY_PACKAGE_NAME);

        if (TextUtils.isEmpty(packageName)) {
            Log.w(TAG, "package name must not be null.");
            return null;
        }
        return packageName;
    }
}
