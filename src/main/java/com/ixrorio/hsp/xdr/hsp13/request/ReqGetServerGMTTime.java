package com.ixrorio.hsp.xdr.hsp13.request;

import com.ixrorio.hsp.xdr.hsp13.HSP13Request;

public class ReqGetServerGMTTime extends HSP13Request {
	public static final int METHOD_ID = 199001002;

	public ReqGetServerGMTTime() {
		super(METHOD_ID);
	}
}
