/*
 * Adapts five shared-memory messaging builtins (enter, encodedJavaRefs, free, leave and dispose)
 * to JavaScript calls. Each node class evaluates its one or two argument child nodes and then
 * routes the values. They go to the builtin's own operation when the first is a
 * SharedMemMessagingBindings.Instance (and, for enter and dispose, the second is a
 * JSExternalObject), and to incompatibleReceiver otherwise. Every class keeps a stateBits field in
 * which bit 0x1 marks the operation path as seen and 0x2 the incompatibleReceiver path, and bits
 * are only ever added. A call that finds no matching active bit drops to the interpreter, where
 * executeAndSpecialize sets the bit for the matching path and runs it. getCost and
 * getIntrospectionData report those same bits to tooling.
 */
package com.oracle.truffle.trufflenode.threading;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.Introspection;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.js.nodes.JSTypesGen;
import com.oracle.truffle.js.nodes.JavaScriptNode;
import com.oracle.truffle.js.nodes.function.JSBuiltin;
import com.oracle.truffle.js.runtime.JSContext;
import com.oracle.truffle.trufflenode.JSExternalObject;

@GeneratedBy(SharedMemMessagingBuiltins.class)
public final class SharedMemMessagingBuiltinsFactory {

    /**
     * Node for enter with two operands; the constructor is private, so create is the only way to
     * build one.
     */
    @GeneratedBy(SharedMemMessagingBuiltins.EnterNode.class)
    public static final class EnterNodeGen extends SharedMemMessagingBuiltins.EnterNode implements Introspection.Provider {
        /**
         * Child nodes producing the two values. Both are evaluated, first then second, on every
         * execute before any type check, so their side effects happen on the incompatibleReceiver
         * path too.
         */
        @Node.Child
        private JavaScriptNode firstArgument;
        @Node.Child
        private JavaScriptNode secondArgument;

        /**
         * Marked CompilationFinal, so compiled code folds these bits as constants. Every write
         * happens only after transferToInterpreterAndInvalidate, which discards such code so it is
         * rebuilt with the new bits. A value of 0 means no call has run yet.
         */
        @CompilerDirectives.CompilationFinal
        private int stateBits;// 0x00000002 = incompatibleReceiver
        // 0x00000001 = enter

        private EnterNodeGen(final JSContext context, final JSBuiltin builtin, final JavaScriptNode[] arguments) {
            // A null or too-short arguments array leaves the missing child null instead of failing
            // at construction.
            super(context, builtin);
            this.firstArgument = arguments != null && 0 < arguments.length ? arguments[0] : null;
            this.secondArgument = arguments != null && 1 < arguments.length ? arguments[1] : null;
        }

        /**
         * Returns a new array each time, in the same order the children are evaluated.
         */
        @Override
        public JavaScriptNode[] getArguments() {
            return new JavaScriptNode[]{this.firstArgument, this.secondArgument};
        }

        /**
         * Decides whether the incompatibleReceiver path may take these values. It refuses only
         * when enter is not yet active and the values already have enter's types, so such a call
         * falls through to executeAndSpecialize and turns enter on instead of being treated as a
         * wrong receiver. Example: with state 0x2 and an Instance plus a JSExternalObject, this
         * returns false, the call respecializes and state becomes 0x3.
         */
        private boolean fallbackGuard(int state, Object firstValue, Object secondValue) {
            if ((state & 0x1) == 0 /* is-not enter(Instance, JSExternalObj) */
                            && (firstValue instanceof SharedMemMessagingBindings.Instance) && (secondValue instanceof JSExternalObject)) {
                return false;
            }
            return true;
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            // The state is read once, before the arguments run, so every check below sees the bits
            // as they were when this call began.
            int state = stateBits;
            Object firstValue_ = this.firstArgument.execute(frameValue);
            Object secondValue_ = this.secondArgument.execute(frameValue);
            // With state 0 neither path has run yet, so control goes straight to specialization
            // below.
            if (state != 0 /* is-active */) {
                // The enter path is tried first and needs its bit set and both instanceof checks
                // to pass.
                if ((state & 0x1) != 0 /* is-active enter(Instance, JSExternalObj) */
                                && (firstValue_ instanceof SharedMemMessagingBindings.Instance) && (secondValue_ instanceof JSExternalObject)) {
                    SharedMemMessagingBindings.Instance firstValue_1 = (SharedMemMessagingBindings.Instance) firstValue_;
                    JSExternalObject secondValue_1 = (JSExternalObject) secondValue_;
                    return enter(firstValue_1, secondValue_1);
                }
                // Reached only when enter did not match, so the guard's refusal matters only when
                // enter's bit is still clear.
                if ((state & 0x2) != 0 /* is-active incompatibleReceiver(Object, Object) */
                                && fallbackGuard(state, firstValue_, secondValue_)) {
                    return incompatibleReceiver(firstValue_, secondValue_);
                }
            }
            // Reached on the first call or when the values fit no active path. Invalidating before
            // the state changes keeps compiled code from running on the old bits.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(firstValue_, secondValue_);
        }

        @Override
        public void executeVoid(VirtualFrame frameValue) {
            // Runs the same dispatch as execute, and the returned value is dropped.
            execute(frameValue);

        }

        /**
         * Runs only in the interpreter. It picks the path by the values' types alone, ORs its bit
         * into stateBits and calls it. Earlier bits stay set, so a node that has seen both kinds
         * of input ends with 0x3. The enter test comes first, so matching values never reach
         * incompatibleReceiver here.
         */
        private Object executeAndSpecialize(Object firstValue, Object secondValue) {
            int state = stateBits;
            if ((firstValue instanceof SharedMemMessagingBindings.Instance) && (secondValue instanceof JSExternalObject)) {
                SharedMemMessagingBindings.Instance firstValue_ = (SharedMemMessagingBindings.Instance) firstValue;
                JSExternalObject secondValue_ = (JSExternalObject) secondValue;
                this.stateBits = state = state | 0x1 /* add-active enter(Instance, JSExternalObj) */;
                return enter(firstValue_, secondValue_);
            }
            this.stateBits = state = state | 0x2 /* add-active incompatibleReceiver(Object, Object) */;
            return incompatibleReceiver(firstValue, secondValue);
        }

        /**
         * Maps the bits to a cost: 0 is UNINITIALIZED. Because state & (state - 1) clears the
         * lowest set bit, a zero result means exactly one bit is set, as for 0x1 or 0x2, giving
         * MONOMORPHIC; 0x3 gives POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = stateBits;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 0x1)) == 0) /* is-single-active */ {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Slot 0 holds 0. Slots 1 and 2 hold one array per path, in the order enter then
         * incompatibleReceiver. Each array carries the path name, the byte 1 when its bit is set
         * or 0 otherwise, and a third entry left null.
         */
        @Override
        public Introspection getIntrospectionData() {
            Object[] data = new Object[3];
            Object[] s;
            data[0] = 0;
            int state = stateBits;
            s = new Object[3];
            s[0] = "enter";
            if ((state & 0x1) != 0 /* is-active enter(Instance, JSExternalObj) */) {
                s[1] = (byte) 1 /* active */;
            }
            // s[1] is still null here only when the bit test above failed, so the inactive marker
            // is filled in.
            if (s[1] == null) {
                s[1] = (byte) 0 /* inactive */;
            }
            data[1] = s;
            s = new Object[3];
            s[0] = "incompatibleReceiver";
            if ((state & 0x2) != 0 /* is-active incompatibleReceiver(Object, Object) */) {
                s[1] = (byte) 1 /* active */;
            }
            if (s[1] == null) {
                s[1] = (byte) 0 /* inactive */;
            }
            data[2] = s;
            return Introspection.Provider.create(data);
        }

        /**
         * Builds a new node on each call, passing the context and builtin to the parent class and
         * the arguments to the children.
         */
        @NeverDefault
        public static SharedMemMessagingBuiltins.EnterNode create(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
            return new EnterNodeGen(context, builtin, arguments);
        }
    }

    /**
     * Node for encodedJavaRefs with one operand. Besides execute, it has a boolean entry that
     * avoids boxing while only the encodedJavaRefs path is active.
     */
    @GeneratedBy(SharedMemMessagingBuiltins.EncodedRefsNode.class)
    public static final class EncodedRefsNodeGen extends SharedMemMessagingBuiltins.EncodedRefsNode implements Introspection.Provider {
        /**
         * Only arguments[0] is kept; any further entries in the array are ignored.
         */
        @Node.Child
        private JavaScriptNode firstArgument;

        /**
         * Same bit scheme as the other nodes: bits are set only in executeAndSpecialize, after
         * invalidation.
         */
        @CompilerDirectives.CompilationFinal
        private int stateBits;// 0x00000002 = incompatibleReceiver
        // 0x00000001 = encodedJavaRefs

        private EncodedRefsNodeGen(final JSContext context, final JSBuiltin builtin, final JavaScriptNode[] arguments) {
            super(context, builtin);
            this.firstArgument = arguments != null && 0 < arguments.length ? arguments[0] : null;
        }

        @Override
        public JavaScriptNode[] getArguments() {
            return new JavaScriptNode[]{this.firstArgument};
        }

        /**
         * Refuses the incompatibleReceiver path for an Instance while encodedJavaRefs is still
         * inactive. An Instance arriving at state 0x2 is therefore respecialized to 0x3 instead of
         * being rejected as a wrong receiver.
         */
        private boolean fallbackGuard(int state, Object firstValue) {
            if ((state & 0x1) == 0 /* is-not encodedJavaRefs(Instance) */
                            && (firstValue instanceof SharedMemMessagingBindings.Instance)) {
                return false;
            }
            return true;
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            int state = stateBits;
            Object firstValue_ = this.firstArgument.execute(frameValue);
            // Skips both checks on a fresh node and goes straight to specialization.
            if (state != 0 /* is-active */) {
                if ((state & 0x1) != 0 /* is-active encodedJavaRefs(Instance) */
                                && (firstValue_ instanceof SharedMemMessagingBindings.Instance)) {
                    SharedMemMessagingBindings.Instance firstValue_1 = (SharedMemMessagingBindings.Instance) firstValue_;
                    return encodedJavaRefs(firstValue_1);
                }
                if ((state & 0x2) != 0 /* is-active incompatibleReceiver(Object) */
                                && fallbackGuard(state, firstValue_)) {
                    return incompatibleReceiver(firstValue_);
                }
            }
            // No active path fits, so the interpreter takes over after existing compiled code is
            // dropped.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(firstValue_);
        }

        /**
         * Returns a primitive boolean. If incompatibleReceiver is active, the boxed result of
         * execute goes through expectBoolean, which throws UnexpectedResultException when it is
         * not a Boolean. Otherwise the encodedJavaRefs result is returned without boxing.
         */
        @Override
        public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = stateBits;
            if ((state & 0x2) != 0 /* is-active incompatibleReceiver(Object) */) {
                return JSTypesGen.expectBoolean(this.execute(frameValue));
            } else {
                // Evaluated here rather than through execute, so the encodedJavaRefs path keeps
                // its primitive result.
                Object firstValue_ = this.firstArgument.execute(frameValue);
                if ((state & 0x1) != 0 /* is-active encodedJavaRefs(Instance) */
                                && (firstValue_ instanceof SharedMemMessagingBindings.Instance)) {
                    SharedMemMessagingBindings.Instance firstValue_1 = (SharedMemMessagingBindings.Instance) firstValue_;
                    return encodedJavaRefs(firstValue_1);
                }
                // Same fallback as execute, but the boxed result is checked by expectBoolean
                // before returning.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return JSTypesGen.expectBoolean(executeAndSpecialize(firstValue_));
            }
        }

        /**
         * Chooses an entry by state. With incompatibleReceiver active, or with state 0, it calls
         * execute; with only encodedJavaRefs active (state 0x1) it uses executeBoolean. An
         * UnexpectedResultException from there is caught, and since the value would be dropped
         * anyway, only invalidation is done.
         */
        @Override
        public void executeVoid(VirtualFrame frameValue) {
            int state = stateBits;
            try {
                if ((state & 0x2) != 0 /* is-active incompatibleReceiver(Object) */) {
                    this.execute(frameValue);
                    return;
                } else {
                    if (state != 0 /* is-active */) {
                        this.executeBoolean(frameValue);
                        return;
                    } else {
                        this.execute(frameValue);
                        return;
                    }
                }
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return;
            }
        }

        /**
         * Interpreter-only: an Instance turns on bit 0x1 and runs encodedJavaRefs. Any other
         * value, null included, turns on 0x2 and goes to incompatibleReceiver.
         */
        private Object executeAndSpecialize(Object firstValue) {
            int state = stateBits;
            if ((firstValue instanceof SharedMemMessagingBindings.Instance)) {
                SharedMemMessagingBindings.Instance firstValue_ = (SharedMemMessagingBindings.Instance) firstValue;
                this.stateBits = state = state | 0x1 /* add-active encodedJavaRefs(Instance) */;
                return encodedJavaRefs(firstValue_);
            }
            this.stateBits = state = state | 0x2 /* add-active incompatibleReceiver(Object) */;
            return incompatibleReceiver(firstValue);
        }

        /**
         * State 0 gives UNINITIALIZED, one set bit (0x1 or 0x2) MONOMORPHIC, and both bits (0x3)
         * POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = stateBits;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 0x1)) == 0) /* is-single-active */ {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Reports encodedJavaRefs and then incompatibleReceiver, each as a name, an active byte of
         * 1 or 0, and an unused null slot.
         */
        @Override
        public Introspection getIntrospectionData() {
            Object[] data = new Object[3];
            Object[] s;
            data[0] = 0;
            int state = stateBits;
            s = new Object[3];
            s[0] = "encodedJavaRefs";
            if ((state & 0x1) != 0 /* is-active encodedJavaRefs(Instance) */) {
                s[1] = (byte) 1 /* active */;
            }
            if (s[1] == null) {
                s[1] = (byte) 0 /* inactive */;
            }
            data[1] = s;
            s = new Object[3];
            s[0] = "incompatibleReceiver";
            if ((state & 0x2) != 0 /* is-active incompatibleReceiver(Object) */) {
                s[1] = (byte) 1 /* active */;
            }
            if (s[1] == null) {
                s[1] = (byte) 0 /* inactive */;
            }
            data[2] = s;
            return Introspection.Provider.create(data);
        }

        /**
         * Returns a new EncodedRefsNodeGen for the given context, builtin and argument nodes.
         */
        @NeverDefault
        public static SharedMemMessagingBuiltins.EncodedRefsNode create(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
            return new EncodedRefsNodeGen(context, builtin, arguments);
        }
    }

    /**
     * Node for free with one operand. Its dispatch matches encodedJavaRefs, but it has no boolean
     * entry, so results always come back as Object.
     */
    @GeneratedBy(SharedMemMessagingBuiltins.FreeNode.class)
    public static final class FreeNodeGen extends SharedMemMessagingBuiltins.FreeNode implements Introspection.Provider {
        /**
         * Evaluated once per execute before any type test.
         */
        @Node.Child
        private JavaScriptNode firstArgument;

        /**
         * Holds 0x1 once free has run and 0x2 once a non-Instance value has been seen. Both may be
         * set, and none is ever cleared.
         */
        @CompilerDirectives.CompilationFinal
        private int stateBits;// 0x00000002 = incompatibleReceiver
        // 0x00000001 = free

        private FreeNodeGen(final JSContext context, final JSBuiltin builtin, final JavaScriptNode[] arguments) {
            // A null or empty arguments array leaves the child null.
            super(context, builtin);
            this.firstArgument = arguments != null && 0 < arguments.length ? arguments[0] : null;
        }

        @Override
        public JavaScriptNode[] getArguments() {
            return new JavaScriptNode[]{this.firstArgument};
        }

        /**
         * Returns false only for an Instance seen while free is still inactive, pushing that call
         * into specialization so free gets enabled.
         */
        private boolean fallbackGuard(int state, Object firstValue) {
            if ((state & 0x1) == 0 /* is-not free(Instance) */
                            && (firstValue instanceof SharedMemMessagingBindings.Instance)) {
                return false;
            }
            return true;
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            int state = stateBits;
            Object firstValue_ = this.firstArgument.execute(frameValue);
            // A fresh node skips both checks and specializes right away.
            if (state != 0 /* is-active */) {
                // The free path needs bit 0x1 and an Instance; it is checked before the
                // incompatibleReceiver path.
                if ((state & 0x1) != 0 /* is-active free(Instance) */
                                && (firstValue_ instanceof SharedMemMessagingBindings.Instance)) {
                    SharedMemMessagingBindings.Instance firstValue_1 = (SharedMemMessagingBindings.Instance) firstValue_;
                    return free(firstValue_1);
                }
                if ((state & 0x2) != 0 /* is-active incompatibleReceiver(Object) */
                                && fallbackGuard(state, firstValue_)) {
                    return incompatibleReceiver(firstValue_);
                }
            }
            // Dropping compiled code first is needed because the next step writes the
            // CompilationFinal state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(firstValue_);
        }

        /**
         * The value from execute is ignored; free or incompatibleReceiver still runs for its
         * effect.
         */
        @Override
        public void executeVoid(VirtualFrame frameValue) {
            execute(frameValue);

        }

        /**
         * Picks free for an Instance, and incompatibleReceiver for anything else, including null.
         * Before calling, it adds the chosen bit to the existing state.
         */
        private Object executeAndSpecialize(Object firstValue) {
            int state = stateBits;
            if ((firstValue instanceof SharedMemMessagingBindings.Instance)) {
                SharedMemMessagingBindings.Instance firstValue_ = (SharedMemMessagingBindings.Instance) firstValue;
                this.stateBits = state = state | 0x1 /* add-active free(Instance) */;
                return free(firstValue_);
            }
            this.stateBits = state = state | 0x2 /* add-active incompatibleReceiver(Object) */;
            return incompatibleReceiver(firstValue);
        }

        /**
         * Cost follows the bit count: none gives UNINITIALIZED, one gives MONOMORPHIC, two gives
         * POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = stateBits;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 0x1)) == 0) /* is-single-active */ {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Lists free and incompatibleReceiver in that order, marking each 1 when its bit is set
         * and 0 otherwise.
         */
        @Override
        public Introspection getIntrospectionData() {
            Object[] data = new Object[3];
            Object[] s;
            data[0] = 0;
            int state = stateBits;
            s = new Object[3];
            s[0] = "free";
            if ((state & 0x1) != 0 /* is-active free(Instance) */) {
                s[1] = (byte) 1 /* active */;
            }
            if (s[1] == null) {
                s[1] = (byte) 0 /* inactive */;
            }
            data[1] = s;
            s = new Object[3];
            s[0] = "incompatibleReceiver";
            if ((state & 0x2) != 0 /* is-active incompatibleReceiver(Object) */) {
                s[1] = (byte) 1 /* active */;
            }
            if (s[1] == null) {
                s[1] = (byte) 0 /* inactive */;
            }
            data[2] = s;
            return Introspection.Provider.create(data);
        }

        /**
         * Returns a new FreeNodeGen.
         */
        @NeverDefault
        public static SharedMemMessagingBuiltins.FreeNode create(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
            return new FreeNodeGen(context, builtin, arguments);
        }
    }

    /**
     * Node for leave with one operand. It follows the same two-bit dispatch as free, with leave as
     * the operation.
     */
    @GeneratedBy(SharedMemMessagingBuiltins.LeaveNode.class)
    public static final class LeaveNodeGen extends SharedMemMessagingBuiltins.LeaveNode implements Introspection.Provider {
        /**
         * The single operand; a short arguments array leaves it null.
         */
        @Node.Child
        private JavaScriptNode firstArgument;

        /**
         * Bit 0x1 records that leave has run, and bit 0x2 that some non-Instance value reached
         * incompatibleReceiver.
         */
        @CompilerDirectives.CompilationFinal
        private int stateBits;// 0x00000002 = incompatibleReceiver
        // 0x00000001 = leave

        private LeaveNodeGen(final JSContext context, final JSBuiltin builtin, final JavaScriptNode[] arguments) {
            super(context, builtin);
            this.firstArgument = arguments != null && 0 < arguments.length ? arguments[0] : null;
        }

        @Override
        public JavaScriptNode[] getArguments() {
            return new JavaScriptNode[]{this.firstArgument};
        }

        /**
         * Keeps an Instance off the incompatibleReceiver path until leave is active. Example:
         * state 0x2 plus an Instance gives false here, so the call respecializes to 0x3.
         */
        private boolean fallbackGuard(int state, Object firstValue) {
            if ((state & 0x1) == 0 /* is-not leave(Instance) */
                            && (firstValue instanceof SharedMemMessagingBindings.Instance)) {
                return false;
            }
            return true;
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            int state = stateBits;
            Object firstValue_ = this.firstArgument.execute(frameValue);
            // Both paths are checked only after at least one specialization exists.
            if (state != 0 /* is-active */) {
                if ((state & 0x1) != 0 /* is-active leave(Instance) */
                                && (firstValue_ instanceof SharedMemMessagingBindings.Instance)) {
                    SharedMemMessagingBindings.Instance firstValue_1 = (SharedMemMessagingBindings.Instance) firstValue_;
                    return leave(firstValue_1);
                }
                if ((state & 0x2) != 0 /* is-active incompatibleReceiver(Object) */
                                && fallbackGuard(state, firstValue_)) {
                    return incompatibleReceiver(firstValue_);
                }
            }
            // Reached for the first call and for any value that fits no active path.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(firstValue_);
        }

        /**
         * Runs execute for its side effects and discards the result.
         */
        @Override
        public void executeVoid(VirtualFrame frameValue) {
            execute(frameValue);

        }

        /**
         * Interpreter-only: the type test alone selects leave or incompatibleReceiver. The chosen
         * bit is ORed in, so repeat calls of an already-active kind leave state unchanged.
         */
        private Object executeAndSpecialize(Object firstValue) {
            int state = stateBits;
            if ((firstValue instanceof SharedMemMessagingBindings.Instance)) {
                SharedMemMessagingBindings.Instance firstValue_ = (SharedMemMessagingBindings.Instance) firstValue;
                this.stateBits = state = state | 0x1 /* add-active leave(Instance) */;
                return leave(firstValue_);
            }
            this.stateBits = state = state | 0x2 /* add-active incompatibleReceiver(Object) */;
            return incompatibleReceiver(firstValue);
        }

        /**
         * The power-of-two test state & (state - 1) tells one active path from two.
         */
        @Override
        public NodeCost getCost() {
            int state = stateBits;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 0x1)) == 0) /* is-single-active */ {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Produces entries for leave then incompatibleReceiver, each holding a name, a 1 or 0
         * activity byte, and a null slot.
         */
        @Override
        public Introspection getIntrospectionData() {
            Object[] data = new Object[3];
            Object[] s;
            data[0] = 0;
            int state = stateBits;
            s = new Object[3];
            s[0] = "leave";
            if ((state & 0x1) != 0 /* is-active leave(Instance) */) {
                s[1] = (byte) 1 /* active */;
            }
            if (s[1] == null) {
                s[1] = (byte) 0 /* inactive */;
            }
            data[1] = s;
            s = new Object[3];
            s[0] = "incompatibleReceiver";
            if ((state & 0x2) != 0 /* is-active incompatibleReceiver(Object) */) {
                s[1] = (byte) 1 /* active */;
            }
            if (s[1] == null) {
                s[1] = (byte) 0 /* inactive */;
            }
            data[2] = s;
            return Introspection.Provider.create(data);
        }

        /**
         * Builds a new LeaveNodeGen with the given argument nodes.
         */
        @NeverDefault
        public static SharedMemMessagingBuiltins.LeaveNode create(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
            return new LeaveNodeGen(context, builtin, arguments);
        }
    }

    /**
     * Node for dispose with two operands. It needs an Instance and a JSExternalObject, as enter
     * does.
     */
    @GeneratedBy(SharedMemMessagingBuiltins.DisposeNode.class)
    public static final class DisposeNodeGen extends SharedMemMessagingBuiltins.DisposeNode implements Introspection.Provider {
        /**
         * Both children run on every execute, first then second, before either value is checked.
         */
        @Node.Child
        private JavaScriptNode firstArgument;
        @Node.Child
        private JavaScriptNode secondArgument;

        /**
         * Two paths, two bits; state 0x3 means both a matching pair and a mismatching pair have
         * been seen.
         */
        @CompilerDirectives.CompilationFinal
        private int stateBits;// 0x00000002 = incompatibleReceiver
        // 0x00000001 = dispose

        private DisposeNodeGen(final JSContext context, final JSBuiltin builtin, final JavaScriptNode[] arguments) {
            // Missing entries in a null or short arguments array become null children.
            super(context, builtin);
            this.firstArgument = arguments != null && 0 < arguments.length ? arguments[0] : null;
            this.secondArgument = arguments != null && 1 < arguments.length ? arguments[1] : null;
        }

        @Override
        public JavaScriptNode[] getArguments() {
            return new JavaScriptNode[]{this.firstArgument, this.secondArgument};
        }

        /**
         * Refuses incompatibleReceiver only for a matching Instance and JSExternalObject pair
         * while dispose is inactive. Such a pair is respecialized so dispose is enabled, instead
         * of being reported as a wrong receiver.
         */
        private boolean fallbackGuard(int state, Object firstValue, Object secondValue) {
            if ((state & 0x1) == 0 /* is-not dispose(Instance, JSExternalObj) */
                            && (firstValue instanceof SharedMemMessagingBindings.Instance) && (secondValue instanceof JSExternalObject)) {
                return false;
            }
            return true;
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            int state = stateBits;
            Object firstValue_ = this.firstArgument.execute(frameValue);
            Object secondValue_ = this.secondArgument.execute(frameValue);
            // A fresh node goes straight to specialization below.
            if (state != 0 /* is-active */) {
                if ((state & 0x1) != 0 /* is-active dispose(Instance, JSExternalObj) */
                                && (firstValue_ instanceof SharedMemMessagingBindings.Instance) && (secondValue_ instanceof JSExternalObject)) {
                    SharedMemMessagingBindings.Instance firstValue_1 = (SharedMemMessagingBindings.Instance) firstValue_;
                    JSExternalObject secondValue_1 = (JSExternalObject) secondValue_;
                    // dispose is called through DisposeNode as a static method, unlike the other
                    // operations, which are called on this node.
                    return SharedMemMessagingBuiltins.DisposeNode.dispose(firstValue_1, secondValue_1);
                }
                // A pair fails the dispose test if either value has the wrong type, for example an
                // Instance paired with a non-JSExternalObject.
                if ((state & 0x2) != 0 /* is-active incompatibleReceiver(Object, Object) */
                                && fallbackGuard(state, firstValue_, secondValue_)) {
                    return incompatibleReceiver(firstValue_, secondValue_);
                }
            }
            // No active path accepts this pair, so compiled code is dropped before the state
            // changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(firstValue_, secondValue_);
        }

        /**
         * The result of execute is dropped.
         */
        @Override
        public void executeVoid(VirtualFrame frameValue) {
            execute(frameValue);

        }

        /**
         * Both type tests must pass for dispose; otherwise incompatibleReceiver gets both raw
         * values. The matching bit is added to the existing bits before the call.
         */
        private Object executeAndSpecialize(Object firstValue, Object secondValue) {
            int state = stateBits;
            if ((firstValue instanceof SharedMemMessagingBindings.Instance) && (secondValue instanceof JSExternalObject)) {
                SharedMemMessagingBindings.Instance firstValue_ = (SharedMemMessagingBindings.Instance) firstValue;
                JSExternalObject secondValue_ = (JSExternalObject) secondValue;
                this.stateBits = state = state | 0x1 /* add-active dispose(Instance, JSExternalObj) */;
                return SharedMemMessagingBuiltins.DisposeNode.dispose(firstValue_, secondValue_);
            }
            this.stateBits = state = state | 0x2 /* add-active incompatibleReceiver(Object, Object) */;
            return incompatibleReceiver(firstValue, secondValue);
        }

        /**
         * Zero bits gives UNINITIALIZED, a single bit gives MONOMORPHIC, and 0x3 gives
         * POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = stateBits;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 0x1)) == 0) /* is-single-active */ {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Describes dispose then incompatibleReceiver, each as a name, an activity byte of 1 or 0,
         * and an empty third slot.
         */
        @Override
        public Introspection getIntrospectionData() {
            Object[] data = new Object[3];
            Object[] s;
            data[0] = 0;
            int state = stateBits;
            s = new Object[3];
            s[0] = "dispose";
            if ((state & 0x1) != 0 /* is-active dispose(Instance, JSExternalObj) */) {
                s[1] = (byte) 1 /* active */;
            }
            if (s[1] == null) {
                s[1] = (byte) 0 /* inactive */;
            }
            data[1] = s;
            s = new Object[3];
            s[0] = "incompatibleReceiver";
            if ((state & 0x2) != 0 /* is-active incompatibleReceiver(Object, Object) */) {
                s[1] = (byte) 1 /* active */;
            }
            if (s[1] == null) {
                s[1] = (byte) 0 /* inactive */;
            }
            data[2] = s;
            return Introspection.Provider.create(data);
        }

        /**
         * Returns a new DisposeNodeGen built from the context, builtin and argument nodes.
         */
        @NeverDefault
        public static SharedMemMessagingBuiltins.DisposeNode create(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
            return new DisposeNodeGen(context, builtin, arguments);
        }
    }
}
