package com.ixrorio.hsp;

import com.ixrorio.hsp.server.HSPBIPService;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports of the SDK's own indexes (stability, usage) to the BIP server.
 */
public class HSPBip {

	public static void reportStabilityIndex(String level, String indexName, String code, String detail) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("level", level);
		params.put("index", indexName);
		params.put("code", code);
		params.put("detail", detail);
		params.put("memberNo", String.valueOf(HSPCore.getInstance().getMemberNo()));
		HSPBIPService.requestGameMetaInfo("stability", params, null);
	}
}
