package com.ixrorio.hsp.xdr.hsp13.request;

import com.ixrorio.hsp.xdr.hsp13.HSP13Request;

import java.util.ArrayList;
import java.util.List;

import XDR.XDRCodec;
import XDR.XDRException;

public class ReqTermsOfService extends HSP13Request {
	public static final int METHOD_ID = 199004001;
	public int gameNo;
	public long memberNo;
	public boolean isGetter;
	public List<TermsOfService> tosList = new ArrayList<TermsOfService>();

	public ReqTermsOfService() {
		super(METHOD_ID);
	}

	@Override
	protected void xdr(XDRCodec c) throws XDRException {
		super.xdr(c);
		gameNo = c.int32(gameNo);
		memberNo = c.hyper(memberNo);
		isGetter = c.bool(isGetter);
		tosList = c.list(tosList, TermsOfService::new);
	}
}
