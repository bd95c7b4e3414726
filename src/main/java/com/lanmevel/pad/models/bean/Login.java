/*
 * Logged-in user's id, phone and avatar; xnApplication holds one instance.
 */
package com.lanmevel.pad.models.bean;

public class Login {

    private int id;
    private String phone;
    private String avatar;

    public int getId() {
        return id;
    }

    public String getPhone() {
        return phone;
    }

    public String getAvatar() {
        return avatar;
    }
}
