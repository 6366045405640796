/*
 * Routes each System.arraycopy call to one of fourteen guarded handlers inherited from
 * Target_java_lang_System.Arraycopy. The state_ bit set records which handlers have been reached
 * so far. execute only re-tests the guards whose bits are set, in a fixed order, and calls the
 * first one that matches. When none matches, it leaves compiled code and hands over to
 * executeAndSpecialize. That method tests every guard in the same order, sets the bit of the first
 * that holds and calls that handler. The incompatible-reference handler also needs a TypeCheckNode
 * child, which is created and published only the first time that case occurs.
 */
package com.oracle.truffle.espresso.substitutions.standard;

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
import com.oracle.truffle.espresso.substitutions.SubstitutionProfiler;

import java.lang.invoke.VarHandle;
import java.util.Objects;

/**
 * Holds the Arraycopy node class; instances are obtained through ArraycopyNodeGen.create.
 */
@GeneratedBy(Target_java_lang_System.class)
public final class Target_java_lang_SystemFactory {

    /**
     * Bit n of state_ enables handler n, from doEarlyError (bit 0, value 1) through
     * doIncompatibleReferenceArrays (bit 13, value 0b10_0000_0000_0000).
     */
    @GeneratedBy(Target_java_lang_System.Arraycopy.class)
    static final class ArraycopyNodeGen extends Target_java_lang_System.Arraycopy {
    
        /**
         * Compiled code treats this as a constant, so every write to it must come after
         * transferToInterpreterAndInvalidate; 0 means no handler has been reached yet.
         */
        @CompilerDirectives.CompilationFinal private int state_;
        /**
         * Stays null until the first incompatible-reference-array call installs it in
         * executeAndSpecialize, which is why the fast path checks it for null.
         */
        @Node.Child private TypeCheckNode incompatibleReferenceArrays_copyTypeCheck_;
    
        private ArraycopyNodeGen() {
        }
    
        /**
         * Fast path: only handlers whose bits are set are tried, in the same order
         * executeAndSpecialize uses, so a given input reaches the same handler on both paths.
         */
        @Override
        void execute(StaticObject src, int srcPos, StaticObject dest, int destPos, int length, EspressoLanguage language, Meta meta, SubstitutionProfiler profiler) {
            int state = state_;
            // With state 0 no handler is enabled, so the first call always falls through to
            // specialization below.
            if (state != 0 /* is-active */) {

                // Null or non-array arguments are tested first, before any guard that inspects
                // array types.
                if ((state & 0b0000_0001) != 0 /* is-state_0 doEarlyError(StaticObject, int, StaticObject, int, int, EspressoLanguage, Meta, SubstitutionProfiler) */ && (nullOrNotArray(src, dest))) {
                    this.doEarlyError(src, srcPos, dest, destPos, length, language, meta, profiler);
                    return;
                }
                if ((state & 0b0000_0010) != 0 /* is-state_0 doForeign(StaticObject, int, StaticObject, int, int, EspressoLanguage, Meta, SubstitutionProfiler) */ && (foreignArgument(src, dest))) {
                    this.doForeign(src, srcPos, dest, destPos, length, language, meta, profiler);
                    return;
                }
                // Byte and boolean arrays share doByteArray. The repeated !foreignArgument test
                // matters because the doForeign check above is skipped when bit 1 is clear, and a
                // foreign argument must not reach a primitive handler.
                if ((state & 0b0000_0100) != 0 /* is-state_0 doByteArray(StaticObject, int, StaticObject, int, int, EspressoLanguage, Meta, SubstitutionProfiler) */ && (areCompatiblePrimitiveArrays(src, dest, meta._byte_array) || areCompatiblePrimitiveArrays(src, dest, meta._boolean_array)) && (!foreignArgument(src, dest))) {
                    this.doByteArray(src, srcPos, dest, destPos, length, language, meta, profiler);
                    return;
                }
                if ((state & 0b0000_1000) != 0 /* is-state_0 doIntArray(StaticObject, int, StaticObject, int, int, EspressoLanguage, Meta, SubstitutionProfiler) */ && (areCompatiblePrimitiveArrays(src, dest, meta._int_array)) && (!foreignArgument(src, dest))) {
                    this.doIntArray(src, srcPos, dest, destPos, length, language, meta, profiler);
                    return;
                }
                if ((state & 0b0001_0000) != 0 /* is-state_0 doDoubleArray(StaticObject, int, StaticObject, int, int, EspressoLanguage, Meta, SubstitutionProfiler) */ && (areCompatiblePrimitiveArrays(src, dest, meta._double_array)) && (!foreignArgument(src, dest))) {
                    this.doDoubleArray(src, srcPos, dest, destPos, length, language, meta, profiler);
                    return;
                }
                if ((state & 0b0010_0000) != 0 /* is-state_0 doLongArray(StaticObject, int, StaticObject, int, int, EspressoLanguage, Meta, SubstitutionProfiler) */ && (areCompatiblePrimitiveArrays(src, dest, meta._long_array)) && (!foreignArgument(src, dest))) {
                    this.doLongArray(src, srcPos, dest, destPos, length, language, meta, profiler);
                    return;
                }
                if ((state & 0b0100_0000) != 0 /* is-state_0 doCharArray(StaticObject, int, StaticObject, int, int, EspressoLanguage, Meta, SubstitutionProfiler) */ && (areCompatiblePrimitiveArrays(src, dest, meta._char_array)) && (!foreignArgument(src, dest))) {
                    this.doCharArray(src, srcPos, dest, destPos, length, language, meta, profiler);
                    return;
                }
                if ((state & 0b1000_0000) != 0 /* is-state_0 doShortArray(StaticObject, int, StaticObject, int, int, EspressoLanguage, Meta, SubstitutionProfiler) */ && (areCompatiblePrimitiveArrays(src, dest, meta._short_array)) && (!foreignArgument(src, dest))) {
                    this.doShortArray(src, srcPos, dest, destPos, length, language, meta, profiler);
                    return;
                }
                if ((state & 0b1_0000_0000) != 0 /* is-state_0 doFloatArray(StaticObject, int, StaticObject, int, int, EspressoLanguage, Meta, SubstitutionProfiler) */ && (areCompatiblePrimitiveArrays(src, dest, meta._float_array)) && (!foreignArgument(src, dest))) {
                    this.doFloatArray(src, srcPos, dest, destPos, length, language, meta, profiler);
                    return;
                }
                // Tried only after every same-type primitive guard has failed, and it tests both
                // arguments for null itself because the early-error bit may be clear.
                if ((state & 0b10_0000_0000) != 0 /* is-state_0 doPrimitiveArrayMismatch(StaticObject, int, StaticObject, int, int, EspressoLanguage, Meta, SubstitutionProfiler) */ && (!isNull(src) && !isNull(dest) && !foreignArgument(src, dest) && hasDifferentPrimitiveArrayInput(src, dest))) {
                    this.doPrimitiveArrayMismatch(src, srcPos, dest, destPos, length, language, meta, profiler);
                    return;
                }
                // Since src == dest here, checking only src for a foreign object covers both
                // arguments; this comes before doZeroLen, so a zero-length copy within one
                // reference array goes to doSameArray.
                if ((state & 0b100_0000_0000) != 0 /* is-state_0 doSameArray(StaticObject, int, StaticObject, int, int, EspressoLanguage, Meta, SubstitutionProfiler) */ && (src == dest && !isPrimitiveArray(src) && !src.isForeignObject())) {
                    this.doSameArray(src, srcPos, dest, destPos, length, language, meta, profiler);
                    return;
                }
                // Zero-length copies of primitive arrays never reach here, because their typed
                // handlers are tried earlier; this catches the reference-array case only.
                if ((state & 0b1000_0000_0000) != 0 /* is-state_0 doZeroLen(StaticObject, int, StaticObject, int, int, EspressoLanguage, Meta, SubstitutionProfiler) */ && (length == 0 && !nullOrNotArray(src, dest) && !isPrimitiveArray(src) && !isPrimitiveArray(dest) && !foreignArgument(src, dest))) {
                    this.doZeroLen(src, srcPos, dest, destPos, length, language, meta, profiler);
                    return;
                }
                // This guard and the one for doIncompatibleReferenceArrays share the same
                // preconditions and differ only in the result of areCompatibleReferenceArrays, so
                // together they cover every non-null, non-foreign reference-array pair.
                if ((state & 0b1_0000_0000_0000) != 0 /* is-state_0 doCompatibleReferenceArrays(StaticObject, int, StaticObject, int, int, EspressoLanguage, Meta, SubstitutionProfiler) */ && (!nullOrNotArray(src, dest) && !foreignArgument(src, dest) && !isPrimitiveArray(src) && !isPrimitiveArray(dest) && areCompatibleReferenceArrays(src, dest))) {
                    this.doCompatibleReferenceArrays(src, srcPos, dest, destPos, length, language, meta, profiler);
                    return;
                }
                if ((state & 0b10_0000_0000_0000) != 0 /* is-state_0 doIncompatibleReferenceArrays(StaticObject, int, StaticObject, int, int, EspressoLanguage, Meta, SubstitutionProfiler, TypeCheckNode) */) {
                    TypeCheckNode copyTypeCheck = this.incompatibleReferenceArrays_copyTypeCheck_;
                    // The null test covers a read that races with the installation in
                    // executeAndSpecialize, where the field is published before the bit is set.
                    if (copyTypeCheck != null && (!nullOrNotArray(src, dest) && !foreignArgument(src, dest) && !isPrimitiveArray(src) && !isPrimitiveArray(dest) && !areCompatibleReferenceArrays(src, dest))) {
                        this.doIncompatibleReferenceArrays(src, srcPos, dest, destPos, length, language, meta, profiler, copyTypeCheck);
                        return;
                    }
                }
            }
            // No enabled handler matched, so compiled code that assumed the current state_ is
            // discarded before state_ changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(src, srcPos, dest, destPos, length, language, meta, profiler);
            return;
        }
    
        /**
         * Slow path: guards are tested without regard to state_; the matching bit is ORed in and
         * stored before the handler runs. For example, a first call with two int[] arrays sets
         * state_ to 0b1000. A later byte[] call fails the fast path and lands here, raising state_
         * to 0b1100.
         */
        private void executeAndSpecialize(StaticObject src, int srcPos, StaticObject dest, int destPos, int length, EspressoLanguage language, Meta meta, SubstitutionProfiler profiler) {
            int state = state_;
            // Kept to compare against the final state_ in the finally block.
            int oldState = state;
            try {
                // A single pass: each matching branch returns, and falling out of the loop means
                // that no guard held.
                do {
                    if (nullOrNotArray(src, dest)) {
                        state |= 0b0000_0001 /* add-state_0 doEarlyError(StaticObject, int, StaticObject, int, int, EspressoLanguage, Meta, SubstitutionProfiler) */;
                        state_ = state;
                        this.doEarlyError(src, srcPos, dest, destPos, length, language, meta, profiler);
                        return;
                    }
                    if (foreignArgument(src, dest)) {
                        state |= 0b0000_0010 /* add-state_0 doForeign(StaticObject, int, StaticObject, int, int, EspressoLanguage, Meta, SubstitutionProfiler) */;
                        state_ = state;
                        this.doForeign(src, srcPos, dest, destPos, length, language, meta, profiler);
                        return;
                    }
                    if ((areCompatiblePrimitiveArrays(src, dest, meta._byte_array) || areCompatiblePrimitiveArrays(src, dest, meta._boolean_array)) && (!foreignArgument(src, dest))) {
                        state |= 0b0000_0100 /* add-state_0 doByteArray(StaticObject, int, StaticObject, int, int, EspressoLanguage, Meta, SubstitutionProfiler) */;
                        state_ = state;
                        this.doByteArray(src, srcPos, dest, destPos, length, language, meta, profiler);
                        return;
                    }
                    if ((areCompatiblePrimitiveArrays(src, dest, meta._int_array)) && (!foreignArgument(src, dest))) {
                        state |= 0b0000_1000 /* add-state_0 doIntArray(StaticObject, int, StaticObject, int, int, EspressoLanguage, Meta, SubstitutionProfiler) */;
                        state_ = state;
                        this.doIntArray(src, srcPos, dest, destPos, length, language, meta, profiler);
                        return;
                    }
                    if ((areCompatiblePrimitiveArrays(src, dest, meta._double_array)) && (!foreignArgument(src, dest))) {
                        state |= 0b0001_0000 /* add-state_0 doDoubleArray(StaticObject, int, StaticObject, int, int, EspressoLanguage, Meta, SubstitutionProfiler) */;
                        state_ = state;
                        this.doDoubleArray(src, srcPos, dest, destPos, length, language, meta, profiler);
                        return;
                    }
                    if ((areCompatiblePrimitiveArrays(src, dest, meta._long_array)) && (!foreignArgument(src, dest))) {
                        state |= 0b0010_0000 /* add-state_0 doLongArray(StaticObject, int, StaticObject, int, int, EspressoLanguage, Meta, SubstitutionProfiler) */;
                        state_ = state;
                        this.doLongArray(src, srcPos, dest, destPos, length, language, meta, profiler);
                        return;
                    }
                    if ((areCompatiblePrimitiveArrays(src, dest, meta._char_array)) && (!foreignArgument(src, dest))) {
                        state |= 0b0100_0000 /* add-state_0 doCharArray(StaticObject, int, StaticObject, int, int, EspressoLanguage, Meta, SubstitutionProfiler) */;
                        state_ = state;
                        this.doCharArray(src, srcPos, dest, destPos, length, language, meta, profiler);
                        return;
                    }
                    if ((areCompatiblePrimitiveArrays(src, dest, meta._short_array)) && (!foreignArgument(src, dest))) {
                        state |= 0b1000_0000 /* add-state_0 doShortArray(StaticObject, int, StaticObject, int, int, EspressoLanguage, Meta, SubstitutionProfiler) */;
                        state_ = state;
                        this.doShortArray(src, srcPos, dest, destPos, length, language, meta, profiler);
                        return;
                    }
                    if ((areCompatiblePrimitiveArrays(src, dest, meta._float_array)) && (!foreignArgument(src, dest))) {
                        state |= 0b1_0000_0000 /* add-state_0 doFloatArray(StaticObject, int, StaticObject, int, int, EspressoLanguage, Meta, SubstitutionProfiler) */;
                        state_ = state;
                        this.doFloatArray(src, srcPos, dest, destPos, length, language, meta, profiler);
                        return;
                    }
                    if (!isNull(src) && !isNull(dest) && !foreignArgument(src, dest) && hasDifferentPrimitiveArrayInput(src, dest)) {
                        state |= 0b10_0000_0000 /* add-state_0 doPrimitiveArrayMismatch(StaticObject, int, StaticObject, int, int, EspressoLanguage, Meta, SubstitutionProfiler) */;
                        state_ = state;
                        this.doPrimitiveArrayMismatch(src, srcPos, dest, destPos, length, language, meta, profiler);
                        return;
                    }
                    if (src == dest && !isPrimitiveArray(src) && !src.isForeignObject()) {
                        state |= 0b100_0000_0000 /* add-state_0 doSameArray(StaticObject, int, StaticObject, int, int, EspressoLanguage, Meta, SubstitutionProfiler) */;
                        state_ = state;
                        this.doSameArray(src, srcPos, dest, destPos, length, language, meta, profiler);
                        return;
                    }
                    if (length == 0 && !nullOrNotArray(src, dest) && !isPrimitiveArray(src) && !isPrimitiveArray(dest) && !foreignArgument(src, dest)) {
                        state |= 0b1000_0000_0000 /* add-state_0 doZeroLen(StaticObject, int, StaticObject, int, int, EspressoLanguage, Meta, SubstitutionProfiler) */;
                        state_ = state;
                        this.doZeroLen(src, srcPos, dest, destPos, length, language, meta, profiler);
                        return;
                    }
                    if (!nullOrNotArray(src, dest) && !foreignArgument(src, dest) && !isPrimitiveArray(src) && !isPrimitiveArray(dest) && areCompatibleReferenceArrays(src, dest)) {
                        state |= 0b1_0000_0000_0000 /* add-state_0 doCompatibleReferenceArrays(StaticObject, int, StaticObject, int, int, EspressoLanguage, Meta, SubstitutionProfiler) */;
                        state_ = state;
                        this.doCompatibleReferenceArrays(src, srcPos, dest, destPos, length, language, meta, profiler);
                        return;
                    }
                    if (!nullOrNotArray(src, dest) && !foreignArgument(src, dest) && !isPrimitiveArray(src) && !isPrimitiveArray(dest) && !areCompatibleReferenceArrays(src, dest)) {
                        // insert makes the new TypeCheckNode a child of this node before it is
                        // handed to the handler.
                        TypeCheckNode bcopyTypeCheck = this.insert((TypeCheckNodeGen.create()));
                        Objects.requireNonNull(bcopyTypeCheck, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        // Makes sure the node's construction is visible to other threads before
                        // its reference is stored in the field that the fast path reads.
                        VarHandle.storeStoreFence();
                        this.incompatibleReferenceArrays_copyTypeCheck_ = bcopyTypeCheck;
                        // The bit is set only after the field holds the node, so a fast-path
                        // reader that sees this bit finds the child already stored.
                        state |= 0b10_0000_0000_0000 /* add-state_0 doIncompatibleReferenceArrays(StaticObject, int, StaticObject, int, int, EspressoLanguage, Meta, SubstitutionProfiler, TypeCheckNode) */;
                        state_ = state;
                        this.doIncompatibleReferenceArrays(src, srcPos, dest, destPos, length, language, meta, profiler, bcopyTypeCheck);
                        return;
                    }
                } while (false);
                // Reached only when every guard above has failed; the exception carries this node
                // and all eight arguments.
                throw new UnsupportedSpecializationException(this, null, src, srcPos, dest, destPos, length, language, meta, profiler);
            } finally {
                // Runs on both return and throw; a first specialization from state 0 is not
                // reported, only a change to an already active node.
                if (oldState != 0) {
                    checkForPolymorphicSpecialize(oldState);
                }
            }
        }
    
        private void checkForPolymorphicSpecialize(int oldState) {
            int state = state_;
            int newState = state;
            // A non-zero XOR means a bit was added during this call. In the int[]-then-byte[]
            // example, 0b1000 ^ 0b1100 = 0b0100, so the change is reported.
            if ((oldState ^ newState) != 0) {
                reportPolymorphicSpecialize();
            }
        }
    
        /**
         * Each call returns a new node with state_ 0 and no TypeCheckNode child.
         */
        @NeverDefault
        public static Target_java_lang_System.Arraycopy create() {
            return new ArraycopyNodeGen();
        }
    
    }
}
