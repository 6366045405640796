/*
 * Exports the Truffle NodeLibrary for RubyNode receivers: a static initializer registers an export
 * object whose factory methods return either an uncached or a cached library instance. Both
 * instances accept a receiver only when its exact class equals the class of the node they were
 * built from and a RubyNode accepts check agrees. They then forward each scope, receiver-member
 * and root-instance message to the same-named method on the RubyNode. The cached variant keeps its
 * node and asserts it is adopted into a node tree, while the uncached variant is unadoptable and
 * leaves compiled code on every message.
 */
package org.renvitia.language;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.Frame;
import com.oracle.truffle.api.interop.NodeLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.UnadoptableNode;

import java.lang.invoke.VarHandle;

/**
 * Holds only the static registration and the nested export; the private constructor keeps it from
 * being instantiated.
 */
@GeneratedBy(RubyNode.class)
public final class RubyNodeGen {

    static {
        // Runs once when the class initializes, so the export is registered before any library
        // lookup for RubyNode needs it.
        LibraryExport.register(RubyNode.class, new NodeLibraryExports());
    }

    private RubyNodeGen() {
    }

    /**
     * Hands NodeLibrary instances for RubyNode receivers to the library system; the private
     * constructor means only the static initializer above creates one.
     */
    @GeneratedBy(RubyNode.class)
    public static class NodeLibraryExports extends LibraryExport<NodeLibrary> {

        /**
         * Used only inside assertions, to check that an accepted receiver does not also report a
         * dynamic dispatch target.
         */
        private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

        private NodeLibraryExports() {
            super(NodeLibrary.class, RubyNode.class, false, false, 0);
        }

        @Override
        protected NodeLibrary createUncached(Object receiver) {
            // Callers must pass a RubyNode; the Uncached constructor casts without checking, so
            // with assertions off a wrong receiver fails with ClassCastException.
            assert receiver instanceof RubyNode;
            NodeLibrary uncached = new Uncached(receiver);
            return uncached;
        }

        @Override
        protected NodeLibrary createCached(Object receiver) {
            assert receiver instanceof RubyNode;
            return new Cached(receiver);
        }

        /**
         * Stores only the receiver's class and no node, so one instance can serve any node of that
         * exact class.
         */
        @GeneratedBy(RubyNode.class)
        public static class Uncached extends NodeLibrary implements UnadoptableNode {

            /**
             * Exact runtime class of the node this instance was created for; receivers of any
             * other class, subclasses included, are rejected by accepts.
             */
            private final Class<? extends RubyNode> receiverClass_;

            protected Uncached(Object receiver) {
                this.receiverClass_ = ((RubyNode) (receiver)).getClass();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                // With assertions enabled, a receiver of the exact export class must not report a
                // dynamic dispatch target, because this export is not set up for one.
                assert receiver.getClass() != receiverClass_ || (DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver)) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Example: built from a node of class A, a receiver of a subclass B of A fails
                // isExact even though it is a RubyNode, so the RubyNode accepts check is never
                // reached.
                return CompilerDirectives.isExact(receiver, receiverClass_) && acceptsReceiver(receiver);
            }

            @Override
            public boolean hasScope(Object receiver_, Frame frame) {
                // Each message first leaves compiled code and invalidates it, so these delegating
                // calls only ever run in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return ((RubyNode) receiver_).hasScope(frame);
            }

            /**
             * Unlike the has-style messages, getScope and getRootInstance also pass this library
             * instance to the node method.
             */
            @Override
            public Object getScope(Object receiver_, Frame frame, boolean arg2) throws UnsupportedMessageException {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                final org.renvitia.language.RubyNode castReceiver_ = (org.renvitia.language.RubyNode) receiver_;
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return castReceiver_.getScope(frame, arg2, this);
            }

            @Override
            public boolean hasReceiverMember(Object receiver_, Frame frame) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return ((RubyNode) receiver_).hasReceiverMember(frame);
            }

            @Override
            public Object getReceiverMember(Object receiver_, Frame frame) throws UnsupportedMessageException {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return ((RubyNode) receiver_).getReceiverMember(frame);
            }

            @Override
            public boolean hasRootInstance(Object receiver_, Frame frame) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return ((RubyNode) receiver_).hasRootInstance(frame);
            }

            @Override
            public Object getRootInstance(Object receiver_, Frame frame) throws UnsupportedMessageException {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                final org.renvitia.language.RubyNode castReceiver_ = (org.renvitia.language.RubyNode) receiver_;
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return castReceiver_.getRootInstance(frame, this);
            }

            /**
             * Kept behind a boundary so the call is not compiled; with no stored node, the
             * receiver is asked whether it accepts itself.
             */
            @CompilerDirectives.TruffleBoundary
            private static boolean acceptsReceiver(Object receiver) {
                RubyNode lib = ((RubyNode) (receiver));
                return lib.accepts(((RubyNode) (receiver)));
            }

        }

        /**
         * Built for one specific node and held as a child in a node tree, which is why each
         * message asserts adoption.
         */
        @GeneratedBy(RubyNode.class)
        public static class Cached extends NodeLibrary {

            /**
             * Compilation-final, so compiled code can treat the node as a constant; it is written
             * only in the constructor.
             */
            @CompilerDirectives.CompilationFinal
            private RubyNode cachedNode;
            private final Class<? extends RubyNode> receiverClass_;

            protected Cached(Object receiver) {
                RubyNode castReceiver = ((RubyNode) (receiver));
                // The fence keeps stores made before this point from being reordered after the
                // field writes that follow.
                VarHandle.storeStoreFence();
                this.cachedNode = castReceiver;
                this.receiverClass_ = castReceiver.getClass();
            }

            @Override
            public boolean accepts(Object receiver) {
                assert receiver.getClass() != receiverClass_ || (DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver)) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return CompilerDirectives.isExact(receiver, receiverClass_) && acceptsReceiver(receiver);
            }

            /**
             * Unlike the uncached form, the receiver's accepts is called with the stored node
             * rather than with itself, so the result depends on which node this instance was
             * created for.
             */
            private boolean acceptsReceiver(Object receiver) {
                // castExact tells the compiler the receiver has exactly the stored class, so the
                // accepts call needs no virtual dispatch.
                RubyNode lib = CompilerDirectives.castExact(receiver, receiverClass_);
                return lib.accepts(cachedNode);
            }

            @Override
            public boolean hasScope(Object receiver_, Frame frame) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                // Cached instances must be adopted into a node tree before use; assertAdopted
                // checks this only when assertions are on.
                assert NodeLibraryExports.assertAdopted(this);
                // The exact cast to the stored class lets compiled code bind the delegated call
                // directly; the other messages below rely on the same cast.
                return ((RubyNode) CompilerDirectives.castExact(receiver_, receiverClass_)).hasScope(frame);
            }

            @Override
            public Object getScope(Object receiver_, Frame frame, boolean arg2) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert NodeLibraryExports.assertAdopted(this);
                return ((RubyNode) CompilerDirectives.castExact(receiver_, receiverClass_)).getScope(frame, arg2, this);
            }

            @Override
            public boolean hasReceiverMember(Object receiver_, Frame frame) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert NodeLibraryExports.assertAdopted(this);
                return ((RubyNode) CompilerDirectives.castExact(receiver_, receiverClass_)).hasReceiverMember(frame);
            }

            @Override
            public Object getReceiverMember(Object receiver_, Frame frame) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert NodeLibraryExports.assertAdopted(this);
                return ((RubyNode) CompilerDirectives.castExact(receiver_, receiverClass_)).getReceiverMember(frame);
            }

            @Override
            public boolean hasRootInstance(Object receiver_, Frame frame) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert NodeLibraryExports.assertAdopted(this);
                return ((RubyNode) CompilerDirectives.castExact(receiver_, receiverClass_)).hasRootInstance(frame);
            }

            @Override
            public Object getRootInstance(Object receiver_, Frame frame) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert NodeLibraryExports.assertAdopted(this);
                return ((RubyNode) CompilerDirectives.castExact(receiver_, receiverClass_)).getRootInstance(frame, this);
            }

        }
    }
}
