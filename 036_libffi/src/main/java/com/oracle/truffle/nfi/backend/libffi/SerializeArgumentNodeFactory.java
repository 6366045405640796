/*
 * Serializes call arguments into a NativeArgumentBuffer and maps Java primitive arrays to buffer
 * type tags, each job handled by a self-specializing Truffle node. Every node keeps an int state
 * bitmask marked compilation-final. execute tests the active bits and dispatches to the matching
 * case. On a miss it leaves compiled code, invalidates it and calls executeAndSpecialize, which
 * picks the first case that fits, sets its bit and runs it. Cached cases keep up to three library
 * instances in linked child chains published by compare-and-set; a full chain gives way to an
 * uncached variant that drops it.
 */
package com.oracle.truffle.nfi.backend.libffi;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.nfi.api.SerializableLibrary;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

@GeneratedBy(SerializeArgumentNode.class)
final class SerializeArgumentNodeFactory {

    /**
     * Resolved once for the class. create(value) yields a library specialized to that receiver,
     * while getUncached() yields a shared instance that dispatches on every call. Only the
     * serializable node uses it.
     */
    private static final LibraryFactory<SerializableLibrary> SERIALIZABLE_LIBRARY = LibraryFactory.resolve(SerializableLibrary.class);
    /**
     * Shared by the pointer, string and nullable nodes, for both their cached chain entries and
     * their uncached paths.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Writes a value through the SerializableLibrary. Bit 0 marks the cached case, a chain of at
     * most three library instances, each bound to the receivers it accepts. Bit 1 marks the
     * uncached case, which replaces the chain once the chain is full. A value that is not
     * serializable even by the uncached library is rejected with
     * UnsupportedSpecializationException.
     */
    @GeneratedBy(SerializeArgumentNode.SerializeSerializableNode.class)
    static final class SerializeSerializableNodeGen extends SerializeArgumentNode.SerializeSerializableNode {

        /**
         * Field handle for serializable0_cache that gives volatile reads and compare-and-set, so
         * two threads specializing at once cannot silently overwrite each other's new entry.
         */
        private static final InlineSupport.ReferenceField<SerializableData> SERIALIZABLE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "serializable0_cache", SerializableData.class);

        /**
         * Bit 0 means the cached chain is active and bit 1 means the uncached case is active; 0
         * means no case has run yet. It is only written in executeAndSpecialize, which execute
         * reaches after invalidating compiled code.
         */
        @CompilationFinal private int state;
        /**
         * Head of the cache chain. New entries are prepended, so the newest entry is tried first.
         * Set to null when the uncached case takes over.
         */
        @Child @UnsafeAccessedField private SerializableData serializable0_cache;

        private SerializeSerializableNodeGen(LibFFIType.CachedTypeInfo type) {
            super(type);
        }

        /**
         * Fast path. It walks the chain, which compilation unrolls because it never exceeds three
         * entries, and uses the first entry whose library accepts the value and reports it
         * serializable. If bit 1 is set it then probes with the uncached library. Anything still
         * unhandled, including a non-serializable value, goes to executeAndSpecialize, which
         * either adds a case or throws.
         */
        @ExplodeLoop
        @Override
        void execute(Object value, NativeArgumentBuffer buffer) throws UnsupportedTypeException {
            int state_ = this.state;
            if (state_ != 0 /* is-not SerializeSerializableNode.UNINITIALIZED */) {
                if ((state_ & 0b1) != 0 /* is SerializeSerializableNode.SERIALIZABLE0 */) {
                    SerializableData s0_ = this.serializable0_cache;
                    while (s0_ != null) {
                        // accepts is tested first because a cached library may only be asked about
                        // receivers it was specialized for.
                        if (s0_.serialize.accepts(value)) {
                            if (s0_.serialize.isSerializable(value)) {
                                doSerializable(value, buffer, s0_.serialize);
                                return;
                            }
                        }
                        // A refusing entry passes the value on to the next, older entry.
                        s0_ = s0_.next;
                    }
                }
                if ((state_ & 0b10) != 0 /* is SerializeSerializableNode.SERIALIZABLE1 */) {
                    {
                        // Makes this node the encapsulating node while the uncached library runs,
                        // so its work is attributed to this node. The finally restores the
                        // previous node even if the probe throws.
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            SerializableLibrary serialize = SERIALIZABLE_LIBRARY.getUncached();
                            // Only the isSerializable probe runs in compiled code; the
                            // serialization itself runs behind the boundary method below.
                            if (serialize.isSerializable(value)) {
                                serializable1Boundary(state_, value, buffer);
                                return;
                            }
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                }
            }
            // Reaching here means no active case matched. Control returns to the interpreter,
            // compiled code is invalidated, and the slow path extends the state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(value, buffer);
        }

        /**
         * Fetches the uncached library again and serializes behind a boundary, so the uncached
         * dispatch stays out of compiled code.
         */
        @TruffleBoundary
        private void serializable1Boundary(int state, Object value, NativeArgumentBuffer buffer) throws UnsupportedTypeException {
            SerializableLibrary serialize = SERIALIZABLE_LIBRARY.getUncached();
            doSerializable(value, buffer, serialize);
        }

        /**
         * Slow path, run in the interpreter. It first reuses a matching chain entry or adds a new
         * one. If the chain already holds three entries, or the value is not serializable, it
         * falls to the uncached case. That case either serializes and switches the node to
         * uncached mode, or throws.
         */
        private void executeAndSpecialize(Object value, NativeArgumentBuffer buffer) {
            int state_ = this.state;
            // The loop body runs once unless the compare-and-set below loses a race, in which case
            // it rereads the head and retries. Once the uncached bit is set the loop is skipped
            // entirely.
            while ((state_ & 0b10) == 0 /* is-not SerializeSerializableNode.SERIALIZABLE1 */) {
                int count0_ = 0;
                // Volatile read of the chain head. o0_ keeps it as the value compare-and-set
                // expects to find.
                SerializableData s0_ = (SERIALIZABLE0_CACHE_UPDATER.getVolatile(this));
                SerializableData o0_ = s0_;
                // Searches for an entry that already handles the value and counts every entry
                // passed, so the cache limit can be checked. Example: with two entries that both
                // refuse, count0_ ends at 2, so one more entry may still be added.
                while (s0_ != null) {
                    if (s0_.serialize.accepts(value)) {
                        if (s0_.serialize.isSerializable(value)) {
                            break;
                        }
                    }
                    count0_++;
                    s0_ = s0_.next;
                }
                if (s0_ == null) {
                    // The new library is first adopted by this node so that it can be probed. It
                    // moves under the new entry only if the entry is kept.
                    SerializableLibrary serialize = (SerializableLibrary) insert(((LibraryFactory<?>) SERIALIZABLE_LIBRARY).create(value));
                    if (serialize.isSerializable(value)) {
                        // The chain is limited to three entries. When count0_ is 3 nothing is
                        // added and s0_ stays null, which sends the value on to the uncached case.
                        if (count0_ < (3)) {
                            // The new entry points at the old head, so the chain grows at the
                            // front.
                            s0_ = insert(new SerializableData(o0_));
                            serialize = ((SerializableLibrary) s0_.insert((serialize)));
                            Objects.requireNonNull(serialize, "Specialization 'doSerializable(Object, NativeArgumentBuffer, SerializableLibrary)' cache 'serialize' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                            s0_.serialize = serialize;
                            // Publishes the entry only if no other thread changed the head since
                            // it was read. Otherwise the loop starts over with the fresh head and
                            // the entry just built is dropped.
                            if (!SERIALIZABLE0_CACHE_UPDATER.compareAndSet(this, o0_, s0_)) {
                                continue;
                            }
                            // Bit 0 is set only after a successful publish, so it is never set
                            // while the chain is still empty.
                            state_ = this.state = state_ | 0b1 /* add SERIALIZABLE0 */;
                        }
                    }
                }
                // s0_ is non-null here either because an existing entry matched or because a new
                // one was just published.
                if (s0_ != null) {
                    doSerializable(value, buffer, s0_.serialize);
                    return;
                }
                break;
            }
            {
                // Uncached case. It is reached when the chain is full, when the value is not
                // serializable, or when this case is already active.
                SerializableLibrary serialize = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    serialize = SERIALIZABLE_LIBRARY.getUncached();
                    if (serialize.isSerializable(value)) {
                        // Switching to uncached drops the whole chain and clears bit 0, so the
                        // fast path stops walking it. Example: state 0b1 becomes 0b10.
                        serializable0_cache = null;
                        state_ = this.state = (state_ & 0xfffffffe /* remove SERIALIZABLE0 */) | 0b10 /* add SERIALIZABLE1 */;
                        doSerializable(value, buffer, serialize);
                        return;
                    }
                    // No case applies because even the uncached library says the value is not
                    // serializable. The node array holds one slot for each argument value passed
                    // after it.
                    throw new UnsupportedSpecializationException(this, new Node[] {null, null}, value, buffer);
                } finally {
                    encapsulating_.set(prev_);
                }
            }
        }

        /**
         * Returns UNINITIALIZED before any case has run. Returns MONOMORPHIC when exactly one bit
         * is set and the chain holds at most one entry, and POLYMORPHIC otherwise. state & (state
         * - 1) clears the lowest set bit, so it is zero only for a single bit: 0b10 gives 0b10 &
         * 0b01 = 0, while 0b11 gives 0b10.
         */
        @Override
        @SuppressWarnings("static-method")
        public NodeCost getCost() {
            int state_ = this.state;
            if (state_ == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state_ & (state_ - 1)) == 0 /* only one specialization active */ && (serializable0_cache == null || serializable0_cache.next == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Entry point for callers. Each call returns a new node in the uninitialized state.
         */
        @NeverDefault
        public static SerializeArgumentNode.SerializeSerializableNode create(LibFFIType.CachedTypeInfo type) {
            return new SerializeSerializableNodeGen(type);
        }

        /**
         * One chain entry, holding a library specialized to the receivers it accepts and a link to
         * the next entry. It cannot be replaced in the tree and reports cost NONE; the owning
         * node's getCost accounts for the chain length instead.
         */
        @DenyReplace
        @GeneratedBy(SerializeArgumentNode.SerializeSerializableNode.class)
        private static final class SerializableData extends Node {

            @Child SerializableData next;
            @Child SerializableLibrary serialize;

            SerializableData(SerializableData next) {
                this.next = next;
            }

            @Override
            @SuppressWarnings("static-method")
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

        }
    }

    /**
     * Writes a value for a pointer parameter. Bit 0 is the cached pointer case, and bit 1 is a
     * flag that forbids that case after a conversion failed. Bit 2 is cached generic, bit 3
     * uncached generic, and bit 4 the cached null case. Cases are tried in the order pointer,
     * null, generic, uncached. The null case requires !isPointer, so a value that is both a
     * pointer and null is written as a pointer.
     */
    @GeneratedBy(SerializeArgumentNode.SerializePointerNode.class)
    static final class SerializePointerNodeGen extends SerializeArgumentNode.SerializePointerNode {

        /**
         * Field handles that give volatile reads and compare-and-set on the three cache chains.
         */
        private static final InlineSupport.ReferenceField<PutPointerData> PUT_POINTER_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "putPointer_cache", PutPointerData.class);
        private static final InlineSupport.ReferenceField<PutNullData> PUT_NULL_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "putNull_cache", PutNullData.class);
        private static final InlineSupport.ReferenceField<PutGenericData> PUT_GENERIC0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "putGeneric0_cache", PutGenericData.class);

        /**
         * Bit layout as described for the class. Bit 1 never marks an active case, which is why
         * the fast path and getCost mask with 0b11101 (bits 0, 2, 3 and 4).
         */
        @CompilationFinal private int state;
        @Child @UnsafeAccessedField private PutPointerData putPointer_cache;
        @Child @UnsafeAccessedField private PutNullData putNull_cache;
        @Child @UnsafeAccessedField private PutGenericData putGeneric0_cache;
        /**
         * Branch profile for the uncached generic case. It stays null until that case is set up,
         * and the fast path checks it for null before use.
         */
        @CompilationFinal private BranchProfile putGenericException;

        private SerializePointerNodeGen(LibFFIType.CachedTypeInfo type) {
            super(type);
        }

        /**
         * Fast path over the active cases in priority order. When putPointer throws
         * UnsupportedMessageException, the pointer case is disabled for good. Bit 0 is swapped for
         * bit 1, the pointer chain is dropped, and the value is dispatched again by the slow path,
         * which then skips the pointer search.
         */
        @ExplodeLoop
        @Override
        void execute(Object value, NativeArgumentBuffer buffer) throws UnsupportedTypeException {
            int state_ = this.state;
            if ((state_ & 0b11101) != 0 /* is SerializePointerNode.PUT_POINTER || PUT_GENERIC || PUT_GENERIC_UNCACHED || PUT_NULL */) {
                if ((state_ & 0b1) != 0 /* is SerializePointerNode.PUT_POINTER */) {
                    PutPointerData s0_ = this.putPointer_cache;
                    while (s0_ != null) {
                        // accepts is tested first because each cached library may only be asked
                        // about receivers it was specialized for.
                        if (s0_.interop.accepts(value)) {
                            if (s0_.interop.isPointer(value)) {
                                try {
                                    putPointer(value, buffer, s0_.interop);
                                    return;
                                } catch (UnsupportedMessageException ex) {
                                    CompilerDirectives.transferToInterpreterAndInvalidate();
                                    // State is read again so the update starts from the current
                                    // field value, not from the copy taken when execute began.
                                    state_ = this.state;
                                    // Example: state 0b10001 (pointer and null) becomes 0b10010
                                    // (null plus the pointer-disabled flag).
                                    state_ = this.state = (state_ & 0xfffffffe /* remove PUT_POINTER */) | 0b10 /* add PUT_POINTER_NO_SPECIALIZE */;
                                    this.putPointer_cache = null;
                                    // With bit 1 set the slow path skips the pointer stage. A
                                    // pointer value also fails the null guard, so it ends up in a
                                    // generic case.
                                    executeAndSpecialize(value, buffer);
                                    return;
                                }
                            }
                        }
                        s0_ = s0_.next;
                    }
                }
                if ((state_ & 0b10000) != 0 /* is SerializePointerNode.PUT_NULL */) {
                    PutNullData s1_ = this.putNull_cache;
                    while (s1_ != null) {
                        if (s1_.interop.accepts(value)) {
                            // Null entries apply only to values that are not pointers, which keeps
                            // the pointer case first for any value that is both.
                            if (!s1_.interop.isPointer(value)) {
                                if (s1_.interop.isNull(value)) {
                                    putNull(value, buffer, s1_.interop);
                                    return;
                                }
                            }
                        }
                        s1_ = s1_.next;
                    }
                }
                if ((state_ & 0b100) != 0 /* is SerializePointerNode.PUT_GENERIC */) {
                    PutGenericData s2_ = this.putGeneric0_cache;
                    while (s2_ != null) {
                        if (s2_.interop.accepts(value)) {
                            // Generic entries have no guard beyond accepts, so any receiver the
                            // library was built for is written here.
                            putGeneric(value, buffer, s2_.interop, s2_.exception);
                            return;
                        }
                        s2_ = s2_.next;
                    }
                }
                if ((state_ & 0b1000) != 0 /* is SerializePointerNode.PUT_GENERIC_UNCACHED */) {
                    BranchProfile exceptionProfile = this.putGenericException;
                    // A null profile means the uncached case has not been fully set up yet, so the
                    // value goes to the slow path instead.
                    if (exceptionProfile != null) {
                        putGeneric1Boundary(state_, value, buffer, exceptionProfile);
                        return;
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(value, buffer);
        }

        /**
         * Uncached generic write behind a boundary. It sets this node as the encapsulating node,
         * fetches the uncached interop library for the value, and calls putGeneric with the shared
         * profile.
         */
        @TruffleBoundary
        private void putGeneric1Boundary(int state, Object value, NativeArgumentBuffer buffer, BranchProfile exceptionProfile) throws UnsupportedTypeException {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                InteropLibrary interop = INTEROP_LIBRARY.getUncached(value);
                putGeneric(value, buffer, interop, exceptionProfile);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Slow path. It tries the pointer chain, the null chain, the generic chain and finally the
         * uncached generic case, in that order. Each stage runs once per call unless a
         * compare-and-set race forces a retry. A stage is skipped once a broader case is active:
         * pointer and null once any generic case exists, cached generic once the uncached case
         * does.
         */
        private void executeAndSpecialize(Object value, NativeArgumentBuffer buffer) throws UnsupportedTypeException {
            int state_ = this.state;
            // The pointer stage is also skipped for good once a conversion failure has set bit 1.
            while ((state_ & 0b1100) == 0 /* is-not SerializePointerNode.PUT_GENERIC && is-not SerializePointerNode.PUT_GENERIC_UNCACHED */ && (state_ & 0b10) == 0 /* is-not SerializePointerNode.PUT_POINTER_NO_SPECIALIZE */) {
                int count0_ = 0;
                // Volatile read of the pointer chain head. o0_ is kept as the value
                // compare-and-set expects to find.
                PutPointerData s0_ = (PUT_POINTER_CACHE_UPDATER.getVolatile(this));
                PutPointerData o0_ = s0_;
                while (s0_ != null) {
                    if (s0_.interop.accepts(value)) {
                        if (s0_.interop.isPointer(value)) {
                            break;
                        }
                    }
                    count0_++;
                    s0_ = s0_.next;
                }
                if (s0_ == null) {
                    // Adopted by this node so isPointer can be probed. It moves under a new entry
                    // only if an entry is made.
                    InteropLibrary interopPointer = (InteropLibrary) insert(((LibraryFactory<?>) INTEROP_LIBRARY).create(value));
                    if (interopPointer.isPointer(value)) {
                        // At most three pointer entries. Example: with three entries whose
                        // libraries all refuse the value, count0_ is 3, so nothing is added and
                        // the value moves on to the later stages.
                        if (count0_ < (3)) {
                            s0_ = insert(new PutPointerData(o0_));
                            interopPointer = ((InteropLibrary) s0_.insert((interopPointer)));
                            Objects.requireNonNull(interopPointer, "Specialization 'putPointer(Object, NativeArgumentBuffer, InteropLibrary)' cache 'interop' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                            s0_.interop = interopPointer;
                            // On a lost race the new entry is dropped and the stage retries with
                            // the fresh head.
                            if (!PUT_POINTER_CACHE_UPDATER.compareAndSet(this, o0_, s0_)) {
                                continue;
                            }
                            state_ = this.state = state_ | 0b1 /* add PUT_POINTER */;
                        }
                    }
                }
                // s0_ is non-null when an existing entry matched or a new entry was just
                // published.
                if (s0_ != null) {
                    try {
                        putPointer(value, buffer, s0_.interop);
                        return;
                    } catch (UnsupportedMessageException ex) {
                        // A conversion failure here takes the same path as in execute. The
                        // recursive call sees bit 1 and skips this stage, so it cannot come back
                        // into it.
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        state_ = this.state;
                        state_ = this.state = (state_ & 0xfffffffe /* remove PUT_POINTER */) | 0b10 /* add PUT_POINTER_NO_SPECIALIZE */;
                        this.putPointer_cache = null;
                        executeAndSpecialize(value, buffer);
                        return;
                    }
                }
                break;
            }
            // Null stage. It only runs while no generic case is active.
            while ((state_ & 0b1100) == 0 /* is-not SerializePointerNode.PUT_GENERIC && is-not SerializePointerNode.PUT_GENERIC_UNCACHED */) {
                int count1_ = 0;
                PutNullData s1_ = (PUT_NULL_CACHE_UPDATER.getVolatile(this));
                PutNullData o1_ = s1_;
                while (s1_ != null) {
                    if (s1_.interop.accepts(value)) {
                        if (!s1_.interop.isPointer(value)) {
                            if (s1_.interop.isNull(value)) {
                                break;
                            }
                        }
                    }
                    count1_++;
                    s1_ = s1_.next;
                }
                if (s1_ == null) {
                    // Probed with isPointer and then isNull. It is kept in an entry only if the
                    // value is a non-pointer null and the chain still has room.
                    InteropLibrary interopNull = (InteropLibrary) insert(((LibraryFactory<?>) INTEROP_LIBRARY).create(value));
                    if (!interopNull.isPointer(value)) {
                        if (interopNull.isNull(value)) {
                            if (count1_ < (3)) {
                                s1_ = insert(new PutNullData(o1_));
                                interopNull = ((InteropLibrary) s1_.insert((interopNull)));
                                Objects.requireNonNull(interopNull, "Specialization 'putNull(Object, NativeArgumentBuffer, InteropLibrary)' cache 'interop' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                                s1_.interop = interopNull;
                                if (!PUT_NULL_CACHE_UPDATER.compareAndSet(this, o1_, s1_)) {
                                    continue;
                                }
                                state_ = this.state = state_ | 0b10000 /* add PUT_NULL */;
                            }
                        }
                    }
                }
                // A matched or newly added null entry writes the value. Otherwise the value moves
                // on to the generic stage.
                if (s1_ != null) {
                    putNull(value, buffer, s1_.interop);
                    return;
                }
                break;
            }
            // Cached generic stage. It has no guard to fail, so any receiver that no entry accepts
            // gets a new entry while the chain has room.
            while ((state_ & 0b1000) == 0 /* is-not SerializePointerNode.PUT_GENERIC_UNCACHED */) {
                int count2_ = 0;
                PutGenericData s2_ = (PUT_GENERIC0_CACHE_UPDATER.getVolatile(this));
                PutGenericData o2_ = s2_;
                while (s2_ != null) {
                    if (s2_.interop.accepts(value)) {
                        break;
                    }
                    count2_++;
                    s2_ = s2_.next;
                }
                if (s2_ == null) {
                    // A fourth distinct kind of receiver finds count2_ at 3 and falls through to
                    // the uncached case.
                    if (count2_ < (3)) {
                        s2_ = insert(new PutGenericData(o2_));
                        // No guard has to be probed first, so the library is inserted directly
                        // under the new entry.
                        InteropLibrary interop = (InteropLibrary) ((LibraryFactory<?>) INTEROP_LIBRARY).create(value);
                        interop = ((InteropLibrary) s2_.insert((interop)));
                        Objects.requireNonNull(interop, "Specialization 'putGeneric(Object, NativeArgumentBuffer, InteropLibrary, BranchProfile)' cache 'interop' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                        s2_.interop = interop;
                        // Each generic entry carries its own branch profile next to its library.
                        BranchProfile exception = (BranchProfile.create());
                        Objects.requireNonNull(exception, "Specialization 'putGeneric(Object, NativeArgumentBuffer, InteropLibrary, BranchProfile)' cache 'exception' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                        s2_.exception = exception;
                        if (!PUT_GENERIC0_CACHE_UPDATER.compareAndSet(this, o2_, s2_)) {
                            continue;
                        }
                        // Once a generic entry is published, the narrower pointer and null chains
                        // are dropped. The mask 0xffffffee clears bits 0 and 4; for example,
                        // 0b10001 becomes 0b00100.
                        this.putPointer_cache = null;
                        this.putNull_cache = null;
                        state_ = this.state = (state_ & 0xffffffee /* remove PUT_POINTER,PUT_NULL */) | 0b100 /* add PUT_GENERIC */;
                    }
                }
                if (s2_ != null) {
                    putGeneric(value, buffer, s2_.interop, s2_.exception);
                    return;
                }
                break;
            }
            {
                // Uncached generic case, the last resort. It is reached when the generic chain is
                // full or this case is already active. It has no guard, so every value that
                // reaches it is passed to putGeneric.
                InteropLibrary interop = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    interop = INTEROP_LIBRARY.getUncached(value);
                    BranchProfile exceptionProfile = (BranchProfile.create());
                    Objects.requireNonNull(exceptionProfile, "Specialization 'putGeneric(Object, NativeArgumentBuffer, InteropLibrary, BranchProfile)' cache 'exception' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                    // The fence orders the writes that build the profile before its publication,
                    // so a thread that sees putGenericException as non-null also sees a fully
                    // built profile.
                    VarHandle.storeStoreFence();
                    putGenericException = exceptionProfile;
                    // All three chains are dropped, and mask 0xffffffea clears bits 0, 2 and 4.
                    // This leaves the new bit 3 plus any bit-1 flag; for example, 0b00110 becomes
                    // 0b01010.
                    this.putPointer_cache = null;
                    this.putNull_cache = null;
                    this.putGeneric0_cache = null;
                    state_ = this.state = (state_ & 0xffffffea /* remove PUT_POINTER,PUT_NULL,PUT_GENERIC */) | 0b1000 /* add PUT_GENERIC_UNCACHED */;
                    putGeneric(value, buffer, interop, exceptionProfile);
                } finally {
                    encapsulating_.set(prev_);
                }
            }
        }

        /**
         * Only bits 0, 2, 3 and 4 count as cases. The bit-1 flag is masked out, so a state holding
         * only bit 1 reports UNINITIALIZED. MONOMORPHIC also requires every chain to hold at most
         * one entry.
         */
        @Override
        @SuppressWarnings("static-method")
        public NodeCost getCost() {
            int state_ = this.state;
            if ((state_ & 0b11101) == 0 /* no specialization active */) {
                return NodeCost.UNINITIALIZED;
            } else {
                if (((state_ & 0b11101) & ((state_ & 0b11101) - 1)) == 0 /* only one specialization active */ && (putPointer_cache == null || putPointer_cache.next == null) && (putNull_cache == null || putNull_cache.next == null) && (putGeneric0_cache == null || putGeneric0_cache.next == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Entry point for callers. Each call returns a new node in the uninitialized state.
         */
        @NeverDefault
        public static SerializeArgumentNode.SerializePointerNode create(LibFFIType.CachedTypeInfo type) {
            return new SerializePointerNodeGen(type);
        }

        /**
         * Entry of the pointer chain: a library whose accepted receivers reported isPointer when
         * the entry was made, plus the next entry.
         */
        @DenyReplace
        @GeneratedBy(SerializeArgumentNode.SerializePointerNode.class)
        private static final class PutPointerData extends Node {

            @Child PutPointerData next;
            @Child InteropLibrary interop;

            PutPointerData(PutPointerData next) {
                this.next = next;
            }

            @Override
            @SuppressWarnings("static-method")
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

        }

        /**
         * Entry of the null chain: a library bound to receivers that were non-pointer nulls when
         * the entry was made, plus the next entry.
         */
        @DenyReplace
        @GeneratedBy(SerializeArgumentNode.SerializePointerNode.class)
        private static final class PutNullData extends Node {

            @Child PutNullData next;
            @Child InteropLibrary interop;

            PutNullData(PutNullData next) {
                this.next = next;
            }

            @Override
            @SuppressWarnings("static-method")
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

        }

        /**
         * Entry of the generic chain. Besides the library it holds a branch profile, set once when
         * the entry is built and treated as constant by compiled code.
         */
        @DenyReplace
        @GeneratedBy(SerializeArgumentNode.SerializePointerNode.class)
        private static final class PutGenericData extends Node {

            @Child PutGenericData next;
            @Child InteropLibrary interop;
            @CompilationFinal BranchProfile exception;

            PutGenericData(PutGenericData next) {
                this.next = next;
            }

            @Override
            @SuppressWarnings("static-method")
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

        }
    }

    /**
     * Writes a value for a string parameter. It follows the pointer node's scheme but adds a
     * string case between pointer and null. Bits: 0 cached pointer, 1 pointer disabled, 2 cached
     * generic, 3 uncached generic, 4 cached string, 5 string disabled, 6 cached null. Cases run in
     * the order pointer, string, null, generic, uncached. Each guard excludes the earlier cases,
     * so a value that is both a pointer and a string goes to the pointer case.
     */
    @GeneratedBy(SerializeArgumentNode.SerializeStringNode.class)
    static final class SerializeStringNodeGen extends SerializeArgumentNode.SerializeStringNode {

        private static final InlineSupport.ReferenceField<PutPointerData> PUT_POINTER_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "putPointer_cache", PutPointerData.class);
        private static final InlineSupport.ReferenceField<PutStringData> PUT_STRING_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "putString_cache", PutStringData.class);
        private static final InlineSupport.ReferenceField<PutNullData> PUT_NULL_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "putNull_cache", PutNullData.class);
        private static final InlineSupport.ReferenceField<PutGenericData> PUT_GENERIC0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "putGeneric0_cache", PutGenericData.class);

        /**
         * The active cases are bits 0, 2, 3, 4 and 6, hence the mask 0b1011101. Bits 1 and 5 only
         * forbid a case.
         */
        @CompilationFinal private int state;
        @Child @UnsafeAccessedField private PutPointerData putPointer_cache;
        @Child @UnsafeAccessedField private PutStringData putString_cache;
        @Child @UnsafeAccessedField private PutNullData putNull_cache;
        @Child @UnsafeAccessedField private PutGenericData putGeneric0_cache;
        /**
         * Profile for the uncached generic case. It is null until that case is set up, and the
         * fast path checks it for null before use.
         */
        @CompilationFinal private BranchProfile putGenericException;

        private SerializeStringNodeGen(LibFFIType.StringType type) {
            super(type);
        }

        /**
         * Fast path, in the same order as the slow path. A failed conversion in the pointer or
         * string case swaps that case's bit for its disabling flag, drops its chain, and
         * dispatches the value again.
         */
        @ExplodeLoop
        @Override
        void execute(Object value, NativeArgumentBuffer buffer) throws UnsupportedTypeException {
            int state_ = this.state;
            if ((state_ & 0b1011101) != 0 /* is SerializeStringNode.PUT_POINTER || PUT_GENERIC || PUT_GENERIC_UNCACHED || PUT_STRING || PUT_NULL */) {
                if ((state_ & 0b1) != 0 /* is SerializeStringNode.PUT_POINTER */) {
                    PutPointerData s0_ = this.putPointer_cache;
                    while (s0_ != null) {
                        if (s0_.interop.accepts(value)) {
                            if (s0_.interop.isPointer(value)) {
                                try {
                                    putPointer(value, buffer, s0_.interop);
                                    return;
                                } catch (UnsupportedMessageException ex) {
                                    CompilerDirectives.transferToInterpreterAndInvalidate();
                                    state_ = this.state;
                                    // Example: state 0b0010001 (pointer and string) becomes
                                    // 0b0010010 (string plus the pointer-disabled flag).
                                    state_ = this.state = (state_ & 0xfffffffe /* remove PUT_POINTER */) | 0b10 /* add PUT_POINTER_NO_SPECIALIZE */;
                                    this.putPointer_cache = null;
                                    executeAndSpecialize(value, buffer);
                                    return;
                                }
                            }
                        }
                        s0_ = s0_.next;
                    }
                }
                if ((state_ & 0b10000) != 0 /* is SerializeStringNode.PUT_STRING */) {
                    PutStringData s1_ = this.putString_cache;
                    while (s1_ != null) {
                        if (s1_.interop.accepts(value)) {
                            // String entries require !isPointer, so a value that can be a pointer
                            // never reaches putString.
                            if (!s1_.interop.isPointer(value)) {
                                if (s1_.interop.isString(value)) {
                                    try {
                                        putString(value, buffer, s1_.interop);
                                        return;
                                    } catch (UnsupportedMessageException ex) {
                                        CompilerDirectives.transferToInterpreterAndInvalidate();
                                        state_ = this.state;
                                        // Example: state 0b1010000 (string and null) becomes
                                        // 0b1100000 (null plus the string-disabled flag).
                                        state_ = this.state = (state_ & 0xffffffef /* remove PUT_STRING */) | 0b100000 /* add PUT_STRING_NO_SPECIALIZE */;
                                        this.putString_cache = null;
                                        // The recursive call skips the string stage. A string
                                        // value then fails the null guard as well, so it lands in
                                        // a generic case.
                                        executeAndSpecialize(value, buffer);
                                        return;
                                    }
                                }
                            }
                        }
                        s1_ = s1_.next;
                    }
                }
                if ((state_ & 0b1000000) != 0 /* is SerializeStringNode.PUT_NULL */) {
                    PutNullData s2_ = this.putNull_cache;
                    while (s2_ != null) {
                        if (s2_.interop.accepts(value)) {
                            // Null entries exclude values that are pointers or strings, so the two
                            // earlier cases always take precedence.
                            if (!s2_.interop.isPointer(value)) {
                                if (!s2_.interop.isString(value)) {
                                    if (s2_.interop.isNull(value)) {
                                        putNull(value, buffer, s2_.interop);
                                        return;
                                    }
                                }
                            }
                        }
                        s2_ = s2_.next;
                    }
                }
                if ((state_ & 0b100) != 0 /* is SerializeStringNode.PUT_GENERIC */) {
                    PutGenericData s3_ = this.putGeneric0_cache;
                    while (s3_ != null) {
                        if (s3_.interop.accepts(value)) {
                            putGeneric(value, buffer, s3_.interop, s3_.exception);
                            return;
                        }
                        s3_ = s3_.next;
                    }
                }
                if ((state_ & 0b1000) != 0 /* is SerializeStringNode.PUT_GENERIC_UNCACHED */) {
                    BranchProfile exceptionProfile = this.putGenericException;
                    // A null profile means the uncached case has not been set up yet, so the value
                    // goes to the slow path.
                    if (exceptionProfile != null) {
                        putGeneric1Boundary(state_, value, buffer, exceptionProfile);
                        return;
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(value, buffer);
        }

        /**
         * Uncached generic write behind a boundary, with this node set as the encapsulating node
         * for the uncached interop call.
         */
        @TruffleBoundary
        private void putGeneric1Boundary(int state, Object value, NativeArgumentBuffer buffer, BranchProfile exceptionProfile) throws UnsupportedTypeException {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                InteropLibrary interop = INTEROP_LIBRARY.getUncached(value);
                putGeneric(value, buffer, interop, exceptionProfile);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Slow path with four cached stages (pointer, string, null, generic) and then the uncached
         * generic case. The pointer and string stages are skipped for good once their disabling
         * flag is set. All three narrow stages are skipped once any generic case is active.
         */
        private void executeAndSpecialize(Object value, NativeArgumentBuffer buffer) throws UnsupportedTypeException {
            int state_ = this.state;
            while ((state_ & 0b1100) == 0 /* is-not SerializeStringNode.PUT_GENERIC && is-not SerializeStringNode.PUT_GENERIC_UNCACHED */ && (state_ & 0b10) == 0 /* is-not SerializeStringNode.PUT_POINTER_NO_SPECIALIZE */) {
                int count0_ = 0;
                PutPointerData s0_ = (PUT_POINTER_CACHE_UPDATER.getVolatile(this));
                PutPointerData o0_ = s0_;
                while (s0_ != null) {
                    if (s0_.interop.accepts(value)) {
                        if (s0_.interop.isPointer(value)) {
                            break;
                        }
                    }
                    count0_++;
                    s0_ = s0_.next;
                }
                if (s0_ == null) {
                    InteropLibrary interopPointer = (InteropLibrary) insert(((LibraryFactory<?>) INTEROP_LIBRARY).create(value));
                    if (interopPointer.isPointer(value)) {
                        // At most three pointer entries. When count0_ reaches 3, the value moves
                        // on to the string stage.
                        if (count0_ < (3)) {
                            s0_ = insert(new PutPointerData(o0_));
                            interopPointer = ((InteropLibrary) s0_.insert((interopPointer)));
                            Objects.requireNonNull(interopPointer, "Specialization 'putPointer(Object, NativeArgumentBuffer, InteropLibrary)' cache 'interop' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                            s0_.interop = interopPointer;
                            if (!PUT_POINTER_CACHE_UPDATER.compareAndSet(this, o0_, s0_)) {
                                continue;
                            }
                            state_ = this.state = state_ | 0b1 /* add PUT_POINTER */;
                        }
                    }
                }
                if (s0_ != null) {
                    try {
                        putPointer(value, buffer, s0_.interop);
                        return;
                    } catch (UnsupportedMessageException ex) {
                        // Same disabling step as in execute. The recursive call sees bit 1 and
                        // continues with the string stage.
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        state_ = this.state;
                        state_ = this.state = (state_ & 0xfffffffe /* remove PUT_POINTER */) | 0b10 /* add PUT_POINTER_NO_SPECIALIZE */;
                        this.putPointer_cache = null;
                        executeAndSpecialize(value, buffer);
                        return;
                    }
                }
                break;
            }
            // String stage. It is skipped once a generic case is active or bit 5 records an
            // earlier string conversion failure.
            while ((state_ & 0b1100) == 0 /* is-not SerializeStringNode.PUT_GENERIC && is-not SerializeStringNode.PUT_GENERIC_UNCACHED */ && (state_ & 0b100000) == 0 /* is-not SerializeStringNode.PUT_STRING_NO_SPECIALIZE */) {
                int count1_ = 0;
                PutStringData s1_ = (PUT_STRING_CACHE_UPDATER.getVolatile(this));
                PutStringData o1_ = s1_;
                while (s1_ != null) {
                    if (s1_.interop.accepts(value)) {
                        if (!s1_.interop.isPointer(value)) {
                            if (s1_.interop.isString(value)) {
                                break;
                            }
                        }
                    }
                    count1_++;
                    s1_ = s1_.next;
                }
                if (s1_ == null) {
                    // Probed with isPointer and then isString. It is kept only when the value is a
                    // non-pointer string and the chain has fewer than three entries.
                    InteropLibrary interopString = (InteropLibrary) insert(((LibraryFactory<?>) INTEROP_LIBRARY).create(value));
                    if (!interopString.isPointer(value)) {
                        if (interopString.isString(value)) {
                            if (count1_ < (3)) {
                                s1_ = insert(new PutStringData(o1_));
                                interopString = ((InteropLibrary) s1_.insert((interopString)));
                                Objects.requireNonNull(interopString, "Specialization 'putString(Object, NativeArgumentBuffer, InteropLibrary)' cache 'interop' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                                s1_.interop = interopString;
                                if (!PUT_STRING_CACHE_UPDATER.compareAndSet(this, o1_, s1_)) {
                                    continue;
                                }
                                state_ = this.state = state_ | 0b10000 /* add PUT_STRING */;
                            }
                        }
                    }
                }
                if (s1_ != null) {
                    try {
                        putString(value, buffer, s1_.interop);
                        return;
                    } catch (UnsupportedMessageException ex) {
                        // A failed string conversion sets bit 5, so the recursive call skips this
                        // stage and moves on to null and then generic.
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        state_ = this.state;
                        state_ = this.state = (state_ & 0xffffffef /* remove PUT_STRING */) | 0b100000 /* add PUT_STRING_NO_SPECIALIZE */;
                        this.putString_cache = null;
                        executeAndSpecialize(value, buffer);
                        return;
                    }
                }
                break;
            }
            // Null stage. A value qualifies only if it is neither a pointer nor a string but
            // reports isNull.
            while ((state_ & 0b1100) == 0 /* is-not SerializeStringNode.PUT_GENERIC && is-not SerializeStringNode.PUT_GENERIC_UNCACHED */) {
                int count2_ = 0;
                PutNullData s2_ = (PUT_NULL_CACHE_UPDATER.getVolatile(this));
                PutNullData o2_ = s2_;
                while (s2_ != null) {
                    if (s2_.interop.accepts(value)) {
                        if (!s2_.interop.isPointer(value)) {
                            if (!s2_.interop.isString(value)) {
                                if (s2_.interop.isNull(value)) {
                                    break;
                                }
                            }
                        }
                    }
                    count2_++;
                    s2_ = s2_.next;
                }
                if (s2_ == null) {
                    // Probed against all three guards in turn. It is kept only when every guard
                    // passes and the chain has room.
                    InteropLibrary interopNull = (InteropLibrary) insert(((LibraryFactory<?>) INTEROP_LIBRARY).create(value));
                    if (!interopNull.isPointer(value)) {
                        if (!interopNull.isString(value)) {
                            if (interopNull.isNull(value)) {
                                if (count2_ < (3)) {
                                    s2_ = insert(new PutNullData(o2_));
                                    interopNull = ((InteropLibrary) s2_.insert((interopNull)));
                                    Objects.requireNonNull(interopNull, "Specialization 'putNull(Object, NativeArgumentBuffer, InteropLibrary)' cache 'interop' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                                    s2_.interop = interopNull;
                                    if (!PUT_NULL_CACHE_UPDATER.compareAndSet(this, o2_, s2_)) {
                                        continue;
                                    }
                                    state_ = this.state = state_ | 0b1000000 /* add PUT_NULL */;
                                }
                            }
                        }
                    }
                }
                if (s2_ != null) {
                    putNull(value, buffer, s2_.interop);
                    return;
                }
                break;
            }
            // Cached generic stage, guarded only by accepts. It is skipped once the uncached case
            // is active.
            while ((state_ & 0b1000) == 0 /* is-not SerializeStringNode.PUT_GENERIC_UNCACHED */) {
                int count3_ = 0;
                PutGenericData s3_ = (PUT_GENERIC0_CACHE_UPDATER.getVolatile(this));
                PutGenericData o3_ = s3_;
                while (s3_ != null) {
                    if (s3_.interop.accepts(value)) {
                        break;
                    }
                    count3_++;
                    s3_ = s3_.next;
                }
                if (s3_ == null) {
                    // A fourth distinct kind of receiver finds count3_ at 3 and falls through to
                    // the uncached case.
                    if (count3_ < (3)) {
                        s3_ = insert(new PutGenericData(o3_));
                        InteropLibrary interop = (InteropLibrary) ((LibraryFactory<?>) INTEROP_LIBRARY).create(value);
                        interop = ((InteropLibrary) s3_.insert((interop)));
                        Objects.requireNonNull(interop, "Specialization 'putGeneric(Object, NativeArgumentBuffer, InteropLibrary, BranchProfile)' cache 'interop' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                        s3_.interop = interop;
                        BranchProfile exception = (BranchProfile.create());
                        Objects.requireNonNull(exception, "Specialization 'putGeneric(Object, NativeArgumentBuffer, InteropLibrary, BranchProfile)' cache 'exception' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                        s3_.exception = exception;
                        if (!PUT_GENERIC0_CACHE_UPDATER.compareAndSet(this, o3_, s3_)) {
                            continue;
                        }
                        // Publishing a generic entry drops the pointer, string and null chains.
                        // Mask 0xffffffae clears bits 0, 4 and 6; for example, 0b1010001 becomes
                        // 0b0000100.
                        this.putPointer_cache = null;
                        this.putString_cache = null;
                        this.putNull_cache = null;
                        state_ = this.state = (state_ & 0xffffffae /* remove PUT_POINTER,PUT_STRING,PUT_NULL */) | 0b100 /* add PUT_GENERIC */;
                    }
                }
                if (s3_ != null) {
                    putGeneric(value, buffer, s3_.interop, s3_.exception);
                    return;
                }
                break;
            }
            {
                // Uncached generic case, reached when the generic chain is full or this case is
                // already active. It has no guard, so every value reaching it is passed to
                // putGeneric.
                InteropLibrary interop = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    interop = INTEROP_LIBRARY.getUncached(value);
                    BranchProfile exceptionProfile = (BranchProfile.create());
                    Objects.requireNonNull(exceptionProfile, "Specialization 'putGeneric(Object, NativeArgumentBuffer, InteropLibrary, BranchProfile)' cache 'exception' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                    // Orders the writes that build the profile before its publication, so a thread
                    // that reads the field as non-null sees a fully built profile.
                    VarHandle.storeStoreFence();
                    putGenericException = exceptionProfile;
                    // Mask 0xffffffaa clears bits 0, 2, 4 and 6, so only the disabling flags (bits
                    // 1 and 5) survive next to the new bit 3. Example: 0b0100101 becomes
                    // 0b0101000.
                    this.putPointer_cache = null;
                    this.putString_cache = null;
                    this.putNull_cache = null;
                    this.putGeneric0_cache = null;
                    state_ = this.state = (state_ & 0xffffffaa /* remove PUT_POINTER,PUT_STRING,PUT_NULL,PUT_GENERIC */) | 0b1000 /* add PUT_GENERIC_UNCACHED */;
                    putGeneric(value, buffer, interop, exceptionProfile);
                } finally {
                    encapsulating_.set(prev_);
                }
            }
        }

        /**
         * Masks out the disabling flags (bits 1 and 5) before counting active cases. MONOMORPHIC
         * also requires each of the four chains to hold at most one entry.
         */
        @Override
        @SuppressWarnings("static-method")
        public NodeCost getCost() {
            int state_ = this.state;
            if ((state_ & 0b1011101) == 0 /* no specialization active */) {
                return NodeCost.UNINITIALIZED;
            } else {
                if (((state_ & 0b1011101) & ((state_ & 0b1011101) - 1)) == 0 /* only one specialization active */ && (putPointer_cache == null || putPointer_cache.next == null) && (putString_cache == null || putString_cache.next == null) && (putNull_cache == null || putNull_cache.next == null) && (putGeneric0_cache == null || putGeneric0_cache.next == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Entry point for callers. Each call returns a new node in the uninitialized state.
         */
        @NeverDefault
        public static SerializeArgumentNode.SerializeStringNode create(LibFFIType.StringType type) {
            return new SerializeStringNodeGen(type);
        }

        /**
         * Entry of the pointer chain: a library whose accepted receivers reported isPointer, plus
         * the next entry.
         */
        @DenyReplace
        @GeneratedBy(SerializeArgumentNode.SerializeStringNode.class)
        private static final class PutPointerData extends Node {

            @Child PutPointerData next;
            @Child InteropLibrary interop;

            PutPointerData(PutPointerData next) {
                this.next = next;
            }

            @Override
            @SuppressWarnings("static-method")
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

        }

        /**
         * Entry of the string chain: a library whose accepted receivers were non-pointer strings,
         * plus the next entry.
         */
        @DenyReplace
        @GeneratedBy(SerializeArgumentNode.SerializeStringNode.class)
        private static final class PutStringData extends Node {

            @Child PutStringData next;
            @Child InteropLibrary interop;

            PutStringData(PutStringData next) {
                this.next = next;
            }

            @Override
            @SuppressWarnings("static-method")
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

        }

        /**
         * Entry of the null chain: a library whose accepted receivers were neither pointers nor
         * strings but reported isNull.
         */
        @DenyReplace
        @GeneratedBy(SerializeArgumentNode.SerializeStringNode.class)
        private static final class PutNullData extends Node {

            @Child PutNullData next;
            @Child InteropLibrary interop;

            PutNullData(PutNullData next) {
                this.next = next;
            }

            @Override
            @SuppressWarnings("static-method")
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

        }

        /**
         * Entry of the generic chain, holding a library and a branch profile set once when the
         * entry is built.
         */
        @DenyReplace
        @GeneratedBy(SerializeArgumentNode.SerializeStringNode.class)
        private static final class PutGenericData extends Node {

            @Child PutGenericData next;
            @Child InteropLibrary interop;
            @CompilationFinal BranchProfile exception;

            PutGenericData(PutGenericData next) {
                this.next = next;
            }

            @Override
            @SuppressWarnings("static-method")
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

        }
    }

    /**
     * Writes a value for a nullable parameter through putObject. There is no guard beyond the
     * cached library accepting the receiver. Bit 0 is the cached chain of at most three libraries,
     * and bit 1 is the uncached case that replaces it.
     */
    @GeneratedBy(SerializeArgumentNode.SerializeNullableNode.class)
    static final class SerializeNullableNodeGen extends SerializeArgumentNode.SerializeNullableNode {

        private static final InlineSupport.ReferenceField<PutObjectData> PUT_OBJECT0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "putObject0_cache", PutObjectData.class);

        /**
         * Bit 0 means the cached chain is active and bit 1 means the uncached case is active; 0
         * means nothing has run yet.
         */
        @CompilationFinal private int state;
        @Child @UnsafeAccessedField private PutObjectData putObject0_cache;

        private SerializeNullableNodeGen(LibFFIType.NullableType type) {
            super(type);
        }

        /**
         * Cached entries are tried first. Once bit 1 is set, every value goes directly to the
         * uncached boundary method without further checks.
         */
        @ExplodeLoop
        @Override
        void execute(Object value, NativeArgumentBuffer buffer) throws UnsupportedTypeException {
            int state_ = this.state;
            if (state_ != 0 /* is-not SerializeNullableNode.UNINITIALIZED */) {
                if ((state_ & 0b1) != 0 /* is SerializeNullableNode.PUT_OBJECT */) {
                    PutObjectData s0_ = this.putObject0_cache;
                    while (s0_ != null) {
                        if (s0_.interop.accepts(value)) {
                            putObject(value, buffer, s0_.interop);
                            return;
                        }
                        s0_ = s0_.next;
                    }
                }
                if ((state_ & 0b10) != 0 /* is SerializeNullableNode.PUT_OBJECT_UNCACHED */) {
                    putObject1Boundary(state_, value, buffer);
                    return;
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(value, buffer);
        }

        /**
         * Uncached write behind a boundary, with this node set as the encapsulating node while the
         * uncached library runs.
         */
        @TruffleBoundary
        private void putObject1Boundary(int state, Object value, NativeArgumentBuffer buffer) throws UnsupportedTypeException {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                InteropLibrary interop = INTEROP_LIBRARY.getUncached(value);
                putObject(value, buffer, interop);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Adds an entry for each of the first three distinct kinds of receiver. After that, a
         * value none of them accepts switches the node to uncached mode for good. Example: with
         * three entries and a fourth kind of receiver, count0_ is 3, s0_ stays null, and the
         * uncached block runs.
         */
        private void executeAndSpecialize(Object value, NativeArgumentBuffer buffer) {
            int state_ = this.state;
            while ((state_ & 0b10) == 0 /* is-not SerializeNullableNode.PUT_OBJECT_UNCACHED */) {
                int count0_ = 0;
                PutObjectData s0_ = (PUT_OBJECT0_CACHE_UPDATER.getVolatile(this));
                PutObjectData o0_ = s0_;
                while (s0_ != null) {
                    if (s0_.interop.accepts(value)) {
                        break;
                    }
                    count0_++;
                    s0_ = s0_.next;
                }
                if (s0_ == null) {
                    if (count0_ < (3)) {
                        s0_ = insert(new PutObjectData(o0_));
                        InteropLibrary interop = (InteropLibrary) ((LibraryFactory<?>) INTEROP_LIBRARY).create(value);
                        interop = ((InteropLibrary) s0_.insert((interop)));
                        Objects.requireNonNull(interop, "Specialization 'putObject(Object, NativeArgumentBuffer, InteropLibrary)' cache 'interop' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                        s0_.interop = interop;
                        // On a lost race the entry is dropped and the loop retries with the fresh
                        // head.
                        if (!PUT_OBJECT0_CACHE_UPDATER.compareAndSet(this, o0_, s0_)) {
                            continue;
                        }
                        state_ = this.state = state_ | 0b1 /* add PUT_OBJECT */;
                    }
                }
                if (s0_ != null) {
                    putObject(value, buffer, s0_.interop);
                    return;
                }
                break;
            }
            {
                InteropLibrary interop = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    interop = INTEROP_LIBRARY.getUncached(value);
                    // The chain is dropped and bit 0 cleared. Only bits 0 and 1 are ever used
                    // here, so state becomes exactly 0b10 whatever it was before.
                    putObject0_cache = null;
                    state_ = this.state = (state_ & 0xfffffffe /* remove PUT_OBJECT */) | 0b10 /* add PUT_OBJECT_UNCACHED */;
                    putObject(value, buffer, interop);
                } finally {
                    encapsulating_.set(prev_);
                }
            }
        }

        /**
         * MONOMORPHIC when exactly one of the two bits is set and the chain holds at most one
         * entry.
         */
        @Override
        @SuppressWarnings("static-method")
        public NodeCost getCost() {
            int state_ = this.state;
            if (state_ == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state_ & (state_ - 1)) == 0 /* only one specialization active */ && (putObject0_cache == null || putObject0_cache.next == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        @NeverDefault
        public static SerializeArgumentNode.SerializeNullableNode create(LibFFIType.NullableType type) {
            return new SerializeNullableNodeGen(type);
        }

        /**
         * Entry of the nullable node's chain: a library bound to the receivers it accepts, plus
         * the next entry.
         */
        @DenyReplace
        @GeneratedBy(SerializeArgumentNode.SerializeNullableNode.class)
        private static final class PutObjectData extends Node {

            @Child PutObjectData next;
            @Child InteropLibrary interop;

            PutObjectData(PutObjectData next) {
                this.next = next;
            }

            @Override
            @SuppressWarnings("static-method")
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

        }
    }

    /**
     * Writes an array-typed argument. Bit 0 covers a host object whose unwrapped value gets a
     * non-null tag from getTypeTag. Bit 1 covers a value that gets a non-null tag itself. Bit 2
     * covers anything else, which is handed to a pointer-serializing child. Unlike the nodes
     * above, cases here only accumulate and none is ever removed.
     */
    @GeneratedBy(SerializeArgumentNode.SerializeArrayNode.class)
    static final class SerializeArrayNodeGen extends SerializeArgumentNode.SerializeArrayNode {

        @CompilationFinal private int state;
        /**
         * Child for the fallback case. It is null until that case is first used.
         */
        @Child private SerializeArgumentNode.SerializePointerNode fallbackSerialize;

        private SerializeArrayNodeGen(LibFFIType.ArrayType type) {
            super(type);
        }

        /**
         * Returns true when the value fits none of the specializations that are still inactive.
         * Active ones need no check here, because execute has already tried them before reaching
         * the fallback. Example: with only bit 2 set and a value that gets a non-null tag, the
         * second check returns false, so the slow path adds bit 1.
         */
        private boolean fallbackGuard(int state, Object value, NativeArgumentBuffer buffer) {
            if ((state & 0b1) == 0 /* is-not SerializeArrayNode.HOST_OBJECT */) {
                if (isHostObject(value)) {
                    NativeArgumentBuffer.TypeTag typeTag__ = this.getTypeTag.execute(asHostObject(value));
                    if (typeTag__ != null) {
                        return false;
                    }
                }
            }
            if ((state & 0b10) == 0 /* is-not SerializeArrayNode.ARRAY */) {
                NativeArgumentBuffer.TypeTag typeTag__ = this.getTypeTag.execute(value);
                if (typeTag__ != null) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Tries the host-object case, the array case and the fallback, in the same order as the
         * slow path. The do-while(false) blocks only scope the local tag. getTypeTag may run more
         * than once per call, once for each case that asks.
         */
        @Override
        void execute(Object value, NativeArgumentBuffer buffer) throws UnsupportedTypeException {
            int state_ = this.state;
            if (state_ != 0 /* is-not SerializeArrayNode.UNINITIALIZED */) {
                // Guarding with isHostObject before unwrapping means asHostObject is only called
                // on host objects.
                if ((state_ & 0b1) != 0 /* is SerializeArrayNode.HOST_OBJECT */ && isHostObject(value)) {
                    do {
                        Object hostObject = asHostObject(value);
                        NativeArgumentBuffer.TypeTag typeTag__ = this.getTypeTag.execute(hostObject);
                        if (typeTag__ != null) {
                            doHostObject(value, buffer, hostObject, typeTag__);
                            return;
                        }
                    } while (false);
                }
                if ((state_ & 0b10) != 0 /* is SerializeArrayNode.ARRAY */) {
                    do {
                        NativeArgumentBuffer.TypeTag typeTag__ = this.getTypeTag.execute(value);
                        if (typeTag__ != null) {
                            doArray(value, buffer, typeTag__);
                            return;
                        }
                    } while (false);
                }
                if ((state_ & 0b100) != 0 /* is SerializeArrayNode.INTEROP_OBJECT */) {
                    SerializeArgumentNode.SerializePointerNode serialize = this.fallbackSerialize;
                    // A null child means the fallback case has not been published yet, so the
                    // value goes to the slow path.
                    if (serialize != null) {
                        // The fallback runs only if the value would fit no inactive case.
                        // Otherwise the slow path activates that case.
                        if (fallbackGuard(state_, value, buffer)) {
                            doInteropObject(value, buffer, serialize);
                            return;
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(value, buffer);
        }

        /**
         * Checks the cases in a fixed order and activates the first that fits: a host object with
         * a tag, then the value's own tag, then the pointer fallback. Each call sets at most one
         * bit, and the state only gains bits.
         */
        private void executeAndSpecialize(Object value, NativeArgumentBuffer buffer) throws UnsupportedTypeException {
            int state_ = this.state;
            Object hostObject = null;
            if (isHostObject(value)) {
                hostObject = asHostObject(value);
                NativeArgumentBuffer.TypeTag typeTag__ = this.getTypeTag.execute(hostObject);
                if (typeTag__ != null) {
                    state_ = this.state = state_ | 0b1 /* add HOST_OBJECT */;
                    doHostObject(value, buffer, hostObject, typeTag__);
                    return;
                }
            }
            NativeArgumentBuffer.TypeTag typeTag__ = null;
            typeTag__ = this.getTypeTag.execute(value);
            if (typeTag__ != null) {
                state_ = this.state = state_ | 0b10 /* add ARRAY */;
                doArray(value, buffer, typeTag__);
                return;
            }
            // The fallback child is built from this node's type and adopted by this node before it
            // is published.
            SerializeArgumentNode.SerializePointerNode serialize = (SerializeArgumentNode.SerializePointerNode) insert((SerializePointerNodeGen.create(type)));
            Objects.requireNonNull(serialize, "Specialization 'doInteropObject(Object, NativeArgumentBuffer, SerializePointerNode)' cache 'serialize' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
            // Orders the writes that build the child before its publication, so a thread that
            // reads fallbackSerialize as non-null sees a fully built child.
            VarHandle.storeStoreFence();
            fallbackSerialize = serialize;
            state_ = this.state = state_ | 0b100 /* add INTEROP_OBJECT */;
            doInteropObject(value, buffer, serialize);
        }

        /**
         * There are no caches here, so the cost depends only on how many bits are set. Example:
         * 0b100 alone is MONOMORPHIC, while 0b110 is POLYMORPHIC.
         */
        @Override
        @SuppressWarnings("static-method")
        public NodeCost getCost() {
            int state_ = this.state;
            if (state_ == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state_ & (state_ - 1)) == 0 /* only one specialization active */) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        @NeverDefault
        public static SerializeArgumentNode.SerializeArrayNode create(LibFFIType.ArrayType type) {
            return new SerializeArrayNodeGen(type);
        }
    }

    /**
     * Maps a value to a buffer type tag. boolean[] (bit 0) and byte[] (bit 1) each have their own
     * method, and every other value goes to doOther (bit 2). Bits only accumulate.
     */
    @GeneratedBy(SerializeArgumentNode.GetByteArrayTagNode.class)
    static final class GetByteArrayTagNodeGen extends SerializeArgumentNode.GetByteArrayTagNode {

        @CompilationFinal private int state;

        private GetByteArrayTagNodeGen() {
        }

        /**
         * Lets doOther run only when the value also fails every case not yet active. Example: with
         * state 0b100 and a byte[], this returns false, the fast path misses, and the slow path
         * sets bit 1.
         */
        private boolean fallbackGuard(int state, Object value) {
            if ((state & 0b1) == 0 /* is-not GetByteArrayTagNode.BOOL */) {
                if (value instanceof boolean[]) {
                    return false;
                }
            }
            if ((state & 0b10) == 0 /* is-not GetByteArrayTagNode.BYTE */) {
                if (value instanceof byte[]) {
                    return false;
                }
            }
            return true;
        }

        /**
         * The array cases are tested before the fallback, so doOther never sees an array type
         * whose case is already active.
         */
        @Override
        NativeArgumentBuffer.TypeTag execute(Object value) {
            int state_ = this.state;
            if (state_ != 0 /* is-not GetByteArrayTagNode.UNINITIALIZED */) {
                if ((state_ & 0b1) != 0 /* is GetByteArrayTagNode.BOOL */) {
                    if (value instanceof boolean[]) {
                        boolean[] value1 = (boolean[]) value;
                        return doBooleanArray(value1);
                    }
                }
                if ((state_ & 0b10) != 0 /* is GetByteArrayTagNode.BYTE */) {
                    if (value instanceof byte[]) {
                        byte[] value2 = (byte[]) value;
                        return doByteArray(value2);
                    }
                }
                if ((state_ & 0b100) != 0 /* is GetByteArrayTagNode.OTHER */) {
                    if (fallbackGuard(state_, value)) {
                        return doOther(value);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        /**
         * Type tests run in a fixed order, and the first match sets its bit and computes the
         * result. A null value fails both instanceof tests and goes to doOther.
         */
        private NativeArgumentBuffer.TypeTag executeAndSpecialize(Object value) {
            int state_ = this.state;
            NativeArgumentBuffer.TypeTag result;
            if (value instanceof boolean[]) {
                boolean[] value1 = (boolean[]) value;
                state_ = this.state = state_ | 0b1 /* add BOOL */;
                result = doBooleanArray(value1);
                return result;
            }
            if (value instanceof byte[]) {
                byte[] value2 = (byte[]) value;
                state_ = this.state = state_ | 0b10 /* add BYTE */;
                result = doByteArray(value2);
                return result;
            }
            state_ = this.state = state_ | 0b100 /* add OTHER */;
            result = doOther(value);
            return result;
        }

        /**
         * A single set bit means MONOMORPHIC. Example: 0b011 (boolean[] and byte[] both seen) is
         * POLYMORPHIC.
         */
        @Override
        @SuppressWarnings("static-method")
        public NodeCost getCost() {
            int state_ = this.state;
            if (state_ == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state_ & (state_ - 1)) == 0 /* only one specialization active */) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        @NeverDefault
        public static SerializeArgumentNode.GetByteArrayTagNode create() {
            return new GetByteArrayTagNodeGen();
        }
    }

    /**
     * Maps a value to a buffer type tag. short[] (bit 0) and char[] (bit 1) each have their own
     * method, and every other value goes to doOther (bit 2). Bits only accumulate.
     */
    @GeneratedBy(SerializeArgumentNode.GetShortArrayTagNode.class)
    static final class GetShortArrayTagNodeGen extends SerializeArgumentNode.GetShortArrayTagNode {

        @CompilationFinal private int state;

        private GetShortArrayTagNodeGen() {
        }

        /**
         * Lets doOther run only when the value also fails every inactive case. Example: with state
         * 0b001 and a char[], this returns false, so the slow path adds bit 1.
         */
        private boolean fallbackGuard(int state, Object value) {
            if ((state & 0b1) == 0 /* is-not GetShortArrayTagNode.SHORT */) {
                if (value instanceof short[]) {
                    return false;
                }
            }
            if ((state & 0b10) == 0 /* is-not GetShortArrayTagNode.CHAR */) {
                if (value instanceof char[]) {
                    return false;
                }
            }
            return true;
        }

        @Override
        NativeArgumentBuffer.TypeTag execute(Object value) {
            int state_ = this.state;
            if (state_ != 0 /* is-not GetShortArrayTagNode.UNINITIALIZED */) {
                if ((state_ & 0b1) != 0 /* is GetShortArrayTagNode.SHORT */) {
                    if (value instanceof short[]) {
                        short[] value1 = (short[]) value;
                        return doShortArray(value1);
                    }
                }
                if ((state_ & 0b10) != 0 /* is GetShortArrayTagNode.CHAR */) {
                    if (value instanceof char[]) {
                        char[] value2 = (char[]) value;
                        return doCharArray(value2);
                    }
                }
                if ((state_ & 0b100) != 0 /* is GetShortArrayTagNode.OTHER */) {
                    if (fallbackGuard(state_, value)) {
                        return doOther(value);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        /**
         * Tests short[] and then char[]; anything else, null included, sets bit 2 and goes to
         * doOther.
         */
        private NativeArgumentBuffer.TypeTag executeAndSpecialize(Object value) {
            int state_ = this.state;
            NativeArgumentBuffer.TypeTag result;
            if (value instanceof short[]) {
                short[] value1 = (short[]) value;
                state_ = this.state = state_ | 0b1 /* add SHORT */;
                result = doShortArray(value1);
                return result;
            }
            if (value instanceof char[]) {
                char[] value2 = (char[]) value;
                state_ = this.state = state_ | 0b10 /* add CHAR */;
                result = doCharArray(value2);
                return result;
            }
            state_ = this.state = state_ | 0b100 /* add OTHER */;
            result = doOther(value);
            return result;
        }

        @Override
        @SuppressWarnings("static-method")
        public NodeCost getCost() {
            int state_ = this.state;
            if (state_ == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state_ & (state_ - 1)) == 0 /* only one specialization active */) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        @NeverDefault
        public static SerializeArgumentNode.GetShortArrayTagNode create() {
            return new GetShortArrayTagNodeGen();
        }
    }

    /**
     * Maps a value to a buffer type tag. int[] sets bit 0 and uses doIntArray, and every other
     * value sets bit 1 and uses doOther.
     */
    @GeneratedBy(SerializeArgumentNode.GetIntArrayTagNode.class)
    static final class GetIntArrayTagNodeGen extends SerializeArgumentNode.GetIntArrayTagNode {

        @CompilationFinal private int state;

        private GetIntArrayTagNodeGen() {
        }

        /**
         * Stops the fallback from taking an int[] while the int[] case is still inactive, so the
         * slow path activates that case instead.
         */
        private boolean fallbackGuard(int state, Object value) {
            if ((state & 0b1) == 0 /* is-not GetIntArrayTagNode.INT */) {
                if (value instanceof int[]) {
                    return false;
                }
            }
            return true;
        }

        @Override
        NativeArgumentBuffer.TypeTag execute(Object value) {
            int state_ = this.state;
            if (state_ != 0 /* is-not GetIntArrayTagNode.UNINITIALIZED */) {
                if ((state_ & 0b1) != 0 /* is GetIntArrayTagNode.INT */) {
                    if (value instanceof int[]) {
                        int[] value1 = (int[]) value;
                        return doIntArray(value1);
                    }
                }
                if ((state_ & 0b10) != 0 /* is GetIntArrayTagNode.OTHER */) {
                    if (fallbackGuard(state_, value)) {
                        return doOther(value);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        /**
         * An int[] activates bit 0; any other value, null included, activates bit 1.
         */
        private NativeArgumentBuffer.TypeTag executeAndSpecialize(Object value) {
            int state_ = this.state;
            NativeArgumentBuffer.TypeTag result;
            if (value instanceof int[]) {
                int[] value1 = (int[]) value;
                state_ = this.state = state_ | 0b1 /* add INT */;
                result = doIntArray(value1);
                return result;
            }
            state_ = this.state = state_ | 0b10 /* add OTHER */;
            result = doOther(value);
            return result;
        }

        @Override
        @SuppressWarnings("static-method")
        public NodeCost getCost() {
            int state_ = this.state;
            if (state_ == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state_ & (state_ - 1)) == 0 /* only one specialization active */) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        @NeverDefault
        public static SerializeArgumentNode.GetIntArrayTagNode create() {
            return new GetIntArrayTagNodeGen();
        }
    }

    /**
     * Maps a value to a buffer type tag. long[] sets bit 0 and uses doLongArray, and every other
     * value sets bit 1 and uses doOther.
     */
    @GeneratedBy(SerializeArgumentNode.GetLongArrayTagNode.class)
    static final class GetLongArrayTagNodeGen extends SerializeArgumentNode.GetLongArrayTagNode {

        @CompilationFinal private int state;

        private GetLongArrayTagNodeGen() {
        }

        /**
         * Stops the fallback from taking a long[] while the long[] case is still inactive.
         */
        private boolean fallbackGuard(int state, Object value) {
            if ((state & 0b1) == 0 /* is-not GetLongArrayTagNode.LONG */) {
                if (value instanceof long[]) {
                    return false;
                }
            }
            return true;
        }

        @Override
        NativeArgumentBuffer.TypeTag execute(Object value) {
            int state_ = this.state;
            if (state_ != 0 /* is-not GetLongArrayTagNode.UNINITIALIZED */) {
                if ((state_ & 0b1) != 0 /* is GetLongArrayTagNode.LONG */) {
                    if (value instanceof long[]) {
                        long[] value1 = (long[]) value;
                        return doLongArray(value1);
                    }
                }
                if ((state_ & 0b10) != 0 /* is GetLongArrayTagNode.OTHER */) {
                    if (fallbackGuard(state_, value)) {
                        return doOther(value);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        /**
         * A long[] activates bit 0; any other value, null included, activates bit 1.
         */
        private NativeArgumentBuffer.TypeTag executeAndSpecialize(Object value) {
            int state_ = this.state;
            NativeArgumentBuffer.TypeTag result;
            if (value instanceof long[]) {
                long[] value1 = (long[]) value;
                state_ = this.state = state_ | 0b1 /* add LONG */;
                result = doLongArray(value1);
                return result;
            }
            state_ = this.state = state_ | 0b10 /* add OTHER */;
            result = doOther(value);
            return result;
        }

        @Override
        @SuppressWarnings("static-method")
        public NodeCost getCost() {
            int state_ = this.state;
            if (state_ == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state_ & (state_ - 1)) == 0 /* only one specialization active */) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        @NeverDefault
        public static SerializeArgumentNode.GetLongArrayTagNode create() {
            return new GetLongArrayTagNodeGen();
        }
    }

    /**
     * Maps a value to a buffer type tag. float[] sets bit 0 and uses doFloatArray, and every other
     * value sets bit 1 and uses doOther.
     */
    @GeneratedBy(SerializeArgumentNode.GetFloatArrayTagNode.class)
    static final class GetFloatArrayTagNodeGen extends SerializeArgumentNode.GetFloatArrayTagNode {

        @CompilationFinal private int state;

        private GetFloatArrayTagNodeGen() {
        }

        /**
         * Stops the fallback from taking a float[] while the float[] case is still inactive.
         */
        private boolean fallbackGuard(int state, Object value) {
            if ((state & 0b1) == 0 /* is-not GetFloatArrayTagNode.FLOAT */) {
                if (value instanceof float[]) {
                    return false;
                }
            }
            return true;
        }

        @Override
        NativeArgumentBuffer.TypeTag execute(Object value) {
            int state_ = this.state;
            if (state_ != 0 /* is-not GetFloatArrayTagNode.UNINITIALIZED */) {
                if ((state_ & 0b1) != 0 /* is GetFloatArrayTagNode.FLOAT */) {
                    if (value instanceof float[]) {
                        float[] value1 = (float[]) value;
                        return doFloatArray(value1);
                    }
                }
                if ((state_ & 0b10) != 0 /* is GetFloatArrayTagNode.OTHER */) {
                    if (fallbackGuard(state_, value)) {
                        return doOther(value);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        /**
         * A float[] activates bit 0; any other value, null included, activates bit 1.
         */
        private NativeArgumentBuffer.TypeTag executeAndSpecialize(Object value) {
            int state_ = this.state;
            NativeArgumentBuffer.TypeTag result;
            if (value instanceof float[]) {
                float[] value1 = (float[]) value;
                state_ = this.state = state_ | 0b1 /* add FLOAT */;
                result = doFloatArray(value1);
                return result;
            }
            state_ = this.state = state_ | 0b10 /* add OTHER */;
            result = doOther(value);
            return result;
        }

        @Override
        @SuppressWarnings("static-method")
        public NodeCost getCost() {
            int state_ = this.state;
            if (state_ == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state_ & (state_ - 1)) == 0 /* only one specialization active */) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        @NeverDefault
        public static SerializeArgumentNode.GetFloatArrayTagNode create() {
            return new GetFloatArrayTagNodeGen();
        }
    }

    /**
     * Maps a value to a buffer type tag. double[] sets bit 0 and uses doDoubleArray, and every
     * other value sets bit 1 and uses doOther.
     */
    @GeneratedBy(SerializeArgumentNode.GetDoubleArrayTagNode.class)
    static final class GetDoubleArrayTagNodeGen extends SerializeArgumentNode.GetDoubleArrayTagNode {

        @CompilationFinal private int state;

        private GetDoubleArrayTagNodeGen() {
        }

        /**
         * Stops the fallback from taking a double[] while the double[] case is still inactive.
         */
        private boolean fallbackGuard(int state, Object value) {
            if ((state & 0b1) == 0 /* is-not GetDoubleArrayTagNode.DOUBLE */) {
                if (value instanceof double[]) {
                    return false;
                }
            }
            return true;
        }

        @Override
        NativeArgumentBuffer.TypeTag execute(Object value) {
            int state_ = this.state;
            if (state_ != 0 /* is-not GetDoubleArrayTagNode.UNINITIALIZED */) {
                if ((state_ & 0b1) != 0 /* is GetDoubleArrayTagNode.DOUBLE */) {
                    if (value instanceof double[]) {
                        double[] value1 = (double[]) value;
                        return doDoubleArray(value1);
                    }
                }
                if ((state_ & 0b10) != 0 /* is GetDoubleArrayTagNode.OTHER */) {
                    if (fallbackGuard(state_, value)) {
                        return doOther(value);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        /**
         * A double[] activates bit 0; any other value, null included, activates bit 1.
         */
        private NativeArgumentBuffer.TypeTag executeAndSpecialize(Object value) {
            int state_ = this.state;
            NativeArgumentBuffer.TypeTag result;
            if (value instanceof double[]) {
                double[] value1 = (double[]) value;
                state_ = this.state = state_ | 0b1 /* add DOUBLE */;
                result = doDoubleArray(value1);
                return result;
            }
            state_ = this.state = state_ | 0b10 /* add OTHER */;
            result = doOther(value);
            return result;
        }

        /**
         * With both bits set, meaning a double[] and some other value have both been seen, the
         * node reports POLYMORPHIC.
         */
        @Override
        @SuppressWarnings("static-method")
        public NodeCost getCost() {
            int state_ = this.state;
            if (state_ == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state_ & (state_ - 1)) == 0 /* only one specialization active */) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        @NeverDefault
        public static SerializeArgumentNode.GetDoubleArrayTagNode create() {
            return new GetDoubleArrayTagNodeGen();
        }
    }
}
