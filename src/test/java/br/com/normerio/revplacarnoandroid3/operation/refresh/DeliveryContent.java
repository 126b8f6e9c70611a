package br.com.normerio.revplacarnoandroid3.operation.refresh;

import br.com.normerio.revplacarnoandroid3.MainApplication;
import br.com.normerio.revplacarnoandroid3.configuration.SettingsService;
import br.com.normerio.revplacarnoandroid3.model.Entity;
import br.com.normerio.revplacarnoandroid3.model.factory.EntityFactory;
import br.com.normerio.revplacarnoandroid3.model.vo.EntityDescriptor;
import br.com.normerio.revplacarnoandroid3.operation.Operation;
import br.com.normerio.revplacarnoandroid3.operation.OperationFactory;

import dagger.ObjectGraph;
import deliverystub.DeliveryServer;
import okhttp3.HttpUrl;

import java.io.File;
import java.nio.file.Files;

/**
 * Test content for the delivery stand-in: a content folder of entity files (JSON written with
 * single quotes), the stand-in serving it on the settings' port, and the app's factories.
 */
public class DeliveryContent {

	public final ObjectGraph graph = MainApplication.getApplication().getApplicationGraph();
	public final OperationFactory factory = graph.get(OperationFactory.class);
	public final EntityFactory entities = graph.get(EntityFactory.class);
	public final File root;
	private DeliveryServer _server;

	public DeliveryContent(File root) {
		this.root = root;
	}

	public void start() throws Exception {
		_server = new DeliveryServer(root);
		_server.start(HttpUrl.get(graph.get(SettingsService.class).getDeliveryEndpoint()).port());
	}

	public void stop() throws Exception {
		_server.shutdown();
	}

	public void write(String path, String json) throws Exception {
		File file = new File(root, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), json.replace('\'', '"').getBytes("UTF-8"));
	}

	/** An entity file: type and name from the path, version (null for none), links and fields. */
	public void entity(String path, String version, String links, String fields) throws Exception {
		String[] parts = path.split("/");
		String href = "/" + path + (version == null ? "" : ";version=" + version);
		write(path + ".json", "{'entityType':'" + (parts.length > 2 ? parts[2] : "publication") + "','entityName':'" + parts[parts.length - 1] + "'"
				+ (version == null ? "" : ",'version':'" + version + "'") + ",'_links':{'self':{'href':'" + href + "'}" + links + "}" + fields + "}");
	}

	/** A collection listing articles a0..a{count-1} of version 1, hiding the named one. */
	public void collection(String name, String version, int count, String hidden) throws Exception {
		StringBuilder items = new StringBuilder();
		for (int i = 0; i < count; i++) {
			items.append(i > 0 ? "," : "").append("{'href':'/publication/pub1/article/a").append(i).append(";version=1'}");
			entity("publication/pub1/article/a" + i, "1", "", "");
		}
		entity("publication/pub1/collection/" + name, version, ",'layout':{'href':'/publication/pub1/layout/grid;version=1'}",
				",'contentVisibility':{'" + hidden + "':false},'elements':{'items':[" + items + "]}");
		entity("publication/pub1/layout/grid", "1", ",'cardTemplates':{'cardTemplates':["
				+ "{'entityType':'cardTemplate','entityName':'big','version':'1','index':0,'_links':{'self':{'href':'/publication/pub1/cardTemplate/big;version=1'}}},"
				+ "{'entityType':'cardTemplate','entityName':'small','version':'1','index':1,'columnSpan':1,'rowSpan':1,'_links':{'self':{'href':'/publication/pub1/cardTemplate/small;version=1'}}}]}", ",'columns':4");
		entity("publication/pub1/cardTemplate/big", "1", "", ",'index':0,'columnSpan':2,'rowSpan':1");
	}

	/** The app's entity for an href, created as a shell (only listed) when it is not stored. */
	@SuppressWarnings("unchecked")
	public <T extends Entity> T shell(String href, String type) throws Exception {
		EntityDescriptor desc = new EntityDescriptor();
		desc.readHref(href);
		desc.entityType = type;
		T entity = (T) entities.getOrCreateEntity(desc);
		entity.persist();
		return entity;
	}

	public static <T extends Operation<?>> T run(T operation) throws Exception {
		operation.start();
		operation.waitForCompletion();
		return operation;
	}
}
