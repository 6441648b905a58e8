/*
 * Builds and holds one promotion or reward record read from a JSON object, and exposes each value
 * through plain getters and setters. The static factory createWithMapData first reads the keys
 * every record needs. It then branches on the dataType value: "promo" records get mission,
 * landing, repeat-option, custom and date fields, and any other dataType gets only a reward code
 * and value. The values are then copied into a new instance through the setters, and the nested
 * impressionPosition object becomes a PromotionViewProperty. isPromotion and isStartMission later
 * test the same dataType and missionType strings that the factory used to choose its branch.
 */
package com.pridalio.android.analytics.promotion.model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Mutable and unsynchronized. The fields are package-private, so other classes in this package can
 * read or write them directly without going through the setters.
 */
public class Promotion {

    int mCampaignId;
    String mCloseImgUrl;
    String mCloseType;
    String mCustomKey;
    /**
     * Stays 0 for records outside the "promo" branch, because the factory only reads customValue
     * there.
     */
    long mCustomValue;
    String mDataType;
    String mEnableSkipOption;
    /**
     * Raw promoDateEnd text exactly as received. The same key is parsed separately into
     * promotionDateEnd, so the two fields always come from one source value.
     */
    String mExpire;
    String mFrameImageUrl;
    String mFrameType;
    String mImpressionType;
    String mIsRepeatImpression;
    /**
     * Set by the factory to WebLink unless a promo record carries landingType 10.
     */
    LandingType mLandingType;
    String mLandingUrl;
    String mLandscapeImgUrl;
    String mMissionType;
    long mModifiedTime;
    String mPortraitImgUrl;
    int mPromoId;
    String mPromotionName;
    PromotionViewProperty mProperty;
    String mRepeatOptionColor;
    String mRepeatOptionSentence;
    String mRepeatOptionText;
    String mReserved;
    String mRewardCode;
    int mRewardValue;
    String mSkipOptionColor;
    /**
     * Unlike the other option fields this is an int. The factory never sets it, mEnableSkipOption,
     * mSkipOptionColor or mReserved, so they keep their defaults unless their setters are called.
     */
    int mSkipOptionText;
    String mStartupImgUrl;
    String mTargetPackageName;
    String mType;
    /**
     * Only setUserType changes this. Instances built by createWithMapData leave it at 0.
     */
    int mUserType;

    /**
     * Stays false unless a promo record contains allowAlreadyInstalledUser.
     */
    boolean mAllowAlreadyInstalledUser;

    /**
     * Parsed as GMT by the factory. Null when the source string is empty or the record is not a
     * promo.
     */
    Date promotionDateBegin;
    Date promotionDateEnd;

    /**
     * The factory maps landingType 10 to DeepLink and every other number to WebLink. It also uses
     * WebLink when the key is absent or the record is not a promo.
     */
    public enum LandingType {
        DeepLink, WebLink,
    }

    public void setCustomKey(String customKey) {
        mCustomKey = customKey;
    }

    public void setCustomValue(long customValue) {
        mCustomValue = customValue;
    }


    public String getCustomKey() {
        return mCustomKey;
    }

    public long getCustomValue() {
        return mCustomValue;
    }

    public void setPromotionDateBegin(Date dateBegin) {
        promotionDateBegin = dateBegin;
    }
    public Date getPromotionDateBegin() {
        return promotionDateBegin;
    }

    public void setPromotionDateEnd(Date dateEnd) {
        promotionDateEnd = dateEnd;
    }
    public Date getPromotionDateEnd() {
        return promotionDateEnd;
    }

    public int getUserType() {
        return mUserType;
    }

    public void setUserType(int userType) {
        this.mUserType = userType;
    }

    public PromotionViewProperty getPromotionViewProperty() { return mProperty; }

    public void setPromotionViewProperty(PromotionViewProperty pvp) {
        // Whichever way this check goes, mProperty ends up equal to pvp, and that includes a null
        // argument.
        if (mProperty != pvp) {
            mProperty = null;
        }

        mProperty = pvp;
    }

    /**
     * Get Promotion Expire
     */
    public String getExpire() {
        // Returns the unparsed end-date text; use getPromotionDateEnd for the Date form. Null for
        // non-promo records.
        return mExpire;
    }

    /**
     * Set Promotion Expire
     */
    public void setExpire(String expire) {
        mExpire = expire;
    }

    /**
     * Get Promotion dataType
     */
    public String getDataType() {
        return mDataType;
    }

    /**
     * Get promotion ID.
     */
    public int getPromoId() {
        return mPromoId;
    }

    /**
     * Get campaign id.
     */
    public int getCampaignId() {
        return mCampaignId;
    }

    /**
     * Get promotion name.
     */
    public String getPromotionName() {
        return mPromotionName;
    }

    /**
     * Get modified time.
     */
    public long getModifiedTime() {
        return mModifiedTime;
    }

    /**
     * Get target package name.
     */
    public String getTargetPackageName() {
        return mTargetPackageName;
    }

    /**
     * Get mission type.
     */
    public String getMissionType() {
        return mMissionType;
    }

    /**
     * Get impression type.
     */
    public String getImpressionType() {
        return mImpressionType;
    }

    /**
     * Check Allow already installed user.
     */
    public boolean isAllowAlreadyInstalledUser() {
        return mAllowAlreadyInstalledUser;
    }

    /**
     * Get frame type.
     */
    public String getFrameType() {
        return mFrameType;
    }

    /**
     * Get frame image URL.
     */
    public String getFrameImageUrl() {
        return mFrameImageUrl;
    }

    /**
     * Get close type.
     */
    public String getCloseType() {
        return mCloseType;
    }

    /**
     * Get close image URL.
     */
    public String getCloseImgUrl() {
        return mCloseImgUrl;
    }

    /**
     * Get startup image URL.
     */
    public String getmStartupImgUrl() {
        // Only filled for promo records; null for reward records.
        return mStartupImgUrl;
    }

    /**
     * Get portrait image URL.
     */
    public String getPortraitImgUrl() {
        return mPortraitImgUrl;
    }

    /**
     * Get landscape image URL.
     */
    public String getLandscapeImgUrl() {
        return mLandscapeImgUrl;
    }

    /**
     * Get landing type.
     */
    public LandingType getLandingType() {
        return mLandingType;
    }

    /**
     * Get landing URL.
     */
    public String getLandingUrl() {
        return mLandingUrl;
    }

    /**
     * Get enableSkipOption.
     */
    public String getEnableSkipOption() {
        return mEnableSkipOption;
    }

    /**
     * Get skip option text.
     */
    public int getSkipOptionText() {
        return mSkipOptionText;
    }

    /**
     * Get skip option color.
     */
    public String getSkipOptionColor() {
        return mSkipOptionColor;
    }

    /**
     * Get reward code.
     */
    public String getRewardCode() {
        // Filled only for non-promo records, so promo records return null here and 0 from
        // getRewardValue.
        return mRewardCode;
    }

    /**
     * Get reward value.
     */
    public int getRewardValue() {
        return mRewardValue;
    }

    /**
     * Get reserved value.
     */
    public String getReserved() {
        return mReserved;
    }

    /**
     * Get promotion type.
     */
    public String getType() {
        return mType;
    }

    /**
     * Set promotion data type.
     */
    public void setDataType(String dataType) {
        mDataType = dataType;
    }

    /**
     * Set promotion ID.
     */
    public void setPromoId(int promoId) {
        mPromoId = promoId;
    }

    /**
     * Set campaign ID.
     */
    public void setCampaignId(int campaignId) {
        mCampaignId = campaignId;
    }

    /**
     * Set promotion name.
     */
    public void setPromotionName(String promotionName) {
        mPromotionName = promotionName;
    }

    /**
     * Set modified time.
     */
    public void setModifiedTime(long modifiedTime) {
        mModifiedTime = modifiedTime;
    }

    /**
     * Set target package name.
     */
    public void setTargetPackageName(String targetPackageName) {
        mTargetPackageName = targetPackageName;
    }

    /**
     * Set mission type.
     */
    public void setMissionType(String missionType) {
        mMissionType = missionType;
    }

    /**
     * Set impression type.
     */
    public void setImpressionType(String impressionType) {
        mImpressionType = impressionType;
    }

    /**
     * Set whether already installed users are allowed.
     */
    public void setAllowAlreadyInstalledUser(boolean value) { mAllowAlreadyInstalledUser = value; }

    /**
     * Set frame type.
     */
    public void setFrameType(String frameType) {
        mFrameType = frameType;
    }

    /**
     * Set frame image URL.
     */
    public void setFrameImageUrl(String frameImageUrl) {
        mFrameImageUrl = frameImageUrl;
    }

    public void setCloseType(String closeType) {mCloseType = closeType;}

    /**
     * Set close image URL.
     */
    public void setCloseImgUrl(String closeImageUrl) {
        mCloseImgUrl = closeImageUrl;
    }

    /**
     * Set startup image URL.
     */
    public void setStartupImgUrl(String startupImageUrl) {
        mStartupImgUrl = startupImageUrl;
    }

    /**
     * Set portrait image URL.
     */
    public void setPortraitImgUrl(String portraitImageUrl) {
        mPortraitImgUrl = portraitImageUrl;
    }

    /**
     * Set landscape image URL.
     */
    public void setLandscapeImgUrl(String landscapeImageUrl) {
        mLandscapeImgUrl = landscapeImageUrl;
    }

    /**
     * Set landing type.
     */
    public void setLandingType(LandingType landingType) {
        mLandingType = landingType;
    }

    /**
     * Set landing URL.
     */
    public void setLandingUrl(String landingUrl) {
        mLandingUrl = landingUrl;
    }

    /**
     * Set enableSkipOption.
     */
    public void setEnableSkipOption(String enableSkipOption) {
        mEnableSkipOption = enableSkipOption;
    }

    /**
     * Set skip option text.
     */
    public void setSkipOptionText(int skipOptionText) {
        mSkipOptionText = skipOptionText;
    }

    /**
     * Set skip option color.
     */
    public void setSkipOptionColor(String skipOptionColor) {
        mSkipOptionColor = skipOptionColor;
    }

    /**
     * Set reward code.
     */
    public void setRewardCode(String point) {
        mRewardCode = point;
    }

    /**
     * Set reward value.
     */
    public void setRewardValue(int param) {
        mRewardValue = param;
    }

    /**
     * Set reserved value.
     */
    public void setReserved(String reserved) {
        mReserved = reserved;
    }

    /**
     * Set promotion type.
     */
    public void setType(String promotionType) {
        mType = promotionType;
    }

    public String getIsRepeatImpression() {
        return mIsRepeatImpression;
    }

    /**
     * Private, so only createWithMapData can set this value. It stays null for non-promo records.
     */
    private void setIsRepeatImpression(String isRepeatImpression) {
        mIsRepeatImpression = isRepeatImpression;
    }

    public String getRepeatOptionSentence() {
        return mRepeatOptionSentence;
    }

    public void setRepeatOptionSentence(String repeatOptionSentence) {
        mRepeatOptionSentence = repeatOptionSentence;
    }

    public String getRepeatOptionColor() {
        return mRepeatOptionColor;
    }

    public void setRepeatOptionColor(String repeatOptionColor) {
        mRepeatOptionColor = repeatOptionColor;
    }

    public String getRepeatOptionText() {
        return mRepeatOptionText;
    }

    public void setRepeatOptionText(String repeatOptionText) {
        mRepeatOptionText = repeatOptionText;
    }

    @Override
    public String toString() {
        // Lists the core fields only. Custom key/value, begin/end dates, expire, landing type/URL,
        // repeat options, user type and view property are left out. The campaign label is written
        // "mCampainId", so log searches must use that spelling.
        StringBuilder builder = new StringBuilder();
        builder.append("Promotion [")
                .append("mDataType=").append(mDataType)
                .append(", mPromoId=").append(mPromoId)
                .append(", mCampainId=").append(mCampaignId)
                .append(", mType=").append(mType)
                .append(", mPromotionName=").append(mPromotionName)
                .append(", mModifiedTime=").append(mModifiedTime)
                .append(", mTargetPackageName=").append(mTargetPackageName)
                .append(", mMissionType=").append(mMissionType)
                .append(", mImpressionType=").append(mImpressionType)
                .append(", mAllowAlreadyInstalledUser=").append(mAllowAlreadyInstalledUser)
                .append(", mFrameType=").append(mFrameType)
                .append(", mFrameImageUrl=").append(mFrameImageUrl)
                .append(", mCloseType=").append(mCloseType)
                .append(", mCloseImgUrl=").append(mCloseImgUrl)
                .append(", mStartupImgUrl=").append(mStartupImgUrl)
                .append(", mPortraitImgUrl=").append(mPortraitImgUrl)
                .append(", mLandscapeImgUrl=").append(mLandscapeImgUrl)
                .append(", mEnableSkipOption=").append(mEnableSkipOption)
                .append(", mSkipOptionText=").append(mSkipOptionText)
                .append(", mSkipOptionColor=").append(mSkipOptionColor)
                .append(", mRewardCode=").append(mRewardCode)
                .append(", mRewardValue=").append(mRewardValue).append(", mReserved=")
                .append(mReserved).append("]");
        return builder.toString();
    }

    public boolean isPromotion() {
        // The null check makes a record with no dataType return false. The match is exact and
        // case-sensitive, so this is true precisely when the factory took its promo branch.
        return mDataType != null && mDataType.equals("promo");
    }

    public boolean isStartMission() {
        // missionType is only read for promo records, so reward records always return false.
        return mMissionType != null && mMissionType.equals("start");
    }

    /**
     * Returns null when any read or parse before the instance is created throws, for example a
     * missing required key, a wrong value type or an unparseable date. If the failure happens
     * after the instance exists, the partly filled object is returned instead.
     */
    public static Promotion createWithMapData(JSONObject map) {

        Promotion p = null;

        try {

            // These defaults remain for whichever fields the chosen branch does not read.
            Date _PromotionDateBegin = null;
            Date _PromotionDateEnd = null;
            String _IsRepeatImpression = null;
            String _RepeatOptionSentence = null;
            String _RepeatOptionColor = null;
            String _RepeatOptionText = null;
            String _CustomKey = null;

            long _CustomValue = 0;

            // org.json's getString/getInt/getLong throw JSONException for a missing key. That
            // makes these keys mandatory for every record, and the catch below turns their absence
            // into a null result.
            String _dataType = map.getString("dataType");
            int _promoId = map.getInt("promoId");
            int _campaignId = map.getInt("campaignId");

            String _type = map.getString("type");
            String _promotionName = map.getString("name");

            // Only promo records read modifiedTime; reward records keep 0.
            long _modifiedTime = 0;

            String _impressionType = map.getString("impressionType");
            String _frameType = map.getString("frameType");
            String _frameImageUrl = map.getString("frameImgUrl");
            String _closeType = map.getString("closeType");
            String _closeImageUrl = map.getString("closeImgUrl");
            String _portraitImageUrl = map.getString("portraitImgUrl");
            // The key is read with the lowercase "url" exactly as written here, so the JSON must
            // use that spelling.
            String _landscapeImageUrl = map.getString("landscapeImgurl");

            String _landingUrl = null;
            // Default for reward records and for promo records without landingType.
            LandingType _landingType = LandingType.WebLink;
            String _rewardCode = null;
            int _rewardvalue = 0;
            String _expire = null;

            String _targetPackage = null;
            String _missionType = null;
            String _startupImageUrl = null;
            boolean _allowAlreadyInstalledUser = false;


            // Exact, case-sensitive comparison. For example, "Promo" or "reward" both fall through
            // to the reward branch.
            if (_dataType.equals("promo")) {

                _modifiedTime = map.getLong("modifiedTime");

                _missionType = map.getString("missionType");
                // Keeps the raw string; the same key is read again and parsed into a Date further
                // down.
                _expire = map.getString("promoDateEnd");
                _targetPackage = map.getString("targetPackageName");
                _startupImageUrl = map.getString("startupImgUrl");

                // landingType is optional. For example, 10 gives DeepLink, while 2 or 0 give
                // WebLink.
                if (map.has("landingType")) {
                    int _landingTypenum = map.getInt("landingType");

                    // 10 marks a deep link landing
                    if (_landingTypenum == 10) {
                        _landingType = LandingType.DeepLink;
                    } else {
                        _landingType = LandingType.WebLink;
                    }
                }

                _landingUrl = map.getString("landingUrl");
                _IsRepeatImpression = map.getString("isRepeatImpression");
                _RepeatOptionSentence = map.getString("repeatOptionSentence");
                _RepeatOptionColor = map.getString("repeatOptionColor");
                _RepeatOptionText = map.getString("repeatOptionText");

                // Optional, unlike the other promo keys read here, which all throw when absent.
                if (map.has("allowAlreadyInstalledUser")) {
                    _allowAlreadyInstalledUser = map.getBoolean("allowAlreadyInstalledUser");
                }

                _CustomKey = map.getString("customKey");
                _CustomValue = map.getLong("customValue");

                // The pattern needs a ".SSS" milliseconds part. Text without it fails to parse,
                // throws ParseException, and the factory returns null. Because the zone is GMT,
                // the same text gives the same instant on any device. A new formatter is built on
                // each call, so no instance is shared between threads.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));


                String dateFromServerBegin = map.getString("promoDateBegin");
                // An empty string leaves the begin date null instead of attempting a parse that
                // would fail.
                if (dateFromServerBegin != null && dateFromServerBegin.length() > 0) {
                    _PromotionDateBegin = simpleDateFormat.parse(dateFromServerBegin);
                }

                String dateFromServerEnd = map.getString("promoDateEnd");
                // Same rule as the begin date: empty text leaves promotionDateEnd null while
                // mExpire still keeps the empty string.
                if (dateFromServerEnd != null && dateFromServerEnd.length() > 0) {
                    _PromotionDateEnd = simpleDateFormat.parse(dateFromServerEnd);
                }



            } else {

                // Both reward keys are mandatory in this branch. All promo-only fields keep the
                // defaults declared above.
                _rewardCode = map.getString("rewardCode");
                _rewardvalue = map.getInt("rewardValue");
            }


            // The instance is only created once every required key has been read and both dates
            // parsed, so earlier failures return null rather than a partial object.
            p = new Promotion();
            p.setDataType(_dataType);
            p.setPromoId(_promoId);
            p.setExpire(_expire);
            p.setCampaignId(_campaignId);

            p.setType(_type);
            p.setPromotionName(_promotionName);


            p.setModifiedTime(_modifiedTime);

            p.setTargetPackageName(_targetPackage);
            p.setMissionType(_missionType);


            p.setImpressionType(_impressionType);

            p.setAllowAlreadyInstalledUser(_allowAlreadyInstalledUser);
            p.setFrameType(_frameType);
            p.setFrameImageUrl(_frameImageUrl);
            p.setCloseType(_closeType);
            p.setCloseImgUrl(_closeImageUrl);
            p.setStartupImgUrl(_startupImageUrl);
            p.setPortraitImgUrl(_portraitImageUrl);
            p.setLandscapeImgUrl(_landscapeImageUrl);
            p.setLandingType(_landingType);
            p.setLandingUrl(_landingUrl);
            p.setRewardCode(_rewardCode);
            p.setRewardValue(_rewardvalue);
            p.setCustomKey(_CustomKey);
            p.setCustomValue(_CustomValue);
            p.setPromotionDateBegin(_PromotionDateBegin);
            p.setPromotionDateEnd(_PromotionDateEnd);
            // Calls the private setter, which is reachable here because the factory belongs to the
            // same class.
            p.setIsRepeatImpression(_IsRepeatImpression);
            p.setRepeatOptionSentence(_RepeatOptionSentence);
            p.setRepeatOptionColor(_RepeatOptionColor);
            p.setRepeatOptionText(_RepeatOptionText);


            // getJSONObject throws when impressionPosition is missing or not an object. In that
            // case the catch runs after every setter above has been applied, and the promotion is
            // returned without a view property.
            JSONObject jimpressionPosition = map.getJSONObject("impressionPosition");
            if(jimpressionPosition != null)
            {
                PromotionViewProperty pvp = PromotionViewProperty.createWithMap(jimpressionPosition);
                p.setPromotionViewProperty(pvp);
            }


        } catch (Exception e) {
            // The exception is only printed, not rethrown, so callers learn of the failure only
            // through a null or incomplete result.
            e.printStackTrace();
        }

        // Null when parsing stopped before construction; otherwise the filled instance.
        return p;
    }
}
