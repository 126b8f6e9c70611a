package br.com.normerio.revplacarnoandroid3.downloadmanager;

import java.io.File;

import okhttp3.Call;

/**
 * One file download: where it comes from, the temp file it is written to and the file it is moved
 * to once complete. Bytes are counted as they arrive; a cancel stops the running call.
 */
public class DpsDownloadTask {

    private final String _url;
    private final File _tempFile;
    private final File _destFile;
    private final String _md5;

    private volatile long _bytesDownloaded = 0;
    private volatile long _totalBytes = -1;
    private volatile boolean _isDone = false;
    private volatile boolean _isCancelled = false;
    private volatile Throwable _throwable = null;
    private Call _call = null;

    DpsDownloadTask(String url, File tempFile, File destFile, String md5) {
        _url = url;
        _tempFile = tempFile;
        _destFile = destFile;
        _md5 = md5;
    }

    public String getUrl() {
        return _url;
    }

    File getTempFile() {
        return _tempFile;
    }

    public File getDestFile() {
        return _destFile;
    }

    String getMd5() {
        return _md5;
    }

    public long getBytesDownloaded() {
        return _bytesDownloaded;
    }

    /**
     * The length the server announced, or -1 while unknown.
     */
    public long getTotalBytes() {
        return _totalBytes;
    }

    public boolean isDone() {
        return _isDone;
    }

    public boolean isCancelled() {
        return _isCancelled;
    }

    /**
     * Why the download failed, or null when it succeeded or has not ended.
     */
    public Throwable getThrowable() {
        return _throwable;
    }

    void setTotalBytes(long totalBytes) {
        _totalBytes = totalBytes;
    }

    void addBytes(long count) {
        _bytesDownloaded += count;
    }

    void setDone(Throwable throwable) {
        _throwable = throwable;
        _isDone = true;
    }

    /**
     * Keeps the call so cancel can stop it. Returns false when the task was cancelled before the
     * call was made.
     */
    synchronized boolean setCall(Call call) {
        _call = call;
        return !_isCancelled;
    }

    synchronized void cancel() {
        _isCancelled = true;
        if (_call != null) {
            _call.cancel();
        }
    }
}
