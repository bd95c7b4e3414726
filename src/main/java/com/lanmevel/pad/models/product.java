/*
 * Plain holder pairing an identification string with a URL type string and an integer open type.
 * All three are set in the constructor and can be changed later.
 */
package com.lanmevel.pad.models;

public class product{
	private String identification;
	private String urltype;
	private int openType;
	
	public product(String identification, String urltype, int openType) {
		super();
		this.identification = identification;
		this.urltype = urltype;
		this.openType = openType;
	}
	
	public int getOpenType() {
		return openType;
	}
	public void setOpenType(int openType) {
		this.openType = openType;
	}
	public String getIdentification() {
		return identification;
	}
	public void setIdentification(String identification) {
		this.identification = identification;
	}
	/**
	 * The accessors are spelled UrlType while the field is urltype, so callers use getUrlType and
	 * setUrlType.
	 */
	public String getUrlType() {
		return urltype;
	}
	public void setUrlType(String urlType) {
		this.urltype = urlType;
	}
	
}
