/*
 * Runs a self-specializing dispatcher for the array-copy substitution. Each call tests the guards
 * of the cases already learned, in a fixed priority order, and runs the first copy routine whose
 * guard holds. If no learned case matches, or none has been learned yet, control drops to the
 * interpreter and compiled code is invalidated. executeAndSpecialize then picks the first matching
 * case, records it as a bit in state, and runs it. The two paths share only the state bits and a
 * lazily inserted type-check child used for reference arrays whose types are incompatible.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.EspressoLanguage;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.nodes.helper.TypeCheckNode;
import com.oracle.truffle.espresso.nodes.helper.TypeCheckNodeGen;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

import java.lang.invoke.VarHandle;
import java.util.Objects;

@GeneratedBy(Target_java_lang_System.class)
public final class Target_java_lang_SystemFactory {

    @GeneratedBy(Target_java_lang_System.Arraycopy.class)
    static final class ArraycopyNodeGen extends Target_java_lang_System.Arraycopy {
        /**
         * One bit per learned case. Bit 0 is early error and bit 1 is foreign. Bits 2 to 8 are the
         * primitive kinds, with byte and boolean sharing bit 2. Bit 9 is primitive mismatch, bit
         * 10 same array, bit 11 zero length, bit 12 compatible reference and bit 13 incompatible
         * reference. Zero means nothing has been learned. Because compiled code treats this field
         * as a constant, it may only change after transferToInterpreterAndInvalidate.
         */
        @CompilerDirectives.CompilationFinal
        private int state;

        /**
         * Stays null until the first incompatible-reference copy inserts it, so the fast path must
         * test for null before using it.
         */
        private @Node.Child TypeCheckNode incompatibleReferenceArraysCopyTypeCheck;

        private ArraycopyNodeGen() {
        }

        @Override
        void execute(StaticObject src, int srcPos, StaticObject dest, int destPos, int length,
                        EspressoLanguage language, Meta meta, SubstitutionProfiler profiler) {
            // Reads the field once so that every guard below sees the same snapshot of learned
            // cases.
            int state_ = state;
            if (state_ != 0 /* is-active */ ) {
                // The order matches executeAndSpecialize, so a call takes the same case on either
                // path. For example, a null src always goes to doEarlyError when bit 0 is set.
                if ((state_ & 0b1) != 0 /* is-state_0 doEarlyError(StaticObject, int, StaticObject, int, int, EspressoLanguage, Meta, SubstitutionProfiler) */ && nullOrNotArray(src, dest)) {
                    doEarlyError(src, srcPos, dest, destPos, length, language, meta, profiler);
                    return;
                }
                if ((state_ & 0b10) != 0 /* is-state_0 doForeign(StaticObject, int, StaticObject, int, int, EspressoLanguage, Meta, SubstitutionProfiler) */ && foreignArgument(src, dest)) {
                    doForeign(src, srcPos, dest, destPos, length, language, meta, profiler);
                    return;
                }
                // Byte and boolean array pairs both go through doByteArray under the single bit
                // 0b100.
                if ((state_ & 0b100) != 0 /* is-state_0 doByteArray(StaticObject, int, StaticObject, int, int, EspressoLanguage, Meta, SubstitutionProfiler) */ && (areCompatiblePrimitiveArrays(src, dest, meta._byte_array) ||
                                areCompatiblePrimitiveArrays(src, dest, meta._boolean_array)) && !foreignArgument(src, dest)) {
                    doByteArray(src, srcPos, dest, destPos, length, language, meta, profiler);
                    return;
                }
                if ((state_ & 0b1000) != 0 /* is-state_0 doIntArray(StaticObject, int, StaticObject, int, int, EspressoLanguage, Meta, SubstitutionProfiler) */ && areCompatiblePrimitiveArrays(src, dest, meta._int_array) && !foreignArgument(src, dest)) {
                    doIntArray(src, srcPos, dest, destPos, length, language, meta, profiler);
                    return;
                }
                if ((state_ & 0b10000) != 0 /* is-state_0 doDoubleArray(StaticObject, int, StaticObject, int, int, EspressoLanguage, Meta, SubstitutionProfiler) */ && areCompatiblePrimitiveArrays(src, dest, meta._double_array) && !foreignArgument(src, dest)) {
                    doDoubleArray(src, srcPos, dest, destPos, length, language, meta, profiler);
                    return;
                }
                if ((state_ & 0b100000) != 0 /* is-state_0 doLongArray(StaticObject, int, StaticObject, int, int, EspressoLanguage, Meta, SubstitutionProfiler) */ && areCompatiblePrimitiveArrays(src, dest, meta._long_array) && !foreignArgument(src, dest)) {
                    doLongArray(src, srcPos, dest, destPos, length, language, meta, profiler);
                    return;
                }
                if ((state_ & 0b1000000) != 0 /* is-state_0 doCharArray(StaticObject, int, StaticObject, int, int, EspressoLanguage, Meta, SubstitutionProfiler) */ && areCompatiblePrimitiveArrays(src, dest, meta._char_array) && !foreignArgument(src, dest)) {
                    doCharArray(src, srcPos, dest, destPos, length, language, meta, profiler);
                    return;
                }
                if ((state_ & 0b10000000) != 0 /* is-state_0 doShortArray(StaticObject, int, StaticObject, int, int, EspressoLanguage, Meta, SubstitutionProfiler) */ && areCompatiblePrimitiveArrays(src, dest, meta._short_array) && !foreignArgument(src, dest)) {
                    doShortArray(src, srcPos, dest, destPos, length, language, meta, profiler);
                    return;
                }
                if ((state_ & 0b100000000) != 0 /* is-state_0 doFloatArray(StaticObject, int, StaticObject, int, int, EspressoLanguage, Meta, SubstitutionProfiler) */ && areCompatiblePrimitiveArrays(src, dest, meta._float_array) && !foreignArgument(src, dest)) {
                    doFloatArray(src, srcPos, dest, destPos, length, language, meta, profiler);
                    return;
                }
                // Nulls are tested again here because the earlier nullOrNotArray guard only runs
                // when bit 0 is set. Without bit 0, a null argument could otherwise reach this
                // check.
                if ((state_ & 0b1000000000) != 0 /* is-state_0 doPrimitiveArrayMismatch(StaticObject, int, StaticObject, int, int, EspressoLanguage, Meta, SubstitutionProfiler) */ && !isNull(src) && !isNull(dest) && !foreignArgument(src, dest) &&
                                hasDifferentPrimitiveArrayInput(src, dest)) {
                    doPrimitiveArrayMismatch(src, srcPos, dest, destPos, length, language, meta, profiler);
                    return;
                }
                // This is tested before the zero-length case, so once bit 10 is set, a copy within
                // one reference array with length 0 still goes to doSameArray.
                if ((state_ & 0b10000000000) != 0 /* is-state_0 doSameArray(StaticObject, int, StaticObject, int, int, EspressoLanguage, Meta, SubstitutionProfiler) */ && (src == dest) && !isPrimitiveArray(src) && !src.isForeignObject()) {
                    doSameArray(src, srcPos, dest, destPos, length, language, meta, profiler);
                    return;
                }
                // Primitive arrays are excluded because the per-kind cases above already cover
                // them at any length, including 0.
                if ((state_ & 0b100000000000) != 0 /* is-state_0 doZeroLen(StaticObject, int, StaticObject, int, int, EspressoLanguage, Meta, SubstitutionProfiler) */ && length == 0 && !nullOrNotArray(src, dest) && !isPrimitiveArray(src) && !isPrimitiveArray(dest) &&
                                !foreignArgument(src, dest)) {
                    doZeroLen(src, srcPos, dest, destPos, length, language, meta, profiler);
                    return;
                }
                if ((state_ & 0b1000000000000) != 0 /* is-state_0 doCompatibleReferenceArrays(StaticObject, int, StaticObject, int, int, EspressoLanguage, Meta, SubstitutionProfiler) */ && !nullOrNotArray(src, dest) && !foreignArgument(src, dest) && !isPrimitiveArray(src) &&
                                !isPrimitiveArray(dest) && areCompatibleReferenceArrays(src, dest)) {
                    doCompatibleReferenceArrays(src, srcPos, dest, destPos, length, language, meta, profiler);
                    return;
                }
                // The null test on the child pairs with the fence in executeAndSpecialize. The
                // child is only used after it has been fully published.
                if ((state_ & 0b10000000000000) != 0 /* is-state_0 doIncompatibleReferenceArrays(StaticObject, int, StaticObject, int, int, EspressoLanguage, Meta, SubstitutionProfiler, TypeCheckNode) */) {
                    TypeCheckNode copyTypeCheck__ = this.incompatibleReferenceArraysCopyTypeCheck;
                    if (copyTypeCheck__ != null && !nullOrNotArray(src, dest) && !foreignArgument(src, dest) && !isPrimitiveArray(src) && !isPrimitiveArray(dest) && !areCompatibleReferenceArrays(src, dest)) {
                        doIncompatibleReferenceArrays(src, srcPos, dest, destPos, length, language, meta, profiler, copyTypeCheck__);
                        return;
                    }
                }
            }
            // Either nothing is learned or no learned guard matched. Compiled code built on the
            // old state must be discarded before the state changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(src, srcPos, dest, destPos, length, language, meta, profiler);
        }

        @SuppressWarnings("static-method")
        private void executeAndSpecialize(StaticObject src, int srcPos, StaticObject dest, int destPos, int length, EspressoLanguage language, Meta meta, SubstitutionProfiler profiler) {
            int state_ = this.state;
            // Kept so that the finally block can tell whether this call added a case to an already
            // active node.
            int oldState_ = state_;
            try {
                // Each branch stores its bit before running its routine. If the routine throws,
                // the case still stays learned.
                if (nullOrNotArray(src, dest)) {
                    state_ |= 0b1 /* set-state_0 doEarlyError */;
                    this.state = state_;
                    doEarlyError(src, srcPos, dest, destPos, length, language, meta, profiler);
                    return;
                }
                if (foreignArgument(src, dest)) {
                    state_ |= 0b10 /* set-state_0 doForeign */;
                    this.state = state_;
                    doForeign(src, srcPos, dest, destPos, length, language, meta, profiler);
                    return;
                }
                if ((areCompatiblePrimitiveArrays(src, dest, meta._byte_array) ||
                                areCompatiblePrimitiveArrays(src, dest, meta._boolean_array)) && !foreignArgument(src, dest)) {
                    state_ |= 0b100 /* set-state_0 doByteArray */;
                    this.state = state_;
                    doByteArray(src, srcPos, dest, destPos, length, language, meta, profiler);
                    return;
                }
                if (areCompatiblePrimitiveArrays(src, dest, meta._int_array) && !foreignArgument(src, dest)) {
                    state_ |= 0b1000 /* set-state_0 doIntArray */;
                    this.state = state_;
                    doIntArray(src, srcPos, dest, destPos, length, language, meta, profiler);
                    return;
                }
                if (areCompatiblePrimitiveArrays(src, dest, meta._double_array) && !foreignArgument(src, dest)) {
                    state_ |= 0b10000 /* set-state_0 doDoubleArray */;
                    this.state = state_;
                    doDoubleArray(src, srcPos, dest, destPos, length, language, meta, profiler);
                    return;
                }
                if (areCompatiblePrimitiveArrays(src, dest, meta._long_array) && !foreignArgument(src, dest)) {
                    state_ |= 0b100000 /* set-state_0 doLongArray */;
                    this.state = state_;
                    doLongArray(src, srcPos, dest, destPos, length, language, meta, profiler);
                    return;
                }
                if (areCompatiblePrimitiveArrays(src, dest, meta._char_array) && !foreignArgument(src, dest)) {
                    state_ |= 0b1000000 /* set-state_0 doCharArray */;
                    this.state = state_;
                    doCharArray(src, srcPos, dest, destPos, length, language, meta, profiler);
                    return;
                }
                if (areCompatiblePrimitiveArrays(src, dest, meta._short_array) && !foreignArgument(src, dest)) {
                    state_ |= 0b10000000 /* set-state_0 doShortArray */;
                    this.state = state_;
                    doShortArray(src, srcPos, dest, destPos, length, language, meta, profiler);
                    return;
                }
                if (areCompatiblePrimitiveArrays(src, dest, meta._float_array) && !foreignArgument(src, dest)) {
                    state_ |= 0b100000000 /* set-state_0 doFloatArray */;
                    this.state = state_;
                    doFloatArray(src, srcPos, dest, destPos, length, language, meta, profiler);
                    return;
                }
                if (!isNull(src) && !isNull(dest) && !foreignArgument(src, dest) && hasDifferentPrimitiveArrayInput(src, dest)) {
                    state_ |= 0b1000000000 /* set-state_0 doPrimitiveArrayMismatch */;
                    this.state = state_;
                    doPrimitiveArrayMismatch(src, srcPos, dest, destPos, length, language, meta, profiler);
                    return;
                }
                if ((src == dest) && !isPrimitiveArray(src) && !src.isForeignObject()) {
                    state_ |= 0b10000000000 /* set-state_0 doSameArray */;
                    this.state = state_;
                    doSameArray(src, srcPos, dest, destPos, length, language, meta, profiler);
                    return;
                }
                if (length == 0 && !nullOrNotArray(src, dest) && !isPrimitiveArray(src) && !isPrimitiveArray(dest) &&
                                !foreignArgument(src, dest)) {
                    state_ |= 0b100000000000 /* set-state_0 doZeroLen */;
                    this.state = state_;
                    doZeroLen(src, srcPos, dest, destPos, length, language, meta, profiler);
                    return;
                }
                if (!nullOrNotArray(src, dest) && !foreignArgument(src, dest) && !isPrimitiveArray(src) &&
                                !isPrimitiveArray(dest) && areCompatibleReferenceArrays(src, dest)) {
                    state_ |= 0b1000000000000 /* set-state_0 doCompatibleReferenceArrays */;
                    this.state = state_;
                    doCompatibleReferenceArrays(src, srcPos, dest, destPos, length, language, meta, profiler);
                    return;
                }
                // This condition is the exact negation of the incompatible-reference guard. When
                // it holds, every case has been ruled out and the arguments are reported as
                // unsupported.
                if (nullOrNotArray(src, dest) || foreignArgument(src, dest) || isPrimitiveArray(src) || isPrimitiveArray(dest) || areCompatibleReferenceArrays(src, dest)) {
                    throw new UnsupportedSpecializationException(this, null, src, srcPos, dest, destPos, length, language, meta, profiler);
                }
                // insert adopts the new node as a child of this node before it is used.
                TypeCheckNode copyTypeCheck__ = (TypeCheckNode) this.insert((TypeCheckNodeGen.create()));
                Objects.requireNonNull(copyTypeCheck__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // Orders the child's construction before the field store. A reader that sees a
                // non-null field in execute therefore sees a complete node.
                VarHandle.storeStoreFence();
                this.incompatibleReferenceArraysCopyTypeCheck = copyTypeCheck__;
                state_ |= 0b10000000000000 /* set-state_0 doIncompatibleReferenceArrays */;
                this.state = state_;
                doIncompatibleReferenceArrays(src, srcPos, dest, destPos, length, language, meta, profiler, copyTypeCheck__);
                return;
            } finally {
                // A call that started from state 0 is the first specialization, so only later
                // additions are checked for polymorphism.
                if (oldState_ != 0) {
                    checkForPolymorphicSpecialize(oldState_);
                }
            }
        }

        private void checkForPolymorphicSpecialize(int oldState_) {
            int state_ = this.state;
            int newState_ = state_;
            // Any changed bit triggers the report. For example, old 0b100 becoming 0b1100 after an
            // int copy means int arrays were learned next to byte arrays.
            if ((oldState_ ^ newState_) != 0 /* is-not state_0(oldState_, newState_) */) {
                reportPolymorphicSpecialize();
            }
        }

        @NeverDefault
        public static Target_java_lang_System.Arraycopy create() {
            return new ArraycopyNodeGen();
        }
    }
}
