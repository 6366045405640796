/*
 * Holds the nodes for which, which.min, which.max and a min/max variant chosen by a boolean
 * constructor argument. Each node keeps a state_ bitmask of active specializations plus the
 * implicit-cast code from RTypesGen, and a child data node with the profiles and names lookup node
 * that the specialization receives. execute tries the active cases using the saved cast code. If
 * none applies, it invalidates compiled code and calls executeAndSpecialize, which builds the data
 * node under the node lock, records the bits, unlocks and then runs the specialization.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.api.profiles.LoopConditionProfile;
import com.oracle.truffle.r.nodes.profile.VectorLengthProfile;
import com.oracle.truffle.r.runtime.data.RDoubleVector;
import com.oracle.truffle.r.runtime.data.RIntVector;
import com.oracle.truffle.r.runtime.data.RLogicalVector;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RTypes;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.nodes.attributes.SpecialAttributesFunctions;
import com.oracle.truffle.r.runtime.ops.na.NACheck;

import java.util.concurrent.locks.Lock;

@GeneratedBy(WhichFunctions.class)
public final class WhichFunctionsFactory {

    @GeneratedBy(WhichFunctions.Which.class)
    public static final class WhichNodeGen extends WhichFunctions.Which {
        
        /**
         * Null until the first specialization. After that it holds the profiles and names node
         * that every fast-path call passes to which.
         */
        @Child private WhichData whichCache;

        /**
         * Bit 0 marks which(RLogicalVector) active, and bits 1-2 hold the implicit-cast code. For
         * example, cast code 2 gives 2 << 1 | 1 = 0b101. Volatile because it is written under the
         * lock but read without it.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_;
        
        private WhichNodeGen() {
        }
        
        @Override
        public Object execute(VirtualFrame frameValue, Object v) {
            int state = state_;
            // Shifting right by one and masking with 0b11 recovers the cast code. From 0b101 that
            // is 2, and the same code is then used to convert v, so execute repeats the conversion
            // chosen at specialization time.
            if ((state & 0b1) /* is-active which(RLogicalVector) */ != 0 && RTypesGen.isImplicitRLogicalVector(state >>> 1 & 0b11, v)) {
                RLogicalVector vImplictRLogicalVector = RTypesGen.asImplicitRLogicalVector(state >>> 1 & 0b11, v);
                WhichData s1_ = whichCache;
                // The null check also guards against the data node not being published yet, in
                // which case control falls through to specialization.
                if (s1_ != null) {
                    return which(vImplictRLogicalVector, s1_.lengthProfile, s1_.loopProfile, s1_.hasNamesProfile, s1_.getNamesNode, s1_.naCheck);
                }
            }
            // Reached for an inactive specialization or for input the saved cast cannot handle.
            // Compiled code is dropped before state_ is changed.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(v);
        }
        
        private RIntVector executeAndSpecialize(Object v) {
            // The node lock makes state updates and child insertion exclusive between threads.
            // hasLock records whether the finally block still has to release it.
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_;
                int implictRLogicalVectorCast = RTypesGen.specializeImplicitRLogicalVector(v);
                // A zero cast code is treated as unsupported input. The exception leaves the lock
                // to the finally block.
                if (implictRLogicalVectorCast == 0) {
                    throw new UnsupportedSpecializationException(this, new Node[] {null}, v);
                }
                RLogicalVector vImplictRLogicalVector = RTypesGen.asImplicitRLogicalVector(implictRLogicalVectorCast, v);
                // insert adopts the new data node as a child of this node before its fields are
                // filled in.
                WhichData s1_ = super.insert(new WhichData());
                s1_.lengthProfile = VectorLengthProfile.create();
                s1_.loopProfile = LoopConditionProfile.createCountingProfile();
                s1_.hasNamesProfile = ConditionProfile.createBinaryProfile();
                // insertAccessor lets this node call the data node's protected insert, so the
                // names node is adopted under WhichData rather than under this node.
                s1_.getNamesNode = (s1_.insertAccessor(SpecialAttributesFunctions.GetNamesAttributeNode.create()));
                s1_.naCheck = NACheck.create();
                // The cache is stored before state_ is written. A fast-path reader that sees the
                // active bit therefore also finds a filled data node.
                whichCache = s1_;
                // The cast code is ORed into bits 1-2 without clearing them first.
                state = state | (implictRLogicalVectorCast) << (1);
                state = state | 0b1 /* add-active which(RLogicalVector) */;
                state_ = state;
                // The lock is released before which runs, so the vector work is done unlocked.
                // hasLock is cleared so the finally block does not unlock a second time if which
                // throws.
                lock.unlock();
                hasLock = false;
                return which(vImplictRLogicalVector, s1_.lengthProfile, s1_.loopProfile, s1_.hasNamesProfile, s1_.getNamesNode, s1_.naCheck);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }
        
        @Override
        public NodeCost getCost() {
            int state = state_;
            // Only bit 0 decides the cost, because this node has a single specialization and the
            // cast bits do not count.
            if ((state & 0b1) == 0 /* is-not-active which(RLogicalVector) */) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }
        
        public static WhichFunctions.Which create() {
            return new WhichNodeGen();
        }

        @GeneratedBy(WhichFunctions.Which.class)
        private static final class WhichData extends Node {

            @CompilerDirectives.CompilationFinal VectorLengthProfile lengthProfile;
            @CompilerDirectives.CompilationFinal LoopConditionProfile loopProfile;
            @CompilerDirectives.CompilationFinal ConditionProfile hasNamesProfile;
            /**
             * A child rather than a plain field, so it is adopted into the tree and can be
             * replaced like any node.
             */
            @Child private SpecialAttributesFunctions.GetNamesAttributeNode getNamesNode;
            @CompilerDirectives.CompilationFinal NACheck naCheck;

            WhichData() {
            }
            
            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }
            
            private <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }
        }
    }

    @GeneratedBy(WhichFunctions.WhichMin.class)
    public static final class WhichMinNodeGen extends WhichFunctions.WhichMin {
        
        /**
         * Cache for the double-vector case only. The RNull case needs no profiles.
         */
        @Child private Which0Data which0Cache;

        /**
         * Bit 0 marks which(RDoubleVector), bit 1 marks which(RNull), and bits 2-3 hold the
         * implicit double cast code. For example, cast code 1 gives 1 << 2 | 1 = 0b101, and a
         * later RNull call makes it 0b111.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_;
        
        private WhichMinNodeGen() {
        }
        
        @Override
        public Object execute(VirtualFrame frameValue, Object v) {
            int state = state_;
            // The double-vector case is tried before RNull. A value that fails the saved cast
            // still gets a chance at the RNull check below.
            if ((state & 0b1) != 0 /* is-active which(RDoubleVector) */) {
                if (RTypesGen.isImplicitRDoubleVector(state >>> 2 & 0b11, v)) {
                    RDoubleVector vImplictRDoubleVector = RTypesGen.asImplicitRDoubleVector(state >>> 2 & 0b11, v);
                    Which0Data s1_ = which0Cache;
                    if (s1_ != null) {
                        return which(vImplictRDoubleVector, s1_.lengthProfile, s1_.loopProfile, s1_.isNaNProfile, s1_.hasNamesProfile, s1_.getNamesNode);
                    }
                }
            }
            // The RNull case passes no profiles, so it only needs its active bit.
            if ((state & 0b10) != 0 /* is-active which(RNull) */) {
                if (RTypes.isRNull(v)) {
                    RNull vRNull = RTypes.asRNull(v);
                    return which(vRNull);
                }
            }
            // Both active cases failed for this input, so the node falls back to specialization.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(v);
        }
        
        private RIntVector executeAndSpecialize(Object v) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_;
                int implictRDoubleVectorCast = RTypesGen.specializeImplicitRDoubleVector(v);
                // A non-zero code means v converts to a double vector, and this case wins over
                // RNull.
                if (implictRDoubleVectorCast != 0) {
                    RDoubleVector vImplictRDoubleVector = RTypesGen.asImplicitRDoubleVector(implictRDoubleVectorCast, v);
                    // A new data node is inserted on every pass through this branch and replaces
                    // any earlier cache.
                    Which0Data s3_ = super.insert(new Which0Data());
                    s3_.lengthProfile = VectorLengthProfile.create();
                    s3_.loopProfile = LoopConditionProfile.createCountingProfile();
                    s3_.isNaNProfile = ConditionProfile.createBinaryProfile();
                    s3_.hasNamesProfile = ConditionProfile.createBinaryProfile();
                    s3_.getNamesNode = (s3_.insertAccessor(SpecialAttributesFunctions.GetNamesAttributeNode.create()));
                    which0Cache = s3_;
                    // Shifting by two keeps the cast code clear of the two active bits in bits
                    // 0-1.
                    state = state | (implictRDoubleVectorCast) << (2);
                    state = state | 0b1 /* add-active which(RDoubleVector) */;
                    // state_ is written only after which0Cache is set, so a reader that sees bit 0
                    // finds the cache filled.
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return which(vImplictRDoubleVector, s3_.lengthProfile, s3_.loopProfile, s3_.isNaNProfile, s3_.hasNamesProfile, s3_.getNamesNode);
                } else if (RTypes.isRNull(v)) {
                    RNull vRNull = RTypes.asRNull(v);
                    state = state | 0b10 /* add-active which(RNull) */;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return which(vRNull);
                } else {
                    // Neither a convertible double vector nor RNull. The exception is thrown while
                    // the lock is held, and the finally block releases it.
                    throw new UnsupportedSpecializationException(this, new Node[] {null}, v);
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }
        
        @Override
        public NodeCost getCost() {
            int state = state_;
            // Only the two active bits are inspected. The cast bits at 2-3 are masked off.
            if ((state & 0b11) == 0 /* is-not-active which(RDoubleVector) || which(RNull) */) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & 0b11 & ((state & 0b11)  - 1)) == 0 /* is-single-active which(RDoubleVector) || which(RNull) */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }
        
        public static WhichFunctions.WhichMin create() {
            return new WhichMinNodeGen();
        }

        @GeneratedBy(WhichFunctions.WhichMin.class)
        private static final class Which0Data extends Node {

            @CompilerDirectives.CompilationFinal VectorLengthProfile lengthProfile;
            @CompilerDirectives.CompilationFinal LoopConditionProfile loopProfile;
            @CompilerDirectives.CompilationFinal ConditionProfile isNaNProfile;
            @CompilerDirectives.CompilationFinal ConditionProfile hasNamesProfile;
            @Child private SpecialAttributesFunctions.GetNamesAttributeNode getNamesNode;

            Which0Data() {
            }
            
            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }
            
            /**
             * Exposes insert so the outer node can adopt the names node under this data node.
             */
            private <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }
        }
    }

    @GeneratedBy(WhichFunctions.WhichMax.class)
    public static final class WhichMaxNodeGen extends WhichFunctions.WhichMax {
        
        /**
         * Same layout and update order as in WhichMinNodeGen: the cache belongs only to the
         * double-vector case.
         */
        @Child private Which0Data which0Cache;

        /**
         * Bit 0 is the double case, bit 1 the RNull case, and bits 2-3 the cast code.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_;
        
        private WhichMaxNodeGen() {
        }
        
        @Override
        public Object execute(VirtualFrame frameValue, Object v) {
            int state = state_;
            if ((state & 0b1) != 0 /* is-active which(RDoubleVector) */) {
                // The cast code saved at bits 2-3 is reused to test and convert v the same way as
                // on the first call.
                if (RTypesGen.isImplicitRDoubleVector(state >>> 2 & 0b11, v)) {
                    RDoubleVector vImplictRDoubleVector = RTypesGen.asImplicitRDoubleVector(state >>> 2 & 0b11, v);
                    Which0Data s1_ = which0Cache;
                    if (s1_ != null) {
                        return which(vImplictRDoubleVector, s1_.lengthProfile, s1_.loopProfile, s1_.isNaNProfile, s1_.hasNamesProfile, s1_.getNamesNode);
                    }
                }
            }
            if ((state & 0b10) != 0 /* is-active which(RNull) */) {
                if (RTypes.isRNull(v)) {
                    RNull vRNull = RTypes.asRNull(v);
                    return which(vRNull);
                }
            }
            // No active case matched, so compiled code is invalidated before state_ may gain bits.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(v);
        }
        
        private RIntVector executeAndSpecialize(Object v) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_;
                // The double cast is checked first, so a value accepted by both checks specializes
                // on the double case.
                int implictRDoubleVectorCast = RTypesGen.specializeImplicitRDoubleVector(v);
                if (implictRDoubleVectorCast != 0) {
                    RDoubleVector vImplictRDoubleVector = RTypesGen.asImplicitRDoubleVector(implictRDoubleVectorCast, v);
                    Which0Data s3_ = super.insert(new Which0Data());
                    s3_.lengthProfile = VectorLengthProfile.create();
                    s3_.loopProfile = LoopConditionProfile.createCountingProfile();
                    s3_.isNaNProfile = ConditionProfile.createBinaryProfile();
                    s3_.hasNamesProfile = ConditionProfile.createBinaryProfile();
                    s3_.getNamesNode = (s3_.insertAccessor(SpecialAttributesFunctions.GetNamesAttributeNode.create()));
                    // Cache first, then state_, so the fast path never sees bit 0 without a data
                    // node.
                    which0Cache = s3_;
                    state = state | (implictRDoubleVectorCast) << (2);
                    state = state | 0b1 /* add-active which(RDoubleVector) */;
                    state_ = state;
                    // Unlocked before which runs. hasLock stops the finally block from unlocking
                    // twice.
                    lock.unlock();
                    hasLock = false;
                    return which(vImplictRDoubleVector, s3_.lengthProfile, s3_.loopProfile, s3_.isNaNProfile, s3_.hasNamesProfile, s3_.getNamesNode);
                } else if (RTypes.isRNull(v)) {
                    RNull vRNull = RTypes.asRNull(v);
                    state = state | 0b10 /* add-active which(RNull) */;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return which(vRNull);
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[] {null}, v);
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }
        
        @Override
        public NodeCost getCost() {
            int state = state_;
            // Masking with 0b11 ignores the cast code. One bit set gives MONOMORPHIC and both bits
            // give POLYMORPHIC.
            if ((state & 0b11) == 0 /* is-not-active which(RDoubleVector) || which(RNull) */) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & 0b11 & ((state & 0b11)  - 1)) == 0 /* is-single-active which(RDoubleVector) || which(RNull) */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }
        
        public static WhichFunctions.WhichMax create() {
            return new WhichMaxNodeGen();
        }

        @GeneratedBy(WhichFunctions.WhichMax.class)
        private static final class Which0Data extends Node {

            @CompilerDirectives.CompilationFinal VectorLengthProfile lengthProfile;
            @CompilerDirectives.CompilationFinal LoopConditionProfile loopProfile;
            @CompilerDirectives.CompilationFinal ConditionProfile isNaNProfile;
            @CompilerDirectives.CompilationFinal ConditionProfile hasNamesProfile;
            @Child private SpecialAttributesFunctions.GetNamesAttributeNode getNamesNode;

            Which0Data() {
            }
            
            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }
            
            private <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }
        }
    }

    @GeneratedBy(WhichFunctions.WhichMinMax.class)
    public static final class WhichMinMaxNodeGen extends WhichFunctions.WhichMinMax {
        
        /**
         * Cache for the double-vector case. The min-or-max choice itself lives in the superclass,
         * set through the constructor.
         */
        @Child private Which0Data which0Cache;

        @CompilerDirectives.CompilationFinal private volatile int state_;
        
        /**
         * max$ is passed straight to the superclass, which decides whether the minimum or the
         * maximum is sought.
         */
        private WhichMinMaxNodeGen(boolean max$) {
        	super(max$);
        }
        
        @Override
        public Object execute(VirtualFrame frameValue, Object v) {
            int state = state_;
            // Same dispatch as the min and max nodes: double vector through the saved cast code
            // first, then RNull.
            if ((state & 0b1) != 0 /* is-active which(RDoubleVector) */) {
                if (RTypesGen.isImplicitRDoubleVector(state >>> 2 & 0b11, v)) {
                    RDoubleVector vImplictRDoubleVector = RTypesGen.asImplicitRDoubleVector(state >>> 2 & 0b11, v);
                    Which0Data s1_ = which0Cache;
                    if (s1_ != null) {
                        return which(vImplictRDoubleVector, s1_.lengthProfile, s1_.loopProfile, s1_.isNaNProfile, s1_.hasNamesProfile, s1_.getNamesNode);
                    }
                }
            }
            if ((state & 0b10) != 0 /* is-active which(RNull) */) {
                if (RTypes.isRNull(v)) {
                    RNull vRNull = RTypes.asRNull(v);
                    return which(vRNull);
                }
            }
            // Dropping compiled code here keeps compiled paths from running with a stale state_.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(v);
        }
        
        private RIntVector executeAndSpecialize(Object v) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_;
                // A non-zero cast code means v converts to a double vector. Zero falls through to
                // the RNull test.
                int implictRDoubleVectorCast = RTypesGen.specializeImplicitRDoubleVector(v);
                if (implictRDoubleVectorCast != 0) {
                    RDoubleVector vImplictRDoubleVector = RTypesGen.asImplicitRDoubleVector(implictRDoubleVectorCast, v);
                    Which0Data s3_ = super.insert(new Which0Data());
                    s3_.lengthProfile = VectorLengthProfile.create();
                    s3_.loopProfile = LoopConditionProfile.createCountingProfile();
                    s3_.isNaNProfile = ConditionProfile.createBinaryProfile();
                    s3_.hasNamesProfile = ConditionProfile.createBinaryProfile();
                    s3_.getNamesNode = (s3_.insertAccessor(SpecialAttributesFunctions.GetNamesAttributeNode.create()));
                    which0Cache = s3_;
                    // The cast code is ORed into bits 2-3 next to the two active bits.
                    state = state | (implictRDoubleVectorCast) << (2);
                    state = state | 0b1 /* add-active which(RDoubleVector) */;
                    state_ = state;
                    // The lock is released before which runs, so the lookup does not hold it.
                    lock.unlock();
                    hasLock = false;
                    return which(vImplictRDoubleVector, s3_.lengthProfile, s3_.loopProfile, s3_.isNaNProfile, s3_.hasNamesProfile, s3_.getNamesNode);
                } else if (RTypes.isRNull(v)) {
                    RNull vRNull = RTypes.asRNull(v);
                    state = state | 0b10 /* add-active which(RNull) */;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return which(vRNull);
                } else {
                    // Any input other than a convertible double vector or RNull ends here.
                    throw new UnsupportedSpecializationException(this, new Node[] {null}, v);
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }
        
        @Override
        public NodeCost getCost() {
            int state = state_;
            if ((state & 0b11) == 0 /* is-not-active which(RDoubleVector) || which(RNull) */) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & 0b11 & ((state & 0b11)  - 1)) == 0 /* is-single-active which(RDoubleVector) || which(RNull) */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }
        
        /**
         * Each call builds a fresh uninitialized node with the given max$ flag.
         */
        public static WhichFunctions.WhichMinMax create(boolean max$) {
            return new WhichMinMaxNodeGen(max$);
        }

        @GeneratedBy(WhichFunctions.WhichMinMax.class)
        private static final class Which0Data extends Node {

            @CompilerDirectives.CompilationFinal VectorLengthProfile lengthProfile;
            @CompilerDirectives.CompilationFinal LoopConditionProfile loopProfile;
            @CompilerDirectives.CompilationFinal ConditionProfile isNaNProfile;
            @CompilerDirectives.CompilationFinal ConditionProfile hasNamesProfile;
            @Child private SpecialAttributesFunctions.GetNamesAttributeNode getNamesNode;

            Which0Data() {
            }
            
            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }
            
            private <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }
        }
    }
}
