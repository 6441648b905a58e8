/*
 * Groups the integer-coded enums used by the promotion code: status, OS, event, image, shape,
 * promotion type and version. Each constant carries an explicit code read by getValue(), which for
 * several enums is not its ordinal.
 */
package com.ixrorio.hsp.cgp.constant;

public class CGPType {
	/**
	 * Codes start at 1, so here getValue() equals ordinal() plus 1.
	 */
	public enum CGPStatus {
		PROMOTION_REQEUSTED(1), // 홍보 시작 정보 전달 성공
		REWARD_SUCCESS(2),		// 리워드 지급 요청 성공
		COMPLETE(3);			// 성공
		
		private int value;
		private CGPStatus(int value){
			this.value = value;
		}
		public int getValue() {
			return value;
		}
	}
	
	public enum OSType {
		I_OS(1), 
		ANDROID(2);
		
		private int value;
		private OSType(int value){
			this.value = value;
		}
		public int getValue() {
			return value;
		}
	}
	
	public enum EventType {
		CROSS_GAME_PROMOTION(0), 
		IN_GAME_EVENT_WEB_VIEW(1),
		IN_GAME_EVENT_BROWSER(2);
		
		private int value;
		private EventType(int value){
			this.value = value;
		}
		/**
		 * Looks up by position in values(), which here matches the codes 0 to 2; an index outside
		 * that range, such as -1 or 3, returns CROSS_GAME_PROMOTION instead of throwing.
		 */
		public static EventType valueOf(int index){
			EventType[] eventTypes = EventType.values();
			if(index < 0 || index >= eventTypes.length){
				return CROSS_GAME_PROMOTION;
			}
			return eventTypes[index];
		}
		public int getValue() {
			return value;
		}
	}

	public enum ImageType {
		BUTTON(1),
		BANNER(2),
		POPUP(3),
		ENDING(4),
		FREECHARGE(5);
		
		private int value;
		private ImageType(int value){
			this.value = value;
		}
		public int getValue() {
			return value;
		}		
	}
	public enum ShapeType {
		NORMAL(0),
		ENDING(1),
		FREECHARGE(2);
		private int value;
		private ShapeType(int value){
			this.value = value;
		}
		/**
		 * Instance method that indexes values() directly, so an i outside 0 to 2 throws
		 * ArrayIndexOutOfBoundsException.
		 */
		public ShapeType getShapeTypeByOrdinal(int i){
			return ShapeType.values()[i];
		}
		public int getValue() {
			return value;
		}
		/**
		 * Each enum constant is a single shared instance, so a value set here is seen everywhere
		 * that constant is used.
		 */
		public void setValue(int value) {
			this.value = value;
		}				
	}

	
	public enum PromotionType {
		PROMOTION(1),
		REWARD(2),
		REWARD_INSTALL(3);
		
		private int value;
		private PromotionType(int value){
			this.value = value;
		}
		public int getValue() {
			return value;
		}		
	}
	public enum CGPVersion {
		INSTALL(0),
		CUSTOM(1),
		ONEPLUSONE(2);
		
		private int value;
		private CGPVersion(int value){
			this.value = value;
		}
		public int getValue() {
			return value;
		}
	}
}
