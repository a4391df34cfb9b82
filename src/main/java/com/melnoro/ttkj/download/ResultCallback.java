/*
 * Callback through which ChapterDbManager reports single-model and list results.
 */
package com.melnoro.ttkj.download;

import java.util.List;

public interface ResultCallback<MODEL> {

    void onLoaded(MODEL model);

    void onSaved(MODEL model);

    void onUpdated(MODEL model);

    void onLoadedList(List<MODEL> result);
}
