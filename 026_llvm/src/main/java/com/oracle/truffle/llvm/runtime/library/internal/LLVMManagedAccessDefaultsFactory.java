/*
 * Provides self-specializing nodes that read and write managed memory at an offset, write boxed
 * primitives or pointers to a raw address, write through a per-type cache, and compute a write
 * identifier from an offset and a value. Each cached node keeps a bit set of active cases. Its
 * execute method tries the active cases in a fixed order and otherwise falls into a locked
 * specialize method, which checks guards, installs child nodes, sets a bit and then runs the case
 * after releasing the lock. Every node also has one shared uncached instance that evaluates the
 * same guards on each call with uncached libraries. The read and write nodes split receivers into
 * plain pointers, pointers that are wrapped auto-deref handles, and non-pointers; the write node
 * installs the memory write node and the fallback write node, and each fallback cache entry holds
 * an identifier node.
 */
package com.oracle.truffle.llvm.runtime.library.internal;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.api.profiles.ValueProfile;
import com.oracle.truffle.llvm.runtime.LLVMLanguage;
import com.oracle.truffle.llvm.runtime.interop.LLVMAsForeignNode;
import com.oracle.truffle.llvm.runtime.interop.LLVMDataEscapeNode;
import com.oracle.truffle.llvm.runtime.interop.access.LLVMInteropReadNode;
import com.oracle.truffle.llvm.runtime.interop.access.LLVMInteropReadNodeGen;
import com.oracle.truffle.llvm.runtime.interop.access.LLVMInteropWriteNode;
import com.oracle.truffle.llvm.runtime.interop.access.LLVMInteropWriteNodeGen;
import com.oracle.truffle.llvm.runtime.interop.convert.ForeignToLLVM;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMDerefHandleGetReceiverNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMDerefHandleGetReceiverNodeGen;
import com.oracle.truffle.llvm.spi.NativeTypeLibrary;

import java.util.concurrent.locks.Lock;

/**
 * Groups the four node classes and the library factories they share, each factory resolved once
 * when the class initializes.
 */
@GeneratedBy(LLVMManagedAccessDefaults.class)
final class LLVMManagedAccessDefaultsFactory {

    /**
     * createDispatched(3) on these factories gives library nodes with a cache limit of three, and
     * getUncached() gives the shared instances used by the Uncached classes.
     */
    private static final LibraryFactory<LLVMNativeLibrary> LLVM_NATIVE_LIBRARY_FACTORY = LibraryFactory.resolve(LLVMNativeLibrary.class);
    private static final LibraryFactory<NativeTypeLibrary> NATIVE_TYPE_LIBRARY_FACTORY = LibraryFactory.resolve(NativeTypeLibrary.class);
    /**
     * Only the fallback write cache entries use this factory, with a limit of five.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_FACTORY = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Reads a value of the requested foreign type at an offset from a receiver, in one of three
     * cases: a pointer that is not a wrapped auto-deref handle (doPointer), a pointer that is one
     * (doHandle), and a receiver that is not a pointer (doValue).
     */
    @GeneratedBy(LLVMManagedAccessDefaults.ManagedReadNode.class)
    static final class ManagedReadNodeGen extends LLVMManagedAccessDefaults.ManagedReadNode {

        /**
         * Bit 0b1 marks the plain-pointer case, 0b10 the handle case and 0b100 the value case;
         * bits are only added, under the lock, and compiled code treats the field as constant
         * until invalidation.
         */
        @CompilerDirectives.CompilationFinal private volatile int stateBits;

        /**
         * Shared by the handle and value cases, as is fallbackRead: whichever case activates first
         * creates them and the other reuses the same children.
         */
        @Child private LLVMInteropReadNode read;
        @Child private LLVMManagedAccessDefaults.FallbackReadNode fallbackRead;
        /**
         * Looked up lazily by the first pointer or handle specialization; the fast path
         * dereferences it only after one of those bits is set.
         */
        @CompilerDirectives.CompilationFinal private TruffleLanguage.LanguageReference<LLVMLanguage> languageReference;
        /**
         * The children and profiles from here down belong to one case each, named by their prefix,
         * and are set only when that case activates.
         */
        @Child private LLVMNativeLibrary pointerNativeLibrary;
        @CompilerDirectives.CompilationFinal private ValueProfile pointerTypeProfile;
        @Child private NativeTypeLibrary handleNativeTypes;
        @Child private LLVMNativeLibrary handleNatives;
        @Child private LLVMDerefHandleGetReceiverNode handleReceiverNode;
        @Child private LLVMAsForeignNode handleAsForeignNode;
        @CompilerDirectives.CompilationFinal private ConditionProfile handleTypedReadProfile;
        @Child private NativeTypeLibrary valueNativeTypes;
        @Child private LLVMNativeLibrary valueNatives;
        @CompilerDirectives.CompilationFinal private ConditionProfile valueTypedReadProfile;

        private ManagedReadNodeGen() {
        }

        @Override
        Object executeRead(Object receiver, long offset, ForeignToLLVM.ForeignToLLVMType type) {
            // Reading the state once gives the case selection a consistent snapshot even if
            // another thread adds a bit meanwhile.
            int state_ = this.stateBits;
            if (state_ != 0) {
                // The pointer case applies only while the receiver is a pointer and is not a
                // wrapped auto-deref handle, so a handle falls through to the next check.
                if ((state_ & 0b1) != 0 && pointerNativeLibrary.isPointer(receiver)) {
                    LLVMLanguage language = (LLVMLanguage) this.languageReference.get();
                    if (!(LLVMManagedAccessDefaults.ManagedAccessNode.isWrappedAutoDerefHandle(language, pointerNativeLibrary, receiver))) {
                        return doPointer(receiver, offset, type, language, this.pointerNativeLibrary, this.pointerTypeProfile);
                    }
                }
                // The handle case applies the same handle test with the opposite outcome, so it
                // accepts only pointers the first case turned down.
                if ((state_ & 0b10) != 0) {
                    if (handleNatives.isPointer(receiver)) {
                        LLVMLanguage language1 = (LLVMLanguage) this.languageReference.get();
                        if (LLVMManagedAccessDefaults.ManagedAccessNode.isWrappedAutoDerefHandle(language1, handleNatives, receiver)) {
                            return doHandle(receiver, offset, type, this.handleNativeTypes, this.read, language1, this.handleNatives, this.handleReceiverNode, this.handleAsForeignNode, this.fallbackRead, this.handleTypedReadProfile);
                        }
                    }
                }
                // Any non-pointer receiver goes to doValue once bit 0b100 is set.
                if ((state_ & 0b100) != 0) {
                    if (!valueNatives.isPointer(receiver)) {
                        return doValue(receiver, offset, type, this.read, this.valueNativeTypes, this.valueNatives, this.fallbackRead, this.valueTypedReadProfile);
                    }
                }
            }
            // No active case matched: compiled code that assumed the current state is invalidated
            // and the node respecializes in the interpreter.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(receiver, offset, type);
        }

        /**
         * Rechecks every guard under the node lock with freshly created library nodes and
         * activates the first case whose guard holds. Example: a non-pointer receiver on an
         * uninitialized node fails both isPointer tests, gets the value children installed and
         * sets the state to 0b100, so the next non-pointer call takes the fast path in
         * executeRead.
         */
        private Object executeAndSpecialize(Object receiver, long offset, ForeignToLLVM.ForeignToLLVMType type) {
            Lock lock = getLock();
            boolean hasLock = true;
            // The lock serializes respecialization of this node across threads; hasLock records
            // whether the finally block still has to release it, since each successful branch
            // unlocks before running its case.
            lock.lock();
            int state_ = this.stateBits;
            try {

                if (true) {
                    LLVMNativeLibrary pointerNativeLibrary;
                    // A fresh dispatched library is inserted just to evaluate the guard, and it is
                    // stored in the field only if this case activates.
                    pointerNativeLibrary = (LLVMNativeLibrary) super.insert((LLVM_NATIVE_LIBRARY_FACTORY.createDispatched(3)));
                    if (pointerNativeLibrary.isPointer(receiver)) {
                        LLVMLanguage language;
                        TruffleLanguage.LanguageReference<LLVMLanguage> languageReference = this.languageReference;
                        // The reference is looked up once and cached; the later cases and the fast
                        // path reuse it.
                        if (languageReference == null) {
                            this.languageReference = languageReference = super.lookupLanguageReference(LLVMLanguage.class);
                        }
                        language = (LLVMLanguage) languageReference.get();
                        if (!(LLVMManagedAccessDefaults.ManagedAccessNode.isWrappedAutoDerefHandle(language, pointerNativeLibrary, receiver))) {
                            // Children and profile are stored before the volatile state write, so
                            // a thread that sees the new bit also sees these fields.
                            this.pointerNativeLibrary = super.insert(pointerNativeLibrary);
                            this.pointerTypeProfile = ValueProfile.createIdentityProfile();
                            this.stateBits = state_ = state_ | 0b1;
                            // The lock is released before doPointer runs, so the read itself never
                            // executes while holding it.
                            lock.unlock();
                            hasLock = false;
                            return doPointer(receiver, offset, type, language, pointerNativeLibrary, this.pointerTypeProfile);
                        }
                    }
                }

                // The handle case uses its own fresh library for the guard and stores it only on
                // activation.
                if (true) {
                    LLVMNativeLibrary handleNatives1;
                    handleNatives1 = (LLVMNativeLibrary) super.insert((LLVM_NATIVE_LIBRARY_FACTORY.createDispatched(3)));
                    if (handleNatives1.isPointer(receiver)) {
                        LLVMLanguage language1;
                        TruffleLanguage.LanguageReference<LLVMLanguage> languageReference = this.languageReference;
                        if (languageReference == null) {
                            this.languageReference = languageReference = super.lookupLanguageReference(LLVMLanguage.class);
                        }
                        language1 = (LLVMLanguage) languageReference.get();
                        if (LLVMManagedAccessDefaults.ManagedAccessNode.isWrappedAutoDerefHandle(language1, handleNatives1, receiver)) {
                            this.handleNativeTypes = super.insert(NATIVE_TYPE_LIBRARY_FACTORY.createDispatched(3));
                            // Installed only if the value case has not already created it, so both
                            // cases keep sharing one read child.
                            if (this.read == null) {
                                this.read = super.insert((LLVMInteropReadNode.create()));
                            }
                            this.handleNatives = super.insert(handleNatives1);
                            this.handleReceiverNode = super.insert(LLVMDerefHandleGetReceiverNodeGen.create());
                            this.handleAsForeignNode = super.insert(LLVMAsForeignNode.create());
                            if (this.fallbackRead == null) {
                                this.fallbackRead = super.insert((LLVMManagedAccessDefaults.FallbackReadNode.create()));
                            }
                            this.handleTypedReadProfile = ConditionProfile.createBinaryProfile();
                            this.stateBits = state_ = state_ | 0b10;
                            lock.unlock();
                            hasLock = false;
                            return doHandle(receiver, offset, type, this.handleNativeTypes, this.read, language1, handleNatives1, this.handleReceiverNode, this.handleAsForeignNode, this.fallbackRead, this.handleTypedReadProfile);
                        }
                    }
                }

                // Last case, with the pointer test inverted: a pointer receiver that neither
                // pointer case claimed has no applicable specialization.
                LLVMNativeLibrary valueNatives1;
                valueNatives1 = (LLVMNativeLibrary) super.insert((LLVM_NATIVE_LIBRARY_FACTORY.createDispatched(3)));
                if (valueNatives1.isPointer(receiver)) {
                    // One null entry per argument, since none of the three arguments comes from a
                    // child node.
                    throw new UnsupportedSpecializationException(this, new Node[]{null, null, null}, receiver, offset, type);
                }
                // Reused if the handle case already created it.
                if (this.read == null) {
                    this.read = super.insert((LLVMInteropReadNode.create()));
                }
                this.valueNativeTypes = super.insert(NATIVE_TYPE_LIBRARY_FACTORY.createDispatched(3));
                this.valueNatives = super.insert(valueNatives1);
                if (this.fallbackRead == null) {
                    this.fallbackRead = super.insert((LLVMManagedAccessDefaults.FallbackReadNode.create()));
                }
                this.valueTypedReadProfile = ConditionProfile.createBinaryProfile();
                // Bits accumulate: a node that has seen both a handle and a non-pointer holds
                // 0b110 and tries both cases on the fast path.
                this.stateBits = state_ = state_ | 0b100;
                lock.unlock();
                hasLock = false;
                return doValue(receiver, offset, type, this.read, this.valueNativeTypes, valueNatives1, this.fallbackRead, this.valueTypedReadProfile);
            } finally {
                // Releases the lock only on exits that have not already done so, such as an
                // exception thrown by a guard or the unsupported-receiver throw.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = this.stateBits;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Clearing the lowest set bit detects a single active case: 0b100 & 0b011 is 0, so
                // MONOMORPHIC; 0b110 & 0b101 is 0b100, so POLYMORPHIC.
                if ((state & (state - 0b1)) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        public static LLVMManagedAccessDefaults.ManagedReadNode create() {
            return new ManagedReadNodeGen();
        }

        /**
         * Returns the single shared Uncached instance, which holds no per-case children or
         * profiles.
         */
        public static LLVMManagedAccessDefaults.ManagedReadNode getUncached() {
            return UNCACHED;
        }

        private static final Uncached UNCACHED = new Uncached();

        /**
         * Evaluates the three guards in the same order as the cached node on every call, passing
         * uncached libraries, nodes and profiles where the cached node passes its stored children.
         */
        @GeneratedBy(LLVMManagedAccessDefaults.ManagedReadNode.class)
        private static final class Uncached extends LLVMManagedAccessDefaults.ManagedReadNode {

            @CompilerDirectives.CompilationFinal private TruffleLanguage.LanguageReference<LLVMLanguage> languageReference;

            /**
             * Fetched once, when the shared instance is built in the static initializer.
             */
            Uncached() {
                this.languageReference = lookupLanguageReference(LLVMLanguage.class);
            }

            /**
             * The boundary keeps compilation from inlining this generic, unprofiled dispatch.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            Object executeRead(Object receiver, long offset, ForeignToLLVM.ForeignToLLVMType type) {
                if ((LLVM_NATIVE_LIBRARY_FACTORY.getUncached()).isPointer(receiver) && !(LLVMManagedAccessDefaults.ManagedAccessNode.isWrappedAutoDerefHandle(this.languageReference.get(), (LLVM_NATIVE_LIBRARY_FACTORY.getUncached()), receiver))) {
                    return doPointer(receiver, offset, type, this.languageReference.get(), (LLVM_NATIVE_LIBRARY_FACTORY.getUncached()), ValueProfile.getUncached());
                }
                // Repeats isPointer and the handle test instead of reusing the first result; only
                // a pointer that is a wrapped auto-deref handle reaches doHandle.
                if ((LLVM_NATIVE_LIBRARY_FACTORY.getUncached()).isPointer(receiver) && LLVMManagedAccessDefaults.ManagedAccessNode.isWrappedAutoDerefHandle(this.languageReference.get(), (LLVM_NATIVE_LIBRARY_FACTORY.getUncached()), receiver)) {
                    return doHandle(receiver, offset, type, (NATIVE_TYPE_LIBRARY_FACTORY.getUncached()), (LLVMInteropReadNodeGen.getUncached()), this.languageReference.get(), (LLVM_NATIVE_LIBRARY_FACTORY.getUncached()),
                                    (LLVMDerefHandleGetReceiverNodeGen.getUncached()), (LLVMAsForeignNode.getUncached()), (LLVMManagedAccessDefaults.FallbackReadNode.createUncached()), (ConditionProfile.getUncached()));
                }
                // Non-pointer receivers go to doValue with a fresh uncached fallback read node.
                if (!((LLVM_NATIVE_LIBRARY_FACTORY.getUncached()).isPointer(receiver))) {
                    return doValue(receiver, offset, type, (LLVMInteropReadNodeGen.getUncached()), (NATIVE_TYPE_LIBRARY_FACTORY.getUncached()), (LLVM_NATIVE_LIBRARY_FACTORY.getUncached()),
                                    (LLVMManagedAccessDefaults.FallbackReadNode.createUncached()), (ConditionProfile.getUncached()));
                }
                // Reached only if none of the three guards held on this call.
                throw new UnsupportedSpecializationException(this, new Node[]{null, null, null}, receiver, offset, type);
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            /**
             * Not adoptable, so the shared instance is never inserted as a child of another node.
             */
            @Override
            public boolean isAdoptable() {
                return false;
            }

        }
    }

    /**
     * Writes a value of the given foreign type at an offset into a receiver, with the same
     * three-way split as the read node: plain pointers go to doPointer with a memory write child,
     * wrapped auto-deref handles to doTypedHandle, and non-pointers to doValue.
     */
    @GeneratedBy(LLVMManagedAccessDefaults.ManagedWriteNode.class)
    static final class ManagedWriteNodeGen extends LLVMManagedAccessDefaults.ManagedWriteNode {

        /**
         * Same bit layout as the read node: 0b1 pointer, 0b10 typed handle, 0b100 value.
         */
        @CompilerDirectives.CompilationFinal private volatile int stateBits;

        /**
         * Shared by the typed-handle and value cases, as is fallbackWrite; each case installs them
         * only if still null.
         */
        @Child private LLVMInteropWriteNode interopWrite;
        @Child private LLVMManagedAccessDefaults.FallbackWriteNode fallbackWrite;
        @CompilerDirectives.CompilationFinal private TruffleLanguage.LanguageReference<LLVMLanguage> languageReference;
        @Child private LLVMNativeLibrary pointerNativeLibrary;
        /**
         * Belongs to the pointer case only, which hands it to doPointer for the raw write.
         */
        @Child private LLVMManagedAccessDefaults.LLVMMemoryWriteNode pointerMemoryWriteNode;
        @Child private NativeTypeLibrary typedHandleNativeTypes;
        @Child private LLVMNativeLibrary typedHandleNativeLibrary;
        @Child private LLVMDerefHandleGetReceiverNode typedHandleReceiverNode;
        @Child private LLVMAsForeignNode typedHandleAsForeignNode;
        @CompilerDirectives.CompilationFinal private ConditionProfile typedHandleTypedWriteProfile;
        @Child private NativeTypeLibrary valueNativeTypes;
        @Child private LLVMNativeLibrary valueNatives;
        @CompilerDirectives.CompilationFinal private ConditionProfile valueTypedWriteProfile;

        private ManagedWriteNodeGen() {
        }

        @Override
        void executeWrite(Object receiver, long offset, Object value, ForeignToLLVM.ForeignToLLVMType type) {
            int state_ = this.stateBits;
            if (state_ != 0) {
                // Each active case returns after its write, so at most one case runs per call.
                if ((state_ & 0b1) != 0 && pointerNativeLibrary.isPointer(receiver)) {
                    LLVMLanguage language = (LLVMLanguage) this.languageReference.get();
                    if (!(LLVMManagedAccessDefaults.ManagedAccessNode.isWrappedAutoDerefHandle(language, pointerNativeLibrary, receiver))) {
                        doPointer(receiver, offset, value, type, language, this.pointerNativeLibrary, this.pointerMemoryWriteNode);
                        return;
                    }
                }
                // Accepts only pointers that are wrapped auto-deref handles, the outcome the first
                // case turns down.
                if ((state_ & 0b10) != 0) {
                    if (typedHandleNativeLibrary.isPointer(receiver)) {
                        LLVMLanguage language1 = (LLVMLanguage) this.languageReference.get();
                        if (LLVMManagedAccessDefaults.ManagedAccessNode.isWrappedAutoDerefHandle(language1, typedHandleNativeLibrary, receiver)) {
                            doTypedHandle(receiver, offset, value, type, this.typedHandleNativeTypes, this.interopWrite, language1, this.typedHandleNativeLibrary, this.typedHandleReceiverNode, this.typedHandleAsForeignNode,
                                            this.fallbackWrite, this.typedHandleTypedWriteProfile);
                            return;
                        }
                    }
                }
                if ((state_ & 0b100) != 0) {
                    if (!valueNatives.isPointer(receiver)) {
                        doValue(receiver, offset, value, type, this.valueNativeTypes, this.interopWrite, this.valueNatives, this.fallbackWrite, this.valueTypedWriteProfile);
                        return;
                    }
                }
            }
            // No active case fits; invalidate and respecialize in the interpreter under the lock.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(receiver, offset, value, type);
        }

        /**
         * Same sequence as the read node's specialize method: a fresh dispatched library evaluates
         * each guard, the matching case installs its children and bit, and the write runs after
         * unlocking.
         */
        private void executeAndSpecialize(Object receiver, long offset, Object value, ForeignToLLVM.ForeignToLLVMType type) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state_ = this.stateBits;
            try {

                if (true) {
                    LLVMNativeLibrary pointerNativeLibrary;
                    pointerNativeLibrary = (LLVMNativeLibrary) super.insert((LLVM_NATIVE_LIBRARY_FACTORY.createDispatched(3)));
                    if (pointerNativeLibrary.isPointer(receiver)) {
                        LLVMLanguage language;
                        TruffleLanguage.LanguageReference<LLVMLanguage> languageReference = this.languageReference;
                        if (languageReference == null) {
                            this.languageReference = languageReference = super.lookupLanguageReference(LLVMLanguage.class);
                        }
                        language = (LLVMLanguage) languageReference.get();
                        if (!(LLVMManagedAccessDefaults.ManagedAccessNode.isWrappedAutoDerefHandle(language, pointerNativeLibrary, receiver))) {
                            this.pointerNativeLibrary = super.insert(pointerNativeLibrary);
                            // The pointer case owns this memory write node; the handle and value
                            // cases never use it.
                            this.pointerMemoryWriteNode = super.insert((LLVMMemoryWriteNodeGen.create()));
                            this.stateBits = state_ = state_ | 0b1;
                            lock.unlock();
                            hasLock = false;
                            doPointer(receiver, offset, value, type, language, pointerNativeLibrary, this.pointerMemoryWriteNode);
                            return;
                        }
                    }
                }

                if (true) {
                    LLVMNativeLibrary typedHandleNativeLibrary1;
                    typedHandleNativeLibrary1 = (LLVMNativeLibrary) super.insert((LLVM_NATIVE_LIBRARY_FACTORY.createDispatched(3)));
                    if (typedHandleNativeLibrary1.isPointer(receiver)) {
                        LLVMLanguage language1;
                        TruffleLanguage.LanguageReference<LLVMLanguage> languageReference = this.languageReference;
                        if (languageReference == null) {
                            this.languageReference = languageReference = super.lookupLanguageReference(LLVMLanguage.class);
                        }
                        language1 = (LLVMLanguage) languageReference.get();
                        if (LLVMManagedAccessDefaults.ManagedAccessNode.isWrappedAutoDerefHandle(language1, typedHandleNativeLibrary1, receiver)) {
                            this.typedHandleNativeTypes = super.insert(NATIVE_TYPE_LIBRARY_FACTORY.createDispatched(3));
                            // Reused if the value case already created it.
                            if (this.interopWrite == null) {
                                this.interopWrite = super.insert((LLVMInteropWriteNode.create()));
                            }
                            this.typedHandleNativeLibrary = super.insert(typedHandleNativeLibrary1);
                            this.typedHandleReceiverNode = super.insert(LLVMDerefHandleGetReceiverNodeGen.create());
                            this.typedHandleAsForeignNode = super.insert(LLVMAsForeignNode.create());
                            if (this.fallbackWrite == null) {
                                this.fallbackWrite = super.insert((FallbackWriteNodeGen.create()));
                            }
                            this.typedHandleTypedWriteProfile = ConditionProfile.createBinaryProfile();
                            this.stateBits = state_ = state_ | 0b10;
                            lock.unlock();
                            hasLock = false;
                            doTypedHandle(receiver, offset, value, type, this.typedHandleNativeTypes, this.interopWrite, language1, typedHandleNativeLibrary1, this.typedHandleReceiverNode, this.typedHandleAsForeignNode,
                                            this.fallbackWrite, this.typedHandleTypedWriteProfile);
                            return;
                        }
                    }
                }

                // Final case; unlike the read node it sits inside its own block, with the same
                // inverted pointer guard.
                if (true) {
                    LLVMNativeLibrary valueNatives1;
                    valueNatives1 = (LLVMNativeLibrary) super.insert((LLVM_NATIVE_LIBRARY_FACTORY.createDispatched(3)));
                    // A pointer receiver that got this far matched neither pointer case; the four
                    // nulls correspond to receiver, offset, value and type.
                    if (valueNatives1.isPointer(receiver)) {
                        throw new UnsupportedSpecializationException(this, new Node[]{null, null, null, null}, receiver, offset, value, type);
                    }
                    this.valueNativeTypes = super.insert(NATIVE_TYPE_LIBRARY_FACTORY.createDispatched(3));
                    if (this.interopWrite == null) {
                        this.interopWrite = super.insert((LLVMInteropWriteNode.create()));
                    }
                    this.valueNatives = super.insert(valueNatives1);
                    if (this.fallbackWrite == null) {
                        this.fallbackWrite = super.insert((FallbackWriteNodeGen.create()));
                    }
                    this.valueTypedWriteProfile = ConditionProfile.createBinaryProfile();
                    // The bit is published after all value children are in place, so the fast path
                    // never sees it with null children.
                    this.stateBits = state_ = state_ | 0b100;
                    lock.unlock();
                    hasLock = false;
                    doValue(receiver, offset, value, type, this.valueNativeTypes, this.interopWrite, valueNatives1, this.fallbackWrite, this.valueTypedWriteProfile);
                    return;
                }
            } finally {
                // Only exits that still hold the lock, such as a throw from a guard, release it
                // here.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = this.stateBits;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // One set bit means MONOMORPHIC; two or more active cases make the node
                // POLYMORPHIC.
                if ((state & (state - 0b1)) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        public static LLVMManagedAccessDefaults.ManagedWriteNode create() {
            return new ManagedWriteNodeGen();
        }

        public static LLVMManagedAccessDefaults.ManagedWriteNode getUncached() {
            return UNCACHED;
        }

        private static final Uncached UNCACHED = new Uncached();

        /**
         * Stateless write node that evaluates the three receiver guards on every call with
         * uncached libraries and nodes.
         */
        @GeneratedBy(LLVMManagedAccessDefaults.ManagedWriteNode.class)
        private static final class Uncached extends LLVMManagedAccessDefaults.ManagedWriteNode {

            @CompilerDirectives.CompilationFinal private TruffleLanguage.LanguageReference<LLVMLanguage> languageReference;

            Uncached() {
                this.languageReference = lookupLanguageReference(LLVMLanguage.class);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            void executeWrite(Object receiver, long offset, Object value, ForeignToLLVM.ForeignToLLVMType type) {
                // Passes the uncached memory write node where the cached node passes its stored
                // child.
                if ((LLVM_NATIVE_LIBRARY_FACTORY.getUncached()).isPointer(receiver) && !(LLVMManagedAccessDefaults.ManagedAccessNode.isWrappedAutoDerefHandle(this.languageReference.get(), (LLVM_NATIVE_LIBRARY_FACTORY.getUncached()), receiver))) {
                    doPointer(receiver, offset, value, type, this.languageReference.get(), (LLVM_NATIVE_LIBRARY_FACTORY.getUncached()), (LLVMMemoryWriteNodeGen.getUncached()));
                    return;
                }
                if ((LLVM_NATIVE_LIBRARY_FACTORY.getUncached()).isPointer(receiver) && LLVMManagedAccessDefaults.ManagedAccessNode.isWrappedAutoDerefHandle(this.languageReference.get(), (LLVM_NATIVE_LIBRARY_FACTORY.getUncached()), receiver)) {
                    doTypedHandle(receiver, offset, value, type, (NATIVE_TYPE_LIBRARY_FACTORY.getUncached()), (LLVMInteropWriteNodeGen.getUncached()), this.languageReference.get(), (LLVM_NATIVE_LIBRARY_FACTORY.getUncached()),
                                    (LLVMDerefHandleGetReceiverNodeGen.getUncached()), (LLVMAsForeignNode.getUncached()), (FallbackWriteNodeGen.getUncached()), (ConditionProfile.getUncached()));
                    return;
                }
                // Non-pointer receivers go to doValue with the uncached fallback write node.
                if (!((LLVM_NATIVE_LIBRARY_FACTORY.getUncached()).isPointer(receiver))) {
                    doValue(receiver, offset, value, type, (NATIVE_TYPE_LIBRARY_FACTORY.getUncached()), (LLVMInteropWriteNodeGen.getUncached()), (LLVM_NATIVE_LIBRARY_FACTORY.getUncached()), (FallbackWriteNodeGen.getUncached()),
                                    (ConditionProfile.getUncached()));
                    return;
                }
                // Reached only if none of the three guards held on this call.
                throw new UnsupportedSpecializationException(this, new Node[]{null, null, null, null}, receiver, offset, value, type);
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
     * Writes a value to a raw address, choosing by the value's boxed type: Byte, Short, Integer,
     * Long, Float and Double each map to a fixed-width write, and any other value goes to
     * writePointer.
     */
    @GeneratedBy(LLVMManagedAccessDefaults.LLVMMemoryWriteNode.class)
    static final class LLVMMemoryWriteNodeGen extends LLVMManagedAccessDefaults.LLVMMemoryWriteNode {

        /**
         * One bit per case, from 0b1 for Byte to 0b1000000 for the pointer case; a node that has
         * written ints and longs holds 0b1100.
         */
        @CompilerDirectives.CompilationFinal private volatile int stateBits;

        /**
         * One reference shared by all seven cases; only the Long and pointer cases also need a
         * native library child.
         */
        @CompilerDirectives.CompilationFinal private TruffleLanguage.LanguageReference<LLVMLanguage> languageReference;
        @Child private LLVMNativeLibrary i64NativeLibrary;
        @Child private LLVMNativeLibrary pointerNativeLibrary;

        private LLVMMemoryWriteNodeGen() {
        }

        @Override
        void executeWrite(long address, Object value) {
            int state_ = this.stateBits;
            if (state_ != 0) {
                // Each typed case unboxes with a cast that the instanceof test has just proved
                // valid.
                if ((state_ & 0b1) != 0 && value instanceof Byte) {
                    byte byteValue = (byte) value;
                    LLVMLanguage i8Language = (LLVMLanguage) this.languageReference.get();
                    writeI8(address, byteValue, i8Language);
                    return;
                }
                if ((state_ & 0b10) != 0 && value instanceof Short) {
                    short shortValue = (short) value;
                    LLVMLanguage i16Language = (LLVMLanguage) this.languageReference.get();
                    writeI16(address, shortValue, i16Language);
                    return;
                }
                if ((state_ & 0b100) != 0 && value instanceof Integer) {
                    int intValue = (int) value;
                    LLVMLanguage i32Language = (LLVMLanguage) this.languageReference.get();
                    writeI32(address, intValue, i32Language);
                    return;
                }
                if ((state_ & 0b1000) != 0 && value instanceof Long) {
                    long longValue = (long) value;
                    LLVMLanguage i64Language = (LLVMLanguage) this.languageReference.get();
                    writeI64(address, longValue, i64Language, this.i64NativeLibrary);
                    return;
                }
                if ((state_ & 0b10000) != 0 && value instanceof Float) {
                    float floatValue = (float) value;
                    LLVMLanguage floatLanguage = (LLVMLanguage) this.languageReference.get();
                    writeFloat(address, floatValue, floatLanguage);
                    return;
                }
                if ((state_ & 0b100000) != 0 && value instanceof Double) {
                    double doubleValue = (double) value;
                    LLVMLanguage doubleLanguage = (LLVMLanguage) this.languageReference.get();
                    writeDouble(address, doubleValue, doubleLanguage);
                    return;
                }
                // This case has no type guard, so once its bit is set it accepts whatever value
                // reaches it.
                if ((state_ & 0b1000000) != 0) {
                    LLVMLanguage pointerLanguage = (LLVMLanguage) this.languageReference.get();
                    writePointer(address, value, pointerLanguage, this.pointerNativeLibrary);
                    return;
                }
            }
            // Reached when the value's type has no active case; respecializes under the lock.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(address, value);
        }

        /**
         * Tests the boxed types in the same order as the fast path and activates the first match;
         * whichever case runs first looks up the language reference.
         */
        private void executeAndSpecialize(long address, Object value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state_ = this.stateBits;
            try {

                // Byte values always take the 8-bit write, without a library child.
                if (value instanceof Byte) {
                    byte byteValue = (byte) value;
                    LLVMLanguage i8Language;
                    TruffleLanguage.LanguageReference<LLVMLanguage> languageReference = this.languageReference;
                    if (languageReference == null) {
                        this.languageReference = languageReference = super.lookupLanguageReference(LLVMLanguage.class);
                    }
                    i8Language = (LLVMLanguage) languageReference.get();
                    this.stateBits = state_ = state_ | 0b1;
                    lock.unlock();
                    hasLock = false;
                    writeI8(address, byteValue, i8Language);
                    return;
                }

                if (value instanceof Short) {
                    short shortValue = (short) value;
                    LLVMLanguage i16Language;
                    TruffleLanguage.LanguageReference<LLVMLanguage> languageReference = this.languageReference;
                    if (languageReference == null) {
                        this.languageReference = languageReference = super.lookupLanguageReference(LLVMLanguage.class);
                    }
                    i16Language = (LLVMLanguage) languageReference.get();
                    this.stateBits = state_ = state_ | 0b10;
                    lock.unlock();
                    hasLock = false;
                    writeI16(address, shortValue, i16Language);
                    return;
                }

                if (value instanceof Integer) {
                    int intValue = (int) value;
                    LLVMLanguage i32Language;
                    TruffleLanguage.LanguageReference<LLVMLanguage> languageReference = this.languageReference;
                    if (languageReference == null) {
                        this.languageReference = languageReference = super.lookupLanguageReference(LLVMLanguage.class);
                    }
                    i32Language = (LLVMLanguage) languageReference.get();
                    this.stateBits = state_ = state_ | 0b100;
                    lock.unlock();
                    hasLock = false;
                    writeI32(address, intValue, i32Language);
                    return;
                }

                if (value instanceof Long) {
                    long longValue = (long) value;
                    LLVMLanguage i64Language;
                    TruffleLanguage.LanguageReference<LLVMLanguage> languageReference = this.languageReference;
                    if (languageReference == null) {
                        this.languageReference = languageReference = super.lookupLanguageReference(LLVMLanguage.class);
                    }
                    i64Language = (LLVMLanguage) languageReference.get();
                    // Only the Long case inserts a dispatched library, which is then passed to
                    // writeI64.
                    this.i64NativeLibrary = super.insert((LLVM_NATIVE_LIBRARY_FACTORY.createDispatched(3)));
                    this.stateBits = state_ = state_ | 0b1000;
                    lock.unlock();
                    hasLock = false;
                    writeI64(address, longValue, i64Language, this.i64NativeLibrary);
                    return;
                }

                if (value instanceof Float) {
                    float floatValue = (float) value;
                    LLVMLanguage floatLanguage;
                    TruffleLanguage.LanguageReference<LLVMLanguage> languageReference = this.languageReference;
                    if (languageReference == null) {
                        this.languageReference = languageReference = super.lookupLanguageReference(LLVMLanguage.class);
                    }
                    floatLanguage = (LLVMLanguage) languageReference.get();
                    this.stateBits = state_ = state_ | 0b10000;
                    lock.unlock();
                    hasLock = false;
                    writeFloat(address, floatValue, floatLanguage);
                    return;
                }

                if (value instanceof Double) {
                    double doubleValue = (double) value;
                    LLVMLanguage doubleLanguage;
                    TruffleLanguage.LanguageReference<LLVMLanguage> languageReference = this.languageReference;
                    if (languageReference == null) {
                        this.languageReference = languageReference = super.lookupLanguageReference(LLVMLanguage.class);
                    }
                    doubleLanguage = (LLVMLanguage) languageReference.get();
                    this.stateBits = state_ = state_ | 0b100000;
                    lock.unlock();
                    hasLock = false;
                    writeDouble(address, doubleValue, doubleLanguage);
                    return;
                }

                // Every value that is not one of the six boxed primitive types ends here, null
                // included, since instanceof is false for null.
                if (true) {
                    LLVMLanguage pointerLanguage;
                    TruffleLanguage.LanguageReference<LLVMLanguage> languageReference = this.languageReference;
                    if (languageReference == null) {
                        this.languageReference = languageReference = super.lookupLanguageReference(LLVMLanguage.class);
                    }
                    pointerLanguage = (LLVMLanguage) languageReference.get();
                    // writePointer receives this dispatched library along with the value.
                    this.pointerNativeLibrary = super.insert((LLVM_NATIVE_LIBRARY_FACTORY.createDispatched(3)));
                    this.stateBits = state_ = state_ | 0b1000000;
                    lock.unlock();
                    hasLock = false;
                    writePointer(address, value, pointerLanguage, this.pointerNativeLibrary);
                    return;
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = this.stateBits;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // A single set bit means one value type has been seen so far.
                if ((state & (state - 0b1)) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        public static LLVMManagedAccessDefaults.LLVMMemoryWriteNode create() {
            return new LLVMMemoryWriteNodeGen();
        }

        /**
         * Returns the shared instance used wherever the uncached write paths call for a memory
         * write node.
         */
        public static LLVMManagedAccessDefaults.LLVMMemoryWriteNode getUncached() {
            return UNCACHED;
        }

        private static final Uncached UNCACHED = new Uncached();

        /**
         * Runs the same type ladder without state; the final writePointer call receives every
         * value the six checks did not claim.
         */
        @GeneratedBy(LLVMManagedAccessDefaults.LLVMMemoryWriteNode.class)
        private static final class Uncached extends LLVMManagedAccessDefaults.LLVMMemoryWriteNode {

            @CompilerDirectives.CompilationFinal private TruffleLanguage.LanguageReference<LLVMLanguage> languageReference;

            Uncached() {
                this.languageReference = lookupLanguageReference(LLVMLanguage.class);
            }

            /**
             * The boundary keeps this generic dispatch out of compiled code.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            void executeWrite(long address, Object value) {
                if (value instanceof Byte) {
                    byte byteValue = (byte) value;
                    writeI8(address, byteValue, this.languageReference.get());
                    return;
                }
                if (value instanceof Short) {
                    short shortValue = (short) value;
                    writeI16(address, shortValue, this.languageReference.get());
                    return;
                }
                if (value instanceof Integer) {
                    int intValue = (int) value;
                    writeI32(address, intValue, this.languageReference.get());
                    return;
                }
                if (value instanceof Long) {
                    long longValue = (long) value;
                    writeI64(address, longValue, this.languageReference.get(), (LLVM_NATIVE_LIBRARY_FACTORY.getUncached()));
                    return;
                }
                if (value instanceof Float) {
                    float floatValue = (float) value;
                    writeFloat(address, floatValue, this.languageReference.get());
                    return;
                }
                if (value instanceof Double) {
                    double doubleValue = (double) value;
                    writeDouble(address, doubleValue, this.languageReference.get());
                    return;
                }
                // Reached for any value not matched above, including null.
                writePointer(address, value, this.languageReference.get(), (LLVM_NATIVE_LIBRARY_FACTORY.getUncached()));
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
     * Writes through a per-type inline cache: each of up to three ForeignToLLVMType values gets
     * its own data escape node, interop library and write identifier node, and any further type
     * switches the whole node to doUncached.
     */
    @GeneratedBy(LLVMManagedAccessDefaults.FallbackWriteNode.class)
    static final class FallbackWriteNodeGen extends LLVMManagedAccessDefaults.FallbackWriteNode {

        /**
         * 0b1 means the type cache is active, 0b10 means doUncached is active.
         */
        @CompilerDirectives.CompilationFinal private volatile int stateBits;
        /**
         * Once bit 0b1 is set here the cached case is never activated again, even for a type that
         * was cached before.
         */
        @CompilerDirectives.CompilationFinal private volatile int excludeBits;

        /**
         * Head of a singly linked list of cache entries, newest first; null before the first type
         * arrives and after switching to uncached.
         */
        @Child private CachedTypeData cachedTypeCache;

        private FallbackWriteNodeGen() {
        }

        /**
         * ExplodeLoop lets compiled code unroll the walk over the cache list, which never holds
         * more than three entries.
         */
        @Override
        @ExplodeLoop
        void executeWrite(Object receiver, long offset, Object value, ForeignToLLVM.ForeignToLLVMType type) {
            int state = this.stateBits;
            if (state != 0) {
                if ((state & 0b1) != 0) {
                    CachedTypeData cachedData = this.cachedTypeCache;
                    // Types are compared by identity, so each distinct type object needs its own
                    // entry.
                    while (cachedData != null) {
                        if ((type == (cachedData.cachedType))) {
                            doCachedType(receiver, offset, value, type, cachedData.cachedType, cachedData.dataEscape, cachedData.interop, cachedData.getWriteIdentifier);
                            return;
                        }
                        cachedData = cachedData.next_;
                    }
                }
                // Bits 0b1 and 0b10 are never set together: switching to uncached clears the cache
                // bit and the exclude bit keeps it from coming back.
                if ((state & 0b10) != 0) {
                    doUncached(receiver, offset, value, type);
                    return;
                }
            }
            // A type missing from an active cache also lands here, to be added or to trigger the
            // switch to uncached.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(receiver, offset, value, type);
        }

        /**
         * Looks the type up again under the lock, since another thread may have added it; if it is
         * absent and fewer than three entries exist, a new entry is prepended and used.
         */
        private void executeAndSpecialize(Object receiver, long offset, Object value, ForeignToLLVM.ForeignToLLVMType type) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = this.stateBits;
                int exclude = this.excludeBits;
                // Skipped entirely after the switch to uncached, so no further entries are ever
                // created.
                if ((exclude & 0b1) == 0) {

                    // Counts the entries walked so the limit check below knows how large the cache
                    // is.
                    int cachedType__length = 0;
                    CachedTypeData cachedType_cache = this.cachedTypeCache;
                    CachedTypeData cachedType__cached = cachedType_cache;
                    // The walk runs only while the cache is active; otherwise the length stays 0
                    // and the head is null.
                    if ((state & 0b1) != 0) {
                        while (cachedType__cached != null) {
                            if ((type == (cachedType__cached.cachedType))) {
                                break;
                            }
                            cachedType__cached = cachedType__cached.next_;
                            cachedType__length++;
                        }
                    }
                    // Example: with types A, B and C cached the walk visits three entries without
                    // a match, leaving the length at 3, so a fourth type D skips this branch and
                    // reaches the switch to uncached.
                    if (cachedType__cached == null && cachedType__length < 3) {
                        // The new entry links to the previous head, so the newest type is checked
                        // first on later calls.
                        cachedType__cached = super.insert(new CachedTypeData(cachedType_cache));
                        cachedType__cached.cachedType = type;
                        // The escape node is built for this entry's type, which is why each type
                        // needs its own entry.
                        cachedType__cached.dataEscape = cachedType__cached.insertAccessor((LLVMDataEscapeNode.create(cachedType__cached.cachedType)));
                        cachedType__cached.interop = cachedType__cached.insertAccessor((INTEROP_LIBRARY_FACTORY.createDispatched(5)));
                        cachedType__cached.getWriteIdentifier = cachedType__cached.insertAccessor((GetWriteIdentifierNodeGen.create()));
                        // The head and the state bit are published only after the entry's children
                        // are set.
                        this.cachedTypeCache = cachedType_cache = cachedType__cached;
                        this.stateBits = state = state | 0b1;
                    }
                    // Non-null here means either a match found by the walk or the entry just
                    // created.
                    if (cachedType__cached != null) {
                        lock.unlock();
                        hasLock = false;
                        doCachedType(receiver, offset, value, type, cachedType__cached.cachedType, cachedType__cached.dataEscape, cachedType__cached.interop, cachedType__cached.getWriteIdentifier);
                        return;
                    }
                }
                // more than three cached types: switch to the uncached specialization
                this.excludeBits = exclude | 0b1;
                // Dropping the list releases every cached entry; the mask 0xfffffffe clears bit
                // 0b1 before bit 0b10 is added.
                this.cachedTypeCache = null;
                state = state & 0xfffffffe;
                this.stateBits = state = state | 0b10;
                lock.unlock();
                hasLock = false;
                doUncached(receiver, offset, value, type);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * UNINITIALIZED with no bits; MONOMORPHIC only when one bit is set and the cache has at
         * most one entry, so two cached types already count as POLYMORPHIC although only bit 0b1
         * is set.
         */
        @Override
        public NodeCost getCost() {
            int state = this.stateBits;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 0b1)) == 0 /* is-single-active */) {
                    CachedTypeData c = this.cachedTypeCache;
                    if (c == null || c.next_ == null) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        public static LLVMManagedAccessDefaults.FallbackWriteNode create() {
            return new FallbackWriteNodeGen();
        }

        public static LLVMManagedAccessDefaults.FallbackWriteNode getUncached() {
            return UNCACHED;
        }

        private static final Uncached UNCACHED = new Uncached();

        /**
         * One cache entry node; its children are adopted by the entry, and it reports
         * NodeCost.NONE so only the owning node's cost counts.
         */
        @GeneratedBy(LLVMManagedAccessDefaults.FallbackWriteNode.class)
        private static final class CachedTypeData extends Node {

            /**
             * The next older entry, or null at the end of the list.
             */
            @Child CachedTypeData next_;
            /**
             * Fixed after creation, so compiled code can fold the identity comparison against it.
             */
            @CompilerDirectives.CompilationFinal ForeignToLLVM.ForeignToLLVMType cachedType;
            @Child LLVMDataEscapeNode dataEscape;
            @Child InteropLibrary interop;
            @Child LLVMManagedAccessDefaults.GetWriteIdentifierNode getWriteIdentifier;

            CachedTypeData(CachedTypeData next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                // Exposes the protected insert to the enclosing node so the new children are
                // adopted by this entry.
                return super.insert(node);
            }

        }
        /**
         * Always routes to doUncached, the same path a cached node takes after more than three
         * types.
         */
        @GeneratedBy(LLVMManagedAccessDefaults.FallbackWriteNode.class)
        private static final class Uncached extends LLVMManagedAccessDefaults.FallbackWriteNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            void executeWrite(Object receiver, long offset, Object value, ForeignToLLVM.ForeignToLLVMType type) {
                doUncached(receiver, offset, value, type);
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
     * Computes a long identifier from an offset and a value, choosing doByte, doShort, doChar,
     * doInt or doFloat by the value's boxed type and doDouble for any other value.
     */
    @GeneratedBy(LLVMManagedAccessDefaults.GetWriteIdentifierNode.class)
    static final class GetWriteIdentifierNodeGen extends LLVMManagedAccessDefaults.GetWriteIdentifierNode {

        /**
         * Bits 0b1 to 0b10000 mark the five typed cases in the order tested, and 0b100000 marks
         * the doDouble case.
         */
        @CompilerDirectives.CompilationFinal private int stateBits;

        private GetWriteIdentifierNodeGen() {
        }

        @Override
        long execute(long offset, Object value) {
            int state = this.stateBits;
            if (state != 0) {
                // The typed cases are tried before doDouble, each only if its bit is set.
                if ((state & 0b1) != 0 && value instanceof Byte) {
                    byte byteValue = (byte) value;
                    return doByte(offset, byteValue);
                }
                if ((state & 0b10) != 0 && value instanceof Short) {
                    short shortValue = (short) value;
                    return doShort(offset, shortValue);
                }
                if ((state & 0b100) != 0 && value instanceof Character) {
                    char charValue = (char) value;
                    return doChar(offset, charValue);
                }
                if ((state & 0b1000) != 0 && value instanceof Integer) {
                    int intValue = (int) value;
                    return doInt(offset, intValue);
                }
                if ((state & 0b10000) != 0 && value instanceof Float) {
                    float floatValue = (float) value;
                    return doFloat(offset, floatValue);
                }
                // doDouble accepts any Object, so fallbackGuard keeps it from taking a value whose
                // typed case has not been activated yet.
                if ((state & 0b100000) != 0 && fallbackGuard(state, offset, value)) {
                    return doDouble(offset, value);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(offset, value);
        }

        /**
         * Unlike the other nodes, this one specializes without taking a lock; it sets the bit of
         * the first matching type and runs that case.
         */
        private long executeAndSpecialize(long offset, Object value) {
            int state = this.stateBits;
            if (value instanceof Byte) {
                byte byteValue = (byte) value;
                this.stateBits = state = state | 0b1;
                return doByte(offset, byteValue);
            }
            if (value instanceof Short) {
                short shortValue = (short) value;
                this.stateBits = state = state | 0b10;
                return doShort(offset, shortValue);
            }
            if (value instanceof Character) {
                char charValue = (char) value;
                this.stateBits = state = state | 0b100;
                return doChar(offset, charValue);
            }
            if (value instanceof Integer) {
                int intValue = (int) value;
                this.stateBits = state = state | 0b1000;
                return doInt(offset, intValue);
            }
            if (value instanceof Float) {
                float floatValue = (float) value;
                this.stateBits = state = state | 0b10000;
                return doFloat(offset, floatValue);
            }
            // Specialization 'doDouble(long, Object)'
            this.stateBits = state = state | 0b100000;
            // Every value that is not Byte, Short, Character, Integer or Float, null included, is
            // handled by doDouble.
            return doDouble(offset, value);
        }

        @Override
        public NodeCost getCost() {
            int state = this.stateBits;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // One set bit means only one value type has been seen.
                if ((state & (state - 0b1)) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Returns false when the value's type has a typed case whose bit is clear, forcing a
         * respecialization into that case. Example: with state 0b100000 and an Integer value, bit
         * 0b1000 is clear, so the guard fails and executeAndSpecialize activates doInt, giving
         * 0b101000.
         */
        private static boolean fallbackGuard(int state, long offset, Object value) {
            if ((state & 0b1) == 0 && value instanceof Byte) {
                return false;
            }
            if ((state & 0b10) == 0 && value instanceof Short) {
                return false;
            }
            if ((state & 0b100) == 0 && value instanceof Character) {
                return false;
            }
            if ((state & 0b1000) == 0 && value instanceof Integer) {
                return false;
            }
            if ((state & 0b10000) == 0 && value instanceof Float) {
                return false;
            }
            // A value whose typed case is already active also passes here, but the fast path has
            // already returned through that case before reaching doDouble.
            return true;
        }

        public static LLVMManagedAccessDefaults.GetWriteIdentifierNode create() {
            return new GetWriteIdentifierNodeGen();
        }

        public static LLVMManagedAccessDefaults.GetWriteIdentifierNode getUncached() {
            return UNCACHED;
        }

        private static final Uncached UNCACHED = new Uncached();

        /**
         * Stateless variant used by the uncached fallback write path.
         */
        @GeneratedBy(LLVMManagedAccessDefaults.GetWriteIdentifierNode.class)
        private static final class Uncached extends LLVMManagedAccessDefaults.GetWriteIdentifierNode {

            /**
             * Runs the same type ladder on every call with no bits to consult.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            long execute(long offset, Object value) {
                if (value instanceof Byte) {
                    byte byteValue = (byte) value;
                    return doByte(offset, byteValue);
                }
                if (value instanceof Short) {
                    short shortValue = (short) value;
                    return doShort(offset, shortValue);
                }
                if (value instanceof Character) {
                    char charValue = (char) value;
                    return doChar(offset, charValue);
                }
                if (value instanceof Integer) {
                    int intValue = (int) value;
                    return doInt(offset, intValue);
                }
                if (value instanceof Float) {
                    float floatValue = (float) value;
                    return doFloat(offset, floatValue);
                }
                // Any value not matched above, null included, goes to doDouble.
                return doDouble(offset, value);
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
}
