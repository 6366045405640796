/*
 * Makes CaptureNamesResult callable through the interop protocol by registering an InteropLibrary
 * export for that class when this holder class is initialized. The export hands out one of two
 * library variants. Cached is a node that creates a dispatched InteropLibrary child on its first
 * execute and reuses it. Uncached passes the shared uncached InteropLibrary on every call. Both
 * accept only CaptureNamesResult instances and forward isExecutable and execute to the receiver,
 * with execute also receiving an InteropLibrary as its second argument.
 */
package com.oracle.truffle.r.runtime.ffi.interop.pcre;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.DSLConfig;

import java.util.concurrent.locks.Lock;

@GeneratedBy(CaptureNamesResult.class)
final class CaptureNamesResultGen {

    /**
     * Used only inside assertions, to check that an accepted receiver does not also name a dynamic
     * dispatch target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    /**
     * Supplies both the dispatched child that Cached creates on its first execute and the uncached
     * instance that Uncached passes to the receiver.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    static {
        // Registration happens in this class's static initializer, so the export only exists once
        // this class has been initialized.
        LibraryExport.register(CaptureNamesResult.class, new InteropLibraryExports());
    }

    private CaptureNamesResultGen() {
    }

    @GeneratedBy(CaptureNamesResult.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // Binds the export to InteropLibrary and to the exact receiver class
            // CaptureNamesResult; false marks it as not a default export.
            super(InteropLibrary.class, CaptureNamesResult.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof CaptureNamesResult;
            // Uncached keeps no per-receiver data, so one new instance serves any
            // CaptureNamesResult.
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof CaptureNamesResult;
            return new Cached();
        }

        @GeneratedBy(CaptureNamesResult.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Specialization state. 0 means execute has not run yet and interop_ is still null,
             * and bit 1 means interop_ has been inserted. CompilationFinal lets compiled code fold
             * the value, so any change must invalidate that code.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            @Node.Child private InteropLibrary interop_;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                // This export is bound to the class directly, so a CaptureNamesResult that also
                // reports a dispatch target fails the assertion.
                assert !(receiver instanceof CaptureNamesResult) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof CaptureNamesResult;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((CaptureNamesResult) receiver).isExecutable();
            }

            @Override
            public Object execute(Object receiver_, Object... args) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                CaptureNamesResult receiver = (CaptureNamesResult) receiver_;
                // The volatile field is read once so that the test and the branch see the same
                // value.
                int state = state_;
                if (state != 0) {
                    return (receiver.execute(args, interop_));
                } else {
                    // Compiled code assumed the uninitialized state, so it is discarded and the
                    // call continues in the interpreter.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(receiver, args);
                }
            }

            private Object executeAndSpecialize(CaptureNamesResult receiver, Object[] args) {
                // Specialization takes the library's lock so that two threads specializing the
                // same node do not both insert a child.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    // The dispatched library caches up to DSLConfig's interop cache size of
                    // receiver kinds, and insert adopts it as a child of this node.
                    interop_ = (InteropLibrary) super.insert((INTEROP_LIBRARY_.createDispatched(DSLConfig.getInteropLibraryCacheSize())));
                    // For example, state_ is 0 on the first call and becomes 1 here, so every
                    // later execute takes the direct path with the stored interop_.
                    state_ = state |= 1;
                    // The lock is released before the receiver runs, and clearing hasLock stops
                    // the finally block from unlocking a second time.
                    lock.unlock();
                    hasLock = false;
                    return receiver.execute(args, interop_);
                } finally {
                    // The lock is still held here only if creating or inserting the child threw.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // A state of 0 reports UNINITIALIZED and 1 reports MONOMORPHIC, following whether
                // interop_ exists yet.
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

        }
        @GeneratedBy(CaptureNamesResult.class)
        private static final class Uncached extends InteropLibrary {

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof CaptureNamesResult) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof CaptureNamesResult;
            }

            @Override
            public boolean isAdoptable() {
                // Returns false so this shared instance is never adopted into a node tree.
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((CaptureNamesResult) receiver).isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiver_, Object... args) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                CaptureNamesResult receiver = (CaptureNamesResult) receiver_;
                // The uncached InteropLibrary is fetched on each call, so nothing is stored
                // between calls, and the boundary keeps this call out of compiled code.
                return receiver.execute(args, (InteropLibrary) INTEROP_LIBRARY_.getUncached());
            }

        }
    }
}
