/*
 * Specializes the node that balances a years, months, weeks and days duration relative to a plain
 * date, using a single specialization, balanceDurationRelative. That specialization caches one
 * child, a CreateDataPropertyNode for the largest-unit key. It also caches five inlined profiles:
 * branch profiles for an error path and for the year, month and week units, and a condition
 * profile for the day unit. The activation flag and all five profiles live in one int, state_0_,
 * so the node keeps just one state field and one child field. The first execute drops to the
 * interpreter, creates and inserts the child, sets bit 0 and runs the specialization; later calls
 * forward straight to it.
 */
package com.oracle.truffle.js.nodes.temporal;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.Introspection;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;
import com.oracle.truffle.api.profiles.InlinedConditionProfile;
import com.oracle.truffle.js.nodes.access.CreateDataPropertyNode;
import com.oracle.truffle.js.runtime.builtins.temporal.CalendarMethodsRecord;
import com.oracle.truffle.js.runtime.builtins.temporal.DateDurationRecord;
import com.oracle.truffle.js.runtime.builtins.temporal.JSTemporalPlainDateObject;
import com.oracle.truffle.js.runtime.util.TemporalConstants;
import com.oracle.truffle.js.runtime.util.TemporalUtil;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

@GeneratedBy(TemporalBalanceDateDurationRelativeNode.class)
@SuppressWarnings({"unused", "cast", "unchecked", "unused", "neverInAtomicSection", "hiding", "static-method", "this-escape"})
public final class TemporalBalanceDateDurationRelativeNodeGen extends TemporalBalanceDateDurationRelativeNode implements Introspection.Provider {

    // Lets each inlined profile read and write its own slice of state_0_ through a field updater.
    private static final InlineSupport.StateField STATE_0_TemporalBalanceDateDurationRelativeNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
    // Bit 1 holds the error branch. Bits 2, 3 and 4 hold the year, month and week branch profiles,
    // one bit each.
    private static final InlinedBranchProfile INLINED_ERROR_BRANCH_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_TemporalBalanceDateDurationRelativeNode_UPDATER.subUpdater(1, 1)));
    private static final InlinedBranchProfile INLINED_UNIT_IS_YEAR_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_TemporalBalanceDateDurationRelativeNode_UPDATER.subUpdater(2, 1)));
    private static final InlinedBranchProfile INLINED_UNIT_IS_MONTH_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_TemporalBalanceDateDurationRelativeNode_UPDATER.subUpdater(3, 1)));
    private static final InlinedBranchProfile INLINED_UNIT_IS_WEEK_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_TemporalBalanceDateDurationRelativeNode_UPDATER.subUpdater(4, 1)));
    // The condition profile needs two bits, 5 and 6, one for each outcome, so a day check seen
    // both ways ends with both bits set.
    private static final InlinedConditionProfile INLINED_UNIT_IS_DAY_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_0_TemporalBalanceDateDurationRelativeNode_UPDATER.subUpdater(5, 2)));

    // Bit 0 flags the specialization as active, and compiled code folds this field as a constant.
    // For example, after the first run plus a taken year branch the word is 0b101.
    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
    // Stays null until specialization, then is set once with the key from
    // TemporalConstants.LARGEST_UNIT.
    @Node.Child private CreateDataPropertyNode createLargestUnitProperty_;

    private TemporalBalanceDateDurationRelativeNodeGen() {
    }

    @Override
    public DateDurationRecord execute(double years, double months, double weeks, double days, TemporalUtil.Unit largestUnit, TemporalUtil.Unit smallestUnit, JSTemporalPlainDateObject relativeTo,
                    CalendarMethodsRecord calendarMethods) {
        // Reading the state word once keeps the bit test and the dispatch below consistent.
        int state_0 = state_0_;
        if ((state_0 & 0b1) != 0 /* is-active balanceDurationRelative(double, double, double, double, Unit, Unit, JSTemporalPlainDateObject, CalendarMethodsRecord, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile, InlinedConditionProfile, CreateDataPropertyNode) */) {
            CreateDataPropertyNode createLargestUnitPropertyValue_ = this.createLargestUnitProperty_;
            // The child is null-checked even when the bit is set, because the bit and the field
            // are written as separate steps.
            if (createLargestUnitPropertyValue_ != null) {
                return balanceDurationRelative(years, months, weeks, days, largestUnit, smallestUnit, relativeTo, calendarMethods, INLINED_ERROR_BRANCH_, INLINED_UNIT_IS_YEAR_, INLINED_UNIT_IS_MONTH_, INLINED_UNIT_IS_WEEK_, INLINED_UNIT_IS_DAY_, createLargestUnitPropertyValue_);
            }
        }
        // Unspecialized path: compiled code is discarded before the node tree changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(years, months, weeks, days, largestUnit, smallestUnit, relativeTo, calendarMethods);
    }

    private DateDurationRecord executeAndSpecialize(double years, double months, double weeks, double days, TemporalUtil.Unit largestUnit, TemporalUtil.Unit smallestUnit, JSTemporalPlainDateObject relativeTo,
                    CalendarMethodsRecord calendarMethods) {
        int state_0 = state_0_;
        // The child needs the JS context from the language, so it is built here on first
        // execution; insert adopts it into this tree.
        CreateDataPropertyNode createLargestUnitPropertyValue_ = this.insert(CreateDataPropertyNode.create(getLanguage().getJSContext(), TemporalConstants.LARGEST_UNIT));
        // A null child is rejected here rather than stored, because the fast path treats a null
        // field as not yet initialized.
        Objects.requireNonNull(createLargestUnitPropertyValue_, "Specialization 'balanceDurationRelative(double, double, double, double, Unit, Unit, JSTemporalPlainDateObject, CalendarMethodsRecord, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile, InlinedConditionProfile, CreateDataPropertyNode)' cache 'createLargestUnitProperty' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
        // Publishes the fully built child before storing its reference, so concurrent readers
        // never observe a partly constructed node.
        VarHandle.storeStoreFence();
        createLargestUnitProperty_ = createLargestUnitPropertyValue_;
        // OR keeps profile bits already set. For example, 0b1100 (year and month branches seen)
        // becomes 0b1101.
        state_0 = state_0 | 0b1 /* add-active balanceDurationRelative(double, double, double, double, Unit, Unit, JSTemporalPlainDateObject, CalendarMethodsRecord, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile, InlinedConditionProfile, CreateDataPropertyNode) */;
        state_0_ = state_0;
        return balanceDurationRelative(years, months, weeks, days, largestUnit, smallestUnit, relativeTo, calendarMethods, INLINED_ERROR_BRANCH_, INLINED_UNIT_IS_YEAR_, INLINED_UNIT_IS_MONTH_, INLINED_UNIT_IS_WEEK_, INLINED_UNIT_IS_DAY_, createLargestUnitPropertyValue_);
    }

    @Override
    public NodeCost getCost() {
        // UNINITIALIZED until bit 0 is set, then MONOMORPHIC, since this node has exactly one
        // specialization.
        int state_0 = state_0_;
        if ((state_0 & 0b1) == 0 /* is-not-active balanceDurationRelative(double, double, double, double, Unit, Unit, JSTemporalPlainDateObject, CalendarMethodsRecord, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile, InlinedConditionProfile, CreateDataPropertyNode) */) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    @Override
    public Introspection getIntrospectionData() {
        // Slot 0 holds 0, and slot 1 describes the single specialization by name, instance count
        // and cached values.
        Object[] data = new Object[2];
        data[0] = 0;
        int s0 = state_0_;
        Object[] s1 = new Object[3];
        s1[0] = "balanceDurationRelative";
        if ((s0 & 0b1) != 0 /* is-active balanceDurationRelative(double, double, double, double, Unit, Unit, JSTemporalPlainDateObject, CalendarMethodsRecord, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile, InlinedConditionProfile, CreateDataPropertyNode) */) {
            CreateDataPropertyNode createLargestUnitPropertyValue_ = this.createLargestUnitProperty_;
            if (createLargestUnitPropertyValue_ != null) {
                s1[/* Instance Count */ 1] = (byte) 1;
                ArrayList<Object> s3 = new ArrayList<>();
                // Cached values are listed in parameter order: the five profiles, then the
                // property-creation child.
                s3.add(Arrays.asList(INLINED_ERROR_BRANCH_, INLINED_UNIT_IS_YEAR_, INLINED_UNIT_IS_MONTH_, INLINED_UNIT_IS_WEEK_, INLINED_UNIT_IS_DAY_, createLargestUnitProperty_));
                s1[/* Cached Values */ 2] = s3;
            }
        }
        // The instance count defaults to 0 when the specialization is not active.
        if (s1[/* Instance Count */ 1] == null) {
            s1[/* Instance Count */ 1] = (byte) 0;
        }
        data[1] = s1;
        return Introspection.Provider.create(data);
    }

    // Returns a fresh node whose child and state are filled on its first execute.
    @NeverDefault
    public static TemporalBalanceDateDurationRelativeNode create() {
        return new TemporalBalanceDateDurationRelativeNodeGen();
    }

}
