package com.ixrorio.hsp.xdr.hsp13;

import XDR.XDRCodec;
import XDR.XDRException;
import XDR.XDRMessage;

/**
 * Header of every mashup request: the method id of the request (the server answers with the
 * matching Ans message) and a transaction id that MashupMessageUtil.makeHeader sets.
 */
public class RequestHeader extends XDRMessage {
	public int methodId;
	public int transactionId;

	public RequestHeader(int methodId) {
		this.methodId = methodId;
	}

	@Override
	protected void xdr(XDRCodec c) throws XDRException {
		methodId = c.int32(methodId);
		transactionId = c.int32(transactionId);
	}
}
