/*
 * A checked exception that carries a ViewerExceptionCode next to its message and cause.
 */
package br.com.normerio.revplacarnoandroid3.operation.exceptions;

import br.com.normerio.revplacarnoandroid3.ViewerExceptionCode;

/**
 * A model object could not be built or updated.
 */
public class ModelObjectException extends Exception {

    /**
     * Set once in the constructor and returned unchanged by getCode.
     */
    private final ViewerExceptionCode _code;

    public ModelObjectException(ViewerExceptionCode code, String message, Throwable cause) {
        super(message, cause);
        _code = code;
    }

    public ViewerExceptionCode getCode() {
        return _code;
    }
}
