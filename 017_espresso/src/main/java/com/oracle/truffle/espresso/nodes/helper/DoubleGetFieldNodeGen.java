/*
 * Reads a double-typed field from a StaticObject through a node that specializes itself on first
 * use. executeGetField reads stateBits and tries the active paths in a fixed order: an
 * Espresso-object read, a foreign read while isValueField holds, up to three foreign reads each
 * cached per interop library, and an uncached foreign read. When nothing active matches, it leaves
 * compiled code and calls executeAndSpecialize. That method holds the node lock, sets the matching
 * state bit, builds the needed child nodes and profiles, and then performs the read. Once the
 * uncached foreign path is taken, excludeBits keeps the cached list from being rebuilt.
 */
package com.oracle.truffle.espresso.nodes.helper;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage.ContextReference;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.espresso.EspressoLanguage;
import com.oracle.truffle.espresso.impl.Field;
import com.oracle.truffle.espresso.nodes.interop.ToEspressoNode;
import com.oracle.truffle.espresso.nodes.interop.ToEspressoNodeGen;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.StaticObject;

import java.util.concurrent.locks.Lock;

@GeneratedBy(DoubleGetFieldNode.class)
final class DoubleGetFieldNodeGen extends DoubleGetFieldNode {

    /**
     * Resolved once for the class and shared by all instances; it supplies dispatched libraries,
     * per-receiver cached libraries and uncached lookups.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Bit 0b1 marks doEspresso, 0b10 doForeignValue, 0b100 the cached doForeign list and 0b1000
     * the uncached doForeign path; zero means no path is specialized yet. The fast path only reads
     * these bits, and executeAndSpecialize writes them while holding the lock.
     */
    @CompilerDirectives.CompilationFinal private volatile int stateBits;
    /**
     * Bit 0b1 is set when the uncached foreign path replaces the cached list; after that the list
     * is never scanned or refilled again.
     */
    @CompilerDirectives.CompilationFinal private volatile int excludeBits;
    /**
     * Filled lazily in executeAndSpecialize. The fast path dereferences it without a null check,
     * which works because every foreign state bit is set only after this field has been filled.
     */
    @CompilerDirectives.CompilationFinal private ContextReference<EspressoContext> contextReference;
    /**
     * Dispatched library with limit 3, shared by all receivers that go through doForeignValue.
     */
    @Node.Child private InteropLibrary valueInteropLibrary;
    @CompilerDirectives.CompilationFinal private BranchProfile valueError;

    /**
     * Head of a linked list of per-library entries, newest first, holding at most 3 entries.
     */
    @Node.Child private Foreign0Data foreign0Cache;

    @Node.Child private ToEspressoNode foreign1ToEspressoNode;
    @CompilerDirectives.CompilationFinal private BranchProfile foreign1Error;

    private DoubleGetFieldNodeGen(Field field) {
        super(field);
    }

    @Override
    @ExplodeLoop
    double executeGetField(StaticObject object) {
        // Read the volatile field once, so every check below works on the same snapshot.
        int state = stateBits;
        if (state != 0 /* is-active */) {
            if ((state & 0b1) != 0 /* is-active doEspresso(StaticObject) */ && object.isEspressoObject()) {
                return doEspresso(object);
            }
            if ((state & 0b10) != 0 /* is-active doForeignValue(StaticObject, InteropLibrary, EspressoContext, BranchProfile) */ && object.isForeignObject()) {
                ContextReference<EspressoContext> contextRef;
            contextRef = this.contextReference;
                EspressoContext valueContext = (EspressoContext) contextRef.get();
                // The guard depends on the current context, so it is checked again on each call;
                // when it is false, control falls through to the doForeign paths.
                if (isValueField(valueContext)) {
                    return doForeignValue(object, this.valueInteropLibrary, valueContext, this.valueError);
                }
            }
            if ((state & 0b100) != 0 /* is-active doForeign(StaticObject, InteropLibrary, ToEspressoNode, EspressoContext, BranchProfile) */) {
                for (Foreign0Data cacheEntry_ = this.foreign0Cache; cacheEntry_ != null; cacheEntry_ = cacheEntry_.next) {
                    // The first entry whose library accepts the raw foreign object is used. An
                    // entry that matches while isValueField is true is skipped, and the loop moves
                    // on.
                    if (cacheEntry_.interopLibrary.accepts(object.rawForeignObject()) && object.isForeignObject()) {
                        ContextReference<EspressoContext> contextRef;
                        contextRef = this.contextReference;
                        EspressoContext context = (EspressoContext) contextRef.get();
                        if (!isValueField(context)) {
                            return doForeign(object, cacheEntry_.interopLibrary, cacheEntry_.toEspressoNode, context, cacheEntry_.error);
                        }
                    }
                }
            }
            // Catches any foreign object not handled above, as long as the field is not a value
            // field.
            if ((state & 0b1000) != 0 /* is-active doForeign(StaticObject, InteropLibrary, ToEspressoNode, EspressoContext, BranchProfile) */ && object.isForeignObject()) {
                ContextReference<EspressoContext> contextRef;
            contextRef = this.contextReference;
                EspressoContext foreign1Context = (EspressoContext) contextRef.get();
                if (!isValueField(foreign1Context)) {
                    return foreign1Boundary(state, object);
                }
            }
        }
        // No active path matched. Compiled code is invalidated so that specialization can run in
        // the interpreter.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(object);
    }

    /**
     * Runs outside compiled code because the uncached library is looked up per call. This node is
     * installed as the encapsulating node and restored in finally, even if the read throws.
     */
    @CompilerDirectives.TruffleBoundary
    private double foreign1Boundary(int state, StaticObject object) {
        // Pass a fresh encapsulating node reference when invoking from uncached boundary.
        EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
        Node prev = encapsulating.set(this);
        try {
            InteropLibrary foreign1InteropLibrary;
            foreign1InteropLibrary = DoubleGetFieldNodeGen.INTEROP_LIBRARY_.getUncached(object.rawForeignObject());
            ToEspressoNode foreign1ToEspressoNode;
            foreign1ToEspressoNode = this.foreign1ToEspressoNode;
            ContextReference<EspressoContext> contextRef;
        contextRef = this.contextReference;
            EspressoContext foreign1Context = (EspressoContext) contextRef.get();
            BranchProfile foreign1Error;
            foreign1Error = this.foreign1Error;
            return doForeign(object, foreign1InteropLibrary, foreign1ToEspressoNode, foreign1Context, foreign1Error);
        } finally {
            encapsulating.set(prev);
        }
    }

    /**
     * Tries the paths in the same order as the fast path, holding the node lock while it changes
     * state. Each successful branch releases the lock before the actual read runs, and hasLock
     * tells the outer finally whether it must still unlock.
     */
    private double executeAndSpecialize(StaticObject object) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state = stateBits;
        int exclude = excludeBits;
        try {
            if (object.isEspressoObject()) {
                // Espresso objects need no cached children; setting the bit alone is enough.
                this.stateBits = state = state | 0b1 /* add-active doEspresso(StaticObject) */;
                lock.unlock();
                hasLock = false;
                return doEspresso(object);
            } else {
                EspressoContext valueContext = null;
                if (object.isForeignObject()) {
                    {
                        ContextReference<EspressoContext> contextRef_ = this.contextReference;
                        // Only the first specialization performs the lookup; later calls reuse the
                        // stored reference.
                        if (contextRef_ == null) {
                            this.contextReference = contextRef_ = super.lookupContextReference(EspressoLanguage.class);
                        }
                        valueContext = (EspressoContext) contextRef_.get();
                    }
                    if (isValueField(valueContext)) {
                        // Created only the first time this path is taken, before its bit is set,
                        // so the fast path never sees a null library.
                        this.valueInteropLibrary = super.insert((INTEROP_LIBRARY_.createDispatched(3)));
                        this.valueError = BranchProfile.create();
                        this.stateBits = state = state | 0b10 /* add-active doForeignValue(StaticObject, InteropLibrary, EspressoContext, BranchProfile) */;
                        lock.unlock();
                        hasLock = false;
                        return doForeignValue(object, this.valueInteropLibrary, valueContext, this.valueError);
                    }
                }
                {
                    EspressoContext context = null;
                    // Once foreign1 is excluded this whole block is skipped, and foreign objects
                    // go straight to the uncached path.
                    if ((exclude & 0b1) == 0 /* is-not-excluded foreign1 */) {
                        int count0_ = 0;
                        Foreign0Data cacheEntry_ = this.foreign0Cache;

                        if ((state & 0b100) != 0 /* is-active doForeign(StaticObject, InteropLibrary, ToEspressoNode, EspressoContext, BranchProfile) */) {
                            // Walks the existing entries. When the loop breaks, cacheEntry_ is
                            // left on the match; count0_ counts the entries passed, which after a
                            // full walk equals the list length.
                            while (cacheEntry_ != null) {
                                if (cacheEntry_.interopLibrary.accepts(object.rawForeignObject()) && object.isForeignObject()) {
                                    {
                                        ContextReference<EspressoContext> contextRef_ = this.contextReference;
                                        if (contextRef_ == null) {
                                            this.contextReference = contextRef_ = super.lookupContextReference(EspressoLanguage.class);
                                        }
                                        context = (EspressoContext) contextRef_.get();
                                    }
                                    if (!isValueField(context)) {
                                        break;
                                    }
                                }
                                cacheEntry_ = cacheEntry_.next;
                                count0_++;
                            }
                        }
                        if (cacheEntry_ == null) {
                            if (object.isForeignObject()) {
                                {
                                    ContextReference<EspressoContext> contextRef_ = this.contextReference;
                                    if (contextRef_ == null) {
                                        this.contextReference = contextRef_ = super.lookupContextReference(EspressoLanguage.class);
                                    }
                                    context = (EspressoContext) contextRef_.get();
                                }
                                if (!isValueField(context)) {
                                    // With three entries for three different libraries and a
                                    // fourth kind of receiver, count0_ reaches 3. No entry is
                                    // added, cacheEntry_ stays null, and control reaches the
                                    // uncached path below.
                                    if (count0_ < (3)) {
                                        // The new entry takes the old head as its next entry, so
                                        // it is prepended to the list.
                                        cacheEntry_ = super.insert(new Foreign0Data(this.foreign0Cache));
                                        cacheEntry_.interopLibrary = cacheEntry_.insertAccessor((INTEROP_LIBRARY_.create(object.rawForeignObject())));
                                        cacheEntry_.toEspressoNode = cacheEntry_.insertAccessor((ToEspressoNodeGen.create()));
                                        cacheEntry_.error = BranchProfile.create();
                                        this.foreign0Cache = cacheEntry_;
                                        this.stateBits = state = state | 0b100 /* add-active doForeign(StaticObject, InteropLibrary, ToEspressoNode, EspressoContext, BranchProfile) */;
                                    }
                                }
                            }
                        }
                        if (cacheEntry_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return doForeign(object, cacheEntry_.interopLibrary, cacheEntry_.toEspressoNode, context, cacheEntry_.error);
                        }
                    }
                }
                // Fallback for foreign objects that the cached list cannot take, either because it
                // is full or because it is excluded.
                EspressoContext foreign1Context = null;
                InteropLibrary foreign1InteropLibrary = null;
                // Pass a fresh encapsulating node reference when invoking from uncached
                EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                Node prev = encapsulating.set(this);
                try {
                    if (object.isForeignObject()) {
                        {
                            ContextReference<EspressoContext> contextRef_ = this.contextReference;
                            if (contextRef_ == null) {
                                this.contextReference = contextRef_ = super.lookupContextReference(EspressoLanguage.class);
                            }
                            foreign1Context = (EspressoContext) contextRef_.get();
                        }
                        if (!isValueField(foreign1Context)) {
                            foreign1InteropLibrary = INTEROP_LIBRARY_.getUncached(object.rawForeignObject());
                            this.foreign1ToEspressoNode = super.insert((ToEspressoNodeGen.create()));
                            this.foreign1Error = BranchProfile.create();
                            // Marks the path as excluded and drops the list. The mask 0xfffffffb
                            // clears bit 0b100 and the next line sets 0b1000, so the fast path
                            // stops walking the list.
                            this.excludeBits = exclude = exclude | 0b1 /* add-exclude foreign1 */;
                            foreign0Cache = null;
                            state = state & 0xfffffffb /* remove-active doForeign(StaticObject, InteropLibrary, ToEspressoNode, EspressoContext, BranchProfile) */;
                            this.stateBits = state = state | 0b1000 /* add-active doForeign(StaticObject, InteropLibrary, ToEspressoNode, EspressoContext, BranchProfile) */;
                            lock.unlock();
                            hasLock = false;
                            return doForeign(object, foreign1InteropLibrary, this.foreign1ToEspressoNode, foreign1Context, this.foreign1Error);
                        }
                    }
                } finally {
                    encapsulating.set(prev);
                }
            }
            // Reached when the object reports neither isEspressoObject nor isForeignObject.
            throw new UnsupportedSpecializationException(this, new Node[]{null}, object);
        } finally {
            // Unlocks only when no branch has already released the lock, including when an
            // exception is thrown.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * state_ & (state_ - 1) clears the lowest set bit, so a zero result means exactly one path is
     * active. For example, 0b100 with one entry gives MONOMORPHIC, 0b100 with two entries gives
     * POLYMORPHIC, and 0b11 gives POLYMORPHIC.
     */
    public NodeCost getCost() {
        int state_ = this.stateBits;
        if (state_ == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            if ((state_ & (state_ - 1)) == 0 /* is-single-active  */) {
                Foreign0Data cache__ = this.foreign0Cache;
                if (cache__ == null || cache__.next == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    public static DoubleGetFieldNode create(Field field) {
        return new DoubleGetFieldNodeGen(field);
    }

    @GeneratedBy(DoubleGetFieldNode.class)
    private static final class Foreign0Data extends Node {

        @Node.Child Foreign0Data next;
        @Node.Child InteropLibrary interopLibrary;
        @Node.Child ToEspressoNode toEspressoNode;
        @CompilerDirectives.CompilationFinal BranchProfile error;

        Foreign0Data(Foreign0Data next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        /**
         * Exposes the protected Node.insert so the outer node can adopt children into this entry
         * while building it.
         */
        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T x) {
            return (T)  super.insert(x);
        }
    }
}
