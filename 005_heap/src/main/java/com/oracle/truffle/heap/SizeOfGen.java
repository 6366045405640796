/*
 * Lets OQLGlobalSymbols.SizeOf objects be called through Truffle interop by exporting
 * InteropLibrary for that receiver class. The static block registers one export at class load, and
 * the export returns a shared uncached or cached library instance. Both instances check that the
 * receiver is a SizeOf and pass isExecutable and execute to static methods on SizeOf. The cached
 * execute carries no boundary at all, while the uncached one has a plain boundary.
 */
package com.oracle.truffle.heap;

import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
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

@GeneratedBy(OQLGlobalSymbols.SizeOf.class)
final class SizeOfGen {

    private SizeOfGen() {
    }

    /**
     * Only read inside assertions, to make sure SizeOf receivers do not request dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    @GeneratedBy(OQLGlobalSymbols.SizeOf.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, OQLGlobalSymbols.SizeOf.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof OQLGlobalSymbols.SizeOf;
            // The same uncached singleton is returned for every SizeOf receiver, since none of its
            // state depends on the receiver.
            return UNCACHED;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof OQLGlobalSymbols.SizeOf;
            // One cached instance is shared by all call sites.
            return CACHE;
        }

        private static final InteropLibraryExports.Uncached UNCACHED = new InteropLibraryExports.Uncached();
        private static final InteropLibraryExports.Cached CACHE = new InteropLibraryExports.Cached();

        /**
         * Slow-path implementation behind TruffleBoundary on each message; it cannot be replaced
         * and, being unadoptable, is shared without a parent node.
         */
        @GeneratedBy(OQLGlobalSymbols.SizeOf.class)
        @DenyReplace
        private static final class Uncached extends InteropLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                // Fails, when assertions are on, if a SizeOf receiver also resolves a dynamic
                // dispatch target.
                assert !(receiver instanceof OQLGlobalSymbols.SizeOf) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // instanceof means null is rejected and any subclass of SizeOf is accepted.
                return receiver instanceof OQLGlobalSymbols.SizeOf;
            }

            @Override
            @TruffleBoundary
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Relies on accepts having passed; otherwise this cast throws ClassCastException.
                return OQLGlobalSymbols.SizeOf.isExecutable((OQLGlobalSymbols.SizeOf) receiver);
            }

            @Override
            @TruffleBoundary
            public Object execute(Object receiver, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Here the boundary has no allowInlining flag, unlike execute in the other
                // exports; the arguments array and any thrown interop exception pass through
                // unchanged.
                return OQLGlobalSymbols.SizeOf.execute((OQLGlobalSymbols.SizeOf) receiver, arguments);
            }
        }

        /**
         * Cached counterpart with no boundary on any message, so all three can compile into the
         * calling code.
         */
        @GeneratedBy(OQLGlobalSymbols.SizeOf.class)
        private static final class Cached extends InteropLibrary implements UnadoptableNode {

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof OQLGlobalSymbols.SizeOf) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof OQLGlobalSymbols.SizeOf;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return OQLGlobalSymbols.SizeOf.isExecutable((OQLGlobalSymbols.SizeOf) receiver);
            }

            @Override
            public Object execute(Object receiver, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Same delegation as the uncached path, so both give the same result for the same
                // receiver and arguments.
                return OQLGlobalSymbols.SizeOf.execute((OQLGlobalSymbols.SizeOf) receiver, arguments);
            }

        }
    }

    static {
        // Registers the export once at class load so InteropLibrary lookups on SizeOf receivers
        // resolve to it.
        LibraryExport.register(OQLGlobalSymbols.SizeOf.class, new LibraryExport<?>[]{new SizeOfGen.InteropLibraryExports()});
    }

}
