/*
 * Converts any value passed to execute into a ValueWrapper, picking one of ten kinds of value by
 * type and guard: small and large longs, doubles, booleans, NotProvided, existing ValueWrappers,
 * nil, other immutable Ruby objects, Ruby dynamic objects and foreign objects. A cached node
 * records in stateBits which cases it has already met, and execute tries only those. Any miss goes
 * to executeAndSpecialize, which finds the matching case, sets its bit and calls the same wrap
 * method. Dynamic objects use a short list of DynamicObjectLibrary entries, each made for an
 * earlier object, and switch to one uncached library once the list is full. The shared Uncached
 * subclass keeps no state and runs every check on each call.
 */
package org.renvitia.cext;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.object.DynamicObjectLibrary;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;
import com.oracle.truffle.api.strings.TruffleString;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

import org.renvitia.language.ImmutableRubyObject;
import org.renvitia.language.Nil;
import org.renvitia.language.NotProvided;
import org.renvitia.language.RubyDynamicObject;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyTypes;
import org.renvitia.language.RubyTypesGen;
import org.renvitia.language.objects.ObjectIDOperations;

@GeneratedBy(WrapNode.class)
public final class WrapNodeGen extends WrapNode {

    /**
     * Gives field-level access to stateBits so that the inlined branch profile below can keep its
     * own bit inside the same int.
     */
    private static final InlineSupport.StateField STATE_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "stateBits");
    static final InlineSupport.ReferenceField<WrapNodeGen.WrapValue0Data> WRAP_VALUE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "wrapValue0Cache", WrapNodeGen.WrapValue0Data.class);
    /**
     * The profile owns bit 13 of stateBits. That bit lies above the case bits 0-10 and the
     * implicit-long bits 11-12, so updating the profile never disturbs them.
     */
    private static final InlinedBranchProfile INLINED_NO_HANDLE_PROFILE = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_UPDATER.subUpdater(13, 1)));
    private static final Uncached UNCACHED = new Uncached();
    private static final LibraryFactory<DynamicObjectLibrary> DYNAMIC_OBJECT_LIBRARY = LibraryFactory.resolve(DynamicObjectLibrary.class);

    /**
     * Bits 0-10 each mark one case as active, in the order execute tests them: 0 small long, 1
     * large long, 2 double, 3 boolean, 4 NotProvided, 5 ValueWrapper, 6 nil, 7 immutable object, 8
     * cached dynamic-object list, 9 uncached dynamic-object library, 10 foreign object. Bits 11-12
     * hold the implicit long conversion code, and bit 13 belongs to the profile. Zero means
     * nothing has been specialized yet.
     */
    @CompilationFinal @UnsafeAccessedField private int stateBits;
    /**
     * Created and set by the first ValueWrapper argument, before bit 5 is set.
     */
    @Child private TruffleString.FromJavaStringNode wrapWrappedValueFromJavaStringNode_;
    /**
     * Head of the dynamic-object cache list, with the newest entry first. It is set to null when
     * the node moves to the uncached library.
     */
    @Child @UnsafeAccessedField private WrapNodeGen.WrapValue0Data wrapValue0Cache;

    private WrapNodeGen() {
    }

    @Override
    @ExplodeLoop
    public ValueWrapper execute(Object valueArg) {
        int state_0 = stateBits;
        // The mask covers only the case bits, so a node with none of them set skips every check
        // and goes straight to specialization.
        if ((state_0 & 0b11111111111) != 0 /* is-active */) {
            // The code in bits 11-12 restricts isImplicitLong to the integer types already
            // recorded. A value of any other type falls through to specialization, which ORs its
            // code in as well.
            if ((state_0 & 0b11) != 0 /* is-active wrapFixnum(long), wrapNonFixnum(long) */ && RubyTypesGen.isImplicitLong((state_0 & 0b1100000000000) >>> 11, valueArg)) {
                long valueValue0 = RubyTypesGen.asImplicitLong((state_0 & 0b1100000000000) >>> 11, valueArg);
                // Each long case needs both its bit and its guard. With only bit 0 set, a long
                // outside the small-fixnum range fails both branches and reaches specialization,
                // which then adds bit 1.
                if ((state_0 & 0b1) != 0 /* is-active wrapFixnum(long) */ && ObjectIDOperations.isSmallFixnum(valueValue0)) {
                    return wrapFixnum(valueValue0);
                } else if ((state_0 & 0b10) != 0 /* is-active wrapNonFixnum(long) */ && !ObjectIDOperations.isSmallFixnum(valueValue0)) {
                    return wrapNonFixnum(valueValue0);
                }
            }
            if ((state_0 & 0b100) != 0 /* is-active wrapDouble(double) */ && valueArg instanceof Double) {
                double valueValue1 = (double) valueArg;
                return wrapDouble(valueValue1);
            }
            if ((state_0 & 0b1000) != 0 /* is-active wrapBoolean(boolean) */ && valueArg instanceof Boolean) {
                boolean valueValue2 = (boolean) valueArg;
                return wrapBoolean(valueValue2);
            }
            if ((state_0 & 0b10000) != 0 /* is-active wrapUndef(NotProvided) */ && RubyTypes.isNotProvided(valueArg)) {
                NotProvided valueValue3 = RubyTypes.asNotProvided(valueArg);
                return wrapUndef(valueValue3);
            }
            // A null child makes the call fall through to specialization instead of being passed
            // to wrapWrappedValue.
            if ((state_0 & 0b100000) != 0 /* is-active wrapWrappedValue(ValueWrapper, TruffleString.FromJavaStringNode) */ && valueArg instanceof ValueWrapper) {
                ValueWrapper valueValue5 = (ValueWrapper) valueArg;
                TruffleString.FromJavaStringNode fromJavaStringNodeValue = this.wrapWrappedValueFromJavaStringNode_;
                if (fromJavaStringNodeValue != null) {
                    return wrapWrappedValue(valueValue5, fromJavaStringNodeValue);
                }
            }
            if ((state_0 & 0b1000000) != 0 /* is-active wrapNil(Nil) */ && RubyTypes.isNil(valueArg)) {
                Nil valueValue6 = RubyTypes.asNil(valueArg);
                return wrapNil(valueValue6);
            }
            if ((state_0 & 0b10000000) != 0 /* is-active wrapImmutable(ImmutableRubyObject, InlinedBranchProfile) */ && valueArg instanceof ImmutableRubyObject) {
                ImmutableRubyObject valueValue7 = (ImmutableRubyObject) valueArg;
                // Nil is left to wrapNil even when bit 6 is not yet active, so nil that reaches
                // this point falls through and specializes the nil case.
                if (!(RubyGuards.isNil(valueValue7))) {
                    return wrapImmutable(valueValue7, INLINED_NO_HANDLE_PROFILE);
                }
            }
            // Both dynamic-object bits are tested here, but specialization clears bit 8 whenever
            // it sets bit 9. At most one of the two is therefore active.
            if ((state_0 & 0b1100000000) != 0 /* is-active wrapValue(RubyDynamicObject, DynamicObjectLibrary, InlinedBranchProfile, Node), */ && valueArg instanceof RubyDynamicObject) {
                RubyDynamicObject valueValue8 = (RubyDynamicObject) valueArg;
                if ((state_0 & 0b100000000) != 0 /* is-active wrapValue(RubyDynamicObject, DynamicObjectLibrary, InlinedBranchProfile, Node) */) {
                    // Walks the cache list and uses the first entry whose library accepts this
                    // object. If no entry accepts it and bit 9 is clear, the call falls through to
                    // specialization.
                    for (WrapValue0Data s8_ = wrapValue0Cache; s8_ != null; s8_ = s8_.next_) {
                        if (s8_.objectLibrary_.accepts(valueValue8)) {
                            Node node__ = (this);
                            return WrapNode.wrapValue(valueValue8, s8_.objectLibrary_, INLINED_NO_HANDLE_PROFILE, node__);
                        }
                    }
                }
                if ((state_0 & 0b1000000000) != 0 /* is-active wrapValue(RubyDynamicObject, DynamicObjectLibrary, InlinedBranchProfile, Node) */) {
                    // Once the list has overflowed, every dynamic object takes this path with an
                    // uncached library.
                    return wrapValue1Boundary(state_0, valueValue8);
                }
            }
            if ((state_0 & 0b10000000000) != 0 /* is-active wrapNonRubyObject(Object) */ && RubyGuards.isForeignObject(valueArg)) {
                return wrapNonRubyObject(valueArg);
            }
        }
        // Compiled code that relied on the old state is invalidated before any state is changed.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(valueArg);
    }

    @TruffleBoundary
    private ValueWrapper wrapValue1Boundary(int stateValue, RubyDynamicObject valueValue0) {
        DynamicObjectLibrary s9_objectLibrary__ = (DYNAMIC_OBJECT_LIBRARY.getUncached(valueValue0));
        Node node__ = (this);
        return WrapNode.wrapValue(valueValue0, s9_objectLibrary__, INLINED_NO_HANDLE_PROFILE, node__);
    }

    /**
     * Repeats execute's tests in the same order but checks only the value. It ORs the first
     * matching case's bit into stateBits and calls that case's method. For example, a fresh node
     * that sees true and then nil ends with bits 3 and 6 set, so stateBits is 0b1001000 = 72.
     */
    private ValueWrapper executeAndSpecialize(Object valueArg) {
        int state_0 = this.stateBits;
        int s0_;
        // Returns zero when the value converts to no long. Otherwise it returns a code, stored
        // shifted left by 11 so that execute can read it back with the mask 0b1100000000000 and
        // >>> 11.
        if ((s0_ = RubyTypesGen.specializeImplicitLong(valueArg)) != 0) {
            long valueValue0 = RubyTypesGen.asImplicitLong(s0_, valueArg);
            if (ObjectIDOperations.isSmallFixnum(valueValue0)) {
                state_0 = state_0 | (s0_ << 11) /* set-implicit-state 0:0->1:int,long */;
                state_0 = state_0 | 0b1 /* add-active wrapFixnum(long) */;
                this.stateBits = state_0;
                return wrapFixnum(valueValue0);
            } else if (!ObjectIDOperations.isSmallFixnum(valueValue0)) {
                state_0 = state_0 | (s0_ << 11) /* set-implicit-state 0:0->1:int,long */;
                state_0 = state_0 | 0b10 /* add-active wrapNonFixnum(long) */;
                this.stateBits = state_0;
                return wrapNonFixnum(valueValue0);
            }
        }
        if (valueArg instanceof Double) {
            double valueValue1 = (double) valueArg;
            state_0 = state_0 | 0b100 /* add-active wrapDouble(double) */;
            this.stateBits = state_0;
            return wrapDouble(valueValue1);
        }
        if (valueArg instanceof Boolean) {
            boolean valueValue2 = (boolean) valueArg;
            state_0 = state_0 | 0b1000 /* add-active wrapBoolean(boolean) */;
            this.stateBits = state_0;
            return wrapBoolean(valueValue2);
        }
        if (RubyTypes.isNotProvided(valueArg)) {
            NotProvided valueValue3 = RubyTypes.asNotProvided(valueArg);
            state_0 = state_0 | 0b10000 /* add-active wrapUndef(NotProvided) */;
            this.stateBits = state_0;
            return wrapUndef(valueValue3);
        }
        if (valueArg instanceof ValueWrapper) {
            ValueWrapper valueValue5 = (ValueWrapper) valueArg;
            // insert adopts the new node as a child. The fence orders the node's construction
            // stores before the field store that publishes it.
            TruffleString.FromJavaStringNode fromJavaStringNode = (TruffleString.FromJavaStringNode) this.insert((TruffleString.FromJavaStringNode.create()));
            Objects.requireNonNull(fromJavaStringNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.wrapWrappedValueFromJavaStringNode_ = fromJavaStringNode;
            state_0 = state_0 | 0b100000 /* add-active wrapWrappedValue(ValueWrapper, TruffleString.FromJavaStringNode) */;
            this.stateBits = state_0;
            return wrapWrappedValue(valueValue5, fromJavaStringNode);
        }
        if (RubyTypes.isNil(valueArg)) {
            Nil valueValue6 = RubyTypes.asNil(valueArg);
            state_0 = state_0 | 0b1000000 /* add-active wrapNil(Nil) */;
            this.stateBits = state_0;
            return wrapNil(valueValue6);
        }
        if (valueArg instanceof ImmutableRubyObject) {
            ImmutableRubyObject valueValue7 = (ImmutableRubyObject) valueArg;
            if (!(RubyGuards.isNil(valueValue7))) {
                state_0 = state_0 | 0b10000000 /* add-active wrapImmutable(ImmutableRubyObject, InlinedBranchProfile) */;
                this.stateBits = state_0;
                return wrapImmutable(valueValue7, INLINED_NO_HANDLE_PROFILE);
            }
        }
        if (valueArg instanceof RubyDynamicObject) {
            RubyDynamicObject valueValue8 = (RubyDynamicObject) valueArg;
            {
                Node node__ = null;
                // Skipped once bit 9 is set, so no new entries are built after the list has
                // overflowed.
                if ((state_0 & 0b1000000000) == 0 /* is-not-active wrapValue(RubyDynamicObject, DynamicObjectLibrary, InlinedBranchProfile, Node) */) {
                    // Starts again from the current list head whenever the compare-and-set below
                    // loses to another thread.
                    while (true) {
                        int wrapValue_cache_insert_count1_ = 0;
                        WrapNodeGen.WrapValue0Data s8_ = WRAP_VALUE0_CACHE_UPDATER.getVolatile(this);
                        WrapNodeGen.WrapValue0Data s8_original_ = (s8_);
                        while (s8_ != null) {
                            if (s8_.objectLibrary_.accepts(valueValue8)) {
                                node__ = (this);
                                break;
                            }
                            // When no entry accepts the object, this count ends equal to the list
                            // length.
                            wrapValue_cache_insert_count1_++;
                            s8_ = s8_.next_;
                        }
                        // For example, if getDynamicObjectCacheLimit() returned 3 and three
                        // entries all rejected the object, the count would be 3. No entry would be
                        // added, and control would reach the uncached block below.
                        if (s8_ == null && wrapValue_cache_insert_count1_ < (getDynamicObjectCacheLimit())) {
                            // The new entry points at the head that was read and becomes the new
                            // head. Its library is created for this object and adopted before
                            // publication.
                            s8_ = this.insert(new WrapNodeGen.WrapValue0Data(s8_original_));
                            DynamicObjectLibrary objectLibrary__ = (s8_.insert((DYNAMIC_OBJECT_LIBRARY.create(valueValue8))));
                            Objects.requireNonNull(objectLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s8_.objectLibrary_ = objectLibrary__;
                            node__ = (this);
                            // Publishes the entry only if the head is still the one that was read.
                            // Otherwise the entry is dropped and the loop reruns.
                            if (!WRAP_VALUE0_CACHE_UPDATER.compareAndSet(this, s8_original_, s8_)) {
                                continue;
                            }
                            state_0 = state_0 | 0b100000000 /* add-active wrapValue(RubyDynamicObject, DynamicObjectLibrary, InlinedBranchProfile, Node), */;
                            this.stateBits = state_0;
                        }
                        if (s8_ != null) {
                            return WrapNode.wrapValue(valueValue8, s8_.objectLibrary_, INLINED_NO_HANDLE_PROFILE, node__);
                        }
                        // Reached only when the list is full and no entry accepts the object.
                        break;
                    }
                }
                {
                    // Replaces the cached list with one uncached library. Dropping the list,
                    // clearing bit 8 and setting bit 9 make execute send every dynamic object
                    // through wrapValue1Boundary from then on.
                    Node node__1 = null;
                    DynamicObjectLibrary valueInteropLibrary_ = null;
                    valueInteropLibrary_ = DYNAMIC_OBJECT_LIBRARY.getUncached(valueValue8);
                    node__1 = (this);
                    this.wrapValue0Cache = null;
                    state_0 = (state_0 & 0xfffffeff) /* remove-active wrapValue(RubyDynamicObject, DynamicObjectLibrary, InlinedBranchProfile, Node), */;
                    state_0 = state_0 | 0b1000000000 /* add-active wrapValue(RubyDynamicObject, DynamicObjectLibrary, InlinedBranchProfile, Node), */;
                    this.stateBits = state_0;
                    return WrapNode.wrapValue(valueValue8, valueInteropLibrary_, INLINED_NO_HANDLE_PROFILE, node__1);
                }
            }
        }
        if (RubyGuards.isForeignObject(valueArg)) {
            state_0 = state_0 | 0b10000000000 /* add-active wrapNonRubyObject(Object) */;
            this.stateBits = state_0;
            return wrapNonRubyObject(valueArg);
        }
        // Raised when no case's guard holds for the value.
        throw new UnsupportedSpecializationException(this, null, valueArg);

    }

    @TruffleBoundary
    private static UnsupportedSpecializationException newUnsupportedSpecializationException1(Node node, Object valueArg) {
        return new UnsupportedSpecializationException(node, null, valueArg);
    }

    @NeverDefault
    public static WrapNode create() {
        return new WrapNodeGen();
    }

    @NeverDefault
    public static WrapNode getUncached() {
        return UNCACHED;
    }

    @GeneratedBy(WrapNode.class)
    @DenyReplace
    private static final class WrapValue0Data extends Node implements DSLSupport.SpecializationDataNode {

        @Child WrapNodeGen.WrapValue0Data next_;
        @Child DynamicObjectLibrary objectLibrary_;

        WrapValue0Data(WrapNodeGen.WrapValue0Data next_) {
            this.next_ = next_;
        }

    }

    @GeneratedBy(WrapNode.class)
    @DenyReplace
    private static final class Uncached extends WrapNode implements UnadoptableNode {

        @Override
        @TruffleBoundary
        public ValueWrapper execute(Object valueArg) {
            if (RubyTypesGen.isImplicitLong(valueArg)) {
                long valueValue0 = RubyTypesGen.asImplicitLong(valueArg);
                if (ObjectIDOperations.isSmallFixnum(valueValue0)) {
                    return wrapFixnum(valueValue0);
                } else if (!ObjectIDOperations.isSmallFixnum(valueValue0)) {
                    return wrapNonFixnum(valueValue0);
                }
            }
            if (valueArg instanceof Double) {
                double valueValue1 = (double) valueArg;
                return wrapDouble(valueValue1);
            }
            if (valueArg instanceof Boolean) {
                boolean valueValue2 = (boolean) valueArg;
                return wrapBoolean(valueValue2);
            }
            if (RubyTypes.isNotProvided(valueArg)) {
                NotProvided valueValue3 = RubyTypes.asNotProvided(valueArg);
                return wrapUndef(valueValue3);
            }
            if (valueArg instanceof ValueWrapper) {
                ValueWrapper valueValue5 = (ValueWrapper) valueArg;
                return wrapWrappedValue(valueValue5, TruffleString.FromJavaStringNode.getUncached());
            }
            if (RubyTypes.isNil(valueArg)) {
                Nil valueValue6 = RubyTypes.asNil(valueArg);
                return wrapNil(valueValue6);
            }
            if (valueArg instanceof ImmutableRubyObject) {
                ImmutableRubyObject valueValue7 = (ImmutableRubyObject) valueArg;
                if (!(RubyGuards.isNil(valueValue7))) {
                    return wrapImmutable(valueValue7, InlinedBranchProfile.getUncached());
                }
            }
            if (valueArg instanceof RubyDynamicObject) {
                RubyDynamicObject valueValue8 = (RubyDynamicObject) valueArg;
                {
                    Node node__ = (this);
                    DynamicObjectLibrary objectLibrary__ = (DYNAMIC_OBJECT_LIBRARY.getUncached(valueValue8));
                    return WrapNode.wrapValue(valueValue8, objectLibrary__, InlinedBranchProfile.getUncached(), node__);
                }
            }
            if (RubyGuards.isForeignObject(valueArg)) {
                return wrapNonRubyObject(valueArg);
            }
            throw newUnsupportedSpecializationException1(this, valueArg);

        }

    }
}
