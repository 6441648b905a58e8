package com.ixrorio.hsp.xdr.hsp13.request;

public class ReqDismissGameMate extends GameMateRequest {
	public static final int METHOD_ID = 199002004;

	public ReqDismissGameMate() {
		super(METHOD_ID);
	}
}
