/*
 * Forwards isolate lifecycle calls to native methods: creation passes the isolation-domain handler
 * option as an int, and teardown passes only the isolate thread.
 */
package com.oracle.truffle.polyglot.enterprise;

import org.graalvm.nativebridge.NativeIsolateConfig;
import org.graalvm.nativebridge.NativeIsolateHandler;

final class PolyglotNativeIsolateHandler implements NativeIsolateHandler {

    /**
     * Option key read from the isolate config to choose the native isolation domain.
     */
    static final String ISOLATION_DOMAIN = "IsolationDomain";

    @Override
    public long createIsolate(NativeIsolateConfig isolateConfig) {
        return createIsolate((int) isolateConfig.getNativeIsolateHandlerOption(ISOLATION_DOMAIN));
    }

    @Override
    public int tearDownIsolate(long isolate, long isolateThread) {
        return tearDownIsolate(isolateThread);
    }

    /**
     * Returns the new isolate handle; a failure surfaces as PolyglotIsolateCreateException.
     */
    private static native long createIsolate(int isolationDomain) throws PolyglotIsolateCreateException;

    private static native int tearDownIsolate(long isolateThread);
}
