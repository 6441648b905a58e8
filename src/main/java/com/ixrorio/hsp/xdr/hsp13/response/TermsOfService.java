package com.ixrorio.hsp.xdr.hsp13.response;

import XDR.XDRCodec;
import XDR.XDRException;
import XDR.XDRMessage;

public class TermsOfService extends XDRMessage {
	public String category;
	public String answer;
	public String firstDate;
	public String modDate;

	@Override
	protected void xdr(XDRCodec c) throws XDRException {
		category = c.string(category);
		answer = c.string(answer);
		firstDate = c.string(firstDate);
		modDate = c.string(modDate);
	}
}
