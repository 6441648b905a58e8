/*
 * Routes Unity requests to the HSP Twitter API: hspTwitterCall loads msg into a UnityMessage,
 * selects a Twitter call by funcnum and passes it typed values read from that message. Each
 * callback creates a UnityMessage named after its event, appends any returned data, and sends it
 * with the HSPResult under the caller's callbackId. Cases 4 and 7 first decode
 * twitterScreenShot.png from the app's files directory into a bitmap.
 */
package com.milevo.hsp.deprecated;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.sns.HSPTwitter;
import com.ixrorio.hsp.sns.HSPTwitter.HSPTwitterFeedByUICB;
import com.ixrorio.hsp.sns.HSPTwitter.HSPTwitterFeedCB;
import com.ixrorio.hsp.sns.HSPTwitter.HSPTwitterLoginCB;
import com.ixrorio.hsp.sns.HSPTwitter.HSPTwitterLogoutCB;
import com.ixrorio.hsp.sns.HSPTwitter.HSPTwitterRequestFriendInfosCB;
import com.ixrorio.hsp.sns.HSPTwitter.HSPTwitterRequestFriendListCB;
import com.ixrorio.hsp.sns.HSPTwitter.HSPTwitterRequestUserNameCB;
import com.ixrorio.hsp.sns.HSPTwitter.HSPTwitterVerifyAuthenticationCB;
import com.milevo.hsp.unity.UnityMessage;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.util.List;
import java.util.Map;

/**
 * @APIName HspTwitter.
 * @Function HSP 의 Twitter 기능을 Unity 모듈에 전달하기 위한 클래스이다.
 * 
 *
 */
public class HspTwitter {
	public HspTwitter() {

	}

	/**
	 * HSP 의 Twitter 기능을 Unity Message 로 받아 호출한다.
	 * 
	 * @param funcnum    실행할 Twitter 기능.
     * @param callbackId 콜백 시 System Message로 전달될 BackId.
	 * @param msg        필요 파라미터가 전해지는 메시지.
	 */
	public static void hspTwitterCall(int funcnum, final int callbackId, String msg)
	{
		// Values come from umsg through typed getters, which Java calls in argument order, left to
		// right.
		UnityMessage umsg = new UnityMessage();
		umsg.setMessage(msg);
		// A funcnum other than 0 to 11 falls through the switch silently, with no Twitter call and
		// no callback.
		switch(funcnum)
        {
        case 0:
        	HSPTwitter.login(umsg.getBoolValue(), new HSPTwitterLoginCB(){
        		@Override
        		public void onLogin(HSPResult result) {
        			UnityMessage msg = new UnityMessage("onTwitterLogin");
					msg.sendMessage(callbackId, result);
        		}
        	});
            break;
        case 1:
        	HSPTwitter.logout(new HSPTwitterLogoutCB() {
				@Override
				public void onLogout(HSPResult result) {
					UnityMessage msg = new UnityMessage("onTwitterLogout");
					msg.sendMessage(callbackId, result);
				}
			});
            break;
        case 2:
        	HSPTwitter.verifyAuthentication(new HSPTwitterVerifyAuthenticationCB() {
				@Override
				public void onAuthenticationVerify(Map<String, Object> user, HSPResult result) {
					UnityMessage msg = new UnityMessage("onTwitterAuthenticationVerify");
					msg.sendMessage(callbackId, result);
				}
			});
            break;
        case 3:
        	// Takes one boolean and one string from umsg; cases 4 and 5 use the same feed method
        	// with a bitmap or an extra string added.
        	HSPTwitter.feed(umsg.getBoolValue(),umsg.getStringValue(), new HSPTwitterFeedCB() {				
				@Override
				public void onFeed(HSPResult result) {
					UnityMessage msg = new UnityMessage("onTwitterFeed");
					msg.sendMessage(callbackId, result);
				}
			});
            break;
        case 4:
    		// A missing or undecodable file leaves bmp null after the stack trace is printed, and
    		// feed is still called with it.
    		Bitmap bmp = null;
			try {
				// The file name is fixed, so only an image already saved as twitterScreenShot.png
				// in the app files directory can be posted.
				BufferedInputStream bufferStream = new BufferedInputStream(new FileInputStream(UnityPlayer.currentActivity.getApplicationContext().getFilesDir() + "/" + "twitterScreenShot.png"));
				bmp = BitmapFactory.decodeStream(bufferStream);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
        	HSPTwitter.feed(umsg.getBoolValue(), umsg.getStringValue(), bmp, new HSPTwitterFeedCB() {				
				@Override
				public void onFeed(HSPResult result) {
					UnityMessage msg = new UnityMessage("onTwitterScreenShotFeed");
					msg.sendMessage(callbackId, result);
				}
			});
            break;
        case 5:
        	HSPTwitter.feed(umsg.getBoolValue(),umsg.getStringValue(), umsg.getStringValue(), new HSPTwitterFeedCB() {				
				@Override
				public void onFeed(HSPResult result) {
					UnityMessage msg = new UnityMessage("onTwitterImagePathFeed");
					msg.sendMessage(callbackId, result);
				}
			});
            break;
        case 6:
        	// The UI-driven cases 6 to 8 mirror feed cases 3 to 5, with the same argument shapes.
        	HSPTwitter.feedByUI(umsg.getBoolValue(), umsg.getStringValue(), new HSPTwitterFeedByUICB() {				
				@Override
				public void onFeed(HSPResult result) {
					UnityMessage msg = new UnityMessage("onTwitterFeedbyUi");
					msg.sendMessage(callbackId, result);
				}
			});
            break;
        case 7:
        	// Same load and null fallback as case 4, but the bitmap goes to the UI-driven feed.
        	Bitmap bitmap = null;
			try {
				BufferedInputStream bufferStream = new BufferedInputStream(new FileInputStream(UnityPlayer.currentActivity.getApplicationContext().getFilesDir() + "/" + "twitterScreenShot.png"));
				bitmap = BitmapFactory.decodeStream(bufferStream);
			} catch (Exception e) {
				e.printStackTrace();
			}
        	HSPTwitter.feedByUI(umsg.getBoolValue(), umsg.getStringValue(), bitmap, new HSPTwitterFeedByUICB() {				
				@Override
				public void onFeed(HSPResult result) {
					UnityMessage msg = new UnityMessage("onTwitterScreenShotFeedbyUi");
					msg.sendMessage(callbackId, result);
				}
			});
            break;
        case 8:
        	HSPTwitter.feedByUI(umsg.getBoolValue(), umsg.getStringValue(), umsg.getStringValue(), new HSPTwitterFeedByUICB() {				
				@Override
				public void onFeed(HSPResult result) {
					UnityMessage msg = new UnityMessage("onTwitterImagePathFeedbyUi");
					msg.sendMessage(callbackId, result);
				}
			});
            break;
        case 9:
        	HSPTwitter.requestUserName(umsg.getStringValue(), new HSPTwitterRequestUserNameCB() {				
				@Override
				public void onUserNameReceive(String userName, HSPResult result) {
					UnityMessage msg = new UnityMessage("onTwitterUserNameLoad");
					// The received user name is appended before sending, so Unity gets it together
					// with the result.
					msg.addStringValue(userName);
					msg.sendMessage(callbackId, result);
				}
			});
            break;
        case 10:
        	HSPTwitter.requestFriendList(umsg.getStringValue(), new HSPTwitterRequestFriendListCB() {				
				@Override
				public void onFriendListReceive(List<Long> friendIds, HSPResult result) {
					UnityMessage msg = new UnityMessage("onTwitterFriendListLoad");
					// Friend ids arrive as List<Long> and are appended with addLongList, the same
					// kind of list that case 11 reads with getLongList.
					msg.addLongList(friendIds);
					msg.sendMessage(callbackId, result);
				}
			});
            break;
        case 11:
            // The ids are read from umsg as a long list, and the reply appends three lists in a
            // fixed order: ids, then names, then profile image URLs.
            HSPTwitter.requestFriendInfos(umsg.getLongList(), new HSPTwitterRequestFriendInfosCB() {				
				@Override
				public void onFriendInfosReceive(List<Long> userIds, List<String> userNames,
						List<String> profileImageUrls, HSPResult result) {
					UnityMessage msg = new UnityMessage("onTwitterFriendInfosLoad");
					msg.addLongList(userIds);
					msg.addStringList(userNames);
					msg.addStringList(profileImageUrls);
					msg.sendMessage(callbackId, result);
				}
			});
            break;
        }
	}
}
