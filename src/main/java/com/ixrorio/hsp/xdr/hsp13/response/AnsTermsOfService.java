package com.ixrorio.hsp.xdr.hsp13.response;

import com.ixrorio.hsp.xdr.hsp13.HSP13Answer;

import java.util.ArrayList;
import java.util.List;

import XDR.XDRCodec;
import XDR.XDRException;

public class AnsTermsOfService extends HSP13Answer {
	public List<TermsOfService> tosList = new ArrayList<TermsOfService>();

	@Override
	protected void xdr(XDRCodec c) throws XDRException {
		super.xdr(c);
		tosList = c.list(tosList, TermsOfService::new);
	}
}
