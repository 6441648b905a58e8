package com.ixrorio.hsp.server;

import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.core.HSPUiHttpResHandler;
import com.ixrorio.hsp.util.HttpUtil;
import com.ixrorio.hsp.util.StringUtil;

import java.util.Map;

/**
 * BIP (game meta events) on the BIP server that the launching info names.
 */
public class HSPBIPService {

	/** Reports one event of a bloc, with its parameters in the query. */
	public static void requestGameMetaInfo(String blocCode, Map<String, String> params, HSPUiHttpResHandler handler) {
		String url = StringUtil.makeRequestURLString(LncInfoManager.getBipServerUrl() + "/" + StringUtil.getSafeUrlEncodedString(blocCode), params);
		HttpManager.requestGet(url, HttpUtil.ResponseType.STRING, null, handler);
	}
}
