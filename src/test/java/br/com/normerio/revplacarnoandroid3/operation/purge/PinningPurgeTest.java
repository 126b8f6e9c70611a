/*
 * Tests how purging treats downloaded files depending on purge blockers, and that the accessed
 * time is written to the entity's root folder. Entities are created as persisted shells with one
 * file under their root. Purges run through the operation factory, and each one must complete.
 */
package br.com.normerio.revplacarnoandroid3.operation.purge;

import static br.com.normerio.revplacarnoandroid3.operation.refresh.DeliveryContent.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.com.normerio.revplacarnoandroid3.model.Article;
import br.com.normerio.revplacarnoandroid3.model.Entity;
import br.com.normerio.revplacarnoandroid3.model.FilteredCollection;
import br.com.normerio.revplacarnoandroid3.model.Purgeable;
import br.com.normerio.revplacarnoandroid3.model.SharedResource;
import br.com.normerio.revplacarnoandroid3.operation.OperationState;
import br.com.normerio.revplacarnoandroid3.operation.refresh.DeliveryContent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PinningPurgeTest {

    @Rule public DeliveryContent _content = new DeliveryContent();

    /** The entity with one downloaded file in its root. */
    private <T extends Entity> T installed(String path, String type) throws Exception {
        // Writes a one-byte file at contents/file so that the root folder exists on disk.
        T entity = _content.shell("/publication/pub1/" + path + ";version=1", type);
        File file = new File(entity.getRoot(), "contents/file");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[] {1});
        return entity;
    }

    private void purge(Entity item) throws Exception {
        // The cast requires the entity to be Purgeable. Each purge must end COMPLETED, even when a
        // blocker keeps the files.
        assertEquals(OperationState.COMPLETED, run(_content.factory.createPurgeOperation((Purgeable) item)).getState());
    }

    @Test
    public void purgingDeletesTheDownloadedFilesOfWhatNoBlockerHolds() throws Exception {
        FilteredCollection pinned = _content.shell("/publication/pub1/collection/home;version=1", "collection");
        Article article = installed("article/a1", "article");
        SharedResource fonts = installed("sharedResource/fonts", "sharedResource");
        FilteredCollection other = installed("collection/other", "collection");
        // The purge manager is taken from a purge operation that is never run.
        PurgeManager purgeManager = _content.factory.createPurgeOperation(article)._purgeManager;
        // article is held by pinned; other is held by pinned and by itself; fonts has no blocker.
        purgeManager.registerPurgeBlocker(article, pinned, true);
        purgeManager.registerPurgeBlocker(other, pinned, true);
        purgeManager.registerPurgeBlocker(other, other, true);

        // In this round only fonts loses its files.
        purge(article);
        purge(fonts);
        purge(other);
        assertTrue(article.isInstalled());
        assertFalse(fonts.isInstalled());
        assertTrue(other.getRoot().exists());

        // Releasing pinned frees the article, but other still has its own blocker.
        purgeManager.releasePurgeBlockers(pinned);
        purge(article);
        purge(other);
        assertFalse(article.isInstalled());
        assertTrue(other.getRoot().exists());

        // Once other releases itself, no blocker remains and its root is deleted.
        purgeManager.releasePurgeBlockers(other);
        purge(other);
        assertFalse(other.getRoot().exists());
    }

    @Test
    public void theAccessedTimeIsStoredWithTheDownloadedFiles() throws Exception {
        Article article = installed("article/a1", "article");

        // The time is given in milliseconds and is expected back as the root folder's
        // last-modified time.
        assertEquals(OperationState.COMPLETED, run(_content.factory.createUpdateAccessedTimeOperation(article, 1500000000000L)).getState());

        assertEquals(1500000000000L, article.getRoot().lastModified());
    }
}
