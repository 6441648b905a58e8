package com.ixrorio.hsp.xdr.hsp13.response;

import com.ixrorio.hsp.xdr.hsp13.HSP13Answer;

import XDR.XDRCodec;
import XDR.XDRException;

public class AnsGetServerGMTTime extends HSP13Answer {
	public String serverGMTTime;

	@Override
	protected void xdr(XDRCodec c) throws XDRException {
		super.xdr(c);
		serverGMTTime = c.string(serverGMTTime);
	}
}
