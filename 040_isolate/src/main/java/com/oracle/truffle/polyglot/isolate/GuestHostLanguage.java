/*
 * A Truffle language that exposes a host language service to guest code. The service is built from
 * the peer in the constructor, and each new context registers that same service instance with its
 * Env.
 */
package com.oracle.truffle.polyglot.isolate;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;

import graal.graalvm.nativebridge.Peer;

@SuppressWarnings("unused")
final class GuestHostLanguage extends TruffleLanguage<GuestHostLanguage.GuestHostLanguageContext> {

    private final ForeignHostLanguageService guestToHost;

    GuestHostLanguage(Peer peer) {
        guestToHost = ForeignHostLanguageServiceGen.create(peer);
    }

    @Override
    protected GuestHostLanguageContext createContext(Env env) {
        env.registerService(guestToHost);
        return new GuestHostLanguageContext();
    }

    /**
     * Returning true allows access from any thread, whether or not the context is single-threaded.
     */
    @Override
    protected boolean isThreadAccessAllowed(Thread thread, boolean singleThreaded) {
        return true;
    }

    /**
     * Always reports a successful patch, so the context is kept when a new Env is supplied.
     */
    @Override
    protected boolean patchContext(GuestHostLanguageContext context, Env newEnv) {
        return true;
    }

    @SuppressWarnings("FieldMayBeFinal")
    static final class GuestHostLanguageContext {
        /**
         * CompilationFinal lets compiled code treat this value as a constant once it is set.
         */
        @CompilerDirectives.CompilationFinal Object internalOuterContext;
    }
}
