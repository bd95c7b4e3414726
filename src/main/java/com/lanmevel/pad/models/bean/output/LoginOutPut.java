/*
 * Login reply with a success flag, a message, and the Login data for the user.
 */
package com.lanmevel.pad.models.bean.output;

import com.lanmevel.pad.models.bean.Login;

public class LoginOutPut {

    private boolean flag;
    private String msg;
    private Login data;

    public boolean getFlag() {
        return flag;
    }

    public String getMsg() {
        return msg;
    }

    public Login getData() {
        return data;
    }
}
