package br.com.normerio.revplacarnoandroid3;

/**
 * Codes carried by the viewer's exceptions.
 */
public enum ViewerExceptionCode {
    BAD_RESPONSE,
    SEARCH_COLLECTION_NO_RESULTS,
    NO_CONNECTION,
    TIMEOUT,
    AUTHENTICATION_FAILED
}
