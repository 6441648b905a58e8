package com.ixrorio.hsp.cgp;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.cgp.constant.CGPType;
import com.ixrorio.hsp.cgp.model.PromotionState;

import java.util.HashMap;

/**
 * Cross-game promotion: the callbacks that CGPService (CGPService.getInstance(), which the game
 * calls) answers with.
 */
public class HSPCGP {
	/** The result of a promotion check with the state of the NORMAL promotions. */
	public interface CheckPromotionCB {
		void onCheckPromotion(HSPResult result, Object context, PromotionState state);
	}

	/** The result of a promotion check with the state of each shape of promotion. */
	public interface CheckPromotionMapCB {
		void onCheckPromotion(HSPResult result, Object context, HashMap<CGPType.ShapeType, PromotionState> map);
	}

	/** The result of sending a custom key and value. */
	public interface HSPSendCustomDataCB {
		void onSendCustomData(HSPResult result);
	}
}
