/*
 * Lets NativeDoubleArray receivers be used through Truffle's InteropLibrary as readable and
 * writable arrays and pointers, and through the LLVM NativeTypeLibrary as typed native memory. A
 * static initializer registers two export classes. Each export hands out a Cached library node for
 * a specific call site, or an Uncached instance for slow paths. Element reads, element writes and
 * toNative go to NativeArray helper methods chosen by whether the array already has a native
 * address. Cached nodes record in an int bit set which of those paths they have taken, and the
 * remaining messages are forwarded unchanged to the receiver's own methods.
 */
package com.oracle.truffle.r.runtime.ffi.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.TruffleLanguage.ContextReference;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.InvalidArrayIndexException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.llvm.spi.NativeTypeLibrary;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;

import java.util.concurrent.locks.Lock;

/**
 * Holds only static members. Its class initializer is what makes the two library exports known for
 * NativeDoubleArray.
 */
@GeneratedBy(NativeDoubleArray.class)
@SuppressWarnings("javadoc")
final class NativeDoubleArrayGen {

    /**
     * Resolved once and used only inside the accepts assertions. It checks that a
     * NativeDoubleArray receiver does not also declare a dynamic dispatch target, which would
     * bypass these exports.
     */
    @SuppressWarnings("unchecked")
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    /**
     * Private and empty so that the class cannot be instantiated; it is used only for its static
     * registration.
     */
    private NativeDoubleArrayGen() {
        // no instances
    }

    static {
        // Registers both exports against NativeDoubleArray.class, so that looking up
        // InteropLibrary or NativeTypeLibrary for such a receiver finds the Cached and Uncached
        // classes below.
        LibraryExport.register(NativeDoubleArray.class, new InteropLibraryExports(), new NativeTypeLibraryExports());
    }

    /**
     * Factory for the InteropLibrary implementations of NativeDoubleArray. Library resolution
     * calls createCached for a call site and createUncached for slow-path use.
     */
    @GeneratedBy(NativeDoubleArray.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, NativeDoubleArray.class, false);
        }

        /**
         * Returns a fresh Uncached object. It holds no state, so every instance behaves the same;
         * the assert only guards against being asked for a different receiver class.
         */
        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof NativeDoubleArray;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        /**
         * Each call returns a new Cached node with an empty state, so every call site specializes
         * on its own receivers.
         */
        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof NativeDoubleArray;
            return new Cached();
        }

        /**
         * InteropLibrary node for one call site. It learns, per message, whether it has seen
         * arrays that already have a native address, arrays that do not, or both.
         */
        @GeneratedBy(NativeDoubleArray.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit set for three messages, two bits each: 0b1/0b10 for toNative, 0b100/0b1000 for
             * readArrayElement and 0b10000/0b100000 for writeArrayElement. The lower bit of each
             * pair means the receiver had a native address and the higher bit means it did not.
             * Bits are only ever added. CompilationFinal lets compiled code treat the value as a
             * constant.
             */
            @CompilationFinal private int state_;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                // Both this assertion and the instanceof test accept only exact NativeDoubleArray
                // instances (or subclasses); anything else makes the caller choose another
                // library.
                assert !(receiver instanceof NativeDoubleArray) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof NativeDoubleArray;
            }

            /**
             * Fast path: it runs one of the two toNative helpers only if the bit for the
             * receiver's current address state is already set, and otherwise drops to the
             * specializing method.
             */
            @Override
            public void toNative(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                // A cached library must be part of a node tree before use; the assertion catches
                // calls made on a detached node.
                assert assertAdopted();
                NativeDoubleArray arg0Value = (NativeDoubleArray) arg0Value_;
                // Read into a local so that all the checks below see one consistent value.
                int state = state_;
                // Skips both checks when neither toNative bit is set yet, as on the first call.
                if ((state & 0b11) != 0 /* is-state_0 toNative(NativeArray) */) {
                    if ((state & 0b1) != 0 /* is-active_0 toNative(NativeArray) */ && arg0Value.hasNativeAddress()) {
                        NativeArray.ToNative.doNothing(arg0Value);
                        return;
                    }
                    // Example: with state 0b01 and an array without an address, the first check
                    // fails and this one fails too, so control goes to specialization, which adds
                    // 0b10.
                    if ((state & 0b10) != 0 /* is-active_1 toNative(NativeArray) */ && !arg0Value.hasNativeAddress()) {
                        NativeArray.ToNative.doToNative(arg0Value);
                        return;
                    }
                }
                // Leaves compiled code and discards it before state_ changes, so that
                // recompilation sees the new bit instead of a stale constant.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                toNativeAndSpecialize(arg0Value);
            }

            /**
             * Slow path: it sets the bit for the case the receiver falls into and then performs
             * the work for that case. The address is checked again here because the receiver's
             * state may differ from what the fast path saw.
             */
            private void toNativeAndSpecialize(NativeArray arg0Value) {
                int state = state_;
                // An array that already has a native address needs no conversion, so doNothing is
                // used.
                if (arg0Value.hasNativeAddress()) {
                    state_ = state = state | 0b1 /* add-active_0 toNative(NativeArray) */;
                    NativeArray.ToNative.doNothing(arg0Value);
                    return;
                }
                // An array without an address is converted by doToNative; later calls on the same
                // array will then hit the 0b1 case.
                if (!arg0Value.hasNativeAddress()) {
                    state_ = state = state | 0b10 /* add-active_1 toNative(NativeArray) */;
                    NativeArray.ToNative.doToNative(arg0Value);
                    return;
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null}, arg0Value);
            }

            /**
             * Reports cost from the toNative bits only; the read and write bits are not
             * considered.
             */
            public NodeCost getCost() {
                int state = state_;
                if ((state & 0b11) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else if (((state & 0b11) & ((state & 0b11) - 1)) == 0 /* is-single-active toNative(NativeArray) */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }

            /**
             * Same scheme as toNative but with bits 0b100 and 0b1000. readFromNative reads through
             * the native address and readFromArray reads from the Java-side data. Index and type
             * exceptions come from those helpers.
             */
            @Override
            public Object readArrayElement(Object arg0Value_, long arg1Value) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                NativeDoubleArray arg0Value = (NativeDoubleArray) arg0Value_;
                int state = state_;
                // A zero result of the 0b1100 mask means no read path has been seen yet, so the
                // call falls through to specialization.
                if ((state & 0b1100) != 0 /* is-state_0 readArrayElement(NativeArray, long) */) {
                    if ((state & 0b100) != 0 /* is-active_0 readArrayElement(NativeArray, long) */ && arg0Value.hasNativeAddress()) {
                        return NativeArray.ReadArrayElement.readFromNative(arg0Value, arg1Value);
                    }
                    if ((state & 0b1000) != 0 /* is-active_1 readArrayElement(NativeArray, long) */ && !arg0Value.hasNativeAddress()) {
                        return NativeArray.ReadArrayElement.readFromArray(arg0Value, arg1Value);
                    }
                }
                // Deoptimizes before adding a read bit, so that compiled code recompiles with the
                // new path included.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readArrayElementAndSpecialize(arg0Value, arg1Value);
            }

            /**
             * Adds the read bit that matches the receiver's current address state and then returns
             * that helper's result.
             */
            private Object readArrayElementAndSpecialize(NativeArray arg0Value, long arg1Value) {
                int state = state_;
                if (arg0Value.hasNativeAddress()) {
                    state_ = state = state | 0b100 /* add-active_0 readArrayElement(NativeArray, long) */;
                    return NativeArray.ReadArrayElement.readFromNative(arg0Value, arg1Value);
                }
                if (!arg0Value.hasNativeAddress()) {
                    state_ = state = state | 0b1000 /* add-active_1 readArrayElement(NativeArray, long) */;
                    return NativeArray.ReadArrayElement.readFromArray(arg0Value, arg1Value);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, arg0Value, arg1Value);
            }

            /**
             * Writes follow the same scheme with bits 0b10000 and 0b100000. The value is passed
             * through unchanged, so any type conversion or rejection happens inside writeToNative
             * or writeToArray.
             */
            @Override
            public void writeArrayElement(Object arg0Value_, long arg1Value, Object arg2Value) throws UnsupportedMessageException, UnsupportedTypeException, InvalidArrayIndexException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                NativeDoubleArray arg0Value = (NativeDoubleArray) arg0Value_;
                int state = state_;
                // The mask 0b110000 tests whether either write bit is set; if neither is, the
                // checks are skipped.
                if ((state & 0b110000) != 0 /* is-state_0 writeArrayElement(NativeArray, long, Object) */) {
                    if ((state & 0b10000) != 0 /* is-active_0 writeArrayElement(NativeArray, long, Object) */ && arg0Value.hasNativeAddress()) {
                        NativeArray.WriteArrayElement.writeToNative(arg0Value, arg1Value, arg2Value);
                        return;
                    }
                    if ((state & 0b100000) != 0 /* is-active_1 writeArrayElement(NativeArray, long, Object) */ && !arg0Value.hasNativeAddress()) {
                        NativeArray.WriteArrayElement.writeToArray(arg0Value, arg1Value, arg2Value);
                        return;
                    }
                }
                // Deoptimizes before adding a write bit, so that compiled code recompiles with the
                // new path included.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writeArrayElementAndSpecialize(arg0Value, arg1Value, arg2Value);
            }

            /**
             * Adds the write bit for the receiver's current address state and then performs the
             * write with the matching helper.
             */
            private void writeArrayElementAndSpecialize(NativeArray arg0Value, long arg1Value, Object arg2Value) {
                int state = state_;
                if (arg0Value.hasNativeAddress()) {
                    state_ = state = state | 0b10000 /* add-active_0 writeArrayElement(NativeArray, long, Object) */;
                    NativeArray.WriteArrayElement.writeToNative(arg0Value, arg1Value, arg2Value);
                    return;
                }
                if (!arg0Value.hasNativeAddress()) {
                    state_ = state = state | 0b100000 /* add-active_1 writeArrayElement(NativeArray, long, Object) */;
                    NativeArray.WriteArrayElement.writeToArray(arg0Value, arg1Value, arg2Value);
                    return;
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, arg0Value, arg1Value, arg2Value);
            }

            /**
             * Pointer and array-shape queries need no specialization. They cast the receiver and
             * delegate to its own methods, so state_ is neither read nor changed.
             */
            @Override
            public boolean isPointer(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                NativeDoubleArray arg0Value = (NativeDoubleArray) receiver;
                return arg0Value.isPointer();
            }

            @Override
            public long asPointer(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                NativeDoubleArray arg0Value = (NativeDoubleArray) receiver;
                return arg0Value.asPointer();
            }

            @Override
            public boolean hasArrayElements(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                NativeDoubleArray arg0Value = (NativeDoubleArray) receiver;
                return arg0Value.hasArrayElements();
            }

            @Override
            public long getArraySize(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                NativeDoubleArray arg0Value = (NativeDoubleArray) receiver;
                return arg0Value.getArraySize();
            }

            @Override
            public boolean isArrayElementReadable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                NativeDoubleArray arg0Value = (NativeDoubleArray) receiver;
                return arg0Value.isArrayElementReadable(index);
            }

            @Override
            public boolean isArrayElementModifiable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                NativeDoubleArray arg0Value = (NativeDoubleArray) receiver;
                return arg0Value.isArrayElementModifiable(index);
            }

            @Override
            public boolean isArrayElementInsertable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                NativeDoubleArray arg0Value = (NativeDoubleArray) receiver;
                return arg0Value.isArrayElementInsertable(index);
            }
        }

        /**
         * Slow-path InteropLibrary with no state. Every message tests hasNativeAddress on each
         * call instead of remembering earlier receivers.
         */
        @GeneratedBy(NativeDoubleArray.class)
        private static final class Uncached extends InteropLibrary {

            Uncached() {
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof NativeDoubleArray) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof NativeDoubleArray;
            }

            /**
             * Returning false keeps this instance from being adopted into a node tree, which is
             * why these methods do not assert adoption.
             */
            @Override
            public boolean isAdoptable() {
                return false;
            }

            /**
             * Always reports MEGAMORPHIC because it handles any accepted receiver without caching.
             */
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            /**
             * TruffleBoundary keeps this method and its helpers out of compiled callers. The
             * method picks doNothing or doToNative on every call from the receiver's current
             * address state.
             */
            @Override
            @TruffleBoundary
            public void toNative(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                // Casts to the NativeArray type that the helpers accept, instead of to
                // NativeDoubleArray as the cached node does.
                NativeArray arg0Value = (NativeArray) arg0Value_;
                if (arg0Value.hasNativeAddress()) {
                    NativeArray.ToNative.doNothing(arg0Value);
                    return;
                }
                if (!arg0Value.hasNativeAddress()) {
                    NativeArray.ToNative.doToNative(arg0Value);
                    return;
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null}, arg0Value);
            }

            /**
             * Chooses readFromNative or readFromArray on each call, using the same address test as
             * the cached node but without recording it.
             */
            @Override
            @TruffleBoundary
            public Object readArrayElement(Object arg0Value_, long arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                NativeArray arg0Value = (NativeArray) arg0Value_;
                if (arg0Value.hasNativeAddress()) {
                    return NativeArray.ReadArrayElement.readFromNative(arg0Value, arg1Value);
                }
                if (!arg0Value.hasNativeAddress()) {
                    return NativeArray.ReadArrayElement.readFromArray(arg0Value, arg1Value);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, arg0Value, arg1Value);
            }

            /**
             * Chooses writeToNative or writeToArray on each call from the receiver's current
             * address state.
             */
            @Override
            @TruffleBoundary
            public void writeArrayElement(Object arg0Value_, long arg1Value, Object arg2Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                NativeArray arg0Value = (NativeArray) arg0Value_;
                if (arg0Value.hasNativeAddress()) {
                    NativeArray.WriteArrayElement.writeToNative(arg0Value, arg1Value, arg2Value);
                    return;
                }
                if (!arg0Value.hasNativeAddress()) {
                    NativeArray.WriteArrayElement.writeToArray(arg0Value, arg1Value, arg2Value);
                    return;
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, arg0Value, arg1Value, arg2Value);
            }

            /**
             * Forwards to the receiver behind a TruffleBoundary; the remaining methods below
             * follow the same one-line pattern.
             */
            @Override
            @TruffleBoundary
            public boolean isPointer(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                NativeArray arg0Value = (NativeArray) receiver;
                return arg0Value.isPointer();
            }

            @Override
            @TruffleBoundary
            public long asPointer(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                NativeArray arg0Value = (NativeArray) receiver;
                return arg0Value.asPointer();
            }

            @Override
            @TruffleBoundary
            public boolean hasArrayElements(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                NativeArray arg0Value = (NativeArray) receiver;
                return arg0Value.hasArrayElements();
            }

            @Override
            @TruffleBoundary
            public long getArraySize(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                NativeArray arg0Value = (NativeArray) receiver;
                return arg0Value.getArraySize();
            }

            @Override
            @TruffleBoundary
            public boolean isArrayElementReadable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                NativeArray arg0Value = (NativeArray) receiver;
                return arg0Value.isArrayElementReadable(index);
            }

            @Override
            @TruffleBoundary
            public boolean isArrayElementModifiable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                NativeArray arg0Value = (NativeArray) receiver;
                return arg0Value.isArrayElementModifiable(index);
            }

            @Override
            @TruffleBoundary
            public boolean isArrayElementInsertable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                NativeArray arg0Value = (NativeArray) receiver;
                return arg0Value.isArrayElementInsertable(index);
            }
        }
    }

    /**
     * Factory for the NativeTypeLibrary implementations, used by LLVM interop to ask what native
     * type a NativeDoubleArray's memory has.
     */
    @GeneratedBy(NativeDoubleArray.class)
    private static final class NativeTypeLibraryExports extends LibraryExport<NativeTypeLibrary> {

        private NativeTypeLibraryExports() {
            super(NativeTypeLibrary.class, NativeDoubleArray.class, false);
        }

        /**
         * Returns a new Uncached object, whose constructor looks up the R language context
         * reference at once.
         */
        @Override
        protected NativeTypeLibrary createUncached(Object receiver) {
            assert receiver instanceof NativeDoubleArray;
            NativeTypeLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected NativeTypeLibrary createCached(Object receiver) {
            assert receiver instanceof NativeDoubleArray;
            return new Cached();
        }

        /**
         * NativeTypeLibrary node for one call site. It fetches the R context on the first
         * getNativeType call and keeps the reference for later calls.
         */
        @GeneratedBy(NativeDoubleArray.class)
        private static final class Cached extends NativeTypeLibrary {

            /**
             * Only bit 0b1 is used. It is set after truffleRLanguageContextReference_ has been
             * stored, so a nonzero value means that the reference is available. The field is
             * volatile because it is read without the lock that guards writing it.
             */
            @CompilationFinal private volatile int state_;
            /**
             * Filled in lazily inside executeAndSpecialize under the lock, and then kept for the
             * node's lifetime.
             */
            @CompilationFinal private ContextReference<RContext> truffleRLanguageContextReference_;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof NativeDoubleArray) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof NativeDoubleArray;
            }

            /**
             * Answered by the receiver alone, with no context or state; the assertion requires the
             * node to sit under a RootNode.
             */
            @Override
            public boolean hasNativeType(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                NativeDoubleArray arg0Value = (NativeDoubleArray) receiver;
                return arg0Value.hasNativeType();
            }

            /**
             * Once state_ is nonzero, the stored context reference is used directly; the first
             * call goes through executeAndSpecialize to look it up.
             */
            @Override
            public Object getNativeType(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                NativeDoubleArray arg0Value = (NativeDoubleArray) arg0Value_;
                int state = state_;
                // The nonzero state guarantees that the reference field was written before the bit
                // was set, so it is not null here.
                if (state != 0) {
                    RContext ctx__;
                    {
                        ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        ctx__ = truffleRLanguageContextReference__.get();
                    }
                    return arg0Value.getNativeType(ctx__);
                }
                // Leaves compiled code before the one-time setup, so that recompilation can treat
                // the initialized state and reference as constants.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value);
            }

            /**
             * Performs the one-time context lookup while holding the node's lock, so that
             * concurrent first calls do not both write the fields.
             */
            private Object executeAndSpecialize(NativeArray arg0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    RContext ctx__;
                    {
                        ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        // Another thread may already have stored the reference while this one
                        // waited for the lock; in that case the lookup is skipped.
                        if (truffleRLanguageContextReference__ == null) {
                            this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = super.lookupContextReference(TruffleRLanguage.class);
                        }
                        ctx__ = truffleRLanguageContextReference__.get();
                    }
                    // Setting the bit last publishes the reference to fast-path readers, which
                    // check only state_.
                    this.state_ = state = state | 0b1;
                    // Unlocks before calling into the receiver, so that getNativeType runs without
                    // holding the node's lock.
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.getNativeType(ctx__);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Reports UNINITIALIZED until the first getNativeType call and MONOMORPHIC after it,
             * because only one path exists.
             */
            public NodeCost getCost() {
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }
        }

        /**
         * Slow-path NativeTypeLibrary. It resolves the context reference once in its constructor
         * and reads the current context on every getNativeType call.
         */
        @GeneratedBy(NativeDoubleArray.class)
        private static final class Uncached extends NativeTypeLibrary {

            private final ContextReference<RContext> truffleRLanguageContextReference_;

            Uncached() {
                // Looked up eagerly because this object is never adopted into a node tree and has
                // no specialization step in which to do it lazily.
                this.truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof NativeDoubleArray) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof NativeDoubleArray;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @TruffleBoundary
            public boolean hasNativeType(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                NativeArray arg0Value = (NativeArray) receiver;
                return arg0Value.hasNativeType();
            }

            @Override
            @TruffleBoundary
            public Object getNativeType(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                NativeArray arg0Value = (NativeArray) arg0Value_;
                // Reads the current RContext on each call, so an Uncached instance reused across
                // calls uses whichever context is current at that moment.
                return arg0Value.getNativeType(truffleRLanguageContextReference_.get());
            }
        }
    }
}
