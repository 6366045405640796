/*
 * Lets interop callers execute a ValueWrapperManager.Symbol2IDFunction. A static initializer
 * registers an InteropLibrary export for that receiver class. The Cached library combines an
 * inlined UnwrapNode with a SymbolToIDNode child that it creates on the first execute. The
 * UnwrapNode's state sits in bits 1 to 15 of state_0_ plus the unwrapNode__field1_ reference. Bit
 * 0 of state_0_ records that the child is ready, and the fast path in execute requires both that
 * bit and a non-null child. The Uncached library passes the uncached UnwrapNode and SymbolToIDNode
 * on every call instead.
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
import java.lang.invoke.VarHandle;
import java.util.Objects;

@GeneratedBy(ValueWrapperManager.Symbol2IDFunction.class)
final class Symbol2IDFunctionGen {

    /**
     * Used only in assertions, to check that accepted receivers do not also declare dynamic
     * dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // The export becomes visible to library lookups once this class has been initialized.
        LibraryExport.register(ValueWrapperManager.Symbol2IDFunction.class, new InteropLibraryExports());
    }

    private Symbol2IDFunctionGen() {
    }

    @GeneratedBy(ValueWrapperManager.Symbol2IDFunction.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, ValueWrapperManager.Symbol2IDFunction.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof ValueWrapperManager.Symbol2IDFunction;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof ValueWrapperManager.Symbol2IDFunction;
            // Each cached library gets its own state bits and its own SymbolToIDNode child.
            return new Cached();
        }

        @GeneratedBy(ValueWrapperManager.Symbol2IDFunction.class)
        private static final class Cached extends InteropLibrary {

            private static final InlineSupport.StateField STATE_0_ExecuteNode__UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Bits 1 to 15 go to the inlined UnwrapNode, leaving bit 0 for this library's own
             * ready flag. Both fields are looked up by name, so renaming state_0_ or
             * unwrapNode__field1_ makes class initialization fail.
             */
            private static final UnwrapNode INLINED_UNWRAP_NODE_ = UnwrapNodeGen.inline(InlineSupport.InlineTarget.create(UnwrapNode.class, STATE_0_ExecuteNode__UPDATER.subUpdater(1, 15), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "unwrapNode__field1_", Node.class)));

            /**
             * Compiled code reads this as a constant; it changes only after
             * transferToInterpreterAndInvalidate.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * As a child field, whatever the inlined UnwrapNode stores here is adopted into this
             * library's node tree.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private Node unwrapNode__field1_;
            /**
             * Stays null until executeAndSpecialize first runs.
             */
            @Node.Child private SymbolToIDNode symbolTOIDNode_;

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof ValueWrapperManager.Symbol2IDFunction) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof ValueWrapperManager.Symbol2IDFunction;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((ValueWrapperManager.Symbol2IDFunction) receiver).isExecutable();
            }

            @Override
            public Object execute(Object receiver_, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                ValueWrapperManager.Symbol2IDFunction function = (ValueWrapperManager.Symbol2IDFunction) receiver_;
                SymbolToIDNode symbolTOIDNode__;
                {
                    int state_0 = state_0_;
                    // The child is read once into a local, so the call uses the same node whose
                    // null check passed.
                    if ((state_0 & 0b1) != 0 /* is-active execute(Object[], UnwrapNode, SymbolToIDNode, Node) */ && (symbolTOIDNode__ = symbolTOIDNode_) != null) {
                        Node node__ = this;
                        return function.execute(arguments, INLINED_UNWRAP_NODE_, symbolTOIDNode__, node__);
                    }
                }
                // Reached on the first call, or when the bit is set but the child is not yet
                // visible; both cases rebuild the child in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(function, arguments);
            }

            private Object executeAndSpecialize(ValueWrapperManager.Symbol2IDFunction function, Object[] arguments) {
                int state_0 = state_0_;
                SymbolToIDNode symbolTOIDNode__;
                Node node__ = null;
                // insert adopts the new node as a child of this library before it is stored.
                symbolTOIDNode__ = (SymbolToIDNode) this.insert(SymbolToIDNodeGen.create());
                // A null from the factory is rejected here rather than being stored as an empty
                // cache.
                Objects.requireNonNull(symbolTOIDNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // The fence orders the node's construction writes before the field store, so a
                // thread that sees the new child also sees it fully built.
                VarHandle.storeStoreFence();
                this.symbolTOIDNode_ = symbolTOIDNode__;
                node__ = this;
                // The ready bit is set only after the child is stored; a reader that sees the bit
                // while the child still looks null simply comes back here.
                state_0 = state_0 | 0b1 /* add-active execute(Object[], UnwrapNode, SymbolToIDNode, Node) */;
                state_0_ = state_0;
                return function.execute(arguments, INLINED_UNWRAP_NODE_, symbolTOIDNode__, node__);
            }

        }

        @GeneratedBy(ValueWrapperManager.Symbol2IDFunction.class)
        @DenyReplace
        private static final class Uncached extends InteropLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof ValueWrapperManager.Symbol2IDFunction) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof ValueWrapperManager.Symbol2IDFunction;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((ValueWrapperManager.Symbol2IDFunction) receiver).isExecutable();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object execute(Object receiver_, Object... arguments) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                ValueWrapperManager.Symbol2IDFunction function = (ValueWrapperManager.Symbol2IDFunction) receiver_;
                // Uses the uncached forms of both helper nodes on each call, with this library as
                // the node context.
                return function.execute(arguments, UnwrapNodeGen.getUncached(), SymbolToIDNodeGen.getUncached(), this);
            }

        }
    }

}
