/*
 * Provides the NodeLibrary export for MethodWithBytecodeNode, registered once in the static
 * initializer. Lookups return a shared Cached or Uncached library object. After an instanceof
 * check, both objects hand hasScope and getScope to the node's own methods. The Uncached object
 * also invalidates any compiled code that reaches it.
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

@GeneratedBy(MethodWithBytecodeNode.class)
final class MethodWithBytecodeNodeGen {

    private MethodWithBytecodeNodeGen() {
    }

    @GeneratedBy(MethodWithBytecodeNode.class)
    private static final class NodeLibraryExports extends LibraryExport<NodeLibrary> {

        private NodeLibraryExports() {
            // Registers the export for receivers of class MethodWithBytecodeNode; accepts relies
            // on instanceof, so subclasses match as well.
            super(NodeLibrary.class, MethodWithBytecodeNode.class, false, false, 0);
        }

        @Override
        protected NodeLibrary createUncached(Object receiver) {
            assert receiver instanceof MethodWithBytecodeNode;
            // Each uncached request gets the same stateless UNCACHED instance; the assertion is
            // the only use of the receiver.
            return UNCACHED;
        }

        @Override
        protected NodeLibrary createCached(Object receiver) {
            assert receiver instanceof MethodWithBytecodeNode;
            // Returns the shared CACHE rather than creating a library node per receiver, which
            // works because Cached keeps no state.
            return CACHE;
        }

        /**
         * Slow-path library. It is marked so it is neither replaced nor adopted, which keeps the
         * single static instance valid across all uses.
         */
        @DenyReplace
        @GeneratedBy(MethodWithBytecodeNode.class)
        private static final class Uncached extends NodeLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                // Only under assertions: fails if a MethodWithBytecodeNode also answers
                // DynamicDispatchLibrary.dispatch with a non-null class, which this static export
                // does not support.
                assert !(receiver instanceof MethodWithBytecodeNode) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof MethodWithBytecodeNode;
            }

            @Override
            public boolean hasScope(Object receiver, Frame frame) {
                // Deoptimizes and invalidates when reached from compiled code, so the uncached
                // path always executes in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((MethodWithBytecodeNode) receiver).hasScope(frame);
            }

            @Override
            public Object getScope(Object receiver, Frame frame, boolean nodeEnter) throws UnsupportedMessageException {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Delegates with the same frame and nodeEnter flag; exceptions from the node's
                // getScope are not caught here.
                return ((MethodWithBytecodeNode) receiver).getScope(frame, nodeEnter);
            }
        }

        /**
         * Cached variant without boundaries or deoptimization, so compiled callers can inline it.
         * UnadoptableNode lets many parents share the one instance.
         */
        @GeneratedBy(MethodWithBytecodeNode.class)
        private static final class Cached extends NodeLibrary implements UnadoptableNode {

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof MethodWithBytecodeNode) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof MethodWithBytecodeNode;
            }

            @Override
            public boolean hasScope(Object receiver, Frame frame) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Casts without a runtime type check once assertions are disabled, so a receiver
                // that is not a MethodWithBytecodeNode throws ClassCastException.
                return ((MethodWithBytecodeNode) receiver).hasScope(frame);
            }

            @Override
            public Object getScope(Object receiver, Frame frame, boolean nodeEnter) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((MethodWithBytecodeNode) receiver).getScope(frame, nodeEnter);
            }
        }

        private static final Uncached UNCACHED = new Uncached();
        private static final Cached CACHE = new Cached();
    }

    /**
     * Needed only by the assertions in accepts; resolved a single time for the class.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // The export becomes visible only once this class is initialized and this line runs.
        LibraryExport.register(MethodWithBytecodeNode.class, new NodeLibraryExports());
    }

}
