/*
 * Runs the R rapply builtin by choosing between a replace path and a non-replace path, based on
 * whether isReplace accepts the how string. A bit field records which paths have been taken, so
 * later calls only repeat cheap type checks. On a miss, the node drops to the interpreter, takes
 * the node lock, sets the bit for the needed path and runs it. The nested internal node follows
 * the same scheme for its two loop paths. It builds each path's frame slots, length node, loop
 * profile and call node once, stores them in a cache field before setting the bit, and reuses them
 * afterwards. Both getCost methods report uninitialized, monomorphic or polymorphic from how many
 * bits are set.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.FrameSlot;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.LoopConditionProfile;
import com.oracle.truffle.r.nodes.control.RLengthNode;
import com.oracle.truffle.r.nodes.function.RCallBaseNode;
import com.oracle.truffle.r.runtime.data.RFunction;
import com.oracle.truffle.r.runtime.data.model.RAbstractListVector;
import com.oracle.truffle.r.runtime.data.nodes.attributes.UnaryCopyAttributesNode;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rapply.class)
public final class RapplyNodeGen extends Rapply {

    /**
     * Bit 1 is set once the replace path has run and bit 2 once the non-replace path has run; zero
     * means no call has specialized yet. Writes happen under the node lock, and the field is
     * volatile so fast-path readers see them.
     */
    @CompilationFinal private volatile int state_;
    /**
     * Stays null until the replace path is first specialized, then is handed to every
     * rapplyReplace call.
     */
    @Child private UnaryCopyAttributesNode replaceAttributes;

    private RapplyNodeGen() {
    }

    /**
     * Fast path that only accepts a call when its argument types and how mode match a path whose
     * bit is already set. For example, with state 1 and a non-replace how, both tests fail and
     * control reaches specialization.
     */
    @Override
    public Object execute(VirtualFrame frameValue, Object x, Object f, Object classes, Object deflt, Object how) {
        int stateValue = state_;
        // The loop body never repeats, because every branch returns.
        while (true) {
            // A zero state skips all type tests, since no path is enabled before the first
            // specialization.
            if (stateValue != 0 && x instanceof RAbstractListVector) {
                RAbstractListVector xListVector = (RAbstractListVector) x;
                if (f instanceof RFunction) {
                    RFunction fFunction = (RFunction) f;
                    if (classes instanceof String) {
                        String classesString = (String) classes;
                        if (how instanceof String) {
                            String howString = (String) how;
                            if ((stateValue & 1) != 0  && isReplace(howString)) {
                                return rapplyReplace(frameValue, xListVector, fFunction, classesString, deflt, howString, replaceAttributes);
                            }
                            if ((stateValue & 2) != 0  && !isReplace(howString)) {
                                return rapply(frameValue, xListVector, fFunction, classesString, deflt, howString);
                            }
                        }
                    }
                }
            }
            // Compiled code built for the current state is discarded, because specialization is
            // about to change that state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, x, f, classes, deflt, how);
        }
    }

    /**
     * Slow path that sets the needed bit while holding the lock, then releases the lock before
     * running the builtin. This keeps the R callback from running with the lock held.
     */
    private Object executeAndSpecialize(VirtualFrame frameValue, Object x, Object f, Object classes, Object deflt, Object how) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int stateValue = state_;
        try {
            if (x instanceof RAbstractListVector) {
                RAbstractListVector xListVector = (RAbstractListVector) x;
                if (f instanceof RFunction) {
                    RFunction fFunction = (RFunction) f;
                    if (classes instanceof String) {
                        String classesString = (String) classes;
                        if (how instanceof String) {
                            String howString = (String) how;
                            if (isReplace(howString)) {
                                // The attributes child is inserted before bit 1 is written, so a
                                // fast path that sees bit 1 always finds it non-null.
                                replaceAttributes = super.insert(UnaryCopyAttributesNode.create());
                                // OR keeps bits set earlier, so after both paths have run the
                                // state is 3.
                                state_ = stateValue = stateValue | 1;
                                // Clearing hasLock after the explicit unlock stops the finally
                                // block from unlocking a second time.
                                lock.unlock();
                                hasLock = false;
                                return rapplyReplace(frameValue, xListVector, fFunction, classesString, deflt, howString, replaceAttributes);
                            }
                            if (!isReplace(howString)) {
                                state_ = stateValue = stateValue | 2;
                                lock.unlock();
                                hasLock = false;
                                return rapply(frameValue, xListVector, fFunction, classesString, deflt, howString);
                            }
                        }
                    }
                }
            }
            // Reached when x is not a list vector, f is not a function, or classes or how is not a
            // string; the exception carries all five argument values.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null, null}, new Object[] {x, f, classes, deflt, how});
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int stateValue = state_;
        if (stateValue == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // Subtracting one and masking clears the lowest set bit, so zero means exactly one bit
            // is set. States 1 and 2 are therefore monomorphic and state 3 is polymorphic.
            if ((stateValue & (stateValue - 1)) == 0) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }
    }

    public static Rapply create() {
        return new RapplyNodeGen();
    }

    /**
     * Runs the per-element loop. Its arguments arrive already typed, so only the how mode selects
     * a path.
     */
    @GeneratedBy(RapplyInternalNode.class)
    public static final class RapplyInternalNodeGen extends RapplyInternalNode {

        /**
         * Same encoding as the outer node: bit 1 means the replace cache is filled, bit 2 the
         * non-replace cache.
         */
        @CompilationFinal private volatile int state_;
        /**
         * Holds the replace path's nodes; null until that path is first specialized.
         */
        @Child private CachedLapplyReplaceData cachedLapplyReplace_cache;
        /**
         * Holds the non-replace path's nodes, which also include an attributes copier.
         */
        @Child private CachedLapplyData cachedLapply_cache;

        private RapplyInternalNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, RAbstractListVector x, RFunction f, String classes, Object deflt, String how) {
            int stateValue = state_;
            while (true) {
                if (stateValue != 0) {
                    if ((stateValue & 1) != 0 ) {
                        CachedLapplyReplaceData s1_ = cachedLapplyReplace_cache;
                        // The null check keeps the fast path from reading a cache that has not
                        // been published.
                        if (s1_ != null  && isReplace(how)) {
                            return cachedLapplyReplace(frameValue, x, f, classes, deflt, how, s1_.indexSlot, s1_.vectorSlot, s1_.lengthNode, s1_.loop, s1_.callNode);
                        }
                    }
                    if ((stateValue & 2) != 0 ) {
                        CachedLapplyData s2_ = cachedLapply_cache;
                        if (s2_ != null  && !isReplace(how)) {
                            return cachedLapply(frameValue, x, f, classes, deflt, how, s2_.indexSlot, s2_.vectorSlot, s2_.lengthNode, s2_.attributes, s2_.loop, s2_.callNode);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, x, f, classes, deflt, how);
            }
        }

        /**
         * Builds the cache for the needed path under the lock, publishes it, and then runs that
         * path with the lock released.
         */
        private Object executeAndSpecialize(VirtualFrame frameValue, RAbstractListVector x, RFunction f, String classes, Object deflt, String how) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int stateValue = state_;
            try {
                if (isReplace(how)) {
                    CachedLapplyReplaceData s1_ = super.insert(new CachedLapplyReplaceData());
                    s1_.indexSlot = createIndexSlot(frameValue);
                    s1_.vectorSlot = createVectorSlot(frameValue);
                    // Children go through insertAccessor so that they are adopted by the cache
                    // holder rather than by this node.
                    s1_.lengthNode = s1_.insertAccessor(RLengthNode.create());
                    s1_.loop = LoopConditionProfile.createCountingProfile();
                    s1_.callNode = s1_.insertAccessor(createCallNode(s1_.vectorSlot, s1_.indexSlot));
                    // The cache is assigned before its state bit, so a fast path that sees bit 1
                    // never finds it null.
                    cachedLapplyReplace_cache = s1_;
                    state_ = stateValue = stateValue | 1;
                    lock.unlock();
                    hasLock = false;
                    return cachedLapplyReplace(frameValue, x, f, classes, deflt, how, s1_.indexSlot, s1_.vectorSlot, s1_.lengthNode, s1_.loop, s1_.callNode);
                }
                if (isReplace(how)) {
                    throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null, null}, new Object[] {x, f, classes, deflt, how});
                }
                // Non-replace path: same setup as the replace path, plus an
                // UnaryCopyAttributesNode child.
                CachedLapplyData s2_ = super.insert(new CachedLapplyData());
                s2_.indexSlot = createIndexSlot(frameValue);
                s2_.vectorSlot = createVectorSlot(frameValue);
                s2_.lengthNode = s2_.insertAccessor(RLengthNode.create());
                s2_.attributes = s2_.insertAccessor(UnaryCopyAttributesNode.create());
                s2_.loop = LoopConditionProfile.createCountingProfile();
                s2_.callNode = s2_.insertAccessor(createCallNode(s2_.vectorSlot, s2_.indexSlot));
                cachedLapply_cache = s2_;
                // OR keeps the replace bit if it was set earlier, so both caches can coexist.
                state_ = stateValue = stateValue | 2;
                lock.unlock();
                hasLock = false;
                return cachedLapply(frameValue, x, f, classes, deflt, how, s2_.indexSlot, s2_.vectorSlot, s2_.lengthNode, s2_.attributes, s2_.loop, s2_.callNode);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int stateValue = state_;
            if (stateValue == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((stateValue & (stateValue - 1)) == 0) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        public static RapplyInternalNode create() {
            return new RapplyInternalNodeGen();
        }

        /**
         * Per-path holder for the frame slots, length node, loop profile and call node that
         * cachedLapplyReplace reuses on every call.
         */
        @GeneratedBy(RapplyInternalNode.class)
        private static final class CachedLapplyReplaceData extends Node {

            @CompilationFinal FrameSlot indexSlot;
            @CompilationFinal FrameSlot vectorSlot;
            @Child RLengthNode lengthNode;
            @CompilationFinal LoopConditionProfile loop;
            @Child RCallBaseNode callNode;

            CachedLapplyReplaceData() {
            }

            @Override
            public NodeCost getCost() {
                // NONE keeps this holder from counting toward the cost of the enclosing node.
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                // Node.insert is protected, so this wrapper is what lets the enclosing node attach
                // children beneath this holder.
                return super.insert(node);
            }

        }

        /**
         * Holder for the non-replace loop; it differs from the replace holder only by the
         * attributes child.
         */
        @GeneratedBy(RapplyInternalNode.class)
        private static final class CachedLapplyData extends Node {

            @CompilationFinal FrameSlot indexSlot;
            @CompilationFinal FrameSlot vectorSlot;
            @Child RLengthNode lengthNode;
            @Child UnaryCopyAttributesNode attributes;
            @CompilationFinal LoopConditionProfile loop;
            @Child RCallBaseNode callNode;

            CachedLapplyData() {
            }

            @Override
            public NodeCost getCost() {
                // Reports no cost of its own, like the replace holder.
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                // Adopts the given node as a child of this holder, through the protected
                // Node.insert.
                return super.insert(node);
            }

        }
    }
}
