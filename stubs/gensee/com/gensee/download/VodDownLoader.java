// Stand-in for the Gensee SDK (com.gensee.download.VodDownLoader), not the real library: there is
// no Gensee server to fetch from, so a download steps its progress from 0 to 100 and then writes a
// placeholder file naming the VOD, under <saveDir>/<vodId>/. Downloads run one at a time, in the
// order asked, on a background thread; the events are reported on the main looper, where the
// app's listener builds Handlers and starts the next download. stop() reports onDLStop on the
// caller's thread, so it reaches the listener's current target before the next download starts.
package com.gensee.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class VodDownLoader {

    // onDLError code: no VOD with this id.
    private static final int ERR_VOD_NUM_UNEXIST = 15;
    // onDLError code: the file could not be written.
    private static final int ERR_WRITE = -102;
    private static final int STEP_PERCENT = 10;
    private static final long STEP_MS = 300;

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "gensee-voddownload");
            thread.setDaemon(true);
            return thread;
        }
    });

    private static VodDownLoader instance;

    public interface OnDownloadListener {

        void onDLPrepare(String vodId);

        /**
         * Progress in percent, 0 to 100.
         */
        void onDLPosition(String vodId, int percent);

        void onDLStart(String vodId);

        void onDLStop(String vodId);

        void onDLError(String vodId, int errCode);

        /**
         * Done; filePath is the downloaded file.
         */
        void onDLFinish(String vodId, String filePath);
    }

    // A download asked for; ended once it finished, failed or was stopped. Ended is changed on
    // the main looper only.
    private static class Job {
        final String vodId;
        volatile boolean ended;

        Job(String vodId) {
            this.vodId = vodId;
        }
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final OnDownloadListener listener;
    private final String saveDir;
    private boolean autoDownloadNext = true;
    // Changed on the main looper only.
    private final Map<String, Job> jobs = new HashMap<String, Job>();

    private VodDownLoader(OnDownloadListener listener, String saveDir) {
        this.listener = listener;
        this.saveDir = saveDir;
    }

    /**
     * The downloader, made on the first call with that call's listener and folder, and kept until
     * release().
     */
    public static synchronized VodDownLoader instance(Context context, OnDownloadListener listener, String saveDir) {
        if (instance == null) {
            instance = new VodDownLoader(listener, saveDir);
        }
        return instance;
    }

    /**
     * Whether the SDK goes on with the next download of its own list after one ends. The stand-in
     * keeps no list beyond the downloads asked for, which all run in turn, so this is only kept.
     */
    public void setAutoDownloadNext(boolean autoDownloadNext) {
        this.autoDownloadNext = autoDownloadNext;
    }

    /**
     * Queues the VOD: onDLStart, onDLPrepare, onDLPosition 0..100, then onDLFinish(id, path), or
     * onDLError for an empty id or a write failure. Returns 0.
     */
    public int download(String vodId) {
        final Job job = new Job(vodId);
        Job previous = jobs.put(vodId, job);
        if (previous != null) {
            cancel(previous);
        }
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                runJob(job);
            }
        });
        return 0;
    }

    private void runJob(final Job job) {
        final String vodId = job.vodId;
        report(job, new Runnable() {
            @Override
            public void run() {
                listener.onDLStart(vodId);
                listener.onDLPrepare(vodId);
            }
        });
        if (vodId == null || vodId.trim().isEmpty()) {
            end(job, ERR_VOD_NUM_UNEXIST, null);
            return;
        }
        for (int percent = 0; percent <= 100 && !job.ended; percent += STEP_PERCENT) {
            final int position = percent;
            report(job, new Runnable() {
                @Override
                public void run() {
                    listener.onDLPosition(vodId, position);
                }
            });
            try {
                Thread.sleep(STEP_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
        if (job.ended) {
            return;
        }
        File dir = new File(saveDir, vodId);
        File file = new File(dir, vodId + ".vod");
        try {
            dir.mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(("Gensee VOD " + vodId + "\n").getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            end(job, ERR_WRITE, null);
            return;
        }
        end(job, 0, file.getAbsolutePath());
    }

    // Reports an event of the job on the main looper, unless the job ended first.
    private void report(final Job job, final Runnable event) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!job.ended) {
                    event.run();
                }
            }
        });
    }

    // Reports how a job ended, onDLFinish with its file or (path null) onDLError, unless it was
    // stopped first.
    private void end(final Job job, final int errCode, final String path) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (jobs.get(job.vodId) == job) {
                    jobs.remove(job.vodId);
                }
                if (!cancel(job)) {
                    return;
                }
                if (path == null) {
                    listener.onDLError(job.vodId, errCode);
                } else {
                    listener.onDLFinish(job.vodId, path);
                }
            }
        });
    }

    // Marks the job ended; true when it had not ended yet.
    private boolean cancel(Job job) {
        boolean running = !job.ended;
        job.ended = true;
        return running;
    }

    /**
     * Stops the VOD's download and reports onDLStop(id) at once. Does nothing for a VOD not being
     * downloaded.
     */
    public void stop(String vodId) {
        Job job = jobs.remove(vodId);
        if (job != null && cancel(job)) {
            listener.onDLStop(vodId);
        }
    }

    /**
     * Stops the VOD's download without reporting and deletes its folder.
     */
    public void delete(String vodId) {
        Job job = jobs.remove(vodId);
        if (job != null) {
            cancel(job);
        }
        deleteAll(new File(saveDir, vodId));
    }

    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }

    /**
     * Stops every download without reporting; the next instance() call makes a new downloader.
     */
    public void release() {
        for (Job job : new ArrayList<Job>(jobs.values())) {
            cancel(job);
        }
        jobs.clear();
        synchronized (VodDownLoader.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
