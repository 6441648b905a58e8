package com.ixrorio.hsp.cgp.response;

/**
 * One promotion of the promotion list as the server describes it. A promotion without a reward
 * keeps the reward code "" and the reward type "0".
 */
public class CGPData {
	private int id;
	private String name;
	private int serviceType;
	private int adhostGamePlatform;
	private int adhostGameNo;
	private int rewardGameNo;
	private String rewardType = "0";
	private String promotionUrl;
	private int promotionGameNo;
	private String buttonUrl;
	private String bannerLandUrl;
	private String bannerPortUrl;
	private String androidStoreUrl;
	private int typeCode;
	private String packageName;
	private String bubbleText;
	private boolean rewardBeforePromotion;
	private int promotionType;
	private String rewardCode = "";
	private int rewardValue;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getServiceType() {
		return serviceType;
	}

	public void setServiceType(int serviceType) {
		this.serviceType = serviceType;
	}

	public int getAdhostGamePlatform() {
		return adhostGamePlatform;
	}

	public void setAdhostGamePlatform(int adhostGamePlatform) {
		this.adhostGamePlatform = adhostGamePlatform;
	}

	public int getAdhostGameNo() {
		return adhostGameNo;
	}

	public void setAdhostGameNo(int adhostGameNo) {
		this.adhostGameNo = adhostGameNo;
	}

	public int getRewardGameNo() {
		return rewardGameNo;
	}

	public void setRewardGameNo(int rewardGameNo) {
		this.rewardGameNo = rewardGameNo;
	}

	public String getRewardType() {
		return rewardType;
	}

	public void setRewardType(String rewardType) {
		this.rewardType = rewardType;
	}

	public String getPromotionUrl() {
		return promotionUrl;
	}

	public void setPromotionUrl(String promotionUrl) {
		this.promotionUrl = promotionUrl;
	}

	public int getPromotionGameNo() {
		return promotionGameNo;
	}

	public void setPromotionGameNo(int promotionGameNo) {
		this.promotionGameNo = promotionGameNo;
	}

	public String getButtonUrl() {
		return buttonUrl;
	}

	public void setButtonUrl(String buttonUrl) {
		this.buttonUrl = buttonUrl;
	}

	public String getBannerLandUrl() {
		return bannerLandUrl;
	}

	public void setBannerLandUrl(String bannerLandUrl) {
		this.bannerLandUrl = bannerLandUrl;
	}

	public String getBannerPortUrl() {
		return bannerPortUrl;
	}

	public void setBannerPortUrl(String bannerPortUrl) {
		this.bannerPortUrl = bannerPortUrl;
	}

	public String getAndroidStoreUrl() {
		return androidStoreUrl;
	}

	public void setAndroidStoreUrl(String androidStoreUrl) {
		this.androidStoreUrl = androidStoreUrl;
	}

	public int getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(int typeCode) {
		this.typeCode = typeCode;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getBubbleText() {
		return bubbleText;
	}

	public void setBubbleText(String bubbleText) {
		this.bubbleText = bubbleText;
	}

	public boolean isRewardBeforePromotion() {
		return rewardBeforePromotion;
	}

	public void setRewardBeforePromotion(boolean rewardBeforePromotion) {
		this.rewardBeforePromotion = rewardBeforePromotion;
	}

	public int getPromotionType() {
		return promotionType;
	}

	public void setPromotionType(int promotionType) {
		this.promotionType = promotionType;
	}

	public String getRewardCode() {
		return rewardCode;
	}

	public void setRewardCode(String rewardCode) {
		this.rewardCode = rewardCode;
	}

	public int getRewardValue() {
		return rewardValue;
	}

	public void setRewardValue(int rewardValue) {
		this.rewardValue = rewardValue;
	}

	@Override
	public String toString() {
		return "CGPData [id=" + id + ", name=" + name + ", serviceType=" + serviceType + ", promotionType=" + promotionType
				+ ", typeCode=" + typeCode + ", packageName=" + packageName + ", rewardCode=" + rewardCode + ", rewardValue=" + rewardValue + "]";
	}
}
