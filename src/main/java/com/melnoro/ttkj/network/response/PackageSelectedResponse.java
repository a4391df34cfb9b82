/*
 * Package selection reply with a logo, title, status and four integer values under the numeric
 * keys 30, 90, 180 and 270, exposed through getters and setters.
 */
package com.melnoro.ttkj.network.response;

import com.google.gson.annotations.SerializedName;
import com.melnoro.ttkj.network.JsonResponseParser;

import java.io.Serializable;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class PackageSelectedResponse implements Serializable {
    private String logo;
    private String title;
    private int status;
    /**
     * Gson reads the JSON key 180 into this field, since a Java name cannot start with a digit;
     * the other three numeric keys are mapped the same way.
     */
    @SerializedName("180")
    private int value180;
    @SerializedName("270")
    private int value270;
    @SerializedName("30")
    private int value30;
    @SerializedName("90")
    private int value90;

    public int getValue180() {
        return value180;
    }

    public void setValue180(int value180) {
        this.value180 = value180;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getValue30() {
        return value30;
    }

    public void setValue30(int value30) {
        this.value30 = value30;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getValue90() {
        return value90;
    }

    public void setValue90(int value90) {
        this.value90 = value90;
    }

    public int getValue270() {
        return value270;
    }

    public void setValue270(int value270) {
        this.value270 = value270;
    }

    /**
     * Returns only value30 as text, for example "15" when value30 is 15, so anything that shows
     * this object directly shows just that number.
     */
    @Override
    public String toString() {
        return "" + value30;
    }
}
