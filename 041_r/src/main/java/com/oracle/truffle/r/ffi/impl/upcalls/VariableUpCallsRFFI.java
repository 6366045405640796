/*
 * Declares the upcalls that give native code access to R global values: the global, base and
 * base-namespace environments, the namespace registry and the interactive flag. Each of these is
 * bound to a node class by its annotation. Two further entries have default bodies.
 */
package com.oracle.truffle.r.ffi.impl.upcalls;

import com.oracle.truffle.r.ffi.impl.nodes.R_BaseEnvNode;
import com.oracle.truffle.r.ffi.impl.nodes.R_BaseNamespaceNode;
import com.oracle.truffle.r.ffi.impl.nodes.R_GlobalEnvNode;
import com.oracle.truffle.r.ffi.impl.nodes.R_InteractiveNode;
import com.oracle.truffle.r.ffi.impl.nodes.R_NamespaceRegistryNode;
import com.oracle.truffle.r.ffi.processor.RFFICpointer;
import com.oracle.truffle.r.ffi.processor.RFFIUpCallNode;

public interface VariableUpCallsRFFI {
    @RFFIUpCallNode(R_GlobalEnvNode.class)
    Object R_GlobalEnv();

    @RFFIUpCallNode(R_BaseEnvNode.class)
    Object R_BaseEnv();

    @RFFIUpCallNode(R_BaseNamespaceNode.class)
    Object R_BaseNamespace();

    @RFFIUpCallNode(R_NamespaceRegistryNode.class)
    Object R_NamespaceRegistry();

    @RFFIUpCallNode(R_InteractiveNode.class)
    int R_Interactive();

    /**
     * Returns null unless an implementation overrides it, and the same holds for R_TempDir below.
     */
    @RFFICpointer
    default Object R_Home() {
        return null;
    }

    @RFFICpointer
    default Object R_TempDir() {
        return null;
    }
}
