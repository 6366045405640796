/*
 * Answers InteropLibrary messages for Espresso StaticObject receivers whose dynamic dispatch
 * resolves to MapInterop, forwarding each message to static helpers in BaseInterop,
 * EspressoInterop or MapInterop. Loading the outer class registers an export, and the library
 * framework then builds either a Cached instance or an Uncached instance from it. The Cached
 * instance lazily creates, adopts and remembers helper nodes for each message and marks each
 * message it has set up in a bit set. The Uncached instance passes shared uncached helpers on
 * every call and keeps no state. In the cached path, each message checks its bit and its node; on
 * a miss it drops to the interpreter, builds the nodes, publishes them behind a store-store fence
 * and then sets the bit. One branch profile and one contains node are shared by several messages,
 * so whichever of those messages runs first creates them.
 */
package com.oracle.truffle.espresso.runtime.dispatch.staticobject;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.espresso.nodes.interop.InteropUnwrapNode;
import com.oracle.truffle.espresso.nodes.interop.InteropUnwrapNodeGen;
import com.oracle.truffle.espresso.nodes.interop.InvokeEspressoNode;
import com.oracle.truffle.espresso.nodes.interop.InvokeEspressoNodeGen;
import com.oracle.truffle.espresso.nodes.interop.LookupInstanceFieldNode;
import com.oracle.truffle.espresso.nodes.interop.LookupInstanceFieldNodeGen;
import com.oracle.truffle.espresso.nodes.interop.LookupVirtualMethodNode;
import com.oracle.truffle.espresso.nodes.interop.LookupVirtualMethodNodeGen;
import com.oracle.truffle.espresso.nodes.interop.ToEspressoNode;
import com.oracle.truffle.espresso.nodes.interop.ToEspressoNodeFactory;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

import java.lang.invoke.VarHandle;
import java.math.BigInteger;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.Objects;

/**
 * Holder class with no instances; its static initializer is what connects MapInterop to the two
 * library implementations nested inside it.
 */
@GeneratedBy(MapInterop.class)
final class MapInteropGen {

    /**
     * Resolved once when the class initializes. The Cached constructor uses it to create a
     * dispatch library for a receiver, and the Uncached constructor uses it to fetch the uncached
     * one; both libraries then decide acceptance by asking which class the receiver dispatches to.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    /**
     * Interop factory used only by getHashEntriesIterator: the cached path creates a dispatched
     * instance from it and stores that instance as setLibrary, while the uncached path takes the
     * uncached instance on every call.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);

    static {
        // Registration runs during static initialization of this class; until it has run, the
        // framework cannot find InteropLibraryExports, so neither Cached nor Uncached below can be
        // handed out for MapInterop receivers.
        LibraryExport.register(MapInterop.class, new InteropLibraryExports());
    }

    /**
     * Private so nothing instantiates the holder; only its static state and nested classes are
     * used.
     */
    private MapInteropGen() {
    }

    /**
     * Bridge between the library framework and the two implementations: the framework asks for an
     * adoptable, self-specializing library through createCached or for a shared boundary-protected
     * one through createUncached.
     */
    @GeneratedBy(MapInterop.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {
        private InteropLibraryExports() {
            // Declares an InteropLibrary export whose receivers are of class StaticObject; both
            // factory methods below rely on that receiver class in their asserts and casts.
            super(InteropLibrary.class, StaticObject.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // Checked only when assertions are enabled; the Uncached methods cast the receiver
            // straight to StaticObject, so a receiver of any other class would fail there with a
            // ClassCastException.
            assert receiver instanceof StaticObject;
            // Builds a new Uncached per request; it holds nothing but the uncached dispatch
            // library for that receiver, so it has no per-message state to share or reset.
            InteropLibrary uncached = new Uncached(receiver);
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            // A new Cached starts with state 0 and every cache field null, so the first call of
            // each stateful message always goes through its AndSpecialize method before any fast
            // path can be taken.
            assert receiver instanceof StaticObject;
            return new Cached(receiver);
        }

        /**
         * Adoptable library that memoizes the helper nodes for each message. The state and error
         * fields are compilation-final, and child fields are treated as constants by compiled code
         * as well, so compiled code keeps only the branches whose bits are already set. Changing a
         * bit or a cache therefore requires invalidation, which is why every miss first transfers
         * to the interpreter.
         */
        @GeneratedBy(MapInterop.class)
        private static final class Cached extends InteropLibrary {

            // @Child DynamicDispatchLibrary for memoizing the dynamic dispatch
            @Child private DynamicDispatchLibrary dynamicDispatch;

            // bit set of the specializations activated so far
            @CompilationFinal private int state;
            /**
             * One branch profile shared by getMetaQualifiedName, getMetaSimpleName,
             * isMetaInstance, getMetaObject, getMetaParents, getArraySize, writeMember, asDate,
             * asTime, asTimeZone, asInstant and asDuration. The first of these to specialize
             * creates it and the rest reuse it, so null here means none of them has run yet.
             */
            @CompilationFinal private BranchProfile error;
            // The rest of the nodes.
            @Child private InvokeEspressoNode contains;

            /**
             * Node for isIdenticalOrUndefined, created on the first call; bit 5 (value 32) of
             * state marks that message active, and no other message uses this node.
             */
            @Child private BaseInterop.IsIdenticalOrUndefinedImplNode isIdenticalOrUndefinedNode;
            /**
             * Hash code node for identityHashCode, guarded by bit 6 (value 64); it is created and
             * inserted on the first call only.
             */
            @Child private com.oracle.truffle.espresso.nodes.interop.IHashCodeNode identityHashCodeNode;
            /**
             * Element reader for readArrayElement, guarded by bit 8 (value 256).
             */
            @Child private EspressoInterop.Nodes.ReadArrayElementImplNode readArrayElementNode;
            /**
             * Element writer for writeArrayElement, guarded by bit 9 (value 512).
             */
            @Child private EspressoInterop.Nodes.WriteArrayElementImplNode writeArrayElementNode;
            /**
             * Group node holding the field lookup, method lookup and unwrap node for readMember.
             * Because one field write publishes all three children together, the fast path needs
             * only a single null check. Bit 10 (value 1024) guards it.
             */
            @Child private ReadMemberData readMemberCache;
            /**
             * Separate field and method lookup pair for isMemberReadable, not shared with
             * readMember's group; bit 11 (value 2048).
             */
            @Child private IsMemberReadableData isMemberReadableCache;
            /**
             * Field lookup used only by isMemberModifiable; it is a lone node rather than a group,
             * guarded by bit 12 (value 4096).
             */
            @Child private LookupInstanceFieldNode isMemberModifiableLookup;
            /**
             * Field lookup and value converter for writeMember; this message additionally needs
             * the shared error profile before its fast path runs; bit 13 (value 8192).
             */
            @Child private WriteMemberData writeMemberCache;
            /**
             * Method lookup for isMemberInvocable, guarded by bit 14 (value 16384).
             */
            @Child private LookupVirtualMethodNode isMemberInvocableLookupMethod;
            /**
             * Lookup-and-invoke node for invokeMember, guarded by bit 15 (value 32768).
             */
            @Child private InteropLookupAndInvoke.Virtual invokeMemberLookupAndInvoke;

            /**
             * Unwrap node used together with the shared contains node by isHashEntryReadable,
             * isHashEntryModifiable and isHashEntryRemovable; all three test and set the same bit
             * 21 (value 2097152).
             */
            @Child private InteropUnwrapNode isHashEntryReadableUnwrapNode;
            /**
             * Unwrap node for isHashEntryInsertable, paired with the shared contains node under
             * bit 22 (value 4194304).
             */
            @Child private InteropUnwrapNode isHashEntryInsertableUnwrapNode;
            /**
             * Invoke and unwrap group for getHashSize, guarded by bit 23 (value 8388608).
             */
            @Child private GetHashSizeData getHashSizeCache;
            /**
             * Invoke and unwrap group for readHashValue; the second invocation node this message
             * needs is the shared contains field, not part of this group. Bit 24 (value 16777216).
             */
            @Child private ReadHashValueData readHashValueCache;
            /**
             * Invoke and unwrap group for writeHashEntry, guarded by bit 25 (value 33554432); this
             * message does not touch contains.
             */
            @Child private WriteHashEntryData writeHashEntryCache;
            /**
             * Invoke and unwrap group for removeHashEntry, guarded by bit 26 (value 67108864);
             * like readHashValue it is used together with the shared contains node.
             */
            @Child private RemoveHashEntryData removeHashEntryCache;
            /**
             * Library, invoke and unwrap group for getHashEntriesIterator, guarded by bit 27
             * (value 134217728). That is the highest bit in use, so bits 0 to 27, that is 28 of
             * the 32 bits of state, are assigned.
             */
            @Child private GetHashEntriesIteratorData getHashEntriesIteratorCache;

            /**
             * Creates a dispatch library for this first receiver and adopts it with insert, so it
             * is a child of this library; accepts later uses it to turn away receivers this
             * instance cannot serve.
             */
            protected Cached(Object receiver) {
                dynamicDispatch = insert(DYNAMIC_DISPATCH_LIBRARY.create(receiver));
            }

            public boolean accepts(Object receiver) {
                // Both conditions are required: the dispatch library must accept the object before
                // dispatch is asked, and dispatch must name MapInterop exactly, so a StaticObject
                // that dispatches to another interop class is rejected here.
                return dynamicDispatch.accepts(receiver) && dynamicDispatch.dispatch(receiver) == MapInterop.class;
            }

            public boolean isNull(Object receiver) {
                // These asserts, repeated in every cached message, only run with assertions on;
                // they catch callers that skipped accepts or used the library before adopting it
                // into a node tree.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                // The receiver is first narrowed by the dispatch library's cast and then by a
                // plain StaticObject cast; messages like this one keep no state, so they never
                // deoptimize.
                return BaseInterop.isNull((StaticObject) dynamicDispatch.cast(receiver));
            }

            public boolean isString(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return BaseInterop.isString((StaticObject) dynamicDispatch.cast(receiver));
            }

            /**
             * Declared to throw UnsupportedMessageException; the exception comes from
             * BaseInterop.asString and passes through unchanged.
             */
            public String asString(Object receiver) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return BaseInterop.asString((StaticObject) dynamicDispatch.cast(receiver));
            }

            public boolean isMetaObject(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return BaseInterop.isMetaObject(
                                (StaticObject) dynamicDispatch.cast(receiver));
            }

            public Object getMetaQualifiedName(Object receiver) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject thisReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                // Fast path for getMetaQualifiedName: bit 0 says the message was set up, and error
                // is checked as well because state and error are written by separate stores; if
                // the bit is visible but the profile is not, the call falls through instead of
                // passing null.
                if ((state & 0b1) != 0 /* is-active getMetaQualifiedName(StaticObject, BranchProfile) */) {
                    if (error != null) {
                        return BaseInterop.getMetaQualifiedName(thisReceiver, error);
                    }
                }
                // Specializing writes compilation-final fields, so compiled code that reached this
                // point is invalidated and the rest runs in the interpreter; the next compilation
                // sees the new bit and node.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return getMetaQualifiedNameAndSpecialize(thisReceiver);
            }

            /**
             * Reuses or creates the shared error profile, publishes it if still unset, sets bit 0
             * and runs the message once using the local copy. Example: if getMetaObject ran first,
             * error already exists and state only changes from 8 to 9.
             */
            private Object getMetaQualifiedNameAndSpecialize(StaticObject thisReceiver) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                int s = state;
                BranchProfile error__ = error;
                // A local copy is taken so that the rest of this method works with one value even
                // if the field changes in between.
                if (error__ == null) {
                    error__ = BranchProfile.create();
                    // Null is reserved to mean the profile has not been created; a factory
                    // returning null would leave the fast path unreachable forever, so this fails
                    // loudly instead.
                    if (error__ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                // The field is rechecked, not the local, so a profile another message stored
                // meanwhile is kept rather than overwritten.
                if (error == null) {
                    // Orders the profile's initializing stores before the field store, so any
                    // thread that reads a non-null error also sees a fully built object.
                    VarHandle.storeStoreFence();
                    error = error__;
                }
                // State is rebuilt from the snapshot taken on entry and stored only after the
                // profile it guards, so the bit never appears before its profile.
                s |= 0b1;
                state = s;
                // Runs with the local profile rather than rereading the field, so this first call
                // does not depend on seeing its own publication.
                return BaseInterop.getMetaQualifiedName(thisReceiver, error__);
            }

            public Object getMetaSimpleName(Object receiver) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject thisReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                // Same guard as getMetaQualifiedName but on bit 1 (value 2); both messages read
                // the same shared error profile.
                if ((state & 0b10) != 0 /* is-active getMetaSimpleName(StaticObject, BranchProfile) */) {
                    if (error != null) {
                        return BaseInterop.getMetaSimpleName(thisReceiver, error);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return getMetaSimpleNameAndSpecialize(thisReceiver);
            }

            /**
             * Same steps as getMetaQualifiedNameAndSpecialize for bit 1; after one call of each of
             * the two messages, state is 3, and the second of those calls reuses the profile made
             * by the first.
             */
            private Object getMetaSimpleNameAndSpecialize(StaticObject thisReceiver) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                int s = state;
                BranchProfile error__ = error;
                if (error__ == null) {
                    error__ = BranchProfile.create();
                    if (error__ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (error == null) {
                    VarHandle.storeStoreFence();
                    error = error__;
                }
                s |= 0b10;
                state = s;
                return BaseInterop.getMetaSimpleName(thisReceiver, error__);
            }

            public boolean isMetaInstance(Object receiver,
                            Object instance) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject thisReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                // Bit 2 (value 4) guards isMetaInstance; the instance argument passes through
                // untouched, and only the receiver is narrowed.
                if ((state & 0b100) != 0 /* is-active isMetaInstance(StaticObject, Object, BranchProfile) */) {
                    if (error != null) {
                        return BaseInterop.isMetaInstance(thisReceiver, instance, error);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isMetaInstanceAndSpecialize(thisReceiver, instance);
            }

            /**
             * Sets bit 2; after the two name messages and this one have each run once, state is 7
             * and they all hold the same profile.
             */
            private boolean isMetaInstanceAndSpecialize(StaticObject thisReceiver, Object instance) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                int s = state;
                BranchProfile error__ = error;
                if (error__ == null) {
                    error__ = BranchProfile.create();
                    if (error__ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (error == null) {
                    VarHandle.storeStoreFence();
                    error = error__;
                }
                s |= 0b100;
                state = s;
                return BaseInterop.isMetaInstance(thisReceiver, instance, error__);
            }

            public boolean hasMetaObject(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return BaseInterop.hasMetaObject(
                                (StaticObject) dynamicDispatch.cast(receiver));
            }

            public Object getMetaObject(Object receiver) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject thisReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                // Bit 3 (value 8) guards getMetaObject, again tied to the shared error profile.
                if ((state & 0b1000) != 0 /* is-active getMetaObject(StaticObject, BranchProfile) */) {
                    if (error != null) {
                        return BaseInterop.getMetaObject(thisReceiver, error);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return getMetaObjectAndSpecialize(thisReceiver);
            }

            /**
             * Specializes bit 3; apart from the bit, the steps are identical to the other
             * profile-only messages.
             */
            private Object getMetaObjectAndSpecialize(StaticObject thisReceiver) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                int s = state;
                BranchProfile error__ = error;
                if (error__ == null) {
                    error__ = BranchProfile.create();
                    if (error__ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (error == null) {
                    VarHandle.storeStoreFence();
                    error = error__;
                }
                s |= 0b1000;
                state = s;
                return BaseInterop.getMetaObject(thisReceiver, error__);
            }

            public boolean hasMetaParents(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return BaseInterop.hasMetaParents(
                                (StaticObject) dynamicDispatch.cast(receiver));
            }

            public Object getMetaParents(Object receiver) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject thisReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                // Bit 4 (value 16) guards getMetaParents.
                if ((state & 0b10000) != 0 /* is-active getMetaParents(StaticObject, BranchProfile) */) {
                    if (error != null) {
                        return BaseInterop.getMetaParents(thisReceiver, error);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return getMetaParentsAndSpecialize(thisReceiver);
            }

            /**
             * Specializes bit 4; with bits 0 to 4 all set, state is 31.
             */
            private Object getMetaParentsAndSpecialize(StaticObject thisReceiver) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                int s = state;
                BranchProfile error__ = error;
                if (error__ == null) {
                    error__ = BranchProfile.create();
                    if (error__ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (error == null) {
                    VarHandle.storeStoreFence();
                    error = error__;
                }
                s |= 0b10000;
                state = s;
                return BaseInterop.getMetaParents(thisReceiver, error__);
            }

            protected com.oracle.truffle.api.utilities.TriState isIdenticalOrUndefined(Object receiver, Object other) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject thisReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                // Bit 5 (value 32) and this message's own node; unlike the profile-based messages,
                // nothing else reads isIdenticalOrUndefinedNode.
                if ((state & 0b100000) != 0 /* is-active isIdenticalOrUndefined(StaticObject, Object, BaseInterop.IsIdenticalOrUndefinedImplNode) */) {
                    if (isIdenticalOrUndefinedNode != null) {
                        return BaseInterop.isIdenticalOrUndefined(thisReceiver, other, isIdenticalOrUndefinedNode);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isIdenticalOrUndefinedAndSpecialize(thisReceiver, other);
            }

            /**
             * Creates a node, inserts it as a child of this library, checks it, fences, publishes
             * it and sets bit 5. There is no check for an existing node here, so each call of this
             * method stores a new one; the fast path is what keeps it from being called again.
             */
            private com.oracle.truffle.api.utilities.TriState isIdenticalOrUndefinedAndSpecialize(StaticObject thisReceiver,
                            Object other) {
                int s = state;
                BaseInterop.IsIdenticalOrUndefinedImplNode isIdenticalOrUndefinedNode__ = insert(BaseInteropFactory.IsIdenticalOrUndefinedImplNodeGen.create());
                // requireNonNull throws a NullPointerException carrying this text if the factory
                // returned null, keeping null free to mean the node was not created.
                Objects.requireNonNull(isIdenticalOrUndefinedNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // The fence makes the adopted node's setup visible before the field store that the
                // fast path reads.
                VarHandle.storeStoreFence();
                isIdenticalOrUndefinedNode = isIdenticalOrUndefinedNode__;
                s |= 0b100000;
                state = s;
                // Uses the local node so this call works even before the published field is read
                // back.
                return BaseInterop.isIdenticalOrUndefined(thisReceiver, other, isIdenticalOrUndefinedNode__);
            }

            public int identityHashCode(Object receiver) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject thisReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                // Bit 6 (value 64) guards identityHashCode; the cached hash code node is passed to
                // BaseInterop on every fast-path call.
                if ((state & 0b1000000) != 0 /* is-active identityHashCode(StaticObject, IHashCodeNode) */) {
                    if (identityHashCodeNode != null) {
                        return BaseInterop.identityHashCode(thisReceiver, identityHashCodeNode);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return identityHashCodeAndSpecialize(thisReceiver);
            }

            /**
             * Same create, insert, check, fence, publish and set-bit sequence as for
             * isIdenticalOrUndefined, here for bit 6.
             */
            private int identityHashCodeAndSpecialize(StaticObject thisReceiver) {
                int s = state;
                com.oracle.truffle.espresso.nodes.interop.IHashCodeNode identityHashCodeNode__ = insert(com.oracle.truffle.espresso.nodes.interop.IHashCodeNodeGen.create());
                Objects.requireNonNull(identityHashCodeNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                identityHashCodeNode = identityHashCodeNode__;
                s |= 0b1000000;
                state = s;
                return BaseInterop.identityHashCode(thisReceiver, identityHashCodeNode__);
            }

            /**
             * hasLanguage and getLanguage keep no state and forward the narrowed receiver to
             * BaseInterop.
             */
            public boolean hasLanguage(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return BaseInterop.hasLanguage(
                                (StaticObject) dynamicDispatch.cast(receiver));
            }

            public Class<? extends TruffleLanguage<?>> getLanguage(Object receiver) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return BaseInterop.getLanguage(
                                (StaticObject) dynamicDispatch.cast(receiver));
            }

            /**
             * Even in the cached library this message stays behind a Truffle boundary, so partial
             * evaluation does not inline the display-string helper; it has no cached state.
             */
            @TruffleBoundary
            public Object toDisplayString(Object receiver,
                            boolean allowSideEffects) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return BaseInterop.toDisplayString(
                                (StaticObject) dynamicDispatch.cast(receiver),
                                allowSideEffects);
            }

            /**
             * From isBoolean through asBigInteger, every message forwards only the narrowed
             * receiver to EspressoInterop and keeps no nodes or bits.
             */
            public boolean isBoolean(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return EspressoInterop.isBoolean(
                                (StaticObject) dynamicDispatch.cast(receiver));
            }

            public boolean asBoolean(Object receiver) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return EspressoInterop.asBoolean(
                                (StaticObject) dynamicDispatch.cast(receiver));
            }

            public boolean isNumber(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return EspressoInterop.isNumber(
                                (StaticObject) dynamicDispatch.cast(receiver));
            }

            /**
             * The fitsIn messages return booleans and declare no exceptions, unlike the matching
             * as conversions below.
             */
            public boolean fitsInByte(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return EspressoInterop.fitsInByte(
                                (StaticObject) dynamicDispatch.cast(receiver));
            }

            public boolean fitsInShort(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return EspressoInterop.fitsInShort(
                                (StaticObject) dynamicDispatch.cast(receiver));
            }

            public boolean fitsInInt(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return EspressoInterop.fitsInInt(
                                (StaticObject) dynamicDispatch.cast(receiver));
            }

            public boolean fitsInLong(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return EspressoInterop.fitsInLong(
                                (StaticObject) dynamicDispatch.cast(receiver));
            }

            public boolean fitsInFloat(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return EspressoInterop.fitsInFloat(
                                (StaticObject) dynamicDispatch.cast(receiver));
            }

            public boolean fitsInDouble(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return EspressoInterop.fitsInDouble(
                                (StaticObject) dynamicDispatch.cast(receiver));
            }

            public boolean fitsInBigInteger(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return EspressoInterop.fitsInBigInteger(
                                (StaticObject) dynamicDispatch.cast(receiver));
            }

            /**
             * The as conversions can throw UnsupportedMessageException, which comes from
             * EspressoInterop and passes through unchanged.
             */
            public byte asByte(Object receiver) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return EspressoInterop.asByte(
                                (StaticObject) dynamicDispatch.cast(receiver));
            }

            public short asShort(Object receiver) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return EspressoInterop.asShort(
                                (StaticObject) dynamicDispatch.cast(receiver));
            }

            public int asInt(Object receiver) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return EspressoInterop.asInt(
                                (StaticObject) dynamicDispatch.cast(receiver));
            }

            public long asLong(Object receiver) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return EspressoInterop.asLong(
                                (StaticObject) dynamicDispatch.cast(receiver));
            }

            public float asFloat(Object receiver) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return EspressoInterop.asFloat(
                                (StaticObject) dynamicDispatch.cast(receiver));
            }

            public double asDouble(Object receiver) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return EspressoInterop.asDouble(
                                (StaticObject) dynamicDispatch.cast(receiver));
            }

            public BigInteger asBigInteger(Object receiver) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return EspressoInterop.asBigInteger(
                                (StaticObject) dynamicDispatch.cast(receiver));
            }

            public long getArraySize(Object receiver) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject thisReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                // Bit 7 (value 128) guards getArraySize, which needs the shared error profile;
                // this library passes itself as the InteropLibrary argument, so no separate
                // library node is created for that argument.
                if ((state & 0b10000000) != 0 /* is-active getArraySize(StaticObject, InteropLibrary, BranchProfile) */) {
                    if (error != null) {
                        // The library passed is this instance, already adopted and specialized for
                        // the receiver.
                        InteropLibrary interop = this;
                        return EspressoInterop.getArraySize(thisReceiver, interop, error);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return getArraySizeAndSpecialize(thisReceiver);
            }

            /**
             * Same profile handling as the meta messages, plus capturing this as the interop
             * argument; bit 7 is set only after the profile is published.
             */
            private long getArraySizeAndSpecialize(StaticObject thisReceiver) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                int s = state;
                InteropLibrary interop = this;
                BranchProfile error__ = error;
                if (error__ == null) {
                    error__ = BranchProfile.create();
                    if (error__ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (error == null) {
                    VarHandle.storeStoreFence();
                    error = error__;
                }
                s |= 0b10000000;
                state = s;
                // First call uses the local profile and this library as interop.
                return EspressoInterop.getArraySize(thisReceiver, interop, error__);
            }

            /**
             * hasArrayElements has no cached state.
             */
            public boolean hasArrayElements(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return EspressoInterop.hasArrayElements(
                                (StaticObject) dynamicDispatch.cast(receiver));
            }

            public Object readArrayElement(Object receiver,
                            long index) throws com.oracle.truffle.api.interop.UnsupportedMessageException,
                            com.oracle.truffle.api.interop.InvalidArrayIndexException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject thisReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                // Bit 8 (value 256) and a non-null readArrayElementNode are both required; a long
                // index is passed as is, so any range check is left to EspressoInterop.
                if ((state & 0b100000000) != 0 /* is-active readArrayElement(StaticObject, long, ReadArrayElementImplNode) */) {
                    if (readArrayElementNode != null) {
                        return EspressoInterop.readArrayElement(thisReceiver, index, readArrayElementNode);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readArrayElementAndSpecialize(thisReceiver, index);
            }

            /**
             * Inserts a new element reader from EspressoInteropFactory.NodesFactory, checks it,
             * fences, publishes it and sets bit 8.
             */
            private Object readArrayElementAndSpecialize(StaticObject thisReceiver, long index) throws com.oracle.truffle.api.interop.UnsupportedMessageException,
                            com.oracle.truffle.api.interop.InvalidArrayIndexException {
                int s = state;
                EspressoInterop.Nodes.ReadArrayElementImplNode readArrayElementNode__ = insert(
                                EspressoInteropFactory.NodesFactory.ReadArrayElementImplNodeGen.create());
                Objects.requireNonNull(readArrayElementNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                readArrayElementNode = readArrayElementNode__;
                s |= 0b100000000;
                state = s;
                // The index and the local node go straight to EspressoInterop; any
                // InvalidArrayIndexException from it propagates out of this method.
                return EspressoInterop.readArrayElement(thisReceiver, index, readArrayElementNode__);
            }

            public void writeArrayElement(Object receiver, long index,
                            Object value) throws com.oracle.truffle.api.interop.UnsupportedMessageException,
                            com.oracle.truffle.api.interop.UnsupportedTypeException,
                            com.oracle.truffle.api.interop.InvalidArrayIndexException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject thisReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                // Bit 9 (value 512) and writeArrayElementNode guard the void write path.
                if ((state & 0b1000000000) != 0 /* is-active writeArrayElement(StaticObject, long, Object, WriteArrayElementImplNode) */) {
                    if (writeArrayElementNode != null) {
                        EspressoInterop.writeArrayElement(
                                        thisReceiver,
                                        index,
                                        value,
                                        writeArrayElementNode);
                        // The early return is needed because the method is void; without it a
                        // successful write would also fall into specialization and write a second
                        // time.
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writeArrayElementAndSpecialize(thisReceiver, index, value);
            }

            /**
             * Inserts a new element writer, publishes it behind the fence and sets bit 9 before
             * performing the first write.
             */
            private void writeArrayElementAndSpecialize(StaticObject thisReceiver, long index,
                            Object value) throws com.oracle.truffle.api.interop.UnsupportedMessageException, com.oracle.truffle.api.interop.InvalidArrayIndexException,
                            com.oracle.truffle.api.interop.UnsupportedTypeException {
                int s = state;
                EspressoInterop.Nodes.WriteArrayElementImplNode writeArrayElementNode__ = insert(
                                EspressoInteropFactory.NodesFactory.WriteArrayElementImplNodeGen.create());
                Objects.requireNonNull(writeArrayElementNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                writeArrayElementNode = writeArrayElementNode__;
                s |= 0b1000000000;
                state = s;
                // Performs the first write with the local node; exceptions from the write
                // propagate after the node and bit are already in place.
                EspressoInterop.writeArrayElement(thisReceiver, index, value, writeArrayElementNode__);
            }

            /**
             * For this receiver, modifiability is answered with
             * EspressoInterop.isArrayElementReadable, so an element is reported as modifiable
             * exactly when it is readable; no nodes are cached.
             */
            public boolean isArrayElementModifiable(Object receiver,
                            long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject thisReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                // This library is passed as the interop argument, so the helper needs no library
                // of its own.
                InteropLibrary interop = this;
                return EspressoInterop.isArrayElementReadable(
                                thisReceiver,
                                index,
                                interop);
            }

            /**
             * Shares the same helper and arguments as isArrayElementModifiable above, so the two
             * messages always agree.
             */
            public boolean isArrayElementReadable(Object receiver,
                            long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject thisReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                InteropLibrary interop = this;
                return EspressoInterop.isArrayElementReadable(
                                thisReceiver,
                                index,
                                interop);
            }

            /**
             * Insertability takes only the receiver and index; unlike the readable test, this
             * library is not passed.
             */
            public boolean isArrayElementInsertable(Object receiver,
                            long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return EspressoInterop.isArrayElementInsertable(
                                (StaticObject) dynamicDispatch.cast(receiver),
                                index);
            }

            public Object readMember(Object receiver,
                            String field) throws com.oracle.truffle.api.interop.UnsupportedMessageException, com.oracle.truffle.api.interop.UnknownIdentifierException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject thisReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                // Bit 10 (value 1024) plus the readMember group; its three children are read from
                // the group on every fast-path call.
                if ((state & 0b10000000000) != 0 /* is-active readMember(StaticObject, String, LookupInstanceFieldNode, LookupVirtualMethodNode, InteropUnwrapNode) */) {
                    if (readMemberCache != null) {
                        return EspressoInterop.readMember(
                                        thisReceiver,
                                        field,
                                        readMemberCache.lookupField,
                                        readMemberCache.lookupMethod,
                                        readMemberCache.unwrapNode);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readMemberAndSpecialize(thisReceiver, field);
            }

            /**
             * Builds the group node and inserts it into this library, then inserts each of the
             * three helpers into the group, so the group is their parent. The group is published
             * behind a fence only after all three are set, and then bit 10 is added.
             */
            private Object readMemberAndSpecialize(StaticObject thisReceiver, String field) throws com.oracle.truffle.api.interop.UnknownIdentifierException {
                int s = state;
                ReadMemberData readMemberCache__;
                readMemberCache__ = insert(new ReadMemberData());
                LookupInstanceFieldNode lookupField__;
                // insert is called on the group rather than on this library, which makes the group
                // the parent of the lookup node.
                lookupField__ = readMemberCache__.insert(LookupInstanceFieldNodeGen.create());
                Objects.requireNonNull(lookupField__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                readMemberCache__.lookupField = lookupField__;
                LookupVirtualMethodNode lookupMethod__;
                lookupMethod__ = readMemberCache__.insert(LookupVirtualMethodNodeGen.create());
                Objects.requireNonNull(lookupMethod__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                readMemberCache__.lookupMethod = lookupMethod__;
                InteropUnwrapNode unwrapNode__;
                unwrapNode__ = readMemberCache__.insert(InteropUnwrapNodeGen.create());
                Objects.requireNonNull(unwrapNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                readMemberCache__.unwrapNode = unwrapNode__;
                // Because of this fence, a reader that sees readMemberCache as non-null also sees
                // lookupField, lookupMethod and unwrapNode set, which the single null check in
                // readMember depends on.
                VarHandle.storeStoreFence();
                readMemberCache = readMemberCache__;
                s |= 0b10000000000;
                state = s;
                // The first read uses the local helpers rather than reading them back from the
                // just-published group.
                return EspressoInterop.readMember(thisReceiver, field, lookupField__, lookupMethod__, unwrapNode__);
            }

            public boolean hasMembers(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return EspressoInterop.hasMembers(
                                (StaticObject) dynamicDispatch.cast(receiver));
            }

            public boolean isMemberReadable(Object receiver, String field) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject thisReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                // Bit 11 (value 2048) with the isMemberReadable group; it has its own lookup pair,
                // so specializing readMember does not make this message fast.
                if ((state & 0b100000000000) != 0 /* is-active isMemberReadable(StaticObject, String, LookupInstanceFieldNode, LookupVirtualMethodNode) */) {
                    if (isMemberReadableCache != null) {
                        return EspressoInterop.isMemberReadable(
                                        thisReceiver,
                                        field,
                                        isMemberReadableCache.lookupField,
                                        isMemberReadableCache.lookupMethod);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isMemberReadableAndSpecialize(thisReceiver, field);
            }

            /**
             * Same group-building pattern as readMemberAndSpecialize, but with two children and
             * bit 11.
             */
            private boolean isMemberReadableAndSpecialize(StaticObject thisReceiver, String field) {
                int s = state;
                IsMemberReadableData isMemberReadableCache__;
                isMemberReadableCache__ = insert(new IsMemberReadableData());
                LookupInstanceFieldNode lookupField__;
                // The field lookup is a child of the group, not of this library.
                lookupField__ = isMemberReadableCache__.insert(LookupInstanceFieldNodeGen.create());
                Objects.requireNonNull(lookupField__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                isMemberReadableCache__.lookupField = lookupField__;
                LookupVirtualMethodNode lookupMethod__;
                lookupMethod__ = isMemberReadableCache__.insert(LookupVirtualMethodNodeGen.create());
                Objects.requireNonNull(lookupMethod__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                isMemberReadableCache__.lookupMethod = lookupMethod__;
                VarHandle.storeStoreFence();
                isMemberReadableCache = isMemberReadableCache__;
                s |= 0b100000000000;
                state = s;
                return EspressoInterop.isMemberReadable(thisReceiver, field, lookupField__, lookupMethod__);
            }

            public boolean isMemberModifiable(Object receiver,
                            String field) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject thisReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                // Bit 12 (value 4096); a single lookup node is enough, so no group is used.
                if ((state & 0b1000000000000) != 0 /* is-active isMemberModifiable(StaticObject, String, LookupInstanceFieldNode) */) {
                    if (isMemberModifiableLookup != null) {
                        return EspressoInterop.isMemberModifiable(
                                        thisReceiver,
                                        field,
                                        isMemberModifiableLookup);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isMemberModifiableAndSpecialize(thisReceiver, field);
            }

            /**
             * Inserts a lone field lookup, fences, publishes it and sets bit 12.
             */
            private boolean isMemberModifiableAndSpecialize(StaticObject thisReceiver, String field) {
                int s = state;
                LookupInstanceFieldNode isMemberModifiableLookup__ = insert(LookupInstanceFieldNodeGen.create());
                Objects.requireNonNull(isMemberModifiableLookup__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                isMemberModifiableLookup = isMemberModifiableLookup__;
                s |= 0b1000000000000;
                state = s;
                return EspressoInterop.isMemberModifiable(thisReceiver, field, isMemberModifiableLookup__);
            }

            public void writeMember(Object receiver, String field,
                            Object value) throws com.oracle.truffle.api.interop.UnsupportedMessageException, com.oracle.truffle.api.interop.UnknownIdentifierException,
                            com.oracle.truffle.api.interop.UnsupportedTypeException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject thisReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                // Bit 13 (value 8192) needs both writeMemberCache and the shared profile; the
                // profile is read into a local once so the null test and the call see the same
                // value.
                if ((state & 0b10000000000000) != 0 /* is-active writeMember(StaticObject, String, Object, LookupInstanceFieldNode, DynamicToEspresso, BranchProfile) */) {
                    if (writeMemberCache != null) {
                        // The profile is tested after the group because it is shared and may be
                        // published by a different message than the group.
                        BranchProfile error0 = error;
                        if (error0 != null) {
                            EspressoInterop.writeMember(
                                            thisReceiver,
                                            field,
                                            value,
                                            writeMemberCache.lookup,
                                            writeMemberCache.toEspresso,
                                            error0);
                            return;
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writeMemberAndSpecialize(thisReceiver, field, value);
            }

            /**
             * Builds the lookup and converter group, then gets or creates the shared profile; a
             * single fence then precedes publishing the group, and bit 13 is set last.
             */
            private void writeMemberAndSpecialize(StaticObject thisReceiver, String field,
                            Object value) throws com.oracle.truffle.api.interop.UnsupportedTypeException, com.oracle.truffle.api.interop.UnknownIdentifierException,
                            com.oracle.truffle.api.interop.UnsupportedMessageException {
                int s = state;
                WriteMemberData writeMemberCache__;
                writeMemberCache__ = insert(new WriteMemberData());
                LookupInstanceFieldNode lookup__;
                // Both helpers are inserted into the group, so the group, not this library, is
                // their parent.
                lookup__ = writeMemberCache__.insert(LookupInstanceFieldNodeGen.create());
                Objects.requireNonNull(lookup__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                writeMemberCache__.lookup = lookup__;
                ToEspressoNode.DynamicToEspresso toEspresso__;
                // The converter comes from ToEspressoNodeFactory.DynamicToEspressoNodeGen and is
                // stored next to the lookup.
                toEspresso__ = writeMemberCache__.insert(ToEspressoNodeFactory.DynamicToEspressoNodeGen.create());
                Objects.requireNonNull(toEspresso__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                writeMemberCache__.toEspresso = toEspresso__;
                // Prefers a profile already published by another message and creates one only when
                // none exists.
                BranchProfile error__ = error;
                if (error__ == null) {
                    error__ = BranchProfile.create();
                    if (error__ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                // Stores the profile only if still unset, keeping any profile another message
                // stored first.
                if (error == null) {
                    error = error__;
                }
                // This single fence orders the group's setup and the profile store ahead of the
                // writeMemberCache store that the fast path tests.
                VarHandle.storeStoreFence();
                writeMemberCache = writeMemberCache__;
                s |= 0b10000000000000;
                state = s;
                // The first write runs with the local nodes and profile; any type, identifier or
                // unsupported-message exception propagates after specialization has completed.
                EspressoInterop.writeMember(thisReceiver, field, value, lookup__, toEspresso__, error__);
            }

            public boolean isMemberInsertable(Object receiver,
                            String field) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return EspressoInterop.isMemberInsertable(
                                (StaticObject) dynamicDispatch.cast(receiver),
                                field);
            }

            /**
             * Kept behind a Truffle boundary in the cached library; includeInternal is forwarded
             * as given and no nodes are cached.
             */
            @TruffleBoundary
            public Object getMembers(Object receiver,
                            boolean includeInternal) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return EspressoInterop.getMembers(
                                (StaticObject) dynamicDispatch.cast(receiver),
                                includeInternal);
            }

            public boolean isMemberInvocable(Object receiver,
                            String field) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject thisReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                // Bit 14 (value 16384) guards isMemberInvocable's method lookup, which is separate
                // from the lookups in the readMember and isMemberReadable groups.
                if ((state & 0b100000000000000) != 0 /* is-active isMemberInvocable(StaticObject, String, LookupVirtualMethodNode) */) {
                    if (isMemberInvocableLookupMethod != null) {
                        return EspressoInterop.isMemberInvocable(thisReceiver, field, isMemberInvocableLookupMethod);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isMemberInvocableAndSpecialize(thisReceiver, field);
            }

            /**
             * Inserts a lone method lookup, publishes it and sets bit 14.
             */
            private boolean isMemberInvocableAndSpecialize(StaticObject thisReceiver, String field) {
                int s = state;
                LookupVirtualMethodNode isMemberInvocableLookupMethod__ = insert(LookupVirtualMethodNodeGen.create());
                Objects.requireNonNull(isMemberInvocableLookupMethod__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                isMemberInvocableLookupMethod = isMemberInvocableLookupMethod__;
                s |= 0b100000000000000;
                state = s;
                return EspressoInterop.isMemberInvocable(thisReceiver, field, isMemberInvocableLookupMethod__);
            }

            public Object invokeMember(Object receiver, String field,
                            Object... arguments) throws com.oracle.truffle.api.interop.UnsupportedMessageException, com.oracle.truffle.api.interop.ArityException,
                            com.oracle.truffle.api.interop.UnknownIdentifierException, com.oracle.truffle.api.interop.UnsupportedTypeException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject thisReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                // Bit 15 (value 32768) guards invokeMember; the varargs arguments arrive as one
                // array and are passed on without copying here.
                if ((state & 0b1000000000000000) != 0 /* is-active invokeMember(StaticObject, String, Object[], InteropLibrary, Virtual) */) {
                    if (invokeMemberLookupAndInvoke != null) {
                        // This library is passed as the receiver's interop library, so no separate
                        // library node is needed for it.
                        InteropLibrary receiverInterop = this;
                        return EspressoInterop.invokeMember(
                                        thisReceiver,
                                        field,
                                        arguments,
                                        receiverInterop,
                                        invokeMemberLookupAndInvoke);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return invokeMemberAndSpecialize(thisReceiver, field, arguments);
            }

            /**
             * Captures this, creates and publishes the lookup-and-invoke node, sets bit 15 and
             * performs the first invocation.
             */
            private Object invokeMemberAndSpecialize(StaticObject thisReceiver, String field, Object[] arguments) throws com.oracle.truffle.api.interop.ArityException,
                            com.oracle.truffle.api.interop.UnknownIdentifierException, com.oracle.truffle.api.interop.UnsupportedTypeException {
                int s = state;
                InteropLibrary receiverInterop = this;
                // The node comes from InteropLookupAndInvokeFactory.VirtualNodeGen and is stored
                // in a plain field, not in a group.
                InteropLookupAndInvoke.Virtual invokeMemberLookupAndInvoke__ = insert(InteropLookupAndInvokeFactory.VirtualNodeGen.create());
                Objects.requireNonNull(invokeMemberLookupAndInvoke__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                invokeMemberLookupAndInvoke = invokeMemberLookupAndInvoke__;
                s |= 0b1000000000000000;
                state = s;
                return EspressoInterop.invokeMember(thisReceiver, field, arguments, receiverInterop, invokeMemberLookupAndInvoke__);
            }

            public boolean isDate(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return EspressoInterop.isDate(
                                (StaticObject) dynamicDispatch.cast(receiver));
            }

            public LocalDate asDate(Object receiver) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject thisReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                // Bit 16 (value 65536) guards asDate and reads the shared error profile. Example:
                // if getMetaQualifiedName ran first, state goes from 1 to 65537 and the profile is
                // reused.
                if ((state & 0b10000000000000000) != 0 /* is-active asDate(StaticObject, BranchProfile) */) {
                    if (error != null) {
                        return EspressoInterop.asDate(thisReceiver, error);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return asDateAndSpecialize(thisReceiver);
            }

            /**
             * Same profile-only specialization as the meta messages, for bit 16.
             */
            private LocalDate asDateAndSpecialize(StaticObject thisReceiver) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                int s = state;
                BranchProfile error__ = error;
                if (error__ == null) {
                    error__ = BranchProfile.create();
                    if (error__ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (error == null) {
                    VarHandle.storeStoreFence();
                    error = error__;
                }
                s |= 0b10000000000000000;
                state = s;
                return EspressoInterop.asDate(thisReceiver, error__);
            }

            public boolean isTime(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return EspressoInterop.isTime(
                                (StaticObject) dynamicDispatch.cast(receiver));
            }

            public LocalTime asTime(Object receiver) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject thisReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                // Bit 17 (value 131072) guards asTime, again with the shared error profile.
                if ((state & 0b100000000000000000) != 0 /* is-active asTime(StaticObject, BranchProfile) */) {
                    if (error != null) {
                        return EspressoInterop.asTime(thisReceiver, error);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return asTimeAndSpecialize(thisReceiver);
            }

            /**
             * Specializes bit 17; nothing but the bit differs from asDateAndSpecialize.
             */
            private LocalTime asTimeAndSpecialize(StaticObject thisReceiver) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                int s = state;
                BranchProfile error__ = error;
                if (error__ == null) {
                    error__ = BranchProfile.create();
                    if (error__ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (error == null) {
                    VarHandle.storeStoreFence();
                    error = error__;
                }
                s |= 0b100000000000000000;
                state = s;
                return EspressoInterop.asTime(thisReceiver, error__);
            }

            public boolean isTimeZone(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return EspressoInterop.isTimeZone(
                                (StaticObject) dynamicDispatch.cast(receiver));
            }

            public ZoneId asTimeZone(Object receiver) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject thisReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                // Bit 18 (value 262144) guards asTimeZone.
                if ((state & 0b1000000000000000000) != 0 /* is-active asTimeZone(StaticObject, BranchProfile) */) {
                    if (error != null) {
                        return EspressoInterop.asTimeZone(thisReceiver, error);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return asTimeZoneAndSpecialize(thisReceiver);
            }

            /**
             * Specializes bit 18 with the shared profile.
             */
            private ZoneId asTimeZoneAndSpecialize(StaticObject thisReceiver) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                int s = state;
                BranchProfile error__ = error;
                if (error__ == null) {
                    error__ = BranchProfile.create();
                    if (error__ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (error == null) {
                    VarHandle.storeStoreFence();
                    error = error__;
                }
                s |= 0b1000000000000000000;
                state = s;
                return EspressoInterop.asTimeZone(thisReceiver, error__);
            }

            public Instant asInstant(Object receiver) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject thisReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                // Bit 19 (value 524288) guards asInstant, which needs the shared profile and this
                // library as receiverLibrary.
                if ((state & 0b10000000000000000000) != 0 /* is-active asInstant(StaticObject, InteropLibrary, BranchProfile) */) {
                    if (error != null) {
                        // Passing this library lets the helper use an interop library without a
                        // separate cached library node.
                        InteropLibrary receiverLibrary = this;
                        return EspressoInterop.asInstant(thisReceiver, receiverLibrary, error);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return asInstantAndSpecialize(thisReceiver);
            }

            /**
             * Captures this, then gets or creates the profile, then sets bit 19.
             */
            private Instant asInstantAndSpecialize(StaticObject thisReceiver) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                int s = state;
                InteropLibrary receiverLibrary = this;
                BranchProfile error__ = error;
                if (error__ == null) {
                    error__ = BranchProfile.create();
                    if (error__ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (error == null) {
                    VarHandle.storeStoreFence();
                    error = error__;
                }
                s |= 0b10000000000000000000;
                state = s;
                // First call uses the local profile and this library.
                return EspressoInterop.asInstant(thisReceiver, receiverLibrary, error__);
            }

            public boolean isDuration(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return EspressoInterop.isDuration(
                                (StaticObject) dynamicDispatch.cast(receiver));
            }

            public Duration asDuration(Object receiver) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject thisReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                // Bit 20 (value 1048576) guards asDuration; this is the last message that shares
                // the error profile.
                if ((state & 0b100000000000000000000) != 0 /* is-active asDuration(StaticObject, BranchProfile) */) {
                    if (error != null) {
                        return EspressoInterop.asDuration(thisReceiver, error);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return asDurationAndSpecialize(thisReceiver);
            }

            /**
             * Specializes bit 20; once all twelve profile users have run, the bits 0 to 4, 7, 13
             * and 16 to 20 are set and they all read the one published profile.
             */
            private Duration asDurationAndSpecialize(StaticObject thisReceiver) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                int s = state;
                BranchProfile error__ = error;
                if (error__ == null) {
                    error__ = BranchProfile.create();
                    if (error__ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (error == null) {
                    VarHandle.storeStoreFence();
                    error = error__;
                }
                s |= 0b100000000000000000000;
                state = s;
                return EspressoInterop.asDuration(thisReceiver, error__);
            }

            /**
             * The hash messages forward to MapInterop; hasHashEntries needs no nodes.
             */
            public boolean hasHashEntries(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return MapInterop.hasHashEntries(
                                (StaticObject) dynamicDispatch.cast(receiver));
            }

            public boolean isHashEntryReadable(Object receiver,
                            Object key) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject thisReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                if ((state & 0b1000000000000000000000) != 0 /* is-active isHashEntryReadable(StaticObject, Object, InvokeEspressoNode, InteropUnwrapNode) */) {
                    // Bit 21 requires both the shared contains node and this message's unwrap
                    // node; if either is still null, the call goes to specialization.
                    if (contains != null && isHashEntryReadableUnwrapNode != null) {
                        return MapInterop.isHashEntryReadable(
                                        thisReceiver,
                                        key,
                                        contains,
                                        isHashEntryReadableUnwrapNode);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isHashEntryReadableAndSpecialize(thisReceiver, key);
            }

            /**
             * Reuses contains if another hash message created it, or else inserts a new one as a
             * direct child of this library; then it always creates a fresh unwrap node and sets
             * bit 21.
             */
            private boolean isHashEntryReadableAndSpecialize(StaticObject thisReceiver, Object key) {
                int s = state;
                // Reading the shared field first avoids creating a second contains node when
                // readHashValue, removeHashEntry or isHashEntryInsertable got there first.
                InvokeEspressoNode contains__ = this.contains;
                if (contains__ == null) {
                    contains__ = insert(InvokeEspressoNodeGen.create());
                    if (contains__ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                // Publishes contains only if still unset, so an instance already used by other
                // hash messages is not replaced.
                if (this.contains == null) {
                    VarHandle.storeStoreFence();
                    contains = contains__;
                }
                // The unwrap node is owned by this message alone, unlike contains.
                InteropUnwrapNode isHashEntryReadableUnwrapNode__ = insert(InteropUnwrapNodeGen.create());
                Objects.requireNonNull(isHashEntryReadableUnwrapNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                isHashEntryReadableUnwrapNode = isHashEntryReadableUnwrapNode__;
                s |= 0b1000000000000000000000;
                state = s;
                // The first check runs with the two local nodes.
                return MapInterop.isHashEntryReadable(thisReceiver, key, contains__, isHashEntryReadableUnwrapNode__);
            }

            public boolean isHashEntryModifiable(Object receiver,
                            Object key) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject thisReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                // Modifiability has no specialization of its own: it tests bit 21, calls
                // MapInterop.isHashEntryReadable and specializes through
                // isHashEntryReadableAndSpecialize. A key is therefore reported modifiable exactly
                // when it is readable, and a call here also makes isHashEntryReadable fast.
                if ((state & 0b1000000000000000000000) != 0 /* is-active isHashEntryReadable(StaticObject, Object, InvokeEspressoNode, InteropUnwrapNode) */) {
                    if (contains != null && isHashEntryReadableUnwrapNode != null) {
                        return MapInterop.isHashEntryReadable(
                                        thisReceiver,
                                        key,
                                        contains,
                                        isHashEntryReadableUnwrapNode);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isHashEntryReadableAndSpecialize(thisReceiver, key);
            }

            public boolean isHashEntryRemovable(Object receiver,
                            Object key) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject thisReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                // Removability follows the same route as modifiability: bit 21, the readable
                // helper, and the readable specialization, so all three messages share one bit and
                // one pair of nodes.
                if ((state & 0b1000000000000000000000) != 0 /* is-active isHashEntryReadable(StaticObject, Object, InvokeEspressoNode, InteropUnwrapNode) */) {
                    if (contains != null && isHashEntryReadableUnwrapNode != null) {
                        return MapInterop.isHashEntryReadable(
                                        thisReceiver,
                                        key,
                                        contains,
                                        isHashEntryReadableUnwrapNode);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isHashEntryReadableAndSpecialize(thisReceiver, key);
            }

            public boolean isHashEntryInsertable(Object receiver,
                            Object key) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject thisReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                // Bit 22 (value 4194304) needs the shared contains node plus this message's own
                // unwrap node.
                if ((state & 0b10000000000000000000000) != 0 /* is-active isHashEntryInsertable(StaticObject, Object, InvokeEspressoNode, InteropUnwrapNode) */) {
                    if (contains != null && isHashEntryInsertableUnwrapNode != null) {
                        return MapInterop.isHashEntryInsertable(
                                        thisReceiver,
                                        key,
                                        contains,
                                        isHashEntryInsertableUnwrapNode);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isHashEntryInsertableAndSpecialize(thisReceiver, key);
            }

            /**
             * Same steps as the readable variant, except that it stores into
             * isHashEntryInsertableUnwrapNode and sets bit 22; if a readable-style message ran
             * first, only the unwrap node is new.
             */
            private boolean isHashEntryInsertableAndSpecialize(StaticObject thisReceiver, Object key) {
                int s = state;
                // Reuses the shared contains node when one exists, so it is created at most once
                // along this path.
                InvokeEspressoNode contains__ = this.contains;
                if (contains__ == null) {
                    contains__ = insert(InvokeEspressoNodeGen.create());
                    if (contains__ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.contains == null) {
                    VarHandle.storeStoreFence();
                    contains = contains__;
                }
                InteropUnwrapNode isHashEntryInsertableUnwrapNode__ = insert(InteropUnwrapNodeGen.create());
                Objects.requireNonNull(isHashEntryInsertableUnwrapNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                isHashEntryInsertableUnwrapNode = isHashEntryInsertableUnwrapNode__;
                s |= 0b10000000000000000000000;
                state = s;
                return MapInterop.isHashEntryInsertable(thisReceiver, key, contains__, isHashEntryInsertableUnwrapNode__);
            }

            public long getHashSize(Object receiver) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject thisReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                // Bit 23 (value 8388608) guards getHashSize; its group supplies both an invoke
                // node and an unwrap node, and contains is not used.
                if ((state & 0b100000000000000000000000) != 0 /* is-active getHashSize(StaticObject, InvokeEspressoNode, InteropUnwrapNode) */) {
                    if (getHashSizeCache != null) {
                        return MapInterop.getHashSize(
                                        thisReceiver,
                                        getHashSizeCache.invoke,
                                        getHashSizeCache.unwrapNode);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return getHashSizeAndSpecialize(thisReceiver);
            }

            /**
             * Inserts the group, fills it with a fresh invoke and unwrap node, fences, publishes
             * and sets bit 23.
             */
            private long getHashSizeAndSpecialize(StaticObject thisReceiver) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                int s = state;
                GetHashSizeData getHashSizeCache__;
                // The group is adopted by this library before its children are inserted into it.
                getHashSizeCache__ = insert(new GetHashSizeData());
                InvokeEspressoNode invoke__;
                invoke__ = getHashSizeCache__.insert(InvokeEspressoNodeGen.create());
                Objects.requireNonNull(invoke__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                getHashSizeCache__.invoke = invoke__;
                InteropUnwrapNode unwrapNode__;
                unwrapNode__ = getHashSizeCache__.insert(InteropUnwrapNodeGen.create());
                Objects.requireNonNull(unwrapNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                getHashSizeCache__.unwrapNode = unwrapNode__;
                VarHandle.storeStoreFence();
                getHashSizeCache = getHashSizeCache__;
                s |= 0b100000000000000000000000;
                state = s;
                return MapInterop.getHashSize(thisReceiver, invoke__, unwrapNode__);
            }

            public Object readHashValue(Object receiver, Object key) throws com.oracle.truffle.api.interop.UnsupportedMessageException, com.oracle.truffle.api.interop.UnknownKeyException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject thisReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                if ((state & 0b1000000000000000000000000) != 0 /* is-active readHashValue(StaticObject, Object, InvokeEspressoNode, InvokeEspressoNode, InteropUnwrapNode) */) {
                    // Bit 24 requires both the readHashValue group and the shared contains node;
                    // the group's invoke node and contains are two distinct nodes passed in
                    // separate arguments.
                    if (readHashValueCache != null && contains != null) {
                        return MapInterop.readHashValue(
                                        thisReceiver,
                                        key,
                                        readHashValueCache.invoke,
                                        contains,
                                        readHashValueCache.unwrapNode);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readHashValueAndSpecialize(thisReceiver, key);
            }

            /**
             * Builds the group's invoke node, obtains contains from the shared field or creates
             * it, adds the unwrap node, then publishes the group and sets bit 24.
             */
            private Object readHashValueAndSpecialize(StaticObject thisReceiver, Object key) throws com.oracle.truffle.api.interop.UnknownKeyException {
                int s = state;
                ReadHashValueData readHashValueCache__;
                readHashValueCache__ = insert(new ReadHashValueData());
                InvokeEspressoNode invoke__;
                invoke__ = readHashValueCache__.insert(InvokeEspressoNodeGen.create());
                Objects.requireNonNull(invoke__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                readHashValueCache__.invoke = invoke__;
                // When contains is unset, the new node is inserted into this group rather than
                // into the library and then also stored in the shared field, where later hash
                // messages reuse it.
                InvokeEspressoNode contains__ = this.contains;
                if (contains__ == null) {
                    contains__ = readHashValueCache__.insert(InvokeEspressoNodeGen.create());
                    if (contains__ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                // Stores contains only if it is still unset, so an existing shared node stays in
                // place.
                if (this.contains == null) {
                    contains = contains__;
                }
                InteropUnwrapNode unwrapNode__;
                unwrapNode__ = readHashValueCache__.insert(InteropUnwrapNodeGen.create());
                Objects.requireNonNull(unwrapNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                readHashValueCache__.unwrapNode = unwrapNode__;
                VarHandle.storeStoreFence();
                readHashValueCache = readHashValueCache__;
                s |= 0b1000000000000000000000000;
                state = s;
                // The first read uses the local invoke, contains and unwrap nodes;
                // UnknownKeyException from MapInterop propagates to the caller.
                return MapInterop.readHashValue(thisReceiver, key, invoke__, contains__, unwrapNode__);
            }

            public void writeHashEntry(Object receiver, Object key,
                            Object value) throws com.oracle.truffle.api.interop.UnsupportedMessageException, com.oracle.truffle.api.interop.UnknownKeyException,
                            com.oracle.truffle.api.interop.UnsupportedTypeException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject thisReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                // Bit 25 (value 33554432) and the writeHashEntry group are the only requirements,
                // since this message does not use contains.
                if ((state & 0b10000000000000000000000000) != 0 /* is-active writeHashEntry(StaticObject, Object, Object, InvokeEspressoNode, InteropUnwrapNode) */) {
                    if (writeHashEntryCache != null) {
                        MapInterop.writeHashEntry(thisReceiver, key, value, writeHashEntryCache.invoke,
                                        writeHashEntryCache.unwrapNode);
                        // The return keeps a successful write from falling through into
                        // specialization and writing again.
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writeHashEntryAndSpecialize(thisReceiver, key, value);
            }

            /**
             * Inserts the group with a fresh invoke and unwrap node, publishes it behind the
             * fence, sets bit 25 and performs the first write.
             */
            private void writeHashEntryAndSpecialize(StaticObject thisReceiver, Object key, Object value) throws com.oracle.truffle.api.interop.UnknownKeyException, com.oracle.truffle.api.interop.UnsupportedMessageException {
                int s = state;
                WriteHashEntryData writeHashEntryCache__;
                writeHashEntryCache__ = insert(new WriteHashEntryData());
                InvokeEspressoNode invoke__;
                invoke__ = writeHashEntryCache__.insert(InvokeEspressoNodeGen.create());
                Objects.requireNonNull(invoke__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                writeHashEntryCache__.invoke = invoke__;
                InteropUnwrapNode unwrapNode__;
                unwrapNode__ = writeHashEntryCache__.insert(InteropUnwrapNodeGen.create());
                Objects.requireNonNull(unwrapNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                writeHashEntryCache__.unwrapNode = unwrapNode__;
                VarHandle.storeStoreFence();
                writeHashEntryCache = writeHashEntryCache__;
                s |= 0b10000000000000000000000000;
                state = s;
                // The first write uses the local nodes; exceptions from MapInterop leave the group
                // and bit already set.
                MapInterop.writeHashEntry(thisReceiver, key, value, invoke__, unwrapNode__);
            }

            public void removeHashEntry(Object receiver,
                            Object key) throws com.oracle.truffle.api.interop.UnsupportedMessageException, com.oracle.truffle.api.interop.UnknownKeyException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject thisReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                // Bit 26 (value 67108864) needs the removeHashEntry group and the shared contains
                // node, which is passed between the group's invoke and unwrap nodes.
                if ((state & 0b100000000000000000000000000) != 0 /* is-active removeHashEntry(StaticObject, Object, InvokeEspressoNode, InvokeEspressoNode, InteropUnwrapNode) */) {
                    if (removeHashEntryCache != null && contains != null) {
                        MapInterop.removeHashEntry(thisReceiver, key, removeHashEntryCache.invoke, contains,
                                        removeHashEntryCache.unwrapNode);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                removeHashEntryAndSpecialize(thisReceiver, key);
            }

            /**
             * Mirrors readHashValueAndSpecialize: a group invoke node, the shared contains, an
             * unwrap node, then publication and bit 26.
             */
            private void removeHashEntryAndSpecialize(StaticObject thisReceiver, Object key) throws com.oracle.truffle.api.interop.UnknownKeyException, com.oracle.truffle.api.interop.UnsupportedMessageException {
                int s = state;
                RemoveHashEntryData removeHashEntryCache__;
                removeHashEntryCache__ = insert(new RemoveHashEntryData());
                InvokeEspressoNode invoke__;
                invoke__ = removeHashEntryCache__.insert(InvokeEspressoNodeGen.create());
                Objects.requireNonNull(invoke__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                removeHashEntryCache__.invoke = invoke__;
                // A missing contains is created under this group and then shared through the
                // field, as in readHashValue.
                InvokeEspressoNode contains__ = this.contains;
                if (contains__ == null) {
                    contains__ = removeHashEntryCache__.insert(InvokeEspressoNodeGen.create());
                    if (contains__ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                // Stores contains only when still unset.
                if (this.contains == null) {
                    contains = contains__;
                }
                InteropUnwrapNode unwrapNode__;
                unwrapNode__ = removeHashEntryCache__.insert(InteropUnwrapNodeGen.create());
                Objects.requireNonNull(unwrapNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                removeHashEntryCache__.unwrapNode = unwrapNode__;
                VarHandle.storeStoreFence();
                removeHashEntryCache = removeHashEntryCache__;
                s |= 0b100000000000000000000000000;
                state = s;
                MapInterop.removeHashEntry(thisReceiver, key, invoke__, contains__, unwrapNode__);
            }

            public Object getHashEntriesIterator(Object receiver) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject thisReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                // Bit 27 (value 134217728) guards getHashEntriesIterator; its group carries a
                // dispatched interop library along with the invoke and unwrap nodes.
                if ((state & 0b1000000000000000000000000000) != 0 /* is-active getHashEntriesIterator(StaticObject, InteropLibrary, InvokeEspressoNode, InteropUnwrapNode) */) {
                    if (getHashEntriesIteratorCache != null) {
                        return MapInterop.getHashEntriesIterator(
                                        thisReceiver,
                                        getHashEntriesIteratorCache.setLibrary,
                                        getHashEntriesIteratorCache.invoke,
                                        getHashEntriesIteratorCache.unwrapNode);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return getHashEntriesIteratorAndSpecialize(thisReceiver);
            }

            /**
             * Inserts the group, fills it with the dispatched library, invoke node and unwrap
             * node, checking each for null, then publishes the group and sets bit 27.
             */
            private Object getHashEntriesIteratorAndSpecialize(StaticObject thisReceiver) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                int s = state;
                GetHashEntriesIteratorData getHashEntriesIteratorCache__;
                getHashEntriesIteratorCache__ = insert(new GetHashEntriesIteratorData());
                InteropLibrary setLibrary__;
                // createDispatched(1) gives an interop library whose dispatch cache is limited to
                // one receiver; it is adopted by the group and later passed to MapInterop as
                // setLibrary.
                setLibrary__ = getHashEntriesIteratorCache__.insert(INTEROP_LIBRARY.createDispatched(1));
                Objects.requireNonNull(setLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                getHashEntriesIteratorCache__.setLibrary = setLibrary__;
                InvokeEspressoNode invoke__;
                invoke__ = getHashEntriesIteratorCache__.insert(InvokeEspressoNodeGen.create());
                Objects.requireNonNull(invoke__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                getHashEntriesIteratorCache__.invoke = invoke__;
                InteropUnwrapNode unwrapNode__;
                unwrapNode__ = getHashEntriesIteratorCache__.insert(InteropUnwrapNodeGen.create());
                Objects.requireNonNull(unwrapNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                getHashEntriesIteratorCache__.unwrapNode = unwrapNode__;
                VarHandle.storeStoreFence();
                getHashEntriesIteratorCache = getHashEntriesIteratorCache__;
                s |= 0b1000000000000000000000000000;
                state = s;
                // The first call uses the three local nodes.
                return MapInterop.getHashEntriesIterator(thisReceiver, setLibrary__, invoke__, unwrapNode__);
            }

            /**
             * Holder for readMember's three helpers; as a SpecializationDataNode marked
             * DenyReplace, it cannot be swapped out by node replacement, so the children stay
             * where the fast path reads them.
             */
            @GeneratedBy(EspressoInterop.class)
            @DenyReplace
            private static final class ReadMemberData extends Node implements DSLSupport.SpecializationDataNode {
                /**
                 * Set once during readMemberAndSpecialize, before the group is published.
                 */
                @Child LookupInstanceFieldNode lookupField;
                @Child LookupVirtualMethodNode lookupMethod;
                @Child InteropUnwrapNode unwrapNode;
            }

            /**
             * Holder for isMemberReadable's two lookups, kept separate from readMember's group.
             */
            @GeneratedBy(EspressoInterop.class)
            @DenyReplace
            private static final class IsMemberReadableData extends Node implements DSLSupport.SpecializationDataNode {
                @Child LookupInstanceFieldNode lookupField;
                @Child LookupVirtualMethodNode lookupMethod;
            }

            /**
             * Holder for writeMember's lookup and converter; the profile that writeMember also
             * needs is the shared error field, not a child of this group.
             */
            @GeneratedBy(EspressoInterop.class)
            @DenyReplace
            private static final class WriteMemberData extends Node implements DSLSupport.SpecializationDataNode {
                @Child LookupInstanceFieldNode lookup;
                @Child ToEspressoNode.DynamicToEspresso toEspresso;
            }

            /**
             * Holder for getHashSize's invoke and unwrap nodes.
             */
            @GeneratedBy(MapInterop.class)
            @DenyReplace
            private static final class GetHashSizeData extends Node implements DSLSupport.SpecializationDataNode {
                @Child InvokeEspressoNode invoke;
                @Child InteropUnwrapNode unwrapNode;

                /**
                 * Package-private constructor so the enclosing library can create the group during
                 * specialization.
                 */
                GetHashSizeData() {
                }
            }

            /**
             * Holder for readHashValue's own invoke and unwrap nodes; the contains node it needs
             * is kept in the shared field, though it may have been inserted under this group.
             */
            @GeneratedBy(MapInterop.class)
            @DenyReplace
            private static final class ReadHashValueData extends Node implements DSLSupport.SpecializationDataNode {
                @Child InvokeEspressoNode invoke;
                @Child InteropUnwrapNode unwrapNode;

                ReadHashValueData() {
                }
            }

            /**
             * Holder for writeHashEntry's invoke and unwrap nodes.
             */
            @GeneratedBy(MapInterop.class)
            @DenyReplace
            private static final class WriteHashEntryData extends Node implements DSLSupport.SpecializationDataNode {
                @Child InvokeEspressoNode invoke;
                @Child InteropUnwrapNode unwrapNode;

                WriteHashEntryData() {
                }
            }

            /**
             * Holder for removeHashEntry's invoke and unwrap nodes; like readHashValue, it may
             * become the parent of the shared contains node.
             */
            @GeneratedBy(MapInterop.class)
            @DenyReplace
            private static final class RemoveHashEntryData extends Node implements DSLSupport.SpecializationDataNode {
                @Child InvokeEspressoNode invoke;
                @Child InteropUnwrapNode unwrapNode;

                RemoveHashEntryData() {
                }
            }

            /**
             * Holder for getHashEntriesIterator's dispatched library, invoke node and unwrap node.
             */
            @GeneratedBy(MapInterop.class)
            @DenyReplace
            private static final class GetHashEntriesIteratorData extends Node implements DSLSupport.SpecializationDataNode {
                /**
                 * An InteropLibrary is itself a node here, so it can be a child of the group like
                 * the other helpers.
                 */
                @Child InteropLibrary setLibrary;
                @Child InvokeEspressoNode invoke;
                @Child InteropUnwrapNode unwrapNode;

                GetHashEntriesIteratorData() {
                }
            }
        }

        /**
         * Shared library that cannot be adopted: every message is a Truffle boundary and passes
         * getUncached helper instances, so there are no bits, no caches and no deoptimization. It
         * casts the receiver straight to StaticObject instead of going through the dispatch
         * library's cast.
         */
        @GeneratedBy(MapInterop.class)
        @DenyReplace
        private static final class Uncached extends InteropLibrary implements UnadoptableNode {

            // uncached dispatch library for the receiver
            @Child private DynamicDispatchLibrary dynamicDispatch;

            protected Uncached(Object receiver) {
                // Stores the uncached dispatch library for the receiver; it is not inserted, since
                // this node cannot be adopted.
                dynamicDispatch = DYNAMIC_DISPATCH_LIBRARY.getUncached(receiver);
            }

            @TruffleBoundary
            public boolean accepts(Object receiver) {
                // Same acceptance rule as the cached library: the receiver must be accepted by the
                // dispatch library, and its dispatch class must be MapInterop.
                return dynamicDispatch.accepts(receiver) && dynamicDispatch.dispatch(receiver) == MapInterop.class;
            }

            @TruffleBoundary
            public boolean isNull(Object receiver) {
                // Only checked when assertions are enabled; without them, a receiver that is not a
                // StaticObject fails at the cast below with ClassCastException.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return BaseInterop.isNull((StaticObject) receiver);
            }

            @TruffleBoundary
            public boolean isString(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return BaseInterop.isString((StaticObject) receiver);
            }

            @TruffleBoundary
            public String asString(Object receiver) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return BaseInterop.asString((StaticObject) receiver);
            }

            @TruffleBoundary
            public boolean isMetaObject(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return BaseInterop.isMetaObject((StaticObject) receiver);
            }

            @TruffleBoundary
            public Object getMetaQualifiedName(Object receiver) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // A local cast is used because the value is passed along with a second argument.
                StaticObject receiver_ = (StaticObject) receiver;
                // BranchProfile.getUncached takes the place of the cached library's shared error
                // profile, and the same substitution is made for every profile-based message
                // below.
                return BaseInterop.getMetaQualifiedName(receiver_, BranchProfile.getUncached());
            }

            @TruffleBoundary
            public Object getMetaSimpleName(Object receiver) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiver;
                return BaseInterop.getMetaSimpleName(receiver_, BranchProfile.getUncached());
            }

            @TruffleBoundary
            public boolean isMetaInstance(Object receiver,
                            Object instance) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiver;
                return BaseInterop.isMetaInstance(receiver_, instance, BranchProfile.getUncached());
            }

            @TruffleBoundary
            public boolean hasMetaObject(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return BaseInterop.hasMetaObject((StaticObject) receiver);
            }

            @TruffleBoundary
            public Object getMetaObject(Object receiver) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiver;
                return BaseInterop.getMetaObject(receiver_, BranchProfile.getUncached());
            }

            @TruffleBoundary
            public boolean hasMetaParents(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return BaseInterop.hasMetaParents((StaticObject) receiver);
            }

            @TruffleBoundary
            public Object getMetaParents(Object receiver) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiver;
                return BaseInterop.getMetaParents(receiver_, BranchProfile.getUncached());
            }

            @TruffleBoundary
            public com.oracle.truffle.api.utilities.TriState isIdenticalOrUndefined(Object receiver, Object other) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiver;
                // The uncached IsIdenticalOrUndefinedImplNode replaces the node that the cached
                // library creates on first use.
                return BaseInterop.isIdenticalOrUndefined(receiver_, other, BaseInteropFactory.IsIdenticalOrUndefinedImplNodeGen.getUncached());
            }

            @TruffleBoundary
            public int identityHashCode(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiver;
                // The uncached hash code node; unlike the cached version, this method declares no
                // UnsupportedMessageException.
                return BaseInterop.identityHashCode(receiver_, com.oracle.truffle.espresso.nodes.interop.IHashCodeNodeGen.getUncached());
            }

            @TruffleBoundary
            public boolean hasLanguage(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return BaseInterop.hasLanguage((StaticObject) receiver);
            }

            @TruffleBoundary
            public Class<? extends TruffleLanguage<?>> getLanguage(Object receiver) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return BaseInterop.getLanguage((StaticObject) receiver);
            }

            @TruffleBoundary
            public Object toDisplayString(Object receiver,
                            boolean allowSideEffects) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return BaseInterop.toDisplayString((StaticObject) receiver, allowSideEffects);
            }

            /**
             * The boolean and numeric messages from here through asBigInteger forward exactly as
             * in the cached library, only behind a boundary.
             */
            @TruffleBoundary
            public boolean isBoolean(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return EspressoInterop.isBoolean((StaticObject) receiver);
            }

            @TruffleBoundary
            public boolean asBoolean(Object receiver) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return EspressoInterop.asBoolean((StaticObject) receiver);
            }

            @TruffleBoundary
            public boolean isNumber(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return EspressoInterop.isNumber((StaticObject) receiver);
            }

            @TruffleBoundary
            public boolean fitsInByte(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return EspressoInterop.fitsInByte((StaticObject) receiver);
            }

            @TruffleBoundary
            public boolean fitsInShort(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return EspressoInterop.fitsInShort((StaticObject) receiver);
            }

            @TruffleBoundary
            public boolean fitsInInt(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return EspressoInterop.fitsInInt((StaticObject) receiver);
            }

            @TruffleBoundary
            public boolean fitsInLong(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return EspressoInterop.fitsInLong((StaticObject) receiver);
            }

            @TruffleBoundary
            public boolean fitsInFloat(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return EspressoInterop.fitsInFloat((StaticObject) receiver);
            }

            @TruffleBoundary
            public boolean fitsInDouble(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return EspressoInterop.fitsInDouble((StaticObject) receiver);
            }

            @TruffleBoundary
            public boolean fitsInBigInteger(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return EspressoInterop.fitsInBigInteger((StaticObject) receiver);
            }

            @TruffleBoundary
            public byte asByte(Object receiver) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return EspressoInterop.asByte((StaticObject) receiver);
            }

            @TruffleBoundary
            public short asShort(Object receiver) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return EspressoInterop.asShort((StaticObject) receiver);
            }

            @TruffleBoundary
            public int asInt(Object receiver) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return EspressoInterop.asInt((StaticObject) receiver);
            }

            @TruffleBoundary
            public long asLong(Object receiver) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return EspressoInterop.asLong((StaticObject) receiver);
            }

            @TruffleBoundary
            public float asFloat(Object receiver) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return EspressoInterop.asFloat((StaticObject) receiver);
            }

            @TruffleBoundary
            public double asDouble(Object receiver) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return EspressoInterop.asDouble((StaticObject) receiver);
            }

            @TruffleBoundary
            public BigInteger asBigInteger(Object receiver) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return EspressoInterop.asBigInteger((StaticObject) receiver);
            }

            @TruffleBoundary
            public long getArraySize(Object receiver) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiver;
                // Passes this Uncached library as the interop argument, matching the cached path's
                // use of itself.
                return EspressoInterop.getArraySize(receiver_, this, BranchProfile.getUncached());
            }

            @TruffleBoundary
            public boolean hasArrayElements(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return EspressoInterop.hasArrayElements((StaticObject) receiver);
            }

            @TruffleBoundary
            public Object readArrayElement(Object receiver,
                            long index) throws com.oracle.truffle.api.interop.UnsupportedMessageException,
                            com.oracle.truffle.api.interop.InvalidArrayIndexException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiver;
                // The uncached element reader from EspressoInteropFactory.NodesFactory replaces
                // the reader stored under bit 8 in the cached library.
                return EspressoInterop.readArrayElement(receiver_, index, EspressoInteropFactory.NodesFactory.ReadArrayElementImplNodeGen.getUncached());
            }

            @TruffleBoundary
            public void writeArrayElement(Object receiver, long index,
                            Object value) throws com.oracle.truffle.api.interop.UnsupportedMessageException,
                            com.oracle.truffle.api.interop.InvalidArrayIndexException, com.oracle.truffle.api.interop.UnsupportedTypeException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiver;
                // The uncached element writer; a void method, so nothing is returned after the
                // write.
                EspressoInterop.writeArrayElement(receiver_, index, value, EspressoInteropFactory.NodesFactory.WriteArrayElementImplNodeGen.getUncached());
            }

            @TruffleBoundary
            public boolean isArrayElementModifiable(Object receiver,
                            long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiver;
                // As in the cached library, modifiability reuses the readable helper with this
                // library as interop.
                return EspressoInterop.isArrayElementReadable(receiver_, index, this);
            }

            @TruffleBoundary
            public boolean isArrayElementReadable(Object receiver,
                            long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiver;
                return EspressoInterop.isArrayElementReadable(receiver_, index, this);
            }

            @TruffleBoundary
            public boolean isArrayElementInsertable(Object receiver,
                            long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return EspressoInterop.isArrayElementInsertable((StaticObject) receiver, index);
            }

            @TruffleBoundary
            public Object readMember(Object receiver,
                            String field) throws com.oracle.truffle.api.interop.UnknownIdentifierException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiver;
                // The three uncached helpers take the place of the readMember group's field
                // lookup, method lookup and unwrap node.
                return EspressoInterop.readMember(receiver_, field, LookupInstanceFieldNodeGen.getUncached(), LookupVirtualMethodNodeGen.getUncached(), InteropUnwrapNodeGen.getUncached());
            }

            @TruffleBoundary
            public boolean hasMembers(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return EspressoInterop.hasMembers((StaticObject) receiver);
            }

            @TruffleBoundary
            public boolean isMemberReadable(Object receiver,
                            String field) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiver;
                return EspressoInterop.isMemberReadable(receiver_, field, LookupInstanceFieldNodeGen.getUncached(), LookupVirtualMethodNodeGen.getUncached());
            }

            @TruffleBoundary
            public boolean isMemberModifiable(Object receiver,
                            String field) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiver;
                return EspressoInterop.isMemberModifiable(receiver_, field, LookupInstanceFieldNodeGen.getUncached());
            }

            @TruffleBoundary
            public void writeMember(Object receiver, String field,
                            Object value) throws com.oracle.truffle.api.interop.UnsupportedTypeException, com.oracle.truffle.api.interop.UnknownIdentifierException,
                            com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiver;
                // The uncached field lookup, converter and profile stand in for writeMember's
                // cached group and shared profile.
                EspressoInterop.writeMember(receiver_, field, value, LookupInstanceFieldNodeGen.getUncached(), ToEspressoNodeFactory.DynamicToEspressoNodeGen.getUncached(), BranchProfile.getUncached());
            }

            @TruffleBoundary
            public boolean isMemberInsertable(Object receiver,
                            String field) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return EspressoInterop.isMemberInsertable((StaticObject) receiver, field);
            }

            @TruffleBoundary
            public Object getMembers(Object receiver,
                            boolean includeInternal) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return EspressoInterop.getMembers((StaticObject) receiver, includeInternal);
            }

            @TruffleBoundary
            public boolean isMemberInvocable(Object receiver,
                            String field) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiver;
                return EspressoInterop.isMemberInvocable(receiver_, field, LookupVirtualMethodNodeGen.getUncached());
            }

            @TruffleBoundary
            public Object invokeMember(Object receiver, String field,
                            Object... arguments) throws com.oracle.truffle.api.interop.ArityException, com.oracle.truffle.api.interop.UnknownIdentifierException,
                            com.oracle.truffle.api.interop.UnsupportedTypeException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiver;
                // Passes this library and the uncached Virtual lookup-and-invoke node; the
                // arguments array is forwarded as received.
                return EspressoInterop.invokeMember(receiver_, field, arguments, this, InteropLookupAndInvokeFactory.VirtualNodeGen.getUncached());
            }

            @TruffleBoundary
            public boolean isDate(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return EspressoInterop.isDate((StaticObject) receiver);
            }

            @TruffleBoundary
            public LocalDate asDate(Object receiver) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiver;
                return EspressoInterop.asDate(receiver_, BranchProfile.getUncached());
            }

            @TruffleBoundary
            public boolean isTime(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return EspressoInterop.isTime((StaticObject) receiver);
            }

            @TruffleBoundary
            public LocalTime asTime(Object receiver) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiver;
                return EspressoInterop.asTime(receiver_, BranchProfile.getUncached());
            }

            @TruffleBoundary
            public boolean isTimeZone(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return EspressoInterop.isTimeZone((StaticObject) receiver);
            }

            @TruffleBoundary
            public ZoneId asTimeZone(Object receiver) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiver;
                return EspressoInterop.asTimeZone(receiver_, BranchProfile.getUncached());
            }

            @TruffleBoundary
            public Instant asInstant(Object receiver) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiver;
                // Passes this library as receiverLibrary together with the uncached profile, in
                // the same argument order as the cached path.
                return EspressoInterop.asInstant(receiver_, this, BranchProfile.getUncached());
            }

            @TruffleBoundary
            public boolean isDuration(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return EspressoInterop.isDuration((StaticObject) receiver);
            }

            @TruffleBoundary
            public Duration asDuration(Object receiver) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiver;
                return EspressoInterop.asDuration(receiver_, BranchProfile.getUncached());
            }

            @TruffleBoundary
            public boolean hasHashEntries(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Hash messages forward to MapInterop with uncached invoke and unwrap nodes
                // wherever the cached path uses nodes.
                return MapInterop.hasHashEntries((StaticObject) receiver);
            }

            @TruffleBoundary
            public boolean isHashEntryReadable(Object receiver,
                            Object key) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiver;
                // Uncached invoke and unwrap nodes fill the contains and unwrap parameters.
                return MapInterop.isHashEntryReadable(receiver_, key, InvokeEspressoNodeGen.getUncached(), InteropUnwrapNodeGen.getUncached());
            }

            @TruffleBoundary
            public boolean isHashEntryModifiable(Object receiver,
                            Object key) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiver;
                // Modifiability again goes through MapInterop.isHashEntryReadable, the same as in
                // the cached library.
                return MapInterop.isHashEntryReadable(receiver_, key, InvokeEspressoNodeGen.getUncached(), InteropUnwrapNodeGen.getUncached());
            }

            @TruffleBoundary
            public boolean isHashEntryRemovable(Object receiver,
                            Object key) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiver;
                // Removability also goes through the readable helper.
                return MapInterop.isHashEntryReadable(receiver_, key, InvokeEspressoNodeGen.getUncached(), InteropUnwrapNodeGen.getUncached());
            }

            @TruffleBoundary
            public boolean isHashEntryInsertable(Object receiver,
                            Object key) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiver;
                // Insertability keeps its own helper, with uncached invoke and unwrap nodes.
                return MapInterop.isHashEntryInsertable(receiver_, key, InvokeEspressoNodeGen.getUncached(), InteropUnwrapNodeGen.getUncached());
            }

            @TruffleBoundary
            public long getHashSize(Object receiver) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiver;
                // Size query with uncached invoke and unwrap nodes.
                return MapInterop.getHashSize(receiver_, InvokeEspressoNodeGen.getUncached(), InteropUnwrapNodeGen.getUncached());
            }

            @TruffleBoundary
            public Object readHashValue(Object receiver,
                            Object key) throws com.oracle.truffle.api.interop.UnknownKeyException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiver;
                // Two separate getUncached calls fill the invoke and contains parameters, matching
                // the two-node shape of the cached path.
                return MapInterop.readHashValue(receiver_, key, InvokeEspressoNodeGen.getUncached(), InvokeEspressoNodeGen.getUncached(), InteropUnwrapNodeGen.getUncached());
            }

            @TruffleBoundary
            public void writeHashEntry(Object receiver, Object key,
                            Object value) throws com.oracle.truffle.api.interop.UnknownKeyException, com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiver;
                // Write with uncached invoke and unwrap nodes; the cached path does not use
                // contains here either.
                MapInterop.writeHashEntry(receiver_, key, value, InvokeEspressoNodeGen.getUncached(), InteropUnwrapNodeGen.getUncached());
            }

            @TruffleBoundary
            public void removeHashEntry(Object receiver,
                            Object key) throws com.oracle.truffle.api.interop.UnknownKeyException, com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiver;
                // Removal passes two uncached invoke nodes, for invoke and for contains, plus an
                // uncached unwrap node.
                MapInterop.removeHashEntry(receiver_, key, InvokeEspressoNodeGen.getUncached(), InvokeEspressoNodeGen.getUncached(), InteropUnwrapNodeGen.getUncached());
            }

            @TruffleBoundary
            public Object getHashEntriesIterator(Object receiver) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiver_ = (StaticObject) receiver;
                // The uncached interop library takes the place of the dispatched setLibrary that
                // the cached path creates with limit 1.
                return MapInterop.getHashEntriesIterator(receiver_, INTEROP_LIBRARY.getUncached(), InvokeEspressoNodeGen.getUncached(), InteropUnwrapNodeGen.getUncached());
            }
        }
    }
}
