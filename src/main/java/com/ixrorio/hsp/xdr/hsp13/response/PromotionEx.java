package com.ixrorio.hsp.xdr.hsp13.response;

import XDR.XDRCodec;
import XDR.XDRException;
import XDR.XDRMessage;

public class PromotionEx extends XDRMessage {
	public int promotionNo;
	public String promotionName;
	public int serviceType;
	public int adhostGamePlatform;
	public int adhostGameNo;
	public int rewardGameNo;
	public String rewardType;
	public String imagePageUrl;
	public int targetGameNo;
	public String buttonUrl;
	public String imageLandUrl;
	public String imagePortUrl;
	public String storeUrl;
	public String impressionType;
	public String appId;
	public String bubbleText;
	public boolean allowAlreadyInstalledUser;
	public int promotionType;
	public String rewardCode;
	public int rewardValue;

	@Override
	protected void xdr(XDRCodec c) throws XDRException {
		promotionNo = c.int32(promotionNo);
		promotionName = c.string(promotionName);
		serviceType = c.int32(serviceType);
		adhostGamePlatform = c.int32(adhostGamePlatform);
		adhostGameNo = c.int32(adhostGameNo);
		rewardGameNo = c.int32(rewardGameNo);
		rewardType = c.string(rewardType);
		imagePageUrl = c.string(imagePageUrl);
		targetGameNo = c.int32(targetGameNo);
		buttonUrl = c.string(buttonUrl);
		imageLandUrl = c.string(imageLandUrl);
		imagePortUrl = c.string(imagePortUrl);
		storeUrl = c.string(storeUrl);
		impressionType = c.string(impressionType);
		appId = c.string(appId);
		bubbleText = c.string(bubbleText);
		allowAlreadyInstalledUser = c.bool(allowAlreadyInstalledUser);
		promotionType = c.int32(promotionType);
		rewardCode = c.string(rewardCode);
		rewardValue = c.int32(rewardValue);
	}
}
