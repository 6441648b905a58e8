package com.ixrorio.hsp.server;

import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.core.HSPUiHttpResHandler;
import com.ixrorio.hsp.util.HttpUtil;

/**
 * The notice server that the launching info names.
 */
public class HSPNoticeService {

	/** The answer's body is the number of new notices, as text. */
	public static void requestNewNoticeCount(HSPUiHttpResHandler handler) {
		HttpManager.requestGet(LncInfoManager.getNoticeServerUrl() + "/newCount", HttpUtil.ResponseType.STRING, null, handler);
	}
}
