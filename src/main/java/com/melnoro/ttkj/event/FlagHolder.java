/*
 * Holds one mutable boolean in a public field, set by the constructor.
 */
package com.melnoro.ttkj.event;

public class FlagHolder {
    public boolean value;
    public FlagHolder(boolean v){
        this.value = v;
    }

}
