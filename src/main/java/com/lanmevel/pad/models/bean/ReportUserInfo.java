/*
 * Serializable bean holding the subject identity (name, credential type, ID number, marital status
 * code) plus the report number and time. getMaritalStatusString turns the stored integer code into
 * a Chinese display label.
 */
package com.lanmevel.pad.models.bean;

import java.io.Serializable;

public class ReportUserInfo implements Serializable {

	private String trueName;
	private String credentialType;
	private String idCard;
	private int maritalStatus;

	private String reportNo;
	private String reportTime;

	/**
	 * Maps codes 0–5 to labels. Any other code, including negatives, hits default and keeps the
	 * initial 未知, so 7 returns the same text as 0. Code 4 yields the separate label 不明.
	 */
	public String getMaritalStatusString() {

		String maritalStatusStr = "未知";
		switch (getMaritalStatus()) {
		case 0:
			maritalStatusStr = "未知";
			break;
		case 1:
			maritalStatusStr = "已婚";
			break;
		case 2:
			maritalStatusStr = "离异";
			break;
		case 3:
			maritalStatusStr = "丧偶";
			break;
		case 4:
			maritalStatusStr = "不明";
			break;
		case 5:
			maritalStatusStr = "未婚";
			break;

		default:
			break;
		}

		return maritalStatusStr;
	}


	public String getTrueName() {
		return trueName;
	}

	public void setTrueName(String trueName) {
		this.trueName = trueName;
	}

	public String getCredentialType() {
		return credentialType;
	}

	public void setCredentialType(String credentialType) {
		this.credentialType = credentialType;
	}

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public int getMaritalStatus() {
		return maritalStatus;
	}

	public void setMaritalStatus(int maritalStatus) {
		this.maritalStatus = maritalStatus;
	}

	public String getReportNo() {
		return reportNo;
	}

	public void setReportNo(String reportNo) {
		this.reportNo = reportNo;
	}

	public String getReportTime() {
		return reportTime;
	}

	public void setReportTime(String reportTime) {
		this.reportTime = reportTime;
	}
}
