/*
 * ORMLite object cache that injects each newly stored Persistent object from the application graph
 * and runs its postConstruct hook; silentPut skips both steps.
 */
package br.com.normerio.revplacarnoandroid3.persistence;

import com.j256.ormlite.dao.ReferenceObjectCache;

import dagger.ObjectGraph;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ModelObjectCache extends ReferenceObjectCache {
    @Inject ObjectGraph applicationGraph;

    @Inject
    public ModelObjectCache() {
        // true makes ReferenceObjectCache hold weak references.
        super(true);
    }

    @Override
    public <T, ID> void put(Class<T> clazz, ID id, T data) {
        T obj = get(clazz, id);
        // Identity comparison: storing the same instance again does nothing, so setup runs once
        // per instance, while a different instance under that id replaces it.
        if (obj != data) {
        	// only put and post construct if it is not there yet
            super.put(clazz, id, data);
            if (data instanceof Persistent && ((Persistent) data).shouldPostConstruct()) {
                applicationGraph.inject(data);
                ((Persistent) data).postConstruct();
            }
        }
    }

    public <T, ID> void silentPut(Class<T> clazz, ID id, T data) {
        T obj = get(clazz, id);
        if (obj != data) {
        	// only put if it is not there yet
        	super.put(clazz, id, data);
        }
    }
}
