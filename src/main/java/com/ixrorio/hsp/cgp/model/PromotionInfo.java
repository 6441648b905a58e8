package com.ixrorio.hsp.cgp.model;

import android.graphics.Bitmap;

/**
 * What the game shows of a promotion check: the last NORMAL promotion or reward, and beside it
 * (the *_install members) the last NORMAL install reward.
 */
public class PromotionInfo {
	private int promotionId;
	private int typeCode;
	private String bubbleText;
	private String bubbleText_install;
	private Bitmap buttonImg;
	private Bitmap buttonImg_install;
	private String buttonUrl;
	private String buttonUrl_install;
	private String eventUrl;
	private String eventUrl_install;
	private Bitmap promotionBannerLandImg;
	private Bitmap promotionBannerLandImg_install;
	private String promotionBannerLandUrl;
	private String promotionBannerLandUrl_install;
	private Bitmap promotionBannerPortImg;
	private Bitmap promotionBannerPortImg_install;
	private String promotionBannerPortUrl;
	private String promotionBannerPortUrl_install;
	private String rewardCode;
	private String rewardCode_install;
	private int rewardValue;
	private int rewardValue_install;

	public int getPromotionId() {
		return promotionId;
	}

	public void setPromotionId(int promotionId) {
		this.promotionId = promotionId;
	}

	public int getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(int typeCode) {
		this.typeCode = typeCode;
	}

	public String getBubbleText() {
		return bubbleText;
	}

	public void setBubbleText(String bubbleText) {
		this.bubbleText = bubbleText;
	}

	public String getBubbleText_install() {
		return bubbleText_install;
	}

	public void setBubbleText_install(String bubbleText_install) {
		this.bubbleText_install = bubbleText_install;
	}

	public Bitmap getButtonImg() {
		return buttonImg;
	}

	public void setButtonImg(Bitmap buttonImg) {
		this.buttonImg = buttonImg;
	}

	public Bitmap getButtonImg_install() {
		return buttonImg_install;
	}

	public void setButtonImg_install(Bitmap buttonImg_install) {
		this.buttonImg_install = buttonImg_install;
	}

	public String getButtonUrl() {
		return buttonUrl;
	}

	public void setButtonUrl(String buttonUrl) {
		this.buttonUrl = buttonUrl;
	}

	public String getButtonUrl_install() {
		return buttonUrl_install;
	}

	public void setButtonUrl_install(String buttonUrl_install) {
		this.buttonUrl_install = buttonUrl_install;
	}

	public String getEventUrl() {
		return eventUrl;
	}

	public void setEventUrl(String eventUrl) {
		this.eventUrl = eventUrl;
	}

	public String getEventUrl_install() {
		return eventUrl_install;
	}

	public void setEventUrl_install(String eventUrl_install) {
		this.eventUrl_install = eventUrl_install;
	}

	public Bitmap getPromotionBannerLandImg() {
		return promotionBannerLandImg;
	}

	public void setPromotionBannerLandImg(Bitmap promotionBannerLandImg) {
		this.promotionBannerLandImg = promotionBannerLandImg;
	}

	public Bitmap getPromotionBannerLandImg_install() {
		return promotionBannerLandImg_install;
	}

	public void setPromotionBannerLandImg_install(Bitmap promotionBannerLandImg_install) {
		this.promotionBannerLandImg_install = promotionBannerLandImg_install;
	}

	public String getPromotionBannerLandUrl() {
		return promotionBannerLandUrl;
	}

	public void setPromotionBannerLandUrl(String promotionBannerLandUrl) {
		this.promotionBannerLandUrl = promotionBannerLandUrl;
	}

	public String getPromotionBannerLandUrl_install() {
		return promotionBannerLandUrl_install;
	}

	public void setPromotionBannerLandUrl_install(String promotionBannerLandUrl_install) {
		this.promotionBannerLandUrl_install = promotionBannerLandUrl_install;
	}

	public Bitmap getPromotionBannerPortImg() {
		return promotionBannerPortImg;
	}

	public void setPromotionBannerPortImg(Bitmap promotionBannerPortImg) {
		this.promotionBannerPortImg = promotionBannerPortImg;
	}

	public Bitmap getPromotionBannerPortImg_install() {
		return promotionBannerPortImg_install;
	}

	public void setPromotionBannerPortImg_install(Bitmap promotionBannerPortImg_install) {
		this.promotionBannerPortImg_install = promotionBannerPortImg_install;
	}

	public String getPromotionBannerPortUrl() {
		return promotionBannerPortUrl;
	}

	public void setPromotionBannerPortUrl(String promotionBannerPortUrl) {
		this.promotionBannerPortUrl = promotionBannerPortUrl;
	}

	public String getPromotionBannerPortUrl_install() {
		return promotionBannerPortUrl_install;
	}

	public void setPromotionBannerPortUrl_install(String promotionBannerPortUrl_install) {
		this.promotionBannerPortUrl_install = promotionBannerPortUrl_install;
	}

	public String getRewardCode() {
		return rewardCode;
	}

	public void setRewardCode(String rewardCode) {
		this.rewardCode = rewardCode;
	}

	public String getRewardCode_install() {
		return rewardCode_install;
	}

	public void setRewardCode_install(String rewardCode_install) {
		this.rewardCode_install = rewardCode_install;
	}

	public int getRewardValue() {
		return rewardValue;
	}

	public void setRewardValue(int rewardValue) {
		this.rewardValue = rewardValue;
	}

	public int getRewardValue_install() {
		return rewardValue_install;
	}

	public void setRewardValue_install(int rewardValue_install) {
		this.rewardValue_install = rewardValue_install;
	}
}
