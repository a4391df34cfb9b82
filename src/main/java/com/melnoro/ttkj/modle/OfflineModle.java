/*
 * Holds the title, count and size shown for one offline entry.
 */
package com.melnoro.ttkj.modle;

public class OfflineModle {
    public String title;
    public int num;
    public float size;//单位兆

    public OfflineModle(){

    }
}
