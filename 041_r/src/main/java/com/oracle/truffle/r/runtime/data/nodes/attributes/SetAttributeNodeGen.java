/*
 * Sets an attribute by name on an RAttributable, choosing among three specializations and caching
 * the helper nodes each one needs. execute walks the cached entries of each active specialization
 * in turn: per-name entries for special attribute names, then generic entries for any special
 * name, then entries for ordinary names; the first match runs and returns. On a miss,
 * executeAndSpecialize takes the node lock, finds or adds a cache entry, and records it in
 * stateBits and excludeBits. It then releases the lock and performs the set. getCost and
 * countCaches read the same bits and lists to report how specialized the node is.
 */
package com.oracle.truffle.r.runtime.data.nodes.attributes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.api.profiles.ValueProfile;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.Utils;
import com.oracle.truffle.r.runtime.data.RAttributable;
import com.oracle.truffle.r.runtime.data.nodes.ShareObjectNode;

import java.util.concurrent.locks.Lock;

@GeneratedBy(SetAttributeNode.class)
public final class SetAttributeNodeGen extends SetAttributeNode {

    /**
     * Bit 0 marks the per-name special-attribute path active, bit 1 the generic special-attribute
     * path, and bit 2 the ordinary-attribute path. Zero means nothing is specialized yet, so every
     * call goes through executeAndSpecialize.
     */
    @CompilationFinal private volatile int stateBits;
    /**
     * Bit 0 is set once the generic special path is added. The shown code never clears it, so the
     * per-name path is not rebuilt afterwards, because executeAndSpecialize skips that path while
     * exclude is non-zero.
     */
    @CompilationFinal private volatile int excludeBits;

    /**
     * Heads of the three linked lists of cache entries. New entries are pushed at the head, so the
     * newest entry is tried first.
     */
    @Child private SetSpecAttrInAttributableData setSpecAttrInAttributableCache;
    @Child private SetSpecAttrInAttributableGenericData setSpecAttrInAttributableGenericCache;
    @Child private SetAttrInAttributableData setAttrInAttributableCache;

    private SetAttributeNodeGen() {
    }

    @Override
    @ExplodeLoop
    public void execute(RAttributable attributable, String name, Object value) {
        // Reads the volatile bits once, so all three checks below see one consistent state.
        int state = stateBits;
        if (state != 0 /* is-active */) {
            if ((state & 0b1) != 0 /* is-active setSpecAttrInAttributable(RAttributable, String, Object, IsSpecialAttributeNode, String, SetSpecialAttributeNode) */) {
                SetSpecAttrInAttributableData s0_ = setSpecAttrInAttributableCache;
                while (s0_ != null) {
                    // Per-name entries are only created for names the special-attribute check
                    // accepted, so each cached name must still pass it.
                    assert s0_.isSpecialAttributeNode.execute(s0_.cachedName);
                    // Compares with equals rather than identity, so a name that is not interned
                    // but equals the cached one still hits.
                    if ((s0_.cachedName.equals(name))) {
                        setSpecAttrInAttributable(attributable, name, value, s0_.isSpecialAttributeNode, s0_.cachedName, s0_.setSpecAttrNode);
                        return;
                    }
                    s0_ = s0_.next;
                }
            }
            if ((state & 0b10) != 0 /* is-active setSpecAttrInAttributableGeneric(RAttributable, String, Object, IsSpecialAttributeNode, GenericSpecialAttributeNode) */) {
                SetSpecAttrInAttributableGenericData s1_ = setSpecAttrInAttributableGenericCache;
                while (s1_ != null) {
                    // Every generic entry accepts any special name, so the first entry matches
                    // whenever the name is special.
                    if (s1_.isSpecialAttributeNode.execute(name)) {
                        setSpecAttrInAttributableGeneric(attributable, name, value, s1_.isSpecialAttributeNode, s1_.genericSpecialAttrNode);
                        return;
                    }
                    s1_ = s1_.next;
                }
            }
            if ((state & 0b100) != 0 /* is-active setAttrInAttributable(RAttributable, String, Object, BranchProfile, SetPropertyNode, ConditionProfile, ValueProfile, IsSpecialAttributeNode, ShareObjectNode) */) {
                SetAttrInAttributableData s2_ = setAttrInAttributableCache;
                while (s2_ != null) {
                    // Ordinary entries take the name only when it is not special, so this path and
                    // the special paths never claim the same name.
                    if (!s2_.isSpecialAttributeNode.execute(name)) {
                        setAttrInAttributable(attributable, name, value, s2_.attrNullProfile, s2_.setPropertyNode, s2_.attrStorageProfile, s2_.xTypeProfile, s2_.isSpecialAttributeNode, s2_.updateRefCountNode);
                        return;
                    }
                    s2_ = s2_.next;
                }
            }
        }
        // No active entry matched. Compiled code built on the current state is invalidated before
        // the cache changes, so it is recompiled later with the new entry.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(attributable, name, value);
    }

    private void executeAndSpecialize(RAttributable attributable, String name, Object value) {
        // The node lock is held while the bits and lists are read and changed, so concurrent
        // specializers do not add duplicate entries. hasLock records whether the finally block
        // still has to release it.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state = stateBits;
        int exclude = excludeBits;
        int oldState = state;
        int oldExclude = exclude;
        // Total number of entries before this call, compared afterwards to detect growth.
        int oldCacheCount = state == 0 ? 0 : countCaches();
        try {
            // The per-name path is considered only while the generic special path has not excluded
            // it.
            if (exclude == 0) {
                int count0_ = 0;
                SetSpecAttrInAttributableData s0_ = setSpecAttrInAttributableCache;
                if ((state & 0b1) != 0 /* is-active setSpecAttrInAttributable(RAttributable, String, Object, IsSpecialAttributeNode, String, SetSpecialAttributeNode) */) {
                    while (s0_ != null) {
                        assert s0_.isSpecialAttributeNode.execute(s0_.cachedName);
                        if ((s0_.cachedName.equals(name))) {
                            break;
                        }
                        s0_ = s0_.next;
                        count0_++;
                    }
                }
                // There is no entry for this name, or the path is inactive, so an entry is added
                // if the limits allow.
                if (s0_ == null) {
                    {
                        SpecialAttributesFunctions.IsSpecialAttributeNode isSpecialAttributeNode__ = super.insert((SpecialAttributesFunctions.IsSpecialAttributeNode.create()));
                        // Interning gives the stored name a single shared instance.
                        String cachedName__ = Utils.intern(name);
                        if ((isSpecialAttributeNode__.execute(cachedName__))) {
                            if (cachedName__.equals(name)) {
                                // The number of per-name entries is bounded by the configured
                                // cache size, with 3 passed as the default. Once the bound is
                                // reached, a new special name falls through to the generic path
                                // below.
                                if (count0_ < (DSLConfig.getCacheSize(3))) {
                                    s0_ = super.insert(new SetSpecAttrInAttributableData(setSpecAttrInAttributableCache));
                                    s0_.isSpecialAttributeNode = s0_.insertAccessor((isSpecialAttributeNode__));
                                    s0_.cachedName = cachedName__;
                                    s0_.setSpecAttrNode = s0_.insertAccessor((SetAttributeNode.createSpecAttrNode(cachedName__)));
                                    setSpecAttrInAttributableCache = s0_;
                                    state = state | 0b1 /* add-active setSpecAttrInAttributable(RAttributable, String, Object, IsSpecialAttributeNode, String, SetSpecialAttributeNode) */;
                                    stateBits = state;
                                }
                            }
                        }
                    }
                }
                if (s0_ != null) {
                    {
                        // The lock is released before the actual set, so that work, which runs
                        // other nodes, happens outside the lock.
                        lock.unlock();
                        hasLock = false;
                        setSpecAttrInAttributable(attributable, name, value, s0_.isSpecialAttributeNode, s0_.cachedName, s0_.setSpecAttrNode);
                        return;
                    }
                }
            }
            int count1_ = 0;
            SetSpecAttrInAttributableGenericData s1_ = setSpecAttrInAttributableGenericCache;
            if ((state & 0b10) != 0 /* is-active setSpecAttrInAttributableGeneric(RAttributable, String, Object, IsSpecialAttributeNode, GenericSpecialAttributeNode) */) {
                // Stops at the first entry that accepts the name; count1_ ends as the number of
                // entries walked past.
                while (s1_ != null && !s1_.isSpecialAttributeNode.execute(name)) {
                    s1_ = s1_.next;
                    count1_++;
                }
            }
            if (s1_ == null) {
                {
                    SpecialAttributesFunctions.IsSpecialAttributeNode isSpecialAttributeNode__ = super.insert((SpecialAttributesFunctions.IsSpecialAttributeNode.create()));
                    if ((isSpecialAttributeNode__.execute(name))) {
                        // At most three generic entries are kept.
                        if (count1_ < (3)) {
                            s1_ = super.insert(new SetSpecAttrInAttributableGenericData(setSpecAttrInAttributableGenericCache));
                            s1_.isSpecialAttributeNode = s1_.insertAccessor((isSpecialAttributeNode__));
                            s1_.genericSpecialAttrNode = s1_.insertAccessor((SpecialAttributesFunctions.GenericSpecialAttributeNode.create()));
                            setSpecAttrInAttributableGenericCache = s1_;
                            // Adding the generic path replaces the per-name path: that path is
                            // excluded, its list is dropped and its active bit is cleared. Later
                            // special names, including ones cached before, then go through the
                            // generic entry. Example: with a per-name limit of 3, a fourth
                            // distinct special name reaches this point, state goes from 0b001 to
                            // 0b010 and exclude from 0 to 0b1.
                            exclude = exclude | 0b1 /* add-excluded setSpecAttrInAttributable(RAttributable, String, Object, IsSpecialAttributeNode, String, SetSpecialAttributeNode) */;
                            excludeBits = exclude;
                            setSpecAttrInAttributableCache = null;
                            state = state & 0xfffffffe /* remove-active setSpecAttrInAttributable(RAttributable, String, Object, IsSpecialAttributeNode, String, SetSpecialAttributeNode) */;
                            state = state | 0b10 /* add-active setSpecAttrInAttributableGeneric(RAttributable, String, Object, IsSpecialAttributeNode, GenericSpecialAttributeNode) */;
                            stateBits = state;
                        }
                    }
                }
            }
            if (s1_ != null) {
                {
                    lock.unlock();
                    hasLock = false;
                    setSpecAttrInAttributableGeneric(attributable, name, value, s1_.isSpecialAttributeNode, s1_.genericSpecialAttrNode);
                    return;
                }
            }
            int count2_ = 0;
            SetAttrInAttributableData s2_ = setAttrInAttributableCache;
            if ((state & 0b100) != 0 /* is-active setAttrInAttributable(RAttributable, String, Object, BranchProfile, SetPropertyNode, ConditionProfile, ValueProfile, IsSpecialAttributeNode, ShareObjectNode) */) {
                // Walks past entries that reject the name because it is special.
                while (s2_ != null && (s2_.isSpecialAttributeNode.execute(name))) {
                    s2_ = s2_.next;
                    count2_++;
                }
            }
            if (s2_ == null) {
                {
                    SpecialAttributesFunctions.IsSpecialAttributeNode isSpecialAttributeNode__ = super.insert((SpecialAttributesFunctions.IsSpecialAttributeNode.create()));
                    if (!(isSpecialAttributeNode__.execute(name))) {
                        // At most three ordinary-attribute entries are kept.
                        if (count2_ < (3)) {
                            s2_ = super.insert(new SetAttrInAttributableData(setAttrInAttributableCache));
                            // Fresh profiles and child nodes are built for the ordinary path. The
                            // special-attribute check node is stored too, so execute can test the
                            // name again.
                            s2_.attrNullProfile = BranchProfile.create();
                            s2_.setPropertyNode = s2_.insertAccessor((SetPropertyNode.create()));
                            s2_.attrStorageProfile = ConditionProfile.createBinaryProfile();
                            s2_.xTypeProfile = ValueProfile.createClassProfile();
                            s2_.isSpecialAttributeNode = s2_.insertAccessor((isSpecialAttributeNode__));
                            s2_.updateRefCountNode = s2_.insertAccessor((ShareObjectNode.create()));
                            setAttrInAttributableCache = s2_;
                            state = state | 0b100 /* add-active setAttrInAttributable(RAttributable, String, Object, BranchProfile, SetPropertyNode, ConditionProfile, ValueProfile, IsSpecialAttributeNode, ShareObjectNode) */;
                            stateBits = state;
                        }
                    }
                }
            }
            if (s2_ != null) {
                {
                    lock.unlock();
                    hasLock = false;
                    setAttrInAttributable(attributable, name, value, s2_.attrNullProfile, s2_.setPropertyNode, s2_.attrStorageProfile, s2_.xTypeProfile, s2_.isSpecialAttributeNode, s2_.updateRefCountNode);
                    return;
                }
            }
            // Reached only when no path accepted the inputs or could add an entry for them.
            throw new UnsupportedSpecializationException(this, new Node[]{null, null, null}, attributable, name, value);
        } finally {
            // Only a node that was already specialized before this call can report polymorphism;
            // the first specialization from state 0 is not reported.
            if (oldState != 0 || oldExclude != 0) {
                checkForPolymorphicSpecialize(oldState, oldExclude, oldCacheCount);
            }
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    private void checkForPolymorphicSpecialize(int state, int exclude, int oldCacheCount) {
        int newState = stateBits;
        int newExclude = excludeBits;
        // Reports when any state or exclude bit changed, or when the total number of cache entries
        // grew since the lock was taken.
        if ((state ^ newState) != 0 || (exclude ^ newExclude) != 0 || oldCacheCount < countCaches()) {
            reportPolymorphicSpecialize();
        }
    }

    /**
     * Counts entries across all three lists, whatever the state bits say.
     */
    private int countCaches() {
        int s = 0;

        SetSpecAttrInAttributableData s0_ = setSpecAttrInAttributableCache;
        while (s0_ != null) {
            s++;
            s0_ = s0_.next;
        }

        SetSpecAttrInAttributableGenericData s1_ = setSpecAttrInAttributableGenericCache;
        while (s1_ != null) {
            s++;
            s1_ = s1_.next;
        }

        SetAttrInAttributableData s2_ = setAttrInAttributableCache;
        while (s2_ != null) {
            s++;
            s2_ = s2_.next;
        }

        return s;
    }

    public NodeCost getCost() {
        int state = stateBits;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // state & (state - 1) clears the lowest set bit, so the result is non-zero only when
            // two or more paths are active. For example, 0b101 & 0b100 = 0b100 gives POLYMORPHIC,
            // while 0b100 & 0b011 = 0 goes on to the list checks.
            if ((state & (state - 1)) != 0) {
                return NodeCost.POLYMORPHIC;
            }
            SetSpecAttrInAttributableData s0 = setSpecAttrInAttributableCache;
            SetSpecAttrInAttributableGenericData s1 = setSpecAttrInAttributableGenericCache;
            SetAttrInAttributableData s2 = setAttrInAttributableCache;
            // A single active path counts as MONOMORPHIC only if its list holds at most one entry.
            if ((s0 == null || s0.next == null) && (s1 == null || s1.next == null) && (s2 == null || s2.next == null)) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * One entry of the per-name special path: the name it matches, plus the check node and the
     * setter built for that name, linked to the next entry.
     */
    @GeneratedBy(SetAttributeNode.class)
    private static final class SetSpecAttrInAttributableData extends Node {

        @Child SetSpecAttrInAttributableData next;
        @Child SpecialAttributesFunctions.IsSpecialAttributeNode isSpecialAttributeNode;
        @CompilationFinal String cachedName;
        @Child SpecialAttributesFunctions.SetSpecialAttributeNode setSpecAttrNode;

        SetSpecAttrInAttributableData(SetSpecAttrInAttributableData next) {
            this.next = next;
        }

        /**
         * Entries report no cost of their own, so the owning node's getCost decides.
         */
        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            // Lets the outer node adopt helper nodes as children of this entry, since insert is
            // protected in Node.
            return super.insert(node);
        }

    }
    /**
     * Entry of the generic special path: a special-name check and one generic setter shared by all
     * special names.
     */
    @GeneratedBy(SetAttributeNode.class)
    private static final class SetSpecAttrInAttributableGenericData extends Node {

        @Child SetSpecAttrInAttributableGenericData next;
        @Child SpecialAttributesFunctions.IsSpecialAttributeNode isSpecialAttributeNode;
        @Child SpecialAttributesFunctions.GenericSpecialAttributeNode genericSpecialAttrNode;

        SetSpecAttrInAttributableGenericData(SetSpecAttrInAttributableGenericData next) {
            this.next = next;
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
     * Entry of the ordinary path, holding the profiles and child nodes that are passed to
     * setAttrInAttributable.
     */
    @GeneratedBy(SetAttributeNode.class)
    private static final class SetAttrInAttributableData extends Node {

        @Child SetAttrInAttributableData next;
        @CompilationFinal BranchProfile attrNullProfile;
        @Child SetPropertyNode setPropertyNode;
        @CompilationFinal ConditionProfile attrStorageProfile;
        @CompilationFinal ValueProfile xTypeProfile;
        @Child SpecialAttributesFunctions.IsSpecialAttributeNode isSpecialAttributeNode;
        @Child ShareObjectNode updateRefCountNode;

        SetAttrInAttributableData(SetAttrInAttributableData next) {
            this.next = next;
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
     * A new node starts with stateBits at 0, so its first execute always goes through
     * executeAndSpecialize.
     */
    public static SetAttributeNode create() {
        return new SetAttributeNodeGen();
    }

}
