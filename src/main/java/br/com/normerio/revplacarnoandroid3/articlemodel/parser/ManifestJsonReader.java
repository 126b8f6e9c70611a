package br.com.normerio.revplacarnoandroid3.articlemodel.parser;

import br.com.normerio.revplacarnoandroid3.articlemodel.parser.DynamicContentManifestXmlReader.Resource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Reads a manifest.json. A dynamic content's one lists the shared resources it uses, by name; a
 * shared resource's one lists its files. Both keys are optional:
 * <pre>
 * { "sharedResources": { "fonts": "/publication/pub1/sharedResource/fonts;version=1" },
 *   "files": [ { "href": "fonts.css", "md5": "..." } ] }
 * </pre>
 */
public class ManifestJsonReader {

    public static class Manifest {
        /** Name to shared resource href, in file order */
        public final Map<String, String> sharedResources = new LinkedHashMap<>();
        public final List<Resource> files = new ArrayList<>();
    }

    @Inject
    public ManifestJsonReader() {
    }

    public Manifest read(InputStream in) throws IOException, JSONException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int count; (count = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, count);
        }
        JSONObject json = new JSONObject(out.toString("UTF-8"));
        Manifest manifest = new Manifest();

        JSONObject sharedResources = json.optJSONObject("sharedResources");
        if (sharedResources != null) {
            for (Iterator<String> names = sharedResources.keys(); names.hasNext(); ) {
                String name = names.next();
                manifest.sharedResources.put(name, sharedResources.getString(name));
            }
        }
        JSONArray files = json.optJSONArray("files");
        if (files != null) {
            for (int i = 0; i < files.length(); i++) {
                JSONObject file = files.getJSONObject(i);
                manifest.files.add(new Resource(file.getString("href"), file.optString("md5", null)));
            }
        }
        return manifest;
    }
}
