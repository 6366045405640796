/*
 * Supplies the Truffle InteropLibrary implementation for StaticObject receivers whose dynamic
 * dispatch resolves to IteratorInterop. A static initializer registers the export, so the library
 * system can call createCached or createUncached for such receivers. Cached is a node: the first
 * time a stateful message runs, it creates that message's helper nodes or the shared BranchProfile
 * and records the fact as one bit in stateBits. Uncached keeps no state, runs every message behind
 * a Truffle boundary and passes uncached helpers on each call. Both implementations cast the
 * receiver to StaticObject and forward each message to static methods of BaseInterop,
 * EspressoInterop or IteratorInterop. Besides the receiver, these calls may pass helper nodes, a
 * profile, an iterator Method read from the Meta, or the library itself.
 */
package com.oracle.truffle.espresso.runtime.dispatch.staticobject;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.InvalidArrayIndexException;
import com.oracle.truffle.api.interop.StopIterationException;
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
import com.oracle.truffle.api.utilities.TriState;
import com.oracle.truffle.espresso.impl.Method;
import com.oracle.truffle.espresso.nodes.interop.IHashCodeNode;
import com.oracle.truffle.espresso.nodes.interop.IHashCodeNodeGen;
import com.oracle.truffle.espresso.nodes.interop.InteropUnwrapNode;
import com.oracle.truffle.espresso.nodes.interop.InteropUnwrapNodeGen;
import com.oracle.truffle.espresso.nodes.interop.LookupAndInvokeKnownMethodNode;
import com.oracle.truffle.espresso.nodes.interop.LookupAndInvokeKnownMethodNodeGen;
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
 * Holds the export registration and its two implementations; it has no instance state of its own,
 * only the shared dispatch factory and nested classes.
 */
@GeneratedBy(IteratorInterop.class)
final class IteratorInteropGen {

    /**
     * Resolved once, when the class is loaded. Cached builds an adoptable per-receiver dispatch
     * library from it with create, and Uncached takes the shared uncached one with getUncached.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs when IteratorInteropGen is initialized and links IteratorInterop to the export
        // object below. This is what lets library lookups for receivers that dispatch to
        // IteratorInterop reach createCached and createUncached.
        LibraryExport.register(IteratorInterop.class, new InteropLibraryExports());
    }

    private IteratorInteropGen() {
        // No instances of this class.
    }

    /**
     * Export for InteropLibrary with StaticObject as the receiver type. It holds no state and only
     * creates Cached or Uncached instances for a given receiver.
     */
    @GeneratedBy(IteratorInterop.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // StaticObject is the receiver class named here; both create methods assert it, and
            // every message later casts the receiver to it.
            super(InteropLibrary.class, StaticObject.class, false, false, 0);
        }

        /**
         * Each call builds a new Uncached bound to the uncached dispatch library for this
         * receiver. The assert only runs with assertions enabled; otherwise a wrong receiver shows
         * up first as a ClassCastException inside a message.
         */
        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof StaticObject;
            InteropLibrary uncached = new Uncached(receiver);
            return uncached;
        }

        /**
         * Each call returns a new Cached node with zero stateBits and null caches, so every
         * instance specializes on its own and shares no state with other instances.
         */
        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof StaticObject;
            return new Cached(receiver);
        }

        /**
         * Node implementation whose stateful messages start unspecialized. On the first
         * interpreted call, the message builds its helpers, publishes them and sets its bit. Later
         * calls find the bit set and the field non-null and take the fast path. Because stateBits
         * and error are compilation-final, compiled code can fold them as constants, which is why
         * every change to them is preceded by a deoptimization.
         */
        @GeneratedBy(IteratorInterop.class)
        private static final class Cached extends InteropLibrary {

            @Child private DynamicDispatchLibrary dynamicDispatch;
            /**
             * Bit set of the specializations that have been activated.
             */
            @CompilationFinal private int stateBits;
            /**
             * One BranchProfile shared by twelve messages: the five meta queries that take a
             * profile, getArraySize, writeMember and the five date and time conversions. Whichever
             * of them specializes first creates it, and the others reuse it. It is only assigned
             * while it is still null.
             */
            @CompilationFinal private BranchProfile error;
            /**
             * Node used by isIdenticalOrUndefined, published together with bit 5 (0b100000) and
             * read on every fast-path call.
             */
            @Child private BaseInterop.IsIdenticalOrUndefinedImplNode isIdenticalOrUndefinedNode;
            /**
             * Hash-code helper for identityHashCode; set once with bit 6 (value 64).
             */
            @Child private IHashCodeNode identityHashCodeNode;
            /**
             * Node used by readArrayElement; published before bit 8 (value 256) is set.
             */
            @Child private EspressoInterop.Nodes.ReadArrayElementImplNode readArrayElementNode;
            /**
             * Node used by writeArrayElement; published before bit 9 (value 512) is set.
             */
            @Child private EspressoInterop.Nodes.WriteArrayElementImplNode writeArrayElementNode;
            /**
             * Group node holding the field lookup, method lookup and unwrap node that readMember
             * needs; guarded by bit 10.
             */
            @Child private ReadMemberData readMemberCache;
            /**
             * Group node holding the two lookups that isMemberReadable needs; guarded by bit 11.
             * It is separate from readMemberCache, so each message keeps its own lookup nodes.
             */
            @Child private IsMemberReadableData isMemberReadableCache;
            /**
             * Field lookup owned only by isMemberModifiable (bit 12); it is a different instance
             * from the field lookups inside the member groups.
             */
            @Child private LookupInstanceFieldNode isMemberModifiableLookup;
            /**
             * Group node holding writeMember's field lookup and value converter; guarded by bit
             * 13. writeMember also needs the shared error profile.
             */
            @Child private WriteMemberData writeMemberCache;
            /**
             * Method lookup owned by isMemberInvocable, guarded by bit 14.
             */
            @Child private LookupVirtualMethodNode isMemberInvocableLookupMethod;
            /**
             * Lookup-and-invoke node for invokeMember, guarded by bit 15.
             */
            @Child private InteropLookupAndInvoke.Virtual invokeMemberLookupAndInvoke;
            /**
             * Invoke node for hasIteratorNextElement (bit 21). It is a separate instance from the
             * one used for getIteratorNextElement, so each message keeps its own cache.
             */
            @Child private LookupAndInvokeKnownMethodNode hasIteratorNextElementLookupAndInvoke;
            /**
             * Invoke node for getIteratorNextElement, guarded by bit 22, which is the highest bit
             * in use.
             */
            @Child private LookupAndInvokeKnownMethodNode getIteratorNextElementLookupAndInvoke;

            /**
             * insert adopts the dispatch library as a child of this node. Every other field stays
             * null and stateBits stays zero until each message runs for the first time.
             */
            protected Cached(Object receiver) {
                this.dynamicDispatch = insert(DYNAMIC_DISPATCH_LIBRARY.create(receiver));
            }

            /**
             * Both conditions must hold. A receiver that the dispatch library accepts but that
             * dispatches to some class other than IteratorInterop makes this return false.
             */
            @Override
            public boolean accepts(Object receiver) {
                return dynamicDispatch.accepts(receiver) && dynamicDispatch.dispatch(receiver) == IteratorInterop.class;
            }

            /**
             * Stateless message: no bit and no cached field are involved. The receiver is cast and
             * handed straight to BaseInterop.
             */
            @Override
            public boolean isNull(Object receiver) {
                // Both asserts run only with assertions enabled. The receiver must be one this
                // instance accepts, and this node must already be adopted into a tree before it
                // executes.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                // The cast goes through the dispatch library first and is then narrowed to
                // StaticObject. Every message in Cached follows this same order.
                StaticObject staticReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                return BaseInterop.isNull(staticReceiver);
            }

            /**
             * Stateless like isNull; the string check and the asString conversion below are done
             * entirely in BaseInterop.
             */
            @Override
            public boolean isString(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject staticReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                return BaseInterop.isString(staticReceiver);
            }

            /**
             * Any UnsupportedMessageException comes from BaseInterop and passes through unchanged.
             */
            @Override
            public String asString(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject staticReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                return BaseInterop.asString(staticReceiver);
            }

            /**
             * Stateless meta-object check; unlike the meta messages that follow, it needs no
             * profile.
             */
            @Override
            public boolean isMetaObject(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject staticReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                return BaseInterop.isMetaObject(staticReceiver);
            }

            /**
             * The fast path needs bit 0 and a non-null shared profile. On the first call, or if
             * the profile is not yet visible, control moves to the specialize method instead.
             */
            @Override
            public Object getMetaQualifiedName(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject staticReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                int state = this.stateBits;
                if ((state & 0b1) != 0 /* is-active getMetaQualifiedName(StaticObject, BranchProfile) */) {
                    BranchProfile errorProfileShared = this.error;
                    // Reading error into a local and testing it means the call never passes a null
                    // profile. If the bit is seen but the profile is not, the call falls through
                    // to specialization.
                    if (errorProfileShared != null) {
                        return BaseInterop.getMetaQualifiedName(staticReceiver, errorProfileShared);
                    }
                }
                // In compiled code this deoptimizes and discards code built on the old stateBits
                // and error values; in the interpreter it has no effect, so control simply
                // continues to specialization.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return getMetaQualifiedNameAndSpecialize(staticReceiver);
            }

            /**
             * Reuses the shared profile if another message already created it, and creates one
             * otherwise. It then publishes the profile, sets bit 0 and computes the name with that
             * same profile.
             */
            @SuppressWarnings("static-method")
            private Object getMetaQualifiedNameAndSpecialize(StaticObject staticReceiver) throws UnsupportedMessageException {
                int state = this.stateBits;
                BranchProfile errorProfileShared;
                BranchProfile errorProfile__;
                errorProfileShared = this.error;
                if (errorProfileShared != null) {
                    errorProfile__ = errorProfileShared;
                } else {
                    errorProfile__ = BranchProfile.create();
                    // A null profile would look uninitialized to every fast path, which tests
                    // error for null, so a null result is turned into an IllegalStateException.
                    if (errorProfile__ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.error == null) {
                    // The store-store fence orders the writes that build the profile before the
                    // write that publishes it. A thread that reads a non-null error therefore sees
                    // a fully built object.
                    VarHandle.storeStoreFence();
                    this.error = errorProfile__;
                }
                // Example: if stateBits is 0b100 because isMetaInstance is already active, it
                // becomes 0b101; bits already set are kept.
                state = state | 0b1 /* add-active getMetaQualifiedName(StaticObject, BranchProfile) */;
                this.stateBits = state;
                return BaseInterop.getMetaQualifiedName(staticReceiver, errorProfile__);
            }

            /**
             * Same pattern as getMetaQualifiedName, keyed to bit 1 (0b10). The profile is the same
             * object, but each message still has to set its own bit before its fast path is taken.
             */
            @Override
            public Object getMetaSimpleName(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject staticReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                int state = this.stateBits;
                if ((state & 0b10) != 0 /* is-active getMetaSimpleName(StaticObject, BranchProfile) */) {
                    BranchProfile errorProfileShared = this.error;
                    if (errorProfileShared != null) {
                        return BaseInterop.getMetaSimpleName(staticReceiver, errorProfileShared);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return getMetaSimpleNameAndSpecialize(staticReceiver);
            }

            /**
             * If getMetaQualifiedName already specialized, error is non-null here, so this only
             * reuses the profile and adds bit 1.
             */
            @SuppressWarnings("static-method")
            private Object getMetaSimpleNameAndSpecialize(StaticObject staticReceiver) throws UnsupportedMessageException {
                int state = this.stateBits;
                BranchProfile errorProfileShared;
                BranchProfile errorProfile__;
                errorProfileShared = this.error;
                if (errorProfileShared != null) {
                    errorProfile__ = errorProfileShared;
                } else {
                    errorProfile__ = BranchProfile.create();
                    if (errorProfile__ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.error == null) {
                    VarHandle.storeStoreFence();
                    this.error = errorProfile__;
                }
                // Example: starting from 0b1, the state becomes 0b11, and both name messages now
                // take their fast paths.
                state = state | 0b10 /* add-active getMetaSimpleName(StaticObject, BranchProfile) */;
                this.stateBits = state;
                return BaseInterop.getMetaSimpleName(staticReceiver, errorProfile__);
            }

            /**
             * Keyed to bit 2 (0b100). The instance argument is not cached; it is passed unchanged
             * to BaseInterop along with the shared profile.
             */
            @Override
            public boolean isMetaInstance(Object receiver, Object instance) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject staticReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                int state = this.stateBits;
                if ((state & 0b100) != 0 /* is-active isMetaInstance(StaticObject, Object, BranchProfile) */) {
                    BranchProfile errorProfileShared = this.error;
                    if (errorProfileShared != null) {
                        return BaseInterop.isMetaInstance(staticReceiver, instance, errorProfileShared);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isMetaInstanceAndSpecialize(staticReceiver, instance);
            }

            /**
             * Same steps as the other profile-based specializations: reuse or create error,
             * publish it behind a fence if it was null, then set bit 2.
             */
            @SuppressWarnings("static-method")
            private boolean isMetaInstanceAndSpecialize(StaticObject staticReceiver, Object instance) throws UnsupportedMessageException {
                int state = this.stateBits;
                BranchProfile errorProfileShared;
                BranchProfile errorProfile__;
                errorProfileShared = this.error;
                if (errorProfileShared != null) {
                    errorProfile__ = errorProfileShared;
                } else {
                    errorProfile__ = BranchProfile.create();
                    if (errorProfile__ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.error == null) {
                    VarHandle.storeStoreFence();
                    this.error = errorProfile__;
                }
                // Example: from 0b11 the state becomes 0b111; the three messages now share one
                // profile.
                state = state | 0b100 /* add-active isMetaInstance(StaticObject, Object, BranchProfile) */;
                this.stateBits = state;
                return BaseInterop.isMetaInstance(staticReceiver, instance, errorProfile__);
            }

            /**
             * Stateless check, unlike getMetaObject below, which needs the shared profile and bit
             * 3.
             */
            @Override
            public boolean hasMetaObject(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject staticReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                return BaseInterop.hasMetaObject(staticReceiver);
            }

            /**
             * Keyed to bit 3 (0b1000, value 8); errors raised inside BaseInterop are reported
             * through the shared profile.
             */
            @Override
            public Object getMetaObject(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject staticReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                int state = this.stateBits;
                if ((state & 0b1000) != 0 /* is-active getMetaObject(StaticObject, BranchProfile) */) {
                    BranchProfile errorProfileShared = this.error;
                    if (errorProfileShared != null) {
                        return BaseInterop.getMetaObject(staticReceiver, errorProfileShared);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return getMetaObjectAndSpecialize(staticReceiver);
            }

            /**
             * Sets bit 3 only after error is known to be non-null, so the fast path's null check
             * on error normally succeeds once the bit is visible.
             */
            @SuppressWarnings("static-method")
            private Object getMetaObjectAndSpecialize(StaticObject staticReceiver) throws UnsupportedMessageException {
                int state = this.stateBits;
                BranchProfile errorProfileShared;
                BranchProfile errorProfile__;
                errorProfileShared = this.error;
                if (errorProfileShared != null) {
                    errorProfile__ = errorProfileShared;
                } else {
                    errorProfile__ = BranchProfile.create();
                    if (errorProfile__ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.error == null) {
                    VarHandle.storeStoreFence();
                    this.error = errorProfile__;
                }
                // Example: from zero the state becomes 0b1000, which is 8.
                state = state | 0b1000 /* add-active getMetaObject(StaticObject, BranchProfile) */;
                this.stateBits = state;
                return BaseInterop.getMetaObject(staticReceiver, errorProfile__);
            }

            /**
             * Stateless; only getMetaParents, below, needs a profile and bit 4.
             */
            @Override
            public boolean hasMetaParents(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject staticReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                return BaseInterop.hasMetaParents(staticReceiver);
            }

            /**
             * Keyed to bit 4 (0b10000, value 16) and to the shared error profile.
             */
            @Override
            public Object getMetaParents(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject staticReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                int state = this.stateBits;
                if ((state & 0b10000) != 0 /* is-active getMetaParents(StaticObject, BranchProfile) */) {
                    BranchProfile errorProfileShared = this.error;
                    if (errorProfileShared != null) {
                        return BaseInterop.getMetaParents(staticReceiver, errorProfileShared);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return getMetaParentsAndSpecialize(staticReceiver);
            }

            /**
             * Follows the shared-profile specialization steps; after it runs, bits 0 to 4 depend
             * only on which of the five meta messages have been called.
             */
            @SuppressWarnings("static-method")
            private Object getMetaParentsAndSpecialize(StaticObject staticReceiver) throws UnsupportedMessageException {
                int state = this.stateBits;
                BranchProfile errorProfileShared;
                BranchProfile errorProfile__;
                errorProfileShared = this.error;
                if (errorProfileShared != null) {
                    errorProfile__ = errorProfileShared;
                } else {
                    errorProfile__ = BranchProfile.create();
                    if (errorProfile__ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.error == null) {
                    VarHandle.storeStoreFence();
                    this.error = errorProfile__;
                }
                // Example: with bits 0 to 3 already set (0b1111), the state becomes 0b11111, which
                // is 31.
                state = state | 0b10000 /* add-active getMetaParents(StaticObject, BranchProfile) */;
                this.stateBits = state;
                return BaseInterop.getMetaParents(staticReceiver, errorProfile__);
            }

            /**
             * Protected, unlike the public messages. It is keyed to bit 5 and caches an
             * IsIdenticalOrUndefinedImplNode child instead of a profile.
             */
            protected TriState isIdenticalOrUndefined(Object receiver, Object other) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject staticReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                int state = this.stateBits;
                if ((state & 0b100000) != 0 /* is-active isIdenticalOrUndefined(StaticObject, Object, IsIdenticalOrUndefinedImplNode) */) {
                    BaseInterop.IsIdenticalOrUndefinedImplNode isIdenticalOrUndefinedByIdentityNode__ = this.isIdenticalOrUndefinedNode;
                    // If the node field is still null even though bit 5 is set, the call falls
                    // through to specialization rather than passing null.
                    if (isIdenticalOrUndefinedByIdentityNode__ != null) {
                        return BaseInterop.isIdenticalOrUndefined(staticReceiver, other, isIdenticalOrUndefinedByIdentityNode__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isIdenticalOrUndefinedNodeAndSpecialize(staticReceiver, other);
            }

            /**
             * Creates a new node and adopts it with insert, then checks it is non-null, publishes
             * it behind a fence and sets bit 5 before comparing.
             */
            private TriState isIdenticalOrUndefinedNodeAndSpecialize(StaticObject staticReceiver, Object other) {
                int state = this.stateBits;
                BaseInterop.IsIdenticalOrUndefinedImplNode isIdenticalOrUndefinedByIdentityNode__;
                isIdenticalOrUndefinedByIdentityNode__ = this.insert(BaseInteropFactory.IsIdenticalOrUndefinedImplNodeGen.create());
                Objects.requireNonNull(isIdenticalOrUndefinedByIdentityNode__,
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // The fence orders the node's construction and adoption before its publication in
                // isIdenticalOrUndefinedNode.
                VarHandle.storeStoreFence();
                this.isIdenticalOrUndefinedNode = isIdenticalOrUndefinedByIdentityNode__;
                // Example: with only bit 0 set (0b1), the state becomes 0b100001, which is 33.
                state = state | 0b100000 /* add-active isIdenticalOrUndefined(StaticObject, Object, IsIdenticalOrUndefinedImplNode) */;
                this.stateBits = state;
                return BaseInterop.isIdenticalOrUndefined(staticReceiver, other, isIdenticalOrUndefinedByIdentityNode__);
            }

            /**
             * Keyed to bit 6 (value 64). The cached IHashCodeNode is passed to BaseInterop, which
             * produces the hash.
             */
            @Override
            public int identityHashCode(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject staticReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                int state = this.stateBits;
                if ((state & 0b1000000) != 0 /* is-active identityHashCode(StaticObject, IHashCodeNode) */) {
                    IHashCodeNode iHashCodeNode__ = this.identityHashCodeNode;
                    if (iHashCodeNode__ != null) {
                        return BaseInterop.identityHashCode(staticReceiver, iHashCodeNode__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return identityHashCodeNodeAndSpecialize(staticReceiver);
            }

            /**
             * Builds the hash-code node once, publishes it behind a fence and sets bit 6; later
             * calls reuse the same node.
             */
            private int identityHashCodeNodeAndSpecialize(StaticObject staticReceiver) {
                int state = this.stateBits;
                IHashCodeNode iHashCodeNode__;
                iHashCodeNode__ = this.insert(IHashCodeNodeGen.create());
                Objects.requireNonNull(iHashCodeNode__,
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.identityHashCodeNode = iHashCodeNode__;
                // Example: from 0 the state becomes 0b1000000, which is 64.
                state = state | 0b1000000 /* add-active identityHashCode(StaticObject, IHashCodeNode) */;
                this.stateBits = state;
                return BaseInterop.identityHashCode(staticReceiver, iHashCodeNode__);
            }

            /**
             * Stateless language query, answered by BaseInterop from the receiver alone.
             */
            @Override
            public boolean hasLanguage(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject staticReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                return BaseInterop.hasLanguage(staticReceiver);
            }

            /**
             * Returns the language class that BaseInterop reports; the method keeps no state.
             */
            @Override
            public Class<? extends TruffleLanguage<?>> getLanguage(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject staticReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                return BaseInterop.getLanguage(staticReceiver);
            }

            /**
             * Runs behind a Truffle boundary even in Cached, so compiled code calls it instead of
             * inlining the formatting. allowSideEffects is passed through unchanged.
             */
            @TruffleBoundary
            @Override
            public Object toDisplayString(Object receiver, boolean allowSideEffects) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject staticReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                return BaseInterop.toDisplayString(staticReceiver, allowSideEffects);
            }

            /**
             * From here through asBigInteger, each boolean and number message sends only the cast
             * receiver to EspressoInterop and keeps no state in this node.
             */
            @Override
            public boolean isBoolean(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject staticReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                return EspressoInterop.isBoolean(staticReceiver);
            }

            /**
             * If the receiver is not a boolean, the UnsupportedMessageException comes from
             * EspressoInterop.
             */
            @Override
            public boolean asBoolean(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject staticReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                return EspressoInterop.asBoolean(staticReceiver);
            }

            /**
             * Number check decided entirely by EspressoInterop.
             */
            @Override
            public boolean isNumber(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject staticReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                return EspressoInterop.isNumber(staticReceiver);
            }

            /**
             * The fitsIn* family follows: each passes only the receiver, and the range test for
             * each width is done in EspressoInterop.
             */
            @Override
            public boolean fitsInByte(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject staticReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                return EspressoInterop.fitsInByte(staticReceiver);
            }

            @Override
            public boolean fitsInShort(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject staticReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                return EspressoInterop.fitsInShort(staticReceiver);
            }

            @Override
            public boolean fitsInInt(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject staticReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                return EspressoInterop.fitsInInt(staticReceiver);
            }

            @Override
            public boolean fitsInLong(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject staticReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                return EspressoInterop.fitsInLong(staticReceiver);
            }

            @Override
            public boolean fitsInFloat(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject staticReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                return EspressoInterop.fitsInFloat(staticReceiver);
            }

            @Override
            public boolean fitsInDouble(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject staticReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                return EspressoInterop.fitsInDouble(staticReceiver);
            }

            /**
             * The widest range check; like the others, it is stateless.
             */
            @Override
            public boolean fitsInBigInteger(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject staticReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                return EspressoInterop.fitsInBigInteger(staticReceiver);
            }

            /**
             * The as* conversions follow. A value outside the target range or of the wrong type
             * surfaces as the UnsupportedMessageException declared here, coming from
             * EspressoInterop.
             */
            @Override
            public byte asByte(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject staticReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                return EspressoInterop.asByte(staticReceiver);
            }

            @Override
            public short asShort(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject staticReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                return EspressoInterop.asShort(staticReceiver);
            }

            @Override
            public int asInt(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject staticReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                return EspressoInterop.asInt(staticReceiver);
            }

            @Override
            public long asLong(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject staticReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                return EspressoInterop.asLong(staticReceiver);
            }

            @Override
            public float asFloat(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject staticReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                return EspressoInterop.asFloat(staticReceiver);
            }

            @Override
            public double asDouble(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject staticReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                return EspressoInterop.asDouble(staticReceiver);
            }

            /**
             * Returns whatever BigInteger EspressoInterop produces for the receiver; no state is
             * cached here.
             */
            @Override
            public BigInteger asBigInteger(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject staticReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                return EspressoInterop.asBigInteger(staticReceiver);
            }

            /**
             * Keyed to bit 7 (value 128). Besides the shared profile, it passes this library as
             * receiverLib, so EspressoInterop can send further messages to the receiver through
             * this same cached instance.
             */
            @Override
            public long getArraySize(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject staticReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                int state = this.stateBits;
                if ((state & 0b10000000) != 0 /* is-active getArraySize(StaticObject, InteropLibrary, BranchProfile) */) {
                    // receiverLib is just this node; no separate library is created for the call.
                    InteropLibrary receiverLib__ = this;
                    BranchProfile errorProfileShared = this.error;
                    if (errorProfileShared != null) {
                        return EspressoInterop.getArraySize(staticReceiver, receiverLib__, errorProfileShared);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return getArraySizeNodeAndSpecialize(staticReceiver);
            }

            /**
             * Combines the shared-profile steps with receiverLib = this, then sets bit 7 before
             * computing the size.
             */
            @SuppressWarnings("static-method")
            private long getArraySizeNodeAndSpecialize(StaticObject staticReceiver) throws UnsupportedMessageException {
                int state = this.stateBits;
                InteropLibrary receiverLib__ = null;
                receiverLib__ = this;
                BranchProfile errorProfileShared;
                BranchProfile errorProfile__;
                errorProfileShared = this.error;
                if (errorProfileShared != null) {
                    errorProfile__ = errorProfileShared;
                } else {
                    errorProfile__ = BranchProfile.create();
                    if (errorProfile__ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.error == null) {
                    VarHandle.storeStoreFence();
                    this.error = errorProfile__;
                }
                // Example: with bits 0 and 6 set (0b1000001, value 65), the state becomes
                // 0b11000001, which is 193.
                state = state | 0b10000000 /* add-active getArraySize(StaticObject, InteropLibrary, BranchProfile) */;
                this.stateBits = state;
                return EspressoInterop.getArraySize(staticReceiver, receiverLib__, errorProfile__);
            }

            /**
             * Stateless check that the receiver has array elements.
             */
            @Override
            public boolean hasArrayElements(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject staticReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                return EspressoInterop.hasArrayElements(staticReceiver);
            }

            /**
             * Keyed to bit 8 (value 256). Reads go through the cached ReadArrayElementImplNode; an
             * invalid index surfaces as InvalidArrayIndexException from EspressoInterop.
             */
            @Override
            public Object readArrayElement(Object receiver, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject staticReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                int state = this.stateBits;
                if ((state & 0b100000000) != 0 /* is-active readArrayElement(StaticObject, long, ReadArrayElementImplNode) */) {
                    EspressoInterop.Nodes.ReadArrayElementImplNode readArrayElementNode__ = this.readArrayElementNode;
                    if (readArrayElementNode__ != null) {
                        return EspressoInterop.readArrayElement(staticReceiver, index, readArrayElementNode__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readArrayElementNodeAndSpecialize(staticReceiver, index);
            }

            /**
             * Creates and adopts a ReadArrayElementImplNode, publishes it behind a fence and sets
             * bit 8. Later reads at any index reuse this one node.
             */
            private Object readArrayElementNodeAndSpecialize(StaticObject staticReceiver, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
                int state = this.stateBits;
                EspressoInterop.Nodes.ReadArrayElementImplNode readArrayElementNode__;
                readArrayElementNode__ = this.insert(EspressoInteropFactory.NodesFactory.ReadArrayElementImplNodeGen.create());
                Objects.requireNonNull(readArrayElementNode__,
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.readArrayElementNode = readArrayElementNode__;
                // Example: from zero the state becomes 0b100000000, which is 256.
                state = state | 0b100000000 /* add-active readArrayElement(StaticObject, long, ReadArrayElementImplNode) */;
                this.stateBits = state;
                return EspressoInterop.readArrayElement(staticReceiver, index, readArrayElementNode__);
            }

            /**
             * Keyed to bit 9 (value 512). This message is void, so the fast path returns right
             * after the write instead of falling through to specialization.
             */
            @Override
            public void writeArrayElement(Object receiver, long index, Object value) throws UnsupportedMessageException, UnsupportedTypeException, InvalidArrayIndexException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject staticReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                int state = this.stateBits;
                if ((state & 0b1000000000) != 0 /* is-active writeArrayElement(StaticObject, long, Object, WriteArrayElementImplNode) */) {
                    EspressoInterop.Nodes.WriteArrayElementImplNode writeArrayElementNode__ = this.writeArrayElementNode;
                    if (writeArrayElementNode__ != null) {
                        EspressoInterop.writeArrayElement(staticReceiver, index, value, writeArrayElementNode__);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writeArrayElementNodeAndSpecialize(staticReceiver, index, value);
            }

            /**
             * Creates and adopts the write node, publishes it, sets bit 9 and then performs the
             * first write with it.
             */
            private void writeArrayElementNodeAndSpecialize(StaticObject staticReceiver, long index, Object value)
                            throws UnsupportedMessageException, InvalidArrayIndexException, UnsupportedTypeException {
                int state = this.stateBits;
                EspressoInterop.Nodes.WriteArrayElementImplNode writeArrayElementNode__;
                writeArrayElementNode__ = this.insert(EspressoInteropFactory.NodesFactory.WriteArrayElementImplNodeGen.create());
                Objects.requireNonNull(writeArrayElementNode__,
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.writeArrayElementNode = writeArrayElementNode__;
                // Example: with bit 8 already set (256), the state becomes 768.
                state = state | 0b1000000000 /* add-active writeArrayElement(StaticObject, long, Object, WriteArrayElementImplNode) */;
                this.stateBits = state;
                EspressoInterop.writeArrayElement(staticReceiver, index, value, writeArrayElementNode__);
            }

            @Override
            public boolean isArrayElementModifiable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject staticReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                InteropLibrary receiverLib__ = this;
                return EspressoInterop.isArrayElementReadable(staticReceiver, index, receiverLib__);
            }

            /**
             * Stateless; passes this library so that EspressoInterop can query the receiver
             * through it while checking the index.
             */
            @Override
            public boolean isArrayElementReadable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject staticReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                InteropLibrary receiverLib__ = this;
                return EspressoInterop.isArrayElementReadable(staticReceiver, index, receiverLib__);
            }

            /**
             * Stateless insertability check; only the receiver and index are passed.
             */
            @Override
            public boolean isArrayElementInsertable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject staticReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                return EspressoInterop.isArrayElementInsertable(staticReceiver, index);
            }

            /**
             * Keyed to bit 10 (value 1024). All three helpers are read from one ReadMemberData
             * local, so they always come from the same published group.
             */
            @Override
            public Object readMember(Object receiver, String name) throws UnsupportedMessageException, UnknownIdentifierException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject staticReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                int state = this.stateBits;
                if ((state & 0b10000000000) != 0 /* is-active readMember(StaticObject, String, ReadMemberData) */) {
                    ReadMemberData readMemberCache__ = this.readMemberCache;
                    if (readMemberCache__ != null) {
                        return EspressoInterop.readMember(staticReceiver, name, readMemberCache__.lookupField, readMemberCache__.lookupMethod, readMemberCache__.unwrapNode);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readMemberNodeAndSpecialize(staticReceiver, name);
            }

            /**
             * Inserts the group node into this node first, then inserts each helper into the
             * group. The helpers therefore hang under an adopted parent. The group is published
             * only after all three children are set.
             */
            private Object readMemberNodeAndSpecialize(StaticObject staticReceiver, String name) throws UnknownIdentifierException {
                int state = this.stateBits;
                ReadMemberData readMemberCache__;
                readMemberCache__ = new ReadMemberData();
                readMemberCache__ = this.insert(readMemberCache__);
                LookupInstanceFieldNode lookupField;
                lookupField = readMemberCache__.insert(LookupInstanceFieldNodeGen.create());
                Objects.requireNonNull(lookupField,
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                readMemberCache__.lookupField = lookupField;
                LookupVirtualMethodNode lookupMethod;
                lookupMethod = readMemberCache__.insert(LookupVirtualMethodNodeGen.create());
                Objects.requireNonNull(lookupMethod,
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                readMemberCache__.lookupMethod = lookupMethod;
                InteropUnwrapNode unwrapNode;
                unwrapNode = readMemberCache__.insert(InteropUnwrapNodeGen.create());
                Objects.requireNonNull(unwrapNode,
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                readMemberCache__.unwrapNode = unwrapNode;
                // One fence covers the group and its three children, because every one of those
                // writes happens before readMemberCache becomes visible.
                VarHandle.storeStoreFence();
                this.readMemberCache = readMemberCache__;
                // Example: from zero the state becomes 0b10000000000, which is 1024.
                state = state | 0b10000000000 /* add-active readMember(StaticObject, String, ReadMemberData) */;
                this.stateBits = state;
                // Uses the local nodes directly, so readMemberCache is not read a second time.
                return EspressoInterop.readMember(staticReceiver, name, lookupField, lookupMethod, unwrapNode);
            }

            /**
             * Stateless; decides from the receiver alone whether it has members.
             */
            @Override
            public boolean hasMembers(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject staticReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                return EspressoInterop.hasMembers(staticReceiver);
            }

            /**
             * Keyed to bit 11 (value 2048). It uses its own field and method lookups, without the
             * unwrap node that readMember also needs.
             */
            @Override
            public boolean isMemberReadable(Object receiver, String name) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject staticReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                int state = this.stateBits;
                if ((state & 0b100000000000) != 0 /* is-active isMemberReadable(StaticObject, String, IsMemberReadableData) */) {
                    IsMemberReadableData isMemberReadableCache__ = this.isMemberReadableCache;
                    if (isMemberReadableCache__ != null) {
                        return EspressoInterop.isMemberReadable(staticReceiver, name, isMemberReadableCache__.lookupField, isMemberReadableCache__.lookupMethod);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isMemberReadableNodeAndSpecialize(staticReceiver, name);
            }

            /**
             * Builds the IsMemberReadableData group in the same order as readMember's: the group
             * is inserted first, then the two lookups, then the fence, the publication and bit 11.
             */
            private boolean isMemberReadableNodeAndSpecialize(StaticObject staticReceiver, String name) {
                int state = this.stateBits;
                IsMemberReadableData isMemberReadableCache__;
                isMemberReadableCache__ = new IsMemberReadableData();
                isMemberReadableCache__ = this.insert(isMemberReadableCache__);
                LookupInstanceFieldNode lookupField;
                lookupField = isMemberReadableCache__.insert(LookupInstanceFieldNodeGen.create());
                Objects.requireNonNull(lookupField,
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                isMemberReadableCache__.lookupField = lookupField;
                LookupVirtualMethodNode lookupMethod;
                lookupMethod = isMemberReadableCache__.insert(LookupVirtualMethodNodeGen.create());
                Objects.requireNonNull(lookupMethod,
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                isMemberReadableCache__.lookupMethod = lookupMethod;
                VarHandle.storeStoreFence();
                this.isMemberReadableCache = isMemberReadableCache__;
                // Example: with bit 10 set (1024), the state becomes 3072.
                state = state | 0b100000000000 /* add-active isMemberReadable(StaticObject, String, IsMemberReadableData) */;
                this.stateBits = state;
                return EspressoInterop.isMemberReadable(staticReceiver, name, lookupField, lookupMethod);
            }

            /**
             * Keyed to bit 12 (value 4096). It needs only a field lookup, so that node is cached
             * directly rather than in a group.
             */
            @Override
            public boolean isMemberModifiable(Object receiver, String name) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject staticReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                int state = this.stateBits;
                if ((state & 0b1000000000000) != 0 /* is-active isMemberModifiable(StaticObject, String, LookupInstanceFieldNode) */) {
                    LookupInstanceFieldNode isMemberModifiableLookup__ = this.isMemberModifiableLookup;
                    if (isMemberModifiableLookup__ != null) {
                        return EspressoInterop.isMemberModifiable(staticReceiver, name, isMemberModifiableLookup__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isMemberModifiableNodeAndSpecialize(staticReceiver, name);
            }

            /**
             * Creates and adopts a dedicated field lookup, publishes it behind a fence and sets
             * bit 12.
             */
            private boolean isMemberModifiableNodeAndSpecialize(StaticObject staticReceiver, String name) {
                int state = this.stateBits;
                LookupInstanceFieldNode isMemberModifiableLookup__;
                isMemberModifiableLookup__ = this.insert(LookupInstanceFieldNodeGen.create());
                Objects.requireNonNull(isMemberModifiableLookup__,
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.isMemberModifiableLookup = isMemberModifiableLookup__;
                state = state | 0b1000000000000 /* add-active isMemberModifiable(StaticObject, String, LookupInstanceFieldNode) */;
                this.stateBits = state;
                return EspressoInterop.isMemberModifiable(staticReceiver, name, isMemberModifiableLookup__);
            }

            /**
             * Keyed to bit 13 (value 8192). The fast path needs the bit, the WriteMemberData group
             * and the shared profile; if any of them is missing, the call goes to specialization.
             */
            @Override
            public void writeMember(Object receiver, String name, Object value) throws UnsupportedMessageException, UnknownIdentifierException, UnsupportedTypeException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject staticReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                int state = this.stateBits;
                if ((state & 0b10000000000000) != 0 /* is-active writeMember(StaticObject, String, Object, WriteMemberData) */) {
                    WriteMemberData writeMemberCache__ = this.writeMemberCache;
                    if (writeMemberCache__ != null) {
                        BranchProfile errorProfileShared = this.error;
                        if (errorProfileShared != null) {
                            EspressoInterop.writeMember(staticReceiver, name, value, writeMemberCache__.lookup, writeMemberCache__.toEspresso, errorProfileShared);
                            return;
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writeMemberNodeAndSpecialize(staticReceiver, name, value);
            }

            /**
             * Builds a group with a field lookup and a DynamicToEspresso converter for the
             * incoming value, then takes or creates the shared profile before publishing the group
             * and setting bit 13.
             */
            private void writeMemberNodeAndSpecialize(StaticObject staticReceiver, String name, Object value)
                            throws UnsupportedTypeException, UnknownIdentifierException, UnsupportedMessageException {
                int state = this.stateBits;
                WriteMemberData writeMemberCache__;
                writeMemberCache__ = new WriteMemberData();
                writeMemberCache__ = this.insert(writeMemberCache__);
                LookupInstanceFieldNode lookup;
                lookup = writeMemberCache__.insert(LookupInstanceFieldNodeGen.create());
                Objects.requireNonNull(lookup,
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                writeMemberCache__.lookup = lookup;
                ToEspressoNode.DynamicToEspresso toEspresso;
                toEspresso = writeMemberCache__.insert(ToEspressoNodeFactory.DynamicToEspressoNodeGen.create());
                Objects.requireNonNull(toEspresso,
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                writeMemberCache__.toEspresso = toEspresso;
                BranchProfile errorProfile__;
                // Starts from the shared profile; a new one is made only if no other message has
                // created it yet.
                errorProfile__ = this.error;
                if (errorProfile__ == null) {
                    errorProfile__ = BranchProfile.create();
                    if (errorProfile__ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.error == null) {
                    this.error = errorProfile__;
                }
                // The single fence comes after the profile assignment and the group's children and
                // before writeMemberCache is published.
                VarHandle.storeStoreFence();
                this.writeMemberCache = writeMemberCache__;
                // Example: from zero the state becomes 0b10000000000000, which is 8192.
                state = state | 0b10000000000000 /* add-active writeMember(StaticObject, String, Object, WriteMemberData) */;
                this.stateBits = state;
                EspressoInterop.writeMember(staticReceiver, name, value, lookup, toEspresso, errorProfile__);
            }

            /**
             * Stateless; the member name is passed to EspressoInterop without any lookup node.
             */
            @Override
            public boolean isMemberInsertable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject staticReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                return EspressoInterop.isMemberInsertable(staticReceiver, member);
            }

            @TruffleBoundary
            public Object getMembers(Object receiver, boolean includeInternal) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject staticReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                return EspressoInterop.getMembers(staticReceiver, includeInternal);
            }

            /**
             * Keyed to bit 14 (value 16384) and to a method lookup cached only for this message.
             */
            @Override
            public boolean isMemberInvocable(Object receiver, String name) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject staticReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                int state = this.stateBits;
                if ((state & 0b100000000000000) != 0 /* is-active isMemberInvocable(StaticObject, String, LookupVirtualMethodNode) */) {
                    LookupVirtualMethodNode isMemberInvocableLookupMethod__ = this.isMemberInvocableLookupMethod;
                    if (isMemberInvocableLookupMethod__ != null) {
                        return EspressoInterop.isMemberInvocable(staticReceiver, name, isMemberInvocableLookupMethod__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isMemberInvocableNodeAndSpecialize(staticReceiver, name);
            }

            /**
             * Creates and adopts the method lookup, publishes it and sets bit 14 before answering.
             */
            private boolean isMemberInvocableNodeAndSpecialize(StaticObject staticReceiver, String name) {
                int state = this.stateBits;
                LookupVirtualMethodNode isMemberInvocableLookupMethod__;
                isMemberInvocableLookupMethod__ = this.insert(LookupVirtualMethodNodeGen.create());
                Objects.requireNonNull(isMemberInvocableLookupMethod__,
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.isMemberInvocableLookupMethod = isMemberInvocableLookupMethod__;
                // Example: with bits 10 and 11 set (3072), the state becomes 19456.
                state = state | 0b100000000000000 /* add-active isMemberInvocable(StaticObject, String, LookupVirtualMethodNode) */;
                this.stateBits = state;
                return EspressoInterop.isMemberInvocable(staticReceiver, name, isMemberInvocableLookupMethod__);
            }

            /**
             * Keyed to bit 15 (value 32768). The varargs array is passed on as received, together
             * with this library as receiverInterop and the cached Virtual lookup-and-invoke node.
             */
            @Override
            public Object invokeMember(Object receiver, String name, Object... arguments) throws UnsupportedMessageException, ArityException, UnknownIdentifierException, UnsupportedTypeException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject staticReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                int state = this.stateBits;
                if ((state & 0b1000000000000000) != 0 /* is-active invokeMember(StaticObject, String, Object[], InteropLibrary, Virtual) */) {
                    InteropLookupAndInvoke.Virtual lookupAndInvoke__ = this.invokeMemberLookupAndInvoke;
                    if (lookupAndInvoke__ != null) {
                        InteropLibrary receiverInterop__ = this;
                        return EspressoInterop.invokeMember(staticReceiver, name, arguments, receiverInterop__, lookupAndInvoke__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return invokeMemberNodeAndSpecialize(staticReceiver, name, arguments);
            }

            /**
             * Sets receiverInterop to this, creates and adopts the Virtual node, publishes it
             * behind a fence and sets bit 15, then performs the first invocation.
             */
            private Object invokeMemberNodeAndSpecialize(StaticObject staticReceiver, String name, Object[] arguments) throws ArityException, UnknownIdentifierException, UnsupportedTypeException {
                int state = this.stateBits;
                InteropLibrary receiverInterop__ = null;
                receiverInterop__ = this;
                InteropLookupAndInvoke.Virtual lookupAndInvoke__;
                lookupAndInvoke__ = this.insert(InteropLookupAndInvokeFactory.VirtualNodeGen.create());
                Objects.requireNonNull(lookupAndInvoke__,
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.invokeMemberLookupAndInvoke = lookupAndInvoke__;
                // Example: from zero the state becomes 0b1000000000000000, which is 32768.
                state = state | 0b1000000000000000 /* add-active invokeMember(StaticObject, String, Object[], InteropLibrary, Virtual) */;
                this.stateBits = state;
                return EspressoInterop.invokeMember(staticReceiver, name, arguments, receiverInterop__, lookupAndInvoke__);
            }

            /**
             * Stateless date check; only asDate, below, uses the shared profile.
             */
            @Override
            public boolean isDate(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject staticReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                return EspressoInterop.isDate(staticReceiver);
            }

            /**
             * Keyed to bit 16 (value 65536) and to the shared error profile.
             */
            @Override
            public LocalDate asDate(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject staticReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                int state = this.stateBits;
                if ((state & 0b10000000000000000) != 0 /* is-active asDate(StaticObject, BranchProfile) */) {
                    BranchProfile errorProfileShared = this.error;
                    if (errorProfileShared != null) {
                        return EspressoInterop.asDate(staticReceiver, errorProfileShared);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return asDateNodeAndSpecialize(staticReceiver);
            }

            /**
             * Follows the shared-profile specialization steps for bit 16; the returned LocalDate
             * comes from EspressoInterop.
             */
            @SuppressWarnings("static-method")
            private LocalDate asDateNodeAndSpecialize(StaticObject staticReceiver) throws UnsupportedMessageException {
                int state = this.stateBits;
                BranchProfile errorProfileShared;
                BranchProfile errorProfile__;
                errorProfileShared = this.error;
                if (errorProfileShared != null) {
                    errorProfile__ = errorProfileShared;
                } else {
                    errorProfile__ = BranchProfile.create();
                    if (errorProfile__ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.error == null) {
                    VarHandle.storeStoreFence();
                    this.error = errorProfile__;
                }
                // Example: with bit 15 set (32768), the state becomes 98304.
                state = state | 0b10000000000000000 /* add-active asDate(StaticObject, BranchProfile) */;
                this.stateBits = state;
                return EspressoInterop.asDate(staticReceiver, errorProfile__);
            }

            /**
             * Stateless time check.
             */
            @Override
            public boolean isTime(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject staticReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                return EspressoInterop.isTime(staticReceiver);
            }

            /**
             * Keyed to bit 17 (value 131072); if the receiver carries no time, the exception comes
             * from EspressoInterop.
             */
            @Override
            public LocalTime asTime(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject staticReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                int state = this.stateBits;
                if ((state & 0b100000000000000000) != 0 /* is-active asTime(StaticObject, BranchProfile) */) {
                    BranchProfile errorProfileShared = this.error;
                    if (errorProfileShared != null) {
                        return EspressoInterop.asTime(staticReceiver, errorProfileShared);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return asTimeNodeAndSpecialize(staticReceiver);
            }

            /**
             * Reuses the shared profile if asDate or any other profile user created it first, then
             * sets bit 17.
             */
            @SuppressWarnings("static-method")
            private LocalTime asTimeNodeAndSpecialize(StaticObject staticReceiver) throws UnsupportedMessageException {
                int state = this.stateBits;
                BranchProfile errorProfileShared;
                BranchProfile errorProfile__;
                errorProfileShared = this.error;
                if (errorProfileShared != null) {
                    errorProfile__ = errorProfileShared;
                } else {
                    errorProfile__ = BranchProfile.create();
                    if (errorProfile__ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.error == null) {
                    VarHandle.storeStoreFence();
                    this.error = errorProfile__;
                }
                // Example: with bit 16 set (65536), the state becomes 196608.
                state = state | 0b100000000000000000 /* add-active asTime(StaticObject, BranchProfile) */;
                this.stateBits = state;
                return EspressoInterop.asTime(staticReceiver, errorProfile__);
            }

            /**
             * Stateless time-zone check.
             */
            @Override
            public boolean isTimeZone(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject staticReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                return EspressoInterop.isTimeZone(staticReceiver);
            }

            /**
             * Keyed to bit 18 (value 262144) and to the shared error profile.
             */
            @Override
            public ZoneId asTimeZone(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject staticReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                int state = this.stateBits;
                if ((state & 0b1000000000000000000) != 0 /* is-active asTimeZone(StaticObject, BranchProfile) */) {
                    BranchProfile errorProfileShared = this.error;
                    if (errorProfileShared != null) {
                        return EspressoInterop.asTimeZone(staticReceiver, errorProfileShared);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return asTimeZoneNodeAndSpecialize(staticReceiver);
            }

            /**
             * Same shared-profile steps as the other conversions, but for bit 18.
             */
            @SuppressWarnings("static-method")
            private ZoneId asTimeZoneNodeAndSpecialize(StaticObject staticReceiver) throws UnsupportedMessageException {
                int state = this.stateBits;
                BranchProfile errorProfileShared;
                BranchProfile errorProfile__;
                errorProfileShared = this.error;
                if (errorProfileShared != null) {
                    errorProfile__ = errorProfileShared;
                } else {
                    errorProfile__ = BranchProfile.create();
                    if (errorProfile__ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.error == null) {
                    VarHandle.storeStoreFence();
                    this.error = errorProfile__;
                }
                // Example: from zero the state becomes 0b1000000000000000000, which is 262144.
                state = state | 0b1000000000000000000 /* add-active asTimeZone(StaticObject, BranchProfile) */;
                this.stateBits = state;
                return EspressoInterop.asTimeZone(staticReceiver, errorProfile__);
            }

            /**
             * Keyed to bit 19 (value 524288). Like getArraySize, it passes this library so
             * EspressoInterop can send further messages to the receiver while building the
             * Instant.
             */
            @Override
            public Instant asInstant(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject staticReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                int state = this.stateBits;
                if ((state & 0b10000000000000000000) != 0 /* is-active asInstant(StaticObject, InteropLibrary, BranchProfile) */) {
                    InteropLibrary receiverLibrary__ = this;
                    BranchProfile errorProfileShared = this.error;
                    if (errorProfileShared != null) {
                        return EspressoInterop.asInstant(staticReceiver, receiverLibrary__, errorProfileShared);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return asInstantNodeAndSpecialize(staticReceiver);
            }

            /**
             * Sets receiverLibrary to this, reuses or creates the shared profile, then sets bit 19
             * before converting.
             */
            @SuppressWarnings("static-method")
            private Instant asInstantNodeAndSpecialize(StaticObject staticReceiver) throws UnsupportedMessageException {
                int state = this.stateBits;
                InteropLibrary receiverLibrary__ = null;
                receiverLibrary__ = this;
                BranchProfile errorProfileShared;
                BranchProfile errorProfile__;
                errorProfileShared = this.error;
                if (errorProfileShared != null) {
                    errorProfile__ = errorProfileShared;
                } else {
                    errorProfile__ = BranchProfile.create();
                    if (errorProfile__ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.error == null) {
                    VarHandle.storeStoreFence();
                    this.error = errorProfile__;
                }
                // Example: with bits 16 to 18 set (458752), the state becomes 983040.
                state = state | 0b10000000000000000000 /* add-active asInstant(StaticObject, InteropLibrary, BranchProfile) */;
                this.stateBits = state;
                return EspressoInterop.asInstant(staticReceiver, receiverLibrary__, errorProfile__);
            }

            /**
             * Stateless duration check.
             */
            @Override
            public boolean isDuration(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject staticReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                return EspressoInterop.isDuration(staticReceiver);
            }

            /**
             * Keyed to bit 20 (value 1048576), the last of the profile-based messages.
             */
            @Override
            public Duration asDuration(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject staticReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                int state = this.stateBits;
                if ((state & 0b100000000000000000000) != 0 /* is-active asDuration(StaticObject, BranchProfile) */) {
                    BranchProfile errorProfileShared = this.error;
                    if (errorProfileShared != null) {
                        return EspressoInterop.asDuration(staticReceiver, errorProfileShared);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return asDurationNodeAndSpecialize(staticReceiver);
            }

            /**
             * Follows the shared-profile steps for bit 20; after this, every profile user reads
             * the same error instance.
             */
            @SuppressWarnings("static-method")
            private Duration asDurationNodeAndSpecialize(StaticObject staticReceiver) throws UnsupportedMessageException {
                int state = this.stateBits;
                BranchProfile errorProfileShared;
                BranchProfile errorProfile__;
                errorProfileShared = this.error;
                if (errorProfileShared != null) {
                    errorProfile__ = errorProfileShared;
                } else {
                    errorProfile__ = BranchProfile.create();
                    if (errorProfile__ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.error == null) {
                    VarHandle.storeStoreFence();
                    this.error = errorProfile__;
                }
                // Example: from zero the state becomes 0b100000000000000000000, which is 1048576.
                state = state | 0b100000000000000000000 /* add-active asDuration(StaticObject, BranchProfile) */;
                this.stateBits = state;
                return EspressoInterop.asDuration(staticReceiver, errorProfile__);
            }

            /**
             * Stateless; IteratorInterop decides from the receiver alone whether it is an
             * iterator.
             */
            @Override
            public boolean isIterator(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject staticReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                return IteratorInterop.isIterator(staticReceiver);
            }

            /**
             * Keyed to bit 21 (value 2097152). Only the LookupAndInvokeKnownMethodNode is cached;
             * the hasNext Method is read from the Meta again on every call.
             */
            @Override
            public boolean hasIteratorNextElement(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject staticReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                int state = this.stateBits;
                if ((state & 0b1000000000000000000000) != 0 /* is-active hasIteratorNextElement(StaticObject, Method, LookupAndInvokeKnownMethodNode) */) {
                    LookupAndInvokeKnownMethodNode hasIteratorNextElementLookupAndInvoke__ = this.hasIteratorNextElementLookupAndInvoke;
                    if (hasIteratorNextElementLookupAndInvoke__ != null) {
                        // Read inside the fast path rather than stored in a field, so this node
                        // never keeps a reference to the Method.
                        Method hasNext__ = EspressoInterop.getMeta().java_util_Iterator_hasNext;
                        return IteratorInterop.hasIteratorNextElement(staticReceiver, hasNext__, hasIteratorNextElementLookupAndInvoke__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return hasIteratorNextElementNodeAndSpecialize(staticReceiver);
            }

            /**
             * Reads the hasNext Method, creates and adopts the invoke node, publishes it behind a
             * fence and sets bit 21 before the first call.
             */
            private boolean hasIteratorNextElementNodeAndSpecialize(StaticObject staticReceiver) {
                int state = this.stateBits;
                Method hasNext__ = null;
                hasNext__ = EspressoInterop.getMeta().java_util_Iterator_hasNext;
                LookupAndInvokeKnownMethodNode hasIteratorNextElementLookupAndInvoke__;
                hasIteratorNextElementLookupAndInvoke__ = this.insert(LookupAndInvokeKnownMethodNodeGen.create());
                Objects.requireNonNull(hasIteratorNextElementLookupAndInvoke__,
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.hasIteratorNextElementLookupAndInvoke = hasIteratorNextElementLookupAndInvoke__;
                // Example: from zero the state becomes 0b1000000000000000000000, which is 2097152.
                state = state | 0b1000000000000000000000 /* add-active hasIteratorNextElement(StaticObject, Method, LookupAndInvokeKnownMethodNode) */;
                this.stateBits = state;
                return IteratorInterop.hasIteratorNextElement(staticReceiver, hasNext__, hasIteratorNextElementLookupAndInvoke__);
            }

            /**
             * Keyed to bit 22 (value 4194304). When the iterator has no next element, the
             * StopIterationException comes from IteratorInterop and passes through.
             */
            @Override
            public Object getIteratorNextElement(Object receiver) throws UnsupportedMessageException, StopIterationException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject staticReceiver = (StaticObject) dynamicDispatch.cast(receiver);
                int state = this.stateBits;
                if ((state & 0b10000000000000000000000) != 0 /* is-active getIteratorNextElement(StaticObject, Method, LookupAndInvokeKnownMethodNode) */) {
                    LookupAndInvokeKnownMethodNode getIteratorNextElementLookupAndInvoke__ = this.getIteratorNextElementLookupAndInvoke;
                    if (getIteratorNextElementLookupAndInvoke__ != null) {
                        // The next Method is looked up from the Meta on every fast-path call, just
                        // as hasNext is.
                        Method next__ = EspressoInterop.getMeta().java_util_Iterator_next;
                        return IteratorInterop.getIteratorNextElement(staticReceiver, next__, getIteratorNextElementLookupAndInvoke__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return getIteratorNextElementNodeAndSpecialize(staticReceiver);
            }

            /**
             * Same steps as hasIteratorNextElement but with Iterator.next and its own invoke node,
             * published before bit 22 is set.
             */
            private Object getIteratorNextElementNodeAndSpecialize(StaticObject staticReceiver) throws StopIterationException {
                int state = this.stateBits;
                Method next__ = null;
                next__ = EspressoInterop.getMeta().java_util_Iterator_next;
                LookupAndInvokeKnownMethodNode getIteratorNextElementLookupAndInvoke__;
                getIteratorNextElementLookupAndInvoke__ = this.insert(LookupAndInvokeKnownMethodNodeGen.create());
                Objects.requireNonNull(getIteratorNextElementLookupAndInvoke__,
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.getIteratorNextElementLookupAndInvoke = getIteratorNextElementLookupAndInvoke__;
                // Example: with bit 21 set (2097152), the state becomes 6291456, and both iterator
                // messages now take their fast paths.
                state = state | 0b10000000000000000000000 /* add-active getIteratorNextElement(StaticObject, Method, LookupAndInvokeKnownMethodNode) */;
                this.stateBits = state;
                return IteratorInterop.getIteratorNextElement(staticReceiver, next__, getIteratorNextElementLookupAndInvoke__);
            }

            @GeneratedBy(EspressoInterop.class)
            @DenyReplace
            private static final class ReadMemberData extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * These children are assigned only while the group is being built, before it is
                 * published to readMemberCache.
                 */
                @Child LookupInstanceFieldNode lookupField;
                @Child LookupVirtualMethodNode lookupMethod;
                @Child InteropUnwrapNode unwrapNode;

                ReadMemberData() {
                }
            }

            /**
             * Group for isMemberReadable: it has the same two lookups as ReadMemberData but no
             * unwrap node.
             */
            @GeneratedBy(EspressoInterop.class)
            @DenyReplace
            private static final class IsMemberReadableData extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Set once during isMemberReadable specialization and then only read.
                 */
                @Child LookupInstanceFieldNode lookupField;
                @Child LookupVirtualMethodNode lookupMethod;

                IsMemberReadableData() {
                }
            }

            /**
             * Group for writeMember: a field lookup plus a converter for the written value. The
             * profile writeMember needs is not part of the group; it comes from the shared error
             * field.
             */
            @GeneratedBy(EspressoInterop.class)
            @DenyReplace
            private static final class WriteMemberData extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Both children are inserted into the group before the fence that precedes its
                 * publication.
                 */
                @Child LookupInstanceFieldNode lookup;
                @Child ToEspressoNode.DynamicToEspresso toEspresso;

                WriteMemberData() {
                }
            }
        }

        /**
         * Stateless implementation that can never be adopted into a tree. Every message runs
         * behind a Truffle boundary and receives uncached helper nodes and
         * BranchProfile.getUncached() on each call, so nothing specializes or deoptimizes.
         */
        @GeneratedBy(IteratorInterop.class)
        @DenyReplace
        private static final class Uncached extends InteropLibrary implements UnadoptableNode {

            /**
             * Uncached dispatch library for the receiver given at creation; only accepts uses it.
             */
            @Child private DynamicDispatchLibrary dynamicDispatch;

            /**
             * Nothing is inserted, because this node is unadoptable and its dispatch helper is the
             * uncached instance.
             */
            protected Uncached(Object receiver) {
                this.dynamicDispatch = DYNAMIC_DISPATCH_LIBRARY.getUncached(receiver);
            }

            /**
             * Applies the same acceptance rule as Cached: the dispatch library must accept the
             * receiver, and the receiver must dispatch to IteratorInterop.
             */
            @TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                return dynamicDispatch.accepts(receiver) && dynamicDispatch.dispatch(receiver) == IteratorInterop.class;
            }

            /**
             * Uses a plain cast instead of dynamicDispatch.cast. The assert above it is the only
             * receiver check, and it runs only with assertions enabled.
             */
            @TruffleBoundary
            @Override
            public boolean isNull(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject staticReceiver = (StaticObject) receiver;
                return BaseInterop.isNull(staticReceiver);
            }

            @TruffleBoundary
            @Override
            public boolean isString(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject staticReceiver = (StaticObject) receiver;
                return BaseInterop.isString(staticReceiver);
            }

            /**
             * Passes the receiver to BaseInterop unchanged; there is no profile and no state.
             */
            @TruffleBoundary
            @Override
            public String asString(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject staticReceiver = (StaticObject) receiver;
                return BaseInterop.asString(staticReceiver);
            }

            @TruffleBoundary
            @Override
            public boolean isMetaObject(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject staticReceiver = (StaticObject) receiver;
                return BaseInterop.isMetaObject(staticReceiver);
            }

            /**
             * BranchProfile.getUncached() stands in for the shared profile that Cached builds
             * lazily, so these meta messages take the same BaseInterop path without caching
             * anything.
             */
            @TruffleBoundary
            @Override
            public Object getMetaQualifiedName(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject staticReceiver = (StaticObject) receiver;
                return BaseInterop.getMetaQualifiedName(staticReceiver, BranchProfile.getUncached());
            }

            @TruffleBoundary
            @Override
            public Object getMetaSimpleName(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject staticReceiver = (StaticObject) receiver;
                return BaseInterop.getMetaSimpleName(staticReceiver, BranchProfile.getUncached());
            }

            /**
             * The instance argument is forwarded with the uncached profile, exactly as in Cached.
             */
            @TruffleBoundary
            @Override
            public boolean isMetaInstance(Object receiver, Object instance) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject staticReceiver = (StaticObject) receiver;
                return BaseInterop.isMetaInstance(staticReceiver, instance, BranchProfile.getUncached());
            }

            @TruffleBoundary
            @Override
            public boolean hasMetaObject(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject staticReceiver = (StaticObject) receiver;
                return BaseInterop.hasMetaObject(staticReceiver);
            }

            /**
             * Same delegation as in Cached, but with the uncached profile.
             */
            @TruffleBoundary
            @Override
            public Object getMetaObject(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject staticReceiver = (StaticObject) receiver;
                return BaseInterop.getMetaObject(staticReceiver, BranchProfile.getUncached());
            }

            @TruffleBoundary
            @Override
            public boolean hasMetaParents(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject staticReceiver = (StaticObject) receiver;
                return BaseInterop.hasMetaParents(staticReceiver);
            }

            /**
             * The parents query uses the uncached profile as well; nothing is recorded between
             * calls.
             */
            @TruffleBoundary
            @Override
            public Object getMetaParents(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject staticReceiver = (StaticObject) receiver;
                return BaseInterop.getMetaParents(staticReceiver, BranchProfile.getUncached());
            }

            /**
             * Uses the uncached form of the IsIdenticalOrUndefinedImplNode on each call instead of
             * a stored child.
             */
            @TruffleBoundary
            public TriState isIdenticalOrUndefined(Object receiver, Object other) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject staticReceiver = (StaticObject) receiver;
                return BaseInterop.isIdenticalOrUndefined(staticReceiver, other, BaseInteropFactory.IsIdenticalOrUndefinedImplNodeGen.getUncached());
            }

            /**
             * Declares no checked exception, unlike the Cached variant, and obtains its hash-code
             * node uncached on each call.
             */
            @TruffleBoundary
            @Override
            public int identityHashCode(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject staticReceiver = (StaticObject) receiver;
                return BaseInterop.identityHashCode(staticReceiver, IHashCodeNodeGen.getUncached());
            }

            @TruffleBoundary
            @Override
            public boolean hasLanguage(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject staticReceiver = (StaticObject) receiver;
                return BaseInterop.hasLanguage(staticReceiver);
            }

            @TruffleBoundary
            @Override
            public Class<? extends TruffleLanguage<?>> getLanguage(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject staticReceiver = (StaticObject) receiver;
                return BaseInterop.getLanguage(staticReceiver);
            }

            /**
             * Identical delegation to Cached's toDisplayString; both sit behind a Truffle
             * boundary.
             */
            @TruffleBoundary
            @Override
            public Object toDisplayString(Object receiver, boolean allowSideEffects) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject staticReceiver = (StaticObject) receiver;
                return BaseInterop.toDisplayString(staticReceiver, allowSideEffects);
            }

            /**
             * From here through asBigInteger, each message forwards only the receiver to
             * EspressoInterop, the same as in Cached.
             */
            @TruffleBoundary
            @Override
            public boolean isBoolean(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject staticReceiver = (StaticObject) receiver;
                return EspressoInterop.isBoolean(staticReceiver);
            }

            @TruffleBoundary
            @Override
            public boolean asBoolean(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject staticReceiver = (StaticObject) receiver;
                return EspressoInterop.asBoolean(staticReceiver);
            }

            @TruffleBoundary
            @Override
            public boolean isNumber(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject staticReceiver = (StaticObject) receiver;
                return EspressoInterop.isNumber(staticReceiver);
            }

            @TruffleBoundary
            @Override
            public boolean fitsInByte(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject staticReceiver = (StaticObject) receiver;
                return EspressoInterop.fitsInByte(staticReceiver);
            }

            @TruffleBoundary
            @Override
            public boolean fitsInShort(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject staticReceiver = (StaticObject) receiver;
                return EspressoInterop.fitsInShort(staticReceiver);
            }

            @TruffleBoundary
            @Override
            public boolean fitsInInt(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject staticReceiver = (StaticObject) receiver;
                return EspressoInterop.fitsInInt(staticReceiver);
            }

            @TruffleBoundary
            @Override
            public boolean fitsInLong(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject staticReceiver = (StaticObject) receiver;
                return EspressoInterop.fitsInLong(staticReceiver);
            }

            @TruffleBoundary
            @Override
            public boolean fitsInFloat(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject staticReceiver = (StaticObject) receiver;
                return EspressoInterop.fitsInFloat(staticReceiver);
            }

            @TruffleBoundary
            @Override
            public boolean fitsInDouble(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject staticReceiver = (StaticObject) receiver;
                return EspressoInterop.fitsInDouble(staticReceiver);
            }

            @TruffleBoundary
            @Override
            public boolean fitsInBigInteger(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject staticReceiver = (StaticObject) receiver;
                return EspressoInterop.fitsInBigInteger(staticReceiver);
            }

            @TruffleBoundary
            @Override
            public byte asByte(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject staticReceiver = (StaticObject) receiver;
                return EspressoInterop.asByte(staticReceiver);
            }

            @TruffleBoundary
            @Override
            public short asShort(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject staticReceiver = (StaticObject) receiver;
                return EspressoInterop.asShort(staticReceiver);
            }

            @TruffleBoundary
            @Override
            public int asInt(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject staticReceiver = (StaticObject) receiver;
                return EspressoInterop.asInt(staticReceiver);
            }

            @TruffleBoundary
            @Override
            public long asLong(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject staticReceiver = (StaticObject) receiver;
                return EspressoInterop.asLong(staticReceiver);
            }

            @TruffleBoundary
            @Override
            public float asFloat(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject staticReceiver = (StaticObject) receiver;
                return EspressoInterop.asFloat(staticReceiver);
            }

            @TruffleBoundary
            @Override
            public double asDouble(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject staticReceiver = (StaticObject) receiver;
                return EspressoInterop.asDouble(staticReceiver);
            }

            @TruffleBoundary
            @Override
            public BigInteger asBigInteger(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject staticReceiver = (StaticObject) receiver;
                return EspressoInterop.asBigInteger(staticReceiver);
            }

            /**
             * Passes this Uncached instance as the receiver library, so any follow-up messages
             * EspressoInterop sends also go through uncached code.
             */
            @TruffleBoundary
            @Override
            public long getArraySize(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject staticReceiver = (StaticObject) receiver;
                return EspressoInterop.getArraySize(staticReceiver, this, BranchProfile.getUncached());
            }

            @TruffleBoundary
            @Override
            public boolean hasArrayElements(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject staticReceiver = (StaticObject) receiver;
                return EspressoInterop.hasArrayElements(staticReceiver);
            }

            /**
             * Uses the uncached ReadArrayElementImplNode; an invalid index surfaces as
             * InvalidArrayIndexException, just as in Cached.
             */
            @TruffleBoundary
            @Override
            public Object readArrayElement(Object receiver, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject staticReceiver = (StaticObject) receiver;
                return EspressoInterop.readArrayElement(staticReceiver, index, EspressoInteropFactory.NodesFactory.ReadArrayElementImplNodeGen.getUncached());
            }

            /**
             * Uses the uncached write node; the write itself happens in EspressoInterop.
             */
            @TruffleBoundary
            @Override
            public void writeArrayElement(Object receiver, long index, Object value) throws UnsupportedMessageException, InvalidArrayIndexException, UnsupportedTypeException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject staticReceiver = (StaticObject) receiver;
                EspressoInterop.writeArrayElement(staticReceiver, index, value, EspressoInteropFactory.NodesFactory.WriteArrayElementImplNodeGen.getUncached());
            }

            @TruffleBoundary
            @Override
            public boolean isArrayElementModifiable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject staticReceiver = (StaticObject) receiver;
                return EspressoInterop.isArrayElementReadable(staticReceiver, index, this);
            }

            /**
             * Passes this library, matching Cached, so the index check runs through uncached
             * messages.
             */
            @TruffleBoundary
            @Override
            public boolean isArrayElementReadable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject staticReceiver = (StaticObject) receiver;
                return EspressoInterop.isArrayElementReadable(staticReceiver, index, this);
            }

            @TruffleBoundary
            @Override
            public boolean isArrayElementInsertable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject staticReceiver = (StaticObject) receiver;
                return EspressoInterop.isArrayElementInsertable(staticReceiver, index);
            }

            /**
             * Gets the three uncached helpers on each call, matching the ReadMemberData group
             * Cached builds; only UnknownIdentifierException is declared here.
             */
            @TruffleBoundary
            @Override
            public Object readMember(Object receiver, String name) throws UnknownIdentifierException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject staticReceiver = (StaticObject) receiver;
                return EspressoInterop.readMember(staticReceiver, name, LookupInstanceFieldNodeGen.getUncached(), LookupVirtualMethodNodeGen.getUncached(),
                                InteropUnwrapNodeGen.getUncached());
            }

            @TruffleBoundary
            @Override
            public boolean hasMembers(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject staticReceiver = (StaticObject) receiver;
                return EspressoInterop.hasMembers(staticReceiver);
            }

            /**
             * Uses the uncached field and method lookups on each call instead of a cached group.
             */
            @TruffleBoundary
            @Override
            public boolean isMemberReadable(Object receiver, String name) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject staticReceiver = (StaticObject) receiver;
                return EspressoInterop.isMemberReadable(staticReceiver, name, LookupInstanceFieldNodeGen.getUncached(), LookupVirtualMethodNodeGen.getUncached());
            }

            /**
             * Only the uncached field lookup is needed, as in Cached.
             */
            @TruffleBoundary
            @Override
            public boolean isMemberModifiable(Object receiver, String name) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject staticReceiver = (StaticObject) receiver;
                return EspressoInterop.isMemberModifiable(staticReceiver, name, LookupInstanceFieldNodeGen.getUncached());
            }

            /**
             * The uncached converter and the uncached profile replace the WriteMemberData group
             * and the shared error profile.
             */
            @TruffleBoundary
            @Override
            public void writeMember(Object receiver, String name, Object value) throws UnsupportedMessageException, UnknownIdentifierException, UnsupportedTypeException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject staticReceiver = (StaticObject) receiver;
                EspressoInterop.writeMember(staticReceiver, name, value, LookupInstanceFieldNodeGen.getUncached(), ToEspressoNodeFactory.DynamicToEspressoNodeGen.getUncached(),
                                BranchProfile.getUncached());
            }

            @TruffleBoundary
            @Override
            public boolean isMemberInsertable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject staticReceiver = (StaticObject) receiver;
                return EspressoInterop.isMemberInsertable(staticReceiver, member);
            }

            /**
             * Same delegation as in Cached; includeInternal is passed through unchanged.
             */
            @TruffleBoundary
            public Object getMembers(Object receiver, boolean includeInternal) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject staticReceiver = (StaticObject) receiver;
                return EspressoInterop.getMembers(staticReceiver, includeInternal);
            }

            /**
             * Uses the uncached method lookup on each call.
             */
            @TruffleBoundary
            @Override
            public boolean isMemberInvocable(Object receiver, String name) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject staticReceiver = (StaticObject) receiver;
                return EspressoInterop.isMemberInvocable(staticReceiver, name, LookupVirtualMethodNodeGen.getUncached());
            }

            /**
             * Passes this Uncached library as receiverInterop and the uncached Virtual node; the
             * arguments array goes through unchanged.
             */
            @TruffleBoundary
            @Override
            public Object invokeMember(Object receiver, String name, Object... arguments) throws ArityException, UnknownIdentifierException, UnsupportedTypeException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject staticReceiver = (StaticObject) receiver;
                return EspressoInterop.invokeMember(staticReceiver, name, arguments, this, InteropLookupAndInvokeFactory.VirtualNodeGen.getUncached());
            }

            @TruffleBoundary
            @Override
            public boolean isDate(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject staticReceiver = (StaticObject) receiver;
                return EspressoInterop.isDate(staticReceiver);
            }

            /**
             * The date and time conversions below use BranchProfile.getUncached(), where Cached
             * would use the shared profile.
             */
            @TruffleBoundary
            @Override
            public LocalDate asDate(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject staticReceiver = (StaticObject) receiver;
                return EspressoInterop.asDate(staticReceiver, BranchProfile.getUncached());
            }

            @TruffleBoundary
            @Override
            public boolean isTime(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject staticReceiver = (StaticObject) receiver;
                return EspressoInterop.isTime(staticReceiver);
            }

            @TruffleBoundary
            @Override
            public LocalTime asTime(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject staticReceiver = (StaticObject) receiver;
                return EspressoInterop.asTime(staticReceiver, BranchProfile.getUncached());
            }

            @TruffleBoundary
            @Override
            public boolean isTimeZone(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject staticReceiver = (StaticObject) receiver;
                return EspressoInterop.isTimeZone(staticReceiver);
            }

            @TruffleBoundary
            @Override
            public ZoneId asTimeZone(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject staticReceiver = (StaticObject) receiver;
                return EspressoInterop.asTimeZone(staticReceiver, BranchProfile.getUncached());
            }

            /**
             * Passes this library along with the uncached profile, as in Cached's asInstant.
             */
            @TruffleBoundary
            @Override
            public Instant asInstant(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject staticReceiver = (StaticObject) receiver;
                return EspressoInterop.asInstant(staticReceiver, this, BranchProfile.getUncached());
            }

            @TruffleBoundary
            @Override
            public boolean isDuration(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject staticReceiver = (StaticObject) receiver;
                return EspressoInterop.isDuration(staticReceiver);
            }

            @TruffleBoundary
            @Override
            public Duration asDuration(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject staticReceiver = (StaticObject) receiver;
                return EspressoInterop.asDuration(staticReceiver, BranchProfile.getUncached());
            }

            @TruffleBoundary
            @Override
            public boolean isIterator(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject staticReceiver = (StaticObject) receiver;
                return IteratorInterop.isIterator(staticReceiver);
            }

            /**
             * Reads the hasNext Method from the Meta and uses the uncached invoke node on every
             * call; nothing is cached.
             */
            @TruffleBoundary
            @Override
            public boolean hasIteratorNextElement(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject staticReceiver = (StaticObject) receiver;
                return IteratorInterop.hasIteratorNextElement(staticReceiver, EspressoInterop.getMeta().java_util_Iterator_hasNext, LookupAndInvokeKnownMethodNodeGen.getUncached());
            }

            /**
             * Same as hasIteratorNextElement but with Iterator.next; StopIterationException from
             * IteratorInterop passes through to the caller.
             */
            @TruffleBoundary
            @Override
            public Object getIteratorNextElement(Object receiver) throws StopIterationException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject staticReceiver = (StaticObject) receiver;
                return IteratorInterop.getIteratorNextElement(staticReceiver, EspressoInterop.getMeta().java_util_Iterator_next, LookupAndInvokeKnownMethodNodeGen.getUncached());
            }
        }
    }
}
