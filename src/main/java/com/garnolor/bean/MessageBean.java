/*
 * Holds one announcement with its type icon and the related product or order id. Its read state
 * starts from the server's flag and can be changed by a screen through setIsRead.
 */
package com.garnolor.bean;

import com.garnolor.data.IData;

/**
 * Announcement of the user: type 2 product, 3 order, 4 wallet, 5 GarnoLorBao; orderInfoId is
 * the product or order id.
 */
public class MessageBean implements IData {

    private Integer id;
    private String title;
    private String content;
    private String createTime;
    private int type;
    private String typeImg;
    private Integer orderInfoId;
    /**
     * This is an Integer, so it may be null. isRead treats a null flag as unread.
     */
    private Integer isRead;
    private Integer userId;

    public MessageBean() {
    }

    /**
     * type arrives as an Integer and is stored into an int, so it must not be null.
     */
    public MessageBean(Integer id, String title, String content, String createTime, Integer type,
            String typeImg, Integer orderInfoId, Integer isRead, Integer userId) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.createTime = createTime;
        this.type = type;
        this.typeImg = typeImg;
        this.orderInfoId = orderInfoId;
        this.isRead = isRead;
        this.userId = userId;
    }

    public Integer getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public Integer getOrderInfoId() {
        return orderInfoId;
    }

    public String getTypeImg() {
        return typeImg;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    /**
     * The int is boxed into the field, so after setIsRead(0) isRead() returns true.
     */
    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    /**
     * isRead is 1 for an unread message and 0 once read (MessageActivity sets 0 after the read
     * request). True for a read message: the adapter hides the unread dot and MessageActivity
     * skips the read request when it is true.
     */
    public boolean isRead() {
        // Example: a flag of 0 gives true, while 1 or null gives false, so a message without the
        // flag still shows the unread dot.
        return isRead != null && isRead.intValue() == 0;
    }
}
