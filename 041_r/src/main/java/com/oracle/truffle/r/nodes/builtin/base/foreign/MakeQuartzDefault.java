/*
 * External builtin that ignores its arguments and always returns the byte 0.
 */
package com.oracle.truffle.r.nodes.builtin.base.foreign;

import com.oracle.truffle.r.nodes.builtin.NodeWithArgumentCasts;
import com.oracle.truffle.r.nodes.builtin.RExternalBuiltinNode;
import com.oracle.truffle.r.runtime.data.RArgsValuesAndNames;

public final class MakeQuartzDefault extends RExternalBuiltinNode {

    static {
        // Registers that no argument casts apply to this builtin.
        NodeWithArgumentCasts.Casts.noCasts(MakeQuartzDefault.class);
    }

    @Override
    public Object call(RArgsValuesAndNames args) {
        return (byte) 0;
    }
}
