package com.ixrorio.hsp.xdr.hsp13.request;

import com.ixrorio.hsp.xdr.hsp13.HSP13Request;

import XDR.XDRCodec;
import XDR.XDRException;

public class ReqGetNewMsg extends HSP13Request {
	public static final int METHOD_ID = 199003002;
	public long memberNo;

	public ReqGetNewMsg() {
		super(METHOD_ID);
	}

	@Override
	protected void xdr(XDRCodec c) throws XDRException {
		super.xdr(c);
		memberNo = c.hyper(memberNo);
	}
}
