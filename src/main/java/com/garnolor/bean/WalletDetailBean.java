/*
 * Describes one wallet record for display: a title, amounts and a time text, plus account and
 * balance pairs and two further strings, all kept as text. The show* methods decide which optional
 * parts have content. Each checks exactly one field and answers true when it holds non-empty text,
 * so a view can hide lines whose source field is null or blank.
 */
package com.garnolor.bean;

import com.garnolor.data.IData;

public class WalletDetailBean implements IData {

    /**
     * Every field is a String, amounts included, so values are stored already formatted and unset
     * ones are null.
     */
    private String title;
    private String money;
    private String totalMoney;
    private String timeDecs;
    private String gudongAccount;
    private String gudongBalance;
    private String jibenAccount;
    private String jibenBalance;
    private String fanxianAccount;
    private String fanxianBalance;
    private String zhifubao;
    private String weixin;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getGudongAccount() {
        return gudongAccount;
    }

    public void setGudongAccount(String gudongAccount) {
        this.gudongAccount = gudongAccount;
    }

    public String getGudongBalance() {
        return gudongBalance;
    }

    public void setGudongBalance(String gudongBalance) {
        this.gudongBalance = gudongBalance;
    }

    public String getJibenAccount() {
        return jibenAccount;
    }

    public void setJibenAccount(String jibenAccount) {
        this.jibenAccount = jibenAccount;
    }

    public String getJibenBalance() {
        return jibenBalance;
    }

    public void setJibenBalance(String jibenBalance) {
        this.jibenBalance = jibenBalance;
    }

    public String getFanxianAccount() {
        return fanxianAccount;
    }

    public void setFanxianAccount(String fanxianAccount) {
        this.fanxianAccount = fanxianAccount;
    }

    public String getFanxianBalance() {
        return fanxianBalance;
    }

    public void setFanxianBalance(String fanxianBalance) {
        this.fanxianBalance = fanxianBalance;
    }

    public String getZhifubao() {
        return zhifubao;
    }

    public void setZhifubao(String zhifubao) {
        this.zhifubao = zhifubao;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(String totalMoney) {
        this.totalMoney = totalMoney;
    }

    public String getTimeDecs() {
        return timeDecs;
    }

    public void setTimeDecs(String timeDecs) {
        this.timeDecs = timeDecs;
    }

    /**
     * "".equals(x) is null-safe, so a null field gives !false, and the x != null test then fails
     * it. For example, null gives false, "" gives false and "12" gives true. Only gudongAccount is
     * checked, so gudongBalance may still be empty when this returns true.
     */
    public boolean showCompany() {
        return !"".equals(gudongAccount) && gudongAccount != null;
    }

    public boolean showBasic() {
        return !"".equals(jibenAccount) && jibenAccount != null;
    }

    public boolean showReturn() {
        return !"".equals(fanxianAccount) && fanxianAccount != null;
    }

    /**
     * Same rule for zhifubao; a string made only of spaces counts as content and returns true.
     */
    public boolean showZfb() {
        return !"".equals(zhifubao) && zhifubao != null;
    }

    public boolean showWx() {
        return !"".equals(weixin) && weixin != null;
    }
}
