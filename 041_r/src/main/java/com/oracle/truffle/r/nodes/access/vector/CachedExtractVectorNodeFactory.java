/*
 * Two specializing nodes used in vector extraction. SetNamesNodeGen passes a names argument to one
 * of three setNames overloads chosen by its runtime type, and records each type it has seen in a
 * bit set so later calls test only those types. ExtractDimNamesNodeGen keeps a chain of cached
 * extract nodes, each keyed by a dimension index and by isSupported. It grows the chain under the
 * node lock, up to the inherited limit field. On a miss it cannot cache, it drops the chain for
 * good and calls extract from then on. Both fast paths read state without locking and invalidate
 * compiled code before they change it.
 */
package com.oracle.truffle.r.nodes.access.vector;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;

import java.util.concurrent.locks.Lock;

@GeneratedBy(CachedExtractVectorNode.class)
final class CachedExtractVectorNodeFactory {

    @GeneratedBy(CachedExtractVectorNode.SetNamesNode.class)
    protected static final class SetNamesNodeGen extends CachedExtractVectorNode.SetNamesNode {

        /**
         * Bit set of argument types seen so far: 0b1 is RStringVector, 0b10 is String, 0b100 is
         * RNull, and zero means no call has run yet. It is CompilationFinal, so compiled code
         * treats it as a constant, which is why execute invalidates before executeAndSpecialize
         * changes it.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private SetNamesNodeGen() {
        }

        @Override
        public void execute(com.oracle.truffle.r.runtime.data.model.RAbstractVector a0, java.lang.Object a1) {
            // Read the field once so every test below works on the same snapshot.
            int state_0 = state_0_;
            if (state_0 != 0 /* is-active */) {
                // A branch is taken only when its bit is set and the type matches. A String
                // arriving when only 0b1 is set falls through to specialization, even though the
                // node is already active.
                if ((state_0 & 0b1) != 0 /* is-state_0 setNames(RAbstractVector, RStringVector) */ && a1 instanceof com.oracle.truffle.r.runtime.data.RStringVector) {
                    com.oracle.truffle.r.runtime.data.RStringVector a1_ = (com.oracle.truffle.r.runtime.data.RStringVector) a1;
                    super.setNames(a0, a1_);
                    return;
                }
                if ((state_0 & 0b10) != 0 /* is-state_0 setNames(RAbstractVector, String) */ && a1 instanceof String) {
                    String a1_ = (String) a1;
                    super.setNames(a0, a1_);
                    return;
                }
                if ((state_0 & 0b100) != 0 /* is-state_0 setNames(RAbstractVector, RNull) */ && a1 instanceof com.oracle.truffle.r.runtime.data.RNull) {
                    com.oracle.truffle.r.runtime.data.RNull a1_ = (com.oracle.truffle.r.runtime.data.RNull) a1;
                    super.setNames(a0, a1_);
                    return;
                }
            }
            // Reaching here means this argument's type has not been recorded. Compiled code that
            // assumed the old state is discarded before the state grows.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(a0, a1);
        }

        /**
         * Bits are only ever added and never cleared. An RStringVector call followed by an RNull
         * call leaves state 0b101, and both types then take the fast path.
         */
        private void executeAndSpecialize(com.oracle.truffle.r.runtime.data.model.RAbstractVector a0, java.lang.Object a1) {
            int state_0 = state_0_;
            if (a1 instanceof com.oracle.truffle.r.runtime.data.RStringVector) {
                com.oracle.truffle.r.runtime.data.RStringVector a1_ = (com.oracle.truffle.r.runtime.data.RStringVector) a1;
                this.state_0_ = state_0 = state_0 | 0b1 /* add-state_0 setNames(RAbstractVector, RStringVector) */;
                super.setNames(a0, a1_);
                return;
            }
            if (a1 instanceof String) {
                String a1_ = (String) a1;
                this.state_0_ = state_0 = state_0 | 0b10 /* add-state_0 setNames(RAbstractVector, String) */;
                super.setNames(a0, a1_);
                return;
            }
            if (a1 instanceof com.oracle.truffle.r.runtime.data.RNull) {
                com.oracle.truffle.r.runtime.data.RNull a1_ = (com.oracle.truffle.r.runtime.data.RNull) a1;
                this.state_0_ = state_0 = state_0 | 0b100 /* add-state_0 setNames(RAbstractVector, RNull) */;
                super.setNames(a0, a1_);
                return;
            }
            // Any other type, for example an Integer, sets no bit and raises
            // UnsupportedSpecializationException, passing a two-entry array of null children
            // together with both arguments.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, a0, a1);
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if (state_0 == 0b0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // state & (state - 1) clears the lowest set bit, so a zero result means exactly
                // one bit is set. For 0b100, 0b100 & 0b011 = 0 gives MONOMORPHIC. For 0b110, 0b110
                // & 0b101 = 0b100 gives POLYMORPHIC.
                if ((state_0 & (state_0 - 1)) == 0 /* is-single-state_0 */) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        public static CachedExtractVectorNode.SetNamesNode create() {
            return new SetNamesNodeGen();
        }
    }

    @GeneratedBy(CachedExtractVectorNode.ExtractDimNamesNode.class)
    static final class ExtractDimNamesNodeGen extends CachedExtractVectorNode.ExtractDimNamesNode {

        /**
         * Bit 0b1 marks the cached chain as active and 0b10 marks the extract fallback. The field
         * is volatile because it is written under the lock but read without it.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_0_;
        /**
         * Bit 0b1 is set once the cached path is given up. Nothing clears it, so the node never
         * starts caching again.
         */
        @CompilerDirectives.CompilationFinal private volatile int exclude_;
        /**
         * Head of the cache chain. New entries are prepended, so the newest entry is tested first.
         */
        @Child private ExtractDimNamesNodeGen.ExtractDimNamesCachedData extractDimNamesCache;

        private ExtractDimNamesNodeGen(int dimensions) {
            super(dimensions);
        }

        @Override
        @ExplodeLoop
        protected java.lang.Object execute(int a0, com.oracle.truffle.r.runtime.data.RStringVector a1, java.lang.Object a2, com.oracle.truffle.r.nodes.access.vector.PositionsCheckNode.PositionProfile a3) {
            int state_0 = state_0_;
            if (state_0 != 0 /* is-active */) {
                // An entry matches only when both its cachedIndex equals a0 and its cached node
                // supports a1 and a2. ExplodeLoop unrolls this walk in compiled code, which
                // depends on the chain not changing without invalidation.
                if ((state_0 & 0b1) != 0 /* is-state_0 extractDimNamesCached(int, RStringVector, Object, PositionProfile, CachedExtractVectorNode, int) */) {
                    ExtractDimNamesNodeGen.ExtractDimNamesCachedData s1_ = extractDimNamesCache;
                    while (s1_ != null) {
                        if ((a0 == s1_.cachedIndex) && (isSupported(s1_.cachedExtractNode_, a1, a2))) {
                            return extractDimNamesCached(a0, a1, a2, a3, s1_.cachedExtractNode_, s1_.cachedIndex);
                        }
                        s1_ = s1_.next_;
                    }
                }
                // extract is reached only when no cached entry matched, or when the chain has been
                // dropped.
                if ((state_0 & 0b10) != 0 /* is-state_0 extract(int, RStringVector, Object, PositionProfile) */) {
                    return extract(a0, a1, a2, a3);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(a0, a1, a2, a3);
        }

        private java.lang.Object executeAndSpecialize(int a0, com.oracle.truffle.r.runtime.data.RStringVector a1, java.lang.Object a2, com.oracle.truffle.r.nodes.access.vector.PositionsCheckNode.PositionProfile a3) {
            // The lock keeps two threads from specializing at once. hasLock records whether the
            // finally block still has to release it, because the success paths unlock early.
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // State is read again under the lock because another thread may have changed it
                // after the unlocked fast path failed.
                int state_0 = state_0_;
                int exclude = exclude_;
                if ((exclude & 0b1) == 0 /* is-not-excluded extractDimNamesCached(int, RStringVector, Object, PositionProfile, CachedExtractVectorNode, int) */) {
                    ExtractDimNamesNodeGen.ExtractDimNamesCachedData s1_;
                    {
                        int count0_ = 0;
                        s1_ = extractDimNamesCache;
                        // The walk counts the entries it passes. After a full miss, count0_ equals
                        // the chain length and is compared against limit below.
                        if ((state_0 & 0b1) != 0 /* is-state_0 extractDimNamesCached(int, RStringVector, Object, PositionProfile, CachedExtractVectorNode, int) */) {
                            while (s1_ != null) {
                                if ((a0 == s1_.cachedIndex) && (isSupported(s1_.cachedExtractNode_, a1, a2))) {
                                    break;
                                }
                                s1_ = s1_.next_;
                                count0_++;
                            }
                        }
                        if (s1_ == null) {
                            // A fresh node is built and adopted before it is checked. If it does
                            // not support the arguments, or the chain already holds limit entries,
                            // no entry is added and s1_ stays null, which leads to the permanent
                            // fallback.
                            CachedExtractVectorNode cachedExtractNode__ = this.insert((createCached(a1, a2)));
                            if (isSupported(cachedExtractNode__, a1, a2)) {
                                if (count0_ < limit) {
                                    // The new entry points to the old head. A chain [index 1]
                                    // receiving a0 = 2 becomes [2, 1].
                                    s1_ = super.insert(new ExtractDimNamesNodeGen.ExtractDimNamesCachedData(extractDimNamesCache));
                                    s1_.cachedExtractNode_ = s1_.insertAccessor((cachedExtractNode__));
                                    s1_.cachedIndex = a0;
                                    extractDimNamesCache = s1_;
                                    state_0 = state_0 | 0b1 /* add-state_0 extractDimNamesCached(int, RStringVector, Object, PositionProfile, CachedExtractVectorNode, int) */;
                                    state_0_ = state_0;
                                }
                            }
                        }
                    }
                    if (s1_ != null) {
                        // The lock is released before the extraction runs, so it is not held
                        // during the actual work.
                        lock.unlock();
                        hasLock = false;
                        return extractDimNamesCached(a0, a1, a2, a3, s1_.cachedExtractNode_, s1_.cachedIndex);
                    }
                }
                // Fallback: mark the cached path excluded, drop the chain, and swap bit 0b1 for
                // 0b10. A state of 0b1 becomes 0b10, and all later calls go straight to extract on
                // the fast path.
                exclude = exclude | 0b1 /* add-excluded extractDimNamesCached(int, RStringVector, Object, PositionProfile, CachedExtractVectorNode, int) */;
                exclude_ = exclude;
                extractDimNamesCache = null;
                state_0 = state_0 & 0xfffffffe /* remove-state_0 extractDimNamesCached(int, RStringVector, Object, PositionProfile, CachedExtractVectorNode, int) */;
                state_0 = state_0 | 0b10 /* add-state_0 extract(int, RStringVector, Object, PositionProfile) */;
                state_0_ = state_0;
                lock.unlock();
                hasLock = false;
                return extract(a0, a1, a2, a3);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if (state_0 == 0b0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // MONOMORPHIC also requires the chain to hold at most one entry. One active bit
                // with two cached indices still counts as POLYMORPHIC.
                if ((state_0 & (state_0 - 1)) == 0 /* is-single-state_0 */ && (extractDimNamesCache == null || extractDimNamesCache.next_ == null)) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        public static CachedExtractVectorNode.ExtractDimNamesNode create(int dimensions) {
            return new ExtractDimNamesNodeGen(dimensions);
        }

        /**
         * One link of the cache chain. Being a Node lets both the link and its cached extract node
         * be adopted into the tree as children.
         */
        @GeneratedBy(CachedExtractVectorNode.ExtractDimNamesNode.class)
        private static final class ExtractDimNamesCachedData extends Node {

            @Child ExtractDimNamesNodeGen.ExtractDimNamesCachedData next_;
            @Child CachedExtractVectorNode cachedExtractNode_;
            /**
             * Dimension index this entry was created for. A call with a different index never
             * reuses this entry.
             */
            @CompilerDirectives.CompilationFinal int cachedIndex;

            ExtractDimNamesCachedData(ExtractDimNamesNodeGen.ExtractDimNamesCachedData next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                // Exposes the protected Node.insert so the enclosing class can adopt the cached
                // node as a child of this entry.
                return super.insert(node);
            }

        }
    }
}
