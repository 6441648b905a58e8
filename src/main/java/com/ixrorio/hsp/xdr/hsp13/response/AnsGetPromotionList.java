package com.ixrorio.hsp.xdr.hsp13.response;

import java.util.ArrayList;
import java.util.List;

import XDR.XDRCodec;
import XDR.XDRException;

public class AnsGetPromotionList extends CGPAnswer {
	public List<PromotionEx> promotionList = new ArrayList<PromotionEx>();

	@Override
	protected void xdr(XDRCodec c) throws XDRException {
		super.xdr(c);
		promotionList = c.list(promotionList, PromotionEx::new);
	}
}
