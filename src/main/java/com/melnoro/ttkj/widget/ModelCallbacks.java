/*
 * Holds a generic callback that reports which model object was selected.
 */
package com.melnoro.ttkj.widget;

public interface ModelCallbacks {
    interface ModelCallback<MODEL> {
        void onModelSelected(MODEL model);
    }
}
