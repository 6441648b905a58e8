package com.ixrorio.hsp.xdr.hsp13.response;

import com.ixrorio.hsp.xdr.hsp13.HSP13Answer;

import XDR.XDRCodec;
import XDR.XDRException;

public class AnsGetGameRelation extends HSP13Answer {
	public String relationType;

	@Override
	protected void xdr(XDRCodec c) throws XDRException {
		super.xdr(c);
		relationType = c.string(relationType);
	}
}
