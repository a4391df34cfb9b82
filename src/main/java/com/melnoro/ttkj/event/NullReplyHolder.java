package com.melnoro.ttkj.event;

/**
 * getValue delegates to getNullValue, which casts the stored value to Void. Only null can be
 * passed in, so the result is always null.
 */
public class NullReplyHolder extends ValueHolder{
    /**
     * 默认不需要改值
     *
     */
    public Void getNullValue(){
        return (Void) super.getValue();
    }

    public NullReplyHolder(Void v){
        super(v);
    }


    @Override
    public Object getValue() {
        return getNullValue();
    }
}
