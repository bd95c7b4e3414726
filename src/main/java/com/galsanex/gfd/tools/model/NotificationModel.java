/*
 * Holds the four string fields of a notification payload read from a JSON object.
 */
package com.galsanex.gfd.tools.model;

import org.json.JSONObject;

public class NotificationModel {
    public String destinationAndroidClass, image, title, url;

    /**
     * optString gives an empty string for missing keys; a null object leaves every field null.
     */
    public NotificationModel(JSONObject jsonObject) {
        super();
        if(jsonObject!=null) {
            destinationAndroidClass =  jsonObject.optString("destinationAndroidClass");
            image =  jsonObject.optString("image");
            title =  jsonObject.optString("title");
            url =  jsonObject.optString("url");
        }
    }
}
