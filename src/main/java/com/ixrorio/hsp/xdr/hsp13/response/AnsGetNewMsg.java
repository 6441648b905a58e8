package com.ixrorio.hsp.xdr.hsp13.response;

import com.ixrorio.hsp.xdr.hsp13.HSP13Answer;

import XDR.XDRCodec;
import XDR.XDRException;

public class AnsGetNewMsg extends HSP13Answer {
	public int msgCount;

	@Override
	protected void xdr(XDRCodec c) throws XDRException {
		super.xdr(c);
		msgCount = c.int32(msgCount);
	}
}
