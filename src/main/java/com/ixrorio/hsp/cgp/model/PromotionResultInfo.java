package com.ixrorio.hsp.cgp.model;

/**
 * The result code of a CGP request: 0 is success; it stays -1 until an answer sets it.
 */
public class PromotionResultInfo {
	private int result = -1;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	@Override
	public String toString() {
		return "PromotionResultInfo [result=" + result + "]";
	}
}
