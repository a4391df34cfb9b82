/*
 * Declares no methods; the decoration only stores an instance of it.
 */
package com.velvalin.videoplayer.widgets.sticky;

public interface HeaderDecorationCallback {
}
