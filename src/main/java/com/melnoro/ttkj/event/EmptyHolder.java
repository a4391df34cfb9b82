/*
 * Adds no state to VoidHolder, so its value is always null.
 */
package com.melnoro.ttkj.event;

public class EmptyHolder extends VoidHolder{

    public EmptyHolder() {
    }
}
