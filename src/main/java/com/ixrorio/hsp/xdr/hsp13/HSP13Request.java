package com.ixrorio.hsp.xdr.hsp13;

import XDR.XDRCodec;
import XDR.XDRException;
import XDR.XDRMessage;

/**
 * A mashup request: its header comes first, carrying the request's method id.
 */
public abstract class HSP13Request extends XDRMessage {
	public RequestHeader header;

	protected HSP13Request(int methodId) {
		header = new RequestHeader(methodId);
	}

	@Override
	protected void xdr(XDRCodec c) throws XDRException {
		header = c.struct(header);
	}
}
