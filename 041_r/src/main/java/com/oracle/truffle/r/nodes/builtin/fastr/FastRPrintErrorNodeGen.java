/*
 * Self-specializing node for .fastr.printError with one case, a String text passed to printError.
 * With stateBits zero, execute deoptimizes and executeAndSpecialize sets bit 0 before calling
 * printError. Later String calls go straight to printError, and a non-String argument throws
 * UnsupportedSpecializationException.
 */
package com.oracle.truffle.r.nodes.builtin.fastr;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;

@GeneratedBy(FastRPrintError.class)
public final class FastRPrintErrorNodeGen extends FastRPrintError
{

    private FastRPrintErrorNodeGen()
    {
    }

    @Override
    public Object execute(VirtualFrame virtualFrameValue, Object txtValue)
    {
        int stateLocal;
        stateLocal = this.stateBits;
        // A set bit alone is not enough, so the type is still checked on every call; a mismatch
        // falls back to the slow path.
        if ((stateLocal != 0) && (txtValue instanceof String))
        {
            String txtCastValue;
            txtCastValue = (String)txtValue;
            return printError(txtCastValue);
        }
        // Invalidates compiled code, so it is rebuilt with the state that executeAndSpecialize is
        // about to set.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(txtValue);
    }

    private Object executeAndSpecialize(Object txtValue)
    {
        int stateLocal;
        stateLocal = this.stateBits;
        {
            if (txtValue instanceof String)
            { // txt instanceof String
                String txtCastValue;
                txtCastValue = (String)txtValue;
                // Bit 0 is recorded before the call, so the next call can use the fast path even
                // if printError throws.
                this.stateBits = stateLocal = stateLocal | 0b00000000000000000000000000000001 /* add-state-bits 0:0 */;
                return printError(txtCastValue);
            }
        }
        throw new UnsupportedSpecializationException(this, new Node[] {null}, new Object[] {txtValue});
    }

    public NodeCost getCost()
    {
        int stateLocal = this.stateBits;
        return stateLocal == 0 ? NodeCost.UNINITIALIZED : NodeCost.MONOMORPHIC;
    }

    public static FastRPrintError create()
    {
        return new FastRPrintErrorNodeGen();
    }

    /**
     * Zero until the first String call, then 1; getCost maps these values to UNINITIALIZED and
     * MONOMORPHIC.
     */
    @CompilerDirectives.CompilationFinal
    private int stateBits;

}
