/*
 * Report number and time, shown in ReportAdapter cells and held in ReportUser's list.
 */
package com.lanmevel.pad.models.bean;

import java.io.Serializable;

public class Report implements Serializable {

    private String reportNo;
    private String reportTime;

    public String getReportNo() {
        return reportNo;
    }

    public String getReportTime() {
        return reportTime;
    }
}
