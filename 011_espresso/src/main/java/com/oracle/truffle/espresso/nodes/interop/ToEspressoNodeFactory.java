/*
 * Converts a value into an Espresso value for a requested EspressoType, using two cooperating
 * specializing nodes. DynamicToEspressoNodeGen keeps a short chain of per-type entries, each
 * holding a ToEspressoNode built for exactly that target type. When a fifth distinct type shows
 * up, it discards the chain and hands every call to one shared GenericToEspressoNodeGen. That node
 * chooses among eight conversion routes by testing the value and target type in a fixed order,
 * marking each route it has used with a bit in state_0_. Fast paths only try routes whose bit is
 * set, and any miss falls back to the interpreter to specialize again. Uncached variants run the
 * same checks each call without keeping state.
 */
package com.oracle.truffle.espresso.nodes.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.InlineSupport.InlineTarget;
import com.oracle.truffle.api.dsl.InlineSupport.StateField;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;
import com.oracle.truffle.espresso.impl.ArrayKlass;
import com.oracle.truffle.espresso.impl.EspressoType;
import com.oracle.truffle.espresso.nodes.bytecodes.InstanceOf;
import com.oracle.truffle.espresso.nodes.bytecodes.InstanceOfFactory;
import com.oracle.truffle.espresso.nodes.interop.ToEspressoNode.DynamicToEspresso;
import com.oracle.truffle.espresso.nodes.interop.ToEspressoNode.GenericToEspresso;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

/**
 * Generated specializing node implementations for {@link ToEspressoNode}.
 */
@GeneratedBy(ToEspressoNode.class)
public final class ToEspressoNodeFactory {

    /**
     * Resolved once and shared by both nodes. The cached paths take dispatched instances from it
     * through createDispatched, and the uncached paths take its uncached library.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Specializes on the identity of the target type. For up to four types it reuses a converter
     * built for that type; after that it routes every call to a single GenericToEspresso.
     */
    @SuppressWarnings("javadoc")
    @GeneratedBy(ToEspressoNode.DynamicToEspresso.class)
    public static final class DynamicToEspressoNodeGen extends DynamicToEspresso {
        /**
         * Field updater for cached_cache. Specialization reads the chain head with getVolatile and
         * publishes a new head with compareAndSet, so two threads adding entries at once cannot
         * silently overwrite each other's head.
         */
        static final InlineSupport.ReferenceField<CachedData> CACHED_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached_cache",
                        CachedData.class);
        /**
         * Stateless singleton handed out by getUncached for callers that have no adopted node.
         */
        private static final Uncached UNCACHED = new Uncached();

        /**
         * Bit 0b1 means the per-type chain is in use, and bit 0b10 means the generic route is in
         * use. Once generic is added, bit 0b1 is cleared. Because the field is compilation-final,
         * it only changes after transferToInterpreterAndInvalidate.
         */
        @CompilationFinal private int state_0_;
        /**
         * Head of a singly linked list of CachedData, newest first, with at most four entries. It
         * is set to null when the node switches to the generic route.
         */
        @Child @UnsafeAccessedField private CachedData cached_cache;
        /**
         * One GenericToEspresso shared by every target type once the chain has overflowed; it
         * stays null until then.
         */
        @Child private ToEspressoNode.GenericToEspresso generic_genericToEspresso_;

        private DynamicToEspressoNodeGen() {
        }

        /**
         * ExplodeLoop unrolls the chain walk in compiled code. With at most four entries, this
         * turns the walk into a few identity comparisons against compilation-final types.
         */
        @ExplodeLoop
        @Override
        public Object execute(Object arg0Value, EspressoType arg1Value) throws UnsupportedTypeException {
            // The state is read once into a local so that every test in this call sees the same
            // snapshot.
            int state_0 = state_0_;
            if (state_0 != 0 /* is-active */) {
                if ((state_0 & 0b1) != 0 /* is-active cached(EspressoType) */) {
                    for (CachedData s0_ = this.cached_cache; s0_ != null; s0_ = s0_.next_) {
                        // Types are compared by reference. Only the exact EspressoType object that
                        // created an entry hits it, and a distinct but equal type object would get
                        // an entry of its own.
                        if (arg1Value == s0_.cachedTargetType_) {
                            // Uses the converter node that createToEspressoNode built for this
                            // type when the entry was added.
                            return doCached(arg0Value, arg1Value, s0_.cachedTargetType_, s0_.toEspressoNode_);
                        }
                    }
                }
                // Reached when the chain is inactive or no entry matched. Once generic is active,
                // the chain has been dropped and its bit cleared, so this is the only path left.
                if ((state_0 & 0b10) != 0 /* is-active generic(Object, EspressoType) */) {
                    GenericToEspresso genericToEspresso__ = this.generic_genericToEspresso_;
                    // If the shared node is not yet visible, the call falls through to
                    // specialization instead of dereferencing null.
                    if (genericToEspresso__ != null) {
                        return doGeneric(arg0Value, arg1Value, genericToEspresso__);
                    }
                }
            }
            // No active route handled the call, so compiled code that assumed the current state is
            // invalidated before the state changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value);
        }

        /**
         * Runs in the interpreter. It either finds or adds a per-type entry, or, when the chain is
         * full or generic is already active, installs the generic node and switches to it for
         * good.
         */
        private Object executeAndSpecialize(Object arg0Value, EspressoType arg1Value) throws UnsupportedTypeException {
            int state_0 = state_0_;
            // The state on entry is kept so the finally block can tell whether this call moved the
            // node to the generic route.
            int oldState_0 = state_0;
            try {
                // After the switch to generic, no new per-type entries are ever added, so the
                // chain logic is skipped.
                if ((state_0 & 0b10) == 0 /* is-not-active generic(Object, EspressoType) */) {
                    // Retry loop. It repeats only when compareAndSet loses a race on the chain
                    // head, and each pass re-reads and re-walks the current chain.
                    while (true) {
                        int count0_ = 0;
                        // A volatile read, so entries published by other threads are seen before
                        // deciding to add a new one.
                        CachedData s0_ = CACHED_CACHE_UPDATER.getVolatile(this);
                        // The head seen at the start is kept as the expected value for
                        // compareAndSet and as the next link of any new entry.
                        CachedData s0_original = s0_;
                        // The walk stops at an entry for this type, or at the end of the chain.
                        // count0_ counts the entries passed, so when nothing matches it equals the
                        // chain length.
                        while (s0_ != null) {
                            if (arg1Value == s0_.cachedTargetType_) {
                                break;
                            }
                            s0_ = s0_.next_;
                            count0_++;
                        }
                        // A new entry is added only when nothing matched and the chain has fewer
                        // than four entries. For example, with three entries count0_ is 3 and a
                        // fourth is added. With four entries count0_ is 4, s0_ stays null, and
                        // control reaches the generic block.
                        if (s0_ == null && count0_ < 4) {
                            // The new entry links to the old head so that it becomes the new head.
                            // It is inserted so that it is adopted as a child of this node.
                            s0_ = this.insert(new CachedData(s0_original));
                            s0_.cachedTargetType_ = arg1Value;
                            {
                                // Builds a converter for this one target type. Inserting it into
                                // the entry makes the entry its parent.
                                ToEspressoNode toEspressoNode__ = ToEspressoNode.DynamicToEspresso.createToEspressoNode(s0_.cachedTargetType_);
                                s0_.toEspressoNode_ = s0_.insert((toEspressoNode__));
                            }
                            // Publishes the entry only if the head is still the one read above. If
                            // another thread changed it, this entry is abandoned and the loop
                            // re-walks the chain, which may now already contain this type.
                            if (!CACHED_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                continue;
                            }
                            // Marks the chain active so that the fast path starts walking it.
                            state_0 = state_0 | 0b1 /* add-active cached(EspressoType) */;
                            this.state_0_ = state_0;
                        }
                        // s0_ is non-null either because an existing entry matched or because one
                        // was just published; both cases convert through that entry.
                        if (s0_ != null) {
                            return doCached(arg0Value, arg1Value, s0_.cachedTargetType_, s0_.toEspressoNode_);
                        }
                        // Reached only when no entry matched and the chain already holds four.
                        break;
                    }
                }
                {
                    // From here on, one shared node serves every target type.
                    GenericToEspresso genericToEspresso__ = this.insert(GenericToEspressoNodeGen.create());
                    // create() is declared never to return null, so this enforces that contract on
                    // the cached value.
                    Objects.requireNonNull(genericToEspresso__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // The store fence makes the new node's own fields visible before the reference
                    // to it is published.
                    VarHandle.storeStoreFence();
                    this.generic_genericToEspresso_ = genericToEspresso__;
                    // Dropping the chain releases the per-type converter nodes. Execute will not
                    // reach them anyway, since their bit is cleared next.
                    this.cached_cache = null;
                    // 0xfffffffe clears only bit 0, the chain flag, and leaves every other bit
                    // unchanged.
                    state_0 = (state_0 & 0xfffffffe) /* remove-active cached(EspressoType) */;
                    state_0 = state_0 | 0b10 /* add-active generic(Object, EspressoType) */;
                    this.state_0_ = state_0;
                    return doGeneric(arg0Value, arg1Value, genericToEspresso__);
                }
            } finally {
                // A node that had no state before this call was only specializing for the first
                // time, so polymorphism is checked only when it already had an active route.
                if (oldState_0 != 0) {
                    checkForPolymorphicSpecialize(oldState_0);
                }
            }
        }

        /**
         * Reports polymorphism only on the move from per-type caching to generic. For example, old
         * 0b1 and new 0b10 reports, while old 0b10 (already generic) does not report again.
         */
        private void checkForPolymorphicSpecialize(int oldState_0) {
            if ((oldState_0 & 0b10) == 0 /* is-not-active generic(Object, EspressoType) */ &&
                            (this.state_0_ & 0b10) != 0 /* is-active generic(Object, EspressoType) */) {
                reportPolymorphicSpecialize();
            }
        }

        /**
         * Returns a fresh node with empty state; its first execute goes straight to
         * specialization.
         */
        @NeverDefault
        public static DynamicToEspresso create() {
            return new DynamicToEspressoNodeGen();
        }

        /**
         * Returns the shared stateless instance, which always takes the generic route.
         */
        @NeverDefault
        public static DynamicToEspresso getUncached() {
            return UNCACHED;
        }

        /**
         * One chain link: a target type together with the converter node built for it. DenyReplace
         * keeps the node from being swapped out of the tree by replace.
         */
        @GeneratedBy(ToEspressoNode.DynamicToEspresso.class)
        @DenyReplace
        private static final class CachedData extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * Older entry, or null at the tail. As a child, it stays adopted in the node tree.
             */
            @Child CachedData next_;
            /**
             * Compared by reference in both execute and executeAndSpecialize. It is
             * compilation-final, so compiled code treats it as a constant.
             */
            @CompilationFinal EspressoType cachedTargetType_;
            /**
             * Converter specialized for cachedTargetType_ and adopted by this entry.
             */
            @Child ToEspressoNode toEspressoNode_;

            CachedData(CachedData next_) {
                this.next_ = next_;
            }
        }

        /**
         * Keeps no cache and always converts through the uncached generic node. It cannot be
         * adopted into a tree.
         */
        @GeneratedBy(ToEspressoNode.DynamicToEspresso.class)
        @DenyReplace
        private static final class Uncached extends DynamicToEspresso implements UnadoptableNode {

            /**
             * TruffleBoundary keeps this slow, non-specialized path out of compiled code.
             */
            @TruffleBoundary
            @Override
            public Object execute(Object arg0Value, EspressoType arg1Value) throws UnsupportedTypeException {
                return doGeneric(arg0Value, arg1Value, GenericToEspressoNodeGen.getUncached());
            }
        }
    }

    /**
     * Chooses among eight conversion routes by the kind of value and target type. Each route that
     * has been used gets an active bit and its own cached helper nodes, and several routes can be
     * active at once.
     */
    @SuppressWarnings("javadoc")
    @GeneratedBy(ToEspressoNode.GenericToEspresso.class)
    public static final class GenericToEspressoNodeGen extends GenericToEspresso {
        /**
         * StateField view of state_0_. Inlined branch profiles receive sub-ranges of it, so their
         * flags share the same int as the specialization bits.
         */
        private static final StateField STATE_0_GenericToEspresso_UPDATER = StateField.create(MethodHandles.lookup(), "state_0_");
        /**
         * Error profile for the static-object route, stored in bit 8 of state_0_, just above the
         * eight specialization bits 0 to 7.
         */
        private static final InlinedBranchProfile INLINED_STATIC_OBJECT_ERROR_ = InlinedBranchProfile.inline(InlineTarget.create(InlinedBranchProfile.class, STATE_0_GenericToEspresso_UPDATER.subUpdater(8, 1)));
        /**
         * Error profile for the foreign-null route, stored in bit 9 of state_0_.
         */
        private static final InlinedBranchProfile INLINED_FOREIGN_NULL_ERROR_ = InlinedBranchProfile.inline(InlineTarget.create(InlinedBranchProfile.class, STATE_0_GenericToEspresso_UPDATER.subUpdater(9, 1)));
        /**
         * Points into MappedInterfaceData's own state field. This route's profile lives in its
         * data node rather than in state_0_.
         */
        private static final StateField MAPPED_INTERFACE_GENERIC_TO_ESPRESSO_MAPPED_INTERFACE_STATE_0_UPDATER = StateField.create(MappedInterfaceData.lookup_(), "mappedInterface_state_0_");
        /**
         * Error profile for the mapped-interface route, stored in bit 0 of
         * mappedInterface_state_0_.
         */
        private static final InlinedBranchProfile INLINED_MAPPED_INTERFACE_ERROR_ = InlinedBranchProfile.inline(
                        InlineTarget.create(InlinedBranchProfile.class, MAPPED_INTERFACE_GENERIC_TO_ESPRESSO_MAPPED_INTERFACE_STATE_0_UPDATER.subUpdater(0, 1)));
        /**
         * Error profile for the array route, stored in bit 10 of state_0_. This is the last bit
         * this node uses for profiles.
         */
        private static final InlinedBranchProfile INLINED_ARRAY_ERROR_ = InlinedBranchProfile.inline(InlineTarget.create(InlinedBranchProfile.class, STATE_0_GenericToEspresso_UPDATER.subUpdater(10, 1)));
        /**
         * StateField over TypeConverterData's state field, which holds that route's profile.
         */
        private static final StateField TYPE_CONVERTER_GENERIC_TO_ESPRESSO_TYPE_CONVERTER_STATE_0_UPDATER = StateField.create(TypeConverterData.lookup_(),
                        "typeConverter_state_0_");
        /**
         * Error profile for the type-converter route, stored in bit 0 of its data node's state.
         */
        private static final InlinedBranchProfile INLINED_TYPE_CONVERTER_ERROR_ = InlinedBranchProfile.inline(
                        InlineTarget.create(InlinedBranchProfile.class, TYPE_CONVERTER_GENERIC_TO_ESPRESSO_TYPE_CONVERTER_STATE_0_UPDATER.subUpdater(0, 1)));
        /**
         * StateField over InternalTypeConverterData's state field.
         */
        private static final StateField INTERNAL_TYPE_CONVERTER_GENERIC_TO_ESPRESSO_INTERNAL_TYPE_CONVERTER_STATE_0_UPDATER = StateField.create(InternalTypeConverterData.lookup_(),
                        "internalTypeConverter_state_0_");
        /**
         * Error profile for the internal-type-converter route, stored in bit 0 of its data node's
         * state.
         */
        private static final InlinedBranchProfile INLINED_INTERNAL_TYPE_CONVERTER_ERROR_PROFILE_ = InlinedBranchProfile.inline(
                        InlineTarget.create(InlinedBranchProfile.class, INTERNAL_TYPE_CONVERTER_GENERIC_TO_ESPRESSO_INTERNAL_TYPE_CONVERTER_STATE_0_UPDATER.subUpdater(0, 1)));
        /**
         * StateField over BuiltinCollectionMappedData's state field, which holds two profile bits.
         */
        private static final StateField BUILTIN_COLLECTION_MAPPED_GENERIC_TO_ESPRESSO_BUILTIN_COLLECTION_MAPPED_STATE_0_UPDATER = StateField.create(BuiltinCollectionMappedData.lookup_(),
                        "builtinCollectionMapped_state_0_");
        /**
         * Converter profile for the builtin-collection route, stored in bit 0 of its data node's
         * state.
         */
        private static final InlinedBranchProfile INLINED_BUILTIN_COLLECTION_MAPPED_CONVERTER_PROFILE_ = InlinedBranchProfile.inline(
                        InlineTarget.create(InlinedBranchProfile.class, BUILTIN_COLLECTION_MAPPED_GENERIC_TO_ESPRESSO_BUILTIN_COLLECTION_MAPPED_STATE_0_UPDATER.subUpdater(0, 1)));
        /**
         * Error profile for the builtin-collection route, stored in bit 1, next to the converter
         * profile.
         */
        private static final InlinedBranchProfile INLINED_BUILTIN_COLLECTION_MAPPED_ERROR_PROFILE_ = InlinedBranchProfile.inline(
                        InlineTarget.create(InlinedBranchProfile.class, BUILTIN_COLLECTION_MAPPED_GENERIC_TO_ESPRESSO_BUILTIN_COLLECTION_MAPPED_STATE_0_UPDATER.subUpdater(1, 1)));
        /**
         * StateField over GenericData's state field.
         */
        private static final StateField GENERIC_GENERIC_TO_ESPRESSO_GENERIC_STATE_0_UPDATER = StateField.create(GenericData.lookup_(), "generic_state_0_");
        /**
         * Profile for the generic route, stored in bit 0 of GenericData's state.
         */
        private static final InlinedBranchProfile INLINED_GENERIC_UNKNOWN_PROFILE_ = InlinedBranchProfile.inline(InlineTarget.create(InlinedBranchProfile.class, GENERIC_GENERIC_TO_ESPRESSO_GENERIC_STATE_0_UPDATER.subUpdater(0, 1)));
        /**
         * Stateless singleton used for calls outside an adopted tree.
         */
        private static final Uncached UNCACHED = new Uncached();

        /**
         * Bits 0 to 7 flag the active routes in test order: static object, foreign null, mapped
         * interface, array, type converter, internal type converter, builtin collection mapped,
         * generic. Bits 8 to 10 are branch profiles written through the StateField, which is why
         * the field is marked as accessed unsafely.
         */
        @CompilationFinal @UnsafeAccessedField private int state_0_;
        /**
         * Cached instance-of helper for the static-object route; set together with bit 0.
         */
        @Child private InstanceOf.Dynamic staticObject_instanceOf_;
        /**
         * Interop library for the foreign-null route; set together with bit 1.
         */
        @Child private InteropLibrary foreignNull_interop_;
        /**
         * Helpers for the mapped-interface route, grouped in one data node that also owns their
         * profile state.
         */
        @Child private MappedInterfaceData mappedInterface_cache;
        /**
         * Interop library for the array route; set together with bit 3.
         */
        @Child private InteropLibrary array_interop_;
        @Child private TypeConverterData typeConverter_cache;
        @Child private InternalTypeConverterData internalTypeConverter_cache;
        @Child private BuiltinCollectionMappedData builtinCollectionMapped_cache;
        @Child private GenericData generic_cache;

        private GenericToEspressoNodeGen() {
        }

        @Override
        public Object execute(Object arg0Value, EspressoType arg1Value) throws UnsupportedTypeException {
            int state_0 = state_0_;
            // The mask 0xff covers only the route bits, so profile bits 8 to 10 alone never make
            // the node look specialized.
            if ((state_0 & 0xff) != 0 /* is-active */) {
                // 0b111 groups the first three routes, so one test skips all three when none of
                // them is active.
                if ((state_0 & 0b111) != 0 /* is-active staticObject(Object, EspressoType) || foreignNull(Object, EspressoType) || mappedInterface(Object, EspressoType) */) {
                    // This route accepts only StaticObject values, so the runtime class check is
                    // part of its guard.
                    if ((state_0 & 0b1) != 0 /* is-active staticObject(StaticObject, EspressoType) */ && arg0Value instanceof StaticObject) {
                        StaticObject arg0Value_ = (StaticObject) arg0Value;
                        InstanceOf.Dynamic instanceOf__ = this.staticObject_instanceOf_;
                        if (instanceOf__ != null) {
                            // The node passed is this node, because the profile for this route
                            // stores its bit in this node's state_0_.
                            Node node__ = this;
                            return doStaticObject(arg0Value_, arg1Value, node__, instanceOf__, INLINED_STATIC_OBJECT_ERROR_);
                        }
                    }
                    if ((state_0 & 0b110) != 0 /* is-active foreignNull(Object, EspressoType) || mappedInterface(Object, EspressoType) */) {
                        if ((state_0 & 0b10) != 0 /* is-active foreignNull(Object, EspressoType) */) {
                            InteropLibrary interop__ = this.foreignNull_interop_;
                            if (interop__ != null) {
                                // Guards are checked on every call. The foreign-null route handles
                                // only values the library reports as null that are not
                                // StaticObjects.
                                if ((interop__.isNull(arg0Value)) && !isStaticObject(arg0Value)) {
                                    Node node__1 = this;
                                    return doForeignNull(arg0Value, arg1Value, node__1, interop__, INLINED_FOREIGN_NULL_ERROR_);
                                }
                            }
                        }
                        if ((state_0 & 0b100) != 0 /* is-active mappedInterface(Object, EspressoType) */) {
                            MappedInterfaceData s2_ = this.mappedInterface_cache;
                            if (s2_ != null) {
                                // Applies to non-null, non-StaticObject values whose target type
                                // has type mapping enabled. The data node is passed as the node,
                                // because the profile's bit lives in its state field.
                                if ((!s2_.interop_.isNull(arg0Value)) && isTypeMappingEnabled(arg1Value) && !isStaticObject(arg0Value)) {
                                    Node node__2 = s2_;
                                    return doMappedInterface(arg0Value, arg1Value, node__2, s2_.lookupProxyKlassNode_, s2_.proxyInstantiateNode_, s2_.interop_, INLINED_MAPPED_INTERFACE_ERROR_);
                                }
                            }
                        }
                    }
                }
                // 0xf8 is bits 3 to 7, which are the array route and every route after it.
                if ((state_0 & 0xf8) != 0 /* is-active array(Object, EspressoType) || typeConverter(Object, EspressoType) || internalTypeConverter(Object, EspressoType) || builtinCollectionMapped(Object, EspressoType) || generic(Object, EspressoType) */) {
                    // The array route requires the target type to be an ArrayKlass, and it passes
                    // the narrowed type to doArray.
                    if ((state_0 & 0b1000) != 0 /* is-active array(Object, EspressoType) */ && arg1Value instanceof ArrayKlass) {
                        ArrayKlass arg1Value_ = (ArrayKlass) arg1Value;
                        InteropLibrary interop__1 = this.array_interop_;
                        if (interop__1 != null) {
                            if ((!interop__1.isNull(arg0Value)) && !isStaticObject(arg0Value)) {
                                Node node__3 = this;
                                return doArray(arg0Value, arg1Value_, node__3, interop__1, INLINED_ARRAY_ERROR_);
                            }
                        }
                    }
                    // 0xf0 is bits 4 to 7. The whole group is skipped unless one of the four
                    // converter or generic routes is active.
                    if ((state_0 & 0xf0) != 0 /* is-active typeConverter(Object, EspressoType) || internalTypeConverter(Object, EspressoType) || builtinCollectionMapped(Object, EspressoType) || generic(Object, EspressoType) */) {
                        if ((state_0 & 0b10000) != 0 /* is-active typeConverter(Object, EspressoType) */) {
                            TypeConverterData s4_ = this.typeConverter_cache;
                            if (s4_ != null) {
                                // The user type-converter route runs only while
                                // isTypeConverterEnabled holds for the target type, and only for a
                                // non-null, non-StaticObject value.
                                if ((!s4_.interop_.isNull(arg0Value)) && isTypeConverterEnabled(arg1Value) && !isStaticObject(arg0Value)) {
                                    Node node__4 = s4_;
                                    return doTypeConverter(arg0Value, arg1Value, node__4, s4_.lookupTypeConverter_, s4_.instanceOf_, s4_.interop_, INLINED_TYPE_CONVERTER_ERROR_);
                                }
                            }
                        }
                        if ((state_0 & 0b100000) != 0 /* is-active internalTypeConverter(Object, EspressoType) */) {
                            InternalTypeConverterData s5_ = this.internalTypeConverter_cache;
                            if (s5_ != null) {
                                // Same value conditions as the other converter routes, but the
                                // target type must pass isInternalTypeConverterEnabled.
                                if ((!s5_.interop_.isNull(arg0Value)) && isInternalTypeConverterEnabled(arg1Value) && !isStaticObject(arg0Value)) {
                                    Node node__5 = s5_;
                                    return doInternalTypeConverter(arg0Value, arg1Value, node__5, s5_.converterToEspresso_, s5_.lookupInternalTypeConverter_, s5_.interop_,
                                                    INLINED_INTERNAL_TYPE_CONVERTER_ERROR_PROFILE_);
                                }
                            }
                        }
                        if ((state_0 & 0b1000000) != 0 /* is-active builtinCollectionMapped(Object, EspressoType) */) {
                            BuiltinCollectionMappedData s6_ = this.builtinCollectionMapped_cache;
                            if (s6_ != null) {
                                // Builtin collection mapping applies when
                                // isBuiltInCollectionMapped holds for the target type. This route
                                // takes two profiles, one for the converter branch and one for the
                                // error branch.
                                if ((!s6_.interop_.isNull(arg0Value)) && isBuiltInCollectionMapped(arg1Value) && !isStaticObject(arg0Value)) {
                                    Node node__6 = s6_;
                                    return doBuiltinCollectionMapped(arg0Value, arg1Value, node__6, s6_.lookupTypeConverterNode_, s6_.lookupProxyKlassNode_, s6_.proxyInstantiateNode_, s6_.instanceOf_,
                                                    s6_.interop_, INLINED_BUILTIN_COLLECTION_MAPPED_CONVERTER_PROFILE_, INLINED_BUILTIN_COLLECTION_MAPPED_ERROR_PROFILE_);
                                }
                            }
                        }
                        if ((state_0 & 0b10000000) != 0 /* is-active generic(Object, EspressoType) */) {
                            GenericData s7_ = this.generic_cache;
                            if (s7_ != null) {
                                // The generic guard negates each predicate the earlier routes test
                                // on the target type. A type claimed by array, type mapping,
                                // either converter, or collection mapping never takes this route.
                                if ((!s7_.interop_.isNull(arg0Value)) && !isStaticObject(arg0Value) && !isArray(arg1Value) && !isTypeConverterEnabled(arg1Value) && !isTypeMappingEnabled(arg1Value) &&
                                                !isBuiltInCollectionMapped(arg1Value) && !isInternalTypeConverterEnabled(arg1Value)) {
                                    Node node__7 = s7_;
                                    return doGeneric(arg0Value, arg1Value, node__7, s7_.interop_, s7_.lookupTypeConverterNode_, s7_.lookupInternalTypeConverterNode_, s7_.converterToEspresso_,
                                                    INLINED_GENERIC_UNKNOWN_PROFILE_);
                                }
                            }
                        }
                    }
                }
            }
            // No active route accepted these arguments. Compiled code is invalidated before
            // executeAndSpecialize changes the state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value);
        }

        /**
         * Tests the routes in the same order as execute and activates the first whose guard holds:
         * it creates and publishes that route's helpers, sets its bit, and converts. If no guard
         * holds, it throws.
         */
        private Object executeAndSpecialize(Object arg0Value, EspressoType arg1Value) throws UnsupportedTypeException {
            int state_0 = state_0_;
            Node node__ = null;
            // Every StaticObject takes the first route, before any interop check is made, so later
            // guards never need to consider them.
            if (arg0Value instanceof StaticObject) {
                StaticObject arg0Value_ = (StaticObject) arg0Value;
                node__ = this;
                {
                    // The helper is inserted before publication so that it is adopted with this
                    // node as its parent.
                    InstanceOf.Dynamic instanceOf__ = this.insert(InstanceOfFactory.DynamicNodeGen.create());
                    Objects.requireNonNull(instanceOf__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // The store fence orders the helper's initialization before the field write
                    // that makes it reachable from execute.
                    VarHandle.storeStoreFence();
                    this.staticObject_instanceOf_ = instanceOf__;
                    state_0 = state_0 | 0b1 /* add-active staticObject(StaticObject, EspressoType) */;
                    // The state is written after the cache field, so a reader that sees the bit
                    // also finds the field set.
                    state_0_ = state_0;
                    return doStaticObject(arg0Value_, arg1Value, node__, instanceOf__, INLINED_STATIC_OBJECT_ERROR_);
                }
            }
            Node node__1 = null;
            {
                // A dispatched library with a limit of two is created just to test the guard. It
                // is kept only if the foreign-null guard passes.
                InteropLibrary interop__ = this.insert(INTEROP_LIBRARY_.createDispatched(2));
                if ((interop__.isNull(arg0Value)) && !isStaticObject(arg0Value)) {
                    node__1 = this;
                    {
                        InteropLibrary interop__1 = this.insert(interop__);
                        Objects.requireNonNull(interop__1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        VarHandle.storeStoreFence();
                        this.foreignNull_interop_ = interop__1;
                        state_0 = state_0 | 0b10 /* add-active foreignNull(Object, EspressoType) */;
                        state_0_ = state_0;
                        return doForeignNull(arg0Value, arg1Value, node__1, interop__1, INLINED_FOREIGN_NULL_ERROR_);
                    }
                }
            }
            Node node__2 = null;
            {
                // A fresh dispatched library is created for the mapped-interface guard, and only
                // this route's data node keeps it.
                InteropLibrary interop__2 = this.insert(INTEROP_LIBRARY_.createDispatched(2));
                if (!interop__2.isNull(arg0Value) && isTypeMappingEnabled(arg1Value) && !isStaticObject(arg0Value)) {
                    {
                        // A data node holds this route's helpers and its profile state. Its
                        // children are filled in before the node becomes reachable.
                        MappedInterfaceData s2_ = this.insert(new MappedInterfaceData());
                        node__2 = s2_;
                        LookupProxyKlassNode lookupProxyKlassNode__ = s2_.insert(LookupProxyKlassNodeGen.create());
                        Objects.requireNonNull(lookupProxyKlassNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        s2_.lookupProxyKlassNode_ = lookupProxyKlassNode__;
                        ProxyInstantiateNode proxyInstantiateNode__ = s2_.insert(ProxyInstantiateNodeGen.create());
                        Objects.requireNonNull(proxyInstantiateNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        s2_.proxyInstantiateNode_ = proxyInstantiateNode__;
                        InteropLibrary interop__3 = s2_.insert(interop__2);
                        Objects.requireNonNull(interop__3, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        s2_.interop_ = interop__3;
                        // The fence ensures all three children are visible before
                        // mappedInterface_cache exposes the data node.
                        VarHandle.storeStoreFence();
                        this.mappedInterface_cache = s2_;
                        state_0 = state_0 | 0b100 /* add-active mappedInterface(Object, EspressoType) */;
                        state_0_ = state_0;
                        return doMappedInterface(arg0Value, arg1Value, node__2, lookupProxyKlassNode__, proxyInstantiateNode__, interop__3, INLINED_MAPPED_INTERFACE_ERROR_);
                    }
                }
            }
            Node node__3 = null;
            // The array route is considered only when the target type is an ArrayKlass; other
            // types skip straight to the converter routes.
            if (arg1Value instanceof ArrayKlass) {
                ArrayKlass arg1Value_ = (ArrayKlass) arg1Value;
                InteropLibrary interop__4 = this.insert(INTEROP_LIBRARY_.createDispatched(2));
                if ((!interop__4.isNull(arg0Value)) && !isStaticObject(arg0Value)) {
                    node__3 = this;
                    {
                        InteropLibrary interop__5 = this.insert(interop__4);
                        Objects.requireNonNull(interop__5, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        VarHandle.storeStoreFence();
                        this.array_interop_ = interop__5;
                        state_0 = state_0 | 0b1000 /* add-active array(Object, EspressoType) */;
                        state_0_ = state_0;
                        return doArray(arg0Value, arg1Value_, node__3, interop__5, INLINED_ARRAY_ERROR_);
                    }
                }
            }
            Node node__4 = null;
            {
                InteropLibrary interop__6 = this.insert(INTEROP_LIBRARY_.createDispatched(2));
                // The type-converter route needs a non-null, non-StaticObject value and a target
                // type with isTypeConverterEnabled.
                if (!interop__6.isNull(arg0Value) && isTypeConverterEnabled(arg1Value) && !isStaticObject(arg0Value)) {
                    {
                        TypeConverterData s4_ = this.insert(new TypeConverterData());
                        node__4 = s4_;
                        LookupTypeConverterNode lookupTypeConverter__ = s4_.insert(LookupTypeConverterNodeGen.create());
                        Objects.requireNonNull(lookupTypeConverter__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        s4_.lookupTypeConverter_ = lookupTypeConverter__;
                        InstanceOf.Dynamic instanceOf__1 = s4_.insert(InstanceOfFactory.DynamicNodeGen.create());
                        Objects.requireNonNull(instanceOf__1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        s4_.instanceOf_ = instanceOf__1;
                        InteropLibrary interop__7 = s4_.insert(interop__6);
                        Objects.requireNonNull(interop__7, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        s4_.interop_ = interop__7;
                        VarHandle.storeStoreFence();
                        this.typeConverter_cache = s4_;
                        state_0 = state_0 | 0b10000 /* add-active typeConverter(Object, EspressoType) */;
                        state_0_ = state_0;
                        return doTypeConverter(arg0Value, arg1Value, node__4, lookupTypeConverter__, instanceOf__1, interop__7, INLINED_TYPE_CONVERTER_ERROR_);
                    }
                }
            }
            Node node__5 = null;
            {
                InteropLibrary interop__8 = this.insert(INTEROP_LIBRARY_.createDispatched(2));
                // The internal-converter route needs a non-null, non-StaticObject value and a
                // target type for which isInternalTypeConverterEnabled holds.
                if (!interop__8.isNull(arg0Value) && isInternalTypeConverterEnabled(arg1Value) && !isStaticObject(arg0Value)) {
                    {
                        InternalTypeConverterData s5_ = this.insert(new InternalTypeConverterData());
                        node__5 = s5_;
                        // This route keeps a reference converter together with an
                        // internal-converter lookup, both adopted by the route's data node.
                        ToReference.DynamicToReference converterToEspresso__ = s5_.insert(ToReferenceFactory.DynamicToReferenceNodeGen.create());
                        Objects.requireNonNull(converterToEspresso__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        s5_.converterToEspresso_ = converterToEspresso__;
                        LookupInternalTypeConverterNode lookupInternalTypeConverter__ = s5_.insert(LookupInternalTypeConverterNodeGen.create());
                        Objects.requireNonNull(lookupInternalTypeConverter__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        s5_.lookupInternalTypeConverter_ = lookupInternalTypeConverter__;
                        InteropLibrary interop__9 = s5_.insert(interop__8);
                        Objects.requireNonNull(interop__9, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        s5_.interop_ = interop__9;
                        VarHandle.storeStoreFence();
                        this.internalTypeConverter_cache = s5_;
                        state_0 = state_0 | 0b100000 /* add-active internalTypeConverter(Object, EspressoType) */;
                        state_0_ = state_0;
                        return doInternalTypeConverter(arg0Value, arg1Value, node__5, converterToEspresso__, lookupInternalTypeConverter__, interop__9, INLINED_INTERNAL_TYPE_CONVERTER_ERROR_PROFILE_);
                    }
                }
            }
            Node node__6 = null;
            {
                InteropLibrary interop__10 = this.insert(INTEROP_LIBRARY_.createDispatched(2));
                // The builtin-collection route is the last type-specific route before generic. It
                // needs isBuiltInCollectionMapped on the target type.
                if (!interop__10.isNull(arg0Value) && isBuiltInCollectionMapped(arg1Value) && !isStaticObject(arg0Value)) {
                    {
                        // This data node gathers five helpers: converter lookup, proxy-class
                        // lookup, proxy instantiation, instance-of, and interop.
                        BuiltinCollectionMappedData s6_ = this.insert(new BuiltinCollectionMappedData());
                        node__6 = s6_;
                        LookupTypeConverterNode lookupTypeConverterNode__ = s6_.insert(LookupTypeConverterNodeGen.create());
                        Objects.requireNonNull(lookupTypeConverterNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        s6_.lookupTypeConverterNode_ = lookupTypeConverterNode__;
                        LookupProxyKlassNode lookupProxyKlassNode__1 = s6_.insert(LookupProxyKlassNodeGen.create());
                        Objects.requireNonNull(lookupProxyKlassNode__1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        s6_.lookupProxyKlassNode_ = lookupProxyKlassNode__1;
                        ProxyInstantiateNode proxyInstantiateNode__1 = s6_.insert(ProxyInstantiateNodeGen.create());
                        Objects.requireNonNull(proxyInstantiateNode__1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        s6_.proxyInstantiateNode_ = proxyInstantiateNode__1;
                        InstanceOf.Dynamic instanceOf__2 = s6_.insert(InstanceOfFactory.DynamicNodeGen.create());
                        Objects.requireNonNull(instanceOf__2, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        s6_.instanceOf_ = instanceOf__2;
                        InteropLibrary interop__11 = s6_.insert(interop__10);
                        Objects.requireNonNull(interop__11, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        s6_.interop_ = interop__11;
                        VarHandle.storeStoreFence();
                        this.builtinCollectionMapped_cache = s6_;
                        state_0 = state_0 | 0b1000000 /* add-active builtinCollectionMapped(Object, EspressoType) */;
                        state_0_ = state_0;
                        return doBuiltinCollectionMapped(arg0Value, arg1Value, node__6, lookupTypeConverterNode__, lookupProxyKlassNode__1, proxyInstantiateNode__1, instanceOf__2, interop__11,
                                        INLINED_BUILTIN_COLLECTION_MAPPED_CONVERTER_PROFILE_, INLINED_BUILTIN_COLLECTION_MAPPED_ERROR_PROFILE_);
                    }
                }
            }
            Node node__7 = null;
            {
                InteropLibrary interop__12 = this.insert(INTEROP_LIBRARY_.createDispatched(2));
                // The catch-all route takes non-null, non-StaticObject values whose target type
                // matches none of the type predicates tested by the earlier routes.
                if (!interop__12.isNull(arg0Value) && !isStaticObject(arg0Value) && !isArray(arg1Value) && !isTypeConverterEnabled(arg1Value) && !isTypeMappingEnabled(arg1Value) &&
                                !isBuiltInCollectionMapped(arg1Value) && !isInternalTypeConverterEnabled(arg1Value)) {
                    {
                        // The generic data node bundles interop, both converter lookups, and a
                        // reference converter, all of which doGeneric uses.
                        GenericData s7_ = this.insert(new GenericData());
                        node__7 = s7_;
                        InteropLibrary interop__13 = s7_.insert(interop__12);
                        Objects.requireNonNull(interop__13, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        s7_.interop_ = interop__13;
                        LookupTypeConverterNode lookupTypeConverterNode__1 = s7_.insert(LookupTypeConverterNodeGen.create());
                        Objects.requireNonNull(lookupTypeConverterNode__1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        s7_.lookupTypeConverterNode_ = lookupTypeConverterNode__1;
                        LookupInternalTypeConverterNode lookupInternalTypeConverterNode__ = s7_.insert(LookupInternalTypeConverterNodeGen.create());
                        Objects.requireNonNull(lookupInternalTypeConverterNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        s7_.lookupInternalTypeConverterNode_ = lookupInternalTypeConverterNode__;
                        ToReference.DynamicToReference converterToEspresso__1 = s7_.insert(ToReferenceFactory.DynamicToReferenceNodeGen.create());
                        Objects.requireNonNull(converterToEspresso__1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        s7_.converterToEspresso_ = converterToEspresso__1;
                        VarHandle.storeStoreFence();
                        this.generic_cache = s7_;
                        state_0 = state_0 | 0b10000000 /* add-active generic(Object, EspressoType) */;
                        state_0_ = state_0;
                        return doGeneric(arg0Value, arg1Value, node__7, interop__13, lookupTypeConverterNode__1, lookupInternalTypeConverterNode__, converterToEspresso__1, INLINED_GENERIC_UNKNOWN_PROFILE_);
                    }
                }
            }
            // Reached only when no guard accepts the pair. The exception carries both arguments so
            // the caller can report them.
            throw new UnsupportedSpecializationException(this, null, new Object[]{arg0Value, arg1Value});
        }

        /**
         * Builds the same exception as above, but behind a TruffleBoundary, for the uncached path.
         */
        @TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException2(Node thisNode_, Object arg0Value, Object arg1Value) {
            return new UnsupportedSpecializationException(thisNode_, null, new Object[]{arg0Value, arg1Value});
        }

        /**
         * Returns a fresh node with no routes active; the first execute specializes it.
         */
        @NeverDefault
        public static GenericToEspresso create() {
            return new GenericToEspressoNodeGen();
        }

        /**
         * Returns the shared stateless instance, which evaluates every guard on each call.
         */
        @NeverDefault
        public static GenericToEspresso getUncached() {
            return UNCACHED;
        }

        /**
         * Holds the mapped-interface route's helpers, plus an int whose bit 0 is that route's
         * error profile. lookup_ gives the StateField access to the private field.
         */
        @GeneratedBy(ToEspressoNode.GenericToEspresso.class)
        @DenyReplace
        private static final class MappedInterfaceData extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * Written only through the StateField from the enclosing class, which is why it is
             * marked as accessed unsafely.
             */
            @CompilationFinal @UnsafeAccessedField private int mappedInterface_state_0_;
            @Child LookupProxyKlassNode lookupProxyKlassNode_;
            @Child ProxyInstantiateNode proxyInstantiateNode_;
            @Child InteropLibrary interop_;

            MappedInterfaceData() {
            }

            /**
             * Returns a Lookup created inside this class, which has access to its private state
             * field.
             */
            @SuppressWarnings("static-method")
            private static MethodHandles.Lookup lookup_() {
                return MethodHandles.lookup();
            }
        }

        /**
         * Holds the type-converter route's converter lookup, instance-of helper, and interop
         * library, plus the profile bit for its error branch.
         */
        @GeneratedBy(ToEspressoNode.GenericToEspresso.class)
        @DenyReplace
        private static final class TypeConverterData extends Node implements DSLSupport.SpecializationDataNode {

            @CompilationFinal @UnsafeAccessedField private int typeConverter_state_0_;
            @Child LookupTypeConverterNode lookupTypeConverter_;
            @Child InstanceOf.Dynamic instanceOf_;
            @Child InteropLibrary interop_;

            TypeConverterData() {
            }

            @SuppressWarnings("static-method")
            private static MethodHandles.Lookup lookup_() {
                return MethodHandles.lookup();
            }
        }

        /**
         * Holds the internal-type-converter route's reference converter, its converter lookup, and
         * its interop library, with one profile bit in the state field.
         */
        @GeneratedBy(ToEspressoNode.GenericToEspresso.class)
        @DenyReplace
        private static final class InternalTypeConverterData extends Node implements DSLSupport.SpecializationDataNode {

            @CompilationFinal @UnsafeAccessedField private int internalTypeConverter_state_0_;
            @Child ToReference.DynamicToReference converterToEspresso_;
            @Child LookupInternalTypeConverterNode lookupInternalTypeConverter_;
            @Child InteropLibrary interop_;

            InternalTypeConverterData() {
            }

            @SuppressWarnings("static-method")
            private static MethodHandles.Lookup lookup_() {
                return MethodHandles.lookup();
            }
        }

        /**
         * Holds the builtin-collection route's five helpers and two profile bits: bit 0 for the
         * converter branch and bit 1 for errors.
         */
        @GeneratedBy(ToEspressoNode.GenericToEspresso.class)
        @DenyReplace
        private static final class BuiltinCollectionMappedData extends Node implements DSLSupport.SpecializationDataNode {

            @CompilationFinal @UnsafeAccessedField private int builtinCollectionMapped_state_0_;
            @Child LookupTypeConverterNode lookupTypeConverterNode_;
            @Child LookupProxyKlassNode lookupProxyKlassNode_;
            @Child ProxyInstantiateNode proxyInstantiateNode_;
            @Child InstanceOf.Dynamic instanceOf_;
            @Child InteropLibrary interop_;

            BuiltinCollectionMappedData() {
            }

            @SuppressWarnings("static-method")
            private static MethodHandles.Lookup lookup_() {
                return MethodHandles.lookup();
            }
        }

        /**
         * Holds the generic route's interop library, both converter lookups, and a reference
         * converter, with one profile bit for its unknown-value branch.
         */
        @GeneratedBy(ToEspressoNode.GenericToEspresso.class)
        @DenyReplace
        private static final class GenericData extends Node implements DSLSupport.SpecializationDataNode {

            @CompilationFinal @UnsafeAccessedField private int generic_state_0_;
            @Child InteropLibrary interop_;
            @Child LookupTypeConverterNode lookupTypeConverterNode_;
            @Child LookupInternalTypeConverterNode lookupInternalTypeConverterNode_;
            @Child ToReference.DynamicToReference converterToEspresso_;

            GenericData() {
            }

            @SuppressWarnings("static-method")
            private static MethodHandles.Lookup lookup_() {
                return MethodHandles.lookup();
            }
        }

        /**
         * Tests the same eight routes in the same order as executeAndSpecialize, using uncached
         * helpers and uncached profiles, and keeps no state between calls.
         */
        @GeneratedBy(ToEspressoNode.GenericToEspresso.class)
        @DenyReplace
        private static final class Uncached extends GenericToEspresso implements UnadoptableNode {

            @Override
            @TruffleBoundary
            public Object execute(Object arg0Value, EspressoType arg1Value) throws UnsupportedTypeException {
                // StaticObject values return here, before any interop query is made.
                if (arg0Value instanceof StaticObject) {
                    StaticObject arg0Value_ = (StaticObject) arg0Value;
                    return doStaticObject(arg0Value_, arg1Value, this, InstanceOfFactory.DynamicNodeGen.getUncached(), InlinedBranchProfile.getUncached());
                }
                // Queries the uncached interop library directly on every call. Foreign nulls take
                // the foreign-null route.
                if (INTEROP_LIBRARY_.getUncached().isNull(arg0Value)) {
                    if (!isStaticObject(arg0Value)) {
                        return doForeignNull(arg0Value, arg1Value, this, INTEROP_LIBRARY_.getUncached(), InlinedBranchProfile.getUncached());
                    }
                }
                if (!INTEROP_LIBRARY_.getUncached().isNull(arg0Value)) {
                    if (isTypeMappingEnabled(arg1Value)) {
                        if (!isStaticObject(arg0Value)) {
                            return doMappedInterface(arg0Value, arg1Value, this, LookupProxyKlassNodeGen.getUncached(), ProxyInstantiateNodeGen.getUncached(), INTEROP_LIBRARY_.getUncached(),
                                            InlinedBranchProfile.getUncached());
                        }
                    }
                }
                // As in the cached node, the array route requires an ArrayKlass target type and a
                // non-null, non-StaticObject value.
                if (arg1Value instanceof ArrayKlass) {
                    ArrayKlass arg1Value_ = (ArrayKlass) arg1Value;
                    if ((!INTEROP_LIBRARY_.getUncached().isNull(arg0Value)) && !isStaticObject(arg0Value)) {
                        return doArray(arg0Value, arg1Value_, this, INTEROP_LIBRARY_.getUncached(), InlinedBranchProfile.getUncached());
                    }
                }
                if (!INTEROP_LIBRARY_.getUncached().isNull(arg0Value)) {
                    if (isTypeConverterEnabled(arg1Value)) {
                        if (!isStaticObject(arg0Value)) {
                            return doTypeConverter(arg0Value, arg1Value, this, LookupTypeConverterNodeGen.getUncached(), InstanceOfFactory.DynamicNodeGen.getUncached(), INTEROP_LIBRARY_.getUncached(),
                                            InlinedBranchProfile.getUncached());
                        }
                    }
                }
                if (!INTEROP_LIBRARY_.getUncached().isNull(arg0Value)) {
                    if (isInternalTypeConverterEnabled(arg1Value)) {
                        if (!isStaticObject(arg0Value)) {
                            return doInternalTypeConverter(arg0Value, arg1Value, this, ToReferenceFactory.DynamicToReferenceNodeGen.getUncached(),
                                            LookupInternalTypeConverterNodeGen.getUncached(), INTEROP_LIBRARY_.getUncached(), InlinedBranchProfile.getUncached());
                        }
                    }
                }
                if (!INTEROP_LIBRARY_.getUncached().isNull(arg0Value)) {
                    if (isBuiltInCollectionMapped(arg1Value)) {
                        if (!isStaticObject(arg0Value)) {
                            return doBuiltinCollectionMapped(arg0Value, arg1Value, this, LookupTypeConverterNodeGen.getUncached(), LookupProxyKlassNodeGen.getUncached(),
                                            ProxyInstantiateNodeGen.getUncached(), InstanceOfFactory.DynamicNodeGen.getUncached(), INTEROP_LIBRARY_.getUncached(), InlinedBranchProfile.getUncached(),
                                            InlinedBranchProfile.getUncached());
                        }
                    }
                }
                // These nested tests are the same conjunction as the cached generic guard. Only a
                // target type rejected by every type-specific predicate reaches doGeneric.
                if (!INTEROP_LIBRARY_.getUncached().isNull(arg0Value)) {
                    if (!isStaticObject(arg0Value)) {
                        if (!isArray(arg1Value)) {
                            if (!isTypeConverterEnabled(arg1Value)) {
                                if (!isTypeMappingEnabled(arg1Value)) {
                                    if (!isBuiltInCollectionMapped(arg1Value)) {
                                        if (!isInternalTypeConverterEnabled(arg1Value)) {
                                            return doGeneric(arg0Value, arg1Value, this, INTEROP_LIBRARY_.getUncached(), LookupTypeConverterNodeGen.getUncached(),
                                                            LookupInternalTypeConverterNodeGen.getUncached(), ToReferenceFactory.DynamicToReferenceNodeGen.getUncached(),
                                                            InlinedBranchProfile.getUncached());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // No route accepted the pair. The exception is built behind the boundary helper,
                // so this path stays out of compiled code.
                throw newUnsupportedSpecializationException2(this, arg0Value, arg1Value);
            }
        }
    }
}
