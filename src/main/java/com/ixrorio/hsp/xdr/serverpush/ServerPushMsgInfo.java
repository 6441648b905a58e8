package com.ixrorio.hsp.xdr.serverpush;

import XDR.XDRCodec;
import XDR.XDRException;
import XDR.XDRMessage;

public class ServerPushMsgInfo extends XDRMessage {
	public long messageNo;
	public long senderMemberNo;
	public long receiverMemberNo;
	public byte messageContentType;
	public String messageContent;
	public String timestamp;

	@Override
	protected void xdr(XDRCodec c) throws XDRException {
		messageNo = c.hyper(messageNo);
		senderMemberNo = c.hyper(senderMemberNo);
		receiverMemberNo = c.hyper(receiverMemberNo);
		messageContentType = c.int8(messageContentType);
		messageContent = c.string(messageContent);
		timestamp = c.string(timestamp);
	}
}
