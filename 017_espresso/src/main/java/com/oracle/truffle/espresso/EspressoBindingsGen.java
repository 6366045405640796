/*
 * Registers the InteropLibrary export for EspressoBindings, so interop messages sent to such a
 * receiver are forwarded to the receiver's own methods. The export hands out either a Cached
 * library, created fresh for each request and specializing readMember and removeMember lazily, or
 * an Uncached one that resolves everything on every call. In Cached, the state int holds one bit
 * per specialization: 0b1 once readMember has its context reference and error profile, and 0b10
 * once removeMember has its error profile. All other messages are stateless casts and delegations
 * to the receiver.
 */
package com.oracle.truffle.espresso;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnknownIdentifierException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.espresso.runtime.EspressoContext;

import java.util.concurrent.locks.Lock;

@GeneratedBy(EspressoBindings.class)
@SuppressWarnings("javadoc")
final class EspressoBindingsGen {

    /**
     * Resolved once per class; it is used only inside the accepts assertions, to check that an
     * EspressoBindings receiver does not also go through dynamic dispatch, which this static
     * export does not expect.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs when the class is loaded and ties EspressoBindings to InteropLibraryExports, so
        // InteropLibrary lookups for that receiver class reach the Cached and Uncached
        // implementations below.
        LibraryExport.register(EspressoBindings.class, new InteropLibraryExports());
    }

    private EspressoBindingsGen() {
    }

    @GeneratedBy(EspressoBindings.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, EspressoBindings.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof EspressoBindings;
            // A new Uncached is built for each request, and its constructor looks up the context
            // reference at that point.
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof EspressoBindings;
            // Each request gets its own Cached, because Cached holds per-site specialization state
            // and branch profiles that must not be shared across call sites.
            return new Cached();
        }

        @GeneratedBy(EspressoBindings.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bitset of completed specializations. Because it is compilation-final, compiled code
             * folds it to a constant, so every write to it is preceded by
             * transferToInterpreterAndInvalidate on the calling path.
             */
            @CompilerDirectives.CompilationFinal private volatile int state;
            /**
             * Null until the first readMember specializes; after that it is reused on every
             * fast-path read.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<EspressoContext> espressoLanguageContextReference;
            /**
             * Created by readMember_AndSpecialize before bit 0b1 is set, so the fast path never
             * sees it as null.
             */
            @CompilerDirectives.CompilationFinal private BranchProfile readMemberErrorProfile;
            /**
             * Created by removeMember_AndSpecialize before bit 0b10 is set.
             */
            @CompilerDirectives.CompilationFinal private BranchProfile removeMemberErrorProfile;

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                // The result is a plain instanceof test, so an instance of any subclass of
                // EspressoBindings is also accepted.
                assert !(receiver instanceof EspressoBindings) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof EspressoBindings;
            }

            @Override
            public Object getMembers(Object receiver, boolean internal) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Checks that this cached library has been adopted into a node tree, which a
                // Cached instance is expected to be before use.
                assert assertAdopted();
                return ((EspressoBindings) receiver).getMembers(internal);
            }

            @Override
            public boolean hasMembers(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((EspressoBindings) receiver).hasMembers();
            }

            @Override
            public boolean isMemberReadable(Object receiver, String symbolName) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((EspressoBindings) receiver).isMemberReadable(symbolName);
            }

            @Override
            public boolean hasMemberReadSideEffects(Object receiver, String symbolName) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((EspressoBindings) receiver).isMemberReadable(symbolName);
            }

            @Override
            public Object readMember(Object receiver, String symbolName) throws UnsupportedMessageException, UnknownIdentifierException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                EspressoBindings s_ = (EspressoBindings) receiver;
                // State is read once into a local so the check and the branch act on the same
                // snapshot, even if another thread specializes concurrently.
                int state = this.state;
                EspressoContext espressoContext_;
                // Fast path when bit 0b1 is set. The context is fetched from the stored reference
                // on every call rather than cached, since only the reference is kept.
                if ((state & 0b1) != 0) {
                    espressoContext_ = this.espressoLanguageContextReference.get();
                    return s_.readMember(symbolName, espressoContext_, this.readMemberErrorProfile);
                } else {
                    // Invalidates compiled code before the specialize method writes
                    // compilation-final fields; without this, compiled code would keep running
                    // with stale constants.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return readMember_AndSpecialize(s_, symbolName);
                }
            }

            /**
             * Specializes under the library's lock. It reuses or fetches the context reference,
             * reads the context, creates a new error profile and sets bit 0b1. It then releases
             * the lock before calling the receiver, so the receiver's lookup never runs while the
             * lock is held. The hasLock flag makes the finally block unlock only if the early
             * unlock has not yet happened, so the lock is released exactly once on both normal and
             * exceptional exits.
             */
            private Object readMember_AndSpecialize(EspressoBindings s_, String symbolName) throws UnknownIdentifierException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = this.state;
                    EspressoContext espressoContext_ = null;
                    TruffleLanguage.ContextReference<EspressoContext> espressoLanguageContextReference__ = this.espressoLanguageContextReference;
                    if (espressoLanguageContextReference__ == null) {
                        // Only the first specialization looks up the reference. A later pass
                        // through here keeps the stored reference.
                        this.espressoLanguageContextReference = espressoLanguageContextReference__ = super.lookupContextReference(EspressoLanguage.class);
                    }
                    espressoContext_ = espressoLanguageContextReference__.get();
                    // The bit is not checked here, so any call that reaches this method replaces
                    // the profile with a fresh one.
                    this.readMemberErrorProfile = BranchProfile.create();
                    // Bits are OR-ed in so other specializations survive; for example, a state of
                    // 0b10 (removeMember done) becomes 0b11.
                    this.state = state = state | 0b1;
                    lock.unlock();
                    hasLock = false;
                    return s_.readMember(symbolName, espressoContext_, this.readMemberErrorProfile);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // Only bit 0b1 is inspected, so a library that has specialized just removeMember
                // (state 0b10) still reports UNINITIALIZED.
                int state = this.state;
                if ((state & 0b1) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @Override
            public boolean isMemberRemovable(Object receiver, String symbolName) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((EspressoBindings) receiver).isMemberRemovable(symbolName);
            }

            @Override
            public void removeMember(Object receiver, String symbolName) throws UnsupportedMessageException, UnknownIdentifierException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                EspressoBindings s_ = (EspressoBindings) receiver;
                int state = this.state;
                // Fast path once bit 0b10 is set; the stored profile is passed so the receiver can
                // mark its error branch.
                if ((state & 0b10) != 0) {
                    s_.removeMember(symbolName, this.removeMemberErrorProfile);
                    return;
                } else {
                    // Same invalidate-then-specialize step as readMember, needed because
                    // removeMember_AndSpecialize writes compilation-final fields.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    removeMember_AndSpecialize(s_, symbolName);
                    return;
                }
            }

            /**
             * Same locking pattern as readMember_AndSpecialize, but with no context involved: it
             * creates the profile, sets bit 0b10, unlocks, and only then calls the receiver.
             */
            private void removeMember_AndSpecialize(EspressoBindings s_, String symbolName) throws UnknownIdentifierException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = this.state;
                    this.removeMemberErrorProfile = BranchProfile.create();
                    // For example, a state of 0b1 becomes 0b11, which keeps the readMember
                    // specialization intact.
                    this.state = state = state | 0b10;
                    lock.unlock();
                    hasLock = false;
                    s_.removeMember(symbolName, this.removeMemberErrorProfile);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean isScope(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((EspressoBindings) receiver).isScope();
            }

            @Override
            public boolean hasLanguage(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((EspressoBindings) receiver).hasLanguage();
            }

            @Override
            public Class<? extends TruffleLanguage<?>> getLanguage(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((EspressoBindings) receiver).getLanguage();
            }

            @Override
            public Object toDisplayString(Object receiver, boolean allowSideEffects) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((EspressoBindings) receiver).toDisplayString(allowSideEffects);
            }

        }

        /**
         * Holds no specialization state. Every message is a Truffle boundary, so compiled callers
         * invoke it as a call instead of inlining it.
         */
        @GeneratedBy(EspressoBindings.class)
        private static final class Uncached extends InteropLibrary {

            private final TruffleLanguage.ContextReference<EspressoContext> espressoLanguageContextReference;

            protected Uncached() {
                // The context reference is fixed for the lifetime of this instance, which is why
                // createUncached builds a new one on each request.
                this.espressoLanguageContextReference = lookupContextReference(EspressoLanguage.class);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof EspressoBindings) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof EspressoBindings;
            }

            @Override
            public boolean isAdoptable() {
                // Never inserted into a node tree, which is why none of these methods assert
                // adoption.
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object getMembers(Object receiver, boolean internal) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((EspressoBindings) receiver).getMembers(internal);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasMembers(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((EspressoBindings) receiver).hasMembers();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isMemberReadable(Object receiver, String symbolName) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((EspressoBindings) receiver).isMemberReadable(symbolName);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasMemberReadSideEffects(Object receiver, String symbolName) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((EspressoBindings) receiver).isMemberReadable(symbolName);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object readMember(Object receiver, String symbolName) throws UnknownIdentifierException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                EspressoBindings s_ = (EspressoBindings) receiver;
                EspressoContext espressoContext_ = this.espressoLanguageContextReference.get();
                // The shared uncached profile stands in for the per-site profile that Cached
                // keeps, and the context is fetched fresh on each read.
                return s_.readMember(symbolName, espressoContext_, BranchProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isMemberRemovable(Object receiver, String symbolName) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((EspressoBindings) receiver).isMemberRemovable(symbolName);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void removeMember(Object receiver, String symbolName) throws UnknownIdentifierException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                EspressoBindings s_ = (EspressoBindings) receiver;
                // As with readMember, the shared uncached profile is used, and any
                // UnknownIdentifierException from the receiver propagates to the caller.
                s_.removeMember(symbolName, BranchProfile.getUncached());
                return;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isScope(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((EspressoBindings) receiver).isScope();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasLanguage(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((EspressoBindings) receiver).hasLanguage();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Class<? extends TruffleLanguage<?>> getLanguage(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((EspressoBindings) receiver).getLanguage();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object toDisplayString(Object receiver, boolean allowSideEffects) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((EspressoBindings) receiver).toDisplayString(allowSideEffects);
            }

        }
    }
}
