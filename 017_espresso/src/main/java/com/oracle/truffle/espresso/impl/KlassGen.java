/*
 * Exposes Espresso Klass objects to Truffle interop by registering an InteropLibrary export for
 * Klass and providing two library variants for it. Cached records in the bit set stateBits which
 * cases each message has met, and runs only those cases in compiled code. On a miss it leaves
 * compiled code and calls the matching AndSpecialize method, which creates any child nodes, sets
 * the bit, and then performs the operation. Uncached keeps no state, re-tests every guard on each
 * call, and passes the shared uncached helper nodes instead of children. Both variants forward the
 * real work to Klass and its nested IsInstantiable, Instantiate and IsIdenticalOrUndefined
 * helpers.
 */
package com.oracle.truffle.espresso.impl;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;

import java.util.concurrent.locks.Lock;

/**
 * Holder for the Klass interop export. Its static initializer registers InteropLibraryExports, and
 * the private constructor means only its static and nested members are ever used.
 */
@com.oracle.truffle.api.dsl.GeneratedBy(value = com.oracle.truffle.espresso.impl.Klass.class)
public final class KlassGen {

    /**
     * Resolved once when the class is initialized. It is read only inside the assertions of the
     * two accepts methods, so with assertions disabled it is never queried.
     */
    private static final com.oracle.truffle.api.library.LibraryFactory<com.oracle.truffle.api.library.DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = com.oracle.truffle.api.library.LibraryFactory.resolve(com.oracle.truffle.api.library.DynamicDispatchLibrary.class);

    static {
        // Runs once, when KlassGen is initialized, and registers one shared export instance
        // against the Klass class.
        com.oracle.truffle.api.library.LibraryExport.register(com.oracle.truffle.espresso.impl.Klass.class, new InteropLibraryExports());
    }

    /**
     * No instances: everything here is static or nested.
     */
    private KlassGen() {
    }

    /**
     * Export object passed to LibraryExport.register. For each receiver it builds either a Cached
     * library, which specializes per use site, or an Uncached one. Both store the exact receiver
     * class at construction.
     */
    @com.oracle.truffle.api.dsl.GeneratedBy(value = com.oracle.truffle.espresso.impl.Klass.class)
    public static class InteropLibraryExports extends com.oracle.truffle.api.library.LibraryExport<com.oracle.truffle.api.interop.InteropLibrary> {

        /**
         * Private, so the static initializer of KlassGen is the only place an instance is created.
         */
        private InteropLibraryExports() {
            super(com.oracle.truffle.api.interop.InteropLibrary.class, com.oracle.truffle.espresso.impl.Klass.class, false);
        }

        /**
         * The instanceof check exists only as an assertion. With assertions off, a non-Klass
         * receiver still fails, with a ClassCastException from the cast in the Uncached
         * constructor.
         */
        @Override
        protected com.oracle.truffle.api.interop.InteropLibrary createUncached(java.lang.Object receiver) {
            assert receiver instanceof com.oracle.truffle.espresso.impl.Klass;
            com.oracle.truffle.api.interop.InteropLibrary uncached;
            uncached = new InteropLibraryExports.Uncached(receiver);
            return uncached;
        }

        /**
         * Same contract as createUncached. Every call returns a fresh Cached instance with all
         * stateBits cleared, so specialization starts from nothing for each instance.
         */
        @Override
        protected com.oracle.truffle.api.interop.InteropLibrary createCached(java.lang.Object receiver) {
            assert receiver instanceof com.oracle.truffle.espresso.impl.Klass;
            com.oracle.truffle.api.interop.InteropLibrary cached;
            cached = new InteropLibraryExports.Cached(receiver);
            return cached;
        }

        /**
         * Layout of stateBits: bits 0-2 are isInstantiable (primitive, object, array); bits 3-7
         * are instantiate (primitive, primitive array, reference array, multidimensional array,
         * object); bits 8-9 are isIdenticalOrUndefined (Klass other, any other); bits 10-15 are
         * one each for isMemberReadable, readMember, isMemberModifiable, writeMember,
         * isMemberInvocable and invokeMember. Messages without bits forward straight to Klass.
         */
        @com.oracle.truffle.api.dsl.GeneratedBy(value = com.oracle.truffle.espresso.impl.Klass.class)
        @SuppressWarnings("unused")
        public static class Cached extends com.oracle.truffle.api.interop.InteropLibrary {

            /**
             * Bits are only ever added; every write ORs a bit in. CompilationFinal lets compiled
             * code treat the current value as a constant, and volatile makes bits written under
             * the lock visible to other threads.
             */
            @CompilerDirectives.CompilationFinal private volatile int stateBits;
            /**
             * Exact runtime class of the receiver seen at construction. Both accepts and every
             * castExact compare against it, so one instance serves one concrete Klass class only.
             */
            private final Class<? extends com.oracle.truffle.espresso.impl.Klass> receiverClass;
            /**
             * Shared by the primitive-array, reference-array and multidimensional-array
             * instantiate cases. Whichever of them is specialized first creates it, and the others
             * reuse it.
             */
            @Node.Child private com.oracle.truffle.espresso.nodes.interop.ToEspressoNode lengthConversion;
            /**
             * Shared by isMemberReadable, readMember, isMemberModifiable and writeMember. It is
             * created by the first of these to specialize.
             */
            @Node.Child private com.oracle.truffle.espresso.nodes.interop.LookupFieldNode lookupField;
            /**
             * Profile handed to readMember and writeMember. It is created once by whichever of the
             * two specializes first.
             */
            @CompilerDirectives.CompilationFinal private com.oracle.truffle.api.profiles.BranchProfile error;
            /**
             * Looked up lazily for EspressoLanguage by the first array instantiate case. The fast
             * path calls get() on each call, so the context itself is never stored.
             */
            @CompilerDirectives.CompilationFinal private com.oracle.truffle.api.TruffleLanguage.ContextReference<com.oracle.truffle.espresso.runtime.EspressoContext> contextReference;
            /**
             * Used only by the object case of instantiate, together with instantiateObjectInvoke.
             */
            @Node.Child private com.oracle.truffle.espresso.nodes.interop.LookupDeclaredMethod instantiateObjectLookupMethod;
            @Node.Child private com.oracle.truffle.espresso.nodes.interop.InvokeEspressoNode instantiateObjectInvoke;
            /**
             * Conversion node for writeMember only. It is a separate instance from
             * lengthConversion even though both have the same type.
             */
            @Node.Child private com.oracle.truffle.espresso.nodes.interop.ToEspressoNode writeMemberToEspressoNode;
            /**
             * Lookup node for isMemberInvocable. invokeMember keeps its own lookup node in the
             * next field.
             */
            @Node.Child private com.oracle.truffle.espresso.nodes.interop.LookupDeclaredMethod isMemberInvocableLookupMethod;
            @Node.Child private com.oracle.truffle.espresso.nodes.interop.LookupDeclaredMethod invokeMemberLookupMethod;
            /**
             * Paired with invokeMemberLookupMethod: the lookup finds the method and this node
             * calls it.
             */
            @Node.Child private com.oracle.truffle.espresso.nodes.interop.InvokeEspressoNode invokeMemberInvoke;

            /**
             * The cast throws ClassCastException for a non-Klass receiver. getClass() records the
             * concrete subclass rather than Klass itself, so exactness is per subclass.
             */
            protected Cached(Object receiver) {
                com.oracle.truffle.espresso.impl.Klass castReceiver = (com.oracle.truffle.espresso.impl.Klass) receiver;
                this.receiverClass = castReceiver.getClass();
            }

            /**
             * Returns true only when the receiver's class is exactly receiverClass. A receiver of
             * any other class, including another Klass subclass, is rejected.
             */
            @Override
            public boolean accepts(java.lang.Object receiver) {
                // The assertion short-circuits when the classes differ. For an exact match it
                // requires that dynamic dispatch reports null, meaning this receiver is exported
                // directly.
                assert receiver.getClass() != this.receiverClass || ((com.oracle.truffle.api.library.DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return CompilerDirectives.isExact(receiver, this.receiverClass);
            }

            /**
             * Fast path for isInstantiable. Example: the first call has an array Klass, so the
             * bits are 0 and the call misses; specialization sets bit 2 (0b100) and runs doArray.
             * A later array call passes the bit-2 test directly. A later primitive call misses
             * again and adds bit 0, giving 0b101.
             */
            @Override
            public boolean isInstantiable(java.lang.Object receiverValue) {
                assert this.accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                // castExact tells the compiler the precise receiver type, so calls on receiver_
                // below can bind without a type check.
                com.oracle.truffle.espresso.impl.Klass receiver_ = (com.oracle.truffle.espresso.impl.Klass) CompilerDirectives.castExact(receiverValue, this.receiverClass);
                int state_0 = this.stateBits;
                // One test over all three isInstantiable bits lets an unspecialized node skip the
                // three guarded branches.
                if ((state_0 & 0b111) != 0 /* is-active isInstantiable(Klass) */) {
                    // Guards run in the same order as in isInstantiableAndSpecialize (primitive,
                    // object, array). A Klass matching more than one guard therefore takes the
                    // same branch on the fast and slow paths.
                    if ((state_0 & 0b1) != 0 /* is-active isInstantiable(Klass, IsInstantiable.IsPrimitive*) */ && (receiver_.isPrimitive())) {
                        return Klass.IsInstantiable.doPrimitive(receiver_);
                    }
                    if ((state_0 & 0b10) != 0 /* is-active isInstantiable(Klass, IsInstantiable.IsObject*) */ && (Klass.isObjectKlass(receiver_))) {
                        return Klass.IsInstantiable.doObject(receiver_);
                    }
                    if ((state_0 & 0b100) != 0 /* is-active isInstantiable(Klass, IsInstantiable.IsArray*) */ && (receiver_.isArray())) {
                        return Klass.IsInstantiable.doArray(receiver_);
                    }
                }
                // Invalidates compiled code built on the current bits, so the bit added in the
                // slow path takes effect when the code is recompiled.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isInstantiableAndSpecialize(receiverValue);
            }

            /**
             * Takes no lock, because it only ORs a bit into stateBits and creates no child nodes.
             * When none of the three guards holds it throws UnsupportedSpecializationException;
             * the one null entry in the Node array stands for the receiver argument, which has no
             * child node.
             */
            private boolean isInstantiableAndSpecialize(java.lang.Object receiverValue) {
                int state_0 = this.stateBits;
                com.oracle.truffle.espresso.impl.Klass receiver_ = (com.oracle.truffle.espresso.impl.Klass) CompilerDirectives.castExact(receiverValue, this.receiverClass);
                // Checkstyle: stop
                // @formatter:off
                if ((receiver_.isPrimitive())) {
                    // The mask clears bit 0 and the OR then sets it, so the net effect is to set
                    // bit 0; for example 0b100 becomes 0b101. The field and the local are updated
                    // together.
                    stateBits = state_0 = (state_0 & 0xfffffffe) | 0b1 /* add-active isInstantiable(Klass, IsInstantiable.IsPrimitive*) */;
                    return Klass.IsInstantiable.doPrimitive(receiver_);
                }
                if ((Klass.isObjectKlass(receiver_))) {
                    stateBits = state_0 = (state_0 & 0xfffffffd) | 0b10 /* add-active isInstantiable(Klass, IsInstantiable.IsObject*) */;
                    return Klass.IsInstantiable.doObject(receiver_);
                }
                if ((receiver_.isArray())) {
                    stateBits = state_0 = (state_0 & 0xfffffffb) | 0b100 /* add-active isInstantiable(Klass, IsInstantiable.IsArray*) */;
                    return Klass.IsInstantiable.doArray(receiver_);
                }
                // @formatter:on
                // Checkstyle: resume
                throw new UnsupportedSpecializationException(this, new Node[]{null}, receiverValue);
            }

            /**
             * Looks only at the isInstantiable bits 0-2. state & (state - 1) clears the lowest set
             * bit: 0b100 leaves 0 (MONOMORPHIC), while 0b101 leaves 0b100 (POLYMORPHIC). No bits
             * set gives UNINITIALIZED.
             */
            @Override
            public NodeCost getCost() {
                int state_0 = this.stateBits;
                if ((state_0 & 0b111) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else if ((state_0 & (state_0 - 1) & 0b111) == 0) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }

            /**
             * Fast path for instantiate over bits 3-7, tested in the same order as in
             * instantiateAndSpecialize. The array cases fetch the current context on every call,
             * from the reference cached at specialization.
             */
            @Override
            public java.lang.Object instantiate(java.lang.Object receiverValue, java.lang.Object... argumentsValue) throws com.oracle.truffle.api.interop.UnsupportedTypeException, com.oracle.truffle.api.interop.ArityException, com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert this.accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                com.oracle.truffle.espresso.impl.Klass receiver_ = (com.oracle.truffle.espresso.impl.Klass) CompilerDirectives.castExact(receiverValue, this.receiverClass);
                int state_0 = this.stateBits;
                // The mask 0b11111000 covers all five instantiate bits, so an unspecialized node
                // goes straight to the slow path.
                if ((state_0 & 0b11111000) != 0 /* is-active instantiate(Klass, Object[]) */) {
                    if ((state_0 & 0b1000) != 0 /* is-active instantiate(Klass, Object[], Instantiate.IsPrimitive*) */ && (receiver_.isPrimitive())) {
                        return Klass.Instantiate.doPrimitive(receiver_, argumentsValue);
                    }
                    if ((state_0 & 0b10000) != 0 /* is-active instantiate(Klass, Object[], Instantiate.IsPrimitiveArray*) */ && (Klass.Instantiate.isPrimitiveArray(receiver_))) {
                        // contextReference is non-null here: bit 4 is published only after the
                        // reference has been assigned in instantiateAndSpecialize.
                        com.oracle.truffle.api.TruffleLanguage.ContextReference<com.oracle.truffle.espresso.runtime.EspressoContext> contextReference_ = this.contextReference;
                        com.oracle.truffle.espresso.runtime.EspressoContext context = contextReference_.get();
                        return Klass.Instantiate.doPrimitiveArray(receiver_, argumentsValue, this.lengthConversion, context);
                    }
                    if ((state_0 & 0b100000) != 0 /* is-active instantiate(Klass, Object[], Instantiate.IsReferenceArray*) */ && (Klass.Instantiate.isReferenceArray(receiver_))) {
                        com.oracle.truffle.api.TruffleLanguage.ContextReference<com.oracle.truffle.espresso.runtime.EspressoContext> contextReference_ = this.contextReference;
                        com.oracle.truffle.espresso.runtime.EspressoContext context = contextReference_.get();
                        return Klass.Instantiate.doReferenceArray(receiver_, argumentsValue, this.lengthConversion, context);
                    }
                    if ((state_0 & 0b1000000) != 0 /* is-active instantiate(Klass, Object[], Instantiate.IsMultidimensionalArray*) */ && (Klass.Instantiate.isMultidimensionalArray(receiver_))) {
                        com.oracle.truffle.api.TruffleLanguage.ContextReference<com.oracle.truffle.espresso.runtime.EspressoContext> contextReference_ = this.contextReference;
                        com.oracle.truffle.espresso.runtime.EspressoContext context = contextReference_.get();
                        return Klass.Instantiate.doMultidimensionalArray(receiver_, argumentsValue, this.lengthConversion, context);
                    }
                    if ((state_0 & 0b10000000) != 0 /* is-active instantiate(Klass, Object[], Instantiate.IsObject*) */ && (Klass.isObjectKlass(receiver_))) {
                        // The object case needs no context. It uses its own lookup and invoke
                        // children, both created when bit 7 was set.
                        return Klass.Instantiate.doObject(receiver_, argumentsValue, this.instantiateObjectLookupMethod, this.instantiateObjectInvoke);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return instantiateAndSpecialize(receiverValue, argumentsValue);
            }

            /**
             * Runs under the node lock and re-reads stateBits inside it, so bits added meanwhile
             * by another thread are kept. It creates the children and context reference the
             * matching case needs, publishes that case's bit, and releases the lock before the
             * operation runs.
             */
            @SuppressWarnings("unused")
            private java.lang.Object instantiateAndSpecialize(java.lang.Object receiverValue, java.lang.Object[] argumentsValue) throws com.oracle.truffle.api.interop.UnsupportedMessageException, com.oracle.truffle.api.interop.ArityException, com.oracle.truffle.api.interop.UnsupportedTypeException {
                Lock lock = getLock();
                // Tracks whether the lock is still held. The finally block unlocks only if control
                // leaves before an explicit unlock, for example through the final
                // UnsupportedSpecializationException.
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_0 = this.stateBits;
                    com.oracle.truffle.espresso.impl.Klass receiver_ = (com.oracle.truffle.espresso.impl.Klass) CompilerDirectives.castExact(receiverValue, this.receiverClass);
                    // Checkstyle: stop
                    // @formatter:off
                    if ((receiver_.isPrimitive())) {
                        // The primitive case needs no children or context, so only the bit is set
                        // before unlocking.
                        stateBits = state_0 = (state_0 & 0xfffffff7) | 0b1000 /* add-active instantiate(Klass, Object[], Instantiate.IsPrimitive*) */;
                        lock.unlock();
                        hasLock = false;
                        return Klass.Instantiate.doPrimitive(receiver_, argumentsValue);
                    }
                    // Declared before the array guards and reset to null between them, so each
                    // array case fetches its own context.
                    com.oracle.truffle.espresso.runtime.EspressoContext context = null;
                    if ((Klass.Instantiate.isPrimitiveArray(receiver_))) {
                        // Null check, because lengthConversion may already exist from another
                        // array case. insert adopts the new node as a child of this library.
                        if (lengthConversion == null) {
                            this.lengthConversion = super.insert((com.oracle.truffle.espresso.nodes.interop.ToEspressoNodeGen.create()));
                        }
                        com.oracle.truffle.api.TruffleLanguage.ContextReference<com.oracle.truffle.espresso.runtime.EspressoContext> contextReference_ = this.contextReference;
                        if (contextReference_ == null) {
                            // The reference is looked up once and stored for the fast path; later
                            // specializations reuse it.
                            this.contextReference = contextReference_ = super.lookupContextReference(com.oracle.truffle.espresso.EspressoLanguage.class);
                        }
                        context = contextReference_.get();
                        // The bit is written only after lengthConversion and contextReference are
                        // set, because the fast path uses both without null checks once it sees
                        // the bit.
                        stateBits = state_0 = (state_0 & 0xffffffef) | 0b10000 /* add-active instantiate(Klass, Object[], Instantiate.IsPrimitiveArray*) */;
                        // Unlocking before doPrimitiveArray keeps the array creation, and any
                        // exception it throws, outside the lock. Setting hasLock to false stops
                        // the finally block from releasing the lock a second time.
                        lock.unlock();
                        hasLock = false;
                        return Klass.Instantiate.doPrimitiveArray(receiver_, argumentsValue, this.lengthConversion, context);
                    }
                    context = null;
                    // Same steps as the primitive-array case, for bit 5; it shares
                    // lengthConversion and contextReference with it.
                    if ((Klass.Instantiate.isReferenceArray(receiver_))) {
                        if (lengthConversion == null) {
                            this.lengthConversion = super.insert((com.oracle.truffle.espresso.nodes.interop.ToEspressoNodeGen.create()));
                        }
                        com.oracle.truffle.api.TruffleLanguage.ContextReference<com.oracle.truffle.espresso.runtime.EspressoContext> contextReference_ = this.contextReference;
                        if (contextReference_ == null) {
                            this.contextReference = contextReference_ = super.lookupContextReference(com.oracle.truffle.espresso.EspressoLanguage.class);
                        }
                        context = contextReference_.get();
                        stateBits = state_0 = (state_0 & 0xffffffdf) | 0b100000 /* add-active instantiate(Klass, Object[], Instantiate.IsReferenceArray*) */;
                        lock.unlock();
                        hasLock = false;
                        return Klass.Instantiate.doReferenceArray(receiver_, argumentsValue, this.lengthConversion, context);
                    }
                    context = null;
                    // Same steps for bit 6, multidimensional arrays, again sharing
                    // lengthConversion and contextReference.
                    if ((Klass.Instantiate.isMultidimensionalArray(receiver_))) {
                        if (lengthConversion == null) {
                            this.lengthConversion = super.insert((com.oracle.truffle.espresso.nodes.interop.ToEspressoNodeGen.create()));
                        }
                        com.oracle.truffle.api.TruffleLanguage.ContextReference<com.oracle.truffle.espresso.runtime.EspressoContext> contextReference_ = this.contextReference;
                        if (contextReference_ == null) {
                            this.contextReference = contextReference_ = super.lookupContextReference(com.oracle.truffle.espresso.EspressoLanguage.class);
                        }
                        context = contextReference_.get();
                        stateBits = state_0 = (state_0 & 0xffffffbf) | 0b1000000 /* add-active instantiate(Klass, Object[], Instantiate.IsMultidimensionalArray*) */;
                        lock.unlock();
                        hasLock = false;
                        return Klass.Instantiate.doMultidimensionalArray(receiver_, argumentsValue, this.lengthConversion, context);
                    }
                    // Object case: both nodes are created here without a null check and inserted
                    // before bit 7 is set.
                    if ((Klass.isObjectKlass(receiver_))) {
                        this.instantiateObjectLookupMethod = super.insert((com.oracle.truffle.espresso.nodes.interop.LookupDeclaredMethodNodeGen.create()));
                        this.instantiateObjectInvoke = super.insert((com.oracle.truffle.espresso.nodes.interop.InvokeEspressoNodeGen.create()));
                        stateBits = state_0 = (state_0 & 0xffffff7f) | 0b10000000 /* add-active instantiate(Klass, Object[], Instantiate.IsObject*) */;
                        lock.unlock();
                        hasLock = false;
                        return Klass.Instantiate.doObject(receiver_, argumentsValue, this.instantiateObjectLookupMethod, this.instantiateObjectInvoke);
                    }
                    // @formatter:on
                    // Checkstyle: resume
                    throw new UnsupportedSpecializationException(this, new Node[]{null, null}, receiverValue, argumentsValue);
                } finally {
                    // Unlocks only if an exit came before one of the explicit unlock calls above.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Fast path for identity over bits 8-9. A Klass other goes to doKlass once bit 8 is
             * set, and any other value goes to doOther once bit 9 is set and the fallback guard
             * agrees.
             */
            @Override
            protected com.oracle.truffle.api.utilities.TriState isIdenticalOrUndefined(java.lang.Object receiverValue, java.lang.Object otherValue) {
                assert this.accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                com.oracle.truffle.espresso.impl.Klass receiver_ = (com.oracle.truffle.espresso.impl.Klass) CompilerDirectives.castExact(receiverValue, this.receiverClass);
                int state_0 = this.stateBits;
                if ((state_0 & 0b1100000000) != 0 /* is-active isIdenticalOrUndefined(Klass, Object) */) {
                    if ((state_0 & 0b100000000) != 0 /* is-active isIdenticalOrUndefined(Klass, Object, IsIdenticalOrUndefined.IsKlass*) */ && (otherValue instanceof com.oracle.truffle.espresso.impl.Klass)) {
                        com.oracle.truffle.espresso.impl.Klass other = (com.oracle.truffle.espresso.impl.Klass) otherValue;
                        return Klass.IsIdenticalOrUndefined.doKlass(receiver_, other);
                    }
                    // The fallback guard stops a Klass other from reaching doOther while the Klass
                    // case is not yet specialized. That value misses here instead, and the slow
                    // path sets bit 8 and calls doKlass.
                    if ((state_0 & 0b1000000000) != 0 /* is-active isIdenticalOrUndefined(Klass, Object, IsIdenticalOrUndefined.IsOther*) */ && (isIdenticalOrUndefinedFallbackGuard(state_0, receiverValue, otherValue))) {
                        return Klass.IsIdenticalOrUndefined.doOther(receiver_, otherValue);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isIdenticalOrUndefinedAndSpecialize(receiverValue, otherValue);
            }

            /**
             * Takes no lock, since only stateBits changes. It always returns: a Klass other takes
             * the first case and everything else takes the second, so no
             * unsupported-specialization error can arise.
             */
            private com.oracle.truffle.api.utilities.TriState isIdenticalOrUndefinedAndSpecialize(java.lang.Object receiverValue, java.lang.Object otherValue) {
                int state_0 = this.stateBits;
                com.oracle.truffle.espresso.impl.Klass receiver_ = (com.oracle.truffle.espresso.impl.Klass) CompilerDirectives.castExact(receiverValue, this.receiverClass);
                // Checkstyle: stop
                // @formatter:off
                if ((otherValue instanceof com.oracle.truffle.espresso.impl.Klass)) {
                    com.oracle.truffle.espresso.impl.Klass other = (com.oracle.truffle.espresso.impl.Klass) otherValue;
                    stateBits = state_0 = (state_0 & 0xfffffeff) | 0b100000000 /* add-active isIdenticalOrUndefined(Klass, Object, IsIdenticalOrUndefined.IsKlass*) */;
                    return Klass.IsIdenticalOrUndefined.doKlass(receiver_, other);
                }
                // Also covers a null otherValue, because instanceof is false for null; such a call
                // sets bit 9 and passes null to doOther.
                stateBits = state_0 = (state_0 & 0xfffffdff) | 0b1000000000 /* add-active isIdenticalOrUndefined(Klass, Object, IsIdenticalOrUndefined.IsOther*) */;
                return Klass.IsIdenticalOrUndefined.doOther(receiver_, otherValue);
                // @formatter:on
                // Checkstyle: resume
            }

            /**
             * Single-case message on bit 10. Once specialized it forwards to
             * Klass.isMemberReadable with the shared lookupField child.
             */
            @Override
            public boolean isMemberReadable(java.lang.Object receiverValue, java.lang.String member) {
                assert this.accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                com.oracle.truffle.espresso.impl.Klass receiver_ = (com.oracle.truffle.espresso.impl.Klass) CompilerDirectives.castExact(receiverValue, this.receiverClass);
                int state_0 = this.stateBits;
                if ((state_0 & 0b10000000000) != 0 /* is-active isMemberReadable(Klass, String) */) {
                    return receiver_.isMemberReadable(member, this.lookupField);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isMemberReadableAndSpecialize(receiverValue, member);
            }

            /**
             * lookupField may already exist from readMember, isMemberModifiable or writeMember,
             * hence the null check. Bit 10 is ORed directly because there is only one case.
             */
            private boolean isMemberReadableAndSpecialize(java.lang.Object receiverValue, java.lang.String member) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_0 = this.stateBits;
                    com.oracle.truffle.espresso.impl.Klass receiver_ = (com.oracle.truffle.espresso.impl.Klass) CompilerDirectives.castExact(receiverValue, this.receiverClass);
                    // Checkstyle: stop
                    // @formatter:off
                    if (this.lookupField == null) {
                        this.lookupField = super.insert((com.oracle.truffle.espresso.nodes.interop.LookupFieldNodeGen.create()));
                    }
                    stateBits = state_0 = state_0 | 0b10000000000 /* add-active isMemberReadable(Klass, String) */;
                    lock.unlock();
                    hasLock = false;
                    return receiver_.isMemberReadable(member, this.lookupField);
                    // @formatter:on
                    // Checkstyle: resume
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Single-case message on bit 11. It passes both lookupField and the error profile, and
             * both are set before the bit is published.
             */
            @Override
            public java.lang.Object readMember(java.lang.Object receiverValue, java.lang.String member) throws com.oracle.truffle.api.interop.UnsupportedMessageException, com.oracle.truffle.api.interop.UnknownIdentifierException {
                assert this.accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                com.oracle.truffle.espresso.impl.Klass receiver_ = (com.oracle.truffle.espresso.impl.Klass) CompilerDirectives.castExact(receiverValue, this.receiverClass);
                int state_0 = this.stateBits;
                if ((state_0 & 0b100000000000) != 0 /* is-active readMember(Klass, String) */) {
                    return receiver_.readMember(member, this.lookupField, this.error);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readMemberAndSpecialize(receiverValue, member);
            }

            /**
             * Creates whichever of lookupField and error is still missing. Both may already exist
             * from isMemberReadable or writeMember.
             */
            @SuppressWarnings({"unchecked", "unused"})
            private java.lang.Object readMemberAndSpecialize(java.lang.Object receiverValue, java.lang.String member) throws com.oracle.truffle.api.interop.UnknownIdentifierException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_0 = this.stateBits;
                    com.oracle.truffle.espresso.impl.Klass receiver_ = (com.oracle.truffle.espresso.impl.Klass) CompilerDirectives.castExact(receiverValue, this.receiverClass);
                    // Checkstyle: stop
                    // @formatter:off
                    if (this.lookupField == null) {
                        this.lookupField = super.insert((com.oracle.truffle.espresso.nodes.interop.LookupFieldNodeGen.create()));
                    }
                    // The profile is created once and reused by writeMember; creating it anew
                    // would drop what it has already recorded.
                    if (this.error == null) {
                        this.error = com.oracle.truffle.api.profiles.BranchProfile.create();
                    }
                    stateBits = state_0 = state_0 | 0b100000000000 /* add-active readMember(Klass, String) */;
                    lock.unlock();
                    hasLock = false;
                    return receiver_.readMember(member, this.lookupField, this.error);
                    // @formatter:on
                    // Checkstyle: resume
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Single-case message on bit 12. It shares lookupField with the other member messages.
             */
            @Override
            public boolean isMemberModifiable(java.lang.Object receiverValue, java.lang.String member) {
                assert this.accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                com.oracle.truffle.espresso.impl.Klass receiver_ = (com.oracle.truffle.espresso.impl.Klass) CompilerDirectives.castExact(receiverValue, this.receiverClass);
                int state_0 = this.stateBits;
                if ((state_0 & 0b1000000000000) != 0 /* is-active isMemberModifiable(Klass, String) */) {
                    return receiver_.isMemberModifiable(member, this.lookupField);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isMemberModifiableAndSpecialize(receiverValue, member);
            }

            /**
             * Same pattern as isMemberReadableAndSpecialize, publishing bit 12 only after
             * lookupField exists.
             */
            private boolean isMemberModifiableAndSpecialize(java.lang.Object receiverValue, java.lang.String member) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_0 = this.stateBits;
                    com.oracle.truffle.espresso.impl.Klass receiver_ = (com.oracle.truffle.espresso.impl.Klass) CompilerDirectives.castExact(receiverValue, this.receiverClass);
                    // Checkstyle: stop
                    // @formatter:off
                    if (this.lookupField == null) {
                        this.lookupField = super.insert((com.oracle.truffle.espresso.nodes.interop.LookupFieldNodeGen.create()));
                    }
                    stateBits = state_0 = state_0 | 0b1000000000000 /* add-active isMemberModifiable(Klass, String) */;
                    lock.unlock();
                    hasLock = false;
                    return receiver_.isMemberModifiable(member, this.lookupField);
                    // @formatter:on
                    // Checkstyle: resume
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Has no state bit and no child node. It forwards straight to Klass, so it never
             * leaves compiled code.
             */
            @Override
            public boolean isMemberInsertable(java.lang.Object receiverValue, java.lang.String member) {
                assert this.accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                com.oracle.truffle.espresso.impl.Klass receiver_ = (com.oracle.truffle.espresso.impl.Klass) CompilerDirectives.castExact(receiverValue, this.receiverClass);
                return receiver_.isMemberInsertable(member);
            }

            /**
             * Single-case message on bit 13. It passes lookupField, the error profile and
             * writeMemberToEspressoNode, the last presumably for turning value into an Espresso
             * value.
             */
            @Override
            public void writeMember(java.lang.Object receiverValue, java.lang.String member, java.lang.Object value) throws com.oracle.truffle.api.interop.UnsupportedMessageException, com.oracle.truffle.api.interop.UnknownIdentifierException, com.oracle.truffle.api.interop.UnsupportedTypeException {
                assert this.accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                com.oracle.truffle.espresso.impl.Klass receiver_ = (com.oracle.truffle.espresso.impl.Klass) CompilerDirectives.castExact(receiverValue, this.receiverClass);
                int state_0 = this.stateBits;
                if ((state_0 & 0b10000000000000) != 0 /* is-active writeMember(Klass, String, Object) */) {
                    receiver_.writeMember(member, value, this.lookupField, this.error, this.writeMemberToEspressoNode);
                    return;
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writeMemberAndSpecialize(receiverValue, member, value);
                return;
            }

            /**
             * lookupField and error are created only if missing. writeMemberToEspressoNode is
             * inserted without a null check, because no other message uses it.
             */
            @SuppressWarnings({"unchecked", "unused"})
            private void writeMemberAndSpecialize(java.lang.Object receiverValue, java.lang.String member, java.lang.Object value) throws com.oracle.truffle.api.interop.UnknownIdentifierException, com.oracle.truffle.api.interop.UnsupportedTypeException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_0 = this.stateBits;
                    com.oracle.truffle.espresso.impl.Klass receiver_ = (com.oracle.truffle.espresso.impl.Klass) CompilerDirectives.castExact(receiverValue, this.receiverClass);
                    // Checkstyle: stop
                    // @formatter:off
                    if (this.lookupField == null) {
                        this.lookupField = super.insert((com.oracle.truffle.espresso.nodes.interop.LookupFieldNodeGen.create()));
                    }
                    if (this.error == null) {
                        this.error = com.oracle.truffle.api.profiles.BranchProfile.create();
                    }
                    this.writeMemberToEspressoNode = super.insert((com.oracle.truffle.espresso.nodes.interop.ToEspressoNodeGen.create()));
                    stateBits = state_0 = state_0 | 0b10000000000000 /* add-active writeMember(Klass, String, Object) */;
                    lock.unlock();
                    hasLock = false;
                    receiver_.writeMember(member, value, this.lookupField, this.error, this.writeMemberToEspressoNode);
                    return;
                    // @formatter:on
                    // Checkstyle: resume
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Single-case message on bit 14. It uses its own lookup node rather than the one owned
             * by invokeMember.
             */
            @Override
            public boolean isMemberInvocable(java.lang.Object receiverValue, java.lang.String member) {
                assert this.accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                com.oracle.truffle.espresso.impl.Klass receiver_ = (com.oracle.truffle.espresso.impl.Klass) CompilerDirectives.castExact(receiverValue, this.receiverClass);
                int state_0 = this.stateBits;
                if ((state_0 & 0b100000000000000) != 0 /* is-active isMemberInvocable(Klass, String) */) {
                    return receiver_.isMemberInvocable(member, this.isMemberInvocableLookupMethod);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isMemberInvocableAndSpecialize(receiverValue, member);
            }

            /**
             * Creates isMemberInvocableLookupMethod, then publishes bit 14 so the fast path never
             * sees a null child.
             */
            private boolean isMemberInvocableAndSpecialize(java.lang.Object receiverValue, java.lang.String member) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_0 = this.stateBits;
                    com.oracle.truffle.espresso.impl.Klass receiver_ = (com.oracle.truffle.espresso.impl.Klass) CompilerDirectives.castExact(receiverValue, this.receiverClass);
                    // Checkstyle: stop
                    // @formatter:off
                    this.isMemberInvocableLookupMethod = super.insert((com.oracle.truffle.espresso.nodes.interop.LookupDeclaredMethodNodeGen.create()));
                    stateBits = state_0 = state_0 | 0b100000000000000 /* add-active isMemberInvocable(Klass, String) */;
                    lock.unlock();
                    hasLock = false;
                    return receiver_.isMemberInvocable(member, this.isMemberInvocableLookupMethod);
                    // @formatter:on
                    // Checkstyle: resume
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Single-case message on bit 15. The lookup and invoke children it passes are set
             * before the bit is published.
             */
            @Override
            public java.lang.Object invokeMember(java.lang.Object receiverValue, java.lang.String member, java.lang.Object... arguments) throws com.oracle.truffle.api.interop.UnsupportedMessageException, com.oracle.truffle.api.interop.ArityException, com.oracle.truffle.api.interop.UnknownIdentifierException, com.oracle.truffle.api.interop.UnsupportedTypeException {
                assert this.accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                com.oracle.truffle.espresso.impl.Klass receiver_ = (com.oracle.truffle.espresso.impl.Klass) CompilerDirectives.castExact(receiverValue, this.receiverClass);
                int state_0 = this.stateBits;
                if ((state_0 & 0b1000000000000000) != 0 /* is-active invokeMember(Klass, String, Object[]) */) {
                    return receiver_.invokeMember(member, arguments, this.invokeMemberLookupMethod, this.invokeMemberInvoke);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return invokeMemberAndSpecialize(receiverValue, member, arguments);
            }

            /**
             * Inserts the lookup node and the invoke node, then sets bit 15 and unlocks before
             * invoking the member.
             */
            private java.lang.Object invokeMemberAndSpecialize(java.lang.Object receiverValue, java.lang.String member, java.lang.Object[] arguments) throws com.oracle.truffle.api.interop.ArityException, com.oracle.truffle.api.interop.UnknownIdentifierException, com.oracle.truffle.api.interop.UnsupportedTypeException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_0 = this.stateBits;
                    com.oracle.truffle.espresso.impl.Klass receiver_ = (com.oracle.truffle.espresso.impl.Klass) CompilerDirectives.castExact(receiverValue, this.receiverClass);
                    // Checkstyle: stop
                    // @formatter:off
                    this.invokeMemberLookupMethod = super.insert((com.oracle.truffle.espresso.nodes.interop.LookupDeclaredMethodNodeGen.create()));
                    this.invokeMemberInvoke = super.insert((com.oracle.truffle.espresso.nodes.interop.InvokeEspressoNodeGen.create()));
                    stateBits = state_0 = state_0 | 0b1000000000000000 /* add-active invokeMember(Klass, String, Object[]) */;
                    lock.unlock();
                    hasLock = false;
                    return receiver_.invokeMember(member, arguments, this.invokeMemberLookupMethod, this.invokeMemberInvoke);
                    // @formatter:on
                    // Checkstyle: resume
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * No state or child nodes. hasMembers and the messages below it forward straight to
             * Klass after the receiver checks.
             */
            @Override
            public boolean hasMembers(java.lang.Object receiverValue) {
                assert this.accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                com.oracle.truffle.espresso.impl.Klass receiver_ = (com.oracle.truffle.espresso.impl.Klass) CompilerDirectives.castExact(receiverValue, this.receiverClass);
                return receiver_.hasMembers();
            }

            /**
             * includeInternal is passed through unchanged, and any UnsupportedMessageException
             * comes from Klass.getMembers.
             */
            @Override
            public java.lang.Object getMembers(java.lang.Object receiverValue, boolean includeInternal) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert this.accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                com.oracle.truffle.espresso.impl.Klass receiver_ = (com.oracle.truffle.espresso.impl.Klass) CompilerDirectives.castExact(receiverValue, this.receiverClass);
                return receiver_.getMembers(includeInternal);
            }

            /**
             * Direct forward to Klass.isMetaObject; it needs no specialization.
             */
            @Override
            public boolean isMetaObject(java.lang.Object receiverValue) {
                assert this.accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                com.oracle.truffle.espresso.impl.Klass receiver_ = (com.oracle.truffle.espresso.impl.Klass) CompilerDirectives.castExact(receiverValue, this.receiverClass);
                return receiver_.isMetaObject();
            }

            /**
             * Direct forward to Klass; the declared exception passes through from
             * getMetaQualifiedName.
             */
            @Override
            public java.lang.Object getMetaQualifiedName(java.lang.Object receiverValue) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert this.accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                com.oracle.truffle.espresso.impl.Klass receiver_ = (com.oracle.truffle.espresso.impl.Klass) CompilerDirectives.castExact(receiverValue, this.receiverClass);
                return receiver_.getMetaQualifiedName();
            }

            /**
             * Direct forward to Klass.getMetaSimpleName.
             */
            @Override
            public java.lang.Object getMetaSimpleName(java.lang.Object receiverValue) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert this.accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                com.oracle.truffle.espresso.impl.Klass receiver_ = (com.oracle.truffle.espresso.impl.Klass) CompilerDirectives.castExact(receiverValue, this.receiverClass);
                return receiver_.getMetaSimpleName();
            }

            /**
             * Direct forward. Whether instance belongs to this type is decided entirely by
             * Klass.isMetaInstance.
             */
            @Override
            public boolean isMetaInstance(java.lang.Object receiverValue, java.lang.Object instance) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert this.accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                com.oracle.truffle.espresso.impl.Klass receiver_ = (com.oracle.truffle.espresso.impl.Klass) CompilerDirectives.castExact(receiverValue, this.receiverClass);
                return receiver_.isMetaInstance(instance);
            }

            /**
             * Direct forward to Klass.identityHashCode; no caching of the hash here.
             */
            @Override
            public int identityHashCode(java.lang.Object receiverValue) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert this.accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                com.oracle.truffle.espresso.impl.Klass receiver_ = (com.oracle.truffle.espresso.impl.Klass) CompilerDirectives.castExact(receiverValue, this.receiverClass);
                return receiver_.identityHashCode();
            }

            /**
             * Returns false only when bit 8 is clear and the other value is a Klass. Example: with
             * state 0b1000000000 (only bit 9) and a Klass other, it returns false. If bit 8 is set
             * it returns true, but the Klass branch before it has already handled that value, so
             * doOther still never sees a Klass.
             */
            private static boolean isIdenticalOrUndefinedFallbackGuard(int state, java.lang.Object receiverValue, java.lang.Object otherValue) {
                if ((state & 0b100000000) == 0 /* is-not-active isIdenticalOrUndefined(Klass, Object, IsIdenticalOrUndefined.IsKlass*) */ && (otherValue instanceof com.oracle.truffle.espresso.impl.Klass)) {
                    return false;
                }
                return true;
            }

        }
        /**
         * Library with no specialization state. Every message re-tests its guards in the same
         * order as Cached, passes the uncached helper nodes from getUncached() in place of
         * children, and is marked TruffleBoundary.
         */
        @com.oracle.truffle.api.dsl.GeneratedBy(value = com.oracle.truffle.espresso.impl.Klass.class)
        @SuppressWarnings("unused")
        public static class Uncached extends com.oracle.truffle.api.interop.InteropLibrary {

            private final Class<? extends com.oracle.truffle.espresso.impl.Klass> receiverClass;
            /**
             * Initialized when the instance is built, before the constructor body runs. Only the
             * array cases of instantiate read it.
             */
            private final com.oracle.truffle.api.TruffleLanguage.ContextReference<com.oracle.truffle.espresso.runtime.EspressoContext> contextReference = lookupContextReference(com.oracle.truffle.espresso.EspressoLanguage.class);

            /**
             * Same exact-class capture as Cached; a non-Klass receiver fails the cast with
             * ClassCastException.
             */
            protected Uncached(Object receiver) {
                com.oracle.truffle.espresso.impl.Klass castReceiver = (com.oracle.truffle.espresso.impl.Klass) receiver;
                this.receiverClass = castReceiver.getClass();
            }

            /**
             * Same exact-class rule as Cached.accepts, kept behind a TruffleBoundary.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(java.lang.Object receiver) {
                assert receiver.getClass() != this.receiverClass || ((com.oracle.truffle.api.library.DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return CompilerDirectives.isExact(receiver, this.receiverClass);
            }

            /**
             * Returning false keeps this instance out of any node tree, which is why it holds no
             * child nodes and uses uncached helpers.
             */
            @Override
            public final boolean isAdoptable() {
                return false;
            }

            /**
             * Always reports MEGAMORPHIC, since every call re-checks all cases.
             */
            @Override
            public final com.oracle.truffle.api.nodes.NodeCost getCost() {
                return com.oracle.truffle.api.nodes.NodeCost.MEGAMORPHIC;
            }

            /**
             * Guard order matches the Cached variant: primitive, then object, then array. It
             * throws when none holds.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isInstantiable(java.lang.Object receiverValue) {
                assert this.accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                // A plain cast is enough here, since the receiver class was already checked by the
                // accepts assertion and no compiled fast path depends on exactness.
                com.oracle.truffle.espresso.impl.Klass receiver_ = (com.oracle.truffle.espresso.impl.Klass) receiverValue;
                if ((receiver_.isPrimitive())) {
                    return Klass.IsInstantiable.doPrimitive(receiver_);
                }
                if ((Klass.isObjectKlass(receiver_))) {
                    return Klass.IsInstantiable.doObject(receiver_);
                }
                if ((receiver_.isArray())) {
                    return Klass.IsInstantiable.doArray(receiver_);
                }
                throw new UnsupportedSpecializationException(this, new Node[]{null}, receiverValue);
            }

            /**
             * Tests the five instantiate cases in the Cached order on every call, with no state
             * recorded. It throws UnsupportedSpecializationException when none matches.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public java.lang.Object instantiate(java.lang.Object receiverValue, java.lang.Object... argumentsValue) throws com.oracle.truffle.api.interop.UnsupportedTypeException, com.oracle.truffle.api.interop.ArityException, com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert this.accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                com.oracle.truffle.espresso.impl.Klass receiver_ = (com.oracle.truffle.espresso.impl.Klass) receiverValue;
                if ((receiver_.isPrimitive())) {
                    return Klass.Instantiate.doPrimitive(receiver_, argumentsValue);
                }
                if ((Klass.Instantiate.isPrimitiveArray(receiver_))) {
                    // Fetches the current context through the stored reference on each call and
                    // uses the shared uncached ToEspressoNode for the length.
                    return Klass.Instantiate.doPrimitiveArray(receiver_, argumentsValue, com.oracle.truffle.espresso.nodes.interop.ToEspressoNodeGen.getUncached(), this.contextReference.get());
                }
                if ((Klass.Instantiate.isReferenceArray(receiver_))) {
                    return Klass.Instantiate.doReferenceArray(receiver_, argumentsValue, com.oracle.truffle.espresso.nodes.interop.ToEspressoNodeGen.getUncached(), this.contextReference.get());
                }
                if ((Klass.Instantiate.isMultidimensionalArray(receiver_))) {
                    return Klass.Instantiate.doMultidimensionalArray(receiver_, argumentsValue, com.oracle.truffle.espresso.nodes.interop.ToEspressoNodeGen.getUncached(), this.contextReference.get());
                }
                if ((Klass.isObjectKlass(receiver_))) {
                    return Klass.Instantiate.doObject(receiver_, argumentsValue, com.oracle.truffle.espresso.nodes.interop.LookupDeclaredMethodNodeGen.getUncached(), com.oracle.truffle.espresso.nodes.interop.InvokeEspressoNodeGen.getUncached());
                }
                throw new UnsupportedSpecializationException(this, new Node[]{null, null}, receiverValue, argumentsValue);
            }

            /**
             * No fallback guard is needed: the instanceof test alone picks the case, and a null
             * other goes to doOther.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public com.oracle.truffle.api.utilities.TriState isIdenticalOrUndefined(java.lang.Object receiverValue, java.lang.Object otherValue) {
                assert this.accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                com.oracle.truffle.espresso.impl.Klass receiver_ = (com.oracle.truffle.espresso.impl.Klass) receiverValue;
                if (otherValue instanceof com.oracle.truffle.espresso.impl.Klass) {
                    com.oracle.truffle.espresso.impl.Klass other = (com.oracle.truffle.espresso.impl.Klass) otherValue;
                    return Klass.IsIdenticalOrUndefined.doKlass(receiver_, other);
                }
                return Klass.IsIdenticalOrUndefined.doOther(receiver_, otherValue);
            }

            /**
             * Uses the uncached LookupFieldNode in place of the Cached child.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isMemberReadable(java.lang.Object receiverValue, java.lang.String member) {
                assert this.accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                com.oracle.truffle.espresso.impl.Klass receiver_ = (com.oracle.truffle.espresso.impl.Klass) receiverValue;
                return receiver_.isMemberReadable(member, com.oracle.truffle.espresso.nodes.interop.LookupFieldNodeGen.getUncached());
            }

            /**
             * Passes the uncached BranchProfile, which records nothing, in place of the Cached
             * error profile.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public java.lang.Object readMember(java.lang.Object receiverValue, java.lang.String member) throws com.oracle.truffle.api.interop.UnknownIdentifierException, com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert this.accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                com.oracle.truffle.espresso.impl.Klass receiver_ = (com.oracle.truffle.espresso.impl.Klass) receiverValue;
                return receiver_.readMember(member, com.oracle.truffle.espresso.nodes.interop.LookupFieldNodeGen.getUncached(), com.oracle.truffle.api.profiles.BranchProfile.getUncached());
            }

            /**
             * Same forwarding as isMemberReadable, with the uncached field lookup.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isMemberModifiable(java.lang.Object receiverValue, java.lang.String member) {
                assert this.accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                com.oracle.truffle.espresso.impl.Klass receiver_ = (com.oracle.truffle.espresso.impl.Klass) receiverValue;
                return receiver_.isMemberModifiable(member, com.oracle.truffle.espresso.nodes.interop.LookupFieldNodeGen.getUncached());
            }

            /**
             * Identical to the Cached version; there are no helpers to replace.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isMemberInsertable(java.lang.Object receiverValue, java.lang.String member) {
                assert this.accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                com.oracle.truffle.espresso.impl.Klass receiver_ = (com.oracle.truffle.espresso.impl.Klass) receiverValue;
                return receiver_.isMemberInsertable(member);
            }

            /**
             * All three helpers come from getUncached(): field lookup, branch profile and
             * conversion node.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public void writeMember(java.lang.Object receiverValue, java.lang.String member, java.lang.Object value) throws com.oracle.truffle.api.interop.UnknownIdentifierException, com.oracle.truffle.api.interop.UnsupportedTypeException, com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert this.accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                com.oracle.truffle.espresso.impl.Klass receiver_ = (com.oracle.truffle.espresso.impl.Klass) receiverValue;
                receiver_.writeMember(member, value, com.oracle.truffle.espresso.nodes.interop.LookupFieldNodeGen.getUncached(), com.oracle.truffle.api.profiles.BranchProfile.getUncached(), com.oracle.truffle.espresso.nodes.interop.ToEspressoNodeGen.getUncached());
                return;
            }

            /**
             * Uses the uncached method-lookup node for the member test.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isMemberInvocable(java.lang.Object receiverValue, java.lang.String member) {
                assert this.accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                com.oracle.truffle.espresso.impl.Klass receiver_ = (com.oracle.truffle.espresso.impl.Klass) receiverValue;
                return receiver_.isMemberInvocable(member, com.oracle.truffle.espresso.nodes.interop.LookupDeclaredMethodNodeGen.getUncached());
            }

            /**
             * Uses uncached lookup and invoke nodes, so each call repeats the lookup without
             * caching it.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public java.lang.Object invokeMember(java.lang.Object receiverValue, java.lang.String member, java.lang.Object... arguments) throws com.oracle.truffle.api.interop.ArityException, com.oracle.truffle.api.interop.UnknownIdentifierException, com.oracle.truffle.api.interop.UnsupportedTypeException, com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert this.accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                com.oracle.truffle.espresso.impl.Klass receiver_ = (com.oracle.truffle.espresso.impl.Klass) receiverValue;
                return receiver_.invokeMember(member, arguments, com.oracle.truffle.espresso.nodes.interop.LookupDeclaredMethodNodeGen.getUncached(), com.oracle.truffle.espresso.nodes.interop.InvokeEspressoNodeGen.getUncached());
            }

            /**
             * Direct forward; the result is the same as in the Cached variant.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasMembers(java.lang.Object receiverValue) {
                assert this.accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                com.oracle.truffle.espresso.impl.Klass receiver_ = (com.oracle.truffle.espresso.impl.Klass) receiverValue;
                return receiver_.hasMembers();
            }

            /**
             * includeInternal is passed through unchanged to Klass.getMembers.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public java.lang.Object getMembers(java.lang.Object receiverValue, boolean includeInternal) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert this.accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                com.oracle.truffle.espresso.impl.Klass receiver_ = (com.oracle.truffle.espresso.impl.Klass) receiverValue;
                return receiver_.getMembers(includeInternal);
            }

            /**
             * Direct forward to Klass.isMetaObject.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isMetaObject(java.lang.Object receiverValue) {
                assert this.accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                com.oracle.truffle.espresso.impl.Klass receiver_ = (com.oracle.truffle.espresso.impl.Klass) receiverValue;
                return receiver_.isMetaObject();
            }

            /**
             * Direct forward; the declared exception propagates from Klass.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public java.lang.Object getMetaQualifiedName(java.lang.Object receiverValue) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert this.accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                com.oracle.truffle.espresso.impl.Klass receiver_ = (com.oracle.truffle.espresso.impl.Klass) receiverValue;
                return receiver_.getMetaQualifiedName();
            }

            /**
             * Direct forward to Klass.getMetaSimpleName.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public java.lang.Object getMetaSimpleName(java.lang.Object receiverValue) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert this.accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                com.oracle.truffle.espresso.impl.Klass receiver_ = (com.oracle.truffle.espresso.impl.Klass) receiverValue;
                return receiver_.getMetaSimpleName();
            }

            /**
             * Direct forward; Klass alone decides membership of instance.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isMetaInstance(java.lang.Object receiverValue, java.lang.Object instance) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert this.accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                com.oracle.truffle.espresso.impl.Klass receiver_ = (com.oracle.truffle.espresso.impl.Klass) receiverValue;
                return receiver_.isMetaInstance(instance);
            }

            /**
             * Direct forward to Klass.identityHashCode behind the boundary.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public int identityHashCode(java.lang.Object receiverValue) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert this.accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                com.oracle.truffle.espresso.impl.Klass receiver_ = (com.oracle.truffle.espresso.impl.Klass) receiverValue;
                return receiver_.identityHashCode();
            }

        }
    }
}
