package com.ixrorio.hsp.xdr.hsp13.request;

import com.ixrorio.hsp.xdr.hsp13.HSP13Request;

import java.util.HashMap;
import java.util.Map;

import XDR.XDRCodec;
import XDR.XDRException;

public class ReqReportPromotionScalableBI extends HSP13Request {
	public static final int METHOD_ID = 199005006;
	public String version;
	public long memberNo;
	public int promotionId;
	public String deviceId;
	public int gameNo;
	public Map<String, String> param = new HashMap<String, String>();

	public ReqReportPromotionScalableBI() {
		super(METHOD_ID);
	}

	@Override
	protected void xdr(XDRCodec c) throws XDRException {
		super.xdr(c);
		version = c.string(version);
		memberNo = c.hyper(memberNo);
		promotionId = c.int32(promotionId);
		deviceId = c.string(deviceId);
		gameNo = c.int32(gameNo);
		param = c.map(param);
	}
}
