/*
 * Sends one value to the FlattenNode handler that matches its runtime type. A single int,
 * state_0_, records which handlers have been seen. execute tries only those handlers. On a miss it
 * drops to the interpreter and calls executeAndSpecialize, which picks the first matching handler
 * in the same order, stores its bit and any cached child nodes, and runs it. Foreign objects first
 * go through a list of up to three per-object library caches; once a value fits none of them, the
 * list is dropped for one uncached path that looks up the library on each call. getCost and
 * getIntrospectionData read the same bits to report how specialized the node is.
 */
package com.oracle.truffle.trufflenode.node;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.Introspection;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.strings.TruffleString;
import com.oracle.truffle.js.nodes.JSGuards;
import com.oracle.truffle.js.nodes.JSTypesGen;
import com.oracle.truffle.js.runtime.BigInt;
import com.oracle.truffle.js.runtime.JSRuntime;
import com.oracle.truffle.js.runtime.SafeInteger;
import com.oracle.truffle.js.runtime.Symbol;
import com.oracle.truffle.js.runtime.objects.JSDynamicObject;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

/**
 * Holds one use site's specialization state and cached children. Instances come only from create.
 * State bits are only ever added, except the cached foreign-object bit, which is cleared when the
 * uncached foreign path takes over.
 */
@GeneratedBy(FlattenNode.class)
final class FlattenNodeGen extends FlattenNode implements Introspection.Provider {

    /**
     * Atomic accessor for foreignObject0_cache, used for the volatile read and the compare-and-set
     * when a thread prepends a cache entry.
     */
    static final InlineSupport.ReferenceField<ForeignObject0Data> FOREIGN_OBJECT0_CACHE_UPDATER;
    /**
     * Resolved once for the class; getUncached gives a library for a single call, while create
     * gives one bound to the object it is passed.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_;
    static {
        FOREIGN_OBJECT0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(),
                        "foreignObject0_cache", ForeignObject0Data.class);
        INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);
    }

    /**
     * Bits 0-9 mark doString through doJSObject in declaration order, bit 10 the cached foreign
     * path, bit 11 the uncached foreign path and bit 12 doOther. Compiled code treats the field as
     * a constant, so every change must be preceded by invalidation.
     */
    @CompilerDirectives.CompilationFinal private int state_0_;
    /**
     * Set on the first TruffleString, and written before bit 1 is published.
     */
    @Child private TruffleString.MaterializeNode truffleString_materializeNode_;
    /**
     * Head of the cached foreign-object list, newest entry first; it is set to null when bit 11
     * replaces bit 10.
     */
    @Child @InlineSupport.UnsafeAccessedField private FlattenNodeGen.ForeignObject0Data foreignObject0_cache;
    /**
     * Used only by the uncached foreign path, which pairs it with a library looked up per call.
     */
    @Child private TruffleString.SwitchEncodingNode foreignObject1_switchEncoding_;

    /**
     * Private so that instances come only from create.
     */
    private FlattenNodeGen() {
    }

    /**
     * Tests only the handlers whose bits are set, in the same order as executeAndSpecialize, so a
     * value reaches the same handler on either path. The exploded loop lets the compiler unroll
     * the short foreign cache walk.
     */
    @Override
    @ExplodeLoop
    protected Object execute(Object arg0Value) {
        int state_0 = state_0_;
        // Zero in the low 13 bits means nothing is specialized yet, so control goes straight to
        // specialization.
        if ((state_0 & 0b1111111111111) != 0 /* is-active doString(String) || doTruffleString(TruffleString, MaterializeNode) || doSymbol(Symbol) || doBigInt(BigInt) || doBoolean(boolean) || doInt(int) || doSafeInteger(SafeInteger) || doLong(long) || doDouble(double) || doJSObject(JSDynamicObject) || doForeignObject(TruffleObject, InteropLibrary, SwitchEncodingNode) || doForeignObject(TruffleObject, InteropLibrary, SwitchEncodingNode) || doOther(Object) */) {
            if ((state_0 & 0b1) != 0 /* is-active doString(String) */ && arg0Value instanceof String) {
                String arg0Value_ = (String) arg0Value;
                return doString(arg0Value_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doTruffleString(TruffleString, MaterializeNode) */ && arg0Value instanceof TruffleString) {
                TruffleString arg0Value_1 = (TruffleString) arg0Value;
                TruffleString.MaterializeNode materializeNode__ = this.truffleString_materializeNode_;
                // If the child is not yet visible, the value falls through to specialization
                // instead of being passed a null node.
                if (materializeNode__ != null) {
                    return doTruffleString(arg0Value_1, materializeNode__);
                }
            }
            if ((state_0 & 0b100) != 0 /* is-active doSymbol(Symbol) */ && arg0Value instanceof Symbol) {
                Symbol arg0Value_2 = (Symbol) arg0Value;
                return doSymbol(arg0Value_2);
            }
            if ((state_0 & 0b1000) != 0 /* is-active doBigInt(BigInt) */ && arg0Value instanceof BigInt) {
                BigInt arg0Value_3 = (BigInt) arg0Value;
                return doBigInt(arg0Value_3);
            }
            if ((state_0 & 0b10000) != 0 /* is-active doBoolean(boolean) */ && arg0Value instanceof Boolean) {
                boolean arg0Value_4 = (boolean) arg0Value;
                return doBoolean(arg0Value_4);
            }
            if ((state_0 & 0b100000) != 0 /* is-active doInt(int) */ && arg0Value instanceof Integer) {
                int arg0Value_4 = (int) arg0Value;
                return doInt(arg0Value_4);
            }
            if ((state_0 & 0b1000000) != 0 /* is-active doSafeInteger(SafeInteger) */ && arg0Value instanceof SafeInteger) {
                SafeInteger arg0Value_4 = (SafeInteger) arg0Value;
                return doSafeInteger(arg0Value_4);
            }
            if ((state_0 & 0b10000000) != 0 /* is-active doLong(long) */ && arg0Value instanceof Long) {
                long arg0Value_5 = (long) arg0Value;
                return doLong(arg0Value_5);
            }
            // bits 13-15 hold the implicit double cast chosen on specialization
            if ((state_0 & 0b100000000) != 0 /* is-active doDouble(double) */ && JSTypesGen.isImplicitDouble(((state_0 & 0b1110000000000000) >>> 13), arg0Value)) {
                double arg0Value_5 = JSTypesGen.asImplicitDouble(((state_0 & 0b1110000000000000) >>> 13), arg0Value);
                return doDouble(arg0Value_5);
            }
            if ((state_0 & 0b1000000000) != 0 /* is-active doJSObject(JSDynamicObject) */ && arg0Value instanceof JSDynamicObject) {
                JSDynamicObject arg0Value_5 = (JSDynamicObject) arg0Value;
                return doJSObject(arg0Value_5);
            }
            // The mask 0b110000000000 covers bits 10 and 11, so one instanceof test serves both
            // foreign paths.
            if ((state_0 & 0b110000000000) != 0 /* is-active doForeignObject(TruffleObject, InteropLibrary, SwitchEncodingNode) */ && arg0Value instanceof TruffleObject) {
                TruffleObject arg0Value_6 = (TruffleObject) arg0Value;
                if ((state_0 & 0b10000000000) != 0 /* is-active doForeignObject(TruffleObject, InteropLibrary, SwitchEncodingNode) */) {
                    // Walks at most three entries; the first whose library accepts the object, and
                    // for which isForeignObject holds, handles it.
                    for (FlattenNodeGen.ForeignObject0Data s10_ = foreignObject0_cache; s10_ != null; s10_ = s10_.next_) {
                        if ((s10_.interop_.accepts(arg0Value_6)) && (JSRuntime.isForeignObject(arg0Value_6))) {
                            return doForeignObject(arg0Value_6, s10_.interop_, s10_.switchEncoding_);
                        }
                    }
                }
                // Reached when no cached entry accepts the object, or after bit 10 was cleared by
                // the switch to the uncached path.
                if ((state_0 & 0b100000000000) != 0 /* is-active doForeignObject(TruffleObject, InteropLibrary, SwitchEncodingNode) */) {
                    TruffleString.SwitchEncodingNode switchEncoding__ = this.foreignObject1_switchEncoding_;
                    if (switchEncoding__ != null) {
                        if (JSRuntime.isForeignObject(arg0Value_6)) {
                            return foreignObject1Boundary(state_0, arg0Value_6, switchEncoding__);
                        }
                    }
                }
            }
            // doOther takes only values that are not TruffleObjects, so a TruffleObject that fails
            // both foreign checks falls through to specialization.
            if ((state_0 & 0b1000000000000) != 0 /* is-active doOther(Object) */) {
                if (!(JSGuards.isTruffleObject(arg0Value))) {
                    return doOther(arg0Value);
                }
            }
        }
        // Every miss invalidates compiled code before state_0_ changes, because that field is
        // compilation-final.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value);
    }

    /**
     * Runs behind a boundary so the uncached lookup and call stay out of compiled code. The node
     * is set as the encapsulating node for the call, and the previous one is restored in finally
     * even when the handler throws.
     */
    @CompilerDirectives.TruffleBoundary
    private Object foreignObject1Boundary(int state, TruffleObject arg0Value_, TruffleString.SwitchEncodingNode switchEncoding__) {
        Node prev_ = null;
        com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = com.oracle.truffle.api.nodes.EncapsulatingNodeReference.getCurrent();
        prev_ = encapsulating_.set(this);
        try {
            InteropLibrary interop__ = (InteropLibrary) (INTEROP_LIBRARY_.getUncached(arg0Value_));
            return doForeignObject(arg0Value_, interop__, switchEncoding__);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Finds the first handler whose guard fits, records its bit and any cached children, then
     * calls the handler. For example, a Boolean sets bit 4 (0b10000), so later Booleans passed to
     * execute reach doBoolean without coming here.
     */
    private Object executeAndSpecialize(Object arg0Value) {
        int state_0 = state_0_;
        if (arg0Value instanceof String) {
            String arg0Value_ = (String) arg0Value;
            state_0 = state_0 | 0b1 /* add-active doString(String) */;
            state_0_ = state_0;
            return FlattenNode.doString(arg0Value_);
        }

        if (arg0Value instanceof TruffleString) {
            TruffleString arg0Value_1 = (TruffleString) arg0Value;
            // insert adopts the new child into this node's tree before it is stored.
            TruffleString.MaterializeNode materializeNode__ = (TruffleString.MaterializeNode) super.insert((TruffleString.MaterializeNode.create()));
            Objects.requireNonNull(materializeNode__, "Specialization 'doTruffleString(TruffleString, MaterializeNode)' cache 'materializeNode' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
            // The fence orders the child's construction before the field write, so a thread that
            // sees the field sees a built node; the state bit is written only after that.
            VarHandle.storeStoreFence();
            this.truffleString_materializeNode_ = materializeNode__;
            state_0 = state_0 | 0b10 /* add-active doTruffleString(TruffleString, MaterializeNode) */;
            state_0_ = state_0;
            return FlattenNode.doTruffleString(arg0Value_1, materializeNode__);
        }
        if (arg0Value instanceof Symbol) {
            Symbol arg0Value_2 = (Symbol) arg0Value;
            state_0 = state_0 | 0b100 /* add-active doSymbol(Symbol) */;
            state_0_ = state_0;
            return FlattenNode.doSymbol(arg0Value_2);
        }

        if (arg0Value instanceof BigInt) {
            BigInt arg0Value_3 = (BigInt) arg0Value;
            state_0 = state_0 | 0b1000 /* add-active doBigInt(BigInt) */;
            state_0_ = state_0;
            return FlattenNode.doBigInt(arg0Value_3);
        }

        if (arg0Value instanceof Boolean) {
            boolean arg0Value_4 = (boolean) arg0Value;
            state_0 = state_0 | 0b10000 /* add-active doBoolean(boolean) */;
            state_0_ = state_0;
            return FlattenNode.doBoolean(arg0Value_4);
        }

        if (arg0Value instanceof Integer) {
            int arg0Value_4 = (int) arg0Value;
            state_0 = state_0 | 0b100000 /* add-active doInt(int) */;
            state_0_ = state_0;
            return FlattenNode.doInt(arg0Value_4);
        }
        if (arg0Value instanceof SafeInteger) {
            SafeInteger arg0Value_4 = (SafeInteger) arg0Value;
            state_0 = state_0 | 0b1000000 /* add-active doSafeInteger(SafeInteger) */;
            state_0_ = state_0;
            return FlattenNode.doSafeInteger(arg0Value_4);
        }
        if (arg0Value instanceof Long) {
            long arg0Value_5 = (long) arg0Value;
            state_0 = state_0 | 0b10000000 /* add-active doLong(long) */;
            state_0_ = state_0;
            return FlattenNode.doLong(arg0Value_5);
        }
        // A return of 0 means no implicit double conversion applies. A nonzero code is shifted
        // into bits 13-15: code 2 becomes 0b0100000000000000, ORed with bit 8. execute reads it
        // back with the same mask and shift.
        int doubleCast0;
        if ((doubleCast0 = JSTypesGen.specializeImplicitDouble(arg0Value)) != 0) {
            double arg0Value_5 = JSTypesGen.asImplicitDouble(doubleCast0, arg0Value);
            state_0 = state_0 | (doubleCast0 << 13) | 0b100000000 /* add-active doDouble(double) */;
            state_0_ = state_0;
            return FlattenNode.doDouble(arg0Value_5);
        }
        if (arg0Value instanceof JSDynamicObject) {
            JSDynamicObject arg0Value_5 = (JSDynamicObject) arg0Value;
            state_0 = state_0 | 0b1000000000 /* add-active doJSObject(JSDynamicObject) */;
            state_0_ = state_0;
            return FlattenNode.doJSObject(arg0Value_5);
        }
        if (arg0Value instanceof TruffleObject) {
            TruffleObject arg0Value_6 = (TruffleObject) arg0Value;
            // Skips the cached list once the uncached foreign path is active; by then bit 10 is
            // cleared and the list is empty.
            if ((state_0 & 0b100000000000) == 0 /* is-not-active doForeignObject(TruffleObject, InteropLibrary, SwitchEncodingNode) */) {
                // The loop repeats only when compareAndSet loses a race; it then rereads the head
                // and rescans.
                while (true) {
                    int count10_ = 0;
                    // count10_ counts the entries that did not accept the object, which is how the
                    // three-entry limit is enforced.
                    FlattenNodeGen.ForeignObject0Data s10_ = FOREIGN_OBJECT0_CACHE_UPDATER.getVolatile(this);
                    FlattenNodeGen.ForeignObject0Data s10_original_ = s10_;
                    for (; s10_ != null; s10_ = s10_.next_) {
                        if ((s10_.interop_.accepts(arg0Value_6)) && (JSRuntime.isForeignObject(arg0Value_6))) {
                            break;
                        }
                        count10_++;
                    }
                    // An entry is added only when none accepts and fewer than three exist. With
                    // three non-accepting entries, count10_ is 3, so control falls to the uncached
                    // path below.
                    if (s10_ == null && count10_ < 3) {
                        if (JSRuntime.isForeignObject(arg0Value_6)) {
                            // The new entry's next is the head read above, so it is prepended; its
                            // children are filled in before it is published.
                            s10_ = (FlattenNodeGen.ForeignObject0Data) super.insert(new FlattenNodeGen.ForeignObject0Data(s10_original_));
                            InteropLibrary interop__ = s10_.insert((InteropLibrary) (INTEROP_LIBRARY_.create(arg0Value_6)));
                            Objects.requireNonNull(interop__, "Specialization 'doForeignObject(TruffleObject, InteropLibrary, SwitchEncodingNode)' cache 'interop' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                            s10_.interop_ = interop__;
                            TruffleString.SwitchEncodingNode switchEncoding__ = s10_.insert((TruffleString.SwitchEncodingNode.create()));
                            Objects.requireNonNull(switchEncoding__, "Specialization 'doForeignObject(TruffleObject, InteropLibrary, SwitchEncodingNode)' cache 'switchEncoding' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                            s10_.switchEncoding_ = switchEncoding__;
                            // Publishes only if the head is still the one scanned. Otherwise
                            // another thread added an entry, and the scan repeats and may find
                            // that entry.
                            if (!FOREIGN_OBJECT0_CACHE_UPDATER.compareAndSet(this, s10_original_, s10_)) {
                                continue;
                            }
                            state_0 = state_0 | 0b10000000000 /* add-active doForeignObject(TruffleObject, InteropLibrary, SwitchEncodingNode) */;
                            state_0_ = state_0;
                        }
                    }

                    // A non-null s10_ here is an existing or just-published entry that accepts the
                    // object. Null means the object is not foreign or the list is full.
                    if (s10_ != null) {
                        return FlattenNode.doForeignObject(arg0Value_6, s10_.interop_, s10_.switchEncoding_);
                    }
                    break;
                }
            }
            // Uncached path, reached when the list is full, bit 11 is already set, or no entry was
            // added. The encapsulating node is set around the lookup and restored in finally.
            InteropLibrary interop__ = null;
            Node prev_ = null;
            com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = com.oracle.truffle.api.nodes.EncapsulatingNodeReference.getCurrent();
            prev_ = encapsulating_.set(this);
            try {
                if (JSRuntime.isForeignObject(arg0Value_6)) {
                    interop__ = (InteropLibrary) (INTEROP_LIBRARY_.getUncached(arg0Value_6));
                    TruffleString.SwitchEncodingNode switchEncoding__ = (TruffleString.SwitchEncodingNode) super.insert((TruffleString.SwitchEncodingNode.create()));
                    Objects.requireNonNull(switchEncoding__, "Specialization 'doForeignObject(TruffleObject, InteropLibrary, SwitchEncodingNode)' cache 'switchEncoding' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                    VarHandle.storeStoreFence();
                    this.foreignObject1_switchEncoding_ = switchEncoding__;
                    // Emptying the list and clearing bit 10 with mask 0xfffffbff leaves only the
                    // uncached path for foreign objects in execute from now on.
                    this.foreignObject0_cache = null;
                    state_0 = (state_0 & 0xfffffbff /* remove-inactive doForeignObject(TruffleObject, InteropLibrary, SwitchEncodingNode) */) | 0b100000000000 /* add-active doForeignObject(TruffleObject, InteropLibrary, SwitchEncodingNode) */;
                    state_0_ = state_0;
                    return FlattenNode.doForeignObject(arg0Value_6, interop__, switchEncoding__);
                }
            } finally {
                encapsulating_.set(prev_);
            }
        }
        // A value reaching here that is a TruffleObject but not foreign matches no handler.
        if (!(JSGuards.isTruffleObject(arg0Value))) {
            state_0 = state_0 | 0b1000000000000 /* add-active doOther(Object) */;
            state_0_ = state_0;
            return doOther(arg0Value);
        }
        // Raised for a value that every handler guard rejected, carrying that value as the sole
        // argument.
        throw new UnsupportedSpecializationException(this, new Node[] {null}, new Object[] {arg0Value});
    }

    /**
     * With no handler active it reports UNINITIALIZED. With exactly one active and at most one
     * foreign cache entry it reports MONOMORPHIC. Anything else is POLYMORPHIC.
     */
    @Override
    public NodeCost getCost() {
        int state_0 = state_0_;
        if ((state_0 & 0b1111111111111) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // x & (x - 1) clears the lowest set bit, so it is zero only when exactly one bit is
            // set. For example, 0b100 & 0b011 = 0, while 0b110 & 0b101 = 0b100.
            if ((state_0 & 0b1111111111111 & (state_0 & 0b1111111111111 /* for-any doString(String) || doTruffleString(TruffleString, MaterializeNode) || doSymbol(Symbol) || doBigInt(BigInt) || doBoolean(boolean) || doInt(int) || doSafeInteger(SafeInteger) || doLong(long) || doDouble(double) || doJSObject(JSDynamicObject) || doForeignObject(TruffleObject, InteropLibrary, SwitchEncodingNode) || doForeignObject(TruffleObject, InteropLibrary, SwitchEncodingNode) || doOther(Object) */) - 1) == 0 /* only-active doString(String) || doTruffleString(TruffleString, MaterializeNode) || doSymbol(Symbol) || doBigInt(BigInt) || doBoolean(boolean) || doInt(int) || doSafeInteger(SafeInteger) || doLong(long) || doDouble(double) || doJSObject(JSDynamicObject) || doForeignObject(TruffleObject, InteropLibrary, SwitchEncodingNode) || doForeignObject(TruffleObject, InteropLibrary, SwitchEncodingNode) || doOther(Object) */) {
                FlattenNodeGen.ForeignObject0Data s10_ = foreignObject0_cache;
                if (s10_ == null || s10_.next_ == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * Builds one entry per handler: its name, a state byte (0 inactive, 1 active, 2 excluded) and
     * its cached values or null. data[0] is 0, and indices 1-13 follow bit order, with both
     * foreign paths listed under doForeignObject.
     */
    @Override
    public Introspection getIntrospectionData() {
        Object[] data = new Object[14];
        data[0] = 0;
        int state_0 = state_0_;
        data[1] = new Object[] {"doString", (state_0 & 0b1) != 0 /* is-active */ ? (byte)1 : 0, null};

        Object[] truffleString = new Object[] {"doTruffleString", (byte) 0, null};
        TruffleString.MaterializeNode materializeNode__ = truffleString_materializeNode_;
        if ((state_0 & 0b10) != 0 /* is-active */ && materializeNode__ != null) {
            truffleString[1] = (byte) 1;
            ArrayList<Object> cached = new ArrayList<>();
            cached.add(Arrays.asList(new Object[] {materializeNode__}));
            truffleString[2] = cached;
        }
        data[2] = truffleString;

        data[3] = new Object[] {"doSymbol", (state_0 & 0b100) != 0 /* is-active */ ? (byte)1 : 0, null};
        data[4] = new Object[] {"doBigInt", (state_0 & 0b1000) != 0 /* is-active */ ? (byte)1 : 0, null};
        data[5] = new Object[] {"doBoolean", (state_0 & 0b10000) != 0 /* is-active */ ? (byte)1 : 0, null};
        data[6] = new Object[] {"doInt", (state_0 & 0b100000) != 0 /* is-active */ ? (byte)1 : 0, null};
        data[7] = new Object[] {"doSafeInteger", (state_0 & 0b1000000) != 0 /* is-active */ ? (byte)1 : 0, null};
        data[8] = new Object[] {"doLong", (state_0 & 0b10000000) != 0 /* is-active */ ? (byte)1 : 0, null};
        data[9] = new Object[] {"doDouble", (state_0 & 0b100000000) != 0 /* is-active */ ? (byte)1 : 0, null};
        data[10] = new Object[] {"doJSObject", (state_0 & 0b1000000000) != 0 /* is-active */ ? (byte)1 : 0, null};

        Object[] foreignObject0 = new Object[] {"doForeignObject", (byte) 0, null};
        if ((state_0 & 0b10000000000) != 0 /* is-active */) {
            foreignObject0[1] = (byte) 1;
            ArrayList<Object> cached = new ArrayList<>();
            for (FlattenNodeGen.ForeignObject0Data cur = this.foreignObject0_cache; cur != null; cur = cur.next_) {
                cached.add(Arrays.asList(new Object[] {cur.interop_, cur.switchEncoding_}));
            }
            foreignObject0[2] = cached;
        } else if ((state_0 & 0b100000000000) != 0 /* excluded by the uncached variant */) {
            foreignObject0[1] = (byte) 2;
        }
        data[11] = foreignObject0;

        Object[] foreignObject1 = new Object[] {"doForeignObject", (byte) 0, null};
        TruffleString.SwitchEncodingNode switchEncoding__ = foreignObject1_switchEncoding_;
        if ((state_0 & 0b100000000000) != 0 /* is-active */ && switchEncoding__ != null) {
            foreignObject1[1] = (byte) 1;
            ArrayList<Object> cached = new ArrayList<>();
            cached.add(Arrays.asList(new Object[] {switchEncoding__}));
            foreignObject1[2] = cached;
        }
        data[12] = foreignObject1;

        data[13] = new Object[] {"doOther", (state_0 & 0b1000000000000) != 0 /* is-active */ ? (byte)1 : 0, null};
        return Introspection.Provider.create(data);
    }

    /**
     * Each call returns a new instance with no state bits set.
     */
    @NeverDefault
    public static FlattenNode create() {
        return new FlattenNodeGen();
    }

    /**
     * One cached foreign-object case: its own library and encoding node, plus a link to the older
     * entry. DenyReplace keeps these entries from being replaced in the tree.
     */
    @GeneratedBy(FlattenNode.class)
    @DenyReplace
    private static final class ForeignObject0Data extends Node {
        @Child
        FlattenNodeGen.ForeignObject0Data next_;
        @Child
        InteropLibrary interop_;
        @Child
        TruffleString.SwitchEncodingNode switchEncoding_;

        ForeignObject0Data(FlattenNodeGen.ForeignObject0Data next_) {
            this.next_ = next_;
        }

        /**
         * Reports NONE so that entries are not counted on their own in cost reports.
         */
        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }
    }
}
