/*
 * Zero-argument external builtin that calls Signrank.SignrankData.freeData and returns
 * RNull.instance, R's NULL, as its result.
 */
package com.oracle.truffle.r.library.stats;

import com.oracle.truffle.r.nodes.builtin.RExternalBuiltinNode;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.nmath.distr.Signrank;

public final class SignrankFreeNode extends RExternalBuiltinNode.Arg0 {

    @Override
    public Object execute() {
        Signrank.SignrankData.freeData();
        return RNull.instance;
    }

}
