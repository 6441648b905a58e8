package com.ixrorio.hsp.xdr.hsp13.request;

import com.ixrorio.hsp.xdr.hsp13.HSP13Request;

import XDR.XDRCodec;
import XDR.XDRException;

public class ReqSendMsg extends HSP13Request {
	public static final int METHOD_ID = 199003003;
	public long senderMemberNo;
	public long receiverMemberNo;
	public byte messageContentType;
	public String messageContent;

	public ReqSendMsg() {
		super(METHOD_ID);
	}

	@Override
	protected void xdr(XDRCodec c) throws XDRException {
		super.xdr(c);
		senderMemberNo = c.hyper(senderMemberNo);
		receiverMemberNo = c.hyper(receiverMemberNo);
		messageContentType = c.int8(messageContentType);
		messageContent = c.string(messageContent);
	}
}
