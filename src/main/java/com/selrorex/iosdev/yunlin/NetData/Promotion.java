/*
 * Holds one user's promotion figures as mutable int counters plus a string id: platform points,
 * balances, deposit, annual-fee count, commission amounts, recommendation count and withdrawal
 * status. Every field also exists in UserAsset, which adds two withdrawal counters, but neither
 * type extends the other, so values must be moved between them field by field. No method computes
 * or checks anything.
 */
package com.selrorex.iosdev.yunlin.NetData;

//推广信息类
public class Promotion {

    private String id; //资产id
    private int integral; //平台积分
    private int gold; //交易靡币
    private int food;//技术产品
    /**
     * All amounts are plain ints, so values above 2,147,483,647 cannot be held and sums built from
     * them wrap around.
     */
    private int cash;//可提现
    private int deposit;//押金
    private int annualFee; //年费计数器

    /**
     * reward, rewardGot and rewardTotal are stored independently; nothing here checks that they
     * agree with one another.
     */
    private int reward; //返佣金额
    private int rewardGot; //已返佣金额
    private int rewardTotal; //总共提佣数额
    private int recommendCount; //推荐人数

    /**
     * Integer code with no meanings defined in this class; it reads 0 until set.
     */
    private int takeOutCashStatus; //提现状态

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

    public int getAnnualFee() {
        return annualFee;
    }

    public void setAnnualFee(int annualFee) {
        this.annualFee = annualFee;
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

    public int getTakeOutCashStatus() {
        return takeOutCashStatus;
    }

    public void setTakeOutCashStatus(int takeOutCashStatus) {
        this.takeOutCashStatus = takeOutCashStatus;
    }

    /**
     * Prints all twelve fields in declaration order. Only id is quoted, so an unset id prints as
     * id='null'.
     */
    @Override
    public String toString() {
        return "Promotion{" +
                "id='" + id + '\'' +
                ", integral=" + integral +
                ", gold=" + gold +
                ", food=" + food +
                ", cash=" + cash +
                ", deposit=" + deposit +
                ", annualFee=" + annualFee +
                ", reward=" + reward +
                ", rewardGot=" + rewardGot +
                ", rewardTotal=" + rewardTotal +
                ", recommendCount=" + recommendCount +
                ", takeOutCashStatus=" + takeOutCashStatus +
                '}';
    }
}
