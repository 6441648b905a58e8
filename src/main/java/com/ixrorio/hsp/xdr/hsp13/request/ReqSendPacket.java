package com.ixrorio.hsp.xdr.hsp13.request;

import com.ixrorio.hsp.xdr.hsp13.HSP13Request;

import java.util.ArrayList;
import java.util.List;

import XDR.XDRCodec;
import XDR.XDRException;

public class ReqSendPacket extends HSP13Request {
	public static final int METHOD_ID = 199003004;
	public long senderMemberNo;
	public long receiverMemberNo;
	public int gameNo;
	public int type;
	public List<Byte> packet = new ArrayList<Byte>();

	public ReqSendPacket() {
		super(METHOD_ID);
	}

	@Override
	protected void xdr(XDRCodec c) throws XDRException {
		super.xdr(c);
		senderMemberNo = c.hyper(senderMemberNo);
		receiverMemberNo = c.hyper(receiverMemberNo);
		gameNo = c.int32(gameNo);
		type = c.int32(type);
		packet = c.bytes(packet);
	}
}
