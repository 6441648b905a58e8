package com.ixrorio.hsp.xdr.hsp13.request;

import com.ixrorio.hsp.xdr.hsp13.HSP13Request;

import XDR.XDRCodec;
import XDR.XDRException;

public class ReqGetPromotionList extends HSP13Request {
	public static final int METHOD_ID = 199005001;
	public long memberNo;
	public int gameNo;
	public String gameVersion;
	public int deviceInfo;
	public String deviceId;
	public String countryCode;

	public ReqGetPromotionList() {
		super(METHOD_ID);
	}

	@Override
	protected void xdr(XDRCodec c) throws XDRException {
		super.xdr(c);
		memberNo = c.hyper(memberNo);
		gameNo = c.int32(gameNo);
		gameVersion = c.string(gameVersion);
		deviceInfo = c.int32(deviceInfo);
		deviceId = c.string(deviceId);
		countryCode = c.string(countryCode);
	}
}
