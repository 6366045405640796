/*
 * Picks, for each incoming pointer value, one of four ways to build its result, and records in a
 * bit set which ways it has used so that compiled code checks only those. A pointer that is not
 * managed goes to createNativeWrapper. A managed pointer to a global goes to extractFromGlobal
 * together with a read library. Any other managed pointer goes to extractFromManaged when
 * isLLVMMaybeVaPointer holds, and to createNativeWrapperForeign when it does not. Both execute
 * methods try the active cases and otherwise call executeAndSpecialize, which adds state bits and
 * fills a short cache of read libraries. A shared Uncached singleton applies the same guards
 * without keeping any state.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.aarch64.darwin;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedReadLibrary;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.aarch64.darwin.LLVMDarwinAarch64VaListStorage.Aarch64VAListPointerWrapperFactory;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.lang.invoke.MethodHandles;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holder type; the nested node classes below carry all of the behaviour.
 */
@GeneratedBy(LLVMDarwinAarch64VaListStorage.class)
public final class LLVMDarwinAarch64VaListStorageFactory {

    /**
     * Specializing node whose state int and linked list of cached read libraries decide which
     * guard checks remain in compiled code. create() returns a fresh instance, and getUncached()
     * returns the shared stateless one.
     */
    @GeneratedBy(LLVMDarwinAarch64VaListStorage.Aarch64VAListPointerWrapperFactory.class)
    public static final class Aarch64VAListPointerWrapperFactoryNodeGen extends Aarch64VAListPointerWrapperFactory implements GenerateAOT.Provider {

        /**
         * Field updater for extractFromGlobal0_cache. executeAndSpecialize uses it for a volatile
         * read of the list head and a compareAndSet when it prepends an entry, so two threads
         * specializing at the same time do not silently overwrite each other's entry: the one that
         * loses the race retries.
         */
        static final InlineSupport.ReferenceField<Aarch64VAListPointerWrapperFactoryNodeGen.ExtractFromGlobal0Data> EXTRACT_FROM_GLOBAL0_CACHE_UPDATER = InlineSupport.ReferenceField.create(
                        MethodHandles.lookup(), "extractFromGlobal0_cache", Aarch64VAListPointerWrapperFactoryNodeGen.ExtractFromGlobal0Data.class);
        /**
         * Resolved once for the class. create(global) builds a library node for that receiver, and
         * getUncached(global) returns a library that needs no adoption.
         */
        private static final LibraryFactory<LLVMManagedReadLibrary> LLVM_MANAGED_READ_LIBRARY_ = LibraryFactory.resolve(LLVMManagedReadLibrary.class);
        /**
         * Shared instance returned by every getUncached() call.
         */
        private static final Aarch64VAListPointerWrapperFactoryNodeGen.Uncached UNCACHED = new Aarch64VAListPointerWrapperFactoryNodeGen.Uncached();

        /**
         * Bits: 0x1 AOT prepared, 0b10 createNativeWrapper, 0b100 cached extractFromGlobal, 0b1000
         * uncached extractFromGlobal, 0b10000 extractFromManaged, 0b100000
         * createNativeWrapperForeign. Compiled code folds this value as a constant, so execute
         * invalidates before calling code that may change it.
         */
        @CompilerDirectives.CompilationFinal private int state;
        /**
         * Head of a list of at most three entries, newest first, each holding a library that
         * accepted an earlier global. It is null before the first global is seen and again after
         * the switch to the uncached library.
         */
        @Node.Child @InlineSupport.UnsafeAccessedField private Aarch64VAListPointerWrapperFactoryNodeGen.ExtractFromGlobal0Data extractFromGlobal0_cache;

        private Aarch64VAListPointerWrapperFactoryNodeGen() {
        }

        @ExplodeLoop
        @Override
        public Object execute(Object arg0Value) {
            int stateLocal = state;
            // In the interpreter, a node prepared ahead of time drops its prepared bits on its
            // first real call, so specialization follows the actual arguments.
            if (CompilerDirectives.inInterpreter() && (stateLocal & 0x1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(arg0Value);
            }
            if ((stateLocal & 0b111110) != 0 /* is-active any specialization */) {
                // A pointer that is not managed needs no lookup. A managed one skips this case and
                // is handled by the managed-pointer checks below.
                if ((stateLocal & 0b10) != 0 /* is-active createNativeWrapper(LLVMPointer) */ && LLVMTypes.isPointer(arg0Value)) {
                    LLVMPointer arg0Value_ = (LLVMTypes.asPointer(arg0Value));
                    if (!(Aarch64VAListPointerWrapperFactory.isManagedPointer(arg0Value_))) {
                        return createNativeWrapper(arg0Value_);
                    }
                }
                if ((stateLocal & 0b111100) != 0 /* is-active any managed pointer specialization */ && LLVMTypes.isManagedPointer(arg0Value)) {
                    LLVMManagedPointer arg0Value_1 = (LLVMTypes.asManagedPointer(arg0Value));
                    if ((stateLocal & 0b100) != 0 /* is-active cached extractFromGlobal */) {
                        // Walks the cache newest first, reading the global again for each entry.
                        // The first library whose accepts returns true for that global is used.
                        for (Aarch64VAListPointerWrapperFactoryNodeGen.ExtractFromGlobal0Data s1_ = extractFromGlobal0_cache; s1_ != null; s1_ = s1_.next) {
                            Object global = Aarch64VAListPointerWrapperFactory.getGlobal(arg0Value_1);
                            if ((s1_.readLibrary.accepts(global)) && (Aarch64VAListPointerWrapperFactory.isManagedPointer(arg0Value_1)) && Aarch64VAListPointerWrapperFactory.isGlobal(arg0Value_1)) {
                                return extractFromGlobal(arg0Value_1, global, s1_.readLibrary);
                            }
                        }
                    }
                    // After the cache overflowed, every global is handled through the boundary
                    // method with an uncached library, and no cache entry is consulted.
                    if ((stateLocal & 0b1000) != 0 /* is-active uncached extractFromGlobal */ && Aarch64VAListPointerWrapperFactory.isManagedPointer(arg0Value_1) && Aarch64VAListPointerWrapperFactory.isGlobal(arg0Value_1)) {
                        return extractFromGlobal1Boundary(stateLocal, arg0Value_1);
                    }
                    // The two non-global cases differ only in isLLVMMaybeVaPointer and its
                    // negation, so exactly one of them matches a managed non-global pointer.
                    if ((stateLocal & 0b10000) != 0 /* is-active extractFromManaged(LLVMManagedPointer) */ && (Aarch64VAListPointerWrapperFactory.isManagedPointer(arg0Value_1)) && !(Aarch64VAListPointerWrapperFactory.isGlobal(arg0Value_1)) && Aarch64VAListPointerWrapperFactory.isLLVMMaybeVaPointer(arg0Value_1)) {
                        return extractFromManaged(arg0Value_1);
                    }
                    if ((stateLocal & 0b100000) != 0 /* is-active createNativeWrapperForeign(LLVMManagedPointer) */ && (Aarch64VAListPointerWrapperFactory.isManagedPointer(arg0Value_1)) && !(Aarch64VAListPointerWrapperFactory.isGlobal(arg0Value_1)) && !(Aarch64VAListPointerWrapperFactory.isLLVMMaybeVaPointer(arg0Value_1))) {
                        return createNativeWrapperForeign(arg0Value_1);
                    }
                }
            }
            // No active case accepted the argument. Compiled code built on the current state is
            // discarded before executeAndSpecialize changes that state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value);
        }

        /**
         * Kept out of compilation because the uncached library may dispatch on any receiver. This
         * node is made the encapsulating node for the call, and the previous one is restored in
         * finally even if extractFromGlobal throws.
         */
        @CompilerDirectives.TruffleBoundary
        private Object extractFromGlobal1Boundary(int stateLocal, LLVMManagedPointer arg0Value_) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node encapsulatingNode_ = encapsulating_.set(this);
            try {
                Object global = Aarch64VAListPointerWrapperFactory.getGlobal(arg0Value_);
                LLVMManagedReadLibrary readLibrary = LLVM_MANAGED_READ_LIBRARY_.getUncached(global);
                return extractFromGlobal(arg0Value_, global, readLibrary);
            } finally {
                encapsulating_.set(encapsulatingNode_);
            }
        }

        /**
         * Same dispatch as execute(Object), for a caller that already holds an LLVMPointer, so the
         * leading isPointer check is not needed. Unmatched values still go to
         * executeAndSpecialize, which takes them as Object.
         */
        @ExplodeLoop
        @Override
        public Object execute(LLVMPointer arg0Value) {
            int stateLocal = state;
            if (CompilerDirectives.inInterpreter() && (stateLocal & 0x1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(arg0Value);
            }
            if ((stateLocal & 0b111110) != 0 /* is-active any specialization */) {
                // The non-managed test runs directly on the typed pointer, without the conversion
                // step of the Object variant.
                if ((stateLocal & 0b10) != 0 /* is-active createNativeWrapper(LLVMPointer) */ && !(Aarch64VAListPointerWrapperFactory.isManagedPointer(arg0Value))) {
                    return createNativeWrapper(arg0Value);
                }
                if ((stateLocal & 0b111100) != 0 /* is-active any managed pointer specialization */ && LLVMTypes.isManagedPointer(arg0Value)) {
                    LLVMManagedPointer arg0Value_ = LLVMTypes.asManagedPointer(arg0Value);
                    if ((stateLocal & 0b100) != 0 /* is-active cached extractFromGlobal */) {
                        for (Aarch64VAListPointerWrapperFactoryNodeGen.ExtractFromGlobal0Data s1_ = extractFromGlobal0_cache; s1_ != null; s1_ = s1_.next) {
                            Object global = Aarch64VAListPointerWrapperFactory.getGlobal(arg0Value_);
                            if ((s1_.readLibrary.accepts(global)) && (Aarch64VAListPointerWrapperFactory.isManagedPointer(arg0Value_)) && Aarch64VAListPointerWrapperFactory.isGlobal(arg0Value_)) {
                                return extractFromGlobal(arg0Value_, global, s1_.readLibrary);
                            }
                        }
                    }
                    if ((stateLocal & 0b1000) != 0 /* is-active uncached extractFromGlobal */ && Aarch64VAListPointerWrapperFactory.isManagedPointer(arg0Value_) && Aarch64VAListPointerWrapperFactory.isGlobal(arg0Value_)) {
                        return extractFromGlobal1BoundaryPointer(stateLocal, arg0Value_);
                    }
                    if ((stateLocal & 0b10000) != 0 /* is-active extractFromManaged(LLVMManagedPointer) */ && (Aarch64VAListPointerWrapperFactory.isManagedPointer(arg0Value_)) && !(Aarch64VAListPointerWrapperFactory.isGlobal(arg0Value_)) && Aarch64VAListPointerWrapperFactory.isLLVMMaybeVaPointer(arg0Value_)) {
                        return extractFromManaged(arg0Value_);
                    }
                    if ((stateLocal & 0b100000) != 0 /* is-active createNativeWrapperForeign(LLVMManagedPointer) */ && (Aarch64VAListPointerWrapperFactory.isManagedPointer(arg0Value_)) && !(Aarch64VAListPointerWrapperFactory.isGlobal(arg0Value_)) && !(Aarch64VAListPointerWrapperFactory.isLLVMMaybeVaPointer(arg0Value_))) {
                        return createNativeWrapperForeign(arg0Value_);
                    }
                }
            }
            // Same fallback as the Object variant: invalidate first, then respecialize in the
            // interpreter.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value);
        }

        /**
         * Counterpart of extractFromGlobal1Boundary for the LLVMPointer entry point, with the same
         * handling of the encapsulating node.
         */
        @CompilerDirectives.TruffleBoundary
        private Object extractFromGlobal1BoundaryPointer(int stateLocal, LLVMManagedPointer arg0Value_) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node encapsulatingNode_ = encapsulating_.set(this);
            try {
                Object global = Aarch64VAListPointerWrapperFactory.getGlobal(arg0Value_);
                LLVMManagedReadLibrary readLibrary = LLVM_MANAGED_READ_LIBRARY_.getUncached(global);
                return extractFromGlobal(arg0Value_, global, readLibrary);
            } finally {
                encapsulating_.set(encapsulatingNode_);
            }
        }

        /**
         * Runs in the interpreter. It sets the bit of the first case whose guards match the value,
         * stores the state, and then executes that case, checking the cases in the same order as
         * execute. It throws UnsupportedSpecializationException when nothing matches.
         */
        private Object executeAndSpecialize(Object arg0Value) {
            int state = this.state;
            // A call after prepareForAOT first clears the prepared bits. The local is then read
            // again so it holds the reset value 0 rather than the prepared bits.
            if ((state & 0x1) /* is-active AOT */ != 0) {
                this.resetAOT();
                state = this.state;
            }
            if (LLVMTypes.isPointer(arg0Value)) {
                LLVMPointer arg0Value_ = (LLVMTypes.asPointer(arg0Value));
                if (!(Aarch64VAListPointerWrapperFactory.isManagedPointer(arg0Value_))) {
                    state |= 0b10 /* add-active createNativeWrapper(LLVMPointer) */;
                    this.state = state;
                    return createNativeWrapper(arg0Value_);
                }
            }
            if (LLVMTypes.isManagedPointer(arg0Value)) {
                LLVMManagedPointer arg0Value_1 = (LLVMTypes.asManagedPointer(arg0Value));
                Object global = null;
                // The cache is searched and grown only while uncached extractFromGlobal is
                // inactive. Once that bit is set, globals skip this block and take the uncached
                // branch below.
                if ((state & 0b1000) == 0 /* is-not-active uncached extractFromGlobal */) {
                    // Repeats only when the compareAndSet below fails because another thread
                    // changed the head. Each retry reads the head again and searches the list
                    // again.
                    while (true) {
                        int count0_ = 0;
                        Aarch64VAListPointerWrapperFactoryNodeGen.ExtractFromGlobal0Data s0_ = EXTRACT_FROM_GLOBAL0_CACHE_UPDATER.getVolatile(this);
                        Aarch64VAListPointerWrapperFactoryNodeGen.ExtractFromGlobal0Data s0_original = s0_;
                        // count0_ ends as the number of entries visited without a match, so it
                        // equals the list length whenever no library accepted the global.
                        for (; s0_ != null; s0_ = s0_.next) {
                            global = Aarch64VAListPointerWrapperFactory.getGlobal(arg0Value_1);
                            if ((s0_.readLibrary.accepts(global)) && (Aarch64VAListPointerWrapperFactory.isManagedPointer(arg0Value_1)) && Aarch64VAListPointerWrapperFactory.isGlobal(arg0Value_1)) {
                                break;
                            }
                            count0_++;
                        }
                        if (s0_ == null) {
                            // A new entry is built only for a global, and only while fewer than
                            // three entries exist. For example, if three entries all reject a new
                            // global, count0_ is 3 and 3 < 3 fails. s0_ stays null, the loop
                            // breaks, and the code falls through to the uncached library.
                            if (((Aarch64VAListPointerWrapperFactory.isManagedPointer(arg0Value_1)) && Aarch64VAListPointerWrapperFactory.isGlobal(arg0Value_1)) && count0_ < (3)) {
                                LLVMManagedReadLibrary readLibrary_ = null;
                                // The entry's next is the head read at the start of this attempt,
                                // which places the new entry first. Inserting it adopts it under
                                // this node.
                                s0_ = this.insert(new Aarch64VAListPointerWrapperFactoryNodeGen.ExtractFromGlobal0Data(s0_original));
                                global = (Aarch64VAListPointerWrapperFactory.getGlobal(arg0Value_1));
                                // The library is created for this particular global and adopted as
                                // a child of the entry, so later accepts calls run on a node
                                // inside the tree.
                                readLibrary_ = (s0_.insert((LLVM_MANAGED_READ_LIBRARY_.create(global))));
                                // A null library would fail later, at the accepts call on the fast
                                // path, so it is rejected here, where the cause is visible.
                                Objects.requireNonNull(readLibrary_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.readLibrary = readLibrary_;
                                // Publishes the entry only if the head is still the value read
                                // above. Otherwise the new entry is dropped and the loop starts
                                // over.
                                if (!EXTRACT_FROM_GLOBAL0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                    continue;
                                }
                                // The bit is set only after the entry is published, so the fast
                                // path finds the list that contains it.
                                state |= 0b100 /* add-active cached extractFromGlobal */;
                                this.state = state;
                            }
                        }
                        // Here s0_ is either an entry whose library accepted the global or the
                        // entry just published. When it is null, the value is not a cacheable
                        // global and control leaves the loop.
                        if (s0_ != null) {
                            return extractFromGlobal(arg0Value_1, global, s0_.readLibrary);
                        }
                        break;
                    }
                }
                LLVMManagedReadLibrary readLibrary_2 = null;
                Object global_ = null;
                {
                    // The uncached library lookup and call below run with this node as the
                    // encapsulating node. The previous node is restored in finally.
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node encapsulatingNode_ = encapsulating_.set(this);
                    try {
                        // Reached for a global when the cache is full or when the uncached case is
                        // already active.
                        if (((Aarch64VAListPointerWrapperFactory.isManagedPointer(arg0Value_1)) && Aarch64VAListPointerWrapperFactory.isGlobal(arg0Value_1))) {
                            global_ = (Aarch64VAListPointerWrapperFactory.getGlobal(arg0Value_1));
                            readLibrary_2 = (LLVM_MANAGED_READ_LIBRARY_.getUncached(global_));
                            // The switch is permanent. From here on, execute skips the cache walk
                            // and sends every global through the boundary method.
                            this.extractFromGlobal0_cache = null /* clear cached extractFromGlobal */;
                            // Clears the cached bit and sets the uncached bit in a single step, so
                            // the two are never active together.
                            state = state & ~0b100 | 0b1000 /* replace cached extractFromGlobal with uncached extractFromGlobal */;
                            this.state = state;
                            return extractFromGlobal(arg0Value_1, global_, readLibrary_2);
                        }
                    } finally {
                        encapsulating_.set(encapsulatingNode_);
                    }
                    // Non-global managed pointers arrive here after the cache loop broke out
                    // without an entry. isLLVMMaybeVaPointer decides between the two remaining
                    // cases.
                    if (((Aarch64VAListPointerWrapperFactory.isManagedPointer(arg0Value_1)) && !(Aarch64VAListPointerWrapperFactory.isGlobal(arg0Value_1))) && Aarch64VAListPointerWrapperFactory.isLLVMMaybeVaPointer(arg0Value_1)) {
                        state |= 0b10000 /* add-active extractFromManaged(LLVMManagedPointer) */;
                        this.state = state;
                        return extractFromManaged(arg0Value_1);
                    }
                    if (((Aarch64VAListPointerWrapperFactory.isManagedPointer(arg0Value_1)) && !(Aarch64VAListPointerWrapperFactory.isGlobal(arg0Value_1))) && !(Aarch64VAListPointerWrapperFactory.isLLVMMaybeVaPointer(arg0Value_1))) {
                        state |= 0b100000 /* add-active createNativeWrapperForeign(LLVMManagedPointer) */;
                        this.state = state;
                        return createNativeWrapperForeign(arg0Value_1);
                    }
                }
            }
            // Reached when no guard above matches, for example for a value that is not a pointer
            // at all.
            throw new UnsupportedSpecializationException(this, null, arg0Value);
        }

        /**
         * Marks as active, ahead of any call, the three cases that need no cached library, and
         * then sets the AOT bit. The extractFromGlobal bits stay clear because their libraries
         * depend on a receiver. It returns at once if preparation has already run.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // An adoptable node must be prepared while holding the AST lock, because the state is
            // written without other synchronization.
            assert !isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.state & 0x1) /* is-active AOT */ != 0) {
                return;
            }
            {
                state |= 0b10 /* add-active createNativeWrapper(LLVMPointer) */;
            }
            {
                state |= 0b10000 /* add-active extractFromManaged(LLVMManagedPointer) */;
            }
            {
                state |= 0b100000 /* add-active createNativeWrapperForeign(LLVMManagedPointer) */;
            }
            state |= 0x1 /* add-active AOT */;
            this.state = state;
        }

        /**
         * Resets the AOT prepared state of this node.
         */
        private void resetAOT() {
            // A node that was never prepared keeps its specialization bits.
            if ((this.state & 0x1) /* is-active AOT */ == 0) {
                return;
            }
            // Clears every bit, including those set by prepareForAOT, so the next specialization
            // records only the cases that real arguments need.
            this.state = 0;
        }

        /**
         * The exception is built behind a boundary, which keeps its construction out of compiled
         * code in the uncached execute methods.
         */
        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node node, Object arg0Value) {
            return new UnsupportedSpecializationException(node, null, arg0Value);
        }

        /**
         * Each call makes a node with state 0. Its first execute therefore finds no active bit and
         * goes through executeAndSpecialize.
         */
        @NeverDefault
        public static Aarch64VAListPointerWrapperFactory create() {
            return new Aarch64VAListPointerWrapperFactoryNodeGen();
        }

        @NeverDefault
        public static Aarch64VAListPointerWrapperFactory getUncached() {
            return Aarch64VAListPointerWrapperFactoryNodeGen.UNCACHED;
        }

        /**
         * A single cache entry. Entries form a singly linked list through next, and both fields
         * are children, so each library is adopted into the tree under its entry.
         */
        @GeneratedBy(LLVMDarwinAarch64VaListStorage.Aarch64VAListPointerWrapperFactory.class)
        @DenyReplace
        private static final class ExtractFromGlobal0Data extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child Aarch64VAListPointerWrapperFactoryNodeGen.ExtractFromGlobal0Data next;
            @Node.Child LLVMManagedReadLibrary readLibrary;

            ExtractFromGlobal0Data(Aarch64VAListPointerWrapperFactoryNodeGen.ExtractFromGlobal0Data next) {
                this.next = next;
            }

        }

        /**
         * Stateless variant that applies the same guards in the same order on every call. For
         * globals it fetches an uncached read library each time, and it records nothing. Being
         * unadoptable, it can be shared by all callers.
         */
        @GeneratedBy(LLVMDarwinAarch64VaListStorage.Aarch64VAListPointerWrapperFactory.class)
        @DenyReplace
        private static final class Uncached extends Aarch64VAListPointerWrapperFactory implements UnadoptableNode {

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object execute(Object arg0Value) {
                if (LLVMTypes.isPointer(arg0Value)) {
                    LLVMPointer arg0Value_ = (LLVMTypes.asPointer(arg0Value));
                    if (!(Aarch64VAListPointerWrapperFactory.isManagedPointer(arg0Value_))) {
                        return createNativeWrapper(arg0Value_);
                    }
                }
                if (LLVMTypes.isManagedPointer(arg0Value)) {
                    LLVMManagedPointer arg0Value_1 = (LLVMTypes.asManagedPointer(arg0Value));
                    if (((Aarch64VAListPointerWrapperFactory.isManagedPointer(arg0Value_1)) && Aarch64VAListPointerWrapperFactory.isGlobal(arg0Value_1))) {
                        // getGlobal is called twice: once for the argument and once to pick the
                        // library for that same global.
                        return extractFromGlobal(arg0Value_1, (Aarch64VAListPointerWrapperFactory.getGlobal(arg0Value_1)), (LLVM_MANAGED_READ_LIBRARY_.getUncached(Aarch64VAListPointerWrapperFactory.getGlobal(arg0Value_1))));
                    }
                    if (((Aarch64VAListPointerWrapperFactory.isManagedPointer(arg0Value_1)) && !(Aarch64VAListPointerWrapperFactory.isGlobal(arg0Value_1))) && Aarch64VAListPointerWrapperFactory.isLLVMMaybeVaPointer(arg0Value_1)) {
                        return extractFromManaged(arg0Value_1);
                    }
                    if (((Aarch64VAListPointerWrapperFactory.isManagedPointer(arg0Value_1)) && !(Aarch64VAListPointerWrapperFactory.isGlobal(arg0Value_1))) && !(Aarch64VAListPointerWrapperFactory.isLLVMMaybeVaPointer(arg0Value_1))) {
                        return createNativeWrapperForeign(arg0Value_1);
                    }
                }
                // Raised through the boundary helper for any value that no guard accepts.
                throw newUnsupportedSpecializationException(this, arg0Value);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object execute(LLVMPointer arg0Value) {
                // There is no type check before this test. The non-managed case is tested first,
                // before the managed cases.
                if (!(Aarch64VAListPointerWrapperFactory.isManagedPointer(arg0Value))) {
                    return createNativeWrapper(arg0Value);
                }
                if (LLVMTypes.isManagedPointer(arg0Value)) {
                    LLVMManagedPointer arg0Value_ = LLVMTypes.asManagedPointer(arg0Value);
                    if (((Aarch64VAListPointerWrapperFactory.isManagedPointer(arg0Value_)) && Aarch64VAListPointerWrapperFactory.isGlobal(arg0Value_))) {
                        return extractFromGlobal(arg0Value_, (Aarch64VAListPointerWrapperFactory.getGlobal(arg0Value_)), (LLVM_MANAGED_READ_LIBRARY_.getUncached(Aarch64VAListPointerWrapperFactory.getGlobal(arg0Value_))));
                    }
                    if (((Aarch64VAListPointerWrapperFactory.isManagedPointer(arg0Value_)) && !(Aarch64VAListPointerWrapperFactory.isGlobal(arg0Value_))) && Aarch64VAListPointerWrapperFactory.isLLVMMaybeVaPointer(arg0Value_)) {
                        return extractFromManaged(arg0Value_);
                    }
                    if (((Aarch64VAListPointerWrapperFactory.isManagedPointer(arg0Value_)) && !(Aarch64VAListPointerWrapperFactory.isGlobal(arg0Value_))) && !(Aarch64VAListPointerWrapperFactory.isLLVMMaybeVaPointer(arg0Value_))) {
                        return createNativeWrapperForeign(arg0Value_);
                    }
                }
                // Reached when a managed pointer matches none of the three managed cases.
                throw newUnsupportedSpecializationException(this, arg0Value);
            }

        }
    }
}
