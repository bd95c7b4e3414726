/*
 * City id, name and area id, read only through getters.
 */
package com.lanmevel.pad.models.bean;

public class City {

    private int id;
    private String name;
    private int areaId;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getAreaId() {
        return areaId;
    }
}
