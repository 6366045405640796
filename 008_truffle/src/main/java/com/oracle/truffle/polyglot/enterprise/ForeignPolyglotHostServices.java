/*
 * Abstract base that joins PolyglotHostServices with ForeignObject. It re-declares each service
 * method as abstract: thread attach, detach and start notices, the host-callback check, and the
 * tests for the default process handler and internal file systems.
 */
package com.oracle.truffle.polyglot.enterprise;

import org.graalvm.nativebridge.ForeignObject;
import org.graalvm.polyglot.io.FileSystem;
import org.graalvm.polyglot.io.ProcessHandler;

abstract class ForeignPolyglotHostServices implements PolyglotHostServices, ForeignObject {

    @Override
    public abstract boolean isInCurrentEngineHostCallback(Object engine);

    @Override
    public abstract void attachPolyglotThread(Object engine, long id, boolean inContext, long stackSize);

    @Override
    public abstract void detachPolyglotThread(Object engine, boolean daemon);

    @Override
    public abstract boolean isDefaultProcessHandler(ProcessHandler processHandler);

    @Override
    public abstract boolean isInternalFileSystem(FileSystem fileSystem);

    @Override
    public abstract void notifyPolyglotThreadStart(Object engine, long id);

}
