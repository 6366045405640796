/*
 * Exposes NativeArrayWrapper through the interop protocol as an array and as a native pointer by
 * registering an InteropLibrary export when this holder class initializes. The export creates
 * Cached or Uncached libraries, and each records the exact runtime class of the receiver it was
 * created for. accepts then admits only receivers of exactly that class. Every array and pointer
 * message is forwarded to the matching method on the wrapper. Cached casts with castExact so
 * compiled code can rely on the recorded class. Uncached marks each method as a TruffleBoundary
 * and reports itself as MEGAMORPHIC and not adoptable.
 */
package com.oracle.truffle.r.runtime.ffi.util;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.InvalidArrayIndexException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.NodeCost;

@GeneratedBy(NativeArrayWrapper.class)
final class NativeArrayWrapperGen {

    /**
     * Only the assertions in accepts read this, to check that a receiver of the recorded class
     * does not also name a dynamic dispatch target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Until this class initializes, no InteropLibrary export for NativeArrayWrapper is
        // registered here.
        LibraryExport.register(NativeArrayWrapper.class, new InteropLibraryExports());
    }

    private NativeArrayWrapperGen() {
    }

    @GeneratedBy(NativeArrayWrapper.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // false marks the export as not a default export, for receivers declared as
            // NativeArrayWrapper.
            super(InteropLibrary.class, NativeArrayWrapper.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof NativeArrayWrapper;
            // Unlike the other exports, the uncached library is built from the receiver, because
            // its constructor records that receiver's class.
            InteropLibrary uncached = new Uncached(receiver);
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof NativeArrayWrapper;
            // The receiver passed here fixes which class the new node accepts from then on.
            return new Cached(receiver);
        }

        @GeneratedBy(NativeArrayWrapper.class)
        private static final class Cached extends InteropLibrary {

            /**
             * The exact runtime class of the first receiver. A subclass instance does not match,
             * so a different subclass needs its own library.
             */
            private final Class<? extends NativeArrayWrapper> receiverClass_;

            Cached(Object originalReceiver) {
                // The cast fails with ClassCastException if the receiver is not a
                // NativeArrayWrapper, which means the export only ever records wrapper classes.
                NativeArrayWrapper receiver = (NativeArrayWrapper) originalReceiver;
                receiverClass_ = receiver.getClass();
            }

            @Override
            public boolean accepts(Object receiver) {
                assert receiver.getClass() != receiverClass_ || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Uses class identity rather than instanceof. If receiverClass_ is subclass A,
                // then a receiver of subclass B returns false even though it is a
                // NativeArrayWrapper.
                return receiver.getClass() == receiverClass_;
            }

            @Override
            public boolean hasArrayElements(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // castExact tells the compiler the receiver is exactly receiverClass_, so it can
                // bind the wrapper's methods directly. This relies on accepts having returned
                // true.
                return ((NativeArrayWrapper) CompilerDirectives.castExact(receiver, receiverClass_)).hasArrayElements();
            }

            @Override
            public boolean isPointer(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Pointer support is decided by the wrapper itself on each call, not by this
                // library.
                return ((NativeArrayWrapper) CompilerDirectives.castExact(receiver, receiverClass_)).isPointer();
            }

            @Override
            public long asPointer(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // The wrapper's exceptions pass through unchanged, for example
                // UnsupportedMessageException when it cannot supply an address.
                return ((NativeArrayWrapper) CompilerDirectives.castExact(receiver, receiverClass_)).asPointer();
            }

            @Override
            public void writeArrayElement(Object receiver, long index, Object value) throws UnsupportedMessageException, UnsupportedTypeException, InvalidArrayIndexException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ((NativeArrayWrapper) CompilerDirectives.castExact(receiver, receiverClass_)).writeArrayElement(index, value);
            }

            @Override
            public Object readArrayElement(Object receiver, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Reads, writes and removals carry the index unchanged, so range checks and
                // InvalidArrayIndexException come from the wrapper.
                return ((NativeArrayWrapper) CompilerDirectives.castExact(receiver, receiverClass_)).readArrayElement(index);
            }

            @Override
            public void removeArrayElement(Object receiver, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ((NativeArrayWrapper) CompilerDirectives.castExact(receiver, receiverClass_)).removeArrayElement(index);
            }

            @Override
            public long getArraySize(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // The size is the wrapper's own answer, with no caching in this node.
                return ((NativeArrayWrapper) CompilerDirectives.castExact(receiver, receiverClass_)).getArraySize();
            }

            @Override
            public boolean isArrayElementModifiable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Each index query is forwarded per call, so the answer can depend on the index
                // and on the wrapper's current contents.
                return ((NativeArrayWrapper) CompilerDirectives.castExact(receiver, receiverClass_)).isArrayElementModifiable(index);
            }

            @Override
            public boolean isArrayElementReadable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((NativeArrayWrapper) CompilerDirectives.castExact(receiver, receiverClass_)).isArrayElementModifiable(index);
            }

            @Override
            public boolean isArrayElementInsertable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Insertability and removability are likewise answered by the wrapper's matching
                // methods.
                return ((NativeArrayWrapper) CompilerDirectives.castExact(receiver, receiverClass_)).isArrayElementInsertable(index);
            }

            @Override
            public boolean isArrayElementRemovable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Like the other index queries here, this cannot throw, so the wrapper must answer
                // with a plain boolean for any index.
                return ((NativeArrayWrapper) CompilerDirectives.castExact(receiver, receiverClass_)).isArrayElementRemovable(index);
            }

        }
        @GeneratedBy(NativeArrayWrapper.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Recorded from the receiver given to createUncached, so even the uncached variant
             * accepts only one exact class.
             */
            private final Class<? extends NativeArrayWrapper> receiverClass_;

            Uncached(Object originalReceiver) {
                NativeArrayWrapper receiver = (NativeArrayWrapper) originalReceiver;
                receiverClass_ = receiver.getClass();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert receiver.getClass() != receiverClass_ || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // The same exact-class test as in Cached, run behind a TruffleBoundary so it is
                // never compiled into the caller.
                return receiver.getClass() == receiverClass_;
            }

            @Override
            public boolean isAdoptable() {
                // Returns false so this library is never inserted into a node tree. It is used
                // directly on each call.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // MEGAMORPHIC reflects that no per-call-site specialization is kept.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasArrayElements(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // A plain cast is used here instead of castExact, since this code stays behind the
                // boundary and gains nothing from an exact type.
                return ((NativeArrayWrapper) receiver).hasArrayElements();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isPointer(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((NativeArrayWrapper) receiver).isPointer();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public long asPointer(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // The call goes straight to the wrapper, and its exception passes through
                // unchanged.
                return ((NativeArrayWrapper) receiver).asPointer();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void writeArrayElement(Object receiver, long index, Object value) throws UnsupportedMessageException, UnsupportedTypeException, InvalidArrayIndexException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ((NativeArrayWrapper) receiver).writeArrayElement(index, value);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object readArrayElement(Object receiver, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Each array access runs behind a TruffleBoundary and forwards the index directly
                // to the wrapper.
                return ((NativeArrayWrapper) receiver).readArrayElement(index);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void removeArrayElement(Object receiver, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ((NativeArrayWrapper) receiver).removeArrayElement(index);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public long getArraySize(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // The wrapper decides the array size on every call.
                return ((NativeArrayWrapper) receiver).getArraySize();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isArrayElementModifiable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((NativeArrayWrapper) receiver).isArrayElementModifiable(index);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isArrayElementReadable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((NativeArrayWrapper) receiver).isArrayElementModifiable(index);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isArrayElementInsertable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // The index is forwarded unchanged, so the answer for any index comes from the
                // wrapper.
                return ((NativeArrayWrapper) receiver).isArrayElementInsertable(index);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isArrayElementRemovable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // This is the last forwarded query, and like the others it relies on accepts
                // having admitted the receiver.
                return ((NativeArrayWrapper) receiver).isArrayElementRemovable(index);
            }

        }
    }
}
