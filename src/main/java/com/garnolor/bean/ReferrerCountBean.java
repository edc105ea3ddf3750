/*
 * Referrer counts: a total plus three counts named one, two and three. They are ints, so any count
 * the reply omits reads 0.
 */
package com.garnolor.bean;

import com.garnolor.data.IData;

public class ReferrerCountBean implements IData {

    private int totalCount;
    private int oneCount;
    private int twoCount;
    private int threeCount;

    public int getTotalCount() {
        return totalCount;
    }

    public int getOneCount() {
        return oneCount;
    }

    public int getTwoCount() {
        return twoCount;
    }

    public int getThreeCount() {
        return threeCount;
    }
}
