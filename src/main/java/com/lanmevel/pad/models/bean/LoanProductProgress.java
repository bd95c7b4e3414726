/*
 * Name and phone of one item, shown by LoanProgressAdapter rows.
 */
package com.lanmevel.pad.models.bean;

public class LoanProductProgress {

    private String name;
    private String tel;

    public String getName() {
        return name;
    }

    public String getTel() {
        return tel;
    }
}
