/*
 * Sets the names of a value by picking one of seven specializations from the runtime types of the
 * target and the names, and records which ones are active in stateBits. The fast paths in execute
 * and executeStringVector test those bits and their guards in a fixed order. On a miss they call
 * executeAndSpecialize, which runs under the node lock, activates a case, builds its child nodes
 * and then runs it. For containers, each of the two names cases keeps a list of at most three
 * VectorReuse entries, one per kind of target, before giving way for good to a single generic
 * variant. StripAttributesNodeGen is a nested node that dispatches one argument over four cases in
 * the same way.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ValueProfile;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RSharingAttributeStorage;
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.data.RTypes;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.model.RAbstractContainer;
import com.oracle.truffle.r.runtime.data.model.RAbstractVector;
import com.oracle.truffle.r.runtime.data.nodes.VectorReuse;

import java.util.concurrent.locks.Lock;

@GeneratedBy(UpdateNames.class)
public final class UpdateNamesNodeGen extends UpdateNames {

    /**
     * Bits 0-3 are the container cases (no-object cached, no-object generic, vector cached, vector
     * generic), bit 4 is a null target with null names, bit 5 is a null target with any names, bit
     * 6 is doOthers, and bits 7-12 hold the implicit-cast codes that have been seen for the
     * target.
     */
    @CompilationFinal private volatile int stateBits;
    /**
     * Bit 0 is set once the no-object cached case has been replaced by its generic variant, and
     * bit 1 is the same for the vector cached case; after that executeAndSpecialize never adds
     * entries to that cache again.
     */
    @CompilationFinal private volatile int excludeBits;

    /**
     * Head of a list of entries with the newest first; each entry serves only targets that its
     * VectorReuse supports.
     */
    @Child private UpdateNamesNoObjectData noObjectCache;
    /**
     * These two children are set only when the no-object generic case is activated, and that case
     * alone uses them.
     */
    @Child private StripAttributes noObjectGenericStrip;
    @Child private VectorReuse noObjectGenericReuse;

    /**
     * Head of the vector cache list, which is built the same way as noObjectCache but with no
     * StripAttributes child.
     */
    @Child private UpdateNamesVectorData vectorCache;
    @Child private VectorReuse vectorGenericReuse;

    private UpdateNamesNodeGen() {
    }

    // True when no other active specialization accepts the arguments.
    private boolean fallbackGuard(int state, Object targetValue, Object namesValue) {
        // Only the generic bits are tested here, so a container is kept away from doOthers until
        // both names cases have gone generic. For example, with only bit 6 set, a container target
        // with non-object names returns false and goes on to specialization.
        if (RTypesGen.isImplicitRAbstractContainer(targetValue)) {
            if ((state & 0b0010) == 0 && isNotObject.execute(namesValue)) {
                return false;
            }
            if ((state & 0b1000) == 0 && !isNotObject.execute(namesValue)) {
                return false;
            }
        }
        // Bit 4 is not tested because bit 5 already accepts any names for a null target.
        if ((state & 0b100000) == 0 && RTypes.isRNull(targetValue)) {
            return false;
        }
        return true;
    }

    @Override
    @ExplodeLoop
    public Object execute(VirtualFrame frameValue, Object targetValue, Object namesValue) {
        // The state is read once, so every check below sees the same set of active cases even if
        // another thread changes stateBits.
        int state = stateBits;
        // The cast bits limit the implicit conversion to the source types seen so far. A target of
        // a new type fails here and reaches executeAndSpecialize, which adds its cast code.
        if ((state & 0b1111) != 0 && RTypesGen.isImplicitRAbstractContainer((state & 0b1111110000000) >>> 7, targetValue)) {
            RAbstractContainer targetValue_ = RTypesGen.asImplicitRAbstractContainer((state & 0b1111110000000) >>> 7, targetValue);
            if ((state & 0b0001) != 0 && isNotObject.execute(namesValue)) {
                UpdateNamesNoObjectData s0_ = noObjectCache;
                // An entry matches only if its VectorReuse supports this target. If no entry
                // matches, control falls through to the generic and later checks instead of
                // failing.
                while (s0_ != null) {
                    if (s0_.vectorReuse.supports(targetValue_)) {
                        return updateNamesNoObject(targetValue_, namesValue, s0_.stripAttributes, s0_.vectorReuse);
                    }
                    s0_ = s0_.next;
                }
            }
            if ((state & 0b0010) != 0 && isNotObject.execute(namesValue)) {
                return updateNamesNoObjectGeneric(targetValue_, namesValue, noObjectGenericStrip, noObjectGenericReuse);
            }
            if ((state & 0b0100) != 0 && !isNotObject.execute(namesValue)) {
                UpdateNamesVectorData s2_ = vectorCache;
                while (s2_ != null) {
                    if (s2_.vectorReuse.supports(targetValue_)) {
                        return updateNamesVector(frameValue, targetValue_, namesValue, s2_.vectorReuse);
                    }
                    s2_ = s2_.next;
                }
            }
            if ((state & 0b1000) != 0 && !isNotObject.execute(namesValue)) {
                return updateNamesVectorGeneric(frameValue, targetValue_, namesValue, vectorGenericReuse);
            }
        }
        if ((state & 0b110000) != 0 && RTypes.isRNull(targetValue)) {
            RNull targetValue_1 = RTypes.asRNull(targetValue);
            if ((state & 0b010000) != 0 && RTypes.isRNull(namesValue)) {
                RNull namesValue_1 = RTypes.asRNull(namesValue);
                return updateNames(targetValue_1, namesValue_1);
            }
            if ((state & 0b100000) != 0) {
                return updateNames(targetValue_1, namesValue);
            }
        }
        if ((state & 0b1000000) != 0 && fallbackGuard(state, targetValue, namesValue)) {
            return doOthers(targetValue, namesValue);
        }
        // No active case accepted the arguments, so compiled code that assumed the current state
        // is invalidated before specializing.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, targetValue, namesValue);
    }

    @Override
    @ExplodeLoop
    public Object executeStringVector(VirtualFrame frameValue, RAbstractContainer targetValue_, Object namesValue) {
        int state = stateBits;
        if ((state & 0b1001111) != 0) {
            if ((state & 0b1111) != 0) {
                if ((state & 0b0001) != 0 && isNotObject.execute(namesValue)) {
                    UpdateNamesNoObjectData s0_ = noObjectCache;
                    while (s0_ != null) {
                        if (s0_.vectorReuse.supports(targetValue_)) {
                            return updateNamesNoObject(targetValue_, namesValue, s0_.stripAttributes, s0_.vectorReuse);
                        }
                        s0_ = s0_.next;
                    }
                }
                if ((state & 0b0010) != 0 && isNotObject.execute(namesValue)) {
                    return updateNamesNoObjectGeneric(targetValue_, namesValue, noObjectGenericStrip, noObjectGenericReuse);
                }
                if ((state & 0b0100) != 0 && !isNotObject.execute(namesValue)) {
                    UpdateNamesVectorData s2_ = vectorCache;
                    while (s2_ != null) {
                        if (s2_.vectorReuse.supports(targetValue_)) {
                            return updateNamesVector(frameValue, targetValue_, namesValue, s2_.vectorReuse);
                        }
                        s2_ = s2_.next;
                    }
                }
                if ((state & 0b1000) != 0 && !isNotObject.execute(namesValue)) {
                    return updateNamesVectorGeneric(frameValue, targetValue_, namesValue, vectorGenericReuse);
                }
            }
            if ((state & 0b1000000) != 0 && fallbackGuard(state, targetValue_, namesValue)) {
                return doOthers(targetValue_, namesValue);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, targetValue_, namesValue);
    }

    private Object executeAndSpecialize(VirtualFrame frameValue, Object targetValue, Object namesValue) {
        // The lock serializes changes to the state, the exclude bits and the caches. Every path
        // releases it and clears hasLock before calling the chosen case, so finally unlocks only
        // if an exception is thrown first.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state = stateBits;
        int exclude = excludeBits;
        try {
            int execute_targetValue__typeCast;
            // Returns a non-zero cast code when the target converts implicitly to
            // RAbstractContainer; zero sends control to the null and doOthers checks.
            if ((execute_targetValue__typeCast = RTypesGen.specializeImplicitRAbstractContainer(targetValue)) != 0) {
                RAbstractContainer targetValue_ = RTypesGen.asImplicitRAbstractContainer(execute_targetValue__typeCast, targetValue);
                if ((exclude & 0b0001) == 0 && isNotObject.execute(namesValue)) {
                    // count1_ counts the entries passed over. With three entries and none
                    // supporting the target it reaches 3, so no entry is added and the generic
                    // branch below takes over.
                    int count1_ = 0;
                    UpdateNamesNoObjectData s0_ = noObjectCache;
                    if ((state & 0b0001) != 0) {
                        while (s0_ != null && !s0_.vectorReuse.supports(targetValue_)) {
                            s0_ = s0_.next;
                            count1_++;
                        }
                    }
                    if (s0_ == null) {
                        // A fresh VectorReuse is built for this target and becomes a new list head
                        // only if it supports the target and the list holds fewer than three
                        // entries.
                        VectorReuse noObjectReuse = super.insert(VectorReuse.createNonShared(targetValue_));
                        if (noObjectReuse.supports(targetValue_) && count1_ < (3)) {
                            // The new entry takes the old head as its next, so earlier entries
                            // stay reachable.
                            s0_ = super.insert(new UpdateNamesNoObjectData(noObjectCache));
                            s0_.stripAttributes = s0_.insertAccessor(StripAttributesNodeGen.create());
                            s0_.vectorReuse = s0_.insertAccessor(noObjectReuse);
                            noObjectCache = s0_;
                            state = state | (execute_targetValue__typeCast << (7));
                            state = state | (0b0001);
                            stateBits = state;
                        }
                    } else {
                        // An entry already matched, but the fast path missed it, so the cast code
                        // is recorded to let the next call of this target type hit without
                        // specializing.
                        state = state | (execute_targetValue__typeCast << (7));
                        stateBits = state | (0b0001);
                    }
                    if (s0_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return updateNamesNoObject(targetValue_, namesValue, s0_.stripAttributes, s0_.vectorReuse);
                    }
                }
                // Reached when the cached case is excluded, the list is full or the new
                // VectorReuse does not support the target. The generic variant replaces the cache
                // for good: exclude bit 0 is set, the list is dropped and state bit 0 is cleared
                // by 0xfffffffe.
                if (isNotObject.execute(namesValue)) {
                    noObjectGenericStrip = super.insert(StripAttributesNodeGen.create());
                    noObjectGenericReuse = super.insert(VectorReuse.createNonSharedGeneric());
                    excludeBits = exclude | (0b0001);
                    noObjectCache = null;
                    state = state & 0xfffffffe;
                    state = state | (execute_targetValue__typeCast << (7));
                    state = state | (0b0010);
                    stateBits = state;
                    lock.unlock();
                    hasLock = false;
                    return updateNamesNoObjectGeneric(targetValue_, namesValue, noObjectGenericStrip, noObjectGenericReuse);
                }
                // Same scheme as the no-object branch, for names that are objects, using state
                // bits 2-3 and exclude bit 1.
                if ((exclude & 0b0010) == 0 && !isNotObject.execute(namesValue)) {
                    int count3_ = 0;
                    UpdateNamesVectorData s2_ = vectorCache;
                    if ((state & 0b0100) != 0) {
                        while (s2_ != null && !s2_.vectorReuse.supports(targetValue_)) {
                            s2_ = s2_.next;
                            count3_++;
                        }
                    }
                    if (s2_ == null) {
                        VectorReuse vectorReuseNew = super.insert(VectorReuse.createNonShared(targetValue_));
                        if (vectorReuseNew.supports(targetValue_) && count3_ < (3)) {
                            s2_ = super.insert(new UpdateNamesVectorData(vectorCache));
                            s2_.vectorReuse = s2_.insertAccessor(vectorReuseNew);
                            vectorCache = s2_;
                            state = state | (execute_targetValue__typeCast << (7));
                            state = state | (0b0100);
                            stateBits = state;
                        }
                    } else {
                        state = state | (execute_targetValue__typeCast << (7));
                        stateBits = state | (0b0100);
                    }
                    if (s2_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return updateNamesVector(frameValue, targetValue_, namesValue, s2_.vectorReuse);
                    }
                }
                if (!isNotObject.execute(namesValue)) {
                    vectorGenericReuse = super.insert(VectorReuse.createNonSharedGeneric());
                    excludeBits = exclude | (0b0010);
                    vectorCache = null;
                    // 0xfffffffb clears bit 2, the vector cached case, so the fast path goes
                    // straight to the generic variant.
                    state = state & 0xfffffffb;
                    state = state | (execute_targetValue__typeCast << (7));
                    state = state | (0b1000);
                    stateBits = state;
                    lock.unlock();
                    hasLock = false;
                    return updateNamesVectorGeneric(frameValue, targetValue_, namesValue, vectorGenericReuse);
                }
            }
            // A null target activates bit 4 when the names are also null and bit 5 otherwise;
            // neither needs child nodes or cast bits.
            if (RTypes.isRNull(targetValue)) {
                RNull targetValue_1 = RTypes.asRNull(targetValue);
                if (RTypes.isRNull(namesValue)) {
                    RNull namesValue_2 = RTypes.asRNull(namesValue);
                    stateBits = state | (0b010000);
                    lock.unlock();
                    hasLock = false;
                    return updateNames(targetValue_1, namesValue_2);
                }
                stateBits = state | (0b100000);
                lock.unlock();
                hasLock = false;
                return updateNames(targetValue_1, namesValue);
            }
            // Any remaining pair of arguments activates doOthers, so this method never throws an
            // unsupported-specialization error.
            stateBits = state | (0b1000000);
            lock.unlock();
            hasLock = false;
            return doOthers(targetValue, namesValue);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = stateBits;
        // Only bits 0-6 are cases. x & (x - 1) is zero when exactly one case is active, and even
        // then a cache with two or more entries counts as POLYMORPHIC. For example, state 0b0001
        // with two no-object entries gives POLYMORPHIC.
        if ((state & 0b1111111) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            if ((state & 0b1111111 & ((state & 0b1111111) - 1)) == 0) {
                UpdateNamesNoObjectData s0_ = noObjectCache;
                UpdateNamesVectorData s2_ = vectorCache;
                return (s0_ != null && s0_.next != null) || (s2_ != null && s2_.next != null) ? NodeCost.POLYMORPHIC : NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    public static UpdateNames create() {
        return new UpdateNamesNodeGen();
    }

    @GeneratedBy(UpdateNames.class)
    private static final class UpdateNamesNoObjectData extends Node {

        @Child UpdateNamesNoObjectData next;
        @Child StripAttributes stripAttributes;
        @Child VectorReuse vectorReuse;

        UpdateNamesNoObjectData(UpdateNamesNoObjectData next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T accessor) {
            return super.insert(accessor);
        }

    }
    @GeneratedBy(UpdateNames.class)
    private static final class UpdateNamesVectorData extends Node {

        @Child UpdateNamesVectorData next;
        @Child VectorReuse vectorReuse;

        UpdateNamesVectorData(UpdateNamesVectorData next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T accessor) {
            return super.insert(accessor);
        }

    }

    @GeneratedBy(UpdateNames.StripAttributes.class)
    protected static final class StripAttributesNodeGen extends UpdateNames.StripAttributes {

        @CompilationFinal private volatile int stateBits;

        @CompilationFinal private ValueProfile stringsNamesProfile;
        @CompilationFinal private ValueProfile vectorsWithAttrsNamesProfile;
        @CompilationFinal private ValueProfile otherAttributableWithAttrsNamesProfile;

        private StripAttributesNodeGen() {
        }

        @Override
        public Object execute(Object valueValue) {
            int state = stateBits;
            if ((state & 0b1111) != 0) {
                // Strings are tested first. The next two cases exclude string vectors and
                // materialized vectors so that they do not overlap the earlier ones, and the last
                // case needs a value with no attributes that is not a string vector.
                if ((state & 0b0001) != 0 && valueValue instanceof RStringVector) {
                    RStringVector valueValue_ = (RStringVector) valueValue;
                    return doStrings(valueValue_, this.stringsNamesProfile);
                }
                if ((state & 0b0010) != 0 && valueValue instanceof RAbstractVector) {
                    RAbstractVector valueValue_1 = (RAbstractVector) valueValue;
                    if (hasAttributes.execute(valueValue_1) && !isStringVector(valueValue_1)) {
                        return doVectorsWithAttrs(valueValue_1, this.vectorsWithAttrsNamesProfile);
                    }
                }
                if ((state & 0b0100) != 0 && valueValue instanceof RSharingAttributeStorage) {
                    RSharingAttributeStorage valueValue_2 = (RSharingAttributeStorage) valueValue;
                    if (hasAttributes.execute(valueValue_2) && !isMaterializedVector(valueValue_2)) {
                        return doOtherAttributableWithAttrs(valueValue_2, this.otherAttributableWithAttrsNamesProfile);
                    }
                }
                if ((state & 0b1000) != 0 && !(hasAttributes.execute(valueValue)) && !(isStringVector(valueValue))) {
                    return doOthers(valueValue);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(valueValue);
        }
        
        private Object executeAndSpecialize(Object valueValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = stateBits;
            try {
                if (valueValue instanceof RStringVector) {
                    RStringVector valueValue_ = (RStringVector) valueValue;
                    // The profile is assigned before the volatile write to stateBits, so a fast
                    // path that sees the bit also sees the profile.
                    this.stringsNamesProfile = ValueProfile.createClassProfile();
                    stateBits = state | (0b0001);
                    lock.unlock();
                    hasLock = false;
                    return doStrings(valueValue_, this.stringsNamesProfile);
                }
                if (valueValue instanceof RAbstractVector) {
                    RAbstractVector valueValue_1 = (RAbstractVector) valueValue;
                    if (hasAttributes.execute(valueValue_1) && !isStringVector(valueValue_1)) {
                        this.vectorsWithAttrsNamesProfile = ValueProfile.createClassProfile();
                        stateBits = state | (0b0010);
                        lock.unlock();
                        hasLock = false;
                        return doVectorsWithAttrs(valueValue_1, this.vectorsWithAttrsNamesProfile);
                    }
                }
                if (valueValue instanceof RSharingAttributeStorage) {
                    RSharingAttributeStorage valueValue_2 = (RSharingAttributeStorage) valueValue;
                    if (hasAttributes.execute(valueValue_2) && !isMaterializedVector(valueValue_2)) {
                        this.otherAttributableWithAttrsNamesProfile = ValueProfile.createClassProfile();
                        stateBits = state | (0b0100);
                        lock.unlock();
                        hasLock = false;
                        return doOtherAttributableWithAttrs(valueValue_2, this.otherAttributableWithAttrsNamesProfile);
                    }
                }
                if (!(hasAttributes.execute(valueValue)) && !(isStringVector(valueValue))) {
                    stateBits = state | (0b1000);
                    lock.unlock();
                    hasLock = false;
                    return doOthers(valueValue);
                }
                // Reached when none of the four guards holds for the single argument, which is
                // reported with a null child entry.
                throw new UnsupportedSpecializationException(this, new Node[] {null}, new Object[] {valueValue});
            } finally {
               if (hasLock) {
                   lock.unlock();
               }
            }
        }
        @Override
        public NodeCost getCost() {
            int state = stateBits;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // With only four bits, any non-zero state that is a power of two means exactly one
                // active case.
                if ((state & (state - 0b1)) == 0) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }
        public static StripAttributes create() {
            return new StripAttributesNodeGen();
        }
    }
}
