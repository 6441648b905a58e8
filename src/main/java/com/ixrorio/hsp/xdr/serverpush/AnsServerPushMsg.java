package com.ixrorio.hsp.xdr.serverpush;

import XDR.XDRCodec;
import XDR.XDRException;
import XDR.XDRMessage;

public class AnsServerPushMsg extends XDRMessage {
	public static final int METHOD_ID = 199099080;
	public ServerPushMsgInfo info = new ServerPushMsgInfo();

	@Override
	protected void xdr(XDRCodec c) throws XDRException {
		info = c.struct(info);
	}
}
