package com.ixrorio.hsp.cgp.db;

/**
 * A member's pending reward of one promotion. Status 1: the reward is to be completed, 2: the
 * install reward, 3: both.
 */
public class CGPDBObject {
	private final int promoId;
	private final String memberNo;
	private final int status;

	public CGPDBObject(int promoId, String memberNo, int status) {
		this.promoId = promoId;
		this.memberNo = memberNo;
		this.status = status;
	}

	public int getPromoId() {
		return promoId;
	}

	public String getMemberNo() {
		return memberNo;
	}

	public int getStatus() {
		return status;
	}
}
