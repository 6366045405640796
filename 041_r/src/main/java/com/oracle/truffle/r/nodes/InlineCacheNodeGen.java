/*
 * Keeps an inline cache keyed on the identity of the value passed to execute. Each new value, up
 * to maxPicDepth of them, gets a CachedData entry holding its own condition profile, the node that
 * cache(value) builds, and a NodeInsertedClosure over that node; a hit calls doCached with that
 * entry's parts. A value that arrives when the chain is already full throws the chain away,
 * excludes the cached case for good, and from then on routes every call through doGeneric.
 * stateBits and excludeBits record which case is active, and they change only in
 * executeAndSpecialize while the node lock is held.
 */
package com.oracle.truffle.r.nodes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.Frame;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.r.runtime.nodes.RNode;

import java.util.concurrent.locks.Lock;

@GeneratedBy(InlineCacheNode.class)
public final class InlineCacheNodeGen extends InlineCacheNode {

    /**
     * Bit 0 means the cached chain is active and bit 1 means doGeneric is active; the value 0
     * means no call has specialized the node yet.
     */
    @CompilationFinal private volatile int stateBits;
    /**
     * Bit 0 set means the cached case may never be chosen again, so the specializing path goes
     * straight to the generic case.
     */
    @CompilationFinal private volatile int excludeBits;

    /**
     * The newest entry sits at the head because each entry is prepended, and the list holds no two
     * entries for the same value.
     */
    @Child private CachedData cachedHead;

    private InlineCacheNodeGen(int maxPicDepth) {
        super(maxPicDepth);
    }

    @Override
    @ExplodeLoop
    public Object execute(Frame frame, Object value) {
        // The state is read once, so one call sees one consistent set of bits even if another
        // thread specializes the node meanwhile.
        int state = stateBits;
        if (state != 0 /* 0b0 */) {
            if ((state & 0b1) != 0 /* is-active cached */) {
                CachedData cached0 = this.cachedHead;
                while (cached0 != null) {
                    // Matching uses reference equality, so two equal but distinct objects each
                    // take their own entry.
                    if (value == cached0.cachedValue) {
                        return doCached(frame, value, cached0.cachedValue, cached0.isVirtualFrameProfile, cached0.reified, cached0.nodeInsertedClosure);
                    }
                    cached0 = cached0.next;
                }
            }
            if ((state & 0b10) != 0 /* is-active generic */) {
                return doGeneric(frame, value);
            }
        }
        // Reached on the first call or on a miss while the chain still has room; compiled code is
        // invalidated before the node rewrites itself.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frame, value);
    }

    private Object executeAndSpecialize(Frame frame, Object value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state = stateBits;
        int exclude = excludeBits;
        int oldState = state;
        int oldExclude = exclude;
        // Saved so the finally block can tell whether this call added an entry.
        int oldCacheCount = state == 0 ? 0 : countCaches();
        try {
            if (exclude == 0 /* 0b0 */) {
                int cached0len = 0;
                CachedData cached0 = this.cachedHead;
                if ((state & 0b1) != 0 /* is-active cached */) {
                    while (cached0 != null) {
                        if (value == cached0.cachedValue) {
                            break;
                        }
                        cached0 = cached0.next;
                        cached0len++;
                    }
                }
                // With maxPicDepth 2 and values A, B, C: A is added at length 0, and B at length 1
                // after the walk passes A. C walks past two entries, 2 is not below 2, so cached0
                // stays null and the node falls through to the generic case.
                if (cached0 == null && cached0len < maxPicDepth) {
                    cached0 = this.insert(new CachedData(this.cachedHead));
                    cached0.cachedValue = value;
                    cached0.isVirtualFrameProfile = ConditionProfile.createBinaryProfile();
                    cached0.reified = cached0.insertAccessor((cache(cached0.cachedValue)));
                    cached0.nodeInsertedClosure = new InlineCacheNode.NodeInsertedClosure(cached0.reified);
                    cachedHead = cached0;
                    state = state | 0b1 /* add-active cached */;
                    this.stateBits = state;
                }

                if (cached0 != null) {
                    // The lock is released before doCached runs, so the cached work never executes
                    // while holding it.
                    lock.unlock();
                    hasLock = false;
                    return doCached(frame, value, cached0.cachedValue, cached0.isVirtualFrameProfile, cached0.reified, cached0.nodeInsertedClosure);
                }
            }

            // The switch to generic removes the cached bit and drops the whole chain, so the
            // cached loop in execute no longer runs.
            exclude = exclude | 1 /* add-exclude cached */;
            this.excludeBits = exclude;
            this.cachedHead = null;
            state = state & 0xfffffffe /* remove-active cached */;
            state = state | 0b10 /* add-active generic */;
            this.stateBits = state;
            lock.unlock();
            hasLock = false;
            return doGeneric(frame, value);
        } finally {
            // Only a node that was already specialized reports, so the very first specialization
            // is never counted as polymorphic.
            if (oldState != 0 || oldExclude != 0) {
                checkForPolymorphicSpecialize(oldState, oldExclude, oldCacheCount);
            }
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    private void checkForPolymorphicSpecialize(int oldState, int oldExclude, int oldCacheCount) {
        int newState = this.stateBits;
        int newExclude = this.excludeBits;
        // The node reports when either bit set changed or the chain grew, for example when a
        // second entry is added with the state still 0b1.
        if ((((oldState ^ newState)) != 0x0) || (((oldExclude ^ newExclude)) != 0x0) || (oldCacheCount < countCaches())) {
            reportPolymorphicSpecialize();
        }
    }

    private int countCaches() {
        int cached0len = 0;
        CachedData cached0 = this.cachedHead;
        while (cached0 != null) {
            cached0 = cached0.next;
            cached0len++;
        }
        return cached0len;
    }

    @Override
    public NodeCost getCost() {
        int state = this.stateBits;
        if (state == 0 /* 0b0 */) {
            return NodeCost.UNINITIALIZED;
        } else if ((state & (state - 1)) == 0 /* is-single-active */) {
            CachedData cached0 = this.cachedHead;
            // After the switch to generic, cachedHead is null, so a generic-only node also reports
            // MONOMORPHIC.
            if (cached0 == null || cached0.next == null) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        } else {
            return NodeCost.POLYMORPHIC;
        }
    }

    public static InlineCacheNode create(int maxPicDepth) {
        return new InlineCacheNodeGen(maxPicDepth);
    }

    @GeneratedBy(InlineCacheNode.class)
    private static final class CachedData extends Node {

        @Child CachedData next;
        @CompilationFinal Object cachedValue;
        @CompilationFinal ConditionProfile isVirtualFrameProfile;

        @Child RNode reified;

        @CompilationFinal NodeInsertedClosure nodeInsertedClosure;

        CachedData(CachedData next) {
            this.next = next;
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
