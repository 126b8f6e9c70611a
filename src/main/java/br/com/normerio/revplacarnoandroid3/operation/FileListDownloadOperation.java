package br.com.normerio.revplacarnoandroid3.operation;

import br.com.normerio.revplacarnoandroid3.configuration.SettingsService;
import br.com.normerio.revplacarnoandroid3.debug.log.DpsLog;
import br.com.normerio.revplacarnoandroid3.debug.log.DpsLogCategory;
import br.com.normerio.revplacarnoandroid3.downloadmanager.DpsDownloadManager;
import br.com.normerio.revplacarnoandroid3.downloadmanager.DpsDownloadTask;
import br.com.normerio.revplacarnoandroid3.model.Collection;
import br.com.normerio.revplacarnoandroid3.model.Entity;
import br.com.normerio.revplacarnoandroid3.model.Purgeable;
import br.com.normerio.revplacarnoandroid3.operation.exceptions.OperationException;
import br.com.normerio.revplacarnoandroid3.operation.pinning.PinOperationProgress;
import br.com.normerio.revplacarnoandroid3.utils.concurrent.BackgroundExecutor;
import br.com.normerio.revplacarnoandroid3.utils.concurrent.ThreadUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

/**
 * Downloads a list of files side by side. doWork asks startDownloads to queue them through
 * prepareAndStartDownload, waits for every one, then calls onOperationSuccess, or
 * onOperationFailure when a required file failed, the operation was cancelled or the success
 * step threw. A success marks the purgeable item accessed.
 */
public abstract class FileListDownloadOperation extends Operation<OperationProgress> {

    /**
     * Hears, on the UI thread, of every chunk a download of the operation writes.
     */
    public interface DownloadTaskProgressListener {
        void onProgress(DpsDownloadTask task);
    }

    @Inject OperationFactory _operationFactory;

    protected final File _tempRoot;
    protected final File _destRoot;
    protected final DpsDownloadManager _downloadManager;
    protected final SettingsService _settingsService;
    private final ThreadUtils _threadUtils;
    /** Null when the subclass gets none; the injected executor is used then. */
    private final BackgroundExecutor _downloadExecutor;
    private final DownloadTaskProgressListener _downloadTaskProgressListener;

    /** Keyed by destination file; guarded by itself. */
    private final HashMap<File, DpsDownloadTask> _downloadMap = new HashMap<>();
    private final List<DpsDownloadTask> _requiredTasks = new ArrayList<>();
    /** Downloads ended and reported; guarded by _downloadMap. */
    private int _finishedCount = 0;

    public FileListDownloadOperation(boolean isCancelable, File tempRoot, File destRoot,
            DownloadTaskProgressListener downloadTaskProgressListener, DpsDownloadManager downloadManager,
            ThreadUtils threadUtils, BackgroundExecutor backgroundExecutor, SettingsService settingsService)
            throws IOException {
        super(isCancelable);
        _tempRoot = tempRoot;
        _destRoot = destRoot;
        _downloadTaskProgressListener = downloadTaskProgressListener;
        _downloadManager = downloadManager;
        _threadUtils = threadUtils;
        _downloadExecutor = backgroundExecutor;
        _settingsService = settingsService;
    }

    protected abstract Purgeable getPurgeable();

    protected abstract void startDownloads() throws Exception;

    /**
     * Asked once with the destination root: false skips every download and counts as success.
     */
    protected abstract boolean shouldDownload(String destRoot);

    /**
     * Runs once every required file is in place; a throw fails the operation.
     */
    protected abstract void onOperationSuccess() throws Exception;

    protected abstract void onOperationFailure();

    /**
     * Files downloaded so far out of all queued ones.
     */
    protected OperationProgress getOperationProgress(HashMap<File, DpsDownloadTask> downloadMap) {
        PinOperationProgress progress = new PinOperationProgress(downloadMap.size());
        long done = 0;
        for (DpsDownloadTask task : downloadMap.values()) {
            if (task.isDone() && task.getThrowable() == null) {
                done++;
            }
        }
        progress.setCurrentProgress(done);
        return progress;
    }

    @Override
    protected void doWork() throws Throwable {
        try {
            if (shouldDownload(_destRoot.getPath())) {
                startDownloads();
            }
            synchronized (_downloadMap) {
                while (_finishedCount < _downloadMap.size()) {
                    _downloadMap.wait();
                }
            }
            checkForInterruption();
            for (DpsDownloadTask task : _requiredTasks) {
                if (task.getThrowable() != null) {
                    throw task.getThrowable();
                }
            }
            onOperationSuccess();
        } catch (Throwable t) {
            cancelDownloads();
            onOperationFailure();
            throw t;
        }

        Purgeable purgeable = getPurgeable();
        try {
            _operationFactory.createUpdateAccessedTimeOperation(purgeable, System.currentTimeMillis()).start();
        } catch (OperationException e) {
            DpsLog.w(DpsLogCategory.CONTENT_UPDATE, "Accessed time of %s not updated: %s", purgeable, e.getMessage());
        }
    }

    /**
     * Queues one file: it is written under tempRoot, then moved to destRoot/fileName. A null md5
     * skips the checksum test. With replaceExisting false an existing destination file is kept and
     * nothing is downloaded. A failed optional (not required) file is only logged. The entity and
     * collection name the download in the log.
     */
    protected void prepareAndStartDownload(String url, File tempRoot, File destRoot, String fileName, String md5,
            boolean replaceExisting, final Entity entity, final Collection collection, boolean isRequired) throws OperationException, InterruptedException {
        checkForInterruption();
        File destFile = new File(destRoot, fileName);
        if (!replaceExisting && destFile.exists()) {
            return;
        }
        final DpsDownloadTask task = _downloadManager.createTask(url, new File(tempRoot, fileName + ".part"), destFile, md5);
        synchronized (_downloadMap) {
            // A file already queued (two cards with one thumbnail) is downloaded once.
            if (_downloadMap.containsKey(destFile)) {
                return;
            }
            _downloadMap.put(destFile, task);
            if (isRequired) {
                _requiredTasks.add(task);
            }
        }
        (_downloadExecutor != null ? _downloadExecutor : _executor).execute(new Runnable() {
            @Override
            public void run() {
                try {
                    _downloadManager.download(task, _progressListener);
                } catch (IOException e) {
                    DpsLog.w(DpsLogCategory.CONTENT_UPDATE, "Download of %s for %s in %s failed: %s", task.getUrl(),
                            DpsLog.getName(entity), DpsLog.getName(collection), e.getMessage());
                }
                OperationProgress progress;
                synchronized (_downloadMap) {
                    progress = getOperationProgress(_downloadMap);
                }
                // Reported before doWork can see the download finished.
                if (progress != null) {
                    updateProgress(progress);
                }
                synchronized (_downloadMap) {
                    _finishedCount++;
                    _downloadMap.notifyAll();
                }
            }
        });
    }

    private void cancelDownloads() {
        synchronized (_downloadMap) {
            for (DpsDownloadTask task : _downloadMap.values()) {
                _downloadManager.cancel(task);
            }
        }
    }

    @Override
    public boolean cancel() {
        if (super.cancel()) {
            cancelDownloads();
            return true;
        }
        return false;
    }

    private final DownloadTaskProgressListener _progressListener = new DownloadTaskProgressListener() {
        @Override
        public void onProgress(final DpsDownloadTask task) {
            if (_downloadTaskProgressListener != null) {
                _threadUtils.postOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        _downloadTaskProgressListener.onProgress(task);
                    }
                }, 0, true);
            }
        }
    };
}
