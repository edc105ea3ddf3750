/*
 * Read-only order record that nests the other beans: IndentBean lines, an AddressBean delivery
 * address, ExpressBean logistics steps and a WalletDetailBean payment record. The primitive fields
 * read as zero or false when not set, while nested objects and lists stay null, so readers must
 * check them before use.
 */
package com.garnolor.bean;

import com.garnolor.data.IData;

import java.util.List;

/**
 * An order with its lines, delivery address (uAdd), logistics and payment record.
 */
public class IndentTotalBean implements IData {

    private Integer id;
    private String orderCode;
    private String createTime;
    private double playMoney;
    private int status;
    private boolean paySucceed;
    private boolean ziTi;
    private String freight;
    private String rebateMoney;
    private String expressType;
    private String expressCode;
    /**
     * This may be null as well as empty, because nothing here creates the list.
     */
    private List<ExpressBean> expressList;
    private AddressBean uAdd;
    private WalletDetailBean detailRecordVO;
    private List<IndentBean> listOrder;
    private String tihuoTime;
    private Integer commodityId;

    public List<IndentBean> getListOrder() {
        return listOrder;
    }

    public String getRebateMoney() {
        return rebateMoney;
    }

    public WalletDetailBean getDetailRecordVO() {
        return detailRecordVO;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public boolean isZiTi() {
        return ziTi;
    }

    public String getFreight() {
        return freight;
    }

    public String getExpressType() {
        return expressType;
    }

    public AddressBean getuAdd() {
        return uAdd;
    }

    public boolean isPaySucceed() {
        return paySucceed;
    }

    public List<ExpressBean> getExpressList() {
        return expressList;
    }

    public String getExpressCode() {
        return expressCode;
    }

    public Integer getCommodityId() {
        return commodityId;
    }

    public double getPlayMoney() {
        return playMoney;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getStatus() {
        return status;
    }

    public Integer getId() {
        return id;
    }

    public String getTihuoTime() {
        return tihuoTime;
    }
}
