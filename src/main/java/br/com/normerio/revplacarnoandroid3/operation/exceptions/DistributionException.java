package br.com.normerio.revplacarnoandroid3.operation.exceptions;

import br.com.normerio.revplacarnoandroid3.ViewerExceptionCode;

/**
 * A failure talking to a distribution server. Keeps the request url and the HTTP status (0 when no
 * response was received).
 */
public class DistributionException extends Exception {

    private final ViewerExceptionCode _code;
    private final String _requestUrl;
    private final int _httpStatus;

    public DistributionException(ViewerExceptionCode code, String message, Throwable cause, String requestUrl, int httpStatus) {
        super(message, cause);
        _code = code;
        _requestUrl = requestUrl;
        _httpStatus = httpStatus;
    }

    public ViewerExceptionCode getCode() {
        return _code;
    }

    public String getRequestUrl() {
        return _requestUrl;
    }

    public int getHttpStatus() {
        return _httpStatus;
    }
}
