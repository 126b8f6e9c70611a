package br.com.normerio.revplacarnoandroid3.analytics.metrics;

import br.com.normerio.revplacarnoandroid3.model.ContentElement;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps one metrics group's values under "dps.<group>." keys. Null values are never kept, so the
 * maps can be merged into the tracker's ConcurrentHashMap.
 */
public abstract class BaseMetrics {
    private final String _prefix;
    // Concurrent: shared metrics are written by tracking calls from background operation threads.
    private final Map<String, Object> _data = new ConcurrentHashMap<>();

    protected BaseMetrics(String group) {
        _prefix = "dps." + group + ".";
    }

    /**
     * A null value removes the key.
     */
    public void setData(String key, Object value) {
        if (value == null) {
            _data.remove(_prefix + key);
        } else {
            _data.put(_prefix + key, value);
        }
    }

    protected Object getData(String key) {
        return _data.get(_prefix + key);
    }

    /**
     * A copy, empty when nothing is set; never null.
     */
    public Map<String, Object> getMapForObject() {
        return new HashMap<>(_data);
    }

    public String getPageName() {
        return (String) getData("name");
    }

    public void clearMetrics() {
        _data.clear();
    }

    /**
     * A null content removes the id and name.
     */
    protected void setContent(ContentElement<?> content) {
        setData("id", content == null ? null : content.getId());
        setData("name", content == null ? null : content.getName());
    }
}
