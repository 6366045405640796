/*
 * Routes each executeEnsureCapacity call on a RubyArray to one of two inherited methods, chosen by
 * what ArrayStoreLibrary says about the array's current store. Stores that are not mutable go to
 * ensureCapacityAndMakeMutable, and mutable ones go to ensureCapacity. Each route has two forms: a
 * cached linked list of per-store libraries, capped by ArrayGuards.storageStrategyLimit(), and an
 * uncached form that uses the shared uncached library behind a Truffle boundary. The int state
 * bitmask records which forms are active. executeEnsureCapacity tries the active forms in bit
 * order and falls back to executeAndSpecialize, which installs a form and runs it. One
 * CountingConditionProfile is shared by all four forms.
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
import com.oracle.truffle.api.profiles.CountingConditionProfile;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

import org.renvitia.core.array.library.ArrayStoreLibrary;

@GeneratedBy(ArrayEnsureCapacityNode.class)
@SuppressWarnings({"unused", "javadoc", "unchecked", "hiding", "static-method", "unused-local"})
public final class ArrayEnsureCapacityNodeGen extends ArrayEnsureCapacityNode {

    // Gives getVolatile and compareAndSet access to the head of the make-mutable cache list, so
    // that threads specializing at the same time can each prepend an entry without overwriting
    // another thread's entry.
    static final InlineSupport.ReferenceField<ArrayEnsureCapacityNodeGen.EnsureCapacityAndMakeMutable0Data> ENSURE_CAPACITY_AND_MAKE_MUTABLE0_CACHE_UPDATER =
        InlineSupport.ReferenceField.create(MethodHandles.lookup(), "ensureCapacityAndMakeMutable0_cache", ArrayEnsureCapacityNodeGen.EnsureCapacityAndMakeMutable0Data.class);
    // Same kind of atomic access as above, for the head of the list used when the store is
    // mutable.
    static final InlineSupport.ReferenceField<ArrayEnsureCapacityNodeGen.EnsureCapacity0Data> ENSURE_CAPACITY0_CACHE_UPDATER =
        InlineSupport.ReferenceField.create(MethodHandles.lookup(), "ensureCapacity0_cache", ArrayEnsureCapacityNodeGen.EnsureCapacity0Data.class);
    // Resolved once for the class and used two ways: create(store) builds a per-store library for
    // a cache entry, and getUncached() serves both uncached forms.
    private static final LibraryFactory<ArrayStoreLibrary> ARRAY_STORE_LIBRARY_ = LibraryFactory.resolve(ArrayStoreLibrary.class);

    // Bits are 0b1 cached make-mutable list, 0b10 uncached make-mutable, 0b100 cached mutable
    // list, 0b1000 uncached mutable. Zero sends the first call straight to executeAndSpecialize.
    // For example, one array with an immutable store followed by one with a mutable store leaves
    // state at 0b101.
    @CompilerDirectives.CompilationFinal private int state;
    // Shared by every form and null until the first specialization assigns it. Each fast-path
    // branch checks it for null before matching, so a form never runs without a profile.
    @CompilerDirectives.CompilationFinal private CountingConditionProfile extendProfile;
    // Newest entry first; each entry was built for one store kind. It is set to null once the
    // uncached make-mutable form takes over.
    @Node.Child @InlineSupport.UnsafeAccessedField private ArrayEnsureCapacityNodeGen.EnsureCapacityAndMakeMutable0Data ensureCapacityAndMakeMutable0_cache;
    // Newest-first list for mutable stores. It is set to null once the uncached mutable form takes
    // over.
    @Node.Child @InlineSupport.UnsafeAccessedField private ArrayEnsureCapacityNodeGen.EnsureCapacity0Data ensureCapacity0_cache;

    private ArrayEnsureCapacityNodeGen() {
    }

    // @ExplodeLoop lets the compiler unroll the cache-list walks below. Each branch reads
    // array.getStore() again, so every guard checks the store the array holds at that moment.
    @Override
    @ExplodeLoop
    public Object executeEnsureCapacity(RubyArray array, int capacity) {
        int state = this.state;
        if (state != 0) {
            if ((state & 0b1) != 0 /* is-active ensureCapacityAndMakeMutable(RubyArray, int, Object, ArrayStoreLibrary, CountingConditionProfile) */) {
                // An entry matches only when its library accepts the store and the store is not
                // mutable. A mutable store falls through to the 0b100 and 0b1000 checks.
                for (ArrayEnsureCapacityNodeGen.EnsureCapacityAndMakeMutable0Data s0_ = this.ensureCapacityAndMakeMutable0_cache; s0_ != null; s0_ = s0_.next) {
                    CountingConditionProfile extendProfile__ = this.extendProfile;
                    if (extendProfile__ != null) {
                        Object store = array.getStore();
                        if (s0_.stores.accepts(store)) {
                            if (!(((s0_.stores.isMutable(store))))) {
                                return ensureCapacityAndMakeMutable(array, capacity, store, s0_.stores, extendProfile__);
                            }
                        }
                    }
                }
            }
            if ((state & 0b10) != 0 /* is-active ensureCapacityAndMakeMutable(RubyArray, int, Object, ArrayStoreLibrary, CountingConditionProfile) */) {
                // While the uncached library runs, this node is set as the encapsulating node so
                // that calls are attributed to it. The finally block restores the previous node
                // even if the call throws.
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    CountingConditionProfile extendProfile__ = this.extendProfile;
                    if (extendProfile__ != null) {
                        Object store = array.getStore();
                        ArrayStoreLibrary stores = ARRAY_STORE_LIBRARY_.getUncached();
                        if (!(((stores.isMutable(store))))) {
                            // The boundary method reads the store and the uncached library again
                            // instead of taking them as arguments, which keeps the uncached
                            // library work out of compiled code.
                            return ensureCapacityAndMakeMutable1Boundary(state, array, capacity, extendProfile__);
                        }
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
            }
            if ((state & 0b100) != 0 /* is-active ensureCapacity(RubyArray, int, Object, ArrayStoreLibrary, CountingConditionProfile) */) {
                // Mirrors the make-mutable walk, but the guard requires isMutable to be true.
                for (ArrayEnsureCapacityNodeGen.EnsureCapacity0Data s1_ = this.ensureCapacity0_cache; s1_ != null; s1_ = s1_.next) {
                    CountingConditionProfile extendProfile1 = this.extendProfile;
                    if (extendProfile1 != null) {
                        Object store = (array.getStore());
                        if (s1_.stores.accepts(store) && (((s1_.stores.isMutable(store))))) {
                            return ensureCapacity(array, capacity, store, s1_.stores, extendProfile1);
                        }
                    }
                }
            }
            if ((state & 0b1000) != 0 /* is-active ensureCapacity(RubyArray, int, Object, ArrayStoreLibrary, CountingConditionProfile) */) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    CountingConditionProfile extendProfile1 = this.extendProfile;
                    if (extendProfile1 != null) {
                        Object store1 = array.getStore();
                        ArrayStoreLibrary stores1 = ARRAY_STORE_LIBRARY_.getUncached();
                        if (((stores1.isMutable(store1)))) {
                            return ensureCapacity1Boundary(state, array, capacity, extendProfile1);
                        }
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
            }
        }
        // No active form's guard held. Compiled code is discarded before executeAndSpecialize
        // changes state, so that code never runs against state it was not built for.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(array, capacity);
    }

    // Used only from the 0b10 fast path. The state parameter is passed in but not read.
    @CompilerDirectives.TruffleBoundary
    private Object ensureCapacityAndMakeMutable1Boundary(int state, RubyArray array, int capacity, CountingConditionProfile extendProfile) {
        Object store = array.getStore();
        ArrayStoreLibrary stores = ARRAY_STORE_LIBRARY_.getUncached();
        return ensureCapacityAndMakeMutable(array, capacity, store, stores, extendProfile);
    }

    // Used only from the 0b1000 fast path. The state parameter is passed in but not read.
    @CompilerDirectives.TruffleBoundary
    private Object ensureCapacity1Boundary(int state, RubyArray array, int capacity, CountingConditionProfile extendProfile1) {
        Object store1 = array.getStore();
        ArrayStoreLibrary stores1 = ARRAY_STORE_LIBRARY_.getUncached();
        return ensureCapacity(array, capacity, store1, stores1, extendProfile1);
    }

    // Tries the forms in the same order as executeEnsureCapacity. The cached make-mutable list is
    // skipped once 0b10 is set, and the cached mutable list once 0b1000 is set. The method returns
    // as soon as one form's guard holds.
    private Object executeAndSpecialize(RubyArray array, int capacity) {
        int state = this.state;
        Object store = null;
        if ((state & 0b10) == 0 /* is-not-active ensureCapacityAndMakeMutable(RubyArray, int, Object, ArrayStoreLibrary, CountingConditionProfile) */) {
            // retried whenever another thread changed the cache list in the meantime
            while (true) {
                int count0_ = 0;
                // A volatile snapshot of the list head. s0_original keeps that snapshot as the
                // expected value for the later compareAndSet.
                ArrayEnsureCapacityNodeGen.EnsureCapacityAndMakeMutable0Data s0_ = ArrayEnsureCapacityNodeGen.ENSURE_CAPACITY_AND_MAKE_MUTABLE0_CACHE_UPDATER.getVolatile(this);
                ArrayEnsureCapacityNodeGen.EnsureCapacityAndMakeMutable0Data s0_original = s0_;
                while (true) {
                    if (!(s0_ != null)) {
                        break;
                    }
                    if ((this.extendProfile) != null) {
                        store = array.getStore();
                        if (s0_.stores.accepts(store)) {
                            if (!(((s0_.stores.isMutable(store))))) {
                                break;
                            }
                        }
                    }
                    // count0_ ends as the number of entries checked without a match, which is the
                    // list length when nothing matched. That length is compared with the limit
                    // below.
                    count0_++;
                    s0_ = s0_.next;
                }
                // No existing entry matched this store, so a new entry is built for it.
                if (s0_ == null) {
                    {
                        store = array.getStore();
                        // The library is built for this particular store and adopted as a child of
                        // this node.
                        ArrayStoreLibrary stores = this.insert((ARRAY_STORE_LIBRARY_.create(store)));
                        // If storageStrategyLimit() were 4 and the list already held 4 entries,
                        // count0_ would be 4 and no entry would be added. s0_ then stays null, and
                        // control moves on to the uncached make-mutable block.
                        if (!((stores.isMutable(store))) && count0_ < (ArrayGuards.storageStrategyLimit())) {
                            // The new entry points at the old head, so publishing it prepends it
                            // to the list.
                            s0_ = this.insert(new ArrayEnsureCapacityNodeGen.EnsureCapacityAndMakeMutable0Data(s0_original));
                            Objects.requireNonNull(s0_.insert(stores),
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s0_.stores = (stores);
                            CountingConditionProfile sharedProfile = this.extendProfile;
                            CountingConditionProfile profile;
                            if (sharedProfile != null) {
                                profile = sharedProfile;
                            } else {
                                profile = CountingConditionProfile.create();
                                if (profile == null) {
                                    throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                }
                            }
                            // The profile is assigned only if no other path has set it, so every
                            // form keeps using the same instance.
                            if (this.extendProfile == null) {
                                this.extendProfile = profile;
                            }
                            // Publishes the entry only if the head is still the snapshot. On
                            // failure, the outer loop rescans the list another thread changed, and
                            // the entry just built is dropped.
                            if (!ENSURE_CAPACITY_AND_MAKE_MUTABLE0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                continue;
                            }
                            // The bit is set only after the entry is visible in the list.
                            state = state | 0b1 /* add-active ensureCapacityAndMakeMutable(RubyArray, int, Object, ArrayStoreLibrary, CountingConditionProfile) */;
                            this.state = state;
                        }
                    }
                }
                // s0_ is non-null either because an existing entry matched or because a new one
                // was just published.
                if (s0_ != null) {
                    return ensureCapacityAndMakeMutable(array, capacity, store, s0_.stores, this.extendProfile);
                }
                break;
            }
        }
        {
            // The uncached make-mutable form, reached when the cached list is full, when its bit
            // is already set, or when the store turned out to be mutable.
            ArrayStoreLibrary stores = null;
            Object store1 = null;
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                store1 = array.getStore();
                stores = ARRAY_STORE_LIBRARY_.getUncached();
                if (!((stores.isMutable(store1)))) {
                    CountingConditionProfile sharedProfile = this.extendProfile;
                    CountingConditionProfile profile;
                    if (sharedProfile != null) {
                        profile = sharedProfile;
                    } else {
                        profile = CountingConditionProfile.create();
                        if (profile == null) {
                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                    }
                    if (this.extendProfile == null) {
                        // The fence makes the profile's construction visible before other threads
                        // can read the field without a lock.
                        VarHandle.storeStoreFence();
                        this.extendProfile = profile;
                    }
                    // Dropping the list and clearing 0b1 while setting 0b10 lets this form replace
                    // the cached one. The check on 0b10 at the top of this method then skips the
                    // cached block on later calls.
                    this.ensureCapacityAndMakeMutable0_cache = null;
                    state = state & 0xfffffffe /* remove-active ensureCapacityAndMakeMutable(RubyArray, int, Object, ArrayStoreLibrary, CountingConditionProfile) */;
                    state = state | 0b10 /* add-active ensureCapacityAndMakeMutable(RubyArray, int, Object, ArrayStoreLibrary, CountingConditionProfile) */;
                    this.state = state;
                    return ensureCapacityAndMakeMutable(array, capacity, store1, stores, profile);
                }
            } finally {
                encapsulating_.set(prev_);
            }
        }
        // Cleared so the mutable half does not reuse the store read for the make-mutable guards.
        store = null;
        if ((state & 0b1000) == 0 /* is-not-active ensureCapacity(RubyArray, int, Object, ArrayStoreLibrary, CountingConditionProfile) */) {
            // retried whenever another thread changed the cache list in the meantime
            while (true) {
                int count1_ = 0;
                // A volatile snapshot of the mutable list head, kept in s1_original for the
                // compareAndSet below.
                ArrayEnsureCapacityNodeGen.EnsureCapacity0Data s1_ = ArrayEnsureCapacityNodeGen.ENSURE_CAPACITY0_CACHE_UPDATER.getVolatile(this);
                ArrayEnsureCapacityNodeGen.EnsureCapacity0Data s1_original = s1_;
                while (true) {
                    if (!(s1_ != null)) {
                        break;
                    }
                    if ((this.extendProfile) != null) {
                        store = array.getStore();
                        if (s1_.stores.accepts(store)) {
                            if ((((s1_.stores.isMutable(store))))) {
                                break;
                            }
                        }
                    }
                    count1_++;
                    s1_ = s1_.next;
                }
                if (s1_ == null) {
                    {
                        store = array.getStore();
                        ArrayStoreLibrary stores1 = this.insert((ARRAY_STORE_LIBRARY_.create(store)));
                        // Same limit rule as the make-mutable list, but here an entry is added
                        // only when the store is mutable.
                        if (((stores1.isMutable(store))) && count1_ < (ArrayGuards.storageStrategyLimit())) {
                            s1_ = this.insert(new ArrayEnsureCapacityNodeGen.EnsureCapacity0Data(s1_original));
                            Objects.requireNonNull(s1_.insert(stores1),
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s1_.stores = (stores1);
                            CountingConditionProfile sharedProfile = this.extendProfile;
                            CountingConditionProfile profile;
                            if (sharedProfile != null) {
                                profile = sharedProfile;
                            } else {
                                profile = CountingConditionProfile.create();
                                if (profile == null) {
                                    throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                }
                            }
                            if (this.extendProfile == null) {
                                this.extendProfile = profile;
                            }
                            // A failed compareAndSet restarts the scan, as in the make-mutable
                            // half.
                            if (!ENSURE_CAPACITY0_CACHE_UPDATER.compareAndSet(this, s1_original, s1_)) {
                                continue;
                            }
                            state = state | 0b100 /* add-active ensureCapacity(RubyArray, int, Object, ArrayStoreLibrary, CountingConditionProfile) */;
                            this.state = state;
                        }
                    }
                }
                if (s1_ != null) {
                    return ensureCapacity(array, capacity, store, s1_.stores, this.extendProfile);
                }
                break;
            }
        }
        {
            // The uncached mutable form, reached when the cached mutable list is full or already
            // replaced.
            ArrayStoreLibrary stores2 = null;
            Object store2 = null;
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                store2 = array.getStore();
                stores2 = ARRAY_STORE_LIBRARY_.getUncached();
                if ((((stores2.isMutable(store2))))) {
                    CountingConditionProfile sharedProfile1 = this.extendProfile;
                    CountingConditionProfile profile1;
                    if (sharedProfile1 != null) {
                        profile1 = sharedProfile1;
                    } else {
                        profile1 = CountingConditionProfile.create();
                        if (profile1 == null) {
                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                    }
                    if (this.extendProfile == null) {
                        VarHandle.storeStoreFence();
                        this.extendProfile = profile1;
                    }
                    // The cached mutable list is dropped and 0b100 is swapped for 0b1000, so later
                    // specialization skips that list.
                    this.ensureCapacity0_cache = null;
                    state = state & 0xfffffffb /* remove-active ensureCapacity(RubyArray, int, Object, ArrayStoreLibrary, CountingConditionProfile) */;
                    state = state | 0b1000 /* add-active ensureCapacity(RubyArray, int, Object, ArrayStoreLibrary, CountingConditionProfile) */;
                    this.state = state;
                    return ensureCapacity(array, capacity, store2, stores2, profile1);
                }
            } finally {
                encapsulating_.set(prev_);
            }
        }
        // Reached only when no form's guard held. The exception carries the array and the
        // capacity.
        throw new UnsupportedSpecializationException(this, null, array, capacity);
    }

    // The only way to obtain the node, since the constructor is private. The node starts with
    // state zero.
    @NeverDefault
    public static ArrayEnsureCapacityNode create() {
        return new ArrayEnsureCapacityNodeGen();
    }

    // One entry in the make-mutable list, holding the library built for one store kind.
    // @DenyReplace keeps the node from being replaced in the tree.
    @GeneratedBy(ArrayEnsureCapacityNode.class)
    @DenyReplace
    private static final class EnsureCapacityAndMakeMutable0Data extends Node implements DSLSupport.SpecializationDataNode {

        @Child ArrayEnsureCapacityNodeGen.EnsureCapacityAndMakeMutable0Data next;
        /**
         * Assigned right after insert adopts it, before the entry is published through
         * compareAndSet.
         */
        @Child ArrayStoreLibrary stores;

        EnsureCapacityAndMakeMutable0Data(ArrayEnsureCapacityNodeGen.EnsureCapacityAndMakeMutable0Data next) {
            this.next = next;
        }

    }
    // One entry in the mutable list, structured the same way as the make-mutable entry.
    @GeneratedBy(ArrayEnsureCapacityNode.class)
    @DenyReplace
    private static final class EnsureCapacity0Data extends Node implements DSLSupport.SpecializationDataNode {

        @Child ArrayEnsureCapacityNodeGen.EnsureCapacity0Data next;
        @Child ArrayStoreLibrary stores;

        EnsureCapacity0Data(ArrayEnsureCapacityNodeGen.EnsureCapacity0Data next) {
            this.next = next;
        }

    }
}
