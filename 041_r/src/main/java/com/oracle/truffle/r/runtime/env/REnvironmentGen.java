/*
 * Makes R environments usable through the Truffle interop protocol by registering an
 * InteropLibrary export for REnvironment when this holder class is initialized. The export creates
 * one of two library objects per receiver class. Uncached forwards each message straight to the
 * environment and passes uncached conversion helpers and profiles. Cached is a node that lazily
 * creates its helper nodes and a shared condition profile the first time a message needing them
 * runs, and records this in a bit mask. Both accept a receiver only when its runtime class is
 * exactly the class of the receiver they were created for.
 */
package com.oracle.truffle.r.runtime.env;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnknownIdentifierException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.api.source.SourceSection;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.data.RBaseObject;
import com.oracle.truffle.r.runtime.data.RFunction;
import com.oracle.truffle.r.runtime.data.RTruffleBaseObject;
import com.oracle.truffle.r.runtime.interop.Foreign2R;
import com.oracle.truffle.r.runtime.interop.R2Foreign;

import java.util.concurrent.locks.Lock;

/**
 * Static holder for the export; it has no instances, and its only effect is the registration done
 * in the static initializer.
 */
@GeneratedBy(REnvironment.class)
final class REnvironmentGen {

    /**
     * Used only inside the accepts assertions, to check that an accepted receiver does not also
     * declare dynamic dispatch, which this static export does not expect.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    private REnvironmentGen() {
    }

    static {
        // Runs once, when this class is initialized; until then the interop framework has no
        // InteropLibrary export for REnvironment through this class.
        LibraryExport.register(REnvironment.class, new InteropLibraryExports());
    }

    /**
     * Factory that builds an InteropLibrary instance for a given REnvironment receiver, either as
     * a shareable uncached object or as a node meant to sit in an AST.
     */
    @GeneratedBy(REnvironment.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // Binds the export to InteropLibrary and REnvironment; false tells the framework this
            // is not a default export.
            super(InteropLibrary.class, REnvironment.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // The framework only calls this with receivers of the exported type, so a failed
            // assertion means the export was looked up for the wrong object.
            assert receiver instanceof REnvironment;
            InteropLibrary uncached = new Uncached(receiver);
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            // Each Cached instance is keyed to the exact class of this first receiver, so it can
            // later use exact casts on that class.
            assert receiver instanceof REnvironment;
            return new Cached(receiver);
        }

        /**
         * Slow-path implementation that keeps no per-call-site state, so one instance can serve
         * any receiver of the same exact class; every message runs behind a TruffleBoundary and is
         * not compiled into the caller.
         */
        @GeneratedBy(REnvironment.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Exact runtime class of the first receiver; accepts compares with ==, so a subclass
             * of REnvironment gets its own library instance rather than sharing this one.
             */
            private final Class<? extends REnvironment> receiverClass;
            /**
             * Looked up once, when the instance is built, and read on every toDisplayString call
             * to get the current RContext.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference = lookupContextReference(TruffleRLanguage.class);

            Uncached(Object receiver) {
                receiverClass = ((REnvironment) receiver).getClass();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                // The dispatch check runs only when the classes match, because only then would
                // this export claim the receiver.
                assert receiver.getClass() != receiverClass || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver.getClass() == receiverClass;
            }

            @Override
            public boolean isAdoptable() {
                // Returning false keeps this object out of any node tree, which is what allows one
                // instance to be shared across call sites.
                return false;
            }

            public NodeCost getCost() {
                // Reported as megamorphic because it handles every receiver of the class without
                // specializing on any of them.
                return NodeCost.MEGAMORPHIC;
            }

            @CompilerDirectives.TruffleBoundary
            public boolean hasLanguage(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Language and source-location queries go to the receiver's RTruffleBaseObject
                // implementations, not to REnvironment-specific code.
                return ((RTruffleBaseObject) receiver).hasLanguage();
            }

            @CompilerDirectives.TruffleBoundary
            public Class<? extends TruffleLanguage<?>> getLanguage(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RTruffleBaseObject) receiver).getLanguage();
            }

            @CompilerDirectives.TruffleBoundary
            public boolean hasSourceLocation(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RTruffleBaseObject) receiver).hasSourceLocation();
            }

            @CompilerDirectives.TruffleBoundary
            public SourceSection getSourceLocation(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RTruffleBaseObject) receiver).getSourceLocation();
            }

            @CompilerDirectives.TruffleBoundary
            public Object toDisplayString(Object receiver, boolean verbose) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                RBaseObject base = (RBaseObject) receiver;
                // The display string depends on the RContext fetched at call time, so a shared
                // instance still renders against the context current on the calling thread.
                return base.toDisplayString(verbose, truffleRLanguageContextReference.get());
            }

            @CompilerDirectives.TruffleBoundary
            public boolean hasMetaObject(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RBaseObject) receiver).hasMetaObject();
            }

            @CompilerDirectives.TruffleBoundary
            public Object getMetaObject(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RBaseObject) receiver).getMetaObject();
            }

            @CompilerDirectives.TruffleBoundary
            public boolean hasMembers(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Member queries below forward the member name unchanged; whether a name exists or
                // is writable is decided entirely by REnvironment.
                return ((REnvironment) receiver).hasMembers();
            }

            @CompilerDirectives.TruffleBoundary
            public Object getMembers(Object receiver, boolean includeInternal) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((REnvironment) receiver).getMembers(includeInternal);
            }

            @CompilerDirectives.TruffleBoundary
            public boolean isMemberReadable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((REnvironment) receiver).isMemberReadable(member);
            }

            @CompilerDirectives.TruffleBoundary
            public boolean isMemberModifiable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((REnvironment) receiver).isMemberModifiable(member);
            }

            @CompilerDirectives.TruffleBoundary
            public boolean isMemberInsertable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((REnvironment) receiver).isMemberInsertable(member);
            }

            @CompilerDirectives.TruffleBoundary
            public boolean isMemberRemovable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((REnvironment) receiver).isMemberRemovable(member);
            }

            @CompilerDirectives.TruffleBoundary
            public boolean isMemberInvocable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((REnvironment) receiver).isMemberInvocable(member);
            }

            @CompilerDirectives.TruffleBoundary
            public Object readMember(Object receiver, String member) throws UnknownIdentifierException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                REnvironment env = (REnvironment) receiver;
                // The uncached R2Foreign converts the R value read from the environment into a
                // form returned to the foreign caller, and the uncached profile covers the
                // unknown-name branch without collecting any counts.
                return env.readMember(member, R2Foreign.getUncached(), ConditionProfile.getUncached());
            }

            @CompilerDirectives.TruffleBoundary
            public void writeMember(Object receiver, String member, Object value) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                REnvironment env = (REnvironment) receiver;
                // Incoming foreign values pass through the uncached Foreign2R before they are
                // stored, so the environment holds R representations.
                env.writeMember(member, value, Foreign2R.getUncached(), ConditionProfile.getUncached());
            }

            @CompilerDirectives.TruffleBoundary
            public void removeMember(Object receiver, String member) throws UnknownIdentifierException, UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                REnvironment env = (REnvironment) receiver;
                // Only the profile is needed here; no value conversion takes place when a member
                // is removed.
                env.removeMember(member, ConditionProfile.getUncached());
            }

            @CompilerDirectives.TruffleBoundary
            public Object invokeMember(Object receiver, String member, Object... arguments) throws UnknownIdentifierException, UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                REnvironment env = (REnvironment) receiver;
                // The uncached ExplicitCall performs the call of the function found under the
                // member name, with the raw argument array passed through.
                return env.invokeMember(member, arguments, ConditionProfile.getUncached(), RFunction.ExplicitCall.getUncached());
            }

            @CompilerDirectives.TruffleBoundary
            public boolean hasMemberReadSideEffects(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((REnvironment) receiver).hasMemberReadSideEffects(member);
            }

            @CompilerDirectives.TruffleBoundary
            public boolean hasMemberWriteSideEffects(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((REnvironment) receiver).hasMemberWriteSideEffects(member);
            }
        }

        /**
         * Per-call-site node implementation; the compiler treats its fields as constants, and
         * whenever a message finds its helpers missing it leaves compiled code, creates them under
         * the AST lock, and marks the message ready in state.
         */
        @GeneratedBy(REnvironment.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Exact receiver class, used both by accepts and by castExact so compiled code knows
             * the precise type of the environment.
             */
            private final Class<? extends REnvironment> receiverClass;
            /**
             * Bit mask of initialized messages: 0b1 toDisplayString (context reference), 0b10
             * readMember, 0b100 writeMember, 0b1000 removeMember, 0b10000 invokeMember; for
             * example a site that has run readMember and then invokeMember holds 0b10010. Every
             * bit is set while the lock is held and after deoptimizing, so compiled code may fold
             * the checks.
             */
            @CompilerDirectives.CompilationFinal private volatile int state;
            /**
             * One binary profile shared by read, write, remove and invoke; whichever of those
             * specializes first creates it, and the later ones reuse it because of their null
             * checks.
             */
            @CompilerDirectives.CompilationFinal private ConditionProfile unknownIdentifier;
            /**
             * Filled lazily by the first toDisplayString, so a site that never renders a display
             * string never looks up the context.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference;
            /**
             * Child nodes created and adopted on first use of their message; before their state
             * bit is set they are null and must not be read.
             */
            @Child private R2Foreign readMemberR2Foreign;
            @Child private Foreign2R writeMemberForeign2R;
            @Child private RFunction.ExplicitCall invokeMemberExplicitCall;

            Cached(Object originalReceiver) {
                REnvironment receiver = (REnvironment) originalReceiver;
                this.receiverClass = receiver.getClass();
            }

            @Override
            public boolean accepts(Object receiver) {
                // Same exact-class rule as the uncached variant; a receiver of another class needs
                // a different library instance.
                assert receiver.getClass() != receiverClass || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver.getClass() == receiverClass;
            }

            public boolean hasLanguage(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Checks that this node has been inserted into a node tree before use; a Cached
                // instance used unadopted would insert children and take a lock with no proper
                // parent.
                assert assertAdopted();
                // castExact gives the compiler the receiver's precise class, which lets the
                // virtual call to hasLanguage be resolved statically.
                return ((REnvironment) CompilerDirectives.castExact(receiver, receiverClass)).hasLanguage();
            }

            public Class<? extends TruffleLanguage<?>> getLanguage(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((REnvironment) CompilerDirectives.castExact(receiver, receiverClass)).getLanguage();
            }

            public boolean hasSourceLocation(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((REnvironment) CompilerDirectives.castExact(receiver, receiverClass)).hasSourceLocation();
            }

            public SourceSection getSourceLocation(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((REnvironment) CompilerDirectives.castExact(receiver, receiverClass)).getSourceLocation();
            }

            public Object toDisplayString(Object receiver, boolean verbose) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                REnvironment env = (REnvironment) CompilerDirectives.castExact(receiver, receiverClass);
                // Reads state once into a local so that the test and the branch both see the same
                // value even if another thread specializes concurrently.
                int currentState = state;
                if ((currentState & 0b1) != 0) {
                    TruffleLanguage.ContextReference<RContext> contextReference = truffleRLanguageContextReference;
                    RContext ctx = contextReference.get();
                    return env.toDisplayString(verbose, ctx);
                }
                // The context reference is missing, so compiled code is discarded before the field
                // is written; otherwise compiled code that treated the field as constant would
                // keep the stale null.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return specializeToDisplayString(env, verbose);
            }

            /**
             * Initializes the context reference under the node tree lock, sets bit 0b1, and then
             * renders the value.
             */
            private Object specializeToDisplayString(RBaseObject env, boolean verbose) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                // State is read again under the lock so that bits set by another thread since the
                // fast-path check are kept when this one is added.
                int currentState = state;
                try {
                    TruffleLanguage.ContextReference<RContext> contextReference = truffleRLanguageContextReference;
                    RContext ctx = null;
                    // Another thread may have filled the reference between the fast-path check and
                    // taking the lock, so it is only looked up when still null.
                    if (contextReference == null) {
                        this.truffleRLanguageContextReference = contextReference = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctx = contextReference.get();
                    state = currentState |= 0b1;
                    // The lock is released before calling into the environment, so R code run by
                    // toDisplayString never executes while the tree lock is held; hasLock tells
                    // the finally block not to release it twice.
                    lock.unlock();
                    hasLock = false;
                    return env.toDisplayString(verbose, ctx);
                } finally {
                    // Reached still holding the lock only if something before the early unlock
                    // threw, for example the context lookup.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Reports UNINITIALIZED until toDisplayString has specialized; only bit 0b1 is tested,
             * so a site with state 0b10 after one readMember still reports UNINITIALIZED, and any
             * state with 0b1 set reports MONOMORPHIC.
             */
            public NodeCost getCost() {
                int currentState = state;
                if ((currentState & 0b1) == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            public boolean hasMetaObject(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                // Meta-object, member-list and member-capability queries need no cached helpers,
                // so they forward directly with an exact cast and never touch state.
                return ((REnvironment) CompilerDirectives.castExact(receiver, receiverClass)).hasMetaObject();
            }

            public Object getMetaObject(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((REnvironment) CompilerDirectives.castExact(receiver, receiverClass)).getMetaObject();
            }

            public boolean hasMembers(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((REnvironment) CompilerDirectives.castExact(receiver, receiverClass)).hasMembers();
            }

            public Object getMembers(Object receiver, boolean includeInternal) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((REnvironment) CompilerDirectives.castExact(receiver, receiverClass)).getMembers(includeInternal);
            }

            public boolean isMemberReadable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((REnvironment) CompilerDirectives.castExact(receiver, receiverClass)).isMemberReadable(member);
            }

            public boolean isMemberModifiable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((REnvironment) CompilerDirectives.castExact(receiver, receiverClass)).isMemberModifiable(member);
            }

            public boolean isMemberInsertable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((REnvironment) CompilerDirectives.castExact(receiver, receiverClass)).isMemberInsertable(member);
            }

            public boolean isMemberRemovable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((REnvironment) CompilerDirectives.castExact(receiver, receiverClass)).isMemberRemovable(member);
            }

            public boolean isMemberInvocable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((REnvironment) CompilerDirectives.castExact(receiver, receiverClass)).isMemberInvocable(member);
            }

            public Object readMember(Object receiver, String member) throws UnsupportedMessageException, UnknownIdentifierException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                // Fast path: with bit 0b10 set both readMemberR2Foreign and unknownIdentifier are
                // non-null and are passed to the environment.
                REnvironment env = (REnvironment) CompilerDirectives.castExact(receiver, receiverClass);
                int currentState = state;
                if ((currentState & 0b10) != 0) {
                    return env.readMember(member, readMemberR2Foreign, unknownIdentifier);
                }
                // On first use, compiled code that assumed the helpers absent is invalidated
                // before specializeReadMember writes the fields.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return specializeReadMember(env, member);
            }

            /**
             * Creates and adopts the R2Foreign child, ensures the shared profile exists, sets bit
             * 0b10, then performs the read with the lock released.
             */
            private Object specializeReadMember(REnvironment env, String member) throws UnknownIdentifierException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int currentState = state;
                try {
                    // insert adopts the new node as a child of this library node, so it belongs to
                    // the same tree and is replaced wholesale if this method runs again.
                    this.readMemberR2Foreign = super.insert(R2Foreign.create());
                    if (unknownIdentifier == null) {
                        this.unknownIdentifier = ConditionProfile.createBinaryProfile();
                    }
                    // The bit is published before the read itself, so if the read throws
                    // UnknownIdentifierException the helpers still count as initialized and the
                    // next call takes the fast path.
                    state = currentState |= 0b10;
                    lock.unlock();
                    hasLock = false;
                    return env.readMember(member, readMemberR2Foreign, unknownIdentifier);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            public void writeMember(Object receiver, String member, Object value) throws UnsupportedMessageException, UnknownIdentifierException, UnsupportedTypeException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                REnvironment env = (REnvironment) CompilerDirectives.castExact(receiver, receiverClass);
                int currentState = state;
                // Fast path with bit 0b100: the adopted Foreign2R converts the value before it is
                // stored in the environment.
                if ((currentState & 0b100) != 0) {
                    env.writeMember(member, value, writeMemberForeign2R, unknownIdentifier);
                    return;
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                specializeWriteMember(env, member, value);
            }

            /**
             * Same pattern as the read specialization, with a Foreign2R child and bit 0b100; the
             * write runs only after the lock has been released.
             */
            private void specializeWriteMember(REnvironment env, String member, Object value) throws UnsupportedMessageException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int currentState = state;
                try {
                    this.writeMemberForeign2R = super.insert(Foreign2R.create());
                    // The profile may already exist from a previous read, remove or invoke on this
                    // node, in which case it is reused rather than replaced.
                    if (unknownIdentifier == null) {
                        this.unknownIdentifier = ConditionProfile.createBinaryProfile();
                    }
                    state = currentState |= 0b100;
                    lock.unlock();
                    hasLock = false;
                    env.writeMember(member, value, writeMemberForeign2R, unknownIdentifier);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            public void removeMember(Object receiver, String member) throws UnsupportedMessageException, UnknownIdentifierException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                REnvironment env = (REnvironment) CompilerDirectives.castExact(receiver, receiverClass);
                int currentState = state;
                // Bit 0b1000 only guarantees the shared profile; removal uses no child node.
                if ((currentState & 0b1000) != 0) {
                    env.removeMember(member, unknownIdentifier);
                    return;
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                specializeRemoveMember(env, member);
            }

            /**
             * Only the shared profile needs creating before the removal; bit 0b1000 is set even if
             * the member turns out to be unknown and the removal throws.
             */
            private void specializeRemoveMember(REnvironment env, String member) throws UnknownIdentifierException, UnsupportedMessageException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int currentState = state;
                try {
                    if (unknownIdentifier == null) {
                        this.unknownIdentifier = ConditionProfile.createBinaryProfile();
                    }
                    state = currentState |= 0b1000;
                    lock.unlock();
                    hasLock = false;
                    env.removeMember(member, unknownIdentifier);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            public Object invokeMember(Object receiver, String member, Object... arguments) throws UnsupportedMessageException, ArityException, UnknownIdentifierException, UnsupportedTypeException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                REnvironment env = (REnvironment) CompilerDirectives.castExact(receiver, receiverClass);
                int currentState = state;
                // Bit 0b10000 guarantees both the profile and the ExplicitCall are present; the
                // argument array is passed through unchanged.
                if ((currentState & 0b10000) != 0) {
                    return env.invokeMember(member, arguments, unknownIdentifier, invokeMemberExplicitCall);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return specializeInvokeMember(env, member, arguments);
            }

            /**
             * Ensures the shared profile, creates the call helper and adopts it when it is a node,
             * sets bit 0b10000, then invokes with the lock released so the called R function never
             * runs under the tree lock.
             */
            private Object specializeInvokeMember(REnvironment env, String member, Object[] arguments) throws UnknownIdentifierException, UnsupportedMessageException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int currentState = state;
                try {
                    if (unknownIdentifier == null) {
                        this.unknownIdentifier = ConditionProfile.createBinaryProfile();
                    }
                    RFunction.ExplicitCall explicitCallInsert = RFunction.ExplicitCall.create();
                    // ExplicitCall is only adopted when the created object is a Node; the field is
                    // set in either case, so the fast path works both ways.
                    if (explicitCallInsert instanceof Node) {
                        super.insert((Node) explicitCallInsert);
                    }
                    this.invokeMemberExplicitCall = explicitCallInsert;
                    state = currentState |= 0b10000;
                    lock.unlock();
                    hasLock = false;
                    return env.invokeMember(member, arguments, unknownIdentifier, invokeMemberExplicitCall);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Side-effect queries, like the other capability checks, forward directly and need no
             * specialization.
             */
            public boolean hasMemberReadSideEffects(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((REnvironment) CompilerDirectives.castExact(receiver, receiverClass)).hasMemberReadSideEffects(member);
            }

            public boolean hasMemberWriteSideEffects(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((REnvironment) CompilerDirectives.castExact(receiver, receiverClass)).hasMemberWriteSideEffects(member);
            }
        }
    }
}
