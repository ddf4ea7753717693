/*
 * Serializable record holding a reward count, an int canReward value, and a list of
 * RewardPersonBean entries.
 */
package com.syvafen.znj.ui.reward.model;

import java.io.Serializable;
import java.util.ArrayList;

public class RewardRecordBean implements Serializable
{
    private int rewardNum;
    /**
     * Defaults to 0 when no value is set.
     */
    private int canReward = 0;
    /**
     * No initializer, so getRewardList returns null until setRewardList is called.
     */
    private ArrayList<RewardPersonBean> rewardList;

    public int getRewardNum() {
        return rewardNum;
    }

    public void setRewardNum(int rewardNum) {
        this.rewardNum = rewardNum;
    }

    public ArrayList<RewardPersonBean> getRewardList() {
        return rewardList;
    }

    public void setRewardList(ArrayList<RewardPersonBean> rewardList) {
        this.rewardList = rewardList;
    }


    public int getCanReward() {
        return canReward;
    }

    public void setCanReward(int canReward) {
        this.canReward = canReward;
    }
}
