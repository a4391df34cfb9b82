// Stand-in for the com.melnoro.paylibrary payment library, not the real library: the result of a
// payment, reported on the main thread.
package com.melnoro.paylibrary;

public interface PayCallback {

    void onSuccess();

    void onCancel();

    void onFailure();

    void onNotInstalled();
}
