/*
 * Wraps five operations of SharedMemMessagingBuiltins (enter, encodedJavaRefs, free, leave,
 * dispose) as executable JavaScript AST nodes. Each nested class does the same three things. It
 * holds one or two argument child nodes and evaluates them in order on every execute. It forwards
 * the values to the superclass operation when each one is a DynamicObject, and otherwise throws
 * UnsupportedSpecializationException. An int state_ starts at 0, so the first call falls to
 * executeAndSpecialize in the interpreter, which sets bit 0 before calling the operation; later
 * calls take the fast path while that bit stays set. getCost and getIntrospectionData report from
 * the same bit, and the static create methods are the only way to build a node because every
 * constructor is private.
 */
package com.oracle.truffle.trufflenode.threading;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.Introspection;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.object.DynamicObject;
import com.oracle.truffle.js.nodes.JSTypes;
import com.oracle.truffle.js.nodes.JavaScriptNode;
import com.oracle.truffle.js.nodes.function.JSBuiltin;
import com.oracle.truffle.js.runtime.JSContext;

/**
 * Holder for the node classes only; it has no state or methods of its own, and callers reach each
 * node through its nested create method.
 */
@GeneratedBy(SharedMemMessagingBuiltins.class)
public final class SharedMemMessagingBuiltinsFactory {
    /**
     * Node for enter, taking two arguments that must both be DynamicObjects.
     */
    @GeneratedBy(SharedMemMessagingBuiltins.EnterNode.class)
    public static final class EnterNodeGen extends SharedMemMessagingBuiltins.EnterNode implements Introspection.Provider {

        /**
         * Child nodes are evaluated by execute on each call, and their results become the operands
         * passed to enter.
         */
        @Node.Child private JavaScriptNode firstArgument_;
        @Node.Child private JavaScriptNode secondArgument_;
        /**
         * Bit 0 records that the DynamicObject case has been seen. Compiled code treats this field
         * as a constant, so it only changes after the interpreter invalidation in execute.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private EnterNodeGen(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
            super(context, builtin);
            // A missing or short arguments array leaves the matching child null rather than
            // throwing here, so only the length of the array decides which slots are filled.
            this.firstArgument_ = arguments != null && 0 < arguments.length ? arguments[0] : null;
            this.secondArgument_ = arguments != null && 1 < arguments.length ? arguments[1] : null;
        }

        @Override
        public JavaScriptNode[] getArguments() {
            // Returns a fresh array each call in argument order, so callers may not write through
            // it to replace the children.
            return new JavaScriptNode[] { firstArgument_, secondArgument_ };
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            int stateValue = state_;
            // Both children are evaluated before any type check, so their side effects happen even
            // when the call then throws for a wrong type.
            Object firstValue = firstArgument_.execute(frameValue);
            Object secondValue = secondArgument_.execute(frameValue);
            // Fast path: with state_ = 1 and two DynamicObject values, enter runs directly. With
            // state_ = 0, or with a first value that is, say, a number, control drops to the slow
            // path below.
            if (stateValue != 0 /* is-active enter(DynamicObject, DynamicObject) */ && JSTypes.isDynamicObject(firstValue) && JSTypes.isDynamicObject(secondValue)) {
                DynamicObject firstValue_ = (DynamicObject) firstValue;
                DynamicObject secondValue_ = (DynamicObject) secondValue;
                return enter(firstValue_, secondValue_);
            }
            // Leaves compiled code and discards it, because the slow path may write state_, which
            // compiled code assumed constant.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(firstValue, secondValue);
        }

        @Override
        public void executeVoid(VirtualFrame frameValue) {
            execute(frameValue);
        }

        /**
         * Slow path; it receives the already evaluated values so the children are not run a second
         * time.
         */
        private Object executeAndSpecialize(Object firstValue, Object secondValue) {
            int stateValue = state_;
            if (JSTypes.isDynamicObject(firstValue) && JSTypes.isDynamicObject(secondValue)) {
                DynamicObject firstValue_ = (DynamicObject) firstValue;
                DynamicObject secondValue_ = (DynamicObject) secondValue;
                // The bit is set before enter is called, so the node counts as specialized even if
                // enter itself throws.
                stateValue = state_ = stateValue | 0b1 /* add-active enter(DynamicObject, DynamicObject) */;
                return enter(firstValue_, secondValue_);
            }
            // Only reached when a value is not a DynamicObject; the exception carries both
            // children and both values for the error report.
            throw new UnsupportedSpecializationException(this, new Node[] { firstArgument_, secondArgument_ }, new Object[] { firstValue, secondValue });
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            // A node that was never executed, or whose every call so far threw before
            // specializing, reports UNINITIALIZED; after one accepted call it stays MONOMORPHIC,
            // since no path clears the bit.
            if (state == 0) return NodeCost.UNINITIALIZED;
            return NodeCost.MONOMORPHIC;
        }

        @Override
        public Introspection getIntrospectionData() {
            // Layout read by Introspection: slot 0 holds 0, slot 1 holds the single specialization
            // entry.
            Object[] data = new Object[2];
            data[0] = 0;
            int state = state_;
            // Entry is name, active flag as a byte 1 or 0, and a third slot left null.
            Object[] s = new Object[3];
            s[0] = "enter";
            s[1] = state != 0 /* is-active enter(DynamicObject, DynamicObject) */ ? (byte) 1 : (byte) 0;
            data[1] = s;
            return Introspection.Provider.create(data);
        }

        /**
         * Public factory used in place of the private constructor; it returns the type of the
         * superclass.
         */
        public static SharedMemMessagingBuiltins.EnterNode create(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
            return new EnterNodeGen(context, builtin, arguments);
        }

    }
    /**
     * Node for encodedJavaRefs, whose result is a boolean and whose one argument must be a
     * DynamicObject.
     */
    @GeneratedBy(SharedMemMessagingBuiltins.EncodedRefsNode.class)
    public static final class EncodedRefsNodeGen extends SharedMemMessagingBuiltins.EncodedRefsNode implements Introspection.Provider {

        @Node.Child private JavaScriptNode firstArgument_;
        /**
         * Same one-bit scheme as in the enter node: 0 until the first accepted argument, then 1
         * for good.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private EncodedRefsNodeGen(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
            super(context, builtin);
            this.firstArgument_ = arguments != null && 0 < arguments.length ? arguments[0] : null;
        }

        @Override
        public JavaScriptNode[] getArguments() {
            return new JavaScriptNode[] { firstArgument_ };
        }

        /**
         * Generic entry; the boolean from encodedJavaRefs or from the slow path is boxed to an
         * Object here.
         */
        @Override
        public Object execute(VirtualFrame frameValue) {
            int stateValue = state_;
            Object firstValue = firstArgument_.execute(frameValue);
            if (stateValue != 0 /* is-active encodedJavaRefs(DynamicObject) */ && JSTypes.isDynamicObject(firstValue)) {
                DynamicObject firstValue_ = (DynamicObject) firstValue;
                return encodedJavaRefs(firstValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(firstValue);
        }

        /**
         * Unboxed entry for callers that want a boolean. It repeats the fast-path check of execute
         * rather than calling it, so no boxing happens.
         */
        @Override
        public boolean executeBoolean(VirtualFrame frameValue) {
            int stateValue = state_;
            Object firstValue = firstArgument_.execute(frameValue);
            if (stateValue != 0 /* is-active encodedJavaRefs(DynamicObject) */ && JSTypes.isDynamicObject(firstValue)) {
                DynamicObject firstValue_ = (DynamicObject) firstValue;
                return this.encodedJavaRefs(firstValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(firstValue);
        }

        @Override
        public void executeVoid(VirtualFrame frameValue) {
            // Routes through executeBoolean, so a call whose result is ignored does not box a
            // value.
            executeBoolean(frameValue);
        }

        /**
         * Returns a primitive boolean so both execute and executeBoolean can share it. Like the
         * other nodes, it marks the state before running the operation.
         */
        private boolean executeAndSpecialize(Object firstValue) {
            int stateValue = state_;
            if (JSTypes.isDynamicObject(firstValue)) {
                DynamicObject firstValue_ = (DynamicObject) firstValue;
                stateValue = state_ = stateValue | 0b1 /* add-active encodedJavaRefs(DynamicObject) */;
                return this.encodedJavaRefs(firstValue_);
            }
            // Reached for any argument that is not a DynamicObject, such as undefined or a string;
            // nothing in this node converts the value.
            throw new UnsupportedSpecializationException(this, new Node[] { firstArgument_ }, new Object[] { firstValue });
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) return NodeCost.UNINITIALIZED;
            return NodeCost.MONOMORPHIC;
        }

        @Override
        public Introspection getIntrospectionData() {
            // Same introspection layout as the other nodes, naming encodedJavaRefs as the only
            // specialization.
            Object[] data = new Object[2];
            data[0] = 0;
            int state = state_;
            Object[] s = new Object[3];
            s[0] = "encodedJavaRefs";
            s[1] = state != 0 /* is-active encodedJavaRefs(DynamicObject) */ ? (byte) 1 : (byte) 0;
            data[1] = s;
            return Introspection.Provider.create(data);
        }

        /**
         * Public factory for this node; the private constructor is not reachable from outside.
         */
        public static SharedMemMessagingBuiltins.EncodedRefsNode create(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
            return new EncodedRefsNodeGen(context, builtin, arguments);
        }

    }
    /**
     * Node for free, taking one argument that must be a DynamicObject; its result is passed
     * through as an Object.
     */
    @GeneratedBy(SharedMemMessagingBuiltins.FreeNode.class)
    public static final class FreeNodeGen extends SharedMemMessagingBuiltins.FreeNode implements Introspection.Provider {

        @Node.Child private JavaScriptNode firstArgument_;
        /**
         * Starts at 0 and becomes 1 on the first DynamicObject argument; later values of other
         * types still throw rather than widen the state.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private FreeNodeGen(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
            super(context, builtin);
            this.firstArgument_ = arguments != null && 0 < arguments.length ? arguments[0] : null;
        }

        @Override
        public JavaScriptNode[] getArguments() {
            return new JavaScriptNode[] { firstArgument_ };
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            int stateValue = state_;
            // The argument is evaluated once per call, before the state check, and that value is
            // reused by the slow path.
            Object firstValue = firstArgument_.execute(frameValue);
            if (stateValue != 0 /* is-active free(DynamicObject) */ && JSTypes.isDynamicObject(firstValue)) {
                DynamicObject firstValue_ = (DynamicObject) firstValue;
                return free(firstValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            // Reached on the first call, or whenever the value is not a DynamicObject, after
            // dropping out of compiled code.
            return executeAndSpecialize(firstValue);
        }

        @Override
        public void executeVoid(VirtualFrame frameValue) {
            execute(frameValue);
        }

        private Object executeAndSpecialize(Object firstValue) {
            int stateValue = state_;
            if (JSTypes.isDynamicObject(firstValue)) {
                DynamicObject firstValue_ = (DynamicObject) firstValue;
                // Marks the specialization active before calling free, matching the order in the
                // other nodes.
                stateValue = state_ = stateValue | 0b1 /* add-active free(DynamicObject) */;
                return free(firstValue_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] { firstArgument_ }, new Object[] { firstValue });
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            // Reports UNINITIALIZED only while bit 0 is clear.
            if (state == 0) return NodeCost.UNINITIALIZED;
            return NodeCost.MONOMORPHIC;
        }

        @Override
        public Introspection getIntrospectionData() {
            Object[] data = new Object[2];
            data[0] = 0;
            int state = state_;
            Object[] s = new Object[3];
            // Entry name is free; the active flag mirrors bit 0 of state_.
            s[0] = "free";
            s[1] = state != 0 /* is-active free(DynamicObject) */ ? (byte) 1 : (byte) 0;
            data[1] = s;
            return Introspection.Provider.create(data);
        }

        public static SharedMemMessagingBuiltins.FreeNode create(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
            return new FreeNodeGen(context, builtin, arguments);
        }

    }
    /**
     * Node for leave, taking one DynamicObject argument; it is built the same way as the free
     * node.
     */
    @GeneratedBy(SharedMemMessagingBuiltins.LeaveNode.class)
    public static final class LeaveNodeGen extends SharedMemMessagingBuiltins.LeaveNode implements Introspection.Provider {

        @Node.Child private JavaScriptNode firstArgument_;
        @CompilerDirectives.CompilationFinal private int state_;

        private LeaveNodeGen(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
            super(context, builtin);
            this.firstArgument_ = arguments != null && 0 < arguments.length ? arguments[0] : null;
        }

        @Override
        public JavaScriptNode[] getArguments() {
            return new JavaScriptNode[] { firstArgument_ };
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            int stateValue = state_;
            // A null child, from a missing argument slot at construction, would fail here at the
            // first execute.
            Object firstValue = firstArgument_.execute(frameValue);
            if (stateValue != 0 /* is-active leave(DynamicObject) */ && JSTypes.isDynamicObject(firstValue)) {
                DynamicObject firstValue_ = (DynamicObject) firstValue;
                return leave(firstValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(firstValue);
        }

        @Override
        public void executeVoid(VirtualFrame frameValue) {
            // Runs the full execute path and drops the result, so leave and its type checks still
            // happen.
            execute(frameValue);
        }

        private Object executeAndSpecialize(Object firstValue) {
            int stateValue = state_;
            if (JSTypes.isDynamicObject(firstValue)) {
                DynamicObject firstValue_ = (DynamicObject) firstValue;
                // Setting bit 0 lets the next call to execute skip the interpreter invalidation
                // above.
                stateValue = state_ = stateValue | 0b1 /* add-active leave(DynamicObject) */;
                return leave(firstValue_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] { firstArgument_ }, new Object[] { firstValue });
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            // There is only one specialization, so any nonzero state means MONOMORPHIC.
            if (state == 0) return NodeCost.UNINITIALIZED;
            return NodeCost.MONOMORPHIC;
        }

        @Override
        public Introspection getIntrospectionData() {
            Object[] data = new Object[2];
            data[0] = 0;
            int state = state_;
            Object[] s = new Object[3];
            // Entry name is leave, the only specialization this node lists.
            s[0] = "leave";
            s[1] = state != 0 /* is-active leave(DynamicObject) */ ? (byte) 1 : (byte) 0;
            data[1] = s;
            return Introspection.Provider.create(data);
        }

        public static SharedMemMessagingBuiltins.LeaveNode create(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
            return new LeaveNodeGen(context, builtin, arguments);
        }

    }
    /**
     * Node for dispose, taking two arguments that must both be DynamicObjects; it follows the same
     * order of steps as the enter node.
     */
    @GeneratedBy(SharedMemMessagingBuiltins.DisposeNode.class)
    public static final class DisposeNodeGen extends SharedMemMessagingBuiltins.DisposeNode implements Introspection.Provider {

        @Node.Child private JavaScriptNode firstArgument_;
        @Node.Child private JavaScriptNode secondArgument_;
        @CompilerDirectives.CompilationFinal private int state_;

        private DisposeNodeGen(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
            super(context, builtin);
            // Children are taken from index 0 and 1; any extra array entries are ignored.
            this.firstArgument_ = arguments != null && 0 < arguments.length ? arguments[0] : null;
            this.secondArgument_ = arguments != null && 1 < arguments.length ? arguments[1] : null;
        }

        @Override
        public JavaScriptNode[] getArguments() {
            return new JavaScriptNode[] { firstArgument_, secondArgument_ };
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            int stateValue = state_;
            Object firstValue = firstArgument_.execute(frameValue);
            // The second child runs even if the first value already has a type that will be
            // rejected.
            Object secondValue = secondArgument_.execute(frameValue);
            // With state_ = 1 and two DynamicObjects, dispose runs directly. If only one of the
            // two is a DynamicObject, the check fails and the slow path throws.
            if (stateValue != 0 /* is-active dispose(DynamicObject, DynamicObject) */ && JSTypes.isDynamicObject(firstValue) && JSTypes.isDynamicObject(secondValue)) {
                DynamicObject firstValue_ = (DynamicObject) firstValue;
                DynamicObject secondValue_ = (DynamicObject) secondValue;
                return dispose(firstValue_, secondValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(firstValue, secondValue);
        }

        @Override
        public void executeVoid(VirtualFrame frameValue) {
            execute(frameValue);
        }

        private Object executeAndSpecialize(Object firstValue, Object secondValue) {
            int stateValue = state_;
            if (JSTypes.isDynamicObject(firstValue) && JSTypes.isDynamicObject(secondValue)) {
                DynamicObject firstValue_ = (DynamicObject) firstValue;
                DynamicObject secondValue_ = (DynamicObject) secondValue;
                // The state is updated before dispose is called, so a throw from dispose does not
                // undo the specialization.
                stateValue = state_ = stateValue | 0b1 /* add-active dispose(DynamicObject, DynamicObject) */;
                return dispose(firstValue_, secondValue_);
            }
            // Lists both children and both evaluated values, in argument order, for the error
            // report.
            throw new UnsupportedSpecializationException(this, new Node[] { firstArgument_, secondArgument_ }, new Object[] { firstValue, secondValue });
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) return NodeCost.UNINITIALIZED;
            return NodeCost.MONOMORPHIC;
        }

        @Override
        public Introspection getIntrospectionData() {
            Object[] data = new Object[2];
            data[0] = 0;
            int state = state_;
            Object[] s = new Object[3];
            // Entry name is dispose, with its active flag taken from bit 0.
            s[0] = "dispose";
            s[1] = state != 0 /* is-active dispose(DynamicObject, DynamicObject) */ ? (byte) 1 : (byte) 0;
            data[1] = s;
            return Introspection.Provider.create(data);
        }

        /**
         * Public factory that builds the dispose node from the context, the builtin and the
         * argument nodes.
         */
        public static SharedMemMessagingBuiltins.DisposeNode create(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
            return new DisposeNodeGen(context, builtin, arguments);
        }

    }
}
