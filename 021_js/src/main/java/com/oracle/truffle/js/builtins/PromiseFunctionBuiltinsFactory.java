/*
 * Builds the executable nodes behind the Promise constructor's static functions: the combinators,
 * reject, resolve, withResolvers and try. Each node evaluates its argument children once per call
 * and picks a case by whether the first value is a JSObject. State bits record which cases have
 * been seen. An unrecorded case invalidates compiled code and goes through executeAndSpecialize,
 * which records it and runs it. The combinator node also embeds a GetIteratorNode whose state
 * shares this node's state int and whose children live in five of its own fields. The try node
 * further requires its third value to be an Object[].
 */
package com.oracle.truffle.js.builtins;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.HostCompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.js.nodes.JSGuards;
import com.oracle.truffle.js.nodes.JavaScriptNode;
import com.oracle.truffle.js.nodes.access.GetIteratorNode;
import com.oracle.truffle.js.nodes.access.GetIteratorNodeGen;
import com.oracle.truffle.js.nodes.function.JSBuiltin;
import com.oracle.truffle.js.nodes.promise.PerformPromiseCombinatorNode;
import com.oracle.truffle.js.runtime.JSContext;
import com.oracle.truffle.js.runtime.objects.JSDynamicObject;
import com.oracle.truffle.js.runtime.objects.JSObject;

import java.lang.invoke.MethodHandles;

@GeneratedBy(PromiseFunctionBuiltins.class)
public final class PromiseFunctionBuiltinsFactory {

    @GeneratedBy(PromiseFunctionBuiltins.PromiseCombinatorNode.class)
    public static final class PromiseCombinatorNodeGen extends PromiseFunctionBuiltins.PromiseCombinatorNode {

        // The inlined iterator node accesses these fields by name.
        private static final InlineSupport.StateField STATE_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
        /**
         * One static GetIteratorNode serves every instance, keeping its per-instance data in that
         * instance's fields: a 6-bit slice of state_0_ starting at bit 2 (bits 2 through 7) and
         * the five reference fields below. Bits 0 and 1 remain this node's own case bits, and the
         * string names must match the declared fields exactly.
         */
        private static final GetIteratorNode INLINED_GET_ITERATOR_NODE = GetIteratorNodeGen.inline(InlineSupport.InlineTarget.create(GetIteratorNode.class, STATE_UPDATER.subUpdater(2, 6),
                        InlineSupport.ReferenceField.create(MethodHandles.lookup(), "object_getIteratorNode__field1_", Node.class),
                        InlineSupport.ReferenceField.create(MethodHandles.lookup(), "object_getIteratorNode__field2_", Node.class),
                        InlineSupport.ReferenceField.create(MethodHandles.lookup(), "object_getIteratorNode__field3_", Node.class),
                        InlineSupport.ReferenceField.create(MethodHandles.lookup(), "object_getIteratorNode__field4_", Node.class),
                        InlineSupport.ReferenceField.create(MethodHandles.lookup(), "object_getIteratorNode__field5_", Node.class)));

        @Node.Child private JavaScriptNode argument0;
        @Node.Child private JavaScriptNode argument1;
        /**
         * Written both directly here and through STATE_UPDATER by the embedded iterator node, so
         * the two must agree on the bit layout.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
        /**
         * Each of these five child slots belongs to the embedded iterator node and is filled
         * through the ReferenceField handles rather than by this class.
         */
        @Node.Child @InlineSupport.UnsafeAccessedField private Node object_getIteratorNode__field1_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node object_getIteratorNode__field2_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node object_getIteratorNode__field3_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node object_getIteratorNode__field4_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node object_getIteratorNode__field5_;

        private PromiseCombinatorNodeGen(JSContext context, JSBuiltin builtin, PerformPromiseCombinatorNode performPromiseOp, JavaScriptNode[] arguments) {
            super(context, builtin, performPromiseOp);
            // Missing entries in a short or null arguments array leave the matching child null.
            this.argument0 = arguments != null && arguments.length > 0 ? arguments[0] : null;
            this.argument1 = arguments != null && arguments.length > 1 ? arguments[1] : null;
        }

        @Override
        public JavaScriptNode[] getArguments() {
            return new JavaScriptNode[] { argument0, argument1 };
        }

        @HostCompilerDirectives.InliningRoot
        @Override
        public Object execute(VirtualFrame frameValue) {
            int stateValue = state_0_;
            Object value0 = argument0.execute(frameValue);
            Object value1 = argument1.execute(frameValue);
            // Only bits 0 and 1 are tested, because the iterator node's bits may be set even when
            // no case of this node has run yet.
            if ((stateValue & 0b11) != 0) {
                if ((stateValue & 0b1) != 0 && value0 instanceof JSObject) {
                    JSObject value0Cast = (JSObject) value0;
                    // The shared static iterator node is passed in and works against this
                    // instance's fields.
                    return doObject(value0Cast, value1, INLINED_GET_ITERATOR_NODE);
                }
                // This case accepts any value that JSGuards.isJSObject rejects, such as a
                // primitive used as the receiver.
                if ((stateValue & 0b10) != 0 && !(JSGuards.isJSObject(value0))) {
                    return doNotObject(value0, value1);
                }
            }
            // No recorded case accepted the values, so compiled code is invalidated before
            // state_0_ changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value0, value1);
        }

        /**
         * The JSObject case is tried before the non-object case; the update ORs in a bit and keeps
         * bits 2 through 7 that belong to the iterator node.
         */
        private Object executeAndSpecialize(Object value0, Object value1) {
            int state = this.state_0_;
            if (value0 instanceof JSObject) {
                JSObject value0Cast = (JSObject) value0;
                this.state_0_ = state = state | 0b1;
                return doObject(value0Cast, value1, INLINED_GET_ITERATOR_NODE);
            }
            if (!(JSGuards.isJSObject(value0))) {
                this.state_0_ = state = state | 0b10;
                return doNotObject(value0, value1);
            }
            // Reached only when value0 is not a JSObject instance yet JSGuards.isJSObject accepts
            // it, since the two guards test it in different ways.
            throw new UnsupportedSpecializationException(this, new Node[] { this.argument0, this.argument1 }, value0, value1);
        }

        /**
         * The performPromiseOp argument passes through to the superclass, letting one node class
         * serve each combinator the caller chooses.
         */
        @NeverDefault
        public static PromiseFunctionBuiltins.PromiseCombinatorNode create(JSContext context, JSBuiltin builtin, PerformPromiseCombinatorNode performPromiseOp, JavaScriptNode[] arguments) {
            return new PromiseCombinatorNodeGen(context, builtin, performPromiseOp, arguments);
        }

    }

    @GeneratedBy(PromiseFunctionBuiltins.RejectNode.class)
    public static final class RejectNodeGen extends PromiseFunctionBuiltins.RejectNode {

        @Node.Child private JavaScriptNode argument0;
        @Node.Child private JavaScriptNode argument1;
        /**
         * Bit 0b1 is the JSObject case and bit 0b10 is the non-object case; no other code shares
         * this int, so any nonzero value means a case has run.
         */
        @CompilerDirectives.CompilationFinal private int state;

        private RejectNodeGen(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
            super(context, builtin);
            this.argument0 = arguments != null && arguments.length > 0 ? arguments[0] : null;
            this.argument1 = arguments != null && arguments.length > 1 ? arguments[1] : null;
        }

        @Override
        public JavaScriptNode[] getArguments() {
            return new JavaScriptNode[] { argument0, argument1 };
        }

        @HostCompilerDirectives.InliningRoot
        @Override
        public Object execute(VirtualFrame frameValue) {
            int stateValue = state;
            Object value0 = argument0.execute(frameValue);
            Object value1 = argument1.execute(frameValue);
            // A value matching neither recorded case, for example a primitive after only objects
            // have been seen, falls through to executeAndSpecialize.
            if (stateValue != 0) {
                if ((stateValue & 0b1) != 0 && value0 instanceof JSObject) {
                    JSObject value0Cast = (JSObject) value0;
                    return doObject(value0Cast, value1);
                }
                if ((stateValue & 0b10) != 0 && !(JSGuards.isJSObject(value0))) {
                    return doNotObject(value0, value1);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value0, value1);
        }

        /**
         * Sets at most one new bit per call; after both bits are set, the fast path handles every
         * value the two guards accept.
         */
        private JSDynamicObject executeAndSpecialize(Object value0, Object value1) {
            int state = this.state;
            if (value0 instanceof JSObject) {
                JSObject value0Cast = (JSObject) value0;
                this.state = state = state | 0b1;
                return doObject(value0Cast, value1);
            }
            if (!(JSGuards.isJSObject(value0))) {
                this.state = state = state | 0b10;
                return doNotObject(value0, value1);
            }
            // Thrown when value0 passes neither guard, which needs a value JSGuards.isJSObject
            // accepts that is not a JSObject instance.
            throw new UnsupportedSpecializationException(this, new Node[] { this.argument0, this.argument1 }, value0, value1);
        }

        @NeverDefault
        public static PromiseFunctionBuiltins.RejectNode create(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
            return new RejectNodeGen(context, builtin, arguments);
        }

    }

    /**
     * Has the same two-case layout as the reject node, differing only in which doObject and
     * doNotObject it calls.
     */
    @GeneratedBy(PromiseFunctionBuiltins.ResolveNode.class)
    public static final class ResolveNodeGen extends PromiseFunctionBuiltins.ResolveNode {

        @Node.Child private JavaScriptNode argument0;
        @Node.Child private JavaScriptNode argument1;
        @CompilerDirectives.CompilationFinal private int state;

        private ResolveNodeGen(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
            super(context, builtin);
            this.argument0 = arguments != null && arguments.length > 0 ? arguments[0] : null;
            this.argument1 = arguments != null && arguments.length > 1 ? arguments[1] : null;
        }

        @Override
        public JavaScriptNode[] getArguments() {
            return new JavaScriptNode[] { argument0, argument1 };
        }

        @HostCompilerDirectives.InliningRoot
        @Override
        public Object execute(VirtualFrame frameValue) {
            int stateValue = state;
            Object value0 = argument0.execute(frameValue);
            Object value1 = argument1.execute(frameValue);
            // Any nonzero state means at least one of the two cases has run, since no other bits
            // are stored here.
            if (stateValue != 0) {
                if ((stateValue & 0b1) != 0 && value0 instanceof JSObject) {
                    JSObject value0Cast = (JSObject) value0;
                    return doObject(value0Cast, value1);
                }
                if ((stateValue & 0b10) != 0 && !(JSGuards.isJSObject(value0))) {
                    return doNotObject(value0, value1);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value0, value1);
        }

        private JSDynamicObject executeAndSpecialize(Object value0, Object value1) {
            int state = this.state;
            if (value0 instanceof JSObject) {
                JSObject value0Cast = (JSObject) value0;
                this.state = state = state | 0b1;
                return doObject(value0Cast, value1);
            }
            if (!(JSGuards.isJSObject(value0))) {
                this.state = state = state | 0b10;
                return doNotObject(value0, value1);
            }
            throw new UnsupportedSpecializationException(this, new Node[] { this.argument0, this.argument1 }, value0, value1);
        }

        @NeverDefault
        public static PromiseFunctionBuiltins.ResolveNode create(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
            return new ResolveNodeGen(context, builtin, arguments);
        }

    }

    /**
     * Keeps no state because there is a single case: the argument is evaluated and passed straight
     * to withResolvers.
     */
    @GeneratedBy(PromiseFunctionBuiltins.WithResolversNode.class)
    public static final class WithResolversNodeGen extends PromiseFunctionBuiltins.WithResolversNode {

        @Node.Child private JavaScriptNode argument0;

        private WithResolversNodeGen(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
            super(context, builtin);
            this.argument0 = arguments != null && arguments.length > 0 ? arguments[0] : null;
        }

        @Override
        public JavaScriptNode[] getArguments() {
            return new JavaScriptNode[] { argument0 };
        }

        @HostCompilerDirectives.InliningRoot
        @Override
        public Object execute(VirtualFrame frameValue) {
            Object value0 = argument0.execute(frameValue);
            return withResolvers(value0);
        }

        @NeverDefault
        public static PromiseFunctionBuiltins.WithResolversNode create(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
            return new WithResolversNodeGen(context, builtin, arguments);
        }

    }

    /**
     * Takes three children; the third must yield an Object[], which reaches the chosen case
     * together with the first two values.
     */
    @GeneratedBy(PromiseFunctionBuiltins.PromiseTryNode.class)
    public static final class PromiseTryNodeGen extends PromiseFunctionBuiltins.PromiseTryNode {

        @Node.Child private JavaScriptNode argument0;
        @Node.Child private JavaScriptNode argument1;
        @Node.Child private JavaScriptNode argument2;
        /**
         * Uses the same bit layout as the reject node, but the bits are consulted only after the
         * third value is confirmed to be an Object[].
         */
        @CompilerDirectives.CompilationFinal private int state;

        private PromiseTryNodeGen(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
            super(context, builtin);
            this.argument0 = arguments != null && arguments.length > 0 ? arguments[0] : null;
            this.argument1 = arguments != null && arguments.length > 1 ? arguments[1] : null;
            this.argument2 = arguments != null && arguments.length > 2 ? arguments[2] : null;
        }

        @Override
        public JavaScriptNode[] getArguments() {
            return new JavaScriptNode[] { argument0, argument1, argument2 };
        }

        @HostCompilerDirectives.InliningRoot
        @Override
        public Object execute(VirtualFrame frameValue) {
            int stateValue = state;
            Object value0 = argument0.execute(frameValue);
            Object value1 = argument1.execute(frameValue);
            Object value2 = argument2.execute(frameValue);
            // A third value that is not an Object[] skips both cases here and lands in
            // executeAndSpecialize, which throws for it whatever the state.
            if (stateValue != 0 && value2 instanceof Object[]) {
                Object[] value2Cast = (Object[]) value2;
                if ((stateValue & 0b1) != 0 && value0 instanceof JSObject) {
                    JSObject value0Cast = (JSObject) value0;
                    return doObject(value0Cast, value1, value2Cast);
                }
                if ((stateValue & 0b10) != 0 && !(JSGuards.isJSObject(value0))) {
                    // The non-object case is a static method, so unlike doObject it is called
                    // without this node as receiver.
                    return PromiseFunctionBuiltins.PromiseTryNode.doNotObject(value0, value1, value2Cast);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value0, value1, value2);
        }

        private Object executeAndSpecialize(Object value0, Object value1, Object value2) {
            int state = this.state;
            // Both cases share the Object[] requirement, so it is checked first and the receiver
            // test follows.
            if (value2 instanceof Object[]) {
                Object[] value2Cast = (Object[]) value2;
                if (value0 instanceof JSObject) {
                    JSObject value0Cast = (JSObject) value0;
                    this.state = state = state | 0b1;
                    return doObject(value0Cast, value1, value2Cast);
                }
                if (!(JSGuards.isJSObject(value0))) {
                    this.state = state = state | 0b10;
                    return PromiseFunctionBuiltins.PromiseTryNode.doNotObject(value0, value1, value2Cast);
                }
            }
            // Thrown when the third value is not an Object[], or when value0 passes neither
            // receiver guard; no state bit is set in either case.
            throw new UnsupportedSpecializationException(this, new Node[] { this.argument0, this.argument1, this.argument2 }, value0, value1, value2);
        }

        @NeverDefault
        public static PromiseFunctionBuiltins.PromiseTryNode create(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
            return new PromiseTryNodeGen(context, builtin, arguments);
        }

    }
}
