package br.com.normerio.revplacarnoandroid3.downloadmanager;

import br.com.normerio.revplacarnoandroid3.debug.log.DpsLog;
import br.com.normerio.revplacarnoandroid3.debug.log.DpsLogCategory;
import br.com.normerio.revplacarnoandroid3.operation.FileListDownloadOperation.DownloadTaskProgressListener;
import br.com.normerio.revplacarnoandroid3.utils.HttpUtils;

import com.google.common.io.BaseEncoding;
import com.google.common.io.Files;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.inject.Inject;
import javax.inject.Singleton;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a URL with the app's OkHttp client into a temp file, then moves the complete file into
 * place. A file that fails, or is cancelled, never reaches its destination.
 */
@Singleton
public class DpsDownloadManager {

    private final HttpUtils _httpUtils;

    @Inject
    public DpsDownloadManager(HttpUtils httpUtils) {
        _httpUtils = httpUtils;
    }

    /**
     * A null md5 skips the checksum test.
     */
    public DpsDownloadTask createTask(String url, File tempFile, File destFile, String md5) {
        return new DpsDownloadTask(url, tempFile, destFile, md5);
    }

    /**
     * Runs the task on the calling thread. The listener, when given, hears of every chunk written.
     * The task is done when this returns or throws.
     */
    public void download(DpsDownloadTask task, DownloadTaskProgressListener listener) throws IOException {
        File temp = task.getTempFile();
        try {
            Call call = _httpUtils.getHttpClient().newCall(_httpUtils.createRequestBuilder().url(task.getUrl()).build());
            if (!task.setCall(call)) {
                throw new InterruptedIOException("Download cancelled: " + task.getUrl());
            }
            DpsLog.v(DpsLogCategory.CONTENT_UPDATE, "Downloading %s", task.getUrl());
            MessageDigest digest = task.getMd5() != null ? MessageDigest.getInstance("MD5") : null;
            try (Response response = call.execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " for " + task.getUrl());
                }
                ResponseBody body = response.body();
                task.setTotalBytes(body.contentLength());
                temp.getParentFile().mkdirs();
                byte[] buffer = new byte[8192];
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp)) {
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                        if (digest != null) {
                            digest.update(buffer, 0, count);
                        }
                        task.addBytes(count);
                        if (listener != null) {
                            listener.onProgress(task);
                        }
                    }
                }
            }
            if (task.isCancelled()) {
                throw new InterruptedIOException("Download cancelled: " + task.getUrl());
            }
            if (digest != null && !BaseEncoding.base16().lowerCase().encode(digest.digest()).equalsIgnoreCase(task.getMd5())) {
                throw new IOException("Checksum mismatch for " + task.getUrl());
            }
            File dest = task.getDestFile();
            dest.getParentFile().mkdirs();
            dest.delete();
            Files.move(temp, dest);
            task.setDone(null);
        } catch (IOException | RuntimeException e) {
            temp.delete();
            task.setDone(e);
            throw e;
        } catch (NoSuchAlgorithmException e) {
            task.setDone(e);
            throw new IOException(e);
        }
    }

    /**
     * Stops the task's call, or keeps it from starting. Its download then fails with an
     * InterruptedIOException.
     */
    public void cancel(DpsDownloadTask task) {
        task.cancel();
    }
}
