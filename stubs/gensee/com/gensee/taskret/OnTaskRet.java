// Stand-in for the Gensee SDK (com.gensee.taskret.OnTaskRet), not the real library: the result of
// an asynchronous SDK task.
package com.gensee.taskret;

public interface OnTaskRet {

    /**
     * ok tells whether the task succeeded; ret is its code and msg a short description.
     */
    void onTaskRet(boolean ok, int ret, String msg);
}
