/*
 * Builds the nodes that write one call argument into a NativeArgumentBuffer, plus small nodes that
 * map primitive Java arrays to a TypeTag. Each argument node keeps a mask of active cases in
 * stateBits, and execute tries only those cases. When none matches, execute deoptimizes and calls
 * executeAndSpecialize, which under the node lock picks the first matching case, records its bit,
 * releases the lock and then does the write. Several nodes cache up to three library instances per
 * case in linked lists. Once a broader case is chosen, excludeBits keeps the narrower cases from
 * being rebuilt, and getCost reports the mask as uninitialized, monomorphic or polymorphic.
 */
package com.oracle.truffle.nfi.backend.libffi;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.nfi.api.SerializableLibrary;
import com.oracle.truffle.nfi.backend.libffi.NativeArgumentBuffer.TypeTag;

import java.lang.invoke.VarHandle;
import java.util.concurrent.locks.Lock;

/**
 * Holds only static members: the two shared library factories and one nested node class per case,
 * each built through its static create method.
 */
@GeneratedBy(SerializeArgumentNode.class)
final class SerializeArgumentNodeFactory {

    /**
     * Both factories are resolved once when the class loads and are shared by every node below;
     * cached instances come from create(value), uncached ones from getUncached.
     */
    private static final LibraryFactory<SerializableLibrary> SERIALIZABLE_LIBRARY = LibraryFactory.resolve(SerializableLibrary.class);
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Writes an array-typed argument by trying three cases in order: a host object whose unwrapped
     * value has a tag, a value that has a tag itself, and otherwise the pointer path through a
     * child SerializePointerNode. A null result from getTypeTag is what rules out the first two
     * cases.
     */
    @GeneratedBy(SerializeArgumentNode.SerializeArrayNode.class)
    static final class SerializeArrayNodeGen extends SerializeArgumentNode.SerializeArrayNode {

        /**
         * Bit 0b1 marks the host-object case, 0b10 the tagged-array case and 0b100 the pointer
         * fallback. Bits are only ever added here, never cleared, so a node that has seen all
         * three kinds of value stays at 0b111.
         */
        @CompilationFinal private volatile int stateBits;
        /**
         * Stays null until the fallback case is first chosen; execute reads it only when bit 0b100
         * is set, and by then executeAndSpecialize has assigned it.
         */
        @Child private SerializeArgumentNode.SerializePointerNode fallbackSerialize;

        /**
         * The type is handed to the superclass and later reused to build the fallback pointer node
         * for the same LibFFI type.
         */
        private SerializeArrayNodeGen(LibFFIType.ArrayType type) {
            super(type);
        }

        /**
         * Returns true only if no inactive case would claim the value, so the fallback never takes
         * a value that an earlier case should handle. Example: with state 0b100 and a value whose
         * getTypeTag is non-null, the second test returns false, execute falls through, and
         * executeAndSpecialize adds 0b10.
         */
        private boolean fallbackGuard(int state, Object value, NativeArgumentBuffer buffer) {
            // An active host-object case needs no test here, because execute has already tried it
            // before reaching the fallback.
            if ((state & 0b1) == 0 && isHostObject(value) && getTypeTag.execute(asHostObject(value)) != null) {
                return false;
            }
            if ((state & 0b10) == 0 && getTypeTag.execute(value) != null) {
                return false;
            }
            return true;
        }

        @Override
        void execute(Object value, NativeArgumentBuffer buffer) throws UnsupportedTypeException {
            // The volatile field is read once into a local, so every test in this call sees the
            // same mask even if another thread widens it meanwhile.
            int state = stateBits;
            if (state != 0) {
                /*
                 * Fast path or single specialization.
                 */
                if ((state & 0b1) != 0 && isHostObject(value)) {
                    // The host object is unwrapped and tagged inside the test rather than in a
                    // separate guard, so the tag used for the decision is the same one passed on
                    // to doHostObject.
                    Object hostObject = asHostObject(value);
                    TypeTag hostObjectTag = getTypeTag.execute(hostObject);
                    if (hostObjectTag != null) {
                        doHostObject(value, buffer, hostObject, hostObjectTag);
                        return;
                    }
                }
                // A host object whose unwrapped value has no tag still reaches this test, which
                // looks at the value itself.
                if ((state & 0b10) != 0) {
                    TypeTag arrayTag = getTypeTag.execute(value);
                    if (arrayTag != null) {
                        doArray(value, buffer, arrayTag);
                        return;
                    }
                }
                if ((state & 0b100) != 0) {
                    // The buffer argument of fallbackGuard is not consulted; only the mask and the
                    // value decide.
                    if (fallbackGuard(state, value, buffer)) {
                        doInteropObject(value, buffer, fallbackSerialize);
                        return;
                    }
                }
            }
            // No active case matched. Compiled code that assumed the current mask is invalidated
            // before the mask can grow, and execution continues in the interpreter.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(value, buffer);
        }

        /**
         * Chooses the case under the node lock, in the same order as execute, sets its bit and
         * then drops the lock before the write, so no serialization runs while the lock is held.
         * hasLock tells the finally block whether this method still owns the lock. The first match
         * wins, so a host object with a tagged unwrapped value never reaches the array test.
         */
        private void executeAndSpecialize(Object value, NativeArgumentBuffer buffer) throws UnsupportedTypeException {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // The mask is read again under the lock, because another thread may have added
                // bits since execute read it.
                int state = stateBits;
                TypeTag hostObjectTag = null;
                Object hostObject = null;
                if (isHostObject(value)) {
                    hostObject = asHostObject(value);
                    hostObjectTag = getTypeTag.execute(hostObject);
                    if (hostObjectTag != null) {
                        // The new bit is stored before unlocking, so a thread that takes the lock
                        // next sees the case as active.
                        stateBits = state = state | 0b1;
                        lock.unlock();
                        hasLock = false;
                        doHostObject(value, buffer, hostObject, hostObjectTag);
                        return;
                    }
                }
                TypeTag arrayTag = null;
                // This test runs for host objects whose unwrapped value had no tag as well as for
                // every other value.
                arrayTag = getTypeTag.execute(value);
                if (arrayTag != null) {
                    stateBits = state = state | 0b10;
                    lock.unlock();
                    hasLock = false;
                    doArray(value, buffer, arrayTag);
                    return;
                }
                {
                    // The pointer node is adopted through insert so it belongs to this node's
                    // tree. This block has no guard, so every value that gets this far is handled
                    // through the fallback, and the method never ends without choosing a case.
                    fallbackSerialize = super.insert(SerializePointerNodeGen.create(type));
                    stateBits = state = state | 0b100;
                    lock.unlock();
                    hasLock = false;
                    doInteropObject(value, buffer, fallbackSerialize);
                    return;
                }

            } finally {
                // Reached with the lock still held only when an exception escapes before one of
                // the explicit unlocks.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            // A mask of zero means execute has never completed a specialization on this node.
            int state = stateBits;
            if (state == 0b0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // A power of two has exactly one set bit, so state & (state - 1) is zero only
                // then. Example: 0b100 & 0b011 = 0 gives MONOMORPHIC, while 0b110 & 0b101 = 0b100
                // gives POLYMORPHIC.
                if ((state & (state - 1)) == 0 /* is single bit set */) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * The returned node starts with stateBits 0, so its first execute always goes through
         * executeAndSpecialize.
         */
        public static SerializeArgumentNode.SerializeArrayNode create(LibFFIType.ArrayType type) {
            return new SerializeArrayNodeGen(type);
        }

    }

    /**
     * Writes a nullable argument through putObject. It first uses up to three InteropLibrary
     * instances, each cached for a distinct receiver, and once a value is rejected by all three
     * entries it switches to the uncached library for every value.
     */
    @GeneratedBy(SerializeArgumentNode.SerializeNullableNode.class)
    static final class SerializeNullableNodeGen extends SerializeArgumentNode.SerializeNullableNode {

        /**
         * Bit 0b1 means the cached list is in use and 0b10 means the uncached path is in use; the
         * switch to uncached clears 0b1, so the two are never active together afterwards.
         */
        @CompilationFinal private volatile int stateBits;
        /**
         * Any nonzero value permanently rules out the cached case; only bit 0b1 is ever set here.
         */
        @CompilationFinal private volatile int excludeBits;
        /**
         * Head of a singly linked list of cache entries, newest first. It is replaced only under
         * the lock but is read without the lock in execute.
         */
        @Child private PutObjectData putObjectCache;

        private SerializeNullableNodeGen(LibFFIType.NullableType type) {
            super(type);
        }

        @Override
        @ExplodeLoop
        void execute(Object value, NativeArgumentBuffer buffer) throws UnsupportedTypeException {
            // A mask of zero means nothing has been specialized yet, so the call goes straight to
            // executeAndSpecialize.
            int state = stateBits;
            if (state != 0 /* is-active */) {
                /*
                 * Fast path or single specialization.
                 */
                if ((state & 0b1) != 0 /* is-active putObject(Object, NativeArgumentBuffer, InteropLibrary) */) {
                    // ExplodeLoop unrolls this walk in compiled code, and it stays short because
                    // the list never holds more than three entries. The first entry whose library
                    // accepts the value does the write.
                    PutObjectData s0_ = putObjectCache;
                    while (s0_ != null) {
                        if (s0_.interop.accepts(value)) {
                            putObject(value, buffer, s0_.interop);
                            return;
                        }
                        s0_ = s0_.next;
                    }
                }
                // Reached when no cached entry accepted the value or the cached case is off; the
                // uncached path takes any value.
                if ((state & 0b10) != 0 /* is-active putObject uncached */) {
                    putObject1Boundary(state, value, buffer);
                    return;
                }
            }
            // Either nothing is active yet or a value was rejected by all cached entries, so the
            // compiled code is invalidated before the cache can change.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(value, buffer);
        }

        /**
         * Kept behind a TruffleBoundary so the uncached lookup and call are not compiled inline.
         * The encapsulating node is set to this node while the call runs, so uncached library code
         * has a current node to use, and the previous node is restored in finally even if
         * putObject throws.
         */
        @CompilerDirectives.TruffleBoundary
        private void putObject1Boundary(int state, Object value, NativeArgumentBuffer buffer) throws UnsupportedTypeException {
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(this);
            try {
                InteropLibrary objectInterop = (INTEROP_LIBRARY.getUncached(value));
                putObject(value, buffer, objectInterop);
            } finally {
                encapsulating.set(prev);
            }
        }

        /**
         * Under the lock, searches the cached list for an accepting entry and counts the misses.
         * If nothing matches and fewer than three entries exist, a new entry is put at the front.
         * Example: with three entries that all reject the value, count0_ is 3, nothing is added,
         * and control falls to the uncached block, which turns caching off for good.
         */
        private void executeAndSpecialize(Object value, NativeArgumentBuffer buffer) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = stateBits;
                // Read under the lock together with the mask, so both reflect the same decisions.
                int exclude = excludeBits;
                if (exclude == 0 /* is-not excluded putObject(Object, NativeArgumentBuffer, InteropLibrary) */) {
                    int count0_ = 0;
                    PutObjectData s0_ = putObjectCache;
                    // When the cached case is not yet active the list is empty, so the walk is
                    // skipped and the count stays 0.
                    if ((state & 0b1) != 0 /* is-active putObject(Object, NativeArgumentBuffer, InteropLibrary) */) {
                        while (s0_ != null) {
                            if (!s0_.interop.accepts(value)) {
                                count0_++;
                                s0_ = s0_.next;
                            } else {
                                break;
                            }
                        }
                    }

                    // A null cursor here means either that the list was empty or that every entry
                    // rejected the value.
                    if (s0_ == null) {
                        // The limit of three bounds both the list length and the loop that
                        // ExplodeLoop unrolls in execute.
                        if (count0_ < (3)) {
                            // The new entry points at the current head, so the list grows at the
                            // front; insert adopts it into this node's tree.
                            s0_ = super.insert(new PutObjectData(putObjectCache));
                            // insertChild makes the entry, not this node, the parent of the new
                            // library, which is created for this particular value.
                            s0_.interop = s0_.insertChild(INTEROP_LIBRARY.create(value));
                            // The fence orders the stores that fill in the entry before the store
                            // that publishes it as the head, so a thread reading putObjectCache
                            // without the lock never sees an entry whose interop child is still
                            // unset.
                            VarHandle.storeStoreFence();
                            putObjectCache = s0_;
                            // The bit is set after the head is published, so execute never walks a
                            // list that is marked active but still empty.
                            stateBits = state = state | 0b1;
                        }
                    }

                    // Either an existing entry matched or a new one was just added; the lock is
                    // released before putObject runs.
                    if (s0_ != null) {
                        lock.unlock();
                        hasLock = false;
                        putObject(value, buffer, s0_.interop);
                        return;
                    }

                }
                {
                    // Reached when the cached case is excluded or the list is full and rejected
                    // the value.
                    InteropLibrary objectInterop = null;
                    EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                    Node prev = encapsulating.set(this);
                    try {
                        // The uncached library is fetched while the encapsulating node is set to
                        // this node, matching what putObject1Boundary does on later calls.
                        objectInterop = (INTEROP_LIBRARY.getUncached(value));
                        // Switching to uncached: the exclude bit stops future caching, the list is
                        // dropped so its entries are no longer reachable, and 0xfffffffe clears
                        // bit 0b1 while 0b10 is set, so state 0b01 becomes 0b10.
                        excludeBits = exclude = exclude | 0b1;
                        putObjectCache = null;
                        stateBits = state = (state & 0xfffffffe) | 0b10;
                        lock.unlock();
                        hasLock = false;
                        putObject(value, buffer, objectInterop);
                        return;
                    } finally {
                        encapsulating.set(prev);
                    }

                }
            } finally {
                // Only reached with the lock held if an exception escapes before one of the
                // explicit unlocks.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = stateBits;
            if (state == 0b0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // MONOMORPHIC needs one active bit and a list of at most one entry; with two
                // cached receivers the node reports POLYMORPHIC even though only bit 0b1 is set.
                if ((state & (state - 1)) == 0 /* is single bit set */) {
                    PutObjectData s0_ = putObjectCache;
                    if ((s0_ == null || s0_.next == null)) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * The returned node starts with empty masks and no cache, so its first execute always
         * specializes.
         */
        public static SerializeArgumentNode.SerializeNullableNode create(LibFFIType.NullableType type) {
            return new SerializeNullableNodeGen(type);
        }

        /**
         * One cache entry: a library specialized for a receiver, and a link to the entry added
         * before it. It reports NodeCost.NONE, so only the owning node's cost is counted.
         */
        @GeneratedBy(SerializeArgumentNode.SerializeNullableNode.class)
        private static final class PutObjectData extends Node {

            /**
             * Points at the older entry; the oldest entry has a null link, which ends the walks in
             * execute and executeAndSpecialize.
             */
            @Child PutObjectData next;
            @Child InteropLibrary interop;

            PutObjectData(PutObjectData next) {
                this.next = next;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            /**
             * Adopts a node as a child of this entry rather than of the owning node; the unchecked
             * cast only gives back the argument's own type.
             */
            @SuppressWarnings({"unchecked"})
            final <T extends com.oracle.truffle.api.nodes.Node> T insertChild(T node0) {
                return (T) super.insert(node0);
            }
        }
    }

    /**
     * Writes a string-typed argument by testing, in priority order, a native pointer, a string, a
     * null, and finally any value through putGeneric. The guards make the first three cases
     * exclusive: the string case requires !isPointer, and the null case requires both !isPointer
     * and !isString. Each case caches up to three InteropLibrary entries. Choosing the cached
     * generic case turns off the three narrow cases, and choosing the uncached generic case turns
     * off every other case.
     */
    @GeneratedBy(SerializeArgumentNode.SerializeStringNode.class)
    static final class SerializeStringNodeGen extends SerializeArgumentNode.SerializeStringNode {

        /**
         * Bits: 0b1 pointer, 0b10 string, 0b100 null, 0b1000 cached generic, 0b10000 uncached
         * generic.
         */
        @CompilationFinal private volatile int stateBits;
        /**
         * Uses the same positions for the first four cases, and a set bit means that case is never
         * rebuilt. A case is excluded either because a broader case replaced it or because its
         * write threw UnsupportedMessageException.
         */
        @CompilationFinal private volatile int excludeBits;
        /**
         * Each of the four list heads is replaced only under the lock and is set to null when its
         * case is excluded.
         */
        @Child private PutPointerData putPointerCache;
        @Child private PutStringData putStringCache;
        @Child private PutNullData putNullCache;
        @Child private PutGenericData putGenericCache;
        /**
         * Shared by every uncached generic write; each cached generic entry carries its own
         * profile instead.
         */
        @CompilationFinal private BranchProfile genericException;

        private SerializeStringNodeGen(LibFFIType.StringType type) {
            super(type);
        }

        @Override
        @ExplodeLoop
        void execute(Object value, NativeArgumentBuffer buffer) throws UnsupportedTypeException {
            // One volatile read gives the mask that every case test in this call uses.
            int state = stateBits;
            if (state != 0 /* is-active */) {
                /*
                 * Fast path or single specialization.
                 */
                if ((state & 0b1) != 0 /* is-active putPointer(Object, NativeArgumentBuffer, InteropLibrary) */) {
                    // Entries are tried newest first, and the first one that accepts the value and
                    // reports a pointer does the write.
                    PutPointerData s0_ = putPointerCache;
                    while (s0_ != null) {
                        if (s0_.interop.accepts(value) && s0_.interop.isPointer(value)) {
                            try {
                                putPointer(value, buffer, s0_.interop);
                            } catch (UnsupportedMessageException ex) {
                                // Invalidating first means no compiled code keeps assuming the
                                // pointer case is still active.
                                CompilerDirectives.transferToInterpreterAndInvalidate();
                                Lock lock = getLock();
                                lock.lock();
                                try {
                                    putPointerCache = null;
                                    stateBits = stateBits & 0xfffffffe;
                                    excludeBits = excludeBits | 0b1;
                                } finally {
                                    lock.unlock();
                                }
                                // The retry runs without this lock held, and executeAndSpecialize
                                // takes the lock itself.
                                executeAndSpecialize(value, buffer);
                                return;
                            }
                            return;
                        }
                        s0_ = s0_.next;
                    }
                }
                if ((state & 0b10) != 0 /* is-active putString(Object, NativeArgumentBuffer, InteropLibrary) */) {
                    PutStringData s1_ = putStringCache;
                    while (s1_ != null) {
                        if (s1_.interop.accepts(value) && !s1_.interop.isPointer(value)) {
                            // An entry that accepts a non-pointer value that is not a string moves
                            // on to the next entry; continue skips the advance at the bottom of
                            // the loop, so each entry is still visited only once.
                            if (!s1_.interop.isString(value)) {
                                s1_ = s1_.next;
                                continue;
                            } else {
                                try {
                                    putString(value, buffer, s1_.interop);
                                } catch (UnsupportedMessageException ex) {
                                    CompilerDirectives.transferToInterpreterAndInvalidate();
                                    Lock lock = getLock();
                                    lock.lock();
                                    try {
                                        putStringCache = null;
                                        stateBits = stateBits & 0xfffffffd;
                                        excludeBits = excludeBits | 0b10;
                                    } finally {
                                        lock.unlock();
                                    }
                                    executeAndSpecialize(value, buffer);
                                    return;
                                }
                                return;
                            }
                        }
                        s1_ = s1_.next;
                    }
                }
                if ((state & 0b100) != 0 /* is-active putNull(Object, NativeArgumentBuffer, InteropLibrary) */) {
                    PutNullData s2_ = putNullCache;
                    while (s2_ != null) {
                        // The guard repeats the negated pointer and string tests, so a value is
                        // never written as null when an earlier case could claim it.
                        if (s2_.interop.accepts(value) && !s2_.interop.isPointer(value) && !s2_.interop.isString(value) && s2_.interop.isNull(value)) {
                            putNull(value, buffer, s2_.interop);
                            return;
                        }
                        s2_ = s2_.next;
                    }
                }
                if ((state & 0b1000) != 0 /* is-active putGeneric(Object, NativeArgumentBuffer, InteropLibrary, BranchProfile) */) {
                    PutGenericData s3_ = putGenericCache;
                    while (s3_ != null) {
                        // Only acceptance is checked, because once the cached generic case is
                        // active the three narrower lists have been dropped and their bits
                        // cleared.
                        if (s3_.interop.accepts(value)) {
                            putGeneric(value, buffer, s3_.interop, s3_.exception);
                            return;
                        }
                        s3_ = s3_.next;
                    }
                }
                // With the uncached bit set every other bit has been cleared, so this is the only
                // path execute takes from then on.
                if ((state & 0b10000) != 0 /* is-active putGeneric uncached */) {
                    putGeneric1Boundary(state, value, buffer);
                    return;
                }
            }
            // Nothing active matched, so compiled code is invalidated before the masks and lists
            // change.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(value, buffer);
        }

        /**
         * Runs the generic write with the uncached library behind a TruffleBoundary, with this
         * node as the encapsulating node. The shared genericException profile is passed in place
         * of a per-entry profile.
         */
        @CompilerDirectives.TruffleBoundary
        private void putGeneric1Boundary(int state, Object value, NativeArgumentBuffer buffer) throws UnsupportedTypeException {
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(this);
            try {
                InteropLibrary genericInterop = (INTEROP_LIBRARY.getUncached(value));
                putGeneric(value, buffer, genericInterop, genericException);
            } finally {
                encapsulating.set(prev);
            }
        }

        /**
         * Tries the cases in the same order as execute, each only if its exclude bit is clear. For
         * each case the existing list is searched; on a miss with fewer than three entries, a new
         * library is created for the value and kept only if the value passes that case's guard.
         * The first case that yields an entry does the write after the lock is released.
         */
        private void executeAndSpecialize(Object value, NativeArgumentBuffer buffer) throws UnsupportedTypeException {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = stateBits;
                int exclude = excludeBits;
                // Example: once a pointer write has failed, exclude bit 0b1 is set and this whole
                // block is skipped, so pointer values fall to the later cases.
                if ((exclude & 0b1) == 0 /* is-not putPointer(Object, NativeArgumentBuffer, InteropLibrary) */) {
                    int count0_ = 0;
                    PutPointerData s0_ = putPointerCache;
                    if ((state & 0b1) != 0 /* is-active putPointer(Object, NativeArgumentBuffer, InteropLibrary) */) {
                        while (s0_ != null) {
                            // An entry is a hit only when it accepts the value and the value is a
                            // pointer, mirroring the fast-path guard.
                            if (!s0_.interop.accepts(value) || !s0_.interop.isPointer(value)) {
                                count0_++;
                                s0_ = s0_.next;
                            } else {
                                break;
                            }
                        }
                    }

                    // A null cursor means the list was empty or every entry missed; count0_ then
                    // holds the number of entries tried.
                    if (s0_ == null) {
                        // The library is created in order to test the guard, and it is adopted
                        // into this node before the test runs.
                        InteropLibrary interop = super.insert(INTEROP_LIBRARY.create(value));
                        // Example: with two pointer entries that reject the value, count0_ is 2,
                        // so a pointer value still gets a third entry. With three entries, the
                        // value goes on to the later cases, where only the generic case can take a
                        // pointer value.
                        if (interop.isPointer(value) && count0_ < (3)) {
                            s0_ = super.insert(new PutPointerData(putPointerCache));
                            s0_.interop = s0_.insertChild(interop);
                            // The fence makes the entry's fields visible before the new head is
                            // published to readers that do not hold the lock.
                            VarHandle.storeStoreFence();
                            putPointerCache = s0_;
                            stateBits = state = state | 0b1;
                        }
                    }

                    // The lock is released before the write; if the write fails, the handler below
                    // takes the lock again only to update the fields.
                    if (s0_ != null) {
                        try {
                            lock.unlock();
                            hasLock = false;
                            putPointer(value, buffer, s0_.interop);
                            return;
                        } catch (UnsupportedMessageException ex) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            lock.lock();
                            try {
                                putPointerCache = null;
                                stateBits = stateBits & 0xfffffffe;
                                excludeBits = excludeBits | 0b1;
                            } finally {
                                lock.unlock();
                            }
                            executeAndSpecialize(value, buffer);
                            return;
                        }
                    }

                }
                // Reached by values that are not pointers, by pointers when the pointer case is
                // excluded, and by pointers when the pointer list is full.
                if ((exclude & 0b10) == 0 /* is-not putString(Object, NativeArgumentBuffer, InteropLibrary) */) {
                    int count1_ = 0;
                    PutStringData s1_ = putStringCache;
                    if ((state & 0b10) != 0 /* is-active putString(Object, NativeArgumentBuffer, InteropLibrary) */) {
                        while (s1_ != null) {
                            // A hit needs acceptance, a non-pointer value and a string, the same
                            // test the fast path uses.
                            if (!s1_.interop.accepts(value) || s1_.interop.isPointer(value) || !s1_.interop.isString(value)) {
                                count1_++;
                                s1_ = s1_.next;
                            } else {
                                break;
                            }
                        }
                    }

                    if (s1_ == null) {
                        InteropLibrary interop1 = super.insert(INTEROP_LIBRARY.create(value));
                        // The string case is cached only for a non-pointer string, and only while
                        // the list holds fewer than three entries.
                        if (!interop1.isPointer(value) && interop1.isString(value) && count1_ < (3)) {
                            s1_ = super.insert(new PutStringData(putStringCache));
                            s1_.interop = s1_.insertChild(interop1);
                            VarHandle.storeStoreFence();
                            putStringCache = s1_;
                            stateBits = state = state | 0b10;
                        }
                    }

                    if (s1_ != null) {
                        try {
                            lock.unlock();
                            hasLock = false;
                            putString(value, buffer, s1_.interop);
                            return;
                        } catch (UnsupportedMessageException ex) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            lock.lock();
                            try {
                                putStringCache = null;
                                stateBits = stateBits & 0xfffffffd;
                                excludeBits = excludeBits | 0b10;
                            } finally {
                                lock.unlock();
                            }
                            executeAndSpecialize(value, buffer);
                            return;
                        }
                    }

                }
                // The null case runs only after the pointer and string cases failed or were
                // excluded.
                if ((exclude & 0b100) == 0 /* is-not putNull(Object, NativeArgumentBuffer, InteropLibrary) */) {
                    int count2_ = 0;
                    PutNullData s2_ = putNullCache;
                    if ((state & 0b100) != 0 /* is-active putNull(Object, NativeArgumentBuffer, InteropLibrary) */) {
                        while (s2_ != null) {
                            // A hit requires the value to be neither a pointer nor a string but to
                            // be null, so a value that is both a string and null goes to the
                            // string case.
                            if (!s2_.interop.accepts(value) || s2_.interop.isPointer(value) || s2_.interop.isString(value) || !s2_.interop.isNull(value)) {
                                count2_++;
                                s2_ = s2_.next;
                            } else {
                                break;
                            }
                        }
                    }

                    if (s2_ == null) {
                        InteropLibrary interop2 = super.insert(INTEROP_LIBRARY.create(value));
                        // The guard is checked on the new library before it is linked, as for the
                        // other cases.
                        if (!interop2.isPointer(value) && !interop2.isString(value) && interop2.isNull(value) && count2_ < (3)) {
                            s2_ = super.insert(new PutNullData(putNullCache));
                            s2_.interop = s2_.insertChild(interop2);
                            VarHandle.storeStoreFence();
                            putNullCache = s2_;
                            stateBits = state = state | 0b100;
                        }
                    }

                    if (s2_ != null) {
                        lock.unlock();
                        hasLock = false;
                        putNull(value, buffer, s2_.interop);
                        return;
                    }

                }
                // The generic case has no guard beyond acceptance, so it takes whatever the
                // narrower cases did not.
                if ((exclude & 0b1000) == 0 /* is-not putGeneric(Object, NativeArgumentBuffer, InteropLibrary, BranchProfile) */) {
                    int count3_ = 0;
                    PutGenericData s3_ = putGenericCache;
                    if ((state & 0b1000) != 0 /* is-active putGeneric(Object, NativeArgumentBuffer, InteropLibrary, BranchProfile) */) {
                        while (s3_ != null) {
                            if (!s3_.interop.accepts(value)) {
                                count3_++;
                                s3_ = s3_.next;
                            } else {
                                break;
                            }
                        }
                    }

                    if (s3_ == null) {
                        // With three generic entries already present and none accepting, no entry
                        // is added and control reaches the uncached block.
                        if (count3_ < (3)) {
                            s3_ = super.insert(new PutGenericData(putGenericCache));
                            s3_.interop = s3_.insertChild(INTEROP_LIBRARY.create(value));
                            s3_.exception = BranchProfile.create();
                            VarHandle.storeStoreFence();
                            putGenericCache = s3_;
                            // Choosing cached generic excludes the pointer, string and null cases
                            // and drops their lists. This happens each time a generic entry is
                            // added, so later narrower values also go through putGeneric.
                            excludeBits = exclude = exclude | 0b1 | 0b10 | 0b100;
                            putPointerCache = null;
                            putStringCache = null;
                            putNullCache = null;
                            // 0xfffffff8 clears bits 0 to 2 before 0b1000 is set, so state 0b0101
                            // (pointer plus null) becomes 0b1000.
                            stateBits = state = (state & 0xfffffff8) | 0b1000;
                        }
                    }

                    if (s3_ != null) {
                        lock.unlock();
                        hasLock = false;
                        putGeneric(value, buffer, s3_.interop, s3_.exception);
                        return;
                    }

                }
                {
                    // Reached when the cached generic case is excluded or its full list rejected
                    // the value. From here on every value is written through the uncached library.
                    InteropLibrary genericInterop = null;
                    EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                    Node prev = encapsulating.set(this);
                    try {
                        genericInterop = (INTEROP_LIBRARY.getUncached(value));
                        // Assigned before stateBits publishes the uncached bit, so a thread that
                        // sees the bit through the volatile read also sees the profile.
                        genericException = BranchProfile.create();
                        // All four cached cases are excluded, so executeAndSpecialize can never
                        // build a cache entry for this node again.
                        excludeBits = exclude = exclude | 0b1 | 0b10 | 0b100 | 0b1000;
                        putPointerCache = null;
                        putStringCache = null;
                        putNullCache = null;
                        putGenericCache = null;
                        // 0xfffffff0 clears bits 0 to 3 before 0b10000 is set, so state 0b1000
                        // becomes 0b10000.
                        stateBits = state = (state & 0xfffffff0) | 0b10000;
                        lock.unlock();
                        hasLock = false;
                        putGeneric(value, buffer, genericInterop, genericException);
                        return;
                    } finally {
                        encapsulating.set(prev);
                    }

                }
            } finally {
                // Only reached with the lock held if an exception escapes before an explicit
                // unlock.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = stateBits;
            if (state == 0b0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // MONOMORPHIC needs a single active bit, and every list at most one entry long.
                if ((state & (state - 1)) == 0 /* is single bit set */) {
                    PutPointerData s0_ = putPointerCache;
                    PutStringData s1_ = putStringCache;
                    PutNullData s2_ = putNullCache;
                    PutGenericData s3_ = putGenericCache;
                    // Lists that were dropped are null and count as empty, so after a switch to
                    // generic only the generic list decides.
                    if ((s0_ == null || s0_.next == null) && (s1_ == null || s1_.next == null) && (s2_ == null || s2_.next == null) && (s3_ == null || s3_.next == null)) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * The returned node starts with every mask at zero and every list empty.
         */
        public static SerializeArgumentNode.SerializeStringNode create(LibFFIType.StringType type) {
            return new SerializeStringNodeGen(type);
        }

        /**
         * Entry for the pointer case: a library that accepted a pointer value when it was created,
         * linked to the entry added before it.
         */
        @GeneratedBy(SerializeArgumentNode.SerializeStringNode.class)
        private static final class PutPointerData extends Node {

            @Child PutPointerData next;
            @Child InteropLibrary interop;

            PutPointerData(PutPointerData next) {
                this.next = next;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            @SuppressWarnings({"unchecked"})
            final <T extends com.oracle.truffle.api.nodes.Node> T insertChild(T node0) {
                return (T) super.insert(node0);
            }
        }

        /**
         * Entry for the string case; its library passed the non-pointer and string tests when it
         * was created.
         */
        @GeneratedBy(SerializeArgumentNode.SerializeStringNode.class)
        private static final class PutStringData extends Node {

            @Child PutStringData next;
            @Child InteropLibrary interop;

            PutStringData(PutStringData next) {
                this.next = next;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            @SuppressWarnings({"unchecked"})
            final <T extends com.oracle.truffle.api.nodes.Node> T insertChild(T node0) {
                return (T) super.insert(node0);
            }
        }

        /**
         * Entry for the null case; its library passed the non-pointer, non-string and null tests
         * when it was created.
         */
        @GeneratedBy(SerializeArgumentNode.SerializeStringNode.class)
        private static final class PutNullData extends Node {

            @Child PutNullData next;
            @Child InteropLibrary interop;

            PutNullData(PutNullData next) {
                this.next = next;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            @SuppressWarnings({"unchecked"})
            final <T extends com.oracle.truffle.api.nodes.Node> T insertChild(T node0) {
                return (T) super.insert(node0);
            }
        }

        /**
         * Entry for the cached generic case. It carries its own BranchProfile, created together
         * with the entry and passed to putGeneric alongside the library.
         */
        @GeneratedBy(SerializeArgumentNode.SerializeStringNode.class)
        private static final class PutGenericData extends Node {

            @Child PutGenericData next;
            @Child InteropLibrary interop;
            /**
             * Set before the entry is published through the fence, so execute never reads it as
             * null from a published entry.
             */
            @CompilationFinal BranchProfile exception;

            PutGenericData(PutGenericData next) {
                this.next = next;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            @SuppressWarnings({"unchecked"})
            final <T extends com.oracle.truffle.api.nodes.Node> T insertChild(T node0) {
                return (T) super.insert(node0);
            }
        }
    }

    /**
     * Writes a pointer-typed argument with the same scheme as the string node, minus the string
     * case: pointer (0b1), null (0b10, requiring !isPointer), cached generic (0b100) and uncached
     * generic (0b1000). SerializeArrayNodeGen also creates one of these nodes for its fallback
     * case.
     */
    @GeneratedBy(SerializeArgumentNode.SerializePointerNode.class)
    static final class SerializePointerNodeGen extends SerializeArgumentNode.SerializePointerNode {

        /**
         * Bits: 0b1 pointer, 0b10 null, 0b100 cached generic, 0b1000 uncached generic.
         */
        @CompilationFinal private volatile int stateBits;
        /**
         * A set bit permanently rules out the case at the same position; pointer is also excluded
         * after a failed write.
         */
        @CompilationFinal private volatile int excludeBits;
        @Child private PutPointerData putPointerCache;
        @Child private PutNullData putNullCache;
        @Child private PutGenericData putGenericCache;
        /**
         * Shared by uncached generic writes and assigned when the uncached case is first taken.
         */
        @CompilationFinal private BranchProfile genericException;

        private SerializePointerNodeGen(LibFFIType.CachedTypeInfo type) {
            super(type);
        }

        @Override
        @ExplodeLoop
        void execute(Object value, NativeArgumentBuffer buffer) throws UnsupportedTypeException {
            int state = stateBits;
            if (state != 0 /* is-active */) {
                /*
                 * Fast path or single specialization.
                 */
                if ((state & 0b1) != 0 /* is-active putPointer(Object, NativeArgumentBuffer, InteropLibrary) */) {
                    // The first entry that accepts the value and sees a pointer does the write.
                    PutPointerData s0_ = putPointerCache;
                    while (s0_ != null) {
                        if (s0_.interop.accepts(value) && s0_.interop.isPointer(value)) {
                            try {
                                putPointer(value, buffer, s0_.interop);
                            } catch (UnsupportedMessageException ex) {
                                CompilerDirectives.transferToInterpreterAndInvalidate();
                                Lock lock = getLock();
                                lock.lock();
                                try {
                                    putPointerCache = null;
                                    stateBits = stateBits & 0xfffffffe;
                                    excludeBits = excludeBits | 0b1;
                                } finally {
                                    lock.unlock();
                                }
                                executeAndSpecialize(value, buffer);
                                return;
                            }
                            return;
                        }
                        s0_ = s0_.next;
                    }
                }
                if ((state & 0b10) != 0 /* is-active putNull(Object, NativeArgumentBuffer, InteropLibrary) */) {
                    PutNullData s1_ = putNullCache;
                    while (s1_ != null) {
                        // A pointer that is also null is never written here, because the pointer
                        // case has priority.
                        if (s1_.interop.accepts(value) && !s1_.interop.isPointer(value) && s1_.interop.isNull(value)) {
                            putNull(value, buffer, s1_.interop);
                            return;
                        }
                        s1_ = s1_.next;
                    }
                }
                if ((state & 0b100) != 0 /* is-active putGeneric(Object, NativeArgumentBuffer, InteropLibrary, BranchProfile) */) {
                    PutGenericData s2_ = putGenericCache;
                    while (s2_ != null) {
                        // Once the cached generic case is active, the pointer and null lists have
                        // been dropped, so acceptance is the only test.
                        if (s2_.interop.accepts(value)) {
                            putGeneric(value, buffer, s2_.interop, s2_.exception);
                            return;
                        }
                        s2_ = s2_.next;
                    }
                }
                // With this bit set the other bits are clear, so every later value comes here.
                if ((state & 0b1000) != 0 /* is-active putGeneric uncached */) {
                    putGeneric1Boundary(state, value, buffer);
                    return;
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(value, buffer);
        }

        /**
         * Uncached generic write behind a TruffleBoundary, with this node set as the encapsulating
         * node and restored in finally.
         */
        @CompilerDirectives.TruffleBoundary
        private void putGeneric1Boundary(int state, Object value, NativeArgumentBuffer buffer) throws UnsupportedTypeException {
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(this);
            try {
                InteropLibrary genericInterop = (INTEROP_LIBRARY.getUncached(value));
                putGeneric(value, buffer, genericInterop, genericException);
            } finally {
                encapsulating.set(prev);
            }
        }

        /**
         * Selects pointer, then null, then cached generic, then uncached generic, skipping
         * excluded cases. The first case that finds or creates an entry does the write once the
         * lock is released.
         */
        private void executeAndSpecialize(Object value, NativeArgumentBuffer buffer) throws UnsupportedTypeException {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = stateBits;
                int exclude = excludeBits;
                // Skipped once a pointer write has failed or a generic case has taken over.
                if ((exclude & 0b1) == 0 /* is-not putPointer(Object, NativeArgumentBuffer, InteropLibrary) */) {
                    int count0_ = 0;
                    PutPointerData s0_ = putPointerCache;
                    if ((state & 0b1) != 0 /* is-active putPointer(Object, NativeArgumentBuffer, InteropLibrary) */) {
                        while (s0_ != null) {
                            if (!s0_.interop.accepts(value) || !s0_.interop.isPointer(value)) {
                                count0_++;
                                s0_ = s0_.next;
                            } else {
                                break;
                            }
                        }
                    }

                    if (s0_ == null) {
                        InteropLibrary interop = super.insert(INTEROP_LIBRARY.create(value));
                        // A new pointer entry is linked only for a pointer value and only while
                        // fewer than three entries exist; otherwise the value goes on to the null
                        // and generic cases.
                        if (interop.isPointer(value) && count0_ < (3)) {
                            s0_ = super.insert(new PutPointerData(putPointerCache));
                            s0_.interop = s0_.insertChild(interop);
                            VarHandle.storeStoreFence();
                            putPointerCache = s0_;
                            stateBits = state = state | 0b1;
                        }
                    }

                    if (s0_ != null) {
                        try {
                            lock.unlock();
                            hasLock = false;
                            putPointer(value, buffer, s0_.interop);
                            return;
                        } catch (UnsupportedMessageException ex) {
                            // The lock was released for the write, so it is taken again just to
                            // update the fields; hasLock stays false, so the outer finally does
                            // not unlock.
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            lock.lock();
                            try {
                                putPointerCache = null;
                                stateBits = stateBits & 0xfffffffe;
                                excludeBits = excludeBits | 0b1;
                            } finally {
                                lock.unlock();
                            }
                            executeAndSpecialize(value, buffer);
                            return;
                        }
                    }

                }
                // Reached by non-pointer values and by pointers the pointer case could not take.
                if ((exclude & 0b10) == 0 /* is-not putNull(Object, NativeArgumentBuffer, InteropLibrary) */) {
                    int count1_ = 0;
                    PutNullData s1_ = putNullCache;
                    if ((state & 0b10) != 0 /* is-active putNull(Object, NativeArgumentBuffer, InteropLibrary) */) {
                        while (s1_ != null) {
                            // A hit needs acceptance, a non-pointer value and a null value.
                            if (!s1_.interop.accepts(value) || s1_.interop.isPointer(value) || !s1_.interop.isNull(value)) {
                                count1_++;
                                s1_ = s1_.next;
                            } else {
                                break;
                            }
                        }
                    }

                    if (s1_ == null) {
                        InteropLibrary interop1 = super.insert(INTEROP_LIBRARY.create(value));
                        // The null case is cached only for a null non-pointer, and only while
                        // fewer than three entries exist.
                        if (!interop1.isPointer(value) && interop1.isNull(value) && count1_ < (3)) {
                            s1_ = super.insert(new PutNullData(putNullCache));
                            s1_.interop = s1_.insertChild(interop1);
                            VarHandle.storeStoreFence();
                            putNullCache = s1_;
                            stateBits = state = state | 0b10;
                        }
                    }

                    if (s1_ != null) {
                        lock.unlock();
                        hasLock = false;
                        putNull(value, buffer, s1_.interop);
                        return;
                    }

                }
                // The generic case takes any value the earlier cases left, up to three cached
                // receivers.
                if ((exclude & 0b100) == 0 /* is-not putGeneric(Object, NativeArgumentBuffer, InteropLibrary, BranchProfile) */) {
                    int count2_ = 0;
                    PutGenericData s2_ = putGenericCache;
                    if ((state & 0b100) != 0 /* is-active putGeneric(Object, NativeArgumentBuffer, InteropLibrary, BranchProfile) */) {
                        while (s2_ != null) {
                            if (!s2_.interop.accepts(value)) {
                                count2_++;
                                s2_ = s2_.next;
                            } else {
                                break;
                            }
                        }
                    }

                    // A null cursor with count2_ at 3 means the list is full, so the uncached
                    // block runs next.
                    if (s2_ == null) {
                        if (count2_ < (3)) {
                            s2_ = super.insert(new PutGenericData(putGenericCache));
                            s2_.interop = s2_.insertChild(INTEROP_LIBRARY.create(value));
                            s2_.exception = BranchProfile.create();
                            VarHandle.storeStoreFence();
                            putGenericCache = s2_;
                            // Adding a generic entry excludes pointer and null and drops their
                            // lists.
                            excludeBits = exclude = exclude | 0b1 | 0b10;
                            putPointerCache = null;
                            putNullCache = null;
                            // 0xfffffffc clears bits 0 and 1 before 0b100 is set, so state 0b011
                            // becomes 0b100.
                            stateBits = state = (state & 0xfffffffc) | 0b100;
                        }
                    }

                    if (s2_ != null) {
                        lock.unlock();
                        hasLock = false;
                        putGeneric(value, buffer, s2_.interop, s2_.exception);
                        return;
                    }

                }
                {
                    // Reached when generic caching is excluded or its full list rejected the
                    // value.
                    InteropLibrary genericInterop = null;
                    EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                    Node prev = encapsulating.set(this);
                    try {
                        genericInterop = (INTEROP_LIBRARY.getUncached(value));
                        genericException = BranchProfile.create();
                        // All three cached cases are excluded and every list dropped.
                        excludeBits = exclude = exclude | 0b1 | 0b10 | 0b100;
                        putPointerCache = null;
                        putNullCache = null;
                        putGenericCache = null;
                        // 0xfffffff8 clears bits 0 to 2 before 0b1000 is set, so state 0b0101
                        // becomes 0b1000.
                        stateBits = state = (state & 0xfffffff8) | 0b1000;
                        lock.unlock();
                        hasLock = false;
                        putGeneric(value, buffer, genericInterop, genericException);
                        return;
                    } finally {
                        encapsulating.set(prev);
                    }

                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * UNINITIALIZED for an empty mask; MONOMORPHIC for one bit with every list at most one
         * entry long; otherwise POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = stateBits;
            if (state == 0b0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 1)) == 0 /* is single bit set */) {
                    PutPointerData s0_ = putPointerCache;
                    PutNullData s1_ = putNullCache;
                    PutGenericData s2_ = putGenericCache;
                    if ((s0_ == null || s0_.next == null) && (s1_ == null || s1_.next == null) && (s2_ == null || s2_.next == null)) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * The returned node starts unspecialized, with empty masks and lists.
         */
        public static SerializeArgumentNode.SerializePointerNode create(LibFFIType.CachedTypeInfo type) {
            return new SerializePointerNodeGen(type);
        }

        /**
         * Entry for the pointer case, linked newest first and adopting its library through
         * insertChild.
         */
        @GeneratedBy(SerializeArgumentNode.SerializePointerNode.class)
        private static final class PutPointerData extends Node {

            @Child PutPointerData next;
            @Child InteropLibrary interop;

            PutPointerData(PutPointerData next) {
                this.next = next;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            @SuppressWarnings({"unchecked"})
            final <T extends com.oracle.truffle.api.nodes.Node> T insertChild(T node0) {
                return (T) super.insert(node0);
            }
        }

        /**
         * Entry for the null case; its library saw a null non-pointer value when it was created.
         */
        @GeneratedBy(SerializeArgumentNode.SerializePointerNode.class)
        private static final class PutNullData extends Node {

            @Child PutNullData next;
            @Child InteropLibrary interop;

            PutNullData(PutNullData next) {
                this.next = next;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            @SuppressWarnings({"unchecked"})
            final <T extends com.oracle.truffle.api.nodes.Node> T insertChild(T node0) {
                return (T) super.insert(node0);
            }
        }

        /**
         * Entry for the cached generic case with its own BranchProfile.
         */
        @GeneratedBy(SerializeArgumentNode.SerializePointerNode.class)
        private static final class PutGenericData extends Node {

            @Child PutGenericData next;
            @Child InteropLibrary interop;
            /**
             * Set before the fence that publishes the entry.
             */
            @CompilationFinal BranchProfile exception;

            PutGenericData(PutGenericData next) {
                this.next = next;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            @SuppressWarnings({"unchecked"})
            final <T extends com.oracle.truffle.api.nodes.Node> T insertChild(T node0) {
                return (T) super.insert(node0);
            }
        }
    }

    /**
     * Writes a value that SerializableLibrary reports as serializable. It caches up to three
     * libraries, one per receiver, and then switches to the uncached library. Unlike the other
     * argument nodes it has no case that takes every value, so a value that is not serializable
     * ends in UnsupportedSpecializationException.
     */
    @GeneratedBy(SerializeArgumentNode.SerializeSerializableNode.class)
    static final class SerializeSerializableNodeGen extends SerializeArgumentNode.SerializeSerializableNode {

        /**
         * Bit 0b1 marks the cached list, 0b10 the uncached path.
         */
        @CompilationFinal private volatile int stateBits;
        /**
         * Nonzero once the uncached path has been chosen; only bit 0b1 is ever set.
         */
        @CompilationFinal private volatile int excludeBits;
        /**
         * Head of the cached list, newest first, published after a storeStoreFence.
         */
        @Child private SerializableData serializableCache;

        private SerializeSerializableNodeGen(LibFFIType.CachedTypeInfo type) {
            super(type);
        }

        @Override
        @ExplodeLoop
        void execute(Object value, NativeArgumentBuffer buffer) throws UnsupportedTypeException {
            int state = stateBits;
            if (state != 0 /* is-active */) {
                /*
                 * Fast path or single specialization.
                 */
                if ((state & 0b1) != 0 /* is-active doSerializable(Object, NativeArgumentBuffer, SerializableLibrary) */) {
                    // The walk is unrolled in compiled code and visits at most three entries.
                    SerializableData s0_ = serializableCache;
                    while (s0_ != null) {
                        // An entry is used only if its library accepts the value and reports it
                        // serializable.
                        if (s0_.serialize.accepts(value) && s0_.serialize.isSerializable(value)) {
                            doSerializable(value, buffer, s0_.serialize);
                            return;
                        }
                        s0_ = s0_.next;
                    }
                }
                if ((state & 0b10) != 0 /* is-active doSerializable uncached */) {
                    // The encapsulating node covers both the isSerializable check and the write,
                    // and it is restored in finally whichever way the block exits.
                    EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                    Node prev = encapsulating.set(this);
                    uncached: {
                        try {
                            SerializableLibrary serialize = (SERIALIZABLE_LIBRARY.getUncached());
                            // Unlike the uncached paths of the other nodes, this one checks a
                            // guard on every call, because not every value is serializable.
                            if (!serialize.isSerializable(value)) {
                                // Leaving the labelled block skips the return below, so a
                                // non-serializable value falls through to deoptimization and then
                                // executeAndSpecialize, which throws.
                                break uncached;
                            }
                            serializable1Boundary(state, value, buffer);
                        } finally {
                            encapsulating.set(prev);
                        }
                        return;
                    }
                }
            }
            // Either nothing is active or no active path took the value, so compiled code is
            // invalidated first.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(value, buffer);
        }

        /**
         * The uncached library is fetched again inside the boundary rather than passed in, and the
         * write runs outside compiled code.
         */
        @CompilerDirectives.TruffleBoundary
        private void serializable1Boundary(int state, Object value, NativeArgumentBuffer buffer) throws UnsupportedTypeException {
            SerializableLibrary serialize = (SERIALIZABLE_LIBRARY.getUncached());
            doSerializable(value, buffer, serialize);
        }

        /**
         * Uses the same search, count and prepend steps as the nullable node. If nothing matches,
         * a new library is adopted and checked before it is cached. A serializable value that
         * meets a full list, or a value that is not serializable at all, reaches the uncached
         * block.
         */
        private void executeAndSpecialize(Object value, NativeArgumentBuffer buffer) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = stateBits;
                int exclude = excludeBits;
                // After the switch to uncached this whole block is skipped, and the cached list
                // stays null.
                if (exclude == 0 /* is-not excluded doSerializable(Object, NativeArgumentBuffer, SerializableLibrary) */) {
                    int count0_ = 0;
                    SerializableData s0_ = serializableCache;
                    if ((state & 0b1) != 0 /* is-active doSerializable(Object, NativeArgumentBuffer, SerializableLibrary) */) {
                        while (s0_ != null) {
                            // A miss is an entry that either rejects the receiver or reports it
                            // not serializable.
                            if (!s0_.serialize.accepts(value) || !s0_.serialize.isSerializable(value)) {
                                count0_++;
                                s0_ = s0_.next;
                            } else {
                                break;
                            }
                        }
                    }

                    if (s0_ == null) {
                        // The library is created and adopted so its guard can be checked, before
                        // the method decides whether to link it.
                        SerializableLibrary serialize = super.insert(SERIALIZABLE_LIBRARY.create(value));
                        if (serialize.isSerializable(value)) {
                            // Example: a serializable value meeting three rejecting entries gets
                            // no fourth entry and is handed to the uncached block.
                            if (count0_ < (3)) {
                                s0_ = super.insert(new SerializableData(serializableCache));
                                s0_.serialize = s0_.insertChild(serialize);
                                VarHandle.storeStoreFence();
                                serializableCache = s0_;
                                stateBits = state = state | 0b1;
                            }
                        }
                    }

                    // The lock is released before doSerializable runs, whether the entry was found
                    // or just added.
                    if (s0_ != null) {
                        lock.unlock();
                        hasLock = false;
                        doSerializable(value, buffer, s0_.serialize);
                        return;
                    }

                }
                // The encapsulating node is set for the uncached check so it matches the fast
                // path's uncached branch.
                SerializableLibrary serialize = null;
                EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                Node prev = encapsulating.set(this);
                uncached: {
                    try {
                        serialize = (SERIALIZABLE_LIBRARY.getUncached());
                        // A value that the uncached library also rejects leaves the labelled block
                        // without changing any state, so caching stays enabled and the method goes
                        // on to throw.
                        if (!serialize.isSerializable(value)) {
                            break uncached;
                        }
                        // Switching to uncached: the exclude bit stops future caching and the list
                        // is dropped.
                        excludeBits = exclude = exclude | 0b1;
                        serializableCache = null;
                        // 0xfffffffe clears bit 0b1 before 0b10 is set, so state 0b01 becomes
                        // 0b10.
                        stateBits = state = (state & 0xfffffffe) | 0b10;
                        lock.unlock();
                        hasLock = false;
                        doSerializable(value, buffer, serialize);
                        return;
                    } finally {
                        encapsulating.set(prev);
                    }

                }
                // The exception carries this node, an array of two null child nodes and both
                // arguments. hasLock is still true at this point, so the finally block releases
                // the lock.
                throw new UnsupportedSpecializationException(this, new Node[]{null, null}, value, buffer);
            } finally {
                // The lock is released here when the method throws or when an exception escapes
                // before the explicit unlock.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = stateBits;
            if (state == 0b0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // MONOMORPHIC needs one active bit and at most one cached entry.
                if ((state & (state - 1)) == 0 /* is single bit set */) {
                    SerializableData s0_ = serializableCache;
                    if ((s0_ == null || s0_.next == null)) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * The returned node starts unspecialized, so its first call always goes through
         * executeAndSpecialize.
         */
        public static SerializeArgumentNode.SerializeSerializableNode create(LibFFIType.CachedTypeInfo type) {
            return new SerializeSerializableNodeGen(type);
        }

        /**
         * One cache entry holding a SerializableLibrary for a receiver and the link to the
         * previous entry; it reports NodeCost.NONE.
         */
        @GeneratedBy(SerializeArgumentNode.SerializeSerializableNode.class)
        private static final class SerializableData extends Node {

            @Child SerializableData next;
            @Child SerializableLibrary serialize;

            SerializableData(SerializableData next) {
                this.next = next;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            @SuppressWarnings({"unchecked"})
            final <T extends com.oracle.truffle.api.nodes.Node> T insertChild(T node0) {
                return (T) super.insert(node0);
            }
        }
    }

    /**
     * Maps boolean[] and byte[] values to a tag through doBooleanArray and doByteArray, and any
     * other value through doOther. Unlike the argument nodes, stateBits here is neither volatile
     * nor updated under a lock, and there are no caches, so specializing only ORs in a bit.
     */
    @GeneratedBy(SerializeArgumentNode.GetByteArrayTagNode.class)
    static final class GetByteArrayTagNodeGen extends SerializeArgumentNode.GetByteArrayTagNode {

        /**
         * Bit 0b1 is boolean[], 0b10 is byte[] and 0b100 is any other value; bits are never
         * cleared.
         */
        @CompilationFinal private int stateBits;

        private GetByteArrayTagNodeGen() {
        }

        @Override
        TypeTag execute(Object value) {
            // The tests use the class of the value, so an active case whose array type does not
            // match simply passes on to the next test.
            int state = stateBits;
            /*
             * Fast path or single specialization.
             */
            if ((state & 0b1) != 0 /* is-active doBooleanArray(boolean[]) */ && value instanceof boolean[]) {
                boolean[] array = (boolean[]) value;
                return doBooleanArray(array);
            } else if ((state & 0b10) != 0 /* is-active doByteArray(byte[]) */ && value instanceof byte[]) {
                byte[] array1 = (byte[]) value;
                return doByteArray(array1);
            } else {
                // doOther runs only if fallbackGuard confirms that the value is not an array type
                // whose case is still inactive.
                if ((state & 0b100) != 0 /* is-active doOther(Object) */) {
                    // Example: a boolean[] arriving when only 0b100 is set fails the guard, so the
                    // node respecializes to 0b101 instead of sending the array to doOther.
                    if (fallbackGuard(state, value)) {
                        return doOther(value);
                    }
                }
            }
            // Compiled code is invalidated before a new bit is added.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        /**
         * Picks the case from the class of the value, in the same order as execute, and adds its
         * bit. Every value maps to one of the three cases, so this method never fails to choose.
         */
        private TypeTag executeAndSpecialize(Object value) {
            int state = stateBits;
            if (value instanceof boolean[]) {
                boolean[] array = (boolean[]) value;
                stateBits = state = state | 0b1;
                return doBooleanArray(array);
            } else {
                if (value instanceof byte[]) {
                    byte[] array1 = (byte[]) value;
                    stateBits = state = state | 0b10;
                    return doByteArray(array1);
                } else {
                    {
                        // Any value that is neither boolean[] nor byte[], including null, takes
                        // the doOther case.
                        stateBits = state = state | 0b100;
                        return doOther(value);
                    }

                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = stateBits;
            if (state == 0b0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 1)) == 0 /* is single bit set */) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Returns false only for a value of an array type whose dedicated case is still inactive,
         * which pushes that value into executeAndSpecialize.
         */
        private static boolean fallbackGuard(int state, Object value) {
            if (((state & 0b1) == 0 /* is-not doBooleanArray(boolean[]) */) && value instanceof boolean[]) {
                return false;
            }
            if (((state & 0b10) == 0 /* is-not doByteArray(byte[]) */) && value instanceof byte[]) {
                return false;
            }
            return true;
        }

        /**
         * The new node starts with mask zero, so its first call always specializes.
         */
        public static SerializeArgumentNode.GetByteArrayTagNode create() {
            return new GetByteArrayTagNodeGen();
        }
    }

    /**
     * Maps short[] and char[] values to a tag through doShortArray and doCharArray, and anything
     * else through doOther, using the same unlocked, bits-only scheme as the byte variant.
     */
    @GeneratedBy(SerializeArgumentNode.GetShortArrayTagNode.class)
    static final class GetShortArrayTagNodeGen extends SerializeArgumentNode.GetShortArrayTagNode {

        /**
         * Bit 0b1 is short[], 0b10 is char[] and 0b100 is other values.
         */
        @CompilationFinal private int stateBits;

        private GetShortArrayTagNodeGen() {
        }

        @Override
        TypeTag execute(Object value) {
            int state = stateBits;
            /*
             * Fast path or single specialization.
             */
            if ((state & 0b1) != 0 /* is-active doShortArray(short[]) */ && value instanceof short[]) {
                short[] array = (short[]) value;
                return doShortArray(array);
            } else if ((state & 0b10) != 0 /* is-active doCharArray(char[]) */ && value instanceof char[]) {
                char[] array1 = (char[]) value;
                return doCharArray(array1);
            } else {
                // Example: a char[] arriving when only 0b100 is set fails fallbackGuard and is
                // respecialized to 0b110 rather than sent to doOther.
                if ((state & 0b100) != 0 /* is-active doOther(Object) */) {
                    if (fallbackGuard(state, value)) {
                        return doOther(value);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        /**
         * Chooses short[], then char[], then the catch-all, and sets the bit for that case.
         */
        private TypeTag executeAndSpecialize(Object value) {
            int state = stateBits;
            if (value instanceof short[]) {
                short[] array = (short[]) value;
                stateBits = state = state | 0b1;
                return doShortArray(array);
            } else {
                if (value instanceof char[]) {
                    char[] array1 = (char[]) value;
                    stateBits = state = state | 0b10;
                    return doCharArray(array1);
                } else {
                    {
                        // Every remaining value, including null, lands here.
                        stateBits = state = state | 0b100;
                        return doOther(value);
                    }

                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = stateBits;
            if (state == 0b0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 1)) == 0 /* is single bit set */) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Blocks doOther for short[] or char[] values whose dedicated case has not been activated.
         */
        private static boolean fallbackGuard(int state, Object value) {
            if (((state & 0b1) == 0 /* is-not doShortArray(short[]) */) && value instanceof short[]) {
                return false;
            }
            if (((state & 0b10) == 0 /* is-not doCharArray(char[]) */) && value instanceof char[]) {
                return false;
            }
            return true;
        }

        public static SerializeArgumentNode.GetShortArrayTagNode create() {
            return new GetShortArrayTagNodeGen();
        }
    }

    /**
     * Maps int[] values to a tag through doIntArray and any other value through doOther; there are
     * only two cases, so at most two bits are ever set.
     */
    @GeneratedBy(SerializeArgumentNode.GetIntArrayTagNode.class)
    static final class GetIntArrayTagNodeGen extends SerializeArgumentNode.GetIntArrayTagNode {

        /**
         * Bit 0b1 is int[], 0b10 is other values.
         */
        @CompilationFinal private int stateBits;

        private GetIntArrayTagNodeGen() {
        }

        @Override
        TypeTag execute(Object value) {
            int state = stateBits;
            /*
             * Fast path or single specialization.
             */
            if ((state & 0b1) != 0 /* is-active doIntArray(int[]) */ && value instanceof int[]) {
                int[] array = (int[]) value;
                return doIntArray(array);
            } else {
                // Example: with state 0b10, an int[] fails fallbackGuard and respecializes to
                // 0b11; with state 0b11, the first test catches it.
                if ((state & 0b10) != 0 /* is-active doOther(Object) */) {
                    if (fallbackGuard(state, value)) {
                        return doOther(value);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        /**
         * An int[] takes the dedicated case; everything else, including null, takes doOther.
         */
        private TypeTag executeAndSpecialize(Object value) {
            int state = stateBits;
            if (value instanceof int[]) {
                int[] array = (int[]) value;
                stateBits = state = state | 0b1;
                return doIntArray(array);
            } else {
                {
                    // The bit is added without any lock, which is safe to repeat because setting
                    // it twice leaves the same mask.
                    stateBits = state = state | 0b10;
                    return doOther(value);
                }

            }
        }

        @Override
        public NodeCost getCost() {
            int state = stateBits;
            if (state == 0b0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 1)) == 0 /* is single bit set */) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Only an int[] arriving before its case is active is kept away from doOther.
         */
        private static boolean fallbackGuard(int state, Object value) {
            if (((state & 0b1) == 0 /* is-not doIntArray(int[]) */) && value instanceof int[]) {
                return false;
            }
            return true;
        }

        public static SerializeArgumentNode.GetIntArrayTagNode create() {
            return new GetIntArrayTagNodeGen();
        }
    }

    /**
     * Maps long[] values to a tag through doLongArray and any other value through doOther, using
     * the same two-bit scheme as the int variant.
     */
    @GeneratedBy(SerializeArgumentNode.GetLongArrayTagNode.class)
    static final class GetLongArrayTagNodeGen extends SerializeArgumentNode.GetLongArrayTagNode {

        /**
         * Bit 0b1 is long[], 0b10 is other values.
         */
        @CompilationFinal private int stateBits;

        private GetLongArrayTagNodeGen() {
        }

        @Override
        TypeTag execute(Object value) {
            int state = stateBits;
            /*
             * Fast path or single specialization.
             */
            if ((state & 0b1) != 0 /* is-active doLongArray(long[]) */ && value instanceof long[]) {
                long[] array = (long[]) value;
                return doLongArray(array);
            } else {
                // A long[] seen while only the catch-all is active fails the guard and triggers
                // respecialization.
                if ((state & 0b10) != 0 /* is-active doOther(Object) */) {
                    if (fallbackGuard(state, value)) {
                        return doOther(value);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        /**
         * Chooses the case from the class of the value and ORs in its bit; no value is left
         * without a case.
         */
        private TypeTag executeAndSpecialize(Object value) {
            int state = stateBits;
            if (value instanceof long[]) {
                long[] array = (long[]) value;
                stateBits = state = state | 0b1;
                return doLongArray(array);
            } else {
                {
                    stateBits = state = state | 0b10;
                    return doOther(value);
                }

            }
        }

        @Override
        public NodeCost getCost() {
            int state = stateBits;
            if (state == 0b0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 1)) == 0 /* is single bit set */) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Blocks doOther only for long[] values while their case is inactive.
         */
        private static boolean fallbackGuard(int state, Object value) {
            if (((state & 0b1) == 0 /* is-not doLongArray(long[]) */) && value instanceof long[]) {
                return false;
            }
            return true;
        }

        public static SerializeArgumentNode.GetLongArrayTagNode create() {
            return new GetLongArrayTagNodeGen();
        }
    }

    /**
     * Maps float[] values to a tag through doFloatArray and any other value through doOther, with
     * the same two-bit scheme.
     */
    @GeneratedBy(SerializeArgumentNode.GetFloatArrayTagNode.class)
    static final class GetFloatArrayTagNodeGen extends SerializeArgumentNode.GetFloatArrayTagNode {

        /**
         * Bit 0b1 is float[], 0b10 is other values.
         */
        @CompilationFinal private int stateBits;

        private GetFloatArrayTagNodeGen() {
        }

        @Override
        TypeTag execute(Object value) {
            int state = stateBits;
            /*
             * Fast path or single specialization.
             */
            if ((state & 0b1) != 0 /* is-active doFloatArray(float[]) */ && value instanceof float[]) {
                float[] array = (float[]) value;
                return doFloatArray(array);
            } else {
                // A float[] arriving while only 0b10 is set fails fallbackGuard and is
                // respecialized to 0b11.
                if ((state & 0b10) != 0 /* is-active doOther(Object) */) {
                    if (fallbackGuard(state, value)) {
                        return doOther(value);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        /**
         * A float[] takes doFloatArray; every other value, including null, takes doOther.
         */
        private TypeTag executeAndSpecialize(Object value) {
            int state = stateBits;
            if (value instanceof float[]) {
                float[] array = (float[]) value;
                stateBits = state = state | 0b1;
                return doFloatArray(array);
            } else {
                {
                    stateBits = state = state | 0b10;
                    return doOther(value);
                }

            }
        }

        @Override
        public NodeCost getCost() {
            int state = stateBits;
            if (state == 0b0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 1)) == 0 /* is single bit set */) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Blocks doOther only for float[] values while their case is inactive.
         */
        private static boolean fallbackGuard(int state, Object value) {
            if (((state & 0b1) == 0 /* is-not doFloatArray(float[]) */) && value instanceof float[]) {
                return false;
            }
            return true;
        }

        public static SerializeArgumentNode.GetFloatArrayTagNode create() {
            return new GetFloatArrayTagNodeGen();
        }
    }

    /**
     * Maps double[] values to a tag through doDoubleArray and any other value through doOther,
     * with the same two-bit scheme.
     */
    @GeneratedBy(SerializeArgumentNode.GetDoubleArrayTagNode.class)
    static final class GetDoubleArrayTagNodeGen extends SerializeArgumentNode.GetDoubleArrayTagNode {

        /**
         * Bit 0b1 is double[], 0b10 is other values.
         */
        @CompilationFinal private int stateBits;

        private GetDoubleArrayTagNodeGen() {
        }

        @Override
        TypeTag execute(Object value) {
            int state = stateBits;
            /*
             * Fast path or single specialization.
             */
            if ((state & 0b1) != 0 /* is-active doDoubleArray(double[]) */ && value instanceof double[]) {
                double[] array = (double[]) value;
                return doDoubleArray(array);
            } else {
                // A double[] arriving while only 0b10 is set fails fallbackGuard and is
                // respecialized to 0b11.
                if ((state & 0b10) != 0 /* is-active doOther(Object) */) {
                    if (fallbackGuard(state, value)) {
                        return doOther(value);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        /**
         * A double[] takes doDoubleArray; every other value, including null, takes doOther.
         */
        private TypeTag executeAndSpecialize(Object value) {
            int state = stateBits;
            if (value instanceof double[]) {
                double[] array = (double[]) value;
                stateBits = state = state | 0b1;
                return doDoubleArray(array);
            } else {
                {
                    stateBits = state = state | 0b10;
                    return doOther(value);
                }

            }
        }

        @Override
        public NodeCost getCost() {
            int state = stateBits;
            if (state == 0b0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 1)) == 0 /* is single bit set */) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Blocks doOther only for double[] values while their case is inactive.
         */
        private static boolean fallbackGuard(int state, Object value) {
            if (((state & 0b1) == 0 /* is-not doDoubleArray(double[]) */) && value instanceof double[]) {
                return false;
            }
            return true;
        }

        public static SerializeArgumentNode.GetDoubleArrayTagNode create() {
            return new GetDoubleArrayTagNodeGen();
        }
    }
}
