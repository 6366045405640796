/*
 * Picks a PythonManagedClass for a foreign value by sending it down one of three paths chosen at
 * run time, each handing an InteropLibrary to the inherited cached or uncached methods. The state
 * field records which paths are active. Bit 0b1 is a linked list of CachedEntry nodes matched by
 * library acceptance and a traits int. Bit 0b10 is a list of UncachedEntry nodes matched by
 * acceptance alone, and bit 0b100 is a generic path that fetches an uncached library per call.
 * execute tries the active paths in that order; on a miss it deoptimizes and executeAndSpecialize
 * grows a list or widens to a later path.
 */
package com.oracle.graal.python.nodes.object;

import com.oracle.graal.python.builtins.objects.type.PythonManagedClass;
import com.oracle.graal.python.runtime.PythonOptions;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;

import java.lang.invoke.MethodHandles;
import java.util.Objects;

@GeneratedBy(GetForeignObjectClassNode.class)
public final class GetForeignObjectClassNodeGen extends GetForeignObjectClassNode {

    /**
     * Atomic accessors for the two list heads, so executeAndSpecialize can read a head volatilely
     * and install a new one only if no other thread changed it meanwhile.
     */
    static final InlineSupport.ReferenceField<CachedEntry> CACHED_HEAD_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cachedHead", CachedEntry.class);
    static final InlineSupport.ReferenceField<UncachedEntry> UNCACHED_HEAD_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "uncachedHead", UncachedEntry.class);
    /**
     * Shared instance handed out by getUncached; it holds no per-node cache.
     */
    private static final Uncached UNCACHED = new Uncached();
    /**
     * Resolved once and used both to create cached libraries and to fetch uncached ones.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Bitset of active paths; CompilationFinal lets compiled code fold these checks, so every
     * change to it follows transferToInterpreterAndInvalidate.
     */
    @CompilerDirectives.CompilationFinal private int state;
    @Node.Child @InlineSupport.UnsafeAccessedField private CachedEntry cachedHead;
    @Node.Child @InlineSupport.UnsafeAccessedField private UncachedEntry uncachedHead;

    private GetForeignObjectClassNodeGen() {
    }

    /**
     * Each list walk is unrolled; list length stays bounded because executeAndSpecialize stops
     * adding entries at the inline cache depth.
     */
    @ExplodeLoop
    @Override
    public PythonManagedClass execute(Object value) {
        int state = this.state;
        if (state != 0) {
            if ((state & 0b1) != 0) {
                for (CachedEntry entry = cachedHead; entry != null; entry = entry.next) {
                    if (entry.interop.accepts(value)) {
                        int traits = GetForeignObjectClassNode.getTraits(value, entry.interop);
                        assert DSLSupport.assertIdempotence(isSingleContext());
                        // An entry whose library accepts the value but whose stored traits differ
                        // from the traits computed now is skipped, and the walk moves to older
                        // entries.
                        if (traits == entry.cachedTraits) {
                            return cached(value, entry.interop, traits, entry.cachedTraits);
                        }
                    }
                }
            }
            if ((state & 0b10) != 0) {
                for (UncachedEntry uncachedEntry1 = uncachedHead; uncachedEntry1 != null; uncachedEntry1 = uncachedEntry1.next) {
                    if (uncachedEntry1.interop.accepts(value)) {
                        return uncached(value, uncachedEntry1.interop);
                    }
                }
            }
            if ((state & 0b100) != 0) {
                // Generic mode goes through a TruffleBoundary method, so the uncached library
                // lookup is kept out of compiled code.
                return uncached1Boundary(state, value);
            }
        }
        // No active path matched, so compiled code is invalidated before state and lists are
        // changed.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    @CompilerDirectives.TruffleBoundary
    private PythonManagedClass uncached1Boundary(int state, Object value) {
        // Marks this node as the encapsulating node during the uncached call and restores the
        // previous one in finally, even if the call throws.
        EncapsulatingNodeReference encapsulatingNode_ = EncapsulatingNodeReference.getCurrent();
        Node prevNode_ = encapsulatingNode_.set((this));
        try {
            InteropLibrary interop = INTEROP_LIBRARY.getUncached(value);
            return uncached(value, interop);
        } finally {
            encapsulatingNode_.set(prevNode_);
        }
    }

    private PythonManagedClass executeAndSpecialize(Object value) {
        int state = this.state;
        LibraryFactory<InteropLibrary> interop_ = INTEROP_LIBRARY;
        int traits = 0;
        // The cached list is only searched or extended while neither 0b10 nor 0b100 is set;
        // neither bit group is ever cleared back to zero, so once either is set no cached entry is
        // added again.
        if ((state & 0b110) == 0) {
            cachedLoop: while (true) {
                int count1_ = 0;
                CachedEntry cachedHead_ = CACHED_HEAD_UPDATER.getVolatile(this);
                CachedEntry cachedOriginal_ = cachedHead_;
                while (true) {
                    if (cachedHead_ != null) {
                        // Entries that reject the value, or hold other traits, count toward the
                        // depth limit.
                        if (!cachedHead_.interop.accepts(value)) {
                            count1_++;
                            cachedHead_ = cachedHead_.next;
                            continue;
                        }
                        traits = GetForeignObjectClassNode.getTraits(value, cachedHead_.interop);
                        assert DSLSupport.assertIdempotence(isSingleContext());
                        if (traits != cachedHead_.cachedTraits) {
                            count1_++;
                            cachedHead_ = cachedHead_.next;
                            continue;
                        }
                    }
                    // A new entry is added only in single-context use and while fewer entries than
                    // the cache depth were skipped; with a depth of 3 and three mismatches,
                    // count1_ is 3 and the code falls through to the next path.
                    if (cachedHead_ == null && isSingleContext() && (count1_ < (PythonOptions.getCallSiteInlineCacheMaxDepth()))) {
                        // The new entry links to the head read at the start, so it goes in front
                        // of the old list.
                        cachedHead_ = insert(new CachedEntry(cachedOriginal_));
                        InteropLibrary interop__ = cachedHead_.insert(interop_.create(value));
                        Objects.requireNonNull(interop__,
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        cachedHead_.interop = interop__;
                        traits = GetForeignObjectClassNode.getTraits(value, interop__);
                        cachedHead_.cachedTraits = traits;
                        // If the compare-and-set fails, the break restarts cachedLoop with a fresh
                        // head and counter.
                        if (!CACHED_HEAD_UPDATER.compareAndSet(this, cachedOriginal_, cachedHead_)) {
                            // the list was changed concurrently; start over
                            break;
                        }
                        this.state = (state = state | 0b1);
                    }
                    if (cachedHead_ != null) {
                        return cached(value, cachedHead_.interop, traits, cachedHead_.cachedTraits);
                    }
                    // Neither matched nor added, so the uncached-entry path is tried.
                    break cachedLoop;
                }
            }
        }
        if ((state & 0b100) == 0) {
            while (true) {
                int uncachedCount1_ = 0;
                UncachedEntry uncachedHead_ = UNCACHED_HEAD_UPDATER.getVolatile(this);
                UncachedEntry uncachedOriginal_ = uncachedHead_;
                // Counts entries whose library rejects the value; traits play no part here.
                while (uncachedHead_ != null && !(uncachedHead_.interop.accepts(value))) {
                    uncachedCount1_++;
                    uncachedHead_ = uncachedHead_.next;
                }
                // Same depth limit as the cached list, but without the single-context requirement.
                if (uncachedHead_ == null && (uncachedCount1_ < (PythonOptions.getCallSiteInlineCacheMaxDepth()))) {
                    uncachedHead_ = insert(new UncachedEntry(uncachedOriginal_));
                    InteropLibrary interop__1 = uncachedHead_.insert(interop_.create(value));
                    Objects.requireNonNull(interop__1,
                            "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    uncachedHead_.interop = interop__1;
                    // The continue rereads the head and recounts from scratch.
                    if (!UNCACHED_HEAD_UPDATER.compareAndSet(this, uncachedOriginal_, uncachedHead_)) {
                        // the list was changed concurrently; start over
                        continue;
                    }
                    // Switching to uncached entries drops the cached list and clears bit 0b1, so
                    // execute stops scanning it.
                    this.cachedHead = null;
                    this.state = (state = state & 0xfffffffe);
                    this.state = (state = state | 0b10);
                }
                if (uncachedHead_ != null) {
                    return uncached(value, uncachedHead_.interop);
                }
                break;
            }
        }
        // Both lists are full or were skipped, so the node moves to generic mode.
        InteropLibrary interop = null;
        EncapsulatingNodeReference encapsulatingNode_ = EncapsulatingNodeReference.getCurrent();
        Node prevNode_ = encapsulatingNode_.set((this));
        try {
            interop = interop_.getUncached(value);
            // Both lists are dropped and bits 0b1 and 0b10 cleared, leaving only 0b100, so later
            // calls go straight to uncached1Boundary.
            this.cachedHead = null;
            this.uncachedHead = null;
            this.state = (state = state & 0xfffffffc);
            this.state = (state = state | 0b100);
            return uncached(value, interop);
        } finally {
            encapsulatingNode_.set(prevNode_);
        }
    }

    @NeverDefault
    public static GetForeignObjectClassNode create() {
        return new GetForeignObjectClassNodeGen();
    }

    @NeverDefault
    public static GetForeignObjectClassNode getUncached() {
        return UNCACHED;
    }

    @DenyReplace
    @GeneratedBy(GetForeignObjectClassNode.class)
    private static final class CachedEntry extends Node implements DSLSupport.SpecializationDataNode {

        /**
         * Links to the entry that was head when this one was created.
         */
        @Child CachedEntry next;
        @Child InteropLibrary interop;
        /**
         * Traits recorded when the entry was created; a value must produce the same traits to use
         * this entry.
         */
        @CompilerDirectives.CompilationFinal int cachedTraits;

        CachedEntry(CachedEntry next) {
            this.next = next;
        }

    }

    @DenyReplace
    @GeneratedBy(GetForeignObjectClassNode.class)
    private static final class UncachedEntry extends Node implements DSLSupport.SpecializationDataNode {

        /**
         * Links to the previous head; entries here match on library acceptance alone.
         */
        @Child UncachedEntry next;
        @Child InteropLibrary interop;

        UncachedEntry(UncachedEntry next) {
            this.next = next;
        }

    }

    @DenyReplace
    @GeneratedBy(GetForeignObjectClassNode.class)
    private static final class Uncached extends GetForeignObjectClassNode implements UnadoptableNode {

        @CompilerDirectives.TruffleBoundary
        @Override
        public PythonManagedClass execute(Object value) {
            // Fetches an uncached library on every call and keeps no state; UnadoptableNode keeps
            // this shared instance from being adopted into a tree.
            return uncached(value, INTEROP_LIBRARY.getUncached(value));
        }
    }
}
