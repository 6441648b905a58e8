/*
 * Bridges Unity calls to the HSP Facebook API. hspFBCall loads msg into a UnityMessage, picks an
 * HSP call by funcnum, and each HSP callback sends its HSPResult back through a new UnityMessage
 * tagged with the caller's callbackId. hspFBGet answers synchronous queries by casting objects
 * held in ObjectManager under integer ids, so those ids are how Unity refers to profiles and OAuth
 * data. Two cases load a screenshot file from the app's files directory before uploading it.
 */
package com.milevo.hsp.deprecated;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.oauth.HSPOAuth20;
import com.ixrorio.hsp.sns.HSPFacebook;
import com.ixrorio.hsp.sns.HSPFacebook.HSPFacebookFeedByUICB;
import com.ixrorio.hsp.sns.HSPFacebook.HSPFacebookQueryHSPMemberNosCB;
import com.ixrorio.hsp.sns.HSPFacebook.HSPFacebookRequestUserNameCB;
import com.ixrorio.hsp.sns.HSPFacebook.HSPFacebookSendAppRequestCB;
import com.ixrorio.hsp.sns.HSPFacebook.HSPFacebookUploadImageByUICB;
import com.ixrorio.hsp.sns.HSPFacebook.HSPFacebookUploadImageCB;
import com.ixrorio.hsp.sns.HSPFacebookProfile;
import com.milevo.hsp.unity.ObjectManager;
import com.milevo.hsp.unity.UnityMessage;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.util.List;
import java.util.Map;

/**
 * @APIName HspFacebook.
 * @Function HSP 의 Facebook 기능을 Unity 모듈에 전달하기 위한 클래스이다.
 * 
 *
 */
public class HspFacebook
{
    public HspFacebook()
    {
    }
    
    /**
     * HSP 의 Facebook 기능을 Unity Message 로 받아 호출한다.
     * 
     * @param funcnum    실행할 Facebook 기능.
     * @param callbackId 콜백 시 System Message로 전달될 BackId.
     * @param msg        필요 파라미터가 전해지는 메시지.
     */
    public static void hspFBCall(int funcnum, final int callbackId, String msg)
    {
    	// Each case pulls its parameters from umsg through typed getters, and Java evaluates call
    	// arguments left to right, so the getters run in the order written.
    	UnityMessage umsg = new UnityMessage();
		umsg.setMessage(msg);
    	
        // A funcnum outside 0 to 11 matches no case, so nothing is called and no callback reaches
        // Unity.
        switch(funcnum)
        {
        case 0:
        	HSPFacebook.login(umsg.getBoolValue(), new com.ixrorio.hsp.sns.HSPFacebook.HSPFacebookLoginCB() {
				@Override
				public void onLogin(HSPResult result) {
					UnityMessage msg = new UnityMessage("");
					msg.sendMessage(callbackId, result);
				}
			});
            break;
        case 1:
        	HSPFacebook.logout(new com.ixrorio.hsp.sns.HSPFacebook.HSPFacebookLogoutCB() {
				@Override
				public void onLogout(HSPResult result) {
					UnityMessage msg = new UnityMessage("onFBLogout");
					msg.sendMessage(callbackId, result);
				}
			});
            break;
        case 2:
        	HSPFacebook.verifyAuthentication(new com.ixrorio.hsp.sns.HSPFacebook.HSPFacebookVerifyAuthenticationCB() {
				@Override
				public void onAuthenticationVerify(Map<String, Object> user, HSPResult result) {
					UnityMessage msg = new UnityMessage("onFBAuthenticationVerify");
					msg.sendMessage(callbackId, result);
				}
			});
            break;
        case 3:
        	// This call takes one boolean and then six strings from umsg, in this left-to-right
        	// order.
        	HSPFacebook.feed(umsg.getBoolValue(), umsg.getStringValue(), umsg.getStringValue(), umsg.getStringValue() , umsg.getStringValue() , umsg.getStringValue() , umsg.getStringValue(),new  com.ixrorio.hsp.sns.HSPFacebook.HSPFacebookFeedCB() {
				@Override
				public void onFeed(HSPResult result) {
					UnityMessage msg = new UnityMessage("");
					msg.sendMessage(callbackId, result);
				}
			});
            break;
        case 4:
        	// If the file is missing or unreadable, the exception is only printed and bmp stays
        	// null; decodeStream also returns null for data it cannot decode, and the upload is
        	// still attempted with that null bitmap.
        	Bitmap bmp = null;
			try {
				// The path is the current Unity activity's app files directory plus a fixed file
				// name, so there is only an image if facebookScreenShot.png was saved there
				// beforehand.
				BufferedInputStream bufferStream = new BufferedInputStream(new FileInputStream(UnityPlayer.currentActivity.getApplicationContext().getFilesDir() + "/" + "facebookScreenShot.png"));
				bmp = BitmapFactory.decodeStream(bufferStream);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
        	HSPFacebook.uploadImage(umsg.getBoolValue(), umsg.getStringValue(), bmp, new HSPFacebookUploadImageCB() {
				@Override
				public void onImageUpload(HSPResult result) {

					UnityMessage msg = new UnityMessage("onFBScreenShotUpload");
					msg.sendMessage(callbackId, result);
				}
			});
            break;
        case 5:
        	// Same upload call, but a second string from umsg takes the place of the decoded
        	// bitmap.
        	HSPFacebook.uploadImage(umsg.getBoolValue(), umsg.getStringValue(), umsg.getStringValue(), new HSPFacebookUploadImageCB() {
				@Override
				public void onImageUpload(HSPResult result) {
					UnityMessage msg = new UnityMessage("onFBImagePathUpload");
					msg.sendMessage(callbackId, result);
				}
			});
            break;
        case 6:
        	HSPFacebook.feedByUI(umsg.getBoolValue(), umsg.getStringValue(), umsg.getStringValue(), umsg.getStringValue(), umsg.getStringValue(), umsg.getStringValue(), umsg.getStringValue(), new HSPFacebookFeedByUICB() {
				@Override
				public void onFeed(HSPResult result) {
					UnityMessage msg = new UnityMessage("");
					msg.sendMessage(callbackId, result);
				}
			});
            break;
        case 7:
        	// Same file load and null fallback as case 4, feeding the UI-driven upload instead.
        	Bitmap bitmap = null;
			try {
				BufferedInputStream bufferStream = new BufferedInputStream(new FileInputStream(UnityPlayer.currentActivity.getApplicationContext().getFilesDir() + "/" + "facebookScreenShot.png"));
				bitmap = BitmapFactory.decodeStream(bufferStream);
			} catch (Exception e) {
				e.printStackTrace();
			}
        	HSPFacebook.uploadImageByUI(umsg.getBoolValue(), umsg.getStringValue(),  bitmap, new HSPFacebookUploadImageByUICB() {
				@Override
				public void onImageUpload(HSPResult result) {
					UnityMessage msg = new UnityMessage("onFBScreenShotbyUiUpload");
					msg.sendMessage(callbackId, result);
				}
			});
            break;
        case 8:
        	HSPFacebook.uploadImageByUI(umsg.getBoolValue(), umsg.getStringValue(), umsg.getStringValue(), new HSPFacebookUploadImageByUICB() {
				@Override
				public void onImageUpload(HSPResult result) {
					UnityMessage msg = new UnityMessage("onFBImagePathbyUiUpload");
					msg.sendMessage(callbackId, result);
				}
			});
            break;
        case 9:
            HSPFacebook.requestUserName(umsg.getStringValue(), new HSPFacebookRequestUserNameCB() {
				@Override
				public void onUserNameReceive(String userName, HSPResult result) {
					UnityMessage msg = new UnityMessage("onFBUserNameLoad");
					// The user name is added before sendMessage so it travels with the result.
					msg.addStringValue(userName);
					msg.sendMessage(callbackId, result);
				}
			});
            break;
        case 10:
            // The string list from umsg goes to the lookup, and the returned profiles are attached
            // to the reply with addObjectList.
            HSPFacebook.queryHSPMemberNos(umsg.getStringList(), new HSPFacebookQueryHSPMemberNosCB() {
				@Override
				public void onHSPMemberNosReceive(List<HSPFacebookProfile> profiles, HSPResult result) {
					UnityMessage msg = new UnityMessage("");
					msg.addObjectList(profiles);
					msg.sendMessage(callbackId, result);
				}
			});
            break;
        case 11:
            HSPFacebook.sendAppRequest(umsg.getStringList(), umsg.getStringValue() , new HSPFacebookSendAppRequestCB(){
				@Override
				public void onAppRequestSend(HSPResult result) {
					UnityMessage msg = new UnityMessage("onFBAppRequestSend");
					msg.sendMessage(callbackId, result);
				}
			});
            break;
        }
    }
    
    /**
     * 인증 정보를 얻어온다.
     * 
     * @param dataType  인증 정보 타입.
     * @param msg       필요 파라미터가 전해지는 메시지.
     * 
     * @return  Unity에게 전달된 인증 정보 데이터 String 값.
     */
    public static String hspFBGet(int dataType, String msg){
    	// Unlike hspFBCall, this returns its answer directly; umsg supplies the integer object id
    	// for every case except 3.
    	UnityMessage umsg = new UnityMessage();
		umsg.setMessage(msg);
		String retString = null;
    	// An unknown dataType leaves retString null, which is returned as is.
    	switch (dataType) {
		case 0:
			// Cases 0 to 2 cast the object stored under the id to HSPFacebookProfile, so an id
			// holding any other type throws ClassCastException.
			retString = ((HSPFacebookProfile)ObjectManager.getObject(umsg.getIntValue())).getFacebookId();
			break;
		case 1:
			// Non-string values are turned into text with String.valueOf, so a member number of
			// 12345 comes back as "12345".
			retString = String.valueOf(((HSPFacebookProfile)ObjectManager.getObject(umsg.getIntValue())).getMemberNo());
			break;
		case 2:
			retString = String.valueOf(((HSPFacebookProfile)ObjectManager.getObject(umsg.getIntValue())).isMyFriend());
			break;
		case 3:
			// Registers the current OAuth info in ObjectManager and returns its new id as text;
			// when there is no OAuth info, nothing is stored and the result is "-1".
			HSPOAuth20 tOAuth20 = HSPFacebook.getOAuthInfo();
			int objectNum = -1;
			if(tOAuth20 != null){
				objectNum = ObjectManager.addObject(tOAuth20);
			}
			retString = String.valueOf(objectNum);
			break;
		case 4:
			// Cases 4 to 8 need an id that holds an HSPOAuth20, such as one returned by case 3.
			retString = String.valueOf(((HSPOAuth20)ObjectManager.getObject(umsg.getIntValue())).getServiceProvider());
			break;
		case 5:
			retString = ((HSPOAuth20)ObjectManager.getObject(umsg.getIntValue())).getConsumerKey();
			break;
		case 6:
			retString = ((HSPOAuth20)ObjectManager.getObject(umsg.getIntValue())).getConsumerSecret();
			break;
		case 7:
			retString = String.valueOf(((HSPOAuth20)ObjectManager.getObject(umsg.getIntValue())).hasAccessToken());
			break;
		case 8:
			retString = ((HSPOAuth20)ObjectManager.getObject(umsg.getIntValue())).getAccessToken();
			break;
		}
		return retString;
    }
}
