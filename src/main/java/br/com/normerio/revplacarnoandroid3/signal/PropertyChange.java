package br.com.normerio.revplacarnoandroid3.signal;

/**
 * A change of one property of a source of type T. The old and new values are untyped because a
 * property need not have the source's type. Listeners read only the name and the two values.
 */
public class PropertyChange<T> {

    private final String _propertyName;
    private final Object _oldValue;
    private final Object _newValue;

    public PropertyChange(T source, String propertyName, Object oldValue, Object newValue, Object descriptor) {
        _propertyName = propertyName;
        _oldValue = oldValue;
        _newValue = newValue;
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
