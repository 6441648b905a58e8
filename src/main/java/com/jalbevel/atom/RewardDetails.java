/*
 * Parcelable wrapper around a list of RewardItem that carries reward items through an Intent
 * extra. writeToParcel writes the list with writeList. The private Parcel constructor reads it
 * back into a new ArrayList using this class's class loader, which lets RewardItem.CREATOR rebuild
 * each element.
 */
package com.jalbevel.atom;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public final class RewardDetails implements Parcelable {

	// fields
	private List<RewardItem> rewardItemList;

	private RewardDetails(Parcel source) {
		rewardItemList = new ArrayList<RewardItem>();
		source.readList(rewardItemList, RewardDetails.class.getClassLoader());
	}

	public RewardDetails() {}

	public List<RewardItem> getRewardItemList() {
		return rewardItemList;
	}

    public int getRewardItemSize() {
        // Handles a missing list: an instance from the no-arg constructor with no list set reports
        // 0.
        return rewardItemList == null ? 0 : rewardItemList.size();
    }

	public void setRewardItemList(List<RewardItem> rewardItemList) {
		this.rewardItemList = rewardItemList;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(rewardItemList);
	}

	public static final Creator<RewardDetails> CREATOR = new Creator<RewardDetails>() {
		@Override
		public RewardDetails createFromParcel(Parcel source) {
			return new RewardDetails(source);
		}

		@Override
		public RewardDetails[] newArray(int size) {
			return new RewardDetails[size];
		}
	};
}
