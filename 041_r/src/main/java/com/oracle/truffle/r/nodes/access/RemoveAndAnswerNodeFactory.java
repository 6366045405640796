/*
 * Builds a node bound to one frame slot that answers with one of four handlers (object, int,
 * double, byte), each chosen by its own predicate on the frame. A bitmask records which handlers
 * have been used so far. The execute methods try only those handlers. When no active handler
 * matches, they leave compiled code and call executeAndSpecialize, which sets the bit for the
 * first handler whose predicate holds and runs it. The typed execute methods share the same mask,
 * and getCost reports how many bits are set.
 */
package com.oracle.truffle.r.nodes.access;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.FrameSlot;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.r.runtime.data.RTypesGen;

@GeneratedBy(RemoveAndAnswerNode.class)
public final class RemoveAndAnswerNodeFactory {

    @GeneratedBy(RemoveAndAnswerNode.RemoveAndAnswerResolvedNode.class)
    protected static final class RemoveAndAnswerResolvedNodeGen extends RemoveAndAnswerNode.RemoveAndAnswerResolvedNode {

        /**
         * Bit 0 is doObject, bit 1 doInt, bit 2 doDouble and bit 3 doByte. Bits are only ever
         * added, never cleared. Because the field is compilation-final, compiled code treats it as
         * a constant, so it must be invalidated before any change.
         */
        @CompilerDirectives.CompilationFinal private int specializationState;

        private RemoveAndAnswerResolvedNodeGen(FrameSlot slot) {
            super(slot);
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            int state = specializationState;
            // Guards are tested in the fixed order object, int, double, byte. Each handler needs
            // both its bit and a true predicate for the current frame.
            if ((state & 0b1) != 0 /* is-active doObject(VirtualFrame) */ && isObject(frameValue)) {
                return doObject(frameValue);
            }
            if ((state & 0b10) != 0 /* is-active doInt(VirtualFrame) */ && isInt(frameValue)) {
                return doInt(frameValue);
            }
            if ((state & 0b100) != 0 /* is-active doDouble(VirtualFrame) */ && isDouble(frameValue)) {
                return doDouble(frameValue);
            }
            if ((state & 0b1000) != 0 /* is-active doByte(VirtualFrame) */ && isByte(frameValue)) {
                return doByte(frameValue);
            }
            // The mask is about to grow, so compiled code that assumed the old value is discarded
            // first.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue);
        }

        @Override
        public byte executeByte(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = specializationState;
            // Once the object handler is active, any handler could answer, so the call goes
            // through the generic execute and the result is checked as a byte.
            if ((state & 0b1) != 0) {
                return RTypesGen.expectByte(execute(frameValue));
            }
            if ((state & 0b1000) != 0 && isByte(frameValue)) {
                return doByte(frameValue);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return RTypesGen.expectByte(executeAndSpecialize(frameValue));
        }

        @Override
        public double executeDouble(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = specializationState;
            if ((state & 0b1) != 0) {
                return RTypesGen.expectDouble(execute(frameValue));
            }
            if ((state & 0b100) != 0 && isDouble(frameValue)) {
                return doDouble(frameValue);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return RTypesGen.expectDouble(executeAndSpecialize(frameValue));
        }

        @Override
        public int executeInteger(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = specializationState;
            if ((state & 0b1) != 0) {
                return RTypesGen.expectInteger(execute(frameValue));
            }
            if ((state & 0b10) != 0 && isInt(frameValue)) {
                return doInt(frameValue);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return RTypesGen.expectInteger(executeAndSpecialize(frameValue));
        }

        private Object executeAndSpecialize(VirtualFrame frameValue) {
            int state = specializationState;
            // The first predicate that holds wins. For example, a frame for which both isObject
            // and isInt hold activates only bit 0.
            if (isObject(frameValue)) {
                this.specializationState = state = state | 0b1 /* add-active doObject(VirtualFrame) */;
                return doObject(frameValue);
            } else if (isInt(frameValue)) {
                this.specializationState = state = state | 0b10 /* add-active doInt(VirtualFrame) */;
                return doInt(frameValue);
            } else if (isDouble(frameValue)) {
                this.specializationState = state = state | 0b100 /* add-active doDouble(VirtualFrame) */;
                return doDouble(frameValue);
            } else if (isByte(frameValue)) {
                this.specializationState = state = state | 0b1000 /* add-active doByte(VirtualFrame) */;
                return doByte(frameValue);
            } else {
                // No predicate holds, so no handler applies; the node has no children to report.
                throw new UnsupportedSpecializationException(this, new Node[] {});
            }
        }

        @Override
        public NodeCost getCost() {
            int state = specializationState;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // state & (state - 1) clears the lowest set bit, so zero means exactly one handler
                // is active. For example, 0b0100 & 0b0011 is 0, which is monomorphic; 0b0101 &
                // 0b0100 is 0b0100, which is polymorphic.
                if ((state & (state - 1)) == 0 /* is-single-active  */) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        public static RemoveAndAnswerNode.RemoveAndAnswerResolvedNode create(FrameSlot slot) {
            return new RemoveAndAnswerResolvedNodeGen(slot);
        }

    }

}
