/*
 * Shows the download items stored for one Chapter and lets the user open or delete them. The
 * Chapter comes from the intent extra "data", and its items are loaded through ChapterDbManager
 * into a DownloadListAdapter hosted by a ListPanel. Tapping a row opens one of two players,
 * depending on isVod. The title bar's right text toggles an edit mode, tracked in the editing
 * field, that shows row check boxes plus a bottom bar with select-all and delete. A confirmed
 * delete drops the checked items from the adapter, the download manager and the chapter's class
 * ids, then saves the chapter, or deletes it once no items remain.
 */
package com.melnoro.ttkj.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.adapter.DownloadListAdapter;
import com.melnoro.ttkj.config.AppGlobals;
import com.melnoro.ttkj.download.ChapterDbManager;
import com.melnoro.ttkj.download.Chapter;
import com.melnoro.ttkj.download.ResultCallback;
import com.melnoro.ttkj.download.DownloadItem;
import com.melnoro.ttkj.download.DownloadManager2;
import com.melnoro.ttkj.utils.DialogUtils;
import com.melnoro.ttkj.utils.StatusBarUtil;
import com.melnoro.ttkj.widget.ListPanel;
import com.melnoro.ttkj.widget.ConfirmDialog;
import com.qian.re.android_base.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class ChapterActivity extends BaseActivity implements ListPanel.OnItemCheckListener {

    @ViewInject(R.id.list_layout)
    private LinearLayout listLayout;
    @ViewInject(R.id.edit_layout)
    private View editLayout;
    @ViewInject(R.id.null_layout)
    private View nullLayout;
    @ViewInject(R.id.check_all)
    private CheckBox checkAllBox;
    @ViewInject(R.id.delete)
    private TextView deleteButton;

    private ListPanel chapterListWidget;
    private DownloadListAdapter adapter;
    private Chapter chapterGroup;
    /**
     * Mirrors whether the ListPanel is in edit mode; onTitleBarClick reads it to decide which way
     * to toggle.
     */
    private boolean editing = false;

    @Override
    protected int getLayoutId() {
        // Sets the status bar as a side effect of the layout lookup, so it runs before the layout
        // is used.
        StatusBarUtil.setStatusBar(this);
        return R.layout.fragment_offline;
    }

    @Override
    protected void initTitleBar2() {
        showRightText("编辑");
        setLeftImageVisible(true);
        setRightTextVisible(true);
    }

    @Override
    protected void onTitleBarClick(View v) {
        switch (v.getId()) {
            case R.id.left_image:
                onBackPressed();
                break;
            case R.id.right_text:
                // Leaving edit mode restores the edit label and hides the bottom bar; entering
                // does the reverse, so label, flag and bar change together.
                if (editing) {
                    showRightText("编辑");
                    exitEditMode();
                    setEditLayoutVisible(false);
                } else {
                    showRightText("完成");
                    enterEditMode();
                    setEditLayoutVisible(true);
                }
                break;
        }
    }

    public void enterEditMode() {
        editing = true;
        chapterListWidget.setEditMode(true);
    }

    @Override
    protected void initData() {
        // The "data" extra must hold a serialized Chapter, because the next line reads its title
        // without a null check.
        chapterGroup = (Chapter) getIntent().getSerializableExtra("data");
        setTitle(chapterGroup.title);

        adapter = new DownloadListAdapter(this);
        chapterListWidget = new ListPanel(this);
        chapterListWidget.setAdapter(adapter);
        chapterListWidget.attachTo(listLayout);
        chapterListWidget.setCheckListener(this);
        chapterListWidget.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // isVod true goes to gotoVideoPlay; any other item goes to gotoVDVideoPlay.
                DownloadItem downloadItem = adapter.getItem(position);
                if (downloadItem.isVod())
                    AppGlobals.JUMPER.gotoVideoPlay(downloadItem).startActivity(ChapterActivity.this);
                else
                    AppGlobals.JUMPER.gotoVDVideoPlay(downloadItem).startActivity(ChapterActivity.this);
            }
        });
        checkAllBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The box has already flipped by the time onClick runs, so its new state is pushed
                // to every row.
                chapterListWidget.setAllChecked(checkAllBox.isChecked());
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no item checked, only the hint shows.
                if (! chapterListWidget.hasCheckedItems()) {
                    ToastUtil.showMessage("请选择要删除的文件");
                    return;
                }

                DialogUtils.showDeleteConfirmDialog(com.melnoro.ttkj.activity.ChapterActivity.this, new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onButtonClick(Dialog dialog, ConfirmDialog.DialogButton button) {
                        // Only the RIGHT button deletes, but every button press dismisses the
                        // dialog.
                        if (button == ConfirmDialog.DialogButton.RIGHT) {
                            ArrayList<DownloadItem> deleteList = new ArrayList<>();
                            // Checked positions are collected first and removeItems runs after the
                            // loop, so indices stay valid while scanning.
                            for (int i = 0; i < adapter.getCount(); i++) {
                                if (chapterListWidget.isItemChecked(i)) {
                                    deleteList.add(adapter.getItem(i));
                                    // The chapter tracks its items as id strings, so each removed
                                    // item's id is dropped from it too.
                                    chapterGroup.removeClassId(String.valueOf(adapter.getItem(i).getId()));
                                }
                            }

                            adapter.removeItems(deleteList);
                            DownloadManager2.getInstance().deleteTasks(deleteList);
                            // Persists the shortened id list. If all rows were removed, for
                            // example 3 of 3, the count is 0 and the chapter record is then
                            // deleted outright.
                            ChapterDbManager.getInstance().updateChapter(chapterGroup, null);

                            if (adapter.getCount() == 0) {
                                showEmptyState(true);
                                ChapterDbManager.getInstance().deleteChapter(chapterGroup, null);
                            } else
                                showEmptyState(false);
                        }
                        dialog.dismiss();
                    }
                });
            }
        });

        loadChapters();
    }

    /**
     * Only onLoadedList acts; the single-item callbacks are left empty.
     */
    private void loadChapters() {
        ChapterDbManager.getInstance().getClassesOfChapter(chapterGroup, new ResultCallback<DownloadItem>() {

            @Override
            public void onLoaded(DownloadItem item) {
            }

            @Override
            public void onSaved(DownloadItem item) {
            }

            @Override
            public void onUpdated(DownloadItem item) {
            }

            @Override
            public void onLoadedList(List list) {
                // A null or empty result shows the empty view and leaves the adapter untouched.
                if (list == null || list.isEmpty())
                    showEmptyState(true);
                else {
                    showEmptyState(false);
                    adapter.setItems(list);
                }
            }

        });
    }

    /**
     * The empty view also hides the edit button and bottom bar so edit mode can't be entered with
     * nothing to edit.
     */
    public void showEmptyState(boolean emptyState) {
        if (emptyState) {
            setRightTextVisible(false);
            setEditLayoutVisible(false);
            listLayout.setVisibility(View.GONE);
            nullLayout.setVisibility(View.VISIBLE);
        } else {
            setRightTextVisible(true);
            nullLayout.setVisibility(View.GONE);
            listLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setEditLayoutVisible(boolean visible) {
        if (visible)
            editLayout.setVisibility(View.VISIBLE);
        else
            editLayout.setVisibility(View.GONE);
    }

    public void exitEditMode() {
        editing = false;
        // Null check guards calls made before initData creates the panel.
        if (chapterListWidget != null)
            chapterListWidget.setEditMode(false);
    }

    @Override
    public void onItemCheck(CheckBox cb, int position) {
        // Keeps select-all in step with the rows: it is checked only when every row is, so
        // unchecking one row clears it.
        if (chapterListWidget.isAllChecked())
            checkAllBox.setChecked(true);
        else
            checkAllBox.setChecked(false);
    }

}
