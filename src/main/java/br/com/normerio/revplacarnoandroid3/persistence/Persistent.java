package br.com.normerio.revplacarnoandroid3.persistence;

import java.sql.SQLException;

/**
 * A model object stored through an ORMLite DAO. ModelObjectCache injects it and then calls
 * postConstruct once, when it first enters the cache.
 */
public interface Persistent {

	void postConstruct();

	boolean shouldPostConstruct();

	void persist() throws SQLException;
}
