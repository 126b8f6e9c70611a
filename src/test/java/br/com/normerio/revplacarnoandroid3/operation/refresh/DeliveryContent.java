/*
 * JUnit rule built on a temporary folder. before() creates the folder, takes the operation and
 * entity factories from the application graph, and starts a delivery server that serves the folder
 * on the port of the configured delivery endpoint. after() shuts the server down before the folder
 * is deleted. Tests write entity JSON and content files into the folder, create persisted shell
 * entities from hrefs, and use run to execute an operation synchronously.
 */
package br.com.normerio.revplacarnoandroid3.operation.refresh;

import br.com.normerio.revplacarnoandroid3.MainApplication;
import br.com.normerio.revplacarnoandroid3.configuration.SettingsService;
import br.com.normerio.revplacarnoandroid3.model.Entity;
import br.com.normerio.revplacarnoandroid3.model.factory.EntityFactory;
import br.com.normerio.revplacarnoandroid3.model.joins.UnversionedReference;
import br.com.normerio.revplacarnoandroid3.model.vo.EntityDescriptor;
import br.com.normerio.revplacarnoandroid3.operation.Operation;
import br.com.normerio.revplacarnoandroid3.operation.OperationFactory;

import dagger.ObjectGraph;
import deliverystub.DeliveryServer;
import okhttp3.HttpUrl;

import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;

/**
 * A content folder of entity files (JSON written with single quotes), the delivery
 * stand-in serving it on the settings' port, and the app's factories.
 */
public class DeliveryContent extends TemporaryFolder {

	public ObjectGraph graph;
	public OperationFactory factory;
	public EntityFactory entities;
	/**
	 * Taken from the settings' delivery endpoint so that the app's requests reach the local
	 * server.
	 */
	public int port;
	private DeliveryServer _server;

	@Override
	protected void before() throws Throwable {
		// Runs first so that getRoot exists before the server is built on it.
		super.before();
		graph = MainApplication.getApplication().getApplicationGraph();
		factory = graph.get(OperationFactory.class);
		entities = graph.get(EntityFactory.class);
		port = HttpUrl.get(graph.get(SettingsService.class).getDeliveryEndpoint()).port();
		start();
	}

	@Override
	protected void after() {
		stop();
		super.after();
	}

	public void start() throws Exception {
		// A new server is made each time, so start can follow stop to bring delivery back.
		_server = new DeliveryServer(getRoot());
		_server.start(port);
	}

	public void stop() {
		// Shutdown errors are ignored so that after() still deletes the folder when a test has
		// already stopped the server.
		try {
			_server.shutdown();
		} catch (Exception ignored) {
		}
	}

	public void write(String path, String json) throws Exception {
		File file = new File(getRoot(), path);
		file.getParentFile().mkdirs();
		// Every single quote becomes a double quote, in plain text files too, so written text
		// cannot contain an apostrophe.
		Files.write(file.toPath(), json.replace('\'', '"').getBytes("UTF-8"));
	}

	/** An entity file: type and name from the path, version (null for none), links and fields. */
	public void entity(String path, String version, String links, String fields) throws Exception {
		// For 'publication/pub1/article/a0' with version '1': type article, name a0, href
		// '/publication/pub1/article/a0;version=1', written to publication/pub1/article/a0.json. A
		// path of two parts or fewer gets type publication. links and fields are pasted in
		// unchanged, so each must be empty or start with a comma.
		String[] parts = path.split("/");
		String href = "/" + path + (version == null ? "" : ";version=" + version);
		write(path + ".json", "{'entityType':'" + (parts.length > 2 ? parts[2] : "publication") + "','entityName':'" + parts[parts.length - 1] + "'"
				+ (version == null ? "" : ",'version':'" + version + "'") + ",'_links':{'self':{'href':'" + href + "'}" + links + "}" + fields + "}");
	}

	/** A collection listing articles a0..a{count-1} (version 1), hiding one, on layout grid. */
	public void collection(String name, String version, int count, String hidden) throws Exception {
		StringBuilder items = new StringBuilder();
		// With count 3 this writes articles a0, a1 and a2 and three matching items.
		for (int i = 0; i < count; i++) {
			items.append(i > 0 ? "," : "").append("{'href':'/publication/pub1/article/a").append(i).append(";version=1'}");
			entity("publication/pub1/article/a" + i, "1", "", "");
		}
		entity("publication/pub1/collection/" + name, version, ",'layout':{'href':'/publication/pub1/layout/grid;version=1'}",
				",'contentVisibility':{'" + hidden + "':false},'elements':{'totalNumberOfItems':" + count + ",'items':[" + items + "]}");
		// The grid layout and its card template big are written as well, so the collection's
		// layout link resolves.
		layout("grid", "big");
		entity("publication/pub1/cardTemplate/big", "1", "", ",'index':0,'columnSpan':2,'rowSpan':1");
	}

	public void layout(String name, String shell) throws Exception {
		// Writes two templates: the given name at index 0 with no span fields, and small at index
		// 1 spanning one cell.
		entity("publication/pub1/layout/" + name, "1", ",'cardTemplates':{'cardTemplates':["
				+ "{'entityType':'cardTemplate','entityName':'" + shell + "','version':'1','index':0,'_links':{'self':{'href':'/publication/pub1/cardTemplate/" + shell + ";version=1'}}},"
				+ "{'entityType':'cardTemplate','entityName':'small','version':'1','index':1,'columnSpan':1,'rowSpan':1,'_links':{'self':{'href':'/publication/pub1/cardTemplate/small;version=1'}}}]}", ",'columns':4");
	}

	/** The stored entity for an href, else a new shell. */
	@SuppressWarnings("unchecked")
	public <T extends Entity> T shell(String href, String type) throws Exception {
		EntityDescriptor desc = new EntityDescriptor();
		desc.readHref(href);
		desc.entityType = type;
		// Because the cast is unchecked, a wrong T fails only where the caller uses the result.
		T entity = (T) entities.getOrCreateEntity(desc);
		entity.persist();
		return entity;
	}

	public <T extends Entity> UnversionedReference<T> reference(T entity) throws Exception {
		UnversionedReference<T> reference = entities.getOrCreateUnversionedReference(entity.getEntityId(), entity);
		reference.persist();
		return reference;
	}

	public static String latestId(String entityId) throws Exception {
		// queryForId returns null when no reference with that id is stored, which makes this line
		// throw.
		return ((Entity) UnversionedReference.getDao().queryForId(entityId).getLatest()).getId();
	}

	public static <T extends Operation<?>> T run(T operation) throws Exception {
		operation.start();
		// Blocks until the operation ends and returns it so the caller can read its state.
		operation.waitForCompletion();
		return operation;
	}
}
