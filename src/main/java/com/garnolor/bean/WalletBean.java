/*
 * Holds a wallet snapshot as eight double amounts, each exposed through a plain getter and setter.
 * There are no cross-field checks, so nothing here keeps the current balance consistent with the
 * other amounts; whoever fills the object decides the values.
 */
package com.garnolor.bean;

import com.garnolor.data.IData;

public class WalletBean implements IData {

    /**
     * Primitive doubles default to 0.0, so a field that was never set reads as zero and cannot be
     * told apart from a real zero amount.
     */
    private double currentBalance;
    private double basicAccount;
    private double recommendReturn;
    private double recommendUnReturn;
    private double consumptionReturn;
    private double companyFund;
    private double firstMoney;
    private double returnMoney;

    public double getCurrentBalance() {
        return currentBalance;
    }

    public void setCurrentBalance(double currentBalance) {
        this.currentBalance = currentBalance;
    }

    public double getBasicAccount() {
        return basicAccount;
    }

    public void setBasicAccount(double basicAccount) {
        this.basicAccount = basicAccount;
    }

    public double getRecommendReturn() {
        return recommendReturn;
    }

    public void setRecommendReturn(double recommendReturn) {
        this.recommendReturn = recommendReturn;
    }

    public double getConsumptionReturn() {
        return consumptionReturn;
    }

    public void setConsumptionReturn(double consumptionReturn) {
        this.consumptionReturn = consumptionReturn;
    }

    public double getCompanyFund() {
        return companyFund;
    }

    public void setCompanyFund(double companyFund) {
        this.companyFund = companyFund;
    }

    public double getFirstMoney() {
        return firstMoney;
    }

    public void setFirstMoney(double firstMoney) {
        this.firstMoney = firstMoney;
    }

    public double getReturnMoney() {
        return returnMoney;
    }

    public void setReturnMoney(double returnMoney) {
        this.returnMoney = returnMoney;
    }

    /**
     * recommendUnReturn is set independently; nothing here ties it to recommendReturn, returnMoney
     * or currentBalance.
     */
    public double getRecommendUnReturn() {
        return recommendUnReturn;
    }

    public void setRecommendUnReturn(double recommendUnReturn) {
        this.recommendUnReturn = recommendUnReturn;
    }
}
