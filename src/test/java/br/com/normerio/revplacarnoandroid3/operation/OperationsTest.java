/*
 * Tests operations built by the app's OperationFactory against a local DeliveryServer rooted in a
 * temporary folder, started only where a test needs it. Sign-in is checked against a users.json
 * listing one user. Entitlement and offer refreshes run both with and without the server. A
 * purchase through an InAppStore ends failed, and createPurgeOperation is shown to pick the
 * operation type by the purgeable's class. Articles are built from a small dynamic content
 * descriptor and injected from the factory's application graph.
 */
package br.com.normerio.revplacarnoandroid3.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.normerio.revplacarnoandroid3.MainApplication;
import br.com.normerio.revplacarnoandroid3.ViewerExceptionCode;
import br.com.normerio.revplacarnoandroid3.auth.AuthenticationModel;
import br.com.normerio.revplacarnoandroid3.auth.AuthenticationProvider;
import br.com.normerio.revplacarnoandroid3.configuration.SettingsService;
import br.com.normerio.revplacarnoandroid3.model.Article;
import br.com.normerio.revplacarnoandroid3.model.Purgeable;
import br.com.normerio.revplacarnoandroid3.model.SharedResource;
import br.com.normerio.revplacarnoandroid3.model.vo.DynamicContentDescriptor;
import br.com.normerio.revplacarnoandroid3.operation.exceptions.DistributionException;
import br.com.normerio.revplacarnoandroid3.operation.purge.DynamicContentPurgeOperation;
import br.com.normerio.revplacarnoandroid3.operation.purge.SharedResourcePurgeOperation;
import br.com.normerio.revplacarnoandroid3.purchasing.PurchasingService;

import dagger.ObjectGraph;
import deliverystub.DeliveryServer;
import okhttp3.HttpUrl;
import storestub.InAppStore;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class OperationsTest {

    /**
     * Temporary folder given to DeliveryServer as its root; setUp writes users.json into it.
     */
    @Rule public TemporaryFolder _content = new TemporaryFolder();

    private OperationFactory _factory;
    private DeliveryServer _server;
    private int _port;

    @Before
    public void setUp() throws Exception {
        ObjectGraph graph = MainApplication.getApplication().getApplicationGraph();
        _factory = graph.get(OperationFactory.class);
        // The port comes from the app's configured delivery endpoint, so the server listens where
        // the operations send their requests.
        _port = HttpUrl.get(graph.get(SettingsService.class).getDeliveryEndpoint()).port();
        // Lists a single user. The sign-in test relies on it to accept that user's password and
        // refuse a wrong one.
        Files.write(new File(_content.getRoot(), "users.json").toPath(),
                "{\"users\":[{\"username\":\"reader\",\"password\":\"secret\"}]}".getBytes("UTF-8"));
    }

    @After
    public void tearDown() throws IOException {
        // Tests that never started a server leave _server null.
        if (_server != null) {
            _server.shutdown();
        }
    }

    private void startServer() throws IOException {
        _server = new DeliveryServer(_content.getRoot());
        _server.start(_port);
    }

    /**
     * Starts the operation and waits for it, returning it typed as given so its fields can be
     * read.
     */
    private static <T extends Operation<?>> T run(T operation) throws Exception {
        operation.start();
        operation.waitForCompletion();
        return operation;
    }

    private Article article(String productIds) throws Exception {
        return article(productIds, false);
    }

    /** An article as its own metadata (shell false) or only a listing (shell true) describes it. */
    private Article article(String productIds, boolean shell) throws Exception {
        DynamicContentDescriptor desc = new DynamicContentDescriptor();
        // The productIds text is spliced into the JSON as given, such as "[]" or "['p1']". The
        // self href names article a1 of pub1.
        desc.read(new JSONObject("{productIds:" + productIds + ",_links:{self:{href:'/publication/pub1/article/a1'}}}"));
        Article article = new Article();
        // Injected from the factory's application graph and given the descriptor's entity id
        // before updateWith reads the descriptor.
        _factory._applicationGraph.inject(article);
        article.setId(desc.entityId);
        article.updateWith(null, null, desc, shell);
        return article;
    }

    @Test
    public void signInAcceptsOnlyTheListedUserAndSignOutForgetsIt() throws Exception {
        startServer();
        SignInOperation refused = _factory.createSignIn(null, "reader", "wrong");
        // The model is private in AuthenticationProvider, so reflection reads it from the refused
        // sign-in's provider; that sign-in was created with a null owner.
        Field field = AuthenticationProvider.class.getDeclaredField("_authenticationModel");
        field.setAccessible(true);
        AuthenticationModel model = (AuthenticationModel) field.get(refused._authenticationProvider);

        assertEquals(OperationState.FAILED, run(refused).getState());
        assertEquals(ViewerExceptionCode.AUTHENTICATION_FAILED, ((DistributionException) refused.getThrowable()).getCode());
        assertFalse(model.isSignedIn());

        SignInOperation signIn = _factory.createSignIn(model, "reader", "secret");
        // Injected, post-constructed and owned, as the factory says.
        assertSame(model, signIn._owner);
        assertNotNull(signIn.getRemovedSignal());
        assertEquals(OperationState.COMPLETED, run(signIn).getState());
        assertTrue(model.isSignedIn());

        // Signing out through the same model clears the signed-in state set above.
        assertEquals(OperationState.COMPLETED, run(_factory.createSignOut(model)).getState());
        assertFalse(model.isSignedIn());
    }

    @Test
    public void refreshEntitlementsSkipsEntitledAndFailsWithoutServer() throws Exception {
        // No server yet: an entitled (free) element never asks it; a paid one fails and logs it.
        Article free = article("[]");
        assertTrue(free.isEntitled());
        assertEquals(OperationState.COMPLETED, run(_factory.createRefreshEntitlementsOperation(free)).getState());
        // Known only from a listing, its product ids are not known yet.
        assertFalse(article("[]", true).isEntitled());
        Article paid = article("['p1']");
        RefreshEntitlementsOperation failed = run(_factory.createRefreshEntitlementsOperation(paid));
        assertEquals(OperationState.FAILED, failed.getState());
        // Without a server, the paid article's refresh fails with an IOException. It also logs an
        // EntitlementUpdateError analytics entry, which ShadowLog captures.
        assertTrue(failed.getThrowable() instanceof IOException);
        assertTrue(ShadowLog.getLogsForTag("ANALYTICS").stream().anyMatch(log -> log.msg.contains("EntitlementUpdateError")));

        startServer();
        RefreshEntitlementsOperation refresh = run(_factory.createRefreshEntitlementsOperation(paid));
        assertEquals(OperationState.COMPLETED, refresh.getState());
        // Entitlement refreshes are exclusive, as the factory set them.
        assertTrue(refresh._isExclusive);
        // The stand-in answers not entitled, so the check stays in force.
        assertFalse(paid.isEntitled());
    }

    @Test
    public void refreshOffersAsksTheService() throws Exception {
        Article article = article("['p1']");
        // Without a server the offers refresh fails. With the server it completes and leaves an
        // empty offer list for the article.
        assertEquals(OperationState.FAILED, run(_factory.createRefreshOffersOperation(article)).getState());
        startServer();
        RefreshOffersOperation refresh = run(_factory.createRefreshOffersOperation(article));
        assertEquals(OperationState.COMPLETED, refresh.getState());
        assertEquals(Collections.emptyList(), refresh._entitlementService.getOffers(article.getEntityId()));
    }

    @Test
    public void purchaseEndsUnpaid() throws Exception {
        // A PurchasingService on a fresh InAppStore owns the purchase, which ends FAILED with a
        // message naming product p1.
        PurchasingService owner = new PurchasingService(new InAppStore());
        PurchaseOperation purchase = run(_factory.createPurchaseOperation(owner, "p1", null));
        assertSame(owner, purchase._owner);
        assertEquals(OperationState.FAILED, purchase.getState());
        assertTrue(purchase.getThrowable().getMessage().contains("p1"));
    }

    @Test
    public void purgePicksByTypeAndRejectsOthers() throws Exception {
        Article article = article("[]");
        // A dynamic content item gets a DynamicContentPurgeOperation that it owns and that is
        // exclusive, while a SharedResource gets a SharedResourcePurgeOperation.
        Operation<?> purge = _factory.createPurgeOperation(article);
        assertTrue(purge instanceof DynamicContentPurgeOperation);
        assertSame(article, purge._owner);
        assertTrue(purge._isExclusive);
        assertTrue(_factory.createPurgeOperation(new SharedResource()) instanceof SharedResourcePurgeOperation);
        try {
            // An empty Purgeable of no handled type is rejected with IllegalArgumentException.
            _factory.createPurgeOperation(new Purgeable() { });
            fail("only dynamic content, shared resources and collections are purged");
        } catch (IllegalArgumentException expected) {
        }
    }
}
