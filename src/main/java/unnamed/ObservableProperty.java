/*
 * Keeps one value and lets subclasses veto or react to writes. setValue first asks beforeChange;
 * on true it stores the new value and then calls onChange with the old and new values. getValue
 * returns the stored value as it is.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

public abstract class ObservableProperty<V> implements PropertyDelegate<Object, V> {

    public V value;

    public ObservableProperty(V initialValue) {
        this.value = initialValue;
    }

    @Override
    public V getValue(Object thisRef, PropertyReference<?> property) {
        Preconditions.checkNotNullParameter(property, StringDecoder.decode("").intern());
        return value;
    }

    @Override
    public void setValue(Object thisRef, PropertyReference<?> property, V value) {
        Preconditions.checkNotNullParameter(property, StringDecoder.decode("").intern());
        V oldValue = this.value;
        // A false result leaves the old value and skips onChange.
        if (!beforeChange(property, oldValue, value)) {
            return;
        }
        this.value = value;
        onChange(property, oldValue, value);
    }

    public abstract void onChange(PropertyReference<?> property, V oldValue, V newValue);

    /**
     * Allows every change unless a subclass overrides it.
     */
    public boolean beforeChange(PropertyReference<?> property, V oldValue, V newValue) {
        Preconditions.checkNotNullParameter(property, StringDecoder.decode("").intern());
        return true;
    }

    @Override
    public String toString() {
        return StringDecoder.decode("").intern() + value + "";
    }
}
