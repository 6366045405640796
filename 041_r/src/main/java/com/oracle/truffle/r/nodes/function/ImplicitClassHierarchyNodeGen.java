/*
 * Maps a runtime value to its implicit class vector, caching per value kind so each call site
 * settles on the cheapest matching path. The execute method tests the active bits in stateBits and
 * dispatches straight to a get overload. Unknown cases fall into executeAndSpecialize, which
 * activates a specialization under the node lock and then runs it. R objects move in one direction
 * through three tiers: a per-class cache, then a per-type cache, then a single generic entry. Bits
 * in excludeBits stop a tier from being rebuilt once a later tier has replaced it.
 */
package com.oracle.truffle.r.nodes.function;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.r.runtime.RType;
import com.oracle.truffle.r.runtime.data.RBaseObject;
import com.oracle.truffle.r.runtime.data.nodes.attributes.SpecialAttributesFunctions;

import java.util.concurrent.locks.Lock;

@GeneratedBy(ImplicitClassHierarchyNode.class)
public final class ImplicitClassHierarchyNodeGen extends ImplicitClassHierarchyNode {

    /**
     * Active specializations: bit 0 int, bit 1 double, bit 2 String, bit 3 byte, bit 4 per-class
     * cache, bit 5 per-type cache, bit 6 generic RBaseObject entry; zero means nothing has run
     * yet.
     */
    @CompilationFinal private volatile int stateBits;

    /**
     * Bit 0 permanently disables the per-class cache and bit 1 the per-type cache; they are set
     * only when a later tier takes over.
     */
    @CompilationFinal private volatile int excludeBits;

    /**
     * Head of a linked list of per-class entries, newest first; it is reset to null once the type
     * or generic tier replaces it.
     */
    @Child private CachedClassEntry getCachedClassCache;

    @Child private CachedTypeEntry getCachedTypeCache;

    /**
     * Single shared entry for the generic RBaseObject path, used after both keyed caches are
     * abandoned.
     */
    @Child private CachedGenericEntry get4Cache;

    private ImplicitClassHierarchyNodeGen(boolean forDispatch) {
        super(forDispatch);
    }

    @Override
    @ExplodeLoop
    public com.oracle.truffle.r.runtime.data.RStringVector execute(Object value) {
        int state = stateBits;
        // Primitive cases need no cached state, so one active bit and an instanceof test are
        // enough to select them.
        if ((state & 0b1) != 0 /* is-profiled get(int) */ && value instanceof Integer) {
            int value0_ = (int) value;
            return get(value0_);
        } else if ((state & 0b10) != 0 /* is-profiled get(double) */ && value instanceof Double) {
            double value1_ = (double) value;
            return get(value1_);
        } else if ((state & 0b100) != 0 /* is-profiled get(String) */ && value instanceof String) {
            String value2_ = (String) value;
            return get(value2_);
        } else if ((state & 0b1000) != 0 /* is-profiled get(byte) */ && value instanceof Byte) {
            byte value3_ = (byte) value;
            return get(value3_);
        } else if ((state & 0b1110000) != 0 /* is-profiled get(RBaseObject, cachedClass, cached, cached, cached) || get(RBaseObject, cachedType, cached, cached, cached) || get(RBaseObject, cached, cached, cached) */ && value instanceof RBaseObject) {
            RBaseObject value4_ = (RBaseObject) value;
            if ((state & 0b10000) != 0 /* is-profiled getCachedClass(RBaseObject, Class<? extends RBaseObject>, ConditionProfile, ConditionProfile, GetDimAttributeNode) */) {
                // With @ExplodeLoop this walk is unrolled in compiled code, which works because
                // the list only changes after a transfer to the interpreter. A class match reuses
                // that entry's own profiles and dim node.
                for (CachedClassEntry s = this.getCachedClassCache; s != null; s = s.next) {
                    if (value4_.getClass() == s.valueClass) {
                        return getCachedClass(value4_, s.valueClass, s.isArray, s.isMatrix, s.getDim);
                    }
                }
            }
            if ((state & 0b100000) != 0 /* is-profiled getCachedType(RBaseObject, RType, ConditionProfile, ConditionProfile, GetDimAttributeNode) */) {
                for (CachedTypeEntry s = this.getCachedTypeCache; s != null; s = s.next) {
                    // Entries are compared by identity of the RType returned by getRType, so all
                    // classes that report the same type share one entry.
                    if (value4_.getRType() == s.type) {
                        return getCachedType(value4_, s.type, s.isArray, s.isMatrix, s.getDim);
                    }
                }
            }
            // Only reached if no keyed entry matched, or if those tiers are inactive.
            if ((state & 0b1000000) != 0 /* is-profiled get(RBaseObject, ConditionProfile, ConditionProfile, GetDimAttributeNode) */) {
                CachedGenericEntry s = this.get4Cache;
                if (s != null) {
                    return get(value4_, s.isArray, s.isMatrix, s.getDim);
                }
            }
        }
        // Nothing active matched, so compiled code is invalidated before the state changes and is
        // later recompiled against the new bits.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    private com.oracle.truffle.r.runtime.data.RStringVector executeAndSpecialize(Object value) {
        // The node lock serializes updates to stateBits, excludeBits and the cache lists when
        // several threads specialize at once.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state = stateBits;
            int exclude = excludeBits;
            if (value instanceof Integer) {
                int value0_ = (int) value;
                this.stateBits = state = state | 0b1 /* add-active get(int) */;
                // The lock is released before the specialization body runs; clearing hasLock keeps
                // the finally block from unlocking a second time.
                lock.unlock();
                hasLock = false;
                return get(value0_);
            } else if (value instanceof Double) {
                double value1_ = (double) value;
                this.stateBits = state = state | 0b10 /* add-active get(double) */;
                lock.unlock();
                hasLock = false;
                return get(value1_);
            } else if (value instanceof String) {
                String value2_ = (String) value;
                this.stateBits = state = state | 0b100 /* add-active get(String) */;
                lock.unlock();
                hasLock = false;
                return get(value2_);
            } else if (value instanceof Byte) {
                byte value3_ = (byte) value;
                this.stateBits = state = state | 0b1000 /* add-active get(byte) */;
                lock.unlock();
                hasLock = false;
                return get(value3_);
            } else if (value instanceof RBaseObject) {
                RBaseObject value4_ = (RBaseObject) value;
                CachedClassEntry cachedClassCache__ = this.getCachedClassCache;
                if ((exclude & 0b1) == 0 /* is-not-excluded getCachedClass(RBaseObject, Class<? extends RBaseObject>, ConditionProfile, ConditionProfile, GetDimAttributeNode) */) {
                    int getCachedClass_cachedLength__ = 0;
                    CachedClassEntry s = cachedClassCache__;
                    // The existing list is searched only while its bit is active. The loop also
                    // counts entries so the size limit can be checked when nothing matches.
                    if ((state & 0b10000) != 0 /* is-active getCachedClass(RBaseObject, Class<? extends RBaseObject>, ConditionProfile, ConditionProfile, GetDimAttributeNode) */) {
                        while (s != null) {
                            if (value4_.getClass() == s.valueClass) {
                                break;
                            }
                            s = s.next;
                            getCachedClass_cachedLength__++;
                        }
                    }
                    // A null s here means the class is new. A new entry is added only while the
                    // list is shorter than the limit returned by DSLConfig.getCacheSize(5).
                    if (s == null) {
                        {
                            Class<? extends RBaseObject> valueClass__ = value4_.getClass();
                            if (value4_.getClass() == valueClass__ && getCachedClass_cachedLength__ < (com.oracle.truffle.r.runtime.DSLConfig.getCacheSize(5))) {
                                // The new entry takes the old head as its next, so the newest
                                // class is checked first on later calls.
                                s = super.insert(new CachedClassEntry(cachedClassCache__));
                                s.valueClass = valueClass__;
                                s.isArray = ConditionProfile.createBinaryProfile();
                                s.isMatrix = ConditionProfile.createBinaryProfile();
                                s.getDim = s.insertAccessor((SpecialAttributesFunctions.GetDimAttributeNode.create()));
                                this.getCachedClassCache = s;
                                this.stateBits = state = state | 0b10000 /* add-active getCachedClass(RBaseObject, Class<? extends RBaseObject>, ConditionProfile, ConditionProfile, GetDimAttributeNode) */;
                            }
                        }
                    }
                    // If s is still null the per-class cache is full, and control falls through to
                    // the per-type tier with no entry created.
                    if (s != null) {
                        lock.unlock();
                        hasLock = false;
                        return getCachedClass(value4_, s.valueClass, s.isArray, s.isMatrix, s.getDim);
                    }
                }
                // Reached after the per-class cache fills or is excluded. The same count-and-limit
                // walk is applied, keyed by RType.
                if ((exclude & 0b10) == 0 /* is-not-excluded getCachedType(RBaseObject, RType, ConditionProfile, ConditionProfile, GetDimAttributeNode) */) {
                    CachedTypeEntry cachedTypeCache__ = this.getCachedTypeCache;
                    int getCachedType_cachedLength__ = 0;
                    CachedTypeEntry s = cachedTypeCache__;
                    if ((state & 0b100000) != 0 /* is-active getCachedType(RBaseObject, RType, ConditionProfile, ConditionProfile, GetDimAttributeNode) */) {
                        while (s != null) {
                            if (value4_.getRType() == s.type) {
                                break;
                            }
                            s = s.next;
                            getCachedType_cachedLength__++;
                        }
                    }
                    if (s == null) {
                        {
                            RType type__ = value4_.getRType();
                            if (value4_.getRType() == type__ && getCachedType_cachedLength__ < (com.oracle.truffle.r.runtime.DSLConfig.getCacheSize(5))) {
                                // Adding a type entry also sets exclude bit 0, drops the per-class
                                // list and swaps bit 4 for bit 5. For example, state 0b10000
                                // becomes 0b100000, and no later value can rebuild the class
                                // cache.
                                s = super.insert(new CachedTypeEntry(cachedTypeCache__));
                                s.type = type__;
                                s.isArray = ConditionProfile.createBinaryProfile();
                                s.isMatrix = ConditionProfile.createBinaryProfile();
                                s.getDim = s.insertAccessor((SpecialAttributesFunctions.GetDimAttributeNode.create()));
                                this.getCachedTypeCache = s;
                                this.excludeBits = exclude = exclude | 0b1 /* exclude get(RBaseObject, Class<? extends RBaseObject>, ConditionProfile, ConditionProfile, GetDimAttributeNode) */;
                                // Other failed at least once
                                this.getCachedClassCache = null;
                                this.stateBits = state = ((state & ~(0b10000)) /* remove-active getCachedClass(RBaseObject, Class<? extends RBaseObject>, ConditionProfile, ConditionProfile, GetDimAttributeNode) */ | 0b100000 /* add-active getCachedType(RBaseObject, RType, ConditionProfile, ConditionProfile, GetDimAttributeNode) */);
                            }
                        }
                    }
                    // A null s means the per-type cache is full too, which leads to the generic
                    // entry.
                    if (s != null) {
                        lock.unlock();
                        hasLock = false;
                        return getCachedType(value4_, s.type, s.isArray, s.isMatrix, s.getDim);
                    }
                }
                {
                    // The last resort for RBaseObject: one entry with fresh profiles and a dim
                    // node. Both keyed tiers are excluded with 0b11 and their lists are dropped,
                    // so bits 4 and 5 are cleared and only bit 6 stays for this kind of value.
                    CachedGenericEntry s = super.insert(new CachedGenericEntry());
                    s.isArray = ConditionProfile.createBinaryProfile();
                    s.isMatrix = ConditionProfile.createBinaryProfile();
                    s.getDim = s.insertAccessor((SpecialAttributesFunctions.GetDimAttributeNode.create()));
                    this.get4Cache = s;
                    this.excludeBits = exclude = exclude | 0b11 /* exclude getCachedClass(RBaseObject, Class<? extends RBaseObject>, ConditionProfile, ConditionProfile, GetDimAttributeNode) || getCachedType(RBaseObject, RType, ConditionProfile, ConditionProfile, GetDimAttributeNode) */;
                    // Other failed at least once
                    this.getCachedClassCache = null;
                    this.getCachedTypeCache = null;
                    this.stateBits = state = ((state & ~(0b110000)) /* remove-active getCachedClass(RBaseObject, Class<? extends RBaseObject>, ConditionProfile, ConditionProfile, GetDimAttributeNode) || getCachedType(RBaseObject, RType, ConditionProfile, ConditionProfile, GetDimAttributeNode) */ | 0b1000000 /* add-active get(RBaseObject, ConditionProfile, ConditionProfile, GetDimAttributeNode) */);
                    lock.unlock();
                    hasLock = false;
                    return get(value4_, s.isArray, s.isMatrix, s.getDim);
                }
            } else {
                // Any value that is not Integer, Double, String, Byte or RBaseObject, including
                // null, has no matching specialization and is rejected here.
                throw new UnsupportedSpecializationException(this, new Node[] {null}, value);
            }
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Cost is derived from stateBits and the list lengths. Zero means uninitialized. A single set
     * bit with at most one entry per keyed list is monomorphic. For example, 0b10000 with two
     * class entries, or any two bits set, is polymorphic.
     */
    public NodeCost getCost() {
        int state = stateBits;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else if ((state & (state - 1)) == 0 /* is-single-active */) {
            CachedClassEntry getCachedClassCache_ = this.getCachedClassCache;
            CachedTypeEntry getCachedTypeCache_ = this.getCachedTypeCache;
            if ((getCachedClassCache_ == null || getCachedClassCache_.next == null) && (getCachedTypeCache_ == null || getCachedTypeCache_.next == null)) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * One cache slot per concrete RBaseObject class, holding the array and matrix profiles and the
     * dim reader for values of that class.
     */
    @GeneratedBy(ImplicitClassHierarchyNode.class)
    private static final class CachedClassEntry extends Node {

        @Child CachedClassEntry next;

        @CompilationFinal Class<? extends RBaseObject> valueClass;

        @CompilationFinal ConditionProfile isArray;

        @CompilationFinal ConditionProfile isMatrix;

        @Child SpecialAttributesFunctions.GetDimAttributeNode getDim;

        CachedClassEntry(CachedClassEntry next) {
            this.next = next;
        }

        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }
    }

    /**
     * The same shape as the per-class slot, but keyed by RType so that different classes with one
     * type share profiles.
     */
    @GeneratedBy(ImplicitClassHierarchyNode.class)
    private static final class CachedTypeEntry extends Node {

        @Child CachedTypeEntry next;

        @CompilationFinal RType type;

        @CompilationFinal ConditionProfile isArray;

        @CompilationFinal ConditionProfile isMatrix;

        @Child SpecialAttributesFunctions.GetDimAttributeNode getDim;

        CachedTypeEntry(CachedTypeEntry next) {
            this.next = next;
        }

        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }
    }

    /**
     * Unkeyed slot holding one shared pair of profiles and one dim node for every RBaseObject.
     */
    @GeneratedBy(ImplicitClassHierarchyNode.class)
    private static final class CachedGenericEntry extends Node {

        @CompilationFinal ConditionProfile isArray;

        @CompilationFinal ConditionProfile isMatrix;

        @Child SpecialAttributesFunctions.GetDimAttributeNode getDim;

        CachedGenericEntry() {
        }

        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }
    }

    /**
     * The only way to build the node; forDispatch is passed unchanged to the superclass.
     */
    public static ImplicitClassHierarchyNode create(boolean forDispatch) {
        return new ImplicitClassHierarchyNodeGen(forDispatch);
    }

}
