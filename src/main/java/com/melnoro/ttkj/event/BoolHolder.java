/*
 * Wraps one mutable boolean in a public field so it travels as an object.
 */
package com.melnoro.ttkj.event;

public class BoolHolder {
    public boolean value;
    public BoolHolder(boolean v){
        this.value = v;
    }
}
