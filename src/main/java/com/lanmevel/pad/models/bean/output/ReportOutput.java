/*
 * Report reply holding a status code, a message, a user id and a list of ReportUser entries, each
 * carrying its own reports.
 */
package com.lanmevel.pad.models.bean.output;

import com.lanmevel.pad.models.bean.ReportUser;

import java.util.List;

public class ReportOutput {

    private int code;
    private String msg;
    private int userId;
    private List<ReportUser> content;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public int getUserId() {
        return userId;
    }

    public List<ReportUser> getContent() {
        return content;
    }
}
