/*
 * Makes ImmutableRubyObject values answer Truffle interop messages, so other languages and tools
 * can ask about their language, identity and display string, and can list, read, test and invoke
 * their members. A static initializer registers an InteropLibraryExports factory. The factory
 * builds one of two libraries per receiver class. Cached creates the helper nodes and profiles a
 * message needs on its first call, records that in a bit set and reuses them afterwards. Uncached
 * passes shared uncached helpers on every call. Both cast the receiver and forward each message to
 * the same-named ImmutableRubyObject method, adding those helpers as extra arguments.
 */
package org.renvitia.language;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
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
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.api.utilities.TriState;

import java.lang.invoke.VarHandle;

import org.renvitia.interop.ForeignToRubyArgumentsNode;
import org.renvitia.interop.ForeignToRubyArgumentsNodeGen;
import org.renvitia.language.dispatch.DispatchNode;
import org.renvitia.language.dispatch.InternalRespondToNode;
import org.renvitia.language.methods.GetMethodObjectNode;
import org.renvitia.language.methods.GetMethodObjectNodeGen;

/**
 * Holder for the interop export of ImmutableRubyObject. The private constructor keeps it from
 * being instantiated, so its only effect is the registration done by the static block.
 */
@GeneratedBy(ImmutableRubyObject.class)
public final class ImmutableRubyObjectGen {

    /**
     * Resolved once and used only inside the accepts assertions. It checks that a receiver of the
     * expected class does not also export DynamicDispatchLibrary, which would conflict with this
     * static export.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    private ImmutableRubyObjectGen() {
    }

    static {
        // Runs when the class is loaded. It ties ImmutableRubyObject to this export, so
        // InteropLibrary lookups on such receivers reach createCached or createUncached below.
        LibraryExport.register(ImmutableRubyObject.class, new InteropLibraryExports());
    }

    /**
     * Factory that the library framework calls to build a Cached or an Uncached InteropLibrary for
     * a given ImmutableRubyObject receiver.
     */
    @GeneratedBy(ImmutableRubyObject.class)
    public static class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        /**
         * Private so that the static block is the only place an instance is made. The super call
         * binds InteropLibrary to ImmutableRubyObject receivers.
         */
        private InteropLibraryExports() {
            super(InteropLibrary.class, ImmutableRubyObject.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver_) {
            assert receiver_ instanceof ImmutableRubyObject;
            InteropLibrary uncached = new InteropLibraryExports.Uncached(receiver_);
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver_) {
            assert receiver_ instanceof ImmutableRubyObject;
            return new InteropLibraryExports.Cached(receiver_);
        }

        @GeneratedBy(ImmutableRubyObject.class)
        public static class Cached extends InteropLibrary {

            /**
             * Child dispatch node for getMembers, adopted through insert in
             * getMembersNode_AndSpecialize.
             */
            @Node.Child private DispatchNode getMembersDispatchNode_;
            @Node.Child private GetMethodObjectNode readMemberGetMethodObjectNode_;
            @Node.Child private InternalRespondToNode isMemberInternalDefinedPublicNode_;

            /**
             * Holds the InvokeMemberData node that groups invokeMember's dispatch node with the
             * state of the inlined argument conversion node. It is published only after its
             * contents are set.
             */
            @Node.Child private InvokeMemberData invokeMemberCache;

            /**
             * Shared by isMemberReadable, readMember, isMemberInvocable and isMemberInternal.
             * Whichever of them specializes first creates it, and the others reuse the same node
             * instead of making their own.
             */
            @Node.Child private InternalRespondToNode definedNode_;

            /**
             * Updater for the private invokeMemberState field of InvokeMemberData, reached through
             * that class's lookup().
             */
            private static final InlineSupport.StateField INVOKE_MEMBER_STATE_UPDATER = InlineSupport.StateField.create(InvokeMemberData.lookup(), "invokeMemberState");

            /**
             * One static instance of the inlined ForeignToRubyArgumentsNode that serves all Cached
             * libraries. Its state is bits 0 to 5 of invokeMemberState (subUpdater(0, 6)), and its
             * child sits in the foreignToRubyArgumentsNode field. Both live in whatever
             * InvokeMemberData node is passed as the node argument, so callers must pass the
             * library's own InvokeMemberData.
             */
            private static final ForeignToRubyArgumentsNode INLINED_FOREIGN_TO_RUBY_ARGUMENTS_NODE = ForeignToRubyArgumentsNodeGen.inline(com.oracle.truffle.api.dsl.InlineSupport.InlineTarget.create(ForeignToRubyArgumentsNode.class, INVOKE_MEMBER_STATE_UPDATER.subUpdater(0, 6), com.oracle.truffle.api.dsl.InlineSupport.ReferenceField.create(InvokeMemberData.lookup(), "foreignToRubyArgumentsNode", Node.class)));

            /**
             * Exact class captured from the first receiver. accepts matches against it, so a
             * receiver of another ImmutableRubyObject subclass gets a separate library.
             */
            private final Class<? extends ImmutableRubyObject> receiverClass;

            /**
             * Compilation-final bit set of specialized messages. Every write to it comes after
             * transferToInterpreterAndInvalidate, so compiled code that read the old value is
             * discarded.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Profile for isIdenticalOrUndefined, created by its specialize method.
             */
            @CompilerDirectives.CompilationFinal private ConditionProfile isIdenticalOrUndefinedProfile_;
            /**
             * Shared by readMember and invokeMember. It is created once by whichever specializes
             * first and reused by the other.
             */
            @CompilerDirectives.CompilationFinal private BranchProfile errorProfile;

            /**
             * The receiver was already checked by the assertion in createCached. Only its runtime
             * class is kept; the receiver itself is not stored.
             */
            protected Cached(Object receiver_) {
                ImmutableRubyObject typedReceiver_ = (ImmutableRubyObject)receiver_;
                this.receiverClass = (Class<? extends ImmutableRubyObject>) typedReceiver_.getClass();
            }

            @Override
            public boolean accepts(Object receiver_) {
                // Checked only when the receiver has the expected class. Receivers of other
                // classes skip the dispatch lookup.
                assert receiver_.getClass() != this.receiverClass || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // isExact is true only for the identical class, not for subclasses. For example, a
                // library made for one subclass returns false for an instance of a sibling
                // subclass, and the caller must pick another library.
                return CompilerDirectives.isExact(receiver_, this.receiverClass);
            }

            @Override
            public boolean hasLanguage(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                // castExact lets the compiler treat the receiver as exactly receiverClass, so the
                // call below can bind directly to that class's method.
                ImmutableRubyObject typedReceiver_ = CompilerDirectives.castExact(receiver_, this.receiverClass);
                return typedReceiver_.hasLanguage();
            }

            @Override
            public Class<? extends TruffleLanguage<?>> getLanguage(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                ImmutableRubyObject typedReceiver_ = CompilerDirectives.castExact(receiver_, this.receiverClass);
                return typedReceiver_.getLanguage();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object toDisplayString(Object receiver_, boolean allowSideEffects) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                ImmutableRubyObject typedReceiver_ = CompilerDirectives.castExact(receiver_, this.receiverClass);
                return typedReceiver_.toDisplayString(allowSideEffects);
            }

            @Override
            public int identityHashCode(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                ImmutableRubyObject typedReceiver_ = CompilerDirectives.castExact(receiver_, this.receiverClass);
                return typedReceiver_.identityHashCode();
            }

            @Override
            protected TriState isIdenticalOrUndefined(Object receiver_, Object other) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                ImmutableRubyObject typedReceiver_ = CompilerDirectives.castExact(receiver_, this.receiverClass);
                // Fast path: bit 0b1 marks the profile as created. The null check also covers a
                // reader that sees the bit before the field.
                int state = state_0_;
                if ((state & 0b1) != 0) {
                    ConditionProfile isIdenticalOrUndefinedProfile__ = this.isIdenticalOrUndefinedProfile_;
                    if (isIdenticalOrUndefinedProfile__ != null) {
                        return typedReceiver_.isIdenticalOrUndefined(other, isIdenticalOrUndefinedProfile__);
                    }
                }
                // Reached on the first call. Compiled code is invalidated before the profile is
                // created, because state_0_ and the profile field are compilation-final.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isIdenticalOrUndefinedNode_AndSpecialize(typedReceiver_, other);
            }

            @Override
            public boolean hasMembers(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                ImmutableRubyObject typedReceiver_ = CompilerDirectives.castExact(receiver_, this.receiverClass);
                return typedReceiver_.hasMembers();
            }

            @Override
            public Object getMembers(Object receiver_, boolean includeInternal) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                ImmutableRubyObject typedReceiver_ = CompilerDirectives.castExact(receiver_, this.receiverClass);
                int state = state_0_;
                // Bit 0b10. The library itself goes in as the node argument, together with the
                // cached dispatch node.
                if ((state & 0b10) != 0) {
                    DispatchNode getMembersDispatchNode__ = this.getMembersDispatchNode_;
                    if (getMembersDispatchNode__ != null) {
                        // The library itself is passed as the node argument, together with the
                        // cached dispatch node.
                        return typedReceiver_.getMembers(includeInternal, this, getMembersDispatchNode__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return getMembersNode_AndSpecialize(typedReceiver_, includeInternal);
            }

            @Override
            public boolean isMemberReadable(Object receiver_, String member) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                ImmutableRubyObject typedReceiver_ = CompilerDirectives.castExact(receiver_, this.receiverClass);
                int state = state_0_;
                // Bit 0b100 reuses the shared definedNode_, which may have been created by another
                // member message first.
                if ((state & 0b100) != 0) {
                    InternalRespondToNode definedNode__ = this.definedNode_;
                    if (definedNode__ != null) {
                        return typedReceiver_.isMemberReadable(member, definedNode__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isMemberReadableNode_AndSpecialize(typedReceiver_, member);
            }

            @Override
            public Object readMember(Object receiver_, String member) throws UnsupportedMessageException, UnknownIdentifierException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                ImmutableRubyObject typedReceiver_ = CompilerDirectives.castExact(receiver_, this.receiverClass);
                int state = state_0_;
                // readMember needs three cached values: the shared definedNode_, its own
                // GetMethodObjectNode and the shared errorProfile. All must be present for the
                // fast path.
                if ((state & 0b1000) != 0) {
                    InternalRespondToNode definedNode__ = this.definedNode_;
                    if (definedNode__ != null) {
                        GetMethodObjectNode readMemberGetMethodObjectNode__ = this.readMemberGetMethodObjectNode_;
                        if (readMemberGetMethodObjectNode__ != null) {
                            BranchProfile errorProfile__ = this.errorProfile;
                            if (errorProfile__ != null) {
                                return typedReceiver_.readMember(member, definedNode__, readMemberGetMethodObjectNode__, errorProfile__);
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readMemberNode_AndSpecialize(typedReceiver_, member);
            }

            @Override
            public boolean isMemberInvocable(Object receiver_, String member) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                ImmutableRubyObject typedReceiver_ = CompilerDirectives.castExact(receiver_, this.receiverClass);
                int state = state_0_;
                // Bit 0b10000. Like isMemberReadable, it needs only the shared definedNode_.
                if ((state & 0b10000) != 0) {
                    InternalRespondToNode definedNode__ = this.definedNode_;
                    if (definedNode__ != null) {
                        return typedReceiver_.isMemberInvocable(member, definedNode__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isMemberInvocableNode_AndSpecialize(typedReceiver_, member);
            }

            @Override
            public Object invokeMember(Object receiver_, String member, Object... arguments) throws UnsupportedMessageException, ArityException, UnknownIdentifierException, UnsupportedTypeException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                ImmutableRubyObject typedReceiver_ = CompilerDirectives.castExact(receiver_, this.receiverClass);
                int state = state_0_;
                // Bit 0b100000. The InvokeMemberData node and the shared errorProfile must both be
                // present.
                if ((state & 0b100000) != 0) {
                    InvokeMemberData s1_ = this.invokeMemberCache;
                    if (s1_ != null) {
                        BranchProfile errorProfile__ = this.errorProfile;
                        if (errorProfile__ != null) {
                            // The InvokeMemberData node doubles as the node argument. That is
                            // where the static inlined argument node keeps its state and child, so
                            // passing any other node would read the wrong fields.
                            Node node__ = s1_;
                            return typedReceiver_.invokeMember(member, arguments, s1_.dispatchMember, INLINED_FOREIGN_TO_RUBY_ARGUMENTS_NODE, errorProfile__, node__);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return invokeMemberNode_AndSpecialize(typedReceiver_, member, arguments);
            }

            @Override
            public boolean isMemberInternal(Object receiver_, String member) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                ImmutableRubyObject typedReceiver_ = CompilerDirectives.castExact(receiver_, this.receiverClass);
                int state = state_0_;
                // Bit 0b1000000 needs two different InternalRespondToNode instances: the shared
                // definedNode_ and a dedicated one built with PUBLIC.
                if ((state & 0b1000000) != 0) {
                    InternalRespondToNode definedNode__ = this.definedNode_;
                    if (definedNode__ != null) {
                        InternalRespondToNode isMemberInternalDefinedPublicNode__ = this.isMemberInternalDefinedPublicNode_;
                        if (isMemberInternalDefinedPublicNode__ != null) {
                            return typedReceiver_.isMemberInternal(member, definedNode__, isMemberInternalDefinedPublicNode__);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isMemberInternalNode_AndSpecialize(typedReceiver_, member);
            }

            /**
             * Runs in the interpreter after invalidation. It creates the profile, publishes it,
             * sets bit 0b1 and then answers the current call with the new profile, so the first
             * call gets the same result the fast path would give.
             */
            private TriState isIdenticalOrUndefinedNode_AndSpecialize(ImmutableRubyObject typedReceiver_, Object other) {
                int state = state_0_;
                ConditionProfile isIdenticalOrUndefinedProfile__ = ConditionProfile.create();
                // The message text is fixed. It fires only if ConditionProfile.create returned
                // null, because null is reserved to mean "not yet created".
                java.util.Objects.requireNonNull(isIdenticalOrUndefinedProfile__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // Orders every write made while building the profile before the store that
                // publishes it. Another thread that sees the field non-null then sees a fully
                // built object.
                VarHandle.storeStoreFence();
                this.isIdenticalOrUndefinedProfile_ = isIdenticalOrUndefinedProfile__;
                // The bit is set only after the field is written, and the fast path also rechecks
                // for null, so a partial publication falls back to this method instead of using a
                // null profile.
                state = state | 0b1;
                this.state_0_ = state;
                return typedReceiver_.isIdenticalOrUndefined(other, isIdenticalOrUndefinedProfile__);
            }

            private Object getMembersNode_AndSpecialize(ImmutableRubyObject typedReceiver_, boolean includeInternal) {
                int state = state_0_;
                // insert adopts the new dispatch node as a child of this library, so it belongs to
                // the same AST as the caller.
                DispatchNode getMembersDispatchNode__ = this.insert(DispatchNode.create());
                java.util.Objects.requireNonNull(getMembersDispatchNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.getMembersDispatchNode_ = getMembersDispatchNode__;
                state = state | 0b10;
                this.state_0_ = state;
                return typedReceiver_.getMembers(includeInternal, this, getMembersDispatchNode__);
            }

            private boolean isMemberReadableNode_AndSpecialize(ImmutableRubyObject typedReceiver_, String member) {
                int state = state_0_;
                InternalRespondToNode definedNode__ = this.definedNode_;
                // The shared node is created only if no earlier specialization made it. This keeps
                // one InternalRespondToNode across all four member messages.
                if (definedNode__ == null) {
                    definedNode__ = this.insert(InternalRespondToNode.create());
                    // This check fires only if InternalRespondToNode.create returned null, because
                    // null marks the shared field as uninitialized.
                    if (definedNode__ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                    VarHandle.storeStoreFence();
                    this.definedNode_ = definedNode__;
                }
                // Only the readable bit is added. The other messages that use definedNode_ still
                // set their own bits on first use.
                state = state | 0b100;
                this.state_0_ = state;
                return typedReceiver_.isMemberReadable(member, definedNode__);
            }

            private Object readMemberNode_AndSpecialize(ImmutableRubyObject typedReceiver_, String member) throws UnknownIdentifierException {
                int state = state_0_;
                InternalRespondToNode definedNode__ = this.definedNode_;
                if (definedNode__ == null) {
                    definedNode__ = this.insert(InternalRespondToNode.create());
                    if (definedNode__ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                    VarHandle.storeStoreFence();
                    this.definedNode_ = definedNode__;
                }
                // Unlike definedNode_, this node is created on each call of this method and
                // belongs to readMember alone.
                GetMethodObjectNode readMemberGetMethodObjectNode__ = this.insert(GetMethodObjectNodeGen.create());
                java.util.Objects.requireNonNull(readMemberGetMethodObjectNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.readMemberGetMethodObjectNode_ = readMemberGetMethodObjectNode__;
                BranchProfile errorProfile__ = this.errorProfile;
                // Reuses the errorProfile if invokeMember specialized first, so both messages
                // share one profile.
                if (errorProfile__ == null) {
                    errorProfile__ = BranchProfile.create();
                    if (errorProfile__ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                    // The fence is taken only when a new profile is created, ordering its
                    // construction before it is published.
                    VarHandle.storeStoreFence();
                    this.errorProfile = errorProfile__;
                }
                // Bit 0b1000 is set after all three fields are stored, matching the three null
                // checks on the fast path.
                state = state | 0b1000;
                this.state_0_ = state;
                return typedReceiver_.readMember(member, definedNode__, readMemberGetMethodObjectNode__, errorProfile__);
            }

            private boolean isMemberInvocableNode_AndSpecialize(ImmutableRubyObject typedReceiver_, String member) {
                int state = state_0_;
                InternalRespondToNode definedNode__ = this.definedNode_;
                if (definedNode__ == null) {
                    definedNode__ = this.insert(InternalRespondToNode.create());
                    if (definedNode__ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                    VarHandle.storeStoreFence();
                    this.definedNode_ = definedNode__;
                }
                // Bit 0b10000. isMemberInvocable needs nothing beyond the shared definedNode_.
                state = state | 0b10000;
                this.state_0_ = state;
                return typedReceiver_.isMemberInvocable(member, definedNode__);
            }

            private Object invokeMemberNode_AndSpecialize(ImmutableRubyObject typedReceiver_, String member, Object[] arguments) throws UnknownIdentifierException {
                int state = state_0_;
                // The container node is inserted first so that the dispatch node below can be
                // adopted by it rather than directly by the library.
                InvokeMemberData s1_ = this.insert(new InvokeMemberData());
                Node node__1 = s1_;
                DispatchNode dispatchMember__ = s1_.insert(DispatchNode.create());
                java.util.Objects.requireNonNull(dispatchMember__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // No fence is needed yet because s1_ is not reachable from the library until
                // invokeMemberCache is set below.
                s1_.dispatchMember = dispatchMember__;
                BranchProfile errorProfile__1 = this.errorProfile;
                // Shared with readMember. An existing profile is reused; otherwise a new one is
                // created and stored.
                if (errorProfile__1 == null) {
                    errorProfile__1 = BranchProfile.create();
                    if (errorProfile__1 == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                    this.errorProfile = errorProfile__1;
                }
                // One fence orders the dispatchMember store and the errorProfile construction
                // before invokeMemberCache is published.
                VarHandle.storeStoreFence();
                this.invokeMemberCache = s1_;
                state = state | 0b100000;
                this.state_0_ = state;
                // s1_ goes in as the node argument, as on the fast path. The inlined argument
                // node's state bits start at zero on this fresh InvokeMemberData.
                return typedReceiver_.invokeMember(member, arguments, s1_.dispatchMember, INLINED_FOREIGN_TO_RUBY_ARGUMENTS_NODE, errorProfile__1, node__1);
            }

            /**
             * Fills in the two respond-to nodes isMemberInternal needs, then sets bit 0b1000000
             * and answers the current call.
             */
            private boolean isMemberInternalNode_AndSpecialize(ImmutableRubyObject typedReceiver_, String member) {
                int state = state_0_;
                InternalRespondToNode definedNode__ = this.definedNode_;
                if (definedNode__ == null) {
                    definedNode__ = this.insert(InternalRespondToNode.create());
                    if (definedNode__ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                    VarHandle.storeStoreFence();
                    this.definedNode_ = definedNode__;
                }
                // Kept separate from definedNode_ because it is built with the PUBLIC argument.
                // Sharing it with the other member messages would change their answers.
                InternalRespondToNode isMemberInternalDefinedPublicNode__ = this.insert(InternalRespondToNode.create(InternalRespondToNode.PUBLIC));
                java.util.Objects.requireNonNull(isMemberInternalDefinedPublicNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.isMemberInternalDefinedPublicNode_ = isMemberInternalDefinedPublicNode__;
                state = state | 0b1000000;
                this.state_0_ = state;
                return typedReceiver_.isMemberInternal(member, definedNode__, isMemberInternalDefinedPublicNode__);
            }

            @GeneratedBy(ImmutableRubyObject.class)
            @DenyReplace
            private static final class InvokeMemberData extends Node implements DSLSupport.SpecializationDataNode {

                InvokeMemberData() {
                }

                /**
                 * Bits 0 to 5 belong to the inlined ForeignToRubyArgumentsNode through the updater
                 * in Cached. They are accessed by field handle rather than by name, hence the
                 * unsafe-access marker.
                 */
                @CompilerDirectives.CompilationFinal @com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField private int invokeMemberState;
                /**
                 * Child dispatch node used only by invokeMember, adopted under this container.
                 */
                @Node.Child DispatchNode dispatchMember;
                /**
                 * Child reference of the inlined argument node, written through the ReferenceField
                 * created in Cached.
                 */
                @Node.Child @com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField private Node foreignToRubyArgumentsNode;

                /**
                 * Gives InlineSupport access to this class's private fields, for the state and
                 * reference field handles made in Cached.
                 */
                private static java.lang.invoke.MethodHandles.Lookup lookup() {
                    return java.lang.invoke.MethodHandles.lookup();
                }

            }
            
        }
        
        @GeneratedBy(ImmutableRubyObject.class)
        public static class Uncached extends InteropLibrary implements UnadoptableNode {

            /**
             * Exact receiver class, compared in accepts exactly as in Cached.
             */
            private final Class<? extends ImmutableRubyObject> receiverClass;

            protected Uncached(Object receiver_) {
                this.receiverClass = (Class<? extends ImmutableRubyObject>) ((ImmutableRubyObject) receiver_).getClass();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver_) {
                assert receiver_.getClass() != this.receiverClass || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return CompilerDirectives.isExact(receiver_, this.receiverClass);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasLanguage(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                // A plain cast is enough here because nothing in this library is compiled through,
                // so castExact would give no benefit.
                ImmutableRubyObject typedReceiver_ = (ImmutableRubyObject) receiver_;
                return typedReceiver_.hasLanguage();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Class<? extends TruffleLanguage<?>> getLanguage(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                ImmutableRubyObject typedReceiver_ = (ImmutableRubyObject) receiver_;
                return typedReceiver_.getLanguage();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object toDisplayString(Object receiver_, boolean allowSideEffects) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                ImmutableRubyObject typedReceiver_ = (ImmutableRubyObject) receiver_;
                return typedReceiver_.toDisplayString(allowSideEffects);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public int identityHashCode(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                ImmutableRubyObject typedReceiver_ = (ImmutableRubyObject) receiver_;
                return typedReceiver_.identityHashCode();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public TriState isIdenticalOrUndefined(Object receiver_, Object other) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                ImmutableRubyObject typedReceiver_ = (ImmutableRubyObject) receiver_;
                // The uncached ConditionProfile keeps no counts, so each call pays the full branch
                // cost with no profiling.
                return typedReceiver_.isIdenticalOrUndefined(other, ConditionProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasMembers(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                ImmutableRubyObject typedReceiver_ = (ImmutableRubyObject) receiver_;
                return typedReceiver_.hasMembers();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object getMembers(Object receiver_, boolean includeInternal) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                ImmutableRubyObject typedReceiver_ = (ImmutableRubyObject) receiver_;
                // The library itself is passed as the node argument, together with the uncached
                // dispatch node.
                return typedReceiver_.getMembers(includeInternal, this, DispatchNode.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isMemberReadable(Object receiver_, String member) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                ImmutableRubyObject typedReceiver_ = (ImmutableRubyObject) receiver_;
                // Each call fetches the shared uncached InternalRespondToNode instead of holding a
                // per-library node.
                return typedReceiver_.isMemberReadable(member, InternalRespondToNode.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object readMember(Object receiver_, String member) throws UnsupportedMessageException, UnknownIdentifierException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                ImmutableRubyObject typedReceiver_ = (ImmutableRubyObject) receiver_;
                // All three helpers are the uncached singletons, matching the three cached values
                // readMember uses in Cached.
                return typedReceiver_.readMember(member, InternalRespondToNode.getUncached(), GetMethodObjectNodeGen.getUncached(), BranchProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isMemberInvocable(Object receiver_, String member) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                ImmutableRubyObject typedReceiver_ = (ImmutableRubyObject) receiver_;
                return typedReceiver_.isMemberInvocable(member, InternalRespondToNode.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object invokeMember(Object receiver_, String member, Object... arguments) throws UnsupportedMessageException, ArityException, UnknownIdentifierException, UnsupportedTypeException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                ImmutableRubyObject typedReceiver_ = (ImmutableRubyObject) receiver_;
                // This library is passed as the node argument, where Cached passes its
                // InvokeMemberData, because the uncached argument node keeps no inlined state.
                return typedReceiver_.invokeMember(member, arguments, DispatchNode.getUncached(), ForeignToRubyArgumentsNodeGen.getUncached(), BranchProfile.getUncached(), this);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isMemberInternal(Object receiver_, String member) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                ImmutableRubyObject typedReceiver_ = (ImmutableRubyObject) receiver_;
                // Two uncached respond-to nodes, the second built with PUBLIC, mirroring the two
                // distinct nodes that Cached keeps for this message.
                return typedReceiver_.isMemberInternal(member, InternalRespondToNode.getUncached(), InternalRespondToNode.getUncached(InternalRespondToNode.PUBLIC));
            }

        }
        
    }

}
