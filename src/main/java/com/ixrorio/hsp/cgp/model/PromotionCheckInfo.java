/*
 * Holds a promotion-check answer: a result code that stays -1 until set, and a promotion list that
 * starts empty. setPromoInfoList stores the given reference instead of copying it.
 */
package com.ixrorio.hsp.cgp.model;

import com.ixrorio.hsp.xdr.hsp13.response.PromotionEx;

import java.util.ArrayList;
import java.util.List;

public class PromotionCheckInfo {
	private List<PromotionEx> promoInfoList = new ArrayList<PromotionEx>();
	private int result = -1;
	
	public List<PromotionEx> getPromoInfoList() {
		return promoInfoList;
	}

	public int getResult() {
		return result;
	}

	public void setPromoInfoList(List<PromotionEx> promoInfoList) {
		this.promoInfoList = promoInfoList;
	}

	public void setResult(int result) {
		this.result = result;
	}
}
