/*
 * Maps the integer codes 0 to 2 to animation types and back; valueOf(int) throws AssertionError
 * for any other code.
 */
package com.pridalio.android.analytics.promotion.model.enums;

public enum PromotionViewAnimationType {
    ANIMATION_NONE(0),
    ANIMATION_SLIDE(1),
    ANIMATION_FADE(2);

    int mType;

    PromotionViewAnimationType(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }

    /**
     * Overloads the enum's built-in valueOf(String); for example, valueOf(1) returns
     * ANIMATION_SLIDE.
     */
    public static PromotionViewAnimationType valueOf(int type) {
        switch (type) {
            case 0:
                return ANIMATION_NONE;
            case 1:
                return ANIMATION_SLIDE;
            case 2:
                return ANIMATION_FADE;
            default:
                throw new AssertionError("Unknown value: " + type);
        }
    }
}
