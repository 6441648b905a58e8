package com.ixrorio.hsp.xdr.hsp13.response;

import XDR.XDRCodec;
import XDR.XDRException;
import XDR.XDRMessage;

/**
 * The CGP answers: a result code (0 is OK) in place of a header; -1 until an answer is read.
 */
public abstract class CGPAnswer extends XDRMessage {
	public int result = -1;

	@Override
	protected void xdr(XDRCodec c) throws XDRException {
		result = c.int32(result);
	}
}
