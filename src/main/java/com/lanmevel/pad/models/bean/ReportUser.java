/*
 * One user's names, auto id and list of reports; Report is also Serializable, so the whole object
 * can be passed as a serialized extra.
 */
package com.lanmevel.pad.models.bean;

import java.io.Serializable;
import java.util.List;

public class ReportUser implements Serializable {

    private String trueName;
    private String userName;
    private int autoId;
    private List<Report> reportList;

    public String getTrueName() {
        return trueName;
    }

    public String getUserName() {
        return userName;
    }

    public int getAutoId() {
        return autoId;
    }

    public List<Report> getReportList() {
        return reportList;
    }
}
