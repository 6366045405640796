/*
 * Loads an element from an array of references, first through a null check and then through a
 * child node that picks the load path by the array's kind. The outer node creates its NullCheck
 * and WithoutNullCheck children on the first call and sets one state bit. From then on it hands
 * every call to doWithNullCheck with those two children. The inner node has three paths: Espresso
 * arrays go to doEspresso, and foreign arrays go to a small per-class cache for doForeign until
 * more than three foreign array classes appear, when one class-independent generic path replaces
 * that cache. A call that matches no active path leaves compiled code, turns on the matching path
 * and runs it, while the uncached variants make the same choice on every call behind a Truffle
 * boundary.
 */
package com.oracle.truffle.espresso.nodes.bytecodes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.espresso.impl.Klass;
import com.oracle.truffle.espresso.nodes.interop.ToReference;
import com.oracle.truffle.espresso.nodes.interop.ToReferenceFactory;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

@GeneratedBy(ReferenceArrayLoad.class)
public final class ReferenceArrayLoadNodeGen extends ReferenceArrayLoad {

    /**
     * Shared instance returned by getUncached; it is never adopted into a tree, so one object
     * serves every caller.
     */
    private static final Uncached UNCACHED = new Uncached();

    /**
     * Resolved once and used by the inner node to build its dispatched and uncached interop
     * libraries.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Bit 0b1 means both children are installed and doWithNullCheck is active; compiled code
     * treats the value as a constant, so it only changes after invalidation.
     */
    @CompilerDirectives.CompilationFinal private int state;
    @Node.Child private NullCheck nullCheck_;
    @Node.Child private ReferenceArrayLoad.WithoutNullCheck objectArrayLoad_;

    private ReferenceArrayLoadNodeGen() {
    }

    @Override
    public StaticObject execute(StaticObject array, int index) {
        // Fast path: the children are tested for null as well as the bit, so a setup that is only
        // partly visible falls through to the slow path instead of passing null on.
        int state_ = state;
        if (state_ != 0 /* is-active doWithNullCheck */) {
            NullCheck nullCheck = this.nullCheck_;
            if (nullCheck != null) {
                ReferenceArrayLoad.WithoutNullCheck objectArrayLoad = this.objectArrayLoad_;
                if (objectArrayLoad != null) {
                    return doWithNullCheck(array, index, nullCheck, objectArrayLoad);
                }
            }
        }
        // Discards compiled code before the state changes, so the next compilation sees the new
        // bit and children.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(array, index);
    }

    /**
     * Creates both children with insert so they become children of this node, and writes each one
     * after a store-store fence so a reader that sees the field also sees a fully built node. Only
     * then does it set the bit, and it performs this first load itself.
     */
    private StaticObject executeAndSpecialize(StaticObject array, int index) {
        int state_ = state;
        NullCheck nullCheckNode = insert(NullCheckNodeGen.create());
        // Fails at once with NullPointerException if the factory returned null, rather than
        // storing null.
        nullCheckNode = Objects.requireNonNull(nullCheckNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        VarHandle.storeStoreFence();
        this.nullCheck_ = nullCheckNode;
        ReferenceArrayLoad.WithoutNullCheck objectArrayLoadNode = insert(WithoutNullCheckNodeGen.create());
        objectArrayLoadNode = Objects.requireNonNull(objectArrayLoadNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        VarHandle.storeStoreFence();
        this.objectArrayLoad_ = objectArrayLoadNode;
        state_ = state_ | 0b1 /* add-active doWithNullCheck */;
        state = state_;
        return doWithNullCheck(array, index, nullCheckNode, objectArrayLoadNode);
    }

    @NeverDefault
    public static ReferenceArrayLoad create() {
        return new ReferenceArrayLoadNodeGen();
    }

    @NeverDefault
    public static ReferenceArrayLoad getUncached() {
        return UNCACHED;
    }

    @GeneratedBy(ReferenceArrayLoad.class)
    @DenyReplace
    private static final class Uncached extends ReferenceArrayLoad implements UnadoptableNode {

        @Override
        @CompilerDirectives.TruffleBoundary
        public StaticObject execute(StaticObject array, int index) {
            return doWithNullCheck(array, index, NullCheckNodeGen.getUncached(), WithoutNullCheckNodeGen.getUncached());
        }
    }

    @GeneratedBy(ReferenceArrayLoad.WithoutNullCheck.class)
    public static final class WithoutNullCheckNodeGen extends ReferenceArrayLoad.WithoutNullCheck {

        private static final Uncached UNCACHED = new Uncached();

        /**
         * Gives volatile reads and compare-and-set on foreign_cache, so threads specializing at
         * the same time cannot drop each other's entries.
         */
        static final InlineSupport.ReferenceField<ForeignData> FOREIGN_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "foreign_cache", ForeignData.class);

        /**
         * Head of the per-class foreign cache list, newest entry first; set to null when the
         * generic path takes over.
         */
        @Node.Child @InlineSupport.UnsafeAccessedField private ForeignData foreign_cache;
        /**
         * Set when doGeneric becomes active; one instance serves foreign arrays of every class.
         */
        @Node.Child private GenericData generic_cache;
        @CompilerDirectives.CompilationFinal private int state;

        private WithoutNullCheckNodeGen() {
        }

        @Override
        @ExplodeLoop
        public StaticObject execute(StaticObject array, int index) {
            // Tries the active paths in order. The cache loop is unrolled in compiled code and has
            // at most three entries. A foreign array whose class has no entry reaches doGeneric if
            // that path is active, and otherwise goes to specialization.
            int state_ = state;
            if (state_ != 0 /* is-active doEspresso(StaticObject, int) || doForeign(StaticObject, int, Klass, InteropLibrary, ToReference, BranchProfile) || doGeneric(StaticObject, int, InteropLibrary, ToReference.DynamicToReference, BranchProfile) */) {
                if ((state_ & 0b1) != 0 /* is-active doEspresso(StaticObject, int) */ && array.isEspressoObject()) {
                    return doEspresso(array, index);
                }
                if ((state_ & 0b10) != 0 /* is-active doForeign(StaticObject, int, Klass, InteropLibrary, ToReference, BranchProfile) */ && array.isForeignObject()) {
                    for (ForeignData s1_ = this.foreign_cache; s1_ != null; s1_ = s1_.next_) {
                        // Classes are compared by identity, so each entry serves exactly one array
                        // class.
                        if (s1_.cachedArrayKlass_ == (array.getKlass())) {
                            return doForeign(array, index, s1_.cachedArrayKlass_, s1_.interop_, s1_.toEspresso_, s1_.exceptionProfile_);
                        }
                    }
                }
                if ((state_ & 0b100) != 0 /* is-active doGeneric(StaticObject, int, InteropLibrary, ToReference.DynamicToReference, BranchProfile) */ && (array.isForeignObject())) {
                    GenericData s3_ = this.generic_cache;
                    if (s3_ != null) {
                        return doGeneric(array, index, s3_.interop_, s3_.toEspressoNode_, s3_.exceptionProfile_);
                    }
                }
            }
            // No active path fits this array, so compiled code is dropped before the state
            // changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(array, index);
        }

        /**
         * Espresso arrays only set their bit. For a foreign array the per-class list is searched
         * and extended, unless doGeneric is already active. When the list is full, the generic
         * path is installed instead.
         */
        private StaticObject executeAndSpecialize(StaticObject array, int index) {
            int state_ = state;
            if (array.isEspressoObject()) {
                state_ = state_ | 0b1 /* add-active doEspresso(StaticObject, int) */;
                state = state_;
                return doEspresso(array, index);
            }
            // Once doGeneric is active, no new per-class entries are made.
            if ((state_ & 0b100) == 0  /* is-not doGeneric(StaticObject, int, InteropLibrary, ToReference.DynamicToReference, BranchProfile) */ && (array.isForeignObject())) {
                // Each pass starts from a fresh volatile read of the list head. A failed
                // compare-and-set sends control back here.
                while (true) {
                    int count0_ = 0;
                    ForeignData s0_ = FOREIGN_CACHE_UPDATER.getVolatile(this);
                    ForeignData s0_original = s0_;
                    while (s0_ != null) {
                        if (s0_.cachedArrayKlass_ == (array.getKlass())) {
                            break;
                        }
                        s0_ = s0_.next_;
                        count0_++;
                    }
                    if (s0_ == null) {
                        Klass cachedArrayKlass__ = array.getKlass();
                        // When no match is found, count0_ is the list length. With entries for
                        // three classes, a fourth class gives count0_ == 3, so no entry is added,
                        // s0_ stays null, and the loop breaks to the generic path.
                        if (cachedArrayKlass__ == (array.getKlass()) && count0_ < (3)) {
                            // The new entry links to the head that was read, so it is prepended
                            // and existing entries keep their order.
                            s0_ = super.insert(new ForeignData(s0_original));
                            s0_.cachedArrayKlass_ = cachedArrayKlass__;
                            // Dispatched interop library that specializes on up to two receivers
                            // before going generic.
                            InteropLibrary interop = s0_.insert(INTEROP_LIBRARY_.createDispatched(2));
                            interop = Objects.requireNonNull(interop, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s0_.interop_ = interop;
                            // Conversion node built for this exact array class.
                            s0_.toEspresso_ = s0_.insert((ReferenceArrayLoad.WithoutNullCheck.createToReference(cachedArrayKlass__)));
                            BranchProfile exceptionProfile = BranchProfile.create();
                            exceptionProfile = Objects.requireNonNull(exceptionProfile, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s0_.exceptionProfile_ = exceptionProfile;
                            // Links the entry only if the head is still the one read. Otherwise
                            // the entry is thrown away and the search reruns, since the other
                            // thread may have added this same class.
                            if (!FOREIGN_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                continue;
                            }
                            state_ = state_ | 0b10 /* add-active doForeign(StaticObject, int, Klass, InteropLibrary, ToReference, BranchProfile) */;
                            state = state_;
                        }
                    }
                    if (s0_ != null) {
                        return doForeign(array, index, s0_.cachedArrayKlass_, s0_.interop_, s0_.toEspresso_, s0_.exceptionProfile_);
                    }
                    // No match and no room, so control falls through to the generic path.
                    break;
                }
            }
            if (array.isForeignObject()) {
                GenericData s3_ = super.insert(new GenericData());
                InteropLibrary genericInterop = s3_.insert(INTEROP_LIBRARY_.createDispatched(2));
                genericInterop = Objects.requireNonNull(genericInterop, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s3_.interop_ = genericInterop;
                ToReference.DynamicToReference toEspressoNode = s3_.insert(ToReferenceFactory.DynamicToReferenceNodeGen.create());
                toEspressoNode = Objects.requireNonNull(toEspressoNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s3_.toEspressoNode_ = toEspressoNode;
                BranchProfile genericExceptionProfile = BranchProfile.create();
                genericExceptionProfile = Objects.requireNonNull(genericExceptionProfile, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s3_.exceptionProfile_ = genericExceptionProfile;
                // Makes the filled-in GenericData visible before the field that points to it.
                VarHandle.storeStoreFence();
                this.generic_cache = s3_;
                // Dropping the list and clearing bit 0b10 sends later foreign arrays only through
                // doGeneric.
                this.foreign_cache = null;
                state_ = (state_ & ~0b10 /* remove-active doForeign(StaticObject, int, Klass, InteropLibrary, ToReference, BranchProfile) */) | 0b100 /* add-active doGeneric(StaticObject, int, InteropLibrary, ToReference.DynamicToReference, BranchProfile) */;
                state = state_;
                return doGeneric(array, index, genericInterop, toEspressoNode, genericExceptionProfile);
            }
            // The array is neither an Espresso nor a foreign object, so no path applies.
            throw new UnsupportedSpecializationException(this, null, array, index);
        }

        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException2LI(Node thisNode_, Object arg0, int arg1) {
            return new UnsupportedSpecializationException(thisNode_, null, arg0, arg1);
        }

        @NeverDefault
        public static ReferenceArrayLoad.WithoutNullCheck create() {
            return new WithoutNullCheckNodeGen();
        }

        @NeverDefault
        public static ReferenceArrayLoad.WithoutNullCheck getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(ReferenceArrayLoad.WithoutNullCheck.class)
        @DenyReplace
        private static final class Uncached extends ReferenceArrayLoad.WithoutNullCheck implements UnadoptableNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public StaticObject execute(StaticObject array, int index) {
                if (array.isEspressoObject()) {
                    return doEspresso(array, index);
                }
                if (array.isForeignObject()) {
                    return doGeneric(array, index, INTEROP_LIBRARY_.getUncached(), ToReferenceFactory.DynamicToReferenceNodeGen.getUncached(), BranchProfile.getUncached());
                }
                throw WithoutNullCheckNodeGen.newUnsupportedSpecializationException2LI(this, array, index);
            }
        }

        @GeneratedBy(ReferenceArrayLoad.WithoutNullCheck.class)
        @DenyReplace
        private static final class ForeignData extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child ForeignData next_;
            @CompilerDirectives.CompilationFinal Klass cachedArrayKlass_;
            @Node.Child InteropLibrary interop_;
            @Node.Child ToReference toEspresso_;
            @CompilerDirectives.CompilationFinal BranchProfile exceptionProfile_;

            ForeignData(ForeignData next_) {
                this.next_ = next_;
            }
        }

        @GeneratedBy(ReferenceArrayLoad.WithoutNullCheck.class)
        @DenyReplace
        private static final class GenericData extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child InteropLibrary interop_;
            @Node.Child ToReference.DynamicToReference toEspressoNode_;
            @CompilerDirectives.CompilationFinal BranchProfile exceptionProfile_;

            GenericData() {
            }
        }
    }
}
