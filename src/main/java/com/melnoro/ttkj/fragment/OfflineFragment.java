/*
 * Lists chapters with downloaded lessons from the local chapter database and lets the user select
 * and delete them. Setup waits until the view exists and the page is visible, then builds a
 * ListPanel around an OfflineAdapter and loads the list; later visibility changes and onResume
 * reload it. The hosting OffLineActivity drives edit mode through the overridden methods and is
 * told through onPageChanged(0) after each load or delete. Deleting collects the checked rows,
 * removes them from the database, then from the adapter, and switches between the list and the
 * empty layout.
 */
package com.melnoro.ttkj.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.activity.OffLineActivity;
import com.melnoro.ttkj.adapter.OfflineAdapter;
import com.melnoro.ttkj.config.AppGlobals;
import com.melnoro.ttkj.download.Chapter;
import com.melnoro.ttkj.download.ChapterDbManager;
import com.melnoro.ttkj.download.DownloadControl;
import com.melnoro.ttkj.download.ResultCallback;
import com.melnoro.ttkj.utils.DialogUtils;
import com.melnoro.ttkj.widget.ConfirmDialog;
import com.melnoro.ttkj.widget.ListPanel;
import com.qian.re.android_base.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_offline)
public class OfflineFragment extends BaseFragment implements OffLineActivity.ChangePageInterface,DownloadControl,
        ListPanel.OnItemCheckListener {
    @ViewInject(R.id.list_layout)
    private LinearLayout listLayout;
    @ViewInject(R.id.edit_layout)
    private View editLayout;
    @ViewInject(R.id.null_layout)
    private View nullLayout;
    @ViewInject(R.id.check_all)
    private CheckBox checkAll;
    @ViewInject(R.id.delete)
    private TextView deleteButton;
    /**
     * True while row checkboxes are shown; enterEditMode sets it, and exitEditMode or an empty
     * list clears it.
     */
    private boolean editing = false;
    private OfflineAdapter adapter;
    /**
     * Chapters from the last query that passed the class-count filter; the same list is cleared
     * and refilled by each load.
     */
    private List<Chapter> downloadedList;
    /**
     * Owns the list view and each row's checked state. It is created in initViews, so it is null
     * until setup has run.
     */
    private ListPanel selectionController;
    private boolean userVisible = false;//是否可见
    private boolean viewCreated = false;//视图是否已创建
    private boolean needInit = true;//是否需要初始化

    /**
     * Created here so loadDownloadedList can clear it on every query, even the first one.
     */
    public OfflineFragment() {
        downloadedList = new ArrayList<>();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        tryInit();
    }

    @Override
    public void showEmptyState(boolean empty) {
        // An empty list forces edit mode off and hides the edit bar, since nothing is left to
        // select.
        if (empty) {
            setEditLayoutVisible(false);
            editing = false;
            listLayout.setVisibility(View.GONE);
            nullLayout.setVisibility(View.VISIBLE);
            selectionController.setEditMode(editing);
        } else {
            nullLayout.setVisibility(View.GONE);
            listLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {
        adapter = new OfflineAdapter(getActivity());
        selectionController = new ListPanel(getActivity());
        selectionController.setAdapter(adapter);
        // The panel places its list view inside listLayout and reports each checkbox change to
        // onItemCheck.
        selectionController.attachTo(listLayout);
        selectionController.setCheckListener(this);

        selectionController.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Chapter chapter = adapter.getItem(position);
                // A row tap opens the tapped chapter through the app's jumper.
                AppGlobals.JUMPER.gotoChapter(chapter).startActivity(getActivity());
            }
        });

        /**
         * 全选
         */
        checkAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The select-all box checks or unchecks every row to match its checked state.
                selectionController.setAllChecked(checkAll.isChecked());
            }
        });
        /**
         * 删除
         */
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Deleting requires a checked row. Otherwise only a hint is shown.
                if (!selectionController.hasCheckedItems()) {
                    ToastUtil.showMessage("请选择要删除的文件");
                } else {
                    DialogUtils.showDeleteConfirmDialog(getActivity(), new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onButtonClick(Dialog dialog, ConfirmDialog.DialogButton button) {
                            if (button == ConfirmDialog.DialogButton.RIGHT) {
                                // Checked positions are turned into Chapter objects before the
                                // asynchronous delete, so the same objects can later be removed
                                // from the adapter. Example: with rows 0 and 2 checked out of
                                // three, selected holds the first and third chapters.
                                final ArrayList<Chapter> selected = new ArrayList<>();
                                for (int i=0; i<adapter.getCount(); i++) {
                                    if (selectionController.isItemChecked(i)) {
                                        selected.add(adapter.getItem(i));
                                    }
                                }
                                //删除选中的目录
                                ChapterDbManager.getInstance().deleteChapters(selected, new ResultCallback<List<Chapter>>() {
                                    @Override
                                    public void onLoaded(List<Chapter> outValue) {
                                    }

                                    // Runs once the database delete has finished, so rows leave
                                    // the screen only after they are gone from storage; the
                                    // activity is then told that page 0 changed.
                                    @Override
                                    public void onSaved(List<Chapter> chapters) {
                                        //刷新：去掉已删除的目录
                                        adapter.removeItems(selected);
                                        //刷新目录
                                        if (adapter.getCount() == 0) {
                                            showEmptyState(true);
                                        } else {
                                            showEmptyState(false);
                                        }
                                        ((OffLineActivity)getActivity()).onPageChanged(0);
                                    }

                                    @Override
                                    public void onUpdated(List<Chapter> o) {
                                    }

                                    @Override
                                    public void onLoadedList(List<List<Chapter>> chapters) {

                                    }
                                });
                            }
                            // The dialog closes for either button; only RIGHT deletes.
                            dialog.dismiss();
                        }
                    });
                }
            }
        });
        refreshData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible it tries setup and reloads, so downloads made
        // elsewhere appear when the user returns.
        if(getUserVisibleHint()) {
            userVisible = true;
            tryInit();
            refreshData();
        } else {
            userVisible = false;
        }
    }

    private void loadDownloadedList() {
        ChapterDbManager.getInstance().queryChapters(new ResultCallback<Chapter>() {
            @Override
            public void onLoaded(Chapter chapter) {
            }

            @Override
            public void onSaved(Chapter chapter) {
            }

            @Override
            public void onUpdated(Chapter chapter) {
            }

            // Called when the query ends. After updating the list it calls the activity's
            // onPageChanged(0), which relies on the fragment still being attached to an
            // OffLineActivity.
            @Override
            public void onLoadedList(List<Chapter> downloads) {
                // The list is cleared before refilling, so each query replaces the rows rather
                // than adding to them.
                downloadedList.clear();
                if (downloads != null && !downloads.isEmpty()) {
                    for (Chapter download : downloads) {
                        // Chapters whose class count is zero are left out. Example: three chapters
                        // with counts 2, 0 and 1 give two rows.
                        if (download.getClassNum() > 0) {
                            downloadedList.add(download);
                        }
                    }
                }
                // An empty result clears the adapter and shows the empty layout; otherwise the
                // list layout is shown and the adapter gets the new rows.
                if (downloadedList == null || downloadedList.isEmpty()) {
                    adapter.clear();
                    showEmptyState(true);
                } else {
                    showEmptyState(false);
                    adapter.setItems(downloadedList);
                    adapter.notifyDataSetChanged();

                }
                //刷新目录
                ((OffLineActivity)getActivity()).onPageChanged(0);
            }
        });
    }

    /**
     * Reload hook called by the host; it does the same as refreshData.
     */
    @Override
    public void refresh() {
        loadDownloadedList();
    }

    private void refreshData() {
        loadDownloadedList();
    }

    /**
     * Called from both onViewCreated and setUserVisibleHint, because either may come first.
     * initViews runs at most once per view.
     */
    private void tryInit() {
        if(userVisible && viewCreated && needInit) {
            initViews();
            needInit = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on resume only after setup, since the adapter and panel exist from then on.
        if (!needInit) {
            refreshData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A destroyed view must be set up again, so clearing these flags makes tryInit rebuild the
        // panel after the next onViewCreated.
        viewCreated = false;
        needInit = true;
    }

    @Override
    public boolean isEditable() {
        return editing;
    }

    @Override
    public void enterEditMode() {
        editing = true;
        selectionController.setEditMode(true);
    }

    //选项编辑状态变化
    @Override
    public void setEditLayoutVisible(boolean visible) {
        if (visible) {
            editLayout.setVisibility(View.VISIBLE);
        } else {
            editLayout.setVisibility(View.GONE);
        }

    }
    @Override
    public void exitEditMode() {
        editing = false;
        // Exit can be requested before setup, while the panel is still null; only the flag is
        // reset then.
        if( selectionController!=null){
            selectionController.setEditMode(editing);
        }

    }

    @Override
    public boolean isListEmpty() {
        // Reports empty before setup too, when no adapter exists yet.
        return adapter == null || adapter.getCount() == 0;
    }


    @Override
    public void onItemCheck(CheckBox checkBox, int position) {
        // Keeps the select-all box in step with the rows: it is checked only while every row is
        // checked, so unchecking one row clears it.
        if (selectionController.isAllChecked()) {
            checkAll.setChecked(true);
        } else {
            checkAll.setChecked(false);
        }
    }

}
