/*
 * Supplies one NodeFactory singleton per Time operation and, inside each, a concrete node class
 * that evaluates its argument child nodes, checks the runtime types of the results, and calls the
 * matching operation method inherited from the abstract node it extends. Each concrete node keeps
 * a compilation-final state word that records which argument shapes it has already accepted. The
 * fast path in execute runs only when the matching bits are set and the values fit. Any miss
 * leaves compiled code, invalidates it and goes through executeAndSpecialize, which records the
 * new case and runs it, or throws UnsupportedSpecializationException. getFactories returns all
 * factories together. The strftime node keeps a bounded, lock-free linked cache of compiled format
 * patterns keyed by the format string, and switches for good to a generic path when the cache is
 * full or its guard fails.
 */
package org.renvitia.core.time;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;
import com.oracle.truffle.api.profiles.InlinedConditionProfile;
import com.oracle.truffle.api.strings.TruffleString;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;

import org.renvitia.core.encoding.RubyEncoding;
import org.renvitia.core.exception.ErrnoErrorNode;
import org.renvitia.core.klass.RubyClass;
import org.renvitia.core.numeric.RubyBignum;
import org.renvitia.core.string.RubyString;
import org.renvitia.core.string.StringHelperNodes;
import org.renvitia.core.string.StringHelperNodesFactory;
import org.renvitia.core.time.TimeNodes.AllocateNode;
import org.renvitia.core.time.TimeNodes.GmTimeNode;
import org.renvitia.core.time.TimeNodes.InitializeCopyNode;
import org.renvitia.core.time.TimeNodes.IsUTCNode;
import org.renvitia.core.time.TimeNodes.LocalTimeNode;
import org.renvitia.core.time.TimeNodes.TimeAddNode;
import org.renvitia.core.time.TimeNodes.TimeAtPrimitiveNode;
import org.renvitia.core.time.TimeNodes.TimeDayNode;
import org.renvitia.core.time.TimeNodes.TimeHourNode;
import org.renvitia.core.time.TimeNodes.TimeIsDSTNode;
import org.renvitia.core.time.TimeNodes.TimeMicroSecondsNode;
import org.renvitia.core.time.TimeNodes.TimeMinNode;
import org.renvitia.core.time.TimeNodes.TimeMonthNode;
import org.renvitia.core.time.TimeNodes.TimeNanoSecondsNode;
import org.renvitia.core.time.TimeNodes.TimeNowNode;
import org.renvitia.core.time.TimeNodes.TimeSFromArrayPrimitiveNode;
import org.renvitia.core.time.TimeNodes.TimeSecNode;
import org.renvitia.core.time.TimeNodes.TimeSecondsSinceEpochNode;
import org.renvitia.core.time.TimeNodes.TimeSetNSecondsPrimitiveNode;
import org.renvitia.core.time.TimeNodes.TimeSetZoneNode;
import org.renvitia.core.time.TimeNodes.TimeStrftimePrimitiveNode;
import org.renvitia.core.time.TimeNodes.TimeUTCOffsetNode;
import org.renvitia.core.time.TimeNodes.TimeWeekDayNode;
import org.renvitia.core.time.TimeNodes.TimeYearDayNode;
import org.renvitia.core.time.TimeNodes.TimeYearNode;
import org.renvitia.core.time.TimeNodes.TimeZoneNode;
import org.renvitia.core.time.TimeNodes.UtcTimeNode;
import org.renvitia.language.Nil;
import org.renvitia.language.RubyContextSourceNode;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypes;
import org.renvitia.language.RubyTypesGen;
import org.renvitia.language.library.RubyStringLibrary;
import org.renvitia.language.objects.IsFrozenNode;
import org.renvitia.language.objects.IsFrozenNodeGen;

/**
 * Only static members live here: the factory list and one nested factory class per operation.
 * Every nested factory follows the same scheme: an eager singleton, a private constructor,
 * reflective createNode that takes a single RubyNode[] argument, and a typed create that builds
 * the specialized node subclass.
 */
@GeneratedBy(TimeNodes.class)
@SuppressWarnings("unused")
public final class TimeNodesFactory {

    /**
     * Builds a new immutable list on each call, but the elements are the same 27 singleton factory
     * instances every time. List.of rejects null elements, so every getInstance here must return a
     * non-null factory, and each does, since each returns an eagerly built static field. The list
     * order follows the order of the nested classes below.
     */
    public static List<NodeFactory<? extends RubyContextSourceNode>> getFactories() {
        return List.of(AllocateNodeFactory.getInstance(), InitializeCopyNodeFactory.getInstance(),
                        LocalTimeNodeFactory.getInstance(), UtcTimeNodeFactory.getInstance(),
                        TimeAddNodeFactory.getInstance(), GmTimeNodeFactory.getInstance(),
                        TimeNowNodeFactory.getInstance(), TimeAtPrimitiveNodeFactory.getInstance(),
                        TimeSecondsSinceEpochNodeFactory.getInstance(), TimeMicroSecondsNodeFactory.getInstance(),
                        TimeNanoSecondsNodeFactory.getInstance(), TimeSetNSecondsPrimitiveNodeFactory.getInstance(),
                        TimeUTCOffsetNodeFactory.getInstance(), TimeSecNodeFactory.getInstance(),
                        TimeMinNodeFactory.getInstance(), TimeHourNodeFactory.getInstance(),
                        TimeDayNodeFactory.getInstance(), TimeMonthNodeFactory.getInstance(),
                        TimeYearNodeFactory.getInstance(), TimeWeekDayNodeFactory.getInstance(),
                        TimeYearDayNodeFactory.getInstance(), TimeIsDSTNodeFactory.getInstance(),
                        IsUTCNodeFactory.getInstance(), TimeZoneNodeFactory.getInstance(),
                        TimeSetZoneNodeFactory.getInstance(), TimeStrftimePrimitiveNodeFactory.getInstance(),
                        TimeSFromArrayPrimitiveNodeFactory.getInstance());
    }

    /**
     * Factory for the node that takes one evaluated argument, which must be a RubyClass, and
     * returns the result of allocate as a RubyTime. The factories after it differ only in node
     * type, child count and specialization logic.
     */
    @GeneratedBy(AllocateNode.class)
    public static final class AllocateNodeFactory implements NodeFactory<AllocateNode> {

        /**
         * Built during class initialization, so getInstance never returns null and needs no
         * locking.
         */
        private static final AllocateNodeFactory ALLOCATE_NODE_FACTORY_INSTANCE = new AllocateNodeFactory();

        /**
         * Private so that the only instance is the static singleton reached through getInstance.
         */
        private AllocateNodeFactory() {
        }

        /**
         * Reports the abstract node type that this factory produces. The concrete node it really
         * builds is the nested AllocateNodeGen subclass.
         */
        @Override
        public Class<AllocateNode> getNodeClass() {
            return AllocateNode.class;
        }

        /**
         * One entry per child node that execute evaluates. Here one RubyNode matches the single
         * argumentNodes0_ child field.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        /**
         * A single constructor shape: one RubyNode[] holding the argument child nodes in
         * positional order.
         */
        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        /**
         * Reflective entry point. It accepts exactly one argument that is either null or a
         * RubyNode[]. For example, createNode(new RubyNode[] {a}) builds a node, while
         * createNode(a) with a bare RubyNode, or createNode(x, y) with two arguments, throws
         * IllegalArgumentException. A null array is passed on unchanged and leaves every child
         * slot null.
         */
        @Override
        public AllocateNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * Same instance on every call. getFactories collects it from here.
         */
        public static NodeFactory<AllocateNode> getInstance() {
            return ALLOCATE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static AllocateNode create(RubyNode[] argumentNodes) {
            return new AllocateNodeGen(argumentNodes);
        }

        /**
         * Concrete node with a single specialization: a RubyClass argument. It has one state bit.
         * The bit is 0 until the first successful call and 1 afterwards, and it is never cleared.
         */
        @GeneratedBy(AllocateNode.class)
        public static final class AllocateNodeGen extends AllocateNode {

            @Child private RubyNode argumentNodes0_;

            /**
             * Compilation-final, so compiled code treats the value read as a constant. That is why
             * any change to it must follow transferToInterpreterAndInvalidate, which throws away
             * code built on the old value.
             */
            @CompilationFinal private int state_0_;

            /**
             * Slots the array does not reach stay null: a null or empty array leaves
             * argumentNodes0_ null. execute calls the child without a null check, so the array
             * must hold at least one node before the node runs.
             */
            private AllocateNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length) ? (argumentNodes[0]) : (null);
            }

            /**
             * Evaluates the child once, then takes the fast path if the node is already
             * specialized and the value is a RubyClass. Otherwise it specializes. The evaluated
             * value is handed on, so the child never runs twice in one call.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                // The state is read into a local first, so a single execution sees one consistent
                // value even if another thread updates the field during the call.
                int state_0 = state_0_;
                Object argumentNodes0Value_ = (Object) this.argumentNodes0_.execute(frameValue);
                // Both conditions are needed. The state bit keeps the uninitialized node off the
                // fast path, and the type test guards against a value of another type arriving
                // after specialization, for example a RubyTime passed where a class was seen
                // before.
                if ((state_0 != 0 /* is-active */) && (argumentNodes0Value_ instanceof RubyClass argumentNodes0Value__)) {
                    return allocate(argumentNodes0Value__);
                }
                // Reached on the first call and on any type miss. Compiled code for this node is
                // invalidated before the state is changed, so it cannot keep running on the old
                // assumption.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Slow path. It records the RubyClass case in the state word and runs it, or reports
             * the types it cannot handle.
             */
            private RubyTime executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyClass) {
                    RubyClass argumentNodes0Value_ = (RubyClass) argumentNodes0Value;
                    // The bit is set before allocate runs, so it stays set even if allocate
                    // throws. The next call with a RubyClass then takes the fast path.
                    state_0 = state_0_ = state_0 | 0b1;
                    return allocate(argumentNodes0Value_);
                }
                // The exception carries the child node and the value it produced, which lets the
                // caller report which argument had the wrong type.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

    /**
     * Factory for the two-argument node whose arguments must both be RubyTime values. It passes
     * them in order to initializeCopy and returns a RubyTime.
     */
    @GeneratedBy(InitializeCopyNode.class)
    public static final class InitializeCopyNodeFactory implements NodeFactory<InitializeCopyNode> {

        private static final InitializeCopyNodeFactory INITIALIZE_COPY_NODE_FACTORY_INSTANCE = new InitializeCopyNodeFactory();

        private InitializeCopyNodeFactory() {
        }

        @Override
        public Class<InitializeCopyNode> getNodeClass() {
            return InitializeCopyNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two entries matching the two child fields of InitializeCopyNodeGen.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public InitializeCopyNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<InitializeCopyNode> getInstance() {
            return INITIALIZE_COPY_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InitializeCopyNode create(RubyNode[] argumentNodes) {
            return new InitializeCopyNodeGen(argumentNodes);
        }

        @GeneratedBy(InitializeCopyNode.class)
        public static final class InitializeCopyNodeGen extends InitializeCopyNode {

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;

            /**
             * Bit 0 only. It is set when the first pair of RubyTime values is seen.
             */
            @CompilationFinal private int state_0_;

            /**
             * An array of length 1 fills argumentNodes0_ and leaves argumentNodes1_ null. Both
             * children are executed unconditionally, so this node needs two elements.
             */
            private InitializeCopyNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length) ? (argumentNodes[0]) : (null);
                this.argumentNodes1_ = (argumentNodes != null && 1 < argumentNodes.length) ? (argumentNodes[1]) : (null);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                // Children run left to right before any type test, so the side effects of both
                // happen even when the call then fails with UnsupportedSpecializationException.
                Object argumentNodes0Value_ = (Object) this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = (Object) this.argumentNodes1_.execute(frameValue);
                // The fast path needs both values to be RubyTime. A mismatch in either position,
                // for example a RubyTime first and nil second, sends the call to
                // executeAndSpecialize, which then throws.
                if ((state_0 != 0 /* is-active */) && (argumentNodes0Value_ instanceof RubyTime argumentNodes0Value__) && (argumentNodes1Value_ instanceof RubyTime argumentNodes1Value__)) {
                    return initializeCopy(argumentNodes0Value__, argumentNodes1Value__);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Slow path with nested type tests. The state bit is set only when both values are
             * RubyTime. Otherwise nothing is recorded and the call throws.
             */
            private RubyTime executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyTime) {
                    RubyTime argumentNodes0Value_ = (RubyTime) argumentNodes0Value;
                    if (argumentNodes1Value instanceof RubyTime) {
                        RubyTime argumentNodes1Value_ = (RubyTime) argumentNodes1Value;
                        state_0 = state_0_ = state_0 | 0b1;
                        return initializeCopy(argumentNodes0Value_, argumentNodes1Value_);
                    }
                }
                // Both child nodes and both values are reported, in argument order.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }
    }

    /**
     * Factory for the node that takes a RubyTime and a second argument which is either nil or
     * convertible to a long. It dispatches to one of two localtime overloads.
     */
    @GeneratedBy(LocalTimeNode.class)
    public static final class LocalTimeNodeFactory implements NodeFactory<LocalTimeNode> {

        private static final LocalTimeNodeFactory LOCAL_TIME_NODE_FACTORY_INSTANCE = new LocalTimeNodeFactory();

        private LocalTimeNodeFactory() {
        }

        @Override
        public Class<LocalTimeNode> getNodeClass() {
            return LocalTimeNode.class;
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
        public LocalTimeNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<LocalTimeNode> getInstance() {
            return LOCAL_TIME_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static LocalTimeNode create(RubyNode[] argumentNodes) {
            return new LocalTimeNodeGen(argumentNodes);
        }

        @GeneratedBy(LocalTimeNode.class)
        public static final class LocalTimeNodeGen extends LocalTimeNode {

            /**
             * First child, which must yield a RubyTime. Second child: nil or a value that
             * RubyTypesGen accepts as an implicit long.
             */
            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;

            /**
             * Bit layout: bit 0 marks the nil case, bit 1 marks the long case, and bits 2 and 3
             * hold the implicit-long cast code recorded for the second argument. Both cases may be
             * active at once.
             */
            @CompilationFinal private int state_0_;
            /**
             * Cached string-conversion node used only by the nil case. It stays null until that
             * case is first specialized. The fast path reads it and checks it for null before use.
             */
            @Child private TruffleString.FromJavaStringNode localtime0_fromJavaStringNode_;

            private LocalTimeNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length) ? (argumentNodes[0]) : (null);
                this.argumentNodes1_ = (argumentNodes != null && 1 < argumentNodes.length) ? (argumentNodes[1]) : (null);
            }

            /**
             * Returns a fresh array built from the current child fields, not the array passed to
             * the constructor. Changing the returned array has no effect on the node.
             */
            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {this.argumentNodes0_, this.argumentNodes1_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = (Object) this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = (Object) this.argumentNodes1_.execute(frameValue);
                // Masks only the two case bits. The cast code in bits 2 and 3 is set only together
                // with bit 1, so this test is the same as asking whether any case is active.
                if ((state_0 & 0b11) != 0 /* is-active */) {
                    if ((argumentNodes0Value_ instanceof RubyTime argumentNodes0Value__)) {
                        // The nil case is tried before the long case. A nil second argument
                        // therefore never reaches the long conversion, whatever is recorded in
                        // bits 2 and 3.
                        if ((state_0 & 0b1) != 0 /* is-active */ && RubyTypes.isNil(argumentNodes1Value_)) {
                            Nil argumentNodes1Value__ = RubyTypes.asNil(argumentNodes1Value_);
                            TruffleString.FromJavaStringNode fromJavaStringNode__ = this.localtime0_fromJavaStringNode_;
                            // The cached node is written before bit 0 is set, so a reader that
                            // sees bit 0 should also see the node. The null check still covers a
                            // reader that sees them in the other order, and a null here falls
                            // through to specialization.
                            if (fromJavaStringNode__ != null) {
                                return localtime(argumentNodes0Value__, argumentNodes1Value__, fromJavaStringNode__);
                            }
                        }
                        // The recorded cast code is shifted down out of bits 2 and 3 and handed to
                        // isImplicitLong and asImplicitLong, so the fast path reuses the
                        // conversion chosen during specialization. For example, state 0b0110
                        // yields code (0b0110 & 0b1100) >>> 2 = 1.
                        if ((state_0 & 0b10) != 0 /* is-active */ && RubyTypesGen.isImplicitLong((state_0 & 0b1100) >>> 2, argumentNodes1Value_)) {
                            long argumentNodes1Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b1100) >>> 2, argumentNodes1Value_);
                            return localtime(argumentNodes0Value__, argumentNodes1Value__);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Tries the nil case first, then the implicit-long case. A RubyTime first argument
             * with a second argument that is neither nil nor convertible, and any non-RubyTime
             * first argument, ends in UnsupportedSpecializationException.
             */
            private RubyTime executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyTime) {
                    RubyTime argumentNodes0Value_ = (RubyTime) argumentNodes0Value;
                    if (RubyTypes.isNil(argumentNodes1Value)) {
                        Nil argumentNodes1Value_ = RubyTypes.asNil(argumentNodes1Value);
                        // insert adopts the new node as a child of this node, so it belongs to the
                        // same tree, before it is stored in the field.
                        TruffleString.FromJavaStringNode fromJavaStringNode__ = (TruffleString.FromJavaStringNode) super.insert((TruffleString.FromJavaStringNode.create()));
                        // The requireNonNull message states the rule for this cache: its
                        // initializer must not return null, because null is what marks the cache
                        // as not yet filled.
                        Objects.requireNonNull(fromJavaStringNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        // Makes the adopted node's own field writes visible before the reference
                        // to it is published. A thread that reads the field then never sees a
                        // partly built node.
                        VarHandle.storeStoreFence();
                        this.localtime0_fromJavaStringNode_ = fromJavaStringNode__;
                        // The bit is set only after the field is stored. This ordering is what
                        // lets the fast path test bit 0 and then read the node.
                        state_0 = state_0_ = state_0 | 0b1;
                        return localtime(argumentNodes0Value_, argumentNodes1Value_, fromJavaStringNode__);
                    }
                    int longCast1;
                    // specializeImplicitLong returns 0 when the value cannot be taken as a long,
                    // and a nonzero code naming the conversion otherwise. The code is kept so the
                    // fast path can repeat exactly that conversion.
                    if ((longCast1 = RubyTypesGen.specializeImplicitLong(argumentNodes1Value)) != 0) {
                        long argumentNodes1Value_ = RubyTypesGen.asImplicitLong(longCast1, argumentNodes1Value);
                        // The cast code is ORed into bits 2 and 3 before bit 1 is set. For
                        // example, code 1 gives 0b0100, then 0b0110 after the case bit. A later
                        // value needing a different code adds its bits to those already there.
                        state_0 = state_0_ = state_0 | (longCast1 << 2);
                        state_0 = state_0_ = state_0 | 0b10;
                        return localtime(argumentNodes0Value_, argumentNodes1Value_);
                    }
                }
                // Reports both child nodes and both values. The first value may be a RubyTime if
                // the second one alone was rejected.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }
    }

    /**
     * Factory for the node that takes a single RubyTime and returns the result of utc. The state
     * handling is the same as in AllocateNodeGen, with RubyTime in place of RubyClass.
     */
    @GeneratedBy(UtcTimeNode.class)
    public static final class UtcTimeNodeFactory implements NodeFactory<UtcTimeNode> {

        private static final UtcTimeNodeFactory UTC_TIME_NODE_FACTORY_INSTANCE = new UtcTimeNodeFactory();

        private UtcTimeNodeFactory() {
        }

        @Override
        public Class<UtcTimeNode> getNodeClass() {
            return UtcTimeNode.class;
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
        public UtcTimeNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<UtcTimeNode> getInstance() {
            return UTC_TIME_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static UtcTimeNode create(RubyNode[] argumentNodes) {
            return new UtcTimeNodeGen(argumentNodes);
        }

        @GeneratedBy(UtcTimeNode.class)
        public static final class UtcTimeNodeGen extends UtcTimeNode {

            @Child private RubyNode argumentNodes0_;

            @CompilationFinal private int state_0_;

            private UtcTimeNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length) ? (argumentNodes[0]) : (null);
            }

            /**
             * Exposes the single child in a new one-element array. Allocate, InitializeCopy and
             * several other nodes here do not override this method.
             */
            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {this.argumentNodes0_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = (Object) this.argumentNodes0_.execute(frameValue);
                // The fast path needs bit 0 and a RubyTime value. Any other value, nil included,
                // goes to the slow path and is rejected there.
                if ((state_0 != 0 /* is-active */) && (argumentNodes0Value_ instanceof RubyTime argumentNodes0Value__)) {
                    return utc(argumentNodes0Value__);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Sets bit 0 and calls utc. A value that is not a RubyTime is reported through
             * UnsupportedSpecializationException without changing the state.
             */
            private RubyTime executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyTime) {
                    RubyTime argumentNodes0Value_ = (RubyTime) argumentNodes0Value;
                    state_0 = state_0_ = state_0 | 0b1;
                    return utc(argumentNodes0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

    /**
     * Factory for the three-argument node: a RubyTime followed by two values that must each
     * convert implicitly to a long. Both longs and the time are passed to add.
     */
    @GeneratedBy(TimeAddNode.class)
    public static final class TimeAddNodeFactory implements NodeFactory<TimeAddNode> {

        private static final TimeAddNodeFactory TIME_ADD_NODE_FACTORY_INSTANCE = new TimeAddNodeFactory();

        private TimeAddNodeFactory() {
        }

        @Override
        public Class<TimeAddNode> getNodeClass() {
            return TimeAddNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Three entries for the three child fields of TimeAddNodeGen.
            return List.of(RubyNode.class, RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public TimeAddNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<TimeAddNode> getInstance() {
            return TIME_ADD_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static TimeAddNode create(RubyNode[] argumentNodes) {
            return new TimeAddNodeGen(argumentNodes);
        }

        @GeneratedBy(TimeAddNode.class)
        public static final class TimeAddNodeGen extends TimeAddNode {

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            @Child private RubyNode argumentNodes2_;

            /**
             * Bit layout: bit 0 marks the single case as active, bits 1 and 2 hold the cast code
             * of the second argument, and bits 3 and 4 hold the cast code of the third.
             */
            @CompilationFinal private int state_0_;

            private TimeAddNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length) ? (argumentNodes[0]) : (null);
                this.argumentNodes1_ = (argumentNodes != null && 1 < argumentNodes.length) ? (argumentNodes[1]) : (null);
                this.argumentNodes2_ = (argumentNodes != null && 2 < argumentNodes.length) ? (argumentNodes[2]) : (null);
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = (Object) this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = (Object) this.argumentNodes1_.execute(frameValue);
                Object argumentNodes2Value_ = (Object) this.argumentNodes2_.execute(frameValue);
                // The first long conversion is tried as part of the guard, using the code taken
                // from bits 1 and 2. For example, state 0b10011 yields (0b10011 & 0b110) >>> 1 = 1
                // for the second argument.
                if (((state_0 & 0b1) != 0 /* is-active */) && (argumentNodes0Value_ instanceof RubyTime argumentNodes0Value__) && (RubyTypesGen.isImplicitLong((state_0 & 0b110) >>> 1, argumentNodes1Value_))) {
                    long argumentNodes1Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b110) >>> 1, argumentNodes1Value_);
                    // The third argument has its own cast code. With state 0b10011, (0b10011 &
                    // 0b11000) >>> 3 = 2. A value that does not match the recorded codes drops out
                    // of the nested ifs and respecializes.
                    if ((RubyTypesGen.isImplicitLong((state_0 & 0b11000) >>> 3, argumentNodes2Value_))) {
                        long argumentNodes2Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b11000) >>> 3, argumentNodes2Value_);
                        return add(argumentNodes0Value__, argumentNodes1Value__, argumentNodes2Value__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_);
            }

            /**
             * Checks each argument in order and stops at the first one that fails. State is
             * written only after all three are accepted, so a partly matching call leaves the node
             * unchanged.
             */
            private RubyTime executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value, Object argumentNodes2Value) {
                int state_0 = state_0_;
                int longCast1;
                int longCast2;
                if (argumentNodes0Value instanceof RubyTime) {
                    RubyTime argumentNodes0Value_ = (RubyTime) argumentNodes0Value;
                    // Each of the two long arguments gets its own specializeImplicitLong call, so
                    // the two may record different conversions.
                    if ((longCast1 = RubyTypesGen.specializeImplicitLong(argumentNodes1Value)) != 0) {
                        long argumentNodes1Value_ = RubyTypesGen.asImplicitLong(longCast1, argumentNodes1Value);
                        if ((longCast2 = RubyTypesGen.specializeImplicitLong(argumentNodes2Value)) != 0) {
                            long argumentNodes2Value_ = RubyTypesGen.asImplicitLong(longCast2, argumentNodes2Value);
                            // Cast codes go in before the active bit. With longCast1 = 1 and
                            // longCast2 = 2 the state becomes 0b00010, then 0b10010, then 0b10011,
                            // which is the value traced on the fast path above.
                            state_0 = state_0_ = state_0 | (longCast1 << 1);
                            state_0 = state_0_ = state_0 | (longCast2 << 3);
                            state_0 = state_0_ = state_0 | 0b1;
                            return add(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_);
                        }
                    }
                }
                // All three children and values are reported. Because the conversion tests are
                // nested, a failing third argument is reported together with a valid first and
                // second.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_}, argumentNodes0Value, argumentNodes1Value, argumentNodes2Value);
            }

        }
    }

    /**
     * Factory for the node that takes one RubyTime and calls gmtime with two branch profiles and a
     * cached IsFrozenNode.
     */
    @GeneratedBy(GmTimeNode.class)
    public static final class GmTimeNodeFactory implements NodeFactory<GmTimeNode> {

        private static final GmTimeNodeFactory GM_TIME_NODE_FACTORY_INSTANCE = new GmTimeNodeFactory();

        private GmTimeNodeFactory() {
        }

        @Override
        public Class<GmTimeNode> getNodeClass() {
            return GmTimeNode.class;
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
        public GmTimeNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<GmTimeNode> getInstance() {
            return GM_TIME_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static GmTimeNode create(RubyNode[] argumentNodes) {
            return new GmTimeNodeGen(argumentNodes);
        }

        @GeneratedBy(GmTimeNode.class)
        public static final class GmTimeNodeGen extends GmTimeNode {

            /**
             * Lets the inlined profiles below read and update bits of state_0_ through a
             * VarHandle-based accessor instead of having fields of their own.
             */
            private static final InlineSupport.StateField STATE_0_GmTimeNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Branch profile packed into bit 1 of state_0_ (offset 1, width 1). It is static
             * because its per-node data lives in the state word of the node it is given.
             */
            private static final InlinedBranchProfile INLINED_ERROR_PROFILE_gmtime1_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_GmTimeNode_UPDATER.subUpdater(1, 1)));
            /**
             * Second branch profile, packed into bit 2 of state_0_.
             */
            private static final InlinedBranchProfile INLINED_NOT_MODIFIED_PROFILE_gmtime1_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_GmTimeNode_UPDATER.subUpdater(2, 1)));

            @Child private RubyNode argumentNodes0_;

            @CompilationFinal @SuppressWarnings("unused") @UnsafeAccessedField private int state_0_;
            /**
             * Cached frozen-check node passed to gmtime. It is null until the first
             * specialization.
             */
            @Child private IsFrozenNode isFrozenNode_;

            private GmTimeNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length) ? (argumentNodes[0]) : (null);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = (Object) this.argumentNodes0_.execute(frameValue);
                // Tests bit 0 alone rather than the whole word, because the profiles can set bits
                // 1 and 2. Checking state_0 != 0, as the one-bit nodes do, would wrongly treat
                // profile bits as specialization.
                if ((state_0 & 0b1) != 0 /* is-active */) {
                    if ((argumentNodes0Value_ instanceof RubyTime argumentNodes0Value__)) {
                        IsFrozenNode isFrozenNode__ = this.isFrozenNode_;
                        // The cached node is stored before bit 0 is set. A null here sends the
                        // call through specialization instead of calling gmtime with a missing
                        // node.
                        if (isFrozenNode__ != null) {
                            return gmtime(argumentNodes0Value__, INLINED_ERROR_PROFILE_gmtime1_, INLINED_NOT_MODIFIED_PROFILE_gmtime1_, isFrozenNode__);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Creates and adopts a new IsFrozenNode on each pass. Passes only happen when the fast
             * path misses, which after the first call means a non-RubyTime argument. That call
             * throws before reaching this point, so in practice the node is built once.
             */
            private RubyTime executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyTime) {
                    RubyTime argumentNodes0Value_ = (RubyTime) argumentNodes0Value;
                    // Adopted under this node, so the frozen check belongs to the same tree and is
                    // compiled with it.
                    IsFrozenNode isFrozenNode__ = (IsFrozenNode) super.insert((IsFrozenNodeGen.create()));
                    Objects.requireNonNull(isFrozenNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // Publishes the adopted node only after its own fields are written, so a
                    // thread that finds the field non-null sees a complete node.
                    VarHandle.storeStoreFence();
                    this.isFrozenNode_ = isFrozenNode__;
                    // The bit is set after the field is stored, which matches the order the fast
                    // path relies on. The profile bits already in the word are kept by the OR.
                    state_0 = state_0_ = state_0 | 0b1;
                    return gmtime(argumentNodes0Value_, INLINED_ERROR_PROFILE_gmtime1_, INLINED_NOT_MODIFIED_PROFILE_gmtime1_, isFrozenNode__);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

    /**
     * Factory for the node that takes a RubyClass and returns the result of timeNow as a RubyTime.
     * It has one bit of state, as in AllocateNodeGen.
     */
    @GeneratedBy(TimeNowNode.class)
    public static final class TimeNowNodeFactory implements NodeFactory<TimeNowNode> {

        private static final TimeNowNodeFactory TIME_NOW_NODE_FACTORY_INSTANCE = new TimeNowNodeFactory();

        private TimeNowNodeFactory() {
        }

        @Override
        public Class<TimeNowNode> getNodeClass() {
            return TimeNowNode.class;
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
        public TimeNowNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<TimeNowNode> getInstance() {
            return TIME_NOW_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static TimeNowNode create(RubyNode[] argumentNodes) {
            return new TimeNowNodeGen(argumentNodes);
        }

        @GeneratedBy(TimeNowNode.class)
        public static final class TimeNowNodeGen extends TimeNowNode {

            @Child private RubyNode argumentNodes0_;

            @CompilationFinal private int state_0_;

            private TimeNowNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length) ? (argumentNodes[0]) : (null);
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {this.argumentNodes0_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = (Object) this.argumentNodes0_.execute(frameValue);
                // Any value other than a RubyClass fails this test and, after the slow path
                // rejects it, reaches the caller as UnsupportedSpecializationException.
                if ((state_0 != 0 /* is-active */) && (argumentNodes0Value_ instanceof RubyClass argumentNodes0Value__)) {
                    return timeNow(argumentNodes0Value__);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            private RubyTime executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyClass) {
                    RubyClass argumentNodes0Value_ = (RubyClass) argumentNodes0Value;
                    state_0 = state_0_ = state_0 | 0b1;
                    return timeNow(argumentNodes0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

    /**
     * Factory for the three-argument node: a RubyClass, a seconds value that is either an implicit
     * long or a RubyBignum, and a boxed Integer. It picks one of two timeAt overloads.
     */
    @GeneratedBy(TimeAtPrimitiveNode.class)
    public static final class TimeAtPrimitiveNodeFactory implements NodeFactory<TimeAtPrimitiveNode> {

        private static final TimeAtPrimitiveNodeFactory TIME_AT_PRIMITIVE_NODE_FACTORY_INSTANCE = new TimeAtPrimitiveNodeFactory();

        private TimeAtPrimitiveNodeFactory() {
        }

        @Override
        public Class<TimeAtPrimitiveNode> getNodeClass() {
            return TimeAtPrimitiveNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public TimeAtPrimitiveNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<TimeAtPrimitiveNode> getInstance() {
            return TIME_AT_PRIMITIVE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static TimeAtPrimitiveNode create(RubyNode[] argumentNodes) {
            return new TimeAtPrimitiveNodeGen(argumentNodes);
        }

        @GeneratedBy(TimeAtPrimitiveNode.class)
        public static final class TimeAtPrimitiveNodeGen extends TimeAtPrimitiveNode {

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            @Child private RubyNode argumentNodes2_;

            /**
             * Bit 0 marks the long case, bit 1 the Bignum case, and bits 2 and 3 hold the long
             * cast code of the second argument. Both cases may be active in one node.
             */
            @CompilationFinal private int state_0_;

            private TimeAtPrimitiveNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length) ? (argumentNodes[0]) : (null);
                this.argumentNodes1_ = (argumentNodes != null && 1 < argumentNodes.length) ? (argumentNodes[1]) : (null);
                this.argumentNodes2_ = (argumentNodes != null && 2 < argumentNodes.length) ? (argumentNodes[2]) : (null);
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = (Object) this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = (Object) this.argumentNodes1_.execute(frameValue);
                Object argumentNodes2Value_ = (Object) this.argumentNodes2_.execute(frameValue);
                if ((state_0 & 0b11) != 0 /* is-active */) {
                    // The third argument must arrive as a boxed Integer. Nothing is converted, so
                    // for example Integer 500 passes while a Long 500L fails and, after
                    // specialization, throws.
                    if ((argumentNodes0Value_ instanceof RubyClass argumentNodes0Value__) && (argumentNodes2Value_ instanceof Integer)) {
                        int argumentNodes2Value__ = (int) (Integer) argumentNodes2Value_;
                        // The long case is tried before the Bignum case. A value that fits the
                        // recorded long conversion never reaches the Bignum test.
                        if ((state_0 & 0b1) != 0 /* is-active */ && (RubyTypesGen.isImplicitLong((state_0 & 0b1100) >>> 2, argumentNodes1Value_))) {
                            long argumentNodes1Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b1100) >>> 2, argumentNodes1Value_);
                            return timeAt(argumentNodes0Value__, argumentNodes1Value__, argumentNodes2Value__);
                        }
                        // Only a RubyBignum instance passes. A second argument that fails both
                        // cases leaves the fast path and respecializes.
                        if ((state_0 & 0b10) != 0 /* is-active */ && ((argumentNodes1Value_ instanceof RubyBignum))) {
                            RubyBignum argumentNodes1Value__ = (RubyBignum) argumentNodes1Value_;
                            return timeAt(argumentNodes0Value__, argumentNodes1Value__, argumentNodes2Value__);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_);
            }

            /**
             * Tests the class and the Integer first, then the long conversion, then Bignum. The
             * first case that fits sets its bit and runs. If neither fits, the call throws without
             * changing state.
             */
            private RubyTime executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value, Object argumentNodes2Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyClass) {
                    RubyClass argumentNodes0Value_ = (RubyClass) argumentNodes0Value;
                    if (argumentNodes2Value instanceof Integer) {
                        int argumentNodes2Value_ = (int) (Integer) argumentNodes2Value;
                        int longCast1;
                        // A nonzero code means the value converts to a long. Its bits go into bits
                        // 2 and 3 before bit 0 is set, in the same order used elsewhere in this
                        // file.
                        if ((longCast1 = RubyTypesGen.specializeImplicitLong(argumentNodes1Value)) != 0) {
                            long argumentNodes1Value_ = RubyTypesGen.asImplicitLong(longCast1, argumentNodes1Value);
                            state_0 = state_0_ = state_0 | (longCast1 << 2);
                            state_0 = state_0_ = state_0 | 0b1;
                            return timeAt(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_);
                        }
                        // Reached only when the long conversion returned 0, so the Bignum overload
                        // never sees a value that could have taken the long path at that moment.
                        if ((argumentNodes1Value instanceof RubyBignum)) {
                            RubyBignum argumentNodes1Value_ = (RubyBignum) argumentNodes1Value;
                            // Only bit 1 is needed, because the Bignum overload takes the object
                            // without conversion.
                            state_0 = state_0_ = state_0 | 0b10;
                            return timeAt(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_);
                        }
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_}, argumentNodes0Value, argumentNodes1Value, argumentNodes2Value);
            }

        }
    }

    /**
     * Factory for the node that takes a RubyTime and returns timeSeconds. The result is a
     * primitive long, boxed when it is returned through execute.
     */
    @GeneratedBy(TimeSecondsSinceEpochNode.class)
    public static final class TimeSecondsSinceEpochNodeFactory implements NodeFactory<TimeSecondsSinceEpochNode> {

        private static final TimeSecondsSinceEpochNodeFactory TIME_SECONDS_SINCE_EPOCH_NODE_FACTORY_INSTANCE = new TimeSecondsSinceEpochNodeFactory();

        private TimeSecondsSinceEpochNodeFactory() {
        }

        @Override
        public Class<TimeSecondsSinceEpochNode> getNodeClass() {
            return TimeSecondsSinceEpochNode.class;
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
        public TimeSecondsSinceEpochNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<TimeSecondsSinceEpochNode> getInstance() {
            return TIME_SECONDS_SINCE_EPOCH_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static TimeSecondsSinceEpochNode create(RubyNode[] argumentNodes) {
            return new TimeSecondsSinceEpochNodeGen(argumentNodes);
        }

        @GeneratedBy(TimeSecondsSinceEpochNode.class)
        public static final class TimeSecondsSinceEpochNodeGen extends TimeSecondsSinceEpochNode {

            @Child private RubyNode argumentNodes0_;

            @CompilationFinal private int state_0_;

            private TimeSecondsSinceEpochNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length) ? (argumentNodes[0]) : (null);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = (Object) this.argumentNodes0_.execute(frameValue);
                if ((state_0 != 0 /* is-active */) && (argumentNodes0Value_ instanceof RubyTime argumentNodes0Value__)) {
                    // timeSeconds returns a long, which execute returns as Object, so the value is
                    // boxed on this path.
                    return timeSeconds(argumentNodes0Value__);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Declared to return long, the type timeSeconds returns. The one state bit is set
             * before the call, as in the other one-argument nodes.
             */
            private long executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyTime) {
                    RubyTime argumentNodes0Value_ = (RubyTime) argumentNodes0Value;
                    state_0 = state_0_ = state_0 | 0b1;
                    return timeSeconds(argumentNodes0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

    /**
     * Factory for the node that takes a RubyTime and returns timeUSec as an int, boxed to Integer
     * by execute.
     */
    @GeneratedBy(TimeMicroSecondsNode.class)
    public static final class TimeMicroSecondsNodeFactory implements NodeFactory<TimeMicroSecondsNode> {

        private static final TimeMicroSecondsNodeFactory TIME_MICRO_SECONDS_NODE_FACTORY_INSTANCE = new TimeMicroSecondsNodeFactory();

        private TimeMicroSecondsNodeFactory() {
        }

        @Override
        public Class<TimeMicroSecondsNode> getNodeClass() {
            return TimeMicroSecondsNode.class;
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
        public TimeMicroSecondsNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<TimeMicroSecondsNode> getInstance() {
            return TIME_MICRO_SECONDS_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static TimeMicroSecondsNode create(RubyNode[] argumentNodes) {
            return new TimeMicroSecondsNodeGen(argumentNodes);
        }

        @GeneratedBy(TimeMicroSecondsNode.class)
        public static final class TimeMicroSecondsNodeGen extends TimeMicroSecondsNode {

            @Child private RubyNode argumentNodes0_;

            @CompilationFinal private int state_0_;

            private TimeMicroSecondsNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length) ? (argumentNodes[0]) : (null);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = (Object) this.argumentNodes0_.execute(frameValue);
                if ((state_0 != 0 /* is-active */) && (argumentNodes0Value_ instanceof RubyTime argumentNodes0Value__)) {
                    return timeUSec(argumentNodes0Value__);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Same one-bit pattern as the other single-RubyTime nodes. Only the called method,
             * timeUSec, and the int return type differ.
             */
            private int executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyTime) {
                    RubyTime argumentNodes0Value_ = (RubyTime) argumentNodes0Value;
                    state_0 = state_0_ = state_0 | 0b1;
                    return timeUSec(argumentNodes0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

    /**
     * Factory for the node that takes a RubyTime and returns timeNSec as an int.
     */
    @GeneratedBy(TimeNanoSecondsNode.class)
    public static final class TimeNanoSecondsNodeFactory implements NodeFactory<TimeNanoSecondsNode> {

        private static final TimeNanoSecondsNodeFactory TIME_NANO_SECONDS_NODE_FACTORY_INSTANCE = new TimeNanoSecondsNodeFactory();

        private TimeNanoSecondsNodeFactory() {
        }

        @Override
        public Class<TimeNanoSecondsNode> getNodeClass() {
            return TimeNanoSecondsNode.class;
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
        public TimeNanoSecondsNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<TimeNanoSecondsNode> getInstance() {
            return TIME_NANO_SECONDS_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static TimeNanoSecondsNode create(RubyNode[] argumentNodes) {
            return new TimeNanoSecondsNodeGen(argumentNodes);
        }

        @GeneratedBy(TimeNanoSecondsNode.class)
        public static final class TimeNanoSecondsNodeGen extends TimeNanoSecondsNode {

            @Child private RubyNode argumentNodes0_;

            @CompilationFinal private int state_0_;

            private TimeNanoSecondsNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length) ? (argumentNodes[0]) : (null);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = (Object) this.argumentNodes0_.execute(frameValue);
                if ((state_0 != 0 /* is-active */) && (argumentNodes0Value_ instanceof RubyTime argumentNodes0Value__)) {
                    return timeNSec(argumentNodes0Value__);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Sets bit 0 and calls timeNSec. A non-RubyTime argument is rejected here as in the
             * nodes above.
             */
            private int executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyTime) {
                    RubyTime argumentNodes0Value_ = (RubyTime) argumentNodes0Value;
                    state_0 = state_0_ = state_0 | 0b1;
                    return timeNSec(argumentNodes0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

    /**
     * Factory for the two-argument node that takes a RubyTime and a boxed Integer and returns the
     * long result of timeSetNSeconds.
     */
    @GeneratedBy(TimeSetNSecondsPrimitiveNode.class)
    public static final class TimeSetNSecondsPrimitiveNodeFactory implements NodeFactory<TimeSetNSecondsPrimitiveNode> {

        private static final TimeSetNSecondsPrimitiveNodeFactory TIME_SET_NSECONDS_PRIMITIVE_NODE_FACTORY_INSTANCE = new TimeSetNSecondsPrimitiveNodeFactory();

        private TimeSetNSecondsPrimitiveNodeFactory() {
        }

        @Override
        public Class<TimeSetNSecondsPrimitiveNode> getNodeClass() {
            return TimeSetNSecondsPrimitiveNode.class;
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
        public TimeSetNSecondsPrimitiveNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<TimeSetNSecondsPrimitiveNode> getInstance() {
            return TIME_SET_NSECONDS_PRIMITIVE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static TimeSetNSecondsPrimitiveNode create(RubyNode[] argumentNodes) {
            return new TimeSetNSecondsPrimitiveNodeGen(argumentNodes);
        }

        @GeneratedBy(TimeSetNSecondsPrimitiveNode.class)
        public static final class TimeSetNSecondsPrimitiveNodeGen extends TimeSetNSecondsPrimitiveNode {

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;

            @CompilationFinal private int state_0_;

            private TimeSetNSecondsPrimitiveNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length) ? (argumentNodes[0]) : (null);
                this.argumentNodes1_ = (argumentNodes != null && 1 < argumentNodes.length) ? (argumentNodes[1]) : (null);
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {this.argumentNodes0_, this.argumentNodes1_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = (Object) this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = (Object) this.argumentNodes1_.execute(frameValue);
                // The second argument must be a boxed Integer. A Long of the same value does not
                // match, since no implicit conversion is tried here.
                if ((state_0 != 0 /* is-active */) && (argumentNodes0Value_ instanceof RubyTime argumentNodes0Value__) && (argumentNodes1Value_ instanceof Integer)) {
                    int argumentNodes1Value__ = (int) (Integer) argumentNodes1Value_;
                    return timeSetNSeconds(argumentNodes0Value__, argumentNodes1Value__);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Declared to return long. The state bit is set only when both type tests pass.
             */
            private long executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyTime) {
                    RubyTime argumentNodes0Value_ = (RubyTime) argumentNodes0Value;
                    if (argumentNodes1Value instanceof Integer) {
                        int argumentNodes1Value_ = (int) (Integer) argumentNodes1Value;
                        state_0 = state_0_ = state_0 | 0b1;
                        return timeSetNSeconds(argumentNodes0Value_, argumentNodes1Value_);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }
    }

    /**
     * Factory for the node that takes a RubyTime and returns timeUTCOffset as an int.
     */
    @GeneratedBy(TimeUTCOffsetNode.class)
    public static final class TimeUTCOffsetNodeFactory implements NodeFactory<TimeUTCOffsetNode> {

        /**
         * The constant name splits "UTC" oddly, but it is only the holder of the singleton and
         * plays no other part.
         */
        private static final TimeUTCOffsetNodeFactory TIME_UT_COFFSET_NODE_FACTORY_INSTANCE = new TimeUTCOffsetNodeFactory();

        private TimeUTCOffsetNodeFactory() {
        }

        @Override
        public Class<TimeUTCOffsetNode> getNodeClass() {
            return TimeUTCOffsetNode.class;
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
        public TimeUTCOffsetNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<TimeUTCOffsetNode> getInstance() {
            return TIME_UT_COFFSET_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static TimeUTCOffsetNode create(RubyNode[] argumentNodes) {
            return new TimeUTCOffsetNodeGen(argumentNodes);
        }

        @GeneratedBy(TimeUTCOffsetNode.class)
        public static final class TimeUTCOffsetNodeGen extends TimeUTCOffsetNode {

            @Child private RubyNode argumentNodes0_;

            @CompilationFinal private int state_0_;

            private TimeUTCOffsetNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length) ? (argumentNodes[0]) : (null);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = (Object) this.argumentNodes0_.execute(frameValue);
                if ((state_0 != 0 /* is-active */) && (argumentNodes0Value_ instanceof RubyTime argumentNodes0Value__)) {
                    return timeUTCOffset(argumentNodes0Value__);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * The single bit is set once a RubyTime has been seen, after which the fast path calls
             * timeUTCOffset directly.
             */
            private int executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyTime) {
                    RubyTime argumentNodes0Value_ = (RubyTime) argumentNodes0Value;
                    state_0 = state_0_ = state_0 | 0b1;
                    return timeUTCOffset(argumentNodes0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

    /**
     * Factory for the node that takes a RubyTime and returns timeSec as an int. It has the same
     * one-bit state and failure reporting as the other RubyTime accessors.
     */
    @GeneratedBy(TimeSecNode.class)
    public static final class TimeSecNodeFactory implements NodeFactory<TimeSecNode> {

        private static final TimeSecNodeFactory TIME_SEC_NODE_FACTORY_INSTANCE = new TimeSecNodeFactory();

        private TimeSecNodeFactory() {
        }

        @Override
        public Class<TimeSecNode> getNodeClass() {
            return TimeSecNode.class;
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
        public TimeSecNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<TimeSecNode> getInstance() {
            return TIME_SEC_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static TimeSecNode create(RubyNode[] argumentNodes) {
            return new TimeSecNodeGen(argumentNodes);
        }

        @GeneratedBy(TimeSecNode.class)
        public static final class TimeSecNodeGen extends TimeSecNode {

            @Child private RubyNode argumentNodes0_;

            @CompilationFinal private int state_0_;

            private TimeSecNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length) ? (argumentNodes[0]) : (null);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = (Object) this.argumentNodes0_.execute(frameValue);
                if ((state_0 != 0 /* is-active */) && (argumentNodes0Value_ instanceof RubyTime argumentNodes0Value__)) {
                    return timeSec(argumentNodes0Value__);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Sets bit 0 and returns the int from timeSec. Anything other than a RubyTime is
             * reported with its child node.
             */
            private int executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyTime) {
                    RubyTime argumentNodes0Value_ = (RubyTime) argumentNodes0Value;
                    state_0 = state_0_ = state_0 | 0b1;
                    return timeSec(argumentNodes0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

    /**
     * Factory for the node that takes a RubyTime and returns timeMin as an int.
     */
    @GeneratedBy(TimeMinNode.class)
    public static final class TimeMinNodeFactory implements NodeFactory<TimeMinNode> {

        private static final TimeMinNodeFactory TIME_MIN_NODE_FACTORY_INSTANCE = new TimeMinNodeFactory();

        private TimeMinNodeFactory() {
        }

        @Override
        public Class<TimeMinNode> getNodeClass() {
            return TimeMinNode.class;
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
        public TimeMinNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<TimeMinNode> getInstance() {
            return TIME_MIN_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static TimeMinNode create(RubyNode[] argumentNodes) {
            return new TimeMinNodeGen(argumentNodes);
        }

        @GeneratedBy(TimeMinNode.class)
        public static final class TimeMinNodeGen extends TimeMinNode {

            @Child private RubyNode argumentNodes0_;

            @CompilationFinal private int state_0_;

            private TimeMinNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length) ? (argumentNodes[0]) : (null);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = (Object) this.argumentNodes0_.execute(frameValue);
                if ((state_0 != 0 /* is-active */) && (argumentNodes0Value_ instanceof RubyTime argumentNodes0Value__)) {
                    return timeMin(argumentNodes0Value__);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Same single-case specialization. Only the called method, timeMin, differs from its
             * neighbours.
             */
            private int executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyTime) {
                    RubyTime argumentNodes0Value_ = (RubyTime) argumentNodes0Value;
                    state_0 = state_0_ = state_0 | 0b1;
                    return timeMin(argumentNodes0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

    /**
     * Factory for the node that takes a RubyTime and returns timeHour as an int.
     */
    @GeneratedBy(TimeHourNode.class)
    public static final class TimeHourNodeFactory implements NodeFactory<TimeHourNode> {

        private static final TimeHourNodeFactory TIME_HOUR_NODE_FACTORY_INSTANCE = new TimeHourNodeFactory();

        private TimeHourNodeFactory() {
        }

        @Override
        public Class<TimeHourNode> getNodeClass() {
            return TimeHourNode.class;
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
        public TimeHourNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<TimeHourNode> getInstance() {
            return TIME_HOUR_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static TimeHourNode create(RubyNode[] argumentNodes) {
            return new TimeHourNodeGen(argumentNodes);
        }

        @GeneratedBy(TimeHourNode.class)
        public static final class TimeHourNodeGen extends TimeHourNode {

            @Child private RubyNode argumentNodes0_;

            @CompilationFinal private int state_0_;

            private TimeHourNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length) ? (argumentNodes[0]) : (null);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = (Object) this.argumentNodes0_.execute(frameValue);
                if ((state_0 != 0 /* is-active */) && (argumentNodes0Value_ instanceof RubyTime argumentNodes0Value__)) {
                    return timeHour(argumentNodes0Value__);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Sets bit 0 and calls timeHour. Because the bit is never cleared, later non-RubyTime
             * arguments fail the fast-path type test and throw here.
             */
            private int executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyTime) {
                    RubyTime argumentNodes0Value_ = (RubyTime) argumentNodes0Value;
                    state_0 = state_0_ = state_0 | 0b1;
                    return timeHour(argumentNodes0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

    /**
     * Factory for the node that takes a RubyTime and returns timeDay as an int.
     */
    @GeneratedBy(TimeDayNode.class)
    public static final class TimeDayNodeFactory implements NodeFactory<TimeDayNode> {

        private static final TimeDayNodeFactory TIME_DAY_NODE_FACTORY_INSTANCE = new TimeDayNodeFactory();

        private TimeDayNodeFactory() {
        }

        @Override
        public Class<TimeDayNode> getNodeClass() {
            return TimeDayNode.class;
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
        public TimeDayNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<TimeDayNode> getInstance() {
            return TIME_DAY_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static TimeDayNode create(RubyNode[] argumentNodes) {
            return new TimeDayNodeGen(argumentNodes);
        }

        @GeneratedBy(TimeDayNode.class)
        public static final class TimeDayNodeGen extends TimeDayNode {

            @Child private RubyNode argumentNodes0_;

            @CompilationFinal private int state_0_;

            private TimeDayNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length) ? (argumentNodes[0]) : (null);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = (Object) this.argumentNodes0_.execute(frameValue);
                if ((state_0 != 0 /* is-active */) && (argumentNodes0Value_ instanceof RubyTime argumentNodes0Value__)) {
                    return timeDay(argumentNodes0Value__);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Single case: RubyTime to timeDay. Its state handling matches the other accessors.
             */
            private int executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyTime) {
                    RubyTime argumentNodes0Value_ = (RubyTime) argumentNodes0Value;
                    state_0 = state_0_ = state_0 | 0b1;
                    return timeDay(argumentNodes0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

    /**
     * Factory for the node that takes a RubyTime and returns timeMonth as an int.
     */
    @GeneratedBy(TimeMonthNode.class)
    public static final class TimeMonthNodeFactory implements NodeFactory<TimeMonthNode> {

        private static final TimeMonthNodeFactory TIME_MONTH_NODE_FACTORY_INSTANCE = new TimeMonthNodeFactory();

        private TimeMonthNodeFactory() {
        }

        @Override
        public Class<TimeMonthNode> getNodeClass() {
            return TimeMonthNode.class;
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
        public TimeMonthNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<TimeMonthNode> getInstance() {
            return TIME_MONTH_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static TimeMonthNode create(RubyNode[] argumentNodes) {
            return new TimeMonthNodeGen(argumentNodes);
        }

        @GeneratedBy(TimeMonthNode.class)
        public static final class TimeMonthNodeGen extends TimeMonthNode {

            @Child private RubyNode argumentNodes0_;

            @CompilationFinal private int state_0_;

            private TimeMonthNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length) ? (argumentNodes[0]) : (null);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = (Object) this.argumentNodes0_.execute(frameValue);
                if ((state_0 != 0 /* is-active */) && (argumentNodes0Value_ instanceof RubyTime argumentNodes0Value__)) {
                    return timeMonth(argumentNodes0Value__);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Sets bit 0 and calls timeMonth. There is no other specialization to fall back to.
             */
            private int executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyTime) {
                    RubyTime argumentNodes0Value_ = (RubyTime) argumentNodes0Value;
                    state_0 = state_0_ = state_0 | 0b1;
                    return timeMonth(argumentNodes0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

    /**
     * Factory for the node that takes a RubyTime and returns timeYear as an int.
     */
    @GeneratedBy(TimeYearNode.class)
    public static final class TimeYearNodeFactory implements NodeFactory<TimeYearNode> {

        private static final TimeYearNodeFactory TIME_YEAR_NODE_FACTORY_INSTANCE = new TimeYearNodeFactory();

        private TimeYearNodeFactory() {
        }

        @Override
        public Class<TimeYearNode> getNodeClass() {
            return TimeYearNode.class;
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
        public TimeYearNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<TimeYearNode> getInstance() {
            return TIME_YEAR_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static TimeYearNode create(RubyNode[] argumentNodes) {
            return new TimeYearNodeGen(argumentNodes);
        }

        @GeneratedBy(TimeYearNode.class)
        public static final class TimeYearNodeGen extends TimeYearNode {

            @Child private RubyNode argumentNodes0_;

            @CompilationFinal private int state_0_;

            private TimeYearNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length) ? (argumentNodes[0]) : (null);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = (Object) this.argumentNodes0_.execute(frameValue);
                if ((state_0 != 0 /* is-active */) && (argumentNodes0Value_ instanceof RubyTime argumentNodes0Value__)) {
                    return timeYear(argumentNodes0Value__);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Same single-case pattern, calling timeYear.
             */
            private int executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyTime) {
                    RubyTime argumentNodes0Value_ = (RubyTime) argumentNodes0Value;
                    state_0 = state_0_ = state_0 | 0b1;
                    return timeYear(argumentNodes0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

    /**
     * Factory for the node that takes a RubyTime and returns timeWeekDay as an int.
     */
    @GeneratedBy(TimeWeekDayNode.class)
    public static final class TimeWeekDayNodeFactory implements NodeFactory<TimeWeekDayNode> {

        private static final TimeWeekDayNodeFactory TIME_WEEK_DAY_NODE_FACTORY_INSTANCE = new TimeWeekDayNodeFactory();

        private TimeWeekDayNodeFactory() {
        }

        @Override
        public Class<TimeWeekDayNode> getNodeClass() {
            return TimeWeekDayNode.class;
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
        public TimeWeekDayNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<TimeWeekDayNode> getInstance() {
            return TIME_WEEK_DAY_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static TimeWeekDayNode create(RubyNode[] argumentNodes) {
            return new TimeWeekDayNodeGen(argumentNodes);
        }

        @GeneratedBy(TimeWeekDayNode.class)
        public static final class TimeWeekDayNodeGen extends TimeWeekDayNode {

            @Child private RubyNode argumentNodes0_;

            @CompilationFinal private int state_0_;

            private TimeWeekDayNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length) ? (argumentNodes[0]) : (null);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = (Object) this.argumentNodes0_.execute(frameValue);
                if ((state_0 != 0 /* is-active */) && (argumentNodes0Value_ instanceof RubyTime argumentNodes0Value__)) {
                    return timeWeekDay(argumentNodes0Value__);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Sets bit 0 and calls timeWeekDay. Other argument types are rejected.
             */
            private int executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyTime) {
                    RubyTime argumentNodes0Value_ = (RubyTime) argumentNodes0Value;
                    state_0 = state_0_ = state_0 | 0b1;
                    return timeWeekDay(argumentNodes0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

    /**
     * Factory for the node that takes a RubyTime and calls the inherited method timeYeayDay,
     * returning an int.
     */
    @GeneratedBy(TimeYearDayNode.class)
    public static final class TimeYearDayNodeFactory implements NodeFactory<TimeYearDayNode> {

        private static final TimeYearDayNodeFactory TIME_YEAR_DAY_NODE_FACTORY_INSTANCE = new TimeYearDayNodeFactory();

        private TimeYearDayNodeFactory() {
        }

        @Override
        public Class<TimeYearDayNode> getNodeClass() {
            return TimeYearDayNode.class;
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
        public TimeYearDayNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<TimeYearDayNode> getInstance() {
            return TIME_YEAR_DAY_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static TimeYearDayNode create(RubyNode[] argumentNodes) {
            return new TimeYearDayNodeGen(argumentNodes);
        }

        @GeneratedBy(TimeYearDayNode.class)
        public static final class TimeYearDayNodeGen extends TimeYearDayNode {

            @Child private RubyNode argumentNodes0_;

            @CompilationFinal private int state_0_;

            private TimeYearDayNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length) ? (argumentNodes[0]) : (null);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = (Object) this.argumentNodes0_.execute(frameValue);
                if ((state_0 != 0 /* is-active */) && (argumentNodes0Value_ instanceof RubyTime argumentNodes0Value__)) {
                    return timeYeayDay(argumentNodes0Value__);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Single case, calling timeYeayDay after setting bit 0.
             */
            private int executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyTime) {
                    RubyTime argumentNodes0Value_ = (RubyTime) argumentNodes0Value;
                    state_0 = state_0_ = state_0 | 0b1;
                    return timeYeayDay(argumentNodes0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

    /**
     * Factory for the node that takes a RubyTime and returns the boolean from timeIsDST, boxed by
     * execute.
     */
    @GeneratedBy(TimeIsDSTNode.class)
    public static final class TimeIsDSTNodeFactory implements NodeFactory<TimeIsDSTNode> {

        private static final TimeIsDSTNodeFactory TIME_IS_DS_TNODE_FACTORY_INSTANCE = new TimeIsDSTNodeFactory();

        private TimeIsDSTNodeFactory() {
        }

        @Override
        public Class<TimeIsDSTNode> getNodeClass() {
            return TimeIsDSTNode.class;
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
        public TimeIsDSTNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<TimeIsDSTNode> getInstance() {
            return TIME_IS_DS_TNODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static TimeIsDSTNode create(RubyNode[] argumentNodes) {
            return new TimeIsDSTNodeGen(argumentNodes);
        }

        @GeneratedBy(TimeIsDSTNode.class)
        public static final class TimeIsDSTNodeGen extends TimeIsDSTNode {

            @Child private RubyNode argumentNodes0_;

            @CompilationFinal private int state_0_;

            private TimeIsDSTNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length) ? (argumentNodes[0]) : (null);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = (Object) this.argumentNodes0_.execute(frameValue);
                if ((state_0 != 0 /* is-active */) && (argumentNodes0Value_ instanceof RubyTime argumentNodes0Value__)) {
                    return timeIsDST(argumentNodes0Value__);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Declared boolean to match timeIsDST. The value is boxed when execute returns it.
             */
            private boolean executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyTime) {
                    RubyTime argumentNodes0Value_ = (RubyTime) argumentNodes0Value;
                    state_0 = state_0_ = state_0 | 0b1;
                    return timeIsDST(argumentNodes0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

    /**
     * Factory for the node that takes a RubyTime and returns the boolean from isUTC.
     */
    @GeneratedBy(IsUTCNode.class)
    public static final class IsUTCNodeFactory implements NodeFactory<IsUTCNode> {

        private static final IsUTCNodeFactory IS_UT_CNODE_FACTORY_INSTANCE = new IsUTCNodeFactory();

        private IsUTCNodeFactory() {
        }

        @Override
        public Class<IsUTCNode> getNodeClass() {
            return IsUTCNode.class;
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
        public IsUTCNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<IsUTCNode> getInstance() {
            return IS_UT_CNODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static IsUTCNode create(RubyNode[] argumentNodes) {
            return new IsUTCNodeGen(argumentNodes);
        }

        @GeneratedBy(IsUTCNode.class)
        public static final class IsUTCNodeGen extends IsUTCNode {

            @Child private RubyNode argumentNodes0_;

            @CompilationFinal private int state_0_;

            private IsUTCNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length) ? (argumentNodes[0]) : (null);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = (Object) this.argumentNodes0_.execute(frameValue);
                if ((state_0 != 0 /* is-active */) && (argumentNodes0Value_ instanceof RubyTime argumentNodes0Value__)) {
                    return isUTC(argumentNodes0Value__);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Sets bit 0 and returns isUTC of the time. There is one specialization only.
             */
            private boolean executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyTime) {
                    RubyTime argumentNodes0Value_ = (RubyTime) argumentNodes0Value;
                    state_0 = state_0_ = state_0 | 0b1;
                    return isUTC(argumentNodes0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

    /**
     * Factory for the node that takes a RubyTime and returns whatever timeZone gives, typed as
     * Object.
     */
    @GeneratedBy(TimeZoneNode.class)
    public static final class TimeZoneNodeFactory implements NodeFactory<TimeZoneNode> {

        private static final TimeZoneNodeFactory TIME_ZONE_NODE_FACTORY_INSTANCE = new TimeZoneNodeFactory();

        private TimeZoneNodeFactory() {
        }

        @Override
        public Class<TimeZoneNode> getNodeClass() {
            return TimeZoneNode.class;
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
        public TimeZoneNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<TimeZoneNode> getInstance() {
            return TIME_ZONE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static TimeZoneNode create(RubyNode[] argumentNodes) {
            return new TimeZoneNodeGen(argumentNodes);
        }

        @GeneratedBy(TimeZoneNode.class)
        public static final class TimeZoneNodeGen extends TimeZoneNode {

            @Child private RubyNode argumentNodes0_;

            @CompilationFinal private int state_0_;

            private TimeZoneNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length) ? (argumentNodes[0]) : (null);
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {this.argumentNodes0_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = (Object) this.argumentNodes0_.execute(frameValue);
                if ((state_0 != 0 /* is-active */) && (argumentNodes0Value_ instanceof RubyTime argumentNodes0Value__)) {
                    return timeZone(argumentNodes0Value__);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Declared to return Object because timeZone does. Otherwise it matches the other
             * one-argument RubyTime nodes.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyTime) {
                    RubyTime argumentNodes0Value_ = (RubyTime) argumentNodes0Value;
                    state_0 = state_0_ = state_0 | 0b1;
                    return timeZone(argumentNodes0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

    /**
     * Factory for the two-argument node: a RubyTime and a value that the inlined RubyStringLibrary
     * accepts as a Ruby string. The raw value and the library are passed on to timeSetZone.
     */
    @GeneratedBy(TimeSetZoneNode.class)
    public static final class TimeSetZoneNodeFactory implements NodeFactory<TimeSetZoneNode> {

        private static final TimeSetZoneNodeFactory TIME_SET_ZONE_NODE_FACTORY_INSTANCE = new TimeSetZoneNodeFactory();

        private TimeSetZoneNodeFactory() {
        }

        @Override
        public Class<TimeSetZoneNode> getNodeClass() {
            return TimeSetZoneNode.class;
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
        public TimeSetZoneNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<TimeSetZoneNode> getInstance() {
            return TIME_SET_ZONE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static TimeSetZoneNode create(RubyNode[] argumentNodes) {
            return new TimeSetZoneNodeGen(argumentNodes);
        }

        @GeneratedBy(TimeSetZoneNode.class)
        public static final class TimeSetZoneNodeGen extends TimeSetZoneNode {

            /**
             * Accessor for state_1_, which holds the inlined string library's state apart from the
             * specialization bit in state_0_.
             */
            private static final InlineSupport.StateField STATE_1_TimeSetZoneNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_1_");
            /**
             * Inlined library that uses bits 0 to 5 of state_1_. Keeping it out of state_0_ is
             * what lets the fast path test state_0 != 0 without masking.
             */
            private static final RubyStringLibrary INLINED_STRINGS_timeSetZone1_ = RubyStringLibrary.inline(InlineSupport.InlineTarget.create(RubyStringLibrary.class, STATE_1_TimeSetZoneNode_UPDATER.subUpdater(0, 6)));

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;

            /**
             * Bit 0 only. It marks the single timeSetZone case as active.
             */
            @CompilationFinal private int state_0_;
            /**
             * Written by the inlined RubyStringLibrary through its updater, never directly by this
             * class.
             */
            @CompilationFinal @SuppressWarnings("unused") @UnsafeAccessedField private int state_1_;

            private TimeSetZoneNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length) ? (argumentNodes[0]) : (null);
                this.argumentNodes1_ = (argumentNodes != null && 1 < argumentNodes.length) ? (argumentNodes[1]) : (null);
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {this.argumentNodes0_, this.argumentNodes1_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = (Object) this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = (Object) this.argumentNodes1_.execute(frameValue);
                // The string test is part of the guard. A RubyTime with a non-string second
                // argument drops to the slow path and throws there. The library is passed along so
                // timeSetZone can use the same instance.
                if ((state_0 != 0 /* is-active */) && (argumentNodes0Value_ instanceof RubyTime argumentNodes0Value__) && INLINED_STRINGS_timeSetZone1_.isRubyString(this, argumentNodes1Value_)) {
                    return timeSetZone(argumentNodes0Value__, argumentNodes1Value_, INLINED_STRINGS_timeSetZone1_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Resolves whether the one timeSetZone case applies, activating it when it is the
             * first match, then calls it. Otherwise it throws.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyTime) {
                    RubyTime argumentNodes0Value_ = (RubyTime) argumentNodes0Value;
                    // True once the string case is known to apply to these arguments, either
                    // because it was already active or because this call activates it.
                    boolean TimeSetZone_duplicateFound_ = false;
                    // Case already active and the value is a string: reuse it without changing
                    // state. This path is reached when the fast path missed on a non-RubyTime
                    // first argument earlier but the node is active.
                    if ((state_0 != 0 /* is-active */) && INLINED_STRINGS_timeSetZone1_.isRubyString(this, argumentNodes1Value)) {
                        TimeSetZone_duplicateFound_ = true;
                    }
                    // Activates the case only when it is not yet active (state_0 == 0), so it is
                    // recorded at most once. The string test runs again here through the library,
                    // with this node as the owner of its state.
                    if (!(TimeSetZone_duplicateFound_) && INLINED_STRINGS_timeSetZone1_.isRubyString(this, argumentNodes1Value) && (state_0 == 0)) {
                        state_0 = state_0_ = state_0 | 0b1;
                        TimeSetZone_duplicateFound_ = true;
                    }
                    // Reached true in both ways above. If the value is not a string, the flag
                    // stays false and the call falls through to the throw.
                    if (TimeSetZone_duplicateFound_) {
                        return timeSetZone(argumentNodes0Value_, argumentNodes1Value, INLINED_STRINGS_timeSetZone1_);
                    }
                }
                // Covers a first argument that is not a RubyTime and a second that the library
                // does not accept as a string.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }
    }

    /**
     * Factory for the two-argument formatting node: a RubyTime and a format value handled through
     * RubyStringLibrary. It returns a RubyString, either through a per-format cache of compiled
     * patterns or through a generic path.
     */
    @GeneratedBy(TimeStrftimePrimitiveNode.class)
    public static final class TimeStrftimePrimitiveNodeFactory implements NodeFactory<TimeStrftimePrimitiveNode> {

        private static final TimeStrftimePrimitiveNodeFactory TIME_STRFTIME_PRIMITIVE_NODE_FACTORY_INSTANCE = new TimeStrftimePrimitiveNodeFactory();

        private TimeStrftimePrimitiveNodeFactory() {
        }

        @Override
        public Class<TimeStrftimePrimitiveNode> getNodeClass() {
            return TimeStrftimePrimitiveNode.class;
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
        public TimeStrftimePrimitiveNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<TimeStrftimePrimitiveNode> getInstance() {
            return TIME_STRFTIME_PRIMITIVE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static TimeStrftimePrimitiveNode create(RubyNode[] argumentNodes) {
            return new TimeStrftimePrimitiveNodeGen(argumentNodes);
        }

        @GeneratedBy(TimeStrftimePrimitiveNode.class)
        public static final class TimeStrftimePrimitiveNodeGen extends TimeStrftimePrimitiveNode {

            /**
             * Updater over the per-entry state word timeStrftimeCached_state_0_. It is built with
             * the entry class's own lookup, because the field is private to
             * TimeStrftimeCachedData.
             */
            private static final InlineSupport.StateField TIME_STRFTIME_CACHED_TIME_STRFTIME_PRIMITIVE_NODE_TIME_STRFTIME_CACHED_STATE_0_UPDATER = InlineSupport.StateField.create(TimeStrftimeCachedData.lookup_(), "timeStrftimeCached_state_0_");
            /**
             * Updater over this node's state_0_, where bits 2 to 7 serve the generic path's
             * inlined library.
             */
            private static final InlineSupport.StateField STATE_0_TimeStrftimePrimitiveNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Lets specialization read the cache head with getVolatile and replace it with
             * compareAndSet, so entries can be added without locking.
             */
            static final InlineSupport.ReferenceField<TimeStrftimeCachedData> TIME_STRFTIME_CACHED_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "timeStrftimeCached_cache", TimeStrftimeCachedData.class);
            /**
             * Library used by the cached case. It is packed into bits 0 to 5 of each entry's state
             * word, so each entry keeps its own library state.
             */
            private static final RubyStringLibrary INLINED_TIME_STRFTIME_CACHED_LIB_FORMAT_ = RubyStringLibrary.inline(InlineSupport.InlineTarget.create(RubyStringLibrary.class, TIME_STRFTIME_CACHED_TIME_STRFTIME_PRIMITIVE_NODE_TIME_STRFTIME_CACHED_STATE_0_UPDATER.subUpdater(0, 6)));
            /**
             * Format-equality node packed into bits 6 to 10 of the entry state word, plus a Node
             * reference slot in the entry for its child. It compares the incoming format with an
             * entry's cached string and encoding.
             */
            private static final StringHelperNodes.EqualSameEncodingNode INLINED_TIME_STRFTIME_CACHED_EQUAL_NODE_ = StringHelperNodesFactory.EqualSameEncodingNodeGen.inline(InlineSupport.InlineTarget.create(StringHelperNodes.EqualSameEncodingNode.class, TIME_STRFTIME_CACHED_TIME_STRFTIME_PRIMITIVE_NODE_TIME_STRFTIME_CACHED_STATE_0_UPDATER.subUpdater(6, 5), InlineSupport.ReferenceField.create(TimeStrftimeCachedData.lookup_(), "timeStrftimeCached_equalNode__field1_", Node.class)));
            /**
             * Condition profile packed into bits 11 and 12 of the entry state word. It is passed
             * to timeStrftimeCached together with the entry's canUseFast_ flag.
             */
            private static final InlinedConditionProfile INLINED_TIME_STRFTIME_CACHED_YEAR_IS_FAST_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, TIME_STRFTIME_CACHED_TIME_STRFTIME_PRIMITIVE_NODE_TIME_STRFTIME_CACHED_STATE_0_UPDATER.subUpdater(11, 2)));
            /**
             * Library for the generic path, kept in bits 2 to 7 of this node's state_0_, above the
             * two specialization bits.
             */
            private static final RubyStringLibrary INLINED_TIME_STRFTIME_LIB_FORMAT_timeStrftime = RubyStringLibrary.inline(InlineSupport.InlineTarget.create(RubyStringLibrary.class, STATE_0_TimeStrftimePrimitiveNode_UPDATER.subUpdater(2, 6)));

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;

            /**
             * Bits 0 and 1 select the specialization: bit 0 for cached formats, bit 1 for generic.
             * Bits 2 to 7 belong to the generic path's inlined library. That is why every
             * specialization test here masks with 0b11.
             */
            @CompilationFinal @SuppressWarnings("unused") @UnsafeAccessedField private int state_0_;
            /**
             * The five cached nodes that follow are shared by all cache entries and by the generic
             * path. Each is created once, at the first specialization that needs it, and is reused
             * afterwards.
             */
            @Child private TruffleString.ConcatNode concatNode;
            @Child private TruffleString.FromLongNode fromLongNode;
            @Child private TruffleString.CodePointLengthNode codePointLengthNode;
            @Child private TruffleString.FromByteArrayNode fromByteArrayNode;
            @Child private ErrnoErrorNode errnoErrorNode;
            /**
             * Head of a singly linked list of cache entries, newest first. The list is replaced as
             * a whole through TIME_STRFTIME_CACHED_CACHE_UPDATER, and it is set to null when the
             * node turns generic.
             */
            @Child @SuppressWarnings("unused") @UnsafeAccessedField private TimeStrftimeCachedData timeStrftimeCached_cache;

            private TimeStrftimePrimitiveNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length) ? (argumentNodes[0]) : (null);
                this.argumentNodes1_ = (argumentNodes != null && 1 < argumentNodes.length) ? (argumentNodes[1]) : (null);
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {this.argumentNodes0_, this.argumentNodes1_};
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = (Object) this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = (Object) this.argumentNodes1_.execute(frameValue);
                // Masking with 0b11 keeps the inlined-library bits in 2 to 7 from being read as
                // active specializations.
                if ((state_0 & 0b11) != 0 /* is-active */) {
                    if ((argumentNodes0Value_ instanceof RubyTime argumentNodes0Value__)) {
                        // The cached case is walked only while bit 0 is set. After the node turns
                        // generic, bit 0 is cleared and the list is empty, so only the check at
                        // bit 1 remains.
                        if ((state_0 & 0b1) != 0 /* is-active */) {
                            // Visits entries from newest to oldest and returns at the first whose
                            // format equals the argument. Entries added earlier sit further down
                            // the chain.
                            for (TimeStrftimeCachedData s0_ = this.timeStrftimeCached_cache; s0_ != null; s0_ = s0_.next_) {
                                // The shared nodes are stored before an entry is published, so
                                // they are non-null whenever an entry exists. The null checks send
                                // a call that sees otherwise to specialization.
                                TruffleString.ConcatNode concatNode_ = this.concatNode;
                                if (concatNode_ != null) {
                                    TruffleString.FromLongNode fromLongNode_ = this.fromLongNode;
                                    if (fromLongNode_ != null) {
                                        TruffleString.CodePointLengthNode codePointLengthNode_ = this.codePointLengthNode;
                                        if (codePointLengthNode_ != null) {
                                            TruffleString.FromByteArrayNode fromByteArrayNode_ = this.fromByteArrayNode;
                                            if (fromByteArrayNode_ != null) {
                                                ErrnoErrorNode errnoErrorNode_ = this.errnoErrorNode;
                                                if (errnoErrorNode_ != null) {
                                                    // The entry itself is the node given to the inlined
                                                    // equality node, library and profile. Because their
                                                    // state lives in the entry, each cached format keeps
                                                    // separate profiling.
                                                    Node node__ = (s0_);
                                                    // An entry matches when the argument's content
                                                    // equals cachedFormat_ under cachedEncoding_. For
                                                    // example, a format whose text matches an entry but
                                                    // whose encoding differs fails here and moves on to
                                                    // the next entry.
                                                    if (INLINED_TIME_STRFTIME_CACHED_EQUAL_NODE_.execute(node__, INLINED_TIME_STRFTIME_CACHED_LIB_FORMAT_, argumentNodes1Value_, s0_.cachedFormat_, s0_.cachedEncoding_)) {
                                                        // Calls the static cached overload with the entry's
                                                        // precompiled pattern_ and canUseFast_, so the
                                                        // format is not parsed again on this path.
                                                        return TimeStrftimePrimitiveNode.timeStrftimeCached(argumentNodes0Value__, argumentNodes1Value_, INLINED_TIME_STRFTIME_CACHED_LIB_FORMAT_, s0_.cachedFormat_, s0_.cachedEncoding_, s0_.pattern_, INLINED_TIME_STRFTIME_CACHED_EQUAL_NODE_, s0_.canUseFast_, INLINED_TIME_STRFTIME_CACHED_YEAR_IS_FAST_PROFILE_, concatNode_, fromLongNode_, codePointLengthNode_, fromByteArrayNode_, errnoErrorNode_, node__);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Generic case: used once the cache was given up. It parses the format on
                        // every call through timeStrftime, using the same shared nodes.
                        if ((state_0 & 0b10) != 0 /* is-active */) {
                            TruffleString.ConcatNode concatNode_ = this.concatNode;
                            if (concatNode_ != null) {
                                TruffleString.FromLongNode fromLongNode_ = this.fromLongNode;
                                if (fromLongNode_ != null) {
                                    TruffleString.CodePointLengthNode codePointLengthNode_ = this.codePointLengthNode;
                                    if (codePointLengthNode_ != null) {
                                        TruffleString.FromByteArrayNode fromByteArrayNode_ = this.fromByteArrayNode;
                                        if (fromByteArrayNode_ != null) {
                                            ErrnoErrorNode errnoErrorNode_ = this.errnoErrorNode;
                                            if (errnoErrorNode_ != null) {
                                                // No cache lookup happens here. Any format the
                                                // generic library handles is passed straight on.
                                                return timeStrftime(argumentNodes0Value__, argumentNodes1Value_, INLINED_TIME_STRFTIME_LIB_FORMAT_timeStrftime, concatNode_, fromLongNode_, codePointLengthNode_, fromByteArrayNode_, errnoErrorNode_);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Finds or adds a cache entry for the format or, when that is not possible, switches
             * the node to the generic case for good. A finally block then reports any growth in
             * polymorphism.
             */
            private RubyString executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                // Only the two specialization bits are kept for comparison, so changes in the
                // inlined library bits are never reported as polymorphism.
                int oldState_0 = state_0 & 0b11;
                // Entry count before this call. checkForPolymorphicSpecialize compares it with the
                // count afterwards.
                int oldCacheCount = countCaches();
                try {
                    // The only argument type check. It happens inside the try, so the finally
                    // block still runs when a non-RubyTime value is rejected.
                    if (!(argumentNodes0Value instanceof RubyTime)) {
                        throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
                    }
                    RubyTime argumentNodes0Value_ = (RubyTime) argumentNodes0Value;
                    // Stays null unless an entry is visited. It is later handed to the cached
                    // overload as the node that owns the inlined state.
                    Node node__ = (null);
                    // The cache is consulted only while the generic case is inactive. Once bit 1
                    // is set, every miss goes straight to the generic path below.
                    if ((state_0 & 0b10) == 0) {
                        // Outer loop that restarts the walk when the compareAndSet of a new head
                        // fails. It is left by break loop when no entry can be used, or by
                        // returning a result.
                        loop: while (true) {
                            // Counts entries visited without a match. Compared with
                            // TIME_FORMAT_CACHE, it caps the length of the list.
                            int count0_ = 0;
                            // Volatile read of the current head, so the walk starts from the
                            // latest published list.
                            TimeStrftimeCachedData s0_ = TIME_STRFTIME_CACHED_CACHE_UPDATER.getVolatile(this);
                            // Expected head for the later compareAndSet, and the next_ link of any
                            // new entry. Prepending keeps the existing entries unchanged.
                            TimeStrftimeCachedData s0_original_ = s0_;
                            // Walks the list until an entry matches, in which case s0_ stays on
                            // it, or until s0_ becomes null, meaning no entry fits.
                            while (true) {
                                if (s0_ != null) {
                                    // A missing shared node counts the entry as a miss and moves
                                    // on. This only happens if the list was seen before the shared
                                    // nodes were stored.
                                    TruffleString.ConcatNode concatNode_ = this.concatNode;
                                    if (concatNode_ == null) {
                                        count0_++;
                                        s0_ = s0_.next_;
                                        continue;
                                    }
                                    TruffleString.FromLongNode fromLongNode_ = this.fromLongNode;
                                    if (fromLongNode_ == null) {
                                        count0_++;
                                        s0_ = s0_.next_;
                                        continue;
                                    }
                                    TruffleString.CodePointLengthNode codePointLengthNode_ = this.codePointLengthNode;
                                    if (codePointLengthNode_ == null) {
                                        count0_++;
                                        s0_ = s0_.next_;
                                        continue;
                                    }
                                    TruffleString.FromByteArrayNode fromByteArrayNode_ = this.fromByteArrayNode;
                                    if (fromByteArrayNode_ == null) {
                                        count0_++;
                                        s0_ = s0_.next_;
                                        continue;
                                    }
                                    ErrnoErrorNode errnoErrorNode_ = this.errnoErrorNode;
                                    if (errnoErrorNode_ == null) {
                                        count0_++;
                                        s0_ = s0_.next_;
                                        continue;
                                    }
                                    // The entry owns the inlined state for the equality test, just
                                    // as on the fast path.
                                    node__ = (s0_);
                                    // An entry whose format differs is counted and skipped. One
                                    // whose format matches ends the inner walk with s0_ pointing
                                    // at it.
                                    if (!(INLINED_TIME_STRFTIME_CACHED_EQUAL_NODE_.execute(node__, INLINED_TIME_STRFTIME_CACHED_LIB_FORMAT_, argumentNodes1Value, s0_.cachedFormat_, s0_.cachedEncoding_))) {
                                        count0_++;
                                        s0_ = s0_.next_;
                                        continue;
                                    }
                                }
                                // No entry matched: try to add one for this format.
                                if (s0_ == null) {
                                    // Converts the format once, without a cached node, because
                                    // this runs only during specialization. The result becomes the
                                    // entry's fixed key.
                                    TruffleString cachedFormat__ = RubyGuards.asTruffleStringUncached(argumentNodes1Value);
                                    // The new entry is adopted under this node and links to the
                                    // head seen at the start of the walk. It is not visible to
                                    // other readers until the compareAndSet below succeeds.
                                    s0_ = this.insert(new TimeStrftimeCachedData(s0_original_));
                                    // The encoding is read with the new entry as owner, so the
                                    // entry's own library bits are used from the start.
                                    RubyEncoding cachedEncoding__ = INLINED_TIME_STRFTIME_CACHED_LIB_FORMAT_.getEncoding(s0_, argumentNodes1Value);
                                    node__ = (s0_);
                                    // The new key must match the argument it came from, and the
                                    // walk must have visited fewer entries than the limit. For
                                    // example, with a limit of 3 and three non-matching entries,
                                    // count0_ is 3, 3 < 3 fails, and the format goes to the
                                    // generic case.
                                    if (INLINED_TIME_STRFTIME_CACHED_EQUAL_NODE_.execute(node__, INLINED_TIME_STRFTIME_CACHED_LIB_FORMAT_, argumentNodes1Value, cachedFormat__, cachedEncoding__) && count0_ < (getLanguage().options.TIME_FORMAT_CACHE)) {
                                        Objects.requireNonNull(cachedFormat__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        s0_.cachedFormat_ = cachedFormat__;
                                        Objects.requireNonNull(cachedEncoding__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        s0_.cachedEncoding_ = cachedEncoding__;
                                        // The pattern is compiled once per entry from the fixed
                                        // format and encoding. The cached fast path then reuses it
                                        // on every matching call.
                                        s0_.pattern_ = compilePattern(cachedFormat__, cachedEncoding__);
                                        // Computed from the compiled pattern and stored beside it,
                                        // so the cached call does not recompute it.
                                        s0_.canUseFast_ = formatCanBeFast(s0_.pattern_);
                                        // Each shared node is reused when an earlier
                                        // specialization stored it, and otherwise created under
                                        // the new entry and stored on this node. The same steps
                                        // repeat for the four nodes after it.
                                        TruffleString.ConcatNode concatNode__shared = this.concatNode;
                                        TruffleString.ConcatNode concatNode_;
                                        if (concatNode__shared != null) {
                                            concatNode_ = concatNode__shared;
                                        } else {
                                            // A node created here is adopted by the entry rather
                                            // than by this node. It is still stored in this node's
                                            // field and used by every entry and by the generic
                                            // path.
                                            concatNode_ = s0_.insert(TruffleString.ConcatNode.create());
                                            if (concatNode_ == null) {
                                                throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                            }
                                        }
                                        // Stores the shared node only if no other call stored one
                                        // first, so an existing shared node is never replaced.
                                        if (this.concatNode == null) {
                                            this.concatNode = concatNode_;
                                        }
                                        TruffleString.FromLongNode fromLongNode__shared = this.fromLongNode;
                                        TruffleString.FromLongNode fromLongNode_;
                                        if (fromLongNode__shared != null) {
                                            fromLongNode_ = fromLongNode__shared;
                                        } else {
                                            fromLongNode_ = s0_.insert(TruffleString.FromLongNode.create());
                                            if (fromLongNode_ == null) {
                                                throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                            }
                                        }
                                        if (this.fromLongNode == null) {
                                            this.fromLongNode = fromLongNode_;
                                        }
                                        TruffleString.CodePointLengthNode codePointLengthNode__shared = this.codePointLengthNode;
                                        TruffleString.CodePointLengthNode codePointLengthNode_;
                                        if (codePointLengthNode__shared != null) {
                                            codePointLengthNode_ = codePointLengthNode__shared;
                                        } else {
                                            codePointLengthNode_ = s0_.insert(TruffleString.CodePointLengthNode.create());
                                            if (codePointLengthNode_ == null) {
                                                throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                            }
                                        }
                                        if (this.codePointLengthNode == null) {
                                            this.codePointLengthNode = codePointLengthNode_;
                                        }
                                        TruffleString.FromByteArrayNode fromByteArrayNode__shared = this.fromByteArrayNode;
                                        TruffleString.FromByteArrayNode fromByteArrayNode_;
                                        if (fromByteArrayNode__shared != null) {
                                            fromByteArrayNode_ = fromByteArrayNode__shared;
                                        } else {
                                            fromByteArrayNode_ = s0_.insert(TruffleString.FromByteArrayNode.create());
                                            if (fromByteArrayNode_ == null) {
                                                throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                            }
                                        }
                                        if (this.fromByteArrayNode == null) {
                                            this.fromByteArrayNode = fromByteArrayNode_;
                                        }
                                        ErrnoErrorNode errnoErrorNode__shared = this.errnoErrorNode;
                                        ErrnoErrorNode errnoErrorNode_;
                                        if (errnoErrorNode__shared != null) {
                                            errnoErrorNode_ = errnoErrorNode__shared;
                                        } else {
                                            errnoErrorNode_ = s0_.insert(ErrnoErrorNode.create());
                                            if (errnoErrorNode_ == null) {
                                                throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                            }
                                        }
                                        if (this.errnoErrorNode == null) {
                                            this.errnoErrorNode = errnoErrorNode_;
                                        }
                                        // Publishes the new entry only if the head is still the
                                        // one the walk started from. On success bit 0 is set, so
                                        // the fast path starts walking the list.
                                        if (TIME_STRFTIME_CACHED_CACHE_UPDATER.compareAndSet(this, s0_original_, s0_)) {
                                            state_0 = state_0_ = state_0 | 0b1;
                                        } else {
                                            // another thread changed the cache; retry from the current head
                                            break;
                                        }
                                    } else {
                                        // The guard or the limit failed. Clearing s0_ skips the
                                        // cached call, leaves the list unchanged, and goes on to
                                        // the generic switch.
                                        s0_ = null;
                                    }
                                }
                                // Either an existing entry matched during the walk or a new one
                                // was just published. Both cases run the cached overload with this
                                // node's shared fields.
                                if (s0_ != null) {
                                    return TimeStrftimePrimitiveNode.timeStrftimeCached(argumentNodes0Value_, argumentNodes1Value, INLINED_TIME_STRFTIME_CACHED_LIB_FORMAT_, s0_.cachedFormat_, s0_.cachedEncoding_, s0_.pattern_, INLINED_TIME_STRFTIME_CACHED_EQUAL_NODE_, s0_.canUseFast_, INLINED_TIME_STRFTIME_CACHED_YEAR_IS_FAST_PROFILE_, this.concatNode, this.fromLongNode, this.codePointLengthNode, this.fromByteArrayNode, this.errnoErrorNode, node__);
                                }
                                // Reached only with s0_ null. It leaves both loops and falls
                                // through to the generic case.
                                break loop;
                            }
                        }
                    }
                    // Generic switch. It obtains each shared node, reusing the one stored by
                    // cached entries if there is one. Nodes created here are adopted directly by
                    // this node.
                    TruffleString.ConcatNode concatNode__shared = this.concatNode;
                    TruffleString.ConcatNode concatNode_;
                    if (concatNode__shared != null) {
                        concatNode_ = concatNode__shared;
                    } else {
                        // Adopted by this node, since no cache entry is involved on this path.
                        concatNode_ = super.insert((TruffleString.ConcatNode.create()));
                        if (concatNode_ == null) {
                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                    }
                    if (this.concatNode == null) {
                        // Publishes the adopted node's fields before the reference, so other
                        // threads reading the shared field see a complete node.
                        VarHandle.storeStoreFence();
                        this.concatNode = concatNode_;
                    }
                    TruffleString.FromLongNode fromLongNode__shared = this.fromLongNode;
                    TruffleString.FromLongNode fromLongNode_;
                    if (fromLongNode__shared != null) {
                        fromLongNode_ = fromLongNode__shared;
                    } else {
                        fromLongNode_ = super.insert((TruffleString.FromLongNode.create()));
                        if (fromLongNode_ == null) {
                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                    }
                    if (this.fromLongNode == null) {
                        VarHandle.storeStoreFence();
                        this.fromLongNode = fromLongNode_;
                    }
                    TruffleString.CodePointLengthNode codePointLengthNode__shared = this.codePointLengthNode;
                    TruffleString.CodePointLengthNode codePointLengthNode_;
                    if (codePointLengthNode__shared != null) {
                        codePointLengthNode_ = codePointLengthNode__shared;
                    } else {
                        codePointLengthNode_ = super.insert((TruffleString.CodePointLengthNode.create()));
                        if (codePointLengthNode_ == null) {
                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                    }
                    if (this.codePointLengthNode == null) {
                        VarHandle.storeStoreFence();
                        this.codePointLengthNode = codePointLengthNode_;
                    }
                    TruffleString.FromByteArrayNode fromByteArrayNode__shared = this.fromByteArrayNode;
                    TruffleString.FromByteArrayNode fromByteArrayNode_;
                    if (fromByteArrayNode__shared != null) {
                        fromByteArrayNode_ = fromByteArrayNode__shared;
                    } else {
                        fromByteArrayNode_ = super.insert((TruffleString.FromByteArrayNode.create()));
                        if (fromByteArrayNode_ == null) {
                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                    }
                    if (this.fromByteArrayNode == null) {
                        VarHandle.storeStoreFence();
                        this.fromByteArrayNode = fromByteArrayNode_;
                    }
                    ErrnoErrorNode errnoErrorNode__shared = this.errnoErrorNode;
                    ErrnoErrorNode errnoErrorNode_;
                    if (errnoErrorNode__shared != null) {
                        errnoErrorNode_ = errnoErrorNode__shared;
                    } else {
                        errnoErrorNode_ = super.insert((ErrnoErrorNode.create()));
                        if (errnoErrorNode_ == null) {
                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                    }
                    if (this.errnoErrorNode == null) {
                        VarHandle.storeStoreFence();
                        this.errnoErrorNode = errnoErrorNode_;
                    }
                    // Drops every cache entry. The cached specialization is never re-entered,
                    // because the check at bit 1 earlier in this method skips the walk from now
                    // on.
                    this.timeStrftimeCached_cache = null;
                    // Clears bit 0 and keeps every other bit, including the generic library's bits
                    // 2 to 7.
                    state_0 = state_0_ = state_0 & 0xfffffffe /* remove timeStrftimeCached */;
                    // Sets bit 1. From now on the fast path goes straight to timeStrftime for any
                    // format.
                    state_0 = state_0_ = state_0 | 0b10 /* add timeStrftime */;
                    return timeStrftime(argumentNodes0Value_, argumentNodes1Value, INLINED_TIME_STRFTIME_LIB_FORMAT_timeStrftime, concatNode_, fromLongNode_, codePointLengthNode_, fromByteArrayNode_, errnoErrorNode_);
                } finally {
                    // Runs whether the call returned or threw. It is skipped on the first
                    // specialization, when no case was active, since that is not a change from an
                    // earlier shape.
                    if (oldState_0 != 0) {
                        checkForPolymorphicSpecialize(oldState_0, oldCacheCount);
                    }
                }
            }

            /**
             * Reports polymorphism when the set of active cases changed or the list got longer.
             * For example, old state 0b01 with one entry followed by a second format gives two
             * entries, and 1 < 2 triggers a report. A switch to generic gives 0b01 ^ 0b10 != 0.
             */
            private void checkForPolymorphicSpecialize(int oldState_0, int oldCacheCount) {
                int state_0 = state_0_;
                int newState_0 = state_0 & 0b11;
                // reportPolymorphicSpecialize tells the Truffle runtime that this node took on
                // more shapes, so the runtime can act on it.
                if ((oldState_0 ^ newState_0) != 0 || oldCacheCount < countCaches()) {
                    reportPolymorphicSpecialize();
                }
            }

            /**
             * Walks the list from the head and counts entries. The count is 0 once the node has
             * turned generic and the list has been set to null.
             */
            private int countCaches() {
                int timeStrftimeCacheCount_ = 0;
                for (TimeStrftimeCachedData s0_ = this.timeStrftimeCached_cache; s0_ != null; s0_ = s0_.next_) {
                    timeStrftimeCacheCount_++;
                }
                return timeStrftimeCacheCount_;
            }

            @GeneratedBy(TimeStrftimePrimitiveNode.class)
            @DenyReplace
            @SuppressWarnings("unused")
            private static final class TimeStrftimeCachedData extends Node implements DSLSupport.SpecializationDataNode {

                @Child TimeStrftimeCachedData next_;
                /**
                 * Packed state for the three inlined helpers of this entry. Which bits belong to
                 * which helper is set by the updaters on the outer node.
                 */
                @CompilationFinal @UnsafeAccessedField private int timeStrftimeCached_state_0_;
                /**
                 * Fixed format key. It is set once when the entry is built, before the entry is
                 * published.
                 */
                @CompilationFinal TruffleString cachedFormat_;
                @CompilationFinal RubyEncoding cachedEncoding_;
                /**
                 * Compiled pattern tokens. dimensions = 1 makes the array elements
                 * compilation-final too, so compiled code can fold the token walk.
                 */
                @CompilationFinal(dimensions = 1) RubyDateFormatter.Token[] pattern_;
                /**
                 * Child slot used by the inlined equality node. It is declared here so that each
                 * entry carries its own instance.
                 */
                @Child @UnsafeAccessedField private Node timeStrftimeCached_equalNode__field1_;
                /**
                 * Result of formatCanBeFast for this pattern, fixed once the entry is built.
                 */
                @CompilationFinal boolean canUseFast_;

                /**
                 * Prepends the entry to an existing chain. The key fields are filled in
                 * afterwards, during specialization.
                 */
                TimeStrftimeCachedData(TimeStrftimeCachedData next_) {
                    this.next_ = next_;
                }

                /**
                 * Gives the outer node's static updaters access to this class's private fields
                 * when they are created.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }
            }

        }
    }

    /**
     * Factory for the eleven-argument node: a RubyClass, eight boxed Integers, a boxed Boolean and
     * one final value of any type, with a guard linking the last two. All are passed to
     * timeSFromArray.
     */
    @GeneratedBy(TimeSFromArrayPrimitiveNode.class)
    public static final class TimeSFromArrayPrimitiveNodeFactory implements NodeFactory<TimeSFromArrayPrimitiveNode> {

        private static final TimeSFromArrayPrimitiveNodeFactory TIME_SFROM_ARRAY_PRIMITIVE_NODE_FACTORY_INSTANCE = new TimeSFromArrayPrimitiveNodeFactory();

        private TimeSFromArrayPrimitiveNodeFactory() {
        }

        @Override
        public Class<TimeSFromArrayPrimitiveNode> getNodeClass() {
            return TimeSFromArrayPrimitiveNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Eleven entries, one for each child field of TimeSFromArrayPrimitiveNodeGen in
            // argument order.
            return List.of(RubyNode.class, RubyNode.class, RubyNode.class, RubyNode.class, RubyNode.class, RubyNode.class, RubyNode.class, RubyNode.class, RubyNode.class, RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public TimeSFromArrayPrimitiveNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<TimeSFromArrayPrimitiveNode> getInstance() {
            return TIME_SFROM_ARRAY_PRIMITIVE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static TimeSFromArrayPrimitiveNode create(RubyNode[] argumentNodes) {
            return new TimeSFromArrayPrimitiveNodeGen(argumentNodes);
        }

        @GeneratedBy(TimeSFromArrayPrimitiveNode.class)
        public static final class TimeSFromArrayPrimitiveNodeGen extends TimeSFromArrayPrimitiveNode {

            /**
             * Child nodes in argument order. Indexes 1 to 8 must yield Integer, 9 must yield
             * Boolean, and 10 is passed through unchanged.
             */
            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            @Child private RubyNode argumentNodes2_;
            @Child private RubyNode argumentNodes3_;
            @Child private RubyNode argumentNodes4_;
            @Child private RubyNode argumentNodes5_;
            @Child private RubyNode argumentNodes6_;
            @Child private RubyNode argumentNodes7_;
            @Child private RubyNode argumentNodes8_;
            @Child private RubyNode argumentNodes9_;
            @Child private RubyNode argumentNodes10_;

            /**
             * Bit 0 only. It is set once a call has passed every type test and the final guard.
             */
            @CompilationFinal private int state_0_;

            /**
             * Each slot is filled only if the array is long enough. All eleven children are
             * executed without a null check, so the array must hold at least eleven nodes.
             */
            private TimeSFromArrayPrimitiveNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length) ? (argumentNodes[0]) : (null);
                this.argumentNodes1_ = (argumentNodes != null && 1 < argumentNodes.length) ? (argumentNodes[1]) : (null);
                this.argumentNodes2_ = (argumentNodes != null && 2 < argumentNodes.length) ? (argumentNodes[2]) : (null);
                this.argumentNodes3_ = (argumentNodes != null && 3 < argumentNodes.length) ? (argumentNodes[3]) : (null);
                this.argumentNodes4_ = (argumentNodes != null && 4 < argumentNodes.length) ? (argumentNodes[4]) : (null);
                this.argumentNodes5_ = (argumentNodes != null && 5 < argumentNodes.length) ? (argumentNodes[5]) : (null);
                this.argumentNodes6_ = (argumentNodes != null && 6 < argumentNodes.length) ? (argumentNodes[6]) : (null);
                this.argumentNodes7_ = (argumentNodes != null && 7 < argumentNodes.length) ? (argumentNodes[7]) : (null);
                this.argumentNodes8_ = (argumentNodes != null && 8 < argumentNodes.length) ? (argumentNodes[8]) : (null);
                this.argumentNodes9_ = (argumentNodes != null && 9 < argumentNodes.length) ? (argumentNodes[9]) : (null);
                this.argumentNodes10_ = (argumentNodes != null && 10 < argumentNodes.length) ? (argumentNodes[10]) : (null);
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_, this.argumentNodes3_, this.argumentNodes4_, this.argumentNodes5_, this.argumentNodes6_, this.argumentNodes7_, this.argumentNodes8_, this.argumentNodes9_, this.argumentNodes10_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = (Object) this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = (Object) this.argumentNodes1_.execute(frameValue);
                Object argumentNodes2Value_ = (Object) this.argumentNodes2_.execute(frameValue);
                Object argumentNodes3Value_ = (Object) this.argumentNodes3_.execute(frameValue);
                Object argumentNodes4Value_ = (Object) this.argumentNodes4_.execute(frameValue);
                Object argumentNodes5Value_ = (Object) this.argumentNodes5_.execute(frameValue);
                Object argumentNodes6Value_ = (Object) this.argumentNodes6_.execute(frameValue);
                Object argumentNodes7Value_ = (Object) this.argumentNodes7_.execute(frameValue);
                Object argumentNodes8Value_ = (Object) this.argumentNodes8_.execute(frameValue);
                Object argumentNodes9Value_ = (Object) this.argumentNodes9_.execute(frameValue);
                Object argumentNodes10Value_ = (Object) this.argumentNodes10_.execute(frameValue);
                // Type tests run in argument order, and the first failure leaves the fast path.
                // Every child has already run by then, so all argument side effects have taken
                // place.
                if ((state_0 != 0 /* is-active */) && (argumentNodes0Value_ instanceof RubyClass argumentNodes0Value__) && (argumentNodes1Value_ instanceof Integer)) {
                    int argumentNodes1Value__ = (int) (Integer) argumentNodes1Value_;
                    if ((argumentNodes2Value_ instanceof Integer)) {
                        int argumentNodes2Value__ = (int) (Integer) argumentNodes2Value_;
                        if ((argumentNodes3Value_ instanceof Integer)) {
                            int argumentNodes3Value__ = (int) (Integer) argumentNodes3Value_;
                            if ((argumentNodes4Value_ instanceof Integer)) {
                                int argumentNodes4Value__ = (int) (Integer) argumentNodes4Value_;
                                if ((argumentNodes5Value_ instanceof Integer)) {
                                    int argumentNodes5Value__ = (int) (Integer) argumentNodes5Value_;
                                    if ((argumentNodes6Value_ instanceof Integer)) {
                                        int argumentNodes6Value__ = (int) (Integer) argumentNodes6Value_;
                                        if ((argumentNodes7Value_ instanceof Integer)) {
                                            int argumentNodes7Value__ = (int) (Integer) argumentNodes7Value_;
                                            if ((argumentNodes8Value_ instanceof Integer)) {
                                                int argumentNodes8Value__ = (int) (Integer) argumentNodes8Value_;
                                                // The Boolean is unboxed before the guard below,
                                                // because the guard branches on its value.
                                                if ((argumentNodes9Value_ instanceof Boolean)) {
                                                    boolean argumentNodes9Value__ = (boolean) (Boolean) argumentNodes9Value_;
                                                    // Passes when the flag is true, when the last value
                                                    // is not a Ruby dynamic object, or when it is nil.
                                                    // For example, flag false with a non-nil dynamic
                                                    // object fails, respecializes, and is then rejected.
                                                    if (argumentNodes9Value__ || !RubyGuards.isRubyDynamicObject(argumentNodes10Value_) || RubyGuards.isNil(argumentNodes10Value_)) {
                                                        return timeSFromArray(argumentNodes0Value__, argumentNodes1Value__, argumentNodes2Value__, argumentNodes3Value__, argumentNodes4Value__, argumentNodes5Value__, argumentNodes6Value__, argumentNodes7Value__, argumentNodes8Value__, argumentNodes9Value__, argumentNodes10Value_);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_, argumentNodes3Value_, argumentNodes4Value_, argumentNodes5Value_, argumentNodes6Value_, argumentNodes7Value_, argumentNodes8Value_, argumentNodes9Value_, argumentNodes10Value_);
            }

            /**
             * Repeats the fast-path tests in the same order. Bit 0 is set only if every test and
             * the guard pass, so a rejected call leaves the node unspecialized.
             */
            private RubyTime executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value, Object argumentNodes2Value, Object argumentNodes3Value, Object argumentNodes4Value, Object argumentNodes5Value, Object argumentNodes6Value, Object argumentNodes7Value, Object argumentNodes8Value, Object argumentNodes9Value, Object argumentNodes10Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyClass) {
                    RubyClass argumentNodes0Value_ = (RubyClass) argumentNodes0Value;
                    if (argumentNodes1Value instanceof Integer) {
                        int argumentNodes1Value_ = (int) (Integer) argumentNodes1Value;
                        if (argumentNodes2Value instanceof Integer) {
                            int argumentNodes2Value_ = (int) (Integer) argumentNodes2Value;
                            if (argumentNodes3Value instanceof Integer) {
                                int argumentNodes3Value_ = (int) (Integer) argumentNodes3Value;
                                if (argumentNodes4Value instanceof Integer) {
                                    int argumentNodes4Value_ = (int) (Integer) argumentNodes4Value;
                                    if (argumentNodes5Value instanceof Integer) {
                                        int argumentNodes5Value_ = (int) (Integer) argumentNodes5Value;
                                        if (argumentNodes6Value instanceof Integer) {
                                            int argumentNodes6Value_ = (int) (Integer) argumentNodes6Value;
                                            if (argumentNodes7Value instanceof Integer) {
                                                int argumentNodes7Value_ = (int) (Integer) argumentNodes7Value;
                                                if (argumentNodes8Value instanceof Integer) {
                                                    int argumentNodes8Value_ = (int) (Integer) argumentNodes8Value;
                                                    if (argumentNodes9Value instanceof Boolean) {
                                                        boolean argumentNodes9Value_ = (boolean) (Boolean) argumentNodes9Value;
                                                        // Same guard as the fast path. The specialization is
                                                        // recorded only once it holds, and the call then
                                                        // proceeds.
                                                        if (argumentNodes9Value_ || !RubyGuards.isRubyDynamicObject(argumentNodes10Value) || RubyGuards.isNil(argumentNodes10Value)) {
                                                            state_0 = state_0_ = state_0 | 0b1;
                                                            return timeSFromArray(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_, argumentNodes3Value_, argumentNodes4Value_, argumentNodes5Value_, argumentNodes6Value_, argumentNodes7Value_, argumentNodes8Value_, argumentNodes9Value_, argumentNodes10Value);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Reports all eleven children and values, so the argument that failed can be
                // picked out by position.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_, this.argumentNodes3_, this.argumentNodes4_, this.argumentNodes5_, this.argumentNodes6_, this.argumentNodes7_, this.argumentNodes8_, this.argumentNodes9_, this.argumentNodes10_}, argumentNodes0Value, argumentNodes1Value, argumentNodes2Value, argumentNodes3Value, argumentNodes4Value, argumentNodes5Value, argumentNodes6Value, argumentNodes7Value, argumentNodes8Value, argumentNodes9Value, argumentNodes10Value);
            }

        }
    }

}
