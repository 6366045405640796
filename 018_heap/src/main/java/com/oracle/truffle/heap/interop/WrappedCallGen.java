/*
 * Exports the interop library's executable protocol for Interop.WrappedCall objects and registers
 * that export when the class is initialized. A cached library instance builds one DirectCallNode
 * for the first receiver it executes and adopts it as a child. It reuses that node while later
 * calls pass the identical object. Calls with any other WrappedCall, and every call through the
 * uncached instance, build a new call with makeCall each time and run behind a Truffle boundary.
 * The first execute on a cached instance invalidates compiled code and takes the node lock, and
 * only then are state, callNode and cachedReceiver written, once.
 */
package com.oracle.truffle.heap.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DirectCallNode;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Interop.WrappedCall.class)
final class WrappedCallGen {

    private WrappedCallGen() {
    }

    @GeneratedBy(Interop.WrappedCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, Interop.WrappedCall.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof Interop.WrappedCall;
            // Each uncached request gets a new Uncached instance; it keeps no state, so the
            // receiver is checked only by the assertion.
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof Interop.WrappedCall;
            // The cached instance starts in state 0 and is bound to a receiver only on its first
            // execute.
            return new Cached();
        }

        @GeneratedBy(Interop.WrappedCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * 0 until the first execute specializes, then 1; compiled code folds it as a constant,
             * so it is changed only after invalidation.
             */
            @CompilerDirectives.CompilationFinal
            private volatile int state;
            /**
             * Call node built for cachedReceiver; added through insert so it is adopted into this
             * library's node tree.
             */
            @Node.Child
            private DirectCallNode callNode;
            /**
             * Compared by identity, not equality, to decide whether callNode may be reused.
             */
            @CompilerDirectives.CompilationFinal
            private Interop.WrappedCall cachedReceiver;

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {

                // With assertions enabled, fails if a WrappedCall receiver also reports a
                // dynamic-dispatch class, which this static export does not expect.
                assert !(receiver instanceof Interop.WrappedCall) || WrappedCallGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
        return receiver instanceof Interop.WrappedCall;
      }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
        return Interop.WrappedCall.isExecutable((Interop.WrappedCall)receiver);
      }

            @Override
            public Object execute(Object receiver, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Interop.WrappedCall wrappedCall;
        wrappedCall = (Interop.WrappedCall)((Object) receiver);
        int currentState = state;
                // Once initialized, calls on the first WrappedCall reuse the same callNode; other
                // receivers go through executeAndSpecialize and get a fresh call.
                if (currentState != 0 && wrappedCall == cachedReceiver) {
                    return Interop.WrappedCall.execute(wrappedCall, arguments, callNode);
        }
                // Initialized but called with a different WrappedCall: callNode stays bound to the
                // first receiver, so this receiver runs through executeOther.
                if (currentState != 0) {
                    return executeOther(wrappedCall, arguments);
                }

                // Uninitialized: compiled code that assumed state 0 is discarded before the fields
                // are written under the lock.
                CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(wrappedCall, arguments);
      }

            private Object executeAndSpecialize(Interop.WrappedCall wrappedCall, Object[] arguments) {
                // The lock is held only while the cache fields are set; hasLock tells the finally
                // block whether it still has to release it.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    // Re-read under the lock because another thread may have initialized the node
                    // between the unlocked check in execute and this point.
                    int currentState = state;
                    if (currentState == 0) {
                        // Example: the first call with receiver A builds A's call node and binds
                        // cachedReceiver to A; state then moves from 0 to 1 and does not change
                        // again.
                        this.callNode = (DirectCallNode)super.insert(Interop.WrappedCall.makeCall(wrappedCall));
                        this.cachedReceiver = wrappedCall;
                        this.state = currentState = currentState | 1;
                    }
                    // The guest call runs after the lock is released, so other threads are not
                    // blocked for the length of that call.
                    lock.unlock();

                    hasLock = false;
                    // Reached when another thread initialized the node first with a different
                    // receiver; this call then uses a one-off call.
                    if (wrappedCall != cachedReceiver) {
                        return executeOther(wrappedCall, arguments);
                    }
                    return Interop.WrappedCall.execute(wrappedCall, arguments, callNode);
        }
                finally {
                    if (hasLock) {
                        lock.unlock();
                    }

        }
      }

            /**
             * Kept out of partial evaluation because it creates a new call via makeCall on every
             * invocation.
             */
            @CompilerDirectives.TruffleBoundary
            private static Object executeOther(Interop.WrappedCall wrappedCall, Object[] arguments) {
                return Interop.WrappedCall.execute(wrappedCall, arguments, Interop.WrappedCall.makeCall(wrappedCall));
            }

            /**
             * UNINITIALIZED before the first execute, MONOMORPHIC once a receiver is bound.
             */
            public NodeCost getCost() {
        int currentState = state;
        if (currentState == 0) {
          return NodeCost.UNINITIALIZED;
        }

        return NodeCost.MONOMORPHIC;
      }

    }    @GeneratedBy(Interop.WrappedCall.class)
    private static final class Uncached extends InteropLibrary {

            protected Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {

                assert !(receiver instanceof Interop.WrappedCall) || WrappedCallGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
        return receiver instanceof Interop.WrappedCall;
      }

            @Override
            public boolean isAdoptable() {
        return false;
      }

            public NodeCost getCost() {
        return NodeCost.MEGAMORPHIC;
      }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
        return Interop.WrappedCall.isExecutable((Interop.WrappedCall)receiver);
      }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiver, Object... arguments) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                Interop.WrappedCall wrappedCall;
        wrappedCall = (Interop.WrappedCall)((Object) receiver);
        return Interop.WrappedCall.execute(wrappedCall, arguments, Interop.WrappedCall.makeCall(wrappedCall));
      }

    }
    }

    /**
     * Used only by the accepts assertions, through its uncached dynamic-dispatch library.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    
    static {
        // Runs when the class is initialized and registers the single export so the library system
        // can find it for WrappedCall receivers.
        LibraryExport.register(Interop.WrappedCall.class, new LibraryExport[]{new InteropLibraryExports()});
    }
}
