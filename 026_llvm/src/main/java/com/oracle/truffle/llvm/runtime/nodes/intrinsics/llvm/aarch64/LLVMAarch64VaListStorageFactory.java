/*
 * Provides the specializing node classes for two nested node types of LLVMAarch64VaListStorage:
 * one turns an LLVM pointer into a va_list wrapper object, and one expands a variadic argument
 * into an Object array. Each cached node keeps a bit set in state_, where bit 0 marks a state
 * preset by prepareForAOT and each higher bit marks one active specialization. Calls first try the
 * active specializations inline. On a miss they fall back to executeAndSpecialize, which sets the
 * matching bit and runs that case. Each node also has a shared, unadoptable Uncached variant that
 * re-checks every guard on every call and keeps no state.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.aarch64;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.LLVMVarArgCompoundValue;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.va.LLVMVaListStorage;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.va.LLVMVaListStorageFactory;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds only nested node classes for LLVMAarch64VaListStorage and has no state of its own.
 */
@GeneratedBy(LLVMAarch64VaListStorage.class)
@SuppressWarnings("unused")
public final class LLVMAarch64VaListStorageFactory {

    /**
     * Picks one of three wrapper factories from the pointer's kind: native, managed pointing at a
     * managed va_list, or managed pointing at anything else.
     */
    @GeneratedBy(LLVMAarch64VaListStorage.Aarch64VAListPointerWrapperFactory.class)
    public static final class Aarch64VAListPointerWrapperFactoryNodeGen extends LLVMAarch64VaListStorage.Aarch64VAListPointerWrapperFactory implements GenerateAOT.Provider {

        /**
         * One stateless instance serves every getUncached caller.
         */
        private static final Uncached UNCACHED = new Uncached();

        /**
         * Bit 0 marks the AOT-prepared state. Bit 1 is createNativeWrapper, bit 2 is
         * createManagedWrapper and bit 3 is createManagedVAListWrapper. Bits are only added,
         * except that resetAOT_ clears all of them at once.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        /**
         * Private, so instances come only from create().
         */
        private Aarch64VAListPointerWrapperFactoryNodeGen() {
        }

        /**
         * Both execute overloads share the same dispatch. Only the parameter type differs, and
         * executeAndSpecialize takes Object for both.
         */
        @Override
        public Object execute(Object arg) {
            int state = state_;
            // In the interpreter an AOT-prepared node takes the slow path so resetAOT_ can drop
            // the preset bits. Compiled code skips this and keeps using the preset bits.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active ast-lock */) {
                return executeAndSpecialize(arg);
            }
            // The native case is tested before the managed cases, so a value that LLVMTypes
            // reports as native never reaches isManagedVAList.
            if ((state & 0b10) != 0 /* is-active createNativeWrapper(LLVMNativePointer) */ && LLVMTypes.isNativePointer(arg)) {
                LLVMNativePointer nativeArg = LLVMTypes.asNativePointer(arg);
                return createNativeWrapper(nativeArg);
            }
            // 0b1100 is the union of the two managed-pointer bits, so the cast happens once if
            // either managed case is active.
            if ((state & 0b1100) != 0 /* is-active createManagedWrapper(LLVMManagedPointer), createManagedVAListWrapper(LLVMManagedPointer) */ && LLVMTypes.isManagedPointer(arg)) {
                LLVMManagedPointer managedArg = LLVMTypes.asManagedPointer(arg);
                // The two managed cases split on isManagedVAList of the pointee. Each branch still
                // needs its own bit, so a managed pointer whose case is not yet active falls
                // through to specialization.
                if ((state & 0b100) != 0 /* is-active createManagedWrapper(LLVMManagedPointer) */ && !isManagedVAList(managedArg.getObject())) {
                    return createManagedWrapper(managedArg);
                }
                // isManagedVAList is asked again here rather than reusing the earlier answer. This
                // branch is reached only when the first managed branch was inactive or its guard
                // failed.
                if ((state & 0b1000) != 0 /* is-active createManagedVAListWrapper(LLVMManagedPointer) */ && isManagedVAList(managedArg.getObject())) {
                    return createManagedVAListWrapper(managedArg);
                }
            }
            // A miss invalidates compiled code before specializing, because state_ is
            // compilation-final and the new bit changes what compiled code should test.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg);
        }

        /**
         * Same as the Object overload. The LLVMPointer is passed to executeAndSpecialize as a
         * plain Object.
         */
        @Override
        public Object execute(LLVMPointer arg) {
            int state = state_;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active ast-lock */) {
                return executeAndSpecialize(arg);
            }
            if ((state & 0b10) != 0 /* is-active createNativeWrapper(LLVMNativePointer) */ && LLVMTypes.isNativePointer(arg)) {
                LLVMNativePointer nativeArg = LLVMTypes.asNativePointer(arg);
                return createNativeWrapper(nativeArg);
            }
            if ((state & 0b1100) != 0 /* is-active createManagedWrapper(LLVMManagedPointer), createManagedVAListWrapper(LLVMManagedPointer) */ && LLVMTypes.isManagedPointer(arg)) {
                LLVMManagedPointer managedArg = LLVMTypes.asManagedPointer(arg);
                if ((state & 0b100) != 0 /* is-active createManagedWrapper(LLVMManagedPointer) */ && !isManagedVAList(managedArg.getObject())) {
                    return createManagedWrapper(managedArg);
                }
                if ((state & 0b1000) != 0 /* is-active createManagedVAListWrapper(LLVMManagedPointer) */ && isManagedVAList(managedArg.getObject())) {
                    return createManagedVAListWrapper(managedArg);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg);
        }

        /**
         * Runs without taking the node lock. It ORs in the bit of the first case whose guard
         * holds, then calls that case. Example: a managed pointer to a non-va_list object on a
         * fresh node sets state_ from 0 to 0b100.
         */
        private Object executeAndSpecialize(Object arg) {
            // Leaving the AOT state zeroes state_ first, so only cases actually seen stay active
            // after this call.
            if ((state_ & 0b1) != 0 /* is-active ast-lock */) {
                resetAOT_();
            }
            int state = state_;
            // The same order as the fast path is kept, native first, then the two managed cases,
            // so both paths choose the same case for a value.
            if (LLVMTypes.isNativePointer(arg)) {
                LLVMNativePointer nativeArg = LLVMTypes.asNativePointer(arg);
                this.state_ = state = state | 0b10 /* add-active createNativeWrapper(LLVMNativePointer) */;
                return createNativeWrapper(nativeArg);
            }
            // Each managed branch sets only its own bit, so a node that has seen both va_list and
            // non-va_list targets ends with 0b1100.
            if (LLVMTypes.isManagedPointer(arg)) {
                LLVMManagedPointer managedArg = LLVMTypes.asManagedPointer(arg);
                if (!isManagedVAList(managedArg.getObject())) {
                    this.state_ = state = state | 0b100 /* add-active createManagedWrapper(LLVMManagedPointer) */;
                    return createManagedWrapper(managedArg);
                }
                if (isManagedVAList(managedArg.getObject())) {
                    this.state_ = state = state | 0b1000 /* add-active createManagedVAListWrapper(LLVMManagedPointer) */;
                    return createManagedVAListWrapper(managedArg);
                }
            }
            // Reached when arg is neither a native nor a managed pointer by LLVMTypes. The single
            // null entry stands for the one argument, which has no child node.
            throw new UnsupportedSpecializationException(this, new Node[] {null}, arg);
        }

        /**
         * Uses only bits 1 to 3, so the AOT bit never changes the reported cost.
         */
        public NodeCost getCost() {
            int state = state_;
            if ((state & 0b1110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // x & (x - 1) clears the lowest set bit, so a zero result means exactly one case
                // is active. Example: 0b0100 & 0b0011 = 0 gives MONOMORPHIC, while 0b0110 & 0b0101
                // = 0b0100 gives POLYMORPHIC.
                if ((state & 0b1110 & ((state & 0b1110) - 1)) == 0) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Presets every case so code can be compiled ahead of time without profiling. Bit 0
         * records that this happened.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The check applies only to adoptable nodes. The cast assumes getLock returns a
            // ReentrantLock.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = state_;
            // A node already prepared is left as it is, so a repeated call does nothing.
            if ((state & 0b1) != 0 /* is-active ast-lock */) {
                return;
            }
            // 0b1111 turns on the AOT bit and all three cases.
            this.state_ = state = state | 0b1111 /* add-active createNativeWrapper(LLVMNativePointer), createManagedWrapper(LLVMManagedPointer), createManagedVAListWrapper(LLVMManagedPointer) */;
        }

        /**
         * Does nothing unless bit 0 is set. Otherwise it drops every bit, preset cases included,
         * and returns the node to UNINITIALIZED.
         */
        private void resetAOT_() {
            int state = state_;
            if ((state & 0b1) == 0 /* is-not ast-lock */) {
                return;
            }
            this.state_ = 0;
        }

        /**
         * Each call returns a new node with state_ 0, so it starts uninitialized.
         */
        public static LLVMAarch64VaListStorage.Aarch64VAListPointerWrapperFactory create() {
            return new Aarch64VAListPointerWrapperFactoryNodeGen();
        }

        /**
         * Shared instance for callers that run outside an adopted node tree.
         */
        public static LLVMAarch64VaListStorage.Aarch64VAListPointerWrapperFactory getUncached() {
            return UNCACHED;
        }

        /**
         * Holds no state: every call runs the full guard chain in the same order as
         * executeAndSpecialize.
         */
        @GeneratedBy(LLVMAarch64VaListStorage.Aarch64VAListPointerWrapperFactory.class)
        private static final class Uncached extends LLVMAarch64VaListStorage.Aarch64VAListPointerWrapperFactory {

            /**
             * TruffleBoundary keeps this guard chain out of compiled callers.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object arg) {
                if (LLVMTypes.isNativePointer(arg)) {
                    LLVMNativePointer nativeArg = LLVMTypes.asNativePointer(arg);
                    return createNativeWrapper(nativeArg);
                }
                if (LLVMTypes.isManagedPointer(arg)) {
                    LLVMManagedPointer managedArg = LLVMTypes.asManagedPointer(arg);
                    if (!isManagedVAList(managedArg.getObject())) {
                        return createManagedWrapper(managedArg);
                    }
                    if (isManagedVAList(managedArg.getObject())) {
                        return createManagedVAListWrapper(managedArg);
                    }
                }
                // Thrown for the same inputs as in the cached node: anything that is not a native
                // or managed pointer.
                throw new UnsupportedSpecializationException(this, new Node[] {null}, arg);
            }

            /**
             * Identical to the Object overload, kept separate so the LLVMPointer signature is
             * overridden too.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(LLVMPointer arg) {
                if (LLVMTypes.isNativePointer(arg)) {
                    LLVMNativePointer nativeArg = LLVMTypes.asNativePointer(arg);
                    return createNativeWrapper(nativeArg);
                }
                if (LLVMTypes.isManagedPointer(arg)) {
                    LLVMManagedPointer managedArg = LLVMTypes.asManagedPointer(arg);
                    if (!isManagedVAList(managedArg.getObject())) {
                        return createManagedWrapper(managedArg);
                    }
                    if (isManagedVAList(managedArg.getObject())) {
                        return createManagedVAListWrapper(managedArg);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null}, arg);
            }

            /**
             * Always MEGAMORPHIC, since it handles every case without specializing.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            /**
             * Returning false keeps this shared instance from being inserted into a node tree. It
             * also makes the lock assertion in prepareForAOT pass trivially.
             */
            @Override
            public boolean isAdoptable() {
                return false;
            }

        }
    }

    /**
     * Package-private holder for the node class of the nested ArgumentExpander type.
     */
    @GeneratedBy(LLVMAarch64VaListStorage.ArgumentListExpander.class)
    static final class ArgumentListExpanderFactory {

        /**
         * Expands a variadic argument into an Object array. Float, double, i32 and i64 arrays or
         * vectors of at most two elements each get their own case with their own conversion helper
         * child, and noExpansion takes everything else.
         */
        @GeneratedBy(LLVMAarch64VaListStorage.ArgumentListExpander.ArgumentExpander.class)
        static final class ArgumentExpanderNodeGen extends LLVMAarch64VaListStorage.ArgumentListExpander.ArgumentExpander implements GenerateAOT.Provider {

            /**
             * Stateless shared instance returned by getUncached.
             */
            private static final Uncached UNCACHED = new Uncached();

            /**
             * Bit 0 is the AOT mark. Bits 1 to 4 are the float, double, i32 and i64 cases, and bit
             * 5 is noExpansion. The field is volatile and written under the node lock in
             * executeAndSpecialize.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Each case owns its own helper child, created and inserted the first time that case
             * is activated. The float and i32 cases use IntegerConversionHelperNode, and the
             * double and i64 cases use LongConversionHelperNode.
             */
            @Node.Child private LLVMVaListStorage.IntegerConversionHelperNode expandFloatArrayOrVectorCompoundArg_convNode_;
            @Node.Child private LLVMVaListStorage.LongConversionHelperNode expandDoubleArrayOrVectorCompoundArg_convNode_;
            @Node.Child private LLVMVaListStorage.IntegerConversionHelperNode expandI32ArrayOrVectorCompoundArg_convNode_;
            @Node.Child private LLVMVaListStorage.LongConversionHelperNode expandI64ArrayOrVectorCompoundArg_convNode_;

            private ArgumentExpanderNodeGen() {
            }

            /**
             * Tries the four compound cases in a fixed order, then noExpansion, and specializes on
             * a miss.
             */
            @Override
            public Object[] execute(Object arg) {
                int state = state_;
                if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active ast-lock */) {
                    return executeAndSpecialize(arg);
                }
                // 0b11110 is the union of the four compound bits, so the instanceof test and cast
                // run only when at least one of them is active.
                if ((state & 0b11110) != 0 /* is-active [expandFloatArrayOrVectorCompoundArg], [expandDoubleArrayOrVectorCompoundArg], [expandI32ArrayOrVectorCompoundArg], [expandI64ArrayOrVectorCompoundArg] */ && arg instanceof LLVMVarArgCompoundValue) {
                    LLVMVarArgCompoundValue compoundArg = (LLVMVarArgCompoundValue) arg;
                    // The guard is tested again on each call, because an active bit says only that
                    // the case has been seen, not that this argument fits it.
                    if ((state & 0b10) != 0 /* is-active expandFloatArrayOrVectorCompoundArg(LLVMVarArgCompoundValue, IntegerConversionHelperNode) */ && (LLVMVaListStorage.isFloatArrayWithMaxTwoElems(compoundArg.getType()) || LLVMVaListStorage.isFloatVectorWithMaxTwoElems(compoundArg.getType()))) {
                        return expandFloatArrayOrVectorCompoundArg(compoundArg, expandFloatArrayOrVectorCompoundArg_convNode_);
                    }
                    if ((state & 0b100) != 0 /* is-active expandDoubleArrayOrVectorCompoundArg(LLVMVarArgCompoundValue, LongConversionHelperNode) */ && (LLVMVaListStorage.isDoubleArrayWithMaxTwoElems(compoundArg.getType()) || LLVMVaListStorage.isDoubleVectorWithMaxTwoElems(compoundArg.getType()))) {
                        return expandDoubleArrayOrVectorCompoundArg(compoundArg, expandDoubleArrayOrVectorCompoundArg_convNode_);
                    }
                    if ((state & 0b1000) != 0 /* is-active expandI32ArrayOrVectorCompoundArg(LLVMVarArgCompoundValue, IntegerConversionHelperNode) */ && (LLVMVaListStorage.isI32ArrayWithMaxTwoElems(compoundArg.getType()) || LLVMVaListStorage.isI32VectorWithMaxTwoElems(compoundArg.getType()))) {
                        return expandI32ArrayOrVectorCompoundArg(compoundArg, expandI32ArrayOrVectorCompoundArg_convNode_);
                    }
                    if ((state & 0b10000) != 0 /* is-active expandI64ArrayOrVectorCompoundArg(LLVMVarArgCompoundValue, LongConversionHelperNode) */ && (LLVMVaListStorage.isI64ArrayWithMaxTwoElems(compoundArg.getType()) || LLVMVaListStorage.isI64VectorWithMaxTwoElems(compoundArg.getType()))) {
                        return expandI64ArrayOrVectorCompoundArg(compoundArg, expandI64ArrayOrVectorCompoundArg_convNode_);
                    }
                }
                // fallbackGuard_ is the negation of all four compound guards. Without it, a float
                // pair arriving while only the noExpansion bit is set would wrongly get
                // noExpansion's result instead of specializing the float case.
                if ((state & 0b100000) != 0 /* is-active noExpansion(Object) */ && fallbackGuard_(arg)) {
                    return noExpansion(arg);
                }
                // Invalidates compiled code because state_ and the child fields are
                // compilation-final and are about to change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg);
            }

            /**
             * Takes the node lock while it changes state_ and inserts the helper child. It
             * releases the lock before running the chosen case, so the expansion itself runs
             * unlocked.
             */
            private Object[] executeAndSpecialize(Object arg) {
                // The lock is taken unconditionally, unlike the wrapper factory, which specializes
                // without one.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    // As in the wrapper factory, the AOT preset is dropped before the first real
                    // specialization.
                    if ((state_ & 0b1) != 0 /* is-active ast-lock */) {
                        resetAOT_();
                    }
                    int state = state_;
                    if (arg instanceof LLVMVarArgCompoundValue) {
                        LLVMVarArgCompoundValue compoundArg = (LLVMVarArgCompoundValue) arg;
                        // The cases are checked in the fast path's order: float, double, i32, i64.
                        // An argument matching more than one guard therefore gets the same case on
                        // both paths.
                        if (LLVMVaListStorage.isFloatArrayWithMaxTwoElems(compoundArg.getType()) || LLVMVaListStorage.isFloatVectorWithMaxTwoElems(compoundArg.getType())) {
                            // insert adopts the new helper as a child of this node. A helper
                            // already stored in the field is replaced.
                            this.expandFloatArrayOrVectorCompoundArg_convNode_ = super.insert((LLVMVaListStorage.IntegerConversionHelperNode.create()));
                            this.state_ = state = state | 0b10 /* add-active expandFloatArrayOrVectorCompoundArg(LLVMVarArgCompoundValue, IntegerConversionHelperNode) */;
                            // Clearing hasLock right after unlocking keeps the finally block from
                            // unlocking a second time. The lock is still released if an exception
                            // occurs before this point.
                            lock.unlock();
                            hasLock = false;
                            return expandFloatArrayOrVectorCompoundArg(compoundArg, expandFloatArrayOrVectorCompoundArg_convNode_);
                        }
                        if (LLVMVaListStorage.isDoubleArrayWithMaxTwoElems(compoundArg.getType()) || LLVMVaListStorage.isDoubleVectorWithMaxTwoElems(compoundArg.getType())) {
                            this.expandDoubleArrayOrVectorCompoundArg_convNode_ = super.insert((LLVMVaListStorage.LongConversionHelperNode.create()));
                            this.state_ = state = state | 0b100 /* add-active expandDoubleArrayOrVectorCompoundArg(LLVMVarArgCompoundValue, LongConversionHelperNode) */;
                            lock.unlock();
                            hasLock = false;
                            return expandDoubleArrayOrVectorCompoundArg(compoundArg, expandDoubleArrayOrVectorCompoundArg_convNode_);
                        }
                        if (LLVMVaListStorage.isI32ArrayWithMaxTwoElems(compoundArg.getType()) || LLVMVaListStorage.isI32VectorWithMaxTwoElems(compoundArg.getType())) {
                            this.expandI32ArrayOrVectorCompoundArg_convNode_ = super.insert((LLVMVaListStorage.IntegerConversionHelperNode.create()));
                            this.state_ = state = state | 0b1000 /* add-active expandI32ArrayOrVectorCompoundArg(LLVMVarArgCompoundValue, IntegerConversionHelperNode) */;
                            lock.unlock();
                            hasLock = false;
                            return expandI32ArrayOrVectorCompoundArg(compoundArg, expandI32ArrayOrVectorCompoundArg_convNode_);
                        }
                        if (LLVMVaListStorage.isI64ArrayWithMaxTwoElems(compoundArg.getType()) || LLVMVaListStorage.isI64VectorWithMaxTwoElems(compoundArg.getType())) {
                            this.expandI64ArrayOrVectorCompoundArg_convNode_ = super.insert((LLVMVaListStorage.LongConversionHelperNode.create()));
                            this.state_ = state = state | 0b10000 /* add-active expandI64ArrayOrVectorCompoundArg(LLVMVarArgCompoundValue, LongConversionHelperNode) */;
                            lock.unlock();
                            hasLock = false;
                            return expandI64ArrayOrVectorCompoundArg(compoundArg, expandI64ArrayOrVectorCompoundArg_convNode_);
                        }
                    }
                    // Anything that is not a compound value, or a compound value none of the four
                    // guards accepts, activates noExpansion. That matches the inputs
                    // fallbackGuard_ lets through.
                    this.state_ = state = state | 0b100000 /* add-active noExpansion(Object) */;
                    lock.unlock();
                    hasLock = false;
                    return noExpansion(arg);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Uses bits 1 to 5, leaving out the AOT bit. Example: only noExpansion active gives
             * 0b100000 & 0b011111 = 0, so MONOMORPHIC.
             */
            public NodeCost getCost() {
                int state = state_;
                if ((state & 0b111110) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    // As in the wrapper factory, this tests whether more than one case bit is set.
                    if ((state & 0b111110 & ((state & 0b111110) - 1)) == 0) {
                        return NodeCost.MONOMORPHIC;
                    }
                    return NodeCost.POLYMORPHIC;
                }
            }

            /**
             * Creates and prepares all four helper children before setting every bit, so the
             * preset cases never run with a null helper.
             */
            @Override
            public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
                assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
                int state = state_;
                if ((state & 0b1) != 0 /* is-active ast-lock */) {
                    return;
                }
                // Each helper is inserted as a child first, then cast to GenerateAOT.Provider and
                // prepared with the same language and root. The cast requires the helper class to
                // implement that interface.
                this.expandFloatArrayOrVectorCompoundArg_convNode_ = super.insert((LLVMVaListStorage.IntegerConversionHelperNode.create()));
                // The assertion is made before the child is prepared in turn.
                assert NodeUtil.assertRecursion(this.expandFloatArrayOrVectorCompoundArg_convNode_, 1);
                ((GenerateAOT.Provider) this.expandFloatArrayOrVectorCompoundArg_convNode_).prepareForAOT(language, root);
                this.expandDoubleArrayOrVectorCompoundArg_convNode_ = super.insert((LLVMVaListStorage.LongConversionHelperNode.create()));
                assert NodeUtil.assertRecursion(this.expandDoubleArrayOrVectorCompoundArg_convNode_, 1);
                ((GenerateAOT.Provider) this.expandDoubleArrayOrVectorCompoundArg_convNode_).prepareForAOT(language, root);
                this.expandI32ArrayOrVectorCompoundArg_convNode_ = super.insert((LLVMVaListStorage.IntegerConversionHelperNode.create()));
                assert NodeUtil.assertRecursion(this.expandI32ArrayOrVectorCompoundArg_convNode_, 1);
                ((GenerateAOT.Provider) this.expandI32ArrayOrVectorCompoundArg_convNode_).prepareForAOT(language, root);
                this.expandI64ArrayOrVectorCompoundArg_convNode_ = super.insert((LLVMVaListStorage.LongConversionHelperNode.create()));
                assert NodeUtil.assertRecursion(this.expandI64ArrayOrVectorCompoundArg_convNode_, 1);
                ((GenerateAOT.Provider) this.expandI64ArrayOrVectorCompoundArg_convNode_).prepareForAOT(language, root);
                // 0b111111 sets the AOT bit plus all five cases.
                this.state_ = state = state | 0b111111 /* add-active expandFloatArrayOrVectorCompoundArg(LLVMVarArgCompoundValue, IntegerConversionHelperNode), expandDoubleArrayOrVectorCompoundArg(LLVMVarArgCompoundValue, LongConversionHelperNode), expandI32ArrayOrVectorCompoundArg(LLVMVarArgCompoundValue, IntegerConversionHelperNode), expandI64ArrayOrVectorCompoundArg(LLVMVarArgCompoundValue, LongConversionHelperNode), noExpansion(Object) */;
            }

            /**
             * Zeroes only the state bits. The helper children inserted by prepareForAOT stay in
             * their fields until a specialization replaces them.
             */
            private void resetAOT_() {
                int state = state_;
                if ((state & 0b1) == 0 /* is-not ast-lock */) {
                    return;
                }
                this.state_ = 0;
            }

            /**
             * Returns false when arg is a compound value that one of the four cases accepts, and
             * true otherwise, so every non-compound value passes.
             */
            private static boolean fallbackGuard_(Object arg) {
                if (arg instanceof LLVMVarArgCompoundValue) {
                    LLVMVarArgCompoundValue compoundFloat = (LLVMVarArgCompoundValue) arg;
                    if (LLVMVaListStorage.isFloatArrayWithMaxTwoElems(compoundFloat.getType()) || LLVMVaListStorage.isFloatVectorWithMaxTwoElems(compoundFloat.getType())) {
                        return false;
                    }
                    LLVMVarArgCompoundValue compoundDouble = (LLVMVarArgCompoundValue) arg;
                    if (LLVMVaListStorage.isDoubleArrayWithMaxTwoElems(compoundDouble.getType()) || LLVMVaListStorage.isDoubleVectorWithMaxTwoElems(compoundDouble.getType())) {
                        return false;
                    }
                    LLVMVarArgCompoundValue compoundI32 = (LLVMVarArgCompoundValue) arg;
                    if (LLVMVaListStorage.isI32ArrayWithMaxTwoElems(compoundI32.getType()) || LLVMVaListStorage.isI32VectorWithMaxTwoElems(compoundI32.getType())) {
                        return false;
                    }
                    LLVMVarArgCompoundValue compoundI64 = (LLVMVarArgCompoundValue) arg;
                    if (LLVMVaListStorage.isI64ArrayWithMaxTwoElems(compoundI64.getType()) || LLVMVaListStorage.isI64VectorWithMaxTwoElems(compoundI64.getType())) {
                        return false;
                    }
                }
                return true;
            }

            /**
             * Each node starts with state_ 0 and no helper children.
             */
            public static LLVMAarch64VaListStorage.ArgumentListExpander.ArgumentExpander create() {
                return new ArgumentExpanderNodeGen();
            }

            /**
             * Shared instance, for use where no adopted node is available.
             */
            public static LLVMAarch64VaListStorage.ArgumentListExpander.ArgumentExpander getUncached() {
                return UNCACHED;
            }

            /**
             * Runs the same dispatch as executeAndSpecialize on each call, with no state, lock or
             * child nodes.
             */
            @GeneratedBy(LLVMAarch64VaListStorage.ArgumentListExpander.ArgumentExpander.class)
            private static final class Uncached extends LLVMAarch64VaListStorage.ArgumentListExpander.ArgumentExpander {

                /**
                 * TruffleBoundary keeps this dispatch out of compiled callers.
                 */
                @Override
                @CompilerDirectives.TruffleBoundary
                public Object[] execute(Object arg) {
                    if (arg instanceof LLVMVarArgCompoundValue) {
                        LLVMVarArgCompoundValue compoundArg = (LLVMVarArgCompoundValue) arg;
                        if (LLVMVaListStorage.isFloatArrayWithMaxTwoElems(compoundArg.getType()) || LLVMVaListStorage.isFloatVectorWithMaxTwoElems(compoundArg.getType())) {
                            // It uses the shared uncached conversion helpers from
                            // LLVMVaListStorageFactory instead of adopted children.
                            return expandFloatArrayOrVectorCompoundArg(compoundArg, LLVMVaListStorageFactory.IntegerConversionHelperNodeGen.getUncached());
                        }
                        if (LLVMVaListStorage.isDoubleArrayWithMaxTwoElems(compoundArg.getType()) || LLVMVaListStorage.isDoubleVectorWithMaxTwoElems(compoundArg.getType())) {
                            return expandDoubleArrayOrVectorCompoundArg(compoundArg, LLVMVaListStorageFactory.LongConversionHelperNodeGen.getUncached());
                        }
                        if (LLVMVaListStorage.isI32ArrayWithMaxTwoElems(compoundArg.getType()) || LLVMVaListStorage.isI32VectorWithMaxTwoElems(compoundArg.getType())) {
                            return expandI32ArrayOrVectorCompoundArg(compoundArg, LLVMVaListStorageFactory.IntegerConversionHelperNodeGen.getUncached());
                        }
                        if (LLVMVaListStorage.isI64ArrayWithMaxTwoElems(compoundArg.getType()) || LLVMVaListStorage.isI64VectorWithMaxTwoElems(compoundArg.getType())) {
                            return expandI64ArrayOrVectorCompoundArg(compoundArg, LLVMVaListStorageFactory.LongConversionHelperNodeGen.getUncached());
                        }
                    }
                    // Same fallback as the cached node: anything no compound case accepts goes to
                    // noExpansion, so this path never throws a specialization error.
                    return noExpansion(arg);
                }

                /**
                 * Always MEGAMORPHIC, since every call takes the full dispatch.
                 */
                @Override
                public NodeCost getCost() {
                    return NodeCost.MEGAMORPHIC;
                }

                /**
                 * Returning false keeps the shared instance from being adopted into a tree.
                 */
                @Override
                public boolean isAdoptable() {
                    return false;
                }

            }
        }

    }
}
