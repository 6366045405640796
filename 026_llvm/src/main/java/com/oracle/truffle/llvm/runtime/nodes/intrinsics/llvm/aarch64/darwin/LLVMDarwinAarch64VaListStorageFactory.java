/*
 * Routes a pointer argument to one of four handlers inherited from the wrapper factory:
 * createNativeWrapper for pointers that its isManagedPointer rejects, extractFromGlobal for
 * managed global pointers, extractFromManaged for non-global managed pointers accepted by
 * isLLVMMaybeVaPointer, and createNativeWrapperForeign for the remaining managed pointers. The
 * cached node records in state_0_ which of these cases it has seen, so compiled code tests only
 * those guards. Any other input goes to executeAndSpecialize, which adds bits and may grow a small
 * chain of read-library caches. The Uncached variant runs the same guards in the same order
 * without keeping any state.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.aarch64.darwin;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.HostCompilerDirectives;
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
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.lang.invoke.MethodHandles;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds only the node class for the wrapper factory; it has no members of its own.
 */
@GeneratedBy(LLVMDarwinAarch64VaListStorage.class)
public final class LLVMDarwinAarch64VaListStorageFactory {

    /**
     * Specializing node for the wrapper factory. The two execute overloads share one state word
     * and one global-library cache chain.
     */
    @GeneratedBy(LLVMDarwinAarch64VaListStorage.Aarch64VAListPointerWrapperFactory.class)
    public static final class Aarch64VAListPointerWrapperFactoryNodeGen extends LLVMDarwinAarch64VaListStorage.Aarch64VAListPointerWrapperFactory implements GenerateAOT.Provider {

        /**
         * Library factory used both to create cached read libraries for the global chain and to
         * fetch uncached ones on the boundary and uncached paths.
         */
        private static final LibraryFactory<LLVMManagedReadLibrary> LL_VM_MANAGED_READ_LIBRARY_ = LibraryFactory.resolve(LLVMManagedReadLibrary.class);

        /**
         * Atomic accessor for extractFromGlobal0_cache; executeAndSpecialize uses getVolatile and
         * compareAndSet on it so that concurrent specialization cannot lose a newly inserted cache
         * entry.
         */
        static final InlineSupport.ReferenceField<Aarch64VAListPointerWrapperFactoryNodeGen.ExtractFromGlobal0Data> EXTRACT_FROM_GLOBAL0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "extractFromGlobal0_cache", Aarch64VAListPointerWrapperFactoryNodeGen.ExtractFromGlobal0Data.class);

        /**
         * Shared stateless instance that getUncached returns.
         */
        private static final Aarch64VAListPointerWrapperFactoryNodeGen.Uncached UNCACHED = new Aarch64VAListPointerWrapperFactoryNodeGen.Uncached();

        /**
         * Bit set of active cases. Bit 0 means prepared for AOT, 0b10 native wrapper, 0b100 cached
         * global chain, 0b1000 uncached global, 0b10000 managed va pointer, 0b100000 foreign
         * native wrapper. For example, 0b000110 means non-managed pointers and globals with cached
         * libraries have been seen.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        /**
         * Head of a linked chain of cached read libraries, newest entry first, holding at most
         * three entries. It is set to null once the uncached global case takes over.
         */
        @Child @InlineSupport.UnsafeAccessedField private Aarch64VAListPointerWrapperFactoryNodeGen.ExtractFromGlobal0Data extractFromGlobal0_cache;

        private Aarch64VAListPointerWrapperFactoryNodeGen() {
        }

        /**
         * Fast path for an untyped argument. It checks the pointer case before the managed-pointer
         * cases, so a value that passes LLVMTypes.isPointer and is not accepted by the factory's
         * isManagedPointer never reaches the global or managed handlers.
         */
        @HostCompilerDirectives.InliningRoot
        @Override
        @ExplodeLoop
        public Object execute(Object arg0Value) {
            int state_0 = state_0_;
            // An AOT-prepared node that runs in the interpreter goes through executeAndSpecialize,
            // which clears the prepared state and re-specializes from the actual argument.
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0) /* is-active AOT prepared */ {
                return executeAndSpecialize(arg0Value);
            }
            // Mask 0b111110 covers every case bit except the AOT flag; if none is set, the node
            // has not specialized yet and control falls through to specialization.
            if ((state_0 & 0b111110) != 0 /* is-compatible */) {
                if ((state_0 & 0b000010) != 0 /* is-compatible */ && LLVMTypes.isPointer(arg0Value)) {
                    LLVMPointer arg0Value_ = LLVMTypes.asPointer(arg0Value);
                    if (!LLVMDarwinAarch64VaListStorage.Aarch64VAListPointerWrapperFactory.isManagedPointer(arg0Value_)) {
                        return createNativeWrapper(arg0Value_);
                    }
                }
                // Mask 0b111100 groups the four managed-pointer cases, so the managed cast is done
                // only when at least one of them is active.
                if ((state_0 & 0b111100) != 0 /* is-compatible */ && LLVMTypes.isManagedPointer(arg0Value)) {
                    LLVMManagedPointer arg0Value_ = LLVMTypes.asManagedPointer(arg0Value);
                    // Walks the cached chain and uses the first entry whose library accepts the
                    // global that the pointer refers to. If none accepts it, control continues to
                    // the later cases.
                    if ((state_0 & 0b000100) != 0 /* is-compatible */) {
                        /* Check all GLOBAL boundary specializations */
                        for (ExtractFromGlobal0Data s1_ = extractFromGlobal0_cache; s1_ != null; s1_ = s1_.next_) {
                            // The global is read again for each chain entry, so the accepts test
                            // always sees the current pointer's target.
                            Object global__ = getGlobal(arg0Value_);
                            if (s1_.readLibrary_.accepts(global__) && isManagedPointer(arg0Value_) && isGlobal(arg0Value_)) {
                                return extractFromGlobal(arg0Value_, global__, s1_.readLibrary_);
                            }
                        }
                    }
                    // Uncached global case, active after the chain overflowed. It does its library
                    // lookup behind a boundary so the lookup stays out of compiled code.
                    if ((state_0 & 0b001000) != 0 /* is-compatible */ && LLVMDarwinAarch64VaListStorage.Aarch64VAListPointerWrapperFactory.isManagedPointer(arg0Value_)
                                    && LLVMDarwinAarch64VaListStorage.Aarch64VAListPointerWrapperFactory.isGlobal(arg0Value_) /* is-compatible */) {
                        return extractFromGlobal1Boundary(state_0, arg0Value_);
                    }
                    // The managed and foreign cases split non-global managed pointers on
                    // isLLVMMaybeVaPointer, so a given pointer can match only one of them.
                    if ((state_0 & 0b010000) != 0 /* is-compatible */ && LLVMDarwinAarch64VaListStorage.Aarch64VAListPointerWrapperFactory.isManagedPointer(arg0Value_)
                                    && !LLVMDarwinAarch64VaListStorage.Aarch64VAListPointerWrapperFactory.isGlobal(arg0Value_)
                                    && LLVMDarwinAarch64VaListStorage.Aarch64VAListPointerWrapperFactory.isLLVMMaybeVaPointer(arg0Value_)) {
                        return extractFromManaged(arg0Value_);
                    }
                    if ((state_0 & 0b100000) != 0 /* is-compatible */ && LLVMDarwinAarch64VaListStorage.Aarch64VAListPointerWrapperFactory.isManagedPointer(arg0Value_)
                                    && !LLVMDarwinAarch64VaListStorage.Aarch64VAListPointerWrapperFactory.isGlobal(arg0Value_)
                                    && !LLVMDarwinAarch64VaListStorage.Aarch64VAListPointerWrapperFactory.isLLVMMaybeVaPointer(arg0Value_)) {
                        return createNativeWrapperForeign(arg0Value_);
                    }
                }
            }
            // No active case matched, so compiled code is invalidated before the interpreter
            // specializes for this argument.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value);
        }

        /**
         * Runs the uncached global case outside compiled code. It registers this node as the
         * encapsulating node while the uncached library runs and restores the previous one in
         * finally, even when extractFromGlobal throws.
         */
        @CompilerDirectives.TruffleBoundary
        private Object extractFromGlobal1Boundary(int state_0, LLVMManagedPointer arg0Value_) {
            // The uncached library has no parent node of its own; the encapsulating reference lets
            // it be traced back to this node.
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                Object global__ = getGlobal(arg0Value_);
                LLVMManagedReadLibrary readLibrary__ = LL_VM_MANAGED_READ_LIBRARY_.getUncached(global__);
                return extractFromGlobal(arg0Value_, global__, readLibrary__);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Overload for an argument already typed as LLVMPointer. It needs no isPointer test, so
         * the first case tests only the factory's isManagedPointer, then the managed cases are
         * checked in the same order as the Object overload.
         */
        @HostCompilerDirectives.InliningRoot
        @Override
        @ExplodeLoop
        public Object execute(LLVMPointer arg0Value) {
            int state_0 = state_0_;
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0) /* is-active AOT prepared */ {
                return executeAndSpecialize(arg0Value);
            }
            if ((state_0 & 0b111110) != 0 /* is-compatible */) {
                if ((state_0 & 0b000010) != 0 /* is-compatible */ && !LLVMDarwinAarch64VaListStorage.Aarch64VAListPointerWrapperFactory.isManagedPointer(arg0Value)) {
                    return createNativeWrapper(arg0Value);
                }
                if ((state_0 & 0b111100) != 0 /* is-compatible */ && LLVMTypes.isManagedPointer(arg0Value)) {
                    LLVMManagedPointer arg0Value_ = LLVMTypes.asManagedPointer(arg0Value);
                    // Same chain walk as in the Object overload; both overloads read the one
                    // extractFromGlobal0_cache field.
                    if ((state_0 & 0b000100) != 0 /* is-compatible */) {
                        /* Check all GLOBAL boundary specializations */
                        for (ExtractFromGlobal0Data s1_ = extractFromGlobal0_cache; s1_ != null; s1_ = s1_.next_) {
                            Object global__ = getGlobal(arg0Value_);
                            if (s1_.readLibrary_.accepts(global__) && isManagedPointer(arg0Value_) && isGlobal(arg0Value_)) {
                                return extractFromGlobal(arg0Value_, global__, s1_.readLibrary_);
                            }
                        }
                    }
                    // Calls its own boundary helper, which does the same work as
                    // extractFromGlobal1Boundary.
                    if ((state_0 & 0b001000) != 0 /* is-compatible */ && LLVMDarwinAarch64VaListStorage.Aarch64VAListPointerWrapperFactory.isManagedPointer(arg0Value_)
                                    && LLVMDarwinAarch64VaListStorage.Aarch64VAListPointerWrapperFactory.isGlobal(arg0Value_) /* is-compatible */) {
                        return extractFromGlobal1Boundary0(state_0, arg0Value_);
                    }
                    if ((state_0 & 0b010000) != 0 /* is-compatible */ && LLVMDarwinAarch64VaListStorage.Aarch64VAListPointerWrapperFactory.isManagedPointer(arg0Value_)
                                    && !LLVMDarwinAarch64VaListStorage.Aarch64VAListPointerWrapperFactory.isGlobal(arg0Value_)
                                    && LLVMDarwinAarch64VaListStorage.Aarch64VAListPointerWrapperFactory.isLLVMMaybeVaPointer(arg0Value_)) {
                        return extractFromManaged(arg0Value_);
                    }
                    if ((state_0 & 0b100000) != 0 /* is-compatible */ && LLVMDarwinAarch64VaListStorage.Aarch64VAListPointerWrapperFactory.isManagedPointer(arg0Value_)
                                    && !LLVMDarwinAarch64VaListStorage.Aarch64VAListPointerWrapperFactory.isGlobal(arg0Value_)
                                    && !LLVMDarwinAarch64VaListStorage.Aarch64VAListPointerWrapperFactory.isLLVMMaybeVaPointer(arg0Value_)) {
                        return createNativeWrapperForeign(arg0Value_);
                    }
                }
            }
            // Slow path shared with the Object overload; the LLVMPointer argument is passed on as
            // an Object.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value);
        }

        /**
         * Boundary helper for the LLVMPointer overload, identical in behaviour to
         * extractFromGlobal1Boundary.
         */
        @CompilerDirectives.TruffleBoundary
        private Object extractFromGlobal1Boundary0(int state_0, LLVMManagedPointer arg0Value_) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                Object global__ = getGlobal(arg0Value_);
                LLVMManagedReadLibrary readLibrary__ = LL_VM_MANAGED_READ_LIBRARY_.getUncached(global__);
                return extractFromGlobal(arg0Value_, global__, readLibrary__);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Picks the first case whose guards hold, sets its bit in state_0_ and runs it. Cases are
         * tried in the same order as in execute, so the fast path and the slow path agree on which
         * handler a given argument reaches.
         */
        private Object executeAndSpecialize(Object arg0Value) {
            int state_0 = state_0_;
            // The first slow-path call after AOT preparation drops every preset bit, so only cases
            // actually seen at run time stay active.
            if ((state_0 & 0b1) != 0 /* is-active AOT prepared */) {
                /* Start of new top-level execution. */
                this.resetAOT_();
                state_0 = state_0_;
            }
            if (LLVMTypes.isPointer(arg0Value)) {
                LLVMPointer arg0Value_ = LLVMTypes.asPointer(arg0Value);
                if (!LLVMDarwinAarch64VaListStorage.Aarch64VAListPointerWrapperFactory.isManagedPointer(arg0Value_)) {
                    this.state_0_ = state_0 = state_0 | 0b000010 /* add-active createNativeWrapper(LLVMPointer) */;
                    return createNativeWrapper(arg0Value_);
                }
            }
            if (LLVMTypes.isManagedPointer(arg0Value)) {
                LLVMManagedPointer arg0Value_ = LLVMTypes.asManagedPointer(arg0Value);
                Object global__ = null;
                // The cached chain is only grown while the uncached global case is inactive; once
                // bit 0b1000 is set, every global goes to the uncached path.
                if ((state_0 & 0b001000) == 0 /* is-not extractFromGlobal1(LLVMManagedPointer) */) {
                    while (true) {
                        int count1_ = 0;
                        // Reads the head once; s1_original is the value the compareAndSet below
                        // expects, so an insert fails if another thread changed the head in the
                        // meantime.
                        Aarch64VAListPointerWrapperFactoryNodeGen.ExtractFromGlobal0Data s1_ = EXTRACT_FROM_GLOBAL0_CACHE_UPDATER.getVolatile(this);
                        Aarch64VAListPointerWrapperFactoryNodeGen.ExtractFromGlobal0Data s1_original = s1_;
                        // Looks for an existing entry whose library accepts this global and counts
                        // the entries it skips. For example, with two entries that both reject the
                        // global, count1_ ends at 2.
                        while (s1_ != null) {
                            global__ = getGlobal(arg0Value_);
                            if (s1_.readLibrary_.accepts(global__) && isManagedPointer(arg0Value_) && isGlobal(arg0Value_)) {
                                break;
                            }
                            s1_ = s1_.next_;
                            count1_++;
                        }
                        if (s1_ == null) {
                            // A new entry is added only while fewer than three exist. With three
                            // rejecting entries count1_ is 3, nothing is inserted, and control
                            // falls through to the uncached global case.
                            if (LLVMDarwinAarch64VaListStorage.Aarch64VAListPointerWrapperFactory.isManagedPointer(arg0Value_) && LLVMDarwinAarch64VaListStorage.Aarch64VAListPointerWrapperFactory.isGlobal(arg0Value_) &&
                                            count1_ < (3)) {
                                // The new entry takes the old head as its next_, which puts it at
                                // the front of the chain.
                                s1_ = this.insert(new Aarch64VAListPointerWrapperFactoryNodeGen.ExtractFromGlobal0Data(s1_original));
                                global__ = getGlobal(arg0Value_);
                                // The library is created for this global and adopted as a child of
                                // the entry node.
                                LLVMManagedReadLibrary readLibrary__ = s1_.insert(LL_VM_MANAGED_READ_LIBRARY_.create(global__));
                                Objects.requireNonNull(readLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s1_.readLibrary_ = readLibrary__;
                                // If the head changed since it was read, the whole search restarts
                                // with the new chain rather than overwriting the other thread's
                                // entry.
                                if (!EXTRACT_FROM_GLOBAL0_CACHE_UPDATER.compareAndSet(this, s1_original, s1_)) {
                                    continue;
                                }
                                this.state_0_ = state_0 = state_0 | 0b000100 /* add-active GLOBAL boundary extractFromGlobal0(LLVMManagedPointer, Object, LLVMManagedReadLibrary) */;
                            }
                        }
                        // Reached both after finding a matching entry and after inserting one; the
                        // bit is set again here because a found entry skips the insert branch.
                        if (s1_ != null) {
                            this.state_0_ = state_0 = state_0 | 0b000100 /* add-active GLOBAL boundary extractFromGlobal0(LLVMManagedPointer, Object, LLVMManagedReadLibrary) */;
                            return extractFromGlobal(arg0Value_, global__, s1_.readLibrary_);
                        }
                        // No entry matched and no insert happened, either because the guards
                        // failed or the chain was full.
                        break;
                    }
                }
                LLVMManagedReadLibrary readLibrary__ = null;
                Object global__1 = null;
                // The uncached library is fetched and used while this node is the encapsulating
                // node, and the previous node is restored in finally.
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    // Runs only when the global guards hold; otherwise control leaves the try
                    // block and reaches the non-global cases.
                    if (LLVMDarwinAarch64VaListStorage.Aarch64VAListPointerWrapperFactory.isManagedPointer(arg0Value_) && LLVMDarwinAarch64VaListStorage.Aarch64VAListPointerWrapperFactory.isGlobal(arg0Value_)) {
                        global__1 = getGlobal(arg0Value_);
                        readLibrary__ = LL_VM_MANAGED_READ_LIBRARY_.getUncached(global__1);
                        // Drops the cached chain so its libraries no longer stay reachable from
                        // this node.
                        extractFromGlobal0_cache = null;
                        // Mask 0xfffffffb clears only bit 0b100. For example, state 0b000110
                        // becomes 0b000010 and then 0b001010 once 0b1000 is added.
                        this.state_0_ = state_0 = (state_0 & 0xfffffffb /* remove-active GLOBAL boundary extractFromGlobal0(LLVMManagedPointer, Object, LLVMManagedReadLibrary) */) | 0b001000 /* add-active extractFromGlobal1(LLVMManagedPointer) */;
                        return extractFromGlobal(arg0Value_, global__1, readLibrary__);
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
                // Non-global managed pointers accepted by isLLVMMaybeVaPointer go to
                // extractFromManaged.
                if (LLVMDarwinAarch64VaListStorage.Aarch64VAListPointerWrapperFactory.isManagedPointer(arg0Value_) && !LLVMDarwinAarch64VaListStorage.Aarch64VAListPointerWrapperFactory.isGlobal(arg0Value_) &&
                                LLVMDarwinAarch64VaListStorage.Aarch64VAListPointerWrapperFactory.isLLVMMaybeVaPointer(arg0Value_)) {
                    this.state_0_ = state_0 = state_0 | 0b010000 /* add-active extractFromManaged(LLVMManagedPointer) */;
                    return extractFromManaged(arg0Value_);
                }
                // All other non-global managed pointers go to createNativeWrapperForeign.
                if (LLVMDarwinAarch64VaListStorage.Aarch64VAListPointerWrapperFactory.isManagedPointer(arg0Value_) && !LLVMDarwinAarch64VaListStorage.Aarch64VAListPointerWrapperFactory.isGlobal(arg0Value_) &&
                                !LLVMDarwinAarch64VaListStorage.Aarch64VAListPointerWrapperFactory.isLLVMMaybeVaPointer(arg0Value_)) {
                    this.state_0_ = state_0 = state_0 | 0b100000 /* add-active createNativeWrapperForeign(LLVMManagedPointer) */;
                    return createNativeWrapperForeign(arg0Value_);
                }
            }
            // Reached for a value that is not a pointer, or a managed pointer that the factory's
            // isManagedPointer rejects.
            throw new UnsupportedSpecializationException(this, null, arg0Value);
        }

        /**
         * Presets the cases that need no cache, so AOT compilation can cover them before the first
         * run. The two global cases are left unset because they depend on a library created for a
         * particular global.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Changes to state_0_ here must happen under the AST lock when the node is adoptable.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // Bit 0 set means the presets are already in place, so repeated calls change nothing.
            if ((state_0_ & 0b1) != 0) {
                /* Skipped prepareForAOT, activeRestriction is already satisfied. */
                return;
            }
            // Presets bits 0b000010, 0b010000 and 0b100000, so state_0_ becomes 0b110010 before
            // the AOT flag is added.
            state_0_ |= 0b000010 /* add-active createNativeWrapper(LLVMPointer) */;
            state_0_ |= 0b010000 /* add-active extractFromManaged(LLVMManagedPointer) */;
            state_0_ |= 0b100000 /* add-active createNativeWrapperForeign(LLVMManagedPointer) */;
            // The AOT flag is written after the case bits, so a state that shows it prepared
            // already carries every preset case.
            int state_0 = state_0_;
            state_0 |= 0b1 /* add-active AOT prepared */;
            state_0_ = state_0;
        }

        /**
         * Clears all bits, case bits included, but only when the AOT flag is set; a node that was
         * never prepared keeps its state.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0) {
                this.state_0_ = state_0 = 0;
            }
        }

        /**
         * Builds the exception behind a boundary so the uncached execute methods keep its
         * construction out of compiled code.
         */
        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException1(Node thisNode_, Object arg0Value) {
            return new UnsupportedSpecializationException(thisNode_, null, arg0Value);
        }

        /**
         * Each call returns a new cached node whose state is zero, so its first execution always
         * specializes.
         */
        @NeverDefault
        public static LLVMDarwinAarch64VaListStorage.Aarch64VAListPointerWrapperFactory create() {
            return new Aarch64VAListPointerWrapperFactoryNodeGen();
        }

        /**
         * Always returns the shared Uncached instance.
         */
        @NeverDefault
        public static LLVMDarwinAarch64VaListStorage.Aarch64VAListPointerWrapperFactory getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(LLVMDarwinAarch64VaListStorage.Aarch64VAListPointerWrapperFactory.class)
        @DenyReplace
        private static final class ExtractFromGlobal0Data extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * Next older entry, or null at the end of the chain.
             */
            @Child Aarch64VAListPointerWrapperFactoryNodeGen.ExtractFromGlobal0Data next_;
            @Child LLVMManagedReadLibrary readLibrary_;

            /**
             * The library is assigned after construction, once it has been created and adopted as
             * a child of this node.
             */
            ExtractFromGlobal0Data(Aarch64VAListPointerWrapperFactoryNodeGen.ExtractFromGlobal0Data next_) {
                this.next_ = next_;
            }

        }

        /**
         * Stateless variant that re-checks every guard on each call, in the same order as the
         * cached node, and takes the uncached library for globals.
         */
        @GeneratedBy(LLVMDarwinAarch64VaListStorage.Aarch64VAListPointerWrapperFactory.class)
        @DenyReplace
        private static final class Uncached extends LLVMDarwinAarch64VaListStorage.Aarch64VAListPointerWrapperFactory implements UnadoptableNode {

            /**
             * Runs entirely behind a boundary. With no state to consult, it tries each case in
             * turn and throws if none applies.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public Object execute(Object arg0Value) {
                if (LLVMTypes.isPointer(arg0Value)) {
                    LLVMPointer arg0Value_ = LLVMTypes.asPointer(arg0Value);
                    if (!LLVMDarwinAarch64VaListStorage.Aarch64VAListPointerWrapperFactory.isManagedPointer(arg0Value_)) {
                        return createNativeWrapper(arg0Value_);
                    }
                }
                if (LLVMTypes.isManagedPointer(arg0Value)) {
                    LLVMManagedPointer arg0Value_ = LLVMTypes.asManagedPointer(arg0Value);
                    if (LLVMDarwinAarch64VaListStorage.Aarch64VAListPointerWrapperFactory.isManagedPointer(arg0Value_) && LLVMDarwinAarch64VaListStorage.Aarch64VAListPointerWrapperFactory.isGlobal(arg0Value_)) {
                        // getGlobal is called twice, once for the argument and once to pick the
                        // uncached library, with no cache in between.
                        return extractFromGlobal(arg0Value_, getGlobal(arg0Value_), LL_VM_MANAGED_READ_LIBRARY_.getUncached(getGlobal(arg0Value_)));
                    }
                    if (LLVMDarwinAarch64VaListStorage.Aarch64VAListPointerWrapperFactory.isManagedPointer(arg0Value_) && !LLVMDarwinAarch64VaListStorage.Aarch64VAListPointerWrapperFactory.isGlobal(arg0Value_)
                                    && LLVMDarwinAarch64VaListStorage.Aarch64VAListPointerWrapperFactory.isLLVMMaybeVaPointer(arg0Value_)) {
                        return extractFromManaged(arg0Value_);
                    }
                    if (LLVMDarwinAarch64VaListStorage.Aarch64VAListPointerWrapperFactory.isManagedPointer(arg0Value_) && !LLVMDarwinAarch64VaListStorage.Aarch64VAListPointerWrapperFactory.isGlobal(arg0Value_) &&
                                    !LLVMDarwinAarch64VaListStorage.Aarch64VAListPointerWrapperFactory.isLLVMMaybeVaPointer(arg0Value_)) {
                        return createNativeWrapperForeign(arg0Value_);
                    }
                }
                throw newUnsupportedSpecializationException1(this, arg0Value);
            }

            /**
             * LLVMPointer overload of the uncached path. It skips the isPointer test because the
             * argument type already guarantees it.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public Object execute(LLVMPointer arg0Value) {
                // Pointers that the factory's isManagedPointer rejects get a native wrapper before
                // any managed cast is tried.
                if (!LLVMDarwinAarch64VaListStorage.Aarch64VAListPointerWrapperFactory.isManagedPointer(arg0Value)) {
                    return createNativeWrapper(arg0Value);
                }
                // Only values that LLVMTypes sees as managed pointers reach the global, managed
                // and foreign cases.
                if (LLVMTypes.isManagedPointer(arg0Value)) {
                    LLVMManagedPointer arg0Value_ = LLVMTypes.asManagedPointer(arg0Value);
                    if (LLVMDarwinAarch64VaListStorage.Aarch64VAListPointerWrapperFactory.isManagedPointer(arg0Value_) && LLVMDarwinAarch64VaListStorage.Aarch64VAListPointerWrapperFactory.isGlobal(arg0Value_)) {
                        return extractFromGlobal(arg0Value_, getGlobal(arg0Value_), LL_VM_MANAGED_READ_LIBRARY_.getUncached(getGlobal(arg0Value_)));
                    }
                    if (LLVMDarwinAarch64VaListStorage.Aarch64VAListPointerWrapperFactory.isManagedPointer(arg0Value_) && !LLVMDarwinAarch64VaListStorage.Aarch64VAListPointerWrapperFactory.isGlobal(arg0Value_)
                                    && LLVMDarwinAarch64VaListStorage.Aarch64VAListPointerWrapperFactory.isLLVMMaybeVaPointer(arg0Value_)) {
                        return extractFromManaged(arg0Value_);
                    }
                    if (LLVMDarwinAarch64VaListStorage.Aarch64VAListPointerWrapperFactory.isManagedPointer(arg0Value_) && !LLVMDarwinAarch64VaListStorage.Aarch64VAListPointerWrapperFactory.isGlobal(arg0Value_) &&
                                    !LLVMDarwinAarch64VaListStorage.Aarch64VAListPointerWrapperFactory.isLLVMMaybeVaPointer(arg0Value_)) {
                        return createNativeWrapperForeign(arg0Value_);
                    }
                }
                // Reached for a managed pointer that fails every case guard, or for a value that
                // LLVMTypes does not see as a managed pointer.
                throw newUnsupportedSpecializationException1(this, arg0Value);
            }

        }
    }
}
