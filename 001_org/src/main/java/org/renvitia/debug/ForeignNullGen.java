/*
 * Makes ForeignNull answer InteropLibrary's isNull and toDisplayString by calling the receiver's
 * own methods of the same names. Initializing the outer class registers one InteropLibraryExports
 * instance for the receiver class in a static block. The export always returns one of two shared
 * nodes, Uncached or Cached, with no per-receiver state. Each node confirms the receiver by
 * instanceof, casts it and forwards the call, so the answers come entirely from ForeignNull.
 */
package org.renvitia.debug;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.UnadoptableNode;

@GeneratedBy(TruffleDebugNodes.ForeignNullNode.ForeignNull.class)
final class ForeignNullGen {

    /**
     * Created once at class initialization; used solely by the accepts assertions via its uncached
     * instance.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs once per class initialization and links ForeignNull to this export, so library
        // lookups for that class reach the nodes below.
        LibraryExport.register(TruffleDebugNodes.ForeignNullNode.ForeignNull.class, new InteropLibraryExports());
    }

    private ForeignNullGen() {
    }

    /**
     * Export for ForeignNull; both factory methods return a static singleton, so all receivers
     * share one uncached and one cached node.
     */
    @GeneratedBy(TruffleDebugNodes.ForeignNullNode.ForeignNull.class)
    private static final class InteropLibraryExports extends LibraryExport<com.oracle.truffle.api.interop.InteropLibrary> {

        private static final Uncached UNCACHED = new Uncached();

        /**
         * Shared across every cached request; as an UnadoptableNode it is never given a parent, so
         * one instance can serve many call sites.
         */
        private static final Cached CACHE = new Cached();

        private InteropLibraryExports() {
            super(com.oracle.truffle.api.interop.InteropLibrary.class, TruffleDebugNodes.ForeignNullNode.ForeignNull.class, false, false, 0);
        }

        @Override
        protected com.oracle.truffle.api.interop.InteropLibrary createUncached(Object receiverValue) {
            // Only an assertion; with assertions disabled any argument gets the singleton.
            assert receiverValue instanceof TruffleDebugNodes.ForeignNullNode.ForeignNull;
            return UNCACHED;
        }

        @Override
        protected com.oracle.truffle.api.interop.InteropLibrary createCached(Object receiverValue) {
            assert receiverValue instanceof TruffleDebugNodes.ForeignNullNode.ForeignNull;
            return CACHE;
        }

        /**
         * Uncached node: both messages sit behind TruffleBoundary, and DenyReplace prevents the
         * node from being replaced.
         */
        @GeneratedBy(TruffleDebugNodes.ForeignNullNode.ForeignNull.class)
        @DenyReplace
        private static final class Uncached extends com.oracle.truffle.api.interop.InteropLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiverValue) {
                // Fails only for a ForeignNull that also has a non-null
                // DynamicDispatchLibrary.dispatch result; any other value, null included, passes
                // at the first operand.
                assert !(receiverValue instanceof TruffleDebugNodes.ForeignNullNode.ForeignNull) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverValue instanceof TruffleDebugNodes.ForeignNullNode.ForeignNull;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isNull(Object receiverValue) {
                assert this.accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                // The result is the receiver's own answer; this node does not decide nullness
                // itself.
                return ((TruffleDebugNodes.ForeignNullNode.ForeignNull) receiverValue).isNull();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object toDisplayString(Object receiverValue, boolean allowSideEffects) {
                assert this.accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                // allowSideEffects is passed through unchanged to the receiver.
                return ((TruffleDebugNodes.ForeignNullNode.ForeignNull) receiverValue).toDisplayString(allowSideEffects);
            }
        }

        /**
         * Cached node: the same two forwards as Uncached, with no TruffleBoundary, so both can be
         * compiled into the caller.
         */
        @GeneratedBy(TruffleDebugNodes.ForeignNullNode.ForeignNull.class)
        private static final class Cached extends com.oracle.truffle.api.interop.InteropLibrary implements UnadoptableNode {

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiverValue) {
                assert !(receiverValue instanceof TruffleDebugNodes.ForeignNullNode.ForeignNull) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // instanceof admits subclasses and returns false for null.
                return receiverValue instanceof TruffleDebugNodes.ForeignNullNode.ForeignNull;
            }

            @Override
            public boolean isNull(Object receiverValue) {
                assert this.accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                // With assertions disabled, a receiver of another type fails here at the cast with
                // ClassCastException.
                return ((TruffleDebugNodes.ForeignNullNode.ForeignNull) receiverValue).isNull();
            }

            @Override
            public Object toDisplayString(Object receiverValue, boolean allowSideEffects) {
                assert this.accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                // Same delegation as the uncached toDisplayString, without a boundary.
                return ((TruffleDebugNodes.ForeignNullNode.ForeignNull) receiverValue).toDisplayString(allowSideEffects);
            }
        }
    }
}
