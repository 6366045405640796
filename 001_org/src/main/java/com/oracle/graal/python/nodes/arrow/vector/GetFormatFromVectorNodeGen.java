/*
 * Maps an incoming value to a byte format code by testing it against eight Apache Arrow vector
 * classes (IntVector, BigIntVector, Float4Vector, Float8Vector, SmallIntVector, TinyIntVector,
 * BitVector, Float2Vector), with an error case when it is none of them. Each class is looked up by
 * name on first use and cached in a per-kind record stored in the host node, not in this object. A
 * 9-bit node state records which kinds are active; execute checks only those and drops to
 * executeAndSpecialize on any miss. That slow path walks the kinds in the same fixed order,
 * publishing records with compare-and-set so concurrent callers agree, and enables the error case
 * only after all eight classes are loaded and none matched.
 */
package com.oracle.graal.python.nodes.arrow.vector;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.DSLSupport.SpecializationDataNode;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.InlineSupport.InlineTarget;
import com.oracle.truffle.api.dsl.InlineSupport.ReferenceField;
import com.oracle.truffle.api.dsl.InlineSupport.RequiredField;
import com.oracle.truffle.api.dsl.InlineSupport.StateField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;

/**
 * Groups the inline factory with the private node class and the eight per-kind cache records it
 * reads and writes.
 */
@GeneratedBy(GetFormatFromVectorNode.class)
@SuppressWarnings("unused")
public final class GetFormatFromVectorNodeGen {

    /**
     * The annotations list the storage a host node must provide: one 9-bit state field, then eight
     * Object reference slots. Their order must match the indices read in the constructor, index 0
     * for the state and 1 to 8 for the int32, int64, float4, float8, int16, int8, boolean and
     * float2 records.
     */
    @NeverDefault
    public static GetFormatFromVectorNode inline(
             @RequiredField(bits = 9, value = InlineSupport.StateField.class)
             @RequiredField(type=Object.class, value = InlineSupport.ReferenceField.class)
             @RequiredField(type=Object.class, value = InlineSupport.ReferenceField.class)
             @RequiredField(type=Object.class, value = InlineSupport.ReferenceField.class)
             @RequiredField(type=Object.class, value = InlineSupport.ReferenceField.class)
             @RequiredField(type=Object.class, value = InlineSupport.ReferenceField.class)
             @RequiredField(type=Object.class, value = InlineSupport.ReferenceField.class)
             @RequiredField(type=Object.class, value = InlineSupport.ReferenceField.class)
             @RequiredField(type=Object.class, value = InlineSupport.ReferenceField.class)
             InlineTarget target
     ) {
        // Each call returns a new wrapper that holds only field handles; every read and write goes
        // through the host node passed to execute as arg0_.
        return new GetFormatFromVectorNodeGenInlined(target);
    }

    /**
     * Because it keeps nothing but handles, the instance is never adopted into a tree or replaced;
     * all specialization state lives in the host node's inlined fields.
     */
    @GeneratedBy(GetFormatFromVectorNode.class)
    @DenyReplace
    private static final class GetFormatFromVectorNodeGenInlined extends GetFormatFromVectorNode implements UnadoptableNode {

        /**
         * Bits 0 to 7 mark the active kinds in the order int32, int64, float4, float8, int16,
         * int8, boolean, float2; bit 8 (256) marks the error case. After one IntVector call and
         * one Float8Vector call the value is 0b1 | 0b1000 = 9.
         */
        private final StateField state_0_;
        /**
         * Each slot stays null until the first specialization attempt for its kind, then holds a
         * record with its own two bits: 0b1 once the class is loaded, 0b10 once the kind is
         * active.
         */
        private final ReferenceField<Int32Data> int32_cache;
        private final ReferenceField<Int64Data> int64_cache;
        private final ReferenceField<Float4Data> float4_cache;
        private final ReferenceField<Float8Data> float8_cache;
        private final ReferenceField<Int16Data> int16_cache;
        private final ReferenceField<Int8Data> int8_cache;
        private final ReferenceField<BooleanData> boolean_cache;
        private final ReferenceField<Float2Data> float2_cache;

        private GetFormatFromVectorNodeGenInlined(
                         InlineTarget target) {
            // Checked only with assertions enabled; it rejects a target whose host class cannot
            // hold this node's fields.
            assert target.getTargetClass().isAssignableFrom(GetFormatFromVectorNode.class);
            // Field index 0 with a width of 9 bits, matching the first annotation on inline.
            state_0_ = target.getState(0, 9);
            // Indices 1 to 8 follow annotation order; binding a slot to the wrong index would hand
            // one kind's record to another kind's cast.
            int32_cache = target.getReference(1, Int32Data.class);
            int64_cache = target.getReference(2, Int64Data.class);
            float4_cache = target.getReference(3, Float4Data.class);
            float8_cache = target.getReference(4, Float8Data.class);
            int16_cache = target.getReference(5, Int16Data.class);
            int8_cache = target.getReference(6, Int8Data.class);
            boolean_cache = target.getReference(7, BooleanData.class);
            float2_cache = target.getReference(8, Float2Data.class);
        }

        // The error case applies only when every vector class is initialized and none matches.
        private boolean fallbackGuard_(int state_0, Node arg0_, Object arg1Value) {
            // Returns true only when every one of the eight records exists, has its class loaded
            // (bit 0b1) and the value is an instance of none of them. A missing or unloaded record
            // gives false, so execute falls to the slow path, which loads that class first and may
            // still find a match.
            Int32Data s0_ = int32_cache.get(arg0_);
            if (s0_ != null && (s0_.int32_state_0_ & 0b1) != 0 && !s0_.int32VectorClass_.isInstance(arg1Value)) {
                Int64Data s1_ = int64_cache.get(arg0_);
                if (s1_ != null && (s1_.int64_state_0_ & 0b1) != 0 && !s1_.int64VectorClass_.isInstance(arg1Value)) {
                    Float4Data s2_ = float4_cache.get(arg0_);
                    if (s2_ != null && (s2_.float4_state_0_ & 0b1) != 0 && !s2_.float4VectorClass_.isInstance(arg1Value)) {
                        Float8Data s3_ = float8_cache.get(arg0_);
                        if (s3_ != null && (s3_.float8_state_0_ & 0b1) != 0 && !s3_.float8VectorClass_.isInstance(arg1Value)) {
                            Int16Data s4_ = int16_cache.get(arg0_);
                            if (s4_ != null && (s4_.int16_state_0_ & 0b1) != 0 && !s4_.int16VectorClass_.isInstance(arg1Value)) {
                                Int8Data s5_ = int8_cache.get(arg0_);
                                if (s5_ != null && (s5_.int8_state_0_ & 0b1) != 0 && !s5_.int8VectorClass_.isInstance(arg1Value)) {
                                    BooleanData s6_ = boolean_cache.get(arg0_);
                                    if (s6_ != null && (s6_.boolean_state_0_ & 0b1) != 0 && !s6_.boolVectorClass_.isInstance(arg1Value)) {
                                        Float2Data s7_ = float2_cache.get(arg0_);
                                        if (s7_ != null && (s7_.float2_state_0_ & 0b1) != 0 && !s7_.float2VectorClass_.isInstance(arg1Value)) {
                                            // Reached only after all eight isInstance tests failed
                                            // against loaded classes.
                                            return true;
                                        }
                                        // Here the float2 record is missing, unloaded or matching;
                                        // each false below answers the same way for the kind one
                                        // level out.
                                        return false;
                                    }
                                    return false;
                                }
                                return false;
                            }
                            return false;
                        }
                        return false;
                    }
                    return false;
                }
                return false;
            }
            return false;
        }

        /**
         * Fast path: tries each active kind in fixed order and calls the first whose cached class
         * accepts the value, with no class lookup or allocation.
         */
        @Override
        public byte execute(Node arg0_, Object arg1Value) {
            // A zero state means nothing has specialized yet, so the whole chain is skipped and
            // the slow path runs.
            int state_0 = this.state_0_.get(arg0_);
            if (state_0 != 0) {
                if ((state_0 & 0b1) != 0) {
                    Int32Data s0_ = this.int32_cache.get(arg0_);
                    // The record's own 0b10 bit is checked as well as the node bit, since they
                    // live in separate fields and the record must be active before its class is
                    // used.
                    if (s0_ != null && (s0_.int32_state_0_ & 0b10) != 0 && (s0_.int32VectorClass_.isInstance( arg1Value ))) {
                        // First match wins; an IntVector value returns here before any later kind
                        // is tested.
                        return doInt32(arg1Value, s0_.int32VectorClass_);
                    }
                }
                // Same test for the int64 kind under node bit 0b10; the remaining blocks use bits
                // 0b100 to 0b10000000 in order.
                if ((state_0 & 0b10) != 0) {
                    Int64Data s1_ = this.int64_cache.get(arg0_);
                    if (s1_ != null && (s1_.int64_state_0_ & 0b10) != 0 && (s1_.int64VectorClass_.isInstance( arg1Value ))) {
                        return doInt64(arg1Value, s1_.int64VectorClass_);
                    }
                }
                if ((state_0 & 0b100) != 0) {
                    Float4Data s2_ = this.float4_cache.get(arg0_);
                    if (s2_ != null && (s2_.float4_state_0_ & 0b10) != 0 && (s2_.float4VectorClass_.isInstance( arg1Value ))) {
                        return doFloat4(arg1Value, s2_.float4VectorClass_);
                    }
                }
                if ((state_0 & 0b1000) != 0) {
                    Float8Data s3_ = this.float8_cache.get(arg0_);
                    if (s3_ != null && (s3_.float8_state_0_ & 0b10) != 0 && (s3_.float8VectorClass_.isInstance( arg1Value ))) {
                        return doFloat8(arg1Value, s3_.float8VectorClass_);
                    }
                }
                // int16 is tested after both float kinds, so this order, not bit width, decides
                // which handler runs when classes overlap.
                if ((state_0 & 0b10000) != 0) {
                    Int16Data s4_ = this.int16_cache.get(arg0_);
                    if (s4_ != null && (s4_.int16_state_0_ & 0b10) != 0 && (s4_.int16VectorClass_.isInstance( arg1Value ))) {
                        return doInt16(arg1Value, s4_.int16VectorClass_);
                    }
                }
                if ((state_0 & 0b100000) != 0) {
                    Int8Data s5_ = this.int8_cache.get(arg0_);
                    if (s5_ != null && (s5_.int8_state_0_ & 0b10) != 0 && (s5_.int8VectorClass_.isInstance( arg1Value ))) {
                        return doInt8(arg1Value, s5_.int8VectorClass_);
                    }
                }
                if ((state_0 & 0b1000000) != 0) {
                    BooleanData s6_ = this.boolean_cache.get(arg0_);
                    if (s6_ != null && (s6_.boolean_state_0_ & 0b10) != 0 && (s6_.boolVectorClass_.isInstance( arg1Value ))) {
                        return doBoolean(arg1Value, s6_.boolVectorClass_);
                    }
                }
                if ((state_0 & 0b10000000) != 0) {
                    Float2Data s7_ = this.float2_cache.get(arg0_);
                    if (s7_ != null && (s7_.float2_state_0_ & 0b10) != 0 && (s7_.float2VectorClass_.isInstance( arg1Value ))) {
                        return doFloat2(arg1Value, s7_.float2VectorClass_);
                    }
                }
                // The error handler runs only if bit 8 is set and the guard confirms all eight
                // classes are loaded and none accepts the value.
                if ((state_0 & 0b100000000) != 0 && fallbackGuard_(state_0, arg0_, arg1Value)) {
                    return doError(arg1Value);
                }
            }
            // Any miss, such as a new kind, an unloaded class or an empty state, discards compiled
            // code before the slow path mutates state, so compiled code never runs on stale
            // assumptions.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0_, arg1Value);
        }

        /**
         * Slow path: for each kind in the same order as execute, reuses an active matching record,
         * creates and publishes a new one, or moves on; it returns from the first kind that
         * matches and falls to the error case if none do.
         */
        private byte executeAndSpecialize(Node arg0_, Object arg1Value) {
            // A local copy is updated with each newly activated bit and written back, so bits set
            // earlier in this call are kept.
            int state_0 = this.state_0_.get(arg0_);
            Int32Data s0_;
            // Retry loop: it repeats only when a compare-and-set fails because another thread
            // changed the slot since it was read.
            while (true) {
                // Set to 1 when an active record already exists for this kind but rejects the
                // value; one active record per kind is the limit, so the loop then gives up on
                // this kind.
                int count0_ = 0;
                // A volatile read so a record published by another thread is seen in full.
                s0_ = this.int32_cache.getVolatile(arg0_);
                Int32Data s0_original = s0_;
                // A record that is inactive (class loaded only) or whose class rejects the value
                // cannot be reused, so s0_ is cleared.
                if (s0_ != null && ((s0_.int32_state_0_ & 0b10) == 0 || !(s0_.int32VectorClass_.isInstance( arg1Value )))) {
                    if ((s0_.int32_state_0_ & 0b10) != 0) {
                        count0_++;
                    }
                    s0_ = null;
                }
                // Breaks with a reusable record, or with null when the kind is already taken;
                // otherwise falls through to build a record.
                if (s0_ != null || count0_ >= 1) {
                    break;
                }
                // Reached when the slot is empty or holds a loaded but inactive record; either way
                // a fresh record is built.
                s0_ = new Int32Data();
                // The class is found by its fully qualified name; this lookup repeats on every
                // pass through here, including retries.
                Class<?> int32VectorClass__ = GetFormatFromVectorNode.getClass("org.apache.arrow.vector.IntVector");
                if ((s0_.int32_state_0_ & 0b1) == 0) {
                    // publish the initialized class before checking the argument against it
                    s0_.int32VectorClass_ = int32VectorClass__;
                    s0_.int32_state_0_ |= 0b1;
                    // Compares against the value read at the loop top; failure means another
                    // thread replaced the slot, so the loop rereads it.
                    if (!int32_cache.compareAndSet(arg0_, s0_original, s0_)) {
                        continue;
                    }
                    // From here the published record is left untouched and changes go to a copy,
                    // to be swapped in by a second compare-and-set.
                    s0_original = s0_;
                    s0_ = new Int32Data(s0_);
                }
                // On a mismatch the loaded but inactive record stays in the slot, which is what
                // fallbackGuard_ needs to see before it allows the error case.
                if (!(int32VectorClass__.isInstance( arg1Value ))) {
                    s0_ = null;
                    break;
                }
                s0_.int32VectorClass_ = int32VectorClass__;
                s0_.int32_state_0_ |= 0b10;
                // Activating swap; if it fails the loop rereads and may find a matching record
                // another thread activated meanwhile.
                if (int32_cache.compareAndSet(arg0_, s0_original, s0_)) {
                    // The node bit is set only after the active record is in place, so execute
                    // finds a record behind each bit it tests.
                    state_0 = state_0 | 0b1;
                    this.state_0_.set(arg0_, state_0);
                    break;
                }
            }
            // Non-null only when an active record's class accepts the value.
            if (s0_ != null) {
                {
                    Class<?> int32VectorClass__shared__ = s0_.int32VectorClass_;
                    return doInt32(arg1Value, int32VectorClass__shared__);
                }
            }
            // int64 kind: same protocol as above, with BigIntVector and node bit 0b10; reached
            // only when the int32 kind did not match.
            Int64Data s1_;
            while (true) {
                int count1_ = 0;
                s1_ = this.int64_cache.getVolatile(arg0_);
                Int64Data s1_original = s1_;
                if (s1_ != null && ((s1_.int64_state_0_ & 0b10) == 0 || !(s1_.int64VectorClass_.isInstance( arg1Value )))) {
                    if ((s1_.int64_state_0_ & 0b10) != 0) {
                        count1_++;
                    }
                    s1_ = null;
                }
                if (s1_ != null || count1_ >= 1) {
                    break;
                }
                s1_ = new Int64Data();
                // Looked up after the int32 block failed, so a value matching no kind triggers all
                // eight lookups on its first slow-path call.
                Class<?> int64VectorClass__ = GetFormatFromVectorNode.getClass("org.apache.arrow.vector.BigIntVector");
                if ((s1_.int64_state_0_ & 0b1) == 0) {
                    s1_.int64VectorClass_ = int64VectorClass__;
                    s1_.int64_state_0_ |= 0b1;
                    if (!int64_cache.compareAndSet(arg0_, s1_original, s1_)) {
                        continue;
                    }
                    s1_original = s1_;
                    s1_ = new Int64Data(s1_);
                }
                if (!(int64VectorClass__.isInstance( arg1Value ))) {
                    s1_ = null;
                    break;
                }
                s1_.int64VectorClass_ = int64VectorClass__;
                s1_.int64_state_0_ |= 0b10;
                if (int64_cache.compareAndSet(arg0_, s1_original, s1_)) {
                    state_0 = state_0 | 0b10;
                    this.state_0_.set(arg0_, state_0);
                    break;
                }
            }
            if (s1_ != null) {
                {
                    Class<?> int64VectorClass__shared__ = s1_.int64VectorClass_;
                    return doInt64(arg1Value, int64VectorClass__shared__);
                }
            }
            // float4 kind, with Float4Vector and node bit 0b100.
            Float4Data s2_;
            while (true) {
                int count2_ = 0;
                s2_ = this.float4_cache.getVolatile(arg0_);
                Float4Data s2_original = s2_;
                if (s2_ != null && ((s2_.float4_state_0_ & 0b10) == 0 || !(s2_.float4VectorClass_.isInstance( arg1Value )))) {
                    if ((s2_.float4_state_0_ & 0b10) != 0) {
                        count2_++;
                    }
                    s2_ = null;
                }
                if (s2_ != null || count2_ >= 1) {
                    break;
                }
                s2_ = new Float4Data();
                Class<?> float4VectorClass__ = GetFormatFromVectorNode.getClass("org.apache.arrow.vector.Float4Vector");
                if ((s2_.float4_state_0_ & 0b1) == 0) {
                    s2_.float4VectorClass_ = float4VectorClass__;
                    s2_.float4_state_0_ |= 0b1;
                    if (!float4_cache.compareAndSet(arg0_, s2_original, s2_)) {
                        continue;
                    }
                    s2_original = s2_;
                    s2_ = new Float4Data(s2_);
                }
                if (!(float4VectorClass__.isInstance( arg1Value ))) {
                    s2_ = null;
                    break;
                }
                s2_.float4VectorClass_ = float4VectorClass__;
                s2_.float4_state_0_ |= 0b10;
                if (float4_cache.compareAndSet(arg0_, s2_original, s2_)) {
                    state_0 = state_0 | 0b100;
                    this.state_0_.set(arg0_, state_0);
                    break;
                }
            }
            if (s2_ != null) {
                {
                    Class<?> float4VectorClass__shared__ = s2_.float4VectorClass_;
                    return doFloat4(arg1Value, float4VectorClass__shared__);
                }
            }
            // float8 kind, with Float8Vector and node bit 0b1000.
            Float8Data s3_;
            while (true) {
                int count3_ = 0;
                s3_ = this.float8_cache.getVolatile(arg0_);
                Float8Data s3_original = s3_;
                if (s3_ != null && ((s3_.float8_state_0_ & 0b10) == 0 || !(s3_.float8VectorClass_.isInstance( arg1Value )))) {
                    if ((s3_.float8_state_0_ & 0b10) != 0) {
                        count3_++;
                    }
                    s3_ = null;
                }
                if (s3_ != null || count3_ >= 1) {
                    break;
                }
                s3_ = new Float8Data();
                Class<?> float8VectorClass__ = GetFormatFromVectorNode.getClass("org.apache.arrow.vector.Float8Vector");
                if ((s3_.float8_state_0_ & 0b1) == 0) {
                    s3_.float8VectorClass_ = float8VectorClass__;
                    s3_.float8_state_0_ |= 0b1;
                    if (!float8_cache.compareAndSet(arg0_, s3_original, s3_)) {
                        continue;
                    }
                    s3_original = s3_;
                    s3_ = new Float8Data(s3_);
                }
                if (!(float8VectorClass__.isInstance( arg1Value ))) {
                    s3_ = null;
                    break;
                }
                s3_.float8VectorClass_ = float8VectorClass__;
                s3_.float8_state_0_ |= 0b10;
                if (float8_cache.compareAndSet(arg0_, s3_original, s3_)) {
                    state_0 = state_0 | 0b1000;
                    this.state_0_.set(arg0_, state_0);
                    break;
                }
            }
            if (s3_ != null) {
                {
                    Class<?> float8VectorClass__shared__ = s3_.float8VectorClass_;
                    return doFloat8(arg1Value, float8VectorClass__shared__);
                }
            }
            // int16 kind, with SmallIntVector and node bit 0b10000.
            Int16Data s4_;
            while (true) {
                int count4_ = 0;
                s4_ = this.int16_cache.getVolatile(arg0_);
                Int16Data s4_original = s4_;
                if (s4_ != null && ((s4_.int16_state_0_ & 0b10) == 0 || !(s4_.int16VectorClass_.isInstance( arg1Value )))) {
                    if ((s4_.int16_state_0_ & 0b10) != 0) {
                        count4_++;
                    }
                    s4_ = null;
                }
                if (s4_ != null || count4_ >= 1) {
                    break;
                }
                s4_ = new Int16Data();
                Class<?> int16VectorClass__ = GetFormatFromVectorNode.getClass("org.apache.arrow.vector.SmallIntVector");
                if ((s4_.int16_state_0_ & 0b1) == 0) {
                    s4_.int16VectorClass_ = int16VectorClass__;
                    s4_.int16_state_0_ |= 0b1;
                    if (!int16_cache.compareAndSet(arg0_, s4_original, s4_)) {
                        continue;
                    }
                    s4_original = s4_;
                    s4_ = new Int16Data(s4_);
                }
                if (!(int16VectorClass__.isInstance( arg1Value ))) {
                    s4_ = null;
                    break;
                }
                s4_.int16VectorClass_ = int16VectorClass__;
                s4_.int16_state_0_ |= 0b10;
                if (int16_cache.compareAndSet(arg0_, s4_original, s4_)) {
                    state_0 = state_0 | 0b10000;
                    this.state_0_.set(arg0_, state_0);
                    break;
                }
            }
            if (s4_ != null) {
                {
                    Class<?> int16VectorClass__shared__ = s4_.int16VectorClass_;
                    return doInt16(arg1Value, int16VectorClass__shared__);
                }
            }
            // int8 kind, with TinyIntVector and node bit 0b100000.
            Int8Data s5_;
            while (true) {
                int count5_ = 0;
                s5_ = this.int8_cache.getVolatile(arg0_);
                Int8Data s5_original = s5_;
                if (s5_ != null && ((s5_.int8_state_0_ & 0b10) == 0 || !(s5_.int8VectorClass_.isInstance( arg1Value )))) {
                    if ((s5_.int8_state_0_ & 0b10) != 0) {
                        count5_++;
                    }
                    s5_ = null;
                }
                if (s5_ != null || count5_ >= 1) {
                    break;
                }
                s5_ = new Int8Data();
                Class<?> int8VectorClass__ = GetFormatFromVectorNode.getClass("org.apache.arrow.vector.TinyIntVector");
                if ((s5_.int8_state_0_ & 0b1) == 0) {
                    s5_.int8VectorClass_ = int8VectorClass__;
                    s5_.int8_state_0_ |= 0b1;
                    if (!int8_cache.compareAndSet(arg0_, s5_original, s5_)) {
                        continue;
                    }
                    s5_original = s5_;
                    s5_ = new Int8Data(s5_);
                }
                if (!(int8VectorClass__.isInstance( arg1Value ))) {
                    s5_ = null;
                    break;
                }
                s5_.int8VectorClass_ = int8VectorClass__;
                s5_.int8_state_0_ |= 0b10;
                if (int8_cache.compareAndSet(arg0_, s5_original, s5_)) {
                    state_0 = state_0 | 0b100000;
                    this.state_0_.set(arg0_, state_0);
                    break;
                }
            }
            if (s5_ != null) {
                {
                    Class<?> int8VectorClass__shared__ = s5_.int8VectorClass_;
                    return doInt8(arg1Value, int8VectorClass__shared__);
                }
            }
            // boolean kind, with BitVector and node bit 0b1000000; its record stores the class in
            // boolVectorClass_.
            BooleanData s6_;
            while (true) {
                int count6_ = 0;
                s6_ = this.boolean_cache.getVolatile(arg0_);
                BooleanData s6_original = s6_;
                if (s6_ != null && ((s6_.boolean_state_0_ & 0b10) == 0 || !(s6_.boolVectorClass_.isInstance( arg1Value )))) {
                    if ((s6_.boolean_state_0_ & 0b10) != 0) {
                        count6_++;
                    }
                    s6_ = null;
                }
                if (s6_ != null || count6_ >= 1) {
                    break;
                }
                s6_ = new BooleanData();
                Class<?> boolVectorClass__ = GetFormatFromVectorNode.getClass("org.apache.arrow.vector.BitVector");
                if ((s6_.boolean_state_0_ & 0b1) == 0) {
                    s6_.boolVectorClass_ = boolVectorClass__;
                    s6_.boolean_state_0_ |= 0b1;
                    if (!boolean_cache.compareAndSet(arg0_, s6_original, s6_)) {
                        continue;
                    }
                    s6_original = s6_;
                    s6_ = new BooleanData(s6_);
                }
                if (!(boolVectorClass__.isInstance( arg1Value ))) {
                    s6_ = null;
                    break;
                }
                s6_.boolVectorClass_ = boolVectorClass__;
                s6_.boolean_state_0_ |= 0b10;
                if (boolean_cache.compareAndSet(arg0_, s6_original, s6_)) {
                    state_0 = state_0 | 0b1000000;
                    this.state_0_.set(arg0_, state_0);
                    break;
                }
            }
            if (s6_ != null) {
                {
                    Class<?> boolVectorClass__shared__ = s6_.boolVectorClass_;
                    return doBoolean(arg1Value, boolVectorClass__shared__);
                }
            }
            // float2 kind, last in the order, with Float2Vector and node bit 0b10000000.
            Float2Data s7_;
            while (true) {
                int count7_ = 0;
                s7_ = this.float2_cache.getVolatile(arg0_);
                Float2Data s7_original = s7_;
                if (s7_ != null && ((s7_.float2_state_0_ & 0b10) == 0 || !(s7_.float2VectorClass_.isInstance( arg1Value )))) {
                    if ((s7_.float2_state_0_ & 0b10) != 0) {
                        count7_++;
                    }
                    s7_ = null;
                }
                if (s7_ != null || count7_ >= 1) {
                    break;
                }
                s7_ = new Float2Data();
                Class<?> float2VectorClass__ = GetFormatFromVectorNode.getClass("org.apache.arrow.vector.Float2Vector");
                if ((s7_.float2_state_0_ & 0b1) == 0) {
                    s7_.float2VectorClass_ = float2VectorClass__;
                    s7_.float2_state_0_ |= 0b1;
                    if (!float2_cache.compareAndSet(arg0_, s7_original, s7_)) {
                        continue;
                    }
                    s7_original = s7_;
                    s7_ = new Float2Data(s7_);
                }
                if (!(float2VectorClass__.isInstance( arg1Value ))) {
                    s7_ = null;
                    break;
                }
                s7_.float2VectorClass_ = float2VectorClass__;
                s7_.float2_state_0_ |= 0b10;
                if (float2_cache.compareAndSet(arg0_, s7_original, s7_)) {
                    state_0 = state_0 | 0b10000000;
                    this.state_0_.set(arg0_, state_0);
                    break;
                }
            }
            if (s7_ != null) {
                {
                    Class<?> float2VectorClass__shared__ = s7_.float2VectorClass_;
                    return doFloat2(arg1Value, float2VectorClass__shared__);
                }
            }
            // Every kind is either taken by another class or rejected the value, and each record
            // now has its class loaded. Setting bit 8 lets execute reach the error case directly;
            // after an IntVector call followed by an unmatched value the state becomes 1 | 256 =
            // 257.
            state_0 = state_0 | 0b100000000;
            this.state_0_.set(arg0_, state_0);
            return doError(arg1Value);
        }
    }

    /**
     * Cache record for the int32 kind: its state int holds bit 0b1 once the class is loaded and
     * bit 0b10 once the kind is active, next to the class itself.
     */
    @GeneratedBy(GetFormatFromVectorNode.class)
    @DenyReplace
    private static final class Int32Data implements SpecializationDataNode {

        /**
         * Both fields are treated as constants by compiled code, so they are changed only on
         * unpublished copies and swapped in whole.
         */
        @CompilationFinal private int int32_state_0_;
        @CompilationFinal Class<?> int32VectorClass_;

        Int32Data() {
        }
        /**
         * Copies both fields so the slow path can change a copy while the published record stays
         * unchanged for concurrent readers.
         */
        Int32Data(Int32Data original) {
            this.int32_state_0_ = original.int32_state_0_;
            this.int32VectorClass_ = original.int32VectorClass_;
        }
    }

    /**
     * int64 record; same two-bit layout and copy rule as the int32 record.
     */
    @GeneratedBy(GetFormatFromVectorNode.class)
    @DenyReplace
    private static final class Int64Data implements SpecializationDataNode {

        @CompilationFinal private int int64_state_0_;
        @CompilationFinal Class<?> int64VectorClass_;

        Int64Data() {
        }
        Int64Data(Int64Data original) {
            this.int64_state_0_ = original.int64_state_0_;
            this.int64VectorClass_ = original.int64VectorClass_;
        }
    }

    /**
     * float4 record; same layout.
     */
    @GeneratedBy(GetFormatFromVectorNode.class)
    @DenyReplace
    private static final class Float4Data implements SpecializationDataNode {

        @CompilationFinal private int float4_state_0_;
        @CompilationFinal Class<?> float4VectorClass_;

        Float4Data() {
        }
        Float4Data(Float4Data original) {
            this.float4_state_0_ = original.float4_state_0_;
            this.float4VectorClass_ = original.float4VectorClass_;
        }
    }

    /**
     * float8 record; same layout.
     */
    @GeneratedBy(GetFormatFromVectorNode.class)
    @DenyReplace
    private static final class Float8Data implements SpecializationDataNode {

        @CompilationFinal private int float8_state_0_;
        @CompilationFinal Class<?> float8VectorClass_;

        Float8Data() {
        }
        Float8Data(Float8Data original) {
            this.float8_state_0_ = original.float8_state_0_;
            this.float8VectorClass_ = original.float8VectorClass_;
        }
    }

    /**
     * int16 record; same layout.
     */
    @GeneratedBy(GetFormatFromVectorNode.class)
    @DenyReplace
    private static final class Int16Data implements SpecializationDataNode {

        @CompilationFinal private int int16_state_0_;
        @CompilationFinal Class<?> int16VectorClass_;

        Int16Data() {
        }
        Int16Data(Int16Data original) {
            this.int16_state_0_ = original.int16_state_0_;
            this.int16VectorClass_ = original.int16VectorClass_;
        }
    }

    /**
     * int8 record; same layout.
     */
    @GeneratedBy(GetFormatFromVectorNode.class)
    @DenyReplace
    private static final class Int8Data implements SpecializationDataNode {

        @CompilationFinal private int int8_state_0_;
        @CompilationFinal Class<?> int8VectorClass_;

        Int8Data() {
        }
        Int8Data(Int8Data original) {
            this.int8_state_0_ = original.int8_state_0_;
            this.int8VectorClass_ = original.int8VectorClass_;
        }
    }

    /**
     * boolean record; same layout, with the class held in boolVectorClass_.
     */
    @GeneratedBy(GetFormatFromVectorNode.class)
    @DenyReplace
    private static final class BooleanData implements SpecializationDataNode {

        @CompilationFinal private int boolean_state_0_;
        @CompilationFinal Class<?> boolVectorClass_;

        BooleanData() {
        }
        BooleanData(BooleanData original) {
            this.boolean_state_0_ = original.boolean_state_0_;
            this.boolVectorClass_ = original.boolVectorClass_;
        }
    }

    /**
     * float2 record; same layout, read last by both execute and fallbackGuard_.
     */
    @GeneratedBy(GetFormatFromVectorNode.class)
    @DenyReplace
    private static final class Float2Data implements SpecializationDataNode {

        @CompilationFinal private int float2_state_0_;
        @CompilationFinal Class<?> float2VectorClass_;

        Float2Data() {
        }
        /**
         * Copy used before the activating swap, so bit 0b1 and the loaded class carry over into
         * the record that gains bit 0b10.
         */
        Float2Data(Float2Data original) {
            this.float2_state_0_ = original.float2_state_0_;
            this.float2VectorClass_ = original.float2VectorClass_;
        }
    }
}
