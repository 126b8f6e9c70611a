package br.com.normerio.revplacarnoandroid3.signal;

/**
 * A change of one property of a source object. The old and new values are untyped because a
 * property need not have the source's type.
 */
public class PropertyChange<T> {

    private final T _source;
    private final String _propertyName;
    private final Object _oldValue;
    private final Object _newValue;
    private final Object _descriptor;

    public PropertyChange(T source, String propertyName, Object oldValue, Object newValue, Object descriptor) {
        _source = source;
        _propertyName = propertyName;
        _oldValue = oldValue;
        _newValue = newValue;
        _descriptor = descriptor;
    }

    public String getPropertyName() {
        return _propertyName;
    }

    public Object getOldValue() {
        return _oldValue;
    }

    public Object getNewValue() {
        return _newValue;
    }
}
