package com.ixrorio.hsp.xdr.serverpush;

import java.util.ArrayList;
import java.util.List;

import XDR.XDRCodec;
import XDR.XDRException;
import XDR.XDRMessage;

public class AnsServerPushPacket extends XDRMessage {
	public static final int METHOD_ID = 199099081;
	public int gameNo;
	public int type;
	public long sourceMemberNo;
	public List<Byte> packet = new ArrayList<Byte>();

	@Override
	protected void xdr(XDRCodec c) throws XDRException {
		gameNo = c.int32(gameNo);
		type = c.int32(type);
		sourceMemberNo = c.hyper(sourceMemberNo);
		packet = c.bytes(packet);
	}
}
