/*
 * Routes InteropLibrary messages sent to ForeignIterator receivers straight to that class's own
 * isIterator, hasIteratorNextElement, getIteratorNextElement and toDisplayString methods.
 * Initializing the outer class runs a static block that registers one InteropLibraryExports
 * instance for the receiver class. That export then hands out one of two shared, field-less nodes,
 * Uncached or Cached, and never builds a node per receiver. Each node checks the receiver with
 * instanceof, casts it and forwards the call with its arguments and checked exceptions unchanged,
 * so all behaviour is decided by ForeignIterator itself.
 */
package org.renvitia.debug;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.UnadoptableNode;

@GeneratedBy(TruffleDebugNodes.ForeignIteratorNode.ForeignIterator.class)
final class ForeignIteratorGen {

    /**
     * Resolved once when the class is initialized; only the accepts assertions use it, through its
     * uncached instance.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs once at class initialization and binds ForeignIterator to the export below, which
        // is how the library finds these nodes for that receiver class.
        LibraryExport.register(TruffleDebugNodes.ForeignIteratorNode.ForeignIterator.class, new InteropLibraryExports());
    }

    /**
     * Private and empty: the class only carries the static registration and the nested export.
     */
    private ForeignIteratorGen() {
    }

    /**
     * Supplies InteropLibrary nodes for ForeignIterator; both factory methods ignore the
     * receiver's state and return a static singleton, so every receiver of this class shares the
     * same two nodes.
     */
    @GeneratedBy(TruffleDebugNodes.ForeignIteratorNode.ForeignIterator.class)
    private static final class InteropLibraryExports extends LibraryExport<com.oracle.truffle.api.interop.InteropLibrary> {

        /**
         * One instance serves every uncached lookup; the node has no fields, so nothing ties it to
         * a particular receiver.
         */
        private static final Uncached UNCACHED = new Uncached();

        /**
         * One instance serves every cached lookup as well; as an UnadoptableNode it is never
         * adopted into a parent tree, which lets a single instance appear at many call sites.
         */
        private static final Cached CACHE = new Cached();

        private InteropLibraryExports() {
            // Binds this export to InteropLibrary as the library and ForeignIterator as the
            // receiver class.
            super(com.oracle.truffle.api.interop.InteropLibrary.class, TruffleDebugNodes.ForeignIteratorNode.ForeignIterator.class, false, false, 0);
        }

        @Override
        protected com.oracle.truffle.api.interop.InteropLibrary createUncached(Object receiverValue) {
            // Checked only when assertions are enabled; with them off, any receiver gets the
            // singleton without a check.
            assert receiverValue instanceof TruffleDebugNodes.ForeignIteratorNode.ForeignIterator;
            return UNCACHED;
        }

        @Override
        protected com.oracle.truffle.api.interop.InteropLibrary createCached(Object receiverValue) {
            assert receiverValue instanceof TruffleDebugNodes.ForeignIteratorNode.ForeignIterator;
            return CACHE;
        }

        /**
         * Uncached path: every message carries TruffleBoundary, so compiled callers stop at each
         * call here, and DenyReplace keeps the node from being replaced.
         */
        @GeneratedBy(TruffleDebugNodes.ForeignIteratorNode.ForeignIterator.class)
        @DenyReplace
        private static final class Uncached extends com.oracle.truffle.api.interop.InteropLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiverValue) {
                // A ForeignIterator that also answered DynamicDispatchLibrary.dispatch with a
                // non-null class would be claiming a different export, and the assertion fails for
                // it. Any other receiver, null included, short-circuits to true on the left side.
                assert !(receiverValue instanceof TruffleDebugNodes.ForeignIteratorNode.ForeignIterator) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // instanceof also accepts subclasses and returns false for null.
                return receiverValue instanceof TruffleDebugNodes.ForeignIteratorNode.ForeignIterator;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isIterator(Object receiverValue) {
                // Passing accepts is a precondition of every message; with assertions disabled, a
                // foreign receiver reaches the cast and throws ClassCastException instead.
                assert this.accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                return ((TruffleDebugNodes.ForeignIteratorNode.ForeignIterator) receiverValue).isIterator();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasIteratorNextElement(Object receiverValue) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert this.accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                // UnsupportedMessageException raised by the receiver passes through untouched.
                return ((TruffleDebugNodes.ForeignIteratorNode.ForeignIterator) receiverValue).hasIteratorNextElement();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object getIteratorNextElement(Object receiverValue) throws com.oracle.truffle.api.interop.UnsupportedMessageException, com.oracle.truffle.api.interop.StopIterationException {
                assert this.accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                // UnsupportedMessageException and StopIterationException both propagate unchanged;
                // this node keeps no iteration state of its own.
                return ((TruffleDebugNodes.ForeignIteratorNode.ForeignIterator) receiverValue).getIteratorNextElement();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object toDisplayString(Object receiverValue, boolean allowSideEffects) {
                assert this.accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                // allowSideEffects is forwarded as given, and the display value is whatever the
                // receiver returns.
                return ((TruffleDebugNodes.ForeignIteratorNode.ForeignIterator) receiverValue).toDisplayString(allowSideEffects);
            }
        }

        /**
         * Cached path: the same forwarding as Uncached, but only getIteratorNextElement is marked
         * TruffleBoundary, so the other messages can be compiled into the caller.
         */
        @GeneratedBy(TruffleDebugNodes.ForeignIteratorNode.ForeignIterator.class)
        private static final class Cached extends com.oracle.truffle.api.interop.InteropLibrary implements UnadoptableNode {

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiverValue) {
                assert !(receiverValue instanceof TruffleDebugNodes.ForeignIteratorNode.ForeignIterator) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverValue instanceof TruffleDebugNodes.ForeignIteratorNode.ForeignIterator;
            }

            @Override
            public boolean isIterator(Object receiverValue) {
                assert this.accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                return ((TruffleDebugNodes.ForeignIteratorNode.ForeignIterator) receiverValue).isIterator();
            }

            @Override
            public boolean hasIteratorNextElement(Object receiverValue) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert this.accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                return ((TruffleDebugNodes.ForeignIteratorNode.ForeignIterator) receiverValue).hasIteratorNextElement();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object getIteratorNextElement(Object receiverValue) throws com.oracle.truffle.api.interop.UnsupportedMessageException, com.oracle.truffle.api.interop.StopIterationException {
                assert this.accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                // The only boundary in this node: compiled code calls out here rather than
                // including the receiver's method.
                return ((TruffleDebugNodes.ForeignIteratorNode.ForeignIterator) receiverValue).getIteratorNextElement();
            }

            @Override
            public Object toDisplayString(Object receiverValue, boolean allowSideEffects) {
                assert this.accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                // Same cast and delegation as the uncached node, without a boundary.
                return ((TruffleDebugNodes.ForeignIteratorNode.ForeignIterator) receiverValue).toDisplayString(allowSideEffects);
            }
        }
    }
}
