/*
 * Concrete specializing nodes for the SLNull IS_NULL message and the SLNull language check, built
 * through the static create methods called by the roots in SLNullMessageResolutionForeign. Each
 * node keeps one state_ bit that the first call sets. The IS_NULL node takes any Object, so its
 * slow path cannot fail. The check node requires a TruffleObject and throws
 * UnsupportedSpecializationException otherwise. getCost reports UNINITIALIZED until the bit is set
 * and MONOMORPHIC after that.
 */
package com.oracle.truffle.sl.runtime;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;

@GeneratedBy(SLNullMessageResolutionForeign.class)
public final class SLNullMessageResolutionForeignFactory {

    @GeneratedBy(SLNullMessageResolutionForeign.SLForeignIsNullSubNode.class)
    public static final class SLForeignIsNullSubNodeGen extends SLNullMessageResolutionForeign.SLForeignIsNullSubNode {

        /**
         * Bit 0 marks access(Object) as active. Being CompilationFinal, it must be written only
         * after leaving compiled code.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private SLForeignIsNullSubNodeGen() {
        }

        @Override
        public Object executeWithTarget(VirtualFrame frameValue, Object receiverValue) {
            int state = state_;
            // No type test is needed here, because the single specialization takes Object. The bit
            // only separates the first call from later ones.
            if (state != 0 /* is-active access(Object) */) {
                return accessWithTarget(receiverValue);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(receiverValue);
        }

        /**
         * This slow path has no guard and no throw, so every receiver, null included, reaches
         * accessWithTarget.
         */
        private Object executeAndSpecialize(Object receiverValue) {
            int state = state_;
            // Once set, the bit stays set, so only the first call ever deoptimizes.
            state_ = state = state | 0b1 /* add-active access(Object) */;
            return accessWithTarget(receiverValue);
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static SLNullMessageResolutionForeign.SLForeignIsNullSubNode create() {
            return new SLForeignIsNullSubNodeGen();
        }
    }

    @GeneratedBy(SLNullMessageResolutionForeign.CheckNullSubNode.class)
    public static final class CheckNullSubNodeGen extends SLNullMessageResolutionForeign.CheckNullSubNode {

        /**
         * Bit 0 marks test(TruffleObject) as active.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private CheckNullSubNodeGen() {
        }

        @Override
        public Object executeWithTarget(VirtualFrame frameValue, Object receiverValue) {
            int state = state_;
            // The receiver type is rechecked on each call. A non-TruffleObject falls through to
            // the slow path and fails there.
            if (state != 0 /* is-active test(TruffleObject) */ && receiverValue instanceof TruffleObject) {
                TruffleObject receiver = (TruffleObject) receiverValue;
                return testWithTarget(receiver);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(receiverValue);
        }

        private Object executeAndSpecialize(Object receiverValue) {
            int state = state_;
            if (receiverValue instanceof TruffleObject) {
                TruffleObject receiver = (TruffleObject) receiverValue;
                state_ = state = state | 0b1 /* add-active test(TruffleObject) */;
                return testWithTarget(receiver);
            }
            // The root converts this exception into an UnsupportedTypeException that carries the
            // rejected receiver.
            throw new UnsupportedSpecializationException(this, new Node[] {null}, new Object[] {receiverValue});
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * The private constructor makes this the only entry point, used by LanguageCheckRootNode's
         * child field.
         */
        public static SLNullMessageResolutionForeign.CheckNullSubNode create() {
            return new CheckNullSubNodeGen();
        }
    }
}
