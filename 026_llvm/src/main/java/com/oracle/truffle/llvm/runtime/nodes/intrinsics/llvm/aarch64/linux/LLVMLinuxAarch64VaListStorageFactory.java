/*
 * Turns a pointer into the matching VAList wrapper by kind. Native pointers, managed pointers
 * whose object is not a managed VAList, and managed pointers whose object is one each go to their
 * own create method of the parent factory. The cached node records which of the three cases it has
 * seen as bits in state_0_, so compiled code only tests those cases, and any new case drops to the
 * interpreter to add its bit. prepareForAOT sets all three bits ahead of time plus a fastpath
 * mark, and the first interpreted call clears that mark and relearns from real inputs. The
 * Uncached variant does the same dispatch with no state.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.aarch64.linux;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.HostCompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.aarch64.linux.LLVMLinuxAarch64VaListStorage.Aarch64VAListPointerWrapperFactory;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMLinuxAarch64VaListStorage.class)
public final class LLVMLinuxAarch64VaListStorageFactory {

    @GeneratedBy(LLVMLinuxAarch64VaListStorage.Aarch64VAListPointerWrapperFactory.class)
    public static final class Aarch64VAListPointerWrapperFactoryNodeGen extends Aarch64VAListPointerWrapperFactory implements GenerateAOT.Provider {

        /**
         * Single stateless instance handed out by getUncached; it has no fields, so all callers
         * share it.
         */
        private static final Uncached UNCACHED = new Uncached();

        /**
         * Bit set of enabled cases: 0b1 is the fastpath mark from prepareForAOT, 0b10 native,
         * 0b100 managed non-VAList, 0b1000 managed VAList. Bits are only ever added, except in
         * resetAOT_, which zeroes the whole word. CompilationFinal lets compiled code fold it as a
         * constant, which is why execute invalidates before calling executeAndSpecialize to write
         * a new value.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private Aarch64VAListPointerWrapperFactoryNodeGen() {
        }

        /**
         * A case runs only if its bit is set and the argument fits. For example, with state 0b0110
         * a native pointer takes createNativeWrapper and a managed non-VAList pointer takes
         * createManagedWrapper, while a managed VAList pointer finds 0b1000 clear and falls
         * through to respecialize.
         */
        @HostCompilerDirectives.InliningRoot
        @Override
        public Object execute(Object arg0Value) {
            int state_0 = state_0_;
            // pull out fast path as it expands for PE considerably.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active fastpathEntered */) {
                // While the mark is set, interpreted calls go straight to executeAndSpecialize, so
                // its reset replaces the guessed state with cases learned from real arguments.
                return executeAndSpecialize(arg0Value);
            }
            if ((state_0 & 0b1110) != 0) /* is-active createNativeWrapper(LLVMNativePointer) || (createManagedWrapper(LLVMManagedPointer) || createManagedVAListWrapper(LLVMManagedPointer)) */ {
                if ((state_0 & 0b10) != 0 /* is-state_0 createNativeWrapper(LLVMNativePointer) */ && LLVMTypes.isNativePointer(arg0Value)) {
                    LLVMNativePointer arg0Value_ = LLVMTypes.asNativePointer(arg0Value);
                    return createNativeWrapper(arg0Value_);
                }
                if ((state_0 & 0b1100) != 0 /* is-state_0 createManagedWrapper(LLVMManagedPointer) || createManagedVAListWrapper(LLVMManagedPointer) */ && LLVMTypes.isManagedPointer(arg0Value)) {
                    LLVMManagedPointer arg0Value_ = LLVMTypes.asManagedPointer(arg0Value);
                    // isManagedVAList splits managed pointers into two exclusive cases, tested on
                    // the pointee object rather than on the pointer itself.
                    if ((state_0 & 0b100) != 0 /* is-state_0 createManagedWrapper(LLVMManagedPointer) */ && !isManagedVAList(arg0Value_.getObject())) {
                        return createManagedWrapper(arg0Value_);
                    }
                    if ((state_0 & 0b1000) != 0 /* is-state_0 createManagedVAListWrapper(LLVMManagedPointer) */ && isManagedVAList(arg0Value_.getObject())) {
                        return createManagedVAListWrapper(arg0Value_);
                    }
                }
            }
            // No enabled case matched: drop compiled code that assumed the current state before
            // executeAndSpecialize changes it.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value);
        }

        /**
         * Same dispatch as the Object overload, for callers whose argument is already typed as an
         * LLVMPointer.
         */
        @HostCompilerDirectives.InliningRoot
        @Override
        public Object execute(LLVMPointer arg0Value) {
            int state_0 = state_0_;
            // pull out fast path as it expands for PE considerably.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active fastpathEntered */) {
                return executeAndSpecialize(arg0Value);
            }
            if ((state_0 & 0b1110) != 0) /* is-active createNativeWrapper(LLVMNativePointer) || (createManagedWrapper(LLVMManagedPointer) || createManagedVAListWrapper(LLVMManagedPointer)) */ {
                if ((state_0 & 0b10) != 0 /* is-state_0 createNativeWrapper(LLVMNativePointer) */ && LLVMTypes.isNativePointer(arg0Value)) {
                    LLVMNativePointer arg0Value_ = LLVMTypes.asNativePointer(arg0Value);
                    return createNativeWrapper(arg0Value_);
                }
                if ((state_0 & 0b1100) != 0 /* is-state_0 createManagedWrapper(LLVMManagedPointer) || createManagedVAListWrapper(LLVMManagedPointer) */ && LLVMTypes.isManagedPointer(arg0Value)) {
                    LLVMManagedPointer arg0Value_ = LLVMTypes.asManagedPointer(arg0Value);
                    if ((state_0 & 0b100) != 0 /* is-state_0 createManagedWrapper(LLVMManagedPointer) */ && !isManagedVAList(arg0Value_.getObject())) {
                        return createManagedWrapper(arg0Value_);
                    }
                    if ((state_0 & 0b1000) != 0 /* is-state_0 createManagedVAListWrapper(LLVMManagedPointer) */ && isManagedVAList(arg0Value_.getObject())) {
                        return createManagedVAListWrapper(arg0Value_);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value);
        }

        /**
         * Slow path: picks the case for this argument, records its bit in state_0_ and runs it.
         * Example: starting from 0, a native pointer gives 0b10, and a later managed VAList
         * pointer adds 0b1000 for 0b1010.
         */
        private Object executeAndSpecialize(Object arg0Value) {
            int state_0 = state_0_;
            // After prepareForAOT the state holds every case bit plus the mark. Clearing it first
            // means only the cases actually hit stay enabled, and the state is reread because
            // resetAOT_ changed the field.
            if ((state_0 & 0b1) != 0 /* is-state_0 fastpathEntered */) {
                resetAOT_();
                state_0 = state_0_;
            }
            if (LLVMTypes.isNativePointer(arg0Value)) {
                LLVMNativePointer arg0Value_ = LLVMTypes.asNativePointer(arg0Value);
                state_0 = state_0 | 0b10 /* add-state_0 createNativeWrapper(LLVMNativePointer) */;
                // The field is written before the call, so later calls already take the fast path
                // for this case.
                state_0_ = state_0;
                return createNativeWrapper(arg0Value_);
            }
            if (LLVMTypes.isManagedPointer(arg0Value)) {
                LLVMManagedPointer arg0Value_ = LLVMTypes.asManagedPointer(arg0Value);
                if (!isManagedVAList(arg0Value_.getObject())) {
                    state_0 = state_0 | 0b100 /* add-state_0 createManagedWrapper(LLVMManagedPointer) */;
                    state_0_ = state_0;
                    return createManagedWrapper(arg0Value_);
                }
                if (isManagedVAList(arg0Value_.getObject())) {
                    state_0 = state_0 | 0b1000 /* add-state_0 createManagedVAListWrapper(LLVMManagedPointer) */;
                    state_0_ = state_0;
                    return createManagedVAListWrapper(arg0Value_);
                }
            }
            // Arguments that are neither native nor managed pointers have no case; state_0_ keeps
            // whatever it held after any reset above.
            throw new UnsupportedSpecializationException(this, null, arg0Value);
        }

        /**
         * Enables all three cases in advance so compiled code needs no deoptimization to learn
         * them, then sets the 0b1 mark; from 0 the state becomes 0b1111. A node that already
         * carries the mark is left as is. Adoptable nodes must be prepared while the AST lock is
         * held.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state_0_ & 0b1) != 0 /* is-state_0 fastpathEntered */) {
                return;
            }
            state_0_ |= 0b10;
            state_0_ |= 0b100;
            state_0_ |= 0b1000;
            int state_0 = state_0_;
            state_0 = state_0 | 0b1;
            state_0_ = state_0;
        }

        /**
         * Undoes prepareForAOT: only a node carrying the mark is cleared, and it goes to 0, so a
         * node specialized by normal calls keeps its bits.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0) { // is-active !fastpathEntered
                return;
            }
            state_0_ = 0;
        }

        /**
         * Builds the exception for the Uncached node outside compiled code.
         */
        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException1(Node thisNode_, Object arg0Value) {
            return new UnsupportedSpecializationException(thisNode_, null, arg0Value);
        }

        /**
         * Each call returns a new node with empty state, which then specializes on its own inputs.
         */
        @NeverDefault
        public static Aarch64VAListPointerWrapperFactory create() {
            return new Aarch64VAListPointerWrapperFactoryNodeGen();
        }

        /**
         * Returns the shared stateless node, for places where a node cannot be adopted or
         * specialized.
         */
        @NeverDefault
        public static Aarch64VAListPointerWrapperFactory getUncached() {
            return UNCACHED;
        }

        /**
         * Stateless variant: tries native, then managed non-VAList, then managed VAList on every
         * call, and throws when none fit. DenyReplace and UnadoptableNode keep this shared
         * instance from being replaced or adopted into a tree.
         */
        @GeneratedBy(LLVMLinuxAarch64VaListStorage.Aarch64VAListPointerWrapperFactory.class)
        @DenyReplace
        private static final class Uncached extends Aarch64VAListPointerWrapperFactory implements UnadoptableNode {

            /**
             * TruffleBoundary keeps this full dispatch out of compiled code.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public Object execute(Object arg0Value) {
                if (LLVMTypes.isNativePointer(arg0Value)) {
                    LLVMNativePointer arg0Value_ = LLVMTypes.asNativePointer(arg0Value);
                    return createNativeWrapper(arg0Value_);
                }
                if (LLVMTypes.isManagedPointer(arg0Value)) {
                    LLVMManagedPointer arg0Value_ = LLVMTypes.asManagedPointer(arg0Value);
                    if (!isManagedVAList(arg0Value_.getObject())) {
                        return createManagedWrapper(arg0Value_);
                    }
                    if (isManagedVAList(arg0Value_.getObject())) {
                        return createManagedVAListWrapper(arg0Value_);
                    }
                }
                throw newUnsupportedSpecializationException1(this, arg0Value);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object execute(LLVMPointer arg0Value) {
                if (LLVMTypes.isNativePointer(arg0Value)) {
                    LLVMNativePointer arg0Value_ = LLVMTypes.asNativePointer(arg0Value);
                    return createNativeWrapper(arg0Value_);
                }
                if (LLVMTypes.isManagedPointer(arg0Value)) {
                    LLVMManagedPointer arg0Value_ = LLVMTypes.asManagedPointer(arg0Value);
                    if (!isManagedVAList(arg0Value_.getObject())) {
                        return createManagedWrapper(arg0Value_);
                    }
                    if (isManagedVAList(arg0Value_.getObject())) {
                        return createManagedVAListWrapper(arg0Value_);
                    }
                }
                throw newUnsupportedSpecializationException1(this, arg0Value);
            }

        }
    }
}
