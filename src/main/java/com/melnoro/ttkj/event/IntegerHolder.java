/*
 * Holds a boxed Integer, which, unlike IntHolder's argument, may be null.
 */
package com.melnoro.ttkj.event;

public class IntegerHolder extends ValueHolder<Integer>{

    public IntegerHolder(Integer value) {
        super(value);

    }
}
