/*
 * Passes a String name to handleString and rejects any other value with
 * UnsupportedSpecializationException. The only state is one bit recording that the String path has
 * been used. The first call goes through executeAndSpecialize to set that bit; later String calls
 * run directly. The Uncached variant performs the same check on every call without the bit.
 */
package com.oracle.truffle.r.ffi.impl.nodes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;

@GeneratedBy(Str2TypeNode.class)
public final class Str2TypeNodeGen extends Str2TypeNode {

    @CompilationFinal private int state_;

    private static final Uncached UNCACHED = new Uncached();

    private Str2TypeNodeGen() {
    }

    @Override
    public Object executeObject(Object name) {
        int state = state_;
        // A non-String, or a first call, invalidates compiled code and goes to
        // executeAndSpecialize, which throws for a non-String.
        if (state != 0 /* is-active */ && name instanceof String) {
            String nameCast = (String) name;
            return handleString(nameCast);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(name);
    }

    private Object executeAndSpecialize(Object name) {
        int state = state_;
        if (name instanceof String) {
            String nameCast = (String) name;
            state = state | 0b1 /* add-active handleString(String) */;
            state_ = state;
            // The bit is set before handleString runs, so it stays set even if handleString
            // throws.
            return handleString(nameCast);
        } else {
            throw new UnsupportedSpecializationException(this, new Node[] {null}, name);
        }
    }

    @Override
    public NodeCost getCost() {
        int state = state_;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // Only one path exists, so any nonzero state means monomorphic.
            return NodeCost.MONOMORPHIC;
        }
    }

    @GeneratedBy(Str2TypeNode.class)
    private static final class Uncached extends Str2TypeNode {

        private Uncached() {
        }

        @TruffleBoundary
        @Override
        public Object executeObject(Object name) {
            if (name instanceof String) {
                String nameCast = (String) name;
                return handleString(nameCast);
            } else {
                throw new UnsupportedSpecializationException(this, new Node[] {null}, name);
            }
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MEGAMORPHIC;
        }

        @Override
        public boolean isAdoptable() {
            // The shared stateless instance is never adopted into a node tree.
            return false;
        }

    }

    public static Str2TypeNode create() {
        return new Str2TypeNodeGen();
    }

    public static Str2TypeNode getUncached() {
        return UNCACHED;
    }

}
