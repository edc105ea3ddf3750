/*
 * Read-only product comment whose fields are all strings. CommentAdapter turns the score text into
 * a RatingBar value.
 */
package com.garnolor.bean;

import com.garnolor.data.IData;

/**
 * One product comment (score and comment are the values posted by CommentActivity).
 */
public class CommentBean implements IData {

    private String nickName;
    private String photo;
    /**
     * Kept as text, so readers must parse it; for example, "4.0".
     */
    private String score;
    private String comment;
    private String createTime;

    public String getNickName() {
        return nickName;
    }

    public String getPhoto() {
        return photo;
    }

    public String getScore() {
        return score;
    }

    public String getComment() {
        return comment;
    }

    public String getCreateTime() {
        return createTime;
    }
}
