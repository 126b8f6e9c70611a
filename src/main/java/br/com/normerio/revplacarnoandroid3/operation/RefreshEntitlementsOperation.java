/*
 * A background operation that refreshes entitlements for one content element. It does this only
 * when the element is not yet entitled, passing the element's product ids to the entitlement
 * service. Start and end are written to the performance log. On failure, it sends a log entry
 * tagged with the element id and the entitlement-update-error event before rethrowing. Both
 * services are filled in by the inject adapter after construction, so doWork assumes injection has
 * already happened.
 */
package br.com.normerio.revplacarnoandroid3.operation;

import br.com.normerio.revplacarnoandroid3.debug.log.DpsLog;
import br.com.normerio.revplacarnoandroid3.debug.log.DpsLogCategory;
import br.com.normerio.revplacarnoandroid3.entitlement.EntitlementService;
import br.com.normerio.revplacarnoandroid3.logging.LoggingService;
import br.com.normerio.revplacarnoandroid3.model.ContentElement;

import javax.inject.Inject;

public class RefreshEntitlementsOperation extends Operation<OperationProgress> {

    @Inject EntitlementService _entitlementService;
    @Inject LoggingService _loggingService;
    private final ContentElement<?> _element;

    public RefreshEntitlementsOperation(ContentElement<?> element) {
        super(true);
        _element = element;
    }

    @Override
    protected void doWork() throws Throwable {
        DpsLog.i(DpsLogCategory.PERFORMANCE, "Refresh Entitlements: %s", DpsLog.getName(_element));
        try {
            // An element that is already entitled skips the service call entirely but still logs
            // the done line.
            if (!_element.isEntitled()) {
                _entitlementService.refreshEntitlements(_element.getProductIds());
            }
        } catch (Exception ex) {
            _loggingService.createLogBuilder()
                    .setEntityId(_element.getId())
                    .setClientEvent(LoggingService.ClientEvent.EntitlementUpdateError)
                    .setMessage("Error updating entitlements")
                    .send();
            // Rethrown after the entry is sent so the caller still sees the failure. The
            // done line is then skipped.
            throw ex;
        }
        DpsLog.i(DpsLogCategory.PERFORMANCE, "Refresh Entitlements Done: %s", DpsLog.getName(_element));
    }
}
