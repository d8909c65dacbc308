/*
 * Serializable holder of four String values. They are set together by the four-argument
 * constructor or one at a time through setters, and returned unchanged by getters.
 */
package com.mimenex.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so changing the field set alters the JVM-computed one and
 * blocks loading earlier serialized copies.
 */
public class LocatinEntity implements Serializable{

    /**
     * Coordinates are kept as text, so callers parse them before any arithmetic, and no range or
     * format check happens here.
     */
    private String posX;
    private String posY;
    private String createTime;
    private String currentLocationName;

    public LocatinEntity(){

    }

    public LocatinEntity(String posX, String posY, String createTime,
                         String currentLocationName) {
        super();
        this.posX = posX;
        this.posY = posY;
        this.createTime = createTime;
        this.currentLocationName = currentLocationName;
    }

    public String getPosX() {
        return posX;
    }

    public void setPosX(String posX) {
        this.posX = posX;
    }

    public String getPosY() {
        return posY;
    }

    public void setPosY(String posY) {
        this.posY = posY;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCurrentLocationName() {
        return currentLocationName;
    }

    public void setCurrentLocationName(String currentLocationName) {
        this.currentLocationName = currentLocationName;
    }

}
