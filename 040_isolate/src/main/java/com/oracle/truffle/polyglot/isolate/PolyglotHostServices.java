/*
 * Declares host-side operations covering polyglot thread attach, detach and start notification,
 * checks on process handler, file system and engine callback state, a stack trace and the stack
 * overflow limit.
 */
package com.oracle.truffle.polyglot.isolate;

import graal.graalvm.polyglot.io.FileSystem;
import graal.graalvm.polyglot.io.ProcessHandler;

interface PolyglotHostServices {
    /**
     * Threads and engines are passed as plain Objects, so callers must supply the matching
     * prototype object.
     */
    void attachPolyglotThread(Object prototypeThread, long threadId, boolean loggingEnabled, long stackLimit);

    void detachPolyglotThread(Object prototypeThread, boolean loggingEnabled);

    boolean isDefaultProcessHandler(ProcessHandler processHandler);

    boolean isInCurrentEngineHostCallback(Object prototypeEngine);

    void notifyPolyglotThreadStart(Object prototypeThread, long threadId);

    java.lang.Throwable getStackTrace();

    boolean isInternalFileSystem(FileSystem fileSystem);

    /**
     * Returns the host stack overflow limit.
     */
    long retrieveHostStackOverflowLimit();
}
