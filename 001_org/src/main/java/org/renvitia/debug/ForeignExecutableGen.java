/*
 * Lets interop callers treat ForeignExecutable receivers as callable values by routing
 * InteropLibrary messages to the receiver's own methods. The static initializer registers an
 * export with the library system, and the factory methods return one of two shared, fieldless
 * library instances regardless of the receiver. Each message asserts acceptance, casts the
 * receiver and forwards isExecutable, execute or toDisplayString, returning the receiver's result
 * or letting its checked exception propagate. Acceptance uses instanceof, so subclasses share
 * these instances.
 */
package org.renvitia.debug;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.UnadoptableNode;

@GeneratedBy(TruffleDebugNodes.ForeignExecutableNode.ForeignExecutable.class)
final class ForeignExecutableGen {

    /**
     * Consulted only within assertions, to check that accepted receivers do not use dynamic
     * dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    private ForeignExecutableGen() {
    }

    static {
        // Makes the export visible to InteropLibrary lookups once this class is initialized.
        LibraryExport.register(TruffleDebugNodes.ForeignExecutableNode.ForeignExecutable.class, new InteropLibraryExports());
    }

    @GeneratedBy(TruffleDebugNodes.ForeignExecutableNode.ForeignExecutable.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        /**
         * Created once and reused for all receivers; safe to share only while Cached and Uncached
         * keep no per-receiver fields.
         */
        private static final InteropLibraryExports.Uncached UNCACHED = new InteropLibraryExports.Uncached();
        private static final InteropLibraryExports.Cached CACHE = new InteropLibraryExports.Cached();

        private InteropLibraryExports() {
            super(InteropLibrary.class, TruffleDebugNodes.ForeignExecutableNode.ForeignExecutable.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof TruffleDebugNodes.ForeignExecutableNode.ForeignExecutable;
            InteropLibrary uncached = UNCACHED;
            return uncached;
        }

        /**
         * Returns the same CACHE for every receiver, so the assertion is the only use of the
         * argument.
         */
        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof TruffleDebugNodes.ForeignExecutableNode.ForeignExecutable;
            return CACHE;
        }

        /**
         * Shared by all cached call sites, so it implements UnadoptableNode and is never attached
         * to one parent.
         */
        @GeneratedBy(TruffleDebugNodes.ForeignExecutableNode.ForeignExecutable.class)
        private static final class Cached extends InteropLibrary implements UnadoptableNode {

            protected Cached() {
            }

            /**
             * Any instance of ForeignExecutable or a subclass is accepted; the dispatch assertion
             * runs only for such receivers.
             */
            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof TruffleDebugNodes.ForeignExecutableNode.ForeignExecutable) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof TruffleDebugNodes.ForeignExecutableNode.ForeignExecutable;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((TruffleDebugNodes.ForeignExecutableNode.ForeignExecutable) receiver).isExecutable();
            }

            /**
             * The argument array is handed to the receiver as received; arity and argument type
             * checks, and the ArityException or UnsupportedTypeException they raise, belong to the
             * receiver's execute.
             */
            @Override
            public Object execute(Object receiver, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((TruffleDebugNodes.ForeignExecutableNode.ForeignExecutable) receiver).execute(arguments);
            }

            @Override
            public Object toDisplayString(Object receiver, boolean allowSideEffects) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((TruffleDebugNodes.ForeignExecutableNode.ForeignExecutable) receiver).toDisplayString(allowSideEffects);
            }
        }

        /**
         * Marked DenyReplace because the single shared instance must not be swapped out in a node
         * tree; every message runs behind a TruffleBoundary.
         */
        @GeneratedBy(TruffleDebugNodes.ForeignExecutableNode.ForeignExecutable.class)
        @DenyReplace
        private static final class Uncached extends InteropLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof TruffleDebugNodes.ForeignExecutableNode.ForeignExecutable) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof TruffleDebugNodes.ForeignExecutableNode.ForeignExecutable;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((TruffleDebugNodes.ForeignExecutableNode.ForeignExecutable) receiver).isExecutable();
            }

            /**
             * Forwards the call and its exceptions the same way Cached.execute does, but outside
             * compiled code.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public Object execute(Object receiver, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((TruffleDebugNodes.ForeignExecutableNode.ForeignExecutable) receiver).execute(arguments);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object toDisplayString(Object receiver, boolean allowSideEffects) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((TruffleDebugNodes.ForeignExecutableNode.ForeignExecutable) receiver).toDisplayString(allowSideEffects);
            }
        }
    }
}
