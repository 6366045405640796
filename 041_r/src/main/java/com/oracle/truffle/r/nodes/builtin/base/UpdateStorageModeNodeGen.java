/*
 * Runs the storage-mode update for target and attrName by one of three routes. An R NULL target
 * with a String attrName goes to updateNull with an equality profile. A target that passes notNull
 * with a String attrName goes to update with cached attribute nodes. Every other input goes to the
 * two-argument update. Misses in execute go to executeAndSpecialize, which, under the node lock,
 * creates what the route needs, sets its bit and runs it. The last route accepts every input, so
 * this node never reports an unsupported specialization.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ValueProfile;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RTypes;
import com.oracle.truffle.r.runtime.data.nodes.attributes.ArrayAttributeNode;
import com.oracle.truffle.r.runtime.data.nodes.attributes.SetAttributeNode;

import java.util.concurrent.locks.Lock;

@GeneratedBy(UpdateStorageMode.class)
public final class UpdateStorageModeNodeGen extends UpdateStorageMode {

    /**
     * Passed to the four-argument update together with update0SetAttrNode; both are created when
     * bit 0x2 is first set.
     */
    @Child private ArrayAttributeNode update0AttrAccess;
    @Child private SetAttributeNode update0SetAttrNode;
    /**
     * Equality profile handed to updateNull, created along with bit 0x1.
     */
    @CompilerDirectives.CompilationFinal private ValueProfile updateNullValueProfile;
    @CompilerDirectives.CompilationFinal private volatile int stateBits;

    private UpdateStorageModeNodeGen() {
    }

    @Override
    public Object execute(VirtualFrame frameValue, Object target, Object attrName) {
        int state_0 = stateBits;
        // Both of the first two routes need a String attrName, so one instanceof test serves them
        // both.
        if ((state_0 & 0x3) != 0 /* is-active updateNull || update with attribute nodes */ && attrName instanceof String) {
            String attrNameJavaClass_ = (String) attrName;
            if ((state_0 & 0x1) != 0 /* is-active updateNull */ && RTypes.isRNull(target)) {
                RNull targetJavaClass_ = RTypes.asRNull(target);
                return updateNull(targetJavaClass_, attrNameJavaClass_, this.updateNullValueProfile);
            }
            // notNull is checked again on each call, because bit 0x2 only shows that the route has
            // been used before.
            if ((state_0 & 0x2) != 0 /* is-active update with attribute nodes */ && notNull(target)) {
                return update(target, attrNameJavaClass_, this.update0AttrAccess, this.update0SetAttrNode);
            }
        }
        // After bit 0x4 is set, any call that the two guarded routes reject lands here instead of
        // specializing further.
        if ((state_0 & 0x4) != 0 /* is-active update(Object, Object) */) {
            return update(target, attrName);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(target, attrName);
    }

    private Object executeAndSpecialize(Object target, Object attrName) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state_0 = stateBits;
            if (attrName instanceof String) {
                String attrNameJavaClass_ = (String) attrName;
                // The NULL test comes first, so an RNull target with a String name always takes
                // updateNull.
                if (RTypes.isRNull(target)) {
                    RNull targetJavaClass_ = RTypes.asRNull(target);
                    // The profile is made only once per node, because this branch runs only while
                    // bit 0x1 is unset.
                    this.updateNullValueProfile = ValueProfile.createEqualityProfile();
                    state_0 = state_0 | 0x1 /* add-active updateNull */;
                    stateBits = state_0;
                    lock.unlock();
                    hasLock = false;
                    return updateNull(targetJavaClass_, attrNameJavaClass_, this.updateNullValueProfile);
                }
                if (notNull(target)) {
                    this.update0AttrAccess = super.insert(ArrayAttributeNode.create());
                    this.update0SetAttrNode = super.insert(SetAttributeNode.create());
                    state_0 = state_0 | 0x2 /* add-active update with attribute nodes */;
                    stateBits = state_0;
                    lock.unlock();
                    hasLock = false;
                    return update(target, attrNameJavaClass_, this.update0AttrAccess, this.update0SetAttrNode);
                }
            }
            // Catch-all for any attrName that is not a String, or a target that fails both tests.
            state_0 = state_0 | 0x4 /* add-active update(Object, Object) */;
            stateBits = state_0;
            // The lock is released before the update runs, and hasLock keeps finally from
            // unlocking again.
            lock.unlock();
            hasLock = false;
            return update(target, attrName);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        // Same count of routes as in the other nodes: zero bits is uninitialized, one bit such as
        // 0x4 is monomorphic, and more bits, such as 0x5, is polymorphic.
        int state = this.stateBits;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            if ((state & (state - 1)) == 0) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }
    }

    /**
     * The only way to build the node, since the constructor is private.
     */
    public static UpdateStorageMode create() {
        return new UpdateStorageModeNodeGen();
    }

}
