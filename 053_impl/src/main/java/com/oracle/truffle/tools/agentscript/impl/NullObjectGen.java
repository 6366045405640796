/*
 * Supplies the InteropLibrary export for NullObject receivers, so interop isNull queries on them
 * are answered by the object's own isNull. The static block registers the export once, when this
 * class is initialized. The export hands out one of two stateless shared implementations: Uncached
 * for generic slow-path calls and Cached for specialized call sites. Both accept any instance of
 * NullObject and reject everything else.
 */
package com.oracle.truffle.tools.agentscript.impl;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.NodeCost;

@GeneratedBy(NullObject.class)
final class NullObjectGen {
    /**
     * Used only inside assertions, to confirm that a NullObject receiver does not also resolve
     * through dynamic dispatch, which would bypass this static export.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    @GeneratedBy(NullObject.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {
        /**
         * Both implementations keep no per-receiver state, so one instance of each serves every
         * receiver.
         */
        private static final Uncached UNCACHED = new Uncached();
        private static final Cached CACHE = new Cached();

        @GeneratedBy(NullObject.class)
        private static final class Uncached extends InteropLibrary {

            Uncached() {
            }

            @Override
            public boolean isAdoptable() {
                // Returning false means this shared instance is never adopted as a child node of
                // any AST.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Megamorphic because this one instance serves every receiver without
                // specializing.
                return NodeCost.MEGAMORPHIC;
            }

            /**
             * The boundary stops partial evaluation from inlining these uncached calls into
             * compiled code.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof NullObject) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null :
                    "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // The instanceof test also accepts subclasses of NullObject.
                return receiver instanceof NullObject;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isNull(Object receiver) {
                // The cast relies on callers checking accepts first; another receiver type would
                // fail the cast with ClassCastException.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((NullObject) receiver).isNull();
            }
        }

        @GeneratedBy(NullObject.class)
        private static final class Cached extends InteropLibrary {

            Cached() {
            }

            @Override
            public boolean isAdoptable() {
                // Not adoptable either, since CACHE is one instance shared by every call site.
                return false;
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof NullObject) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null :
                    "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof NullObject;
            }

            @Override
            public boolean isNull(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((NullObject) receiver).isNull();
            }
        }

        private InteropLibraryExports() {
            // Binds this export to InteropLibrary messages for receivers of class NullObject.
            super(InteropLibrary.class, NullObject.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof NullObject;
            // Any NullObject receiver gets the same UNCACHED instance.
            return UNCACHED;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof NullObject;

            // Every cached call site shares CACHE, because the implementation holds no state.
            return CACHE;
        }
    }
    static {
        // Runs once, at class initialization. After that, the library lookup for NullObject finds
        // this export.
        LibraryExport.register(NullObject.class, new InteropLibraryExports());
    }

    /**
     * Never instantiated; the class exists only for its static registration.
     */
    private NullObjectGen() {
    }
}
