/*
 * Adds the InteropLibrary array messages to ObjectInstance.ObjectArray receivers on top of the
 * library that ObjectInstanceGen provides. Registration at class load makes InteropLibrary create
 * a new Uncached or Cached instance for each receiver. Each instance extends the matching
 * ObjectInstanceGen class and passes the receiver to its constructor. Messages not overridden here
 * come from those superclasses. hasArrayElements, getArraySize, isArrayElementReadable and
 * readArrayElement each assert accepts, cast the receiver and call the instance method of the same
 * name on ObjectArray.
 */
package com.oracle.truffle.heap;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.InvalidArrayIndexException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.LibraryExport;

@GeneratedBy(ObjectInstance.ObjectArray.class)
final class ObjectArrayGen {

    private ObjectArrayGen() {
    }

    static {
        // Until this static initializer runs, InteropLibrary has no export registered for
        // ObjectArray.
        LibraryExport.register(ObjectInstance.ObjectArray.class, new InteropLibraryExports());
    }

    @GeneratedBy(ObjectInstance.ObjectArray.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof ObjectInstance.ObjectArray;
            // A new library object is built per receiver because the superclass constructor takes
            // the receiver, unlike exports that share one instance.
            return new Uncached(receiver);
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof ObjectInstance.ObjectArray;
            // Builds a fresh Cached per receiver for the same reason as createUncached.
            return new Cached(receiver);
        }

        private InteropLibraryExports() {
            // Binds this export to InteropLibrary and to the ObjectArray receiver class.
            super(InteropLibrary.class, ObjectInstance.ObjectArray.class, false, false, 0);
        }

        @GeneratedBy(ObjectInstance.ObjectArray.class)
        private static final class Uncached extends ObjectInstanceGen.InteropLibraryExports.Uncached {

            protected Uncached(Object receiver) {
                super(receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                // Receiver acceptance is decided by the ObjectInstanceGen Uncached superclass;
                // this override only adds the TruffleBoundary mark.
                return super.accepts(receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasArrayElements(Object receiver) {
                // The assertion is the only receiver check here; with assertions off a
                // non-ObjectArray receiver fails at the cast.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((ObjectInstance.ObjectArray) receiver).hasArrayElements();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public long getArraySize(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // The reported size and any UnsupportedMessageException come from
                // ObjectArray.getArraySize.
                return ((ObjectInstance.ObjectArray) receiver).getArraySize();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isArrayElementReadable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // The long index is passed on as is; range checking is left to ObjectArray.
                return ((ObjectInstance.ObjectArray) receiver).isArrayElementReadable(index);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object readArrayElement(Object receiver, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Any InvalidArrayIndexException or UnsupportedMessageException thrown by
                // ObjectArray.readArrayElement propagates to the caller unchanged.
                return ((ObjectInstance.ObjectArray) receiver).readArrayElement(index);
            }

        }

        @GeneratedBy(ObjectInstance.ObjectArray.class)
        private static final class Cached extends ObjectInstanceGen.InteropLibraryExports.Cached {

            protected Cached(Object receiver) {
                super(receiver);
            }

            @Override
            public boolean hasArrayElements(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((ObjectInstance.ObjectArray) receiver).hasArrayElements();
            }

            @Override
            public long getArraySize(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((ObjectInstance.ObjectArray) receiver).getArraySize();
            }

            @Override
            public boolean isArrayElementReadable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((ObjectInstance.ObjectArray) receiver).isArrayElementReadable(index);
            }

            @Override
            public Object readArrayElement(Object receiver, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Same delegation as the Uncached readArrayElement, so both variants return
                // identical elements for the same index.
                return ((ObjectInstance.ObjectArray) receiver).readArrayElement(index);
            }

        }

    }

}
