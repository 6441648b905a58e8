/*
 * Holds the outcome of a promotion query: a result code, a list of promotion entries for each
 * shape, and a state for each shape. Every constructor sets the state of NORMAL, ENDING and
 * FREECHARGE to CGP_NONE. Callers look up one entry by promotion id and type within a shape, and
 * read or overwrite the state of each shape.
 */
package com.ixrorio.hsp.cgp.response;

import com.ixrorio.hsp.cgp.constant.CGPType.ShapeType;
import com.ixrorio.hsp.cgp.model.PromotionItem;
import com.ixrorio.hsp.cgp.model.PromotionState;

import java.util.HashMap;
import java.util.List;

public class CGPResponse {

	/**
	 * Entries keyed by shape; the third constructor and setPromotionMap store the caller's map
	 * itself, so later changes the caller makes to that map show up here.
	 */
	private HashMap<ShapeType, List<CGPData>> promotionMap;
	private HashMap<ShapeType, PromotionState> promotionStatusMap;
	private int result;

	public CGPResponse() {

		promotionMap = new HashMap<ShapeType, List<CGPData>>();
		promotionStatusMap = new HashMap<ShapeType, PromotionState>();

		promotionStatusMap.put(ShapeType.NORMAL, PromotionState.CGP_NONE);
		promotionStatusMap.put(ShapeType.ENDING, PromotionState.CGP_NONE);
		promotionStatusMap.put(ShapeType.FREECHARGE, PromotionState.CGP_NONE);
	}

	public CGPResponse(int result) {

		promotionMap = new HashMap<ShapeType, List<CGPData>>();
		promotionStatusMap = new HashMap<ShapeType, PromotionState>();

		promotionStatusMap.put(ShapeType.NORMAL, PromotionState.CGP_NONE);
		promotionStatusMap.put(ShapeType.ENDING, PromotionState.CGP_NONE);
		promotionStatusMap.put(ShapeType.FREECHARGE, PromotionState.CGP_NONE);

		this.result = result;
	}

	/**
	 * promoList is kept as given, not copied, while the status map is still built fresh with all
	 * three shapes at CGP_NONE.
	 */
	public CGPResponse(int result, HashMap<ShapeType, List<CGPData>> promoList) {

		promotionMap = promoList;
		promotionStatusMap = new HashMap<ShapeType, PromotionState>();

		promotionStatusMap.put(ShapeType.NORMAL, PromotionState.CGP_NONE);
		promotionStatusMap.put(ShapeType.ENDING, PromotionState.CGP_NONE);
		promotionStatusMap.put(ShapeType.FREECHARGE, PromotionState.CGP_NONE);

		this.result = result;
	}

	/**
	 * Scans the shape's list in order and returns the first entry whose id and promotion type both
	 * equal the item's, or null if none match. A list must be stored for the shape: with none, get
	 * returns null and the size call throws NullPointerException.
	 */
	public CGPData getCGPDataFromIdAndShape(PromotionItem item, ShapeType shape) {

		List<CGPData> cgpList = promotionMap.get(shape);

		for (int i = 0; i < cgpList.size(); i++) {
			CGPData object = cgpList.get(i);

			if (item.getPromotionId() == object.getId()
					&& item.getPromotionType() == object.getPromotionType()) {
				return object;
			}
		}

		return null;
	}

	/**
	 * Falls back to CGP_NONE when the status map was replaced by null or holds nothing for the
	 * shape, so this never returns null.
	 */
	public PromotionState getCurPromotionStatus(ShapeType shape) {

		if (promotionStatusMap != null && promotionStatusMap.get(shape) != null) {
			return promotionStatusMap.get(shape);
		}

		return PromotionState.CGP_NONE;
	}

	public HashMap<ShapeType, List<CGPData>> getPromotionMap() {

		return promotionMap;
	}

	public HashMap<ShapeType, PromotionState> getPromotionStatusMap() {

		return promotionStatusMap;
	}

	public int getResult() {

		return result;
	}

	public void setPromotionMap(HashMap<ShapeType, List<CGPData>> promotionMap) {

		this.promotionMap = promotionMap;
	}

	/**
	 * Writes into whichever map is current; after setPromotionStatusMap that is the caller's map.
	 */
	public void setPromotionStatus(ShapeType shape, PromotionState status) {

		promotionStatusMap.put(shape, status);
	}

	public void setPromotionStatusMap(
			HashMap<ShapeType, PromotionState> promotionStatusMap) {

		this.promotionStatusMap = promotionStatusMap;
	}

	public void setResult(int result) {

		this.result = result;
	}

	@Override
	public String toString() {
		return "CGPResponse [promotionMap=" + promotionMap.toString()
				+ ", promotionStatusMap=" + promotionStatusMap.toString()
				+ ", result=" + result + "]";
	}

}
