package br.com.normerio.revplacarnoandroid3.collectionview.pinning;

import br.com.normerio.revplacarnoandroid3.ViewerExceptionCode;
import br.com.normerio.revplacarnoandroid3.operation.exceptions.DistributionException;

import javax.inject.Inject;

/**
 * Rules for pinning.
 */
public class PinUtils {

    @Inject
    public PinUtils() {
    }

    /**
     * True when the failure lies with the connection rather than with the item: no connection or
     * a timeout. Such a failure would hit every remaining download too, and pinning can be tried
     * again once the device is back online.
     */
    public boolean isRecoverableException(DistributionException e) {
        return e.getCode() == ViewerExceptionCode.NO_CONNECTION || e.getCode() == ViewerExceptionCode.TIMEOUT;
    }
}
