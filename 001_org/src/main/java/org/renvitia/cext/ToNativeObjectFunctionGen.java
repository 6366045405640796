/*
 * Lets interop callers ask whether a ValueWrapperManager.ToNativeObjectFunction is executable and
 * execute it. The static initializer registers the export when the class loads, and the export
 * hands out one of two library forms. The uncached form runs at a boundary and passes the uncached
 * InteropLibrary to the receiver's execute. The cached form is a node that, on its first execute,
 * creates and adopts a dispatched InteropLibrary child, then reuses that child on every later
 * call. Both forms delegate isExecutable straight to the receiver.
 */
package org.renvitia.cext;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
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

import java.lang.invoke.VarHandle;
import java.util.Objects;

@GeneratedBy(ValueWrapperManager.ToNativeObjectFunction.class)
final class ToNativeObjectFunctionGen {

    /**
     * Used only in assertions that check the receiver has no dynamic dispatch of its own.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    /**
     * Supplies both the uncached library and the dispatched child of the cached form.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    static {
        // Registration runs when this class is initialized; interop lookups on the receiver class
        // rely on it.
        LibraryExport.register(ValueWrapperManager.ToNativeObjectFunction.class, new InteropLibraryExports());
    }

    private ToNativeObjectFunctionGen() {
    }

    @GeneratedBy(ValueWrapperManager.ToNativeObjectFunction.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, ValueWrapperManager.ToNativeObjectFunction.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // Both factory methods assume the receiver class; they keep no per-receiver state.
            assert receiver instanceof ValueWrapperManager.ToNativeObjectFunction;
            InteropLibrary uncached = new InteropLibraryExports.Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof ValueWrapperManager.ToNativeObjectFunction;
            return new InteropLibraryExports.Cached();
        }

        @GeneratedBy(ValueWrapperManager.ToNativeObjectFunction.class)
        @DenyReplace
        private static final class Uncached extends InteropLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                // Returns true only for instances of the receiver class; the assertion catches a
                // receiver that would also dispatch dynamically.
                assert !(receiver instanceof ValueWrapperManager.ToNativeObjectFunction) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof ValueWrapperManager.ToNativeObjectFunction;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((ValueWrapperManager.ToNativeObjectFunction) receiver).isExecutable();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object execute(Object receiver, Object... args) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ValueWrapperManager.ToNativeObjectFunction receiver_ = (ValueWrapperManager.ToNativeObjectFunction) receiver;
                // The uncached InteropLibrary serves as the receiver's values library, because
                // this form has no child node to hold a cached one.
                return receiver_.execute(args, INTEROP_LIBRARY_.getUncached());
            }

        }
        @GeneratedBy(ValueWrapperManager.ToNativeObjectFunction.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Zero until the first execute; after that it is nonzero for the node's lifetime.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * The dispatched library reused on every call after the first one.
             */
            @Node.Child private InteropLibrary values_;

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof ValueWrapperManager.ToNativeObjectFunction) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof ValueWrapperManager.ToNativeObjectFunction;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((ValueWrapperManager.ToNativeObjectFunction) receiver).isExecutable();
            }

            @Override
            public Object execute(Object receiver_, Object... args) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                ValueWrapperManager.ToNativeObjectFunction receiver = (ValueWrapperManager.ToNativeObjectFunction) receiver_;
                int state_0 = state_0_;
                // The check on values_ alongside the state keeps the fast path from using a child
                // that is not yet set.
                if (state_0 != 0 /* is-active execute(Object[], InteropLibrary) */ && values_ != null) {
                    return receiver.execute(args, values_);
                }
                // A miss leaves compiled code before the node changes its own fields.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(args, receiver);
            }

            /**
             * The receiver's result comes back as a long, which execute boxes into its Object
             * result.
             */
            private long executeAndSpecialize(Object[] args, ValueWrapperManager.ToNativeObjectFunction receiver) throws UnsupportedMessageException {
                int state_0 = state_0_;
                // Creates a dispatched library with a limit of 1 and adopts it as a child of this
                // node.
                InteropLibrary values1 = this.insert(INTEROP_LIBRARY_.createDispatched(1));
                Objects.requireNonNull(values1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // The fence makes the child's fields visible before values_ publishes it.
                VarHandle.storeStoreFence();
                this.values_ = values1;
                state_0 |= 0b1 /* add-active execute(Object[], InteropLibrary) */;
                // State is written after values_, so a reader that sees a nonzero state also finds
                // the child.
                state_0_ = state_0;
                return receiver.execute(args, values1);
            }

        }
    }

}
