/*
 * Implements five attribute-access operations declared in AttributesAccessNodes by choosing, at
 * run time, which of each operation's methods handles the given argument types. Each node keeps a
 * bit set in state_0_, with one bit per case it has seen. executeObject tests the active bits in a
 * fixed order and calls the matching parent method with cached helper nodes. When no active case
 * fits, it drops to the interpreter, and executeAndSpecialize builds the helpers under the node
 * lock, sets the case's bit and runs that case. SetAttrib, TAG and CopyMostAttrib also offer a
 * shared uncached instance that applies the same type checks with uncached helpers.
 */
package com.oracle.truffle.r.ffi.impl.nodes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.r.ffi.impl.nodes.AttributesAccessNodes.ATTRIB;
import com.oracle.truffle.r.ffi.impl.nodes.AttributesAccessNodes.CopyMostAttrib;
import com.oracle.truffle.r.ffi.impl.nodes.AttributesAccessNodes.RfSetAttribNode;
import com.oracle.truffle.r.ffi.impl.nodes.AttributesAccessNodes.SetAttribNode;
import com.oracle.truffle.r.ffi.impl.nodes.AttributesAccessNodes.TAG;
import com.oracle.truffle.r.nodes.unary.InternStringNode;
import com.oracle.truffle.r.runtime.data.RArgsValuesAndNames;
import com.oracle.truffle.r.runtime.data.RAttributable;
import com.oracle.truffle.r.runtime.data.RExternalPtr;
import com.oracle.truffle.r.runtime.data.RMissing;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RPairList;
import com.oracle.truffle.r.runtime.data.RPairListLibrary;
import com.oracle.truffle.r.runtime.data.RSymbol;
import com.oracle.truffle.r.runtime.data.nodes.ShareObjectNode;
import com.oracle.truffle.r.runtime.data.nodes.ShareObjectNodeGen;
import com.oracle.truffle.r.runtime.data.nodes.attributes.ArrayAttributeNode;
import com.oracle.truffle.r.runtime.data.nodes.attributes.CopyOfRegAttributesNode;
import com.oracle.truffle.r.runtime.data.nodes.attributes.GetHiddenAttrsProperty;
import com.oracle.truffle.r.runtime.data.nodes.attributes.GetHiddenAttrsPropertyNodeGen;
import com.oracle.truffle.r.runtime.data.nodes.attributes.RemoveAttributeNode;
import com.oracle.truffle.r.runtime.data.nodes.attributes.SetAttributeNode;
import com.oracle.truffle.r.runtime.data.nodes.attributes.SetHiddenAttrsProperty;
import com.oracle.truffle.r.runtime.data.nodes.attributes.SetHiddenAttrsPropertyNodeGen;
import com.oracle.truffle.r.runtime.data.nodes.attributes.SetPropertyNode;
import com.oracle.truffle.r.runtime.data.nodes.attributes.SetPropertyNodeGen;
import com.oracle.truffle.r.runtime.ffi.FFIMaterializeNode;

import java.util.concurrent.locks.Lock;

// CheckStyle: start generated code

@GeneratedBy(AttributesAccessNodes.class)
public final class AttributesAccessNodesFactory {

    /**
     * Resolved once and shared by the SetAttrib and TAG nodes. Cached paths call
     * createDispatched(1) on it, and the uncached paths use getUncached().
     */
    private static final LibraryFactory<RPairListLibrary> R_PAIR_LIST_LIBRARY = LibraryFactory.resolve(RPairListLibrary.class);

    /**
     * Dispatches on owner. An RAttributable goes to doAttributable with eight cached helpers, an
     * RMissing goes to doMissing, and every other value goes to doOthers.
     */
    @GeneratedBy(ATTRIB.class)
    public static final class ATTRIBNodeGen extends ATTRIB {

        /**
         * Bit 0b1 marks doAttributable, 0b10 doMissing and 0b100 doOthers. The field is volatile
         * because the fast path reads it without the lock while executeAndSpecialize writes it
         * under the lock. Because it is CompilationFinal, compiled code treats it as a constant,
         * so any change must first pass through transferToInterpreterAndInvalidate.
         */
        @CompilationFinal private volatile int state_0_;
        /**
         * Stays null until the first RAttributable owner is seen. It is always assigned before bit
         * 0b1 is published.
         */
        @Child private AttributableData attributableCache;

        private ATTRIBNodeGen() {
        }

        @Override
        public Object executeObject(Object owner) {
            int state = state_0_;
            // The bit test comes before the instanceof test so that compiled code can fold away
            // inactive cases. The null check on the cache lets a missing cache fall through to
            // specialization instead of passing null helpers.
            if ((state & 0b1) != 0 /* is-active doAttributable(RAttributable, InternStringNode, BranchProfile, ConditionProfile, ConditionProfile, ConditionProfile, GetHiddenAttrsProperty, SetHiddenAttrsProperty, ArrayAttributeNode) */ && owner instanceof RAttributable) {
                RAttributable owner1 = (RAttributable) owner;
                AttributableData s1_ = attributableCache;
                if (s1_ != null) {
                    return doAttributable(owner1, s1_.internStringNode_, s1_.rowNamesProfile_, s1_.noAttrsProfile1_, s1_.noAttrsProfile2_, s1_.existingCellProfile_, s1_.getHiddenAttrsProperty_, s1_.setHiddenAttrsProperty_, s1_.getAttributesNode_);
                }
            }
            if ((state & 0b10) != 0 /* is-active doMissing(RMissing) */ && owner instanceof RMissing) {
                RMissing owner1 = (RMissing) owner;
                return doMissing(owner1);
            }
            // Reaching doOthers needs both the fallback bit and a guard confirming that owner
            // would not fit a case still inactive. For example, with state 0b100, an RMissing
            // owner fails the guard and is specialized instead.
            if ((state & 0b100) != 0 /* is-active doOthers(Object) */ && fallbackGuard_(state, owner)) {
                return doOthers(owner);
            }
            // Invalidates compiled code that assumed the current state, so the new bits set below
            // take effect in later compilations.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(owner);
        }

        /**
         * The lock serializes specialization per node. Helpers and the cache field are written
         * before state_0_, so a lock-free reader that sees a bit also finds its helpers. The lock
         * is released before the chosen case runs, and hasLock tells the finally block whether an
         * early exception left it held.
         */
        private Object executeAndSpecialize(Object owner) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_0_;
            int oldState = state;
            try {
                if (owner instanceof RAttributable) {
                    RAttributable owner1 = (RAttributable) owner;
                    // insert adopts the data node into this node's tree. insertAccessor then
                    // adopts each helper under that data node, so all of them get a parent.
                    AttributableData s1_ = insert(new AttributableData());
                    s1_.internStringNode_ = (s1_.insertAccessor((InternStringNode.create())));
                    s1_.rowNamesProfile_ = BranchProfile.create();
                    s1_.noAttrsProfile1_ = ConditionProfile.createBinaryProfile();
                    s1_.noAttrsProfile2_ = ConditionProfile.createBinaryProfile();
                    s1_.existingCellProfile_ = ConditionProfile.createBinaryProfile();
                    s1_.getHiddenAttrsProperty_ = (s1_.insertAccessor((GetHiddenAttrsPropertyNodeGen.create())));
                    s1_.setHiddenAttrsProperty_ = (s1_.insertAccessor((SetHiddenAttrsPropertyNodeGen.create())));
                    s1_.getAttributesNode_ = (s1_.insertAccessor((ArrayAttributeNode.create())));
                    // Published before the state bit at the next step, as the fast path depends on
                    // this order.
                    attributableCache = s1_;
                    state = state | 0b1 /* add-active doAttributable(RAttributable, InternStringNode, BranchProfile, ConditionProfile, ConditionProfile, ConditionProfile, GetHiddenAttrsProperty, SetHiddenAttrsProperty, ArrayAttributeNode) */;
                    state_0_ = state;
                    lock.unlock();
                    hasLock = false;
                    // The case runs with the helpers just created, so this very call uses the same
                    // objects that later fast-path calls will use.
                    return doAttributable(owner1, s1_.internStringNode_, s1_.rowNamesProfile_, s1_.noAttrsProfile1_, s1_.noAttrsProfile2_, s1_.existingCellProfile_, s1_.getHiddenAttrsProperty_, s1_.setHiddenAttrsProperty_, s1_.getAttributesNode_);
                }
                if (owner instanceof RMissing) {
                    RMissing owner1 = (RMissing) owner;
                    state = state | 0b10 /* add-active doMissing(RMissing) */;
                    state_0_ = state;
                    lock.unlock();
                    hasLock = false;
                    return doMissing(owner1);
                }
                // Reached for any owner that is neither RAttributable nor RMissing. The fallback
                // bit is added on top of whatever bits are already set.
                state = state | 0b100 /* add-active doOthers(Object) */;
                state_0_ = state;
                lock.unlock();
                hasLock = false;
                return doOthers(owner);
            } finally {
                // Only ATTRIB reports here. A first specialization from state 0 is not reported,
                // but any later call that changed the bits is. Running in finally, it also covers
                // paths that returned early.
                if (oldState != 0) {
                    checkForPolymorphicSpecialize(oldState);
                }
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        private void checkForPolymorphicSpecialize(int oldState) {
            int newState = state_0_;
            // XOR is nonzero exactly when at least one bit differs, which here can only mean a
            // newly added case.
            if ((oldState ^ newState) != 0) {
                reportPolymorphicSpecialize();
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_0_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            }
            // state & (state - 1) clears the lowest set bit, so the result is zero only when a
            // single bit is set. For example, 0b100 & 0b011 = 0 gives MONOMORPHIC, while 0b101 &
            // 0b100 = 0b100 gives POLYMORPHIC.
            if ((state & (state - 1)) == 0) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Returns false when owner matches a typed case whose bit is still clear, so the value
         * reaches executeAndSpecialize and gains its own case instead of being handled by
         * doOthers. Once both typed bits are set, it returns true for every owner.
         */
        private static boolean fallbackGuard_(int state, Object owner) {
            if (((state & 0b1) == 0 /* is-not-active doAttributable(RAttributable, InternStringNode, BranchProfile, ConditionProfile, ConditionProfile, ConditionProfile, GetHiddenAttrsProperty, SetHiddenAttrsProperty, ArrayAttributeNode) */) && (owner instanceof RAttributable)) {
                return false;
            }
            if (((state & 0b10) == 0 /* is-not-active doMissing(RMissing) */) && (owner instanceof RMissing)) {
                return false;
            }
            return true;
        }

        public static ATTRIB create() {
            return new ATTRIBNodeGen();
        }

        /**
         * Groups the doAttributable helpers into one child, so a single cache field and one null
         * check cover all eight of them.
         */
        @GeneratedBy(ATTRIB.class)
        private static final class AttributableData extends Node {

            @Child InternStringNode internStringNode_;
            /**
             * The profiles are plain objects rather than nodes, so they are kept as
             * CompilationFinal fields instead of adopted children.
             */
            @CompilationFinal BranchProfile rowNamesProfile_;
            @CompilationFinal ConditionProfile noAttrsProfile1_;
            @CompilationFinal ConditionProfile noAttrsProfile2_;
            @CompilationFinal ConditionProfile existingCellProfile_;
            @Child GetHiddenAttrsProperty getHiddenAttrsProperty_;
            @Child SetHiddenAttrsProperty setHiddenAttrsProperty_;
            @Child ArrayAttributeNode getAttributesNode_;

            AttributableData() {
            }

            @Override
            public NodeCost getCost() {
                // NONE keeps this holder from counting in cost reports. Only the outer node's
                // state decides its cost.
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                // Exposes Node.insert, which is protected, so the outer class can adopt helpers
                // under this holder.
                return super.insert(node);
            }
        }
    }

    /**
     * Dispatches on the pair (obj, attrs). An RAttributable obj with an RPairList attrs uses the
     * cached-helper doIt, the same obj with RNull uses the two-argument doIt, and any other pair
     * goes to doOthers. The bits are 0b1, 0b10 and 0b100 in that order.
     */
    @GeneratedBy(SetAttribNode.class)
    public static final class SetAttribNodeGen extends SetAttribNode {

        private static final Uncached UNCACHED = new Uncached();

        /**
         * It follows the same rules as ATTRIB's state field: volatile for lock-free reads,
         * CompilationFinal for constant folding, and only ever widened under the lock.
         */
        @CompilationFinal private volatile int state_0_;
        @Child private It0Data it0Cache;

        private SetAttribNodeGen() {
        }

        @Override
        public Object executeObject(Object obj, Object attrs) {
            int state = state_0_;
            // The combined 0b11 test lets the obj type check run once for both RAttributable
            // cases, and skips it when neither is active.
            if (((state & 0b11) != 0 /* is-active doIt(RAttributable, RPairList, SetPropertyNode, ShareObjectNode, SetHiddenAttrsProperty, RPairListLibrary)/doIt(RAttributable, RNull) */) && obj instanceof RAttributable) {
                RAttributable obj1 = (RAttributable) obj;
                if ((state & 0b1) != 0 /* is-active doIt(RAttributable, RPairList, SetPropertyNode, ShareObjectNode, SetHiddenAttrsProperty, RPairListLibrary) */ && attrs instanceof RPairList) {
                    RPairList attrs1 = (RPairList) attrs;
                    It0Data s2_ = it0Cache;
                    if (s2_ != null) {
                        return doIt(obj1, attrs1, s2_.setPropertyNode_, s2_.shareObjectNode_, s2_.setHiddenAttrsProperty_, s2_.plLib_);
                    }
                }
                if ((state & 0b10) != 0 /* is-active doIt(RAttributable, RNull) */ && attrs instanceof RNull) {
                    RNull attrs1 = (RNull) attrs;
                    return doIt(obj1, attrs1);
                }
            }
            // If obj is RAttributable but attrs is neither RPairList nor RNull, the guard passes
            // and doOthers handles the pair.
            if ((state & 0b100) != 0 /* is-active doOthers(Object, Object) */ && fallbackGuard_(state, obj, attrs)) {
                return doOthers(obj, attrs);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(obj, attrs);
        }

        /**
         * Unlike ATTRIB, this path does not report polymorphic specialization. It only adds a bit,
         * publishes it and runs the matching case.
         */
        private Object executeAndSpecialize(Object obj, Object attrs) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_0_;
            try {
                if (obj instanceof RAttributable) {
                    RAttributable obj1 = (RAttributable) obj;
                    if (attrs instanceof RPairList) {
                        RPairList attrs1 = (RPairList) attrs;
                        It0Data s2_ = (insert(new It0Data()));
                        s2_.setPropertyNode_ = (s2_.insertAccessor((SetPropertyNode.create())));
                        s2_.shareObjectNode_ = (s2_.insertAccessor((ShareObjectNode.create())));
                        s2_.setHiddenAttrsProperty_ = (s2_.insertAccessor((SetHiddenAttrsPropertyNodeGen.create())));
                        // A library dispatched on its receiver with a cache limit of 1, adopted
                        // under the holder like the other helpers.
                        s2_.plLib_ = (s2_.insertAccessor((R_PAIR_LIST_LIBRARY.createDispatched(1))));
                        // Assigned before bit 0b1 is set, so the fast path never sees the bit
                        // without the cache.
                        it0Cache = s2_;
                        state = state | 0b1 /* add-active doIt(RAttributable, RPairList, SetPropertyNode, ShareObjectNode, SetHiddenAttrsProperty, RPairListLibrary) */;
                        state_0_ = state;
                        lock.unlock();
                        hasLock = false;
                        return doIt(obj1, attrs1, s2_.setPropertyNode_, s2_.shareObjectNode_, s2_.setHiddenAttrsProperty_, s2_.plLib_);
                    }
                    if (attrs instanceof RNull) {
                        RNull attrs1 = (RNull) attrs;
                        state = state | 0b10 /* add-active doIt(RAttributable, RNull) */;
                        state_0_ = state;
                        lock.unlock();
                        hasLock = false;
                        return doIt(obj1, attrs1);
                    }
                }
                state = state | 0b100 /* add-active doOthers(Object, Object) */;
                state_0_ = state;
                lock.unlock();
                hasLock = false;
                return doOthers(obj, attrs);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_0_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            }
            if ((state & (state - 1)) == 0) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * The attrs checks matter only when obj is RAttributable. For any other obj the guard
         * returns true, because no typed case could apply. Example: with state 0b100, an
         * RAttributable obj with RNull attrs gives false and triggers specialization.
         */
        private static boolean fallbackGuard_(int state, Object obj, Object attrs) {
            if (obj instanceof RAttributable) {
                if (((state & 0b1) == 0 /* is-not-active doIt(RAttributable, RPairList, SetPropertyNode, ShareObjectNode, SetHiddenAttrsProperty, RPairListLibrary) */) && (attrs instanceof RPairList)) {
                    return false;
                }
                if (((state & 0b10) == 0 /* is-not-active doIt(RAttributable, RNull) */) && (attrs instanceof RNull)) {
                    return false;
                }
            }
            return true;
        }

        public static SetAttribNode create() {
            // Each call returns a new node with an empty state, which specializes on its own once
            // inserted in a tree.
            return new SetAttribNodeGen();
        }

        public static SetAttribNode getUncached() {
            // Returns one shared instance. Because it keeps no state, every caller can use the
            // same object.
            return UNCACHED;
        }

        /**
         * Holds the four helpers of the RPairList case, so one field and one null check cover them
         * all.
         */
        @GeneratedBy(SetAttribNode.class)
        private static final class It0Data extends Node {

            @Child SetPropertyNode setPropertyNode_;
            @Child ShareObjectNode shareObjectNode_;
            @Child SetHiddenAttrsProperty setHiddenAttrsProperty_;
            @Child RPairListLibrary plLib_;

            It0Data() {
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
         * Runs the same type checks in the same order, passing uncached helpers, and keeps no
         * state. TruffleBoundary keeps it out of compiled code. Because isAdoptable returns false,
         * it is never inserted as a child, which lets one instance serve every caller.
         */
        @GeneratedBy(SetAttribNode.class)
        private static final class Uncached extends SetAttribNode {

            @Override
            @TruffleBoundary
            public Object executeObject(Object obj, Object attrs) {
                if (obj instanceof RAttributable) {
                    RAttributable obj1 = (RAttributable) obj;
                    if (attrs instanceof RPairList) {
                        RPairList attrs1 = (RPairList) attrs;
                        return doIt(obj1, attrs1, SetPropertyNodeGen.getUncached(), ShareObjectNodeGen.getUncached(), SetHiddenAttrsPropertyNodeGen.getUncached(), R_PAIR_LIST_LIBRARY.getUncached());
                    }
                    if (attrs instanceof RNull) {
                        RNull attrs1 = (RNull) attrs;
                        return doIt(obj1, attrs1);
                    }
                }
                return doOthers(obj, attrs);
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }
        }
    }

    /**
     * Dispatches attrptr among five types plus a fallback: RPairList, RArgsValuesAndNames,
     * RExternalPtr, RNull, RSymbol, and anything else. Their bits are 0b1 through 0b100000 in that
     * order, and the fast path and specialization test the types in the same order.
     */
    @GeneratedBy(TAG.class)
    public static final class TAGNodeGen extends TAG {

        private static final Uncached UNCACHED = new Uncached();

        @CompilationFinal private volatile int state_0_;
        /**
         * Helpers for doPairlist are kept in a holder child. The RExternalPtr helpers are kept
         * directly on the node in the two fields below.
         */
        @Child private PairlistData pairlistCache;
        @Child private FFIMaterializeNode externalPtrMaterializeNode;
        /**
         * This is set together with externalPtrMaterializeNode, and both are set before bit 0b100,
         * so doExternalPtr never receives null from the fast path.
         */
        @CompilationFinal private BranchProfile externalPtrNotSymbol;

        private TAGNodeGen() {
        }

        @Override
        public Object executeObject(Object attrptr) {
            int state = state_0_;
            if ((state & 0b1) != 0 /* is-active doPairlist(RPairList, FFIMaterializeNode, BranchProfile, RPairListLibrary) */ && attrptr instanceof RPairList) {
                RPairList attrptr1 = (RPairList) attrptr;
                PairlistData s2_ = pairlistCache;
                // If the bit is set but the cache is still null, control falls through the later
                // checks and ends in executeAndSpecialize.
                if (s2_ != null) {
                    return doPairlist(attrptr1, s2_.materializeNode_, s2_.notSymbol_, s2_.plLib_);
                }
            }
            if ((state & 0b10) != 0 /* is-active doArgs(RArgsValuesAndNames) */ && attrptr instanceof RArgsValuesAndNames) {
                RArgsValuesAndNames attrptr1 = (RArgsValuesAndNames) attrptr;
                return doArgs(attrptr1);
            }
            if ((state & 0b100) != 0 /* is-active doExternalPtr(RExternalPtr, FFIMaterializeNode, BranchProfile) */ && attrptr instanceof RExternalPtr) {
                RExternalPtr attrptr1 = (RExternalPtr) attrptr;
                return doExternalPtr(attrptr1, externalPtrMaterializeNode, externalPtrNotSymbol);
            }
            if ((state & 0b1000) != 0 /* is-active doNull(RNull) */ && attrptr instanceof RNull) {
                RNull attrptr1 = (RNull) attrptr;
                return doNull(attrptr1);
            }
            if ((state & 0b10000) != 0 /* is-active doSymbol(RSymbol) */ && attrptr instanceof RSymbol) {
                RSymbol attrptr1 = (RSymbol) attrptr;
                return doSymbol(attrptr1);
            }
            // doOthers runs only after every typed case has declined. Even then, the guard sends a
            // value of a known but still inactive type to specialization.
            if ((state & 0b100000) != 0 /* is-active doOthers(Object) */ && fallbackGuard_(state, attrptr)) {
                return doOthers(attrptr);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(attrptr);
        }

        /**
         * Here the state is read inside the try, unlike the other nodes, and no polymorphic report
         * is made. As elsewhere, helpers are created and stored before their bit is published, and
         * the lock is released before the case runs.
         */
        private Object executeAndSpecialize(Object attrptr) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_0_;
                if (attrptr instanceof RPairList) {
                    RPairList attrptr1 = (RPairList) attrptr;
                    PairlistData s2_ = insert(new PairlistData());
                    s2_.materializeNode_ = (s2_.insertAccessor((FFIMaterializeNode.create())));
                    s2_.notSymbol_ = BranchProfile.create();
                    s2_.plLib_ = (s2_.insertAccessor((R_PAIR_LIST_LIBRARY.createDispatched(1))));
                    pairlistCache = s2_;
                    state = state | 0b1 /* add-active doPairlist(RPairList, FFIMaterializeNode, BranchProfile, RPairListLibrary) */;
                    state_0_ = state;
                    lock.unlock();
                    hasLock = false;
                    return doPairlist(attrptr1, s2_.materializeNode_, s2_.notSymbol_, s2_.plLib_);
                }
                if (attrptr instanceof RArgsValuesAndNames) {
                    RArgsValuesAndNames attrptr1 = (RArgsValuesAndNames) attrptr;
                    state = state | 0b10 /* add-active doArgs(RArgsValuesAndNames) */;
                    state_0_ = state;
                    lock.unlock();
                    hasLock = false;
                    return doArgs(attrptr1);
                }
                if (attrptr instanceof RExternalPtr) {
                    RExternalPtr attrptr1 = (RExternalPtr) attrptr;
                    // Adopted directly as a child of this node, since no holder exists for the
                    // external-pointer case.
                    externalPtrMaterializeNode = insert((FFIMaterializeNode.create()));
                    externalPtrNotSymbol = BranchProfile.create();
                    state = state | 0b100 /* add-active doExternalPtr(RExternalPtr, FFIMaterializeNode, BranchProfile) */;
                    state_0_ = state;
                    lock.unlock();
                    hasLock = false;
                    return doExternalPtr(attrptr1, externalPtrMaterializeNode, externalPtrNotSymbol);
                }
                if (attrptr instanceof RNull) {
                    RNull attrptr1 = (RNull) attrptr;
                    state = state | 0b1000 /* add-active doNull(RNull) */;
                    state_0_ = state;
                    lock.unlock();
                    hasLock = false;
                    return doNull(attrptr1);
                }
                if (attrptr instanceof RSymbol) {
                    RSymbol attrptr1 = (RSymbol) attrptr;
                    state = state | 0b10000 /* add-active doSymbol(RSymbol) */;
                    state_0_ = state;
                    lock.unlock();
                    hasLock = false;
                    return doSymbol(attrptr1);
                }
                state = state | 0b100000 /* add-active doOthers(Object) */;
                state_0_ = state;
                lock.unlock();
                hasLock = false;
                return doOthers(attrptr);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_0_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            }
            if ((state & (state - 1)) == 0) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Returns false for any of the five typed classes whose bit is clear. For example, with
         * state 0b100000 an RSymbol gives false and gains bit 0b10000.
         */
        private static boolean fallbackGuard_(int state, Object attrptr) {
            if (((state & 0b1) == 0 /* is-not-active doPairlist(RPairList, FFIMaterializeNode, BranchProfile, RPairListLibrary) */) && (attrptr instanceof RPairList)) {
                return false;
            }
            if (((state & 0b10) == 0 /* is-not-active doArgs(RArgsValuesAndNames) */) && (attrptr instanceof RArgsValuesAndNames)) {
                return false;
            }
            if (((state & 0b100) == 0 /* is-not-active doExternalPtr(RExternalPtr, FFIMaterializeNode, BranchProfile) */) && (attrptr instanceof RExternalPtr)) {
                return false;
            }
            if (((state & 0b1000) == 0 /* is-not-active doNull(RNull) */) && (attrptr instanceof RNull)) {
                return false;
            }
            if (((state & 0b10000) == 0 /* is-not-active doSymbol(RSymbol) */) && (attrptr instanceof RSymbol)) {
                return false;
            }
            return true;
        }

        public static TAG create() {
            return new TAGNodeGen();
        }

        /**
         * The shared uncached instance, with the same sharing rules as the SetAttrib one.
         */
        public static TAG getUncached() {
            return UNCACHED;
        }

        /**
         * Holds the three helpers that doPairlist takes along with the pair list.
         */
        @GeneratedBy(TAG.class)
        private static final class PairlistData extends Node {

            @Child FFIMaterializeNode materializeNode_;
            @CompilationFinal BranchProfile notSymbol_;
            /**
             * Dispatched pair-list library, created with a cache limit of 1 and adopted under this
             * holder.
             */
            @Child RPairListLibrary plLib_;

            PairlistData() {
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
         * Checks the same five types in the same order as the cached path, with uncached helpers
         * and an uncached BranchProfile. It keeps no state and is never adopted.
         */
        @GeneratedBy(TAG.class)
        private static final class Uncached extends TAG {

            @Override
            @TruffleBoundary
            public Object executeObject(Object attrptr) {
                if (attrptr instanceof RPairList) {
                    RPairList attrptr1 = (RPairList) attrptr;
                    return doPairlist(attrptr1, FFIMaterializeNode.getUncached(), BranchProfile.getUncached(), R_PAIR_LIST_LIBRARY.getUncached());
                }
                if (attrptr instanceof RArgsValuesAndNames) {
                    RArgsValuesAndNames attrptr1 = (RArgsValuesAndNames) attrptr;
                    return doArgs(attrptr1);
                }
                if (attrptr instanceof RExternalPtr) {
                    RExternalPtr attrptr1 = (RExternalPtr) attrptr;
                    return doExternalPtr(attrptr1, FFIMaterializeNode.getUncached(), BranchProfile.getUncached());
                }
                if (attrptr instanceof RNull) {
                    RNull attrptr1 = (RNull) attrptr;
                    return doNull(attrptr1);
                }
                if (attrptr instanceof RSymbol) {
                    RSymbol attrptr1 = (RSymbol) attrptr;
                    return doSymbol(attrptr1);
                }
                return doOthers(attrptr);
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }
        }
    }

    /**
     * Handles a (target, source) pair. Only when both are RAttributable does the pair go to
     * doRAttributable with a cached CopyOfRegAttributesNode. Every other combination goes to
     * doOthers. The bits are 0b1 and 0b10.
     */
    @GeneratedBy(CopyMostAttrib.class)
    public static final class CopyMostAttribNodeGen extends CopyMostAttrib {

        private static final Uncached UNCACHED = new Uncached();

        @CompilationFinal private volatile int state_0_;
        /**
         * Null until the first pair of attributables is seen, and stored before bit 0b1 is set.
         */
        @Child private CopyOfRegAttributesNode copyRegAttributesNode;

        private CopyMostAttribNodeGen() {
        }

        @Override
        public Object executeObject(Object target, Object source) {
            int state = state_0_;
            if ((state & 0b1) != 0 /* is-active doRAttributable(RAttributable, RAttributable, CopyOfRegAttributesNode) */ && target instanceof RAttributable) {
                RAttributable target1 = (RAttributable) target;
                // A target that is RAttributable with a source that is not skips this case and is
                // tested against the fallback.
                if (source instanceof RAttributable) {
                    RAttributable source1 = (RAttributable) source;
                    return doRAttributable(target1, source1, copyRegAttributesNode);
                }
            }
            if ((state & 0b10) != 0 /* is-active doOthers(Object, Object) */ && fallbackGuard_(state, target, source)) {
                return doOthers(target, source);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(target, source);
        }

        /**
         * Declared as returning Void, so both cases it calls yield Void values, which
         * executeObject passes on as Object.
         */
        private Void executeAndSpecialize(Object target, Object source) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_0_;
            try {
                if (target instanceof RAttributable) {
                    RAttributable target1 = (RAttributable) target;
                    if (source instanceof RAttributable) {
                        RAttributable source1 = (RAttributable) source;
                        copyRegAttributesNode = (insert((CopyOfRegAttributesNode.create())));
                        state = state | 0b1 /* add-active doRAttributable(RAttributable, RAttributable, CopyOfRegAttributesNode) */;
                        state_0_ = state;
                        lock.unlock();
                        hasLock = false;
                        return doRAttributable(target1, source1, copyRegAttributesNode);
                    }
                }
                state = state | 0b10 /* add-active doOthers(Object, Object) */;
                state_0_ = state;
                lock.unlock();
                hasLock = false;
                return doOthers(target, source);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_0_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            }
            if ((state & (state - 1)) == 0) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        private static boolean fallbackGuard_(int state, Object target, Object source) {
            // Only a pair of two attributables with bit 0b1 clear is sent to specialization. Every
            // other pair satisfies the guard.
            if (((state & 0b1) == 0 /* is-not-active doRAttributable(RAttributable, RAttributable, CopyOfRegAttributesNode) */) && (target instanceof RAttributable) && (source instanceof RAttributable)) {
                return false;
            }
            return true;
        }

        public static CopyMostAttrib create() {
            return new CopyMostAttribNodeGen();
        }

        /**
         * Shared stateless instance. It runs the same two-way check as the cached node, using an
         * uncached copy helper.
         */
        public static CopyMostAttrib getUncached() {
            return UNCACHED;
        }

        /**
         * Never adopted and kept out of compiled code. Its cost is reported as MEGAMORPHIC because
         * it handles every type without caching.
         */
        @GeneratedBy(CopyMostAttrib.class)
        private static final class Uncached extends CopyMostAttrib {

            @Override
            @TruffleBoundary
            public Object executeObject(Object target, Object source) {
                if (target instanceof RAttributable) {
                    RAttributable target1 = (RAttributable) target;
                    if (source instanceof RAttributable) {
                        RAttributable source1 = (RAttributable) source;
                        return doRAttributable(target1, source1, CopyOfRegAttributesNode.getUncached());
                    }
                }
                return doOthers(target, source);
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }
        }
    }

    /**
     * Handles (target, name, value) triples. An RAttributable target with a value that isNull
     * rejects goes to setValue with intern and set helpers. An RNull target goes to the
     * three-argument setValue. An RAttributable target with an RNull value goes to unsetValue with
     * intern and remove helpers. Anything else goes to others. The bits run 0b1 to 0b1000, and
     * this node has no uncached form.
     */
    @GeneratedBy(RfSetAttribNode.class)
    public static final class RfSetAttribNodeGen extends RfSetAttribNode {

        @CompilationFinal private volatile int state_0_;
        /**
         * The set and unset cases each have their own InternStringNode, so each case's helpers are
         * created only when that case is first needed.
         */
        @Child private InternStringNode setValueInternNode;
        @Child private SetAttributeNode setValueSetAttribNode;
        @Child private InternStringNode unsetValueInternNode;
        @Child private RemoveAttributeNode unsetValueRemoveAttributeNode;

        private RfSetAttribNodeGen() {
        }

        @Override
        public Object executeObject(Object target, Object name, Object value) {
            int state = state_0_;
            // One 0b111 test skips all three typed checks until any of them is active.
            if ((state & 0b111) != 0 /* is-active setValue(RAttributable, Object, Object, InternStringNode, SetAttributeNode)/setValue(RNull, Object, Object)/unsetValue(RAttributable, Object, RNull, InternStringNode, RemoveAttributeNode) */) {
                if ((state & 0b1) != 0 /* is-active setValue(RAttributable, Object, Object, InternStringNode, SetAttributeNode) */ && target instanceof RAttributable) {
                    RAttributable target1 = (RAttributable) target;
                    // The isNull guard from the parent class splits the set case from the unset
                    // case. A value rejected here can still reach unsetValue below, but only if it
                    // is an RNull instance.
                    if (!(isNull(value))) {
                        return setValue(target1, name, value, setValueInternNode, setValueSetAttribNode);
                    }
                }
                // Any RNull target matches this case, whatever name and value are.
                if ((state & 0b10) != 0 /* is-active setValue(RNull, Object, Object) */ && target instanceof RNull) {
                    RNull target1 = (RNull) target;
                    return setValue(target1, name, value);
                }
                if ((state & 0b100) != 0 /* is-active unsetValue(RAttributable, Object, RNull, InternStringNode, RemoveAttributeNode) */ && target instanceof RAttributable) {
                    RAttributable target1 = (RAttributable) target;
                    if (value instanceof RNull) {
                        RNull dummy = (RNull) value;
                        return unsetValue(target1, name, dummy, unsetValueInternNode, unsetValueRemoveAttributeNode);
                    }
                }
            }
            if ((state & 0b1000) != 0 /* is-active others(Object, Object, Object) */ && fallbackGuard_(state, target, name, value)) {
                return others(target, name, value);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(target, name, value);
        }

        /**
         * The cases are tried in the fast path's order, so the first that fits decides which bit
         * is added. The lock is released before the chosen method runs.
         */
        private Object executeAndSpecialize(Object target, Object name, Object value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_0_;
            try {
                if (target instanceof RAttributable) {
                    RAttributable target1 = (RAttributable) target;
                    if (!(isNull(value))) {
                        setValueInternNode = (insert(InternStringNode.create()));
                        setValueSetAttribNode = (insert(SetAttributeNode.create()));
                        state = state | 0b1 /* add-active setValue(RAttributable, Object, Object, InternStringNode, SetAttributeNode) */;
                        state_0_ = state;
                        lock.unlock();
                        hasLock = false;
                        return setValue(target1, name, value, setValueInternNode, setValueSetAttribNode);
                    }
                }
                if (target instanceof RNull) {
                    RNull target1 = (RNull) target;
                    state = state | 0b10 /* add-active setValue(RNull, Object, Object) */;
                    state_0_ = state;
                    lock.unlock();
                    hasLock = false;
                    return setValue(target1, name, value);
                }
                // Reached when an RAttributable target failed the set case, meaning isNull
                // accepted value. The unset case additionally requires value to be an RNull
                // instance, and otherwise the triple goes to others.
                if (target instanceof RAttributable) {
                    RAttributable target1 = (RAttributable) target;
                    if (value instanceof RNull) {
                        RNull dummy = (RNull) value;
                        unsetValueInternNode = (insert(InternStringNode.create()));
                        unsetValueRemoveAttributeNode = (insert(RemoveAttributeNode.create()));
                        state = state | 0b100 /* add-active unsetValue(RAttributable, Object, RNull, InternStringNode, RemoveAttributeNode) */;
                        state_0_ = state;
                        lock.unlock();
                        hasLock = false;
                        return unsetValue(target1, name, dummy, unsetValueInternNode, unsetValueRemoveAttributeNode);
                    }
                }
                state = state | 0b1000 /* add-active others(Object, Object, Object) */;
                state_0_ = state;
                lock.unlock();
                hasLock = false;
                return others(target, name, value);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_0_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            }
            if ((state & (state - 1)) == 0) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        private static boolean fallbackGuard_(int state, Object target, Object name, Object value) {
            // Repeats each typed case's condition with its bit clear. A triple meeting any of them
            // returns false and gains that case instead of going to others.
            if (((state & 0b1) == 0 /* is-not-active setValue(RAttributable, Object, Object, InternStringNode, SetAttributeNode) */) && (target instanceof RAttributable) && (!(isNull(value)))) {
                return false;
            }
            if (((state & 0b10) == 0 /* is-not-active setValue(RNull, Object, Object) */) && (target instanceof RNull)) {
                return false;
            }
            if (((state & 0b100) == 0 /* is-not-active unsetValue(RAttributable, Object, RNull, InternStringNode, RemoveAttributeNode) */) && (target instanceof RAttributable) && (value instanceof RNull)) {
                return false;
            }
            return true;
        }

        /**
         * Only a cached factory exists here, so every caller builds its own specializing node.
         */
        public static RfSetAttribNode create() {
            return new RfSetAttribNodeGen();
        }
    }
}
