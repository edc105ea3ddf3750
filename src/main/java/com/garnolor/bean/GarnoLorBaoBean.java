/*
 * Read-only GarnoLorBao summary. Only balance is numeric; title, principal and profit are kept as
 * text for display.
 */
package com.garnolor.bean;

import com.garnolor.data.IData;

/**
 * GarnoLorBao summary: balance, and the held product (title) with its principal and profit.
 * balance is a number because GarnoLorBaoActivity formats it with Utils.formatDouble(double).
 */
public class GarnoLorBaoBean implements IData {

    /**
     * A balance that is never set reads as 0.0, the default of a double field.
     */
    private double balance;
    private String title;
    private String principal;
    private String profit;

    public double getBalance() {
        return balance;
    }

    public String getPrincipal() {
        return principal;
    }

    public String getProfit() {
        return profit;
    }

    public String getTitle() {
        return title;
    }
}
