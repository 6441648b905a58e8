package com.ixrorio.hsp;

/**
 * Result of an HSP operation: the domain that produced it, a code (0 is success), a detail code
 * and a detail text.
 */
public class HSPResult {
	private final String mDomain;
	private final int mCode;
	private int mDetailCode;
	private String mDetail;

	private HSPResult(String domain, int code, int detailCode, String detail) {
		mDomain = domain;
		mCode = code;
		mDetailCode = detailCode;
		mDetail = detail;
	}

	public static HSPResult getResult(String domain, int code) {
		return new HSPResult(domain, code, 0, "");
	}

	public static HSPResult getResult(String domain, int code, String detail) {
		return new HSPResult(domain, code, 0, detail);
	}

	public static HSPResult getResult(String domain, int code, int detailCode) {
		return new HSPResult(domain, code, detailCode, "");
	}

	public static HSPResult getResult(String domain, int code, int detailCode, String detail) {
		return new HSPResult(domain, code, detailCode, detail);
	}

	public static HSPResult getSuccessResult(String domain) {
		return new HSPResult(domain, 0, 0, "");
	}

	public boolean isSuccess() {
		return mCode == 0;
	}

	public int getCode() {
		return mCode;
	}

	public int getDetailCode() {
		return mDetailCode;
	}

	public void setDetailCode(int detailCode) {
		mDetailCode = detailCode;
	}

	public String getDetail() {
		return mDetail;
	}

	public void setDetail(String detail) {
		mDetail = detail;
	}

	@Override
	public String toString() {
		return "HSPResult [domain=" + mDomain + ", code=" + mCode + ", detailCode=" + mDetailCode + ", detail=" + mDetail + "]";
	}
}
