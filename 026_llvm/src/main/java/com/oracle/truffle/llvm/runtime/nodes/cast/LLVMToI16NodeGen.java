/*
 * Casts a value produced by a child expression node to a 16-bit short. There are four node
 * variants: a plain one that handles only pointers and foreign numbers behind managed pointers, a
 * signed cast, an unsigned cast and a bitcast. Each variant keeps an int bit set in
 * specializationState, where bit 0 marks ahead-of-time preparation and each higher bit records a
 * kind of input already seen. The execute methods read that state, evaluate the child, and send
 * the value to the first matching specialization method of LLVMToI16Node. A value that matches no
 * active bit goes to executeAndSpecialize, which takes the node lock, adds a bit, creates the
 * needed child nodes and then runs the chosen method. prepareForAOT pre-sets bits so that compiled
 * code covers the prepared cases; the first interpreted run afterwards clears the state and
 * specializes again on real inputs.
 */
package com.oracle.truffle.llvm.runtime.nodes.cast;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.memory.MemoryFence;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.LLVMIVarBit;
import com.oracle.truffle.llvm.runtime.floating.LLVM80BitFloat;
import com.oracle.truffle.llvm.runtime.interop.convert.ForeignToLLVM;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMAsForeignLibrary;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMToNativeNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypesGen;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;
import com.oracle.truffle.llvm.runtime.vector.LLVMI16Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI1Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI8Vector;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Plain variant with two cases: a managed pointer whose target passes the foreign-number guard
 * (bit 0b10) and any LLVM pointer (bit 0b100). Bit 0b1 means AOT-prepared. Any other value ends in
 * UnsupportedSpecializationException, so every accepted input goes through doManagedPointer or
 * doPointer.
 */
@GeneratedBy(LLVMToI16Node.class)
public final class LLVMToI16NodeGen extends LLVMToI16Node implements GenerateAOT.Provider {

    /**
     * Static library factories, shared by all instances of this class and its nested variants;
     * executeAndSpecialize asks them for dispatched library nodes, which the foreign-number guard
     * then uses.
     */
    private static final LibraryFactory<LLVMAsForeignLibrary> LLVM_AS_FOREIGN_LIBRARY = LibraryFactory.resolve(LLVMAsForeignLibrary.class);
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Child expression evaluated once per execute call; its result is the value being cast.
     */
    @Child private LLVMExpressionNode fromNode;

    /**
     * Bit set of active cases. It is written under the lock in executeAndSpecialize and read
     * without a lock by the execute methods, hence volatile. Because it is CompilationFinal,
     * compiled code folds the read into a constant, and the fallback paths call
     * transferToInterpreterAndInvalidate before changing it, so compiled code built on the old
     * value is discarded.
     */
    @CompilationFinal private volatile int specializationState;

    /**
     * Holder of the converter and the two libraries for the managed-pointer case. It is published
     * once, after its children are filled in, and is read without the lock on the fast path.
     */
    @Child private ManagedPointerData managedPointerCache;
    /**
     * Converter passed to doPointer. It is created when the pointer case is first activated and
     * again by prepareForAOT.
     */
    @Child private LLVMToNativeNode pointerToNative;

    /**
     * Private; instances come from the static create factory, which takes the child whose value is
     * cast.
     */
    private LLVMToI16NodeGen(LLVMExpressionNode fromNode) {
        this.fromNode = fromNode;
    }

    /**
     * Evaluates the child generically, then tries the managed-pointer case before the plain
     * pointer case, in the same order executeAndSpecialize activates them. A managed pointer whose
     * guard fails here falls through to the pointer check, so it can still be handled there if bit
     * 0b100 is active.
     */
    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        // State is read once into a local, so every check in this call sees the same bits even if
        // another thread specializes in the meantime.
        int state = specializationState;
        Object fromNodeValue_ = this.fromNode.executeGeneric(frameValue);
        // After prepareForAOT bit 0 is set. In the interpreter the first run therefore goes to
        // executeAndSpecialize, which clears the pre-set bits and specializes on the real value.
        // Compiled code skips this test because inInterpreter is false there, and it keeps using
        // the pre-set bits.
        if (CompilerDirectives.inInterpreter() && ((state & 0b1)) != 0 /* is-active isAOTPrepared */) {
            return executeAndSpecialize(fromNodeValue_);
        }
        if ((state & 0b10) != 0 /* is-state_0 managedPointer(LLVMAsForeignLibrary, InteropLibrary) */ && LLVMTypes.isManagedPointer(fromNodeValue_)) {
            LLVMManagedPointer fromNodeValue_2_ = LLVMTypes.asManagedPointer(fromNodeValue_);
            // The holder is read from its field and null-checked before use. If it is null, or if
            // the guard below fails, control moves on to the pointer case.
            ManagedPointerData s0_ = this.managedPointerCache;
            if (s0_ != null) {
                // The guard is checked again on every call with the cached libraries, so a managed
                // pointer that does not wrap a foreign number skips this case.
                if (LLVMToI16Node.isForeignNumber(fromNodeValue_2_, s0_.foreigns, s0_.interop)) {
                    return doManagedPointer(fromNodeValue_2_, s0_.toLLVM, s0_.foreigns, s0_.interop);
                }
            }
        }
        // Any LLVM pointer is handled here with the shared converter child, which was created when
        // bit 0b100 was set.
        if ((state & 0b100) != 0 /* is-state_0 pointer(LLVMToNativeNode) */ && LLVMTypes.isPointer(fromNodeValue_)) {
            LLVMPointer fromNodeValue_1_ = LLVMTypes.asPointer(fromNodeValue_);
            return doPointer(fromNodeValue_1_, this.pointerToNative);
        }
        // No active case matched. Execution leaves compiled code and invalidates it, and
        // executeAndSpecialize widens the state for this value and returns its result.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(fromNodeValue_);
    }

    /**
     * Short-returning twin of executeGeneric with identical dispatch; it avoids boxing the result.
     * Both read the same state, so a change to the case order must be made in both.
     */
    @Override
    public short executeI16(VirtualFrame frameValue) {
        int state = specializationState;
        // The child is still evaluated generically, because this variant has no primitive input
        // case that could use a typed child call.
        Object fromNodeValue_ = this.fromNode.executeGeneric(frameValue);
        // Same AOT test as in executeGeneric: an interpreted run on a prepared node respecializes
        // from scratch.
        if (CompilerDirectives.inInterpreter() && ((state & 0b1)) != 0 /* is-active isAOTPrepared */) {
            return executeAndSpecialize(fromNodeValue_);
        }
        if ((state & 0b10) != 0 /* is-state_0 managedPointer(LLVMAsForeignLibrary, InteropLibrary) */ && LLVMTypes.isManagedPointer(fromNodeValue_)) {
            LLVMManagedPointer fromNodeValue_2_ = LLVMTypes.asManagedPointer(fromNodeValue_);
            ManagedPointerData s0_ = this.managedPointerCache;
            if (s0_ != null) {
                if (LLVMToI16Node.isForeignNumber(fromNodeValue_2_, s0_.foreigns, s0_.interop)) {
                    return doManagedPointer(fromNodeValue_2_, s0_.toLLVM, s0_.foreigns, s0_.interop);
                }
            }
        }
        if ((state & 0b100) != 0 /* is-state_0 pointer(LLVMToNativeNode) */ && LLVMTypes.isPointer(fromNodeValue_)) {
            LLVMPointer fromNodeValue_1_ = LLVMTypes.asPointer(fromNodeValue_);
            return doPointer(fromNodeValue_1_, this.pointerToNative);
        }
        // Fallback matching executeGeneric; executeAndSpecialize already returns a short, so no
        // unboxing is needed.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(fromNodeValue_);
    }

    /**
     * Slow path run under the node's lock. It picks the first case the value fits, creates that
     * case's child nodes, records the bit, releases the lock and then runs the case outside the
     * lock. Cases are tried in the same order as on the fast path.
     */
    private short executeAndSpecialize(Object fromNodeValue) {
        Lock lock = getLock();
        // Records whether the finally block still owes an unlock. Each success branch unlocks
        // before calling its specialization method, so that method runs without the lock.
        boolean hasLock = true;
        lock.lock();
        try {
            // Clears the AOT pre-set bits first, so specialization restarts from an empty set and
            // keeps only the cases that real values reach.
            if ((this.specializationState & 0b1) != 0 /* is-active isAOTPrepared */) {
                resetAOT();
            }
            // Re-read after a possible reset, so the new bit is added to the cleared value and not
            // to the pre-set one.
            int state = specializationState;
            if (LLVMTypes.isManagedPointer(fromNodeValue)) {
                LLVMManagedPointer managedPointerValue = LLVMTypes.asManagedPointer(fromNodeValue);
                // A dispatched LLVMAsForeignLibrary with limit 1 and an InteropLibrary with limit
                // 3 are created and adopted before the guard is evaluated. If the guard is false,
                // the value moves on to the pointer check below.
                LLVMAsForeignLibrary foreignsValue = super.insert((LLVMAsForeignLibrary) LLVM_AS_FOREIGN_LIBRARY.createDispatched(1));
                InteropLibrary interopValue = super.insert((InteropLibrary) INTEROP_LIBRARY.createDispatched(3));
                // The same guard the fast path uses, evaluated here with the new libraries; only a
                // true result activates the managed-pointer case.
                if (LLVMToI16Node.isForeignNumber(managedPointerValue, foreignsValue, interopValue)) {
                    // The holder is inserted as a child of this node first, and its three children
                    // are then adopted through insertAccessor, so they hang under the holder
                    // rather than under this node.
                    ManagedPointerData s0_ = super.insert(new ManagedPointerData());
                    s0_.toLLVM = s0_.insertAccessor(createForeignToLLVM());
                    s0_.foreigns = s0_.insertAccessor(foreignsValue);
                    s0_.interop = s0_.insertAccessor(interopValue);
                    // Store-store fence. The children written into the holder become visible
                    // before the holder reference is published, so an unlocked reader that sees
                    // the holder also sees its fields.
                    MemoryFence.storeStore();
                    this.managedPointerCache = s0_;
                    state = state | 0b10 /* add-state_0 managedPointer(LLVMAsForeignLibrary, InteropLibrary) */;
                    // Volatile write of the widened state. From 0 it becomes 0b10, and getCost
                    // then reports MONOMORPHIC.
                    this.specializationState = state;
                    // The lock is released before the specialization runs, and hasLock is cleared
                    // so the finally block does not unlock a second time.
                    lock.unlock();
                    hasLock = false;
                    // The new libraries are passed directly; they are the same instances just
                    // stored in the holder.
                    return doManagedPointer(managedPointerValue, s0_.toLLVM, foreignsValue, interopValue);
                }
            }
            if (LLVMTypes.isPointer(fromNodeValue)) {
                LLVMPointer pointerValue = LLVMTypes.asPointer(fromNodeValue);
                // Each time this branch runs it inserts a new converter, replacing any earlier
                // one, including the one prepareForAOT created.
                this.pointerToNative = super.insert(LLVMToNativeNode.createToNativeWithTarget());
                state = state | 0b100 /* add-state_0 pointer(LLVMToNativeNode) */;
                this.specializationState = state;
                lock.unlock();
                hasLock = false;
                return doPointer(pointerValue, this.pointerToNative);
            }
            // No case fits, for example a boxed Integer reaching this variant. The exception names
            // the child and the value, and the finally block releases the lock because hasLock is
            // still true.
            throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode}, fromNodeValue);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Reports node cost from the case bits, ignoring bit 0: no case bit gives UNINITIALIZED, one
     * gives MONOMORPHIC and two give POLYMORPHIC.
     */
    @Override
    public NodeCost getCost() {
        int state = specializationState;
        if ((state & 0b110) == 0 /* no specialization active */) {
            return NodeCost.UNINITIALIZED;
        } else if ((state & 0b110 & (state & 0b110) - 1) == 0 /* exactly one specialization active */) {
            return NodeCost.MONOMORPHIC;
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * Prepares the node for ahead-of-time compilation. Only the pointer case is set up: its
     * converter is created, adopted and prepared in turn, while the managed-pointer bit 0b10 stays
     * clear.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // The AST lock must be held here unless the node cannot be adopted; the assertion checks
        // this on the current thread.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state = specializationState;

        // Returns at once if already prepared, so a repeated call does not replace the prepared
        // converter.
        if ((state & 0b1) != 0 /* is-prepared */) {
            return;
        }
        this.pointerToNative = super.insert(LLVMToNativeNode.createToNativeWithTarget());
        assert NodeUtil.assertRecursion(this.pointerToNative, 1);
        ((GenerateAOT.Provider) this.pointerToNative).prepareForAOT(language, root);
        // 0b101 sets bit 0 (prepared) and bit 0b100 (pointer); from state 0 this gives 5, and
        // getCost then sees the single case bit 0b100 and reports MONOMORPHIC.
        this.specializationState = state | 0b101;
    }

    /**
     * Does nothing unless bit 0 is set; otherwise it drops every bit at once. The child fields
     * keep their nodes, and executeAndSpecialize replaces pointerToNative when the pointer case is
     * taken again.
     */
    private void resetAOT() {
        int state = specializationState;
        if ((state & 0b1) == 0) {
            return;
        }
        this.specializationState = 0;
    }

    /**
     * Factory used instead of the private constructor; it returns the base type so callers do not
     * depend on this class.
     */
    public static LLVMToI16Node create(LLVMExpressionNode fromNode) {
        return new LLVMToI16NodeGen(fromNode);
    }

    /**
     * Child node that groups the converter and the two libraries needed by the managed-pointer
     * case, so they can be published together through one field. It reports NodeCost.NONE, and
     * insertAccessor exposes Node.insert so the outer node can adopt children under this holder.
     */
    @GeneratedBy(LLVMToI16Node.class)
    private static final class ManagedPointerData extends Node {

        /**
         * Each of these three children is set once in executeAndSpecialize, before the fence and
         * before the holder is published.
         */
        @Child ForeignToLLVM toLLVM;
        @Child LLVMAsForeignLibrary foreigns;
        @Child InteropLibrary interop;

        ManagedPointerData() {
            super();
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }

    }

    /**
     * Signed cast variant. Besides both pointer cases it accepts boolean, byte, short, int, long,
     * float, double, LLVM80BitFloat and values implicitly convertible to LLVMIVarBit. Bits 0b1000
     * through 0b100000000000 mark those cases in that order, and bits 12 to 14 hold the
     * implicit-conversion code for LLVMIVarBit. A short input is handled by doLLVMFunction, the
     * other primitives by doI16.
     */
    @GeneratedBy(LLVMToI16Node.LLVMSignedCastToI16Node.class)
    public static final class LLVMSignedCastToI16NodeGen extends LLVMToI16Node.LLVMSignedCastToI16Node implements GenerateAOT.Provider {

        /**
         * Child expression whose value is cast; the typed paths ask it for a primitive directly.
         */
        @Child private LLVMExpressionNode fromNode;

        /**
         * Bit set as described for this variant: bit 0 prepared, bits 1 to 11 cases, bits 12 to 14
         * the LLVMIVarBit conversion code.
         */
        @CompilationFinal private volatile int specializationState;

        /**
         * Same holder role as in the plain variant, but using this class's own nested
         * ManagedPointerData.
         */
        @Child private ManagedPointerData managedPointerCache;
        /**
         * Converter for the pointer case, shared by the generic paths of both execute methods.
         */
        @Child private LLVMToNativeNode pointerToNative;

        /**
         * Private; use create.
         */
        private LLVMSignedCastToI16NodeGen(LLVMExpressionNode fromNode) {
            this.fromNode = fromNode;
        }

        /**
         * When exactly one primitive case is active, uses a typed path that asks the child for
         * that primitive and avoids boxing; otherwise the generic path runs. Each test masks off
         * bit 0 and one case bit and needs zero, and the whole case set must be non-zero. With
         * state 0b1000 (boolean only), 0b1000 & 0b111111110110 = 0 and 0b1000 & 0b111111111110 !=
         * 0, so the boolean path runs; with 0b11000 every test fails and the generic path runs.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = specializationState;
            // The masks cover bits 0 to 11 only, so the LLVMIVarBit code in bits 12 to 14 does not
            // affect the choice. Pointer, LLVM80BitFloat and LLVMIVarBit cases have no typed path
            // and reach the generic path even when they are the sole case.
            if ((state & 0b111111110110) == 0 /* only-active doI16(boolean) */ && (state & 0b111111111110) != 0) {
                return executeGeneric_boolean0_(state, frameValue);
            } else if ((state & 0b111111101110) == 0 /* only-active doI16(byte) */ && (state & 0b111111111110) != 0) {
                return executeGeneric_byte1_(state, frameValue);
            } else if ((state & 0b111111011110) == 0 /* only-active doLLVMFunction(short) */ && (state & 0b111111111110) != 0) {
                return executeGeneric_short2_(state, frameValue);
            } else if ((state & 0b111110111110) == 0 /* only-active doI16(int) */ && (state & 0b111111111110) != 0) {
                return executeGeneric_int3_(state, frameValue);
            } else if ((state & 0b111101111110) == 0 /* only-active doI16(long) */ && (state & 0b111111111110) != 0) {
                return executeGeneric_long4_(state, frameValue);
            } else if ((state & 0b111011111110) == 0 /* only-active doI16(float) */ && (state & 0b111111111110) != 0) {
                return executeGeneric_float5_(state, frameValue);
            } else if ((state & 0b110111111110) == 0 /* only-active doI16(double) */ && (state & 0b111111111110) != 0) {
                return executeGeneric_double6_(state, frameValue);
            }
            // Reached with an empty state, with more than one case active, or after prepareForAOT
            // has set many bits.
            return executeGeneric_generic7_(state, frameValue);
        }

        /**
         * Typed path for the boolean-only state. If the child cannot produce a boolean, the
         * UnexpectedResultException carries the value it did produce, and that value goes to
         * executeAndSpecialize to add a second case. The next call then sees two bits and takes
         * the generic path.
         */
        private Object executeGeneric_boolean0_(int state, VirtualFrame frameValue) {
            Object fromNodeValue_;
            boolean fromNodeValue_2_;
            try {
                fromNodeValue_2_ = this.fromNode.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // getResult holds the child's actual value, already computed, so the child is not
                // evaluated twice.
                fromNodeValue_ = ex.getResult();
                return executeAndSpecialize(fromNodeValue_);
            }
            // As on the generic path, an interpreted run on a prepared node respecializes from
            // scratch.
            if (CompilerDirectives.inInterpreter() && ((state & 0b1)) != 0 /* is-active isAOTPrepared */) {
                return executeAndSpecialize(fromNodeValue_2_);
            }
            // Holds by construction: the dispatcher only picks this path when the boolean bit is
            // the single case bit.
            assert (state & 0b1000 /* is-state_0 doI16(boolean) */) != 0;
            return doI16(fromNodeValue_2_);
        }

        /**
         * Typed path for the byte-only state, using executeI8 on the child; a non-byte result
         * widens the state through executeAndSpecialize.
         */
        private Object executeGeneric_byte1_(int state, VirtualFrame frameValue) {
            Object fromNodeValue_;
            byte fromNodeValue_2_;
            try {
                fromNodeValue_2_ = this.fromNode.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                fromNodeValue_ = ex.getResult();
                return executeAndSpecialize(fromNodeValue_);
            }
            if (CompilerDirectives.inInterpreter() && ((state & 0b1)) != 0 /* is-active isAOTPrepared */) {
                return executeAndSpecialize(fromNodeValue_2_);
            }
            assert (state & 0b10000 /* is-state_0 doI16(byte) */) != 0;
            return doI16(fromNodeValue_2_);
        }

        /**
         * Typed path for the short-only state. It asks the child for a short through executeI16,
         * and on success calls doLLVMFunction, which is the method this variant maps short inputs
         * to.
         */
        private Object executeGeneric_short2_(int state, VirtualFrame frameValue) {
            Object fromNodeValue_;
            short fromNodeValue_2_;
            try {
                fromNodeValue_2_ = this.fromNode.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                fromNodeValue_ = ex.getResult();
                return executeAndSpecialize(fromNodeValue_);
            }
            if (CompilerDirectives.inInterpreter() && ((state & 0b1)) != 0 /* is-active isAOTPrepared */) {
                return executeAndSpecialize(fromNodeValue_2_);
            }
            assert (state & 0b100000 /* is-state_0 doLLVMFunction(short) */) != 0;
            return doLLVMFunction(fromNodeValue_2_);
        }

        /**
         * Typed path for the int-only state, using executeI32; an UnexpectedResultException sends
         * the real value to the slow path.
         */
        private Object executeGeneric_int3_(int state, VirtualFrame frameValue) {
            Object fromNodeValue_;
            int fromNodeValue_2_;
            try {
                fromNodeValue_2_ = this.fromNode.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                fromNodeValue_ = ex.getResult();
                return executeAndSpecialize(fromNodeValue_);
            }
            if (CompilerDirectives.inInterpreter() && ((state & 0b1)) != 0 /* is-active isAOTPrepared */) {
                return executeAndSpecialize(fromNodeValue_2_);
            }
            assert (state & 0b1000000 /* is-state_0 doI16(int) */) != 0;
            return doI16(fromNodeValue_2_);
        }

        /**
         * Typed path for the long-only state, using executeI64 on the child.
         */
        private Object executeGeneric_long4_(int state, VirtualFrame frameValue) {
            Object fromNodeValue_;
            long fromNodeValue_2_;
            try {
                fromNodeValue_2_ = this.fromNode.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                fromNodeValue_ = ex.getResult();
                return executeAndSpecialize(fromNodeValue_);
            }
            if (CompilerDirectives.inInterpreter() && ((state & 0b1)) != 0 /* is-active isAOTPrepared */) {
                return executeAndSpecialize(fromNodeValue_2_);
            }
            assert (state & 0b10000000 /* is-state_0 doI16(long) */) != 0;
            return doI16(fromNodeValue_2_);
        }

        /**
         * Typed path for the float-only state, using executeFloat on the child.
         */
        private Object executeGeneric_float5_(int state, VirtualFrame frameValue) {
            Object fromNodeValue_;
            float fromNodeValue_2_;
            try {
                fromNodeValue_2_ = this.fromNode.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                fromNodeValue_ = ex.getResult();
                return executeAndSpecialize(fromNodeValue_);
            }
            if (CompilerDirectives.inInterpreter() && ((state & 0b1)) != 0 /* is-active isAOTPrepared */) {
                return executeAndSpecialize(fromNodeValue_2_);
            }
            assert (state & 0b100000000 /* is-state_0 doI16(float) */) != 0;
            return doI16(fromNodeValue_2_);
        }

        /**
         * Typed path for the double-only state, using executeDouble on the child.
         */
        private Object executeGeneric_double6_(int state, VirtualFrame frameValue) {
            Object fromNodeValue_;
            double fromNodeValue_2_;
            try {
                fromNodeValue_2_ = this.fromNode.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                fromNodeValue_ = ex.getResult();
                return executeAndSpecialize(fromNodeValue_);
            }
            if (CompilerDirectives.inInterpreter() && ((state & 0b1)) != 0 /* is-active isAOTPrepared */) {
                return executeAndSpecialize(fromNodeValue_2_);
            }
            assert (state & 0b1000000000 /* is-state_0 doI16(double) */) != 0;
            return doI16(fromNodeValue_2_);
        }

        /**
         * Checks each active case against the boxed value in the order executeAndSpecialize adds
         * them: managed pointer, pointer, boolean, byte, short, int, long, float, double,
         * LLVM80BitFloat and last the implicit LLVMIVarBit case. The first case whose bit is set
         * and whose type test passes wins.
         */
        private Object executeGeneric_generic7_(int state, VirtualFrame frameValue) {
            Object fromNodeValue_ = this.fromNode.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && ((state & 0b1)) != 0 /* is-active isAOTPrepared */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            // As in the plain variant, a managed pointer that fails the guard continues to the
            // pointer check.
            if ((state & 0b10 /* is-state_0 managedPointer(LLVMAsForeignLibrary, InteropLibrary) */) != 0 && LLVMTypes.isManagedPointer(fromNodeValue_)) {
                LLVMManagedPointer fromNodeValue_2_ = LLVMTypes.asManagedPointer(fromNodeValue_);
                ManagedPointerData s0_ = this.managedPointerCache;
                if (s0_ != null) {
                    if (LLVMToI16Node.isForeignNumber(fromNodeValue_2_, s0_.foreigns, s0_.interop)) {
                        return doManagedPointer(fromNodeValue_2_, s0_.toLLVM, s0_.foreigns, s0_.interop);
                    }
                }
            }
            // Pointer is tested before the boxed primitives, so the else-if chain below is reached
            // only for non-pointer values or when bit 0b100 is clear.
            if ((state & 0b100 /* is-state_0 pointer(LLVMToNativeNode) */) != 0 && LLVMTypes.isPointer(fromNodeValue_)) {
                LLVMPointer fromNodeValue_1_ = LLVMTypes.asPointer(fromNodeValue_);
                return doPointer(fromNodeValue_1_, this.pointerToNative);
            } else if ((state & 0b1000 /* is-state_0 doI16(boolean) */) != 0 && fromNodeValue_ instanceof Boolean) {
                boolean fromNodeValue_2_ = (boolean) fromNodeValue_;
                return doI16(fromNodeValue_2_);
            } else if ((state & 0b10000 /* is-state_0 doI16(byte) */) != 0 && fromNodeValue_ instanceof Byte) {
                byte fromNodeValue_3_ = (byte) fromNodeValue_;
                return doI16(fromNodeValue_3_);
            } else if ((state & 0b100000 /* is-state_0 doLLVMFunction(short) */) != 0 && fromNodeValue_ instanceof Short) {
                short fromNodeValue_4_ = (short) fromNodeValue_;
                return doLLVMFunction(fromNodeValue_4_);
            } else if ((state & 0b1000000 /* is-state_0 doI16(int) */) != 0 && fromNodeValue_ instanceof Integer) {
                int fromNodeValue_5_ = (int) fromNodeValue_;
                return doI16(fromNodeValue_5_);
            } else if ((state & 0b10000000 /* is-state_0 doI16(long) */) != 0 && fromNodeValue_ instanceof Long) {
                long fromNodeValue_6_ = (long) fromNodeValue_;
                return doI16(fromNodeValue_6_);
            } else if ((state & 0b100000000 /* is-state_0 doI16(float) */) != 0 && fromNodeValue_ instanceof Float) {
                float fromNodeValue_7_ = (float) fromNodeValue_;
                return doI16(fromNodeValue_7_);
            } else if ((state & 0b1000000000 /* is-state_0 doI16(double) */) != 0 && fromNodeValue_ instanceof Double) {
                double fromNodeValue_8_ = (double) fromNodeValue_;
                return doI16(fromNodeValue_8_);
            } else if ((state & 0b10000000000 /* is-state_0 doLLVM80BitFloat(LLVM80BitFloat) */) != 0 && fromNodeValue_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat fromNodeValue_9_ = (LLVM80BitFloat) fromNodeValue_;
                return doLLVM80BitFloat(fromNodeValue_9_);
            } else if ((state & 0b100000000000 /* is-state_0 doI16(LLVMIVarBit) */) != 0 && LLVMTypesGen.isImplicitLLVMIVarBit((state & 0b111000000000000) >>> 12, fromNodeValue_)) {
                // Converts with the same recorded code, so the conversion matches the type test
                // just passed.
                LLVMIVarBit fromNodeValue_10_ = LLVMTypesGen.asImplicitLLVMIVarBit((state & 0b111000000000000) >>> 12, fromNodeValue_);
                return doI16(fromNodeValue_10_);
            }
            // Nothing matched: leave compiled code, invalidate it and widen the state for this
            // value.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Short-returning twin of executeGeneric with the same masks and choices; the two must
         * stay in step because they share one state.
         */
        @Override
        public short executeI16(VirtualFrame frameValue) {
            int state = specializationState;
            if ((state & 0b111111110110) == 0 /* only-active doI16(boolean) */ && (state & 0b111111111110) != 0) {
                return executeI16_boolean0_(state, frameValue);
            } else if ((state & 0b111111101110) == 0 /* only-active doI16(byte) */ && (state & 0b111111111110) != 0) {
                return executeI16_byte1_(state, frameValue);
            } else if ((state & 0b111111011110) == 0 /* only-active doLLVMFunction(short) */ && (state & 0b111111111110) != 0) {
                return executeI16_short2_(state, frameValue);
            } else if ((state & 0b111110111110) == 0 /* only-active doI16(int) */ && (state & 0b111111111110) != 0) {
                return executeI16_int3_(state, frameValue);
            } else if ((state & 0b111101111110) == 0 /* only-active doI16(long) */ && (state & 0b111111111110) != 0) {
                return executeI16_long4_(state, frameValue);
            } else if ((state & 0b111011111110) == 0 /* only-active doI16(float) */ && (state & 0b111111111110) != 0) {
                return executeI16_float5_(state, frameValue);
            } else if ((state & 0b110111111110) == 0 /* only-active doI16(double) */ && (state & 0b111111111110) != 0) {
                return executeI16_double6_(state, frameValue);
            }
            // Generic path with a short result, used for the same states as
            // executeGeneric_generic7_.
            return executeI16_generic7_(state, frameValue);
        }

        /**
         * Short-returning twin of executeGeneric_boolean0_; the child is asked for a boolean with
         * executeI1.
         */
        private short executeI16_boolean0_(int state, VirtualFrame frameValue) {
            Object fromNodeValue_;
            boolean fromNodeValue_2_;
            try {
                fromNodeValue_2_ = this.fromNode.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                fromNodeValue_ = ex.getResult();
                return executeAndSpecialize(fromNodeValue_);
            }
            if (CompilerDirectives.inInterpreter() && ((state & 0b1)) != 0 /* is-active isAOTPrepared */) {
                return executeAndSpecialize(fromNodeValue_2_);
            }
            assert (state & 0b1000 /* is-state_0 doI16(boolean) */) != 0;
            return doI16(fromNodeValue_2_);
        }

        /**
         * Short-returning twin of the byte path; a child result that is not a byte widens the
         * state.
         */
        private short executeI16_byte1_(int state, VirtualFrame frameValue) {
            Object fromNodeValue_;
            byte fromNodeValue_2_;
            try {
                fromNodeValue_2_ = this.fromNode.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                fromNodeValue_ = ex.getResult();
                return executeAndSpecialize(fromNodeValue_);
            }
            if (CompilerDirectives.inInterpreter() && ((state & 0b1)) != 0 /* is-active isAOTPrepared */) {
                return executeAndSpecialize(fromNodeValue_2_);
            }
            assert (state & 0b10000 /* is-state_0 doI16(byte) */) != 0;
            return doI16(fromNodeValue_2_);
        }

        /**
         * Short-returning twin of the short path; a short input is cast through doLLVMFunction.
         */
        private short executeI16_short2_(int state, VirtualFrame frameValue) {
            Object fromNodeValue_;
            short fromNodeValue_2_;
            try {
                fromNodeValue_2_ = this.fromNode.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                fromNodeValue_ = ex.getResult();
                return executeAndSpecialize(fromNodeValue_);
            }
            if (CompilerDirectives.inInterpreter() && ((state & 0b1)) != 0 /* is-active isAOTPrepared */) {
                return executeAndSpecialize(fromNodeValue_2_);
            }
            assert (state & 0b100000 /* is-state_0 doLLVMFunction(short) */) != 0;
            return doLLVMFunction(fromNodeValue_2_);
        }

        /**
         * Short-returning twin of the int path, reading the child with executeI32.
         */
        private short executeI16_int3_(int state, VirtualFrame frameValue) {
            Object fromNodeValue_;
            int fromNodeValue_2_;
            try {
                fromNodeValue_2_ = this.fromNode.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                fromNodeValue_ = ex.getResult();
                return executeAndSpecialize(fromNodeValue_);
            }
            if (CompilerDirectives.inInterpreter() && ((state & 0b1)) != 0 /* is-active isAOTPrepared */) {
                return executeAndSpecialize(fromNodeValue_2_);
            }
            assert (state & 0b1000000 /* is-state_0 doI16(int) */) != 0;
            return doI16(fromNodeValue_2_);
        }

        /**
         * Short-returning twin of the long path, reading the child with executeI64.
         */
        private short executeI16_long4_(int state, VirtualFrame frameValue) {
            Object fromNodeValue_;
            long fromNodeValue_2_;
            try {
                fromNodeValue_2_ = this.fromNode.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                fromNodeValue_ = ex.getResult();
                return executeAndSpecialize(fromNodeValue_);
            }
            if (CompilerDirectives.inInterpreter() && ((state & 0b1)) != 0 /* is-active isAOTPrepared */) {
                return executeAndSpecialize(fromNodeValue_2_);
            }
            assert (state & 0b10000000 /* is-state_0 doI16(long) */) != 0;
            return doI16(fromNodeValue_2_);
        }

        /**
         * Short-returning twin of the float path, reading the child with executeFloat.
         */
        private short executeI16_float5_(int state, VirtualFrame frameValue) {
            Object fromNodeValue_;
            float fromNodeValue_2_;
            try {
                fromNodeValue_2_ = this.fromNode.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                fromNodeValue_ = ex.getResult();
                return executeAndSpecialize(fromNodeValue_);
            }
            if (CompilerDirectives.inInterpreter() && ((state & 0b1)) != 0 /* is-active isAOTPrepared */) {
                return executeAndSpecialize(fromNodeValue_2_);
            }
            assert (state & 0b100000000 /* is-state_0 doI16(float) */) != 0;
            return doI16(fromNodeValue_2_);
        }

        /**
         * Short-returning twin of the double path, reading the child with executeDouble.
         */
        private short executeI16_double6_(int state, VirtualFrame frameValue) {
            Object fromNodeValue_;
            double fromNodeValue_2_;
            try {
                fromNodeValue_2_ = this.fromNode.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                fromNodeValue_ = ex.getResult();
                return executeAndSpecialize(fromNodeValue_);
            }
            if (CompilerDirectives.inInterpreter() && ((state & 0b1)) != 0 /* is-active isAOTPrepared */) {
                return executeAndSpecialize(fromNodeValue_2_);
            }
            assert (state & 0b1000000000 /* is-state_0 doI16(double) */) != 0;
            return doI16(fromNodeValue_2_);
        }

        /**
         * Short-returning twin of executeGeneric_generic7_, with the same case order and the same
         * bits 12 to 14 for LLVMIVarBit.
         */
        private short executeI16_generic7_(int state, VirtualFrame frameValue) {
            Object fromNodeValue_ = this.fromNode.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && ((state & 0b1)) != 0 /* is-active isAOTPrepared */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            if ((state & 0b10 /* is-state_0 managedPointer(LLVMAsForeignLibrary, InteropLibrary) */) != 0 && LLVMTypes.isManagedPointer(fromNodeValue_)) {
                LLVMManagedPointer fromNodeValue_2_ = LLVMTypes.asManagedPointer(fromNodeValue_);
                ManagedPointerData s0_ = this.managedPointerCache;
                if (s0_ != null) {
                    if (LLVMToI16Node.isForeignNumber(fromNodeValue_2_, s0_.foreigns, s0_.interop)) {
                        return doManagedPointer(fromNodeValue_2_, s0_.toLLVM, s0_.foreigns, s0_.interop);
                    }
                }
            }
            if ((state & 0b100 /* is-state_0 pointer(LLVMToNativeNode) */) != 0 && LLVMTypes.isPointer(fromNodeValue_)) {
                LLVMPointer fromNodeValue_1_ = LLVMTypes.asPointer(fromNodeValue_);
                return doPointer(fromNodeValue_1_, this.pointerToNative);
            } else if ((state & 0b1000 /* is-state_0 doI16(boolean) */) != 0 && fromNodeValue_ instanceof Boolean) {
                boolean fromNodeValue_2_ = (boolean) fromNodeValue_;
                return doI16(fromNodeValue_2_);
            } else if ((state & 0b10000 /* is-state_0 doI16(byte) */) != 0 && fromNodeValue_ instanceof Byte) {
                byte fromNodeValue_3_ = (byte) fromNodeValue_;
                return doI16(fromNodeValue_3_);
            } else if ((state & 0b100000 /* is-state_0 doLLVMFunction(short) */) != 0 && fromNodeValue_ instanceof Short) {
                short fromNodeValue_4_ = (short) fromNodeValue_;
                return doLLVMFunction(fromNodeValue_4_);
            } else if ((state & 0b1000000 /* is-state_0 doI16(int) */) != 0 && fromNodeValue_ instanceof Integer) {
                int fromNodeValue_5_ = (int) fromNodeValue_;
                return doI16(fromNodeValue_5_);
            } else if ((state & 0b10000000 /* is-state_0 doI16(long) */) != 0 && fromNodeValue_ instanceof Long) {
                long fromNodeValue_6_ = (long) fromNodeValue_;
                return doI16(fromNodeValue_6_);
            } else if ((state & 0b100000000 /* is-state_0 doI16(float) */) != 0 && fromNodeValue_ instanceof Float) {
                float fromNodeValue_7_ = (float) fromNodeValue_;
                return doI16(fromNodeValue_7_);
            } else if ((state & 0b1000000000 /* is-state_0 doI16(double) */) != 0 && fromNodeValue_ instanceof Double) {
                double fromNodeValue_8_ = (double) fromNodeValue_;
                return doI16(fromNodeValue_8_);
            } else if ((state & 0b10000000000 /* is-state_0 doLLVM80BitFloat(LLVM80BitFloat) */) != 0 && fromNodeValue_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat fromNodeValue_9_ = (LLVM80BitFloat) fromNodeValue_;
                return doLLVM80BitFloat(fromNodeValue_9_);
            } else if ((state & 0b100000000000 /* is-state_0 doI16(LLVMIVarBit) */) != 0 && LLVMTypesGen.isImplicitLLVMIVarBit((state & 0b111000000000000) >>> 12, fromNodeValue_)) {
                LLVMIVarBit fromNodeValue_10_ = LLVMTypesGen.asImplicitLLVMIVarBit((state & 0b111000000000000) >>> 12, fromNodeValue_);
                return doI16(fromNodeValue_10_);
            }
            // Fallback to the slow path after invalidating compiled code.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Slow path for the signed variant, run under the lock. Cases are tried in a fixed order:
         * managed pointer, pointer, boolean, byte, short, int, long, float, double, LLVM80BitFloat
         * and then implicit LLVMIVarBit. The first match adds its bit, so a boxed Short adds
         * 0b100000 and runs doLLVMFunction.
         */
        private short executeAndSpecialize(Object fromNodeValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // A prepared node loses all its pre-set bits here, so the state afterwards holds
                // only cases reached by real values.
                if ((this.specializationState & 0b1) != 0 /* is-active isAOTPrepared */) {
                    resetAOT();
                }
                int state = specializationState;
                if (LLVMTypes.isManagedPointer(fromNodeValue)) {
                    LLVMManagedPointer managedPointerValue = LLVMTypes.asManagedPointer(fromNodeValue);
                    // Libraries for the guard, with limits 1 and 3. They are adopted even if the
                    // guard then fails, and in that case the value goes on to the pointer test.
                    LLVMAsForeignLibrary foreignsValue = super.insert((LLVMAsForeignLibrary) LLVM_AS_FOREIGN_LIBRARY.createDispatched(1));
                    InteropLibrary interopValue = super.insert((InteropLibrary) INTEROP_LIBRARY.createDispatched(3));
                    if (LLVMToI16Node.isForeignNumber(managedPointerValue, foreignsValue, interopValue)) {
                        ManagedPointerData s0_ = super.insert(new ManagedPointerData());
                        s0_.toLLVM = s0_.insertAccessor(createForeignToLLVM());
                        s0_.foreigns = s0_.insertAccessor(foreignsValue);
                        s0_.interop = s0_.insertAccessor(interopValue);
                        // Fence so the holder's children are visible before the holder is
                        // published to unlocked readers.
                        MemoryFence.storeStore();
                        this.managedPointerCache = s0_;
                        state = state | 0b10 /* add-state_0 managedPointer(LLVMAsForeignLibrary, InteropLibrary) */;
                        this.specializationState = state;
                        lock.unlock();
                        hasLock = false;
                        return doManagedPointer(managedPointerValue, s0_.toLLVM, foreignsValue, interopValue);
                    }
                }
                if (LLVMTypes.isPointer(fromNodeValue)) {
                    LLVMPointer pointerValue = LLVMTypes.asPointer(fromNodeValue);
                    // The pointer case gets a new converter child each time this branch runs.
                    this.pointerToNative = super.insert(LLVMToNativeNode.createToNativeWithTarget());
                    state = state | 0b100 /* add-state_0 pointer(LLVMToNativeNode) */;
                    this.specializationState = state;
                    lock.unlock();
                    hasLock = false;
                    return doPointer(pointerValue, this.pointerToNative);
                }
                // Boxed primitive cases follow. Each one sets its bit, publishes the state,
                // unlocks and runs its method.
                if (fromNodeValue instanceof Boolean) {
                    boolean fromNodeValue_1 = (boolean) fromNodeValue;
                    state = state | 0b1000 /* add-state_0 doI16(boolean) */;
                    this.specializationState = state;
                    lock.unlock();
                    hasLock = false;
                    return doI16(fromNodeValue_1);
                }
                if (fromNodeValue instanceof Byte) {
                    byte fromNodeValue_2 = (byte) fromNodeValue;
                    state = state | 0b10000 /* add-state_0 doI16(byte) */;
                    this.specializationState = state;
                    lock.unlock();
                    hasLock = false;
                    return doI16(fromNodeValue_2);
                }
                if (fromNodeValue instanceof Short) {
                    short fromNodeValue_3 = (short) fromNodeValue;
                    state = state | 0b100000 /* add-state_0 doLLVMFunction(short) */;
                    this.specializationState = state;
                    lock.unlock();
                    hasLock = false;
                    return doLLVMFunction(fromNodeValue_3);
                }
                if (fromNodeValue instanceof Integer) {
                    int fromNodeValue_4 = (int) fromNodeValue;
                    state = state | 0b1000000 /* add-state_0 doI16(int) */;
                    this.specializationState = state;
                    lock.unlock();
                    hasLock = false;
                    return doI16(fromNodeValue_4);
                }
                if (fromNodeValue instanceof Long) {
                    long fromNodeValue_5 = (long) fromNodeValue;
                    state = state | 0b10000000 /* add-state_0 doI16(long) */;
                    this.specializationState = state;
                    lock.unlock();
                    hasLock = false;
                    return doI16(fromNodeValue_5);
                }
                if (fromNodeValue instanceof Float) {
                    float fromNodeValue_6 = (float) fromNodeValue;
                    state = state | 0b100000000 /* add-state_0 doI16(float) */;
                    this.specializationState = state;
                    lock.unlock();
                    hasLock = false;
                    return doI16(fromNodeValue_6);
                }
                if (fromNodeValue instanceof Double) {
                    double fromNodeValue_7 = (double) fromNodeValue;
                    state = state | 0b1000000000 /* add-state_0 doI16(double) */;
                    this.specializationState = state;
                    lock.unlock();
                    hasLock = false;
                    return doI16(fromNodeValue_7);
                }
                // LLVM80BitFloat has its own case, bit 0b10000000000, checked before the implicit
                // LLVMIVarBit conversion.
                if (fromNodeValue instanceof LLVM80BitFloat) {
                    LLVM80BitFloat fromNodeValue_8 = (LLVM80BitFloat) fromNodeValue;
                    state = state | 0b10000000000 /* add-state_0 doLLVM80BitFloat(LLVM80BitFloat) */;
                    this.specializationState = state;
                    lock.unlock();
                    hasLock = false;
                    return doLLVM80BitFloat(fromNodeValue_8);
                }
                int fromNodeValue_9_;
                // specializeImplicitLLVMIVarBit returns a non-zero code when the value can be
                // converted implicitly and 0 otherwise. Values that match an earlier check return
                // before reaching this point.
                if ((fromNodeValue_9_ = LLVMTypesGen.specializeImplicitLLVMIVarBit(fromNodeValue)) != 0) {
                    LLVMIVarBit fromNodeValue_10 = LLVMTypesGen.asImplicitLLVMIVarBit(fromNodeValue_9_, fromNodeValue);
                    // The code is ORed into bits 12 to 14, so codes from earlier values stay set;
                    // code 1 adds 1 << 12 = 0b1000000000000.
                    state = state | fromNodeValue_9_ << 12 /* set-implicit-state_0 LLVMIVarBit */;
                    state = state | 0b100000000000 /* add-state_0 doI16(LLVMIVarBit) */;
                    this.specializationState = state;
                    lock.unlock();
                    hasLock = false;
                    return doI16(fromNodeValue_10);
                }
                // No case fits; the exception reports the child and the value, and the finally
                // block unlocks.
                throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode}, fromNodeValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Same cost rule as the plain variant over case bits 1 to 11, with the LLVMIVarBit code
         * bits excluded from the count.
         */
        @Override
        public NodeCost getCost() {
            int state = specializationState;
            if ((state & 0b111111111110) == 0b0 /* no specialization active */) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & 0b111111111110 & (state & 0b111111111110) - 1) == 0 /* exactly one specialization active */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Prepares for ahead-of-time compilation: it creates and prepares the pointer converter,
         * then sets bits so compiled code holds every case except the guarded managed-pointer one.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = specializationState;

            // A second call returns early and keeps the existing prepared state.
            if ((state & 0b1) != 0 /* is-prepared */) {
                return;
            }
            this.pointerToNative = super.insert(LLVMToNativeNode.createToNativeWithTarget());
            assert NodeUtil.assertRecursion(this.pointerToNative, 1);
            ((GenerateAOT.Provider) this.pointerToNative).prepareForAOT(language, root);
            // 0b111111111111101 sets bit 0, every case bit from 0b100 up to bit 11 except managed
            // pointer 0b10, and all three implicit-code bits 12 to 14. With this many bits the
            // dispatcher picks the generic path and getCost reports POLYMORPHIC.
            this.specializationState = state | 0b111111111111101;
        }

        /**
         * Clears the whole state, implicit code included, but only when bit 0 is set.
         */
        private void resetAOT() {
            int state = specializationState;
            if ((state & 0b1) == 0) {
                return;
            }
            this.specializationState = 0;
        }

        /**
         * Factory for the signed variant.
         */
        public static LLVMToI16Node.LLVMSignedCastToI16Node create(LLVMExpressionNode fromNode) {
            return new LLVMSignedCastToI16NodeGen(fromNode);
        }

        /**
         * Holder for this variant's managed-pointer case; same structure as the plain variant's
         * holder.
         */
        @GeneratedBy(LLVMToI16Node.LLVMSignedCastToI16Node.class)
        private static final class ManagedPointerData extends Node {

            /**
             * These three fields are set under the lock before the holder is published.
             */
            @Child ForeignToLLVM toLLVM;
            @Child LLVMAsForeignLibrary foreigns;
            @Child InteropLibrary interop;

            ManagedPointerData() {
                super();
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }

        }

    }

    /**
     * Unsigned cast variant. Besides both pointer cases it accepts boolean (0b1000), byte
     * (0b10000), short (0b100000), implicit LLVMIVarBit (0b1000000), float (0b10000000), double
     * (0b100000000) and LLVM80BitFloat (0b1000000000), and bits 10 to 12 hold the
     * implicit-conversion code. Boxed Integer and Long values have no direct case here and are
     * accepted only through the implicit LLVMIVarBit check.
     */
    @GeneratedBy(LLVMToI16Node.LLVMUnsignedCastToI16Node.class)
    public static final class LLVMUnsignedCastToI16NodeGen extends LLVMToI16Node.LLVMUnsignedCastToI16Node implements GenerateAOT.Provider {

        /**
         * Child expression whose value is cast.
         */
        @Child private LLVMExpressionNode fromNode;

        /**
         * Bit set: bit 0 prepared, bits 1 to 9 cases, bits 10 to 12 the LLVMIVarBit conversion
         * code.
         */
        @CompilationFinal private volatile int specializationState;

        /**
         * Holder for the managed-pointer case, published once under the lock.
         */
        @Child private ManagedPointerData managedPointerCache;
        /**
         * Converter used by doPointer in this variant.
         */
        @Child private LLVMToNativeNode pointerToNative;

        /**
         * Private; use create.
         */
        private LLVMUnsignedCastToI16NodeGen(LLVMExpressionNode fromNode) {
            this.fromNode = fromNode;
        }

        /**
         * Typed paths exist for boolean, byte, short, float and double when that case is the
         * single one active; otherwise the generic path runs. With state 0b10000000 (float only),
         * 0b10000000 & 0b1101111110 = 0, so the float path is taken. The masks span bits 0 to 9,
         * so the implicit code in bits 10 to 12 is ignored here.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = specializationState;
            if ((state & 0b1111110110) == 0 /* only-active doI1(boolean) */ && (state & 0b1111111110) != 0) {
                return executeGeneric_boolean0_(state, frameValue);
            } else if ((state & 0b1111101110) == 0 /* only-active doI8(byte) */ && (state & 0b1111111110) != 0) {
                return executeGeneric_byte1_(state, frameValue);
            } else if ((state & 0b1111011110) == 0 /* only-active doI16(short) */ && (state & 0b1111111110) != 0) {
                return executeGeneric_short2_(state, frameValue);
            } else if ((state & 0b1101111110) == 0 /* only-active doFloat(float) */ && (state & 0b1111111110) != 0) {
                return executeGeneric_float3_(state, frameValue);
            } else if ((state & 0b1011111110) == 0 /* only-active doDouble(double) */ && (state & 0b1111111110) != 0) {
                return executeGeneric_double4_(state, frameValue);
            }
            // Also reached when LLVMIVarBit or LLVM80BitFloat is the sole case, since those have
            // no typed path.
            return executeGeneric_generic5_(state, frameValue);
        }

        /**
         * Typed path for the boolean-only state, calling doI1. A non-boolean child result widens
         * the state and the next call goes generic.
         */
        private Object executeGeneric_boolean0_(int state, VirtualFrame frameValue) {
            Object fromNodeValue_;
            boolean fromNodeValue_2_;
            try {
                fromNodeValue_2_ = this.fromNode.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                fromNodeValue_ = ex.getResult();
                return executeAndSpecialize(fromNodeValue_);
            }
            if (CompilerDirectives.inInterpreter() && ((state & 0b1)) != 0 /* is-active isAOTPrepared */) {
                return executeAndSpecialize(fromNodeValue_2_);
            }
            assert (state & 0b1000 /* is-state_0 doI1(boolean) */) != 0;
            return doI1(fromNodeValue_2_);
        }

        /**
         * Typed path for the byte-only state, calling doI8 after executeI8.
         */
        private Object executeGeneric_byte1_(int state, VirtualFrame frameValue) {
            Object fromNodeValue_;
            byte fromNodeValue_2_;
            try {
                fromNodeValue_2_ = this.fromNode.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                fromNodeValue_ = ex.getResult();
                return executeAndSpecialize(fromNodeValue_);
            }
            if (CompilerDirectives.inInterpreter() && ((state & 0b1)) != 0 /* is-active isAOTPrepared */) {
                return executeAndSpecialize(fromNodeValue_2_);
            }
            assert (state & 0b10000 /* is-state_0 doI8(byte) */) != 0;
            return doI8(fromNodeValue_2_);
        }

        /**
         * Typed path for the short-only state, calling doI16 after executeI16.
         */
        private Object executeGeneric_short2_(int state, VirtualFrame frameValue) {
            Object fromNodeValue_;
            short fromNodeValue_2_;
            try {
                fromNodeValue_2_ = this.fromNode.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                fromNodeValue_ = ex.getResult();
                return executeAndSpecialize(fromNodeValue_);
            }
            if (CompilerDirectives.inInterpreter() && ((state & 0b1)) != 0 /* is-active isAOTPrepared */) {
                return executeAndSpecialize(fromNodeValue_2_);
            }
            assert (state & 0b100000 /* is-state_0 doI16(short) */) != 0;
            return doI16(fromNodeValue_2_);
        }

        /**
         * Typed path for the float-only state; note that the float bit here is 0b10000000, not the
         * signed variant's 0b100000000.
         */
        private Object executeGeneric_float3_(int state, VirtualFrame frameValue) {
            Object fromNodeValue_;
            float fromNodeValue_2_;
            try {
                fromNodeValue_2_ = this.fromNode.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                fromNodeValue_ = ex.getResult();
                return executeAndSpecialize(fromNodeValue_);
            }
            if (CompilerDirectives.inInterpreter() && ((state & 0b1)) != 0 /* is-active isAOTPrepared */) {
                return executeAndSpecialize(fromNodeValue_2_);
            }
            assert (state & 0b10000000 /* is-state_0 doFloat(float) */) != 0;
            return doFloat(fromNodeValue_2_);
        }

        /**
         * Typed path for the double-only state, bit 0b100000000.
         */
        private Object executeGeneric_double4_(int state, VirtualFrame frameValue) {
            Object fromNodeValue_;
            double fromNodeValue_2_;
            try {
                fromNodeValue_2_ = this.fromNode.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                fromNodeValue_ = ex.getResult();
                return executeAndSpecialize(fromNodeValue_);
            }
            if (CompilerDirectives.inInterpreter() && ((state & 0b1)) != 0 /* is-active isAOTPrepared */) {
                return executeAndSpecialize(fromNodeValue_2_);
            }
            assert (state & 0b100000000 /* is-state_0 doDouble(double) */) != 0;
            return doDouble(fromNodeValue_2_);
        }

        /**
         * Checks active cases in the slow path's order: managed pointer, pointer, boolean, byte,
         * short, implicit LLVMIVarBit, float, double and LLVM80BitFloat. The LLVMIVarBit case
         * comes before float and double in both places, so both paths pick the same case for a
         * value.
         */
        private Object executeGeneric_generic5_(int state, VirtualFrame frameValue) {
            Object fromNodeValue_ = this.fromNode.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && ((state & 0b1)) != 0 /* is-active isAOTPrepared */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            if ((state & 0b10 /* is-state_0 managedPointer(LLVMAsForeignLibrary, InteropLibrary) */) != 0 && LLVMTypes.isManagedPointer(fromNodeValue_)) {
                LLVMManagedPointer fromNodeValue_2_ = LLVMTypes.asManagedPointer(fromNodeValue_);
                ManagedPointerData s0_ = this.managedPointerCache;
                if (s0_ != null) {
                    if (LLVMToI16Node.isForeignNumber(fromNodeValue_2_, s0_.foreigns, s0_.interop)) {
                        return doManagedPointer(fromNodeValue_2_, s0_.toLLVM, s0_.foreigns, s0_.interop);
                    }
                }
            }
            if ((state & 0b100 /* is-state_0 pointer(LLVMToNativeNode) */) != 0 && LLVMTypes.isPointer(fromNodeValue_)) {
                LLVMPointer fromNodeValue_1_ = LLVMTypes.asPointer(fromNodeValue_);
                return doPointer(fromNodeValue_1_, this.pointerToNative);
            } else if ((state & 0b1000 /* is-state_0 doI1(boolean) */) != 0 && fromNodeValue_ instanceof Boolean) {
                boolean fromNodeValue_2_ = (boolean) fromNodeValue_;
                return doI1(fromNodeValue_2_);
            } else if ((state & 0b10000 /* is-state_0 doI8(byte) */) != 0 && fromNodeValue_ instanceof Byte) {
                byte fromNodeValue_3_ = (byte) fromNodeValue_;
                return doI8(fromNodeValue_3_);
            } else if ((state & 0b100000 /* is-state_0 doI16(short) */) != 0 && fromNodeValue_ instanceof Short) {
                short fromNodeValue_4_ = (short) fromNodeValue_;
                return doI16(fromNodeValue_4_);
            } else if ((state & 0b1000000 /* is-state_0 doIVarBit(LLVMIVarBit) */) != 0 && LLVMTypesGen.isImplicitLLVMIVarBit((state & 0b1110000000000) >>> 10, fromNodeValue_)) {
                LLVMIVarBit fromNodeValue_5_ = LLVMTypesGen.asImplicitLLVMIVarBit((state & 0b1110000000000) >>> 10, fromNodeValue_);
                return doIVarBit(fromNodeValue_5_);
            } else if ((state & 0b10000000 /* is-state_0 doFloat(float) */) != 0 && fromNodeValue_ instanceof Float) {
                float fromNodeValue_6_ = (float) fromNodeValue_;
                return doFloat(fromNodeValue_6_);
            } else if ((state & 0b100000000 /* is-state_0 doDouble(double) */) != 0 && fromNodeValue_ instanceof Double) {
                double fromNodeValue_7_ = (double) fromNodeValue_;
                return doDouble(fromNodeValue_7_);
            } else if ((state & 0b1000000000 /* is-state_0 doLLVM80BitFloat(LLVM80BitFloat) */) != 0 && fromNodeValue_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat fromNodeValue_8_ = (LLVM80BitFloat) fromNodeValue_;
                return doLLVM80BitFloat(fromNodeValue_8_);
            }
            // Nothing matched; invalidate and specialize on this value.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Short-returning twin of executeGeneric with the same masks; the two must stay in step.
         */
        @Override
        public short executeI16(VirtualFrame frameValue) {
            int state = specializationState;
            if ((state & 0b1111110110) == 0 /* only-active doI1(boolean) */ && (state & 0b1111111110) != 0) {
                return executeI16_boolean0_(state, frameValue);
            } else if ((state & 0b1111101110) == 0 /* only-active doI8(byte) */ && (state & 0b1111111110) != 0) {
                return executeI16_byte1_(state, frameValue);
            } else if ((state & 0b1111011110) == 0 /* only-active doI16(short) */ && (state & 0b1111111110) != 0) {
                return executeI16_short2_(state, frameValue);
            } else if ((state & 0b1101111110) == 0 /* only-active doFloat(float) */ && (state & 0b1111111110) != 0) {
                return executeI16_float3_(state, frameValue);
            } else if ((state & 0b1011111110) == 0 /* only-active doDouble(double) */ && (state & 0b1111111110) != 0) {
                return executeI16_double4_(state, frameValue);
            }
            return executeI16_generic5_(state, frameValue);
        }

        /**
         * Short-returning twin of the boolean path, using doI1.
         */
        private short executeI16_boolean0_(int state, VirtualFrame frameValue) {
            Object fromNodeValue_;
            boolean fromNodeValue_2_;
            try {
                fromNodeValue_2_ = this.fromNode.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                fromNodeValue_ = ex.getResult();
                return executeAndSpecialize(fromNodeValue_);
            }
            if (CompilerDirectives.inInterpreter() && ((state & 0b1)) != 0 /* is-active isAOTPrepared */) {
                return executeAndSpecialize(fromNodeValue_2_);
            }
            assert (state & 0b1000 /* is-state_0 doI1(boolean) */) != 0;
            return doI1(fromNodeValue_2_);
        }

        /**
         * Short-returning twin of the byte path, using doI8.
         */
        private short executeI16_byte1_(int state, VirtualFrame frameValue) {
            Object fromNodeValue_;
            byte fromNodeValue_2_;
            try {
                fromNodeValue_2_ = this.fromNode.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                fromNodeValue_ = ex.getResult();
                return executeAndSpecialize(fromNodeValue_);
            }
            if (CompilerDirectives.inInterpreter() && ((state & 0b1)) != 0 /* is-active isAOTPrepared */) {
                return executeAndSpecialize(fromNodeValue_2_);
            }
            assert (state & 0b10000 /* is-state_0 doI8(byte) */) != 0;
            return doI8(fromNodeValue_2_);
        }

        /**
         * Short-returning twin of the short path, using doI16.
         */
        private short executeI16_short2_(int state, VirtualFrame frameValue) {
            Object fromNodeValue_;
            short fromNodeValue_2_;
            try {
                fromNodeValue_2_ = this.fromNode.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                fromNodeValue_ = ex.getResult();
                return executeAndSpecialize(fromNodeValue_);
            }
            if (CompilerDirectives.inInterpreter() && ((state & 0b1)) != 0 /* is-active isAOTPrepared */) {
                return executeAndSpecialize(fromNodeValue_2_);
            }
            assert (state & 0b100000 /* is-state_0 doI16(short) */) != 0;
            return doI16(fromNodeValue_2_);
        }

        /**
         * Short-returning twin of the float path, using doFloat.
         */
        private short executeI16_float3_(int state, VirtualFrame frameValue) {
            Object fromNodeValue_;
            float fromNodeValue_2_;
            try {
                fromNodeValue_2_ = this.fromNode.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                fromNodeValue_ = ex.getResult();
                return executeAndSpecialize(fromNodeValue_);
            }
            if (CompilerDirectives.inInterpreter() && ((state & 0b1)) != 0 /* is-active isAOTPrepared */) {
                return executeAndSpecialize(fromNodeValue_2_);
            }
            assert (state & 0b10000000 /* is-state_0 doFloat(float) */) != 0;
            return doFloat(fromNodeValue_2_);
        }

        /**
         * Short-returning twin of the double path, using doDouble.
         */
        private short executeI16_double4_(int state, VirtualFrame frameValue) {
            Object fromNodeValue_;
            double fromNodeValue_2_;
            try {
                fromNodeValue_2_ = this.fromNode.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                fromNodeValue_ = ex.getResult();
                return executeAndSpecialize(fromNodeValue_);
            }
            if (CompilerDirectives.inInterpreter() && ((state & 0b1)) != 0 /* is-active isAOTPrepared */) {
                return executeAndSpecialize(fromNodeValue_2_);
            }
            assert (state & 0b100000000 /* is-state_0 doDouble(double) */) != 0;
            return doDouble(fromNodeValue_2_);
        }

        /**
         * Short-returning twin of executeGeneric_generic5_, with the same order and code bits.
         */
        private short executeI16_generic5_(int state, VirtualFrame frameValue) {
            Object fromNodeValue_ = this.fromNode.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && ((state & 0b1)) != 0 /* is-active isAOTPrepared */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            if ((state & 0b10 /* is-state_0 managedPointer(LLVMAsForeignLibrary, InteropLibrary) */) != 0 && LLVMTypes.isManagedPointer(fromNodeValue_)) {
                LLVMManagedPointer fromNodeValue_2_ = LLVMTypes.asManagedPointer(fromNodeValue_);
                ManagedPointerData s0_ = this.managedPointerCache;
                if (s0_ != null) {
                    if (LLVMToI16Node.isForeignNumber(fromNodeValue_2_, s0_.foreigns, s0_.interop)) {
                        return doManagedPointer(fromNodeValue_2_, s0_.toLLVM, s0_.foreigns, s0_.interop);
                    }
                }
            }
            if ((state & 0b100 /* is-state_0 pointer(LLVMToNativeNode) */) != 0 && LLVMTypes.isPointer(fromNodeValue_)) {
                LLVMPointer fromNodeValue_1_ = LLVMTypes.asPointer(fromNodeValue_);
                return doPointer(fromNodeValue_1_, this.pointerToNative);
            } else if ((state & 0b1000 /* is-state_0 doI1(boolean) */) != 0 && fromNodeValue_ instanceof Boolean) {
                boolean fromNodeValue_2_ = (boolean) fromNodeValue_;
                return doI1(fromNodeValue_2_);
            } else if ((state & 0b10000 /* is-state_0 doI8(byte) */) != 0 && fromNodeValue_ instanceof Byte) {
                byte fromNodeValue_3_ = (byte) fromNodeValue_;
                return doI8(fromNodeValue_3_);
            } else if ((state & 0b100000 /* is-state_0 doI16(short) */) != 0 && fromNodeValue_ instanceof Short) {
                short fromNodeValue_4_ = (short) fromNodeValue_;
                return doI16(fromNodeValue_4_);
            } else if ((state & 0b1000000 /* is-state_0 doIVarBit(LLVMIVarBit) */) != 0 && LLVMTypesGen.isImplicitLLVMIVarBit((state & 0b1110000000000) >>> 10, fromNodeValue_)) {
                LLVMIVarBit fromNodeValue_5_ = LLVMTypesGen.asImplicitLLVMIVarBit((state & 0b1110000000000) >>> 10, fromNodeValue_);
                return doIVarBit(fromNodeValue_5_);
            } else if ((state & 0b10000000 /* is-state_0 doFloat(float) */) != 0 && fromNodeValue_ instanceof Float) {
                float fromNodeValue_6_ = (float) fromNodeValue_;
                return doFloat(fromNodeValue_6_);
            } else if ((state & 0b100000000 /* is-state_0 doDouble(double) */) != 0 && fromNodeValue_ instanceof Double) {
                double fromNodeValue_7_ = (double) fromNodeValue_;
                return doDouble(fromNodeValue_7_);
            } else if ((state & 0b1000000000 /* is-state_0 doLLVM80BitFloat(LLVM80BitFloat) */) != 0 && fromNodeValue_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat fromNodeValue_8_ = (LLVM80BitFloat) fromNodeValue_;
                return doLLVM80BitFloat(fromNodeValue_8_);
            }
            // Fallback to the slow path after invalidating compiled code.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Slow path for the unsigned variant. Its order is managed pointer, pointer, boolean,
         * byte, short, implicit LLVMIVarBit, float, double and LLVM80BitFloat. Since the implicit
         * check precedes Float and Double, a float or double that the implicit conversion accepts
         * takes the doIVarBit case.
         */
        private short executeAndSpecialize(Object fromNodeValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // A prepared node drops its pre-set bits before the new case is recorded.
                if ((this.specializationState & 0b1) != 0 /* is-active isAOTPrepared */) {
                    resetAOT();
                }
                int state = specializationState;
                if (LLVMTypes.isManagedPointer(fromNodeValue)) {
                    LLVMManagedPointer managedPointerValue = LLVMTypes.asManagedPointer(fromNodeValue);
                    // Guard libraries with limits 1 and 3; if the guard is false, the pointer test
                    // below still runs.
                    LLVMAsForeignLibrary foreignsValue = super.insert((LLVMAsForeignLibrary) LLVM_AS_FOREIGN_LIBRARY.createDispatched(1));
                    InteropLibrary interopValue = super.insert((InteropLibrary) INTEROP_LIBRARY.createDispatched(3));
                    if (LLVMToI16Node.isForeignNumber(managedPointerValue, foreignsValue, interopValue)) {
                        ManagedPointerData s0_ = super.insert(new ManagedPointerData());
                        s0_.toLLVM = s0_.insertAccessor(createForeignToLLVM());
                        s0_.foreigns = s0_.insertAccessor(foreignsValue);
                        s0_.interop = s0_.insertAccessor(interopValue);
                        // Fence so the holder's fields are visible before the holder reference.
                        MemoryFence.storeStore();
                        this.managedPointerCache = s0_;
                        state = state | 0b10 /* add-state_0 managedPointer(LLVMAsForeignLibrary, InteropLibrary) */;
                        this.specializationState = state;
                        lock.unlock();
                        hasLock = false;
                        return doManagedPointer(managedPointerValue, s0_.toLLVM, foreignsValue, interopValue);
                    }
                }
                if (LLVMTypes.isPointer(fromNodeValue)) {
                    LLVMPointer pointerValue = LLVMTypes.asPointer(fromNodeValue);
                    // The pointer case gets a new converter child each time this branch runs.
                    this.pointerToNative = super.insert(LLVMToNativeNode.createToNativeWithTarget());
                    state = state | 0b100 /* add-state_0 pointer(LLVMToNativeNode) */;
                    this.specializationState = state;
                    lock.unlock();
                    hasLock = false;
                    return doPointer(pointerValue, this.pointerToNative);
                }
                if (fromNodeValue instanceof Boolean) {
                    boolean fromNodeValue_1 = (boolean) fromNodeValue;
                    state = state | 0b1000 /* add-state_0 doI1(boolean) */;
                    this.specializationState = state;
                    lock.unlock();
                    hasLock = false;
                    return doI1(fromNodeValue_1);
                }
                if (fromNodeValue instanceof Byte) {
                    byte fromNodeValue_2 = (byte) fromNodeValue;
                    state = state | 0b10000 /* add-state_0 doI8(byte) */;
                    this.specializationState = state;
                    lock.unlock();
                    hasLock = false;
                    return doI8(fromNodeValue_2);
                }
                if (fromNodeValue instanceof Short) {
                    short fromNodeValue_3 = (short) fromNodeValue;
                    state = state | 0b100000 /* add-state_0 doI16(short) */;
                    this.specializationState = state;
                    lock.unlock();
                    hasLock = false;
                    return doI16(fromNodeValue_3);
                }
                int fromNodeValue_4_;
                // A non-zero return means the value converts implicitly to LLVMIVarBit; zero skips
                // to the float test.
                if ((fromNodeValue_4_ = LLVMTypesGen.specializeImplicitLLVMIVarBit(fromNodeValue)) != 0) {
                    LLVMIVarBit fromNodeValue_4 = LLVMTypesGen.asImplicitLLVMIVarBit(fromNodeValue_4_, fromNodeValue);
                    // The code is ORed into bits 10 to 12; code 1 adds 1 << 10 = 0b10000000000,
                    // and earlier codes stay set.
                    state = state | fromNodeValue_4_ << 10 /* set-implicit-state_0 LLVMIVarBit */;
                    state = state | 0b1000000 /* add-state_0 doIVarBit(LLVMIVarBit) */;
                    this.specializationState = state;
                    lock.unlock();
                    hasLock = false;
                    return doIVarBit(fromNodeValue_4);
                }
                if (fromNodeValue instanceof Float) {
                    float fromNodeValue_5 = (float) fromNodeValue;
                    state = state | 0b10000000 /* add-state_0 doFloat(float) */;
                    this.specializationState = state;
                    lock.unlock();
                    hasLock = false;
                    return doFloat(fromNodeValue_5);
                }
                if (fromNodeValue instanceof Double) {
                    double fromNodeValue_6 = (double) fromNodeValue;
                    state = state | 0b100000000 /* add-state_0 doDouble(double) */;
                    this.specializationState = state;
                    lock.unlock();
                    hasLock = false;
                    return doDouble(fromNodeValue_6);
                }
                if (fromNodeValue instanceof LLVM80BitFloat) {
                    LLVM80BitFloat fromNodeValue_7 = (LLVM80BitFloat) fromNodeValue;
                    state = state | 0b1000000000 /* add-state_0 doLLVM80BitFloat(LLVM80BitFloat) */;
                    this.specializationState = state;
                    lock.unlock();
                    hasLock = false;
                    return doLLVM80BitFloat(fromNodeValue_7);
                }
                // No case fits; the exception reports the child and the value, and the finally
                // block unlocks.
                throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode}, fromNodeValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Cost over case bits 1 to 9, with the implicit-code bits excluded.
         */
        @Override
        public NodeCost getCost() {
            int state = specializationState;
            if ((state & 0b1111111110) == 0b0 /* no specialization active */) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & 0b1111111110 & (state & 0b1111111110) - 1) == 0 /* exactly one specialization active */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Prepares the pointer converter for ahead-of-time compilation and then pre-sets the case
         * and code bits.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = specializationState;

            if ((state & 0b1) != 0 /* is-prepared */) {
                return;
            }
            this.pointerToNative = super.insert(LLVMToNativeNode.createToNativeWithTarget());
            assert NodeUtil.assertRecursion(this.pointerToNative, 1);
            ((GenerateAOT.Provider) this.pointerToNative).prepareForAOT(language, root);
            // 0b1111111111101 sets bit 0, every case bit except 0b10, and all three code bits 10
            // to 12, so compiled code tests every case but the guarded managed-pointer one.
            this.specializationState = state | 0b1111111111101;
        }

        /**
         * Clears everything when bit 0 is set, so the next interpreted run starts from an empty
         * state.
         */
        private void resetAOT() {
            int state = specializationState;
            if ((state & 0b1) == 0) {
                return;
            }
            this.specializationState = 0;
        }

        /**
         * Factory for the unsigned variant.
         */
        public static LLVMToI16Node.LLVMUnsignedCastToI16Node create(LLVMExpressionNode fromNode) {
            return new LLVMUnsignedCastToI16NodeGen(fromNode);
        }

        /**
         * Holder for this variant's managed-pointer case.
         */
        @GeneratedBy(LLVMToI16Node.LLVMUnsignedCastToI16Node.class)
        private static final class ManagedPointerData extends Node {

            /**
             * These three fields are set before publication and read without the lock.
             */
            @Child ForeignToLLVM toLLVM;
            @Child LLVMAsForeignLibrary foreigns;
            @Child InteropLibrary interop;

            ManagedPointerData() {
                super();
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }

        }

    }

    /**
     * Bitcast variant. It accepts both pointer cases, short (0b1000) and the LLVMI1Vector,
     * LLVMI8Vector and LLVMI16Vector types (0b10000, 0b100000, 0b1000000). There is no implicit
     * conversion, so the state has no code field and case bits end at bit 6.
     */
    @GeneratedBy(LLVMToI16Node.LLVMBitcastToI16Node.class)
    public static final class LLVMBitcastToI16NodeGen extends LLVMToI16Node.LLVMBitcastToI16Node implements GenerateAOT.Provider {

        /**
         * Child expression whose value is bitcast.
         */
        @Child private LLVMExpressionNode fromNode;

        /**
         * Bit set: bit 0 prepared, bits 1 to 6 cases.
         */
        @CompilationFinal private volatile int specializationState;

        /**
         * Holder for the managed-pointer case.
         */
        @Child private ManagedPointerData managedPointerCache;
        /**
         * Converter for the pointer case.
         */
        @Child private LLVMToNativeNode pointerToNative;

        /**
         * Private; use create.
         */
        private LLVMBitcastToI16NodeGen(LLVMExpressionNode fromNode) {
            this.fromNode = fromNode;
        }

        /**
         * Only short has a typed path. With state 0b1000, 0b1000 & 0b1110110 = 0 and 0b1000 &
         * 0b1111110 != 0, so the short path runs; vectors and pointers go to the generic path.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = specializationState;
            if ((state & 0b1110110) == 0 /* only-active doI16(short) */ && (state & 0b1111110) != 0) {
                return executeGeneric_short0_(state, frameValue);
            }
            return executeGeneric_generic1_(state, frameValue);
        }

        /**
         * Typed path for the short-only state. A non-short child result is passed to
         * executeAndSpecialize, which adds a second bit.
         */
        private Object executeGeneric_short0_(int state, VirtualFrame frameValue) {
            Object fromNodeValue_;
            short fromNodeValue_2_;
            try {
                fromNodeValue_2_ = this.fromNode.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                fromNodeValue_ = ex.getResult();
                return executeAndSpecialize(fromNodeValue_);
            }
            if (CompilerDirectives.inInterpreter() && ((state & 0b1)) != 0 /* is-active isAOTPrepared */) {
                return executeAndSpecialize(fromNodeValue_2_);
            }
            assert (state & 0b1000 /* is-state_0 doI16(short) */) != 0;
            return doI16(fromNodeValue_2_);
        }

        /**
         * Checks managed pointer, pointer, short and then the three vector types, the same order
         * executeAndSpecialize uses.
         */
        private Object executeGeneric_generic1_(int state, VirtualFrame frameValue) {
            Object fromNodeValue_ = this.fromNode.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && ((state & 0b1)) != 0 /* is-active isAOTPrepared */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            if ((state & 0b10 /* is-state_0 managedPointer(LLVMAsForeignLibrary, InteropLibrary) */) != 0 && LLVMTypes.isManagedPointer(fromNodeValue_)) {
                LLVMManagedPointer fromNodeValue_1_ = LLVMTypes.asManagedPointer(fromNodeValue_);
                ManagedPointerData s0_ = this.managedPointerCache;
                if (s0_ != null) {
                    if (LLVMToI16Node.isForeignNumber(fromNodeValue_1_, s0_.foreigns, s0_.interop)) {
                        return doManagedPointer(fromNodeValue_1_, s0_.toLLVM, s0_.foreigns, s0_.interop);
                    }
                }
            }
            if ((state & 0b100 /* is-state_0 pointer(LLVMToNativeNode) */) != 0 && LLVMTypes.isPointer(fromNodeValue_)) {
                LLVMPointer fromNodeValue_2_ = LLVMTypes.asPointer(fromNodeValue_);
                return doPointer(fromNodeValue_2_, this.pointerToNative);
            } else if ((state & 0b1000 /* is-state_0 doI16(short) */) != 0 && fromNodeValue_ instanceof Short) {
                short fromNodeValue_3_ = (short) fromNodeValue_;
                return doI16(fromNodeValue_3_);
            } else if ((state & 0b10000 /* is-state_0 doI1Vector(LLVMI1Vector) */) != 0 && fromNodeValue_ instanceof LLVMI1Vector) {
                LLVMI1Vector fromNodeValue_4_ = (LLVMI1Vector) fromNodeValue_;
                return doI1Vector(fromNodeValue_4_);
            } else if ((state & 0b100000 /* is-state_0 doI8Vector(LLVMI8Vector) */) != 0 && fromNodeValue_ instanceof LLVMI8Vector) {
                LLVMI8Vector fromNodeValue_5_ = (LLVMI8Vector) fromNodeValue_;
                return doI8Vector(fromNodeValue_5_);
            } else if ((state & 0b1000000 /* is-state_0 doI16Vector(LLVMI16Vector) */) != 0 && fromNodeValue_ instanceof LLVMI16Vector) {
                LLVMI16Vector fromNodeValue_6_ = (LLVMI16Vector) fromNodeValue_;
                return doI16Vector(fromNodeValue_6_);
            }
            // Nothing matched; invalidate and specialize on this value.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Short-returning twin of executeGeneric with the same masks.
         */
        @Override
        public short executeI16(VirtualFrame frameValue) {
            int state = specializationState;
            if ((state & 0b1110110) == 0 /* only-active doI16(short) */ && (state & 0b1111110) != 0) {
                return executeI16_short0_(state, frameValue);
            }
            return executeI16_generic1_(state, frameValue);
        }

        /**
         * Short-returning twin of the short path.
         */
        private short executeI16_short0_(int state, VirtualFrame frameValue) {
            Object fromNodeValue_;
            short fromNodeValue_2_;
            try {
                fromNodeValue_2_ = this.fromNode.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                fromNodeValue_ = ex.getResult();
                return executeAndSpecialize(fromNodeValue_);
            }
            if (CompilerDirectives.inInterpreter() && ((state & 0b1)) != 0 /* is-active isAOTPrepared */) {
                return executeAndSpecialize(fromNodeValue_2_);
            }
            assert (state & 0b1000 /* is-state_0 doI16(short) */) != 0;
            return doI16(fromNodeValue_2_);
        }

        /**
         * Short-returning twin of the generic path, with identical case order.
         */
        private short executeI16_generic1_(int state, VirtualFrame frameValue) {
            Object fromNodeValue_ = this.fromNode.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && ((state & 0b1)) != 0 /* is-active isAOTPrepared */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            if ((state & 0b10 /* is-state_0 managedPointer(LLVMAsForeignLibrary, InteropLibrary) */) != 0 && LLVMTypes.isManagedPointer(fromNodeValue_)) {
                LLVMManagedPointer fromNodeValue_1_ = LLVMTypes.asManagedPointer(fromNodeValue_);
                ManagedPointerData s0_ = this.managedPointerCache;
                if (s0_ != null) {
                    if (LLVMToI16Node.isForeignNumber(fromNodeValue_1_, s0_.foreigns, s0_.interop)) {
                        return doManagedPointer(fromNodeValue_1_, s0_.toLLVM, s0_.foreigns, s0_.interop);
                    }
                }
            }
            if ((state & 0b100 /* is-state_0 pointer(LLVMToNativeNode) */) != 0 && LLVMTypes.isPointer(fromNodeValue_)) {
                LLVMPointer fromNodeValue_2_ = LLVMTypes.asPointer(fromNodeValue_);
                return doPointer(fromNodeValue_2_, this.pointerToNative);
            } else if ((state & 0b1000 /* is-state_0 doI16(short) */) != 0 && fromNodeValue_ instanceof Short) {
                short fromNodeValue_3_ = (short) fromNodeValue_;
                return doI16(fromNodeValue_3_);
            } else if ((state & 0b10000 /* is-state_0 doI1Vector(LLVMI1Vector) */) != 0 && fromNodeValue_ instanceof LLVMI1Vector) {
                LLVMI1Vector fromNodeValue_4_ = (LLVMI1Vector) fromNodeValue_;
                return doI1Vector(fromNodeValue_4_);
            } else if ((state & 0b100000 /* is-state_0 doI8Vector(LLVMI8Vector) */) != 0 && fromNodeValue_ instanceof LLVMI8Vector) {
                LLVMI8Vector fromNodeValue_5_ = (LLVMI8Vector) fromNodeValue_;
                return doI8Vector(fromNodeValue_5_);
            } else if ((state & 0b1000000 /* is-state_0 doI16Vector(LLVMI16Vector) */) != 0 && fromNodeValue_ instanceof LLVMI16Vector) {
                LLVMI16Vector fromNodeValue_6_ = (LLVMI16Vector) fromNodeValue_;
                return doI16Vector(fromNodeValue_6_);
            }
            // Fallback to the slow path after invalidating compiled code.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Slow path for the bitcast variant: managed pointer, pointer, short, LLVMI1Vector,
         * LLVMI8Vector and then LLVMI16Vector. The first match sets its bit, unlocks and runs its
         * method; anything else throws UnsupportedSpecializationException.
         */
        private short executeAndSpecialize(Object fromNodeValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // A prepared node is reset before the real case is recorded.
                if ((this.specializationState & 0b1) != 0 /* is-active isAOTPrepared */) {
                    resetAOT();
                }
                int state = specializationState;
                if (LLVMTypes.isManagedPointer(fromNodeValue)) {
                    LLVMManagedPointer managedPointerValue = LLVMTypes.asManagedPointer(fromNodeValue);
                    // Guard libraries with limits 1 and 3; when the guard is false the value
                    // continues to the pointer test.
                    LLVMAsForeignLibrary foreignsValue = super.insert((LLVMAsForeignLibrary) LLVM_AS_FOREIGN_LIBRARY.createDispatched(1));
                    InteropLibrary interopValue = super.insert((InteropLibrary) INTEROP_LIBRARY.createDispatched(3));
                    if (LLVMToI16Node.isForeignNumber(managedPointerValue, foreignsValue, interopValue)) {
                        ManagedPointerData s0_ = super.insert(new ManagedPointerData());
                        s0_.toLLVM = s0_.insertAccessor(createForeignToLLVM());
                        s0_.foreigns = s0_.insertAccessor(foreignsValue);
                        s0_.interop = s0_.insertAccessor(interopValue);
                        // Fence so the holder's children are visible before the holder is
                        // published.
                        MemoryFence.storeStore();
                        this.managedPointerCache = s0_;
                        state = state | 0b10 /* add-state_0 managedPointer(LLVMAsForeignLibrary, InteropLibrary) */;
                        this.specializationState = state;
                        lock.unlock();
                        hasLock = false;
                        return doManagedPointer(managedPointerValue, s0_.toLLVM, foreignsValue, interopValue);
                    }
                }
                if (LLVMTypes.isPointer(fromNodeValue)) {
                    LLVMPointer pointerValue = LLVMTypes.asPointer(fromNodeValue);
                    // The pointer case gets a new converter child each time this branch runs.
                    this.pointerToNative = super.insert(LLVMToNativeNode.createToNativeWithTarget());
                    state = state | 0b100 /* add-state_0 pointer(LLVMToNativeNode) */;
                    this.specializationState = state;
                    lock.unlock();
                    hasLock = false;
                    return doPointer(pointerValue, this.pointerToNative);
                }
                if (fromNodeValue instanceof Short) {
                    short fromNodeValue_1 = (short) fromNodeValue;
                    state = state | 0b1000 /* add-state_0 doI16(short) */;
                    this.specializationState = state;
                    lock.unlock();
                    hasLock = false;
                    return doI16(fromNodeValue_1);
                }
                if (fromNodeValue instanceof LLVMI1Vector) {
                    LLVMI1Vector fromNodeValue_2 = (LLVMI1Vector) fromNodeValue;
                    state = state | 0b10000 /* add-state_0 doI1Vector(LLVMI1Vector) */;
                    this.specializationState = state;
                    lock.unlock();
                    hasLock = false;
                    return doI1Vector(fromNodeValue_2);
                }
                if (fromNodeValue instanceof LLVMI8Vector) {
                    LLVMI8Vector fromNodeValue_3 = (LLVMI8Vector) fromNodeValue;
                    state = state | 0b100000 /* add-state_0 doI8Vector(LLVMI8Vector) */;
                    this.specializationState = state;
                    lock.unlock();
                    hasLock = false;
                    return doI8Vector(fromNodeValue_3);
                }
                if (fromNodeValue instanceof LLVMI16Vector) {
                    LLVMI16Vector fromNodeValue_4 = (LLVMI16Vector) fromNodeValue;
                    state = state | 0b1000000 /* add-state_0 doI16Vector(LLVMI16Vector) */;
                    this.specializationState = state;
                    lock.unlock();
                    hasLock = false;
                    return doI16Vector(fromNodeValue_4);
                }
                // No case fits; the finally block unlocks.
                throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode}, fromNodeValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Cost over case bits 1 to 6.
         */
        @Override
        public NodeCost getCost() {
            int state = specializationState;
            if ((state & 0b1111110) == 0b0 /* no specialization active */) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & 0b1111110 & (state & 0b1111110) - 1) == 0 /* exactly one specialization active */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Prepares the pointer converter for ahead-of-time compilation and pre-sets the case bits.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = specializationState;

            if ((state & 0b1) != 0 /* is-prepared */) {
                return;
            }
            this.pointerToNative = super.insert(LLVMToNativeNode.createToNativeWithTarget());
            assert NodeUtil.assertRecursion(this.pointerToNative, 1);
            ((GenerateAOT.Provider) this.pointerToNative).prepareForAOT(language, root);
            // 0b1111101 sets bit 0 and case bits 0b100 through 0b1000000, leaving managed pointer
            // 0b10 clear; getCost then reports POLYMORPHIC.
            this.specializationState = state | 0b1111101;
        }

        /**
         * Clears the state when bit 0 is set, so the first interpreted run starts over.
         */
        private void resetAOT() {
            int state = specializationState;
            if ((state & 0b1) == 0) {
                return;
            }
            this.specializationState = 0;
        }

        /**
         * Factory for the bitcast variant.
         */
        public static LLVMToI16Node.LLVMBitcastToI16Node create(LLVMExpressionNode fromNode) {
            return new LLVMBitcastToI16NodeGen(fromNode);
        }

        /**
         * Holder for this variant's managed-pointer case, with the same structure as the other
         * holders.
         */
        @GeneratedBy(LLVMToI16Node.LLVMBitcastToI16Node.class)
        private static final class ManagedPointerData extends Node {

            @Child ForeignToLLVM toLLVM;
            @Child LLVMAsForeignLibrary foreigns;
            @Child InteropLibrary interop;

            ManagedPointerData() {
                super();
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }

        }

    }

}
