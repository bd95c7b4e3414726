/*
 * Immutable name and value pair set in the constructor and read through getters.
 */
package com.lanmevel.pad.models;

public class ServiceUtil {

    private String name;
    private String value;

    public ServiceUtil(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
