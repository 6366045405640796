/*
 * Converts the value of one child expression into an 8-bit integer, using four node classes that
 * share one scheme. Each node keeps a volatile int `state_` whose bits record which conversion
 * cases it has seen and runs fast paths for those cases only. A value no active case accepts drops
 * into a locked `executeAndSpecialize`, which sets one more bit and converts that value. The outer
 * class handles only pointers, while the signed, unsigned and bitcast variants add cases for
 * booleans, integers, floating types, `LLVMIVarBit` values and vectors. `prepareForAOT`
 * pre-activates cases for ahead-of-time compilation, and the first interpreted call afterwards
 * clears that state and specializes on the real value.
 */
package com.oracle.truffle.llvm.runtime.nodes.cast;

import com.oracle.truffle.api.CompilerDirectives;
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
import com.oracle.truffle.llvm.runtime.vector.LLVMI1Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI8Vector;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Pointer-only converter. Bit 0 of `state_` marks AOT preparation, bit 1 the managed-pointer case
 * and bit 2 the general pointer case. Any other input type ends in
 * `UnsupportedSpecializationException`.
 */
@GeneratedBy(LLVMToI8Node.class)
public final class LLVMToI8NodeGen extends LLVMToI8Node implements GenerateAOT.Provider {

    /**
     * Shared by every node in this file. `executeAndSpecialize` creates dispatched instances from
     * these factories with limits of 1 for `LLVMAsForeignLibrary` and 3 for `InteropLibrary`, so
     * each instance caches at most that many receiver types.
     */
    private static final LibraryFactory<LLVMAsForeignLibrary> LLVM_AS_FOREIGN_LIBRARY_ = LibraryFactory.resolve(LLVMAsForeignLibrary.class);
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Child whose result gets converted. Each execute method evaluates it exactly once, before any
     * case is chosen, and the respecialization path reuses that same value.
     */
    @Child private LLVMExpressionNode fromNode_;

    /**
     * Written only in `executeAndSpecialize`, `resetAOT` and `prepareForAOT`, which run under the
     * node lock; the volatile read in each execute method sees the latest bits. Being
     * compilation-final, compiled code folds the bits it saw into constants, and
     * `transferToInterpreterAndInvalidate` discards that code before the bits change.
     */
    @CompilerDirectives.CompilationFinal private volatile int state_;

    /**
     * Built and published by `executeAndSpecialize` only after `isForeignNumber` accepts a managed
     * pointer. It stays null until then, and a later managed-pointer specialization replaces it
     * with a new holder.
     */
    @Child private ManagedPointerData managedPointerCache;
    /**
     * Set by the pointer branch of `executeAndSpecialize` or by `prepareForAOT`. Each time the
     * pointer case is specialized again, a fresh node replaces it.
     */
    @Child private LLVMToNativeNode pointerToNative;

    /**
     * Instances come only from the static `create` factory below.
     */
    private LLVMToI8NodeGen(LLVMExpressionNode fromNode) {
        this.fromNode_ = fromNode;
    }

    @SuppressWarnings("unused")
    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        // One read of the volatile state, so every test in this call works on the same snapshot
        // even if another thread specializes meanwhile.
        int state = state_;
        // The child runs before the AOT check, so a respecialization triggered here still
        // evaluates the child only once.
        Object fromNodeValue = fromNode_.executeGeneric(frameValue);
        // The AOT bit is set only by `prepareForAOT`. In the interpreter the first such call goes
        // to `executeAndSpecialize`, which clears the pre-activated bits and specializes on the
        // real value. Compiled code skips this test and keeps using the pre-activated cases.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
            return executeAndSpecialize(fromNodeValue);
        }
        // The managed-pointer case needs both its bit and a matching value. A managed pointer that
        // fails the guard below falls through to the pointer test.
        if ((state & 0b10) != 0 /* is-active doManagedPointer(LLVMManagedPointer, ForeignToLLVM, LLVMAsForeignLibrary, InteropLibrary) */ && LLVMTypes.isManagedPointer(fromNodeValue)) {
            LLVMManagedPointer fromNodeValue_ = LLVMTypes.asManagedPointer(fromNodeValue);
            // The cache is read into a local so the guard and the conversion use the same holder,
            // even if another thread publishes a new one.
            ManagedPointerData s1_ = managedPointerCache;
            if (s1_ != null) {
                // The guard is checked again on every call, because the cached libraries were
                // chosen for the value seen at specialization time.
                if (isForeignNumber(fromNodeValue_, s1_.foreigns_, s1_.interop_)) {
                    return doManagedPointer(fromNodeValue_, s1_.toLLVM_, s1_.foreigns_, s1_.interop_);
                }
            }
        }
        // Bit 2 covers any value that `LLVMTypes.isPointer` accepts, converted through the
        // `pointerToNative` child.
        if ((state & 0b100) != 0 /* is-active doPointer(LLVMPointer, LLVMToNativeNode) */ && LLVMTypes.isPointer(fromNodeValue)) {
            LLVMPointer fromNodeValue_ = LLVMTypes.asPointer(fromNodeValue);
            return doPointer(fromNodeValue_, pointerToNative);
        }
        // No active case took the value. Compiled code that assumed the current state is
        // discarded, and the value already computed is specialized in the interpreter.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(fromNodeValue);
    }

    @SuppressWarnings("unused")
    @Override
    public byte executeI8(VirtualFrame frameValue) {
        // Same dispatch as `executeGeneric`, but it returns the unboxed byte, so callers wanting
        // an i8 avoid boxing the result.
        int state = state_;
        Object fromNodeValue = fromNode_.executeGeneric(frameValue);
        // Forces the first interpreted call after `prepareForAOT` through specialization, exactly
        // as in `executeGeneric`.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
            return executeAndSpecialize(fromNodeValue);
        }
        // Managed pointers reuse the published holder only while `isForeignNumber` still accepts
        // them.
        if ((state & 0b10) != 0 /* is-active doManagedPointer(LLVMManagedPointer, ForeignToLLVM, LLVMAsForeignLibrary, InteropLibrary) */ && LLVMTypes.isManagedPointer(fromNodeValue)) {
            LLVMManagedPointer fromNodeValue_ = LLVMTypes.asManagedPointer(fromNodeValue);
            ManagedPointerData s1_ = managedPointerCache;
            if (s1_ != null) {
                if (isForeignNumber(fromNodeValue_, s1_.foreigns_, s1_.interop_)) {
                    return doManagedPointer(fromNodeValue_, s1_.toLLVM_, s1_.foreigns_, s1_.interop_);
                }
            }
        }
        // Pointer case; a managed pointer rejected above can still land here if
        // `LLVMTypes.isPointer` accepts it.
        if ((state & 0b100) != 0 /* is-active doPointer(LLVMPointer, LLVMToNativeNode) */ && LLVMTypes.isPointer(fromNodeValue)) {
            LLVMPointer fromNodeValue_ = LLVMTypes.asPointer(fromNodeValue);
            return doPointer(fromNodeValue_, pointerToNative);
        }
        // Unmatched value: invalidate and specialize with the computed value.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(fromNodeValue);
    }

    /**
     * Picks the first case that accepts the value, records it in `state_`, then converts the
     * value. It runs under the node lock so two threads cannot lose each other's bits. The lock is
     * released before the conversion runs, and `hasLock` tells the finally block whether an unlock
     * is still owed. An unsupported value throws `UnsupportedSpecializationException` naming the
     * child and the value.
     */
    private byte executeAndSpecialize(Object fromNodeValue) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            // Pre-activated AOT state is dropped first. Without this the AOT bit would stay set
            // and send every interpreted call back here.
            if ((state_ & 0b1) != 0 /* is-active AOT */) {
                resetAOT();
            }
            // Taken after the reset, so new bits are ORed onto the cleared state rather than onto
            // the AOT bits.
            int state = state_;
            if (LLVMTypes.isManagedPointer(fromNodeValue)) {
                LLVMManagedPointer fromNodeValue_ = LLVMTypes.asManagedPointer(fromNodeValue);
                // Both libraries are inserted into this node before `isForeignNumber` uses them.
                // If the guard rejects the value, they are kept in no field and the pointer test
                // runs next.
                LLVMAsForeignLibrary foreigns__ = super.insert(LLVM_AS_FOREIGN_LIBRARY_.createDispatched(1));
                InteropLibrary interop__ = super.insert(INTEROP_LIBRARY_.createDispatched(3));
                if (isForeignNumber(fromNodeValue_, foreigns__, interop__)) {
                    // A new holder is built and its three children are adopted through
                    // `insertAccessor` before anything else can see it.
                    ManagedPointerData s1_ = super.insert(new ManagedPointerData());
                    s1_.toLLVM_ = s1_.insertAccessor((createForeignToLLVM()));
                    s1_.foreigns_ = s1_.insertAccessor((foreigns__));
                    s1_.interop_ = s1_.insertAccessor((interop__));
                    // The store-store fence makes the holder's children visible before the holder
                    // itself. A thread reading `managedPointerCache` without the lock therefore
                    // never sees a half-built holder.
                    MemoryFence.storeStore();
                    this.managedPointerCache = s1_;
                    // The bit is set only after the cache is stored. The fast path tests the bit
                    // and then reads the cache, so it never finds the bit without a holder.
                    state_ = state = state | 0b10 /* add-active doManagedPointer(LLVMManagedPointer, ForeignToLLVM, LLVMAsForeignLibrary, InteropLibrary) */;
                    // The lock is released before the conversion so it is not held while foreign
                    // code runs; `hasLock` turns false so the finally block skips a second unlock.
                    lock.unlock();
                    hasLock = false;
                    return doManagedPointer(fromNodeValue_, s1_.toLLVM_, s1_.foreigns_, s1_.interop_);
                }
            }
            // Also reached by a managed pointer that `isForeignNumber` rejected, provided
            // `LLVMTypes.isPointer` accepts it.
            if (LLVMTypes.isPointer(fromNodeValue)) {
                LLVMPointer fromNodeValue_ = LLVMTypes.asPointer(fromNodeValue);
                // A fresh converter replaces any earlier one, including one created by
                // `prepareForAOT`.
                this.pointerToNative = super.insert(LLVMToNativeNode.createToNativeWithTarget());
                state_ = state = state | 0b100 /* add-active doPointer(LLVMPointer, LLVMToNativeNode) */;
                lock.unlock();
                hasLock = false;
                return doPointer(fromNodeValue_, this.pointerToNative);
            }
            // Neither case applies: the exception carries this node, its child and the offending
            // value.
            throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode_}, fromNodeValue);
        } finally {
            // Covers the throw and any exception escaping the guard or the library calls while the
            // lock is still held.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Reports how many cases are active from bits 1 and 2 only, ignoring the AOT bit.
     */
    @Override
    public NodeCost getCost() {
        int state = state_;
        // Neither case bit is set: nothing has been specialized yet.
        if ((state & 0b110) == 0 /* is-active  */) {
            return NodeCost.UNINITIALIZED;
        } else if ((state & 0b110 & (state & 0b110) - 1) == 0) /* is-single-active  */ {
            return NodeCost.MONOMORPHIC;
        } else {
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * Prepares the node for ahead-of-time compilation before it has seen any value. It builds and
     * recursively prepares the pointer converter, then sets the AOT and pointer bits, 0b001 |
     * 0b100 = 0b101. The managed-pointer case stays inactive because its holder needs a real value
     * for its guard.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // The lock must be held whenever the node can be adopted, since this method writes
        // `state_` and child fields.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state = state_;
        // Already prepared: return without rebuilding the child.
        if ((state & 0b1) != 0 /* is-active AOT */) {
            return;
        }
        this.pointerToNative = super.insert(LLVMToNativeNode.createToNativeWithTarget());
        // Checks that the new child is not this node's own kind nested inside itself, which would
        // recurse without end during preparation.
        assert NodeUtil.assertRecursion(this.pointerToNative, 1);
        ((GenerateAOT.Provider) this.pointerToNative).prepareForAOT(language, root);
        // After this, compiled code takes the pointer path directly, while the interpreter still
        // respecializes on its first call.
        state_ = state = state | 0b101 /* add-active AOT || doPointer(LLVMPointer, LLVMToNativeNode) */;
    }

    /**
     * Clears the whole state, not just bit 0, so every case pre-activated by `prepareForAOT` is
     * forgotten. Child nodes remain in their fields until a new specialization replaces them.
     */
    private void resetAOT() {
        int state = state_;
        if ((state & 0b1) == 0 /* is-not-active AOT */) {
            return;
        }
        state_ = 0;
    }

    /**
     * Holds the three children of the managed-pointer case as one node, so they can be fully built
     * and then published with a single field write.
     */
    @GeneratedBy(LLVMToI8Node.class)
    private static final class ManagedPointerData extends Node {

        /**
         * Set from `createForeignToLLVM` when the holder is built and passed to `doManagedPointer`
         * on every later call.
         */
        @Child ForeignToLLVM toLLVM_;
        /**
         * The library instance that accepted the value during specialization, re-adopted under
         * this holder.
         */
        @Child LLVMAsForeignLibrary foreigns_;
        /**
         * The interop library that accepted the value during specialization, also re-adopted here.
         */
        @Child InteropLibrary interop_;

        ManagedPointerData() {
        }

        /**
         * Reports no cost, so the holder does not count as an extra case in cost reports.
         */
        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        /**
         * Exposes `Node.insert` so the enclosing node can adopt children under this holder; it
         * returns the adopted node.
         */
        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T n) {
            return super.insert(n);
        }
    }

    /**
     * Returns a node with no active cases; the first execution specializes it.
     */
    public static LLVMToI8Node create(LLVMExpressionNode fromNode) {
        return new LLVMToI8NodeGen(fromNode);
    }

    /**
     * Signed converter with one bit per case. Bit 0 is AOT, 1 the managed pointer, 2 the pointer,
     * and 3 to 7 boolean, byte, short, int and long. Bit 8 is `LLVMIVarBit`, 9 float, 10 double
     * and 11 `LLVM80BitFloat`, while bits 12 to 14 hold the implicit-cast code of the
     * `LLVMIVarBit` case.
     */
    @GeneratedBy(LLVMToI8Node.LLVMSignedCastToI8Node.class)
    public static final class LLVMSignedCastToI8NodeGen extends LLVMToI8Node.LLVMSignedCastToI8Node implements GenerateAOT.Provider {

        /**
         * Child whose value gets converted. Depending on the state, it is read through a typed
         * execute method or through `executeGeneric`.
         */
        @Child private LLVMExpressionNode fromNode_;

        /**
         * Bits 1 to 11 mark active cases; the mask 0b111111111110 used throughout selects exactly
         * those.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_;

        /**
         * Null until a managed pointer passes `isForeignNumber` in `executeAndSpecialize`.
         */
        @Child private ManagedPointerData managedPointerCache;
        /**
         * Converter for the pointer case, created by specialization or by `prepareForAOT`.
         */
        @Child private LLVMToNativeNode pointerToNative;

        /**
         * Instances come only from the static `create` factory.
         */
        private LLVMSignedCastToI8NodeGen(LLVMExpressionNode fromNode) {
            this.fromNode_ = fromNode;
        }

        /**
         * When exactly one primitive case is active, the child is read through its typed execute
         * method so the value stays unboxed. Every other state goes to `executeGeneric_generic1`.
         */
        @SuppressWarnings("unused")
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            // The first mask covers every case bit except bit 3 and the second covers all case
            // bits, so both hold only when bit 3 is the sole case. For example, 0b1000 passes,
            // 0b11000 fails the first test, and 0 fails the second.
            if ((state & 0b111111110110) == 0b0 /* only-active executeI1 */ && (state & 0b111111111110) != 0 /* is-active */) {
                boolean fromNodeValue;
                try {
                    // Asks the child for an unboxed boolean; a child that produced something else
                    // throws `UnexpectedResultException` carrying the value.
                    fromNodeValue = fromNode_.executeI1(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                // Same AOT handoff as on the generic path. With the many bits `prepareForAOT`
                // sets, this branch is not chosen in that state.
                if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
                    return executeAndSpecialize(fromNodeValue);
                }
                // Holds because the branch test already proved bit 3 is the only case bit.
                assert (state & 0b1000) != 0 /* is-active doI8(boolean) */;
                return doI8(fromNodeValue);
            } else if ((state & 0b111111101110) == 0b0 /* only-active executeI8 */ && (state & 0b111111111110) != 0 /* is-active */) {
                byte fromNodeValue;
                try {
                    // A byte child is read unboxed; any other result respecializes.
                    fromNodeValue = fromNode_.executeI8(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
                    return executeAndSpecialize(fromNodeValue);
                }
                assert (state & 0b10000) != 0 /* is-active doI8(byte) */;
                return doI8(fromNodeValue);
            } else if ((state & 0b111111011110) == 0b0 /* only-active executeI16 */ && (state & 0b111111111110) != 0 /* is-active */) {
                short fromNodeValue;
                try {
                    fromNodeValue = fromNode_.executeI16(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
                    return executeAndSpecialize(fromNodeValue);
                }
                assert (state & 0b100000) != 0 /* is-active doI8(short) */;
                return doI8(fromNodeValue);
            } else if ((state & 0b111110111110) == 0b0 /* only-active executeI32 */ && (state & 0b111111111110) != 0 /* is-active */) {
                int fromNodeValue;
                try {
                    fromNodeValue = fromNode_.executeI32(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
                    return executeAndSpecialize(fromNodeValue);
                }
                assert (state & 0b1000000) != 0 /* is-active doI8(int) */;
                return doI8(fromNodeValue);
            } else if ((state & 0b111101111110) == 0b0 /* only-active executeI64 */ && (state & 0b111111111110) != 0 /* is-active */) {
                long fromNodeValue;
                try {
                    fromNodeValue = fromNode_.executeI64(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
                    return executeAndSpecialize(fromNodeValue);
                }
                assert (state & 0b10000000) != 0 /* is-active doI8(long) */;
                return doI8(fromNodeValue);
            } else if ((state & 0b110111111110) == 0b0 /* only-active executeFloat */ && (state & 0b111111111110) != 0 /* is-active */) {
                float fromNodeValue;
                try {
                    fromNodeValue = fromNode_.executeFloat(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
                    return executeAndSpecialize(fromNodeValue);
                }
                assert (state & 0b1000000000) != 0 /* is-active doI8(float) */;
                return doI8(fromNodeValue);
            } else if ((state & 0b101111111110) == 0b0 /* only-active executeDouble */ && (state & 0b111111111110) != 0 /* is-active */) {
                double fromNodeValue;
                try {
                    fromNodeValue = fromNode_.executeDouble(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
                    return executeAndSpecialize(fromNodeValue);
                }
                assert (state & 0b10000000000) != 0 /* is-active doI8(double) */;
                return doI8(fromNodeValue);
            }
            // Reached when several cases are active, when the only case is a pointer,
            // managed-pointer, `LLVMIVarBit` or `LLVM80BitFloat` case, or when nothing is
            // specialized yet.
            return executeGeneric_generic1(state, frameValue);
        }

        /**
         * Reads the child boxed and tries the active cases in the same order
         * `executeAndSpecialize` adds them. A value that several cases could take is therefore
         * handled by the earlier one, consistent with how it was specialized.
         */
        private Object executeGeneric_generic1(int state, VirtualFrame frameValue) {
            Object fromNodeValue = fromNode_.executeGeneric(frameValue);
            // A state still marked AOT respecializes in the interpreter before any pre-activated
            // case runs.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(fromNodeValue);
            }
            // A managed pointer uses the published holder only while `isForeignNumber` accepts it;
            // otherwise it falls through to the pointer test.
            if ((state & 0b10) != 0 /* is-active doManagedPointer(LLVMManagedPointer, ForeignToLLVM, LLVMAsForeignLibrary, InteropLibrary) */ && LLVMTypes.isManagedPointer(fromNodeValue)) {
                LLVMManagedPointer fromNodeValue_ = LLVMTypes.asManagedPointer(fromNodeValue);
                ManagedPointerData s5_ = managedPointerCache;
                if (s5_ != null) {
                    if (isForeignNumber(fromNodeValue_, s5_.foreigns_, s5_.interop_)) {
                        return doManagedPointer(fromNodeValue_, s5_.toLLVM_, s5_.foreigns_, s5_.interop_);
                    }
                }
            }
            // The pointer case comes before the primitive tests, mirroring the specialization
            // order.
            if ((state & 0b100) != 0 /* is-active doPointer(LLVMPointer, LLVMToNativeNode) */ && LLVMTypes.isPointer(fromNodeValue)) {
                LLVMPointer fromNodeValue_ = LLVMTypes.asPointer(fromNodeValue);
                return doPointer(fromNodeValue_, pointerToNative);
            }
            // Each primitive case requires both its bit and an exact boxed type, so a `Short`
            // never runs the int case even when bit 6 is set.
            if ((state & 0b1000) != 0 /* is-active doI8(boolean) */ && fromNodeValue instanceof Boolean) {
                boolean fromNodeValue_ = (boolean) fromNodeValue;
                return doI8(fromNodeValue_);
            }
            if ((state & 0b10000) != 0 /* is-active doI8(byte) */ && fromNodeValue instanceof Byte) {
                byte fromNodeValue_ = (byte) fromNodeValue;
                return doI8(fromNodeValue_);
            }
            if ((state & 0b100000) != 0 /* is-active doI8(short) */ && fromNodeValue instanceof Short) {
                short fromNodeValue_ = (short) fromNodeValue;
                return doI8(fromNodeValue_);
            }
            if ((state & 0b1000000) != 0 /* is-active doI8(int) */ && fromNodeValue instanceof Integer) {
                int fromNodeValue_ = (int) fromNodeValue;
                return doI8(fromNodeValue_);
            }
            if ((state & 0b10000000) != 0 /* is-active doI8(long) */ && fromNodeValue instanceof Long) {
                long fromNodeValue_ = (long) fromNodeValue;
                return doI8(fromNodeValue_);
            }
            // The `LLVMIVarBit` case passes the code kept in bits 12 to 14 back to `LLVMTypesGen`,
            // which checks and converts only the source kinds recorded for it. For example, state
            // bits 0b001 << 12 yield the code 0b001.
            if ((state & 0b100000000) != 0 /* is-active doI8(LLVMIVarBit) */ && LLVMTypesGen.isImplicitLLVMIVarBit((state & 0b111000000000000) >>> 12 /* extract-active doI8(LLVMIVarBit) */, fromNodeValue)) {
                LLVMIVarBit fromNodeValue_ = LLVMTypesGen.asImplicitLLVMIVarBit((state & 0b111000000000000) >>> 12 /* extract-active doI8(LLVMIVarBit) */, fromNodeValue);
                return doI8(fromNodeValue_);
            }
            if ((state & 0b1000000000) != 0 /* is-active doI8(float) */ && fromNodeValue instanceof Float) {
                float fromNodeValue_ = (float) fromNodeValue;
                return doI8(fromNodeValue_);
            }
            if ((state & 0b10000000000) != 0 /* is-active doI8(double) */ && fromNodeValue instanceof Double) {
                double fromNodeValue_ = (double) fromNodeValue;
                return doI8(fromNodeValue_);
            }
            // Last case; a value matching nothing after this is specialized anew.
            if ((state & 0b100000000000) != 0 /* is-active doI8(LLVM80BitFloat) */ && fromNodeValue instanceof LLVM80BitFloat) {
                LLVM80BitFloat fromNodeValue_ = (LLVM80BitFloat) fromNodeValue;
                return doI8(fromNodeValue_);
            }
            // Discard compiled code built for the current state, then specialize with the value
            // already read.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue);
        }

        @SuppressWarnings("unused")
        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int state = state_;
            // Single boolean case: the child is read as i1 without boxing.
            if ((state & 0b111111110110) == 0b0 /* only-active executeI1 */ && (state & 0b111111111110) != 0 /* is-active */) {
                boolean fromNodeValue;
                try {
                    fromNodeValue = fromNode_.executeI1(frameValue);
                } catch (UnexpectedResultException ex) {
                    // A child result of another type goes to specialization, which adds a second
                    // bit and moves later calls to the generic path.
                    return executeAndSpecialize(ex.getResult());
                }
                if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
                    return executeAndSpecialize(fromNodeValue);
                }
                assert (state & 0b1000) != 0 /* is-active doI8(boolean) */;
                return doI8(fromNodeValue);
            } else if ((state & 0b111111101110) == 0b0 /* only-active executeI8 */ && (state & 0b111111111110) != 0 /* is-active */) {
                byte fromNodeValue;
                try {
                    fromNodeValue = fromNode_.executeI8(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
                    return executeAndSpecialize(fromNodeValue);
                }
                assert (state & 0b10000) != 0 /* is-active doI8(byte) */;
                return doI8(fromNodeValue);
            } else if ((state & 0b111111011110) == 0b0 /* only-active executeI16 */ && (state & 0b111111111110) != 0 /* is-active */) {
                short fromNodeValue;
                try {
                    fromNodeValue = fromNode_.executeI16(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
                    return executeAndSpecialize(fromNodeValue);
                }
                assert (state & 0b100000) != 0 /* is-active doI8(short) */;
                return doI8(fromNodeValue);
            } else if ((state & 0b111110111110) == 0b0 /* only-active executeI32 */ && (state & 0b111111111110) != 0 /* is-active */) {
                int fromNodeValue;
                try {
                    fromNodeValue = fromNode_.executeI32(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
                    return executeAndSpecialize(fromNodeValue);
                }
                assert (state & 0b1000000) != 0 /* is-active doI8(int) */;
                return doI8(fromNodeValue);
            } else if ((state & 0b111101111110) == 0b0 /* only-active executeI64 */ && (state & 0b111111111110) != 0 /* is-active */) {
                long fromNodeValue;
                try {
                    fromNodeValue = fromNode_.executeI64(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
                    return executeAndSpecialize(fromNodeValue);
                }
                assert (state & 0b10000000) != 0 /* is-active doI8(long) */;
                return doI8(fromNodeValue);
            } else if ((state & 0b110111111110) == 0b0 /* only-active executeFloat */ && (state & 0b111111111110) != 0 /* is-active */) {
                float fromNodeValue;
                try {
                    fromNodeValue = fromNode_.executeFloat(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
                    return executeAndSpecialize(fromNodeValue);
                }
                assert (state & 0b1000000000) != 0 /* is-active doI8(float) */;
                return doI8(fromNodeValue);
            } else if ((state & 0b101111111110) == 0b0 /* only-active executeDouble */ && (state & 0b111111111110) != 0 /* is-active */) {
                double fromNodeValue;
                try {
                    fromNodeValue = fromNode_.executeDouble(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
                    return executeAndSpecialize(fromNodeValue);
                }
                assert (state & 0b10000000000) != 0 /* is-active doI8(double) */;
                return doI8(fromNodeValue);
            }
            // Multiple, pointer-like, `LLVMIVarBit` or 80-bit cases, or no case yet, take the
            // boxed path.
            return executeI8_generic1(state, frameValue);
        }

        /**
         * Boxed path returning a byte; it tries the cases in the same order as
         * `executeGeneric_generic1`.
         */
        private byte executeI8_generic1(int state, VirtualFrame frameValue) {
            Object fromNodeValue = fromNode_.executeGeneric(frameValue);
            // The first interpreted call after `prepareForAOT` goes to specialization, which
            // clears the AOT state.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(fromNodeValue);
            }
            // The managed-pointer guard is rechecked with the cached libraries on each call.
            if ((state & 0b10) != 0 /* is-active doManagedPointer(LLVMManagedPointer, ForeignToLLVM, LLVMAsForeignLibrary, InteropLibrary) */ && LLVMTypes.isManagedPointer(fromNodeValue)) {
                LLVMManagedPointer fromNodeValue_ = LLVMTypes.asManagedPointer(fromNodeValue);
                ManagedPointerData s5_ = managedPointerCache;
                if (s5_ != null) {
                    if (isForeignNumber(fromNodeValue_, s5_.foreigns_, s5_.interop_)) {
                        return doManagedPointer(fromNodeValue_, s5_.toLLVM_, s5_.foreigns_, s5_.interop_);
                    }
                }
            }
            if ((state & 0b100) != 0 /* is-active doPointer(LLVMPointer, LLVMToNativeNode) */ && LLVMTypes.isPointer(fromNodeValue)) {
                LLVMPointer fromNodeValue_ = LLVMTypes.asPointer(fromNodeValue);
                return doPointer(fromNodeValue_, pointerToNative);
            }
            if ((state & 0b1000) != 0 /* is-active doI8(boolean) */ && fromNodeValue instanceof Boolean) {
                boolean fromNodeValue_ = (boolean) fromNodeValue;
                return doI8(fromNodeValue_);
            }
            if ((state & 0b10000) != 0 /* is-active doI8(byte) */ && fromNodeValue instanceof Byte) {
                byte fromNodeValue_ = (byte) fromNodeValue;
                return doI8(fromNodeValue_);
            }
            if ((state & 0b100000) != 0 /* is-active doI8(short) */ && fromNodeValue instanceof Short) {
                short fromNodeValue_ = (short) fromNodeValue;
                return doI8(fromNodeValue_);
            }
            if ((state & 0b1000000) != 0 /* is-active doI8(int) */ && fromNodeValue instanceof Integer) {
                int fromNodeValue_ = (int) fromNodeValue;
                return doI8(fromNodeValue_);
            }
            if ((state & 0b10000000) != 0 /* is-active doI8(long) */ && fromNodeValue instanceof Long) {
                long fromNodeValue_ = (long) fromNodeValue;
                return doI8(fromNodeValue_);
            }
            // Reuses the implicit-cast code from bits 12 to 14 to test and convert the value.
            if ((state & 0b100000000) != 0 /* is-active doI8(LLVMIVarBit) */ && LLVMTypesGen.isImplicitLLVMIVarBit((state & 0b111000000000000) >>> 12 /* extract-active doI8(LLVMIVarBit) */, fromNodeValue)) {
                LLVMIVarBit fromNodeValue_ = LLVMTypesGen.asImplicitLLVMIVarBit((state & 0b111000000000000) >>> 12 /* extract-active doI8(LLVMIVarBit) */, fromNodeValue);
                return doI8(fromNodeValue_);
            }
            if ((state & 0b1000000000) != 0 /* is-active doI8(float) */ && fromNodeValue instanceof Float) {
                float fromNodeValue_ = (float) fromNodeValue;
                return doI8(fromNodeValue_);
            }
            if ((state & 0b10000000000) != 0 /* is-active doI8(double) */ && fromNodeValue instanceof Double) {
                double fromNodeValue_ = (double) fromNodeValue;
                return doI8(fromNodeValue_);
            }
            if ((state & 0b100000000000) != 0 /* is-active doI8(LLVM80BitFloat) */ && fromNodeValue instanceof LLVM80BitFloat) {
                LLVM80BitFloat fromNodeValue_ = (LLVM80BitFloat) fromNodeValue;
                return doI8(fromNodeValue_);
            }
            // No active case matched: invalidate and specialize.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue);
        }

        /**
         * Same locking and publication protocol as the outer class. The cases are tried in a fixed
         * order: managed pointer, pointer, boolean, byte, short, int, long, implicit
         * `LLVMIVarBit`, float, double, 80-bit float. The first match sets its bit and converts;
         * otherwise `UnsupportedSpecializationException` is thrown.
         */
        private byte executeAndSpecialize(Object fromNodeValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // Clears the pre-activated AOT bits before adding a real case.
                if ((state_ & 0b1) != 0 /* is-active AOT */) {
                    resetAOT();
                }
                int state = state_;
                if (LLVMTypes.isManagedPointer(fromNodeValue)) {
                    LLVMManagedPointer fromNodeValue_ = LLVMTypes.asManagedPointer(fromNodeValue);
                    // The dispatched libraries are inserted here before the guard runs; if the
                    // guard fails they end up in no field.
                    LLVMAsForeignLibrary foreigns__ = super.insert(LLVM_AS_FOREIGN_LIBRARY_.createDispatched(1));
                    InteropLibrary interop__ = super.insert(INTEROP_LIBRARY_.createDispatched(3));
                    if (isForeignNumber(fromNodeValue_, foreigns__, interop__)) {
                        ManagedPointerData s5_ = super.insert(new ManagedPointerData());
                        s5_.toLLVM_ = s5_.insertAccessor((createForeignToLLVM()));
                        s5_.foreigns_ = s5_.insertAccessor((foreigns__));
                        s5_.interop_ = s5_.insertAccessor((interop__));
                        // Makes the holder's children visible before the holder is published to
                        // unlocked readers.
                        MemoryFence.storeStore();
                        this.managedPointerCache = s5_;
                        // The bit follows the cache store, so a reader that sees bit 1 also finds
                        // the holder.
                        state_ = state = state | 0b10 /* add-active doManagedPointer(LLVMManagedPointer, ForeignToLLVM, LLVMAsForeignLibrary, InteropLibrary) */;
                        lock.unlock();
                        hasLock = false;
                        return doManagedPointer(fromNodeValue_, s5_.toLLVM_, s5_.foreigns_, s5_.interop_);
                    }
                }
                if (LLVMTypes.isPointer(fromNodeValue)) {
                    LLVMPointer fromNodeValue_ = LLVMTypes.asPointer(fromNodeValue);
                    // Replaces any earlier pointer converter with a fresh one.
                    this.pointerToNative = super.insert(LLVMToNativeNode.createToNativeWithTarget());
                    state_ = state = state | 0b100 /* add-active doPointer(LLVMPointer, LLVMToNativeNode) */;
                    lock.unlock();
                    hasLock = false;
                    return doPointer(fromNodeValue_, this.pointerToNative);
                }
                // Boolean, byte, short, int and long each select a `doI8` overload by exact boxed
                // type and set bits 3 to 7 in turn.
                if (fromNodeValue instanceof Boolean) {
                    boolean fromNodeValue_ = (boolean) fromNodeValue;
                    state_ = state = state | 0b1000 /* add-active doI8(boolean) */;
                    lock.unlock();
                    hasLock = false;
                    return doI8(fromNodeValue_);
                }
                if (fromNodeValue instanceof Byte) {
                    byte fromNodeValue_ = (byte) fromNodeValue;
                    state_ = state = state | 0b10000 /* add-active doI8(byte) */;
                    lock.unlock();
                    hasLock = false;
                    return doI8(fromNodeValue_);
                }
                if (fromNodeValue instanceof Short) {
                    short fromNodeValue_ = (short) fromNodeValue;
                    state_ = state = state | 0b100000 /* add-active doI8(short) */;
                    lock.unlock();
                    hasLock = false;
                    return doI8(fromNodeValue_);
                }
                if (fromNodeValue instanceof Integer) {
                    int fromNodeValue_ = (int) fromNodeValue;
                    state_ = state = state | 0b1000000 /* add-active doI8(int) */;
                    lock.unlock();
                    hasLock = false;
                    return doI8(fromNodeValue_);
                }
                if (fromNodeValue instanceof Long) {
                    long fromNodeValue_ = (long) fromNodeValue;
                    state_ = state = state | 0b10000000 /* add-active doI8(long) */;
                    lock.unlock();
                    hasLock = false;
                    return doI8(fromNodeValue_);
                }
                // Holds the code from `specializeImplicitLLVMIVarBit`; zero means the value cannot
                // be taken as an `LLVMIVarBit`.
                int extractLLVMIVarBitCacheAndState = 0;
                // The byte, short, int and long tests come first, so those boxed types never reach
                // this implicit cast here.
                if ((extractLLVMIVarBitCacheAndState = LLVMTypesGen.specializeImplicitLLVMIVarBit(fromNodeValue)) != 0 /* represents-active LLVMIVarBit */) {
                    LLVMIVarBit fromNodeValue_ = LLVMTypesGen.asImplicitLLVMIVarBit(extractLLVMIVarBitCacheAndState, fromNodeValue);
                    // The code is kept in bits 12 to 14 for the fast path. For example, a code of
                    // 0b010 adds 0b010 << 12 = 0b10000000000000, and the next line adds bit 8.
                    state |= extractLLVMIVarBitCacheAndState << 12 /* set-state LLVMIVarBit */;
                    state_ = state = state | 0b100000000 /* add-active doI8(LLVMIVarBit) */;
                    lock.unlock();
                    hasLock = false;
                    return doI8(fromNodeValue_);
                }
                // Float, double and 80-bit float come after the `LLVMIVarBit` case, matching the
                // order of the generic path.
                if (fromNodeValue instanceof Float) {
                    float fromNodeValue_ = (float) fromNodeValue;
                    state_ = state = state | 0b1000000000 /* add-active doI8(float) */;
                    lock.unlock();
                    hasLock = false;
                    return doI8(fromNodeValue_);
                }
                if (fromNodeValue instanceof Double) {
                    double fromNodeValue_ = (double) fromNodeValue;
                    state_ = state = state | 0b10000000000 /* add-active doI8(double) */;
                    lock.unlock();
                    hasLock = false;
                    return doI8(fromNodeValue_);
                }
                if (fromNodeValue instanceof LLVM80BitFloat) {
                    LLVM80BitFloat fromNodeValue_ = (LLVM80BitFloat) fromNodeValue;
                    state_ = state = state | 0b100000000000 /* add-active doI8(LLVM80BitFloat) */;
                    lock.unlock();
                    hasLock = false;
                    return doI8(fromNodeValue_);
                }
                // No case accepted the value; the exception names this node, its child and the
                // value.
                throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode_}, fromNodeValue);
            } finally {
                // Unlocks only if no branch released the lock already, as happens on a throw.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Counts case bits 1 to 11 only, leaving out the AOT bit and the implicit-cast bits 12 to
         * 14.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            // No case bit set: nothing specialized yet.
            if ((state & 0b111111111110) == 0 /* is-active  */) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & 0b111111111110 & (state & 0b111111111110) - 1) == 0) /* is-single-active  */ {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Prepares the node for ahead-of-time compilation without a value. It builds and prepares
         * the pointer converter, then activates everything except the managed-pointer case, whose
         * holder needs a real value.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Writes to `state_` and child fields require the node lock whenever the node can be
            // adopted.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = state_;
            // Already prepared: nothing to redo.
            if ((state & 0b1) != 0 /* is-active AOT */) {
                return;
            }
            this.pointerToNative = super.insert(LLVMToNativeNode.createToNativeWithTarget());
            // Checks that the new child does not nest this node's own kind inside itself.
            assert NodeUtil.assertRecursion(this.pointerToNative, 1);
            ((GenerateAOT.Provider) this.pointerToNative).prepareForAOT(language, root);
            // The mask 0b111111111111101 sets bit 0, bits 2 to 11 and bits 12 to 14. With so many
            // case bits set, none of the single-case typed branches matches, so compiled code runs
            // the generic path over all pre-activated cases.
            state_ = state = state | 0b111111111111101 /* add-active AOT, doPointer, all doI8 variants and every LLVMIVarBit state */;
        }

        /**
         * Zeroes the whole state so that all pre-activated bits, the implicit-cast code included,
         * are dropped together.
         */
        private void resetAOT() {
            int state = state_;
            if ((state & 0b1) == 0 /* is-not-active AOT */) {
                return;
            }
            state_ = 0;
        }

        /**
         * Groups the managed-pointer children of the signed node into one node, published with a
         * single field write.
         */
        @GeneratedBy(LLVMToI8Node.LLVMSignedCastToI8Node.class)
        private static final class ManagedPointerData extends Node {

            /**
             * Created by `createForeignToLLVM` during specialization.
             */
            @Child ForeignToLLVM toLLVM_;
            /**
             * The library that accepted the value in `isForeignNumber`, now adopted by this
             * holder.
             */
            @Child LLVMAsForeignLibrary foreigns_;
            /**
             * The interop library that accepted the value, now adopted by this holder.
             */
            @Child InteropLibrary interop_;

            ManagedPointerData() {
            }

            /**
             * Reports no cost, so the holder is not counted as a case.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            /**
             * Lets the enclosing node adopt children under this holder through `Node.insert`.
             */
            @SuppressWarnings("unchecked")
            <T extends Node> T insertAccessor(T n) {
                return super.insert(n);
            }
        }

        /**
         * Returns an unspecialized signed converter for the given child.
         */
        public static LLVMToI8Node.LLVMSignedCastToI8Node create(LLVMExpressionNode fromNode) {
            return new LLVMSignedCastToI8NodeGen(fromNode);
        }

    }

    /**
     * Unsigned converter. Bit 0 is AOT, 1 the managed pointer and 2 the pointer, then 3
     * `doI1`(boolean), 4 `doI8`(byte), 5 `doIVarBit`, 6 `doFloat`(float), 7 `doFloat`(double) and
     * 8 `doLLVM80BitFloat`. Bits 9 to 11 hold the implicit-cast code of the `LLVMIVarBit` case.
     */
    @GeneratedBy(LLVMToI8Node.LLVMUnsignedCastToI8Node.class)
    public static final class LLVMUnsignedCastToI8NodeGen extends LLVMToI8Node.LLVMUnsignedCastToI8Node implements GenerateAOT.Provider {

        /**
         * Child whose value gets converted.
         */
        @Child private LLVMExpressionNode fromNode_;

        /**
         * Case bits are 1 to 8, selected by the mask 0b111111110.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_;

        /**
         * Null until a managed pointer passes `isForeignNumber` during specialization.
         */
        @Child private ManagedPointerData managedPointerCache;
        /**
         * Converter used by the pointer case.
         */
        @Child private LLVMToNativeNode pointerToNative;

        /**
         * Instances come only from the static `create` factory.
         */
        private LLVMUnsignedCastToI8NodeGen(LLVMExpressionNode fromNode) {
            this.fromNode_ = fromNode;
        }

        /**
         * Typed fast paths exist only for boolean, byte, float and double; any other state uses
         * the boxed path.
         */
        @SuppressWarnings("unused")
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            // Bit 3 must be the only case bit: the first mask leaves out bit 3 and must yield
            // zero, the second requires some case bit.
            if ((state & 0b111110110) == 0b0 /* only-active executeI1 */ && (state & 0b111111110) != 0 /* is-active */) {
                boolean fromNodeValue;
                try {
                    fromNodeValue = fromNode_.executeI1(frameValue);
                } catch (UnexpectedResultException ex) {
                    // A child result that is not a boolean triggers specialization with that
                    // value.
                    return executeAndSpecialize(ex.getResult());
                }
                // Hands the first interpreted call after AOT preparation to specialization.
                if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
                    return executeAndSpecialize(fromNodeValue);
                }
                assert (state & 0b1000) != 0 /* is-active doI1(boolean) */;
                return doI1(fromNodeValue);
            } else if ((state & 0b111101110) == 0b0 /* only-active executeI8 */ && (state & 0b111111110) != 0 /* is-active */) {
                byte fromNodeValue;
                try {
                    fromNodeValue = fromNode_.executeI8(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
                    return executeAndSpecialize(fromNodeValue);
                }
                assert (state & 0b10000) != 0 /* is-active doI8(byte) */;
                return doI8(fromNodeValue);
            } else if ((state & 0b110111110) == 0b0 /* only-active executeFloat */ && (state & 0b111111110) != 0 /* is-active */) {
                float fromNodeValue;
                try {
                    fromNodeValue = fromNode_.executeFloat(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
                    return executeAndSpecialize(fromNodeValue);
                }
                assert (state & 0b1000000) != 0 /* is-active doFloat(float) */;
                return doFloat(fromNodeValue);
            } else if ((state & 0b101111110) == 0b0 /* only-active executeDouble */ && (state & 0b111111110) != 0 /* is-active */) {
                double fromNodeValue;
                try {
                    fromNodeValue = fromNode_.executeDouble(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
                    return executeAndSpecialize(fromNodeValue);
                }
                assert (state & 0b10000000) != 0 /* is-active doFloat(double) */;
                return doFloat(fromNodeValue);
            }
            // Covers several active cases, pointer-like, `LLVMIVarBit` or 80-bit cases, and the
            // unspecialized state.
            return executeGeneric_generic1(state, frameValue);
        }

        /**
         * Reads the child boxed and tries each active case in specialization order, so any value
         * is converted by the same case that first accepted its type.
         */
        private Object executeGeneric_generic1(int state, VirtualFrame frameValue) {
            Object fromNodeValue = fromNode_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(fromNodeValue);
            }
            // A managed pointer must still satisfy `isForeignNumber` with the cached libraries;
            // otherwise it moves on to the pointer test.
            if ((state & 0b10) != 0 /* is-active doManagedPointer(LLVMManagedPointer, ForeignToLLVM, LLVMAsForeignLibrary, InteropLibrary) */ && LLVMTypes.isManagedPointer(fromNodeValue)) {
                LLVMManagedPointer fromNodeValue_ = LLVMTypes.asManagedPointer(fromNodeValue);
                ManagedPointerData s4_ = managedPointerCache;
                if (s4_ != null) {
                    if (isForeignNumber(fromNodeValue_, s4_.foreigns_, s4_.interop_)) {
                        return doManagedPointer(fromNodeValue_, s4_.toLLVM_, s4_.foreigns_, s4_.interop_);
                    }
                }
            }
            // The general pointer case converts through the `pointerToNative` child.
            if ((state & 0b100) != 0 /* is-active doPointer(LLVMPointer, LLVMToNativeNode) */ && LLVMTypes.isPointer(fromNodeValue)) {
                LLVMPointer fromNodeValue_ = LLVMTypes.asPointer(fromNodeValue);
                return doPointer(fromNodeValue_, pointerToNative);
            }
            if ((state & 0b1000) != 0 /* is-active doI1(boolean) */ && fromNodeValue instanceof Boolean) {
                boolean fromNodeValue_ = (boolean) fromNodeValue;
                return doI1(fromNodeValue_);
            }
            if ((state & 0b10000) != 0 /* is-active doI8(byte) */ && fromNodeValue instanceof Byte) {
                byte fromNodeValue_ = (byte) fromNodeValue;
                return doI8(fromNodeValue_);
            }
            // The implicit-cast code sits in bits 9 to 11 here. For example, state bits 0b100 << 9
            // give back the code 0b100.
            if ((state & 0b100000) != 0 /* is-active doIVarBit(LLVMIVarBit) */ && LLVMTypesGen.isImplicitLLVMIVarBit((state & 0b111000000000) >>> 9 /* extract-active doIVarBit(LLVMIVarBit) */, fromNodeValue)) {
                LLVMIVarBit fromNodeValue_ = LLVMTypesGen.asImplicitLLVMIVarBit((state & 0b111000000000) >>> 9 /* extract-active doIVarBit(LLVMIVarBit) */, fromNodeValue);
                return doIVarBit(fromNodeValue_);
            }
            // The float and double overloads of `doFloat` each need their own bit and an exact
            // boxed type.
            if ((state & 0b1000000) != 0 /* is-active doFloat(float) */ && fromNodeValue instanceof Float) {
                float fromNodeValue_ = (float) fromNodeValue;
                return doFloat(fromNodeValue_);
            }
            if ((state & 0b10000000) != 0 /* is-active doFloat(double) */ && fromNodeValue instanceof Double) {
                double fromNodeValue_ = (double) fromNodeValue;
                return doFloat(fromNodeValue_);
            }
            if ((state & 0b100000000) != 0 /* is-active doLLVM80BitFloat(LLVM80BitFloat) */ && fromNodeValue instanceof LLVM80BitFloat) {
                LLVM80BitFloat fromNodeValue_ = (LLVM80BitFloat) fromNodeValue;
                return doLLVM80BitFloat(fromNodeValue_);
            }
            // No active case took the value: leave compiled code and specialize.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue);
        }

        /**
         * Unboxed counterpart of `executeGeneric`, with the same branch selection and the byte
         * returned directly.
         */
        @SuppressWarnings("unused")
        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int state = state_;
            // Single boolean case, read unboxed through `executeI1`.
            if ((state & 0b111110110) == 0b0 /* only-active executeI1 */ && (state & 0b111111110) != 0 /* is-active */) {
                boolean fromNodeValue;
                try {
                    fromNodeValue = fromNode_.executeI1(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
                    return executeAndSpecialize(fromNodeValue);
                }
                assert (state & 0b1000) != 0 /* is-active doI1(boolean) */;
                return doI1(fromNodeValue);
            } else if ((state & 0b111101110) == 0b0 /* only-active executeI8 */ && (state & 0b111111110) != 0 /* is-active */) {
                byte fromNodeValue;
                try {
                    fromNodeValue = fromNode_.executeI8(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
                    return executeAndSpecialize(fromNodeValue);
                }
                assert (state & 0b10000) != 0 /* is-active doI8(byte) */;
                return doI8(fromNodeValue);
            } else if ((state & 0b110111110) == 0b0 /* only-active executeFloat */ && (state & 0b111111110) != 0 /* is-active */) {
                float fromNodeValue;
                try {
                    fromNodeValue = fromNode_.executeFloat(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
                    return executeAndSpecialize(fromNodeValue);
                }
                assert (state & 0b1000000) != 0 /* is-active doFloat(float) */;
                return doFloat(fromNodeValue);
            } else if ((state & 0b101111110) == 0b0 /* only-active executeDouble */ && (state & 0b111111110) != 0 /* is-active */) {
                double fromNodeValue;
                try {
                    fromNodeValue = fromNode_.executeDouble(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
                    return executeAndSpecialize(fromNodeValue);
                }
                assert (state & 0b10000000) != 0 /* is-active doFloat(double) */;
                return doFloat(fromNodeValue);
            }
            // Every other state goes to the boxed path.
            return executeI8_generic1(state, frameValue);
        }

        /**
         * Boxed path returning a byte, with cases in the same order as `executeGeneric_generic1`.
         */
        private byte executeI8_generic1(int state, VirtualFrame frameValue) {
            Object fromNodeValue = fromNode_.executeGeneric(frameValue);
            // Pending AOT state respecializes first in the interpreter.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(fromNodeValue);
            }
            if ((state & 0b10) != 0 /* is-active doManagedPointer(LLVMManagedPointer, ForeignToLLVM, LLVMAsForeignLibrary, InteropLibrary) */ && LLVMTypes.isManagedPointer(fromNodeValue)) {
                LLVMManagedPointer fromNodeValue_ = LLVMTypes.asManagedPointer(fromNodeValue);
                ManagedPointerData s4_ = managedPointerCache;
                if (s4_ != null) {
                    if (isForeignNumber(fromNodeValue_, s4_.foreigns_, s4_.interop_)) {
                        return doManagedPointer(fromNodeValue_, s4_.toLLVM_, s4_.foreigns_, s4_.interop_);
                    }
                }
            }
            if ((state & 0b100) != 0 /* is-active doPointer(LLVMPointer, LLVMToNativeNode) */ && LLVMTypes.isPointer(fromNodeValue)) {
                LLVMPointer fromNodeValue_ = LLVMTypes.asPointer(fromNodeValue);
                return doPointer(fromNodeValue_, pointerToNative);
            }
            if ((state & 0b1000) != 0 /* is-active doI1(boolean) */ && fromNodeValue instanceof Boolean) {
                boolean fromNodeValue_ = (boolean) fromNodeValue;
                return doI1(fromNodeValue_);
            }
            if ((state & 0b10000) != 0 /* is-active doI8(byte) */ && fromNodeValue instanceof Byte) {
                byte fromNodeValue_ = (byte) fromNodeValue;
                return doI8(fromNodeValue_);
            }
            // Converts through the implicit-cast code stored in bits 9 to 11.
            if ((state & 0b100000) != 0 /* is-active doIVarBit(LLVMIVarBit) */ && LLVMTypesGen.isImplicitLLVMIVarBit((state & 0b111000000000) >>> 9 /* extract-active doIVarBit(LLVMIVarBit) */, fromNodeValue)) {
                LLVMIVarBit fromNodeValue_ = LLVMTypesGen.asImplicitLLVMIVarBit((state & 0b111000000000) >>> 9 /* extract-active doIVarBit(LLVMIVarBit) */, fromNodeValue);
                return doIVarBit(fromNodeValue_);
            }
            if ((state & 0b1000000) != 0 /* is-active doFloat(float) */ && fromNodeValue instanceof Float) {
                float fromNodeValue_ = (float) fromNodeValue;
                return doFloat(fromNodeValue_);
            }
            if ((state & 0b10000000) != 0 /* is-active doFloat(double) */ && fromNodeValue instanceof Double) {
                double fromNodeValue_ = (double) fromNodeValue;
                return doFloat(fromNodeValue_);
            }
            if ((state & 0b100000000) != 0 /* is-active doLLVM80BitFloat(LLVM80BitFloat) */ && fromNodeValue instanceof LLVM80BitFloat) {
                LLVM80BitFloat fromNodeValue_ = (LLVM80BitFloat) fromNodeValue;
                return doLLVM80BitFloat(fromNodeValue_);
            }
            // No case matched: invalidate and specialize.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue);
        }

        /**
         * Same locked protocol as the other nodes. Case order here is managed pointer, pointer,
         * boolean, byte, implicit `LLVMIVarBit`, float, double and 80-bit float; unsupported
         * values throw.
         */
        private byte executeAndSpecialize(Object fromNodeValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // Removes pre-activated AOT bits before recording a real case.
                if ((state_ & 0b1) != 0 /* is-active AOT */) {
                    resetAOT();
                }
                int state = state_;
                if (LLVMTypes.isManagedPointer(fromNodeValue)) {
                    LLVMManagedPointer fromNodeValue_ = LLVMTypes.asManagedPointer(fromNodeValue);
                    // Libraries are inserted before the guard uses them; a rejected value leaves
                    // them unreferenced.
                    LLVMAsForeignLibrary foreigns__ = super.insert(LLVM_AS_FOREIGN_LIBRARY_.createDispatched(1));
                    InteropLibrary interop__ = super.insert(INTEROP_LIBRARY_.createDispatched(3));
                    if (isForeignNumber(fromNodeValue_, foreigns__, interop__)) {
                        ManagedPointerData s4_ = super.insert(new ManagedPointerData());
                        s4_.toLLVM_ = s4_.insertAccessor((createForeignToLLVM()));
                        s4_.foreigns_ = s4_.insertAccessor((foreigns__));
                        s4_.interop_ = s4_.insertAccessor((interop__));
                        // The fence orders the holder's child stores before the holder becomes
                        // visible to readers without the lock.
                        MemoryFence.storeStore();
                        this.managedPointerCache = s4_;
                        // Bit 1 is set after the holder is stored, so readers never find the bit
                        // without a holder.
                        state_ = state = state | 0b10 /* add-active doManagedPointer(LLVMManagedPointer, ForeignToLLVM, LLVMAsForeignLibrary, InteropLibrary) */;
                        lock.unlock();
                        hasLock = false;
                        return doManagedPointer(fromNodeValue_, s4_.toLLVM_, s4_.foreigns_, s4_.interop_);
                    }
                }
                if (LLVMTypes.isPointer(fromNodeValue)) {
                    LLVMPointer fromNodeValue_ = LLVMTypes.asPointer(fromNodeValue);
                    // A fresh pointer converter replaces any earlier one.
                    this.pointerToNative = super.insert(LLVMToNativeNode.createToNativeWithTarget());
                    state_ = state = state | 0b100 /* add-active doPointer(LLVMPointer, LLVMToNativeNode) */;
                    lock.unlock();
                    hasLock = false;
                    return doPointer(fromNodeValue_, this.pointerToNative);
                }
                // Booleans go to `doI1` and bytes to `doI8`, setting bits 3 and 4.
                if (fromNodeValue instanceof Boolean) {
                    boolean fromNodeValue_ = (boolean) fromNodeValue;
                    state_ = state = state | 0b1000 /* add-active doI1(boolean) */;
                    lock.unlock();
                    hasLock = false;
                    return doI1(fromNodeValue_);
                }
                if (fromNodeValue instanceof Byte) {
                    byte fromNodeValue_ = (byte) fromNodeValue;
                    state_ = state = state | 0b10000 /* add-active doI8(byte) */;
                    lock.unlock();
                    hasLock = false;
                    return doI8(fromNodeValue_);
                }
                // Zero means `specializeImplicitLLVMIVarBit` found no conversion for the value.
                int extractLLVMIVarBitCacheAndState = 0;
                // Boolean and byte are tested first, so those boxed types never reach this
                // implicit cast here.
                if ((extractLLVMIVarBitCacheAndState = LLVMTypesGen.specializeImplicitLLVMIVarBit(fromNodeValue)) != 0 /* represents-active LLVMIVarBit */) {
                    LLVMIVarBit fromNodeValue_ = LLVMTypesGen.asImplicitLLVMIVarBit(extractLLVMIVarBitCacheAndState, fromNodeValue);
                    // Stores the code in bits 9 to 11. For example, a code of 0b001 adds
                    // 0b1000000000, and the next line adds bit 5.
                    state |= extractLLVMIVarBitCacheAndState << 9 /* set-state LLVMIVarBit */;
                    state_ = state = state | 0b100000 /* add-active doIVarBit(LLVMIVarBit) */;
                    lock.unlock();
                    hasLock = false;
                    return doIVarBit(fromNodeValue_);
                }
                // Float and double both go to `doFloat` but under separate bits, 6 and 7.
                if (fromNodeValue instanceof Float) {
                    float fromNodeValue_ = (float) fromNodeValue;
                    state_ = state = state | 0b1000000 /* add-active doFloat(float) */;
                    lock.unlock();
                    hasLock = false;
                    return doFloat(fromNodeValue_);
                }
                if (fromNodeValue instanceof Double) {
                    double fromNodeValue_ = (double) fromNodeValue;
                    state_ = state = state | 0b10000000 /* add-active doFloat(double) */;
                    lock.unlock();
                    hasLock = false;
                    return doFloat(fromNodeValue_);
                }
                if (fromNodeValue instanceof LLVM80BitFloat) {
                    LLVM80BitFloat fromNodeValue_ = (LLVM80BitFloat) fromNodeValue;
                    state_ = state = state | 0b100000000 /* add-active doLLVM80BitFloat(LLVM80BitFloat) */;
                    lock.unlock();
                    hasLock = false;
                    return doLLVM80BitFloat(fromNodeValue_);
                }
                // Nothing accepted the value: throw with this node, its child and the value.
                throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode_}, fromNodeValue);
            } finally {
                // Unlocks only if no branch released the lock already.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Counts case bits 1 to 8 only.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            // No case bit set means uninitialized.
            if ((state & 0b111111110) == 0 /* is-active  */) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & 0b111111110 & (state & 0b111111110) - 1) == 0) /* is-single-active  */ {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Ahead-of-time preparation: builds and prepares the pointer converter, then activates
         * every case except the managed pointer, whose holder needs a real value.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The node lock must be held here whenever the node can be adopted.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = state_;
            // Already prepared: return without rebuilding.
            if ((state & 0b1) != 0 /* is-active AOT */) {
                return;
            }
            this.pointerToNative = super.insert(LLVMToNativeNode.createToNativeWithTarget());
            // Guards against the new child nesting this node's own kind.
            assert NodeUtil.assertRecursion(this.pointerToNative, 1);
            ((GenerateAOT.Provider) this.pointerToNative).prepareForAOT(language, root);
            // The mask 0b111111111101 sets bit 0 and bits 2 to 11, so bits 9 to 11 carry every
            // implicit-cast code. Since several case bits are set, calls run the generic path.
            state_ = state = state | 0b111111111101 /* add-active AOT, doPointer, doI1, doI8, doIVarBit, doFloat, doLLVM80BitFloat and every LLVMIVarBit state */;
        }

        /**
         * Zeroes all bits, including the implicit-cast code, when leaving the AOT state.
         */
        private void resetAOT() {
            int state = state_;
            if ((state & 0b1) == 0 /* is-not-active AOT */) {
                return;
            }
            state_ = 0;
        }

        /**
         * Managed-pointer children of the unsigned node, kept in one holder so they are published
         * together.
         */
        @GeneratedBy(LLVMToI8Node.LLVMUnsignedCastToI8Node.class)
        private static final class ManagedPointerData extends Node {

            /**
             * Created by `createForeignToLLVM` when the holder is built.
             */
            @Child ForeignToLLVM toLLVM_;
            /**
             * The library that accepted the value during specialization, re-adopted here.
             */
            @Child LLVMAsForeignLibrary foreigns_;
            /**
             * The interop library that accepted the value, re-adopted here.
             */
            @Child InteropLibrary interop_;

            ManagedPointerData() {
            }

            /**
             * Reports no cost so the holder does not count as a case.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            /**
             * Lets the enclosing node adopt children under this holder.
             */
            @SuppressWarnings("unchecked")
            <T extends Node> T insertAccessor(T n) {
                return super.insert(n);
            }
        }

        /**
         * Returns an unspecialized unsigned converter for the child.
         */
        public static LLVMToI8Node.LLVMUnsignedCastToI8Node create(LLVMExpressionNode fromNode) {
            return new LLVMUnsignedCastToI8NodeGen(fromNode);
        }

    }

    /**
     * Bitcast converter. Bit 0 is AOT, 1 the managed pointer, 2 the pointer, 3 byte, 4
     * `LLVMI1Vector` and 5 `LLVMI8Vector`. No implicit-cast bits are used.
     */
    @GeneratedBy(LLVMToI8Node.LLVMBitcastToI8Node.class)
    public static final class LLVMBitcastToI8NodeGen extends LLVMToI8Node.LLVMBitcastToI8Node implements GenerateAOT.Provider {

        /**
         * Child whose value gets converted.
         */
        @Child private LLVMExpressionNode fromNode_;

        /**
         * Case bits are 1 to 5, selected by the mask 0b111110.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_;

        /**
         * Null until a managed pointer passes `isForeignNumber` during specialization.
         */
        @Child private ManagedPointerData managedPointerCache;
        /**
         * Converter used by the pointer case.
         */
        @Child private LLVMToNativeNode pointerToNative;

        /**
         * Instances come only from the static `create` factory.
         */
        private LLVMBitcastToI8NodeGen(LLVMExpressionNode fromNode) {
            this.fromNode_ = fromNode;
        }

        /**
         * The only typed fast path is a single active byte case; vectors and pointers are always
         * read boxed.
         */
        @SuppressWarnings("unused")
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            // Bit 3 must be the sole case bit. For example, 0b1000 passes, while 0b11000 fails
            // because bit 4 falls inside the first mask.
            if ((state & 0b110110) == 0b0 /* only-active executeI8 */ && (state & 0b111110) != 0 /* is-active */) {
                byte fromNodeValue;
                try {
                    fromNodeValue = fromNode_.executeI8(frameValue);
                } catch (UnexpectedResultException ex) {
                    // A child result that is not a byte goes to specialization, which adds its
                    // case bit.
                    return executeAndSpecialize(ex.getResult());
                }
                // The first interpreted call after AOT preparation respecializes.
                if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
                    return executeAndSpecialize(fromNodeValue);
                }
                assert (state & 0b1000) != 0 /* is-active doI8(byte) */;
                return doI8(fromNodeValue);
            }
            // All other states take the boxed path.
            return executeGeneric_generic1(state, frameValue);
        }

        /**
         * Reads the child boxed and tries the active cases in specialization order: managed
         * pointer, pointer, byte, i1 vector, i8 vector.
         */
        private Object executeGeneric_generic1(int state, VirtualFrame frameValue) {
            Object fromNodeValue = fromNode_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(fromNodeValue);
            }
            // The managed-pointer case still needs `isForeignNumber` to accept the value with the
            // cached libraries.
            if ((state & 0b10) != 0 /* is-active doManagedPointer(LLVMManagedPointer, ForeignToLLVM, LLVMAsForeignLibrary, InteropLibrary) */ && LLVMTypes.isManagedPointer(fromNodeValue)) {
                LLVMManagedPointer fromNodeValue_ = LLVMTypes.asManagedPointer(fromNodeValue);
                ManagedPointerData s3_ = managedPointerCache;
                if (s3_ != null) {
                    if (isForeignNumber(fromNodeValue_, s3_.foreigns_, s3_.interop_)) {
                        return doManagedPointer(fromNodeValue_, s3_.toLLVM_, s3_.foreigns_, s3_.interop_);
                    }
                }
            }
            // Pointer case through the `pointerToNative` child.
            if ((state & 0b100) != 0 /* is-active doPointer(LLVMPointer, LLVMToNativeNode) */ && LLVMTypes.isPointer(fromNodeValue)) {
                LLVMPointer fromNodeValue_ = LLVMTypes.asPointer(fromNodeValue);
                return doPointer(fromNodeValue_, pointerToNative);
            }
            if ((state & 0b1000) != 0 /* is-active doI8(byte) */ && fromNodeValue instanceof Byte) {
                byte fromNodeValue_ = (byte) fromNodeValue;
                return doI8(fromNodeValue_);
            }
            // Vector cases are chosen by exact class, each under its own bit.
            if ((state & 0b10000) != 0 /* is-active doI1Vector(LLVMI1Vector) */ && fromNodeValue instanceof LLVMI1Vector) {
                LLVMI1Vector fromNodeValue_ = (LLVMI1Vector) fromNodeValue;
                return doI1Vector(fromNodeValue_);
            }
            if ((state & 0b100000) != 0 /* is-active doI8Vector(LLVMI8Vector) */ && fromNodeValue instanceof LLVMI8Vector) {
                LLVMI8Vector fromNodeValue_ = (LLVMI8Vector) fromNodeValue;
                return doI8Vector(fromNodeValue_);
            }
            // No case matched: invalidate and specialize with the value read.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue);
        }

        /**
         * Unboxed counterpart of `executeGeneric`, returning the byte directly.
         */
        @SuppressWarnings("unused")
        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int state = state_;
            // Single byte case, read unboxed.
            if ((state & 0b110110) == 0b0 /* only-active executeI8 */ && (state & 0b111110) != 0 /* is-active */) {
                byte fromNodeValue;
                try {
                    fromNodeValue = fromNode_.executeI8(frameValue);
                } catch (UnexpectedResultException ex) {
                    // Any non-byte result respecializes.
                    return executeAndSpecialize(ex.getResult());
                }
                if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
                    return executeAndSpecialize(fromNodeValue);
                }
                assert (state & 0b1000) != 0 /* is-active doI8(byte) */;
                return doI8(fromNodeValue);
            }
            // Every other state uses the boxed path.
            return executeI8_generic1(state, frameValue);
        }

        /**
         * Boxed path returning a byte, in the same case order as `executeGeneric_generic1`.
         */
        private byte executeI8_generic1(int state, VirtualFrame frameValue) {
            Object fromNodeValue = fromNode_.executeGeneric(frameValue);
            // Pending AOT state goes to specialization first.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(fromNodeValue);
            }
            // Cached managed-pointer case, guarded on every call.
            if ((state & 0b10) != 0 /* is-active doManagedPointer(LLVMManagedPointer, ForeignToLLVM, LLVMAsForeignLibrary, InteropLibrary) */ && LLVMTypes.isManagedPointer(fromNodeValue)) {
                LLVMManagedPointer fromNodeValue_ = LLVMTypes.asManagedPointer(fromNodeValue);
                ManagedPointerData s3_ = managedPointerCache;
                if (s3_ != null) {
                    if (isForeignNumber(fromNodeValue_, s3_.foreigns_, s3_.interop_)) {
                        return doManagedPointer(fromNodeValue_, s3_.toLLVM_, s3_.foreigns_, s3_.interop_);
                    }
                }
            }
            if ((state & 0b100) != 0 /* is-active doPointer(LLVMPointer, LLVMToNativeNode) */ && LLVMTypes.isPointer(fromNodeValue)) {
                LLVMPointer fromNodeValue_ = LLVMTypes.asPointer(fromNodeValue);
                return doPointer(fromNodeValue_, pointerToNative);
            }
            if ((state & 0b1000) != 0 /* is-active doI8(byte) */ && fromNodeValue instanceof Byte) {
                byte fromNodeValue_ = (byte) fromNodeValue;
                return doI8(fromNodeValue_);
            }
            // The i1 and i8 vector cases follow the byte case.
            if ((state & 0b10000) != 0 /* is-active doI1Vector(LLVMI1Vector) */ && fromNodeValue instanceof LLVMI1Vector) {
                LLVMI1Vector fromNodeValue_ = (LLVMI1Vector) fromNodeValue;
                return doI1Vector(fromNodeValue_);
            }
            if ((state & 0b100000) != 0 /* is-active doI8Vector(LLVMI8Vector) */ && fromNodeValue instanceof LLVMI8Vector) {
                LLVMI8Vector fromNodeValue_ = (LLVMI8Vector) fromNodeValue;
                return doI8Vector(fromNodeValue_);
            }
            // No case matched: invalidate and specialize.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue);
        }

        /**
         * Same locked protocol as the other nodes. Cases are tried in the order managed pointer,
         * pointer, byte, `LLVMI1Vector`, `LLVMI8Vector`, and anything else throws
         * `UnsupportedSpecializationException`.
         */
        private byte executeAndSpecialize(Object fromNodeValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // Clears pre-activated AOT bits before recording a real case.
                if ((state_ & 0b1) != 0 /* is-active AOT */) {
                    resetAOT();
                }
                int state = state_;
                if (LLVMTypes.isManagedPointer(fromNodeValue)) {
                    LLVMManagedPointer fromNodeValue_ = LLVMTypes.asManagedPointer(fromNodeValue);
                    // Libraries are inserted before the guard runs; a rejected value leaves them
                    // in no field.
                    LLVMAsForeignLibrary foreigns__ = super.insert(LLVM_AS_FOREIGN_LIBRARY_.createDispatched(1));
                    InteropLibrary interop__ = super.insert(INTEROP_LIBRARY_.createDispatched(3));
                    if (isForeignNumber(fromNodeValue_, foreigns__, interop__)) {
                        ManagedPointerData s3_ = super.insert(new ManagedPointerData());
                        s3_.toLLVM_ = s3_.insertAccessor((createForeignToLLVM()));
                        s3_.foreigns_ = s3_.insertAccessor((foreigns__));
                        s3_.interop_ = s3_.insertAccessor((interop__));
                        // Orders the holder's child stores before its publication to unlocked
                        // readers.
                        MemoryFence.storeStore();
                        this.managedPointerCache = s3_;
                        // Bit 1 is set after the holder is stored, matching the bit-then-cache
                        // order of the fast path.
                        state_ = state = state | 0b10 /* add-active doManagedPointer(LLVMManagedPointer, ForeignToLLVM, LLVMAsForeignLibrary, InteropLibrary) */;
                        lock.unlock();
                        hasLock = false;
                        return doManagedPointer(fromNodeValue_, s3_.toLLVM_, s3_.foreigns_, s3_.interop_);
                    }
                }
                if (LLVMTypes.isPointer(fromNodeValue)) {
                    LLVMPointer fromNodeValue_ = LLVMTypes.asPointer(fromNodeValue);
                    // A fresh pointer converter replaces any earlier one.
                    this.pointerToNative = super.insert(LLVMToNativeNode.createToNativeWithTarget());
                    state_ = state = state | 0b100 /* add-active doPointer(LLVMPointer, LLVMToNativeNode) */;
                    lock.unlock();
                    hasLock = false;
                    return doPointer(fromNodeValue_, this.pointerToNative);
                }
                // Byte, then the two vector classes, set bits 3, 4 and 5 respectively.
                if (fromNodeValue instanceof Byte) {
                    byte fromNodeValue_ = (byte) fromNodeValue;
                    state_ = state = state | 0b1000 /* add-active doI8(byte) */;
                    lock.unlock();
                    hasLock = false;
                    return doI8(fromNodeValue_);
                }
                if (fromNodeValue instanceof LLVMI1Vector) {
                    LLVMI1Vector fromNodeValue_ = (LLVMI1Vector) fromNodeValue;
                    state_ = state = state | 0b10000 /* add-active doI1Vector(LLVMI1Vector) */;
                    lock.unlock();
                    hasLock = false;
                    return doI1Vector(fromNodeValue_);
                }
                if (fromNodeValue instanceof LLVMI8Vector) {
                    LLVMI8Vector fromNodeValue_ = (LLVMI8Vector) fromNodeValue;
                    state_ = state = state | 0b100000 /* add-active doI8Vector(LLVMI8Vector) */;
                    lock.unlock();
                    hasLock = false;
                    return doI8Vector(fromNodeValue_);
                }
                // No case applies: throw with this node, its child and the value.
                throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode_}, fromNodeValue);
            } finally {
                // Unlocks only if no branch released the lock already.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Counts case bits 1 to 5 only.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            // No case bit set means uninitialized.
            if ((state & 0b111110) == 0 /* is-active  */) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & 0b111110 & (state & 0b111110) - 1) == 0) /* is-single-active  */ {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Ahead-of-time preparation: builds and prepares the pointer converter, then activates
         * every case except the managed pointer, whose holder needs a real value.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Requires the node lock whenever the node can be adopted.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = state_;
            // Already prepared: return without rebuilding the child.
            if ((state & 0b1) != 0 /* is-active AOT */) {
                return;
            }
            this.pointerToNative = super.insert(LLVMToNativeNode.createToNativeWithTarget());
            // Guards against the new child nesting this node's own kind.
            assert NodeUtil.assertRecursion(this.pointerToNative, 1);
            ((GenerateAOT.Provider) this.pointerToNative).prepareForAOT(language, root);
            // 0b111101 sets bits 0 and 2 to 5. With several case bits set, the byte fast path is
            // skipped and calls use the generic path.
            state_ = state = state | 0b111101 /* add-active AOT || doPointer || doI8(byte) || doI1Vector(LLVMI1Vector) || doI8Vector(LLVMI8Vector) */;
        }

        /**
         * Clears all bits so no pre-activated case survives the first interpreted call.
         */
        private void resetAOT() {
            int state = state_;
            if ((state & 0b1) == 0 /* is-not-active AOT */) {
                return;
            }
            state_ = 0;
        }

        /**
         * Managed-pointer children of the bitcast node, published together through one field.
         */
        @GeneratedBy(LLVMToI8Node.LLVMBitcastToI8Node.class)
        private static final class ManagedPointerData extends Node {

            /**
             * Created by `createForeignToLLVM` when the holder is built.
             */
            @Child ForeignToLLVM toLLVM_;
            /**
             * The library that accepted the value during specialization, re-adopted here.
             */
            @Child LLVMAsForeignLibrary foreigns_;
            /**
             * The interop library that accepted the value, re-adopted here.
             */
            @Child InteropLibrary interop_;

            ManagedPointerData() {
            }

            /**
             * Reports no cost so the holder does not count as a case.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            /**
             * Lets the enclosing node adopt children under this holder.
             */
            @SuppressWarnings("unchecked")
            <T extends Node> T insertAccessor(T n) {
                return super.insert(n);
            }
        }

        /**
         * Returns an unspecialized bitcast converter for the child.
         */
        public static LLVMToI8Node.LLVMBitcastToI8Node create(LLVMExpressionNode fromNode) {
            return new LLVMBitcastToI8NodeGen(fromNode);
        }

    }

}
