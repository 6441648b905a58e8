package com.ixrorio.hsp.xdr.hsp13.request;

import com.ixrorio.hsp.xdr.hsp13.HSP13Request;

import XDR.XDRCodec;
import XDR.XDRException;

public class ReqGetGameMateCount extends HSP13Request {
	public static final int METHOD_ID = 199002006;
	public long memberNo;
	public int gameNo;

	public ReqGetGameMateCount() {
		super(METHOD_ID);
	}

	@Override
	protected void xdr(XDRCodec c) throws XDRException {
		super.xdr(c);
		memberNo = c.hyper(memberNo);
		gameNo = c.int32(gameNo);
	}
}
