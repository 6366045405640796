/*
 * Lets interop callers ask whether a ValueWrapperManager.UnwrapperFunction is executable and
 * execute it. The static initializer registers the export when the class loads, and the export
 * hands out an uncached or a cached library. The uncached form passes the uncached UnwrapNode and
 * itself to the receiver's execute. The cached form passes an UnwrapNode inlined into its own
 * fields, so it has no specialization step: its state lives in bits 0 to 14 of state_0_ and its
 * child in unwrapNode_. Both forms delegate isExecutable directly to the receiver.
 */
package org.renvitia.cext;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;

import java.lang.invoke.MethodHandles;

@GeneratedBy(ValueWrapperManager.UnwrapperFunction.class)
final class UnwrapperFunctionGen {

    /**
     * Used only in assertions that check the receiver has no dynamic dispatch of its own.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Registration runs when this class is initialized; interop lookups on the receiver class
        // rely on it.
        LibraryExport.register(ValueWrapperManager.UnwrapperFunction.class, new InteropLibraryExports());
    }

    private UnwrapperFunctionGen() {
    }

    @GeneratedBy(ValueWrapperManager.UnwrapperFunction.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, ValueWrapperManager.UnwrapperFunction.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof ValueWrapperManager.UnwrapperFunction;
            InteropLibrary uncached = new InteropLibraryExports.Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof ValueWrapperManager.UnwrapperFunction;
            return new InteropLibraryExports.Cached();
        }

        @GeneratedBy(ValueWrapperManager.UnwrapperFunction.class)
        @DenyReplace
        private static final class Uncached extends InteropLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                // Returns true only for instances of the receiver class; the assertion catches a
                // receiver that would also dispatch dynamically.
                assert !(receiver instanceof ValueWrapperManager.UnwrapperFunction) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof ValueWrapperManager.UnwrapperFunction;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((ValueWrapperManager.UnwrapperFunction) receiver).isExecutable();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object execute(Object receiver, Object... args) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ValueWrapperManager.UnwrapperFunction receiver_ = (ValueWrapperManager.UnwrapperFunction) receiver;
                // Passes itself as the node argument next to the uncached UnwrapNode.
                return receiver_.execute(args, UnwrapNodeGen.getUncached(), this);
            }

        }
        @GeneratedBy(ValueWrapperManager.UnwrapperFunction.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Field access to state_0_, handed to the inlined UnwrapNode as the storage for its
             * state.
             */
            private static final InlineSupport.StateField STATE_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * One shared UnwrapNode object serves every Cached instance, because it keeps its
             * state in bits 0 to 14 of the instance's state_0_ and its child in the instance's
             * unwrapNode_.
             */
            private static final UnwrapNode INLINED_UNWRAP_NODE_ = UnwrapNodeGen.inline(InlineSupport.InlineTarget.create(UnwrapNode.class, Cached.STATE_UPDATER.subUpdater(0, 15), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "unwrapNode_", Node.class)));
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Child slot owned by the inlined UnwrapNode; this class never reads or writes it
             * directly.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private Node unwrapNode_;

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof ValueWrapperManager.UnwrapperFunction) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof ValueWrapperManager.UnwrapperFunction;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((ValueWrapperManager.UnwrapperFunction) receiver).isExecutable();
            }

            @Override
            public Object execute(Object receiver_, Object... args) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                ValueWrapperManager.UnwrapperFunction receiver = (ValueWrapperManager.UnwrapperFunction) receiver_;
                // Passing this node lets the inlined UnwrapNode find the fields that hold its
                // state for this call.
                return receiver.execute(args, INLINED_UNWRAP_NODE_, this);
            }

        }
    }

}
