package com.ixrorio.hsp.xdr.hsp13.request;

import XDR.XDRCodec;
import XDR.XDRException;
import XDR.XDRMessage;

public class TermsOfService extends XDRMessage {
	public String category;
	public String answer;

	@Override
	protected void xdr(XDRCodec c) throws XDRException {
		category = c.string(category);
		answer = c.string(answer);
	}
}
