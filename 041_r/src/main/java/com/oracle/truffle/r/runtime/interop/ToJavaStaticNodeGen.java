/*
 * Converts any value into a TruffleObject by choosing a case from what the value is: a host object
 * that is not a class and has no array elements, such a host object with array elements, a host
 * object wrapping a Java class, or any value that is not a host object. execute runs only the
 * cases already recorded in stateBits and otherwise drops to the interpreter, where
 * executeAndSpecialize picks a case under the node lock, builds any cache entry, records the
 * change and runs it. The InteropLibrary caches are linked lists capped at
 * DSLConfig.getInteropLibraryCacheSize(); once a value finds no room, that cache is excluded and
 * an uncached variant replaces it. The Uncached instance repeats the dispatch with no state, and
 * ExecuteMethodNodeGen applies the same scheme to a single exec case.
 */
package com.oracle.truffle.r.runtime.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.DSLConfig;

import java.util.concurrent.locks.Lock;

@GeneratedBy(ToJavaStaticNode.class)
public final class ToJavaStaticNodeGen extends ToJavaStaticNode {

    /**
     * Shared stateless instance handed out by getUncached; it is never adopted, so one object
     * serves every caller.
     */
    private static final Uncached UNCACHED = new Uncached();

    /**
     * Resolved once and used both to create libraries bound to one receiver (cached entries) and
     * to fetch uncached libraries.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Bit layout: 0 cached non-array list, 1 uncached non-array, 2 cached array list, 3 uncached
     * array, 4 class object, 5 other values. It is written only under the lock in
     * executeAndSpecialize, after execute has invalidated compiled code that folded the old value.
     */
    @CompilerDirectives.CompilationFinal private volatile int stateBits;
    /**
     * Bit 0 excludes truffleObject0Cache and bit 1 excludes truffleObject2Cache; no code here
     * clears them, so an excluded cache is never rebuilt.
     */
    @CompilerDirectives.CompilationFinal private volatile int excludeBits;

    /**
     * Head of the non-array entries, newest first; each entry pairs an InteropLibrary that accepts
     * certain receivers with its own read and execute child nodes.
     */
    @Child private TruffleObject0Data truffleObject0Cache;
    /**
     * Single entry used once bit 0 is excluded; it keeps the read and execute nodes, but the
     * library comes uncached on each call.
     */
    @Child private TruffleObject1Data truffleObject1Cache;
    /**
     * Head of the array entries, newest first, each holding only a receiver-bound InteropLibrary.
     */
    @Child private TruffleObject2Data truffleObject2Cache;

    /**
     * Instances come only from create(), starting with no case active.
     */
    private ToJavaStaticNodeGen() {
    }

    /**
     * Cases are tried in the same order as in executeAndSpecialize, so a value lands on the case
     * it was specialized for. Example: stateBits 0b100001 tests only the cached non-array list and
     * then doObject; anything else reaches the slow path.
     */
    @Override
    @ExplodeLoop
    public TruffleObject execute(Object value) {
        int state = stateBits;
        // 0b1111 masks the four TruffleObject bits, so the cast and guards are skipped when none
        // of those cases is active.
        if ((state & 0b1111) != 0 /* is-active any TruffleObject specialization */ && (value instanceof TruffleObject)) {
            TruffleObject truffleValue = (TruffleObject) value;
            if ((state & 0b1) != 0 /* is-active truffleObject0Cache */) {
                // ExplodeLoop unrolls this walk, which is bounded by the cache size; the first
                // entry whose library accepts the receiver and whose guards hold is used.
                for (TruffleObject0Data cache0 = this.truffleObject0Cache; cache0 != null; cache0 = cache0.next) {
                    if (cache0.interop.accepts(truffleValue) && isNonClassHostObject(truffleValue) && !cache0.interop.hasArrayElements(truffleValue)) {
                        return doTruffleObject(truffleValue, cache0.readClassNode, cache0.readNameNode, cache0.getClassNode, cache0.getNameNode, cache0.interop);
                    }
                }
            }
            if ((state & 0b10) != 0 /* is-active truffleObject1Cache */) {
                TruffleObject1Data cache1 = this.truffleObject1Cache;
                if (cache1 != null) {
                    // Makes this node the current encapsulating node for the uncached library
                    // calls below; finally restores the previous one even if a call throws.
                    Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
                    try {
                        if (isNonClassHostObject(truffleValue)) {
                            InteropLibrary interop = INTEROP_LIBRARY.getUncached();
                            if (!interop.hasArrayElements(truffleValue)) {
                                // The call goes through a TruffleBoundary so the uncached
                                // conversion is kept out of compiled code.
                                return doTruffleObject1Boundary(state, cache1, truffleValue);
                            }
                        }
                    } finally {
                        EncapsulatingNodeReference.getCurrent().set(prev_);
                    }
                }
            }
            if ((state & 0b100) != 0 /* is-active truffleObject2Cache */) {
                for (TruffleObject2Data cache2 = this.truffleObject2Cache; cache2 != null; cache2 = cache2.next) {
                    if (cache2.interop.accepts(truffleValue) && isNonClassHostObject(truffleValue) && cache2.interop.hasArrayElements(truffleValue)) {
                        return doTruffleObject(truffleValue, cache2.interop);
                    }
                }
            }
            // Bit 3 is set only after the array cache overflowed, and it then handles every
            // array-like non-class host object.
            if ((state & 0b1000) != 0 /* is-active uncached array TruffleObject */) {
                Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
                try {
                    if (isNonClassHostObject(truffleValue)) {
                        InteropLibrary interop = INTEROP_LIBRARY.getUncached();
                        if (interop.hasArrayElements(truffleValue)) {
                            return doTruffleObject3Boundary(state, truffleValue);
                        }
                    }
                } finally {
                    EncapsulatingNodeReference.getCurrent().set(prev_);
                }
            }
        }
        // 0b110000 masks the class-object and other-value bits so both tests are skipped together
        // when neither is active.
        if ((state & 0b110000) != 0 /* is-active ClassHostObject(doClassObject) || Object(doObject) */) {
            if ((state & 0b10000) != 0 /* is-active ClassHostObject(doClassObject) */ && (isClassHostObject(value))) {
                return doClassObject(value);
            }
            // Host objects that fail every earlier guard are not taken here; they reach
            // executeAndSpecialize, which throws for them.
            if ((state & 0b100000) != 0 /* is-active Object(doObject) */ && (!isHostObject(value))) {
                return doObject(value);
            }
        }
        // Nothing active matched, so compiled code is invalidated before the state changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    /**
     * Behind a TruffleBoundary, fetches the uncached library again and runs the non-array
     * conversion with the single entry's read and execute nodes.
     */
    @CompilerDirectives.TruffleBoundary
    private TruffleObject doTruffleObject1Boundary(int state, TruffleObject1Data cache1, TruffleObject truffleValue) {
        InteropLibrary interop = INTEROP_LIBRARY.getUncached();
        return doTruffleObject(truffleValue, cache1.readClassNode, cache1.readNameNode, cache1.getClassNode, cache1.getNameNode, interop);
    }

    /**
     * Array counterpart of doTruffleObject1Boundary: only an uncached library is needed.
     */
    @CompilerDirectives.TruffleBoundary
    private TruffleObject doTruffleObject3Boundary(int state, TruffleObject truffleValue) {
        InteropLibrary interop3 = INTEROP_LIBRARY.getUncached();
        return doTruffleObject(truffleValue, interop3);
    }

    /**
     * Holding the node lock, tries: cached non-array, uncached non-array, cached array, uncached
     * array, class object, an error for other host objects, and finally doObject. The lock is
     * released before each case body runs, and hasLock tells finally whether it still has to
     * unlock.
     */
    private TruffleObject executeAndSpecialize(Object value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state = stateBits;
            int exclude = excludeBits;
            if ((value instanceof TruffleObject)) {
                TruffleObject truffleValue = (TruffleObject) value;
                if ((exclude & 0b1) == 0 /* is-not-excluded truffleObject0Cache */) {
                    // Counts entries walked without a match, for comparison with the cache size
                    // limit.
                    int count0_ = 0;
                    TruffleObject0Data cache0 = this.truffleObject0Cache;
                    if ((state & 0b1) != 0 /* is-active */) {
                        while (cache0 != null) {
                            if (cache0.interop.accepts(truffleValue) && isNonClassHostObject(truffleValue) && !cache0.interop.hasArrayElements(truffleValue)) {
                                break;
                            }
                            cache0 = cache0.next;
                            count0_++;
                        }
                    }
                    // A new entry is only considered when no existing entry matched and the value
                    // is a non-class host object.
                    if (cache0 == null && (isNonClassHostObject(truffleValue))) {
                        InteropLibrary interop;
                        // The library is bound to this receiver and adopted first so
                        // hasArrayElements can be asked; it is kept only if an entry is created
                        // below.
                        interop = super.insert((INTEROP_LIBRARY.create(truffleValue)));
                        // Example: with a limit of 4 and four non-matching entries, count0_ is 4,
                        // no entry is added, cache0 stays null and control falls to the uncached
                        // non-array case, which excludes this cache.
                        if (!interop.hasArrayElements(truffleValue) && count0_ < (DSLConfig.getInteropLibraryCacheSize())) {
                            // Prepends: the new entry's next is the current head.
                            cache0 = super.insert(new TruffleObject0Data(truffleObject0Cache));
                            cache0.readClassNode = cache0.insertAccessor(AccessForeignElementNode.ReadElementNode.create());
                            cache0.readNameNode = cache0.insertAccessor(AccessForeignElementNode.ReadElementNode.create());
                            cache0.getClassNode = cache0.insertAccessor(ExecuteMethodNode.create());
                            cache0.getNameNode = cache0.insertAccessor(ExecuteMethodNode.create());
                            cache0.interop = cache0.insertAccessor((interop));
                            // The head is published only after all the entry's children are set.
                            this.truffleObject0Cache = cache0;
                            state = state | 0b1 /* add-active truffleObject0Cache */;
                            this.stateBits = state;
                        }
                    }
                    // cache0 is either the matched entry or the one just built; the lock is
                    // dropped so the conversion runs without it.
                    if (cache0 != null) {
                        lock.unlock();
                        hasLock = false;
                        return doTruffleObject(truffleValue, cache0.readClassNode, cache0.readNameNode, cache0.getClassNode, cache0.getNameNode, cache0.interop);
                    }
                }
                // Reached when bit 0 is excluded, when the value has array elements, or when the
                // list is full.
                InteropLibrary interop = null;
                Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
                try {
                    if (isNonClassHostObject(truffleValue)) {
                        interop = INTEROP_LIBRARY.getUncached();
                        if (!interop.hasArrayElements(truffleValue)) {
                            TruffleObject1Data cache1 = super.insert(new TruffleObject1Data());
                            cache1.readClassNode = cache1.insertAccessor(AccessForeignElementNode.ReadElementNode.create());
                            cache1.readNameNode = cache1.insertAccessor(AccessForeignElementNode.ReadElementNode.create());
                            cache1.getClassNode = cache1.insertAccessor(ExecuteMethodNode.create());
                            cache1.getNameNode = cache1.insertAccessor(ExecuteMethodNode.create());
                            this.truffleObject1Cache = cache1;
                            // Switching to the uncached case excludes the list and drops it, and
                            // bit 0 is cleared so execute no longer walks it.
                            exclude = exclude | 0b1 /* add-excluded truffleObject0Cache */;
                            this.excludeBits = exclude;
                            this.truffleObject0Cache = null;
                            state = state & 0xfffffffe /* remove-active truffleObject0Cache */;
                            state = state | 0b10 /* add-active truffleObject1Cache */;
                            this.stateBits = state;
                            lock.unlock();
                            hasLock = false;
                            return doTruffleObject(truffleValue, cache1.readClassNode, cache1.readNameNode, cache1.getClassNode, cache1.getNameNode, interop);
                        }
                    }
                } finally {
                    EncapsulatingNodeReference.getCurrent().set(prev_);
                }
                // Same scheme as the non-array list, but the guard requires array elements.
                if ((exclude & 0b10) == 0 /* is-not-excluded truffleObject2Cache */) {
                    int count2_ = 0;
                    TruffleObject2Data cache2 = this.truffleObject2Cache;
                    if ((state & 0b100) != 0 /* is-active */) {
                        while (cache2 != null) {
                            if (cache2.interop.accepts(truffleValue) && isNonClassHostObject(truffleValue) && cache2.interop.hasArrayElements(truffleValue)) {
                                break;
                            }
                            cache2 = cache2.next;
                            count2_++;
                        }
                    }
                    if (cache2 == null && (isNonClassHostObject(truffleValue))) {
                        InteropLibrary interop1;
                        interop1 = super.insert((INTEROP_LIBRARY.create(truffleValue)));
                        // Example: a receiver with array elements and two non-matching entries
                        // under a limit of 4 gets a third entry; with four, it falls to the
                        // uncached array case.
                        if (interop1.hasArrayElements(truffleValue) && count2_ < (DSLConfig.getInteropLibraryCacheSize())) {
                            cache2 = super.insert(new TruffleObject2Data(truffleObject2Cache));
                            cache2.interop = cache2.insertAccessor((interop1));
                            this.truffleObject2Cache = cache2;
                            state = state | 0b100 /* add-active truffleObject2Cache */;
                            this.stateBits = state;
                        }
                    }
                    if (cache2 != null) {
                        lock.unlock();
                        hasLock = false;
                        return doTruffleObject(truffleValue, cache2.interop);
                    }
                }
                // Reached for array values once the array list is excluded or full.
                InteropLibrary interop3 = null;
                Node prev_1 = EncapsulatingNodeReference.getCurrent().set(this);
                try {
                    if (isNonClassHostObject(truffleValue)) {
                        interop3 = INTEROP_LIBRARY.getUncached();
                        if (interop3.hasArrayElements(truffleValue)) {
                            // The uncached array case needs no data node; only the exclusion and
                            // bit 3 are recorded.
                            exclude = exclude | 0b10 /* add-excluded truffleObject2Cache */;
                            this.excludeBits = exclude;
                            this.truffleObject2Cache = null;
                            state = state & 0xfffffffb /* remove-active truffleObject2Cache */;
                            state = state | 0b1000 /* add-active uncached array TruffleObject */;
                            this.stateBits = state;
                            lock.unlock();
                            hasLock = false;
                            return doTruffleObject(truffleValue, interop3);
                        }
                    }
                } finally {
                    EncapsulatingNodeReference.getCurrent().set(prev_1);
                }
            }
            // Checked only after every TruffleObject case declined the value.
            if ((isClassHostObject(value))) {
                state = state | 0b10000 /* add-active doClassObject */;
                this.stateBits = state;
                lock.unlock();
                hasLock = false;
                return doClassObject(value);
            }
            // A host object matching none of the cases above has no case; the exception carries
            // this node and the value.
            if ((isHostObject(value))) {
                throw new UnsupportedSpecializationException(this, new Node[] {null}, value);
            }
            // Every other value is treated as not a host object and handled by doObject.
            state = state | 0b100000 /* add-active doObject */;
            this.stateBits = state;
            lock.unlock();
            hasLock = false;
            return doObject(value);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Zero state means nothing ran yet; a single set bit (state & (state - 1) == 0) is monomorphic
     * unless a cached list holds two or more entries. Example: 0b10000 is monomorphic, while 0b100
     * with two array entries is polymorphic.
     */
    @Override
    public NodeCost getCost() {
        int state = stateBits;
        if (state == 0b0) {
            return NodeCost.UNINITIALIZED;
        } else {
            if ((state & (state - 0b1)) == 0 /* is-single-active */) {
                TruffleObject0Data cache0 = this.truffleObject0Cache;
                TruffleObject2Data cache2 = this.truffleObject2Cache;
                if ((cache0 == null || cache0.next == null)
                && (cache2 == null || cache2.next == null)) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * Returns a fresh cached node; each call site needs its own because the node keeps per-site
     * state.
     */
    public static ToJavaStaticNode create() {
        return new ToJavaStaticNodeGen();
    }

    /**
     * Returns the shared stateless instance.
     */
    public static ToJavaStaticNode getUncached() {
        return UNCACHED;
    }

    /**
     * One entry of the non-array list; as a Node it adopts its children, and its NONE cost keeps
     * it out of the parent's cost.
     */
    @GeneratedBy(ToJavaStaticNode.class)
    private static final class TruffleObject0Data extends Node {
        @Child TruffleObject0Data next;
        @Child AccessForeignElementNode.ReadElementNode readClassNode;
        @Child AccessForeignElementNode.ReadElementNode readNameNode;
        @Child ExecuteMethodNode getClassNode;
        @Child ExecuteMethodNode getNameNode;
        @Child InteropLibrary interop;

        /**
         * The new entry links to the previous head, so the list grows at the front.
         */
        TruffleObject0Data(TruffleObject0Data next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }
        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }
    }

    /**
     * Single data node for the uncached non-array case; it has no next link and no library because
     * only one is ever created.
     */
    @GeneratedBy(ToJavaStaticNode.class)
    private static final class TruffleObject1Data extends Node {
        @Child AccessForeignElementNode.ReadElementNode readClassNode;
        @Child AccessForeignElementNode.ReadElementNode readNameNode;
        @Child ExecuteMethodNode getClassNode;
        @Child ExecuteMethodNode getNameNode;

        TruffleObject1Data() {
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }
        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }
    }

    /**
     * One entry of the array list, holding only the receiver-bound library.
     */
    @GeneratedBy(ToJavaStaticNode.class)
    private static final class TruffleObject2Data extends Node {
        @Child TruffleObject2Data next;
        @Child InteropLibrary interop;

        TruffleObject2Data(TruffleObject2Data next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }
        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }
    }

    /**
     * Runs the same cases in the same order with no state, fetching uncached libraries for each
     * call; it is not adoptable and reports MEGAMORPHIC.
     */
    @GeneratedBy(ToJavaStaticNode.class)
    private static final class Uncached extends ToJavaStaticNode {

        @CompilerDirectives.TruffleBoundary
        @Override
        public TruffleObject execute(Object value) {
            if ((value instanceof TruffleObject)) {
                TruffleObject truffleValue = (TruffleObject) value;
                // Non-array values take the full conversion with uncached read and execute nodes;
                // array values are tested next.
                if (isNonClassHostObject(truffleValue) && !INTEROP_LIBRARY.getUncached(truffleValue).hasArrayElements(truffleValue)) {
                    return doTruffleObject(truffleValue, AccessForeignElementNodeFactory.ReadElementNodeGen.getUncached(), AccessForeignElementNodeFactory.ReadElementNodeGen.getUncached(), ExecuteMethodNodeGen.getUncached(), ExecuteMethodNodeGen.getUncached(), INTEROP_LIBRARY.getUncached(truffleValue));
                }
                if (isNonClassHostObject(truffleValue) && INTEROP_LIBRARY.getUncached(truffleValue).hasArrayElements(truffleValue)) {
                    return doTruffleObject(truffleValue, INTEROP_LIBRARY.getUncached(truffleValue));
                }
            }
            if ((isClassHostObject(value))) {
                // the value is a host object wrapping a Java class
                return doClassObject(value);
            }
            if (!(isHostObject(value))) {
                return doObject(value);
            }
            // A host object that is neither a class nor a handled TruffleObject is rejected.
            throw new UnsupportedSpecializationException(this, new Node[] {null}, value);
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

    /**
     * Runs exec on a TruffleObject with an InteropLibrary, using a capped list of receiver-bound
     * libraries that is replaced by one uncached case once it overflows.
     */
    @GeneratedBy(ExecuteMethodNode.class)
    protected static final class ExecuteMethodNodeGen extends ExecuteMethodNode {

        private static final Uncached UNCACHED = new Uncached();

        /**
         * Bit 0 means the cached list is active and bit 1 the uncached case.
         */
        @CompilerDirectives.CompilationFinal private volatile int stateBits;
        /**
         * Only bit 0 is ever set, so comparing the whole value with zero tests that bit.
         */
        @CompilerDirectives.CompilationFinal private volatile int excludeBits;

        @Child private Exec0Data exec0Cache;

        private ExecuteMethodNodeGen() {
        }

        @Override
        @ExplodeLoop
        Object execute(Object value) {
            int state = stateBits;
            // Zero state means no case is active yet, so the value goes straight to
            // specialization.
            if (state != 0b0 /* is-active exec(exec0Cache, exec1Cache) */) {
                if ((value instanceof TruffleObject)) {
                    TruffleObject truffleValue = (TruffleObject) value;
                    if ((state & 0b1) != 0 /* is-active exec(exec0Cache, exec1Cache) */) {
                        for (Exec0Data cache0 = this.exec0Cache; cache0 != null; cache0 = cache0.next) {
                            if (cache0.interop.accepts(truffleValue)) {
                                return exec(truffleValue, cache0.interop);
                            }
                        }
                    }
                    if ((state & 0b10) != 0 /* is-active exec(exec0Cache, exec1Cache) */) {
                        // Once bit 1 is set, the list has been dropped, so every TruffleObject
                        // uses this path.
                        return exec1Boundary(state, truffleValue);
                    }
                }
            }
            // No active case matched, so compiled code is invalidated before specializing.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        /**
         * Unlike the outer node, it sets the encapsulating node inside the boundary and uses an
         * uncached library bound to this receiver.
         */
        @CompilerDirectives.TruffleBoundary
        private Object exec1Boundary(int state, TruffleObject truffleValue) {
            Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
            try {
                InteropLibrary interop = INTEROP_LIBRARY.getUncached(truffleValue);
                return exec(truffleValue, interop);
            } finally {
                EncapsulatingNodeReference.getCurrent().set(prev_);
            }
        }

        /**
         * Values that are not TruffleObjects are rejected at once, before any state changes.
         */
        private Object executeAndSpecialize(Object value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = stateBits;
                int exclude = excludeBits;
                if (!(value instanceof TruffleObject)) {
                    throw new UnsupportedSpecializationException(this, new Node[] {null}, value);
                }
                TruffleObject truffleValue = (TruffleObject) value;
                if (exclude == 0 /* is-not-excluded exec0Cache */) {
                    int count0_ = 0;
                    Exec0Data cache0 = this.exec0Cache;
                    if ((state & 0b1) != 0 /* is-active */) {
                        while (cache0 != null) {
                            if (cache0.interop.accepts(truffleValue)) {
                                break;
                            }
                            cache0 = cache0.next;
                            count0_++;
                        }
                    }
                    // Example: with a limit of 4 and three non-matching entries, a fourth is
                    // prepended; with four, cache0 stays null and the uncached case takes over.
                    if (cache0 == null && count0_ < (DSLConfig.getInteropLibraryCacheSize())) {
                        cache0 = super.insert(new Exec0Data(exec0Cache));
                        cache0.interop = cache0.insertAccessor((INTEROP_LIBRARY.create(truffleValue)));
                        this.exec0Cache = cache0;
                        state = state | 0b1 /* add-active exec0Cache */;
                        this.stateBits = state;
                    }
                    if (cache0 != null) {
                        lock.unlock();
                        hasLock = false;
                        return exec(truffleValue, cache0.interop);
                    }
                }
                // Overflow: the list is excluded and dropped, and bit 1 takes over.
                InteropLibrary interop = null;
                Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
                try {
                    interop = INTEROP_LIBRARY.getUncached(truffleValue);
                    exclude = exclude | 0b1 /* add-excluded exec0Cache */;
                    this.excludeBits = exclude;
                    this.exec0Cache = null;
                    state = state & 0xfffffffe /* remove-active exec0Cache */;
                    state = state | 0b10 /* add-active exec1Cache */;
                    this.stateBits = state;
                    lock.unlock();
                    hasLock = false;
                    return exec(truffleValue, interop);
                } finally {
                    EncapsulatingNodeReference.getCurrent().set(prev_);
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Same rule as the outer getCost, with only the exec list able to make a single active
         * case polymorphic.
         */
        @Override
        public NodeCost getCost() {
            int state = stateBits;
            if (state == 0b0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 0b1)) == 0 /* is-single-active */) {
                    Exec0Data cache0 = this.exec0Cache;
                    if ((cache0 == null || cache0.next == null)) {
                        return NodeCost.MONOMORPHIC;
                    } else {
                        return NodeCost.POLYMORPHIC;
                    }
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Returns a fresh cached node with no state.
         */
        public static ToJavaStaticNode.ExecuteMethodNode create() {
            return new ExecuteMethodNodeGen();
        }

        /**
         * Returns the shared stateless instance.
         */
        public static ToJavaStaticNode.ExecuteMethodNode getUncached() {
            return UNCACHED;
        }

        /**
         * One entry of the exec list: a receiver-bound library and a link to the older entry.
         */
        @GeneratedBy(ToJavaStaticNode.ExecuteMethodNode.class)
        private static final class Exec0Data extends Node {
            @Child Exec0Data next;
            @Child InteropLibrary interop;

            Exec0Data(Exec0Data next) {
                this.next = next;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }
            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }
        }

        /**
         * Stateless exec used by the outer Uncached instance; each call fetches an uncached
         * library for the receiver.
         */
        @GeneratedBy(ToJavaStaticNode.ExecuteMethodNode.class)
        private static final class Uncached extends ToJavaStaticNode.ExecuteMethodNode {

            @CompilerDirectives.TruffleBoundary
            @Override
            Object execute(Object value) {
                if ((value instanceof TruffleObject)) {
                    TruffleObject truffleValue = (TruffleObject) value;
                    return exec(truffleValue, INTEROP_LIBRARY.getUncached(truffleValue));
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null}, value);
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
    }
}
