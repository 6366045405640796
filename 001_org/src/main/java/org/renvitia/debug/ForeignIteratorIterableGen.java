/*
 * Exposes ForeignIteratorIterable through InteropLibrary as both an iterable and an iterator at
 * once: the same receiver answers hasIterator and getIterator as well as isIterator,
 * hasIteratorNextElement, getIteratorNextElement and toDisplayString. A static block registers one
 * InteropLibraryExports instance for the receiver class when the outer class is initialized. The
 * export returns one of two shared nodes, Uncached or Cached, whatever receiver is passed. Both
 * nodes test the receiver with instanceof, cast it and forward each message to the same-named
 * receiver method, leaving results and exceptions as they are.
 */
package org.renvitia.debug;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.UnadoptableNode;

@GeneratedBy(TruffleDebugNodes.ForeignIteratorIterableNode.ForeignIteratorIterable.class)
final class ForeignIteratorIterableGen {

    /**
     * Looked up once; consulted only inside the accepts assertions, through its uncached instance.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs a single time per class initialization, tying ForeignIterableIterable's class to
        // this export so library lookups for it resolve to the nodes below.
        LibraryExport.register(TruffleDebugNodes.ForeignIteratorIterableNode.ForeignIteratorIterable.class, new InteropLibraryExports());
    }

    /**
     * Not instantiable; the class exists for its static registration and nested export.
     */
    private ForeignIteratorIterableGen() {
    }

    /**
     * Export for ForeignIteratorIterable; neither factory method reads the receiver beyond an
     * assertion, so every receiver of the class gets the same node for a given path.
     */
    @GeneratedBy(TruffleDebugNodes.ForeignIteratorIterableNode.ForeignIteratorIterable.class)
    private static final class InteropLibraryExports extends LibraryExport<com.oracle.truffle.api.interop.InteropLibrary> {

        /**
         * Shared by every uncached request; it has no fields, so one instance can stand for any
         * receiver.
         */
        private static final Uncached UNCACHED = new Uncached();

        /**
         * Shared by every cached request; being an UnadoptableNode, it never gets a parent, so one
         * instance can sit under many call sites.
         */
        private static final Cached CACHE = new Cached();

        private InteropLibraryExports() {
            // Names InteropLibrary as the exported library and ForeignIteratorIterable as the
            // receiver class.
            super(com.oracle.truffle.api.interop.InteropLibrary.class, TruffleDebugNodes.ForeignIteratorIterableNode.ForeignIteratorIterable.class, false, false, 0);
        }

        @Override
        protected com.oracle.truffle.api.interop.InteropLibrary createUncached(Object receiverValue) {
            // Only an assertion; with assertions disabled the singleton is returned for any
            // argument.
            assert receiverValue instanceof TruffleDebugNodes.ForeignIteratorIterableNode.ForeignIteratorIterable;
            return UNCACHED;
        }

        @Override
        protected com.oracle.truffle.api.interop.InteropLibrary createCached(Object receiverValue) {
            assert receiverValue instanceof TruffleDebugNodes.ForeignIteratorIterableNode.ForeignIteratorIterable;
            return CACHE;
        }

        /**
         * Uncached node: TruffleBoundary on every message keeps each call out of compiled callers,
         * and DenyReplace stops the node from being swapped out.
         */
        @GeneratedBy(TruffleDebugNodes.ForeignIteratorIterableNode.ForeignIteratorIterable.class)
        @DenyReplace
        private static final class Uncached extends com.oracle.truffle.api.interop.InteropLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiverValue) {
                // Fails only for a ForeignIteratorIterable whose DynamicDispatchLibrary.dispatch
                // gives a non-null class, because that receiver would belong to another export.
                // For every other value, null included, the first operand already makes the
                // assertion pass.
                assert !(receiverValue instanceof TruffleDebugNodes.ForeignIteratorIterableNode.ForeignIteratorIterable) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Subclasses pass too; null yields false.
                return receiverValue instanceof TruffleDebugNodes.ForeignIteratorIterableNode.ForeignIteratorIterable;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasIterator(Object receiverValue) {
                // Each message first asserts accepts; with assertions off, a wrong receiver fails
                // at the cast with ClassCastException.
                assert this.accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                return ((TruffleDebugNodes.ForeignIteratorIterableNode.ForeignIteratorIterable) receiverValue).hasIterator();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object getIterator(Object receiverValue) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert this.accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                // The iterator object the receiver returns is handed back as is, and an
                // UnsupportedMessageException from the receiver propagates unchanged.
                return ((TruffleDebugNodes.ForeignIteratorIterableNode.ForeignIteratorIterable) receiverValue).getIterator();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isIterator(Object receiverValue) {
                assert this.accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                // The same receiver can report itself as an iterator as well as an iterable, so
                // callers may use either set of messages on it.
                return ((TruffleDebugNodes.ForeignIteratorIterableNode.ForeignIteratorIterable) receiverValue).isIterator();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasIteratorNextElement(Object receiverValue) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert this.accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                // hasIteratorNextElement is forwarded with no caching of the answer; calling it
                // twice asks the receiver twice.
                return ((TruffleDebugNodes.ForeignIteratorIterableNode.ForeignIteratorIterable) receiverValue).hasIteratorNextElement();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object getIteratorNextElement(Object receiverValue) throws com.oracle.truffle.api.interop.UnsupportedMessageException, com.oracle.truffle.api.interop.StopIterationException {
                assert this.accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                // Both checked exceptions come straight from the receiver; this node tracks no
                // position between calls.
                return ((TruffleDebugNodes.ForeignIteratorIterableNode.ForeignIteratorIterable) receiverValue).getIteratorNextElement();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object toDisplayString(Object receiverValue, boolean allowSideEffects) {
                assert this.accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                // allowSideEffects reaches the receiver unchanged.
                return ((TruffleDebugNodes.ForeignIteratorIterableNode.ForeignIteratorIterable) receiverValue).toDisplayString(allowSideEffects);
            }
        }

        /**
         * Cached node: forwarding matches Uncached, but only getIteratorNextElement is marked
         * TruffleBoundary, so the other five messages can be compiled into the caller.
         */
        @GeneratedBy(TruffleDebugNodes.ForeignIteratorIterableNode.ForeignIteratorIterable.class)
        private static final class Cached extends com.oracle.truffle.api.interop.InteropLibrary implements UnadoptableNode {

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiverValue) {
                assert !(receiverValue instanceof TruffleDebugNodes.ForeignIteratorIterableNode.ForeignIteratorIterable) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Same instanceof test as the uncached node, after the same dispatch assertion.
                return receiverValue instanceof TruffleDebugNodes.ForeignIteratorIterableNode.ForeignIteratorIterable;
            }

            @Override
            public boolean hasIterator(Object receiverValue) {
                assert this.accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                // No boundary here, so compiled callers can include the receiver's hasIterator
                // directly.
                return ((TruffleDebugNodes.ForeignIteratorIterableNode.ForeignIteratorIterable) receiverValue).hasIterator();
            }

            @Override
            public Object getIterator(Object receiverValue) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert this.accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                // Returns the receiver's iterator unchanged; exceptions propagate as in the
                // uncached node.
                return ((TruffleDebugNodes.ForeignIteratorIterableNode.ForeignIteratorIterable) receiverValue).getIterator();
            }

            @Override
            public boolean isIterator(Object receiverValue) {
                assert this.accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                // Delegates like the uncached node, without a boundary.
                return ((TruffleDebugNodes.ForeignIteratorIterableNode.ForeignIteratorIterable) receiverValue).isIterator();
            }

            @Override
            public boolean hasIteratorNextElement(Object receiverValue) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert this.accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                // Forwarded without a boundary; an UnsupportedMessageException from the receiver
                // propagates.
                return ((TruffleDebugNodes.ForeignIteratorIterableNode.ForeignIteratorIterable) receiverValue).hasIteratorNextElement();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object getIteratorNextElement(Object receiverValue) throws com.oracle.truffle.api.interop.UnsupportedMessageException, com.oracle.truffle.api.interop.StopIterationException {
                assert this.accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                return ((TruffleDebugNodes.ForeignIteratorIterableNode.ForeignIteratorIterable) receiverValue).getIteratorNextElement();
            }

            @Override
            public Object toDisplayString(Object receiverValue, boolean allowSideEffects) {
                assert this.accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                // Same cast and delegation as the uncached toDisplayString.
                return ((TruffleDebugNodes.ForeignIteratorIterableNode.ForeignIteratorIterable) receiverValue).toDisplayString(allowSideEffects);
            }
        }
    }
}
