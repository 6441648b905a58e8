package com.ixrorio.hsp.xdr.hsp13.response;

import XDR.XDRCodec;
import XDR.XDRException;
import XDR.XDRMessage;

public class MsgInfo extends XDRMessage {
	public long messageNo;
	public MemberInfo sender = new MemberInfo();
	public MemberInfo receiver = new MemberInfo();
	public byte messageContentType;
	public String messageContent;
	public String timestamp;
	public int senderAdminGameNo;
	public int receiverAdminGameNo;

	@Override
	protected void xdr(XDRCodec c) throws XDRException {
		messageNo = c.hyper(messageNo);
		sender = c.struct(sender);
		receiver = c.struct(receiver);
		messageContentType = c.int8(messageContentType);
		messageContent = c.string(messageContent);
		timestamp = c.string(timestamp);
		senderAdminGameNo = c.int32(senderAdminGameNo);
		receiverAdminGameNo = c.int32(receiverAdminGameNo);
	}
}
