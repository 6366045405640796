/*
 * Registers the InteropLibrary export for LLVMScope and provides the two library variants it hands
 * out, both of which forward each interop message to the matching method on the scope. The Cached
 * variant is bound to the exact class of its first receiver and uses exact casts so compiled code
 * can rely on that type. Its readMember starts uninitialized: the first call leaves compiled code,
 * takes the node lock, looks up the LLVM context reference and creates a branch profile, then sets
 * a state bit so later calls go straight to the scope. The Uncached variant fetches the context
 * reference when it is constructed, runs each message behind a TruffleBoundary, passes an uncached
 * branch profile and cannot be adopted into a tree.
 */
package com.oracle.truffle.llvm.runtime;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.TruffleLanguage.ContextReference;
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

@GeneratedBy(LLVMScope.class)
public final class LLVMScopeGen {

    private LLVMScopeGen() {
    }

    /**
     * Used only inside the accepts assertions, to confirm that an accepted receiver does not also
     * declare dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs when this class is loaded, so the export for LLVMScope becomes known to the library
        // system from then on.
        LibraryExport.register(LLVMScope.class, new InteropLibraryExports());
    }

    @GeneratedBy(LLVMScope.class)
    public static class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, LLVMScope.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiverValue) {
            assert receiverValue instanceof LLVMScope;
            InteropLibrary lib = new Uncached(receiverValue);
            return lib;
        }

        @Override
        protected InteropLibrary createCached(Object receiverValue) {
            assert receiverValue instanceof LLVMScope;
            return new Cached(receiverValue);
        }

        @GeneratedBy(LLVMScope.class)
        public static class Cached extends InteropLibrary {

            /**
             * Exact class of the receiver this instance was created for; accepts compares against
             * it by identity, so an instance of a subclass is rejected and needs its own library.
             */
            private final Class<? extends LLVMScope> receiverClass;
            /**
             * Zero until readMember has been specialized, then bit 0b1 marks the readMember path
             * as active. It is read once per call in readMember and getCost, and written only
             * while the lock is held in executeAndSpecialize.
             */
            @CompilationFinal private volatile int stateBits;

            /**
             * Null until the first readMember call fills it in executeAndSpecialize; the fast path
             * dereferences it only after seeing a nonzero state.
             */
            @CompilationFinal private ContextReference<LLVMContext> languageContextReference;
            /**
             * Created on specialization and handed to the scope's readMember on every call.
             */
            @CompilationFinal private BranchProfile exception;

            protected Cached(Object receiver) {
                LLVMScope castReceiver = (LLVMScope) receiver;
                this.receiverClass = (Class<? extends LLVMScope>) castReceiver.getClass();
            }

            @Override
            public boolean accepts(Object receiver) {
                assert receiver.getClass() != receiverClass || (LLVMScopeGen.DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver)) == null :
                                "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Exact class equality, not instanceof, so the exact casts in the message methods
                // below hold for every accepted receiver.
                return receiver.getClass() == receiverClass;
            }

            @Override
            public boolean hasLanguage(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                // castExact tells the compiler the precise receiver type, so the call to the scope
                // can be bound directly.
                return CompilerDirectives.castExact(receiverValue, receiverClass).hasLanguage();
            }

            @Override
            public Class<? extends TruffleLanguage<?>> getLanguage(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return CompilerDirectives.castExact(receiverValue, receiverClass).getLanguage();
            }

            @Override
            public boolean isScope(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return CompilerDirectives.castExact(receiverValue, receiverClass).isScope();
            }

            @Override
            public Object toDisplayString(Object receiverValue, boolean allowSideEffects) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return CompilerDirectives.castExact(receiverValue, receiverClass).toDisplayString(allowSideEffects);
            }

            @Override
            public boolean hasMembers(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return CompilerDirectives.castExact(receiverValue, receiverClass).hasMembers();
            }

            @Override
            public Object getMembers(Object receiverValue, boolean includeInternal) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return CompilerDirectives.castExact(receiverValue, receiverClass).getMembers(includeInternal);
            }

            @Override
            public boolean isMemberReadable(Object receiverValue, String member) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return CompilerDirectives.castExact(receiverValue, receiverClass).isMemberReadable(member);
            }

            @Override
            public Object readMember(Object receiver, String member) throws UnsupportedMessageException, UnknownIdentifierException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMScope castReceiver = CompilerDirectives.castExact(receiver, receiverClass);
                // The state is read into a local once, so the branch below and the fields it uses
                // are judged against one consistent value.
                int state = stateBits;
                if (state != 0 /* is-active */) {
                    LLVMContext context = null /* ignored */;
                    ContextReference<LLVMContext> contextReference0_ = languageContextReference;
                    context = contextReference0_.get();
                    // The context is fetched on every call rather than cached, so each read sees
                    // the context current for the calling thread.
                    return castReceiver.readMember(member, exception, context);
                } else {
                    // Leaves compiled code and invalidates it, so the code is recompiled with the
                    // new state once specialization has finished.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(castReceiver, member);
                }
            }

            /**
             * Specializes readMember and performs the first read. Both fields are set before the
             * state bit is published, so a thread that sees the bit on the fast path never finds a
             * null context reference or profile. If two threads both saw state 0, each runs this
             * in turn under the lock, and the second replaces the branch profile with a fresh one.
             */
            private Object executeAndSpecialize(LLVMScope castReceiver, String member) throws UnknownIdentifierException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = stateBits;
                try {
                    LLVMContext context = null /* ignored */;
                    this.exception = BranchProfile.create();
                    ContextReference<LLVMContext> contextReference0_ = this.languageContextReference;
                    // The reference is looked up only once; a later specialization reuses the
                    // stored one.
                    if (contextReference0_ == null) {
                        languageContextReference = contextReference0_ = super.lookupContextReference(LLVMLanguage.class);
                    }
                    context = contextReference0_.get();
                    // With state 0 this gives 0 | 0b1 = 1, after which readMember takes the fast
                    // path and getCost reports MONOMORPHIC.
                    state = state | 0b1 /* add-active  readMember(LLVMScope, String, BranchProfile, LLVMContext) */;
                    stateBits = state;
                    // The lock is released before the call to the scope, so a slow or reentrant
                    // read does not run while holding it. hasLock is cleared so the finally block
                    // does not unlock a second time.
                    lock.unlock();
                    hasLock = false;
                    return castReceiver.readMember(member, exception, context);
                } finally {
                    // Covers failures before the explicit unlock, such as an exception from the
                    // context lookup, so the lock is never left held.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = stateBits;
                // Zero means readMember has never been specialized; any set bit means its single
                // path is active.
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }
        }

        @GeneratedBy(LLVMScope.class)
        public static class Uncached extends InteropLibrary {

            private final Class<? extends LLVMScope> receiverClass;
            /**
             * Looked up once in the constructor, so every readMember call through this instance
             * uses the same reference.
             */
            private final ContextReference<LLVMContext> languageContextReference;

            protected Uncached(Object receiver) {
                LLVMScope castReceiver = (LLVMScope) receiver;
                this.receiverClass = (Class<? extends LLVMScope>) castReceiver.getClass();
                this.languageContextReference = lookupContextReference(LLVMLanguage.class);
            }

            /**
             * The boundary keeps this method out of compiled code; it is called on every message,
             * including through the assertions in each message method.
             */
            @TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                assert receiver.getClass() != receiverClass || (LLVMScopeGen.DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver)) == null :
                                "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Same exact-class rule as the Cached variant, so one Uncached instance serves
                // only receivers of one class.
                return receiver.getClass() == receiverClass;
            }

            @Override
            public final boolean isAdoptable() {
                return false;
            }

            @Override
            public final NodeCost getCost() {
                // Reported as megamorphic because it handles every call without specializing.
                return NodeCost.MEGAMORPHIC;
            }

            @TruffleBoundary
            @Override
            public boolean hasLanguage(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                // A plain cast is enough here: the boundary keeps this code out of compilation, so
                // exact type information would not be used.
                LLVMScope castReceiver = (LLVMScope) receiverValue;
                return castReceiver.hasLanguage();
            }

            @TruffleBoundary
            @Override
            public Class<? extends TruffleLanguage<?>> getLanguage(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                LLVMScope castReceiver = (LLVMScope) receiverValue;
                return castReceiver.getLanguage();
            }

            @TruffleBoundary
            @Override
            public boolean isScope(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                LLVMScope castReceiver = (LLVMScope) receiverValue;
                return castReceiver.isScope();
            }

            @TruffleBoundary
            @Override
            public Object toDisplayString(Object receiverValue, boolean allowSideEffects) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                LLVMScope castReceiver = (LLVMScope) receiverValue;
                return castReceiver.toDisplayString(allowSideEffects);
            }

            @TruffleBoundary
            @Override
            public boolean hasMembers(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                LLVMScope castReceiver = (LLVMScope) receiverValue;
                return castReceiver.hasMembers();
            }

            @TruffleBoundary
            @Override
            public Object getMembers(Object receiverValue, boolean includeInternal) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                LLVMScope castReceiver = (LLVMScope) receiverValue;
                return castReceiver.getMembers(includeInternal);
            }

            @TruffleBoundary
            @Override
            public boolean isMemberReadable(Object receiverValue, String member) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                LLVMScope castReceiver = (LLVMScope) receiverValue;
                return castReceiver.isMemberReadable(member);
            }

            @TruffleBoundary
            @Override
            public Object readMember(Object receiverValue, String member) throws UnsupportedMessageException, UnknownIdentifierException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                LLVMScope castReceiver = (LLVMScope) receiverValue;
                // The uncached branch profile records nothing, and the context is read from the
                // stored reference on each call and cast to LLVMContext before being passed to the
                // scope.
                return castReceiver.readMember(member, BranchProfile.getUncached(), (LLVMContext) languageContextReference.get());
            }
        }
    }
}
