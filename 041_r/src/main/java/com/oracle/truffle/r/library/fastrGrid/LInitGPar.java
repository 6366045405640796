/*
 * Ignores its arguments, resets the grid graphics parameters for the current device in the shared
 * grid state, and returns R NULL.
 */
package com.oracle.truffle.r.library.fastrGrid;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.r.nodes.builtin.NodeWithArgumentCasts;
import com.oracle.truffle.r.nodes.builtin.RExternalBuiltinNode;
import com.oracle.truffle.r.runtime.data.RArgsValuesAndNames;
import com.oracle.truffle.r.runtime.data.RNull;

final class LInitGPar extends RExternalBuiltinNode {
    static {
        // Declares that this builtin's arguments get no casts, so call receives them as given.
        NodeWithArgumentCasts.Casts.noCasts(LInitGPar.class);
    }

    /**
     * Kept out of compiled code, since it reaches into the global grid context.
     */
    @CompilerDirectives.TruffleBoundary
    @Override
    protected Object call(RArgsValuesAndNames args) {
        GridContext.getContext().getGridState().initGPar(GridContext.getContext().getCurrentDevice());

        return RNull.instance;
    }
}
