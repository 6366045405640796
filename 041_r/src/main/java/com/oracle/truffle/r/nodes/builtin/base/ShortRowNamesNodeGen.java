/*
 * Dispatches the shortRowNames builtin to getNames whenever the type argument is an Integer,
 * accepting any object as the data frame value. execute uses the fast path once the first integer
 * call has set bit 0 of specState. Otherwise it deoptimizes, and executeAndSpecialize records the
 * bit and calls getNames. A non-Integer type raises UnsupportedSpecializationException.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;

@GeneratedBy(ShortRowNames.class)
public final class ShortRowNamesNodeGen extends ShortRowNames {

    @CompilerDirectives.CompilationFinal private int specState;

    private ShortRowNamesNodeGen() {
    }

    @Override
    public Object execute(VirtualFrame frameValue, Object dfValue, Object typeValue) {
        int state = specState;
        // Only typeValue is type-checked; dfValue passes through as Object with no instanceof
        // test, so any value, null included, reaches getNames.
        if (state != 0 /* is-active getNames(java.lang.Object, int) */ && typeValue instanceof Integer) {
            int type = (int) typeValue;
            return getNames(dfValue, type);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(dfValue, typeValue);
    }

    private Object executeAndSpecialize(Object dfValue, Object typeValue) {
        int state = specState;
        if (typeValue instanceof Integer) {
            int type = (int) typeValue;
            specState = state | 0b1 /* add-active getNames(java.lang.Object, int) */;
            return getNames(dfValue, type);
        }
        throw new UnsupportedSpecializationException(this, new Node[] {null, null}, dfValue, typeValue);
    }

    @Override
    public NodeCost getCost() {
        int state = specState;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    public static ShortRowNames create() {
        return new ShortRowNamesNodeGen();
    }
}
