/*
 * Computes a long result for a StaticObject by choosing one of three ArrayLength.WithoutNullCheck
 * handlers. doEspresso handles Espresso objects, doBufferLike handles foreign objects that Utils
 * classifies as buffer-like byte arrays, and doArrayLike handles other foreign objects that Utils
 * finds array-like. The cached node records in stateBits which handlers it has seen, and it keeps
 * one InteropLibrary child per foreign handler. Its fast path retries the active handlers, and any
 * miss goes to executeAndSpecialize, which activates a new handler and runs it. The uncached
 * variant evaluates the same guards, in the same order, on every call.
 */
package com.oracle.truffle.espresso.nodes.bytecodes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.espresso.EspressoLanguage;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

import java.lang.invoke.VarHandle;
import java.util.Objects;

@GeneratedBy(ArrayLength.class)
public final class ArrayLengthFactory {

    /**
     * This is the cached node; its state only grows, so a node that has seen both Espresso and
     * foreign receivers keeps testing both kinds of guard.
     */
    @GeneratedBy(ArrayLength.WithoutNullCheck.class)
    public static final class WithoutNullCheckNodeGen extends ArrayLength.WithoutNullCheck {

        private static final ArrayLength.WithoutNullCheck UNCACHED = new WithoutNullCheckNodeGen.Uncached();

        /**
         * This factory creates the children for the foreign handlers and supplies the uncached
         * library used by Uncached.
         */
        private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);

        /**
         * Bit 0b1 marks doEspresso as active, 0b10 marks doBufferLike and 0b100 marks doArrayLike;
         * zero means no call has specialized the node yet. Because the field is compilation-final,
         * compiled code treats it as a constant, so it is changed only after that code has been
         * invalidated.
         */
        @CompilerDirectives.CompilationFinal private int stateBits;

        /**
         * Each foreign handler owns its own child, which is stored once when that handler is first
         * activated and then read on the fast path.
         */
        @Node.Child private InteropLibrary bufferLikeInterop_;
        @Node.Child private InteropLibrary arrayLikeInterop_;

        private WithoutNullCheckNodeGen() {
        }

        @Override
        public long executeAsLong(StaticObject arg0Value) {
            int state = this.stateBits;
            // Handlers are tried in the order Espresso, buffer-like, array-like. For example, with
            // state 0b101 an Espresso object returns at the first test, while a foreign array-like
            // object skips the buffer-like test and reaches doArrayLike.
            if (state != 0 /* is-active */) {
                if ((state & 0b1) != 0 /* is-active doEspresso(StaticObject) */ && arg0Value.isEspressoObject()) {
                    return doEspresso(arg0Value);
                }
                if ((state & 0b10) != 0 /* is-active doBufferLike(StaticObject, EspressoLanguage, InteropLibrary) */) {
                    InteropLibrary bufferLikeInterop__ = this.bufferLikeInterop_;
                    // A null child sends the call to the slow path rather than passing a null
                    // library to the handler.
                    if (bufferLikeInterop__ != null) {
                        if (arg0Value.isForeignObject()) {
                            EspressoLanguage bufferLikeLanguage__ = getLanguage();
                            if (com.oracle.truffle.espresso.nodes.quick.interop.Utils.isBufferLikeByteArray(bufferLikeLanguage__, getMeta(), bufferLikeInterop__, arg0Value)) {
                                return doBufferLike(arg0Value, bufferLikeLanguage__, bufferLikeInterop__);
                            }
                        }
                    }
                }
                if ((state & 0b100) != 0 /* is-active doArrayLike(StaticObject, EspressoLanguage, InteropLibrary) */) {
                    InteropLibrary arrayLikeInterop__ = this.arrayLikeInterop_;
                    if (arrayLikeInterop__ != null) {
                        if (arg0Value.isForeignObject()) {
                            EspressoLanguage arrayLikeLanguage__ = getLanguage();
                            // Excluding buffer-like byte arrays keeps the two foreign guards
                            // disjoint. So if only 0b100 is set, a buffer-like value misses here,
                            // and the slow path then activates doBufferLike for it.
                            if (!com.oracle.truffle.espresso.nodes.quick.interop.Utils.isBufferLikeByteArray(arrayLikeLanguage__, getMeta(), arrayLikeInterop__, arg0Value) && com.oracle.truffle.espresso.nodes.quick.interop.Utils.isArrayLike(arrayLikeInterop__, arg0Value.rawForeignObject(arrayLikeLanguage__))) {
                                return doArrayLike(arg0Value, arrayLikeLanguage__, arrayLikeInterop__);
                            }
                        }
                    }
                }
            }
            // This line is reached when no active handler accepts the value. Compiled code is
            // discarded before the state changes, because that code assumed the previous
            // stateBits.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value);
        }

        /**
         * Picks the first handler whose guard holds, records it in stateBits and runs it. For
         * example, on a fresh node a foreign array-like value that is not buffer-like fails the
         * Espresso test and the buffer-like test, then passes the array-like test. That stores
         * arrayLikeInterop_ and sets the state to 0b100; a later Espresso object then makes the
         * state 0b101.
         */
        private long executeAndSpecialize(StaticObject arg0Value) {
            int state = this.stateBits;
            if (arg0Value.isEspressoObject()) {
                state = state | 0b1 /* add-active doEspresso(StaticObject) */;
                this.stateBits = state;
                return doEspresso(arg0Value);
            }
            EspressoLanguage bufferLikeLanguage__ = null;
            if (arg0Value.isForeignObject()) {
                bufferLikeLanguage__ = getLanguage();
                // createDispatched(2) builds a library that dispatches on the receiver with a
                // limit of 2, and insert adopts it as a child of this node.
                InteropLibrary bufferLikeInterop__ = (InteropLibrary) insert((InteropLibrary) INTEROP_LIBRARY.createDispatched(2));
                if (com.oracle.truffle.espresso.nodes.quick.interop.Utils.isBufferLikeByteArray(bufferLikeLanguage__, getMeta(), bufferLikeInterop__, arg0Value)) {
                    // A null library raises a NullPointerException with this message instead of
                    // being stored as the cache.
                    Objects.requireNonNull((InteropLibrary) insert((InteropLibrary) bufferLikeInterop__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // The fence orders the child's initializing writes before the field store, so
                    // another thread that reads the field sees a fully built library.
                    VarHandle.storeStoreFence();
                    this.bufferLikeInterop_ = bufferLikeInterop__;
                    state = state | 0b10 /* add-active doBufferLike(StaticObject, EspressoLanguage, InteropLibrary) */;
                    this.stateBits = state;
                    return doBufferLike(arg0Value, bufferLikeLanguage__, bufferLikeInterop__);
                }
            }
            // This block is reached by foreign objects that are not buffer-like, and also by
            // values that are neither Espresso nor foreign; the latter skip both blocks and end at
            // the exception.
            EspressoLanguage arrayLikeLanguage__ = null;
            if (arg0Value.isForeignObject()) {
                arrayLikeLanguage__ = getLanguage();
                InteropLibrary arrayLikeInterop__ = (InteropLibrary) insert((InteropLibrary) INTEROP_LIBRARY.createDispatched(2));
                if (!com.oracle.truffle.espresso.nodes.quick.interop.Utils.isBufferLikeByteArray(arrayLikeLanguage__, getMeta(), arrayLikeInterop__, arg0Value) && com.oracle.truffle.espresso.nodes.quick.interop.Utils.isArrayLike(arrayLikeInterop__, arg0Value.rawForeignObject(arrayLikeLanguage__))) {
                    Objects.requireNonNull((InteropLibrary) insert((InteropLibrary) arrayLikeInterop__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.arrayLikeInterop_ = arrayLikeInterop__;
                    state = state | 0b100 /* add-active doArrayLike(StaticObject, EspressoLanguage, InteropLibrary) */;
                    this.stateBits = state;
                    return doArrayLike(arg0Value, arrayLikeLanguage__, arrayLikeInterop__);
                }
            }
            // No state bit is written before this throw, so the same value fails again on the next
            // call.
            throw new UnsupportedSpecializationException(this, null, arg0Value);
        }

        /**
         * Builds the exception behind a boundary; only the uncached path throws through this
         * helper.
         */
        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecialization(Node thiz, Object arg0Value) {
            return new UnsupportedSpecializationException(thiz, null, arg0Value);
        }

        @NeverDefault
        public static ArrayLength.WithoutNullCheck create() {
            // Each call builds a fresh node with no handler active.
            return new WithoutNullCheckNodeGen();
        }

        @NeverDefault
        public static ArrayLength.WithoutNullCheck getUncached() {
            // Always returns the same shared Uncached instance.
            return UNCACHED;
        }

        /**
         * This variant keeps no state and no children; each call queries the uncached
         * InteropLibrary afresh, behind a boundary.
         */
        @GeneratedBy(ArrayLength.WithoutNullCheck.class)
        @DenyReplace
        private static final class Uncached extends ArrayLength.WithoutNullCheck implements UnadoptableNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public long executeAsLong(StaticObject arg0Value) {
                if (arg0Value.isEspressoObject()) {
                    return doEspresso(arg0Value);
                }
                if (arg0Value.isForeignObject() && com.oracle.truffle.espresso.nodes.quick.interop.Utils.isBufferLikeByteArray(getLanguage(), getMeta(), INTEROP_LIBRARY.getUncached(), arg0Value)) {
                    return doBufferLike(arg0Value, getLanguage(), INTEROP_LIBRARY.getUncached());
                }
                // The buffer-like test is repeated in negated form to match the cached guard, so
                // both variants pick the same handler for a given value.
                if (arg0Value.isForeignObject() && !com.oracle.truffle.espresso.nodes.quick.interop.Utils.isBufferLikeByteArray(getLanguage(), getMeta(), INTEROP_LIBRARY.getUncached(), arg0Value) && com.oracle.truffle.espresso.nodes.quick.interop.Utils.isArrayLike(INTEROP_LIBRARY.getUncached(), arg0Value.rawForeignObject(getLanguage()))) {
                    return doArrayLike(arg0Value, getLanguage(), INTEROP_LIBRARY.getUncached());
                }
                // Values that are neither Espresso objects nor foreign objects accepted by one of
                // the guards end here.
                throw newUnsupportedSpecialization(this, arg0Value);
            }
        }
    }
}
