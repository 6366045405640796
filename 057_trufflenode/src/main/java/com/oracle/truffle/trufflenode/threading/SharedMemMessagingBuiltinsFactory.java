/*
 * Implements five messaging builtins as nodes that specialize themselves: each evaluates its child
 * argument nodes and sends the values either to a typed operation on
 * SharedMemMessagingBindings.Instance or to incompatibleReceiver. Each node keeps a state_ word in
 * which bit 0b1 records that the typed case has been used and bit 0b10 that the fallback has been
 * used. With state 0, neither fast check in execute can pass, so the first call always goes
 * through executeAndSpecialize. That method invalidates compiled code, sets the matching bit and
 * then runs the chosen operation. The static create methods call the private constructors.
 */
package com.oracle.truffle.trufflenode.threading;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.Introspection;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.js.nodes.JSTypesGen;
import com.oracle.truffle.js.nodes.JavaScriptNode;
import com.oracle.truffle.js.nodes.function.JSBuiltin;
import com.oracle.truffle.js.runtime.JSContext;
import com.oracle.truffle.trufflenode.JSExternalObject;

/**
 * Holds one nested node class per builtin and keeps no state of its own.
 */
@GeneratedBy(SharedMemMessagingBuiltins.class)
public final class SharedMemMessagingBuiltinsFactory {

    /**
     * Node for enter. The typed case needs the receiver to be an Instance and the argument a
     * JSExternalObject; any other pair, including a matching receiver with a wrong argument, goes
     * to incompatibleReceiver with both values.
     */
    @GeneratedBy(SharedMemMessagingBuiltins.EnterNode.class)
    public static final class EnterNodeGen extends SharedMemMessagingBuiltins.EnterNode implements Introspection.Provider {

        @Node.Child private JavaScriptNode receiverNode_;
        @Node.Child private JavaScriptNode argumentNode_;
        /**
         * Bit 0b1 means enter has run and bit 0b10 means incompatibleReceiver has run. Bits are
         * only ORed in and never cleared. Because the field is CompilationFinal, compiled code
         * treats it as a constant, so each write is preceded by
         * transferToInterpreterAndInvalidate.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private EnterNodeGen(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
            super(context, builtin);
            // A null or too-short arguments array leaves the child null here instead of failing in
            // the constructor.
            this.receiverNode_ = arguments == null || 0 >= arguments.length ? null : arguments[0];
            this.argumentNode_ = arguments == null || 1 >= arguments.length ? null : arguments[1];
        }

        @Override
        public JavaScriptNode[] getArguments() {
            // Builds a new array on each call, so replacing its elements does not change the
            // node's child fields.
            return new JavaScriptNode[]{receiverNode_, argumentNode_};
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            int state = state_;
            // Both children are evaluated before any type check, receiver first, so their side
            // effects happen once and in that order whichever case runs.
            Object receiverValue = receiverNode_.execute(frameValue);
            Object argumentValue = argumentNode_.execute(frameValue);
            // This path is taken only once bit 0b1 is set. In state 0 control falls through to the
            // fallback check, which also fails, and then to specialization.
            if ((state & 0b1) != 0 && receiverValue instanceof SharedMemMessagingBindings.Instance) {
                SharedMemMessagingBindings.Instance receiverValue_ = (SharedMemMessagingBindings.Instance) receiverValue;
                if (argumentValue instanceof JSExternalObject) {
                    JSExternalObject argumentValue_ = (JSExternalObject) argumentValue;
                    return enter(receiverValue_, argumentValue_);
                }
            }
            // fallbackGuard stops the fallback from taking values the typed case would accept but
            // has not enabled yet. Example: in state 0b10 with an Instance and a JSExternalObject
            // the guard is false, so control specializes and state becomes 0b11.
            if ((state & 0b10) != 0 && fallbackGuard(state, receiverValue, argumentValue)) {
                return incompatibleReceiver(receiverValue, argumentValue);
            }
            // Reaching this point means the current bits cannot handle these values. Compiled code
            // is discarded before state_ is changed.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(receiverValue, argumentValue);
        }

        @Override
        public void executeVoid(VirtualFrame frameValue) {
            execute(frameValue);
            return;
        }

        /**
         * Chooses the case from the actual runtime types, records it in state_ and runs it, so the
         * first call uses the same operation that later fast-path calls will use.
         */
        private Object executeAndSpecialize(Object receiverValue, Object argumentValue) {
            int state = state_;
            if (receiverValue instanceof SharedMemMessagingBindings.Instance) {
                SharedMemMessagingBindings.Instance receiverValue_ = (SharedMemMessagingBindings.Instance) receiverValue;
                if (argumentValue instanceof JSExternalObject) {
                    JSExternalObject argumentValue_ = (JSExternalObject) argumentValue;
                    // The bit is written before enter is called, so the case stays enabled even if
                    // enter throws.
                    this.state_ = state = state | 0b1;
                    return enter(receiverValue_, argumentValue_);
                }
            }
            // Any receiver that is not an Instance, or an Instance paired with a
            // non-JSExternalObject argument, lands here.
            this.state_ = state = state | 0b10;
            return incompatibleReceiver(receiverValue, argumentValue);
        }

        @Override
        public NodeCost getCost() {
            int state = this.state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // x & (x - 1) clears the lowest set bit, so it is zero only for a single bit.
                // States 0b01 and 0b10 are monomorphic; 0b11 gives 3 & 2 = 2, which is
                // polymorphic.
                if ((state & (state - 1)) == 0 /* is-single-state */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        @Override
        public Introspection getIntrospectionData() {
            int state = state_;
            // Reports each case by name with byte 1 if its state bit is set and 0 otherwise. The
            // third slot of each entry is left null.
            return Introspection.Provider.create(0, new Object[]{"enter", ((state & 0b1) != 0 /* enter(SharedMemMessagingBindings.Instance, JSExternalObject) */ ? (byte) 1 : (byte) 0), null},
                            new Object[]{"incompatibleReceiver", ((state & 0b10) != 0 /* incompatibleReceiver(Object, Object) */ ? (byte) 1 : (byte) 0), null});
        }

        /**
         * Returns false only while bit 0b1 is clear and both values match the enter case, which is
         * exactly when the typed case should be enabled instead. Every other combination lets the
         * fallback run.
         */
        private static boolean fallbackGuard(int state, Object receiverValue, Object argumentValue) {
            if (!((state & 0b1) == 0 // && !enter(SharedMemMessagingBindings.Instance, JSExternalObject)
                            && receiverValue instanceof SharedMemMessagingBindings.Instance && argumentValue instanceof JSExternalObject)) {
                return true;
            }
            return false;
        }

        /**
         * Takes the receiver from arguments[0] and the argument from arguments[1].
         */
        public static SharedMemMessagingBuiltins.EnterNode create(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
            return new EnterNodeGen(context, builtin, arguments);
        }

    }

    /**
     * Node for encodedJavaRefs, which uses only the receiver. executeBoolean returns its result
     * directly, so encodedJavaRefs yields a boolean and boolean callers can skip boxing while only
     * the typed case is active.
     */
    @GeneratedBy(SharedMemMessagingBuiltins.EncodedRefsNode.class)
    public static final class EncodedRefsNodeGen extends SharedMemMessagingBuiltins.EncodedRefsNode implements Introspection.Provider {

        @Node.Child private JavaScriptNode receiverNode_;
        /**
         * Uses the same bit layout as in the other nodes: 0b1 for encodedJavaRefs and 0b10 for
         * incompatibleReceiver.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private EncodedRefsNodeGen(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
            super(context, builtin);
            this.receiverNode_ = arguments == null || 0 >= arguments.length ? null : arguments[0];
        }

        @Override
        public JavaScriptNode[] getArguments() {
            return new JavaScriptNode[]{receiverNode_};
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            int state = state_;
            Object receiverValue = receiverNode_.execute(frameValue);
            if ((state & 0b1) != 0 && receiverValue instanceof SharedMemMessagingBindings.Instance) {
                SharedMemMessagingBindings.Instance receiverValue_ = (SharedMemMessagingBindings.Instance) receiverValue;
                // Through execute, the boolean result is returned as an Object.
                return SharedMemMessagingBuiltins.EncodedRefsNode.encodedJavaRefs(receiverValue_);
            }
            if ((state & 0b10) != 0 && fallbackGuard(state, receiverValue)) {
                return incompatibleReceiver(receiverValue);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(receiverValue);
        }

        @Override
        public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = state_;
            // Once the fallback bit is set, the result type is no longer known to be boolean. The
            // call therefore goes through execute, and expectBoolean throws
            // UnexpectedResultException for any non-boolean value.
            if ((state & 0b10) != 0) {
                return JSTypesGen.expectBoolean(execute(frameValue));
            }
            Object receiverValue = receiverNode_.execute(frameValue);
            // Only the typed case can be active here, so its boolean is returned without boxing.
            if ((state & 0b1) != 0 && receiverValue instanceof SharedMemMessagingBindings.Instance) {
                SharedMemMessagingBindings.Instance receiverValue_ = (SharedMemMessagingBindings.Instance) receiverValue;
                return SharedMemMessagingBuiltins.EncodedRefsNode.encodedJavaRefs(receiverValue_);
            }
            // Either the state is 0 or the receiver is not an Instance. Specialization may choose
            // the fallback, whose result expectBoolean must then check.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return JSTypesGen.expectBoolean(executeAndSpecialize(receiverValue));
        }

        @Override
        public void executeVoid(VirtualFrame frameValue) {
            int state = state_;
            try {
                // executeBoolean is used only in state 0b01. State 0 and any state with the
                // fallback bit go through execute, which returns an Object and cannot throw
                // UnexpectedResultException.
                if ((state & 0b10) == 0 && state != 0) {
                    executeBoolean(frameValue);
                    return;
                } else {
                    execute(frameValue);
                    return;
                }
            } catch (UnexpectedResultException ex) {
                return;
            }
        }

        /**
         * Shared by execute and executeBoolean. It returns Object and leaves any boolean check to
         * the caller.
         */
        private Object executeAndSpecialize(Object receiverValue) {
            int state = state_;
            if (receiverValue instanceof SharedMemMessagingBindings.Instance) {
                SharedMemMessagingBindings.Instance receiverValue_ = (SharedMemMessagingBindings.Instance) receiverValue;
                // The typed bit is set before encodedJavaRefs runs, so later calls take the fast
                // path.
                this.state_ = state = state | 0b1;
                return SharedMemMessagingBuiltins.EncodedRefsNode.encodedJavaRefs(receiverValue_);
            }
            // Any receiver that is not an Instance enables the fallback for good; the bit is never
            // cleared afterwards.
            this.state_ = state = state | 0b10;
            return incompatibleReceiver(receiverValue);
        }

        @Override
        public NodeCost getCost() {
            int state = this.state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 1)) == 0 /* is-single-state */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        @Override
        public Introspection getIntrospectionData() {
            int state = state_;
            // Reports each case with byte 1 when its bit is set. For example, state 0b10 reports
            // encodedJavaRefs as 0 and incompatibleReceiver as 1.
            return Introspection.Provider.create(0, new Object[]{"encodedJavaRefs", ((state & 0b1) != 0 /* encodedJavaRefs(SharedMemMessagingBindings.Instance) */ ? (byte) 1 : (byte) 0), null},
                            new Object[]{"incompatibleReceiver", ((state & 0b10) != 0 /* incompatibleReceiver(Object) */ ? (byte) 1 : (byte) 0), null});
        }

        /**
         * Uses the one-value form of the rule: false only while bit 0b1 is clear and the receiver
         * is an Instance.
         */
        private static boolean fallbackGuard(int state, Object receiverValue) {
            if (!((state & 0b1) == 0 // && !encodedJavaRefs(SharedMemMessagingBindings.Instance)
                            && receiverValue instanceof SharedMemMessagingBindings.Instance)) {
                return true;
            }
            return false;
        }

        public static SharedMemMessagingBuiltins.EncodedRefsNode create(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
            return new EncodedRefsNodeGen(context, builtin, arguments);
        }

    }

    /**
     * Node for free. An Instance receiver goes to the static free, and any other value goes to
     * incompatibleReceiver.
     */
    @GeneratedBy(SharedMemMessagingBuiltins.FreeNode.class)
    public static final class FreeNodeGen extends SharedMemMessagingBuiltins.FreeNode implements Introspection.Provider {

        @Node.Child private JavaScriptNode receiverNode_;
        @CompilerDirectives.CompilationFinal private int state_;

        private FreeNodeGen(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
            super(context, builtin);
            // Only arguments[0] is read, and a missing entry leaves the child null.
            this.receiverNode_ = arguments == null || 0 >= arguments.length ? null : arguments[0];
        }

        @Override
        public JavaScriptNode[] getArguments() {
            return new JavaScriptNode[]{receiverNode_};
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            int state = state_;
            Object receiverValue = receiverNode_.execute(frameValue);
            // Fast path, taken only after free has been enabled by an earlier specialization.
            if ((state & 0b1) != 0 && receiverValue instanceof SharedMemMessagingBindings.Instance) {
                SharedMemMessagingBindings.Instance receiverValue_ = (SharedMemMessagingBindings.Instance) receiverValue;
                return SharedMemMessagingBuiltins.FreeNode.free(receiverValue_);
            }
            // Takes the fallback for non-Instance values once bit 0b10 is set. It also takes any
            // value once bit 0b1 is set, because a matching Instance has already been handled on
            // the line above.
            if ((state & 0b10) != 0 && fallbackGuard(state, receiverValue)) {
                return incompatibleReceiver(receiverValue);
            }
            // Leaves compiled code before state_ changes, because the field is CompilationFinal.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(receiverValue);
        }

        @Override
        public void executeVoid(VirtualFrame frameValue) {
            // The returned value is dropped; specialization still happens through execute.
            execute(frameValue);
            return;
        }

        private Object executeAndSpecialize(Object receiverValue) {
            int state = state_;
            if (receiverValue instanceof SharedMemMessagingBindings.Instance) {
                SharedMemMessagingBindings.Instance receiverValue_ = (SharedMemMessagingBindings.Instance) receiverValue;
                // The bit is recorded before free runs, so an exception from free keeps the case
                // enabled.
                this.state_ = state = state | 0b1;
                return SharedMemMessagingBuiltins.FreeNode.free(receiverValue_);
            }
            // Reached for any receiver that is not an Instance.
            this.state_ = state = state | 0b10;
            return incompatibleReceiver(receiverValue);
        }

        @Override
        public NodeCost getCost() {
            int state = this.state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // A single set bit means one active case (monomorphic); both bits mean two active
                // cases (polymorphic).
                if ((state & (state - 1)) == 0 /* is-single-state */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        @Override
        public Introspection getIntrospectionData() {
            int state = state_;
            return Introspection.Provider.create(0, new Object[]{"free", ((state & 0b1) != 0 /* free(SharedMemMessagingBindings.Instance) */ ? (byte) 1 : (byte) 0), null},
                            new Object[]{"incompatibleReceiver", ((state & 0b10) != 0 /* incompatibleReceiver(Object) */ ? (byte) 1 : (byte) 0), null});
        }

        /**
         * Returns false only while free is not yet enabled and the receiver is an Instance, which
         * sends that call to specialization instead of the fallback.
         */
        private static boolean fallbackGuard(int state, Object receiverValue) {
            if (!((state & 0b1) == 0 // && !free(SharedMemMessagingBindings.Instance)
                            && receiverValue instanceof SharedMemMessagingBindings.Instance)) {
                return true;
            }
            return false;
        }

        public static SharedMemMessagingBuiltins.FreeNode create(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
            return new FreeNodeGen(context, builtin, arguments);
        }

    }

    /**
     * Node for leave. It has the same single-receiver layout as free, and Instance receivers go to
     * the static leave.
     */
    @GeneratedBy(SharedMemMessagingBuiltins.LeaveNode.class)
    public static final class LeaveNodeGen extends SharedMemMessagingBuiltins.LeaveNode implements Introspection.Provider {

        @Node.Child private JavaScriptNode receiverNode_;
        @CompilerDirectives.CompilationFinal private int state_;

        private LeaveNodeGen(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
            super(context, builtin);
            // Only arguments[0] is read, and a missing or null arguments array leaves the child
            // null.
            this.receiverNode_ = arguments == null || 0 >= arguments.length ? null : arguments[0];
        }

        @Override
        public JavaScriptNode[] getArguments() {
            return new JavaScriptNode[]{receiverNode_};
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            int state = state_;
            Object receiverValue = receiverNode_.execute(frameValue);
            // Requires bit 0b1 as well as an Instance receiver. In state 0 this check always
            // fails.
            if ((state & 0b1) != 0 && receiverValue instanceof SharedMemMessagingBindings.Instance) {
                SharedMemMessagingBindings.Instance receiverValue_ = (SharedMemMessagingBindings.Instance) receiverValue;
                return SharedMemMessagingBuiltins.LeaveNode.leave(receiverValue_);
            }
            // Example: in state 0b10 with a plain string receiver, the guard is true and
            // incompatibleReceiver runs without any respecialization.
            if ((state & 0b10) != 0 && fallbackGuard(state, receiverValue)) {
                return incompatibleReceiver(receiverValue);
            }
            // Example: in state 0b10 with an Instance receiver, the guard is false, control
            // reaches this point, and the state becomes 0b11.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(receiverValue);
        }

        @Override
        public void executeVoid(VirtualFrame frameValue) {
            execute(frameValue);
            return;
        }

        private Object executeAndSpecialize(Object receiverValue) {
            // Reads the current bits so that the new bit is ORed onto any bit already set.
            int state = state_;
            if (receiverValue instanceof SharedMemMessagingBindings.Instance) {
                SharedMemMessagingBindings.Instance receiverValue_ = (SharedMemMessagingBindings.Instance) receiverValue;
                // Sets the typed bit before the leave call, so an exception from leave still
                // leaves the case recorded.
                this.state_ = state = state | 0b1;
                return SharedMemMessagingBuiltins.LeaveNode.leave(receiverValue_);
            }
            // Every non-Instance receiver reaches this line, and after it the fallback stays
            // enabled.
            this.state_ = state = state | 0b10;
            return incompatibleReceiver(receiverValue);
        }

        @Override
        public NodeCost getCost() {
            int state = this.state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 1)) == 0 /* is-single-state */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        @Override
        public Introspection getIntrospectionData() {
            int state = state_;
            // Entries follow the fixed order leave, then incompatibleReceiver, whatever the
            // current state.
            return Introspection.Provider.create(0, new Object[]{"leave", ((state & 0b1) != 0 /* leave(SharedMemMessagingBindings.Instance) */ ? (byte) 1 : (byte) 0), null},
                            new Object[]{"incompatibleReceiver", ((state & 0b10) != 0 /* incompatibleReceiver(Object) */ ? (byte) 1 : (byte) 0), null});
        }

        /**
         * Returns false only while bit 0b1 is clear and the receiver is an Instance.
         */
        private static boolean fallbackGuard(int state, Object receiverValue) {
            if (!((state & 0b1) == 0 // && !leave(SharedMemMessagingBindings.Instance)
                            && receiverValue instanceof SharedMemMessagingBindings.Instance)) {
                return true;
            }
            return false;
        }

        public static SharedMemMessagingBuiltins.LeaveNode create(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
            return new LeaveNodeGen(context, builtin, arguments);
        }

    }

    /**
     * Node for dispose. Like enter, it needs an Instance receiver and a JSExternalObject argument,
     * and any other pair goes to incompatibleReceiver with both values.
     */
    @GeneratedBy(SharedMemMessagingBuiltins.DisposeNode.class)
    public static final class DisposeNodeGen extends SharedMemMessagingBuiltins.DisposeNode implements Introspection.Provider {

        @Node.Child private JavaScriptNode receiverNode_;
        @Node.Child private JavaScriptNode argumentNode_;
        /**
         * Bit 0b1 marks dispose as used and bit 0b10 marks incompatibleReceiver as used. Bits are
         * only added.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private DisposeNodeGen(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
            super(context, builtin);
            this.receiverNode_ = arguments == null || 0 >= arguments.length ? null : arguments[0];
            // The second child comes from arguments[1]; an array shorter than two leaves it null.
            this.argumentNode_ = arguments == null || 1 >= arguments.length ? null : arguments[1];
        }

        @Override
        public JavaScriptNode[] getArguments() {
            return new JavaScriptNode[]{receiverNode_, argumentNode_};
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            int state = state_;
            Object receiverValue = receiverNode_.execute(frameValue);
            // The argument is evaluated even when the receiver will fail the type check, so its
            // side effects always happen.
            Object argumentValue = argumentNode_.execute(frameValue);
            if ((state & 0b1) != 0 && receiverValue instanceof SharedMemMessagingBindings.Instance) {
                SharedMemMessagingBindings.Instance receiverValue_ = (SharedMemMessagingBindings.Instance) receiverValue;
                // An Instance receiver with a non-JSExternalObject argument skips dispose and
                // falls through to the fallback check below.
                if (argumentValue instanceof JSExternalObject) {
                    JSExternalObject argumentValue_ = (JSExternalObject) argumentValue;
                    return SharedMemMessagingBuiltins.DisposeNode.dispose(receiverValue_, argumentValue_);
                }
            }
            // In state 0b11 the guard is always true, because bit 0b1 is set. Any pair that is not
            // handled above goes to incompatibleReceiver.
            if ((state & 0b10) != 0 && fallbackGuard(state, receiverValue, argumentValue)) {
                return incompatibleReceiver(receiverValue, argumentValue);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            // Reached in state 0, or when these values need a case that is not yet enabled.
            return executeAndSpecialize(receiverValue, argumentValue);
        }

        @Override
        public void executeVoid(VirtualFrame frameValue) {
            execute(frameValue);
            return;
        }

        private Object executeAndSpecialize(Object receiverValue, Object argumentValue) {
            int state = state_;
            if (receiverValue instanceof SharedMemMessagingBindings.Instance) {
                SharedMemMessagingBindings.Instance receiverValue_ = (SharedMemMessagingBindings.Instance) receiverValue;
                if (argumentValue instanceof JSExternalObject) {
                    JSExternalObject argumentValue_ = (JSExternalObject) argumentValue;
                    // Both type checks must pass before bit 0b1 is set; the bit is set before
                    // dispose runs.
                    this.state_ = state = state | 0b1;
                    return SharedMemMessagingBuiltins.DisposeNode.dispose(receiverValue_, argumentValue_);
                }
            }
            // Covers both a wrong receiver and a right receiver with a wrong argument.
            this.state_ = state = state | 0b10;
            return incompatibleReceiver(receiverValue, argumentValue);
        }

        @Override
        public NodeCost getCost() {
            int state = this.state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Example: state 0b01 gives 1 & 0 = 0, which is monomorphic.
                if ((state & (state - 1)) == 0 /* is-single-state */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        @Override
        public Introspection getIntrospectionData() {
            int state = state_;
            return Introspection.Provider.create(0, new Object[]{"dispose", ((state & 0b1) != 0 /* dispose(SharedMemMessagingBindings.Instance, JSExternalObject) */ ? (byte) 1 : (byte) 0), null},
                            new Object[]{"incompatibleReceiver", ((state & 0b10) != 0 /* incompatibleReceiver(Object, Object) */ ? (byte) 1 : (byte) 0), null});
        }

        /**
         * Returns false only while bit 0b1 is clear and both values match dispose, so those values
         * go to specialization instead of the fallback.
         */
        private static boolean fallbackGuard(int state, Object receiverValue, Object argumentValue) {
            if (!((state & 0b1) == 0 // && !dispose(SharedMemMessagingBindings.Instance, JSExternalObject)
                            && receiverValue instanceof SharedMemMessagingBindings.Instance && argumentValue instanceof JSExternalObject)) {
                return true;
            }
            return false;
        }

        public static SharedMemMessagingBuiltins.DisposeNode create(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
            // Expects the receiver at arguments[0] and the argument at arguments[1].
            return new DisposeNodeGen(context, builtin, arguments);
        }

    }
}
