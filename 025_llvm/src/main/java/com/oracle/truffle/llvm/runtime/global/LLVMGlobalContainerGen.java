/*
 * Exports the InteropLibrary messages isPointer, asPointer and toNative for LLVMGlobalContainer
 * receivers, and each message calls the container's own method of the same name. Loading the class
 * registers the export, which supplies two implementations. Cached is a node that creates and
 * adopts an LLVMToNativeNode child on its first toNative call and records this in a state bit.
 * Uncached is a shared-style, non-adoptable variant that passes the uncached LLVMToNativeNode
 * instead. Both accept only LLVMGlobalContainer instances.
 */
package com.oracle.truffle.llvm.runtime.global;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMToNativeNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMToNativeNodeGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(LLVMGlobalContainer.class)
@SuppressWarnings("javadoc")
final class LLVMGlobalContainerGen {

    /**
     * Resolved once and used only inside the accepts assertions, to confirm that a container does
     * not also name a dynamic-dispatch target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    private LLVMGlobalContainerGen() {
    }

    static {
        // Runs when the class loads, so the export is known before any InteropLibrary lookup for
        // LLVMGlobalContainer.
        LibraryExport.register(LLVMGlobalContainer.class, new InteropLibraryExports());
    }

    @GeneratedBy(LLVMGlobalContainer.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, LLVMGlobalContainer.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object o) {
            // The receiver is only checked here; the Uncached instance keeps no per-receiver data,
            // so it does not depend on o.
            assert o instanceof LLVMGlobalContainer;
            return new Uncached();
        }

        @Override
        protected InteropLibrary createCached(Object o) {
            assert o instanceof LLVMGlobalContainer;
            // Each call gets a fresh Cached instance with state_ zero and no toNative_ child yet.
            return new Cached();
        }

        @GeneratedBy(LLVMGlobalContainer.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0 is set once toNative_ exists. Because the field is compilation-final, compiled
             * code may treat it as a constant, so changing it must first invalidate that code.
             */
            @CompilerDirectives.CompilationFinal private int state_;
            @Node.Child private LLVMToNativeNode toNative_;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                // The assertion fails if a container also returns a dynamic-dispatch class,
                // because this export does not handle that case.
                assert !(receiver instanceof LLVMGlobalContainer) || ((DynamicDispatchLibrary) LLVMGlobalContainerGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export 'com.oracle.truffle.llvm.runtime.global.LLVMGlobalContainer'. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof LLVMGlobalContainer;
            }

            @Override
            public boolean isPointer(Object arg0Value_) {
                // A cached library must sit in a node tree before use; adopted is also needed for
                // insert and getLock in executeAndSpecialize.
                assert assertAdopted();
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMGlobalContainer arg0Value = (LLVMGlobalContainer) arg0Value_;
                return arg0Value.isPointer();
            }

            @Override
            public long asPointer(Object arg0Value_) throws UnsupportedMessageException {
                assert assertAdopted();
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMGlobalContainer arg0Value = (LLVMGlobalContainer) arg0Value_;
                return arg0Value.asPointer();
            }

            @Override
            public void toNative(Object arg0Value_) {
                assert assertAdopted();
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMGlobalContainer arg0Value = (LLVMGlobalContainer) arg0Value_;
                int state_0 = state_;
                // Fast path: once bit 0 is set, toNative_ is present and is used directly.
                if (state_0 != 0 /* is-state_0 toNative(LLVMGlobalContainer, LLVMToNativeNode) */) {
                    arg0Value.toNative(toNative_);
                    return;
                } else {
                    // Leaves compiled code and discards it before state_ and the child are
                    // changed, so no compiled copy keeps the old state_ value of zero.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    executeAndSpecialize(arg0Value);
                }
            }

            private void executeAndSpecialize(LLVMGlobalContainer arg0Value) {
                // The child insert and the state update happen while this lock is held.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int exclude = state_;
                    int state_0 = exclude;
                    {
                        toNative_ = super.insert((LLVMToNativeNodeGen.create()));
                        // Example: a state_ of 0 becomes 0b1, so later calls take the fast path
                        // and getCost reports MONOMORPHIC.
                        state_ = state_0 = exclude | 0b1 /* add-state_ toNative(LLVMGlobalContainer, LLVMToNativeNode) */;
                    }
                    // The lock is released before the container's conversion runs. Clearing
                    // hasLock stops the finally block from unlocking a second time.
                    lock.unlock();
                    hasLock = false;
                    arg0Value.toNative(toNative_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            public NodeCost getCost() {
                int state_0 = state_;
                // A state of zero means toNative has not yet been called on this instance.
                if (state_0 == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

        }

        @GeneratedBy(LLVMGlobalContainer.class)
        private static final class Uncached extends InteropLibrary {

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof LLVMGlobalContainer) || ((DynamicDispatchLibrary) LLVMGlobalContainerGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export 'com.oracle.truffle.llvm.runtime.global.LLVMGlobalContainer'. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof LLVMGlobalContainer;
            }

            @Override
            public boolean isAdoptable() {
                // This instance cannot be inserted into a node tree, so it holds no child nodes
                // and uses uncached helpers.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reported as megamorphic because one instance serves any accepted receiver
                // without specializing.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isPointer(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMGlobalContainer arg0Value = (LLVMGlobalContainer) arg0Value_;
                return arg0Value.isPointer();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public long asPointer(Object arg0Value_) throws UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMGlobalContainer arg0Value = (LLVMGlobalContainer) arg0Value_;
                return arg0Value.asPointer();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void toNative(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMGlobalContainer arg0Value = (LLVMGlobalContainer) arg0Value_;
                // The uncached LLVMToNativeNode stands in for the adopted child that Cached
                // creates.
                arg0Value.toNative((LLVMToNativeNodeGen.getUncached()));
            }

        }
    }
}
