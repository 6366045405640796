/*
 * Truffle AST nodes, one per primitive result kind (boolean, 8-, 16-, 32- and 64-bit integer,
 * float, double), each evaluating a single child expression and passing its value to a conversion
 * method of its parent class chosen at run time. Each node keeps a bit set in state_0_ that names
 * its active cases: a linked list of up to three cached LLVMAsForeignLibrary/InteropLibrary pairs,
 * an uncached-library case that replaces that list once a receiver no cached entry accepts
 * arrives, a fallback for values that isForeign rejects, and, for the 8-bit node only, a direct
 * Byte case. The fast execute methods test those bits and the cached guards. Any miss deoptimizes
 * and calls executeAndSpecialize, which adds a case, publishes it with compare-and-set or store
 * fences, and then runs it. prepareForAOT presets bits for ahead-of-time compilation, and the
 * first interpreter run afterwards clears them through resetAOT_ before specializing again.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMAsForeignLibrary;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypesGen;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMPolyglotAsPrimitive.class)
@SuppressWarnings({"unused", "cast", "neverthrows", "hiding"})
public final class LLVMPolyglotAsPrimitiveFactory {

    // Resolved once and shared by all seven node classes: create(value) builds a library instance
    // bound to one receiver for the cached lists, and getUncached() serves the uncached case and
    // the guard checks.
    private static final LibraryFactory<LLVMAsForeignLibrary> LL_VM_AS_FOREIGN_LIBRARY_ = LibraryFactory.resolve(LLVMAsForeignLibrary.class);
    // Source of the InteropLibrary children. createDispatched(3) builds a library that keeps
    // cached dispatch for up to three receiver kinds before it turns generic.
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    // State bits: 0b1 means prepared for AOT, 0b10 means the cached list asBoolean0_cache is
    // active, 0b100 means the uncached case is active, and 0b1000 means fallback is active. A
    // state of 0 means nothing has run yet, so every execute method goes straight to
    // executeAndSpecialize.
    @GeneratedBy(LLVMPolyglotAsPrimitive.AsBoolean.class)
    public static final class AsBooleanNodeGen extends LLVMPolyglotAsPrimitive.AsBoolean implements GenerateAOT.Provider {

        /**
         * Field handle on asBoolean0_cache. executeAndSpecialize uses it for the volatile read and
         * the compare-and-set, so two threads specializing at once cannot both install a list head
         * built from the same old head.
         */
        static final InlineSupport.ReferenceField<AsBoolean0Data> AS_BOOLEAN0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(),
                        "asBoolean0_cache", AsBoolean0Data.class);

        @Node.Child private LLVMExpressionNode child0_;
        /**
         * Compilation-final bit set. Compiled code folds it as a constant, so every write below
         * either happens on a path that has already called transferToInterpreterAndInvalidate or
         * only adds bits before the first compilation.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;
        /**
         * Head of the cached list. New entries are prepended, so the newest receiver kind is
         * tested first, and the count check in executeAndSpecialize keeps the list at three
         * entries or fewer.
         */
        @Node.Child @InlineSupport.UnsafeAccessedField private AsBoolean0Data asBoolean0_cache;
        /**
         * Set only by the uncached case. It is written after a store fence and separately from
         * asBoolean1_exception_, so a racing reader may see either field still null, which is why
         * both are null-checked before use.
         */
        @Node.Child private InteropLibrary asBoolean1_interop_;
        @CompilerDirectives.CompilationFinal private BranchProfile asBoolean1_exception_;

        /**
         * Private constructor; instances come from create.
         */
        private AsBooleanNodeGen(LLVMExpressionNode child0) {
            this.child0_ = child0;
        }

        /**
         * Evaluates the child once, then tries the cached list, the uncached case and the fallback
         * in that order. Any value none of the active cases claims drops to the interpreter and
         * re-specializes.
         */
        @Override
        @ExplodeLoop
        public Object executeGeneric(VirtualFrame frameValue) {
            // A single read of state_0_ so that every test below works on the same snapshot, even
            // if another thread specializes meanwhile.
            int state_0 = state_0_;
            Object child0Value_ = this.child0_.executeGeneric(frameValue);
            // Only in the interpreter. Compiled code never takes this branch, so AOT-compiled code
            // keeps running on the preset bits while the interpreter resets and specializes
            // properly.
            if ((CompilerDirectives.inInterpreter())) {
                if ((state_0 & 0b1) != 0 /* is-active AOT */) {
                    return executeAndSpecialize(child0Value_);
                }
            }
            // Mask 0b1110 covers all three real cases. With only the AOT bit or no bit set, the
            // whole block is skipped and the value goes to specialization.
            if ((state_0 & 0b1110) != 0 /* is-active asBoolean0 || asBoolean1 || fallback */) {
                if ((state_0 & 0b10) != 0 /* is-active asBoolean0 */) {
                    AsBoolean0Data s0_ = asBoolean0_cache;
                    // The loop is unrolled by ExplodeLoop, which relies on the list being short
                    // and fixed once compiled. The first entry whose library accepts the receiver
                    // and still calls it foreign handles the value.
                    while (s0_ != null) {
                        if ((s0_.foreigns_.accepts(child0Value_)) && (s0_.foreigns_.isForeign(child0Value_))) {
                            return asBoolean(child0Value_, s0_.foreigns_, s0_.interop_, s0_.exception_);
                        }
                        s0_ = s0_.next_;
                    }
                }
                // The uncached case is reached once the cached list has been abandoned, or when a
                // value matches no cached entry.
                if ((state_0 & 0b100) != 0 /* is-active asBoolean1 */) {
                    {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        // Makes this node the current encapsulating node while uncached library
                        // calls run, so those calls can find a node in the AST to report against.
                        // prev_ is restored in the finally block even if the conversion throws.
                        Node prev_ = encapsulating_.set(this);
                        try {
                            InteropLibrary interop__ = this.asBoolean1_interop_;
                            // Both fields are published one after the other with fences, so a
                            // thread that sees the 0b100 bit before either store falls through to
                            // re-specialization instead of passing null on.
                            if (interop__ != null) {
                                BranchProfile exception__ = this.asBoolean1_exception_;
                                if (exception__ != null) {
                                    LLVMAsForeignLibrary foreigns__ = LLVMPolyglotAsPrimitiveFactory.LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
                                    // The uncached guard is re-evaluated for every value. A value
                                    // that is not foreign goes on to the fallback test.
                                    if ((foreigns__.isForeign(child0Value_))) {
                                        // Hands off to a TruffleBoundary method, so the uncached
                                        // library work stays out of compiled code.
                                        return asBoolean1Boundary(state_0, child0Value_, interop__, exception__);
                                    }
                                }
                            }
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                }
                // fallbackGuard_ keeps foreign values away from onFallback until the uncached case
                // exists, so they reach specialization instead.
                if ((state_0 & 0b1000) != 0 /* is-active fallback */ && fallbackGuard_(state_0, child0Value_)) {
                    return onFallback(child0Value_);
                }
            }
            // No active case matched: this discards compiled code built on the old state before
            // executeAndSpecialize changes it.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_);
        }

        /**
         * Same dispatch as executeGeneric but returns the boolean unboxed. It uses
         * asBoolean1Boundary0, whose return type is boolean, for the uncached case.
         */
        @Override
        @ExplodeLoop
        public boolean executeI1(VirtualFrame frameValue) {
            int state_0 = state_0_;
            Object child0Value_ = this.child0_.executeGeneric(frameValue);
            if ((CompilerDirectives.inInterpreter())) {
                if ((state_0 & 0b1) != 0 /* is-active AOT */) {
                    return executeAndSpecialize(child0Value_);
                }
            }
            if ((state_0 & 0b1110) != 0 /* is-active asBoolean0 || asBoolean1 || fallback */) {
                if ((state_0 & 0b10) != 0 /* is-active asBoolean0 */) {
                    AsBoolean0Data s0_ = asBoolean0_cache;
                    while (s0_ != null) {
                        if ((s0_.foreigns_.accepts(child0Value_)) && (s0_.foreigns_.isForeign(child0Value_))) {
                            return asBoolean(child0Value_, s0_.foreigns_, s0_.interop_, s0_.exception_);
                        }
                        s0_ = s0_.next_;
                    }
                }
                if ((state_0 & 0b100) != 0 /* is-active asBoolean1 */) {
                    {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            InteropLibrary interop__ = this.asBoolean1_interop_;
                            if (interop__ != null) {
                                BranchProfile exception__ = this.asBoolean1_exception_;
                                if (exception__ != null) {
                                    LLVMAsForeignLibrary foreigns__ = LLVMPolyglotAsPrimitiveFactory.LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
                                    if ((foreigns__.isForeign(child0Value_))) {
                                        return asBoolean1Boundary0(state_0, child0Value_, interop__, exception__);
                                    }
                                }
                            }
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                }
                if ((state_0 & 0b1000) != 0 /* is-active fallback */ && fallbackGuard_(state_0, child0Value_)) {
                    return onFallback(child0Value_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_);
        }

        /**
         * Returns false when the value is foreign and the uncached case is not yet active. For
         * example, with state 0b1000 and a foreign value the guard fails and execution
         * re-specializes. With state 0b1100 it returns true, because the uncached test has already
         * run ahead of it.
         */
        private boolean fallbackGuard_(int state_0, Object child0Value) {
            if (((state_0 & 0b100)) == 0 /* is-not-active asBoolean1 */ && (LLVMPolyglotAsPrimitiveFactory.LL_VM_AS_FOREIGN_LIBRARY_.getUncached().isForeign(child0Value))) {
                return false;
            }
            return true;
        }

        /**
         * Slow path. Once any AOT state is cleared, the cached list is searched or extended unless
         * the uncached case already replaced it. Otherwise the uncached case is installed for
         * foreign values. Otherwise fallback is enabled. The chosen case then runs on this same
         * value.
         */
        private boolean executeAndSpecialize(Object child0Value) {
            int state_0 = state_0_;
            // The first interpreter execution after prepareForAOT wipes the preset bits, so
            // specialization restarts from the value actually seen.
            if ((state_0 & 0b1) != 0 /* is-active AOT */) {
                resetAOT_();
                state_0 = state_0_;
            }
            // Once bit 0b100 is set the cached list is never searched or grown again, since the
            // uncached case covers every foreign receiver.
            if ((state_0 & 0b100) == 0 /* is-not-active asBoolean1 */) {
                // Compare-and-set retry loop: each pass re-reads the head and rescans, so an entry
                // another thread just added is found rather than duplicated.
                while (true) {
                    int count0_ = 0;
                    AsBoolean0Data s0_ = AS_BOOLEAN0_CACHE_UPDATER.getVolatile(this);
                    AsBoolean0Data s0_original = s0_;
                    // count0_ ends as the list length when nothing matches. It is the number
                    // checked against the limit of three.
                    while (s0_ != null) {
                        if ((s0_.foreigns_.accepts(child0Value)) && (s0_.foreigns_.isForeign(child0Value))) {
                            break;
                        }
                        count0_++;
                        s0_ = s0_.next_;
                    }
                    // No entry accepts this receiver, so a new library bound to it is created and
                    // adopted into this node.
                    if (s0_ == null) {
                        {
                            LLVMAsForeignLibrary foreigns__ = this.insert((LLVMPolyglotAsPrimitiveFactory.LL_VM_AS_FOREIGN_LIBRARY_.create(child0Value)));
                            // Grows the list only for foreign values and only while it has fewer
                            // than three entries. For example, with three entries count0_ is 3,
                            // the condition fails, s0_ stays null and the code below installs the
                            // uncached case.
                            if ((foreigns__.isForeign(child0Value)) && count0_ < 3) {
                                // The new entry's next_ is the old head, which prepends it; the
                                // old entries stay reachable behind it.
                                s0_ = this.insert(new AsBoolean0Data(s0_original));
                                // Adopts the library under the new entry. The null check enforces
                                // that the cache value is never the default.
                                Objects.requireNonNull(s0_.insert(foreigns__),
                                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.foreigns_ = foreigns__;
                                InteropLibrary interop__ = s0_.insert((INTEROP_LIBRARY_.createDispatched(3)));
                                Objects.requireNonNull(interop__,
                                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.interop_ = interop__;
                                BranchProfile exception__ = (BranchProfile.create());
                                Objects.requireNonNull(exception__,
                                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.exception_ = exception__;
                                // Publishes the new head only if the head is still the one
                                // scanned. If it is not, another thread changed the list, and the
                                // loop starts over with a fresh read.
                                if (!AS_BOOLEAN0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                    continue;
                                }
                                // Bit 0b10 is set only after a successful publish, so a reader
                                // that sees the bit finds a non-empty list.
                                state_0 = state_0 | 0b10 /* add-active asBoolean0 */;
                                state_0_ = state_0;
                            }
                        }
                    }
                    // Runs the matched or newly added entry.
                    if (s0_ != null) {
                        return asBoolean(child0Value, s0_.foreigns_, s0_.interop_, s0_.exception_);
                    }
                    // Reached when the value is not foreign by the bound library or the list is
                    // full; control moves on to the uncached block.
                    break;
                }
            }
            {
                LLVMAsForeignLibrary foreigns__ = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    // The uncached library decides whether the value is foreign here, independent
                    // of any cached entry.
                    foreigns__ = LLVMPolyglotAsPrimitiveFactory.LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
                    if ((foreigns__.isForeign(child0Value))) {
                        {
                            // A fresh dispatched interop child adopted directly by this node,
                            // shared by all foreign receivers from now on.
                            InteropLibrary interop__ = (this.insert((INTEROP_LIBRARY_.createDispatched(3))));
                            Objects.requireNonNull(interop__,
                                            "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            // The fence orders the library's initialization before the field
                            // store, so execute methods on other threads never see a half-built
                            // child.
                            VarHandle.storeStoreFence();
                            this.asBoolean1_interop_ = interop__;
                            BranchProfile exception__ = (BranchProfile.create());
                            Objects.requireNonNull(exception__,
                                            "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            VarHandle.storeStoreFence();
                            this.asBoolean1_exception_ = exception__;
                            // Drops the cached list and clears its bit with mask 0xfffffffd (every
                            // bit except 0b10), while 0b100 is added in the same single write of
                            // state_0_.
                            this.asBoolean0_cache = null;
                            state_0 = state_0 & 0xfffffffd /* remove-active asBoolean0 */;
                            state_0 = state_0 | 0b100 /* add-active asBoolean1 */;
                            state_0_ = state_0;
                            return asBoolean(child0Value, foreigns__, interop__, exception__);
                        }
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
            }
            // The value was not foreign, so only the fallback case can take it. It stays enabled
            // for later values.
            state_0 = state_0 | 0b1000 /* add-active fallback */;
            state_0_ = state_0;
            return onFallback(child0Value);
        }

        /**
         * Runs the uncached case behind a TruffleBoundary. It fetches the uncached foreign library
         * itself and reuses the interop child and profile stored in fields.
         */
        @CompilerDirectives.TruffleBoundary
        private Object asBoolean1Boundary(int state_0, Object child0Value_, InteropLibrary interop__, BranchProfile exception__) {
            {
                LLVMAsForeignLibrary foreigns__ = LLVMPolyglotAsPrimitiveFactory.LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
                return asBoolean(child0Value_, foreigns__, interop__, exception__);
            }
        }

        /**
         * Boolean-returning twin of asBoolean1Boundary, used by executeI1 so the result is not
         * boxed.
         */
        @CompilerDirectives.TruffleBoundary
        private boolean asBoolean1Boundary0(int state_0, Object child0Value_, InteropLibrary interop__, BranchProfile exception__) {
            {
                LLVMAsForeignLibrary foreigns__ = LLVMPolyglotAsPrimitiveFactory.LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
                return asBoolean(child0Value_, foreigns__, interop__, exception__);
            }
        }

        /**
         * Presets bits so code can be compiled ahead of time without having run. The lock
         * assertion only applies to nodes that can be adopted into a tree.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // Idempotent: a second call leaves the state untouched.
            if ((this.state_0_ & 0b1) != 0 /* is-active AOT */) {
                return;
            }
            // Only fallback is preset. The library-based cases need a receiver to build their
            // caches, so they wait for real execution.
            this.state_0_ = this.state_0_ | 0b1000 /* add-active fallback */;
            int state_0 = this.state_0_;
            state_0 = state_0 | 0b1 /* add-active AOT */;
            this.state_0_ = state_0;
        }

        /**
         * Undoes prepareForAOT when the AOT bit is set and does nothing otherwise.
         */
        private void resetAOT_() {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-active AOT */) {
                return;
            }
            // Zeroing clears every bit, including the preset fallback. The cache and uncached
            // fields are not touched here.
            state_0_ = 0;
        }

        /**
         * Public factory. It never returns null.
         */
        @NeverDefault
        public static LLVMPolyglotAsPrimitive.AsBoolean create(LLVMExpressionNode child0) {
            return new AsBooleanNodeGen(child0);
        }

        /**
         * One cached-list entry: a library bound to one receiver kind plus the interop child and
         * branch profile used with it. DenyReplace prevents node replacement from swapping it out
         * of the list.
         */
        @GeneratedBy(LLVMPolyglotAsPrimitive.AsBoolean.class)
        @DenyReplace
        private static final class AsBoolean0Data extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * The older entry, or null at the tail. Because the list is built by prepending,
             * entries keep the order in which they were added, newest first.
             */
            @Node.Child AsBoolean0Data next_;
            /**
             * Its accepts test is the guard that selects this entry.
             */
            @Node.Child LLVMAsForeignLibrary foreigns_;
            @Node.Child InteropLibrary interop_;
            /**
             * Passed into asBoolean together with the libraries. Compilation-final, so it is fixed
             * once compiled.
             */
            @CompilerDirectives.CompilationFinal BranchProfile exception_;

            AsBoolean0Data(AsBoolean0Data next_) {
                this.next_ = next_;
            }
        }

    }
    // State bits: 0b1 AOT, 0b10 Byte case, 0b100 cached list asI81_cache, 0b1000 uncached case,
    // 0b10000 fallback. Unlike the other nodes it has a direct Byte case tested before any library
    // work.
    @GeneratedBy(LLVMPolyglotAsPrimitive.AsI8.class)
    public static final class AsI8NodeGen extends LLVMPolyglotAsPrimitive.AsI8 implements GenerateAOT.Provider {

        /**
         * Volatile read and compare-and-set handle on asI81_cache, used only by
         * executeAndSpecialize.
         */
        static final InlineSupport.ReferenceField<AsI81Data> AS_I81_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(),
                        "asI81_cache", AsI81Data.class);

        @Node.Child private LLVMExpressionNode child0_;
        @CompilerDirectives.CompilationFinal private int state_0_;
        /**
         * Newest-first list of at most three cached receiver entries, active while bit 0b100 is
         * set.
         */
        @Node.Child @InlineSupport.UnsafeAccessedField private AsI81Data asI81_cache;
        /**
         * Uncached-case children, published with fences once a receiver no cached entry accepts
         * arrives.
         */
        @Node.Child private InteropLibrary asI82_interop_;
        @CompilerDirectives.CompilationFinal private BranchProfile asI82_exception_;

        private AsI8NodeGen(LLVMExpressionNode child0) {
            this.child0_ = child0;
        }

        /**
         * Picks a path from the state. For example, state 0b10 (or 0b11 with AOT) gives 0b10 &
         * 0b11100 = 0 and 0b10 & 0b11110 != 0, so the Byte-only path runs. State 0b10010 has
         * fallback set and takes the generic path.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            if ((state_0 & 0b11100) == 0b0 /* is-not-active asI81 || asI82 || fallback */ && (state_0 & 0b11110) != 0 /* is-active asI8(byte) || asI81 || asI82 || fallback */) {
                return executeGeneric_byte0(state_0, frameValue);
            }
            return executeGeneric_generic1(state_0, frameValue);
        }

        /**
         * Asks the child for a byte directly, which avoids boxing while only the Byte case is
         * active.
         */
        private Object executeGeneric_byte0(int state_0, VirtualFrame frameValue) {
            byte child0Value_;
            try {
                child0Value_ = (byte) this.child0_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // The child produced something other than a byte. ex.getResult() holds that value,
                // which is passed to re-specialization after deoptimizing.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(ex.getResult());
            }
            if ((CompilerDirectives.inInterpreter())) {
                if ((state_0 & 0b1) != 0 /* is-active AOT */) {
                    return executeAndSpecialize(child0Value_);
                }
            }
            // This path is chosen only when bit 0b10 is the only case bit set.
            assert (state_0 & 0b10) != 0 /* is-active asI8(byte) */;
            return asI8(child0Value_);
        }

        /**
         * Generic path: boxes the child's value and tests the Byte case, the cached list, the
         * uncached case and fallback in turn.
         */
        @ExplodeLoop
        private Object executeGeneric_generic1(int state_0, VirtualFrame frameValue) {
            Object child0Value_ = this.child0_.executeGeneric(frameValue);
            if ((CompilerDirectives.inInterpreter())) {
                if ((state_0 & 0b1) != 0 /* is-active AOT */) {
                    return executeAndSpecialize(child0Value_);
                }
            }
            if ((state_0 & 0b11110) != 0 /* is-active asI8(byte) || asI81 || asI82 || fallback */) {
                // The Byte case needs both its bit and an actual Byte, so a Byte arriving before
                // the bit is set goes to specialization.
                if ((state_0 & 0b10) != 0 /* is-active asI8(byte) */ && (child0Value_ instanceof Byte)) {
                    byte child0Value__ = (byte) ((Byte) child0Value_);
                    return asI8(child0Value__);
                }
                if ((state_0 & 0b11100) != 0 /* is-active asI81 || asI82 || fallback */) {
                    if ((state_0 & 0b100) != 0 /* is-active asI81 */) {
                        AsI81Data s1_ = asI81_cache;
                        // Unrolled scan of the cached list, newest entry first. The first entry
                        // that accepts the receiver and reports it foreign runs the conversion.
                        while (s1_ != null) {
                            if ((s1_.foreigns_.accepts(child0Value_)) && (s1_.foreigns_.isForeign(child0Value_))) {
                                return asI8(child0Value_, s1_.foreigns_, s1_.interop_, s1_.exception_);
                            }
                            s1_ = s1_.next_;
                        }
                    }
                    if ((state_0 & 0b1000) != 0 /* is-active asI82 */) {
                        {
                            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                            // Sets this node as encapsulating node around the uncached calls and
                            // restores the previous one in finally.
                            Node prev_ = encapsulating_.set(this);
                            try {
                                InteropLibrary interop__ = this.asI82_interop_;
                                // Both uncached fields are null-checked because they are published
                                // separately. A reader that sees the bit first falls through to
                                // specialization.
                                if (interop__ != null) {
                                    BranchProfile exception__ = this.asI82_exception_;
                                    if (exception__ != null) {
                                        LLVMAsForeignLibrary foreigns__ = LLVMPolyglotAsPrimitiveFactory.LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
                                        if ((foreigns__.isForeign(child0Value_))) {
                                            // Uncached conversion runs behind a TruffleBoundary.
                                            return asI82Boundary(state_0, child0Value_, interop__, exception__);
                                        }
                                    }
                                }
                            } finally {
                                encapsulating_.set(prev_);
                            }
                        }
                    }
                    // fallbackGuard_ holds back Bytes and foreign values whose own cases are not
                    // yet active, so those re-specialize instead of reaching onFallback.
                    if ((state_0 & 0b10000) != 0 /* is-active fallback */ && fallbackGuard_(state_0, child0Value_)) {
                        return onFallback(child0Value_);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_);
        }

        /**
         * Only fallback is tested here, because it is the one case this method can return directly
         * as a boolean. Everything else re-specializes, and expectBoolean unboxes the Object
         * result; a value of another type surfaces as the UnexpectedResultException this method
         * declares.
         */
        @Override
        public boolean executeI1(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_0_;
            Object child0Value_ = this.child0_.executeGeneric(frameValue);
            if ((CompilerDirectives.inInterpreter())) {
                if ((state_0 & 0b1) != 0 /* is-active AOT */) {
                    return LLVMTypesGen.expectBoolean(executeAndSpecialize(child0Value_));
                }
            }
            if ((state_0 & 0b10000) != 0 /* is-active fallback */ && fallbackGuard_(state_0, child0Value_)) {
                return onFallback(child0Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectBoolean(executeAndSpecialize(child0Value_));
        }

        /**
         * The masks ignore the fallback bit, so state 0b10010 still takes the Byte-only path here
         * (0b10010 & 0b1100 = 0) even though executeGeneric would take its generic path.
         */
        @Override
        public byte executeI8(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_0_;
            if ((state_0 & 0b1100) == 0b0 /* is-not-active asI81 || asI82 */ && (state_0 & 0b1110) != 0 /* is-active asI8(byte) || asI81 || asI82 */) {
                return executeI8_byte2(state_0, frameValue);
            }
            return executeI8_generic3(state_0, frameValue);
        }

        /**
         * Unboxed byte path. If the child cannot give a byte, its actual value is re-specialized
         * and expectByte converts the Object result or throws UnexpectedResultException.
         */
        private byte executeI8_byte2(int state_0, VirtualFrame frameValue) throws UnexpectedResultException {
            byte child0Value_;
            try {
                child0Value_ = (byte) this.child0_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return LLVMTypesGen.expectByte(executeAndSpecialize(ex.getResult()));
            }
            // Interpreter-only AOT check, as in the other execute methods. executeAndSpecialize
            // resets the preset state before running.
            if ((CompilerDirectives.inInterpreter())) {
                if ((state_0 & 0b1) != 0 /* is-active AOT */) {
                    return LLVMTypesGen.expectByte(executeAndSpecialize(child0Value_));
                }
            }
            // Guaranteed by the dispatch in executeI8: only bit 0b10 among the case bits can be
            // set here.
            assert (state_0 & 0b10) != 0 /* is-active asI8(byte) */;
            return asI8(child0Value_);
        }

        /**
         * Generic byte path: Byte case, cached list, then uncached case. There is no fallback
         * test, so unmatched values always go through executeAndSpecialize and expectByte.
         */
        @ExplodeLoop
        private byte executeI8_generic3(int state_0, VirtualFrame frameValue) throws UnexpectedResultException {
            Object child0Value_ = this.child0_.executeGeneric(frameValue);
            if ((CompilerDirectives.inInterpreter())) {
                if ((state_0 & 0b1) != 0 /* is-active AOT */) {
                    return LLVMTypesGen.expectByte(executeAndSpecialize(child0Value_));
                }
            }
            if ((state_0 & 0b1110) != 0 /* is-active asI8(byte) || asI81 || asI82 */) {
                if ((state_0 & 0b10) != 0 /* is-active asI8(byte) */ && (child0Value_ instanceof Byte)) {
                    byte child0Value__ = (byte) ((Byte) child0Value_);
                    return asI8(child0Value__);
                }
                // Mask 0b1100 covers the two library-based cases; fallback is deliberately absent
                // from this method.
                if ((state_0 & 0b1100) != 0 /* is-active asI81 || asI82 */) {
                    if ((state_0 & 0b100) != 0 /* is-active asI81 */) {
                        AsI81Data s1_ = asI81_cache;
                        while (s1_ != null) {
                            if ((s1_.foreigns_.accepts(child0Value_)) && (s1_.foreigns_.isForeign(child0Value_))) {
                                return asI8(child0Value_, s1_.foreigns_, s1_.interop_, s1_.exception_);
                            }
                            s1_ = s1_.next_;
                        }
                    }
                    if ((state_0 & 0b1000) != 0 /* is-active asI82 */) {
                        {
                            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                            Node prev_ = encapsulating_.set(this);
                            try {
                                InteropLibrary interop__ = this.asI82_interop_;
                                if (interop__ != null) {
                                    BranchProfile exception__ = this.asI82_exception_;
                                    if (exception__ != null) {
                                        LLVMAsForeignLibrary foreigns__ = LLVMPolyglotAsPrimitiveFactory.LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
                                        if ((foreigns__.isForeign(child0Value_))) {
                                            // Byte-returning uncached conversion behind a
                                            // TruffleBoundary.
                                            return asI82Boundary0(state_0, child0Value_, interop__, exception__);
                                        }
                                    }
                                }
                            } finally {
                                encapsulating_.set(prev_);
                            }
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            // expectByte unboxes the result of specialization; a value of any other type surfaces
            // as the UnexpectedResultException this method declares.
            return LLVMTypesGen.expectByte(executeAndSpecialize(child0Value_));
        }

        /**
         * Returns false for a Byte while the Byte case is off, and for a foreign value while the
         * uncached case is off. For example, with state 0b10000, a Byte fails the guard and
         * triggers re-specialization, which adds bit 0b10.
         */
        private boolean fallbackGuard_(int state_0, Object child0Value) {
            if (((state_0 & 0b10)) == 0 /* is-not-active asI8(byte) */ && (child0Value instanceof Byte)) {
                return false;
            }
            if (((state_0 & 0b1000)) == 0 /* is-not-active asI82 */ && (LLVMPolyglotAsPrimitiveFactory.LL_VM_AS_FOREIGN_LIBRARY_.getUncached().isForeign(child0Value))) {
                return false;
            }
            return true;
        }

        /**
         * Slow path. After any AOT reset, a Byte is handled at once. Foreign values then go to the
         * cached list (up to three entries) or to the uncached case, and everything else enables
         * fallback. The chosen case runs on this value.
         */
        private Object executeAndSpecialize(Object child0Value) {
            int state_0 = state_0_;
            // The first interpreter execution after prepareForAOT clears the preset bits before
            // specializing.
            if ((state_0 & 0b1) != 0 /* is-active AOT */) {
                resetAOT_();
                state_0 = state_0_;
            }
            // Byte is checked before any library work, so a Byte is always converted by the Byte
            // case whatever else is active.
            if (child0Value instanceof Byte) {
                byte child0Value_ = (byte) ((Byte) child0Value);
                state_0 = state_0 | 0b10 /* add-active asI8(byte) */;
                state_0_ = state_0;
                return asI8(child0Value_);
            }
            // Skips the cached list entirely once the uncached case has replaced it.
            if ((state_0 & 0b1000) == 0 /* is-not-active asI82 */) {
                // Compare-and-set retry loop. A failed publish rescans the list from a fresh
                // volatile read.
                while (true) {
                    int count1_ = 0;
                    AsI81Data s1_ = AS_I81_CACHE_UPDATER.getVolatile(this);
                    AsI81Data s1_original = s1_;
                    while (s1_ != null) {
                        if ((s1_.foreigns_.accepts(child0Value)) && (s1_.foreigns_.isForeign(child0Value))) {
                            break;
                        }
                        count1_++;
                        s1_ = s1_.next_;
                    }
                    if (s1_ == null) {
                        {
                            LLVMAsForeignLibrary foreigns__ = this.insert((LLVMPolyglotAsPrimitiveFactory.LL_VM_AS_FOREIGN_LIBRARY_.create(child0Value)));
                            // Adds an entry only for a foreign value and while count1_ < 3. A
                            // fourth receiver kind finds count1_ == 3, leaves s1_ null and falls
                            // through to the uncached block.
                            if ((foreigns__.isForeign(child0Value)) && count1_ < 3) {
                                // Prepends the new entry in front of the scanned head.
                                s1_ = this.insert(new AsI81Data(s1_original));
                                Objects.requireNonNull(s1_.insert(foreigns__),
                                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s1_.foreigns_ = foreigns__;
                                InteropLibrary interop__ = s1_.insert((INTEROP_LIBRARY_.createDispatched(3)));
                                Objects.requireNonNull(interop__,
                                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s1_.interop_ = interop__;
                                BranchProfile exception__ = (BranchProfile.create());
                                Objects.requireNonNull(exception__,
                                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s1_.exception_ = exception__;
                                // Fails if another thread changed the head since the volatile
                                // read. In that case the loop retries, so no entry is lost.
                                if (!AS_I81_CACHE_UPDATER.compareAndSet(this, s1_original, s1_)) {
                                    continue;
                                }
                                // Bit 0b100 is set only after the new head is published.
                                state_0 = state_0 | 0b100 /* add-active asI81 */;
                                state_0_ = state_0;
                            }
                        }
                    }
                    if (s1_ != null) {
                        return asI8(child0Value, s1_.foreigns_, s1_.interop_, s1_.exception_);
                    }
                    // Value not foreign by the bound library, or the list was full.
                    break;
                }
            }
            {
                LLVMAsForeignLibrary foreigns__ = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    foreigns__ = LLVMPolyglotAsPrimitiveFactory.LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
                    // Installs the uncached case for any foreign value, replacing the cached list.
                    if ((foreigns__.isForeign(child0Value))) {
                        {
                            InteropLibrary interop__ = (this.insert((INTEROP_LIBRARY_.createDispatched(3))));
                            Objects.requireNonNull(interop__,
                                            "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            // Fences order each child's initialization before the field that
                            // publishes it, so a racing reader sees either null or a complete
                            // child.
                            VarHandle.storeStoreFence();
                            this.asI82_interop_ = interop__;
                            BranchProfile exception__ = (BranchProfile.create());
                            Objects.requireNonNull(exception__,
                                            "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            VarHandle.storeStoreFence();
                            this.asI82_exception_ = exception__;
                            // The list is dropped and mask 0xfffffffb clears bit 0b100, while
                            // 0b1000 is added in the same single write of state_0_.
                            this.asI81_cache = null;
                            state_0 = state_0 & 0xfffffffb /* remove-active asI81 */;
                            state_0 = state_0 | 0b1000 /* add-active asI82 */;
                            state_0_ = state_0;
                            return asI8(child0Value, foreigns__, interop__, exception__);
                        }
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
            }
            // Neither Byte nor foreign: enables fallback (bit 0b10000) and converts through
            // onFallback.
            state_0 = state_0 | 0b10000 /* add-active fallback */;
            state_0_ = state_0;
            return onFallback(child0Value);
        }

        /**
         * Uncached conversion for executeGeneric_generic1, kept out of compiled code. It reads the
         * uncached foreign library itself.
         */
        @CompilerDirectives.TruffleBoundary
        private Object asI82Boundary(int state_0, Object child0Value_, InteropLibrary interop__, BranchProfile exception__) {
            {
                LLVMAsForeignLibrary foreigns__ = LLVMPolyglotAsPrimitiveFactory.LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
                return asI8(child0Value_, foreigns__, interop__, exception__);
            }
        }

        /**
         * Byte-returning version for executeI8_generic3. It declares UnexpectedResultException to
         * match its caller.
         */
        @CompilerDirectives.TruffleBoundary
        private byte asI82Boundary0(int state_0, Object child0Value_, InteropLibrary interop__, BranchProfile exception__) throws UnexpectedResultException {
            {
                LLVMAsForeignLibrary foreigns__ = LLVMPolyglotAsPrimitiveFactory.LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
                return asI8(child0Value_, foreigns__, interop__, exception__);
            }
        }

        /**
         * Presets the Byte and fallback cases plus the AOT bit, since those two need no
         * receiver-specific cache. It returns early if the node is already prepared.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Lock check only for adoptable nodes.
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.state_0_ & 0b1) != 0 /* is-active AOT */) {
                return;
            }
            this.state_0_ = this.state_0_ | 0b10 /* add-active asI8(byte) */;
            this.state_0_ = this.state_0_ | 0b10000 /* add-active fallback */;
            int state_0 = this.state_0_;
            state_0 = state_0 | 0b1 /* add-active AOT */;
            this.state_0_ = state_0;
        }

        /**
         * Clears the whole state when the AOT bit is set, so the presets from prepareForAOT do not
         * survive into normal specialization.
         */
        private void resetAOT_() {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-active AOT */) {
                return;
            }
            state_0_ = 0;
        }

        /**
         * Public factory. It never returns null.
         */
        @NeverDefault
        public static LLVMPolyglotAsPrimitive.AsI8 create(LLVMExpressionNode child0) {
            return new AsI8NodeGen(child0);
        }

        /**
         * Entry of the cached list: receiver-bound foreign library, dispatched interop child,
         * branch profile, and a link to the older entry.
         */
        @GeneratedBy(LLVMPolyglotAsPrimitive.AsI8.class)
        @DenyReplace
        private static final class AsI81Data extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * Older entry or null. The list is built by prepending and holds at most three
             * entries.
             */
            @Node.Child AsI81Data next_;
            @Node.Child LLVMAsForeignLibrary foreigns_;
            @Node.Child InteropLibrary interop_;
            @CompilerDirectives.CompilationFinal BranchProfile exception_;

            AsI81Data(AsI81Data next_) {
                this.next_ = next_;
            }
        }

    }
    // State bits: 0b1 AOT, 0b10 cached list asI160_cache, 0b100 uncached case, 0b1000 fallback.
    @GeneratedBy(LLVMPolyglotAsPrimitive.AsI16.class)
    public static final class AsI16NodeGen extends LLVMPolyglotAsPrimitive.AsI16 implements GenerateAOT.Provider {

        /**
         * Volatile read and compare-and-set handle on asI160_cache for the specialization loop.
         */
        static final InlineSupport.ReferenceField<AsI160Data> AS_I160_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(),
                        "asI160_cache", AsI160Data.class);

        @Node.Child private LLVMExpressionNode child0_;
        @CompilerDirectives.CompilationFinal private int state_0_;
        /**
         * Newest-first cached list, capped at three entries and abandoned once the uncached case
         * is installed.
         */
        @Node.Child @InlineSupport.UnsafeAccessedField private AsI160Data asI160_cache;
        /**
         * Uncached-case children, each published after a store fence.
         */
        @Node.Child private InteropLibrary asI161_interop_;
        @CompilerDirectives.CompilationFinal private BranchProfile asI161_exception_;

        private AsI16NodeGen(LLVMExpressionNode child0) {
            this.child0_ = child0;
        }

        /**
         * Tries the cached list, then the uncached case, then fallback. A miss deoptimizes and
         * re-specializes.
         */
        @Override
        @ExplodeLoop
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            Object child0Value_ = this.child0_.executeGeneric(frameValue);
            if ((CompilerDirectives.inInterpreter())) {
                // Interpreter-only: AOT presets are cleared by executeAndSpecialize on first real
                // use.
                if ((state_0 & 0b1) != 0 /* is-active AOT */) {
                    return executeAndSpecialize(child0Value_);
                }
            }
            if ((state_0 & 0b1110) != 0 /* is-active asI160 || asI161 || fallback */) {
                if ((state_0 & 0b10) != 0 /* is-active asI160 */) {
                    AsI160Data s0_ = asI160_cache;
                    // Unrolled cached-list scan. The first entry whose library accepts the
                    // receiver and reports it foreign wins.
                    while (s0_ != null) {
                        if ((s0_.foreigns_.accepts(child0Value_)) && (s0_.foreigns_.isForeign(child0Value_))) {
                            return asI16(child0Value_, s0_.foreigns_, s0_.interop_, s0_.exception_);
                        }
                        s0_ = s0_.next_;
                    }
                }
                if ((state_0 & 0b100) != 0 /* is-active asI161 */) {
                    {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        // Sets this node as encapsulating node for the uncached calls and restores
                        // the previous one in finally.
                        Node prev_ = encapsulating_.set(this);
                        try {
                            InteropLibrary interop__ = this.asI161_interop_;
                            // Null checks cover a thread that sees bit 0b100 before the fenced
                            // field stores.
                            if (interop__ != null) {
                                BranchProfile exception__ = this.asI161_exception_;
                                if (exception__ != null) {
                                    LLVMAsForeignLibrary foreigns__ = LLVMPolyglotAsPrimitiveFactory.LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
                                    if ((foreigns__.isForeign(child0Value_))) {
                                        return asI161Boundary(state_0, child0Value_, interop__, exception__);
                                    }
                                }
                            }
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                }
                // The guard lets foreign values reach onFallback only after the uncached case is
                // active.
                if ((state_0 & 0b1000) != 0 /* is-active fallback */ && fallbackGuard_(state_0, child0Value_)) {
                    return onFallback(child0Value_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_);
        }

        /**
         * Only fallback can yield a boolean directly. Other values re-specialize, and
         * expectBoolean unboxes the result or throws the declared UnexpectedResultException.
         */
        @Override
        public boolean executeI1(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_0_;
            Object child0Value_ = this.child0_.executeGeneric(frameValue);
            if ((CompilerDirectives.inInterpreter())) {
                if ((state_0 & 0b1) != 0 /* is-active AOT */) {
                    return LLVMTypesGen.expectBoolean(executeAndSpecialize(child0Value_));
                }
            }
            if ((state_0 & 0b1000) != 0 /* is-active fallback */ && fallbackGuard_(state_0, child0Value_)) {
                return onFallback(child0Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectBoolean(executeAndSpecialize(child0Value_));
        }

        /**
         * Short-typed path covering only the two library cases; fallback values always go through
         * executeAndSpecialize and expectShort.
         */
        @Override
        @ExplodeLoop
        public short executeI16(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_0_;
            Object child0Value_ = this.child0_.executeGeneric(frameValue);
            if ((CompilerDirectives.inInterpreter())) {
                if ((state_0 & 0b1) != 0 /* is-active AOT */) {
                    return LLVMTypesGen.expectShort(executeAndSpecialize(child0Value_));
                }
            }
            // Mask 0b110 leaves out fallback, so a fallback-only state (0b1000) skips straight to
            // re-specialization.
            if ((state_0 & 0b110) != 0 /* is-active asI160 || asI161 */) {
                if ((state_0 & 0b10) != 0 /* is-active asI160 */) {
                    AsI160Data s0_ = asI160_cache;
                    while (s0_ != null) {
                        if ((s0_.foreigns_.accepts(child0Value_)) && (s0_.foreigns_.isForeign(child0Value_))) {
                            return asI16(child0Value_, s0_.foreigns_, s0_.interop_, s0_.exception_);
                        }
                        s0_ = s0_.next_;
                    }
                }
                if ((state_0 & 0b100) != 0 /* is-active asI161 */) {
                    {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            InteropLibrary interop__ = this.asI161_interop_;
                            if (interop__ != null) {
                                BranchProfile exception__ = this.asI161_exception_;
                                if (exception__ != null) {
                                    LLVMAsForeignLibrary foreigns__ = LLVMPolyglotAsPrimitiveFactory.LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
                                    if ((foreigns__.isForeign(child0Value_))) {
                                        // Short-returning uncached conversion behind a
                                        // TruffleBoundary.
                                        return asI161Boundary0(state_0, child0Value_, interop__, exception__);
                                    }
                                }
                            }
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            // expectShort unboxes the specialized result; another type surfaces as the declared
            // UnexpectedResultException.
            return LLVMTypesGen.expectShort(executeAndSpecialize(child0Value_));
        }

        /**
         * False exactly when the value is foreign and bit 0b100 is clear. For example, state
         * 0b1010 with a foreign receiver none of the cached entries accepted fails the guard and
         * re-specializes.
         */
        private boolean fallbackGuard_(int state_0, Object child0Value) {
            if (((state_0 & 0b100)) == 0 /* is-not-active asI161 */ && (LLVMPolyglotAsPrimitiveFactory.LL_VM_AS_FOREIGN_LIBRARY_.getUncached().isForeign(child0Value))) {
                return false;
            }
            return true;
        }

        /**
         * Slow path: AOT reset, then cached list (when the uncached case is off), then uncached
         * case for foreign values, then fallback. The chosen case converts this value.
         */
        private Object executeAndSpecialize(Object child0Value) {
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* is-active AOT */) {
                resetAOT_();
                state_0 = state_0_;
            }
            if ((state_0 & 0b100) == 0 /* is-not-active asI161 */) {
                // Retry loop for the compare-and-set publish of a new list head.
                while (true) {
                    int count0_ = 0;
                    AsI160Data s0_ = AS_I160_CACHE_UPDATER.getVolatile(this);
                    AsI160Data s0_original = s0_;
                    while (s0_ != null) {
                        if ((s0_.foreigns_.accepts(child0Value)) && (s0_.foreigns_.isForeign(child0Value))) {
                            break;
                        }
                        count0_++;
                        s0_ = s0_.next_;
                    }
                    if (s0_ == null) {
                        {
                            LLVMAsForeignLibrary foreigns__ = this.insert((LLVMPolyglotAsPrimitiveFactory.LL_VM_AS_FOREIGN_LIBRARY_.create(child0Value)));
                            // Grows the list only for foreign values while fewer than three
                            // entries exist. A fourth receiver kind leads to the uncached case
                            // below.
                            if ((foreigns__.isForeign(child0Value)) && count0_ < 3) {
                                s0_ = this.insert(new AsI160Data(s0_original));
                                Objects.requireNonNull(s0_.insert(foreigns__),
                                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.foreigns_ = foreigns__;
                                InteropLibrary interop__ = s0_.insert((INTEROP_LIBRARY_.createDispatched(3)));
                                Objects.requireNonNull(interop__,
                                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.interop_ = interop__;
                                BranchProfile exception__ = (BranchProfile.create());
                                Objects.requireNonNull(exception__,
                                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.exception_ = exception__;
                                // On failure another thread replaced the head, so the scan repeats
                                // from a fresh read.
                                if (!AS_I160_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                    continue;
                                }
                                // Bit set only after the new head is visible.
                                state_0 = state_0 | 0b10 /* add-active asI160 */;
                                state_0_ = state_0;
                            }
                        }
                    }
                    if (s0_ != null) {
                        return asI16(child0Value, s0_.foreigns_, s0_.interop_, s0_.exception_);
                    }
                    // Not foreign by the bound library, or the list is full.
                    break;
                }
            }
            {
                LLVMAsForeignLibrary foreigns__ = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    foreigns__ = LLVMPolyglotAsPrimitiveFactory.LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
                    if ((foreigns__.isForeign(child0Value))) {
                        {
                            InteropLibrary interop__ = (this.insert((INTEROP_LIBRARY_.createDispatched(3))));
                            Objects.requireNonNull(interop__,
                                            "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            // Store fence before publishing the interop child, so readers never
                            // see it half-initialized.
                            VarHandle.storeStoreFence();
                            this.asI161_interop_ = interop__;
                            BranchProfile exception__ = (BranchProfile.create());
                            Objects.requireNonNull(exception__,
                                            "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            VarHandle.storeStoreFence();
                            this.asI161_exception_ = exception__;
                            // Clears the list and its bit (mask 0xfffffffd) while adding 0b100 in
                            // the same single state write.
                            this.asI160_cache = null;
                            state_0 = state_0 & 0xfffffffd /* remove-active asI160 */;
                            state_0 = state_0 | 0b100 /* add-active asI161 */;
                            state_0_ = state_0;
                            return asI16(child0Value, foreigns__, interop__, exception__);
                        }
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
            }
            // Non-foreign values enable fallback permanently.
            state_0 = state_0 | 0b1000 /* add-active fallback */;
            state_0_ = state_0;
            return onFallback(child0Value);
        }

        /**
         * Object-returning uncached conversion for executeGeneric, kept out of compiled code.
         */
        @CompilerDirectives.TruffleBoundary
        private Object asI161Boundary(int state_0, Object child0Value_, InteropLibrary interop__, BranchProfile exception__) {
            {
                LLVMAsForeignLibrary foreigns__ = LLVMPolyglotAsPrimitiveFactory.LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
                return asI16(child0Value_, foreigns__, interop__, exception__);
            }
        }

        /**
         * Short-returning version used by executeI16.
         */
        @CompilerDirectives.TruffleBoundary
        private short asI161Boundary0(int state_0, Object child0Value_, InteropLibrary interop__, BranchProfile exception__) throws UnexpectedResultException {
            {
                LLVMAsForeignLibrary foreigns__ = LLVMPolyglotAsPrimitiveFactory.LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
                return asI16(child0Value_, foreigns__, interop__, exception__);
            }
        }

        /**
         * Presets fallback and AOT only; the library cases need a real receiver. Calling it again
         * has no effect.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.state_0_ & 0b1) != 0 /* is-active AOT */) {
                return;
            }
            this.state_0_ = this.state_0_ | 0b1000 /* add-active fallback */;
            int state_0 = this.state_0_;
            state_0 = state_0 | 0b1 /* add-active AOT */;
            this.state_0_ = state_0;
        }

        /**
         * Zeroes the state when the AOT bit is set. The cache fields are left as they are.
         */
        private void resetAOT_() {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-active AOT */) {
                return;
            }
            state_0_ = 0;
        }

        /**
         * Public factory. It never returns null.
         */
        @NeverDefault
        public static LLVMPolyglotAsPrimitive.AsI16 create(LLVMExpressionNode child0) {
            return new AsI16NodeGen(child0);
        }

        /**
         * Cached-list entry holding a receiver-bound foreign library, a dispatched interop child
         * and a branch profile.
         */
        @GeneratedBy(LLVMPolyglotAsPrimitive.AsI16.class)
        @DenyReplace
        private static final class AsI160Data extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * Older entry or null.
             */
            @Node.Child AsI160Data next_;
            @Node.Child LLVMAsForeignLibrary foreigns_;
            @Node.Child InteropLibrary interop_;
            @CompilerDirectives.CompilationFinal BranchProfile exception_;

            AsI160Data(AsI160Data next_) {
                this.next_ = next_;
            }
        }

    }
    // State bits: 0b1 AOT, 0b10 cached list asI320_cache, 0b100 uncached case, 0b1000 fallback.
    @GeneratedBy(LLVMPolyglotAsPrimitive.AsI32.class)
    public static final class AsI32NodeGen extends LLVMPolyglotAsPrimitive.AsI32 implements GenerateAOT.Provider {

        /**
         * Handle used for the volatile read and compare-and-set of asI320_cache.
         */
        static final InlineSupport.ReferenceField<AsI320Data> AS_I320_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(),
                        "asI320_cache", AsI320Data.class);

        @Node.Child private LLVMExpressionNode child0_;
        @CompilerDirectives.CompilationFinal private int state_0_;
        /**
         * Cached list, newest first, at most three entries.
         */
        @Node.Child @InlineSupport.UnsafeAccessedField private AsI320Data asI320_cache;
        /**
         * Uncached-case children, published after fences and therefore null-checked on read.
         */
        @Node.Child private InteropLibrary asI321_interop_;
        @CompilerDirectives.CompilationFinal private BranchProfile asI321_exception_;

        private AsI32NodeGen(LLVMExpressionNode child0) {
            this.child0_ = child0;
        }

        /**
         * Dispatch order: cached list, uncached case, fallback; anything else re-specializes.
         */
        @Override
        @ExplodeLoop
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            Object child0Value_ = this.child0_.executeGeneric(frameValue);
            if ((CompilerDirectives.inInterpreter())) {
                // Interpreter-only AOT check; the slow path clears preset bits first.
                if ((state_0 & 0b1) != 0 /* is-active AOT */) {
                    return executeAndSpecialize(child0Value_);
                }
            }
            if ((state_0 & 0b1110) != 0 /* is-active asI320 || asI321 || fallback */) {
                if ((state_0 & 0b10) != 0 /* is-active asI320 */) {
                    AsI320Data s0_ = asI320_cache;
                    // Unrolled scan over at most three entries.
                    while (s0_ != null) {
                        if ((s0_.foreigns_.accepts(child0Value_)) && (s0_.foreigns_.isForeign(child0Value_))) {
                            return asI32(child0Value_, s0_.foreigns_, s0_.interop_, s0_.exception_);
                        }
                        s0_ = s0_.next_;
                    }
                }
                if ((state_0 & 0b100) != 0 /* is-active asI321 */) {
                    {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        // Encapsulating node set to this for the uncached calls and restored in
                        // finally.
                        Node prev_ = encapsulating_.set(this);
                        try {
                            InteropLibrary interop__ = this.asI321_interop_;
                            // Guards against a bit that is visible before its fenced fields.
                            if (interop__ != null) {
                                BranchProfile exception__ = this.asI321_exception_;
                                if (exception__ != null) {
                                    LLVMAsForeignLibrary foreigns__ = LLVMPolyglotAsPrimitiveFactory.LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
                                    if ((foreigns__.isForeign(child0Value_))) {
                                        return asI321Boundary(state_0, child0Value_, interop__, exception__);
                                    }
                                }
                            }
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                }
                // fallbackGuard_ sends foreign values to specialization until the uncached case is
                // active.
                if ((state_0 & 0b1000) != 0 /* is-active fallback */ && fallbackGuard_(state_0, child0Value_)) {
                    return onFallback(child0Value_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_);
        }

        /**
         * Only fallback can produce a boolean directly; everything else re-specializes, and
         * expectBoolean unboxes the result or throws the declared UnexpectedResultException.
         */
        @Override
        public boolean executeI1(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_0_;
            Object child0Value_ = this.child0_.executeGeneric(frameValue);
            if ((CompilerDirectives.inInterpreter())) {
                if ((state_0 & 0b1) != 0 /* is-active AOT */) {
                    return LLVMTypesGen.expectBoolean(executeAndSpecialize(child0Value_));
                }
            }
            if ((state_0 & 0b1000) != 0 /* is-active fallback */ && fallbackGuard_(state_0, child0Value_)) {
                return onFallback(child0Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectBoolean(executeAndSpecialize(child0Value_));
        }

        /**
         * Int-typed path over the two library cases only. Fallback values always take
         * executeAndSpecialize and expectInteger.
         */
        @Override
        @ExplodeLoop
        public int executeI32(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_0_;
            Object child0Value_ = this.child0_.executeGeneric(frameValue);
            if ((CompilerDirectives.inInterpreter())) {
                if ((state_0 & 0b1) != 0 /* is-active AOT */) {
                    return LLVMTypesGen.expectInteger(executeAndSpecialize(child0Value_));
                }
            }
            // Mask 0b110 excludes fallback, so a fallback-only state goes straight to
            // re-specialization.
            if ((state_0 & 0b110) != 0 /* is-active asI320 || asI321 */) {
                if ((state_0 & 0b10) != 0 /* is-active asI320 */) {
                    AsI320Data s0_ = asI320_cache;
                    while (s0_ != null) {
                        if ((s0_.foreigns_.accepts(child0Value_)) && (s0_.foreigns_.isForeign(child0Value_))) {
                            return asI32(child0Value_, s0_.foreigns_, s0_.interop_, s0_.exception_);
                        }
                        s0_ = s0_.next_;
                    }
                }
                if ((state_0 & 0b100) != 0 /* is-active asI321 */) {
                    {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            InteropLibrary interop__ = this.asI321_interop_;
                            if (interop__ != null) {
                                BranchProfile exception__ = this.asI321_exception_;
                                if (exception__ != null) {
                                    LLVMAsForeignLibrary foreigns__ = LLVMPolyglotAsPrimitiveFactory.LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
                                    if ((foreigns__.isForeign(child0Value_))) {
                                        // Int-returning uncached conversion behind a
                                        // TruffleBoundary.
                                        return asI321Boundary0(state_0, child0Value_, interop__, exception__);
                                    }
                                }
                            }
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            // expectInteger unboxes the result; another type surfaces as the declared
            // UnexpectedResultException.
            return LLVMTypesGen.expectInteger(executeAndSpecialize(child0Value_));
        }

        /**
         * Fails only for a foreign value while bit 0b100 is clear.
         */
        private boolean fallbackGuard_(int state_0, Object child0Value) {
            if (((state_0 & 0b100)) == 0 /* is-not-active asI321 */ && (LLVMPolyglotAsPrimitiveFactory.LL_VM_AS_FOREIGN_LIBRARY_.getUncached().isForeign(child0Value))) {
                return false;
            }
            return true;
        }

        /**
         * Slow path: AOT reset, cached list, uncached case, then fallback. The chosen case
         * converts this value.
         */
        private Object executeAndSpecialize(Object child0Value) {
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* is-active AOT */) {
                resetAOT_();
                state_0 = state_0_;
            }
            if ((state_0 & 0b100) == 0 /* is-not-active asI321 */) {
                // Retry loop so a concurrent head change is rescanned rather than overwritten.
                while (true) {
                    int count0_ = 0;
                    AsI320Data s0_ = AS_I320_CACHE_UPDATER.getVolatile(this);
                    AsI320Data s0_original = s0_;
                    while (s0_ != null) {
                        if ((s0_.foreigns_.accepts(child0Value)) && (s0_.foreigns_.isForeign(child0Value))) {
                            break;
                        }
                        count0_++;
                        s0_ = s0_.next_;
                    }
                    if (s0_ == null) {
                        {
                            LLVMAsForeignLibrary foreigns__ = this.insert((LLVMPolyglotAsPrimitiveFactory.LL_VM_AS_FOREIGN_LIBRARY_.create(child0Value)));
                            // A new entry is added only for a foreign value while the list has
                            // fewer than three entries. For example, count0_ == 3 skips it and
                            // leads to the uncached block.
                            if ((foreigns__.isForeign(child0Value)) && count0_ < 3) {
                                s0_ = this.insert(new AsI320Data(s0_original));
                                Objects.requireNonNull(s0_.insert(foreigns__),
                                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.foreigns_ = foreigns__;
                                InteropLibrary interop__ = s0_.insert((INTEROP_LIBRARY_.createDispatched(3)));
                                Objects.requireNonNull(interop__,
                                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.interop_ = interop__;
                                BranchProfile exception__ = (BranchProfile.create());
                                Objects.requireNonNull(exception__,
                                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.exception_ = exception__;
                                // The new head is published only if the head has not changed since
                                // the scan.
                                if (!AS_I320_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                    continue;
                                }
                                state_0 = state_0 | 0b10 /* add-active asI320 */;
                                state_0_ = state_0;
                            }
                        }
                    }
                    if (s0_ != null) {
                        return asI32(child0Value, s0_.foreigns_, s0_.interop_, s0_.exception_);
                    }
                    // Reached with no entry: not foreign, or list full.
                    break;
                }
            }
            {
                LLVMAsForeignLibrary foreigns__ = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    foreigns__ = LLVMPolyglotAsPrimitiveFactory.LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
                    if ((foreigns__.isForeign(child0Value))) {
                        {
                            InteropLibrary interop__ = (this.insert((INTEROP_LIBRARY_.createDispatched(3))));
                            Objects.requireNonNull(interop__,
                                            "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            // Fence before each published uncached field.
                            VarHandle.storeStoreFence();
                            this.asI321_interop_ = interop__;
                            BranchProfile exception__ = (BranchProfile.create());
                            Objects.requireNonNull(exception__,
                                            "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            VarHandle.storeStoreFence();
                            this.asI321_exception_ = exception__;
                            // List dropped, bit 0b10 cleared by mask 0xfffffffd, bit 0b100 set,
                            // all in one state write.
                            this.asI320_cache = null;
                            state_0 = state_0 & 0xfffffffd /* remove-active asI320 */;
                            state_0 = state_0 | 0b100 /* add-active asI321 */;
                            state_0_ = state_0;
                            return asI32(child0Value, foreigns__, interop__, exception__);
                        }
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
            }
            // Non-foreign value: fallback enabled (0b1000).
            state_0 = state_0 | 0b1000 /* add-active fallback */;
            state_0_ = state_0;
            return onFallback(child0Value);
        }

        /**
         * Uncached conversion for executeGeneric, behind a TruffleBoundary.
         */
        @CompilerDirectives.TruffleBoundary
        private Object asI321Boundary(int state_0, Object child0Value_, InteropLibrary interop__, BranchProfile exception__) {
            {
                LLVMAsForeignLibrary foreigns__ = LLVMPolyglotAsPrimitiveFactory.LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
                return asI32(child0Value_, foreigns__, interop__, exception__);
            }
        }

        /**
         * Int-returning version used by executeI32.
         */
        @CompilerDirectives.TruffleBoundary
        private int asI321Boundary0(int state_0, Object child0Value_, InteropLibrary interop__, BranchProfile exception__) throws UnexpectedResultException {
            {
                LLVMAsForeignLibrary foreigns__ = LLVMPolyglotAsPrimitiveFactory.LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
                return asI32(child0Value_, foreigns__, interop__, exception__);
            }
        }

        /**
         * Presets only fallback and the AOT bit, and returns early when already prepared.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.state_0_ & 0b1) != 0 /* is-active AOT */) {
                return;
            }
            this.state_0_ = this.state_0_ | 0b1000 /* add-active fallback */;
            int state_0 = this.state_0_;
            state_0 = state_0 | 0b1 /* add-active AOT */;
            this.state_0_ = state_0;
        }

        /**
         * Zeroes the state when the AOT bit is set, so real execution starts from an empty bit
         * set.
         */
        private void resetAOT_() {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-active AOT */) {
                return;
            }
            state_0_ = 0;
        }

        /**
         * Public factory. It never returns null.
         */
        @NeverDefault
        public static LLVMPolyglotAsPrimitive.AsI32 create(LLVMExpressionNode child0) {
            return new AsI32NodeGen(child0);
        }

        /**
         * Cached-list entry for one receiver kind.
         */
        @GeneratedBy(LLVMPolyglotAsPrimitive.AsI32.class)
        @DenyReplace
        private static final class AsI320Data extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * Older entry or null.
             */
            @Node.Child AsI320Data next_;
            @Node.Child LLVMAsForeignLibrary foreigns_;
            @Node.Child InteropLibrary interop_;
            @CompilerDirectives.CompilationFinal BranchProfile exception_;

            AsI320Data(AsI320Data next_) {
                this.next_ = next_;
            }
        }

    }
    // State bits: 0b1 AOT, 0b10 cached list asI640_cache, 0b100 uncached case, 0b1000 fallback.
    @GeneratedBy(LLVMPolyglotAsPrimitive.AsI64.class)
    public static final class AsI64NodeGen extends LLVMPolyglotAsPrimitive.AsI64 implements GenerateAOT.Provider {

        /**
         * Handle for the volatile read and compare-and-set of asI640_cache.
         */
        static final InlineSupport.ReferenceField<AsI640Data> AS_I640_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(),
                        "asI640_cache", AsI640Data.class);

        @Node.Child private LLVMExpressionNode child0_;
        @CompilerDirectives.CompilationFinal private int state_0_;
        /**
         * Cached list, newest first, capped at three.
         */
        @Node.Child @InlineSupport.UnsafeAccessedField private AsI640Data asI640_cache;
        /**
         * Uncached-case children, fenced on publish and null-checked on read.
         */
        @Node.Child private InteropLibrary asI641_interop_;
        @CompilerDirectives.CompilationFinal private BranchProfile asI641_exception_;

        private AsI64NodeGen(LLVMExpressionNode child0) {
            this.child0_ = child0;
        }

        /**
         * Dispatch order: cached list, uncached case, fallback; otherwise re-specialize.
         */
        @Override
        @ExplodeLoop
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            Object child0Value_ = this.child0_.executeGeneric(frameValue);
            if ((CompilerDirectives.inInterpreter())) {
                if ((state_0 & 0b1) != 0 /* is-active AOT */) {
                    return executeAndSpecialize(child0Value_);
                }
            }
            if ((state_0 & 0b1110) != 0 /* is-active asI640 || asI641 || fallback */) {
                if ((state_0 & 0b10) != 0 /* is-active asI640 */) {
                    AsI640Data s0_ = asI640_cache;
                    // Unrolled scan; the first entry that accepts the receiver and reports it
                    // foreign handles it.
                    while (s0_ != null) {
                        if ((s0_.foreigns_.accepts(child0Value_)) && (s0_.foreigns_.isForeign(child0Value_))) {
                            return asI64(child0Value_, s0_.foreigns_, s0_.interop_, s0_.exception_);
                        }
                        s0_ = s0_.next_;
                    }
                }
                if ((state_0 & 0b100) != 0 /* is-active asI641 */) {
                    {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        // This node is the encapsulating node during the uncached calls; the
                        // previous one is restored in finally.
                        Node prev_ = encapsulating_.set(this);
                        try {
                            InteropLibrary interop__ = this.asI641_interop_;
                            if (interop__ != null) {
                                BranchProfile exception__ = this.asI641_exception_;
                                if (exception__ != null) {
                                    LLVMAsForeignLibrary foreigns__ = LLVMPolyglotAsPrimitiveFactory.LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
                                    if ((foreigns__.isForeign(child0Value_))) {
                                        return asI641Boundary(state_0, child0Value_, interop__, exception__);
                                    }
                                }
                            }
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                }
                // Foreign values reach onFallback only after the uncached case is installed.
                if ((state_0 & 0b1000) != 0 /* is-active fallback */ && fallbackGuard_(state_0, child0Value_)) {
                    return onFallback(child0Value_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_);
        }

        /**
         * Only fallback returns a boolean directly. Other values re-specialize, and expectBoolean
         * unboxes the result or throws the declared UnexpectedResultException.
         */
        @Override
        public boolean executeI1(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_0_;
            Object child0Value_ = this.child0_.executeGeneric(frameValue);
            if ((CompilerDirectives.inInterpreter())) {
                if ((state_0 & 0b1) != 0 /* is-active AOT */) {
                    return LLVMTypesGen.expectBoolean(executeAndSpecialize(child0Value_));
                }
            }
            if ((state_0 & 0b1000) != 0 /* is-active fallback */ && fallbackGuard_(state_0, child0Value_)) {
                return onFallback(child0Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectBoolean(executeAndSpecialize(child0Value_));
        }

        /**
         * Long-typed path over the library cases only. Fallback values go through
         * executeAndSpecialize and expectLong.
         */
        @Override
        @ExplodeLoop
        public long executeI64(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_0_;
            Object child0Value_ = this.child0_.executeGeneric(frameValue);
            if ((CompilerDirectives.inInterpreter())) {
                if ((state_0 & 0b1) != 0 /* is-active AOT */) {
                    return LLVMTypesGen.expectLong(executeAndSpecialize(child0Value_));
                }
            }
            if ((state_0 & 0b110) != 0 /* is-active asI640 || asI641 */) {
                if ((state_0 & 0b10) != 0 /* is-active asI640 */) {
                    AsI640Data s0_ = asI640_cache;
                    while (s0_ != null) {
                        if ((s0_.foreigns_.accepts(child0Value_)) && (s0_.foreigns_.isForeign(child0Value_))) {
                            return asI64(child0Value_, s0_.foreigns_, s0_.interop_, s0_.exception_);
                        }
                        s0_ = s0_.next_;
                    }
                }
                if ((state_0 & 0b100) != 0 /* is-active asI641 */) {
                    {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            InteropLibrary interop__ = this.asI641_interop_;
                            if (interop__ != null) {
                                BranchProfile exception__ = this.asI641_exception_;
                                if (exception__ != null) {
                                    LLVMAsForeignLibrary foreigns__ = LLVMPolyglotAsPrimitiveFactory.LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
                                    if ((foreigns__.isForeign(child0Value_))) {
                                        // Long-returning uncached conversion behind a
                                        // TruffleBoundary.
                                        return asI641Boundary0(state_0, child0Value_, interop__, exception__);
                                    }
                                }
                            }
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            // expectLong unboxes the result; another type surfaces as the declared
            // UnexpectedResultException.
            return LLVMTypesGen.expectLong(executeAndSpecialize(child0Value_));
        }

        /**
         * Fails only for a foreign value while the uncached case is off.
         */
        private boolean fallbackGuard_(int state_0, Object child0Value) {
            if (((state_0 & 0b100)) == 0 /* is-not-active asI641 */ && (LLVMPolyglotAsPrimitiveFactory.LL_VM_AS_FOREIGN_LIBRARY_.getUncached().isForeign(child0Value))) {
                return false;
            }
            return true;
        }

        /**
         * Slow path: AOT reset, cached list, uncached case, then fallback, and the chosen case
         * runs on this value.
         */
        private Object executeAndSpecialize(Object child0Value) {
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* is-active AOT */) {
                resetAOT_();
                state_0 = state_0_;
            }
            if ((state_0 & 0b100) == 0 /* is-not-active asI641 */) {
                while (true) {
                    int count0_ = 0;
                    AsI640Data s0_ = AS_I640_CACHE_UPDATER.getVolatile(this);
                    AsI640Data s0_original = s0_;
                    while (s0_ != null) {
                        if ((s0_.foreigns_.accepts(child0Value)) && (s0_.foreigns_.isForeign(child0Value))) {
                            break;
                        }
                        count0_++;
                        s0_ = s0_.next_;
                    }
                    if (s0_ == null) {
                        {
                            LLVMAsForeignLibrary foreigns__ = this.insert((LLVMPolyglotAsPrimitiveFactory.LL_VM_AS_FOREIGN_LIBRARY_.create(child0Value)));
                            // Limit of three cached entries. A value no entry accepts with three
                            // entries present falls through to the uncached case.
                            if ((foreigns__.isForeign(child0Value)) && count0_ < 3) {
                                s0_ = this.insert(new AsI640Data(s0_original));
                                Objects.requireNonNull(s0_.insert(foreigns__),
                                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.foreigns_ = foreigns__;
                                InteropLibrary interop__ = s0_.insert((INTEROP_LIBRARY_.createDispatched(3)));
                                Objects.requireNonNull(interop__,
                                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.interop_ = interop__;
                                BranchProfile exception__ = (BranchProfile.create());
                                Objects.requireNonNull(exception__,
                                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.exception_ = exception__;
                                // Compare-and-set publish; on failure the loop rescans from a
                                // fresh read.
                                if (!AS_I640_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                    continue;
                                }
                                state_0 = state_0 | 0b10 /* add-active asI640 */;
                                state_0_ = state_0;
                            }
                        }
                    }
                    if (s0_ != null) {
                        return asI64(child0Value, s0_.foreigns_, s0_.interop_, s0_.exception_);
                    }
                    break;
                }
            }
            {
                LLVMAsForeignLibrary foreigns__ = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    foreigns__ = LLVMPolyglotAsPrimitiveFactory.LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
                    if ((foreigns__.isForeign(child0Value))) {
                        {
                            InteropLibrary interop__ = (this.insert((INTEROP_LIBRARY_.createDispatched(3))));
                            Objects.requireNonNull(interop__,
                                            "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            // Fence before publishing the uncached interop child.
                            VarHandle.storeStoreFence();
                            this.asI641_interop_ = interop__;
                            BranchProfile exception__ = (BranchProfile.create());
                            Objects.requireNonNull(exception__,
                                            "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            VarHandle.storeStoreFence();
                            this.asI641_exception_ = exception__;
                            // List dropped and bit 0b10 cleared (mask 0xfffffffd) while bit 0b100
                            // is set in the same write.
                            this.asI640_cache = null;
                            state_0 = state_0 & 0xfffffffd /* remove-active asI640 */;
                            state_0 = state_0 | 0b100 /* add-active asI641 */;
                            state_0_ = state_0;
                            return asI64(child0Value, foreigns__, interop__, exception__);
                        }
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
            }
            // Non-foreign value enables fallback.
            state_0 = state_0 | 0b1000 /* add-active fallback */;
            state_0_ = state_0;
            return onFallback(child0Value);
        }

        /**
         * Uncached conversion for executeGeneric, behind a TruffleBoundary.
         */
        @CompilerDirectives.TruffleBoundary
        private Object asI641Boundary(int state_0, Object child0Value_, InteropLibrary interop__, BranchProfile exception__) {
            {
                LLVMAsForeignLibrary foreigns__ = LLVMPolyglotAsPrimitiveFactory.LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
                return asI64(child0Value_, foreigns__, interop__, exception__);
            }
        }

        /**
         * Long-returning version used by executeI64.
         */
        @CompilerDirectives.TruffleBoundary
        private long asI641Boundary0(int state_0, Object child0Value_, InteropLibrary interop__, BranchProfile exception__) throws UnexpectedResultException {
            {
                LLVMAsForeignLibrary foreigns__ = LLVMPolyglotAsPrimitiveFactory.LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
                return asI64(child0Value_, foreigns__, interop__, exception__);
            }
        }

        /**
         * Presets fallback and the AOT bit once; repeat calls return early.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.state_0_ & 0b1) != 0 /* is-active AOT */) {
                return;
            }
            this.state_0_ = this.state_0_ | 0b1000 /* add-active fallback */;
            int state_0 = this.state_0_;
            state_0 = state_0 | 0b1 /* add-active AOT */;
            this.state_0_ = state_0;
        }

        /**
         * Clears all state bits when AOT is set; the cache fields are untouched.
         */
        private void resetAOT_() {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-active AOT */) {
                return;
            }
            state_0_ = 0;
        }

        /**
         * Public factory. It never returns null.
         */
        @NeverDefault
        public static LLVMPolyglotAsPrimitive.AsI64 create(LLVMExpressionNode child0) {
            return new AsI64NodeGen(child0);
        }

        /**
         * Cached-list entry for one receiver kind.
         */
        @GeneratedBy(LLVMPolyglotAsPrimitive.AsI64.class)
        @DenyReplace
        private static final class AsI640Data extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child AsI640Data next_;
            @Node.Child LLVMAsForeignLibrary foreigns_;
            @Node.Child InteropLibrary interop_;
            @CompilerDirectives.CompilationFinal BranchProfile exception_;

            AsI640Data(AsI640Data next_) {
                this.next_ = next_;
            }
        }

    }
    // State bits: 0b1 AOT, 0b10 cached list asFloat0_cache, 0b100 uncached case, 0b1000 fallback.
    @GeneratedBy(LLVMPolyglotAsPrimitive.AsFloat.class)
    public static final class AsFloatNodeGen extends LLVMPolyglotAsPrimitive.AsFloat implements GenerateAOT.Provider {

        /**
         * Handle for the volatile read and compare-and-set of asFloat0_cache.
         */
        static final InlineSupport.ReferenceField<AsFloat0Data> AS_FLOAT0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(),
                        "asFloat0_cache", AsFloat0Data.class);

        @Node.Child private LLVMExpressionNode child0_;
        @CompilerDirectives.CompilationFinal private int state_0_;
        /**
         * Cached list, newest first, at most three entries.
         */
        @Node.Child @InlineSupport.UnsafeAccessedField private AsFloat0Data asFloat0_cache;
        /**
         * Uncached-case children, published after fences.
         */
        @Node.Child private InteropLibrary asFloat1_interop_;
        @CompilerDirectives.CompilationFinal private BranchProfile asFloat1_exception_;

        private AsFloatNodeGen(LLVMExpressionNode child0) {
            this.child0_ = child0;
        }

        /**
         * Dispatch order: cached list, uncached case, fallback; anything else deoptimizes and
         * re-specializes.
         */
        @Override
        @ExplodeLoop
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            Object child0Value_ = this.child0_.executeGeneric(frameValue);
            if ((CompilerDirectives.inInterpreter())) {
                if ((state_0 & 0b1) != 0 /* is-active AOT */) {
                    return executeAndSpecialize(child0Value_);
                }
            }
            if ((state_0 & 0b1110) != 0 /* is-active asFloat0 || asFloat1 || fallback */) {
                if ((state_0 & 0b10) != 0 /* is-active asFloat0 */) {
                    AsFloat0Data s0_ = asFloat0_cache;
                    // Unrolled scan of the cached entries.
                    while (s0_ != null) {
                        if ((s0_.foreigns_.accepts(child0Value_)) && (s0_.foreigns_.isForeign(child0Value_))) {
                            return asFloat(child0Value_, s0_.foreigns_, s0_.interop_, s0_.exception_);
                        }
                        s0_ = s0_.next_;
                    }
                }
                if ((state_0 & 0b100) != 0 /* is-active asFloat1 */) {
                    {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        // Encapsulating node set for the uncached calls and restored in finally.
                        Node prev_ = encapsulating_.set(this);
                        try {
                            InteropLibrary interop__ = this.asFloat1_interop_;
                            if (interop__ != null) {
                                BranchProfile exception__ = this.asFloat1_exception_;
                                if (exception__ != null) {
                                    LLVMAsForeignLibrary foreigns__ = LLVMPolyglotAsPrimitiveFactory.LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
                                    if ((foreigns__.isForeign(child0Value_))) {
                                        return asFloat1Boundary(state_0, child0Value_, interop__, exception__);
                                    }
                                }
                            }
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                }
                // fallbackGuard_ keeps foreign values off onFallback until the uncached case
                // exists.
                if ((state_0 & 0b1000) != 0 /* is-active fallback */ && fallbackGuard_(state_0, child0Value_)) {
                    return onFallback(child0Value_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_);
        }

        /**
         * Only fallback returns a boolean directly. Other values re-specialize, and expectBoolean
         * unboxes the result or throws the declared UnexpectedResultException.
         */
        @Override
        public boolean executeI1(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_0_;
            Object child0Value_ = this.child0_.executeGeneric(frameValue);
            if ((CompilerDirectives.inInterpreter())) {
                if ((state_0 & 0b1) != 0 /* is-active AOT */) {
                    return LLVMTypesGen.expectBoolean(executeAndSpecialize(child0Value_));
                }
            }
            if ((state_0 & 0b1000) != 0 /* is-active fallback */ && fallbackGuard_(state_0, child0Value_)) {
                return onFallback(child0Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectBoolean(executeAndSpecialize(child0Value_));
        }

        /**
         * Float-typed path over the two library cases. Fallback values always go through
         * executeAndSpecialize and expectFloat.
         */
        @Override
        @ExplodeLoop
        public float executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_0_;
            Object child0Value_ = this.child0_.executeGeneric(frameValue);
            if ((CompilerDirectives.inInterpreter())) {
                if ((state_0 & 0b1) != 0 /* is-active AOT */) {
                    return LLVMTypesGen.expectFloat(executeAndSpecialize(child0Value_));
                }
            }
            if ((state_0 & 0b110) != 0 /* is-active asFloat0 || asFloat1 */) {
                if ((state_0 & 0b10) != 0 /* is-active asFloat0 */) {
                    AsFloat0Data s0_ = asFloat0_cache;
                    while (s0_ != null) {
                        if ((s0_.foreigns_.accepts(child0Value_)) && (s0_.foreigns_.isForeign(child0Value_))) {
                            return asFloat(child0Value_, s0_.foreigns_, s0_.interop_, s0_.exception_);
                        }
                        s0_ = s0_.next_;
                    }
                }
                if ((state_0 & 0b100) != 0 /* is-active asFloat1 */) {
                    {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            InteropLibrary interop__ = this.asFloat1_interop_;
                            if (interop__ != null) {
                                BranchProfile exception__ = this.asFloat1_exception_;
                                if (exception__ != null) {
                                    LLVMAsForeignLibrary foreigns__ = LLVMPolyglotAsPrimitiveFactory.LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
                                    if ((foreigns__.isForeign(child0Value_))) {
                                        // Float-returning uncached conversion behind a
                                        // TruffleBoundary.
                                        return asFloat1Boundary0(state_0, child0Value_, interop__, exception__);
                                    }
                                }
                            }
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            // expectFloat unboxes the result; another type surfaces as the declared
            // UnexpectedResultException.
            return LLVMTypesGen.expectFloat(executeAndSpecialize(child0Value_));
        }

        /**
         * Fails only for a foreign value while bit 0b100 is clear.
         */
        private boolean fallbackGuard_(int state_0, Object child0Value) {
            if (((state_0 & 0b100)) == 0 /* is-not-active asFloat1 */ && (LLVMPolyglotAsPrimitiveFactory.LL_VM_AS_FOREIGN_LIBRARY_.getUncached().isForeign(child0Value))) {
                return false;
            }
            return true;
        }

        /**
         * Slow path: AOT reset, cached list, uncached case, then fallback, and the selected case
         * runs on this value.
         */
        private Object executeAndSpecialize(Object child0Value) {
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* is-active AOT */) {
                resetAOT_();
                state_0 = state_0_;
            }
            if ((state_0 & 0b100) == 0 /* is-not-active asFloat1 */) {
                while (true) {
                    int count0_ = 0;
                    AsFloat0Data s0_ = AS_FLOAT0_CACHE_UPDATER.getVolatile(this);
                    AsFloat0Data s0_original = s0_;
                    while (s0_ != null) {
                        if ((s0_.foreigns_.accepts(child0Value)) && (s0_.foreigns_.isForeign(child0Value))) {
                            break;
                        }
                        count0_++;
                        s0_ = s0_.next_;
                    }
                    if (s0_ == null) {
                        {
                            LLVMAsForeignLibrary foreigns__ = this.insert((LLVMPolyglotAsPrimitiveFactory.LL_VM_AS_FOREIGN_LIBRARY_.create(child0Value)));
                            // Grows the list only for foreign values and only up to three entries.
                            if ((foreigns__.isForeign(child0Value)) && count0_ < 3) {
                                s0_ = this.insert(new AsFloat0Data(s0_original));
                                Objects.requireNonNull(s0_.insert(foreigns__),
                                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.foreigns_ = foreigns__;
                                InteropLibrary interop__ = s0_.insert((INTEROP_LIBRARY_.createDispatched(3)));
                                Objects.requireNonNull(interop__,
                                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.interop_ = interop__;
                                BranchProfile exception__ = (BranchProfile.create());
                                Objects.requireNonNull(exception__,
                                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.exception_ = exception__;
                                // Compare-and-set on the head; a concurrent change causes a
                                // rescan.
                                if (!AS_FLOAT0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                    continue;
                                }
                                state_0 = state_0 | 0b10 /* add-active asFloat0 */;
                                state_0_ = state_0;
                            }
                        }
                    }
                    if (s0_ != null) {
                        return asFloat(child0Value, s0_.foreigns_, s0_.interop_, s0_.exception_);
                    }
                    break;
                }
            }
            {
                LLVMAsForeignLibrary foreigns__ = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    foreigns__ = LLVMPolyglotAsPrimitiveFactory.LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
                    if ((foreigns__.isForeign(child0Value))) {
                        {
                            InteropLibrary interop__ = (this.insert((INTEROP_LIBRARY_.createDispatched(3))));
                            Objects.requireNonNull(interop__,
                                            "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            // Fence before each uncached field is published.
                            VarHandle.storeStoreFence();
                            this.asFloat1_interop_ = interop__;
                            BranchProfile exception__ = (BranchProfile.create());
                            Objects.requireNonNull(exception__,
                                            "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            VarHandle.storeStoreFence();
                            this.asFloat1_exception_ = exception__;
                            // Cached list abandoned: field nulled and bit 0b10 cleared while 0b100
                            // is set.
                            this.asFloat0_cache = null;
                            state_0 = state_0 & 0xfffffffd /* remove-active asFloat0 */;
                            state_0 = state_0 | 0b100 /* add-active asFloat1 */;
                            state_0_ = state_0;
                            return asFloat(child0Value, foreigns__, interop__, exception__);
                        }
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
            }
            // Non-foreign values enable fallback.
            state_0 = state_0 | 0b1000 /* add-active fallback */;
            state_0_ = state_0;
            return onFallback(child0Value);
        }

        /**
         * Uncached conversion for executeGeneric, kept out of compiled code.
         */
        @CompilerDirectives.TruffleBoundary
        private Object asFloat1Boundary(int state_0, Object child0Value_, InteropLibrary interop__, BranchProfile exception__) {
            {
                LLVMAsForeignLibrary foreigns__ = LLVMPolyglotAsPrimitiveFactory.LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
                return asFloat(child0Value_, foreigns__, interop__, exception__);
            }
        }

        /**
         * Float-returning version used by executeFloat.
         */
        @CompilerDirectives.TruffleBoundary
        private float asFloat1Boundary0(int state_0, Object child0Value_, InteropLibrary interop__, BranchProfile exception__) throws UnexpectedResultException {
            {
                LLVMAsForeignLibrary foreigns__ = LLVMPolyglotAsPrimitiveFactory.LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
                return asFloat(child0Value_, foreigns__, interop__, exception__);
            }
        }

        /**
         * Presets fallback and the AOT bit once; repeat calls do nothing.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.state_0_ & 0b1) != 0 /* is-active AOT */) {
                return;
            }
            this.state_0_ = this.state_0_ | 0b1000 /* add-active fallback */;
            int state_0 = this.state_0_;
            state_0 = state_0 | 0b1 /* add-active AOT */;
            this.state_0_ = state_0;
        }

        /**
         * Zeroes the state when the AOT bit is set.
         */
        private void resetAOT_() {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-active AOT */) {
                return;
            }
            state_0_ = 0;
        }

        /**
         * Public factory. It never returns null.
         */
        @NeverDefault
        public static LLVMPolyglotAsPrimitive.AsFloat create(LLVMExpressionNode child0) {
            return new AsFloatNodeGen(child0);
        }

        /**
         * Cached-list entry for one receiver kind.
         */
        @GeneratedBy(LLVMPolyglotAsPrimitive.AsFloat.class)
        @DenyReplace
        private static final class AsFloat0Data extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child AsFloat0Data next_;
            @Node.Child LLVMAsForeignLibrary foreigns_;
            @Node.Child InteropLibrary interop_;
            @CompilerDirectives.CompilationFinal BranchProfile exception_;

            AsFloat0Data(AsFloat0Data next_) {
                this.next_ = next_;
            }
        }

    }
    // State bits: 0b1 AOT, 0b10 cached list asDouble0_cache, 0b100 uncached case, 0b1000 fallback.
    @GeneratedBy(LLVMPolyglotAsPrimitive.AsDouble.class)
    public static final class AsDoubleNodeGen extends LLVMPolyglotAsPrimitive.AsDouble implements GenerateAOT.Provider {

        /**
         * Handle for the volatile read and compare-and-set of asDouble0_cache.
         */
        static final InlineSupport.ReferenceField<AsDouble0Data> AS_DOUBLE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(),
                        "asDouble0_cache", AsDouble0Data.class);

        @Node.Child private LLVMExpressionNode child0_;
        @CompilerDirectives.CompilationFinal private int state_0_;
        /**
         * Cached list, newest first, capped at three entries.
         */
        @Node.Child @InlineSupport.UnsafeAccessedField private AsDouble0Data asDouble0_cache;
        /**
         * Uncached-case children, fenced on publish and null-checked on read.
         */
        @Node.Child private InteropLibrary asDouble1_interop_;
        @CompilerDirectives.CompilationFinal private BranchProfile asDouble1_exception_;

        private AsDoubleNodeGen(LLVMExpressionNode child0) {
            this.child0_ = child0;
        }

        /**
         * Dispatch order: cached list, uncached case, fallback; anything else re-specializes.
         */
        @Override
        @ExplodeLoop
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            Object child0Value_ = this.child0_.executeGeneric(frameValue);
            if ((CompilerDirectives.inInterpreter())) {
                if ((state_0 & 0b1) != 0 /* is-active AOT */) {
                    return executeAndSpecialize(child0Value_);
                }
            }
            if ((state_0 & 0b1110) != 0 /* is-active asDouble0 || asDouble1 || fallback */) {
                if ((state_0 & 0b10) != 0 /* is-active asDouble0 */) {
                    AsDouble0Data s0_ = asDouble0_cache;
                    // Unrolled scan; the first accepting entry that reports the value foreign
                    // converts it.
                    while (s0_ != null) {
                        if ((s0_.foreigns_.accepts(child0Value_)) && (s0_.foreigns_.isForeign(child0Value_))) {
                            return asDouble(child0Value_, s0_.foreigns_, s0_.interop_, s0_.exception_);
                        }
                        s0_ = s0_.next_;
                    }
                }
                if ((state_0 & 0b100) != 0 /* is-active asDouble1 */) {
                    {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        // This node is the encapsulating node during the uncached calls; the
                        // previous node is restored in finally.
                        Node prev_ = encapsulating_.set(this);
                        try {
                            InteropLibrary interop__ = this.asDouble1_interop_;
                            if (interop__ != null) {
                                BranchProfile exception__ = this.asDouble1_exception_;
                                if (exception__ != null) {
                                    LLVMAsForeignLibrary foreigns__ = LLVMPolyglotAsPrimitiveFactory.LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
                                    if ((foreigns__.isForeign(child0Value_))) {
                                        return asDouble1Boundary(state_0, child0Value_, interop__, exception__);
                                    }
                                }
                            }
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                }
                // Foreign values go to onFallback only once the uncached case is active.
                if ((state_0 & 0b1000) != 0 /* is-active fallback */ && fallbackGuard_(state_0, child0Value_)) {
                    return onFallback(child0Value_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_);
        }

        /**
         * Only fallback yields a boolean directly. Other values re-specialize, and expectBoolean
         * unboxes the result or throws the declared UnexpectedResultException.
         */
        @Override
        public boolean executeI1(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_0_;
            Object child0Value_ = this.child0_.executeGeneric(frameValue);
            if ((CompilerDirectives.inInterpreter())) {
                if ((state_0 & 0b1) != 0 /* is-active AOT */) {
                    return LLVMTypesGen.expectBoolean(executeAndSpecialize(child0Value_));
                }
            }
            if ((state_0 & 0b1000) != 0 /* is-active fallback */ && fallbackGuard_(state_0, child0Value_)) {
                return onFallback(child0Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectBoolean(executeAndSpecialize(child0Value_));
        }

        /**
         * Double-typed path over the library cases only. Fallback values go through
         * executeAndSpecialize and expectDouble.
         */
        @Override
        @ExplodeLoop
        public double executeDouble(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_0_;
            Object child0Value_ = this.child0_.executeGeneric(frameValue);
            if ((CompilerDirectives.inInterpreter())) {
                if ((state_0 & 0b1) != 0 /* is-active AOT */) {
                    return LLVMTypesGen.expectDouble(executeAndSpecialize(child0Value_));
                }
            }
            if ((state_0 & 0b110) != 0 /* is-active asDouble0 || asDouble1 */) {
                if ((state_0 & 0b10) != 0 /* is-active asDouble0 */) {
                    AsDouble0Data s0_ = asDouble0_cache;
                    while (s0_ != null) {
                        if ((s0_.foreigns_.accepts(child0Value_)) && (s0_.foreigns_.isForeign(child0Value_))) {
                            return asDouble(child0Value_, s0_.foreigns_, s0_.interop_, s0_.exception_);
                        }
                        s0_ = s0_.next_;
                    }
                }
                if ((state_0 & 0b100) != 0 /* is-active asDouble1 */) {
                    {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            InteropLibrary interop__ = this.asDouble1_interop_;
                            if (interop__ != null) {
                                BranchProfile exception__ = this.asDouble1_exception_;
                                if (exception__ != null) {
                                    LLVMAsForeignLibrary foreigns__ = LLVMPolyglotAsPrimitiveFactory.LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
                                    if ((foreigns__.isForeign(child0Value_))) {
                                        // Double-returning uncached conversion behind a
                                        // TruffleBoundary.
                                        return asDouble1Boundary0(state_0, child0Value_, interop__, exception__);
                                    }
                                }
                            }
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            // expectDouble unboxes the result; another type surfaces as the declared
            // UnexpectedResultException.
            return LLVMTypesGen.expectDouble(executeAndSpecialize(child0Value_));
        }

        /**
         * Fails only for a foreign value while the uncached case is off.
         */
        private boolean fallbackGuard_(int state_0, Object child0Value) {
            if (((state_0 & 0b100)) == 0 /* is-not-active asDouble1 */ && (LLVMPolyglotAsPrimitiveFactory.LL_VM_AS_FOREIGN_LIBRARY_.getUncached().isForeign(child0Value))) {
                return false;
            }
            return true;
        }

        /**
         * Slow path: AOT reset, cached list, uncached case, then fallback, and the selected case
         * converts this value.
         */
        private Object executeAndSpecialize(Object child0Value) {
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* is-active AOT */) {
                resetAOT_();
                state_0 = state_0_;
            }
            if ((state_0 & 0b100) == 0 /* is-not-active asDouble1 */) {
                while (true) {
                    int count0_ = 0;
                    AsDouble0Data s0_ = AS_DOUBLE0_CACHE_UPDATER.getVolatile(this);
                    AsDouble0Data s0_original = s0_;
                    while (s0_ != null) {
                        if ((s0_.foreigns_.accepts(child0Value)) && (s0_.foreigns_.isForeign(child0Value))) {
                            break;
                        }
                        count0_++;
                        s0_ = s0_.next_;
                    }
                    if (s0_ == null) {
                        {
                            LLVMAsForeignLibrary foreigns__ = this.insert((LLVMPolyglotAsPrimitiveFactory.LL_VM_AS_FOREIGN_LIBRARY_.create(child0Value)));
                            // A new entry is added only for a foreign value while fewer than three
                            // entries exist.
                            if ((foreigns__.isForeign(child0Value)) && count0_ < 3) {
                                s0_ = this.insert(new AsDouble0Data(s0_original));
                                Objects.requireNonNull(s0_.insert(foreigns__),
                                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.foreigns_ = foreigns__;
                                InteropLibrary interop__ = s0_.insert((INTEROP_LIBRARY_.createDispatched(3)));
                                Objects.requireNonNull(interop__,
                                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.interop_ = interop__;
                                BranchProfile exception__ = (BranchProfile.create());
                                Objects.requireNonNull(exception__,
                                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.exception_ = exception__;
                                // Publishes the new head only if it is still the scanned one;
                                // otherwise the loop rescans.
                                if (!AS_DOUBLE0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                    continue;
                                }
                                state_0 = state_0 | 0b10 /* add-active asDouble0 */;
                                state_0_ = state_0;
                            }
                        }
                    }
                    if (s0_ != null) {
                        return asDouble(child0Value, s0_.foreigns_, s0_.interop_, s0_.exception_);
                    }
                    break;
                }
            }
            {
                LLVMAsForeignLibrary foreigns__ = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    foreigns__ = LLVMPolyglotAsPrimitiveFactory.LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
                    if ((foreigns__.isForeign(child0Value))) {
                        {
                            InteropLibrary interop__ = (this.insert((INTEROP_LIBRARY_.createDispatched(3))));
                            Objects.requireNonNull(interop__,
                                            "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            // Fence before publishing the uncached interop child.
                            VarHandle.storeStoreFence();
                            this.asDouble1_interop_ = interop__;
                            BranchProfile exception__ = (BranchProfile.create());
                            Objects.requireNonNull(exception__,
                                            "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            VarHandle.storeStoreFence();
                            this.asDouble1_exception_ = exception__;
                            // List dropped and bit 0b10 cleared while bit 0b100 is set in one
                            // state write.
                            this.asDouble0_cache = null;
                            state_0 = state_0 & 0xfffffffd /* remove-active asDouble0 */;
                            state_0 = state_0 | 0b100 /* add-active asDouble1 */;
                            state_0_ = state_0;
                            return asDouble(child0Value, foreigns__, interop__, exception__);
                        }
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
            }
            // Non-foreign value: fallback enabled.
            state_0 = state_0 | 0b1000 /* add-active fallback */;
            state_0_ = state_0;
            return onFallback(child0Value);
        }

        /**
         * Uncached conversion for executeGeneric, behind a TruffleBoundary.
         */
        @CompilerDirectives.TruffleBoundary
        private Object asDouble1Boundary(int state_0, Object child0Value_, InteropLibrary interop__, BranchProfile exception__) {
            {
                LLVMAsForeignLibrary foreigns__ = LLVMPolyglotAsPrimitiveFactory.LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
                return asDouble(child0Value_, foreigns__, interop__, exception__);
            }
        }

        /**
         * Double-returning version used by executeDouble.
         */
        @CompilerDirectives.TruffleBoundary
        private double asDouble1Boundary0(int state_0, Object child0Value_, InteropLibrary interop__, BranchProfile exception__) throws UnexpectedResultException {
            {
                LLVMAsForeignLibrary foreigns__ = LLVMPolyglotAsPrimitiveFactory.LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
                return asDouble(child0Value_, foreigns__, interop__, exception__);
            }
        }

        /**
         * Presets fallback and the AOT bit once; repeat calls return early.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.state_0_ & 0b1) != 0 /* is-active AOT */) {
                return;
            }
            this.state_0_ = this.state_0_ | 0b1000 /* add-active fallback */;
            int state_0 = this.state_0_;
            state_0 = state_0 | 0b1 /* add-active AOT */;
            this.state_0_ = state_0;
        }

        /**
         * Zeroes the state when the AOT bit is set, so real execution specializes from scratch.
         */
        private void resetAOT_() {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-active AOT */) {
                return;
            }
            state_0_ = 0;
        }

        /**
         * Public factory. It never returns null.
         */
        @NeverDefault
        public static LLVMPolyglotAsPrimitive.AsDouble create(LLVMExpressionNode child0) {
            return new AsDoubleNodeGen(child0);
        }

        /**
         * Cached-list entry for one receiver kind: bound foreign library, dispatched interop
         * child, profile, and a link to the older entry.
         */
        @GeneratedBy(LLVMPolyglotAsPrimitive.AsDouble.class)
        @DenyReplace
        private static final class AsDouble0Data extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child AsDouble0Data next_;
            @Node.Child LLVMAsForeignLibrary foreigns_;
            @Node.Child InteropLibrary interop_;
            @CompilerDirectives.CompilationFinal BranchProfile exception_;

            AsDouble0Data(AsDouble0Data next_) {
                this.next_ = next_;
            }
        }

    }
}
