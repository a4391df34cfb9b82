/*
 * Favorite-entry record with a time, two titles, two int counts and an icon URL, built either
 * empty or all at once and printable field by field.
 */
package com.melnoro.ttkj.modle;

/**
 * 收藏数据结构
 */

public class CollectionModel {

    public String time;

    //主标题
    public String mianTitle;

    //副标题
    public String subTitle;

    //学习人数
    public int studengtnum;

    //共有多少节
    public int subTime;

    public String iconUrl;

    /**
     * Leaves every field at its default: null strings and zero counts.
     */
    public CollectionModel() {
    }

    /**
     * Takes the six values in field declaration order and stores them unchanged.
     */
    public CollectionModel(String time, String mianTitle, String subTitle, int studengtnum, int subTime, String iconUrl) {
        this.time = time;
        this.mianTitle = mianTitle;
        this.subTitle = subTitle;
        this.studengtnum = studengtnum;
        this.subTime = subTime;
        this.iconUrl = iconUrl;
    }

    @Override
    public String toString() {
        return "CollectionModel{" +
                "time='" + time + '\'' +
                ", mianTitle='" + mianTitle + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", studengtnum=" + studengtnum +
                ", subTime=" + subTime +
                ", iconUrl='" + iconUrl + '\'' +
                '}';
    }
}
