package com.ixrorio.hsp.xdr.hsp13.response;

import com.ixrorio.hsp.xdr.hsp13.HSP13Answer;

import XDR.XDRCodec;
import XDR.XDRException;

public class AnsGetGameMateCount extends HSP13Answer {
	public int count;

	@Override
	protected void xdr(XDRCodec c) throws XDRException {
		super.xdr(c);
		count = c.int32(count);
	}
}
