/*
 * Converts a RubyArray's backing store into an Object[] through toObjectArrayOther, dispatching on
 * the kind of store with ArrayStoreLibrary. The node has two modes. In cached mode it keeps a
 * linked list of ToObjectArrayOther0Data entries, each holding a library specialized to one kind
 * of store and its own size profile. In uncached mode it uses the uncached library behind a
 * TruffleBoundary with one shared size profile. executeToObjectArray tries the list first, then
 * the uncached mode. A miss goes to executeAndSpecialize, which prepends an entry or, once
 * ArrayGuards.storageStrategyLimit() entries exist, drops the list and switches to uncached mode
 * for good.
 */
package org.renvitia.core.array;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.IntValueProfile;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

import org.renvitia.core.array.library.ArrayStoreLibrary;

@GeneratedBy(ArrayToObjectArrayNode.class)
public final class ArrayToObjectArrayNodeGen extends ArrayToObjectArrayNode {

    /**
     * Field handle for atomic volatile reads and compareAndSet on the list head, so entries added
     * by other threads at the same time are not lost.
     */
    static final InlineSupport.ReferenceField<ToObjectArrayOther0Data> TO_OBJECT_ARRAY_OTHER0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "toObjectArrayOther0_cache", ToObjectArrayOther0Data.class);
    private static final LibraryFactory<ArrayStoreLibrary> ARRAY_STORE_LIBRARY = LibraryFactory.resolve(ArrayStoreLibrary.class);

    /**
     * Bit 0 means cached list entries are active and bit 1 means uncached mode is active. Bit 0 is
     * cleared when bit 1 is set, so after the switch only bit 1 remains.
     */
    private @CompilerDirectives.CompilationFinal int state;
    @Child @InlineSupport.UnsafeAccessedField private ToObjectArrayOther0Data toObjectArrayOther0_cache;
    /**
     * Size profile shared by every uncached call; it stays null until the switch to uncached mode.
     */
    private @CompilerDirectives.CompilationFinal IntValueProfile toObjectArrayOther1SizeProfile;

    private ArrayToObjectArrayNodeGen() {
    }

    /**
     * The list walk is unrolled for compilation, which works because the list never grows past the
     * storage strategy limit.
     */
    @ExplodeLoop
    @Override
    public Object[] executeToObjectArray(RubyArray arrayObject) {
        int state = this.state;
        if (state != 0 /* is-active */) {
            if ((state & 0b1) != 0 /* is-active toObjectArrayOther(RubyArray, Object, IntValueProfile, ArrayStoreLibrary) */) {
                for (ToObjectArrayOther0Data toObjectArrayOther0_cache__ = this.toObjectArrayOther0_cache; toObjectArrayOther0_cache__ != null; toObjectArrayOther0_cache__ = toObjectArrayOther0_cache__.next) {
                    Object store = arrayObject.getStore();
                    // accepts reports whether this entry's library was specialized for the kind of
                    // store the array holds now.
                    if (toObjectArrayOther0_cache__.stores.accepts(store)) {
                        return this.toObjectArrayOther(arrayObject, store, toObjectArrayOther0_cache__.sizeProfile, toObjectArrayOther0_cache__.stores);
                    }
                }
            }
            if ((state & 0b10) != 0 /* is-active uncached toObjectArrayOther(RubyArray, Object, IntValueProfile, ArrayStoreLibrary) */) {
                IntValueProfile sizeProfile = this.toObjectArrayOther1SizeProfile;
                // The null check covers a reader that sees bit 1 before the profile field has been
                // published.
                if (sizeProfile != null) {
                    return toObjectArrayOther1Boundary(state, arrayObject, sizeProfile);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arrayObject);
    }

    /**
     * The boundary keeps the uncached library dispatch out of compiled code.
     */
    @CompilerDirectives.TruffleBoundary
    private Object[] toObjectArrayOther1Boundary(int state, RubyArray arrayObject, IntValueProfile sizeProfile) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        // This node is set as the encapsulating node, so uncached library code has a node
        // location; the previous node is restored in finally.
        Node prev_ = encapsulating_.set(this);
        try {
            Object store = arrayObject.getStore();
            ArrayStoreLibrary stores = ARRAY_STORE_LIBRARY.getUncached(store);
            return toObjectArrayOther(arrayObject, store, sizeProfile, stores);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    private Object[] executeAndSpecialize(RubyArray arrayObject) {
        int state = this.state;
        Object store = null;
        // Once uncached mode is active, the cached list is never extended again.
        if ((state & 0b10) == 0 /* is-not uncached toObjectArrayOther(RubyArray, Object, IntValueProfile, ArrayStoreLibrary) */) {
            while (true) {
                int bound = 0;
                // The head is read with a volatile read and kept as original, so the later
                // compareAndSet can tell whether another thread replaced it.
                ToObjectArrayOther0Data toObjectArrayOther0_cache__ = TO_OBJECT_ARRAY_OTHER0_CACHE_UPDATER.getVolatile(this);
                ToObjectArrayOther0Data original = toObjectArrayOther0_cache__;
                while (toObjectArrayOther0_cache__ != null) {
                    store = arrayObject.getStore();
                    if (toObjectArrayOther0_cache__.stores.accepts(store)) {
                        break;
                    }
                    bound++;
                    toObjectArrayOther0_cache__ = toObjectArrayOther0_cache__.next;
                }
                // A new entry is added only when no entry matched and fewer than the limit exist.
                // With a limit of 3 and three non-matching entries, bound reaches 3 and control
                // falls through to uncached mode.
                if (toObjectArrayOther0_cache__ == null && bound < ArrayGuards.storageStrategyLimit()) {
                    // The new entry links to the old head, so it is prepended and becomes the head
                    // once published.
                    toObjectArrayOther0_cache__ = this.insert(new ToObjectArrayOther0Data(original));
                    store = arrayObject.getStore();
                    IntValueProfile sizeProfile__ = IntValueProfile.create();
                    Objects.requireNonNull(sizeProfile__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    toObjectArrayOther0_cache__.sizeProfile = sizeProfile__;
                    ArrayStoreLibrary stores__ = toObjectArrayOther0_cache__.insert((ARRAY_STORE_LIBRARY.create(store)));
                    Objects.requireNonNull(stores__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    toObjectArrayOther0_cache__.stores = stores__;
                    // If another thread changed the head in the meantime, the whole lookup is
                    // retried, since that thread may have added a matching entry.
                    if (!TO_OBJECT_ARRAY_OTHER0_CACHE_UPDATER.compareAndSet(this, original, toObjectArrayOther0_cache__)) {
                        continue;
                    }
                    state = state | 0b1 /* add-active toObjectArrayOther(RubyArray, Object, IntValueProfile, ArrayStoreLibrary) */;
                    this.state = state;
                }
                // Non-null here means a matching or newly published entry; null means the limit
                // was reached.
                if (toObjectArrayOther0_cache__ != null) {
                    return this.toObjectArrayOther(arrayObject, store, toObjectArrayOther0_cache__.sizeProfile, toObjectArrayOther0_cache__.stores);
                }
                break;
            }
        }
        ArrayStoreLibrary stores = null;
        EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
        Node prev = encapsulating.set(this);
        try {
            store = arrayObject.getStore();
            IntValueProfile sizeProfile__ = IntValueProfile.create();
            Objects.requireNonNull(sizeProfile__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.toObjectArrayOther1SizeProfile = sizeProfile__;
            stores = ARRAY_STORE_LIBRARY.getUncached(store);
            // Dropping the list and clearing bit 0 below makes every later call go through the
            // uncached boundary.
            this.toObjectArrayOther0_cache = null;
            // 0xfffffffe clears bit 0 and leaves the other bits as they are.
            state = (state & 0xfffffffe /* remove-active toObjectArrayOther(RubyArray, Object, IntValueProfile, ArrayStoreLibrary) */) | 0b10 /* add-active uncached toObjectArrayOther(RubyArray, Object, IntValueProfile, ArrayStoreLibrary) */;
            this.state = state;
            return this.toObjectArrayOther(arrayObject, store, sizeProfile__, stores);
        } finally {
            encapsulating.set(prev);
        }
    }

    @NeverDefault
    public static ArrayToObjectArrayNode create() {
        return new ArrayToObjectArrayNodeGen();
    }

    @GeneratedBy(ArrayToObjectArrayNode.class)
    @DenyReplace
    private static final class ToObjectArrayOther0Data extends Node implements DSLSupport.SpecializationDataNode {

        /**
         * Next entry in the list, which is older than this one because entries are prepended.
         */
        @Node.Child ToObjectArrayOther0Data next;
        /**
         * Size profile used only for stores this entry's library accepts.
         */
        @CompilerDirectives.CompilationFinal IntValueProfile sizeProfile;
        /**
         * Library specialized to the store kind this entry was created for; its accepts call
         * selects the entry.
         */
        @Node.Child ArrayStoreLibrary stores;

        ToObjectArrayOther0Data(ToObjectArrayOther0Data next) {
            this.next = next;
        }

    }
}
