/*
 * Loads a fixed-length vector of i1, i8, i16, i32, i64, pointer, float or double elements from an
 * address value, choosing a load routine by the runtime kind of that address. Each node class
 * keeps a bitmask of the routines it has already used. The fast paths (executeWithTarget with an
 * address already computed, or executeGeneric, which first evaluates the address child) try only
 * routines whose bit is set, and otherwise fall back to executeAndSpecialize, which sets the bit
 * for the matching routine and runs it. Native pointers are split by isAutoDerefHandle into a
 * plain native load and a handle load, managed pointers go to a foreign load, and any other value
 * raises UnsupportedSpecializationException. The i64 and pointer classes also catch
 * LLVMRewriteException, record the failed routine in an exclusion mask under the node lock, and
 * respecialize to a fallback whose child nodes are created on demand.
 */
package com.oracle.truffle.llvm.nodes.memory.load;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.llvm.runtime.LLVMRewriteException;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMToPointerNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.vector.LLVMDoubleVector;
import com.oracle.truffle.llvm.runtime.vector.LLVMFloatVector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI16Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI1Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI32Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI8Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMPointerVector;

import java.util.concurrent.locks.Lock;

/**
 * Groups one concrete node class per element type and holds no state of its own; callers build
 * nodes through the static create method of each nested class, which store the address child and
 * the element count.
 */
@GeneratedBy(LLVMLoadVectorNode.class)
public final class LLVMLoadVectorNodeFactory {

    /**
     * Loads an i1 vector using three routines. The i8, i16, i32, float and double classes below
     * repeat this layout with only the element type changed. Specialization here takes no lock and
     * never removes a routine once it is added, so the mask only grows, from 0 up to at most
     * 0b111.
     */
    @GeneratedBy(LLVMLoadVectorNode.LLVMLoadI1VectorNode.class)
    public static final class LLVMLoadI1VectorNodeGen extends LLVMLoadVectorNode.LLVMLoadI1VectorNode {

        /**
         * Bit 0 marks the plain native load as used, bit 1 the handle load, and bit 2 the managed
         * load. Compiled code treats this field as a constant, which is why each fast path calls
         * transferToInterpreterAndInvalidate before the slow path widens it.
         */
        @CompilerDirectives.CompilationFinal private int specializationState;
        /**
         * Element count fixed at construction and read back only through getVectorLength.
         */
        private final int vectorLength;
        /**
         * Evaluated by executeGeneric to produce the address; executeWithTarget skips it because
         * its caller passes the address in.
         */
        @Node.Child private LLVMExpressionNode addressNode_;

        private LLVMLoadI1VectorNodeGen(LLVMExpressionNode address, int vectorLength) {
            this.vectorLength = vectorLength;
            this.addressNode_ = address;
        }

        @Override
        public Object executeWithTarget(Object addressValue_) {
            // Reads the mask once into a local, so every check below tests the same snapshot.
            int state_0 = specializationState;
            // Skips the native type test entirely when neither native routine is active, so a node
            // that has only seen managed pointers goes straight to the bit 2 check.
            if ((state_0 & 0b11) != 0 /* is-active doI1VectorNative(LLVMNativePointer), doI1VectorDerefHandle(LLVMNativePointer) */) {
                // The type test is repeated on every call because the active bits say only which
                // routines were used before, not what kind this value is.
                if (LLVMTypes.isNativePointer(addressValue_)) {
                    LLVMNativePointer addressValue_fold0 = LLVMTypes.asNativePointer(addressValue_);
                    // The handle guard is evaluated on each call because a routine is valid only
                    // while its guard holds; a handle address at a node with only bit 0 set fails
                    // here and also fails the next check, so it reaches respecialization.
                    if ((state_0 & 0b1) != 0 /* is-active doI1VectorNative(LLVMNativePointer) */ && (!(isAutoDerefHandle(addressValue_fold0)))) {
                        return doI1VectorNative(addressValue_fold0);
                    }
                    // The guards of the two native routines are opposites, so at most one of these
                    // two branches can match a given pointer.
                    if ((state_0 & 0b10) != 0 /* is-active doI1VectorDerefHandle(LLVMNativePointer) */ && (isAutoDerefHandle(addressValue_fold0))) {
                        return doI1VectorDerefHandle(addressValue_fold0);
                    }
                }
            }
            // A managed pointer has no further guard, so the bit and the type test alone select
            // the foreign routine.
            if ((state_0 & 0b100) != 0 /* is-active doForeign(LLVMManagedPointer) */ && LLVMTypes.isManagedPointer(addressValue_)) {
                LLVMManagedPointer addressValue_fold1 = LLVMTypes.asManagedPointer(addressValue_);
                return doForeign(addressValue_fold1);
            }
            // Reached when no active routine accepts the value, for example on the first call with
            // mask 0, or for a managed pointer at a node that has only seen native ones (mask
            // 0b001); compiled code is discarded so the widened mask takes effect.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(addressValue_);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = specializationState;
            // The address child runs on every call, before any routine is chosen; the dispatch
            // that follows mirrors executeWithTarget.
            Object addressValue_ = this.addressNode_.executeGeneric(frameValue);
            if ((state_0 & 0b11) != 0 /* is-active doI1VectorNative(LLVMNativePointer), doI1VectorDerefHandle(LLVMNativePointer) */) {
                if (LLVMTypes.isNativePointer(addressValue_)) {
                    LLVMNativePointer addressValue_fold0 = LLVMTypes.asNativePointer(addressValue_);
                    if ((state_0 & 0b1) != 0 /* is-active doI1VectorNative(LLVMNativePointer) */ && (!(isAutoDerefHandle(addressValue_fold0)))) {
                        return doI1VectorNative(addressValue_fold0);
                    }
                    if ((state_0 & 0b10) != 0 /* is-active doI1VectorDerefHandle(LLVMNativePointer) */ && (isAutoDerefHandle(addressValue_fold0))) {
                        return doI1VectorDerefHandle(addressValue_fold0);
                    }
                }
            }
            // A value that is a native pointer but matched no active native routine still reaches
            // this test; it fails the managed type check and falls through to the slow path.
            if ((state_0 & 0b100) != 0 /* is-active doForeign(LLVMManagedPointer) */ && LLVMTypes.isManagedPointer(addressValue_)) {
                LLVMManagedPointer addressValue_fold1 = LLVMTypes.asManagedPointer(addressValue_);
                return doForeign(addressValue_fold1);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(addressValue_);
        }

        /**
         * Matches the address against the routines in a fixed order (native, handle, managed),
         * sets that routine's bit and runs it. The two native branches cover both outcomes of
         * isAutoDerefHandle, so the exception at the end is thrown only for values that are
         * neither native nor managed pointers.
         */
        private LLVMI1Vector executeAndSpecialize(Object addressValue) {
            int state_0 = specializationState;
            if (LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer addressValue_fold0 = LLVMTypes.asNativePointer(addressValue);
                if ((!(isAutoDerefHandle(addressValue_fold0)))) {
                    // The widened mask is written to the field before the load runs, so later
                    // calls take the fast path even if this load throws.
                    this.specializationState = state_0 = state_0 | 0b1;
                    return doI1VectorNative(addressValue_fold0);
                }
                if ((isAutoDerefHandle(addressValue_fold0))) {
                    this.specializationState = state_0 = state_0 | 0b10;
                    return doI1VectorDerefHandle(addressValue_fold0);
                }
            }
            // Tested only after the native branches, but a value is never both a native and a
            // managed pointer by these type checks, so the order affects cost, not the outcome.
            if (LLVMTypes.isManagedPointer(addressValue)) {
                LLVMManagedPointer addressValue_fold1 = LLVMTypes.asManagedPointer(addressValue);
                this.specializationState = state_0 = state_0 | 0b100;
                return doForeign(addressValue_fold1);
            }
            // Reports this node, its address child and the offending value, so the error
            // identifies the operand with the unsupported type.
            throw new UnsupportedSpecializationException(this, new Node[]{this.addressNode_}, new Object[]{addressValue});
        }

        /**
         * The constructor is private, so this is the only way to build the node.
         */
        public static LLVMLoadVectorNode.LLVMLoadI1VectorNode create(LLVMExpressionNode address, int vectorLength) {
            return new LLVMLoadI1VectorNodeGen(address, vectorLength);
        }

        /**
         * Maps the mask to a cost: 0 is uninitialized, a single set bit is monomorphic, and
         * several bits are polymorphic. The test state & (state - 1) clears the lowest set bit:
         * 0b100 gives 0b100 & 0b011 = 0 (monomorphic), while 0b101 gives 0b100 (polymorphic).
         */
        public NodeCost getCost() {
            int state = specializationState;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 1)) == 0 /* is-single-active */) {
                if ((state & 0b1) != 0 /* is-active doI1VectorNative(LLVMNativePointer) */) {
                    return NodeCost.MONOMORPHIC;
                } else if ((state & 0b10) != 0 /* is-active doI1VectorDerefHandle(LLVMNativePointer) */) {
                    return NodeCost.MONOMORPHIC;
                } else if ((state & 0b100) != 0 /* is-active doForeign(LLVMManagedPointer) */) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        @Override
        public int getVectorLength() {
            return vectorLength;
        }

    }

    /**
     * Loads an i8 vector with the same bit layout as the i1 class: bit 0 plain native, bit 1
     * handle, bit 2 managed.
     */
    @GeneratedBy(LLVMLoadVectorNode.LLVMLoadI8VectorNode.class)
    public static final class LLVMLoadI8VectorNodeGen extends LLVMLoadVectorNode.LLVMLoadI8VectorNode {

        /**
         * Only ever ORed with new bits in executeAndSpecialize; no path in this class clears a
         * bit.
         */
        @CompilerDirectives.CompilationFinal private int specializationState;
        private final int vectorLength;
        @Node.Child private LLVMExpressionNode addressNode_;

        private LLVMLoadI8VectorNodeGen(LLVMExpressionNode address, int vectorLength) {
            this.vectorLength = vectorLength;
            this.addressNode_ = address;
        }

        @Override
        public Object executeWithTarget(Object addressValue_) {
            // Trace for a node that has loaded only plain native addresses (mask 0b001) and now
            // receives a managed one: the native block is entered, but the managed value fails the
            // native type test, bit 2 is clear, and control reaches the slow path, which leaves
            // the mask at 0b101.
            int state_0 = specializationState;
            if ((state_0 & 0b11) != 0 /* is-active doI8VectorNative(LLVMNativePointer), doI8VectorDerefHandle(LLVMNativePointer) */) {
                if (LLVMTypes.isNativePointer(addressValue_)) {
                    LLVMNativePointer addressValue_fold0 = LLVMTypes.asNativePointer(addressValue_);
                    // A plain native pointer reaches doI8VectorNative only while bit 0 is set and
                    // isAutoDerefHandle is false.
                    if ((state_0 & 0b1) != 0 /* is-active doI8VectorNative(LLVMNativePointer) */ && (!(isAutoDerefHandle(addressValue_fold0)))) {
                        return doI8VectorNative(addressValue_fold0);
                    }
                    if ((state_0 & 0b10) != 0 /* is-active doI8VectorDerefHandle(LLVMNativePointer) */ && (isAutoDerefHandle(addressValue_fold0))) {
                        return doI8VectorDerefHandle(addressValue_fold0);
                    }
                }
            }
            if ((state_0 & 0b100) != 0 /* is-active doForeign(LLVMManagedPointer) */ && LLVMTypes.isManagedPointer(addressValue_)) {
                LLVMManagedPointer addressValue_fold1 = LLVMTypes.asManagedPointer(addressValue_);
                return doForeign(addressValue_fold1);
            }
            // After this point compiled code for the old mask is no longer used, and the next
            // compilation sees the bits set by executeAndSpecialize.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(addressValue_);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = specializationState;
            // Unlike executeWithTarget, this path obtains the address itself from the child node.
            Object addressValue_ = this.addressNode_.executeGeneric(frameValue);
            if ((state_0 & 0b11) != 0 /* is-active doI8VectorNative(LLVMNativePointer), doI8VectorDerefHandle(LLVMNativePointer) */) {
                if (LLVMTypes.isNativePointer(addressValue_)) {
                    LLVMNativePointer addressValue_fold0 = LLVMTypes.asNativePointer(addressValue_);
                    if ((state_0 & 0b1) != 0 /* is-active doI8VectorNative(LLVMNativePointer) */ && (!(isAutoDerefHandle(addressValue_fold0)))) {
                        return doI8VectorNative(addressValue_fold0);
                    }
                    if ((state_0 & 0b10) != 0 /* is-active doI8VectorDerefHandle(LLVMNativePointer) */ && (isAutoDerefHandle(addressValue_fold0))) {
                        return doI8VectorDerefHandle(addressValue_fold0);
                    }
                }
            }
            if ((state_0 & 0b100) != 0 /* is-active doForeign(LLVMManagedPointer) */ && LLVMTypes.isManagedPointer(addressValue_)) {
                LLVMManagedPointer addressValue_fold1 = LLVMTypes.asManagedPointer(addressValue_);
                return doForeign(addressValue_fold1);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(addressValue_);
        }

        /**
         * This slow path takes no lock and has no exclusion mask, since none of its routines is
         * wrapped in a rewrite catch; each branch sets exactly one bit and returns the load
         * result.
         */
        private LLVMI8Vector executeAndSpecialize(Object addressValue) {
            int state_0 = specializationState;
            if (LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer addressValue_fold0 = LLVMTypes.asNativePointer(addressValue);
                if ((!(isAutoDerefHandle(addressValue_fold0)))) {
                    // For example, a fresh node (mask 0) that receives a plain native pointer
                    // leaves here with mask 0b001, and getCost then reports monomorphic.
                    this.specializationState = state_0 = state_0 | 0b1;
                    return doI8VectorNative(addressValue_fold0);
                }
                if ((isAutoDerefHandle(addressValue_fold0))) {
                    this.specializationState = state_0 = state_0 | 0b10;
                    return doI8VectorDerefHandle(addressValue_fold0);
                }
            }
            if (LLVMTypes.isManagedPointer(addressValue)) {
                LLVMManagedPointer addressValue_fold1 = LLVMTypes.asManagedPointer(addressValue);
                this.specializationState = state_0 = state_0 | 0b100;
                return doForeign(addressValue_fold1);
            }
            // Reached only for a value that passed neither pointer type test; the mask is left
            // unchanged.
            throw new UnsupportedSpecializationException(this, new Node[]{this.addressNode_}, new Object[]{addressValue});
        }

        public static LLVMLoadVectorNode.LLVMLoadI8VectorNode create(LLVMExpressionNode address, int vectorLength) {
            return new LLVMLoadI8VectorNodeGen(address, vectorLength);
        }

        /**
         * With three routines, the only monomorphic masks are 0b001, 0b010 and 0b100; any two or
         * three bits together give polymorphic.
         */
        public NodeCost getCost() {
            int state = specializationState;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 1)) == 0 /* is-single-active */) {
                if ((state & 0b1) != 0 /* is-active doI8VectorNative(LLVMNativePointer) */) {
                    return NodeCost.MONOMORPHIC;
                } else if ((state & 0b10) != 0 /* is-active doI8VectorDerefHandle(LLVMNativePointer) */) {
                    return NodeCost.MONOMORPHIC;
                } else if ((state & 0b100) != 0 /* is-active doForeign(LLVMManagedPointer) */) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        @Override
        public int getVectorLength() {
            return vectorLength;
        }

    }

    /**
     * Loads an i16 vector with the three-routine bit layout of the i1 class.
     */
    @GeneratedBy(LLVMLoadVectorNode.LLVMLoadI16VectorNode.class)
    public static final class LLVMLoadI16VectorNodeGen extends LLVMLoadVectorNode.LLVMLoadI16VectorNode {

        @CompilerDirectives.CompilationFinal private int specializationState;
        /**
         * Stored unchanged from create; the class never checks it for zero or negative values.
         */
        private final int vectorLength;
        @Node.Child private LLVMExpressionNode addressNode_;

        private LLVMLoadI16VectorNodeGen(LLVMExpressionNode address, int vectorLength) {
            this.vectorLength = vectorLength;
            this.addressNode_ = address;
        }

        @Override
        public Object executeWithTarget(Object addressValue_) {
            // Snapshot of the mask that this call tests; the slow path rereads the field.
            int state_0 = specializationState;
            // 0b11 covers both native routines at once, so one test decides whether the native
            // type check is needed.
            if ((state_0 & 0b11) != 0 /* is-active doI16VectorNative(LLVMNativePointer), doI16VectorDerefHandle(LLVMNativePointer) */) {
                if (LLVMTypes.isNativePointer(addressValue_)) {
                    LLVMNativePointer addressValue_fold0 = LLVMTypes.asNativePointer(addressValue_);
                    if ((state_0 & 0b1) != 0 /* is-active doI16VectorNative(LLVMNativePointer) */ && (!(isAutoDerefHandle(addressValue_fold0)))) {
                        return doI16VectorNative(addressValue_fold0);
                    }
                    if ((state_0 & 0b10) != 0 /* is-active doI16VectorDerefHandle(LLVMNativePointer) */ && (isAutoDerefHandle(addressValue_fold0))) {
                        return doI16VectorDerefHandle(addressValue_fold0);
                    }
                }
            }
            // 0b100 selects only the foreign routine; the native bits play no part here.
            if ((state_0 & 0b100) != 0 /* is-active doForeign(LLVMManagedPointer) */ && LLVMTypes.isManagedPointer(addressValue_)) {
                LLVMManagedPointer addressValue_fold1 = LLVMTypes.asManagedPointer(addressValue_);
                return doForeign(addressValue_fold1);
            }
            // Every value that no active routine accepts ends up here, including the very first
            // value seen by the node.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(addressValue_);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = specializationState;
            // The address is computed once and the same object is passed on to
            // executeAndSpecialize if no fast routine matches.
            Object addressValue_ = this.addressNode_.executeGeneric(frameValue);
            if ((state_0 & 0b11) != 0 /* is-active doI16VectorNative(LLVMNativePointer), doI16VectorDerefHandle(LLVMNativePointer) */) {
                if (LLVMTypes.isNativePointer(addressValue_)) {
                    LLVMNativePointer addressValue_fold0 = LLVMTypes.asNativePointer(addressValue_);
                    if ((state_0 & 0b1) != 0 /* is-active doI16VectorNative(LLVMNativePointer) */ && (!(isAutoDerefHandle(addressValue_fold0)))) {
                        return doI16VectorNative(addressValue_fold0);
                    }
                    if ((state_0 & 0b10) != 0 /* is-active doI16VectorDerefHandle(LLVMNativePointer) */ && (isAutoDerefHandle(addressValue_fold0))) {
                        return doI16VectorDerefHandle(addressValue_fold0);
                    }
                }
            }
            if ((state_0 & 0b100) != 0 /* is-active doForeign(LLVMManagedPointer) */ && LLVMTypes.isManagedPointer(addressValue_)) {
                LLVMManagedPointer addressValue_fold1 = LLVMTypes.asManagedPointer(addressValue_);
                return doForeign(addressValue_fold1);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(addressValue_);
        }

        /**
         * Tries the routines in native, handle, managed order. For a handle pointer on a node with
         * mask 0b001, the first guard fails, the second matches, and the mask becomes 0b011.
         */
        private LLVMI16Vector executeAndSpecialize(Object addressValue) {
            int state_0 = specializationState;
            if (LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer addressValue_fold0 = LLVMTypes.asNativePointer(addressValue);
                if ((!(isAutoDerefHandle(addressValue_fold0)))) {
                    this.specializationState = state_0 = state_0 | 0b1;
                    return doI16VectorNative(addressValue_fold0);
                }
                if ((isAutoDerefHandle(addressValue_fold0))) {
                    this.specializationState = state_0 = state_0 | 0b10;
                    return doI16VectorDerefHandle(addressValue_fold0);
                }
            }
            if (LLVMTypes.isManagedPointer(addressValue)) {
                LLVMManagedPointer addressValue_fold1 = LLVMTypes.asManagedPointer(addressValue);
                // Marks the foreign routine as used before loading; later managed addresses take
                // the fast branch guarded by bit 2.
                this.specializationState = state_0 = state_0 | 0b100;
                return doForeign(addressValue_fold1);
            }
            throw new UnsupportedSpecializationException(this, new Node[]{this.addressNode_}, new Object[]{addressValue});
        }

        public static LLVMLoadVectorNode.LLVMLoadI16VectorNode create(LLVMExpressionNode address, int vectorLength) {
            return new LLVMLoadI16VectorNodeGen(address, vectorLength);
        }

        /**
         * A node that has seen both plain native and handle addresses has mask 0b011, which is not
         * a single bit, so it reports polymorphic.
         */
        public NodeCost getCost() {
            int state = specializationState;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 1)) == 0 /* is-single-active */) {
                if ((state & 0b1) != 0 /* is-active doI16VectorNative(LLVMNativePointer) */) {
                    return NodeCost.MONOMORPHIC;
                } else if ((state & 0b10) != 0 /* is-active doI16VectorDerefHandle(LLVMNativePointer) */) {
                    return NodeCost.MONOMORPHIC;
                } else if ((state & 0b100) != 0 /* is-active doForeign(LLVMManagedPointer) */) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        @Override
        public int getVectorLength() {
            return vectorLength;
        }

    }

    /**
     * Loads an i32 vector with the three-routine bit layout of the i1 class.
     */
    @GeneratedBy(LLVMLoadVectorNode.LLVMLoadI32VectorNode.class)
    public static final class LLVMLoadI32VectorNodeGen extends LLVMLoadVectorNode.LLVMLoadI32VectorNode {

        @CompilerDirectives.CompilationFinal private int specializationState;
        private final int vectorLength;
        @Node.Child private LLVMExpressionNode addressNode_;

        private LLVMLoadI32VectorNodeGen(LLVMExpressionNode address, int vectorLength) {
            this.vectorLength = vectorLength;
            this.addressNode_ = address;
        }

        @Override
        public Object executeWithTarget(Object addressValue_) {
            // Reading the mask once per call keeps the compiled fast path down to constant bit
            // tests once the mask is stable.
            int state_0 = specializationState;
            if ((state_0 & 0b11) != 0 /* is-active doI32VectorNative(LLVMNativePointer), doI32VectorDerefHandle(LLVMNativePointer) */) {
                if (LLVMTypes.isNativePointer(addressValue_)) {
                    LLVMNativePointer addressValue_fold0 = LLVMTypes.asNativePointer(addressValue_);
                    if ((state_0 & 0b1) != 0 /* is-active doI32VectorNative(LLVMNativePointer) */ && (!(isAutoDerefHandle(addressValue_fold0)))) {
                        return doI32VectorNative(addressValue_fold0);
                    }
                    if ((state_0 & 0b10) != 0 /* is-active doI32VectorDerefHandle(LLVMNativePointer) */ && (isAutoDerefHandle(addressValue_fold0))) {
                        return doI32VectorDerefHandle(addressValue_fold0);
                    }
                }
            }
            // A node with mask 0b100 skips the native block and serves each managed address here
            // without touching the slow path.
            if ((state_0 & 0b100) != 0 /* is-active doForeign(LLVMManagedPointer) */ && LLVMTypes.isManagedPointer(addressValue_)) {
                LLVMManagedPointer addressValue_fold1 = LLVMTypes.asManagedPointer(addressValue_);
                return doForeign(addressValue_fold1);
            }
            // For example, a node with mask 0b100 that receives a plain native pointer lands here
            // and leaves with mask 0b101.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(addressValue_);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = specializationState;
            // Evaluated before the dispatch below, so a failure in the address child surfaces
            // before any routine is selected.
            Object addressValue_ = this.addressNode_.executeGeneric(frameValue);
            if ((state_0 & 0b11) != 0 /* is-active doI32VectorNative(LLVMNativePointer), doI32VectorDerefHandle(LLVMNativePointer) */) {
                if (LLVMTypes.isNativePointer(addressValue_)) {
                    LLVMNativePointer addressValue_fold0 = LLVMTypes.asNativePointer(addressValue_);
                    if ((state_0 & 0b1) != 0 /* is-active doI32VectorNative(LLVMNativePointer) */ && (!(isAutoDerefHandle(addressValue_fold0)))) {
                        return doI32VectorNative(addressValue_fold0);
                    }
                    if ((state_0 & 0b10) != 0 /* is-active doI32VectorDerefHandle(LLVMNativePointer) */ && (isAutoDerefHandle(addressValue_fold0))) {
                        return doI32VectorDerefHandle(addressValue_fold0);
                    }
                }
            }
            if ((state_0 & 0b100) != 0 /* is-active doForeign(LLVMManagedPointer) */ && LLVMTypes.isManagedPointer(addressValue_)) {
                LLVMManagedPointer addressValue_fold1 = LLVMTypes.asManagedPointer(addressValue_);
                return doForeign(addressValue_fold1);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(addressValue_);
        }

        /**
         * Never called with an unknown mask bit pattern in mind: it ignores the current bits
         * except to OR in the new one, so calling it for an already active routine leaves the mask
         * as it was.
         */
        private LLVMI32Vector executeAndSpecialize(Object addressValue) {
            int state_0 = specializationState;
            if (LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer addressValue_fold0 = LLVMTypes.asNativePointer(addressValue);
                if ((!(isAutoDerefHandle(addressValue_fold0)))) {
                    this.specializationState = state_0 = state_0 | 0b1;
                    return doI32VectorNative(addressValue_fold0);
                }
                if ((isAutoDerefHandle(addressValue_fold0))) {
                    this.specializationState = state_0 = state_0 | 0b10;
                    return doI32VectorDerefHandle(addressValue_fold0);
                }
            }
            // The managed branch needs no handle check, so any managed pointer sets bit 2 here.
            if (LLVMTypes.isManagedPointer(addressValue)) {
                LLVMManagedPointer addressValue_fold1 = LLVMTypes.asManagedPointer(addressValue);
                this.specializationState = state_0 = state_0 | 0b100;
                return doForeign(addressValue_fold1);
            }
            throw new UnsupportedSpecializationException(this, new Node[]{this.addressNode_}, new Object[]{addressValue});
        }

        public static LLVMLoadVectorNode.LLVMLoadI32VectorNode create(LLVMExpressionNode address, int vectorLength) {
            return new LLVMLoadI32VectorNodeGen(address, vectorLength);
        }

        /**
         * Reports cost from the same bit layout: masks 0b001, 0b010 and 0b100 are monomorphic, any
         * other nonzero mask is polymorphic.
         */
        public NodeCost getCost() {
            int state = specializationState;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 1)) == 0 /* is-single-active */) {
                if ((state & 0b1) != 0 /* is-active doI32VectorNative(LLVMNativePointer) */) {
                    return NodeCost.MONOMORPHIC;
                } else if ((state & 0b10) != 0 /* is-active doI32VectorDerefHandle(LLVMNativePointer) */) {
                    return NodeCost.MONOMORPHIC;
                } else if ((state & 0b100) != 0 /* is-active doForeign(LLVMManagedPointer) */) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        @Override
        public int getVectorLength() {
            return vectorLength;
        }

    }

    /**
     * Loads an i64 vector with five routines: plain native (bit 0), handle read as i64 (bit 1),
     * handle read as a pointer vector (bit 2), managed read as i64 (bit 3) and managed read as a
     * pointer vector (bit 4). The i64 readers of handles and managed memory may throw
     * LLVMRewriteException, after which the node switches that address kind to the pointer-vector
     * fallback for good.
     */
    @GeneratedBy(LLVMLoadVectorNode.LLVMLoadI64VectorNode.class)
    public static final class LLVMLoadI64VectorNodeGen extends LLVMLoadVectorNode.LLVMLoadI64VectorNode {

        @CompilerDirectives.CompilationFinal private int specializationState;
        /**
         * Bit 0 marks the i64 handle routine as failed and bit 1 the i64 managed routine; bits are
         * only ever ORed in, so once a routine fails, executeAndSpecialize never chooses it again.
         */
        @CompilerDirectives.CompilationFinal private int excludeState;
        private final int vectorLength;
        @Node.Child private LLVMExpressionNode addressNode_;
        /**
         * Pointer-vector loader used for handle addresses once the i64 handle routine is excluded;
         * it is created and adopted under the lock in executeAndSpecialize and assigned before bit
         * 2 is set.
         */
        @Node.Child private LLVMLoadVectorNode.LLVMLoadPointerVectorNode pointerVectorDerefHandleLoad_;
        /**
         * Counterpart loader for managed addresses, assigned before bit 4 is set.
         */
        @Node.Child private LLVMLoadVectorNode.LLVMLoadPointerVectorNode pointerVectorLoad_;

        private LLVMLoadI64VectorNodeGen(LLVMExpressionNode address, int vectorLength) {
            this.vectorLength = vectorLength;
            this.addressNode_ = address;
        }

        @Override
        public Object executeWithTarget(Object addressValue_) {
            int state_0 = specializationState;
            // Enters the native block when any of the three native routines is active; bit 2 is
            // set only after the i64 handle routine has been excluded, and exclusion also clears
            // bit 1.
            if ((state_0 & 0b111) != 0 /* is-active doI64VectorNative(LLVMNativePointer), doI64VectorDerefHandle(LLVMNativePointer), doPointerVectorDerefHandle(LLVMNativePointer) */) {
                if (LLVMTypes.isNativePointer(addressValue_)) {
                    LLVMNativePointer addressValue_fold0 = LLVMTypes.asNativePointer(addressValue_);
                    if ((state_0 & 0b1) != 0 /* is-active doI64VectorNative(LLVMNativePointer) */ && (!(isAutoDerefHandle(addressValue_fold0)))) {
                        return doI64VectorNative(addressValue_fold0);
                    }
                    if ((state_0 & 0b10) != 0 /* is-active doI64VectorDerefHandle(LLVMNativePointer) */ && (isAutoDerefHandle(addressValue_fold0))) {
                        // The i64 read of a handle can fail with LLVMRewriteException; the catch
                        // turns that failure into a permanent switch to the fallback instead of an
                        // error.
                        try {
                            return doI64VectorDerefHandle(addressValue_fold0);
                        } catch (LLVMRewriteException ex) {
                            // The masks are changed under the node lock, the same lock
                            // executeAndSpecialize holds while it reads and writes them.
                            Lock lock_ = getLock();
                            lock_.lock();
                            try {
                                this.excludeState |= 0b1 /* add-excluded doI64VectorDerefHandle(LLVMNativePointer) */;
                                // 0xfffffffd has every bit set except bit 1, so this clears only
                                // the i64 handle routine; a mask of 0b00011 becomes 0b00001.
                                this.specializationState &= 0xfffffffd /* remove doI64VectorDerefHandle(LLVMNativePointer) */;
                            } finally {
                                lock_.unlock();
                            }
                            // The retry sees exclude bit 0 set and sends this handle to the
                            // pointer-vector routine, creating its loader; the failed load is
                            // repeated in full from the same address.
                            return executeAndSpecialize(addressValue_fold0);
                        }
                    }
                    // Uses the same handle guard as bit 1; the two branches are told apart only by
                    // which bit is active.
                    if ((state_0 & 0b100) != 0 /* is-active doPointerVectorDerefHandle(LLVMNativePointer) */ && (isAutoDerefHandle(addressValue_fold0))) {
                        // Read into a local before the call; the field was assigned before bit 2
                        // was set.
                        LLVMLoadVectorNode.LLVMLoadPointerVectorNode pointerVectorDerefHandleLoad__ = pointerVectorDerefHandleLoad_;
                        return doPointerVectorDerefHandle(addressValue_fold0, pointerVectorDerefHandleLoad__);
                    }
                }
            }
            // Managed addresses go to the i64 routine (bit 3) or, once that routine is excluded,
            // to the pointer-vector routine (bit 4); no handle check applies to them.
            if ((state_0 & 0b11000) != 0 /* is-active doI64Vector(LLVMManagedPointer), doPointerVector(LLVMManagedPointer) */ && LLVMTypes.isManagedPointer(addressValue_)) {
                LLVMManagedPointer addressValue_fold1 = LLVMTypes.asManagedPointer(addressValue_);
                if ((state_0 & 0b1000) != 0 /* is-active doI64Vector(LLVMManagedPointer) */) {
                    try {
                        return doI64Vector(addressValue_fold1);
                    } catch (LLVMRewriteException ex) {
                        Lock lock_ = getLock();
                        lock_.lock();
                        try {
                            // Exclude bit 1, not bit 3, stands for the managed i64 routine,
                            // because the exclusion mask numbers only the two routines that can
                            // fail.
                            this.excludeState |= 0b10 /* add-excluded doI64Vector(LLVMManagedPointer) */;
                            // 0xfffffff7 clears bit 3 alone; for example 0b01001 becomes 0b00001,
                            // leaving the plain native routine active.
                            this.specializationState &= 0xfffffff7 /* remove doI64Vector(LLVMManagedPointer) */;
                        } finally {
                            lock_.unlock();
                        }
                        // The retry finds exclude bit 1 set, builds the managed pointer-vector
                        // loader and loads again through it.
                        return executeAndSpecialize(addressValue_fold1);
                    }
                }
                if ((state_0 & 0b10000) != 0 /* is-active doPointerVector(LLVMManagedPointer) */) {
                    LLVMLoadVectorNode.LLVMLoadPointerVectorNode pointerVectorLoad__ = pointerVectorLoad_;
                    return doPointerVector(addressValue_fold1, pointerVectorLoad__);
                }
            }
            // Also reached by a handle address at a node whose only native bit is 0, or by any
            // value after all matching routines have been excluded but the fallback bit is not yet
            // set.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(addressValue_);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = specializationState;
            // Evaluates the address child, then follows the same dispatch and failure handling as
            // executeWithTarget.
            Object addressValue_ = this.addressNode_.executeGeneric(frameValue);
            if ((state_0 & 0b111) != 0 /* is-active doI64VectorNative(LLVMNativePointer), doI64VectorDerefHandle(LLVMNativePointer), doPointerVectorDerefHandle(LLVMNativePointer) */) {
                if (LLVMTypes.isNativePointer(addressValue_)) {
                    LLVMNativePointer addressValue_fold0 = LLVMTypes.asNativePointer(addressValue_);
                    if ((state_0 & 0b1) != 0 /* is-active doI64VectorNative(LLVMNativePointer) */ && (!(isAutoDerefHandle(addressValue_fold0)))) {
                        return doI64VectorNative(addressValue_fold0);
                    }
                    if ((state_0 & 0b10) != 0 /* is-active doI64VectorDerefHandle(LLVMNativePointer) */ && (isAutoDerefHandle(addressValue_fold0))) {
                        // Same failure path as in executeWithTarget: the first
                        // LLVMRewriteException from this routine excludes it for the life of the
                        // node.
                        try {
                            return doI64VectorDerefHandle(addressValue_fold0);
                        } catch (LLVMRewriteException ex) {
                            Lock lock_ = getLock();
                            lock_.lock();
                            try {
                                this.excludeState |= 0b1 /* add-excluded doI64VectorDerefHandle(LLVMNativePointer) */;
                                this.specializationState &= 0xfffffffd /* remove doI64VectorDerefHandle(LLVMNativePointer) */;
                            } finally {
                                lock_.unlock();
                            }
                            return executeAndSpecialize(addressValue_fold0);
                        }
                    }
                    if ((state_0 & 0b100) != 0 /* is-active doPointerVectorDerefHandle(LLVMNativePointer) */ && (isAutoDerefHandle(addressValue_fold0))) {
                        LLVMLoadVectorNode.LLVMLoadPointerVectorNode pointerVectorDerefHandleLoad__ = pointerVectorDerefHandleLoad_;
                        return doPointerVectorDerefHandle(addressValue_fold0, pointerVectorDerefHandleLoad__);
                    }
                }
            }
            // Reached for managed addresses even after a native routine ran in an earlier call,
            // since the native and managed blocks test independent bits.
            if ((state_0 & 0b11000) != 0 /* is-active doI64Vector(LLVMManagedPointer), doPointerVector(LLVMManagedPointer) */ && LLVMTypes.isManagedPointer(addressValue_)) {
                LLVMManagedPointer addressValue_fold1 = LLVMTypes.asManagedPointer(addressValue_);
                if ((state_0 & 0b1000) != 0 /* is-active doI64Vector(LLVMManagedPointer) */) {
                    try {
                        return doI64Vector(addressValue_fold1);
                    } catch (LLVMRewriteException ex) {
                        Lock lock_ = getLock();
                        lock_.lock();
                        try {
                            this.excludeState |= 0b10 /* add-excluded doI64Vector(LLVMManagedPointer) */;
                            this.specializationState &= 0xfffffff7 /* remove doI64Vector(LLVMManagedPointer) */;
                        } finally {
                            lock_.unlock();
                        }
                        return executeAndSpecialize(addressValue_fold1);
                    }
                }
                if ((state_0 & 0b10000) != 0 /* is-active doPointerVector(LLVMManagedPointer) */) {
                    LLVMLoadVectorNode.LLVMLoadPointerVectorNode pointerVectorLoad__ = pointerVectorLoad_;
                    return doPointerVector(addressValue_fold1, pointerVectorLoad__);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(addressValue_);
        }

        /**
         * Runs under the node lock, so one thread at a time updates the masks and creates child
         * nodes. The lock is released before each load runs, and hasLock_ records that, so the
         * finally block unlocks only if no branch has already done so, as when the exception at
         * the end is thrown.
         */
        private Object executeAndSpecialize(Object addressValue) {
            Lock lock_ = getLock();
            boolean hasLock_ = true;
            lock_.lock();
            try {
                int state_0 = specializationState;
                // Snapshot of the failures recorded so far; a routine whose exclude bit is set is
                // skipped below.
                int exclude_ = excludeState;
                if (LLVMTypes.isNativePointer(addressValue)) {
                    LLVMNativePointer addressValue_fold0 = LLVMTypes.asNativePointer(addressValue);
                    if ((!(isAutoDerefHandle(addressValue_fold0)))) {
                        this.specializationState = state_0 = state_0 | 0b1;
                        // Releases the lock before the load, and hasLock_ is cleared so the
                        // finally block does not unlock a second time.
                        lock_.unlock();
                        hasLock_ = false;
                        return doI64VectorNative(addressValue_fold0);
                    }
                    // Chosen only while the i64 handle routine has not failed before.
                    if ((exclude_ & 0b1) == 0 /* is-not-excluded doI64VectorDerefHandle(LLVMNativePointer) */ && (isAutoDerefHandle(addressValue_fold0))) {
                        // The bit is set before the load runs, so if the load throws, the catch
                        // below has a bit to clear.
                        this.specializationState = state_0 = state_0 | 0b10;
                        try {
                            lock_.unlock();
                            hasLock_ = false;
                            return doI64VectorDerefHandle(addressValue_fold0);
                        } catch (LLVMRewriteException ex) {
                            // Relocks only to record the failure; the inner finally releases it
                            // again before the retry, and the recursive call takes the lock
                            // afresh.
                            lock_.lock();
                            try {
                                this.excludeState |= 0b1 /* add-excluded doI64VectorDerefHandle(LLVMNativePointer) */;
                                this.specializationState &= 0xfffffffd /* remove doI64VectorDerefHandle(LLVMNativePointer) */;
                            } finally {
                                lock_.unlock();
                            }
                            // Trace for a handle address on a fresh node: bit 1 is set, the i64
                            // load throws, the exclusion mask becomes 0b01 and the mask 0b00000;
                            // the retry skips this branch, reaches the next one and ends with mask
                            // 0b00100.
                            return executeAndSpecialize(addressValue_fold0);
                        }
                    }
                    // Reached by handle addresses only after exclusion, since the branch above
                    // returns first otherwise.
                    if ((isAutoDerefHandle(addressValue_fold0))) {
                        // Creates the pointer-vector loader and adopts it as a child with insert,
                        // assigning the field before the bit that makes the fast path read it is
                        // set.
                        this.pointerVectorDerefHandleLoad_ = (LLVMLoadVectorNode.LLVMLoadPointerVectorNode) super.insert(createLoadPointerVector());
                        this.specializationState = state_0 = state_0 | 0b100;
                        LLVMLoadVectorNode.LLVMLoadPointerVectorNode pointerVectorDerefHandleLoad__ = this.pointerVectorDerefHandleLoad_;
                        lock_.unlock();
                        hasLock_ = false;
                        // A pointer that reaches this branch is a handle; the exclusion of the i64
                        // handle routine is never undone, so every later handle uses this loader.
                        return doPointerVectorDerefHandle(addressValue_fold0, pointerVectorDerefHandleLoad__);
                    }
                }
                if (LLVMTypes.isManagedPointer(addressValue)) {
                    LLVMManagedPointer addressValue_fold1 = LLVMTypes.asManagedPointer(addressValue);
                    // Managed addresses have no further guard, so after exclusion every managed
                    // address takes the else branch.
                    if ((exclude_ & 0b10) == 0 /* is-not-excluded doI64Vector(LLVMManagedPointer) */) {
                        this.specializationState = state_0 = state_0 | 0b1000;
                        try {
                            lock_.unlock();
                            hasLock_ = false;
                            // Same bit-before-load order as the handle branch, so a failure can
                            // clear bit 3 again.
                            return doI64Vector(addressValue_fold1);
                        } catch (LLVMRewriteException ex) {
                            lock_.lock();
                            try {
                                this.excludeState |= 0b10 /* add-excluded doI64Vector(LLVMManagedPointer) */;
                                this.specializationState &= 0xfffffff7 /* remove doI64Vector(LLVMManagedPointer) */;
                            } finally {
                                lock_.unlock();
                            }
                            // On retry exclude bit 1 is set, so control reaches the else branch
                            // below.
                            return executeAndSpecialize(addressValue_fold1);
                        }
                    } else {
                        // Reached only when exclude bit 1 is set; the loader is created and
                        // adopted before bit 4 is set.
                        this.pointerVectorLoad_ = (LLVMLoadVectorNode.LLVMLoadPointerVectorNode) super.insert(createLoadPointerVector());
                        this.specializationState = state_0 = state_0 | 0b10000;
                        LLVMLoadVectorNode.LLVMLoadPointerVectorNode pointerVectorLoad__ = this.pointerVectorLoad_;
                        lock_.unlock();
                        hasLock_ = false;
                        return doPointerVector(addressValue_fold1, pointerVectorLoad__);
                    }
                }
                // Thrown while the lock is still held; the finally block releases it because
                // hasLock_ is still true.
                throw new UnsupportedSpecializationException(this, new Node[]{this.addressNode_}, new Object[]{addressValue});
            } finally {
                if (hasLock_) {
                    lock_.unlock();
                }
            }
        }

        public static LLVMLoadVectorNode.LLVMLoadI64VectorNode create(LLVMExpressionNode address, int vectorLength) {
            return new LLVMLoadI64VectorNodeGen(address, vectorLength);
        }

        /**
         * With five routines, any mask with a single bit set, from 0b00001 to 0b10000, is
         * monomorphic; after a handle failure, a node that sees only handles has mask 0b00100 and
         * still counts as monomorphic.
         */
        public NodeCost getCost() {
            int state = specializationState;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 1)) == 0 /* is-single-active */) {
                if ((state & 0b1) != 0 /* is-active doI64VectorNative(LLVMNativePointer) */) {
                    return NodeCost.MONOMORPHIC;
                } else if ((state & 0b10) != 0 /* is-active doI64VectorDerefHandle(LLVMNativePointer) */) {
                    return NodeCost.MONOMORPHIC;
                } else if ((state & 0b100) != 0 /* is-active doPointerVectorDerefHandle(LLVMNativePointer) */) {
                    return NodeCost.MONOMORPHIC;
                } else if ((state & 0b1000) != 0 /* is-active doI64Vector(LLVMManagedPointer) */) {
                    return NodeCost.MONOMORPHIC;
                } else if ((state & 0b10000) != 0 /* is-active doPointerVector(LLVMManagedPointer) */) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        @Override
        public int getVectorLength() {
            return vectorLength;
        }

    }

    /**
     * Loads a pointer vector with five routines in the same bit layout as the i64 class. Its
     * fallbacks for handle and managed addresses are the mixed routines, which take an array of
     * pointer-conversion nodes kept in a small holder node rather than a child loader.
     */
    @GeneratedBy(LLVMLoadVectorNode.LLVMLoadPointerVectorNode.class)
    public static final class LLVMLoadPointerVectorNodeGen extends LLVMLoadVectorNode.LLVMLoadPointerVectorNode {

        @CompilerDirectives.CompilationFinal private int specializationState;
        /**
         * Bit 0 marks doPointerVectorDerefHandle as failed and bit 1 doForeignPointers; as in the
         * i64 class, the code only ever adds bits.
         */
        @CompilerDirectives.CompilationFinal private int excludeState;
        private final int vectorLength;
        @Node.Child private LLVMExpressionNode addressNode_;
        /**
         * Holder for the conversion nodes used by doMixedVectorDerefHandle; it is assigned under
         * the lock before bit 2 is set, and the fast path still checks it for null.
         */
        @Node.Child private MixedVectorDerefHandleData mixedVectorDerefHandleCache_;
        /**
         * Holder for doForeignMixed, assigned before bit 4 is set.
         */
        @Node.Child private ForeignMixedData foreignMixedCache_;

        private LLVMLoadPointerVectorNodeGen(LLVMExpressionNode address, int vectorLength) {
            this.vectorLength = vectorLength;
            this.addressNode_ = address;
        }

        @Override
        public Object executeWithTarget(Object addressValue_) {
            int state_0 = specializationState;
            if ((state_0 & 0b111) != 0 /* is-active doPointerVectorNative(LLVMNativePointer), doPointerVectorDerefHandle(LLVMNativePointer), doMixedVectorDerefHandle(LLVMNativePointer, MixedVectorDerefHandleData) */) {
                if (LLVMTypes.isNativePointer(addressValue_)) {
                    LLVMNativePointer addressValue_fold0 = LLVMTypes.asNativePointer(addressValue_);
                    // Plain native addresses never raise the rewrite exception here, so this
                    // routine is never excluded.
                    if ((state_0 & 0b1) != 0 /* is-active doPointerVectorNative(LLVMNativePointer) */ && (!(isAutoDerefHandle(addressValue_fold0)))) {
                        return doPointerVectorNative(addressValue_fold0);
                    }
                    if ((state_0 & 0b10) != 0 /* is-active doPointerVectorDerefHandle(LLVMNativePointer) */ && (isAutoDerefHandle(addressValue_fold0))) {
                        try {
                            // A failure here excludes the direct handle routine and routes later
                            // handles to the mixed routine with conversion nodes.
                            return doPointerVectorDerefHandle(addressValue_fold0);
                        } catch (LLVMRewriteException ex) {
                            Lock lock_ = getLock();
                            lock_.lock();
                            try {
                                this.excludeState |= 0b1 /* add-excluded doPointerVectorDerefHandle(LLVMNativePointer) */;
                                // Clears bit 1 only; a mask of 0b01010 becomes 0b01000.
                                this.specializationState &= 0xfffffffd /* remove doPointerVectorDerefHandle(LLVMNativePointer) */;
                            } finally {
                                lock_.unlock();
                            }
                            return executeAndSpecialize(addressValue_fold0);
                        }
                    }
                    if ((state_0 & 0b100) != 0 /* is-active doMixedVectorDerefHandle(LLVMNativePointer, MixedVectorDerefHandleData) */) {
                        // The null check sends a call that sees bit 2 but no holder to the slow
                        // path instead of dereferencing null.
                        MixedVectorDerefHandleData s3_ = this.mixedVectorDerefHandleCache_;
                        if ((s3_ != null) && (isAutoDerefHandle(addressValue_fold0))) {
                            // Passes the conversion node array itself; the holder is a child node
                            // that owns the array as its children.
                            return doMixedVectorDerefHandle(addressValue_fold0, s3_.toPointerNodes);
                        }
                    }
                }
            }
            if ((state_0 & 0b11000) != 0 /* is-active doForeignPointers(LLVMManagedPointer), doForeignMixed(LLVMManagedPointer, ForeignMixedData) */ && LLVMTypes.isManagedPointer(addressValue_)) {
                LLVMManagedPointer addressValue_fold1 = LLVMTypes.asManagedPointer(addressValue_);
                if ((state_0 & 0b1000) != 0 /* is-active doForeignPointers(LLVMManagedPointer) */) {
                    try {
                        // Managed addresses first try the direct foreign routine; its
                        // LLVMRewriteException turns on the mixed fallback.
                        return doForeignPointers(addressValue_fold1);
                    } catch (LLVMRewriteException ex) {
                        Lock lock_ = getLock();
                        lock_.lock();
                        try {
                            this.excludeState |= 0b10 /* add-excluded doForeignPointers(LLVMManagedPointer) */;
                            // 0xfffffff7 removes bit 3 alone, leaving any native bits in place.
                            this.specializationState &= 0xfffffff7 /* remove doForeignPointers(LLVMManagedPointer) */;
                        } finally {
                            lock_.unlock();
                        }
                        return executeAndSpecialize(addressValue_fold1);
                    }
                }
                if ((state_0 & 0b10000) != 0 /* is-active doForeignMixed(LLVMManagedPointer, ForeignMixedData) */) {
                    ForeignMixedData s4_ = this.foreignMixedCache_;
                    // Same null guard as for the handle holder above.
                    if ((s4_ != null)) {
                        return doForeignMixed(addressValue_fold1, s4_.toPointerNodes);
                    }
                }
            }
            // Reached when no active routine accepts the value, or when a holder is still unset
            // despite its bit.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(addressValue_);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = specializationState;
            // Evaluates the address child, then applies the dispatch of executeWithTarget
            // unchanged.
            Object addressValue_ = this.addressNode_.executeGeneric(frameValue);
            if ((state_0 & 0b111) != 0 /* is-active doPointerVectorNative(LLVMNativePointer), doPointerVectorDerefHandle(LLVMNativePointer), doMixedVectorDerefHandle(LLVMNativePointer, MixedVectorDerefHandleData) */) {
                if (LLVMTypes.isNativePointer(addressValue_)) {
                    LLVMNativePointer addressValue_fold0 = LLVMTypes.asNativePointer(addressValue_);
                    if ((state_0 & 0b1) != 0 /* is-active doPointerVectorNative(LLVMNativePointer) */ && (!(isAutoDerefHandle(addressValue_fold0)))) {
                        return doPointerVectorNative(addressValue_fold0);
                    }
                    if ((state_0 & 0b10) != 0 /* is-active doPointerVectorDerefHandle(LLVMNativePointer) */ && (isAutoDerefHandle(addressValue_fold0))) {
                        try {
                            return doPointerVectorDerefHandle(addressValue_fold0);
                        } catch (LLVMRewriteException ex) {
                            Lock lock_ = getLock();
                            lock_.lock();
                            try {
                                this.excludeState |= 0b1 /* add-excluded doPointerVectorDerefHandle(LLVMNativePointer) */;
                                this.specializationState &= 0xfffffffd /* remove doPointerVectorDerefHandle(LLVMNativePointer) */;
                            } finally {
                                lock_.unlock();
                            }
                            return executeAndSpecialize(addressValue_fold0);
                        }
                    }
                    if ((state_0 & 0b100) != 0 /* is-active doMixedVectorDerefHandle(LLVMNativePointer, MixedVectorDerefHandleData) */) {
                        MixedVectorDerefHandleData s3_ = this.mixedVectorDerefHandleCache_;
                        if ((s3_ != null) && (isAutoDerefHandle(addressValue_fold0))) {
                            return doMixedVectorDerefHandle(addressValue_fold0, s3_.toPointerNodes);
                        }
                    }
                }
            }
            if ((state_0 & 0b11000) != 0 /* is-active doForeignPointers(LLVMManagedPointer), doForeignMixed(LLVMManagedPointer, ForeignMixedData) */ && LLVMTypes.isManagedPointer(addressValue_)) {
                LLVMManagedPointer addressValue_fold1 = LLVMTypes.asManagedPointer(addressValue_);
                if ((state_0 & 0b1000) != 0 /* is-active doForeignPointers(LLVMManagedPointer) */) {
                    try {
                        return doForeignPointers(addressValue_fold1);
                    } catch (LLVMRewriteException ex) {
                        Lock lock_ = getLock();
                        lock_.lock();
                        try {
                            this.excludeState |= 0b10 /* add-excluded doForeignPointers(LLVMManagedPointer) */;
                            this.specializationState &= 0xfffffff7 /* remove doForeignPointers(LLVMManagedPointer) */;
                        } finally {
                            lock_.unlock();
                        }
                        return executeAndSpecialize(addressValue_fold1);
                    }
                }
                if ((state_0 & 0b10000) != 0 /* is-active doForeignMixed(LLVMManagedPointer, ForeignMixedData) */) {
                    ForeignMixedData s4_ = this.foreignMixedCache_;
                    if ((s4_ != null)) {
                        return doForeignMixed(addressValue_fold1, s4_.toPointerNodes);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(addressValue_);
        }

        /**
         * Same locking discipline as the i64 slow path; each of the two fallback branches builds a
         * holder node, inserts it as a child and then inserts the array returned by
         * createToPointerNodes into that holder.
         */
        private LLVMPointerVector executeAndSpecialize(Object addressValue) {
            Lock lock_ = getLock();
            boolean hasLock_ = true;
            lock_.lock();
            try {
                int state_0 = specializationState;
                int exclude_ = excludeState;
                if (LLVMTypes.isNativePointer(addressValue)) {
                    LLVMNativePointer addressValue_fold0 = LLVMTypes.asNativePointer(addressValue);
                    if ((!(isAutoDerefHandle(addressValue_fold0)))) {
                        this.specializationState = state_0 = state_0 | 0b1;
                        lock_.unlock();
                        hasLock_ = false;
                        return doPointerVectorNative(addressValue_fold0);
                    }
                    // Skipped once exclude bit 0 is set, so a handle address then falls to the
                    // mixed branch below.
                    if ((exclude_ & 0b1) == 0 /* is-not-excluded doPointerVectorDerefHandle(LLVMNativePointer) */ && (isAutoDerefHandle(addressValue_fold0))) {
                        this.specializationState = state_0 = state_0 | 0b10;
                        try {
                            lock_.unlock();
                            hasLock_ = false;
                            return doPointerVectorDerefHandle(addressValue_fold0);
                        } catch (LLVMRewriteException ex) {
                            lock_.lock();
                            try {
                                this.excludeState |= 0b1 /* add-excluded doPointerVectorDerefHandle(LLVMNativePointer) */;
                                this.specializationState &= 0xfffffffd /* remove doPointerVectorDerefHandle(LLVMNativePointer) */;
                            } finally {
                                lock_.unlock();
                            }
                            // The recursive call runs with the lock released and takes it again,
                            // now with exclude bit 0 set.
                            return executeAndSpecialize(addressValue_fold0);
                        }
                    }
                    // Reached by handle addresses only after doPointerVectorDerefHandle has been
                    // excluded.
                    if ((isAutoDerefHandle(addressValue_fold0))) {
                        // insert adopts the new holder into this node's tree, and the holder then
                        // adopts the array through insertAccessor; only after both steps is the
                        // holder stored in the field and bit 2 set.
                        MixedVectorDerefHandleData s3_ = super.insert(new MixedVectorDerefHandleData());
                        s3_.toPointerNodes = s3_.insertAccessor(createToPointerNodes());
                        this.mixedVectorDerefHandleCache_ = s3_;
                        this.specializationState = state_0 = state_0 | 0b100;
                        lock_.unlock();
                        hasLock_ = false;
                        // Uses s3_ directly rather than rereading the field just assigned under
                        // the lock.
                        return doMixedVectorDerefHandle(addressValue_fold0, s3_.toPointerNodes);
                    }
                }
                if (LLVMTypes.isManagedPointer(addressValue)) {
                    LLVMManagedPointer addressValue_fold1 = LLVMTypes.asManagedPointer(addressValue);
                    // While doForeignPointers has not failed, every managed address is tried with
                    // it first.
                    if ((exclude_ & 0b10) == 0 /* is-not-excluded doForeignPointers(LLVMManagedPointer) */) {
                        this.specializationState = state_0 = state_0 | 0b1000;
                        try {
                            lock_.unlock();
                            hasLock_ = false;
                            return doForeignPointers(addressValue_fold1);
                        } catch (LLVMRewriteException ex) {
                            lock_.lock();
                            try {
                                this.excludeState |= 0b10 /* add-excluded doForeignPointers(LLVMManagedPointer) */;
                                this.specializationState &= 0xfffffff7 /* remove doForeignPointers(LLVMManagedPointer) */;
                            } finally {
                                lock_.unlock();
                            }
                            // The retry takes the else branch, since exclude bit 1 is now set.
                            return executeAndSpecialize(addressValue_fold1);
                        }
                    } else {
                        // Built the same way as the handle holder, and reached only after
                        // doForeignPointers has been excluded.
                        ForeignMixedData s4_ = super.insert(new ForeignMixedData());
                        s4_.toPointerNodes = s4_.insertAccessor(createToPointerNodes());
                        this.foreignMixedCache_ = s4_;
                        this.specializationState = state_0 = state_0 | 0b10000;
                        lock_.unlock();
                        hasLock_ = false;
                        return doForeignMixed(addressValue_fold1, s4_.toPointerNodes);
                    }
                }
                // Only values that are neither native nor managed pointers reach this throw; the
                // finally block releases the lock.
                throw new UnsupportedSpecializationException(this, new Node[]{this.addressNode_}, new Object[]{addressValue});
            } finally {
                if (hasLock_) {
                    lock_.unlock();
                }
            }
        }

        /**
         * Same five-bit cost mapping as the i64 class; for example a node that fell back to the
         * mixed handle routine and also served managed addresses directly has mask 0b01100 and is
         * polymorphic.
         */
        @Override
        public NodeCost getCost() {
            int state = specializationState;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 1)) == 0 /* is-single-active */) {
                if ((state & 0b1) != 0 /* is-active doPointerVectorNative(LLVMNativePointer) */) {
                    return NodeCost.MONOMORPHIC;
                } else if ((state & 0b10) != 0 /* is-active doPointerVectorDerefHandle(LLVMNativePointer) */) {
                    return NodeCost.MONOMORPHIC;
                } else if ((state & 0b100) != 0 /* is-active doMixedVectorDerefHandle(LLVMNativePointer, MixedVectorDerefHandleData) */) {
                    return NodeCost.MONOMORPHIC;
                } else if ((state & 0b1000) != 0 /* is-active doForeignPointers(LLVMManagedPointer) */) {
                    return NodeCost.MONOMORPHIC;
                } else if ((state & 0b10000) != 0 /* is-active doForeignMixed(LLVMManagedPointer, ForeignMixedData) */) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * The only way to build the node, since the constructor is private.
         */
        public static LLVMLoadVectorNode.LLVMLoadPointerVectorNode create(LLVMExpressionNode address, int vectorLength) {
            return new LLVMLoadPointerVectorNodeGen(address, vectorLength);
        }

        @Override
        public int getVectorLength() {
            return vectorLength;
        }

        /**
         * Child node whose only job is to own the conversion node array for the handle mixed
         * routine; it reports NodeCost.NONE, marking it as a holder rather than a working node.
         */
        @GeneratedBy(LLVMLoadVectorNode.LLVMLoadPointerVectorNode.class)
        private static final class MixedVectorDerefHandleData extends Node {

            /**
             * Filled once in executeAndSpecialize through insertAccessor and then read by both
             * execute methods.
             */
            @Node.Children LLVMToPointerNode[] toPointerNodes;

            MixedVectorDerefHandleData() {
            }

            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T[] insertAccessor(T[] newElements) {
                // Adopts each element as a child of this holder through Node.insert and returns
                // the array typed as T[] through an unchecked cast.
                return (T[]) this.insert(newElements);
            }

        }

        /**
         * Holder of the same shape for the managed mixed routine doForeignMixed.
         */
        @GeneratedBy(LLVMLoadVectorNode.LLVMLoadPointerVectorNode.class)
        private static final class ForeignMixedData extends Node {

            @Node.Children LLVMToPointerNode[] toPointerNodes;

            ForeignMixedData() {
            }

            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T[] insertAccessor(T[] newElements) {
                // Same adoption step as in the handle holder, applied to the managed routine's
                // array.
                return (T[]) this.insert(newElements);
            }

        }
    }

    /**
     * Loads a float vector with the three-routine bit layout of the i1 class: bit 0 plain native,
     * bit 1 handle, bit 2 managed.
     */
    @GeneratedBy(LLVMLoadVectorNode.LLVMLoadFloatVectorNode.class)
    public static final class LLVMLoadFloatVectorNodeGen extends LLVMLoadVectorNode.LLVMLoadFloatVectorNode {

        @CompilerDirectives.CompilationFinal private int specializationState;
        private final int vectorLength;
        @Node.Child private LLVMExpressionNode addressNode_;

        private LLVMLoadFloatVectorNodeGen(LLVMExpressionNode address, int vectorLength) {
            this.vectorLength = vectorLength;
            this.addressNode_ = address;
        }

        @Override
        public Object executeWithTarget(Object addressValue_) {
            // The mask is final for compiled code, so the branches below fold to the active
            // routines once the mask settles.
            int state_0 = specializationState;
            if ((state_0 & 0b11) != 0 /* is-active doFloatVectorNative(LLVMNativePointer), doFloatVectorDerefHandle(LLVMNativePointer) */) {
                if (LLVMTypes.isNativePointer(addressValue_)) {
                    LLVMNativePointer addressValue_fold0 = LLVMTypes.asNativePointer(addressValue_);
                    if ((state_0 & 0b1) != 0 /* is-active doFloatVectorNative(LLVMNativePointer) */ && (!(isAutoDerefHandle(addressValue_fold0)))) {
                        return doFloatVectorNative(addressValue_fold0);
                    }
                    if ((state_0 & 0b10) != 0 /* is-active doFloatVectorDerefHandle(LLVMNativePointer) */ && (isAutoDerefHandle(addressValue_fold0))) {
                        return doFloatVectorDerefHandle(addressValue_fold0);
                    }
                }
            }
            // A managed pointer is served here without any handle test.
            if ((state_0 & 0b100) != 0 /* is-active doForeign(LLVMManagedPointer) */ && LLVMTypes.isManagedPointer(addressValue_)) {
                LLVMManagedPointer addressValue_fold1 = LLVMTypes.asManagedPointer(addressValue_);
                return doForeign(addressValue_fold1);
            }
            // The deoptimization must come before the slow path, since that path writes a field
            // compiled code treats as constant.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(addressValue_);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = specializationState;
            // The address is evaluated exactly once per call and reused by whichever routine is
            // chosen.
            Object addressValue_ = this.addressNode_.executeGeneric(frameValue);
            if ((state_0 & 0b11) != 0 /* is-active doFloatVectorNative(LLVMNativePointer), doFloatVectorDerefHandle(LLVMNativePointer) */) {
                if (LLVMTypes.isNativePointer(addressValue_)) {
                    LLVMNativePointer addressValue_fold0 = LLVMTypes.asNativePointer(addressValue_);
                    if ((state_0 & 0b1) != 0 /* is-active doFloatVectorNative(LLVMNativePointer) */ && (!(isAutoDerefHandle(addressValue_fold0)))) {
                        return doFloatVectorNative(addressValue_fold0);
                    }
                    if ((state_0 & 0b10) != 0 /* is-active doFloatVectorDerefHandle(LLVMNativePointer) */ && (isAutoDerefHandle(addressValue_fold0))) {
                        return doFloatVectorDerefHandle(addressValue_fold0);
                    }
                }
            }
            if ((state_0 & 0b100) != 0 /* is-active doForeign(LLVMManagedPointer) */ && LLVMTypes.isManagedPointer(addressValue_)) {
                LLVMManagedPointer addressValue_fold1 = LLVMTypes.asManagedPointer(addressValue_);
                return doForeign(addressValue_fold1);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(addressValue_);
        }

        /**
         * No lock and no exclusion mask; each call sets at most one new bit, so a node reaches its
         * final mask after seeing each address kind once.
         */
        private LLVMFloatVector executeAndSpecialize(Object addressValue) {
            int state_0 = specializationState;
            if (LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer addressValue_fold0 = LLVMTypes.asNativePointer(addressValue);
                if ((!(isAutoDerefHandle(addressValue_fold0)))) {
                    this.specializationState = state_0 = state_0 | 0b1;
                    return doFloatVectorNative(addressValue_fold0);
                }
                if ((isAutoDerefHandle(addressValue_fold0))) {
                    this.specializationState = state_0 = state_0 | 0b10;
                    return doFloatVectorDerefHandle(addressValue_fold0);
                }
            }
            if (LLVMTypes.isManagedPointer(addressValue)) {
                LLVMManagedPointer addressValue_fold1 = LLVMTypes.asManagedPointer(addressValue);
                this.specializationState = state_0 = state_0 | 0b100;
                return doForeign(addressValue_fold1);
            }
            // Reached only for values that are neither native nor managed pointers; the mask is
            // left unchanged.
            throw new UnsupportedSpecializationException(this, new Node[]{this.addressNode_}, new Object[]{addressValue});
        }

        public static LLVMLoadVectorNode.LLVMLoadFloatVectorNode create(LLVMExpressionNode address, int vectorLength) {
            return new LLVMLoadFloatVectorNodeGen(address, vectorLength);
        }

        /**
         * Same three-bit cost mapping as the other small classes.
         */
        public NodeCost getCost() {
            int state = specializationState;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 1)) == 0 /* is-single-active */) {
                if ((state & 0b1) != 0 /* is-active doFloatVectorNative(LLVMNativePointer) */) {
                    return NodeCost.MONOMORPHIC;
                } else if ((state & 0b10) != 0 /* is-active doFloatVectorDerefHandle(LLVMNativePointer) */) {
                    return NodeCost.MONOMORPHIC;
                } else if ((state & 0b100) != 0 /* is-active doForeign(LLVMManagedPointer) */) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        @Override
        public int getVectorLength() {
            return vectorLength;
        }

    }

    /**
     * Loads a double vector; its handle routine is named doDoubleVector but occupies bit 1 and
     * uses the handle guard exactly as the handle routines of the other three-routine classes do.
     */
    @GeneratedBy(LLVMLoadVectorNode.LLVMLoadDoubleVectorNode.class)
    public static final class LLVMLoadDoubleVectorNodeGen extends LLVMLoadVectorNode.LLVMLoadDoubleVectorNode {

        @CompilerDirectives.CompilationFinal private int specializationState;
        private final int vectorLength;
        @Node.Child private LLVMExpressionNode addressNode_;

        private LLVMLoadDoubleVectorNodeGen(LLVMExpressionNode address, int vectorLength) {
            this.vectorLength = vectorLength;
            this.addressNode_ = address;
        }

        @Override
        public Object executeWithTarget(Object addressValue_) {
            // Same dispatch as the float class, with bit 1 selecting doDoubleVector for handle
            // pointers.
            int state_0 = specializationState;
            if ((state_0 & 0b11) != 0 /* is-active doDoubleVectorNative(LLVMNativePointer), doDoubleVector(LLVMNativePointer) */) {
                if (LLVMTypes.isNativePointer(addressValue_)) {
                    LLVMNativePointer addressValue_fold0 = LLVMTypes.asNativePointer(addressValue_);
                    if ((state_0 & 0b1) != 0 /* is-active doDoubleVectorNative(LLVMNativePointer) */ && (!(isAutoDerefHandle(addressValue_fold0)))) {
                        return doDoubleVectorNative(addressValue_fold0);
                    }
                    // Requires isAutoDerefHandle to be true, so plain native pointers never reach
                    // doDoubleVector through this fast path.
                    if ((state_0 & 0b10) != 0 /* is-active doDoubleVector(LLVMNativePointer) */ && (isAutoDerefHandle(addressValue_fold0))) {
                        return doDoubleVector(addressValue_fold0);
                    }
                }
            }
            if ((state_0 & 0b100) != 0 /* is-active doForeign(LLVMManagedPointer) */ && LLVMTypes.isManagedPointer(addressValue_)) {
                LLVMManagedPointer addressValue_fold1 = LLVMTypes.asManagedPointer(addressValue_);
                return doForeign(addressValue_fold1);
            }
            // Also reached for a plain native pointer at a node that has used only doDoubleVector
            // (mask 0b010).
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(addressValue_);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = specializationState;
            // The child runs first, and its result feeds the same guard chain as
            // executeWithTarget.
            Object addressValue_ = this.addressNode_.executeGeneric(frameValue);
            if ((state_0 & 0b11) != 0 /* is-active doDoubleVectorNative(LLVMNativePointer), doDoubleVector(LLVMNativePointer) */) {
                if (LLVMTypes.isNativePointer(addressValue_)) {
                    LLVMNativePointer addressValue_fold0 = LLVMTypes.asNativePointer(addressValue_);
                    if ((state_0 & 0b1) != 0 /* is-active doDoubleVectorNative(LLVMNativePointer) */ && (!(isAutoDerefHandle(addressValue_fold0)))) {
                        return doDoubleVectorNative(addressValue_fold0);
                    }
                    if ((state_0 & 0b10) != 0 /* is-active doDoubleVector(LLVMNativePointer) */ && (isAutoDerefHandle(addressValue_fold0))) {
                        return doDoubleVector(addressValue_fold0);
                    }
                }
            }
            if ((state_0 & 0b100) != 0 /* is-active doForeign(LLVMManagedPointer) */ && LLVMTypes.isManagedPointer(addressValue_)) {
                LLVMManagedPointer addressValue_fold1 = LLVMTypes.asManagedPointer(addressValue_);
                return doForeign(addressValue_fold1);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(addressValue_);
        }

        /**
         * Native, handle, managed order as elsewhere; a handle pointer on a fresh node leaves the
         * mask at 0b010, and doDoubleVector produces the result.
         */
        private LLVMDoubleVector executeAndSpecialize(Object addressValue) {
            int state_0 = specializationState;
            if (LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer addressValue_fold0 = LLVMTypes.asNativePointer(addressValue);
                if ((!(isAutoDerefHandle(addressValue_fold0)))) {
                    this.specializationState = state_0 = state_0 | 0b1;
                    return doDoubleVectorNative(addressValue_fold0);
                }
                if ((isAutoDerefHandle(addressValue_fold0))) {
                    this.specializationState = state_0 = state_0 | 0b10;
                    return doDoubleVector(addressValue_fold0);
                }
            }
            if (LLVMTypes.isManagedPointer(addressValue)) {
                LLVMManagedPointer addressValue_fold1 = LLVMTypes.asManagedPointer(addressValue);
                this.specializationState = state_0 = state_0 | 0b100;
                return doForeign(addressValue_fold1);
            }
            // Reports the node, its address child and the unsupported value.
            throw new UnsupportedSpecializationException(this, new Node[]{this.addressNode_}, new Object[]{addressValue});
        }

        public static LLVMLoadVectorNode.LLVMLoadDoubleVectorNode create(LLVMExpressionNode address, int vectorLength) {
            return new LLVMLoadDoubleVectorNodeGen(address, vectorLength);
        }

        /**
         * A node that has used doDoubleVectorNative and doForeign has mask 0b101; 0b101 & 0b100 =
         * 0b100 is nonzero, so it reports polymorphic.
         */
        public NodeCost getCost() {
            int state = specializationState;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 1)) == 0 /* is-single-active */) {
                if ((state & 0b1) != 0 /* is-active doDoubleVectorNative(LLVMNativePointer) */) {
                    return NodeCost.MONOMORPHIC;
                } else if ((state & 0b10) != 0 /* is-active doDoubleVector(LLVMNativePointer) */) {
                    return NodeCost.MONOMORPHIC;
                } else if ((state & 0b100) != 0 /* is-active doForeign(LLVMManagedPointer) */) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        @Override
        public int getVectorLength() {
            return vectorLength;
        }

    }
}
