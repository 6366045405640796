/*
 * Builds nodes that set one attribute, fixed when the node is constructed, on a target. When the
 * node is specialized and the target is an RAttributable, execute uses the single cached entry
 * directly. Otherwise executeAndSpecialize creates that entry under the node lock, sets stateBits
 * and then performs the set outside the lock. A target that is not an RAttributable ends in
 * UnsupportedSpecializationException.
 */
package com.oracle.truffle.r.runtime.data.nodes.attributes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.r.runtime.data.RAttributable;
import com.oracle.truffle.r.runtime.data.nodes.ShareObjectNode;

import java.util.concurrent.locks.Lock;

@GeneratedBy(SetFixedAttributeNode.class)
public final class SetFixedAttributeNodeFactory {

    @GeneratedBy(SetFixedAttributeNode.SetGenericFixedAttributeNode.class)
    static final class SetGenericFixedAttributeNodeGen extends SetFixedAttributeNode.SetGenericFixedAttributeNode {

        /**
         * Bit 0 is set once the single cache entry exists. There is no exclude state because there
         * is only one path.
         */
        @CompilationFinal private volatile int stateBits;

        @Child private SetAttrInAttributableData setAttrInAttributableCache;

        private SetGenericFixedAttributeNodeGen(String attributeName) {
            super(attributeName);
        }

        @Override
        protected void execute(Object target, Object value) {
            int state = stateBits;
            // The instanceof test runs on every call, so a target that is not an RAttributable
            // always falls through to executeAndSpecialize.
            if (state != 0 /* is-active */ && target instanceof RAttributable) {
                RAttributable s0_ = ((RAttributable) target);
                SetAttrInAttributableData s1_ = setAttrInAttributableCache;
                // Uses the one cached entry; unlike the name-keyed node, there is no list to walk.
                if (s1_ != null) {
                    setAttrInAttributable(s0_, value, s1_.attrNullProfile, s1_.setFixedPropertyNode, s1_.updateRefCountNode);
                    return;
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(target, value);
        }

        private void executeAndSpecialize(Object target, Object value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = stateBits;
            try {
                if (target instanceof RAttributable) {
                    RAttributable s0_ = ((RAttributable) target);
                    // A new entry is built each time this point is reached with an RAttributable,
                    // replacing any existing one. The setter node is created for this node's
                    // attribute name.
                    SetAttrInAttributableData s1_ = super.insert(new SetAttrInAttributableData());
                    s1_.attrNullProfile = BranchProfile.create();
                    s1_.setFixedPropertyNode = s1_.insertAccessor((SetFixedPropertyNode.create(getAttributeName())));
                    s1_.updateRefCountNode = s1_.insertAccessor((ShareObjectNode.create()));
                    setAttrInAttributableCache = s1_;
                    state = state | 0b1 /* add-active setAttrInAttributable(RAttributable, Object, BranchProfile, SetFixedPropertyNode, ShareObjectNode) */;
                    stateBits = state;
                    {
                        // The lock is released before the set, as on the other paths.
                        lock.unlock();
                        hasLock = false;
                        setAttrInAttributable(s0_, value, s1_.attrNullProfile, s1_.setFixedPropertyNode, s1_.updateRefCountNode);
                        return;
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[]{null, null}, target, value);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * There are only two costs: UNINITIALIZED before the first RAttributable target, and
         * MONOMORPHIC after it.
         */
        public NodeCost getCost() {
            int state = stateBits;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @GeneratedBy(SetFixedAttributeNode.SetGenericFixedAttributeNode.class)
        private static final class SetAttrInAttributableData extends Node {

            @CompilationFinal BranchProfile attrNullProfile;
            @Child SetFixedPropertyNode setFixedPropertyNode;
            @Child ShareObjectNode updateRefCountNode;

            SetAttrInAttributableData() {
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }

        }

        /**
         * Each node is bound to one attribute name, which is passed to the fixed-property setter
         * when the entry is built.
         */
        public static SetFixedAttributeNode.SetGenericFixedAttributeNode create(String attributeName) {
            return new SetGenericFixedAttributeNodeGen(attributeName);
        }

    }

}
