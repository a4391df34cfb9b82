package com.melnoro.ttkj.event;

/**
 * Always passes null, the only value of type Void.
 */
public class VoidHolder extends ValueHolder<Void> {
    // 空占位符
    public VoidHolder(){
        super(null);
    }


}
