package com.oracle.truffle.r.nodes.builtin.fastr;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RNull;

/**
 * Self-specializing node for .fastr.set.consoleHandler whose one case accepts any TruffleObject
 * and passes it to setHandler. The first call finds stateBits zero, so it deoptimizes and
 * executeAndSpecialize sets bit 0 and calls setHandler. Other values throw
 * UnsupportedSpecializationException.
 */
@GeneratedBy(FastRSetConsoleHandler.class)
public final class FastRSetConsoleHandlerNodeGen extends FastRSetConsoleHandler
{

    private FastRSetConsoleHandlerNodeGen()
    {
    }

    @Override
    public Object execute(VirtualFrame virtualFrameValue, Object handlerValue)
    {
        int stateLocal;
        stateLocal = this.stateBits;
        // A set bit alone is not enough, because each call may pass a different object, so the
        // TruffleObject test is repeated every time.
        if ((stateLocal != 0) && handlerValue instanceof TruffleObject)
        { // handler instanceof TruffleObject
            TruffleObject handlerCastValue;
            handlerCastValue = (TruffleObject)handlerValue;
            return setHandler(handlerCastValue);
        }
        // Invalidates compiled code, so it is rebuilt with the state that executeAndSpecialize
        // sets.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(handlerValue);
    }

    private RNull executeAndSpecialize(Object handlerValue)
    {
        int stateLocal;
        stateLocal = this.stateBits;
        {
            if (handlerValue instanceof TruffleObject)
            { // handler instanceof TruffleObject
                TruffleObject handlerCastValue;
                handlerCastValue = (TruffleObject)handlerValue;
                // Bit 0 is the only state this node uses, so after this write getCost reports
                // MONOMORPHIC.
                this.stateBits = stateLocal = stateLocal | 0b00000000000000000000000000000001 /* add-state-bits 0:0 */;
                return setHandler(handlerCastValue);
            }
        }
        // Reached for any value that is not a TruffleObject.
        throw new UnsupportedSpecializationException(this, new Node[] {null}, new Object[] {handlerValue});
    }

    public NodeCost getCost()
    {
        int stateLocal = this.stateBits;
        return stateLocal == 0 ? NodeCost.UNINITIALIZED : NodeCost.MONOMORPHIC;
    }

    public static FastRSetConsoleHandler create()
    {
        return new FastRSetConsoleHandlerNodeGen();
    }

    /**
     * Zero until a TruffleObject has been handled once, then 1.
     */
    @CompilerDirectives.CompilationFinal
    private int stateBits;

}
