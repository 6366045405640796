/*
 * Connects the Truffle NodeLibrary messages hasScope and getScope to EspressoStatementNode by
 * registering a LibraryExport for that class during static initialization. Callers get one shared
 * Cached or Uncached library object, and each message casts the receiver and forwards to the
 * node's own hasScope or getScope, so all scope behaviour lives in the node. Neither library
 * object holds per-receiver state, which is why one instance of each serves every node.
 */
package com.oracle.truffle.espresso.nodes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.Frame;
import com.oracle.truffle.api.interop.NodeLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.UnadoptableNode;

@GeneratedBy(EspressoStatementNode.class)
final class EspressoStatementNodeGen {

    private EspressoStatementNodeGen() {
    }

    @GeneratedBy(EspressoStatementNode.class)
    private static final class NodeLibraryExports extends LibraryExport<NodeLibrary> {

        private NodeLibraryExports() {
            // Binds NodeLibrary to EspressoStatementNode as the receiver class; accepts below
            // matches that class and its subclasses through instanceof.
            super(NodeLibrary.class, EspressoStatementNode.class, false, false, 0);
        }

        @Override
        protected NodeLibrary createUncached(Object receiver) {
            // The receiver is checked only by this assertion, which runs only with assertions
            // enabled; every call gets back the same UNCACHED object.
            assert receiver instanceof EspressoStatementNode;
            return UNCACHED;
        }

        @Override
        protected NodeLibrary createCached(Object receiver) {
            assert receiver instanceof EspressoStatementNode;
            return CACHE;
        }

        /**
         * Slow-path implementation: DenyReplace and UnadoptableNode keep this single instance from
         * being replaced or adopted under a parent node, so it can be shared.
         */
        @DenyReplace
        @GeneratedBy(EspressoStatementNode.class)
        private static final class Uncached extends NodeLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                // Runs only under assertions: an EspressoStatementNode must not reroute its
                // messages through DynamicDispatchLibrary, because this export binds them
                // statically to the class.
                assert !(receiver instanceof EspressoStatementNode) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof EspressoStatementNode;
            }

            @Override
            public boolean hasScope(Object receiver, Frame frame) {
                // If the uncached path is reached in compiled code, execution falls back to the
                // interpreter and that code is invalidated, which keeps this slow path out of
                // compiled methods.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((EspressoStatementNode) receiver).hasScope(frame);
            }

            @Override
            public Object getScope(Object receiver, Frame frame, boolean nodeEnter) throws UnsupportedMessageException {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Any UnsupportedMessageException thrown by the node's getScope passes straight
                // through to the caller.
                return ((EspressoStatementNode) receiver).getScope(frame, nodeEnter);
            }
        }

        /**
         * Fast-path version of Uncached with no boundary and no deoptimizing call, so its
         * forwarding can be compiled inline. UnadoptableNode lets one instance be shared by every
         * user.
         */
        @GeneratedBy(EspressoStatementNode.class)
        private static final class Cached extends NodeLibrary implements UnadoptableNode {

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof EspressoStatementNode) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof EspressoStatementNode;
            }

            @Override
            public boolean hasScope(Object receiver, Frame frame) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((EspressoStatementNode) receiver).hasScope(frame);
            }

            @Override
            public Object getScope(Object receiver, Frame frame, boolean nodeEnter) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((EspressoStatementNode) receiver).getScope(frame, nodeEnter);
            }
        }

        private static final Uncached UNCACHED = new Uncached();
        private static final Cached CACHE = new Cached();
    }

    /**
     * Resolved once when the class is initialized and used only by the accepts assertions.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs once, when this holder class is initialized. Before that point, this class's export
        // is not registered.
        LibraryExport.register(EspressoStatementNode.class, new NodeLibraryExports());
    }

}
