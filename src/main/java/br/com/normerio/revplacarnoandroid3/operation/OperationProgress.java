package br.com.normerio.revplacarnoandroid3.operation;

/**
 * Base of the progress values an operation dispatches through its progress signal.
 */
public class OperationProgress {
}
