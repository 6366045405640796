/*
 * Makes NativeMethodNode answer NodeLibrary's hasScope and getScope by registering an export for
 * it at class initialization. The export supplies one shared, stateless library object of each
 * kind, Cached and Uncached. Each object confirms the receiver type and then forwards the message
 * to the node. The uncached kind deoptimizes compiled callers.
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

@GeneratedBy(NativeMethodNode.class)
final class NativeMethodNodeGen {

    private NativeMethodNodeGen() {
    }

    @GeneratedBy(NativeMethodNode.class)
    private static final class NodeLibraryExports extends LibraryExport<NodeLibrary> {

        private NodeLibraryExports() {
            // Declares NativeMethodNode as the receiver type served by this NodeLibrary export;
            // this is the same class the static block registers it for.
            super(NodeLibrary.class, NativeMethodNode.class, false, false, 0);
        }

        @Override
        protected NodeLibrary createUncached(Object receiver) {
            assert receiver instanceof NativeMethodNode;
            // Every uncached lookup returns the shared UNCACHED object. The receiver is only
            // type-checked, and only under assertions.
            return UNCACHED;
        }

        @Override
        protected NodeLibrary createCached(Object receiver) {
            assert receiver instanceof NativeMethodNode;
            // Returns the shared CACHE for every receiver, since the library carries no per-node
            // data.
            return CACHE;
        }

        /**
         * Uncached slow path. DenyReplace and UnadoptableNode stop node rewriting and parent
         * adoption, so one static instance can be reused.
         */
        @DenyReplace
        @GeneratedBy(NativeMethodNode.class)
        private static final class Uncached extends NodeLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                // Under assertions, rejects a NativeMethodNode that also reports a dynamic
                // dispatch target, because this export binds the messages statically.
                assert !(receiver instanceof NativeMethodNode) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof NativeMethodNode;
            }

            @Override
            public boolean hasScope(Object receiver, Frame frame) {
                // Reaching this from compiled code deoptimizes and invalidates that code, so the
                // uncached forwarding runs only in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((NativeMethodNode) receiver).hasScope(frame);
            }

            @Override
            public Object getScope(Object receiver, Frame frame, boolean nodeEnter) throws UnsupportedMessageException {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // UnsupportedMessageException from the node's getScope propagates unchanged.
                return ((NativeMethodNode) receiver).getScope(frame, nodeEnter);
            }
        }

        /**
         * Cached fast path. It carries no boundary or deoptimization, so its forwarding can be
         * compiled inline, and it can be shared because it is unadoptable.
         */
        @GeneratedBy(NativeMethodNode.class)
        private static final class Cached extends NodeLibrary implements UnadoptableNode {

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof NativeMethodNode) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof NativeMethodNode;
            }

            @Override
            public boolean hasScope(Object receiver, Frame frame) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // With assertions off, this cast is the only type check, and a
                // non-NativeMethodNode receiver throws ClassCastException.
                return ((NativeMethodNode) receiver).hasScope(frame);
            }

            @Override
            public Object getScope(Object receiver, Frame frame, boolean nodeEnter) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((NativeMethodNode) receiver).getScope(frame, nodeEnter);
            }
        }

        private static final Uncached UNCACHED = new Uncached();
        private static final Cached CACHE = new Cached();
    }

    /**
     * Resolved once and used solely by the assertions in accepts.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Registration runs once, during static initialization of this class.
        LibraryExport.register(NativeMethodNode.class, new NodeLibraryExports());
    }

}
