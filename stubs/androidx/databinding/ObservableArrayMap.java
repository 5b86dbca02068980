// Stand-in for androidx.databinding.ObservableArrayMap (the data-binding runtime is not served): an
// ArrayMap that tells its map callbacks of each key it adds, changes or removes.
package androidx.databinding;

import androidx.collection.ArrayMap;

import java.util.concurrent.CopyOnWriteArrayList;

public class ObservableArrayMap<K, V> extends ArrayMap<K, V> implements ObservableMap<K, V> {
    private final CopyOnWriteArrayList<OnMapChangedCallback> callbacks =
            new CopyOnWriteArrayList<>();

    @Override
    public void addOnMapChangedCallback(OnMapChangedCallback<? extends ObservableMap<K, V>, K, V> callback) {
        callbacks.addIfAbsent(callback);
    }

    @Override
    public void removeOnMapChangedCallback(OnMapChangedCallback<? extends ObservableMap<K, V>, K, V> callback) {
        callbacks.remove(callback);
    }

    @Override
    public V put(K key, V value) {
        V old = super.put(key, value);
        notifyChange(key);
        return old;
    }

    @Override
    public V removeAt(int index) {
        K key = keyAt(index);
        V old = super.removeAt(index);
        notifyChange(key);
        return old;
    }

    @Override
    public V setValueAt(int index, V value) {
        K key = keyAt(index);
        V old = super.setValueAt(index, value);
        notifyChange(key);
        return old;
    }

    @Override
    public void clear() {
        boolean wasEmpty = isEmpty();
        super.clear();
        if (!wasEmpty) {
            notifyChange(null);
        }
    }

    @SuppressWarnings("unchecked")
    private void notifyChange(Object key) {
        for (OnMapChangedCallback callback : callbacks) {
            callback.onMapChanged(this, key);
        }
    }
}
