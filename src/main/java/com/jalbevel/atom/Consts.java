/*
 * Holds the library's shared constants: reward app type and state codes, key-status codes, request
 * parameter names, server URLs and broadcast action strings. It also has a few mutable static
 * fields that start empty or null and are visible to every caller in the process once something
 * assigns them. The ResponseCode enum maps a server response code string back to a constant.
 * getUUIDfromAccount derives a stable identifier from the device's first Google account.
 */
package com.jalbevel.atom;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

class Consts {
    /**
     * Type codes stored in RewardAppInfo.rewardAppType; RewardAppHandler refreshes the installed
     * time at ad join only for REWARD_APP_TYPE_RUN entries whose package is already installed.
     */
    static final int REWARD_APP_TYPE_INSTALL = 0;
    static final int REWARD_APP_TYPE_RUN = 1;

    /**
     * State codes for RewardAppInfo.rewardAppState, ordered from not installed, through installed,
     * to run detected.
     */
    static final int REWARD_APP_STATE_DEFAULT = 0;
    static final int REWARD_APP_STATE_INSTALL = 1;
    static final int REWARD_APP_STATE_RUN = 2;

    static final int KEY_STAT_SUCC = 11;
    static final int KEY_STAT_NOT_EXIST = 12;

    enum ResponseCode {
        SUCCESS("200"), UNKNOWN_ERROR("9999");

        private final String code;

        ResponseCode(String code) {
            this.code = code;
        }

        /**
         * Linear scan over values() that returns null rather than throwing for any unlisted code,
         * including a null argument, so callers must null-check; for example "200" gives SUCCESS
         * and "404" gives null.
         */
        public static ResponseCode as(String code) {
            for (ResponseCode errorCode : values())
                if (errorCode.code.equals(code))
                    return errorCode;

            return null;
        }

    }

    static final String SP_NAME = "atom_lib_sp";

    /**
     * Mutable statics: the advertising id starts as an empty string and the three below start as
     * null until assigned.
     */
    static String ATOM_ADVERTISING_ID = "";

    static String ATOM_USER_KEY;
    static String ATOM_AID;
    static String ATOM_RAP_KEY;

    static final String ATOM_MOBILE_URI = "ads.reward-host.example";

    static final String PARAM_UID = "uid";
    static final String PARAM_AID = "aid";
    static final String PARAM_RID = "rid";
    static final String PARAM_SEX_TYPE  = "sex_type";
    static final String PARAM_AGE_TYPE = "age_type";
    static final String PARAM_MRKT_TYPE = "mrkt_type";
    static final String PARAM_LIB_VERSION = "v";
    static final String PARAM_RWD_STAT = "rwd_stat";
    static final String PARAM_USER_KEY = "user_key";
    static final String PARAM_USER_PHONE_NUMBER = "user_phone_number";
    static final String PARAM_RESPONSE_CODE = "response_code";
    static final String PARAM_RESPONSE_MSG = "response_msg";
    static final String PARAM_REWARD_ITEM_SIZE = "rwd_size";

    /**
     * The main and ad view URLs append their paths to this host, so changing the host moves both.
     */
    static final String ATOM_MOBILE_HOST = "http://ads.reward-host.example";
    static final String ATOM_MAIN_URL = ATOM_MOBILE_HOST + "/ad/main.rap";
    static final String ATOM_ADVIEW_URL = ATOM_MOBILE_HOST + "/ad/adView.rap";

    static final String PARAM_DATA = "data";
    static final String PARAM_PKG_NAME = "package_name";
    static final String PARAM_AD_ID = "adid";
    static final String PARAM_INSTALLED_TIME = "installed_time";
    static final String PARAM_ALARM_INTERVAL = "alarm_interval";
    static final String PARAM_AD_NAME = "ad_name";
    static final String PARAM_ITEM_KEY = "item_key";
    static final String PARAM_ITEM_QTY = "item_qty";
    static final String PARAM_REWARD_SEQUENCE = "rwd_seq";
    static final String PARAM_SP_YN = "sp_yn";
    static final String PARAM_JOIN_YN = "join_yn";
    static final String PARAM_PID = "pid";
    static final String PARAM_DEBUG = "debug_yn";
    static final String PARAM_IMEI = "imei";
    static final String PARAM_PB_ID = "pb_id";
    static final String PARAM_KEY_STAT = "key_stat";

    public static final String TAIWAN_PACKAGE_NAME = "com.haokang123.a";
    public static boolean DEBUG_YN = false;

    public static final String PARAM_AD_JOIN_TYPE = "ad_join_type";
    public static final String PARAM_AD_JOIN_TIME = "ad_join_time";

    /**
     * Reward fetch and acknowledgement URLs use port 6704, while the two completion URLs are built
     * on IF_HOST at port 6703.
     */
    static final String IF_HOST = "http://ads.reward-host.example:6703";
    static final String GET_REWARD_URL = "http://ads.reward-host.example:6704/imapp/getRewardClient.rap";
    static final String REWARD_ACK_URL = "http://ads.reward-host.example:6704/imapp/registRewardInfo.rap";
    static final String AJC_SEND_URL = IF_HOST + "/imapp/cmplRewardInfo.rap";
    static final String APP_AJC_SEND_URL = IF_HOST + "/imapp/cmplRewardApp.rap";

    static final String CIF_HOST = "http://ads.reward-host.example:6704";

    static int GOOGLE_ACCOUNT_STATUS = 0;

    static final String ACTION_ADDED_PKG = "com.jalbevel.atom.ADDED_PKG";
    static final String ACTION_REWARD_POLLING = "com.jalbevel.atom.REWARD_POLLING";
    public static final String ACTION_AD_JOIN = "com.jalbevel.atom.AD_JOIN";
    static final String ACTION_RETRY = "com.jalbevel.atom.RETRY";

    /**
     * Returns null when no account of type "com.google" exists. Otherwise it takes the first such
     * account's name, encodes it as UTF-8 and hashes it with UUID.nameUUIDFromBytes, a name-based
     * MD5 UUID, so the same account name always gives the same string.
     */
    public static String getUUIDfromAccount(Context context) {
        String uuid = null;

        // Derive the UUID from the name of the first Google account
        AccountManager accountManager = AccountManager.get(context);
        Account[] accounts = accountManager.getAccounts();
        for (Account thisAccount : accounts) {
            // Non-Google accounts are skipped, and the break below stops the loop at the first
            // Google one.
            if (!"com.google".equals(thisAccount.type)) {
                continue;
            }

            try {
                uuid = UUID.nameUUIDFromBytes(thisAccount.name.getBytes("utf8")).toString();
            } catch (UnsupportedEncodingException e) {
                // "utf8" is an alias of UTF-8, which every Java runtime must support, so the
                // checked exception is only rethrown unchecked.
                throw new RuntimeException(e);
            }

            break;
        }

        Log.d("Consts", "uuid : " + uuid);

        return uuid;
    }
}
