package com.ixrorio.hsp.xdr.hsp13.request;

public class ReqGetGameRelation extends GameMateRequest {
	public static final int METHOD_ID = 199002005;

	public ReqGetGameRelation() {
		super(METHOD_ID);
	}
}
