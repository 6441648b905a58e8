package com.ixrorio.hsp.xdr.hsp13.request;

public class ReqAcceptGameMate extends GameMateRequest {
	public static final int METHOD_ID = 199002002;

	public ReqAcceptGameMate() {
		super(METHOD_ID);
	}
}
