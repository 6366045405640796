/*
 * Runs the option builtin as a self-specializing Truffle node with one case, a String name passed
 * to getOption. Until the first call stateBits is zero, so execute deoptimizes and
 * executeAndSpecialize records the String case before calling getOption. Any non-String argument
 * ends in UnsupportedSpecializationException.
 */
package com.oracle.truffle.r.nodes.builtin.fastr;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;

@GeneratedBy(FastROptionBuiltin.class)
public final class FastROptionBuiltinNodeGen extends FastROptionBuiltin
{

    private FastROptionBuiltinNodeGen()
    {
    }

    @Override
    public Object execute(VirtualFrame virtualFrameValue, Object nameValue)
    {
        int stateLocal;
        stateLocal = this.stateBits;
        // Both checks are needed, because a set bit only says a String was seen before; a later
        // non-String argument must still fall through to the slow path.
        if ((stateLocal != 0) && (nameValue instanceof String))
        {
            String nameCastValue;
            nameCastValue = (String)nameValue;
            return getOption(nameCastValue);
        }
        // Drops compiled code that assumed the old stateBits, so the next compilation sees the
        // newly set bit.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(nameValue);
    }

    private Object executeAndSpecialize(Object nameValue)
    {
        int stateLocal;
        stateLocal = this.stateBits;
        {
            if (nameValue instanceof String)
            { // name instanceof String
                String nameCastValue;
                nameCastValue = (String)nameValue;
                this.stateBits = stateLocal = stateLocal | 0b00000000000000000000000000000001 /* add-state-bits 0:0 */;
                return getOption(nameCastValue);
            }
        }
        throw new UnsupportedSpecializationException(this, new Node[] {null}, new Object[] {nameValue});
    }

    public NodeCost getCost()
    {
        int stateLocal = this.stateBits;
        return stateLocal == 0 ? NodeCost.UNINITIALIZED : NodeCost.MONOMORPHIC;
    }

    public static FastROptionBuiltin create()
    {
        return new FastROptionBuiltinNodeGen();
    }

    /**
     * Bit 0 set means the String case is active. CompilationFinal lets compiled code treat the
     * value as a constant, so every change is preceded by invalidation.
     */
    @CompilerDirectives.CompilationFinal
    private int stateBits;

}
