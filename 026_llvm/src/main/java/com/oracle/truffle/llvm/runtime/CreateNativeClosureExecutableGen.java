/*
 * Makes CreateNativeClosureExecutable objects executable through the Truffle interop protocol by
 * registering an InteropLibrary export when this class is initialized. When an export is requested
 * for a receiver, it hands out either a Cached library node or an Uncached library. The Cached
 * node creates and adopts one CreateNativeClosureNode on its first execute call and then reuses
 * it. The Uncached library runs each call behind a TruffleBoundary with the shared uncached node.
 * Both forward isExecutable and execute to the receiver, and execute passes the arguments, this
 * library as the calling node, and the closure-creating node.
 */
package com.oracle.truffle.llvm.runtime;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.HostCompilerDirectives;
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

@GeneratedBy(LLVMFunctionDescriptor.CreateNativeClosureExecutable.class)
final class CreateNativeClosureExecutableGen {
    /**
     * Resolved once. It is used only inside assertions, to check that receivers do not ask for
     * dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs in the static initializer, so the export exists as soon as this class is
        // initialized, and interop lookups for the receiver class depend on it.
        LibraryExport.register(LLVMFunctionDescriptor.CreateNativeClosureExecutable.class,
                        new InteropLibraryExports());
    }

    private CreateNativeClosureExecutableGen() {
    }

    @GeneratedBy(LLVMFunctionDescriptor.CreateNativeClosureExecutable.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, LLVMFunctionDescriptor.CreateNativeClosureExecutable.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(java.lang.Object receiverValue) {
            assert receiverValue instanceof LLVMFunctionDescriptor.CreateNativeClosureExecutable;
            InteropLibrary reflectedLibrary = new Uncached();
            return reflectedLibrary;
        }

        @Override
        protected InteropLibrary createCached(java.lang.Object receiverValue) {
            assert receiverValue instanceof LLVMFunctionDescriptor.CreateNativeClosureExecutable;
            return new Cached();
        }

        @GeneratedBy(LLVMFunctionDescriptor.CreateNativeClosureExecutable.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0 records that createNativeClosure_ has been set. Because the field is
             * CompilationFinal, compiled code may fold it as a constant, so changing it must go
             * through invalidation.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Held as a child so the node is adopted into this library's tree. It is written once,
             * in executeAndSpecialize, and read on every fast-path execute.
             */
            @Node.Child private LLVMFunctionDescriptor.CreateNativeClosureNode createNativeClosure_;

            protected Cached() {
            }

            @Override
            public boolean accepts(java.lang.Object receiverValue) {
                // The result is a plain instanceof test. The assertion also fails for a matching
                // receiver that reports a dynamic dispatch target, because this export expects
                // static dispatch.
                assert !(receiverValue instanceof LLVMFunctionDescriptor.CreateNativeClosureExecutable) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverValue instanceof LLVMFunctionDescriptor.CreateNativeClosureExecutable;
            }

            @Override
            public boolean isExecutable(java.lang.Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((LLVMFunctionDescriptor.CreateNativeClosureExecutable) receiverValue).isExecutable();
            }

            /**
             * The fast path is taken only when the state bit is set and the cached node is
             * non-null. In any other case the call falls through to specialization.
             */
            @Override
            @HostCompilerDirectives.InliningRoot
            public java.lang.Object execute(java.lang.Object receiverValue_, java.lang.Object... argumentsValue) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiverValue_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMFunctionDescriptor.CreateNativeClosureExecutable receiverValue = (LLVMFunctionDescriptor.CreateNativeClosureExecutable) receiverValue_;
                int state_0 = state_0_;
                if (state_0 != 0) {
                    LLVMFunctionDescriptor.CreateNativeClosureNode createNativeClosureValue = this.createNativeClosure_;
                    if (createNativeClosureValue != null) {
                        Node thisExecute = this;
                        return receiverValue.execute(argumentsValue, thisExecute, createNativeClosureValue);
                    }
                }
                // Leaves compiled code and invalidates it, because the step below changes
                // CompilationFinal fields that compiled code may have folded.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiverValue, argumentsValue);
            }

            /**
             * Example: on the first call state_0_ is 0, so control lands here. The node is
             * inserted, state becomes 0 | 0b1 = 1, and later calls take the fast path in execute.
             */
            private java.lang.Object executeAndSpecialize(LLVMFunctionDescriptor.CreateNativeClosureExecutable receiverValue, java.lang.Object[] argumentsValue)
                            throws ArityException, UnsupportedMessageException, UnsupportedTypeException {
                int state_0 = state_0_;
                Node thisExecute = null;
                thisExecute = this;
                // insert adopts the new node as a child of this library so that it has a parent in
                // the node tree.
                LLVMFunctionDescriptor.CreateNativeClosureNode createNativeClosureValue = (LLVMFunctionDescriptor.CreateNativeClosureNode) this.insert((LLVMFunctionDescriptorFactory.CreateNativeClosureNodeGen.create()));
                // Enforces that the cache initializer never yields null, since execute treats a
                // null field as not yet cached.
                Objects.requireNonNull(createNativeClosureValue, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // Keeps the store of the node from being reordered after the later store of the
                // state bit.
                VarHandle.storeStoreFence();
                this.createNativeClosure_ = createNativeClosureValue;
                state_0 = state_0 | 0b1;
                state_0_ = state_0;
                return receiverValue.execute(argumentsValue, thisExecute, createNativeClosureValue);
            }
        }

        @GeneratedBy(LLVMFunctionDescriptor.CreateNativeClosureExecutable.class)
        @DenyReplace
        private static final class Uncached extends InteropLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(java.lang.Object receiverValue) {
                assert !(receiverValue instanceof LLVMFunctionDescriptor.CreateNativeClosureExecutable) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverValue instanceof LLVMFunctionDescriptor.CreateNativeClosureExecutable;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(java.lang.Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMFunctionDescriptor.CreateNativeClosureExecutable) receiverValue).isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public java.lang.Object execute(java.lang.Object receiverValue_, java.lang.Object... argumentsValue) throws ArityException, UnsupportedMessageException, UnsupportedTypeException {
                assert accepts(receiverValue_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMFunctionDescriptor.CreateNativeClosureExecutable receiverValue = (LLVMFunctionDescriptor.CreateNativeClosureExecutable) receiverValue_;
                // Uses this library as the calling node and takes the uncached
                // CreateNativeClosureNode in place of a cached child.
                return receiverValue.execute(argumentsValue, this, (LLVMFunctionDescriptorFactory.CreateNativeClosureNodeGen.getUncached()));
            }
        }
    }
}
