/*
 * Makes ProxyForeignObject answer ReflectionLibrary messages by registering an export whose send
 * forwards every message to ProxyForeignObject.send. Along with the message it passes a
 * DispatchNode, an inlined ForeignToRubyArgumentsNode, a ReflectionLibrary for the object's
 * delegate and the calling node. The export hands out two implementations: Cached, a node bound to
 * the delegate it was created for that creates its DispatchNode on the first send, and Uncached,
 * which looks up uncached helpers on each call. Both accepts methods assert that
 * ProxyForeignObject does not use dynamic dispatch.
 */
package org.renvitia.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.library.Message;
import com.oracle.truffle.api.library.ReflectionLibrary;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

import org.renvitia.language.dispatch.DispatchNode;

@GeneratedBy(ProxyForeignObject.class)
final class ProxyForeignObjectGen {

    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    private static final LibraryFactory<ReflectionLibrary> REFLECTION_LIBRARY_ = LibraryFactory.resolve(ReflectionLibrary.class);

    static {
        // Registers the export when this class is initialized; the private Cached and Uncached
        // implementations are reached only through the factory methods of this registered export.
        LibraryExport.register(ProxyForeignObject.class, new ReflectionLibraryExports());
    }

    private ProxyForeignObjectGen() {
    }

    @GeneratedBy(ProxyForeignObject.class)
    private static final class ReflectionLibraryExports extends LibraryExport<ReflectionLibrary> {

        private ReflectionLibraryExports() {
            super(ReflectionLibrary.class, ProxyForeignObject.class, false, false, 0);
        }

        @Override
        protected ReflectionLibrary createUncached(Object receiver) {
            assert receiver instanceof ProxyForeignObject;
            ReflectionLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected ReflectionLibrary createCached(Object receiver) {
            assert receiver instanceof ProxyForeignObject;
            return new Cached(receiver);
        }

        @GeneratedBy(ProxyForeignObject.class)
        private static final class Cached extends ReflectionLibrary {

            /**
             * Library created for the delegate of the receiver this node was made for; accepts
             * uses it to refuse receivers whose delegate it cannot handle, and send passes it on
             * as the reflection helper.
             */
            @Node.Child private ReflectionLibrary receiverDelegateReflectionLibrary_;

            /**
             * Null until the first send reaches executeAndSpecialize, which creates it and adopts
             * it as a child.
             */
            @Node.Child private DispatchNode dispatchNode_;

            @SuppressWarnings("unused")
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            private static final InlineSupport.StateField STATE_0_SendNode__UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");

            /**
             * One instance serves every Cached node; it keeps no state itself, and its state lives
             * in bits 1 to 6 of state_0_ and in foreignToRubyArgumentsNode__field1_ of the Cached
             * node it is used with, passed along as node__.
             */
            private static final ForeignToRubyArgumentsNode INLINED_FOREIGN_TO_RUBY_ARGUMENTS_NODE_ = ForeignToRubyArgumentsNodeGen.inline(InlineSupport.InlineTarget.create(ForeignToRubyArgumentsNode.class, STATE_0_SendNode__UPDATER.subUpdater(1, 6), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "foreignToRubyArgumentsNode__field1_", Node.class)));

            @SuppressWarnings("unused") @Node.Child @InlineSupport.UnsafeAccessedField private Node foreignToRubyArgumentsNode__field1_;

            protected Cached(Object receiver) {
                ProxyForeignObject castReceiver = (ProxyForeignObject) receiver;
                // Resolved once from the first receiver's delegate, so this node only serves later
                // receivers whose delegate that same library accepts.
                this.receiverDelegateReflectionLibrary_ = REFLECTION_LIBRARY_.create(castReceiver.delegate);
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof ProxyForeignObject) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                if (!(receiver instanceof ProxyForeignObject)) {
                    return false;
                }
                // A receiver whose delegate the cached delegate library rejects is refused, so the
                // caller has to use a different library instance for it.
                if (!this.receiverDelegateReflectionLibrary_.accepts(((ProxyForeignObject) receiver).delegate)) {
                    return false;
                }
                return true;
            }

            @Override
            public Object send(Object arg0Value_, Message arg1Value, Object... arg2Value) throws Exception {
                assert arg0Value_ instanceof ProxyForeignObject : "Invalid library usage. Library does not accept given receiver.";
                assert ReflectionLibraryExports.assertAdopted(this);
                ProxyForeignObject arg0Value = (ProxyForeignObject) arg0Value_;
                int state_0 = state_0_;
                // Fast path: bit 0 is set and dispatchNode_ is present; the null check sends a
                // node that has the bit but no DispatchNode yet down the slow path.
                if ((state_0 & 0b1) != 0 /* is-active send(ProxyForeignObject, Message, Object[], DispatchNode, ForeignToRubyArgumentsNode, ReflectionLibrary, Node) */) {
                    DispatchNode dispatchNode__ = this.dispatchNode_;
                    if (dispatchNode__ != null) {
                        ReflectionLibrary reflections__ = this.receiverDelegateReflectionLibrary_;
                        Node node__ = this;
                        return arg0Value.send(arg1Value, arg2Value, dispatchNode__, INLINED_FOREIGN_TO_RUBY_ARGUMENTS_NODE_, reflections__, node__);
                    }
                }
                // Leaves compiled code and invalidates it, since executeAndSpecialize changes the
                // state that the compiled fast path was built on.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value, arg2Value);
            }

            private Object executeAndSpecialize(ProxyForeignObject arg0Value, Message arg1Value, Object[] arg2Value) throws Exception {
                int state_0 = state_0_;
                Node node__ = null;
                ReflectionLibrary reflections__ = null;
                // Each call inserts a fresh DispatchNode as a child, replacing any earlier one;
                // this is reached only when the fast path fails, normally on the first send.
                DispatchNode dispatchNode__ = this.insert((DispatchNode.create()));
                Objects.requireNonNull(dispatchNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // Makes the DispatchNode's construction visible before it is published in
                // dispatchNode_; the state bit is written after that store, so a reader that sees
                // bit 0 also finds the node.
                VarHandle.storeStoreFence();
                this.dispatchNode_ = dispatchNode__;
                reflections__ = (this.receiverDelegateReflectionLibrary_);
                node__ = (this);
                state_0 = state_0 | 0b1 /* add-active send(ProxyForeignObject, Message, Object[], DispatchNode, ForeignToRubyArgumentsNode, ReflectionLibrary, Node) */;
                state_0_ = state_0;
                // The first send is served here directly, with the same arguments the fast path
                // passes.
                return arg0Value.send(arg1Value, arg2Value, dispatchNode__, INLINED_FOREIGN_TO_RUBY_ARGUMENTS_NODE_, reflections__, node__);
            }

        }

        @GeneratedBy(ProxyForeignObject.class)
        @DenyReplace
        private static final class Uncached extends ReflectionLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof ProxyForeignObject) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Unlike Cached, any ProxyForeignObject is accepted whatever its delegate, because
                // send looks up the delegate library per call.
                return receiver instanceof ProxyForeignObject;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object send(Object arg0Value_, Message arg1Value, Object... arg2Value) throws Exception {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                ProxyForeignObject arg0Value = (ProxyForeignObject) arg0Value_;
                // Passes this as the node argument, just as Cached passes itself.
                return arg0Value.send(arg1Value, arg2Value, DispatchNode.getUncached(), ForeignToRubyArgumentsNodeGen.getUncached(), REFLECTION_LIBRARY_.getUncached(arg0Value.delegate), this);
            }

        }

    }

}
