package com.melnoro.ttkj.utils;

/**
 * Whether a list request loads the first page or appends the next one.
 */
public enum LoadType {
    LOADFIRST,
    LOADMORE
}
