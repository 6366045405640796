/*
 * Exposes ForeignPointerArray through InteropLibrary by taking over the array export from
 * ForeignArrayGen and adding pointer messages on top. The registered export builds a new Cached or
 * Uncached instance for each request and passes the receiver into the parent constructor. The
 * classes here override isPointer, asPointer and toDisplayString so that they forward to the
 * receiver, and inherit every other message from their parent. Each override asserts acceptance,
 * casts the receiver and delegates.
 */
package org.renvitia.debug;

import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.nodes.DenyReplace;
import org.renvitia.debug.TruffleDebugNodes.ForeignPointerArrayNode.ForeignPointerArray;

@GeneratedBy(ForeignPointerArray.class)
final class ForeignPointerArrayGen {

    static {
        // Registering during class initialization is what lets the interop framework find this
        // export for ForeignPointerArray receivers.
        LibraryExport.register(ForeignPointerArray.class, new InteropLibraryExports());
    }

    private ForeignPointerArrayGen() {
    }

    @GeneratedBy(ForeignPointerArray.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, ForeignPointerArray.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof ForeignPointerArray;
            // Unlike the shared singletons used for plain pointers and strings, a fresh instance
            // is made here for each receiver, because the parent constructor takes the receiver.
            InteropLibrary uncached = new Uncached(receiver);
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof ForeignPointerArray;
            return new Cached(receiver);
        }

        @GeneratedBy(ForeignPointerArray.class)
        private static final class Cached extends ForeignArrayGen.InteropLibraryExports.Cached {

        @Override
        public boolean isPointer(Object receiver) {
            // accepts here is the inherited one, so the assertion applies the parent's acceptance
            // rule.
            assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((ForeignPointerArray) receiver).isPointer();
            }

        @Override
        public long asPointer(Object receiver) throws UnsupportedMessageException {
            assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((ForeignPointerArray) receiver).asPointer();
            }

        @Override
        public Object toDisplayString(Object receiver, boolean allowSideEffects) {
            assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((ForeignPointerArray) receiver).toDisplayString(allowSideEffects);
            }


            /**
             * The receiver is handed to the parent constructor; this class adds no state of its
             * own.
             */
            protected Cached(Object receiver) {
                super(receiver);
            }

        }


        @GeneratedBy(ForeignPointerArray.class)
        @DenyReplace
        private static final class Uncached extends ForeignArrayGen.InteropLibraryExports.Uncached {

        @Override
            @TruffleBoundary
        public boolean accepts(Object receiver) {
                return super.accepts(receiver);
            }

        @Override
            @TruffleBoundary
        public boolean isPointer(Object receiver) {
            assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((ForeignPointerArray) receiver).isPointer();
            }

        @Override
            @TruffleBoundary
        public long asPointer(Object receiver) throws UnsupportedMessageException {
            assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Any UnsupportedMessageException comes from the receiver's own asPointer.
                return ((ForeignPointerArray) receiver).asPointer();
            }

        @Override
            @TruffleBoundary
        public Object toDisplayString(Object receiver, boolean allowSideEffects) {
            assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((ForeignPointerArray) receiver).toDisplayString(allowSideEffects);
            }


            protected Uncached(Object receiver) {
                super(receiver);
            }

        }

    }

}
