package com.ixrorio.hsp.xdr.hsp13.response;

import XDR.XDRCodec;
import XDR.XDRException;
import XDR.XDRMessage;

public class MemberInfo extends XDRMessage {
	public long memberNo;

	@Override
	protected void xdr(XDRCodec c) throws XDRException {
		memberNo = c.hyper(memberNo);
	}
}
