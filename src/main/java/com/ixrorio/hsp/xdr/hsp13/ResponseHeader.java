package com.ixrorio.hsp.xdr.hsp13;

import XDR.XDRCodec;
import XDR.XDRException;
import XDR.XDRMessage;

/**
 * Header of the HSP13 answers: the transaction id of the request and the server's status (0 is
 * OK).
 */
public class ResponseHeader extends XDRMessage {
	public int transactionId;
	public int status;

	@Override
	protected void xdr(XDRCodec c) throws XDRException {
		transactionId = c.int32(transactionId);
		status = c.int32(status);
	}
}
