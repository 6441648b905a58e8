package com.ixrorio.hsp.xdr.hsp13.request;

import com.ixrorio.hsp.xdr.hsp13.HSP13Request;

import XDR.XDRCodec;
import XDR.XDRException;

public class ReqGetReceivedMsgs extends HSP13Request {
	public static final int METHOD_ID = 199003001;
	public long receiverMemberNo;
	public long beginMessageNo;
	public int count;

	public ReqGetReceivedMsgs() {
		super(METHOD_ID);
	}

	@Override
	protected void xdr(XDRCodec c) throws XDRException {
		super.xdr(c);
		receiverMemberNo = c.hyper(receiverMemberNo);
		beginMessageNo = c.hyper(beginMessageNo);
		count = c.int32(count);
	}
}
