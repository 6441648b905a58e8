package com.ixrorio.hsp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;

import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.core.HSPUiHttpResHandler;
import com.ixrorio.hsp.core.HSPUiResHandler;
import com.ixrorio.hsp.core.HandlerDelegator;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.push.HSPPushManager;
import com.ixrorio.hsp.push.PushBroker;
import com.ixrorio.hsp.server.HSPBIPService;
import com.ixrorio.hsp.server.HSPImageService;
import com.ixrorio.hsp.server.HSPNoticeService;
import com.ixrorio.hsp.serverpush.ServerPushMsgHSP13ResponseHandler;
import com.ixrorio.hsp.serverpush.ServerPushPacketHSP13ResponseHandler;
import com.ixrorio.hsp.serverpush.ServerPushService;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.CalendarUtil;
import com.ixrorio.hsp.util.HSPLocaleUtil;
import com.ixrorio.hsp.util.LocaleUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetNewMsg;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetReceivedMsgs;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSendMsg;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSendPacket;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSendPushMsg;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetNewMsg;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetReceivedMsgs;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSendMsg;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSendPacket;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSendPushMsg;
import com.ixrorio.hsp.xdr.hsp13.response.MsgInfo;
import com.ixrorio.hsp.xdr.serverpush.AnsServerPushMsg;
import com.ixrorio.hsp.xdr.serverpush.AnsServerPushPacket;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @brief HSPMessage 클래스는 1:1 메시지에 대한 정보를 가지고 메시지를 읽기, 쓰기, 수신에 대한 기능을 한다.
 *
 */
public final class HSPMessage {
	private static final String TAG = HSPMessage.class.getSimpleName();

	/**
	 * @brief 메시지 컨텐츠 타입 enum
	 */
	public enum HSPMessageContentType{
		HSP_MESSAGECONTENTTYPE_TEXT((byte) 0x01),         ///< 텍스트 메시지
		HSP_MESSAGECONTENTTYPE_IMAGE((byte)0x02),          ///< 이미지 메시지
		;

		private byte value;
		HSPMessageContentType(byte value){
			this.value = value;
		}
		/**
		 * This byte is what goes into messageContentType on the wire and what incoming messages
		 * are compared against.
		 */
		byte getValue(){return value;}


	}

	/**
	 * @brief 최근메시지를  가져온 후 불려지는 콜백 인터페이스
	 */
	public interface HSPLoadMessagesCB {
		
		/**
		 * @brief 최근메시지를  가져온 결과를 통보
		 * @param messages 로드된 메시지 리스트
		 * @param result 최근 메시지 요청 결과
		 */
		public void onMessagesLoad(List<HSPMessage> messages, HSPResult result);
	}

	/**
	 * @brief 새메시지 개수를  가져온 후 불려지는 콜백 인터페이스
	 */
	public interface HSPQueryNewMessageCountCB {
		
		/**
		 * @brief 새메시지 개수를  가져온 결과를 통보
		 * @param messageCount 새메시지 개수
		 * @param result 새메시지 개수 쿼리 결과
		 */
		public void onNewMessageCountReceive(int messageCount, HSPResult result);
	}


	/**
	 * @brief 새공지사항 개수를  가져온 후 불려지는 콜백 인터페이스
	 */
	public interface HSPQueryNewNoticeCountCB {
		
		/**
		 * @brief 새공지사항 개수를  가져온 결과를 통보
		 * @param messageCount 새공지사항 개수
		 * @param result 새공지사항 개수 쿼리 결과
		 */
		public void onNewNoticeCountReceive(int messageCount, HSPResult result);
	}

	/**
	 * @brief 텍스트 메시지를  보낸 후 불려지는 콜백 인터페이스
	 */
	public interface HSPSendTextMessageCB {
		
		/**
		 * @brief 텍스트 메시지를 <b>보낸</b> 결과를 통보.
		 * @param sendedMsg 보낸 메시지 객체
		 * @param result 텍스트 메시지 송신 결과
		 */
		public void onMessageSend(HSPMessage sendedMsg, HSPResult result);
	}

	/**
	 * @brief 이미지 메시지를  보낸 후 불려지는 콜백 인터페이스
	 */
	public interface HSPSendImageMessageCB {
		
		/**
		 * @brief 이미지 메시지를 <b>보낸</b> 결과를 통보.
		 * @param sendedMsg 보낸 메시지 객체
		 * @param result 이미지 메시지 송신 결과
		 */
		public void onMessageSend(HSPMessage sendedMsg, HSPResult result);
	}

	/**
	 * @brief 패킷 송신 결과를 알리는 콜백 인터페이스.
	 */
	public interface HSPSendPacketCB {
		
		/**
		 * @brief <b>송신한</b> 패킷에 대해 서버 측에서 결과를 알릴 때 이 콜백을 통해 결과값이 전달된다.
		 * @param result 패킷 송신 요청 결과
		 */
		public void onPacketSend(HSPResult result);
	}

	/**
	 * @brief 푸시 메시지 송신 결과를 알리는 콜백 인터페이스
	 */
	public interface HSPSendPushNotificationCB {
		
		/**
		 * @brief <b>송신한</b> 푸시 메시지에 대해 서버 측에서 결과를 알릴 때 이 콜백을 통해 결과값이 전달된다.
		 * @param result 푸시 메시지 송신 결과
		 */
		public void onPushNotificationSend(HSPResult result);
	}

	/**
	 * @brief 메시지 수신을 알리는 콜백 인터페이스
	 */
	public interface HSPReceiveMessageListener {
		
		/**
		 * @brief 메시지 <b>수신이</b>될 때 이 콜백을 통해 수신된 메시지 값 전달
		 * @param receivedMsg 메시지 정보 포함 HSPMessage 객체
		 */
		public void onMessageReceive(HSPMessage receivedMsg);
	}

	/**
	 * @brief 패킷 수신을 알리는 콜백 인터페이스
	 */
	public interface HSPReceivePacketListener {
		
		/**
		 * @brief 패킷을 수신 받을 때, 이 콜백을 통해 수신된 패킷 값 전달
		 * @param gameNo Game No
		 * @param type 패킷 id
		 * @param senderMemberNo 패킷 송신자 mno
		 * @param packet 패킷 데이터
		 */
		public void onPacketReceive(int gameNo, int type, long senderMemberNo, byte[] packet );
	}

	/**
	 * @brief 푸시 메시지 수신을 위한 콜백 인터페이스
	 */
	public interface HSPReceivePushNotificationListener {
		
		/**
		 * @brief 푸시 메시지를 <b>수신 받을</b>때 이 콜백을 통해 수신된 푸시 메시지 값 전달
		 * @param pushTokenInfo 푸시 메시지에 대한 상세 정보 맵
		 */
		public void onPushNotificationReceive(Map<String, Object> pushTokenInfo);
	}

	/**
	 * @brief 광고성 푸시 동의 결과를 통보.
	 * @param isAdPush 광고성 푸쉬 통보에 대한 사용자의 동의 여부.
	 * @param isNightPush 야간 광고성 푸쉬 통보에대한 사용자의 동의 여부
	 * @param result 푸쉬 요청에 대한 결과
	 */
	public static interface HSPAlertAdPushAgreementCB{
		public void onCheckResult(Boolean isAdPush, Boolean isNightPush, HSPResult result);
	}

	/**
	 * @brief 이미지 메시지를 다운로드하고 나서 불려질 콜백 인터페이스
	 */
	public interface HSPDownloadImageCB{
		
		/**
		 * @brief 이미지를 다운로드하고 나서 결과를 통보.
		 * @param bmp 원본 이미지 bitmap
		 * @param result 이미지 다운로드 결과
		 */
		public void onImageDownload(Bitmap bmp, HSPResult result);
	}

	/**
	 * @brief 리사이즈된 이미지 메시지를 다운로드하고 나서 불려질 콜백 인터페이스
	 */
	public interface HSPDownloadResizedImageCB{
		
		/**
		 * @brief 이미지를 다운로드하고 나서 결과를 통보.
		 * @param bmp 리사이즈된 이미지 bitmap
		 * @param result 이미지 다운로드 결과
		 */
		public void onImageDownload(Bitmap bmp, HSPResult result);
	}


	private static final int WAIT_TIME_FOR_PUSH_TOKEN = 5*1000;
	private static final Set<HSPReceiveMessageListener>		sReceiveMessageListenerSet		= new LinkedHashSet<HSPReceiveMessageListener>();
	private static final Set<HSPReceivePacketListener>	sReceivePacketListenerSet	= new LinkedHashSet<HSPReceivePacketListener>();
	private long mMessageNo; 	 					///< 메시지 번호
	private long mSenderMemberNo;						///< 송신자 Member No
	private long mReceiverMemberNo;						///< 수신자 Member No
	private HSPMessageContentType mContentType; 			///< 메시지 콘텐츠 타입
	private String mContent; 						///< 메시지 콘텐츠
	private Date mSendedDate; 						///< 메시지 송출 시간 정보
	private boolean mIsSenderAdmin;					///< 송신자의 운영자 여부
	private boolean mIsReceiverAdmin;					///< 수신자의 운영자 여부

	/**
	 * Instances are built only inside this class, from server replies or server pushes.
	 */
	private HSPMessage()
	{
	}

	/**
     * @brief HSPMessage 컨텐츠 타입을 리턴
     */ 
	public HSPMessageContentType getContentType() {
		return mContentType;
	}
	
	/**
     * @brief HSPMessage 컨텐츠를 리턴
     */ 
	public String getContent() {
		return mContent;
	}
	
	
	/**
     * @brief HSPMessage 보낸 날짜를 리턴
     */ 
	public Date getSendedDate() {
		return mSendedDate;
	}

	/**
     * @brief HSPMessage 메시지 번호를 리턴
     */
	public long getMessageNo() {
		return mMessageNo;
	}

	/**
     * @brief HSPMessage 보내는 사람 멤버번호 리턴
     */
	public long getSenderMemberNo() {
		return mSenderMemberNo;
	}

	/**
     * @brief HSPMessage 받는 사람의 멤버번호를 리턴
     */
	public long getReceiverMemberNo() {
		return mReceiverMemberNo;
	}

	/**
     * @brief HSPMessage 송신자의 운영자 여부를 리턴
     */
	public boolean isSenderAdmin() {
		return mIsSenderAdmin;
	}

	/**
     * @brief HSPMessage 수신자의 운영자 여부를 리턴
     */
	public boolean isReceiverAdmin() {
		return mIsReceiverAdmin;
	}

	/**
      * @brief msgNo 부터 <b>count </b> 개 만큼 가져옴.
      * @param messageNo 조회할 메시지 번호
      * @param count 조회할 메시지 개수
      * @param cb 메시지 조회 결과를 받을 Callback
     * @return void
     */
	public static void loadMessagesFromMessageNo(final long messageNo, final int count, final HSPLoadMessagesCB cb)
	{
		Log.i(TAG, "loadMessagesFromMessageNo(messageNo=" + messageNo + ",count=" + count + ")");
		HSPUiResHandler handler = new HSPUiResHandler(){
			
			public void onReceive(Object eventCtx, HSPResult result, byte[] data) {
				if(cb != null){
					if(result.isSuccess() ){
						AnsGetReceivedMsgs ans = new AnsGetReceivedMsgs();
						MashupMessageUtil.load(ans, data);
						final int CODE_SUCCESS = 0;
						// Success needs both transport success and header status 0. A nonzero
						// status is reported under the MASHUP domain with a null list.
						if(ans.header.status == CODE_SUCCESS){
							List<HSPMessage> messages = new ArrayList<HSPMessage>();
							Iterator<MsgInfo> iter = ans.msgList.iterator();
							while(iter.hasNext()){
								MsgInfo msgInfo = iter.next();
								HSPMessage message = new HSPMessage();
								message.mMessageNo = msgInfo.messageNo;
								message.mSenderMemberNo = msgInfo.sender.memberNo;
								message.mReceiverMemberNo = msgInfo.receiver.memberNo;
								// Any messageContentType other than the TEXT byte, including
								// unknown values, is mapped to IMAGE.
								message.mContentType = (msgInfo.messageContentType == HSPMessageContentType.HSP_MESSAGECONTENTTYPE_TEXT.getValue()) ? HSPMessageContentType.HSP_MESSAGECONTENTTYPE_TEXT : HSPMessageContentType.HSP_MESSAGECONTENTTYPE_IMAGE;
								message.mContent = msgInfo.messageContent;
								message.mSendedDate = CalendarUtil.convertString14ToDate(msgInfo.timestamp);
								// A message counts as sent or received by an operator when the
								// matching admin game number is nonzero. For example, 0 gives
								// false and 1234 gives true.
								message.mIsSenderAdmin = (msgInfo.senderAdminGameNo != 0);
								message.mIsReceiverAdmin = (msgInfo.receiverAdminGameNo != 0);
								messages.add(message);
							}
							// If msgList is empty, the callback gets an empty list, not null. null
							// only comes with a failed result.
							cb.onMessagesLoad(messages, result);
						}else{
							cb.onMessagesLoad(null, HSPResult.getResult("MASHUP", ans.header.status));
						}
					}else{
						cb.onMessagesLoad(null, result);
					}
				}
			}
		};
		
		ReqGetReceivedMsgs req = new ReqGetReceivedMsgs();
		MashupMessageUtil.makeHeader(req.header);
		// The receiver is always the logged-in member, so only that member's received messages are
		// loaded. messageNo and count are passed to the server unchecked.
		req.receiverMemberNo = HSPCore.getInstance().getMemberNo();
		req.beginMessageNo = messageNo;
		req.count = count;
		MashupMessageUtil.request(req, handler);
		
	}

	/**
     * @brief 새 메시지 수를 조회
     * @param cb 메시지 조회 결과를 받을 Callback
     */
	public static void queryNewMessageCount(final HSPQueryNewMessageCountCB cb)
	{
		Log.i(TAG, "queryNewMessageCount()");
		HSPUiResHandler handler = new HSPUiResHandler(){
			
			public void onReceive(Object eventCtx, HSPResult result, byte[] data) {
				if(cb != null){
					if(result.isSuccess() ){
						AnsGetNewMsg ans = new AnsGetNewMsg();
						MashupMessageUtil.load(ans, data);
						final int CODE_SUCCESS = 0;
						if(ans.header.status == CODE_SUCCESS){
							cb.onNewMessageCountReceive(ans.msgCount, result);
						}else{
							cb.onNewMessageCountReceive(0, HSPResult.getResult("MASHUP", ans.header.status));
						}
					}else{
						cb.onNewMessageCountReceive(0, result);
					}
				}
			}
		};
		ReqGetNewMsg req = new ReqGetNewMsg();
		MashupMessageUtil.makeHeader(req.header);
		req.memberNo = HSPCore.getInstance().getMemberNo();
		MashupMessageUtil.request(req, handler);
	}

	/**
     * @brief 새 공지사항 수를 조회
	 * @param cb 결과를 받을 Callback
     * @return void
    */
	public static void queryNewNoticeCount(final HSPQueryNewNoticeCountCB cb)
	{
		Log.i(TAG, "queryNewNoticeCount()");
		// Notice counts are requested only for Korea or Global locales.
		if(HSPLocaleUtil.isKorea() || HSPLocaleUtil.isGlobal()){
			HSPUiHttpResHandler handler = new HSPUiHttpResHandler(){

				public void onReceive(Object eventCtx, HSPResult result,
						int statusCode, Object data) {
					if(cb != null){
						if(result.isSuccess()){
							try {
								if((data instanceof String)){
									// Newlines are removed and the body is trimmed before parsing.
									// For example, "3\n" gives 3 and "\n" gives an empty string,
									// which counts as 0.
									String sNum = ((String)data).replace("\n", "").trim();
									int num = 0;
									if(sNum.length() > 0)
										num = Integer.parseInt(sNum);
									
									cb.onNewNoticeCountReceive(num, result);
								}
							}catch (Exception e) {
								Log.e(TAG, e.toString(), e);
								cb.onNewNoticeCountReceive(0, HSPResult.getSuccessResult("NOTICESERVICE"));
							}
						}else {
							cb.onNewNoticeCountReceive(0, HSPResult.getResult("NOTICESERVICE", result.getCode()));
						}
					}
				}
			};
			HSPNoticeService.requestNewNoticeCount(handler);
		}else{
			// Outside those locales, cb is called at once on the caller's thread with code 0, so
			// it must not be null on this path.
			cb.onNewNoticeCountReceive(0, HSPResult.getResult("NOTICESERVICE", 0));
		}
		
	}




	/**
     * @brief 1:1 텍스트 메시지를 전송
	 * @param receivedMemberNo 수신자의 멤버 번호
	 * @param text 송신할 메시지 텍스트
	 * @param cb 결과를 받을 Callback
     * @return void
    */
	public static void sendTextMessage(final long receivedMemberNo, final String text, final HSPSendTextMessageCB cb)
	{
		Log.i(TAG, "sendTextMessage(memberNo=" + receivedMemberNo + ",text=" + text + ")");
		HSPUiResHandler handler = new HSPUiResHandler(){
			
			public void onReceive(Object eventCtx, HSPResult result, byte[] data) {
				if(cb != null){
					if(result.isSuccess() ){
						AnsSendMsg ans = new AnsSendMsg();
						MashupMessageUtil.load(ans, data);
						final int CODE_SUCCESS = 0;
						if(ans.header.status == CODE_SUCCESS){
							HSPMessage message = new HSPMessage();
							message.mMessageNo = ans.msg.messageNo;
							message.mSenderMemberNo = ans.msg.sender.memberNo;
							message.mReceiverMemberNo = ans.msg.receiver.memberNo;
							message.mContentType = HSPMessageContentType.HSP_MESSAGECONTENTTYPE_TEXT;
							message.mContent = ans.msg.messageContent;
							message.mSendedDate = CalendarUtil.convertString14ToDate(ans.msg.timestamp);
							message.mIsSenderAdmin = (ans.msg.senderAdminGameNo != 0);
							message.mIsReceiverAdmin = (ans.msg.receiverAdminGameNo != 0);
							cb.onMessageSend(message, result);
							// The BIP event is sent only after the callback returns and only when
							// status is 0. Because the whole handler is inside the cb null check,
							// a null cb also means no BIP event.
							sendBipForSendingMessage();
						}else{
							cb.onMessageSend(null, HSPResult.getResult("MASHUP", ans.header.status));
						}
					}else{
						cb.onMessageSend(null, result);
					}
				}
			}
		};
		
		ReqSendMsg req = new ReqSendMsg();
		MashupMessageUtil.makeHeader(req.header);
		req.senderMemberNo = HSPCore.getInstance().getMemberNo();
		req.receiverMemberNo = receivedMemberNo;
		req.messageContentType = HSPMessageContentType.HSP_MESSAGECONTENTTYPE_TEXT.getValue();
		req.messageContent = text;
		MashupMessageUtil.request(req, handler);
	}


	/**
     * @brief 1:1 이미지 메시지를 전송
	 * @param receivedMemberNo 수신자의 멤버 번호
	 * @param image 송신할 이미지
	 * @param cb 결과를 받을 Callback
     * @return void
     */
	public static void sendImageMessage(final long receivedMemberNo, Bitmap image, final HSPSendImageMessageCB cb)
	{
		Log.i(TAG, "sendImageMessage(memberNo=" + receivedMemberNo + ")");
		// Second stage of sending an image. It handles the reply to the ReqSendMsg that is sent
		// once the upload succeeds, and it builds the message the same way sendTextMessage does,
		// but with the IMAGE type.
		final HSPResHandler resSendImageMessageHandler = new HSPUiResHandler(){
			public void onReceive(Object eventCtx, HSPResult result, byte[] data) {
				if(cb != null){
					if(result.isSuccess() ){
						AnsSendMsg ans = new AnsSendMsg();
						MashupMessageUtil.load(ans, data);
						final int CODE_SUCCESS = 0;
						if(ans.header.status == CODE_SUCCESS){
							HSPMessage message = new HSPMessage();
							message.mMessageNo = ans.msg.messageNo;
							message.mSenderMemberNo = ans.msg.sender.memberNo;
							message.mReceiverMemberNo = ans.msg.receiver.memberNo;
							message.mContentType = HSPMessageContentType.HSP_MESSAGECONTENTTYPE_IMAGE;
							message.mContent = ans.msg.messageContent;
							message.mSendedDate = CalendarUtil.convertString14ToDate(ans.msg.timestamp);
							message.mIsSenderAdmin = (ans.msg.senderAdminGameNo != 0);
							message.mIsReceiverAdmin = (ans.msg.receiverAdminGameNo != 0);
							cb.onMessageSend(message, result);
							sendBipForSendingMessage();
						}else{
							cb.onMessageSend(null, HSPResult.getResult("MASHUP", ans.header.status));
						}
					}else{
						cb.onMessageSend(null, result);
					}
				}
			}
		};
		
		// First stage: the upload reply. The message request is sent even with a null cb; only
		// the result reports are skipped then.
		HSPUiHttpResHandler handler = new HSPUiHttpResHandler(){
			public void onReceive(Object eventCtx, HSPResult result,
					int statusCode, Object data) {
				if(result.isSuccess()){
					// Only HTTP 200 carrying a String body continues. A body without "downUrl"
					// throws JSONException and is reported as PHOTOSERVICE 4103. Any other
					// status, body type or exception is reported as 61440.
					if(statusCode == 200){
						try{
							if(data instanceof String)
							{
								JSONObject jPhotoInfo = new JSONObject((String)data);
								String downUrl = jPhotoInfo.getString("downUrl");
								// the uploaded image URL becomes the message content
								ReqSendMsg req = new ReqSendMsg();
								MashupMessageUtil.makeHeader(req.header);
								req.senderMemberNo = HSPCore.getInstance().getMemberNo();
								req.receiverMemberNo = receivedMemberNo;
								req.messageContentType = HSPMessageContentType.HSP_MESSAGECONTENTTYPE_IMAGE.getValue();
								req.messageContent = downUrl;
								MashupMessageUtil.request(req, resSendImageMessageHandler);
							}else if(cb != null){
								cb.onMessageSend(null, HSPResult.getResult("PHOTOSERVICE", 61440));
							}
						}catch (JSONException e) {
							if(cb != null) cb.onMessageSend(null, HSPResult.getResult("PHOTOSERVICE", 4103));
						}catch (Exception e){
							if(cb != null) cb.onMessageSend(null, HSPResult.getResult("PHOTOSERVICE", 61440));
						}
					} else if(cb != null) {
						cb.onMessageSend(null, HSPResult.getResult("PHOTOSERVICE", 61440));
					}
				}else if(cb != null){
					cb.onMessageSend(null, result);
				}
			}
		};
		// The receiver number goes to the upload and also to the later message request, captured
		// by the handler above.
		HSPImageService.sendImageMessage(receivedMemberNo, image, handler);

	}

	/**
     * @brief 이미지 메시지 다운로드
     * @param cb 결과를 받을 Callback
     * @return void
    */
	public void downloadImage(final HSPDownloadImageCB cb){
		Log.i(TAG, "downloadImage()");
		HSPUiHttpResHandler handler = new HSPUiHttpResHandler(){

			public void onReceive(Object eventCtx, HSPResult result, int statusCode, Object data) {
				if(cb != null){
					if(result.isSuccess()){
						// data is cast to Bitmap, and the server result is replaced with a new
						// ICONSERVICE success result.
						cb.onImageDownload((Bitmap)data, HSPResult.getSuccessResult("ICONSERVICE"));
					}else{
						cb.onImageDownload(null, HSPResult.getResult("ICONSERVICE", result.getCode()));
					}
				}
			}

		};
		// A non-image message never contacts the image service. The ETC 4099 result goes to the
		// same handler, so the callback is reached the same way as a server reply.
		if(mContentType != HSPMessageContentType.HSP_MESSAGECONTENTTYPE_IMAGE){
			HandlerDelegator.delegateEventHolder(handler, null, HSPResult.getResult("ETC", 4099));
		}else{
			// mContent is used as the image location. For messages sent by sendImageMessage, it is
			// the downUrl returned by the upload.
			HSPImageService.downloadImage(mContent, handler);
		}


	}



	/**
     * @brief 이미지 메시지를 지정한 크기로 리사이즈하여 다운로드
     * @param width 이미지 width
     * @param height 이미지 height
     * @param cb 결과를 받을 Callback
     * @return void
     */
	public void downloadResizedImage(final int width, final int height, final HSPDownloadResizedImageCB cb){
		Log.i(TAG, "downloadResizedImage()");
		HSPUiHttpResHandler handler = new HSPUiHttpResHandler(){

			public void onReceive(Object eventCtx, HSPResult result, int statusCode, Object data) {
				if(cb != null){
					if(result.isSuccess()){
						// Same as downloadImage, but results are reported under the PHOTOSERVICE
						// domain.
						cb.onImageDownload((Bitmap)data, HSPResult.getSuccessResult("PHOTOSERVICE"));
					}else{
						cb.onImageDownload(null, HSPResult.getResult("PHOTOSERVICE", result.getCode()));
					}
				}
			}

		};
		if(mContentType != HSPMessageContentType.HSP_MESSAGECONTENTTYPE_IMAGE){
			HandlerDelegator.delegateEventHolder(handler, null, HSPResult.getResult("ETC", 4099));
		}else{
			HSPImageService.downloadResizeImageMessage(mContent, width, height, handler);
		}


	}

	/**
     * @brief 새메시지 수신 리스너를 등록
     * @param l 새메시지 수신 리스너
     * @return void
     */
	public static void addMessageReceiveListener(final HSPReceiveMessageListener l) {
		Log.i(TAG, "addMessageReceiveListener()");
		if(l == null){
			Log.w(TAG, "listener is null");
			return;
		}
		
		// A LinkedHashSet ignores duplicates and keeps the order of registration, so each listener
		// is notified once, in the order it was added. null is rejected above.
		synchronized (sReceiveMessageListenerSet) {
			sReceiveMessageListenerSet.add(l);
		}
	}

	/**
      * @brief 새메시지 수신 리스너를 해제
      * @param l 리스너 해제할 새메시지 수신 리스너
      * @return void
      */
	public static void removeMessageReceiveListener(final HSPReceiveMessageListener l) {
		Log.i(TAG, "removeMessageReceiveListener()");
		if(l == null){
			Log.w(TAG, "listener is null");
			return;
		}
		
		synchronized (sReceiveMessageListenerSet) {
			sReceiveMessageListenerSet.remove(l);
		}
	}

	/**
	 * @brief 패킷 수신 리스너를 등록
	 * @param l 패킷 수신 리스너
	 * @return void
	 */
	public static void addPacketReceiveListener(final HSPReceivePacketListener l) {
		Log.i(TAG, "addPacketReceiveListener()");
		if(l == null){
			Log.w(TAG, "listener is null");
			return;
		}

		synchronized (sReceivePacketListenerSet) {
			sReceivePacketListenerSet.add(l);
		}
	}

	/**
	 * @brief 패킷 수신 리스너를 해제
	 * @param l 리스너 해제할 패킷 수신 리스너
	 * @return void
	 */
	public static void removePacketReceiveListener(final HSPReceivePacketListener l) {
		Log.i(TAG, "removePacketReceiveListener()");
		if(l == null){
			Log.w(TAG, "listener is null");
			return;
		}

		synchronized (sReceivePacketListenerSet) {
			sReceivePacketListenerSet.remove(l);
		}
	}


	/**
	 * @brief 지정한 멤버에게 패킷을 전송
      * @param destMemberNo 송신 대상자의 멤버 번호
      * @param packetType 패킷 타입
      * @param packet 전송하고자 하는 패킷 데이터
      * @param cb  결과를 받을 Callback
      * @return void
     */
	public static void sendPacket(final long destMemberNo, int packetType, final byte[] packet, final HSPSendPacketCB cb)
	{
		Log.i(TAG, "sendPacket(memberNo=" + destMemberNo + ",type=" + packetType + ")");
		HSPUiResHandler handler = new HSPUiResHandler(){
			
			public void onReceive(Object eventCtx, HSPResult result, byte[] data) {
				if(cb != null){
					if(result.isSuccess() ){
						AnsSendPacket ans = new AnsSendPacket();
						MashupMessageUtil.load(ans, data);
						if(ans.header.status == 0){
							cb.onPacketSend(result);
						}else{
							cb.onPacketSend(HSPResult.getResult("MASHUP", ans.header.status));
						}
					}else{
						cb.onPacketSend(result);
					}
				}
			}
		};
		
		ReqSendPacket req = new ReqSendPacket();
		MashupMessageUtil.makeHeader(req.header);
		req.senderMemberNo = HSPCore.getInstance().getMemberNo();
		req.receiverMemberNo = destMemberNo;
		req.gameNo =  HSPCore.getInstance().getGameNo();
		req.type =  packetType;
		// Each byte is boxed into the request list one at a time. A null packet throws here,
		// before any request is sent.
		for(int i =0; i<packet.length;i++)
			req.packet.add((Byte)packet[i]);
		
		MashupMessageUtil.request(req, handler);
	}


	/**
	 * @brief 푸시 메시지를 해당 사용자에게 전송
	 * @param memberNo 송신 대상자의 멤버 번호
	 * @param message 푸시 메시지
	 * @param param 게임의 필요한 값에 대한 key - value 값.
	 * @param cb 결과를 받을 Callback
	 * @return void
	 */
	public static void sendPushNotification(final long memberNo, final String message, final Map<String, String> param, final HSPSendPushNotificationCB cb)
	{
		// param.toString() here means a null param throws before any check runs.
		Log.i(TAG, "sendPushNotification(memberNo=" + memberNo + ",message=" + message + ",data" +  param.toString() + ")");
		// Member numbers below 1 and a param map holding the key "content" are rejected. This
		// callback runs directly on the caller's thread, not through the handler, and has no null
		// check.
		if(memberNo < 1 || param.containsKey("content")){
			cb.onPushNotificationSend(HSPResult.getResult("PUSH", 4099));
			return;
		}
		HSPUiResHandler handler = new HSPUiResHandler(){
			
			public void onReceive(Object eventCtx, HSPResult result, byte[] data) {
				if(cb != null){
					if(result.isSuccess() ){
						AnsSendPushMsg ans = new AnsSendPushMsg();
						MashupMessageUtil.load(ans, data);
						if(ans.header.status == 0){
							cb.onPushNotificationSend(result);
						}else{
							cb.onPushNotificationSend(HSPResult.getResult("MASHUP", ans.header.status));
						}
					}else{
						cb.onPushNotificationSend(result);
					}
				}
			}
		};
		
		ReqSendPushMsg req = new ReqSendPushMsg();
		MashupMessageUtil.makeHeader(req.header);
		req.memberNo = memberNo;
		req.gameNo =  HSPCore.getInstance().getGameNo();
		req.osNo = 0;
		req.message = message;
		// The caller's entries are copied as given. "content" cannot be among them because of the
		// check above.
		req.param.putAll(param);
		
		MashupMessageUtil.request(req, handler);
	}

	/**
	 * @brief 푸시 메시지 수신 리스너를 등록
	 * @param l 새 푸시 메시지 수신 리스너
	 * @return void
	 */
	public static void addPushNotificationReceiveListener(final HSPReceivePushNotificationListener l) {
		Log.i(TAG, "addPushNotificationReceiveListener()");
		if(l == null){
			Log.w(TAG, "listener is null");
			return;
		}
		
		// Push listeners are kept by HSPPushManager, not in a set of this class.
		HSPPushManager.getInstance().addPushNotificationReceiveListener(l);
	}
	
	/**
      * @brief 푸시 메시지 수신 리스너를 제거한다.
      * @param l 해제할 새 푸시 메시지 수신 리스너
      * @return void
      */
	public static void removePushNotificationReceiveListener(final HSPReceivePushNotificationListener l) {
		Log.i(TAG, "removePushNotificationReceiveListener()");
		if(l == null){
			Log.w(TAG, "listener is null");
			return;
		}
		
		HSPPushManager.getInstance().removePushNotificationReceiveListener(l);
	}

	/**
      * @brief 푸시 메시지를 받게 하거나, 받지 않게 한다.
      * @param enable true이면 수신받게 하고, false이면 수신받지 않게 한다.
      * @return 설정 저장 성공 여부
      */
	public static boolean setPushNotification(final boolean enable) {
		// Returns false without writing anything when push is disabled in the configuration.
		// commit writes to storage before this method returns.
		boolean isSuccess = false;
		if(HSPCore.getInstance().getConfiguration().isUsePush()){
			SharedPreferences pref = PreferenceUtil.getPreferencesWithPackageNm(ResourceUtil.getContext());
			SharedPreferences.Editor editor = pref.edit();
			if (editor != null) {
				editor.putBoolean("usePush", enable);
				editor.commit();
				Log.i(TAG, "enable push push notification:" + enable);
				isSuccess = true;
			} else {
				Log.w(TAG, "SharedPreferences editer is null");
			}
		}else{
			Log.w(TAG, "Configuration usePush is FALSE");
		}
		return isSuccess;
	}


	public static String IS_CALL_PUSH_AGREE_ALERT = "IsCallPushAgreeAlert";
	public static String CHECK_REGISTER = "CHECK_REGISTER";

	/**
      * @brief 광고성 푸시 동의 안내창
      * @param activity 다이얼로그를 띄울 액티비티
      * @param callback 결과를 얻기 위한 리스너
      * @return void
    */
	public static Activity mActivityForPush = null;
	public static void alertAdPushAgreement(final Activity activity, final HSPAlertAdPushAgreementCB callback){
		Log.i(TAG, "alertAdPushAgreement() : "+LocaleUtil.getLanguage());
		if(callback == null){
			Log.d(TAG, "callback should not be null");
			return;
		}

		// Checks run in this order: login, country, dialog already shown, push token registration.
		// Every early exit reports the stored AD_PUSH_KEY and AD_NIGHT_PUSH_KEY values together
		// with a PUSH code.
		if(HSPCore.getInstance().getMemberNo() <= 0){
			Log.i(TAG, "User not login");
			callback.onCheckResult(
					PreferenceUtil.getBooleanValPreferenceWithPackg(AD_PUSH_KEY),
					PreferenceUtil.getBooleanValPreferenceWithPackg(AD_NIGHT_PUSH_KEY),
					HSPResult.getResult("PUSH", 4105, "you should login with HSP")
			);
			return;
		}

		if (!HSPUtil.isCountryThatNeedsAdPushAgreement()){
			callback.onCheckResult(
					PreferenceUtil.getBooleanValPreferenceWithPackg(AD_PUSH_KEY),
					PreferenceUtil.getBooleanValPreferenceWithPackg(AD_NIGHT_PUSH_KEY),
					HSPResult.getResult("PUSH", 8200,  "LanguageCode should be 'ko' to use this function." )
			);
			return;
		}

		// Once set below, this flag stops the dialog from ever being shown again, whatever the
		// user answered.
		if(PreferenceUtil.getBooleanValPreferenceWithPackg(IS_CALL_PUSH_AGREE_ALERT)){
			callback.onCheckResult(
					PreferenceUtil.getBooleanValPreferenceWithPackg(AD_PUSH_KEY),
					PreferenceUtil.getBooleanValPreferenceWithPackg(AD_NIGHT_PUSH_KEY),
					HSPResult.getResult("PUSH", 8200,  "already you call alert" )
			);
			return;
		}

		SharedPreferences pref = PreferenceUtil.getPreferencesWithPackageNm(ResourceUtil.getContext());
		// Only an explicit false under CHECK_REGISTER blocks the dialog. If the key is missing,
		// the dialog goes ahead.
		if(pref.contains(CHECK_REGISTER)){
			if(!pref.getBoolean(CHECK_REGISTER, false)){
				callback.onCheckResult(
						PreferenceUtil.getBooleanValPreferenceWithPackg(AD_PUSH_KEY),
						PreferenceUtil.getBooleanValPreferenceWithPackg(AD_NIGHT_PUSH_KEY),
						HSPResult.getResult("PUSH", 8200,  "you don't register push token" )
				);
				return;
			}
		}

		// The activity is kept in a static field until the next call replaces it.
		mActivityForPush = activity;
		UiThreadUtil.runOnUiThread(new Runnable() {
			public void run() {
				final AlertDialog.Builder builder;
				
				// From Honeycomb on, the dialog uses the device default dark theme.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					builder = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
				} else {
					builder = new AlertDialog.Builder(activity);
				}
				
				// With cancelable false, the back key and outside touches do not cancel the
				// dialog. The cancel listener runs only if the dialog is cancelled in code.
				builder.setCancelable(false);
				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						Log.d(TAG, "setAdPushAgreement() dismiss : "+String.valueOf(callback));
						callback.onCheckResult(
								PreferenceUtil.getBooleanValPreferenceWithPackg(AD_PUSH_KEY),
								PreferenceUtil.getBooleanValPreferenceWithPackg(AD_NIGHT_PUSH_KEY),
								HSPResult.getResult("PUSH", 16389, "user cancel")
						);
					}
				});

				// first ask for ad push consent; on agreement ask for night push consent
				DialogManager.showAlertDialogWithTwoButtonWithBuilder(
						builder,
						null,
						ResourceUtil.getString("hsp.push.ui.alert.msg.adpush"),
						ResourceUtil.getString("hsp.push.last.alert.msg.agree"),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Log.d(TAG, "alertAdPushAgreement() : user agree ad push");

								// The same builder is reused, so the night push dialog keeps the
								// theme, the cancelable flag and the cancel listener set above.
								DialogManager.showAlertDialogWithTwoButtonWithBuilder(
										builder,
										null,
										ResourceUtil.getString("hsp.push.ui.alert.msg.nightpush"),
										ResourceUtil.getString("hsp.push.last.alert.msg.agree"),
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												Log.d(TAG, "alertAdPushAgreement() : user agree night push");
												// The flag is saved before the server call, so the
												// dialog stays suppressed even if setAdPushAgreement
												// then fails.
												PreferenceUtil.savePreferenceWithPackg(IS_CALL_PUSH_AGREE_ALERT, true);
												mAdPushAgreementCB = callback;
												// The dialog path always passes useHspUi true.
												// Refusing ad push below sends false for both
												// values.
												setAdPushAgreement(activity, true, true, true, callback);
											}
										}, ResourceUtil.getString("hsp.push.ui.alert.msg.disagree"),
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												Log.d(TAG, "alertAdPushAgreement() : user don't agree night push");
												PreferenceUtil.savePreferenceWithPackg(IS_CALL_PUSH_AGREE_ALERT, true);
												mAdPushAgreementCB = callback;
												setAdPushAgreement(activity, true, false, true, callback);
											}
								});
							}
						}, ResourceUtil.getString("hsp.push.ui.alert.msg.disagree"),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Log.d(TAG, "alertAdPushAgreement() : user don't agree ad push");
								PreferenceUtil.savePreferenceWithPackg(IS_CALL_PUSH_AGREE_ALERT, true);
								mAdPushAgreementCB = callback;
								setAdPushAgreement(activity, false, false, true, callback);
							}
				});
			}
		});
	}

	/**
      * @brief 광고성 푸시 동의 값을 설정
      * @param activity 게임의 현재 액티비티
      * @param isAdPush 광고성 푸쉬에 대한 설정 값
      * @param isNightPush 나이트 푸시에 대한 설정 값
      * @param useHspUi HSP UI 사용 여부
      * @param cb 결과를 받을 Callback
      * @return void
      */
	public static HSPAlertAdPushAgreementCB mAdPushAgreementCB = null;
	public static boolean mIsUseResultUI = true;
	public static boolean mIsAcceptAdPush;
	public static boolean mIsAcceptAdNightPush;
	/**
	 * Stored values are reported back on every early exit, so the callback always receives the
	 * last saved agreement. The same happens when cb is null, which returns without doing
	 * anything.
	 */
	public static void setAdPushAgreement(final Activity activity, boolean isAdPush, boolean isNightPush, final boolean useHspUi, HSPAlertAdPushAgreementCB cb){
		if(cb == null){
			Log.d(TAG, "setAdPushAgreement : Game don't call api related to ad push : useResultUI : "+ useHspUi);
			Log.d(TAG, "callback should not be null");
			return;
		}
		Log.d(TAG, "setAdPushAgreement : Game call api : useResultUI : "+ useHspUi);

		if(HSPCore.getInstance().getMemberNo() <= 0){
			Log.i(TAG, "User not login");
			cb.onCheckResult(
					PreferenceUtil.getBooleanValPreferenceWithPackg(AD_PUSH_KEY),
					PreferenceUtil.getBooleanValPreferenceWithPackg(AD_NIGHT_PUSH_KEY),
					HSPResult.getResult("PUSH", 4105, "you should login with HSP")
			);

			return;
		}
		if (!HSPUtil.isCountryThatNeedsAdPushAgreement()){
			cb.onCheckResult(
					PreferenceUtil.getBooleanValPreferenceWithPackg(AD_PUSH_KEY),
					PreferenceUtil.getBooleanValPreferenceWithPackg(AD_NIGHT_PUSH_KEY),
					HSPResult.getResult("PUSH", 8200,  "LanguageCode should be 'ko' to use this function." )
			);

			return;
		}

		// Night push cannot be accepted without ad push. For example, (false, true) is sent as
		// (false, false).
		if(!isAdPush){
			Log.d(TAG, "if you select false of ad push, then you should select false of night push");
			isNightPush = false;
		}
		// Any exception from PushBroker is reported as PUSH 61440 with the exception message,
		// together with the stored preference values.
		try{
			PushBroker.getInstance().setAdPushAgreement(isAdPush, isNightPush, useHspUi, cb);
		}catch (Exception e){
			cb.onCheckResult(
					PreferenceUtil.getBooleanValPreferenceWithPackg(AD_PUSH_KEY),
					PreferenceUtil.getBooleanValPreferenceWithPackg(AD_NIGHT_PUSH_KEY),
					HSPResult.getResult("PUSH", 61440, e.getMessage() )
			);

			return ;
		}
	}

	/**
	 * These keys hold the saved agreement values that every early callback in this class reads.
	 */
	public static String AD_PUSH_KEY = "AdPushAgreement";
	public static String AD_NIGHT_PUSH_KEY = "AdNightPushAgreement";

	public static HSPAlertAdPushAgreementCB mGetAdPushAgreementCB = null;
	/**
      * @brief 광고성 푸시 동의 값을 가져오기
      * @param cb 결과를 받을 Callback
      * @return void
      */
	public static void getAdPushAgreement(HSPAlertAdPushAgreementCB cb){
		if(cb == null){
			Log.d(TAG, "getAdPushAgreement : Game don't call api related to ad push");
			Log.d(TAG, "callback should not be null");
			return;
		}
		Log.d(TAG, "getAdPushAgreement : Game call api ");

		// Here the country is checked before login, unlike in set and alert. A user failing both
		// checks gets 8200 from this method but 4105 from the others.
		if (!HSPUtil.isCountryThatNeedsAdPushAgreement()){
			cb.onCheckResult(
					PreferenceUtil.getBooleanValPreferenceWithPackg(AD_PUSH_KEY),
					PreferenceUtil.getBooleanValPreferenceWithPackg(AD_NIGHT_PUSH_KEY),
					HSPResult.getResult("PUSH", 8200,  "LanguageCode should be 'ko' to use this function." )
			);
			return;
		}

		if(HSPCore.getInstance().getMemberNo() <= 0){
			Log.i(TAG, "User not login");
			cb.onCheckResult(
					PreferenceUtil.getBooleanValPreferenceWithPackg(AD_PUSH_KEY),
					PreferenceUtil.getBooleanValPreferenceWithPackg(AD_NIGHT_PUSH_KEY),
					HSPResult.getResult("PUSH", 4105, "you should login with HSP")
			);

			return;
		}

		try{
			PushBroker.getInstance().getAdPushAgreement(cb);
		}catch(Exception e){
			cb.onCheckResult(
					PreferenceUtil.getBooleanValPreferenceWithPackg(AD_PUSH_KEY),
					PreferenceUtil.getBooleanValPreferenceWithPackg(AD_NIGHT_PUSH_KEY),
					HSPResult.getResult("PUSH", 61440, e.getMessage() )
			);
			return ;
		}
	}

	/**
      * @brief 푸시 메시지 수신을 받는 지에 대한 값을 리턴
      * @return 푸시 메시지 수신을 받는 지에 대한 값
      */
	public static boolean isEnablePushNotification() {
		boolean pushEnable = false;
		// Returns false, rather than throwing, when HSPCore or its configuration is not available
		// yet.
		if(HSPCore.getInstance()!=null && HSPCore.getInstance().getConfiguration()!=null){
			if(HSPCore.getInstance().getConfiguration().isUsePush()){
				SharedPreferences pref = PreferenceUtil.getPreferencesWithPackageNm(ResourceUtil.getContext());
				// If "usePush" has never been saved, push counts as enabled.
				pushEnable = pref.getBoolean("usePush", true); 
				Log.i(TAG, "use push :" + pushEnable);
			}else{
				Log.w(TAG, "Configuration usePush is FALSE");
			}
		}else{
			Log.w(TAG, "HSPCore is not initialized. Call HSPCore.createInstance() first!");
		}
		
		return pushEnable; 
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("HSPMessage [");
		sb.append("MessageNo=").append(mMessageNo).append(", ");
		sb.append("SenderMemberNo=").append(mSenderMemberNo).append(", ");
		sb.append("ReceiverMemberNo=").append(mReceiverMemberNo).append(", ");
		sb.append("ContentType=").append(mContentType).append(", ");
		sb.append("Content=").append(mContent).append(", ");
		sb.append("SendedDate=").append(mSendedDate).append(", ");
		sb.append("IsSenderAdmin=").append(mIsSenderAdmin).append(", ");
		sb.append("IsReceiverAdmin=").append(mIsReceiverAdmin);

		sb.append("]");
		return sb.toString();
	}


	
	
	/**
	 * Registers the handlers that turn server push replies into calls on the message and packet
	 * listener sets above.
	 */
	static void registerMessageHandlers(){
		ServerPushService.registerServerPushResponseHandler(new ServerPushMsgHSP13ResponseHandler() {
			
			public void receivePacket(AnsServerPushMsg ans) {
				final HSPMessage message = new HSPMessage();
				message.mMessageNo = ans.info.messageNo;
				message.mSenderMemberNo = ans.info.senderMemberNo;
				message.mReceiverMemberNo = ans.info.receiverMemberNo;
				// Any content type byte other than the TEXT value becomes IMAGE. The admin flags
				// below are always false for pushed messages, because this payload is not read for
				// admin game numbers.
				message.mContentType = (ans.info.messageContentType == HSPMessageContentType.HSP_MESSAGECONTENTTYPE_TEXT.getValue()) ? HSPMessageContentType.HSP_MESSAGECONTENTTYPE_TEXT : HSPMessageContentType.HSP_MESSAGECONTENTTYPE_IMAGE;
				message.mContent = ans.info.messageContent;
				message.mSendedDate = CalendarUtil.convertString14ToDate(ans.info.timestamp);
				message.mIsSenderAdmin = false;
				message.mIsReceiverAdmin = false;
				// Listeners always run on the UI thread, whatever thread delivered the server
				// push.
				UiThreadUtil.runOnUiThread(new Runnable() {
					
					public void run() {
						// Listeners are called on the UI thread from a copy of the set taken under
						// its lock, so a listener may add or remove message listeners from inside
						// onMessageReceive; the change applies from the next message.
						List<HSPReceiveMessageListener> listeners;
						synchronized(HSPMessage.sReceiveMessageListenerSet){
							listeners = new ArrayList<HSPReceiveMessageListener>(sReceiveMessageListenerSet);
						}
						for(HSPReceiveMessageListener listener : listeners){
							listener.onMessageReceive(message);
						}
					}
				});
			}

		});
		ServerPushService.registerServerPushResponseHandler(new ServerPushPacketHSP13ResponseHandler() {

			public void receivePacket(final AnsServerPushPacket ans) {
				// The boxed Byte list is copied into a new primitive array before posting to the
				// UI thread. One array is shared by all packet listeners.
				int len = ans.packet.size();
				final byte[] packet = new byte[len];
				for(int i = 0 ; i < len ; i++){
					packet[i] = ans.packet.get(i);
				}
				UiThreadUtil.runOnUiThread(new Runnable() {
					
					public void run() {
						// Same as for messages: a packet listener may add or remove packet
						// listeners from inside onPacketReceive. Every listener gets the
						// same byte array, so a change one listener makes is seen by the listeners
						// after it.
						List<HSPReceivePacketListener> listeners;
						synchronized(HSPMessage.sReceivePacketListenerSet){
							listeners = new ArrayList<HSPReceivePacketListener>(sReceivePacketListenerSet);
						}
						for(HSPReceivePacketListener listener : listeners){
							listener.onPacketReceive(ans.gameNo, ans.type, ans.sourceMemberNo, packet);
						}
					}
				});
			}
		});
	}


	/**
	 * Reports one memo registration event per message sent, stamped with the current time. The
	 * reply is only logged.
	 */
	private static void sendBipForSendingMessage() {
		Map<String, String> extendParams = new HashMap<String, String>();
		extendParams.put("inflw_path", "hsp");
		extendParams.put("actn_cnt", "1");
		extendParams.put("rgst_dt", CalendarUtil.getCurrentDateTimeString14());
		String blocCode = "memo_reg_bloc";

		HSPBIPService.requestGameMetaInfo(blocCode, extendParams, new HSPUiHttpResHandler() {
			@Override
			public void onReceive(Object sender, HSPResult result, int statusCode, Object content) {
				Log.d(TAG, "sendBipForSendingMessage: " + result);
			}
		});
	}


	private static TimerTask sCheckPushTask = null;
	private static Timer sCheckPushTimer = null;

}
