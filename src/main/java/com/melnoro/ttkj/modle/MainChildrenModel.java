/*
 * Serializable group with a title, a node id and a list of MainItemModel children; toString prints
 * all three, the children through ArrayList.toString.
 */
package com.melnoro.ttkj.modle;

import java.io.Serializable;
import java.util.ArrayList;

public class MainChildrenModel implements Serializable {
    public String title;
    public String nodeid;
    public ArrayList<MainItemModel> children;

    @Override
    public String toString() {
        return "MainChildrenModel{" +
                "title='" + title + '\'' +
                ", nodeid='" + nodeid + '\'' +
                ", children=" + children +
                '}';
    }
}
