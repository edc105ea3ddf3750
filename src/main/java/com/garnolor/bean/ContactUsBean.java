/*
 * Read-only contact details for display: an image, content text, company name, phone and email,
 * all strings with getters only.
 */
package com.garnolor.bean;

import com.garnolor.data.IData;

public class ContactUsBean implements IData {

    private String image;
    private String content;
    private String companyName;
    private String phone;
    private String email;

    public String getImage() {
        return image;
    }

    public String getContent() {
        return content;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }
}
