/*
 * User record with id, token, phone number, nickname, photo, depict, memberLevel and description.
 * Id, token and phone number have only getters and stay as parsed. The profile fields have
 * setters, so edits to the profile can be applied to an instance already held in memory.
 */
package com.garnolor.bean;

import com.garnolor.data.BaseData;

/**
 * The user. Extends BaseData because the login reply carries the user fields at the top level,
 * next to status and message, and is parsed straight into a User.
 */
public class User extends BaseData {

    private Integer userId;
    /**
     * Token that comes with the login reply, or with the registration reply through UserData.
     */
    private String token;
    private String phoneNumber;
    private String nickName;
    private String photo;
    private String depict;
    private String memberLevel;
    private String description;

    public String getToken() {
        return token;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPhoto() {
        return photo;
    }

    public String getDescription() {
        return description;
    }

    public String getDepict() {
        return depict;
    }

    public String getMemberLevel() {
        return memberLevel;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setMemberLevel(String memberLevel) {
        this.memberLevel = memberLevel;
    }

    public void setDepict(String depict) {
        this.depict = depict;
    }
}
