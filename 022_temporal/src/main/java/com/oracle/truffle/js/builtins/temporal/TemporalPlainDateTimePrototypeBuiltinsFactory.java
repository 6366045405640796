/*
 * Builds the tree nodes that run the prototype builtins of plain date-time objects, with one
 * nested final class for each builtin node type, each made through its static create method from a
 * context, a builtin and argument nodes. Every node except the valueOf one first evaluates its
 * argument nodes in order, then checks an int state bitmask whose set bits mark the
 * specializations already chosen. A receiver that matches an active bit goes straight to the
 * superclass method, together with any cached helper nodes and inlined profiles. Anything else
 * drops to the interpreter, where executeAndSpecialize creates and inserts the helpers, records
 * the new bit and calls the same method. Receivers that fail the plain date-time guard are sent to
 * invalidReceiver instead.
 */
package com.oracle.truffle.js.builtins.temporal;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;
import com.oracle.truffle.api.profiles.InlinedConditionProfile;
import com.oracle.truffle.api.strings.TruffleString;
import com.oracle.truffle.js.nodes.JSGuards;
import com.oracle.truffle.js.nodes.JavaScriptNode;
import com.oracle.truffle.js.nodes.access.EnumerableOwnPropertyNamesNode;
import com.oracle.truffle.js.nodes.cast.JSToNumberNode;
import com.oracle.truffle.js.nodes.cast.JSToStringNode;
import com.oracle.truffle.js.nodes.function.JSBuiltin;
import com.oracle.truffle.js.nodes.temporal.TemporalCalendarDateFromFieldsNode;
import com.oracle.truffle.js.nodes.temporal.TemporalCalendarDateFromFieldsNodeGen;
import com.oracle.truffle.js.nodes.temporal.TemporalCalendarFieldsNode;
import com.oracle.truffle.js.nodes.temporal.TemporalCalendarFieldsNodeGen;
import com.oracle.truffle.js.nodes.temporal.TemporalCalendarGetterNode;
import com.oracle.truffle.js.nodes.temporal.TemporalCalendarGetterNodeGen;
import com.oracle.truffle.js.nodes.temporal.TemporalGetOptionNode;
import com.oracle.truffle.js.nodes.temporal.TemporalGetOptionNodeGen;
import com.oracle.truffle.js.nodes.temporal.TemporalMonthDayFromFieldsNode;
import com.oracle.truffle.js.nodes.temporal.TemporalMonthDayFromFieldsNodeGen;
import com.oracle.truffle.js.nodes.temporal.TemporalRoundDurationNode;
import com.oracle.truffle.js.nodes.temporal.TemporalRoundDurationNodeGen;
import com.oracle.truffle.js.nodes.temporal.TemporalYearMonthFromFieldsNode;
import com.oracle.truffle.js.nodes.temporal.TemporalYearMonthFromFieldsNodeGen;
import com.oracle.truffle.js.nodes.temporal.ToLimitedTemporalDurationNode;
import com.oracle.truffle.js.nodes.temporal.ToLimitedTemporalDurationNodeGen;
import com.oracle.truffle.js.nodes.temporal.ToTemporalCalendarNode;
import com.oracle.truffle.js.nodes.temporal.ToTemporalCalendarNodeGen;
import com.oracle.truffle.js.nodes.temporal.ToTemporalDateNode;
import com.oracle.truffle.js.nodes.temporal.ToTemporalDateNodeGen;
import com.oracle.truffle.js.nodes.temporal.ToTemporalDateTimeNode;
import com.oracle.truffle.js.nodes.temporal.ToTemporalDateTimeNodeGen;
import com.oracle.truffle.js.nodes.temporal.ToTemporalTimeNode;
import com.oracle.truffle.js.nodes.temporal.ToTemporalTimeNodeGen;
import com.oracle.truffle.js.nodes.temporal.ToTemporalTimeZoneNode;
import com.oracle.truffle.js.nodes.temporal.ToTemporalTimeZoneNodeGen;
import com.oracle.truffle.js.runtime.JSContext;
import com.oracle.truffle.js.runtime.builtins.temporal.JSTemporalDurationObject;
import com.oracle.truffle.js.runtime.builtins.temporal.JSTemporalPlainDateObject;
import com.oracle.truffle.js.runtime.builtins.temporal.JSTemporalPlainDateTimeObject;
import com.oracle.truffle.js.runtime.builtins.temporal.JSTemporalPlainMonthDayObject;
import com.oracle.truffle.js.runtime.builtins.temporal.JSTemporalPlainTimeObject;
import com.oracle.truffle.js.runtime.builtins.temporal.JSTemporalPlainYearMonthObject;
import com.oracle.truffle.js.runtime.builtins.temporal.JSTemporalZonedDateTimeObject;
import com.oracle.truffle.js.runtime.objects.JSObject;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

/**
 * Holds no state of its own, only the nested node classes; callers obtain each node through the
 * create method of the matching nested class.
 */
@GeneratedBy(TemporalPlainDateTimePrototypeBuiltins.class)
public final class TemporalPlainDateTimePrototypeBuiltinsFactory {

    /**
     * Runs the property getters of a plain date-time receiver. The TemporalPlainDateTimePrototype
     * value given to the constructor is passed to the superclass constructor, so one class serves
     * whichever getter that value names. State bit 0 selects dateTimeGetter with a cached calendar
     * getter node, and bit 1 selects invalidReceiver.
     */
    @GeneratedBy(TemporalPlainDateTimePrototypeBuiltins.JSTemporalPlainDateTimeGetterNode.class)
    public static final class JSTemporalPlainDateTimeGetterNodeGen extends TemporalPlainDateTimePrototypeBuiltins.JSTemporalPlainDateTimeGetterNode {

        @Child private JavaScriptNode argument0Node;

        @CompilerDirectives.CompilationFinal private int state;

        /**
         * Calendar getter handed to dateTimeGetter; it stays null until the first
         * JSTemporalPlainDateTimeObject receiver reaches executeAndSpecialize, and the fast path
         * checks it for null before using it.
         */
        @Child private TemporalCalendarGetterNode dateTimeGetterCalendarGetterNode;

        private JSTemporalPlainDateTimeGetterNodeGen(JSContext context, JSBuiltin builtin, TemporalPlainDateTimePrototypeBuiltins.TemporalPlainDateTimePrototype property, JavaScriptNode[] arguments) {
            super(context, builtin, property);
            // The first argument node is taken only if the array has one; a null or empty array
            // leaves the field null. execute calls this node without any check, so at least one
            // argument node must be supplied.
            this.argument0Node = arguments != null && 0 < arguments.length ? arguments[0] : null;
        }

        @Override
        public JavaScriptNode[] getArguments() {
            // Builds a new one-element array on each call, so a caller that edits the result does
            // not change this node's child.
            return new JavaScriptNode[]{this.argument0Node};
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            // Reads state into a local once, so every bit test below sees the same snapshot even
            // if the field changes during the call.
            int state = this.state;
            // The receiver is evaluated before any state test, so its side effects happen exactly
            // once per call, whichever path follows.
            Object argument0Value_ = this.argument0Node.execute(frameValue);
            if (state != 0 /* is-active */) {
                // Example: a plain date-time receiver followed by a receiver the guard rejects
                // leaves state at 0b11. After that, either kind of receiver returns from one of
                // the two branches below without leaving compiled code.
                if ((state & 0b11) != 0 /* is-active dateTimeGetter(JSTemporalPlainDateTimeObject, TemporalCalendarGetterNode) || invalidReceiver(Object) */) {
                    if ((state & 0b1) != 0 /* is-active dateTimeGetter(JSTemporalPlainDateTimeObject, TemporalCalendarGetterNode) */ && argument0Value_ instanceof JSTemporalPlainDateTimeObject) {
                        JSTemporalPlainDateTimeObject argument0Value = (JSTemporalPlainDateTimeObject) argument0Value_;
                        TemporalCalendarGetterNode calendarGetterNode = this.dateTimeGetterCalendarGetterNode;
                        // The set bit alone is not trusted: if the cached node is still null,
                        // control falls through to the slow path, which creates the node instead
                        // of calling dateTimeGetter with null.
                        if (calendarGetterNode != null) {
                            return dateTimeGetter(argument0Value, calendarGetterNode);
                        }
                    }
                    // The negated guard stops this path from catching a value that the guard still
                    // reports as a plain date-time, even when the instanceof test above failed for
                    // it.
                    if ((state & 0b10) != 0 /* is-active invalidReceiver(Object) */ && !(JSGuards.isJSTemporalPlainDateTime(argument0Value_))) {
                        return invalidReceiver(argument0Value_);
                    }
                }
            }
            // Reached when no active specialization accepted the receiver. This discards compiled
            // code that was built on the current state before the slow path changes that state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(argument0Value_);
        }

        @Override
        public void executeVoid(VirtualFrame frameValue) {
            execute(frameValue);
        }

        /**
         * Slow path: tests the receiver against the specializations in declaration order, records
         * the chosen bit and runs it. The first test wins, so a JSTemporalPlainDateTimeObject
         * receiver here only ever sets bit 0.
         */
        private Object executeAndSpecialize(Object argument0Value) {
            int state = this.state;
            if (argument0Value instanceof JSTemporalPlainDateTimeObject) {
                JSTemporalPlainDateTimeObject argument0Value_ = (JSTemporalPlainDateTimeObject) argument0Value;
                TemporalCalendarGetterNode calendarGetterNode;
                {
                    // insert adopts the new calendar getter as a child of this node before it is
                    // stored in the cache field.
                    TemporalCalendarGetterNode newNode = (TemporalCalendarGetterNode) insert(TemporalCalendarGetterNodeGen.create(getContext()));
                    calendarGetterNode = newNode;
                    // Keeps the rule that this cache never holds null, since the fast path reads
                    // null as "not yet created".
                    Objects.requireNonNull(calendarGetterNode,
                                    "Specialization 'dateTimeGetter(JSTemporalPlainDateTimeObject, TemporalCalendarGetterNode)' cache 'calendarGetterNode' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                    // Orders the writes that built the node before the field store below, so a
                    // thread that reads the field sees a fully built node.
                    VarHandle.storeStoreFence();
                    dateTimeGetterCalendarGetterNode = calendarGetterNode;
                    state = state | 0b1 /* add-active dateTimeGetter(JSTemporalPlainDateTimeObject, TemporalCalendarGetterNode) */;
                }
                // The state write comes after the cache store, so once bit 0 is visible the
                // calendar getter has already been stored.
                this.state = state;
                return dateTimeGetter(argument0Value_, calendarGetterNode);
            } else if (!(JSGuards.isJSTemporalPlainDateTime(argument0Value))) {
                // Preserves any earlier bit: if bit 0 was already set this makes state 0b11, and
                // getCost then reports POLYMORPHIC.
                state = state | 0b10 /* add-active invalidReceiver(Object) */;
                this.state = state;
                return invalidReceiver(argument0Value);
            } else {
                // Reached only when the value fails the instanceof test yet the guard reports it
                // as a plain date-time, so neither specialization accepts it. The exception
                // carries the argument node and the value.
                throw new UnsupportedSpecializationException(this, new Node[]{this.argument0Node}, new Object[]{argument0Value});
            }
        }

        /**
         * Reports the node's shape from the specialization bits alone; this node has no profiles,
         * so the whole int is used.
         */
        @Override
        public NodeCost getCost() {
            int state = this.state;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // state & (state - 1) clears the lowest set bit, so a result of zero means exactly
                // one bit is set. For 0b10 that gives 0, MONOMORPHIC; for 0b11 it gives 0b10,
                // POLYMORPHIC.
                if ((state & (state - 1)) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        @NeverDefault
        public static TemporalPlainDateTimePrototypeBuiltins.JSTemporalPlainDateTimeGetterNode create(JSContext context, JSBuiltin builtin, TemporalPlainDateTimePrototypeBuiltins.TemporalPlainDateTimePrototype property,
                        JavaScriptNode[] arguments) {
            return new JSTemporalPlainDateTimeGetterNodeGen(context, builtin, property, arguments);
        }

    }
    /**
     * Runs add with the receiver and two more values, using a cached ToLimitedTemporalDurationNode
     * and two inlined profiles. Bits 0 and 1 of state select add or invalidReceiver, and the
     * profiles keep their data in higher bits of the same int, so every specialization test masks
     * with 0b11.
     */
    @GeneratedBy(TemporalPlainDateTimePrototypeBuiltins.JSTemporalPlainDateTimeAdd.class)
    public static final class JSTemporalPlainDateTimeAddNodeGen extends TemporalPlainDateTimePrototypeBuiltins.JSTemporalPlainDateTimeAdd {

        /**
         * Three argument children, evaluated in this order on every call: the receiver, then the
         * two values that are handed to add unchanged.
         */
        @Child private JavaScriptNode argument0Node;
        @Child private JavaScriptNode argument1Node;
        @Child private JavaScriptNode argument2Node;

        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state;

        /**
         * Duration conversion node given to add. It is created once, on the first plain date-time
         * receiver, and is null before that.
         */
        @Child private ToLimitedTemporalDurationNode addToLimitedTemporalDurationNode;

        /**
         * Handle on this class's private state field, built from a lookup inside this class so it
         * can reach the field; each profile below is given a slice of it.
         */
        private static final InlineSupport.StateField STATE_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state");
        /**
         * subUpdater(2, 1) gives the branch profile one bit at offset 2, just above the two
         * specialization bits. The profile object is static and shared by every instance, while
         * what it records lives in each node's own state.
         */
        private static final InlinedBranchProfile ADD_ERROR_BRANCH = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, new InlineSupport.InlinableField[]{STATE_UPDATER.subUpdater(2, 1)}));
        /**
         * subUpdater(3, 2) gives the condition profile two bits at offsets 3 and 4, enough to
         * record separately that the condition was seen true and seen false. With both profiles,
         * state uses bits 0 to 4.
         */
        private static final InlinedConditionProfile ADD_OPTION_UNDEFINED = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, new InlineSupport.InlinableField[]{STATE_UPDATER.subUpdater(3, 2)}));

        private JSTemporalPlainDateTimeAddNodeGen(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
            super(context, builtin);
            this.argument0Node = arguments != null && 0 < arguments.length ? arguments[0] : null;
            this.argument1Node = arguments != null && 1 < arguments.length ? arguments[1] : null;
            // Missing positions become null, yet execute calls all three nodes, so this builtin
            // must be created with at least three argument nodes; a shorter array is not padded.
            this.argument2Node = arguments != null && 2 < arguments.length ? arguments[2] : null;
        }

        @Override
        public JavaScriptNode[] getArguments() {
            // Returns the children in the order execute evaluates them: receiver first, then the
            // two values for add.
            return new JavaScriptNode[]{this.argument0Node, this.argument1Node, this.argument2Node};
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            // No separate state != 0 test is needed, because the masked test below already covers
            // the uninitialized case.
            int state = this.state;
            Object argument0Value_ = this.argument0Node.execute(frameValue);
            Object argument1Value = this.argument1Node.execute(frameValue);
            Object argument2Value = this.argument2Node.execute(frameValue);
            // Masking with 0b11 ignores profile bits, so a state of 0b01101 still counts as the
            // add path alone being active.
            if ((state & 0b11) != 0 /* is-active add(JSTemporalPlainDateTimeObject, Object, Object, ToLimitedTemporalDurationNode, InlinedBranchProfile, InlinedConditionProfile) || invalidReceiver(Object, Object, Object) */) {
                if ((state & 0b1) != 0 /* is-active add(JSTemporalPlainDateTimeObject, Object, Object, ToLimitedTemporalDurationNode, InlinedBranchProfile, InlinedConditionProfile) */ && argument0Value_ instanceof JSTemporalPlainDateTimeObject) {
                    JSTemporalPlainDateTimeObject argument0Value = (JSTemporalPlainDateTimeObject) argument0Value_;
                    ToLimitedTemporalDurationNode toLimitedTemporalDurationNode = this.addToLimitedTemporalDurationNode;
                    // A set bit 0 with a null cache falls through to the slow path rather than
                    // calling add with null.
                    if (toLimitedTemporalDurationNode != null) {
                        // The static profile objects are passed in; what they record goes into
                        // this node's state bits 2 to 4 through STATE_UPDATER.
                        return add(argument0Value, argument1Value, argument2Value, toLimitedTemporalDurationNode, ADD_ERROR_BRANCH, ADD_OPTION_UNDEFINED);
                    }
                }
                // Bit 1 is taken only when the guard rejects the receiver, so a
                // JSTemporalPlainDateTimeObject receiver can never land in invalidReceiver here.
                if ((state & 0b10) != 0 /* is-active invalidReceiver(Object, Object, Object) */ && !(JSGuards.isJSTemporalPlainDateTime(argument0Value_))) {
                    return invalidReceiver(argument0Value_, argument1Value, argument2Value);
                }
            }
            // Both paths missed. Compiled code relying on the current state is invalidated before
            // executeAndSpecialize changes it.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(argument0Value_, argument1Value, argument2Value);
        }

        @Override
        public void executeVoid(VirtualFrame frameValue) {
            execute(frameValue);
        }

        /**
         * Slow path. A JSTemporalPlainDateTimeObject receiver gets a new conversion node and bit
         * 0, and anything the guard rejects gets bit 1. The declared return type shows that add's
         * result is a JSTemporalPlainDateTimeObject.
         */
        private JSTemporalPlainDateTimeObject executeAndSpecialize(Object argument0Value, Object argument1Value, Object argument2Value) {
            int state = this.state;
            if (argument0Value instanceof JSTemporalPlainDateTimeObject) {
                JSTemporalPlainDateTimeObject argument0Value_ = (JSTemporalPlainDateTimeObject) argument0Value;
                ToLimitedTemporalDurationNode toLimitedTemporalDurationNode;
                {
                    // Creates and adopts the conversion node; a later slow-path call that also
                    // reaches this branch replaces the cached node.
                    ToLimitedTemporalDurationNode newNode = (ToLimitedTemporalDurationNode) insert(ToLimitedTemporalDurationNodeGen.create());
                    toLimitedTemporalDurationNode = newNode;
                    Objects.requireNonNull(toLimitedTemporalDurationNode,
                                    "Specialization 'add(JSTemporalPlainDateTimeObject, Object, Object, ToLimitedTemporalDurationNode, InlinedBranchProfile, InlinedConditionProfile)' cache 'toLimitedTemporalDurationNode' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                    // Makes the fully built node visible before the field write that publishes it.
                    VarHandle.storeStoreFence();
                    addToLimitedTemporalDurationNode = toLimitedTemporalDurationNode;
                    state = state | 0b1 /* add-active add(JSTemporalPlainDateTimeObject, Object, Object, ToLimitedTemporalDurationNode, InlinedBranchProfile, InlinedConditionProfile) */;
                }
                // Writes the specialization bit only after the cache is stored, and keeps any
                // profile bits already present in the local copy.
                this.state = state;
                return add(argument0Value_, argument1Value, argument2Value, toLimitedTemporalDurationNode, ADD_ERROR_BRANCH, ADD_OPTION_UNDEFINED);
            } else if (!(JSGuards.isJSTemporalPlainDateTime(argument0Value))) {
                // OR-ing keeps bit 0 if add was chosen earlier, giving 0b11 and a POLYMORPHIC
                // cost.
                state = state | 0b10 /* add-active invalidReceiver(Object, Object, Object) */;
                this.state = state;
                return invalidReceiver(argument0Value, argument1Value, argument2Value);
            } else {
                // Thrown when the receiver fails instanceof but passes the guard; all three nodes
                // and values go into the exception.
                throw new UnsupportedSpecializationException(this, new Node[]{this.argument0Node, this.argument1Node, this.argument2Node}, new Object[]{argument0Value, argument1Value, argument2Value});
            }
        }

        @Override
        public NodeCost getCost() {
            int state = this.state;
            // The 0b11 mask keeps profile bits out of the cost: 0b11101 masks to 0b01 and reports
            // MONOMORPHIC, while 0b11 reports POLYMORPHIC.
            if ((state & 0b11) == 0 /* is-not-active (add(JSTemporalPlainDateTimeObject, Object, Object, ToLimitedTemporalDurationNode, InlinedBranchProfile, InlinedConditionProfile) || invalidReceiver(Object, Object, Object)) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                if (((state & 0b11) & ((state & 0b11) - 1)) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        @NeverDefault
        public static TemporalPlainDateTimePrototypeBuiltins.JSTemporalPlainDateTimeAdd create(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
            return new JSTemporalPlainDateTimeAddNodeGen(context, builtin, arguments);
        }

    }
    /**
     * Runs subtract with the receiver and two more values. Its layout matches the add node: bit 0
     * for subtract with a cached duration conversion node, bit 1 for invalidReceiver, then a
     * branch profile at bit 2 and a condition profile at bits 3 and 4.
     */
    @GeneratedBy(TemporalPlainDateTimePrototypeBuiltins.JSTemporalPlainDateTimeSubtractNode.class)
    public static final class JSTemporalPlainDateTimeSubtractNodeGen extends TemporalPlainDateTimePrototypeBuiltins.JSTemporalPlainDateTimeSubtractNode {

        /**
         * Receiver child, then the two values passed through to subtract, each evaluated on every
         * call.
         */
        @Child private JavaScriptNode argument0Node;
        @Child private JavaScriptNode argument1Node;
        @Child private JavaScriptNode argument2Node;

        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state;

        /**
         * Duration conversion node for subtract; null until the first plain date-time receiver
         * reaches the slow path.
         */
        @Child private ToLimitedTemporalDurationNode subtractToLimitedTemporalDurationNode;

        /**
         * Handle on this node's state field, and the parent of the profile slices declared below.
         */
        private static final InlineSupport.StateField STATE_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state");
        /**
         * Branch profile confined to bit 2 of state; offset 2 leaves bits 0 and 1 free for the
         * specializations.
         */
        private static final InlinedBranchProfile SUBTRACT_ERROR_BRANCH = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, new InlineSupport.InlinableField[]{STATE_UPDATER.subUpdater(2, 1)}));
        /**
         * Condition profile in bits 3 and 4; its two bits track whether each outcome of the
         * profiled condition has been seen.
         */
        private static final InlinedConditionProfile SUBTRACT_OPTION_UNDEFINED = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, new InlineSupport.InlinableField[]{STATE_UPDATER.subUpdater(3, 2)}));

        private JSTemporalPlainDateTimeSubtractNodeGen(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
            super(context, builtin);
            this.argument0Node = arguments != null && 0 < arguments.length ? arguments[0] : null;
            this.argument1Node = arguments != null && 1 < arguments.length ? arguments[1] : null;
            // A null or short argument array leaves trailing children null; execute uses all
            // three, so three argument nodes are required.
            this.argument2Node = arguments != null && 2 < arguments.length ? arguments[2] : null;
        }

        @Override
        public JavaScriptNode[] getArguments() {
            return new JavaScriptNode[]{this.argument0Node, this.argument1Node, this.argument2Node};
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            // Snapshot of state taken before the arguments run; all the tests below use this
            // local.
            int state = this.state;
            Object argument0Value_ = this.argument0Node.execute(frameValue);
            Object argument1Value = this.argument1Node.execute(frameValue);
            Object argument2Value = this.argument2Node.execute(frameValue);
            // The profile bits are masked off: state 0b10001 reads as only subtract active, state
            // 0b10 as only invalidReceiver active.
            if ((state & 0b11) != 0 /* is-active subtract(JSTemporalPlainDateTimeObject, Object, Object, ToLimitedTemporalDurationNode, InlinedBranchProfile, InlinedConditionProfile) || invalidReceiver(Object, Object, Object) */) {
                if ((state & 0b1) != 0 /* is-active subtract(JSTemporalPlainDateTimeObject, Object, Object, ToLimitedTemporalDurationNode, InlinedBranchProfile, InlinedConditionProfile) */ && argument0Value_ instanceof JSTemporalPlainDateTimeObject) {
                    JSTemporalPlainDateTimeObject argument0Value = (JSTemporalPlainDateTimeObject) argument0Value_;
                    ToLimitedTemporalDurationNode toLimitedTemporalDurationNode = this.subtractToLimitedTemporalDurationNode;
                    // If the cache has not yet been published despite bit 0, control goes to the
                    // slow path rather than to subtract.
                    if (toLimitedTemporalDurationNode != null) {
                        return subtract(argument0Value, argument1Value, argument2Value, toLimitedTemporalDurationNode, SUBTRACT_ERROR_BRANCH, SUBTRACT_OPTION_UNDEFINED);
                    }
                }
                // This branch runs only for receivers the guard rejects, so its bit cannot capture
                // a plain date-time.
                if ((state & 0b10) != 0 /* is-active invalidReceiver(Object, Object, Object) */ && !(JSGuards.isJSTemporalPlainDateTime(argument0Value_))) {
                    return invalidReceiver(argument0Value_, argument1Value, argument2Value);
                }
            }
            // Deoptimizes before specializing, so compiled code is rebuilt with the new state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(argument0Value_, argument1Value, argument2Value);
        }

        @Override
        public void executeVoid(VirtualFrame frameValue) {
            execute(frameValue);
        }

        /**
         * Slow path with the same order as the fast path: the instanceof test comes first, then
         * the guard. subtract is declared to yield a JSTemporalPlainDateTimeObject.
         */
        private JSTemporalPlainDateTimeObject executeAndSpecialize(Object argument0Value, Object argument1Value, Object argument2Value) {
            int state = this.state;
            if (argument0Value instanceof JSTemporalPlainDateTimeObject) {
                JSTemporalPlainDateTimeObject argument0Value_ = (JSTemporalPlainDateTimeObject) argument0Value;
                ToLimitedTemporalDurationNode toLimitedTemporalDurationNode;
                {
                    // New conversion node, adopted by insert so it is part of this node tree.
                    ToLimitedTemporalDurationNode newNode = (ToLimitedTemporalDurationNode) insert(ToLimitedTemporalDurationNodeGen.create());
                    toLimitedTemporalDurationNode = newNode;
                    // A null result would be indistinguishable from the uninitialized cache, so it
                    // is rejected here.
                    Objects.requireNonNull(toLimitedTemporalDurationNode,
                                    "Specialization 'subtract(JSTemporalPlainDateTimeObject, Object, Object, ToLimitedTemporalDurationNode, InlinedBranchProfile, InlinedConditionProfile)' cache 'toLimitedTemporalDurationNode' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                    // Store-store fence: the node's construction becomes visible before the
                    // reference to it.
                    VarHandle.storeStoreFence();
                    subtractToLimitedTemporalDurationNode = toLimitedTemporalDurationNode;
                    state = state | 0b1 /* add-active subtract(JSTemporalPlainDateTimeObject, Object, Object, ToLimitedTemporalDurationNode, InlinedBranchProfile, InlinedConditionProfile) */;
                }
                // state is published after the cache field, so readers that see bit 0 also find
                // the node stored.
                this.state = state;
                return subtract(argument0Value_, argument1Value, argument2Value, toLimitedTemporalDurationNode, SUBTRACT_ERROR_BRANCH, SUBTRACT_OPTION_UNDEFINED);
            } else if (!(JSGuards.isJSTemporalPlainDateTime(argument0Value))) {
                // Adds bit 1 while keeping bit 0 and any profile bits.
                state = state | 0b10 /* add-active invalidReceiver(Object, Object, Object) */;
                this.state = state;
                return invalidReceiver(argument0Value, argument1Value, argument2Value);
            } else {
                // Neither specialization applies: the value is not an instance, yet the guard
                // accepts it.
                throw new UnsupportedSpecializationException(this, new Node[]{this.argument0Node, this.argument1Node, this.argument2Node}, new Object[]{argument0Value, argument1Value, argument2Value});
            }
        }

        @Override
        public NodeCost getCost() {
            int state = this.state;
            // Only bits 0 and 1 decide UNINITIALIZED here; profile bits set inside subtract do not
            // change the answer.
            if ((state & 0b11) == 0 /* is-not-active (subtract(JSTemporalPlainDateTimeObject, Object, Object, ToLimitedTemporalDurationNode, InlinedBranchProfile, InlinedConditionProfile) || invalidReceiver(Object, Object, Object)) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Example: with mask result 0b01, 0b01 & 0b00 = 0 gives MONOMORPHIC; with 0b11,
                // 0b11 & 0b10 = 0b10 gives POLYMORPHIC.
                if (((state & 0b11) & ((state & 0b11) - 1)) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        @NeverDefault
        public static TemporalPlainDateTimePrototypeBuiltins.JSTemporalPlainDateTimeSubtractNode create(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
            return new JSTemporalPlainDateTimeSubtractNodeGen(context, builtin, arguments);
        }

    }
    /**
     * Runs since with the receiver and two more values. Bit 0 selects since, which needs seven
     * cached helper nodes (number and string conversion, key listing, date-time conversion, string
     * equality, duration rounding, option reading), and bit 1 selects invalidReceiver. Inlined
     * profiles take bits 2 to 4.
     */
    @GeneratedBy(TemporalPlainDateTimePrototypeBuiltins.JSTemporalPlainDateTimeSinceNode.class)
    public static final class JSTemporalPlainDateTimeSinceNodeGen extends TemporalPlainDateTimePrototypeBuiltins.JSTemporalPlainDateTimeSinceNode {

        @Child private JavaScriptNode argument0Node;
        @Child private JavaScriptNode argument1Node;
        @Child private JavaScriptNode argument2Node;

        /**
         * Holds bits 0 and 1 for the specializations, plus the profile data written through
         * STATE_UPDATER.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state;

        /**
         * Seven cache fields, all created together in one slow-path call; each stays null until
         * then, and the fast path needs all seven to be non-null.
         */
        @Child private JSToNumberNode sinceToNumber;
        @Child private EnumerableOwnPropertyNamesNode sinceNamesNode;
        @Child private ToTemporalDateTimeNode sinceToTemporalDateTime;
        @Child private JSToStringNode sinceToStringNode;
        /**
         * TruffleString equality node given to since.
         */
        @Child private TruffleString.EqualNode sinceEqualNode;
        @Child private TemporalRoundDurationNode sinceRoundDurationNode;
        @Child private TemporalGetOptionNode sinceGetOptionNode;

        /**
         * Handle on the state field from which the two profile slices are cut.
         */
        private static final InlineSupport.StateField STATE_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state");
        /**
         * Branch profile stored in bit 2 of state.
         */
        private static final InlinedBranchProfile SINCE_ERROR_BRANCH = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, new InlineSupport.InlinableField[]{STATE_UPDATER.subUpdater(2, 1)}));
        /**
         * Condition profile stored in bits 3 and 4 of state.
         */
        private static final InlinedConditionProfile SINCE_OPTION_UNDEFINED = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, new InlineSupport.InlinableField[]{STATE_UPDATER.subUpdater(3, 2)}));

        private JSTemporalPlainDateTimeSinceNodeGen(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
            super(context, builtin);
            this.argument0Node = arguments != null && 0 < arguments.length ? arguments[0] : null;
            this.argument1Node = arguments != null && 1 < arguments.length ? arguments[1] : null;
            // Three argument nodes are required: execute evaluates all three without a null check.
            this.argument2Node = arguments != null && 2 < arguments.length ? arguments[2] : null;
        }

        @Override
        public JavaScriptNode[] getArguments() {
            return new JavaScriptNode[]{this.argument0Node, this.argument1Node, this.argument2Node};
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            // The state snapshot precedes argument evaluation; it is used for every test below.
            int state = this.state;
            Object argument0Value_ = this.argument0Node.execute(frameValue);
            Object argument1Value = this.argument1Node.execute(frameValue);
            Object argument2Value = this.argument2Node.execute(frameValue);
            // Masked test: the profile bits above bit 1 are ignored when deciding whether a
            // specialization is active.
            if ((state & 0b11) != 0 /* is-active since(JSTemporalPlainDateTimeObject, Object, Object, JSToNumberNode, EnumerableOwnPropertyNamesNode, ToTemporalDateTimeNode, JSToStringNode, EqualNode, TemporalRoundDurationNode, TemporalGetOptionNode, InlinedBranchProfile, InlinedConditionProfile) || invalidReceiver(Object, Object, Object) */) {
                if ((state & 0b1) != 0 /* is-active since(JSTemporalPlainDateTimeObject, Object, Object, JSToNumberNode, EnumerableOwnPropertyNamesNode, ToTemporalDateTimeNode, JSToStringNode, EqualNode, TemporalRoundDurationNode, TemporalGetOptionNode, InlinedBranchProfile, InlinedConditionProfile) */ && argument0Value_ instanceof JSTemporalPlainDateTimeObject) {
                    JSTemporalPlainDateTimeObject argument0Value = (JSTemporalPlainDateTimeObject) argument0Value_;
                    JSToNumberNode toNumber = this.sinceToNumber;
                    // Nested null checks, one per cache: since is called only when all seven nodes
                    // are stored. If any one is null, control ends at the slow path, which
                    // recreates all seven.
                    if (toNumber != null) {
                        EnumerableOwnPropertyNamesNode namesNode = this.sinceNamesNode;
                        if (namesNode != null) {
                            ToTemporalDateTimeNode toTemporalDateTime = this.sinceToTemporalDateTime;
                            if (toTemporalDateTime != null) {
                                JSToStringNode toStringNode = this.sinceToStringNode;
                                if (toStringNode != null) {
                                    TruffleString.EqualNode equalNode = this.sinceEqualNode;
                                    if (equalNode != null) {
                                        TemporalRoundDurationNode roundDurationNode = this.sinceRoundDurationNode;
                                        if (roundDurationNode != null) {
                                            TemporalGetOptionNode getOptionNode = this.sinceGetOptionNode;
                                            if (getOptionNode != null) {
                                                // Passes the seven cached nodes in declaration order
                                                // along with the two shared profile objects.
                                                return since(argument0Value, argument1Value, argument2Value, toNumber, namesNode, toTemporalDateTime, toStringNode, equalNode, roundDurationNode, getOptionNode, SINCE_ERROR_BRANCH, SINCE_OPTION_UNDEFINED);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Only a receiver rejected by the guard can take this path, whatever bit 0 says.
                if ((state & 0b10) != 0 /* is-active invalidReceiver(Object, Object, Object) */ && !(JSGuards.isJSTemporalPlainDateTime(argument0Value_))) {
                    return invalidReceiver(argument0Value_, argument1Value, argument2Value);
                }
            }
            // No active path matched; compiled code is invalidated before the slow path changes
            // state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(argument0Value_, argument1Value, argument2Value);
        }

        @Override
        public void executeVoid(VirtualFrame frameValue) {
            execute(frameValue);
        }

        /**
         * Slow path. It builds every cache in the order of since's parameters, publishing each
         * with a fence, and sets bit 0 in the local state only after the last one. The declared
         * return type shows that since yields a JSTemporalDurationObject.
         */
        private JSTemporalDurationObject executeAndSpecialize(Object argument0Value, Object argument1Value, Object argument2Value) {
            int state = this.state;
            if (argument0Value instanceof JSTemporalPlainDateTimeObject) {
                JSTemporalPlainDateTimeObject argument0Value_ = (JSTemporalPlainDateTimeObject) argument0Value;
                JSToNumberNode toNumber;
                {
                    // First of the seven caches; it is stored into its field immediately, before
                    // the later caches exist.
                    JSToNumberNode newNode = (JSToNumberNode) insert(JSToNumberNode.create());
                    toNumber = newNode;
                    Objects.requireNonNull(toNumber,
                                    "Specialization 'since(JSTemporalPlainDateTimeObject, Object, Object, JSToNumberNode, EnumerableOwnPropertyNamesNode, ToTemporalDateTimeNode, JSToStringNode, EqualNode, TemporalRoundDurationNode, TemporalGetOptionNode, InlinedBranchProfile, InlinedConditionProfile)' cache 'toNumber' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                    VarHandle.storeStoreFence();
                    sinceToNumber = toNumber;
                }
                EnumerableOwnPropertyNamesNode namesNode;
                {
                    // Key-listing node built with the context, as
                    // EnumerableOwnPropertyNamesNode.createKeys requires.
                    EnumerableOwnPropertyNamesNode newNode = (EnumerableOwnPropertyNamesNode) insert(EnumerableOwnPropertyNamesNode.createKeys(getContext()));
                    namesNode = newNode;
                    Objects.requireNonNull(namesNode,
                                    "Specialization 'since(JSTemporalPlainDateTimeObject, Object, Object, JSToNumberNode, EnumerableOwnPropertyNamesNode, ToTemporalDateTimeNode, JSToStringNode, EqualNode, TemporalRoundDurationNode, TemporalGetOptionNode, InlinedBranchProfile, InlinedConditionProfile)' cache 'namesNode' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                    VarHandle.storeStoreFence();
                    sinceNamesNode = namesNode;
                }
                ToTemporalDateTimeNode toTemporalDateTime;
                {
                    // Date-time conversion node; it also takes the context.
                    ToTemporalDateTimeNode newNode = (ToTemporalDateTimeNode) insert(ToTemporalDateTimeNodeGen.create(getContext()));
                    toTemporalDateTime = newNode;
                    Objects.requireNonNull(toTemporalDateTime,
                                    "Specialization 'since(JSTemporalPlainDateTimeObject, Object, Object, JSToNumberNode, EnumerableOwnPropertyNamesNode, ToTemporalDateTimeNode, JSToStringNode, EqualNode, TemporalRoundDurationNode, TemporalGetOptionNode, InlinedBranchProfile, InlinedConditionProfile)' cache 'toTemporalDateTime' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                    VarHandle.storeStoreFence();
                    sinceToTemporalDateTime = toTemporalDateTime;
                }
                JSToStringNode toStringNode;
                {
                    JSToStringNode newNode = (JSToStringNode) insert(JSToStringNode.create());
                    toStringNode = newNode;
                    Objects.requireNonNull(toStringNode,
                                    "Specialization 'since(JSTemporalPlainDateTimeObject, Object, Object, JSToNumberNode, EnumerableOwnPropertyNamesNode, ToTemporalDateTimeNode, JSToStringNode, EqualNode, TemporalRoundDurationNode, TemporalGetOptionNode, InlinedBranchProfile, InlinedConditionProfile)' cache 'toStringNode' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                    VarHandle.storeStoreFence();
                    sinceToStringNode = toStringNode;
                }
                TruffleString.EqualNode equalNode;
                {
                    // String equality node from TruffleString, cached like the others.
                    TruffleString.EqualNode newNode = (TruffleString.EqualNode) insert(TruffleString.EqualNode.create());
                    equalNode = newNode;
                    Objects.requireNonNull(equalNode,
                                    "Specialization 'since(JSTemporalPlainDateTimeObject, Object, Object, JSToNumberNode, EnumerableOwnPropertyNamesNode, ToTemporalDateTimeNode, JSToStringNode, EqualNode, TemporalRoundDurationNode, TemporalGetOptionNode, InlinedBranchProfile, InlinedConditionProfile)' cache 'equalNode' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                    VarHandle.storeStoreFence();
                    sinceEqualNode = equalNode;
                }
                TemporalRoundDurationNode roundDurationNode;
                {
                    // Duration rounding node, built with the context.
                    TemporalRoundDurationNode newNode = (TemporalRoundDurationNode) insert(TemporalRoundDurationNodeGen.create(getContext()));
                    roundDurationNode = newNode;
                    Objects.requireNonNull(roundDurationNode,
                                    "Specialization 'since(JSTemporalPlainDateTimeObject, Object, Object, JSToNumberNode, EnumerableOwnPropertyNamesNode, ToTemporalDateTimeNode, JSToStringNode, EqualNode, TemporalRoundDurationNode, TemporalGetOptionNode, InlinedBranchProfile, InlinedConditionProfile)' cache 'roundDurationNode' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                    VarHandle.storeStoreFence();
                    sinceRoundDurationNode = roundDurationNode;
                }
                TemporalGetOptionNode getOptionNode;
                {
                    // Option reader, the last cache; bit 0 is added to the local state inside this
                    // block, after the field store.
                    TemporalGetOptionNode newNode = (TemporalGetOptionNode) insert(TemporalGetOptionNodeGen.create());
                    getOptionNode = newNode;
                    Objects.requireNonNull(getOptionNode,
                                    "Specialization 'since(JSTemporalPlainDateTimeObject, Object, Object, JSToNumberNode, EnumerableOwnPropertyNamesNode, ToTemporalDateTimeNode, JSToStringNode, EqualNode, TemporalRoundDurationNode, TemporalGetOptionNode, InlinedBranchProfile, InlinedConditionProfile)' cache 'getOptionNode' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                    VarHandle.storeStoreFence();
                    sinceGetOptionNode = getOptionNode;
                    // Sets the bit only after all seven fields are written, so the fast path never
                    // finds bit 0 before the caches are stored in this thread's order.
                    state = state | 0b1 /* add-active since(JSTemporalPlainDateTimeObject, Object, Object, JSToNumberNode, EnumerableOwnPropertyNamesNode, ToTemporalDateTimeNode, JSToStringNode, EqualNode, TemporalRoundDurationNode, TemporalGetOptionNode, InlinedBranchProfile, InlinedConditionProfile) */;
                }
                // A single state write publishes the new bit together with whatever bits were
                // already set.
                this.state = state;
                return since(argument0Value_, argument1Value, argument2Value, toNumber, namesNode, toTemporalDateTime, toStringNode, equalNode, roundDurationNode, getOptionNode, SINCE_ERROR_BRANCH, SINCE_OPTION_UNDEFINED);
            } else if (!(JSGuards.isJSTemporalPlainDateTime(argument0Value))) {
                // Records invalidReceiver without clearing bit 0 or the profile bits.
                state = state | 0b10 /* add-active invalidReceiver(Object, Object, Object) */;
                this.state = state;
                return invalidReceiver(argument0Value, argument1Value, argument2Value);
            } else {
                // Thrown when the value is not an instance but the guard still treats it as a
                // plain date-time.
                throw new UnsupportedSpecializationException(this, new Node[]{this.argument0Node, this.argument1Node, this.argument2Node}, new Object[]{argument0Value, argument1Value, argument2Value});
            }
        }

        @Override
        public NodeCost getCost() {
            int state = this.state;
            // Ignores the profile bits; with neither of bits 0 and 1 set the node is
            // UNINITIALIZED.
            if ((state & 0b11) == 0 /* is-not-active (since(JSTemporalPlainDateTimeObject, Object, Object, JSToNumberNode, EnumerableOwnPropertyNamesNode, ToTemporalDateTimeNode, JSToStringNode, EqualNode, TemporalRoundDurationNode, TemporalGetOptionNode, InlinedBranchProfile, InlinedConditionProfile) || invalidReceiver(Object, Object, Object)) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Clears the lowest of the two low bits; a zero result means a single path, so the
                // node reports MONOMORPHIC.
                if (((state & 0b11) & ((state & 0b11) - 1)) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        @NeverDefault
        public static TemporalPlainDateTimePrototypeBuiltins.JSTemporalPlainDateTimeSinceNode create(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
            return new JSTemporalPlainDateTimeSinceNodeGen(context, builtin, arguments);
        }

    }
    /**
     * Runs until with the receiver and two more values. It is laid out like the since node: seven
     * caches behind bit 0, invalidReceiver on bit 1, a branch profile at bit 2 and a condition
     * profile at bits 3 and 4.
     */
    @GeneratedBy(TemporalPlainDateTimePrototypeBuiltins.JSTemporalPlainDateTimeUntilNode.class)
    public static final class JSTemporalPlainDateTimeUntilNodeGen extends TemporalPlainDateTimePrototypeBuiltins.JSTemporalPlainDateTimeUntilNode {

        @Child private JavaScriptNode argument0Node;
        @Child private JavaScriptNode argument1Node;
        @Child private JavaScriptNode argument2Node;

        /**
         * State word shared by the two specialization bits and the profile slices.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state;

        /**
         * Seven helper caches for until; all are null before the first plain date-time receiver
         * and set together afterwards.
         */
        @Child private JSToNumberNode untilToNumber;
        @Child private EnumerableOwnPropertyNamesNode untilNamesNode;
        @Child private ToTemporalDateTimeNode untilToTemporalDateTime;
        @Child private JSToStringNode untilToStringNode;
        @Child private TruffleString.EqualNode untilEqualNode;
        @Child private TemporalRoundDurationNode untilRoundDurationNode;
        @Child private TemporalGetOptionNode untilGetOptionNode;

        /**
         * Handle from which the two inlined profiles get their bits.
         */
        private static final InlineSupport.StateField STATE_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state");
        /**
         * One bit at offset 2 for the branch profile.
         */
        private static final InlinedBranchProfile UNTIL_ERROR_BRANCH = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, new InlineSupport.InlinableField[]{STATE_UPDATER.subUpdater(2, 1)}));
        /**
         * Two bits at offset 3 for the condition profile.
         */
        private static final InlinedConditionProfile UNTIL_OPTION_UNDEFINED = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, new InlineSupport.InlinableField[]{STATE_UPDATER.subUpdater(3, 2)}));

        private JSTemporalPlainDateTimeUntilNodeGen(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
            super(context, builtin);
            this.argument0Node = arguments != null && 0 < arguments.length ? arguments[0] : null;
            this.argument1Node = arguments != null && 1 < arguments.length ? arguments[1] : null;
            // execute needs all three argument children to be non-null.
            this.argument2Node = arguments != null && 2 < arguments.length ? arguments[2] : null;
        }

        @Override
        public JavaScriptNode[] getArguments() {
            return new JavaScriptNode[]{this.argument0Node, this.argument1Node, this.argument2Node};
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            int state = this.state;
            Object argument0Value_ = this.argument0Node.execute(frameValue);
            Object argument1Value = this.argument1Node.execute(frameValue);
            Object argument2Value = this.argument2Node.execute(frameValue);
            // The 0b11 mask ignores profile data, so state 0b11001 still counts as the until path
            // alone.
            if ((state & 0b11) != 0 /* is-active until(JSTemporalPlainDateTimeObject, Object, Object, JSToNumberNode, EnumerableOwnPropertyNamesNode, ToTemporalDateTimeNode, JSToStringNode, EqualNode, TemporalRoundDurationNode, TemporalGetOptionNode, InlinedBranchProfile, InlinedConditionProfile) || invalidReceiver(Object, Object, Object) */) {
                if ((state & 0b1) != 0 /* is-active until(JSTemporalPlainDateTimeObject, Object, Object, JSToNumberNode, EnumerableOwnPropertyNamesNode, ToTemporalDateTimeNode, JSToStringNode, EqualNode, TemporalRoundDurationNode, TemporalGetOptionNode, InlinedBranchProfile, InlinedConditionProfile) */ && argument0Value_ instanceof JSTemporalPlainDateTimeObject) {
                    JSTemporalPlainDateTimeObject argument0Value = (JSTemporalPlainDateTimeObject) argument0Value_;
                    JSToNumberNode toNumber = this.untilToNumber;
                    // Walks the seven caches in order; the first null one sends the call to the
                    // slow path instead of calling until.
                    if (toNumber != null) {
                        EnumerableOwnPropertyNamesNode namesNode = this.untilNamesNode;
                        if (namesNode != null) {
                            ToTemporalDateTimeNode toTemporalDateTime = this.untilToTemporalDateTime;
                            if (toTemporalDateTime != null) {
                                JSToStringNode toStringNode = this.untilToStringNode;
                                if (toStringNode != null) {
                                    TruffleString.EqualNode equalNode = this.untilEqualNode;
                                    if (equalNode != null) {
                                        TemporalRoundDurationNode roundDurationNode = this.untilRoundDurationNode;
                                        if (roundDurationNode != null) {
                                            TemporalGetOptionNode getOptionNode = this.untilGetOptionNode;
                                            if (getOptionNode != null) {
                                                // Hands over the receiver, the two values, the seven
                                                // caches and the two static profiles.
                                                return until(argument0Value, argument1Value, argument2Value, toNumber, namesNode, toTemporalDateTime, toStringNode, equalNode, roundDurationNode, getOptionNode, UNTIL_ERROR_BRANCH, UNTIL_OPTION_UNDEFINED);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Rejected receivers go to invalidReceiver; plain date-time receivers that missed
                // above fall to the slow path.
                if ((state & 0b10) != 0 /* is-active invalidReceiver(Object, Object, Object) */ && !(JSGuards.isJSTemporalPlainDateTime(argument0Value_))) {
                    return invalidReceiver(argument0Value_, argument1Value, argument2Value);
                }
            }
            // Leaves compiled code before specializing, since state is @CompilationFinal.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(argument0Value_, argument1Value, argument2Value);
        }

        @Override
        public void executeVoid(VirtualFrame frameValue) {
            execute(frameValue);
        }

        /**
         * Slow path. It creates and stores all seven caches, then sets bit 0 and calls until,
         * whose result is declared as a JSTemporalDurationObject. A receiver the guard rejects
         * gets bit 1 instead.
         */
        private JSTemporalDurationObject executeAndSpecialize(Object argument0Value, Object argument1Value, Object argument2Value) {
            int state = this.state;
            if (argument0Value instanceof JSTemporalPlainDateTimeObject) {
                JSTemporalPlainDateTimeObject argument0Value_ = (JSTemporalPlainDateTimeObject) argument0Value;
                JSToNumberNode toNumber;
                {
                    // First cache; its field is written immediately after its fence.
                    JSToNumberNode newNode = (JSToNumberNode) insert(JSToNumberNode.create());
                    toNumber = newNode;
                    Objects.requireNonNull(toNumber,
                                    "Specialization 'until(JSTemporalPlainDateTimeObject, Object, Object, JSToNumberNode, EnumerableOwnPropertyNamesNode, ToTemporalDateTimeNode, JSToStringNode, EqualNode, TemporalRoundDurationNode, TemporalGetOptionNode, InlinedBranchProfile, InlinedConditionProfile)' cache 'toNumber' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                    VarHandle.storeStoreFence();
                    untilToNumber = toNumber;
                }
                EnumerableOwnPropertyNamesNode namesNode;
                {
                    // Key-listing node built from the context.
                    EnumerableOwnPropertyNamesNode newNode = (EnumerableOwnPropertyNamesNode) insert(EnumerableOwnPropertyNamesNode.createKeys(getContext()));
                    namesNode = newNode;
                    Objects.requireNonNull(namesNode,
                                    "Specialization 'until(JSTemporalPlainDateTimeObject, Object, Object, JSToNumberNode, EnumerableOwnPropertyNamesNode, ToTemporalDateTimeNode, JSToStringNode, EqualNode, TemporalRoundDurationNode, TemporalGetOptionNode, InlinedBranchProfile, InlinedConditionProfile)' cache 'namesNode' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                    VarHandle.storeStoreFence();
                    untilNamesNode = namesNode;
                }
                ToTemporalDateTimeNode toTemporalDateTime;
                {
                    // Date-time conversion node, also built from the context.
                    ToTemporalDateTimeNode newNode = (ToTemporalDateTimeNode) insert(ToTemporalDateTimeNodeGen.create(getContext()));
                    toTemporalDateTime = newNode;
                    Objects.requireNonNull(toTemporalDateTime,
                                    "Specialization 'until(JSTemporalPlainDateTimeObject, Object, Object, JSToNumberNode, EnumerableOwnPropertyNamesNode, ToTemporalDateTimeNode, JSToStringNode, EqualNode, TemporalRoundDurationNode, TemporalGetOptionNode, InlinedBranchProfile, InlinedConditionProfile)' cache 'toTemporalDateTime' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                    VarHandle.storeStoreFence();
                    untilToTemporalDateTime = toTemporalDateTime;
                }
                JSToStringNode toStringNode;
                {
                    JSToStringNode newNode = (JSToStringNode) insert(JSToStringNode.create());
                    toStringNode = newNode;
                    Objects.requireNonNull(toStringNode,
                                    "Specialization 'until(JSTemporalPlainDateTimeObject, Object, Object, JSToNumberNode, EnumerableOwnPropertyNamesNode, ToTemporalDateTimeNode, JSToStringNode, EqualNode, TemporalRoundDurationNode, TemporalGetOptionNode, InlinedBranchProfile, InlinedConditionProfile)' cache 'toStringNode' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                    VarHandle.storeStoreFence();
                    untilToStringNode = toStringNode;
                }
                TruffleString.EqualNode equalNode;
                {
                    // Cached TruffleString equality node.
                    TruffleString.EqualNode newNode = (TruffleString.EqualNode) insert(TruffleString.EqualNode.create());
                    equalNode = newNode;
                    Objects.requireNonNull(equalNode,
                                    "Specialization 'until(JSTemporalPlainDateTimeObject, Object, Object, JSToNumberNode, EnumerableOwnPropertyNamesNode, ToTemporalDateTimeNode, JSToStringNode, EqualNode, TemporalRoundDurationNode, TemporalGetOptionNode, InlinedBranchProfile, InlinedConditionProfile)' cache 'equalNode' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                    VarHandle.storeStoreFence();
                    untilEqualNode = equalNode;
                }
                TemporalRoundDurationNode roundDurationNode;
                {
                    // Duration rounding node, built with the context.
                    TemporalRoundDurationNode newNode = (TemporalRoundDurationNode) insert(TemporalRoundDurationNodeGen.create(getContext()));
                    roundDurationNode = newNode;
                    Objects.requireNonNull(roundDurationNode,
                                    "Specialization 'until(JSTemporalPlainDateTimeObject, Object, Object, JSToNumberNode, EnumerableOwnPropertyNamesNode, ToTemporalDateTimeNode, JSToStringNode, EqualNode, TemporalRoundDurationNode, TemporalGetOptionNode, InlinedBranchProfile, InlinedConditionProfile)' cache 'roundDurationNode' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                    VarHandle.storeStoreFence();
                    untilRoundDurationNode = roundDurationNode;
                }
                TemporalGetOptionNode getOptionNode;
                {
                    // Final cache; the bit is added to the local state just after this field is
                    // stored.
                    TemporalGetOptionNode newNode = (TemporalGetOptionNode) insert(TemporalGetOptionNodeGen.create());
                    getOptionNode = newNode;
                    Objects.requireNonNull(getOptionNode,
                                    "Specialization 'until(JSTemporalPlainDateTimeObject, Object, Object, JSToNumberNode, EnumerableOwnPropertyNamesNode, ToTemporalDateTimeNode, JSToStringNode, EqualNode, TemporalRoundDurationNode, TemporalGetOptionNode, InlinedBranchProfile, InlinedConditionProfile)' cache 'getOptionNode' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                    VarHandle.storeStoreFence();
                    untilGetOptionNode = getOptionNode;
                    // Bit 0 enters the local state only after the last field write.
                    state = state | 0b1 /* add-active until(JSTemporalPlainDateTimeObject, Object, Object, JSToNumberNode, EnumerableOwnPropertyNamesNode, ToTemporalDateTimeNode, JSToStringNode, EqualNode, TemporalRoundDurationNode, TemporalGetOptionNode, InlinedBranchProfile, InlinedConditionProfile) */;
                }
                // Publishes the state with the new bit, keeping earlier bits.
                this.state = state;
                return until(argument0Value_, argument1Value, argument2Value, toNumber, namesNode, toTemporalDateTime, toStringNode, equalNode, roundDurationNode, getOptionNode, UNTIL_ERROR_BRANCH, UNTIL_OPTION_UNDEFINED);
            } else if (!(JSGuards.isJSTemporalPlainDateTime(argument0Value))) {
                // Adds bit 1; if until had been chosen before, state becomes at least 0b11.
                state = state | 0b10 /* add-active invalidReceiver(Object, Object, Object) */;
                this.state = state;
                return invalidReceiver(argument0Value, argument1Value, argument2Value);
            } else {
                // The value failed instanceof but passed the guard, so no specialization applies.
                throw new UnsupportedSpecializationException(this, new Node[]{this.argument0Node, this.argument1Node, this.argument2Node}, new Object[]{argument0Value, argument1Value, argument2Value});
            }
        }

        @Override
        public NodeCost getCost() {
            int state = this.state;
            // With neither of bits 0 and 1 set, the node is UNINITIALIZED whatever the profile
            // bits hold.
            if ((state & 0b11) == 0 /* is-not-active (until(JSTemporalPlainDateTimeObject, Object, Object, JSToNumberNode, EnumerableOwnPropertyNamesNode, ToTemporalDateTimeNode, JSToStringNode, EqualNode, TemporalRoundDurationNode, TemporalGetOptionNode, InlinedBranchProfile, InlinedConditionProfile) || invalidReceiver(Object, Object, Object)) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Example: masked state 0b10 gives 0b10 & 0b01 = 0, MONOMORPHIC; masked 0b11 gives
                // POLYMORPHIC.
                if (((state & 0b11) & ((state & 0b11) - 1)) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        @NeverDefault
        public static TemporalPlainDateTimePrototypeBuiltins.JSTemporalPlainDateTimeUntilNode create(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
            return new JSTemporalPlainDateTimeUntilNodeGen(context, builtin, arguments);
        }

    }
    /**
     * Runs getISOFields on the receiver alone. There are no caches and no profiles, so bit 0
     * selects getISOFields, bit 1 selects invalidReceiver, and nothing else is stored in state.
     */
    @GeneratedBy(TemporalPlainDateTimePrototypeBuiltins.JSTemporalPlainDateTimeGetISOFields.class)
    public static final class JSTemporalPlainDateTimeGetISOFieldsNodeGen extends TemporalPlainDateTimePrototypeBuiltins.JSTemporalPlainDateTimeGetISOFields {

        @Child private JavaScriptNode argument0Node;

        @CompilerDirectives.CompilationFinal private int state;

        private JSTemporalPlainDateTimeGetISOFieldsNodeGen(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
            super(context, builtin);
            // Takes the receiver child; it must be present because execute calls it
            // unconditionally.
            this.argument0Node = arguments != null && 0 < arguments.length ? arguments[0] : null;
        }

        @Override
        public JavaScriptNode[] getArguments() {
            return new JavaScriptNode[]{this.argument0Node};
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            int state = this.state;
            Object argument0Value_ = this.argument0Node.execute(frameValue);
            // A zero state skips every test and goes straight to the slow path.
            if (state != 0 /* is-active */) {
                if ((state & 0b11) != 0 /* is-active getISOFields(JSTemporalPlainDateTimeObject) || invalidReceiver(Object) */) {
                    // No cache to check: a set bit 0 with a plain date-time receiver calls
                    // getISOFields directly.
                    if ((state & 0b1) != 0 /* is-active getISOFields(JSTemporalPlainDateTimeObject) */ && argument0Value_ instanceof JSTemporalPlainDateTimeObject) {
                        JSTemporalPlainDateTimeObject argument0Value = (JSTemporalPlainDateTimeObject) argument0Value_;
                        return getISOFields(argument0Value);
                    }
                    // Taken only for receivers the guard rejects.
                    if ((state & 0b10) != 0 /* is-active invalidReceiver(Object) */ && !(JSGuards.isJSTemporalPlainDateTime(argument0Value_))) {
                        return invalidReceiver(argument0Value_);
                    }
                }
            }
            // First call or an unseen receiver kind: compiled code is invalidated before state
            // changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(argument0Value_);
        }

        @Override
        public void executeVoid(VirtualFrame frameValue) {
            execute(frameValue);
        }

        /**
         * Slow path: a JSTemporalPlainDateTimeObject receiver sets bit 0, and one the guard
         * rejects sets bit 1. getISOFields is declared to return a JSObject.
         */
        private JSObject executeAndSpecialize(Object argument0Value) {
            int state = this.state;
            if (argument0Value instanceof JSTemporalPlainDateTimeObject) {
                JSTemporalPlainDateTimeObject argument0Value_ = (JSTemporalPlainDateTimeObject) argument0Value;
                // Adds bit 0 without dropping a bit 1 set earlier.
                state = state | 0b1 /* add-active getISOFields(JSTemporalPlainDateTimeObject) */;
                this.state = state;
                return getISOFields(argument0Value_);
            } else if (!(JSGuards.isJSTemporalPlainDateTime(argument0Value))) {
                // Adds bit 1; after both kinds of receiver have been seen, state is 0b11.
                state = state | 0b10 /* add-active invalidReceiver(Object) */;
                this.state = state;
                return invalidReceiver(argument0Value);
            } else {
                // Thrown for a value that is not an instance yet passes the guard.
                throw new UnsupportedSpecializationException(this, new Node[]{this.argument0Node}, new Object[]{argument0Value});
            }
        }

        @Override
        public NodeCost getCost() {
            int state = this.state;
            // The whole int is tested, because this node keeps no profile bits in it.
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // A single set bit gives MONOMORPHIC: 0b01 & 0b00 is 0, whereas 0b11 & 0b10 is
                // not.
                if ((state & (state - 1)) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        @NeverDefault
        public static TemporalPlainDateTimePrototypeBuiltins.JSTemporalPlainDateTimeGetISOFields create(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
            return new JSTemporalPlainDateTimeGetISOFieldsNodeGen(context, builtin, arguments);
        }

    }
    /**
     * Runs toString with the receiver and one options value, using three cached nodes (string
     * conversion, string equality, option reader) and two inlined profiles. Bit 0 selects toString
     * and bit 1 selects invalidReceiver; the profiles occupy bits 2 to 4.
     */
    @GeneratedBy(TemporalPlainDateTimePrototypeBuiltins.JSTemporalPlainDateTimeToString.class)
    public static final class JSTemporalPlainDateTimeToStringNodeGen extends TemporalPlainDateTimePrototypeBuiltins.JSTemporalPlainDateTimeToString {

        @Child private JavaScriptNode argument0Node;
        @Child private JavaScriptNode argument1Node;

        /**
         * Holds both the specialization bits and the profile data; the profiles reach it through
         * STATE_UPDATER.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state;

        /**
         * Named toStringNode, so execute and the slow path read it into toStringNodeLocal to keep
         * it apart from the toString method.
         */
        @Child private JSToStringNode toStringNode;
        @Child private TruffleString.EqualNode toStringEqualNode;
        @Child private TemporalGetOptionNode toStringGetOptionNode;

        /**
         * Handle on state from which the two profile slices below are taken.
         */
        private static final InlineSupport.StateField STATE_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state");
        /**
         * Branch profile at bit 2.
         */
        private static final InlinedBranchProfile TO_STRING_ERROR_BRANCH = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, new InlineSupport.InlinableField[]{STATE_UPDATER.subUpdater(2, 1)}));
        /**
         * Condition profile at bits 3 and 4.
         */
        private static final InlinedConditionProfile TO_STRING_OPTION_UNDEFINED = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, new InlineSupport.InlinableField[]{STATE_UPDATER.subUpdater(3, 2)}));

        private JSTemporalPlainDateTimeToStringNodeGen(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
            super(context, builtin);
            this.argument0Node = arguments != null && 0 < arguments.length ? arguments[0] : null;
            // Two argument nodes are required, the receiver and the options value, since execute
            // evaluates both.
            this.argument1Node = arguments != null && 1 < arguments.length ? arguments[1] : null;
        }

        @Override
        public JavaScriptNode[] getArguments() {
            return new JavaScriptNode[]{this.argument0Node, this.argument1Node};
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            int state = this.state;
            Object argument0Value_ = this.argument0Node.execute(frameValue);
            Object argument1Value = this.argument1Node.execute(frameValue);
            // The mask drops the profile bits, so only bits 0 and 1 decide whether a
            // specialization is active.
            if ((state & 0b11) != 0 /* is-active toString(JSTemporalPlainDateTimeObject, Object, JSToStringNode, EqualNode, TemporalGetOptionNode, InlinedBranchProfile, InlinedConditionProfile) || invalidReceiver(Object, Object) */) {
                if ((state & 0b1) != 0 /* is-active toString(JSTemporalPlainDateTimeObject, Object, JSToStringNode, EqualNode, TemporalGetOptionNode, InlinedBranchProfile, InlinedConditionProfile) */ && argument0Value_ instanceof JSTemporalPlainDateTimeObject) {
                    JSTemporalPlainDateTimeObject argument0Value = (JSTemporalPlainDateTimeObject) argument0Value_;
                    JSToStringNode toStringNodeLocal = this.toStringNode;
                    // Three nested null checks; toString runs only once all three caches are
                    // stored, and otherwise control reaches the slow path.
                    if (toStringNodeLocal != null) {
                        TruffleString.EqualNode equalNode = this.toStringEqualNode;
                        if (equalNode != null) {
                            TemporalGetOptionNode getOptionNode = this.toStringGetOptionNode;
                            if (getOptionNode != null) {
                                // The cached nodes and profiles are passed in the order the
                                // toString parameters declare them.
                                return toString(argument0Value, argument1Value, toStringNodeLocal, equalNode, getOptionNode, TO_STRING_ERROR_BRANCH, TO_STRING_OPTION_UNDEFINED);
                            }
                        }
                    }
                }
                // Receivers that fail the guard are handled here.
                if ((state & 0b10) != 0 /* is-active invalidReceiver(Object, Object) */ && !(JSGuards.isJSTemporalPlainDateTime(argument0Value_))) {
                    return invalidReceiver(argument0Value_, argument1Value);
                }
            }
            // No active path accepted the arguments; the state change below needs compiled code
            // discarded first.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(argument0Value_, argument1Value);
        }

        @Override
        public void executeVoid(VirtualFrame frameValue) {
            execute(frameValue);
        }

        /**
         * Slow path. It creates the three caches in parameter order, sets bit 0 after the last one
         * and calls toString, which is declared to return a TruffleString.
         */
        private TruffleString executeAndSpecialize(Object argument0Value, Object argument1Value) {
            int state = this.state;
            if (argument0Value instanceof JSTemporalPlainDateTimeObject) {
                JSTemporalPlainDateTimeObject argument0Value_ = (JSTemporalPlainDateTimeObject) argument0Value;
                JSToStringNode toStringNodeLocal;
                {
                    // String conversion node, adopted via insert and stored in the toStringNode
                    // field.
                    JSToStringNode newNode = (JSToStringNode) insert(JSToStringNode.create());
                    toStringNodeLocal = newNode;
                    Objects.requireNonNull(toStringNodeLocal,
                                    "Specialization 'toString(JSTemporalPlainDateTimeObject, Object, JSToStringNode, EqualNode, TemporalGetOptionNode, InlinedBranchProfile, InlinedConditionProfile)' cache 'toStringNode' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                    VarHandle.storeStoreFence();
                    toStringNode = toStringNodeLocal;
                }
                TruffleString.EqualNode equalNode;
                {
                    // Cached string equality node for toString.
                    TruffleString.EqualNode newNode = (TruffleString.EqualNode) insert(TruffleString.EqualNode.create());
                    equalNode = newNode;
                    Objects.requireNonNull(equalNode,
                                    "Specialization 'toString(JSTemporalPlainDateTimeObject, Object, JSToStringNode, EqualNode, TemporalGetOptionNode, InlinedBranchProfile, InlinedConditionProfile)' cache 'equalNode' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                    VarHandle.storeStoreFence();
                    toStringEqualNode = equalNode;
                }
                TemporalGetOptionNode getOptionNode;
                {
                    // Option reader, the last cache; bit 0 is set in this block, after its field
                    // store.
                    TemporalGetOptionNode newNode = (TemporalGetOptionNode) insert(TemporalGetOptionNodeGen.create());
                    getOptionNode = newNode;
                    Objects.requireNonNull(getOptionNode,
                                    "Specialization 'toString(JSTemporalPlainDateTimeObject, Object, JSToStringNode, EqualNode, TemporalGetOptionNode, InlinedBranchProfile, InlinedConditionProfile)' cache 'getOptionNode' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                    VarHandle.storeStoreFence();
                    toStringGetOptionNode = getOptionNode;
                    state = state | 0b1 /* add-active toString(JSTemporalPlainDateTimeObject, Object, JSToStringNode, EqualNode, TemporalGetOptionNode, InlinedBranchProfile, InlinedConditionProfile) */;
                }
                // Publishes the new bit after all three caches are in place.
                this.state = state;
                return toString(argument0Value_, argument1Value, toStringNodeLocal, equalNode, getOptionNode, TO_STRING_ERROR_BRANCH, TO_STRING_OPTION_UNDEFINED);
            } else if (!(JSGuards.isJSTemporalPlainDateTime(argument0Value))) {
                // Adds bit 1 while keeping bit 0 and any profile bits.
                state = state | 0b10 /* add-active invalidReceiver(Object, Object) */;
                this.state = state;
                return invalidReceiver(argument0Value, argument1Value);
            } else {
                // The receiver failed instanceof but the guard accepted it, so no specialization
                // fits.
                throw new UnsupportedSpecializationException(this, new Node[]{this.argument0Node, this.argument1Node}, new Object[]{argument0Value, argument1Value});
            }
        }

        @Override
        public NodeCost getCost() {
            int state = this.state;
            // Only bits 0 and 1 count here; profile bits do not change the cost.
            if ((state & 0b11) == 0 /* is-not-active (toString(JSTemporalPlainDateTimeObject, Object, JSToStringNode, EqualNode, TemporalGetOptionNode, InlinedBranchProfile, InlinedConditionProfile) || invalidReceiver(Object, Object)) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Two active paths give POLYMORPHIC, one gives MONOMORPHIC, tested by clearing the
                // lowest set bit.
                if (((state & 0b11) & ((state & 0b11) - 1)) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        @NeverDefault
        public static TemporalPlainDateTimePrototypeBuiltins.JSTemporalPlainDateTimeToString create(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
            return new JSTemporalPlainDateTimeToStringNodeGen(context, builtin, arguments);
        }

    }
    /**
     * Runs toLocaleString on the receiver alone, with no caches and no profiles; bit 0 selects
     * toLocaleString and bit 1 selects invalidReceiver.
     */
    @GeneratedBy(TemporalPlainDateTimePrototypeBuiltins.JSTemporalPlainDateTimeToLocaleString.class)
    public static final class JSTemporalPlainDateTimeToLocaleStringNodeGen extends TemporalPlainDateTimePrototypeBuiltins.JSTemporalPlainDateTimeToLocaleString {

        @Child private JavaScriptNode argument0Node;

        /**
         * Specialization bits only; this node stores no profile data.
         */
        @CompilerDirectives.CompilationFinal private int state;

        private JSTemporalPlainDateTimeToLocaleStringNodeGen(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
            super(context, builtin);
            // The receiver child is required, because execute evaluates it without a check.
            this.argument0Node = arguments != null && 0 < arguments.length ? arguments[0] : null;
        }

        @Override
        public JavaScriptNode[] getArguments() {
            return new JavaScriptNode[]{this.argument0Node};
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            int state = this.state;
            Object argument0Value_ = this.argument0Node.execute(frameValue);
            // Zero state means nothing has been chosen yet, so the call goes to the slow path.
            if (state != 0 /* is-active */) {
                if ((state & 0b11) != 0 /* is-active toLocaleString(JSTemporalPlainDateTimeObject) || invalidReceiver(Object) */) {
                    // With bit 0 set, a plain date-time receiver goes straight to toLocaleString;
                    // there is no cache to verify.
                    if ((state & 0b1) != 0 /* is-active toLocaleString(JSTemporalPlainDateTimeObject) */ && argument0Value_ instanceof JSTemporalPlainDateTimeObject) {
                        JSTemporalPlainDateTimeObject argument0Value = (JSTemporalPlainDateTimeObject) argument0Value_;
                        return toLocaleString(argument0Value);
                    }
                    // Only guard-rejected receivers reach invalidReceiver.
                    if ((state & 0b10) != 0 /* is-active invalidReceiver(Object) */ && !(JSGuards.isJSTemporalPlainDateTime(argument0Value_))) {
                        return invalidReceiver(argument0Value_);
                    }
                }
            }
            // Invalidates compiled code before executeAndSpecialize records a new bit.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(argument0Value_);
        }

        @Override
        public void executeVoid(VirtualFrame frameValue) {
            execute(frameValue);
        }

        /**
         * Slow path: picks toLocaleString for a JSTemporalPlainDateTimeObject and invalidReceiver
         * for anything the guard rejects, setting the matching bit before the call.
         */
        private Object executeAndSpecialize(Object argument0Value) {
            int state = this.state;
            if (argument0Value instanceof JSTemporalPlainDateTimeObject) {
                JSTemporalPlainDateTimeObject argument0Value_ = (JSTemporalPlainDateTimeObject) argument0Value;
                // Records bit 0 before calling, so the next plain date-time receiver takes the
                // fast path.
                state = state | 0b1 /* add-active toLocaleString(JSTemporalPlainDateTimeObject) */;
                this.state = state;
                return toLocaleString(argument0Value_);
            } else if (!(JSGuards.isJSTemporalPlainDateTime(argument0Value))) {
                // Records bit 1; combined with bit 0 this gives 0b11.
                state = state | 0b10 /* add-active invalidReceiver(Object) */;
                this.state = state;
                return invalidReceiver(argument0Value);
            } else {
                // Covers the value that is not an instance yet passes the guard.
                throw new UnsupportedSpecializationException(this, new Node[]{this.argument0Node}, new Object[]{argument0Value});
            }
        }

        @Override
        public NodeCost getCost() {
            int state = this.state;
            // The whole int is the specialization mask here.
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // 0b01 or 0b10 alone give MONOMORPHIC, and 0b11 gives POLYMORPHIC.
                if ((state & (state - 1)) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        @NeverDefault
        public static TemporalPlainDateTimePrototypeBuiltins.JSTemporalPlainDateTimeToLocaleString create(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
            return new JSTemporalPlainDateTimeToLocaleStringNodeGen(context, builtin, arguments);
        }

    }
    /**
     * Runs valueOf on the receiver with no specialization state: every call evaluates the receiver
     * and passes it on, whatever its type.
     */
    @GeneratedBy(TemporalPlainDateTimePrototypeBuiltins.JSTemporalPlainDateTimeValueOf.class)
    public static final class JSTemporalPlainDateTimeValueOfNodeGen extends TemporalPlainDateTimePrototypeBuiltins.JSTemporalPlainDateTimeValueOf {

        @Child private JavaScriptNode argument0Node;

        private JSTemporalPlainDateTimeValueOfNodeGen(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
            super(context, builtin);
            // The receiver child must be present, since execute calls it directly.
            this.argument0Node = arguments != null && 0 < arguments.length ? arguments[0] : null;
        }

        @Override
        public JavaScriptNode[] getArguments() {
            return new JavaScriptNode[]{this.argument0Node};
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            Object argument0Value_ = this.argument0Node.execute(frameValue);
            // There is no type test here; receiver checking, if any, is left to valueOf.
            return valueOf(argument0Value_);
        }

        @Override
        public void executeVoid(VirtualFrame frameValue) {
            execute(frameValue);
        }

        @Override
        public NodeCost getCost() {
            // Fixed at MONOMORPHIC because there is a single path and no state to inspect.
            return NodeCost.MONOMORPHIC;
        }

        @NeverDefault
        public static TemporalPlainDateTimePrototypeBuiltins.JSTemporalPlainDateTimeValueOf create(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
            return new JSTemporalPlainDateTimeValueOfNodeGen(context, builtin, arguments);
        }

    }
    /**
     * Runs with using the receiver, a fields value and an options value. Four caches feed it: key
     * listing, option reader, calendar fields and calendar date-from-fields. Bit 0 selects with
     * and bit 1 selects invalidReceiver, and two inlined profiles fill bits 2 to 4.
     */
    @GeneratedBy(TemporalPlainDateTimePrototypeBuiltins.JSTemporalPlainDateTimeWith.class)
    public static final class JSTemporalPlainDateTimeWithNodeGen extends TemporalPlainDateTimePrototypeBuiltins.JSTemporalPlainDateTimeWith {

        @Child private JavaScriptNode argument0Node;
        @Child private JavaScriptNode argument1Node;
        @Child private JavaScriptNode argument2Node;

        /**
         * Specialization bits plus profile data in one int, reached by handle through
         * STATE_UPDATER.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state;

        /**
         * Four caches for with, created together on the first plain date-time receiver and null
         * until then.
         */
        @Child private EnumerableOwnPropertyNamesNode withNamesNode;
        @Child private TemporalGetOptionNode withGetOptionNode;
        @Child private TemporalCalendarFieldsNode withCalendarFieldsNode;
        @Child private TemporalCalendarDateFromFieldsNode withDateFromFieldsNode;

        /**
         * Handle on state that is split into the two profile slices.
         */
        private static final InlineSupport.StateField STATE_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state");
        /**
         * Branch profile at bit 2.
         */
        private static final InlinedBranchProfile WITH_ERROR_BRANCH = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, new InlineSupport.InlinableField[]{STATE_UPDATER.subUpdater(2, 1)}));
        /**
         * Condition profile at bits 3 and 4.
         */
        private static final InlinedConditionProfile WITH_OPTION_UNDEFINED = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, new InlineSupport.InlinableField[]{STATE_UPDATER.subUpdater(3, 2)}));

        private JSTemporalPlainDateTimeWithNodeGen(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
            super(context, builtin);
            this.argument0Node = arguments != null && 0 < arguments.length ? arguments[0] : null;
            this.argument1Node = arguments != null && 1 < arguments.length ? arguments[1] : null;
            // execute evaluates three children, so three argument nodes must be supplied.
            this.argument2Node = arguments != null && 2 < arguments.length ? arguments[2] : null;
        }

        @Override
        public JavaScriptNode[] getArguments() {
            return new JavaScriptNode[]{this.argument0Node, this.argument1Node, this.argument2Node};
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            int state = this.state;
            Object argument0Value_ = this.argument0Node.execute(frameValue);
            Object argument1Value = this.argument1Node.execute(frameValue);
            Object argument2Value = this.argument2Node.execute(frameValue);
            // The 0b11 mask ignores the profile bits, so only the two specialization bits count.
            if ((state & 0b11) != 0 /* is-active with(JSTemporalPlainDateTimeObject, Object, Object, EnumerableOwnPropertyNamesNode, TemporalGetOptionNode, TemporalCalendarFieldsNode, TemporalCalendarDateFromFieldsNode, InlinedBranchProfile, InlinedConditionProfile) || invalidReceiver(Object, Object, Object) */) {
                if ((state & 0b1) != 0 /* is-active with(JSTemporalPlainDateTimeObject, Object, Object, EnumerableOwnPropertyNamesNode, TemporalGetOptionNode, TemporalCalendarFieldsNode, TemporalCalendarDateFromFieldsNode, InlinedBranchProfile, InlinedConditionProfile) */ && argument0Value_ instanceof JSTemporalPlainDateTimeObject) {
                    JSTemporalPlainDateTimeObject argument0Value = (JSTemporalPlainDateTimeObject) argument0Value_;
                    EnumerableOwnPropertyNamesNode namesNode = this.withNamesNode;
                    // Each of the four caches is checked in turn; any null one sends the call to
                    // the slow path.
                    if (namesNode != null) {
                        TemporalGetOptionNode getOptionNode = this.withGetOptionNode;
                        if (getOptionNode != null) {
                            TemporalCalendarFieldsNode calendarFieldsNode = this.withCalendarFieldsNode;
                            if (calendarFieldsNode != null) {
                                TemporalCalendarDateFromFieldsNode dateFromFieldsNode = this.withDateFromFieldsNode;
                                if (dateFromFieldsNode != null) {
                                    // Passes the receiver, both values, the four caches and the
                                    // shared profiles.
                                    return with(argument0Value, argument1Value, argument2Value, namesNode, getOptionNode, calendarFieldsNode, dateFromFieldsNode, WITH_ERROR_BRANCH, WITH_OPTION_UNDEFINED);
                                }
                            }
                        }
                    }
                }
                // Taken for receivers the guard rejects.
                if ((state & 0b10) != 0 /* is-active invalidReceiver(Object, Object, Object) */ && !(JSGuards.isJSTemporalPlainDateTime(argument0Value_))) {
                    return invalidReceiver(argument0Value_, argument1Value, argument2Value);
                }
            }
            // No match, so compiled code is discarded before state is updated.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(argument0Value_, argument1Value, argument2Value);
        }

        @Override
        public void executeVoid(VirtualFrame frameValue) {
            execute(frameValue);
        }

        /**
         * Slow path. It builds the four caches in parameter order, sets bit 0 after the last and
         * calls with, whose result is declared as a JSTemporalPlainDateTimeObject.
         */
        private JSTemporalPlainDateTimeObject executeAndSpecialize(Object argument0Value, Object argument1Value, Object argument2Value) {
            int state = this.state;
            if (argument0Value instanceof JSTemporalPlainDateTimeObject) {
                JSTemporalPlainDateTimeObject argument0Value_ = (JSTemporalPlainDateTimeObject) argument0Value;
                EnumerableOwnPropertyNamesNode namesNode;
                {
                    // Key-listing node built from the context via createKeys.
                    EnumerableOwnPropertyNamesNode newNode = (EnumerableOwnPropertyNamesNode) insert(EnumerableOwnPropertyNamesNode.createKeys(getContext()));
                    namesNode = newNode;
                    Objects.requireNonNull(namesNode,
                                    "Specialization 'with(JSTemporalPlainDateTimeObject, Object, Object, EnumerableOwnPropertyNamesNode, TemporalGetOptionNode, TemporalCalendarFieldsNode, TemporalCalendarDateFromFieldsNode, InlinedBranchProfile, InlinedConditionProfile)' cache 'namesNode' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                    VarHandle.storeStoreFence();
                    withNamesNode = namesNode;
                }
                TemporalGetOptionNode getOptionNode;
                {
                    // Option reader for with.
                    TemporalGetOptionNode newNode = (TemporalGetOptionNode) insert(TemporalGetOptionNodeGen.create());
                    getOptionNode = newNode;
                    Objects.requireNonNull(getOptionNode,
                                    "Specialization 'with(JSTemporalPlainDateTimeObject, Object, Object, EnumerableOwnPropertyNamesNode, TemporalGetOptionNode, TemporalCalendarFieldsNode, TemporalCalendarDateFromFieldsNode, InlinedBranchProfile, InlinedConditionProfile)' cache 'getOptionNode' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                    VarHandle.storeStoreFence();
                    withGetOptionNode = getOptionNode;
                }
                TemporalCalendarFieldsNode calendarFieldsNode;
                {
                    // Calendar fields node, built with the context.
                    TemporalCalendarFieldsNode newNode = (TemporalCalendarFieldsNode) insert(TemporalCalendarFieldsNodeGen.create(getContext()));
                    calendarFieldsNode = newNode;
                    Objects.requireNonNull(calendarFieldsNode,
                                    "Specialization 'with(JSTemporalPlainDateTimeObject, Object, Object, EnumerableOwnPropertyNamesNode, TemporalGetOptionNode, TemporalCalendarFieldsNode, TemporalCalendarDateFromFieldsNode, InlinedBranchProfile, InlinedConditionProfile)' cache 'calendarFieldsNode' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                    VarHandle.storeStoreFence();
                    withCalendarFieldsNode = calendarFieldsNode;
                }
                TemporalCalendarDateFromFieldsNode dateFromFieldsNode;
                {
                    // Calendar date-from-fields node, the last cache; bit 0 is set inside this
                    // block.
                    TemporalCalendarDateFromFieldsNode newNode = (TemporalCalendarDateFromFieldsNode) insert(TemporalCalendarDateFromFieldsNodeGen.create(getContext()));
                    dateFromFieldsNode = newNode;
                    Objects.requireNonNull(dateFromFieldsNode,
                                    "Specialization 'with(JSTemporalPlainDateTimeObject, Object, Object, EnumerableOwnPropertyNamesNode, TemporalGetOptionNode, TemporalCalendarFieldsNode, TemporalCalendarDateFromFieldsNode, InlinedBranchProfile, InlinedConditionProfile)' cache 'dateFromFieldsNode' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                    VarHandle.storeStoreFence();
                    withDateFromFieldsNode = dateFromFieldsNode;
                    state = state | 0b1 /* add-active with(JSTemporalPlainDateTimeObject, Object, Object, EnumerableOwnPropertyNamesNode, TemporalGetOptionNode, TemporalCalendarFieldsNode, TemporalCalendarDateFromFieldsNode, InlinedBranchProfile, InlinedConditionProfile) */;
                }
                // Publishes state after all four fields are written.
                this.state = state;
                return with(argument0Value_, argument1Value, argument2Value, namesNode, getOptionNode, calendarFieldsNode, dateFromFieldsNode, WITH_ERROR_BRANCH, WITH_OPTION_UNDEFINED);
            } else if (!(JSGuards.isJSTemporalPlainDateTime(argument0Value))) {
                // Adds bit 1 and keeps the bits already set.
                state = state | 0b10 /* add-active invalidReceiver(Object, Object, Object) */;
                this.state = state;
                return invalidReceiver(argument0Value, argument1Value, argument2Value);
            } else {
                // The receiver is not an instance but passes the guard, so neither path applies.
                throw new UnsupportedSpecializationException(this, new Node[]{this.argument0Node, this.argument1Node, this.argument2Node}, new Object[]{argument0Value, argument1Value, argument2Value});
            }
        }

        @Override
        public NodeCost getCost() {
            int state = this.state;
            // Masked by 0b11, so profile bits never make the node appear initialized or
            // polymorphic.
            if ((state & 0b11) == 0 /* is-not-active (with(JSTemporalPlainDateTimeObject, Object, Object, EnumerableOwnPropertyNamesNode, TemporalGetOptionNode, TemporalCalendarFieldsNode, TemporalCalendarDateFromFieldsNode, InlinedBranchProfile, InlinedConditionProfile) || invalidReceiver(Object, Object, Object)) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Example: masked value 0b01 reports MONOMORPHIC, and 0b11 reports POLYMORPHIC.
                if (((state & 0b11) & ((state & 0b11) - 1)) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        @NeverDefault
        public static TemporalPlainDateTimePrototypeBuiltins.JSTemporalPlainDateTimeWith create(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
            return new JSTemporalPlainDateTimeWithNodeGen(context, builtin, arguments);
        }

    }
    /**
     * Runs equals with the receiver and one other value, using three state bits: bit 0
     * equalsOtherObj when both are JSTemporalPlainDateTimeObject, bit 1 equalsGeneric when the
     * other value fails the guard, and bit 2 invalidReceiver. Both comparison paths share one
     * JSToStringNode kept in the toString field.
     */
    @GeneratedBy(TemporalPlainDateTimePrototypeBuiltins.JSTemporalPlainDateTimeEquals.class)
    public static final class JSTemporalPlainDateTimeEqualsNodeGen extends TemporalPlainDateTimePrototypeBuiltins.JSTemporalPlainDateTimeEquals {

        @Child private JavaScriptNode argument0Node;
        @Child private JavaScriptNode argument1Node;

        /**
         * No inlined profiles, so every bit of this int is a specialization bit and getCost tests
         * it unmasked.
         */
        @CompilerDirectives.CompilationFinal private int state;

        /**
         * Shared cache: whichever comparison path runs first creates it and the other reuses it,
         * so a node that has taken both paths holds a single instance.
         */
        @Child private JSToStringNode toString;
        /**
         * Date-time conversion node used only by equalsGeneric; null until that path is first
         * chosen.
         */
        @Child private ToTemporalDateTimeNode equalsGenericToTemporalDateTime;

        private JSTemporalPlainDateTimeEqualsNodeGen(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
            super(context, builtin);
            this.argument0Node = arguments != null && 0 < arguments.length ? arguments[0] : null;
            // Receiver and other value; both must be supplied because execute evaluates them
            // unconditionally.
            this.argument1Node = arguments != null && 1 < arguments.length ? arguments[1] : null;
        }

        @Override
        public JavaScriptNode[] getArguments() {
            return new JavaScriptNode[]{this.argument0Node, this.argument1Node};
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            int state = this.state;
            Object argument0Value_ = this.argument0Node.execute(frameValue);
            Object argument1Value = this.argument1Node.execute(frameValue);
            if (state != 0 /* is-active */) {
                // 0b111 covers all three paths. With state 0b011, a receiver the guard rejects
                // drops to the slow path, which adds bit 2.
                if ((state & 0b111) != 0 /* is-active equalsOtherObj(JSTemporalPlainDateTimeObject, JSTemporalPlainDateTimeObject, JSToStringNode) || equalsGeneric(JSTemporalPlainDateTimeObject, Object, ToTemporalDateTimeNode, JSToStringNode) || invalidReceiver(Object, Object) */) {
                    // The receiver cast is shared by the two comparison paths, so the instanceof
                    // test runs once for both.
                    if ((state & 0b11) != 0 /* is-active equalsOtherObj(JSTemporalPlainDateTimeObject, JSTemporalPlainDateTimeObject, JSToStringNode) || equalsGeneric(JSTemporalPlainDateTimeObject, Object, ToTemporalDateTimeNode, JSToStringNode) */ && argument0Value_ instanceof JSTemporalPlainDateTimeObject) {
                        JSTemporalPlainDateTimeObject argument0Value = (JSTemporalPlainDateTimeObject) argument0Value_;
                        // Tried first: when the other value is also a
                        // JSTemporalPlainDateTimeObject, equalsOtherObj runs even if bit 1 is set.
                        if ((state & 0b1) != 0 /* is-active equalsOtherObj(JSTemporalPlainDateTimeObject, JSTemporalPlainDateTimeObject, JSToStringNode) */ && argument1Value instanceof JSTemporalPlainDateTimeObject) {
                            JSTemporalPlainDateTimeObject argument1Value_ = (JSTemporalPlainDateTimeObject) argument1Value;
                            JSToStringNode toStringNode = this.toString;
                            // Reads the shared field; if it is still null, control goes on to the
                            // equalsGeneric test and then to the slow path.
                            if (toStringNode != null) {
                                return equalsOtherObj(argument0Value, argument1Value_, toStringNode);
                            }
                        }
                        if ((state & 0b10) != 0 /* is-active equalsGeneric(JSTemporalPlainDateTimeObject, Object, ToTemporalDateTimeNode, JSToStringNode) */) {
                            ToTemporalDateTimeNode toTemporalDateTime = this.equalsGenericToTemporalDateTime;
                            if (toTemporalDateTime != null) {
                                JSToStringNode otherToStringNode = this.toString;
                                // The negated guard on the other value leaves plain date-time
                                // values to equalsOtherObj or to the slow path.
                                if (otherToStringNode != null && !(JSGuards.isJSTemporalPlainDateTime(argument1Value))) {
                                    return equalsGeneric(argument0Value, argument1Value, toTemporalDateTime, otherToStringNode);
                                }
                            }
                        }
                    }
                    // Bit 2 handles receivers the guard rejects; the other value is passed along
                    // untouched.
                    if ((state & 0b100) != 0 /* is-active invalidReceiver(Object, Object) */ && !(JSGuards.isJSTemporalPlainDateTime(argument0Value_))) {
                        return invalidReceiver(argument0Value_, argument1Value);
                    }
                }
            }
            // No active path matched; compiled code is invalidated before the slow path adds a
            // bit.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(argument0Value_, argument1Value);
        }

        /**
         * Same dispatch as execute, but the boolean results of the comparisons and of
         * invalidReceiver are returned unboxed.
         */
        @Override
        public boolean executeBoolean(VirtualFrame frameValue) {
            int state = this.state;
            Object argument0Value_ = this.argument0Node.execute(frameValue);
            Object argument1Value = this.argument1Node.execute(frameValue);
            if (state != 0 /* is-active */) {
                if ((state & 0b111) != 0 /* is-active equalsOtherObj(JSTemporalPlainDateTimeObject, JSTemporalPlainDateTimeObject, JSToStringNode) || equalsGeneric(JSTemporalPlainDateTimeObject, Object, ToTemporalDateTimeNode, JSToStringNode) || invalidReceiver(Object, Object) */) {
                    if ((state & 0b11) != 0 /* is-active equalsOtherObj(JSTemporalPlainDateTimeObject, JSTemporalPlainDateTimeObject, JSToStringNode) || equalsGeneric(JSTemporalPlainDateTimeObject, Object, ToTemporalDateTimeNode, JSToStringNode) */ && argument0Value_ instanceof JSTemporalPlainDateTimeObject) {
                        JSTemporalPlainDateTimeObject argument0Value = (JSTemporalPlainDateTimeObject) argument0Value_;
                        if ((state & 0b1) != 0 /* is-active equalsOtherObj(JSTemporalPlainDateTimeObject, JSTemporalPlainDateTimeObject, JSToStringNode) */ && argument1Value instanceof JSTemporalPlainDateTimeObject) {
                            JSTemporalPlainDateTimeObject argument1Value_ = (JSTemporalPlainDateTimeObject) argument1Value;
                            JSToStringNode toStringNode = this.toString;
                            if (toStringNode != null) {
                                return equalsOtherObj(argument0Value, argument1Value_, toStringNode);
                            }
                        }
                        if ((state & 0b10) != 0 /* is-active equalsGeneric(JSTemporalPlainDateTimeObject, Object, ToTemporalDateTimeNode, JSToStringNode) */) {
                            ToTemporalDateTimeNode toTemporalDateTime = this.equalsGenericToTemporalDateTime;
                            if (toTemporalDateTime != null) {
                                JSToStringNode otherToStringNode = this.toString;
                                if (otherToStringNode != null && !(JSGuards.isJSTemporalPlainDateTime(argument1Value))) {
                                    return equalsGeneric(argument0Value, argument1Value, toTemporalDateTime, otherToStringNode);
                                }
                            }
                        }
                    }
                    if ((state & 0b100) != 0 /* is-active invalidReceiver(Object, Object) */ && !(JSGuards.isJSTemporalPlainDateTime(argument0Value_))) {
                        return invalidReceiver(argument0Value_, argument1Value);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            // The slow path returns a primitive boolean, so no unboxing is needed here.
            return executeAndSpecialize(argument0Value_, argument1Value);
        }

        @Override
        public void executeVoid(VirtualFrame frameValue) {
            // Goes through executeBoolean rather than execute, which skips boxing a result that is
            // thrown away anyway.
            executeBoolean(frameValue);
        }

        /**
         * Slow path, tested in declaration order. Example: a plain date-time receiver with another
         * value that fails the guard skips the first branch, creates the conversion node and takes
         * equalsGeneric with bit 1. If the other value is neither an instance nor rejected by the
         * guard, both branches are skipped and the receiver test below throws.
         */
        private boolean executeAndSpecialize(Object argument0Value, Object argument1Value) {
            int state = this.state;
            if (argument0Value instanceof JSTemporalPlainDateTimeObject) {
                JSTemporalPlainDateTimeObject argument0Value_ = (JSTemporalPlainDateTimeObject) argument0Value;
                if (argument1Value instanceof JSTemporalPlainDateTimeObject) {
                    JSTemporalPlainDateTimeObject argument1Value_ = (JSTemporalPlainDateTimeObject) argument1Value;
                    JSToStringNode toStringNode;
                    {
                        // Reuses the shared node if equalsGeneric created it first; otherwise a
                        // new one is made below.
                        JSToStringNode sharedToString = this.toString;
                        if (sharedToString != null) {
                            toStringNode = sharedToString;
                        } else {
                            JSToStringNode newNode = (JSToStringNode) insert(JSToStringNode.create());
                            toStringNode = newNode;
                            // Null is refused with IllegalStateException, because a null field is
                            // the shared cache's uninitialized marker.
                            if (toStringNode == null) {
                                throw new IllegalStateException("Specialization 'equalsOtherObj(JSTemporalPlainDateTimeObject, JSTemporalPlainDateTimeObject, JSToStringNode)' contains a shared cache with name 'toStringNode' that returned a default value for the cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                            }
                            // Stores only if the field is still null, so an existing shared node
                            // is not replaced.
                            if (this.toString == null) {
                                VarHandle.storeStoreFence();
                                this.toString = newNode;
                            }
                        }
                    }
                    // Adds bit 0; the shared cache is already stored by this point.
                    state = state | 0b1 /* add-active equalsOtherObj(JSTemporalPlainDateTimeObject, JSTemporalPlainDateTimeObject, JSToStringNode) */;
                    this.state = state;
                    return equalsOtherObj(argument0Value_, argument1Value_, toStringNode);
                } else if (!(JSGuards.isJSTemporalPlainDateTime(argument1Value))) {
                    ToTemporalDateTimeNode toTemporalDateTime;
                    {
                        ToTemporalDateTimeNode newNode = (ToTemporalDateTimeNode) insert(ToTemporalDateTimeNodeGen.create(getContext()));
                        toTemporalDateTime = newNode;
                        Objects.requireNonNull(toTemporalDateTime,
                                        "Specialization 'equalsGeneric(JSTemporalPlainDateTimeObject, Object, ToTemporalDateTimeNode, JSToStringNode)' cache 'toTemporalDateTime' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                        VarHandle.storeStoreFence();
                        // The conversion node belongs to equalsGeneric alone, so it is stored
                        // without the shared-cache check.
                        equalsGenericToTemporalDateTime = newNode;
                    }
                    JSToStringNode otherToStringNode;
                    {
                        // Same sharing step as above: reuses the node stored by equalsOtherObj
                        // when there is one.
                        JSToStringNode sharedToStringNode = this.toString;
                        if (sharedToStringNode != null) {
                            otherToStringNode = sharedToStringNode;
                        } else {
                            JSToStringNode newNode = (JSToStringNode) insert(JSToStringNode.create());
                            otherToStringNode = newNode;
                            if (otherToStringNode == null) {
                                throw new IllegalStateException("Specialization 'equalsGeneric(JSTemporalPlainDateTimeObject, Object, ToTemporalDateTimeNode, JSToStringNode)' contains a shared cache with name 'toStringNode' that returned a default value for the cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                            }
                            // Keeps the first shared node ever stored; a second creation is used
                            // for this call but not saved.
                            if (this.toString == null) {
                                VarHandle.storeStoreFence();
                                this.toString = newNode;
                            }
                        }
                    }
                    // Adds bit 1; together with bit 0 from an earlier call, state becomes 0b011.
                    state = state | 0b10 /* add-active equalsGeneric(JSTemporalPlainDateTimeObject, Object, ToTemporalDateTimeNode, JSToStringNode) */;
                    this.state = state;
                    return equalsGeneric(argument0Value_, argument1Value, toTemporalDateTime, otherToStringNode);
                }
            }
            // Reached both for receivers the guard rejects and for plain date-time receivers whose
            // other value neither comparison path accepted; in the second case the guard is true
            // and the exception is thrown.
            if (!(JSGuards.isJSTemporalPlainDateTime(argument0Value))) {
                state = state | 0b100 /* add-active invalidReceiver(Object, Object) */;
                this.state = state;
                return invalidReceiver(argument0Value, argument1Value);
            } else {
                // Both values are reported, since either one may be the reason no path applied.
                throw new UnsupportedSpecializationException(this, new Node[]{this.argument0Node, this.argument1Node}, new Object[]{argument0Value, argument1Value});
            }
        }

        @Override
        public NodeCost getCost() {
            int state = this.state;
            // The unmasked state is tested, as every bit is a specialization bit here.
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Example: 0b100 & 0b011 = 0 gives MONOMORPHIC, while 0b101 & 0b100 = 0b100 gives
                // POLYMORPHIC.
                if ((state & (state - 1)) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        @NeverDefault
        public static TemporalPlainDateTimePrototypeBuiltins.JSTemporalPlainDateTimeEquals create(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
            return new JSTemporalPlainDateTimeEqualsNodeGen(context, builtin, arguments);
        }

    }
    /**
     * Runs round with the receiver and one options value, using three caches (number conversion,
     * string equality, option reader) and two inlined profiles. Bit 0 selects round and bit 1
     * selects invalidReceiver; the profiles sit in bits 2 to 4.
     */
    @GeneratedBy(TemporalPlainDateTimePrototypeBuiltins.JSTemporalPlainDateTimeRoundNode.class)
    public static final class JSTemporalPlainDateTimeRoundNodeGen extends TemporalPlainDateTimePrototypeBuiltins.JSTemporalPlainDateTimeRoundNode {

        @Child private JavaScriptNode argument0Node;
        @Child private JavaScriptNode argument1Node;

        /**
         * Specialization bits and profile data share this int; STATE_UPDATER reaches it by handle.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state;

        /**
         * Three caches for round, set together on the first plain date-time receiver.
         */
        @Child private JSToNumberNode roundToNumberNode;
        @Child private TruffleString.EqualNode roundEqualNode;
        @Child private TemporalGetOptionNode roundGetOptionNode;

        /**
         * Handle on state that provides the profile slices.
         */
        private static final InlineSupport.StateField STATE_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state");
        /**
         * Branch profile at bit 2.
         */
        private static final InlinedBranchProfile ROUND_ERROR_BRANCH = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, new InlineSupport.InlinableField[]{STATE_UPDATER.subUpdater(2, 1)}));
        /**
         * Condition profile at bits 3 and 4.
         */
        private static final InlinedConditionProfile ROUND_OPTION_UNDEFINED = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, new InlineSupport.InlinableField[]{STATE_UPDATER.subUpdater(3, 2)}));

        private JSTemporalPlainDateTimeRoundNodeGen(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
            super(context, builtin);
            this.argument0Node = arguments != null && 0 < arguments.length ? arguments[0] : null;
            // Two argument nodes are required: the receiver and the value passed to round.
            this.argument1Node = arguments != null && 1 < arguments.length ? arguments[1] : null;
        }

        @Override
        public JavaScriptNode[] getArguments() {
            return new JavaScriptNode[]{this.argument0Node, this.argument1Node};
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            int state = this.state;
            Object argument0Value_ = this.argument0Node.execute(frameValue);
            Object argument1Value = this.argument1Node.execute(frameValue);
            // Profile bits are masked off before testing whether a specialization is active.
            if ((state & 0b11) != 0 /* is-active round(JSTemporalPlainDateTimeObject, Object, JSToNumberNode, EqualNode, TemporalGetOptionNode, InlinedBranchProfile, InlinedConditionProfile) || invalidReceiver(Object, Object) */) {
                if ((state & 0b1) != 0 /* is-active round(JSTemporalPlainDateTimeObject, Object, JSToNumberNode, EqualNode, TemporalGetOptionNode, InlinedBranchProfile, InlinedConditionProfile) */ && argument0Value_ instanceof JSTemporalPlainDateTimeObject) {
                    JSTemporalPlainDateTimeObject argument0Value = (JSTemporalPlainDateTimeObject) argument0Value_;
                    JSToNumberNode toNumberNode = this.roundToNumberNode;
                    // All three caches must be non-null before round is called; the first null one
                    // leads to the slow path.
                    if (toNumberNode != null) {
                        TruffleString.EqualNode equalNode = this.roundEqualNode;
                        if (equalNode != null) {
                            TemporalGetOptionNode getOptionNode = this.roundGetOptionNode;
                            if (getOptionNode != null) {
                                return round(argument0Value, argument1Value, toNumberNode, equalNode, getOptionNode, ROUND_ERROR_BRANCH, ROUND_OPTION_UNDEFINED);
                            }
                        }
                    }
                }
                // Receivers the guard rejects go to invalidReceiver.
                if ((state & 0b10) != 0 /* is-active invalidReceiver(Object, Object) */ && !(JSGuards.isJSTemporalPlainDateTime(argument0Value_))) {
                    return invalidReceiver(argument0Value_, argument1Value);
                }
            }
            // Compiled code is invalidated before the slow path changes state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(argument0Value_, argument1Value);
        }

        @Override
        public void executeVoid(VirtualFrame frameValue) {
            execute(frameValue);
        }

        /**
         * Slow path. It creates the three caches in parameter order, sets bit 0 after the last and
         * calls round, which is declared to return a JSTemporalPlainDateTimeObject.
         */
        private JSTemporalPlainDateTimeObject executeAndSpecialize(Object argument0Value, Object argument1Value) {
            int state = this.state;
            if (argument0Value instanceof JSTemporalPlainDateTimeObject) {
                JSTemporalPlainDateTimeObject argument0Value_ = (JSTemporalPlainDateTimeObject) argument0Value;
                JSToNumberNode toNumberNode;
                {
                    // Number conversion node; the stored reference is the same object as the
                    // local.
                    JSToNumberNode newNode = (JSToNumberNode) insert(JSToNumberNode.create());
                    toNumberNode = newNode;
                    Objects.requireNonNull(toNumberNode,
                                    "Specialization 'round(JSTemporalPlainDateTimeObject, Object, JSToNumberNode, EqualNode, TemporalGetOptionNode, InlinedBranchProfile, InlinedConditionProfile)' cache 'toNumberNode' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                    VarHandle.storeStoreFence();
                    roundToNumberNode = newNode;
                }
                TruffleString.EqualNode equalNode;
                {
                    // String equality node for round.
                    TruffleString.EqualNode newNode = (TruffleString.EqualNode) insert(TruffleString.EqualNode.create());
                    equalNode = newNode;
                    Objects.requireNonNull(equalNode,
                                    "Specialization 'round(JSTemporalPlainDateTimeObject, Object, JSToNumberNode, EqualNode, TemporalGetOptionNode, InlinedBranchProfile, InlinedConditionProfile)' cache 'equalNode' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                    VarHandle.storeStoreFence();
                    roundEqualNode = newNode;
                }
                TemporalGetOptionNode getOptionNode;
                {
                    // Option reader, the last cache; bit 0 is set inside this block.
                    TemporalGetOptionNode newNode = (TemporalGetOptionNode) insert(TemporalGetOptionNodeGen.create());
                    getOptionNode = newNode;
                    Objects.requireNonNull(getOptionNode,
                                    "Specialization 'round(JSTemporalPlainDateTimeObject, Object, JSToNumberNode, EqualNode, TemporalGetOptionNode, InlinedBranchProfile, InlinedConditionProfile)' cache 'getOptionNode' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                    VarHandle.storeStoreFence();
                    roundGetOptionNode = newNode;
                    state = state | 0b1 /* add-active round(JSTemporalPlainDateTimeObject, Object, JSToNumberNode, EqualNode, TemporalGetOptionNode, InlinedBranchProfile, InlinedConditionProfile) */;
                }
                // Publishes the new bit after the three caches are stored.
                this.state = state;
                return round(argument0Value_, argument1Value, toNumberNode, equalNode, getOptionNode, ROUND_ERROR_BRANCH, ROUND_OPTION_UNDEFINED);
            } else if (!(JSGuards.isJSTemporalPlainDateTime(argument0Value))) {
                // Adds bit 1 without clearing bit 0 or the profile bits.
                state = state | 0b10 /* add-active invalidReceiver(Object, Object) */;
                this.state = state;
                return invalidReceiver(argument0Value, argument1Value);
            } else {
                // The value failed instanceof but passed the guard.
                throw new UnsupportedSpecializationException(this, new Node[]{this.argument0Node, this.argument1Node}, new Object[]{argument0Value, argument1Value});
            }
        }

        @Override
        public NodeCost getCost() {
            int state = this.state;
            // Only bits 0 and 1 decide whether the node is UNINITIALIZED.
            if ((state & 0b11) == 0 /* is-not-active (round(JSTemporalPlainDateTimeObject, Object, JSToNumberNode, EqualNode, TemporalGetOptionNode, InlinedBranchProfile, InlinedConditionProfile) || invalidReceiver(Object, Object)) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Clearing the lowest set bit of the masked value leaves zero only when a single
                // path is active.
                if (((state & 0b11) & ((state & 0b11) - 1)) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        @NeverDefault
        public static TemporalPlainDateTimePrototypeBuiltins.JSTemporalPlainDateTimeRoundNode create(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
            return new JSTemporalPlainDateTimeRoundNodeGen(context, builtin, arguments);
        }

    }
    /**
     * Runs toPlainTime on the receiver alone, with no caches and one inlined branch profile. Bit 0
     * selects toPlainTime and bit 1 selects invalidReceiver, and the profile takes bit 2, so the
     * tests mask with 0b11.
     */
    @GeneratedBy(TemporalPlainDateTimePrototypeBuiltins.JSTemporalPlainDateTimeToPlainTimeNode.class)
    public static final class JSTemporalPlainDateTimeToPlainTimeNodeGen extends TemporalPlainDateTimePrototypeBuiltins.JSTemporalPlainDateTimeToPlainTimeNode {

        @Child private JavaScriptNode argument0Node;

        /**
         * Holds the two specialization bits and the branch profile's bit; the profile reaches it
         * through STATE_UPDATER.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state;

        /**
         * Handle on this node's state; only one slice is cut from it here.
         */
        private static final InlineSupport.StateField STATE_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state");
        /**
         * Single branch profile at bit 2; there is no condition profile, so bits 3 and up are
         * unused.
         */
        private static final InlinedBranchProfile TO_PLAIN_TIME_ERROR_BRANCH = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, new InlineSupport.InlinableField[]{STATE_UPDATER.subUpdater(2, 1)}));

        private JSTemporalPlainDateTimeToPlainTimeNodeGen(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
            super(context, builtin);
            // The receiver child is required, because execute evaluates it without a null check.
            this.argument0Node = arguments != null && 0 < arguments.length ? arguments[0] : null;
        }

        @Override
        public JavaScriptNode[] getArguments() {
            return new JavaScriptNode[]{this.argument0Node};
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            int state = this.state;
            Object argument0Value_ = this.argument0Node.execute(frameValue);
            // Masking with 0b11 keeps the profile bit out of the test: state 0b101 reads as only
            // toPlainTime active.
            if ((state & 0b11) != 0 /* is-active toPlainTime(JSTemporalPlainDateTimeObject, InlinedBranchProfile) || invalidReceiver(Object) */) {
                if ((state & 0b1) != 0 /* is-active toPlainTime(JSTemporalPlainDateTimeObject, InlinedBranchProfile) */ && argument0Value_ instanceof JSTemporalPlainDateTimeObject) {
                    JSTemporalPlainDateTimeObject argument0Value = (JSTemporalPlainDateTimeObject) argument0Value_;
                    // No cache needs checking; the static branch profile is passed directly.
                    return toPlainTime(argument0Value, TO_PLAIN_TIME_ERROR_BRANCH);
                }
                // Receivers the guard rejects take this path.
                if ((state & 0b10) != 0 /* is-active invalidReceiver(Object) */ && !(JSGuards.isJSTemporalPlainDateTime(argument0Value_))) {
                    return invalidReceiver(argument0Value_);
                }
            }
            // No match, so compiled code is invalidated first.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(argument0Value_);
        }

        @Override
        public void executeVoid(VirtualFrame frameValue) {
            execute(frameValue);
        }

        /**
         * Slow path: bit 0 and toPlainTime for a JSTemporalPlainDateTimeObject, whose result is
         * declared as a JSTemporalPlainTimeObject; bit 1 and invalidReceiver for anything the
         * guard rejects.
         */
        private JSTemporalPlainTimeObject executeAndSpecialize(Object argument0Value) {
            int state = this.state;
            if (argument0Value instanceof JSTemporalPlainDateTimeObject) {
                JSTemporalPlainDateTimeObject argument0Value_ = (JSTemporalPlainDateTimeObject) argument0Value;
                // Adds bit 0 and keeps a profile bit already set.
                state = state | 0b1 /* add-active toPlainTime(JSTemporalPlainDateTimeObject, InlinedBranchProfile) */;
                this.state = state;
                return toPlainTime(argument0Value_, TO_PLAIN_TIME_ERROR_BRANCH);
            } else if (!(JSGuards.isJSTemporalPlainDateTime(argument0Value))) {
                // Adds bit 1, leaving bit 0 and the profile bit as they were.
                state = state | 0b10 /* add-active invalidReceiver(Object) */;
                this.state = state;
                return invalidReceiver(argument0Value);
            } else {
                // Thrown for a value that is not an instance yet passes the guard.
                throw new UnsupportedSpecializationException(this, new Node[]{this.argument0Node}, new Object[]{argument0Value});
            }
        }

        @Override
        public NodeCost getCost() {
            int state = this.state;
            // Masked so that bit 2, the profile, does not count as a specialization.
            if ((state & 0b11) == 0 /* is-not-active (toPlainTime(JSTemporalPlainDateTimeObject, InlinedBranchProfile) || invalidReceiver(Object)) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Example: state 0b110 masks to 0b10 and reports MONOMORPHIC.
                if (((state & 0b11) & ((state & 0b11) - 1)) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        @NeverDefault
        public static TemporalPlainDateTimePrototypeBuiltins.JSTemporalPlainDateTimeToPlainTimeNode create(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
            return new JSTemporalPlainDateTimeToPlainTimeNodeGen(context, builtin, arguments);
        }

    }
    /**
     * Runs toPlainDate on the receiver alone, with no caches and one branch profile in bit 2. Bit
     * 0 selects toPlainDate and bit 1 selects invalidReceiver, both tested under the 0b11 mask.
     */
    @GeneratedBy(TemporalPlainDateTimePrototypeBuiltins.JSTemporalPlainDateTimeToPlainDateNode.class)
    public static final class JSTemporalPlainDateTimeToPlainDateNodeGen extends TemporalPlainDateTimePrototypeBuiltins.JSTemporalPlainDateTimeToPlainDateNode {

        @Child private JavaScriptNode argument0Node;

        /**
         * Specialization bits plus the single profile bit.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state;

        /**
         * Handle on state from which the branch profile's slice is taken.
         */
        private static final InlineSupport.StateField STATE_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state");
        /**
         * Branch profile at bit 2; bits 0 and 1 remain for the specializations.
         */
        private static final InlinedBranchProfile TO_PLAIN_DATE_ERROR_BRANCH = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, new InlineSupport.InlinableField[]{STATE_UPDATER.subUpdater(2, 1)}));

        private JSTemporalPlainDateTimeToPlainDateNodeGen(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
            super(context, builtin);
            // Only the receiver child is used; it must be present.
            this.argument0Node = arguments != null && 0 < arguments.length ? arguments[0] : null;
        }

        @Override
        public JavaScriptNode[] getArguments() {
            return new JavaScriptNode[]{this.argument0Node};
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            int state = this.state;
            Object argument0Value_ = this.argument0Node.execute(frameValue);
            // The profile bit is masked off before testing.
            if ((state & 0b11) != 0 /* is-active toPlainDate(JSTemporalPlainDateTimeObject, InlinedBranchProfile) || invalidReceiver(Object) */) {
                if ((state & 0b1) != 0 /* is-active toPlainDate(JSTemporalPlainDateTimeObject, InlinedBranchProfile) */ && argument0Value_ instanceof JSTemporalPlainDateTimeObject) {
                    JSTemporalPlainDateTimeObject argument0Value = (JSTemporalPlainDateTimeObject) argument0Value_;
                    // Calls toPlainDate with the shared static branch profile; there is no cache
                    // to check.
                    return toPlainDate(argument0Value, TO_PLAIN_DATE_ERROR_BRANCH);
                }
                // Only guard-rejected receivers reach invalidReceiver.
                if ((state & 0b10) != 0 /* is-active invalidReceiver(Object) */ && !(JSGuards.isJSTemporalPlainDateTime(argument0Value_))) {
                    return invalidReceiver(argument0Value_);
                }
            }
            // Invalidates compiled code before state is updated.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(argument0Value_);
        }

        @Override
        public void executeVoid(VirtualFrame frameValue) {
            execute(frameValue);
        }

        /**
         * Slow path: a JSTemporalPlainDateTimeObject receiver sets bit 0 and calls toPlainDate,
         * declared to return a JSTemporalPlainDateObject; one the guard rejects sets bit 1.
         */
        private JSTemporalPlainDateObject executeAndSpecialize(Object argument0Value) {
            int state = this.state;
            if (argument0Value instanceof JSTemporalPlainDateTimeObject) {
                JSTemporalPlainDateTimeObject argument0Value_ = (JSTemporalPlainDateTimeObject) argument0Value;
                // Records bit 0 before the call, so the next call can take the fast path.
                state = state | 0b1 /* add-active toPlainDate(JSTemporalPlainDateTimeObject, InlinedBranchProfile) */;
                this.state = state;
                return toPlainDate(argument0Value_, TO_PLAIN_DATE_ERROR_BRANCH);
            } else if (!(JSGuards.isJSTemporalPlainDateTime(argument0Value))) {
                // Records bit 1 alongside any existing bits.
                state = state | 0b10 /* add-active invalidReceiver(Object) */;
                this.state = state;
                return invalidReceiver(argument0Value);
            } else {
                // The receiver is not an instance but passes the guard.
                throw new UnsupportedSpecializationException(this, new Node[]{this.argument0Node}, new Object[]{argument0Value});
            }
        }

        @Override
        public NodeCost getCost() {
            int state = this.state;
            // Bits 0 and 1 decide the cost; bit 2 belongs to the profile.
            if ((state & 0b11) == 0 /* is-not-active (toPlainDate(JSTemporalPlainDateTimeObject, InlinedBranchProfile) || invalidReceiver(Object)) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                // One masked bit gives MONOMORPHIC, two give POLYMORPHIC.
                if (((state & 0b11) & ((state & 0b11) - 1)) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        @NeverDefault
        public static TemporalPlainDateTimePrototypeBuiltins.JSTemporalPlainDateTimeToPlainDateNode create(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
            return new JSTemporalPlainDateTimeToPlainDateNodeGen(context, builtin, arguments);
        }

    }
    /**
     * Runs toZonedDateTime with the receiver and two more values, using three caches (time zone
     * conversion, string equality, option reader) and two inlined profiles. Bit 0 selects
     * toZonedDateTime and bit 1 selects invalidReceiver; the profiles occupy bits 2 to 4.
     */
    @GeneratedBy(TemporalPlainDateTimePrototypeBuiltins.JSTemporalPlainDateTimeToZonedDateTimeNode.class)
    public static final class JSTemporalPlainDateTimeToZonedDateTimeNodeGen extends TemporalPlainDateTimePrototypeBuiltins.JSTemporalPlainDateTimeToZonedDateTimeNode {

        @Child private JavaScriptNode argument0Node;
        @Child private JavaScriptNode argument1Node;
        @Child private JavaScriptNode argument2Node;

        /**
         * State shared between the specialization bits and both profiles, reached by handle.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state;

        /**
         * Three caches for toZonedDateTime; all are null until the first plain date-time receiver.
         */
        @Child private ToTemporalTimeZoneNode toZonedDateTimeToTemporalTimeZone;
        @Child private TruffleString.EqualNode toZonedDateTimeEqualNode;
        @Child private TemporalGetOptionNode toZonedDateTimeGetOptionNode;

        /**
         * Handle on state that is sliced for the profiles.
         */
        private static final InlineSupport.StateField STATE_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state");
        /**
         * Branch profile at bit 2.
         */
        private static final InlinedBranchProfile TO_ZONED_DATE_TIME_ERROR_BRANCH = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, new InlineSupport.InlinableField[]{STATE_UPDATER.subUpdater(2, 1)}));
        /**
         * Condition profile at bits 3 and 4.
         */
        private static final InlinedConditionProfile TO_ZONED_DATE_TIME_OPTION_UNDEFINED = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, new InlineSupport.InlinableField[]{STATE_UPDATER.subUpdater(3, 2)}));

        private JSTemporalPlainDateTimeToZonedDateTimeNodeGen(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
            super(context, builtin);
            this.argument0Node = arguments != null && 0 < arguments.length ? arguments[0] : null;
            this.argument1Node = arguments != null && 1 < arguments.length ? arguments[1] : null;
            // All three argument children are evaluated in execute, so three nodes must be given.
            this.argument2Node = arguments != null && 2 < arguments.length ? arguments[2] : null;
        }

        @Override
        public JavaScriptNode[] getArguments() {
            return new JavaScriptNode[]{this.argument0Node, this.argument1Node, this.argument2Node};
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            int state = this.state;
            Object argument0Value_ = this.argument0Node.execute(frameValue);
            Object argument1Value = this.argument1Node.execute(frameValue);
            Object argument2Value = this.argument2Node.execute(frameValue);
            // The 0b11 mask ignores the profile data.
            if ((state & 0b11) != 0 /* is-active toZonedDateTime(JSTemporalPlainDateTimeObject, Object, Object, ToTemporalTimeZoneNode, EqualNode, TemporalGetOptionNode, InlinedBranchProfile, InlinedConditionProfile) || invalidReceiver(Object, Object, Object) */) {
                if ((state & 0b1) != 0 /* is-active toZonedDateTime(JSTemporalPlainDateTimeObject, Object, Object, ToTemporalTimeZoneNode, EqualNode, TemporalGetOptionNode, InlinedBranchProfile, InlinedConditionProfile) */ && argument0Value_ instanceof JSTemporalPlainDateTimeObject) {
                    JSTemporalPlainDateTimeObject argument0Value = (JSTemporalPlainDateTimeObject) argument0Value_;
                    ToTemporalTimeZoneNode toTemporalTimeZone = this.toZonedDateTimeToTemporalTimeZone;
                    // The three caches are checked in order; a null one routes the call to the
                    // slow path.
                    if (toTemporalTimeZone != null) {
                        TruffleString.EqualNode equalNode = this.toZonedDateTimeEqualNode;
                        if (equalNode != null) {
                            TemporalGetOptionNode getOptionNode = this.toZonedDateTimeGetOptionNode;
                            if (getOptionNode != null) {
                                // Passes the receiver, both values, the three caches and the two
                                // static profiles.
                                return toZonedDateTime(argument0Value, argument1Value, argument2Value, toTemporalTimeZone, equalNode, getOptionNode, TO_ZONED_DATE_TIME_ERROR_BRANCH, TO_ZONED_DATE_TIME_OPTION_UNDEFINED);
                            }
                        }
                    }
                }
                // Receivers the guard rejects are handled here.
                if ((state & 0b10) != 0 /* is-active invalidReceiver(Object, Object, Object) */ && !(JSGuards.isJSTemporalPlainDateTime(argument0Value_))) {
                    return invalidReceiver(argument0Value_, argument1Value, argument2Value);
                }
            }
            // Compiled code is discarded before specializing.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(argument0Value_, argument1Value, argument2Value);
        }

        @Override
        public void executeVoid(VirtualFrame frameValue) {
            execute(frameValue);
        }

        /**
         * Slow path. It builds the three caches, sets bit 0 after the last and calls
         * toZonedDateTime, declared to return a JSTemporalZonedDateTimeObject.
         */
        private JSTemporalZonedDateTimeObject executeAndSpecialize(Object argument0Value, Object argument1Value, Object argument2Value) {
            int state = this.state;
            if (argument0Value instanceof JSTemporalPlainDateTimeObject) {
                JSTemporalPlainDateTimeObject argument0Value_ = (JSTemporalPlainDateTimeObject) argument0Value;
                ToTemporalTimeZoneNode toTemporalTimeZone;
                {
                    // Time zone conversion node, built with the context.
                    ToTemporalTimeZoneNode newNode = (ToTemporalTimeZoneNode) insert(ToTemporalTimeZoneNodeGen.create(getContext()));
                    toTemporalTimeZone = newNode;
                    Objects.requireNonNull(toTemporalTimeZone,
                                    "Specialization 'toZonedDateTime(JSTemporalPlainDateTimeObject, Object, Object, ToTemporalTimeZoneNode, EqualNode, TemporalGetOptionNode, InlinedBranchProfile, InlinedConditionProfile)' cache 'toTemporalTimeZone' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                    VarHandle.storeStoreFence();
                    toZonedDateTimeToTemporalTimeZone = newNode;
                }
                TruffleString.EqualNode equalNode;
                {
                    // Cached string equality node.
                    TruffleString.EqualNode newNode = (TruffleString.EqualNode) insert(TruffleString.EqualNode.create());
                    equalNode = newNode;
                    Objects.requireNonNull(equalNode,
                                    "Specialization 'toZonedDateTime(JSTemporalPlainDateTimeObject, Object, Object, ToTemporalTimeZoneNode, EqualNode, TemporalGetOptionNode, InlinedBranchProfile, InlinedConditionProfile)' cache 'equalNode' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                    VarHandle.storeStoreFence();
                    toZonedDateTimeEqualNode = newNode;
                }
                TemporalGetOptionNode getOptionNode;
                {
                    // Option reader, the last cache; bit 0 is added in this block.
                    TemporalGetOptionNode newNode = (TemporalGetOptionNode) insert(TemporalGetOptionNodeGen.create());
                    getOptionNode = newNode;
                    Objects.requireNonNull(getOptionNode,
                                    "Specialization 'toZonedDateTime(JSTemporalPlainDateTimeObject, Object, Object, ToTemporalTimeZoneNode, EqualNode, TemporalGetOptionNode, InlinedBranchProfile, InlinedConditionProfile)' cache 'getOptionNode' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                    VarHandle.storeStoreFence();
                    toZonedDateTimeGetOptionNode = newNode;
                    state = state | 0b1 /* add-active toZonedDateTime(JSTemporalPlainDateTimeObject, Object, Object, ToTemporalTimeZoneNode, EqualNode, TemporalGetOptionNode, InlinedBranchProfile, InlinedConditionProfile) */;
                }
                // Writes the state only after all three caches are stored.
                this.state = state;
                return toZonedDateTime(argument0Value_, argument1Value, argument2Value, toTemporalTimeZone, equalNode, getOptionNode, TO_ZONED_DATE_TIME_ERROR_BRANCH, TO_ZONED_DATE_TIME_OPTION_UNDEFINED);
            } else if (!(JSGuards.isJSTemporalPlainDateTime(argument0Value))) {
                // Adds bit 1 and keeps the earlier bits.
                state = state | 0b10 /* add-active invalidReceiver(Object, Object, Object) */;
                this.state = state;
                return invalidReceiver(argument0Value, argument1Value, argument2Value);
            } else {
                // No specialization accepts a receiver that fails instanceof but passes the guard.
                throw new UnsupportedSpecializationException(this, new Node[]{this.argument0Node, this.argument1Node, this.argument2Node}, new Object[]{argument0Value, argument1Value, argument2Value});
            }
        }

        @Override
        public NodeCost getCost() {
            int state = this.state;
            // Profile bits are excluded from the UNINITIALIZED test.
            if ((state & 0b11) == 0 /* is-not-active (toZonedDateTime(JSTemporalPlainDateTimeObject, Object, Object, ToTemporalTimeZoneNode, EqualNode, TemporalGetOptionNode, InlinedBranchProfile, InlinedConditionProfile) || invalidReceiver(Object, Object, Object)) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Example: masked 0b11 gives 0b11 & 0b10 = 0b10, which reports POLYMORPHIC.
                if (((state & 0b11) & ((state & 0b11) - 1)) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        @NeverDefault
        public static TemporalPlainDateTimePrototypeBuiltins.JSTemporalPlainDateTimeToZonedDateTimeNode create(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
            return new JSTemporalPlainDateTimeToZonedDateTimeNodeGen(context, builtin, arguments);
        }

    }
    /**
     * Runs toPlainYearMonth on the receiver alone, with two caches (year-month-from-fields and
     * calendar fields) and no profiles. Bit 0 selects toPlainYearMonth and bit 1 selects
     * invalidReceiver.
     */
    @GeneratedBy(TemporalPlainDateTimePrototypeBuiltins.JSTemporalPlainDateTimeToPlainYearMonthNode.class)
    public static final class JSTemporalPlainDateTimeToPlainYearMonthNodeGen extends TemporalPlainDateTimePrototypeBuiltins.JSTemporalPlainDateTimeToPlainYearMonthNode {

        @Child private JavaScriptNode argument0Node;

        /**
         * Specialization bits only; no profiles use this field.
         */
        @CompilerDirectives.CompilationFinal private int state;

        /**
         * Two caches for toPlainYearMonth, null until the first plain date-time receiver.
         */
        @Child private TemporalYearMonthFromFieldsNode toPlainYearMonthFromFieldsNode;
        @Child private TemporalCalendarFieldsNode toPlainYearMonthCalendarFieldsNode;

        private JSTemporalPlainDateTimeToPlainYearMonthNodeGen(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
            super(context, builtin);
            // The receiver child is required by execute.
            this.argument0Node = arguments != null && 0 < arguments.length ? arguments[0] : null;
        }

        @Override
        public JavaScriptNode[] getArguments() {
            return new JavaScriptNode[]{this.argument0Node};
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            int state = this.state;
            Object argument0Value_ = this.argument0Node.execute(frameValue);
            // state != 0 is the quick uninitialized test, and the masked test below then picks out
            // the two paths.
            if (state != 0 /* is-active */) {
                if ((state & 0b11) != 0 /* is-active toPlainYearMonth(JSTemporalPlainDateTimeObject, TemporalYearMonthFromFieldsNode, TemporalCalendarFieldsNode) || invalidReceiver(Object) */) {
                    if ((state & 0b1) != 0 /* is-active toPlainYearMonth(JSTemporalPlainDateTimeObject, TemporalYearMonthFromFieldsNode, TemporalCalendarFieldsNode) */ && argument0Value_ instanceof JSTemporalPlainDateTimeObject) {
                        JSTemporalPlainDateTimeObject argument0Value = (JSTemporalPlainDateTimeObject) argument0Value_;
                        TemporalYearMonthFromFieldsNode yearMonthFromFieldsNode = this.toPlainYearMonthFromFieldsNode;
                        // Both caches must be non-null; otherwise control continues to the slow
                        // path.
                        if (yearMonthFromFieldsNode != null) {
                            TemporalCalendarFieldsNode calendarFieldsNode = this.toPlainYearMonthCalendarFieldsNode;
                            if (calendarFieldsNode != null) {
                                return toPlainYearMonth(argument0Value, yearMonthFromFieldsNode, calendarFieldsNode);
                            }
                        }
                    }
                    // Receivers the guard rejects use invalidReceiver.
                    if ((state & 0b10) != 0 /* is-active invalidReceiver(Object) */ && !(JSGuards.isJSTemporalPlainDateTime(argument0Value_))) {
                        return invalidReceiver(argument0Value_);
                    }
                }
            }
            // Invalidates compiled code before the state change.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(argument0Value_);
        }

        @Override
        public void executeVoid(VirtualFrame frameValue) {
            execute(frameValue);
        }

        /**
         * Slow path. It creates both caches, sets bit 0 and calls toPlainYearMonth, declared to
         * return a JSTemporalPlainYearMonthObject; receivers the guard rejects set bit 1.
         */
        private JSTemporalPlainYearMonthObject executeAndSpecialize(Object argument0Value) {
            int state = this.state;
            if (argument0Value instanceof JSTemporalPlainDateTimeObject) {
                JSTemporalPlainDateTimeObject argument0Value_ = (JSTemporalPlainDateTimeObject) argument0Value;
                TemporalYearMonthFromFieldsNode yearMonthFromFieldsNode;
                {
                    // Year-month-from-fields node, built with the context.
                    TemporalYearMonthFromFieldsNode newNode = (TemporalYearMonthFromFieldsNode) insert(TemporalYearMonthFromFieldsNodeGen.create(getContext()));
                    yearMonthFromFieldsNode = newNode;
                    Objects.requireNonNull(yearMonthFromFieldsNode,
                                    "Specialization 'toPlainYearMonth(JSTemporalPlainDateTimeObject, TemporalYearMonthFromFieldsNode, TemporalCalendarFieldsNode)' cache 'yearMonthFromFieldsNode' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                    VarHandle.storeStoreFence();
                    toPlainYearMonthFromFieldsNode = newNode;
                }
                TemporalCalendarFieldsNode calendarFieldsNode;
                {
                    // Calendar fields node, the second cache; bit 0 is set after its field store.
                    TemporalCalendarFieldsNode newNode = (TemporalCalendarFieldsNode) insert(TemporalCalendarFieldsNodeGen.create(getContext()));
                    calendarFieldsNode = newNode;
                    Objects.requireNonNull(calendarFieldsNode,
                                    "Specialization 'toPlainYearMonth(JSTemporalPlainDateTimeObject, TemporalYearMonthFromFieldsNode, TemporalCalendarFieldsNode)' cache 'calendarFieldsNode' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                    VarHandle.storeStoreFence();
                    toPlainYearMonthCalendarFieldsNode = newNode;
                    state = state | 0b1 /* add-active toPlainYearMonth(JSTemporalPlainDateTimeObject, TemporalYearMonthFromFieldsNode, TemporalCalendarFieldsNode) */;
                }
                // Publishes state once both caches are stored.
                this.state = state;
                return toPlainYearMonth(argument0Value_, yearMonthFromFieldsNode, calendarFieldsNode);
            } else if (!(JSGuards.isJSTemporalPlainDateTime(argument0Value))) {
                // Adds bit 1 to whatever bits are already set.
                state = state | 0b10 /* add-active invalidReceiver(Object) */;
                this.state = state;
                return invalidReceiver(argument0Value);
            } else {
                // Covers a value that is not an instance yet passes the guard.
                throw new UnsupportedSpecializationException(this, new Node[]{this.argument0Node}, new Object[]{argument0Value});
            }
        }

        @Override
        public NodeCost getCost() {
            int state = this.state;
            // No mask is needed, because there are no profile bits here.
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // A single set bit gives MONOMORPHIC; 0b11 gives POLYMORPHIC.
                if ((state & (state - 1)) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        @NeverDefault
        public static TemporalPlainDateTimePrototypeBuiltins.JSTemporalPlainDateTimeToPlainYearMonthNode create(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
            return new JSTemporalPlainDateTimeToPlainYearMonthNodeGen(context, builtin, arguments);
        }

    }
    /**
     * Runs toPlainMonthDay on the receiver alone, with two caches (month-day-from-fields and
     * calendar fields) and no profiles. Bit 0 selects toPlainMonthDay and bit 1 selects
     * invalidReceiver.
     */
    @GeneratedBy(TemporalPlainDateTimePrototypeBuiltins.JSTemporalPlainDateTimeToPlainMonthDayNode.class)
    public static final class JSTemporalPlainDateTimeToPlainMonthDayNodeGen extends TemporalPlainDateTimePrototypeBuiltins.JSTemporalPlainDateTimeToPlainMonthDayNode {

        @Child private JavaScriptNode argument0Node;

        /**
         * The whole int holds specialization bits.
         */
        @CompilerDirectives.CompilationFinal private int state;

        /**
         * Two caches for toPlainMonthDay, created together on the first plain date-time receiver.
         */
        @Child private TemporalMonthDayFromFieldsNode toPlainMonthDayFromFieldsNode;
        @Child private TemporalCalendarFieldsNode toPlainMonthDayCalendarFieldsNode;

        private JSTemporalPlainDateTimeToPlainMonthDayNodeGen(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
            super(context, builtin);
            // The receiver child must be supplied.
            this.argument0Node = arguments != null && 0 < arguments.length ? arguments[0] : null;
        }

        @Override
        public JavaScriptNode[] getArguments() {
            return new JavaScriptNode[]{this.argument0Node};
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            int state = this.state;
            Object argument0Value_ = this.argument0Node.execute(frameValue);
            // A zero state means nothing has been chosen yet and goes straight to the slow path.
            if (state != 0 /* is-active */) {
                if ((state & 0b11) != 0 /* is-active toPlainMonthDay(JSTemporalPlainDateTimeObject, TemporalMonthDayFromFieldsNode, TemporalCalendarFieldsNode) || invalidReceiver(Object) */) {
                    if ((state & 0b1) != 0 /* is-active toPlainMonthDay(JSTemporalPlainDateTimeObject, TemporalMonthDayFromFieldsNode, TemporalCalendarFieldsNode) */ && argument0Value_ instanceof JSTemporalPlainDateTimeObject) {
                        JSTemporalPlainDateTimeObject argument0Value = (JSTemporalPlainDateTimeObject) argument0Value_;
                        TemporalMonthDayFromFieldsNode monthDayFromFieldsNode = this.toPlainMonthDayFromFieldsNode;
                        // toPlainMonthDay runs only when both caches are stored.
                        if (monthDayFromFieldsNode != null) {
                            TemporalCalendarFieldsNode calendarFieldsNode = this.toPlainMonthDayCalendarFieldsNode;
                            if (calendarFieldsNode != null) {
                                return toPlainMonthDay(argument0Value, monthDayFromFieldsNode, calendarFieldsNode);
                            }
                        }
                    }
                    // Taken only for receivers the guard rejects.
                    if ((state & 0b10) != 0 /* is-active invalidReceiver(Object) */ && !(JSGuards.isJSTemporalPlainDateTime(argument0Value_))) {
                        return invalidReceiver(argument0Value_);
                    }
                }
            }
            // Compiled code is invalidated before state changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(argument0Value_);
        }

        @Override
        public void executeVoid(VirtualFrame frameValue) {
            execute(frameValue);
        }

        /**
         * Slow path. It builds both caches, sets bit 0 and calls toPlainMonthDay, declared to
         * return a JSTemporalPlainMonthDayObject; a receiver the guard rejects sets bit 1.
         */
        private JSTemporalPlainMonthDayObject executeAndSpecialize(Object argument0Value) {
            int state = this.state;
            if (argument0Value instanceof JSTemporalPlainDateTimeObject) {
                JSTemporalPlainDateTimeObject argument0Value_ = (JSTemporalPlainDateTimeObject) argument0Value;
                TemporalMonthDayFromFieldsNode monthDayFromFieldsNode;
                {
                    // Month-day-from-fields node, built with the context.
                    TemporalMonthDayFromFieldsNode newNode = (TemporalMonthDayFromFieldsNode) insert(TemporalMonthDayFromFieldsNodeGen.create(getContext()));
                    monthDayFromFieldsNode = newNode;
                    Objects.requireNonNull(monthDayFromFieldsNode,
                                    "Specialization 'toPlainMonthDay(JSTemporalPlainDateTimeObject, TemporalMonthDayFromFieldsNode, TemporalCalendarFieldsNode)' cache 'monthDayFromFieldsNode' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                    VarHandle.storeStoreFence();
                    toPlainMonthDayFromFieldsNode = newNode;
                }
                TemporalCalendarFieldsNode calendarFieldsNode;
                {
                    // Calendar fields node, stored last; the bit follows its field store.
                    TemporalCalendarFieldsNode newNode = (TemporalCalendarFieldsNode) insert(TemporalCalendarFieldsNodeGen.create(getContext()));
                    calendarFieldsNode = newNode;
                    Objects.requireNonNull(calendarFieldsNode,
                                    "Specialization 'toPlainMonthDay(JSTemporalPlainDateTimeObject, TemporalMonthDayFromFieldsNode, TemporalCalendarFieldsNode)' cache 'calendarFieldsNode' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                    VarHandle.storeStoreFence();
                    toPlainMonthDayCalendarFieldsNode = newNode;
                    state = state | 0b1 /* add-active toPlainMonthDay(JSTemporalPlainDateTimeObject, TemporalMonthDayFromFieldsNode, TemporalCalendarFieldsNode) */;
                }
                // Publishes the new bit after both caches are written.
                this.state = state;
                return toPlainMonthDay(argument0Value_, monthDayFromFieldsNode, calendarFieldsNode);
            } else if (!(JSGuards.isJSTemporalPlainDateTime(argument0Value))) {
                // Adds bit 1 and keeps bit 0.
                state = state | 0b10 /* add-active invalidReceiver(Object) */;
                this.state = state;
                return invalidReceiver(argument0Value);
            } else {
                // Thrown for a value that fails instanceof but passes the guard.
                throw new UnsupportedSpecializationException(this, new Node[]{this.argument0Node}, new Object[]{argument0Value});
            }
        }

        @Override
        public NodeCost getCost() {
            int state = this.state;
            // Unmasked test, since there are no profile bits in this node.
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // One active path gives MONOMORPHIC.
                if ((state & (state - 1)) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        @NeverDefault
        public static TemporalPlainDateTimePrototypeBuiltins.JSTemporalPlainDateTimeToPlainMonthDayNode create(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
            return new JSTemporalPlainDateTimeToPlainMonthDayNodeGen(context, builtin, arguments);
        }

    }
    /**
     * Runs withPlainTime with the receiver and one other value, using a cached time conversion
     * node and a branch profile in bit 2. Bit 0 selects withPlainTime and bit 1 selects
     * invalidReceiver, both tested under the 0b11 mask.
     */
    @GeneratedBy(TemporalPlainDateTimePrototypeBuiltins.JSTemporalPlainDateTimeWithPlainTimeNode.class)
    public static final class JSTemporalPlainDateTimeWithPlainTimeNodeGen extends TemporalPlainDateTimePrototypeBuiltins.JSTemporalPlainDateTimeWithPlainTimeNode {

        @Child private JavaScriptNode argument0Node;
        @Child private JavaScriptNode argument1Node;

        /**
         * Specialization bits plus one profile bit, reached by handle.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state;

        /**
         * Time conversion node for withPlainTime; null until the first plain date-time receiver.
         */
        @Child private ToTemporalTimeNode withPlainTimeToTemporalTime;

        /**
         * Handle on state, sliced for the branch profile.
         */
        private static final InlineSupport.StateField STATE_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state");
        /**
         * Branch profile at bit 2.
         */
        private static final InlinedBranchProfile WITH_PLAIN_TIME_ERROR_BRANCH = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, new InlineSupport.InlinableField[]{STATE_UPDATER.subUpdater(2, 1)}));

        private JSTemporalPlainDateTimeWithPlainTimeNodeGen(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
            super(context, builtin);
            this.argument0Node = arguments != null && 0 < arguments.length ? arguments[0] : null;
            // Receiver and other value; both children are needed.
            this.argument1Node = arguments != null && 1 < arguments.length ? arguments[1] : null;
        }

        @Override
        public JavaScriptNode[] getArguments() {
            return new JavaScriptNode[]{this.argument0Node, this.argument1Node};
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            int state = this.state;
            Object argument0Value_ = this.argument0Node.execute(frameValue);
            Object argument1Value = this.argument1Node.execute(frameValue);
            // The profile bit is ignored by the 0b11 mask.
            if ((state & 0b11) != 0 /* is-active withPlainTime(JSTemporalPlainDateTimeObject, Object, ToTemporalTimeNode, InlinedBranchProfile) || invalidReceiver(Object, Object) */) {
                if ((state & 0b1) != 0 /* is-active withPlainTime(JSTemporalPlainDateTimeObject, Object, ToTemporalTimeNode, InlinedBranchProfile) */ && argument0Value_ instanceof JSTemporalPlainDateTimeObject) {
                    JSTemporalPlainDateTimeObject argument0Value = (JSTemporalPlainDateTimeObject) argument0Value_;
                    ToTemporalTimeNode toTemporalTime = this.withPlainTimeToTemporalTime;
                    // A null cache sends the call to the slow path even when bit 0 is set.
                    if (toTemporalTime != null) {
                        return withPlainTime(argument0Value, argument1Value, toTemporalTime, WITH_PLAIN_TIME_ERROR_BRANCH);
                    }
                }
                // Guard-rejected receivers reach invalidReceiver.
                if ((state & 0b10) != 0 /* is-active invalidReceiver(Object, Object) */ && !(JSGuards.isJSTemporalPlainDateTime(argument0Value_))) {
                    return invalidReceiver(argument0Value_, argument1Value);
                }
            }
            // Invalidates compiled code before specializing.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(argument0Value_, argument1Value);
        }

        @Override
        public void executeVoid(VirtualFrame frameValue) {
            execute(frameValue);
        }

        /**
         * Slow path. It creates the time conversion node, sets bit 0 and calls withPlainTime,
         * declared to return a JSTemporalPlainDateTimeObject; a receiver the guard rejects sets
         * bit 1.
         */
        private JSTemporalPlainDateTimeObject executeAndSpecialize(Object argument0Value, Object argument1Value) {
            int state = this.state;
            if (argument0Value instanceof JSTemporalPlainDateTimeObject) {
                JSTemporalPlainDateTimeObject argument0Value_ = (JSTemporalPlainDateTimeObject) argument0Value;
                ToTemporalTimeNode toTemporalTime;
                {
                    // Time conversion node built with the context; bit 0 is set in this block
                    // after the store.
                    ToTemporalTimeNode newNode = (ToTemporalTimeNode) insert(ToTemporalTimeNodeGen.create(getContext()));
                    toTemporalTime = newNode;
                    Objects.requireNonNull(toTemporalTime,
                                    "Specialization 'withPlainTime(JSTemporalPlainDateTimeObject, Object, ToTemporalTimeNode, InlinedBranchProfile)' cache 'toTemporalTime' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                    VarHandle.storeStoreFence();
                    withPlainTimeToTemporalTime = newNode;
                    state = state | 0b1 /* add-active withPlainTime(JSTemporalPlainDateTimeObject, Object, ToTemporalTimeNode, InlinedBranchProfile) */;
                }
                // Publishes the bit after the cache is stored.
                this.state = state;
                return withPlainTime(argument0Value_, argument1Value, toTemporalTime, WITH_PLAIN_TIME_ERROR_BRANCH);
            } else if (!(JSGuards.isJSTemporalPlainDateTime(argument0Value))) {
                // Adds bit 1 and keeps the other bits.
                state = state | 0b10 /* add-active invalidReceiver(Object, Object) */;
                this.state = state;
                return invalidReceiver(argument0Value, argument1Value);
            } else {
                // The receiver fails instanceof but passes the guard.
                throw new UnsupportedSpecializationException(this, new Node[]{this.argument0Node, this.argument1Node}, new Object[]{argument0Value, argument1Value});
            }
        }

        @Override
        public NodeCost getCost() {
            int state = this.state;
            // Bit 2 is the profile, so only bits 0 and 1 are tested.
            if ((state & 0b11) == 0 /* is-not-active (withPlainTime(JSTemporalPlainDateTimeObject, Object, ToTemporalTimeNode, InlinedBranchProfile) || invalidReceiver(Object, Object)) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                // A single masked bit reports MONOMORPHIC.
                if (((state & 0b11) & ((state & 0b11) - 1)) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        @NeverDefault
        public static TemporalPlainDateTimePrototypeBuiltins.JSTemporalPlainDateTimeWithPlainTimeNode create(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
            return new JSTemporalPlainDateTimeWithPlainTimeNodeGen(context, builtin, arguments);
        }

    }
    /**
     * Runs withPlainDate with the receiver and one other value, using a date conversion cache, a
     * string conversion cache and a branch profile in bit 2. Bit 0 selects withPlainDate and bit 1
     * selects invalidReceiver.
     */
    @GeneratedBy(TemporalPlainDateTimePrototypeBuiltins.JSTemporalPlainDateTimeWithPlainDateNode.class)
    public static final class JSTemporalPlainDateTimeWithPlainDateNodeGen extends TemporalPlainDateTimePrototypeBuiltins.JSTemporalPlainDateTimeWithPlainDateNode {

        @Child private JavaScriptNode argument0Node;
        @Child private JavaScriptNode argument1Node;

        /**
         * Specialization bits and the profile bit.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state;

        /**
         * Two caches for withPlainDate, set together on the first plain date-time receiver.
         */
        @Child private ToTemporalDateNode withPlainDateToTemporalDate;
        @Child private JSToStringNode withPlainDateToStringNode;

        /**
         * Handle on state used for the branch profile slice.
         */
        private static final InlineSupport.StateField STATE_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state");
        /**
         * Branch profile at bit 2.
         */
        private static final InlinedBranchProfile WITH_PLAIN_DATE_ERROR_BRANCH = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, new InlineSupport.InlinableField[]{STATE_UPDATER.subUpdater(2, 1)}));

        private JSTemporalPlainDateTimeWithPlainDateNodeGen(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
            super(context, builtin);
            this.argument0Node = arguments != null && 0 < arguments.length ? arguments[0] : null;
            // Receiver and other value; both must be supplied.
            this.argument1Node = arguments != null && 1 < arguments.length ? arguments[1] : null;
        }

        @Override
        public JavaScriptNode[] getArguments() {
            return new JavaScriptNode[]{this.argument0Node, this.argument1Node};
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            int state = this.state;
            Object argument0Value_ = this.argument0Node.execute(frameValue);
            Object argument1Value = this.argument1Node.execute(frameValue);
            // The 0b11 mask ignores the profile bit.
            if ((state & 0b11) != 0 /* is-active withPlainDate(JSTemporalPlainDateTimeObject, Object, ToTemporalDateNode, JSToStringNode, InlinedBranchProfile) || invalidReceiver(Object, Object) */) {
                if ((state & 0b1) != 0 /* is-active withPlainDate(JSTemporalPlainDateTimeObject, Object, ToTemporalDateNode, JSToStringNode, InlinedBranchProfile) */ && argument0Value_ instanceof JSTemporalPlainDateTimeObject) {
                    JSTemporalPlainDateTimeObject argument0Value = (JSTemporalPlainDateTimeObject) argument0Value_;
                    ToTemporalDateNode toTemporalDate = this.withPlainDateToTemporalDate;
                    // Both caches must be non-null before withPlainDate is called.
                    if (toTemporalDate != null) {
                        JSToStringNode toStringNode = this.withPlainDateToStringNode;
                        if (toStringNode != null) {
                            return withPlainDate(argument0Value, argument1Value, toTemporalDate, toStringNode, WITH_PLAIN_DATE_ERROR_BRANCH);
                        }
                    }
                }
                // Receivers the guard rejects go to invalidReceiver.
                if ((state & 0b10) != 0 /* is-active invalidReceiver(Object, Object) */ && !(JSGuards.isJSTemporalPlainDateTime(argument0Value_))) {
                    return invalidReceiver(argument0Value_, argument1Value);
                }
            }
            // Invalidates compiled code before state changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(argument0Value_, argument1Value);
        }

        @Override
        public void executeVoid(VirtualFrame frameValue) {
            execute(frameValue);
        }

        /**
         * Slow path. It builds both caches, sets bit 0 and calls withPlainDate, declared to return
         * a JSTemporalPlainDateTimeObject; a receiver the guard rejects sets bit 1.
         */
        private JSTemporalPlainDateTimeObject executeAndSpecialize(Object argument0Value, Object argument1Value) {
            int state = this.state;
            if (argument0Value instanceof JSTemporalPlainDateTimeObject) {
                JSTemporalPlainDateTimeObject argument0Value_ = (JSTemporalPlainDateTimeObject) argument0Value;
                ToTemporalDateNode toTemporalDate;
                {
                    // Date conversion node, built with the context.
                    ToTemporalDateNode newNode = (ToTemporalDateNode) insert(ToTemporalDateNodeGen.create(getContext()));
                    toTemporalDate = newNode;
                    Objects.requireNonNull(toTemporalDate,
                                    "Specialization 'withPlainDate(JSTemporalPlainDateTimeObject, Object, ToTemporalDateNode, JSToStringNode, InlinedBranchProfile)' cache 'toTemporalDate' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                    VarHandle.storeStoreFence();
                    withPlainDateToTemporalDate = newNode;
                }
                JSToStringNode toStringNode;
                {
                    // String conversion node, stored last; bit 0 is set after its field store.
                    JSToStringNode newNode = (JSToStringNode) insert(JSToStringNode.create());
                    toStringNode = newNode;
                    Objects.requireNonNull(toStringNode,
                                    "Specialization 'withPlainDate(JSTemporalPlainDateTimeObject, Object, ToTemporalDateNode, JSToStringNode, InlinedBranchProfile)' cache 'toStringNode' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                    VarHandle.storeStoreFence();
                    withPlainDateToStringNode = newNode;
                    state = state | 0b1 /* add-active withPlainDate(JSTemporalPlainDateTimeObject, Object, ToTemporalDateNode, JSToStringNode, InlinedBranchProfile) */;
                }
                // Publishes state once both caches are in place.
                this.state = state;
                return withPlainDate(argument0Value_, argument1Value, toTemporalDate, toStringNode, WITH_PLAIN_DATE_ERROR_BRANCH);
            } else if (!(JSGuards.isJSTemporalPlainDateTime(argument0Value))) {
                // Adds bit 1 to the existing bits.
                state = state | 0b10 /* add-active invalidReceiver(Object, Object) */;
                this.state = state;
                return invalidReceiver(argument0Value, argument1Value);
            } else {
                // No path fits a value that is not an instance yet passes the guard.
                throw new UnsupportedSpecializationException(this, new Node[]{this.argument0Node, this.argument1Node}, new Object[]{argument0Value, argument1Value});
            }
        }

        @Override
        public NodeCost getCost() {
            int state = this.state;
            // Only the two specialization bits count toward the cost.
            if ((state & 0b11) == 0 /* is-not-active (withPlainDate(JSTemporalPlainDateTimeObject, Object, ToTemporalDateNode, JSToStringNode, InlinedBranchProfile) || invalidReceiver(Object, Object)) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Example: masked 0b10 reports MONOMORPHIC, masked 0b11 reports POLYMORPHIC.
                if (((state & 0b11) & ((state & 0b11) - 1)) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        @NeverDefault
        public static TemporalPlainDateTimePrototypeBuiltins.JSTemporalPlainDateTimeWithPlainDateNode create(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
            return new JSTemporalPlainDateTimeWithPlainDateNodeGen(context, builtin, arguments);
        }

    }
    /**
     * Runs withCalendar with the receiver and one other value, using a calendar conversion cache
     * and a branch profile in bit 2. Bit 0 selects withCalendar and bit 1 selects invalidReceiver.
     */
    @GeneratedBy(TemporalPlainDateTimePrototypeBuiltins.JSTemporalPlainDateTimeWithCalendarNode.class)
    public static final class JSTemporalPlainDateTimeWithCalendarNodeGen extends TemporalPlainDateTimePrototypeBuiltins.JSTemporalPlainDateTimeWithCalendarNode {

        @Child private JavaScriptNode argument0Node;
        @Child private JavaScriptNode argument1Node;

        /**
         * Specialization bits plus the profile bit.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state;

        /**
         * Calendar conversion node for withCalendar; null until first needed.
         */
        @Child private ToTemporalCalendarNode withCalendarToTemporalCalendar;

        /**
         * Handle on state for the profile slice.
         */
        private static final InlineSupport.StateField STATE_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state");
        /**
         * Branch profile at bit 2.
         */
        private static final InlinedBranchProfile WITH_CALENDAR_ERROR_BRANCH = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, new InlineSupport.InlinableField[]{STATE_UPDATER.subUpdater(2, 1)}));

        private JSTemporalPlainDateTimeWithCalendarNodeGen(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
            super(context, builtin);
            this.argument0Node = arguments != null && 0 < arguments.length ? arguments[0] : null;
            // Both argument children must be present for execute.
            this.argument1Node = arguments != null && 1 < arguments.length ? arguments[1] : null;
        }

        @Override
        public JavaScriptNode[] getArguments() {
            return new JavaScriptNode[]{this.argument0Node, this.argument1Node};
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            int state = this.state;
            Object argument0Value_ = this.argument0Node.execute(frameValue);
            Object argument1Value = this.argument1Node.execute(frameValue);
            // The profile bit is masked out of the test.
            if ((state & 0b11) != 0 /* is-active withCalendar(JSTemporalPlainDateTimeObject, Object, ToTemporalCalendarNode, InlinedBranchProfile) || invalidReceiver(Object, Object) */) {
                if ((state & 0b1) != 0 /* is-active withCalendar(JSTemporalPlainDateTimeObject, Object, ToTemporalCalendarNode, InlinedBranchProfile) */ && argument0Value_ instanceof JSTemporalPlainDateTimeObject) {
                    JSTemporalPlainDateTimeObject argument0Value = (JSTemporalPlainDateTimeObject) argument0Value_;
                    ToTemporalCalendarNode toTemporalCalendar = this.withCalendarToTemporalCalendar;
                    // A null cache leads to the slow path rather than a call with null.
                    if (toTemporalCalendar != null) {
                        return withCalendar(argument0Value, argument1Value, toTemporalCalendar, WITH_CALENDAR_ERROR_BRANCH);
                    }
                }
                // Guard-rejected receivers are handled here.
                if ((state & 0b10) != 0 /* is-active invalidReceiver(Object, Object) */ && !(JSGuards.isJSTemporalPlainDateTime(argument0Value_))) {
                    return invalidReceiver(argument0Value_, argument1Value);
                }
            }
            // Compiled code is invalidated before the slow path runs.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(argument0Value_, argument1Value);
        }

        @Override
        public void executeVoid(VirtualFrame frameValue) {
            execute(frameValue);
        }

        /**
         * Slow path. It creates the calendar conversion node, sets bit 0 and calls withCalendar,
         * declared to return a JSTemporalPlainDateTimeObject; a receiver the guard rejects sets
         * bit 1.
         */
        private JSTemporalPlainDateTimeObject executeAndSpecialize(Object argument0Value, Object argument1Value) {
            int state = this.state;
            if (argument0Value instanceof JSTemporalPlainDateTimeObject) {
                JSTemporalPlainDateTimeObject argument0Value_ = (JSTemporalPlainDateTimeObject) argument0Value;
                ToTemporalCalendarNode toTemporalCalendar;
                {
                    // Calendar conversion node built with the context; bit 0 is set after its
                    // store.
                    ToTemporalCalendarNode newNode = (ToTemporalCalendarNode) insert(ToTemporalCalendarNodeGen.create(getContext()));
                    toTemporalCalendar = newNode;
                    Objects.requireNonNull(toTemporalCalendar,
                                    "Specialization 'withCalendar(JSTemporalPlainDateTimeObject, Object, ToTemporalCalendarNode, InlinedBranchProfile)' cache 'toTemporalCalendar' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                    VarHandle.storeStoreFence();
                    withCalendarToTemporalCalendar = newNode;
                    state = state | 0b1 /* add-active withCalendar(JSTemporalPlainDateTimeObject, Object, ToTemporalCalendarNode, InlinedBranchProfile) */;
                }
                // Publishes the new bit after the cache is stored.
                this.state = state;
                return withCalendar(argument0Value_, argument1Value, toTemporalCalendar, WITH_CALENDAR_ERROR_BRANCH);
            } else if (!(JSGuards.isJSTemporalPlainDateTime(argument0Value))) {
                // Adds bit 1 and keeps the earlier bits.
                state = state | 0b10 /* add-active invalidReceiver(Object, Object) */;
                this.state = state;
                return invalidReceiver(argument0Value, argument1Value);
            } else {
                // The receiver fails instanceof yet passes the guard, so nothing applies.
                throw new UnsupportedSpecializationException(this, new Node[]{this.argument0Node, this.argument1Node}, new Object[]{argument0Value, argument1Value});
            }
        }

        @Override
        public NodeCost getCost() {
            int state = this.state;
            // Bits 0 and 1 decide the cost; bit 2 belongs to the profile.
            if ((state & 0b11) == 0 /* is-not-active (withCalendar(JSTemporalPlainDateTimeObject, Object, ToTemporalCalendarNode, InlinedBranchProfile) || invalidReceiver(Object, Object)) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                // A single active path reports MONOMORPHIC and both report POLYMORPHIC.
                if (((state & 0b11) & ((state & 0b11) - 1)) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        @NeverDefault
        public static TemporalPlainDateTimePrototypeBuiltins.JSTemporalPlainDateTimeWithCalendarNode create(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
            return new JSTemporalPlainDateTimeWithCalendarNodeGen(context, builtin, arguments);
        }

    }
}
