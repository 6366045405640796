/*
 * Exposes NFIIsolatedNativeAccess.DefaultLibrary objects to the interop protocol by routing
 * InteropLibrary messages to the receiver's own isMemberReadable, getMembers, hasMembers,
 * readMember and toDisplayString methods. The static initializer registers one export object, and
 * that object builds either a Cached library node or an Uncached library. A Cached node is tied to
 * one exact receiver class and to an InteropLibrary for that receiver's dlsym field. Its
 * readMember creates extra helper state (a dispatched InteropLibrary and a BranchProfile) on the
 * first call, under the node lock, and records this in state_0_. The Uncached library looks up
 * uncached libraries and an uncached profile on every call instead.
 */
package com.oracle.truffle.espresso.ffi.nfi;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnknownIdentifierException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.BranchProfile;

import java.util.concurrent.locks.Lock;

@GeneratedBy(NFIIsolatedNativeAccess.DefaultLibrary.class)
@SuppressWarnings("unused")
final class DefaultLibraryGen {

    /**
     * Resolved once per class. The dynamic-dispatch factory only feeds the assertions in accepts;
     * the interop factory builds the libraries handed to readMember.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    static {
        // Runs when the class is initialized, and it must run before interop can locate the export
        // for DefaultLibrary receivers.
        LibraryExport.register(NFIIsolatedNativeAccess.DefaultLibrary.class, new com.oracle.truffle.espresso.ffi.nfi.DefaultLibraryGen.InteropLibraryExports());
    }

    private DefaultLibraryGen() {
    }

    @GeneratedBy(NFIIsolatedNativeAccess.DefaultLibrary.class)
    static class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, NFIIsolatedNativeAccess.DefaultLibrary.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // Precondition: the framework only asks this export for libraries of DefaultLibrary
            // receivers.
            assert receiver instanceof NFIIsolatedNativeAccess.DefaultLibrary;
            InteropLibrary uncached = new com.oracle.truffle.espresso.ffi.nfi.DefaultLibraryGen.InteropLibraryExports.Uncached(receiver);
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof NFIIsolatedNativeAccess.DefaultLibrary;
            return new com.oracle.truffle.espresso.ffi.nfi.DefaultLibraryGen.InteropLibraryExports.Cached(receiver);
        }

        @GeneratedBy(NFIIsolatedNativeAccess.DefaultLibrary.class)
        static class Cached extends InteropLibrary {

            /**
             * Bound to the dlsym value of the receiver the node was created for. accepts rejects
             * any receiver whose dlsym this library does not accept, so it stays valid for every
             * receiver the node handles.
             */
            @Child private InteropLibrary receiverDlsymInteropLibrary_;
            /**
             * The exact runtime class of the first receiver. accepts compares with isExact, so a
             * receiver of a subclass gets its own library rather than sharing this node.
             */
            private final Class<? extends NFIIsolatedNativeAccess.DefaultLibrary> receiverClass_;

            /**
             * Bit 0b1 means the readMember helpers below exist. It is volatile because readMember
             * reads it without the lock, while executeAndSpecialize writes it under the lock.
             */
            @CompilationFinal private volatile int state_0_;

            /**
             * Both stay null until the first readMember call goes through executeAndSpecialize.
             */
            @Child private InteropLibrary isNullInterop_;
            @CompilationFinal private BranchProfile error_;

            protected Cached(Object receiver) {
                NFIIsolatedNativeAccess.DefaultLibrary castReceiver = (NFIIsolatedNativeAccess.DefaultLibrary) receiver;
                // insert adopts the library as a child of this node, so it becomes part of the
                // node tree.
                this.receiverDlsymInteropLibrary_ = super.insert(INTEROP_LIBRARY_.create(castReceiver.dlsym));
                this.receiverClass_ = castReceiver.getClass();
            }

            @Override
            public boolean accepts(Object receiver) {
                // Receivers of the exported class must not also resolve through dynamic dispatch;
                // that combination would make this static export the wrong one.
                assert receiver.getClass() != receiverClass_ ||
                                ((DynamicDispatchLibrary) (Object) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                if (!CompilerDirectives.isExact(receiver, receiverClass_)) {
                    return false;
                }
                // Even with the right class, a receiver whose dlsym needs a different interop
                // library must get another node.
                if (!receiverDlsymInteropLibrary_.accepts(((NFIIsolatedNativeAccess.DefaultLibrary) receiver).dlsym)) {
                    return false;
                }
                return true;
            }

            @Override
            public boolean isMemberReadable(Object receiver, String member) {
                // Callers must first pass accepts, and the node must be adopted; both are checked
                // only when assertions are enabled.
                assert CompilerDirectives.isExact(receiver, receiverClass_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((NFIIsolatedNativeAccess.DefaultLibrary) CompilerDirectives.castExact((receiver), receiverClass_)).isMemberReadable(member);
            }

            @Override
            public Object getMembers(Object receiver, boolean includeInternal) throws UnsupportedMessageException {
                assert CompilerDirectives.isExact(receiver, receiverClass_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((NFIIsolatedNativeAccess.DefaultLibrary) CompilerDirectives.castExact((receiver), receiverClass_)).getMembers(includeInternal);
            }

            @Override
            public boolean hasMembers(Object receiver) {
                assert CompilerDirectives.isExact(receiver, receiverClass_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((NFIIsolatedNativeAccess.DefaultLibrary) CompilerDirectives.castExact((receiver), receiverClass_)).hasMembers();
            }

            @Override
            public Object readMember(Object receiver_, String member)
                            throws UnsupportedMessageException,
                            UnknownIdentifierException {
                assert CompilerDirectives.isExact(receiver_, receiverClass_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                NFIIsolatedNativeAccess.DefaultLibrary defaultLibrary = ((NFIIsolatedNativeAccess.DefaultLibrary) CompilerDirectives.castExact((receiver_), receiverClass_));
                // Reads the volatile once, so the test and the chosen branch agree even if another
                // thread specializes at the same moment.
                int state_0 = state_0_;
                if (state_0 != 0) {
                    InteropLibrary interop__ = this.receiverDlsymInteropLibrary_;
                    return defaultLibrary.readMember(member,
                                    interop__, this.isNullInterop_, this.error_);
                } else {
                    // On the first call the node changes shape, so any compiled code that assumed
                    // the uninitialized state is invalidated before the helpers are built.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(defaultLibrary, member);
                }
            }

            /**
             * Builds the helpers and sets bit 0b1 while holding the node lock. The fields are
             * assigned before the volatile state_0_ write, so a thread that sees state 1 also sees
             * both helpers. The lock is released before readMember runs, and the finally block
             * unlocks only if that early release did not happen, for example when an insert call
             * throws.
             */
            private Object executeAndSpecialize(NFIIsolatedNativeAccess.DefaultLibrary defaultLibrary, String member) throws UnknownIdentifierException {
                final Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state_0 = state_0_;
                try {
                    InteropLibrary interop__ = null;
                    interop__ = this.receiverDlsymInteropLibrary_;
                    // Dispatched library with a limit of 2: it specializes on up to two receiver
                    // types and then goes generic.
                    this.isNullInterop_ = super.insert(INTEROP_LIBRARY_.createDispatched(2));
                    this.error_ = BranchProfile.create();
                    state_0 = state_0 | 0b1 /* add-active NFIIsolatedNativeAccess.DefaultLibrary.readMember(String, InteropLibrary, InteropLibrary, BranchProfile) */;
                    state_0_ = state_0;
                    lock.unlock();
                    hasLock = false;
                    return defaultLibrary.readMember(member, interop__, this.isNullInterop_, this.error_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Only one specialization exists: state 0 reports UNINITIALIZED, and anything else
             * reports MONOMORPHIC.
             */
            @Override
            public NodeCost getCost() {
                int state_0 = state_0_;
                if (state_0 == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            @Override
            public Object toDisplayString(Object receiver, boolean allowSideEffects) {
                assert CompilerDirectives.isExact(receiver, receiverClass_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((NFIIsolatedNativeAccess.DefaultLibrary) CompilerDirectives.castExact((receiver), receiverClass_)).toDisplayString(allowSideEffects);
            }

        }

        @GeneratedBy(NFIIsolatedNativeAccess.DefaultLibrary.class)
        static class Uncached extends InteropLibrary {

            /**
             * Class of the receiver this library was requested for. It is not adopted, so it keeps
             * no per-receiver nodes.
             */
            private final Class<? extends NFIIsolatedNativeAccess.DefaultLibrary> receiverClass_;

            protected Uncached(Object receiver) {
                this.receiverClass_ = ((NFIIsolatedNativeAccess.DefaultLibrary) receiver).getClass();
            }

            @TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                assert receiver.getClass() != receiverClass_ ||
                                ((DynamicDispatchLibrary) (Object) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Unlike Cached.accepts, there is no dlsym check here, because readMember fetches
                // dlsym's library again on every call.
                return CompilerDirectives.isExact(receiver, receiverClass_);
            }

            @Override
            public final boolean isAdoptable() {
                // Uncached instances are shared and must never be inserted into a node tree.
                return false;
            }

            @Override
            public final NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @TruffleBoundary
            @Override
            public boolean isMemberReadable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((NFIIsolatedNativeAccess.DefaultLibrary) receiver).isMemberReadable(member);
            }

            @TruffleBoundary
            @Override
            public Object getMembers(Object receiver, boolean includeInternal) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((NFIIsolatedNativeAccess.DefaultLibrary) receiver).getMembers(includeInternal);
            }

            @TruffleBoundary
            @Override
            public boolean hasMembers(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((NFIIsolatedNativeAccess.DefaultLibrary) receiver).hasMembers();
            }

            @TruffleBoundary
            @Override
            public Object readMember(Object receiver_, String member)
                            throws UnknownIdentifierException,
                            UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                NFIIsolatedNativeAccess.DefaultLibrary defaultLibrary = ((NFIIsolatedNativeAccess.DefaultLibrary) (receiver_));
                // Supplies the same three helpers as the cached path, but as uncached values
                // fetched on each call; TruffleBoundary keeps this lookup out of compiled code.
                return defaultLibrary.readMember(member,
                                INTEROP_LIBRARY_.getUncached(defaultLibrary.dlsym),
                                INTEROP_LIBRARY_.getUncached(),
                                BranchProfile.getUncached());
            }

            @TruffleBoundary
            @Override
            public Object toDisplayString(Object receiver, boolean allowSideEffects) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((NFIIsolatedNativeAccess.DefaultLibrary) receiver).toDisplayString(allowSideEffects);
            }

        }
    }
}
