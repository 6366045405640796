/*
 * Exposes IntrinsicSubstitutorNode to Truffle's NodeLibrary by registering an export object when
 * this holder class is initialized. Both library variants are stateless singletons. They confirm
 * the receiver type and then delegate hasScope and getScope to the node itself. The uncached
 * variant also forces deoptimization when it runs in compiled code.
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

@GeneratedBy(IntrinsicSubstitutorNode.class)
final class IntrinsicSubstitutorNodeGen {

    private IntrinsicSubstitutorNodeGen() {
    }

    @GeneratedBy(IntrinsicSubstitutorNode.class)
    private static final class NodeLibraryExports extends LibraryExport<NodeLibrary> {

        private NodeLibraryExports() {
            // Declares that this export serves NodeLibrary for IntrinsicSubstitutorNode receivers;
            // this is the class the static block registers it under.
            super(NodeLibrary.class, IntrinsicSubstitutorNode.class, false, false, 0);
        }

        @Override
        protected NodeLibrary createUncached(Object receiver) {
            assert receiver instanceof IntrinsicSubstitutorNode;
            return UNCACHED;
        }

        @Override
        protected NodeLibrary createCached(Object receiver) {
            assert receiver instanceof IntrinsicSubstitutorNode;
            // The same CACHE object is returned for every receiver, so cached uses share one
            // library node instead of building one each time.
            return CACHE;
        }

        /**
         * Uncached variant. DenyReplace forbids node replacement on it, and UnadoptableNode keeps
         * it parentless so the static UNCACHED instance stays shareable.
         */
        @DenyReplace
        @GeneratedBy(IntrinsicSubstitutorNode.class)
        private static final class Uncached extends NodeLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                // Assertion-only guard against a receiver that also declares dynamic dispatch.
                // Such a receiver would conflict with this fixed per-class export.
                assert !(receiver instanceof IntrinsicSubstitutorNode) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof IntrinsicSubstitutorNode;
            }

            @Override
            public boolean hasScope(Object receiver, Frame frame) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((IntrinsicSubstitutorNode) receiver).hasScope(frame);
            }

            @Override
            public Object getScope(Object receiver, Frame frame, boolean nodeEnter) throws UnsupportedMessageException {
                // Invalidates compiled code and moves execution to the interpreter whenever this
                // slow path runs there; in the interpreter it has no further effect.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Safe to cast only because accepts has just been asserted; with assertions off, a
                // foreign receiver fails here with ClassCastException.
                return ((IntrinsicSubstitutorNode) receiver).getScope(frame, nodeEnter);
            }
        }

        /**
         * Cached variant. It does the same forwarding without TruffleBoundary or
         * transferToInterpreterAndInvalidate, so partial evaluation can inline the call into the
         * node.
         */
        @GeneratedBy(IntrinsicSubstitutorNode.class)
        private static final class Cached extends NodeLibrary implements UnadoptableNode {

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof IntrinsicSubstitutorNode) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof IntrinsicSubstitutorNode;
            }

            @Override
            public boolean hasScope(Object receiver, Frame frame) {
                // The assertion repeats the instanceof test from accepts before the unchecked cast
                // that follows.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((IntrinsicSubstitutorNode) receiver).hasScope(frame);
            }

            @Override
            public Object getScope(Object receiver, Frame frame, boolean nodeEnter) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((IntrinsicSubstitutorNode) receiver).getScope(frame, nodeEnter);
            }
        }

        /**
         * Both singletons are built once when NodeLibraryExports is first loaded, which the
         * registration below triggers.
         */
        private static final Uncached UNCACHED = new Uncached();
        private static final Cached CACHE = new Cached();
    }

    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Registration happens as a side effect of class initialization, so the export exists only
        // after this class has been loaded and initialized.
        LibraryExport.register(IntrinsicSubstitutorNode.class, new NodeLibraryExports());
    }

}
