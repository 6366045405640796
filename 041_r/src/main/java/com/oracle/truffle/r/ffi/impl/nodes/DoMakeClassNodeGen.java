/*
 * Passes a String name to DoMakeClassNode's handleString and rejects any other type with
 * UnsupportedSpecializationException. A single state bit, set when the first String arrives, lets
 * executeObject take the direct path afterwards. The shared Uncached variant calls handleString
 * with no state.
 */
package com.oracle.truffle.r.ffi.impl.nodes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;

@GeneratedBy(DoMakeClassNode.class)
public final class DoMakeClassNodeGen extends DoMakeClassNode {

    private static final Uncached UNCACHED = new Uncached();

    @CompilationFinal private int specializationState;

    private DoMakeClassNodeGen() {
    }

    @Override
    public Object executeObject(Object name) {
        int state = specializationState;
        // The zero-state check keeps the first call on the slow path so that it can set the bit.
        if ((state != 0) && (name instanceof String)) {
            String name1 = (String) name;
            return handleString(name1);
        }
        // Reached on first use or for a non-String name; the latter throws in
        // executeAndSpecialize.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(name);
    }

    private Object executeAndSpecialize(Object name) {
        int state = specializationState;
        if ((name instanceof String)) {
            String name1 = (String) name;
            // No lock is taken here, and setting the same bit twice leaves the same state.
            this.specializationState = state = state | 0b1;
            return handleString(name1);
        }
        throw new UnsupportedSpecializationException(this, new Node[] {null}, new Object[] {name});
    }

    @Override
    public NodeCost getCost() {
        // Only one case exists, so any non-zero state reports MONOMORPHIC.
        int state = specializationState;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    public static DoMakeClassNode create() {
        return new DoMakeClassNodeGen();
    }

    public static DoMakeClassNode getUncached() {
        return UNCACHED;
    }

    @GeneratedBy(DoMakeClassNode.class)
    private static final class Uncached extends DoMakeClassNode {

        @CompilerDirectives.TruffleBoundary
        @Override
        public Object executeObject(Object name) {
            if ((name instanceof String)) {
                String name1 = (String) name;
                return handleString(name1);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null}, new Object[] {name});
        }

        @Override
        public boolean isAdoptable() {
            return false;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MEGAMORPHIC;
        }

    }
}
