/*
 * Serializable leaf record for one live entry; every field is a string except liveStatus, an int
 * that defaults to 0.
 */
package com.melnoro.ttkj.modle;

import java.io.Serializable;

public class ClassPackageLiveItemModel implements Serializable {
    public String starttime;
    public String nodetype;
    public String parentid;
    public String title;
    public String endtime;
    public String status;
    public String nodeid;
    public String roomid;
    public String courseware;
    public String book;
    public String datekey;
    public int liveStatus;
}
