/*
 * Stores DownloadItem rows in an xUtils SQLite database, reached through one lazily created
 * instance whose constructor opens the database with write-ahead logging. The static block
 * registers DownloadStateConverter before that instance exists, so state columns hold integer
 * codes. Queries, inserts, updates and removals run as xUtils background tasks and report through
 * a ResultCallback: lists arrive in onLoadedList, and create, update and remove results arrive in
 * onUpdated, onLoaded and onSaved. deleteTask, findById and findByUrl block the calling thread
 * instead. syncFileState compares a row with its file on disk and corrects it through updateTask
 * or removeTask.
 */
package com.melnoro.ttkj.download;

import com.qian.re.android_base.log.L;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.task.AbsTask;
import org.xutils.db.converter.ColumnConverterFactory;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

import com.melnoro.ttkj.utils.FileUtil;

public class DownloadDBManager {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static DownloadDBManager instance;
    private final DbManager database;

    static {
        // Runs once when the class loads, so DownloadState values are written and read through
        // DownloadStateConverter as integers from the very first statement.
        ColumnConverterFactory.registerColumnConverter(DownloadState.class, new DownloadStateConverter());
    }

    private DownloadDBManager() {
        // The version is fixed at 1 and the upgrade listener is empty, so a later schema change
        // needs its own migration code here.
        DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
                .setDbName("ttkj_video")
                .setDbVersion(1)
                .setDbOpenListener(new DbManager.DbOpenListener() {
                    @Override
                    public void onDbOpened(DbManager db) {
                        // 开启WAL
                        db.getDatabase().enableWriteAheadLogging();
                    }
                })
                .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    @Override
                    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                    }
                });
        database = x.getDb(daoConfig);
    }

    /**
     * Double-checked lazy creation: the first caller opens the database, and later callers get the
     * same instance without taking the lock.
     */
    public static DownloadDBManager getInstance() {
        if(instance==null){
            synchronized (DownloadDBManager.class){
                if(instance==null){
                    instance = new DownloadDBManager();
                }
            }
        }
        return instance;
    }

    /**
     * The lock is held only while the task is handed to x.task(); the query itself runs later on a
     * background thread. Each given state adds an OR condition, so queryTasks(cb, STARTED,
     * WAITING) selects rows whose state is STARTED or WAITING, ordered by createTime.
     */
    public synchronized void queryTasks(final ResultCallback callback, final DownloadState ...states) {
        x.task().start(new AbsTask<List<DownloadItem>>() {
            @Override
            protected List<DownloadItem> doBackground() {
                L.d("DownloadDBManager %s ", "query doBackground");
                List<DownloadItem> downloadItemList = null;
                WhereBuilder whereBuilder = WhereBuilder.b();
                // A null states array adds no conditions to the where clause.
                if (states != null) {
                    for (DownloadState state : states) {
                        whereBuilder.or("state", "=", state);
                    }
                }
                try {
                    downloadItemList = database.selector(DownloadItem.class)
                            .where(whereBuilder)
                            .orderBy("createTime")
                            .findAll();
                } catch (DbException e) {
                    // A DbException is swallowed here, so doBackground still returns null and
                    // onSuccess hands that null list to the callback; callers must accept a null
                    // list.
                    e.printStackTrace();
                }
                return downloadItemList;
            }

            @Override
            protected void onSuccess(List<DownloadItem> result) {
                L.d("DownloadDBManager %s ", "query onSuccess");
                if (callback != null) {
                    callback.onLoadedList(result);
                }
            }

            @Override
            protected void onError(Throwable ex, boolean isCallbackError) {
                // The callback is not called in this case, so a caller waiting on onLoadedList
                // gets nothing.
                L.e("DownloadDBManager %s ", "query onError"+ ex.toString());
            }
        });
    }

    /**
     * A new item (id 0) is inserted and gets the generated id; an item already stored, such as a
     * paused one started again, is updated instead of being inserted twice. The callback is
     * called without a null check, so it must not be null. Success is reported through
     * onUpdated, and failure is only logged.
     */
    public synchronized void createTask(final DownloadItem item, final ResultCallback callback) {
        x.task().start(new AbsTask<DownloadItem>() {
            @Override
            protected DownloadItem doBackground() throws DbException {
                database.saveOrUpdate(item);
                return item;
            }

            @Override
            protected void onSuccess(DownloadItem result) {
                L.d("DownloadDBManager %s ", "create onSuccess"+ result.getFileName());
                callback.onUpdated(result);
            }

            @Override
            protected void onError(Throwable ex, boolean isCallbackError) {
                L.e("DownloadDBManager %s ", "create onError" + item.getFileName() + ex.toString());
            }
        });
    }

    /**
     * Success is reported through onLoaded and callback may be null. On failure nothing is
     * called back, so no follow-up runs.
     */
    public synchronized void updateTask(final DownloadItem item, final ResultCallback callback) {
        x.task().start(new AbsTask<DownloadItem>() {
            @Override
            protected DownloadItem doBackground() throws DbException {
                database.update(item);
                return item;
            }

            @Override
            protected void onSuccess(DownloadItem result) {
                L.d("DownloadDBManager %s ", "update onSuccess"+ result.getFileName());
                if (callback != null) {
                    callback.onLoaded(result);
                }
            }

            @Override
            protected void onError(Throwable ex, boolean isCallbackError) {
                L.e("DownloadDBManager %s ", "update onError" + item.getFileName() + ex.toString());
            }
        });
    }

    /**
     * Runs synchronously on the caller's thread and gives no result. Unlike removeTask, it leaves
     * the chapter record untouched, and a failure is only printed.
     */
    public synchronized void deleteTask(DownloadItem item) {

        try {
            database.delete(item);
        } catch (DbException e) {
            e.printStackTrace();
        }

    }
    /**
     * Both success and failure report through onSaved, so the caller's cleanup runs even when
     * the row could not be deleted. Only on success is the item passed to the chapter record.
     */
    public synchronized void removeTask(final DownloadItem item, final ResultCallback callback) {
        x.task().start(new AbsTask<DownloadItem>() {
            @Override
            protected DownloadItem doBackground() throws DbException {
                database.delete(item);
                return item;
            }

            @Override
            protected void onSuccess(DownloadItem result) {
                L.d("DownloadDBManager %s ", "delete onSuccess"+ result.getFileName());
                if (callback != null) {
                    callback.onSaved(result);
                }
                // Runs after the caller's onSaved and also when the callback is null, so the
                // chapter record is updated even for removals started without a callback.
                ChapterDbManager.getInstance().removeClassIdFromChapterByNodeId(result.getNodeid(), result);
            }

            @Override
            protected void onError(Throwable ex, boolean isCallbackError) {
                L.e("DownloadDBManager %s ", "delete onError"+ item.getFileName() + ex.toString());
                if (callback != null) {
                    callback.onSaved(item);
                }
            }
        });
    }

    /**
     * Callers must pass an item whose save path and state are set. When the file exists and the
     * task is unfinished, only the in-memory progress is corrected and the row is not written
     * back. For example, if the row says 2 MB but the partial file holds 3 MB, current becomes 3
     * MB, so resuming continues from the bytes actually on disk. A finished item whose file exists
     * is left as it is.
     */
    public void syncFileState(DownloadItem item) {
        File file = new File(item.getFileSavePath());
        // 文件不存在时: 未完成的任务重置进度, 已完成的任务从数据库删除
        if (FileUtil.isFileExists(file)) {
            if (item.getState().getValue() != DownloadState.FINISHED.getValue()) {
                long fileSize = FileUtil.getFileSize(file);
                item.setCurrent(fileSize);
            }
        } else {
            if(item.getState().getValue() != DownloadState.FINISHED.getValue())
            {
                // Progress, length and speed are zeroed so the task restarts from nothing. The
                // write is asynchronous with no callback, so this method returns before the row
                // changes.
                item.setCurrent(0L);
                item.setFileLength(0L);
                item.setSpeed(0L);
                updateTask(item, null);
            }
            else {
                // With a null callback nothing is reported back, but on success removeTask still
                // clears the item from its chapter record.
                removeTask(item, null);
            }
        }
    }

    /**
     * Looks up the first row whose url matches. The result is wrapped so onLoadedList always
     * receives a list: an empty list means no match, and null means the query failed.
     */
    public void queryTaskByUrl(final String url, final ResultCallback callback) {
        x.task().start(new AbsTask<DownloadItem>() {
            @Override
            protected DownloadItem doBackground() throws DbException {
                return database.selector(DownloadItem.class)
                        .where(WhereBuilder.b("url", "=", url))
                        .findFirst();
            }

            @Override
            protected void onSuccess(DownloadItem result) {
                List<DownloadItem> downloadItemList = new ArrayList<>();
                if (result != null) {
                    downloadItemList.add(result);
                }
                if (callback != null) {
                    callback.onLoadedList(downloadItemList);
                }
            }

            @Override
            protected void onError(Throwable ex, boolean isCallbackError) {
                if (callback != null) {
                    callback.onLoadedList(null);
                }
            }
        });
    }

    /**
     * Blocks the calling thread. Returns null both when no row matches and when the query throws.
     */
    public DownloadItem findById(String id) {
        DownloadItem downloadItem = null;
        try {
            downloadItem = database.selector(DownloadItem.class)
                    .where("id", "=", id)
                    .findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return downloadItem;
    }

    /**
     * Blocks the calling thread and returns only the first row with this url, or null when none
     * matches or the query fails.
     */
    public DownloadItem findByUrl(String url) {
        DownloadItem downloadItem = null;
        WhereBuilder byUrl = WhereBuilder.b("url", "=", url);
        try {
            downloadItem = database.selector(DownloadItem.class)
                            .where(byUrl)
                            .findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return downloadItem;
    }

}
