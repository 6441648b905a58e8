package com.ixrorio.hsp.xdr.hsp13.response;

import com.ixrorio.hsp.xdr.hsp13.HSP13Answer;

import java.util.ArrayList;
import java.util.List;

import XDR.XDRCodec;
import XDR.XDRException;

public class AnsGetReceivedMsgs extends HSP13Answer {
	public List<MsgInfo> msgList = new ArrayList<MsgInfo>();

	@Override
	protected void xdr(XDRCodec c) throws XDRException {
		super.xdr(c);
		msgList = c.list(msgList, MsgInfo::new);
	}
}
