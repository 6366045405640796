/*
 * Copies a range of elements from source to dest by choosing, per call, one of three paths tracked
 * as bits in state: noop when noopGuard holds, a copy through a per-source cached
 * ArrayStoreLibrary kept in a linked list of CopyData nodes, or a copy through an uncached library
 * once that list is full. execute tries the active paths in order and otherwise falls back to
 * executeAndSpecialize, which picks a path for the current arguments, records it in state and runs
 * it. Once the uncached bit is set the list is dropped and not rebuilt, because
 * executeAndSpecialize only walks the list while that bit is clear.
 */
package org.renvitia.core.array;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;

import java.lang.invoke.MethodHandles;
import java.util.Objects;

import org.renvitia.core.array.library.ArrayStoreLibrary;

/**
 * Node behind ArrayCopyCompatibleRangeNode; instances come only from create(), since the
 * constructor is private.
 */
@GeneratedBy(ArrayCopyCompatibleRangeNode.class)
public final class ArrayCopyCompatibleRangeNodeGen extends ArrayCopyCompatibleRangeNode {

    /**
     * Field handle for volatile reads and compare-and-set on copyCache, so concurrent
     * specializations can prepend entries without losing each other's.
     */
    static final InlineSupport.ReferenceField<CopyData> COPY_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "copyCache", CopyData.class);
    /**
     * create(source) yields a library cached for one kind of store, and getUncached(source) yields
     * an uncached one for that source.
     */
    private static final LibraryFactory<ArrayStoreLibrary> ARRAY_STORE_LIBRARY = LibraryFactory.resolve(ArrayStoreLibrary.class);

    /**
     * Bit set of active paths: 0b1 noop, 0b10 cached copy list, 0b100 uncached copy; 0 means
     * nothing has run yet. It is compilation-final, so compiled code treats it as a constant and
     * must be invalidated before it changes.
     */
    private @CompilerDirectives.CompilationFinal int state;
    /**
     * Head of the cache list, newest entry first, since each new CopyData points at the previous
     * head.
     */
    private @Node.Child @InlineSupport.UnsafeAccessedField CopyData copyCache;

    private ArrayCopyCompatibleRangeNodeGen() {
    }

    /**
     * The loop over copyCache is unrolled in compiled code, which stays bounded because the list
     * length is capped by storageStrategyLimit().
     */
    @ExplodeLoop
    @Override
    public void execute(Object dest, Object source, int destStart, int sourceStart, int length) {
        int state = this.state;
        if (state != 0 /* is-not Uninitialized */) {
            // noop is tried first, and both copy paths require noopGuard to be false, so the noop
            // path and the copy paths never match the same arguments.
            if ((state & 0b1) != 0 /* is-active noop(dest, source, destStart, sourceStart, length) */ && noopGuard(dest, source, destStart, sourceStart, length)) {
                noop(dest, source, destStart, sourceStart, length);
                return;
            }
            if ((state & 0b10) != 0 /* is-active copy(dest, source, destStart, sourceStart, length, stores) */) {
                for (CopyData s = copyCache; s != null; s = s.next) {
                    // The first entry whose library accepts source is used.
                    if ((s.stores.accepts(source)) && (!noopGuard(dest, source, destStart, sourceStart, length))) {
                        copy(dest, source, destStart, sourceStart, length, s.stores);
                        return;
                    }
                }
            }
            // The uncached path accepts any source, so it is the last resort before
            // respecializing.
            if ((state & 0b100) != 0 /* is-active copy(dest, source, destStart, sourceStart, length, stores) */ && !noopGuard(dest, source, destStart, sourceStart, length)) {
                copy1Boundary(state, dest, source, destStart, sourceStart, length);
                return;
            }
        }
        // No active path matched, so compiled code is discarded before state changes and
        // specialization runs in the interpreter.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(dest, source, destStart, sourceStart, length);
        return;
    }

    /**
     * Keeps the uncached library's dispatch out of compiled code.
     */
    @CompilerDirectives.TruffleBoundary
    private void copy1Boundary(int state, Object dest, Object source, int destStart, int sourceStart, int length) {
        com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = com.oracle.truffle.api.nodes.EncapsulatingNodeReference.getCurrent();
        // Makes this node the current encapsulating node while the uncached library runs; the
        // finally puts the previous node back even if copy throws.
        com.oracle.truffle.api.nodes.Node encapsulatingNode_ = encapsulating_.set(this);
        try {
            ArrayStoreLibrary stores = ARRAY_STORE_LIBRARY.getUncached(source);
            copy(dest, source, destStart, sourceStart, length, stores);
            return;
        } finally {
            encapsulating_.set(encapsulatingNode_);
        }
    }

    private void executeAndSpecialize(Object dest, Object source, int destStart, int sourceStart, int length) {
        int state = this.state;
        int oldState = state;
        // Saved together with oldState so the outer finally can tell whether this call widened the
        // node.
        int oldCacheCount = countCaches();
        try {
            if (noopGuard(dest, source, destStart, sourceStart, length)) {
                state = state | 0b1 /* add-active noop(dest, source, destStart, sourceStart, length) */;
                this.state = state;
                noop(dest, source, destStart, sourceStart, length);
                return;
            }
            // Skipped once the uncached path is active, so the list stops growing after that.
            if ((state & 0b100) == 0 /* is-not copy(dest, source, destStart, sourceStart, length, stores) */) {
                while (true) {
                    int count0_ = 0;
                    CopyData s = COPY_CACHE_UPDATER.getVolatile(this);
                    CopyData prev = s;
                    cache :
                    while (s != null) {
                        if ((s.stores.accepts(source)) && (!noopGuard(dest, source, destStart, sourceStart, length))) {
                            break cache;
                        }
                        s = s.next;
                        count0_++;
                    }
                    // A new entry is added only when no entry accepted source and the list holds
                    // fewer than storageStrategyLimit() entries; with a limit of 3 and three
                    // entries, count0_ reaches 3 and control falls through to the uncached path.
                    if (s == null && !noopGuard(dest, source, destStart, sourceStart, length) && count0_ < ArrayGuards.storageStrategyLimit()) {
                        // The new entry links to prev, the head read above, and becomes the head
                        // only if the compare-and-set succeeds.
                        s = insert(new CopyData(prev));
                        ArrayStoreLibrary stores = s.insert((ARRAY_STORE_LIBRARY.create(source)));
                        Objects.requireNonNull(stores, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        s.stores = stores;
                        // another thread changed the cache list, retry
                        if (!COPY_CACHE_UPDATER.compareAndSet(this, prev, s)) {
                            // The head was replaced after it was read, so the lookup is redone
                            // from the new head and no entry is lost.
                            continue;
                        }
                        state = state | 0b10 /* add-active copy(dest, source, destStart, sourceStart, length, stores) */;
                        this.state = state;
                    }
                    if (s != null) {
                        copy(dest, source, destStart, sourceStart, length, s.stores);
                        return;
                    }
                    break;
                }
            }
            ArrayStoreLibrary stores = null;
            com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = com.oracle.truffle.api.nodes.EncapsulatingNodeReference.getCurrent();
            com.oracle.truffle.api.nodes.Node encapsulatingNode_ = encapsulating_.set(this);
            try {
                // If noopGuard holds here, this throws instead of copying.
                if (noopGuard(dest, source, destStart, sourceStart, length)) {
                    throw new UnsupportedSpecializationException(this, null, dest, source, destStart, sourceStart, length);
                }
                stores = (ARRAY_STORE_LIBRARY.getUncached(source));
                // The list is dropped and bit 0b10 cleared as bit 0b100 is set: state 0b011 &
                // 0xfffffffd gives 0b001, then | 0b100 gives 0b101.
                copyCache = null;
                state = (state & 0xfffffffd /* remove-active copy(dest, source, destStart, sourceStart, length, stores) */);
                state = state | 0b100 /* add-active copy(dest, source, destStart, sourceStart, length, stores) */;
                this.state = state;
                copy(dest, source, destStart, sourceStart, length, stores);
                return;
            } finally {
                encapsulating_.set(encapsulatingNode_);
            }
        } finally {
            // Skipped on the first specialization, where oldState is 0, so only later widening is
            // reported.
            if (oldState != 0) {
                checkForPolymorphicSpecialize(oldState, oldCacheCount);
            }
        }
    }

    private void checkForPolymorphicSpecialize(int oldState, int oldCacheCount) {
        int state = this.state;
        int newState = state;
        // Reports when any state bit changed or the cache list grew since the call began.
        if (((oldState ^ newState) != 0) || (oldCacheCount < countCaches())) {
            reportPolymorphicSpecialize();
        }
    }

    private int countCaches() {
        int count0_ = 0;
        {
            CopyData s_ = this.copyCache;
            while (s_ != null) {
                count0_++;
                s_ = s_.next;
            }
        }
        return count0_;
    }

    /**
     * The only way to obtain an instance.
     */
    @NeverDefault
    public static ArrayCopyCompatibleRangeNode create() {
        return new ArrayCopyCompatibleRangeNodeGen();
    }

    /**
     * One list entry: the library cached for one kind of source, plus the link to the older entry.
     */
    @GeneratedBy(ArrayCopyCompatibleRangeNode.class)
    @DenyReplace
    private static final class CopyData extends Node implements DSLSupport.SpecializationDataNode {

        @Child CopyData next;
        @Child ArrayStoreLibrary stores;

        CopyData(CopyData next) {
            this.next = next;
        }
    }

}
