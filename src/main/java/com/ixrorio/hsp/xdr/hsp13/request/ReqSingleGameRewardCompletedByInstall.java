package com.ixrorio.hsp.xdr.hsp13.request;

public class ReqSingleGameRewardCompletedByInstall extends ReqSingleGameRewardCompleted {
	public static final int METHOD_ID = 199005004;

	public ReqSingleGameRewardCompletedByInstall() {
		super(METHOD_ID);
	}
}
