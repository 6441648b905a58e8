package com.jalbevel.atom;

import android.content.Context;
import android.os.Handler;

import java.util.List;

/**
 * Sender와 checker를 관리하는 역할을 한다. 데이터베이스 전용 객체를 통해 내부 데이터베이스의 데이터를 입출력한다.
 *
 * 데이터베이스에 업데이트가 일어날 때 마다 sender와 checker의 데이터를 변경시키는 주체가 된다.
 * 이 작업은 Main thread Handler에 post하여 Main thread에서 수행한다.
 *
 */
class RewardAppHandler implements IRewardHandler, RewardSender.Callback, RewardAppChecker.Callback{

	private static final String TAG = RewardAppHandler.class.getName() + ".class";
    private Context context;
    private AtomDatabase database;
	private RewardSender sender;
    private RewardAppChecker checker;
    private Handler mainThredHanlder;

	RewardAppHandler(Context context, AtomDatabase database) {
        this.context = context;
        this.database = database;

        this.mainThredHanlder = new Handler();

        this.sender = new RewardSender();
        sender.setCallback(this);

        checker = new RewardAppChecker(context);
        checker.setCallback(this);
	}

    private synchronized void notifyDataChanged() {
        final List<RewardAppInfo> dataForSender = database.selectAppSatisfyReward();
        final List<RewardAppInfo> dataForChecker = database.selectRewardAppForRunCheck();

        mainThredHanlder.removeCallbacksAndMessages(null);
        mainThredHanlder.post(new Runnable() {
            @Override
            public void run() {
                if (dataForSender.size() > 0) {
                    sender.setData(dataForSender);
                    sender.stopAndRestart();
                }

                if (dataForChecker.size() > 0) {
                    checker.setData(dataForChecker);
                    checker.stopAndRestart();
                }
            }
        });
    }

    /**
     * 리워드 대상 앱에 대한 광고 JOIN 동작 함수
     * 1. 광고참여 대상을 리워드 대상앱이나 그외 대상으로 구분하기 위해 광고 참여 타입 및 참여시간 데이터를 내부DB에 저장한다.
     * 2. 광고 참여시점중에 해당 Reward Package를 사용자가 설치하는 경우를 위해 이미 설치가 되었다면 설치시간을 갱신한다.
     * 3. Sender와 checker가 사용할 데이터를 업데이트한다.
     */
    @Override
	public void onAdJoin(RewardAppInfo rewardAppInfo) {

        // 라이브러리 내부 DB에 등록
        database.insertRewardAppInfo(rewardAppInfo);

        // 광고참여중 앱 설치 상태인 대상 처리
        if (rewardAppInfo.getRewardAppType() == Consts.REWARD_APP_TYPE_RUN && ProcessUtils.isInstalled(context, rewardAppInfo.getPackageName())) {
            long installedTime = System.currentTimeMillis();
            database.updateInstalledTime(rewardAppInfo.getPackageName(), installedTime);
        }

        notifyDataChanged();
    }

	@Override
	public void onCompleteReward(RewardAppInfo rewardAppInfo) {

		database.deleteAJC(rewardAppInfo.getRewardId());

        notifyDataChanged();
	}

	@Override
	public void onPackageInstalled(String packageName) {
		
		long installedTime = System.currentTimeMillis();
		int affectedRow = database.updateInstalledTime(packageName, installedTime);
		
        if (affectedRow == 0) {
            Log.d(TAG, "Installed app is not for reward.");
        } else {
            Log.d(TAG, "The rows affected : " + affectedRow);
            notifyDataChanged();
        }
	}

    @Override
    public void onStart() {
        notifyDataChanged();
    }

    @Override
    public void onRunning(RewardAppInfo rewardAppInfo) {
        database.updateRunningTime(rewardAppInfo.getPackageName(), rewardAppInfo.getRunTime());
        notifyDataChanged();
    }


}
