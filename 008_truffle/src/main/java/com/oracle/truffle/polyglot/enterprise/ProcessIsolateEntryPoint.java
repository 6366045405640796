/*
 * Starts the target side of a process isolate from the tunnel path given as the first argument,
 * then listens on a config built for that tunnel.
 */
package com.oracle.truffle.polyglot.enterprise;

import java.nio.file.Path;

import org.graalvm.nativebridge.ProcessIsolateConfig;

public final class ProcessIsolateEntryPoint {

    /**
     * Returns 0 once listening returns, 1 with no arguments, and 2 on any Throwable.
     */
    static int start(String[] args) {
        try {
            if (args.length < 1) {
                return 1;
            }
            Path tunnel = Path.of(args[0]);
            final ProcessIsolateConfig processIsolateConfig = ProcessIsolateConfig.newTargetBuilder(tunnel).
                                threadLocalFactory(() -> EnterpriseEngineAccessor.RUNTIME.createTerminatingThreadLocal(() -> null, (l) -> l.getIsolate().detachCurrentThread())).build();
            EnterprisePolyglotForeignFactoryGen.listen(processIsolateConfig);
            return 0;
        } catch (Throwable t) {
            return 2;
        }
    }
}
