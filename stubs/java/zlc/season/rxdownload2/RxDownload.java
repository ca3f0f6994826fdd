// Stand-in for RxDownload 2 (zlc.season.rxdownload2), which no registry serves: downloads a URL over
// HTTP (OkHttp) into savePath/saveName. Bytes go first to "<saveName>.download"; a later try asks the
// server for the rest with a Range header and appends, and the finished file is renamed into place.
// download() reports progress to its own subscriber; downloadTransformer() queues a background task
// whose state is kept as a DownloadRecord (in the app's preferences) and reported through
// receiveStatus(); pauseTask()/deleteTask() stop such a task. At most maxDownloadCount downloads of one
// RxDownload run at once; a failed transfer is tried again up to maxRetryCount times.
package zlc.season.rxdownload2;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Cancellable;
import io.reactivex.functions.Function;
import io.reactivex.subjects.BehaviorSubject;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import zlc.season.rxdownload2.entity.DownloadEvent;
import zlc.season.rxdownload2.entity.DownloadFlag;
import zlc.season.rxdownload2.entity.DownloadRecord;
import zlc.season.rxdownload2.entity.DownloadStatus;

public class RxDownload {
    private static final String TEMP_SUFFIX = ".download";
    private static final String PREFS_NAME = "rxdownload_records";
    private static final String PREFS_KEY = "records";
    private static final long PROGRESS_INTERVAL_MS = 200;
    private static final long SAVE_INTERVAL_MS = 2000;
    private static final Pattern CONTENT_RANGE_TOTAL = Pattern.compile("/(\\d+)\\s*$");

    private static final OkHttpClient client = new OkHttpClient();
    private static final ExecutorService taskThreads = Executors.newCachedThreadPool();

    // Shared by every RxDownload of the process: the queued tasks' records, their state streams and
    // the tasks that are running now, all by URL.
    private static final Map<String, DownloadRecord> records = new LinkedHashMap<>();
    private static final Map<String, BehaviorSubject<DownloadEvent>> events = new HashMap<>();
    private static final Map<String, Task> runningTasks = new HashMap<>();
    private static Context appContext;
    private static boolean recordsLoaded;
    private static RxDownload defaultInstance;

    private int maxDownloadCount = 5;
    private int maxRetryCount = 0;
    private Semaphore permits;

    private RxDownload(Context context) {
        attach(context);
    }

    /** The process's shared RxDownload. */
    public static synchronized RxDownload getInstance(Context context) {
        if (defaultInstance == null) {
            defaultInstance = new RxDownload(context);
        } else {
            attach(context);
        }
        return defaultInstance;
    }

    /** A new RxDownload with its own limits; records and task states are shared with all others. */
    public static RxDownload with(Context context) {
        return new RxDownload(context);
    }

    /** How many downloads of this RxDownload may run at once (set before the first download). */
    public RxDownload maxDownloadCount(int count) {
        this.maxDownloadCount = Math.max(1, count);
        return this;
    }

    /** How many more times a failed transfer is tried, resuming where it stopped. */
    public RxDownload maxRetryCount(int count) {
        this.maxRetryCount = Math.max(0, count);
        return this;
    }

    /** Downloads at once on the subscribing thread, emitting progress; completes when the file is in place. */
    public Observable<DownloadStatus> download(final String url, final String saveName, final String savePath) {
        return Observable.create(new ObservableOnSubscribe<DownloadStatus>() {
            @Override
            public void subscribe(final ObservableEmitter<DownloadStatus> emitter) throws Exception {
                final Task task = new Task(url, saveName, savePath);
                emitter.setCancellable(new Cancellable() {
                    @Override
                    public void cancel() {
                        task.cancel();
                    }
                });
                Semaphore semaphore = permits();
                try {
                    semaphore.acquire();
                } catch (InterruptedException e) {
                    return;
                }
                try {
                    transferWithRetries(task, new ProgressSink() {
                        @Override
                        public void onProgress(DownloadStatus status) {
                            emitter.onNext(status);
                        }
                    });
                    emitter.onComplete();
                } catch (IOException e) {
                    if (!task.isCancelled()) {
                        emitter.tryOnError(e);
                    }
                } finally {
                    semaphore.release();
                }
            }
        });
    }

    /**
     * For each upstream item, queues url as a background task (recorded and reported through
     * receiveStatus) and emits the task's record. A URL that is already running is not queued twice.
     */
    public <Upstream> ObservableTransformer<Upstream, Object> downloadTransformer(final String url,
                                                                              final String saveName,
                                                                              final String savePath) {
        return new ObservableTransformer<Upstream, Object>() {
            @Override
            public ObservableSource<Object> apply(Observable<Upstream> upstream) {
                return upstream.map(new Function<Upstream, Object>() {
                    @Override
                    public Object apply(Upstream item) {
                        return startTask(url, saveName, savePath);
                    }
                });
            }
        };
    }

    /** Stops a running task, keeping what was downloaded so a new start resumes. */
    public Observable<Object> pauseTask(final String url) {
        return Observable.fromCallable(new Callable<Object>() {
            @Override
            public Object call() {
                Task task;
                DownloadRecord record;
                synchronized (RxDownload.class) {
                    task = runningTasks.get(url);
                    record = records.get(url);
                    if (task != null) {
                        task.cancel();
                    }
                    if (record != null && record.getFlag() != DownloadFlag.COMPLETED) {
                        record.setFlag(DownloadFlag.PAUSED);
                        saveRecords();
                    }
                }
                if (record != null && record.getFlag() == DownloadFlag.PAUSED) {
                    post(url, new DownloadEvent(DownloadFlag.PAUSED, statusOf(record), null));
                }
                return url;
            }
        });
    }

    /** Stops the task and forgets its record; with deleteFile also removes the file and the partial file. */
    public Observable<Object> deleteTask(final String url, final boolean deleteFile) {
        return Observable.fromCallable(new Callable<Object>() {
            @Override
            public Object call() {
                DownloadRecord record;
                synchronized (RxDownload.class) {
                    Task task = runningTasks.get(url);
                    if (task != null) {
                        task.cancel();
                    }
                    record = records.remove(url);
                    saveRecords();
                }
                if (record != null && deleteFile) {
                    for (File file : getSavedFiles(record.getSaveName(), record.getSavePath())) {
                        if (file != null && file.exists()) {
                            file.delete();
                        }
                    }
                }
                post(url, new DownloadEvent(DownloadFlag.CANCELED,
                        record != null ? statusOf(record) : new DownloadStatus(false, 0, 0), null));
                return url;
            }
        });
    }

    /** The state of the task for url: its current state at once, then each change, on the main thread. */
    public Observable<DownloadEvent> receiveStatus(String url) {
        return subjectFor(url).observeOn(AndroidSchedulers.mainThread());
    }

    /** The finished file first, then the partial file of an unfinished download. */
    public File[] getSavedFiles(String saveName, String savePath) {
        if (saveName == null || savePath == null) {
            return null;
        }
        return new File[]{new File(savePath, saveName), new File(savePath, saveName + TEMP_SUFFIX)};
    }

    /** Every kept task record, oldest first. */
    public Observable<List<DownloadRecord>> getTotalDownloadRecords() {
        return Observable.fromCallable(new Callable<List<DownloadRecord>>() {
            @Override
            public List<DownloadRecord> call() {
                List<DownloadRecord> list;
                synchronized (RxDownload.class) {
                    list = new ArrayList<>(records.values());
                }
                Collections.sort(list, new Comparator<DownloadRecord>() {
                    @Override
                    public int compare(DownloadRecord a, DownloadRecord b) {
                        return Long.compare(a.getDate(), b.getDate());
                    }
                });
                return list;
            }
        });
    }

    private synchronized Semaphore permits() {
        if (permits == null) {
            permits = new Semaphore(maxDownloadCount);
        }
        return permits;
    }

    private DownloadRecord startTask(String url, String saveName, String savePath) {
        final Task task;
        final DownloadRecord record;
        synchronized (RxDownload.class) {
            DownloadRecord known = records.get(url);
            if (known == null) {
                known = new DownloadRecord(url, saveName, savePath, System.currentTimeMillis());
                records.put(url, known);
            } else {
                known.setTarget(saveName, savePath);
            }
            record = known;
            if (runningTasks.containsKey(url)) {
                return record;
            }
            record.setFlag(DownloadFlag.WAITING);
            saveRecords();
            task = new Task(url, saveName, savePath);
            runningTasks.put(url, task);
        }
        post(url, new DownloadEvent(DownloadFlag.WAITING, statusOf(record), null));
        taskThreads.execute(new Runnable() {
            @Override
            public void run() {
                runTask(task, record);
            }
        });
        return record;
    }

    private void runTask(final Task task, final DownloadRecord record) {
        Semaphore semaphore = permits();
        semaphore.acquireUninterruptibly();
        try {
            if (task.isCancelled()) {
                return;
            }
            record.setFlag(DownloadFlag.STARTED);
            post(task.url, new DownloadEvent(DownloadFlag.STARTED, statusOf(record), null));
            final long[] lastSave = {System.currentTimeMillis()};
            transferWithRetries(task, new ProgressSink() {
                @Override
                public void onProgress(DownloadStatus status) {
                    if (task.isCancelled()) {
                        return;
                    }
                    record.setSizes(status.getTotalSize(), status.getDownloadSize());
                    post(task.url, new DownloadEvent(DownloadFlag.STARTED, status, null));
                    long now = System.currentTimeMillis();
                    if (now - lastSave[0] >= SAVE_INTERVAL_MS) {
                        lastSave[0] = now;
                        synchronized (RxDownload.class) {
                            saveRecords();
                        }
                    }
                }
            });
            record.setFlag(DownloadFlag.COMPLETED);
            post(task.url, new DownloadEvent(DownloadFlag.COMPLETED, statusOf(record), null));
        } catch (IOException e) {
            if (!task.isCancelled()) {
                record.setFlag(DownloadFlag.FAILED);
                post(task.url, new DownloadEvent(DownloadFlag.FAILED, statusOf(record), e));
            }
        } finally {
            semaphore.release();
            synchronized (RxDownload.class) {
                if (runningTasks.get(task.url) == task) {
                    runningTasks.remove(task.url);
                }
                if (records.get(task.url) == record) {
                    saveRecords();
                }
            }
        }
    }

    private void transferWithRetries(Task task, ProgressSink sink) throws IOException {
        int tries = 0;
        while (true) {
            try {
                transfer(task, sink);
                return;
            } catch (IOException e) {
                if (task.isCancelled() || tries >= maxRetryCount) {
                    throw e;
                }
                tries++;
            }
        }
    }

    private static void transfer(Task task, ProgressSink sink) throws IOException {
        File dir = new File(task.savePath);
        if (!dir.exists() && !dir.mkdirs() && !dir.exists()) {
            throw new IOException("Cannot create " + dir);
        }
        File file = new File(dir, task.saveName);
        File temp = new File(dir, task.saveName + TEMP_SUFFIX);
        long have = temp.exists() ? temp.length() : 0;

        Request.Builder builder = new Request.Builder().url(task.url);
        if (have > 0) {
            builder.header("Range", "bytes=" + have + "-");
        }
        Call call = client.newCall(builder.build());
        task.setCall(call);
        Response response = call.execute();
        try {
            if (response.code() == 416 && have > 0) {
                // The partial file already holds every byte the server has.
                moveIntoPlace(temp, file);
                sink.onProgress(new DownloadStatus(false, have, have));
                return;
            }
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + task.url);
            }
            ResponseBody body = response.body();
            if (body == null) {
                throw new IOException("No body for " + task.url);
            }
            boolean resumed = response.code() == 206 && have > 0;
            if (!resumed) {
                have = 0;
            }
            long total = body.contentLength() < 0 ? -1 : have + body.contentLength();
            Matcher matcher = CONTENT_RANGE_TOTAL.matcher(String.valueOf(response.header("Content-Range")));
            if (resumed && matcher.find()) {
                total = Long.parseLong(matcher.group(1));
            }
            boolean chunked = total < 0;

            RandomAccessFile out = new RandomAccessFile(temp, "rw");
            try {
                out.setLength(have);
                out.seek(have);
                InputStream in = body.byteStream();
                byte[] buffer = new byte[8192];
                long lastReport = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (task.isCancelled()) {
                        throw new InterruptedIOException("Download stopped: " + task.url);
                    }
                    out.write(buffer, 0, read);
                    have += read;
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                        lastReport = now;
                        sink.onProgress(new DownloadStatus(chunked, total, have));
                    }
                }
            } finally {
                out.close();
            }
            if (!chunked && have < total) {
                throw new IOException("Connection closed after " + have + " of " + total + " bytes");
            }
            moveIntoPlace(temp, file);
            sink.onProgress(new DownloadStatus(false, have, have));
        } finally {
            response.close();
        }
    }

    private static void moveIntoPlace(File temp, File file) throws IOException {
        if (file.exists() && !file.delete()) {
            throw new IOException("Cannot replace " + file);
        }
        if (!temp.renameTo(file)) {
            throw new IOException("Cannot rename " + temp + " to " + file);
        }
    }

    private static DownloadStatus statusOf(DownloadRecord record) {
        return new DownloadStatus(record.getTotalSize() < 0, record.getTotalSize(), record.getDownloadSize());
    }

    private static BehaviorSubject<DownloadEvent> subjectFor(String url) {
        synchronized (RxDownload.class) {
            BehaviorSubject<DownloadEvent> subject = events.get(url);
            if (subject == null) {
                DownloadRecord record = records.get(url);
                DownloadEvent first = record != null
                        ? new DownloadEvent(record.getFlag(), statusOf(record), null)
                        : new DownloadEvent(DownloadFlag.NORMAL, new DownloadStatus(false, 0, 0), null);
                subject = BehaviorSubject.createDefault(first);
                events.put(url, subject);
            }
            return subject;
        }
    }

    private static void post(String url, DownloadEvent event) {
        BehaviorSubject<DownloadEvent> subject = subjectFor(url);
        synchronized (subject) {
            subject.onNext(event);
        }
    }

    /** Keeps the application context (for the records) once one is known. */
    private static synchronized void attach(Context context) {
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext();
        }
        loadRecords();
    }

    /** Reads the kept records once; tasks that were running when the process ended count as paused. */
    private static void loadRecords() {
        if (recordsLoaded || appContext == null) {
            return;
        }
        recordsLoaded = true;
        String json = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(PREFS_KEY, null);
        if (json == null) {
            return;
        }
        List<DownloadRecord> list = new Gson().fromJson(json, new TypeToken<List<DownloadRecord>>() {
        }.getType());
        if (list == null) {
            return;
        }
        for (DownloadRecord record : list) {
            if (record.getFlag() == DownloadFlag.WAITING || record.getFlag() == DownloadFlag.STARTED) {
                record.setFlag(DownloadFlag.PAUSED);
            }
            if (!records.containsKey(record.getUrl())) {
                records.put(record.getUrl(), record);
            }
        }
    }

    private static void saveRecords() {
        if (appContext == null) {
            return;
        }
        SharedPreferences prefs = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putString(PREFS_KEY, new Gson().toJson(new ArrayList<>(records.values()))).apply();
    }

    private interface ProgressSink {
        void onProgress(DownloadStatus status);
    }

    /** One transfer that can be stopped from another thread. */
    private static class Task {
        final String url;
        final String saveName;
        final String savePath;
        private volatile boolean cancelled;
        private Call call;

        Task(String url, String saveName, String savePath) {
            this.url = url;
            this.saveName = saveName;
            this.savePath = savePath;
        }

        synchronized void setCall(Call call) {
            this.call = call;
            if (cancelled) {
                call.cancel();
            }
        }

        synchronized void cancel() {
            cancelled = true;
            if (call != null) {
                call.cancel();
            }
        }

        boolean isCancelled() {
            return cancelled;
        }
    }
}
