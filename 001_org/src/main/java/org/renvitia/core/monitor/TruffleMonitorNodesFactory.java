/*
 * Builds the Truffle nodes for four monitor operations on a RubyMutex: running a block while
 * holding the mutex, trying to enter it, entering it and exiting it. Each operation has a
 * singleton NodeFactory whose createNode checks for a single RubyNode[] argument and passes it to
 * create, which builds the node subclass. Each node subclass evaluates its child argument nodes
 * and tests bits in its state_0_ field against the argument types. On a match it calls the
 * operation method inherited from TruffleMonitorNodes. On a miss it leaves compiled code, sets the
 * bit for the matching case in executeAndSpecialize and runs that case, or throws
 * UnsupportedSpecializationException when no case accepts the values.
 */
package org.renvitia.core.monitor;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;

import java.lang.invoke.MethodHandles;
import java.util.List;

import org.renvitia.builtins.PrimitiveArrayArgumentsNode;
import org.renvitia.core.monitor.TruffleMonitorNodes.MonitorEnter;
import org.renvitia.core.monitor.TruffleMonitorNodes.MonitorExit;
import org.renvitia.core.monitor.TruffleMonitorNodes.MonitorTryEnter;
import org.renvitia.core.monitor.TruffleMonitorNodes.SynchronizeNode;
import org.renvitia.core.mutex.RubyMutex;
import org.renvitia.core.proc.RubyProc;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyNode;
import org.renvitia.language.yield.CallBlockNode;
import org.renvitia.language.yield.CallBlockNodeGen;

@GeneratedBy(TruffleMonitorNodes.class)
public final class TruffleMonitorNodesFactory {

    /**
     * Returns the four factories in a fixed order: synchronize, try-enter, enter, exit. List.of
     * gives an immutable list, so callers cannot add to or reorder it.
     */
    public static List<NodeFactory<? extends PrimitiveArrayArgumentsNode>> getFactories() {
        return List.of(SynchronizeNodeFactory.getInstance(), MonitorTryEnterFactory.getInstance(),
                MonitorEnterFactory.getInstance(), MonitorExitFactory.getInstance());
    }

    @GeneratedBy(TruffleMonitorNodes.SynchronizeNode.class)
    public static final class SynchronizeNodeFactory implements NodeFactory<SynchronizeNode> {

        /**
         * The only instance, built when the class loads; the private constructor keeps others from
         * being made, and getInstance always hands back this object.
         */
        private static final SynchronizeNodeFactory SYNCHRONIZE_NODE_FACTORY_INSTANCE = new SynchronizeNodeFactory();

        private SynchronizeNodeFactory() {
        }

        @Override
        public Class<SynchronizeNode> getNodeClass() {
            return SynchronizeNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two RubyNode children are evaluated per call, the mutex and then the block, matching
            // argumentNodes0_ and argumentNodes1_.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // There is one accepted constructor shape, a single RubyNode[] array; createNode
            // enforces the same shape.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public SynchronizeNode createNode(Object... arguments) {
            // Accepts exactly one argument that is either null or a RubyNode[]. A null array is
            // passed on, and the constructor then leaves both children null. Any other count or
            // type raises IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<SynchronizeNode> getInstance() {
            return SYNCHRONIZE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static SynchronizeNode create(RubyNode[] argumentNodes) {
            return new SynchronizeNodeGen(argumentNodes);
        }

        @GeneratedBy(TruffleMonitorNodes.SynchronizeNode.class)
        public static final class SynchronizeNodeGen extends SynchronizeNode {

            /**
             * One int field holds both the specialization bits and the state of the inlined
             * helpers; the sub-updaters below carve it into bit ranges.
             */
            private static final InlineSupport.StateField STATE_0_SynchronizeNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * The error branch profile lives in one bit of state_0_ starting at bit 2, so it does
             * not overlap the two specialization bits 0 and 1.
             */
            private static final InlinedBranchProfile INLINED_SYNCHRONIZE_ON_MUTEX_ERROR_PROFILE_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_SynchronizeNode_UPDATER.subUpdater(2, 1)));
            /**
             * The inlined CallBlockNode keeps two bits of state_0_ starting at bit 3, plus two
             * child Node fields. Changing bit offsets here must keep the ranges disjoint from bits
             * 0 to 2.
             */
            private static final CallBlockNode INLINED_SYNCHRONIZE_ON_MUTEX_YIELD_NODE_ = CallBlockNodeGen.inline(InlineSupport.InlineTarget.create(CallBlockNode.class, STATE_0_SynchronizeNode_UPDATER.subUpdater(3, 2), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "synchronizeOnMutex_yieldNode__field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "synchronizeOnMutex_yieldNode__field2_", Node.class)));

            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            /**
             * Bit 0 marks the (RubyMutex, RubyProc) case as active and bit 1 marks the (RubyMutex,
             * non-proc) case; bits 2 to 4 belong to the inlined profile and block-call node. Being
             * compilation-final, a change to it must be paired with invalidating compiled code.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node synchronizeOnMutex_yieldNode__field1_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node synchronizeOnMutex_yieldNode__field2_;

            @SuppressWarnings("this-escape")
            private SynchronizeNodeGen(RubyNode[] argumentNodes) {
                // Takes the first two array entries as children. A shorter or null array leaves
                // the missing children null rather than throwing here.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // Builds a new array on every call, so changing the returned array does not
                // replace the node's children.
                return new RubyNode[]{this.argumentNodes0_, this.argumentNodes1_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                // Both children run before any type check and in this order, so their side effects
                // happen once per call whichever case is chosen.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // Only bits 0 and 1 are tested here; bits set by the inlined profile or block-call
                // node alone do not send control into the fast path.
                if ((state_0 & 0b11) != 0 /* is-state_0 SynchronizeNode(RubyMutex, RubyProc) || SynchronizeNode(RubyMutex, Object) */) {
                    if (argumentNodes0Value_ instanceof RubyMutex) {
                        RubyMutex argumentNodes0Value__ = (RubyMutex) argumentNodes0Value_;
                        if ((state_0 & 0b1) != 0 /* is-state_0 SynchronizeNode(RubyMutex, RubyProc) */) {
                            if (argumentNodes1Value_ instanceof RubyProc) {
                                RubyProc argumentNodes1Value__ = (RubyProc) argumentNodes1Value_;
                                return synchronizeOnMutex(argumentNodes0Value__, argumentNodes1Value__, INLINED_SYNCHRONIZE_ON_MUTEX_ERROR_PROFILE_, INLINED_SYNCHRONIZE_ON_MUTEX_YIELD_NODE_);
                            }
                        }
                        if ((state_0 & 0b10) != 0 /* is-state_0 SynchronizeNode(RubyMutex, Object) */) {
                            // The block-less case requires the second value not to be a Ruby proc,
                            // so it never competes with the proc case above for the same
                            // arguments.
                            if (!RubyGuards.isRubyProc(argumentNodes1Value_)) {
                                return synchronizeOnMutexNoBlock(argumentNodes0Value__, argumentNodes1Value_);
                            }
                        }
                    }
                }
                // Reaching here means no active case fit the values. Compiled code is dropped
                // because state_0_ is about to change, and a state change that compiled code has
                // already folded in would go unseen.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Enables the first case that fits and runs it. Example: a node at state 0 first sees
             * (mutex, proc), so bit 0 is set and state becomes 0b1. A later call with (mutex, nil)
             * misses the fast path and comes back here, where bit 1 is added, giving 0b11, after
             * which both shapes stay fast.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = this.state_0_;
                if (argumentNodes0Value instanceof RubyMutex) {
                    RubyMutex argumentNodes0Value_ = (RubyMutex) argumentNodes0Value;
                    // Tested before the block-less case so a proc argument always gets the
                    // block-running path.
                    if (argumentNodes1Value instanceof RubyProc) {
                        RubyProc argumentNodes1Value_ = (RubyProc) argumentNodes1Value;
                        state_0 = this.state_0_ = state_0 | 0b1 /* add-state_0 SynchronizeNode(RubyMutex, RubyProc) */;
                        return synchronizeOnMutex(argumentNodes0Value_, argumentNodes1Value_, INLINED_SYNCHRONIZE_ON_MUTEX_ERROR_PROFILE_, INLINED_SYNCHRONIZE_ON_MUTEX_YIELD_NODE_);
                    }
                    if (!RubyGuards.isRubyProc(argumentNodes1Value)) {
                        state_0 = this.state_0_ = state_0 | 0b10 /* add-state_0 SynchronizeNode(RubyMutex, Object) */;
                        return synchronizeOnMutexNoBlock(argumentNodes0Value_, argumentNodes1Value);
                    }
                }
                // The first value is not a RubyMutex, or the second matched neither guard. The
                // exception carries both child nodes and both values so the failure can be
                // reported against the right argument.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }
    }

    @GeneratedBy(TruffleMonitorNodes.MonitorTryEnter.class)
    public static final class MonitorTryEnterFactory implements NodeFactory<MonitorTryEnter> {

        private static final MonitorTryEnterFactory MONITOR_TRY_ENTER_FACTORY_INSTANCE = new MonitorTryEnterFactory();

        private MonitorTryEnterFactory() {
        }

        @Override
        public Class<MonitorTryEnter> getNodeClass() {
            return MonitorTryEnter.class;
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
        public MonitorTryEnter createNode(Object... arguments) {
            // Same one-argument check as the other factories: a null or RubyNode[] single argument
            // is accepted, and anything else is an IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<MonitorTryEnter> getInstance() {
            return MONITOR_TRY_ENTER_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static MonitorTryEnter create(RubyNode[] argumentNodes) {
            return new MonitorTryEnterNodeGen(argumentNodes);
        }

        @GeneratedBy(TruffleMonitorNodes.MonitorTryEnter.class)
        public static final class MonitorTryEnterNodeGen extends MonitorTryEnter {

            @Node.Child private RubyNode argumentNodes0_;
            /**
             * Only bit 0 is ever set, meaning the RubyMutex case is active.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            @SuppressWarnings("this-escape")
            private MonitorTryEnterNodeGen(RubyNode[] argumentNodes) {
                // A null or empty array leaves the only child null.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[]{this.argumentNodes0_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Comparing the whole field with zero is enough because bit 0 is its only bit;
                // adding an inlined helper with its own bits would require masking as
                // MonitorExitNodeGen does.
                if (state_0 != 0 /* is-state_0 MonitorTryEnter(RubyMutex) */ && argumentNodes0Value_ instanceof RubyMutex) {
                    RubyMutex argumentNodes0Value__ = (RubyMutex) argumentNodes0Value_;
                    return tryEnter(argumentNodes0Value__);
                }
                // Same reason as in the synchronize node: state_0_ is compilation-final, so
                // compiled code must be discarded before it changes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = this.state_0_;
                if (argumentNodes0Value instanceof RubyMutex) {
                    RubyMutex argumentNodes0Value_ = (RubyMutex) argumentNodes0Value;
                    // Set once; later calls with a mutex take the fast path in execute without
                    // coming here again.
                    state_0 = this.state_0_ = state_0 | 0b1 /* add-state_0 MonitorTryEnter(RubyMutex) */;
                    return tryEnter(argumentNodes0Value_);
                }
                // Any value that is not a RubyMutex, including nil, ends here, and the node's
                // state stays unchanged.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

    @GeneratedBy(TruffleMonitorNodes.MonitorEnter.class)
    public static final class MonitorEnterFactory implements NodeFactory<MonitorEnter> {

        private static final MonitorEnterFactory MONITOR_ENTER_FACTORY_INSTANCE = new MonitorEnterFactory();

        private MonitorEnterFactory() {
        }

        @Override
        public Class<MonitorEnter> getNodeClass() {
            return MonitorEnter.class;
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
        public MonitorEnter createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<MonitorEnter> getInstance() {
            return MONITOR_ENTER_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static MonitorEnter create(RubyNode[] argumentNodes) {
            return new MonitorEnterNodeGen(argumentNodes);
        }

        @GeneratedBy(TruffleMonitorNodes.MonitorEnter.class)
        public static final class MonitorEnterNodeGen extends MonitorEnter {

            @Node.Child private RubyNode argumentNodes0_;
            /**
             * Holds a single bit, set once the RubyMutex case has run.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            @SuppressWarnings("this-escape")
            private MonitorEnterNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[]{this.argumentNodes0_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Nonzero state here can only mean bit 0, as no other bits exist in this node.
                if (state_0 != 0 /* is-state_0 MonitorEnter(RubyMutex) */ && argumentNodes0Value_ instanceof RubyMutex) {
                    RubyMutex argumentNodes0Value__ = (RubyMutex) argumentNodes0Value_;
                    return enter(argumentNodes0Value__);
                }
                // Same deoptimize-before-mutate order as the other nodes in this file.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = this.state_0_;
                if (argumentNodes0Value instanceof RubyMutex) {
                    RubyMutex argumentNodes0Value_ = (RubyMutex) argumentNodes0Value;
                    // The bit stays set for the life of the node; a later non-mutex value throws
                    // below rather than clearing it.
                    state_0 = this.state_0_ = state_0 | 0b1 /* add-state_0 MonitorEnter(RubyMutex) */;
                    return enter(argumentNodes0Value_);
                }
                // Reached for any non-mutex value, with the single child and value passed for the
                // error report.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

    @GeneratedBy(TruffleMonitorNodes.MonitorExit.class)
    public static final class MonitorExitFactory implements NodeFactory<MonitorExit> {

        private static final MonitorExitFactory MONITOR_EXIT_FACTORY_INSTANCE = new MonitorExitFactory();

        private MonitorExitFactory() {
        }

        @Override
        public Class<MonitorExit> getNodeClass() {
            return MonitorExit.class;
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
        public MonitorExit createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<MonitorExit> getInstance() {
            return MONITOR_EXIT_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static MonitorExit create(RubyNode[] argumentNodes) {
            return new MonitorExitNodeGen(argumentNodes);
        }

        @GeneratedBy(TruffleMonitorNodes.MonitorExit.class)
        public static final class MonitorExitNodeGen extends MonitorExit {

            /**
             * The state field is shared between the specialization bit and the inlined error
             * profile.
             */
            private static final InlineSupport.StateField STATE_0_MonitorExit_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * The error profile takes the one bit starting at bit 1, leaving bit 0 for the
             * RubyMutex case.
             */
            private static final InlinedBranchProfile INLINED_ERROR_PROFILE_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_MonitorExit_UPDATER.subUpdater(1, 1)));

            @Node.Child private RubyNode argumentNodes0_;
            /**
             * Bit 0 marks the RubyMutex case as active and bit 1 belongs to the error profile
             * passed to exit.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;

            @SuppressWarnings("this-escape")
            private MonitorExitNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[]{this.argumentNodes0_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Masking with 0b1 is needed here, unlike the enter nodes, because bit 1 can be
                // set by the error profile alone. Testing the whole field would then treat the
                // case as active.
                if ((state_0 & 0b1) != 0 /* is-state_0 MonitorExit(RubyMutex) */ && argumentNodes0Value_ instanceof RubyMutex) {
                    RubyMutex argumentNodes0Value__ = (RubyMutex) argumentNodes0Value_;
                    return exit(argumentNodes0Value__, INLINED_ERROR_PROFILE_);
                }
                // Falls back to the slow path, dropping compiled code first because state_0_ is
                // compilation-final.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = this.state_0_;
                if (argumentNodes0Value instanceof RubyMutex) {
                    RubyMutex argumentNodes0Value_ = (RubyMutex) argumentNodes0Value;
                    // Sets only bit 0; the profile bit is left as it was, so earlier profile state
                    // survives specialization.
                    state_0 = this.state_0_ = state_0 | 0b1 /* add-state_0 MonitorExit(RubyMutex) */;
                    return exit(argumentNodes0Value_, INLINED_ERROR_PROFILE_);
                }
                // Only a non-mutex value gets here. The single child and its value go into the
                // exception.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }
}
