/*
 * Evaluates the hash child and reads the value for this node's RubySymbol key through
 * HashGetOrUndefinedNode.get, using a HashStoreLibrary for the hash's store. Up to
 * HashGuards.hashStrategyLimit() cached libraries, each accepting certain stores, form a linked
 * list of Get0Data. When a store arrives that none accepts and the list is full, the list is
 * dropped and the node switches for good to an uncached library looked up on each call behind a
 * boundary. A value that is not a RubyHash raises UnsupportedSpecializationException.
 */
package org.renvitia.core.hash;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;

import java.lang.invoke.MethodHandles;
import java.util.Objects;

import org.renvitia.core.hash.library.HashStoreLibrary;
import org.renvitia.core.symbol.RubySymbol;
import org.renvitia.language.RubyNode;

@GeneratedBy(HashGetOrUndefinedNode.class)
public final class HashGetOrUndefinedNodeGen extends HashGetOrUndefinedNode {

    /**
     * Gives volatile reads and compare-and-set on get0_cache so concurrent specializations do not
     * overwrite each other's entries.
     */
    static final InlineSupport.ReferenceField<HashGetOrUndefinedNodeGen.Get0Data> GET0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "get0_cache", HashGetOrUndefinedNodeGen.Get0Data.class);
    private static final LibraryFactory<HashStoreLibrary> HASH_STORE_LIBRARY = LibraryFactory.resolve(HashStoreLibrary.class);

    @Node.Child private RubyNode hashNode_;
    /**
     * 0b1 means the cached list is in use, 0b10 means the uncached path is in use; switching to
     * 0b10 clears 0b1, and nothing clears 0b10.
     */
    @CompilerDirectives.CompilationFinal private int state;
    @Node.Child @InlineSupport.UnsafeAccessedField private HashGetOrUndefinedNodeGen.Get0Data get0_cache;

    private HashGetOrUndefinedNodeGen(RubySymbol key, RubyNode hashNode) {
        super(key);
        this.hashNode_ = hashNode;
    }

    @Override
    RubyNode getHashNode() {
        return hashNode_;
    }

    /**
     * The loop over the cache list can be unrolled because the list never grows past
     * hashStrategyLimit() entries.
     */
    @ExplodeLoop
    @Override
    public Object execute(VirtualFrame frameValue) {
        int state = this.state;
        Object hashNodeValue_ = hashNode_.execute(frameValue);
        if (state == 0) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(hashNodeValue_);
        } else {
            if (hashNodeValue_ instanceof RubyHash) {
                RubyHash castHashNodeValue_ = (RubyHash) hashNodeValue_;
                if ((state & 0b1) != 0 /* is-active get0(RubyHash, HashStoreLibrary) */) {
                    // New entries are prepended, so the most recently added library is tried first
                    // and the first one that accepts the store wins.
                    for (HashGetOrUndefinedNodeGen.Get0Data s0_ = this.get0_cache; s0_ != null; s0_ = s0_.next) {
                        if (s0_.hashes.accepts(castHashNodeValue_.store)) {
                            return get(castHashNodeValue_, s0_.hashes);
                        }
                    }
                }
                if ((state & 0b10) != 0 /* is-active get1(RubyHash, HashStoreLibrary) */) {
                    return get1Boundary(state, castHashNodeValue_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(hashNodeValue_);
        }
    }

    /**
     * Marks this node as the encapsulating node while the uncached library runs and restores the
     * previous one in finally, even if get throws.
     */
    @CompilerDirectives.TruffleBoundary
    private Object get1Boundary(int stateArg0, RubyHash hash) {
        EncapsulatingNodeReference ENCAPSULATING_NODE_READ = EncapsulatingNodeReference.getCurrent();
        Node encapsulating = ENCAPSULATING_NODE_READ.set(this);
        try {
            HashStoreLibrary hashes = HASH_STORE_LIBRARY.getUncached(hash.store);
            return get(hash, hashes);
        } finally {
            ENCAPSULATING_NODE_READ.set(encapsulating);
        }
    }

    private Object executeAndSpecialize(Object hashNodeValue) {
        int state = this.state;
        if (hashNodeValue instanceof RubyHash) {
            RubyHash castHashNodeValue_ = (RubyHash) hashNodeValue;
            if ((state & 0b10) == 0 /* is-not-active get1(RubyHash, HashStoreLibrary) */) {
                // The loop repeats only when the compare-and-set fails; every other path returns
                // or breaks.
                while (true) {
                    int count0_ = 0;
                    Get0Data s0_ = HashGetOrUndefinedNodeGen.GET0_CACHE_UPDATER.getVolatile(this);
                    Get0Data originalCache = s0_;
                    // count0_ ends equal to the list length when no entry accepts the store.
                    while (s0_ != null && !s0_.hashes.accepts(castHashNodeValue_.store)) {
                        s0_ = s0_.next;
                        count0_++;
                    }
                    if (s0_ == null) {
                        // With limit 3 and three rejecting entries, count0_ is 3, so no entry is
                        // added, s0_ stays null and control falls to the uncached path.
                        if (count0_ < (HashGuards.hashStrategyLimit())) {
                            // The new entry points at the head read above, prepending it to the
                            // list.
                            s0_ = insert(new HashGetOrUndefinedNodeGen.Get0Data(originalCache));
                            HashStoreLibrary hashes;
                            hashes = s0_.insert(HASH_STORE_LIBRARY.create(castHashNodeValue_.store));
                            Objects.requireNonNull(hashes,
                                    "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. "
                                            + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s0_.hashes = hashes;
                            // Fails if another thread changed the head since it was read, in which
                            // case the list is walked again from its new head.
                            if (!HashGetOrUndefinedNodeGen.GET0_CACHE_UPDATER.compareAndSet(this, originalCache, s0_)) {
                                // the cache was changed concurrently, retry
                                continue;
                            }
                            state = state | 0b1 /* add-active get0(RubyHash, HashStoreLibrary) */;
                            this.state = state;
                        }
                    }
                    if (s0_ != null) {
                        return get(castHashNodeValue_, s0_.hashes);
                    }
                    break;
                }
            }
            // Drops the cached list so its libraries are no longer referenced, and from now on
            // every call takes get1Boundary.
            HashStoreLibrary hashes_ = null;
            EncapsulatingNodeReference ENCAPSULATING_NODE_READ = EncapsulatingNodeReference.getCurrent();
            Node encapsulating = ENCAPSULATING_NODE_READ.set(this);
            try {
                hashes_ = HASH_STORE_LIBRARY.getUncached(castHashNodeValue_.store);
                this.get0_cache = null;
                state = state & 0xfffffffe /* remove-active get0(RubyHash, HashStoreLibrary) */;
                state = state | 0b10 /* add-active get1(RubyHash, HashStoreLibrary) */;
                this.state = state;
                return get(castHashNodeValue_, hashes_);
            } finally {
                ENCAPSULATING_NODE_READ.set(encapsulating);
            }
        }
        // Only non-RubyHash values get here, since both RubyHash paths above return.
        throw new UnsupportedSpecializationException(this, new Node[]{this.hashNode_}, hashNodeValue);
    }

    @NeverDefault
    public static HashGetOrUndefinedNode create(RubySymbol key, RubyNode hashNode) {
        return new HashGetOrUndefinedNodeGen(key, hashNode);
    }

    @GeneratedBy(HashGetOrUndefinedNode.class)
    @DenyReplace
    private static final class Get0Data extends Node implements DSLSupport.SpecializationDataNode {

        @Node.Child Get0Data next;
        @Node.Child HashStoreLibrary hashes;

        Get0Data(HashGetOrUndefinedNodeGen.Get0Data next) {
            this.next = next;
        }

    }

}
