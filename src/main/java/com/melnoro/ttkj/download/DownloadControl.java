/*
 * Queries list emptiness and switches the edit mode, the edit layout and the empty-state display.
 */
package com.melnoro.ttkj.download;

public interface DownloadControl {

    boolean isListEmpty();
    void setEditLayoutVisible(boolean visible);
    boolean isEditable();
    void showEmptyState(boolean empty);
    void enterEditMode();
    void exitEditMode();
}
