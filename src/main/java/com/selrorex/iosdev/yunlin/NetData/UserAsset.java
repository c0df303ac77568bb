/*
 * Holds one account's asset and commission figures as mutable int counters plus a string id,
 * reached from AccountObject through getUserAsset. It carries every field Promotion has plus two
 * withdrawal counters, yet the two types share no supertype. No method computes or checks values:
 * each getter returns what was last set, or 0 for numbers never set.
 */
package com.selrorex.iosdev.yunlin.NetData;

public class UserAsset {

    /**
     * Null until set, unlike the numeric fields, which default to 0.
     */
    private String id; //资产id
    private int integral; //平台积分
    private int gold; //交易靡币
    private int food;//技术产品
    private int cash;//可提现
    private int deposit;//押金
    /**
     * The commission amounts are plain ints, so totals above 2,147,483,647 wrap around if callers
     * add to them.
     */
    private int reward; //返佣金额
    private int rewardGot; //已返佣
    private int rewardTotal; //总共提成
    private int recommendCount; //推荐计数器
    /**
     * takeOutCashCount and takeOutCashTotal are separate ints, and no method keeps them in step.
     */
    private int takeOutCashCount; //提现计数器
    private int takeOutCashTotal; //提现总金额
    private int takeOutCashStatus; //提现状态
    private int annualFee; //年费计数器

    public int getAnnualFee() {
        return annualFee;
    }

    public void setAnnualFee(int annualFee) {
        this.annualFee = annualFee;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public int getFood() {
        return food;
    }

    public void setFood(int food) {
        this.food = food;
    }

    public int getCash() {
        return cash;
    }

    public void setCash(int cash) {
        this.cash = cash;
    }

    public int getDeposit() {
        return deposit;
    }

    public void setDeposit(int deposit) {
        this.deposit = deposit;
    }

    public int getReward() {
        return reward;
    }

    public void setReward(int reward) {
        this.reward = reward;
    }

    public int getRewardGot() {
        return rewardGot;
    }

    public void setRewardGot(int rewardGot) {
        this.rewardGot = rewardGot;
    }

    public int getRewardTotal() {
        return rewardTotal;
    }

    public void setRewardTotal(int rewardTotal) {
        this.rewardTotal = rewardTotal;
    }

    public int getRecommendCount() {
        return recommendCount;
    }

    public void setRecommendCount(int recommendCount) {
        this.recommendCount = recommendCount;
    }

    public int getTakeOutCashCount() {
        return takeOutCashCount;
    }

    public void setTakeOutCashCount(int takeOutCashCount) {
        this.takeOutCashCount = takeOutCashCount;
    }

    public int getTakeOutCashTotal() {
        return takeOutCashTotal;
    }

    public void setTakeOutCashTotal(int takeOutCashTotal) {
        this.takeOutCashTotal = takeOutCashTotal;
    }

    public int getTakeOutCashStatus() {
        return takeOutCashStatus;
    }

    public void setTakeOutCashStatus(int takeOutCashStatus) {
        this.takeOutCashStatus = takeOutCashStatus;
    }

    @Override
    public String toString() {
        // Prints only id and the six amounts from integral through reward. rewardGot, rewardTotal,
        // recommendCount, annualFee and all three withdrawal fields are left out, so log output
        // shows only part of the object.
        return "UserAsset{" +
                "id='" + id + '\'' +
                ", integral=" + integral +
                ", gold=" + gold +
                ", food=" + food +
                ", cash=" + cash +
                ", deposit=" + deposit +
                ", reward=" + reward +
                '}';
    }
}
