/*
 * Lists download tasks with per-item checkboxes and lets the host activity switch the list into an
 * edit mode for deleting them. Data loads lazily: the list is built only once the view exists, the
 * page is visible to the user, and needLoadData is still true. Task changes from DownloadManager2
 * arrive through the DBUpdateInterface callbacks and add, remove or redraw rows. After each full
 * load or creation, and when the last item is deleted, the host OffLineActivity is told through
 * onPageChanged(1).
 */
package com.melnoro.ttkj.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.activity.OffLineActivity;
import com.melnoro.ttkj.download.DBUpdateInterface;
import com.melnoro.ttkj.download.DownloadControl;
import com.melnoro.ttkj.download.DownloadItem;
import com.melnoro.ttkj.download.DownloadManager2;
import com.melnoro.ttkj.download.ResultCallback;
import com.melnoro.ttkj.utils.DialogUtils;
import com.melnoro.ttkj.widget.CheckedLinearLayout;
import com.melnoro.ttkj.widget.ConfirmDialog;
import com.melnoro.ttkj.widget.ListPanel;
import com.qian.re.android_base.ToastUtil;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_download)
public class DownloadFragment extends BaseFragment implements OffLineActivity.ChangePageInterface, DBUpdateInterface,
        DownloadControl, ListPanel.OnItemCheckListener {
    @ViewInject(R.id.list_layout)
    private LinearLayout listLayout;

    @ViewInject(R.id.edit_layout)
    private View editLayout;

    @ViewInject(R.id.check_all)
    private CheckBox checkAllBox;

    @ViewInject(R.id.delete)
    private TextView deleteButton;

    @ViewInject(R.id.null_layout)
    private View nullLayout;

    private CheckedLinearLayout<DownloadItem> checkedList;

    /**
     * The host reads this through isEditable(). It is cleared whenever the list turns empty.
     */
    private boolean isEditMode = false;

    private DownloadManager2 downloadManager;

    /**
     * Mirrors the latest setUserVisibleHint value for the lazy-load check.
     */
    private boolean isVisibleToUser = false;

    private boolean isViewCreated = false;

    /**
     * Cleared after the first successful query, so visibility changes and refresh() do not reload.
     * It is set back to true when the view is destroyed.
     */
    private boolean needLoadData = true;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        downloadManager = DownloadManager2.getInstance();
        // Registers this fragment for task changes; onDestroyView unregisters it.
        downloadManager.setDBUpdateListener(this);
        isViewCreated = true;
        // Loads nothing if the page is not yet visible. In that case the later visibility change
        // triggers the load instead.
        tryLoadData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // tryLoadData may build the list, and building it starts a query. If that query has not
        // cleared needLoadData by the next check, a second query runs. When the hint arrives
        // before the view exists, both checks fail and onViewCreated handles the load.
        if (getUserVisibleHint()) {
            this.isVisibleToUser = true;
            tryLoadData();
            if (needLoadData && isViewCreated) {
                loadData();
            }

        } else {
            this.isVisibleToUser = false;
        }
    }

    private void loadData() {
        // Only onLoadedList is used; the per-item callbacks do nothing here.
        downloadManager.queryAllTasks(new ResultCallback<DownloadItem>() {

            @Override
            public void onUpdated(DownloadItem model) {
            }

            @Override
            public void onSaved(DownloadItem model) {
            }

            @Override
            public void onLoaded(DownloadItem model) {
            }

            @Override
            public void onLoadedList(List list) {
                // Replaces the shown models with the query result, then picks the empty or list
                // layout by size.
                checkedList.setModels(list);
                if (checkedList != null && checkedList.getSize() != 0) {
                    showEmptyState(false);
                } else {
                    showEmptyState(true);

                }
                ((OffLineActivity) getActivity()).onPageChanged(1);

                needLoadData = false;

            }
        });

    }

    private void tryLoadData() {
        if (isVisibleToUser && isViewCreated && needLoadData) {
            initList();
        }
    }

    @Override
    public void showEmptyState(boolean empty) {
        // An empty list also ends edit mode, hides the edit bar and clears every check, so no
        // stale selection survives.
        if (empty) {

            setEditLayoutVisible(false);
            isEditMode = false;
            listLayout.setVisibility(View.GONE);
            nullLayout.setVisibility(View.VISIBLE);
            if (checkedList != null) {
                checkAllBox.setChecked(false);
                checkedList.setAllCheck(false);
                checkedList.setCheckBoxShow(false);
            }

        } else {
            nullLayout.setVisibility(View.GONE);
            listLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the manager from calling into a fragment that has no view. Resetting needLoadData
        // makes the next view reload from scratch.
        downloadManager.clearDBUpdateListener();
        isViewCreated = false;
        needLoadData = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Before any list exists, the empty layout is shown.
        if (checkedList != null && checkedList.getSize() != 0) {
            showEmptyState(false);
        } else {
            showEmptyState(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    private void initList() {
        // Each call adds a new CheckedLinearLayout to listLayout. It runs only while needLoadData
        // is true.
        checkedList = new CheckedLinearLayout<DownloadItem>(getActivity());
        checkedList.setOnCheckClickListener(this);
        listLayout.addView(checkedList);

        checkAllBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                checkedList.setAllCheck(checkAllBox.isChecked());
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This runs on every tap, before the selection check.
                downloadManager.setAutoDownload(true);

                // The positions are captured before the dialog opens. Deletion then uses these
                // positions, not whatever is checked when the button is pressed.
                final List<Integer> checkedPositions = checkedList.getCheckedPositions();
                if (checkedPositions == null || checkedPositions.isEmpty()) {
                    ToastUtil.showMessage("请选择要删除的文件");
                    return;
                }
                DialogUtils.showDeleteConfirmDialog(getActivity(), new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onButtonClick(Dialog dialog, ConfirmDialog.DialogButton which) {
                        // Only the right-hand button deletes; any other button just closes the
                        // dialog.
                        if (which == ConfirmDialog.DialogButton.RIGHT) {
                            for (int position : checkedPositions) {
                                DownloadItem downloadItem = checkedList.getModel(position);
                                downloadManager.deleteTask(downloadItem);
                            }
                        }
                        dialog.dismiss();

                    }
                });
            }
        });

        loadData();

    }


    @Override
    public boolean isEditable() {
        return isEditMode;
    }

    /**
     * Enters edit mode and shows the per-item checkboxes. The edit bar is handled separately by
     * setEditLayoutVisible.
     */
    @Override
    public void enterEditMode() {
        isEditMode = true;
        checkedList.setCheckBoxShow(true);

    }

    @Override
    public void setEditLayoutVisible(boolean isShow) {
        if (isShow) {
            editLayout.setVisibility(View.VISIBLE);
        } else {
            editLayout.setVisibility(View.GONE);

        }
    }

    @Override
    public void exitEditMode() {
        // Resets the checks and hides the checkboxes, but leaves the edit bar visibility to
        // setEditLayoutVisible.
        isEditMode = false;
        if (checkedList != null) {
            checkAllBox.setChecked(false);
            checkedList.setAllCheck(false);
            checkedList.setCheckBoxShow(false);
        }
    }

    /**
     * true when there is no list or it is empty, the same condition under which showEmptyState(true)
     * is chosen.
     */
    @Override
    public boolean isListEmpty() {
        return !(checkedList != null && checkedList.getSize() != 0);
    }

    @Override
    public void onItemCheck(CheckBox v, int position) {
        // Keeps the check-all box in step after each item toggle. For example, checking the last
        // unchecked item ticks it.
        if (checkedList.isAllChecked()) {
            checkAllBox.setChecked(true);
        } else {
            checkAllBox.setChecked(false);

        }
    }

    @Override
    public void onTaskCreated(DownloadItem downloadItem) {

        ((OffLineActivity) getActivity()).onPageChanged(1);

        // If the list is not built yet, no reload happens here; the list is loaded when the page
        // first becomes visible.
        if (checkedList != null) {
            showEmptyState(false);
            loadData();
        }
    }


    @Override
    public void onDelete(DownloadItem downloadItem) {
        if (checkedList != null) {
            // Removing the last item switches to the empty layout and notifies the host again.
            checkedList.removeModel(downloadItem);
            if (checkedList.getSize() == 0) {
                showEmptyState(true);
                ((OffLineActivity) getActivity()).onPageChanged(1);

            }
        }
    }

    @Override
    public void onUpdate(DownloadItem downloadItem) {
        if (checkedList != null) {
            checkedList.refreshItem(downloadItem);
        }
    }

    @Override
    public void refresh() {
        // After the first load this does nothing until the view is recreated.
        if (needLoadData) {
            loadData();
        }

    }
}
