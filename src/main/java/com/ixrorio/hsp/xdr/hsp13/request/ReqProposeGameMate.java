package com.ixrorio.hsp.xdr.hsp13.request;

public class ReqProposeGameMate extends GameMateRequest {
	public static final int METHOD_ID = 199002001;

	public ReqProposeGameMate() {
		super(METHOD_ID);
	}
}
