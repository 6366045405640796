/*
 * Registers IntrinsifiedNativeMethodNode as a NodeLibrary receiver so that tools can ask its nodes
 * for a scope. The export returns one of two shared, stateless library objects. Each one checks
 * the receiver with instanceof and then passes hasScope and getScope on to the node, including any
 * UnsupportedMessageException the node throws. The uncached object deoptimizes when it runs in
 * compiled code; the cached one does not.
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

@GeneratedBy(IntrinsifiedNativeMethodNode.class)
final class IntrinsifiedNativeMethodNodeGen {

    private IntrinsifiedNativeMethodNodeGen() {
    }

    @GeneratedBy(IntrinsifiedNativeMethodNode.class)
    private static final class NodeLibraryExports extends LibraryExport<NodeLibrary> {

        private NodeLibraryExports() {
            // Makes IntrinsifiedNativeMethodNode the receiver class of this NodeLibrary export.
            // Subclasses are also accepted, because accepts uses instanceof.
            super(NodeLibrary.class, IntrinsifiedNativeMethodNode.class, false, false, 0);
        }

        @Override
        protected NodeLibrary createUncached(Object receiver) {
            assert receiver instanceof IntrinsifiedNativeMethodNode;
            // Ignores the receiver apart from the assertion, so an uncached lookup for any
            // IntrinsifiedNativeMethodNode yields this one object.
            return UNCACHED;
        }

        @Override
        protected NodeLibrary createCached(Object receiver) {
            assert receiver instanceof IntrinsifiedNativeMethodNode;
            // Returns the shared CACHE. Because the library holds no fields, one instance is valid
            // for every receiver and call site.
            return CACHE;
        }

        /**
         * DenyReplace together with UnadoptableNode lets the static UNCACHED instance serve
         * everywhere without being rewritten or given a parent.
         */
        @DenyReplace
        @GeneratedBy(IntrinsifiedNativeMethodNode.class)
        private static final class Uncached extends NodeLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                // Checked only under assertions: DynamicDispatchLibrary must report no dispatch
                // target (null) for an IntrinsifiedNativeMethodNode, since this export assumes
                // static dispatch.
                assert !(receiver instanceof IntrinsifiedNativeMethodNode) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof IntrinsifiedNativeMethodNode;
            }

            @Override
            public boolean hasScope(Object receiver, Frame frame) {
                // Forces a return to the interpreter and invalidates the compiled code if this
                // runs compiled, so compiled methods do not keep calling the slow path.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((IntrinsifiedNativeMethodNode) receiver).hasScope(frame);
            }

            @Override
            public Object getScope(Object receiver, Frame frame, boolean nodeEnter) throws UnsupportedMessageException {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Passes nodeEnter through unchanged. The node decides what scope to build, or
                // throws UnsupportedMessageException.
                return ((IntrinsifiedNativeMethodNode) receiver).getScope(frame, nodeEnter);
            }
        }

        /**
         * The compilable counterpart of Uncached. It has no TruffleBoundary and no deoptimization,
         * so a compiled caller can inline the forwarding.
         */
        @GeneratedBy(IntrinsifiedNativeMethodNode.class)
        private static final class Cached extends NodeLibrary implements UnadoptableNode {

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                // The same dynamic-dispatch assertion as in Uncached, evaluated only when
                // assertions are enabled.
                assert !(receiver instanceof IntrinsifiedNativeMethodNode) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof IntrinsifiedNativeMethodNode;
            }

            @Override
            public boolean hasScope(Object receiver, Frame frame) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((IntrinsifiedNativeMethodNode) receiver).hasScope(frame);
            }

            @Override
            public Object getScope(Object receiver, Frame frame, boolean nodeEnter) throws UnsupportedMessageException {
                // Asserts acceptance before the unchecked cast; without assertions, a wrong
                // receiver type surfaces as ClassCastException.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((IntrinsifiedNativeMethodNode) receiver).getScope(frame, nodeEnter);
            }
        }

        private static final Uncached UNCACHED = new Uncached();
        private static final Cached CACHE = new Cached();
    }

    /**
     * Looked up once and consulted only inside the accepts assertions, so it has no effect when
     * assertions are off.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Builds and registers the export when this class initializes; the field above is already
        // set by then, because static initializers run in textual order.
        LibraryExport.register(IntrinsifiedNativeMethodNode.class, new NodeLibraryExports());
    }

}
