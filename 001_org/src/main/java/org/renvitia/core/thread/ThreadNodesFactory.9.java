/*
 * Builds and specializes three Truffle AST nodes for thread work: one reads the fiber locals of a
 * RubyThread, one runs a blocking call on a receiver with arguments taken from a RubyArray, and
 * one walks caller locations with either a block or nil. Each nested factory is a stateless
 * singleton. Its createNode checks that it got a single RubyNode[] and passes it to create, which
 * builds the generated node. Each generated node first evaluates its children. It takes the fast
 * path only when its state bits mark a specialization that matches the values; otherwise it drops
 * to the interpreter, and executeAndSpecialize sets the bit and runs the specialization there.
 * Specialization bits are only ever set by this code, never cleared.
 */
package org.renvitia.core.thread;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;

import org.renvitia.core.array.ArrayToObjectArrayNode;
import org.renvitia.core.array.RubyArray;
import org.renvitia.core.basicobject.RubyBasicObject;
import org.renvitia.core.proc.RubyProc;
import org.renvitia.interop.ForeignToRubyNode;
import org.renvitia.interop.ForeignToRubyNodeGen;
import org.renvitia.interop.TranslateInteropExceptionNode;
import org.renvitia.interop.TranslateInteropExceptionNodeGen;
import org.renvitia.language.Nil;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypes;
import org.renvitia.language.yield.CallBlockNode;
import org.renvitia.language.yield.CallBlockNodeGen;

@GeneratedBy(ThreadNodes.class)
public final class ThreadNodesFactory {
    /**
     * Resolved once when the class loads and shared by all the nested classes; only the
     * blocking-call node draws a library from it.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    @GeneratedBy(ThreadNodes.ThreadGetFiberLocalsNode.class)
    public static final class ThreadGetFiberLocalsNodeFactory implements NodeFactory<ThreadNodes.ThreadGetFiberLocalsNode> {
        private ThreadGetFiberLocalsNodeFactory() {
        }

        @Override
        public Class<ThreadNodes.ThreadGetFiberLocalsNode> getNodeClass() {
            return ThreadNodes.ThreadGetFiberLocalsNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One entry per child that execute evaluates: here a single RubyNode, while the
            // blocking-call node lists two.
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // A single constructor shape, which takes the whole array of argument nodes.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public ThreadNodes.ThreadGetFiberLocalsNode createNode(Object... arguments) {
            // Accepts exactly one argument, which may be null or a RubyNode[]; any other count or
            // type, such as two arrays or a List, is rejected.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        /**
         * Returns the shared singleton; the factory holds no state, so one instance serves every
         * caller.
         */
        public static NodeFactory<ThreadNodes.ThreadGetFiberLocalsNode> getInstance() {
            return THREAD_GET_FIBER_LOCALS_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ThreadNodes.ThreadGetFiberLocalsNode create(RubyNode[] argumentNodes) {
            return new ThreadGetFiberLocalsNodeGen(argumentNodes);
        }

        private static final ThreadGetFiberLocalsNodeFactory THREAD_GET_FIBER_LOCALS_NODE_FACTORY_INSTANCE = new ThreadGetFiberLocalsNodeFactory();

        @GeneratedBy(ThreadNodes.ThreadGetFiberLocalsNode.class)
        public static final class ThreadGetFiberLocalsNodeGen extends ThreadNodes.ThreadGetFiberLocalsNode {
            @Node.Child
            private RubyNode argumentNodes0_;

            @CompilerDirectives.CompilationFinal
            private int state_0_;

            private ThreadGetFiberLocalsNodeGen(RubyNode[] argumentNodes) {
                // Only the first element is kept: a null or empty array leaves the child null here
                // rather than throwing, and extra elements are ignored.
                argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // Builds a fresh array on each call, so changing the returned array does not
                // replace the node's child.
                return new RubyNode[]{argumentNodes0_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Read once into a local so the checks below all see one value, even if another
                // thread specializes this node meanwhile.
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                // Only bit 0 is ever set here, so any nonzero state means the RubyThread
                // specialization is active; a value that is not a thread still falls through to
                // the slow path.
                if (state_0 != 0 /* is-active getFiberLocals(RubyThread) */ && argumentNodes0Value_ instanceof RubyThread) {
                    RubyThread argumentNodes0Value__ = (RubyThread) argumentNodes0Value_;
                    return getFiberLocals(argumentNodes0Value__);
                }
                // Throws away compiled code built on the current state, since specializing is
                // about to change it.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            private RubyBasicObject executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyThread) {
                    RubyThread argumentNodes0Value_ = (RubyThread) argumentNodes0Value;
                    // The bit is stored before the call, so later RubyThread values stay on the
                    // fast path even if getFiberLocals throws.
                    state_0 = state_0 | 0b1 /* add-active getFiberLocals(RubyThread) */;
                    state_0_ = state_0;
                    return getFiberLocals(argumentNodes0Value_);
                }
                // Reached for any value that is not a RubyThread, nil included; the exception
                // carries the child and the value for error reporting.
                throw new UnsupportedSpecializationException(this, new Node[]{this.argumentNodes0_}, argumentNodes0Value);
            }
        }
    }

    @GeneratedBy(ThreadNodes.ThreadRunBlockingSystemCallNode.class)
    public static final class ThreadRunBlockingSystemCallNodeFactory implements NodeFactory<ThreadNodes.ThreadRunBlockingSystemCallNode> {
        private ThreadRunBlockingSystemCallNodeFactory() {
        }

        @Override
        public Class<ThreadNodes.ThreadRunBlockingSystemCallNode> getNodeClass() {
            return ThreadNodes.ThreadRunBlockingSystemCallNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public ThreadNodes.ThreadRunBlockingSystemCallNode createNode(Object... arguments) {
            // Same check as the other factories: one argument, either null or a RubyNode[].
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<ThreadNodes.ThreadRunBlockingSystemCallNode> getInstance() {
            return THREAD_RUN_BLOCKING_SYSTEM_CALL_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ThreadNodes.ThreadRunBlockingSystemCallNode create(RubyNode[] argumentNodes) {
            return new ThreadRunBlockingSystemCallNodeGen(argumentNodes);
        }

        private static final ThreadRunBlockingSystemCallNodeFactory THREAD_RUN_BLOCKING_SYSTEM_CALL_NODE_FACTORY_INSTANCE = new ThreadRunBlockingSystemCallNodeFactory();

        @GeneratedBy(ThreadNodes.ThreadRunBlockingSystemCallNode.class)
        public static final class ThreadRunBlockingSystemCallNodeGen extends ThreadNodes.ThreadRunBlockingSystemCallNode {
            /**
             * Lets the inlined nodes below read and write slices of state_0_; bit 0 stays reserved
             * for this node's own specialization.
             */
            private static final InlineSupport.StateField STATE_0_ThreadRunBlockingSystemCallNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * The translate node gets 8 bits starting at bit 1, that is bits 1 to 8 of state_0_.
             */
            private static final TranslateInteropExceptionNode INLINED_TRANSLATE_INTEROP_EXCEPTION_NODE_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, STATE_0_ThreadRunBlockingSystemCallNode_UPDATER.subUpdater(1, 8)));
            /**
             * The foreign-to-Ruby node gets the next 4 bits, 9 to 12, so its slice does not
             * overlap the translate node's bits 1 to 8.
             */
            private static final ForeignToRubyNode INLINED_FOREIGN_TO_RUBY_NODE_ = ForeignToRubyNodeGen.inline(InlineSupport.InlineTarget.create(ForeignToRubyNode.class, STATE_0_ThreadRunBlockingSystemCallNode_UPDATER.subUpdater(9, 4)));

            @Node.Child
            private RubyNode argumentNodes0_;
            @Node.Child
            private RubyNode argumentNodes1_;

            /**
             * Written directly by this class and through the updater by the inlined nodes, which
             * is why it carries the unsafe-access marker.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField
            private int state_0_;

            @Node.Child
            private ArrayToObjectArrayNode arrayToObjectArrayNode_;
            @Node.Child
            private InteropLibrary receivers_;

            /**
             * Built once during specialization from this node, the receivers library and the
             * inlined translate node; afterwards it is treated as constant by compiled code.
             */
            @CompilerDirectives.CompilationFinal
            private ThreadManager.BlockingCallInterruptible blockingCallInterruptible_;

            private ThreadRunBlockingSystemCallNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                // The second child comes from index 1, so an array of length 1 leaves this child
                // null.
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[]{argumentNodes0_, argumentNodes1_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                // Both children run before any type check, so their side effects happen even when
                // no specialization matches.
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = argumentNodes1_.execute(frameValue);
                // Only the second value is type-checked; the first is passed on unchanged as any
                // Object.
                if ((state_0 & 0b1) != 0 /* is-active runBlockingSystemCall(Object, RubyArray, ArrayToObjectArrayNode, InteropLibrary, TranslateInteropExceptionNode, BlockingCallInterruptible, ForeignToRubyNode) */ && argumentNodes1Value_ instanceof RubyArray) {
                    RubyArray argumentNodes1Value__ = (RubyArray) argumentNodes1Value_;
                    ArrayToObjectArrayNode arrayToObjectArrayNode__ = this.arrayToObjectArrayNode_;
                    // Each cache is null-checked even when the bit is set, and a null at any level
                    // sends the call down the slow path instead of passing null on.
                    if (arrayToObjectArrayNode__ != null) {
                        InteropLibrary receivers__ = this.receivers_;
                        if (receivers__ != null) {
                            ThreadManager.BlockingCallInterruptible blockingCallInterruptible__ = this.blockingCallInterruptible_;
                            if (blockingCallInterruptible__ != null) {
                                // The two inlined nodes are static, shared by every instance;
                                // their per-node state lives in this node's state_0_ bits.
                                return runBlockingSystemCall(argumentNodes0Value_, argumentNodes1Value__, arrayToObjectArrayNode__, receivers__, INLINED_TRANSLATE_INTEROP_EXCEPTION_NODE_, blockingCallInterruptible__, INLINED_FOREIGN_TO_RUBY_NODE_);
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes1Value instanceof RubyArray) {
                    RubyArray argumentNodes1Value_ = (RubyArray) argumentNodes1Value;
                    // insert adopts the new node as a child of this node so it takes part in the
                    // tree like any other child.
                    ArrayToObjectArrayNode arrayToObjectArrayNode__ = this.insert(ArrayToObjectArrayNode.create());
                    Objects.requireNonNull(arrayToObjectArrayNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // The fence keeps the node's initializing writes ahead of the field store, so
                    // a thread that sees the field also sees a fully built node.
                    VarHandle.storeStoreFence();
                    this.arrayToObjectArrayNode_ = arrayToObjectArrayNode__;
                    // A dispatched library with limit 1 specializes for one receiver kind and
                    // falls back to an uncached library for others.
                    InteropLibrary receivers__ = this.insert((INTEROP_LIBRARY_.createDispatched(1)));
                    Objects.requireNonNull(receivers__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.receivers_ = receivers__;
                    VarHandle.storeStoreFence();
                    // Needs receivers__ and the inlined translate node, so it comes after
                    // receivers_ is stored; it is created once per node, not per call.
                    this.blockingCallInterruptible_ = new ThreadManager.BlockingCallInterruptible(this, receivers__, INLINED_TRANSLATE_INTEROP_EXCEPTION_NODE_);
                    // The bit is set only after all three cache fields are stored, so a reader
                    // that sees the bit finds the caches already filled.
                    state_0 = state_0 | 0b1 /* add-active runBlockingSystemCall(Object, RubyArray, ArrayToObjectArrayNode, InteropLibrary, TranslateInteropExceptionNode, BlockingCallInterruptible, ForeignToRubyNode) */;
                    state_0_ = state_0;
                    return runBlockingSystemCall(argumentNodes0Value, argumentNodes1Value_, arrayToObjectArrayNode__, receivers__, INLINED_TRANSLATE_INTEROP_EXCEPTION_NODE_, this.blockingCallInterruptible_, INLINED_FOREIGN_TO_RUBY_NODE_);
                }
                // Any second value that is not a RubyArray, such as nil or a Hash, ends here with
                // both values reported.
                throw new UnsupportedSpecializationException(this, new Node[]{this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }
        }
    }

    @GeneratedBy(ThreadNodes.EachCallerLocationNode.class)
    public static final class EachCallerLocationNodeFactory implements NodeFactory<ThreadNodes.EachCallerLocationNode> {
        private EachCallerLocationNodeFactory() {
        }

        @Override
        public Class<ThreadNodes.EachCallerLocationNode> getNodeClass() {
            return ThreadNodes.EachCallerLocationNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public ThreadNodes.EachCallerLocationNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<ThreadNodes.EachCallerLocationNode> getInstance() {
            return EACH_CALLER_LOCATION_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ThreadNodes.EachCallerLocationNode create(RubyNode[] argumentNodes) {
            return new EachCallerLocationNodeGen(argumentNodes);
        }

        private static final EachCallerLocationNodeFactory EACH_CALLER_LOCATION_NODE_FACTORY_INSTANCE = new EachCallerLocationNodeFactory();

        @GeneratedBy(ThreadNodes.EachCallerLocationNode.class)
        public static final class EachCallerLocationNodeGen extends ThreadNodes.EachCallerLocationNode {
            /**
             * Bits 0 and 1 flag the proc and nil specializations, and the inlined block caller
             * takes bits 2 and 3.
             */
            private static final InlineSupport.StateField STATE_0_EachCallerLocationNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * The inlined CallBlockNode keeps its own children in the two Node fields named here,
             * found by field lookup, instead of being a separate child of this node.
             */
            private static final CallBlockNode INLINED_EACH_CALLER_LOCATION0_YIELD_NODE_ = CallBlockNodeGen.inline(InlineSupport.InlineTarget.create(CallBlockNode.class, STATE_0_EachCallerLocationNode_UPDATER.subUpdater(2, 2), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "eachCallerLocation0_yieldNode__field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "eachCallerLocation0_yieldNode__field2_", Node.class)));

            @Node.Child
            private RubyNode argumentNodes0_;

            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField
            private int state_0_;
            /**
             * Storage for the inlined block-call node, which fills these fields itself; this class
             * never assigns them directly.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField
            private Node eachCallerLocation0_yieldNode__field1_;
            @Node.Child @InlineSupport.UnsafeAccessedField
            private Node eachCallerLocation0_yieldNode__field2_;

            private EachCallerLocationNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                // One mask test skips both type checks when neither specialization is active, as
                // on the very first call.
                if ((state_0 & 0b11) != 0 /* is-active eachCallerLocation(VirtualFrame, RubyProc, CallBlockNode) || eachCallerLocation(VirtualFrame, Nil) */) {
                    // Both specializations may be active together, for example state 0b11 after
                    // one call with a proc and another with nil.
                    if ((state_0 & 0b1) != 0 /* is-active eachCallerLocation(VirtualFrame, RubyProc, CallBlockNode) */ && argumentNodes0Value_ instanceof RubyProc) {
                        RubyProc argumentNodes0Value__ = (RubyProc) argumentNodes0Value_;
                        // The static inlined node is shared, but the state it uses is this node's
                        // bits 2 and 3 and its two reference fields.
                        return eachCallerLocation(frameValue, argumentNodes0Value__, INLINED_EACH_CALLER_LOCATION0_YIELD_NODE_);
                    }
                    // RubyTypes decides what counts as nil, and asNil is applied only after isNil
                    // has passed.
                    if ((state_0 & 0b10) != 0 /* is-active eachCallerLocation(VirtualFrame, Nil) */ && RubyTypes.isNil(argumentNodes0Value_)) {
                        Nil argumentNodes0Value__1 = RubyTypes.asNil(argumentNodes0Value_);
                        return eachCallerLocation(frameValue, argumentNodes0Value__1);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, argumentNodes0Value_);
            }

            private Object executeAndSpecialize(VirtualFrame frameValue, Object argumentNodes0Value) {
                int state_0 = state_0_;
                // Worked example: a first call with a proc sets state to 0b01; a later nil misses
                // the fast path, reaches the nil test below and raises state to 0b11, after which
                // both kinds run without specializing again.
                if (argumentNodes0Value instanceof RubyProc) {
                    RubyProc argumentNodes0Value_ = (RubyProc) argumentNodes0Value;
                    state_0 = state_0 | 0b1 /* add-active eachCallerLocation(VirtualFrame, RubyProc, CallBlockNode) */;
                    state_0_ = state_0;
                    return eachCallerLocation(frameValue, argumentNodes0Value_, INLINED_EACH_CALLER_LOCATION0_YIELD_NODE_);
                }
                if (RubyTypes.isNil(argumentNodes0Value)) {
                    Nil argumentNodes0Value_1 = RubyTypes.asNil(argumentNodes0Value);
                    state_0 = state_0 | 0b10 /* add-active eachCallerLocation(VirtualFrame, Nil) */;
                    state_0_ = state_0;
                    return eachCallerLocation(frameValue, argumentNodes0Value_1);
                }
                // A value that is neither a RubyProc nor nil, such as an Integer, fails here and
                // leaves the state bits unchanged.
                throw new UnsupportedSpecializationException(this, new Node[]{this.argumentNodes0_}, argumentNodes0Value);
            }
        }
    }
}
