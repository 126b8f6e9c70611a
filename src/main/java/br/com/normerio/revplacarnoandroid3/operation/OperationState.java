package br.com.normerio.revplacarnoandroid3.operation;

/**
 * PENDING until started; ACTIVE and PAUSED while running; COMPLETED, FAILED and CANCELLED are end
 * states.
 */
public enum OperationState {
    PENDING,
    ACTIVE,
    PAUSED,
    COMPLETED,
    FAILED,
    CANCELLED
}
