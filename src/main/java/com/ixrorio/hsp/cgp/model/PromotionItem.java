package com.ixrorio.hsp.cgp.model;

import android.graphics.Bitmap;

/**
 * One promotion or reward as the game shows it: its texts, image URLs and downloaded images.
 * An empty item holds "" for every text.
 */
public class PromotionItem {
	private int promotionId;
	private int promotionType;
	private String bubbleText = "";
	private String buttonUrl = "";
	private String promotionBannerPortUrl = "";
	private String promotionBannerLandUrl = "";
	private Bitmap buttonImg;
	private Bitmap promotionBannerPortImg;
	private Bitmap promotionBannerLandImg;
	private int typeCode;
	private String rewardCode = "";
	private int rewardValue;
	private String eventUrl = "";

	public PromotionItem() {
	}

	public PromotionItem(int promotionId, int promotionType, String bubbleText, String buttonUrl, String bannerPortUrl,
			String bannerLandUrl, Bitmap btnImg, Bitmap bannerPortImg, Bitmap bannerLandImg, int typeCode,
			String rewardCode, int rewardValue, String eventUrl) {
		this.promotionId = promotionId;
		this.promotionType = promotionType;
		this.bubbleText = bubbleText;
		this.buttonUrl = buttonUrl;
		this.promotionBannerPortUrl = bannerPortUrl;
		this.promotionBannerLandUrl = bannerLandUrl;
		this.buttonImg = btnImg;
		this.promotionBannerPortImg = bannerPortImg;
		this.promotionBannerLandImg = bannerLandImg;
		this.typeCode = typeCode;
		this.rewardCode = rewardCode;
		this.rewardValue = rewardValue;
		this.eventUrl = eventUrl;
	}

	public int getPromotionId() {
		return promotionId;
	}

	public int getPromotionType() {
		return promotionType;
	}

	public int getTypeCode() {
		return typeCode;
	}

	public String getBubbleText() {
		return bubbleText;
	}

	public Bitmap getButtonImg() {
		return buttonImg;
	}

	public String getButtonUrl() {
		return buttonUrl;
	}

	public String getEventUrl() {
		return eventUrl;
	}

	public Bitmap getPromotionBannerLandImg() {
		return promotionBannerLandImg;
	}

	public String getPromotionBannerLandUrl() {
		return promotionBannerLandUrl;
	}

	public Bitmap getPromotionBannerPortImg() {
		return promotionBannerPortImg;
	}

	public String getPromotionBannerPortUrl() {
		return promotionBannerPortUrl;
	}

	public String getRewardCode() {
		return rewardCode;
	}

	public int getRewardValue() {
		return rewardValue;
	}
}
