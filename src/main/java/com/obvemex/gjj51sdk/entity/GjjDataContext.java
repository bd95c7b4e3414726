/*
 * Static holder for the app Context and for the cid and passport values that setYYS_CID stores for
 * the HTTP client and for upload signing.
 */
package com.obvemex.gjj51sdk.entity;

import android.content.Context;

public class GjjDataContext {
	public static String uploadUrl = "https://b.upload.example/res/upload.php";
	private static String yys_cid;
	private static String passport;
	
    private static GjjDataContext instance = null;
	public static Context appContext = null;
	public static String utdid;
    public GjjDataContext(){
    }
    public static synchronized GjjDataContext getInstance(){
    	if(instance == null)
    		instance = new GjjDataContext();
    	return instance;
    }
	/**
	 * Call this before AsyncHttpClientUtil.getInstance, whose cookie store is built from
	 * appContext.
	 */
	public static void setYYS_CID(Context context,String cid,String port){
		
		appContext = context;
			yys_cid = cid;
			passport = port;
	}
	public static String getYYS_Cid(){
		return yys_cid;
	}
	public static String getPassPort(){
		return passport;
	}
}
