/*
 * Truffle node subclass of LLVMX86_MissingBuiltin whose execution always delegates to doMissing,
 * obtainable only through the static create factory because the constructor is private.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.x86;

import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.NodeCost;

@GeneratedBy(LLVMX86_MissingBuiltin.class)
public final class LLVMX86_MissingBuiltinNodeGen extends LLVMX86_MissingBuiltin {

    private LLVMX86_MissingBuiltinNodeGen(String name) {
        super(name);
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        // The frame is unused; the result is whatever doMissing returns.
        return doMissing();
    }

    @Override
    public NodeCost getCost() {
        // Reported as monomorphic because execution has one fixed path.
        return NodeCost.MONOMORPHIC;
    }

    public static LLVMX86_MissingBuiltin create(String name) {
        return new LLVMX86_MissingBuiltinNodeGen(name);
    }
}
