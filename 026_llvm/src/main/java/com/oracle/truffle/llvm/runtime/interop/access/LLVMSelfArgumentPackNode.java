/*
 * Prepends a receiver pointer to an argument array, returning a new array with the pointer first
 * and the original arguments shifted one slot right.
 */
package com.oracle.truffle.llvm.runtime.interop.access;

import com.oracle.truffle.api.dsl.GenerateUncached;
import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

@GenerateUncached
public abstract class LLVMSelfArgumentPackNode extends LLVMNode {

    public abstract Object[] execute(LLVMPointer send, Object[] arguments);

    @Specialization
    public Object[] doPack(LLVMPointer self, Object[] arguments) {
        // One slot longer than the input, so two arguments (a, b) become [self, a, b]; the input
        // array is left untouched.
        Object[] newArgs = new Object[arguments.length + 1];
        newArgs[0] = self;
        for (int i = 0; i < arguments.length; i++) {
            newArgs[i + 1] = arguments[i];
        }
        return newArgs;
    }
}
