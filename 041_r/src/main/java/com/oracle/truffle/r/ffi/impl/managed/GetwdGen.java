/*
 * Makes Managed_DownCallNodeFactory.Getwd objects executable through interop by registering an
 * InteropLibrary export when this class loads. Both library variants accept any instance of Getwd,
 * using instanceof rather than an exact class match. Cached starts uninitialized. On its first
 * execute it looks up the R language context reference under the node lock, stores it and sets a
 * state bit, and later calls read the stored reference directly. Uncached looks up the reference
 * once at construction. In both variants, execution ends in Getwd.execute(arguments,
 * contextReference).
 */
package com.oracle.truffle.r.ffi.impl.managed;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Managed_DownCallNodeFactory.Getwd.class)
final class GetwdGen {
    private GetwdGen() {
    }

    /**
     * Used only in the accepts assertions, to check that a Getwd receiver does not also report a
     * dynamic dispatch target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs when this class is initialized, making the export available for Getwd.
        LibraryExport.register(Managed_DownCallNodeFactory.Getwd.class, new InteropLibraryExports());
    }

    @SuppressWarnings("unused")
    @GeneratedBy(Managed_DownCallNodeFactory.Getwd.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, Managed_DownCallNodeFactory.Getwd.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiverValue) {
            assert receiverValue instanceof Managed_DownCallNodeFactory.Getwd;
            // Neither variant keeps receiver-specific data, so the receiver is used only in the
            // assertion that checks its type.
            InteropLibrary lib = new Uncached();

            return lib;
        }

        @Override
        protected InteropLibrary createCached(Object receiverValue) {
            assert receiverValue instanceof Managed_DownCallNodeFactory.Getwd;
            Cached c = new Cached();
            return c;
        }

        @GeneratedBy(Managed_DownCallNodeFactory.Getwd.class)
        private static final class Cached extends InteropLibrary {
            /**
             * Bit 0 means contextReference has been filled in. The field is volatile, so a thread
             * that reads the bit as set also sees the reference that was stored before the bit was
             * written.
             */
            @CompilerDirectives.CompilationFinal private volatile int stateBits;
            /**
             * Written once by executeAndSpecialize and then treated as a constant by compiled
             * code.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> contextReference;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Managed_DownCallNodeFactory.Getwd) || ((com.oracle.truffle.api.library.DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // instanceof accepts Getwd and any subclass of it, so one cached library can serve
                // several concrete receiver classes.
                return receiver instanceof Managed_DownCallNodeFactory.Getwd;
            }

            @Override
            public boolean isExecutable(Object this_) {
                assert accepts(this_) : "Invalid library usage. Library does not accept given receiver.";
                // This cached library holds per-call-site state and uses the node lock, so it must
                // be adopted into a node tree before messages are sent to it.
                assert assertAdopted();
                Managed_DownCallNodeFactory.Getwd arg0Cast_ = (Managed_DownCallNodeFactory.Getwd) this_;
                return arg0Cast_.isExecutable();
            }

            @Override
            public Object execute(Object this_, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(this_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Managed_DownCallNodeFactory.Getwd arg0Cast_ = (Managed_DownCallNodeFactory.Getwd) this_;
                // Fast path: once bit 0 is set, the stored reference is reused. Otherwise
                // execution moves to the interpreter and invalidates compiled code, so the code
                // can be recompiled after the state changes.
                int state_ = stateBits;
                if (state_ != 0) {
                    TruffleLanguage.ContextReference<RContext> ctxRef_ = this.contextReference;
                    ctxRef_ = contextReference;
                    return arg0Cast_.execute(arguments, ctxRef_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(arg0Cast_, arguments);
                }
            }

            private Object executeAndSpecialize(Managed_DownCallNodeFactory.Getwd arg0Cast_, Object[] arguments) {
                // hasLock_ records whether the finally block still has to unlock, because the lock
                // is released early on the success path.
                boolean hasLock_ = true;
                Lock lock_ = getLock();
                lock_.lock();
                int state_ = stateBits;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef_ = null;
                    ctxRef_ = this.contextReference;
                    if (ctxRef_ == null) {
                        // The lookup happens while the lock is held and only if the field is still
                        // null. Two threads racing on the first call therefore store a single
                        // reference.
                        this.contextReference = ctxRef_ = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    // The bit is set only after the reference is stored, which lets the fast path
                    // trust contextReference. For example, stateBits goes from 0b0 to 0b1 here and
                    // nothing in this class clears it.
                    this.stateBits = state_ = state_ | 0b1;
                    // The lock is dropped before calling Getwd so the call does not run while
                    // holding it. Clearing hasLock_ stops the finally block from unlocking a
                    // second time, including when execute throws.
                    lock_.unlock();
                    hasLock_ = false;
                    return arg0Cast_.execute(arguments, ctxRef_);
                } finally {
                    if (hasLock_) {
                        lock_.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state_ = stateBits;
                // Reports UNINITIALIZED until a first execute sets bit 0, and MONOMORPHIC after
                // that.
                if (state_ == 0b0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }
        }

        @GeneratedBy(Managed_DownCallNodeFactory.Getwd.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Resolved once when the Uncached instance is built, so execute does no lookup and
             * passes this field on each call.
             */
            private final TruffleLanguage.ContextReference<RContext> contextReference = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Managed_DownCallNodeFactory.Getwd) || ((com.oracle.truffle.api.library.DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Managed_DownCallNodeFactory.Getwd;
            }

            /**
             * Never adopted into a node tree, and reported as megamorphic because it handles every
             * accepted receiver without specializing.
             */
            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isExecutable(Object this_) {
                assert this.accepts(this_) : "Invalid library usage. Library does not accept given receiver.";
                Managed_DownCallNodeFactory.Getwd arg0Cast_ = (Managed_DownCallNodeFactory.Getwd) this_;
                return arg0Cast_.isExecutable();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object execute(Object this_, Object... arguments) {
                assert this.accepts(this_) : "Invalid library usage. Library does not accept given receiver.";
                Managed_DownCallNodeFactory.Getwd arg0Cast_ = (Managed_DownCallNodeFactory.Getwd) this_;
                return arg0Cast_.execute(arguments, contextReference);
            }
        }
    }
}
