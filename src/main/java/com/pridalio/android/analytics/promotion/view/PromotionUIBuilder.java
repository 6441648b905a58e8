/*
 * Turns a JSON promotion payload into cached promotion views. Each entry becomes a Promotion, its
 * images are downloaded into the store held by PromotionSQLHelper, and a view entry is registered
 * with PromotionUICache. Cache notifications and polling-thread wakeups are posted to the main
 * thread through a shared handler. initialize must run first, because it creates the SQL helper
 * and the radio-button bitmaps, both kept in static fields. The same helper also stores
 * per-campaign visibility, and a static modified time records the newest promotion timestamp seen.
 */
package com.pridalio.android.analytics.promotion.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.pridalio.android.analytics.GameAnalytics;
import com.pridalio.android.analytics.common.Analytics;
import com.pridalio.android.analytics.common.utils.Tracer;
import com.pridalio.android.analytics.promotion.PromotionManager;
import com.pridalio.android.analytics.promotion.model.Promotion;
import com.pridalio.android.analytics.promotion.model.dao.PromotionSQLHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromotionUIBuilder
{
	final static String TAG = "PromotionUIBuilder";
	/**
	 * Eagerly created single instance. The constructor is private, so getInstance is the only way
	 * to reach it.
	 */
	static PromotionUIBuilder sInstance = new PromotionUIBuilder();
	GameAnalytics.CampaignListener mCampaignListener;
	/**
	 * Bound to the main looper, so every Runnable posted below runs on the main thread, whatever
	 * thread made the call.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Stays null until initialize runs. The resource, visibility and cleanup methods all
	 * dereference it.
	 */
	static PromotionSQLHelper sPromotionSqlHelper = null;
	private static String REWARD_PREFIX = "reward";
	/**
	 * Both bitmaps are null until initialize decodes them from the two Base64 strings below.
	 */
	static Bitmap mUncheckedImageBitmap;
	static Bitmap mCheckedImageBitmap;
	static String mUnCheckedRadioButton = "iVBORw0KGgoAAAANSUhEUgAAAEAAAABACAYAAACqaXHeAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAA3NpVFh0WE1MOmNvbS5hZG9iZS54bXAAAAAAADw/eHBhY2tldCBiZWdpbj0i77u/IiBpZD0iVzVNME1wQ2VoaUh6cmVTek5UY3prYzlkIj8+IDx4OnhtcG1ldGEgeG1sbnM6eD0iYWRvYmU6bnM6bWV0YS8iIHg6eG1wdGs9IkFkb2JlIFhNUCBDb3JlIDUuNS1jMDE0IDc5LjE1MTQ4MSwgMjAxMy8wMy8xMy0xMjowOToxNSAgICAgICAgIj4gPHJkZjpSREYgeG1sbnM6cmRmPSJodHRwOi8vd3d3LnczLm9yZy8xOTk5LzAyLzIyLXJkZi1zeW50YXgtbnMjIj4gPHJkZjpEZXNjcmlwdGlvbiByZGY6YWJvdXQ9IiIgeG1sbnM6eG1wTU09Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC9tbS8iIHhtbG5zOnN0UmVmPSJodHRwOi8vbnMuYWRvYmUuY29tL3hhcC8xLjAvc1R5cGUvUmVzb3VyY2VSZWYjIiB4bWxuczp4bXA9Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC8iIHhtcE1NOk9yaWdpbmFsRG9jdW1lbnRJRD0ieG1wLmRpZDpjNWU5YWZmMS1kYTlhLTRhYzQtODljNS1kZjkzNjdhNjI1MjMiIHhtcE1NOkRvY3VtZW50SUQ9InhtcC5kaWQ6MThCOEY5NjMzNTZCMTFFNEIyQTM4QUY1QTA1NTQ4MDUiIHhtcE1NOkluc3RhbmNlSUQ9InhtcC5paWQ6MThCOEY5NjIzNTZCMTFFNEIyQTM4QUY1QTA1NTQ4MDUiIHhtcDpDcmVhdG9yVG9vbD0iQWRvYmUgUGhvdG9zaG9wIENDIChNYWNpbnRvc2gpIj4gPHhtcE1NOkRlcml2ZWRGcm9tIHN0UmVmOmluc3RhbmNlSUQ9InhtcC5paWQ6OGYxOGU2NDktNWFkNC00N2NmLWJjMjItMzZhMjMzNTBmMDgxIiBzdFJlZjpkb2N1bWVudElEPSJ4bXAuZGlkOmM1ZTlhZmYxLWRhOWEtNGFjNC04OWM1LWRmOTM2N2E2MjUyMyIvPiA8L3JkZjpEZXNjcmlwdGlvbj4gPC9yZGY6UkRGPiA8L3g6eG1wbWV0YT4gPD94cGFja2V0IGVuZD0iciI/Pp6LF/kAAAFCSURBVHja7NtBSgJxFMfxNyPWPVpJBnWGaGHkMXThsovUqkXUNQIX0hkMhnIleodEHMjp9/IvDdEFnPf9wQ8HZ/U+82dm9bKqquxPTtWB2lNP1GM77GzUuTpWn9X3+s2sBnCk3qkjNbdmZqs+qbfqug7gw7+oVxYjr+q1Wu6f9H2g4T2X6bT/nICuft/UlsXKl3qepxdetOEtzTzwE/Chi47FzMwBNuklGDGlA1QWOLkFDwAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAATQUoA8//6QDzwABLBxgHBpj4ysyZLqYWc23uwk9AoT4GfPo+c8HqbPrDvwQ36oPtFoybmm168v391y/7Z2vOV2mH9rs+3z7woVfqwl94tlufL+o3vwUYAA/gS6DbNVMyAAAAAElFTkSuQmCC";
	static String mCheckedRadioButton = "iVBORw0KGgoAAAANSUhEUgAAAEAAAABACAYAAACqaXHeAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAA3NpVFh0WE1MOmNvbS5hZG9iZS54bXAAAAAAADw/eHBhY2tldCBiZWdpbj0i77u/IiBpZD0iVzVNME1wQ2VoaUh6cmVTek5UY3prYzlkIj8+IDx4OnhtcG1ldGEgeG1sbnM6eD0iYWRvYmU6bnM6bWV0YS8iIHg6eG1wdGs9IkFkb2JlIFhNUCBDb3JlIDUuNS1jMDE0IDc5LjE1MTQ4MSwgMjAxMy8wMy8xMy0xMjowOToxNSAgICAgICAgIj4gPHJkZjpSREYgeG1sbnM6cmRmPSJodHRwOi8vd3d3LnczLm9yZy8xOTk5LzAyLzIyLXJkZi1zeW50YXgtbnMjIj4gPHJkZjpEZXNjcmlwdGlvbiByZGY6YWJvdXQ9IiIgeG1sbnM6eG1wTU09Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC9tbS8iIHhtbG5zOnN0UmVmPSJodHRwOi8vbnMuYWRvYmUuY29tL3hhcC8xLjAvc1R5cGUvUmVzb3VyY2VSZWYjIiB4bWxuczp4bXA9Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC8iIHhtcE1NOk9yaWdpbmFsRG9jdW1lbnRJRD0ieG1wLmRpZDpjNWU5YWZmMS1kYTlhLTRhYzQtODljNS1kZjkzNjdhNjI1MjMiIHhtcE1NOkRvY3VtZW50SUQ9InhtcC5kaWQ6MThCOEY5NUYzNTZCMTFFNEIyQTM4QUY1QTA1NTQ4MDUiIHhtcE1NOkluc3RhbmNlSUQ9InhtcC5paWQ6MThCOEY5NUUzNTZCMTFFNEIyQTM4QUY1QTA1NTQ4MDUiIHhtcDpDcmVhdG9yVG9vbD0iQWRvYmUgUGhvdG9zaG9wIENDIChNYWNpbnRvc2gpIj4gPHhtcE1NOkRlcml2ZWRGcm9tIHN0UmVmOmluc3RhbmNlSUQ9InhtcC5paWQ6OGYxOGU2NDktNWFkNC00N2NmLWJjMjItMzZhMjMzNTBmMDgxIiBzdFJlZjpkb2N1bWVudElEPSJ4bXAuZGlkOmM1ZTlhZmYxLWRhOWEtNGFjNC04OWM1LWRmOTM2N2E2MjUyMyIvPiA8L3JkZjpEZXNjcmlwdGlvbj4gPC9yZGY6UkRGPiA8L3g6eG1wbWV0YT4gPD94cGFja2V0IGVuZD0iciI/PuPdhtoAAAJgSURBVHja7Ju/TsJAHMd/1Wh5DiejJroyYhw0usIT4ODowgphYdPJkKLPwGZoiHHiATQhahiIvoPFQJDzd9LGShC5u/659u6XfENDE9LPp9fSu/RnEEJgprYwRcwhZgNjQrJriOljbMwN5sm/0/AJWMdcYM4wK5DOmmCuMeeYD78ACn+LOQA16h5zhBl5Z/pSIXha++5o/x4B2/j5iFkFteoTs7vi3vBUgweXuUhHwDNubIKa9UIFDN2boIo1ogIIKFxagBagBWgBWoDKAhI762s0GlCtVsV/iCSwLMsihmHQkUsqlYrQb0GS4b2Uy2U1BMyDF5UAaYAXkQBpgeeVAGmC99Jut9MhgAe+VCqlYwREAS+tgKjgpRQQJbx0AqKGl0pAHPCBCBgMBmQ8HicSXliA4zgkl8uRQqHALSFOeCEBHrx3UPl8nlkCTmljhecWMAvPI0EGeC4Bf8GzSJAFnlnAf/DLSJAJnknAsvCLJMgGzySg0+kQ0zSZDt4vQUZ45kug1WpxSajX61LCc90EeSSwJip47r/BMCVECS/0IEQlZDKZRMMLPwoHKSEO+EAmQ0FIiAs+sOmwiIQ44QNdD+CREDd84AsiLBJkgA9lRWgZCbLAh7YktkiCTPChrgnOkyAbPK1Q3xCxbRuazSZks1no9XpQq9X0KzJagBagBWgBWoAWIJcAlRsm3umbon2FB8AbFWArLOCOXgI7uPEAarbN7dER0MVYCp59ytzVrbPuFyPMMeYKpg3Gaa2Je+ZPXOZf3eNe0VbaU/hpn19LOLSDeaU3PJi2z3f9O78EGADNLvwh6JNL4QAAAABJRU5ErkJggg==";
	/**
	 * Largest promotion modified time seen by addPromotionData. It is static, so every caller
	 * shares it even though it is read and written through instance methods.
	 */
	static long mModifiedTime = 0L;
	public  static String PROMOTION_INVISIBLE_FOREVER = "INVISIBLE_FOREVER"; 
	public  static String PROMOTION_INVISIBLE_24HR = "INVISIBLE_24HR";
	public  static String PROMOTION_VISIBLE = "VISIBLE";
	
	public static String getRewardKey( String rewardId )
	{
		// For example, rewardId "42" gives "reward_42". addPromotionData uses this key in place of
		// an adspace name for reward entries.
		return String.format("%s_%s", REWARD_PREFIX,rewardId );
	}
	public Bitmap getUncheckedImageBitmap() { return mUncheckedImageBitmap; }
	
	public Bitmap getCheckedImageBitmap()
	{
		return mCheckedImageBitmap;
	}
	
	public void setOnCampaignListener(GameAnalytics.CampaignListener campaignListener)
	{
		if (mCampaignListener != campaignListener)
		{
			mCampaignListener = null;
		}
		
		mCampaignListener = campaignListener;
	}

	public static PromotionUIBuilder getInstance()
	{
		return sInstance;
	}

	public long getModifiedTime()
	{
		return mModifiedTime;
	}

	public void setModifiedTime(long modifiedTime)
	{
		PromotionUIBuilder.mModifiedTime = modifiedTime;
	}
	
	/**
	 * Must be called before any method that uses the SQL helper. Each string is Base64-decoded to
	 * bytes and then handed to BitmapFactory, which returns null if the bytes are not a decodable
	 * image.
	 */
	public static void initialize(Context context)
	{
		sPromotionSqlHelper = new PromotionSQLHelper(context);
		
		byte[] decodedString = Base64.decode( mUnCheckedRadioButton, Base64.DEFAULT);
		mUncheckedImageBitmap =  BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);		
		
		decodedString = Base64.decode( mCheckedRadioButton, Base64.DEFAULT);
		mCheckedImageBitmap =  BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
	}
	
	private PromotionUIBuilder()
	{
	}
	
	public void cleanupExpiredResource()
	{
		sPromotionSqlHelper.cleanupExpiredResource();
	}

	/**
	 * Returns how many entries Promotion.createWithMapData accepted as non-null, not how many
	 * views were built. A JSONException in the outer structure is caught and logged, and the count
	 * reached so far is returned.
	 */
	public int addPromotionData(String promotionData) throws Exception
	{
		int result = 0;
		try
		{
			
			JSONObject postObj = new JSONObject( promotionData );
			// Used when "userType" is absent: getInt then throws JSONException, which is caught
			// just below.
			int userType = 10;
			try {
				userType  = postObj.getInt( "userType" );
			}
			catch( JSONException e)
			{
				e.printStackTrace();
			}
			JSONArray root = null;
			// getJSONArray throws JSONException if the key is missing or is not an array. The
			// outer catch handles it, so the method returns 0.
			root = postObj.getJSONArray( "promotionList" );
			if( root == null ) return 0;
			List<String> startMission = new ArrayList<String>();
			boolean wait = false;
			JSONObject promotionObj = null;
			int count = root.length();
			for( int i = 0; i < count; i++ )
			{
				// Each element is cast to JSONObject. A non-object element throws
				// ClassCastException, which is not a JSONException and so leaves through the
				// throws clause.
				promotionObj = (JSONObject)root.get(i);
				Promotion promotion = Promotion.createWithMapData( promotionObj );
				if (promotion == null) continue;
				promotion.setUserType( userType );
				result++;
				long modifiedTime = promotion.getModifiedTime();
				// Keeps the maximum. For example, starting at 100, entries with 150 and then 120
				// leave 150.
				if( getModifiedTime() < modifiedTime )
				{
					setModifiedTime( modifiedTime );
				}
				// Promotion entries get one view per name in adspaceList. Every other entry is
				// treated as a reward and keyed by getRewardKey.
				if (promotion.isPromotion())
				{
					JSONArray adspaceList = promotionObj.getJSONArray( "adspaceList" );
					int adspaceCount = adspaceList.length();
					for( int j = 0; j < adspaceCount; j++ )
					{
						String adspace = (String) adspaceList.get(j);
						// Names that are already cached are skipped, so an adspace repeated across
						// entries is built only once, for the first promotion that names it.
						if ( PromotionUICache.getInstance().isExistView(adspace) == false )
						{
							// makeView returns false when a required image could not be fetched.
							// That marks the whole batch for the reset below.
							if (makeView( adspace, promotion, true ) == false)
							{
								wait = true;
							}
						}
						Tracer.debug( TAG, String.format( "adspace : %s promotion_id : %d", adspace, promotion.getPromoId() ) );
					}
					
					if (promotion.isStartMission() )
					{
						Tracer.debug( TAG, "start mission : " + promotion.getCustomKey() + " / " + promotion.getCustomValue() );
						// Stored as a single "key|value" string.
						startMission.add( promotion.getCustomKey() +"|"+promotion.getCustomValue() );
					}
				}
				else
				{
					String rewardKey = PromotionUIBuilder.getRewardKey("" + promotion.getPromoId());
					if (PromotionUICache.getInstance().isExistView(rewardKey) == false )
					{
						if (makeView( rewardKey, promotion, true ) == false)
							wait = true;
					}
					Analytics.traceCampaignAchievement("" + promotion.getCampaignId() );
					Analytics.traceCampaignReward("" + promotion.getCampaignId());
					Tracer.debug( TAG, String.format("reward_id : %d", promotion.getPromoId() ) );
				}
			} 
			
			// The listener is called once, after the loop, with all the pairs, and only when at
			// least one was collected.
			if( mCampaignListener != null && startMission.size() > 0 )
			{
				mCampaignListener.onMissionComplete( startMission );
			}
			// Any failed view sets the stored modified time back to 0, discarding the maximum
			// worked out in the loop.
			if( wait )
				setModifiedTime(0L);

		} 
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		return result;

	}
	
	/**
	 * Returns null when the resource is not stored yet. In that case the polling thread is woken
	 * so the download can happen, and the caller must handle null. The wakeup is posted: callers
	 * hold the cache's lock, which the polling thread takes while it holds its own.
	 */
	public byte[] getResource( String resourceUrl ) 
	{
		byte[] bitmapData = sPromotionSqlHelper.getResource( resourceUrl ); 
		if( bitmapData == null )
		{
			Tracer.info( TAG, "wakeup promotion thread for dowloading image .."+resourceUrl );
			mHandler.post(new Runnable() {
				public void run()
				{
					PromotionManager.getInstance().wakeupPollingThread();
				}
			});
		}
		return bitmapData;
	}
	
	/**
	 * Posts the failure to the cache on the main thread. The message carries the URL that failed.
	 */
	final private void notifyPendingOperationFail(final String adspaceName, final String url )
	{
		mHandler.post(new Runnable() {
			public void run()
			{
				PromotionUICache.getInstance().notifyPendingOperationFail(adspaceName, 28675, String.format("can't load image [%s]", url));
			}
		});
	}
	
	/**
	 * Records the promotion as the view's property first, then checks its images. A popup needs
	 * its close image, and every promotion needs at least one orientation image. On success, and
	 * only when isUiEnable is set, executePendingOperation is posted to the main thread. On
	 * failure, a failure notice is posted and false is returned.
	 */
	public boolean makeView(final String adspaceName, Promotion promotion,  boolean isUiEnable)
	{
		final PromotionUICache uiCache = PromotionUICache.getInstance();
		uiCache.setViewProperty( adspaceName, promotion );
		
		if (promotion.getImpressionType().equals("popup"))
		{
			// A missing close image stops here, before either orientation image is tried.
			if ( downloadResource(promotion.getCloseImgUrl(), promotion.getExpire()) == false)
			{
				notifyPendingOperationFail(adspaceName,promotion.getCloseImgUrl());
				return false;
			}
		}
		
		// Both downloads always run, even when the first succeeds, so both images end up cached
		// when they are available.
		boolean hasPortrait = downloadResource(promotion.getPortraitImgUrl(), promotion.getExpire());
		boolean hasLandscape = downloadResource(promotion.getLandscapeImgUrl(), promotion.getExpire());
		
		// one orientation image is enough
		if ( (hasLandscape || hasPortrait) == false )
		{
			// The message reads "port <url>land <url>", with no separator between the two parts.
			notifyPendingOperationFail(adspaceName, new StringBuffer().append("port "+ promotion.getPortraitImgUrl()).append("land " + promotion.getLandscapeImgUrl()).toString() );
			return false;
		}
		
		if (isUiEnable)
		{
			mHandler.post(new Runnable() {
				public void run() {
					uiCache.executePendingOperation(adspaceName);
				}
			});
		}
		return true;
	}
	
	/**
	 * Returns true if the URL was already stored or was downloaded and stored now. Returns false
	 * for a null or empty URL, or on any exception. The network request blocks the calling thread.
	 */
	private boolean downloadResource( String url, String expire )
	{
		if( url == null || url.length() == 0 )
			return false;
		
		boolean result = false;
		// Looks the URL up in the store first; a hit skips the network entirely.
		if ( sPromotionSqlHelper.getResource(url) == null)
		{
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			InputStream is = null;
			HttpURLConnection connection = null;
			try
			{
				URL imageUrl = new URL(url);
				connection = (HttpURLConnection) imageUrl.openConnection();
				// Connecting and reading are each limited to 10 seconds.
				connection.setConnectTimeout(10000);
				connection.setReadTimeout(10000);
				connection.setInstanceFollowRedirects(true);
				
				is = connection.getInputStream();
				
				byte[] data = new byte[1024];
				int current = 0;
				// Reads in 1 KB chunks until read returns -1 at end of stream, or 0.
				while ((current = is.read(data)) > 0)
				{
					bos.write(data, 0, current);
				}
								
				// The bytes are stored under the URL together with the expire string passed in.
				sPromotionSqlHelper.setResource( bos.toByteArray(), url, expire );
				
				result = true;
			} 
			catch (Exception e)
			{
				// The exception is only logged, so result stays false.
				Tracer.debug( TAG, "downloadResource fail.." + e.getMessage() );
			} 
			finally
			{
				// Closes the stream before disconnecting. An IOException raised while closing is
				// printed, not rethrown.
				try
				{
					if (is != null)
					{
						is.close();
					}
					if (connection != null)
					{
						connection.disconnect();
					}
					bos.close();
				} 
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		else
		{
			result = true;
		}
		return result;
	}
	
	public void setPromotionVisibility(String campaignId, String visibility )
	{
		// Any existing row for the campaign is deleted first. Only the two invisible states are
		// written back, so VISIBLE or any other string leaves the campaign with no row.
		sPromotionSqlHelper.deletePromotionVisivility( campaignId );
		if( visibility.equals( PROMOTION_INVISIBLE_24HR ) || visibility.equals( PROMOTION_INVISIBLE_FOREVER ) )
			sPromotionSqlHelper.addPromotionVisivility( campaignId, visibility );
	}
	
	public boolean isPromotionVisible( String campaignId )
	{
		return sPromotionSqlHelper.isPromotionVisible(campaignId);
	}
	
	public List<String> getBlockedPromotionList()
	{
		return sPromotionSqlHelper.getBlockedPromotionList();
	}
	@Override
	protected void finalize() throws Throwable
	{
		// On finalization, removes every Runnable still queued on the handler and then drops the
		// handler.
		try {
			if (mHandler != null) {
				mHandler.removeCallbacksAndMessages( null );
				mHandler = null;
			}
		} finally {
			super.finalize();
		}
	}
}
