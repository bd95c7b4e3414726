/*
 * Reply fields for simple responses: a numeric code, message text and a boolean flag.
 */
package com.lanmevel.pad.models.bean.output;

public class BaseTowOutput {

    private int code;
    private String msg;
    private boolean flag;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public boolean getFlag() {
        return flag;
    }
}
