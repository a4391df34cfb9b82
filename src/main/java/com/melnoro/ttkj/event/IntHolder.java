/*
 * Takes a primitive int, which is autoboxed, so the held value is never null.
 */
package com.melnoro.ttkj.event;

public class IntHolder extends ValueHolder<Integer> {

    public IntHolder(int v) {
        super(v);

    }
}
