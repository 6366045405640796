/*
 * Holds a node that writes a value into a slot of an enclosing MaterializedFrame instead of the
 * current frame. The slot comes from frameSlotNode on every call, and in the two-argument execute
 * the target frame also comes from enclosingFrame on every call. stateBits records the enabled
 * write paths: bit 0 is byte, bit 1 int, bit 2 double and bit 3 Object. No slot is cached, so each
 * guard is checked against the slot returned for the current call. executeAndSpecialize adds one
 * bit and performs the write, and bits are never cleared.
 */
package com.oracle.truffle.r.nodes.access;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.FrameSlot;
import com.oracle.truffle.api.frame.MaterializedFrame;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.nodes.RNode;

@GeneratedBy(WriteSuperFrameVariableNode.class)
public final class WriteSuperFrameVariableNodeFactory {

    @GeneratedBy(WriteSuperFrameVariableNode.ResolvedWriteSuperFrameVariableNode.class)
    public static final class ResolvedWriteSuperFrameVariableNodeGen extends WriteSuperFrameVariableNode.ResolvedWriteSuperFrameVariableNode {

        @Child private RNode rhs;
        @Child private AccessEnclosingFrameNode enclosingFrame;
        @Child private FrameSlotNode frameSlotNode;
        /**
         * Bit mask of enabled paths, where 0 means no write has happened yet. Only
         * executeAndSpecialize changes it, by OR-ing in a bit.
         */
        @CompilationFinal private int stateBits;

        private ResolvedWriteSuperFrameVariableNodeGen(String symbol, Mode mode, RNode rhs, AccessEnclosingFrameNode enclosingFrame, FrameSlotNode frameSlotNode) {
            super(symbol, mode);
            this.rhs = rhs;
            this.enclosingFrame = enclosingFrame;
            this.frameSlotNode = frameSlotNode;
        }

        @Override
        public RNode getRhs() {
            return rhs;
        }

        @Override
        protected FrameSlotNode getFrameSlotNode() {
            return frameSlotNode;
        }

        /**
         * The caller supplies the enclosing frame, but the slot is still computed from
         * frameSlotNode using the current frame.
         */
        public void execute(VirtualFrame frameValue, Object rhsValue, MaterializedFrame enclosing) {
            int state = this.stateBits;
            FrameSlot frameSlot = frameSlotNode.executeFrameSlot(frameValue);
            // With state 0 every check is skipped and the value goes straight to specialization.
            if (state != 0 /* is-active */) {
                if ((state & 0b1) != 0 /* is-active doLogical(byte, MaterializedFrame, FrameSlot) */ && rhsValue instanceof Byte) {
                    byte rhsValue_ = (byte) rhsValue;
                    if (isLogicalKind(enclosing, frameSlot)) {
                        doLogical(rhsValue_, enclosing, frameSlot);
                        return;
                    }
                }
                if ((state & 0b10) != 0 /* is-active doInteger(int, MaterializedFrame, FrameSlot) */ && rhsValue instanceof Integer) {
                    int rhsValue_ = (int) rhsValue;
                    if (isIntegerKind(enclosing, frameSlot)) {
                        doInteger(rhsValue_, enclosing, frameSlot);
                        return;
                    }
                }
                if ((state & 0b100) != 0 /* is-active doDouble(double, MaterializedFrame, FrameSlot) */ && rhsValue instanceof Double) {
                    double rhsValue_ = (double) rhsValue;
                    if (isDoubleKind(enclosing, frameSlot)) {
                        doDouble(rhsValue_, enclosing, frameSlot);
                        return;
                    }
                }
                // Once enabled, the Object path takes any value, including a typed value whose
                // guard failed for this call's slot.
                if ((state & 0b1000) != 0 /* is-active doObject(VirtualFrame, Object, MaterializedFrame, FrameSlot) */) {
                    doObject(frameValue, rhsValue, enclosing, frameSlot);
                    return;
                }
            }
            // No enabled path fits. Compiled code is invalidated before a new bit is added.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, rhsValue, enclosing, frameSlot);
        }

        /**
         * Computes the enclosing frame first and then the slot, both from the current frame, and
         * then dispatches in the same order as the three-argument execute.
         */
        public void execute(VirtualFrame frameValue, Object rhsValue) {
            int state = this.stateBits;
            MaterializedFrame enclosing = enclosingFrame.execute(frameValue);
            FrameSlot frameSlot = frameSlotNode.executeFrameSlot(frameValue);
            if (state != 0 /* is-active */) {
                if ((state & 0b1) != 0 /* is-active doLogical(byte, MaterializedFrame, FrameSlot) */ && rhsValue instanceof Byte) {
                    byte rhsValue_ = (byte) rhsValue;
                    if (isLogicalKind(enclosing, frameSlot)) {
                        doLogical(rhsValue_, enclosing, frameSlot);
                        return;
                    }
                }
                if ((state & 0b10) != 0 /* is-active doInteger(int, MaterializedFrame, FrameSlot) */ && rhsValue instanceof Integer) {
                    int rhsValue_ = (int) rhsValue;
                    if (isIntegerKind(enclosing, frameSlot)) {
                        doInteger(rhsValue_, enclosing, frameSlot);
                        return;
                    }
                }
                if ((state & 0b100) != 0 /* is-active doDouble(double, MaterializedFrame, FrameSlot) */ && rhsValue instanceof Double) {
                    double rhsValue_ = (double) rhsValue;
                    if (isDoubleKind(enclosing, frameSlot)) {
                        doDouble(rhsValue_, enclosing, frameSlot);
                        return;
                    }
                }
                if ((state & 0b1000) != 0 /* is-active doObject(VirtualFrame, Object, MaterializedFrame, FrameSlot) */) {
                    doObject(frameValue, rhsValue, enclosing, frameSlot);
                    return;
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, rhsValue, enclosing, frameSlot);
        }

        /**
         * Tries byte, int and double in turn; the first path whose type and guard both match gets
         * its bit and performs the write. Otherwise bit 3 is set and doObject writes the value.
         * Example: an Integer 7 whose slot fails isIntegerKind sets bit 3. Each bit is set before
         * its write runs, so it stays set even if the write throws.
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object rhsValue, MaterializedFrame enclosing, FrameSlot frameSlot) {
            int state = this.stateBits;
            if (rhsValue instanceof Byte) {
                byte rhsValue_ = (byte) rhsValue;
                if (isLogicalKind(enclosing, frameSlot)) {
                    this.stateBits = state = state | 0b1 /* add-active doLogical(byte, MaterializedFrame, FrameSlot) */;
                    doLogical(rhsValue_, enclosing, frameSlot);
                    return;
                }
            }
            if (rhsValue instanceof Integer) {
                int rhsValue_ = (int) rhsValue;
                if (isIntegerKind(enclosing, frameSlot)) {
                    this.stateBits = state = state | 0b10 /* add-active doInteger(int, MaterializedFrame, FrameSlot) */;
                    doInteger(rhsValue_, enclosing, frameSlot);
                    return;
                }
            }
            if (rhsValue instanceof Double) {
                double rhsValue_ = (double) rhsValue;
                if (isDoubleKind(enclosing, frameSlot)) {
                    this.stateBits = state = state | 0b100 /* add-active doDouble(double, MaterializedFrame, FrameSlot) */;
                    doDouble(rhsValue_, enclosing, frameSlot);
                    return;
                }
            }
            this.stateBits = state = state | 0b1000 /* add-active doObject(VirtualFrame, Object, MaterializedFrame, FrameSlot) */;
            doObject(frameValue, rhsValue, enclosing, frameSlot);
        }

        /**
         * MONOMORPHIC means exactly one bit is set, for example 0b1000. State 0b1001 gives 0b1001
         * & 0b1000 = 0b1000, which is nonzero, so the node reports POLYMORPHIC.
         */
        public NodeCost getCost() {
            int state = this.stateBits;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 1)) == 0) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Only way to build the node, since the constructor is private.
         */
        public static WriteSuperFrameVariableNode.ResolvedWriteSuperFrameVariableNode create(String symbol, Mode mode, RNode rhs, AccessEnclosingFrameNode enclosingFrame, FrameSlotNode frameSlotNode) {
            return new ResolvedWriteSuperFrameVariableNodeGen(symbol, mode, rhs, enclosingFrame, frameSlotNode);
        }
    }
}
