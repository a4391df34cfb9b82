/*
 * All-string record of a saved course with image, counts, price and summary.
 */
package com.melnoro.ttkj.modle;

public class FavoriteModel {
    public String addtime;
    public String classcount;
    public String image;
    public String nodeid;
    public String nodetype;
    public String title;
    public String stucount;
    public String price;
    public String summary;
}
