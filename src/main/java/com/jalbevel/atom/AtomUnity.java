/*
 * Bridge between Unity and the Atom SDK. Unity passes plain ints and strings, which are mapped to
 * Atom's market, sex and age enums before Atom.init and Atom.startAtom are called. Results come
 * back through mCallbackEvent: ad callbacks go, via UnityPlayer.UnitySendMessage, to the scene
 * object and method named in the latest startAtom call, and all other types go to the fixed
 * AtomObject listener. The shared instance lives in the static INSTANCE.
 */
package com.jalbevel.atom;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.unity3d.player.UnityPlayer;

public class AtomUnity{

    static AtomUnity INSTANCE = null;

    /**
     * Int codes sent from Unity; getMarketType turns them into Atom.MarketType values, and code 5
     * maps to APPLE.
     */
    private final int MARKET_TYPE_GOOGLE    = 0;
    private final int MARKET_TYPE_SK        = 1;
    private final int MARKET_TYPE_LG        = 2;
    private final int MARKET_TYPE_KT        = 3;
    private final int MARKET_TYPE_NAVER     = 4;
    private final int MARKET_TYPE_IOS       = 5;

    /**
     * Codes read by getSexType and getAgeType; any value outside these sets maps to null.
     */
    private final int SEX_TYPE_MFALE        = 0;
    private final int SEX_TYPE_FEMALE       = 1;

    private final int AGE_TYPE_TEENAGER       = 0;
    private final int AGE_TYPE_TWENTIES       = 1;
    private final int AGE_TYPE_THIRTIES       = 2;
    private final int AGE_TYPE_FROTIES_OVER   = 3;

    /**
     * The callback type that is routed to the scene and method stored by startAtom.
     */
    private final int CALLBACK_AD  = 1;

    private final String TAG   = "Atom";

    /**
     * Fixed GameObject name that receives callbacks of every type other than CALLBACK_AD, through
     * its TestEvent method.
     */
    private final String UNITY_LISTENER_ATOM  = "AtomObject";
    /**
     * Both are set by startAtom; while either is empty, ad callbacks are dropped without being
     * sent.
     */
    private String UNITY_LISTENER_SCENE =  "";
    private String UNITY_CALLBACK_METHOD = "";

    /**
     * Routes SDK callbacks: type 1 goes to the stored scene and method only when both are
     * non-empty, and every other type goes to AtomObject.TestEvent. The data string is passed
     * through unchanged.
     */
    private CallbackEvent mCallbackEvent = new CallbackEvent() {
        @Override
        public void callbackMethod(int type, String data) {

            android.util.Log.d(TAG, "callbackEvent arg0 : " + type + " arg1 : " + data);

            switch(type) {
                case CALLBACK_AD:
                    if(!TextUtils.isEmpty(UNITY_LISTENER_SCENE) && !TextUtils.isEmpty(UNITY_CALLBACK_METHOD))
                        UnityPlayer.UnitySendMessage(UNITY_LISTENER_SCENE, UNITY_CALLBACK_METHOD, data);
                    break;

                default:
                    UnityPlayer.UnitySendMessage(UNITY_LISTENER_ATOM, "TestEvent", data);
                    break;
            }
        }
    };

    /**
     * Lazily creates the shared instance; because the public constructor also assigns INSTANCE,
     * the last object constructed is the one returned here.
     */
    public static AtomUnity getInstance(){
        if(INSTANCE == null){
            INSTANCE = new AtomUnity();
        }
        return INSTANCE;
    }

    public AtomUnity(){
        INSTANCE = this;
    }

    /**
     * Unknown codes fall back to GOOGLE, so 7 and -1 both yield GOOGLE, while 5 yields APPLE.
     */
    private Atom.MarketType getMarketType(int marketNum){

        Atom.MarketType marketType;

        switch(marketNum){
            case MARKET_TYPE_GOOGLE :
                marketType = Atom.MarketType.GOOGLE;
                break;

            case MARKET_TYPE_SK :
                marketType = Atom.MarketType.SK;
                break;

            case MARKET_TYPE_LG :
                marketType = Atom.MarketType.LG;
                break;

            case MARKET_TYPE_KT :
                marketType = Atom.MarketType.KT;
                break;

            case MARKET_TYPE_NAVER :
                marketType = Atom.MarketType.NAVER;
                break;

            case MARKET_TYPE_IOS :
                marketType = Atom.MarketType.APPLE;
                break;

            default :
                marketType = Atom.MarketType.GOOGLE;
                break;
        }
        return marketType;
    }

    /**
     * Returns null for any code other than 0 or 1; for example, 2 yields null, which startAtom
     * passes on to Atom.startAtom as is.
     */
    private Atom.SexType getSexType(int sex){

        Atom.SexType sexType = null;

        switch(sex){
            case SEX_TYPE_MFALE :
                sexType = Atom.SexType.MALE;
                break;

            case SEX_TYPE_FEMALE:
                sexType = Atom.SexType.FEMALE;
                break;
        }

        return sexType;
    }

    /**
     * Maps 0 to 3 onto the four age bands and returns null for anything else, e.g. 4 yields null.
     */
    private Atom.AgeType getAgeType(int age){
        Atom.AgeType ageType = null;
        switch (age){
            case AGE_TYPE_TEENAGER:
                ageType = Atom.AgeType.TEENAGER;
                break;

            case AGE_TYPE_TWENTIES:
                ageType = Atom.AgeType.TWENTIES;
                break;

            case AGE_TYPE_THIRTIES:
                ageType = Atom.AgeType.THIRTIES;
                break;

            case AGE_TYPE_FROTIES_OVER:
                ageType = Atom.AgeType.FORTIES_OVER;
                break;

            default:
                break;
        }
        return ageType;
    }

    /**
     * Wraps the three strings in a ChargeItem and passes its aid and adcHash fields, with the
     * mapped market, to Atom.init; adcName itself is used here only for logging.
     */
    public void initAtom(String adcName, String adcCode, String hashCode, int marketNum, Context context){

        ChargeItem productInfo = new ChargeItem(adcName, adcCode, hashCode);

        android.util.Log.d(TAG, "initAtom adcName = " + adcName + " adcCode = " + productInfo.aid + " hashCode = " + productInfo.adcHash + " marketType = "+getMarketType(marketNum));

        Atom.init(context, productInfo.aid, getMarketType(marketNum), productInfo.adcHash);
    }

    /**
    @param userId, sex, age, isDebug, SceneName, MethodName
     */
    public void startAtom(String userId,int  sex, int age, boolean isDebug, String sceneName, String method, Activity activity){

        android.util.Log.d(TAG, "startAtom userId = " + userId + " sexType = " + getSexType(sex) +" ageType = "+ getAgeType(age) + " isTest = " + isDebug + " sceneName = " + sceneName + " callbackName = " + method);

        // Stored before the SDK starts, so callbacks raised during startAtom already reach the new
        // scene and method.
        UNITY_LISTENER_SCENE = sceneName;
        UNITY_CALLBACK_METHOD = method;

        // A NullPointerException from Atom.startAtom is only printed, so Unity receives no error
        // for it.
        try{
            Atom.startAtom(activity, userId, getSexType(sex), getAgeType(age), isDebug, mCallbackEvent);
        }catch(NullPointerException e){
            e.printStackTrace();
        }
    }
}
