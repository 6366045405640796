/*
 * Converts a value into R form by choosing one of four paths on each call: foreign array to vector
 * (convertArray), foreign array to list (convertArrayToList), non-array foreign object to list
 * (convertObjectToList), or doObject when doNotConvert holds. execute tries only the variants
 * whose bits are set in state_, checking per-receiver cached entries before an uncached variant. A
 * miss drops to executeAndSpecialize, which takes the node lock, then either adds a cached entry
 * or swaps the cached list for the uncached variant, records this in state_ and exclude_, and runs
 * the chosen method. Cached entries are linked child nodes, capped per path by
 * DSLConfig.getInteropLibraryCacheSize().
 */
package com.oracle.truffle.r.runtime.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.RRuntime;

import java.util.concurrent.locks.Lock;

@GeneratedBy(ConvertForeignObjectNode.class)
@SuppressWarnings("unused")
public final class ConvertForeignObjectNodeGen extends ConvertForeignObjectNode {

    /**
     * Source of InteropLibrary instances: create(receiver) gives one bound to that receiver's
     * kind, getUncached() gives one that handles any receiver.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Bit set of enabled variants: 0x1/0x2 convertArray cached/uncached, 0x4/0x8 array-to-list,
     * 0x10/0x20 object-to-list, 0x40/0x80 doObject. CompilationFinal means compiled code treats it
     * as constant, so any change must follow transferToInterpreterAndInvalidate.
     */
    @CompilerDirectives.CompilationFinal private volatile int state_;
    /**
     * Bits 0x1, 0x2, 0x4 and 0x8 mark the cached lists of the four paths that were replaced by
     * their uncached variant; executeAndSpecialize skips a list once its bit is set.
     */
    @CompilerDirectives.CompilationFinal private volatile int exclude_;
    /**
     * Head of the cached convertArray list, newest entry first; null once exclude_ bit 0x1 is set.
     */
    @Node.Child private ConvertArray0Data convertArray0_cache;
    /**
     * Inspector for the uncached convertArray path, built with the listConvertFactorNames value of
     * the call that enabled that path.
     */
    @Node.Child private InspectForeignArrayNode inspectTObject_;
    @Node.Child private ConvertArrayToList0Data convertArrayToList0_cache;
    @Node.Child private ConvertObjectToList0Data convertObjectToList0_cache;
    /**
     * This field and membersValues_ serve only the uncached object-to-list path and are set when
     * that path is enabled.
     */
    @Node.Child private GetForeignMembersNode gotmembersNode_;
    @Node.Child private InteropLibrary membersValues_;
    /**
     * Head of the cached doObject list, newest entry first.
     */
    @Node.Child private Object0Data object0_cache;

    private ConvertForeignObjectNodeGen() {
    }

    @ExplodeLoop
    @Override
    protected Object execute(Object truffleObject_, boolean fixNames, boolean factorsToVectors, boolean allowListConvert, boolean listConvertFactorNames) {
        // Read the volatile field once so every check below uses one consistent snapshot.
        int state = state_;
        if (state != 0) {
            // Mask 0x3f covers the six paths that need a TruffleObject; other values go straight
            // to the doObject checks.
            if ((state & 0x3f) != 0 && truffleObject_ instanceof TruffleObject) {
                TruffleObject truffleObject__ = (TruffleObject) truffleObject_;
                if ((state & 0x1) != 0) {
                    for (ConvertArray0Data s0_ = convertArray0_cache; s0_ != null; s0_ = s0_.next_) {
                        // An entry fits only if its library accepts this receiver;
                        // allowListConvert false picks vector conversion, while true sends arrays
                        // to the list paths.
                        if (s0_.arrays_.accepts(truffleObject__) && ConvertForeignObjectNode.isForeignArray(truffleObject__, s0_.arrays_) && !allowListConvert) {
                            return convertArray(truffleObject__, fixNames, factorsToVectors, allowListConvert, listConvertFactorNames, s0_.inspectTObject_, s0_.arrays_);
                        }
                    }
                }
                if ((state & 0x2) != 0) {
                    // Uncached library calls have no node of their own, so this node is made the
                    // current encapsulating node and the previous one is restored in finally, even
                    // when the call throws.
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        InteropLibrary arrays__ = INTEROP_LIBRARY.getUncached();
                        if (ConvertForeignObjectNode.isForeignArray(truffleObject__, arrays__) && !allowListConvert) {
                            // Done through a TruffleBoundary method so the uncached work stays out
                            // of compiled code.
                            return convertArray1Boundary(state, truffleObject__, fixNames, factorsToVectors, allowListConvert, listConvertFactorNames);
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
                if ((state & 0x4) != 0) {
                    for (ConvertArrayToList0Data s1_ = convertArrayToList0_cache; s1_ != null; s1_ = s1_.next_) {
                        if (s1_.arrays_.accepts(truffleObject__) && ConvertForeignObjectNode.isForeignArray(truffleObject__, s1_.arrays_) && allowListConvert) {
                            return convertArrayToList(truffleObject__, fixNames, factorsToVectors, allowListConvert, listConvertFactorNames, s1_.arrays_);
                        }
                    }
                }
                if ((state & 0x8) != 0) {
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        InteropLibrary arrays1__ = INTEROP_LIBRARY.getUncached();
                        if (ConvertForeignObjectNode.isForeignArray(truffleObject__, arrays1__) && allowListConvert) {
                            return convertArrayToList1Boundary(state, truffleObject__, fixNames, factorsToVectors, allowListConvert, listConvertFactorNames);
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
                if ((state & 0x10) != 0) {
                    for (ConvertObjectToList0Data s2_ = convertObjectToList0_cache; s2_ != null; s2_ = s2_.next_) {
                        // Only values that RRuntime.isForeignObject accepts and that are not
                        // arrays are turned into lists member by member here.
                        if (s2_.values_.accepts(truffleObject__) && RRuntime.isForeignObject(truffleObject__) && !ConvertForeignObjectNode.isForeignArray(truffleObject__, s2_.values_) && allowListConvert) {
                            return convertObjectToList(truffleObject__, fixNames, factorsToVectors, allowListConvert, listConvertFactorNames, s2_.gotmembersNode_, s2_.values_, s2_.membersValues_);
                        }
                    }
                }
                if ((state & 0x20) != 0) {
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        if (RRuntime.isForeignObject(truffleObject__)) {
                            InteropLibrary values__ = INTEROP_LIBRARY.getUncached();
                            if (!ConvertForeignObjectNode.isForeignArray(truffleObject__, values__) && allowListConvert) {
                                return convertObjectToList1Boundary(state, truffleObject__, fixNames, factorsToVectors, allowListConvert, listConvertFactorNames);
                            }
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }
            // Mask 0xc0 covers the two doObject paths, which take any value, TruffleObject or not,
            // and are tried only after the six paths above fail.
            if ((state & 0xc0) != 0) {
                if ((state & 0x40) != 0) {
                    for (Object0Data s3_ = object0_cache; s3_ != null; s3_ = s3_.next_) {
                        if (s3_.values_.accepts(truffleObject_) && doNotConvert(truffleObject_, s3_.values_, allowListConvert)) {
                            return doObject(truffleObject_, fixNames, factorsToVectors, allowListConvert, listConvertFactorNames, s3_.values_);
                        }
                    }
                }
                if ((state & 0x80) != 0) {
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        InteropLibrary object__ = INTEROP_LIBRARY.getUncached();
                        if (doNotConvert(truffleObject_, object__, allowListConvert)) {
                            return object1Boundary(state, truffleObject_, fixNames, factorsToVectors, allowListConvert, listConvertFactorNames);
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }
        }
        // No enabled path fit the arguments; compiled code is discarded because state_ is about to
        // change.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(truffleObject_, fixNames, factorsToVectors, allowListConvert, listConvertFactorNames);
    }

    private Object executeAndSpecialize(Object truffleObject_, boolean fixNames, boolean factorsToVectors, boolean allowListConvert, boolean listConvertFactorNames) {
        // The lock serialises changes to the cache lists and bit sets. hasLock records whether it
        // is still held, so finally unlocks only when no branch released it before calling the
        // conversion method, which then runs unlocked.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state = state_;
        int exclude = exclude_;
        try {
            if (truffleObject_ instanceof TruffleObject) {
                TruffleObject truffleObject__ = (TruffleObject) truffleObject_;
                if ((exclude & 0x1) == 0) {
                    int count0_ = 0;
                    ConvertArray0Data s0_ = convertArray0_cache;
                    if ((state & 0x1) != 0) {
                        // Skip entries that do not fit; count0_ counts the entries passed, and it
                        // is checked against the cap below.
                        while (s0_ != null && (!s0_.arrays_.accepts(truffleObject__) || !ConvertForeignObjectNode.isForeignArray(truffleObject__, s0_.arrays_) || allowListConvert)) {
                            s0_ = s0_.next_;
                            count0_++;
                        }
                    }
                    if (s0_ == null) {
                        // A library bound to this receiver, checked for a new entry only if no
                        // existing entry fits.
                        InteropLibrary cachedInterop = super.insert(INTEROP_LIBRARY.create(truffleObject__));
                        // With a cap of 3 and three entries that do not fit, count0_ is 3, so no
                        // entry is added and control reaches the uncached block below.
                        if (ConvertForeignObjectNode.isForeignArray(truffleObject__, cachedInterop) && !allowListConvert && count0_ < DSLConfig.getInteropLibraryCacheSize()) {
                            // The new entry takes the old head as next_, so the newest entry is
                            // checked first.
                            s0_ = super.insert(new ConvertForeignObjectNodeGen.ConvertArray0Data(convertArray0_cache));
                            s0_.inspectTObject_ = s0_.insertAccessor(InspectForeignArrayNode.create(listConvertFactorNames));
                            s0_.arrays_ = s0_.insertAccessor(cachedInterop);
                            convertArray0_cache = s0_;
                            // Assigns both the local and the field, so later bit updates in this
                            // call build on the new value.
                            state_ = state |= 0x1;
                        }
                    }
                    if (s0_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return convertArray(truffleObject__, fixNames, factorsToVectors, allowListConvert, listConvertFactorNames, s0_.inspectTObject_, s0_.arrays_);
                    }
                }
                {
                    // Uncached convertArray: a receiver that the cached list could not hold lands
                    // here.
                    InteropLibrary arrays__ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        arrays__ = INTEROP_LIBRARY.getUncached();
                        if (ConvertForeignObjectNode.isForeignArray(truffleObject__, arrays__) && !allowListConvert) {
                            inspectTObject_ = super.insert(InspectForeignArrayNode.create(listConvertFactorNames));
                            // From now on every array-to-vector call uses one uncached library:
                            // the cached list is dropped, bit 0x1 is cleared and bit 0x2 set, and
                            // exclude_ stops the list from being rebuilt.
                            exclude_ = exclude |= 0x1;
                            convertArray0_cache = null;
                            state &= ~0x1;
                            state_ = state |= 0x2;
                            lock.unlock();
                            hasLock = false;
                            return convertArray(truffleObject__, fixNames, factorsToVectors, allowListConvert, listConvertFactorNames, inspectTObject_, arrays__);
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
                // Same cached-then-uncached scheme for arrays turned into lists (allowListConvert
                // true); this path needs no inspector node.
                if ((exclude & 0x2) == 0) {
                    int count1_ = 0;
                    ConvertArrayToList0Data s1_ = convertArrayToList0_cache;
                    if ((state & 0x4) != 0) {
                        while (s1_ != null && (!s1_.arrays_.accepts(truffleObject__) || !ConvertForeignObjectNode.isForeignArray(truffleObject__, s1_.arrays_) || !allowListConvert)) {
                            s1_ = s1_.next_;
                            count1_++;
                        }
                    }
                    if (s1_ == null) {
                        InteropLibrary cachedInterop = super.insert(INTEROP_LIBRARY.create(truffleObject__));
                        if (ConvertForeignObjectNode.isForeignArray(truffleObject__, cachedInterop) && allowListConvert && count1_ < DSLConfig.getInteropLibraryCacheSize()) {
                            s1_ = super.insert(new ConvertForeignObjectNodeGen.ConvertArrayToList0Data(convertArrayToList0_cache));
                            s1_.arrays_ = s1_.insertAccessor(cachedInterop);
                            convertArrayToList0_cache = s1_;
                            state_ = state |= 0x4;
                        }
                    }
                    if (s1_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return convertArrayToList(truffleObject__, fixNames, factorsToVectors, allowListConvert, listConvertFactorNames, s1_.arrays_);
                    }
                }
                {
                    InteropLibrary arrays1__ = null;
                    EncapsulatingNodeReference encapsulating_1 = EncapsulatingNodeReference.getCurrent();
                    Node prev_1 = encapsulating_1.set(this);
                    try {
                        arrays1__ = INTEROP_LIBRARY.getUncached();
                        if (ConvertForeignObjectNode.isForeignArray(truffleObject__, arrays1__) && allowListConvert) {
                            // Switch array-to-list calls to the uncached variant: drop the list,
                            // clear 0x4, set 0x8.
                            exclude_ = exclude |= 0x2;
                            convertArrayToList0_cache = null;
                            state &= ~0x4;
                            state_ = state |= 0x8;
                            lock.unlock();
                            hasLock = false;
                            return convertArrayToList(truffleObject__, fixNames, factorsToVectors, allowListConvert, listConvertFactorNames, arrays1__);
                        }
                    } finally {
                        encapsulating_1.set(prev_1);
                    }
                }
                if ((exclude & 0x4) == 0) {
                    int count2_ = 0;
                    ConvertObjectToList0Data s2_ = convertObjectToList0_cache;
                    if ((state & 0x10) != 0) {
                        // An entry is skipped when its library rejects the receiver, the value is
                        // not foreign, it is an array, or list conversion is off.
                        while (s2_ != null && (!s2_.values_.accepts(truffleObject__) || !RRuntime.isForeignObject(truffleObject__) || ConvertForeignObjectNode.isForeignArray(truffleObject__, s2_.values_) || !allowListConvert)) {
                            s2_ = s2_.next_;
                            count2_++;
                        }
                    }
                    // isForeignObject is checked before a library is created, so non-foreign
                    // TruffleObjects fall through to the doObject paths.
                    if (s2_ == null && RRuntime.isForeignObject(truffleObject__)) {
                        InteropLibrary cachedInterop = super.insert(INTEROP_LIBRARY.create(truffleObject__));
                        if (!ConvertForeignObjectNode.isForeignArray(truffleObject__, cachedInterop) && allowListConvert && count2_ < DSLConfig.getInteropLibraryCacheSize()) {
                            s2_ = super.insert(new ConvertForeignObjectNodeGen.ConvertObjectToList0Data(convertObjectToList0_cache));
                            s2_.gotmembersNode_ = s2_.insertAccessor(GetForeignMembersNode.create());
                            s2_.values_ = s2_.insertAccessor(cachedInterop);
                            // A dispatched library with the configured cache size, separate from
                            // values_, passed to convertObjectToList next to values_.
                            s2_.membersValues_ = s2_.insertAccessor(INTEROP_LIBRARY.createDispatched(DSLConfig.getInteropLibraryCacheSize()));
                            convertObjectToList0_cache = s2_;
                            state_ = state |= 0x10;
                        }
                    }
                    if (s2_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return convertObjectToList(truffleObject__, fixNames, factorsToVectors, allowListConvert, listConvertFactorNames, s2_.gotmembersNode_, s2_.values_, s2_.membersValues_);
                    }
                }
                {
                    InteropLibrary values__ = null;
                    EncapsulatingNodeReference encapsulating_2 = EncapsulatingNodeReference.getCurrent();
                    Node prev_2 = encapsulating_2.set(this);
                    try {
                        if (RRuntime.isForeignObject(truffleObject__)) {
                            values__ = INTEROP_LIBRARY.getUncached();
                            if (!ConvertForeignObjectNode.isForeignArray(truffleObject__, values__) && allowListConvert) {
                                // Children for the uncached object-to-list path are created once,
                                // here, and shared by every later call that takes this path.
                                gotmembersNode_ = super.insert(GetForeignMembersNode.create());
                                membersValues_ = super.insert(INTEROP_LIBRARY.createDispatched(DSLConfig.getInteropLibraryCacheSize()));
                                // Switch object-to-list calls to the uncached variant: drop the
                                // list, clear 0x10, set 0x20.
                                exclude_ = exclude |= 0x4;
                                convertObjectToList0_cache = null;
                                state &= ~0x10;
                                state_ = state |= 0x20;
                                lock.unlock();
                                hasLock = false;
                                return convertObjectToList(truffleObject__, fixNames, factorsToVectors, allowListConvert, listConvertFactorNames, gotmembersNode_, values__, membersValues_);
                            }
                        }
                    } finally {
                        encapsulating_2.set(prev_2);
                    }
                }
            }
            // Reached for any value, including ones that are not TruffleObjects or that fit none
            // of the three conversion paths.
            if ((exclude & 0x8) == 0) {
                int count3_ = 0;
                Object0Data s3_ = object0_cache;
                if ((state & 0x40) != 0) {
                    while (s3_ != null && (!s3_.values_.accepts(truffleObject_) || !doNotConvert(truffleObject_, s3_.values_, allowListConvert))) {
                        s3_ = s3_.next_;
                        count3_++;
                    }
                }
                if (s3_ == null) {
                    InteropLibrary cachedInterop = super.insert(INTEROP_LIBRARY.create(truffleObject_));
                    // doNotConvert decides with this receiver's library whether the value is
                    // returned through doObject; allowListConvert takes part in that choice.
                    if (doNotConvert(truffleObject_, cachedInterop, allowListConvert) && count3_ < DSLConfig.getInteropLibraryCacheSize()) {
                        s3_ = super.insert(new ConvertForeignObjectNodeGen.Object0Data(object0_cache));
                        s3_.values_ = s3_.insertAccessor(cachedInterop);
                        object0_cache = s3_;
                        state_ = state |= 0x40;
                    }
                }
                if (s3_ != null) {
                    lock.unlock();
                    hasLock = false;
                    return doObject(truffleObject_, fixNames, factorsToVectors, allowListConvert, listConvertFactorNames, s3_.values_);
                }
            }
            {
                InteropLibrary object__ = null;
                EncapsulatingNodeReference encapsulating_3 = EncapsulatingNodeReference.getCurrent();
                Node prev_3 = encapsulating_3.set(this);
                try {
                    object__ = INTEROP_LIBRARY.getUncached();
                    if (doNotConvert(truffleObject_, object__, allowListConvert)) {
                        // Switch doObject calls to the uncached variant: drop the list, clear
                        // 0x40, set 0x80.
                        exclude_ = exclude |= 0x8;
                        object0_cache = null;
                        state &= ~0x40;
                        state_ = state |= 0x80;
                        lock.unlock();
                        hasLock = false;
                        return doObject(truffleObject_, fixNames, factorsToVectors, allowListConvert, listConvertFactorNames, object__);
                    }
                } finally {
                    encapsulating_3.set(prev_3);
                }
            }
            // No path accepts the arguments: the exception carries all five argument values, with
            // a null node slot for each.
            throw new UnsupportedSpecializationException(this, new Node[]{null, null, null, null, null}, new Object[]{truffleObject_, fixNames, factorsToVectors, allowListConvert, listConvertFactorNames});
        } finally {
            // Unlock only if no branch above released the lock before returning.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Runs outside compiled code; it fetches the uncached library again instead of taking one from
     * the caller, and uses the inspector stored in inspectTObject_.
     */
    @CompilerDirectives.TruffleBoundary
    private Object convertArray1Boundary(int state, TruffleObject truffleObject__, boolean fixNames, boolean factorsToVectors, boolean allowListConvert, boolean listConvertFactorNames) {
        InteropLibrary arrays__ = INTEROP_LIBRARY.getUncached();
        return convertArray(truffleObject__, fixNames, factorsToVectors, allowListConvert, listConvertFactorNames, inspectTObject_, arrays__);
    }

    @CompilerDirectives.TruffleBoundary
    private Object convertArrayToList1Boundary(int state, TruffleObject truffleObject__, boolean fixNames, boolean factorsToVectors, boolean allowListConvert, boolean listConvertFactorNames) {
        // Same shape as convertArray1Boundary for the array-to-list path, which needs only the
        // library.
        InteropLibrary arrays1__ = INTEROP_LIBRARY.getUncached();
        return convertArrayToList(truffleObject__, fixNames, factorsToVectors, allowListConvert, listConvertFactorNames, arrays1__);
    }

    @CompilerDirectives.TruffleBoundary
    private Object convertObjectToList1Boundary(int state, TruffleObject truffleObject__, boolean fixNames, boolean factorsToVectors, boolean allowListConvert, boolean listConvertFactorNames) {
        // Uses the node-level gotmembersNode_ and membersValues_ stored when the uncached
        // object-to-list path was enabled.
        InteropLibrary values__ = INTEROP_LIBRARY.getUncached();
        return convertObjectToList(truffleObject__, fixNames, factorsToVectors, allowListConvert, listConvertFactorNames, gotmembersNode_, values__, membersValues_);
    }

    @CompilerDirectives.TruffleBoundary
    private Object object1Boundary(int state, Object truffleObject_, boolean fixNames, boolean factorsToVectors, boolean allowListConvert, boolean listConvertFactorNames) {
        // Same shape for doObject; the argument may be any value, not only a TruffleObject.
        InteropLibrary object__ = INTEROP_LIBRARY.getUncached();
        return doObject(truffleObject_, fixNames, factorsToVectors, allowListConvert, listConvertFactorNames, object__);
    }

    @Override
    public NodeCost getCost() {
        // Cost comes from the state_ bits and the length of each cached list.
        int state = state_;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        }
        // exactly one specialization active
        if ((state & (state - 1)) == 0) {
            // A single bit can still mean several receiver kinds: state 0x1 with two convertArray
            // entries is POLYMORPHIC. state & (state - 1) clears the lowest set bit, so 0x4 & 0x3
            // is 0, while 0x5 & 0x4 is not.
            ConvertArray0Data s0_ = convertArray0_cache;
            ConvertArrayToList0Data s1_ = convertArrayToList0_cache;
            ConvertObjectToList0Data s2_ = convertObjectToList0_cache;
            Object0Data s3_ = object0_cache;
            if ((s0_ == null || s0_.next_ == null) && (s1_ == null || s1_.next_ == null)
                    && (s2_ == null || s2_.next_ == null) && (s3_ == null || s3_.next_ == null)) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * The new node starts with state_ 0, so its first execute call goes to executeAndSpecialize.
     */
    public static ConvertForeignObjectNode create() {
        return new ConvertForeignObjectNodeGen();
    }

    /**
     * One cached convertArray entry: a library bound to a receiver kind and the inspector created
     * with that entry, linked to older entries through next_.
     */
    @GeneratedBy(ConvertForeignObjectNode.class)
    private static final class ConvertArray0Data extends Node {

        @Node.Child ConvertArray0Data next_;
        @Node.Child InspectForeignArrayNode inspectTObject_;
        @Node.Child InteropLibrary arrays_;

        ConvertArray0Data(ConvertForeignObjectNodeGen.ConvertArray0Data next_) {
            this.next_ = next_;
        }

        /**
         * Entries report NONE; the cost of the whole node is worked out by the outer getCost.
         */
        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            // insert is protected in Node, so executeAndSpecialize adopts children into this entry
            // through this method.
            return insert(node);
        }
    }

    /**
     * One cached doObject entry, holding a library bound to a receiver kind, linked to older
     * entries through next_.
     */
    @GeneratedBy(ConvertForeignObjectNode.class)
    private static final class Object0Data extends Node {

        @Node.Child Object0Data next_;
        @Node.Child InteropLibrary values_;

        Object0Data(ConvertForeignObjectNodeGen.Object0Data next_) {
            this.next_ = next_;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            return insert(node);
        }
    }

    /**
     * One cached array-to-list entry, holding only the library bound to a receiver kind.
     */
    @GeneratedBy(ConvertForeignObjectNode.class)
    private static final class ConvertArrayToList0Data extends Node {

        @Node.Child ConvertArrayToList0Data next_;
        @Node.Child InteropLibrary arrays_;

        ConvertArrayToList0Data(ConvertForeignObjectNodeGen.ConvertArrayToList0Data next_) {
            this.next_ = next_;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            return insert(node);
        }
    }

    /**
     * One cached object-to-list entry, with the member lookup node, the receiver's library and a
     * dispatched library for member values.
     */
    @GeneratedBy(ConvertForeignObjectNode.class)
    private static final class ConvertObjectToList0Data extends Node {

        @Node.Child ConvertObjectToList0Data next_;
        @Node.Child GetForeignMembersNode gotmembersNode_;
        @Node.Child InteropLibrary values_;
        @Node.Child InteropLibrary membersValues_;

        ConvertObjectToList0Data(ConvertForeignObjectNodeGen.ConvertObjectToList0Data next_) {
            this.next_ = next_;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            return insert(node);
        }
    }
}
