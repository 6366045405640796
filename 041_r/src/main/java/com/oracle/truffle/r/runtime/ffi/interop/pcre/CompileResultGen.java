/*
 * Makes CompileResult callable through the interop protocol by registering an InteropLibrary
 * export for it in a static initializer. The export creates either a Cached node or an Uncached
 * library. Cached builds one dispatched InteropLibrary child on its first execute and then reuses
 * it. Uncached hands the receiver the global uncached InteropLibrary each time. Both accept only
 * CompileResult instances and forward isExecutable and execute to the receiver.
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

@GeneratedBy(CompileResult.class)
final class CompileResultGen {

    /**
     * Only the assertions in accepts use this factory, to confirm an accepted receiver has no
     * dynamic dispatch target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    /**
     * The source of the child library built in Cached and of the library that Uncached passes to
     * CompileResult.execute.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    static {
        // This runs when the class initializes, and it is what ties CompileResult to the Cached
        // and Uncached variants below.
        LibraryExport.register(CompileResult.class, new InteropLibraryExports());
    }

    private CompileResultGen() {
    }

    @GeneratedBy(CompileResult.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // false marks the export as not a default export for CompileResult.
            super(InteropLibrary.class, CompileResult.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof CompileResult;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            // Cached keeps its state per node, so each call creates a new, uninitialized instance.
            assert receiver instanceof CompileResult;
            return new Cached();
        }

        @GeneratedBy(CompileResult.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Holds 0 until the first execute and 1 after interop_ has been created.
             * CompilationFinal makes compiled code treat it as a constant.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Null while state_ is 0. It is adopted as a child node so it becomes part of this
             * node's tree.
             */
            @Node.Child private InteropLibrary interop_;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof CompileResult) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof CompileResult;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((CompileResult) receiver).isExecutable();
            }

            @Override
            public Object execute(Object receiver_, Object... args) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                CompileResult receiver = (CompileResult) receiver_;
                // A single read of the volatile state decides between the fast path and
                // specialization.
                int state = state_;
                if (state != 0) {
                    return (receiver.execute(args, interop_));
                } else {
                    // Invalidates any compiled code that assumed the uninitialized state, so
                    // recompilation sees the new child.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(receiver, args);
                }
            }

            private Object executeAndSpecialize(CompileResult receiver, Object[] args) {
                // Holding the node's lock keeps two threads that specialize at the same time from
                // inserting separate children.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    // The cache size from DSLConfig bounds how many receiver kinds the dispatched
                    // library specializes for before it goes generic.
                    interop_ = (InteropLibrary) super.insert((INTEROP_LIBRARY_.createDispatched(DSLConfig.getInteropLibraryCacheSize())));
                    // After this, for example, state_ reads 1 and getCost reports MONOMORPHIC.
                    state_ = state |= 1;
                    // Unlocking before execute means receiver code never runs under the lock, and
                    // hasLock false tells the finally block not to unlock again.
                    lock.unlock();
                    hasLock = false;
                    return receiver.execute(args, interop_);
                } finally {
                    // Only an exception thrown before the unlock leaves hasLock true here.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

        }
        @GeneratedBy(CompileResult.class)
        private static final class Uncached extends InteropLibrary {

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof CompileResult) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof CompileResult;
            }

            @Override
            public boolean isAdoptable() {
                // false keeps this single shared library from being adopted by any node.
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
                return ((CompileResult) receiver).isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiver_, Object... args) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                CompileResult receiver = (CompileResult) receiver_;
                // Each call uses the uncached InteropLibrary and stores nothing, and the
                // TruffleBoundary keeps the call out of partial evaluation.
                return receiver.execute(args, (InteropLibrary) INTEROP_LIBRARY_.getUncached());
            }

        }
    }
}
