package com.oracle.truffle.r.runtime.data.nodes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.data.model.RAbstractContainer;
import com.oracle.truffle.r.runtime.data.model.RAbstractListBaseVector;

import java.util.concurrent.locks.Lock;

/**
 * Node that picks a path per container: a chain of cached list accessors, one uncached list path,
 * or the non-list path. Each path once enabled stays enabled until the cached list path is
 * replaced by the uncached one.
 */
@GeneratedBy(ExtractListElement.class)
public final class ExtractListElementNodeGen extends ExtractListElement {

    /**
     * Bit 0 is the cached list path, bit 1 the uncached list path, bit 2 the non-list path.
     * Compiled code treats the value as constant, so every change must first leave compiled code.
     */
    @CompilerDirectives.CompilationFinal private volatile int stateBits;

    /**
     * Bit 0 set means the cached list path is shut off for good and is never re-added after the
     * switch to the uncached list path.
     */
    @CompilerDirectives.CompilationFinal private volatile int exclude_;

    /**
     * Head of a chain of cached accessors, newest first; each entry is picked by whether its
     * accessor supports the vector.
     */
    @Node.Child private ListCacheNode listCache;
    @Node.Child private UpdateShareableChildValueNode listUncachedUpdateStateNode;

    private ExtractListElementNodeGen() {
    }

    @Override
    @ExplodeLoop
    public Object execute(RAbstractContainer containerArg, int indexArg) {
        int state_ = stateBits;
        if (state_ != 0) {
            // Both list bits are tested at once so the cast is done a single time for either list
            // path.
            if ((state_ & 0b11) != 0 /* is-active doList(RAbstractListBaseVector, int, VectorAccess, UpdateShareableChildValueNode) || doListUncached(RAbstractListBaseVector, int, UpdateShareableChildValueNode) */ && containerArg instanceof RAbstractListBaseVector) {
                RAbstractListBaseVector vector = (RAbstractListBaseVector) containerArg;
                if ((state_ & 0b1) != 0 /* is-active doList(RAbstractListBaseVector, int, VectorAccess, UpdateShareableChildValueNode) */) {
                    ListCacheNode elem = this.listCache;
                    // The loop is unrolled in compiled code, which is why the chain length is
                    // capped.
                    while (elem != null) {
                        if ((elem.listAccess.supports(vector))) {
                            return doList(vector, indexArg, elem.listAccess, elem.updateStateNode);
                        }
                        elem = elem.next_;
                    }
                }
                if ((state_ & 0b10) != 0 /* is-active doListUncached(RAbstractListBaseVector, int, UpdateShareableChildValueNode) */) {
                    return doListUncached(vector, indexArg, this.listUncachedUpdateStateNode);
                }
            }
            if ((state_ & 0b100) != 0 /* is-active doOthers(RAbstractContainer, int) */ && ExtractListElement.isNotList(containerArg)) {
                return doOthers(containerArg, indexArg);
            }
        }
        // No active path matched, so the compiled code is dropped before new state is written.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(containerArg, indexArg);
    }

    /**
     * Runs under the node lock so two threads cannot add to the chain or flip bits at the same
     * time. The lock is released before the chosen path runs, so that path never runs while
     * holding it.
     */
    private Object executeAndSpecialize(RAbstractContainer containerArg, int indexArg) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state_ = this.stateBits;
            if (containerArg instanceof RAbstractListBaseVector) {
                RAbstractListBaseVector vector = (RAbstractListBaseVector) containerArg;
                if ((exclude_ & 0b1) == 0 /* is-not doList(RAbstractListBaseVector, int, VectorAccess, UpdateShareableChildValueNode) */) {
                    int listCacheSize_ = 0;
                    {
                        ListCacheNode listCache__ = this.listCache;
                        if ((state_ & 0b1) != 0 /* is-active doList(RAbstractListBaseVector, int, VectorAccess, UpdateShareableChildValueNode) */) {
                            // Counts the entries walked; the count is only full when no entry
                            // matched, which is the only case where it is compared to the limit.
                            while (listCache__ != null) {
                                {
                                    if (listCache__.listAccess.supports(vector)) {
                                        break;
                                    }
                                }
                                listCache__ = listCache__.next_;
                                listCacheSize_++;
                            }
                        }
                        if (listCache__ == null) {
                            VectorAccess listAccess__ = this.insert(VectorAccess.create(vector));
                            // A new entry is added only if the fresh accessor supports the vector
                            // and the chain is under the configured limit. Example: with limit 4
                            // and four entries present, a fifth kind of vector falls through to
                            // the uncached list path.
                            if (listAccess__.supports(vector) && listCacheSize_ < DSLConfig.getVectorAccessCacheSize()) {
                                listCache__ = this.insert(new ListCacheNode(this.listCache));
                                listCache__.listAccess = listCache__.insertAccessor(listAccess__);
                                listCache__.updateStateNode = listCache__.insertAccessor(UpdateShareableChildValueNode.create());

                                // The new entry is already linked in front of the old head, so
                                // publishing it here keeps all earlier entries.
                                this.listCache = listCache__;
                                this.stateBits = state_ = state_ | 0b1 /* add-active doList(RAbstractListBaseVector, int, VectorAccess, UpdateShareableChildValueNode) */;
                            }
                        }
                        if (listCache__ != null) {
                            lock.unlock();
                            hasLock = false;
                            return doList(vector, indexArg, listCache__.listAccess, listCache__.updateStateNode);
                        }
                    }
                }
                {
                    // Reached when the cache is full or the new accessor rejects the vector: the
                    // chain is dropped, the cached bit is cleared and excluded, and the uncached
                    // list path takes over for all lists.
                    this.listUncachedUpdateStateNode = this.insert(UpdateShareableChildValueNode.create());
                    this.exclude_ = exclude_ = exclude_ | 0b1 /* add-exclude doList(RAbstractListBaseVector, int, VectorAccess, UpdateShareableChildValueNode) */;
                    this.listCache = null;
                    this.stateBits = state_ = (state_ & 0xfffffffe /* remove-active doList(RAbstractListBaseVector, int, VectorAccess, UpdateShareableChildValueNode) */) | 0b10 /* add-active doListUncached(RAbstractListBaseVector, int, UpdateShareableChildValueNode) */;
                    lock.unlock();
                    hasLock = false;
                    return doListUncached(vector, indexArg, this.listUncachedUpdateStateNode);
                }
            }
            if (ExtractListElement.isNotList(containerArg)) {
                this.stateBits = state_ = state_ | 0b100 /* add-active doOthers(RAbstractContainer, int) */;
                lock.unlock();
                hasLock = false;
                return doOthers(containerArg, indexArg);
            }
            // Neither a list nor a non-list as judged by isNotList; no path applies.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, containerArg, indexArg);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    public static ExtractListElement create() {
        return new ExtractListElementNodeGen();
    }

    public static ExtractListElement getUncached() {
        return UNCACHED;
    }

    @Override
    public NodeCost getCost() {
        int state_ = this.stateBits;
        if (state_ == 0) {
            return NodeCost.UNINITIALIZED;
        } else if ((state_ & (state_ - 1)) == 0 /* is-single-active */) {
            ListCacheNode listCache__ = this.listCache;
            // With only the cached list path active, the node is still polymorphic if the chain
            // has more than one entry.
            if (listCache__ == null || listCache__.next_ == null) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * One link of the accessor chain; it reports NONE so only the owning node is counted in cost.
     */
    @GeneratedBy(ExtractListElement.class)
    private static final class ListCacheNode extends Node {

        @Node.Child ListCacheNode next_;
        @Node.Child VectorAccess listAccess;
        @Node.Child UpdateShareableChildValueNode updateStateNode;

        ListCacheNode(ListCacheNode next_) {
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
     * Shared instance used without a node tree: it checks the same guards each call and uses
     * uncached helpers, so it keeps no state.
     */
    @GeneratedBy(ExtractListElement.class)
    private static final class Uncached extends ExtractListElement {

        @Override
        @CompilerDirectives.TruffleBoundary
        public Object execute(RAbstractContainer containerArg, int indexArg) {
            if (containerArg instanceof RAbstractListBaseVector) {
                RAbstractListBaseVector vector = (RAbstractListBaseVector) containerArg;
                return doListUncached(vector, indexArg, UpdateShareableChildValueNodeGen.getUncached());
            }
            if (ExtractListElement.isNotList(containerArg)) {
                return doOthers(containerArg, indexArg);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, containerArg, indexArg);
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

}
