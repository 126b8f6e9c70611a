package br.com.normerio.revplacarnoandroid3.operation;

import br.com.normerio.revplacarnoandroid3.operation.exceptions.OperationException;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Keeps the live (started, not yet done) operations by owner. Owners are compared by identity.
 */
@Singleton
public class OperationManager {

    private final Map<Object, List<Operation<?>>> _operationsByOwner = new IdentityHashMap<Object, List<Operation<?>>>();

    @Inject
    public OperationManager() {
    }

    /**
     * Refuses an exclusive operation while another live operation of the same class has the same
     * owner.
     */
    synchronized void add(Operation<?> operation) throws OperationException {
        List<Operation<?>> operations = _operationsByOwner.get(operation._owner);
        if (operations == null) {
            operations = new ArrayList<Operation<?>>();
            _operationsByOwner.put(operation._owner, operations);
        }
        if (operation._isExclusive) {
            for (Operation<?> other : operations) {
                if (other.getClass() == operation.getClass()) {
                    throw new OperationException(operation.getThreadDescription() + " is already running for its owner");
                }
            }
        }
        operations.add(operation);
    }

    /**
     * The live operation of exactly this class that the owner has, or null.
     */
    public synchronized <T extends Operation<?>> T getOperation(Object owner, Class<T> type) {
        List<Operation<?>> operations = _operationsByOwner.get(owner);
        if (operations != null) {
            for (Operation<?> operation : operations) {
                if (operation.getClass() == type) {
                    return type.cast(operation);
                }
            }
        }
        return null;
    }

    synchronized void remove(Operation<?> operation) {
        List<Operation<?>> operations = _operationsByOwner.get(operation._owner);
        if (operations != null && operations.remove(operation) && operations.isEmpty()) {
            _operationsByOwner.remove(operation._owner);
        }
    }
}
