package com.jalbevel.atom;

interface IRewardHandler {
    void onAdJoin(RewardAppInfo rewardAppInfo);

    void onPackageInstalled(String packageName);

    void onStart();
}
