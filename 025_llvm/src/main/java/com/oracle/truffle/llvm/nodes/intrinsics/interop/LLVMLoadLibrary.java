/*
 * Reads the intrinsic's single argument as a string and registers it with the current LLVMContext
 * as an external library, returning null.
 */
package com.oracle.truffle.llvm.nodes.intrinsics.interop;

import com.oracle.truffle.api.dsl.Cached;
import com.oracle.truffle.api.dsl.CachedContext;
import com.oracle.truffle.api.dsl.NodeChild;
import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.llvm.nodes.intrinsics.llvm.LLVMIntrinsic;
import com.oracle.truffle.llvm.runtime.LLVMContext;
import com.oracle.truffle.llvm.runtime.LLVMLanguage;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;

@NodeChild(type = LLVMExpressionNode.class)
public abstract class LLVMLoadLibrary extends LLVMIntrinsic {

    @Specialization
    protected Object doIntrinsic(Object value,
                    @CachedContext(LLVMLanguage.class) LLVMContext context,
                    @Cached("createReadString()") LLVMReadStringNode readId) {
        // The read-string node turns the argument's pointer or other value into a Java String that
        // names the library.
        String name = readId.executeWithTarget(value);
        context.addExternalLibrary(name, true);
        return null;
    }
}
