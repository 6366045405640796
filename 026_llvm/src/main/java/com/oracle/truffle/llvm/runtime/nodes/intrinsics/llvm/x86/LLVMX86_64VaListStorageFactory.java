/*
 * Chooses and builds the wrapper object for an x86-64 va_list pointer, picking among native,
 * managed, and managed va_list cases. The cached node records in stateBits which of the three
 * cases it has seen. Its execute methods try only the recorded cases and fall back to
 * executeAndSpecialize, which sets the matching bit and then builds the wrapper. prepareForAOT
 * presets all three case bits plus an AOT marker bit; the first interpreted call after that clears
 * everything through resetAot, so real use re-specializes from zero. The uncached variant tests
 * the same conditions on every call and records no state.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.x86;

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
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.x86.LLVMX86_64VaListStorage.X86_64VAListPointerWrapperFactory;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMX86_64VaListStorage.class)
public final class LLVMX86_64VaListStorageFactory {
    @GeneratedBy(LLVMX86_64VaListStorage.X86_64VAListPointerWrapperFactory.class)
    public static final class X86_64VAListPointerWrapperFactoryNodeGen extends X86_64VAListPointerWrapperFactory
            implements GenerateAOT.Provider {

        /**
         * Stateless, so one shared instance serves every uncached lookup.
         */
        private static final Uncached UNCACHED = new Uncached();

        // bit 0: prepared for AOT; bits 1-3: native, managed and managed va_list specializations
        @CompilerDirectives.CompilationFinal private int stateBits;

        private X86_64VAListPointerWrapperFactoryNodeGen() {
        }

        /**
         * This overload and the LLVMPointer overload below run the same dispatch and share
         * stateBits, so a case learned through one is enabled for both.
         */
        @HostCompilerDirectives.InliningRoot
        @Override
        public Object execute(Object value) {
            // The field is read once so every bit test in this call sees a single snapshot;
            // CompilationFinal lets compiled code treat that snapshot as a constant.
            int state_0 = this.stateBits;
            // While the AOT marker is set, interpreted calls go straight to executeAndSpecialize,
            // which clears the preset bits; compiled code keeps using them.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(value);
            }
            // Mask 0b1110 covers the three case bits; if none is set yet, control falls through to
            // specialization.
            if ((state_0 & 0b1110) != 0) {
                if ((state_0 & 0b10) != 0 && LLVMTypes.isNativePointer(value)) {
                    LLVMNativePointer nativeValue1_ = LLVMTypes.asNativePointer(value);
                    return createNativeWrapper(nativeValue1_);
                } else if ((state_0 & 0b1100) != 0) {
                    if (LLVMTypes.isManagedPointer(value)) {
                        LLVMManagedPointer managedValue_ = LLVMTypes.asManagedPointer(value);
                        // A managed pointer takes the plain managed path only when its target is
                        // not a managed va_list, and the va_list path only when it is; each path
                        // also needs its own bit. Example: with stateBits 0b0100 and a va_list
                        // target, neither branch fires, so the call specializes and adds 0b1000.
                        if ((state_0 & 0b100) != 0 && !isManagedVAList(managedValue_.getObject())) {
                            return createManagedWrapper(managedValue_);
                        } else if ((state_0 & 0b1000) != 0 && isManagedVAList(managedValue_.getObject())) {
                            return createManagedVAListWrapper(managedValue_);
                        }
                    }
                }
            }
            // Reaching here means the value matched no recorded case; compiled code that assumed
            // the old state is discarded before new bits are added.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        @HostCompilerDirectives.InliningRoot
        @Override
        public Object execute(LLVMPointer value) {
            int state_0 = this.stateBits;
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(value);
            }
            if ((state_0 & 0b1110) != 0) {
                if ((state_0 & 0b10) != 0 && LLVMTypes.isNativePointer(value)) {
                    LLVMNativePointer nativeValue1_ = LLVMTypes.asNativePointer(value);
                    return createNativeWrapper(nativeValue1_);
                } else if ((state_0 & 0b1100) != 0) {
                    if (LLVMTypes.isManagedPointer(value)) {
                        LLVMManagedPointer managedValue_ = LLVMTypes.asManagedPointer(value);
                        if ((state_0 & 0b100) != 0 && !isManagedVAList(managedValue_.getObject())) {
                            return createManagedWrapper(managedValue_);
                        } else if ((state_0 & 0b1000) != 0 && isManagedVAList(managedValue_.getObject())) {
                            return createManagedVAListWrapper(managedValue_);
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        private Object executeAndSpecialize(Object value) {
            int state_0 = this.stateBits;
            // The first call after prepareForAOT drops every preset bit, so only cases actually
            // seen at run time stay enabled.
            if ((state_0 & 0b1) != 0) {
                this.resetAot();
                // Re-read because resetAot has just overwritten the field with zero.
                state_0 = this.stateBits;
            }
            // Tests run in the same order as in execute, so a value is classified the same way on
            // the fast and slow paths.
            if (LLVMTypes.isNativePointer(value)) {
                LLVMNativePointer nativeValue_ = LLVMTypes.asNativePointer(value);
                state_0 = state_0 | 0b10;
                this.stateBits = state_0;
                return createNativeWrapper(nativeValue_);
            }
            if (LLVMTypes.isManagedPointer(value)) {
                LLVMManagedPointer managedValue_1 = LLVMTypes.asManagedPointer(value);
                if (!isManagedVAList(managedValue_1.getObject())) {
                    state_0 = state_0 | 0b100;
                    this.stateBits = state_0;
                    return createManagedWrapper(managedValue_1);
                } else if (isManagedVAList(managedValue_1.getObject())) {
                    state_0 = state_0 | 0b1000;
                    this.stateBits = state_0;
                    return createManagedVAListWrapper(managedValue_1);
                }
            }
            // A value that is neither a native nor a managed pointer is rejected, and no case bit
            // is added for it.
            throw new UnsupportedSpecializationException(this, null, value);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // For an adoptable node, the caller must hold the AST lock, since the state field
            // below is updated by plain read-modify-write.
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // Once the AOT marker is set, a repeated call returns without touching the bits.
            if ((this.stateBits & 0b1) != 0) {
                return;
            }
            // Enables all three cases so compiled code covers every pointer kind without a runtime
            // profile; the final value is 0b1111.
            this.stateBits |= 0b10;
            this.stateBits |= 0b100;
            this.stateBits |= 0b1000;
            int state_0 = this.stateBits;
            state_0 = state_0 | 0b1;
            this.stateBits = state_0;
        }

        private void resetAot() {
            int state_0 = this.stateBits;
            if ((state_0 & 0b1) == 0) {
                return;
            }
            // Clears the AOT marker together with all case bits, leaving stateBits at 0.
            this.stateBits = 0;
        }

        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException createUnsupportedSpecialization(Node thisNode, Object value) {
            return new UnsupportedSpecializationException(thisNode, null, value);
        }

        /**
         * Each call returns a fresh node with stateBits at 0, so no case is recorded yet.
         */
        @NeverDefault
        public static X86_64VAListPointerWrapperFactory create() {
            return new X86_64VAListPointerWrapperFactoryNodeGen();
        }

        @NeverDefault
        public static X86_64VAListPointerWrapperFactory getUncached() {
            return UNCACHED;
        }

        @DenyReplace
        @GeneratedBy(X86_64VAListPointerWrapperFactory.class)
        private static final class Uncached extends X86_64VAListPointerWrapperFactory implements UnadoptableNode {

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object execute(Object value) {
                if (LLVMTypes.isNativePointer(value)) {
                    LLVMNativePointer nativeValue = LLVMTypes.asNativePointer(value);
                    return createNativeWrapper(nativeValue);
                }
                if (LLVMTypes.isManagedPointer(value)) {
                    LLVMManagedPointer managedValue = LLVMTypes.asManagedPointer(value);
                    if (!isManagedVAList(managedValue.getObject())) {
                        return createManagedWrapper(managedValue);
                    } else if (isManagedVAList(managedValue.getObject())) {
                        return createManagedVAListWrapper(managedValue);
                    }
                }
                throw createUnsupportedSpecialization(this, value);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object execute(LLVMPointer value) {
                if (LLVMTypes.isNativePointer(value)) {
                    LLVMNativePointer nativeValue = LLVMTypes.asNativePointer(value);
                    return createNativeWrapper(nativeValue);
                }
                if (LLVMTypes.isManagedPointer(value)) {
                    LLVMManagedPointer managedValue = LLVMTypes.asManagedPointer(value);
                    if (!isManagedVAList(managedValue.getObject())) {
                        return createManagedWrapper(managedValue);
                    } else if (isManagedVAList(managedValue.getObject())) {
                        return createManagedVAListWrapper(managedValue);
                    }
                }
                throw createUnsupportedSpecialization(this, value);
            }
        }
    }
}
