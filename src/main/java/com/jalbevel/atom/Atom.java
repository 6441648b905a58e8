/*
 * Public entry point of the SDK. init and resume delegate to AtomAd, and the startAtom overloads
 * build an Intent for the AtomAd activity and launch it. Overloads without a target pid pass null,
 * and every launch path goes through setAtomIntent, so its uid check applies to all of them. The
 * enums map sex, age and market choices to the code strings they carry.
 */
package com.jalbevel.atom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class Atom {
	
	/**
	 * Each constant carries a fixed code string that getCode returns. The Intent carries the enum
	 * itself, not its code.
	 */
	public enum SexType{
		MALE("COM0070001"),
		FEMALE("COM0070002");
		
		private final String code;
		
		SexType(String code){
			this.code = code;
		}
		
		public String getCode(){
			return this.code;
		}		
	}
	
	public enum AgeType{
		TEENAGER("COM0060001"),
		TWENTIES("COM0060002"),
		THIRTIES("COM0060003"),
		FORTIES_OVER("COM0060004");
		
		private final String code;
		
		AgeType(String code){
			this.code = code;
		}
		
		public String getCode(){
			return this.code;
		}
	}
	
	public enum MarketType{
		GOOGLE("COM0140001"),
		APPLE("COM0140002"),
		SK("COM0140003"),
		LG("COM0140004"),
		KT("COM0140005"),
		NAVER("COM0140006");
		
		private final String code;
		
		MarketType(String code){
			this.code = code;
		}
		
		public String getCode(){
			return this.code;
		}
	}
	
	/**
	 * Reads the shared Consts.ATOM_USER_KEY field, not any per-call state.
	 */
	public static String getUserKey() {
		return Consts.ATOM_USER_KEY;
	}
	
	public static void init(Context context, String atomAid, Atom.MarketType marketType, String atomUserKey) {
		AtomAd.init(context, atomAid, marketType, atomUserKey);
	}

	public static void resume(Context context) {
		AtomAd.resume(context);
	}
	
    public static void startAtom(final Activity activity, String uid, Atom.SexType sexType, Atom.AgeType ageType, boolean isDebug,CallbackEvent callbackEvent){
    	Atom.startAtom(activity,uid,sexType,ageType,null,isDebug,callbackEvent);
    }

    public static void startAtom(final Activity activity, String uid, Atom.SexType sexType, Atom.AgeType ageType, boolean isDebug){
    	Atom.startAtom(activity,uid,sexType,ageType,null,isDebug);
    }

    public static void startAtomForResult(final Activity activity, String uid, Atom.SexType sexType, Atom.AgeType ageType,int request_code, boolean isDebug){
	    Atom.startAtomForResult(activity,uid,sexType,ageType,null,request_code,isDebug);
    }

    /**
     * Throws NullPointerException when uid is null or empty, before any Intent is built. The enums
     * are stored as Serializable extras, and pid may be null.
     */
    public static Intent setAtomIntent(final Activity activity, String uid, Atom.SexType sexType, Atom.AgeType ageType, String targetPid,boolean isDebug){
        if(TextUtils.isEmpty(uid)){
            throw new NullPointerException("ATOM : 사용자 아이디는 필수 사항입니다.");
        }
        Intent intent = new Intent(activity,AtomAd.class);
        intent.putExtra("uid", uid);
        intent.putExtra("sex_type", sexType);
        intent.putExtra("age_type", ageType);
        intent.putExtra("debug", isDebug);
        intent.putExtra("pid",targetPid);
        return intent;
    }

    public static void startAtom(final Activity activity, String uid, Atom.SexType sexType, Atom.AgeType ageType, String targetPid, boolean isDebug,CallbackEvent callbackEvent){
    	Intent intent = Atom.setAtomIntent(activity,uid,sexType,ageType,targetPid,isDebug);
        // The callback is kept in a static field on AtomAd, so all launches share it. Passing null
        // keeps the callback set by an earlier call.
        if(callbackEvent!=null){
            AtomAd.callbackEvent = callbackEvent;
        }

        if(intent!=null){
            activity.startActivity(intent);
        }
    }

    public static void startAtom(final Activity activity, String uid, Atom.SexType sexType, Atom.AgeType ageType, String targetPid, boolean isDebug){
    	Intent intent = Atom.setAtomIntent(activity,uid,sexType,ageType,targetPid,isDebug);
        if(intent!=null){
            activity.startActivity(intent);
        }
    }

    /**
     * request_code goes to startActivityForResult, so the result returns to the calling activity's
     * onActivityResult with that code.
     */
    public static void startAtomForResult(final Activity activity, String uid, Atom.SexType sexType, Atom.AgeType ageType,String targetPid, int request_code, boolean isDebug){
    	Intent intent = Atom.setAtomIntent(activity,uid,sexType,ageType,targetPid,isDebug);
        if(intent!=null){
            activity.startActivityForResult(intent,request_code);
        }
    }
    
    /**
     * API version 
     */
    public static final String VERSION = "1.3.0";
    
    /**
     * 보상 광고앱 설치 및 실행에 대한 보상이 수행될 시에 호출되는 action
     */
    public static final String ACTION_REWARD_RECEIVED = "com.jalbevel.atom.intent.action.REWARD_RECEIVED";
}
