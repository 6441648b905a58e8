package com.jalbevel.atom;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.jalbevel.httpclient.HttpPost;
import com.jalbevel.httpclient.HttpUtils;
import com.jalbevel.security.AES256Cipher;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
*  Atom reward payback polling model (Daemon)
*/
class RewardPollingClient {
	private final String TAG = "com.jalbevel.atom.RewardPollingClient.class";
	private Context context;
	private AtomDatabase database;
	private AsyncTask<Void, Void, RewardDetails> pollingTask;
	private volatile int lastPollingInterval;
	
	
	public RewardPollingClient(Context context, AtomDatabase database) {
		this.context = context;
		this.database = database;
	}
	
	private void commitReward() {
		new AckTask().execute();
	}
	
	private void handleRewardDetails(RewardDetails rewardDetails) {
		Log.v(TAG, "handleRewardDetails");
		
		List<RewardItem> items = rewardDetails.getRewardItemList();
		
		if (items != null) {
			rewardDetails.setRewardItemList(rewardSequnceFiltering(items));
			sendLocalBroadcastForReward(rewardDetails);
		}
		
		commitReward();
	}

	/*
	 * 알람 등록 
	 */
	private void registRewardPollingAlarm(int minute) {
		Log.d(TAG, "regist polling alarm:" + minute);	
		lastPollingInterval = minute;
		
		Intent i = new Intent(context, AtomService.class);
		i.setAction("com.jalbevel.atom.REWARD_POLLING");
		
		PendingIntent sender = PendingIntent.getService(context, 0, i, PendingIntent.FLAG_ONE_SHOT);
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		
		am.cancel(sender);
		
		am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + minute, sender);
	}
	
	/* 
	 * 리워드의 순서에 따른 필터링 
	 */
	private List<RewardItem> rewardSequnceFiltering(List<RewardItem> items) {
		Log.v(TAG, "rewardSequnceFiltering");
		List<RewardItem> returnList = new ArrayList<RewardItem>();
		
		for(RewardItem rewardItem : items) {
			Log.v(TAG, "Received reward item." + rewardItem.prettyPrint());
			
			RewardItem item = database.selectRewardItem(rewardItem.getRewardId());
			
			if (item == null) {
				Log.v(TAG, "It is new item.");
				
				returnList.add(rewardItem);
				database.insertRewardItem(rewardItem);
			} else if (item.getRewardSequence() < rewardItem.getRewardSequence()) {
				Log.v(TAG, "It is item for pay again.");
				Log.v(TAG, "Db item." + item.prettyPrint());
				
				returnList.add(rewardItem);
				database.updateRewardItem(rewardItem);
			} else {
				Log.v(TAG, "It's already paid.");
				Log.v(TAG, "Db item." + item.prettyPrint());
			}			
		}
		
		return returnList;
	}
	
	private void sendLocalBroadcastForReward(RewardDetails rewardDetails) {
		if (rewardDetails.getRewardItemSize() != 0) {
			Intent intent = new Intent();
			intent.setAction("com.jalbevel.atom.intent.action.REWARD_RECEIVED");
			intent.setPackage(context.getPackageName());
			intent.putExtra("rewardDetails", rewardDetails);
			intent.putExtra("sender_pkg", context.getPackageName());
			
			context.sendBroadcast(intent);
		}
	}
	
	/*
	 * 알람 해제
	 */
	private void unregisterRewardPollingAlarm() {
		Log.d(TAG, "unregister polling alarm");
		
		Intent i = new Intent(context, AtomService.class);
		i.setAction("com.jalbevel.atom.REWARD_POLLING");
		
		PendingIntent sender = PendingIntent.getService(context, 0, i, PendingIntent.FLAG_ONE_SHOT);
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(sender);
	}
	
	void polling() {
		synchronized (this) {
			if (pollingTask == null || pollingTask.getStatus() == AsyncTask.Status.FINISHED) {
				pollingTask = new PollingTask().execute();
			}
		}
	}
	
	class PollingTask extends AsyncTask<Void, Void, RewardDetails> {
		private String makeParameters() throws SecurityException {
			StringBuffer params = new StringBuffer();
			params.append("aid").append("=").append(Consts.ATOM_AID);
			params.append("&");
			params.append("debug_yn").append("=").append(Consts.DEBUG_YN);
			
			StringBuffer plain = new StringBuffer();
			plain.append("user_key").append("=").append(Consts.ATOM_USER_KEY);
						
			try {
				String cipher = AES256Cipher.encode(plain.toString(), Consts.ATOM_RAP_KEY);
				
				params.append("&");
				params.append("data").append("=").append(cipher);
			} catch(Exception e) {
				throw new SecurityException(e);
			}
						
			return params.toString();
		}
		
		private List<RewardItem> parseJsonData(String jsonString) throws JSONException {
			List<RewardItem> itemList = new ArrayList<RewardItem>();
			JSONArray array = new JSONArray(jsonString);
					
			for (int i=0; i<array.length(); i++) {
				JSONObject jObject = array.getJSONObject(i);
				
				String rid = jObject.getString("rid");
				String item_key = jObject.getString("item_key");
				int item_qty = jObject.getInt("item_qty");
				int rwdseq = jObject.getInt("rwd_seq");
				String ad_name = jObject.getString("ad_name");
				
				RewardItem item = new RewardItem(rid, item_key, item_qty, rwdseq, ad_name);
								
				itemList.add(item);
			}
					
			return itemList;
		}
		
		private String request(String params) throws IOException, InterruptedException {
	
			int policyIndex = 0;
			
			HttpPost request = new HttpPost();
				
			while (true) {
				try {
					String jsonString = request.execute("http://rewards.example:6704/imapp/getRewardClient.rap", params);
					return jsonString.replaceAll("\r", "").replaceAll("\n", "");
				} catch (IOException e) {
				   Log.e(TAG, e.getMessage(), e);
					   
				   if (++policyIndex > 4) {
						  throw e;
				   } else {
						Log.d(TAG, "retry polling : " + policyIndex);
						if (policyIndex == 1) {
							Thread.sleep(1000);
						} else if (policyIndex == 2) {
								Thread.sleep(3000);
						} else if (policyIndex == 3) {
							Thread.sleep(5000);
						} else if (policyIndex == 4) {
							Thread.sleep(120000);
						}
				   }
				}
			}
		}
		
		@Override
		protected RewardDetails doInBackground(Void... params) {
			Log.d(TAG, "start polling");
			
			unregisterRewardPollingAlarm();
			
			RewardDetails result = new RewardDetails();
			boolean rescheduled = false;
			
			try {
				String response = request(makeParameters());
				Map<String, String> dataMap = HttpUtils.deserializeFormParam(response);
				String responseCode = dataMap.get("response_code");
				
				if (Consts.ResponseCode.SUCCESS == Consts.ResponseCode.as(responseCode)) {
					int rwdSize = Integer.parseInt(dataMap.get("rwd_size"));
					
					if (rwdSize > 0) {
						String cipher = dataMap.get("data");
						String plain = AES256Cipher.decode(cipher, Consts.ATOM_RAP_KEY);
						
						Log.d(TAG, "Response json data :" + plain);
						
						List<RewardItem> rewardList = parseJsonData(plain);
						result.setRewardItemList(rewardList);
					}
					
					if ("Y".equalsIgnoreCase(dataMap.get("join_yn"))) {
						try {
							int minute = Integer.parseInt(dataMap.get("alarm_interval"));	
							registRewardPollingAlarm(minute * 1000 * 60);
							rescheduled = true;
						} catch (Exception e) {
							Log.e(TAG, e.getMessage(), e);
						}
					} else {
						rescheduled = true;
					}
				}
			} catch (Exception e) {
				Log.e(TAG, e.getMessage(), e);
			}
			
			if (!rescheduled && lastPollingInterval > 0) {
				registRewardPollingAlarm(lastPollingInterval);
			}
			
			return result;
		}	
		
		@Override
		protected void onPostExecute(RewardDetails rewardDetails) {
			Log.d(TAG, "stop polling");
			
			if(!isCancelled()) {
				handleRewardDetails(rewardDetails);
			}
		}
	}
	
	class AckTask extends AsyncTask<String, Void, Void> {
		private String makeParameters(String rewardId) {
			StringBuffer params = new StringBuffer();
			
			params.append("aid").append("=").append(Consts.ATOM_AID);
			
			StringBuffer plain = new StringBuffer();
			plain.append("rid").append("=").append(rewardId);
			
			try {
				String cipher = AES256Cipher.encode(plain.toString(), Consts.ATOM_RAP_KEY);
				
				params.append("&");
				params.append("data").append("=").append(cipher);
			} catch(Exception e) {
				throw new SecurityException(e);
			}
			
			return params.toString();
		}
		
		private String request(String params) throws IOException, InterruptedException {
			
			int policyIndex = 0;
			
			HttpPost request = new HttpPost();
			
			while (true) {
				try {
					String response = request.execute("http://rewards.example:6704/imapp/registRewardInfo.rap", params);
					return response.replaceAll("\r", "").replaceAll("\n", "");
				} catch (IOException e) {
					if (++policyIndex > 4) {
						throw e;
					} else {
						if (policyIndex == 1) {
							Thread.sleep(1000);
						} else if (policyIndex == 2) {
							Thread.sleep(3000);
						} else if (policyIndex == 3) {
							Thread.sleep(5000);
						} else if (policyIndex == 4) {
							Thread.sleep(120000);
						}
					}					
				}
			}

		}
		
		@Override
		protected Void doInBackground(String... rewardIds) {
			Log.d(TAG, "start ack task.");
			
			List<String> rewardIdList = database.selectRewardIdForAck();
			
			for (String rewardId : rewardIdList) {
				try {
					String params = makeParameters(rewardId);
					String response = request(params);
					Map<String, String> dataMap = HttpUtils.deserializeFormParam(response);
					String responseCode = dataMap.get("response_code");

					if (Consts.ResponseCode.SUCCESS == Consts.ResponseCode.as(responseCode)) {
						database.updateRewardAck(rewardId);
					} 
				} catch (Exception e) {
					Log.e(TAG, e.getMessage(), e);
				}
			}

			Log.d(TAG, "end ack task background.");
			
			return null;
		}
	}
}
