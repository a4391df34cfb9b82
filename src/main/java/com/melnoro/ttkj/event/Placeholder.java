package com.melnoro.ttkj.event;

/**
 * Has no fields, so an instance carries no data beyond its type.
 */
public class Placeholder {

    public Placeholder(){

    }

}
