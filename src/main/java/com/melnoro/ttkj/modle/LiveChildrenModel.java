/*
 * Serializable wrapper around one list of LiveItemModel entries; its toString delegates to each
 * entry's toString.
 */
package com.melnoro.ttkj.modle;

import java.io.Serializable;
import java.util.ArrayList;

public class LiveChildrenModel implements Serializable {

   public ArrayList<LiveItemModel> children;

    @Override
    public String toString() {
        return "LiveChildrenModel{" +
                "children=" + children +
                '}';
    }
}
