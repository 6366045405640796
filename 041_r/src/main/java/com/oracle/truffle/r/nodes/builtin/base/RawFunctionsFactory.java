/*
 * Holds three node classes, and each one routes a single builtin call to one of two
 * implementations inherited from RawFunctions. One implementation is cached and is given a
 * VectorAccess that supports the argument vector; the other is generic and takes no accessor. Each
 * call enters execute, which reads the state_ bitset and walks the chain of cached accessors. When
 * no entry fits, execute drops to the interpreter and calls executeAndSpecialize. That method
 * holds the node lock and either adds a cache entry or switches to the generic variant for good by
 * setting exclude_. The three classes differ only in their extra argument checks and, for
 * RawShift, in ConditionProfiles.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.data.RRawVector;
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.nodes.VectorAccess;

import java.util.concurrent.locks.Lock;

/**
 * The outer class only groups the node classes. Their constructors are private, so each nested
 * create() is the sole way to get an instance.
 */
@GeneratedBy(RawFunctions.class)
public final class RawFunctionsFactory {

    /**
     * Bit layout of state_: bit 0 means the cached charToRaw is active, bit 1 means
     * charToRawGeneric is active, and bits 2-3 hold the implicit cast kinds accepted for x. In
     * exclude_, bit 0 means the cached variant may never be chosen again.
     */
    @GeneratedBy(RawFunctions.CharToRaw.class)
    public static final class CharToRawNodeGen extends RawFunctions.CharToRaw {

        /**
         * Both fields are volatile because executeAndSpecialize writes them under the lock while
         * execute reads them without it. They are CompilationFinal, so compiled code treats them
         * as constants until invalidated.
         */
        @CompilationFinal private volatile int state_;
        @CompilationFinal private volatile int exclude_;

        /**
         * This is the head of a singly linked list of cache entries, newest first. It becomes null
         * once the generic variant replaces the cached one.
         */
        @Child private RawFunctionsFactory.CharToRawNodeGen.CharToRawData charToRaw_cache;

        private CharToRawNodeGen() {
        }

        /**
         * Loop explosion is bounded because executeAndSpecialize never lets the chain grow past
         * DSLConfig.getVectorAccessCacheSize() entries.
         */
        @ExplodeLoop
        @Override
        public Object execute(VirtualFrame frameValue, Object xValue) {
            // The state is read once into a local, so every test below sees the same snapshot even
            // if another thread respecializes meanwhile.
            int stateValue = this.state_;
            // The x test passes only the cast bits recorded so far. An x whose implicit kind has
            // not been seen fails here and goes to executeAndSpecialize.
            if ((stateValue & 0b11) != 0 /* only-active charToRaw(RStringVector, VectorAccess) */ && RTypesGen.isImplicitRStringVector((stateValue & 0b1100) >>> 2 /* extract-implicit-state-xValue */, xValue)) {
                RStringVector xValueCast_ = RTypesGen.asImplicitRStringVector((stateValue & 0b1100) >>> 2 /* extract-implicit-state-xValue */, xValue);
                if ((stateValue & 0b1) != 0 /* is-active charToRaw(RStringVector, VectorAccess) */) {
                    // The first entry whose accessor supports x wins. If none does, control falls
                    // through to the generic check and then to respecialization.
                    CharToRawData s1_ = charToRaw_cache;
                    while (s1_ != null) {
                        if (s1_.xAccess_.supports(xValueCast_)) {
                            return charToRaw(xValueCast_, s1_.xAccess_);
                        }
                        s1_ = s1_.next_;
                    }
                }
                if ((stateValue & 0b10) != 0 /* is-active charToRawGeneric(RStringVector) */) {
                    return charToRawGeneric(xValueCast_);
                }
            }
            // Invalidating before specialization matters because state_ and the cache are about to
            // change, and compiled code has folded their old values.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(xValue);
        }

        /**
         * This method runs for the first call and for every call the fast path rejects. It returns
         * the result for this call and also updates state_, exclude_ and the cache for later
         * calls.
         */
        private RRawVector executeAndSpecialize(Object xValue) {
            Lock lock = getLock();
            // hasLock tracks whether the finally block still has to release the lock. Each
            // successful path unlocks early so the builtin body runs without holding it.
            boolean hasLock = true;
            lock.lock();
            int stateValue = this.state_;
            int excludeValue = this.exclude_;
            try {
                int implicitRStringVectorCast_;
                // A zero result means x has no implicit conversion to RStringVector, and the else
                // branch throws. A non-zero code is kept and ORed into bits 2-3 of state_.
                if ((implicitRStringVectorCast_ = RTypesGen.specializeImplicitRStringVector(xValue)) != 0) {
                    RStringVector xValueCast_ = RTypesGen.asImplicitRStringVector(implicitRStringVectorCast_, xValue);
                    if ((excludeValue & 0b1) == 0 /* is-not-excluded charToRaw(RStringVector, VectorAccess) */) {
                        // count0_ ends up as the number of entries visited. When no entry matches,
                        // that is the whole chain length, which the size limit below is checked
                        // against.
                        int count0_ = 0;
                        CharToRawData s2_ = charToRaw_cache;
                        if ((stateValue & 0b1) != 0 /* is-active charToRaw(RStringVector, VectorAccess) */) {
                            while (s2_ != null && !s2_.xAccess_.supports(xValueCast_)) {
                                s2_ = s2_.next_;
                                count0_++;
                            }
                        }
                        if (s2_ == null) {
                            VectorAccess accessor;
                            // A fresh accessor is asked for x and adopted by this node first. A
                            // new entry is added only if the accessor supports x and the chain is
                            // below the limit. For example, with a limit of 2 and two non-matching
                            // entries, count0_ is 2, no entry is added, and s2_ stays null.
                            if ((accessor = (VectorAccess) super.insert((xValueCast_.access()))).supports(xValueCast_) && count0_ < DSLConfig.getVectorAccessCacheSize()) {
                                // The new entry takes the old head as its next_, so the newest
                                // accessor is tried first.
                                s2_ = super.insert(new RawFunctionsFactory.CharToRawNodeGen.CharToRawData(charToRaw_cache));
                                s2_.xAccess_ = s2_.insertAccessor(accessor);
                                charToRaw_cache = s2_;
                                this.state_ = stateValue = stateValue | implicitRStringVectorCast_ << 2 /* set-implicit-state-xValue */ | 0b1 /* add-active-charToRaw(RStringVector, VectorAccess) */;
                            }
                        } else {
                            // An existing entry already supports x. One way this happens is when
                            // the fast path rejected x only because its cast kind was not yet in
                            // state_, so only the state bits are widened.
                            this.state_ = stateValue = stateValue | implicitRStringVectorCast_ << 2 /* set-implicit-state-xValue */ | 0b1 /* add-active-charToRaw(RStringVector, VectorAccess) */;
                        }
                        // The lock is released before the builtin runs. hasLock is cleared so the
                        // finally block does not unlock a second time.
                        if (s2_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return charToRaw(xValueCast_, s2_.xAccess_);
                        }
                    }
                    // The generic switch is one-way. The exclude bit stops the cached variant from
                    // being chosen again, the chain is dropped, bit 0 is cleared and bit 1 is set.
                    this.exclude_ = excludeValue = excludeValue | 0b1;
                    this.charToRaw_cache = null;
                    stateValue = stateValue & 0xfffffffe;
                    this.state_ = stateValue = stateValue | implicitRStringVectorCast_ << 2 /* set-implicit-state-xValue */ | 0b10 /* set-active-charToRawGeneric(RStringVector) */;
                    lock.unlock();
                    hasLock = false;
                    return charToRawGeneric(xValueCast_);
                } else {
                    // Each null in the node array stands for an argument with no child node to
                    // report.
                    throw new UnsupportedSpecializationException(this, new Node[] {null}, xValue);
                }
            } finally {
                // This covers exceptions thrown while the lock is still held, such as the
                // UnsupportedSpecializationException above.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int stateValue = this.state_;
            if ((stateValue & 0b11) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((stateValue & 0b11 & (stateValue & 0b11) - 1) == 0) {
                CharToRawData s3_ = charToRaw_cache;
                if (s3_ == null || s3_.next_ == null) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * A cache entry pairs one VectorAccess with a link to the next entry. It reports
         * NodeCost.NONE so that only the owning node counts in cost reporting.
         */
        @GeneratedBy(RawFunctions.CharToRaw.class)
        private static final class CharToRawData extends Node {

            @Child RawFunctionsFactory.CharToRawNodeGen.CharToRawData next_;
            @Child VectorAccess xAccess_;

            CharToRawData(RawFunctionsFactory.CharToRawNodeGen.CharToRawData next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T accessor) {
                // This exposes Node.insert so the owning node can adopt the accessor as a child of
                // this entry instead of itself.
                return super.insert(accessor);
            }

        }

        public static RawFunctions.CharToRaw create() {
            return new RawFunctionsFactory.CharToRawNodeGen();
        }

    }

    /**
     * Same scheme as CharToRawNodeGen, with bits 2-3 of state_ recording the implicit casts to
     * RRawVector. The multiple argument has no cast bits and is tested with instanceof on every
     * call.
     */
    @GeneratedBy(RawFunctions.RawToChar.class)
    public static final class RawToCharNodeGen extends RawFunctions.RawToChar {

        @CompilationFinal private volatile int state_;
        @CompilationFinal private volatile int exclude_;

        @Child private RawFunctionsFactory.RawToCharNodeGen.RawToCharData rawToChar_cache;

        private RawToCharNodeGen() {
        }

        @ExplodeLoop
        @Override
        public Object execute(VirtualFrame frameValue, Object xValue, Object multipleValue) {
            int stateValue = this.state_;
            if ((stateValue & 0b11) != 0 /* only-active rawToChar(RRawVector, boolean, VectorAccess) */ && RTypesGen.isImplicitRRawVector((stateValue & 0b1100) >>> 2 /* extract-implicit-state-xValue */, xValue)) {
                RRawVector xValueCast_ = RTypesGen.asImplicitRRawVector((stateValue & 0b1100) >>> 2 /* extract-implicit-state-xValue */, xValue);
                // A non-Boolean multiple skips both variants and leads to executeAndSpecialize,
                // which throws for it.
                if (multipleValue instanceof Boolean) {
                    boolean multipleValueCast_ = (boolean) multipleValue;
                    if ((stateValue & 0b1) != 0 /* is-active rawToChar(RRawVector, boolean, VectorAccess) */) {
                        RawToCharData s1_ = rawToChar_cache;
                        while (s1_ != null) {
                            if (s1_.xAccess_.supports(xValueCast_)) {
                                return rawToChar(xValueCast_, multipleValueCast_, s1_.xAccess_);
                            }
                            s1_ = s1_.next_;
                        }
                    }
                    if ((stateValue & 0b10) != 0 /* is-active rawToCharGeneric(RRawVector, boolean) */) {
                        return rawToCharGeneric(xValueCast_, multipleValueCast_);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(xValue, multipleValue);
        }

        /**
         * This method follows the same steps as CharToRawNodeGen.executeAndSpecialize, except that
         * multiple must also be a Boolean before any state is changed.
         */
        private Object executeAndSpecialize(Object xValue, Object multipleValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int stateValue = this.state_;
            int excludeValue = this.exclude_;
            try {
                int implicitRRawVectorCast_;
                if ((implicitRRawVectorCast_ = RTypesGen.specializeImplicitRRawVector(xValue)) != 0) {
                    RRawVector xValueCast_ = RTypesGen.asImplicitRRawVector(implicitRRawVectorCast_, xValue);
                    if (multipleValue instanceof Boolean) {
                        boolean multipleValueCast_ = (boolean) multipleValue;
                        if ((excludeValue & 0b1) == 0 /* is-not-excluded rawToChar(RRawVector, boolean, VectorAccess) */) {
                            int count0_ = 0;
                            RawToCharData s2_ = rawToChar_cache;
                            if ((stateValue & 0b1) != 0 /* is-active rawToChar(RRawVector, boolean, VectorAccess) */) {
                                while (s2_ != null && !s2_.xAccess_.supports(xValueCast_)) {
                                    s2_ = s2_.next_;
                                    count0_++;
                                }
                            }
                            if (s2_ == null) {
                                VectorAccess accessor;
                                if ((accessor = (VectorAccess) super.insert((xValueCast_.access()))).supports(xValueCast_) && count0_ < DSLConfig.getVectorAccessCacheSize()) {
                                    s2_ = super.insert(new RawFunctionsFactory.RawToCharNodeGen.RawToCharData(rawToChar_cache));
                                    s2_.xAccess_ = s2_.insertAccessor(accessor);
                                    rawToChar_cache = s2_;
                                    this.state_ = stateValue = stateValue | implicitRRawVectorCast_ << 2 /* set-implicit-state-xValue */ | 0b1 /* add-active-rawToChar(RRawVector, boolean, VectorAccess) */;
                                }
                            } else {
                                this.state_ = stateValue = stateValue | implicitRRawVectorCast_ << 2 /* set-implicit-state-xValue */ | 0b1 /* add-active-rawToChar(RRawVector, boolean, VectorAccess) */;
                            }
                            if (s2_ != null) {
                                lock.unlock();
                                hasLock = false;
                                return rawToChar(xValueCast_, multipleValueCast_, s2_.xAccess_);
                            }
                        }
                        this.exclude_ = excludeValue = excludeValue | 0b1;
                        this.rawToChar_cache = null;
                        stateValue = stateValue & 0xfffffffe;
                        this.state_ = stateValue = stateValue | implicitRRawVectorCast_ << 2 /* set-implicit-state-xValue */ | 0b10 /* set-active-rawToCharGeneric(RRawVector, boolean) */;
                        lock.unlock();
                        hasLock = false;
                        return rawToCharGeneric(xValueCast_, multipleValueCast_);
                    }
                }
                // This line is reached when x has no raw-vector cast or when multiple is not a
                // Boolean. Both arguments are reported.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, xValue, multipleValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int stateValue = this.state_;
            if ((stateValue & 0b11) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((stateValue & 0b11 & (stateValue & 0b11) - 1) == 0) {
                RawToCharData s3_ = rawToChar_cache;
                if (s3_ == null || s3_.next_ == null) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        @GeneratedBy(RawFunctions.RawToChar.class)
        private static final class RawToCharData extends Node {

            @Child RawFunctionsFactory.RawToCharNodeGen.RawToCharData next_;
            @Child VectorAccess xAccess_;

            RawToCharData(RawFunctionsFactory.RawToCharNodeGen.RawToCharData next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T accessor) {
                return super.insert(accessor);
            }

        }

        public static RawFunctions.RawToChar create() {
            return new RawFunctionsFactory.RawToCharNodeGen();
        }

    }

    @GeneratedBy(RawFunctions.RawShift.class)
    public static final class RawShiftNodeGen extends RawFunctions.RawShift {

        @CompilationFinal private volatile int state_;
        @CompilationFinal private volatile int exclude_;

        @Child private RawFunctionsFactory.RawShiftNodeGen.RawShiftData rawShift_cache;
        /**
         * This profile is created only when the generic variant is chosen and is shared by all
         * generic calls. Each cached entry carries its own profile instead.
         */
        @CompilationFinal private ConditionProfile rawShiftGeneric_negativeShiftProfile_;

        private RawShiftNodeGen() {
        }

        @ExplodeLoop
        @Override
        public Object execute(VirtualFrame frameValue, Object xValue, Object nValue) {
            int stateValue = this.state_;
            if ((stateValue & 0b11) != 0 /* only-active rawShift(RRawVector, int, ConditionProfile, VectorAccess) */ && RTypesGen.isImplicitRRawVector((stateValue & 0b1100) >>> 2 /* extract-implicit-state-xValue */, xValue)) {
                RRawVector xValueCast_ = RTypesGen.asImplicitRRawVector((stateValue & 0b1100) >>> 2 /* extract-implicit-state-xValue */, xValue);
                // n must be a boxed Integer; any other type goes to executeAndSpecialize and ends
                // in the exception there.
                if (nValue instanceof Integer) {
                    int nValueCast_ = (int) nValue;
                    if ((stateValue & 0b1) != 0 /* is-active rawShift(RRawVector, int, ConditionProfile, VectorAccess) */) {
                        RawShiftData s1_ = rawShift_cache;
                        while (s1_ != null) {
                            if (s1_.xAccess_.supports(xValueCast_)) {
                                // The profile passed is the one stored in the matching entry, so
                                // branch statistics stay separate for each accessor.
                                return rawShift(xValueCast_, nValueCast_, s1_.negativeShiftProfile_, s1_.xAccess_);
                            }
                            s1_ = s1_.next_;
                        }
                    }
                    if ((stateValue & 0b10) != 0 /* is-active rawShiftGeneric(RRawVector, int, ConditionProfile) */) {
                        return rawShiftGeneric(xValueCast_, nValueCast_, rawShiftGeneric_negativeShiftProfile_);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(xValue, nValue);
        }

        private RRawVector executeAndSpecialize(Object xValue, Object nValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int stateValue = this.state_;
            int excludeValue = this.exclude_;
            try {
                int implicitRRawVectorCast_;
                if ((implicitRRawVectorCast_ = RTypesGen.specializeImplicitRRawVector(xValue)) != 0) {
                    RRawVector xValueCast_ = RTypesGen.asImplicitRRawVector(implicitRRawVectorCast_, xValue);
                    if (nValue instanceof Integer) {
                        int nValueCast_ = (int) nValue;
                        if ((excludeValue & 0b1) == 0 /* is-not-excluded rawShift(RRawVector, int, ConditionProfile, VectorAccess) */) {
                            int count0_ = 0;
                            RawShiftData s2_ = rawShift_cache;
                            if ((stateValue & 0b1) != 0 /* is-active rawShift(RRawVector, int, ConditionProfile, VectorAccess) */) {
                                while (s2_ != null && !s2_.xAccess_.supports(xValueCast_)) {
                                    s2_ = s2_.next_;
                                    count0_++;
                                }
                            }
                            if (s2_ == null) {
                                VectorAccess accessor;
                                if ((accessor = (VectorAccess) super.insert((xValueCast_.access()))).supports(xValueCast_) && count0_ < DSLConfig.getVectorAccessCacheSize()) {
                                    s2_ = super.insert(new RawFunctionsFactory.RawShiftNodeGen.RawShiftData(rawShift_cache));
                                    // Each new entry gets a fresh binary profile before its
                                    // accessor is attached.
                                    s2_.negativeShiftProfile_ = ConditionProfile.createBinaryProfile();
                                    s2_.xAccess_ = s2_.insertAccessor(accessor);
                                    rawShift_cache = s2_;
                                    this.state_ = stateValue = stateValue | implicitRRawVectorCast_ << 2 /* set-implicit-state-xValue */ | 0b1 /* add-active-rawShift(RRawVector, int, ConditionProfile, VectorAccess) */;
                                }
                            } else {
                                this.state_ = stateValue = stateValue | implicitRRawVectorCast_ << 2 /* set-implicit-state-xValue */ | 0b1 /* add-active-rawShift(RRawVector, int, ConditionProfile, VectorAccess) */;
                            }
                            if (s2_ != null) {
                                lock.unlock();
                                hasLock = false;
                                return rawShift(xValueCast_, nValueCast_, s2_.negativeShiftProfile_, s2_.xAccess_);
                            }
                        }
                        // The generic profile is created on the switch to the generic variant, so
                        // it exists before the generic method first runs.
                        this.rawShiftGeneric_negativeShiftProfile_ = ConditionProfile.createBinaryProfile();
                        this.exclude_ = excludeValue = excludeValue | 0b1;
                        this.rawShift_cache = null;
                        stateValue = stateValue & 0xfffffffe;
                        this.state_ = stateValue = stateValue | implicitRRawVectorCast_ << 2 /* set-implicit-state-xValue */ | 0b10 /* set-active-rawShiftGeneric(RRawVector, int, ConditionProfile) */;
                        lock.unlock();
                        hasLock = false;
                        return rawShiftGeneric(xValueCast_, nValueCast_, rawShiftGeneric_negativeShiftProfile_);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, xValue, nValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int stateValue = this.state_;
            if ((stateValue & 0b11) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((stateValue & 0b11 & (stateValue & 0b11) - 1) == 0) {
                RawShiftData s3_ = rawShift_cache;
                if (s3_ == null || s3_.next_ == null) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        @GeneratedBy(RawFunctions.RawShift.class)
        private static final class RawShiftData extends Node {

            @Child RawFunctionsFactory.RawShiftNodeGen.RawShiftData next_;
            /**
             * This profile is CompilationFinal rather than a Child, because a ConditionProfile is
             * not a node.
             */
            @CompilationFinal ConditionProfile negativeShiftProfile_;
            @Child VectorAccess xAccess_;

            RawShiftData(RawFunctionsFactory.RawShiftNodeGen.RawShiftData next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T accessor) {
                return super.insert(accessor);
            }

        }

        public static RawFunctions.RawShift create() {
            return new RawFunctionsFactory.RawShiftNodeGen();
        }

    }
}
