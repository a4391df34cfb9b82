/*
 * Runs downloads one at a time: currentTask is the single active item, waitingList holds queued
 * items that startNext starts from the head, and stoppedList holds paused ones. Plain files go
 * through xUtils HTTP on a single-thread executor, while VOD items go through one shared
 * VodDownLoader whose VodDownloadListener forwards events to the current DownloadCallback. Each
 * state change is written through DownloadDBManager, and the update callback sends FINISHED rows
 * to onFinished, ERROR rows to onError and other states to notifyUpdate, which informs the static
 * DBUpdateInterface listener. At construction, rows left as STARTED or WAITING are reloaded
 * asynchronously and marked STOPPED, so nothing resumes on its own.
 */
package com.melnoro.ttkj.download;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.gensee.download.VodDownLoader;
import com.melnoro.ttkj.R;
import com.melnoro.ttkj.activity.OffLineActivity;
import com.qian.re.android_base.ToastUtil;
import com.qian.re.android_base.log.L;

import java.io.File;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.RequestParams;
import org.xutils.x;

import com.melnoro.ttkj.utils.FileUtil;
import com.melnoro.ttkj.utils.ForegroundTracker;

public class DownloadManager2 {

    /**
     * A one-thread xUtils PriorityExecutor, so HTTP transfers given to it never run in parallel.
     */
    private final Executor executor = new PriorityExecutor(1, true);

    /**
     * Items started in this session. Copy-on-write lists let removeFromList and stopAll remove
     * elements while iterating, because each iterator walks a snapshot and cannot throw
     * ConcurrentModificationException.
     */
    private final List<DownloadItem> downloadList = new CopyOnWriteArrayList<>();

    private CopyOnWriteArrayList<DownloadItem> waitingList = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<DownloadItem> stoppedList = new CopyOnWriteArrayList<>();

    /**
     * Maps each item's url to the DownloadCallback that stopTask cancels, so two items with the
     * same url share one slot.
     */
    private final ConcurrentHashMap<String, DownloadCallback> callables = new ConcurrentHashMap<>(100);
    private DownloadDBManager dbManager;
    private DownloadItem currentTask;
    public static boolean autoDownload = false;
    private VodDownLoader vodDownLoader;
    private VodDownloadListener vodListener;

    private static DownloadManager2 instance;

    public void setAutoDownload(boolean autoDownload) {
        DownloadManager2.autoDownload = autoDownload;
    }

    /**
     * Static, so one listener serves the whole process; setting a new one replaces the old one,
     * and clearing it silences every notify method.
     */
    private static DBUpdateInterface dbUpdateListener;

    /**
     * stopAll runs first, so the current transfer stops and every waiting item is stored as
     * STOPPED before the VOD downloader is released. The next VOD download builds a new
     * downloader.
     */
    public void release() {
        stopAll();
        if (vodDownLoader != null)
            vodDownLoader.release();
        vodDownLoader = null;
    }

    public DownloadItem getCurrentTask() {
        return currentTask;
    }

    public void setDBUpdateListener(DBUpdateInterface listener){
        dbUpdateListener = listener;
    }

    public void clearDBUpdateListener(){
        dbUpdateListener = null;
    }

    public static DownloadManager2 getInstance() {
        if (instance == null) {
            synchronized (DownloadManager2.class) {
                if (instance == null) {
                    instance = new DownloadManager2();
                }
            }
        }
        return instance;
    }

    /**
     * Both restore calls only start queries; their results land after the constructor has
     * returned, through the database task callbacks.
     */
    private DownloadManager2() {
        dbManager = DownloadDBManager.getInstance();
        waitingList.clear();
        stoppedList.clear();
        restoreStartedTasks();
        restoreWaitingTasks();
        vodListener = new VodDownloadListener();
    }

    /**
     * The finished item is announced, forgotten by url, dropped from downloadList, added to its
     * chapter and reported to the listener through onDelete. currentTask is cleared only after
     * this, just before startNext, so startDownload can set the next item as current.
     */
    public void onFinished(DownloadItem item) {
        notifyFinished(item);
        callables.remove(item.getUrl());
        removeFromList(downloadList, item);

        ChapterDbManager.getInstance().addClassIdToChapter(item);
        if(dbUpdateListener!=null){
            dbUpdateListener.onDelete(item);
        }
        currentTask = null;
        startNext();
    }

    /**
     * The failed item is not queued again. The next waiting task starts before the listener hears
     * of the error.
     */
    public void onError(DownloadItem item) {
        currentTask = null;
        startNext();
        notifyUpdate(item);
    }

    public void notifyCreate(DownloadItem item){
        if(dbUpdateListener!=null){
            dbUpdateListener.onTaskCreated(item);
        }else{
            L.d("DBUpdataInterface","null");
        }
    }

    public void notifyUpdate(DownloadItem item) {
        if(dbUpdateListener!=null){
            dbUpdateListener.onUpdate(item);
            L.d("DBUpdataInterface",String.valueOf(item.getCurrent()));
        }else{
            L.d("DBUpdataInterface","null");
        }
    }

    /**
     * The listener's onTaskCreated fires only after the row has been saved, because it is driven
     * by createTask's onUpdated.
     */
    public void saveTask(final DownloadItem item){
        dbManager.createTask(item, new ResultCallback<DownloadItem>() {
            @Override
            public void onSaved(DownloadItem item) {

            }

            @Override
            public void onLoaded(DownloadItem item) {

            }

            @Override
            public void onUpdated(DownloadItem item) {
                L.d("updataDB----onCreate", "onCreate");
                notifyCreate(item);
            }

            @Override
            public void onLoadedList(List list) {

            }
        });
    }

    /**
     * st is used only in log messages. Routing waits until the row is written, so the listener
     * never sees a state that is not yet stored. For example, addToStop sets STOPPED, which is
     * neither FINISHED nor ERROR, so it ends in notifyUpdate.
     */
    public void updateTask(final DownloadItem item, final String st){
        L.d("updataDB", "updataDB---"+st);
        dbManager.updateTask(item, new ResultCallback<DownloadItem>() {
            @Override
            public void onSaved(DownloadItem item) {

            }

            @Override
            public void onLoaded(DownloadItem item) {
                if (item.getState().getValue() == DownloadState.FINISHED.getValue()) {
                    L.d("updataDB----onCreate", "onSeccess"+st);
                    onFinished(item);
                } else if (item.getState().getValue() == DownloadState.ERROR.getValue()) {
                    onError(item);
                } else {
                    L.d("updataDB----onCreate", "onUpdata"+st);
                    notifyUpdate(item);
                }
            }

            @Override
            public void onUpdated(DownloadItem item) {
                L.d("updataDB----onCreate", "onCreate"+st);
            }

            @Override
            public void onLoadedList(List list) {

            }
        });
    }

    /**
     * The save starts first and runs asynchronously. If the item equals currentTask, only the save
     * happens; if nothing is running but the item is already waiting, it also stays where it is.
     */
    public void addDownload(final DownloadItem item) {
        saveTask(item);
        if (currentTask == null) {
            boolean isContain = containsTask(waitingList, item);
            if (!isContain) //  判断在不在正在等待任务的队列
            {
                L.d("addToDownload", "addToDownload--down" + item.getLabel());
                startDownload(item);
            }
        } else if (!currentTask.equals(item)) {
            if (!containsTask(waitingList, item)) {
                if (containsTask(stoppedList, item)) {
                    removeFromList(stoppedList, item);
                }
                addToWait(item);
            }
        }
    }

    /**
     * Items are appended at the tail while startNext always takes the head, so waiting items start
     * in the order they were added.
     */
    public void addToWait(DownloadItem item) {
        item.setState(DownloadState.WAITING);
        waitingList.add(item);
        updateTask(item, "addToWait");
    }

    public void addToStop(DownloadItem item) {
        L.d("updataDB", "addToStop");
        item.setState(DownloadState.STOPPED);
        stoppedList.add(item);
        updateTask(item, "addToStop");
    }

    /**
     * Passing true keeps the queue from advancing, because stopTask calls startNext only when
     * nextTask is false.
     */
    public void stopCurrent() {
        if (currentTask != null) {
            stopTask(currentTask, true);
        }
    }

    /**
     * The worker is registered by url before the transfer begins, so stopTask and deleteTask can
     * find it.
     */
    public synchronized void startVodDownload(final DownloadItem item) {
        DownloadCallback worker = new DownloadCallback();
        worker.setDownloadManager(this, item);
        callables.put(item.getUrl(), worker);
        if (vodListener == null)
            vodListener = new VodDownloadListener();
        // The downloader is built once, with the save path of the first VOD item, and reused for
        // later items. Automatic chaining is turned off so that this manager picks the next task
        // itself through startNext.
        if (vodDownLoader == null) {
            vodDownLoader = VodDownLoader.instance(x.app(), vodListener, item.getFileSavePath());
            vodDownLoader.setAutoDownloadNext(false);
        }
        // The single listener is pointed at the newest worker, so all VOD events from now on
        // update this item.
        vodListener.setDownloader(worker);
        vodDownLoader.download(item.getUrl());
    }

    /**
     * Syncing the file state first means an unfinished item with a missing file restarts at zero,
     * and a finished item whose file is gone has its row removed. The item is then taken out of
     * whichever queue held it.
     */
    public synchronized void startDownload(final DownloadItem item){
        // 同步下文件状态,防止本地存在下载或者不存在下载
        dbManager.syncFileState(item);
        if (containsTask(waitingList, item)) { // 已在等待队列中则移出
            removeFromList(waitingList, item);
        } else if (containsTask(stoppedList, item)) { // 已在停止队列中则移出
            removeFromList(stoppedList, item);
        }

        // Set before the transfer starts, so that callbacks arriving from the worker already see
        // this item as current.
        currentTask = item;

        if (item.isVod()) {
            startVodDownload(item);
        } else {
            DownloadCallback worker = new DownloadCallback();
            worker.setDownloadManager(this, item);
            RequestParams params = new RequestParams(item.getUrl());
            // 添加断点续传支持
            params.setConnectTimeout(1000 * 60);
            params.setAutoResume(item.isAutoResume());
            params.setAutoRename(item.isAutoRename());
            params.setCacheSize(1000000000);
            params.setSaveFilePath(item.getFileSavePath());
            params.setExecutor(executor);
            params.setCancelFast(true);

            // The Cancelable returned here is stored on the worker, which is what stopTask cancels
            // after looking it up in callables.
            Callback.Cancelable cancelable = x.http().get(params, worker);
            worker.setCancelable(cancelable);
            callables.put(item.getUrl(), worker);
        }
        // Because the match goes through equals, an equal but different object replaces the old
        // entry at the same index, so downloadList then holds the instance that is currently
        // running.
        if (downloadList.contains(item)) { // 已存在则在原位置替换
            int indexOf = downloadList.indexOf(item);
            downloadList.remove(item);
            downloadList.add(indexOf, item);
        } else {
            downloadList.add(item);
        }
    }


    /**
     * Matches by DownloadItem.equals. As soon as any element or the probe has a null url, the
     * result is false, even if a later element would match.
     */
    private boolean containsTask(List<DownloadItem> downloadList, DownloadItem downloadItem) {
        if ((downloadList == null) || downloadList.isEmpty() || downloadItem == null) return false;
        for (DownloadItem item : downloadList) {
            if(item.getUrl() == null || downloadItem.getUrl() == null){
                return false;
            }
            if (item.equals(downloadItem)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes every element equal to the given item, not just the first one.
     */
    private void removeFromList(List<DownloadItem> downloadList, DownloadItem downloadItem) {
        if ((downloadList == null) || downloadList.isEmpty()) return;
        for (DownloadItem item : downloadList) {
            if (item.equals(downloadItem)) {
                downloadList.remove(item);
            }
        }
    }

    /**
     * Each deletion runs on its own asynchronous task, so they may finish in any order.
     */
    public void deleteTasks(List<DownloadItem> items) {
        for (DownloadItem item : items) {
            deleteTask(item);
        }
    }

    /**
     * All cleanup sits in onSaved, which the database layer calls on both success and failure.
     * The stop passes nextTask=true, and startNext runs at the end only when nothing is running.
     */
    public void deleteTask(DownloadItem item) {
        //从视频列表中删除该视频
        dbManager.removeTask(item, new ResultCallback<DownloadItem>() {
            @Override
            public void onSaved(DownloadItem item) {
                // 停止下载
                if (currentTask != null && item.getUrl().equals(currentTask.getUrl())) {
                    // The nextTask value true stops the queue from advancing here; the queue
                    // advances at the end of this method instead, once all cleanup is done.
                    stopTask(item, true);
                }

                // The VOD downloader also drops its own record of this url.
                if (item.isVod() && vodDownLoader != null)
                    vodDownLoader.delete(item.getUrl());

                removeFromList(stoppedList, item);
                removeFromList(waitingList, item);
                removeFromList(downloadList, item);
                callables.remove(item.getUrl());

                // Removes both the finished file and the partial file with the .tmp suffix that an
                // unfinished HTTP transfer leaves behind.
                FileUtil.deleteFile(item.getFileSavePath());
                FileUtil.deleteFile(item.getFileSavePath() + ".tmp");

                // For VOD items, the whole parent directory of the save path is deleted.
                if (item.isVod())
                    FileUtil.deleteDir(new File(item.getFileSavePath()).getParentFile());

                // This runs even when the row delete failed; removeTask makes the same chapter
                // call again, but only on success.
                ChapterDbManager.getInstance().removeClassIdFromChapterByNodeId(item.getNodeid(), item);
                if(dbUpdateListener!=null){
                    dbUpdateListener.onDelete(item);
                }
                // If the deleted item was the current one, stopTask has already cleared
                // currentTask, so the head of the queue starts here.
                if (currentTask == null)
                    startNext();
            }

            @Override
            public void onLoaded(DownloadItem item) {

            }

            @Override
            public void onUpdated(DownloadItem item) {

            }

            @Override
            public void onLoadedList(List list) {

            }
        });
    }

    /**
     * For VOD items, vodDownLoader must already exist, which means a VOD download must have been
     * started earlier. currentTask is cleared even when the given item is not the current one.
     */
    public void stopTask(DownloadItem item, boolean nextTask) {
        if (item != null) {
            if (item.isVod()) {
                vodDownLoader.stop(item.getUrl());
            } else {
                Callback.Cancelable cancelable = callables.get(item.getUrl());
                if (cancelable != null) {
                    cancelable.cancel();
                }
            }
            currentTask = null;
            if (!nextTask) {
                startNext();
            }
        }
    }

    /**
     * Reads the head of the queue without removing it; startDownload removes it from waitingList.
     */
    public void startNext() {
        if (waitingList != null && !waitingList.isEmpty()) {
            startDownload(waitingList.get(0));
        }
    }

    /**
     * Each moved item gets the STOPPED state written to its row, and the update callback then
     * reports it through notifyUpdate.
     */
    public void stopAll() {
        stopCurrent();
        for (DownloadItem info : waitingList) {
            removeFromList(waitingList, info);
            addToStop(info);
        }
    }

    /**
     * Only the first STARTED row, which is the oldest by createTime, is marked STOPPED and put in
     * stoppedList; currentTask holds it only during this callback.
     */
    public void restoreStartedTasks() {
        dbManager.queryTasks(new ResultCallback<DownloadItem>() {
            @Override
            public void onSaved(DownloadItem item) {

            }

            @Override
            public void onLoaded(DownloadItem item) {

            }

            @Override
            public void onUpdated(DownloadItem item) {

            }

            @Override
            public void onLoadedList(List list) {
                if (list != null && !list.isEmpty()) {
                    currentTask = (DownloadItem) list.get(0);
                    if (currentTask != null) {
                        addToStop(currentTask);
                        currentTask = null;
                    }
                }
            }
        }, DownloadState.STARTED);
    }

    /**
     * Loads the WAITING rows, asks loadStartedTasks to add STARTED rows to stoppedList later on
     * another task, and then moves every waiting item to stoppedList with the STOPPED state.
     */
    public void restoreWaitingTasks() {
        dbManager.queryTasks(new ResultCallback<DownloadItem>() {
            @Override
            public void onSaved(DownloadItem item) {

            }

            @Override
            public void onLoaded(DownloadItem item) {

            }

            @Override
            public void onUpdated(DownloadItem item) {

            }

            @Override
            public void onLoadedList(List list) {
                if (list != null && !list.isEmpty()) {
                    for (DownloadItem item : (List<DownloadItem>)list) {
                        waitingList.add(item);
                    }

                    loadStartedTasks();

                    for (DownloadItem item : waitingList) {
                        removeFromList(waitingList, item);
                        addToStop(item);
                    }
                }
            }
        }, DownloadState.WAITING);
    }

    /**
     * Adds STARTED rows to stoppedList as they are, without changing their stored state.
     */
    public void loadStartedTasks() {
        dbManager.queryTasks(new ResultCallback<DownloadItem>() {
            @Override
            public void onSaved(DownloadItem item) {

            }

            @Override
            public void onLoaded(DownloadItem item) {

            }

            @Override
            public void onUpdated(DownloadItem item) {

            }

            @Override
            public void onLoadedList(List list) {
                for (DownloadItem item : (List<DownloadItem>)list) {
                    stoppedList.add(item);
                }
            }
        }, DownloadState.STARTED);
    }

    /**
     * Asks for every state except FINISHED and NONE, so completed downloads are left out.
     */
    public void queryAllTasks(final ResultCallback callback) {
        dbManager.queryTasks(callback, DownloadState.STARTED, DownloadState.STOPPED, DownloadState.WAITING, DownloadState.ERROR);
    }

    /**
     * In the foreground a toast is enough. In the background a notification opens OffLineActivity
     * instead.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void notifyFinished(DownloadItem item) {
        if (ForegroundTracker.getInstance().isForeground()) {
            ToastUtil.showMessage(item.getLabel() + "已下载完成");
        } else {
            PendingIntent pendingIntent = PendingIntent.getActivity(x.app(), 0, new Intent(x.app(), OffLineActivity.class), 0);
            // Android rejects a notification without a small icon.
            Notification notification = new Notification.Builder(x.app())
                    .setSmallIcon(R.mipmap.app_icon)
                    .setTicker(item.getLabel() + "已下载完成")
                    .setContentIntent(pendingIntent)
                    .setNumber(1).build(); // need API 16
            // FLAG_AUTO_CANCEL removes the notification once the user taps it.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            NotificationManager manager = (NotificationManager) x.app().getSystemService(Context.NOTIFICATION_SERVICE);
            // The id is always 1, so each new completion replaces the previous notification
            // instead of stacking with it.
            manager.notify(1, notification);
        }
    }
}
