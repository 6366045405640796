/*
 * Exposes Espresso objects whose dynamic dispatch resolves to ListInterop as interop values,
 * routing each InteropLibrary message to static handlers in BaseInterop, EspressoInterop,
 * ListInterop and IterableInterop. A static initializer registers one export for StaticObject
 * receivers. That export hands out either a Cached library, a node that builds helper nodes on
 * first use and keeps them, or an Uncached library, which passes shared uncached helpers on every
 * call. In the cached library each message that needs helpers owns one bit in stateBits: the first
 * call takes a slow path that creates and publishes the helpers and sets the bit, and later calls
 * reuse them. The helpers named size and error are shared by several messages, so whichever
 * message specializes first creates them and the rest take them over.
 */
package com.oracle.truffle.espresso.runtime.dispatch.staticobject;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.InvalidArrayIndexException;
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
 * Holds the dispatch-library factory and the static registration; it is never instantiated because
 * its only constructor is private.
 */
@GeneratedBy(ListInterop.class)
final class ListInteropGen {
    /**
     * Resolved once when the class loads and shared by both library variants: Cached asks it to
     * create an adoptable DynamicDispatchLibrary for a receiver, and Uncached asks it for the
     * uncached instance.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY =
                    LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs when the class is initialized and ties ListInterop to an InteropLibrary export.
        // Without it the library system would have no implementation of these messages for
        // receivers dispatched to ListInterop. The array holds a single export.
        LibraryExport.register(ListInterop.class,
                        new LibraryExport[]{new InteropLibraryExports()});
    }

    /**
     * Private so the class is only used for its static state.
     */
    private ListInteropGen() {
    }

    /**
     * Export the library system calls to get an InteropLibrary for a StaticObject receiver; it
     * produces either the node-based Cached variant or the stateless Uncached variant.
     */
    @GeneratedBy(ListInterop.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {
        /**
         * Declares InteropLibrary as the exported library and StaticObject as the receiver class;
         * both factory methods below assert that receiver type.
         */
        private InteropLibraryExports() {
            super(InteropLibrary.class, StaticObject.class, false, false, 0);
        }

        /**
         * Builds a new Uncached library on each call. The receiver only selects the uncached
         * dispatch library inside it, and the assert runs only when assertions are enabled.
         */
        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof StaticObject;
            InteropLibrary uncached = new Uncached(receiver);
            return uncached;
        }

        /**
         * Returns a new Cached library with no helpers yet; every helper field stays null and
         * every state bit stays clear until the first call of the message that owns it.
         */
        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof StaticObject;
            return new Cached(receiver);
        }

        /**
         * Node-based library whose per-message helpers are created lazily and kept in child or
         * compilation-final fields. Each public message with helpers first tests its bit in
         * stateBits and the helper fields it needs; when all hold it calls the handler directly,
         * otherwise it drops to the interpreter, invalidates compiled code and runs the matching
         * _AndSpecialize method, which fills the fields and sets the bit. Messages without helpers
         * just cast the receiver and forward.
         */
        @GeneratedBy(ListInterop.class)
        private static final class Cached extends InteropLibrary {
            /**
             * Adopted child used by accepts to find the receiver's dispatch class and by every
             * message to cast the incoming receiver to StaticObject.
             */
            @Node.Child
            private DynamicDispatchLibrary dynamicDispatch;
            /**
             * One bit per message that needs cached helpers, from 0x1 for getMetaQualifiedName to
             * 0x4000000 for isArrayElementRemovable; bits are only OR-ed in. Being
             * compilation-final, compiled code treats it as a constant, so each write follows
             * transferToInterpreterAndInvalidate. Example: getArraySize then
             * isArrayElementReadable leaves 0x80 | 0x800 = 0x880.
             */
            @CompilerDirectives.CompilationFinal
            private int stateBits;
            /**
             * One BranchProfile shared by fourteen messages: the five meta messages,
             * readArrayElement, writeArrayElement, removeArrayElement, writeMember and the five
             * date, time, zone, instant and duration conversions. The first of them to specialize
             * creates it; the others find it non-null and reuse the same instance.
             */
            @CompilerDirectives.CompilationFinal
            private BranchProfile error;
            /**
             * Shared invoker passed together with the List size method to the handlers of eight
             * array messages: getArraySize, readArrayElement, writeArrayElement,
             * removeArrayElement and the modifiable, readable, insertable and removable checks.
             * Whichever specializes first inserts it; the rest only take it over.
             */
            @Node.Child
            private LookupAndInvokeKnownMethodNode size;
            /**
             * Comparison helper owned by isIdenticalOrUndefined alone and guarded by bit 0x20.
             */
            @Node.Child
            private BaseInterop.IsIdenticalOrUndefinedImplNode isIdenticalOrUndefinedNode;
            /**
             * Hash helper owned by identityHashCode alone and guarded by bit 0x40.
             */
            @Node.Child
            private IHashCodeNode identityHashCodeNode;
            /**
             * Holder of the get and unwrap helpers for readArrayElement, guarded by bit 0x100; it
             * is written only after its children are inserted, so a reader that sees it sees them
             * too.
             */
            @Node.Child
            private ReadArrayElementData readArrayElementCache;
            /**
             * Holder of the set and add helpers for writeArrayElement, guarded by bit 0x200.
             */
            @Node.Child
            private WriteArrayElementData writeArrayElementCache;
            /**
             * Holder of the field lookup, method lookup and unwrap helpers for readMember, guarded
             * by bit 0x2000.
             */
            @Node.Child
            private ReadMemberData readMemberCache;
            /**
             * Field and method lookup helpers for isMemberReadable, guarded by bit 0x4000;
             * separate from readMemberCache, so the two messages never share lookup nodes.
             */
            @Node.Child
            private IsMemberReadableData isMemberReadableCache;
            /**
             * Field lookup used only by isMemberModifiable (bit 0x8000); writeMember keeps its own
             * lookup inside WriteMemberData.
             */
            @Node.Child
            private LookupInstanceFieldNode isMemberModifiableLookup;
            /**
             * Holder of the field lookup and value conversion helpers for writeMember, guarded by
             * bit 0x10000.
             */
            @Node.Child
            private WriteMemberData writeMemberCache;
            /**
             * Virtual method lookup for isMemberInvocable, guarded by bit 0x20000.
             */
            @Node.Child
            private LookupVirtualMethodNode isMemberInvocableLookupMethod;
            /**
             * Lookup-and-invoke node for invokeMember, guarded by bit 0x40000 and handed to the
             * handler together with this library.
             */
            @Node.Child
            private InteropLookupAndInvoke.Virtual invokeMemberLookupAndInvoke;
            /**
             * Invoker used with the Iterable iterator method for getIterator (bit 0x1000000); it
             * has the same node type as size but is a separate instance, so iteration and size
             * calls do not share a node.
             */
            @Node.Child
            private LookupAndInvokeKnownMethodNode getIteratorLookupAndInvoke;
            /**
             * Removal helper for removeArrayElement (bit 0x2000000); that message also needs the
             * shared size node and error profile before its fast path can run.
             */
            @Node.Child
            private ListInterop.ListRemove removeArrayElementListRemove;

            /**
             * Inserts the dispatch library for this receiver as an adopted child; accepts compares
             * dispatch classes through it and every message casts receivers through it.
             */
            protected Cached(Object receiver) {
                this.dynamicDispatch = insert(DYNAMIC_DISPATCH_LIBRARY.create(receiver));
            }

            /**
             * Accepts a receiver only when the dispatch library accepts it and resolves it to
             * ListInterop, so a StaticObject that dispatches elsewhere is rejected and served by
             * another export. The && short-circuits, so dispatch is never asked about a receiver
             * the dispatch library refuses.
             */
            @SuppressWarnings("all")
            @Override
            public boolean accepts(Object receiver) {
                return this.dynamicDispatch.accepts(receiver) && (this.dynamicDispatch.dispatch(receiver) == ListInterop.class);
            }

            /**
             * Stateless message: after the usage asserts the receiver is cast through the dispatch
             * library and BaseInterop answers directly, with no state bit or slow path. The
             * asserts run only with assertions enabled and check that the receiver is accepted and
             * that this node has been adopted.
             */
            @SuppressWarnings("all")
            @Override
            public boolean isNull(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiverCast = (StaticObject)this.dynamicDispatch.cast(receiver);
                return BaseInterop.isNull(receiverCast);
            }

            /**
             * Like isNull, forwards straight to BaseInterop and keeps no helpers.
             */
            @SuppressWarnings("all")
            @Override
            public boolean isString(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiverCast = (StaticObject)this.dynamicDispatch.cast(receiver);
                return BaseInterop.isString(receiverCast);
            }

            /**
             * Forwards to BaseInterop; an UnsupportedMessageException thrown by the handler
             * reaches the caller unchanged.
             */
            @SuppressWarnings("all")
            @Override
            public String asString(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiverCast = (StaticObject)this.dynamicDispatch.cast(receiver);
                return BaseInterop.asString(receiverCast);
            }

            /**
             * Answered by BaseInterop without any cached state.
             */
            @SuppressWarnings("all")
            @Override
            public boolean isMetaObject(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiverCast = (StaticObject)this.dynamicDispatch.cast(receiver);
                return BaseInterop.isMetaObject(receiverCast);
            }

            /**
             * The fast path needs both bit 0x1 and a published error profile; if either is
             * missing, compiled code is invalidated and the slow path sets them up. Trace: on the
             * first call stateBits is 0, so 0 & 0x1 is 0 and the slow path runs; on the next call
             * the bit is set and error is non-null, so the handler runs directly.
             */
            @SuppressWarnings("all")
            @Override
            public Object getMetaQualifiedName(Object object) throws UnsupportedMessageException {
                assert accepts(object) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject objectCast = (StaticObject)this.dynamicDispatch.cast(object);
                if ((this.stateBits & 0x00000001) != 0 /* is-active compileClass(BranchProfile) */) {
                    // The profile is read into a local once, so the null test and the handler call
                    // see the same value even if the field is written meanwhile.
                    BranchProfile branchProfile_;
                    if ((branchProfile_ = this.error) != null) {
                        return BaseInterop.getMetaQualifiedName(objectCast, branchProfile_);
                    }
                }
                // Has to come before the slow path because the slow path writes compilation-final
                // fields; compiled code that had folded the old values as constants would
                // otherwise keep running on stale state.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return getMetaQualifiedName_AndSpecialize(objectCast);
            }

            /**
             * Reuses the shared error profile if another message already created it, otherwise
             * creates one; it then publishes the profile only if the field is still null and sets
             * bit 0x1 before calling the handler. Example: if getMetaObject specialized first,
             * error is non-null, no profile is built and stateBits goes from 0x8 to 0x9.
             */
            @SuppressWarnings("all")
            private Object getMetaQualifiedName_AndSpecialize(StaticObject objectCast) throws UnsupportedMessageException {
                int state = this.stateBits;
                BranchProfile sharedProfile_ = this.error;
                BranchProfile branchProfile_;
                if (sharedProfile_ != null) {
                    branchProfile_ = sharedProfile_;
                }
                else {
                    branchProfile_ = BranchProfile.create();
                    // A null error field is what marks the profile as not yet created, so a null
                    // from BranchProfile.create could never be told apart from that state and
                    // would send every call to the slow path; it is rejected with
                    // IllegalStateException instead.
                    if (branchProfile_ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                // Only the first specializing message writes the shared field, so every sharer
                // ends up with one instance. The fence orders the profile's construction before
                // the field write, so a thread that reads the field sees an initialized profile.
                if (this.error == null) {
                    /* Check every field specialized on this method is committed. */
                    VarHandle.storeStoreFence();
                    this.error = branchProfile_;
                }
                // The bit is set after the field is published, so a reader that sees the bit and
                // then a non-null field finds a ready profile.
                this.stateBits = state = state | 0x00000001 /* add-active compileClass(BranchProfile)*/;
                return BaseInterop.getMetaQualifiedName(objectCast, branchProfile_);
            }

            /**
             * Same scheme as getMetaQualifiedName with bit 0x2. The two share the error profile
             * but not their bits, so even after one has specialized, the first call of the other
             * still passes once through the slow path.
             */
            @SuppressWarnings("all")
            @Override
            public Object getMetaSimpleName(Object object) throws UnsupportedMessageException {
                assert accepts(object) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject objectCast = (StaticObject)this.dynamicDispatch.cast(object);
                if ((this.stateBits & 0x00000002) != 0 /* is-active compileClass(BranchProfile) */) {
                    BranchProfile branchProfile_;
                    if ((branchProfile_ = this.error) != null) {
                        return BaseInterop.getMetaSimpleName(objectCast, branchProfile_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return getMetaSimpleName_AndSpecialize(objectCast);
            }

            /**
             * Takes the shared profile over when present, otherwise creates and publishes it.
             * Example: after getMetaQualifiedName has set 0x1, this leaves stateBits at 0x3 and
             * error unchanged.
             */
            @SuppressWarnings("all")
            private Object getMetaSimpleName_AndSpecialize(StaticObject objectCast) throws UnsupportedMessageException {
                int state = this.stateBits;
                BranchProfile sharedProfile_ = this.error;
                BranchProfile branchProfile_;
                if (sharedProfile_ != null) {
                    branchProfile_ = sharedProfile_;
                }
                else {
                    branchProfile_ = BranchProfile.create();
                    if (branchProfile_ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.error == null) {
                    /* Check every field specialized on this method is committed. */
                    VarHandle.storeStoreFence();
                    this.error = branchProfile_;
                }
                this.stateBits = state = state | 0x00000002 /* add-active compileClass(BranchProfile)*/;
                return BaseInterop.getMetaSimpleName(objectCast, branchProfile_);
            }

            /**
             * Guarded by bit 0x4 and the shared profile; the instance argument is passed through
             * untouched on both paths.
             */
            @SuppressWarnings("all")
            @Override
            public boolean isMetaInstance(Object object, Object instance) throws UnsupportedMessageException {
                assert accepts(object) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject objectCast = (StaticObject)this.dynamicDispatch.cast(object);
                if ((this.stateBits & 0x00000004) != 0 /* is-active compileClass(BranchProfile) */) {
                    BranchProfile branchProfile_;
                    if ((branchProfile_ = this.error) != null) {
                        return BaseInterop.isMetaInstance(objectCast, instance, branchProfile_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isMetaInstance_AndSpecialize(objectCast, instance);
            }

            /**
             * Same setup as the other profile-only slow paths: reuse or create error, publish it
             * if still null, then set bit 0x4.
             */
            @SuppressWarnings("all")
            private boolean isMetaInstance_AndSpecialize(StaticObject objectCast, Object instance) throws UnsupportedMessageException {
                int state = this.stateBits;
                BranchProfile sharedProfile_ = this.error;
                BranchProfile branchProfile_;
                if (sharedProfile_ != null) {
                    branchProfile_ = sharedProfile_;
                }
                else {
                    branchProfile_ = BranchProfile.create();
                    if (branchProfile_ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.error == null) {
                    /* Check every field specialized on this method is committed. */
                    VarHandle.storeStoreFence();
                    this.error = branchProfile_;
                }
                this.stateBits = state = state | 0x00000004 /* add-active compileClass(BranchProfile)*/;
                return BaseInterop.isMetaInstance(objectCast, instance, branchProfile_);
            }

            /**
             * Answered by BaseInterop without cached state.
             */
            @SuppressWarnings("all")
            @Override
            public boolean hasMetaObject(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiverCast = (StaticObject)this.dynamicDispatch.cast(receiver);
                return BaseInterop.hasMetaObject(receiverCast);
            }

            /**
             * Guarded by bit 0x8 and the shared error profile; on a miss the slow path runs after
             * invalidation.
             */
            @SuppressWarnings("all")
            @Override
            public Object getMetaObject(Object object) throws UnsupportedMessageException {
                assert accepts(object) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject objectCast = (StaticObject)this.dynamicDispatch.cast(object);
                if ((this.stateBits & 0x00000008) != 0 /* is-active compileClass(BranchProfile) */) {
                    BranchProfile branchProfile_;
                    if ((branchProfile_ = this.error) != null) {
                        return BaseInterop.getMetaObject(objectCast, branchProfile_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return getMetaObject_AndSpecialize(objectCast);
            }

            /**
             * Reuses or creates the shared profile and sets bit 0x8. Example: with stateBits 0x1
             * and error set, this call leaves stateBits at 0x9 and creates nothing.
             */
            @SuppressWarnings("all")
            private Object getMetaObject_AndSpecialize(StaticObject objectCast) throws UnsupportedMessageException {
                int state = this.stateBits;
                BranchProfile sharedProfile_ = this.error;
                BranchProfile branchProfile_;
                if (sharedProfile_ != null) {
                    branchProfile_ = sharedProfile_;
                }
                else {
                    branchProfile_ = BranchProfile.create();
                    if (branchProfile_ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.error == null) {
                    /* Check every field specialized on this method is committed. */
                    VarHandle.storeStoreFence();
                    this.error = branchProfile_;
                }
                this.stateBits = state = state | 0x00000008 /* add-active compileClass(BranchProfile)*/;
                return BaseInterop.getMetaObject(objectCast, branchProfile_);
            }

            /**
             * Answered by BaseInterop without cached state.
             */
            @SuppressWarnings("all")
            @Override
            public boolean hasMetaParents(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiverCast = (StaticObject)this.dynamicDispatch.cast(receiver);
                return BaseInterop.hasMetaParents(receiverCast);
            }

            /**
             * Guarded by bit 0x10 and the shared error profile.
             */
            @SuppressWarnings("all")
            @Override
            public Object getMetaParents(Object object) throws UnsupportedMessageException {
                assert accepts(object) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject objectCast = (StaticObject)this.dynamicDispatch.cast(object);
                if ((this.stateBits & 0x00000010) != 0 /* is-active compileClass(BranchProfile) */) {
                    BranchProfile branchProfile_;
                    if ((branchProfile_ = this.error) != null) {
                        return BaseInterop.getMetaParents(objectCast, branchProfile_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return getMetaParents_AndSpecialize(objectCast);
            }

            /**
             * Reuses or creates the shared profile, publishes it behind the fence if the field is
             * still null, and sets bit 0x10.
             */
            @SuppressWarnings("all")
            private Object getMetaParents_AndSpecialize(StaticObject objectCast) throws UnsupportedMessageException {
                int state = this.stateBits;
                BranchProfile sharedProfile_ = this.error;
                BranchProfile branchProfile_;
                if (sharedProfile_ != null) {
                    branchProfile_ = sharedProfile_;
                }
                else {
                    branchProfile_ = BranchProfile.create();
                    if (branchProfile_ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.error == null) {
                    /* Check every field specialized on this method is committed. */
                    VarHandle.storeStoreFence();
                    this.error = branchProfile_;
                }
                this.stateBits = state = state | 0x00000010 /* add-active compileClass(BranchProfile)*/;
                return BaseInterop.getMetaParents(objectCast, branchProfile_);
            }

            /**
             * Uses its own comparison node (bit 0x20) rather than a shared field, so its slow path
             * builds a new node without first looking for an existing one.
             */
            @SuppressWarnings("all")
            protected TriState isIdenticalOrUndefined(Object object, Object other) {
                assert accepts(object) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject objectCast = (StaticObject)this.dynamicDispatch.cast(object);
                if ((this.stateBits & 0x00000020) != 0) {
                    BaseInterop.IsIdenticalOrUndefinedImplNode isIdenticalOrUndefinedNode_;
                    if ((isIdenticalOrUndefinedNode_ = this.isIdenticalOrUndefinedNode) != null) {
                        return BaseInterop.isIdenticalOrUndefined(objectCast, other, isIdenticalOrUndefinedNode_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isIdenticalOrUndefinedNode_AndSpecialize(objectCast, other);
            }

            /**
             * Inserts a new comparison node as a child, rejects a null result with
             * NullPointerException, publishes the node behind the fence and then sets 0x20. No
             * reuse check is needed because no other message writes this field.
             */
            @SuppressWarnings("all")
            private TriState isIdenticalOrUndefinedNode_AndSpecialize(StaticObject objectCast, Object other) {
                int state = this.stateBits;
                BaseInterop.IsIdenticalOrUndefinedImplNode isIdenticalOrUndefinedNode_ = null;
                isIdenticalOrUndefinedNode_ = insert(BaseInteropFactory.IsIdenticalOrUndefinedImplNodeGen.create());
                // A null node would leave the fast-path guard failing on every call, so a null
                // from the factory becomes an immediate NullPointerException instead.
                Objects.requireNonNull(isIdenticalOrUndefinedNode_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                /* Check every field specialized on this method is committed. */
                VarHandle.storeStoreFence();
                this.isIdenticalOrUndefinedNode = isIdenticalOrUndefinedNode_;
                this.stateBits = state = state | 0x00000020;
                return BaseInterop.isIdenticalOrUndefined(objectCast, other, isIdenticalOrUndefinedNode_);
            }

            /**
             * Guarded by bit 0x40 and its own hash node; only the first call pays for creating the
             * node.
             */
            @SuppressWarnings("all")
            @Override
            public int identityHashCode(Object object) throws UnsupportedMessageException {
                assert accepts(object) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject objectCast = (StaticObject)this.dynamicDispatch.cast(object);
                if ((this.stateBits & 0x00000040) != 0) {
                    IHashCodeNode identityHashCodeNode_;
                    if ((identityHashCodeNode_ = this.identityHashCodeNode) != null) {
                        return BaseInterop.identityHashCode(objectCast, identityHashCodeNode_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return identityHashCodeNode_AndSpecialize(objectCast);
            }

            /**
             * Inserts and publishes a new hash node, then sets 0x40. As with
             * isIdenticalOrUndefined, the field belongs to this message alone, so no existing
             * value is checked.
             */
            @SuppressWarnings("all")
            private int identityHashCodeNode_AndSpecialize(StaticObject objectCast) {
                int state = this.stateBits;
                IHashCodeNode identityHashCodeNode_ = null;
                identityHashCodeNode_ = insert(IHashCodeNodeGen.create());
                Objects.requireNonNull(identityHashCodeNode_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                /* Check every field specialized on this method is committed. */
                VarHandle.storeStoreFence();
                this.identityHashCodeNode = identityHashCodeNode_;
                this.stateBits = state = state | 0x00000040;
                return BaseInterop.identityHashCode(objectCast, identityHashCodeNode_);
            }

            /**
             * Answered by BaseInterop without cached state.
             */
            @SuppressWarnings("all")
            @Override
            public boolean hasLanguage(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiverCast = (StaticObject)this.dynamicDispatch.cast(receiver);
                return BaseInterop.hasLanguage(receiverCast);
            }

            /**
             * Forwards to BaseInterop; UnsupportedMessageException from the handler passes
             * through.
             */
            @SuppressWarnings("all")
            @Override
            public Class<? extends TruffleLanguage<?>> getLanguage(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiverCast = (StaticObject)this.dynamicDispatch.cast(receiver);
                return BaseInterop.getLanguage(receiverCast);
            }

            /**
             * Marked as a Truffle boundary, so compiled callers call it out of line instead of
             * inlining it; it keeps no cached helpers.
             */
            @SuppressWarnings("all")
            @Override
            @CompilerDirectives.TruffleBoundary
            public Object toDisplayString(Object receiver, boolean allowSideEffects) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiverCast = (StaticObject)this.dynamicDispatch.cast(receiver);
                return BaseInterop.toDisplayString(receiverCast, allowSideEffects);
            }

            /**
             * The boolean and number messages go to EspressoInterop rather than BaseInterop; none
             * of them keeps state in this node.
             */
            @SuppressWarnings("all")
            @Override
            public boolean isBoolean(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiverCast = (StaticObject)this.dynamicDispatch.cast(receiver);
                return EspressoInterop.isBoolean(receiverCast);
            }

            /**
             * Forwards to EspressoInterop; the handler's UnsupportedMessageException reaches the
             * caller unchanged.
             */
            @SuppressWarnings("all")
            @Override
            public boolean asBoolean(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiverCast = (StaticObject)this.dynamicDispatch.cast(receiver);
                return EspressoInterop.asBoolean(receiverCast);
            }

            /**
             * Answered by EspressoInterop on the cast receiver.
             */
            @SuppressWarnings("all")
            @Override
            public boolean isNumber(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiverCast = (StaticObject)this.dynamicDispatch.cast(receiver);
                return EspressoInterop.isNumber(receiverCast);
            }

            /**
             * Each fitsIn check is answered by EspressoInterop; this node adds only the usage
             * asserts and the cast.
             */
            @SuppressWarnings("all")
            @Override
            public boolean fitsInByte(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiverCast = (StaticObject)this.dynamicDispatch.cast(receiver);
                return EspressoInterop.fitsInByte(receiverCast);
            }

            /**
             * Range check answered by EspressoInterop.
             */
            @SuppressWarnings("all")
            @Override
            public boolean fitsInShort(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiverCast = (StaticObject)this.dynamicDispatch.cast(receiver);
                return EspressoInterop.fitsInShort(receiverCast);
            }

            /**
             * Range check answered by EspressoInterop.
             */
            @SuppressWarnings("all")
            @Override
            public boolean fitsInInt(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiverCast = (StaticObject)this.dynamicDispatch.cast(receiver);
                return EspressoInterop.fitsInInt(receiverCast);
            }

            /**
             * Range check answered by EspressoInterop.
             */
            @SuppressWarnings("all")
            @Override
            public boolean fitsInLong(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiverCast = (StaticObject)this.dynamicDispatch.cast(receiver);
                return EspressoInterop.fitsInLong(receiverCast);
            }

            /**
             * Range check answered by EspressoInterop.
             */
            @SuppressWarnings("all")
            @Override
            public boolean fitsInFloat(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiverCast = (StaticObject)this.dynamicDispatch.cast(receiver);
                return EspressoInterop.fitsInFloat(receiverCast);
            }

            /**
             * Range check answered by EspressoInterop.
             */
            @SuppressWarnings("all")
            @Override
            public boolean fitsInDouble(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiverCast = (StaticObject)this.dynamicDispatch.cast(receiver);
                return EspressoInterop.fitsInDouble(receiverCast);
            }

            /**
             * Range check answered by EspressoInterop.
             */
            @SuppressWarnings("all")
            @Override
            public boolean fitsInBigInteger(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiverCast = (StaticObject)this.dynamicDispatch.cast(receiver);
                return EspressoInterop.fitsInBigInteger(receiverCast);
            }

            /**
             * The as conversions forward any exception from EspressoInterop unchanged, so an
             * UnsupportedMessageException from the handler reaches the caller.
             */
            @SuppressWarnings("all")
            @Override
            public byte asByte(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiverCast = (StaticObject)this.dynamicDispatch.cast(receiver);
                return EspressoInterop.asByte(receiverCast);
            }

            /**
             * Conversion answered by EspressoInterop.
             */
            @SuppressWarnings("all")
            @Override
            public short asShort(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiverCast = (StaticObject)this.dynamicDispatch.cast(receiver);
                return EspressoInterop.asShort(receiverCast);
            }

            /**
             * Conversion answered by EspressoInterop.
             */
            @SuppressWarnings("all")
            @Override
            public int asInt(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiverCast = (StaticObject)this.dynamicDispatch.cast(receiver);
                return EspressoInterop.asInt(receiverCast);
            }

            /**
             * Conversion answered by EspressoInterop.
             */
            @SuppressWarnings("all")
            @Override
            public long asLong(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiverCast = (StaticObject)this.dynamicDispatch.cast(receiver);
                return EspressoInterop.asLong(receiverCast);
            }

            /**
             * Conversion answered by EspressoInterop.
             */
            @SuppressWarnings("all")
            @Override
            public float asFloat(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiverCast = (StaticObject)this.dynamicDispatch.cast(receiver);
                return EspressoInterop.asFloat(receiverCast);
            }

            /**
             * Conversion answered by EspressoInterop.
             */
            @SuppressWarnings("all")
            @Override
            public double asDouble(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiverCast = (StaticObject)this.dynamicDispatch.cast(receiver);
                return EspressoInterop.asDouble(receiverCast);
            }

            /**
             * Conversion answered by EspressoInterop.
             */
            @SuppressWarnings("all")
            @Override
            public BigInteger asBigInteger(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiverCast = (StaticObject)this.dynamicDispatch.cast(receiver);
                return EspressoInterop.asBigInteger(receiverCast);
            }

            /**
             * Guarded by bit 0x80 and the shared size node. The List size method is fetched from
             * the meta object on every call, on both paths; only the invoker node is cached.
             */
            @SuppressWarnings("all")
            @Override
            public long getArraySize(Object object) throws UnsupportedMessageException {
                assert accepts(object) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject objectCast = (StaticObject)this.dynamicDispatch.cast(object);
                if ((this.stateBits & 0x00000080) != 0 /* is-active compileClass(LookupAndInvokeKnownMethodNode) */) {
                    LookupAndInvokeKnownMethodNode size_;
                    if ((size_ = this.size) != null) {
                        Method listSizeMethod;
                        listSizeMethod = EspressoInterop.getMeta().java_util_List_size;
                        return ListInterop.getArraySize(objectCast, listSizeMethod, size_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return getArraySize_AndSpecialize(objectCast);
            }

            /**
             * Reuses size if another array message inserted it, otherwise inserts a new node under
             * this library and publishes it. Example: if readArrayElement specialized first,
             * stateBits is 0x100 and size is set; this call keeps that node and leaves stateBits
             * at 0x180.
             */
            @SuppressWarnings("all")
            private long getArraySize_AndSpecialize(StaticObject objectCast) {
                int state = this.stateBits;
                Method listSizeMethod = null;
                listSizeMethod = EspressoInterop.getMeta().java_util_List_size;
                LookupAndInvokeKnownMethodNode sharedProfile_ = this.size;
                LookupAndInvokeKnownMethodNode size_;
                if (sharedProfile_ != null) {
                    size_ = sharedProfile_;
                }
                else {
                    size_ = insert(LookupAndInvokeKnownMethodNodeGen.create());
                    if (size_ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.size == null) {
                    /* Check every field specialized on this method is committed. */
                    VarHandle.storeStoreFence();
                    this.size = size_;
                }
                this.stateBits = state = state | 0x00000080 /* add-active compileClass(LookupAndInvokeKnownMethodNode)*/;
                return ListInterop.getArraySize(objectCast, listSizeMethod, size_);
            }

            /**
             * Answered by ListInterop without cached helpers.
             */
            @SuppressWarnings("all")
            @Override
            public boolean hasArrayElements(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiverCast = (StaticObject)this.dynamicDispatch.cast(receiver);
                return ListInterop.hasArrayElements(receiverCast);
            }

            /**
             * The fast path needs bit 0x100, the ReadArrayElementData holder, the shared size node
             * and the shared error profile; if any is missing the slow path runs and builds a new
             * holder. The handler receives the get helper, the index, the size method and node,
             * the unwrap node and the profile.
             */
            @SuppressWarnings("all")
            @Override
            public Object readArrayElement(Object object, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts(object) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject objectCast = (StaticObject)this.dynamicDispatch.cast(object);
                if ((this.stateBits & 0x00000100) != 0 /* is-active compileClass(ReadArrayElementData) */) {
                    ReadArrayElementData s1_ = this.readArrayElementCache;
                    if (s1_ != null /* is-active compileClass(ReadArrayElementData) */) {
                        LookupAndInvokeKnownMethodNode size_;
                        if ((size_ = this.size) != null) {
                            BranchProfile branchProfile_;
                            if ((branchProfile_ = this.error) != null) {
                                Method listSizeMethod;
                                listSizeMethod = EspressoInterop.getMeta().java_util_List_size;
                                return ListInterop.readArrayElement(objectCast, index, s1_.listGet_, listSizeMethod, size_, s1_.unwrapNode_, branchProfile_);
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readArrayElement_AndSpecialize(objectCast, index);
            }

            /**
             * Builds a new ReadArrayElementData, fills its get and unwrap children, resolves size
             * and error through the shared fields, and only then publishes the holder and sets
             * 0x100. A missing size node is inserted under the holder and then also stored in the
             * shared size field.
             */
            @SuppressWarnings("all")
            private Object readArrayElement_AndSpecialize(StaticObject objectCast, long index) throws InvalidArrayIndexException {
                int state = this.stateBits;
                Method listSizeMethod = null;
                ReadArrayElementData s1_ = insert(new ReadArrayElementData());
                // Inserted under the holder, so the get helper is adopted before the holder itself
                // is published.
                ListInterop.ListGet listGet__ = ((ListInterop.ListGet) (s1_.insert(ListInteropFactory.ListGetNodeGen.create())));
                Objects.requireNonNull(listGet__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s1_.listGet_ = listGet__;
                listSizeMethod = EspressoInterop.getMeta().java_util_List_size;
                LookupAndInvokeKnownMethodNode sharedProfile_ = this.size;
                LookupAndInvokeKnownMethodNode size_;
                if (sharedProfile_ != null) {
                    size_ = sharedProfile_;
                }
                else {
                    size_ = s1_.insert(LookupAndInvokeKnownMethodNodeGen.create());
                    if (size_ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                // Shared with the other array messages; written only while still null, so a node
                // another message inserted keeps its place.
                if (this.size == null) {
                    this.size = size_;
                }
                // The unwrap helper is also adopted by the holder and checked for null before it
                // is stored.
                InteropUnwrapNode unwrapNode__ = ((InteropUnwrapNode) (s1_.insert(InteropUnwrapNodeGen.create())));
                Objects.requireNonNull(unwrapNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s1_.unwrapNode_ = unwrapNode__;
                BranchProfile sharedProfile_1 = this.error;
                BranchProfile branchProfile_;
                if (sharedProfile_1 != null) {
                    branchProfile_ = sharedProfile_1;
                }
                else {
                    branchProfile_ = BranchProfile.create();
                    if (branchProfile_ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                // Written only if no earlier message has published a profile; no fence here
                // because the single fence below covers this write.
                if (this.error == null) {
                    this.error = branchProfile_;
                }
                /* Check every field specialized on this method is committed. */
                VarHandle.storeStoreFence();
                // The fence just above orders the writes to the holder's children, to size and to
                // error before this field write, so a reader that sees the holder also sees them.
                this.readArrayElementCache = s1_;
                // The bit is set last; the fast path tests it before reading the holder.
                this.stateBits = state = state | 0x00000100 /* add-active compileClass(ReadArrayElementData)*/;
                return ListInterop.readArrayElement(objectCast, index, listGet__, listSizeMethod, size_, unwrapNode__, branchProfile_);
            }

            /**
             * Needs bit 0x200 with the WriteArrayElementData holder and the shared size and error
             * fields. The handler receives both a set helper and an add helper together with the
             * size method and node, and returns nothing.
             */
            @SuppressWarnings("all")
            @Override
            public void writeArrayElement(Object object, long index, Object value) throws UnsupportedMessageException, UnsupportedTypeException, InvalidArrayIndexException {
                assert accepts(object) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject objectCast = (StaticObject)this.dynamicDispatch.cast(object);
                if ((this.stateBits & 0x00000200) != 0 /* is-active compileClass(WriteArrayElementData) */) {
                    WriteArrayElementData s2_ = this.writeArrayElementCache;
                    if (s2_ != null /* is-active compileClass(WriteArrayElementData) */) {
                        LookupAndInvokeKnownMethodNode size_;
                        if ((size_ = this.size) != null) {
                            BranchProfile branchProfile_;
                            if ((branchProfile_ = this.error) != null) {
                                Method listSizeMethod;
                                listSizeMethod = EspressoInterop.getMeta().java_util_List_size;
                                ListInterop.writeArrayElement(objectCast, index, value, s2_.listSet_, s2_.listAdd_, listSizeMethod, size_, branchProfile_);
                                return;
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writeArrayElement_AndSpecialize(objectCast, index, value);
            }

            /**
             * Creates a holder with set and add children, resolves the shared size node and error
             * profile, creating each only when absent, and publishes the holder behind one fence
             * before setting 0x200.
             */
            @SuppressWarnings("all")
            private void writeArrayElement_AndSpecialize(StaticObject objectCast, long index, Object value) throws InvalidArrayIndexException, UnsupportedMessageException {
                int state = this.stateBits;
                Method listSizeMethod = null;
                WriteArrayElementData s2_ = insert(new WriteArrayElementData());
                // Both list helpers are inserted under the holder and checked for null before the
                // holder is published.
                ListInterop.ListSet listSet__ = ((ListInterop.ListSet) (s2_.insert(ListInteropFactory.ListSetNodeGen.create())));
                Objects.requireNonNull(listSet__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s2_.listSet_ = listSet__;
                ListInterop.ListAdd listAdd__ = ((ListInterop.ListAdd) (s2_.insert(ListInteropFactory.ListAddNodeGen.create())));
                Objects.requireNonNull(listAdd__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s2_.listAdd_ = listAdd__;
                listSizeMethod = EspressoInterop.getMeta().java_util_List_size;
                LookupAndInvokeKnownMethodNode sharedProfile_ = this.size;
                LookupAndInvokeKnownMethodNode size_;
                if (sharedProfile_ != null) {
                    size_ = sharedProfile_;
                }
                else {
                    size_ = s2_.insert(LookupAndInvokeKnownMethodNodeGen.create());
                    if (size_ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                // Keeps an existing shared size node; only the first array message to specialize
                // stores one.
                if (this.size == null) {
                    this.size = size_;
                }
                BranchProfile sharedProfile_1 = this.error;
                BranchProfile branchProfile_;
                if (sharedProfile_1 != null) {
                    branchProfile_ = sharedProfile_1;
                }
                else {
                    branchProfile_ = BranchProfile.create();
                    if (branchProfile_ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.error == null) {
                    this.error = branchProfile_;
                }
                /* Check every field specialized on this method is committed. */
                VarHandle.storeStoreFence();
                // A single fence before this write covers the holder's children and the shared
                // size and error writes above.
                this.writeArrayElementCache = s2_;
                this.stateBits = state = state | 0x00000200 /* add-active compileClass(WriteArrayElementData)*/;
                ListInterop.writeArrayElement(objectCast, index, value, listSet__, listAdd__, listSizeMethod, size_, branchProfile_);
            }

            /**
             * Guarded by bit 0x400 and the shared size node; the handler gets the index, the size
             * method and the node.
             */
            @SuppressWarnings("all")
            @Override
            public boolean isArrayElementModifiable(Object object, long index) {
                assert accepts(object) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject objectCast = (StaticObject)this.dynamicDispatch.cast(object);
                if ((this.stateBits & 0x00000400) != 0 /* is-active compileClass(LookupAndInvokeKnownMethodNode) */) {
                    LookupAndInvokeKnownMethodNode size_;
                    if ((size_ = this.size) != null) {
                        Method listSizeMethod;
                        listSizeMethod = EspressoInterop.getMeta().java_util_List_size;
                        return ListInterop.isArrayElementModifiable(objectCast, index, listSizeMethod, size_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isArrayElementModifiable_AndSpecialize(objectCast, index);
            }

            /**
             * Reuses or inserts the shared size node, publishes it if still null, and sets 0x400.
             * Example: with stateBits 0x80 from getArraySize, no node is created and the result is
             * 0x480.
             */
            @SuppressWarnings("all")
            private boolean isArrayElementModifiable_AndSpecialize(StaticObject objectCast, long index) {
                int state = this.stateBits;
                Method listSizeMethod = null;
                listSizeMethod = EspressoInterop.getMeta().java_util_List_size;
                LookupAndInvokeKnownMethodNode sharedProfile_ = this.size;
                LookupAndInvokeKnownMethodNode size_;
                if (sharedProfile_ != null) {
                    size_ = sharedProfile_;
                }
                else {
                    size_ = insert(LookupAndInvokeKnownMethodNodeGen.create());
                    if (size_ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.size == null) {
                    /* Check every field specialized on this method is committed. */
                    VarHandle.storeStoreFence();
                    this.size = size_;
                }
                this.stateBits = state = state | 0x00000400 /* add-active compileClass(LookupAndInvokeKnownMethodNode)*/;
                return ListInterop.isArrayElementModifiable(objectCast, index, listSizeMethod, size_);
            }

            /**
             * Guarded by bit 0x800 and the shared size node; the handler gets the index, the size
             * method and the node.
             */
            @SuppressWarnings("all")
            @Override
            public boolean isArrayElementReadable(Object object, long index) {
                assert accepts(object) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject objectCast = (StaticObject)this.dynamicDispatch.cast(object);
                if ((this.stateBits & 0x00000800) != 0 /* is-active compileClass(LookupAndInvokeKnownMethodNode) */) {
                    LookupAndInvokeKnownMethodNode size_;
                    if ((size_ = this.size) != null) {
                        Method listSizeMethod;
                        listSizeMethod = EspressoInterop.getMeta().java_util_List_size;
                        return ListInterop.isArrayElementReadable(objectCast, index, listSizeMethod, size_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isArrayElementReadable_AndSpecialize(objectCast, index);
            }

            /**
             * Reuses or inserts the shared size node and sets 0x800; any later array message finds
             * that node already in place.
             */
            @SuppressWarnings("all")
            private boolean isArrayElementReadable_AndSpecialize(StaticObject objectCast, long index) {
                int state = this.stateBits;
                Method listSizeMethod = null;
                listSizeMethod = EspressoInterop.getMeta().java_util_List_size;
                LookupAndInvokeKnownMethodNode sharedProfile_ = this.size;
                LookupAndInvokeKnownMethodNode size_;
                if (sharedProfile_ != null) {
                    size_ = sharedProfile_;
                }
                else {
                    size_ = insert(LookupAndInvokeKnownMethodNodeGen.create());
                    if (size_ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.size == null) {
                    /* Check every field specialized on this method is committed. */
                    VarHandle.storeStoreFence();
                    this.size = size_;
                }
                this.stateBits = state = state | 0x00000800 /* add-active compileClass(LookupAndInvokeKnownMethodNode)*/;
                return ListInterop.isArrayElementReadable(objectCast, index, listSizeMethod, size_);
            }

            /**
             * Guarded by bit 0x1000 and the shared size node; the handler gets the index, the size
             * method and the node.
             */
            @SuppressWarnings("all")
            @Override
            public boolean isArrayElementInsertable(Object object, long index) {
                assert accepts(object) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject objectCast = (StaticObject)this.dynamicDispatch.cast(object);
                if ((this.stateBits & 0x00001000) != 0 /* is-active compileClass(LookupAndInvokeKnownMethodNode) */) {
                    LookupAndInvokeKnownMethodNode size_;
                    if ((size_ = this.size) != null) {
                        Method listSizeMethod;
                        listSizeMethod = EspressoInterop.getMeta().java_util_List_size;
                        return ListInterop.isArrayElementInsertable(objectCast, index, listSizeMethod, size_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isArrayElementInsertable_AndSpecialize(objectCast, index);
            }

            /**
             * Reuses or inserts the shared size node and sets 0x1000. Example: from 0x880 this
             * call leaves stateBits at 0x1880.
             */
            @SuppressWarnings("all")
            private boolean isArrayElementInsertable_AndSpecialize(StaticObject objectCast, long index) {
                int state = this.stateBits;
                Method listSizeMethod = null;
                listSizeMethod = EspressoInterop.getMeta().java_util_List_size;
                LookupAndInvokeKnownMethodNode sharedProfile_ = this.size;
                LookupAndInvokeKnownMethodNode size_;
                if (sharedProfile_ != null) {
                    size_ = sharedProfile_;
                }
                else {
                    size_ = insert(LookupAndInvokeKnownMethodNodeGen.create());
                    if (size_ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.size == null) {
                    /* Check every field specialized on this method is committed. */
                    VarHandle.storeStoreFence();
                    this.size = size_;
                }
                this.stateBits = state = state | 0x00001000 /* add-active compileClass(LookupAndInvokeKnownMethodNode)*/;
                return ListInterop.isArrayElementInsertable(objectCast, index, listSizeMethod, size_);
            }

            /**
             * Member messages go to EspressoInterop. Bit 0x2000 and the ReadMemberData holder are
             * enough; no shared field is involved, so once specialized the fast path does not fall
             * back again.
             */
            @SuppressWarnings("all")
            @Override
            public Object readMember(Object object, String member) throws UnsupportedMessageException, UnknownIdentifierException {
                assert accepts(object) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject objectCast = (StaticObject)this.dynamicDispatch.cast(object);
                if ((this.stateBits & 0x00002000) != 0 /* is-active compileClass(ReadMemberData) */) {
                    ReadMemberData s3_ = this.readMemberCache;
                    if (s3_ != null /* is-active compileClass(ReadMemberData) */) {
                        return EspressoInterop.readMember(objectCast, member, s3_.lookupField_, s3_.lookupMethod_, s3_.unwrapNode_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readMember_AndSpecialize(objectCast, member);
            }

            /**
             * Builds a holder with field lookup, virtual method lookup and unwrap children, each
             * checked for null, then publishes it behind the fence and sets 0x2000.
             * UnknownIdentifierException from the handler propagates to the caller.
             */
            @SuppressWarnings("all")
            private Object readMember_AndSpecialize(StaticObject objectCast, String member) throws UnknownIdentifierException {
                int state = this.stateBits;
                ReadMemberData s3_ = insert(new ReadMemberData());
                LookupInstanceFieldNode lookupField__ = ((LookupInstanceFieldNode) (s3_.insert(LookupInstanceFieldNodeGen.create())));
                Objects.requireNonNull(lookupField__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s3_.lookupField_ = lookupField__;
                LookupVirtualMethodNode lookupMethod__ = ((LookupVirtualMethodNode) (s3_.insert(LookupVirtualMethodNodeGen.create())));
                Objects.requireNonNull(lookupMethod__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s3_.lookupMethod_ = lookupMethod__;
                InteropUnwrapNode unwrapNode__ = ((InteropUnwrapNode) (s3_.insert(InteropUnwrapNodeGen.create())));
                Objects.requireNonNull(unwrapNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s3_.unwrapNode_ = unwrapNode__;
                /* Check every field specialized on this method is committed. */
                VarHandle.storeStoreFence();
                this.readMemberCache = s3_;
                this.stateBits = state = state | 0x00002000 /* add-active compileClass(ReadMemberData)*/;
                return EspressoInterop.readMember(objectCast, member, lookupField__, lookupMethod__, unwrapNode__);
            }

            /**
             * Answered by EspressoInterop without cached helpers.
             */
            @SuppressWarnings("all")
            @Override
            public boolean hasMembers(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiverCast = (StaticObject)this.dynamicDispatch.cast(receiver);
                return EspressoInterop.hasMembers(receiverCast);
            }

            /**
             * Guarded by bit 0x4000 and its own holder; the handler receives both lookups so a
             * member can be found as a field or as a method.
             */
            @SuppressWarnings("all")
            @Override
            public boolean isMemberReadable(Object object, String member) {
                assert accepts(object) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject objectCast = (StaticObject)this.dynamicDispatch.cast(object);
                if ((this.stateBits & 0x00004000) != 0 /* is-active compileClass(IsMemberReadableData) */) {
                    IsMemberReadableData s4_ = this.isMemberReadableCache;
                    if (s4_ != null /* is-active compileClass(IsMemberReadableData) */) {
                        return EspressoInterop.isMemberReadable(objectCast, member, s4_.lookupField_, s4_.lookupMethod_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isMemberReadable_AndSpecialize(objectCast, member);
            }

            /**
             * Builds an IsMemberReadableData with new field and method lookups, publishes it and
             * sets 0x4000; nothing is shared with readMember.
             */
            @SuppressWarnings("all")
            private boolean isMemberReadable_AndSpecialize(StaticObject objectCast, String member) {
                int state = this.stateBits;
                IsMemberReadableData s4_ = insert(new IsMemberReadableData());
                LookupInstanceFieldNode lookupField__ = ((LookupInstanceFieldNode) (s4_.insert(LookupInstanceFieldNodeGen.create())));
                Objects.requireNonNull(lookupField__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s4_.lookupField_ = lookupField__;
                LookupVirtualMethodNode lookupMethod__ = ((LookupVirtualMethodNode) (s4_.insert(LookupVirtualMethodNodeGen.create())));
                Objects.requireNonNull(lookupMethod__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s4_.lookupMethod_ = lookupMethod__;
                /* Check every field specialized on this method is committed. */
                VarHandle.storeStoreFence();
                this.isMemberReadableCache = s4_;
                this.stateBits = state = state | 0x00004000 /* add-active compileClass(IsMemberReadableData)*/;
                return EspressoInterop.isMemberReadable(objectCast, member, lookupField__, lookupMethod__);
            }

            /**
             * Guarded by bit 0x8000 and a field lookup used only here; no method lookup is passed.
             */
            @SuppressWarnings("all")
            @Override
            public boolean isMemberModifiable(Object object, String member) {
                assert accepts(object) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject objectCast = (StaticObject)this.dynamicDispatch.cast(object);
                if ((this.stateBits & 0x00008000) != 0 /* is-active compileClass(LookupInstanceFieldNode) */) {
                    LookupInstanceFieldNode isMemberModifiableLookup_;
                    if ((isMemberModifiableLookup_ = this.isMemberModifiableLookup) != null) {
                        return EspressoInterop.isMemberModifiable(objectCast, member, isMemberModifiableLookup_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isMemberModifiable_AndSpecialize(objectCast, member);
            }

            /**
             * Inserts a new field lookup, rejects null, publishes it and sets 0x8000.
             */
            @SuppressWarnings("all")
            private boolean isMemberModifiable_AndSpecialize(StaticObject objectCast, String member) {
                int state = this.stateBits;
                LookupInstanceFieldNode isMemberModifiableLookup_ = null;
                isMemberModifiableLookup_ = insert(LookupInstanceFieldNodeGen.create());
                Objects.requireNonNull(isMemberModifiableLookup_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                /* Check every field specialized on this method is committed. */
                VarHandle.storeStoreFence();
                this.isMemberModifiableLookup = isMemberModifiableLookup_;
                this.stateBits = state = state | 0x00008000 /* add-active compileClass(LookupInstanceFieldNode)*/;
                return EspressoInterop.isMemberModifiable(objectCast, member, isMemberModifiableLookup_);
            }

            /**
             * Needs bit 0x10000, the WriteMemberData holder and the shared error profile; the
             * handler gets the member name, the value, the lookup, the conversion helper and the
             * profile, and returns nothing.
             */
            @SuppressWarnings("all")
            @Override
            public void writeMember(Object object, String member, Object value) throws UnsupportedMessageException, UnknownIdentifierException, UnsupportedTypeException {
                assert accepts(object) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject objectCast = (StaticObject)this.dynamicDispatch.cast(object);
                if ((this.stateBits & 0x00010000) != 0 /* is-active compileClass(WriteMemberData) */) {
                    WriteMemberData s5_ = this.writeMemberCache;
                    if (s5_ != null /* is-active compileClass(WriteMemberData) */) {
                        BranchProfile branchProfile_;
                        if ((branchProfile_ = this.error) != null) {
                            EspressoInterop.writeMember(objectCast, member, value, s5_.lookup_, s5_.toEspresso_, branchProfile_);
                            return;
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writeMember_AndSpecialize(objectCast, member, value);
            }

            /**
             * Builds a holder with a field lookup and a conversion helper, reuses or creates the
             * shared error profile, and publishes the holder behind one fence before setting
             * 0x10000.
             */
            @SuppressWarnings("all")
            private void writeMember_AndSpecialize(StaticObject objectCast, String member, Object value) throws UnsupportedTypeException, UnknownIdentifierException, UnsupportedMessageException {
                int state = this.stateBits;
                WriteMemberData s5_ = insert(new WriteMemberData());
                LookupInstanceFieldNode lookup__ = ((LookupInstanceFieldNode) (s5_.insert(LookupInstanceFieldNodeGen.create())));
                Objects.requireNonNull(lookup__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s5_.lookup_ = lookup__;
                // The conversion helper is adopted by the holder and must not be null.
                ToEspressoNode.DynamicToEspresso toEspresso__ = ((ToEspressoNode.DynamicToEspresso) (s5_.insert(ToEspressoNodeFactory.DynamicToEspressoNodeGen.create())));
                Objects.requireNonNull(toEspresso__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s5_.toEspresso_ = toEspresso__;
                BranchProfile sharedProfile_ = this.error;
                BranchProfile branchProfile_;
                if (sharedProfile_ != null) {
                    branchProfile_ = sharedProfile_;
                }
                else {
                    branchProfile_ = BranchProfile.create();
                    if (branchProfile_ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                // Written only if no earlier message has published the profile; the fence below
                // covers this write.
                if (this.error == null) {
                    this.error = branchProfile_;
                }
                /* Check every field specialized on this method is committed. */
                VarHandle.storeStoreFence();
                this.writeMemberCache = s5_;
                this.stateBits = state = state | 0x00010000 /* add-active compileClass(WriteMemberData)*/;
                EspressoInterop.writeMember(objectCast, member, value, lookup__, toEspresso__, branchProfile_);
            }

            /**
             * Answered by EspressoInterop without cached helpers.
             */
            @SuppressWarnings("all")
            @Override
            public boolean isMemberInsertable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiverCast = (StaticObject)this.dynamicDispatch.cast(receiver);
                return EspressoInterop.isMemberInsertable(receiverCast, member);
            }

            /**
             * A Truffle boundary with no cached helpers; compiled callers call it out of line.
             */
            @SuppressWarnings("all")
            @Override
            @CompilerDirectives.TruffleBoundary
            public Object getMembers(Object receiver, boolean includeInternal) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiverCast = (StaticObject)this.dynamicDispatch.cast(receiver);
                return EspressoInterop.getMembers(receiverCast, includeInternal);
            }

            /**
             * Guarded by bit 0x20000 and its own virtual method lookup.
             */
            @SuppressWarnings("all")
            @Override
            public boolean isMemberInvocable(Object object, String member) {
                assert accepts(object) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject objectCast = (StaticObject)this.dynamicDispatch.cast(object);
                if ((this.stateBits & 0x00020000) != 0 /* is-active compileClass(LookupVirtualMethodNode) */) {
                    LookupVirtualMethodNode isMemberInvocableLookupMethod_;
                    if ((isMemberInvocableLookupMethod_ = this.isMemberInvocableLookupMethod) != null) {
                        return EspressoInterop.isMemberInvocable(objectCast, member, isMemberInvocableLookupMethod_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isMemberInvocable_AndSpecialize(objectCast, member);
            }

            /**
             * Inserts a new method lookup, publishes it and sets 0x20000.
             */
            @SuppressWarnings("all")
            private boolean isMemberInvocable_AndSpecialize(StaticObject objectCast, String member) {
                int state = this.stateBits;
                LookupVirtualMethodNode isMemberInvocableLookupMethod_ = null;
                isMemberInvocableLookupMethod_ = insert(LookupVirtualMethodNodeGen.create());
                Objects.requireNonNull(isMemberInvocableLookupMethod_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                /* Check every field specialized on this method is committed. */
                VarHandle.storeStoreFence();
                this.isMemberInvocableLookupMethod = isMemberInvocableLookupMethod_;
                this.stateBits = state = state | 0x00020000 /* add-active compileClass(LookupVirtualMethodNode)*/;
                return EspressoInterop.isMemberInvocable(objectCast, member, isMemberInvocableLookupMethod_);
            }

            /**
             * Needs bit 0x40000 and the lookup-and-invoke node. This library itself is passed to
             * the handler along with the node, and the arguments array is passed on as received.
             */
            @SuppressWarnings("all")
            @Override
            public Object invokeMember(Object object, String member, Object... arguments) throws UnsupportedMessageException, ArityException, UnknownIdentifierException, UnsupportedTypeException {
                assert accepts(object) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject objectCast = (StaticObject)this.dynamicDispatch.cast(object);
                if ((this.stateBits & 0x00040000) != 0 /* is-active compileClass(Virtual) */) {
                    InteropLookupAndInvoke.Virtual invokeMemberLookupAndInvoke_;
                    if ((invokeMemberLookupAndInvoke_ = this.invokeMemberLookupAndInvoke) != null) {
                        // Local copy of this library, handed to the handler as a library argument.
                        InteropLibrary thisLibrary_ = this;
                        return EspressoInterop.invokeMember(objectCast, member, arguments, thisLibrary_, invokeMemberLookupAndInvoke_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return invokeMember_AndSpecialize(objectCast, member, arguments);
            }

            /**
             * Inserts the lookup-and-invoke node, publishes it and sets 0x40000; the library
             * argument needs no creation because it is this node.
             */
            @SuppressWarnings("all")
            private Object invokeMember_AndSpecialize(StaticObject objectCast, String member, Object[] arguments) throws ArityException, UnknownIdentifierException, UnsupportedTypeException {
                int state = this.stateBits;
                InteropLibrary thisLibrary_ = null;
                InteropLookupAndInvoke.Virtual invokeMemberLookupAndInvoke_ = null;
                thisLibrary_ = this;
                invokeMemberLookupAndInvoke_ = insert(InteropLookupAndInvokeFactory.VirtualNodeGen.create());
                Objects.requireNonNull(invokeMemberLookupAndInvoke_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                /* Check every field specialized on this method is committed. */
                VarHandle.storeStoreFence();
                this.invokeMemberLookupAndInvoke = invokeMemberLookupAndInvoke_;
                this.stateBits = state = state | 0x00040000 /* add-active compileClass(Virtual)*/;
                return EspressoInterop.invokeMember(objectCast, member, arguments, thisLibrary_, invokeMemberLookupAndInvoke_);
            }

            /**
             * Answered by EspressoInterop without cached helpers.
             */
            @SuppressWarnings("all")
            @Override
            public boolean isDate(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiverCast = (StaticObject)this.dynamicDispatch.cast(receiver);
                return EspressoInterop.isDate(receiverCast);
            }

            /**
             * Guarded by bit 0x80000 and the shared error profile.
             */
            @SuppressWarnings("all")
            @Override
            public LocalDate asDate(Object object) throws UnsupportedMessageException {
                assert accepts(object) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject objectCast = (StaticObject)this.dynamicDispatch.cast(object);
                if ((this.stateBits & 0x00080000) != 0 /* is-active compileClass(BranchProfile) */) {
                    BranchProfile branchProfile_;
                    if ((branchProfile_ = this.error) != null) {
                        return EspressoInterop.asDate(objectCast, branchProfile_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return asDate_AndSpecialize(objectCast);
            }

            /**
             * Reuses or creates the shared profile and sets 0x80000. Example: after writeMember
             * created the profile, this only adds the bit.
             */
            @SuppressWarnings("all")
            private LocalDate asDate_AndSpecialize(StaticObject objectCast) throws UnsupportedMessageException {
                int state = this.stateBits;
                BranchProfile sharedProfile_ = this.error;
                BranchProfile branchProfile_;
                if (sharedProfile_ != null) {
                    branchProfile_ = sharedProfile_;
                }
                else {
                    branchProfile_ = BranchProfile.create();
                    if (branchProfile_ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.error == null) {
                    /* Check every field specialized on this method is committed. */
                    VarHandle.storeStoreFence();
                    this.error = branchProfile_;
                }
                this.stateBits = state = state | 0x00080000 /* add-active compileClass(BranchProfile)*/;
                return EspressoInterop.asDate(objectCast, branchProfile_);
            }

            /**
             * Answered by EspressoInterop without cached helpers.
             */
            @SuppressWarnings("all")
            @Override
            public boolean isTime(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiverCast = (StaticObject)this.dynamicDispatch.cast(receiver);
                return EspressoInterop.isTime(receiverCast);
            }

            /**
             * Guarded by bit 0x100000 and the shared error profile.
             */
            @SuppressWarnings("all")
            @Override
            public LocalTime asTime(Object object) throws UnsupportedMessageException {
                assert accepts(object) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject objectCast = (StaticObject)this.dynamicDispatch.cast(object);
                if ((this.stateBits & 0x00100000) != 0 /* is-active compileClass(BranchProfile) */) {
                    BranchProfile branchProfile_;
                    if ((branchProfile_ = this.error) != null) {
                        return EspressoInterop.asTime(objectCast, branchProfile_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return asTime_AndSpecialize(objectCast);
            }

            /**
             * Reuses or creates the shared profile and sets 0x100000.
             */
            @SuppressWarnings("all")
            private LocalTime asTime_AndSpecialize(StaticObject objectCast) throws UnsupportedMessageException {
                int state = this.stateBits;
                BranchProfile sharedProfile_ = this.error;
                BranchProfile branchProfile_;
                if (sharedProfile_ != null) {
                    branchProfile_ = sharedProfile_;
                }
                else {
                    branchProfile_ = BranchProfile.create();
                    if (branchProfile_ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.error == null) {
                    /* Check every field specialized on this method is committed. */
                    VarHandle.storeStoreFence();
                    this.error = branchProfile_;
                }
                this.stateBits = state = state | 0x00100000 /* add-active compileClass(BranchProfile)*/;
                return EspressoInterop.asTime(objectCast, branchProfile_);
            }

            /**
             * Answered by EspressoInterop without cached helpers.
             */
            @SuppressWarnings("all")
            @Override
            public boolean isTimeZone(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiverCast = (StaticObject)this.dynamicDispatch.cast(receiver);
                return EspressoInterop.isTimeZone(receiverCast);
            }

            /**
             * Guarded by bit 0x200000 and the shared error profile.
             */
            @SuppressWarnings("all")
            @Override
            public ZoneId asTimeZone(Object object) throws UnsupportedMessageException {
                assert accepts(object) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject objectCast = (StaticObject)this.dynamicDispatch.cast(object);
                if ((this.stateBits & 0x00200000) != 0 /* is-active compileClass(BranchProfile) */) {
                    BranchProfile branchProfile_;
                    if ((branchProfile_ = this.error) != null) {
                        return EspressoInterop.asTimeZone(objectCast, branchProfile_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return asTimeZone_AndSpecialize(objectCast);
            }

            /**
             * Reuses or creates the shared profile and sets 0x200000.
             */
            @SuppressWarnings("all")
            private ZoneId asTimeZone_AndSpecialize(StaticObject objectCast) throws UnsupportedMessageException {
                int state = this.stateBits;
                BranchProfile sharedProfile_ = this.error;
                BranchProfile branchProfile_;
                if (sharedProfile_ != null) {
                    branchProfile_ = sharedProfile_;
                }
                else {
                    branchProfile_ = BranchProfile.create();
                    if (branchProfile_ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.error == null) {
                    /* Check every field specialized on this method is committed. */
                    VarHandle.storeStoreFence();
                    this.error = branchProfile_;
                }
                this.stateBits = state = state | 0x00200000 /* add-active compileClass(BranchProfile)*/;
                return EspressoInterop.asTimeZone(objectCast, branchProfile_);
            }

            /**
             * Guarded by bit 0x400000 and the shared profile; this library itself is passed to the
             * handler as the receiver library.
             */
            @SuppressWarnings("all")
            @Override
            public Instant asInstant(Object object) throws UnsupportedMessageException {
                assert accepts(object) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject objectCast = (StaticObject)this.dynamicDispatch.cast(object);
                if ((this.stateBits & 0x00400000) != 0 /* is-active compileClass(BranchProfile) */) {
                    BranchProfile branchProfile_;
                    if ((branchProfile_ = this.error) != null) {
                        // The receiver library needs no field of its own because it is this node.
                        InteropLibrary receiverLibrary_ = this;
                        return EspressoInterop.asInstant(objectCast, receiverLibrary_, branchProfile_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return asInstant_AndSpecialize(objectCast);
            }

            /**
             * Reuses or creates the shared profile, sets 0x400000, and passes this library and the
             * profile to the handler.
             */
            @SuppressWarnings("all")
            private Instant asInstant_AndSpecialize(StaticObject objectCast) throws UnsupportedMessageException {
                int state = this.stateBits;
                InteropLibrary receiverLibrary_ = null;
                receiverLibrary_ = this;
                BranchProfile sharedProfile_ = this.error;
                BranchProfile branchProfile_;
                if (sharedProfile_ != null) {
                    branchProfile_ = sharedProfile_;
                }
                else {
                    branchProfile_ = BranchProfile.create();
                    if (branchProfile_ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.error == null) {
                    /* Check every field specialized on this method is committed. */
                    VarHandle.storeStoreFence();
                    this.error = branchProfile_;
                }
                this.stateBits = state = state | 0x00400000 /* add-active compileClass(BranchProfile)*/;
                return EspressoInterop.asInstant(objectCast, receiverLibrary_, branchProfile_);
            }

            /**
             * Answered by EspressoInterop without cached helpers.
             */
            @SuppressWarnings("all")
            @Override
            public boolean isDuration(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiverCast = (StaticObject)this.dynamicDispatch.cast(receiver);
                return EspressoInterop.isDuration(receiverCast);
            }

            /**
             * Guarded by bit 0x800000 and the shared error profile.
             */
            @SuppressWarnings("all")
            @Override
            public Duration asDuration(Object object) throws UnsupportedMessageException {
                assert accepts(object) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject objectCast = (StaticObject)this.dynamicDispatch.cast(object);
                if ((this.stateBits & 0x00800000) != 0 /* is-active compileClass(BranchProfile) */) {
                    BranchProfile branchProfile_;
                    if ((branchProfile_ = this.error) != null) {
                        return EspressoInterop.asDuration(objectCast, branchProfile_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return asDuration_AndSpecialize(objectCast);
            }

            /**
             * Reuses or creates the shared profile and sets 0x800000, the last of the profile-only
             * bits.
             */
            @SuppressWarnings("all")
            private Duration asDuration_AndSpecialize(StaticObject objectCast) throws UnsupportedMessageException {
                int state = this.stateBits;
                BranchProfile sharedProfile_ = this.error;
                BranchProfile branchProfile_;
                if (sharedProfile_ != null) {
                    branchProfile_ = sharedProfile_;
                }
                else {
                    branchProfile_ = BranchProfile.create();
                    if (branchProfile_ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.error == null) {
                    /* Check every field specialized on this method is committed. */
                    VarHandle.storeStoreFence();
                    this.error = branchProfile_;
                }
                this.stateBits = state = state | 0x00800000 /* add-active compileClass(BranchProfile)*/;
                return EspressoInterop.asDuration(objectCast, branchProfile_);
            }

            /**
             * Answered by IterableInterop without cached helpers.
             */
            @SuppressWarnings("all")
            @Override
            public boolean hasIterator(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject receiverCast = (StaticObject)this.dynamicDispatch.cast(receiver);
                return IterableInterop.hasIterator(receiverCast);
            }

            /**
             * Guarded by bit 0x1000000 and its own invoker. The Iterable iterator method is
             * fetched from the meta object on every call; only the invoker node is kept.
             */
            @SuppressWarnings("all")
            @Override
            public Object getIterator(Object object) throws UnsupportedMessageException {
                assert accepts(object) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject objectCast = (StaticObject)this.dynamicDispatch.cast(object);
                if ((this.stateBits & 0x01000000) != 0 /* is-active compileClass(LookupAndInvokeKnownMethodNode) */) {
                    LookupAndInvokeKnownMethodNode getIteratorLookupAndInvoke_;
                    if ((getIteratorLookupAndInvoke_ = this.getIteratorLookupAndInvoke) != null) {
                        Method iteratorMethod;
                        iteratorMethod = EspressoInterop.getMeta().java_lang_Iterable_iterator;
                        return IterableInterop.getIterator(objectCast, iteratorMethod, getIteratorLookupAndInvoke_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return getIterator_AndSpecialize(objectCast);
            }

            /**
             * Inserts a new invoker, publishes it and sets 0x1000000; it never reuses size,
             * although the node type is the same.
             */
            @SuppressWarnings("all")
            private Object getIterator_AndSpecialize(StaticObject objectCast) {
                int state = this.stateBits;
                Method iteratorMethod = null;
                iteratorMethod = EspressoInterop.getMeta().java_lang_Iterable_iterator;
                LookupAndInvokeKnownMethodNode getIteratorLookupAndInvoke_ = null;
                getIteratorLookupAndInvoke_ = insert(LookupAndInvokeKnownMethodNodeGen.create());
                Objects.requireNonNull(getIteratorLookupAndInvoke_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                /* Check every field specialized on this method is committed. */
                VarHandle.storeStoreFence();
                this.getIteratorLookupAndInvoke = getIteratorLookupAndInvoke_;
                this.stateBits = state = state | 0x01000000 /* add-active compileClass(LookupAndInvokeKnownMethodNode)*/;
                return IterableInterop.getIterator(objectCast, iteratorMethod, getIteratorLookupAndInvoke_);
            }

            /**
             * Needs bit 0x2000000, the remove helper, the shared size node and the shared error
             * profile; a missing shared field sends the call back to the slow path, which builds a
             * new remove helper.
             */
            @SuppressWarnings("all")
            @Override
            public void removeArrayElement(Object object, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts(object) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject objectCast = (StaticObject)this.dynamicDispatch.cast(object);
                if ((this.stateBits & 0x02000000) != 0 /* is-active compileClass(ListRemove) */) {
                    ListInterop.ListRemove removeArrayElementListRemove_;
                    if ((removeArrayElementListRemove_ = this.removeArrayElementListRemove) != null) {
                        LookupAndInvokeKnownMethodNode size_;
                        if ((size_ = this.size) != null) {
                            BranchProfile branchProfile_;
                            if ((branchProfile_ = this.error) != null) {
                                Method listSizeMethod;
                                listSizeMethod = EspressoInterop.getMeta().java_util_List_size;
                                ListInterop.removeArrayElement(objectCast, index, removeArrayElementListRemove_, listSizeMethod, size_, branchProfile_);
                                return;
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                removeArrayElement_AndSpecialize(objectCast, index);
            }

            /**
             * Publishes the remove helper first, then resolves size and error, each published
             * field with its own fence. The bit comes last, so a call arriving between these
             * writes sees it clear and takes the slow path.
             */
            @SuppressWarnings("all")
            private void removeArrayElement_AndSpecialize(StaticObject objectCast, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
                int state = this.stateBits;
                Method listSizeMethod = null;
                ListInterop.ListRemove removeArrayElementListRemove_ = null;
                removeArrayElementListRemove_ = insert(ListInteropFactory.ListRemoveNodeGen.create());
                Objects.requireNonNull(removeArrayElementListRemove_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                /* Check every field specialized on this method is committed. */
                VarHandle.storeStoreFence();
                this.removeArrayElementListRemove = removeArrayElementListRemove_;
                listSizeMethod = EspressoInterop.getMeta().java_util_List_size;
                LookupAndInvokeKnownMethodNode sharedProfile_ = this.size;
                LookupAndInvokeKnownMethodNode size_;
                if (sharedProfile_ != null) {
                    size_ = sharedProfile_;
                }
                else {
                    size_ = insert(LookupAndInvokeKnownMethodNodeGen.create());
                    if (size_ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.size == null) {
                    /* Check every field specialized on this method is committed. */
                    VarHandle.storeStoreFence();
                    this.size = size_;
                }
                // The profile is resolved after size; reuse or creation follows the same rule as
                // in the other slow paths.
                BranchProfile sharedProfile_1 = this.error;
                BranchProfile branchProfile_;
                if (sharedProfile_1 != null) {
                    branchProfile_ = sharedProfile_1;
                }
                else {
                    branchProfile_ = BranchProfile.create();
                    if (branchProfile_ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.error == null) {
                    /* Check every field specialized on this method is committed. */
                    VarHandle.storeStoreFence();
                    this.error = branchProfile_;
                }
                // Set only once the remove helper, size and error are all published, which matches
                // the four conditions of the fast path.
                this.stateBits = state = state | 0x02000000 /* add-active compileClass(ListRemove)*/;
                ListInterop.removeArrayElement(objectCast, index, removeArrayElementListRemove_, listSizeMethod, size_, branchProfile_);
            }

            /**
             * Guarded by bit 0x4000000 and the shared size node; the handler gets the index, the
             * size method and the node.
             */
            @SuppressWarnings("all")
            @Override
            public boolean isArrayElementRemovable(Object object, long index) {
                assert accepts(object) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject objectCast = (StaticObject)this.dynamicDispatch.cast(object);
                if ((this.stateBits & 0x04000000) != 0 /* is-active compileClass(LookupAndInvokeKnownMethodNode) */) {
                    LookupAndInvokeKnownMethodNode size_;
                    if ((size_ = this.size) != null) {
                        Method listSizeMethod;
                        listSizeMethod = EspressoInterop.getMeta().java_util_List_size;
                        return ListInterop.isArrayElementRemovable(objectCast, index, listSizeMethod, size_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isArrayElementRemovable_AndSpecialize(objectCast, index);
            }

            /**
             * Reuses or inserts the shared size node and sets 0x4000000, the highest bit in use.
             * Example: with all array bits set beforehand, size is already present and only this
             * bit is added.
             */
            @SuppressWarnings("all")
            private boolean isArrayElementRemovable_AndSpecialize(StaticObject objectCast, long index) {
                int state = this.stateBits;
                Method listSizeMethod = null;
                listSizeMethod = EspressoInterop.getMeta().java_util_List_size;
                LookupAndInvokeKnownMethodNode sharedProfile_ = this.size;
                LookupAndInvokeKnownMethodNode size_;
                if (sharedProfile_ != null) {
                    size_ = sharedProfile_;
                }
                else {
                    size_ = insert(LookupAndInvokeKnownMethodNodeGen.create());
                    if (size_ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.size == null) {
                    /* Check every field specialized on this method is committed. */
                    VarHandle.storeStoreFence();
                    this.size = size_;
                }
                this.stateBits = state = state | 0x04000000 /* add-active compileClass(LookupAndInvokeKnownMethodNode)*/;
                return ListInterop.isArrayElementRemovable(objectCast, index, listSizeMethod, size_);
            }

            /**
             * Groups the children readArrayElement needs so they can be published with one field
             * write; DenyReplace stops the node from being replaced. The fields have package
             * access so the enclosing library can fill them before publishing.
             */
            @GeneratedBy(ListInterop.class)
            @DenyReplace
            private static final class ReadArrayElementData extends Node implements DSLSupport.SpecializationDataNode {
                @Node.Child
                ListInterop.ListGet listGet_;
                @Node.Child
                InteropUnwrapNode unwrapNode_;

                ReadArrayElementData() {
                }
            }

            /**
             * Groups the set and add helpers for writeArrayElement so both are published with one
             * field write.
             */
            @GeneratedBy(ListInterop.class)
            @DenyReplace
            private static final class WriteArrayElementData extends Node implements DSLSupport.SpecializationDataNode {
                @Node.Child
                ListInterop.ListSet listSet_;
                @Node.Child
                ListInterop.ListAdd listAdd_;

                WriteArrayElementData() {
                }
            }

            /**
             * Groups the three readMember helpers under one node published in a single write.
             */
            @GeneratedBy(EspressoInterop.class)
            @DenyReplace
            private static final class ReadMemberData extends Node implements DSLSupport.SpecializationDataNode {
                @Node.Child
                LookupInstanceFieldNode lookupField_;
                @Node.Child
                LookupVirtualMethodNode lookupMethod_;
                @Node.Child
                InteropUnwrapNode unwrapNode_;

                ReadMemberData() {
                }
            }

            /**
             * Groups the two lookups for isMemberReadable; kept separate from ReadMemberData,
             * which also carries an unwrap helper.
             */
            @GeneratedBy(EspressoInterop.class)
            @DenyReplace
            private static final class IsMemberReadableData extends Node implements DSLSupport.SpecializationDataNode {
                @Node.Child
                LookupInstanceFieldNode lookupField_;
                @Node.Child
                LookupVirtualMethodNode lookupMethod_;

                IsMemberReadableData() {
                }
            }

            /**
             * Groups the field lookup and the value conversion helper for writeMember.
             */
            @GeneratedBy(EspressoInterop.class)
            @DenyReplace
            private static final class WriteMemberData extends Node implements DSLSupport.SpecializationDataNode {
                @Node.Child
                LookupInstanceFieldNode lookup_;
                @Node.Child
                ToEspressoNode.DynamicToEspresso toEspresso_;

                WriteMemberData() {
                }
            }
        }

        /**
         * Library for calls outside a node tree. It keeps no specialization state, implements
         * UnadoptableNode so it is not adopted as a child, and each message is a Truffle boundary
         * that passes uncached helpers and BranchProfile.getUncached() to the same handlers the
         * Cached variant uses.
         */
        @GeneratedBy(ListInterop.class)
        @DenyReplace
        private static final class Uncached extends InteropLibrary implements UnadoptableNode {
            /**
             * Uncached dispatch library for the receiver given at creation; only accepts uses it,
             * since the messages cast receivers directly.
             */
            @Node.Child
            private DynamicDispatchLibrary dynamicDispatch;

            /**
             * Takes the uncached dispatch library from the shared factory instead of inserting a
             * child, because this node is never adopted.
             */
            protected Uncached(Object receiver) {
                this.dynamicDispatch = DYNAMIC_DISPATCH_LIBRARY.getUncached(receiver);
            }

            /**
             * Same rule as the cached accepts: accepted only when dispatch resolves the receiver
             * to ListInterop.
             */
            @SuppressWarnings("all")
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                return this.dynamicDispatch.accepts(receiver) && (this.dynamicDispatch.dispatch(receiver) == ListInterop.class);
            }

            /**
             * Casts the receiver with a plain Java cast rather than the dispatch library's cast,
             * and has no assertAdopted check because this node is unadoptable.
             */
            @SuppressWarnings("all")
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isNull(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiverCast = (StaticObject)receiver;
                return BaseInterop.isNull(receiverCast);
            }

            /**
             * Direct cast and forward to BaseInterop.
             */
            @SuppressWarnings("all")
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isString(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiverCast = (StaticObject)receiver;
                return BaseInterop.isString(receiverCast);
            }

            /**
             * Direct cast and forward to BaseInterop; the handler's exception reaches the caller.
             */
            @SuppressWarnings("all")
            @Override
            @CompilerDirectives.TruffleBoundary
            public String asString(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiverCast = (StaticObject)receiver;
                return BaseInterop.asString(receiverCast);
            }

            /**
             * Direct cast and forward to BaseInterop.
             */
            @SuppressWarnings("all")
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isMetaObject(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiverCast = (StaticObject)receiver;
                return BaseInterop.isMetaObject(receiverCast);
            }

            /**
             * Passes the uncached branch profile in place of the shared error profile the cached
             * variant keeps.
             */
            @SuppressWarnings("all")
            @Override
            @CompilerDirectives.TruffleBoundary
            public Object getMetaQualifiedName(Object object) throws UnsupportedMessageException {
                assert accepts(object) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject objectCast = (StaticObject)object;
                return BaseInterop.getMetaQualifiedName(objectCast, BranchProfile.getUncached());
            }

            /**
             * Uncached profile in place of the shared error field.
             */
            @SuppressWarnings("all")
            @Override
            @CompilerDirectives.TruffleBoundary
            public Object getMetaSimpleName(Object object) throws UnsupportedMessageException {
                assert accepts(object) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject objectCast = (StaticObject)object;
                return BaseInterop.getMetaSimpleName(objectCast, BranchProfile.getUncached());
            }

            /**
             * Uncached profile in place of the shared error field; the instance argument is passed
             * through.
             */
            @SuppressWarnings("all")
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isMetaInstance(Object object, Object instance) throws UnsupportedMessageException {
                assert accepts(object) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject objectCast = (StaticObject)object;
                return BaseInterop.isMetaInstance(objectCast, instance, BranchProfile.getUncached());
            }

            /**
             * Direct cast and forward to BaseInterop.
             */
            @SuppressWarnings("all")
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasMetaObject(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiverCast = (StaticObject)receiver;
                return BaseInterop.hasMetaObject(receiverCast);
            }

            /**
             * Uncached profile in place of the shared error field.
             */
            @SuppressWarnings("all")
            @Override
            @CompilerDirectives.TruffleBoundary
            public Object getMetaObject(Object object) throws UnsupportedMessageException {
                assert accepts(object) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject objectCast = (StaticObject)object;
                return BaseInterop.getMetaObject(objectCast, BranchProfile.getUncached());
            }

            /**
             * Direct cast and forward to BaseInterop.
             */
            @SuppressWarnings("all")
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasMetaParents(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiverCast = (StaticObject)receiver;
                return BaseInterop.hasMetaParents(receiverCast);
            }

            /**
             * Uncached profile in place of the shared error field.
             */
            @SuppressWarnings("all")
            @Override
            @CompilerDirectives.TruffleBoundary
            public Object getMetaParents(Object object) throws UnsupportedMessageException {
                assert accepts(object) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject objectCast = (StaticObject)object;
                return BaseInterop.getMetaParents(objectCast, BranchProfile.getUncached());
            }

            /**
             * Uses the uncached comparison node on every call instead of a stored child.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public TriState isIdenticalOrUndefined(Object object, Object other) {
                assert accepts(object) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject objectCast = (StaticObject)object;
                return BaseInterop.isIdenticalOrUndefined(objectCast, other, BaseInteropFactory.IsIdenticalOrUndefinedImplNodeGen.getUncached());
            }

            /**
             * Uses the uncached hash node on every call; this override declares no checked
             * exception.
             */
            @SuppressWarnings("all")
            @Override
            @CompilerDirectives.TruffleBoundary
            public int identityHashCode(Object object) {
                assert accepts(object) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject objectCast = (StaticObject)object;
                return BaseInterop.identityHashCode(objectCast, IHashCodeNodeGen.getUncached());
            }

            /**
             * Direct cast and forward to BaseInterop.
             */
            @SuppressWarnings("all")
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasLanguage(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiverCast = (StaticObject)receiver;
                return BaseInterop.hasLanguage(receiverCast);
            }

            /**
             * Direct cast and forward to BaseInterop.
             */
            @SuppressWarnings("all")
            @Override
            @CompilerDirectives.TruffleBoundary
            public Class<? extends TruffleLanguage<?>> getLanguage(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiverCast = (StaticObject)receiver;
                return BaseInterop.getLanguage(receiverCast);
            }

            /**
             * Direct cast and forward to BaseInterop.
             */
            @SuppressWarnings("all")
            @Override
            @CompilerDirectives.TruffleBoundary
            public Object toDisplayString(Object receiver, boolean allowSideEffects) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiverCast = (StaticObject)receiver;
                return BaseInterop.toDisplayString(receiverCast, allowSideEffects);
            }

            /**
             * Boolean and number messages forward to EspressoInterop after a direct cast, as in
             * the cached variant.
             */
            @SuppressWarnings("all")
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isBoolean(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiverCast = (StaticObject)receiver;
                return EspressoInterop.isBoolean(receiverCast);
            }

            /**
             * Forward to EspressoInterop; its exception reaches the caller.
             */
            @SuppressWarnings("all")
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean asBoolean(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiverCast = (StaticObject)receiver;
                return EspressoInterop.asBoolean(receiverCast);
            }

            /**
             * Forward to EspressoInterop.
             */
            @SuppressWarnings("all")
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isNumber(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiverCast = (StaticObject)receiver;
                return EspressoInterop.isNumber(receiverCast);
            }

            /**
             * Range check forwarded to EspressoInterop.
             */
            @SuppressWarnings("all")
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean fitsInByte(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiverCast = (StaticObject)receiver;
                return EspressoInterop.fitsInByte(receiverCast);
            }

            /**
             * Range check forwarded to EspressoInterop.
             */
            @SuppressWarnings("all")
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean fitsInShort(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiverCast = (StaticObject)receiver;
                return EspressoInterop.fitsInShort(receiverCast);
            }

            /**
             * Range check forwarded to EspressoInterop.
             */
            @SuppressWarnings("all")
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean fitsInInt(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiverCast = (StaticObject)receiver;
                return EspressoInterop.fitsInInt(receiverCast);
            }

            /**
             * Range check forwarded to EspressoInterop.
             */
            @SuppressWarnings("all")
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean fitsInLong(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiverCast = (StaticObject)receiver;
                return EspressoInterop.fitsInLong(receiverCast);
            }

            /**
             * Range check forwarded to EspressoInterop.
             */
            @SuppressWarnings("all")
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean fitsInFloat(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiverCast = (StaticObject)receiver;
                return EspressoInterop.fitsInFloat(receiverCast);
            }

            /**
             * Range check forwarded to EspressoInterop.
             */
            @SuppressWarnings("all")
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean fitsInDouble(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiverCast = (StaticObject)receiver;
                return EspressoInterop.fitsInDouble(receiverCast);
            }

            /**
             * Range check forwarded to EspressoInterop.
             */
            @SuppressWarnings("all")
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean fitsInBigInteger(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiverCast = (StaticObject)receiver;
                return EspressoInterop.fitsInBigInteger(receiverCast);
            }

            /**
             * Conversion forwarded to EspressoInterop.
             */
            @SuppressWarnings("all")
            @Override
            @CompilerDirectives.TruffleBoundary
            public byte asByte(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiverCast = (StaticObject)receiver;
                return EspressoInterop.asByte(receiverCast);
            }

            /**
             * Conversion forwarded to EspressoInterop.
             */
            @SuppressWarnings("all")
            @Override
            @CompilerDirectives.TruffleBoundary
            public short asShort(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiverCast = (StaticObject)receiver;
                return EspressoInterop.asShort(receiverCast);
            }

            /**
             * Conversion forwarded to EspressoInterop.
             */
            @SuppressWarnings("all")
            @Override
            @CompilerDirectives.TruffleBoundary
            public int asInt(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiverCast = (StaticObject)receiver;
                return EspressoInterop.asInt(receiverCast);
            }

            /**
             * Conversion forwarded to EspressoInterop.
             */
            @SuppressWarnings("all")
            @Override
            @CompilerDirectives.TruffleBoundary
            public long asLong(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiverCast = (StaticObject)receiver;
                return EspressoInterop.asLong(receiverCast);
            }

            /**
             * Conversion forwarded to EspressoInterop.
             */
            @SuppressWarnings("all")
            @Override
            @CompilerDirectives.TruffleBoundary
            public float asFloat(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiverCast = (StaticObject)receiver;
                return EspressoInterop.asFloat(receiverCast);
            }

            /**
             * Conversion forwarded to EspressoInterop.
             */
            @SuppressWarnings("all")
            @Override
            @CompilerDirectives.TruffleBoundary
            public double asDouble(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiverCast = (StaticObject)receiver;
                return EspressoInterop.asDouble(receiverCast);
            }

            /**
             * Conversion forwarded to EspressoInterop.
             */
            @SuppressWarnings("all")
            @Override
            @CompilerDirectives.TruffleBoundary
            public BigInteger asBigInteger(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiverCast = (StaticObject)receiver;
                return EspressoInterop.asBigInteger(receiverCast);
            }

            /**
             * Fetches the List size method and the uncached invoker on every call; nothing is kept
             * between calls.
             */
            @SuppressWarnings("all")
            @Override
            @CompilerDirectives.TruffleBoundary
            public long getArraySize(Object object) {
                assert accepts(object) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject objectCast = (StaticObject)object;
                return ListInterop.getArraySize(objectCast, EspressoInterop.getMeta().java_util_List_size, LookupAndInvokeKnownMethodNodeGen.getUncached());
            }

            /**
             * Forward to ListInterop.
             */
            @SuppressWarnings("all")
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasArrayElements(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiverCast = (StaticObject)receiver;
                return ListInterop.hasArrayElements(receiverCast);
            }

            /**
             * Supplies uncached get, size and unwrap nodes and the uncached profile in the same
             * argument order the cached handler call uses.
             */
            @SuppressWarnings("all")
            @Override
            @CompilerDirectives.TruffleBoundary
            public Object readArrayElement(Object object, long index) throws InvalidArrayIndexException {
                assert accepts(object) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject objectCast = (StaticObject)object;
                return ListInterop.readArrayElement(objectCast, index, ListInteropFactory.ListGetNodeGen.getUncached(), EspressoInterop.getMeta().java_util_List_size, LookupAndInvokeKnownMethodNodeGen.getUncached(), InteropUnwrapNodeGen.getUncached(), BranchProfile.getUncached());
            }

            /**
             * Supplies uncached set and add helpers, the size method, the uncached invoker and the
             * uncached profile.
             */
            @SuppressWarnings("all")
            @Override
            @CompilerDirectives.TruffleBoundary
            public void writeArrayElement(Object object, long index, Object value) throws InvalidArrayIndexException, UnsupportedMessageException {
                assert accepts(object) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject objectCast = (StaticObject)object;
                ListInterop.writeArrayElement(objectCast, index, value, ListInteropFactory.ListSetNodeGen.getUncached(), ListInteropFactory.ListAddNodeGen.getUncached(), EspressoInterop.getMeta().java_util_List_size, LookupAndInvokeKnownMethodNodeGen.getUncached(), BranchProfile.getUncached());
            }

            /**
             * Size method and uncached invoker fetched per call.
             */
            @SuppressWarnings("all")
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isArrayElementModifiable(Object object, long index) {
                assert accepts(object) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject objectCast = (StaticObject)object;
                return ListInterop.isArrayElementModifiable(objectCast, index, EspressoInterop.getMeta().java_util_List_size, LookupAndInvokeKnownMethodNodeGen.getUncached());
            }

            /**
             * Size method and uncached invoker fetched per call.
             */
            @SuppressWarnings("all")
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isArrayElementReadable(Object object, long index) {
                assert accepts(object) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject objectCast = (StaticObject)object;
                return ListInterop.isArrayElementReadable(objectCast, index, EspressoInterop.getMeta().java_util_List_size, LookupAndInvokeKnownMethodNodeGen.getUncached());
            }

            /**
             * Size method and uncached invoker fetched per call.
             */
            @SuppressWarnings("all")
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isArrayElementInsertable(Object object, long index) {
                assert accepts(object) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject objectCast = (StaticObject)object;
                return ListInterop.isArrayElementInsertable(objectCast, index, EspressoInterop.getMeta().java_util_List_size, LookupAndInvokeKnownMethodNodeGen.getUncached());
            }

            /**
             * Uncached field lookup, method lookup and unwrap nodes in place of ReadMemberData.
             */
            @SuppressWarnings("all")
            @Override
            @CompilerDirectives.TruffleBoundary
            public Object readMember(Object object, String member) throws UnknownIdentifierException {
                assert accepts(object) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject objectCast = (StaticObject)object;
                return EspressoInterop.readMember(objectCast, member, LookupInstanceFieldNodeGen.getUncached(), LookupVirtualMethodNodeGen.getUncached(), InteropUnwrapNodeGen.getUncached());
            }

            /**
             * Forward to EspressoInterop.
             */
            @SuppressWarnings("all")
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasMembers(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiverCast = (StaticObject)receiver;
                return EspressoInterop.hasMembers(receiverCast);
            }

            /**
             * Uncached field and method lookups in place of IsMemberReadableData.
             */
            @SuppressWarnings("all")
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isMemberReadable(Object object, String member) {
                assert accepts(object) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject objectCast = (StaticObject)object;
                return EspressoInterop.isMemberReadable(objectCast, member, LookupInstanceFieldNodeGen.getUncached(), LookupVirtualMethodNodeGen.getUncached());
            }

            /**
             * Uncached field lookup in place of the stored isMemberModifiable lookup.
             */
            @SuppressWarnings("all")
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isMemberModifiable(Object object, String member) {
                assert accepts(object) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject objectCast = (StaticObject)object;
                return EspressoInterop.isMemberModifiable(objectCast, member, LookupInstanceFieldNodeGen.getUncached());
            }

            /**
             * Uncached field lookup, conversion helper and profile in place of WriteMemberData and
             * the shared error profile.
             */
            @SuppressWarnings("all")
            @Override
            @CompilerDirectives.TruffleBoundary
            public void writeMember(Object object, String member, Object value) throws UnsupportedTypeException, UnknownIdentifierException, UnsupportedMessageException {
                assert accepts(object) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject objectCast = (StaticObject)object;
                EspressoInterop.writeMember(objectCast, member, value, LookupInstanceFieldNodeGen.getUncached(), ToEspressoNodeFactory.DynamicToEspressoNodeGen.getUncached(), BranchProfile.getUncached());
            }

            /**
             * Forward to EspressoInterop.
             */
            @SuppressWarnings("all")
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isMemberInsertable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiverCast = (StaticObject)receiver;
                return EspressoInterop.isMemberInsertable(receiverCast, member);
            }

            /**
             * Forward to EspressoInterop.
             */
            @SuppressWarnings("all")
            @Override
            @CompilerDirectives.TruffleBoundary
            public Object getMembers(Object receiver, boolean includeInternal) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiverCast = (StaticObject)receiver;
                return EspressoInterop.getMembers(receiverCast, includeInternal);
            }

            /**
             * Uncached virtual method lookup per call.
             */
            @SuppressWarnings("all")
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isMemberInvocable(Object object, String member) {
                assert accepts(object) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject objectCast = (StaticObject)object;
                return EspressoInterop.isMemberInvocable(objectCast, member, LookupVirtualMethodNodeGen.getUncached());
            }

            /**
             * Passes this uncached library and the uncached lookup-and-invoke node, mirroring how
             * the cached variant passes itself.
             */
            @SuppressWarnings("all")
            @Override
            @CompilerDirectives.TruffleBoundary
            public Object invokeMember(Object object, String member, Object... arguments) throws ArityException, UnknownIdentifierException, UnsupportedTypeException {
                assert accepts(object) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject objectCast = (StaticObject)object;
                return EspressoInterop.invokeMember(objectCast, member, arguments, this, InteropLookupAndInvokeFactory.VirtualNodeGen.getUncached());
            }

            /**
             * Forward to EspressoInterop.
             */
            @SuppressWarnings("all")
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isDate(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiverCast = (StaticObject)receiver;
                return EspressoInterop.isDate(receiverCast);
            }

            /**
             * Uncached profile in place of the shared error field.
             */
            @SuppressWarnings("all")
            @Override
            @CompilerDirectives.TruffleBoundary
            public LocalDate asDate(Object object) throws UnsupportedMessageException {
                assert accepts(object) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject objectCast = (StaticObject)object;
                return EspressoInterop.asDate(objectCast, BranchProfile.getUncached());
            }

            /**
             * Forward to EspressoInterop.
             */
            @SuppressWarnings("all")
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isTime(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiverCast = (StaticObject)receiver;
                return EspressoInterop.isTime(receiverCast);
            }

            /**
             * Uncached profile in place of the shared error field.
             */
            @SuppressWarnings("all")
            @Override
            @CompilerDirectives.TruffleBoundary
            public LocalTime asTime(Object object) throws UnsupportedMessageException {
                assert accepts(object) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject objectCast = (StaticObject)object;
                return EspressoInterop.asTime(objectCast, BranchProfile.getUncached());
            }

            /**
             * Forward to EspressoInterop.
             */
            @SuppressWarnings("all")
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isTimeZone(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiverCast = (StaticObject)receiver;
                return EspressoInterop.isTimeZone(receiverCast);
            }

            /**
             * Uncached profile in place of the shared error field.
             */
            @SuppressWarnings("all")
            @Override
            @CompilerDirectives.TruffleBoundary
            public ZoneId asTimeZone(Object object) throws UnsupportedMessageException {
                assert accepts(object) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject objectCast = (StaticObject)object;
                return EspressoInterop.asTimeZone(objectCast, BranchProfile.getUncached());
            }

            /**
             * Passes this uncached library as the receiver library, together with the uncached
             * profile.
             */
            @SuppressWarnings("all")
            @Override
            @CompilerDirectives.TruffleBoundary
            public Instant asInstant(Object object) throws UnsupportedMessageException {
                assert accepts(object) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject objectCast = (StaticObject)object;
                return EspressoInterop.asInstant(objectCast, this, BranchProfile.getUncached());
            }

            /**
             * Forward to EspressoInterop.
             */
            @SuppressWarnings("all")
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isDuration(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiverCast = (StaticObject)receiver;
                return EspressoInterop.isDuration(receiverCast);
            }

            /**
             * Uncached profile in place of the shared error field.
             */
            @SuppressWarnings("all")
            @Override
            @CompilerDirectives.TruffleBoundary
            public Duration asDuration(Object object) throws UnsupportedMessageException {
                assert accepts(object) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject objectCast = (StaticObject)object;
                return EspressoInterop.asDuration(objectCast, BranchProfile.getUncached());
            }

            /**
             * Forward to IterableInterop.
             */
            @SuppressWarnings("all")
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasIterator(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject receiverCast = (StaticObject)receiver;
                return IterableInterop.hasIterator(receiverCast);
            }

            /**
             * Fetches the Iterable iterator method and the uncached invoker on every call.
             */
            @SuppressWarnings("all")
            @Override
            @CompilerDirectives.TruffleBoundary
            public Object getIterator(Object object) {
                assert accepts(object) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject objectCast = (StaticObject)object;
                return IterableInterop.getIterator(objectCast, EspressoInterop.getMeta().java_lang_Iterable_iterator, LookupAndInvokeKnownMethodNodeGen.getUncached());
            }

            /**
             * Uncached remove helper, size method, invoker and profile, in the order the cached
             * removal passes its stored ones.
             */
            @SuppressWarnings("all")
            @Override
            @CompilerDirectives.TruffleBoundary
            public void removeArrayElement(Object object, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts(object) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject objectCast = (StaticObject)object;
                ListInterop.removeArrayElement(objectCast, index, ListInteropFactory.ListRemoveNodeGen.getUncached(), EspressoInterop.getMeta().java_util_List_size, LookupAndInvokeKnownMethodNodeGen.getUncached(), BranchProfile.getUncached());
            }

            /**
             * Size method and uncached invoker fetched per call, as for the other array checks.
             */
            @SuppressWarnings("all")
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isArrayElementRemovable(Object object, long index) {
                assert accepts(object) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject objectCast = (StaticObject)object;
                return ListInterop.isArrayElementRemovable(objectCast, index, EspressoInterop.getMeta().java_util_List_size, LookupAndInvokeKnownMethodNodeGen.getUncached());
            }
        }
    }
}
