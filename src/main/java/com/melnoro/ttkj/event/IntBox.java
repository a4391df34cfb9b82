/*
 * Wraps one mutable int in a public field so it travels as an object.
 */
package com.melnoro.ttkj.event;

public class IntBox {
    public int value;

    public IntBox(int v){
        value = v;
    }
}
