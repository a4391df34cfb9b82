/*
 * Abstract base that stores one value of type T from the constructor and returns it through
 * getValue.
 */
package com.melnoro.ttkj.event;

/**
 * 类描述:持有一个值
 **/

public abstract class ValueHolder<T> {

    T value;
    public ValueHolder(T v){
        value = v;
    }

    public T getValue(){
        return value;
    }



}
