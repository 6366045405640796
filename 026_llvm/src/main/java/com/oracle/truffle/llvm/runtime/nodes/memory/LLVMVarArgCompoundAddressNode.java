/*
 * Wraps whatever the single child "source" evaluates to in an LLVMVarArgCompoundValue that also
 * carries the length, alignment and type fixed on this node when it is built.
 */
package com.oracle.truffle.llvm.runtime.nodes.memory;

import com.oracle.truffle.api.dsl.NodeChild;
import com.oracle.truffle.api.dsl.NodeField;
import com.oracle.truffle.api.dsl.NodeFields;
import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.llvm.runtime.LLVMVarArgCompoundValue;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.types.Type;

@NodeChild(type = LLVMExpressionNode.class, value = "source")
@NodeFields({
                @NodeField(name = "length", type = long.class),
                @NodeField(name = "alignment", type = int.class),
                @NodeField(name = "type", type = Type.class)
})
public abstract class LLVMVarArgCompoundAddressNode extends LLVMExpressionNode {
    public abstract long getLength();

    public abstract int getAlignment();

    public abstract Type getType();

    // Takes any Object, so this one specialization matches every source value; the three node
    // fields are read on each call and are not tied to the source.
    @Specialization
    protected LLVMVarArgCompoundValue byValue(Object source) {
        return LLVMVarArgCompoundValue.create(source, getLength(), getAlignment(), getType());
    }
}
