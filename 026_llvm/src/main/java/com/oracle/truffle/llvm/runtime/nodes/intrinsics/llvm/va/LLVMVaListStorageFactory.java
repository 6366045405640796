/*
 * Provides cached and uncached Truffle nodes for six helpers declared in LLVMVaListStorage. One
 * helper builds a wrapper for a pointer. The other five take a stored vararg value and an index
 * and produce a byte, short, int, long or pointer result. Every cached node keeps a volatile
 * stateBits word: bit 0 marks a state prepared ahead of time, and each higher bit enables one
 * specialization. execute dispatches on those bits; a miss falls into executeAndSpecialize, which
 * takes the node lock, sets the bit for the first matching case and runs it. prepareForAOT turns
 * on every case at once with disabled profiles, and resetAOT_ clears that state on the first
 * interpreted call. Each Uncached subclass repeats the same type tests on every call, and the
 * conversion work itself stays in the inherited specialization methods.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.va;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.memory.MemoryFence;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.llvm.runtime.LLVMVarArgCompoundValue;
import com.oracle.truffle.llvm.runtime.floating.LLVM80BitFloat;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedReadLibrary;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.memory.LLVMNativePointerSupport;
import com.oracle.truffle.llvm.runtime.nodes.memory.LLVMNativePointerSupportFactory;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI32LoadNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI32LoadNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI64LoadNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI64LoadNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI8LoadNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI8LoadNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMPointerLoadNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMPointerLoadNodeGen;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;
import com.oracle.truffle.llvm.runtime.vector.LLVMDoubleVector;
import com.oracle.truffle.llvm.runtime.vector.LLVMFloatVector;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holder for the nested node classes; it has no instance state of its own, only the shared library
 * factory and the node types below.
 */
@GeneratedBy(LLVMVaListStorage.class)
public final class LLVMVaListStorageFactory {

    /**
     * Resolved once and shared by every node in this class. Cached nodes call createDispatched(1)
     * on it to get a managed-read library child with a dispatch limit of one. Uncached nodes call
     * getUncached() to get a version that needs no adoption.
     */
    private static final LibraryFactory<LLVMManagedReadLibrary> L_L_V_M_MANAGED_READ_LIBRARY_ = LibraryFactory.resolve(LLVMManagedReadLibrary.class);

    /**
     * Cached node with two cases. The pointer case keeps a wrapper factory child. The catch-all
     * createWrapper(Object) case takes every other value.
     */
    @GeneratedBy(LLVMVaListStorage.VAListPointerWrapperFactoryDelegate.class)
    public static final class VAListPointerWrapperFactoryDelegateNodeGen extends LLVMVaListStorage.VAListPointerWrapperFactoryDelegate implements GenerateAOT.Provider {

        /**
         * One shared instance serves every caller, because Uncached keeps no per-node fields and
         * reports itself as not adoptable.
         */
        private static final VAListPointerWrapperFactoryDelegateNodeGen.Uncached UNCACHED = new VAListPointerWrapperFactoryDelegateNodeGen.Uncached();

        /**
         * Bit 0 marks the prepared-ahead state, bit 1 the pointer case and bit 2 the
         * createWrapper(Object) case. The field is volatile because executeAndSpecialize writes it
         * under the lock while execute reads it without one. CompilationFinal lets compiled code
         * fold the bits as constants until invalidation.
         */
        @CompilerDirectives.CompilationFinal private volatile int stateBits;

        /**
         * Non-null only after the pointer case has been taken or the node has been prepared ahead
         * of time. execute reads it only behind bit 1, so it is never read before one of those two
         * paths assigns it.
         */
        @Node.Child private LLVMVaListStorage.VAListPointerWrapperFactory createWrapper_wrapperFactory_;

        /**
         * Private, so instances come only from create(), which starts with stateBits at 0 and no
         * active case.
         */
        private VAListPointerWrapperFactoryDelegateNodeGen() {
        }

        /**
         * Fast path: reads the state once and tries each active case in order. A value no active
         * case covers invalidates compiled code and re-enters specialization.
         */
        @Override
        public Object execute(Object pointer) {
            // A single read of the volatile field, so every test below sees the same snapshot even
            // if another thread specializes at the same time.
            int state_0 = this.stateBits;
            // In the interpreter, a set bit 0 means the node still carries the prepared-ahead
            // state, so the first interpreted call goes to executeAndSpecialize to reset it.
            // Compiled code skips this test and keeps using every path prepareForAOT enabled.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active executeAndSpecialize(Object) */) {
                return executeAndSpecialize(pointer);
            }
            // Mask 0b110 covers both case bits. On a fresh node with stateBits 0 neither is set,
            // and control drops straight to the specialization path.
            if ((state_0 & 0b110) != 0 /* is-active createWrapper(LLVMPointer, VAListPointerWrapperFactory) || createWrapper(Object) */) {
                // The pointer case needs bit 1 and a value that passes LLVMTypes.isPointer. It
                // passes in the cached factory child, so no factory is built per call.
                if ((state_0 & 0b10) != 0 /* is-active createWrapper(LLVMPointer, VAListPointerWrapperFactory) */ && LLVMTypes.isPointer(pointer)) {
                    LLVMPointer pointerUnboxed = LLVMTypes.asPointer(pointer);
                    return createWrapper(pointerUnboxed, this.createWrapper_wrapperFactory_);
                }
                // The catch-all must not take a pointer while the pointer case is still inactive.
                // fallbackGuard_ rejects that combination, so the value goes to specialization,
                // which then sets bit 1.
                if ((state_0 & 0b100) != 0 /* is-active createWrapper(Object) */ && fallbackGuard_(state_0, pointer)) {
                    return createWrapper(pointer);
                }
            }
            // Reaching this line means the state must change. Compiled code built for the old bits
            // is invalidated first, so it is not reused after a case is added.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointer);
        }

        /**
         * Under the node lock, picks the case for the current value, records it in stateBits and
         * runs it. The pointer test comes first, so a pointer always turns on bit 1 rather than
         * the catch-all.
         */
        private Object executeAndSpecialize(Object pointer) {
            // The lock comes from getLock(). hasLock tracks whether the finally block still has to
            // release it, because each successful branch unlocks early.
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state_0 = this.stateBits;
                // A set bit 0 means the prepared-ahead state is still in place. resetAOT_ clears
                // it so learning starts from zero with this value.
                if ((state_0 & 0b1) != 0) {
                    resetAOT_();
                }
                // Read again after the possible reset; otherwise the stale word with all bits set
                // would be OR-ed back in.
                state_0 = this.stateBits;
                if (LLVMTypes.isPointer(pointer)) {
                    LLVMPointer pointerUnboxed = LLVMTypes.asPointer(pointer);
                    // The factory is created with argument true here, while Uncached passes false.
                    // insert adopts it as a child of this node.
                    this.createWrapper_wrapperFactory_ = super.insert(LLVMVaListStorage.VAListPointerWrapperFactoryDelegate.createVAListPointerWrapperFactory(true));
                    // The child is assigned before the volatile write publishes bit 1, so a thread
                    // that sees the bit also sees the factory.
                    this.stateBits = state_0 |= 0b10; /* add-active createWrapper(LLVMPointer, VAListPointerWrapperFactory) */
                    // The lock is released before createWrapper runs, so the case's own work is
                    // not done while holding it. Clearing hasLock stops the finally block from
                    // unlocking a second time.
                    lock.unlock();
                    hasLock = false;
                    return createWrapper(pointerUnboxed, this.createWrapper_wrapperFactory_);
                }
                // Every value that is not a pointer lands in the catch-all. No branch fails, so
                // this node never throws UnsupportedSpecializationException.
                this.stateBits = state_0 |= 0b100; /* add-active createWrapper(Object) */
                lock.unlock();
                hasLock = false;
                return createWrapper(pointer);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Returns UNINITIALIZED with no active case, MONOMORPHIC with exactly one and POLYMORPHIC
         * with both. Bit 0 is masked out, so preparing ahead of time does not count on its own.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = this.stateBits;
            // Both conditions test the same mask 0b110, so together they are one test that no case
            // bit is set.
            if ((state_0 & 0b110) == 0 /* only-inactive createWrapper(LLVMPointer, VAListPointerWrapperFactory) */ && (state_0 & 0b110) == 0 /* only-inactive createWrapper(Object) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                // x & (x - 1) clears the lowest set bit, so it is zero exactly when one bit is
                // set. With both cases, 0b110 & 0b101 = 0b100, which is not zero, so the cost is
                // POLYMORPHIC. With only 0b010, 0b010 & 0b001 = 0, so it is MONOMORPHIC.
                if (((state_0 & 0b110) & ((state_0 & 0b110) - 1)) == 0 /* is-single-active createWrapper(LLVMPointer, VAListPointerWrapperFactory) || createWrapper(Object) */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Turns on every case in advance so the node can be compiled before it has seen any value.
         * When the node is adoptable, the caller must hold its lock, as the assert checks.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = this.stateBits;
            // Already prepared: a second call does nothing and leaves the existing factory in
            // place.
            if ((state_0 & 0b1) != 0 /* is-active executeAndSpecialize(Object) */) {
                return;
            }
            // The factory is built now because the pointer case is about to be marked active, and
            // execute would otherwise read a null child.
            this.createWrapper_wrapperFactory_ = super.insert(LLVMVaListStorage.VAListPointerWrapperFactoryDelegate.createVAListPointerWrapperFactory(true));
            // Sets bits 0, 1 and 2 together: both cases plus the marker that execute and resetAOT_
            // look for.
            this.stateBits = state_0 |= 0b111; /* add-active createWrapper(LLVMPointer, VAListPointerWrapperFactory) createWrapper(Object) executeAndSpecialize(Object) */
        }

        /**
         * Undoes prepareForAOT before the first real specialization. A node that was never
         * prepared (bit 0 clear) is left unchanged.
         */
        private void resetAOT_() {
            int state_0 = this.stateBits;
            if ((state_0 & 0b1) == 0 /* only-active executeAndSpecialize(Object) */) {
                return;
            }
            // Zeroing the word turns off both cases. The factory child stays and is replaced the
            // next time the pointer case is taken.
            this.stateBits = 0;
        }

        /**
         * Guard for the catch-all: returns false only when the pointer case is inactive and the
         * value is a pointer. With state 0b100 and a pointer it returns false, so execute
         * respecializes and adds bit 1. With state 0b110 it returns true, but execute has already
         * taken the pointer branch before asking.
         */
        private static boolean fallbackGuard_(int state_0, Object pointer) {
            if (((state_0 & 0b10) == 0 /* is-not-active createWrapper(LLVMPointer, VAListPointerWrapperFactory) */) && LLVMTypes.isPointer(pointer)) {
                return false;
            }
            return true;
        }

        /**
         * Returns a fresh node with stateBits 0, so its first execute always goes through
         * executeAndSpecialize.
         */
        public static LLVMVaListStorage.VAListPointerWrapperFactoryDelegate create() {
            return new VAListPointerWrapperFactoryDelegateNodeGen();
        }

        /**
         * Returns the shared UNCACHED instance, for callers that do not keep a node of their own.
         */
        public static LLVMVaListStorage.VAListPointerWrapperFactoryDelegate getUncached() {
            return VAListPointerWrapperFactoryDelegateNodeGen.UNCACHED;
        }

        /**
         * Stateless variant: it tests the value's type on every call and builds what it needs each
         * time.
         */
        @GeneratedBy(LLVMVaListStorage.VAListPointerWrapperFactoryDelegate.class)
        private static final class Uncached extends LLVMVaListStorage.VAListPointerWrapperFactoryDelegate {

            /**
             * TruffleBoundary keeps this body out of compiled code. The pointer test runs first,
             * in the same order the cached node specializes in.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object pointer) {
                if (LLVMTypes.isPointer(pointer)) {
                    LLVMPointer pointerUnboxed = LLVMTypes.asPointer(pointer);
                    // A new factory is made with argument false on every pointer call, because
                    // there is no child field to cache one in.
                    return createWrapper(pointerUnboxed, LLVMVaListStorage.VAListPointerWrapperFactoryDelegate.createVAListPointerWrapperFactory(false));
                }
                return createWrapper(pointer);
            }

            /**
             * Always MEGAMORPHIC, since every case can be reached on each call.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            /**
             * Not adoptable, so it is never inserted into a tree and one instance can serve all
             * callers.
             */
            @Override
            public boolean isAdoptable() {
                return false;
            }
        }
    }

    /**
     * Cached node that turns a value and an index into a byte result. Eleven cases are chosen by
     * the value's runtime type: boxed numbers, 80-bit floats, float vectors, compound vararg
     * values split by whether their address is native, and native or managed pointers.
     */
    @GeneratedBy(LLVMVaListStorage.ByteConversionHelperNode.class)
    public static final class ByteConversionHelperNodeGen extends LLVMVaListStorage.ByteConversionHelperNode implements GenerateAOT.Provider {

        /**
         * Shared instance handed out by getUncached().
         */
        private static final ByteConversionHelperNodeGen.Uncached UNCACHED = new ByteConversionHelperNodeGen.Uncached();

        /**
         * Bit 0 marks the prepared-ahead state. Bits 1 to 11 enable, in order, the byte, short,
         * int, long, double, 80-bit float, float vector, native compound, managed compound, native
         * pointer and managed pointer cases. For example, 0b10010 means only the byte and long
         * cases are active.
         */
        @CompilerDirectives.CompilationFinal private volatile int stateBits;

        /**
         * Cases that need one or two profiles keep them in plain fields, written once when the
         * case is first activated or prepared.
         */
        @CompilerDirectives.CompilationFinal private ConditionProfile shortConversion_conditionProfile_;
        @CompilerDirectives.CompilationFinal private ConditionProfile intConversion_conditionProfile1_;
        @CompilerDirectives.CompilationFinal private ConditionProfile intConversion_conditionProfile2_;
        /**
         * Cases that need three profiles keep them in a holder object. The holder is filled
         * completely, then published through a single field write, so a reader sees either null or
         * a full set.
         */
        @CompilerDirectives.CompilationFinal private ByteConversionHelperNodeGen.LongConversionData longConversion_cache;
        @CompilerDirectives.CompilationFinal private ByteConversionHelperNodeGen.UbleConversionData ubleConversion_cache;
        @CompilerDirectives.CompilationFinal private ConditionProfile floatVectorConversion_conditionProfile1_;
        @CompilerDirectives.CompilationFinal private ConditionProfile floatVectorConversion_conditionProfile2_;
        /**
         * Offset-load child used when a compound value has a native address. It is inserted only
         * when that case is activated or prepared.
         */
        @Node.Child private LLVMI8LoadNode.LLVMI8OffsetLoadNode compoundObjectConversionNative_offsetLoad_;
        /**
         * Dispatched managed-read library used when a compound value's address is not native.
         * resetAOT_ sets it to null, so a fresh one is inserted on the next specialization.
         */
        @Node.Child private LLVMManagedReadLibrary compoundObjectConversionManaged_compObjReadLib_;
        @CompilerDirectives.CompilationFinal private ByteConversionHelperNodeGen.NativePointerObjectConversionData nativePointerObjectConversion_cache;
        /**
         * Unlike the other holders this one is a Node, because it owns a ToNativePointerNode child
         * that must be adopted. It is therefore itself marked as a child.
         */
        @Node.Child private ByteConversionHelperNodeGen.ManagedPointerObjectConversionData managedPointerObjectConversion_cache;

        /**
         * Private, so create() is the only way to get a cached instance.
         */
        private ByteConversionHelperNodeGen() {
        }

        /**
         * Reads stateBits once and tries each active case against the value's type. The first
         * match runs with its cached profiles or children; no match invalidates and respecializes.
         */
        @Override
        public Object execute(Object value, int index) {
            // One snapshot of the state, used for every bit test in this call.
            int state_0 = this.stateBits;
            // On the first interpreted call after prepareForAOT, control goes to
            // executeAndSpecialize, which resets the prepared state before learning.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active executeAndSpecialize(Object, int) */) {
                return executeAndSpecialize(value, index);
            }
            // Mask 0b111111111110 selects bits 1 to 11. If none is set, the whole chain is skipped
            // and the node specializes.
            if ((state_0 & 0b111111111110) != 0 /* is-active byteConversion(Byte, int) || shortConversion(Short, int) || intConversion(Integer, int) || longConversion(Long, int) || doubleConversion(Double, int) || float80Conversion(LLVM80BitFloat, int) || floatVectorConversion(LLVMFloatVector, int) || compoundObjectConversionNative(LLVMVarArgCompoundValue, int) || compoundObjectConversionManaged(LLVMVarArgCompoundValue, int) || nativePointerObjectConversion(LLVMNativePointer, int) || managedPointerObjectConversion(LLVMManagedPointer, int) */) {
                // The byte case has no profile, so it needs only its bit and the type test.
                if ((state_0 & 0b10) != 0 /* is-active byteConversion(Byte, int) */ && value instanceof Byte) {
                    Byte valueCasted = (Byte) value;
                    return byteConversion(valueCasted, index);
                }
                if ((state_0 & 0b100) != 0 /* is-active shortConversion(Short, int) */ && value instanceof Short) {
                    Short valueCasted = (Short) value;
                    // The short case passes its single profile, which executeAndSpecialize or
                    // prepareForAOT created before the bit became visible.
                    return shortConversion(valueCasted, index, this.shortConversion_conditionProfile_);
                }
                if ((state_0 & 0b1000) != 0 /* is-active intConversion(Integer, int) */ && value instanceof Integer) {
                    Integer valueCasted = (Integer) value;
                    return intConversion(valueCasted, index, this.intConversion_conditionProfile1_, this.intConversion_conditionProfile2_);
                }
                if ((state_0 & 0b10000) != 0 /* is-active longConversion(Long, int) */ && value instanceof Long) {
                    Long valueCasted = (Long) value;
                    // The holder is copied to a local, so the null test and the call use the same
                    // object even if another thread republishes the field.
                    ByteConversionHelperNodeGen.LongConversionData s3_ = this.longConversion_cache;
                    // A null holder falls through to respecialization instead of being
                    // dereferenced.
                    if ((s3_ != null)) {
                        return longConversion(valueCasted, index, s3_.conditionProfile1_, s3_.conditionProfile2_, s3_.conditionProfile3_);
                    }
                }
                if ((state_0 & 0b100000) != 0 /* is-active doubleConversion(Double, int) */ && value instanceof Double) {
                    Double valueCasted = (Double) value;
                    // The double case reads its holder from ubleConversion_cache, the same field
                    // executeAndSpecialize fills when it sets bit 5.
                    ByteConversionHelperNodeGen.UbleConversionData s5_ = this.ubleConversion_cache;
                    if ((s5_ != null)) {
                        return doubleConversion(valueCasted, index, s5_.conditionProfile1_, s5_.conditionProfile2_, s5_.conditionProfile3_);
                    }
                }
                // The 80-bit float case, like the byte case, takes no profile.
                if ((state_0 & 0b1000000) != 0 /* is-active float80Conversion(LLVM80BitFloat, int) */ && value instanceof LLVM80BitFloat) {
                    LLVM80BitFloat valueCasted = (LLVM80BitFloat) value;
                    return float80Conversion(valueCasted, index);
                }
                if ((state_0 & 0b10000000) != 0 /* is-active floatVectorConversion(LLVMFloatVector, int) */ && value instanceof LLVMFloatVector) {
                    LLVMFloatVector valueCasted = (LLVMFloatVector) value;
                    return floatVectorConversion(valueCasted, index, this.floatVectorConversion_conditionProfile1_, this.floatVectorConversion_conditionProfile2_);
                }
                // Mask 0b1100000000 covers both compound cases. The type test is done once, and
                // the address test inside picks the native or managed variant.
                if ((state_0 & 0b1100000000) != 0 /* is-active compoundObjectConversionNative(LLVMVarArgCompoundValue, int) || compoundObjectConversionManaged(LLVMVarArgCompoundValue, int) */ && value instanceof LLVMVarArgCompoundValue) {
                    LLVMVarArgCompoundValue valueCasted = (LLVMVarArgCompoundValue) value;
                    // A native address goes to the offset-load child. The two address tests negate
                    // each other, so exactly one variant fits a given compound value.
                    if ((state_0 & 0b100000000) != 0 /* is-active compoundObjectConversionNative(LLVMVarArgCompoundValue, int) */ && LLVMVaListStorage.NumberConversionHelperNode.isNativePointer(valueCasted.getAddr())) {
                        return compoundObjectConversionNative(valueCasted, index, this.compoundObjectConversionNative_offsetLoad_);
                    }
                    // A non-native address goes to the managed-read library child instead.
                    if ((state_0 & 0b1000000000) != 0 /* is-active compoundObjectConversionManaged(LLVMVarArgCompoundValue, int) */ && !LLVMVaListStorage.NumberConversionHelperNode.isNativePointer(valueCasted.getAddr())) {
                        return compoundObjectConversionManaged(valueCasted, index, this.compoundObjectConversionManaged_compObjReadLib_);
                    }
                }
                // LLVMTypes.isNativePointer checks the type. The isNativePointer test on the
                // converted value then acts as the case guard before the holder is used.
                if ((state_0 & 0b10000000000) != 0 /* is-active nativePointerObjectConversion(LLVMNativePointer, int) */ && LLVMTypes.isNativePointer(value)) {
                    LLVMNativePointer valueCasted = LLVMTypes.asNativePointer(value);
                    ByteConversionHelperNodeGen.NativePointerObjectConversionData s9_ = this.nativePointerObjectConversion_cache;
                    if ((s9_ != null) && LLVMVaListStorage.NumberConversionHelperNode.isNativePointer(valueCasted)) {
                        return nativePointerObjectConversion(valueCasted, index, s9_.conditionProfile1_, s9_.conditionProfile2_, s9_.conditionProfile3_);
                    }
                }
                // Managed pointers also need the ToNativePointerNode kept in their holder node,
                // besides three profiles.
                if ((state_0 & 0b100000000000) != 0 /* is-active managedPointerObjectConversion(LLVMManagedPointer, int) */ && LLVMTypes.isManagedPointer(value)) {
                    LLVMManagedPointer valueCasted = LLVMTypes.asManagedPointer(value);
                    ByteConversionHelperNodeGen.ManagedPointerObjectConversionData s11_ = this.managedPointerObjectConversion_cache;
                    // The holder must be present and the pointer must not count as native;
                    // otherwise the value goes back to specialization.
                    if ((s11_ != null) && !LLVMVaListStorage.NumberConversionHelperNode.isNativePointer(valueCasted)) {
                        return managedPointerObjectConversion(valueCasted, index, s11_.toNativePointer_, s11_.conditionProfile1_, s11_.conditionProfile2_, s11_.conditionProfile3_);
                    }
                }
            }
            // No active case matched. Compiled code for the current state is dropped before the
            // node learns the new case.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value, index);
        }

        /**
         * Slow path. Its byte return type means each case's result comes back as a byte, and
         * execute boxes it as an Object. Cases are tried in the same type order as execute; a
         * value of no listed type ends in UnsupportedSpecializationException.
         */
        private byte executeAndSpecialize(Object value, int index) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state_0 = this.stateBits;
                // Leaving the prepared-ahead state first: resetAOT_ resets its profiles and clears
                // every bit.
                if ((state_0 & 0b1) != 0) {
                    resetAOT_();
                }
                // Read again so the cleared word is the base the new bit is added to.
                state_0 = this.stateBits;
                if (value instanceof Byte) {
                    Byte valueCasted = (Byte) value;
                    // The byte case needs no setup, so only its bit is added.
                    this.stateBits = state_0 |= 0b10; /* add-active byteConversion(Byte, int) */
                    // The lock is released before the conversion runs. hasLock is cleared so the
                    // finally block does not release it again.
                    lock.unlock();
                    hasLock = false;
                    return byteConversion(valueCasted, index);
                }
                if (value instanceof Short) {
                    Short valueCasted = (Short) value;
                    // The profile is assigned before the volatile write that publishes bit 2, so a
                    // reader that sees the bit also sees the profile.
                    this.shortConversion_conditionProfile_ = ConditionProfile.createBinaryProfile();
                    this.stateBits = state_0 |= 0b100; /* add-active shortConversion(Short, int) */
                    lock.unlock();
                    hasLock = false;
                    return shortConversion(valueCasted, index, this.shortConversion_conditionProfile_);
                }
                if (value instanceof Integer) {
                    Integer valueCasted = (Integer) value;
                    // The int case gets two profiles, both stored before its bit becomes visible.
                    this.intConversion_conditionProfile1_ = ConditionProfile.createBinaryProfile();
                    this.intConversion_conditionProfile2_ = ConditionProfile.createBinaryProfile();
                    this.stateBits = state_0 |= 0b1000; /* add-active intConversion(Integer, int) */
                    lock.unlock();
                    hasLock = false;
                    return intConversion(valueCasted, index, this.intConversion_conditionProfile1_, this.intConversion_conditionProfile2_);
                }
                if (value instanceof Long) {
                    Long valueCasted = (Long) value;
                    // The holder is built and filled while only this thread can see it.
                    ByteConversionHelperNodeGen.LongConversionData s3_ = new ByteConversionHelperNodeGen.LongConversionData();
                    s3_.conditionProfile1_ = ConditionProfile.createBinaryProfile();
                    s3_.conditionProfile2_ = ConditionProfile.createBinaryProfile();
                    s3_.conditionProfile3_ = ConditionProfile.createBinaryProfile();
                    // The store-store fence orders the three profile writes before the holder is
                    // published. A thread that reads longConversion_cache therefore never finds a
                    // holder with null profiles.
                    MemoryFence.storeStore();
                    this.longConversion_cache = s3_;
                    this.stateBits = state_0 |= 0b10000; /* add-active longConversion(Long, int) */
                    lock.unlock();
                    hasLock = false;
                    return longConversion(valueCasted, index, s3_.conditionProfile1_, s3_.conditionProfile2_, s3_.conditionProfile3_);
                }
                if (value instanceof Double) {
                    Double valueCasted = (Double) value;
                    // Same pattern for doubles, stored in ubleConversion_cache, which execute
                    // reads behind bit 5.
                    ByteConversionHelperNodeGen.UbleConversionData s5_ = new ByteConversionHelperNodeGen.UbleConversionData();
                    s5_.conditionProfile1_ = ConditionProfile.createBinaryProfile();
                    s5_.conditionProfile2_ = ConditionProfile.createBinaryProfile();
                    s5_.conditionProfile3_ = ConditionProfile.createBinaryProfile();
                    MemoryFence.storeStore();
                    this.ubleConversion_cache = s5_;
                    this.stateBits = state_0 |= 0b100000; /* add-active doubleConversion(Double, int) */
                    lock.unlock();
                    hasLock = false;
                    return doubleConversion(valueCasted, index, s5_.conditionProfile1_, s5_.conditionProfile2_, s5_.conditionProfile3_);
                }
                if (value instanceof LLVM80BitFloat) {
                    LLVM80BitFloat valueCasted = (LLVM80BitFloat) value;
                    // The 80-bit float case adds only its bit, like the byte case.
                    this.stateBits = state_0 |= 0b1000000; /* add-active float80Conversion(LLVM80BitFloat, int) */
                    lock.unlock();
                    hasLock = false;
                    return float80Conversion(valueCasted, index);
                }
                if (value instanceof LLVMFloatVector) {
                    LLVMFloatVector valueCasted = (LLVMFloatVector) value;
                    // The float vector case keeps two profiles in plain fields.
                    this.floatVectorConversion_conditionProfile1_ = ConditionProfile.createBinaryProfile();
                    this.floatVectorConversion_conditionProfile2_ = ConditionProfile.createBinaryProfile();
                    this.stateBits = state_0 |= 0b10000000; /* add-active floatVectorConversion(LLVMFloatVector, int) */
                    lock.unlock();
                    hasLock = false;
                    return floatVectorConversion(valueCasted, index, this.floatVectorConversion_conditionProfile1_, this.floatVectorConversion_conditionProfile2_);
                }
                if (value instanceof LLVMVarArgCompoundValue) {
                    LLVMVarArgCompoundValue valueCasted = (LLVMVarArgCompoundValue) value;
                    // A compound value's address decides which of the two compound cases is
                    // activated.
                    if (LLVMVaListStorage.NumberConversionHelperNode.isNativePointer(valueCasted.getAddr())) {
                        // The offset-load child is created and adopted through insert before its
                        // bit is set.
                        this.compoundObjectConversionNative_offsetLoad_ = super.insert(LLVMI8LoadNode.LLVMI8OffsetLoadNode.create());
                        this.stateBits = state_0 |= 0b100000000; /* add-active compoundObjectConversionNative(LLVMVarArgCompoundValue, int) */
                        lock.unlock();
                        hasLock = false;
                        return compoundObjectConversionNative(valueCasted, index, this.compoundObjectConversionNative_offsetLoad_);
                    }
                    // The complementary address test; the managed variant gets its own library
                    // child.
                    if (!LLVMVaListStorage.NumberConversionHelperNode.isNativePointer(valueCasted.getAddr())) {
                        // The dispatched library with limit 1 is cast to LLVMManagedReadLibrary
                        // and adopted by this node.
                        this.compoundObjectConversionManaged_compObjReadLib_ = this.insert((LLVMManagedReadLibrary) LLVMVaListStorageFactory.L_L_V_M_MANAGED_READ_LIBRARY_.createDispatched(1));
                        this.stateBits = state_0 |= 0b1000000000; /* add-active compoundObjectConversionManaged(LLVMVarArgCompoundValue, int) */
                        lock.unlock();
                        hasLock = false;
                        return compoundObjectConversionManaged(valueCasted, index, this.compoundObjectConversionManaged_compObjReadLib_);
                    }
                }
                // Native pointers get a three-profile holder, published through the same
                // fence-then-write order as the long case.
                if (LLVMTypes.isNativePointer(value)) {
                    LLVMNativePointer valueCasted = LLVMTypes.asNativePointer(value);
                    if (LLVMVaListStorage.NumberConversionHelperNode.isNativePointer(valueCasted)) {
                        ByteConversionHelperNodeGen.NativePointerObjectConversionData s9_ = new ByteConversionHelperNodeGen.NativePointerObjectConversionData();
                        s9_.conditionProfile1_ = ConditionProfile.createBinaryProfile();
                        s9_.conditionProfile2_ = ConditionProfile.createBinaryProfile();
                        s9_.conditionProfile3_ = ConditionProfile.createBinaryProfile();
                        MemoryFence.storeStore();
                        this.nativePointerObjectConversion_cache = s9_;
                        this.stateBits = state_0 |= 0b10000000000; /* add-active nativePointerObjectConversion(LLVMNativePointer, int) */
                        lock.unlock();
                        hasLock = false;
                        return nativePointerObjectConversion(valueCasted, index, s9_.conditionProfile1_, s9_.conditionProfile2_, s9_.conditionProfile3_);
                    }
                }
                if (LLVMTypes.isManagedPointer(value)) {
                    LLVMManagedPointer valueCasted = LLVMTypes.asManagedPointer(value);
                    if (!LLVMVaListStorage.NumberConversionHelperNode.isNativePointer(valueCasted)) {
                        // The holder node is inserted first so it has a parent. Its insertAccessor
                        // then adopts the ToNativePointerNode beneath the holder, not beneath this
                        // node.
                        ByteConversionHelperNodeGen.ManagedPointerObjectConversionData s11_ = super.insert(new ByteConversionHelperNodeGen.ManagedPointerObjectConversionData());
                        s11_.toNativePointer_ = s11_.insertAccessor(LLVMNativePointerSupportFactory.ToNativePointerNodeGen.create());
                        s11_.conditionProfile1_ = ConditionProfile.createBinaryProfile();
                        s11_.conditionProfile2_ = ConditionProfile.createBinaryProfile();
                        s11_.conditionProfile3_ = ConditionProfile.createBinaryProfile();
                        // The fence comes after both the child and the profiles are stored, so the
                        // published holder is complete.
                        MemoryFence.storeStore();
                        this.managedPointerObjectConversion_cache = s11_;
                        this.stateBits = state_0 |= 0b100000000000; /* add-active managedPointerObjectConversion(LLVMManagedPointer, int) */
                        lock.unlock();
                        hasLock = false;
                        return managedPointerObjectConversion(valueCasted, index, s11_.toNativePointer_, s11_.conditionProfile1_, s11_.conditionProfile2_, s11_.conditionProfile3_);
                    }
                }
                // Reached for any value that matches no case, for example a Float, which this node
                // has no case for. The two nulls stand for the node's two operands, which have no
                // child nodes.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, value, index);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Same scheme as the other nodes, over mask 0b111111111110 with bit 0 excluded.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = this.stateBits;
            // Every clause tests the same mask, so together they only say that no case bit is set.
            if ((state_0 & 0b111111111110) == 0 /* only-inactive byteConversion(Byte, int) */ && (state_0 & 0b111111111110) == 0 /* only-inactive shortConversion(Short, int) */ && (state_0 & 0b111111111110) == 0 /* only-inactive intConversion(Integer, int) */ && (state_0 & 0b111111111110) == 0 /* only-inactive longConversion(Long, int) */ && (state_0 & 0b111111111110) == 0 /* only-inactive doubleConversion(Double, int) */ && (state_0 & 0b111111111110) == 0 /* only-inactive float80Conversion(LLVM80BitFloat, int) */ && (state_0 & 0b111111111110) == 0 /* only-inactive floatVectorConversion(LLVMFloatVector, int) */ && (state_0 & 0b111111111110) == 0 /* only-inactive compoundObjectConversionNative(LLVMVarArgCompoundValue, int) */ && (state_0 & 0b111111111110) == 0 /* only-inactive compoundObjectConversionManaged(LLVMVarArgCompoundValue, int) */ && (state_0 & 0b111111111110) == 0 /* only-inactive nativePointerObjectConversion(LLVMNativePointer, int) */ && (state_0 & 0b111111111110) == 0 /* only-inactive managedPointerObjectConversion(LLVMManagedPointer, int) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                // With the byte and short cases active, 0b110 & 0b101 = 0b100, which is not zero,
                // so the cost is POLYMORPHIC.
                if (((state_0 & 0b111111111110) & ((state_0 & 0b111111111110) - 1)) == 0 /* is-single-active byteConversion(Byte, int) || shortConversion(Short, int) || intConversion(Integer, int) || longConversion(Long, int) || doubleConversion(Double, int) || float80Conversion(LLVM80BitFloat, int) || floatVectorConversion(LLVMFloatVector, int) || compoundObjectConversionNative(LLVMVarArgCompoundValue, int) || compoundObjectConversionManaged(LLVMVarArgCompoundValue, int) || nativePointerObjectConversion(LLVMNativePointer, int) || managedPointerObjectConversion(LLVMManagedPointer, int) */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Builds every profile, holder and child up front and disables each profile. Children that
         * support ahead-of-time preparation are prepared recursively with the same language and
         * root.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = this.stateBits;
            // Bit 0 already set means preparation has been done; repeating it would replace
            // profiles and children that compiled code may rely on.
            if ((state_0 & 0b1) != 0 /* is-active executeAndSpecialize(Object, int) */) {
                return;
            }
            this.shortConversion_conditionProfile_ = ConditionProfile.createBinaryProfile();
            // Disabled profiles gather no data, so code compiled from the prepared state does not
            // depend on values seen earlier.
            this.shortConversion_conditionProfile_.disable();
            this.intConversion_conditionProfile1_ = ConditionProfile.createBinaryProfile();
            this.intConversion_conditionProfile2_ = ConditionProfile.createBinaryProfile();
            this.intConversion_conditionProfile1_.disable();
            this.intConversion_conditionProfile2_.disable();
            {
                ByteConversionHelperNodeGen.LongConversionData s3_ = new ByteConversionHelperNodeGen.LongConversionData();
                s3_.conditionProfile1_ = ConditionProfile.createBinaryProfile();
                s3_.conditionProfile2_ = ConditionProfile.createBinaryProfile();
                s3_.conditionProfile3_ = ConditionProfile.createBinaryProfile();
                s3_.conditionProfile1_.disable();
                s3_.conditionProfile2_.disable();
                s3_.conditionProfile3_.disable();
                // Even here the holder is fenced before publication, keeping the same ordering
                // rule as the runtime path.
                MemoryFence.storeStore();
                this.longConversion_cache = s3_;
            }
            {
                ByteConversionHelperNodeGen.UbleConversionData s5_ = new ByteConversionHelperNodeGen.UbleConversionData();
                s5_.conditionProfile1_ = ConditionProfile.createBinaryProfile();
                s5_.conditionProfile2_ = ConditionProfile.createBinaryProfile();
                s5_.conditionProfile3_ = ConditionProfile.createBinaryProfile();
                s5_.conditionProfile1_.disable();
                s5_.conditionProfile2_.disable();
                s5_.conditionProfile3_.disable();
                MemoryFence.storeStore();
                this.ubleConversion_cache = s5_;
            }
            this.floatVectorConversion_conditionProfile1_ = ConditionProfile.createBinaryProfile();
            this.floatVectorConversion_conditionProfile2_ = ConditionProfile.createBinaryProfile();
            this.floatVectorConversion_conditionProfile1_.disable();
            this.floatVectorConversion_conditionProfile2_.disable();
            // The offset-load child is inserted before it is prepared, so it already has this node
            // as its parent.
            this.compoundObjectConversionNative_offsetLoad_ = super.insert(LLVMI8LoadNode.LLVMI8OffsetLoadNode.create());
            // The assertion, active only with Java assertions on, limits how deeply preparation
            // may recurse through the same node class.
            assert NodeUtil.assertRecursion(this.compoundObjectConversionNative_offsetLoad_, 1);
            ((GenerateAOT.Provider) this.compoundObjectConversionNative_offsetLoad_).prepareForAOT(language, root);
            this.compoundObjectConversionManaged_compObjReadLib_ = this.insert((LLVMManagedReadLibrary) LLVMVaListStorageFactory.L_L_V_M_MANAGED_READ_LIBRARY_.createDispatched(1));
            // The dispatched library may or may not implement GenerateAOT.Provider, so it is
            // prepared only when it does. The offset-load child above is cast without that check.
            if (this.compoundObjectConversionManaged_compObjReadLib_ instanceof GenerateAOT.Provider) {
                assert NodeUtil.assertRecursion(this.compoundObjectConversionManaged_compObjReadLib_, 1);
                ((GenerateAOT.Provider) this.compoundObjectConversionManaged_compObjReadLib_).prepareForAOT(language, root);
            }
            {
                ByteConversionHelperNodeGen.NativePointerObjectConversionData s9_ = new ByteConversionHelperNodeGen.NativePointerObjectConversionData();
                s9_.conditionProfile1_ = ConditionProfile.createBinaryProfile();
                s9_.conditionProfile2_ = ConditionProfile.createBinaryProfile();
                s9_.conditionProfile3_ = ConditionProfile.createBinaryProfile();
                s9_.conditionProfile1_.disable();
                s9_.conditionProfile2_.disable();
                s9_.conditionProfile3_.disable();
                MemoryFence.storeStore();
                this.nativePointerObjectConversion_cache = s9_;
            }
            {
                ByteConversionHelperNodeGen.ManagedPointerObjectConversionData s11_ = super.insert(new ByteConversionHelperNodeGen.ManagedPointerObjectConversionData());
                // As on the runtime path, the holder adopts the ToNativePointerNode, which is then
                // prepared after the holder has been published.
                s11_.toNativePointer_ = s11_.insertAccessor(LLVMNativePointerSupportFactory.ToNativePointerNodeGen.create());
                s11_.conditionProfile1_ = ConditionProfile.createBinaryProfile();
                s11_.conditionProfile2_ = ConditionProfile.createBinaryProfile();
                s11_.conditionProfile3_ = ConditionProfile.createBinaryProfile();
                s11_.conditionProfile1_.disable();
                s11_.conditionProfile2_.disable();
                s11_.conditionProfile3_.disable();
                MemoryFence.storeStore();
                this.managedPointerObjectConversion_cache = s11_;
                assert NodeUtil.assertRecursion(s11_.toNativePointer_, 1);
                ((GenerateAOT.Provider) s11_.toNativePointer_).prepareForAOT(language, root);
            }
            // 0b111111111111 sets all twelve bits: every case plus the prepared-ahead marker.
            this.stateBits = state_0 |= 0b111111111111; /* add-active byteConversion(Byte, int) shortConversion(Short, int) intConversion(Integer, int) longConversion(Long, int) doubleConversion(Double, int) float80Conversion(LLVM80BitFloat, int) floatVectorConversion(LLVMFloatVector, int) compoundObjectConversionNative(LLVMVarArgCompoundValue, int) compoundObjectConversionManaged(LLVMVarArgCompoundValue, int) nativePointerObjectConversion(LLVMNativePointer, int) managedPointerObjectConversion(LLVMManagedPointer, int) executeAndSpecialize(Object, int) */
        }

        /**
         * Runs only while bit 0 is set. It resets every profile that belongs to an active case,
         * then clears the state.
         */
        private void resetAOT_() {
            int state_0 = this.stateBits;
            if ((state_0 & 0b1) == 0 /* only-active executeAndSpecialize(Object, int) */) {
                return;
            }
            // Each profile reset here exists because its bit was set. After prepareForAOT all bits
            // are set, so every profile gets reset.
            if ((state_0 & 0b100) != 0 /* is-active shortConversion(Short, int) */) {
                this.shortConversion_conditionProfile_.reset();
            }
            if ((state_0 & 0b1000) != 0 /* is-active intConversion(Integer, int) */) {
                this.intConversion_conditionProfile1_.reset();
                this.intConversion_conditionProfile2_.reset();
            }
            // Profiles in holders are reset in place; the holder objects themselves stay
            // published.
            if ((state_0 & 0b10000) != 0 /* is-active longConversion(Long, int) */) {
                this.longConversion_cache.conditionProfile1_.reset();
                this.longConversion_cache.conditionProfile2_.reset();
                this.longConversion_cache.conditionProfile3_.reset();
            }
            if ((state_0 & 0b100000) != 0 /* is-active doubleConversion(Double, int) */) {
                this.ubleConversion_cache.conditionProfile1_.reset();
                this.ubleConversion_cache.conditionProfile2_.reset();
                this.ubleConversion_cache.conditionProfile3_.reset();
            }
            if ((state_0 & 0b10000000) != 0 /* is-active floatVectorConversion(LLVMFloatVector, int) */) {
                this.floatVectorConversion_conditionProfile1_.reset();
                this.floatVectorConversion_conditionProfile2_.reset();
            }
            if ((state_0 & 0b10000000000) != 0 /* is-active nativePointerObjectConversion(LLVMNativePointer, int) */) {
                this.nativePointerObjectConversion_cache.conditionProfile1_.reset();
                this.nativePointerObjectConversion_cache.conditionProfile2_.reset();
                this.nativePointerObjectConversion_cache.conditionProfile3_.reset();
            }
            if ((state_0 & 0b100000000000) != 0 /* is-active managedPointerObjectConversion(LLVMManagedPointer, int) */) {
                this.managedPointerObjectConversion_cache.conditionProfile1_.reset();
                this.managedPointerObjectConversion_cache.conditionProfile2_.reset();
                this.managedPointerObjectConversion_cache.conditionProfile3_.reset();
            }
            // With the bits cleared, the next specialization adds only the cases real values need.
            this.stateBits = 0;
            // The library child is set to null so the next managed compound specialization inserts
            // a fresh dispatched one.
            this.compoundObjectConversionManaged_compObjReadLib_ = null;
        }

        /**
         * Each call returns a new node starting at stateBits 0.
         */
        public static LLVMVaListStorage.ByteConversionHelperNode create() {
            return new ByteConversionHelperNodeGen();
        }

        /**
         * Shared uncached helper for callers that keep no node.
         */
        public static LLVMVaListStorage.ByteConversionHelperNode getUncached() {
            return ByteConversionHelperNodeGen.UNCACHED;
        }

        /**
         * The three profiles of the long case. CompilationFinal lets compiled code treat them as
         * constants.
         */
        @GeneratedBy(LLVMVaListStorage.ByteConversionHelperNode.class)
        private static final class LongConversionData {

            @CompilerDirectives.CompilationFinal ConditionProfile conditionProfile1_;
            @CompilerDirectives.CompilationFinal ConditionProfile conditionProfile2_;
            @CompilerDirectives.CompilationFinal ConditionProfile conditionProfile3_;

            LongConversionData() {
            }
        }

        /**
         * The three profiles of the double case, referenced through ubleConversion_cache.
         */
        @GeneratedBy(LLVMVaListStorage.ByteConversionHelperNode.class)
        private static final class UbleConversionData {

            @CompilerDirectives.CompilationFinal ConditionProfile conditionProfile1_;
            @CompilerDirectives.CompilationFinal ConditionProfile conditionProfile2_;
            @CompilerDirectives.CompilationFinal ConditionProfile conditionProfile3_;

            UbleConversionData() {
            }
        }

        /**
         * The three profiles of the native pointer case. A plain object is enough because it holds
         * no child node.
         */
        @GeneratedBy(LLVMVaListStorage.ByteConversionHelperNode.class)
        private static final class NativePointerObjectConversionData {

            @CompilerDirectives.CompilationFinal ConditionProfile conditionProfile1_;
            @CompilerDirectives.CompilationFinal ConditionProfile conditionProfile2_;
            @CompilerDirectives.CompilationFinal ConditionProfile conditionProfile3_;

            NativePointerObjectConversionData() {
            }
        }

        /**
         * Holder for the managed pointer case. It extends Node so that its ToNativePointerNode
         * child is adopted into the tree.
         */
        @GeneratedBy(LLVMVaListStorage.ByteConversionHelperNode.class)
        private static final class ManagedPointerObjectConversionData extends Node {

            /**
             * Assigned through insertAccessor so the holder, not the outer node, becomes the
             * parent.
             */
            @Node.Child LLVMNativePointerSupport.ToNativePointerNode toNativePointer_;
            @CompilerDirectives.CompilationFinal ConditionProfile conditionProfile1_;
            @CompilerDirectives.CompilationFinal ConditionProfile conditionProfile2_;
            @CompilerDirectives.CompilationFinal ConditionProfile conditionProfile3_;

            ManagedPointerObjectConversionData() {
            }

            /**
             * NONE, so the holder adds no cost of its own when node costs are reported.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                // Exposes Node.insert, which is protected, so the enclosing node can adopt a child
                // beneath this holder.
                return super.insert(node);
            }
        }

        /**
         * Stateless variant of the byte helper, used when no node can be cached.
         */
        @GeneratedBy(LLVMVaListStorage.ByteConversionHelperNode.class)
        private static final class Uncached extends LLVMVaListStorage.ByteConversionHelperNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object value, int index) {
                // Same type order as executeAndSpecialize, so a given value resolves to the same
                // case cached or not.
                if (value instanceof Byte) {
                    Byte valueCasted = (Byte) value;
                    return byteConversion(valueCasted, index);
                }
                if (value instanceof Short) {
                    Short valueCasted = (Short) value;
                    // Uncached profiles record nothing, so each call behaves the same regardless
                    // of history.
                    return shortConversion(valueCasted, index, ConditionProfile.getUncached());
                }
                if (value instanceof Integer) {
                    Integer valueCasted = (Integer) value;
                    return intConversion(valueCasted, index, ConditionProfile.getUncached(), ConditionProfile.getUncached());
                }
                if (value instanceof Long) {
                    Long valueCasted = (Long) value;
                    return longConversion(valueCasted, index, ConditionProfile.getUncached(), ConditionProfile.getUncached(), ConditionProfile.getUncached());
                }
                if (value instanceof Double) {
                    Double valueCasted = (Double) value;
                    return doubleConversion(valueCasted, index, ConditionProfile.getUncached(), ConditionProfile.getUncached(), ConditionProfile.getUncached());
                }
                if (value instanceof LLVM80BitFloat) {
                    LLVM80BitFloat valueCasted = (LLVM80BitFloat) value;
                    return float80Conversion(valueCasted, index);
                }
                if (value instanceof LLVMFloatVector) {
                    LLVMFloatVector valueCasted = (LLVMFloatVector) value;
                    return floatVectorConversion(valueCasted, index, ConditionProfile.getUncached(), ConditionProfile.getUncached());
                }
                // The address test is repeated on each call, since no case is remembered.
                if (value instanceof LLVMVarArgCompoundValue) {
                    LLVMVarArgCompoundValue valueCasted = (LLVMVarArgCompoundValue) value;
                    if (LLVMVaListStorage.NumberConversionHelperNode.isNativePointer(valueCasted.getAddr())) {
                        // Native compound values use the uncached offset-load node instead of a
                        // child.
                        return compoundObjectConversionNative(valueCasted, index, LLVMI8LoadNodeGen.LLVMI8OffsetLoadNodeGen.getUncached());
                    }
                    if (!LLVMVaListStorage.NumberConversionHelperNode.isNativePointer(valueCasted.getAddr())) {
                        // Managed compound values use the uncached managed-read library.
                        return compoundObjectConversionManaged(valueCasted, index, LLVMVaListStorageFactory.L_L_V_M_MANAGED_READ_LIBRARY_.getUncached());
                    }
                }
                if (LLVMTypes.isNativePointer(value)) {
                    LLVMNativePointer valueCasted = LLVMTypes.asNativePointer(value);
                    if (LLVMVaListStorage.NumberConversionHelperNode.isNativePointer(valueCasted)) {
                        return nativePointerObjectConversion(valueCasted, index, ConditionProfile.getUncached(), ConditionProfile.getUncached(), ConditionProfile.getUncached());
                    }
                }
                if (LLVMTypes.isManagedPointer(value)) {
                    LLVMManagedPointer valueCasted = LLVMTypes.asManagedPointer(value);
                    if (!LLVMVaListStorage.NumberConversionHelperNode.isNativePointer(valueCasted)) {
                        // The managed pointer case gets the uncached ToNativePointerNode along
                        // with three uncached profiles.
                        return managedPointerObjectConversion(valueCasted, index, LLVMNativePointerSupportFactory.ToNativePointerNodeGen.getUncached(),
                                        ConditionProfile.getUncached(), ConditionProfile.getUncached(), ConditionProfile.getUncached());
                    }
                }
                // Same failure as the cached path when no case fits the value.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, value, index);
            }

            /**
             * Always MEGAMORPHIC, because every case is tested on each call.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            /**
             * Not adoptable, which lets the single UNCACHED instance be shared.
             */
            @Override
            public boolean isAdoptable() {
                return false;
            }
        }
    }

    /**
     * Cached node producing a short result through ten cases: byte, short, int, long, double,
     * float vector, the two compound variants, and native and managed pointers. It has no 80-bit
     * float case.
     */
    @GeneratedBy(LLVMVaListStorage.ShortConversionHelperNode.class)
    public static final class ShortConversionHelperNodeGen extends LLVMVaListStorage.ShortConversionHelperNode implements GenerateAOT.Provider {

        /**
         * Shared instance for getUncached().
         */
        private static final ShortConversionHelperNodeGen.Uncached UNCACHED = new ShortConversionHelperNodeGen.Uncached();

        /**
         * Bit 0 marks the prepared-ahead state. Bits 1 to 10 follow the case order above, so
         * 0b10000000000 is the managed pointer case.
         */
        @CompilerDirectives.CompilationFinal private volatile int stateBits;

        /**
         * Profiles for int, long, double, float vector and native pointer cases sit directly in
         * fields, written before their bit is published.
         */
        @CompilerDirectives.CompilationFinal private ConditionProfile intConversion_conditionProfile_;
        @CompilerDirectives.CompilationFinal private ConditionProfile longConversion_conditionProfile1_;
        @CompilerDirectives.CompilationFinal private ConditionProfile longConversion_conditionProfile2_;
        @CompilerDirectives.CompilationFinal private ConditionProfile ubleConversion_conditionProfile1_;
        @CompilerDirectives.CompilationFinal private ConditionProfile ubleConversion_conditionProfile2_;
        @CompilerDirectives.CompilationFinal private ConditionProfile floatVectorConversion_conditionProfile_;
        /**
         * Unlike the byte and int helpers, the native-address compound case here also reads
         * through a managed-read library child, separate from the managed variant's.
         */
        @Node.Child private LLVMManagedReadLibrary compoundObjectConversion_compObjReadLib_;
        @Node.Child private LLVMManagedReadLibrary compoundObjectConversionManaged_compObjReadLib_;
        @CompilerDirectives.CompilationFinal private ConditionProfile nativePointerObjectConversion_conditionProfile1_;
        @CompilerDirectives.CompilationFinal private ConditionProfile nativePointerObjectConversion_conditionProfile2_;
        /**
         * Only the managed pointer case uses a holder node, because it owns a ToNativePointerNode
         * child.
         */
        @Node.Child private ShortConversionHelperNodeGen.ManagedPointerObjectConversionData managedPointerObjectConversion_cache;

        /**
         * Private; create() is the only way to build a cached instance.
         */
        private ShortConversionHelperNodeGen() {
        }

        /**
         * Same dispatch scheme as the other helpers: one state read, ordered type tests, then
         * respecialization on a miss.
         */
        @Override
        public Object execute(Object value, int index) {
            int state_0 = this.stateBits;
            // The first interpreted call after preparation goes to the slow path, which resets the
            // prepared state.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active executeAndSpecialize(Object, int) */) {
                return executeAndSpecialize(value, index);
            }
            // Mask 0b11111111110 covers bits 1 to 10.
            if ((state_0 & 0b11111111110) != 0 /* is-active byteConversion(Byte, int) || shortConversion(Short, int) || intConversion(Integer, int) || longConversion(Long, int) || doubleConversion(Double, int) || floatVectorConversion(LLVMFloatVector, int) || compoundObjectConversion(LLVMVarArgCompoundValue, int) || compoundObjectConversionManaged(LLVMVarArgCompoundValue, int) || nativePointerObjectConversion(LLVMNativePointer, int) || managedPointerObjectConversion(LLVMManagedPointer, int) */) {
                if ((state_0 & 0b10) != 0 /* is-active byteConversion(Byte, int) */ && value instanceof Byte) {
                    Byte valueCasted = (Byte) value;
                    return byteConversion(valueCasted, index);
                }
                if ((state_0 & 0b100) != 0 /* is-active shortConversion(Short, int) */ && value instanceof Short) {
                    Short valueCasted = (Short) value;
                    // The byte and short cases take no profile.
                    return shortConversion(valueCasted, index);
                }
                if ((state_0 & 0b1000) != 0 /* is-active intConversion(Integer, int) */ && value instanceof Integer) {
                    Integer valueCasted = (Integer) value;
                    return intConversion(valueCasted, index, this.intConversion_conditionProfile_);
                }
                if ((state_0 & 0b10000) != 0 /* is-active longConversion(Long, int) */ && value instanceof Long) {
                    Long valueCasted = (Long) value;
                    return longConversion(valueCasted, index, this.longConversion_conditionProfile1_, this.longConversion_conditionProfile2_);
                }
                if ((state_0 & 0b100000) != 0 /* is-active doubleConversion(Double, int) */ && value instanceof Double) {
                    Double valueCasted = (Double) value;
                    return doubleConversion(valueCasted, index, this.ubleConversion_conditionProfile1_, this.ubleConversion_conditionProfile2_);
                }
                if ((state_0 & 0b1000000) != 0 /* is-active floatVectorConversion(LLVMFloatVector, int) */ && value instanceof LLVMFloatVector) {
                    LLVMFloatVector valueCasted = (LLVMFloatVector) value;
                    return floatVectorConversion(valueCasted, index, this.floatVectorConversion_conditionProfile_);
                }
                if ((state_0 & 0b110000000) != 0 /* is-active compoundObjectConversion(LLVMVarArgCompoundValue, int) || compoundObjectConversionManaged(LLVMVarArgCompoundValue, int) */ && value instanceof LLVMVarArgCompoundValue) {
                    LLVMVarArgCompoundValue valueCasted = (LLVMVarArgCompoundValue) value;
                    // Native-address compound values use the first library child.
                    if ((state_0 & 0b10000000) != 0 /* is-active compoundObjectConversion(LLVMVarArgCompoundValue, int) */ && LLVMVaListStorage.NumberConversionHelperNode.isNativePointer(valueCasted.getAddr())) {
                        return compoundObjectConversion(valueCasted, index, this.compoundObjectConversion_compObjReadLib_);
                    }
                    if ((state_0 & 0b100000000) != 0 /* is-active compoundObjectConversionManaged(LLVMVarArgCompoundValue, int) */ && !LLVMVaListStorage.NumberConversionHelperNode.isNativePointer(valueCasted.getAddr())) {
                        // Non-native addresses use the second library child.
                        return compoundObjectConversionManaged(valueCasted, index, this.compoundObjectConversionManaged_compObjReadLib_);
                    }
                }
                if ((state_0 & 0b1000000000) != 0 /* is-active nativePointerObjectConversion(LLVMNativePointer, int) */ && LLVMTypes.isNativePointer(value)) {
                    LLVMNativePointer valueCasted = LLVMTypes.asNativePointer(value);
                    // The native pointer case keeps its profiles in plain fields, so it needs no
                    // holder null test.
                    if (LLVMVaListStorage.NumberConversionHelperNode.isNativePointer(valueCasted)) {
                        return nativePointerObjectConversion(valueCasted, index, this.nativePointerObjectConversion_conditionProfile1_, this.nativePointerObjectConversion_conditionProfile2_);
                    }
                }
                if ((state_0 & 0b10000000000) != 0 /* is-active managedPointerObjectConversion(LLVMManagedPointer, int) */ && LLVMTypes.isManagedPointer(value)) {
                    LLVMManagedPointer valueCasted = LLVMTypes.asManagedPointer(value);
                    ShortConversionHelperNodeGen.ManagedPointerObjectConversionData s9_ = this.managedPointerObjectConversion_cache;
                    // The holder must be present and the pointer must not be native before its
                    // child and profiles are used.
                    if ((s9_ != null) && !LLVMVaListStorage.NumberConversionHelperNode.isNativePointer(valueCasted)) {
                        return managedPointerObjectConversion(valueCasted, index, s9_.toNativePointer_, s9_.conditionProfile1_, s9_.conditionProfile2_);
                    }
                }
            }
            // A miss invalidates compiled code before the state changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value, index);
        }

        /**
         * Slow path returning short; it takes the same case order as execute and throws when
         * nothing matches.
         */
        private short executeAndSpecialize(Object value, int index) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state_0 = this.stateBits;
                if ((state_0 & 0b1) != 0) {
                    // Clears the prepared-ahead state before learning from this value.
                    resetAOT_();
                }
                state_0 = this.stateBits;
                if (value instanceof Byte) {
                    Byte valueCasted = (Byte) value;
                    this.stateBits = state_0 |= 0b10; /* add-active byteConversion(Byte, int) */
                    lock.unlock();
                    hasLock = false;
                    return byteConversion(valueCasted, index);
                }
                if (value instanceof Short) {
                    Short valueCasted = (Short) value;
                    // The short case needs no profile, so only its bit is added.
                    this.stateBits = state_0 |= 0b100; /* add-active shortConversion(Short, int) */
                    lock.unlock();
                    hasLock = false;
                    return shortConversion(valueCasted, index);
                }
                if (value instanceof Integer) {
                    Integer valueCasted = (Integer) value;
                    // The int case's single profile is stored before the volatile write of its
                    // bit.
                    this.intConversion_conditionProfile_ = ConditionProfile.createBinaryProfile();
                    this.stateBits = state_0 |= 0b1000; /* add-active intConversion(Integer, int) */
                    lock.unlock();
                    hasLock = false;
                    return intConversion(valueCasted, index, this.intConversion_conditionProfile_);
                }
                if (value instanceof Long) {
                    Long valueCasted = (Long) value;
                    // The long case keeps two profiles directly in fields rather than in a holder.
                    this.longConversion_conditionProfile1_ = ConditionProfile.createBinaryProfile();
                    this.longConversion_conditionProfile2_ = ConditionProfile.createBinaryProfile();
                    this.stateBits = state_0 |= 0b10000; /* add-active longConversion(Long, int) */
                    lock.unlock();
                    hasLock = false;
                    return longConversion(valueCasted, index, this.longConversion_conditionProfile1_, this.longConversion_conditionProfile2_);
                }
                if (value instanceof Double) {
                    Double valueCasted = (Double) value;
                    // The double case's two profiles are stored in the ubleConversion fields.
                    this.ubleConversion_conditionProfile1_ = ConditionProfile.createBinaryProfile();
                    this.ubleConversion_conditionProfile2_ = ConditionProfile.createBinaryProfile();
                    this.stateBits = state_0 |= 0b100000; /* add-active doubleConversion(Double, int) */
                    lock.unlock();
                    hasLock = false;
                    return doubleConversion(valueCasted, index, this.ubleConversion_conditionProfile1_, this.ubleConversion_conditionProfile2_);
                }
                if (value instanceof LLVMFloatVector) {
                    LLVMFloatVector valueCasted = (LLVMFloatVector) value;
                    this.floatVectorConversion_conditionProfile_ = ConditionProfile.createBinaryProfile();
                    this.stateBits = state_0 |= 0b1000000; /* add-active floatVectorConversion(LLVMFloatVector, int) */
                    lock.unlock();
                    hasLock = false;
                    return floatVectorConversion(valueCasted, index, this.floatVectorConversion_conditionProfile_);
                }
                if (value instanceof LLVMVarArgCompoundValue) {
                    LLVMVarArgCompoundValue valueCasted = (LLVMVarArgCompoundValue) value;
                    if (LLVMVaListStorage.NumberConversionHelperNode.isNativePointer(valueCasted.getAddr())) {
                        // Each compound variant inserts its own dispatched library child, even
                        // though both have the same type.
                        this.compoundObjectConversion_compObjReadLib_ = this.insert((LLVMManagedReadLibrary) LLVMVaListStorageFactory.L_L_V_M_MANAGED_READ_LIBRARY_.createDispatched(1));
                        this.stateBits = state_0 |= 0b10000000; /* add-active compoundObjectConversion(LLVMVarArgCompoundValue, int) */
                        lock.unlock();
                        hasLock = false;
                        return compoundObjectConversion(valueCasted, index, this.compoundObjectConversion_compObjReadLib_);
                    }
                    if (!LLVMVaListStorage.NumberConversionHelperNode.isNativePointer(valueCasted.getAddr())) {
                        this.compoundObjectConversionManaged_compObjReadLib_ = this.insert((LLVMManagedReadLibrary) LLVMVaListStorageFactory.L_L_V_M_MANAGED_READ_LIBRARY_.createDispatched(1));
                        this.stateBits = state_0 |= 0b100000000; /* add-active compoundObjectConversionManaged(LLVMVarArgCompoundValue, int) */
                        lock.unlock();
                        hasLock = false;
                        return compoundObjectConversionManaged(valueCasted, index, this.compoundObjectConversionManaged_compObjReadLib_);
                    }
                }
                if (LLVMTypes.isNativePointer(value)) {
                    LLVMNativePointer valueCasted = LLVMTypes.asNativePointer(value);
                    if (LLVMVaListStorage.NumberConversionHelperNode.isNativePointer(valueCasted)) {
                        // Two profiles for native pointers, both assigned before the bit is
                        // published.
                        this.nativePointerObjectConversion_conditionProfile1_ = ConditionProfile.createBinaryProfile();
                        this.nativePointerObjectConversion_conditionProfile2_ = ConditionProfile.createBinaryProfile();
                        this.stateBits = state_0 |= 0b1000000000; /* add-active nativePointerObjectConversion(LLVMNativePointer, int) */
                        lock.unlock();
                        hasLock = false;
                        return nativePointerObjectConversion(valueCasted, index, this.nativePointerObjectConversion_conditionProfile1_, this.nativePointerObjectConversion_conditionProfile2_);
                    }
                }
                if (LLVMTypes.isManagedPointer(value)) {
                    LLVMManagedPointer valueCasted = LLVMTypes.asManagedPointer(value);
                    if (!LLVMVaListStorage.NumberConversionHelperNode.isNativePointer(valueCasted)) {
                        // The holder is adopted first, then adopts its ToNativePointerNode through
                        // insertAccessor.
                        ShortConversionHelperNodeGen.ManagedPointerObjectConversionData s9_ = super.insert(new ShortConversionHelperNodeGen.ManagedPointerObjectConversionData());
                        s9_.toNativePointer_ = s9_.insertAccessor(LLVMNativePointerSupportFactory.ToNativePointerNodeGen.create());
                        s9_.conditionProfile1_ = ConditionProfile.createBinaryProfile();
                        s9_.conditionProfile2_ = ConditionProfile.createBinaryProfile();
                        // The fence keeps the holder's child and profile writes ahead of its
                        // publication.
                        MemoryFence.storeStore();
                        this.managedPointerObjectConversion_cache = s9_;
                        this.stateBits = state_0 |= 0b10000000000; /* add-active managedPointerObjectConversion(LLVMManagedPointer, int) */
                        lock.unlock();
                        hasLock = false;
                        return managedPointerObjectConversion(valueCasted, index, s9_.toNativePointer_, s9_.conditionProfile1_, s9_.conditionProfile2_);
                    }
                }
                // Reached when the value matches none of the ten cases.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, value, index);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Same cost rule as the other helpers, applied to mask 0b11111111110.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = this.stateBits;
            if ((state_0 & 0b11111111110) == 0 /* only-inactive byteConversion(Byte, int) */ && (state_0 & 0b11111111110) == 0 /* only-inactive shortConversion(Short, int) */ && (state_0 & 0b11111111110) == 0 /* only-inactive intConversion(Integer, int) */ && (state_0 & 0b11111111110) == 0 /* only-inactive longConversion(Long, int) */ && (state_0 & 0b11111111110) == 0 /* only-inactive doubleConversion(Double, int) */ && (state_0 & 0b11111111110) == 0 /* only-inactive floatVectorConversion(LLVMFloatVector, int) */ && (state_0 & 0b11111111110) == 0 /* only-inactive compoundObjectConversion(LLVMVarArgCompoundValue, int) */ && (state_0 & 0b11111111110) == 0 /* only-inactive compoundObjectConversionManaged(LLVMVarArgCompoundValue, int) */ && (state_0 & 0b11111111110) == 0 /* only-inactive nativePointerObjectConversion(LLVMNativePointer, int) */ && (state_0 & 0b11111111110) == 0 /* only-inactive managedPointerObjectConversion(LLVMManagedPointer, int) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                // The lowest-set-bit test: a single active case such as 0b1000 gives 0b1000 &
                // 0b0111 = 0, so the cost is MONOMORPHIC.
                if (((state_0 & 0b11111111110) & ((state_0 & 0b11111111110) - 1)) == 0 /* is-single-active byteConversion(Byte, int) || shortConversion(Short, int) || intConversion(Integer, int) || longConversion(Long, int) || doubleConversion(Double, int) || floatVectorConversion(LLVMFloatVector, int) || compoundObjectConversion(LLVMVarArgCompoundValue, int) || compoundObjectConversionManaged(LLVMVarArgCompoundValue, int) || nativePointerObjectConversion(LLVMNativePointer, int) || managedPointerObjectConversion(LLVMManagedPointer, int) */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Creates and disables all profiles, inserts both library children and the holder, and
         * prepares every child that supports it.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = this.stateBits;
            // Repeated preparation is skipped once bit 0 is set.
            if ((state_0 & 0b1) != 0 /* is-active executeAndSpecialize(Object, int) */) {
                return;
            }
            this.intConversion_conditionProfile_ = ConditionProfile.createBinaryProfile();
            this.intConversion_conditionProfile_.disable();
            this.longConversion_conditionProfile1_ = ConditionProfile.createBinaryProfile();
            this.longConversion_conditionProfile2_ = ConditionProfile.createBinaryProfile();
            this.longConversion_conditionProfile1_.disable();
            this.longConversion_conditionProfile2_.disable();
            this.ubleConversion_conditionProfile1_ = ConditionProfile.createBinaryProfile();
            this.ubleConversion_conditionProfile2_ = ConditionProfile.createBinaryProfile();
            this.ubleConversion_conditionProfile1_.disable();
            this.ubleConversion_conditionProfile2_.disable();
            this.floatVectorConversion_conditionProfile_ = ConditionProfile.createBinaryProfile();
            this.floatVectorConversion_conditionProfile_.disable();
            this.compoundObjectConversion_compObjReadLib_ = this.insert((LLVMManagedReadLibrary) LLVMVaListStorageFactory.L_L_V_M_MANAGED_READ_LIBRARY_.createDispatched(1));
            // Each library child is prepared only if it implements GenerateAOT.Provider.
            if (this.compoundObjectConversion_compObjReadLib_ instanceof GenerateAOT.Provider) {
                assert NodeUtil.assertRecursion(this.compoundObjectConversion_compObjReadLib_, 1);
                ((GenerateAOT.Provider) this.compoundObjectConversion_compObjReadLib_).prepareForAOT(language, root);
            }
            this.compoundObjectConversionManaged_compObjReadLib_ = this.insert((LLVMManagedReadLibrary) LLVMVaListStorageFactory.L_L_V_M_MANAGED_READ_LIBRARY_.createDispatched(1));
            if (this.compoundObjectConversionManaged_compObjReadLib_ instanceof GenerateAOT.Provider) {
                assert NodeUtil.assertRecursion(this.compoundObjectConversionManaged_compObjReadLib_, 1);
                ((GenerateAOT.Provider) this.compoundObjectConversionManaged_compObjReadLib_).prepareForAOT(language, root);
            }
            this.nativePointerObjectConversion_conditionProfile1_ = ConditionProfile.createBinaryProfile();
            this.nativePointerObjectConversion_conditionProfile2_ = ConditionProfile.createBinaryProfile();
            this.nativePointerObjectConversion_conditionProfile1_.disable();
            this.nativePointerObjectConversion_conditionProfile2_.disable();
            {
                ShortConversionHelperNodeGen.ManagedPointerObjectConversionData s9_ = super.insert(new ShortConversionHelperNodeGen.ManagedPointerObjectConversionData());
                s9_.toNativePointer_ = s9_.insertAccessor(LLVMNativePointerSupportFactory.ToNativePointerNodeGen.create());
                s9_.conditionProfile1_ = ConditionProfile.createBinaryProfile();
                s9_.conditionProfile2_ = ConditionProfile.createBinaryProfile();
                s9_.conditionProfile1_.disable();
                s9_.conditionProfile2_.disable();
                MemoryFence.storeStore();
                this.managedPointerObjectConversion_cache = s9_;
                // The recursion assertion runs before the holder's child is prepared.
                assert NodeUtil.assertRecursion(s9_.toNativePointer_, 1);
                ((GenerateAOT.Provider) s9_.toNativePointer_).prepareForAOT(language, root);
            }
            // 0b11111111111 sets all eleven bits: ten cases plus the marker.
            this.stateBits = state_0 |= 0b11111111111; /* add-active byteConversion(Byte, int) shortConversion(Short, int) intConversion(Integer, int) longConversion(Long, int) doubleConversion(Double, int) floatVectorConversion(LLVMFloatVector, int) compoundObjectConversion(LLVMVarArgCompoundValue, int) compoundObjectConversionManaged(LLVMVarArgCompoundValue, int) nativePointerObjectConversion(LLVMNativePointer, int) managedPointerObjectConversion(LLVMManagedPointer, int) executeAndSpecialize(Object, int) */
        }

        /**
         * Resets the profiles of active cases and clears the state, but only while bit 0 is set.
         */
        private void resetAOT_() {
            int state_0 = this.stateBits;
            if ((state_0 & 0b1) == 0 /* only-active executeAndSpecialize(Object, int) */) {
                return;
            }
            if ((state_0 & 0b1000) != 0 /* is-active intConversion(Integer, int) */) {
                this.intConversion_conditionProfile_.reset();
            }
            if ((state_0 & 0b10000) != 0 /* is-active longConversion(Long, int) */) {
                this.longConversion_conditionProfile1_.reset();
                this.longConversion_conditionProfile2_.reset();
            }
            if ((state_0 & 0b100000) != 0 /* is-active doubleConversion(Double, int) */) {
                this.ubleConversion_conditionProfile1_.reset();
                this.ubleConversion_conditionProfile2_.reset();
            }
            if ((state_0 & 0b1000000) != 0 /* is-active floatVectorConversion(LLVMFloatVector, int) */) {
                this.floatVectorConversion_conditionProfile_.reset();
            }
            if ((state_0 & 0b1000000000) != 0 /* is-active nativePointerObjectConversion(LLVMNativePointer, int) */) {
                this.nativePointerObjectConversion_conditionProfile1_.reset();
                this.nativePointerObjectConversion_conditionProfile2_.reset();
            }
            // The holder's profiles are reset in place; the holder and its child stay.
            if ((state_0 & 0b10000000000) != 0 /* is-active managedPointerObjectConversion(LLVMManagedPointer, int) */) {
                this.managedPointerObjectConversion_cache.conditionProfile1_.reset();
                this.managedPointerObjectConversion_cache.conditionProfile2_.reset();
            }
            this.stateBits = 0;
            // Both library children are set to null, so each compound variant inserts a fresh one
            // when it is next specialized.
            this.compoundObjectConversion_compObjReadLib_ = null;
            this.compoundObjectConversionManaged_compObjReadLib_ = null;
        }

        /**
         * New instance, starting unspecialized.
         */
        public static LLVMVaListStorage.ShortConversionHelperNode create() {
            return new ShortConversionHelperNodeGen();
        }

        /**
         * Shared uncached instance.
         */
        public static LLVMVaListStorage.ShortConversionHelperNode getUncached() {
            return ShortConversionHelperNodeGen.UNCACHED;
        }

        /**
         * Holder node for the managed pointer case, with two profiles instead of the byte helper's
         * three.
         */
        @GeneratedBy(LLVMVaListStorage.ShortConversionHelperNode.class)
        private static final class ManagedPointerObjectConversionData extends Node {

            @Node.Child LLVMNativePointerSupport.ToNativePointerNode toNativePointer_;
            @CompilerDirectives.CompilationFinal ConditionProfile conditionProfile1_;
            @CompilerDirectives.CompilationFinal ConditionProfile conditionProfile2_;

            ManagedPointerObjectConversionData() {
            }

            @Override
            public NodeCost getCost() {
                // NONE keeps the holder out of reported cost.
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                // Lets the enclosing node adopt a child under this holder, because Node.insert is
                // protected.
                return super.insert(node);
            }
        }

        /**
         * Stateless short helper, used when no node can be kept.
         */
        @GeneratedBy(LLVMVaListStorage.ShortConversionHelperNode.class)
        private static final class Uncached extends LLVMVaListStorage.ShortConversionHelperNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object value, int index) {
                // Type tests run in the cached order, so a value takes the same case either way.
                if (value instanceof Byte) {
                    Byte valueCasted = (Byte) value;
                    return byteConversion(valueCasted, index);
                }
                if (value instanceof Short) {
                    Short valueCasted = (Short) value;
                    return shortConversion(valueCasted, index);
                }
                if (value instanceof Integer) {
                    Integer valueCasted = (Integer) value;
                    return intConversion(valueCasted, index, ConditionProfile.getUncached());
                }
                if (value instanceof Long) {
                    Long valueCasted = (Long) value;
                    return longConversion(valueCasted, index, ConditionProfile.getUncached(), ConditionProfile.getUncached());
                }
                if (value instanceof Double) {
                    Double valueCasted = (Double) value;
                    return doubleConversion(valueCasted, index, ConditionProfile.getUncached(), ConditionProfile.getUncached());
                }
                if (value instanceof LLVMFloatVector) {
                    LLVMFloatVector valueCasted = (LLVMFloatVector) value;
                    return floatVectorConversion(valueCasted, index, ConditionProfile.getUncached());
                }
                if (value instanceof LLVMVarArgCompoundValue) {
                    LLVMVarArgCompoundValue valueCasted = (LLVMVarArgCompoundValue) value;
                    if (LLVMVaListStorage.NumberConversionHelperNode.isNativePointer(valueCasted.getAddr())) {
                        // Both compound variants use the uncached managed-read library, matching
                        // the cached node's use of a library for both.
                        return compoundObjectConversion(valueCasted, index, LLVMVaListStorageFactory.L_L_V_M_MANAGED_READ_LIBRARY_.getUncached());
                    }
                    if (!LLVMVaListStorage.NumberConversionHelperNode.isNativePointer(valueCasted.getAddr())) {
                        return compoundObjectConversionManaged(valueCasted, index, LLVMVaListStorageFactory.L_L_V_M_MANAGED_READ_LIBRARY_.getUncached());
                    }
                }
                if (LLVMTypes.isNativePointer(value)) {
                    LLVMNativePointer valueCasted = LLVMTypes.asNativePointer(value);
                    if (LLVMVaListStorage.NumberConversionHelperNode.isNativePointer(valueCasted)) {
                        return nativePointerObjectConversion(valueCasted, index, ConditionProfile.getUncached(), ConditionProfile.getUncached());
                    }
                }
                if (LLVMTypes.isManagedPointer(value)) {
                    LLVMManagedPointer valueCasted = LLVMTypes.asManagedPointer(value);
                    if (!LLVMVaListStorage.NumberConversionHelperNode.isNativePointer(valueCasted)) {
                        // The managed pointer case gets the uncached ToNativePointerNode and two
                        // uncached profiles.
                        return managedPointerObjectConversion(valueCasted, index, LLVMNativePointerSupportFactory.ToNativePointerNodeGen.getUncached(), ConditionProfile.getUncached(),
                                        ConditionProfile.getUncached());
                    }
                }
                // Failure for values outside the ten cases.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, value, index);
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }
        }
    }

    /**
     * Cached node producing an int result through ten cases: short, int, float, long, double,
     * float vector, the two compound variants, and native and managed pointers. It has no byte
     * case. It also offers executeInteger, which returns the result unboxed.
     */
    @GeneratedBy(LLVMVaListStorage.IntegerConversionHelperNode.class)
    public static final class IntegerConversionHelperNodeGen extends LLVMVaListStorage.IntegerConversionHelperNode implements GenerateAOT.Provider {

        /**
         * Shared instance for getUncached().
         */
        private static final IntegerConversionHelperNodeGen.Uncached UNCACHED = new IntegerConversionHelperNodeGen.Uncached();

        /**
         * Bit 0 marks the prepared-ahead state. Bits 1 to 10 hold the cases in the order listed,
         * so bit 3 (0b1000) is the float case.
         */
        @CompilerDirectives.CompilationFinal private volatile int stateBits;

        /**
         * Only the long, double, native pointer and managed pointer cases use a profile, one each.
         */
        @CompilerDirectives.CompilationFinal private ConditionProfile longConversion_conditionProfile_;
        @CompilerDirectives.CompilationFinal private ConditionProfile ubleConversion_conditionProfile_;
        /**
         * 32-bit offset-load child for native-address compound values.
         */
        @Node.Child private LLVMI32LoadNode.LLVMI32OffsetLoadNode compoundObjectConversion_offsetLoad_;
        @Node.Child private LLVMManagedReadLibrary compoundObjectConversionManaged_compObjReadLib_;
        @CompilerDirectives.CompilationFinal private ConditionProfile nativePointerObjectConversion_conditionProfile_;
        /**
         * The ToNativePointerNode is a direct child of this node, so no holder is needed.
         */
        @Node.Child private LLVMNativePointerSupport.ToNativePointerNode managedPointerObjectConversion_toNativePointer_;
        @CompilerDirectives.CompilationFinal private ConditionProfile managedPointerObjectConversion_conditionProfile_;

        /**
         * Private; instances come from create().
         */
        private IntegerConversionHelperNodeGen() {
        }

        /**
         * Boxed entry point. executeInteger below performs the same dispatch with an int result.
         */
        @Override
        public Object execute(Object value, int index) {
            int state_0 = this.stateBits;
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active executeAndSpecialize(Object, int) */) {
                return executeAndSpecialize(value, index);
            }
            // Mask 0b11111111110 covers the ten case bits.
            if ((state_0 & 0b11111111110) != 0 /* is-active shortConversion(Short, int) || intConversion(Integer, int) || floatConversion(Float, int) || longConversion(Long, int) || doubleConversion(Double, int) || floatVectorConversion(LLVMFloatVector, int) || compoundObjectConversion(LLVMVarArgCompoundValue, int) || compoundObjectConversionManaged(LLVMVarArgCompoundValue, int) || nativePointerObjectConversion(LLVMNativePointer, int) || managedPointerObjectConversion(LLVMManagedPointer, int) */) {
                if ((state_0 & 0b10) != 0 /* is-active shortConversion(Short, int) */ && value instanceof Short) {
                    Short valueCasted = (Short) value;
                    return shortConversion(valueCasted, index);
                }
                if ((state_0 & 0b100) != 0 /* is-active intConversion(Integer, int) */ && value instanceof Integer) {
                    Integer valueCasted = (Integer) value;
                    return intConversion(valueCasted, index);
                }
                // The float case takes no profile.
                if ((state_0 & 0b1000) != 0 /* is-active floatConversion(Float, int) */ && value instanceof Float) {
                    Float valueCasted = (Float) value;
                    return floatConversion(valueCasted, index);
                }
                if ((state_0 & 0b10000) != 0 /* is-active longConversion(Long, int) */ && value instanceof Long) {
                    Long valueCasted = (Long) value;
                    return longConversion(valueCasted, index, this.longConversion_conditionProfile_);
                }
                if ((state_0 & 0b100000) != 0 /* is-active doubleConversion(Double, int) */ && value instanceof Double) {
                    Double valueCasted = (Double) value;
                    return doubleConversion(valueCasted, index, this.ubleConversion_conditionProfile_);
                }
                if ((state_0 & 0b1000000) != 0 /* is-active floatVectorConversion(LLVMFloatVector, int) */ && value instanceof LLVMFloatVector) {
                    LLVMFloatVector valueCasted = (LLVMFloatVector) value;
                    return floatVectorConversion(valueCasted, index);
                }
                if ((state_0 & 0b110000000) != 0 /* is-active compoundObjectConversion(LLVMVarArgCompoundValue, int) || compoundObjectConversionManaged(LLVMVarArgCompoundValue, int) */ && value instanceof LLVMVarArgCompoundValue) {
                    LLVMVarArgCompoundValue valueCasted = (LLVMVarArgCompoundValue) value;
                    if ((state_0 & 0b10000000) != 0 /* is-active compoundObjectConversion(LLVMVarArgCompoundValue, int) */ && LLVMVaListStorage.NumberConversionHelperNode.isNativePointer(valueCasted.getAddr())) {
                        // Native-address compound values read through the 32-bit offset-load
                        // child.
                        return compoundObjectConversion(valueCasted, index, this.compoundObjectConversion_offsetLoad_);
                    }
                    if ((state_0 & 0b100000000) != 0 /* is-active compoundObjectConversionManaged(LLVMVarArgCompoundValue, int) */ && !LLVMVaListStorage.NumberConversionHelperNode.isNativePointer(valueCasted.getAddr())) {
                        return compoundObjectConversionManaged(valueCasted, index, this.compoundObjectConversionManaged_compObjReadLib_);
                    }
                }
                if ((state_0 & 0b1000000000) != 0 /* is-active nativePointerObjectConversion(LLVMNativePointer, int) */ && LLVMTypes.isNativePointer(value)) {
                    LLVMNativePointer valueCasted = LLVMTypes.asNativePointer(value);
                    if (LLVMVaListStorage.NumberConversionHelperNode.isNativePointer(valueCasted)) {
                        return nativePointerObjectConversion(valueCasted, index, this.nativePointerObjectConversion_conditionProfile_);
                    }
                }
                if ((state_0 & 0b10000000000) != 0 /* is-active managedPointerObjectConversion(LLVMManagedPointer, int) */ && LLVMTypes.isManagedPointer(value)) {
                    LLVMManagedPointer valueCasted = LLVMTypes.asManagedPointer(value);
                    if (!LLVMVaListStorage.NumberConversionHelperNode.isNativePointer(valueCasted)) {
                        // The managed pointer case passes the direct ToNativePointerNode child and
                        // its profile.
                        return managedPointerObjectConversion(valueCasted, index, this.managedPointerObjectConversion_toNativePointer_, this.managedPointerObjectConversion_conditionProfile_);
                    }
                }
            }
            // No active case fit; compiled code is invalidated before respecialization.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value, index);
        }

        /**
         * Same dispatch as execute, but the cases' int results are returned without boxing. Its
         * own state read keeps it independent of execute.
         */
        @Override
        public int executeInteger(Object value, int index) {
            int state_1 = this.stateBits;
            if (CompilerDirectives.inInterpreter() && (state_1 & 0b1) != 0 /* is-active executeAndSpecialize(Object, int) */) {
                // The int returned by executeAndSpecialize passes through directly, so the slow
                // path needs no cast here.
                return executeAndSpecialize(value, index);
            }
            // The bit tests match execute exactly, so both entry points accept the same values
            // under the same state.
            if ((state_1 & 0b11111111110) != 0 /* is-active shortConversion(Short, int) || intConversion(Integer, int) || floatConversion(Float, int) || longConversion(Long, int) || doubleConversion(Double, int) || floatVectorConversion(LLVMFloatVector, int) || compoundObjectConversion(LLVMVarArgCompoundValue, int) || compoundObjectConversionManaged(LLVMVarArgCompoundValue, int) || nativePointerObjectConversion(LLVMNativePointer, int) || managedPointerObjectConversion(LLVMManagedPointer, int) */) {
                if ((state_1 & 0b10) != 0 /* is-active shortConversion(Short, int) */ && value instanceof Short) {
                    Short valueCasted = (Short) value;
                    return shortConversion(valueCasted, index);
                }
                if ((state_1 & 0b100) != 0 /* is-active intConversion(Integer, int) */ && value instanceof Integer) {
                    Integer valueCasted = (Integer) value;
                    return intConversion(valueCasted, index);
                }
                if ((state_1 & 0b1000) != 0 /* is-active floatConversion(Float, int) */ && value instanceof Float) {
                    Float valueCasted = (Float) value;
                    return floatConversion(valueCasted, index);
                }
                if ((state_1 & 0b10000) != 0 /* is-active longConversion(Long, int) */ && value instanceof Long) {
                    Long valueCasted = (Long) value;
                    return longConversion(valueCasted, index, this.longConversion_conditionProfile_);
                }
                if ((state_1 & 0b100000) != 0 /* is-active doubleConversion(Double, int) */ && value instanceof Double) {
                    Double valueCasted = (Double) value;
                    return doubleConversion(valueCasted, index, this.ubleConversion_conditionProfile_);
                }
                if ((state_1 & 0b1000000) != 0 /* is-active floatVectorConversion(LLVMFloatVector, int) */ && value instanceof LLVMFloatVector) {
                    LLVMFloatVector valueCasted = (LLVMFloatVector) value;
                    return floatVectorConversion(valueCasted, index);
                }
                if ((state_1 & 0b110000000) != 0 /* is-active compoundObjectConversion(LLVMVarArgCompoundValue, int) || compoundObjectConversionManaged(LLVMVarArgCompoundValue, int) */ && value instanceof LLVMVarArgCompoundValue) {
                    LLVMVarArgCompoundValue valueCasted = (LLVMVarArgCompoundValue) value;
                    if ((state_1 & 0b10000000) != 0 /* is-active compoundObjectConversion(LLVMVarArgCompoundValue, int) */ && LLVMVaListStorage.NumberConversionHelperNode.isNativePointer(valueCasted.getAddr())) {
                        return compoundObjectConversion(valueCasted, index, this.compoundObjectConversion_offsetLoad_);
                    }
                    if ((state_1 & 0b100000000) != 0 /* is-active compoundObjectConversionManaged(LLVMVarArgCompoundValue, int) */ && !LLVMVaListStorage.NumberConversionHelperNode.isNativePointer(valueCasted.getAddr())) {
                        return compoundObjectConversionManaged(valueCasted, index, this.compoundObjectConversionManaged_compObjReadLib_);
                    }
                }
                if ((state_1 & 0b1000000000) != 0 /* is-active nativePointerObjectConversion(LLVMNativePointer, int) */ && LLVMTypes.isNativePointer(value)) {
                    LLVMNativePointer valueCasted = LLVMTypes.asNativePointer(value);
                    if (LLVMVaListStorage.NumberConversionHelperNode.isNativePointer(valueCasted)) {
                        return nativePointerObjectConversion(valueCasted, index, this.nativePointerObjectConversion_conditionProfile_);
                    }
                }
                if ((state_1 & 0b10000000000) != 0 /* is-active managedPointerObjectConversion(LLVMManagedPointer, int) */ && LLVMTypes.isManagedPointer(value)) {
                    LLVMManagedPointer valueCasted = LLVMTypes.asManagedPointer(value);
                    if (!LLVMVaListStorage.NumberConversionHelperNode.isNativePointer(valueCasted)) {
                        return managedPointerObjectConversion(valueCasted, index, this.managedPointerObjectConversion_toNativePointer_, this.managedPointerObjectConversion_conditionProfile_);
                    }
                }
            }
            // A miss from the unboxed entry point specializes the same way as one from execute.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value, index);
        }

        /**
         * Slow path returning int, which serves both execute (boxed there) and executeInteger.
         */
        private int executeAndSpecialize(Object value, int index) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state_0 = this.stateBits;
                if ((state_0 & 0b1) != 0) {
                    // Leaves the prepared-ahead state before adding the first real case.
                    resetAOT_();
                }
                state_0 = this.stateBits;
                if (value instanceof Short) {
                    Short valueCasted = (Short) value;
                    this.stateBits = state_0 |= 0b10; /* add-active shortConversion(Short, int) */
                    lock.unlock();
                    hasLock = false;
                    return shortConversion(valueCasted, index);
                }
                if (value instanceof Integer) {
                    Integer valueCasted = (Integer) value;
                    this.stateBits = state_0 |= 0b100; /* add-active intConversion(Integer, int) */
                    lock.unlock();
                    hasLock = false;
                    return intConversion(valueCasted, index);
                }
                if (value instanceof Float) {
                    Float valueCasted = (Float) value;
                    // The float case needs no setup beyond its bit.
                    this.stateBits = state_0 |= 0b1000; /* add-active floatConversion(Float, int) */
                    lock.unlock();
                    hasLock = false;
                    return floatConversion(valueCasted, index);
                }
                if (value instanceof Long) {
                    Long valueCasted = (Long) value;
                    // The long case's profile is created before its bit is published.
                    this.longConversion_conditionProfile_ = ConditionProfile.createBinaryProfile();
                    this.stateBits = state_0 |= 0b10000; /* add-active longConversion(Long, int) */
                    lock.unlock();
                    hasLock = false;
                    return longConversion(valueCasted, index, this.longConversion_conditionProfile_);
                }
                if (value instanceof Double) {
                    Double valueCasted = (Double) value;
                    this.ubleConversion_conditionProfile_ = ConditionProfile.createBinaryProfile();
                    this.stateBits = state_0 |= 0b100000; /* add-active doubleConversion(Double, int) */
                    lock.unlock();
                    hasLock = false;
                    return doubleConversion(valueCasted, index, this.ubleConversion_conditionProfile_);
                }
                if (value instanceof LLVMFloatVector) {
                    LLVMFloatVector valueCasted = (LLVMFloatVector) value;
                    this.stateBits = state_0 |= 0b1000000; /* add-active floatVectorConversion(LLVMFloatVector, int) */
                    lock.unlock();
                    hasLock = false;
                    return floatVectorConversion(valueCasted, index);
                }
                if (value instanceof LLVMVarArgCompoundValue) {
                    LLVMVarArgCompoundValue valueCasted = (LLVMVarArgCompoundValue) value;
                    if (LLVMVaListStorage.NumberConversionHelperNode.isNativePointer(valueCasted.getAddr())) {
                        // The 32-bit offset-load child is adopted before the native compound bit
                        // is set.
                        this.compoundObjectConversion_offsetLoad_ = super.insert(LLVMI32LoadNode.LLVMI32OffsetLoadNode.create());
                        this.stateBits = state_0 |= 0b10000000; /* add-active compoundObjectConversion(LLVMVarArgCompoundValue, int) */
                        lock.unlock();
                        hasLock = false;
                        return compoundObjectConversion(valueCasted, index, this.compoundObjectConversion_offsetLoad_);
                    }
                    if (!LLVMVaListStorage.NumberConversionHelperNode.isNativePointer(valueCasted.getAddr())) {
                        // The managed compound case gets a fresh dispatched library child.
                        this.compoundObjectConversionManaged_compObjReadLib_ = this.insert((LLVMManagedReadLibrary) LLVMVaListStorageFactory.L_L_V_M_MANAGED_READ_LIBRARY_.createDispatched(1));
                        this.stateBits = state_0 |= 0b100000000; /* add-active compoundObjectConversionManaged(LLVMVarArgCompoundValue, int) */
                        lock.unlock();
                        hasLock = false;
                        return compoundObjectConversionManaged(valueCasted, index, this.compoundObjectConversionManaged_compObjReadLib_);
                    }
                }
                if (LLVMTypes.isNativePointer(value)) {
                    LLVMNativePointer valueCasted = LLVMTypes.asNativePointer(value);
                    if (LLVMVaListStorage.NumberConversionHelperNode.isNativePointer(valueCasted)) {
                        // One profile for native pointers, stored before the volatile state write.
                        this.nativePointerObjectConversion_conditionProfile_ = ConditionProfile.createBinaryProfile();
                        this.stateBits = state_0 |= 0b1000000000; /* add-active nativePointerObjectConversion(LLVMNativePointer, int) */
                        lock.unlock();
                        hasLock = false;
                        return nativePointerObjectConversion(valueCasted, index, this.nativePointerObjectConversion_conditionProfile_);
                    }
                }
                if (LLVMTypes.isManagedPointer(value)) {
                    LLVMManagedPointer valueCasted = LLVMTypes.asManagedPointer(value);
                    if (!LLVMVaListStorage.NumberConversionHelperNode.isNativePointer(valueCasted)) {
                        // The ToNativePointerNode and its profile are both written before the bit
                        // is published, so no fence or holder is needed.
                        this.managedPointerObjectConversion_toNativePointer_ = super.insert(LLVMNativePointerSupportFactory.ToNativePointerNodeGen.create());
                        this.managedPointerObjectConversion_conditionProfile_ = ConditionProfile.createBinaryProfile();
                        this.stateBits = state_0 |= 0b10000000000; /* add-active managedPointerObjectConversion(LLVMManagedPointer, int) */
                        lock.unlock();
                        hasLock = false;
                        return managedPointerObjectConversion(valueCasted, index, this.managedPointerObjectConversion_toNativePointer_, this.managedPointerObjectConversion_conditionProfile_);
                    }
                }
                // Values outside all ten cases fail here.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, value, index);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Cost from the number of active case bits, bit 0 excluded.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = this.stateBits;
            if ((state_0 & 0b11111111110) == 0 /* only-inactive shortConversion(Short, int) */ && (state_0 & 0b11111111110) == 0 /* only-inactive intConversion(Integer, int) */ && (state_0 & 0b11111111110) == 0 /* only-inactive floatConversion(Float, int) */ && (state_0 & 0b11111111110) == 0 /* only-inactive longConversion(Long, int) */ && (state_0 & 0b11111111110) == 0 /* only-inactive doubleConversion(Double, int) */ && (state_0 & 0b11111111110) == 0 /* only-inactive floatVectorConversion(LLVMFloatVector, int) */ && (state_0 & 0b11111111110) == 0 /* only-inactive compoundObjectConversion(LLVMVarArgCompoundValue, int) */ && (state_0 & 0b11111111110) == 0 /* only-inactive compoundObjectConversionManaged(LLVMVarArgCompoundValue, int) */ && (state_0 & 0b11111111110) == 0 /* only-inactive nativePointerObjectConversion(LLVMNativePointer, int) */ && (state_0 & 0b11111111110) == 0 /* only-inactive managedPointerObjectConversion(LLVMManagedPointer, int) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Example: short and float active is 0b1010; 0b1010 & 0b1001 = 0b1000, which is
                // not zero, so the cost is POLYMORPHIC.
                if (((state_0 & 0b11111111110) & ((state_0 & 0b11111111110) - 1)) == 0 /* is-single-active shortConversion(Short, int) || intConversion(Integer, int) || floatConversion(Float, int) || longConversion(Long, int) || doubleConversion(Double, int) || floatVectorConversion(LLVMFloatVector, int) || compoundObjectConversion(LLVMVarArgCompoundValue, int) || compoundObjectConversionManaged(LLVMVarArgCompoundValue, int) || nativePointerObjectConversion(LLVMNativePointer, int) || managedPointerObjectConversion(LLVMManagedPointer, int) */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Prepares every case: disabled profiles, the offset-load and library children, and the
         * ToNativePointerNode, each prepared recursively where supported.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = this.stateBits;
            // Already prepared; nothing is rebuilt.
            if ((state_0 & 0b1) != 0 /* is-active executeAndSpecialize(Object, int) */) {
                return;
            }
            this.longConversion_conditionProfile_ = ConditionProfile.createBinaryProfile();
            this.longConversion_conditionProfile_.disable();
            this.ubleConversion_conditionProfile_ = ConditionProfile.createBinaryProfile();
            this.ubleConversion_conditionProfile_.disable();
            // The offset-load child is inserted, then prepared with the same language and root.
            this.compoundObjectConversion_offsetLoad_ = super.insert(LLVMI32LoadNode.LLVMI32OffsetLoadNode.create());
            assert NodeUtil.assertRecursion(this.compoundObjectConversion_offsetLoad_, 1);
            ((GenerateAOT.Provider) this.compoundObjectConversion_offsetLoad_).prepareForAOT(language, root);
            this.compoundObjectConversionManaged_compObjReadLib_ = this.insert((LLVMManagedReadLibrary) LLVMVaListStorageFactory.L_L_V_M_MANAGED_READ_LIBRARY_.createDispatched(1));
            if (this.compoundObjectConversionManaged_compObjReadLib_ instanceof GenerateAOT.Provider) {
                assert NodeUtil.assertRecursion(this.compoundObjectConversionManaged_compObjReadLib_, 1);
                ((GenerateAOT.Provider) this.compoundObjectConversionManaged_compObjReadLib_).prepareForAOT(language, root);
            }
            this.nativePointerObjectConversion_conditionProfile_ = ConditionProfile.createBinaryProfile();
            this.nativePointerObjectConversion_conditionProfile_.disable();
            // The ToNativePointerNode is inserted, its profile disabled, and the child prepared.
            this.managedPointerObjectConversion_toNativePointer_ = super.insert(LLVMNativePointerSupportFactory.ToNativePointerNodeGen.create());
            this.managedPointerObjectConversion_conditionProfile_ = ConditionProfile.createBinaryProfile();
            this.managedPointerObjectConversion_conditionProfile_.disable();
            assert NodeUtil.assertRecursion(this.managedPointerObjectConversion_toNativePointer_, 1);
            ((GenerateAOT.Provider) this.managedPointerObjectConversion_toNativePointer_).prepareForAOT(language, root);
            // 0b11111111111 turns on all ten cases plus the marker.
            this.stateBits = state_0 |= 0b11111111111; /* add-active shortConversion(Short, int) intConversion(Integer, int) floatConversion(Float, int) longConversion(Long, int) doubleConversion(Double, int) floatVectorConversion(LLVMFloatVector, int) compoundObjectConversion(LLVMVarArgCompoundValue, int) compoundObjectConversionManaged(LLVMVarArgCompoundValue, int) nativePointerObjectConversion(LLVMNativePointer, int) managedPointerObjectConversion(LLVMManagedPointer, int) executeAndSpecialize(Object, int) */
        }

        /**
         * Resets the four profiles of active cases and clears the state while bit 0 is set.
         */
        private void resetAOT_() {
            int state_0 = this.stateBits;
            if ((state_0 & 0b1) == 0 /* only-active executeAndSpecialize(Object, int) */) {
                return;
            }
            if ((state_0 & 0b10000) != 0 /* is-active longConversion(Long, int) */) {
                this.longConversion_conditionProfile_.reset();
            }
            if ((state_0 & 0b100000) != 0 /* is-active doubleConversion(Double, int) */) {
                this.ubleConversion_conditionProfile_.reset();
            }
            if ((state_0 & 0b1000000000) != 0 /* is-active nativePointerObjectConversion(LLVMNativePointer, int) */) {
                this.nativePointerObjectConversion_conditionProfile_.reset();
            }
            if ((state_0 & 0b10000000000) != 0 /* is-active managedPointerObjectConversion(LLVMManagedPointer, int) */) {
                this.managedPointerObjectConversion_conditionProfile_.reset();
            }
            this.stateBits = 0;
            // The library child is set to null, so the next managed compound specialization
            // inserts a fresh one. The offset-load and ToNativePointerNode children stay until
            // replaced.
            this.compoundObjectConversionManaged_compObjReadLib_ = null;
        }

        /**
         * Fresh node with no active case.
         */
        public static LLVMVaListStorage.IntegerConversionHelperNode create() {
            return new IntegerConversionHelperNodeGen();
        }

        /**
         * Shared uncached instance.
         */
        public static LLVMVaListStorage.IntegerConversionHelperNode getUncached() {
            return IntegerConversionHelperNodeGen.UNCACHED;
        }

        /**
         * Stateless int helper with both boxed and unboxed entry points.
         */
        @GeneratedBy(LLVMVaListStorage.IntegerConversionHelperNode.class)
        private static final class Uncached extends LLVMVaListStorage.IntegerConversionHelperNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object value, int index) {
                // Type order matches the cached node.
                if (value instanceof Short) {
                    Short valueCasted = (Short) value;
                    return shortConversion(valueCasted, index);
                }
                if (value instanceof Integer) {
                    Integer valueCasted = (Integer) value;
                    return intConversion(valueCasted, index);
                }
                if (value instanceof Float) {
                    Float valueCasted = (Float) value;
                    return floatConversion(valueCasted, index);
                }
                if (value instanceof Long) {
                    Long valueCasted = (Long) value;
                    return longConversion(valueCasted, index, ConditionProfile.getUncached());
                }
                if (value instanceof Double) {
                    Double valueCasted = (Double) value;
                    return doubleConversion(valueCasted, index, ConditionProfile.getUncached());
                }
                if (value instanceof LLVMFloatVector) {
                    LLVMFloatVector valueCasted = (LLVMFloatVector) value;
                    return floatVectorConversion(valueCasted, index);
                }
                if (value instanceof LLVMVarArgCompoundValue) {
                    LLVMVarArgCompoundValue valueCasted = (LLVMVarArgCompoundValue) value;
                    if (LLVMVaListStorage.NumberConversionHelperNode.isNativePointer(valueCasted.getAddr())) {
                        // Native compound values use the uncached 32-bit offset-load node.
                        return compoundObjectConversion(valueCasted, index, LLVMI32LoadNodeGen.LLVMI32OffsetLoadNodeGen.getUncached());
                    }
                    if (!LLVMVaListStorage.NumberConversionHelperNode.isNativePointer(valueCasted.getAddr())) {
                        return compoundObjectConversionManaged(valueCasted, index, LLVMVaListStorageFactory.L_L_V_M_MANAGED_READ_LIBRARY_.getUncached());
                    }
                }
                if (LLVMTypes.isNativePointer(value)) {
                    LLVMNativePointer valueCasted = LLVMTypes.asNativePointer(value);
                    if (LLVMVaListStorage.NumberConversionHelperNode.isNativePointer(valueCasted)) {
                        return nativePointerObjectConversion(valueCasted, index, ConditionProfile.getUncached());
                    }
                }
                if (LLVMTypes.isManagedPointer(value)) {
                    LLVMManagedPointer valueCasted = LLVMTypes.asManagedPointer(value);
                    if (!LLVMVaListStorage.NumberConversionHelperNode.isNativePointer(valueCasted)) {
                        // Managed pointers get the uncached ToNativePointerNode and profile.
                        return managedPointerObjectConversion(valueCasted, index, LLVMNativePointerSupportFactory.ToNativePointerNodeGen.getUncached(), ConditionProfile.getUncached());
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, value, index);
            }

            /**
             * Unboxed twin of execute above, with the same tests in the same order.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public int executeInteger(Object value, int index) {
                if (value instanceof Short) {
                    Short valueCasted = (Short) value;
                    return shortConversion(valueCasted, index);
                }
                if (value instanceof Integer) {
                    Integer valueCasted = (Integer) value;
                    return intConversion(valueCasted, index);
                }
                if (value instanceof Float) {
                    Float valueCasted = (Float) value;
                    return floatConversion(valueCasted, index);
                }
                if (value instanceof Long) {
                    Long valueCasted = (Long) value;
                    return longConversion(valueCasted, index, ConditionProfile.getUncached());
                }
                if (value instanceof Double) {
                    Double valueCasted = (Double) value;
                    return doubleConversion(valueCasted, index, ConditionProfile.getUncached());
                }
                if (value instanceof LLVMFloatVector) {
                    LLVMFloatVector valueCasted = (LLVMFloatVector) value;
                    return floatVectorConversion(valueCasted, index);
                }
                if (value instanceof LLVMVarArgCompoundValue) {
                    LLVMVarArgCompoundValue valueCasted = (LLVMVarArgCompoundValue) value;
                    if (LLVMVaListStorage.NumberConversionHelperNode.isNativePointer(valueCasted.getAddr())) {
                        return compoundObjectConversion(valueCasted, index, LLVMI32LoadNodeGen.LLVMI32OffsetLoadNodeGen.getUncached());
                    }
                    if (!LLVMVaListStorage.NumberConversionHelperNode.isNativePointer(valueCasted.getAddr())) {
                        return compoundObjectConversionManaged(valueCasted, index, LLVMVaListStorageFactory.L_L_V_M_MANAGED_READ_LIBRARY_.getUncached());
                    }
                }
                if (LLVMTypes.isNativePointer(value)) {
                    LLVMNativePointer valueCasted = LLVMTypes.asNativePointer(value);
                    if (LLVMVaListStorage.NumberConversionHelperNode.isNativePointer(valueCasted)) {
                        return nativePointerObjectConversion(valueCasted, index, ConditionProfile.getUncached());
                    }
                }
                if (LLVMTypes.isManagedPointer(value)) {
                    LLVMManagedPointer valueCasted = LLVMTypes.asManagedPointer(value);
                    if (!LLVMVaListStorage.NumberConversionHelperNode.isNativePointer(valueCasted)) {
                        return managedPointerObjectConversion(valueCasted, index, LLVMNativePointerSupportFactory.ToNativePointerNodeGen.getUncached(), ConditionProfile.getUncached());
                    }
                }
                // Failure for values with no matching case.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, value, index);
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }
        }
    }

    /**
     * Cached node producing a long result through eleven cases: byte, short, int, long, double,
     * float vector, double vector, the two compound variants, and native and managed pointers. It
     * keeps no profiles, only the two compound children.
     */
    @GeneratedBy(LLVMVaListStorage.LongConversionHelperNode.class)
    public static final class LongConversionHelperNodeGen extends LLVMVaListStorage.LongConversionHelperNode implements GenerateAOT.Provider {

        /**
         * Shared instance for getUncached().
         */
        private static final LongConversionHelperNodeGen.Uncached UNCACHED = new LongConversionHelperNodeGen.Uncached();

        /**
         * Bit 0 marks the prepared-ahead state. Bits 1 to 11 follow the case order, so bit 10
         * (0b10000000000) is the native pointer case and bit 11 the managed pointer case.
         */
        @CompilerDirectives.CompilationFinal private volatile int stateBits;

        /**
         * 64-bit offset-load child for native-address compound values.
         */
        @Node.Child private LLVMI64LoadNode.LLVMI64OffsetLoadNode compoundObjectConversion_offsetLoad_;
        /**
         * Library child for non-native compound values; set to null by resetAOT_.
         */
        @Node.Child private LLVMManagedReadLibrary compoundObjectConversionManaged_compObjReadLib_;

        /**
         * Private; create() builds instances.
         */
        private LongConversionHelperNodeGen() {
        }

        /**
         * Boxed entry point; executeLong shares its specialization path.
         */
        @Override
        public Object execute(Object value, int index) {
            int state_0 = this.stateBits;
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active executeAndSpecialize(Object, int) */) {
                return executeAndSpecialize(value, index);
            }
            // Mask 0b111111111110 covers all eleven case bits.
            if ((state_0 & 0b111111111110) != 0 /* is-active byteConversion(Byte, int) || shortConversion(Short, int) || intConversion(Integer, int) || longConversion(Long, int) || doubleConversion(Double, int) || floatVectorConversion(LLVMFloatVector, int) || doubleVectorConversion(LLVMDoubleVector, int) || compoundObjectConversion(LLVMVarArgCompoundValue, int) || compoundObjectConversionManaged(LLVMVarArgCompoundValue, int) || nativePointerConversion(LLVMPointer, int) || managedPointerConversion(LLVMPointer, int) */) {
                if ((state_0 & 0b10) != 0 /* is-active byteConversion(Byte, int) */ && value instanceof Byte) {
                    Byte valueCasted = (Byte) value;
                    return byteConversion(valueCasted, index);
                }
                if ((state_0 & 0b100) != 0 /* is-active shortConversion(Short, int) */ && value instanceof Short) {
                    Short valueCasted = (Short) value;
                    return shortConversion(valueCasted, index);
                }
                if ((state_0 & 0b1000) != 0 /* is-active intConversion(Integer, int) */ && value instanceof Integer) {
                    Integer valueCasted = (Integer) value;
                    return intConversion(valueCasted, index);
                }
                if ((state_0 & 0b10000) != 0 /* is-active longConversion(Long, int) */ && value instanceof Long) {
                    Long valueCasted = (Long) value;
                    return longConversion(valueCasted, index);
                }
                if ((state_0 & 0b100000) != 0 /* is-active doubleConversion(Double, int) */ && value instanceof Double) {
                    Double valueCasted = (Double) value;
                    return doubleConversion(valueCasted, index);
                }
                if ((state_0 & 0b1000000) != 0 /* is-active floatVectorConversion(LLVMFloatVector, int) */ && value instanceof LLVMFloatVector) {
                    LLVMFloatVector valueCasted = (LLVMFloatVector) value;
                    return floatVectorConversion(valueCasted, index);
                }
                // The double vector case exists only in this helper.
                if ((state_0 & 0b10000000) != 0 /* is-active doubleVectorConversion(LLVMDoubleVector, int) */ && value instanceof LLVMDoubleVector) {
                    LLVMDoubleVector valueCasted = (LLVMDoubleVector) value;
                    return doubleVectorConversion(valueCasted, index);
                }
                if ((state_0 & 0b1100000000) != 0 /* is-active compoundObjectConversion(LLVMVarArgCompoundValue, int) || compoundObjectConversionManaged(LLVMVarArgCompoundValue, int) */ && value instanceof LLVMVarArgCompoundValue) {
                    LLVMVarArgCompoundValue valueCasted = (LLVMVarArgCompoundValue) value;
                    if ((state_0 & 0b100000000) != 0 /* is-active compoundObjectConversion(LLVMVarArgCompoundValue, int) */ && LLVMVaListStorage.NumberConversionHelperNode.isNativePointer(valueCasted.getAddr())) {
                        return compoundObjectConversion(valueCasted, index, this.compoundObjectConversion_offsetLoad_);
                    }
                    if ((state_0 & 0b1000000000) != 0 /* is-active compoundObjectConversionManaged(LLVMVarArgCompoundValue, int) */ && !LLVMVaListStorage.NumberConversionHelperNode.isNativePointer(valueCasted.getAddr())) {
                        return compoundObjectConversionManaged(valueCasted, index, this.compoundObjectConversionManaged_compObjReadLib_);
                    }
                }
                // The pointer type test runs once, then isNativePointer or isManagedPointer picks
                // the case. A pointer that is neither falls to specialization and from there to
                // the exception.
                if ((state_0 & 0b110000000000) != 0 /* is-active nativePointerConversion(LLVMPointer, int) || managedPointerConversion(LLVMPointer, int) */ && LLVMTypes.isPointer(value)) {
                    LLVMPointer valueCasted = LLVMTypes.asPointer(value);
                    if ((state_0 & 0b10000000000) != 0 /* is-active nativePointerConversion(LLVMPointer, int) */ && LLVMVaListStorage.NumberConversionHelperNode.isNativePointer(valueCasted)) {
                        return nativePointerConversion(valueCasted, index);
                    }
                    if ((state_0 & 0b100000000000) != 0 /* is-active managedPointerConversion(LLVMPointer, int) */ && LLVMVaListStorage.NumberConversionHelperNode.isManagedPointer(valueCasted)) {
                        return managedPointerConversion(valueCasted, index);
                    }
                }
            }
            // A miss invalidates compiled code, then specializes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value, index);
        }

        /**
         * Unboxed entry point, except for the two cases whose results it reaches through execute.
         */
        @Override
        public long executeLong(Object value, int index) {
            int state_1 = this.stateBits;
            // Mask 0b101000000000 selects bits 9 and 11, the managed compound and managed pointer
            // cases. While either is active, the call goes through execute and casts the Object
            // result to Long, as Uncached's executeLong casts those two cases too.
            if ((state_1 & 0b101000000000) != 0 /* is-active compoundObjectConversionManaged(LLVMVarArgCompoundValue, int) || managedPointerConversion(LLVMPointer, int) */) {
                return (Long) execute(value, index);
            }
            if (CompilerDirectives.inInterpreter() && (state_1 & 0b1) != 0 /* is-active executeAndSpecialize(Object, int) */) {
                // executeAndSpecialize returns Object here, so its result is cast to Long.
                return (Long) executeAndSpecialize(value, index);
            }
            // Mask 0b10111111110 selects bits 1 to 8 and 10, leaving out the two cases handled
            // above. For example, state 0b10000000010 (byte and native pointer) gives 0 for the
            // first mask and continues here.
            if ((state_1 & 0b10111111110) != 0 /* is-active byteConversion(Byte, int) || shortConversion(Short, int) || intConversion(Integer, int) || longConversion(Long, int) || doubleConversion(Double, int) || floatVectorConversion(LLVMFloatVector, int) || doubleVectorConversion(LLVMDoubleVector, int) || compoundObjectConversion(LLVMVarArgCompoundValue, int) || nativePointerConversion(LLVMPointer, int) */) {
                if ((state_1 & 0b10) != 0 /* is-active byteConversion(Byte, int) */ && value instanceof Byte) {
                    Byte valueCasted = (Byte) value;
                    return byteConversion(valueCasted, index);
                }
                if ((state_1 & 0b100) != 0 /* is-active shortConversion(Short, int) */ && value instanceof Short) {
                    Short valueCasted = (Short) value;
                    return shortConversion(valueCasted, index);
                }
                if ((state_1 & 0b1000) != 0 /* is-active intConversion(Integer, int) */ && value instanceof Integer) {
                    Integer valueCasted = (Integer) value;
                    return intConversion(valueCasted, index);
                }
                if ((state_1 & 0b10000) != 0 /* is-active longConversion(Long, int) */ && value instanceof Long) {
                    Long valueCasted = (Long) value;
                    return longConversion(valueCasted, index);
                }
                if ((state_1 & 0b100000) != 0 /* is-active doubleConversion(Double, int) */ && value instanceof Double) {
                    Double valueCasted = (Double) value;
                    return doubleConversion(valueCasted, index);
                }
                if ((state_1 & 0b1000000) != 0 /* is-active floatVectorConversion(LLVMFloatVector, int) */ && value instanceof LLVMFloatVector) {
                    LLVMFloatVector valueCasted = (LLVMFloatVector) value;
                    return floatVectorConversion(valueCasted, index);
                }
                if ((state_1 & 0b10000000) != 0 /* is-active doubleVectorConversion(LLVMDoubleVector, int) */ && value instanceof LLVMDoubleVector) {
                    LLVMDoubleVector valueCasted = (LLVMDoubleVector) value;
                    return doubleVectorConversion(valueCasted, index);
                }
                // Only the native compound case is tested here, because the managed one was sent
                // through execute above.
                if ((state_1 & 0b100000000) != 0 /* is-active compoundObjectConversion(LLVMVarArgCompoundValue, int) */ && value instanceof LLVMVarArgCompoundValue) {
                    LLVMVarArgCompoundValue valueCasted = (LLVMVarArgCompoundValue) value;
                    if (LLVMVaListStorage.NumberConversionHelperNode.isNativePointer(valueCasted.getAddr())) {
                        return compoundObjectConversion(valueCasted, index, this.compoundObjectConversion_offsetLoad_);
                    }
                }
                // Only native pointers are tested here, for the same reason.
                if ((state_1 & 0b10000000000) != 0 /* is-active nativePointerConversion(LLVMPointer, int) */ && LLVMTypes.isPointer(value)) {
                    LLVMPointer valueCasted = LLVMTypes.asPointer(value);
                    if (LLVMVaListStorage.NumberConversionHelperNode.isNativePointer(valueCasted)) {
                        return nativePointerConversion(valueCasted, index);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            // The cast to Long applies to the slow path's Object result.
            return (Long) executeAndSpecialize(value, index);
        }

        /**
         * Slow path returning Object, so both long-returning cases and the two that execute casts
         * can pass their result out unchanged.
         */
        private Object executeAndSpecialize(Object value, int index) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state_0 = this.stateBits;
                if ((state_0 & 0b1) != 0) {
                    // Leaves the prepared-ahead state first.
                    resetAOT_();
                }
                state_0 = this.stateBits;
                if (value instanceof Byte) {
                    Byte valueCasted = (Byte) value;
                    // None of the numeric or vector cases needs setup, so each adds only its bit.
                    this.stateBits = state_0 |= 0b10; /* add-active byteConversion(Byte, int) */
                    lock.unlock();
                    hasLock = false;
                    return byteConversion(valueCasted, index);
                }
                if (value instanceof Short) {
                    Short valueCasted = (Short) value;
                    this.stateBits = state_0 |= 0b100; /* add-active shortConversion(Short, int) */
                    lock.unlock();
                    hasLock = false;
                    return shortConversion(valueCasted, index);
                }
                if (value instanceof Integer) {
                    Integer valueCasted = (Integer) value;
                    this.stateBits = state_0 |= 0b1000; /* add-active intConversion(Integer, int) */
                    lock.unlock();
                    hasLock = false;
                    return intConversion(valueCasted, index);
                }
                if (value instanceof Long) {
                    Long valueCasted = (Long) value;
                    this.stateBits = state_0 |= 0b10000; /* add-active longConversion(Long, int) */
                    lock.unlock();
                    hasLock = false;
                    return longConversion(valueCasted, index);
                }
                if (value instanceof Double) {
                    Double valueCasted = (Double) value;
                    this.stateBits = state_0 |= 0b100000; /* add-active doubleConversion(Double, int) */
                    lock.unlock();
                    hasLock = false;
                    return doubleConversion(valueCasted, index);
                }
                if (value instanceof LLVMFloatVector) {
                    LLVMFloatVector valueCasted = (LLVMFloatVector) value;
                    this.stateBits = state_0 |= 0b1000000; /* add-active floatVectorConversion(LLVMFloatVector, int) */
                    lock.unlock();
                    hasLock = false;
                    return floatVectorConversion(valueCasted, index);
                }
                if (value instanceof LLVMDoubleVector) {
                    LLVMDoubleVector valueCasted = (LLVMDoubleVector) value;
                    this.stateBits = state_0 |= 0b10000000; /* add-active doubleVectorConversion(LLVMDoubleVector, int) */
                    lock.unlock();
                    hasLock = false;
                    return doubleVectorConversion(valueCasted, index);
                }
                if (value instanceof LLVMVarArgCompoundValue) {
                    LLVMVarArgCompoundValue valueCasted = (LLVMVarArgCompoundValue) value;
                    if (LLVMVaListStorage.NumberConversionHelperNode.isNativePointer(valueCasted.getAddr())) {
                        // The 64-bit offset-load child is adopted before its bit is set.
                        this.compoundObjectConversion_offsetLoad_ = super.insert(LLVMI64LoadNode.LLVMI64OffsetLoadNode.create());
                        this.stateBits = state_0 |= 0b100000000; /* add-active compoundObjectConversion(LLVMVarArgCompoundValue, int) */
                        lock.unlock();
                        hasLock = false;
                        return compoundObjectConversion(valueCasted, index, this.compoundObjectConversion_offsetLoad_);
                    }
                    if (!LLVMVaListStorage.NumberConversionHelperNode.isNativePointer(valueCasted.getAddr())) {
                        // The managed compound case inserts a fresh dispatched library child.
                        this.compoundObjectConversionManaged_compObjReadLib_ = this.insert((LLVMManagedReadLibrary) LLVMVaListStorageFactory.L_L_V_M_MANAGED_READ_LIBRARY_.createDispatched(1));
                        this.stateBits = state_0 |= 0b1000000000; /* add-active compoundObjectConversionManaged(LLVMVarArgCompoundValue, int) */
                        lock.unlock();
                        hasLock = false;
                        return compoundObjectConversionManaged(valueCasted, index, this.compoundObjectConversionManaged_compObjReadLib_);
                    }
                }
                if (LLVMTypes.isPointer(value)) {
                    LLVMPointer valueCasted = LLVMTypes.asPointer(value);
                    // Native pointers take bit 10.
                    if (LLVMVaListStorage.NumberConversionHelperNode.isNativePointer(valueCasted)) {
                        this.stateBits = state_0 |= 0b10000000000; /* add-active nativePointerConversion(LLVMPointer, int) */
                        lock.unlock();
                        hasLock = false;
                        return nativePointerConversion(valueCasted, index);
                    }
                    // Managed pointers take bit 11. A pointer that fails both tests falls through
                    // to the exception below.
                    if (LLVMVaListStorage.NumberConversionHelperNode.isManagedPointer(valueCasted)) {
                        this.stateBits = state_0 |= 0b100000000000; /* add-active managedPointerConversion(LLVMPointer, int) */
                        lock.unlock();
                        hasLock = false;
                        return managedPointerConversion(valueCasted, index);
                    }
                }
                // Failure for values outside the eleven cases.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, value, index);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Same cost rule over mask 0b111111111110.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = this.stateBits;
            if ((state_0 & 0b111111111110) == 0 /* only-inactive byteConversion(Byte, int) */ && (state_0 & 0b111111111110) == 0 /* only-inactive shortConversion(Short, int) */ && (state_0 & 0b111111111110) == 0 /* only-inactive intConversion(Integer, int) */ && (state_0 & 0b111111111110) == 0 /* only-inactive longConversion(Long, int) */ && (state_0 & 0b111111111110) == 0 /* only-inactive doubleConversion(Double, int) */ && (state_0 & 0b111111111110) == 0 /* only-inactive floatVectorConversion(LLVMFloatVector, int) */ && (state_0 & 0b111111111110) == 0 /* only-inactive doubleVectorConversion(LLVMDoubleVector, int) */ && (state_0 & 0b111111111110) == 0 /* only-inactive compoundObjectConversion(LLVMVarArgCompoundValue, int) */ && (state_0 & 0b111111111110) == 0 /* only-inactive compoundObjectConversionManaged(LLVMVarArgCompoundValue, int) */ && (state_0 & 0b111111111110) == 0 /* only-inactive nativePointerConversion(LLVMPointer, int) */ && (state_0 & 0b111111111110) == 0 /* only-inactive managedPointerConversion(LLVMPointer, int) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                // A single active case such as 0b100 gives 0b100 & 0b011 = 0, so the cost is
                // MONOMORPHIC.
                if (((state_0 & 0b111111111110) & ((state_0 & 0b111111111110) - 1)) == 0 /* is-single-active byteConversion(Byte, int) || shortConversion(Short, int) || intConversion(Integer, int) || longConversion(Long, int) || doubleConversion(Double, int) || floatVectorConversion(LLVMFloatVector, int) || doubleVectorConversion(LLVMDoubleVector, int) || compoundObjectConversion(LLVMVarArgCompoundValue, int) || compoundObjectConversionManaged(LLVMVarArgCompoundValue, int) || nativePointerConversion(LLVMPointer, int) || managedPointerConversion(LLVMPointer, int) */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * With no profiles, preparation only inserts and prepares the two compound children before
         * setting every bit.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = this.stateBits;
            // Repeated preparation is skipped once bit 0 is set.
            if ((state_0 & 0b1) != 0 /* is-active executeAndSpecialize(Object, int) */) {
                return;
            }
            this.compoundObjectConversion_offsetLoad_ = super.insert(LLVMI64LoadNode.LLVMI64OffsetLoadNode.create());
            assert NodeUtil.assertRecursion(this.compoundObjectConversion_offsetLoad_, 1);
            ((GenerateAOT.Provider) this.compoundObjectConversion_offsetLoad_).prepareForAOT(language, root);
            this.compoundObjectConversionManaged_compObjReadLib_ = this.insert((LLVMManagedReadLibrary) LLVMVaListStorageFactory.L_L_V_M_MANAGED_READ_LIBRARY_.createDispatched(1));
            // The library child is prepared only if it implements GenerateAOT.Provider.
            if (this.compoundObjectConversionManaged_compObjReadLib_ instanceof GenerateAOT.Provider) {
                assert NodeUtil.assertRecursion(this.compoundObjectConversionManaged_compObjReadLib_, 1);
                ((GenerateAOT.Provider) this.compoundObjectConversionManaged_compObjReadLib_).prepareForAOT(language, root);
            }
            // 0b111111111111 sets all eleven cases and the marker.
            this.stateBits = state_0 |= 0b111111111111; /* add-active byteConversion(Byte, int) shortConversion(Short, int) intConversion(Integer, int) longConversion(Long, int) doubleConversion(Double, int) floatVectorConversion(LLVMFloatVector, int) doubleVectorConversion(LLVMDoubleVector, int) compoundObjectConversion(LLVMVarArgCompoundValue, int) compoundObjectConversionManaged(LLVMVarArgCompoundValue, int) nativePointerConversion(LLVMPointer, int) managedPointerConversion(LLVMPointer, int) executeAndSpecialize(Object, int) */
        }

        /**
         * Nothing here needs resetting except the state word and the library child.
         */
        private void resetAOT_() {
            int state_0 = this.stateBits;
            if ((state_0 & 0b1) == 0 /* only-active executeAndSpecialize(Object, int) */) {
                return;
            }
            this.stateBits = 0;
            // The library child is set to null so the next managed compound specialization inserts
            // a fresh one.
            this.compoundObjectConversionManaged_compObjReadLib_ = null;
        }

        /**
         * New unspecialized node.
         */
        public static LLVMVaListStorage.LongConversionHelperNode create() {
            return new LongConversionHelperNodeGen();
        }

        /**
         * Shared uncached instance.
         */
        public static LLVMVaListStorage.LongConversionHelperNode getUncached() {
            return LongConversionHelperNodeGen.UNCACHED;
        }

        /**
         * Stateless long helper with boxed and unboxed entry points.
         */
        @GeneratedBy(LLVMVaListStorage.LongConversionHelperNode.class)
        private static final class Uncached extends LLVMVaListStorage.LongConversionHelperNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object value, int index) {
                // Type order matches the cached node's specialization order.
                if (value instanceof Byte) {
                    Byte valueCasted = (Byte) value;
                    return byteConversion(valueCasted, index);
                }
                if (value instanceof Short) {
                    Short valueCasted = (Short) value;
                    return shortConversion(valueCasted, index);
                }
                if (value instanceof Integer) {
                    Integer valueCasted = (Integer) value;
                    return intConversion(valueCasted, index);
                }
                if (value instanceof Long) {
                    Long valueCasted = (Long) value;
                    return longConversion(valueCasted, index);
                }
                if (value instanceof Double) {
                    Double valueCasted = (Double) value;
                    return doubleConversion(valueCasted, index);
                }
                if (value instanceof LLVMFloatVector) {
                    LLVMFloatVector valueCasted = (LLVMFloatVector) value;
                    return floatVectorConversion(valueCasted, index);
                }
                if (value instanceof LLVMDoubleVector) {
                    LLVMDoubleVector valueCasted = (LLVMDoubleVector) value;
                    return doubleVectorConversion(valueCasted, index);
                }
                if (value instanceof LLVMVarArgCompoundValue) {
                    LLVMVarArgCompoundValue valueCasted = (LLVMVarArgCompoundValue) value;
                    if (LLVMVaListStorage.NumberConversionHelperNode.isNativePointer(valueCasted.getAddr())) {
                        // Native compound values use the uncached 64-bit offset-load node.
                        return compoundObjectConversion(valueCasted, index, LLVMI64LoadNodeGen.LLVMI64OffsetLoadNodeGen.getUncached());
                    }
                    if (!LLVMVaListStorage.NumberConversionHelperNode.isNativePointer(valueCasted.getAddr())) {
                        return compoundObjectConversionManaged(valueCasted, index, LLVMVaListStorageFactory.L_L_V_M_MANAGED_READ_LIBRARY_.getUncached());
                    }
                }
                // Pointers are split by the same native and managed tests as in the cached node.
                if (LLVMTypes.isPointer(value)) {
                    LLVMPointer valueCasted = LLVMTypes.asPointer(value);
                    if (LLVMVaListStorage.NumberConversionHelperNode.isNativePointer(valueCasted)) {
                        return nativePointerConversion(valueCasted, index);
                    }
                    if (LLVMVaListStorage.NumberConversionHelperNode.isManagedPointer(valueCasted)) {
                        return managedPointerConversion(valueCasted, index);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, value, index);
            }

            /**
             * Unboxed twin of execute. The managed compound and managed pointer results are cast
             * to Long, as the cached executeLong does through execute.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public long executeLong(Object value, int index) {
                if (value instanceof Byte) {
                    Byte valueCasted = (Byte) value;
                    return byteConversion(valueCasted, index);
                }
                if (value instanceof Short) {
                    Short valueCasted = (Short) value;
                    return shortConversion(valueCasted, index);
                }
                if (value instanceof Integer) {
                    Integer valueCasted = (Integer) value;
                    return intConversion(valueCasted, index);
                }
                if (value instanceof Long) {
                    Long valueCasted = (Long) value;
                    return longConversion(valueCasted, index);
                }
                if (value instanceof Double) {
                    Double valueCasted = (Double) value;
                    return doubleConversion(valueCasted, index);
                }
                if (value instanceof LLVMFloatVector) {
                    LLVMFloatVector valueCasted = (LLVMFloatVector) value;
                    return floatVectorConversion(valueCasted, index);
                }
                if (value instanceof LLVMDoubleVector) {
                    LLVMDoubleVector valueCasted = (LLVMDoubleVector) value;
                    return doubleVectorConversion(valueCasted, index);
                }
                if (value instanceof LLVMVarArgCompoundValue) {
                    LLVMVarArgCompoundValue valueCasted = (LLVMVarArgCompoundValue) value;
                    if (LLVMVaListStorage.NumberConversionHelperNode.isNativePointer(valueCasted.getAddr())) {
                        return compoundObjectConversion(valueCasted, index, LLVMI64LoadNodeGen.LLVMI64OffsetLoadNodeGen.getUncached());
                    }
                    if (!LLVMVaListStorage.NumberConversionHelperNode.isNativePointer(valueCasted.getAddr())) {
                        // The managed compound result is cast to Long before it is returned as
                        // long.
                        return (Long) compoundObjectConversionManaged(valueCasted, index, LLVMVaListStorageFactory.L_L_V_M_MANAGED_READ_LIBRARY_.getUncached());
                    }
                }
                if (LLVMTypes.isPointer(value)) {
                    LLVMPointer valueCasted = LLVMTypes.asPointer(value);
                    if (LLVMVaListStorage.NumberConversionHelperNode.isNativePointer(valueCasted)) {
                        return nativePointerConversion(valueCasted, index);
                    }
                    if (LLVMVaListStorage.NumberConversionHelperNode.isManagedPointer(valueCasted)) {
                        // The managed pointer result is cast to Long in the same way.
                        return (Long) managedPointerConversion(valueCasted, index);
                    }
                }
                // Failure for values with no matching case.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, value, index);
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }
        }
    }

    /**
     * Cached node producing an LLVMPointer through six cases: pointers, boxed longs, boxed ints,
     * the two compound variants, and the catch-all fallackConversion for everything else.
     */
    @GeneratedBy(LLVMVaListStorage.PointerConversionHelperNode.class)
    public static final class PointerConversionHelperNodeGen extends LLVMVaListStorage.PointerConversionHelperNode implements GenerateAOT.Provider {

        /**
         * Shared instance for getUncached().
         */
        private static final PointerConversionHelperNodeGen.Uncached UNCACHED = new PointerConversionHelperNodeGen.Uncached();

        /**
         * Bit 0 marks the prepared-ahead state. Bits 1 to 6 enable pointer, long, int, native
         * compound, managed compound and fallackConversion, so 0b1000000 is the catch-all.
         */
        @CompilerDirectives.CompilationFinal private volatile int stateBits;

        /**
         * Pointer offset-load child for native-address compound values.
         */
        @Node.Child private LLVMPointerLoadNode.LLVMPointerOffsetLoadNode compoundObjectConversion_offsetLoad_;
        /**
         * Library child for non-native compound values; set to null by resetAOT_.
         */
        @Node.Child private LLVMManagedReadLibrary compoundObjectConversionManaged_compObjReadLib_;

        /**
         * Private; create() builds instances.
         */
        private PointerConversionHelperNodeGen() {
        }

        /**
         * Tries the active cases in order, with the catch-all last behind its guard; a miss
         * respecializes.
         */
        @Override
        public Object execute(Object value, int index) {
            int state_0 = this.stateBits;
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active executeAndSpecialize(Object, int) */) {
                return executeAndSpecialize(value, index);
            }
            // Mask 0b1111110 covers the six case bits.
            if ((state_0 & 0b1111110) != 0 /* is-active pointerConversion(LLVMPointer, int) || longObjectConversion(long, int) || intObjectConversion(int, int) || compoundObjectConversion(LLVMVarArgCompoundValue, int) || compoundObjectConversionManaged(LLVMVarArgCompoundValue, int) || fallackConversion(Object, int) */) {
                if ((state_0 & 0b10) != 0 /* is-active pointerConversion(LLVMPointer, int) */ && LLVMTypes.isPointer(value)) {
                    LLVMPointer valueCasted = LLVMTypes.asPointer(value);
                    return pointerConversion(valueCasted, index);
                }
                if ((state_0 & 0b100) != 0 /* is-active longObjectConversion(long, int) */ && value instanceof Long) {
                    // The Long is unboxed because this case takes a primitive long.
                    long valueCasted = (long) value;
                    return longObjectConversion(valueCasted, index);
                }
                if ((state_0 & 0b1000) != 0 /* is-active intObjectConversion(int, int) */ && value instanceof Integer) {
                    // Likewise an Integer is unboxed to int.
                    int valueCasted = (int) value;
                    return intObjectConversion(valueCasted, index);
                }
                if ((state_0 & 0b110000) != 0 /* is-active compoundObjectConversion(LLVMVarArgCompoundValue, int) || compoundObjectConversionManaged(LLVMVarArgCompoundValue, int) */ && value instanceof LLVMVarArgCompoundValue) {
                    LLVMVarArgCompoundValue valueCasted = (LLVMVarArgCompoundValue) value;
                    if ((state_0 & 0b10000) != 0 /* is-active compoundObjectConversion(LLVMVarArgCompoundValue, int) */ && LLVMVaListStorage.NumberConversionHelperNode.isNativePointer(valueCasted.getAddr())) {
                        // Native compound values read through the pointer offset-load child.
                        return compoundObjectConversion(valueCasted, index, this.compoundObjectConversion_offsetLoad_);
                    }
                    if ((state_0 & 0b100000) != 0 /* is-active compoundObjectConversionManaged(LLVMVarArgCompoundValue, int) */ && !LLVMVaListStorage.NumberConversionHelperNode.isNativePointer(valueCasted.getAddr())) {
                        return compoundObjectConversionManaged(valueCasted, index, this.compoundObjectConversionManaged_compObjReadLib_);
                    }
                }
                // The catch-all runs only when fallbackGuard_ confirms that no earlier, still
                // inactive case would claim the value.
                if ((state_0 & 0b1000000) != 0 /* is-active fallackConversion(Object, int) */ && fallbackGuard_(state_0, value, index)) {
                    return fallackConversion(value, index);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value, index);
        }

        /**
         * Slow path returning LLVMPointer. Because the catch-all takes any leftover value, it
         * never throws UnsupportedSpecializationException.
         */
        private LLVMPointer executeAndSpecialize(Object value, int index) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state_0 = this.stateBits;
                if ((state_0 & 0b1) != 0) {
                    // Leaves the prepared-ahead state before adding a case.
                    resetAOT_();
                }
                state_0 = this.stateBits;
                if (LLVMTypes.isPointer(value)) {
                    LLVMPointer valueCasted = LLVMTypes.asPointer(value);
                    // Pointers are tested first, so they take bit 1 before any other case is
                    // considered.
                    this.stateBits = state_0 |= 0b10; /* add-active pointerConversion(LLVMPointer, int) */
                    lock.unlock();
                    hasLock = false;
                    return pointerConversion(valueCasted, index);
                }
                if (value instanceof Long) {
                    long valueCasted = (long) value;
                    this.stateBits = state_0 |= 0b100; /* add-active longObjectConversion(long, int) */
                    lock.unlock();
                    hasLock = false;
                    return longObjectConversion(valueCasted, index);
                }
                if (value instanceof Integer) {
                    int valueCasted = (int) value;
                    this.stateBits = state_0 |= 0b1000; /* add-active intObjectConversion(int, int) */
                    lock.unlock();
                    hasLock = false;
                    return intObjectConversion(valueCasted, index);
                }
                if (value instanceof LLVMVarArgCompoundValue) {
                    LLVMVarArgCompoundValue valueCasted = (LLVMVarArgCompoundValue) value;
                    if (LLVMVaListStorage.NumberConversionHelperNode.isNativePointer(valueCasted.getAddr())) {
                        // The pointer offset-load child is adopted before its bit is set.
                        this.compoundObjectConversion_offsetLoad_ = super.insert(LLVMPointerLoadNode.LLVMPointerOffsetLoadNode.create());
                        this.stateBits = state_0 |= 0b10000; /* add-active compoundObjectConversion(LLVMVarArgCompoundValue, int) */
                        lock.unlock();
                        hasLock = false;
                        return compoundObjectConversion(valueCasted, index, this.compoundObjectConversion_offsetLoad_);
                    }
                    if (!LLVMVaListStorage.NumberConversionHelperNode.isNativePointer(valueCasted.getAddr())) {
                        // The managed compound case inserts a fresh dispatched library child.
                        this.compoundObjectConversionManaged_compObjReadLib_ = this.insert((LLVMManagedReadLibrary) LLVMVaListStorageFactory.L_L_V_M_MANAGED_READ_LIBRARY_.createDispatched(1));
                        this.stateBits = state_0 |= 0b100000; /* add-active compoundObjectConversionManaged(LLVMVarArgCompoundValue, int) */
                        lock.unlock();
                        hasLock = false;
                        return compoundObjectConversionManaged(valueCasted, index, this.compoundObjectConversionManaged_compObjReadLib_);
                    }
                }
                // Every value that reached this line matched no earlier case, so it turns on the
                // catch-all.
                this.stateBits = state_0 |= 0b1000000; /* add-active fallackConversion(Object, int) */
                lock.unlock();
                hasLock = false;
                return fallackConversion(value, index);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Cost over mask 0b1111110, bit 0 excluded.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = this.stateBits;
            if ((state_0 & 0b1111110) == 0 /* only-inactive pointerConversion(LLVMPointer, int) */ && (state_0 & 0b1111110) == 0 /* only-inactive longObjectConversion(long, int) */ && (state_0 & 0b1111110) == 0 /* only-inactive intObjectConversion(int, int) */ && (state_0 & 0b1111110) == 0 /* only-inactive compoundObjectConversion(LLVMVarArgCompoundValue, int) */ && (state_0 & 0b1111110) == 0 /* only-inactive compoundObjectConversionManaged(LLVMVarArgCompoundValue, int) */ && (state_0 & 0b1111110) == 0 /* only-inactive fallackConversion(Object, int) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Example: the pointer and catch-all cases give 0b1000010; minus 1 is 0b1000001,
                // and the AND is 0b1000000, which is not zero, so the cost is POLYMORPHIC.
                if (((state_0 & 0b1111110) & ((state_0 & 0b1111110) - 1)) == 0 /* is-single-active pointerConversion(LLVMPointer, int) || longObjectConversion(long, int) || intObjectConversion(int, int) || compoundObjectConversion(LLVMVarArgCompoundValue, int) || compoundObjectConversionManaged(LLVMVarArgCompoundValue, int) || fallackConversion(Object, int) */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Inserts and prepares both compound children, then turns on every case at once.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = this.stateBits;
            // Skipped once the node is already prepared.
            if ((state_0 & 0b1) != 0 /* is-active executeAndSpecialize(Object, int) */) {
                return;
            }
            this.compoundObjectConversion_offsetLoad_ = super.insert(LLVMPointerLoadNode.LLVMPointerOffsetLoadNode.create());
            assert NodeUtil.assertRecursion(this.compoundObjectConversion_offsetLoad_, 1);
            ((GenerateAOT.Provider) this.compoundObjectConversion_offsetLoad_).prepareForAOT(language, root);
            this.compoundObjectConversionManaged_compObjReadLib_ = this.insert((LLVMManagedReadLibrary) LLVMVaListStorageFactory.L_L_V_M_MANAGED_READ_LIBRARY_.createDispatched(1));
            if (this.compoundObjectConversionManaged_compObjReadLib_ instanceof GenerateAOT.Provider) {
                assert NodeUtil.assertRecursion(this.compoundObjectConversionManaged_compObjReadLib_, 1);
                ((GenerateAOT.Provider) this.compoundObjectConversionManaged_compObjReadLib_).prepareForAOT(language, root);
            }
            // 0b1111111 sets the six case bits and the marker.
            this.stateBits = state_0 |= 0b1111111; /* add-active pointerConversion(LLVMPointer, int) longObjectConversion(long, int) intObjectConversion(int, int) compoundObjectConversion(LLVMVarArgCompoundValue, int) compoundObjectConversionManaged(LLVMVarArgCompoundValue, int) fallackConversion(Object, int) executeAndSpecialize(Object, int) */
        }

        /**
         * Clears the state and the library child while bit 0 is set; this node has no profiles to
         * reset.
         */
        private void resetAOT_() {
            int state_0 = this.stateBits;
            if ((state_0 & 0b1) == 0 /* only-active executeAndSpecialize(Object, int) */) {
                return;
            }
            this.stateBits = 0;
            this.compoundObjectConversionManaged_compObjReadLib_ = null;
        }

        /**
         * Returns false when the value belongs to an earlier case that is not yet active, so
         * execute respecializes instead of using the catch-all. For a compound value the two
         * address tests are complements, so it returns false regardless of the bits. Example:
         * state 0b1000000 with an Integer returns false because bit 3 is clear; with state
         * 0b1001000 it returns true, but execute matched the int case first.
         */
        private static boolean fallbackGuard_(int state_0, Object value, int index) {
            if (((state_0 & 0b10) == 0 /* is-not-active pointerConversion(LLVMPointer, int) */) && LLVMTypes.isPointer(value)) {
                return false;
            }
            if (((state_0 & 0b100) == 0 /* is-not-active longObjectConversion(long, int) */) && value instanceof Long) {
                return false;
            }
            if (((state_0 & 0b1000) == 0 /* is-not-active intObjectConversion(int, int) */) && value instanceof Integer) {
                return false;
            }
            if (value instanceof LLVMVarArgCompoundValue) {
                LLVMVarArgCompoundValue valueCasted = (LLVMVarArgCompoundValue) value;
                if (LLVMVaListStorage.NumberConversionHelperNode.isNativePointer(valueCasted.getAddr())) {
                    return false;
                }
                if (value instanceof LLVMVarArgCompoundValue) {
                    LLVMVarArgCompoundValue valueCasted1 = (LLVMVarArgCompoundValue) value;
                    if (!LLVMVaListStorage.NumberConversionHelperNode.isNativePointer(valueCasted1.getAddr())) {
                        return false;
                    }
                }
            }
            return true;
        }

        /**
         * New unspecialized node.
         */
        public static LLVMVaListStorage.PointerConversionHelperNode create() {
            return new PointerConversionHelperNodeGen();
        }

        /**
         * Shared uncached instance.
         */
        public static LLVMVaListStorage.PointerConversionHelperNode getUncached() {
            return PointerConversionHelperNodeGen.UNCACHED;
        }

        /**
         * Stateless pointer helper, used when no node can be kept.
         */
        @GeneratedBy(LLVMVaListStorage.PointerConversionHelperNode.class)
        private static final class Uncached extends LLVMVaListStorage.PointerConversionHelperNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object value, int index) {
                // Pointers are tested first, matching the cached order.
                if (LLVMTypes.isPointer(value)) {
                    LLVMPointer valueCasted = LLVMTypes.asPointer(value);
                    return pointerConversion(valueCasted, index);
                }
                if (value instanceof Long) {
                    long valueCasted = (long) value;
                    return longObjectConversion(valueCasted, index);
                }
                if (value instanceof Integer) {
                    int valueCasted = (int) value;
                    return intObjectConversion(valueCasted, index);
                }
                if (value instanceof LLVMVarArgCompoundValue) {
                    LLVMVarArgCompoundValue valueCasted = (LLVMVarArgCompoundValue) value;
                    if (LLVMVaListStorage.NumberConversionHelperNode.isNativePointer(valueCasted.getAddr())) {
                        // Native compound values use the uncached pointer offset-load node.
                        return compoundObjectConversion(valueCasted, index, LLVMPointerLoadNodeGen.LLVMPointerOffsetLoadNodeGen.getUncached());
                    }
                    if (!LLVMVaListStorage.NumberConversionHelperNode.isNativePointer(valueCasted.getAddr())) {
                        return compoundObjectConversionManaged(valueCasted, index, LLVMVaListStorageFactory.L_L_V_M_MANAGED_READ_LIBRARY_.getUncached());
                    }
                }
                // Whatever is left goes to fallackConversion, just as the cached node's catch-all
                // takes it, so this method never throws for lack of a case.
                return fallackConversion(value, index);
            }

            @Override
            public NodeCost getCost() {
                // Always MEGAMORPHIC, since every case is tested on each call.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            public boolean isAdoptable() {
                // Not adoptable, so one shared instance serves every caller.
                return false;
            }
        }
    }
}
