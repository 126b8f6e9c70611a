/*
 * Runs DpsDownloadManager against a local MockWebServer. Each download writes a part file in a
 * TemporaryFolder and then moves it to a destination path. The tests check progress callbacks and
 * the final file on success. They also check that a bad status, a checksum mismatch or a
 * cancellation throws, marks the task done and leaves neither file behind. Each test gets a fresh
 * server and manager.
 */
package br.com.normerio.revplacarnoandroid3.downloadmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.normerio.revplacarnoandroid3.operation.FileListDownloadOperation.DownloadTaskProgressListener;
import br.com.normerio.revplacarnoandroid3.persistence.ModelPersistenceTest;
import br.com.normerio.revplacarnoandroid3.utils.HttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class DownloadsManagerTest {

    @Rule public TemporaryFolder _folder = new TemporaryFolder();
    private final MockWebServer _server = new MockWebServer();
    private DpsDownloadManager _manager;
    private File _temp;
    private File _dest;

    @Before
    public void setUp() throws Exception {
        ModelPersistenceTest.resetOpenHelperCount();
        _server.start();
        _manager = new DpsDownloadManager(new HttpUtils());
        // Neither parent directory exists beforehand; the folder is empty at the start of each
        // test.
        _temp = new File(_folder.getRoot(), "parts/a.part");
        _dest = new File(_folder.getRoot(), "content/a");
    }

    @After
    public void tearDown() throws Exception {
        _server.shutdown();
    }

    private DpsDownloadTask task(String md5) {
        // Every task requests /a, and the server answers requests with the enqueued responses in
        // order, one each.
        return _manager.createTask(_server.url("/a").toString(), _temp, _dest, md5);
    }

    /**
     * Any exception of the given type or a subtype passes the check; a download that returns
     * normally fails the test.
     */
    private void assertFailsLeavingNothing(DpsDownloadTask task, Class<? extends IOException> type) {
        try {
            _manager.download(task, null);
            fail();
        } catch (IOException e) {
            assertTrue(type.isInstance(e));
        }
        assertTrue(task.isDone());
        assertFalse(_dest.exists());
        assertFalse(_temp.exists());
    }

    @Test
    public void downloadCountsEveryByteForTheListenerAndMovesTheFileIntoPlace() throws Exception {
        // The body is 100000 zero bytes.
        byte[] body = new byte[100000];
        _server.enqueue(new MockResponse().setBody(new Buffer().write(body)));
        final List<Long> progress = new ArrayList<>();
        DpsDownloadTask task = task("0019d23bef56a136a1891211d7007f6f");

        _manager.download(task, new DownloadTaskProgressListener() {
            @Override
            public void onProgress(DpsDownloadTask t) {
                progress.add(t.getBytesDownloaded());
            }
        });

        assertEquals(100000, task.getTotalBytes());
        assertEquals(Long.valueOf(100000), progress.get(progress.size() - 1));
        // More than one callback shows that progress is reported during the transfer, not only at
        // the end.
        assertTrue(progress.size() > 1);
        assertEquals(100000, _dest.length());
        assertFalse(_temp.exists());
    }

    @Test
    public void aBadStatusOrChecksumFailsAndReplacesNothing() throws Exception {
        _server.enqueue(new MockResponse().setResponseCode(404));
        _server.enqueue(new MockResponse().setBody("changed"));

        // This task has no checksum, so its failure comes from the 404 status alone.
        assertFailsLeavingNothing(task(null), IOException.class);
        // The body "changed" does not verify against the checksum this task expects, so the
        // download throws.
        assertFailsLeavingNothing(task("0019d23bef56a136a1891211d7007f6f"), IOException.class);
    }

    @Test
    public void cancelStopsARunningDownloadAndOneNotStarted() throws Exception {
        // Throttled to 1000 bytes per 100 ms, the 50000 bytes would take about five seconds, which
        // leaves time to cancel mid-transfer.
        _server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[50000])).throttleBody(1000, 100, TimeUnit.MILLISECONDS));
        final DpsDownloadTask running = task(null);
        new Thread() {
            @Override
            public void run() {
                try {
                    // Waits for the first bytes, so the cancel lands on a download that is already
                    // running.
                    while (running.getBytesDownloaded() == 0) {
                        Thread.sleep(10);
                    }
                } catch (InterruptedException e) {
                    return;
                }
                _manager.cancel(running);
            }
        }.start();

        assertFailsLeavingNothing(running, IOException.class);
        assertTrue(running.getBytesDownloaded() < 50000);

        DpsDownloadTask cancelled = task(null);
        // A task cancelled before download is called makes download throw InterruptedIOException.
        _manager.cancel(cancelled);
        assertFailsLeavingNothing(cancelled, InterruptedIOException.class);
    }
}
