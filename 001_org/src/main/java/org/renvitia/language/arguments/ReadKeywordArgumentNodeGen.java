/*
 * Reads one keyword argument from a hash that may be null, choosing among three paths recorded in
 * state. nullHash handles a null hash, and lookupKeywordInHash uses a HashStoreLibrary cached per
 * kind of hash store. Once too many store kinds are seen, the same lookup runs through the
 * uncached library. Cached libraries sit in a linked list of LookupKeywordInHash0Data nodes, which
 * executeAndSpecialize prepends to with a compare-and-set, so concurrent specializations retry
 * rather than lose entries. execute tries the active paths and falls back to executeAndSpecialize
 * on any miss.
 */
package org.renvitia.language.arguments;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.MaterializedFrame;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;

import java.lang.invoke.MethodHandles;
import java.util.Objects;

import org.renvitia.core.hash.HashGuards;
import org.renvitia.core.hash.RubyHash;
import org.renvitia.core.hash.library.HashStoreLibrary;
import org.renvitia.core.symbol.RubySymbol;
import org.renvitia.language.RubyNode;

@GeneratedBy(ReadKeywordArgumentNode.class)
public final class ReadKeywordArgumentNodeGen extends ReadKeywordArgumentNode {

    /**
     * Bits: 0b1 nullHash, 0b10 cached-library lookup, 0b100 uncached lookup. It is
     * compilation-final, so it changes only after compiled code is invalidated.
     */
    @CompilerDirectives.CompilationFinal private int state;
    /**
     * Head of the cache list, newest entry first. It is read and swapped through
     * LOOKUP_KEYWORD_IN_HASH0_CACHE_UPDATER, and set to null when the uncached path takes over.
     */
    @Child @InlineSupport.UnsafeAccessedField private LookupKeywordInHash0Data lookupKeywordInHash0_cache;

    private ReadKeywordArgumentNodeGen(RubySymbol name, RubyNode defaultValue) {
        super(name, defaultValue);
    }

    /**
     * ExplodeLoop unrolls the scan of the cache list in compiled code. The list never grows past
     * the hash strategy limit, which keeps the unrolled code bounded.
     */
    @ExplodeLoop
    public Object execute(VirtualFrame frameValue, RubyHash hash) {
        int stateValue = state;
        if (stateValue != 0) {
            if ((stateValue & 0b1) != 0 /* is-active nullHash(VirtualFrame, RubyHash) */ && ReadKeywordArgumentNode.isNull(hash)) {
                return nullHash(frameValue, hash);
            }
            if ((stateValue & 0b10) != 0 /* is-active lookupKeywordInHash(VirtualFrame, RubyHash, HashStoreLibrary) */) {
                for (LookupKeywordInHash0Data s1_ = this.lookupKeywordInHash0_cache; s1_ != null; s1_ = s1_.next) {
                    // An entry matches when its library accepts this hash's store, and the first
                    // match is used.
                    if (s1_.hashes.accepts(getHashStore(hash)) && (!ReadKeywordArgumentNode.isNull(hash))) {
                        return lookupKeywordInHash(frameValue, hash, s1_.hashes);
                    }
                }
            }
            if ((stateValue & 0b100) != 0 /* is-active lookupKeywordInHash(VirtualFrame, RubyHash, HashStoreLibrary) */) {
                if (!ReadKeywordArgumentNode.isNull(hash)) {
                    // The frame is materialized because it must cross the boundary call below.
                    return lookupKeywordInHash1Boundary(stateValue, frameValue.materialize(), hash);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, hash);
    }

    /**
     * The boundary keeps this lookup out of compiled code, and it uses the uncached library. This
     * node is set as the current encapsulating node for the lookup, and the previous one is
     * restored in finally, even when an exception is thrown.
     */
    @CompilerDirectives.TruffleBoundary
    private Object lookupKeywordInHash1Boundary(int stateValue, MaterializedFrame frameValue, RubyHash hash) {
        EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
        Node prev = encapsulating.set(this);
        try {
            HashStoreLibrary hashes = HASH_STORE_LIBRARY.getUncached();
            return lookupKeywordInHash(frameValue, hash, hashes);
        } finally {
            encapsulating.set(prev);
        }
    }

    /**
     * Slow path. A null hash always activates nullHash. Otherwise, while the uncached path is
     * inactive, it finds or adds a cached library for the hash's store. When the list is full it
     * switches to the uncached library.
     */
    private Object executeAndSpecialize(VirtualFrame frameValue, RubyHash hash) {
        int stateSnapshot = state;
        if (ReadKeywordArgumentNode.isNull(hash)) {
            stateSnapshot |= 0b1; // active nullHash(VirtualFrame, RubyHash)
            state = stateSnapshot;
            return nullHash(frameValue, hash);
        } else if ((stateSnapshot & 0b100) == 0 /* is-not-active lookupKeywordInHash(VirtualFrame, RubyHash, HashStoreLibrary) */) {
            // Retries when another thread changed the cache list concurrently
            while (true) {
                // Counts the entries scanned, so a new one is added only while the list is shorter
                // than HashGuards.hashStrategyLimit().
                int count0_ = 0;
                LookupKeywordInHash0Data s0_ = LOOKUP_KEYWORD_IN_HASH0_CACHE_UPDATER.getVolatile(this);
                LookupKeywordInHash0Data s0_original = s0_;
                while (s0_ != null) {
                    if (s0_.hashes.accepts(getHashStore(hash)) && (!ReadKeywordArgumentNode.isNull(hash))) {
                        break;
                    }
                    s0_ = s0_.next;
                    count0_++;
                }
                if (s0_ == null) {
                    if (!ReadKeywordArgumentNode.isNull(hash) && count0_ < (HashGuards.hashStrategyLimit())) {
                        // The new entry links to the head read at the start of this pass, so it
                        // becomes the new head in front of all existing entries.
                        s0_ = (LookupKeywordInHash0Data) this.insert((new LookupKeywordInHash0Data(s0_original)));
                        HashStoreLibrary hashes = (s0_.insert(HASH_STORE_LIBRARY.create(getHashStore(hash))));
                        Objects.requireNonNull(hashes, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        s0_.hashes = hashes;
                        // If another thread replaced the head since it was read, the new entry is
                        // discarded and the whole scan repeats against the current list.
                        if (!LOOKUP_KEYWORD_IN_HASH0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                            continue;
                        }
                        stateSnapshot |= 0b10; // active lookupKeywordInHash(VirtualFrame, RubyHash, HashStoreLibrary)
                        state = stateSnapshot;
                    }
                }
                if (s0_ != null) {
                    return lookupKeywordInHash(frameValue, hash, s0_.hashes);
                }
                // Reached only when the list is full and nothing matched, and control goes on to
                // the uncached path.
                break;
            }
        }
        HashStoreLibrary hashes = null;
        EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
        Node prev = encapsulating.set(this);
        try {
            if (!ReadKeywordArgumentNode.isNull(hash)) {
                // Switching to the uncached library drops every cached entry and swaps bit 0b10
                // for 0b100. A state of 0b11 becomes (0b11 & ~0b10) | 0b100 = 0b101, so nullHash
                // stays active. From then on executeAndSpecialize skips the cache list.
                hashes = HASH_STORE_LIBRARY.getUncached();
                this.lookupKeywordInHash0_cache = null;
                stateSnapshot = (stateSnapshot & ~0b10) | 0b100; // remove lookupKeywordInHash(VirtualFrame, RubyHash, HashStoreLibrary), add lookupKeywordInHash(VirtualFrame, RubyHash, HashStoreLibrary)
                state = stateSnapshot;
                return lookupKeywordInHash(frameValue, hash, hashes);
            }
        } finally {
            encapsulating.set(prev);
        }
        throw new UnsupportedSpecializationException(this, null, hash);
    }

    @NeverDefault
    public static ReadKeywordArgumentNode create(RubySymbol name, RubyNode defaultValue) {
        return new ReadKeywordArgumentNodeGen(name, defaultValue);
    }

    /**
     * One cache entry, holding a library specialized for a single store kind and a link to the
     * next older entry. Replacement is denied, so the entry node stays in place once inserted.
     */
    @GeneratedBy(ReadKeywordArgumentNode.class)
    @DenyReplace
    private static final class LookupKeywordInHash0Data extends Node implements DSLSupport.SpecializationDataNode {

        @Child HashStoreLibrary hashes;
        @Child LookupKeywordInHash0Data next;

        LookupKeywordInHash0Data(LookupKeywordInHash0Data next) {
            this.next = next;
        }

    }

    /**
     * Gives volatile reads and compare-and-set on lookupKeywordInHash0_cache, which
     * executeAndSpecialize uses to publish new list heads.
     */
    static final InlineSupport.ReferenceField<LookupKeywordInHash0Data> LOOKUP_KEYWORD_IN_HASH0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "lookupKeywordInHash0_cache", LookupKeywordInHash0Data.class);
    /**
     * Creates cached libraries bound to one store and supplies the uncached instance used by the
     * fallback path.
     */
    private static final LibraryFactory<HashStoreLibrary> HASH_STORE_LIBRARY = LibraryFactory.resolve(HashStoreLibrary.class);

}
