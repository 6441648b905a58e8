package com.ixrorio.hsp.core;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.ui.ResourceUtil;

/**
 * The service domain the game runs in, set by the key serviceDomain of HSPConfiguration.xml
 * (OBDANO when it is not set), and what each domain permits.
 */
public class HSPServiceDomain {
	public static final String IXRORIO = "IXRORIO";
	public static final String OBDANO = "OBDANO";
	public static final String GLOBALGAME_SG = "GLOBALGAME_SG";
	public static final String GLOBALGAME_CN = "GLOBALGAME_CN";
	public static final String KAKAOGAME = "KAKAOGAME";

	public static String getServiceDomain() {
		HSPConfiguration configuration = HSPConfiguration.getInstance(ResourceUtil.getContext());
		String domain = configuration == null ? null : configuration.getServiceDomain();
		return domain == null || domain.isEmpty() ? OBDANO : domain.toUpperCase();
	}

	public static boolean isIxrorio() {
		return IXRORIO.equals(getServiceDomain());
	}

	public static boolean isObdaNo() {
		return OBDANO.equals(getServiceDomain());
	}

	public static boolean isGlobalGameSG() {
		return GLOBALGAME_SG.equals(getServiceDomain());
	}

	public static boolean isGlobalGameCN() {
		return GLOBALGAME_CN.equals(getServiceDomain());
	}

	public static boolean isKakaoGame() {
		return KAKAOGAME.equals(getServiceDomain());
	}

	/** Whether the launching info offers login with this IdP. */
	public static boolean isIdpLogin(String idp) {
		return LncInfoManager.getIdpInfo(idp) != null;
	}

	/**
	 * The account services of a domain: the OBDANO platform offers all of them, the other
	 * domains none.
	 */
	public static class HSPServiceDomainPermission {

		public static boolean sendNeloBi() {
			return isObdaNo();
		}

		public static boolean supportResetAccount() {
			return isObdaNo();
		}

		public static boolean supportMapping() {
			return isObdaNo();
		}

		public static boolean supportRemapping() {
			return isObdaNo();
		}

		public static boolean supportChangeGuestMemberNo() {
			return isObdaNo();
		}
	}
}
