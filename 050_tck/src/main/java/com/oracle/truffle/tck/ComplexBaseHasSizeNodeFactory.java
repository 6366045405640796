/*
 * Supplies the concrete TargetableHAS_SIZENode for the HAS_SIZE root. executeWithTarget tests the
 * receiver once: a ComplexNumber goes to accessWithTarget, and anything else becomes an
 * UnsupportedSpecializationException for the root to translate. The node keeps no state except a
 * flag noting that an unsupported receiver has been seen.
 */
package com.oracle.truffle.tck;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;

@GeneratedBy(ComplexBaseHasSizeNode.class)
final class ComplexBaseHasSizeNodeFactory {

    @GeneratedBy(ComplexBaseHasSizeNode.TargetableHAS_SIZENode.class)
    protected static final class TargetableHAS_SIZENodeGen extends ComplexBaseHasSizeNode.TargetableHAS_SIZENode {

        /**
         * Compiled code folds this CompilationFinal flag as a constant, so any change must first
         * invalidate that code.
         */
        @CompilerDirectives.CompilationFinal private boolean seenUnsupported0;

        private TargetableHAS_SIZENodeGen() {
        }

        public NodeCost getCost() {
            // Always monomorphic, because the single type test never rewrites into another shape.
            return NodeCost.MONOMORPHIC;
        }

        public Object executeWithTarget(VirtualFrame frameValue, Object arg0Value) {
            if (arg0Value instanceof ComplexNumber) {
                ComplexNumber arg0Value_ = (ComplexNumber) arg0Value;
                return accessWithTarget(frameValue, arg0Value_);
            } else {
                // The exception is built by unsupported and thrown from here.
                throw unsupported(arg0Value);
            }
        }

        private UnsupportedSpecializationException unsupported(Object arg0Value) {
            if (!seenUnsupported0) {
                // The first unsupported receiver deoptimizes before setting the flag; after that
                // the flag stays true and no further invalidation happens.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                seenUnsupported0 = true;
            }
            // One null child entry, matching the single receiver operand that is passed in
            // directly.
            return new UnsupportedSpecializationException(this, new Node[] {null}, new Object[] {arg0Value});
        }

        public static ComplexBaseHasSizeNode.TargetableHAS_SIZENode create() {
            return new TargetableHAS_SIZENodeGen();
        }
    }
}
