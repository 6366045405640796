/*
 * Node for the reference-count builtin that passes its one argument of any type straight to
 * refcount; with no cases to choose between, it keeps no state and always reports MONOMORPHIC.
 */
package com.oracle.truffle.r.nodes.builtin.fastr;

import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.NodeCost;

@GeneratedBy(FastRRefCountInfo.class)
public final class FastRRefCountInfoNodeGen extends FastRRefCountInfo
{

    private FastRRefCountInfoNodeGen()
    {
    }

    @Override
    public Object execute(VirtualFrame virtualFrameValue, Object rObjValue)
    {
        return refcount(rObjValue);
    }

    public NodeCost getCost()
    {
        return NodeCost.MONOMORPHIC;
    }

    public static FastRRefCountInfo create()
    {
        return new FastRRefCountInfoNodeGen();
    }

}
