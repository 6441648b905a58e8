package com.ixrorio.hsp.xdr.hsp13.response;

import com.ixrorio.hsp.xdr.hsp13.HSP13Answer;

import XDR.XDRCodec;
import XDR.XDRException;

public class AnsGetShortTermTicket extends HSP13Answer {
	public String ticket;
	public String reserved;

	@Override
	protected void xdr(XDRCodec c) throws XDRException {
		super.xdr(c);
		ticket = c.string(ticket);
		reserved = c.string(reserved);
	}
}
