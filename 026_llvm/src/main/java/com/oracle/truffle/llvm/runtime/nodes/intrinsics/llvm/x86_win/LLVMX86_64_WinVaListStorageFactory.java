/*
 * Turns an LLVM pointer into one of three wrapper objects, chosen by pointer kind: native
 * pointers, managed pointers to ordinary objects, and managed pointers whose object passes
 * isManagedVAList. The cached node records in state which of these cases it has seen. Its execute
 * methods try only those cases and otherwise fall back to executeAndSpecialize, which adds the
 * matching bit. prepareForAOT can switch on all cases ahead of time, and the first interpreted
 * call undoes that by clearing state before specializing normally. A shared stateless uncached
 * variant checks every case on each call instead.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.x86_win;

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
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMX86_64_WinVaListStorage.class)
public final class LLVMX86_64_WinVaListStorageFactory {

    @GeneratedBy(LLVMX86_64_WinVaListStorage.PointerWrapperFactory.class)
    public static final class PointerWrapperFactoryNodeGen extends LLVMX86_64_WinVaListStorage.PointerWrapperFactory implements GenerateAOT.Provider {

        private static final Uncached UNCACHED = new Uncached();

        /**
         * Bit 0 marks the node as prepared for AOT, and bits 1, 2 and 3 mark createNativeWrapper,
         * createManagedWrapper and createManagedVAListWrapper as active. CompilationFinal lets
         * compiled code treat the field as a constant, so a write from compiled code must be
         * preceded by transferToInterpreterAndInvalidate.
         */
        @CompilerDirectives.CompilationFinal private int state;

        private PointerWrapperFactoryNodeGen() {
        }

        @HostCompilerDirectives.InliningRoot()
        public Object execute(Object ptr) {
            int state = this.state;
            // In the interpreter, a node still marked for AOT goes straight to
            // executeAndSpecialize, so the ahead-of-time state is dropped and replaced by the case
            // actually seen.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* prepared for AOT */) {
                return executeAndSpecialize(ptr);
            }
            // Only cases whose bit is set are tried; with state 0 the whole block is skipped and
            // control falls through to respecialization.
            if ((state & 0b1110) != 0 /* is-active createNativeWrapper, createManagedWrapper, createManagedVAListWrapper */) {
                if ((state & 0b0010) != 0 /* is-active createNativeWrapper */ && LLVMTypes.isNativePointer(ptr)) {
                    LLVMNativePointer nativePtr = LLVMTypes.asNativePointer(ptr);
                    return createNativeWrapper(nativePtr);
                }
                if ((state & 0b1100) != 0 /* is-active createManagedWrapper, createManagedVAListWrapper */ && LLVMTypes.isManagedPointer(ptr)) {
                    LLVMManagedPointer managedPtr = LLVMTypes.asManagedPointer(ptr);
                    // The managed cases are split by isManagedVAList, so a node that has only seen
                    // ordinary managed objects (state 0b0100) still misses on its first managed
                    // va_list and respecializes.
                    if ((state & 0b0100) != 0 /* is-active createManagedWrapper */ && !isManagedVAList(managedPtr.getObject())) {
                        return createManagedWrapper(managedPtr);
                    }
                    if ((state & 0b1000) != 0 /* is-active createManagedVAListWrapper */ && isManagedVAList(managedPtr.getObject())) {
                        return createManagedVAListWrapper(managedPtr);
                    }
                }
            }
            // No active case matched, so compiled code that relied on the current state is
            // discarded and the slow path widens state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(ptr);
        }

        /**
         * Same dispatch as the Object overload, for callers that already hold an LLVMPointer; both
         * overloads share the same state bits.
         */
        @HostCompilerDirectives.InliningRoot()
        public Object execute(LLVMPointer ptr) {
            int state = this.state;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* prepared for AOT */) {
                return executeAndSpecialize(ptr);
            }
            if ((state & 0b1110) != 0 /* is-active createNativeWrapper, createManagedWrapper, createManagedVAListWrapper */) {
                if ((state & 0b0010) != 0 /* is-active createNativeWrapper */ && LLVMTypes.isNativePointer(ptr)) {
                    LLVMNativePointer nativePtr = LLVMTypes.asNativePointer(ptr);
                    return createNativeWrapper(nativePtr);
                }
                if ((state & 0b1100) != 0 /* is-active createManagedWrapper, createManagedVAListWrapper */ && LLVMTypes.isManagedPointer(ptr)) {
                    LLVMManagedPointer managedPtr = LLVMTypes.asManagedPointer(ptr);
                    if ((state & 0b0100) != 0 /* is-active createManagedWrapper */ && !isManagedVAList(managedPtr.getObject())) {
                        return createManagedWrapper(managedPtr);
                    }
                    if ((state & 0b1000) != 0 /* is-active createManagedVAListWrapper */ && isManagedVAList(managedPtr.getObject())) {
                        return createManagedVAListWrapper(managedPtr);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(ptr);
        }

        /**
         * Slow path: tests the cases in the same order as execute, then sets and stores the
         * matching case's bit before calling it. For example, a fresh node (state 0) given a
         * native pointer ends at 0b0010, and a later ordinary managed pointer raises it to 0b0110.
         * Only the AOT reset ever removes bits.
         */
        private Object executeAndSpecialize(Object ptr) {
            int state = this.state;
            if ((state & 0b1) != 0 /* prepared for AOT */) {
                // Drops the pre-enabled AOT bits so that only cases really reached stay active;
                // state is reread because resetAOT_ wrote the field. For example, 0b1111 becomes 0
                // and then 0b0010 for a native pointer.
                resetAOT_();
                state = this.state;
            }
            if (LLVMTypes.isNativePointer(ptr)) {
                LLVMNativePointer nativePtr = LLVMTypes.asNativePointer(ptr);
                state = state | 0b0010 /* add-active createNativeWrapper */;
                this.state = state;
                return createNativeWrapper(nativePtr);
            }
            if (LLVMTypes.isManagedPointer(ptr)) {
                LLVMManagedPointer managedPtr = LLVMTypes.asManagedPointer(ptr);
                if (!isManagedVAList(managedPtr.getObject())) {
                    state = state | 0b0100 /* add-active createManagedWrapper */;
                    this.state = state;
                    return createManagedWrapper(managedPtr);
                }
                if (isManagedVAList(managedPtr.getObject())) {
                    state = state | 0b1000 /* add-active createManagedVAListWrapper */;
                    this.state = state;
                    return createManagedVAListWrapper(managedPtr);
                }
            }
            // A value that is neither a native nor a managed pointer, or a managed pointer that
            // fails both guards, is reported as unsupported without any case bit being set.
            throw new UnsupportedSpecializationException(this, null, new Object[]{ptr});
        }

        /**
         * Marks all three cases active plus the AOT bit, so the node can be compiled ahead of time
         * without having run; a second call returns at once. The caller must hold the AST lock
         * whenever the node can be adopted.
         */
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state & 0b1) != 0) {
                return;
            }
            state |= 0b0010 /* add-active createNativeWrapper */;
            state |= 0b0100 /* add-active createManagedWrapper */;
            state |= 0b1000 /* add-active createManagedVAListWrapper */;
            state |= 0b1 /* mark as prepared for AOT */;
        }

        /**
         * Clears all bits, AOT flag included, but only while the node is still marked as prepared,
         * so state built by real calls is kept.
         */
        private void resetAOT_() {
            int state = this.state;
            if ((state & 0b1) == 0) {
                return;
            }
            this.state = 0;
        }

        /**
         * Builds the exception outside compiled code for the uncached paths.
         */
        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException1(Node thisNode, Object ptr) {
            return new UnsupportedSpecializationException(thisNode, null, new Object[]{ptr});
        }

        /**
         * Returns a new cached node with empty state, which specializes on its first call.
         */
        @NeverDefault
        public static LLVMX86_64_WinVaListStorage.PointerWrapperFactory create() {
            return new PointerWrapperFactoryNodeGen();
        }

        /**
         * Returns one shared instance that can be used without adopting a node into a tree.
         */
        @NeverDefault
        public static LLVMX86_64_WinVaListStorage.PointerWrapperFactory getUncached() {
            return UNCACHED;
        }

        /**
         * Stateless variant: DenyReplace and UnadoptableNode keep the single shared instance out
         * of node trees, and each call rechecks every case in the fixed order native, managed
         * non-va_list, managed va_list.
         */
        @GeneratedBy(LLVMX86_64_WinVaListStorage.PointerWrapperFactory.class)
        @DenyReplace
        private static final class Uncached extends LLVMX86_64_WinVaListStorage.PointerWrapperFactory implements UnadoptableNode {
            /**
             * TruffleBoundary keeps this body out of partial evaluation; an unmatched pointer
             * throws UnsupportedSpecializationException.
             */
            @CompilerDirectives.TruffleBoundary()
            public Object execute(Object ptr) {
                if (LLVMTypes.isNativePointer(ptr)) {
                    LLVMNativePointer nativePtr = LLVMTypes.asNativePointer(ptr);
                    return createNativeWrapper(nativePtr);
                } else if (LLVMTypes.isManagedPointer(ptr)) {
                    LLVMManagedPointer managedPtr = LLVMTypes.asManagedPointer(ptr);
                    if (!isManagedVAList(managedPtr.getObject())) {
                        return createManagedWrapper(managedPtr);
                    } else if (isManagedVAList(managedPtr.getObject())) {
                        return createManagedVAListWrapper(managedPtr);
                    }
                }
                throw PointerWrapperFactoryNodeGen.newUnsupportedSpecializationException1(this, ptr);
            }

            /**
             * Same checks as the Object overload, for a value already typed as LLVMPointer.
             */
            @CompilerDirectives.TruffleBoundary()
            public Object execute(LLVMPointer ptr) {
                if (LLVMTypes.isNativePointer(ptr)) {
                    LLVMNativePointer nativePtr = LLVMTypes.asNativePointer(ptr);
                    return createNativeWrapper(nativePtr);
                } else if (LLVMTypes.isManagedPointer(ptr)) {
                    LLVMManagedPointer managedPtr = LLVMTypes.asManagedPointer(ptr);
                    if (!isManagedVAList(managedPtr.getObject())) {
                        return createManagedWrapper(managedPtr);
                    } else if (isManagedVAList(managedPtr.getObject())) {
                        return createManagedVAListWrapper(managedPtr);
                    }
                }
                throw PointerWrapperFactoryNodeGen.newUnsupportedSpecializationException1(this, ptr);
            }
        }
    }
}
