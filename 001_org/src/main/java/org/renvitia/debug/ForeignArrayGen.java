/*
 * Lets interop callers treat ForeignArray receivers as arrays by routing InteropLibrary messages
 * to the receiver's own methods. The static initializer registers an export object with the
 * library system, which asks it for a Cached or an Uncached library for a given receiver. Each
 * message first asserts that the library accepts the receiver, then casts it and forwards to the
 * matching ForeignArray method, returning its result or letting its checked exception propagate
 * unchanged. Both variants record the first receiver's exact class and accept only objects of that
 * class; Uncached also runs every message behind a TruffleBoundary.
 */
package org.renvitia.debug;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.InvalidArrayIndexException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.UnadoptableNode;

@GeneratedBy(TruffleDebugNodes.ForeignArrayNode.ForeignArray.class)
public final class ForeignArrayGen {

    /**
     * Resolved once per class load and used only inside assertions, to confirm that an accepted
     * receiver does not also take part in dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    private ForeignArrayGen() {
    }

    static {
        // Runs when this class is initialized, so the ForeignArray export becomes known to the
        // library system before any InteropLibrary lookup can reach it.
        LibraryExport.register(TruffleDebugNodes.ForeignArrayNode.ForeignArray.class, new InteropLibraryExports());
    }

    /**
     * Factory that the library system calls to obtain InteropLibrary implementations for
     * ForeignArray receivers; it keeps no state of its own.
     */
    @GeneratedBy(TruffleDebugNodes.ForeignArrayNode.ForeignArray.class)
    public static class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, TruffleDebugNodes.ForeignArrayNode.ForeignArray.class, false, false, 0);
        }

        /**
         * Returns a fresh Uncached for each call rather than a shared instance, because each one
         * stores the class of the receiver it was made for.
         */
        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof TruffleDebugNodes.ForeignArrayNode.ForeignArray;
            InteropLibrary uncached = new Uncached(receiver);
            return uncached;
        }

        /**
         * Like createUncached, builds a new library per call, since Cached also captures the
         * receiver's class in its constructor.
         */
        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof TruffleDebugNodes.ForeignArrayNode.ForeignArray;
            return new Cached(receiver);
        }

        /**
         * Node form used where the library is cached at a call site; its messages are specialized
         * for one exact receiver class.
         */
        @GeneratedBy(TruffleDebugNodes.ForeignArrayNode.ForeignArray.class)
        public static class Cached extends InteropLibrary {

            /**
             * Exact runtime class of the receiver this library was created for; accepts compares
             * against it and the casts in each message rely on it.
             */
            private final Class<? extends TruffleDebugNodes.ForeignArrayNode.ForeignArray> receiverClass_;

            protected Cached(Object receiver) {
                TruffleDebugNodes.ForeignArrayNode.ForeignArray castReceiver = (TruffleDebugNodes.ForeignArrayNode.ForeignArray) receiver;
                // getClass yields the concrete subclass, so a library built for a subclass
                // instance records that subclass and not ForeignArray itself.
                receiverClass_ = (Class<? extends TruffleDebugNodes.ForeignArrayNode.ForeignArray>) castReceiver.getClass();
            }

            /**
             * Accepts a receiver only when its class equals receiverClass_ exactly, not through
             * instanceof: if this library was made for an object of class A, an object of a
             * subclass B of A is rejected and needs its own library. The assertion runs the
             * dispatch check only for receivers of the matching class.
             */
            @Override
            public boolean accepts(Object receiver) {
                assert receiver.getClass() != receiverClass_ || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return CompilerDirectives.isExact(receiver, receiverClass_);
            }

            @Override
            public boolean hasArrayElements(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // castExact is valid here only because accepts has established the exact class,
                // and it lets the compiler treat the receiver as that precise type when calling
                // hasArrayElements.
                TruffleDebugNodes.ForeignArrayNode.ForeignArray castReceiver = CompilerDirectives.castExact(receiver, receiverClass_);
                return castReceiver.hasArrayElements();
            }

            /**
             * Readability is decided by isArrayElement alone, so any index reported readable is
             * also reported modifiable below.
             */
            @Override
            public boolean isArrayElementReadable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                TruffleDebugNodes.ForeignArrayNode.ForeignArray castReceiver = CompilerDirectives.castExact(receiver, receiverClass_);
                return castReceiver.isArrayElement(index);
            }

            /**
             * Uses the same isArrayElement test as isArrayElementReadable, so the two answers
             * never differ for one receiver and index.
             */
            @Override
            public boolean isArrayElementModifiable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                TruffleDebugNodes.ForeignArrayNode.ForeignArray castReceiver = CompilerDirectives.castExact(receiver, receiverClass_);
                return castReceiver.isArrayElement(index);
            }

            /**
             * TruffleBoundary keeps the element read out of compiled code;
             * InvalidArrayIndexException and UnsupportedMessageException from the receiver reach
             * the caller as thrown.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public Object readArrayElement(Object receiver, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                TruffleDebugNodes.ForeignArrayNode.ForeignArray castReceiver = CompilerDirectives.castExact(receiver, receiverClass_);
                return castReceiver.readArrayElement(index);
            }

            /**
             * Also behind a TruffleBoundary; the value is passed through untouched, so any type
             * checks and the resulting UnsupportedTypeException come from the receiver's
             * writeArrayElement.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public void writeArrayElement(Object receiver, long index, Object value) throws UnsupportedMessageException, UnsupportedTypeException, InvalidArrayIndexException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                TruffleDebugNodes.ForeignArrayNode.ForeignArray castReceiver = CompilerDirectives.castExact(receiver, receiverClass_);
                castReceiver.writeArrayElement(index, value);
            }

            /**
             * Insertability has its own receiver method and does not go through isArrayElement.
             */
            @Override
            public boolean isArrayElementInsertable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                TruffleDebugNodes.ForeignArrayNode.ForeignArray castReceiver = CompilerDirectives.castExact(receiver, receiverClass_);
                return castReceiver.isArrayElementInsertable(index);
            }

            /**
             * Returns the receiver's size unchanged; an UnsupportedMessageException from the
             * receiver propagates.
             */
            @Override
            public long getArraySize(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                TruffleDebugNodes.ForeignArrayNode.ForeignArray castReceiver = CompilerDirectives.castExact(receiver, receiverClass_);
                return castReceiver.getArraySize();
            }

            /**
             * The allowSideEffects flag is handed to the receiver as given.
             */
            @Override
            public Object toDisplayString(Object receiver, boolean allowSideEffects) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                TruffleDebugNodes.ForeignArrayNode.ForeignArray castReceiver = CompilerDirectives.castExact(receiver, receiverClass_);
                return castReceiver.toDisplayString(allowSideEffects);
            }
        }

        /**
         * Variant for call sites without caching; UnadoptableNode means it is not adopted into a
         * parent node tree, and every message is marked TruffleBoundary.
         */
        @GeneratedBy(TruffleDebugNodes.ForeignArrayNode.ForeignArray.class)
        public static class Uncached extends InteropLibrary implements UnadoptableNode {

            private final Class<? extends TruffleDebugNodes.ForeignArrayNode.ForeignArray> receiverClass_;

            protected Uncached(Object receiver) {
                // Records the exact class of the receiver it was made for, the same rule Cached
                // follows, so acceptance matches between the two variants.
                this.receiverClass_ = (Class<? extends TruffleDebugNodes.ForeignArrayNode.ForeignArray>) ((TruffleDebugNodes.ForeignArrayNode.ForeignArray) receiver).getClass();
            }

            /**
             * Same exact-class test as Cached.accepts, but kept outside compiled code by the
             * boundary.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                assert receiver.getClass() != receiverClass_ || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return CompilerDirectives.isExact(receiver, receiverClass_);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean hasArrayElements(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // A plain cast suffices here because these methods are not compiled together with
                // their caller, so the exact-type hint from castExact would gain nothing.
                return ((TruffleDebugNodes.ForeignArrayNode.ForeignArray) receiver).hasArrayElements();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isArrayElementReadable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((TruffleDebugNodes.ForeignArrayNode.ForeignArray) receiver).isArrayElement(index);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isArrayElementModifiable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((TruffleDebugNodes.ForeignArrayNode.ForeignArray) receiver).isArrayElement(index);
            }

            /**
             * Forwards the read and its checked exceptions exactly as Cached does.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public Object readArrayElement(Object receiver, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((TruffleDebugNodes.ForeignArrayNode.ForeignArray) receiver).readArrayElement(index);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public void writeArrayElement(Object receiver, long index, Object value) throws UnsupportedMessageException, UnsupportedTypeException, InvalidArrayIndexException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ((TruffleDebugNodes.ForeignArrayNode.ForeignArray) receiver).writeArrayElement(index, value);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isArrayElementInsertable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((TruffleDebugNodes.ForeignArrayNode.ForeignArray) receiver).isArrayElementInsertable(index);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public long getArraySize(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((TruffleDebugNodes.ForeignArrayNode.ForeignArray) receiver).getArraySize();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object toDisplayString(Object receiver, boolean allowSideEffects) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((TruffleDebugNodes.ForeignArrayNode.ForeignArray) receiver).toDisplayString(allowSideEffects);
            }
        }
    }
}
