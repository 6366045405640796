/*
 * Produces a boolean (i1) result from a child expression's value through three self-specializing
 * Truffle nodes. The base node accepts managed and native pointers, the signed-cast variant also
 * accepts primitives, LLVMIVarBit and LLVM80BitFloat, and the bitcast variant also accepts
 * booleans and LLVMI1Vector. Each node keeps a volatile int stateBits: bit 0 marks AOT preparation
 * and higher bits mark enabled cases. Execute methods test those bits and call the matching do*
 * method. When nothing matches, they deoptimize and call executeAndSpecialize, which enables the
 * first accepting case under the node lock and runs it; prepareForAOT pre-enables cases, and
 * resetAOT discards them on the first interpreted run.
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
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.vector.LLVMI1Vector;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Base conversion node. Bit 0 of stateBits marks AOT preparation, bit 1 enables the
 * managed-pointer case and bit 2 the native-pointer case. Both execute methods use the same
 * dispatch order and fall back to executeAndSpecialize.
 */
@GeneratedBy(LLVMToI1Node.class)
public final class LLVMToI1NodeGen extends LLVMToI1Node implements GenerateAOT.Provider {

    /**
     * Resolved once and shared by every instance of the three nodes. executeAndSpecialize asks it
     * for a dispatched library, which is then adopted as a child.
     */
    private static final LibraryFactory<LLVMAsForeignLibrary> LLVM_AS_FOREIGN_LIBRARY_FACTORY = LibraryFactory.resolve(LLVMAsForeignLibrary.class);
    /**
     * Same sharing as the factory above; the dispatched InteropLibrary it yields serves both the
     * isForeignNumber guard and doManagedPointer.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_FACTORY = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Child expression whose result is converted. Every execute path evaluates it once; a typed
     * path that receives an unexpected type reuses the value carried by the exception instead of
     * executing the child again.
     */
    @Child private LLVMExpressionNode fromNode;

    /**
     * Bit set of enabled cases. Compiled code treats it as a constant, so a change must be
     * preceded by transferToInterpreterAndInvalidate. The volatile modifier makes writes done
     * under the lock visible to readers that never take it.
     */
    @CompilerDirectives.CompilationFinal private volatile int stateBits;

    /**
     * Holds the children of the managed-pointer case. It stays null until that case is first
     * specialized, and it is replaced, not extended, whenever executeAndSpecialize takes the
     * managed branch again.
     */
    @Child private ManagedPointerData managedPointerCache;
    /**
     * Used by the doPointer case. It is created either by specialization or by prepareForAOT, and
     * it is left in place when resetAOT clears the state.
     */
    @Child private LLVMToNativeNode pointerToNative;

    /**
     * Reached only through create, so every instance starts with stateBits equal to 0, which
     * getCost reports as UNINITIALIZED.
     */
    private LLVMToI1NodeGen(LLVMExpressionNode fromNode) {
        this.fromNode = fromNode;
    }

    /**
     * Reads the state once into a local so every test in this call sees one snapshot, even if
     * another thread specializes meanwhile. The managed case fires only if the cached libraries
     * still accept the value as a foreign number. Otherwise control falls to the native test and
     * then to respecialization. The result is the same as executeI1 but returned as an Object.
     */
    @Override
    public Object executeGeneric(VirtualFrame frame) {
        int state = stateBits;
        Object fromNodeValue = fromNode.executeGeneric(frame);
        // In the interpreter an AOT-prepared state is not used for dispatch. The first interpreted
        // run discards it and specializes from the real value, while compiled code keeps using the
        // pre-enabled cases.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
            return executeAndSpecialize(fromNodeValue);
        } else {
            if ((state & 0b10) != 0 /* is-active doManagedPointer(LLVMManagedPointer, ForeignToLLVM, LLVMAsForeignLibrary, InteropLibrary) */ && LLVMTypes.isManagedPointer(fromNodeValue)) {
                LLVMManagedPointer managedValue = LLVMTypes.asManagedPointer(fromNodeValue);
                ManagedPointerData s1_ = managedPointerCache;
                // A missing cache leads to the respecialization at the end of the method, never to
                // a null dereference.
                if (s1_ != null) {
                    // The guard is evaluated again on every call with the cached libraries, so a
                    // managed pointer that is not a foreign number is not converted by this case.
                    if (LLVMToI1Node.isForeignNumber(managedValue, s1_.foreigns, s1_.interop)) {
                        return doManagedPointer(managedValue, s1_.toLLVM, s1_.foreigns, s1_.interop);
                    }
                }
            }
            // Native pointers need no guard beyond the type test; the node already held in
            // pointerToNative is handed to doPointer.
            if ((state & 0b100) != 0 /* is-active doPointer(LLVMNativePointer, LLVMToNativeNode) */ && LLVMTypes.isNativePointer(fromNodeValue)) {
                LLVMNativePointer nativeValue = LLVMTypes.asNativePointer(fromNodeValue);
                return doPointer(nativeValue, pointerToNative);
            }
        }
        // No enabled case accepted the value. Compiled code is invalidated before the state
        // changes, so it is rebuilt with the new bits instead of running on stale constants.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(fromNodeValue);
    }

    /**
     * Same dispatch as executeGeneric, but returns the primitive boolean, so callers that want an
     * i1 get no boxed result.
     */
    @Override
    public boolean executeI1(VirtualFrame frame) {
        int state = stateBits;
        Object fromNodeValue = fromNode.executeGeneric(frame);
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
            return executeAndSpecialize(fromNodeValue);
        } else {
            if ((state & 0b10) != 0 /* is-active doManagedPointer(LLVMManagedPointer, ForeignToLLVM, LLVMAsForeignLibrary, InteropLibrary) */ && LLVMTypes.isManagedPointer(fromNodeValue)) {
                LLVMManagedPointer managedValue = LLVMTypes.asManagedPointer(fromNodeValue);
                ManagedPointerData s1_ = managedPointerCache;
                if (s1_ != null) {
                    if (LLVMToI1Node.isForeignNumber(managedValue, s1_.foreigns, s1_.interop)) {
                        return doManagedPointer(managedValue, s1_.toLLVM, s1_.foreigns, s1_.interop);
                    }
                }
            }
            if ((state & 0b100) != 0 /* is-active doPointer(LLVMNativePointer, LLVMToNativeNode) */ && LLVMTypes.isNativePointer(fromNodeValue)) {
                LLVMNativePointer nativeValue = LLVMTypes.asNativePointer(fromNodeValue);
                return doPointer(nativeValue, pointerToNative);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(fromNodeValue);
    }

    /**
     * Runs with the node's lock held, so concurrent specializations cannot interleave their writes
     * to stateBits and the child fields. The managed-pointer case is tried first and kept only
     * when isForeignNumber accepts the value. A value that then is not a native pointer raises
     * UnsupportedSpecializationException naming fromNode. The lock is released before the chosen
     * do* method runs.
     */
    private boolean executeAndSpecialize(Object fromNodeValue) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            // An AOT-prepared state is dropped first, so the new bit joins a clean state rather
            // than the pre-enabled set. Example: state 0b101 becomes 0, and a native pointer then
            // sets it to 0b100.
            if ((stateBits & 0b1) != 0 /* is-active AOT-prepared */) {
                resetAOT();
            }
            int state = stateBits;
            if (LLVMTypes.isManagedPointer(fromNodeValue)) {
                LLVMManagedPointer managedValue = LLVMTypes.asManagedPointer(fromNodeValue);
                // The libraries are created and adopted before the guard, so isForeignNumber is
                // evaluated with the same instances the cache will keep. The argument to
                // createDispatched is the dispatch cache limit.
                LLVMAsForeignLibrary foreigns = super.insert(LLVM_AS_FOREIGN_LIBRARY_FACTORY.createDispatched(1));
                InteropLibrary interop = super.insert(INTEROP_LIBRARY_FACTORY.createDispatched(3));
                // If the guard rejects the value, nothing is cached and execution continues with
                // the native-pointer test.
                if (LLVMToI1Node.isForeignNumber(managedValue, foreigns, interop)) {
                    // The three children are attached to a holder that itself becomes a child of
                    // this node, so the whole group becomes visible through a single field write.
                    ManagedPointerData s1_ = super.insert(new ManagedPointerData());
                    s1_.toLLVM = s1_.insertAccessor(createForeignToLLVM());
                    s1_.foreigns = s1_.insertAccessor(foreigns);
                    s1_.interop = s1_.insertAccessor(interop);
                    // Orders the holder's field stores before the write of managedPointerCache, so
                    // a thread that sees the new reference also sees its initialized children.
                    MemoryFence.storeStore();
                    this.managedPointerCache = s1_;
                    // The state bit is written after the cache, so a fast path that sees the bit
                    // finds the cache in place. OR-ing keeps an already enabled native case: for
                    // example, 0b100 becomes 0b110.
                    this.stateBits = state = state | 0b10 /* add-active doManagedPointer(LLVMManagedPointer, ForeignToLLVM, LLVMAsForeignLibrary, InteropLibrary) */;
                    // The lock is released before the specialization runs, and hasLock is cleared
                    // so the finally block does not unlock a second time.
                    lock.unlock();
                    hasLock = false;
                    return doManagedPointer(managedValue, s1_.toLLVM, foreigns, interop);
                }
            }
            // Reached for any value that is neither an accepted managed pointer nor a native
            // pointer.
            if (!LLVMTypes.isNativePointer(fromNodeValue)) {
                throw new UnsupportedSpecializationException(this, new Node[] {fromNode}, fromNodeValue);
            }
            LLVMNativePointer nativeValue = LLVMTypes.asNativePointer(fromNodeValue);
            // A new pointerToNative replaces any node left by prepareForAOT or by an earlier
            // specialization.
            this.pointerToNative = super.insert(LLVMToNativeNode.createToNativeWithTarget());
            this.stateBits = state = state | 0b100 /* add-active doPointer(LLVMNativePointer, LLVMToNativeNode) */;
            lock.unlock();
            hasLock = false;
            return doPointer(nativeValue, pointerToNative);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Counts bits 1 and 2 only and ignores the AOT bit. x & (x - 1) clears the lowest set bit, so
     * it is zero exactly when one case is enabled. For 0b010, 0b010 & 0b001 = 0 gives MONOMORPHIC;
     * for 0b110, 0b110 & 0b101 = 0b100 gives POLYMORPHIC.
     */
    @Override
    public NodeCost getCost() {
        int state = stateBits;
        if ((state & 0b110) == 0) {
            return NodeCost.UNINITIALIZED;
        } else if (((state & 0b110) & ((state & 0b110) - 1)) == 0 /* is-single-active  */) {
            return NodeCost.MONOMORPHIC;
        } else {
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * Pre-enables the native-pointer case for ahead-of-time compilation; the managed-pointer case
     * is not enabled here. The caller must hold the AST lock when the node is adoptable. The
     * method returns at once if bit 0 is already set, and it prepares pointerToNative recursively
     * before publishing state 0b101.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state = stateBits;
        if ((state & 0b1) != 0 /* is-active AOT-prepared */) {
            return;
        }
        this.pointerToNative = super.insert(LLVMToNativeNode.createToNativeWithTarget());
        assert NodeUtil.assertRecursion(pointerToNative, 1);
        ((GenerateAOT.Provider) pointerToNative).prepareForAOT(language, root);
        this.stateBits = state = state | 0b101 /* add-active AOT-prepared, doPointer(LLVMNativePointer, LLVMToNativeNode) */;
    }

    /**
     * Clears every bit, including the cases prepareForAOT enabled, but only when bit 0 shows the
     * state came from AOT preparation. States built by normal specialization are left as they are,
     * and child fields are not touched.
     */
    private void resetAOT() {
        int state = stateBits;
        if ((state & 0b1) == 0 /* is-not-active AOT-prepared */) {
            return;
        }
        this.stateBits = state = 0;
    }

    /**
     * Factory used in place of the private constructor; callers see only the abstract node type.
     */
    public static LLVMToI1Node create(LLVMExpressionNode fromNode) {
        return new LLVMToI1NodeGen(fromNode);
    }

    /**
     * Groups the children of the managed-pointer case, so they can be fully built and then
     * published through one field. It reports NodeCost.NONE, so it is not counted as a node of its
     * own in cost reports.
     */
    @GeneratedBy(LLVMToI1Node.class)
    private static final class ManagedPointerData extends Node {

        /**
         * Conversion node obtained from createForeignToLLVM and passed unchanged to
         * doManagedPointer.
         */
        @Child ForeignToLLVM toLLVM;
        /**
         * These are the same library instances that evaluated isForeignNumber when the holder was
         * built. Later calls use them for both the guard and doManagedPointer.
         */
        @Child LLVMAsForeignLibrary foreigns;
        @Child InteropLibrary interop;

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            // Exposes the protected insert to the enclosing node, so these children are adopted by
            // the holder rather than by the enclosing node.
            return super.insert(node);
        }

    }

    /**
     * Signed-cast variant. Bit 0 is AOT and bits 1 and 2 are managed and native pointers. Bits 3
     * to 11 enable boolean, byte, short, int, long, LLVMIVarBit, float, double and LLVM80BitFloat,
     * and bits 12 to 14 keep the implicit-cast kinds accepted for LLVMIVarBit. When one primitive
     * case is the only one enabled, the child is asked for that primitive directly, which avoids
     * boxing.
     */
    @GeneratedBy(LLVMToI1Node.LLVMSignedCastToI1Node.class)
    public static final class LLVMSignedCastToI1NodeGen extends LLVMSignedCastToI1Node implements GenerateAOT.Provider {

        /**
         * Evaluated once per call, through a typed execute method or through executeGeneric,
         * depending on the state.
         */
        @Child private LLVMExpressionNode fromNode;

        /**
         * Uses the layout described on the class. It is read once per call into a local and is
         * changed only under the lock.
         */
        @CompilerDirectives.CompilationFinal private volatile int stateBits;

        /**
         * Same role as in the base node: null until the managed-pointer case is specialized, and
         * replaced each time that branch is taken again.
         */
        @Child private ManagedPointerData managedPointerCache;
        /**
         * Created by specialization or by prepareForAOT, and kept across resetAOT.
         */
        @Child private LLVMToNativeNode pointerToNative;

        private LLVMSignedCastToI1NodeGen(LLVMExpressionNode fromNode) {
            this.fromNode = fromNode;
        }

        /**
         * Chooses a typed path when one primitive case is the only one enabled. Each mask clears
         * bit 0 and that type's bit, so a zero result means no other case is on, and the second
         * test requires at least one case. Example: for state 0b1000000 (int only), state &
         * 0b111110111110 is 0 and state & 0b111111111110 is not, so executeGenericInt runs. Bits
         * 12 to 14 lie outside the masks but are set only together with bit 8, which the masks
         * include. State 0 goes to executeGenericGeneric.
         */
        @Override
        public Object executeGeneric(VirtualFrame frame) {
            int state = stateBits;
            if ((state & 0b111111110110) == 0 /* only-active doBoolean(boolean) */ && ((state & 0b111111111110) != 0 /* has-active doBoolean(boolean) */)) {
                return executeGenericBoolean(state, frame);
            } else if ((state & 0b111111101110) == 0 /* only-active doByte(byte) */ && ((state & 0b111111111110) != 0 /* has-active doByte(byte) */)) {
                return executeGenericByte(state, frame);
            } else if ((state & 0b111111011110) == 0 /* only-active doShort(short) */ && ((state & 0b111111111110) != 0 /* has-active doShort(short) */)) {
                return executeGenericShort(state, frame);
            } else if ((state & 0b111110111110) == 0 /* only-active doInt(int) */ && ((state & 0b111111111110) != 0 /* has-active doInt(int) */)) {
                return executeGenericInt(state, frame);
            } else if ((state & 0b111101111110) == 0 /* only-active doLong(long) */ && ((state & 0b111111111110) != 0 /* has-active doLong(long) */)) {
                return executeGenericLong(state, frame);
            } else if ((state & 0b110111111110) == 0 /* only-active doFloat(float) */ && ((state & 0b111111111110) != 0 /* has-active doFloat(float) */)) {
                return executeGenericFloat(state, frame);
            } else if ((state & 0b101111111110) == 0 /* only-active doDouble(double) */ && ((state & 0b111111111110) != 0 /* has-active doDouble(double) */)) {
                return executeGenericDouble(state, frame);
            } else {
                return executeGenericGeneric(state, frame);
            }
        }

        /**
         * Asks the child for a boolean directly. If the child produces another type,
         * UnexpectedResultException carries that value to executeAndSpecialize, which adds a case
         * for it; the child is not executed again.
         */
        private Object executeGenericBoolean(int state, VirtualFrame frame) {
            boolean fromNodeValue_;
            try {
                fromNodeValue_ = fromNode.executeI1(frame);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(fromNodeValue_);
            } else {
                // Holds because this path is chosen only when the boolean bit is the single
                // enabled case.
                assert (state & 0b1000) != 0 /* is-active doBoolean(boolean) */;
                return doBoolean(fromNodeValue_);
            }
        }

        /**
         * Same scheme as the boolean path, using the child's i8 result. A non-byte result enables
         * a second case, after which dispatch moves to the generic path.
         */
        private Object executeGenericByte(int state, VirtualFrame frame) {
            byte fromNodeValue_;
            try {
                fromNodeValue_ = fromNode.executeI8(frame);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(fromNodeValue_);
            } else {
                assert (state & 0b10000) != 0 /* is-active doByte(byte) */;
                return doByte(fromNodeValue_);
            }
        }

        /**
         * Same scheme with the child's i16 result.
         */
        private Object executeGenericShort(int state, VirtualFrame frame) {
            short fromNodeValue_;
            try {
                fromNodeValue_ = fromNode.executeI16(frame);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(fromNodeValue_);
            } else {
                assert (state & 0b100000) != 0 /* is-active doShort(short) */;
                return doShort(fromNodeValue_);
            }
        }

        /**
         * Same scheme with the child's i32 result.
         */
        private Object executeGenericInt(int state, VirtualFrame frame) {
            int fromNodeValue_;
            try {
                fromNodeValue_ = fromNode.executeI32(frame);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(fromNodeValue_);
            } else {
                assert (state & 0b1000000) != 0 /* is-active doInt(int) */;
                return doInt(fromNodeValue_);
            }
        }

        /**
         * Same scheme with the child's i64 result.
         */
        private Object executeGenericLong(int state, VirtualFrame frame) {
            long fromNodeValue_;
            try {
                fromNodeValue_ = fromNode.executeI64(frame);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(fromNodeValue_);
            } else {
                assert (state & 0b10000000) != 0 /* is-active doLong(long) */;
                return doLong(fromNodeValue_);
            }
        }

        /**
         * Same scheme with the child's float result.
         */
        private Object executeGenericFloat(int state, VirtualFrame frame) {
            float fromNodeValue_;
            try {
                fromNodeValue_ = fromNode.executeFloat(frame);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(fromNodeValue_);
            } else {
                assert (state & 0b1000000000) != 0 /* is-active doFloat(float) */;
                return doFloat(fromNodeValue_);
            }
        }

        /**
         * Same scheme with the child's double result.
         */
        private Object executeGenericDouble(int state, VirtualFrame frame) {
            double fromNodeValue_;
            try {
                fromNodeValue_ = fromNode.executeDouble(frame);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(fromNodeValue_);
            } else {
                assert (state & 0b10000000000) != 0 /* is-active doDouble(double) */;
                return doDouble(fromNodeValue_);
            }
        }

        /**
         * Tests enabled cases in the same order executeAndSpecialize adds them: pointers first,
         * then boxed primitives, LLVMIVarBit, float, double and LLVM80BitFloat. A value that
         * matches no enabled case deoptimizes and respecializes. This is also the path taken when
         * the state is 0 or when several cases are enabled.
         */
        private Object executeGenericGeneric(int state, VirtualFrame frame) {
            Object fromNodeValue = fromNode.executeGeneric(frame);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(fromNodeValue);
            } else {
                // The managed case is checked before any primitive, matching its position in
                // executeAndSpecialize.
                if ((state & 0b10) != 0 /* is-active doManagedPointer(LLVMManagedPointer, ForeignToLLVM, LLVMAsForeignLibrary, InteropLibrary) */ && LLVMTypes.isManagedPointer(fromNodeValue)) {
                    LLVMManagedPointer managedValue = LLVMTypes.asManagedPointer(fromNodeValue);
                    ManagedPointerData s1_ = managedPointerCache;
                    if (s1_ != null) {
                        if (LLVMToI1Node.isForeignNumber(managedValue, s1_.foreigns, s1_.interop)) {
                            return doManagedPointer(managedValue, s1_.toLLVM, s1_.foreigns, s1_.interop);
                        }
                    }
                }
                if ((state & 0b100) != 0 /* is-active doPointer(LLVMNativePointer, LLVMToNativeNode) */ && LLVMTypes.isNativePointer(fromNodeValue)) {
                    LLVMNativePointer nativeValue = LLVMTypes.asNativePointer(fromNodeValue);
                    return doPointer(nativeValue, pointerToNative);
                }
                if ((state & 0b1000) != 0 /* is-active doBoolean(boolean) */ && fromNodeValue instanceof Boolean) {
                    boolean boolValue = (boolean) fromNodeValue;
                    return doBoolean(boolValue);
                }
                if ((state & 0b10000) != 0 /* is-active doByte(byte) */ && fromNodeValue instanceof Byte) {
                    byte byteValue = (byte) fromNodeValue;
                    return doByte(byteValue);
                }
                if ((state & 0b100000) != 0 /* is-active doShort(short) */ && fromNodeValue instanceof Short) {
                    short shortValue = (short) fromNodeValue;
                    return doShort(shortValue);
                }
                if ((state & 0b1000000) != 0 /* is-active doInt(int) */ && fromNodeValue instanceof Integer) {
                    int intValue = (int) fromNodeValue;
                    return doInt(intValue);
                }
                if ((state & 0b10000000) != 0 /* is-active doLong(long) */ && fromNodeValue instanceof Long) {
                    long longValue = (long) fromNodeValue;
                    return doLong(longValue);
                }
                // The kinds saved in bits 12 to 14 are shifted back down and passed to
                // LLVMTypesGen, which decides from them whether this value can be taken as an
                // LLVMIVarBit. A value outside the saved kinds falls through to the remaining
                // tests.
                if ((state & 0b100000000) != 0 /* is-active doLLVMIVarBit(LLVMIVarBit) */ && LLVMTypesGen.isImplicitLLVMIVarBit((state & 0b111000000000000) >>> 12 /* extract-implicit-active doLLVMIVarBit(LLVMIVarBit) */, fromNodeValue)) {
                    LLVMIVarBit ivarBitValue = LLVMTypesGen.asImplicitLLVMIVarBit((state & 0b111000000000000) >>> 12 /* extract-implicit-active doLLVMIVarBit(LLVMIVarBit) */, fromNodeValue);
                    return doLLVMIVarBit(ivarBitValue);
                }
                if ((state & 0b1000000000) != 0 /* is-active doFloat(float) */ && fromNodeValue instanceof Float) {
                    float floatValue = (float) fromNodeValue;
                    return doFloat(floatValue);
                }
                if ((state & 0b10000000000) != 0 /* is-active doDouble(double) */ && fromNodeValue instanceof Double) {
                    double doubleValue = (double) fromNodeValue;
                    return doDouble(doubleValue);
                }
                if ((state & 0b100000000000) != 0 /* is-active doLLVM80BitFloat(LLVM80BitFloat) */ && fromNodeValue instanceof LLVM80BitFloat) {
                    LLVM80BitFloat longDoubleValue = (LLVM80BitFloat) fromNodeValue;
                    return doLLVM80BitFloat(longDoubleValue);
                }
            }
            // Deoptimizes before the state changes, so compiled code does not keep running on
            // stale constant bits.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue);
        }

        /**
         * Same selection as executeGeneric, with typed paths that return the primitive boolean.
         */
        @Override
        public boolean executeI1(VirtualFrame frame) {
            int state = stateBits;
            if ((state & 0b111111110110) == 0 /* only-active doBoolean(boolean) */ && ((state & 0b111111111110) != 0 /* has-active doBoolean(boolean) */)) {
                return executeI1Boolean(state, frame);
            } else if ((state & 0b111111101110) == 0 /* only-active doByte(byte) */ && ((state & 0b111111111110) != 0 /* has-active doByte(byte) */)) {
                return executeI1Byte(state, frame);
            } else if ((state & 0b111111011110) == 0 /* only-active doShort(short) */ && ((state & 0b111111111110) != 0 /* has-active doShort(short) */)) {
                return executeI1Short(state, frame);
            } else if ((state & 0b111110111110) == 0 /* only-active doInt(int) */ && ((state & 0b111111111110) != 0 /* has-active doInt(int) */)) {
                return executeI1Int(state, frame);
            } else if ((state & 0b111101111110) == 0 /* only-active doLong(long) */ && ((state & 0b111111111110) != 0 /* has-active doLong(long) */)) {
                return executeI1Long(state, frame);
            } else if ((state & 0b110111111110) == 0 /* only-active doFloat(float) */ && ((state & 0b111111111110) != 0 /* has-active doFloat(float) */)) {
                return executeI1Float(state, frame);
            } else if ((state & 0b101111111110) == 0 /* only-active doDouble(double) */ && ((state & 0b111111111110) != 0 /* has-active doDouble(double) */)) {
                return executeI1Double(state, frame);
            } else {
                return executeI1Generic(state, frame);
            }
        }

        /**
         * Boolean path for callers that want an i1. An unexpected child result goes to
         * executeAndSpecialize without executing the child again.
         */
        private boolean executeI1Boolean(int state, VirtualFrame frame) {
            boolean fromNodeValue_;
            try {
                fromNodeValue_ = fromNode.executeI1(frame);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(fromNodeValue_);
            } else {
                assert (state & 0b1000) != 0 /* is-active doBoolean(boolean) */;
                return doBoolean(fromNodeValue_);
            }
        }

        /**
         * Byte path of executeI1, same scheme as executeI1Boolean.
         */
        private boolean executeI1Byte(int state, VirtualFrame frame) {
            byte fromNodeValue_;
            try {
                fromNodeValue_ = fromNode.executeI8(frame);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(fromNodeValue_);
            } else {
                assert (state & 0b10000) != 0 /* is-active doByte(byte) */;
                return doByte(fromNodeValue_);
            }
        }

        /**
         * Short path of executeI1, same scheme.
         */
        private boolean executeI1Short(int state, VirtualFrame frame) {
            short fromNodeValue_;
            try {
                fromNodeValue_ = fromNode.executeI16(frame);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(fromNodeValue_);
            } else {
                assert (state & 0b100000) != 0 /* is-active doShort(short) */;
                return doShort(fromNodeValue_);
            }
        }

        /**
         * Int path of executeI1, same scheme.
         */
        private boolean executeI1Int(int state, VirtualFrame frame) {
            int fromNodeValue_;
            try {
                fromNodeValue_ = fromNode.executeI32(frame);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(fromNodeValue_);
            } else {
                assert (state & 0b1000000) != 0 /* is-active doInt(int) */;
                return doInt(fromNodeValue_);
            }
        }

        /**
         * Long path of executeI1, same scheme.
         */
        private boolean executeI1Long(int state, VirtualFrame frame) {
            long fromNodeValue_;
            try {
                fromNodeValue_ = fromNode.executeI64(frame);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(fromNodeValue_);
            } else {
                assert (state & 0b10000000) != 0 /* is-active doLong(long) */;
                return doLong(fromNodeValue_);
            }
        }

        /**
         * Float path of executeI1, same scheme.
         */
        private boolean executeI1Float(int state, VirtualFrame frame) {
            float fromNodeValue_;
            try {
                fromNodeValue_ = fromNode.executeFloat(frame);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(fromNodeValue_);
            } else {
                assert (state & 0b1000000000) != 0 /* is-active doFloat(float) */;
                return doFloat(fromNodeValue_);
            }
        }

        /**
         * Double path of executeI1, same scheme.
         */
        private boolean executeI1Double(int state, VirtualFrame frame) {
            double fromNodeValue_;
            try {
                fromNodeValue_ = fromNode.executeDouble(frame);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(fromNodeValue_);
            } else {
                assert (state & 0b10000000000) != 0 /* is-active doDouble(double) */;
                return doDouble(fromNodeValue_);
            }
        }

        /**
         * Mirror of executeGenericGeneric with a primitive result. It uses the same case order, so
         * both entry points pick the same case for a given value and state.
         */
        private boolean executeI1Generic(int state, VirtualFrame frame) {
            Object fromNodeValue = fromNode.executeGeneric(frame);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(fromNodeValue);
            } else {
                if ((state & 0b10) != 0 /* is-active doManagedPointer(LLVMManagedPointer, ForeignToLLVM, LLVMAsForeignLibrary, InteropLibrary) */ && LLVMTypes.isManagedPointer(fromNodeValue)) {
                    LLVMManagedPointer managedValue = LLVMTypes.asManagedPointer(fromNodeValue);
                    ManagedPointerData s1_ = managedPointerCache;
                    if (s1_ != null) {
                        if (LLVMToI1Node.isForeignNumber(managedValue, s1_.foreigns, s1_.interop)) {
                            return doManagedPointer(managedValue, s1_.toLLVM, s1_.foreigns, s1_.interop);
                        }
                    }
                }
                if ((state & 0b100) != 0 /* is-active doPointer(LLVMNativePointer, LLVMToNativeNode) */ && LLVMTypes.isNativePointer(fromNodeValue)) {
                    LLVMNativePointer nativeValue = LLVMTypes.asNativePointer(fromNodeValue);
                    return doPointer(nativeValue, pointerToNative);
                }
                if ((state & 0b1000) != 0 /* is-active doBoolean(boolean) */ && fromNodeValue instanceof Boolean) {
                    boolean boolValue = (boolean) fromNodeValue;
                    return doBoolean(boolValue);
                }
                if ((state & 0b10000) != 0 /* is-active doByte(byte) */ && fromNodeValue instanceof Byte) {
                    byte byteValue = (byte) fromNodeValue;
                    return doByte(byteValue);
                }
                if ((state & 0b100000) != 0 /* is-active doShort(short) */ && fromNodeValue instanceof Short) {
                    short shortValue = (short) fromNodeValue;
                    return doShort(shortValue);
                }
                if ((state & 0b1000000) != 0 /* is-active doInt(int) */ && fromNodeValue instanceof Integer) {
                    int intValue = (int) fromNodeValue;
                    return doInt(intValue);
                }
                if ((state & 0b10000000) != 0 /* is-active doLong(long) */ && fromNodeValue instanceof Long) {
                    long longValue = (long) fromNodeValue;
                    return doLong(longValue);
                }
                if ((state & 0b100000000) != 0 /* is-active doLLVMIVarBit(LLVMIVarBit) */ && LLVMTypesGen.isImplicitLLVMIVarBit((state & 0b111000000000000) >>> 12 /* extract-implicit-active doLLVMIVarBit(LLVMIVarBit) */, fromNodeValue)) {
                    LLVMIVarBit ivarBitValue = LLVMTypesGen.asImplicitLLVMIVarBit((state & 0b111000000000000) >>> 12 /* extract-implicit-active doLLVMIVarBit(LLVMIVarBit) */, fromNodeValue);
                    return doLLVMIVarBit(ivarBitValue);
                }
                if ((state & 0b1000000000) != 0 /* is-active doFloat(float) */ && fromNodeValue instanceof Float) {
                    float floatValue = (float) fromNodeValue;
                    return doFloat(floatValue);
                }
                if ((state & 0b10000000000) != 0 /* is-active doDouble(double) */ && fromNodeValue instanceof Double) {
                    double doubleValue = (double) fromNodeValue;
                    return doDouble(doubleValue);
                }
                if ((state & 0b100000000000) != 0 /* is-active doLLVM80BitFloat(LLVM80BitFloat) */ && fromNodeValue instanceof LLVM80BitFloat) {
                    LLVM80BitFloat longDoubleValue = (LLVM80BitFloat) fromNodeValue;
                    return doLLVM80BitFloat(longDoubleValue);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue);
        }

        /**
         * Adds the first case, in the fixed order, that accepts the value, and runs it after
         * releasing the lock. Primitives are matched by their exact box type (Boolean, Byte,
         * Short, Integer, Long, Float, Double). LLVM80BitFloat is tested last, and any other value
         * raises UnsupportedSpecializationException.
         */
        private boolean executeAndSpecialize(Object fromNodeValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // Drops an AOT-prepared state first. Otherwise the single case added below would
                // join the full pre-enabled set and the fast path would stay generic.
                if ((stateBits & 0b1) != 0 /* is-active AOT-prepared */) {
                    resetAOT();
                }
                int state = stateBits;
                if (LLVMTypes.isManagedPointer(fromNodeValue)) {
                    LLVMManagedPointer managedValue = LLVMTypes.asManagedPointer(fromNodeValue);
                    LLVMAsForeignLibrary foreigns = super.insert(LLVM_AS_FOREIGN_LIBRARY_FACTORY.createDispatched(1));
                    InteropLibrary interop = super.insert(INTEROP_LIBRARY_FACTORY.createDispatched(3));
                    if (LLVMToI1Node.isForeignNumber(managedValue, foreigns, interop)) {
                        ManagedPointerData s1_ = super.insert(new ManagedPointerData());
                        s1_.toLLVM = s1_.insertAccessor(createForeignToLLVM());
                        s1_.foreigns = s1_.insertAccessor(foreigns);
                        s1_.interop = s1_.insertAccessor(interop);
                        // Makes the holder's children visible before the reference to it is
                        // written.
                        MemoryFence.storeStore();
                        this.managedPointerCache = s1_;
                        this.stateBits = state = state | 0b10 /* add-active doManagedPointer(LLVMManagedPointer, ForeignToLLVM, LLVMAsForeignLibrary, InteropLibrary) */;
                        lock.unlock();
                        hasLock = false;
                        return doManagedPointer(managedValue, s1_.toLLVM, foreigns, interop);
                    }
                }
                if (LLVMTypes.isNativePointer(fromNodeValue)) {
                    LLVMNativePointer nativeValue = LLVMTypes.asNativePointer(fromNodeValue);
                    // A new pointerToNative replaces whatever node prepareForAOT or earlier
                    // specialization left there.
                    this.pointerToNative = super.insert(LLVMToNativeNode.createToNativeWithTarget());
                    this.stateBits = state = state | 0b100 /* add-active doPointer(LLVMNativePointer, LLVMToNativeNode) */;
                    lock.unlock();
                    hasLock = false;
                    return doPointer(nativeValue, pointerToNative);
                }
                if (fromNodeValue instanceof Boolean) {
                    boolean boolValue = (boolean) fromNodeValue;
                    // Setting only the boolean bit on a state that was 0 makes the next call take
                    // the typed boolean path.
                    this.stateBits = state = state | 0b1000 /* add-active doBoolean(boolean) */;
                    lock.unlock();
                    hasLock = false;
                    return doBoolean(boolValue);
                }
                if (fromNodeValue instanceof Byte) {
                    byte byteValue = (byte) fromNodeValue;
                    this.stateBits = state = state | 0b10000 /* add-active doByte(byte) */;
                    lock.unlock();
                    hasLock = false;
                    return doByte(byteValue);
                }
                if (fromNodeValue instanceof Short) {
                    short shortValue = (short) fromNodeValue;
                    this.stateBits = state = state | 0b100000 /* add-active doShort(short) */;
                    lock.unlock();
                    hasLock = false;
                    return doShort(shortValue);
                }
                if (fromNodeValue instanceof Integer) {
                    int intValue = (int) fromNodeValue;
                    this.stateBits = state = state | 0b1000000 /* add-active doInt(int) */;
                    lock.unlock();
                    hasLock = false;
                    return doInt(intValue);
                }
                if (fromNodeValue instanceof Long) {
                    long longValue = (long) fromNodeValue;
                    this.stateBits = state = state | 0b10000000 /* add-active doLong(long) */;
                    lock.unlock();
                    hasLock = false;
                    return doLong(longValue);
                }
                int ivarBitKind;
                // specializeImplicitLLVMIVarBit returns 0 when the value cannot serve as an
                // LLVMIVarBit, and otherwise a nonzero kind. The kind is OR-ed in at bit 12, so
                // kinds from different calls accumulate: an existing 0b001 plus a new 0b010 leaves
                // 0b011 in bits 12 to 14.
                if ((ivarBitKind = LLVMTypesGen.specializeImplicitLLVMIVarBit(fromNodeValue)) != 0) {
                    LLVMIVarBit ivarBitValue = LLVMTypesGen.asImplicitLLVMIVarBit(ivarBitKind /* implicit-active doLLVMIVarBit(LLVMIVarBit) */, fromNodeValue);
                    state = state | ivarBitKind << 12 /* set-implicit-active doLLVMIVarBit(LLVMIVarBit) */;
                    this.stateBits = state = state | 0b100000000 /* add-active doLLVMIVarBit(LLVMIVarBit) */;
                    lock.unlock();
                    hasLock = false;
                    return doLLVMIVarBit(ivarBitValue);
                }
                if (fromNodeValue instanceof Float) {
                    float floatValue = (float) fromNodeValue;
                    this.stateBits = state = state | 0b1000000000 /* add-active doFloat(float) */;
                    lock.unlock();
                    hasLock = false;
                    return doFloat(floatValue);
                }
                if (fromNodeValue instanceof Double) {
                    double doubleValue = (double) fromNodeValue;
                    this.stateBits = state = state | 0b10000000000 /* add-active doDouble(double) */;
                    lock.unlock();
                    hasLock = false;
                    return doDouble(doubleValue);
                }
                // Reached only after every earlier type test has failed.
                if (!(fromNodeValue instanceof LLVM80BitFloat)) {
                    throw new UnsupportedSpecializationException(this, new Node[] {fromNode}, fromNodeValue);
                }
                LLVM80BitFloat longDoubleValue = (LLVM80BitFloat) fromNodeValue;
                this.stateBits = state = state | 0b100000000000 /* add-active doLLVM80BitFloat(LLVM80BitFloat) */;
                lock.unlock();
                hasLock = false;
                return doLLVM80BitFloat(longDoubleValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * The mask covers bits 1 to 11 only, so the AOT bit and the implicit-kind bits 12 to 14 do
         * not count as cases. Example: doInt alone (0b1000000) is MONOMORPHIC; doInt and doLong
         * together (0b11000000) give 0b11000000 & 0b10111111 = 0b10000000, so POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = stateBits;
            if ((state & 0b111111111110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if (((state & 0b111111111110) & ((state & 0b111111111110) - 1)) == 0 /* is-single-active  */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Enables every case except the managed pointer and sets all three implicit-kind bits:
         * 0b111111111111101 is bits 0 and 2 through 14. Because several cases are then on, calls
         * use the generic paths until an interpreted call triggers resetAOT.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = stateBits;
            if ((state & 0b1) != 0 /* is-active AOT-prepared */) {
                return;
            }
            this.pointerToNative = super.insert(LLVMToNativeNode.createToNativeWithTarget());
            assert NodeUtil.assertRecursion(pointerToNative, 1);
            ((GenerateAOT.Provider) pointerToNative).prepareForAOT(language, root);
            this.stateBits = state = state | 0b111111111111101 /* add-active AOT-prepared, doPointer(LLVMNativePointer, LLVMToNativeNode), doBoolean(boolean), doByte(byte), doShort(short), doInt(int), doLong(long), doLLVMIVarBit(LLVMIVarBit), doFloat(float), doDouble(double), doLLVM80BitFloat(LLVM80BitFloat), all implicit doLLVMIVarBit(LLVMIVarBit) */;
        }

        /**
         * Clears the whole state, implicit kinds included, but only when the state came from
         * prepareForAOT.
         */
        private void resetAOT() {
            int state = stateBits;
            if ((state & 0b1) == 0 /* is-not-active AOT-prepared */) {
                return;
            }
            this.stateBits = state = 0;
        }

        /**
         * Factory in place of the private constructor; returns the abstract signed-cast type.
         */
        public static LLVMToI1Node.LLVMSignedCastToI1Node create(LLVMExpressionNode fromNode) {
            return new LLVMSignedCastToI1NodeGen(fromNode);
        }

        /**
         * Holder for this variant's managed-pointer children, with the same fence-then-publish use
         * as in the base node.
         */
        @GeneratedBy(LLVMToI1Node.LLVMSignedCastToI1Node.class)
        private static final class ManagedPointerData extends Node {

            @Child ForeignToLLVM toLLVM;
            @Child LLVMAsForeignLibrary foreigns;
            @Child InteropLibrary interop;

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
     * Bitcast variant. Bit 0 is AOT, bits 1 and 2 are managed and native pointers, bit 3 enables
     * doI1 for booleans and bit 4 doI1Vector. Only the boolean case has a typed path, taken when
     * it is the only case enabled.
     */
    @GeneratedBy(LLVMToI1Node.LLVMBitcastToI1Node.class)
    public static final class LLVMBitcastToI1NodeGen extends LLVMBitcastToI1Node implements GenerateAOT.Provider {

        /**
         * Evaluated once per call, as a boolean on the typed path or generically otherwise.
         */
        @Child private LLVMExpressionNode fromNode;

        /**
         * Read once per call into a local; changed only under the lock, or by prepareForAOT with
         * the lock held.
         */
        @CompilerDirectives.CompilationFinal private volatile int stateBits;

        /**
         * Null until the managed-pointer case is specialized; replaced each time that branch is
         * taken again.
         */
        @Child private ManagedPointerData managedPointerCache;
        /**
         * Created by specialization or prepareForAOT and kept across resetAOT.
         */
        @Child private LLVMToNativeNode pointerToNative;

        private LLVMBitcastToI1NodeGen(LLVMExpressionNode fromNode) {
            this.fromNode = fromNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frame) {
            int state = stateBits;
            // Mask 0b10110 clears bits 0 and 3. For state 0b1000 the first test gives 0 and the
            // second is nonzero, so the child is asked for a boolean directly. For 0b11000
            // (boolean and vector), state & 0b10110 = 0b10000, so the generic path runs.
            if ((state & 0b10110) == 0 /* only-active doI1(boolean) */ && ((state & 0b11110) != 0 /* has-active doI1(boolean) */)) {
                return executeGenericBoolean(state, frame);
            } else {
                return executeGenericGeneric(state, frame);
            }
        }

        /**
         * Typed boolean path. An unexpected child result goes straight to executeAndSpecialize
         * with the value from the exception.
         */
        private Object executeGenericBoolean(int state, VirtualFrame frame) {
            boolean fromNodeValue_;
            try {
                fromNodeValue_ = fromNode.executeI1(frame);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(fromNodeValue_);
            } else {
                assert (state & 0b1000) != 0 /* is-active doI1(boolean) */;
                return doI1(fromNodeValue_);
            }
        }

        /**
         * Checks the pointer cases, then Boolean, then LLVMI1Vector, which is the order
         * executeAndSpecialize adds them. Anything else deoptimizes and respecializes.
         */
        private Object executeGenericGeneric(int state, VirtualFrame frame) {
            Object fromNodeValue = fromNode.executeGeneric(frame);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(fromNodeValue);
            } else {
                if ((state & 0b10) != 0 /* is-active doManagedPointer(LLVMManagedPointer, ForeignToLLVM, LLVMAsForeignLibrary, InteropLibrary) */ && LLVMTypes.isManagedPointer(fromNodeValue)) {
                    LLVMManagedPointer managedValue = LLVMTypes.asManagedPointer(fromNodeValue);
                    ManagedPointerData s1_ = managedPointerCache;
                    if (s1_ != null) {
                        if (LLVMToI1Node.isForeignNumber(managedValue, s1_.foreigns, s1_.interop)) {
                            return doManagedPointer(managedValue, s1_.toLLVM, s1_.foreigns, s1_.interop);
                        }
                    }
                }
                if ((state & 0b100) != 0 /* is-active doPointer(LLVMNativePointer, LLVMToNativeNode) */ && LLVMTypes.isNativePointer(fromNodeValue)) {
                    LLVMNativePointer nativeValue = LLVMTypes.asNativePointer(fromNodeValue);
                    return doPointer(nativeValue, pointerToNative);
                }
                if ((state & 0b1000) != 0 /* is-active doI1(boolean) */ && fromNodeValue instanceof Boolean) {
                    boolean boolValue = (boolean) fromNodeValue;
                    return doI1(boolValue);
                }
                if ((state & 0b10000) != 0 /* is-active doI1Vector(LLVMI1Vector) */ && fromNodeValue instanceof LLVMI1Vector) {
                    LLVMI1Vector vectorValue = (LLVMI1Vector) fromNodeValue;
                    return doI1Vector(vectorValue);
                }
            }
            // Invalidates compiled code before the state changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue);
        }

        /**
         * Same selection as executeGeneric, returning the primitive boolean.
         */
        @Override
        public boolean executeI1(VirtualFrame frame) {
            int state = stateBits;
            if ((state & 0b10110) == 0 /* only-active doI1(boolean) */ && ((state & 0b11110) != 0 /* has-active doI1(boolean) */)) {
                return executeI1Boolean(state, frame);
            } else {
                return executeI1Generic(state, frame);
            }
        }

        /**
         * Boolean path for callers that want an i1, using the same fallback as
         * executeGenericBoolean.
         */
        private boolean executeI1Boolean(int state, VirtualFrame frame) {
            boolean fromNodeValue_;
            try {
                fromNodeValue_ = fromNode.executeI1(frame);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(fromNodeValue_);
            } else {
                assert (state & 0b1000) != 0 /* is-active doI1(boolean) */;
                return doI1(fromNodeValue_);
            }
        }

        /**
         * Mirror of executeGenericGeneric with a primitive result and the same case order.
         */
        private boolean executeI1Generic(int state, VirtualFrame frame) {
            Object fromNodeValue = fromNode.executeGeneric(frame);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(fromNodeValue);
            } else {
                if ((state & 0b10) != 0 /* is-active doManagedPointer(LLVMManagedPointer, ForeignToLLVM, LLVMAsForeignLibrary, InteropLibrary) */ && LLVMTypes.isManagedPointer(fromNodeValue)) {
                    LLVMManagedPointer managedValue = LLVMTypes.asManagedPointer(fromNodeValue);
                    ManagedPointerData s1_ = managedPointerCache;
                    if (s1_ != null) {
                        if (LLVMToI1Node.isForeignNumber(managedValue, s1_.foreigns, s1_.interop)) {
                            return doManagedPointer(managedValue, s1_.toLLVM, s1_.foreigns, s1_.interop);
                        }
                    }
                }
                if ((state & 0b100) != 0 /* is-active doPointer(LLVMNativePointer, LLVMToNativeNode) */ && LLVMTypes.isNativePointer(fromNodeValue)) {
                    LLVMNativePointer nativeValue = LLVMTypes.asNativePointer(fromNodeValue);
                    return doPointer(nativeValue, pointerToNative);
                }
                if ((state & 0b1000) != 0 /* is-active doI1(boolean) */ && fromNodeValue instanceof Boolean) {
                    boolean boolValue = (boolean) fromNodeValue;
                    return doI1(boolValue);
                }
                if ((state & 0b10000) != 0 /* is-active doI1Vector(LLVMI1Vector) */ && fromNodeValue instanceof LLVMI1Vector) {
                    LLVMI1Vector vectorValue = (LLVMI1Vector) fromNodeValue;
                    return doI1Vector(vectorValue);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue);
        }

        /**
         * Same locking and publication scheme as the other variants. After the pointer and Boolean
         * tests, LLVMI1Vector is the only remaining accepted type, and any other value raises
         * UnsupportedSpecializationException naming fromNode.
         */
        private boolean executeAndSpecialize(Object fromNodeValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // Drops an AOT-prepared state so the added case starts from 0 rather than from the
                // pre-enabled set.
                if ((stateBits & 0b1) != 0 /* is-active AOT-prepared */) {
                    resetAOT();
                }
                int state = stateBits;
                if (LLVMTypes.isManagedPointer(fromNodeValue)) {
                    LLVMManagedPointer managedValue = LLVMTypes.asManagedPointer(fromNodeValue);
                    LLVMAsForeignLibrary foreigns = super.insert(LLVM_AS_FOREIGN_LIBRARY_FACTORY.createDispatched(1));
                    InteropLibrary interop = super.insert(INTEROP_LIBRARY_FACTORY.createDispatched(3));
                    if (LLVMToI1Node.isForeignNumber(managedValue, foreigns, interop)) {
                        ManagedPointerData s1_ = super.insert(new ManagedPointerData());
                        s1_.toLLVM = s1_.insertAccessor(createForeignToLLVM());
                        s1_.foreigns = s1_.insertAccessor(foreigns);
                        s1_.interop = s1_.insertAccessor(interop);
                        // Orders the holder's child stores before the reference to the holder is
                        // written.
                        MemoryFence.storeStore();
                        this.managedPointerCache = s1_;
                        this.stateBits = state = state | 0b10 /* add-active doManagedPointer(LLVMManagedPointer, ForeignToLLVM, LLVMAsForeignLibrary, InteropLibrary) */;
                        lock.unlock();
                        hasLock = false;
                        return doManagedPointer(managedValue, s1_.toLLVM, foreigns, interop);
                    }
                }
                if (LLVMTypes.isNativePointer(fromNodeValue)) {
                    LLVMNativePointer nativeValue = LLVMTypes.asNativePointer(fromNodeValue);
                    // Replaces any pointerToNative left by prepareForAOT or an earlier
                    // specialization.
                    this.pointerToNative = super.insert(LLVMToNativeNode.createToNativeWithTarget());
                    this.stateBits = state = state | 0b100 /* add-active doPointer(LLVMNativePointer, LLVMToNativeNode) */;
                    lock.unlock();
                    hasLock = false;
                    return doPointer(nativeValue, pointerToNative);
                }
                if (fromNodeValue instanceof Boolean) {
                    boolean boolValue = (boolean) fromNodeValue;
                    // If the state was 0, this leaves only bit 3 set, so later calls take the
                    // typed boolean path.
                    this.stateBits = state = state | 0b1000 /* add-active doI1(boolean) */;
                    lock.unlock();
                    hasLock = false;
                    return doI1(boolValue);
                }
                // Reached only when neither pointer case nor Boolean accepted the value.
                if (!(fromNodeValue instanceof LLVMI1Vector)) {
                    throw new UnsupportedSpecializationException(this, new Node[] {fromNode}, fromNodeValue);
                }
                LLVMI1Vector vectorValue = (LLVMI1Vector) fromNodeValue;
                this.stateBits = state = state | 0b10000 /* add-active doI1Vector(LLVMI1Vector) */;
                lock.unlock();
                hasLock = false;
                return doI1Vector(vectorValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Mask 0b11110 counts bits 1 to 4 and ignores the AOT bit. Example: 0b11000 gives 0b11000
         * & 0b10111 = 0b10000, which is POLYMORPHIC; 0b01000 gives 0, which is MONOMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = stateBits;
            if ((state & 0b11110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if (((state & 0b11110) & ((state & 0b11110) - 1)) == 0 /* is-single-active  */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Sets 0b11101: AOT, native pointer, doI1 and doI1Vector, leaving the managed-pointer bit
         * clear. The AST lock must be held when the node is adoptable, and a second call returns
         * at once once bit 0 is set.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = stateBits;
            if ((state & 0b1) != 0 /* is-active AOT-prepared */) {
                return;
            }
            this.pointerToNative = super.insert(LLVMToNativeNode.createToNativeWithTarget());
            assert NodeUtil.assertRecursion(pointerToNative, 1);
            ((GenerateAOT.Provider) pointerToNative).prepareForAOT(language, root);
            this.stateBits = state = state | 0b11101 /* add-active AOT-prepared, doPointer(LLVMNativePointer, LLVMToNativeNode), doI1(boolean), doI1Vector(LLVMI1Vector) */;
        }

        /**
         * Clears every bit, but only when the state came from prepareForAOT; child fields are left
         * in place.
         */
        private void resetAOT() {
            int state = stateBits;
            if ((state & 0b1) == 0 /* is-not-active AOT-prepared */) {
                return;
            }
            this.stateBits = state = 0;
        }

        /**
         * Factory in place of the private constructor; returns the abstract bitcast type.
         */
        public static LLVMToI1Node.LLVMBitcastToI1Node create(LLVMExpressionNode fromNode) {
            return new LLVMBitcastToI1NodeGen(fromNode);
        }

        /**
         * Holder for this variant's managed-pointer children, filled completely before it is
         * published through managedPointerCache.
         */
        @GeneratedBy(LLVMToI1Node.LLVMBitcastToI1Node.class)
        private static final class ManagedPointerData extends Node {

            @Child ForeignToLLVM toLLVM;
            @Child LLVMAsForeignLibrary foreigns;
            @Child InteropLibrary interop;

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
