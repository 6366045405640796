/*
 * Holds one context's pause future so a low-memory trigger can wait until that context's execution
 * is paused and later resume it, logging each step tagged with the trigger time.
 */
package com.oracle.truffle.sandbox.enterprise;

import com.oracle.truffle.api.CompilerDirectives;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

final class LowMemoryHandler {

    private final SandboxInstrument engine;
    private final SandboxContext context;
    private final Future<Void> pauseFuture;

    LowMemoryHandler(SandboxInstrument engine, SandboxContext context, Future<Void> pauseFuture) {
        this.engine = engine;
        this.context = context;
        this.pauseFuture = pauseFuture;
    }

    void pause(long time) {
        try {
            // Blocks until the pause takes effect, so the pause message is logged only after
            // execution has stopped.
            pauseFuture.get();
        } catch (ExecutionException | InterruptedException e) {
            throw CompilerDirectives.shouldNotReachHere(e);
        }
        SandboxInstrument.log(engine, context, "[low-memory-trigger-%d] Execution paused for context.", time);
    }

    void resume(long time) {
        // Resuming passes the same future that pause waited on.
        context.getTruffleContext().resume(pauseFuture);
        SandboxInstrument.log(engine, context, "[low-memory-trigger-%d] Execution resumed for context.", time);
    }

    SandboxContext getContext() {
        return context;
    }
}
