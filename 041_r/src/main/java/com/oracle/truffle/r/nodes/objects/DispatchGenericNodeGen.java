/*
 * Dispatches a call to a generic function based on the groupGenerics class vector. For up to three
 * distinct class vectors, as judged by equalClasses, it keeps a DispatchCachedData child node.
 * Each node holds the vector, a dispatch string built from it, a LocalReadVariableNode created
 * from that string, and a class profile, and these are passed to dispatchCached. A fourth distinct
 * vector excludes the cache through bit 0 of exclude_, drops every entry, and sends all later
 * calls through dispatch. Bit 0 of state_ marks the cached path active and bit 1 the dispatch
 * path. State changes happen under the node's lock.
 */
package com.oracle.truffle.r.nodes.objects;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ValueProfile;
import com.oracle.truffle.r.nodes.access.variables.LocalReadVariableNode;
import com.oracle.truffle.r.runtime.data.RFunction;
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.env.REnvironment;

import java.util.concurrent.locks.Lock;

@GeneratedBy(DispatchGeneric.class)
public final class DispatchGenericNodeGen extends DispatchGeneric {

    /**
     * Head of the entry chain, newest first. It is a child node so that each entry's tableRead is
     * adopted into the tree.
     */
    @Node.Child private DispatchCachedData dispatchCachedCache;
    @CompilerDirectives.CompilationFinal private volatile int state_;
    @CompilerDirectives.CompilationFinal private volatile int exclude_;

    private DispatchGenericNodeGen() {
    }

    @Override
    @ExplodeLoop
    public Object executeObject(VirtualFrame frame, REnvironment callEnv, RStringVector groupGenerics, RFunction genericFunc, String genericName) {
        int state = state_;
        if (state != 0 /* is-active */) {
            if ((state & 0b1) != 0) {
                DispatchCachedData s1_ = dispatchCachedCache;
                // Each entry is checked in turn; the first one whose classes match equalClasses is
                // used.
                while (s1_ != null) {
                    if ((equalClasses(groupGenerics, s1_.cachedClasses))) {
                        return this.dispatchCached(frame, callEnv, groupGenerics, genericFunc, genericName, s1_.cachedClasses, s1_.dispatchString, s1_.tableRead, s1_.frameAccessProfile);
                    }
                    s1_ = s1_.next;
                }
            }
            if ((state & 0b10) != 0) {
                return this.dispatch(frame, callEnv, groupGenerics, genericFunc, genericName);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frame, callEnv, groupGenerics, genericFunc, genericName);
    }

    private Object executeAndSpecialize(VirtualFrame frame, REnvironment callEnv, RStringVector groupGenerics, RFunction genericFunc, String genericName) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state = state_;
            int exclude = exclude_;
            DispatchCachedData s1_;
            if ((exclude & 0b1) == 0) {
                // Counts the entries that missed, which is then compared with the limit of three.
                int s1_init_field_counter = 0;
                s1_ = dispatchCachedCache;
                if ((state & 0b1) != 0) {
                    while (s1_ != null) {
                        if ((equalClasses(groupGenerics, s1_.cachedClasses))) {
                            break;
                        }
                        s1_ = s1_.next;
                        s1_init_field_counter++;
                    }
                }
                if (s1_ == null) {
                    RStringVector cachedGroupGenerics = groupGenerics;
                    // With three entries that all miss, the counter is 3 and no fourth entry is
                    // added, so control goes on to exclusion.
                    if ((equalClasses(groupGenerics, cachedGroupGenerics) && (s1_init_field_counter < (3)))) {
                        // insert adopts the new entry as a child node. Its next link points to the
                        // previous head.
                        s1_ = super.insert(new DispatchCachedData(dispatchCachedCache));
                        s1_.cachedClasses = cachedGroupGenerics;
                        // The order matters: the dispatch string must exist before tableRead is
                        // created from it.
                        s1_.dispatchString = createDispatchString(s1_.cachedClasses);
                        // tableRead is adopted as a child of the entry, not of this node.
                        s1_.tableRead = s1_.insertAccessor(createTableRead(s1_.dispatchString));
                        s1_.frameAccessProfile = ValueProfile.createClassProfile();
                        dispatchCachedCache = s1_;
                        {
                            state = (state | 0b1);
                            state_ = state;
                        }
                    }
                }
                if (s1_ != null) {
                    // dispatchCached runs without the lock; hasLock prevents a second unlock in
                    // finally.
                    lock.unlock();
                    hasLock = false;
                    return this.dispatchCached(frame, callEnv, groupGenerics, genericFunc, genericName, s1_.cachedClasses, s1_.dispatchString, s1_.tableRead, s1_.frameAccessProfile);
                }
            }
            {
                exclude = (exclude | 0b1);
                exclude_ = exclude;
            }
            // Clearing the head drops every cached entry at once.
            dispatchCachedCache = null;
            {
                // For example, 0b01 becomes 0b10.
                state = ((state & 0xfffffffe) | 0b10);
                state_ = state;
            }
            lock.unlock();
            hasLock = false;

            return this.dispatch(frame, callEnv, groupGenerics, genericFunc, genericName);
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
        } else if ((state & (state - 1)) == 0 /* is-single-active */) {
            DispatchCachedData s1_ = dispatchCachedCache;
            // MONOMORPHIC requires exactly one active path and at most one cached entry.
            if (s1_ == null || s1_.next == null) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    public static DispatchGeneric create() {
        return new DispatchGenericNodeGen();
    }

    @GeneratedBy(DispatchGeneric.class)
    private static final class DispatchCachedData extends Node {

        @Node.Child DispatchCachedData next;
        @CompilerDirectives.CompilationFinal RStringVector cachedClasses;
        @CompilerDirectives.CompilationFinal String dispatchString;
        @Node.Child LocalReadVariableNode tableRead;
        @CompilerDirectives.CompilationFinal ValueProfile frameAccessProfile;

        DispatchCachedData(DispatchCachedData next) {
            this.next = next;
        }

        @Override public NodeCost getCost() {
            return NodeCost.NONE;
        }

        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T accessor) {
            return (T) super.insert(accessor);
        }
    }

}
