// Stand-in for the GraalVM execution listener: attached to an engine, it is told each time a
// source starts to run in one of the engine's contexts (the Rhino stand-in has no finer events).
package org.graalvm.polyglot.management;

import java.util.function.Consumer;

import org.graalvm.polyglot.Engine;

public final class ExecutionListener implements AutoCloseable {
    private final Consumer<ExecutionEvent> onEnter;
    private Engine engine;

    private ExecutionListener(Consumer<ExecutionEvent> onEnter) {
        this.onEnter = onEnter;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public void fireEnter(ExecutionEvent event) {
        if (onEnter != null) {
            onEnter.accept(event);
        }
    }

    @Override
    public void close() {
        if (engine != null) {
            engine.removeExecutionListener(this);
            engine = null;
        }
    }

    public static final class Builder {
        private Consumer<ExecutionEvent> onEnter;

        public Builder onEnter(Consumer<ExecutionEvent> listener) {
            this.onEnter = listener;
            return this;
        }

        /**
         * Ignored here, where GraalVM would also report expression events.
         */
        public Builder expressions(boolean expressions) {
            return this;
        }

        public ExecutionListener attach(Engine engine) {
            ExecutionListener listener = new ExecutionListener(onEnter);
            listener.engine = engine;
            engine.addExecutionListener(listener);
            return listener;
        }
    }
}
