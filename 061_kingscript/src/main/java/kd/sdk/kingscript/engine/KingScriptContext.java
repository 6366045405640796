package kd.sdk.kingscript.engine;

import com.oracle.truffle.host.HostLanguageService;

import java.util.concurrent.locks.ReentrantLock;

import org.graalvm.polyglot.Context;
import org.graalvm.polyglot.management.ExecutionEvent;

/**
 * The engine-side state of one engine's script context: the polyglot context, the host values the
 * engine published while it was built, the lock that lets one eval run at a time, and the last
 * execution event.
 */
public final class KingScriptContext {

    static KingScriptContext create(Context context) {
        return new KingScriptContext(context);
    }

    /**
     * The context of the engine current on this thread, null outside any engine.
     */
    public static KingScriptContext get() {
        KingScriptEngineImpl engine = KingScriptEngineImpl.getCurrentEngineImpl();
        return engine == null ? null : engine.getKingScriptContext();
    }

    private final Context context;
    /**
     * Reentrant, so a nested eval on the thread already holding the lock does not block itself.
     */
    private final ReentrantLock lock = new ReentrantLock();
    private Object hostContext;
    private HostLanguageService hostLanguageService;
    /**
     * Volatile so a write on one thread is seen on others without the lock.
     */
    private volatile ExecutionEvent executionEvent;

    private KingScriptContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public ReentrantLock getLock() {
        return lock;
    }

    public Object getHostContext() {
        return hostContext;
    }

    /**
     * Package-private setters: only the engine package sets these values, while the engine is
     * built.
     */
    void setHostContext(Object hostContext) {
        this.hostContext = hostContext;
    }

    public HostLanguageService getHostLanguageService() {
        return hostLanguageService;
    }

    void setHostLanguageService(HostLanguageService hostLanguageService) {
        this.hostLanguageService = hostLanguageService;
    }

    void setExecutionEvent(ExecutionEvent executionEvent) {
        this.executionEvent = executionEvent;
    }
}
