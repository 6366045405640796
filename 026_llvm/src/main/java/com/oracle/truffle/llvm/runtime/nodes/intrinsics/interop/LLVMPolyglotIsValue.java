/*
 * Answers whether the child's value counts as a polyglot value: managed pointers only when they
 * resolve to a foreign object, Java strings always, and anything else never.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop;

import com.oracle.truffle.api.dsl.Cached;
import com.oracle.truffle.api.dsl.Fallback;
import com.oracle.truffle.api.dsl.NodeChild;
import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.llvm.runtime.interop.LLVMAsForeignNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.LLVMIntrinsic;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;

@NodeChild(type = LLVMExpressionNode.class)
public abstract class LLVMPolyglotIsValue extends LLVMIntrinsic {

    /**
     * The optional conversion node may return null, which is read as no foreign object, so such a
     * pointer is reported as not a polyglot value.
     */
    @Specialization
    boolean isLLVMManagedPointer(LLVMManagedPointer object, @Cached("createOptional()") LLVMAsForeignNode asForeign) {
        return asForeign.execute(object) != null;
    }

    @Specialization
    boolean isString(@SuppressWarnings("unused") String string) {
        return true;
    }

    @Fallback
    boolean fallback(@SuppressWarnings("unused") Object object) {
        return false;
    }

}
