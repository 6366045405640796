/*
 * Dispatches split(x, f) for a vector x and an integer-vector factor f, and through the nested
 * GetSplitNamesNodeGen fills the names of each group. Both nodes follow the same pattern. execute
 * reads stateBits once and walks cached entries whose VectorAccess supports the arguments, then
 * uses the generic case once it is enabled. Otherwise it calls executeAndSpecialize under the node
 * lock, which either prepends a new entry or switches to the generic case for good. In the outer
 * node, bit 0 enables the cached case, bit 1 the generic case, bits 2–8 hold the implicit cast
 * code for x, and bits 9–10 hold the cast code for f. Arguments that fit neither shape raise
 * UnsupportedSpecializationException.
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
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.data.RIntVector;
import com.oracle.truffle.r.runtime.data.RList;
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.model.RAbstractVector;
import com.oracle.truffle.r.runtime.data.nodes.VectorAccess;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Split.class)
public final class SplitNodeGen extends Split {

    @CompilationFinal private volatile int stateBits;
    @CompilationFinal private volatile int exclude;

    /**
     * Head of a list of x/f access pairs, with the newest entry first. The list is dropped once
     * the generic case is chosen.
     */
    @Child private SplitData splitCache;

    private SplitNodeGen() {
    }

    @Override
    @ExplodeLoop
    public Object execute(VirtualFrame frameValue, Object x, Object f) {
        // A single snapshot of the bits serves the whole call, even if another thread specializes
        // concurrently.
        int state = stateBits;
        if ((state & 0b11) != 0 /* is-active execute(Object, Object) */) {
            // Masking with 0b111111100 and shifting by 2 recovers the cast codes seen for x. For
            // example, cast code 3 is stored as 3 << 2 = 0b1100.
            if (RTypesGen.isImplicitRAbstractVector((state & 0b111111100) >>> 2, x)) {
                RAbstractVector x_ = RTypesGen.asImplicitRAbstractVector((state & 0b111111100) >>> 2, x);
                // Bits 9–10 hold the cast codes seen for f. For example, cast code 1 is stored as
                // 1 << 9.
                if (RTypesGen.isImplicitRIntVector((state & 0b11000000000) >>> 9, f)) {
                    RIntVector f_ = RTypesGen.asImplicitRIntVector((state & 0b11000000000) >>> 9, f);
                    if ((state & 0b1) != 0) {
                        SplitData s1_ = this.splitCache;
                        while (s1_ != null) {
                            // An entry is used only when both of its accesses support the current
                            // vectors. A match on x alone is not enough.
                            if ((s1_.xAccess_.supports(x_)) && (s1_.fAccess_.supports(f_))) {
                                return split(x_, f_, s1_.xAccess_, s1_.fAccess_);
                            }
                            s1_ = s1_.next_;
                        }
                    }
                    if ((state & 0b10) != 0) {
                        // Reached when no entry matched, or when caching has been excluded.
                        return splitGeneric(x_, f_);
                    }
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(x, f);
    }

    /**
     * The lock guards all changes to state, exclude and the list. Both fields are re-read under
     * the lock because another thread may have specialized the node first.
     */
    private RList executeAndSpecialize(Object x, Object f) {
        Lock lock = getLock();
        boolean isLocked = true;
        lock.lock();
        int state = stateBits;
        int exclude = this.exclude;
        try {
            int rAbstractVectorCast0;
            if ((rAbstractVectorCast0 = RTypesGen.specializeImplicitRAbstractVector(x)) != 0) {
                RAbstractVector x_ = RTypesGen.asImplicitRAbstractVector(rAbstractVectorCast0, x);
                int rIntVectorCast1;
                if ((rIntVectorCast1 = RTypesGen.specializeImplicitRIntVector(f)) != 0) {
                    RIntVector f_ = RTypesGen.asImplicitRIntVector(rIntVectorCast1, f);
                    if (exclude == 0) {
                        int oldCount_ = 0;
                        SplitData s1_ = this.splitCache;
                        if ((state & 0b1) != 0) {
                            // The walk counts the entries passed over, and that count is compared
                            // with the cap below.
                            while (s1_ != null && !((s1_.xAccess_.supports(x_)) && (s1_.fAccess_.supports(f_)))) {
                                s1_ = s1_.next_;
                                oldCount_++;
                            }
                        }
                        if (s1_ == null) {
                            // The accesses come from the actual vectors and are inserted as
                            // children before the cap is checked. If either access fails its
                            // supports check, or the cap is reached, s1_ stays null and control
                            // falls to the generic case.
                            VectorAccess xAccessor__ = super.insert(x_.access());
                            if (xAccessor__.supports(x_)) {
                                VectorAccess fAccessor__ = super.insert(f_.access());
                                if (fAccessor__.supports(f_)) {
                                    // The cap is whatever DSLConfig.getCacheSize returns when
                                    // given 4.
                                    if (oldCount_ < DSLConfig.getCacheSize(4)) {
                                        s1_ = super.insert(new SplitData(splitCache));
                                        s1_.xAccess_ = s1_.insertAccessor(xAccessor__);
                                        s1_.fAccess_ = s1_.insertAccessor(fAccessor__);
                                        this.splitCache = s1_;
                                        // The cast codes are OR-ed into their fields, so the fast
                                        // path keeps accepting every shape already seen.
                                        this.stateBits = state = state | 0b1 | (rAbstractVectorCast0 << 2) | (rIntVectorCast1 << 9);
                                    }
                                }
                            }
                        } else {
                            this.stateBits = state = state | 0b1 | (rAbstractVectorCast0 << 2) | (rIntVectorCast1 << 9);
                        }
                        if (s1_ != null) {
                            // The lock is released before split runs, and clearing isLocked keeps
                            // the finally block from unlocking again.
                            lock.unlock();
                            isLocked = false;
                            return split(x_, f_, s1_.xAccess_, s1_.fAccess_);
                        }
                    }
                    // Reaching here means no cache entry could be used. The exclude bit is set
                    // permanently, the list is dropped, and bit 0 is cleared while bit 1 is set,
                    // so every later call with these shapes uses splitGeneric.
                    this.exclude = exclude = exclude | 0b1;
                    this.splitCache = null;
                    this.stateBits = state = (state & 0xfffffffe) | (rAbstractVectorCast0 << 2) | (rIntVectorCast1 << 9) | 0b10;
                    lock.unlock();
                    isLocked = false;
                    return splitGeneric(x_, f_);
                }
            }
            // Thrown when x is not a vector or f cannot be used as an integer vector. The
            // arguments have no child nodes, so the node array holds nulls.
            throw new UnsupportedSpecializationException(this, new Node[]{null, null}, new Object[]{x, f});
        } finally {
            if (isLocked) {
                lock.unlock();
            }
        }
    }

    /**
     * The cost is UNINITIALIZED with no case bit set, and MONOMORPHIC when exactly one of bits 0–1
     * is set and at most one entry is cached. Any other state is POLYMORPHIC.
     */
    @Override
    public NodeCost getCost() {
        int state = stateBits;
        if ((state & 0b11) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            if ((state & 0b11 & ((state & 0b11) - 1)) == 0 /* is-single-active */) {
                SplitData s0_ = this.splitCache;
                if ((s0_ == null || s0_.next_ == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    public static Split create() {
        return new SplitNodeGen();
    }

    /**
     * One cache entry: an access for x and an access for f, both checked by supports before the
     * entry is used, linked to the older entries.
     */
    @GeneratedBy(Split.class)
    private static final class SplitData extends Node {

        @Child SplitData next_;
        @Child VectorAccess xAccess_;
        @Child VectorAccess fAccess_;

        SplitData(SplitData next_) {
            this.next_ = next_;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        /**
         * Inserts the access as a child of this entry so it is adopted into the node tree. The
         * cast returns the caller's type.
         */
        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T node) {
            return (T) insert(node);
        }
    }

    /**
     * Chooses how fillNames reads the names vector: through a cached VectorAccess made from
     * names.access() that supports it, or through fillNamesGeneric. The other arguments pass
     * through unchanged.
     */
    @GeneratedBy(Split.GetSplitNames.class)
    protected static final class GetSplitNamesNodeGen extends Split.GetSplitNames {

        /**
         * Only bit 0 (cached) and bit 1 (generic) are used, and exclude bit 0 bars the cached case
         * after the switch.
         */
        @CompilationFinal private volatile int stateBits;
        @CompilationFinal private volatile int exclude;

        @Child private FillNamesData fillNamesCache;

        private GetSplitNamesNodeGen() {
        }

        @Override
        @ExplodeLoop
        protected void execute(VectorAccess access, VectorAccess.SequentialIterator it, RStringVector names, String[][] part, int[] counter) {
            int state = stateBits;
            // With only two case bits in use, any non-zero state means some case is enabled.
            if (state != 0 /* is-active fillNames(VectorAccess, SequentialIterator, RStringVector, String[][], int[]) */) {
                if ((state & 0b1) != 0) {
                    FillNamesData s0_ = this.fillNamesCache;
                    while (s0_ != null) {
                        // The first entry whose access supports this names vector handles the
                        // call, and the method returns right after it.
                        if (s0_.namesAccess_.supports(names)) {
                            fillNames(access, it, names, part, counter, s0_.namesAccess_);
                            return;
                        }
                        s0_ = s0_.next_;
                    }
                }
                if ((state & 0b10) != 0) {
                    fillNamesGeneric(access, it, names, part, counter);
                    return;
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(access, it, names, part, counter);
        }

        /**
         * Nothing here is type-checked. The only decision is between reusing or adding a cache
         * entry and switching to the generic path.
         */
        private void executeAndSpecialize(VectorAccess access, VectorAccess.SequentialIterator it, RStringVector names, String[][] part, int[] counter) {
            Lock lock = getLock();
            boolean isLocked = true;
            lock.lock();
            int state = stateBits;
            int exclude = this.exclude;
            try {
                if (exclude == 0) {
                    int oldCount_ = 0;
                    FillNamesData s1_ = this.fillNamesCache;
                    if ((state & 0b1) != 0) {
                        while (s1_ != null && !s1_.namesAccess_.supports(names)) {
                            s1_ = s1_.next_;
                            oldCount_++;
                        }
                    }
                    if (s1_ == null) {
                        // The access is built from names and kept only if it supports that vector
                        // and fewer than getVectorAccessCacheSize entries were passed over. If
                        // not, the generic case takes over.
                        VectorAccess namesAccess__ = super.insert(names.access());
                        if (namesAccess__.supports(names)) {
                            if (oldCount_ < DSLConfig.getVectorAccessCacheSize()) {
                                s1_ = super.insert(new FillNamesData(fillNamesCache));
                                s1_.namesAccess_ = s1_.insertAccessor(namesAccess__);
                                this.fillNamesCache = s1_;
                                this.stateBits = state = state | 0b1;
                            }
                        }
                    }
                    if (s1_ != null) {
                        lock.unlock();
                        isLocked = false;
                        fillNames(access, it, names, part, counter, s1_.namesAccess_);
                        return;
                    }
                }
                // The switch is permanent: the exclude bit stops the cached case from being
                // enabled again, and the list is dropped.
                this.exclude = exclude = exclude | 0b1;
                this.fillNamesCache = null;
                this.stateBits = state = (state & 0xfffffffe) | 0b10;
                lock.unlock();
                isLocked = false;
                fillNamesGeneric(access, it, names, part, counter);
            } finally {
                if (isLocked) {
                    lock.unlock();
                }
            }
        }

        /**
         * The state holds only bits 0 and 1, so a value of 1 or 2 is one active case and 3 is two.
         * A single case with at most one entry counts as MONOMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = stateBits;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 1)) == 0 /* is-single-active */) {
                    FillNamesData s0_ = this.fillNamesCache;
                    if ((s0_ == null || s0_.next_ == null)) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        public static Split.GetSplitNames create() {
            return new GetSplitNamesNodeGen();
        }

        /**
         * One cache entry holding the names access, linked to older entries.
         */
        @GeneratedBy(Split.GetSplitNames.class)
        private static final class FillNamesData extends Node {

            @Child FillNamesData next_;
            @Child VectorAccess namesAccess_;

            FillNamesData(FillNamesData next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            @SuppressWarnings("unchecked")
            <T extends Node> T insertAccessor(T node) {
                return (T) insert(node);
            }
        }
    }
}
