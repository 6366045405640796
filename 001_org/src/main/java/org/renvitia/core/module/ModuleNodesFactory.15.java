/*
 * Builds and specializes Truffle nodes for four module operations: each nested factory exposes a
 * singleton NodeFactory describing its node's class and its execution and construction signatures,
 * plus static create methods. Each specializing node keeps a compilation-final int of
 * active-specialization bits. Its execute checks those bits and the argument types on the fast
 * path. On a miss it transfers to the interpreter and calls executeAndSpecialize, which sets the
 * bit, installs any cached child and then runs the specialization. ModuleFunctionNodeGen chooses
 * frame or methods by whether the positional arguments are empty, and CallerNestingNodeGen lazily
 * creates a NestingNode through NestingNodeFactory.
 */
package org.renvitia.core.module;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.RootCallTarget;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.Frame;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;
import com.oracle.truffle.api.profiles.InlinedLoopConditionProfile;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;
import org.renvitia.core.array.RubyArray;
import org.renvitia.core.cast.SingleValueCastNode;
import org.renvitia.core.cast.SingleValueCastNodeGen;
import org.renvitia.language.RubyNode;
import org.renvitia.language.arguments.RubyArguments;

/**
 * Container for the four factories; it holds no state of its own and every member is a static
 * nested class.
 */
@GeneratedBy(ModuleNodes.class)
public final class ModuleNodesFactory {

    /**
     * Describes a node executed with three values (receiver, argument array, call target) and
     * built with no child nodes, as the single empty entry of getNodeSignatures shows.
     */
    @GeneratedBy(ModuleNodes.ModuleFunctionNode.class)
    public static final class ModuleFunctionNodeFactory implements NodeFactory<ModuleNodes.ModuleFunctionNode> {

        private ModuleFunctionNodeFactory() {
        }

        @Override
        public Class<ModuleNodes.ModuleFunctionNode> getNodeClass() {
            return ModuleNodes.ModuleFunctionNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(Node.class, Node.class, Node.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of());
        }

        /**
         * Accepts only the empty construction signature; passing any argument raises
         * IllegalArgumentException instead of building a node.
         */
        @Override
        public ModuleNodes.ModuleFunctionNode createNode(Object... arguments) {
            if (arguments.length == 0) {
                return create();
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * Returns the same shared Uncached object as getUncached, so uncached callers never
         * allocate.
         */
        @Override
        public ModuleNodes.ModuleFunctionNode getUncachedInstance() {
            return ModuleFunctionNodeGen.UNCACHED;
        }

        public static NodeFactory<ModuleNodes.ModuleFunctionNode> getInstance() {
            return MODULE_FUNCTION_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ModuleNodes.ModuleFunctionNode create() {
            return new ModuleFunctionNodeGen();
        }

        @NeverDefault
        public static ModuleNodes.ModuleFunctionNode getUncached() {
            return ModuleFunctionNodeGen.UNCACHED;
        }

        /**
         * Singleton handed out by getInstance; it is created when the class initializes, so
         * getInstance never returns null.
         */
        private static final ModuleFunctionNodeFactory MODULE_FUNCTION_NODE_FACTORY_INSTANCE = new ModuleFunctionNodeFactory();

        /**
         * Specializing variant: the frame case runs for an empty positional list, the methods case
         * for a non-empty one, and both require a RubyModule receiver.
         */
        @GeneratedBy(ModuleNodes.ModuleFunctionNode.class)
        public static final class ModuleFunctionNodeGen extends ModuleNodes.ModuleFunctionNode {

            /**
             * Bit 0 marks frame active and bit 1 marks methods active; bit 2 is lent to
             * INLINED_FRAME_ERROR_PROFILE_ through subUpdater(2, 1), so specialization bits and
             * that profile share this one int and must not overlap.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Stays null until executeAndSpecialize first sees a non-empty argument list; after
             * that it holds the state used by the methods case's inlined nodes.
             */
            @Node.Child private MethodsData methods_cache;

            private ModuleFunctionNodeGen() {
            }

            @Override
            public Object execute(Frame frameValue, Object arg0Value, Object[] arg1Value, RootCallTarget arg2Value) {

              // Read once into a local so that every check in this call uses one consistent
              // snapshot of the bits.
              int state_0 = state_0_;
              // The fast path is taken only when some specialization is active and the receiver is
              // a RubyModule; anything else falls through to respecialization.
              if ((state_0 & 0b11) != 0 /* is-active frame || methods(RubyModule, Object[], RootCallTarget, Object[], SetMethodVisibilityNode, InlinedBranchProfile, InlinedLoopConditionProfile, SingleValueCastNode, Node) */ && arg0Value instanceof RubyModule) {
                  RubyModule arg0Value_ = (RubyModule) arg0Value;
                  if ((state_0 & 0b1) != 0 /* is-active frame */) {
                    // The positional argument count picks the case: zero goes to frame, and a
                    // positive count is tested below for methods.
                    Object[] names__ = RubyArguments.getPositionalArguments(arg1Value);
                    if (names__.length == 0) {
                      return frame(frameValue, arg0Value_, arg1Value, arg2Value, names__, INLINED_FRAME_ERROR_PROFILE_);
                    }
                  }
                  // Besides its bit, methods also needs its data node to be present, so a null
                  // cache is treated as a miss and does not cause an exception.
                  if ((state_0 & 0b10) != 0 /* is-active methods(RubyModule, Object[], RootCallTarget, Object[], SetMethodVisibilityNode, InlinedBranchProfile, InlinedLoopConditionProfile, SingleValueCastNode, Node) */) {
                    MethodsData s1_ = this.methods_cache;
                    if (s1_ != null) {
                      Object[] names__1 = RubyArguments.getPositionalArguments(arg1Value);
                      if (names__1.length > 0) {
                        // The MethodsData node is passed as the inline target, so the static
                        // inlined profiles read and write their state in that node's fields.
                        Node node__ = (s1_);
                        return methods(frameValue, arg0Value_, arg1Value, arg2Value, names__1, INLINED_METHODS_SET_METHOD_VISIBILITY_NODE_, INLINED_METHODS_ERROR_PROFILE_, INLINED_METHODS_LOOP_PROFILE_, INLINED_METHODS_SINGLE_VALUE_CAST_NODE_, node__);
                      }
                    }
                  }
                }
                // Reaching here means no active case matched; compiled code is invalidated because
                // executeAndSpecialize is about to change state_0_.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, arg0Value, arg1Value, arg2Value);
              }

              /**
               * Records which case applies and runs it. Example: a RubyModule with no positional
               * arguments sets bit 0, giving 0b01; a later call with two names adds bit 1, giving
               * 0b11. From then on the fast path tries frame first and then methods.
               */
              private Object executeAndSpecialize(Frame frameValue, Object arg0Value, Object[] arg1Value, RootCallTarget arg2Value) {
                int state_0 = state_0_;
                if (arg0Value instanceof RubyModule) {
                    RubyModule arg0Value_ = (RubyModule) arg0Value;
                    Object[] names__ = null;
                    // For a RubyModule receiver exactly one of the tests "length == 0" and "length
                    // > 0" holds, so the throw at the end is reached only for receivers that are
                    // not RubyModule.
                    names__ = RubyArguments.getPositionalArguments(arg1Value);
                    if (names__.length == 0) {
                      state_0 = state_0 | 0b1 /* add-active frame */;
                      state_0_ = state_0;
                      return frame(frameValue, arg0Value_, arg1Value, arg2Value, names__, INLINED_FRAME_ERROR_PROFILE_);
                    }
                    Node node__ = null;
                    Object[] names__1 = null;
                    names__1 = RubyArguments.getPositionalArguments(arg1Value);
                    if (names__1.length > 0) {
                      // insert adopts the new node as a child of this node before any inlined
                      // state is written through it.
                      MethodsData s1_ = super.insert(new MethodsData());
                      node__ = s1_;
                      // Orders MethodsData's initializing stores before the store that publishes
                      // it in methods_cache, so a fast path that reads a non-null cache sees a
                      // fully constructed node.
                      VarHandle.storeStoreFence();
                      this.methods_cache = s1_;
                      // The bit is set only after the cache is published; the fast path also
                      // rechecks the cache for null.
                      state_0 = state_0 | 0b10 /* add-active methods(RubyModule, Object[], RootCallTarget, Object[], SetMethodVisibilityNode, InlinedBranchProfile, InlinedLoopConditionProfile, SingleValueCastNode, Node) */;
                      state_0_ = state_0;
                      return methods(frameValue, arg0Value_, arg1Value, arg2Value, names__1, INLINED_METHODS_SET_METHOD_VISIBILITY_NODE_, INLINED_METHODS_ERROR_PROFILE_, INLINED_METHODS_LOOP_PROFILE_, INLINED_METHODS_SINGLE_VALUE_CAST_NODE_, node__);
                    }
                }
                // The node-array argument is null because this node has no child nodes that
                // produced the values.
                throw new UnsupportedSpecializationException(this, null, arg0Value, arg1Value, arg2Value);
              }

              /**
               * TruffleBoundary keeps the construction of the exception out of compiled code; the
               * Uncached path throws what this method returns.
               */
              @CompilerDirectives.TruffleBoundary
              private static UnsupportedSpecializationException newUnsupportedSpecializationException3(Node thisNode_, Object arg0Value, Object arg1Value, Object arg2Value) {
                return new UnsupportedSpecializationException(thisNode_, null, arg0Value, arg1Value, arg2Value);
              }

              /**
               * Field updater over state_0_; the frame error profile is given bit 2 of it.
               */
              private static final InlineSupport.StateField STATE_0_ModuleFunctionNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
              /**
               * Updater over MethodsData.methods_state_0_, split as follows: bits 0–23 for the
               * inlined SetMethodVisibilityNode, bit 24 for the error profile and bits 25–27 for
               * the cast node.
               */
              private static final InlineSupport.StateField METHODS_MODULE_FUNCTION_NODE_METHODS_STATE_0_UPDATER = InlineSupport.StateField.create(MethodsData.lookup_(), "methods_state_0_");

              /**
               * These inlined objects are static and shared by every instance; their per-node
               * state lives in the fields named here, on whichever node is passed when they are
               * called.
               */
              private static final InlinedBranchProfile INLINED_FRAME_ERROR_PROFILE_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_ModuleFunctionNode_UPDATER.subUpdater(2, 1)));
              /**
               * Besides its 24 state bits, the visibility node gets three child reference slots in
               * MethodsData.
               */
              private static final ModuleNodes.SetMethodVisibilityNode INLINED_METHODS_SET_METHOD_VISIBILITY_NODE_ = SetMethodVisibilityNodeGen.inline(InlineSupport.InlineTarget.create(ModuleNodes.SetMethodVisibilityNode.class, METHODS_MODULE_FUNCTION_NODE_METHODS_STATE_0_UPDATER.subUpdater(0, 24), InlineSupport.ReferenceField.create(MethodsData.lookup_(), "methods_setMethodVisibilityNode__field1_", Node.class), InlineSupport.ReferenceField.create(MethodsData.lookup_(), "methods_setMethodVisibilityNode__field2_", Node.class), InlineSupport.ReferenceField.create(MethodsData.lookup_(), "methods_setMethodVisibilityNode__field3_", Node.class)));
              private static final InlinedBranchProfile INLINED_METHODS_ERROR_PROFILE_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, METHODS_MODULE_FUNCTION_NODE_METHODS_STATE_0_UPDATER.subUpdater(24, 1)));
              /**
               * The loop profile keeps its counts in a long and an int field of MethodsData rather
               * than in state bits.
               */
              private static final InlinedLoopConditionProfile INLINED_METHODS_LOOP_PROFILE_ = InlinedLoopConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedLoopConditionProfile.class, InlineSupport.LongField.create(MethodsData.lookup_(), "methods_loopProfile__field0_"), InlineSupport.IntField.create(MethodsData.lookup_(), "methods_loopProfile__field1_")));
              private static final SingleValueCastNode INLINED_METHODS_SINGLE_VALUE_CAST_NODE_ = SingleValueCastNodeGen.inline(InlineSupport.InlineTarget.create(SingleValueCastNode.class, METHODS_MODULE_FUNCTION_NODE_METHODS_STATE_0_UPDATER.subUpdater(25, 3)));

                /**
                 * Shared instance returned by getUncached and getUncachedInstance.
                 */
                private static final Uncached UNCACHED = new Uncached();

              /**
               * Performs the same dispatch on every call without recording any state, using the
               * uncached profiles, visibility node and cast node, and passing itself as the node;
               * DenyReplace and UnadoptableNode keep this shared instance out of any tree.
               */
              @GeneratedBy(ModuleNodes.ModuleFunctionNode.class)
              @DenyReplace
              private static final class Uncached extends ModuleNodes.ModuleFunctionNode implements UnadoptableNode {

                  @Override
                  public Object execute(Frame frameValue, Object arg0Value, Object[] arg1Value, RootCallTarget arg2Value) {
                      CompilerDirectives.transferToInterpreterAndInvalidate();
                      if (arg0Value instanceof RubyModule) {
                          RubyModule arg0Value_ = (RubyModule) arg0Value;
                          // The positional array is fetched again for each test and for each
                          // argument, since no state is cached here.
                          if (RubyArguments.getPositionalArguments(arg1Value).length == 0) {
                              return frame(frameValue, arg0Value_, arg1Value, arg2Value, RubyArguments.getPositionalArguments(arg1Value), InlinedBranchProfile.getUncached());
                          }
                          if (RubyArguments.getPositionalArguments(arg1Value).length > 0) {
                              return methods(frameValue, arg0Value_, arg1Value, arg2Value, RubyArguments.getPositionalArguments(arg1Value), SetMethodVisibilityNodeGen.getUncached(), InlinedBranchProfile.getUncached(), InlinedLoopConditionProfile.getUncached(), SingleValueCastNodeGen.getUncached(), this);
                          }
                      }
                      // Reached only when the receiver is not a RubyModule.
                      throw ModuleFunctionNodeGen.newUnsupportedSpecializationException3(this, arg0Value, arg1Value, arg2Value);
                  }

              }

              /**
               * Child node that owns the fields the methods case's inlined nodes write into; one
               * is created per ModuleFunctionNodeGen, on the first non-empty call.
               */
              @DenyReplace
              @GeneratedBy(ModuleNodes.ModuleFunctionNode.class)
              private static final class MethodsData extends Node implements DSLSupport.SpecializationDataNode {

                  /**
                   * Bit field shared by several inlined nodes, divided according to the ranges
                   * given to METHODS_MODULE_FUNCTION_NODE_METHODS_STATE_0_UPDATER.
                   */
                  @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int methods_state_0_;
                  /**
                   * Reference slots for the inlined visibility node's children; they are marked as
                   * children so that adoption and tree traversal include them.
                   */
                  @Node.Child @InlineSupport.UnsafeAccessedField private Node methods_setMethodVisibilityNode__field1_;
                  @Node.Child @InlineSupport.UnsafeAccessedField private Node methods_setMethodVisibilityNode__field2_;
                  @Node.Child @InlineSupport.UnsafeAccessedField private Node methods_setMethodVisibilityNode__field3_;
                  @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private long methods_loopProfile__field0_;
                  @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int methods_loopProfile__field1_;

                  MethodsData() {
                  }

                  /**
                   * Gives the enclosing class's static initializers a lookup that can reach these
                   * private fields, which the field updaters need.
                   */
                  private static MethodHandles.Lookup lookup_() {
                      return MethodHandles.lookup();
                  }

              }

          }
    }

    /**
     * Describes a node with one RubyNode child, built from a RubyNode array.
     */
    @GeneratedBy(ModuleNodes.NameNode.class)
    public static final class NameNodeFactory implements NodeFactory<ModuleNodes.NameNode> {

        private NameNodeFactory() {
        }

        @Override
        public Class<ModuleNodes.NameNode> getNodeClass() {
            return ModuleNodes.NameNode.class;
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
        public ModuleNodes.NameNode createNode(Object... arguments) {
            // A null array is accepted and passed on; the constructor then leaves the child null.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create(((RubyNode[]) arguments[0]));
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ModuleNodes.NameNode> getInstance() {
            return NAME_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ModuleNodes.NameNode create(RubyNode[] argumentNodes) {
            return new NameNodeGen(argumentNodes);
        }

        private static final NameNodeFactory NAME_NODE_FACTORY_INSTANCE = new NameNodeFactory();

        @GeneratedBy(ModuleNodes.NameNode.class)
        public static final class NameNodeGen extends ModuleNodes.NameNode {

            @Node.Child private RubyNode argumentNodes0_;

            @CompilerDirectives.CompilationFinal private int state_0_;

            private NameNodeGen(RubyNode[] argumentNodes) {
                // Only the first element is kept and any further elements are ignored; a null or
                // empty array gives a null child.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                // The child is evaluated once, before the state check, and its value is handed to
                // executeAndSpecialize so that a miss does not evaluate it a second time.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                if (state_0 != 0 /* is-active name(RubyModule) */ && argumentNodes0Value_ instanceof RubyModule) {
                    RubyModule argumentNodes0Value__ = (RubyModule) argumentNodes0Value_;
                    return name(argumentNodes0Value__);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Only a RubyModule is supported; any other value, including null, raises
             * UnsupportedSpecializationException naming the child that produced it.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyModule) {
                    RubyModule argumentNodes0Value_ = (RubyModule) argumentNodes0Value;
                    state_0 = state_0 | 0b1 /* add-active name(RubyModule) */;
                    state_0_ = state_0;
                    return name(argumentNodes0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] { this.argumentNodes0_ }, argumentNodes0Value);
            }

        }
    }

    /**
     * Describes a node with no children and no state; both execute overloads call nesting
     * directly, so there is nothing to specialize.
     */
    @GeneratedBy(ModuleNodes.NestingNode.class)
    public static final class NestingNodeFactory implements NodeFactory<ModuleNodes.NestingNode> {

        private NestingNodeFactory() {
        }

        @Override
        public Class<ModuleNodes.NestingNode> getNodeClass() {
            return ModuleNodes.NestingNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of();
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of());
        }

        @Override
        public ModuleNodes.NestingNode createNode(Object... arguments) {
            if (arguments.length == 0) {
                return create();
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ModuleNodes.NestingNode> getInstance() {
            return NESTING_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ModuleNodes.NestingNode create() {
            return new NestingNodeGen();
        }

        private static final NestingNodeFactory NESTING_NODE_FACTORY_INSTANCE = new NestingNodeFactory();

        @GeneratedBy(ModuleNodes.NestingNode.class)
        public static final class NestingNodeGen extends ModuleNodes.NestingNode {

            private NestingNodeGen() {
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                return nesting();
            }

            /**
             * Typed overload that needs no frame and returns the RubyArray directly.
             */
            @Override
            public RubyArray execute() {
                return nesting();
            }

        }
    }

    /**
     * Describes a node with an empty execution signature that is built from a RubyNode array.
     */
    @GeneratedBy(ModuleNodes.CallerNestingNode.class)
    public static final class CallerNestingNodeFactory implements NodeFactory<ModuleNodes.CallerNestingNode> {

        private CallerNestingNodeFactory() {
        }

        @Override
        public Class<ModuleNodes.CallerNestingNode> getNodeClass() {
            return ModuleNodes.CallerNestingNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of();
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public ModuleNodes.CallerNestingNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create(((RubyNode[]) arguments[0]));
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ModuleNodes.CallerNestingNode> getInstance() {
            return CALLER_NESTING_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ModuleNodes.CallerNestingNode create(RubyNode[] argumentNodes) {
            return new CallerNestingNodeGen(argumentNodes);
        }

        private static final CallerNestingNodeFactory CALLER_NESTING_NODE_FACTORY_INSTANCE = new CallerNestingNodeFactory();

        @GeneratedBy(ModuleNodes.CallerNestingNode.class)
        public static final class CallerNestingNodeGen extends ModuleNodes.CallerNestingNode {

            /**
             * Bit 0 is set once nestingNode_ has been installed.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            @Node.Child private ModuleNodes.NestingNode nestingNode_;

            /**
             * The argument array is not stored; getArgumentNodes returns a fresh empty array on
             * each call.
             */
            private CallerNestingNodeGen(RubyNode[] argumentNodes) {
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[0];
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                // Both the bit and a non-null child are required, as in the methods case above.
                if (state_0 != 0 /* is-active nesting() */) {
                    ModuleNodes.NestingNode nestingNode__ = this.nestingNode_;
                    if (nestingNode__ != null) {
                        return nesting(nestingNode__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize();
            }

            /**
             * On the first call, creates the NestingNode, adopts it with insert, publishes it
             * behind a store fence and then sets bit 0. NestingNodeFactory.create always returns a
             * new NestingNodeGen, so the requireNonNull check passes.
             */
            private RubyArray executeAndSpecialize() {
                int state_0 = state_0_;
                ModuleNodes.NestingNode nestingNode__ = super.insert(NestingNodeFactory.create());
                Objects.requireNonNull(nestingNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.nestingNode_ = nestingNode__;
                state_0 = state_0 | 0b1 /* add-active nesting() */;
                state_0_ = state_0;
                return nesting(nestingNode__);
            }

        }
    }
}
