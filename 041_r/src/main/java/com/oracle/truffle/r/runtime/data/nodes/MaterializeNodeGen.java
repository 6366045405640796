package com.oracle.truffle.r.runtime.data.nodes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.data.AbstractContainerLibrary;
import com.oracle.truffle.r.runtime.data.RDoubleVector;
import com.oracle.truffle.r.runtime.data.RIntVector;
import com.oracle.truffle.r.runtime.data.RList;
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.data.model.RAbstractVector;

import java.util.concurrent.locks.Lock;

/**
 * Turns a value into materialized form. Four exact vector types have their own paths; other
 * abstract vectors go through a capped chain of cached libraries, then one uncached library;
 * anything else goes to the generic path.
 */
@GeneratedBy(MaterializeNode.class)
public final class MaterializeNodeGen extends MaterializeNode {

    /**
     * Bits 0-3 are the exact types, bit 4 the cached library chain, bit 5 the uncached library,
     * bit 6 the generic path.
     */
    @CompilerDirectives.CompilationFinal private volatile int stateBits;

    /**
     * Bit 0 set means the cached library chain is shut off for good once the uncached library is
     * in use.
     */
    @CompilerDirectives.CompilationFinal private volatile int exclude_;

    @Node.Child private AbstractVectorCacheNode abstractVectorCache;

    private MaterializeNodeGen() {
    }

    @Override
    @ExplodeLoop
    public Object execute(Object valueArg) {
        int state_ = stateBits;
        if ((state_ & 0b1) != 0 /* is-active doList(RList) */ && valueArg instanceof RList) {
            RList value = (RList) valueArg;
            return doList(value);
        }
        if ((state_ & 0b10) != 0 /* is-active doList(RIntVector) */ && valueArg instanceof RIntVector) {
            RIntVector value = (RIntVector) valueArg;
            return doList(value);
        }
        if ((state_ & 0b100) != 0 /* is-active doList(RDoubleVector) */ && valueArg instanceof RDoubleVector) {
            RDoubleVector value = (RDoubleVector) valueArg;
            return doList(value);
        }
        if ((state_ & 0b1000) != 0 /* is-active doList(RStringVector) */ && valueArg instanceof RStringVector) {
            RStringVector value = (RStringVector) valueArg;
            return doList(value);
        }
        // Bits 4 and 5 both route abstract vectors through the library path, so they are tested
        // together before the single cast.
        if ((state_ & 0b110000) != 0 /* is-active doAbstractVectorCached(RAbstractVector, AbstractContainerLibrary) */ && valueArg instanceof RAbstractVector) {
            RAbstractVector value = (RAbstractVector) valueArg;
            if ((state_ & 0b10000) != 0 /* is-active doAbstractVectorCached(RAbstractVector, AbstractContainerLibrary) */) {
                AbstractVectorCacheNode abstractVectorCache__ = this.abstractVectorCache;
                // Unrolled in compiled code; the chain length is capped when entries are added.
                while (abstractVectorCache__ != null) {
                    if ((abstractVectorCache__.vecLib.accepts(value))) {
                        return doAbstractVectorCached(value, abstractVectorCache__.vecLib);
                    }
                    abstractVectorCache__ = abstractVectorCache__.next_;
                }
            }
            if ((state_ & 0b100000) != 0 /* is-active doAbstractVectorCached(RAbstractVector, AbstractContainerLibrary) */) {
                // Looking up the uncached library is kept out of compiled code by running it
                // behind a boundary.
                return abstractVectorCached1Boundary(state_, value);
            }
        }
        // The generic path must not take abstract vectors while the uncached library path is still
        // inactive, or it would bypass the library paths; the guard below enforces that.
        if ((state_ & 0b1000000) != 0 /* is-active doGeneric(Object) */ && fallbackGuard_(state_, valueArg)) {
            return doGeneric(valueArg);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(valueArg);
    }

    /**
     * Holds the node lock while changing state and releases it before running the chosen path.
     */
    private Object executeAndSpecialize(Object valueArg) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state_ = this.stateBits;
            // The exact types are tested before the general abstract-vector case, so these vectors
            // never enter the library cache.
            if (valueArg instanceof RList) {
                RList value = (RList) valueArg;
                this.stateBits = state_ = state_ | 0b1 /* add-active doList(RList) */;
                lock.unlock();
                hasLock = false;
                return doList(value);
            }
            if (valueArg instanceof RIntVector) {
                RIntVector value = (RIntVector) valueArg;
                this.stateBits = state_ = state_ | 0b10 /* add-active doList(RIntVector) */;
                lock.unlock();
                hasLock = false;
                return doList(value);
            }
            if (valueArg instanceof RDoubleVector) {
                RDoubleVector value = (RDoubleVector) valueArg;
                this.stateBits = state_ = state_ | 0b100 /* add-active doList(RDoubleVector) */;
                lock.unlock();
                hasLock = false;
                return doList(value);
            }
            if (valueArg instanceof RStringVector) {
                RStringVector value = (RStringVector) valueArg;
                this.stateBits = state_ = state_ | 0b1000 /* add-active doList(RStringVector) */;
                lock.unlock();
                hasLock = false;
                return doList(value);
            }
            if (valueArg instanceof RAbstractVector) {
                RAbstractVector value = (RAbstractVector) valueArg;
                if ((exclude_ & 0b1) == 0 /* is-not doAbstractVectorCached(RAbstractVector, AbstractContainerLibrary) */) {
                    int abstractVectorCacheSize_ = 0;
                    {
                        AbstractVectorCacheNode abstractVectorCache__ = this.abstractVectorCache;
                        if ((state_ & 0b10000) != 0 /* is-active doAbstractVectorCached(RAbstractVector, AbstractContainerLibrary) */) {
                            while (abstractVectorCache__ != null) {
                                {
                                    if (abstractVectorCache__.vecLib.accepts(value)) {
                                        break;
                                    }
                                }
                                abstractVectorCache__ = abstractVectorCache__.next_;
                                abstractVectorCacheSize_++;
                            }
                        }
                        // A new library entry is added only below the configured limit, e.g. limit
                        // 3 with three entries means the next unmatched vector moves to the
                        // uncached library.
                        if (abstractVectorCache__ == null && abstractVectorCacheSize_ < DSLConfig.getTypedVectorDataLibraryCacheSize()) {
                            abstractVectorCache__ = this.insert(new AbstractVectorCacheNode(this.abstractVectorCache));
                            // The library is created for this value, so it accepts at least this
                            // value when it is used below.
                            abstractVectorCache__.vecLib = abstractVectorCache__.insertAccessor((AbstractContainerLibrary) (ABSTRACT_CONTAINER_LIBRARY.create(value)));

                            this.abstractVectorCache = abstractVectorCache__;
                            this.stateBits = state_ = state_ | 0b10000 /* add-active doAbstractVectorCached(RAbstractVector, AbstractContainerLibrary) */;
                        }
                        if (abstractVectorCache__ != null) {
                            lock.unlock();
                            hasLock = false;
                            return doAbstractVectorCached(value, abstractVectorCache__.vecLib);
                        }
                    }
                }
                {
                    // The current node is set as the encapsulating node while the uncached library
                    // is looked up and called, and the previous one is restored in finally so
                    // outer calls are unaffected.
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        AbstractContainerLibrary uncachedVecLib = (AbstractContainerLibrary) (ABSTRACT_CONTAINER_LIBRARY.getUncached(value));
                        // Moving to the uncached library drops the chain, clears bit 4 and sets
                        // bit 5; bit 4 can never be set again.
                        this.exclude_ = exclude_ = exclude_ | 0b1 /* add-exclude doAbstractVectorCached(RAbstractVector, AbstractContainerLibrary) */;
                        this.abstractVectorCache = null;
                        this.stateBits = state_ = (state_ & 0xffffffef /* remove-active doAbstractVectorCached(RAbstractVector, AbstractContainerLibrary) */) | 0b100000 /* add-active doAbstractVectorCached(RAbstractVector, AbstractContainerLibrary) */;
                        lock.unlock();
                        hasLock = false;
                        return doAbstractVectorCached(value, uncachedVecLib);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }
            // Reached only for values that are not abstract vectors, since every abstract vector
            // returned above.
            this.stateBits = state_ = state_ | 0b1000000 /* add-active doGeneric(Object) */;
            lock.unlock();
            hasLock = false;
            return doGeneric(valueArg);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    public static MaterializeNode create() {
        return new MaterializeNodeGen();
    }

    public static MaterializeNode getUncached() {
        return UNCACHED;
    }

    @Override
    public NodeCost getCost() {
        int state_ = this.stateBits;
        if (state_ == 0) {
            return NodeCost.UNINITIALIZED;
        } else if ((state_ & (state_ - 1)) == 0 /* is-single-active */) {
            AbstractVectorCacheNode abstractVectorCache__ = this.abstractVectorCache;
            // With a single bit set, the node is still polymorphic if the library chain has more
            // than one entry.
            if (abstractVectorCache__ == null || abstractVectorCache__.next_ == null) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * One link of the library chain; it reports NONE so only the owning node counts in cost.
     */
    @GeneratedBy(MaterializeNode.class)
    private static final class AbstractVectorCacheNode extends Node {

        @Node.Child AbstractVectorCacheNode next_;
        @Node.Child AbstractContainerLibrary vecLib;

        AbstractVectorCacheNode(AbstractVectorCacheNode next_) {
            this.next_ = next_;
        }

        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T delegate) {
            return (T) insert(delegate);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

    }
    /**
     * Shared stateless instance: same type order as the cached node, but it always looks up the
     * uncached library.
     */
    @GeneratedBy(MaterializeNode.class)
    private static final class Uncached extends MaterializeNode {

        @Override
        @CompilerDirectives.TruffleBoundary
        public Object execute(Object valueArg) {
            if (valueArg instanceof RList) {
                RList value = (RList) valueArg;
                return doList(value);
            }
            if (valueArg instanceof RIntVector) {
                RIntVector value = (RIntVector) valueArg;
                return doList(value);
            }
            if (valueArg instanceof RDoubleVector) {
                RDoubleVector value = (RDoubleVector) valueArg;
                return doList(value);
            }
            if (valueArg instanceof RStringVector) {
                RStringVector value = (RStringVector) valueArg;
                return doList(value);
            }
            if (valueArg instanceof RAbstractVector) {
                RAbstractVector value = (RAbstractVector) valueArg;
                return doAbstractVectorCached(value, ABSTRACT_CONTAINER_LIBRARY.getUncached(value));
            }
            // Unlike the list nodes, no exception is thrown here: the generic path takes anything
            // that is not an abstract vector.
            return doGeneric(valueArg);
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
    private static final Uncached UNCACHED = new Uncached();

    /**
     * The state argument is not read; only the value chooses the library.
     */
    @CompilerDirectives.TruffleBoundary
    private Object abstractVectorCached1Boundary(int state_, RAbstractVector value) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            AbstractContainerLibrary uncachedVecLib = (AbstractContainerLibrary) (ABSTRACT_CONTAINER_LIBRARY.getUncached(value));
            return doAbstractVectorCached(value, uncachedVecLib);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    private static final LibraryFactory<AbstractContainerLibrary> ABSTRACT_CONTAINER_LIBRARY = LibraryFactory.resolve(AbstractContainerLibrary.class);

    /**
     * False only for an abstract vector while the uncached library path is inactive, so such
     * vectors go back to specialization instead of the generic path.
     */
    private static boolean fallbackGuard_(int state_, Object valueArg) {
        if (((state_ & 0b100000) == 0 /* is-not doAbstractVectorCached(RAbstractVector, AbstractContainerLibrary) */) && valueArg instanceof RAbstractVector) {
            return false;
        }
        return true;
    }

}
