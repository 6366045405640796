/*
 * Specializing execution nodes for four functions, each a subclass of a BaseBesselFunctions node
 * that sends every call to the superclass's doFast or doGeneric method. Each node's execute
 * converts its arguments to RDoubleVector using conversion codes stored in the int bitfield
 * state_. It then either finds a FastData entry whose VectorAccess children all accept the
 * vectors, or, once Generic is active, uses one shared VectorFactory. When neither applies,
 * execute leaves compiled code and calls executeAndSpecialize, which works under the node lock.
 * That method records the codes and prepends a FastData entry while fewer than three exist, or
 * else excludes Fast for good and switches to Generic.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.nodes.builtin.base.BaseBesselFunctions.BesselI;
import com.oracle.truffle.r.nodes.builtin.base.BaseBesselFunctions.BesselJ;
import com.oracle.truffle.r.nodes.builtin.base.BaseBesselFunctions.BesselK;
import com.oracle.truffle.r.nodes.builtin.base.BaseBesselFunctions.BesselY;
import com.oracle.truffle.r.runtime.data.RDataFactory;
import com.oracle.truffle.r.runtime.data.RDataFactory.VectorFactory;
import com.oracle.truffle.r.runtime.data.RDoubleVector;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.nodes.VectorAccess;

import java.util.concurrent.locks.Lock;

/**
 * Holds the four node classes and has no state or methods of its own; callers get nodes through
 * each nested class's create, because every constructor is private.
 */
@GeneratedBy(BaseBesselFunctions.class)
public final class BaseBesselFunctionsFactory {

    /**
     * Node taking three arguments (x, nu, expo). In state_, bits 0-1 mark the active
     * specialization and bits 2-3, 4-5 and 6-7 each hold one argument's two-bit conversion code.
     */
    @GeneratedBy(BaseBesselFunctions.BesselI.class)
    public static final class BesselINodeGen extends BesselI {

        /**
         * Head of a list of FastData entries, newest first, holding at most three. It is null on a
         * fresh node and is set back to null when the node switches to Generic.
         */
        @Child private FastData fast_cache;
        /**
         * Created only during the switch to Generic, so it stays null while only Fast has been
         * used; execute reads it only after seeing the Generic bit.
         */
        @Child private VectorFactory generic_factory_;

        /**
         * Worked example: if x, nu and expo got conversion codes 1, 2 and 1 and Fast became
         * active, state_ is 1 | 1<<2 | 2<<4 | 1<<6 = 0x65. It is written only while the lock is
         * held.
         */
        @CompilationFinal private volatile int state_;
        /**
         * Bit 0 is set once Fast is given up and is never cleared. Only executeAndSpecialize reads
         * it, which stops Fast entries from being built again after the switch to Generic.
         */
        @CompilationFinal private volatile int exclude_;

        private BesselINodeGen() {
        }

        /**
         * state_ is read once into a local, so every test in this call uses the same snapshot.
         * ExplodeLoop lets the compiler unroll the cache walk, which is short because the list is
         * capped at three entries.
         */
        @Override
        @ExplodeLoop
        public Object execute(VirtualFrame frameValue, Object x, Object nu, Object expo) {
            // 0x00000001 : Fast
            // 0x00000002 : Generic
            int state = state_;

            // On a fresh node state is 0, so this test fails and control goes straight to
            // specialization. Otherwise x is checked against its recorded code; with state 0x65,
            // (0x65 & 0x0c) >>> 2 gives 1.
            if ((state & 0x00000003) != 0 /* is-active Fast || Generic */ && RTypesGen.isImplicitRDoubleVector((state & 0x0000000c) >>> 2 /* implicit-execution-profile Fast */,
                            x /* implicit-transfer-and-cast Fast || Generic */)) {
                RDoubleVector xValue_ = RTypesGen.asImplicitRDoubleVector((state & 0x0000000c) >>> 2 /* implicit-execution-profile Fast */,
                                x /* implicit-transfer-and-cast Fast || Generic */);
                if (RTypesGen.isImplicitRDoubleVector((state & 0x00000030) >>> 4 /* implicit-execution-profile Fast */,
                                nu /* implicit-transfer-and-cast Fast || Generic */)) {
                    RDoubleVector nuValue_ = RTypesGen.asImplicitRDoubleVector((state & 0x00000030) >>> 4 /* implicit-execution-profile Fast */,
                                    nu /* implicit-transfer-and-cast Fast || Generic */);
                    // nu and expo use bits 4-5 and 6-7 in the same way; with state 0x65 they
                    // decode to 2 and 1.
                    if (RTypesGen.isImplicitRDoubleVector((state & 0x000000c0) >>> 6 /* implicit-execution-profile Fast */,
                                    expo /* implicit-transfer-and-cast Fast || Generic */)) {
                        RDoubleVector expoValue_ = RTypesGen.asImplicitRDoubleVector((state & 0x000000c0) >>> 6 /* implicit-execution-profile Fast */,
                                        expo /* implicit-transfer-and-cast Fast || Generic */);
                        // Entries are tried newest first, and the first one whose three accessors
                        // all support the vectors handles the call.
                        if ((state & 0x00000001) != 0 /* is-active Fast */) {
                            FastData s0_ = fast_cache;
                            if (s0_ != null) {
                                do {
                                    if ((s0_.xAccess_.supports(xValue_)) && (s0_.nuAccess_.supports(nuValue_)) && (s0_.expoAccess_.supports(expoValue_))) {
                                        return doFast(xValue_, nuValue_, expoValue_, s0_.xAccess_, s0_.nuAccess_, s0_.expoAccess_, s0_.factory_);
                                    }
                                    s0_ = s0_.next_;
                                } while (s0_ != null);
                            }
                        }
                        // Reached when Fast is inactive or no entry matched. Specialization clears
                        // the Fast bit whenever it sets Generic, so at most one of these two
                        // branches can apply to a given state.
                        if ((state & 0x00000002) != 0 /* is-active Generic */) {
                            return doGeneric(xValue_, nuValue_, expoValue_, generic_factory_);
                        }
                    }
                }
            }
            // Any miss lands here: a conversion the recorded codes don't cover, no matching cache
            // entry, or no active specialization. Compiled code is invalidated before the node
            // changes itself.
            com.oracle.truffle.api.CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(x, nu, expo);
        }

        /**
         * Runs on every miss from execute and either extends the cache, switches to Generic or
         * throws. state_ and exclude_ are re-read after locking so that changes made by other
         * threads are seen.
         */
        private RDoubleVector executeAndSpecialize(Object x, Object nu, Object expo) {
            Lock lock = getLock();
            // Tracks whether the finally block must still unlock. Each early unlock clears it
            // first, so the lock is never released twice.
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            int exclude = exclude_;
            try {
                int xCast;
                // A result of 0 means no conversion to RDoubleVector applies. A nonzero code both
                // drives the conversion here and is ORed into state_ below, so that execute can
                // apply the same conversion later.
                if ((xCast = RTypesGen.specializeImplicitRDoubleVector(x /* implicit-transfer-and-cast Fast */)) != 0) {
                    RDoubleVector xValue_ = RTypesGen.asImplicitRDoubleVector(xCast, x /* implicit-transfer-and-cast Fast */);
                    int nuCast;
                    if ((nuCast = RTypesGen.specializeImplicitRDoubleVector(nu /* implicit-transfer-and-cast Fast */)) != 0) {
                        RDoubleVector nuValue_ = RTypesGen.asImplicitRDoubleVector(nuCast, nu /* implicit-transfer-and-cast Fast */);
                        int expoCast;
                        if ((expoCast = RTypesGen.specializeImplicitRDoubleVector(expo /* implicit-transfer-and-cast Fast */)) != 0) {
                            RDoubleVector expoValue_ = RTypesGen.asImplicitRDoubleVector(expoCast, expo /* implicit-transfer-and-cast Fast */);
                            if ((exclude & 0x00000001) == 0 /* is-not-excluded Fast */) {
                                // Counts the entries passed without a match; this count is what
                                // caps the list at three.
                                int cachedCount_ = 0;
                                FastData s0_ = fast_cache;
                                // On a fresh node fast_cache is null, so s0_ stays null and the
                                // count stays 0 whether or not this search runs.
                                if ((state & 0x00000001) != 0 /* is-active Fast */) {
                                    while (s0_ != null) {
                                        if ((s0_.xAccess_.supports(xValue_)) && (s0_.nuAccess_.supports(nuValue_)) && (s0_.expoAccess_.supports(expoValue_))) {
                                            break;
                                        }
                                        s0_ = s0_.next_;
                                        cachedCount_++;
                                    }
                                }
                                // No entry fits. Fresh accessors are built from each vector's own
                                // access() and checked against it; if any check fails, no entry is
                                // made and control falls through to Generic.
                                if (s0_ == null) {
                                    VectorAccess xAccess_ = super.insert(xValue_.access());
                                    if (xAccess_.supports(xValue_)) {
                                        VectorAccess nuAccess_ = super.insert(nuValue_.access());
                                        if (nuAccess_.supports(nuValue_)) {
                                            VectorAccess expoAccess_ = super.insert(expoValue_.access());
                                            if (expoAccess_.supports(expoValue_)) {
                                                // Example: three entries exist and a fourth kind of
                                                // vector arrives. The search passes all three,
                                                // cachedCount_ reaches 3, no entry is added, s0_
                                                // stays null and the node switches to Generic.
                                                if (cachedCount_ < 3) {
                                                    // The new entry's next_ is the old head, so the
                                                    // entry is prepended and is tried first on the next
                                                    // call.
                                                    s0_ = super.insert(new FastData(fast_cache));
                                                    // insertAccessor adopts each accessor as a child of
                                                    // the entry, so it belongs to that FastData node and
                                                    // not directly to this node.
                                                    s0_.xAccess_ = (s0_.insertAccessor(xAccess_));
                                                    s0_.nuAccess_ = (s0_.insertAccessor(nuAccess_));
                                                    s0_.expoAccess_ = (s0_.insertAccessor(expoAccess_));
                                                    // Each entry gets its own VectorFactory, separate
                                                    // from generic_factory_.
                                                    s0_.factory_ = (s0_.insertAccessor(RDataFactory.VectorFactory.create()));
                                                    fast_cache = s0_;
                                                    // Setting the Fast bit and this argument's codes
                                                    // before doFast runs lets the next call with the
                                                    // same kinds of argument succeed in execute without
                                                    // locking.
                                                    state_ = state = state | (xCast << 2) | (nuCast << 4) | (expoCast << 6) | 0x00000001 /* add-active Fast */;
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // An existing entry matched, yet the codes are still ORed in.
                                    // This widens the conversions execute accepts, since the match
                                    // may have come through a conversion that was not recorded
                                    // before.
                                    state_ = state = state | (xCast << 2) | (nuCast << 4) | (expoCast << 6) | 0x00000001 /* add-active Fast */;
                                }
                                // The lock is released before doFast, so the computation itself
                                // never runs while holding the node lock.
                                if (s0_ != null) {
                                    lock.unlock();
                                    hasLock = false;
                                    return doFast(xValue_, nuValue_, expoValue_, s0_.xAccess_, s0_.nuAccess_, s0_.expoAccess_, s0_.factory_);
                                }
                            }
                            // Reached when Fast is excluded, an accessor check failed or the cache
                            // is full. The factory and exclude_ are written before the volatile
                            // state_ publishes the Generic bit, so a thread that reads that bit
                            // also sees a non-null generic_factory_.
                            generic_factory_ = super.insert((RDataFactory.VectorFactory.create()));
                            exclude_ = exclude = exclude | 0x00000001 /* exclude Fast */;
                            // All cached entries are dropped, and the Fast bit is removed in the
                            // same state update.
                            fast_cache = null;
                            // Example: from 0x65 with the same codes, (0x65 & ~1) gives 0x64;
                            // ORing the codes changes nothing, and adding 0x2 gives 0x66.
                            state = (state & ~0x00000001 /* remove-active Fast */) | (xCast << 2) | (nuCast << 4) | (expoCast << 6) | 0x00000002 /* add-active Generic */;
                            state_ = state;
                            lock.unlock();
                            hasLock = false;
                            return doGeneric(xValue_, nuValue_, expoValue_, generic_factory_);
                        }
                    }
                }
                // Thrown when any of the three arguments has no conversion code. The node array
                // holds nulls because the arguments come from execute's parameters, not from child
                // nodes. The finally block releases the lock.
                throw new UnsupportedSpecializationException(this, new Node[]{null, null, null}, x, nu, expo);
            } finally {
                // This also covers exceptions thrown while accessors or factories are being
                // created, so the lock is not left held.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * No active bit gives UNINITIALIZED. For n = state & 3, n & (n - 1) is 0 only when a
         * single bit is set (1 or 2). That case is MONOMORPHIC when fast_cache holds zero or one
         * entry, so two Fast entries give POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if ((state & 0x00000003) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if (((state & 0x00000003) & ((state & 0x00000003) - 1)) == 0 /* only one active */) {
                    FastData s0_ = fast_cache;
                    if (s0_ == null || s0_.next_ == null) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Public entry point, since the constructor is private.
         */
        public static BesselI create() {
            return new BesselINodeGen();
        }

        /**
         * One cache entry. Being a Node lets its accessors and factory be adopted as children and
         * lets entries chain through next_. Its cost is NONE, which leaves the node's shape to the
         * owner's getCost.
         */
        @GeneratedBy(BesselI.class)
        private static final class FastData extends Node {

            /**
             * The older entry, or null at the tail.
             */
            @Child FastData next_;
            @Child VectorAccess xAccess_;
            @Child VectorAccess nuAccess_;
            @Child VectorAccess expoAccess_;
            @Child VectorFactory factory_;

            FastData(FastData next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                // insert adopts the node as a child of this entry and returns it; the caller
                // stores the result in the matching field.
                T inserted = this.insert(node);
                return inserted;
            }

        }
    }

    /**
     * Node taking two arguments (x, nu). It follows the three-argument node, except that only bits
     * 2-3 and 4-5 hold conversion codes and each entry keeps two accessors.
     */
    @GeneratedBy(BaseBesselFunctions.BesselJ.class)
    public static final class BesselJNodeGen extends BesselJ {

        /**
         * List head, newest first, with at most three entries; it is null before the first Fast
         * entry and after the switch to Generic.
         */
        @Child private FastData fast_cache;
        @Child private VectorFactory generic_factory_;

        /**
         * Example: with codes 1 for x and nu and Fast active, state_ is 1 | 1<<2 | 1<<4 = 0x15.
         */
        @CompilationFinal private volatile int state_;
        /**
         * Bit 0 records that Fast has been given up; once set it is never cleared.
         */
        @CompilationFinal private volatile int exclude_;

        private BesselJNodeGen() {
        }

        @Override
        @ExplodeLoop
        public Object execute(VirtualFrame frameValue, Object x, Object nu) {
            // 0x00000001 : Fast
            // 0x00000002 : Generic
            int state = state_;

            // A state of 0 skips straight to specialization; with 0x15, x decodes to (0x15 & 0x0c)
            // >>> 2 = 1 and nu to (0x15 & 0x30) >>> 4 = 1.
            if ((state & 0x00000003) != 0 /* is-active Fast || Generic */ && RTypesGen.isImplicitRDoubleVector((state & 0x0000000c) >>> 2 /* implicit-execution-profile Fast */,
                            x /* implicit-transfer-and-cast Fast || Generic */)) {
                RDoubleVector xValue_ = RTypesGen.asImplicitRDoubleVector((state & 0x0000000c) >>> 2 /* implicit-execution-profile Fast */,
                                x /* implicit-transfer-and-cast Fast || Generic */);
                if (RTypesGen.isImplicitRDoubleVector((state & 0x00000030) >>> 4 /* implicit-execution-profile Fast */,
                                nu /* implicit-transfer-and-cast Fast || Generic */)) {
                    RDoubleVector nuValue_ = RTypesGen.asImplicitRDoubleVector((state & 0x00000030) >>> 4 /* implicit-execution-profile Fast */,
                                    nu /* implicit-transfer-and-cast Fast || Generic */);
                    if ((state & 0x00000001) != 0 /* is-active Fast */) {
                        FastData s0_ = fast_cache;
                        if (s0_ != null) {
                            do {
                                // Both accessors must support their vectors for an entry to be
                                // used.
                                if ((s0_.xAccess_.supports(xValue_)) && (s0_.nuAccess_.supports(nuValue_))) {
                                    return doFast(xValue_, nuValue_, s0_.xAccess_, s0_.nuAccess_, s0_.factory_);
                                }
                                s0_ = s0_.next_;
                            } while (s0_ != null);
                        }
                    }
                    // Generic is only ever set together with clearing Fast, so this branch serves
                    // every call once the switch has happened.
                    if ((state & 0x00000002) != 0 /* is-active Generic */) {
                        return doGeneric(xValue_, nuValue_, generic_factory_);
                    }
                }
            }
            // Compiled code is invalidated before the node's state or children change.
            com.oracle.truffle.api.CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(x, nu);
        }

        /**
         * Same steps as the three-argument version: lock, re-read state, convert both arguments,
         * search, then add an entry, reuse one or switch to Generic.
         */
        private RDoubleVector executeAndSpecialize(Object x, Object nu) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            int exclude = exclude_;
            try {
                int xCast;
                // A code of 0 for either argument leads to the exception at the end of the method.
                if ((xCast = RTypesGen.specializeImplicitRDoubleVector(x /* implicit-transfer-and-cast Fast */)) != 0) {
                    RDoubleVector xValue_ = RTypesGen.asImplicitRDoubleVector(xCast, x /* implicit-transfer-and-cast Fast */);
                    int nuCast;
                    if ((nuCast = RTypesGen.specializeImplicitRDoubleVector(nu /* implicit-transfer-and-cast Fast */)) != 0) {
                        RDoubleVector nuValue_ = RTypesGen.asImplicitRDoubleVector(nuCast, nu /* implicit-transfer-and-cast Fast */);
                        if ((exclude & 0x00000001) == 0 /* is-not-excluded Fast */) {
                            int cachedCount_ = 0;
                            FastData s0_ = fast_cache;
                            if ((state & 0x00000001) != 0 /* is-active Fast */) {
                                // Each non-matching entry adds to cachedCount_, which limits how
                                // long the list can grow.
                                while (s0_ != null) {
                                    if ((s0_.xAccess_.supports(xValue_)) && (s0_.nuAccess_.supports(nuValue_))) {
                                        break;
                                    }
                                    s0_ = s0_.next_;
                                    cachedCount_++;
                                }
                            }
                            if (s0_ == null) {
                                VectorAccess xAccess_ = super.insert(xValue_.access());
                                if (xAccess_.supports(xValue_)) {
                                    VectorAccess nuAccess_ = super.insert(nuValue_.access());
                                    if (nuAccess_.supports(nuValue_)) {
                                        // With three entries already present and none matching, no
                                        // entry is added, and the Generic switch below runs.
                                        if (cachedCount_ < 3) {
                                            // Prepends the entry so it is tried first on later
                                            // calls.
                                            s0_ = super.insert(new FastData(fast_cache));
                                            s0_.xAccess_ = (s0_.insertAccessor(xAccess_));
                                            s0_.nuAccess_ = (s0_.insertAccessor(nuAccess_));
                                            s0_.factory_ = (s0_.insertAccessor(RDataFactory.VectorFactory.create()));
                                            fast_cache = s0_;
                                            state_ = state = state | (xCast << 2) | (nuCast << 4) | 0x00000001 /* add-active Fast */;
                                        }
                                    }
                                }
                            } else {
                                // A matching entry still has its codes ORed in, so execute can
                                // apply this conversion on later calls.
                                state_ = state = state | (xCast << 2) | (nuCast << 4) | 0x00000001 /* add-active Fast */;
                            }
                            if (s0_ != null) {
                                // Unlocked before doFast so the computation runs without holding
                                // the lock.
                                lock.unlock();
                                hasLock = false;
                                return doFast(xValue_, nuValue_, s0_.xAccess_, s0_.nuAccess_, s0_.factory_);
                            }
                        }
                        // The factory and exclude_ are written before state_ publishes the Generic
                        // bit.
                        generic_factory_ = super.insert((RDataFactory.VectorFactory.create()));
                        exclude_ = exclude = exclude | 0x00000001 /* exclude Fast */;
                        fast_cache = null;
                        // Example: 0x15 becomes (0x15 & ~1) | 0x2 = 0x16, keeping both conversion
                        // codes.
                        state = (state & ~0x00000001 /* remove-active Fast */) | (xCast << 2) | (nuCast << 4) | 0x00000002 /* add-active Generic */;
                        state_ = state;
                        lock.unlock();
                        hasLock = false;
                        return doGeneric(xValue_, nuValue_, generic_factory_);
                    }
                }
                // Reached when x or nu has no conversion code; the lock is released in finally.
                throw new UnsupportedSpecializationException(this, new Node[]{null, null}, x, nu);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Follows the rule of the three-argument version: one active bit and at most one cache
         * entry gives MONOMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if ((state & 0x00000003) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if (((state & 0x00000003) & ((state & 0x00000003) - 1)) == 0 /* only one active */) {
                    FastData s0_ = fast_cache;
                    if (s0_ == null || s0_.next_ == null) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Public entry point, since the constructor is private.
         */
        public static BesselJ create() {
            return new BesselJNodeGen();
        }

        /**
         * Cache entry holding two adopted accessors, its own factory and a link to the next entry.
         */
        @GeneratedBy(BesselJ.class)
        private static final class FastData extends Node {

            @Child FastData next_;
            @Child VectorAccess xAccess_;
            @Child VectorAccess nuAccess_;
            @Child VectorFactory factory_;

            FastData(FastData next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                // Adopts the node under this entry and returns it so the caller can store it.
                T inserted = this.insert(node);
                return inserted;
            }

        }
    }

    /**
     * Node taking three arguments (x, nu, expo), with the same state layout, cache limit and
     * Generic switch as BesselINodeGen, dispatching to this class's own doFast and doGeneric.
     */
    @GeneratedBy(BaseBesselFunctions.BesselK.class)
    public static final class BesselKNodeGen extends BesselK {

        /**
         * Newest-first list of at most three FastData entries; null on a fresh node and after the
         * switch to Generic.
         */
        @Child private FastData fast_cache;
        @Child private VectorFactory generic_factory_;

        /**
         * The Fast and Generic bits sit at 0x1 and 0x2, and the conversion codes for x, nu and
         * expo sit at bits 2-3, 4-5 and 6-7.
         */
        @CompilationFinal private volatile int state_;
        /**
         * Set once when Fast is dropped; only executeAndSpecialize reads it.
         */
        @CompilationFinal private volatile int exclude_;

        private BesselKNodeGen() {
        }

        @Override
        @ExplodeLoop
        public Object execute(VirtualFrame frameValue, Object x, Object nu, Object expo) {
            // 0x00000001 : Fast
            // 0x00000002 : Generic
            int state = state_;

            // State 0 fails at once; otherwise each argument is checked using the code stored in
            // its own two-bit field.
            if ((state & 0x00000003) != 0 /* is-active Fast || Generic */ && RTypesGen.isImplicitRDoubleVector((state & 0x0000000c) >>> 2 /* implicit-execution-profile Fast */,
                            x /* implicit-transfer-and-cast Fast || Generic */)) {
                RDoubleVector xValue_ = RTypesGen.asImplicitRDoubleVector((state & 0x0000000c) >>> 2 /* implicit-execution-profile Fast */,
                                x /* implicit-transfer-and-cast Fast || Generic */);
                if (RTypesGen.isImplicitRDoubleVector((state & 0x00000030) >>> 4 /* implicit-execution-profile Fast */,
                                nu /* implicit-transfer-and-cast Fast || Generic */)) {
                    RDoubleVector nuValue_ = RTypesGen.asImplicitRDoubleVector((state & 0x00000030) >>> 4 /* implicit-execution-profile Fast */,
                                    nu /* implicit-transfer-and-cast Fast || Generic */);
                    if (RTypesGen.isImplicitRDoubleVector((state & 0x000000c0) >>> 6 /* implicit-execution-profile Fast */,
                                    expo /* implicit-transfer-and-cast Fast || Generic */)) {
                        RDoubleVector expoValue_ = RTypesGen.asImplicitRDoubleVector((state & 0x000000c0) >>> 6 /* implicit-execution-profile Fast */,
                                        expo /* implicit-transfer-and-cast Fast || Generic */);
                        if ((state & 0x00000001) != 0 /* is-active Fast */) {
                            FastData s0_ = fast_cache;
                            if (s0_ != null) {
                                do {
                                    // The first entry whose three accessors all accept the vectors
                                    // handles the call.
                                    if ((s0_.xAccess_.supports(xValue_)) && (s0_.nuAccess_.supports(nuValue_)) && (s0_.expoAccess_.supports(expoValue_))) {
                                        return doFast(xValue_, nuValue_, expoValue_, s0_.xAccess_, s0_.nuAccess_, s0_.expoAccess_, s0_.factory_);
                                    }
                                    s0_ = s0_.next_;
                                } while (s0_ != null);
                            }
                        }
                        if ((state & 0x00000002) != 0 /* is-active Generic */) {
                            return doGeneric(xValue_, nuValue_, expoValue_, generic_factory_);
                        }
                    }
                }
            }
            // Every miss invalidates compiled code and then enters specialization.
            com.oracle.truffle.api.CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(x, nu, expo);
        }

        /**
         * Builds up state under the lock: it adds or reuses a Fast entry, or falls back to Generic
         * once Fast is excluded, an accessor rejects its vector, or three entries already exist.
         */
        private RDoubleVector executeAndSpecialize(Object x, Object nu, Object expo) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            int exclude = exclude_;
            try {
                int xCast;
                if ((xCast = RTypesGen.specializeImplicitRDoubleVector(x /* implicit-transfer-and-cast Fast */)) != 0) {
                    RDoubleVector xValue_ = RTypesGen.asImplicitRDoubleVector(xCast, x /* implicit-transfer-and-cast Fast */);
                    int nuCast;
                    if ((nuCast = RTypesGen.specializeImplicitRDoubleVector(nu /* implicit-transfer-and-cast Fast */)) != 0) {
                        RDoubleVector nuValue_ = RTypesGen.asImplicitRDoubleVector(nuCast, nu /* implicit-transfer-and-cast Fast */);
                        int expoCast;
                        if ((expoCast = RTypesGen.specializeImplicitRDoubleVector(expo /* implicit-transfer-and-cast Fast */)) != 0) {
                            RDoubleVector expoValue_ = RTypesGen.asImplicitRDoubleVector(expoCast, expo /* implicit-transfer-and-cast Fast */);
                            if ((exclude & 0x00000001) == 0 /* is-not-excluded Fast */) {
                                // Counts the non-matching entries; a count of 3 blocks adding a
                                // fourth.
                                int cachedCount_ = 0;
                                FastData s0_ = fast_cache;
                                if ((state & 0x00000001) != 0 /* is-active Fast */) {
                                    while (s0_ != null) {
                                        if ((s0_.xAccess_.supports(xValue_)) && (s0_.nuAccess_.supports(nuValue_)) && (s0_.expoAccess_.supports(expoValue_))) {
                                            break;
                                        }
                                        s0_ = s0_.next_;
                                        cachedCount_++;
                                    }
                                }
                                if (s0_ == null) {
                                    // Accessors come from each vector's access(); if any check
                                    // fails, no entry is made and the node goes to Generic.
                                    VectorAccess xAccess_ = super.insert(xValue_.access());
                                    if (xAccess_.supports(xValue_)) {
                                        VectorAccess nuAccess_ = super.insert(nuValue_.access());
                                        if (nuAccess_.supports(nuValue_)) {
                                            VectorAccess expoAccess_ = super.insert(expoValue_.access());
                                            if (expoAccess_.supports(expoValue_)) {
                                                if (cachedCount_ < 3) {
                                                    // Prepended, with next_ pointing at the previous
                                                    // head.
                                                    s0_ = super.insert(new FastData(fast_cache));
                                                    s0_.xAccess_ = (s0_.insertAccessor(xAccess_));
                                                    s0_.nuAccess_ = (s0_.insertAccessor(nuAccess_));
                                                    s0_.expoAccess_ = (s0_.insertAccessor(expoAccess_));
                                                    // Each entry gets a private VectorFactory.
                                                    s0_.factory_ = (s0_.insertAccessor(RDataFactory.VectorFactory.create()));
                                                    fast_cache = s0_;
                                                    state_ = state = state | (xCast << 2) | (nuCast << 4) | (expoCast << 6) | 0x00000001 /* add-active Fast */;
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // The codes are ORed in even on a match, so execute accepts
                                    // this argument form directly next time.
                                    state_ = state = state | (xCast << 2) | (nuCast << 4) | (expoCast << 6) | 0x00000001 /* add-active Fast */;
                                }
                                if (s0_ != null) {
                                    // Released before doFast; hasLock is cleared so finally skips
                                    // a second unlock.
                                    lock.unlock();
                                    hasLock = false;
                                    return doFast(xValue_, nuValue_, expoValue_, s0_.xAccess_, s0_.nuAccess_, s0_.expoAccess_, s0_.factory_);
                                }
                            }
                            // Written before state_ shows the Generic bit, so readers of that bit
                            // see the factory.
                            generic_factory_ = super.insert((RDataFactory.VectorFactory.create()));
                            exclude_ = exclude = exclude | 0x00000001 /* exclude Fast */;
                            // Dropping the list goes together with clearing the Fast bit in the
                            // next statement.
                            fast_cache = null;
                            state = (state & ~0x00000001 /* remove-active Fast */) | (xCast << 2) | (nuCast << 4) | (expoCast << 6) | 0x00000002 /* add-active Generic */;
                            state_ = state;
                            lock.unlock();
                            hasLock = false;
                            return doGeneric(xValue_, nuValue_, expoValue_, generic_factory_);
                        }
                    }
                }
                // Thrown when any argument lacks a conversion code; finally then unlocks.
                throw new UnsupportedSpecializationException(this, new Node[]{null, null, null}, x, nu, expo);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * UNINITIALIZED with no active bit, MONOMORPHIC with one bit and at most one entry, and
         * POLYMORPHIC otherwise.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if ((state & 0x00000003) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if (((state & 0x00000003) & ((state & 0x00000003) - 1)) == 0 /* only one active */) {
                    FastData s0_ = fast_cache;
                    if (s0_ == null || s0_.next_ == null) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Public entry point, since the constructor is private.
         */
        public static BesselK create() {
            return new BesselKNodeGen();
        }

        /**
         * Cache entry with three adopted accessors, a factory and a link to the older entry.
         */
        @GeneratedBy(BesselK.class)
        private static final class FastData extends Node {

            @Child FastData next_;
            @Child VectorAccess xAccess_;
            @Child VectorAccess nuAccess_;
            @Child VectorAccess expoAccess_;
            @Child VectorFactory factory_;

            FastData(FastData next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                // Adopts the node as this entry's child and returns it.
                T inserted = this.insert(node);
                return inserted;
            }

        }
    }

    /**
     * Node taking two arguments (x, nu), laid out like BesselJNodeGen: codes sit at bits 2-3 and
     * 4-5, and its own doFast and doGeneric do the work.
     */
    @GeneratedBy(BaseBesselFunctions.BesselY.class)
    public static final class BesselYNodeGen extends BesselY {

        /**
         * At most three entries, newest first; cleared on the switch to Generic.
         */
        @Child private FastData fast_cache;
        @Child private VectorFactory generic_factory_;

        /**
         * Example: codes 2 for x and 1 for nu with Fast active give 1 | 2<<2 | 1<<4 = 0x19.
         */
        @CompilationFinal private volatile int state_;
        /**
         * Once bit 0 is set, specialization always goes to Generic.
         */
        @CompilationFinal private volatile int exclude_;

        private BesselYNodeGen() {
        }

        @Override
        @ExplodeLoop
        public Object execute(VirtualFrame frameValue, Object x, Object nu) {
            // 0x00000001 : Fast
            // 0x00000002 : Generic
            int state = state_;

            // With state 0x19, x decodes to (0x19 & 0x0c) >>> 2 = 2 and nu to (0x19 & 0x30) >>> 4
            // = 1.
            if ((state & 0x00000003) != 0 /* is-active Fast || Generic */ && RTypesGen.isImplicitRDoubleVector((state & 0x0000000c) >>> 2 /* implicit-execution-profile Fast */,
                            x /* implicit-transfer-and-cast Fast || Generic */)) {
                RDoubleVector xValue_ = RTypesGen.asImplicitRDoubleVector((state & 0x0000000c) >>> 2 /* implicit-execution-profile Fast */,
                                x /* implicit-transfer-and-cast Fast || Generic */);
                if (RTypesGen.isImplicitRDoubleVector((state & 0x00000030) >>> 4 /* implicit-execution-profile Fast */,
                                nu /* implicit-transfer-and-cast Fast || Generic */)) {
                    RDoubleVector nuValue_ = RTypesGen.asImplicitRDoubleVector((state & 0x00000030) >>> 4 /* implicit-execution-profile Fast */,
                                    nu /* implicit-transfer-and-cast Fast || Generic */);
                    if ((state & 0x00000001) != 0 /* is-active Fast */) {
                        FastData s0_ = fast_cache;
                        if (s0_ != null) {
                            do {
                                // An entry is used only when both of its accessors support their
                                // vectors.
                                if ((s0_.xAccess_.supports(xValue_)) && (s0_.nuAccess_.supports(nuValue_))) {
                                    return doFast(xValue_, nuValue_, s0_.xAccess_, s0_.nuAccess_, s0_.factory_);
                                }
                                s0_ = s0_.next_;
                            } while (s0_ != null);
                        }
                    }
                    // Generic is set only together with clearing Fast, so once the switch has
                    // happened every call comes here.
                    if ((state & 0x00000002) != 0 /* is-active Generic */) {
                        return doGeneric(xValue_, nuValue_, generic_factory_);
                    }
                }
            }
            // Any miss invalidates compiled code before specializing.
            com.oracle.truffle.api.CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(x, nu);
        }

        /**
         * Same sequence as the other nodes, with two arguments: lock, re-read state, convert,
         * search the cache, then add, reuse or switch.
         */
        private RDoubleVector executeAndSpecialize(Object x, Object nu) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            int exclude = exclude_;
            try {
                int xCast;
                if ((xCast = RTypesGen.specializeImplicitRDoubleVector(x /* implicit-transfer-and-cast Fast */)) != 0) {
                    RDoubleVector xValue_ = RTypesGen.asImplicitRDoubleVector(xCast, x /* implicit-transfer-and-cast Fast */);
                    int nuCast;
                    if ((nuCast = RTypesGen.specializeImplicitRDoubleVector(nu /* implicit-transfer-and-cast Fast */)) != 0) {
                        RDoubleVector nuValue_ = RTypesGen.asImplicitRDoubleVector(nuCast, nu /* implicit-transfer-and-cast Fast */);
                        if ((exclude & 0x00000001) == 0 /* is-not-excluded Fast */) {
                            int cachedCount_ = 0;
                            // A fresh node has a null fast_cache, so the first call finds nothing
                            // and builds the first entry with a count of 0.
                            FastData s0_ = fast_cache;
                            if ((state & 0x00000001) != 0 /* is-active Fast */) {
                                while (s0_ != null) {
                                    if ((s0_.xAccess_.supports(xValue_)) && (s0_.nuAccess_.supports(nuValue_))) {
                                        break;
                                    }
                                    s0_ = s0_.next_;
                                    cachedCount_++;
                                }
                            }
                            if (s0_ == null) {
                                VectorAccess xAccess_ = super.insert(xValue_.access());
                                if (xAccess_.supports(xValue_)) {
                                    VectorAccess nuAccess_ = super.insert(nuValue_.access());
                                    if (nuAccess_.supports(nuValue_)) {
                                        // A fourth kind of vector, after three non-matching
                                        // entries, leaves s0_ null and leads to the switch to
                                        // Generic.
                                        if (cachedCount_ < 3) {
                                            s0_ = super.insert(new FastData(fast_cache));
                                            s0_.xAccess_ = (s0_.insertAccessor(xAccess_));
                                            s0_.nuAccess_ = (s0_.insertAccessor(nuAccess_));
                                            s0_.factory_ = (s0_.insertAccessor(RDataFactory.VectorFactory.create()));
                                            fast_cache = s0_;
                                            state_ = state = state | (xCast << 2) | (nuCast << 4) | 0x00000001 /* add-active Fast */;
                                        }
                                    }
                                }
                            } else {
                                // The codes are recorded even when an existing entry matched.
                                state_ = state = state | (xCast << 2) | (nuCast << 4) | 0x00000001 /* add-active Fast */;
                            }
                            if (s0_ != null) {
                                lock.unlock();
                                hasLock = false;
                                // doFast runs after the lock has been released.
                                return doFast(xValue_, nuValue_, s0_.xAccess_, s0_.nuAccess_, s0_.factory_);
                            }
                        }
                        generic_factory_ = super.insert((RDataFactory.VectorFactory.create()));
                        exclude_ = exclude = exclude | 0x00000001 /* exclude Fast */;
                        fast_cache = null;
                        // Example: 0x19 becomes (0x19 & ~1) | 0x2 = 0x1a.
                        state = (state & ~0x00000001 /* remove-active Fast */) | (xCast << 2) | (nuCast << 4) | 0x00000002 /* add-active Generic */;
                        state_ = state;
                        lock.unlock();
                        hasLock = false;
                        return doGeneric(xValue_, nuValue_, generic_factory_);
                    }
                }
                // Reached when x or nu has no conversion; finally releases the lock.
                throw new UnsupportedSpecializationException(this, new Node[]{null, null}, x, nu);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * The only-one-bit test n & (n - 1) == 0 for n = state & 3, together with at most one
         * entry, gives MONOMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if ((state & 0x00000003) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if (((state & 0x00000003) & ((state & 0x00000003) - 1)) == 0 /* only one active */) {
                    FastData s0_ = fast_cache;
                    if (s0_ == null || s0_.next_ == null) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Public entry point, since the constructor is private.
         */
        public static BesselY create() {
            return new BesselYNodeGen();
        }

        /**
         * Cache entry with two adopted accessors, a factory and a next_ link.
         */
        @GeneratedBy(BesselY.class)
        private static final class FastData extends Node {

            @Child FastData next_;
            @Child VectorAccess xAccess_;
            @Child VectorAccess nuAccess_;
            @Child VectorFactory factory_;

            FastData(FastData next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                // Adopts the node under this entry and returns it for the caller to store.
                T inserted = this.insert(node);
                return inserted;
            }

        }
    }
}
