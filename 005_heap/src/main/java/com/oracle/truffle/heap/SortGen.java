/*
 * Exports InteropLibrary for OQLSequenceGlobals.Sort so that Sort objects appear as executable
 * values to Truffle interop. The static block registers one export when the class loads. The
 * export serves a shared uncached instance and a shared cached instance. Each verifies the
 * receiver is a Sort, then delegates isExecutable and execute to static methods on Sort, which
 * hold the sorting behavior and produce the results.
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

@GeneratedBy(OQLSequenceGlobals.Sort.class)
final class SortGen {

    private SortGen() {
    }

    /**
     * Appears only in assertions, checking that Sort receivers do not also use dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    @GeneratedBy(OQLSequenceGlobals.Sort.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // Links InteropLibrary to Sort as this export's receiver class.
            super(InteropLibrary.class, OQLSequenceGlobals.Sort.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof OQLSequenceGlobals.Sort;
            // Returns one uncached singleton for every Sort receiver, as it stores nothing about
            // the receiver.
            return UNCACHED;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof OQLSequenceGlobals.Sort;
            // Every call site shares the same cached singleton rather than getting its own node.
            return CACHE;
        }

        private static final InteropLibraryExports.Uncached UNCACHED = new InteropLibraryExports.Uncached();
        private static final InteropLibraryExports.Cached CACHE = new InteropLibraryExports.Cached();

        /**
         * Slow-path library: TruffleBoundary on each message, replacement denied, and
         * UnadoptableNode so the single shared instance never needs a parent.
         */
        @GeneratedBy(OQLSequenceGlobals.Sort.class)
        @DenyReplace
        private static final class Uncached extends InteropLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                // With assertions on, catches a Sort receiver that also resolves a dynamic
                // dispatch target, which this export does not expect.
                assert !(receiver instanceof OQLSequenceGlobals.Sort) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Null fails this instanceof test; subclasses of Sort pass it.
                return receiver instanceof OQLSequenceGlobals.Sort;
            }

            @Override
            @TruffleBoundary
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // The precondition is a passing accepts; a receiver of another type would fail the
                // cast with ClassCastException.
                return OQLSequenceGlobals.Sort.isExecutable((OQLSequenceGlobals.Sort) receiver);
            }

            @Override
            @TruffleBoundary(allowInlining = true)
            public Object execute(Object receiver, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // The argument array is handed over as is, and exceptions thrown by Sort.execute
                // reach the interop caller unchanged.
                return OQLSequenceGlobals.Sort.execute((OQLSequenceGlobals.Sort) receiver, arguments);
            }
        }

        /**
         * Cached variant: accepts and isExecutable have no boundary, and execute keeps a boundary
         * that allows inlining.
         */
        @GeneratedBy(OQLSequenceGlobals.Sort.class)
        private static final class Cached extends InteropLibrary implements UnadoptableNode {

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof OQLSequenceGlobals.Sort) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof OQLSequenceGlobals.Sort;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return OQLSequenceGlobals.Sort.isExecutable((OQLSequenceGlobals.Sort) receiver);
            }

            @Override
            @TruffleBoundary(allowInlining = true)
            public Object execute(Object receiver, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Behaves exactly like the uncached execute, so results do not depend on which
                // instance a caller holds.
                return OQLSequenceGlobals.Sort.execute((OQLSequenceGlobals.Sort) receiver, arguments);
            }

        }
    }

    static {
        // Runs once on class load; this registration is how InteropLibrary finds the Sort export.
        LibraryExport.register(OQLSequenceGlobals.Sort.class, new LibraryExport<?>[]{new SortGen.InteropLibraryExports()});
    }

}
