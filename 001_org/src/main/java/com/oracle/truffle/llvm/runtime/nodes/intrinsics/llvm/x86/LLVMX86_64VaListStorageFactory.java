/*
 * Picks which wrapper to build for an x86-64 va_list pointer passed in from outside. A native
 * pointer goes to createNativeWrapper, a managed pointer whose object is not a managed VA list
 * goes to createManagedWrapper, and any other managed pointer goes to createManagedVAListWrapper.
 * The cached node records in a compilation-final state word which of these three cases it has met.
 * It runs a case directly while the matching bit is set, and otherwise deoptimizes and calls
 * executeAndSpecialize to set the bit. prepareForAOT turns all three cases on in advance, and the
 * first interpreted call afterwards wipes that state; a stateless Uncached variant makes the same
 * choice behind a TruffleBoundary.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.x86;

import com.oracle.truffle.api.CompilerDirectives;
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
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.ReentrantLock;

// CheckStyle: start generated code
@GeneratedBy(LLVMX86_64VaListStorage.class)
public final class LLVMX86_64VaListStorageFactory {

    @GeneratedBy(LLVMX86_64VaListStorage.X86_64VAListPointerWrapperFactory.class)
    public static final class X86_64VAListPointerWrapperFactoryNodeGen extends LLVMX86_64VaListStorage.X86_64VAListPointerWrapperFactory implements GenerateAOT.Provider {

        private static final Uncached UNCACHED = new Uncached();

        // bit 0: prepared for AOT; bits 1-3: native, managed and managed-VAList specializations active
        @CompilerDirectives.CompilationFinal private int state;

        private X86_64VAListPointerWrapperFactoryNodeGen() {
        }

        @Override
        public Object execute(Object foreignVaList) {
            // Worked case: a fresh node has state 0, so the first call with a native pointer falls
            // past every check into executeAndSpecialize, which stores 0b10. A later managed
            // pointer to a managed VA list finds bit 0b1000 clear, deoptimizes and leaves state at
            // 0b1010.
            int state = this.state;
            // In the interpreter an AOT-prepared node goes through executeAndSpecialize, which
            // drops the AOT state; compiled code keeps using the bits that prepareForAOT set.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(foreignVaList);
            }
            // The 0b1110 mask tests whether any of the three cases has been activated; with none
            // set, the call falls straight to the slow path.
            if ((state & 0b1110) != 0) {
                if ((state & 0b10) != 0 && LLVMTypes.isNativePointer(foreignVaList)) {
                    LLVMNativePointer nativeFormal = LLVMTypes.asNativePointer(foreignVaList);
                    return createNativeWrapper(nativeFormal);
                }
                if ((state & 0b1100) != 0 && LLVMTypes.isManagedPointer(foreignVaList)) {
                    LLVMManagedPointer managedFormal = LLVMTypes.asManagedPointer(foreignVaList);
                    // isManagedVAList is asked again for each managed case, and the two tests are
                    // negations of each other, so only one of these branches can match a given
                    // object.
                    if ((state & 0b100) != 0 && !isManagedVAList(managedFormal.getObject())) {
                        return createManagedWrapper(managedFormal);
                    }
                    if ((state & 0b1000) != 0 && isManagedVAList(managedFormal.getObject())) {
                        return createManagedVAListWrapper(managedFormal);
                    }
                }
            }
            // Invalidates compiled code before executeAndSpecialize writes the compilation-final
            // state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(foreignVaList);
        }

        /**
         * Overload for callers that already hold an LLVMPointer; the checks and their order match
         * the Object version.
         */
        @Override
        public Object execute(LLVMPointer foreignVaList) {
            int state = this.state;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(foreignVaList);
            }
            if ((state & 0b1110) != 0) {
                if ((state & 0b10) != 0 && LLVMTypes.isNativePointer(foreignVaList)) {
                    LLVMNativePointer nativeFormal = LLVMTypes.asNativePointer(foreignVaList);
                    return createNativeWrapper(nativeFormal);
                }
                if ((state & 0b1100) != 0 && LLVMTypes.isManagedPointer(foreignVaList)) {
                    LLVMManagedPointer managedFormal = LLVMTypes.asManagedPointer(foreignVaList);
                    if ((state & 0b100) != 0 && !isManagedVAList(managedFormal.getObject())) {
                        return createManagedWrapper(managedFormal);
                    }
                    if ((state & 0b1000) != 0 && isManagedVAList(managedFormal.getObject())) {
                        return createManagedVAListWrapper(managedFormal);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(foreignVaList);
        }

        private Object executeAndSpecialize(Object foreignVaList) {
            int state = this.state;
            if ((state & 0b1) != 0) {
                // Clearing every bit means the cases preactivated for AOT stay off until a real
                // call reaches them again.
                resetAOT();
                state = this.state;
            }
            if (LLVMTypes.isNativePointer(foreignVaList)) {
                LLVMNativePointer nativeFormal = LLVMTypes.asNativePointer(foreignVaList);
                state = state | 0b10;
                this.state = state;
                return createNativeWrapper(nativeFormal);
            } else if (LLVMTypes.isManagedPointer(foreignVaList)) {
                LLVMManagedPointer managedFormal = LLVMTypes.asManagedPointer(foreignVaList);
                if (!isManagedVAList(managedFormal.getObject())) {
                    state = state | 0b100;
                    this.state = state;
                    return createManagedWrapper(managedFormal);
                }
                if (isManagedVAList(managedFormal.getObject())) {
                    state = state | 0b1000;
                    this.state = state;
                    return createManagedVAListWrapper(managedFormal);
                }
            }
            // Values that are neither native nor managed pointers, such as a boxed integer, end
            // here without changing the state.
            throw new UnsupportedSpecializationException(this, null, foreignVaList);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // When the node is adoptable, the caller must already hold the AST lock, because the
            // state word is written below without further synchronization.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // Calling this a second time leaves the state unchanged.
            if ((state & 0b1) != 0) {
                return;
            }
            // Activates all three cases and then bit 0, so a fresh node ends at 0b1111.
            state = state | 0b10;
            state = state | 0b100;
            state = state | 0b1000;
            int state = this.state;
            state = state | 0b1;
            this.state = state;
        }

        private void resetAOT() {
            int state = this.state;
            if ((state & 0b1) == 0) {
                return;
            }
            // Resets to 0 rather than just clearing bit 0, so the preactivated cases are dropped
            // too.
            this.state = 0;
        }

        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node node, Object foreignVaList) {
            return new UnsupportedSpecializationException(node, null, foreignVaList);
        }

        @NeverDefault
        public static LLVMX86_64VaListStorage.X86_64VAListPointerWrapperFactory create() {
            // Each call builds a new node whose state starts at 0.
            return new X86_64VAListPointerWrapperFactoryNodeGen();
        }

        @NeverDefault
        public static LLVMX86_64VaListStorage.X86_64VAListPointerWrapperFactory getUncached() {
            // Returns the one shared instance held in UNCACHED.
            return UNCACHED;
        }

        @GeneratedBy(LLVMX86_64VaListStorage.X86_64VAListPointerWrapperFactory.class)
        @DenyReplace
        private static final class Uncached extends LLVMX86_64VaListStorage.X86_64VAListPointerWrapperFactory implements UnadoptableNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object foreignVaList) {
                if (LLVMTypes.isNativePointer(foreignVaList)) {
                    LLVMNativePointer nativeFormal = LLVMTypes.asNativePointer(foreignVaList);
                    return createNativeWrapper(nativeFormal);
                } else if (LLVMTypes.isManagedPointer(foreignVaList)) {
                    LLVMManagedPointer managedFormal = LLVMTypes.asManagedPointer(foreignVaList);
                    if (!isManagedVAList(managedFormal.getObject())) {
                        return createManagedWrapper(managedFormal);
                    }
                    if (isManagedVAList(managedFormal.getObject())) {
                        return createManagedVAListWrapper(managedFormal);
                    }
                }
                throw X86_64VAListPointerWrapperFactoryNodeGen.newUnsupportedSpecializationException(this, foreignVaList);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(LLVMPointer foreignVaList) {
                if (LLVMTypes.isNativePointer(foreignVaList)) {
                    LLVMNativePointer nativeFormal = LLVMTypes.asNativePointer(foreignVaList);
                    return createNativeWrapper(nativeFormal);
                } else if (LLVMTypes.isManagedPointer(foreignVaList)) {
                    LLVMManagedPointer managedFormal = LLVMTypes.asManagedPointer(foreignVaList);
                    if (!isManagedVAList(managedFormal.getObject())) {
                        return createManagedWrapper(managedFormal);
                    }
                    if (isManagedVAList(managedFormal.getObject())) {
                        return createManagedVAListWrapper(managedFormal);
                    }
                }
                throw X86_64VAListPointerWrapperFactoryNodeGen.newUnsupportedSpecializationException(this, foreignVaList);
            }

        }
    }
}
// CheckStyle: end generated code
