package br.com.normerio.revplacarnoandroid3.operation.exceptions;

/**
 * An operation could not be started or was interrupted.
 */
public class OperationException extends Exception {

    public OperationException(String message) {
        super(message);
    }
}
