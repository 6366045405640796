/*
 * Implements the unlist builtin and two helper length nodes. For each call site, it chooses among
 * type-specific specializations of Unlist and records the ones it has seen as bits in a state
 * word. Each execute method tests its input against the active bits in a fixed order and calls the
 * first specialization that matches. On a miss it deoptimizes and enters executeAndSpecialize,
 * which, under the node lock, picks the first case that fits, sets its bit and calls it. Foreign
 * values use a short linked cache of per-receiver InteropLibrary nodes, bounded by a configured
 * size; past that, an uncached library replaces the cache and an exclude bit stops it refilling.
 * UnlistNodeGen ends in a generic unlist, RecursiveLengthNodeGen throws for unmatched input, and
 * UnlistLengthNodeGen chooses between two getLength overloads.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.RRuntime;
import com.oracle.truffle.r.runtime.data.RFunction;
import com.oracle.truffle.r.runtime.data.RList;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RPairList;
import com.oracle.truffle.r.runtime.data.RPairListLibrary;
import com.oracle.truffle.r.runtime.data.RSymbol;
import com.oracle.truffle.r.runtime.data.RTypes;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.model.RAbstractVector;
import com.oracle.truffle.r.runtime.interop.ConvertForeignObjectNode;
import com.oracle.truffle.r.runtime.interop.Foreign2R;

import java.util.concurrent.locks.Lock;

/**
 * Specializing node for Unlist, obtained through create. All per-site state lives in the fields
 * below, so each call site adapts to the argument types it actually sees.
 */
@GeneratedBy(Unlist.class)
public final class UnlistNodeGen extends Unlist {

    /**
     * Library factories are resolved once per class. create gives a cached library bound to
     * receivers it accepts; getUncached gives one that takes any receiver but is slower.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Used only by RecursiveLengthNodeGen, which asks it for a dispatched pair-list library.
     */
    private static final LibraryFactory<RPairListLibrary> R_PAIR_LIST_LIBRARY_ = LibraryFactory.resolve(RPairListLibrary.class);

    /**
     * Bit set of active specializations, read in execute and extended only in
     * executeAndSpecialize. Bit 0 is RNull, 1 an empty RList, 2 a non-empty RList, 3 a
     * non-language RPairList, 4 and 5 cached and uncached foreign arrays, 6 and 7 cached and
     * uncached other foreign objects, and 8 the generic unlist(Object, Object, Object). Zero means
     * no call has been specialized yet.
     */
    @CompilationFinal private volatile int state_;
    /**
     * Bit 0 marks the cached foreign-array case, and bit 1 the cached foreign-object case, as
     * replaced by their uncached forms. Once a bit is set, executeAndSpecialize builds no more
     * entries for that cache.
     */
    @CompilationFinal private volatile int exclude_;
    /**
     * Head of a linked list of cached foreign-array entries, newest first. It is set to null when
     * state bit 5 replaces bit 4.
     */
    @Child private UnlistForeignArray0Data unlistForeignArray0_cache;
    /**
     * Conversion node shared by every foreign array once the uncached foreign-array case (state
     * bit 5) is active; it is null before that.
     */
    @Child private ConvertForeignObjectNode unlistForeignArray1_convertForeign_;
    /**
     * Head of the list of cached entries for foreign objects that are not arrays, newest first. It
     * is set to null when state bit 7 replaces bit 6.
     */
    @Child private UnlistForeign0Data unlistForeign0_cache;

    private UnlistNodeGen() {
    }

    /**
     * Decides whether the generic unlist may take a value. It returns false for every input a
     * typed specialization would accept, so the fallback never hides a typed case. The checks
     * apply only when both flags are Boolean; with any other flag type the guard returns true.
     */
    private boolean fallbackGuard_(int state, Object x, Object recursiveObj, Object useNamesObj) {
        if (recursiveObj instanceof Boolean && useNamesObj instanceof Boolean) {
            // RNull is left to the fallback only when its own case is already active, and execute
            // tests that case first. While that case is inactive, returning false forces
            // respecialization so that bit 0 gets set.
            if ((state & 0b1) == 0 /* is-not unlist(RNull, boolean, boolean) */ && RTypes.isRNull(x)) {
                return false;
            }
            // One of the two opposite isEmpty tests always holds. Any RList with Boolean flags is
            // therefore refused here and goes to unlistEmptyList or unlistList.
            if (x instanceof RList) {
                RList xList = (RList) x;
                if (Unlist.isEmpty(xList)) {
                    return false;
                }
                if (!Unlist.isEmpty(xList)) {
                    return false;
                }
            }
            if (x instanceof RPairList) {
                RPairList xPairList = (RPairList) x;
                if (!xPairList.isLanguage()) {
                    return false;
                }
            }
            // Uses the uncached library because the guard may see any receiver. Foreign arrays,
            // and foreign objects that are not arrays, both belong to the foreign cases.
            if (x instanceof TruffleObject) {
                TruffleObject xForeign = (TruffleObject) x;
                if (isForeignArray(xForeign, INTEROP_LIBRARY_.getUncached())) {
                    return false;
                }
                if (RRuntime.isForeignObject(xForeign) && !isForeignArray(xForeign, INTEROP_LIBRARY_.getUncached())) {
                    return false;
                }
            }
        }
        // Reached with non-Boolean flags, or with a value none of the checks above claims, such as
        // a TruffleObject that is neither a foreign array nor a foreign object.
        return true;
    }

    /**
     * Fast path that checks each active case in the same order executeAndSpecialize uses, so a
     * value reaches the specialization it was first matched with. ExplodeLoop unrolls the cache
     * loops in compiled code. Any input that no active case accepts leads to respecialization.
     */
    @Override
    @ExplodeLoop
    public Object execute(VirtualFrame frame, Object x, Object recursiveObj, Object useNamesObj) {
        int state = state_;
        // The mask 0b11111111 covers bits 0 to 7, the typed cases, all of which need a Boolean
        // recursive flag. Bit 8 is checked separately below.
        if ((state & 0b11111111) != 0 /* is-active unlist(RNull, boolean, boolean) || unlistEmptyList(RList, boolean, boolean) || unlistList(RList, boolean, boolean) || unlistPairList(RPairList, boolean, boolean) || unlistForeignArray(VirtualFrame, Object, boolean, boolean, ConvertForeignObjectNode, InteropLibrary) || unlistForeignArray(VirtualFrame, Object, boolean, boolean, ConvertForeignObjectNode, InteropLibrary) || unlistForeign(Object, boolean, boolean, InteropLibrary) || unlistForeign(Object, boolean, boolean, InteropLibrary) */ && recursiveObj instanceof Boolean) {
            boolean recursive = (boolean) recursiveObj;
            if (useNamesObj instanceof Boolean) {
                boolean useNames = (boolean) useNamesObj;
                if ((state & 0b1) != 0 /* is-active unlist(RNull, boolean, boolean) */ && RTypes.isRNull(x)) {
                    RNull xNull = RTypes.asRNull(x);
                    return unlist(xNull, recursive, useNames);
                }
                // Example: with only bit 2 active, an empty RList skips both inner branches and
                // drops through to respecialization, which then adds bit 1.
                if ((state & 0b110) != 0 /* is-active unlistEmptyList(RList, boolean, boolean) || unlistList(RList, boolean, boolean) */) {
                    if (x instanceof RList) {
                        RList xList = (RList) x;
                        if ((state & 0b10) != 0 /* is-active unlistEmptyList(RList, boolean, boolean) */) {
                            if (Unlist.isEmpty(xList)) {
                                return unlistEmptyList(xList, recursive, useNames);
                            }
                        }
                        if ((state & 0b100) != 0 /* is-active unlistList(RList, boolean, boolean) */) {
                            if (!Unlist.isEmpty(xList)) {
                                return unlistList(xList, recursive, useNames);
                            }
                        }
                    }
                }
                if ((state & 0b1000) != 0 /* is-active unlistPairList(RPairList, boolean, boolean) */ && x instanceof RPairList) {
                    RPairList xPairList = (RPairList) x;
                    if (!xPairList.isLanguage()) {
                        return unlistPairList(xPairList, recursive, useNames);
                    }
                }
                // Bits 4 to 7 share one TruffleObject test. Arrays are tried before plain foreign
                // objects, and cached entries before the uncached form.
                if ((state & 0b11110000) != 0 /* is-active unlistForeignArray(VirtualFrame, Object, boolean, boolean, ConvertForeignObjectNode, InteropLibrary) || unlistForeignArray(VirtualFrame, Object, boolean, boolean, ConvertForeignObjectNode, InteropLibrary) || unlistForeign(Object, boolean, boolean, InteropLibrary) || unlistForeign(Object, boolean, boolean, InteropLibrary) */ && x instanceof TruffleObject) {
                    TruffleObject xForeign = (TruffleObject) x;
                    if ((state & 0b10000) != 0 /* is-active unlistForeignArray(VirtualFrame, Object, boolean, boolean, ConvertForeignObjectNode, InteropLibrary) */) {
                        // Walks the cached entries. accepts confirms that the entry's library
                        // applies to this receiver before its isForeignArray answer is used.
                        for (UnlistForeignArray0Data s = this.unlistForeignArray0_cache; s != null; s = s.next_) {
                            if (s.interop_.accepts(xForeign) && isForeignArray(xForeign, s.interop_)) {
                                return unlistForeignArray(frame, xForeign, recursive, useNames, s.convertForeign_, s.interop_);
                            }
                        }
                    }
                    if ((state & 0b100000) != 0 /* is-active unlistForeignArray(VirtualFrame, Object, boolean, boolean, ConvertForeignObjectNode, InteropLibrary) */) {
                        // Makes this node the encapsulating node for the uncached library calls
                        // and restores the previous one in finally, so those calls are attributed
                        // to this node.
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node encapsulatingNode_ = encapsulating_.set(this);
                        try {
                            InteropLibrary unlistForeignArray1_interop__ = INTEROP_LIBRARY_.getUncached();
                            if (isForeignArray(xForeign, unlistForeignArray1_interop__)) {
                                return unlistForeignArray(frame, xForeign, recursive, useNames, this.unlistForeignArray1_convertForeign_, unlistForeignArray1_interop__);
                            }
                        } finally {
                            encapsulating_.set(encapsulatingNode_);
                        }
                    }
                    // This guard differs from the array cache: the value must be a foreign object,
                    // and the entry's library must report that it is not an array.
                    if ((state & 0b1000000) != 0 /* is-active unlistForeign(Object, boolean, boolean, InteropLibrary) */) {
                        for (UnlistForeign0Data s = this.unlistForeign0_cache; s != null; s = s.next_) {
                            if (s.interop_.accepts(xForeign) && RRuntime.isForeignObject(xForeign) && !isForeignArray(xForeign, s.interop_)) {
                                return unlistForeign(xForeign, recursive, useNames, s.interop_);
                            }
                        }
                    }
                    if ((state & 0b10000000) != 0 /* is-active unlistForeign(Object, boolean, boolean, InteropLibrary) */) {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node encapsulatingNode_ = encapsulating_.set(this);
                        try {
                            if (RRuntime.isForeignObject(xForeign)) {
                                InteropLibrary unlistForeign1_interop__ = INTEROP_LIBRARY_.getUncached();
                                if (!isForeignArray(xForeign, unlistForeign1_interop__)) {
                                    // Goes through a TruffleBoundary method, so the uncached
                                    // unlistForeign call is not inlined into compiled code.
                                    return unlistForeign1Boundary(state, xForeign, recursive, useNames);
                                }
                            }
                        } finally {
                            encapsulating_.set(encapsulatingNode_);
                        }
                    }
                }
            }
        }
        // Even with bit 8 set, the generic case runs only if the fallback guard confirms that no
        // typed case claims the value.
        if ((state & 0b100000000) != 0 /* is-active unlist(Object, Object, Object) */ && fallbackGuard_(state, x, recursiveObj, useNamesObj)) {
            return unlist(x, recursiveObj, useNamesObj);
        }
        // Nothing active matched. Compiled code for this node is invalidated, because the state
        // word is about to change, and specialization continues in the interpreter.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frame, x, recursiveObj, useNamesObj);
    }

    /**
     * The state argument is not read; the method only places the uncached foreign call behind a
     * compilation boundary.
     */
    @TruffleBoundary
    private Object unlistForeign1Boundary(int state, TruffleObject xForeign, boolean recursive, boolean useNames) {
        InteropLibrary unlistForeign1_interop__ = INTEROP_LIBRARY_.getUncached();
        return unlistForeign(xForeign, recursive, useNames, unlistForeign1_interop__);
    }

    /**
     * Chooses and activates a specialization for the current arguments, under the lock from
     * getLock, so concurrent first calls cannot corrupt state_, exclude_ or the caches. Each
     * branch writes the new state, unlocks and clears hasLock before calling the specialization.
     * The call then runs without the lock, and finally does not unlock twice. Tests run in this
     * order: RNull, RList by emptiness, non-language RPairList, foreign array, foreign object,
     * then the generic fallback.
     */
    private Object executeAndSpecialize(VirtualFrame frame, Object x, Object recursiveObj, Object useNamesObj) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            // Fields are reread under the lock, because another thread may have changed them since
            // execute read them.
            int state = state_;
            int exclude = exclude_;
            if (recursiveObj instanceof Boolean) {
                boolean recursive = (boolean) recursiveObj;
                if (useNamesObj instanceof Boolean) {
                    boolean useNames = (boolean) useNamesObj;
                    if (RTypes.isRNull(x)) {
                        RNull xNull = RTypes.asRNull(x);
                        this.state_ = state = state | 0b1 /* add-active unlist(RNull, boolean, boolean) */;
                        lock.unlock();
                        hasLock = false;
                        return unlist(xNull, recursive, useNames);
                    } else if (x instanceof RList) {
                        RList xList = (RList) x;
                        if (Unlist.isEmpty(xList)) {
                            this.state_ = state = state | 0b10 /* add-active unlistEmptyList(RList, boolean, boolean) */;
                            lock.unlock();
                            hasLock = false;
                            return unlistEmptyList(xList, recursive, useNames);
                        } else if (!Unlist.isEmpty(xList)) {
                            this.state_ = state = state | 0b100 /* add-active unlistList(RList, boolean, boolean) */;
                            lock.unlock();
                            hasLock = false;
                            return unlistList(xList, recursive, useNames);
                        }
                    }
                    if (x instanceof RPairList) {
                        RPairList xPairList = (RPairList) x;
                        if (!xPairList.isLanguage()) {
                            this.state_ = state = state | 0b1000 /* add-active unlistPairList(RPairList, boolean, boolean) */;
                            lock.unlock();
                            hasLock = false;
                            return unlistPairList(xPairList, recursive, useNames);
                        }
                    }
                    if (x instanceof TruffleObject) {
                        TruffleObject xForeign = (TruffleObject) x;
                        // Cached foreign-array path, skipped once the uncached form has excluded
                        // it.
                        if ((exclude & 0b1) == 0 /* is-not exclude unlistForeignArray(VirtualFrame, Object, boolean, boolean, ConvertForeignObjectNode, InteropLibrary) */) {
                            int unlistForeignArray0__last;
                            unlistForeignArray0__last = 0;
                            UnlistForeignArray0Data s = this.unlistForeignArray0_cache;
                            // Existing entries are searched only while bit 4 is active. The
                            // counter records how many entries were passed, which bounds the cache
                            // size below.
                            if ((state & 0b10000) != 0 /* is-active unlistForeignArray(VirtualFrame, Object, boolean, boolean, ConvertForeignObjectNode, InteropLibrary) */) {
                                while (s != null && (!s.interop_.accepts(xForeign) || !isForeignArray(xForeign, s.interop_))) {
                                    s = s.next_;
                                    unlistForeignArray0__last++;
                                }
                            }
                            if (s == null) {
                                InteropLibrary interop = this.insert(INTEROP_LIBRARY_.create(xForeign));
                                // Adds an entry only for a foreign array, and only while fewer
                                // than DSLConfig.getInteropLibraryCacheSize entries exist. For
                                // example, with a size of 3 and three non-matching entries, last
                                // is 3 and no entry is made, so s stays null and the uncached path
                                // below runs.
                                if (isForeignArray(xForeign, interop) && unlistForeignArray0__last < (DSLConfig.getInteropLibraryCacheSize())) {
                                    // The new entry is linked in front of the old head, and its
                                    // children are adopted through insertAccessor before the head
                                    // field is updated.
                                    s = this.insert(new UnlistForeignArray0Data(this.unlistForeignArray0_cache));
                                    s.convertForeign_ = s.insertAccessor((ConvertForeignObjectNode.create()));
                                    s.interop_ = s.insertAccessor(interop);
                                    this.unlistForeignArray0_cache = s;
                                    this.state_ = state = state | 0b10000 /* add-active unlistForeignArray(VirtualFrame, Object, boolean, boolean, ConvertForeignObjectNode, InteropLibrary) */;
                                }
                            }
                            if (s != null) {
                                lock.unlock();
                                hasLock = false;
                                return unlistForeignArray(frame, xForeign, recursive, useNames, s.convertForeign_, s.interop_);
                            }
                        }
                        // Reached when no cached entry took the value: it is not an array for a
                        // fresh library, the cache is full, or the cache is excluded.
                        InteropLibrary unlistForeignArray1_interop__ = null;
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node encapsulatingNode_ = encapsulating_.set(this);
                        try {
                            unlistForeignArray1_interop__ = INTEROP_LIBRARY_.getUncached();
                            if (isForeignArray(xForeign, unlistForeignArray1_interop__)) {
                                this.unlistForeignArray1_convertForeign_ = (ConvertForeignObjectNode.create());
                                this.unlistForeignArray1_convertForeign_ = super.insert(this.unlistForeignArray1_convertForeign_);
                                // Switches to the uncached form by setting exclude bit 0, dropping
                                // the cache list and swapping state bit 4 for bit 5. All later
                                // foreign arrays then share the uncached library and one
                                // conversion node. 0xffffffef clears bit 4 only.
                                this.exclude_ = exclude = exclude | 0b1 /* add-excluded unlistForeignArray(VirtualFrame, Object, boolean, boolean, ConvertForeignObjectNode, InteropLibrary) */;
                                this.unlistForeignArray0_cache = null;
                                state = state & 0xffffffef /* remove-active unlistForeignArray(VirtualFrame, Object, boolean, boolean, ConvertForeignObjectNode, InteropLibrary) */;
                                this.state_ = state = state | 0b100000 /* add-active unlistForeignArray(VirtualFrame, Object, boolean, boolean, ConvertForeignObjectNode, InteropLibrary) */;
                                lock.unlock();
                                hasLock = false;
                                return unlistForeignArray(frame, xForeign, recursive, useNames, this.unlistForeignArray1_convertForeign_, unlistForeignArray1_interop__);
                            }
                        } finally {
                            encapsulating_.set(encapsulatingNode_);
                        }
                        // Foreign objects that are not arrays follow the same scheme, with exclude
                        // bit 1 and state bits 6 and 7.
                        if ((exclude & 0b10) == 0 /* is-not exclude unlistForeign(Object, boolean, boolean, InteropLibrary) */) {
                            int unlistForeign0__last;
                            unlistForeign0__last = 0;
                            UnlistForeign0Data s_ = this.unlistForeign0_cache;
                            if ((state & 0b1000000) != 0 /* is-active unlistForeign(Object, boolean, boolean, InteropLibrary) */) {
                                // Skips entries that do not accept the value, or for which the
                                // value is non-foreign or an array, counting how many were passed.
                                while (s_ != null && (!s_.interop_.accepts(xForeign) || !RRuntime.isForeignObject(xForeign) || isForeignArray(xForeign, s_.interop_))) {
                                    s_ = s_.next_;
                                    unlistForeign0__last++;
                                }
                            }
                            // A new entry is built only when the value is a foreign object at all;
                            // otherwise the code goes on to the uncached check and then the
                            // generic fallback.
                            if (s_ == null && RRuntime.isForeignObject(xForeign)) {
                                InteropLibrary interop = this.insert(INTEROP_LIBRARY_.create(xForeign));
                                if (!isForeignArray(xForeign, interop) && unlistForeign0__last < (DSLConfig.getInteropLibraryCacheSize())) {
                                    s_ = this.insert(new UnlistForeign0Data(this.unlistForeign0_cache));
                                    s_.interop_ = s_.insertAccessor(interop);
                                    this.unlistForeign0_cache = s_;
                                    this.state_ = state = state | 0b1000000 /* add-active unlistForeign(Object, boolean, boolean, InteropLibrary) */;
                                }
                            }
                            if (s_ != null) {
                                lock.unlock();
                                hasLock = false;
                                return unlistForeign(xForeign, recursive, useNames, s_.interop_);
                            }
                        }
                        InteropLibrary unlistForeign1_interop__ = null;
                        EncapsulatingNodeReference encapsulating_1 = EncapsulatingNodeReference.getCurrent();
                        Node encapsulatingNode_1 = encapsulating_1.set(this);
                        try {
                            if (RRuntime.isForeignObject(xForeign)) {
                                unlistForeign1_interop__ = INTEROP_LIBRARY_.getUncached();
                                if (!isForeignArray(xForeign, unlistForeign1_interop__)) {
                                    // 0xffffffbf clears bit 6; bit 7 then covers every foreign
                                    // non-array object through the uncached library.
                                    this.exclude_ = exclude = exclude | 0b10 /* add-excluded unlistForeign(Object, boolean, boolean, InteropLibrary) */;
                                    this.unlistForeign0_cache = null;
                                    state = state & 0xffffffbf /* remove-active unlistForeign(Object, boolean, boolean, InteropLibrary) */;
                                    this.state_ = state = state | 0b10000000 /* add-active unlistForeign(Object, boolean, boolean, InteropLibrary) */;
                                    lock.unlock();
                                    hasLock = false;
                                    return unlistForeign(xForeign, recursive, useNames, unlistForeign1_interop__);
                                }
                            }
                        } finally {
                            encapsulating_1.set(encapsulatingNode_1);
                        }
                    }
                }
            }
            // Anything left over activates the generic unlist, which receives the flags still as
            // Object. This includes non-Boolean flags and TruffleObjects that are neither foreign
            // arrays nor foreign objects.
            this.state_ = state = state | 0b100000000 /* add-active unlist(Object, Object, Object) */;
            lock.unlock();
            hasLock = false;
            return unlist(x, recursiveObj, useNamesObj);
        } finally {
            // Only true if an exception escaped before a branch released the lock.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Reports UNINITIALIZED with no active bits, and MONOMORPHIC when exactly one bit is set and
     * each foreign cache holds at most one entry. Otherwise it reports POLYMORPHIC.
     */
    @Override
    public NodeCost getCost() {
        int state = state_;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // state & (state - 1) clears the lowest set bit, so the result is zero only when a
            // single bit is set. For example, 0b100 & 0b011 is 0, while 0b101 & 0b100 is 0b100.
            if ((state & (state - 0b1)) == 0 /* is-single-active */) {
                UnlistForeignArray0Data unlistForeignArray0__ = this.unlistForeignArray0_cache;
                UnlistForeign0Data unlistForeign0__ = this.unlistForeign0_cache;
                if ((unlistForeignArray0__ == null || unlistForeignArray0__.next_ == null)
                                && (unlistForeign0__ == null || unlistForeign0__.next_ == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * Creates a node with no active specializations. Each call site needs its own instance,
     * because the state is held per node.
     */
    public static Unlist create() {
        return new UnlistNodeGen();
    }

    /**
     * Cache entry for one kind of foreign array: a library for the receivers it accepts, plus that
     * entry's own conversion node.
     */
    @GeneratedBy(Unlist.class)
    private static final class UnlistForeignArray0Data extends Node {

        /**
         * Next older entry; null ends the list.
         */
        @Child UnlistForeignArray0Data next_;
        @Child ConvertForeignObjectNode convertForeign_;
        @Child InteropLibrary interop_;

        UnlistForeignArray0Data(UnlistForeignArray0Data next_) {
            this.next_ = next_;
        }

        /**
         * Reports NONE, so entries do not add to the cost of the owning node.
         */
        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            // Exposes Node.insert so the owner can adopt the entry's children through it.
            return super.insert(node);
        }
    }

    /**
     * Cache entry for foreign objects that are not arrays, holding only the library for the
     * receivers it accepts.
     */
    @GeneratedBy(Unlist.class)
    private static final class UnlistForeign0Data extends Node {

        @Child UnlistForeign0Data next_;
        @Child InteropLibrary interop_;

        UnlistForeign0Data(UnlistForeign0Data next_) {
            this.next_ = next_;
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
     * Chooses between getLength for a language RPairList and getLength for everything else. It
     * takes no lock and its state_ is not volatile. Every input matches one of the two cases, so
     * it never runs out of cases.
     */
    @GeneratedBy(Unlist.UnlistLength.class)
    protected static final class UnlistLengthNodeGen extends Unlist.UnlistLength {

        @CompilationFinal private int state_;

        private UnlistLengthNodeGen() {
        }

        @Override
        public int execute(Object x) {
            int state = state_;
            // Bit 0 is the language pair-list case and bit 1 the generic one. Respecialization
            // adds the missing bit when an input needs it.
            if ((state & 0b11) != 0 /* is-active getLength(RPairList) || getLength(Object) */) {
                if ((state & 0b1) != 0 /* is-active getLength(RPairList) */ && x instanceof RPairList) {
                    RPairList xPairList = (RPairList) x;
                    if (xPairList.isLanguage()) {
                        return getLength(xPairList);
                    }
                }
                // The guard keeps language pair lists out of the generic getLength even when only
                // bit 1 is active. They respecialize and reach the specific overload instead.
                if ((state & 0b10) != 0 /* is-active getLength(Object) */ && fallbackGuard_(x)) {
                    return getLength(x);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(x);
        }

        /**
         * Sets bit 0 for a language RPairList and bit 1 for anything else, then calls the matching
         * getLength.
         */
        private int executeAndSpecialize(Object x) {
            int state = state_;
            if (x instanceof RPairList) {
                RPairList xPairList = (RPairList) x;
                if (xPairList.isLanguage()) {
                    this.state_ = state = state | 0b1 /* add-active getLength(RPairList) */;
                    return getLength(xPairList);
                }
            }
            this.state_ = state = state | 0b10 /* add-active getLength(Object) */;
            return getLength(x);
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 0b1)) == 0 /* is-single-active getLength(RPairList) || getLength(Object) */) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Returns false only for a language RPairList, the one input the typed overload claims.
         */
        private static boolean fallbackGuard_(Object x) {
            if (x instanceof RPairList) {
                RPairList xPairList = (RPairList) x;
                if (xPairList.isLanguage()) {
                    return false;
                }
            }
            return true;
        }

        public static Unlist.UnlistLength create() {
            return new UnlistLengthNodeGen();
        }
    }

    /**
     * Length node with typed cases for RNull, language RPairList, RFunction, RSymbol, R vectors
     * split into lists and non-lists, non-language pair lists, foreign arrays and other foreign
     * objects. An input none of these accept makes executeAndSpecialize throw
     * UnsupportedSpecializationException instead of using a fallback.
     */
    @GeneratedBy(Unlist.RecursiveLength.class)
    protected static final class RecursiveLengthNodeGen extends Unlist.RecursiveLength {

        /**
         * Bits 0 to 10 are the active cases, in this order: RNull, language RPairList, RFunction,
         * RSymbol, non-list vector, list vector, non-language pair list, cached and uncached
         * foreign array, cached and uncached foreign object. Bits 11 to 17 record which implicit
         * conversions to RAbstractVector have been seen.
         */
        @CompilationFinal private volatile int state_;
        /**
         * Bit 0 excludes the cached foreign-array case and bit 1 the cached foreign-object case,
         * each after being replaced by its uncached form.
         */
        @CompilationFinal private volatile int exclude_;
        /**
         * Pair-list library created with a dispatch limit of 1 when bit 6 is first activated; it
         * is null before that.
         */
        @Child private RPairListLibrary getLengthPairList_plLib_;
        @Child private GetForeignArrayLength0Data getForeignArrayLength0_cache;
        /**
         * Converter used with the uncached foreign-array case (bit 8).
         */
        @Child private Foreign2R getForeignArrayLength1_foreign2R_;
        @Child private GetForeignObject0Data getForeignObject0_cache;

        private RecursiveLengthNodeGen() {
        }

        /**
         * Tests the active cases in the order they are activated. A miss deoptimizes and
         * respecializes; this includes a vector whose implicit conversion bit is not yet recorded.
         */
        @Override
        @ExplodeLoop
        public int execute(Object x) {
            int state = state_;
            if ((state & 0b1) != 0 /* is-active getLength(RNull) */ && RTypes.isRNull(x)) {
                RNull xNull = RTypes.asRNull(x);
                return getLength(xNull);
            }
            if ((state & 0b10) != 0 /* is-active getLength(RPairList) */ && x instanceof RPairList) {
                RPairList xPairList = (RPairList) x;
                if (xPairList.isLanguage()) {
                    return getLength(xPairList);
                }
            }
            if ((state & 0b100) != 0 /* is-active getLength(RFunction) */ && x instanceof RFunction) {
                RFunction xFunction = (RFunction) x;
                return getLength(xFunction);
            }
            if ((state & 0b1000) != 0 /* is-active getLength(RSymbol) */ && x instanceof RSymbol) {
                RSymbol xSymbol = (RSymbol) x;
                return getLength(xSymbol);
            }
            // The mask 0b111111100000000000, shifted right by 11, yields the recorded conversion
            // bits, so only conversions already seen are tried. The same bits then convert the
            // value to an RAbstractVector.
            if ((state & 0b110000) != 0 /* is-active getLength(Object) || getLengthList(Object) */ && RTypesGen.isImplicitRAbstractVector((state & 0b111111100000000000) >>> 11, x)) {
                RAbstractVector xVector = RTypesGen.asImplicitRAbstractVector((state & 0b111111100000000000) >>> 11, x);
                // isVectorList splits vectors between getLength and getLengthList; both bits may
                // be active at once.
                if ((state & 0b10000) != 0 /* is-active getLength(Object) */ && !isVectorList(xVector)) {
                    return getLength(xVector);
                } else if ((state & 0b100000) != 0 /* is-active getLengthList(Object) */ && isVectorList(xVector)) {
                    return getLengthList(xVector);
                }
            }
            if ((state & 0b1000000) != 0 /* is-active getLengthPairList(RPairList, RPairListLibrary) */ && x instanceof RPairList) {
                RPairList xPairList = (RPairList) x;
                if (!xPairList.isLanguage()) {
                    return getLengthPairList(xPairList, getLengthPairList_plLib_);
                }
            }
            // Foreign cases run in the same order as in the unlist node: cached arrays, uncached
            // arrays, cached objects, uncached objects.
            if ((state & 0b11110000000) != 0 /* is-active getForeignArrayLength(Object, InteropLibrary, Foreign2R) || getForeignArrayLength(Object, InteropLibrary, Foreign2R) || getForeignObject(Object, InteropLibrary) || getForeignObject(Object, InteropLibrary) */ && x instanceof TruffleObject) {
                TruffleObject xForeign = (TruffleObject) x;
                if ((state & 0b10000000) != 0 /* is-active getForeignArrayLength(Object, InteropLibrary, Foreign2R) */) {
                    for (GetForeignArrayLength0Data s = this.getForeignArrayLength0_cache; s != null; s = s.next_) {
                        if (s.interop_.accepts(xForeign) && ConvertForeignObjectNode.isForeignArray(xForeign, s.interop_)) {
                            return getForeignArrayLength(xForeign, s.interop_, s.foreign2R_);
                        }
                    }
                }
                // Calls through a boundary method, so the uncached length query stays out of
                // compiled code.
                if ((state & 0b100000000) != 0 /* is-active getForeignArrayLength(Object, InteropLibrary, Foreign2R) */) {
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node encapsulatingNode_ = encapsulating_.set(this);
                    try {
                        InteropLibrary getForeignArrayLength1_interop__ = INTEROP_LIBRARY_.getUncached();
                        if (ConvertForeignObjectNode.isForeignArray(xForeign, getForeignArrayLength1_interop__)) {
                            return getForeignArrayLength1Boundary(state, xForeign);
                        }
                    } finally {
                        encapsulating_.set(encapsulatingNode_);
                    }
                }
                if ((state & 0b1000000000) != 0 /* is-active getForeignObject(Object, InteropLibrary) */) {
                    for (GetForeignObject0Data s = this.getForeignObject0_cache; s != null; s = s.next_) {
                        if (s.interop_.accepts(xForeign) && RRuntime.isForeignObject(xForeign) && !ConvertForeignObjectNode.isForeignArray(xForeign, s.interop_)) {
                            return getForeignObject(xForeign, s.interop_);
                        }
                    }
                }
                if ((state & 0b10000000000) != 0 /* is-active getForeignObject(Object, InteropLibrary) */) {
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node encapsulatingNode_ = encapsulating_.set(this);
                    try {
                        if (RRuntime.isForeignObject(xForeign)) {
                            InteropLibrary getForeignObject1_interop__ = INTEROP_LIBRARY_.getUncached();
                            if (!ConvertForeignObjectNode.isForeignArray(xForeign, getForeignObject1_interop__)) {
                                return getForeignObject1Boundary(state, xForeign);
                            }
                        }
                    } finally {
                        encapsulating_.set(encapsulatingNode_);
                    }
                }
            }
            // No active case matched, or none was active yet. The state is about to change, so
            // compiled code is invalidated.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(x);
        }

        /**
         * The state argument is not read. The method uses the shared converter that was set up
         * when bit 8 was activated.
         */
        @TruffleBoundary
        private int getForeignArrayLength1Boundary(int state, TruffleObject xForeign) {
            InteropLibrary getForeignArrayLength1_interop__ = INTEROP_LIBRARY_.getUncached();
            return getForeignArrayLength(xForeign, getForeignArrayLength1_interop__, this.getForeignArrayLength1_foreign2R_);
        }

        @TruffleBoundary
        private int getForeignObject1Boundary(int state, TruffleObject xForeign) {
            InteropLibrary getForeignObject1_interop__ = INTEROP_LIBRARY_.getUncached();
            return getForeignObject(xForeign, getForeignObject1_interop__);
        }

        /**
         * Uses the same locking scheme as Unlist.executeAndSpecialize, releasing the lock before
         * each specialization call. Reaching the end means no case fits, which is reported as
         * UnsupportedSpecializationException naming this node and the value.
         */
        private int executeAndSpecialize(Object x) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_;
                int exclude = exclude_;
                // RNull is tested first, then a language RPairList. A non-language pair list is
                // left for bit 6 further down, after the vector test.
                if (RTypes.isRNull(x)) {
                    RNull xNull = RTypes.asRNull(x);
                    this.state_ = state = state | 0b1 /* add-active getLength(RNull) */;
                    lock.unlock();
                    hasLock = false;
                    return getLength(xNull);
                } else if (x instanceof RPairList) {
                    RPairList xPairList = (RPairList) x;
                    if (xPairList.isLanguage()) {
                        this.state_ = state = state | 0b10 /* add-active getLength(RPairList) */;
                        lock.unlock();
                        hasLock = false;
                        return getLength(xPairList);
                    }
                }
                // RFunction and RSymbol each get their own case before any vector conversion is
                // tried.
                if (x instanceof RFunction) {
                    RFunction xFunction = (RFunction) x;
                    this.state_ = state = state | 0b100 /* add-active getLength(RFunction) */;
                    lock.unlock();
                    hasLock = false;
                    return getLength(xFunction);
                } else if (x instanceof RSymbol) {
                    RSymbol xSymbol = (RSymbol) x;
                    this.state_ = state = state | 0b1000 /* add-active getLength(RSymbol) */;
                    lock.unlock();
                    hasLock = false;
                    return getLength(xSymbol);
                } else {
                    int rAbstractVectorCast0;
                    // specializeImplicitRAbstractVector returns 0 when x cannot become an
                    // RAbstractVector. Otherwise the returned bits, shifted left by 11, are ORed
                    // into state, so execute accepts that conversion from then on. For example, a
                    // return of 0b10 sets bit 12.
                    if ((rAbstractVectorCast0 = RTypesGen.specializeImplicitRAbstractVector(x)) != 0) {
                        RAbstractVector xVector = RTypesGen.asImplicitRAbstractVector(rAbstractVectorCast0, x);
                        if (!isVectorList(xVector)) {
                            this.state_ = state = state | rAbstractVectorCast0 << 11 /* set-implicit-cast getLength(Object) */ | 0b10000 /* add-active getLength(Object) */;
                            lock.unlock();
                            hasLock = false;
                            return getLength(xVector);
                        } else if (isVectorList(xVector)) {
                            this.state_ = state = state | rAbstractVectorCast0 << 11 /* set-implicit-cast getLengthList(Object) */ | 0b100000 /* add-active getLengthList(Object) */;
                            lock.unlock();
                            hasLock = false;
                            return getLengthList(xVector);
                        }
                    }
                    if (x instanceof RPairList) {
                        RPairList xPairList = (RPairList) x;
                        if (!xPairList.isLanguage()) {
                            // Created and adopted only when bit 6 is first activated, with a
                            // dispatch limit of 1.
                            this.getLengthPairList_plLib_ = (R_PAIR_LIST_LIBRARY_.createDispatched(1));
                            this.getLengthPairList_plLib_ = super.insert(this.getLengthPairList_plLib_);
                            this.state_ = state = state | 0b1000000 /* add-active getLengthPairList(RPairList, RPairListLibrary) */;
                            lock.unlock();
                            hasLock = false;
                            return getLengthPairList(xPairList, getLengthPairList_plLib_);
                        }
                    }
                    if (x instanceof TruffleObject) {
                        TruffleObject xForeign = (TruffleObject) x;
                        // Foreign arrays follow the cached-then-uncached scheme, bounded by
                        // DSLConfig.getInteropLibraryCacheSize, using exclude bit 0 and state bits
                        // 7 and 8.
                        if ((exclude & 0b1) == 0 /* is-not exclude getForeignArrayLength(Object, InteropLibrary, Foreign2R) */) {
                            int getForeignArrayLength0__last;
                            getForeignArrayLength0__last = 0;
                            GetForeignArrayLength0Data s = this.getForeignArrayLength0_cache;
                            if ((state & 0b10000000) != 0 /* is-active getForeignArrayLength(Object, InteropLibrary, Foreign2R) */) {
                                while (s != null && (!s.interop_.accepts(xForeign) || !ConvertForeignObjectNode.isForeignArray(xForeign, s.interop_))) {
                                    s = s.next_;
                                    getForeignArrayLength0__last++;
                                }
                            }
                            if (s == null) {
                                InteropLibrary interop = this.insert(INTEROP_LIBRARY_.create(xForeign));
                                if (ConvertForeignObjectNode.isForeignArray(xForeign, interop) && getForeignArrayLength0__last < (DSLConfig.getInteropLibraryCacheSize())) {
                                    s = this.insert(new GetForeignArrayLength0Data(this.getForeignArrayLength0_cache));
                                    s.interop_ = s.insertAccessor(interop);
                                    s.foreign2R_ = s.insertAccessor((Foreign2R.create()));
                                    this.getForeignArrayLength0_cache = s;
                                    this.state_ = state = state | 0b10000000 /* add-active getForeignArrayLength(Object, InteropLibrary, Foreign2R) */;
                                }
                            }
                            if (s != null) {
                                lock.unlock();
                                hasLock = false;
                                return getForeignArrayLength(xForeign, s.interop_, s.foreign2R_);
                            }
                        }
                        // Uncached foreign-array path. It runs whether or not the cached path was
                        // excluded, whenever the cache could not take the value.
                        InteropLibrary getForeignArrayLength1_interop__ = null;
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node encapsulatingNode_ = encapsulating_.set(this);
                        try {
                            getForeignArrayLength1_interop__ = INTEROP_LIBRARY_.getUncached();
                            if (ConvertForeignObjectNode.isForeignArray(xForeign, getForeignArrayLength1_interop__)) {
                                this.getForeignArrayLength1_foreign2R_ = (Foreign2R.create());
                                this.getForeignArrayLength1_foreign2R_ = super.insert(this.getForeignArrayLength1_foreign2R_);
                                // 0xffffff7f clears bit 7, so every later foreign array goes to
                                // bit 8 and the shared uncached library.
                                this.exclude_ = exclude = exclude | 0b1 /* add-excluded getForeignArrayLength(Object, InteropLibrary, Foreign2R) */;
                                this.getForeignArrayLength0_cache = null;
                                state = state & 0xffffff7f /* remove-active getForeignArrayLength(Object, InteropLibrary, Foreign2R) */;
                                this.state_ = state = state | 0b100000000 /* add-active getForeignArrayLength(Object, InteropLibrary, Foreign2R) */;
                                lock.unlock();
                                hasLock = false;
                                return getForeignArrayLength(xForeign, getForeignArrayLength1_interop__, this.getForeignArrayLength1_foreign2R_);
                            }
                        } finally {
                            encapsulating_.set(encapsulatingNode_);
                        }
                        // Foreign objects that are not arrays use exclude bit 1 and state bits 9
                        // and 10; 0xfffffdff below clears bit 9.
                        if ((exclude & 0b10) == 0 /* is-not exclude getForeignObject(Object, InteropLibrary) */) {
                            int getForeignObject0__last;
                            getForeignObject0__last = 0;
                            GetForeignObject0Data s_ = this.getForeignObject0_cache;
                            if ((state & 0b1000000000) != 0 /* is-active getForeignObject(Object, InteropLibrary) */) {
                                while (s_ != null && (!s_.interop_.accepts(xForeign) || !RRuntime.isForeignObject(xForeign) || ConvertForeignObjectNode.isForeignArray(xForeign, s_.interop_))) {
                                    s_ = s_.next_;
                                    getForeignObject0__last++;
                                }
                            }
                            if (s_ == null && RRuntime.isForeignObject(xForeign)) {
                                InteropLibrary interop = this.insert(INTEROP_LIBRARY_.create(xForeign));
                                if (!ConvertForeignObjectNode.isForeignArray(xForeign, interop) && getForeignObject0__last < (DSLConfig.getInteropLibraryCacheSize())) {
                                    s_ = this.insert(new GetForeignObject0Data(this.getForeignObject0_cache));
                                    s_.interop_ = s_.insertAccessor(interop);
                                    this.getForeignObject0_cache = s_;
                                    this.state_ = state = state | 0b1000000000 /* add-active getForeignObject(Object, InteropLibrary) */;
                                }
                            }
                            if (s_ != null) {
                                lock.unlock();
                                hasLock = false;
                                return getForeignObject(xForeign, s_.interop_);
                            }
                        }
                        InteropLibrary getForeignObject1_interop__ = null;
                        EncapsulatingNodeReference encapsulating_1 = EncapsulatingNodeReference.getCurrent();
                        Node encapsulatingNode_1 = encapsulating_1.set(this);
                        try {
                            if (RRuntime.isForeignObject(xForeign)) {
                                getForeignObject1_interop__ = INTEROP_LIBRARY_.getUncached();
                                if (!ConvertForeignObjectNode.isForeignArray(xForeign, getForeignObject1_interop__)) {
                                    this.exclude_ = exclude = exclude | 0b10 /* add-excluded getForeignObject(Object, InteropLibrary) */;
                                    this.getForeignObject0_cache = null;
                                    state = state & 0xfffffdff /* remove-active getForeignObject(Object, InteropLibrary) */;
                                    this.state_ = state = state | 0b10000000000 /* add-active getForeignObject(Object, InteropLibrary) */;
                                    lock.unlock();
                                    hasLock = false;
                                    return getForeignObject(xForeign, getForeignObject1_interop__);
                                }
                            }
                        } finally {
                            encapsulating_1.set(encapsulatingNode_1);
                        }
                    }
                }
                // Reached, for example, by a TruffleObject that is neither a foreign array nor a
                // foreign object, or by any other value no earlier case took.
                throw new UnsupportedSpecializationException(this, new Node[]{null}, x);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Masks off the conversion bits 11 to 17, so only the 11 case bits decide the cost. A
         * cache with more than one entry makes the result POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if ((state & 0b11111111111) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Applies the single-bit test to the case bits only. For example, 0b10000 plus a
                // conversion bit still counts as one active case.
                if ((state & 0b11111111111 & ((state & 0b11111111111) - 0b1)) == 0 /* is-single-active */) {
                    GetForeignArrayLength0Data getForeignArrayLength0__ = this.getForeignArrayLength0_cache;
                    GetForeignObject0Data getForeignObject0__ = this.getForeignObject0_cache;
                    if ((getForeignArrayLength0__ == null || getForeignArrayLength0__.next_ == null)
                                    && (getForeignObject0__ == null || getForeignObject0__.next_ == null)) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Creates a node with no active cases.
         */
        public static Unlist.RecursiveLength create() {
            return new RecursiveLengthNodeGen();
        }

        /**
         * Cache entry for one kind of foreign array: its library plus the Foreign2R converter used
         * with it.
         */
        @GeneratedBy(Unlist.RecursiveLength.class)
        private static final class GetForeignArrayLength0Data extends Node {

            @Child GetForeignArrayLength0Data next_;
            @Child InteropLibrary interop_;
            @Child Foreign2R foreign2R_;

            GetForeignArrayLength0Data(GetForeignArrayLength0Data next_) {
                this.next_ = next_;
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
         * Cache entry for one kind of non-array foreign object, holding only its library.
         */
        @GeneratedBy(Unlist.RecursiveLength.class)
        private static final class GetForeignObject0Data extends Node {

            @Child GetForeignObject0Data next_;
            @Child InteropLibrary interop_;

            GetForeignObject0Data(GetForeignObject0Data next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }
        }
    }
}
