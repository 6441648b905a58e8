/*
 * Builds push notifications from public fields that hold the title, message, colors, icon and
 * picture resource names, a label, the sound name and the tap intent. A caller sets these fields
 * and calls build or buildResult. buildResult first runs applyTemplate, which creates a new
 * builder and fills a custom RemoteViews layout. It then adds the sound and tap intent and, when
 * possible, switches to a BigPictureStyle using a downloaded or bundled image. Building also
 * changes state: names that cannot be resolved are cleared, and the sound name is reset to
 * "default". inputContentClear resets most per-message fields between notifications.
 */
package com.pridalio.android.analytics.common.utils;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.pridalio.android.analytics.ui.ResourceUtil;

import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;

/*
 * 푸시 알림을 만들어 주는 클래스. 필요한 정보(타이틀, 메세지, 메세지 아이콘, 이동주소, 사운드 여부 등)들을
 * 설정해 줘야하고, 확장된 형태(타이틀, 서브 타이틀, 배경과 우측에 붙는 이미지 등)의 푸쉬를 들어오게 하려면
 * Notification Layout을 커스터 마이징 해줘야 한다.
 */
public final class NotificationUtil {
    private static final String TAG = NotificationUtil.class.getSimpleName();
    /**
     * Created on the first getInstance call and returned from then on; the context passed on any
     * later call is ignored.
     */
    private static NotificationUtil mInstance;
    private Intent mNotificationIntent;

    /* Layout을 수정하기 위해 필요한 변수 */
    public PendingIntent mPendingIntent;
    /**
     * Static, so every instance shares one builder; applyTemplate replaces it at the start of each
     * build.
     */
    public static NotificationCompat.Builder mBuilder;
    public RemoteViews mContentView;
    public Context mContext;
    public int mPackageIcon;
    public long mWhen;
    public boolean mShowWhen = true;
    public boolean mUseChronometer = false;

    /* 리모트뷰를 설정하고자 하는 변수 */
    public int mSmallIcon;
    public String mTitle;
    public String mSubText;
    public String mMessage;
    public String mSoundFileNm;
    public String mTitleColor = null; //타이틀 글자 색상
    public String mMessageColor = null; //메세지 글자 색상
    public String mLargeIcon_url = null; //큰 이미지 주소
    private int mLargeIconId = 0; //큰 이미지 리소스값
    public String mSmall_icon_label = null; //작은 이미지 라벨
    public String mSmall_icon_url = null; //작은 이미지 리소스 이름
    public String mBig_picture_url = null; //배경 이미지 주소
    public String mBackgoundColor = null; //배경 색상

    public static NotificationUtil getInstance(Context context) {

        if (mInstance == null) {
            mInstance = new NotificationUtil(context);
        }

        return mInstance;
    }

    /* 생성자 */
    public NotificationUtil(Context context) {
        mContext = context;
        mSmallIcon = 0;
        // The title defaults to the app name, and the message to an empty string rather than null,
        // so the message line is filled and shown unless mMessage is set to null.
        mTitle = ManifestUtil.getDefaultAppName(mContext);
        mMessage = "";
        // The default tap target is a copy of this package's launch intent; setNotificationIntent
        // also creates mPendingIntent from it.
        setNotificationIntent(new Intent(mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName())));
        mSoundFileNm = "default";
        // The app icon is the fallback for both the large icon and the status-bar small icon.
        mPackageIcon = mContext.getApplicationInfo().icon;
    }


    /* Notification Layout 설정하기 */
    public void applyTemplate(){
        mBuilder = new NotificationCompat.Builder(mContext);

        /* LED 기본값 사용 */
        mBuilder.setDefaults(Notification.DEFAULT_LIGHTS);

        //vibrate 및 led 세팅.
        settingDefaultVibrateAndLed();

        // The layout and every view id used below are looked up by resource name through
        // ResourceUtil, for example "notification.icon".
        mContentView = new RemoteViews(mContext.getPackageName(), ResourceUtil.getResourceId("notification_layout", "layout"));

        //배경 색상 설정하기
        if(mBackgoundColor != null){
            try{
                // "FF0000" becomes "#FF0000", and the field keeps the "#" for later calls; a value
                // Color.parseColor rejects is swallowed, and no background is set.
                if(!mBackgoundColor.startsWith("#"))
                    mBackgoundColor = "#" + mBackgoundColor;
                int resColor = Color.parseColor(mBackgoundColor);
                mContentView.setInt(ResourceUtil.getResourceId("notification.icon", "id"), "setBackgroundColor", resColor);
                mContentView.setInt(ResourceUtil.getResourceId("notification.background", "id"), "setBackgroundColor", resColor);
            }catch(Exception e){
            }
        }

        //프로젝트 리소스에 아이콘 파일 확인 및 설정 (url주소 없으면 기본 아이콘 사용)
        if(mLargeIcon_url != null){
            // mLargeIcon_url is looked up as a drawable name, not fetched; a result of 0 means not
            // found, so the app icon is used and the field is cleared.
            int resultVal = ResourceUtil.getResourceId(mLargeIcon_url, "drawable");
            if(resultVal != 0){
                mContentView.setImageViewResource(ResourceUtil.getResourceId("notification.icon", "id"), resultVal);
                // mLargeIconId is reused below as the fallback small icon and later as the bitmap
                // for the big-picture large icon.
                mLargeIconId = resultVal;
            }else{
                mContentView.setImageViewResource(ResourceUtil.getResourceId("notification.icon", "id"), mPackageIcon);
                mLargeIconId = mPackageIcon;
                mLargeIcon_url = null;
            }
        }else{
            mLargeIconId = mPackageIcon;
            mContentView.setImageViewResource(ResourceUtil.getResourceId("notification.icon", "id"), mPackageIcon);
        }

        //프로젝트 리소스에 스몰 아이콘 파일 확인 및 설정 (url주소 및 이미지 없으면 안보이게 처리)
        boolean isVisible = false;
        // With a resolvable small-icon name, that drawable shows in right_icon and also becomes
        // the status-bar icon; otherwise right_icon is hidden and mLargeIconId is used.
        int resultViewId = ResourceUtil.getResourceId("notification.right_icon", "id");
        if(mSmall_icon_url != null){
            int resultVal = ResourceUtil.getResourceId(mSmall_icon_url, "drawable");
            if(resultVal != 0){
                mContentView.setImageViewResource(resultViewId, resultVal);
                mContentView.setViewVisibility(resultViewId, View.VISIBLE);
                mBuilder.setSmallIcon(resultVal);
            }else{
                mBuilder.setSmallIcon(mLargeIconId);
                mContentView.setViewVisibility(resultViewId, View.GONE);
                // Clearing this field also turns off the big-picture path in buildResult, which
                // needs mSmall_icon_url to be non-null.
                mSmall_icon_url = null;
            }
        }else{
            mBuilder.setSmallIcon(mLargeIconId);
            mContentView.setViewVisibility(resultViewId, View.GONE);
        }

        //타이틀 확인 및 설정
        if(mTitle != null){
            mBuilder.setContentTitle(mTitle);
            mContentView.setTextViewText(ResourceUtil.getResourceId("notification.title", "id"), mTitle);
        }
        //타이틀이 글자색 설정값이 있으면 사용한다.
        if(mTitleColor != null){
            // Accepted with or without '#'; a value that does not parse is ignored.
            try{
                mContentView.setTextColor(ResourceUtil.getResourceId("notification.title", "id"), Color.parseColor(mTitleColor.startsWith("#") ? mTitleColor : "#"+mTitleColor));
            }catch(IllegalArgumentException e){
            }
        }else{
            // With no title color, black is forced only on API 21 and above; older versions keep
            // the layout's own color.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                mContentView.setTextColor(ResourceUtil.getResourceId("notification.title", "id"), Color.BLACK);
            }
        }

        //메세지 확인 및 설정
        if(mMessage != null){
            mBuilder.setContentText(mMessage);
            mContentView.setTextViewText(ResourceUtil.getResourceId("notification.text", "id"), mMessage);
            // isVisible records whether the message or the label is present; it decides whether
            // line3 is shown at the end.
            isVisible = true;

            // Messages of 48 bytes or more are only logged; they are not cut.
            int messageLength = StringUtil.getTextByteLength(mMessage);
            if(messageLength >= 48){
                Tracer.debug(TAG, "mMessage length :: "+messageLength);
            }
        }
        //글자색 설정
        if(mMessageColor != null){
            try{
                mContentView.setTextColor(ResourceUtil.getResourceId("notification.text", "id"), Color.parseColor(mMessageColor.startsWith("#") ? mMessageColor : "#"+mMessageColor));
            }catch(IllegalArgumentException e){
            }
        }
        else{
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                mContentView.setTextColor(ResourceUtil.getResourceId("notification.text", "id"), Color.BLACK);
            }
        }

        //미니뷰 사용 확인 및 설정
        if(mSmall_icon_label != null){
            mContentView.setTextViewText(ResourceUtil.getResourceId("notification.info", "id"), mSmall_icon_label);
            mContentView.setViewVisibility(ResourceUtil.getResourceId("notification.info", "id"), View.VISIBLE);
            isVisible = true;
        }else{
            mContentView.setViewVisibility(ResourceUtil.getResourceId("notification.info", "id"), View.GONE);
        }

        //서브텍스트 설정
        if(mSubText != null){
            // When a subtext is set, it takes the main text slot and the message moves to text2;
            // for example, subtext "Sale" and message "50% off" show "Sale" on the first line and
            // "50% off" below it.
            mContentView.setTextViewText(ResourceUtil.getResourceId("notification.text", "id"), mSubText);
            if(mMessage != null){
                mContentView.setTextViewText(ResourceUtil.getResourceId("notification.text2", "id"), mMessage);
                mContentView.setViewVisibility(ResourceUtil.getResourceId("notification.text2", "id"), View.VISIBLE);
                //색상 값이 있으면 색상 입힌다.
                if(mMessageColor != null){
                    try{
                        mContentView.setTextColor(ResourceUtil.getResourceId("notification.text2", "id"), Color.parseColor(mMessageColor.startsWith("#") ? mMessageColor : "#"+mMessageColor));
                    }catch(IllegalArgumentException e){
                    }
                }
            }else{
                mContentView.setViewVisibility(ResourceUtil.getResourceId("notification.text2", "id"), View.GONE);
            }
        }else{
            mContentView.setViewVisibility(ResourceUtil.getResourceId("notification.text2", "id"), View.GONE);
        }

        //메시지 시간 설정. 크로노미터 사용 여부와 시간 표시 여부에 따라 설정한다.
        //크로노미터 사용시엔 현재시간에 디바이스부팅 경과시간 차이를 더해 기준시간으로 지정한다.
        mWhen = System.currentTimeMillis();
        // mWhen has just been set to the current time, so the choice rests on mShowWhen and
        // mUseChronometer.
        if (mWhen != 0 && mShowWhen) {
            if (mUseChronometer) {
                mContentView.setViewVisibility(ResourceUtil.getResourceId("notification.chronometer", "id"), View.VISIBLE);
                mContentView.setLong(ResourceUtil.getResourceId("notification.chronometer", "id"), "setBase",
                        mWhen + (SystemClock.elapsedRealtime() - System.currentTimeMillis()));
                mContentView.setBoolean(ResourceUtil.getResourceId("notification.chronometer", "id"), "setStarted", true);
            } else {
                mContentView.setViewVisibility(ResourceUtil.getResourceId("notification.time", "id"), View.VISIBLE);
                mContentView.setLong(ResourceUtil.getResourceId("notification.time", "id"), "setTime", mWhen);
            }
        } else {
            mContentView.setViewVisibility(ResourceUtil.getResourceId("notification.time", "id"), View.GONE);
        }

        //메세지나 라벨이 있으면 line3 영역을 보여준다.
        mContentView.setViewVisibility(ResourceUtil.getResourceId("notification.line3", "id"), isVisible ? View.VISIBLE : View.GONE);
    }

    /* notification을 빌드하고, 그안에 RemoteView(contentView)를 넣는다. */
    public Notification build(){
        // The custom layout is set on the finished Notification, so it replaces the standard
        // collapsed view on both the plain and the big-picture paths.
        Notification result = buildResult();
        result.contentView = mContentView;
        return result;
    }

    /* notification을 빌드한다. */
    public Notification buildResult(){
        // Must run first, because it creates the mBuilder that every following line uses.
        applyTemplate();

        settingSoundFile(); //로컬 리소스에 있는 사운드 사용할거면 빌더에 사운드 설정한다.
        mBuilder.setWhen(System.currentTimeMillis());
        // mPendingIntent comes from setNotificationIntent, which the constructor already calls, so
        // it is set even if the caller never changes the intent.
        mBuilder.setContentIntent(mPendingIntent);

        //BigPicture가 넘어오면 BigPictureStyle로 만들어 준다.
        if(mBig_picture_url != null && mSmall_icon_url != null) {
            try{
                mBig_picture_url = URLDecoder.decode(mBig_picture_url, "UTF-8");
            }catch(Exception e){
                mBig_picture_url = null;
                return mBuilder.build();
            }

            // A name that contains a scheme is downloaded on the calling thread; if the download
            // or decoding yields null, the plain notification is returned.
            if(mBig_picture_url.contains("http://") || mBig_picture_url.contains("https://")){ //서버 이미지
                Bitmap download_image = downloadImgBitmap(mBig_picture_url);
                Bitmap smallImage = BitmapFactory.decodeResource(mContext.getResources(), mLargeIconId);
                if(download_image == null) return mBuilder.build();
                else return build(mTitle, mMessage, download_image, smallImage, mBuilder);
            }else{ //로컬 이미지
                // Otherwise the value is looked up as a drawable name; if it is not found, the
                // field is cleared and the plain notification is returned.
                int resultVal = ResourceUtil.getResourceId(mBig_picture_url, "drawable");
                if(resultVal != 0){
                    Bitmap local_image = BitmapFactory.decodeResource(mContext.getResources(), resultVal);
                    Bitmap smallImage = BitmapFactory.decodeResource(mContext.getResources(), mLargeIconId);
                    return build(mTitle, mMessage ,local_image, smallImage, mBuilder);
                }else{
                    mBig_picture_url = null;
                    return mBuilder.build();
                }
            }
        }
        return mBuilder.build();
    }

    /* notification sound 설정 */
    public void settingSoundFile() {
        // "default", in any letter case, selects the default sound plus an internal media URI with
        // id "0"; any other value is looked up as a raw resource name.
        if ("default".equalsIgnoreCase(mSoundFileNm)) { // 기본사운드가 들어오면 기본사운드 설정
            mBuilder.setDefaults(Notification.DEFAULT_SOUND);
            mBuilder.setSound(Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "0"));
        } else { //아니면 리소스파일 판별
            int fileNum = ResourceUtil.getResourceId(mSoundFileNm, "raw");

            if (fileNum == 0) {
                Tracer.debug(TAG,"no Sound File : " + mSoundFileNm + ", fileNum : " + fileNum);
                //없으면 기본 사운드 주고 Content에서 기본사운드를 찾는다.
                mBuilder.setDefaults(Notification.DEFAULT_SOUND);
                mBuilder.setSound(Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "0"));
            } else {
                // A found raw resource is played through an android.resource URI built from the
                // package name and the numeric id.
                mBuilder.setSound(Uri.parse("android.resource://" + mContext.getPackageName() + "/" + fileNum));
            }

            // The name is reset, so the next notification uses the default sound unless a name is
            // set again.
            mSoundFileNm = "default";
        }
    }

    /* 사용자 설정없는 default 푸시 진동, 램프, 지워짐 처리 설정*/
    public void settingDefaultVibrateAndLed(){
        // The pattern means wait 0 ms, vibrate 100 ms, pause 200 ms, then vibrate 200 ms;
        // setAutoCancel makes a tap remove the notification.
        long[] time_vibrater = {0, 100, 200, 200};
        mBuilder.setVibrate(time_vibrater);
        mBuilder.setLights(0xFF00FF00, 300, 1000); // LED 색상, 켜짐 시간, 꺼짐 시간
        mBuilder.setAutoCancel(true);
    }

    /* 빌더와 두 이미지로 BigPictureStyle 알림을 빌드한다. */
    public static Notification build(String title, String message, Bitmap image, Bitmap smallIcon, NotificationCompat.Builder builder) {
        // In the expanded view, smallIcon replaces the large icon, and the message shows as the
        // summary line under the picture.
        return new NotificationCompat.BigPictureStyle(builder)
                .setBigContentTitle(title)
                .bigPicture(image)
                .bigLargeIcon(smallIcon)
                .setSummaryText(message).build();
    }

    /* noti와 연관된 후처리 변수들 초기화 */
    public void inputContentClear(){
        // mMessage, mSubText, mShowWhen, mUseChronometer and the tap intent are not reset here, so
        // they carry over to the next notification.
        mTitleColor = null;
        mMessageColor = null;
        mLargeIcon_url = null;
        mSmall_icon_label = null;
        mSmall_icon_url = null;
        mBig_picture_url = null;
        mBackgoundColor = null;
        mTitle = ManifestUtil.getDefaultAppName(mContext);
        mSoundFileNm = "default";
    }

    /* logo 혹은 big picture 다운 받는 함수. */
    public Bitmap downloadImgBitmap(String imgUrl) {
        Bitmap bm = null;
        InputStream is = null;
        try {
            // The URL's content is cast to an InputStream and decoded; decodeStream gives null for
            // undecodable data, and any exception is logged, with null returned.
            URL aURL = new URL(imgUrl);
            is = (InputStream) aURL.getContent();
            bm = BitmapFactory.decodeStream(is);
        } catch (Exception e) {
            Tracer.error(TAG, e.getMessage());
        } finally {
            if (is != null) {
                try {
                    // A failure while closing is ignored, so it cannot replace the bitmap already
                    // decoded.
                    is.close();
                } catch (Exception e) {
                }
            }
        }
        return bm;
    }

    /* Getter 함수들 */
    public Intent getNotificationIntent() {
        return mNotificationIntent;
    }

    /* Setter 함수들 */
    public void setNotificationIntent(Intent intent) {
        // With request code 0 and FLAG_UPDATE_CURRENT, intents that differ only in extras share
        // one PendingIntent, and its extras are replaced with the newest ones.
        mPendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mNotificationIntent = intent;
    }
}
