/*
 * Exports Truffle's InteropLibrary messages for EspressoBindings receivers by registering a
 * LibraryExport that creates two library implementations. The cached variant is a node. On its
 * first readMember, invokeMember or removeMember call, it creates that message's BranchProfile
 * (and, for invokeMember, an AddPathToBindingsNode), stores them, and sets a bit in state_0_
 * before forwarding to the matching EspressoBindings method; later calls take the fast path while
 * the bit and caches are present. The uncached variant forwards each message behind a
 * TruffleBoundary and passes uncached profiles and nodes instead. All other messages are a cast
 * followed by a direct delegation to EspressoBindings.
 */
package com.oracle.truffle.espresso;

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
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.espresso.nodes.commands.AddPathToBindingsNode;
import com.oracle.truffle.espresso.nodes.commands.AddPathToBindingsNodeGen;

import java.lang.invoke.VarHandle;
import java.util.Objects;

/**
 * DSL-generated code for {@link EspressoBindings}.
 */
@GeneratedBy(EspressoBindings.class)
final class EspressoBindingsGen {
    /**
     * Resolved once per class and used only inside assertions, to check that an EspressoBindings
     * receiver does not also dispatch dynamically (dispatch returns null), because this export is
     * bound to the static receiver class.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs at class initialization and ties EspressoBindings to these exports, so
        // InteropLibrary lookups on such receivers reach the Cached or Uncached classes below.
        LibraryExport.register(EspressoBindings.class, new InteropLibraryExports());
    }

    private EspressoBindingsGen() {
    }

    @GeneratedBy(EspressoBindings.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {
        private InteropLibraryExports() {
            super(InteropLibrary.class, EspressoBindings.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // The receiver is used only for this assertion; Uncached has no fields, so nothing
            // about the receiver is kept.
            assert receiver instanceof EspressoBindings;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            // Each call returns a new Cached node whose state_0_ is 0 and whose cache fields are
            // null, so every instance specializes on its own first use.
            assert receiver instanceof EspressoBindings;
            return new Cached();
        }

        @GeneratedBy(EspressoBindings.class)
        private static final class Cached extends InteropLibrary {
            /**
             * Bit 0b1 marks readMember, 0b10 marks invokeMember, and 0b100 marks removeMember as
             * specialized; this class only ever adds bits and never clears them.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            @CompilerDirectives.CompilationFinal private BranchProfile readMemberNode__readMember_error_;
            /**
             * Annotated as a child so that, once inserted in invokeMemberNode_AndSpecialize, the
             * node belongs to this library's tree; it stays null until the first invokeMember.
             */
            @Node.Child private AddPathToBindingsNode invokeMemberNode__invokeMember_addPathToBindingsNode_;
            @CompilerDirectives.CompilationFinal private BranchProfile invokeMemberNode__invokeMember_error_;
            @CompilerDirectives.CompilationFinal private BranchProfile removeMemberNode__removeMember_error_;

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                // Acceptance is an instanceof check, so any EspressoBindings instance, subclasses
                // included, is handled by one Cached node; the dispatch check runs only with
                // assertions enabled.
                assert !(receiver instanceof EspressoBindings) || EspressoBindingsGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof EspressoBindings;
            }

            @Override
            public Object getMembers(Object receiver, boolean includeInternal) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // A cached library must be adopted into a node tree before use; like the accepts
                // check, this is verified only when assertions are on.
                assert assertAdopted();
                return ((EspressoBindings) receiver).getMembers(includeInternal);
            }

            @Override
            public boolean hasMembers(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((EspressoBindings) receiver).hasMembers();
            }

            @Override
            public boolean isMemberReadable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((EspressoBindings) receiver).isMemberReadable(member);
            }

            @Override
            public boolean hasMemberReadSideEffects(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((EspressoBindings) receiver).isMemberReadable(member);
            }

            @Override
            public boolean isMemberInvocable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((EspressoBindings) receiver).isMemberInvocable(member);
            }

            @Override
            public Object readMember(Object receiver, String member) throws UnsupportedMessageException, UnknownIdentifierException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                EspressoBindings bindings = (EspressoBindings) receiver;
                // The state is read once into a local so that the bit test and the cache read
                // below work from one snapshot of the field.
                int state_0 = state_0_;
                // The fast path needs both the bit and a non-null cached profile; if either is
                // missing, control falls through to the slow path below.
                if ((state_0 & 0b1) != 0 /* is-active readMember(EspressoBindings, String, InteropLibrary, BranchProfile) */) {
                    BranchProfile error = readMemberNode__readMember_error_;
                    if (error != null) {
                        InteropLibrary self = this;
                        return bindings.readMember(member, self, error);
                    }
                }
                // Invalidates compiled code that folded in the old CompilationFinal values before
                // the specialization writes new ones; without this, compiled code would keep using
                // stale constants.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readMemberNode_AndSpecialize(bindings, member);
            }

            /**
             * Creates the profile, publishes it, sets bit 0b1, then performs the read. If called
             * again after specialization, it replaces the profile with a new one and sets the same
             * bit again.
             */
            private Object readMemberNode_AndSpecialize(EspressoBindings bindings, String member) throws UnknownIdentifierException {
                int state_0 = state_0_;
                InteropLibrary self = null;
                self = this;
                BranchProfile error = BranchProfile.create();
                // A null cache value cannot be allowed, because null in the field is how the fast
                // path recognizes an uninitialized cache.
                Objects.requireNonNull(error, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. "
                                + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // Orders the profile's construction before the field store, so a thread that reads
                // the field sees a fully built object.
                VarHandle.storeStoreFence();
                readMemberNode__readMember_error_ = error;
                // The bit is set only after the cache field holds its value.
                state_0 = state_0 | 0b1 /* add-active readMember(EspressoBindings, String, InteropLibrary, BranchProfile) */;
                state_0_ = state_0;
                // This library instance is passed on as the InteropLibrary argument of
                // EspressoBindings.readMember.
                return bindings.readMember(member, self, error);
            }

            @Override
            public Object invokeMember(Object receiver, String member, Object... arguments) throws UnsupportedMessageException, ArityException, UnknownIdentifierException, UnsupportedTypeException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                EspressoBindings bindings = (EspressoBindings) receiver;
                int state_0 = state_0_;
                // Example: after one readMember, the state is 0b001; invokeMember then computes
                // 0b001 & 0b010 = 0, specializes, and leaves the state at 0b011. Both of its
                // caches must be non-null before the fast path is taken.
                if ((state_0 & 0b10) != 0 /* is-active invokeMember(EspressoBindings, String, Object[], AddPathToBindingsNode, BranchProfile) */) {
                    AddPathToBindingsNode addPathToBindingsNode = invokeMemberNode__invokeMember_addPathToBindingsNode_;
                    if (addPathToBindingsNode != null) {
                        BranchProfile error = invokeMemberNode__invokeMember_error_;
                        if (error != null) {
                            return bindings.invokeMember(member, arguments, addPathToBindingsNode, error);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return invokeMemberNode_AndSpecialize(bindings, member, arguments);
            }

            private Object invokeMemberNode_AndSpecialize(EspressoBindings bindings, String member, Object[] arguments) throws UnknownIdentifierException, ArityException, UnsupportedTypeException {
                int state_0 = state_0_;
                // insert adopts the new node as a child of this library; assigning it to the field
                // directly would leave it outside the node tree.
                AddPathToBindingsNode addPathToBindingsNode = insert(AddPathToBindingsNodeGen.create());
                Objects.requireNonNull(addPathToBindingsNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. "
                                + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // Publishes the node only after its construction is ordered before the store; the
                // profile below follows the same pattern.
                VarHandle.storeStoreFence();
                invokeMemberNode__invokeMember_addPathToBindingsNode_ = addPathToBindingsNode;
                BranchProfile error = BranchProfile.create();
                Objects.requireNonNull(error, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. "
                                + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                invokeMemberNode__invokeMember_error_ = error;
                // The bit is added only after both caches have been stored, so the bit never
                // precedes either field write.
                state_0 = state_0 | 0b10 /* add-active invokeMember(EspressoBindings, String, Object[], AddPathToBindingsNode, BranchProfile) */;
                state_0_ = state_0;
                return bindings.invokeMember(member, arguments, addPathToBindingsNode, error);
            }

            @Override
            public boolean isMemberRemovable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((EspressoBindings) receiver).isMemberRemovable(member);
            }

            @Override
            public void removeMember(Object receiver, String member) throws UnsupportedMessageException, UnknownIdentifierException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                EspressoBindings bindings = (EspressoBindings) receiver;
                int state_0 = state_0_;
                // Same pattern as readMember, using bit 0b100 and a single profile cache.
                if ((state_0 & 0b100) != 0 /* is-active removeMember(EspressoBindings, String, BranchProfile) */) {
                    BranchProfile error = removeMemberNode__removeMember_error_;
                    if (error != null) {
                        bindings.removeMember(member, error);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                removeMemberNode_AndSpecialize(bindings, member);
            }

            /**
             * Creates and publishes the profile, sets bit 0b100, then removes the member;
             * exceptions from EspressoBindings.removeMember propagate after the state has already
             * been updated.
             */
            private void removeMemberNode_AndSpecialize(EspressoBindings bindings, String member) throws UnknownIdentifierException {
                int state_0 = state_0_;
                BranchProfile error = BranchProfile.create();
                Objects.requireNonNull(error, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. "
                                + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                removeMemberNode__removeMember_error_ = error;
                state_0 = state_0 | 0b100 /* add-active removeMember(EspressoBindings, String, BranchProfile) */;
                state_0_ = state_0;
                bindings.removeMember(member, error);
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

        @GeneratedBy(EspressoBindings.class)
        @DenyReplace
        private static final class Uncached extends InteropLibrary implements UnadoptableNode {
            protected Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof EspressoBindings) || EspressoBindingsGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof EspressoBindings;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object getMembers(Object receiver, boolean includeInternal) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((EspressoBindings) receiver).getMembers(includeInternal);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasMembers(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((EspressoBindings) receiver).hasMembers();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isMemberReadable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((EspressoBindings) receiver).isMemberReadable(member);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasMemberReadSideEffects(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((EspressoBindings) receiver).isMemberReadable(member);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isMemberInvocable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((EspressoBindings) receiver).isMemberInvocable(member);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object readMember(Object receiver, String member) throws UnknownIdentifierException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                EspressoBindings bindings = (EspressoBindings) receiver;
                // BranchProfile.getUncached() takes the place of the cached profile, and this
                // uncached library itself is passed as the InteropLibrary argument.
                return bindings.readMember(member, this, BranchProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object invokeMember(Object receiver, String member, Object... arguments) throws UnknownIdentifierException, ArityException, UnsupportedTypeException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                EspressoBindings bindings = (EspressoBindings) receiver;
                // Uses the uncached AddPathToBindingsNode and profile, so no per-call node is
                // created or adopted.
                return bindings.invokeMember(member, arguments, AddPathToBindingsNodeGen.getUncached(), BranchProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isMemberRemovable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((EspressoBindings) receiver).isMemberRemovable(member);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void removeMember(Object receiver, String member) throws UnknownIdentifierException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                EspressoBindings bindings = (EspressoBindings) receiver;
                // Takes the same path as the cached removeMember, but with the uncached profile
                // and no state bits.
                bindings.removeMember(member, BranchProfile.getUncached());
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
