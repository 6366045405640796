/*
 * Converts an arbitrary incoming value into one of eight Java primitive kinds (boolean, int, byte,
 * short, char, long, float, double), with one node class per kind extending the matching
 * ToPrimitive node. Each node's execute tests the value in a fixed order: first the boxed host
 * type, then StaticObject, then a foreign object that InteropLibrary accepts for that kind, and
 * otherwise doUnsupportedType. The cached node records the branches it has already taken in an int
 * of state bits. When a value matches no active branch, it invalidates compiled code and falls
 * back to executeAndSpecialize. Each kind also has a stateless uncached singleton that repeats the
 * same checks on every call.
 */
package com.oracle.truffle.espresso.nodes.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

import java.lang.invoke.VarHandle;
import java.util.Objects;

/**
 * Holder of the per-kind node classes with no state or methods of its own; callers obtain nodes
 * through each nested class's create() for a cached node or getUncached() for the shared one.
 */
@GeneratedBy(ToPrimitive.class)
@SuppressWarnings({"unused", "javadoc", "unchecked"})
public final class ToPrimitiveFactory {

    // Boolean conversion node: a Boolean goes to doHost, a StaticObject to doEspresso, any other
    // value that InteropLibrary reports as boolean to doForeign, and everything else to
    // doUnsupportedType.
    @GeneratedBy(ToPrimitive.ToBoolean.class)
    @SuppressWarnings({"this-escape", "javadoc", "unused"})
    public static final class ToBooleanNodeGen extends ToPrimitive.ToBoolean {

        // Resolved once for the class; executeAndSpecialize creates a dispatched library from it,
        // and the Uncached node asks it for the uncached library on every call.
        private static final com.oracle.truffle.api.library.LibraryFactory<InteropLibrary> INTEROP_LIBRARY = com.oracle.truffle.api.library.LibraryFactory.resolve(InteropLibrary.class);
        // The one Uncached instance; it has no fields, so every caller of getUncached receives
        // this same object.
        private static final ToPrimitiveFactory.ToBooleanNodeGen.Uncached UNCACHED = new Uncached();

        // Bit layout of the branches taken so far: 0b1 doHost, 0b10 doEspresso, 0b100 doForeign,
        // 0b1000 foreignInterop has been stored, 0b10000 doUnsupportedType. Bits are only ever
        // ORed in, never cleared. As a CompilationFinal field its value is folded into compiled
        // code, which is why each change follows transferToInterpreterAndInvalidate. Example: a
        // Boolean followed by a StaticObject leaves 0b11.
        @CompilerDirectives.CompilationFinal @SuppressWarnings("unused") private int stateBits;

        // Created the first time a StaticObject reaches executeAndSpecialize and reused for every
        // later StaticObject call; null until then.
        @CompilerDirectives.CompilationFinal private BranchProfile espressoExceptionProfile;
        // Library adopted as a child node; null until the first value that is neither a
        // StaticObject nor a host Boolean reaches executeAndSpecialize.
        @Node.Child private InteropLibrary foreignInterop;

        // Private, so instances come only from create().
        private ToBooleanNodeGen() {
        }

        // Decides whether doUnsupportedType may run without respecializing. It returns false
        // whenever a branch that is not yet active could still accept the value, so execute goes
        // to executeAndSpecialize instead of rejecting it. Example: with state 0b11000 and a
        // Boolean, bit 0 is clear, so the first test returns false and the Boolean goes on to
        // activate doHost.
        @SuppressWarnings({"fallthrough", "unused"})
        private boolean fallbackGuard(int state, Object value) {
            // A Boolean whose doHost branch is not active yet must not be rejected.
            if ((state & 0b1) == 0 /* is-not doHost(Boolean) */ && (value instanceof Boolean)) {
                return false;
            }
            // The same rule applies to a StaticObject while doEspresso is inactive.
            if ((state & 0b10) == 0 /* is-not doEspresso(StaticObject, BranchProfile) */ && (value instanceof StaticObject)) {
                return false;
            }
            // For a foreign candidate, the guard fails when no library has been cached, or when
            // the cached library says the value is a boolean, because doForeign would take it once
            // activated.
            if ((!ToEspressoNode.isStaticObject(value) && !isHostBoolean(value))) {
                InteropLibrary interopLibrary_ = this.foreignInterop;
                if ((state & 0b1000) == 0 /* foreign interop not cached */ || interopLibrary_ == null || interopLibrary_.isBoolean(value)) {
                    return false;
                }
            }
            // Only values that no inactive branch could take get here, such as a foreign value for
            // which the cached library's isBoolean is false.
            return true;
        }

        // Fast path: reads stateBits into a local once, so every test sees one snapshot, then
        // tries the active branches in the same order that executeAndSpecialize uses.
        @Override
        public Object execute(Object value) throws UnsupportedTypeException {
            int state = stateBits;
            // The mask 0b10111 omits the 0b1000 library flag, so a fresh node (0) or one holding
            // only that flag goes straight to specialization. Example: 0b1000 & 0b10111 = 0.
            if ((state & 0b10111) != 0 /* is-active doHost(Boolean) || doEspresso(StaticObject, BranchProfile) || doForeign(Object, InteropLibrary) || doUnsupportedType(Object) */) {
                if ((state & 0b1) != 0 /* is-active doHost(Boolean) */ && value instanceof Boolean) {
                    Boolean value0 = (Boolean) value;
                    return doHost(value0);
                }
                // The cached profile is read into a local and null-checked rather than trusted
                // from the bit alone; if it is null, the call drops through to the later tests or
                // to respecialization.
                if ((state & 0b10) != 0 /* is-active doEspresso(StaticObject, BranchProfile) */ && value instanceof StaticObject) {
                    StaticObject value0 = (StaticObject) value;
                    BranchProfile espressoExceptionProfile_ = this.espressoExceptionProfile;
                    if (espressoExceptionProfile_ != null) {
                        return doEspresso(value0, espressoExceptionProfile_);
                    }
                }
                // Skips the foreign and unsupported tests together when neither 0b100 nor 0b10000
                // is set.
                if ((state & 0b10100) != 0 /* is-active doForeign(Object, InteropLibrary) || doUnsupportedType(Object) */) {
                    // Repeats the specialization guard, so StaticObjects and host Booleans never
                    // reach doForeign on this path.
                    if ((state & 0b100) != 0 /* is-active doForeign(Object, InteropLibrary) */ && (!ToEspressoNode.isStaticObject(value) && !isHostBoolean(value))) {
                        InteropLibrary interopLibrary_ = this.foreignInterop;
                        // The library must be present and must report isBoolean for this
                        // particular value. A foreign value that is not boolean moves on to the
                        // unsupported test.
                        if (interopLibrary_ != null && interopLibrary_.isBoolean(value)) {
                            return doForeign(value, interopLibrary_);
                        }
                    }
                    // doUnsupportedType runs here only after fallbackGuard confirms that no
                    // inactive branch would take the value.
                    if ((state & 0b10000) != 0 /* is-active doUnsupportedType(Object) */ && fallbackGuard(state, value)) {
                        return doUnsupportedType(value);
                    }
                }
            }
            // Reached when no active branch matched; compiled code built on the old stateBits is
            // discarded before the state can change.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        // Runs in the interpreter and picks the first branch whose check the value passes. It ORs
        // that branch's bit into stateBits, stores any cache the branch needs, then calls it.
        // Because bits accumulate, a node that has seen a Boolean and then a foreign boolean ends
        // at 0b1101.
        private Object executeAndSpecialize(Object value) throws UnsupportedTypeException {
            int state = stateBits;
            if (value instanceof Boolean) {
                Boolean value0 = (Boolean) value;
                // No cache is needed for host Booleans, so only the bit is recorded before
                // delegating.
                state |= 0b1 /* add-active doHost(Boolean) */;
                stateBits = state;
                return doHost(value0);
            }
            if (value instanceof StaticObject) {
                StaticObject value0 = (StaticObject) value;
                // The profile is created, checked non-null, and fenced. The fence orders its
                // construction before the field store that publishes it and before the later
                // stateBits write.
                BranchProfile exceptionProfile = BranchProfile.create();
                Objects.requireNonNull(exceptionProfile, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.espressoExceptionProfile = exceptionProfile;
                state |= 0b10 /* add-active doEspresso(StaticObject, BranchProfile) */;
                stateBits = state;
                return doEspresso(value0, exceptionProfile);
            }
            // Values that ToEspressoNode.isStaticObject or isHostBoolean recognize skip the
            // interop path, even if the instanceof checks above did not catch them.
            if ((!ToEspressoNode.isStaticObject(value) && !isHostBoolean(value))) {
                // createDispatched(2) gives a library that dispatches on the receiver with a limit
                // of two; insert adopts it as a child of this node.
                InteropLibrary interopLibrary_ = this.insert((INTEROP_LIBRARY.createDispatched(2)));
                // The first foreign candidate stores the library and sets 0b1000 whether or not it
                // turns out to be boolean, so fallbackGuard can consult the library later.
                if ((state & 0b1000) == 0 /* foreign interop not cached */) {
                    Objects.requireNonNull(this.insert(interopLibrary_), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.foreignInterop = interopLibrary_;
                    state |= 0b1000 /* foreign interop cached */;
                }
                // Only a value the library reports as boolean activates doForeign. Example: from
                // state 0 this path writes 0b1100, the library flag plus the doForeign bit.
                if (interopLibrary_.isBoolean(value)) {
                    Objects.requireNonNull(this.insert(interopLibrary_), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.foreignInterop = interopLibrary_;
                    state |= 0b100 /* add-active doForeign(Object, InteropLibrary) */;
                    stateBits = state;
                    return doForeign(value, interopLibrary_);
                }
            }
            // Everything else lands here, including foreign values that are not boolean. From
            // state 0 a foreign non-boolean writes 0b11000, because the library flag was already
            // ORed into the local state.
            state |= 0b10000 /* add-active doUnsupportedType(Object) */;
            stateBits = state;
            return doUnsupportedType(value);
        }

        // Returns a new cached node with all state bits clear, so its first execute always goes
        // through executeAndSpecialize.
        @NeverDefault
        public static ToPrimitive.ToBoolean create() {
            return new ToPrimitiveFactory.ToBooleanNodeGen();
        }

        // Returns the shared UNCACHED node rather than a new instance.
        @NeverDefault
        public static ToPrimitive.ToBoolean getUncached() {
            return UNCACHED;
        }
        // Stateless variant whose single instance is shared. UnadoptableNode and DenyReplace keep
        // it from being adopted into a node tree or replaced there.
        @GeneratedBy(ToPrimitive.ToBoolean.class)
        @SuppressWarnings({"javadoc", "unchecked", "unused"})
        @DenyReplace
        private static final class Uncached extends ToPrimitive.ToBoolean implements UnadoptableNode {

            // Applies the same checks in the same order as the cached node but records nothing:
            // every call uses the uncached InteropLibrary and BranchProfile.getUncached().
            // TruffleBoundary keeps this body out of compiled callers.
            @SuppressWarnings("deprecation")
            @CompilerDirectives.TruffleBoundary
            @Override
            public Object execute(Object value) throws UnsupportedTypeException {
                if (value instanceof Boolean) {
                    Boolean value0 = (Boolean) value;
                    return doHost(value0);
                }
                if (value instanceof StaticObject) {
                    StaticObject value0 = (StaticObject) value;
                    return doEspresso(value0, BranchProfile.getUncached());
                }
                // The uncached library is requested twice, once for the isBoolean check and once
                // as the argument to doForeign.
                if ((!ToEspressoNode.isStaticObject(value) && !isHostBoolean(value)) && INTEROP_LIBRARY.getUncached().isBoolean(value)) {
                    return doForeign(value, INTEROP_LIBRARY.getUncached());
                }
                // Any value that passed none of the checks above is handed to doUnsupportedType.
                return doUnsupportedType(value);
            }

        }
    }

    // Int conversion node: an Integer goes to doHost, a StaticObject to doEspresso, and a foreign
    // value whose number fits in an int to doForeign. Since fitsInInt is a range test, a foreign
    // 2147483647 is accepted while 2147483648 falls through to doUnsupportedType.
    @GeneratedBy(ToPrimitive.ToInt.class)
    @SuppressWarnings({"this-escape", "javadoc", "unused"})
    public static final class ToIntNodeGen extends ToPrimitive.ToInt {

        // Resolved once for the class; used both to create this node's dispatched library and for
        // the Uncached node's lookups.
        private static final com.oracle.truffle.api.library.LibraryFactory<InteropLibrary> INTEROP_LIBRARY = com.oracle.truffle.api.library.LibraryFactory.resolve(InteropLibrary.class);
        private static final ToPrimitiveFactory.ToIntNodeGen.Uncached UNCACHED = new Uncached();

        // Same layout as the boolean node: 0b1 doHost(Integer), 0b10 doEspresso, 0b100 doForeign,
        // 0b1000 library stored, 0b10000 doUnsupportedType; bits only accumulate.
        @CompilerDirectives.CompilationFinal @SuppressWarnings("unused") private int stateBits;

        // Null until a StaticObject has been specialized; after that it is passed to doEspresso on
        // every StaticObject call.
        @CompilerDirectives.CompilationFinal private BranchProfile espressoExceptionProfile;
        // Holds the library once a non-StaticObject, non-Integer value has reached specialization.
        @Node.Child private InteropLibrary foreignInterop;

        private ToIntNodeGen() {
        }

        // Returns false while a still-inactive branch could accept the value. Example: with the
        // library cached and state 0b11000, a foreign value of 42 fits in an int, so the guard
        // fails and the call respecializes to add doForeign rather than rejecting 42.
        @SuppressWarnings({"fallthrough", "unused"})
        private boolean fallbackGuard(int state, Object value) {
            // Integers must reach doHost once that branch is activated, so they are never rejected
            // while it is off.
            if ((state & 0b1) == 0 /* is-not doHost(Integer) */ && (value instanceof Integer)) {
                return false;
            }
            if ((state & 0b10) == 0 /* is-not doEspresso(StaticObject, BranchProfile) */ && (value instanceof StaticObject)) {
                return false;
            }
            // Foreign candidates are rejected only after a library exists and fitsInInt says no.
            if ((!ToEspressoNode.isStaticObject(value) && !isHostInteger(value))) {
                InteropLibrary interopLibrary_ = this.foreignInterop;
                if ((state & 0b1000) == 0 /* foreign interop not cached */ || interopLibrary_ == null || interopLibrary_.fitsInInt(value)) {
                    return false;
                }
            }
            // Reaching true means doUnsupportedType is the only branch left that could apply to
            // the value.
            return true;
        }

        // Fast path over the active branches, using one snapshot of stateBits.
        @Override
        public Object execute(Object value) throws UnsupportedTypeException {
            int state = stateBits;
            // Bit 0b1000 is outside the mask, so a node carrying only the library flag still
            // respecializes.
            if ((state & 0b10111) != 0 /* is-active doHost(Integer) || doEspresso(StaticObject, BranchProfile) || doForeign(Object, InteropLibrary) || doUnsupportedType(Object) */) {
                if ((state & 0b1) != 0 /* is-active doHost(Integer) */ && value instanceof Integer) {
                    Integer value0 = (Integer) value;
                    return doHost(value0);
                }
                // A StaticObject is handled here only if the cached profile is already visible;
                // otherwise it continues to the later tests.
                if ((state & 0b10) != 0 /* is-active doEspresso(StaticObject, BranchProfile) */ && value instanceof StaticObject) {
                    StaticObject value0 = (StaticObject) value;
                    BranchProfile espressoExceptionProfile_ = this.espressoExceptionProfile;
                    if (espressoExceptionProfile_ != null) {
                        return doEspresso(value0, espressoExceptionProfile_);
                    }
                }
                // The foreign and fallback checks share this outer test, so both are skipped when
                // neither bit is on.
                if ((state & 0b10100) != 0 /* is-active doForeign(Object, InteropLibrary) || doUnsupportedType(Object) */) {
                    if ((state & 0b100) != 0 /* is-active doForeign(Object, InteropLibrary) */ && (!ToEspressoNode.isStaticObject(value) && !isHostInteger(value))) {
                        InteropLibrary interopLibrary_ = this.foreignInterop;
                        // fitsInInt is asked for each value, so a foreign long that no longer
                        // fits, e.g. 4294967296, drops to the fallback test.
                        if (interopLibrary_ != null && interopLibrary_.fitsInInt(value)) {
                            return doForeign(value, interopLibrary_);
                        }
                    }
                    // The unsupported branch is taken only after fallbackGuard rules out every
                    // branch not yet enabled.
                    if ((state & 0b10000) != 0 /* is-active doUnsupportedType(Object) */ && fallbackGuard(state, value)) {
                        return doUnsupportedType(value);
                    }
                }
            }
            // Compiled code that assumed the current state is invalidated before specialization
            // adds a bit.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        // Picks the branch for this value, records it in stateBits, and calls it. Example: state
        // 0b1 plus a StaticObject gives 0b11 and a freshly created exception profile.
        private Object executeAndSpecialize(Object value) throws UnsupportedTypeException {
            int state = stateBits;
            if (value instanceof Integer) {
                Integer value0 = (Integer) value;
                state |= 0b1 /* add-active doHost(Integer) */;
                stateBits = state;
                return doHost(value0);
            }
            // The profile is created, null-checked, and fenced before it is published, so a reader
            // that sees the field sees a fully built profile.
            if (value instanceof StaticObject) {
                StaticObject value0 = (StaticObject) value;
                BranchProfile exceptionProfile = BranchProfile.create();
                Objects.requireNonNull(exceptionProfile, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.espressoExceptionProfile = exceptionProfile;
                state |= 0b10 /* add-active doEspresso(StaticObject, BranchProfile) */;
                stateBits = state;
                return doEspresso(value0, exceptionProfile);
            }
            // The interop path is only for values that are neither Espresso objects nor host
            // Integers by the ToEspressoNode and isHostInteger checks.
            if ((!ToEspressoNode.isStaticObject(value) && !isHostInteger(value))) {
                // The dispatched library, with a receiver limit of two, is adopted as a child
                // before it is used.
                InteropLibrary interopLibrary_ = this.insert((INTEROP_LIBRARY.createDispatched(2)));
                // The library flag is set on the first foreign candidate even if the value fails
                // fitsInInt, so later fallback checks can use it.
                if ((state & 0b1000) == 0 /* foreign interop not cached */) {
                    Objects.requireNonNull(this.insert(interopLibrary_), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.foreignInterop = interopLibrary_;
                    state |= 0b1000 /* foreign interop cached */;
                }
                // A value that fits in an int activates doForeign; one that does not, such as
                // 2^31, continues to the unsupported branch.
                if (interopLibrary_.fitsInInt(value)) {
                    Objects.requireNonNull(this.insert(interopLibrary_), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.foreignInterop = interopLibrary_;
                    state |= 0b100 /* add-active doForeign(Object, InteropLibrary) */;
                    stateBits = state;
                    return doForeign(value, interopLibrary_);
                }
            }
            // From state 0, a foreign non-int writes 0b11000: the library flag plus the
            // unsupported bit.
            state |= 0b10000 /* add-active doUnsupportedType(Object) */;
            stateBits = state;
            return doUnsupportedType(value);
        }

        // New cached node; its first execute always specializes because stateBits starts at zero.
        @NeverDefault
        public static ToPrimitive.ToInt create() {
            return new ToPrimitiveFactory.ToIntNodeGen();
        }

        // Hands out the shared UNCACHED instance.
        @NeverDefault
        public static ToPrimitive.ToInt getUncached() {
            return UNCACHED;
        }
        // Shared stateless int node that cannot be adopted into a tree or replaced.
        @GeneratedBy(ToPrimitive.ToInt.class)
        @SuppressWarnings({"javadoc", "unchecked", "unused"})
        @DenyReplace
        private static final class Uncached extends ToPrimitive.ToInt implements UnadoptableNode {

            // Checks Integer, StaticObject, then an uncached fitsInInt on every call, with no
            // caching. TruffleBoundary stops compilation from inlining it.
            @SuppressWarnings("deprecation")
            @CompilerDirectives.TruffleBoundary
            @Override
            public Object execute(Object value) throws UnsupportedTypeException {
                if (value instanceof Integer) {
                    Integer value0 = (Integer) value;
                    return doHost(value0);
                }
                if (value instanceof StaticObject) {
                    StaticObject value0 = (StaticObject) value;
                    return doEspresso(value0, BranchProfile.getUncached());
                }
                // As in the cached node, values recognized by isStaticObject or isHostInteger
                // never go to doForeign.
                if ((!ToEspressoNode.isStaticObject(value) && !isHostInteger(value)) && INTEROP_LIBRARY.getUncached().fitsInInt(value)) {
                    return doForeign(value, INTEROP_LIBRARY.getUncached());
                }
                // Whatever failed all three checks ends in doUnsupportedType.
                return doUnsupportedType(value);
            }

        }
    }

    // Byte conversion node: a Byte goes to doHost, a StaticObject to doEspresso, and a foreign
    // number within byte range to doForeign. Example: a foreign 127 fits, while 128 fails
    // fitsInByte and goes to doUnsupportedType.
    @GeneratedBy(ToPrimitive.ToByte.class)
    @SuppressWarnings({"this-escape", "javadoc", "unused"})
    public static final class ToByteNodeGen extends ToPrimitive.ToByte {

        // Library factory for this node's dispatched library and for the uncached lookups.
        private static final com.oracle.truffle.api.library.LibraryFactory<InteropLibrary> INTEROP_LIBRARY = com.oracle.truffle.api.library.LibraryFactory.resolve(InteropLibrary.class);
        private static final ToPrimitiveFactory.ToByteNodeGen.Uncached UNCACHED = new Uncached();

        // Bits 0b1 doHost(Byte), 0b10 doEspresso, 0b100 doForeign, 0b1000 library stored, 0b10000
        // doUnsupportedType; set only by executeAndSpecialize.
        @CompilerDirectives.CompilationFinal @SuppressWarnings("unused") private int stateBits;

        // Exception profile for the StaticObject branch, stored on first use.
        @CompilerDirectives.CompilationFinal private BranchProfile espressoExceptionProfile;
        // Adopted library, non-null once a foreign candidate has been specialized.
        @Node.Child private InteropLibrary foreignInterop;

        private ToByteNodeGen() {
        }

        // Blocks the fallback while an inactive branch could take the value. Example: after a
        // foreign 300 activated doUnsupportedType (state 0b11000), a foreign -5 fits in a byte, so
        // the guard fails and the call respecializes.
        @SuppressWarnings({"fallthrough", "unused"})
        private boolean fallbackGuard(int state, Object value) {
            // A Byte is not rejected while doHost(Byte) is still off.
            if ((state & 0b1) == 0 /* is-not doHost(Byte) */ && (value instanceof Byte)) {
                return false;
            }
            if ((state & 0b10) == 0 /* is-not doEspresso(StaticObject, BranchProfile) */ && (value instanceof StaticObject)) {
                return false;
            }
            // The library consulted here is the one stored when bit 0b1000 was set.
            if ((!ToEspressoNode.isStaticObject(value) && !isHostByte(value))) {
                InteropLibrary interopLibrary_ = this.foreignInterop;
                if ((state & 0b1000) == 0 /* foreign interop not cached */ || interopLibrary_ == null || interopLibrary_.fitsInByte(value)) {
                    return false;
                }
            }
            // True only when no branch that is still inactive could apply to the value.
            return true;
        }

        // Fast path: dispatches by the current stateBits and respecializes when nothing active
        // applies.
        @Override
        public Object execute(Object value) throws UnsupportedTypeException {
            int state = stateBits;
            // A zero state, or one holding only the library flag, fails this test and goes
            // directly to specialization.
            if ((state & 0b10111) != 0 /* is-active doHost(Byte) || doEspresso(StaticObject, BranchProfile) || doForeign(Object, InteropLibrary) || doUnsupportedType(Object) */) {
                if ((state & 0b1) != 0 /* is-active doHost(Byte) */ && value instanceof Byte) {
                    Byte value0 = (Byte) value;
                    return doHost(value0);
                }
                // The profile is null-checked because it is read separately from the state bit.
                if ((state & 0b10) != 0 /* is-active doEspresso(StaticObject, BranchProfile) */ && value instanceof StaticObject) {
                    StaticObject value0 = (StaticObject) value;
                    BranchProfile espressoExceptionProfile_ = this.espressoExceptionProfile;
                    if (espressoExceptionProfile_ != null) {
                        return doEspresso(value0, espressoExceptionProfile_);
                    }
                }
                if ((state & 0b10100) != 0 /* is-active doForeign(Object, InteropLibrary) || doUnsupportedType(Object) */) {
                    // Byte-range values from foreign objects take this branch once bit 0b100 is
                    // set.
                    if ((state & 0b100) != 0 /* is-active doForeign(Object, InteropLibrary) */ && (!ToEspressoNode.isStaticObject(value) && !isHostByte(value))) {
                        InteropLibrary interopLibrary_ = this.foreignInterop;
                        if (interopLibrary_ != null && interopLibrary_.fitsInByte(value)) {
                            return doForeign(value, interopLibrary_);
                        }
                    }
                    // The fallback only fires when fallbackGuard agrees that no other branch is
                    // pending.
                    if ((state & 0b10000) != 0 /* is-active doUnsupportedType(Object) */ && fallbackGuard(state, value)) {
                        return doUnsupportedType(value);
                    }
                }
            }
            // Invalidates compiled code before the interpreter changes state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        // Selects, records, and invokes the first matching branch. The checks run in the same
        // order as execute, so a value always specializes to the branch that execute would try
        // first.
        private Object executeAndSpecialize(Object value) throws UnsupportedTypeException {
            int state = stateBits;
            if (value instanceof Byte) {
                Byte value0 = (Byte) value;
                state |= 0b1 /* add-active doHost(Byte) */;
                stateBits = state;
                return doHost(value0);
            }
            // The first StaticObject creates and publishes the profile and sets bit 0b10.
            if (value instanceof StaticObject) {
                StaticObject value0 = (StaticObject) value;
                BranchProfile exceptionProfile = BranchProfile.create();
                Objects.requireNonNull(exceptionProfile, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.espressoExceptionProfile = exceptionProfile;
                state |= 0b10 /* add-active doEspresso(StaticObject, BranchProfile) */;
                stateBits = state;
                return doEspresso(value0, exceptionProfile);
            }
            // Foreign handling starts only for values that neither isStaticObject nor isHostByte
            // recognizes.
            if ((!ToEspressoNode.isStaticObject(value) && !isHostByte(value))) {
                // The library dispatches with a limit of two receivers and is adopted by this
                // node.
                InteropLibrary interopLibrary_ = this.insert((INTEROP_LIBRARY.createDispatched(2)));
                // The 0b1000 flag is recorded once, even if the first candidate turns out not to
                // fit in a byte.
                if ((state & 0b1000) == 0 /* foreign interop not cached */) {
                    Objects.requireNonNull(this.insert(interopLibrary_), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.foreignInterop = interopLibrary_;
                    state |= 0b1000 /* foreign interop cached */;
                }
                // Range check: 100 activates doForeign, while 200 falls to the unsupported branch.
                if (interopLibrary_.fitsInByte(value)) {
                    Objects.requireNonNull(this.insert(interopLibrary_), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.foreignInterop = interopLibrary_;
                    state |= 0b100 /* add-active doForeign(Object, InteropLibrary) */;
                    stateBits = state;
                    return doForeign(value, interopLibrary_);
                }
            }
            // Non-byte foreign values and anything unmatched mark and call doUnsupportedType.
            state |= 0b10000 /* add-active doUnsupportedType(Object) */;
            stateBits = state;
            return doUnsupportedType(value);
        }

        // Returns a new cached byte node with no branches active.
        @NeverDefault
        public static ToPrimitive.ToByte create() {
            return new ToPrimitiveFactory.ToByteNodeGen();
        }

        // Returns the shared uncached byte node.
        @NeverDefault
        public static ToPrimitive.ToByte getUncached() {
            return UNCACHED;
        }
        // Shared stateless byte node that cannot be adopted into a tree or replaced.
        @GeneratedBy(ToPrimitive.ToByte.class)
        @SuppressWarnings({"javadoc", "unchecked", "unused"})
        @DenyReplace
        private static final class Uncached extends ToPrimitive.ToByte implements UnadoptableNode {

            // Runs the four checks in order on every call, using the uncached library and
            // BranchProfile.getUncached(); nothing is stored between calls.
            @SuppressWarnings("deprecation")
            @CompilerDirectives.TruffleBoundary
            @Override
            public Object execute(Object value) throws UnsupportedTypeException {
                if (value instanceof Byte) {
                    Byte value0 = (Byte) value;
                    return doHost(value0);
                }
                if (value instanceof StaticObject) {
                    StaticObject value0 = (StaticObject) value;
                    return doEspresso(value0, BranchProfile.getUncached());
                }
                // The range test uses the uncached library, and a second uncached lookup supplies
                // doForeign.
                if ((!ToEspressoNode.isStaticObject(value) && !isHostByte(value)) && INTEROP_LIBRARY.getUncached().fitsInByte(value)) {
                    return doForeign(value, INTEROP_LIBRARY.getUncached());
                }
                // Values that passed no check reach doUnsupportedType.
                return doUnsupportedType(value);
            }

        }
    }

    // Short conversion node: a Short goes to doHost, a StaticObject to doEspresso, and a foreign
    // number within short range to doForeign. A foreign 32767 is accepted while 32768 ends in
    // doUnsupportedType.
    @GeneratedBy(ToPrimitive.ToShort.class)
    @SuppressWarnings({"this-escape", "javadoc", "unused"})
    public static final class ToShortNodeGen extends ToPrimitive.ToShort {

        // Factory used for the adopted dispatched library and for the uncached library in
        // Uncached.
        private static final com.oracle.truffle.api.library.LibraryFactory<InteropLibrary> INTEROP_LIBRARY = com.oracle.truffle.api.library.LibraryFactory.resolve(InteropLibrary.class);
        private static final ToPrimitiveFactory.ToShortNodeGen.Uncached UNCACHED = new Uncached();

        // Records branches as 0b1 doHost(Short), 0b10 doEspresso, 0b100 doForeign, 0b1000 library
        // stored, 0b10000 doUnsupportedType; only bits are added.
        @CompilerDirectives.CompilationFinal @SuppressWarnings("unused") private int stateBits;

        // Stays null until the StaticObject branch is first specialized.
        @CompilerDirectives.CompilationFinal private BranchProfile espressoExceptionProfile;
        // Set when the first foreign candidate reaches specialization.
        @Node.Child private InteropLibrary foreignInterop;

        private ToShortNodeGen() {
        }

        // Keeps doUnsupportedType from taking a value that a not-yet-activated branch would
        // accept. Example: state 0b11000 after a foreign 70000; a later foreign 1000 passes
        // fitsInShort, so the guard fails and doForeign is added.
        @SuppressWarnings({"fallthrough", "unused"})
        private boolean fallbackGuard(int state, Object value) {
            // A Short is never rejected while its host branch is still inactive.
            if ((state & 0b1) == 0 /* is-not doHost(Short) */ && (value instanceof Short)) {
                return false;
            }
            if ((state & 0b10) == 0 /* is-not doEspresso(StaticObject, BranchProfile) */ && (value instanceof StaticObject)) {
                return false;
            }
            // With no cached library, a foreign candidate cannot be ruled out, so the guard fails.
            if ((!ToEspressoNode.isStaticObject(value) && !isHostShort(value))) {
                InteropLibrary interopLibrary_ = this.foreignInterop;
                if ((state & 0b1000) == 0 /* foreign interop not cached */ || interopLibrary_ == null || interopLibrary_.fitsInShort(value)) {
                    return false;
                }
            }
            // True once every inactive branch has been ruled out for this value.
            return true;
        }

        // Fast path over active branches, reading stateBits once.
        @Override
        public Object execute(Object value) throws UnsupportedTypeException {
            int state = stateBits;
            // The library-only state 0b1000 has no bit in the mask, so it still respecializes.
            if ((state & 0b10111) != 0 /* is-active doHost(Short) || doEspresso(StaticObject, BranchProfile) || doForeign(Object, InteropLibrary) || doUnsupportedType(Object) */) {
                if ((state & 0b1) != 0 /* is-active doHost(Short) */ && value instanceof Short) {
                    Short value0 = (Short) value;
                    return doHost(value0);
                }
                // Skips the StaticObject branch while the profile field is still null.
                if ((state & 0b10) != 0 /* is-active doEspresso(StaticObject, BranchProfile) */ && value instanceof StaticObject) {
                    StaticObject value0 = (StaticObject) value;
                    BranchProfile espressoExceptionProfile_ = this.espressoExceptionProfile;
                    if (espressoExceptionProfile_ != null) {
                        return doEspresso(value0, espressoExceptionProfile_);
                    }
                }
                if ((state & 0b10100) != 0 /* is-active doForeign(Object, InteropLibrary) || doUnsupportedType(Object) */) {
                    // Foreign values within short range take doForeign once bit 0b100 is set.
                    if ((state & 0b100) != 0 /* is-active doForeign(Object, InteropLibrary) */ && (!ToEspressoNode.isStaticObject(value) && !isHostShort(value))) {
                        InteropLibrary interopLibrary_ = this.foreignInterop;
                        if (interopLibrary_ != null && interopLibrary_.fitsInShort(value)) {
                            return doForeign(value, interopLibrary_);
                        }
                    }
                    // The fallback runs only with fallbackGuard's agreement.
                    if ((state & 0b10000) != 0 /* is-active doUnsupportedType(Object) */ && fallbackGuard(state, value)) {
                        return doUnsupportedType(value);
                    }
                }
            }
            // Discards compiled code that assumed the current set of active branches.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        // Interpreter-only specialization: adds the matching bit, stores its cache, and calls the
        // branch. Example: state 0b1 plus a foreign 5 gives 0b1101.
        private Object executeAndSpecialize(Object value) throws UnsupportedTypeException {
            int state = stateBits;
            if (value instanceof Short) {
                Short value0 = (Short) value;
                state |= 0b1 /* add-active doHost(Short) */;
                stateBits = state;
                return doHost(value0);
            }
            // The profile is created, checked, fenced, then stored before the doEspresso bit is
            // written.
            if (value instanceof StaticObject) {
                StaticObject value0 = (StaticObject) value;
                BranchProfile exceptionProfile = BranchProfile.create();
                Objects.requireNonNull(exceptionProfile, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.espressoExceptionProfile = exceptionProfile;
                state |= 0b10 /* add-active doEspresso(StaticObject, BranchProfile) */;
                stateBits = state;
                return doEspresso(value0, exceptionProfile);
            }
            // The interop path is reserved for values that isStaticObject and isHostShort both
            // reject.
            if ((!ToEspressoNode.isStaticObject(value) && !isHostShort(value))) {
                // A receiver-dispatched library with limit two, adopted before use.
                InteropLibrary interopLibrary_ = this.insert((INTEROP_LIBRARY.createDispatched(2)));
                // The library flag is set on the first foreign candidate regardless of the later
                // range result.
                if ((state & 0b1000) == 0 /* foreign interop not cached */) {
                    Objects.requireNonNull(this.insert(interopLibrary_), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.foreignInterop = interopLibrary_;
                    state |= 0b1000 /* foreign interop cached */;
                }
                // -32768 fits and activates doForeign; -32769 does not and continues to the
                // fallback.
                if (interopLibrary_.fitsInShort(value)) {
                    Objects.requireNonNull(this.insert(interopLibrary_), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.foreignInterop = interopLibrary_;
                    state |= 0b100 /* add-active doForeign(Object, InteropLibrary) */;
                    stateBits = state;
                    return doForeign(value, interopLibrary_);
                }
            }
            // Records and calls doUnsupportedType for values outside every other branch.
            state |= 0b10000 /* add-active doUnsupportedType(Object) */;
            stateBits = state;
            return doUnsupportedType(value);
        }

        // Fresh cached short node; its first call specializes.
        @NeverDefault
        public static ToPrimitive.ToShort create() {
            return new ToPrimitiveFactory.ToShortNodeGen();
        }

        // Shared uncached short node.
        @NeverDefault
        public static ToPrimitive.ToShort getUncached() {
            return UNCACHED;
        }
        // Stateless, shareable short node that cannot be adopted or replaced.
        @GeneratedBy(ToPrimitive.ToShort.class)
        @SuppressWarnings({"javadoc", "unchecked", "unused"})
        @DenyReplace
        private static final class Uncached extends ToPrimitive.ToShort implements UnadoptableNode {

            // Checks Short, StaticObject, then an uncached fitsInShort on each call, without
            // storing anything. TruffleBoundary keeps it interpreted.
            @SuppressWarnings("deprecation")
            @CompilerDirectives.TruffleBoundary
            @Override
            public Object execute(Object value) throws UnsupportedTypeException {
                if (value instanceof Short) {
                    Short value0 = (Short) value;
                    return doHost(value0);
                }
                if (value instanceof StaticObject) {
                    StaticObject value0 = (StaticObject) value;
                    return doEspresso(value0, BranchProfile.getUncached());
                }
                // The foreign check excludes values recognized by isStaticObject or isHostShort,
                // as the cached node does.
                if ((!ToEspressoNode.isStaticObject(value) && !isHostShort(value)) && INTEROP_LIBRARY.getUncached().fitsInShort(value)) {
                    return doForeign(value, INTEROP_LIBRARY.getUncached());
                }
                // Unmatched values go to doUnsupportedType.
                return doUnsupportedType(value);
            }

        }
    }

    // Char conversion node: a Character goes to doHost, a StaticObject to doEspresso, and a
    // foreign value that InteropLibrary reports as a string to doForeign. It is the only node here
    // whose doForeign also receives a branch profile, held in foreignExceptionProfile.
    @GeneratedBy(ToPrimitive.ToChar.class)
    @SuppressWarnings({"this-escape", "javadoc", "unused"})
    public static final class ToCharNodeGen extends ToPrimitive.ToChar {

        // Factory for the dispatched library and for the uncached library used by Uncached.
        private static final com.oracle.truffle.api.library.LibraryFactory<InteropLibrary> INTEROP_LIBRARY = com.oracle.truffle.api.library.LibraryFactory.resolve(InteropLibrary.class);
        private static final ToPrimitiveFactory.ToCharNodeGen.Uncached UNCACHED = new Uncached();

        // Bits 0b1 doHost(Character), 0b10 doEspresso, 0b100 doForeign with both caches, 0b1000
        // library stored, 0b10000 doUnsupportedType.
        @CompilerDirectives.CompilationFinal @SuppressWarnings("unused") private int stateBits;

        // Profile for the StaticObject branch, created on first use.
        @CompilerDirectives.CompilationFinal private BranchProfile espressoExceptionProfile;
        // Library that execute and fallbackGuard use for the isString test.
        @Node.Child private InteropLibrary foreignInterop;
        // Second profile, created only when a foreign string first activates doForeign, and passed
        // to doForeign on every later foreign string.
        @CompilerDirectives.CompilationFinal private BranchProfile foreignExceptionProfile;

        private ToCharNodeGen() {
        }

        // Fails while an inactive branch could still accept the value. Example: with state 0b11000
        // after a foreign number, a later foreign string passes isString, so the guard fails and
        // doForeign is activated.
        @SuppressWarnings({"fallthrough", "unused"})
        private boolean fallbackGuard(int state, Object value) {
            // A Character must reach doHost once activated, so it is not rejected before then.
            if ((state & 0b1) == 0 /* is-not doHost(Character) */ && (value instanceof Character)) {
                return false;
            }
            if ((state & 0b10) == 0 /* is-not doEspresso(StaticObject, BranchProfile) */ && (value instanceof StaticObject)) {
                return false;
            }
            // For foreign candidates, the guard depends on the cached library's isString result.
            if ((!ToEspressoNode.isStaticObject(value) && !isHostCharacter(value))) {
                InteropLibrary interopLibrary_ = this.foreignInterop;
                if ((state & 0b1000) == 0 /* foreign interop not cached */ || interopLibrary_ == null || interopLibrary_.isString(value)) {
                    return false;
                }
            }
            // Only values that are not Characters, not StaticObjects, and not strings by the
            // cached library get here.
            return true;
        }

        // Fast path over the active branches, from one read of stateBits.
        @Override
        public Object execute(Object value) throws UnsupportedTypeException {
            int state = stateBits;
            // The mask excludes 0b1000, so a state holding only the library flag falls through to
            // specialization.
            if ((state & 0b10111) != 0 /* is-active doHost(Character) || doEspresso(StaticObject, BranchProfile) || doForeign(Object, InteropLibrary, BranchProfile) || doUnsupportedType(Object) */) {
                if ((state & 0b1) != 0 /* is-active doHost(Character) */ && value instanceof Character) {
                    Character value0 = (Character) value;
                    return doHost(value0);
                }
                // Uses the stored profile only once it is non-null.
                if ((state & 0b10) != 0 /* is-active doEspresso(StaticObject, BranchProfile) */ && value instanceof StaticObject) {
                    StaticObject value0 = (StaticObject) value;
                    BranchProfile espressoExceptionProfile_ = this.espressoExceptionProfile;
                    if (espressoExceptionProfile_ != null) {
                        return doEspresso(value0, espressoExceptionProfile_);
                    }
                }
                if ((state & 0b10100) != 0 /* is-active doForeign(Object, InteropLibrary, BranchProfile) || doUnsupportedType(Object) */) {
                    // The doForeign branch needs both the library and the foreign profile to be
                    // visible, along with an isString result of true.
                    if ((state & 0b100) != 0 /* is-active doForeign(Object, InteropLibrary, BranchProfile) */ && (!ToEspressoNode.isStaticObject(value) && !isHostCharacter(value))) {
                        InteropLibrary interopLibrary_ = this.foreignInterop;
                        BranchProfile foreignExceptionProfile_ = this.foreignExceptionProfile;
                        if (interopLibrary_ != null && foreignExceptionProfile_ != null && interopLibrary_.isString(value)) {
                            return doForeign(value, interopLibrary_, foreignExceptionProfile_);
                        }
                    }
                    // Fallback gated by fallbackGuard.
                    if ((state & 0b10000) != 0 /* is-active doUnsupportedType(Object) */ && fallbackGuard(state, value)) {
                        return doUnsupportedType(value);
                    }
                }
            }
            // Compiled code is invalidated before any new bit is added.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        // Chooses the first matching branch, records it, and calls it. Example: a Character and
        // then a foreign string leave 0b1101, plus both the library and the foreign profile
        // stored.
        private Object executeAndSpecialize(Object value) throws UnsupportedTypeException {
            int state = stateBits;
            if (value instanceof Character) {
                Character value0 = (Character) value;
                state |= 0b1 /* add-active doHost(Character) */;
                stateBits = state;
                return doHost(value0);
            }
            // Creates and publishes the StaticObject profile before setting 0b10.
            if (value instanceof StaticObject) {
                StaticObject value0 = (StaticObject) value;
                BranchProfile exceptionProfile = BranchProfile.create();
                Objects.requireNonNull(exceptionProfile, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.espressoExceptionProfile = exceptionProfile;
                state |= 0b10 /* add-active doEspresso(StaticObject, BranchProfile) */;
                stateBits = state;
                return doEspresso(value0, exceptionProfile);
            }
            // Values seen by isStaticObject or isHostCharacter never reach the interop path.
            if ((!ToEspressoNode.isStaticObject(value) && !isHostCharacter(value))) {
                // Library dispatched on the receiver with a limit of two, adopted by this node.
                InteropLibrary interopLibrary_ = this.insert((INTEROP_LIBRARY.createDispatched(2)));
                // The library flag is set on the first foreign candidate, even one that is not a
                // string.
                if ((state & 0b1000) == 0 /* foreign interop not cached */) {
                    Objects.requireNonNull(this.insert(interopLibrary_), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.foreignInterop = interopLibrary_;
                    state |= 0b1000 /* foreign interop cached */;
                }
                // A string activates doForeign; the library store is followed by creating and
                // fencing the separate foreign profile, and bit 0b100 is written after both.
                if (interopLibrary_.isString(value)) {
                    Objects.requireNonNull(this.insert(interopLibrary_), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.foreignInterop = interopLibrary_;
                    BranchProfile foreignExceptionProfile_ = BranchProfile.create();
                    Objects.requireNonNull(foreignExceptionProfile_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.foreignExceptionProfile = foreignExceptionProfile_;
                    state |= 0b100 /* add-active doForeign(Object, InteropLibrary, BranchProfile) */;
                    stateBits = state;
                    return doForeign(value, interopLibrary_, foreignExceptionProfile_);
                }
            }
            // Non-string foreign values and all other leftovers activate doUnsupportedType.
            state |= 0b10000 /* add-active doUnsupportedType(Object) */;
            stateBits = state;
            return doUnsupportedType(value);
        }

        // New cached char node whose first execute specializes.
        @NeverDefault
        public static ToPrimitive.ToChar create() {
            return new ToPrimitiveFactory.ToCharNodeGen();
        }

        // Shared uncached char node.
        @NeverDefault
        public static ToPrimitive.ToChar getUncached() {
            return UNCACHED;
        }
        // Stateless char node that cannot be adopted into a tree or replaced.
        @GeneratedBy(ToPrimitive.ToChar.class)
        @SuppressWarnings({"javadoc", "unchecked", "unused"})
        @DenyReplace
        private static final class Uncached extends ToPrimitive.ToChar implements UnadoptableNode {

            // Repeats the check order on every call, with uncached interop and uncached profiles,
            // and records nothing.
            @SuppressWarnings("deprecation")
            @CompilerDirectives.TruffleBoundary
            @Override
            public Object execute(Object value) throws UnsupportedTypeException {
                if (value instanceof Character) {
                    Character value0 = (Character) value;
                    return doHost(value0);
                }
                if (value instanceof StaticObject) {
                    StaticObject value0 = (StaticObject) value;
                    return doEspresso(value0, BranchProfile.getUncached());
                }
                // The string test uses the uncached library; doForeign then gets another uncached
                // library and an uncached profile.
                if ((!ToEspressoNode.isStaticObject(value) && !isHostCharacter(value)) && INTEROP_LIBRARY.getUncached().isString(value)) {
                    return doForeign(value, INTEROP_LIBRARY.getUncached(), BranchProfile.getUncached());
                }
                // Anything left goes to doUnsupportedType.
                return doUnsupportedType(value);
            }

        }
    }

    // Long conversion node: a Long goes to doHost, a StaticObject to doEspresso, and a foreign
    // number within long range to doForeign. A foreign 2^63 fails fitsInLong and ends in
    // doUnsupportedType.
    @GeneratedBy(ToPrimitive.ToLong.class)
    @SuppressWarnings({"this-escape", "javadoc", "unused"})
    public static final class ToLongNodeGen extends ToPrimitive.ToLong {

        // Factory shared by this node's dispatched library and by Uncached.
        private static final com.oracle.truffle.api.library.LibraryFactory<InteropLibrary> INTEROP_LIBRARY = com.oracle.truffle.api.library.LibraryFactory.resolve(InteropLibrary.class);
        private static final ToPrimitiveFactory.ToLongNodeGen.Uncached UNCACHED = new Uncached();

        // Bits 0b1 doHost(Long), 0b10 doEspresso, 0b100 doForeign, 0b1000 library stored, 0b10000
        // doUnsupportedType, added only during specialization.
        @CompilerDirectives.CompilationFinal @SuppressWarnings("unused") private int stateBits;

        // Null until a StaticObject has been specialized.
        @CompilerDirectives.CompilationFinal private BranchProfile espressoExceptionProfile;
        // Child library, set by the first foreign candidate.
        @Node.Child private InteropLibrary foreignInterop;

        private ToLongNodeGen() {
        }

        // Fails while an inactive branch could still accept the value. Example: after a foreign
        // 2^63 set 0b11000, a foreign 7 fits in a long, so the guard fails and doForeign is added.
        @SuppressWarnings({"fallthrough", "unused"})
        private boolean fallbackGuard(int state, Object value) {
            // A Long is not rejected while doHost(Long) is inactive.
            if ((state & 0b1) == 0 /* is-not doHost(Long) */ && (value instanceof Long)) {
                return false;
            }
            if ((state & 0b10) == 0 /* is-not doEspresso(StaticObject, BranchProfile) */ && (value instanceof StaticObject)) {
                return false;
            }
            // Without a stored library, foreign candidates always respecialize rather than fall
            // back.
            if ((!ToEspressoNode.isStaticObject(value) && !isHostLong(value))) {
                InteropLibrary interopLibrary_ = this.foreignInterop;
                if ((state & 0b1000) == 0 /* foreign interop not cached */ || interopLibrary_ == null || interopLibrary_.fitsInLong(value)) {
                    return false;
                }
            }
            // Returns true only after every not-yet-active branch is ruled out.
            return true;
        }

        // Fast path using a single snapshot of stateBits.
        @Override
        public Object execute(Object value) throws UnsupportedTypeException {
            int state = stateBits;
            // Bit 0b1000 alone does not satisfy this mask.
            if ((state & 0b10111) != 0 /* is-active doHost(Long) || doEspresso(StaticObject, BranchProfile) || doForeign(Object, InteropLibrary) || doUnsupportedType(Object) */) {
                if ((state & 0b1) != 0 /* is-active doHost(Long) */ && value instanceof Long) {
                    Long value0 = (Long) value;
                    return doHost(value0);
                }
                // The StaticObject branch is skipped until its profile is visible.
                if ((state & 0b10) != 0 /* is-active doEspresso(StaticObject, BranchProfile) */ && value instanceof StaticObject) {
                    StaticObject value0 = (StaticObject) value;
                    BranchProfile espressoExceptionProfile_ = this.espressoExceptionProfile;
                    if (espressoExceptionProfile_ != null) {
                        return doEspresso(value0, espressoExceptionProfile_);
                    }
                }
                if ((state & 0b10100) != 0 /* is-active doForeign(Object, InteropLibrary) || doUnsupportedType(Object) */) {
                    // Foreign values within long range use the cached library once 0b100 is
                    // active.
                    if ((state & 0b100) != 0 /* is-active doForeign(Object, InteropLibrary) */ && (!ToEspressoNode.isStaticObject(value) && !isHostLong(value))) {
                        InteropLibrary interopLibrary_ = this.foreignInterop;
                        if (interopLibrary_ != null && interopLibrary_.fitsInLong(value)) {
                            return doForeign(value, interopLibrary_);
                        }
                    }
                    // Unsupported values are rejected here only if fallbackGuard agrees.
                    if ((state & 0b10000) != 0 /* is-active doUnsupportedType(Object) */ && fallbackGuard(state, value)) {
                        return doUnsupportedType(value);
                    }
                }
            }
            // Invalidates compiled code before respecializing.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        // Adds the matching branch bit and any cache, then delegates. From state 0, a Long gives
        // 0b1 and a foreign long gives 0b1100.
        private Object executeAndSpecialize(Object value) throws UnsupportedTypeException {
            int state = stateBits;
            if (value instanceof Long) {
                Long value0 = (Long) value;
                state |= 0b1 /* add-active doHost(Long) */;
                stateBits = state;
                return doHost(value0);
            }
            // The profile is fenced before it is published, ahead of the doEspresso bit.
            if (value instanceof StaticObject) {
                StaticObject value0 = (StaticObject) value;
                BranchProfile exceptionProfile = BranchProfile.create();
                Objects.requireNonNull(exceptionProfile, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.espressoExceptionProfile = exceptionProfile;
                state |= 0b10 /* add-active doEspresso(StaticObject, BranchProfile) */;
                stateBits = state;
                return doEspresso(value0, exceptionProfile);
            }
            // Only values rejected by both isStaticObject and isHostLong try the interop checks.
            if ((!ToEspressoNode.isStaticObject(value) && !isHostLong(value))) {
                // A dispatched library with a limit of two receivers, adopted before use.
                InteropLibrary interopLibrary_ = this.insert((INTEROP_LIBRARY.createDispatched(2)));
                // The library flag is stored on the first foreign candidate, whatever its range.
                if ((state & 0b1000) == 0 /* foreign interop not cached */) {
                    Objects.requireNonNull(this.insert(interopLibrary_), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.foreignInterop = interopLibrary_;
                    state |= 0b1000 /* foreign interop cached */;
                }
                // -9223372036854775808 fits and activates doForeign; a foreign 2^63 does not.
                if (interopLibrary_.fitsInLong(value)) {
                    Objects.requireNonNull(this.insert(interopLibrary_), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.foreignInterop = interopLibrary_;
                    state |= 0b100 /* add-active doForeign(Object, InteropLibrary) */;
                    stateBits = state;
                    return doForeign(value, interopLibrary_);
                }
            }
            // Records the unsupported branch and calls it.
            state |= 0b10000 /* add-active doUnsupportedType(Object) */;
            stateBits = state;
            return doUnsupportedType(value);
        }

        // Cached long node with no active branches yet.
        @NeverDefault
        public static ToPrimitive.ToLong create() {
            return new ToPrimitiveFactory.ToLongNodeGen();
        }

        // Shared uncached long node.
        @NeverDefault
        public static ToPrimitive.ToLong getUncached() {
            return UNCACHED;
        }
        // Stateless long node shared by all callers; it cannot be adopted into a tree or replaced.
        @GeneratedBy(ToPrimitive.ToLong.class)
        @SuppressWarnings({"javadoc", "unchecked", "unused"})
        @DenyReplace
        private static final class Uncached extends ToPrimitive.ToLong implements UnadoptableNode {

            // Runs the checks in order with uncached interop and profile, and keeps no state
            // between calls.
            @SuppressWarnings("deprecation")
            @CompilerDirectives.TruffleBoundary
            @Override
            public Object execute(Object value) throws UnsupportedTypeException {
                if (value instanceof Long) {
                    Long value0 = (Long) value;
                    return doHost(value0);
                }
                if (value instanceof StaticObject) {
                    StaticObject value0 = (StaticObject) value;
                    return doEspresso(value0, BranchProfile.getUncached());
                }
                // Foreign values go through an uncached fitsInLong before doForeign.
                if ((!ToEspressoNode.isStaticObject(value) && !isHostLong(value)) && INTEROP_LIBRARY.getUncached().fitsInLong(value)) {
                    return doForeign(value, INTEROP_LIBRARY.getUncached());
                }
                // Any remaining value goes to doUnsupportedType.
                return doUnsupportedType(value);
            }

        }
    }

    // Float conversion node: a Float goes to doHost, a StaticObject to doEspresso, and a foreign
    // number that fitsInFloat accepts to doForeign. Because fitsInFloat requires no loss of
    // precision, a foreign 16777216 (2^24) passes while 16777217 goes to doUnsupportedType.
    @GeneratedBy(ToPrimitive.ToFloat.class)
    @SuppressWarnings({"this-escape", "javadoc", "unused"})
    public static final class ToFloatNodeGen extends ToPrimitive.ToFloat {

        // Factory used for both the adopted library and the uncached lookups.
        private static final com.oracle.truffle.api.library.LibraryFactory<InteropLibrary> INTEROP_LIBRARY = com.oracle.truffle.api.library.LibraryFactory.resolve(InteropLibrary.class);
        private static final ToPrimitiveFactory.ToFloatNodeGen.Uncached UNCACHED = new Uncached();

        // Bits 0b1 doHost(Float), 0b10 doEspresso, 0b100 doForeign, 0b1000 library stored, 0b10000
        // doUnsupportedType.
        @CompilerDirectives.CompilationFinal @SuppressWarnings("unused") private int stateBits;

        // The StaticObject profile, created on first use.
        @CompilerDirectives.CompilationFinal private BranchProfile espressoExceptionProfile;
        // Adopted library, set when the first foreign candidate is specialized.
        @Node.Child private InteropLibrary foreignInterop;

        private ToFloatNodeGen() {
        }

        // Fails while an inactive branch could still take the value. Example: after a foreign
        // 16777217 set 0b11000, a foreign 0.5 fits in a float, so the guard fails and doForeign is
        // added.
        @SuppressWarnings({"fallthrough", "unused"})
        private boolean fallbackGuard(int state, Object value) {
            // A Float is not rejected before doHost(Float) is active.
            if ((state & 0b1) == 0 /* is-not doHost(Float) */ && (value instanceof Float)) {
                return false;
            }
            if ((state & 0b10) == 0 /* is-not doEspresso(StaticObject, BranchProfile) */ && (value instanceof StaticObject)) {
                return false;
            }
            // The cached library's fitsInFloat decides whether a foreign candidate could still go
            // to doForeign.
            if ((!ToEspressoNode.isStaticObject(value) && !isHostFloat(value))) {
                InteropLibrary interopLibrary_ = this.foreignInterop;
                if ((state & 0b1000) == 0 /* foreign interop not cached */ || interopLibrary_ == null || interopLibrary_.fitsInFloat(value)) {
                    return false;
                }
            }
            // True only when no pending branch could take the value.
            return true;
        }

        // Fast path over active branches from one read of stateBits.
        @Override
        public Object execute(Object value) throws UnsupportedTypeException {
            int state = stateBits;
            // A state of 0 or 0b1000 fails the mask and respecializes.
            if ((state & 0b10111) != 0 /* is-active doHost(Float) || doEspresso(StaticObject, BranchProfile) || doForeign(Object, InteropLibrary) || doUnsupportedType(Object) */) {
                if ((state & 0b1) != 0 /* is-active doHost(Float) */ && value instanceof Float) {
                    Float value0 = (Float) value;
                    return doHost(value0);
                }
                // StaticObjects use the stored profile only once it is non-null.
                if ((state & 0b10) != 0 /* is-active doEspresso(StaticObject, BranchProfile) */ && value instanceof StaticObject) {
                    StaticObject value0 = (StaticObject) value;
                    BranchProfile espressoExceptionProfile_ = this.espressoExceptionProfile;
                    if (espressoExceptionProfile_ != null) {
                        return doEspresso(value0, espressoExceptionProfile_);
                    }
                }
                if ((state & 0b10100) != 0 /* is-active doForeign(Object, InteropLibrary) || doUnsupportedType(Object) */) {
                    // Exactly representable foreign numbers take doForeign once 0b100 is on.
                    if ((state & 0b100) != 0 /* is-active doForeign(Object, InteropLibrary) */ && (!ToEspressoNode.isStaticObject(value) && !isHostFloat(value))) {
                        InteropLibrary interopLibrary_ = this.foreignInterop;
                        if (interopLibrary_ != null && interopLibrary_.fitsInFloat(value)) {
                            return doForeign(value, interopLibrary_);
                        }
                    }
                    // The fallback applies only after fallbackGuard's check.
                    if ((state & 0b10000) != 0 /* is-active doUnsupportedType(Object) */ && fallbackGuard(state, value)) {
                        return doUnsupportedType(value);
                    }
                }
            }
            // Compiled code is invalidated before the state changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        // Matches, records, and calls the first applicable branch. Example: state 0b11 plus a
        // foreign 1.5 gives 0b1111.
        private Object executeAndSpecialize(Object value) throws UnsupportedTypeException {
            int state = stateBits;
            if (value instanceof Float) {
                Float value0 = (Float) value;
                state |= 0b1 /* add-active doHost(Float) */;
                stateBits = state;
                return doHost(value0);
            }
            // The profile is published with a fence ahead of bit 0b10.
            if (value instanceof StaticObject) {
                StaticObject value0 = (StaticObject) value;
                BranchProfile exceptionProfile = BranchProfile.create();
                Objects.requireNonNull(exceptionProfile, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.espressoExceptionProfile = exceptionProfile;
                state |= 0b10 /* add-active doEspresso(StaticObject, BranchProfile) */;
                stateBits = state;
                return doEspresso(value0, exceptionProfile);
            }
            // Values recognized by isStaticObject or isHostFloat bypass interop.
            if ((!ToEspressoNode.isStaticObject(value) && !isHostFloat(value))) {
                // A dispatched library with receiver limit two, adopted before use.
                InteropLibrary interopLibrary_ = this.insert((INTEROP_LIBRARY.createDispatched(2)));
                // The library flag is set on the first foreign candidate, even one that later
                // fails fitsInFloat.
                if ((state & 0b1000) == 0 /* foreign interop not cached */) {
                    Objects.requireNonNull(this.insert(interopLibrary_), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.foreignInterop = interopLibrary_;
                    state |= 0b1000 /* foreign interop cached */;
                }
                // 0.25 is exactly representable and activates doForeign; 0.1 as a double is not
                // exactly a float and falls through.
                if (interopLibrary_.fitsInFloat(value)) {
                    Objects.requireNonNull(this.insert(interopLibrary_), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.foreignInterop = interopLibrary_;
                    state |= 0b100 /* add-active doForeign(Object, InteropLibrary) */;
                    stateBits = state;
                    return doForeign(value, interopLibrary_);
                }
            }
            // Leftover values mark and call doUnsupportedType.
            state |= 0b10000 /* add-active doUnsupportedType(Object) */;
            stateBits = state;
            return doUnsupportedType(value);
        }

        // New cached float node; its first execute specializes.
        @NeverDefault
        public static ToPrimitive.ToFloat create() {
            return new ToPrimitiveFactory.ToFloatNodeGen();
        }

        // Shared uncached float node.
        @NeverDefault
        public static ToPrimitive.ToFloat getUncached() {
            return UNCACHED;
        }
        // Shareable stateless float node that cannot be adopted or replaced.
        @GeneratedBy(ToPrimitive.ToFloat.class)
        @SuppressWarnings({"javadoc", "unchecked", "unused"})
        @DenyReplace
        private static final class Uncached extends ToPrimitive.ToFloat implements UnadoptableNode {

            // Checks Float, StaticObject, then uncached fitsInFloat on every call; TruffleBoundary
            // keeps it out of compiled callers.
            @SuppressWarnings("deprecation")
            @CompilerDirectives.TruffleBoundary
            @Override
            public Object execute(Object value) throws UnsupportedTypeException {
                if (value instanceof Float) {
                    Float value0 = (Float) value;
                    return doHost(value0);
                }
                if (value instanceof StaticObject) {
                    StaticObject value0 = (StaticObject) value;
                    return doEspresso(value0, BranchProfile.getUncached());
                }
                // The uncached library is used for both the precision test and the doForeign
                // argument.
                if ((!ToEspressoNode.isStaticObject(value) && !isHostFloat(value)) && INTEROP_LIBRARY.getUncached().fitsInFloat(value)) {
                    return doForeign(value, INTEROP_LIBRARY.getUncached());
                }
                // Values that match nothing go to doUnsupportedType.
                return doUnsupportedType(value);
            }

        }
    }

    // Double conversion node: a Double goes to doHost, a StaticObject to doEspresso, and a foreign
    // number that fitsInDouble accepts to doForeign. A foreign 9007199254740992 (2^53) passes,
    // while 9007199254740993 cannot be held exactly and goes to doUnsupportedType.
    @GeneratedBy(ToPrimitive.ToDouble.class)
    @SuppressWarnings({"this-escape", "javadoc", "unused"})
    public static final class ToDoubleNodeGen extends ToPrimitive.ToDouble {

        // Factory for the adopted library and for Uncached's lookups.
        private static final com.oracle.truffle.api.library.LibraryFactory<InteropLibrary> INTEROP_LIBRARY = com.oracle.truffle.api.library.LibraryFactory.resolve(InteropLibrary.class);
        private static final ToPrimitiveFactory.ToDoubleNodeGen.Uncached UNCACHED = new Uncached();

        // Bits 0b1 doHost(Double), 0b10 doEspresso, 0b100 doForeign, 0b1000 library stored,
        // 0b10000 doUnsupportedType; bits are only added.
        @CompilerDirectives.CompilationFinal @SuppressWarnings("unused") private int stateBits;

        // Profile for the StaticObject branch, null until first use.
        @CompilerDirectives.CompilationFinal private BranchProfile espressoExceptionProfile;
        // Child library stored by the first foreign candidate.
        @Node.Child private InteropLibrary foreignInterop;

        private ToDoubleNodeGen() {
        }

        // Fails while an inactive branch could still take the value. Example: after a foreign
        // 2^53+1 set 0b11000, a foreign 2.0 fits in a double, so the guard fails and doForeign is
        // added.
        @SuppressWarnings({"fallthrough", "unused"})
        private boolean fallbackGuard(int state, Object value) {
            // A Double is not rejected while doHost(Double) is still off.
            if ((state & 0b1) == 0 /* is-not doHost(Double) */ && (value instanceof Double)) {
                return false;
            }
            if ((state & 0b10) == 0 /* is-not doEspresso(StaticObject, BranchProfile) */ && (value instanceof StaticObject)) {
                return false;
            }
            // A foreign candidate is rejected only once a stored library reports that it does not
            // fit in a double.
            if ((!ToEspressoNode.isStaticObject(value) && !isHostDouble(value))) {
                InteropLibrary interopLibrary_ = this.foreignInterop;
                if ((state & 0b1000) == 0 /* foreign interop not cached */ || interopLibrary_ == null || interopLibrary_.fitsInDouble(value)) {
                    return false;
                }
            }
            // True when doUnsupportedType is the only remaining option.
            return true;
        }

        // Fast path, using one snapshot of stateBits across all tests.
        @Override
        public Object execute(Object value) throws UnsupportedTypeException {
            int state = stateBits;
            // Neither a fresh node nor one with only the library flag passes this mask.
            if ((state & 0b10111) != 0 /* is-active doHost(Double) || doEspresso(StaticObject, BranchProfile) || doForeign(Object, InteropLibrary) || doUnsupportedType(Object) */) {
                if ((state & 0b1) != 0 /* is-active doHost(Double) */ && value instanceof Double) {
                    Double value0 = (Double) value;
                    return doHost(value0);
                }
                // Uses the stored profile for StaticObjects once it is non-null.
                if ((state & 0b10) != 0 /* is-active doEspresso(StaticObject, BranchProfile) */ && value instanceof StaticObject) {
                    StaticObject value0 = (StaticObject) value;
                    BranchProfile espressoExceptionProfile_ = this.espressoExceptionProfile;
                    if (espressoExceptionProfile_ != null) {
                        return doEspresso(value0, espressoExceptionProfile_);
                    }
                }
                if ((state & 0b10100) != 0 /* is-active doForeign(Object, InteropLibrary) || doUnsupportedType(Object) */) {
                    // Foreign numbers that fit in a double go to doForeign once 0b100 is active.
                    if ((state & 0b100) != 0 /* is-active doForeign(Object, InteropLibrary) */ && (!ToEspressoNode.isStaticObject(value) && !isHostDouble(value))) {
                        InteropLibrary interopLibrary_ = this.foreignInterop;
                        if (interopLibrary_ != null && interopLibrary_.fitsInDouble(value)) {
                            return doForeign(value, interopLibrary_);
                        }
                    }
                    // The fallback is taken only when fallbackGuard passes.
                    if ((state & 0b10000) != 0 /* is-active doUnsupportedType(Object) */ && fallbackGuard(state, value)) {
                        return doUnsupportedType(value);
                    }
                }
            }
            // Invalidates compiled code before specialization mutates stateBits.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        // Selects and records the first matching branch, then delegates. From state 0, a foreign
        // 3.0 writes 0b1100.
        private Object executeAndSpecialize(Object value) throws UnsupportedTypeException {
            int state = stateBits;
            if (value instanceof Double) {
                Double value0 = (Double) value;
                state |= 0b1 /* add-active doHost(Double) */;
                stateBits = state;
                return doHost(value0);
            }
            // The profile is created, checked, fenced, and stored before bit 0b10.
            if (value instanceof StaticObject) {
                StaticObject value0 = (StaticObject) value;
                BranchProfile exceptionProfile = BranchProfile.create();
                Objects.requireNonNull(exceptionProfile, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.espressoExceptionProfile = exceptionProfile;
                state |= 0b10 /* add-active doEspresso(StaticObject, BranchProfile) */;
                stateBits = state;
                return doEspresso(value0, exceptionProfile);
            }
            // Only values rejected by both isStaticObject and isHostDouble reach interop.
            if ((!ToEspressoNode.isStaticObject(value) && !isHostDouble(value))) {
                // A receiver-dispatched library with limit two, adopted by this node.
                InteropLibrary interopLibrary_ = this.insert((INTEROP_LIBRARY.createDispatched(2)));
                // The library flag is recorded for the first foreign candidate, even one that does
                // not fit.
                if ((state & 0b1000) == 0 /* foreign interop not cached */) {
                    Objects.requireNonNull(this.insert(interopLibrary_), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.foreignInterop = interopLibrary_;
                    state |= 0b1000 /* foreign interop cached */;
                }
                // 2^53 fits and activates doForeign; 2^53+1 does not and reaches the fallback.
                if (interopLibrary_.fitsInDouble(value)) {
                    Objects.requireNonNull(this.insert(interopLibrary_), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.foreignInterop = interopLibrary_;
                    state |= 0b100 /* add-active doForeign(Object, InteropLibrary) */;
                    stateBits = state;
                    return doForeign(value, interopLibrary_);
                }
            }
            // Everything unmatched activates and calls doUnsupportedType.
            state |= 0b10000 /* add-active doUnsupportedType(Object) */;
            stateBits = state;
            return doUnsupportedType(value);
        }

        // Fresh cached double node with no active branches.
        @NeverDefault
        public static ToPrimitive.ToDouble create() {
            return new ToPrimitiveFactory.ToDoubleNodeGen();
        }

        // Shared uncached double node.
        @NeverDefault
        public static ToPrimitive.ToDouble getUncached() {
            return UNCACHED;
        }
        // Stateless double node shared by all callers; it cannot be adopted into a tree or
        // replaced.
        @GeneratedBy(ToPrimitive.ToDouble.class)
        @SuppressWarnings({"javadoc", "unchecked", "unused"})
        @DenyReplace
        private static final class Uncached extends ToPrimitive.ToDouble implements UnadoptableNode {

            // Same check order with uncached interop and profile, and no state kept between calls.
            @SuppressWarnings("deprecation")
            @CompilerDirectives.TruffleBoundary
            @Override
            public Object execute(Object value) throws UnsupportedTypeException {
                if (value instanceof Double) {
                    Double value0 = (Double) value;
                    return doHost(value0);
                }
                if (value instanceof StaticObject) {
                    StaticObject value0 = (StaticObject) value;
                    return doEspresso(value0, BranchProfile.getUncached());
                }
                // The uncached fitsInDouble result decides doForeign for values outside the host
                // and Espresso cases.
                if ((!ToEspressoNode.isStaticObject(value) && !isHostDouble(value)) && INTEROP_LIBRARY.getUncached().fitsInDouble(value)) {
                    return doForeign(value, INTEROP_LIBRARY.getUncached());
                }
                // Values that match none of the checks end in doUnsupportedType.
                return doUnsupportedType(value);
            }

        }
    }
}
