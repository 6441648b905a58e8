package com.ixrorio.hsp.xdr.hsp13.request;

public class ReqRejectGameMate extends GameMateRequest {
	public static final int METHOD_ID = 199002003;

	public ReqRejectGameMate() {
		super(METHOD_ID);
	}
}
