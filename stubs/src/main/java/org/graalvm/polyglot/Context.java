// Stand-in for the GraalVM polyglot context: one JavaScript realm (a Rhino global scope) with its
// host-class filter, module file system, output streams and resource limits. Interrupt, cancel and
// the statement limit stop a running script through Rhino's instruction observer.
package org.graalvm.polyglot;

import com.oracle.truffle.host.HostContext;
import com.oracle.truffle.js.runtime.JSRealm;

import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import org.graalvm.polyglot.io.FileSystem;

public final class Context implements AutoCloseable {
    final Engine engine;
    final Predicate<String> hostClassFilter;
    final FileSystem fileSystem;
    final PrintStream out;
    final PrintStream err;
    final Map<String, String> options;
    final HostContext hostContext;
    final JSRealm realm;
    final ResourceLimits limits;
    /** Whether the statements of a source (by name) count against the statement limit. */
    final Map<String, Boolean> limitedSources = new ConcurrentHashMap<>();
    /** Statements counted since the context was built or its limits were reset. */
    long statements;
    /** Number of evaluations or calls running in this context. */
    final AtomicInteger active = new AtomicInteger();
    private final Object interruptLock = new Object();
    volatile boolean interruptRequested;
    volatile boolean cancelled;
    private volatile boolean closed;

    private Context(Builder b) {
        // Closing this context leaves an engine it built itself open, unlike GraalVM, which closes
        // such a bound engine with the context.
        this.engine = b.engine != null ? b.engine : Engine.newBuilder().build();
        this.hostClassFilter = b.hostClassFilter != null ? b.hostClassFilter : name -> false;
        this.fileSystem = b.fileSystem;
        this.out = b.out != null ? new PrintStream(b.out, true) : System.out;
        this.err = b.err != null ? new PrintStream(b.err, true) : System.err;
        this.options = new HashMap<>(engine.options);
        this.options.putAll(b.options);
        this.limits = b.limits;
        this.hostContext = new HostContext(this);
        this.realm = RhinoBridge.createRealm(this);
    }

    public static Builder newBuilder(String... permittedLanguages) {
        // Ignores the permitted languages; GraalVM lets the context use only the languages named
        // here.
        return new Builder();
    }

    public Engine getEngine() {
        return engine;
    }

    /**
     * Makes this context current on the calling thread until the matching leave().
     */
    public void enter() {
        checkOpen();
        RhinoBridge.enter(this);
    }

    public void leave() {
        RhinoBridge.leave(this);
    }

    public Value eval(Source source) {
        return RhinoBridge.eval(this, source);
    }

    public Value eval(String languageId, CharSequence code) {
        return eval(Source.create(languageId, code));
    }

    public Value asValue(Object hostValue) {
        return RhinoBridge.asValue(this, hostValue);
    }

    /**
     * The global object of the realm.
     */
    public Value getBindings(String languageId) {
        // Ignores languageId, so every id gives the JavaScript global object.
        return new Value(this, realm.getGlobalObject());
    }

    /**
     * Sets the statement count back to zero.
     */
    public void resetLimits() {
        statements = 0;
    }

    /**
     * Throws the pending interrupt or cancel of this context, if any.
     */
    public void safepoint() {
        RhinoBridge.checkStop(this);
    }

    /**
     * Stops every evaluation running in this context and waits for them to end; a zero timeout
     * waits without limit.
     */
    public void interrupt(Duration timeout) throws TimeoutException {
        if (active.get() == 0) {
            return;
        }
        interruptRequested = true;
        long deadline = timeout.isZero() ? Long.MAX_VALUE : System.currentTimeMillis() + timeout.toMillis();
        synchronized (interruptLock) {
            while (active.get() > 0 && interruptRequested) {
                long wait = deadline - System.currentTimeMillis();
                if (wait <= 0) {
                    interruptRequested = false;
                    throw new TimeoutException("Interrupt timed out.");
                }
                try {
                    interruptLock.wait(Math.min(wait, 50));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    /**
     * Called when the last running evaluation has ended.
     */
    void onIdle() {
        if (interruptRequested) {
            synchronized (interruptLock) {
                interruptRequested = false;
                interruptLock.notifyAll();
            }
        }
    }

    void checkOpen() {
        if (cancelled) {
            throw RhinoBridge.stopException(this, false);
        }
        if (closed) {
            throw new IllegalStateException("The Context is already closed.");
        }
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        // Closes even while an evaluation is running; GraalVM's close() throws
        // IllegalStateException when the context is executing on another thread.
        close(false);
    }

    /**
     * With cancelIfExecuting, running evaluations are stopped as cancelled.
     */
    public void close(boolean cancelIfExecuting) {
        if (cancelIfExecuting && active.get() > 0) {
            cancelled = true;
        }
        closed = true;
    }

    public static final class Builder {
        private Engine engine;
        private Predicate<String> hostClassFilter;
        private FileSystem fileSystem;
        private OutputStream out;
        private OutputStream err;
        private ResourceLimits limits;
        private final Map<String, String> options = new HashMap<>();

        public Builder engine(Engine engine) {
            this.engine = engine;
            return this;
        }

        /**
         * Decides which host classes scripts may look up by name (Java.type, Packages).
         */
        public Builder allowHostClassLookup(Predicate<String> classFilter) {
            this.hostClassFilter = classFilter;
            return this;
        }

        public Builder fileSystem(FileSystem fileSystem) {
            this.fileSystem = fileSystem;
            return this;
        }

        public Builder out(OutputStream out) {
            this.out = out;
            return this;
        }

        public Builder err(OutputStream err) {
            this.err = err;
            return this;
        }

        public Builder resourceLimits(ResourceLimits limits) {
            this.limits = limits;
            return this;
        }

        public Builder option(String key, String value) {
            options.put(key, value);
            return this;
        }

        public Builder allowExperimentalOptions(boolean allow) {
            // Ignored; GraalVM rejects experimental options unless this is set to true.
            return this;
        }

        public Context build() {
            return new Context(this);
        }
    }
}
