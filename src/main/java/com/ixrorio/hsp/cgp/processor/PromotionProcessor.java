/*
 * Turns the server's promotion list into per-shape promotion items and shares them through the
 * CGPService singleton. requestCGPServer sends the list request and blocks until the asynchronous
 * answer fills a PromotionCheckInfo. getCGPResponse sorts those entries into NORMAL, ENDING and
 * FREECHARGE lists of CGPData. getPromotionInfo then filters them, downloads their images through
 * getPromotionData and merges them with sortPromoListAndAdd. checkRewardDB and
 * checkReportImpression take the resulting map and rewrite each shape's list in place: the first
 * drops rewards already recorded in the DB, the second drops zero-value rewards and stores the
 * map, a PromotionInfo and the updated response in CGPService.
 */
package com.ixrorio.hsp.cgp.processor;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.cgp.constant.CGPType;
import com.ixrorio.hsp.cgp.constant.CGPType.CGPVersion;
import com.ixrorio.hsp.cgp.constant.CGPType.ImageType;
import com.ixrorio.hsp.cgp.constant.CGPType.PromotionType;
import com.ixrorio.hsp.cgp.constant.CGPType.ShapeType;
import com.ixrorio.hsp.cgp.core.CGPService;
import com.ixrorio.hsp.cgp.db.CGPDBManager;
import com.ixrorio.hsp.cgp.db.CGPDBObject;
import com.ixrorio.hsp.cgp.model.PromotionCheckInfo;
import com.ixrorio.hsp.cgp.model.PromotionInfo;
import com.ixrorio.hsp.cgp.model.PromotionItem;
import com.ixrorio.hsp.cgp.model.PromotionState;
import com.ixrorio.hsp.cgp.request.HttpRequest;
import com.ixrorio.hsp.cgp.response.CGPData;
import com.ixrorio.hsp.cgp.response.CGPResponse;
import com.ixrorio.hsp.core.HSPUiResHandler;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.LocaleUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetPromotionList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetPromotionList;
import com.ixrorio.hsp.xdr.hsp13.response.PromotionEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <ul>
 * <li>유틸리티 역할을 한다.</li>
 * <li>CGP 데이터 처리하는 과정에서 공통되는 기능을 제공한다.</li>
 * </ul>
 * 
 */
public class PromotionProcessor {

    private static final String TAG = "PromotionProcessor";

    /**
     * Matched as substrings of the lowercased URLs in isSupportableImage, so they count anywhere
     * in a URL, not only as its extension.
     */
    private static final String PNG = "png";
    private static final String JPG = "jpg";

    private static final String ENCRYPTION_SEED = "<encryption-seed>";

    /**
     * Walks every shape's items in order, advancing the per-shape status in cgpResponse, reporting
     * impressions and collecting NORMAL-shape fields into one PromotionInfo. Reward items with a
     * zero value are completed at once and left out of the rebuilt list. Needs a non-null list for
     * every ShapeType value; a missing one throws, which is caught and returned as false, possibly
     * after some shapes were already rewritten.
     */
    public static boolean checkReportImpression(Context context, CGPResponse cgpResponse, HashMap<CGPType.ShapeType, List<PromotionItem>> promotionMap) {

        boolean isSuccess = true;

        try {
            Log.d(TAG, "** Report Promotion Impression and Process RequestSingleGameRewardCompleted**");

            // One PromotionInfo for all NORMAL items, so a later item of the same kind overwrites
            // an earlier one's fields; promotion id and type code are shared by both fill methods,
            // so the last NORMAL item of any kind sets them.
            PromotionInfo promotionInfo = new PromotionInfo();

            ShapeType[] shapeTypes = ShapeType.values();
            for (int i = 0; i < shapeTypes.length; i++) {
                List<PromotionItem> promotions = promotionMap.get(shapeTypes[i]);
                // Collects the kept items; it replaces the shape's list below, so the caller's map
                // changes in place.
                List<PromotionItem> tmpPromos = new ArrayList<PromotionItem>();
                for (int j = 0; j < promotions.size(); j++) {
                    PromotionItem promotion = promotions.get(j);
                    // Read again for each item, so a change made by an earlier item of the same
                    // shape is seen. Example: a PROMOTION then a REWARD in one shape go NONE to
                    // PROMOTION_EXISTS, then to PROMOTION_REWARD_EXISTS.
                    PromotionState state = cgpResponse.getCurPromotionStatus(shapeTypes[i]);

                    if (promotion.getPromotionType() == PromotionType.PROMOTION.getValue()) {
                        if (state.getValue() == PromotionState.CGP_NONE.getValue()) {
                            cgpResponse.setPromotionStatus(shapeTypes[i], PromotionState.CGP_PROMOTION_EXISTS);
                        } else if (state.getValue() == PromotionState.CGP_REWARD_REQUIRED.getValue()) {
                            cgpResponse.setPromotionStatus(shapeTypes[i], PromotionState.CGP_PROMOTION_REWARD_EXISTS);
                        }

                        // Items with the FREECHARGE image type get no impression report.
                        if (promotion.getTypeCode() != ImageType.FREECHARGE.getValue()) {
                            // The report uses the CGPData found again by the item's id and shape,
                            // not the PromotionItem itself.
                            CGPData data = cgpResponse.getCGPDataFromIdAndShape(promotion, shapeTypes[i]);
                            CGPService.getInstance().reportBI(1, data);
                        }

                        if (shapeTypes[i].getValue() == ShapeType.NORMAL.getValue()) {
                            fillRewardOrPromoInfo(promotion, promotionInfo);
                        }
                    }
                    else {
                        // Any non-PROMOTION type lands here: NONE becomes REWARD_REQUIRED, and an
                        // existing promotion becomes PROMOTION_REWARD_EXISTS.
                        if (state.getValue() == PromotionState.CGP_NONE.getValue()) {
                            cgpResponse.setPromotionStatus(shapeTypes[i], PromotionState.CGP_REWARD_REQUIRED);
                        } else if (state.getValue() == PromotionState.CGP_PROMOTION_EXISTS.getValue()) {
                            cgpResponse.setPromotionStatus(shapeTypes[i], PromotionState.CGP_PROMOTION_REWARD_EXISTS);
                        }

                        if (shapeTypes[i].getValue() == ShapeType.NORMAL.getValue()) {
                            // Install rewards fill the separate _install fields, so one install
                            // reward and one plain reward or promotion can sit in the same
                            // PromotionInfo.
                            if (promotion.getPromotionType() == PromotionType.REWARD_INSTALL.getValue()) {
                                fillRewardInstallInfo(promotion, promotionInfo);
                            } else {
                                fillRewardOrPromoInfo(promotion, promotionInfo);
                            }
                        }

                        // The status change above has already happened even though the item is
                        // dropped here. REWARD goes to completePromotion; every other
                        // non-PROMOTION type goes to completeInstallPromotion.
                        if (promotion.getRewardValue() == 0) {
                            Log.d(TAG, "********  check promotion step 10 : Process RequestSingleGameRewardCompleted when RewardValue is none ********");
                            if (promotion.getPromotionType() == PromotionType.REWARD.getValue()) {
                                Log.d(TAG, "single reward complete");
                                Log.d(TAG, "Reward exists but the reward value is zero.");
                                CGPService.getInstance().completePromotion(context, promotion);
                                continue;
                            } else {
                                Log.d(TAG, "single install reward complete");
                                Log.d(TAG, "Reward exists but the reward value is zero.");
                                CGPService.getInstance().completeInstallPromotion(context, promotion);
                                continue;
                            }
                        }
                    }

                    tmpPromos.add(promotion);
                }
                // Replaces the list even when nothing was dropped, so every shape ends up with a
                // fresh list.
                promotionMap.put(shapeTypes[i], tmpPromos);
            }

            // Published only after all shapes are done; an exception before this point leaves
            // CGPService unchanged.
            CGPService.getInstance().setPromotionInfo(promotionInfo);
            CGPService.getInstance().setPromotionMap(promotionMap);
            CGPService.getInstance().setCgpResponse(cgpResponse);

            Log.d(TAG, "CGP Data : " + cgpResponse.toString());
            Log.d(TAG, "promotionInfo : " + promotionMap.toString());

        } catch (Exception e) {
            isSuccess = false;
            Log.e(TAG, "responseSuccess exception : ", e);
        }
        return isSuccess;
    }

    /**
     * context must be a Context, because it is cast when completing. Rewards already recorded in
     * the DB for this member are completed and removed from the map in place. Status 1 completes
     * the reward, 2 completes the install reward, 3 completes both. A missing row or any other
     * status keeps the item.
     */
    public static boolean checkRewardDB(Object context, HashMap<ShapeType, List<PromotionItem>> promotionMap) {

        // False only for a null map or a caught exception; a map that ends up empty is still a
        // success.
        boolean isSuccess = true;

        try {
            if (promotionMap == null) {
                Log.e(TAG, "responseCheck , promotionInfo is null");
                isSuccess = false;
            } else {
                // Total items kept across all shapes, used to detect that nothing is left.
                int promotionCount = 0;

                ShapeType[] shapeTypes = ShapeType.values();
                for (int i = 0; i < shapeTypes.length; i++) {

                    // Needs a list for every ShapeType value, or the loop throws and the method
                    // returns false.
                    List<PromotionItem> promotions = promotionMap.get(shapeTypes[i]);
                    List<PromotionItem> tmpPromos = new ArrayList<PromotionItem>();
                    for (int j = 0; j < promotions.size(); j++) {
                        PromotionItem promotion = promotions.get(j);
                        // PROMOTION items are never looked up and are always kept.
                        if (promotion.getPromotionType() != PromotionType.PROMOTION.getValue()) {
                            String promotionId = String.valueOf(promotion.getPromotionId());
                            String memberNo = String.valueOf(HSPCore.getInstance().getMemberNo());
                            // The DB row is keyed by promotion id and current member number, both
                            // as strings.
                            String[] values = new String[] { promotionId, memberNo };
                            // The lookup uses ResourceUtil's context, not the context passed in;
                            // that one is used only for completing.
                            CGPDBObject cgpdbObject = CGPDBManager.getInstance().selectData(ResourceUtil.getContext(), values);
                            if ( cgpdbObject != null && (cgpdbObject.getStatus() == 1) ) {
                                Log.i(TAG, "Already got the reward.");
                                CGPService.getInstance().completePromotion((Context) context, promotion);
                                continue;
                            } else if ( cgpdbObject != null && (cgpdbObject.getStatus() == 2) ) {
                                Log.i(TAG, "Already got the reward.");
                                CGPService.getInstance().completeInstallPromotion((Context) context, promotion);
                                continue;
                            } else if ( cgpdbObject != null && (cgpdbObject.getStatus() == 3) ) {
                                Log.i(TAG, "Already got the reward.");
                                CGPService.getInstance().completePromotion((Context) context, promotion);
                                CGPService.getInstance().completeInstallPromotion((Context) context, promotion);
                                continue;
                            }
                        }

                        tmpPromos.add(promotion);

                    }

                    promotionCount += tmpPromos.size();
                    // Rewrites the caller's map in place; in the non-empty case this method
                    // publishes nothing itself.
                    promotionMap.put(shapeTypes[i], tmpPromos);
                }

                // Only when every shape is empty does CGPService get a fresh CGPResponse(0) and a
                // new empty map, not the caller's emptied one.
                if (promotionCount == 0) {
                    CGPResponse cgpResponse = new CGPResponse(0);
                    CGPService.getInstance().setCgpResponse(cgpResponse);

                    HashMap<ShapeType, List<PromotionItem>> map = new HashMap<ShapeType, List<PromotionItem>>();
                    CGPService.getInstance().setPromotionMap(map);
                }

            }

        } catch (Exception e) {
            isSuccess = false;
            Log.e(TAG, "checkRewardDB exception : ", e);
        }

        return isSuccess;
    }

    /**
     * Fills the _install field set, apart from promotion id and type code, which are shared with
     * fillRewardOrPromoInfo and so take the last value written.
     */
    private static void fillRewardInstallInfo(PromotionItem item, PromotionInfo target) {
        target.setBubbleText_install(item.getBubbleText());
        target.setButtonImg_install(item.getButtonImg());
        target.setButtonUrl_install(item.getButtonUrl());
        target.setEventUrl_install(item.getEventUrl());
        target.setPromotionBannerLandImg_install(item.getPromotionBannerLandImg());
        target.setPromotionBannerLandUrl_install(item.getPromotionBannerLandUrl());
        target.setPromotionBannerPortImg_install(item.getPromotionBannerPortImg());
        target.setPromotionBannerPortUrl_install(item.getPromotionBannerPortUrl());
        target.setPromotionId(item.getPromotionId());
        target.setRewardCode_install(item.getRewardCode());
        target.setRewardValue_install(item.getRewardValue());
        target.setTypeCode(item.getTypeCode());
    }

    private static void fillRewardOrPromoInfo(PromotionItem item, PromotionInfo target) {
        target.setBubbleText(item.getBubbleText());
        target.setButtonImg(item.getButtonImg());
        target.setButtonUrl(item.getButtonUrl());
        target.setEventUrl(item.getEventUrl());
        target.setPromotionBannerLandImg(item.getPromotionBannerLandImg());
        target.setPromotionBannerLandUrl(item.getPromotionBannerLandUrl());
        target.setPromotionBannerPortImg(item.getPromotionBannerPortImg());
        target.setPromotionBannerPortUrl(item.getPromotionBannerPortUrl());
        target.setPromotionId(item.getPromotionId());
        target.setRewardCode(item.getRewardCode());
        target.setRewardValue(item.getRewardValue());
        target.setTypeCode(item.getTypeCode());
    }

    /**
     * 프로모션 정보
     * 
     * @param item
     * @return
     * @throws Exception
     */
    public static CGPData getCGPData(PromotionEx item) throws Exception {
        // A null item gives an empty CGPData instead of null.
        CGPData cgpData = new CGPData();
        if (item != null) {
            cgpData.setId(item.promotionNo);
            cgpData.setName(item.promotionName);
            cgpData.setServiceType(item.serviceType);
            cgpData.setAdhostGamePlatform(item.adhostGamePlatform);
            cgpData.setAdhostGameNo(item.adhostGameNo);
            cgpData.setRewardGameNo(item.rewardGameNo);
            cgpData.setRewardType(item.rewardType);

            // A NullPointerException here is only logged, and the remaining fields are still
            // copied.
            try {
                cgpData.setPromotionUrl(item.imagePageUrl);
                cgpData.setPromotionGameNo(item.targetGameNo);
            } catch (NullPointerException e) {
                Log.e(TAG, "Not exist promotion url.");
            }

            cgpData.setButtonUrl(item.buttonUrl);
            cgpData.setBannerLandUrl(item.imageLandUrl);
            cgpData.setBannerPortUrl(item.imagePortUrl);
            cgpData.setAndroidStoreUrl(item.storeUrl);
            // impressionType is parsed as an integer; a null or non-numeric value throws out of
            // this method.
            cgpData.setTypeCode(Integer.valueOf(item.impressionType));
            cgpData.setPackageName(item.appId);
            cgpData.setBubbleText(item.bubbleText);
            cgpData.setRewardBeforePromotion(item.allowAlreadyInstalledUser);
            cgpData.setPromotionType(item.promotionType);
            // Reward code and value are copied only for REWARD and REWARD_INSTALL; other types
            // keep CGPData's defaults.
            if (item.promotionType == PromotionType.REWARD_INSTALL.getValue() || item.promotionType == PromotionType.REWARD.getValue()) {
                cgpData.setRewardCode(item.rewardCode);
                cgpData.setRewardValue(item.rewardValue);
            }
        }
        return cgpData;
    }

    /**
     * CGPResponse 정보
     * 
     * @param info
     * @return
     */
    public static CGPResponse getCGPResponse(PromotionCheckInfo info) {
        // Returns null for a non-zero result, a null info or list, or any exception while
        // building, including one from getCGPData.
        CGPResponse response = null;
        try {
            response = new CGPResponse();
            int status = info.getResult();
            if (status != 0) {
                Log.e(TAG, "** Response Fail [status : " + status + "]");
                response = null;
            } else {

                // All three shape lists exist even when empty, so later per-shape loops find a
                // list for these keys.
                List<CGPData> normalPromo = new ArrayList<CGPData>();
                List<CGPData> endingPromo = new ArrayList<CGPData>();
                List<CGPData> chargePromo = new ArrayList<CGPData>();
                HashMap<ShapeType, List<CGPData>> promotionMap = new HashMap<ShapeType, List<CGPData>>();
                promotionMap.put(ShapeType.NORMAL, normalPromo);
                promotionMap.put(ShapeType.ENDING, endingPromo);
                promotionMap.put(ShapeType.FREECHARGE, chargePromo);

                List<PromotionEx> itemInfoList = info.getPromoInfoList();

                for (int i = 0; i < itemInfoList.size(); i++) {
                    PromotionEx promotionEx = itemInfoList.get(i);

                    List<CGPData> list;

                    // Example: "2" goes to NORMAL, "4" to ENDING, and "7", "" or null to
                    // FREECHARGE, since a literal's equalsIgnoreCase(null) is false.
                    if ("1".equalsIgnoreCase(promotionEx.impressionType) ||
                        "2".equalsIgnoreCase(promotionEx.impressionType) ||
                        "3".equalsIgnoreCase(promotionEx.impressionType)) {
                        list = promotionMap.get(ShapeType.NORMAL);
                    } else if ("4".equalsIgnoreCase(promotionEx.impressionType)) {
                        list = promotionMap.get(ShapeType.ENDING);
                    } else {
                        list = promotionMap.get(ShapeType.FREECHARGE);
                    }

                    CGPData cgpData = getCGPData(promotionEx);

                    // Entries keep their server order inside each shape.
                    list.add(cgpData);
                }

                response.setPromotionMap(promotionMap);
            }

        } catch (Exception e) {
            Log.e(TAG, "getCGPResponse exception : ", e);
            response = null;
        }

        return response;
    }

    /**
     * Builds a PromotionItem for one entry, downloading the button and both banner images through
     * the file cache with a name prefix that depends on whether the entry is a PROMOTION. Any
     * exception inside the try gives an empty PromotionItem; reading the id and type before the
     * try can still throw for a null data.
     */
    public static PromotionItem getPromotionData(CGPData data, ShapeType type) throws Exception {

        int promotionId = data.getId();
        int promotionType = data.getPromotionType();

        Bitmap btnImgBitmap = null;
        Bitmap bannerPortImgBitmap = null;
        Bitmap bannerLandImgBitmap = null;

        // Six slots, of which this method fills only the first three.
        String[] imgInfo = new String[6];
        PromotionItem promotion = null;

        try {
            int gameNo = HSPCore.getInstance().getGameNo();

            String btnImgURL = data.getButtonUrl();
            String bannerPortImgURL = data.getBannerPortUrl();
            String bannerLandImgURL = data.getBannerLandUrl();

            Log.i(TAG, "btnUrl[" + btnImgURL + "]");
            Log.i(TAG, "bannerPortUrl[" + bannerPortImgURL + "]");
            Log.i(TAG, "bannerLandUrl[" + bannerLandImgURL + "]");

            // 이미지 다운로드
            if (!TextUtils.isEmpty(btnImgURL)) {
                btnImgBitmap = ImageDownloadUtil.downloadImageSupportedFileCache(btnImgURL, gameNo, data.getPromotionType() == PromotionType.PROMOTION.getValue() ? "pbtn" : "rbtn");
            }
            // getResult is read even when the URL was empty and no download happened in this step.
            imgInfo[0] = ImageDownloadUtil.getResult();

            if (!TextUtils.isEmpty(bannerPortImgURL)) {
                bannerPortImgBitmap = ImageDownloadUtil.downloadImageSupportedFileCache(bannerPortImgURL, gameNo, data.getPromotionType() == PromotionType.PROMOTION.getValue() ? "pbanp" : "rbanp");
            }
            imgInfo[1] = ImageDownloadUtil.getResult();

            if (!TextUtils.isEmpty(bannerLandImgURL)) {
                bannerLandImgBitmap = ImageDownloadUtil.downloadImageSupportedFileCache(bannerLandImgURL, gameNo, data.getPromotionType() == PromotionType.PROMOTION.getValue() ? "pbanl" : "rbanl");
            }
            imgInfo[2] = ImageDownloadUtil.getResult();

            // Stored per shape, so each call overwrites it and the last item processed for a shape
            // wins.
            CGPService.getInstance().setImageInfo(type, imgInfo);

            String bubbleText = data.getBubbleText();
            int typeCode = data.getTypeCode();
            String buttonUrl = data.getButtonUrl();
            String eventUrl = data.getPromotionUrl();
            String rewardCode = data.getRewardCode();
            int rewardValue = data.getRewardValue();

            // A bitmap stays null when its URL was empty.
            promotion = new PromotionItem(promotionId, promotionType, bubbleText, buttonUrl, bannerPortImgURL, bannerLandImgURL, btnImgBitmap, bannerPortImgBitmap, bannerLandImgBitmap, typeCode, rewardCode, rewardValue, eventUrl);

        } catch (Exception e) {
            Log.e(TAG, "Fail to set PromotionInfo.", e);
            promotion = new PromotionItem();
        }

        return promotion;
    }

    /**
     * Returns null when the response or its map is null. Otherwise filters and converts each
     * shape's entries, then for ENDING keeps all non-PROMOTION items plus one PROMOTION picked at
     * random. Needs a list in the response for every ShapeType value.
     */
    public static HashMap<ShapeType, List<PromotionItem>> getPromotionInfo(CGPResponse cgpResponse) {

        HashMap<ShapeType, List<PromotionItem>> map = null;

        if (cgpResponse != null && cgpResponse.getPromotionMap() != null) {

            HashMap<ShapeType, List<CGPData>> promotionMap = cgpResponse.getPromotionMap();

            List<PromotionItem> normalItems = new ArrayList<PromotionItem>();
            List<PromotionItem> endingItems = new ArrayList<PromotionItem>();
            List<PromotionItem> freeChargeItems = new ArrayList<PromotionItem>();
            map = new HashMap<ShapeType, List<PromotionItem>>();
            map.put(ShapeType.NORMAL, normalItems);
            map.put(ShapeType.ENDING, endingItems);
            map.put(ShapeType.FREECHARGE, freeChargeItems);

            ShapeType[] shapeTypes = ShapeType.values();
            for (int i = 0; i < shapeTypes.length; i++) {
                List<CGPData> promotions = promotionMap.get(shapeTypes[i]);

                for (int j = 0; j < promotions.size(); j++) {
                    PromotionItem promotionItem;
                    CGPData data = promotions.get(j);

                    //만일 연동형 이벤트 광고인데 ㅣrewardType인데 REWARD일때는 앱인스톨 되어있어야 한다.
                    if (data.getServiceType() == CGPType.EventType.CROSS_GAME_PROMOTION.getValue() &&
                        ((CGPVersion.INSTALL.getValue() == Integer.valueOf(data.getRewardType()) && data.getPromotionType() == PromotionType.REWARD.getValue()) ||
                        (CGPVersion.ONEPLUSONE.getValue() == Integer.valueOf(data.getRewardType()) && PromotionType.REWARD_INSTALL.getValue() == data.getPromotionType())) &&
                            !CGPService.getInstance().checkGameInstallation(data.getPackageName())) {
                        continue;
                    } else if (data.getPromotionType() == PromotionType.PROMOTION.getValue() && !shouldExposePromotion(data)) {
                        //만일 연동형 이벤트 광고인데 프로모션인데 조건이 맞지 않으면 디스플레이 안한다.
                        continue;
                    }

                    try {
                        // Fallback to an empty item if conversion still throws.
                        promotionItem = getPromotionData(data, shapeTypes[i]);
                    } catch (Exception e) {
                        promotionItem = new PromotionItem();
                    }

                    //광고가 팝업형이거나 NORMAL 이외 영역의 리워드이거나 지원되는 이미지 형식이면 이미지/리워드 코드 유무를 확인한다.
                    //팝업의 경우는 아래 이미지가 없어도 텍스트 처리로 보여줘야한다.
                    if (data.getTypeCode() == ImageType.POPUP.getValue() ||
                            (data.getPromotionType() != PromotionType.PROMOTION.getValue() &&
                            shapeTypes[i].getValue() != ShapeType.NORMAL.getValue()) ||
                            isSupportableImage(promotionItem)
                            ) {
                        // Added only if at least one image bitmap was downloaded or the reward
                        // code is non-empty.
                        if (promotionItem.getButtonImg() != null || promotionItem.getPromotionBannerLandImg() != null || promotionItem.getPromotionBannerPortImg() != null || !promotionItem.getRewardCode().isEmpty()) {
                            List<PromotionItem> list = map.get(shapeTypes[i]);
                            // Mutates the shape's list in place, which may replace or reject
                            // items; the put writes back the same list.
                            sortPromoListAndAdd(list, promotionItem);
                            map.put(shapeTypes[i], list);
                        }
                    }
                }

                // Example: ENDING holds [P1, R1, P2] with P a PROMOTION and R a reward; the result
                // is [R1, P1] or [R1, P2]. Math.random lies in [0,1), so the index is 0 or 1,
                // matching the 0-based tmpMap keys.
                if (shapeTypes[i].getValue() == ShapeType.ENDING.getValue()) {
                    List<PromotionItem> promos = map.get(shapeTypes[i]);
                    List<PromotionItem> newPromos = new ArrayList<PromotionItem>();
                    // An empty ENDING list is left as it is.
                    if (promos.size() > 0) {

                        HashMap<Integer, PromotionItem> tmpMap = new HashMap<Integer, PromotionItem>();
                        int pCount = 0;

                        for (int j = 0, size = promos.size(); j < size; j++) {
                            PromotionItem item = promos.get(j);

                            if (item.getPromotionType() == PromotionType.PROMOTION.getValue()) {
                                tmpMap.put(pCount, item);
                                pCount++;
                            } else {
                                newPromos.add(item);
                            }
                        }

                        if (tmpMap.size() != 0) {
                            int num = (int) (Math.random() * tmpMap.size());
                            newPromos.add(tmpMap.get(Integer.valueOf(num)));
                        }

                        map.put(shapeTypes[i], newPromos);
                    }
                }
            }
        }

        return map;

    }

    /**
     * Example: a URL ending in ".PNG" passes after lowercasing, while one ending in ".jpeg" does
     * not, since "jpeg" does not contain "jpg". A null URL throws.
     */
    public static boolean isSupportableImage(PromotionItem item) {
        return item.getPromotionBannerPortUrl().toLowerCase().contains(JPG) ||
                item.getPromotionBannerLandUrl().toLowerCase().contains(JPG) ||
                item.getButtonUrl().toLowerCase().contains(JPG) ||
                item.getPromotionBannerPortUrl().toLowerCase().contains(PNG) ||
                item.getPromotionBannerLandUrl().toLowerCase().contains(PNG) ||
                item.getButtonUrl().toLowerCase().contains(PNG);
    }

    /**
     * CGP Server에 요청
     * 
     * @param request
     * @return PromotionCheckInfo
     */
    public static PromotionCheckInfo requestCGPServer(HttpRequest request) {

        final PromotionCheckInfo promotionCheckInfo = new PromotionCheckInfo();
        // One lock per request, so an answer wakes only the thread waiting for it.
        final Object lock = new Object();

        // Runs when the answer arrives; fills the shared result and wakes the waiting caller under
        // the same lock.
        HSPUiResHandler responseHandler = new HSPUiResHandler() {
            @Override
            public void onReceive(final Object sender, final HSPResult result, final byte[] messages) {
                synchronized (lock) {

                    AnsGetPromotionList ans = new AnsGetPromotionList();
                    MashupMessageUtil.load(ans, messages);

                    promotionCheckInfo.setResult(ans.result);
                    promotionCheckInfo.setPromoInfoList(ans.promotionList);

                    Log.d(TAG, "PromotionCheckInfo: " + String.valueOf(promotionCheckInfo));
                    lock.notify();
                }
            }
        };

        ReqGetPromotionList ccpCheckRequest = new ReqGetPromotionList();
        MashupMessageUtil.makeHeader(ccpCheckRequest.header);

        Map<String, String> parameter = request.parameterMap;
        // memberNo, gameNo and deviceInfo must be present and numeric, or parsing throws to the
        // caller before any request is sent.
        ccpCheckRequest.memberNo = Long.valueOf(parameter.get("memberNo"));
        ccpCheckRequest.gameNo = Integer.valueOf(parameter.get("gameNo"));
        ccpCheckRequest.gameVersion = parameter.get("gameVersion");
        ccpCheckRequest.deviceInfo = Integer.valueOf(parameter.get("deviceInfo"));
        ccpCheckRequest.deviceId = parameter.get("deviceId");
        // Country comes from the device locale, not from the request parameters.
        ccpCheckRequest.countryCode = LocaleUtil.getCountry();

        // The request is sent while holding the lock; the handler cannot enter its block to notify
        // until wait releases it.
        synchronized (lock) {
            MashupMessageUtil.request(ccpCheckRequest, responseHandler);
            try {
                // Waits at most 88 seconds; after a timeout or interrupt the result is returned
                // with only the fields the handler has set, possibly none.
                lock.wait(88000L);
            } catch (InterruptedException e) {
                Log.e(TAG, "requestCGPServer exception : ", e);
            }
        }

        return promotionCheckInfo;
    }

    /**
     * 조건에 맞는 Promotion
     * 
     * @param data
     * @return
     */
    public static boolean shouldExposePromotion(CGPData data) {
        // Hides a promotion only when its game is installed, rewardBeforePromotion is false and
        // the reward type is not ONEPLUSONE. A null data is shown.
        boolean returnValue = false;

        if (data == null || data.isRewardBeforePromotion()) {
            returnValue = true;
        } else if (!CGPService.getInstance().checkGameInstallation(data.getPackageName())) {
            returnValue = true;
        } else if (CGPVersion.ONEPLUSONE.getValue() == Integer.valueOf(data.getRewardType())) {
            returnValue = true;
        }
        return returnValue;
    }

    /**
     * Rules for adding an item. For type codes other than ENDING and FREECHARGE, a leading
     * PROMOTION item is removed so the new item takes its place. If the list is non-empty without
     * a leading PROMOTION, a new PROMOTION item is dropped. For
     * ENDING, promotion ids are matched instead.
     */
    public static void sortPromoListAndAdd(List<PromotionItem> list, PromotionItem item) {
        if (list == null) {
            list = new ArrayList<PromotionItem>();
        }

        // For other type codes: [P] plus R gives [R]; [R] plus P drops P; [R] plus R2 gives [R,
        // R2]; an empty list plus P gives [P]. FREECHARGE items are always appended.
        if (item.getTypeCode() != ImageType.ENDING.getValue() && item.getTypeCode() != ImageType.FREECHARGE.getValue()) {

            if (list.size() != 0 && list.get(0).getPromotionType() == PromotionType.PROMOTION.getValue()) {
                list.remove(0);
            } else if (list.size() != 0 && item.getPromotionType() == PromotionType.PROMOTION.getValue()) {
                return;
            }

        }

        // For ENDING, with the same id: an existing P is replaced by the new item; an existing R
        // rejects a new P; two non-PROMOTION items are both kept. Only the first match is checked.
        if (item.getTypeCode() == ImageType.ENDING.getValue()) {
            for (int i = 0; i < list.size(); i++) {
                PromotionItem promoItem = list.get(i);

                if (promoItem.getPromotionId() == item.getPromotionId()) {

                    if (promoItem.getPromotionType() == PromotionType.PROMOTION.getValue()) {
                        list.remove(i);
                    } else if (item.getPromotionType() == PromotionType.PROMOTION.getValue()) {
                        return;
                    }

                    break;
                }
            }
        }

        // Appended at the end, so a replacement moves to the last position.
        list.add(item);
    }

}
