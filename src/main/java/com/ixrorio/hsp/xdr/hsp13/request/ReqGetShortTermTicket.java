package com.ixrorio.hsp.xdr.hsp13.request;

import com.ixrorio.hsp.xdr.hsp13.HSP13Request;

import XDR.XDRCodec;
import XDR.XDRException;

public class ReqGetShortTermTicket extends HSP13Request {
	public static final int METHOD_ID = 199001001;
	public int gameNo;
	public long memberNo;

	public ReqGetShortTermTicket() {
		super(METHOD_ID);
	}

	@Override
	protected void xdr(XDRCodec c) throws XDRException {
		super.xdr(c);
		gameNo = c.int32(gameNo);
		memberNo = c.hyper(memberNo);
	}
}
