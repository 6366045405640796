/*
 * Zero-argument external builtin that calls Wilcox.WilcoxData.freeData and returns RNull.instance,
 * R's NULL, as its result.
 */
package com.oracle.truffle.r.library.stats;

import com.oracle.truffle.r.nodes.builtin.RExternalBuiltinNode;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.nmath.distr.Wilcox;

public final class WilcoxFreeNode extends RExternalBuiltinNode.Arg0 {

    @Override
    public Object execute() {
        Wilcox.WilcoxData.freeData();
        return RNull.instance;
    }

}
