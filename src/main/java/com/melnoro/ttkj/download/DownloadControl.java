package com.melnoro.ttkj.download;

/**
 * Selection and edit-mode operations over a list of downloads.
 */
public interface DownloadControl {

    boolean isAllSelected();
    void setAllSelected(boolean allSelected);
    boolean isEditable();
    void setEditable(boolean editable);
    void onSelectAll();
    void deleteSelected();
}
