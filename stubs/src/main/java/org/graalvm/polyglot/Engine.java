// Stand-in for the GraalVM polyglot engine: a shared holder of execution listeners and options for
// the contexts built on it; JavaScript itself runs in Mozilla Rhino (see RhinoBridge).
package org.graalvm.polyglot;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.graalvm.polyglot.management.ExecutionListener;

public final class Engine implements AutoCloseable {
    final List<ExecutionListener> listeners = new CopyOnWriteArrayList<>();
    final Map<String, String> options;
    private volatile boolean closed;

    private Engine(Map<String, String> options) {
        this.options = options;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Adds a listener; ExecutionListener.attach calls this.
     */
    public void addExecutionListener(ExecutionListener listener) {
        listeners.add(listener);
    }

    public void removeExecutionListener(ExecutionListener listener) {
        listeners.remove(listener);
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        closed = true;
        listeners.clear();
    }

    public static final class Builder {
        private final Map<String, String> options = new HashMap<>();

        public Builder allowExperimentalOptions(boolean allow) {
            // Ignored; GraalVM rejects experimental options unless this is set to true, and
            // option() here accepts any key unchecked.
            return this;
        }

        public Builder option(String key, String value) {
            options.put(key, value);
            return this;
        }

        public Engine build() {
            return new Engine(new HashMap<>(options));
        }
    }
}
