package com.melnoro.ttkj.widget;

/**
 * A view that shows one model and redraws itself when handed a newer copy of it.
 */
public interface ModelHolder<MODEL> {

    /**
     * item is a MODEL; the parameter is Object because the list views pass items through
     * untyped.
     */
    void refreshItem(Object item);
}
