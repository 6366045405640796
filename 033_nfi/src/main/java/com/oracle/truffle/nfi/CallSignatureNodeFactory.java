/*
 * Truffle nodes that perform a call through an NFI signature and rewrite themselves as they meet
 * new inputs. Each node keeps stateBits, which mark the active specializations, and excludeBits,
 * which mark specializations that were replaced and must not come back. execute tests the active
 * cases in a fixed order against the current signature or function. When none matches, it
 * invalidates compiled code and calls executeAndSpecialize, which takes the node's lock, adds or
 * replaces a case, publishes the new state and then runs the call after releasing the lock. The
 * cached signature node chooses between direct calls, an indirect call and argument-converting
 * slow paths; the two other nodes choose between a cached library and an uncached one.
 */
package com.oracle.truffle.nfi;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.memory.MemoryFence;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.IndirectCallNode;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.nfi.backend.spi.NFIBackendSignatureLibrary;

import java.util.concurrent.locks.Lock;

@GeneratedBy(CallSignatureNode.class)
final class CallSignatureNodeFactory {

    /**
     * Both factories are resolved once and shared. create yields a library node bound to one
     * receiver, which must be adopted with insert; getUncached yields a shared instance that works
     * for any receiver.
     */
    private static final LibraryFactory<NFIBackendSignatureLibrary> NFI_BACKEND_SIGNATURE_LIBRARY_ = LibraryFactory.resolve(NFIBackendSignatureLibrary.class);
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Dispatches on whether the signature carries a cachedState. With one, it calls through up to
     * three direct call nodes, each keyed by the identity of a cachedState, and then through a
     * single IndirectCallNode. Without one, it uses up to three slow-path entries keyed by backend
     * library acceptance, and then one entry whose library is looked up uncached on each call.
     */
    @GeneratedBy(CallSignatureNode.CachedCallSignatureNode.class)
    static final class CachedCallSignatureNodeGen extends CallSignatureNode.CachedCallSignatureNode {
        
        /**
         * Shared instance handed out by getUncached; it has no state and picks its path on every
         * call.
         */
        private static final Uncached UNCACHED = new Uncached();
        
        /**
         * Bit 0 marks the direct cache, bit 1 the indirect call, bit 2 the cached-library slow
         * path and bit 3 the uncached slow path. The field is volatile for readers that hold no
         * lock, and CompilationFinal, so compiled code folds it to a constant; each change must be
         * preceded by invalidation.
         */
        @CompilationFinal private volatile int stateBits;
        /**
         * Bit 0 is set once the indirect call replaces the direct cache, and bit 1 is set once the
         * uncached slow path replaces the cached one; an excluded case is never created again.
         */
        @CompilationFinal private volatile int excludeBits;
        
        /**
         * Heads of singly linked lists. New entries are prepended, so the most recently added
         * entry is tried first.
         */
        @Child private OptimizedDirectData optimizedDirectCache;
        /**
         * Created only when the direct cache has overflowed, and shared by every signature that
         * has a cachedState.
         */
        @Child private IndirectCallNode optimizedIndirectCall;
        /**
         * Cached-library slow-path entries for signatures without a cachedState, at most three.
         */
        @Child private SlowPath0Data slowPath0Cache;
        /**
         * A single entry; no library is cached here because the library is looked up for each
         * call.
         */
        @Child private SlowPath1Data slowPath1Cache;
        
        private CachedCallSignatureNodeGen() {
        }
        
        /**
         * The cases are tried in the order direct, indirect, slow path with a cached library, then
         * uncached slow path. A signature with a cachedState can only match the first two, and one
         * without it can only match the last two.
         */
        @Override
        @ExplodeLoop
        Object execute(NFISignature signature, Object function, Object[] args) throws ArityException, UnsupportedTypeException, UnsupportedMessageException {
            int state = stateBits;
            if (state != 0 /* is-active */) {
                // The loop is unrolled for compilation, which is possible because the list never
                // holds more than three entries. Matching compares cachedState objects by
                // identity, not with equals.
                if ((state & 0b1 /* is-active doOptimizedDirect(SignatureCachedState, CallSignatureNode) */) != 0) {
                    OptimizedDirectData s1_ = optimizedDirectCache;
                    while (s1_ != null) {
                        assert s1_.cachedState != null;
                        if (signature.cachedState == s1_.cachedState) {
                            return doOptimizedDirect(signature, function, args, s1_.cachedState, s1_.call);
                        }
                        s1_ = s1_.next;
                    }
                }
                // Once active, the indirect call accepts any signature that has a cachedState, so
                // no cache lookup is needed.
                if ((state & 0b10 /* is-active doOptimizedIndirect(IndirectCallNode) */) != 0 && signature.cachedState != null) {
                    return doOptimizedIndirect(signature, function, args, optimizedIndirectCall);
                }
                if ((state & 0b100 /* is-active doSlowPath(SlowPath0Data) */) != 0) {
                    SlowPath0Data s3_ = slowPath0Cache;
                    while (s3_ != null) {
                        // An entry is reused only if its library accepts this nativeSignature;
                        // another backend signature moves on to the next entry or to
                        // specialization.
                        if (s3_.nativeLibrary.accepts(signature.nativeSignature) && signature.cachedState == null) {
                            return doSlowPath(signature, function, args, s3_.exception, s3_.convertArg, s3_.convertRet, s3_.nativeLibrary);
                        }
                        s3_ = s3_.next;
                    }
                }
                if ((state & 0b1000 /* is-active doSlowPath(SlowPath1Data) */) != 0) {
                    SlowPath1Data s4_ = slowPath1Cache;
                    // The uncached entry is taken for any signature without a cachedState, so it
                    // ends the chain for that kind of input.
                    if (s4_ != null && signature.cachedState == null) {
                        return slowPath1Boundary(state, s4_, signature, function, args);
                    }
                }
            }
            // Reaching this point means the tree is about to change, so code compiled against the
            // old stateBits is discarded first.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(signature, function, args);
        }

        /**
         * The boundary keeps the uncached library lookup and the call out of compiled code. The
         * encapsulating node is set to this node so that uncached library calls report a location
         * in the tree, and it is restored in finally even when the call throws.
         */
        @TruffleBoundary
        private Object slowPath1Boundary(int state, SlowPath1Data s4_, NFISignature signature, Object function, Object[] args) throws ArityException, UnsupportedTypeException, UnsupportedMessageException {
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(this);
            try {
                NFIBackendSignatureLibrary nativeLibrary_ = NFI_BACKEND_SIGNATURE_LIBRARY_.getUncached(signature.nativeSignature);
                return doSlowPath(signature, function, args, s4_.exception, s4_.convertArg, s4_.convertRet, nativeLibrary_);
            } finally {
                encapsulating.set(prev);
            }
        }
        
        /**
         * Runs under the node's lock so that two threads do not add duplicate entries or clear a
         * cache while another thread fills it. hasLock records whether the lock has already been
         * released on a return path, so the outer finally unlocks exactly once.
         */
        private Object executeAndSpecialize(NFISignature signature, Object function, Object[] args) throws ArityException, UnsupportedTypeException, UnsupportedMessageException {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = stateBits;
                int exclude = excludeBits;
                if ((exclude & 0b1 /* is-not-excluded doOptimizedDirect(SignatureCachedState, CallSignatureNode) */) == 0) {
                    // Counts the entries passed without a match. Example: with three entries for
                    // other cachedStates, count0_ ends at 3, no entry is added, and control falls
                    // through to the indirect call.
                    int count0_ = 0;
                    OptimizedDirectData s1_ = optimizedDirectCache;
                    if ((state & 0b1 /* is-active doOptimizedDirect(SignatureCachedState, CallSignatureNode) */) != 0) {
                        while (s1_ != null) {
                            // Entries are only ever created with a non-null cachedState, which the
                            // assertion restates.
                            assert s1_.cachedState != null;
                            if (signature.cachedState == s1_.cachedState) {
                                break;
                            }
                            s1_ = s1_.next;
                            count0_++;
                        }
                    }
                    if (s1_ == null) {
                        {
                            NFISignature.SignatureCachedState cachedState = signature.cachedState;
                            // A new direct entry needs a cachedState to key on and room in the
                            // list; a null cachedState skips the direct case entirely.
                            if (cachedState != null && count0_ < (3)) {
                                s1_ = super.insert(new OptimizedDirectData(optimizedDirectCache));
                                s1_.cachedState = cachedState;
                                // The call node comes from the cachedState itself and is adopted
                                // under the entry, so each cached signature has its own call node.
                                s1_.call = s1_.insertAccessor(cachedState.createOptimizedSignatureCall());
                                // The fence makes the entry's fields visible before the entry
                                // becomes reachable through optimizedDirectCache, because execute
                                // reads the list without the lock.
                                MemoryFence.storeStore();
                                optimizedDirectCache = s1_;
                                stateBits = state = state | 0b1 /* add-active doOptimizedDirect(SignatureCachedState, CallSignatureNode) */;
                            }
                        }
                    }
                    if (s1_ != null) {
                        // The lock is released before the call runs, so a slow or reentrant native
                        // call does not block other threads that want to specialize this node.
                        lock.unlock();
                        hasLock = false;
                        return doOptimizedDirect(signature, function, args, s1_.cachedState, s1_.call);
                    }
                }
                // Control reaches this point with a cachedState only when the direct list is full
                // or excluded. The node then switches to the indirect call for good: it excludes
                // the direct case, drops its list and moves the state bit from 0b1 to 0b10, so any
                // state that had 0b1 set ends up without it.
                if (signature.cachedState != null) {
                    optimizedIndirectCall = super.insert(IndirectCallNode.create());
                    excludeBits = exclude = exclude | 0b1 /* add-excluded doOptimizedDirect(SignatureCachedState, CallSignatureNode) */;
                    optimizedDirectCache = null;
                    state = state & ~0b1 /* remove-active doOptimizedDirect(SignatureCachedState, CallSignatureNode) */;
                    stateBits = state = state | 0b10 /* add-active doOptimizedIndirect(IndirectCallNode) */;
                    lock.unlock();
                    hasLock = false;
                    return doOptimizedIndirect(signature, function, args, optimizedIndirectCall);
                }
                if ((exclude & 0b10 /* is-not-excluded doSlowPath(SlowPath0Data) */) == 0) {
                    int count2_ = 0;
                    SlowPath0Data s3_ = slowPath0Cache;
                    if ((state & 0b100 /* is-active doSlowPath(SlowPath0Data) */) != 0) {
                        // Skips entries whose library rejects the nativeSignature. The cachedState
                        // test always fails on this path, because a non-null cachedState already
                        // returned above.
                        while (s3_ != null && (!s3_.nativeLibrary.accepts(signature.nativeSignature) || signature.cachedState != null)) {
                            s3_ = s3_.next;
                            count2_++;
                        }
                    }
                    if (s3_ == null) {
                        // Example: if two entries exist and neither accepts the signature, count2_
                        // is 2, so a third entry is added; a fourth backend signature finds a full
                        // list and falls through to the uncached path.
                        if (signature.cachedState == null && count2_ < (3)) {
                            s3_ = super.insert(new SlowPath0Data(slowPath0Cache));
                            s3_.exception = BranchProfile.create();
                            s3_.convertArg = s3_.insertAccessor(ConvertTypeNodeFactory.ConvertToNativeNodeGen.create());
                            s3_.convertRet = s3_.insertAccessor(ConvertTypeNodeFactory.ConvertFromNativeNodeGen.create());
                            // The library node is created for this nativeSignature and adopted
                            // under the entry, so it answers accepts for later calls.
                            s3_.nativeLibrary = s3_.insertAccessor(NFI_BACKEND_SIGNATURE_LIBRARY_.create(signature.nativeSignature));
                            // Publishes the fully initialised entry before execute can see it, for
                            // the same reason as the direct cache.
                            MemoryFence.storeStore();
                            slowPath0Cache = s3_;
                            stateBits = state = state | 0b100 /* add-active doSlowPath(SlowPath0Data) */;
                        }
                    }
                    if (s3_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return doSlowPath(signature, function, args, s3_.exception, s3_.convertArg, s3_.convertRet, s3_.nativeLibrary);
                    }
                }
                // The uncached slow path has no limit on distinct backend signatures, and so it
                // replaces the cached-library list.
                NFIBackendSignatureLibrary nativeLibrary_ = null;
                EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                // The uncached library is obtained and used while this node is the encapsulating
                // node, matching what slowPath1Boundary does on later calls.
                Node prev = encapsulating.set(this);
                try {
                    if (signature.cachedState == null) {
                        SlowPath1Data s4_ = super.insert(new SlowPath1Data());
                        s4_.exception = BranchProfile.create();
                        s4_.convertArg = s4_.insertAccessor(ConvertTypeNodeFactory.ConvertToNativeNodeGen.create());
                        s4_.convertRet = s4_.insertAccessor(ConvertTypeNodeFactory.ConvertFromNativeNodeGen.create());
                        nativeLibrary_ = NFI_BACKEND_SIGNATURE_LIBRARY_.getUncached(signature.nativeSignature);
                        MemoryFence.storeStore();
                        slowPath1Cache = s4_;
                        // The cached-library case is excluded and its list dropped. For example,
                        // state 0b100 becomes 0b1000, so later signatures without a cachedState go
                        // straight to slowPath1Boundary.
                        excludeBits = exclude = exclude | 0b10 /* add-excluded doSlowPath(SlowPath0Data) */;
                        slowPath0Cache = null;
                        state = state & ~0b100 /* remove-active doSlowPath(SlowPath0Data) */;
                        stateBits = state = state | 0b1000 /* add-active doSlowPath(SlowPath1Data) */;
                        lock.unlock();
                        hasLock = false;
                        return doSlowPath(signature, function, args, s4_.exception, s4_.convertArg, s4_.convertRet, nativeLibrary_);
                    }
                } finally {
                    encapsulating.set(prev);
                }
                throw new UnsupportedSpecializationException(this, new Node[] { null, null, null }, new Object[] { signature, function, args });
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }
        
        /**
         * The expression state & (state - 1) clears the lowest set bit, so it is zero only when
         * exactly one bit is set. Example: 0b100 & 0b011 is 0, one case is active; 0b101 & 0b100
         * is not 0, two cases are active. A single active case still counts as polymorphic if its
         * list holds more than one entry.
         */
        @Override
        public NodeCost getCost() {
            int state = stateBits;
            if (state == 0 /* is-uninitialized */) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 1)) == 0 /* is-single-active */) {
                OptimizedDirectData o0_ = optimizedDirectCache;
                SlowPath0Data o2_ = slowPath0Cache;
                if ((o0_ == null || o0_.next == null) && (o2_ == null || o2_.next == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
        
        /**
         * Each node returned here starts with no active case and specializes on its first execute.
         */
        public static CallSignatureNode.CachedCallSignatureNode create() {
            return new CachedCallSignatureNodeGen();
        }
        
        /**
         * Returns the shared uncached node, which can serve a call without being placed in a tree.
         */
        public static CallSignatureNode.CachedCallSignatureNode getUncached() {
            return UNCACHED;
        }
        
        /**
         * One direct-cache entry: cachedState is the identity key and call is the call node built
         * from it. insertAccessor adopts a child under this entry rather than under the outer
         * node.
         */
        @GeneratedBy(CallSignatureNode.CachedCallSignatureNode.class)
        private static final class OptimizedDirectData extends Node {
            
            /**
             * Link to the entry that was the list head when this one was created.
             */
            @Child OptimizedDirectData next;
            @CompilationFinal NFISignature.SignatureCachedState cachedState;
            @Child CallSignatureNode call;
            
            OptimizedDirectData(OptimizedDirectData next) {
                this.next = next;
            }
            
            public NodeCost getCost() {
                return NodeCost.NONE;
            }
            
            @SuppressWarnings("unchecked")
            <T extends Node> T insertAccessor(T node) {
                return (T) super.insert(node);
            }
        }
        
        /**
         * One slow-path entry for a backend signature: a branch profile for exceptions, the
         * argument and return converters, and a library node bound to the nativeSignature that
         * created it.
         */
        @GeneratedBy(CallSignatureNode.CachedCallSignatureNode.class)
        private static final class SlowPath0Data extends Node {
            
            @Child SlowPath0Data next;
            @CompilationFinal BranchProfile exception;
            @Child ConvertTypeNode.ConvertToNativeNode convertArg;
            @Child ConvertTypeNode.ConvertFromNativeNode convertRet;
            @Child NFIBackendSignatureLibrary nativeLibrary;
            
            SlowPath0Data(SlowPath0Data next) {
                this.next = next;
            }
            
            public NodeCost getCost() {
                return NodeCost.NONE;
            }
            
            @SuppressWarnings("unchecked")
            <T extends Node> T insertAccessor(T node) {
                return (T) super.insert(node);
            }
        }
        
        /**
         * Holds the profile and converters for the uncached slow path; the backend library is
         * looked up uncached on each call, so none is stored.
         */
        @GeneratedBy(CallSignatureNode.CachedCallSignatureNode.class)
        private static final class SlowPath1Data extends Node {
            
            @CompilationFinal BranchProfile exception;
            @Child ConvertTypeNode.ConvertToNativeNode convertArg;
            @Child ConvertTypeNode.ConvertFromNativeNode convertRet;
            
            SlowPath1Data() {
            }
            
            public NodeCost getCost() {
                return NodeCost.NONE;
            }
            
            @SuppressWarnings("unchecked")
            <T extends Node> T insertAccessor(T node) {
                return (T) super.insert(node);
            }
        }
        
        /**
         * Chooses the path on every call from whether cachedState is null, using uncached variants
         * of the indirect call, the profile, the converters and the backend library. It never
         * changes state, so its cost is reported as megamorphic.
         */
        @GeneratedBy(CallSignatureNode.CachedCallSignatureNode.class)
        private static final class Uncached extends CallSignatureNode.CachedCallSignatureNode {
            
            @TruffleBoundary
            @Override
            Object execute(NFISignature signature, Object function, Object[] args) throws ArityException, UnsupportedTypeException, UnsupportedMessageException {
                if (signature.cachedState != null) {
                    return doOptimizedIndirect(signature, function, args, IndirectCallNode.getUncached());
                }
                if (signature.cachedState == null) {
                    return doSlowPath(signature, function, args, BranchProfile.getUncached(), ConvertTypeNodeFactory.ConvertToNativeNodeGen.getUncached(), ConvertTypeNodeFactory.ConvertFromNativeNodeGen.getUncached(), NFI_BACKEND_SIGNATURE_LIBRARY_.getUncached(signature.nativeSignature));
                }
                throw new UnsupportedSpecializationException(this, new Node[] { null, null, null }, new Object[] { signature, function, args });
            }
            
            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }
            
            /**
             * The singleton is shared, so it must not be inserted into any node tree.
             */
            @Override
            public boolean isAdoptable() {
                return false;
            }
        }
    }

    /**
     * Calls through a signature using the backend signature library. The first signature seen gets
     * a cached library node; any signature that library rejects moves the node for good to an
     * uncached library looked up on each call.
     */
    @GeneratedBy(CallSignatureNode.OptimizedCallSignatureNode.class)
    static final class OptimizedCallSignatureNodeGen extends CallSignatureNode.OptimizedCallSignatureNode {
        
        /**
         * Bit 0 marks the cached-library case and bit 1 the uncached one; bit 0 of excludeBits is
         * set once the cached case has been replaced.
         */
        @CompilationFinal private volatile int stateBits;
        @CompilationFinal private volatile int excludeBits;
        
        /**
         * Profile and library for the cached case, written once under the lock before bit 0 of
         * stateBits is set.
         */
        @CompilationFinal private BranchProfile call0Exception;
        @Child private NFIBackendSignatureLibrary call0BackendLibrary;
        /**
         * Profile for the uncached case; it is created again each time that case is specialized.
         */
        @CompilationFinal private BranchProfile call1Exception;
        
        private OptimizedCallSignatureNodeGen(NFIType.TypeCachedState retType, NFISignature.ArgsCachedState argsState) {
            super(retType, argsState);
        }
        
        @Override
        Object execute(NFISignature signature, Object function, Object[] args) throws ArityException, UnsupportedTypeException, UnsupportedMessageException {
            int state = stateBits;
            if (state != 0 /* is-active */) {
                // The cached library is used only if it accepts this signature's nativeSignature;
                // otherwise the uncached case or specialization is tried.
                if ((state & 0b1 /* is-active doCall with cached library */) != 0 && call0BackendLibrary.accepts(signature.nativeSignature)) {
                    return doCall(signature, function, args, call0Exception, call0BackendLibrary);
                }
                if ((state & 0b10 /* is-active doCall with uncached library */) != 0) {
                    return call1Boundary(state, signature, function, args);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(signature, function, args);
        }

        /**
         * The boundary keeps the uncached library lookup out of compiled code, and setting the
         * encapsulating node gives the library a location in the tree; the previous node is
         * restored even if the call throws.
         */
        @TruffleBoundary
        private Object call1Boundary(int state, NFISignature signature, Object function, Object[] args) throws ArityException, UnsupportedTypeException, UnsupportedMessageException {
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(this);
            try {
                NFIBackendSignatureLibrary call1BackendLibrary = NFI_BACKEND_SIGNATURE_LIBRARY_.getUncached(signature.nativeSignature);
                return doCall(signature, function, args, call1Exception, call1BackendLibrary);
            } finally {
                encapsulating.set(prev);
            }
        }
        
        /**
         * Under the lock, a library is cached only the first time. Example: signature A installs a
         * library and sets state 0b1. A later signature B that this library rejects finds bit 0
         * set but no match, so nothing new is cached; the node excludes the cached case and moves
         * to state 0b10.
         */
        private Object executeAndSpecialize(NFISignature signature, Object function, Object[] args) throws ArityException, UnsupportedTypeException, UnsupportedMessageException {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = stateBits;
                int exclude = excludeBits;
                // The cached case is still allowed only while no bit of excludeBits is set, and
                // bit 0 is the only one this node ever sets.
                if (exclude == 0) /* cached library not excluded */ {
                    boolean call0DuplicateFound_ = false;
                    // This covers a thread that lost the race for the lock after another thread
                    // already installed a matching library.
                    if ((state & 0b1 /* is-active doCall with cached library */) != 0 && call0BackendLibrary.accepts(signature.nativeSignature)) {
                        call0DuplicateFound_ = true;
                    }
                    if (!call0DuplicateFound_ && (state & 0b1 /* is-active doCall with cached library */) == 0) {
                        {
                            call0Exception = BranchProfile.create();
                            // Adopted as a child of this node so the library can specialize for
                            // this nativeSignature.
                            call0BackendLibrary = super.insert(NFI_BACKEND_SIGNATURE_LIBRARY_.create(signature.nativeSignature));
                            stateBits = state = state | 0b1 /* add-active doCall with cached library */;
                            call0DuplicateFound_ = true;
                        }
                    }
                    if (call0DuplicateFound_) {
                        lock.unlock();
                        hasLock = false;
                        return doCall(signature, function, args, call0Exception, call0BackendLibrary);
                    }
                }
                NFIBackendSignatureLibrary call1BackendLibrary = null;
                EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                Node prev = encapsulating.set(this);
                try {
                    {
                        call1Exception = BranchProfile.create();
                        call1BackendLibrary = NFI_BACKEND_SIGNATURE_LIBRARY_.getUncached(signature.nativeSignature);
                        // Excluding and clearing bit 0 make later calls skip the accepts check and
                        // go straight to call1Boundary.
                        excludeBits = exclude = exclude | 0b1 /* add-excluded doCall with cached library */;
                        state = state & ~0b1 /* remove-active doCall with cached library */;
                        stateBits = state = state | 0b10 /* add-active doCall with uncached library */;
                        lock.unlock();
                        hasLock = false;
                        return doCall(signature, function, args, call1Exception, call1BackendLibrary);
                    }
                } finally {
                    encapsulating.set(prev);
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }
        
        /**
         * The state check also follows the single-set-bit test, and specialization here replaces
         * bit 0 with bit 1 rather than adding to it.
         */
        @Override
        public NodeCost getCost() {
            int state = stateBits;
            if (state == 0 /* is-uninitialized */) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 1)) == 0 /* is-single-active */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }
        
        /**
         * retType and argsState are passed to the parent constructor; the node starts with no
         * active case.
         */
        public static CallSignatureNode.OptimizedCallSignatureNode create(NFIType.TypeCachedState retType, NFISignature.ArgsCachedState argsState) {
            return new OptimizedCallSignatureNodeGen(retType, argsState);
        }
    }

    /**
     * Calls a closure function through an interop library. It has the same two-case scheme as the
     * signature node, but the cached library is bound to the function object and tested with
     * accepts on the function, not on the signature.
     */
    @GeneratedBy(CallSignatureNode.OptimizedCallClosureNode.class)
    static final class OptimizedCallClosureNodeGen extends CallSignatureNode.OptimizedCallClosureNode {
        
        /**
         * Bit 0 marks the cached-interop case and bit 1 the uncached one; bit 0 of excludeBits is
         * set once the cached case has been replaced.
         */
        @CompilationFinal private volatile int stateBits;
        @CompilationFinal private volatile int excludeBits;
        
        /**
         * The cached library is created for the first function seen and adopted as a child; the
         * profiles are kept per case.
         */
        @CompilationFinal private BranchProfile call0Exception;
        @Child private InteropLibrary call0Interop;
        @CompilationFinal private BranchProfile call1Exception;
        
        private OptimizedCallClosureNodeGen(NFIType.TypeCachedState retType, NFISignature.ArgsCachedState argsState) {
            super(retType, argsState);
        }
        
        @Override
        Object execute(NFISignature signature, Object function, Object[] args) throws ArityException, UnsupportedTypeException, UnsupportedMessageException {
            int state = stateBits;
            if (state != 0 /* is-active */) {
                // A different function that the cached interop library rejects leads to
                // call1Boundary if the uncached case is active, or otherwise to specialization.
                if ((state & 0b1 /* is-active doCall with cached interop */) != 0 && call0Interop.accepts(function)) {
                    return doCall(signature, function, args, call0Exception, call0Interop);
                }
                if ((state & 0b10 /* is-active doCall with uncached interop */) != 0) {
                    return call1Boundary(state, signature, function, args);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(signature, function, args);
        }

        /**
         * The uncached interop library is looked up for each function outside compiled code, with
         * this node set as the encapsulating node for the call and restored afterwards.
         */
        @TruffleBoundary
        private Object call1Boundary(int state, NFISignature signature, Object function, Object[] args) throws ArityException, UnsupportedTypeException, UnsupportedMessageException {
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(this);
            try {
                InteropLibrary call1Interop = INTEROP_LIBRARY_.getUncached(function);
                return doCall(signature, function, args, call1Exception, call1Interop);
            } finally {
                encapsulating.set(prev);
            }
        }
        
        /**
         * Uses the same lock discipline as the other nodes: hasLock prevents a second unlock, and
         * every return path releases the lock before running the call.
         */
        private Object executeAndSpecialize(NFISignature signature, Object function, Object[] args) throws ArityException, UnsupportedTypeException, UnsupportedMessageException {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = stateBits;
                int exclude = excludeBits;
                if (exclude == 0) /* cached interop not excluded */ {
                    boolean call0DuplicateFound_ = false;
                    // Another thread may already have cached a library that accepts this function
                    // while this thread waited for the lock.
                    if ((state & 0b1 /* is-active doCall with cached interop */) != 0 && call0Interop.accepts(function)) {
                        call0DuplicateFound_ = true;
                    }
                    if (!call0DuplicateFound_ && (state & 0b1 /* is-active doCall with cached interop */) == 0) {
                        {
                            call0Exception = BranchProfile.create();
                            // Created for this function and adopted, so accepts compares later
                            // functions against it.
                            call0Interop = super.insert(INTEROP_LIBRARY_.create(function));
                            stateBits = state = state | 0b1 /* add-active doCall with cached interop */;
                            call0DuplicateFound_ = true;
                        }
                    }
                    if (call0DuplicateFound_) {
                        lock.unlock();
                        hasLock = false;
                        return doCall(signature, function, args, call0Exception, call0Interop);
                    }
                }
                InteropLibrary call1Interop = null;
                EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                Node prev = encapsulating.set(this);
                try {
                    {
                        call1Exception = BranchProfile.create();
                        // Example: a first function installs the cached library with state 0b1. A
                        // second function of another kind is rejected, so control arrives here;
                        // state becomes 0b10, bit 0 is excluded, and every later call takes the
                        // uncached path.
                        call1Interop = INTEROP_LIBRARY_.getUncached(function);
                        excludeBits = exclude = exclude | 0b1 /* add-excluded doCall with cached interop */;
                        state = state & ~0b1 /* remove-active doCall with cached interop */;
                        stateBits = state = state | 0b10 /* add-active doCall with uncached interop */;
                        lock.unlock();
                        hasLock = false;
                        return doCall(signature, function, args, call1Exception, call1Interop);
                    }
                } finally {
                    encapsulating.set(prev);
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }
        
        /**
         * The state is reported as uninitialized when no bit is set, monomorphic when exactly one
         * bit is set, and polymorphic otherwise.
         */
        @Override
        public NodeCost getCost() {
            int state = stateBits;
            if (state == 0 /* is-uninitialized */) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 1)) == 0 /* is-single-active */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }
        
        /**
         * Each node returned here starts with no active case and specializes on its first execute.
         */
        public static CallSignatureNode.OptimizedCallClosureNode create(NFIType.TypeCachedState retType, NFISignature.ArgsCachedState argsState) {
            return new OptimizedCallClosureNodeGen(retType, argsState);
        }
    }
}
