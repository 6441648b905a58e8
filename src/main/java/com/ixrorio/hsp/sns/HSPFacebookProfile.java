package com.ixrorio.hsp.sns;

/** A Facebook user's HSP member: the Facebook id, the member number, and whether a friend. */
public class HSPFacebookProfile {
	private final String mFacebookId;
	private final long mMemberNo;
	private final boolean mMyFriend;

	public HSPFacebookProfile(String facebookId, long memberNo, boolean myFriend) {
		mFacebookId = facebookId;
		mMemberNo = memberNo;
		mMyFriend = myFriend;
	}

	public String getFacebookId() {
		return mFacebookId;
	}

	public long getMemberNo() {
		return mMemberNo;
	}

	public boolean isMyFriend() {
		return mMyFriend;
	}
}
