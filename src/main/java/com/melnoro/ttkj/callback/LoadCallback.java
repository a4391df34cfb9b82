/*
 * Declares a single no-argument action that callers run through execute.
 */
package com.melnoro.ttkj.callback;

public interface LoadCallback {
	 void execute();
}
