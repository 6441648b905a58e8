/*
 * Mutable record for one reward app: package, install and run timestamps, reward id, type, state
 * and ad-join time. It is filled either through setters after the no-arg constructor or in one
 * step through Builder, whose fields match the record's one for one and are copied by the Builder
 * constructor. Unset fields keep Java defaults, 0 for numbers and null for strings.
 * RewardAppChecker stamps runTime on an entry it finds running, and RewardAppHandler reads runTime
 * and packageName to update the database.
 */
package com.jalbevel.atom;

/**
 * 라이브러리를 사용중인 어플리케이션의 Reward App전용 객체 class 입니다.
 *
 */
class RewardAppInfo {

	// fields
	private long id;
	private String packageName; // 대상 어플리케이션 패키지명
	private long installedTime; // 어플리케이션 설치 시간
	/**
	 * Set from System.currentTimeMillis by RewardAppChecker, so it is in epoch milliseconds, and 0
	 * until a run is detected.
	 */
	private long runTime;		// 어플리케이션 실행 시간
    /**
     * RewardAppHandler.onCompleteReward passes this value to database.deleteAJC.
     */
    private String rewardId; // 리워드 번호
    private int rewardAppType; // 0 : 백그라운드 설치처리 대상, 1 : 어플리케이션 실행 감지 대상
    private int rewardAppState; // 0 : 미설치 상태 1 : 설치 상태, 2 : 실행 감지된 상태
    private long adJoinTime; // 광고 참여 시간

	public long getAdJoinTime() {
		return adJoinTime;
	}

	public long getId() {
		return id;
	}

	public long getInstalledTime() {
		return installedTime;
	}

	public String getPackageName() {
		return packageName;
	}

	public int getRewardAppState() {
		return rewardAppState;
	}

	public int getRewardAppType() {
		return rewardAppType;
	}

	public String getRewardId() {
		return rewardId;
	}

	public long getRunTime() {
		return runTime;
	}

    /**
     * Each append receives a pre-concatenated "label:value" piece, so every field prints with its
     * name, and null strings print as "null".
     */
    public String prettyPrint() {
        StringBuffer strBuffer = new StringBuffer();

        strBuffer.append("id:" + id).append(", packageName:" + packageName)
                .append(", installedTime:" + installedTime).append(", runTime:" + runTime)
                .append(", rewardId:" + rewardId).append(", rewardAppType:" + rewardAppType)
                .append(", rewardAppState:" + rewardAppState).append(", adJoinTime:" + adJoinTime);

        return strBuffer.toString();
    }

	public void setAdJoinTime(long adJoinTime) {
		this.adJoinTime = adJoinTime;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setInstalledTime(long installedTime) {
		this.installedTime = installedTime;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setRewardAppState(int rewardAppState) {
		this.rewardAppState = rewardAppState;
	}

    public void setRewardAppType(int rewardAppType) {
		this.rewardAppType = rewardAppType;
	}

    public void setRewardId(String rewardId) {
		this.rewardId = rewardId;
	}

	public void setRunTime(long runTime) {
		this.runTime = runTime;
	}

	/**
	 * Each setter returns this for chaining, and each build call makes a new RewardAppInfo from
	 * the builder's current values, so one builder can produce several instances.
	 */
	static class Builder {

        // fields
        private long id;
        private String packageName;
        private long installedTime;
        private long runTime;
        private String rewardId;
        private int rewardAppType;
        private int rewardAppState;
        private long adJoinTime;

        public Builder adJoinTime(long adJoinTime) {
            this.adJoinTime = adJoinTime;
            return this;
        }

        public RewardAppInfo build() {
            return new RewardAppInfo(this);
        }

        public Builder id(long id) {
            this.id = id;
            return this;
        }

        public Builder installedTime(long installedTime) {
            this.installedTime = installedTime;
            return this;
        }

        public Builder packageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

		public Builder rewardAppState(int rewardAppState) {
			this.rewardAppState = rewardAppState;
			return this;
		}

        public Builder rewardAppType(int rewardAppType) {
            this.rewardAppType = rewardAppType;
            return this;
        }

        public Builder rewardId(String rewardId) {
            this.rewardId = rewardId;
            return this;
        }

        public Builder runTime(long runTime) {
            this.runTime = runTime;
            return this;
        }
    }
	
	/**
	 * Leaves every field at its default until setters fill it in.
	 */
	RewardAppInfo() {
	}
	
	RewardAppInfo(Builder builder) {
        id = builder.id;
		packageName = builder.packageName;
        installedTime = builder.installedTime;
		runTime = builder.runTime;
		rewardId = builder.rewardId;
		rewardAppType = builder.rewardAppType;
		rewardAppState = builder.rewardAppState;
		adJoinTime = builder.adJoinTime;
	}
}
