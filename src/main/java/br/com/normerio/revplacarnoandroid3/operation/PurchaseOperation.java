package br.com.normerio.revplacarnoandroid3.operation;

import br.com.normerio.revplacarnoandroid3.operation.exceptions.OperationException;
import br.com.normerio.revplacarnoandroid3.purchasing.PurchasingService;
import br.com.normerio.revplacarnoandroid3.utils.DpsActivity;

import javax.inject.Inject;

/**
 * Buys one product through the in-app store, using the activity as the store's UI context. An
 * unpaid purchase fails the operation.
 */
public class PurchaseOperation extends Operation<Void> {

    @Inject PurchasingService _purchasingService;

    private final String _productId;
    private final DpsActivity _activity;

    protected PurchaseOperation(String productId, DpsActivity activity) {
        super(false);
        _productId = productId;
        _activity = activity;
    }

    @Override
    protected void doWork() throws Throwable {
        if (!_purchasingService.purchase(_productId, _activity)) {
            throw new OperationException("Product " + _productId + " was not purchased");
        }
    }

    @Override
    public String getThreadDescription() {
        return _productId;
    }
}
