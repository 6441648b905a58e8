/*
 * Base receiver that filters broadcasts down to reward deliveries meant for this app and hands the
 * unpacked RewardDetails to the subclass's onReceiveReward. Because onReceive is final, a subclass
 * cannot skip the filter.
 */
package com.jalbevel.atom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class RewardBroadcastReceiver extends BroadcastReceiver {
	
	private final String TAG = getClass().getName();

	/**
	 * 
	 * @param rewardDetails : 실제 수신한 리워드 정보를 전달함
	 */
	public abstract void onReceiveReward(Context context, RewardDetails rewardDetails);
	
	public final void onReceive(Context context, Intent intent) {
		Log.v(TAG, "onReceive method is called.");

		if ("com.jalbevel.atom.intent.action.REWARD_RECEIVED".equals(intent.getAction())) {
			String senderPkgName = intent.getStringExtra("sender_pkg");
			// Acts only when the "sender_pkg" extra equals this app's own package name; a missing
			// extra reads as null and is ignored.
			if (context.getPackageName().equals(senderPkgName)) {
				Bundle extras = intent.getExtras();
				// getParcelable returns null when "rewardDetails" is absent, and that null is
				// passed on to the subclass.
				RewardDetails rewardDetails = extras.getParcelable("rewardDetails");

				onReceiveReward(context, rewardDetails);
			}
		}
	}

}
