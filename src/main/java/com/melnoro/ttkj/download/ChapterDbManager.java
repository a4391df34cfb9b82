/*
 * Singleton access layer for the chapter database. Every operation is submitted to the xUtils task
 * runner, does its database work in doBackground and reports through a ResultCallback from
 * onSuccess. A chapter is tied to DownloadItem rows through its comma-separated class ids. Adding
 * or removing a download item first queries the chapter by nodeid and then starts a second task to
 * write it. When the last class id goes, the chapter row and its file are deleted. Which callback
 * method fires differs per operation, so callers must implement the one each method uses.
 */
package com.melnoro.ttkj.download;

import com.qian.re.android_base.log.L;
import com.melnoro.ttkj.utils.FileUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xutils.DbManager;
import org.xutils.common.task.AbsTask;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

public class ChapterDbManager {

    private static ChapterDbManager instance;

    private ChapterDbManager() {
    }

    /**
     * Lazily creates the single instance on the first call, checking again inside the lock so that
     * two racing callers create only one.
     */
    public static ChapterDbManager getInstance() {
        if (instance == null)
            synchronized (ChapterDbManager.class) {
                if (instance == null)
                    instance = new ChapterDbManager();
            }
        return instance;
    }


    /**
     * Opens the database named chapter at version 1, creating it if needed, when the singleton is
     * constructed.
     */
    private final DbManager db = x.getDb(new DbManager.DaoConfig()
            .setDbName("chapter")
            .setDbVersion(1));

    /**
     * The lock covers only submitting the task. The query itself runs later in doBackground, so
     * overlapping calls are not serialized against each other.
     */
    public synchronized void queryChapters(final ResultCallback callback, final Map<String, Object>... conditions) {
        x.task().start(new AbsTask<List<Chapter>>() {

            @Override
            protected void onError(Throwable ex, boolean isCallbackError) {
                L.e("ChapterDBManager %s ", "query onError" + ex.toString());
            }

            @Override
            protected List<Chapter> doBackground() {
                L.d("ChapterDBManager %s ", "query doBackground");
                WhereBuilder b = WhereBuilder.b();
                // Every key/value pair of every map is ORed: {nodeid=a} and {nodeid=b} select rows
                // whose nodeid is a or b. With no maps the builder stays empty.
                if (conditions != null && conditions.length != 0) {
                    for (Map condition : conditions) {
                        Set<Map.Entry<String, Object>> conditionSet = condition.entrySet();
                        for (Map.Entry<String, Object> entry : conditionSet)
                            b.or(entry.getKey().toString(), "=", entry.getValue());
                    }
                }

                // A DbException is caught here, so onError is not reached and onLoadedList
                // receives null.
                List<Chapter> chapters = null;
                try {
                    // Rows come back sorted by createTime.
                    chapters = db.selector(Chapter.class).where(b).orderBy("createTime").findAll();
                } catch (DbException e) {
                    e.printStackTrace();
                }
                return chapters;
            }

            @Override
            protected void onSuccess(List<Chapter> result) {
                L.d("ChapterDBManager %s ", "query onSuccess");
                // Queries report only through onLoadedList.
                if (callback != null)
                    callback.onLoadedList(result);
            }
        });
    }

    /**
     * Inserts the chapter; saveBindingId also sets the object's id from the inserted row. Success
     * is reported through onUpdated.
     */
    public synchronized void saveChapter(final Chapter chapter, final ResultCallback callback) {
        x.task().start(new AbsTask<Chapter>() {
            @Override
            protected void onError(Throwable ex, boolean isCallbackError) {

            }

            @Override
            protected Chapter doBackground() throws DbException {
                db.saveBindingId(chapter);
                return chapter;
            }

            @Override
            protected void onSuccess(Chapter result) {
                if (callback != null)
                    callback.onUpdated(result);
            }
        });
    }

    /**
     * Updates the stored row for this chapter and reports through onLoaded, not onUpdated.
     */
    public synchronized void updateChapter(final Chapter chapter, final ResultCallback callback) {

        x.task().start(new AbsTask<Chapter>() {

            @Override
            protected void onError(Throwable ex, boolean isCallbackError) {

            }

            @Override
            protected Chapter doBackground() throws DbException {
                db.update(chapter);
                return chapter;
            }

            @Override
            protected void onSuccess(Chapter result) {
                if (callback != null)
                    callback.onLoaded(result);
            }
        });
    }

    /**
     * Finds the chapter whose nodeid matches the item's and appends the item's id to its class
     * ids. Nothing happens if no chapter exists. The read and the write run as two separate tasks.
     */
    public void addClassIdToChapter(final DownloadItem downloadItem) {
        Map<String, Object> condition = new HashMap<>();
        condition.put("nodeid", downloadItem.getNodeid());
        queryChapters(new ResultCallback<Chapter>() {
            @Override
            public void onLoaded(Chapter model) {
            }

            @Override
            public void onSaved(Chapter model) {
            }

            @Override
            public void onUpdated(Chapter model) {
            }

            @Override
            public void onLoadedList(List<Chapter> chapters) {
                if (downloadItem != null && chapters != null && !chapters.isEmpty()) {
                    // Only the first match is used; the unique index on nodeid allows at most one.
                    Chapter chapter = chapters.get(0);
                    chapter.addClassId(String.valueOf(downloadItem.getId()));
                    updateChapter(chapter, null);
                }
            }
        }, condition);
    }

    /**
     * Removal, save and the empty check run in one background task. saveOrUpdate inserts the row
     * if it is missing.
     */
    public void removeClassIdFromChapter(final Chapter chapter, final DownloadItem downloadItem) {

        x.task().start(new AbsTask<Void>() {
            @Override
            protected void onError(Throwable ex, boolean isCallbackError) {

            }

            @Override
            protected Void doBackground() throws DbException {
                chapter.removeClassId(String.valueOf(downloadItem.getId()));
                db.saveOrUpdate(chapter);
                // With no classes left, the chapter is deleted in a further task that also removes
                // its file. Its class list is already empty, so no download tasks are deleted.
                if (chapter.getClassNum() <= 0) {
                    deleteChapter(chapter, null);
                }
                return null;
            }

            @Override
            protected void onSuccess(Void result) {

            }
        });
    }

    /**
     * Saves the chapter only when no row has its nodeid. The check and the save are separate
     * tasks.
     */
    public void saveIfNew(final Chapter chapter) {
        Map<String, Object> condition = new HashMap<>();
        condition.put("nodeid", chapter.nodeid);
        queryChapters(new ResultCallback<Chapter>() {
            @Override
            public void onLoaded(Chapter model) {
            }

            @Override
            public void onSaved(Chapter model) {
            }

            @Override
            public void onUpdated(Chapter model) {
            }

            @Override
            public void onLoadedList(List<Chapter> chapters) {
                if (chapters == null || chapters.isEmpty())
                    saveChapter(chapter, null);
            }
        }, condition);
    }


    /**
     * An empty map array adds no conditions, the same as passing null.
     */
    public void queryChapters(ResultCallback callback) {
        queryChapters(callback, new Map[]{});
    }

    /**
     * Resolves each class id of the chapter with this nodeid to a DownloadItem and skips ids that
     * DownloadDBManager cannot find.
     */
    public void getClassesByNodeId(final String nodeId, final ResultCallback callback) {
        x.task().start(new AbsTask<List<DownloadItem>>() {
            @Override
            protected void onError(Throwable ex, boolean isCallbackError) {
                callback.onLoadedList(null);
            }

            @Override
            protected List<DownloadItem> doBackground() throws DbException {
                // If no chapter matches, findFirst yields null and the call below throws. The
                // exception reaches onError, which reports null through onLoadedList.
                Chapter chapter = db.selector(Chapter.class).where("nodeid", "=", nodeId).findFirst();
                List<DownloadItem> downloadItems = new ArrayList<>();
                if (chapter.getClassNum() != 0) {
                    for (String id : chapter.getClassIds()) {
                        DownloadItem item = DownloadDBManager.getInstance().findById(id);
                        if (item != null)
                            downloadItems.add(item);
                    }
                }
                return downloadItems;
            }

            @Override
            protected void onSuccess(List<DownloadItem> result) {
                callback.onLoadedList(result);
            }
        });
    }

    /**
     * Same resolution as getClassesByNodeId, but on the given chapter object, so the chapter
     * itself is not looked up in the database.
     */
    public void getClassesOfChapter(final Chapter chapter, final ResultCallback callback) {
        x.task().start(new AbsTask<List<DownloadItem>>() {
            @Override
            protected void onError(Throwable ex, boolean isCallbackError) {
                callback.onLoadedList(null);
            }

            @Override
            protected List<DownloadItem> doBackground() {
                List<DownloadItem> downloadItems = new ArrayList<>();
                if (chapter.getClassNum() != 0) {
                    for (String id : chapter.getClassIds()) {
                        DownloadItem item = DownloadDBManager.getInstance().findById(id);
                        if (item != null)
                            downloadItems.add(item);
                    }
                }
                return downloadItems;
            }

            @Override
            protected void onSuccess(List<DownloadItem> result) {
                callback.onLoadedList(result);
            }
        });
    }

    /**
     * Looks the chapter up by nodeId and removes the item's id from it.
     */
    public void removeClassIdFromChapterByNodeId(final String nodeId, final DownloadItem item) {
        Map<String, Object> condition = new HashMap<>();
        condition.put("nodeid", nodeId);
        // Uses the first match and does nothing when the nodeid has no chapter.
        queryChapters(new ResultCallback<Chapter>() {
            @Override
            public void onLoaded(Chapter model) {
            }

            @Override
            public void onSaved(Chapter model) {
            }

            @Override
            public void onUpdated(Chapter model) {
            }

            @Override
            public void onLoadedList(List<Chapter> chapters) {
                if (chapters != null && !chapters.isEmpty()) {
                    Chapter chapter = chapters.get(0);
                    removeClassIdFromChapter(chapter, item);
                }
            }
        }, condition);
    }

    /**
     * Deletes the row, then the file at path, then every download task still listed in the
     * chapter's class ids. Success is reported through onSaved.
     */
    public void deleteChapter(final Chapter chapter, final ResultCallback callback) {
        x.task().start(new AbsTask<Chapter>() {
            @Override
            protected void onError(Throwable ex, boolean isCallbackError) {

            }

            @Override
            protected Chapter doBackground() throws DbException {
                db.delete(chapter);
                FileUtil.deleteFile(chapter.path);
                if (chapter.getClassNum() > 0) {
                    for (String id : chapter.getClassIds()) {
                        DownloadItem item = DownloadDBManager.getInstance().findById(id);
                        DownloadDBManager.getInstance().deleteTask(item);
                    }
                }
                return chapter;
            }

            @Override
            protected void onSuccess(Chapter result) {
                if (result != null && callback != null) {
                    callback.onSaved(result);
                }
            }
        });
    }

    /**
     * Applies the deleteChapter steps to each chapter in order inside a single task, then passes
     * the whole list to onSaved; callback must not be null.
     */
    public void deleteChapters(final List<Chapter> chapters, final ResultCallback callback) {
        x.task().start(new AbsTask<List<Chapter>>() {
            @Override
            protected void onError(Throwable ex, boolean isCallbackError) {

            }

            @Override
            protected List<Chapter> doBackground() throws DbException {
                for (Chapter chapter : chapters) {
                    db.delete(chapter);
                    FileUtil.deleteFile(chapter.path);
                    if (chapter.getClassNum() > 0) {
                        for (String id : chapter.getClassIds()) {
                            DownloadItem item = DownloadDBManager.getInstance().findById(id);
                            DownloadDBManager.getInstance().deleteTask(item);
                        }
                    }
                }
                return chapters;
            }

            @Override
            protected void onSuccess(List<Chapter> result) {
                callback.onSaved(result);
            }
        });
    }
}
