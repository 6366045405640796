/*
 * Gives ForeignObject identity behaviour under InteropLibrary by forwarding
 * isIdenticalOrUndefined, identityHashCode and toDisplayString to the receiver's methods of the
 * same names. A static block registers one InteropLibraryExports instance for the receiver class
 * when the outer class is initialized. The export returns a shared Uncached or Cached node
 * whatever receiver it is given. Each node checks the receiver with instanceof, casts it and
 * delegates, so identity comparisons and hash codes are decided by ForeignObject and keep whatever
 * consistency it provides.
 */
package org.renvitia.debug;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.UnadoptableNode;

@GeneratedBy(TruffleDebugNodes.ForeignObjectNode.ForeignObject.class)
final class ForeignObjectGen {

    /**
     * Resolved once at initialization; the accepts assertions are its only users, via its uncached
     * instance.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Executes once per class initialization, linking ForeignObject to the export so library
        // lookups for that class reach these nodes.
        LibraryExport.register(TruffleDebugNodes.ForeignObjectNode.ForeignObject.class, new InteropLibraryExports());
    }

    private ForeignObjectGen() {
    }

    /**
     * Export for ForeignObject; the two factory methods hand back static singletons and read the
     * receiver only in assertions.
     */
    @GeneratedBy(TruffleDebugNodes.ForeignObjectNode.ForeignObject.class)
    private static final class InteropLibraryExports extends LibraryExport<com.oracle.truffle.api.interop.InteropLibrary> {

        /**
         * One field-less uncached node for every receiver of the class.
         */
        private static final Uncached UNCACHED = new Uncached();

        /**
         * One cached node for every receiver; UnadoptableNode means it is never adopted, so it can
         * be shared between call sites.
         */
        private static final Cached CACHE = new Cached();

        private InteropLibraryExports() {
            super(com.oracle.truffle.api.interop.InteropLibrary.class, TruffleDebugNodes.ForeignObjectNode.ForeignObject.class, false, false, 0);
        }

        @Override
        protected com.oracle.truffle.api.interop.InteropLibrary createUncached(Object receiverValue) {
            // An assertion only; without assertions the singleton is returned unchecked.
            assert receiverValue instanceof TruffleDebugNodes.ForeignObjectNode.ForeignObject;
            return UNCACHED;
        }

        @Override
        protected com.oracle.truffle.api.interop.InteropLibrary createCached(Object receiverValue) {
            assert receiverValue instanceof TruffleDebugNodes.ForeignObjectNode.ForeignObject;
            return CACHE;
        }

        /**
         * Uncached node: every message is behind TruffleBoundary, and DenyReplace blocks
         * replacement of the node.
         */
        @GeneratedBy(TruffleDebugNodes.ForeignObjectNode.ForeignObject.class)
        @DenyReplace
        private static final class Uncached extends com.oracle.truffle.api.interop.InteropLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiverValue) {
                // Trips only for a ForeignObject whose DynamicDispatchLibrary.dispatch is
                // non-null; all other values, null included, pass at the first operand.
                assert !(receiverValue instanceof TruffleDebugNodes.ForeignObjectNode.ForeignObject) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Accepts subclasses as well; null gives false.
                return receiverValue instanceof TruffleDebugNodes.ForeignObjectNode.ForeignObject;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            protected com.oracle.truffle.api.utilities.TriState isIdenticalOrUndefined(Object receiverValue, Object otherValue) {
                assert this.accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                // The TriState from the receiver is returned as is, so TRUE, FALSE and UNDEFINED
                // all come from ForeignObject's own comparison with otherValue, which is not
                // checked here.
                return ((TruffleDebugNodes.ForeignObjectNode.ForeignObject) receiverValue).isIdenticalOrUndefined(otherValue);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public int identityHashCode(Object receiverValue) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert this.accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                // Forwards to the receiver; an UnsupportedMessageException it throws propagates
                // unchanged.
                return ((TruffleDebugNodes.ForeignObjectNode.ForeignObject) receiverValue).identityHashCode();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object toDisplayString(Object receiverValue, boolean allowSideEffects) {
                assert this.accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                // allowSideEffects goes to the receiver untouched.
                return ((TruffleDebugNodes.ForeignObjectNode.ForeignObject) receiverValue).toDisplayString(allowSideEffects);
            }
        }

        /**
         * Cached node: the same three forwards as Uncached with no TruffleBoundary, so each can be
         * compiled into its caller.
         */
        @GeneratedBy(TruffleDebugNodes.ForeignObjectNode.ForeignObject.class)
        private static final class Cached extends com.oracle.truffle.api.interop.InteropLibrary implements UnadoptableNode {

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiverValue) {
                assert !(receiverValue instanceof TruffleDebugNodes.ForeignObjectNode.ForeignObject) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverValue instanceof TruffleDebugNodes.ForeignObjectNode.ForeignObject;
            }

            @Override
            protected com.oracle.truffle.api.utilities.TriState isIdenticalOrUndefined(Object receiverValue, Object otherValue) {
                assert this.accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                // With assertions off, a receiver of another type reaches this cast and throws
                // ClassCastException.
                return ((TruffleDebugNodes.ForeignObjectNode.ForeignObject) receiverValue).isIdenticalOrUndefined(otherValue);
            }

            @Override
            public int identityHashCode(Object receiverValue) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert this.accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                // Same delegation as the uncached identityHashCode, without a boundary.
                return ((TruffleDebugNodes.ForeignObjectNode.ForeignObject) receiverValue).identityHashCode();
            }

            @Override
            public Object toDisplayString(Object receiverValue, boolean allowSideEffects) {
                assert this.accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                // Same delegation as the uncached toDisplayString.
                return ((TruffleDebugNodes.ForeignObjectNode.ForeignObject) receiverValue).toDisplayString(allowSideEffects);
            }
        }
    }
}
