/*
 * Abstract base joining ProcessHandler with ForeignObject, leaving start, which may throw
 * IOException, to subclasses.
 */
package com.oracle.truffle.polyglot.enterprise;

import java.io.IOException;

import org.graalvm.nativebridge.ForeignObject;
import org.graalvm.polyglot.io.ProcessHandler;

abstract class ForeignProcessHandler implements ForeignObject, ProcessHandler {

    @Override
    public abstract Process start(ProcessCommand processCommand) throws IOException;

}
