/*
 * Reward item handed to the user, carrying reward id, item key, quantity, sequence and ad name. It
 * has no setters, so its values are fixed once built, either by the package-private constructor or
 * by the private Parcel constructor. It is Parcelable so it can travel inside RewardDetails.
 */
package com.jalbevel.atom;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 실제 유저에게 제공되는 리워드 객체
 *
 */
public final class RewardItem implements Parcelable {

	// 리워드 고유번호
	private String rewardId;

	// 항목번호
	private String itemKey;

	// 수량
	private int itemQuantity;

	// 회차
	private int rewardSequence;

	// 광고명
	private String adName;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the read order in the Parcel constructor exactly, because a
		// Parcel holds no field names; writing itemQuantity before itemKey would make readString
		// consume the int and shift every later value.
		dest.writeString(rewardId);
		dest.writeString(itemKey);
		dest.writeInt(itemQuantity);
		dest.writeInt(rewardSequence);
		dest.writeString(adName);
	}

	private RewardItem(Parcel source) {
		rewardId = source.readString();
		itemKey = source.readString();
		itemQuantity = source.readInt();
		rewardSequence = source.readInt();
		adName = source.readString();
	}

	RewardItem(String rewardId, String itemKey, int itemQuantity, int rewardSequence, String adName) {
		this.rewardId = rewardId;
		this.itemKey = itemKey;
		this.itemQuantity = itemQuantity;
		this.rewardSequence = rewardSequence;
		this.adName = adName;
	}

	public String getAdName() {
		return adName;
	}

	public String getItemKey() {
		return itemKey;
	}

	public int getItemQuantity() {
		return itemQuantity;
	}

	public String getRewardId() {
		return rewardId;
	}

	public int getRewardSequence() {
		return rewardSequence;
	}

	public String prettyPrint() {
		StringBuilder strBuilder = new StringBuilder();

		strBuilder.append("rewardId:" + rewardId).append(", itemKey:" + itemKey).append(", itemQuantity:" + itemQuantity)
				.append(", rewardSequence:" + rewardSequence).append(", adName:" + adName);

		return strBuilder.toString();
	}
	
	/**
	 * Android needs this static CREATOR to unparcel the class, and RewardDetails' readList finds
	 * it through the class loader it passes.
	 */
	public static final Creator<RewardItem> CREATOR = new Creator<RewardItem>() {

		@Override
		public RewardItem createFromParcel(Parcel source) {
			return new RewardItem(source);
		}

		@Override
		public RewardItem[] newArray(int size) {
			return new RewardItem[size];
		}
	};
}
