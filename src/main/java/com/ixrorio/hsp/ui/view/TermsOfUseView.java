package com.ixrorio.hsp.ui.view;

import com.ixrorio.hsp.ui.ResourceUtil;

import java.text.DateFormat;
import java.util.Date;

/**
 * Texts of the consent to advertising pushes.
 */
public class TermsOfUseView {

	/** The message that confirms the consent given today. */
	public static String getLastAlertMsg(boolean adPush, boolean nightPush) {
		return ResourceUtil.getString("hsp.push.last.alert.msg", DateFormat.getDateInstance().format(new Date()),
				ResourceUtil.getString(adPush ? "hsp.push.last.alert.msg.agree" : "hsp.push.ui.alert.msg.disagree"),
				ResourceUtil.getString(nightPush ? "hsp.push.last.alert.msg.agree" : "hsp.push.ui.alert.msg.disagree"));
	}
}
