/*
 * Runs an R assignment of a value to a symbol in a given environment, choosing its path on first
 * execution. The outer node needs a symbol that converts to RStringVector, an REnvironment and a
 * byte flag. On its first call it takes the node lock, builds an AssignData holder with a
 * condition profile, a ShareObjectNode and an AssignInternalNode, and stores the symbol's cast
 * code in stateBits. Later calls read stateBits and the holder without locking. The nested
 * AssignInternalNodeGen keeps a list of up to three write nodes keyed by frame descriptor and
 * name, and switches for good to the generic assign once a key cannot be cached.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.FrameDescriptor;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.r.nodes.access.WriteSuperFrameVariableNode;
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.nodes.ShareObjectNode;
import com.oracle.truffle.r.runtime.env.REnvironment;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Assign.class)
public final class AssignNodeGen extends Assign {

    /**
     * Bit 0 means the assign case is active, and bits 1-2 hold the cast code for the symbol
     * argument. The field is volatile so that values written under the lock reach readers on the
     * fast path.
     */
    @CompilationFinal private volatile int stateBits;

    /**
     * Set once under the lock and then read without locking by both execute methods.
     */
    @Child private AssignData assignCache;

    private AssignNodeGen() {
    }

    private AssignNodeGen(boolean fastPath) {
        super(fastPath);
    }

    @Override
    public Object execute(VirtualFrame frameValue, Object symbolValue, Object valueValue, Object envirValue, Object inheritsValue) {
        int state_ = stateBits;
        // (state_ & 0b110) >>> 1 recovers the stored cast code, so the symbol is checked and
        // converted the same way as on the first call; e.g. state 0b101 gives code 2.
        if ((state_ & 0b1) != 0 && RTypesGen.isImplicitRStringVector((state_ & 0b110) >>> 1, symbolValue) /* is-implicit-type RStringVector */) {
            RStringVector symbolValue_ = RTypesGen.asImplicitRStringVector((state_ & 0b110) >>> 1, symbolValue);
            if (envirValue instanceof REnvironment) {
                REnvironment envirValue_ = (REnvironment) envirValue;
                if (inheritsValue instanceof Byte) {
                    byte inheritsValue_ = (byte) inheritsValue;
                    AssignData s1_ = this.assignCache;
                    if (s1_ != null) {
                        return assign(frameValue, symbolValue_, valueValue, envirValue_, inheritsValue_, s1_.inheritsProfile_, s1_.share_, s1_.assign_);
                    }
                }
            }
        }
        // Any mismatch drops compiled code and goes back to the interpreter, where
        // executeAndSpecialize either specializes or throws.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, symbolValue, valueValue, envirValue, inheritsValue);
    }

    @Override
    public Object execute(VirtualFrame frameValue, RStringVector symbolValue, Object valueValue, REnvironment envirValue, byte inheritsValue) {
        int state_ = stateBits;
        if ((state_ & 0b1) != 0) {
            AssignData s1_ = this.assignCache;
            if (s1_ != null) {
                return assign(frameValue, symbolValue, valueValue, envirValue, inheritsValue, s1_.inheritsProfile_, s1_.share_, s1_.assign_);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, symbolValue, valueValue, envirValue, inheritsValue);
    }

    /**
     * The lock keeps the holder construction and the stateBits update from interleaving between
     * threads.
     */
    private Object executeAndSpecialize(VirtualFrame frameValue, Object symbolValue, Object valueValue, Object envirValue, Object inheritsValue) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state_ = stateBits;
        try {
            int rStringVectorCast0;
            if ((rStringVectorCast0 = RTypesGen.specializeImplicitRStringVector(symbolValue)) != 0) {
                RStringVector symbolValue_ = RTypesGen.asImplicitRStringVector(rStringVectorCast0, symbolValue);
                if (envirValue instanceof REnvironment) {
                    REnvironment envirValue_ = (REnvironment) envirValue;
                    if (inheritsValue instanceof Byte) {
                        byte inheritsValue_ = (byte) inheritsValue;
                        // insert adopts the holder into the tree, and insertAccessor then adopts
                        // its children under the holder.
                        AssignData s1_ = super.insert(new AssignData());
                        s1_.inheritsProfile_ = ConditionProfile.createBinaryProfile();
                        s1_.share_ = s1_.insertAccessor(ShareObjectNode.create());
                        s1_.assign_ = s1_.insertAccessor(AssignInternalNode.create());
                        this.assignCache = s1_;
                        // remember the implicit cast used for the symbol argument
                        state_ |= rStringVectorCast0 << 1;
                        state_ |= 0b1;
                        // stateBits is written after assignCache, so a reader that sees bit 0 set
                        // also finds the holder in place.
                        this.stateBits = state_;
                        // The assignment runs outside the lock, and hasLock = false keeps the
                        // finally block from unlocking a second time.
                        lock.unlock();
                        hasLock = false;
                        return assign(frameValue, symbolValue_, valueValue, envirValue_, inheritsValue_, s1_.inheritsProfile_, s1_.share_, s1_.assign_);
                    }
                }
            }
            // Reached when the symbol has no implicit cast to RStringVector, envir is not an
            // REnvironment, or inherits is not a Byte.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null}, symbolValue, valueValue, envirValue, inheritsValue);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Only one case exists, so bit 0 alone decides between UNINITIALIZED and MONOMORPHIC.
     */
    @Override
    public NodeCost getCost() {
        int state_ = stateBits;
        if ((state_ & 0b1) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    public static Assign create() {
        return new AssignNodeGen();
    }

    public static Assign create(boolean fastPath) {
        return new AssignNodeGen(fastPath);
    }

    @GeneratedBy(Assign.class)
    private static final class AssignData extends Node {

        @CompilationFinal ConditionProfile inheritsProfile_;
        @Child ShareObjectNode share_;
        @Child AssignInternalNode assign_;

        AssignData() {
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }
    }

    @GeneratedBy(AssignInternalNode.class)
    protected static final class AssignInternalNodeGen extends AssignInternalNode {

        /**
         * In stateBits, bit 0 means the cached list is in use and bit 1 means the generic assign
         * is in use. Bit 0 of excludeBits stays set once the cached path is abandoned and keeps it
         * from being chosen again.
         */
        @CompilationFinal private volatile int stateBits;
        @CompilationFinal private volatile int excludeBits;

        /**
         * Head of the cache list; new entries are put in front of it.
         */
        @Child private AssignCachedData assignCachedCache;

        private AssignInternalNodeGen() {
        }

        @ExplodeLoop
        @Override
        public void execute(VirtualFrame frame, REnvironment env, String name, Object value) {
            int state_ = stateBits;
            if (state_ != 0 /* is-non-initial */) {
                if ((state_ & 0b1) != 0) {
                    // The list holds at most three entries, so unrolling stays bounded. A hit
                    // needs the very same FrameDescriptor object and an equal name.
                    for (AssignCachedData s0_cache = this.assignCachedCache; s0_cache != null; s0_cache = s0_cache.next_) {
                        if (this.getFrameDescriptor(env) == s0_cache.envDesc_
                                        && s0_cache.write_.getName().equals(name)) {
                            assignCached(frame, env, name, value, s0_cache.envDesc_, s0_cache.write_);
                            return;
                        }
                    }
                }
                // Bit 0 is cleared whenever bit 1 is set, so once the node goes generic every call
                // comes here.
                if ((state_ & 0b10) != 0) {
                    assign(env, name, value);
                    return;
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frame, env, name, value);
            return;
        }

        private void executeAndSpecialize(VirtualFrame frame, REnvironment env, String name, Object value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state_ = this.stateBits;
                int exclude_ = this.excludeBits;
                // Search or extend the cache only while it has not been excluded.
                if (exclude_ == 0) {
                    int count0_ = 0;
                    AssignCachedData s0_cache = this.assignCachedCache;
                    if ((state_ & 0b1) != 0) {
                        // count0_ counts the entries passed, which enforces the size limit below.
                        while (s0_cache != null) {
                            if (this.getFrameDescriptor(env) == s0_cache.envDesc_
                                            && s0_cache.write_.getName().equals(name)) {
                                break;
                            }
                            s0_cache = s0_cache.next_;
                            count0_++;
                        }
                    }
                    if (s0_cache == null) {
                        // A cache entry is built only when getFrameDescriptor(env) returns the
                        // same object as the environment frame's own descriptor.
                        FrameDescriptor envDesc__ = env.getFrame().getFrameDescriptor();
                        if (this.getFrameDescriptor(env) == envDesc__) {
                            WriteSuperFrameVariableNode.ResolvedWriteSuperFrameVariableNode write__ = (WriteSuperFrameVariableNode.ResolvedWriteSuperFrameVariableNode) super.insert(AssignInternalNode.createWrite(name, envDesc__));
                            // at most three cached entries before falling back to the generic case
                            if ((write__.getName().equals(name)) && (count0_ < 3)) {
                                // The new entry points at the old head. With two entries count0_
                                // is 2 and a third is added; a fourth key finds count0_ 3 and goes
                                // generic.
                                s0_cache = super.insert(new AssignCachedData(this.assignCachedCache));
                                s0_cache.envDesc_ = envDesc__;
                                s0_cache.write_ = s0_cache.insertAccessor(write__);
                                this.assignCachedCache = s0_cache;
                                state_ = state_ | 0b1;
                                this.stateBits = state_;
                            }
                        }
                    }
                    // Reached on a hit found in the walk or on a new entry just added.
                    if (s0_cache != null) {
                        lock.unlock();
                        hasLock = false;
                        assignCached(frame, env, name, value, s0_cache.envDesc_, s0_cache.write_);
                        return;
                    }
                }
                // Switching to generic sets the exclude bit, drops the list, clears bit 0 and sets
                // bit 1.
                excludeBits = exclude_ = exclude_ | 0b1;
                assignCachedCache = null;
                state_ = state_ & 0xfffffffe;
                state_ = state_ | 0b10;
                this.stateBits = state_;
                lock.unlock();
                hasLock = false;
                assign(env, name, value);
                return;
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * A zero state is UNINITIALIZED. A single state bit with at most one cache entry is
         * MONOMORPHIC, otherwise POLYMORPHIC. state_ & (state_ - 1) is zero only for one set bit,
         * e.g. 0b10 & 0b01.
         */
        @Override
        public NodeCost getCost() {
            int state_ = stateBits;
            if (state_ == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state_ & (state_ - 1)) == 0 /* is-single-state */) {
                AssignCachedData s0_ = assignCachedCache;
                if (s0_ == null || s0_.next_ == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        public static AssignInternalNode create() {
            return new AssignInternalNodeGen();
        }

        @GeneratedBy(AssignInternalNode.class)
        private static final class AssignCachedData extends Node {

            /**
             * Link to the previously cached entry; envDesc_ is the key compared by identity.
             */
            @Child AssignCachedData next_;
            @CompilationFinal FrameDescriptor envDesc_;
            @Child WriteSuperFrameVariableNode.ResolvedWriteSuperFrameVariableNode write_;

            AssignCachedData(AssignCachedData next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }
        }
    }
}
