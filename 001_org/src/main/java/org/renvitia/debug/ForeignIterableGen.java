/*
 * Makes ForeignIterable usable through Truffle's InteropLibrary as an iterable object: callers can
 * ask whether it has an iterator, obtain that iterator and get a display string. A static block
 * registers an export for the class. The export returns one shared cached library or one shared
 * uncached library. Each message asserts acceptance, casts and forwards to the ForeignIterable
 * method of the same name, so the receiver alone decides the answers and any
 * UnsupportedMessageException.
 */
package org.renvitia.debug;

import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import org.renvitia.debug.TruffleDebugNodes.ForeignIterableNode.ForeignIterable;

@GeneratedBy(ForeignIterable.class)
final class ForeignIterableGen {

    /**
     * Consulted only within the accepts assertions, to confirm that an accepted receiver has no
     * dynamic-dispatch target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Links the export to ForeignIterable as soon as this class is loaded.
        LibraryExport.register(ForeignIterable.class, new InteropLibraryExports());
    }

    private ForeignIterableGen() {
    }

    @GeneratedBy(ForeignIterable.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        /**
         * Both libraries are stateless, so one instance of each covers every ForeignIterable.
         * UnadoptableNode allows that sharing without adoption into a tree.
         */
        private static final InteropLibraryExports.Uncached UNCACHED = new InteropLibraryExports.Uncached();
        private static final InteropLibraryExports.Cached CACHE = new InteropLibraryExports.Cached();

        private InteropLibraryExports() {
            super(InteropLibrary.class, ForeignIterable.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // The same uncached object comes back for every ForeignIterable; the assertion only
            // rejects other classes when assertions are on.
            assert receiver instanceof ForeignIterable;
            InteropLibrary uncached = UNCACHED;
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof ForeignIterable;
            return CACHE;
        }

        @GeneratedBy(ForeignIterable.class)
        private static final class Cached extends InteropLibrary implements UnadoptableNode {

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                // Accepts exactly ForeignIterable instances. The assertion rejects a receiver that
                // also resolves to a dynamic-dispatch target, since this export does not handle
                // that case.
                assert !(receiver instanceof ForeignIterable) || ForeignIterableGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof ForeignIterable;
            }

            @Override
            public boolean hasIterator(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // None of the cached messages in this class is a TruffleBoundary, so compiled code
                // can inline these calls into the receiver.
                return ((ForeignIterable) receiver).hasIterator();
            }

            @Override
            public Object getIterator(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // The iterator is produced by the receiver on each call; this layer keeps no
                // reference to it.
                return ((ForeignIterable) receiver).getIterator();
            }

            @Override
            public Object toDisplayString(Object receiver, boolean allowSideEffects) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((ForeignIterable) receiver).toDisplayString(allowSideEffects);
            }
        }

        @GeneratedBy(ForeignIterable.class)
        @DenyReplace
        private static final class Uncached extends InteropLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof ForeignIterable) || ForeignIterableGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof ForeignIterable;
            }

            @Override
            @TruffleBoundary
            public boolean hasIterator(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((ForeignIterable) receiver).hasIterator();
            }

            @Override
            @TruffleBoundary
            public Object getIterator(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Same forwarding as the cached getIterator, so an UnsupportedMessageException
                // from the receiver reaches the caller unchanged.
                return ((ForeignIterable) receiver).getIterator();
            }

            @Override
            @TruffleBoundary
            public Object toDisplayString(Object receiver, boolean allowSideEffects) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((ForeignIterable) receiver).toDisplayString(allowSideEffects);
            }
        }
    }
}
