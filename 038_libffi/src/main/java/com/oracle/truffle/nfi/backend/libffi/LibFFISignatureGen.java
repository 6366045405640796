/*
 * Registers LibFFISignature as an exporter of NFIBackendSignatureLibrary and supplies two
 * implementations of it: an uncached one that fetches its helpers on every call, and a cached node
 * that specializes on first use and then dispatches quickly. In both, call sends LibFFISymbol
 * targets to LibFFISignature.Call.callLibFFI and every other target to callGeneric together with
 * an InteropLibrary for that target. createClosure picks among a per-executable cache, a
 * per-signature cache and plain closure creation. The cached node keeps its active paths in
 * stateBits and its disabled paths in excludeBits. Both are written under the node lock in the
 * AndSpecialize methods and read without the lock on the fast paths.
 */
package com.oracle.truffle.nfi.backend.libffi;

import com.oracle.truffle.api.Assumption;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.EagerExportProvider;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.nfi.backend.spi.NFIBackendSignatureLibrary;

import java.lang.invoke.VarHandle;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LibFFISignature.class)
public final class LibFFISignatureGen {

    /**
     * Resolved once per class load; only the assertions in both accepts methods use it, to check
     * that a LibFFISignature receiver does not also declare dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    /**
     * Supplies the InteropLibrary handed to callGeneric: an uncached instance on the uncached and
     * boundary paths, and a cached node per chain entry in the Cached specialization.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    private LibFFISignatureGen() {
    }

    /**
     * Empty on purpose: calling it forces this class to initialize, which runs the static block
     * below and registers the export.
     */
    private static void init() {
    }

    static {
        // Runs once at class initialization, so NFIBackendSignatureLibrary can find
        // LibFFISignature's export after either an eager-provider lookup or any other first touch
        // of this class.
        LibraryExport.register(LibFFISignature.class, new NFIBackendSignatureLibraryExports());
    }

    @GeneratedBy(LibFFISignature.class)
    private static final class NFIBackendSignatureLibraryExports extends LibraryExport<NFIBackendSignatureLibrary> {

        private NFIBackendSignatureLibraryExports() {
            super(NFIBackendSignatureLibrary.class, LibFFISignature.class, false, true, 1);
        }

        @Override
        protected NFIBackendSignatureLibrary createUncached(Object receiver) {
            assert receiver instanceof LibFFISignature;
            NFIBackendSignatureLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected NFIBackendSignatureLibrary createCached(Object receiver) {
            assert receiver instanceof LibFFISignature || receiver instanceof LibraryExport;
            return new Cached();
        }

        @GeneratedBy(LibFFISignature.class)
        @DenyReplace
        private static final class Uncached extends NFIBackendSignatureLibrary {

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof LibFFISignature) || ((DynamicDispatchLibrary) LibFFISignatureGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof LibFFISignature;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reports MEGAMORPHIC because it makes no attempt to specialize on any input.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object call(Object receiver_, final Object function, final Object... args) throws ArityException, UnsupportedTypeException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                final LibFFISignature signature = (LibFFISignature) receiver_;
                if (function instanceof LibFFISymbol) {
                    LibFFISymbol functionSymbol_ = (LibFFISymbol) function;
                    return LibFFISignature.Call.callLibFFI(signature, functionSymbol_, args, FunctionExecuteNodeGen.getUncached());
                }
                // The three separate uncached BranchProfile arguments fill the isExecutable,
                // toNative and error profile slots of callGeneric, in that order.
                return LibFFISignature.Call.callGeneric(signature, function, args, (InteropLibrary) LibFFISignatureGen.INTEROP_LIBRARY_.getUncached(function), BranchProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), FunctionExecuteNodeGen.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object createClosure(Object receiver_, final Object executable) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                final LibFFISignature signature = (LibFFISignature) receiver_;
                return LibFFISignature.CreateClosure.createClosure(signature, executable, this);
            }
        }

        @GeneratedBy(LibFFISignature.class)
        private static final class Cached extends NFIBackendSignatureLibrary implements GenerateAOT.Provider {

            /**
             * Head of a linked list of at most three entries, each holding a cached InteropLibrary
             * for one kind of non-symbol function.
             */
            @Node.Child private CallCallGeneric0Data callGeneric0Cache;
            /**
             * The callGeneric1 fields serve the fallback used after the chain above is given up;
             * they are set once, when that fallback is activated.
             */
            @CompilerDirectives.CompilationFinal private BranchProfile callGeneric1IsExecutable;
            @CompilerDirectives.CompilationFinal private BranchProfile callGeneric1ToNative;
            @CompilerDirectives.CompilationFinal private BranchProfile callGeneric1Error;
            @Node.Child private FunctionExecuteNode callGeneric1FunctionExecute;
            /**
             * Head of the per-signature-and-executable closure cache, at most three entries, each
             * guarded by the single-context assumption.
             */
            @Node.Child private CreateClosureCachedExecutableData createClosureCachedExecutableCache;
            /**
             * Head of the per-signature closure cache, at most three entries, used once the
             * per-executable cache has been given up.
             */
            @Node.Child private CreateClosureCachedSignatureData createClosureCachedSignatureCache;
            /**
             * Execute node for LibFFISymbol targets; it is re-inserted whenever callAndSpecialize
             * sees a symbol, and also by prepareForAOT.
             */
            @Node.Child private FunctionExecuteNode callLibFFIFunctionExecute;

            /**
             * Bit 0 marks AOT preparation; bits 1, 2 and 3 are callLibFFI, the cached interop
             * chain and the uncached interop fallback; bits 4, 5 and 6 are the per-executable
             * closure cache, the per-signature closure cache and plain createClosure.
             */
            @CompilerDirectives.CompilationFinal private volatile int stateBits;
            /**
             * Bit 0 bars the cached interop chain, bit 1 the per-executable closure cache and bit
             * 2 the per-signature closure cache; bits are only ever set here, except that resetAOT
             * zeroes them all.
             */
            @CompilerDirectives.CompilationFinal private volatile int excludeBits;

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof LibFFISignature) || ((DynamicDispatchLibrary) LibFFISignatureGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof LibFFISignature;
            }

            @Override
            @ExplodeLoop
            public Object call(Object receiver_, final Object function, final Object... args) throws ArityException, UnsupportedTypeException, UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                final LibFFISignature signature = (LibFFISignature) receiver_;
                int state = stateBits;
                // An AOT-prepared node goes back through specialization on its first interpreted
                // run, where resetAOT clears the prepared state before any new path is picked.
                if (CompilerDirectives.inInterpreter() && (state & 1) != 0) {
                    return callAndSpecialize(signature, function, args);
                }
                if ((state & (1 << 1 | 1 << 2 | 1 << 3)) != 0) {
                    // Bit 1 is checked together with the type, so a non-symbol function passes on
                    // to the generic paths even when the symbol path is active.
                    if ((state & 1 << 1) != 0 && function instanceof LibFFISymbol) {
                        LibFFISymbol functionSymbol_ = (LibFFISymbol) function;
                        return LibFFISignature.Call.callLibFFI(signature, functionSymbol_, args, callLibFFIFunctionExecute);
                    }
                    if ((state & (1 << 2 | 1 << 3)) != 0) {
                        if ((state & 1 << 2) != 0) {
                            // The first entry whose InteropLibrary accepts the function wins; if
                            // none does and bit 3 is clear, control reaches the deoptimization
                            // below.
                            for (CallCallGeneric0Data s2_ = callGeneric0Cache; s2_ != null; s2_ = s2_.next) {
                                if (s2_.interop.accepts(function)) {
                                    return LibFFISignature.Call.callGeneric(signature, function, args, s2_.interop, s2_.isExecutable, s2_.toNative, s2_.error, s2_.functionExecute);
                                }
                            }
                        }
                        if ((state & 1 << 3) != 0) {
                            // Bit 3 accepts any function, so once it is active the fast path never
                            // falls through to respecialization for a non-symbol target.
                            return callGeneric1Boundary(state, signature, function, args);
                        }
                    }
                }
                // Invalidates compiled code so the specialization chosen next can be compiled in.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return callAndSpecialize(signature, function, args);
            }

            @CompilerDirectives.TruffleBoundary
            private Object callGeneric1Boundary(int state, final LibFFISignature signature, final Object function, final Object[] args) throws ArityException, UnsupportedTypeException, UnsupportedMessageException {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary callGeneric1Interop = (InteropLibrary) LibFFISignatureGen.INTEROP_LIBRARY_.getUncached(function);
                    return LibFFISignature.Call.callGeneric(signature, function, args, callGeneric1Interop, callGeneric1IsExecutable, callGeneric1ToNative, callGeneric1Error, callGeneric1FunctionExecute);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Runs under the node lock, picks or adds a specialization for this function,
             * publishes the new bits, and then releases the lock before making the actual call.
             */
            private Object callAndSpecialize(final LibFFISignature signature, final Object function, final Object[] args) throws ArityException, UnsupportedTypeException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state;
                int exclude;
                try {
                    // An AOT-prepared node drops all prepared bits first, so specialization starts
                    // over from state zero.
                    if ((stateBits & 1) != 0) {
                        resetAOT();
                    }
                    state = stateBits;
                    exclude = excludeBits;
                    // Symbols always take this path, with no limit and no exclusion; a symbol
                    // arriving while bit 1 is already set (for example from the interpreter after
                    // AOT reset) gets a newly inserted execute node.
                    if (function instanceof LibFFISymbol) {
                        LibFFISymbol functionSymbol_ = (LibFFISymbol) function;
                        {
                            callLibFFIFunctionExecute = super.insert((FunctionExecuteNodeGen.create()));
                            state |= 1 << 1;
                            stateBits = state;
                            // The lock is released before the native call so a long or reentrant
                            // call does not hold it; clearing hasLock keeps the finally block from
                            // unlocking twice.
                            lock.unlock();
                            hasLock = false;
                            return LibFFISignature.Call.callLibFFI(signature, functionSymbol_, args, callLibFFIFunctionExecute);
                        }
                    }
                    // Searches for an existing chain entry that accepts the function, counting the
                    // entries passed, unless the chain has been barred by exclude bit 0.
                    if ((exclude & 1) == 0) {
                        int count1_ = 0;
                        CallCallGeneric0Data s2_ = callGeneric0Cache;
                        if ((state & 1 << 2) != 0) {
                            {
                                while (s2_ != null && !s2_.interop.accepts(function)) {
                                    s2_ = s2_.next;
                                    count1_++;
                                }
                            }
                        }
                        if (s2_ == null) {
                            // Caps the chain at three: with three entries that all reject a new
                            // kind of function, count1_ reaches 3, no entry is added, and control
                            // falls to the uncached fallback below.
                            if (count1_ < (3)) {
                                // The new entry takes the old head as its next, so it is placed at
                                // the front of the chain.
                                s2_ = super.insert(new CallCallGeneric0Data(callGeneric0Cache));
                                s2_.interop = s2_.insertAccessor((InteropLibrary) LibFFISignatureGen.INTEROP_LIBRARY_.create(function));
                                s2_.isExecutable = BranchProfile.create();
                                s2_.toNative = BranchProfile.create();
                                s2_.error = BranchProfile.create();
                                s2_.functionExecute = s2_.insertAccessor(FunctionExecuteNodeGen.create());
                                // Makes the entry's fields visible before the new head is
                                // published, because the fast path walks the chain without taking
                                // the lock.
                                VarHandle.storeStoreFence();
                                callGeneric0Cache = s2_;
                                state |= 1 << 2;
                                stateBits = state;
                            }
                        }
                        if (s2_ != null) {
                            {
                                lock.unlock();
                                hasLock = false;
                                return LibFFISignature.Call.callGeneric(signature, function, args, s2_.interop, s2_.isExecutable, s2_.toNative, s2_.error, s2_.functionExecute);
                            }
                        }
                    }
                    {
                        InteropLibrary callGeneric1Interop = null;
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            callGeneric1Interop = (InteropLibrary) LibFFISignatureGen.INTEROP_LIBRARY_.getUncached(function);
                            callGeneric1IsExecutable = BranchProfile.create();
                            callGeneric1ToNative = BranchProfile.create();
                            callGeneric1Error = BranchProfile.create();
                            callGeneric1FunctionExecute = super.insert((FunctionExecuteNodeGen.create()));
                            // Switching to the fallback sets exclude bit 0, drops the whole chain,
                            // clears bit 2 and sets bit 3, so from here on every non-symbol call
                            // takes the boundary path.
                            exclude |= ((exclude | 1) & 1);
                            excludeBits = exclude;
                            callGeneric0Cache = null;
                            state = (state & ~(1 << 2)) | 1 << 3;
                            stateBits = state;
                            lock.unlock();
                            hasLock = false;
                            return LibFFISignature.Call.callGeneric(signature, function, args, callGeneric1Interop, callGeneric1IsExecutable, callGeneric1ToNative, callGeneric1Error, callGeneric1FunctionExecute);
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                } finally {
                    // Covers exits by exception, such as a failure while inserting nodes, before
                    // the lock was given up on a normal path.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public final NodeCost getCost() {
                int state = stateBits;
                if ((state & (1 << 1 | 1 << 2 | 1 << 3)) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    // x & (x - 1) is zero only when a single bit is set: bit 2 alone gives 4 & 3 =
                    // 0, so MONOMORPHIC if the chain also has at most one entry, while bits 1 and
                    // 2 give 6 & 5 = 4, so POLYMORPHIC.
                    if ((state & (1 << 1 | 1 << 2 | 1 << 3)) != 0 && (state & (1 << 1 | 1 << 2 | 1 << 3) & (state & (1 << 1 | 1 << 2 | 1 << 3)) - 1) == 0 && ((callGeneric0Cache == null || callGeneric0Cache.next == null))) {
                        return NodeCost.MONOMORPHIC;
                    } else {
                        return NodeCost.POLYMORPHIC;
                    }
                }
            }

            @Override
            public void prepareForAOT(TruffleLanguage<?> language_, RootNode root_) {
                assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
                int state = stateBits;
                // A second preparation is a no-op once bit 0 is set.
                if ((state & 1) != 0) {
                    return;
                }
                callLibFFIFunctionExecute = super.insert((FunctionExecuteNodeGen.create()));
                assert NodeUtil.assertRecursion(callLibFFIFunctionExecute, 1);
                ((GenerateAOT.Provider) callLibFFIFunctionExecute).prepareForAOT(language_, root_);
                // Bits 1 and 6 allow the compiled fast paths to serve symbol calls and closure
                // creation at once; any other input, or the first interpreted run, leads to a
                // respecialization.
                stateBits = state | 1 | 1 << 1 | 1 << 6;
            }

            /**
             * Called under the lock from both AndSpecialize methods; it zeroes both words but
             * leaves the cached nodes in place, where they stay unused until a specialization sets
             * their bit again.
             */
            private void resetAOT() {
                int state = stateBits;
                if ((state & 1) == 0) {
                    return;
                }
                stateBits = 0;
                excludeBits = 0;
            }

            @Override
            @ExplodeLoop
            public Object createClosure(Object receiver_, final Object executable) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                final LibFFISignature signature = (LibFFISignature) receiver_;
                int state = stateBits;
                if (CompilerDirectives.inInterpreter() && (state & 1) != 0) {
                    return createClosureAndSpecialize(signature, executable);
                }
                if ((state & (1 << 4 | 1 << 5 | 1 << 6)) != 0) {
                    if ((state & 1 << 4) != 0) {
                        for (CreateClosureCachedExecutableData s1_ = createClosureCachedExecutableCache; s1_ != null; s1_ = s1_.next) {
                            // An entry whose single-context assumption has failed is removed under
                            // the lock and the request is specialized again, so that no stale
                            // monomorphic closure info is returned.
                            if (!Assumption.isValidAssumption(s1_.assumption0)) {
                                CompilerDirectives.transferToInterpreterAndInvalidate();
                                removeCachedExecutable(s1_);
                                return createClosureAndSpecialize(signature, executable);
                            } else if (signature.signatureInfo == s1_.cachedSignatureInfo && executable == s1_.cachedExecutable) {
                                NFIBackendSignatureLibrary cachedSelf = this;
                                return LibFFISignature.CreateClosure.doCachedExecutable(signature, executable, s1_.cachedSignatureInfo, s1_.cachedExecutable, cachedSelf, s1_.cachedClosureInfo);
                            }
                        }
                    }
                    if ((state & 1 << 5) != 0) {
                        for (CreateClosureCachedSignatureData s2_ = createClosureCachedSignatureCache; s2_ != null; s2_ = s2_.next) {
                            // Matches on the signature info alone; the executable is passed to
                            // doCachedSignature at call time instead of being cached.
                            if (signature.signatureInfo == s2_.cachedSignatureInfo) {
                                NFIBackendSignatureLibrary cachedSelfSignature = this;
                                return LibFFISignature.CreateClosure.doCachedSignature(signature, executable, s2_.cachedSignatureInfo, cachedSelfSignature, s2_.cachedClosureInfo);
                            }
                        }
                    }
                    if ((state & 1 << 6) != 0) {
                        NFIBackendSignatureLibrary createClosureSelf = this;
                        return LibFFISignature.CreateClosure.createClosure(signature, executable, createClosureSelf);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return createClosureAndSpecialize(signature, executable);
            }

            /**
             * Adds entries under the lock: first a per-executable entry, then a per-signature
             * entry; when neither can be added it falls back to plain closure creation and bars
             * both caches.
             */
            private LibFFIClosure createClosureAndSpecialize(final LibFFISignature signature, final Object executable) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    if ((stateBits & 1) != 0) {
                        resetAOT();
                    }
                    int state = stateBits;
                    int exclude = excludeBits;
                    {
                        NFIBackendSignatureLibrary cachedSelf = null;
                        if ((exclude & 1 << 1) == 0) {
                            int count0_ = 0;
                            CreateClosureCachedExecutableData s1_ = createClosureCachedExecutableCache;
                            if ((state & 1 << 4) != 0) {
                                {
                                    while (s1_ != null) {
                                        // A hit here also requires a still-valid assumption, so an
                                        // entry made stale by a second context is skipped rather
                                        // than reused.
                                        if (signature.signatureInfo == s1_.cachedSignatureInfo && executable == s1_.cachedExecutable && Assumption.isValidAssumption(s1_.assumption0)) {
                                            cachedSelf = this;
                                            break;
                                        }
                                        s1_ = s1_.next;
                                        count0_++;
                                    }
                                }
                            }
                            if (s1_ == null) {
                                {
                                    // Only while the single-context assumption holds can an entry
                                    // tie one executable to a signature; otherwise the
                                    // per-executable cache gets no entry and the per-signature
                                    // cache is tried.
                                    Assumption assumption0 = LibFFILanguage.getSingleContextAssumption();
                                    if (Assumption.isValidAssumption(assumption0)) {
                                        // Limit of three entries: a fourth distinct
                                        // signature-and-executable pair finds count0_ at 3 and
                                        // moves on to the per-signature cache.
                                        if (count0_ < (3)) {
                                            s1_ = super.insert(new CreateClosureCachedExecutableData(createClosureCachedExecutableCache));
                                            s1_.cachedSignatureInfo = signature.signatureInfo;
                                            s1_.cachedExecutable = executable;
                                            cachedSelf = this;
                                            // The monomorphic closure info is built once, when the
                                            // entry is added, and then reused for every hit.
                                            s1_.cachedClosureInfo = LibFFIClosure.MonomorphicClosureInfo.create(s1_.cachedSignatureInfo, s1_.cachedExecutable);
                                            s1_.assumption0 = assumption0;
                                            VarHandle.storeStoreFence();
                                            createClosureCachedExecutableCache = s1_;
                                            state |= 1 << 4;
                                            stateBits = state;
                                        }
                                    }
                                }
                            }
                            if (s1_ != null) {
                                {
                                    lock.unlock();
                                    hasLock = false;
                                    return LibFFISignature.CreateClosure.doCachedExecutable(signature, executable, s1_.cachedSignatureInfo, s1_.cachedExecutable, cachedSelf, s1_.cachedClosureInfo);
                                }
                            }
                        }
                    }
                    {
                        NFIBackendSignatureLibrary cachedSelfSignature = null;
                        if ((exclude & 1 << 2) == 0) {
                            int count1_ = 0;
                            CreateClosureCachedSignatureData s2_ = createClosureCachedSignatureCache;
                            if ((state & 1 << 5) != 0) {
                                {
                                    while (s2_ != null) {
                                        if (signature.signatureInfo == s2_.cachedSignatureInfo) {
                                            cachedSelfSignature = this;
                                            break;
                                        }
                                        s2_ = s2_.next;
                                        count1_++;
                                    }
                                }
                            }
                            // Limit of three: a fourth distinct signature info leaves s2_ null and
                            // ends in plain closure creation.
                            if (s2_ == null) {
                                if (count1_ < (3)) {
                                    s2_ = super.insert(new CreateClosureCachedSignatureData(createClosureCachedSignatureCache));
                                    s2_.cachedSignatureInfo = signature.signatureInfo;
                                    cachedSelfSignature = this;
                                    // Polymorphic closure info depends only on the signature, so a
                                    // single entry serves every executable used with that
                                    // signature.
                                    s2_.cachedClosureInfo = LibFFIClosure.PolymorphicClosureInfo.create(s2_.cachedSignatureInfo);
                                    VarHandle.storeStoreFence();
                                    createClosureCachedSignatureCache = s2_;
                                    // The first per-signature entry bars the per-executable cache
                                    // for good: exclude bit 1 is set, that cache is dropped, bit 4
                                    // is cleared and bit 5 is set.
                                    exclude |= ((exclude | 1 << 1) & 1 << 1);
                                    excludeBits = exclude;
                                    createClosureCachedExecutableCache = null;
                                    state = (state & ~(1 << 4)) | 1 << 5;
                                    stateBits = state;
                                }
                            }
                            if (s2_ != null) {
                                {
                                    lock.unlock();
                                    hasLock = false;
                                    return LibFFISignature.CreateClosure.doCachedSignature(signature, executable, s2_.cachedSignatureInfo, cachedSelfSignature, s2_.cachedClosureInfo);
                                }
                            }
                        }
                    }
                    {
                        NFIBackendSignatureLibrary createClosureSelf = null;
                        createClosureSelf = this;
                        // Reduces to exclude | (1 << 1) | (1 << 2): both closure caches are
                        // barred, so later calls never fill them again.
                        exclude |= ((((exclude | 1 << 1) & 1 << 1) | (exclude | 1 << 2) & 1 << 2) & 1 << 1 | (exclude | 1 << 2) & 1 << 2);
                        excludeBits = exclude;
                        createClosureCachedExecutableCache = null;
                        createClosureCachedSignatureCache = null;
                        // Leaves only bit 6 among the closure bits, so the fast path creates every
                        // closure directly from here on.
                        state = (state & ~(1 << 4 | 1 << 5)) | 1 << 6;
                        stateBits = state;
                        lock.unlock();
                        hasLock = false;
                        return LibFFISignature.CreateClosure.createClosure(signature, executable, createClosureSelf);
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Unlinks one entry, found by identity, under the lock; adoptChildren reparents the
             * nodes that move, and bit 4 is cleared once the list is empty so the fast path skips
             * the loop.
             */
            void removeCachedExecutable(Object s_) {
                Lock lock = getLock();
                lock.lock();
                try {
                    CreateClosureCachedExecutableData cur = createClosureCachedExecutableCache;
                    CreateClosureCachedExecutableData prev = null;
                    while (cur != null) {
                        if (cur == s_) {
                            if (prev == null) {
                                createClosureCachedExecutableCache = cur.next;
                                adoptChildren();
                            } else {
                                prev.next = cur.next;
                                prev.adoptChildren();
                            }
                            break;
                        }
                        prev = cur;
                        cur = cur.next;
                    }
                    // The check runs even if s_ was not found, so an empty list always ends with
                    // bit 4 cleared.
                    if (createClosureCachedExecutableCache == null) {
                        stateBits &= ~(1 << 4);
                    }
                } finally {
                    lock.unlock();
                }
            }

            @GeneratedBy(LibFFISignature.class)
            private static final class CallCallGeneric0Data extends Node {

                @Node.Child CallCallGeneric0Data next;
                @Node.Child InteropLibrary interop;
                @CompilerDirectives.CompilationFinal BranchProfile isExecutable;
                @CompilerDirectives.CompilationFinal BranchProfile toNative;
                @CompilerDirectives.CompilationFinal BranchProfile error;
                @Node.Child FunctionExecuteNode functionExecute;

                CallCallGeneric0Data(CallCallGeneric0Data next) {
                    this.next = next;
                }

                /**
                 * NONE keeps these entries from counting as separate nodes; the outer node reports
                 * the cost for them.
                 */
                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                /**
                 * Makes the protected insert callable from the outer node, so the interop library
                 * and execute node are adopted by this entry rather than the outer node.
                 */
                public <T extends Node> T insertAccessor(T node) {
                    return super.insert(node);
                }
            }

            @GeneratedBy(LibFFISignature.class)
            private static final class CreateClosureCachedExecutableData extends Node {

                @Node.Child CreateClosureCachedExecutableData next;
                @CompilerDirectives.CompilationFinal LibFFISignature.CachedSignatureInfo cachedSignatureInfo;
                @CompilerDirectives.CompilationFinal Object cachedExecutable;
                @CompilerDirectives.CompilationFinal LibFFIClosure.MonomorphicClosureInfo cachedClosureInfo;
                @CompilerDirectives.CompilationFinal Assumption assumption0;

                CreateClosureCachedExecutableData(CreateClosureCachedExecutableData next) {
                    this.next = next;
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }
            }

            @GeneratedBy(LibFFISignature.class)
            private static final class CreateClosureCachedSignatureData extends Node {

                @Node.Child CreateClosureCachedSignatureData next;
                @CompilerDirectives.CompilationFinal LibFFISignature.CachedSignatureInfo cachedSignatureInfo;
                @CompilerDirectives.CompilationFinal LibFFIClosure.PolymorphicClosureInfo cachedClosureInfo;

                CreateClosureCachedSignatureData(CreateClosureCachedSignatureData next) {
                    this.next = next;
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }
            }
        }
    }

    @GeneratedBy(LibFFISignature.class)
    public static final class NFIBackendSignatureLibraryEagerProvider implements EagerExportProvider {

        @Override
        public String getLibraryClassName() {
            // Must match the fully qualified name of NFIBackendSignatureLibrary so the provider is
            // linked to that library.
            return "com.oracle.truffle.nfi.backend.spi.NFIBackendSignatureLibrary";
        }

        @Override
        public void ensureRegistered() {
            // Triggers class initialization of the outer class, which runs the registration in its
            // static block.
            LibFFISignatureGen.init();
        }
    }
}
