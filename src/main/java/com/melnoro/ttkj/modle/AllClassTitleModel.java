/*
 * String-only holder for a node's id, parent id, type, status and title.
 */
package com.melnoro.ttkj.modle;

public class AllClassTitleModel {
    public String nodetype;
    public String status;
    public String title;
    public String parentid;
    public String nodeid;
}
