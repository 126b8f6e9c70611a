package br.com.normerio.revplacarnoandroid3.operation.purge;

import br.com.normerio.revplacarnoandroid3.model.FilteredCollection;
import br.com.normerio.revplacarnoandroid3.model.Purgeable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Decides what downloaded content may be purged. A pinned collection registers itself and the
 * items it needs as purge blockers; an item stays unpurgeable while any collection still blocks it.
 */
@Singleton
public class PurgeManager {

    private final Map<Purgeable, Set<FilteredCollection>> _blockers = new HashMap<>();

    @Inject
    public PurgeManager() {
    }

    /**
     * Records that blocker needs item, so item must not be purged. Both callers pass true for the
     * last argument; what false would change is not known, so it is not used.
     */
    public synchronized void registerPurgeBlocker(Purgeable item, FilteredCollection blocker, boolean flag) {
        Set<FilteredCollection> blockers = _blockers.get(item);
        if (blockers == null) {
            blockers = new HashSet<>();
            _blockers.put(item, blockers);
        }
        blockers.add(blocker);
    }

    /**
     * Drops every block this collection holds. Items no other collection blocks become purgeable.
     */
    public synchronized void releasePurgeBlockers(FilteredCollection blocker) {
        Iterator<Set<FilteredCollection>> iterator = _blockers.values().iterator();
        while (iterator.hasNext()) {
            Set<FilteredCollection> blockers = iterator.next();
            if (blockers.remove(blocker) && blockers.isEmpty()) {
                iterator.remove();
            }
        }
    }

    public synchronized boolean isPurgeBlocked(Purgeable item) {
        return _blockers.containsKey(item);
    }
}
