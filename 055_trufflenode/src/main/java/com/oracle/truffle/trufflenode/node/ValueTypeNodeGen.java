/*
 * Sorts a JavaScript or foreign value into an int type code by choosing one of the inherited do*
 * handlers and returning what that handler returns. executeInt is the fast path: it tests only the
 * handlers already enabled in state_, in a fixed order, and calls the first whose guard holds. On
 * a miss it invalidates compiled code and passes the value to executeAndSpecialize, which holds
 * the node lock while it finds the matching handler, records it in state_ (and sometimes in
 * exclude_ or in one of two small caches), and then calls it. Both paths, getCost and
 * getIntrospectionData read the same state_ and exclude_ bit layout, so a change to one bit
 * position must be made in all of them.
 */
package com.oracle.truffle.trufflenode.node;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.Introspection;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.object.DynamicObject;
import com.oracle.truffle.js.nodes.JSGuards;
import com.oracle.truffle.js.nodes.JSTypes;
import com.oracle.truffle.js.nodes.JSTypesGen;
import com.oracle.truffle.js.nodes.access.ArrayBufferViewGetByteLengthNode;
import com.oracle.truffle.js.runtime.BigInt;
import com.oracle.truffle.js.runtime.JSContext;
import com.oracle.truffle.js.runtime.JSRuntime;
import com.oracle.truffle.js.runtime.Symbol;
import com.oracle.truffle.js.runtime.array.ScriptArray;
import com.oracle.truffle.js.runtime.builtins.JSDataView;
import com.oracle.truffle.js.runtime.builtins.JSMap;
import com.oracle.truffle.js.runtime.builtins.JSPromise;
import com.oracle.truffle.js.runtime.builtins.JSProxy;
import com.oracle.truffle.js.runtime.builtins.JSSet;
import com.oracle.truffle.js.runtime.builtins.JSUserObject;
import com.oracle.truffle.js.runtime.objects.JSObject;
import com.oracle.truffle.trufflenode.GraalJSAccess;
import com.oracle.truffle.trufflenode.JSExternalObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.locks.Lock;

/**
 * Self-specializing form of ValueTypeNode. Instances are built only through create, and their
 * behaviour is fixed by the two bit fields plus the cache lists below.
 */
@GeneratedBy(ValueTypeNode.class)
final class ValueTypeNodeGen extends ValueTypeNode implements Introspection.Provider {

    /**
     * Resolved once for the class. It makes one cached library per accepted foreign receiver (at
     * most five) and supplies the uncached library once that limit is passed.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Bits 0–27 each mark one enabled handler, for example 0x1 doUndefined, 0x40 doNumber, 0x10000
     * cached views, 0x8000000 doFallback. Bits 28–31, 32–35 and 36–39 hold the implicit-conversion
     * codes for doString, doDouble and doCharSequence. Compiled code treats the field as a
     * constant, so it may change only after transferToInterpreterAndInvalidate.
     */
    private @CompilerDirectives.CompilationFinal long state_;
    /**
     * Bits for handlers that were replaced and must not be enabled again: 0b1 doInt, 0b10
     * doDouble, 0b100 cached views, 0b1000 doOrdinaryObject, 0b10000 cached foreign libraries.
     */
    private @CompilerDirectives.CompilationFinal int exclude_;
    /**
     * Head of a list of cached view entries, newest first. It holds no more than three entries and
     * is set to null when the over-limit handler takes over.
     */
    private @Child ArrayBufferViewData arrayBufferView_cache;
    /**
     * The single byte-length node that serves every view once the per-ScriptArray cache is given
     * up. It stays null until that switch.
     */
    private @Child ArrayBufferViewGetByteLengthNode arrayBufferViewOverLimit_getByteLengthNode_;
    /**
     * Head of a list of cached interop libraries, newest first. It holds no more than five entries
     * and is set to null once the uncached foreign handler is enabled.
     */
    private @Child ForeignObject0Data foreignObject0_cache;

    /**
     * Private, so the only way to get an instance is create, which returns the node with no
     * handler enabled.
     */
    private ValueTypeNodeGen(GraalJSAccess graalAccess, JSContext context, boolean useSharedBuffer) {
        super(graalAccess, context, useSharedBuffer);
    }

    @Override
    @ExplodeLoop(kind = ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
    protected int executeInt(Object value) {
        // Reads state_ once into a local, so every test in this call sees the same snapshot even
        // if another thread specializes meanwhile.
        long state = state_;
        // Mask 0x3 covers both undefined and null, so one DynamicObject type test serves both
        // before the cheaper identity guards run.
        if ((state & 0x3L) != 0L /* is-state_0 doUndefined(DynamicObject) || doNull(DynamicObject) */ && JSTypes.isDynamicObject(value)) {
            DynamicObject value_ = (DynamicObject) value;
            if ((state & 0x1L) != 0L /* is-state_0 doUndefined(DynamicObject) */ && JSGuards.isUndefined(value_)) {
                return doUndefined(value_);
            }
            if ((state & 0x2L) != 0L /* is-state_0 doNull(DynamicObject) */ && JSGuards.isJSNull(value_)) {
                return doNull(value_);
            }
        }
        if ((state & 0x4L) != 0L /* is-state_0 doBoolean(boolean) */ && value instanceof Boolean) {
            boolean value_ = (boolean) value;
            return doBoolean(value_);
        }
        // The doString guard gets the implicit-type codes stored in bits 28–31. For state
        // 0x10000008, (state & 0xf0000000) >>> 28 gives 1, and only source types whose codes are
        // in that set are converted here.
        if ((state & 0x8L) != 0L /* is-state_0 doString(String) */ && JSTypesGen.isImplicitString((int) ((state & 0xf0000000L) >>> 28), value)) {
            String value_ = JSTypesGen.asImplicitString((int) ((state & 0xf0000000L) >>> 28), value);
            return doString(value_);
        }
        if ((state & 0x10L) != 0L /* is-state_0 doInt(int) */ && value instanceof Integer) {
            int value_ = (int) value;
            return doInt(value_);
        }
        // Same scheme for doubles, using bits 32–35. A value whose source type was never recorded
        // fails this test and drops through to specialization.
        if ((state & 0x20L) != 0L /* is-state_0 doDouble(double) */ && JSTypesGen.isImplicitDouble((int) ((state & 0xf00000000L) >>> 32), value)) {
            double value_ = JSTypesGen.asImplicitDouble((int) ((state & 0xf00000000L) >>> 32), value);
            return doDouble(value_);
        }
        // This bit is set only together with clearing 0x10 and 0x30's doDouble bit, so once
        // doNumber is active it takes every number that doInt and doDouble used to take.
        if ((state & 0x40L) != 0L /* is-state_0 doNumber(Object) */ && JSRuntime.isNumber(value)) {
            return doNumber(value);
        }
        // Mask 0x3fff80 spans bits 7 to 21, which are all the object-kind handlers. One
        // isDynamicObject test therefore guards the whole group, and the single checks inside it
        // are then tried in order.
        if ((state & 0x3fff80L) != 0L /* is-state_0 doExternalObject(DynamicObject) || doFunction(DynamicObject) || doArray(DynamicObject) || doDate(DynamicObject) || doRegExp(DynamicObject) || doMap(DynamicObject) || doSet(DynamicObject) || doPromise(DynamicObject) || doProxy(DynamicObject) || doArrayBufferView(DynamicObject, ScriptArray, int, ArrayBufferViewGetByteLengthNode) || doArrayBufferViewOverLimit(DynamicObject, ArrayBufferViewGetByteLengthNode) || doDataView(DynamicObject) || doArrayBuffer(DynamicObject) || doOrdinaryObject(DynamicObject) || doObject(DynamicObject) */ && JSTypes.isDynamicObject(value)) {
            DynamicObject value_ = (DynamicObject) value;
            if ((state & 0x80L) != 0L /* is-state_0 doExternalObject(DynamicObject) */ && JSExternalObject.isJSExternalObject(value_)) {
                return doExternalObject(value_);
            }
            if ((state & 0x100L) != 0L /* is-state_0 doFunction(DynamicObject) */ && JSGuards.isJSFunction(value_)) {
                return doFunction(value_);
            }
            if ((state & 0x200L) != 0L /* is-state_0 doArray(DynamicObject) */ && JSGuards.isJSArray(value_)) {
                return doArray(value_);
            }
            if ((state & 0x400L) != 0L /* is-state_0 doDate(DynamicObject) */ && JSGuards.isJSDate(value_)) {
                return doDate(value_);
            }
            if ((state & 0x800L) != 0L /* is-state_0 doRegExp(DynamicObject) */ && JSGuards.isJSRegExp(value_)) {
                return doRegExp(value_);
            }
            if ((state & 0x1000L) != 0L /* is-state_0 doMap(DynamicObject) */ && JSMap.isJSMap(value_)) {
                return doMap(value_);
            }
            if ((state & 0x2000L) != 0L /* is-state_0 doSet(DynamicObject) */ && JSSet.isJSSet(value_)) {
                return doSet(value_);
            }
            if ((state & 0x4000L) != 0L /* is-state_0 doPromise(DynamicObject) */ && JSPromise.isJSPromise(value_)) {
                return doPromise(value_);
            }
            if ((state & 0x8000L) != 0L /* is-state_0 doProxy(DynamicObject) */ && JSProxy.isProxy(value_)) {
                return doProxy(value_);
            }
            if ((state & 0x10000L) != 0L /* is-state_0 doArrayBufferView(DynamicObject, ScriptArray, int, ArrayBufferViewGetByteLengthNode) */ && JSGuards.isJSArrayBufferView(value_)) {
                // Entries are matched by identity of the value's ScriptArray, so views that share
                // a ScriptArray reuse one entry with its precomputed type code. If no entry
                // matches, the loop ends without returning and the over-limit or later branches
                // are tried.
                for (ArrayBufferViewData s1_ = arrayBufferView_cache; s1_ != null; s1_ = s1_.next_) {
                    if (s1_.cachedArray_ == getScriptArray(value_)) {
                        return doArrayBufferView(value_, s1_.cachedArray_, s1_.cachedTypeInt_, s1_.getByteLengthNode_);
                    }
                }
            }
            // Enabled only after the cache was dropped. It serves every view through the one
            // shared length node.
            if ((state & 0x20000L) != 0L /* is-state_0 doArrayBufferViewOverLimit(DynamicObject, ArrayBufferViewGetByteLengthNode) */ && JSGuards.isJSArrayBufferView(value_)) {
                return doArrayBufferViewOverLimit(value_, arrayBufferViewOverLimit_getByteLengthNode_);
            }
            if ((state & 0x40000L) != 0L /* is-state_0 doDataView(DynamicObject) */ && JSDataView.isJSDataView(value_)) {
                return doDataView(value_);
            }
            if ((state & 0x80000L) != 0L /* is-state_0 doArrayBuffer(DynamicObject) */ && JSGuards.isJSDirectArrayBuffer(value_)) {
                return doArrayBuffer(value_);
            }
            if ((state & 0x100000L) != 0L /* is-state_0 doOrdinaryObject(DynamicObject) */ && JSUserObject.isJSUserObject(value_)) {
                return doOrdinaryObject(value_);
            }
            // The negated guards keep doObject from claiming any kind handled above it. User
            // objects still pass this guard, which is why enabling doObject removes
            // doOrdinaryObject.
            if ((state & 0x200000L) != 0L /* is-state_0 doObject(DynamicObject) */ && JSObject.isJSObject(value_) && !(JSGuards.isUndefined(value_)) && !(JSGuards.isJSNull(value_)) && !(JSExternalObject.isJSExternalObject(value_)) && !(JSGuards.isJSFunction(value_))
                            && !(JSGuards.isJSArray(value_)) && !(JSGuards.isJSDate(value_)) && !(JSGuards.isJSRegExp(value_)) && !(JSMap.isJSMap(value_)) && !(JSSet.isJSSet(value_)) && !(JSPromise.isJSPromise(value_)) &&
                            !(JSProxy.isProxy(value_)) && !(JSGuards.isJSArrayBufferView(value_)) && !(JSDataView.isJSDataView(value_)) && !(JSGuards.isJSDirectArrayBuffer(value_))) {
                return doObject(value_);
            }
        }
        // Uses the CharSequence conversion codes in bits 36–39. Even after conversion, only lazy
        // strings reach doCharSequence; any other CharSequence falls through.
        if ((state & 0x400000L) != 0L /* is-state_0 doCharSequence(CharSequence) */ && JSTypesGen.isImplicitCharSequence((int) ((state & 0xf000000000L) >>> 36), value)) {
            CharSequence value_ = JSTypesGen.asImplicitCharSequence((int) ((state & 0xf000000000L) >>> 36), value);
            if (JSRuntime.isLazyString(value_)) {
                return doCharSequence(value_);
            }
        }
        if ((state & 0x800000L) != 0L /* is-state_0 doSymbol(Symbol) */ && value instanceof Symbol) {
            Symbol value_ = (Symbol) value;
            return doSymbol(value_);
        }
        if ((state & 0x1000000L) != 0L /* is-state_0 doBigInt(BigInt) */ && value instanceof BigInt) {
            BigInt value_ = (BigInt) value;
            return doBigInt(value_);
        }
        // Mask 0x6000000 covers the cached-library and uncached-library foreign handlers. Both
        // require a TruffleObject that JSRuntime reports as foreign.
        if ((state & 0x6000000L) != 0L /* is-state_0 doForeignObject(Object, InteropLibrary) || doForeignObject(Object, InteropLibrary) */ && value instanceof TruffleObject) {
            TruffleObject value_ = (TruffleObject) value;
            if ((state & 0x2000000L) != 0L /* is-state_0 doForeignObject(Object, InteropLibrary) */) {
                // A cached library is used only for receivers it accepts. With no accepting entry,
                // control goes on to the uncached variant if that is enabled, or else to
                // specialization.
                for (ForeignObject0Data s6_ = this.foreignObject0_cache; s6_ != null; s6_ = s6_.next_) {
                    if (s6_.interop_.accepts(value_)) {
                        if (JSRuntime.isForeignObject(value_)) {
                            return doForeignObject(value_, s6_.interop_);
                        }
                    }
                }
            }
            if ((state & 0x4000000L) != 0L /* is-state_0 doForeignObject(Object, InteropLibrary) */) {
                if (JSRuntime.isForeignObject(value_)) {
                    // The uncached call goes through a boundary method, so interop dispatch
                    // through an uncached library is not inlined into compiled code.
                    return foreignObject1Boundary(state, value_);
                }
            }
        }
        // The guard is re-evaluated against the current state, because which values count as
        // unhandled depends on which handlers are already enabled.
        if ((state & 0x8000000L) != 0L /* is-state_0 doFallback(Object) */ && fallbackGuard_(state, value)) {
            return doFallback(value);
        }
        // Reached only when no enabled handler accepted the value. Compiled code is invalidated
        // before state_ changes, because that code assumed the old constant value.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    /**
     * Calls the foreign handler with an uncached library outside compiled code. While the call
     * runs, this node is pushed as the encapsulating node so the uncached library has a node to
     * refer to.
     */
    @CompilerDirectives.TruffleBoundary
    @SuppressWarnings("unused")
    private int foreignObject1Boundary(long state, TruffleObject value_) {
        Node prev_ = NodeUtil.pushEncapsulatingNode(this);
        try {
            return doForeignObject(value_, INTEROP_LIBRARY_.getUncached(value_));
        } finally {
            // Restores the previous encapsulating node even if the handler throws, so the node
            // stack stays balanced.
            NodeUtil.popEncapsulatingNode(prev_);
        }
    }

    /**
     * Slow path: it finds the first handler whose guard holds, in the same order as executeInt,
     * enables it, and then calls it. Every write to state_, exclude_ and the caches happens here
     * while the lock is held. The lock is released before the handler itself runs.
     */
    private int executeAndSpecialize(Object value) {
        Lock lock = getLock();
        // Tracks whether this method still owns the lock. Each branch unlocks just before calling
        // its handler, and the finally block releases the lock only when no branch did, for
        // example when a guard throws.
        boolean hasLock = true;
        lock.lock();
        try {
            long state = state_;
            int exclude = exclude_;
            if (JSTypes.isDynamicObject(value)) {
                DynamicObject value_ = (DynamicObject) value;
                if (JSGuards.isUndefined(value_)) {
                    // The new state is written to the field before unlocking, so the next
                    // executeInt call takes the fast path for undefined.
                    state_ = state |= 0x1L;
                    lock.unlock();
                    hasLock = false;
                    return doUndefined(value_);
                }
                if (JSGuards.isJSNull(value_)) {
                    state_ = state |= 0x2L;
                    lock.unlock();
                    hasLock = false;
                    return doNull(value_);
                }
            }
            if (value instanceof Boolean) {
                boolean value_ = (boolean) value;
                state_ = state |= 0x4L;
                lock.unlock();
                hasLock = false;
                return doBoolean(value_);
            }
            int specialize0;
            // A return of 0 means the value has no implicit conversion to String. A nonzero code
            // both converts the value now and is kept in state_ for the fast path.
            if ((specialize0 = JSTypesGen.specializeImplicitString(value)) != 0) {
                String value_ = JSTypesGen.asImplicitString(specialize0, value);
                // Codes are ORed in, so several source types can build up. For example, code 2
                // adds 2 << 28 = 0x20000000 to whatever bits 28–31 already hold.
                state |= (long) specialize0 << 28;
                state_ = state |= 0x8L;
                lock.unlock();
                hasLock = false;
                return doString(value_);
            }
            // Once doNumber has replaced doInt, an Integer skips this branch and is handled by
            // doNumber instead.
            if ((exclude & 0b1) == 0 /* is-not-exclude_0 doInt(int) */ && value instanceof Integer) {
                int value_ = (int) value;
                state_ = state |= 0x10L;
                lock.unlock();
                hasLock = false;
                return doInt(value_);
            }
            int specialize1;
            if ((exclude & 0b10) == 0 /* is-not-exclude_0 doDouble(double) */ && (specialize1 = JSTypesGen.specializeImplicitDouble(value)) != 0) {
                double value_ = JSTypesGen.asImplicitDouble(specialize1, value);
                // Double conversion codes go into bits 32–35 in the same way as the string codes,
                // for reuse by the fast path.
                state |= (long) specialize1 << 32;
                state_ = state |= 0x20L;
                lock.unlock();
                hasLock = false;
                return doDouble(value_);
            }
            // doNumber takes over both numeric handlers. It sets both exclude bits and clears bits
            // 0x10 and 0x20. For example, state 0x34 becomes 0x04 and then 0x44, so afterwards int
            // and double values reach doNumber.
            if (JSRuntime.isNumber(value)) {
                exclude_ = exclude |= 0b11;
                // remove doInt(int) and doDouble(double)
                state &= ~0x30L;
                state_ = state |= 0x40L;
                lock.unlock();
                hasLock = false;
                return doNumber(value);
            }
            if (JSTypes.isDynamicObject(value)) {
                DynamicObject value_ = (DynamicObject) value;
                if (JSExternalObject.isJSExternalObject(value_)) {
                    state_ = state |= 0x80L;
                    lock.unlock();
                    hasLock = false;
                    return doExternalObject(value_);
                }
                if (JSGuards.isJSFunction(value_)) {
                    state_ = state |= 0x100L;
                    lock.unlock();
                    hasLock = false;
                    return doFunction(value_);
                }
                if (JSGuards.isJSArray(value_)) {
                    state_ = state |= 0x200L;
                    lock.unlock();
                    hasLock = false;
                    return doArray(value_);
                }
                if (JSGuards.isJSDate(value_)) {
                    state_ = state |= 0x400L;
                    lock.unlock();
                    hasLock = false;
                    return doDate(value_);
                }
                if (JSGuards.isJSRegExp(value_)) {
                    state_ = state |= 0x800L;
                    lock.unlock();
                    hasLock = false;
                    return doRegExp(value_);
                }
                if (JSMap.isJSMap(value_)) {
                    state_ = state |= 0x1000L;
                    lock.unlock();
                    hasLock = false;
                    return doMap(value_);
                }
                if (JSSet.isJSSet(value_)) {
                    state_ = state |= 0x2000L;
                    lock.unlock();
                    hasLock = false;
                    return doSet(value_);
                }
                if (JSPromise.isJSPromise(value_)) {
                    state_ = state |= 0x4000L;
                    lock.unlock();
                    hasLock = false;
                    return doPromise(value_);
                }
                if (JSProxy.isProxy(value_)) {
                    state_ = state |= 0x8000L;
                    lock.unlock();
                    hasLock = false;
                    return doProxy(value_);
                }
                // Cached view handling, skipped for good once exclude bit 0b100 is set. First it
                // searches the existing list for an entry with the same ScriptArray, counting the
                // entries passed.
                if ((exclude & 0b100) == 0 /* is-not-exclude_0 doArrayBufferView(DynamicObject, ScriptArray, int, ArrayBufferViewGetByteLengthNode) */ && JSGuards.isJSArrayBufferView(value_)) {
                    int count0_ = 0;
                    ArrayBufferViewData s1_ = arrayBufferView_cache;
                    if ((state & 0x10000L) != 0L /* is-state_0 doArrayBufferView(DynamicObject, ScriptArray, int, ArrayBufferViewGetByteLengthNode) */) {
                        // The list is walked only if the cached handler is already enabled.
                        // Otherwise s1_ keeps the current head, which is null before the first
                        // insertion.
                        while (s1_ != null) {
                            if (s1_.cachedArray_ == getScriptArray(value_)) {
                                break;
                            }
                            s1_ = s1_.next_;
                            count0_++;
                        }
                    }
                    // No match was found. A new entry is made only while fewer than three exist.
                    // It is put at the head, with the old head as its next_.
                    if (s1_ == null) {
                        ScriptArray cachedArray__ = getScriptArray(value_);
                        if (cachedArray__ == getScriptArray(value_) && count0_ < (3)) {
                            s1_ = super.insert(new ArrayBufferViewData(arrayBufferView_cache));
                            s1_.cachedArray_ = cachedArray__;
                            // The type code is computed once per ScriptArray and stored in the
                            // entry, so later calls for the same ScriptArray skip identifyType.
                            s1_.cachedTypeInt_ = identifyType(cachedArray__);
                            // The byte-length node is adopted as a child of the entry, not of this
                            // node, so it goes away with the entry when the list is dropped.
                            s1_.getByteLengthNode_ = s1_.insertAccessor((ArrayBufferViewGetByteLengthNode.create(getContext())));
                            arrayBufferView_cache = s1_;
                            state_ = state |= 0x10000L;
                        }
                    }
                    // s1_ is null here only when the limit of three was reached without a match.
                    // In that case control falls to the over-limit branch below.
                    if (s1_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return doArrayBufferView(value_, s1_.cachedArray_, s1_.cachedTypeInt_, s1_.getByteLengthNode_);
                    }
                }
                // The fourth distinct ScriptArray leads here. The node creates the shared length
                // node, excludes and clears the cached handler, and drops its list. From then on
                // every view uses doArrayBufferViewOverLimit.
                if (JSGuards.isJSArrayBufferView(value_)) {
                    arrayBufferViewOverLimit_getByteLengthNode_ = super.insert((ArrayBufferViewGetByteLengthNode.create(getContext())));
                    exclude_ = exclude |= 0b100;
                    this.arrayBufferView_cache = null;
                    state &= ~0x10000L /* remove doArrayBufferView(DynamicObject, ScriptArray, int, ArrayBufferViewGetByteLengthNode) */;
                    state_ = state |= 0x20000L;
                    lock.unlock();
                    hasLock = false;
                    return doArrayBufferViewOverLimit(value_, arrayBufferViewOverLimit_getByteLengthNode_);
                }
                if (JSDataView.isJSDataView(value_)) {
                    state_ = state |= 0x40000L;
                    lock.unlock();
                    hasLock = false;
                    return doDataView(value_);
                }
                if (JSGuards.isJSDirectArrayBuffer(value_)) {
                    state_ = state |= 0x80000L;
                    lock.unlock();
                    hasLock = false;
                    return doArrayBuffer(value_);
                }
                // Excluded once doObject is enabled, because doObject's guard also admits user
                // objects.
                if ((exclude & 0b1000) == 0 /* is-not-exclude_0 doOrdinaryObject(DynamicObject) */ && JSUserObject.isJSUserObject(value_)) {
                    state_ = state |= 0x100000L;
                    lock.unlock();
                    hasLock = false;
                    return doOrdinaryObject(value_);
                }
                if (JSObject.isJSObject(value_) && !(JSGuards.isUndefined(value_)) && !(JSGuards.isJSNull(value_)) && !(JSExternalObject.isJSExternalObject(value_)) && !(JSGuards.isJSFunction(value_)) &&
                                !(JSGuards.isJSArray(value_)) && !(JSGuards.isJSDate(value_)) && !(JSGuards.isJSRegExp(value_)) && !(JSMap.isJSMap(value_)) && !(JSSet.isJSSet(value_)) &&
                                !(JSPromise.isJSPromise(value_)) && !(JSProxy.isProxy(value_)) && !(JSGuards.isJSArrayBufferView(value_)) && !(JSDataView.isJSDataView(value_)) &&
                                !(JSGuards.isJSDirectArrayBuffer(value_))) {
                    // Enabling doObject removes doOrdinaryObject for good. For example, state
                    // 0x100000 becomes 0x200000.
                    exclude_ = exclude |= 0b1000;
                    state &= ~0x100000L /* remove doOrdinaryObject(DynamicObject) */;
                    state_ = state |= 0x200000L;
                    lock.unlock();
                    hasLock = false;
                    return doObject(value_);
                }
            }
            int specialize2;
            // A CharSequence with a conversion code that is not a lazy string records nothing here
            // and goes on to the later checks.
            if ((specialize2 = JSTypesGen.specializeImplicitCharSequence(value)) != 0) {
                CharSequence value_ = JSTypesGen.asImplicitCharSequence(specialize2, value);
                if (JSRuntime.isLazyString(value_)) {
                    state |= (long) specialize2 << 36;
                    state_ = state |= 0x400000L;
                    lock.unlock();
                    hasLock = false;
                    return doCharSequence(value_);
                }
            }
            if (value instanceof Symbol) {
                Symbol value_ = (Symbol) value;
                state_ = state |= 0x800000L;
                lock.unlock();
                hasLock = false;
                return doSymbol(value_);
            }
            if (value instanceof BigInt) {
                BigInt value_ = (BigInt) value;
                state_ = state |= 0x1000000L;
                lock.unlock();
                hasLock = false;
                return doBigInt(value_);
            }
            // Foreign values first try the cached-library handler, limited to five libraries,
            // unless exclude bit 0b10000 has turned it off.
            if (value instanceof TruffleObject) {
                TruffleObject value_ = (TruffleObject) value;
                if ((exclude & 0b10000) == 0 /* is-not-exclude_0 doForeignObject(Object, InteropLibrary) */) {
                    int count6_ = 0;
                    ForeignObject0Data s6_ = this.foreignObject0_cache;
                    if ((state & 0x2000000L) != 0L /* is-state_0 doForeignObject(Object, InteropLibrary) */) {
                        while (s6_ != null) {
                            // A cached library is reused when it accepts the value. The foreign
                            // check is repeated because acceptance alone does not prove the value
                            // is foreign.
                            if (s6_.interop_.accepts(value_)) {
                                if (JSRuntime.isForeignObject(value_)) {
                                    break;
                                }
                            }
                            s6_ = s6_.next_;
                            count6_++;
                        }
                    }
                    if (s6_ == null) {
                        if (JSRuntime.isForeignObject(value_)) {
                            // New libraries are added only while fewer than five exist. Each one
                            // is created for the current receiver and adopted by its list entry.
                            if (count6_ < (5)) {
                                s6_ = super.insert(new ForeignObject0Data(foreignObject0_cache));
                                s6_.interop_ = s6_.insertAccessor((INTEROP_LIBRARY_.create(value_)));
                                foreignObject0_cache = s6_;
                                state_ = state |= 0x2000000L;
                            }
                        }
                    }
                    // s6_ stays null either when the value is not foreign or when the limit was
                    // reached. Both cases continue to the uncached path.
                    if (s6_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return doForeignObject(value_, s6_.interop_);
                    }
                }
                // The uncached handler is called with this node pushed as the encapsulating node,
                // matching foreignObject1Boundary on the fast path.
                Node prev_ = NodeUtil.pushEncapsulatingNode(this);
                try {
                    if (JSRuntime.isForeignObject(value_)) {
                        // Switching to the uncached library excludes the cached handler and drops
                        // its list, so the uncached handler serves every foreign receiver from
                        // then on.
                        exclude_ = exclude |= 0b10000;
                        this.foreignObject0_cache = null;
                        state &= ~0x2000000L /* remove doForeignObject(Object, InteropLibrary) */;
                        state_ = state |= 0x4000000L;
                        lock.unlock();
                        hasLock = false;
                        return doForeignObject(value_, INTEROP_LIBRARY_.getUncached(value_));
                    }
                } finally {
                    NodeUtil.popEncapsulatingNode(prev_);
                }
            }
            // Any value that matched nothing above enables the fallback handler, whose guard in
            // executeInt is fallbackGuard_.
            state_ = state |= 0x8000000L;
            lock.unlock();
            hasLock = false;
            return doFallback(value);
        } finally {
            // Releases the lock only on paths that left the try before a branch unlocked it, which
            // avoids unlocking twice.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Only the handler bits 0–27 count here. The conversion-code bits above them are masked off.
     * No bits gives UNINITIALIZED. More than one bit, found with x & (x - 1), gives POLYMORPHIC:
     * for 0x204, 0x204 & 0x203 = 0x200, which is nonzero.
     */
    @Override
    public NodeCost getCost() {
        long state = state_;
        if ((state & 0xfffffffL) == 0L) {
            return NodeCost.UNINITIALIZED;
        } else if (((state & 0xfffffffL) & ((state & 0xfffffffL) - 1L)) != 0L) {
            return NodeCost.POLYMORPHIC;
        } else {
            // A single enabled handler still counts as polymorphic if either cache list holds more
            // than one entry. For example, two cached view entries with no other bit set give
            // POLYMORPHIC.
            ArrayBufferViewData s1_ = this.arrayBufferView_cache;
            ForeignObject0Data s6_ = this.foreignObject0_cache;
            if ((s1_ == null || s1_.next_ == null) && (s6_ == null || s6_.next_ == null)) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * Builds one entry per handler in execution order, each holding the name, a status byte and,
     * for cached handlers, the cached values. Status is 1 when enabled, 2 when excluded, and 0
     * otherwise.
     */
    @Override
    public Introspection getIntrospectionData() {
        // One leading slot plus 28 handler entries, matching the 28 handler bits 0–27 of state_.
        Object[] data = new Object[29];
        data[0] = 0;
        long state = state_;
        int exclude = exclude_;

        {
            Object[] s0_0 = new Object[3];
            s0_0[0] = "doUndefined";
            if ((state & 0x1L) != 0L /* is-state_0 doUndefined(DynamicObject) */) {
                s0_0[1] = (byte) 1;
            } else {
                s0_0[1] = (byte) 0;
            }

            data[1 + 0] = s0_0;
            Object[] s0_1 = new Object[3];
            s0_1[0] = "doNull";
            if ((state & 0x2L) != 0L /* is-state_0 doNull(DynamicObject) */) {
                s0_1[1] = (byte) 1;
            } else {
                s0_1[1] = (byte) 0;
            }

            data[1 + 1] = s0_1;
            Object[] s0_2 = new Object[3];
            s0_2[0] = "doBoolean";
            if ((state & 0x4L) != 0L /* is-state_0 doBoolean(boolean) */) {
                s0_2[1] = (byte) 1;
            } else {
                s0_2[1] = (byte) 0;
            }

            data[1 + 2] = s0_2;
            Object[] s0_3 = new Object[3];
            s0_3[0] = "doString";
            if ((state & 0x8L) != 0L /* is-state_0 doString(String) */) {
                s0_3[1] = (byte) 1;
            } else {
                s0_3[1] = (byte) 0;
            }

            data[1 + 3] = s0_3;
            Object[] s0_4 = new Object[3];
            s0_4[0] = "doInt";
            if ((state & 0x10L) != 0L /* is-state_0 doInt(int) */) {
                s0_4[1] = (byte) 1;
            } else if ((exclude & 0b1) != 0 /* is-exclude_0 doInt(int) */) {
                s0_4[1] = (byte) 2;
            } else {
                s0_4[1] = (byte) 0;
            }

            data[1 + 4] = s0_4;
            Object[] s0_5 = new Object[3];
            s0_5[0] = "doDouble";
            if ((state & 0x20L) != 0L /* is-state_0 doDouble(double) */) {
                s0_5[1] = (byte) 1;
            } else if ((exclude & 0b10) != 0 /* is-exclude_0 doDouble(double) */) {
                s0_5[1] = (byte) 2;
            } else {
                s0_5[1] = (byte) 0;
            }

            data[1 + 5] = s0_5;
            Object[] s0_6 = new Object[3];
            s0_6[0] = "doNumber";
            if ((state & 0x40L) != 0L /* is-state_0 doNumber(Object) */) {
                s0_6[1] = (byte) 1;
            } else {
                s0_6[1] = (byte) 0;
            }

            data[1 + 6] = s0_6;
            Object[] s0_7 = new Object[3];
            s0_7[0] = "doExternalObject";
            if ((state & 0x80L) != 0L /* is-state_0 doExternalObject(DynamicObject) */) {
                s0_7[1] = (byte) 1;
            } else {
                s0_7[1] = (byte) 0;
            }

            data[1 + 7] = s0_7;
            Object[] s0_8 = new Object[3];
            s0_8[0] = "doFunction";
            if ((state & 0x100L) != 0L /* is-state_0 doFunction(DynamicObject) */) {
                s0_8[1] = (byte) 1;
            } else {
                s0_8[1] = (byte) 0;
            }

            data[1 + 8] = s0_8;
            Object[] s0_9 = new Object[3];
            s0_9[0] = "doArray";
            if ((state & 0x200L) != 0L /* is-state_0 doArray(DynamicObject) */) {
                s0_9[1] = (byte) 1;
            } else {
                s0_9[1] = (byte) 0;
            }
            data[1 + 9] = s0_9;
            Object[] s0_10 = new Object[3];
            s0_10[0] = "doDate";
            if ((state & 0x400L) != 0L /* is-state_0 doDate(DynamicObject) */) {
                s0_10[1] = (byte) 1;
            } else {
                s0_10[1] = (byte) 0;
            }
            data[1 + 10] = s0_10;
            Object[] s0_11 = new Object[3];
            s0_11[0] = "doRegExp";
            if ((state & 0x800L) != 0L /* is-state_0 doRegExp(DynamicObject) */) {
                s0_11[1] = (byte) 1;
            } else {
                s0_11[1] = (byte) 0;
            }
            data[1 + 11] = s0_11;
            Object[] s0_12 = new Object[3];
            s0_12[0] = "doMap";
            if ((state & 0x1000L) != 0L /* is-state_0 doMap(DynamicObject) */) {
                s0_12[1] = (byte) 1;
            } else {
                s0_12[1] = (byte) 0;
            }
            data[1 + 12] = s0_12;
            Object[] s0_13 = new Object[3];
            s0_13[0] = "doSet";
            if ((state & 0x2000L) != 0L /* is-state_0 doSet(DynamicObject) */) {
                s0_13[1] = (byte) 1;
            } else {
                s0_13[1] = (byte) 0;
            }
            data[1 + 13] = s0_13;
            Object[] s0_14 = new Object[3];
            s0_14[0] = "doPromise";
            if ((state & 0x4000L) != 0L /* is-state_0 doPromise(DynamicObject) */) {
                s0_14[1] = (byte) 1;
            } else {
                s0_14[1] = (byte) 0;
            }
            data[1 + 14] = s0_14;
            Object[] s0_15 = new Object[3];
            s0_15[0] = "doProxy";
            if ((state & 0x8000L) != 0L /* is-state_0 doProxy(DynamicObject) */) {
                s0_15[1] = (byte) 1;
            } else {
                s0_15[1] = (byte) 0;
            }
            data[1 + 15] = s0_15;
            Object[] s0_16 = new Object[3];
            s0_16[0] = "doArrayBufferView";
            if ((state & 0x10000L) != 0L /* is-state_0 doArrayBufferView(DynamicObject, ScriptArray, int, ArrayBufferViewGetByteLengthNode) */) {
                s0_16[1] = (byte) 1;
                // Lists each cached entry as its ScriptArray, type code and length node, walking
                // from the newest entry.
                ArrayList<Object> cached16_ = new ArrayList<>();
                {
                    ArrayBufferViewData s1_ = this.arrayBufferView_cache;
                    while (s1_ != null) {
                        cached16_.add(Arrays.asList(s1_.cachedArray_, s1_.cachedTypeInt_, s1_.getByteLengthNode_));
                        s1_ = s1_.next_;
                    }
                }
                s0_16[2] = cached16_;
            } else if ((exclude & 0b100) != 0 /* is-exclude_0 doArrayBufferView(DynamicObject, ScriptArray, int, ArrayBufferViewGetByteLengthNode) */) {
                s0_16[1] = (byte) 2;
            } else {
                s0_16[1] = (byte) 0;
            }
            data[1 + 16] = s0_16;
            Object[] s0_17 = new Object[3];
            s0_17[0] = "doArrayBufferViewOverLimit";
            if ((state & 0x20000L) != 0L /* is-state_0 doArrayBufferViewOverLimit(DynamicObject, ArrayBufferViewGetByteLengthNode) */) {
                s0_17[1] = (byte) 1;
                ArrayList<Object> cached17_ = new ArrayList<>();
                cached17_.add(Arrays.asList(this.arrayBufferViewOverLimit_getByteLengthNode_));
                s0_17[2] = cached17_;
            } else {
                s0_17[1] = (byte) 0;
            }
            data[1 + 17] = s0_17;
            Object[] s0_18 = new Object[3];
            s0_18[0] = "doDataView";
            if ((state & 0x40000L) != 0L /* is-state_0 doDataView(DynamicObject) */) {
                s0_18[1] = (byte) 1;
            } else {
                s0_18[1] = (byte) 0;
            }
            data[1 + 18] = s0_18;
            Object[] s0_19 = new Object[3];
            s0_19[0] = "doArrayBuffer";
            if ((state & 0x80000L) != 0L /* is-state_0 doArrayBuffer(DynamicObject) */) {
                s0_19[1] = (byte) 1;
            } else {
                s0_19[1] = (byte) 0;
            }
            data[1 + 19] = s0_19;

            Object[] s0_20 = new Object[3];
            s0_20[0] = "doOrdinaryObject";
            if ((state & 0x100000L) != 0L /* is-state_0 doOrdinaryObject(DynamicObject) */) {
                s0_20[1] = (byte) 1;
            } else if ((exclude & 0b1000) != 0 /* is-exclude_0 doOrdinaryObject(DynamicObject) */) {
                s0_20[1] = (byte) 2;
            } else {
                s0_20[1] = (byte) 0;
            }

            data[1 + 20] = s0_20;
            Object[] s0_21 = new Object[3];
            s0_21[0] = "doObject";
            if ((state & 0x200000L) != 0L /* is-state_0 doObject(DynamicObject) */) {
                s0_21[1] = (byte) 1;
            } else {
                s0_21[1] = (byte) 0;
            }

            data[1 + 21] = s0_21;
            Object[] s0_22 = new Object[3];
            s0_22[0] = "doCharSequence";
            if ((state & 0x400000L) != 0L /* is-state_0 doCharSequence(CharSequence) */) {
                s0_22[1] = (byte) 1;
            } else {
                s0_22[1] = (byte) 0;
            }

            data[1 + 22] = s0_22;
            Object[] s0_23 = new Object[3];
            s0_23[0] = "doSymbol";
            if ((state & 0x800000L) != 0L /* is-state_0 doSymbol(Symbol) */) {
                s0_23[1] = (byte) 1;
            } else {
                s0_23[1] = (byte) 0;
            }

            data[1 + 23] = s0_23;
            Object[] s0_24 = new Object[3];
            s0_24[0] = "doBigInt";
            if ((state & 0x1000000L) != 0L /* is-state_0 doBigInt(BigInt) */) {
                s0_24[1] = (byte) 1;
            } else {
                s0_24[1] = (byte) 0;
            }

            data[1 + 24] = s0_24;
            Object[] s0_25 = new Object[3];
            // The two entries both named doForeignObject are the cached-library variant (bit
            // 0x2000000) and the uncached variant (bit 0x4000000), in that order.
            s0_25[0] = "doForeignObject";
            if ((state & 0x2000000L) != 0L /* is-state_0 doForeignObject(Object, InteropLibrary) */) {
                s0_25[1] = (byte) 1;
                ArrayList<Object> cached25_ = new ArrayList<>();
                {
                    ForeignObject0Data s6_ = this.foreignObject0_cache;
                    while (s6_ != null) {
                        cached25_.add(Arrays.asList(s6_.interop_));
                        s6_ = s6_.next_;
                    }
                }
                s0_25[2] = cached25_;
            } else if ((exclude & 0b10000) != 0 /* is-exclude_0 doForeignObject(Object, InteropLibrary) */) {
                s0_25[1] = (byte) 2;
            } else {
                s0_25[1] = (byte) 0;
            }
            data[1 + 25] = s0_25;
            Object[] s0_26 = new Object[3];
            s0_26[0] = "doForeignObject";
            if ((state & 0x4000000L) != 0L /* is-state_0 doForeignObject(Object, InteropLibrary) */) {
                s0_26[1] = (byte) 1;
                ArrayList<Object> cached26_ = new ArrayList<>();
                // The uncached variant has no stored library, so the entry shows the class-wide
                // uncached library instead.
                cached26_.add(Arrays.asList(INTEROP_LIBRARY_.getUncached()));
                s0_26[2] = cached26_;
            } else {
                s0_26[1] = (byte) 0;
            }
            data[1 + 26] = s0_26;
            Object[] s0_27 = new Object[3];
            s0_27[0] = "doFallback";
            if ((state & 0x8000000L) != 0L /* is-state_0 doFallback(Object) */) {
                s0_27[1] = (byte) 1;
            } else {
                s0_27[1] = (byte) 0;
            }
            data[1 + 27] = s0_27;
        }
        return Introspection.Provider.create(data);
    }

    /**
     * Guard for doFallback. It returns false whenever some other handler could take the value, so
     * fallback gets only values no other guard accepts. Checks for Boolean, number, Symbol and
     * BigInt apply only while their bits are clear, because when enabled those handlers are tested
     * earlier in executeInt and claim such values first.
     */
    private static boolean fallbackGuard_(long s, Object value) {
        if (JSTypes.isDynamicObject(value)) {
            DynamicObject value_ = (DynamicObject) value;
            if (JSGuards.isUndefined(value_) || JSGuards.isJSNull(value_)) {
                return false;
            }
        }
        if ((s & 0x4L) == 0L /* is-not-state_0 doBoolean(boolean) */ && value instanceof Boolean) {
            return false;
        }
        // Strings are rejected whatever the state is, using the full implicit conversion rather
        // than the recorded codes.
        if (JSTypesGen.isImplicitString(value)) {
            return false;
        }
        if ((s & 0x40L) == 0L /* is-not-state_0 doNumber(Object) */ && JSRuntime.isNumber(value)) {
            return false;
        }
        // Every object kind that has its own handler, plus the catch-all doObject guard, keeps the
        // value out of fallback.
        if (JSTypes.isDynamicObject(value)) {
            DynamicObject value_ = (DynamicObject) value;
            if (JSExternalObject.isJSExternalObject(value_) || JSGuards.isJSFunction(value_) || JSGuards.isJSArray(value_) || JSGuards.isJSDate(value_) || JSGuards.isJSRegExp(value_) || JSMap.isJSMap(value_) || JSSet.isJSSet(value_) || JSPromise.isJSPromise(value_) ||
                            JSProxy.isProxy(value_) || JSGuards.isJSArrayBufferView(value_) || JSDataView.isJSDataView(value_) || JSGuards.isJSDirectArrayBuffer(value_)) {
                return false;
            }
            if (JSObject.isJSObject(value_) && !(JSGuards.isUndefined(value_)) && !(JSGuards.isJSNull(value_)) && !(JSExternalObject.isJSExternalObject(value_)) && !(JSGuards.isJSFunction(value_)) && !(JSGuards.isJSArray(value_)) &&
                            !(JSGuards.isJSDate(value_)) && !(JSGuards.isJSRegExp(value_)) && !(JSMap.isJSMap(value_)) && !(JSSet.isJSSet(value_)) && !(JSPromise.isJSPromise(value_)) && !(JSProxy.isProxy(value_)) &&
                            !(JSGuards.isJSArrayBufferView(value_)) && !(JSDataView.isJSDataView(value_)) && !(JSGuards.isJSDirectArrayBuffer(value_))) {
                return false;
            }
        }
        // Only lazy strings are rejected here. Other CharSequences can still reach the fallback.
        if (JSTypesGen.isImplicitCharSequence(value)) {
            CharSequence value_ = JSTypesGen.asImplicitCharSequence(value);
            if (JSRuntime.isLazyString(value_)) {
                return false;
            }
        }
        if ((s & 0x800000L) == 0L /* is-not-state_0 doSymbol(Symbol) */ && value instanceof Symbol) {
            return false;
        }
        if ((s & 0x1000000L) == 0L /* is-not-state_0 doBigInt(BigInt) */ && value instanceof BigInt) {
            return false;
        }
        // Foreign TruffleObjects belong to the foreign handlers. A TruffleObject that is not
        // foreign passes through to fallback.
        if (value instanceof TruffleObject) {
            TruffleObject value_ = (TruffleObject) value;
            if (JSRuntime.isForeignObject(value_)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns a node with state_ and exclude_ at zero, so its first execution always goes through
     * specialization.
     */
    public static ValueTypeNode create(GraalJSAccess graalAccess, JSContext context, boolean useSharedBuffer) {
        return new ValueTypeNodeGen(graalAccess, context, useSharedBuffer);
    }

    /**
     * One cached view entry in a singly linked list of child nodes. It holds the ScriptArray key,
     * its type code and a byte-length node adopted for that key.
     */
    @GeneratedBy(ValueTypeNode.class)
    private static final class ArrayBufferViewData extends Node {

        /**
         * Declared as a child so the whole list stays adopted in the node tree.
         */
        @Child ArrayBufferViewData next_;
        /**
         * Compared by identity with getScriptArray of each view. Because it is compilation-final,
         * compiled code can fold the comparison against a constant.
         */
        @CompilerDirectives.CompilationFinal ScriptArray cachedArray_;
        @CompilerDirectives.CompilationFinal int cachedTypeInt_;
        @Child ArrayBufferViewGetByteLengthNode getByteLengthNode_;

        ArrayBufferViewData(ArrayBufferViewData next_) {
            this.next_ = next_;
        }

        @Override
        public NodeCost getCost() {
            // Reports NONE so that only the enclosing node's getCost describes how specialized it
            // is.
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T n) {
            // Node.insert is protected, so this wrapper lets the enclosing node adopt a new child
            // under this entry rather than under itself.
            return super.insert(n);
        }
    }

    /**
     * One cached foreign-library entry in a singly linked list of child nodes. Each holds a
     * library created for the first receiver that needed it.
     */
    @GeneratedBy(ValueTypeNode.class)
    private static final class ForeignObject0Data extends Node {

        @Child ForeignObject0Data next_;
        /**
         * Used for any receiver this library accepts. The fast path checks accepts before using
         * it.
         */
        @Child InteropLibrary interop_;

        ForeignObject0Data(ForeignObject0Data next_) {
            this.next_ = next_;
        }

        @Override
        public NodeCost getCost() {
            // Reports NONE so the enclosing node alone accounts for the cost of the foreign cache.
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T n) {
            // Lets the enclosing node adopt the created library as a child of this entry.
            return super.insert(n);
        }
    }
}
