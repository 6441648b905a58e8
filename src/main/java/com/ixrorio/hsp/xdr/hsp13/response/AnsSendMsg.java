package com.ixrorio.hsp.xdr.hsp13.response;

import com.ixrorio.hsp.xdr.hsp13.HSP13Answer;

import XDR.XDRCodec;
import XDR.XDRException;

public class AnsSendMsg extends HSP13Answer {
	public MsgInfo msg = new MsgInfo();

	@Override
	protected void xdr(XDRCodec c) throws XDRException {
		super.xdr(c);
		msg = c.struct(msg);
	}
}
