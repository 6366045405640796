/*
 * Routes InteropLibrary messages on BuiltIns.BindGlobalSymbols receivers to that class's own
 * static isExecutable and execute methods. The static initializer registers the export when this
 * class is initialized. Both factory methods then hand out one shared instance, Cached or
 * Uncached, because neither keeps any per-receiver state. The two variants differ only in that
 * Uncached puts its calls behind TruffleBoundary and reports megamorphic cost.
 */
package com.oracle.truffle.heap;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.NodeCost;

@GeneratedBy(BuiltIns.BindGlobalSymbols.class)
final class BindGlobalSymbolsGen {

    /**
     * Used only inside the accepts assertions, to check that an accepted receiver does not also
     * declare dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Without this registration, InteropLibrary lookups for BindGlobalSymbols receivers would
        // not find these exports.
        LibraryExport.register(BuiltIns.BindGlobalSymbols.class, new InteropLibraryExports());
    }

    private BindGlobalSymbolsGen() {
    }

    @GeneratedBy(BuiltIns.BindGlobalSymbols.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private static final InteropLibraryExports.Uncached UNCACHED = new InteropLibraryExports.Uncached();
        private static final InteropLibraryExports.Cached CACHE = new InteropLibraryExports.Cached();

        private InteropLibraryExports() {
            super(InteropLibrary.class, BuiltIns.BindGlobalSymbols.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof BuiltIns.BindGlobalSymbols;
            // One stateless singleton serves every receiver, so no instance is created per call.
            InteropLibrary uncached = InteropLibraryExports.UNCACHED;
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof BuiltIns.BindGlobalSymbols;
            // The cached variant is also a shared singleton, because it holds no specialization
            // state.
            return InteropLibraryExports.CACHE;
        }

        @GeneratedBy(BuiltIns.BindGlobalSymbols.class)
        private static final class Cached extends InteropLibrary {

            protected Cached() {
            }

            public boolean accepts(Object receiver) {
                // Checked only when assertions are enabled: a receiver that matched this static
                // export must not also resolve through DynamicDispatchLibrary.
                assert !(receiver instanceof BuiltIns.BindGlobalSymbols) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // An instanceof test, so subclasses of BindGlobalSymbols are accepted as well.
                return receiver instanceof BuiltIns.BindGlobalSymbols;
            }

            @Override
            public boolean isAdoptable() {
                // The single instance is shared by all call sites, so it must not be adopted as a
                // child of any one AST.
                return false;
            }

            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return BuiltIns.BindGlobalSymbols.isExecutable((BuiltIns.BindGlobalSymbols) receiver);
            }

            public Object execute(Object receiver, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Checked interop exceptions from the receiver's execute pass straight through to
                // the caller.
                return BuiltIns.BindGlobalSymbols.execute((BuiltIns.BindGlobalSymbols) receiver, arguments);
            }
        }

        @GeneratedBy(BuiltIns.BindGlobalSymbols.class)
        private static final class Uncached extends InteropLibrary {

            protected Uncached() {
            }

            /**
             * Kept out of partial evaluation; the uncached path is meant for slow-path callers.
             */
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof BuiltIns.BindGlobalSymbols) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof BuiltIns.BindGlobalSymbols;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reported as megamorphic because one instance handles all receivers without
                // specializing.
                return NodeCost.MEGAMORPHIC;
            }

            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return BuiltIns.BindGlobalSymbols.isExecutable((BuiltIns.BindGlobalSymbols) receiver);
            }

            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiver, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return BuiltIns.BindGlobalSymbols.execute((BuiltIns.BindGlobalSymbols) receiver, arguments);
            }
        }
    }
}
