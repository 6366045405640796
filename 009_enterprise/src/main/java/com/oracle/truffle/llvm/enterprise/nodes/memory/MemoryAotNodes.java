/*
 * Produces float, double, int, long, short and byte values by offset loads through the inherited
 * loadIndexed, loadNegatedAddr and loadNegatedElement methods (plus boxed generic variants for
 * long). Each node evaluates a left child that must be a pointer and a right child that is an int,
 * a long or a native pointer, or, with a managed left value, a managed pointer. Every node keeps
 * one compilation-final int state. executeAndSpecialize reads the runtime types, records a case
 * bit and loads. The execute methods use those bits to pick a fast path that reads the right child
 * as a primitive int or long when that is the only case seen, or a generic path that tests each
 * active case. Values that no active case covers leave compiled code and respecialize.
 * prepareForAOT sets the case bits plus bit 0, and the first interpreted call that sees bit 0
 * clears the state and specializes on the values it actually gets.
 */
package com.oracle.truffle.llvm.enterprise.nodes.memory;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypesGen;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds six nested node classes, one per loaded value type; each instance keeps its own state
 * field and children, so nothing is shared between the classes or between instances.
 */
@GeneratedBy(MemoryOffsetLoadNode.class)
public final class MemoryAotNodes {

    /**
     * Yields a float through the inherited load methods and has five cases. Bit 1 is the
     * address-first managed pair and bit 2 the element-first managed pair, both chosen with
     * OffsetStoreNode.isNegated2. Bits 3, 4 and 5 are a pointer indexed by an int, a long or a
     * native pointer. executeGeneric and executeFloat share these bits and differ only in whether
     * the float is boxed.
     */
    @GeneratedBy(MemoryOffsetLoadNode.FloatOffsetLoadNode.class)
    public static final class PointerFloatNode extends MemoryOffsetLoadNode.FloatOffsetLoadNode implements GenerateAOT.Provider {

        // bit 0: prepared for AOT; the higher bits mark the active specializations
        @CompilerDirectives.CompilationFinal private int state;

        /**
         * Evaluated first on every path and through executeGeneric, because the cases test its
         * runtime type: a managed pointer for the negated pairs, any pointer for the indexed
         * cases.
         */
        @Node.Child private LLVMExpressionNode leftChild;
        /**
         * Evaluated second: as a primitive int or long on the fast paths that exist for a single
         * indexed case, as an Object elsewhere; both children are named in the exception thrown
         * when no case fits.
         */
        @Node.Child private LLVMExpressionNode rightChild;

        /**
         * Private, so createImmutable is the single way to build the node; the offset goes to the
         * base class and the state starts at 0, meaning no case is active yet.
         */
        private PointerFloatNode(long offset, LLVMExpressionNode leftChild, LLVMExpressionNode rightChild) {
            super(offset);
            this.leftChild = leftChild;
            this.rightChild = rightChild;
        }

        /**
         * Chooses a path from one read of the compilation-final state, so compiled code keeps one
         * branch. State 0b1000 (int index only) gives 0b1000 & 0b110110 = 0 and 0b1000 & 0b111110
         * != 0, hence specializeI32. State 0b10000 reaches specializeI64. State 0b11000 fails both
         * tests and takes specializeGeneric, as does 0, whose case test there then fails and
         * specializes.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = this.state;
            // 0b110110 holds every case bit except the int one and 0b111110 every case bit; bit 0
            // is in neither, so the AOT flag does not pick a path, though a prepared node has all
            // case bits set and therefore goes generic.
            if ((state & 0b110110) == 0 && (state & 0b111110) != 0) {
                return specializeI32(state, frameValue);
            } else if ((state & 0b101110) == 0 && (state & 0b111110) != 0) {
                return specializeI64(state, frameValue);
            } else {
                return specializeGeneric(state, frameValue);
            }
        }

        /**
         * Fast path for a node that has seen only pointer-plus-int loads: the right child is asked
         * for a primitive int, so no boxed Integer is made; the state argument is the snapshot the
         * caller took.
         */
        private Object specializeI32(int state, VirtualFrame frameValue) {
            int state_0 = state;
            Object leftValue_ = leftChild.executeGeneric(frameValue);
            int rightValue_;
            try {
                rightValue_ = rightChild.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // The right child produced something other than an int; the exception carries that
                // value, compiled code is dropped and the node specializes on it, which adds a
                // second bit and moves later calls off this path, e.g. a long turns 0b1000 into
                // 0b11000 and the generic path.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            // A node prepared ahead of time sends its first interpreted call through
            // executeAndSpecialize, which clears the prepared state and keeps only the case these
            // values hit; compiled code skips this test because inInterpreter is false there.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            // The dispatch routes here only when bit 3 is the sole case bit, so the int case must
            // already be recorded.
            assert (state_0 & 0b1000) != 0;
            if (LLVMTypes.isPointer(leftValue_)) {
                return loadIndexed(LLVMTypes.asPointer(leftValue_), rightValue_);
            }
            // The left value is not a pointer, so no recorded case fits; invalidating first makes
            // sure compiled code built for the int-only state is discarded before the state grows.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        /**
         * Same as specializeI32 for a node whose only case is the pointer indexed by a long (bit
         * 4), reading the right child as a primitive long.
         */
        private Object specializeI64(int state, VirtualFrame frameValue) {
            int state_0 = state;
            Object leftValue_ = leftChild.executeGeneric(frameValue);
            long rightValue_;
            try {
                rightValue_ = rightChild.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            assert (state_0 & 0b10000) != 0;
            if (LLVMTypes.isPointer(leftValue_)) {
                return loadIndexed(LLVMTypes.asPointer(leftValue_), rightValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        /**
         * Fallback for any mix of cases: both children are evaluated as Objects and each active
         * case is tested in the order executeAndSpecialize tries them, so a value that set a bit
         * is matched by the same case here.
         */
        private Object specializeGeneric(int state, VirtualFrame frameValue) {
            int state_0 = state;
            Object leftValue_ = leftChild.executeGeneric(frameValue);
            Object rightValue_ = this.rightChild.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            // Skips every type test when no case bit is set, as on a node's first run, and goes
            // straight to specialization.
            if ((state_0 & 0b111110) != 0) {
                // The negated pairs need both values to be managed pointers; if neither isNegated2
                // order holds, control moves on to the indexed cases.
                if ((state_0 & 0b110) != 0 && LLVMTypes.isManagedPointer(leftValue_)) {
                    LLVMManagedPointer leftValue_1_ = LLVMTypes.asManagedPointer(leftValue_);
                    if (LLVMTypes.isManagedPointer(rightValue_)) {
                        LLVMManagedPointer rightValue1_ = LLVMTypes.asManagedPointer(rightValue_);
                        // isNegated2 with the (left, right) objects selects loadNegatedAddr; the
                        // reversed order at the next check selects loadNegatedElement. The address
                        // form is tested first, as in executeAndSpecialize.
                        if ((state_0 & 0b10) != 0 && OffsetStoreNode.isNegated2(leftValue_1_.getObject(), rightValue1_.getObject())) {
                            return loadNegatedAddr(leftValue_1_, rightValue1_);
                        }
                        if ((state_0 & 0b100) != 0 && OffsetStoreNode.isNegated2(rightValue1_.getObject(), leftValue_1_.getObject())) {
                            return loadNegatedElement(leftValue_1_, rightValue1_);
                        }
                    }
                }
                // Indexed cases: the boxed right value is tested as Integer, then Long, then
                // native pointer, each only while its bit is set, so an Integer reaching a node
                // that recorded only the long case falls through to respecialization.
                if ((state_0 & 0b111000) != 0 && LLVMTypes.isPointer(leftValue_)) {
                    LLVMPointer leftValue1_ = LLVMTypes.asPointer(leftValue_);
                    if ((state_0 & 0b1000) != 0 && rightValue_ instanceof Integer) {
                        int rightValue1_ = (int) rightValue_;
                        return loadIndexed(leftValue1_, rightValue1_);
                    }
                    if ((state_0 & 0b10000) != 0 && rightValue_ instanceof Long) {
                        long rightValue1_ = (long) rightValue_;
                        return loadIndexed(leftValue1_, rightValue1_);
                    }
                    if ((state_0 & 0b100000) != 0 && LLVMTypes.isNativePointer(rightValue_)) {
                        LLVMNativePointer rightValue1_ = LLVMTypes.asNativePointer(rightValue_);
                        return loadIndexed(leftValue1_, rightValue1_);
                    }
                }
            }
            // No active case fit the values: leave compiled code and specialize on the values
            // already computed, which records a new bit or throws; neither child runs a second
            // time.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        /**
         * Returns the node as its base type, so callers depend only on FloatOffsetLoadNode.
         */
        public static MemoryOffsetLoadNode.FloatOffsetLoadNode createImmutable(long offset, LLVMExpressionNode leftChild, LLVMExpressionNode rightChild) {
            return new PointerFloatNode(offset, leftChild, rightChild);
        }

        /**
         * Same masks as executeGeneric, but the helpers return the primitive float from the load
         * methods and from executeAndSpecialize, so nothing is boxed on this path.
         */
        @Override
        public float executeFloat(VirtualFrame frameValue) {
            int state = this.state;
            if ((state & 0b110110) == 0 && (state & 0b111110) != 0) {
                return specializeI32Float(state, frameValue);
            } else if ((state & 0b101110) == 0 && (state & 0b111110) != 0) {
                return specializeI64Float(state, frameValue);
            } else {
                return specializeGenericFloat(state, frameValue);
            }
        }

        /**
         * Primitive-result twin of specializeI32; the int read of the right child and the
         * deoptimize-and-respecialize points are the same.
         */
        private float specializeI32Float(int state, VirtualFrame frameValue) {
            int state_0 = state;
            Object leftValue_ = leftChild.executeGeneric(frameValue);
            int rightValue_;
            try {
                rightValue_ = rightChild.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            assert (state_0 & 0b1000) != 0;
            if (LLVMTypes.isPointer(leftValue_)) {
                return loadIndexed(LLVMTypes.asPointer(leftValue_), rightValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        /**
         * Long-index fast path returning a float, used when bit 4 is the only case bit.
         */
        private float specializeI64Float(int state, VirtualFrame frameValue) {
            int state_0 = state;
            Object leftValue_ = leftChild.executeGeneric(frameValue);
            long rightValue_;
            try {
                rightValue_ = rightChild.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            assert (state_0 & 0b10000) != 0;
            if (LLVMTypes.isPointer(leftValue_)) {
                return loadIndexed(LLVMTypes.asPointer(leftValue_), rightValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        /**
         * Generic float path; its guarded case tests match specializeGeneric, only the result type
         * differs.
         */
        private float specializeGenericFloat(int state, VirtualFrame frameValue) {
            int state_0 = state;
            Object leftValue_ = leftChild.executeGeneric(frameValue);
            Object rightValue_ = this.rightChild.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            if ((state_0 & 0b111110) != 0) {
                if ((state_0 & 0b110) != 0 && LLVMTypes.isManagedPointer(leftValue_)) {
                    LLVMManagedPointer leftValue_1_ = LLVMTypes.asManagedPointer(leftValue_);
                    if (LLVMTypes.isManagedPointer(rightValue_)) {
                        LLVMManagedPointer rightValue1_ = LLVMTypes.asManagedPointer(rightValue_);
                        if ((state_0 & 0b10) != 0 && OffsetStoreNode.isNegated2(leftValue_1_.getObject(), rightValue1_.getObject())) {
                            return loadNegatedAddr(leftValue_1_, rightValue1_);
                        }
                        if ((state_0 & 0b100) != 0 && OffsetStoreNode.isNegated2(rightValue1_.getObject(), leftValue_1_.getObject())) {
                            return loadNegatedElement(leftValue_1_, rightValue1_);
                        }
                    }
                }
                if ((state_0 & 0b111000) != 0 && LLVMTypes.isPointer(leftValue_)) {
                    LLVMPointer leftValue1_ = LLVMTypes.asPointer(leftValue_);
                    if ((state_0 & 0b1000) != 0 && rightValue_ instanceof Integer) {
                        int rightValue1_ = (int) rightValue_;
                        return loadIndexed(leftValue1_, rightValue1_);
                    }
                    if ((state_0 & 0b10000) != 0 && rightValue_ instanceof Long) {
                        long rightValue1_ = (long) rightValue_;
                        return loadIndexed(leftValue1_, rightValue1_);
                    }
                    if ((state_0 & 0b100000) != 0 && LLVMTypes.isNativePointer(rightValue_)) {
                        LLVMNativePointer rightValue1_ = LLVMTypes.asNativePointer(rightValue_);
                        return loadIndexed(leftValue1_, rightValue1_);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        // activates every specialization ahead of time
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode node) {
            // Preparing needs the AST lock while the node can be adopted into a tree; getLock is
            // cast to ReentrantLock to ask whether this thread owns it, and non-adoptable nodes
            // skip the check.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // A second call finds bit 0 set and leaves the state as it is.
            if ((state & 0b1) != 0) {
                return;
            }
            // The five case bits are ORed in one by one, so bits recorded earlier are kept; from a
            // fresh node the state becomes 0b111110 here and 0b111111 once bit 0 is added.
            state = state | 0b000010;
            state = state | 0b000100;
            state = state | 0b001000;
            state = state | 0b010000;
            state = state | 0b100000;
            // Bit 0 goes in last, after every case bit is in place; the interpreter checks and
            // executeAndSpecialize read it as the signal to drop this prepared state.
            state = state | 0b000001;
        }

        /**
         * Clears the state only for a prepared node; bits recorded during normal runs are kept, so
         * this cannot undo ordinary specialization.
         */
        private void reset() {
            if ((state & 0b1) == 0) {
                return;
            }
            state = 0b0;
        }

        /**
         * Picks a case from the runtime types of both values, records its bit and performs that
         * load. Bits accumulate: a node that sees an int index and later a long index goes from
         * 0b1000 to 0b11000. The negated pairs are checked before the indexed cases, and within
         * each group the order is fixed.
         */
        private float executeAndSpecialize(Object leftValue, Object rightValue) {
            int state_0 = state;
            // On a prepared node the state is reset and the local copy reread, otherwise the old
            // bits would be ORed back; e.g. 0b111111 becomes 0 and an int index then leaves
            // 0b1000.
            if ((state_0 & 0b1) != 0) {
                reset();
                state_0 = state;
            }
            if (LLVMTypes.isManagedPointer(leftValue)) {
                LLVMManagedPointer leftValue_ = LLVMTypes.asManagedPointer(leftValue);
                if (LLVMTypes.isManagedPointer(rightValue)) {
                    LLVMManagedPointer rightValue_ = LLVMTypes.asManagedPointer(rightValue);
                    if (OffsetStoreNode.isNegated2(leftValue_.getObject(), rightValue_.getObject())) {
                        // Field and local are updated together so any later use of the local in
                        // this call builds on the new bits.
                        this.state = state_0 = state_0 | 0b10;
                        return loadNegatedAddr(leftValue_, rightValue_);
                    }
                    if (OffsetStoreNode.isNegated2(rightValue_.getObject(), leftValue_.getObject())) {
                        this.state = state_0 = state_0 | 0b100;
                        return loadNegatedElement(leftValue_, rightValue_);
                    }
                }
            }
            // Indexed cases: a pointer on the left with an Integer, a Long or a native pointer on
            // the right, checked in that order.
            if (LLVMTypes.isPointer(leftValue)) {
                LLVMPointer leftValue1_ = LLVMTypes.asPointer(leftValue);
                if (rightValue instanceof Integer) {
                    int rightValue1_ = (int) rightValue;
                    this.state = state_0 = state_0 | 0b1000;
                    return loadIndexed(leftValue1_, rightValue1_);
                }
                if (rightValue instanceof Long) {
                    long rightValue1_ = (long) rightValue;
                    this.state = state_0 = state_0 | 0b10000;
                    return loadIndexed(leftValue1_, rightValue1_);
                }
                if (LLVMTypes.isNativePointer(rightValue)) {
                    LLVMNativePointer rightValue1_ = LLVMTypes.asNativePointer(rightValue);
                    this.state = state_0 = state_0 | 0b100000;
                    return loadIndexed(leftValue1_, rightValue1_);
                }
            }
            // The left value is not a pointer, or the right value is none of the handled kinds; no
            // case bit is written before the throw, and the exception names both children with
            // their values.
            throw new UnsupportedSpecializationException(this, new Node[] {leftChild, rightChild}, leftValue, rightValue);
        }

    }

    /**
     * Double-valued counterpart of the float node with the same five-case bit layout;
     * executeDouble returns the primitive double and executeGeneric boxes it.
     */
    @GeneratedBy(MemoryOffsetLoadNode.DoubleOffsetLoadNode.class)
    public static final class PointerDoubleNode extends MemoryOffsetLoadNode.DoubleOffsetLoadNode implements GenerateAOT.Provider {

        // bit 0: prepared for AOT; the higher bits mark the active specializations
        @CompilerDirectives.CompilationFinal private int state;

        /**
         * Children run left then right on every path; the left one as an Object because each case
         * inspects its type.
         */
        @Node.Child private LLVMExpressionNode leftChild;
        @Node.Child private LLVMExpressionNode rightChild;

        /**
         * Only createImmutable calls this; the offset goes to the base and the state field starts
         * at 0 with no case active.
         */
        private PointerDoubleNode(long offset, LLVMExpressionNode leftChild, LLVMExpressionNode rightChild) {
            super(offset);
            this.leftChild = leftChild;
            this.rightChild = rightChild;
        }

        /**
         * State 0b10000 (long index only): 0b10000 & 0b110110 != 0, so the first test fails;
         * 0b10000 & 0b101110 = 0 and the case mask is non-zero, so specializeI64 runs. The mask
         * 0b101110 is every case bit except bit 4.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = this.state;
            if ((state & 0b110110) == 0 && (state & 0b111110) != 0) {
                return specializeI32(state, frameValue);
            } else if ((state & 0b101110) == 0 && (state & 0b111110) != 0) {
                return specializeI64(state, frameValue);
            } else {
                return specializeGeneric(state, frameValue);
            }
        }

        /**
         * Reads the right child as a primitive int; chosen only when bit 3 is the sole recorded
         * case.
         */
        private Object specializeI32(int state, VirtualFrame frameValue) {
            int state_0 = state;
            Object leftValue_ = leftChild.executeGeneric(frameValue);
            int rightValue_;
            try {
                rightValue_ = rightChild.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // A non-int from the right child is handed, as the value the exception carries, to
                // executeAndSpecialize after compiled code is invalidated.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            // A prepared node respecializes from scratch on its first interpreted call; compiled
            // code keeps relying on all the prepared bits instead.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            assert (state_0 & 0b1000) != 0;
            if (LLVMTypes.isPointer(leftValue_)) {
                return loadIndexed(LLVMTypes.asPointer(leftValue_), rightValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        /**
         * Long-index fast path; like specializeI32 it falls back to executeAndSpecialize when the
         * left value is not a pointer or the right child yields a non-long.
         */
        private Object specializeI64(int state, VirtualFrame frameValue) {
            int state_0 = state;
            Object leftValue_ = leftChild.executeGeneric(frameValue);
            long rightValue_;
            try {
                rightValue_ = rightChild.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            assert (state_0 & 0b10000) != 0;
            if (LLVMTypes.isPointer(leftValue_)) {
                return loadIndexed(LLVMTypes.asPointer(leftValue_), rightValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        /**
         * Handles states with more than one case, or none: each check is guarded by its bit so
         * cases not recorded cost nothing in compiled code, and falling through every check
         * respecializes.
         */
        private Object specializeGeneric(int state, VirtualFrame frameValue) {
            int state_0 = state;
            Object leftValue_ = leftChild.executeGeneric(frameValue);
            Object rightValue_ = this.rightChild.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            if ((state_0 & 0b111110) != 0) {
                // 0b110 is the pair of negated-case bits; the managed-pointer test runs only when
                // one of them is set.
                if ((state_0 & 0b110) != 0 && LLVMTypes.isManagedPointer(leftValue_)) {
                    LLVMManagedPointer leftValue_1_ = LLVMTypes.asManagedPointer(leftValue_);
                    if (LLVMTypes.isManagedPointer(rightValue_)) {
                        LLVMManagedPointer rightValue1_ = LLVMTypes.asManagedPointer(rightValue_);
                        if ((state_0 & 0b10) != 0 && OffsetStoreNode.isNegated2(leftValue_1_.getObject(), rightValue1_.getObject())) {
                            return loadNegatedAddr(leftValue_1_, rightValue1_);
                        }
                        // Reached when the address order does not hold or its bit is clear: the
                        // element order swaps the objects passed to isNegated2.
                        if ((state_0 & 0b100) != 0 && OffsetStoreNode.isNegated2(rightValue1_.getObject(), leftValue_1_.getObject())) {
                            return loadNegatedElement(leftValue_1_, rightValue1_);
                        }
                    }
                }
                // 0b111000 gathers the three indexed-case bits; a left value that is not a pointer
                // skips the group.
                if ((state_0 & 0b111000) != 0 && LLVMTypes.isPointer(leftValue_)) {
                    LLVMPointer leftValue1_ = LLVMTypes.asPointer(leftValue_);
                    if ((state_0 & 0b1000) != 0 && rightValue_ instanceof Integer) {
                        int rightValue1_ = (int) rightValue_;
                        return loadIndexed(leftValue1_, rightValue1_);
                    }
                    if ((state_0 & 0b10000) != 0 && rightValue_ instanceof Long) {
                        long rightValue1_ = (long) rightValue_;
                        return loadIndexed(leftValue1_, rightValue1_);
                    }
                    if ((state_0 & 0b100000) != 0 && LLVMTypes.isNativePointer(rightValue_)) {
                        LLVMNativePointer rightValue1_ = LLVMTypes.asNativePointer(rightValue_);
                        return loadIndexed(leftValue1_, rightValue1_);
                    }
                }
            }
            // Nothing recorded matched: deoptimize and let executeAndSpecialize add the missing
            // case.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        /**
         * Static factory returning the DoubleOffsetLoadNode base type.
         */
        public static MemoryOffsetLoadNode.DoubleOffsetLoadNode createImmutable(long offset, LLVMExpressionNode leftChild, LLVMExpressionNode rightChild) {
            return new PointerDoubleNode(offset, leftChild, rightChild);
        }

        /**
         * Primitive double entry point with the executeGeneric masks; a node with both int and
         * long index bits (0b11000) lands in specializeGenericDouble.
         */
        @Override
        public double executeDouble(VirtualFrame frameValue) {
            int state = this.state;
            if ((state & 0b110110) == 0 && (state & 0b111110) != 0) {
                return specializeI32Double(state, frameValue);
            } else if ((state & 0b101110) == 0 && (state & 0b111110) != 0) {
                return specializeI64Double(state, frameValue);
            } else {
                return specializeGenericDouble(state, frameValue);
            }
        }

        /**
         * Double-returning twin of specializeI32, with the same deoptimization points.
         */
        private double specializeI32Double(int state, VirtualFrame frameValue) {
            int state_0 = state;
            Object leftValue_ = leftChild.executeGeneric(frameValue);
            int rightValue_;
            try {
                rightValue_ = rightChild.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            assert (state_0 & 0b1000) != 0;
            if (LLVMTypes.isPointer(leftValue_)) {
                return loadIndexed(LLVMTypes.asPointer(leftValue_), rightValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        /**
         * Double-returning twin of specializeI64, guarded by bit 4.
         */
        private double specializeI64Double(int state, VirtualFrame frameValue) {
            int state_0 = state;
            Object leftValue_ = leftChild.executeGeneric(frameValue);
            long rightValue_;
            try {
                rightValue_ = rightChild.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            assert (state_0 & 0b10000) != 0;
            if (LLVMTypes.isPointer(leftValue_)) {
                return loadIndexed(LLVMTypes.asPointer(leftValue_), rightValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        /**
         * Generic path returning double; executeAndSpecialize already returns double, so the
         * fallback needs no conversion.
         */
        private double specializeGenericDouble(int state, VirtualFrame frameValue) {
            int state_0 = state;
            Object leftValue_ = leftChild.executeGeneric(frameValue);
            Object rightValue_ = this.rightChild.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            if ((state_0 & 0b111110) != 0) {
                if ((state_0 & 0b110) != 0 && LLVMTypes.isManagedPointer(leftValue_)) {
                    LLVMManagedPointer leftValue_1_ = LLVMTypes.asManagedPointer(leftValue_);
                    if (LLVMTypes.isManagedPointer(rightValue_)) {
                        LLVMManagedPointer rightValue1_ = LLVMTypes.asManagedPointer(rightValue_);
                        if ((state_0 & 0b10) != 0 && OffsetStoreNode.isNegated2(leftValue_1_.getObject(), rightValue1_.getObject())) {
                            return loadNegatedAddr(leftValue_1_, rightValue1_);
                        }
                        if ((state_0 & 0b100) != 0 && OffsetStoreNode.isNegated2(rightValue1_.getObject(), leftValue_1_.getObject())) {
                            return loadNegatedElement(leftValue_1_, rightValue1_);
                        }
                    }
                }
                if ((state_0 & 0b111000) != 0 && LLVMTypes.isPointer(leftValue_)) {
                    LLVMPointer leftValue1_ = LLVMTypes.asPointer(leftValue_);
                    if ((state_0 & 0b1000) != 0 && rightValue_ instanceof Integer) {
                        int rightValue1_ = (int) rightValue_;
                        return loadIndexed(leftValue1_, rightValue1_);
                    }
                    if ((state_0 & 0b10000) != 0 && rightValue_ instanceof Long) {
                        long rightValue1_ = (long) rightValue_;
                        return loadIndexed(leftValue1_, rightValue1_);
                    }
                    if ((state_0 & 0b100000) != 0 && LLVMTypes.isNativePointer(rightValue_)) {
                        LLVMNativePointer rightValue1_ = LLVMTypes.asNativePointer(rightValue_);
                        return loadIndexed(leftValue1_, rightValue1_);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        // activates every specialization ahead of time
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode node) {
            // Preparation must run under the AST lock when the node can be adopted; the assertion
            // checks ownership through ReentrantLock.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // Already prepared: nothing to add, and running the ORs again would change nothing.
            if ((state & 0b1) != 0) {
                return;
            }
            // The five case bits are ORed in before the AOT flag, giving 0b111111 from a fresh
            // node.
            state = state | 0b000010;
            state = state | 0b000100;
            state = state | 0b001000;
            state = state | 0b010000;
            state = state | 0b100000;
            state = state | 0b000001;
        }

        /**
         * No-op unless bit 0 is set; then every bit returns to 0 so specialization restarts from
         * the observed values.
         */
        private void reset() {
            if ((state & 0b1) == 0) {
                return;
            }
            state = 0b0;
        }

        /**
         * Records the first case that fits in a fixed order and returns its double result; every
         * path reaches it when a value is not covered by the recorded bits.
         */
        private double executeAndSpecialize(Object leftValue, Object rightValue) {
            int state_0 = state;
            // Drop a prepared state before recording, so only the case these values hit survives.
            if ((state_0 & 0b1) != 0) {
                reset();
                state_0 = state;
            }
            // Both values must be managed pointers before isNegated2 is asked, first as (left,
            // right), then as (right, left).
            if (LLVMTypes.isManagedPointer(leftValue)) {
                LLVMManagedPointer leftValue_ = LLVMTypes.asManagedPointer(leftValue);
                if (LLVMTypes.isManagedPointer(rightValue)) {
                    LLVMManagedPointer rightValue_ = LLVMTypes.asManagedPointer(rightValue);
                    if (OffsetStoreNode.isNegated2(leftValue_.getObject(), rightValue_.getObject())) {
                        this.state = state_0 = state_0 | 0b10;
                        return loadNegatedAddr(leftValue_, rightValue_);
                    }
                    if (OffsetStoreNode.isNegated2(rightValue_.getObject(), leftValue_.getObject())) {
                        this.state = state_0 = state_0 | 0b100;
                        return loadNegatedElement(leftValue_, rightValue_);
                    }
                }
            }
            // Control arrives here when either value is not managed or neither isNegated2 order
            // holds.
            if (LLVMTypes.isPointer(leftValue)) {
                LLVMPointer leftValue1_ = LLVMTypes.asPointer(leftValue);
                if (rightValue instanceof Integer) {
                    int rightValue1_ = (int) rightValue;
                    this.state = state_0 = state_0 | 0b1000;
                    return loadIndexed(leftValue1_, rightValue1_);
                }
                if (rightValue instanceof Long) {
                    long rightValue1_ = (long) rightValue;
                    this.state = state_0 = state_0 | 0b10000;
                    return loadIndexed(leftValue1_, rightValue1_);
                }
                if (LLVMTypes.isNativePointer(rightValue)) {
                    LLVMNativePointer rightValue1_ = LLVMTypes.asNativePointer(rightValue);
                    this.state = state_0 = state_0 | 0b100000;
                    return loadIndexed(leftValue1_, rightValue1_);
                }
            }
            // No case fits the values; UnsupportedSpecializationException reports both child nodes
            // and the values they produced.
            throw new UnsupportedSpecializationException(this, new Node[] {leftChild, rightChild}, leftValue, rightValue);
        }

    }

    /**
     * Int-valued load node with the same five cases and bit layout as the float and double nodes;
     * executeI32 yields a primitive int and executeGeneric the boxed one.
     */
    @GeneratedBy(MemoryOffsetLoadNode.IntOffsetLoadNode.class)
    public static final class PointerIntNode extends MemoryOffsetLoadNode.IntOffsetLoadNode implements GenerateAOT.Provider {

        // bit 0: prepared for AOT; the higher bits mark the active specializations
        @CompilerDirectives.CompilationFinal private int state;

        @Node.Child private LLVMExpressionNode leftChild;
        @Node.Child private LLVMExpressionNode rightChild;

        /**
         * Private; instances come from createImmutable with the state at 0.
         */
        private PointerIntNode(long offset, LLVMExpressionNode leftChild, LLVMExpressionNode rightChild) {
            super(offset);
            this.leftChild = leftChild;
            this.rightChild = rightChild;
        }

        /**
         * One state read decides the path: an int-only node (0b1000) uses specializeI32, a
         * long-only node (0b10000) uses specializeI64, and any other state, including a freshly
         * prepared 0b111111, uses specializeGeneric.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = this.state;
            if ((state & 0b110110) == 0 && (state & 0b111110) != 0) {
                return specializeI32(state, frameValue);
            } else if ((state & 0b101110) == 0 && (state & 0b111110) != 0) {
                return specializeI64(state, frameValue);
            } else {
                return specializeGeneric(state, frameValue);
            }
        }

        /**
         * Right child read as an int for the int-index case; a pointer check on the left value is
         * the only other guard.
         */
        private Object specializeI32(int state, VirtualFrame frameValue) {
            int state_0 = state;
            Object leftValue_ = leftChild.executeGeneric(frameValue);
            int rightValue_;
            try {
                rightValue_ = rightChild.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // Compiled code is invalidated before the state changes so it cannot keep running
                // on the int-only assumption.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            // Bit 0 set means the node was prepared ahead of time; in the interpreter that
            // triggers a reset and fresh specialization on these values.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            assert (state_0 & 0b1000) != 0;
            if (LLVMTypes.isPointer(leftValue_)) {
                return loadIndexed(LLVMTypes.asPointer(leftValue_), rightValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        /**
         * Long-index twin of specializeI32, asserting bit 4 and reading the right child as a long.
         */
        private Object specializeI64(int state, VirtualFrame frameValue) {
            int state_0 = state;
            Object leftValue_ = leftChild.executeGeneric(frameValue);
            long rightValue_;
            try {
                rightValue_ = rightChild.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            assert (state_0 & 0b10000) != 0;
            if (LLVMTypes.isPointer(leftValue_)) {
                return loadIndexed(LLVMTypes.asPointer(leftValue_), rightValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        /**
         * Tests every active case against boxed values, negated pairs first and indexed cases
         * after, as executeAndSpecialize orders them.
         */
        private Object specializeGeneric(int state, VirtualFrame frameValue) {
            int state_0 = state;
            Object leftValue_ = leftChild.executeGeneric(frameValue);
            Object rightValue_ = this.rightChild.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            // All case bits clear means nothing has been recorded, so no test could succeed.
            if ((state_0 & 0b111110) != 0) {
                if ((state_0 & 0b110) != 0 && LLVMTypes.isManagedPointer(leftValue_)) {
                    LLVMManagedPointer leftValue_1_ = LLVMTypes.asManagedPointer(leftValue_);
                    if (LLVMTypes.isManagedPointer(rightValue_)) {
                        LLVMManagedPointer rightValue1_ = LLVMTypes.asManagedPointer(rightValue_);
                        // Address order of isNegated2, guarded by bit 1.
                        if ((state_0 & 0b10) != 0 && OffsetStoreNode.isNegated2(leftValue_1_.getObject(), rightValue1_.getObject())) {
                            return loadNegatedAddr(leftValue_1_, rightValue1_);
                        }
                        if ((state_0 & 0b100) != 0 && OffsetStoreNode.isNegated2(rightValue1_.getObject(), leftValue_1_.getObject())) {
                            return loadNegatedElement(leftValue_1_, rightValue1_);
                        }
                    }
                }
                // The indexed cases share one pointer check on the left value before the right
                // value's type is tested.
                if ((state_0 & 0b111000) != 0 && LLVMTypes.isPointer(leftValue_)) {
                    LLVMPointer leftValue1_ = LLVMTypes.asPointer(leftValue_);
                    if ((state_0 & 0b1000) != 0 && rightValue_ instanceof Integer) {
                        int rightValue1_ = (int) rightValue_;
                        return loadIndexed(leftValue1_, rightValue1_);
                    }
                    if ((state_0 & 0b10000) != 0 && rightValue_ instanceof Long) {
                        long rightValue1_ = (long) rightValue_;
                        return loadIndexed(leftValue1_, rightValue1_);
                    }
                    if ((state_0 & 0b100000) != 0 && LLVMTypes.isNativePointer(rightValue_)) {
                        LLVMNativePointer rightValue1_ = LLVMTypes.asNativePointer(rightValue_);
                        return loadIndexed(leftValue1_, rightValue1_);
                    }
                }
            }
            // Respecializes on the values already computed, so neither child is executed twice.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        /**
         * Factory returning the IntOffsetLoadNode base type.
         */
        public static MemoryOffsetLoadNode.IntOffsetLoadNode createImmutable(long offset, LLVMExpressionNode leftChild, LLVMExpressionNode rightChild) {
            return new PointerIntNode(offset, leftChild, rightChild);
        }

        /**
         * Returns a primitive int using the executeGeneric masks; e.g. state 0b101000 (int and
         * native-pointer index) fails both fast-path tests, since 0b101000 & 0b110110 and 0b101000
         * & 0b101110 are both non-zero, and uses specializeGenericInt.
         */
        @Override
        public int executeI32(VirtualFrame frameValue) {
            int state = this.state;
            if ((state & 0b110110) == 0 && (state & 0b111110) != 0) {
                return specializeI32Int(state, frameValue);
            } else if ((state & 0b101110) == 0 && (state & 0b111110) != 0) {
                return specializeI64Int(state, frameValue);
            } else {
                return specializeGenericInt(state, frameValue);
            }
        }

        /**
         * Int-returning fast path for the int index.
         */
        private int specializeI32Int(int state, VirtualFrame frameValue) {
            int state_0 = state;
            Object leftValue_ = leftChild.executeGeneric(frameValue);
            int rightValue_;
            try {
                rightValue_ = rightChild.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // The non-int right value arrives through the exception and is specialized on
                // without running the child again.
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            assert (state_0 & 0b1000) != 0;
            if (LLVMTypes.isPointer(leftValue_)) {
                return loadIndexed(LLVMTypes.asPointer(leftValue_), rightValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        /**
         * Int-returning fast path for the long index, guarded by bit 4.
         */
        private int specializeI64Int(int state, VirtualFrame frameValue) {
            int state_0 = state;
            Object leftValue_ = leftChild.executeGeneric(frameValue);
            long rightValue_;
            try {
                rightValue_ = rightChild.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            assert (state_0 & 0b10000) != 0;
            if (LLVMTypes.isPointer(leftValue_)) {
                return loadIndexed(LLVMTypes.asPointer(leftValue_), rightValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        /**
         * Int-returning generic path with the same guarded tests as specializeGeneric.
         */
        private int specializeGenericInt(int state, VirtualFrame frameValue) {
            int state_0 = state;
            Object leftValue_ = leftChild.executeGeneric(frameValue);
            Object rightValue_ = this.rightChild.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            if ((state_0 & 0b111110) != 0) {
                if ((state_0 & 0b110) != 0 && LLVMTypes.isManagedPointer(leftValue_)) {
                    LLVMManagedPointer leftValue_1_ = LLVMTypes.asManagedPointer(leftValue_);
                    if (LLVMTypes.isManagedPointer(rightValue_)) {
                        LLVMManagedPointer rightValue1_ = LLVMTypes.asManagedPointer(rightValue_);
                        if ((state_0 & 0b10) != 0 && OffsetStoreNode.isNegated2(leftValue_1_.getObject(), rightValue1_.getObject())) {
                            return loadNegatedAddr(leftValue_1_, rightValue1_);
                        }
                        if ((state_0 & 0b100) != 0 && OffsetStoreNode.isNegated2(rightValue1_.getObject(), leftValue_1_.getObject())) {
                            return loadNegatedElement(leftValue_1_, rightValue1_);
                        }
                    }
                }
                if ((state_0 & 0b111000) != 0 && LLVMTypes.isPointer(leftValue_)) {
                    LLVMPointer leftValue1_ = LLVMTypes.asPointer(leftValue_);
                    if ((state_0 & 0b1000) != 0 && rightValue_ instanceof Integer) {
                        int rightValue1_ = (int) rightValue_;
                        return loadIndexed(leftValue1_, rightValue1_);
                    }
                    if ((state_0 & 0b10000) != 0 && rightValue_ instanceof Long) {
                        long rightValue1_ = (long) rightValue_;
                        return loadIndexed(leftValue1_, rightValue1_);
                    }
                    if ((state_0 & 0b100000) != 0 && LLVMTypes.isNativePointer(rightValue_)) {
                        LLVMNativePointer rightValue1_ = LLVMTypes.asNativePointer(rightValue_);
                        return loadIndexed(leftValue1_, rightValue1_);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        // activates every specialization ahead of time
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode node) {
            // Lock ownership is asserted only for adoptable nodes; a node that cannot be adopted
            // passes without it.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state & 0b1) != 0) {
                return;
            }
            // Case bits are set first and bit 0 last, the same order as in the other nodes, giving
            // 0b111111 from state 0.
            state = state | 0b000010;
            state = state | 0b000100;
            state = state | 0b001000;
            state = state | 0b010000;
            state = state | 0b100000;
            state = state | 0b000001;
        }

        /**
         * Used only by executeAndSpecialize; a state without bit 0 is left untouched.
         */
        private void reset() {
            if ((state & 0b1) == 0) {
                return;
            }
            state = 0b0;
        }

        /**
         * Records one new case per call and returns its int result; a prepared state is cleared
         * first so its bits do not carry into the new state.
         */
        private int executeAndSpecialize(Object leftValue, Object rightValue) {
            int state_0 = state;
            if ((state_0 & 0b1) != 0) {
                reset();
                state_0 = state;
            }
            // Negated pairs are tested before the indexed cases; a managed pair that satisfies
            // neither isNegated2 order continues below.
            if (LLVMTypes.isManagedPointer(leftValue)) {
                LLVMManagedPointer leftValue_ = LLVMTypes.asManagedPointer(leftValue);
                if (LLVMTypes.isManagedPointer(rightValue)) {
                    LLVMManagedPointer rightValue_ = LLVMTypes.asManagedPointer(rightValue);
                    if (OffsetStoreNode.isNegated2(leftValue_.getObject(), rightValue_.getObject())) {
                        this.state = state_0 = state_0 | 0b10;
                        return loadNegatedAddr(leftValue_, rightValue_);
                    }
                    if (OffsetStoreNode.isNegated2(rightValue_.getObject(), leftValue_.getObject())) {
                        this.state = state_0 = state_0 | 0b100;
                        return loadNegatedElement(leftValue_, rightValue_);
                    }
                }
            }
            // Int, long and native-pointer right values each get their own bit, which is what lets
            // the fast paths run when only one int or long case has been seen.
            if (LLVMTypes.isPointer(leftValue)) {
                LLVMPointer leftValue1_ = LLVMTypes.asPointer(leftValue);
                if (rightValue instanceof Integer) {
                    int rightValue1_ = (int) rightValue;
                    this.state = state_0 = state_0 | 0b1000;
                    return loadIndexed(leftValue1_, rightValue1_);
                }
                if (rightValue instanceof Long) {
                    long rightValue1_ = (long) rightValue;
                    this.state = state_0 = state_0 | 0b10000;
                    return loadIndexed(leftValue1_, rightValue1_);
                }
                if (LLVMTypes.isNativePointer(rightValue)) {
                    LLVMNativePointer rightValue1_ = LLVMTypes.asNativePointer(rightValue);
                    this.state = state_0 = state_0 | 0b100000;
                    return loadIndexed(leftValue1_, rightValue1_);
                }
            }
            // Reached with the state unchanged apart from a possible reset above; both children
            // and their values go into the exception.
            throw new UnsupportedSpecializationException(this, new Node[] {leftChild, rightChild}, leftValue, rightValue);
        }

    }

    /**
     * Long-valued load node whose typed loads can throw UnexpectedResultException, so each kind of
     * input has three bits. Bits 1/2, 3/4, 5/6, 7/8 and 9/10 are typed/retired pairs for the
     * address-first pair, the element-first pair, and the int, long and native-pointer indexes.
     * Bits 11 to 15 are the generic variants in the same order. The active mask 0b1111101010101010
     * leaves out bit 0 and the retired bits.
     */
    @GeneratedBy(MemoryOffsetLoadNode.LongOffsetLoadNode.class)
    public static final class PointerLongNode extends MemoryOffsetLoadNode.LongOffsetLoadNode implements GenerateAOT.Provider {

        // bit 0: prepared for AOT; the higher bits mark the active specializations.
        // A typed load that fails is replaced by the next bit, which excludes it from then on.
        @CompilerDirectives.CompilationFinal private int state;

        /**
         * Left child, evaluated first on every path and generically because its type selects the
         * case.
         */
        @Node.Child private LLVMExpressionNode leftChild;
        @Node.Child private LLVMExpressionNode rightChild;

        /**
         * State starts at 0: no typed case active and none retired.
         */
        private PointerLongNode(long offset, LLVMExpressionNode leftChild, LLVMExpressionNode rightChild) {
            super(offset);
            this.leftChild = leftChild;
            this.rightChild = rightChild;
        }

        /**
         * The int fast path is taken when bits 5 and 13 are the only active ones, the long path
         * when bits 7 and 14 are. Example: a typed int load that failed leaves bit 6, and the next
         * call records bit 13, so the state is 0b10000001000000. The first mask clears that to 0
         * and the active mask does not, so specializeI32 runs with the generic int load.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = this.state;
            // 0b1101101010001010 is the active mask without bits 5 and 13; 0b1011101000101010 at
            // the next test is the active mask without bits 7 and 14.
            if ((state & 0b1101101010001010) == 0 && (state & 0b1111101010101010) != 0) {
                return specializeI32(state, frameValue);
            } else if ((state & 0b1011101000101010) == 0 && (state & 0b1111101010101010) != 0) {
                return specializeI64(state, frameValue);
            } else {
                return specializeGeneric(state, frameValue);
            }
        }

        /**
         * Serves both int-index variants: typed loadIndexed while bit 5 is set, loadIndexedGeneric
         * once bit 13 is.
         */
        private Object specializeI32(int state, VirtualFrame frameValue) {
            int state_0 = state;
            Object leftValue_ = leftChild.executeGeneric(frameValue);
            int rightValue_;
            try {
                rightValue_ = rightChild.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            // 0b10000000100000 is bits 5 and 13; the left value must be a pointer for either.
            if ((state_0 & 0b10000000100000) != 0 && LLVMTypes.isPointer(leftValue_)) {
                LLVMPointer leftValue1_ = LLVMTypes.asPointer(leftValue_);
                if ((state_0 & 0b100000) != 0) {
                    try {
                        // Typed attempt: if loadIndexed throws, bit 5 is cleared, bit 6 set and
                        // the value carried by the exception returned, so this call still yields
                        // the loaded value without a second load; e.g. state 0b100000 becomes
                        // 0b1000000.
                        return loadIndexed(leftValue1_, rightValue_);
                    } catch (UnexpectedResultException ex) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        this.state = this.state & ~0b100000 | 0b1000000;
                        return ex.getResult();
                    }
                }
                // Generic int variant: loadIndexedGeneric does not throw here, so no retirement
                // step is needed.
                if ((state_0 & 0b10000000000000) != 0) {
                    return loadIndexedGeneric(leftValue1_, rightValue_);
                }
            }
            // Left value not a pointer, or neither int variant active: specialize on the values
            // already computed.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        /**
         * Long-index counterpart of specializeI32, covering bit 7 (typed) and bit 14 (generic).
         */
        private Object specializeI64(int state, VirtualFrame frameValue) {
            int state_0 = state;
            Object leftValue_ = leftChild.executeGeneric(frameValue);
            long rightValue_;
            try {
                rightValue_ = rightChild.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            if ((state_0 & 0b100000010000000) != 0 && LLVMTypes.isPointer(leftValue_)) {
                LLVMPointer leftValue1_ = LLVMTypes.asPointer(leftValue_);
                if ((state_0 & 0b10000000) != 0) {
                    try {
                        return loadIndexed(leftValue1_, rightValue_);
                    } catch (UnexpectedResultException ex) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        // Retires the typed long case: 0b10000000 becomes 0b100000000, which has
                        // no active bit, so the next call goes to specializeGeneric and then to
                        // executeAndSpecialize, where bit 8 skips the typed case and bit 14 is
                        // recorded.
                        this.state = this.state & ~0b10000000 | 0b100000000;
                        return ex.getResult();
                    }
                }
                if ((state_0 & 0b100000000000000) != 0) {
                    return loadIndexedGeneric(leftValue1_, rightValue_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        /**
         * Handles mixed states in four groups, in the order executeAndSpecialize tries them: typed
         * negated pairs, typed indexed cases, generic negated pairs, generic indexed cases. A
         * typed case that throws here is retired just as on the fast paths.
         */
        private Object specializeGeneric(int state, VirtualFrame frameValue) {
            int state_0 = state;
            Object leftValue_ = leftChild.executeGeneric(frameValue);
            Object rightValue_ = this.rightChild.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            if ((state_0 & 0b1111101010101010) != 0) {
                // 0b1010 is bits 1 and 3, the typed negated pairs.
                if ((state_0 & 0b1010) != 0 && LLVMTypes.isManagedPointer(leftValue_)) {
                    LLVMManagedPointer leftValue_1_ = LLVMTypes.asManagedPointer(leftValue_);
                    if (LLVMTypes.isManagedPointer(rightValue_)) {
                        LLVMManagedPointer rightValue1_ = LLVMTypes.asManagedPointer(rightValue_);
                        if ((state_0 & 0b10) != 0 && OffsetStoreNode.isNegated2(leftValue_1_.getObject(), rightValue1_.getObject())) {
                            try {
                                return loadNegatedAddr(leftValue_1_, rightValue1_);
                            } catch (UnexpectedResultException ex) {
                                CompilerDirectives.transferToInterpreterAndInvalidate();
                                // Bit 1 gives way to bit 2; later address-first pairs skip the
                                // typed case in executeAndSpecialize and record bit 11 instead.
                                this.state = this.state & ~0b10 | 0b100;
                                return ex.getResult();
                            }
                        }
                        if ((state_0 & 0b1000) != 0 && OffsetStoreNode.isNegated2(rightValue1_.getObject(), leftValue_1_.getObject())) {
                            try {
                                return loadNegatedElement(leftValue_1_, rightValue1_);
                            } catch (UnexpectedResultException ex) {
                                CompilerDirectives.transferToInterpreterAndInvalidate();
                                this.state = this.state & ~0b1000 | 0b10000;
                                return ex.getResult();
                            }
                        }
                    }
                }
                // 0b1010100000 selects bits 5, 7 and 9, the typed indexed cases.
                if ((state_0 & 0b1010100000) != 0 && LLVMTypes.isPointer(leftValue_)) {
                    LLVMPointer leftValue1_ = LLVMTypes.asPointer(leftValue_);
                    if ((state_0 & 0b100000) != 0 && rightValue_ instanceof Integer) {
                        int rightValue1_ = (int) rightValue_;
                        try {
                            return loadIndexed(leftValue1_, rightValue1_);
                        } catch (UnexpectedResultException ex) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            this.state = this.state & ~0b100000 | 0b1000000;
                            return ex.getResult();
                        }
                    }
                    if ((state_0 & 0b10000000) != 0 && rightValue_ instanceof Long) {
                        long rightValue1_ = (long) rightValue_;
                        try {
                            return loadIndexed(leftValue1_, rightValue1_);
                        } catch (UnexpectedResultException ex) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            this.state = this.state & ~0b10000000 | 0b100000000;
                            return ex.getResult();
                        }
                    }
                    if ((state_0 & 0b1000000000) != 0 && LLVMTypes.isNativePointer(rightValue_)) {
                        LLVMNativePointer rightValue1_ = LLVMTypes.asNativePointer(rightValue_);
                        try {
                            return loadIndexed(leftValue1_, rightValue1_);
                        } catch (UnexpectedResultException ex) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            // Native-pointer index retired: bit 9 off, bit 10 on; its generic
                            // variant is bit 15.
                            this.state = this.state & ~0b1000000000 | 0b10000000000;
                            return ex.getResult();
                        }
                    }
                }
                // Generic negated pairs, bits 11 and 12; their loads return an Object without
                // throwing, so there is no retirement step.
                if ((state_0 & 0b1100000000000) != 0 && LLVMTypes.isManagedPointer(leftValue_)) {
                    LLVMManagedPointer leftValue_1_ = LLVMTypes.asManagedPointer(leftValue_);
                    if (LLVMTypes.isManagedPointer(rightValue_)) {
                        LLVMManagedPointer rightValue1_ = LLVMTypes.asManagedPointer(rightValue_);
                        if ((state_0 & 0b100000000000) != 0 && OffsetStoreNode.isNegated2(leftValue_1_.getObject(), rightValue1_.getObject())) {
                            return loadNegatedAddrGeneric(leftValue_1_, rightValue1_);
                        }
                        if ((state_0 & 0b1000000000000) != 0 && OffsetStoreNode.isNegated2(rightValue1_.getObject(), leftValue_1_.getObject())) {
                            return loadNegatedElementGeneric(leftValue_1_, rightValue1_);
                        }
                    }
                }
                // Generic indexed cases, bits 13 to 15, returning what loadIndexedGeneric yields
                // as an Object.
                if ((state_0 & 0b1110000000000000) != 0 && LLVMTypes.isPointer(leftValue_)) {
                    LLVMPointer leftValue1_ = LLVMTypes.asPointer(leftValue_);
                    if ((state_0 & 0b10000000000000) != 0 && rightValue_ instanceof Integer) {
                        int rightValue1_ = (int) rightValue_;
                        return loadIndexedGeneric(leftValue1_, rightValue1_);
                    }
                    if ((state_0 & 0b100000000000000) != 0 && rightValue_ instanceof Long) {
                        long rightValue1_ = (long) rightValue_;
                        return loadIndexedGeneric(leftValue1_, rightValue1_);
                    }
                    if ((state_0 & 0b1000000000000000) != 0 && LLVMTypes.isNativePointer(rightValue_)) {
                        LLVMNativePointer rightValue1_ = LLVMTypes.asNativePointer(rightValue_);
                        return loadIndexedGeneric(leftValue1_, rightValue1_);
                    }
                }
            }
            // No active case fits the values; respecialize on them without running either child
            // again.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        /**
         * Factory returning the LongOffsetLoadNode base type.
         */
        public static MemoryOffsetLoadNode.LongOffsetLoadNode createImmutable(long offset, LLVMExpressionNode leftChild, LLVMExpressionNode rightChild) {
            return new PointerLongNode(offset, leftChild, rightChild);
        }

        /**
         * Primitive long entry point. Once any generic bit (11 to 15) is set, it runs
         * executeGeneric and narrows with expectLong, which throws UnexpectedResultException
         * carrying the value when it is not a Long. Otherwise it dispatches on the typed bits
         * alone: bit 5 only goes to specializeI32Long, bit 7 only to specializeI64Long, anything
         * else to specializeGenericLong.
         */
        @Override
        public long executeI64(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = this.state;
            // Example: state 0b10000001000000 (int retired, generic int active) has bit 13 and
            // takes this branch; a prepared node, 0b1111101010101011, does too.
            if ((state & 0b1111100000000000) != 0) {
                return LLVMTypesGen.expectLong(executeGeneric(frameValue));
            } else if ((state & 0b1010001010) == 0 && (state & 0b1010101010) != 0) {
                return specializeI32Long(state, frameValue);
            } else if ((state & 0b1000101010) == 0 && (state & 0b1010101010) != 0) {
                return specializeI64Long(state, frameValue);
            } else {
                return specializeGenericLong(state, frameValue);
            }
        }

        /**
         * Typed int path returning a primitive long; results that go through executeAndSpecialize
         * are narrowed with expectLong, so a non-long reaches the caller as
         * UnexpectedResultException.
         */
        private long specializeI32Long(int state, VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state;
            Object leftValue_ = leftChild.executeGeneric(frameValue);
            int rightValue_;
            try {
                rightValue_ = rightChild.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return LLVMTypesGen.expectLong(executeAndSpecialize(leftValue_, ex.getResult()));
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(leftValue_, rightValue_));
            }
            // executeI64 routes here only when bit 5 is the sole typed bit and no generic bit is
            // set.
            assert (state_0 & 0b100000) != 0;
            if (LLVMTypes.isPointer(leftValue_)) {
                LLVMPointer leftValue1_ = LLVMTypes.asPointer(leftValue_);
                try {
                    return loadIndexed(leftValue1_, rightValue_);
                } catch (UnexpectedResultException ex) {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    // On failure the typed int case is retired and the carried value goes through
                    // expectLong; if it is not a Long, the caller of executeI64 receives it
                    // through UnexpectedResultException.
                    this.state = this.state & ~0b100000 | 0b1000000;
                    return LLVMTypesGen.expectLong(ex.getResult());
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectLong(executeAndSpecialize(leftValue_, rightValue_));
        }

        /**
         * Typed long-index path with a primitive long result, mirroring specializeI32Long with
         * bits 7 and 8.
         */
        private long specializeI64Long(int state, VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state;
            Object leftValue_ = leftChild.executeGeneric(frameValue);
            long rightValue_;
            try {
                rightValue_ = rightChild.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return LLVMTypesGen.expectLong(executeAndSpecialize(leftValue_, ex.getResult()));
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(leftValue_, rightValue_));
            }
            assert (state_0 & 0b10000000) != 0;
            if (LLVMTypes.isPointer(leftValue_)) {
                LLVMPointer leftValue1_ = LLVMTypes.asPointer(leftValue_);
                try {
                    return loadIndexed(leftValue1_, rightValue_);
                } catch (UnexpectedResultException ex) {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    this.state = this.state & ~0b10000000 | 0b100000000;
                    return LLVMTypesGen.expectLong(ex.getResult());
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectLong(executeAndSpecialize(leftValue_, rightValue_));
        }

        /**
         * Generic path for the primitive long entry; it tests only typed bits, since executeI64
         * sends every state with a generic bit through executeGeneric.
         */
        private long specializeGenericLong(int state, VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state;
            Object leftValue_ = leftChild.executeGeneric(frameValue);
            Object rightValue_ = this.rightChild.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(leftValue_, rightValue_));
            }
            // No typed bit active, as on a fresh node or one whose typed cases were all retired:
            // go straight to specialization.
            if ((state_0 & 0b1010101010) != 0) {
                if ((state_0 & 0b1010) != 0 && LLVMTypes.isManagedPointer(leftValue_)) {
                    LLVMManagedPointer leftValue_1_ = LLVMTypes.asManagedPointer(leftValue_);
                    if (LLVMTypes.isManagedPointer(rightValue_)) {
                        LLVMManagedPointer rightValue1_ = LLVMTypes.asManagedPointer(rightValue_);
                        if ((state_0 & 0b10) != 0 && OffsetStoreNode.isNegated2(leftValue_1_.getObject(), rightValue1_.getObject())) {
                            try {
                                return loadNegatedAddr(leftValue_1_, rightValue1_);
                            } catch (UnexpectedResultException ex) {
                                CompilerDirectives.transferToInterpreterAndInvalidate();
                                this.state = this.state & ~0b10 | 0b100;
                                // Retire bit 1 for bit 2 and narrow the carried value for the
                                // primitive caller.
                                return LLVMTypesGen.expectLong(ex.getResult());
                            }
                        }
                        if ((state_0 & 0b1000) != 0 && OffsetStoreNode.isNegated2(rightValue1_.getObject(), leftValue_1_.getObject())) {
                            try {
                                return loadNegatedElement(leftValue_1_, rightValue1_);
                            } catch (UnexpectedResultException ex) {
                                CompilerDirectives.transferToInterpreterAndInvalidate();
                                this.state = this.state & ~0b1000 | 0b10000;
                                return LLVMTypesGen.expectLong(ex.getResult());
                            }
                        }
                    }
                }
                if ((state_0 & 0b1010100000) != 0 && LLVMTypes.isPointer(leftValue_)) {
                    LLVMPointer leftValue_1_ = LLVMTypes.asPointer(leftValue_);
                    if ((state_0 & 0b100000) != 0 && rightValue_ instanceof Integer) {
                        int rightValue1_ = (int) rightValue_;
                        try {
                            return loadIndexed(leftValue_1_, rightValue1_);
                        } catch (UnexpectedResultException ex) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            this.state = this.state & ~0b100000 | 0b1000000;
                            return LLVMTypesGen.expectLong(ex.getResult());
                        }
                    }
                    if ((state_0 & 0b10000000) != 0 && rightValue_ instanceof Long) {
                        long rightValue1_ = (long) rightValue_;
                        try {
                            return loadIndexed(leftValue_1_, rightValue1_);
                        } catch (UnexpectedResultException ex) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            this.state = this.state & ~0b10000000 | 0b100000000;
                            return LLVMTypesGen.expectLong(ex.getResult());
                        }
                    }
                    if ((state_0 & 0b1000000000) != 0 && LLVMTypes.isNativePointer(rightValue_)) {
                        LLVMNativePointer rightValue1_ = LLVMTypes.asNativePointer(rightValue_);
                        try {
                            return loadIndexed(leftValue_1_, rightValue1_);
                        } catch (UnexpectedResultException ex) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            this.state = this.state & ~0b1000000000 | 0b10000000000;
                            return LLVMTypesGen.expectLong(ex.getResult());
                        }
                    }
                }
            }
            // executeAndSpecialize returns an Object, so its result is narrowed with expectLong
            // for this long-returning path.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectLong(executeAndSpecialize(leftValue_, rightValue_));
        }

        // activates every specialization ahead of time
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode node) {
            // Asserts that this thread holds the AST lock whenever the node is adoptable.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state & 0b1) != 0) {
                return;
            }
            // Only the ten active bits are set, never the retirement bits 2, 4, 6, 8 and 10; a
            // fresh node ends at 0b1111101010101011 once bit 0 is added.
            state = state | 0b10;
            state = state | 0b1000;
            state = state | 0b100000;
            state = state | 0b10000000;
            state = state | 0b1000000000;
            state = state | 0b100000000000;
            state = state | 0b1000000000000;
            state = state | 0b10000000000000;
            state = state | 0b100000000000000;
            state = state | 0b1000000000000000;
            // Bit 0 last; the first interpreted call that sees it resets the state and
            // respecializes.
            state = state | 0b1;
        }

        /**
         * Clears everything, retirement bits included, but only on a prepared node; after this
         * reset a case retired before preparation is tried in its typed form again.
         */
        private void reset() {
            if ((state & 0b1) == 0) {
                return;
            }
            state = 0b0;
        }

        /**
         * Returns Object because a typed load that throws hands back the boxed value from the
         * exception. Each typed case is tried only while its retirement bit is clear; otherwise
         * its generic variant below is recorded. The state is written before a typed load so that
         * the catch block can swap the new bit for its retirement bit.
         */
        private Object executeAndSpecialize(Object leftValue, Object rightValue) {
            int state_0 = state;
            if ((state_0 & 0b1) != 0) {
                reset();
                state_0 = state;
            }
            if (LLVMTypes.isManagedPointer(leftValue)) {
                LLVMManagedPointer leftValue_ = LLVMTypes.asManagedPointer(leftValue);
                if (LLVMTypes.isManagedPointer(rightValue)) {
                    LLVMManagedPointer rightValue_ = LLVMTypes.asManagedPointer(rightValue);
                    // Skipped once bit 2 is set, letting the generic address-first case at bit 11
                    // take over.
                    if ((state_0 & 0b100) == 0 && OffsetStoreNode.isNegated2(leftValue_.getObject(), rightValue_.getObject())) {
                        // Written from the entry snapshot and before the load: if loadNegatedAddr
                        // throws, the catch reads this field and replaces bit 1 with bit 2.
                        this.state = state_0 | 0b10;
                        try {
                            return loadNegatedAddr(leftValue_, rightValue_);
                        } catch (UnexpectedResultException ex) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            this.state = this.state & ~0b10 | 0b100;
                            // The value in the exception is still this call's result; only later
                            // calls change path.
                            return ex.getResult();
                        }
                    }
                    if ((state_0 & 0b10000) == 0 && OffsetStoreNode.isNegated2(rightValue_.getObject(), leftValue_.getObject())) {
                        this.state = state_0 | 0b1000;
                        try {
                            return loadNegatedElement(leftValue_, rightValue_);
                        } catch (UnexpectedResultException ex) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            this.state = this.state & ~0b1000 | 0b10000;
                            return ex.getResult();
                        }
                    }
                }
            }
            if (LLVMTypes.isPointer(leftValue)) {
                LLVMPointer leftValue_ = LLVMTypes.asPointer(leftValue);
                // Example: state_0 0b1000000 (int retired) skips this case; an Integer index then
                // reaches the generic group below and sets bit 13.
                if ((state_0 & 0b1000000) == 0 && rightValue instanceof Integer) {
                    int rightValue_ = (int) rightValue;
                    this.state = state_0 | 0b100000;
                    try {
                        return loadIndexed(leftValue_, rightValue_);
                    } catch (UnexpectedResultException ex) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        this.state = this.state & ~0b100000 | 0b1000000;
                        return ex.getResult();
                    }
                }
                if ((state_0 & 0b100000000) == 0 && rightValue instanceof Long) {
                    long rightValue_ = (long) rightValue;
                    this.state = state_0 | 0b10000000;
                    try {
                        return loadIndexed(leftValue_, rightValue_);
                    } catch (UnexpectedResultException ex) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        this.state = this.state & ~0b10000000 | 0b100000000;
                        return ex.getResult();
                    }
                }
                if ((state_0 & 0b10000000000) == 0 && LLVMTypes.isNativePointer(rightValue)) {
                    LLVMNativePointer rightValue_ = LLVMTypes.asNativePointer(rightValue);
                    this.state = state_0 | 0b1000000000;
                    try {
                        return loadIndexed(leftValue_, rightValue_);
                    } catch (UnexpectedResultException ex) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        this.state = this.state & ~0b1000000000 | 0b10000000000;
                        return ex.getResult();
                    }
                }
            }
            // Generic negated pairs; their loads do not throw, so their bits need no retirement
            // partner.
            if (LLVMTypes.isManagedPointer(leftValue)) {
                LLVMManagedPointer leftValue_ = LLVMTypes.asManagedPointer(leftValue);
                if (LLVMTypes.isManagedPointer(rightValue)) {
                    LLVMManagedPointer rightValue_ = LLVMTypes.asManagedPointer(rightValue);
                    if (OffsetStoreNode.isNegated2(leftValue_.getObject(), rightValue_.getObject())) {
                        this.state = state_0 | 0b100000000000;
                        return loadNegatedAddrGeneric(leftValue_, rightValue_);
                    }
                    if (OffsetStoreNode.isNegated2(rightValue_.getObject(), leftValue_.getObject())) {
                        this.state = state_0 | 0b1000000000000;
                        return loadNegatedElementGeneric(leftValue_, rightValue_);
                    }
                }
            }
            // Generic indexed cases, recorded at bits 13, 14 and 15 for an Integer, a Long and a
            // native-pointer right value.
            if (LLVMTypes.isPointer(leftValue)) {
                LLVMPointer leftValue_ = LLVMTypes.asPointer(leftValue);
                if (rightValue instanceof Integer) {
                    int rightValue_ = (int) rightValue;
                    this.state = state_0 | 0b10000000000000;
                    return loadIndexedGeneric(leftValue_, rightValue_);
                }
                if (rightValue instanceof Long) {
                    long rightValue_ = (long) rightValue;
                    this.state = state_0 | 0b100000000000000;
                    return loadIndexedGeneric(leftValue_, rightValue_);
                }
                if (LLVMTypes.isNativePointer(rightValue)) {
                    LLVMNativePointer rightValue_ = LLVMTypes.asNativePointer(rightValue);
                    this.state = state_0 | 0b1000000000000000;
                    return loadIndexedGeneric(leftValue_, rightValue_);
                }
            }
            // Neither typed nor generic cases fit; the state is left as it was apart from a reset,
            // and both children with their values go into the exception.
            throw new UnsupportedSpecializationException(this, new Node[] {leftChild, rightChild}, leftValue, rightValue);
        }

    }

    /**
     * Short-valued load node with the same five cases and bit layout as the float node; executeI16
     * returns a primitive short and executeGeneric the boxed one.
     */
    @GeneratedBy(MemoryOffsetLoadNode.ShortOffsetLoadNode.class)
    public static final class PointerShortNode extends MemoryOffsetLoadNode.ShortOffsetLoadNode implements GenerateAOT.Provider {

        // bit 0: prepared for AOT; the higher bits mark the active specializations
        @CompilerDirectives.CompilationFinal private int state;

        @Node.Child private LLVMExpressionNode leftChild;
        @Node.Child private LLVMExpressionNode rightChild;

        /**
         * Created only through createImmutable; state 0 means no case yet.
         */
        private PointerShortNode(long offset, LLVMExpressionNode leftChild, LLVMExpressionNode rightChild) {
            super(offset);
            this.leftChild = leftChild;
            this.rightChild = rightChild;
        }

        /**
         * Dispatch on one state read; a prepared node, with every case bit set, takes
         * specializeGeneric, and a fresh node does too until a case is recorded.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = this.state;
            if ((state & 0b110110) == 0 && (state & 0b111110) != 0) {
                return specializeI32(state, frameValue);
            } else if ((state & 0b101110) == 0 && (state & 0b111110) != 0) {
                return specializeI64(state, frameValue);
            } else {
                return specializeGeneric(state, frameValue);
            }
        }

        /**
         * Int-index fast path: the right child is read as a primitive int.
         */
        private Object specializeI32(int state, VirtualFrame frameValue) {
            int state_0 = state;
            Object leftValue_ = leftChild.executeGeneric(frameValue);
            int rightValue_;
            try {
                rightValue_ = rightChild.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // A non-int right value comes back in the exception and drives respecialization
                // after compiled code is discarded.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            // Interpreted call on a prepared node: reset and specialize on these actual values.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            assert (state_0 & 0b1000) != 0;
            if (LLVMTypes.isPointer(leftValue_)) {
                return loadIndexed(LLVMTypes.asPointer(leftValue_), rightValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        /**
         * Long-index fast path guarded by bit 4; a second indexed case, e.g. state 0b11000, sends
         * later calls to the generic path.
         */
        private Object specializeI64(int state, VirtualFrame frameValue) {
            int state_0 = state;
            Object leftValue_ = leftChild.executeGeneric(frameValue);
            long rightValue_;
            try {
                rightValue_ = rightChild.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            assert (state_0 & 0b10000) != 0;
            if (LLVMTypes.isPointer(leftValue_)) {
                return loadIndexed(LLVMTypes.asPointer(leftValue_), rightValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        /**
         * Generic path: tests the active cases on boxed values in the order they are recorded.
         */
        private Object specializeGeneric(int state, VirtualFrame frameValue) {
            int state_0 = state;
            Object leftValue_ = leftChild.executeGeneric(frameValue);
            Object rightValue_ = this.rightChild.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            // No case bits set: nothing to test, so specialize.
            if ((state_0 & 0b111110) != 0) {
                if ((state_0 & 0b110) != 0 && LLVMTypes.isManagedPointer(leftValue_)) {
                    LLVMManagedPointer leftValue_1_ = LLVMTypes.asManagedPointer(leftValue_);
                    if (LLVMTypes.isManagedPointer(rightValue_)) {
                        LLVMManagedPointer rightValue1_ = LLVMTypes.asManagedPointer(rightValue_);
                        // Address-first negated pair, bit 1, checked before the element-first
                        // order at bit 2.
                        if ((state_0 & 0b10) != 0 && OffsetStoreNode.isNegated2(leftValue_1_.getObject(), rightValue1_.getObject())) {
                            return loadNegatedAddr(leftValue_1_, rightValue1_);
                        }
                        if ((state_0 & 0b100) != 0 && OffsetStoreNode.isNegated2(rightValue1_.getObject(), leftValue_1_.getObject())) {
                            return loadNegatedElement(leftValue_1_, rightValue1_);
                        }
                    }
                }
                // Indexed cases, bits 3 to 5, after the left value is confirmed to be a pointer.
                if ((state_0 & 0b111000) != 0 && LLVMTypes.isPointer(leftValue_)) {
                    LLVMPointer leftValue1_ = LLVMTypes.asPointer(leftValue_);
                    if ((state_0 & 0b1000) != 0 && rightValue_ instanceof Integer) {
                        int rightValue1_ = (int) rightValue_;
                        return loadIndexed(leftValue1_, rightValue1_);
                    }
                    if ((state_0 & 0b10000) != 0 && rightValue_ instanceof Long) {
                        long rightValue1_ = (long) rightValue_;
                        return loadIndexed(leftValue1_, rightValue1_);
                    }
                    if ((state_0 & 0b100000) != 0 && LLVMTypes.isNativePointer(rightValue_)) {
                        LLVMNativePointer rightValue1_ = LLVMTypes.asNativePointer(rightValue_);
                        return loadIndexed(leftValue1_, rightValue1_);
                    }
                }
            }
            // Unmatched values respecialize without running either child again.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        /**
         * Factory returning the ShortOffsetLoadNode base type.
         */
        public static MemoryOffsetLoadNode.ShortOffsetLoadNode createImmutable(long offset, LLVMExpressionNode leftChild, LLVMExpressionNode rightChild) {
            return new PointerShortNode(offset, leftChild, rightChild);
        }

        /**
         * Primitive short entry point using the executeGeneric masks, so the same state picks the
         * matching short-returning helper.
         */
        @Override
        public short executeI16(VirtualFrame frameValue) {
            int state = this.state;
            if ((state & 0b110110) == 0 && (state & 0b111110) != 0) {
                return specializeI32Short(state, frameValue);
            } else if ((state & 0b101110) == 0 && (state & 0b111110) != 0) {
                return specializeI64Short(state, frameValue);
            } else {
                return specializeGenericShort(state, frameValue);
            }
        }

        /**
         * Short-returning twin of specializeI32 with the same deoptimization points.
         */
        private short specializeI32Short(int state, VirtualFrame frameValue) {
            int state_0 = state;
            Object leftValue_ = leftChild.executeGeneric(frameValue);
            int rightValue_;
            try {
                rightValue_ = rightChild.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            assert (state_0 & 0b1000) != 0;
            if (LLVMTypes.isPointer(leftValue_)) {
                return loadIndexed(LLVMTypes.asPointer(leftValue_), rightValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        /**
         * Short-returning twin of specializeI64, asserting bit 4.
         */
        private short specializeI64Short(int state, VirtualFrame frameValue) {
            int state_0 = state;
            Object leftValue_ = leftChild.executeGeneric(frameValue);
            long rightValue_;
            try {
                rightValue_ = rightChild.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            assert (state_0 & 0b10000) != 0;
            if (LLVMTypes.isPointer(leftValue_)) {
                return loadIndexed(LLVMTypes.asPointer(leftValue_), rightValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        /**
         * Short-returning generic path; the fallback returns the short from executeAndSpecialize
         * directly.
         */
        private short specializeGenericShort(int state, VirtualFrame frameValue) {
            int state_0 = state;
            Object leftValue_ = leftChild.executeGeneric(frameValue);
            Object rightValue_ = this.rightChild.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            if ((state_0 & 0b111110) != 0) {
                if ((state_0 & 0b110) != 0 && LLVMTypes.isManagedPointer(leftValue_)) {
                    LLVMManagedPointer leftValue_1_ = LLVMTypes.asManagedPointer(leftValue_);
                    if (LLVMTypes.isManagedPointer(rightValue_)) {
                        LLVMManagedPointer rightValue1_ = LLVMTypes.asManagedPointer(rightValue_);
                        if ((state_0 & 0b10) != 0 && OffsetStoreNode.isNegated2(leftValue_1_.getObject(), rightValue1_.getObject())) {
                            return loadNegatedAddr(leftValue_1_, rightValue1_);
                        }
                        if ((state_0 & 0b100) != 0 && OffsetStoreNode.isNegated2(rightValue1_.getObject(), leftValue_1_.getObject())) {
                            return loadNegatedElement(leftValue_1_, rightValue1_);
                        }
                    }
                }
                if ((state_0 & 0b111000) != 0 && LLVMTypes.isPointer(leftValue_)) {
                    LLVMPointer leftValue1_ = LLVMTypes.asPointer(leftValue_);
                    if ((state_0 & 0b1000) != 0 && rightValue_ instanceof Integer) {
                        int rightValue1_ = (int) rightValue_;
                        return loadIndexed(leftValue1_, rightValue1_);
                    }
                    if ((state_0 & 0b10000) != 0 && rightValue_ instanceof Long) {
                        long rightValue1_ = (long) rightValue_;
                        return loadIndexed(leftValue1_, rightValue1_);
                    }
                    if ((state_0 & 0b100000) != 0 && LLVMTypes.isNativePointer(rightValue_)) {
                        LLVMNativePointer rightValue1_ = LLVMTypes.asNativePointer(rightValue_);
                        return loadIndexed(leftValue1_, rightValue1_);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        // activates every specialization ahead of time
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode node) {
            // Prepare under the AST lock when the node is adoptable; the assertion checks that
            // this thread owns it.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state & 0b1) != 0) {
                return;
            }
            // Case bits ORed in first, then bit 0, giving 0b111111 from a fresh node; bits
            // recorded earlier stay set.
            state = state | 0b000010;
            state = state | 0b000100;
            state = state | 0b001000;
            state = state | 0b010000;
            state = state | 0b100000;
            state = state | 0b000001;
        }

        /**
         * Resets only a prepared node; ordinary recorded bits are never cleared here.
         */
        private void reset() {
            if ((state & 0b1) == 0) {
                return;
            }
            state = 0b0;
        }

        /**
         * Picks the first case that fits, ORs its bit into the state and returns the short load; a
         * prepared state is reset first so its bits do not carry over.
         */
        private short executeAndSpecialize(Object leftValue, Object rightValue) {
            int state_0 = state;
            if ((state_0 & 0b1) != 0) {
                reset();
                state_0 = state;
            }
            // Negated pairs come before indexed cases; a managed pair matching neither isNegated2
            // order falls through.
            if (LLVMTypes.isManagedPointer(leftValue)) {
                LLVMManagedPointer leftValue_ = LLVMTypes.asManagedPointer(leftValue);
                if (LLVMTypes.isManagedPointer(rightValue)) {
                    LLVMManagedPointer rightValue_ = LLVMTypes.asManagedPointer(rightValue);
                    if (OffsetStoreNode.isNegated2(leftValue_.getObject(), rightValue_.getObject())) {
                        this.state = state_0 = state_0 | 0b10;
                        return loadNegatedAddr(leftValue_, rightValue_);
                    }
                    if (OffsetStoreNode.isNegated2(rightValue_.getObject(), leftValue_.getObject())) {
                        this.state = state_0 = state_0 | 0b100;
                        return loadNegatedElement(leftValue_, rightValue_);
                    }
                }
            }
            // Indexed cases in int, long, native-pointer order, each setting bit 3, 4 or 5.
            if (LLVMTypes.isPointer(leftValue)) {
                LLVMPointer leftValue_ = LLVMTypes.asPointer(leftValue);
                if (rightValue instanceof Integer) {
                    int rightValue_ = (int) rightValue;
                    this.state = state_0 = state_0 | 0b1000;
                    return loadIndexed(leftValue_, rightValue_);
                }
                if (rightValue instanceof Long) {
                    long rightValue_ = (long) rightValue;
                    this.state = state_0 = state_0 | 0b10000;
                    return loadIndexed(leftValue_, rightValue_);
                }
                if (LLVMTypes.isNativePointer(rightValue)) {
                    LLVMNativePointer rightValue_ = LLVMTypes.asNativePointer(rightValue);
                    this.state = state_0 = state_0 | 0b100000;
                    return loadIndexed(leftValue_, rightValue_);
                }
            }
            // No match: the exception names both children and their values, and no case bit was
            // written.
            throw new UnsupportedSpecializationException(this, new Node[] {leftChild, rightChild}, leftValue, rightValue);
        }

    }

    /**
     * Byte-valued load node with the same five cases and bit layout as the float node; executeI8
     * returns a primitive byte and executeGeneric the boxed one.
     */
    @GeneratedBy(MemoryOffsetLoadNode.ByteOffsetLoadNode.class)
    public static final class PointerByteNode extends MemoryOffsetLoadNode.ByteOffsetLoadNode implements GenerateAOT.Provider {

        // bit 0: prepared for AOT; the higher bits mark the active specializations
        @CompilerDirectives.CompilationFinal private int state;

        @Node.Child private LLVMExpressionNode leftChild;
        @Node.Child private LLVMExpressionNode rightChild;

        /**
         * Created only through createImmutable; the offset goes to the base and state starts at 0.
         */
        private PointerByteNode(long offset, LLVMExpressionNode leftChild, LLVMExpressionNode rightChild) {
            super(offset);
            this.leftChild = leftChild;
            this.rightChild = rightChild;
        }

        /**
         * Example: after an int index then a native-pointer index the state is 0b101000; 0b101000
         * & 0b110110 and 0b101000 & 0b101110 are both non-zero, so specializeGeneric runs.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = this.state;
            if ((state & 0b110110) == 0 && (state & 0b111110) != 0) {
                return specializeI32(state, frameValue);
            } else if ((state & 0b101110) == 0 && (state & 0b111110) != 0) {
                return specializeI64(state, frameValue);
            } else {
                return specializeGeneric(state, frameValue);
            }
        }

        /**
         * Int-index fast path, used while bit 3 is the only case bit.
         */
        private Object specializeI32(int state, VirtualFrame frameValue) {
            int state_0 = state;
            Object leftValue_ = leftChild.executeGeneric(frameValue);
            int rightValue_;
            try {
                rightValue_ = rightChild.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // The right child did not give an int; its value comes from the exception and
                // respecializes the node after compiled code is discarded.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            // Prepared node in the interpreter: the state is reset and rebuilt from these values.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            assert (state_0 & 0b1000) != 0;
            if (LLVMTypes.isPointer(leftValue_)) {
                return loadIndexed(LLVMTypes.asPointer(leftValue_), rightValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        /**
         * Long-index fast path, used while bit 4 is the only case bit.
         */
        private Object specializeI64(int state, VirtualFrame frameValue) {
            int state_0 = state;
            Object leftValue_ = leftChild.executeGeneric(frameValue);
            long rightValue_;
            try {
                rightValue_ = rightChild.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            assert (state_0 & 0b10000) != 0;
            if (LLVMTypes.isPointer(leftValue_)) {
                return loadIndexed(LLVMTypes.asPointer(leftValue_), rightValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        /**
         * Generic path over boxed values; each test is guarded by its bit, in the order
         * executeAndSpecialize records them.
         */
        private Object specializeGeneric(int state, VirtualFrame frameValue) {
            int state_0 = state;
            Object leftValue_ = leftChild.executeGeneric(frameValue);
            Object rightValue_ = this.rightChild.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            // With no case bit set, the node goes straight to specialization.
            if ((state_0 & 0b111110) != 0) {
                if ((state_0 & 0b110) != 0 && LLVMTypes.isManagedPointer(leftValue_)) {
                    LLVMManagedPointer leftValue_1_ = LLVMTypes.asManagedPointer(leftValue_);
                    if (LLVMTypes.isManagedPointer(rightValue_)) {
                        LLVMManagedPointer rightValue1_ = LLVMTypes.asManagedPointer(rightValue_);
                        if ((state_0 & 0b10) != 0 && OffsetStoreNode.isNegated2(leftValue_1_.getObject(), rightValue1_.getObject())) {
                            return loadNegatedAddr(leftValue_1_, rightValue1_);
                        }
                        if ((state_0 & 0b100) != 0 && OffsetStoreNode.isNegated2(rightValue1_.getObject(), leftValue_1_.getObject())) {
                            return loadNegatedElement(leftValue_1_, rightValue1_);
                        }
                    }
                }
                // 0b111000 covers the three indexed cases; the left value must be a pointer for
                // any of them.
                if ((state_0 & 0b111000) != 0 && LLVMTypes.isPointer(leftValue_)) {
                    LLVMPointer leftValue1_ = LLVMTypes.asPointer(leftValue_);
                    if ((state_0 & 0b1000) != 0 && rightValue_ instanceof Integer) {
                        int rightValue1_ = (int) rightValue_;
                        return loadIndexed(leftValue1_, rightValue1_);
                    }
                    if ((state_0 & 0b10000) != 0 && rightValue_ instanceof Long) {
                        long rightValue1_ = (long) rightValue_;
                        return loadIndexed(leftValue1_, rightValue1_);
                    }
                    if ((state_0 & 0b100000) != 0 && LLVMTypes.isNativePointer(rightValue_)) {
                        LLVMNativePointer rightValue1_ = LLVMTypes.asNativePointer(rightValue_);
                        return loadIndexed(leftValue1_, rightValue1_);
                    }
                }
            }
            // Nothing recorded fits: deoptimize and add a case from the values already computed.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        /**
         * Factory returning the ByteOffsetLoadNode base type.
         */
        public static MemoryOffsetLoadNode.ByteOffsetLoadNode createImmutable(long offset, LLVMExpressionNode leftChild, LLVMExpressionNode rightChild) {
            return new PointerByteNode(offset, leftChild, rightChild);
        }

        /**
         * Primitive byte entry point with the executeGeneric masks.
         */
        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int state = this.state;
            if ((state & 0b110110) == 0 && (state & 0b111110) != 0) {
                return specializeI32Byte(state, frameValue);
            } else if ((state & 0b101110) == 0 && (state & 0b111110) != 0) {
                return specializeI64Byte(state, frameValue);
            } else {
                return specializeGenericByte(state, frameValue);
            }
        }

        /**
         * Byte-returning twin of specializeI32.
         */
        private byte specializeI32Byte(int state, VirtualFrame frameValue) {
            int state_0 = state;
            Object leftValue_ = leftChild.executeGeneric(frameValue);
            int rightValue_;
            try {
                rightValue_ = rightChild.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            assert (state_0 & 0b1000) != 0;
            if (LLVMTypes.isPointer(leftValue_)) {
                return loadIndexed(LLVMTypes.asPointer(leftValue_), rightValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        /**
         * Byte-returning twin of specializeI64.
         */
        private byte specializeI64Byte(int state, VirtualFrame frameValue) {
            int state_0 = state;
            Object leftValue_ = leftChild.executeGeneric(frameValue);
            long rightValue_;
            try {
                rightValue_ = rightChild.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            assert (state_0 & 0b10000) != 0;
            if (LLVMTypes.isPointer(leftValue_)) {
                return loadIndexed(LLVMTypes.asPointer(leftValue_), rightValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        /**
         * Byte-returning generic path; the fallback returns the byte from executeAndSpecialize.
         */
        private byte specializeGenericByte(int state, VirtualFrame frameValue) {
            int state_0 = state;
            Object leftValue_ = leftChild.executeGeneric(frameValue);
            Object rightValue_ = this.rightChild.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            if ((state_0 & 0b111110) != 0) {
                if ((state_0 & 0b110) != 0 && LLVMTypes.isManagedPointer(leftValue_)) {
                    LLVMManagedPointer leftValue_1_ = LLVMTypes.asManagedPointer(leftValue_);
                    if (LLVMTypes.isManagedPointer(rightValue_)) {
                        LLVMManagedPointer rightValue1_ = LLVMTypes.asManagedPointer(rightValue_);
                        if ((state_0 & 0b10) != 0 && OffsetStoreNode.isNegated2(leftValue_1_.getObject(), rightValue1_.getObject())) {
                            return loadNegatedAddr(leftValue_1_, rightValue1_);
                        }
                        if ((state_0 & 0b100) != 0 && OffsetStoreNode.isNegated2(rightValue1_.getObject(), leftValue_1_.getObject())) {
                            return loadNegatedElement(leftValue_1_, rightValue1_);
                        }
                    }
                }
                if ((state_0 & 0b111000) != 0 && LLVMTypes.isPointer(leftValue_)) {
                    LLVMPointer leftValue1_ = LLVMTypes.asPointer(leftValue_);
                    if ((state_0 & 0b1000) != 0 && rightValue_ instanceof Integer) {
                        int rightValue1_ = (int) rightValue_;
                        return loadIndexed(leftValue1_, rightValue1_);
                    }
                    if ((state_0 & 0b10000) != 0 && rightValue_ instanceof Long) {
                        long rightValue1_ = (long) rightValue_;
                        return loadIndexed(leftValue1_, rightValue1_);
                    }
                    if ((state_0 & 0b100000) != 0 && LLVMTypes.isNativePointer(rightValue_)) {
                        LLVMNativePointer rightValue1_ = LLVMTypes.asNativePointer(rightValue_);
                        return loadIndexed(leftValue1_, rightValue1_);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        // activates every specialization ahead of time
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode node) {
            // Prepare under the AST lock when the node is adoptable.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state & 0b1) != 0) {
                return;
            }
            // Case bits first, then bit 0, so a fresh node reaches 0b111111.
            state = state | 0b000010;
            state = state | 0b000100;
            state = state | 0b001000;
            state = state | 0b010000;
            state = state | 0b100000;
            state = state | 0b000001;
        }

        /**
         * Resets only a prepared node, returning it to state 0.
         */
        private void reset() {
            if ((state & 0b1) == 0) {
                return;
            }
            state = 0b0;
        }

        /**
         * Records the first fitting case and returns its byte; repeated calls accumulate bits,
         * e.g. 0b1000 then 0b11000 after a long index.
         */
        private byte executeAndSpecialize(Object leftValue, Object rightValue) {
            int state_0 = state;
            if ((state_0 & 0b1) != 0) {
                reset();
                state_0 = state;
            }
            // Negated pairs need both values to be managed pointers and are tried before the
            // indexed cases.
            if (LLVMTypes.isManagedPointer(leftValue)) {
                LLVMManagedPointer leftValue_ = LLVMTypes.asManagedPointer(leftValue);
                if (LLVMTypes.isManagedPointer(rightValue)) {
                    LLVMManagedPointer rightValue_ = LLVMTypes.asManagedPointer(rightValue);
                    if (OffsetStoreNode.isNegated2(leftValue_.getObject(), rightValue_.getObject())) {
                        this.state = state_0 = state_0 | 0b10;
                        return loadNegatedAddr(leftValue_, rightValue_);
                    }
                    if (OffsetStoreNode.isNegated2(rightValue_.getObject(), leftValue_.getObject())) {
                        this.state = state_0 = state_0 | 0b100;
                        return loadNegatedElement(leftValue_, rightValue_);
                    }
                }
            }
            // Indexed cases: Integer, Long, then native pointer on the right of a pointer.
            if (LLVMTypes.isPointer(leftValue)) {
                LLVMPointer leftValue_ = LLVMTypes.asPointer(leftValue);
                if (rightValue instanceof Integer) {
                    int rightValue_ = (int) rightValue;
                    this.state = state_0 = state_0 | 0b1000;
                    return loadIndexed(leftValue_, rightValue_);
                }
                if (rightValue instanceof Long) {
                    long rightValue_ = (long) rightValue;
                    this.state = state_0 = state_0 | 0b10000;
                    return loadIndexed(leftValue_, rightValue_);
                }
                if (LLVMTypes.isNativePointer(rightValue)) {
                    LLVMNativePointer rightValue_ = LLVMTypes.asNativePointer(rightValue);
                    this.state = state_0 = state_0 | 0b100000;
                    return loadIndexed(leftValue_, rightValue_);
                }
            }
            // Left value not a pointer or right value of no handled kind: throw, naming both
            // children and their values.
            throw new UnsupportedSpecializationException(this, new Node[] {leftChild, rightChild}, leftValue, rightValue);
        }

    }
}
