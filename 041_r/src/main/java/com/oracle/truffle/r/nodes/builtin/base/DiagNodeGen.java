/*
 * Implements the diag builtin's dispatch by switching on the runtime types of x, nrow and ncol and
 * recording which cases have been seen in the state_0_ bit set. execute takes the fast path when a
 * recorded case matches; otherwise it drops to the interpreter and calls executeAndSpecialize.
 * That method, under the node lock, records the new case, creates the child nodes it needs, and
 * then calls the Diag method. Vector inputs go through a linked list of CachedData entries, each
 * holding libraries specialized for one vector and data kind. Once that list would exceed the
 * configured library cache size, the node switches for good to a single path that uses uncached
 * libraries behind a Truffle boundary.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.data.AbstractContainerLibrary;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RTypes;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.VectorDataLibrary;
import com.oracle.truffle.r.runtime.data.model.RAbstractVector;
import com.oracle.truffle.r.runtime.data.nodes.attributes.SpecialAttributesFunctions;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Diag.class)
public final class DiagNodeGen extends Diag {

    /**
     * The factories are resolved once per class and used both to create cached library nodes for a
     * given receiver and to fetch uncached instances.
     */
    private static final LibraryFactory<AbstractContainerLibrary> ABSTRACT_CONTAINER_LIBRARY = LibraryFactory.resolve(AbstractContainerLibrary.class);
    private static final LibraryFactory<VectorDataLibrary> VECTOR_DATA_LIBRARY = LibraryFactory.resolve(VectorDataLibrary.class);

    /**
     * Bit 0 records the RNull case, bit 1 the double case, bit 2 the per-kind cached vector case
     * and bit 3 the uncached vector case. Bits 4 to 10 hold the implicit-conversion types seen for
     * x, which select how x is turned into an RAbstractVector.
     */
    @CompilerDirectives.CompilationFinal private volatile int state_0_;
    /**
     * Bit 0 is set once the cached vector case has been given up, so executeAndSpecialize no
     * longer searches or grows the cache.
     */
    @CompilerDirectives.CompilationFinal private volatile int exclude_;
    /**
     * Head of the cached vector entries; new entries are prepended, so the newest kind is tried
     * first.
     */
    @Child private CachedData cache;
    /**
     * These two children serve only the uncached vector case; each cached entry carries its own
     * set.
     */
    @Child private SpecialAttributesFunctions.SetDimAttributeNode setDimAttributeNode_;
    @Child private VectorDataLibrary resultDataLib;

    private DiagNodeGen() {
    }

    @Override
    @ExplodeLoop
    public Object execute(VirtualFrame frameValue, Object xValue, Object nrowValue, Object ncolValue) {
        int state_0 = state_0_;
        // The low four bits say whether any case is active. nrow and ncol must both be Integer for
        // every case, so anything else falls through to executeAndSpecialize, which then throws.
        if ((state_0 & 0b1111) != 0 && nrowValue instanceof Integer) {
            int nrowValue_ = (int) nrowValue;
            if (ncolValue instanceof Integer) {
                int ncolValue_ = (int) ncolValue;
                if ((state_0 & 0b0000_0001) != 0 && RTypes.isRNull(xValue)) {
                    RNull xValue_ = RTypes.asRNull(xValue);
                    return diag(xValue_, nrowValue_, ncolValue_);
                }
                if ((state_0 & 0b0000_0010) != 0 && xValue instanceof Double) {
                    double xValue_ = (double) xValue;
                    return diag(xValue_, nrowValue_, ncolValue_);
                }
                // Shifting bits 4 to 10 down limits the implicit check to conversions already
                // seen; e.g. state 0b0001_0100 gives type-cache value 1 with the cached case on.
                if ((state_0 & 0b0000_1100) != 0 && RTypesGen.isImplicitRAbstractVector((state_0 & 0b0111_1111_0000) >>> 4, xValue)) {
                    RAbstractVector xValue_ = RTypesGen.asImplicitRAbstractVector((state_0 & 0b0111_1111_0000) >>> 4, xValue);
                    if ((state_0 & 0b0000_0100) != 0) {
                        CachedData s1_ = cache;
                        // An entry matches only when its container library accepts x and its data
                        // library accepts x's data. The first match wins; if none matches, control
                        // moves on to the uncached case or respecializes.
                        while (s1_ != null) {
                            if ((s1_.xContainerLib.accepts(xValue_)) && (s1_.xDataLib.accepts(xValue_.getData()))) {
                                {
                                    return diagCached(xValue_, nrowValue_, ncolValue_, s1_.setDimAttributeNode_, s1_.xContainerLib, s1_.xDataLib, s1_.resultDataLib);
                                }
                            }
                            s1_ = s1_.next;
                        }
                    }
                    // Bit 3 is set only after bit 2 has been cleared, so the cache loop and the
                    // boundary call are never both enabled.
                    if ((state_0 & 0b0000_1000) != 0) {
                        return diagCachedBoundary(state_0, xValue_, nrowValue_, ncolValue_);
                    }
                }
            }
        }
        // Invalidating before specializing discards code compiled against the old state once the
        // new case is recorded.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(xValue, nrowValue, ncolValue);
    }

    /**
     * Runs outside compiled code and installs this node as the encapsulating node, so the uncached
     * libraries, which are not adopted into the tree, have a location. The previous node is
     * restored even if diagCached throws.
     */
    @CompilerDirectives.TruffleBoundary
    private Object diagCachedBoundary(int state_0, RAbstractVector xValue_, int nrowValue_, int ncolValue_) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node encapsulatingNode_ = encapsulating_.set(this);
        try {
            AbstractContainerLibrary xContainerLib = ABSTRACT_CONTAINER_LIBRARY.getUncached(xValue_);
            VectorDataLibrary xDataLib = VECTOR_DATA_LIBRARY.getUncached(xValue_.getData());
            return diagCached(xValue_, nrowValue_, ncolValue_, this.setDimAttributeNode_, xContainerLib, xDataLib, resultDataLib);
        } finally {
            encapsulating_.set(encapsulatingNode_);
        }
    }

    /**
     * Specializing under the node lock keeps concurrent callers from racing on state_0_, exclude_
     * and the cache list. Each branch writes the new state before unlocking and only then runs the
     * Diag method, so the actual work happens outside the lock. The hasLock flag makes the finally
     * block unlock only when the lock is still held, such as on the exception path.
     */
    private Object executeAndSpecialize(Object xValue, Object nrowValue, Object ncolValue) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state_0 = state_0_;
        int exclude = exclude_;
        try {
            if (nrowValue instanceof Integer) {
                int nrowValue_ = (int) nrowValue;
                if (ncolValue instanceof Integer) {
                    int ncolValue_ = (int) ncolValue;
                    if (RTypes.isRNull(xValue)) {
                        RNull xValue_ = RTypes.asRNull(xValue);
                        state_0_ = state_0 |= 0b0000_0001;
                        lock.unlock();
                        hasLock = false;
                        return diag(xValue_, nrowValue_, ncolValue_);
                    }
                    if (xValue instanceof Double) {
                        double xValue_ = (double) xValue;
                        state_0_ = state_0 |= 0b0000_0010;
                        lock.unlock();
                        hasLock = false;
                        return diag(xValue_, nrowValue_, ncolValue_);
                    }
                    // count0_ counts the entries passed over during the search, which gives the
                    // current list length when nothing matched.
                    int count0_ = 0;
                    int xValue_implicitTypeCache;
                    if ((xValue_implicitTypeCache = RTypesGen.specializeImplicitRAbstractVector(xValue)) != 0) {
                        RAbstractVector xValue_ = RTypesGen.asImplicitRAbstractVector(xValue_implicitTypeCache, xValue);
                        // When the cached case was excluded earlier, vectors go straight to the
                        // uncached case below.
                        if (exclude == 0) {
                            CachedData s1_ = this.cache;
                            if ((state_0 & 0b0000_0100) != 0) {
                                while (s1_ != null) {
                                    if ((s1_.xContainerLib.accepts(xValue_)) && (s1_.xDataLib.accepts(xValue_.getData()))) {
                                        break;
                                    }
                                    s1_ = s1_.next;
                                    count0_++;
                                }
                            }
                            if (s1_ == null) {
                                // A new entry is added only while the list is below the limit;
                                // e.g. with a limit of 2 and two entries present, a third kind
                                // leaves s1_ null and falls through to the uncached case.
                                if (count0_ < (DSLConfig.getGenericDataLibraryCacheSize())) {
                                    // The new entry links to the current head, and insert adopts
                                    // it as a child before its own children are inserted via
                                    // insertAccessor.
                                    s1_ = this.insert(new CachedData(cache));
                                    s1_.setDimAttributeNode_ = s1_.insertAccessor(SpecialAttributesFunctions.SetDimAttributeNode.create());
                                    s1_.xContainerLib = s1_.insertAccessor(ABSTRACT_CONTAINER_LIBRARY.create(xValue_));
                                    s1_.xDataLib = s1_.insertAccessor(VECTOR_DATA_LIBRARY.create(xValue_.getData()));
                                    // resultDataLib is dispatched with the same limit, so it can
                                    // serve several result data kinds without being bound to one.
                                    s1_.resultDataLib = s1_.insertAccessor(VECTOR_DATA_LIBRARY.createDispatched((DSLConfig.getGenericDataLibraryCacheSize())));
                                    this.cache = s1_;
                                    state_0 = state_0 | (xValue_implicitTypeCache << 4);
                                    state_0_ = state_0 |= 0b0000_0100;
                                }
                            } else {
                                // A matching entry already exists, so only the implicit type seen
                                // for x and the cached bit need merging in.
                                state_0 = state_0 | (xValue_implicitTypeCache << 4);
                                state_0_ = state_0 |= 0b0000_0100;
                            }
                            if (s1_ != null) {
                                lock.unlock();
                                hasLock = false;
                                return diagCached(xValue_, nrowValue_, ncolValue_, s1_.setDimAttributeNode_, s1_.xContainerLib, s1_.xDataLib, s1_.resultDataLib);
                            }
                        }
                        VectorDataLibrary xDataLib = null;
                        AbstractContainerLibrary xContainerLib = null;
                        {
                            // Marks this node as the encapsulating node while the uncached
                            // libraries are fetched and diagCached runs, and restores the prior
                            // value in finally.
                            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                            Node encapsulatingNode_ = encapsulating_.set(this);
                            try {
                                this.setDimAttributeNode_ = this.insert(SpecialAttributesFunctions.SetDimAttributeNode.create());
                                xContainerLib = ABSTRACT_CONTAINER_LIBRARY.getUncached(xValue_);
                                xDataLib = VECTOR_DATA_LIBRARY.getUncached(xValue_.getData());
                                this.resultDataLib = this.insert(VECTOR_DATA_LIBRARY.createDispatched((DSLConfig.getGenericDataLibraryCacheSize())));
                                // Switching to the uncached case is one-way: exclude_ stops future
                                // cache growth, the list is dropped, and mask 0xfffffffb clears
                                // bit 2 so the fast path skips the cache loop.
                                exclude_ = exclude |= 0b1;
                                cache = null;
                                state_0 = state_0 & 0xfffffffb;
                                state_0 = state_0 | (xValue_implicitTypeCache << 4);
                                state_0_ = state_0 |= 0b0000_1000;
                                lock.unlock();
                                hasLock = false;
                                return diagCached(xValue_, nrowValue_, ncolValue_, this.setDimAttributeNode_, xContainerLib, xDataLib, this.resultDataLib);
                            } finally {
                                encapsulating_.set(encapsulatingNode_);
                            }
                        }
                    }
                }
            }
            // Reached when nrow or ncol is not an Integer, or when x is neither RNull, a double
            // nor convertible to an RAbstractVector.
            throw new UnsupportedSpecializationException(this, new Node[]{null, null, null}, new Object[]{xValue, nrowValue, ncolValue});
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Reports UNINITIALIZED when no case is active, MONOMORPHIC when exactly one case bit is set
     * and the cache holds at most one entry, and POLYMORPHIC otherwise; e.g. bit 2 alone with two
     * cached entries is polymorphic.
     */
    @Override
    public NodeCost getCost() {
        int state_0 = state_0_;
        if ((state_0 & 0b1111) == 0) {
            return NodeCost.UNINITIALIZED;
        } else if (Integer.bitCount((state_0 & 0b1111)) == 1) {
            CachedData cache = this.cache;
            if (cache == null || cache.next == null) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    public static Diag create() {
        return new DiagNodeGen();
    }

    @GeneratedBy(Diag.class)
    private static final class CachedData extends Node {

        @Child CachedData next;
        @Child SpecialAttributesFunctions.SetDimAttributeNode setDimAttributeNode_;
        @Child AbstractContainerLibrary xContainerLib;
        @Child VectorDataLibrary xDataLib;
        @Child VectorDataLibrary resultDataLib;

        CachedData(CachedData next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        @SuppressWarnings("unchecked")
        private <T extends Node> T insertAccessor(T node) {
            return (T) insert(node);
        }

    }
}
