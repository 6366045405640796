/*
 * Makes the ForeignHashEntriesIterator type usable through Truffle's InteropLibrary, so interop
 * callers can step through it as an iterator and show it as a display string. Loading the class
 * runs a static block that registers an export object. The framework then asks that export for a
 * cached or an uncached library, and each kind is one shared instance. Every library message
 * asserts that the receiver is accepted, casts it and forwards the call to the receiver's own
 * method, so all iteration state lives in the receiver.
 */
package org.renvitia.debug;

import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.StopIterationException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import org.renvitia.debug.TruffleDebugNodes.ForeignHashNode.ForeignHashEntriesIterator;

@GeneratedBy(ForeignHashEntriesIterator.class)
final class ForeignHashEntriesIteratorGen {

    /**
     * Resolved once when the class loads and used only inside the assertions in accepts; with
     * assertions disabled it is never queried.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // The registration runs in the static initializer so the export is tied to the receiver
        // class as soon as this class is loaded.
        LibraryExport.register(ForeignHashEntriesIterator.class, new InteropLibraryExports());
    }

    /**
     * The class holds only static state and the registration, so it is never instantiated.
     */
    private ForeignHashEntriesIteratorGen() {
    }

    @GeneratedBy(ForeignHashEntriesIterator.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        /**
         * Neither library keeps per-receiver state, so one instance of each serves every receiver
         * of this class. UnadoptableNode lets the cached one be shared rather than adopted into a
         * single tree.
         */
        private static final InteropLibraryExports.Uncached UNCACHED = new InteropLibraryExports.Uncached();
        private static final InteropLibraryExports.Cached CACHE = new InteropLibraryExports.Cached();

        private InteropLibraryExports() {
            // Names InteropLibrary as the exported library and ForeignHashEntriesIterator as the
            // receiver class this export answers for.
            super(InteropLibrary.class, ForeignHashEntriesIterator.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof ForeignHashEntriesIterator;
            // The same shared instance is returned whichever iterator is passed; the assertion
            // above only catches a receiver of another class when assertions are on.
            InteropLibrary uncached = UNCACHED;
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof ForeignHashEntriesIterator;
            // The cached variant is also a single instance, so every receiver of this class gets
            // the same library object.
            return CACHE;
        }

        @GeneratedBy(ForeignHashEntriesIterator.class)
        private static final class Cached extends InteropLibrary implements UnadoptableNode {

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                // Acceptance is an exact instanceof test. The assertion also requires that an
                // accepted receiver resolves to no dynamic-dispatch target, because such a
                // receiver would be served by the export of its dispatched class instead of this
                // one.
                assert !(receiver instanceof ForeignHashEntriesIterator) || ForeignHashEntriesIteratorGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof ForeignHashEntriesIterator;
            }

            @Override
            public boolean isIterator(Object receiver) {
                // Each message asserts acceptance first, then casts and forwards; the result and
                // any exception come straight from the receiver's method.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((ForeignHashEntriesIterator) receiver).isIterator();
            }

            @Override
            public boolean hasIteratorNextElement(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((ForeignHashEntriesIterator) receiver).hasIteratorNextElement();
            }

            @Override
            @TruffleBoundary
            public Object getIteratorNextElement(Object receiver) throws UnsupportedMessageException, StopIterationException {
                // Only this cached message sits behind a TruffleBoundary, so compiled code calls
                // the receiver instead of inlining it. A StopIterationException from the receiver
                // passes through unchanged and marks the end of iteration.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((ForeignHashEntriesIterator) receiver).getIteratorNextElement();
            }

            @Override
            public Object toDisplayString(Object receiver, boolean allowSideEffects) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((ForeignHashEntriesIterator) receiver).toDisplayString(allowSideEffects);
            }
        }

        @GeneratedBy(ForeignHashEntriesIterator.class)
        @DenyReplace
        private static final class Uncached extends InteropLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof ForeignHashEntriesIterator) || ForeignHashEntriesIteratorGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof ForeignHashEntriesIterator;
            }

            @Override
            @TruffleBoundary
            public boolean isIterator(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((ForeignHashEntriesIterator) receiver).isIterator();
            }

            @Override
            @TruffleBoundary
            public boolean hasIteratorNextElement(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((ForeignHashEntriesIterator) receiver).hasIteratorNextElement();
            }

            @Override
            @TruffleBoundary
            public Object getIteratorNextElement(Object receiver) throws UnsupportedMessageException, StopIterationException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Same forwarding as the cached path, including pass-through of
                // StopIterationException and UnsupportedMessageException.
                return ((ForeignHashEntriesIterator) receiver).getIteratorNextElement();
            }

            @Override
            @TruffleBoundary
            public Object toDisplayString(Object receiver, boolean allowSideEffects) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((ForeignHashEntriesIterator) receiver).toDisplayString(allowSideEffects);
            }
        }
    }
}
