/*
 * Connects Klass receivers to the Truffle InteropLibrary by registering an export that supplies
 * two library implementations: a Cached node bound to one call site and an Uncached one whose
 * calls all sit behind TruffleBoundary. Both route every interop message, such as member reads,
 * writes, invocation, instantiation, identity and metadata queries, either to static handlers
 * nested in Klass or to Klass instance methods. Most member messages pick between a doShared case,
 * used when the EspressoLanguage reports isShared, and a per-case path. The Cached node records
 * the cases it has seen as bits in one int, state_0_, and inserts helper child nodes lazily, some
 * of them shared between messages. A fast path tests those bits; a miss deoptimizes and falls into
 * an AndSpecialize method that sets the bit, installs children and runs the case.
 */
package com.oracle.truffle.espresso.impl;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.DSLSupport.SpecializationDataNode;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.InlineSupport.StateField;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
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
import com.oracle.truffle.api.profiles.InlinedBranchProfile;
import com.oracle.truffle.api.utilities.TriState;
import com.oracle.truffle.espresso.EspressoLanguage;
import com.oracle.truffle.espresso.nodes.interop.IHashCodeNode;
import com.oracle.truffle.espresso.nodes.interop.IHashCodeNodeGen;
import com.oracle.truffle.espresso.nodes.interop.InteropUnwrapNode;
import com.oracle.truffle.espresso.nodes.interop.InteropUnwrapNodeGen;
import com.oracle.truffle.espresso.nodes.interop.LookupDeclaredMethod;
import com.oracle.truffle.espresso.nodes.interop.LookupDeclaredMethodNodeGen;
import com.oracle.truffle.espresso.nodes.interop.LookupFieldNode;
import com.oracle.truffle.espresso.nodes.interop.LookupFieldNodeGen;
import com.oracle.truffle.espresso.nodes.interop.ToEspressoNode.DynamicToEspresso;
import com.oracle.truffle.espresso.nodes.interop.ToEspressoNodeFactory.DynamicToEspressoNodeGen;
import com.oracle.truffle.espresso.nodes.interop.ToPrimitive.ToInt;
import com.oracle.truffle.espresso.nodes.interop.ToPrimitiveFactory.ToIntNodeGen;
import com.oracle.truffle.espresso.runtime.dispatch.staticobject.InteropLookupAndInvoke.NonVirtual;
import com.oracle.truffle.espresso.runtime.dispatch.staticobject.InteropLookupAndInvokeFactory.NonVirtualNodeGen;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

/**
 * Holds only the static export registration and the shared dispatch-library handle; the private
 * constructor keeps it from being instantiated.
 */
@GeneratedBy(Klass.class)
public final class KlassGen {

    /**
     * Resolved once when this class is initialized and read only inside the assertions of both
     * accepts methods, where it checks that a receiver of the exported class does not also declare
     * dynamic dispatch; with assertions off it is never consulted.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs during class initialization and registers the export against Klass.class, which is
        // how the library lookup maps a Klass receiver to the Cached and Uncached implementations
        // below.
        LibraryExport.register(
                        Klass.class,
                        new InteropLibraryExports());
    }

    private KlassGen() {
    }

    // Subclass of com.oracle.truffle.api.library.LibraryExport
    @GeneratedBy(Klass.class)
    public static class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        /**
         * Binds this export to InteropLibrary as the library and Klass as the receiver type; the
         * remaining constructor arguments are passed to LibraryExport as given.
         */
        private InteropLibraryExports() {
            super(InteropLibrary.class, Klass.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver_) {
            assert receiver_ instanceof Klass;
            InteropLibrary lib = new Uncached(receiver_);
            return lib;
        }

        @Override
        protected InteropLibrary createCached(Object receiver_) {
            assert receiver_ instanceof Klass;
            return new Cached(receiver_);
        }

        @GeneratedBy(Klass.class)
        public static class Cached extends InteropLibrary {

            private static final StateField STATE_0_UPDATER = StateField.create(MethodHandles.lookup(), "state_0_");
            // Branch profile for error paths, stored in bit 24 of state_0_
            private static final InlinedBranchProfile INLINED_ERROR = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class,
                            new InlineSupport.InlinableField[]{STATE_0_UPDATER.subUpdater(24, 1)}));
            /**
             * Accessor for the state int inside InstantiateMultidimensionalArrayData; it needs
             * that class's own lookup_ because the field is private to the nested class. Bit 0 of
             * that field backs the profile passed to doMultidimensionalArray, so the profile is
             * read through the data node rather than through state_0_.
             */
            private static final StateField MULTIDIMENSIONAL_ARRAY_INSTANTIATE_MULTIDIMENSIONAL_ARRAY_STATE_0_UPDATER = StateField.create(InstantiateMultidimensionalArrayData.lookup_(),
                            "multidimensionalArray_state_0_");
            private static final InlinedBranchProfile INLINED_INSTANTIATE_MULTIDIMENSIONAL_ARRAY_ERROR = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class,
                            new InlineSupport.InlinableField[]{MULTIDIMENSIONAL_ARRAY_INSTANTIATE_MULTIDIMENSIONAL_ARRAY_STATE_0_UPDATER.subUpdater(0, 1)}));
            /**
             * Same arrangement for InstantiateObjectData: bit 0 of object_state_0_ backs the
             * profile handed to Instantiate.doObject, which receives the data node as its Node
             * argument so the profile can find its field.
             */
            private static final StateField OBJECT_INSTANTIATE_OBJECT_STATE_0_UPDATER = StateField.create(InstantiateObjectData.lookup_(), "object_state_0_");
            private static final InlinedBranchProfile INLINED_INSTANTIATE_OBJECT_ERROR = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class,
                            new InlineSupport.InlinableField[]{OBJECT_INSTANTIATE_OBJECT_STATE_0_UPDATER.subUpdater(0, 1)}));

            /**
             * Exact concrete class of the receiver this node was created for; accepts compares
             * against it with isExact, so a receiver of a different Klass subclass is rejected and
             * the dispatcher must use another library instance.
             */
            private final Class<? extends Klass> receiverClass;
            /**
             * Bits of activated cases, treated as a compilation constant: 0x1/0x2 isMemberReadable
             * shared/lookup, 0x4/0x8 readMember, 0x10/0x20 isMemberModifiable, 0x40/0x80
             * writeMember, 0x100/0x200 isMemberInvocable, 0x400/0x800 invokeMember,
             * 0x1000/0x2000/0x4000 isInstantiable primitive/object/array, 0x8000 through 0x100000
             * instantiate shared, primitive, primitive array, reference array, multidimensional,
             * object, 0x200000/0x400000 isIdenticalOrUndefined Klass/other, 0x800000
             * identityHashCode, bit 24 the error profile. The specializing methods only OR bits in
             * and never clear one.
             */
            @CompilerDirectives.CompilationFinal @UnsafeAccessedField private int state_0_;

            /**
             * Shared by isMemberReadable, readMember, isMemberModifiable and writeMember: the
             * first non-shared case to specialize inserts it and the others reuse that same node,
             * so null means none of those lookup cases has run yet.
             */
            @Child private LookupFieldNode lookupField;
            /**
             * Shared in the same way between readMember and isMemberInvocable; whichever of them
             * specializes first inserts it.
             */
            @Child private LookupDeclaredMethod lookupMethod;
            /**
             * Belongs to readMember alone and is not looked up for reuse; the readMember
             * specializing path inserts a new unwrap node each time it takes the non-shared
             * branch.
             */
            @Child private InteropUnwrapNode readMemberUnwrapNode;
            /**
             * Belongs to writeMember alone and converts the incoming value for the field write;
             * inserted by writeMemberAndSpecialize in the same way as the unwrap node above.
             */
            @Child private DynamicToEspresso writeMemberToEspressoNode;
            /**
             * Used only by the non-shared invokeMember case; the object instantiation case holds
             * its own NonVirtual inside InstantiateObjectData instead of reusing this one.
             */
            @Child private NonVirtual invokeMemberLookupAndInvoke;
            /**
             * Primitive-array and reference-array instantiation each keep a separate ToInt child,
             * so activating one of those cases does not install the other's node.
             */
            @Child private ToInt instantiatePrimitiveArrayToInt;
            @Child private ToInt instantiateReferenceArrayToInt;
            /**
             * Data node for multidimensional-array instantiation, bundling its ToInt child with
             * the state int that backs its branch profile; published only after its child is in
             * place.
             */
            @Child private InstantiateMultidimensionalArrayData instantiateMultidimensionalArrayCache;
            /**
             * Data node for object instantiation, bundling its NonVirtual child with the state int
             * that backs its branch profile.
             */
            @Child private InstantiateObjectData instantiateObjectCache;
            /**
             * Inserted on the first identityHashCode call and then reused by each later call on
             * this node.
             */
            @Child private IHashCodeNode identityHashCodeNode;

            /**
             * The cast fails with ClassCastException for a non-Klass receiver; only the receiver's
             * class is kept, not the receiver itself, so one Cached node serves every receiver of
             * that exact class.
             */
            protected Cached(Object receiver) {
                Klass receiver_ = (Klass) receiver;
                this.receiverClass = receiver_.getClass();
            }

            @Override
            public boolean accepts(Object receiver_) {
                assert receiver_.getClass() != receiverClass ||
                                DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // isExact needs the receiver's class to equal receiverClass exactly, and lets the
                // compiler assume that exact type afterwards; the assertion before it checks that
                // a receiver of that class has no dynamic dispatch.
                return CompilerDirectives.isExact(receiver_, receiverClass);
            }

            @Override
            public boolean isMemberReadable(Object receiver_, String member) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Klass receiver__ = CompilerDirectives.castExact(receiver_, receiverClass);
                {
                    int state_0 = state_0_;
                    // Mask 0x3 covers both isMemberReadable cases; for example state 0x2 passes
                    // this test, skips the doShared block since 0x2 & 0x1 is zero, and reaches the
                    // lookupField case.
                    if ((state_0 & 0x3) != 0 /* is-active IsMemberReadable.isMemberReadable(Klass, String, LookupFieldNode, InteropLibrary) || IsMemberReadable.doShared(Klass, String, InteropLibrary, EspressoLanguage) */) {
                        if ((state_0 & 0x1) != 0 /* is-active IsMemberReadable.doShared(Klass, String, InteropLibrary, EspressoLanguage) */) {
                            InteropLibrary lib = this;
                            EspressoLanguage language = Klass.getLang(lib);
                            // The shared bit alone is not enough: the language is fetched and
                            // isShared is checked on every call, and if it is false control falls
                            // through to the lookup case or to respecialization.
                            if (language.isShared()) {
                                return Klass.IsMemberReadable.doShared(receiver__, member, lib, language);
                            }
                        }
                        if ((state_0 & 0x2) != 0 /* is-active IsMemberReadable.isMemberReadable(Klass, String, LookupFieldNode, InteropLibrary) */) {
                            LookupFieldNode lookupFieldNode__ = this.lookupField;
                            // The child is tested as well as the bit, so the lookup case runs only
                            // once lookupField has actually been published.
                            if (lookupFieldNode__ != null) {
                                InteropLibrary lib1 = this;
                                return Klass.IsMemberReadable.isMemberReadable(receiver__, member, lookupFieldNode__, lib1);
                            }
                        }
                    }
                }
                // Deoptimizes compiled code that relied on the current state_0_, which is
                // compilation-final, so that a recompile sees the bit the slow path is about to
                // add.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isMemberReadableAndSpecialize(receiver__, member);
            }

            private boolean isMemberReadableAndSpecialize(Klass receiver__, String member) {
                // Cases are tried in a fixed order: doShared first whenever the language reports
                // isShared, and the lookupField case otherwise, so in the shared setting no lookup
                // node is ever inserted.
                int state_0 = state_0_;
                EspressoLanguage language = null;
                LookupFieldNode lookupFieldNode_ = null;
                InteropLibrary lib = null;
                {
                    lib = this;
                    language = Klass.getLang(lib);
                    if (language.isShared()) {
                        {
                            // The bit is stored before the handler runs, so if doShared throws,
                            // the case stays active and the next call takes the fast path.
                            state_0 = state_0 | 0x1 /* add-active IsMemberReadable.doShared(Klass, String, InteropLibrary, EspressoLanguage) */;
                            this.state_0_ = state_0;
                            return Klass.IsMemberReadable.doShared(receiver__, member, lib, language);
                        }
                    }
                    InteropLibrary lib1 = null;
                    {
                        // Reuses a lookupField already installed by another message's
                        // specialization, so each Cached node holds at most one LookupFieldNode.
                        LookupFieldNode sharedLookupField = this.lookupField;
                        if (sharedLookupField != null) {
                            lookupFieldNode_ = sharedLookupField;
                        } else {
                            lookupFieldNode_ = this.insert(LookupFieldNodeGen.create());
                            // Null is the marker for "not yet initialized" in the shared child
                            // fields, so a factory that returned null could never be told apart
                            // from an empty slot; the code rejects it at once.
                            if (lookupFieldNode_ == null) {
                                throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                            }
                        }
                        // Publishes only when still empty; the store-store fence orders the node's
                        // construction before the field write, so a reader that sees the field
                        // non-null sees a fully built node.
                        if (this.lookupField == null) {
                            VarHandle.storeStoreFence();
                            this.lookupField = lookupFieldNode_;
                        }
                        {
                            lib1 = this;
                            // The lookup case bit is ORed into the local copy that already holds
                            // any earlier bits; for example, starting from 0x1 this stores 0x3.
                            state_0 = state_0 | 0x2 /* add-active IsMemberReadable.isMemberReadable(Klass, String, LookupFieldNode, InteropLibrary) */;
                            this.state_0_ = state_0;
                            return Klass.IsMemberReadable.isMemberReadable(receiver__, member, lookupFieldNode_, lib1);
                        }
                    }
                }
            }

            @Override
            public Object readMember(Object receiver_, String member) throws UnsupportedMessageException, UnknownIdentifierException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Klass receiver__ = CompilerDirectives.castExact(receiver_, receiverClass);
                {
                    int state_0 = state_0_;
                    if ((state_0 & 0xc) != 0 /* is-active ReadMember.readMember(Klass, String, LookupFieldNode, LookupDeclaredMethod, InteropUnwrapNode, Node, InlinedBranchProfile, InteropLibrary, EspressoLanguage) || ReadMember.doShared(Klass, String, InteropLibrary, Node, InlinedBranchProfile, EspressoLanguage) */) {
                        if ((state_0 & 0x4) != 0 /* is-active ReadMember.doShared(Klass, String, InteropLibrary, Node, InlinedBranchProfile, EspressoLanguage) */) {
                            InteropLibrary lib = this;
                            EspressoLanguage language = Klass.getLang(lib);
                            if (language.isShared()) {
                                Node node = this;
                                // Passes this node as the Node argument together with
                                // INLINED_ERROR, so the profile reads and updates bit 24 of this
                                // node's state_0_.
                                return Klass.ReadMember.doShared(receiver__, member, lib, node, INLINED_ERROR, language);
                            }
                        }
                        if ((state_0 & 0x8) != 0 /* is-active ReadMember.readMember(Klass, String, LookupFieldNode, LookupDeclaredMethod, InteropUnwrapNode, Node, InlinedBranchProfile, InteropLibrary, EspressoLanguage) */) {
                            LookupFieldNode lookupFieldNode__ = this.lookupField;
                            if (lookupFieldNode__ != null) {
                                LookupDeclaredMethod lookupMethodNode__ = this.lookupMethod;
                                if (lookupMethodNode__ != null) {
                                    InteropUnwrapNode unwrapNode__ = this.readMemberUnwrapNode;
                                    if (unwrapNode__ != null) {
                                        Node node1 = this;
                                        InteropLibrary lib1 = this;
                                        EspressoLanguage language1 = Klass.getLang(lib1);
                                        // The language is fetched again here because the lookup
                                        // case also takes it as an argument even when isShared is
                                        // false.
                                        return Klass.ReadMember.readMember(receiver__, member, lookupFieldNode__, lookupMethodNode__, unwrapNode__, node1, INLINED_ERROR, lib1, language1);
                                    }
                                }
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // On a miss the slow path may throw UnknownIdentifierException from the chosen
                // handler; the UnsupportedMessageException on this method's signature passes
                // through from the handlers, not from the specialization step.
                return readMemberAndSpecialize(receiver__, member);
            }

            private Object readMemberAndSpecialize(Klass receiver__, String member) throws UnknownIdentifierException {
                // Chooses doShared when the language reports isShared; otherwise it makes sure
                // both shared lookup children exist, inserts a fresh unwrap node, sets bit 0x8 and
                // runs the lookup case.
                int state_0 = state_0_;
                EspressoLanguage language = null;
                Node node = null;
                InteropLibrary lib = null;
                {
                    lib = this;
                    language = Klass.getLang(lib);
                    if (language.isShared()) {
                        {
                            node = this;
                            state_0 = state_0 | 0x4 /* add-active ReadMember.doShared(Klass, String, InteropLibrary, Node, InlinedBranchProfile, EspressoLanguage) */;
                            this.state_0_ = state_0;
                            return Klass.ReadMember.doShared(receiver__, member, lib, node, INLINED_ERROR, language);
                        }
                    }
                    EspressoLanguage language1 = null;
                    InteropLibrary lib1 = null;
                    Node node1 = null;
                    {
                        LookupFieldNode lookupFieldNode_ = null;
                        // Reuses a lookupField left by isMemberReadable, isMemberModifiable or
                        // writeMember, so whichever of the four messages specializes first decides
                        // when the node appears.
                        LookupFieldNode sharedLookupField = this.lookupField;
                        if (sharedLookupField != null) {
                            lookupFieldNode_ = sharedLookupField;
                        } else {
                            lookupFieldNode_ = this.insert(LookupFieldNodeGen.create());
                            if (lookupFieldNode_ == null) {
                                throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                            }
                        }
                        if (this.lookupField == null) {
                            VarHandle.storeStoreFence();
                            this.lookupField = lookupFieldNode_;
                        }
                        {
                            LookupDeclaredMethod lookupMethodNode_ = null;
                            // lookupMethod may already have been installed by isMemberInvocable;
                            // the same reuse-or-insert and fence-then-publish steps apply as for
                            // lookupField.
                            LookupDeclaredMethod sharedLookupMethod = this.lookupMethod;
                            if (sharedLookupMethod != null) {
                                lookupMethodNode_ = sharedLookupMethod;
                            } else {
                                lookupMethodNode_ = this.insert(LookupDeclaredMethodNodeGen.create());
                                if (lookupMethodNode_ == null) {
                                    throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                }
                            }
                            if (this.lookupMethod == null) {
                                VarHandle.storeStoreFence();
                                this.lookupMethod = lookupMethodNode_;
                            }
                            InteropUnwrapNode unwrapNode_ = null;
                            // Unlike the shared children, this one is inserted unconditionally and
                            // written over any previous value, and requireNonNull enforces that
                            // the factory never returns null.
                            unwrapNode_ = this.insert(InteropUnwrapNodeGen.create());
                            Objects.requireNonNull(unwrapNode_,
                                            "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                            "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            // The fence comes before the field store so that the fast path, which
                            // reads readMemberUnwrapNode without locking, never observes a partly
                            // built node.
                            VarHandle.storeStoreFence();
                            this.readMemberUnwrapNode = unwrapNode_;
                            {
                                node1 = this;
                                lib1 = this;
                                language1 = Klass.getLang(lib1);
                                // With 0x8 set and all three children non-null, later calls stay
                                // on the fast path; for example, state 0x2 from an earlier
                                // isMemberReadable becomes 0xa here.
                                state_0 = state_0 | 0x8 /* add-active ReadMember.readMember(Klass, String, LookupFieldNode, LookupDeclaredMethod, InteropUnwrapNode, Node, InlinedBranchProfile, InteropLibrary, EspressoLanguage) */;
                                this.state_0_ = state_0;
                                return Klass.ReadMember.readMember(receiver__, member, lookupFieldNode_, lookupMethodNode_, unwrapNode_, node1, INLINED_ERROR, lib1, language1);
                            }
                        }
                    }
                }
            }

            @Override
            public boolean isMemberModifiable(Object receiver_, String member) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Klass receiver__ = CompilerDirectives.castExact(receiver_, receiverClass);
                {
                    int state_0 = state_0_;
                    if ((state_0 & 0x30) != 0 /* is-active IsMemberModifiable.isMemberModifiable(Klass, String, LookupFieldNode) || IsMemberModifiable.doShared(Klass, String, InteropLibrary, EspressoLanguage) */) {
                        if ((state_0 & 0x10) != 0 /* is-active IsMemberModifiable.doShared(Klass, String, InteropLibrary, EspressoLanguage) */) {
                            InteropLibrary lib = this;
                            EspressoLanguage language = Klass.getLang(lib);
                            if (language.isShared()) {
                                return Klass.IsMemberModifiable.doShared(receiver__, member, lib, language);
                            }
                        }
                        if ((state_0 & 0x20) != 0 /* is-active IsMemberModifiable.isMemberModifiable(Klass, String, LookupFieldNode) */) {
                            LookupFieldNode lookupFieldNode__ = this.lookupField;
                            if (lookupFieldNode__ != null) {
                                return Klass.IsMemberModifiable.isMemberModifiable(receiver__, member, lookupFieldNode__);
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isMemberModifiableAndSpecialize(receiver__, member);
            }

            private boolean isMemberModifiableAndSpecialize(Klass receiver__, String member) {
                // Mirrors isMemberReadableAndSpecialize: doShared under a shared language,
                // otherwise lookupField is reused or inserted, and bit 0x20 is set before the
                // handler runs.
                int state_0 = state_0_;
                EspressoLanguage language = null;
                LookupFieldNode lookupFieldNode_ = null;
                InteropLibrary lib = null;
                {
                    lib = this;
                    language = Klass.getLang(lib);
                    if (language.isShared()) {
                        {
                            state_0 = state_0 | 0x10 /* add-active IsMemberModifiable.doShared(Klass, String, InteropLibrary, EspressoLanguage) */;
                            this.state_0_ = state_0;
                            return Klass.IsMemberModifiable.doShared(receiver__, member, lib, language);
                        }
                    }
                    {
                        // If readMember or writeMember already specialized, this finds lookupField
                        // set and adds only bit 0x20 without creating any node.
                        LookupFieldNode sharedLookupField = this.lookupField;
                        if (sharedLookupField != null) {
                            lookupFieldNode_ = sharedLookupField;
                        } else {
                            lookupFieldNode_ = this.insert(LookupFieldNodeGen.create());
                            if (lookupFieldNode_ == null) {
                                throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                            }
                        }
                        if (this.lookupField == null) {
                            VarHandle.storeStoreFence();
                            this.lookupField = lookupFieldNode_;
                        }
                        {
                            state_0 = state_0 | 0x20 /* add-active IsMemberModifiable.isMemberModifiable(Klass, String, LookupFieldNode) */;
                            this.state_0_ = state_0;
                            return Klass.IsMemberModifiable.isMemberModifiable(receiver__, member, lookupFieldNode_);
                        }
                    }
                }
            }

            @Override
            public void writeMember(Object receiver_, String member, Object value) throws UnsupportedMessageException, UnknownIdentifierException, UnsupportedTypeException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Klass receiver__ = CompilerDirectives.castExact(receiver_, receiverClass);
                {
                    int state_0 = state_0_;
                    if ((state_0 & 0xc0) != 0 /* is-active WriteMember.writeMember(Klass, String, Object, LookupFieldNode, DynamicToEspresso, Node, InlinedBranchProfile) || WriteMember.doShared(Klass, String, Object, Node, InlinedBranchProfile, InteropLibrary, EspressoLanguage) */) {
                        if ((state_0 & 0x40) != 0 /* is-active WriteMember.doShared(Klass, String, Object, Node, InlinedBranchProfile, InteropLibrary, EspressoLanguage) */) {
                            InteropLibrary lib = this;
                            EspressoLanguage language = Klass.getLang(lib);
                            if (language.isShared()) {
                                Node node = this;
                                // Passes this node and INLINED_ERROR, so an error path inside the
                                // handler marks bit 24 of state_0_, the same bit readMember's
                                // cases use.
                                Klass.WriteMember.doShared(receiver__, member, value, node, INLINED_ERROR, lib, language);
                                return;
                            }
                        }
                        if ((state_0 & 0x80) != 0 /* is-active WriteMember.writeMember(Klass, String, Object, LookupFieldNode, DynamicToEspresso, Node, InlinedBranchProfile) */) {
                            LookupFieldNode lookupFieldNode__ = this.lookupField;
                            if (lookupFieldNode__ != null) {
                                DynamicToEspresso toEspressoNode__ = this.writeMemberToEspressoNode;
                                if (toEspressoNode__ != null) {
                                    Node node1 = this;
                                    Klass.WriteMember.writeMember(receiver__, member, value, lookupFieldNode__, toEspressoNode__, node1, INLINED_ERROR);
                                    return;
                                }
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // The slow path may throw UnknownIdentifierException or UnsupportedTypeException
                // from the chosen handler; UnsupportedMessageException on this method's signature
                // comes from the fast-path handlers only.
                writeMemberAndSpecialize(receiver__, member, value);
            }

            private void writeMemberAndSpecialize(Klass receiver__, String member, Object value) throws UnknownIdentifierException, UnsupportedTypeException {
                // Order of cases matches the other member messages: doShared when the language
                // reports isShared, else the lookup case with a reused or new lookupField and a
                // newly inserted value converter.
                int state_0 = state_0_;
                EspressoLanguage language = null;
                LookupFieldNode lookupFieldNode_ = null;
                InteropLibrary lib = null;
                {
                    lib = this;
                    language = Klass.getLang(lib);
                    if (language.isShared()) {
                        {
                            Node node = null;
                            node = this;
                            state_0 = state_0 | 0x40 /* add-active WriteMember.doShared(Klass, String, Object, Node, InlinedBranchProfile, InteropLibrary, EspressoLanguage) */;
                            this.state_0_ = state_0;
                            Klass.WriteMember.doShared(receiver__, member, value, node, INLINED_ERROR, lib, language);
                            return;
                        }
                    }
                    {
                        LookupFieldNode sharedLookupField = this.lookupField;
                        if (sharedLookupField != null) {
                            lookupFieldNode_ = sharedLookupField;
                        } else {
                            lookupFieldNode_ = this.insert(LookupFieldNodeGen.create());
                            if (lookupFieldNode_ == null) {
                                throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                            }
                        }
                        if (this.lookupField == null) {
                            VarHandle.storeStoreFence();
                            this.lookupField = lookupFieldNode_;
                        }
                        {
                            DynamicToEspresso toEspressoNode_ = null;
                            Node node1 = null;
                            // The converter is owned by this message alone, inserted without a
                            // reuse check, verified non-null and published after a fence, exactly
                            // as readMember does with its unwrap node.
                            toEspressoNode_ = this.insert(DynamicToEspressoNodeGen.create());
                            Objects.requireNonNull(toEspressoNode_,
                                            "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                            "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            VarHandle.storeStoreFence();
                            this.writeMemberToEspressoNode = toEspressoNode_;
                            {
                                node1 = this;
                                // Bit 0x80 is stored before the write runs, so a write that throws
                                // still leaves the case active for the next call.
                                state_0 = state_0 | 0x80 /* add-active WriteMember.writeMember(Klass, String, Object, LookupFieldNode, DynamicToEspresso, Node, InlinedBranchProfile) */;
                                this.state_0_ = state_0;
                                Klass.WriteMember.writeMember(receiver__, member, value, lookupFieldNode_, toEspressoNode_, node1, INLINED_ERROR);
                                return;
                            }
                        }
                    }
                }
            }

            @Override
            public boolean isMemberInvocable(Object receiver_, String member) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Klass receiver__ = CompilerDirectives.castExact(receiver_, receiverClass);
                {
                    int state_0 = state_0_;
                    if ((state_0 & 0x300) != 0 /* is-active IsMemberInvocable.isMemberInvocable(Klass, String, LookupDeclaredMethod) || IsMemberInvocable.doShared(Klass, String, InteropLibrary, EspressoLanguage) */) {
                        if ((state_0 & 0x100) != 0 /* is-active IsMemberInvocable.doShared(Klass, String, InteropLibrary, EspressoLanguage) */) {
                            InteropLibrary lib = this;
                            EspressoLanguage language = Klass.getLang(lib);
                            if (language.isShared()) {
                                return Klass.IsMemberInvocable.doShared(receiver__, member, lib, language);
                            }
                        }
                        if ((state_0 & 0x200) != 0 /* is-active IsMemberInvocable.isMemberInvocable(Klass, String, LookupDeclaredMethod) */) {
                            LookupDeclaredMethod lookupMethodNode__ = this.lookupMethod;
                            if (lookupMethodNode__ != null) {
                                return Klass.IsMemberInvocable.isMemberInvocable(receiver__, member, lookupMethodNode__);
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isMemberInvocableAndSpecialize(receiver__, member);
            }

            private boolean isMemberInvocableAndSpecialize(Klass receiver__, String member) {
                // Under a shared language only bit 0x100 is set and no child is inserted;
                // otherwise lookupMethod is reused if readMember installed it first, or inserted
                // and published behind a fence.
                int state_0 = state_0_;
                EspressoLanguage language = null;
                LookupDeclaredMethod lookupMethodNode_ = null;
                InteropLibrary lib = null;
                {
                    lib = this;
                    language = Klass.getLang(lib);
                    if (language.isShared()) {
                        {
                            state_0 = state_0 | 0x100 /* add-active IsMemberInvocable.doShared(Klass, String, InteropLibrary, EspressoLanguage) */;
                            this.state_0_ = state_0;
                            return Klass.IsMemberInvocable.doShared(receiver__, member, lib, language);
                        }
                    }
                    {
                        LookupDeclaredMethod sharedLookupMethod = this.lookupMethod;
                        if (sharedLookupMethod != null) {
                            lookupMethodNode_ = sharedLookupMethod;
                        } else {
                            lookupMethodNode_ = this.insert(LookupDeclaredMethodNodeGen.create());
                            if (lookupMethodNode_ == null) {
                                throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                            }
                        }
                        if (this.lookupMethod == null) {
                            VarHandle.storeStoreFence();
                            this.lookupMethod = lookupMethodNode_;
                        }
                        {
                            state_0 = state_0 | 0x200 /* add-active IsMemberInvocable.isMemberInvocable(Klass, String, LookupDeclaredMethod) */;
                            this.state_0_ = state_0;
                            return Klass.IsMemberInvocable.isMemberInvocable(receiver__, member, lookupMethodNode_);
                        }
                    }
                }
            }

            @Override
            public Object invokeMember(Object receiver_, String member, Object... arguments) throws UnsupportedMessageException, ArityException, UnknownIdentifierException, UnsupportedTypeException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Klass receiver__ = CompilerDirectives.castExact(receiver_, receiverClass);
                {
                    int state_0 = state_0_;
                    if ((state_0 & 0xc00) != 0 /* is-active InvokeMember.invokeMember(Klass, String, Object[], NonVirtual) || InvokeMember.doShared(Klass, String, Object[], InteropLibrary, EspressoLanguage) */) {
                        if ((state_0 & 0x400) != 0 /* is-active InvokeMember.doShared(Klass, String, Object[], InteropLibrary, EspressoLanguage) */) {
                            InteropLibrary this_ = this;
                            EspressoLanguage language = Klass.getLang(this_);
                            if (language.isShared()) {
                                return Klass.InvokeMember.doShared(receiver__, member, arguments, this_, language);
                            }
                        }
                        if ((state_0 & 0x800) != 0 /* is-active InvokeMember.invokeMember(Klass, String, Object[], NonVirtual) */) {
                            NonVirtual lookupAndInvoke__ = this.invokeMemberLookupAndInvoke;
                            if (lookupAndInvoke__ != null) {
                                return Klass.InvokeMember.invokeMember(receiver__, member, arguments, lookupAndInvoke__);
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return invokeMemberAndSpecialize(receiver__, member, arguments);
            }

            private Object invokeMemberAndSpecialize(Klass receiver__, String member, Object[] arguments) throws ArityException, UnknownIdentifierException, UnsupportedTypeException {
                // The NonVirtual child is not shared with any other message here; it is inserted,
                // checked non-null and published after a fence before bit 0x800 is set.
                int state_0 = state_0_;
                EspressoLanguage language = null;
                InteropLibrary this_ = null;
                {
                    this_ = this;
                    language = Klass.getLang(this_);
                    if (language.isShared()) {
                        {
                            state_0 = state_0 | 0x400 /* add-active InvokeMember.doShared(Klass, String, Object[], InteropLibrary, EspressoLanguage) */;
                            this.state_0_ = state_0;
                            // The doShared path stores its bit and calls the handler without
                            // touching invokeMemberLookupAndInvoke, so that child stays null while
                            // only the shared case has been used.
                            return Klass.InvokeMember.doShared(receiver__, member, arguments, this_, language);
                        }
                    }
                    NonVirtual lookupAndInvoke__ = this.insert(NonVirtualNodeGen.create());
                    Objects.requireNonNull(lookupAndInvoke__,
                                    "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                    "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.invokeMemberLookupAndInvoke = lookupAndInvoke__;
                    {
                        state_0 = state_0 | 0x800 /* add-active InvokeMember.invokeMember(Klass, String, Object[], NonVirtual) */;
                        this.state_0_ = state_0;
                        return Klass.InvokeMember.invokeMember(receiver__, member, arguments, lookupAndInvoke__);
                    }
                }
            }

            @Override
            public boolean isInstantiable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Klass receiver__ = CompilerDirectives.castExact(receiver_, receiverClass);
                int state_0 = state_0_;
                // Mask 0x7000 covers bits 0x1000 primitive, 0x2000 object and 0x4000 array; for
                // example, with only 0x2000 set, an array receiver fails every branch here and
                // specializes, which adds 0x4000.
                if ((state_0 & 0x7000) != 0 /* is-active IsInstantiable.doPrimitive(Klass) || (IsInstantiable.doObject(Klass) || IsInstantiable.doArray(Klass)) */) {
                    if ((state_0 & 0x1000) != 0 /* is-active IsInstantiable.doPrimitive(Klass) */ && receiver__.isPrimitive()) {
                        return Klass.IsInstantiable.doPrimitive(receiver__);
                    }
                    if ((state_0 & 0x2000) != 0 /* is-active IsInstantiable.doObject(Klass) */ && Klass.isObjectKlass(receiver__)) {
                        return Klass.IsInstantiable.doObject(receiver__);
                    }
                    if ((state_0 & 0x4000) != 0 /* is-active IsInstantiable.doArray(Klass) */ && receiver__.isArray()) {
                        return Klass.IsInstantiable.doArray(receiver__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isInstantiableAndSpecialize(receiver__);
            }

            private boolean isInstantiableAndSpecialize(Klass receiver__) {
                // Tries primitive, then object, then array; a Klass matching none of those guards
                // gets an UnsupportedSpecializationException, and no bit is set for it.
                int state_0 = state_0_;
                {
                    if (receiver__.isPrimitive()) {
                        {
                            state_0 = state_0 | 0x1000 /* add-active IsInstantiable.doPrimitive(Klass) */;
                            this.state_0_ = state_0;
                            return Klass.IsInstantiable.doPrimitive(receiver__);
                        }
                    }
                    if (Klass.isObjectKlass(receiver__)) {
                        {
                            state_0 = state_0 | 0x2000 /* add-active IsInstantiable.doObject(Klass) */;
                            this.state_0_ = state_0;
                            return Klass.IsInstantiable.doObject(receiver__);
                        }
                    }
                    if (receiver__.isArray()) {
                        {
                            state_0 = state_0 | 0x4000 /* add-active IsInstantiable.doArray(Klass) */;
                            this.state_0_ = state_0;
                            return Klass.IsInstantiable.doArray(receiver__);
                        }
                    }
                    // Thrown with this node and the receiver so the caller can see which value had
                    // no matching case; state_0_ is left unchanged.
                    throw new UnsupportedSpecializationException(this, null, receiver__);
                }
            }

            @Override
            public Object instantiate(Object receiver_, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Klass receiver__ = CompilerDirectives.castExact(receiver_, receiverClass);
                int state_0 = state_0_;
                if ((state_0 & 0x1f8000) != 0 /* is-active Instantiate.doShared(Klass, Object[], InteropLibrary, Node, EspressoLanguage) || (Instantiate.doPrimitive(Klass, Object[]) || (Instantiate.doPrimitiveArray(Klass, Object[], ToInt) || (Instantiate.doReferenceArray(Klass, Object[], ToInt) || (Instantiate.doMultidimensionalArray(Klass, Object[], Node, InlinedBranchProfile, ToInt) || Instantiate.doObject(Klass, Object[], Node, InlinedBranchProfile, InteropLibrary, NonVirtual))))) */) {
                    if ((state_0 & 0x8000) != 0 /* is-active Instantiate.doShared(Klass, Object[], InteropLibrary, Node, EspressoLanguage) */) {
                        InteropLibrary this_ = this;
                        EspressoLanguage language = Klass.getLang(this_);
                        // As with the member messages, bit 0x8000 alone does not select doShared;
                        // isShared is checked on every call and a false result falls through to
                        // the kind-based cases.
                        if (language.isShared()) {
                            Node node = this;
                            return Klass.Instantiate.doShared(receiver__, arguments, this_,
                                            node, language);
                        }
                    }
                    if ((state_0 & 0x10000) != 0 /* is-active Instantiate.doPrimitive(Klass, Object[]) */ && receiver__.isPrimitive()) {
                        return Klass.Instantiate.doPrimitive(receiver__, arguments);
                    }
                    if ((state_0 & 0x20000) != 0 /* is-active Instantiate.doPrimitiveArray(Klass, Object[], ToInt) */) {
                        ToInt toInt__ = this.instantiatePrimitiveArrayToInt;
                        // The ToInt child is tested together with the guard, so a receiver that is
                        // not a primitive array skips this case even though its bit is set.
                        if (toInt__ != null && Klass.Instantiate.isPrimitiveArray(receiver__)) {
                            return Klass.Instantiate.doPrimitiveArray(receiver__, arguments, toInt__);
                        }
                    }
                    if ((state_0 & 0x40000) != 0 /* is-active Instantiate.doReferenceArray(Klass, Object[], ToInt) */) {
                        ToInt toInt1__ = this.instantiateReferenceArrayToInt;
                        if (toInt1__ != null && Klass.Instantiate.isReferenceArray(receiver__)) {
                            return Klass.Instantiate.doReferenceArray(receiver__, arguments,
                                            toInt1__);
                        }
                    }
                    if ((state_0 & 0x80000) != 0 /* is-active Instantiate.doMultidimensionalArray(Klass, Object[], Node, InlinedBranchProfile, ToInt) */) {
                        InstantiateMultidimensionalArrayData instantiateMultidimensionalArrayCache__ = this.instantiateMultidimensionalArrayCache;
                        // The data node itself is passed as the Node argument, so the profile
                        // INLINED_INSTANTIATE_MULTIDIMENSIONAL_ARRAY_ERROR reads bit 0 of that
                        // node's own state field, and its ToInt child is taken from it.
                        if (instantiateMultidimensionalArrayCache__ != null && Klass.Instantiate.isMultidimensionalArray(receiver__)) {
                            Node node1 = instantiateMultidimensionalArrayCache__;
                            return Klass.Instantiate.doMultidimensionalArray(receiver__, arguments, node1, INLINED_INSTANTIATE_MULTIDIMENSIONAL_ARRAY_ERROR, instantiateMultidimensionalArrayCache__.toInt);
                        }
                    }
                    if ((state_0 & 0x100000) != 0 /* is-active Instantiate.doObject(Klass, Object[], Node, InlinedBranchProfile, InteropLibrary, NonVirtual) */) {
                        InstantiateObjectData instantiateObjectCache__ = this.instantiateObjectCache;
                        if (instantiateObjectCache__ != null && Klass.isObjectKlass(receiver__)) {
                            Node node2 = instantiateObjectCache__;
                            InteropLibrary this_1 = this;
                            // Both this library and the data node's NonVirtual child are handed to
                            // doObject, with the data node supplying the profile's state field.
                            return Klass.Instantiate.doObject(receiver__, arguments, node2, INLINED_INSTANTIATE_OBJECT_ERROR, this_1, instantiateObjectCache__.lookupAndInvoke);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return instantiateAndSpecialize(receiver__, arguments);
            }

            private Object instantiateAndSpecialize(Klass receiver__, Object[] arguments) throws UnsupportedMessageException, UnsupportedTypeException, ArityException {
                // Picks the first case that applies, in order: shared language, primitive,
                // primitive array, reference array, multidimensional array, object klass; a
                // receiver matching none gets UnsupportedSpecializationException with the receiver
                // and arguments.
                int state_0 = state_0_;
                EspressoLanguage language = null;
                Node node = null;
                InteropLibrary this_ = null;
                {
                    this_ = this;
                    language = Klass.getLang(this_);
                    if (language.isShared()) {
                        {
                            node = this;
                            state_0 = state_0 | 0x8000 /* add-active Instantiate.doShared(Klass, Object[], InteropLibrary, Node, EspressoLanguage) */;
                            this.state_0_ = state_0;
                            return Klass.Instantiate.doShared(receiver__, arguments, this_, node, language);
                        }
                    }
                    {
                        if (receiver__.isPrimitive()) {
                            {
                                state_0 = state_0 | 0x10000 /* add-active Instantiate.doPrimitive(Klass, Object[]) */;
                                this.state_0_ = state_0;
                                return Klass.Instantiate.doPrimitive(receiver__, arguments);
                            }
                        }
                        {
                            ToInt toInt_ = null;
                            // Each array case gets its own new ToInt child; a node that sees both
                            // primitive and reference arrays ends up holding two separate ToInt
                            // nodes and bits 0x20000 and 0x40000.
                            if (Klass.Instantiate.isPrimitiveArray(receiver__)) {
                                toInt_ = this.insert(ToIntNodeGen.create());
                                Objects.requireNonNull(toInt_,
                                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                                "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                VarHandle.storeStoreFence();
                                this.instantiatePrimitiveArrayToInt = toInt_;
                                {
                                    state_0 = state_0 | 0x20000 /* add-active Instantiate.doPrimitiveArray(Klass, Object[], ToInt) */;
                                    this.state_0_ = state_0;
                                    return Klass.Instantiate.doPrimitiveArray(receiver__, arguments, toInt_);
                                }
                            }
                            {
                                ToInt toInt1_ = null;
                                if (Klass.Instantiate.isReferenceArray(receiver__)) {
                                    toInt1_ = this.insert(ToIntNodeGen.create());
                                    Objects.requireNonNull(toInt1_,
                                                    "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                                    "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    VarHandle.storeStoreFence();
                                    this.instantiateReferenceArrayToInt = toInt1_;
                                    {
                                        state_0 = state_0 | 0x40000 /* add-active Instantiate.doReferenceArray(Klass, Object[], ToInt) */;
                                        this.state_0_ = state_0;
                                        return Klass.Instantiate.doReferenceArray(receiver__, arguments, toInt1_);
                                    }
                                }
                                {
                                    Node node1 = null;
                                    InstantiateMultidimensionalArrayData instantiateMultidimensionalArrayCache_ = null;
                                    if (Klass.Instantiate.isMultidimensionalArray(receiver__)) {
                                        // The data node is inserted into this node first, then its
                                        // ToInt child is inserted into the data node, so the
                                        // child's parent is the data node rather than this
                                        // library.
                                        instantiateMultidimensionalArrayCache_ = this.insert(new InstantiateMultidimensionalArrayData());
                                        node1 = instantiateMultidimensionalArrayCache_;
                                        {
                                            ToInt toInt2_ = null;
                                            toInt2_ = instantiateMultidimensionalArrayCache_.insert(ToIntNodeGen.create());
                                            Objects.requireNonNull(toInt2_,
                                                            "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                                            "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                            instantiateMultidimensionalArrayCache_.toInt = toInt2_;
                                            {
                                                // The fence comes after the data node's child is set
                                                // and before the node is published, so the fast path
                                                // never sees a data node whose toInt is still null.
                                                VarHandle.storeStoreFence();
                                                this.instantiateMultidimensionalArrayCache = instantiateMultidimensionalArrayCache_;
                                                state_0 = state_0 | 0x80000 /* add-active Instantiate.doMultidimensionalArray(Klass, Object[], Node, InlinedBranchProfile, ToInt) */;
                                                this.state_0_ = state_0;
                                                return Klass.Instantiate.doMultidimensionalArray(receiver__, arguments, node1, INLINED_INSTANTIATE_MULTIDIMENSIONAL_ARRAY_ERROR, toInt2_);
                                            }
                                        }
                                    }
                                    InteropLibrary this_1 = null;
                                    Node node2 = null;
                                    InstantiateObjectData instantiateObjectCache_ = null;
                                    if (Klass.isObjectKlass(receiver__)) {
                                        // Built the same way as the multidimensional data node:
                                        // adopt the data node, insert the NonVirtual into it, then
                                        // fence and publish, and set bit 0x100000 last before
                                        // calling doObject.
                                        instantiateObjectCache_ = this.insert(new InstantiateObjectData());
                                        node2 = instantiateObjectCache_;
                                        this_1 = this;
                                        {
                                            NonVirtual lookupAndInvoke_ = null;
                                            lookupAndInvoke_ = instantiateObjectCache_.insert(NonVirtualNodeGen.create());
                                            Objects.requireNonNull(lookupAndInvoke_,
                                                            "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                                            "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                            instantiateObjectCache_.lookupAndInvoke = lookupAndInvoke_;
                                            {
                                                VarHandle.storeStoreFence();
                                                this.instantiateObjectCache = instantiateObjectCache_;
                                                state_0 = state_0 | 0x100000 /* add-active Instantiate.doObject(Klass, Object[], Node, InlinedBranchProfile, InteropLibrary, NonVirtual) */;
                                                this.state_0_ = state_0;
                                                return Klass.Instantiate.doObject(receiver__, arguments, node2, INLINED_INSTANTIATE_OBJECT_ERROR, this_1, lookupAndInvoke_);
                                            }
                                        }
                                    }
                                    // Reached only when the receiver is none of the five kinds
                                    // tested above and the language is not shared; no bit is added
                                    // for that call.
                                    throw new UnsupportedSpecializationException(this, null, receiver__, arguments);
                                }
                            }
                        }
                    }
                }
            }

            private boolean isIdenticalOrUndefinedFallbackGuard_(int state_0, Klass receiver__, Object other) {
                // Lets doOther accept any value except a Klass while doKlass is still inactive;
                // for example, with state 0x400000 and a Klass as other this returns false, which
                // forces specialization to add 0x200000 rather than treat that Klass with doOther.
                if (((state_0 & 0x200000) == 0 /* is-not-active IsIdenticalOrUndefined.doKlass(Klass, Klass) */) && (other instanceof Klass)) {
                    return false;
                }
                return true;
            }

            @Override
            protected TriState isIdenticalOrUndefined(Object receiver_, Object other) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Klass receiver__ = CompilerDirectives.castExact(receiver_, receiverClass);
                int state_0 = state_0_;
                if ((state_0 & 0x600000) != 0 /* is-active IsIdenticalOrUndefined.doKlass(Klass, Klass) || IsIdenticalOrUndefined.doOther(Klass, Object) */) {
                    if ((state_0 & 0x200000) != 0 /* is-active IsIdenticalOrUndefined.doKlass(Klass, Klass) */ && other instanceof Klass) {
                        Klass other_ = (Klass) other;
                        return Klass.IsIdenticalOrUndefined.doKlass(receiver__, other_);
                    }
                    if ((state_0 & 0x400000) != 0 /* is-active IsIdenticalOrUndefined.doOther(Klass, Object) */ && isIdenticalOrUndefinedFallbackGuard_(state_0, receiver__, other)) {
                        return Klass.IsIdenticalOrUndefined.doOther(receiver__, other);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isIdenticalOrUndefinedAndSpecialize(receiver__, other);
            }

            private TriState isIdenticalOrUndefinedAndSpecialize(Klass receiver__, Object other) {
                // Any Klass argument activates doKlass; every other value, null included since
                // instanceof is false for null, activates doOther, so this slow path never throws
                // a specialization error.
                int state_0 = state_0_;
                if (other instanceof Klass) {
                    Klass other_ = (Klass) other;
                    {
                        state_0 = state_0 | 0x200000 /* add-active IsIdenticalOrUndefined.doKlass(Klass, Klass) */;
                        this.state_0_ = state_0;
                        return Klass.IsIdenticalOrUndefined.doKlass(receiver__, other_);
                    }
                }
                {
                    state_0 = state_0 | 0x400000 /* add-active IsIdenticalOrUndefined.doOther(Klass, Object) */;
                    this.state_0_ = state_0;
                    return Klass.IsIdenticalOrUndefined.doOther(receiver__, other);
                }
            }

            @Override
            public boolean isMemberInsertable(Object receiver_, String member) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Klass receiver__ = CompilerDirectives.castExact(receiver_, receiverClass);
                return receiver__.isMemberInsertable(member);
            }

            @Override
            public boolean hasMembers(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Klass receiver__ = CompilerDirectives.castExact(receiver_, receiverClass);
                return receiver__.hasMembers();
            }

            /**
             * getMembers is kept out of compiled code behind a TruffleBoundary, unlike the other
             * direct delegations in this class.
             */
            @TruffleBoundary
            @Override
            public Object getMembers(Object receiver_, boolean includeInternal) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Klass receiver__ = CompilerDirectives.castExact(receiver_, receiverClass);
                return receiver__.getMembers(includeInternal);
            }

            @Override
            public boolean isMetaObject(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Klass receiver__ = CompilerDirectives.castExact(receiver_, receiverClass);
                return receiver__.isMetaObject();
            }

            @Override
            public Object getMetaQualifiedName(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Klass receiver__ = CompilerDirectives.castExact(receiver_, receiverClass);
                return receiver__.getMetaQualifiedName();
            }

            @Override
            public Object getMetaSimpleName(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Klass receiver__ = CompilerDirectives.castExact(receiver_, receiverClass);
                return receiver__.getMetaSimpleName();
            }

            @Override
            public boolean isMetaInstance(Object receiver_, Object instance) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Klass receiver__ = CompilerDirectives.castExact(receiver_, receiverClass);
                return receiver__.isMetaInstance(instance);
            }

            @Override
            public boolean hasMetaParents(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Klass receiver__ = CompilerDirectives.castExact(receiver_, receiverClass);
                return receiver__.hasMetaParents();
            }

            @Override
            public Object getMetaParents(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Klass receiver__ = CompilerDirectives.castExact(receiver_, receiverClass);
                return receiver__.getMetaParents();
            }

            @Override
            public int identityHashCode(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Klass receiver__ = CompilerDirectives.castExact(receiver_, receiverClass);
                {
                    int state_0 = state_0_;
                    if ((state_0 & 0x800000) != 0 /* is-active Klass.identityHashCode(IHashCodeNode) */) {
                        IHashCodeNode nodeNode__ = this.identityHashCodeNode;
                        if (nodeNode__ != null) {
                            return receiver__.identityHashCode(nodeNode__);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return identityHashCodeNodeAndSpecialize(receiver__);
            }

            private int identityHashCodeNodeAndSpecialize(Klass receiver__) {
                // Inserts the hash node, checks it is non-null, fences and publishes it, then sets
                // bit 0x800000 so later calls take the fast path.
                int state_0 = state_0_;
                IHashCodeNode nodeNode_ = null;
                nodeNode_ = this.insert(IHashCodeNodeGen.create());
                Objects.requireNonNull(nodeNode_,
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.identityHashCodeNode = nodeNode_;
                {
                    state_0 = state_0 | 0x800000 /* add-active Klass.identityHashCode(IHashCodeNode) */;
                    this.state_0_ = state_0;
                    return receiver__.identityHashCode(nodeNode_);
                }
            }

            @GeneratedBy(Klass.class)
            @DenyReplace
            private static final class InstantiateMultidimensionalArrayData extends Node implements SpecializationDataNode {

                @CompilerDirectives.CompilationFinal @UnsafeAccessedField private int multidimensionalArray_state_0_;
                @Child ToInt toInt;

                InstantiateMultidimensionalArrayData() {
                }

                /**
                 * Returns a lookup created inside this class, which is what lets the StateField in
                 * Cached access the private state field declared here.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }
            }

            /**
             * Same role for object instantiation: holds the NonVirtual child and the state int for
             * INLINED_INSTANTIATE_OBJECT_ERROR, and is likewise protected from replacement.
             */
            @GeneratedBy(Klass.class)
            @DenyReplace
            private static final class InstantiateObjectData extends Node implements SpecializationDataNode {

                /**
                 * Bit 0 of this int backs the object-instantiation profile and is accessed only
                 * through OBJECT_INSTANTIATE_OBJECT_STATE_0_UPDATER.
                 */
                @CompilerDirectives.CompilationFinal @UnsafeAccessedField private int object_state_0_;
                @Child NonVirtual lookupAndInvoke;

                InstantiateObjectData() {
                }

                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }
            }
        }

        @GeneratedBy(Klass.class)
        public static class Uncached extends InteropLibrary implements UnadoptableNode {

            /**
             * As in Cached, only the receiver's exact class is kept, so accepts accepts receivers
             * of that one class and no subclass or superclass.
             */
            private final Class<? extends Klass> receiverClass;

            protected Uncached(Object receiver) {
                Klass receiver_ = (Klass) receiver;
                this.receiverClass = receiver_.getClass();
            }

            @TruffleBoundary
            @Override
            public boolean accepts(Object receiver_) {
                assert receiver_.getClass() != receiverClass ||
                                DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return CompilerDirectives.isExact(receiver_, receiverClass);
            }

            @TruffleBoundary
            @Override
            public boolean isMemberReadable(Object receiver_, String member) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                Klass receiver__ = (Klass) receiver_;
                if (Klass.getLang(this).isShared()) {
                    return Klass.IsMemberReadable.doShared(receiver__, member, this, Klass.getLang(this));
                }
                // The uncached LookupFieldNode stands in for the cached child; no node is created
                // or stored per call.
                return Klass.IsMemberReadable.isMemberReadable(receiver__, member, LookupFieldNodeGen.getUncached(), this);
            }

            @TruffleBoundary
            @Override
            public Object readMember(Object receiver_, String member) throws UnknownIdentifierException, UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                Klass receiver__ = (Klass) receiver_;
                if (Klass.getLang(this).isShared()) {
                    // This library serves as the Node argument too, and the uncached
                    // InlinedBranchProfile takes the place of bit 24 of state_0_.
                    return Klass.ReadMember.doShared(receiver__, member, this, this, InlinedBranchProfile.getUncached(), Klass.getLang(this));
                }
                // Receives the uncached lookup-field, lookup-method and unwrap nodes in the same
                // argument order the cached readMember case uses.
                return Klass.ReadMember.readMember(receiver__, member, LookupFieldNodeGen.getUncached(), LookupDeclaredMethodNodeGen.getUncached(), InteropUnwrapNodeGen.getUncached(), this,
                                InlinedBranchProfile.getUncached(), this, Klass.getLang(this));
            }

            @TruffleBoundary
            @Override
            public boolean isMemberModifiable(Object receiver_, String member) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                Klass receiver__ = (Klass) receiver_;
                if (Klass.getLang(this).isShared()) {
                    return Klass.IsMemberModifiable.doShared(receiver__, member, this, Klass.getLang(this));
                }
                // Needs only the uncached field lookup, matching the cached lookup case, which
                // depends on lookupField alone.
                return Klass.IsMemberModifiable.isMemberModifiable(receiver__, member, LookupFieldNodeGen.getUncached());
            }

            @TruffleBoundary
            @Override
            public void writeMember(Object receiver_, String member, Object value) throws UnknownIdentifierException, UnsupportedTypeException, UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                Klass receiver__ = (Klass) receiver_;
                if (Klass.getLang(this).isShared()) {
                    // Returns immediately after the shared write so the non-shared write below
                    // never runs for a shared language.
                    Klass.WriteMember.doShared(receiver__, member, value, this, InlinedBranchProfile.getUncached(), this, Klass.getLang(this));
                    return;
                }
                // Uses the uncached DynamicToEspresso converter in place of
                // writeMemberToEspressoNode, and the uncached profile for error paths.
                Klass.WriteMember.writeMember(receiver__, member, value, LookupFieldNodeGen.getUncached(), DynamicToEspressoNodeGen.getUncached(), this, InlinedBranchProfile.getUncached());
            }

            @TruffleBoundary
            @Override
            public boolean isMemberInvocable(Object receiver_, String member) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                Klass receiver__ = (Klass) receiver_;
                if (Klass.getLang(this).isShared()) {
                    return Klass.IsMemberInvocable.doShared(receiver__, member, this, Klass.getLang(this));
                }
                // Matches the cached lookup case, which depends only on lookupMethod; here its
                // uncached variant is used.
                return Klass.IsMemberInvocable.isMemberInvocable(receiver__, member, LookupDeclaredMethodNodeGen.getUncached());
            }

            @TruffleBoundary
            @Override
            public Object invokeMember(Object receiver_, String member, Object... arguments) throws UnsupportedMessageException, ArityException, UnknownIdentifierException, UnsupportedTypeException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                Klass receiver__ = (Klass) receiver_;
                if (Klass.getLang(this).isShared()) {
                    return Klass.InvokeMember.doShared(receiver__, member, arguments, this, Klass.getLang(this));
                }
                // Under a non-shared language the uncached NonVirtual performs lookup and
                // invocation in place of invokeMemberLookupAndInvoke.
                return Klass.InvokeMember.invokeMember(receiver__, member, arguments, NonVirtualNodeGen.getUncached());
            }

            @TruffleBoundary
            @Override
            public boolean isInstantiable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                // Same guard order as the cached specializer: primitive, object klass, array; a
                // Klass matching none gets an UnsupportedSpecializationException built behind a
                // boundary.
                Klass receiver__ = (Klass) receiver_;
                if (receiver__.isPrimitive()) {
                    return Klass.IsInstantiable.doPrimitive(receiver__);
                }
                if (Klass.isObjectKlass(receiver__)) {
                    return Klass.IsInstantiable.doObject(receiver__);
                }
                if (receiver__.isArray()) {
                    return Klass.IsInstantiable.doArray(receiver__);
                }
                throw newUnsupportedSpecializationException(this, receiver__);
            }

            @TruffleBoundary
            @Override
            public Object instantiate(Object receiver_, Object... arguments) throws UnsupportedMessageException, UnsupportedTypeException, ArityException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                // Repeats the cached specializer's order exactly, passing this library as the Node
                // wherever the cached code passed a data node, so profiles use their uncached
                // variants.
                Klass receiver__ = (Klass) receiver_;
                if (Klass.getLang(this).isShared()) {
                    return Klass.Instantiate.doShared(receiver__, arguments, this, this, Klass.getLang(this));
                }
                if (receiver__.isPrimitive()) {
                    return Klass.Instantiate.doPrimitive(receiver__, arguments);
                }
                if (Klass.Instantiate.isPrimitiveArray(receiver__)) {
                    return Klass.Instantiate.doPrimitiveArray(receiver__, arguments, ToIntNodeGen.getUncached());
                }
                if (Klass.Instantiate.isReferenceArray(receiver__)) {
                    return Klass.Instantiate.doReferenceArray(receiver__, arguments, ToIntNodeGen.getUncached());
                }
                if (Klass.Instantiate.isMultidimensionalArray(receiver__)) {
                    return Klass.Instantiate.doMultidimensionalArray(receiver__, arguments, this, InlinedBranchProfile.getUncached(), ToIntNodeGen.getUncached());
                }
                if (Klass.isObjectKlass(receiver__)) {
                    return Klass.Instantiate.doObject(receiver__, arguments, this, InlinedBranchProfile.getUncached(), this, NonVirtualNodeGen.getUncached());
                }
                // Reached when the language is not shared and the receiver is none of the five
                // kinds tested above; the exception carries both receiver and arguments.
                throw newUnsupportedSpecializationException(this, receiver__, arguments);
            }

            @TruffleBoundary
            @Override
            public TriState isIdenticalOrUndefined(Object receiver_, Object other) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                // Applies the same split as the cached version with no guard state: any Klass goes
                // to doKlass and every other value, null included, to doOther.
                Klass receiver__ = (Klass) receiver_;
                if (other instanceof Klass) {
                    Klass other_ = (Klass) other;
                    return Klass.IsIdenticalOrUndefined.doKlass(receiver__, other_);
                }
                return Klass.IsIdenticalOrUndefined.doOther(receiver__, other);
            }

            @TruffleBoundary
            @Override
            public boolean isMemberInsertable(Object receiver_, String member) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                // Plain forwarding to the receiver; the casts rely on accepts having admitted only
                // receivers of the recorded Klass class.
                return ((Klass) receiver_).isMemberInsertable(member);
            }

            @TruffleBoundary
            @Override
            public boolean hasMembers(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return ((Klass) receiver_).hasMembers();
            }

            @TruffleBoundary
            @Override
            public Object getMembers(Object receiver_, boolean includeInternal) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return ((Klass) receiver_).getMembers(includeInternal);
            }

            @TruffleBoundary
            @Override
            public boolean isMetaObject(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return ((Klass) receiver_).isMetaObject();
            }

            @TruffleBoundary
            @Override
            public Object getMetaQualifiedName(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return ((Klass) receiver_).getMetaQualifiedName();
            }

            @TruffleBoundary
            @Override
            public Object getMetaSimpleName(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return ((Klass) receiver_).getMetaSimpleName();
            }

            @TruffleBoundary
            @Override
            public boolean isMetaInstance(Object receiver_, Object instance) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return ((Klass) receiver_).isMetaInstance(instance);
            }

            @TruffleBoundary
            @Override
            public boolean hasMetaParents(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return ((Klass) receiver_).hasMetaParents();
            }

            @TruffleBoundary
            @Override
            public Object getMetaParents(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return ((Klass) receiver_).getMetaParents();
            }

            @TruffleBoundary
            @Override
            public int identityHashCode(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                Klass receiver__ = (Klass) receiver_;
                // Uses the uncached IHashCodeNode instead of storing a child as the Cached node
                // does.
                return receiver__.identityHashCode(IHashCodeNodeGen.getUncached());
            }

            /**
             * Building the exception sits behind a TruffleBoundary, so constructing it is never
             * compiled into the calling code.
             */
            @TruffleBoundary
            private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node node, Object receiver_) {
                return new UnsupportedSpecializationException(node, null, receiver_);
            }

            /**
             * Overload used by instantiate so that the rejected arguments are reported along with
             * the receiver.
             */
            @TruffleBoundary
            private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node node, Object receiver_, Object[] arguments) {
                return new UnsupportedSpecializationException(node, null, receiver_, arguments);
            }
        }
    }
}
