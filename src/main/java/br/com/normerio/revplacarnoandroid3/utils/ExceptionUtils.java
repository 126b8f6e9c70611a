/*
 * Sorts an IOException by its subclass into the app's distribution errors, so callers can tell
 * connection problems apart from other I/O failures.
 */
package br.com.normerio.revplacarnoandroid3.utils;

import br.com.normerio.revplacarnoandroid3.ViewerExceptionCode;
import br.com.normerio.revplacarnoandroid3.operation.exceptions.DistributionException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.inject.Inject;

public class ExceptionUtils {

    @Inject
    public ExceptionUtils() {
    }

    /**
     * Network failures become DistributionExceptions with NO_CONNECTION or TIMEOUT; any other
     * IOException (a local file error, say) is returned unchanged.
     */
    public Throwable convertIOException(IOException e) {
        // A timeout is tested first and gets its own code; the three classes in the next check
        // mean the host was never reached.
        if (e instanceof SocketTimeoutException) {
            // No URL or HTTP status exists at this point, so null and 0 are passed.
            return new DistributionException(ViewerExceptionCode.TIMEOUT, e.getMessage(), e, null, 0);
        }
        if (e instanceof UnknownHostException || e instanceof ConnectException || e instanceof NoRouteToHostException) {
            return new DistributionException(ViewerExceptionCode.NO_CONNECTION, e.getMessage(), e, null, 0);
        }
        return e;
    }
}
