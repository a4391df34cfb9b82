package com.melnoro.ttkj.event;

/**
 * Wraps one mutable String, which may be null, in a public field.
 */
public class StringBox {
    public String value;

    public StringBox(String v){
        value = v;
    }

}
