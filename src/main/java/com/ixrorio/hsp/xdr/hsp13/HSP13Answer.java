package com.ixrorio.hsp.xdr.hsp13;

import XDR.XDRCodec;
import XDR.XDRException;
import XDR.XDRMessage;

/**
 * An HSP13 answer: its header comes first, carrying the server's status.
 */
public abstract class HSP13Answer extends XDRMessage {
	public ResponseHeader header = new ResponseHeader();

	@Override
	protected void xdr(XDRCodec c) throws XDRException {
		header = c.struct(header);
	}
}
