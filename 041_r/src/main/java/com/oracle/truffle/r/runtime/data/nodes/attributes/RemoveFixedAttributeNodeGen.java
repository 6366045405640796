/*
 * Removes an attribute from an RAttributable by handing branch profiles and a
 * RemoveFixedPropertyNode to the static removeAttrFromAttributable helpers of
 * RemoveFixedAttributeNode. Each cached class starts with state 0. Its first execute call leaves
 * compiled code, takes the tree lock, builds a holder node with two BranchProfiles and a
 * property-removal child, stores it and then sets a bit in the volatile state_0_, and later calls
 * go straight to the helper with that holder. The RemoveDimNamesAttributeAccessNode variant adds a
 * second bit for RPairList inputs, which use a one-argument helper with no cached data, and it
 * reports when the node gains a second bit. Uncached classes from getUncached run the same helpers
 * with uncached profiles and the uncached property-removal node, and they refuse adoption.
 */
package com.oracle.truffle.r.runtime.data.nodes.attributes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.r.runtime.data.RAttributable;
import com.oracle.truffle.r.runtime.data.RPairList;

import java.util.concurrent.locks.Lock;

/**
 * Cached form of RemoveFixedAttributeNode itself, with a single specialization tracked by bit 0b1
 * of state_0_; getUncached hands out the shared UNCACHED instance instead of a new node.
 */
@GeneratedBy(RemoveFixedAttributeNode.class)
public final class RemoveFixedAttributeNodeGen extends RemoveFixedAttributeNode {

    /**
     * One Uncached instance serves every getUncached caller; sharing works because it keeps no
     * state between calls and is never adopted into a tree.
     */
    private static final Uncached UNCACHED = new Uncached();

    /**
     * Bit 0b1 means the holder below has been filled. The field is volatile and written after the
     * holder, so a thread that reads a non-zero state also sees the holder. CompilationFinal lets
     * compiled code fold it as a constant, which is why any change to it must first invalidate
     * that code.
     */
    @CompilationFinal private volatile int state_0_;

    /**
     * Null until the first execute; adopted as a child so that its profiles and property-removal
     * node are part of this node's tree.
     */
    private @Child RemoveAttrFromAttributableData removeAttrFromAttributableCache;

    /**
     * Private, so instances come only from create().
     */
    private RemoveFixedAttributeNodeGen() {
        super();
    }

    /**
     * Fast path: with the bit set and the holder present, it removes the attribute through the
     * cached profiles and child and returns. Otherwise it invalidates and specializes: the first
     * call sees state 0 and goes to executeAndSpecialize, while a second call sees 0b1 and stays
     * here.
     */
    @Override
    public void execute(RAttributable attributable) {
        // The volatile field is read once, so the test below works on one snapshot of the state.
        int stateLocal = state_0_;
        // Both conditions must hold: the bit says the specialization is active, and the holder
        // must be non-null before its fields are dereferenced.
        if (stateLocal != 0 /* is-active removeAttrFromAttributableCache(RemoveAttrFromAttributableData) */
            && removeAttrFromAttributableCache != null) {
            // Copied to a local, so the profiles and the child passed below all come from the same
            // holder even if another thread stores a new one meanwhile.
            RemoveAttrFromAttributableData cache = removeAttrFromAttributableCache;
            RemoveFixedAttributeNode.removeAttrFromAttributable(attributable, cache.attrNullProfile, cache.removeFixedPropertyNode, cache.emptyAttrProfile);
            return;
        }
        // Discards compiled code that assumed the old state; after specialization the node can be
        // compiled again with the new state_0_ as a constant.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(attributable);
    }

    /**
     * Runs under the tree's lock so that two threads specializing the same node do not insert
     * children at the same time; the removal itself runs only after the lock is released.
     */
    private void executeAndSpecialize(RAttributable attributable) {
        final Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        // Read under the lock so the bit set below is combined with the latest state.
        int stateLocal = state_0_;
        try {
            {
                // insert adopts the new holder as a child of this node before its fields are
                // filled, so the property-removal node can then be adopted beneath it.
                RemoveAttrFromAttributableData next_ = super.insert(new RemoveAttrFromAttributableData());
                next_.attrNullProfile = BranchProfile.create();
                // The child comes from the inherited createRemoveFixedPropertyNode; insertAccessor
                // makes the holder, not this node, its parent.
                next_.removeFixedPropertyNode = next_.insertAccessor(createRemoveFixedPropertyNode());
                next_.emptyAttrProfile = BranchProfile.create();
                // Stored before the bit is published so that any thread reading the bit through
                // the volatile field also finds a filled holder.
                this.removeAttrFromAttributableCache = next_;
                // Publishing the bit moves later execute calls onto the fast path; from state 0
                // the result is 0b1, and running this again leaves it at 0b1.
                this.state_0_ = stateLocal = stateLocal | 0b1 /* add-active removeAttrFromAttributableCache(RemoveAttrFromAttributableData) */;
                // The lock is released and hasLock cleared before the removal, so the call into
                // the child does not hold the lock and the finally block does not unlock a second
                // time.
                lock.unlock();
                hasLock = false;
                // The first call does its removal here, with the freshly built profiles and child,
                // instead of going back through execute.
                RemoveFixedAttributeNode.removeAttrFromAttributable(attributable, next_.attrNullProfile, next_.removeFixedPropertyNode, next_.emptyAttrProfile);
                return;
            }
        } finally {
            // hasLock is still true only if an exception escaped before the explicit unlock, for
            // example while creating or inserting the child, so the lock is never left held.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * State 0 means nothing has been specialized yet; any set bit means the single specialization,
     * so this class never reports POLYMORPHIC.
     */
    @Override
    public NodeCost getCost() {
        int stateLocal = state_0_;
        if (stateLocal == 0) {
            return NodeCost.UNINITIALIZED;
        }
        return NodeCost.MONOMORPHIC;
    }

    /**
     * Each call returns a fresh node with state 0, so each use site specializes and holds its own
     * cached holder.
     */
    public static RemoveFixedAttributeNode create() {
        return new RemoveFixedAttributeNodeGen();
    }

    /**
     * Returns the shared instance typed as the base class; it never caches anything and runs
     * behind a TruffleBoundary.
     */
    public static RemoveFixedAttributeNode getUncached() {
        return UNCACHED;
    }

    /**
     * Holder node for one specialization's data; being a Node lets its profile fields be
     * compilation-final and its RemoveFixedPropertyNode be a real child.
     */
    @GeneratedBy(RemoveFixedAttributeNode.class)
    private static final class RemoveAttrFromAttributableData extends Node {

        /**
         * Adopted through insertAccessor, so its parent is this holder; set once in
         * executeAndSpecialize and not replaced afterwards.
         */
        @Child RemoveFixedPropertyNode removeFixedPropertyNode;
        /**
         * Passed as the first profile argument of removeAttrFromAttributable; created once per
         * holder.
         */
        @CompilationFinal BranchProfile attrNullProfile;
        /**
         * Passed as the last argument of removeAttrFromAttributable; like the other profile, it
         * lives as long as this holder.
         */
        @CompilationFinal BranchProfile emptyAttrProfile;

        RemoveAttrFromAttributableData() {
        }

        /**
         * NONE keeps the holder out of cost accounting, so only the enclosing node's state decides
         * the cost that is reported.
         */
        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            // Node.insert is protected, and the enclosing class cannot call it on a holder
            // instance, so this method forwards the call and returns the adopted node.
            return super.insert(node);
        }
    }

    /**
     * Used where no node tree exists: each call passes uncached profiles and the uncached
     * RemoveFixedPropertyNodeGen, so nothing is kept between calls.
     */
    @GeneratedBy(RemoveFixedAttributeNode.class)
    private static final class Uncached extends RemoveFixedAttributeNode {

        /**
         * TruffleBoundary keeps this body out of compiled callers, since nothing in it is constant
         * for a call site.
         */
        @Override
        @TruffleBoundary
        public void execute(RAttributable attributable) {
            RemoveFixedAttributeNode.removeAttrFromAttributable(attributable, BranchProfile.getUncached(), RemoveFixedPropertyNodeGen.getUncached(), BranchProfile.getUncached());
        }

        /**
         * MEGAMORPHIC because this instance handles every input without specializing.
         */
        @Override
        public NodeCost getCost() {
            return NodeCost.MEGAMORPHIC;
        }

        /**
         * Returning false keeps insert from giving this node a parent, which is what lets one
         * instance be shared by many callers.
         */
        @Override
        public boolean isAdoptable() {
            return false;
        }
    }

    /**
     * Same one-specialization scheme for a node built from an attribute name; unlike the other
     * classes it has no uncached form, so create(attrName) is the only way to obtain one.
     */
    @GeneratedBy(RemoveFixedAttributeNode.RemoveGenericAttributeAccessNode.class)
    public static final class RemoveGenericAttributeAccessNodeGen extends RemoveFixedAttributeNode.RemoveGenericAttributeAccessNode {

        /**
         * Only bit 0b1 is used; it is set once the holder below is stored, following the same
         * publish order as in the outer class.
         */
        @CompilationFinal private volatile int state_0_;

        /**
         * Each instance has its own holder, so nodes made for different names never share profiles
         * or children.
         */
        private @Child RemoveAttrFromAttributableData removeAttrFromAttributableCache;

        /**
         * The name is passed straight to the superclass; this class never reads it itself.
         */
        private RemoveGenericAttributeAccessNodeGen(String attrName) {
            super(attrName);
        }

        /**
         * With the bit set and a holder present the cached data is used directly; any other state
         * triggers invalidation and specialization.
         */
        @Override
        public void execute(RAttributable attributable) {
            int stateLocal = state_0_;
            if (stateLocal != 0 /* is-active removeAttrFromAttributableCache(RemoveAttrFromAttributableData) */
                && removeAttrFromAttributableCache != null) {
                // A local copy keeps all three arguments from one holder.
                RemoveAttrFromAttributableData cache = removeAttrFromAttributableCache;
                RemoveFixedAttributeNode.removeAttrFromAttributable(attributable, cache.attrNullProfile, cache.removeFixedPropertyNode, cache.emptyAttrProfile);
                return;
            }
            // Compiled code built for state 0 must be dropped before the state changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(attributable);
        }

        /**
         * Reached when the state is 0 or the holder is null; it builds the holder under the lock,
         * publishes it and then does the first removal without the lock.
         */
        private void executeAndSpecialize(RAttributable attributable) {
            final Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int stateLocal = state_0_;
            try {
                {
                    // The holder is adopted first so that the child inserted next belongs to it.
                    RemoveAttrFromAttributableData next_ = super.insert(new RemoveAttrFromAttributableData());
                    next_.attrNullProfile = BranchProfile.create();
                    next_.removeFixedPropertyNode = next_.insertAccessor(createRemoveFixedPropertyNode());
                    next_.emptyAttrProfile = BranchProfile.create();
                    // Written before the state bit, so that readers who see the bit also see this
                    // holder.
                    this.removeAttrFromAttributableCache = next_;
                    this.state_0_ = stateLocal = stateLocal | 0b1 /* add-active removeAttrFromAttributableCache(RemoveAttrFromAttributableData) */;
                    // Unlocking before the removal means the call into the child runs without the
                    // tree lock.
                    lock.unlock();
                    hasLock = false;
                    RemoveFixedAttributeNode.removeAttrFromAttributable(attributable, next_.attrNullProfile, next_.removeFixedPropertyNode, next_.emptyAttrProfile);
                    return;
                }
            } finally {
                // Releases the lock only when an exception skipped the explicit unlock.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Either UNINITIALIZED at state 0 or MONOMORPHIC; there is only one bit to set.
         */
        @Override
        public NodeCost getCost() {
            int stateLocal = state_0_;
            if (stateLocal == 0) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        /**
         * Each call gives a new, unspecialized node for the given name.
         */
        public static RemoveFixedAttributeNode.RemoveGenericAttributeAccessNode create(String attrName) {
            return new RemoveFixedAttributeNodeGen.RemoveGenericAttributeAccessNodeGen(attrName);
        }

        /**
         * Holder of this class's cached profiles and property-removal child; a separate class from
         * the outer holder, with the same fields.
         */
        @GeneratedBy(RemoveFixedAttributeNode.RemoveGenericAttributeAccessNode.class)
        private static final class RemoveAttrFromAttributableData extends Node {

            @Child RemoveFixedPropertyNode removeFixedPropertyNode;
            @CompilationFinal BranchProfile attrNullProfile;
            @CompilationFinal BranchProfile emptyAttrProfile;

            RemoveAttrFromAttributableData() {
            }

            /**
             * Reported as NONE so that only the enclosing node's state drives cost.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                // Forwards to the protected insert so the enclosing class can adopt the child
                // under this holder.
                return super.insert(node);
            }
        }
    }

    /**
     * Cached node with one specialization, bit 0b1, plus its own shared uncached instance; all
     * removal work is delegated to RemoveFixedAttributeNode.removeAttrFromAttributable.
     */
    @GeneratedBy(RemoveFixedAttributeNode.RemoveNamesAttributeAccessNode.class)
    public static final class RemoveNamesAttributeAccessNodeGen extends RemoveFixedAttributeNode.RemoveNamesAttributeAccessNode {

        /**
         * Shared by every getUncached caller of this class; stateless and not adoptable.
         */
        private static final Uncached UNCACHED = new Uncached();

        /**
         * Zero until the first execute builds the holder; then 0b1 and never cleared by this
         * class.
         */
        @CompilationFinal private volatile int state_0_;

        private @Child RemoveAttrFromAttributableData removeAttrFromAttributableCache;

        private RemoveNamesAttributeAccessNodeGen() {
            super();
        }

        /**
         * Calls after the first use the cached holder; the first call, or one that finds no
         * holder, specializes.
         */
        @Override
        public void execute(RAttributable attributable) {
            int stateLocal = state_0_;
            if (stateLocal != 0 /* is-active removeAttrFromAttributableCache(RemoveAttrFromAttributableData) */
                && removeAttrFromAttributableCache != null) {
                RemoveAttrFromAttributableData cache = removeAttrFromAttributableCache;
                RemoveFixedAttributeNode.removeAttrFromAttributable(attributable, cache.attrNullProfile, cache.removeFixedPropertyNode, cache.emptyAttrProfile);
                return;
            }
            // Invalidates compiled code that depended on the old state before specializing.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(attributable);
        }

        /**
         * Builds and publishes the holder under the lock, then releases the lock before removing
         * the attribute.
         */
        private void executeAndSpecialize(RAttributable attributable) {
            final Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int stateLocal = state_0_;
            try {
                {
                    RemoveAttrFromAttributableData next_ = super.insert(new RemoveAttrFromAttributableData());
                    next_.attrNullProfile = BranchProfile.create();
                    next_.removeFixedPropertyNode = next_.insertAccessor(createRemoveFixedPropertyNode());
                    next_.emptyAttrProfile = BranchProfile.create();
                    // Holder stored before the bit, matching the order that the fast path relies
                    // on.
                    this.removeAttrFromAttributableCache = next_;
                    this.state_0_ = stateLocal = stateLocal | 0b1 /* add-active removeAttrFromAttributableCache(RemoveAttrFromAttributableData) */;
                    // The lock is not held during the removal; hasLock is cleared so the finally
                    // block skips the unlock.
                    lock.unlock();
                    hasLock = false;
                    RemoveFixedAttributeNode.removeAttrFromAttributable(attributable, next_.attrNullProfile, next_.removeFixedPropertyNode, next_.emptyAttrProfile);
                    return;
                }
            } finally {
                // Only reached with the lock held if something threw before the explicit unlock.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * UNINITIALIZED at state 0, otherwise MONOMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int stateLocal = state_0_;
            if (stateLocal == 0) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        /**
         * A new node per call, so each use site keeps its own profiles.
         */
        public static RemoveFixedAttributeNode.RemoveNamesAttributeAccessNode create() {
            return new RemoveFixedAttributeNodeGen.RemoveNamesAttributeAccessNodeGen();
        }

        /**
         * Returns this class's UNCACHED, not the outer class's instance, so the result has the
         * RemoveNamesAttributeAccessNode type.
         */
        public static RemoveFixedAttributeNode.RemoveNamesAttributeAccessNode getUncached() {
            return RemoveFixedAttributeNodeGen.RemoveNamesAttributeAccessNodeGen.UNCACHED;
        }

        @GeneratedBy(RemoveFixedAttributeNode.RemoveNamesAttributeAccessNode.class)
        private static final class RemoveAttrFromAttributableData extends Node {

            @Child RemoveFixedPropertyNode removeFixedPropertyNode;
            @CompilationFinal BranchProfile attrNullProfile;
            @CompilationFinal BranchProfile emptyAttrProfile;

            RemoveAttrFromAttributableData() {
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }
        }

        @GeneratedBy(RemoveFixedAttributeNode.RemoveNamesAttributeAccessNode.class)
        private static final class Uncached extends RemoveFixedAttributeNode.RemoveNamesAttributeAccessNode {

            @Override
            @TruffleBoundary
            public void execute(RAttributable attributable) {
                RemoveFixedAttributeNode.removeAttrFromAttributable(attributable, BranchProfile.getUncached(), RemoveFixedPropertyNodeGen.getUncached(), BranchProfile.getUncached());
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            /**
             * Not adoptable, so the single static instance is never given a parent.
             */
            @Override
            public boolean isAdoptable() {
                return false;
            }
        }
    }

    @GeneratedBy(RemoveFixedAttributeNode.RemoveRowNamesAttributeAccessNode.class)
    public static final class RemoveRowNamesAttributeAccessNodeGen extends RemoveFixedAttributeNode.RemoveRowNamesAttributeAccessNode {

        private static final Uncached UNCACHED = new Uncached();

        /**
         * Bit 0b1 becomes set once the holder is stored; volatile so that order is visible to
         * other threads.
         */
        @CompilationFinal private volatile int state_0_;

        private @Child RemoveAttrFromAttributableData removeAttrFromAttributableCache;

        private RemoveRowNamesAttributeAccessNodeGen() {
            super();
        }

        /**
         * Same fast path: active bit and non-null holder, or else invalidate and specialize.
         */
        @Override
        public void execute(RAttributable attributable) {
            int stateLocal = state_0_;
            if (stateLocal != 0 /* is-active removeAttrFromAttributableCache(RemoveAttrFromAttributableData) */
                && removeAttrFromAttributableCache != null) {
                RemoveAttrFromAttributableData cache = removeAttrFromAttributableCache;
                RemoveFixedAttributeNode.removeAttrFromAttributable(attributable, cache.attrNullProfile, cache.removeFixedPropertyNode, cache.emptyAttrProfile);
                return;
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(attributable);
        }

        /**
         * Specializes under the tree lock; the removal of the first call runs after unlocking,
         * with the new holder.
         */
        private void executeAndSpecialize(RAttributable attributable) {
            final Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int stateLocal = state_0_;
            try {
                {
                    RemoveAttrFromAttributableData next_ = super.insert(new RemoveAttrFromAttributableData());
                    next_.attrNullProfile = BranchProfile.create();
                    next_.removeFixedPropertyNode = next_.insertAccessor(createRemoveFixedPropertyNode());
                    next_.emptyAttrProfile = BranchProfile.create();
                    // The holder is assigned before the bit so a reader that sees the bit can use
                    // it.
                    this.removeAttrFromAttributableCache = next_;
                    this.state_0_ = stateLocal = stateLocal | 0b1 /* add-active removeAttrFromAttributableCache(RemoveAttrFromAttributableData) */;
                    lock.unlock();
                    hasLock = false;
                    RemoveFixedAttributeNode.removeAttrFromAttributable(attributable, next_.attrNullProfile, next_.removeFixedPropertyNode, next_.emptyAttrProfile);
                    return;
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * At most one specialization, hence only UNINITIALIZED or MONOMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int stateLocal = state_0_;
            if (stateLocal == 0) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        public static RemoveFixedAttributeNode.RemoveRowNamesAttributeAccessNode create() {
            return new RemoveFixedAttributeNodeGen.RemoveRowNamesAttributeAccessNodeGen();
        }

        /**
         * Shared UNCACHED instance of this class; it performs no specialization.
         */
        public static RemoveFixedAttributeNode.RemoveRowNamesAttributeAccessNode getUncached() {
            return RemoveFixedAttributeNodeGen.RemoveRowNamesAttributeAccessNodeGen.UNCACHED;
        }

        @GeneratedBy(RemoveFixedAttributeNode.RemoveRowNamesAttributeAccessNode.class)
        private static final class RemoveAttrFromAttributableData extends Node {

            @Child RemoveFixedPropertyNode removeFixedPropertyNode;
            @CompilationFinal BranchProfile attrNullProfile;
            @CompilationFinal BranchProfile emptyAttrProfile;

            RemoveAttrFromAttributableData() {
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }
        }

        @GeneratedBy(RemoveFixedAttributeNode.RemoveRowNamesAttributeAccessNode.class)
        private static final class Uncached extends RemoveFixedAttributeNode.RemoveRowNamesAttributeAccessNode {

            @Override
            @TruffleBoundary
            public void execute(RAttributable attributable) {
                RemoveFixedAttributeNode.removeAttrFromAttributable(attributable, BranchProfile.getUncached(), RemoveFixedPropertyNodeGen.getUncached(), BranchProfile.getUncached());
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

    @GeneratedBy(RemoveFixedAttributeNode.RemoveDimAttributeAccessNode.class)
    public static final class RemoveDimAttributeAccessNodeGen extends RemoveFixedAttributeNode.RemoveDimAttributeAccessNode {

        private static final Uncached UNCACHED = new Uncached();

        /**
         * Only bit 0b1 is used; compiled code treats the value as constant until invalidated.
         */
        @CompilationFinal private volatile int state_0_;

        private @Child RemoveAttrFromAttributableData removeAttrFromAttributableCache;

        private RemoveDimAttributeAccessNodeGen() {
            super();
        }

        /**
         * Uses the cached holder once the bit is set; any earlier call specializes first.
         */
        @Override
        public void execute(RAttributable attributable) {
            int stateLocal = state_0_;
            if (stateLocal != 0 /* is-active removeAttrFromAttributableCache(RemoveAttrFromAttributableData) */
                && removeAttrFromAttributableCache != null) {
                RemoveAttrFromAttributableData cache = removeAttrFromAttributableCache;
                RemoveFixedAttributeNode.removeAttrFromAttributable(attributable, cache.attrNullProfile, cache.removeFixedPropertyNode, cache.emptyAttrProfile);
                return;
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(attributable);
        }

        /**
         * Under the lock it inserts the holder, fills its two profiles and child, publishes it,
         * then unlocks before the removal.
         */
        private void executeAndSpecialize(RAttributable attributable) {
            final Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int stateLocal = state_0_;
            try {
                {
                    RemoveAttrFromAttributableData next_ = super.insert(new RemoveAttrFromAttributableData());
                    next_.attrNullProfile = BranchProfile.create();
                    next_.removeFixedPropertyNode = next_.insertAccessor(createRemoveFixedPropertyNode());
                    next_.emptyAttrProfile = BranchProfile.create();
                    // Stored ahead of the bit, keeping the order on which the fast path depends.
                    this.removeAttrFromAttributableCache = next_;
                    this.state_0_ = stateLocal = stateLocal | 0b1 /* add-active removeAttrFromAttributableCache(RemoveAttrFromAttributableData) */;
                    lock.unlock();
                    hasLock = false;
                    RemoveFixedAttributeNode.removeAttrFromAttributable(attributable, next_.attrNullProfile, next_.removeFixedPropertyNode, next_.emptyAttrProfile);
                    return;
                }
            } finally {
                // Releases the lock if an exception left it held.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * State 0 gives UNINITIALIZED; the single bit gives MONOMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int stateLocal = state_0_;
            if (stateLocal == 0) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        public static RemoveFixedAttributeNode.RemoveDimAttributeAccessNode create() {
            return new RemoveFixedAttributeNodeGen.RemoveDimAttributeAccessNodeGen();
        }

        /**
         * Hands out the shared uncached instance instead of a new node.
         */
        public static RemoveFixedAttributeNode.RemoveDimAttributeAccessNode getUncached() {
            return RemoveFixedAttributeNodeGen.RemoveDimAttributeAccessNodeGen.UNCACHED;
        }

        @GeneratedBy(RemoveFixedAttributeNode.RemoveDimAttributeAccessNode.class)
        private static final class RemoveAttrFromAttributableData extends Node {

            @Child RemoveFixedPropertyNode removeFixedPropertyNode;
            @CompilationFinal BranchProfile attrNullProfile;
            @CompilationFinal BranchProfile emptyAttrProfile;

            RemoveAttrFromAttributableData() {
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }
        }

        @GeneratedBy(RemoveFixedAttributeNode.RemoveDimAttributeAccessNode.class)
        private static final class Uncached extends RemoveFixedAttributeNode.RemoveDimAttributeAccessNode {

            @Override
            @TruffleBoundary
            public void execute(RAttributable attributable) {
                RemoveFixedAttributeNode.removeAttrFromAttributable(attributable, BranchProfile.getUncached(), RemoveFixedPropertyNodeGen.getUncached(), BranchProfile.getUncached());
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

    @GeneratedBy(RemoveFixedAttributeNode.RemoveDimNamesAttributeAccessNode.class)
    public static final class RemoveDimNamesAttributeAccessNodeGen extends RemoveFixedAttributeNode.RemoveDimNamesAttributeAccessNode {

        private static final Uncached UNCACHED = new Uncached();

        /**
         * Both bits can be set together, giving 0b11 after the node has specialized for an
         * RPairList and for another input.
         */
        @CompilationFinal private volatile int state_0_;

        /**
         * Used only by the 0b10 path; the RPairList path never reads it.
         */
        private @Child RemoveAttrFromAttributableDimNamesData removeAttrFromAttributableDimNamesCache;

        private RemoveDimNamesAttributeAccessNodeGen() {
            super();
        }

        /**
         * The paths are tried in bit order, and each one only if its bit is already set; anything
         * that matches neither invalidates and specializes.
         */
        @Override
        public void execute(RAttributable attributable) {
            int stateLocal = state_0_;
            // Requires both the bit and an RPairList argument; the cast is safe because of the
            // instanceof test.
            if ((stateLocal & 0b1) != 0 /* is-active removeAttrFromAttributable(RPairList) */ && attributable instanceof RPairList) {
                RPairList attrableDimNames1_ = (RPairList) attributable;
                RemoveFixedAttributeNode.RemoveDimNamesAttributeAccessNode.removeAttrFromAttributable(attrableDimNames1_);
                return;
            }
            // The general path depends only on its bit and the holder, not on the argument's type.
            if ((stateLocal & 0b10) != 0 /* is-active removeAttrFromAttributableDimNamesCache(RemoveAttrFromAttributableDimNamesData) */) {
                RemoveAttrFromAttributableDimNamesData cache = removeAttrFromAttributableDimNamesCache;
                // A set bit with a null holder is treated as not yet specialized and falls through
                // to executeAndSpecialize.
                if (cache != null) {
                    RemoveFixedAttributeNode.removeAttrFromAttributable(attributable, cache.attrNullProfile, cache.removeFixedPropertyNode, cache.emptyAttrProfile);
                    return;
                }
            }
            // Compiled code built for the current bits is discarded before another bit is added.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(attributable);
        }

        /**
         * Picks the specialization for this argument under the lock, records it in state_0_, and
         * then runs it without the lock.
         */
        private void executeAndSpecialize(RAttributable attributable) {
            final Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int stateLocal = state_0_;
            // Kept so the finally block can tell whether this call added a bit.
            int oldState = stateLocal;
            try {
                // RPairList is tested first, so a pair list reaching this method always gets bit
                // 0b1, even when 0b10 is already active.
                if (attributable instanceof RPairList) {
                    RPairList attrableDimNames1_ = (RPairList) attributable;
                    // Only a bit is set here; this path needs no profile or child, so nothing is
                    // inserted. From state 0b10 this gives 0b11.
                    this.state_0_ = stateLocal = stateLocal | 0b1 /* add-active removeAttrFromAttributable(RPairList) */;
                    lock.unlock();
                    hasLock = false;
                    RemoveFixedAttributeNode.RemoveDimNamesAttributeAccessNode.removeAttrFromAttributable(attrableDimNames1_);
                    return;
                }
                {
                    // Reached for any argument that is not an RPairList; each time this block
                    // runs, it inserts a new holder and replaces the field.
                    RemoveAttrFromAttributableDimNamesData next_ = super.insert(new RemoveAttrFromAttributableDimNamesData());
                    next_.attrNullProfile = BranchProfile.create();
                    next_.removeFixedPropertyNode = next_.insertAccessor(createRemoveFixedPropertyNode());
                    next_.emptyAttrProfile = BranchProfile.create();
                    this.removeAttrFromAttributableDimNamesCache = next_;
                    // From state 0 this gives 0b10; from 0b1 it gives 0b11.
                    this.state_0_ = stateLocal = stateLocal | 0b10 /* add-active removeAttrFromAttributableDimNamesCache(RemoveAttrFromAttributableDimNamesData) */;
                    lock.unlock();
                    hasLock = false;
                    RemoveFixedAttributeNode.removeAttrFromAttributable(attributable, next_.attrNullProfile, next_.removeFixedPropertyNode, next_.emptyAttrProfile);
                    return;
                }
            } finally {
                // Skipped when oldState was 0, since a node's first specialization is not a move
                // to polymorphism.
                if (oldState != 0) {
                    // Being in finally, this runs after the removal has returned, or after it has
                    // thrown, and normally after the lock has already been released.
                    checkForPolymorphicSpecialize(oldState);
                }
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * XOR of old and new state is non-zero exactly when a bit changed. For example, old 0b1
         * and new 0b11 give 0b10, so reportPolymorphicSpecialize tells the Truffle runtime that
         * the node gained a second specialization; redoing 0b10 alone gives 0 and reports nothing.
         */
        private void checkForPolymorphicSpecialize(int oldState) {
            int newState = this.state_0_;
            if ((oldState ^ newState) != 0) {
                reportPolymorphicSpecialize();
            }
        }

        /**
         * Cost follows from the number of set bits: none gives UNINITIALIZED, one gives
         * MONOMORPHIC, and two give POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int stateLocal = state_0_;
            if (stateLocal == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // s & (s - 1) clears the lowest set bit, so the result is zero only when a single
                // bit is set: 0b10 & 0b01 = 0 gives MONOMORPHIC, while 0b11 & 0b10 = 0b10 gives
                // POLYMORPHIC.
                if ((stateLocal & (stateLocal - 1)) == 0 /* is-single-active  */) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Each call returns a new node with state 0, which has neither specialization active.
         */
        public static RemoveFixedAttributeNode.RemoveDimNamesAttributeAccessNode create() {
            return new RemoveFixedAttributeNodeGen.RemoveDimNamesAttributeAccessNodeGen();
        }

        public static RemoveFixedAttributeNode.RemoveDimNamesAttributeAccessNode getUncached() {
            return RemoveFixedAttributeNodeGen.RemoveDimNamesAttributeAccessNodeGen.UNCACHED;
        }

        /**
         * Holder for the 0b10 path only: two profiles and a property-removal child adopted beneath
         * it.
         */
        @GeneratedBy(RemoveFixedAttributeNode.RemoveDimNamesAttributeAccessNode.class)
        private static final class RemoveAttrFromAttributableDimNamesData extends Node {

            @Child RemoveFixedPropertyNode removeFixedPropertyNode;
            @CompilationFinal BranchProfile attrNullProfile;
            @CompilationFinal BranchProfile emptyAttrProfile;

            RemoveAttrFromAttributableDimNamesData() {
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }
        }

        @GeneratedBy(RemoveFixedAttributeNode.RemoveDimNamesAttributeAccessNode.class)
        private static final class Uncached extends RemoveFixedAttributeNode.RemoveDimNamesAttributeAccessNode {

            @Override
            @TruffleBoundary
            public void execute(RAttributable attributable) {
                // Checked first, mirroring the cached node, so pair lists never reach the general
                // helper here.
                if (attributable instanceof RPairList) {
                    RPairList attrableDimNames1_ = (RPairList) attributable;
                    RemoveFixedAttributeNode.RemoveDimNamesAttributeAccessNode.removeAttrFromAttributable(attrableDimNames1_);
                    return;
                }
                RemoveFixedAttributeNode.removeAttrFromAttributable(attributable, BranchProfile.getUncached(), RemoveFixedPropertyNodeGen.getUncached(), BranchProfile.getUncached());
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

    @GeneratedBy(RemoveFixedAttributeNode.RemoveClassAttributeAccessNode.class)
    public static final class RemoveClassAttributeAccessNodeGen extends RemoveFixedAttributeNode.RemoveClassAttributeAccessNode {

        private static final Uncached UNCACHED = new Uncached();

        /**
         * Zero until the holder is built, then 0b1; read once per execute call.
         */
        @CompilationFinal private volatile int state_0_;

        private @Child RemoveAttrFromAttributableData removeAttrFromAttributableCache;

        private RemoveClassAttributeAccessNodeGen() {
            super();
        }

        /**
         * The holder is used once the bit is set; otherwise the call invalidates compiled code and
         * specializes.
         */
        @Override
        public void execute(RAttributable attributable) {
            int stateLocal = state_0_;
            if (stateLocal != 0 /* is-active removeAttrFromAttributableCache(RemoveAttrFromAttributableData) */
                && removeAttrFromAttributableCache != null) {
                RemoveAttrFromAttributableData cache = removeAttrFromAttributableCache;
                RemoveFixedAttributeNode.removeAttrFromAttributable(attributable, cache.attrNullProfile, cache.removeFixedPropertyNode, cache.emptyAttrProfile);
                return;
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(attributable);
        }

        /**
         * Builds the holder under the lock, stores it before the bit, and then removes the
         * attribute without the lock.
         */
        private void executeAndSpecialize(RAttributable attributable) {
            final Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int stateLocal = state_0_;
            try {
                {
                    RemoveAttrFromAttributableData next_ = super.insert(new RemoveAttrFromAttributableData());
                    next_.attrNullProfile = BranchProfile.create();
                    next_.removeFixedPropertyNode = next_.insertAccessor(createRemoveFixedPropertyNode());
                    next_.emptyAttrProfile = BranchProfile.create();
                    this.removeAttrFromAttributableCache = next_;
                    this.state_0_ = stateLocal = stateLocal | 0b1 /* add-active removeAttrFromAttributableCache(RemoveAttrFromAttributableData) */;
                    lock.unlock();
                    hasLock = false;
                    RemoveFixedAttributeNode.removeAttrFromAttributable(attributable, next_.attrNullProfile, next_.removeFixedPropertyNode, next_.emptyAttrProfile);
                    return;
                }
            } finally {
                // The lock is still held here only after an exception before the explicit unlock.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * With a single bit, the cost can only be UNINITIALIZED or MONOMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int stateLocal = state_0_;
            if (stateLocal == 0) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        public static RemoveFixedAttributeNode.RemoveClassAttributeAccessNode create() {
            return new RemoveFixedAttributeNodeGen.RemoveClassAttributeAccessNodeGen();
        }

        public static RemoveFixedAttributeNode.RemoveClassAttributeAccessNode getUncached() {
            return RemoveFixedAttributeNodeGen.RemoveClassAttributeAccessNodeGen.UNCACHED;
        }

        @GeneratedBy(RemoveFixedAttributeNode.RemoveClassAttributeAccessNode.class)
        private static final class RemoveAttrFromAttributableData extends Node {

            @Child RemoveFixedPropertyNode removeFixedPropertyNode;
            @CompilationFinal BranchProfile attrNullProfile;
            @CompilationFinal BranchProfile emptyAttrProfile;

            RemoveAttrFromAttributableData() {
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }
        }

        @GeneratedBy(RemoveFixedAttributeNode.RemoveClassAttributeAccessNode.class)
        private static final class Uncached extends RemoveFixedAttributeNode.RemoveClassAttributeAccessNode {

            @Override
            @TruffleBoundary
            public void execute(RAttributable attributable) {
                RemoveFixedAttributeNode.removeAttrFromAttributable(attributable, BranchProfile.getUncached(), RemoveFixedPropertyNodeGen.getUncached(), BranchProfile.getUncached());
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

    @GeneratedBy(RemoveFixedAttributeNode.RemoveTspAttributeAccessNode.class)
    public static final class RemoveTspAttributeAccessNodeGen extends RemoveFixedAttributeNode.RemoveTspAttributeAccessNode {

        private static final Uncached UNCACHED = new Uncached();

        @CompilationFinal private volatile int state_0_;

        private @Child RemoveAttrFromAttributableData removeAttrFromAttributableCache;

        private RemoveTspAttributeAccessNodeGen() {
            super();
        }

        /**
         * Cached data is used once bit 0b1 is set and the holder exists; otherwise the node
         * specializes.
         */
        @Override
        public void execute(RAttributable attributable) {
            int stateLocal = state_0_;
            if (stateLocal != 0 /* is-active removeAttrFromAttributableCache(RemoveAttrFromAttributableData) */
                && removeAttrFromAttributableCache != null) {
                RemoveAttrFromAttributableData cache = removeAttrFromAttributableCache;
                RemoveFixedAttributeNode.removeAttrFromAttributable(attributable, cache.attrNullProfile, cache.removeFixedPropertyNode, cache.emptyAttrProfile);
                return;
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(attributable);
        }

        /**
         * Inserts and fills the holder while holding the lock, publishes the bit, and unlocks
         * before the first removal.
         */
        private void executeAndSpecialize(RAttributable attributable) {
            final Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int stateLocal = state_0_;
            try {
                {
                    RemoveAttrFromAttributableData next_ = super.insert(new RemoveAttrFromAttributableData());
                    next_.attrNullProfile = BranchProfile.create();
                    next_.removeFixedPropertyNode = next_.insertAccessor(createRemoveFixedPropertyNode());
                    next_.emptyAttrProfile = BranchProfile.create();
                    // Assigned before the bit, so the fast path never sees the bit without this
                    // holder.
                    this.removeAttrFromAttributableCache = next_;
                    this.state_0_ = stateLocal = stateLocal | 0b1 /* add-active removeAttrFromAttributableCache(RemoveAttrFromAttributableData) */;
                    lock.unlock();
                    hasLock = false;
                    RemoveFixedAttributeNode.removeAttrFromAttributable(attributable, next_.attrNullProfile, next_.removeFixedPropertyNode, next_.emptyAttrProfile);
                    return;
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * UNINITIALIZED before the first call, MONOMORPHIC afterwards.
         */
        @Override
        public NodeCost getCost() {
            int stateLocal = state_0_;
            if (stateLocal == 0) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        public static RemoveFixedAttributeNode.RemoveTspAttributeAccessNode create() {
            return new RemoveFixedAttributeNodeGen.RemoveTspAttributeAccessNodeGen();
        }

        public static RemoveFixedAttributeNode.RemoveTspAttributeAccessNode getUncached() {
            return RemoveFixedAttributeNodeGen.RemoveTspAttributeAccessNodeGen.UNCACHED;
        }

        @GeneratedBy(RemoveFixedAttributeNode.RemoveTspAttributeAccessNode.class)
        private static final class RemoveAttrFromAttributableData extends Node {

            @Child RemoveFixedPropertyNode removeFixedPropertyNode;
            @CompilationFinal BranchProfile attrNullProfile;
            @CompilationFinal BranchProfile emptyAttrProfile;

            RemoveAttrFromAttributableData() {
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }
        }

        @GeneratedBy(RemoveFixedAttributeNode.RemoveTspAttributeAccessNode.class)
        private static final class Uncached extends RemoveFixedAttributeNode.RemoveTspAttributeAccessNode {

            @Override
            @TruffleBoundary
            public void execute(RAttributable attributable) {
                RemoveFixedAttributeNode.removeAttrFromAttributable(attributable, BranchProfile.getUncached(), RemoveFixedPropertyNodeGen.getUncached(), BranchProfile.getUncached());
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

    @GeneratedBy(RemoveFixedAttributeNode.RemoveCommentAttributeAccessNode.class)
    public static final class RemoveCommentAttributeAccessNodeGen extends RemoveFixedAttributeNode.RemoveCommentAttributeAccessNode {

        private static final Uncached UNCACHED = new Uncached();

        /**
         * Bit 0b1 is set after the holder is stored; volatile, so that order holds across threads.
         */
        @CompilationFinal private volatile int state_0_;

        private @Child RemoveAttrFromAttributableData removeAttrFromAttributableCache;

        private RemoveCommentAttributeAccessNodeGen() {
            super();
        }

        /**
         * Uses the cached holder once the bit is set; the first call, or one that finds no holder,
         * goes through specialization.
         */
        @Override
        public void execute(RAttributable attributable) {
            int stateLocal = state_0_;
            if (stateLocal != 0 /* is-active removeAttrFromAttributableCache(RemoveAttrFromAttributableData) */
                && removeAttrFromAttributableCache != null) {
                RemoveAttrFromAttributableData cache = removeAttrFromAttributableCache;
                RemoveFixedAttributeNode.removeAttrFromAttributable(attributable, cache.attrNullProfile, cache.removeFixedPropertyNode, cache.emptyAttrProfile);
                return;
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(attributable);
        }

        /**
         * Builds the holder under the tree lock, publishes it, then performs the removal after the
         * lock has been released.
         */
        private void executeAndSpecialize(RAttributable attributable) {
            final Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int stateLocal = state_0_;
            try {
                {
                    RemoveAttrFromAttributableData next_ = super.insert(new RemoveAttrFromAttributableData());
                    next_.attrNullProfile = BranchProfile.create();
                    next_.removeFixedPropertyNode = next_.insertAccessor(createRemoveFixedPropertyNode());
                    next_.emptyAttrProfile = BranchProfile.create();
                    this.removeAttrFromAttributableCache = next_;
                    this.state_0_ = stateLocal = stateLocal | 0b1 /* add-active removeAttrFromAttributableCache(RemoveAttrFromAttributableData) */;
                    lock.unlock();
                    // hasLock is cleared together with the unlock, so the finally block does not
                    // release the lock twice.
                    hasLock = false;
                    RemoveFixedAttributeNode.removeAttrFromAttributable(attributable, next_.attrNullProfile, next_.removeFixedPropertyNode, next_.emptyAttrProfile);
                    return;
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * State 0 gives UNINITIALIZED; once the bit is set, MONOMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int stateLocal = state_0_;
            if (stateLocal == 0) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        public static RemoveFixedAttributeNode.RemoveCommentAttributeAccessNode create() {
            return new RemoveFixedAttributeNodeGen.RemoveCommentAttributeAccessNodeGen();
        }

        /**
         * Returns this class's shared uncached instance, which keeps no state between calls.
         */
        public static RemoveFixedAttributeNode.RemoveCommentAttributeAccessNode getUncached() {
            return RemoveFixedAttributeNodeGen.RemoveCommentAttributeAccessNodeGen.UNCACHED;
        }

        @GeneratedBy(RemoveFixedAttributeNode.RemoveCommentAttributeAccessNode.class)
        private static final class RemoveAttrFromAttributableData extends Node {

            @Child RemoveFixedPropertyNode removeFixedPropertyNode;
            @CompilationFinal BranchProfile attrNullProfile;
            @CompilationFinal BranchProfile emptyAttrProfile;

            RemoveAttrFromAttributableData() {
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }
        }

        @GeneratedBy(RemoveFixedAttributeNode.RemoveCommentAttributeAccessNode.class)
        private static final class Uncached extends RemoveFixedAttributeNode.RemoveCommentAttributeAccessNode {

            @Override
            @TruffleBoundary
            public void execute(RAttributable attributable) {
                RemoveFixedAttributeNode.removeAttrFromAttributable(attributable, BranchProfile.getUncached(), RemoveFixedPropertyNodeGen.getUncached(), BranchProfile.getUncached());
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
