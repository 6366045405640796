/*
 * Registers a ReferenceLibrary export for any Object receiver whose isSame delegates to
 * InteropFallback.isSame. The export hands out one of two implementations. Cached binds interop
 * and dynamic-dispatch child nodes to the receiver it was created for, and adds a dispatched
 * interop child for the other operand on its first call. Uncached looks up uncached libraries on
 * every call. Both accept a receiver only if its dynamic-dispatch target is identical to the one
 * captured at construction.
 */
package com.oracle.truffle.llvm.spi;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.NodeCost;

import java.util.concurrent.locks.Lock;

@GeneratedBy(ReferenceLibrary.InteropFallback.class)
final class InteropFallbackGen {

    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    private InteropFallbackGen() {
    }

    @GeneratedBy(ReferenceLibrary.InteropFallback.class)
    private static final class ReferenceLibraryExports extends LibraryExport<ReferenceLibrary> {

        private ReferenceLibraryExports() {
            // Object.class lets the export apply to every receiver type, and true marks it as a
            // default export.
            super(ReferenceLibrary.class, Object.class, true);
        }

        @Override
        protected ReferenceLibrary createUncached(Object receiver) {
            ReferenceLibrary uncached = new Uncached(receiver);
            return uncached;
        }

        @Override
        protected ReferenceLibrary createCached(Object receiver) {
            return new Cached(receiver);
        }

        @GeneratedBy(ReferenceLibrary.InteropFallback.class)
        private static final class Cached extends ReferenceLibrary {

            @Child private InteropLibrary receiverInteropLibrary_;
            @Child private DynamicDispatchLibrary dynamicDispatch_;
            @CompilerDirectives.CompilationFinal private volatile int state_;
            private final Class<?> dynamicDispatchTarget_;
            @Child private InteropLibrary otherInterop_;

            Cached(Object receiver) {
                this.receiverInteropLibrary_ = super.insert((INTEROP_LIBRARY_).create(receiver));
                this.dynamicDispatch_ = insert((DYNAMIC_DISPATCH_LIBRARY_).create(receiver));
                // The target is computed once, through an uncached lookup. accepts compares later
                // receivers against it by identity, so a receiver that dispatches elsewhere is
                // rejected and needs another library instance.
                this.dynamicDispatchTarget_ = (DYNAMIC_DISPATCH_LIBRARY_).getUncached(receiver).dispatch(receiver);
            }

            @Override
            public boolean accepts(Object receiver) {
                // The dispatch check runs before the interop check, so the receiver's interop
                // library is only consulted for receivers with the same dispatch target.
                if (!this.dynamicDispatch_.accepts(receiver) || this.dynamicDispatch_.dispatch(receiver) != this.dynamicDispatchTarget_) {
                    return false;
                }
                if (!this.receiverInteropLibrary_.accepts(receiver)) {
                    return false;
                }
                return true;
            }

            @Override
            public boolean isSame(Object left, Object right) {
                assert dynamicDispatch_.accepts(left) && dynamicDispatch_.dispatch(left) == dynamicDispatchTarget_ : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                int state = state_;
                // A state of 0 means otherInterop_ has not been inserted yet. Because state_ is
                // compilation-final, the slow path also invalidates compiled code before
                // specializing.
                if (state != 0) {
                    InteropLibrary receiverInterop = this.receiverInteropLibrary_;
                    return InteropFallback.isSame(left, right, receiverInterop, otherInterop_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(left, right);
                }
            }

            private boolean executeAndSpecialize(Object left, Object right) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                // State is read again under the lock, because another thread may have specialized
                // since the fast-path check.
                int state = state_;
                try {
                    InteropLibrary receiverInterop = null;
                    receiverInterop = this.receiverInteropLibrary_;
                    // the other operand is handled by a dispatched library with a limit of 3
                    this.otherInterop_ = super.insert((INTEROP_LIBRARY_).createDispatched(3));
                    // The bit is set only after the child is inserted. A fast-path reader that
                    // sees a nonzero volatile state therefore also sees a non-null otherInterop_.
                    state_ = state = state | 0b1 ;
                    // The lock is released before delegating, so isSame runs unlocked. Clearing
                    // hasLock keeps the finally block from unlocking a second time.
                    lock.unlock();
                    hasLock = false;
                    return InteropFallback.isSame(left, right, receiverInterop, otherInterop_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            public NodeCost getCost() {
                int state = state_;
                // Reports UNINITIALIZED until the first isSame call sets the state bit, and
                // MONOMORPHIC after that.
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }
        }

        @GeneratedBy(ReferenceLibrary.InteropFallback.class)
        private static final class Uncached extends ReferenceLibrary {

            @Child private DynamicDispatchLibrary dynamicDispatch_;
            private final Class<?> dynamicDispatchTarget_;

            Uncached(Object receiver) {
                // Uncached instances are never adopted, so this field holds the uncached dispatch
                // library for the receiver rather than an inserted child.
                this.dynamicDispatch_ = (DYNAMIC_DISPATCH_LIBRARY_).getUncached(receiver);
                this.dynamicDispatchTarget_ = this.dynamicDispatch_.dispatch(receiver);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                boolean result = this.dynamicDispatch_.accepts(receiver) && this.dynamicDispatch_.dispatch(receiver) == this.dynamicDispatchTarget_;
                return result;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isSame(Object left, Object right) {
                assert accepts(left) : "Invalid library usage. Library does not accept given receiver.";
                // The left operand gets an uncached interop library for that object, while the
                // right operand gets the generic uncached one that accepts any value.
                return InteropFallback.isSame(left, right, (INTEROP_LIBRARY_).getUncached(left), (INTEROP_LIBRARY_).getUncached());
            }
        }
    }

    static {
        // Registration runs once, when the class is initialised, tying the export to
        // InteropFallback.
        LibraryExport.register(ReferenceLibrary.InteropFallback.class, new ReferenceLibraryExports());
    }

}
