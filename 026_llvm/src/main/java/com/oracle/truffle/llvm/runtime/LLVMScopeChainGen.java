/*
 * Exposes LLVMScopeChain objects to Truffle interop by implementing InteropLibrary messages that
 * forward to the scope chain's own methods. The export object registered in the static initializer
 * makes two library variants: Cached, which carries per-node profiling state and a child escape
 * node, and Uncached, which builds each helper on demand behind TruffleBoundary. Every message
 * first checks that the receiver has exactly the recorded class, then calls the matching
 * LLVMScopeChain method. Only readMember needs extra helpers, a BranchProfile and a pointer escape
 * node, so it is the only message with lazy specialization state in the cached variant.
 */
package com.oracle.truffle.llvm.runtime;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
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
import com.oracle.truffle.llvm.runtime.interop.LLVMDataEscapeNode;
import com.oracle.truffle.llvm.runtime.interop.LLVMDataEscapeNodeFactory;

import java.util.concurrent.locks.Lock;

@GeneratedBy(LLVMScopeChain.class)
public final class LLVMScopeChainGen {

    private LLVMScopeChainGen() {
    }

    @GeneratedBy(LLVMScopeChain.class)
    public static class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, LLVMScopeChain.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof LLVMScopeChain;
            InteropLibrary uncached = new Uncached(receiver);
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof LLVMScopeChain;
            return new Cached(receiver);
        }

        @GeneratedBy(LLVMScopeChain.class)
        public static class Cached extends InteropLibrary {

            /**
             * Escape node handed to receiver.readMember; it stays null until executeAndSpecialize
             * inserts it as a child of this library node.
             */
            @Child private LLVMDataEscapeNode.LLVMPointerDataEscapeNode escape;
            /**
             * Profile passed to receiver.readMember; null until the first readMember specializes.
             */
            @CompilationFinal private BranchProfile exception;

            /**
             * Bit 0 records that the readMember helpers exist. It is volatile so that a thread
             * that sees the bit set also sees the exception and escape fields written before it.
             */
            @CompilationFinal private volatile int stateBits;
            /**
             * Exact receiver class captured at creation; accepts compares against it, so a
             * subclass instance is rejected even though it is an LLVMScopeChain.
             */
            private final Class<? extends LLVMScopeChain> receiverClass;

            protected Cached(Object receiver) {
                LLVMScopeChain castReceiver = (LLVMScopeChain) receiver;
                this.receiverClass = castReceiver.getClass();
            }

            @Override
            public boolean accepts(Object receiver) {
                // With assertions on, a receiver of exactly this class must not also declare a
                // dynamic dispatch target, because this export would otherwise shadow it.
                assert receiver.getClass() != this.receiverClass || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return CompilerDirectives.isExact(receiver, this.receiverClass);
            }

            @Override
            public boolean hasLanguage(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                // castExact relies on accepts having matched the exact class, which lets the
                // compiler treat the receiver's type as known.
                LLVMScopeChain receiver = CompilerDirectives.castExact(receiverValue, this.receiverClass);
                return receiver.hasLanguage();
            }

            @Override
            public Class<? extends TruffleLanguage<?>> getLanguage(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMScopeChain receiver = CompilerDirectives.castExact(receiverValue, this.receiverClass);
                return receiver.getLanguage();
            }

            @Override
            public boolean isScope(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMScopeChain receiver = CompilerDirectives.castExact(receiverValue, this.receiverClass);
                return receiver.isScope();
            }

            @Override
            public Object toDisplayString(Object receiverValue, boolean allowSideEffects) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMScopeChain receiver = CompilerDirectives.castExact(receiverValue, this.receiverClass);
                return receiver.toDisplayString(allowSideEffects);
            }

            @Override
            public boolean hasMembers(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMScopeChain receiver = CompilerDirectives.castExact(receiverValue, this.receiverClass);
                return receiver.hasMembers();
            }

            @Override
            public Object getMembers(Object receiverValue, boolean includeInternal) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMScopeChain receiver = CompilerDirectives.castExact(receiverValue, this.receiverClass);
                return receiver.getMembers(includeInternal);
            }

            @Override
            public boolean isMemberReadable(Object receiverValue, String member) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMScopeChain receiver = CompilerDirectives.castExact(receiverValue, this.receiverClass);
                return receiver.isMemberReadable(member);
            }

            @Override
            public Object readMember(Object receiverValue, String member) throws UnsupportedMessageException, UnknownIdentifierException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMScopeChain receiver = CompilerDirectives.castExact(receiverValue, this.receiverClass);
                // Fast path: once bit 0 is set, the cached profile and escape node are reused and
                // this library is passed along as the InteropLibrary argument.
                int state = stateBits;
                if ((state & 0b1) != 0/* is-active readMember(String, BranchProfile, LLVMPointerDataEscapeNode, InteropLibrary) */) {
                    InteropLibrary citem0_ = this;
                    return receiver.readMember(member, exception, escape, citem0_);
                }
                // The first call reaches this point with stateBits 0, so compiled code that
                // assumed the uninitialized state is discarded before the helpers are created in
                // the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiver, member);
            }

            /**
             * Creates the readMember helpers under the library's lock so concurrent first calls on
             * the same node serialize, then performs the read itself.
             */
            private Object executeAndSpecialize(LLVMScopeChain receiver, String member) throws UnknownIdentifierException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = stateBits;
                    {
                        // Helpers are assigned before the state bit is published; a reader that
                        // sees bit 0 through the volatile field therefore never gets a null
                        // profile or escape node.
                        exception = BranchProfile.create();
                        // insert adopts the new escape node as a child of this library node, which
                        // a bare field assignment would not do.
                        escape = super.insert(LLVMDataEscapeNodeFactory.LLVMPointerDataEscapeNodeGen.create());
                        InteropLibrary citem0_ = this;
                        state = state | 0b1 /* add-active cached readMember(String, BranchProfile, LLVMPointerDataEscapeNode, InteropLibrary) */;
                        // From here on readMember takes the fast path; for example, stateBits
                        // moves from 0 to 1 and getCost then reports MONOMORPHIC.
                        stateBits = state;
                        // The lock is released before calling into the receiver, so the read
                        // itself, which may throw UnknownIdentifierException, runs without holding
                        // it.
                        lock.unlock();
                        // Clearing the flag stops the finally block from unlocking a second time
                        // after the explicit unlock.
                        hasLock = false;
                        return receiver.readMember(member, exception, escape, citem0_);
                    }

                } finally {
                    // Reached with the lock still held only if an exception happens before the
                    // explicit unlock.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // Cost follows the state bits: 0 means no helpers yet (UNINITIALIZED); any set bit
                // means the single readMember specialization is active (MONOMORPHIC).
                int state = stateBits;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

        }

        @GeneratedBy(LLVMScopeChain.class)
        public static class Uncached extends InteropLibrary {

            private final Class<? extends LLVMScopeChain> receiverClass;

            protected Uncached(Object receiver) {
                this.receiverClass = ((LLVMScopeChain) receiver).getClass();
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                // Same exact-class check and dynamic-dispatch assertion as in Cached, kept behind
                // a TruffleBoundary so compiled code calls it instead of inlining it.
                assert receiver.getClass() != this.receiverClass || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return CompilerDirectives.isExact(receiver, this.receiverClass);
            }

            /**
             * Returning false keeps this instance from being adopted into a node tree, which
             * matters because it holds no per-node state and may be shared.
             */
            @Override
            public final boolean isAdoptable() {
                return false;
            }

            @Override
            public final NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @TruffleBoundary
            public boolean hasLanguage(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                // A plain cast is enough here; with assertions enabled accepts has already checked
                // the exact class.
                LLVMScopeChain receiver = (LLVMScopeChain) receiverValue;
                return receiver.hasLanguage();
            }

            @Override
            @TruffleBoundary
            public Class<? extends TruffleLanguage<?>> getLanguage(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                LLVMScopeChain receiver = (LLVMScopeChain) receiverValue;
                return receiver.getLanguage();
            }

            @Override
            @TruffleBoundary
            public boolean isScope(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                LLVMScopeChain receiver = (LLVMScopeChain) receiverValue;
                return receiver.isScope();
            }

            @Override
            @TruffleBoundary
            public Object toDisplayString(Object receiverValue, boolean allowSideEffects) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                LLVMScopeChain receiver = (LLVMScopeChain) receiverValue;
                return receiver.toDisplayString(allowSideEffects);
            }

            @Override
            @TruffleBoundary
            public boolean hasMembers(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                LLVMScopeChain receiver = (LLVMScopeChain) receiverValue;
                return receiver.hasMembers();
            }

            @Override
            @TruffleBoundary
            public Object getMembers(Object receiverValue, boolean includeInternal) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                LLVMScopeChain receiver = (LLVMScopeChain) receiverValue;
                return receiver.getMembers(includeInternal);
            }

            @Override
            @TruffleBoundary
            public boolean isMemberReadable(Object receiverValue, String member) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                LLVMScopeChain receiver = (LLVMScopeChain) receiverValue;
                return receiver.isMemberReadable(member);
            }

            @Override
            @TruffleBoundary
            public Object readMember(Object receiverValue, String member) throws UnknownIdentifierException, UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                LLVMScopeChain receiver = (LLVMScopeChain) receiverValue;
                // Supplies uncached variants of the profile and escape node on each call and
                // passes itself as the InteropLibrary, mirroring the arguments the cached path
                // passes.
                return receiver.readMember(member, BranchProfile.getUncached(), LLVMDataEscapeNodeFactory.LLVMPointerDataEscapeNodeGen.getUncached(), this);
            }

        }
    }
    /**
     * Used only by the accepts assertions to look up whether a receiver declares a dynamic
     * dispatch target; it is declared above the static block, so textual initialization order sets
     * it before the export is registered.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Registration ties InteropLibraryExports to LLVMScopeChain, so library lookups for that
        // receiver class reach the Cached and Uncached variants; it runs once, when this class is
        // initialized.
        LibraryExport.register(LLVMScopeChain.class, new InteropLibraryExports());
    }
}
