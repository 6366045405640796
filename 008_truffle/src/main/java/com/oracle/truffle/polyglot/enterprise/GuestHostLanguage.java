/*
 * Guest-side Truffle language that wraps a native-bridge peer as a host language service and
 * registers it into every context it creates; it allows any thread and always accepts context
 * patching.
 */
package com.oracle.truffle.polyglot.enterprise;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;

import org.graalvm.nativebridge.Peer;

final class GuestHostLanguage extends TruffleLanguage<GuestHostLanguage.GuestHostLanguageContext> {

    private final ForeignHostLanguageService guestToHost;

    GuestHostLanguage(Peer peer) {
        this.guestToHost = ForeignHostLanguageServiceGen.create(peer);
    }

    @Override
    protected GuestHostLanguageContext createContext(Env env) {
        // Registration happens per context, so each context's environment can look up the service.
        env.registerService(guestToHost);
        return new GuestHostLanguageContext();
    }

    @Override
    protected boolean isThreadAccessAllowed(Thread thread, boolean singleThreaded) {
        return true;
    }

    @Override
    protected boolean patchContext(GuestHostLanguageContext context, Env newEnv) {
        return true;
    }

    static final class GuestHostLanguageContext {

        @CompilerDirectives.CompilationFinal Object internalOuterContext;
    }
}
