package com.ixrorio.hsp.xdr.hsp13.request;

import com.ixrorio.hsp.xdr.hsp13.HSP13Request;

import java.util.HashMap;
import java.util.Map;

import XDR.XDRCodec;
import XDR.XDRException;

public class ReqSendPushMsg extends HSP13Request {
	public static final int METHOD_ID = 199003005;
	public long memberNo;
	public int gameNo;
	public int osNo;
	public String message;
	public Map<String, String> param = new HashMap<String, String>();

	public ReqSendPushMsg() {
		super(METHOD_ID);
	}

	@Override
	protected void xdr(XDRCodec c) throws XDRException {
		super.xdr(c);
		memberNo = c.hyper(memberNo);
		gameNo = c.int32(gameNo);
		osNo = c.int32(osNo);
		message = c.string(message);
		param = c.map(param);
	}
}
