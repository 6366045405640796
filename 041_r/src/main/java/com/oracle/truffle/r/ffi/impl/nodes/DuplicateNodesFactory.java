/*
 * Provides node implementations for four R duplicate operations: three route a vector with an
 * Integer (or a vector, a second vector and an Integer) to doDuplicate and everything else to
 * doOthers, and DuplicateNodeGen copies a value by its kind. Each cached node records in state_
 * which handlers it has used. Its executeObject tries only those handlers and otherwise calls
 * executeAndSpecialize, which under the node lock sets the first matching handler's bit, creates
 * the profiles or libraries it needs, and runs it. Each class also has a shared Uncached instance
 * that tests the same cases in the same order with uncached profiles and libraries and keeps no
 * state.
 */
package com.oracle.truffle.r.ffi.impl.nodes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.r.ffi.impl.nodes.DuplicateNodes.DuplicateNode;
import com.oracle.truffle.r.ffi.impl.nodes.DuplicateNodes.RfAnyDuplicated;
import com.oracle.truffle.r.ffi.impl.nodes.DuplicateNodes.RfAnyDuplicated3;
import com.oracle.truffle.r.ffi.impl.nodes.DuplicateNodes.RfDuplicated;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.data.AbstractContainerLibrary;
import com.oracle.truffle.r.runtime.data.RDataFactory.VectorFactory;
import com.oracle.truffle.r.runtime.data.RExternalPtr;
import com.oracle.truffle.r.runtime.data.RSequence;
import com.oracle.truffle.r.runtime.data.RSharingAttributeStorage;
import com.oracle.truffle.r.runtime.data.model.RAbstractContainer;
import com.oracle.truffle.r.runtime.data.model.RAbstractVector;

import java.util.concurrent.locks.Lock;

@GeneratedBy(DuplicateNodes.class)
public final class DuplicateNodesFactory {

    /**
     * Shared by every DuplicateNodeGen: it creates the per-type cached container libraries, the
     * dispatched library used once that cache is given up, and the uncached library of the
     * Uncached variant.
     */
    private static final LibraryFactory<AbstractContainerLibrary> abstractContainerLibraryFactory = LibraryFactory.resolve(AbstractContainerLibrary.class);

    @GeneratedBy(DuplicateNodes.RfDuplicated.class)
    public static final class RfDuplicatedNodeGen extends RfDuplicated {

        /**
         * One stateless instance serves every caller of getUncached, since Uncached keeps no
         * fields.
         */
        private static final Uncached UNCACHED = new Uncached();

        /**
         * Bit 0 means doDuplicate has been activated and bit 1 means doOthers has; 0 means no call
         * has run yet. Volatile because executeAndSpecialize writes it under the lock while
         * executeObject reads it without the lock.
         */
        @CompilationFinal private volatile int state_;
        /**
         * Stays null until doDuplicate is first activated, so the fast path may pass it only when
         * bit 0 is set.
         */
        @CompilationFinal private ConditionProfile isEmptyProfile;
        /**
         * Created together with the profile and adopted through insert, so the factory is a child
         * of this node.
         */
        @Child private VectorFactory factory;

        private RfDuplicatedNodeGen() {
        }

        @Override
        public Object executeObject(Object value, Object option) {
            // Read once into a local so every check in this call sees the same snapshot, even if
            // another thread specializes meanwhile.
            int state = state_;
            // Example: after one call with a vector and Integer 2, state is 0b1, so the next such
            // call returns here without taking the lock.
            if ((state & 0b1) != 0 /* is-active doDuplicate(RAbstractVector, int) */ && value instanceof RAbstractVector) {
                RAbstractVector vecCast = (RAbstractVector) value;
                if (option instanceof Integer) {
                    int indexCast = (int) option;
                    return doDuplicate(vecCast, indexCast, isEmptyProfile, factory);
                }
            }
            // The guard keeps doOthers from taking a vector and Integer pair before doDuplicate is
            // active: with state 0b10, a vector and 1 fail the guard and go to
            // executeAndSpecialize, which then sets bit 0.
            if ((state & 0b10) != 0 /* is-active doOthers(Object, Object) */ && fallbackGuard_(state, value, option)) {
                return doOthers(value, option);
            }
            // state_ and the cached fields are compilation-final, so compiled code must be
            // invalidated before they change, or it would keep running the old dispatch.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value, option);
        }

        private Object executeAndSpecialize(Object value, Object option) {
            // Taking the node lock makes reading state_, creating the fields and publishing the
            // new bit one step, so two threads cannot both create them.
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_;
                if (value instanceof RAbstractVector) {
                    RAbstractVector vecCast = (RAbstractVector) value;
                    if (option instanceof Integer) {
                        int indexCast = (int) option;
                        // The profile and factory are assigned before the bit is published, so a
                        // thread that sees bit 0 set also sees them.
                        this.isEmptyProfile = ConditionProfile.createBinaryProfile();
                        this.factory = super.insert((VectorFactory.create()));
                        state_ = state = state | 0b1;
                        // The lock is released before doDuplicate runs so that the work itself is
                        // not done under the lock; clearing hasLock stops the finally block from
                        // unlocking a second time.
                        lock.unlock();
                        hasLock = false;
                        return doDuplicate(vecCast, indexCast, isEmptyProfile, factory);
                    }
                }
                // Every other argument pair activates doOthers, for example a vector with a Double
                // option or a non-vector value.
                state_ = state = state | 0b10;
                lock.unlock();
                hasLock = false;
                return doOthers(value, option);
            } finally {
                // Unlocks only when something threw before the explicit unlock, such as
                // VectorFactory.create.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0b0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // state & (state - 1) is zero only when exactly one bit is set: 0b1 and 0b10 give
                // MONOMORPHIC, 0b11 gives POLYMORPHIC.
                if ((state & (state - 1)) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        // Returns false while a not yet activated specialization could still handle the arguments.
        private static boolean fallbackGuard_(int state, Object value, Object option) {
            // Once bit 0 is set this is true for every input, but a vector and Integer pair has
            // then already returned through the first branch of executeObject.
            if (((state & 0b1)) == 0 /* is-not doDuplicate(RAbstractVector, int) */ && value instanceof RAbstractVector && option instanceof Integer) {
                return false;
            }
            return true;
        }

        /**
         * Returns a new node on every call; each call site needs its own because state_ and the
         * profile belong to one node.
         */
        public static RfDuplicated create() {
            return new RfDuplicatedNodeGen();
        }

        public static RfDuplicated getUncached() {
            return RfDuplicatedNodeGen.UNCACHED;
        }

        @GeneratedBy(DuplicateNodes.RfDuplicated.class)
        private static final class Uncached extends RfDuplicated {

            @TruffleBoundary
            @Override
            public Object executeObject(Object value, Object option) {
                if (value instanceof RAbstractVector) {
                    RAbstractVector vecCast = (RAbstractVector) value;
                    if (option instanceof Integer) {
                        int indexCast = (int) option;
                        // Uses the uncached profile and factory, so no node state is created.
                        return doDuplicate(vecCast, indexCast, ConditionProfile.getUncached(), VectorFactory.getUncached());
                    }
                }
                return doOthers(value, option);
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            /**
             * Not adoptable, so the single shared instance is never inserted as a child into any
             * node tree.
             */
            @Override
            public boolean isAdoptable() {
                return false;
            }
        }
    }

    @GeneratedBy(DuplicateNodes.RfAnyDuplicated.class)
    public static final class RfAnyDuplicatedNodeGen extends RfAnyDuplicated {

        private static final Uncached UNCACHED = new Uncached();

        /**
         * Same bit layout as RfDuplicatedNodeGen: bit 0 for doDuplicate, bit 1 for doOthers.
         */
        @CompilationFinal private volatile int state_;
        /**
         * Null until bit 0 is first set; this doDuplicate needs only the profile, with no factory
         * child.
         */
        @CompilationFinal private ConditionProfile isEmptyProfile;

        private RfAnyDuplicatedNodeGen() {
        }

        @Override
        public Object executeObject(Object value, Object option) {
            int state = state_;
            if ((state & 0b1) != 0 /* is-active doDuplicate(RAbstractVector, int) */ && value instanceof RAbstractVector) {
                RAbstractVector vecCast = (RAbstractVector) value;
                if (option instanceof Integer) {
                    int fromCast = (int) option;
                    // The Integer option is passed to doDuplicate as its from argument.
                    return doDuplicate(vecCast, fromCast, isEmptyProfile);
                }
            }
            if ((state & 0b10) != 0 /* is-active doOthers(Object, Object) */ && fallbackGuard_(state, value, option)) {
                return doOthers(value, option);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value, option);
        }

        @SuppressWarnings("static-method")
        private Object executeAndSpecialize(Object value, Object option) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_;
                if (value instanceof RAbstractVector) {
                    RAbstractVector vecCast = (RAbstractVector) value;
                    if (option instanceof Integer) {
                        int fromCast = (int) option;
                        // Assigned before bit 0 is published, so readers that see the bit find the
                        // profile.
                        this.isEmptyProfile = ConditionProfile.createBinaryProfile();
                        state_ = state = state | 0b1;
                        lock.unlock();
                        hasLock = false;
                        return doDuplicate(vecCast, fromCast, isEmptyProfile);
                    }
                }
                // Any pair that is not a vector with an Integer makes doOthers active.
                state_ = state = state | 0b10;
                lock.unlock();
                hasLock = false;
                return doOthers(value, option);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0b0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // One set bit gives MONOMORPHIC; both bits (0b11) give POLYMORPHIC.
                if ((state & (state - 1)) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        // Returns false while a not yet activated specialization could still handle the arguments.
        private static boolean fallbackGuard_(int state, Object value, Object option) {
            // False only while doDuplicate is inactive and the pair fits it, which sends the call
            // to executeAndSpecialize instead of doOthers.
            if (((state & 0b1)) == 0 /* is-not doDuplicate(RAbstractVector, int) */ && value instanceof RAbstractVector && option instanceof Integer) {
                return false;
            }
            return true;
        }

        public static RfAnyDuplicated create() {
            return new RfAnyDuplicatedNodeGen();
        }

        /**
         * Shared instance for callers that run outside a node tree.
         */
        public static RfAnyDuplicated getUncached() {
            return RfAnyDuplicatedNodeGen.UNCACHED;
        }

        @GeneratedBy(DuplicateNodes.RfAnyDuplicated.class)
        private static final class Uncached extends RfAnyDuplicated {

            @TruffleBoundary
            @Override
            public Object executeObject(Object value, Object option) {
                if (value instanceof RAbstractVector) {
                    RAbstractVector vecCast = (RAbstractVector) value;
                    if (option instanceof Integer) {
                        int fromCast = (int) option;
                        // Uses the uncached profile in place of the cached one.
                        return doDuplicate(vecCast, fromCast, ConditionProfile.getUncached());
                    }
                }
                return doOthers(value, option);
            }

            @Override
            public NodeCost getCost() {
                // The shared instance reports MEGAMORPHIC because it handles every argument type.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }
        }
    }

    @GeneratedBy(DuplicateNodes.RfAnyDuplicated3.class)
    public static final class RfAnyDuplicated3NodeGen extends RfAnyDuplicated3 {

        private static final Uncached UNCACHED = new Uncached();

        /**
         * Bit 0 for the three-argument doDuplicate, bit 1 for doOthers.
         */
        @CompilationFinal private volatile int state_;
        @CompilationFinal private ConditionProfile isEmptyProfile;

        private RfAnyDuplicated3NodeGen() {
        }

        @Override
        public Object executeObject(Object value, Object option, Object extra) {
            int state = state_;
            // All three checks must pass: value and option must both be vectors and extra an
            // Integer; a vector with an Integer option, for example, falls through to doOthers.
            if ((state & 0b1) != 0 /* is-active doDuplicate(RAbstractVector, RAbstractVector, int) */ && value instanceof RAbstractVector) {
                RAbstractVector vecCast = (RAbstractVector) value;
                if (option instanceof RAbstractVector) {
                    RAbstractVector xArgsCast = (RAbstractVector) option;
                    if (extra instanceof Integer) {
                        int fromCast = (int) extra;
                        return doDuplicate(vecCast, xArgsCast, fromCast, isEmptyProfile);
                    }
                }
            }
            // As in the other nodes, the guard holds doOthers back while doDuplicate is inactive
            // and the three arguments fit it.
            if ((state & 0b10) != 0 /* is-active doOthers(Object, Object, Object) */ && fallbackGuard_(state, value, option, extra)) {
                return doOthers(value, option, extra);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value, option, extra);
        }

        @SuppressWarnings("static-method")
        private Object executeAndSpecialize(Object value, Object option, Object extra) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_;
                if (value instanceof RAbstractVector) {
                    RAbstractVector vecCast = (RAbstractVector) value;
                    if (option instanceof RAbstractVector) {
                        RAbstractVector xArgsCast = (RAbstractVector) option;
                        if (extra instanceof Integer) {
                            int fromCast = (int) extra;
                            // The profile is created before bit 0 is published.
                            this.isEmptyProfile = ConditionProfile.createBinaryProfile();
                            state_ = state = state | 0b1;
                            lock.unlock();
                            hasLock = false;
                            return doDuplicate(vecCast, xArgsCast, fromCast, isEmptyProfile);
                        }
                    }
                }
                // Any other argument triple activates doOthers, including a null in any position.
                state_ = state = state | 0b10;
                lock.unlock();
                hasLock = false;
                return doOthers(value, option, extra);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0b0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // MONOMORPHIC for exactly one set bit, POLYMORPHIC when both are set.
                if ((state & (state - 1)) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        // Returns false while a not yet activated specialization could still handle the arguments.
        private static boolean fallbackGuard_(int state, Object value, Object option, Object extra) {
            // False only when doDuplicate is inactive and all three type checks pass.
            if (((state & 0b1)) == 0 /* is-not doDuplicate(RAbstractVector, RAbstractVector, int) */ && value instanceof RAbstractVector &&
                            option instanceof RAbstractVector && extra instanceof Integer) {
                return false;
            }
            return true;
        }

        public static RfAnyDuplicated3 create() {
            return new RfAnyDuplicated3NodeGen();
        }

        public static RfAnyDuplicated3 getUncached() {
            // Returns the shared stateless instance.
            return RfAnyDuplicated3NodeGen.UNCACHED;
        }

        @GeneratedBy(DuplicateNodes.RfAnyDuplicated3.class)
        private static final class Uncached extends RfAnyDuplicated3 {

            @TruffleBoundary
            @Override
            public Object executeObject(Object value, Object option, Object extra) {
                if (value instanceof RAbstractVector) {
                    RAbstractVector vecCast = (RAbstractVector) value;
                    if (option instanceof RAbstractVector) {
                        RAbstractVector xArgsCast = (RAbstractVector) option;
                        if (extra instanceof Integer) {
                            int fromCast = (int) extra;
                            // The uncached profile stands in for the cached one, so no state is
                            // created.
                            return doDuplicate(vecCast, xArgsCast, fromCast, ConditionProfile.getUncached());
                        }
                    }
                }
                return doOthers(value, option, extra);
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

    @GeneratedBy(DuplicateNode.class)
    public static final class DuplicateNodeGen extends DuplicateNode {

        private static final Uncached UNCACHED = new Uncached();

        /**
         * Bits, lowest first: duplicateContainer, duplicateContainerUncached,
         * duplicateOtherShareable, duplicateSequence, duplicateExternalPtr, returnReusable,
         * doOther. Bit 0 is cleared again when the container cache is given up.
         */
        @CompilationFinal private volatile int state_;
        /**
         * Bit 0 is set once the cached container path has been replaced by the dispatched one;
         * after that executeAndSpecialize never builds cache entries again.
         */
        @CompilationFinal private volatile int exclude_;
        /**
         * Head of a linked chain of cache entries, newest first, each holding a library created
         * for the first container it was built for.
         */
        @Child private DuplicateContainerData s8_duplicateContainer_cacheLibrary__;
        /**
         * Dispatched library used for every container once the cache has been given up; null until
         * then.
         */
        @Child private AbstractContainerLibrary s6_duplicateContainerUncached_containerLib_;

        private DuplicateNodeGen() {
        }

        /**
         * The compiler unrolls the walk over the cache chain; this works because the chain only
         * changes after compiled code has been invalidated.
         */
        @ExplodeLoop
        @Override
        public Object executeObject(Object value, Object option) {
            int state = state_;
            // The mask covers the six handlers that need an Integer option; if none is active, or
            // the option is not an Integer, only the doOther check below remains.
            if ((state & 0b111111) != 0 /* is-active duplicateContainer, duplicateContainerUncached, duplicateOtherShareable, duplicateSequence, duplicateExternalPtr, returnReusable */ && option instanceof Integer) {
                int optionCast = (int) option;
                if ((state & 0b11) != 0 /* is-active duplicateContainer(RAbstractContainer, int), duplicateContainerUncached(RAbstractContainer, int) */ && value instanceof RAbstractContainer) {
                    RAbstractContainer valueCast;
                    valueCast = (RAbstractContainer) value;
                    if ((state & 0b1) != 0 /* is-active duplicateContainer(RAbstractContainer, int) */) {
                        {
                            // The first entry whose library accepts the value handles it; values
                            // for which DuplicateNode.isSequence is true are never taken by an
                            // entry.
                            DuplicateContainerData s8_ = this.s8_duplicateContainer_cacheLibrary__;
                            while (s8_ != null) {
                                if ((s8_.containerLibrary.accepts(valueCast)) && !(DuplicateNode.isSequence(valueCast))) {
                                    return duplicateContainer(valueCast, optionCast, s8_.containerLibrary);
                                }
                                s8_ = s8_.next_;
                            }
                        }
                    }
                    // When bit 1 is set, bit 0 has been cleared and the chain dropped, so every
                    // container reaches this call.
                    if ((state & 0b10) != 0 /* is-active duplicateContainerUncached(RAbstractContainer, int) */) {
                        return duplicateContainerUncached(valueCast, optionCast, this.s6_duplicateContainerUncached_containerLib_);
                    }
                }
                if ((state & 0b100) != 0 /* is-active duplicateOtherShareable(RSharingAttributeStorage, int) */ && value instanceof RSharingAttributeStorage) {
                    RSharingAttributeStorage valueCast1 = (RSharingAttributeStorage) value;
                    // Containers are excluded so that they are left to the two container handlers
                    // above.
                    if (!(DuplicateNode.isAbstractContainer(valueCast1))) {
                        return duplicateOtherShareable(valueCast1, optionCast);
                    }
                }
                if ((state & 0b1000) != 0 /* is-active duplicateSequence(RSequence, int) */ && value instanceof RSequence) {
                    RSequence valueCast2 = (RSequence) value;
                    return duplicateSequence(valueCast2, optionCast);
                }
                if ((state & 0b10000) != 0 /* is-active duplicateExternalPtr(RExternalPtr, int) */ && value instanceof RExternalPtr) {
                    RExternalPtr valueCast3 = (RExternalPtr) value;
                    return duplicateExternalPtr(valueCast3, optionCast);
                }
                // Handlers are tried in a fixed order, so a value matching several checks goes to
                // the first active one.
                if ((state & 0b100000) != 0 /* is-active returnReusable(Object, int) */ && DuplicateNode.isReusableForDuplicate(value)) {
                    return returnReusable(value, optionCast);
                }
            }
            // Covers a non-Integer option and any value that no active handler took.
            if ((state & 0b1000000) != 0 /* is-active doOther(Object, Object) */ && fallbackGuard_(state, value, option)) {
                return doOther(value, option);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value, option);
        }

        private Object executeAndSpecialize(Object value, Object option) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            // Read after locking so the values include updates other threads made under the lock.
            int state = state_;
            int exclude = exclude_;
            try {
                if (option instanceof Integer) {
                    int optionCast = (int) option;
                    if (value instanceof RAbstractContainer) {
                        RAbstractContainer valueCast = (RAbstractContainer) value;
                        if ((exclude & 0b1) == 0 /* is-not exclude duplicateContainer(RAbstractContainer, int) */) {
                            // Counts entries whose library refused the value; this count is
                            // compared with the cache size limit.
                            int s8_duplicateContainer_cacheLibrary__limit_ = 0;
                {
                                DuplicateContainerData s8_duplicateContainer_cacheLibrary__cached_ = s8_duplicateContainer_cacheLibrary__;
                                // The chain is walked only while bit 0 is active; after the cache
                                // is given up it is null.
                                if ((state & 0b1) != 0 /* is-active duplicateContainer(RAbstractContainer, int) */) {
                                    while (s8_duplicateContainer_cacheLibrary__cached_ != null) {
                                        if (!(s8_duplicateContainer_cacheLibrary__cached_.containerLibrary.accepts(valueCast)) || DuplicateNode.isSequence(valueCast)) {
                                            s8_duplicateContainer_cacheLibrary__cached_ = s8_duplicateContainer_cacheLibrary__cached_.next_;
                                            s8_duplicateContainer_cacheLibrary__limit_++;
                                        } else {
                                            break;
                                        }
                                    }
                                }
                                // An entry is added only when none accepts the value, the value is
                                // not a sequence, and fewer entries than
                                // DSLConfig.getGenericDataLibraryCacheSize() exist; with a limit
                                // of 3 and three refusing entries, the count is 3 and nothing is
                                // added.
                                if ((s8_duplicateContainer_cacheLibrary__cached_ == null) && !(DuplicateNode.isSequence(valueCast))) {
                                    if (s8_duplicateContainer_cacheLibrary__limit_ < (DSLConfig.getGenericDataLibraryCacheSize())) {
                                        // The new entry is prepended: its next_ is the old head,
                                        // and it then becomes the head.
                                        s8_duplicateContainer_cacheLibrary__cached_ = super.insert((new DuplicateContainerData(this.s8_duplicateContainer_cacheLibrary__)));
                                        // The library is created for this particular value and
                                        // adopted as a child of the new entry.
                                        s8_duplicateContainer_cacheLibrary__cached_.containerLibrary = s8_duplicateContainer_cacheLibrary__cached_.insertAccessor((abstractContainerLibraryFactory.create(valueCast)));
                                        this.s8_duplicateContainer_cacheLibrary__ = s8_duplicateContainer_cacheLibrary__cached_;
                                        state_ = state = state | 0b1;
                                    }
                                }
                                // Non-null here means an entry was found or was just created;
                                // otherwise control falls through to the dispatched path.
                                if (s8_duplicateContainer_cacheLibrary__cached_ != null) {
                                    lock.unlock();
                                    hasLock = false;
                                    return duplicateContainer(valueCast, optionCast, s8_duplicateContainer_cacheLibrary__cached_.containerLibrary);
                                }
                            }
                        }
                        // Reached when the cache is full, when exclude bit 0 is already set, or
                        // when the container is a sequence that no entry takes; the library made
                        // by createDispatched(1) serves every container from here on.
                        this.s6_duplicateContainerUncached_containerLib_ = super.insert((abstractContainerLibraryFactory.createDispatched(1)));
                        // Setting the exclude bit, dropping the chain and clearing bit 0 retire
                        // the cached path for good; for example, state 0b1 becomes 0b10.
                        exclude_ = exclude = exclude | 0b1;
                        this.s8_duplicateContainer_cacheLibrary__ = null;
                        state = state & 0xfffffffe;
                        state_ = state = state | 0b10;
                        lock.unlock();
                        hasLock = false;
                        return duplicateContainerUncached(valueCast, optionCast, this.s6_duplicateContainerUncached_containerLib_);
                    }
                    // Only non-container sharing storages are handled here; containers were
                    // already handled above.
                    if (value instanceof RSharingAttributeStorage) {
                        RSharingAttributeStorage valueCast1 = (RSharingAttributeStorage) value;
                        if (!(DuplicateNode.isAbstractContainer(valueCast1))) {
                            state_ = state = state | 0b100;
                            lock.unlock();
                            hasLock = false;
                            return duplicateOtherShareable(valueCast1, optionCast);
                        }
                    }
                    if (value instanceof RSequence) {
                        RSequence valueCast2 = (RSequence) value;
                        state_ = state = state | 0b1000;
                        lock.unlock();
                        hasLock = false;
                        return duplicateSequence(valueCast2, optionCast);
                    }
                    if (value instanceof RExternalPtr) {
                        RExternalPtr valueCast3 = (RExternalPtr) value;
                        state_ = state = state | 0b10000;
                        lock.unlock();
                        hasLock = false;
                        return duplicateExternalPtr(valueCast3, optionCast);
                    }
                    if (DuplicateNode.isReusableForDuplicate(value)) {
                        state_ = state = state | 0b100000;
                        lock.unlock();
                        hasLock = false;
                        return returnReusable(value, optionCast);
                    }
                }
                // Reached when the option is not an Integer or the value matched none of the type
                // checks.
                state_ = state = state | 0b1000000;
                lock.unlock();
                hasLock = false;
                return doOther(value, option);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0b0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // MONOMORPHIC needs one set bit and at most one cache entry; state 0b1 with two
                // entries reports POLYMORPHIC.
                if ((state & (state - 1)) == 0 /* is-single-active */) {
                    DuplicateContainerData s8_ = this.s8_duplicateContainer_cacheLibrary__;
                    if (s8_ == null || s8_.next_ == null) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        // Returns false while a not yet activated specialization could still handle the arguments.
        private static boolean fallbackGuard_(int state, Object value, Object option) {
            if (option instanceof Integer) {
                // Tests bit 1, not bit 0: while the dispatched container handler is inactive, a
                // container must go to executeAndSpecialize, which either caches it or switches to
                // that handler.
                if (((state & 0b10)) == 0 /* is-not duplicateContainerUncached(RAbstractContainer, int) */ && value instanceof RAbstractContainer) {
                    return false;
                }
                // There is no state check here, so a non-container sharing storage with an Integer
                // option never passes the guard; once bit 2 is set, executeObject has already
                // returned such a value earlier.
                if (value instanceof RSharingAttributeStorage) {
                    RSharingAttributeStorage valueCast1 = (RSharingAttributeStorage) value;
                    if ((!(DuplicateNode.isAbstractContainer(valueCast1)))) {
                        return false;
                    }
                }
                if (((state & 0b1000)) == 0 /* is-not duplicateSequence(RSequence, int) */ && value instanceof RSequence) {
                    return false;
                }
                if (((state & 0b10000)) == 0 /* is-not duplicateExternalPtr(RExternalPtr, int) */ && value instanceof RExternalPtr) {
                    return false;
                }
                if (((state & 0b100000)) == 0 /* is-not returnReusable(Object, int) */ && DuplicateNode.isReusableForDuplicate(value)) {
                    return false;
                }
            }
            return true;
        }

        public static DuplicateNode create() {
            return new DuplicateNodeGen();
        }

        public static DuplicateNode getUncached() {
            return DuplicateNodeGen.UNCACHED;
        }

        @GeneratedBy(DuplicateNode.class)
        private static final class Uncached extends DuplicateNode {

            @TruffleBoundary
            @Override
            public Object executeObject(Object value, Object option) {
                // Any container goes straight to the uncached library, without the per-type cache.
                if (option instanceof Integer) {
                    int optionCast = (int) option;
                    if (value instanceof RAbstractContainer) {
                        RAbstractContainer valueCast = (RAbstractContainer) value;
                        return duplicateContainerUncached(valueCast, optionCast, abstractContainerLibraryFactory.getUncached());
                    }
                    if (value instanceof RSharingAttributeStorage) {
                        RSharingAttributeStorage valueCast1 = (RSharingAttributeStorage) value;
                        if ((!(DuplicateNode.isAbstractContainer(valueCast1)))) {
                            return duplicateOtherShareable(valueCast1, optionCast);
                        }
                    }
                    if (value instanceof RSequence) {
                        RSequence valueCast2 = (RSequence) value;
                        return duplicateSequence(valueCast2, optionCast);
                    }
                    if (value instanceof RExternalPtr) {
                        RExternalPtr valueCast3 = (RExternalPtr) value;
                        return duplicateExternalPtr(valueCast3, optionCast);
                    }
                    if (DuplicateNode.isReusableForDuplicate(value)) {
                        return returnReusable(value, optionCast);
                    }
                }
                return doOther(value, option);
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

        @GeneratedBy(DuplicateNode.class)
        private static final class DuplicateContainerData extends Node {

            @Child DuplicateContainerData next_;
            @Child AbstractContainerLibrary containerLibrary;

            DuplicateContainerData(DuplicateContainerData next__) {
                this.next_ = next__;
            }

            @Override
            public NodeCost getCost() {
                // Entries report NONE so that they do not add to the cost the owning node reports.
                return NodeCost.NONE;
            }

            /**
             * Gives the outer node access to insert, so a new library becomes an adopted child of
             * this entry.
             */
            final <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }
        }
    }
}
