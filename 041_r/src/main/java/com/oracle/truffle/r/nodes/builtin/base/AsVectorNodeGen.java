/*
 * Implements type-specialized dispatch for an as.vector node and two helper nodes: one that drops
 * attributes from a converted value and one that turns a value into a pairlist. Each node packs
 * the cases it has seen into an int bit set. execute tests those bits and each case's guard in a
 * fixed order, then calls the matching method of the parent class. On a miss it leaves compiled
 * code and calls executeAndSpecialize, which takes the node lock, sets a new bit, builds any child
 * nodes or profiles that case needs, and runs it. getCost derives the node's polymorphism from the
 * same bits and from cache list lengths.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.r.runtime.RType;
import com.oracle.truffle.r.runtime.data.RExpression;
import com.oracle.truffle.r.runtime.data.RFunction;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RPairList;
import com.oracle.truffle.r.runtime.data.RPairListLibrary;
import com.oracle.truffle.r.runtime.data.RSharingAttributeStorage;
import com.oracle.truffle.r.runtime.data.RSymbol;
import com.oracle.truffle.r.runtime.data.RTypes;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.model.RAbstractAtomicVector;
import com.oracle.truffle.r.runtime.data.model.RAbstractListVector;
import com.oracle.truffle.r.runtime.data.nodes.attributes.RemoveFixedAttributeNode;
import com.oracle.truffle.r.runtime.data.nodes.attributes.UnaryCopyAttributesNode;
import com.oracle.truffle.r.runtime.env.REnvironment;
import com.oracle.truffle.r.runtime.interop.ConvertForeignObjectNode;
import com.oracle.truffle.r.runtime.nodes.RBaseNode;
import com.oracle.truffle.r.runtime.nodes.unary.CastNode;

import java.util.concurrent.locks.Lock;

@GeneratedBy(AsVector.class)
public final class AsVectorNodeGen extends AsVector {

    /**
     * Resolved once for the class; the language-pairlist case of the attribute-dropping node uses
     * it to create its library child.
     */
    private static final LibraryFactory<RPairListLibrary> PAIR_LIST_LIBRARY = LibraryFactory.resolve(RPairListLibrary.class);

    /**
     * Bit 0b1 marks the environment case, 0b10 the function case, and 0b100 the per-mode cache
     * case. The field is volatile and each method reads it once into a local, so all of that
     * method's checks see one snapshot.
     */
    @CompilerDirectives.CompilationFinal private volatile int specializationState;
    /**
     * Head of a singly linked list of per-mode entries. New entries are prepended, and the field
     * is only assigned together with setting bit 0b100.
     */
    @Child private AsVectorCacheData asVectorCache;

    private AsVectorNodeGen() {
    }

    /**
     * Takes a fast path only when mode is a String and a matching case is already active.
     * Environments and functions are tested before the cache because the cached case's guard
     * excludes both of them.
     */
    @Override
    @ExplodeLoop
    public Object execute(VirtualFrame frameValue, Object obj, Object mode) {
        int localSpecializationState = specializationState;
        if (localSpecializationState != 0) {
            if (mode instanceof String) {
                String modeJava = (String) mode;
                if ((localSpecializationState & 0b1) != 0) {
                    if (obj instanceof REnvironment) {
                        REnvironment obj1 = (REnvironment) obj;
                        return asVector(obj1, modeJava);
                    }
                }
                if ((localSpecializationState & 0b10) != 0) {
                    if (obj instanceof RFunction) {
                        RFunction obj1 = (RFunction) obj;
                        return asVector(obj1, modeJava);
                    }
                }
                if ((localSpecializationState & 0b100) != 0) {
                    if (!RBaseNode.isREnvironment(obj) && !RBaseNode.isRFunction(obj)) {
                        AsVectorCacheData s10_ = this.asVectorCache;
                        // Compares the call's mode with each cached mode through matchesMode, and
                        // the first match wins. If no entry matches, control falls out of the
                        // loops to respecialization.
                        while (s10_ != null) {
                            if (matchesMode(modeJava, s10_.cachedMode)) {
                                return asVector(obj, modeJava, s10_.cachedMode, s10_.type, s10_.cast, s10_.dropNode, s10_.convertForeignNode);
                            }
                            s10_ = s10_.next;
                        }
                    }
                }
            }
        }
        // Reaching here means the current state has no case for these arguments. Compiled code
        // built on that state is invalidated before the node rewrites it.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(obj, mode);
    }

    /**
     * Changes state only while holding the node lock. The lock is released before the chosen
     * specialization runs, so that work happens outside the lock. hasLock tells the finally block
     * whether the lock still needs releasing.
     */
    private Object executeAndSpecialize(Object obj, Object mode) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int localSpecializationState = this.specializationState;
            if (mode instanceof String) {
                String modeJava = (String) mode;
                if (obj instanceof REnvironment) {
                    REnvironment obj1 = (REnvironment) obj;
                    // Updates the field and the local together, so any later checks in this call
                    // see the new bit.
                    this.specializationState = localSpecializationState = localSpecializationState | 0b1;
                    lock.unlock();
                    hasLock = false;
                    return asVector(obj1, modeJava);
                }
                if (obj instanceof RFunction) {
                    RFunction obj1 = (RFunction) obj;
                    this.specializationState = localSpecializationState = localSpecializationState | 0b10;
                    lock.unlock();
                    hasLock = false;
                    return asVector(obj1, modeJava);
                }
                if (!RBaseNode.isREnvironment(obj) && !RBaseNode.isRFunction(obj)) {
                    // Counts how many entries were walked. The limit check below uses this count
                    // to decide whether one more entry may be added.
                    int doAsVector2_cacheSize = 0;
                    AsVectorCacheData s10_ = this.asVectorCache;
                    // The list is only searched when bit 0b100 is set. Without that bit the list
                    // head has never been assigned, so s10_ stays null and a new entry is created.
                    if ((localSpecializationState & 0b100) != 0) {
                        while (s10_ != null) {
                            if (matchesMode(modeJava, s10_.cachedMode)) {
                                break;
                            }
                            s10_ = s10_.next;
                            doAsVector2_cacheSize++;
                        }
                    }
                    if (s10_ == null) {
                        // The new entry is keyed on the incoming mode string. The guard is
                        // re-evaluated against the value about to be cached.
                        String modeJava_ = modeJava;
                        if (matchesMode(modeJava, modeJava_)) {
                            // Caps the list at 99 entries. For example, after 99 distinct modes
                            // have been cached, a hundredth distinct mode adds nothing, s10_ stays
                            // null, and the call ends in UnsupportedSpecializationException.
                            if (doAsVector2_cacheSize < 99) {
                                // insert adopts the entry into the node tree. Its next field
                                // points at the previous head, so the new mode is checked first on
                                // later calls.
                                s10_ = super.insert(new AsVectorCacheData(this.asVectorCache));
                                s10_.cachedMode = modeJava_;
                                // The cast node and the attribute-dropping node below are both
                                // built for this type, so one entry serves exactly one target
                                // type.
                                s10_.type = RType.fromMode(modeJava_);
                                s10_.cast = s10_.insertAccessor(createCast(s10_.type));
                                s10_.dropNode = s10_.insertAccessor(AsVector.DropAttributesNode.create(s10_.type));
                                s10_.convertForeignNode = s10_.insertAccessor(ConvertForeignObjectNode.create());
                                // The head is assigned only after every field of the entry is
                                // filled, because the fast path walks this list without taking the
                                // lock.
                                this.asVectorCache = s10_;
                                this.specializationState = localSpecializationState = localSpecializationState | 0b100;
                            }
                        }
                    }
                    if (s10_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return asVector(obj, modeJava, s10_.cachedMode, s10_.type, s10_.cast, s10_.dropNode, s10_.convertForeignNode);
                    }
                }
            }
            // Reached when mode is not a String, or when the mode cache is full and has no match.
            // The null node array reflects that this node has no child nodes evaluating its
            // arguments.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, new Object[] {obj, mode});
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * state & (state - 1) is zero only when exactly one bit is set. For example, 0b100 with one
     * cache entry is monomorphic, 0b100 with two entries is polymorphic, and 0b101 is polymorphic.
     */
    @Override
    public NodeCost getCost() {
        int state = this.specializationState;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            if ((state & (state - 1)) == 0) {
                AsVectorCacheData cache = this.asVectorCache;
                if (cache == null || cache.next == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }

            return NodeCost.POLYMORPHIC;
        }
    }

    public static AsVector create() {
        return new AsVectorNodeGen();
    }

    /**
     * One entry per distinct mode string. It extends Node so that the cast, drop and conversion
     * nodes it holds are adopted into the tree under it.
     */
    @GeneratedBy(AsVector.class)
    private static final class AsVectorCacheData extends Node {

        @Child AsVectorCacheData next;
        /**
         * Marked compilation-final so compiled code can treat the cached mode and type as
         * constants.
         */
        @CompilerDirectives.CompilationFinal String cachedMode;
        @CompilerDirectives.CompilationFinal RType type;
        @Child CastNode cast;
        @Child AsVector.DropAttributesNode dropNode;
        @Child ConvertForeignObjectNode convertForeignNode;

        AsVectorCacheData(AsVectorCacheData next) {
            this.next = next;
        }

        /**
         * Reports NONE so the entry itself adds nothing to the cost; the enclosing node's getCost
         * accounts for the list.
         */
        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        /**
         * Exposes the protected Node.insert to the enclosing class, so the entry, not the outer
         * node, becomes the parent of each child.
         */
        private <T extends Node> T insertAccessor(T n) {
            return super.insert(n);
        }
    }

    /**
     * Removes attributes from a value after the cast, choosing a strategy by the value's kind and
     * by whether it has attributes. The target type is passed to the superclass.
     */
    @GeneratedBy(AsVector.DropAttributesNode.class)
    public static final class DropAttributesNodeGen extends AsVector.DropAttributesNode {

        /**
         * The bits, in check order, are: 0b1 no attributes, 0b10 per-class atomic cache, 0b100
         * generic atomic, 0b1000 language pairlist, 0b10000 symbol, 0b100000 other pairlist,
         * 0b1000000 list vector, and 0b10000000 fallback.
         */
        @CompilerDirectives.CompilationFinal private volatile int specializationState;
        /**
         * Bit 0b1 is set once the generic atomic case has replaced the per-class cache. From then
         * on the cache is never rebuilt, because specialization skips it.
         */
        @CompilerDirectives.CompilationFinal private volatile int excludeState;
        /**
         * List of up to three exact atomic-vector classes, each with its own condition profile.
         */
        @CompilerDirectives.CompilationFinal private DropCachedData dropCachedCache;
        @CompilerDirectives.CompilationFinal private ConditionProfile dropProfile;
        @Child private RPairListLibrary dropPairListLib;
        @Child private UnaryCopyAttributesNode dropCopyAttributesNode;
        @CompilerDirectives.CompilationFinal private ConditionProfile dropOriginalIsAtomic;

        private DropAttributesNodeGen(RType targetType) {
            super(targetType);
        }

        /**
         * Order matters. The no-attributes case is tested first, so most later cases only see
         * values whose attributes are non-null, and language pairlists are tested before general
         * pairlists.
         */
        @Override
        @ExplodeLoop
        public Object execute(Object foreignCastedValue, Object value) {
            int localSpecializationState = specializationState;
            if (localSpecializationState != 0) {
                if ((localSpecializationState & 0b1) != 0) {
                    if (value instanceof RSharingAttributeStorage) {
                        RSharingAttributeStorage value1 = (RSharingAttributeStorage) value;
                        if (value1.getAttributes() == null) {
                            return AsVector.DropAttributesNode.drop(foreignCastedValue, value1);
                        }
                    }
                }
                // The mask 0b110 covers both atomic cases, so the instanceof test runs once for
                // either of them.
                if ((localSpecializationState & 0b110) != 0) {
                    if (value instanceof RAbstractAtomicVector) {
                        RAbstractAtomicVector value1 = (RAbstractAtomicVector) value;
                        if ((localSpecializationState & 0b10) != 0) {
                            DropCachedData s8_ = this.dropCachedCache;
                            while (s8_ != null) {
                                // Uses an exact class comparison, so a subclass of a cached class
                                // does not match its entry.
                                if (value1.getClass() == s8_.cachedClass) {
                                    if (value1.getAttributes() != null) {
                                        return dropCached(foreignCastedValue, value1, s8_.cachedClass, s8_.profile);
                                    }
                                }
                                s8_ = s8_.next;
                            }
                        }
                        if ((localSpecializationState & 0b100) != 0) {
                            if (value1.getAttributes() != null) {
                                return drop(foreignCastedValue, value1, this.dropProfile);
                            }
                        }
                    }
                }
                if ((localSpecializationState & 0b1000) != 0) {
                    if (value instanceof RPairList) {
                        RPairList value1 = (RPairList) value;
                        if (value1.isLanguage() && value1.getAttributes() != null) {
                            return drop(foreignCastedValue, value1, this.dropPairListLib);
                        }
                    }
                }
                if ((localSpecializationState & 0b10000) != 0) {
                    if (value instanceof RSymbol) {
                        RSymbol value1 = (RSymbol) value;
                        if (value1.getAttributes() != null) {
                            return AsVector.DropAttributesNode.drop(foreignCastedValue, value1);
                        }
                    }
                }
                if ((localSpecializationState & 0b100000) != 0) {
                    if (value instanceof RPairList) {
                        RPairList value1 = (RPairList) value;
                        if (value1.getAttributes() != null) {
                            return dropPairList(foreignCastedValue, value1);
                        }
                    }
                }
                if ((localSpecializationState & 0b1000000) != 0) {
                    if (value instanceof RAbstractListVector) {
                        RAbstractListVector value1 = (RAbstractListVector) value;
                        if (value1.getAttributes() != null) {
                            return drop(foreignCastedValue, value1, this.dropCopyAttributesNode, this.dropOriginalIsAtomic);
                        }
                    }
                }
                // The fallback case applies only when fallbackGuard confirms that no other case's
                // guard holds.
                if ((localSpecializationState & 0b10000000) != 0) {
                    if (fallbackGuard(foreignCastedValue, value)) {
                        return drop(foreignCastedValue, value);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(foreignCastedValue, value);
        }

        /**
         * Follows the same order as execute. Each case sets its bit and creates its children under
         * the lock, then unlocks before doing the drop.
         */
        private Object executeAndSpecialize(Object foreignCastedValue, Object value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int localSpecializationState = this.specializationState;
                int localExcludeState = this.excludeState;
                if (value instanceof RSharingAttributeStorage) {
                    RSharingAttributeStorage value1 = (RSharingAttributeStorage) value;
                    if (value1.getAttributes() == null) {
                        this.specializationState = localSpecializationState = localSpecializationState | 0b1;
                        lock.unlock();
                        hasLock = false;
                        return AsVector.DropAttributesNode.drop(foreignCastedValue, value1);
                    }
                }
                if (value instanceof RAbstractAtomicVector) {
                    RAbstractAtomicVector value1 = (RAbstractAtomicVector) value;
                    // Once the generic atomic case has excluded the cache, atomic vectors go
                    // straight to the generic check below.
                    if (!((localExcludeState & 0b1) != 0)) {
                        int dropCached_leafCount6 = 0;
                        DropCachedData s8_ = this.dropCachedCache;
                        if ((localSpecializationState & 0b10) != 0) {
                            while (s8_ != null) {
                                if (value1.getClass() == s8_.cachedClass) {
                                    if (value1.getAttributes() != null) {
                                        break;
                                    }
                                }
                                s8_ = s8_.next;
                                dropCached_leafCount6++;
                            }
                        }
                        if (s8_ == null) {
                            Class<? extends RAbstractAtomicVector> oClass = value1.getClass();
                            if (value1.getClass() == oClass && value1.getAttributes() != null) {
                                // Allows at most three classes. For example, with three vector
                                // classes already cached, a fourth class with attributes leaves
                                // s8_ null and moves on to the generic atomic case.
                                if (dropCached_leafCount6 < 3) {
                                    s8_ = new DropCachedData(this.dropCachedCache);
                                    s8_.cachedClass = oClass;
                                    s8_.profile = ConditionProfile.createBinaryProfile();
                                    this.dropCachedCache = s8_;
                                    this.specializationState = localSpecializationState = localSpecializationState | 0b10;
                                }
                            }
                        }
                        if (s8_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return dropCached(foreignCastedValue, value1, s8_.cachedClass, s8_.profile);
                        }
                    }
                    // Switches to the generic atomic case. It creates a single shared profile,
                    // sets the exclude bit, discards the class cache, and clears bit 0b10 with
                    // mask 0xfffffffd before setting 0b100. After this, every atomic vector with
                    // attributes shares one profile.
                    if (value1.getAttributes() != null) {
                        this.dropProfile = ConditionProfile.createBinaryProfile();
                        this.excludeState = localExcludeState = localExcludeState | 0b1;
                        this.dropCachedCache = null;
                        localSpecializationState = localSpecializationState & 0xfffffffd;
                        this.specializationState = localSpecializationState = localSpecializationState | 0b100;
                        lock.unlock();
                        hasLock = false;
                        return drop(foreignCastedValue, value1, this.dropProfile);
                    }
                }
                if (value instanceof RPairList) {
                    RPairList value1 = (RPairList) value;
                    if (value1.isLanguage() && value1.getAttributes() != null) {
                        // Creates a dispatched pair-list library with a cache limit of one and
                        // adopts it as a child.
                        this.dropPairListLib = super.insert(PAIR_LIST_LIBRARY.createDispatched(1));
                        this.specializationState = localSpecializationState = localSpecializationState | 0b1000;
                        lock.unlock();
                        hasLock = false;
                        return drop(foreignCastedValue, value1, this.dropPairListLib);
                    }
                }
                if (value instanceof RSymbol) {
                    RSymbol value1 = (RSymbol) value;
                    if (value1.getAttributes() != null) {
                        this.specializationState = localSpecializationState = localSpecializationState | 0b10000;
                        lock.unlock();
                        hasLock = false;
                        return AsVector.DropAttributesNode.drop(foreignCastedValue, value1);
                    }
                }
                // Language pairlists with attributes returned above, so this case receives the
                // remaining pairlists that carry attributes.
                if (value instanceof RPairList) {
                    RPairList value1 = (RPairList) value;
                    if (value1.getAttributes() != null) {
                        this.specializationState = localSpecializationState = localSpecializationState | 0b100000;
                        lock.unlock();
                        hasLock = false;
                        return dropPairList(foreignCastedValue, value1);
                    }
                }
                if (value instanceof RAbstractListVector) {
                    RAbstractListVector value1 = (RAbstractListVector) value;
                    if (value1.getAttributes() != null) {
                        this.dropCopyAttributesNode = super.insert(UnaryCopyAttributesNode.create());
                        this.dropOriginalIsAtomic = ConditionProfile.createBinaryProfile();
                        this.specializationState = localSpecializationState = localSpecializationState | 0b1000000;
                        lock.unlock();
                        hasLock = false;
                        return drop(foreignCastedValue, value1, this.dropCopyAttributesNode, this.dropOriginalIsAtomic);
                    }
                }
                // Values that match no other case land here, so this node never throws for an
                // unsupported value.
                this.specializationState = localSpecializationState = localSpecializationState | 0b10000000;
                lock.unlock();
                hasLock = false;
                return drop(foreignCastedValue, value);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Reports monomorphic when exactly one bit is set and the class cache holds at most one
         * entry. For example, 0b10 with two cached classes is polymorphic.
         */
        @Override
        public NodeCost getCost() {
            int state = this.specializationState;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 1)) == 0) {
                    DropCachedData cache = this.dropCachedCache;
                    if (cache == null || cache.next == null) {
                        return NodeCost.MONOMORPHIC;
                    }
                }

                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Mirrors the guard of every other case and returns true only when none of them holds. For
         * example, a value that is none of the listed types passes, and an atomic vector with
         * attributes does not.
         */
        private static boolean fallbackGuard(Object foreignCastedValue, Object value) {
            if (value instanceof RSharingAttributeStorage) {
                RSharingAttributeStorage value1 = (RSharingAttributeStorage) value;
                if (value1.getAttributes() == null) {
                    return false;
                }
            }
            // Tests atomic vectors without looking at the exclude state, so this one check covers
            // both the cached and the generic atomic cases.
            if (value instanceof RAbstractAtomicVector) {
                RAbstractAtomicVector value1 = (RAbstractAtomicVector) value;
                if (value1.getAttributes() != null) {
                    return false;
                }
            }
            if (value instanceof RPairList) {
                RPairList value1 = (RPairList) value;
                if (value1.isLanguage() && value1.getAttributes() != null) {
                    return false;
                }
            }
            if (value instanceof RSymbol) {
                RSymbol value1 = (RSymbol) value;
                if (value1.getAttributes() != null) {
                    return false;
                }
            }
            if (value instanceof RPairList) {
                RPairList value1 = (RPairList) value;
                if (value1.getAttributes() != null) {
                    return false;
                }
            }
            if (value instanceof RAbstractListVector) {
                RAbstractListVector value1 = (RAbstractListVector) value;
                if (value1.getAttributes() != null) {
                    return false;
                }
            }
            return true;
        }

        public static AsVector.DropAttributesNode create(RType targetType) {
            return new DropAttributesNodeGen(targetType);
        }

        /**
         * Holds only a class and a profile, with no child nodes, so it is a plain object rather
         * than a Node.
         */
        @GeneratedBy(AsVector.DropAttributesNode.class)
        private static final class DropCachedData {

            @CompilerDirectives.CompilationFinal DropCachedData next;
            @CompilerDirectives.CompilationFinal Class<? extends RAbstractAtomicVector> cachedClass;
            @CompilerDirectives.CompilationFinal ConditionProfile profile;

            DropCachedData(DropCachedData next) {
                this.next = next;
            }
        }
    }

    @GeneratedBy(AsVector.CastPairListNode.class)
    protected static final class CastPairListNodeGen extends AsVector.CastPairListNode {

        /**
         * Bits 0 to 5 mark the expression, list, atomic, null, language and fallback cases. Bits 6
         * to 12 record which implicit source types the atomic case accepts.
         */
        @CompilerDirectives.CompilationFinal private volatile int specializationState;
        /**
         * Each of the expression and list cases owns its own names-removal node, created when that
         * case first activates.
         */
        @Child private RemoveFixedAttributeNode removeNamesNodeExpression;
        @Child private RemoveFixedAttributeNode removeNamesNodeList;

        private CastPairListNodeGen() {
        }

        /**
         * Tests the active cases in order, and the first type and guard that match decide which
         * cast method runs.
         */
        @Override
        public Object execute(Object vectorExpression) {
            int localSpecializationState = specializationState;
            if ((localSpecializationState & 0b1) != 0) {
                if (vectorExpression instanceof RExpression) {
                    RExpression vectorExpression1 = (RExpression) vectorExpression;
                    return castPairlist(vectorExpression1, this.removeNamesNodeExpression);
                }
            }
            if ((localSpecializationState & 0b10) != 0) {
                if (vectorExpression instanceof RAbstractListVector) {
                    RAbstractListVector vectorExpression1 = (RAbstractListVector) vectorExpression;
                    return castPairlist(vectorExpression1, this.removeNamesNodeList);
                }
            }
            if ((localSpecializationState & 0b100) != 0) {
                // Shifting (state & 0b1111111000000) right by 6 recovers the 7-bit mask of source
                // types recorded so far. Only those types are accepted and converted here.
                if (RTypesGen.isImplicitRAbstractAtomicVector((localSpecializationState & 0b1111111000000) >>> 6, vectorExpression)) {
                    RAbstractAtomicVector vectorExpression1 = RTypesGen.asImplicitRAbstractAtomicVector((localSpecializationState & 0b1111111000000) >>> 6, vectorExpression);
                    return castPairlist(vectorExpression1);
                }
            }
            if ((localSpecializationState & 0b1000) != 0) {
                if (RTypes.isRNull(vectorExpression)) {
                    RNull vectorExpression1 = RTypes.asRNull(vectorExpression);
                    return doRNull(vectorExpression1);
                }
            }
            if ((localSpecializationState & 0b10000) != 0) {
                if (vectorExpression instanceof RPairList) {
                    RPairList vectorExpression1 = (RPairList) vectorExpression;
                    return doRLanguage(vectorExpression1);
                }
            }
            // The fallback case runs only if fallbackGuard shows that no specific case should
            // handle the value instead.
            if ((localSpecializationState & 0b100000) != 0) {
                if (fallbackGuard(localSpecializationState, vectorExpression)) {
                    return castPairlist(vectorExpression);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(vectorExpression);
        }

        private Object executeAndSpecialize(Object vectorExpression) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int localSpecializationState = this.specializationState;
                if (vectorExpression instanceof RExpression) {
                    RExpression vectorExpression1 = (RExpression) vectorExpression;
                    this.removeNamesNodeExpression = super.insert(RemoveFixedAttributeNode.createNames());
                    this.specializationState = localSpecializationState = localSpecializationState | 0b1;
                    lock.unlock();
                    hasLock = false;
                    return castPairlist(vectorExpression1, this.removeNamesNodeExpression);
                }
                if (vectorExpression instanceof RAbstractListVector) {
                    RAbstractListVector vectorExpression1 = (RAbstractListVector) vectorExpression;
                    this.removeNamesNodeList = super.insert(RemoveFixedAttributeNode.createNames());
                    this.specializationState = localSpecializationState = localSpecializationState | 0b10;
                    lock.unlock();
                    hasLock = false;
                    return castPairlist(vectorExpression1, this.removeNamesNodeList);
                }
                int doAbstractAtomicVector2;
                // A nonzero result identifies the source type of an implicit conversion to an
                // atomic vector. Shifted left by 6 and OR-ed into the state, it widens the set of
                // accepted types. For example, a result of 0b10 adds 0b10000000 to the state along
                // with 0b100.
                if ((doAbstractAtomicVector2 = RTypesGen.specializeImplicitRAbstractAtomicVector(vectorExpression)) != 0) {
                    RAbstractAtomicVector vectorExpression1 = RTypesGen.asImplicitRAbstractAtomicVector(doAbstractAtomicVector2, vectorExpression);
                    localSpecializationState = localSpecializationState | (doAbstractAtomicVector2 << 6);
                    this.specializationState = localSpecializationState = localSpecializationState | 0b100;
                    lock.unlock();
                    hasLock = false;
                    return castPairlist(vectorExpression1);
                }
                if (RTypes.isRNull(vectorExpression)) {
                    RNull vectorExpression1 = RTypes.asRNull(vectorExpression);
                    this.specializationState = localSpecializationState = localSpecializationState | 0b1000;
                    lock.unlock();
                    hasLock = false;
                    return doRNull(vectorExpression1);
                }
                if (vectorExpression instanceof RPairList) {
                    RPairList vectorExpression1 = (RPairList) vectorExpression;
                    this.specializationState = localSpecializationState = localSpecializationState | 0b10000;
                    lock.unlock();
                    hasLock = false;
                    return doRLanguage(vectorExpression1);
                }
                // Anything not matched above, including pairlists already claimed by nothing else,
                // goes to the generic cast, so this node never throws.
                this.specializationState = localSpecializationState = localSpecializationState | 0b100000;
                lock.unlock();
                hasLock = false;
                return castPairlist(vectorExpression);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Masks to the low six bits so the implicit-type bits are not counted as cases. For
         * example, state 0b1000100 masks to 0b000100, which is monomorphic.
         */
        @Override
        public NodeCost getCost() {
            int state = this.specializationState;
            if ((state & 0b111111) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if (((state & 0b111111) & ((state & 0b111111) - 1)) == 0) {
                    return NodeCost.MONOMORPHIC;
                }

                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * When a specific case is not yet active but its guard would hold, returns false so that
         * specialization activates that case instead of the fallback. The atomic vector test
         * ignores the state and checks every implicit type.
         */
        private static boolean fallbackGuard(int localSpecializationState, Object vectorExpression) {
            if ((localSpecializationState & 0b1) == 0 && vectorExpression instanceof RExpression) {
                return false;
            }
            if ((localSpecializationState & 0b10) == 0 && vectorExpression instanceof RAbstractListVector) {
                return false;
            }
            if (RTypesGen.isImplicitRAbstractAtomicVector(vectorExpression)) {
                return false;
            }
            if ((localSpecializationState & 0b1000) == 0 && RTypes.isRNull(vectorExpression)) {
                return false;
            }
            if ((localSpecializationState & 0b10000) == 0 && vectorExpression instanceof RPairList) {
                return false;
            }
            return true;
        }

        /**
         * Each call returns a new node with an empty state.
         */
        public static AsVector.CastPairListNode create() {
            return new CastPairListNodeGen();
        }
    }
}
