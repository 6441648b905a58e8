/*
 * Concrete reward receiver that logs each received reward item and reports that item's quantity to
 * the MyPointSubject observer.
 */
package com.jalbevel.atom;

import android.content.Context;

import java.util.List;

public class MyRewardReceiver extends RewardBroadcastReceiver {
	private final String TAG = getClass().getName();

	@Override
	public void onReceiveReward(Context context, RewardDetails rewardDetails) {
		List<RewardItem> rewardItemList = rewardDetails.getRewardItemList();

		int totalQuantity = 0;
		for (RewardItem rewardItem : rewardItemList) {
			android.util.Log.w(TAG, rewardItem.prettyPrint());

			String rewardId = rewardItem.getRewardId();
			String itemKey = rewardItem.getItemKey();
			int itemQuantity = rewardItem.getItemQuantity();
			String adName = rewardItem.getAdName();

			totalQuantity += itemQuantity;

			// Called once per item inside the loop, so an observer sees one event per item rather
			// than a single total.
			MyPointSubject.getInstance().notifyPointAdded(itemQuantity);

			// TODO 리워드 정보를 저장하고, 나의 포인트를 조회하는 화면에서 출력되도록 구현합니다.
		}
	}
}
