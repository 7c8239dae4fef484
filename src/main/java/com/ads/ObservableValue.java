/*
 * Holds one value and pushes each non-null update to registered listeners; a listener added after
 * a value exists receives it at once, and the returned subscription removes it again. The
 * copy-on-write list lets listeners be added or removed while a notification loop iterates.
 */
package com.ads;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ObservableValue<T> {

    T value;

    final List<ValueListener<T>> listeners = new CopyOnWriteArrayList<>();

    public ObservableValue() {
    }

    public ObservableValue(T value) {
        this.value = value;
    }

    public interface Subscription {
        void unsubscribe();
    }

    public interface ValueListener<T> {
        void onValueChanged(T t);
    }

    /**
     * Returns null, and registers nothing, when the listener is null or already present.
     */
    public Subscription addListener(final ValueListener valueListener){
        if (valueListener != null && !listeners.contains(valueListener)) {
            listeners.add(valueListener);
            if (value != null){valueListener.onValueChanged(value);}
            return new Subscription() {
                @Override
                public void unsubscribe() {
                    if (listeners.contains(valueListener)){
                        listeners.remove(valueListener);
                    }
                }
            };
        }
        return null;
    }

    /**
     * Null updates are dropped.
     */
    public void setValue(T value) {
        if (value != null) {
            this.value = value;
            for (ValueListener<T> valueListener : listeners) {
                valueListener.onValueChanged(value);
            }
        }
    }
}
