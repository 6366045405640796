/*
 * Lets interop callers treat ForeignException receivers as exceptions by routing InteropLibrary
 * messages to the receiver's own methods. The static initializer registers an export with the
 * library system, and both factory methods hand back one of two shared, stateless library
 * instances instead of building one per receiver. Each message asserts acceptance, casts the
 * receiver and forwards isException, throwException or toDisplayString unchanged. Acceptance is an
 * instanceof test, so subclasses of ForeignException are accepted by the same instances.
 */
package org.renvitia.debug;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.UnadoptableNode;

@GeneratedBy(TruffleDebugNodes.ForeignExceptionNode.ForeignException.class)
final class ForeignExceptionGen {

    /**
     * Used only in the acceptance assertions to confirm that an accepted receiver is not
     * dynamically dispatched.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    private ForeignExceptionGen() {
    }

    static {
        // Registration on class initialization, so InteropLibrary lookups for ForeignException
        // find this export.
        LibraryExport.register(TruffleDebugNodes.ForeignExceptionNode.ForeignException.class, new InteropLibraryExports());
    }

    @GeneratedBy(TruffleDebugNodes.ForeignExceptionNode.ForeignException.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        /**
         * Single instances shared by every receiver and call site; this works because neither
         * class holds fields, so nothing about one receiver can leak into another.
         */
        private static final InteropLibraryExports.Uncached UNCACHED = new InteropLibraryExports.Uncached();
        private static final InteropLibraryExports.Cached CACHE = new InteropLibraryExports.Cached();

        private InteropLibraryExports() {
            super(InteropLibrary.class, TruffleDebugNodes.ForeignExceptionNode.ForeignException.class, false, false, 0);
        }

        /**
         * The receiver is only checked by the assertion; every call returns the same UNCACHED
         * object.
         */
        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof TruffleDebugNodes.ForeignExceptionNode.ForeignException;
            InteropLibrary uncached = UNCACHED;
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof TruffleDebugNodes.ForeignExceptionNode.ForeignException;
            return CACHE;
        }

        /**
         * Serves every cached call site at once, which is why it is unadoptable: one shared
         * instance cannot belong to a single parent node.
         */
        @GeneratedBy(TruffleDebugNodes.ForeignExceptionNode.ForeignException.class)
        private static final class Cached extends InteropLibrary implements UnadoptableNode {

            protected Cached() {
            }

            /**
             * Uses instanceof, so a subclass of ForeignException passes too; the assertion
             * consults the dispatch library only for receivers that pass this test.
             */
            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof TruffleDebugNodes.ForeignExceptionNode.ForeignException) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof TruffleDebugNodes.ForeignExceptionNode.ForeignException;
            }

            @Override
            public boolean isException(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((TruffleDebugNodes.ForeignExceptionNode.ForeignException) receiver).isException();
            }

            /**
             * Returns whatever RuntimeException the receiver's throwException yields, and an
             * UnsupportedMessageException from the receiver propagates to the caller.
             */
            @Override
            public RuntimeException throwException(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((TruffleDebugNodes.ForeignExceptionNode.ForeignException) receiver).throwException();
            }

            @Override
            public Object toDisplayString(Object receiver, boolean allowSideEffects) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((TruffleDebugNodes.ForeignExceptionNode.ForeignException) receiver).toDisplayString(allowSideEffects);
            }
        }

        /**
         * DenyReplace forbids node replacement on this shared instance, and each message sits
         * behind a TruffleBoundary so it is not compiled into callers.
         */
        @GeneratedBy(TruffleDebugNodes.ForeignExceptionNode.ForeignException.class)
        @DenyReplace
        private static final class Uncached extends InteropLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof TruffleDebugNodes.ForeignExceptionNode.ForeignException) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof TruffleDebugNodes.ForeignExceptionNode.ForeignException;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isException(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((TruffleDebugNodes.ForeignExceptionNode.ForeignException) receiver).isException();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public RuntimeException throwException(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((TruffleDebugNodes.ForeignExceptionNode.ForeignException) receiver).throwException();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object toDisplayString(Object receiver, boolean allowSideEffects) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((TruffleDebugNodes.ForeignExceptionNode.ForeignException) receiver).toDisplayString(allowSideEffects);
            }
        }
    }
}
