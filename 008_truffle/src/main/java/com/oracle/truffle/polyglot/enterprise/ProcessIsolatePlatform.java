/*
 * Platform for process isolates where every thread counts as attached, attaching always succeeds
 * and detaching does nothing.
 */
package com.oracle.truffle.polyglot.enterprise;

final class ProcessIsolatePlatform implements PolyglotIsolate.Platform {

    @Override
    public boolean isCurrentThreadAttached() {
        return true;
    }

    @Override
    public boolean attachCurrentThread() {
        return true;
    }

    @Override
    public void detachCurrentThread(boolean isDetachingIsolate) {
        // Noop
    }
}
