/*
 * Builds the runnable forms of five type-checking nodes declared in TypeNodes: a frozen check that
 * can be inlined into a host node or used uncached, and factories for mutable-string, real-number,
 * undefined and boolean-conversion nodes that each evaluate one child RubyNode. The specializing
 * nodes record the cases they have seen as bits in a compilation-final int. Their execute tries
 * only the recorded cases; on a miss it drops out of compiled code and calls executeAndSpecialize,
 * which sets the new bit and runs that case. Cached helper nodes are inserted and fenced before
 * the reference and state bit that publish them are written. Inlined profiles and boolean casts
 * keep their state in bit ranges of the host's state int and in extra node fields.
 */
package org.renvitia.core.support;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;
import com.oracle.truffle.api.profiles.InlinedConditionProfile;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;
import org.renvitia.core.cast.BooleanCastNode;
import org.renvitia.core.cast.BooleanCastNodeGen;
import org.renvitia.core.string.ImmutableRubyString;
import org.renvitia.core.string.RubyString;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypesGen;
import org.renvitia.language.dispatch.DispatchNode;
import org.renvitia.language.objects.IsANode;
import org.renvitia.language.objects.IsFrozenNode;
import org.renvitia.language.objects.IsFrozenNodeGen;

/**
 * Only holds the nested node classes and factories; it has no state of its own.
 */
@GeneratedBy(TypeNodes.class)
public final class TypeNodesFactory {

    /**
     * Supplies the frozen check in two forms: one inlined into a caller's fields, and a shared
     * uncached one.
     */
    @GeneratedBy(TypeNodes.CheckFrozenNode.class)
    public static final class CheckFrozenNodeGen {

        /**
         * A single stateless instance is enough, because the uncached path builds no caches and
         * profiles nothing.
         */
        private static final Uncached UNCACHED = new Uncached();

        /**
         * Returns the same shared UNCACHED instance on every call.
         */
        @NeverDefault
        public static TypeNodes.CheckFrozenNode getUncached() {
            return UNCACHED;
        }

        /**
         * The target must provide two state bits and one Node reference field; Inlined reads and
         * writes these through the host node passed to execute, not through its own fields.
         */
        @NeverDefault
        public static TypeNodes.CheckFrozenNode inline(@InlineSupport.RequiredFields({@InlineSupport.RequiredField(bits = 2, value = InlineSupport.StateField.class),
                @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class)}) InlineSupport.InlineTarget target) {
            return new Inlined(target);
        }

        /**
         * Holds only field accessors, so one instance can serve its host while the per-call host
         * node carries the actual state.
         */
        @GeneratedBy(TypeNodes.CheckFrozenNode.class)
        @DenyReplace
        private static final class Inlined extends TypeNodes.CheckFrozenNode implements UnadoptableNode {

            /**
             * Two bits taken from the host: bit 0 marks that the IsFrozenNode cache is set, and
             * bit 1 belongs to the error branch profile.
             */
            private final InlineSupport.StateField state_0_;
            /**
             * Reads and writes the cached IsFrozenNode stored in the host node's reference field.
             */
            private final InlineSupport.ReferenceField<IsFrozenNode> isFrozenNode_;
            /**
             * Shares the host's state field through a one-bit sub-updater at offset 1, so it
             * cannot clash with the cache flag in bit 0.
             */
            private final InlinedBranchProfile errorProfile_;

            private Inlined(InlineSupport.InlineTarget target) {
                // The target class must be CheckFrozenNode or a supertype of it, or the field
                // layout it hands out would not match.
                assert target.getTargetClass().isAssignableFrom(TypeNodes.CheckFrozenNode.class);
                this.state_0_ = target.getState(0, 2);
                this.isFrozenNode_ = target.getReference(1, IsFrozenNode.class);
                this.errorProfile_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, state_0_.subUpdater(1, 1)));
            }

            @Override
            public void execute(Node arg0Value, Object arg1Value) {
                // State is read from the host node given as the first argument, because this
                // instance has no fields of its own to hold it.
                int state_0 = this.state_0_.get(arg0Value);
                if ((state_0 & 0b1) != 0 /* specialized: IsFrozenNode cached */) {
                    IsFrozenNode isFrozenNode__ = this.isFrozenNode_.get(arg0Value);
                    // The reference is checked too, because the state bit alone does not prove the
                    // cached node is already visible here.
                    if (isFrozenNode__ != null) {
                        assert InlineSupport.validate(arg0Value, this.state_0_);
                        TypeNodes.CheckFrozenNode.check(arg0Value, arg1Value, isFrozenNode__, this.errorProfile_);
                        return;
                    }
                }
                // Leaves compiled code and invalidates it, because the state and cache are about
                // to change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(arg0Value, arg1Value);
            }

            /**
             * Always builds a fresh IsFrozenNode and stores it, then runs the check with it, so
             * the next call takes the fast path.
             */
            private void executeAndSpecialize(Node arg0Value, Object arg1Value) {
                int state_0 = this.state_0_.get(arg0Value);
                // Inserting into the host adopts the new node under the host, so it becomes part
                // of the host's tree.
                IsFrozenNode isFrozenNode__ = arg0Value.insert(IsFrozenNodeGen.create());
                Objects.requireNonNull(isFrozenNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // The fence makes the node's construction visible before the reference is
                // published; the reference is then written before the state bit, so a reader that
                // sees bit 0 finds a usable node.
                VarHandle.storeStoreFence();
                this.isFrozenNode_.set(arg0Value, isFrozenNode__);
                state_0 = state_0 | 0b1;
                this.state_0_.set(arg0Value, state_0);
                assert InlineSupport.validate(arg0Value, this.state_0_);
                TypeNodes.CheckFrozenNode.check(arg0Value, arg1Value, isFrozenNode__, this.errorProfile_);
            }

        }
        /**
         * Runs outside compilation with uncached helpers and keeps no state, so every call does
         * the same work.
         */
        @GeneratedBy(TypeNodes.CheckFrozenNode.class)
        @DenyReplace
        private static final class Uncached extends TypeNodes.CheckFrozenNode implements UnadoptableNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public void execute(Node arg0Value, Object arg1Value) {
                TypeNodes.CheckFrozenNode.check(arg0Value, arg1Value, IsFrozenNodeGen.getUncached(), InlinedBranchProfile.getUncached());
            }

        }
    }
    /**
     * Singleton factory that builds CheckMutableStringNodeGen instances from an argument-node
     * array.
     */
    @GeneratedBy(TypeNodes.CheckMutableStringNode.class)
    public static final class CheckMutableStringNodeFactory implements NodeFactory<TypeNodes.CheckMutableStringNode> {

        private static final CheckMutableStringNodeFactory CHECK_MUTABLE_STRING_NODE_FACTORY_INSTANCE = new CheckMutableStringNodeFactory();

        private CheckMutableStringNodeFactory() {
        }

        @GeneratedBy(TypeNodes.CheckMutableStringNode.class)
        public static final class CheckMutableStringNodeGen extends TypeNodes.CheckMutableStringNode {

            /**
             * Lets the inlined error profile reach this node's own state_0_ field.
             */
            private static final InlineSupport.StateField STATE_0_CheckMutableStringNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Takes bit 2 of state_0_, above the two specialization bits, so it is shared by all
             * instances through their own field.
             */
            private static final InlinedBranchProfile INLINED_CHECK_ERROR_PROFILE_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_CheckMutableStringNode_UPDATER.subUpdater(2, 1)));

            @Node.Child private RubyNode argumentNodes0_;
            /**
             * Bit 0 is set once a RubyString has been seen and bit 1 once an ImmutableRubyString
             * has; both can be set at once.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;

            /**
             * Only the first element is used; a null or empty array leaves the child null.
             */
            private CheckMutableStringNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? (RubyNode) argumentNodes[0] : null);
            }

            /**
             * Builds a new one-element array on each call, so callers cannot change the stored
             * child through it.
             */
            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {this.argumentNodes0_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = (Object) this.argumentNodes0_.execute(frameValue);
                // Skips both type tests when no case has been recorded yet, as on the first run.
                if ((state_0 & 0b11) != 0 /* check(RubyString) || checkImmutable(ImmutableRubyString) */) {
                    if ((state_0 & 0b1) != 0 /* check(RubyString) */ && argumentNodes0Value_ instanceof RubyString) {
                        RubyString argumentNodes0Value__ = (RubyString) argumentNodes0Value_;
                        return check(argumentNodes0Value__, INLINED_CHECK_ERROR_PROFILE_);
                    }
                    if ((state_0 & 0b10) != 0 /* checkImmutable(ImmutableRubyString) */ && argumentNodes0Value_ instanceof ImmutableRubyString) {
                        ImmutableRubyString argumentNodes0Value__ = (ImmutableRubyString) argumentNodes0Value_;
                        return checkImmutable(argumentNodes0Value__);
                    }
                }
                // Reached when nothing is recorded or the value's type is not among the recorded
                // cases; for example, with only bit 0 set an ImmutableRubyString comes here and
                // sets bit 1.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Bits are only ever added, so a node that has seen both string kinds keeps checking
             * for both.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyString) {
                    RubyString argumentNodes0Value_ = (RubyString) argumentNodes0Value;
                    state_0 = state_0 | 0b1 /* check(RubyString) */;
                    state_0_ = state_0;
                    return check(argumentNodes0Value_, INLINED_CHECK_ERROR_PROFILE_);
                } else if (argumentNodes0Value instanceof ImmutableRubyString) {
                    ImmutableRubyString argumentNodes0Value_1 = (ImmutableRubyString) argumentNodes0Value;
                    state_0 = state_0 | 0b10 /* checkImmutable(ImmutableRubyString) */;
                    state_0_ = state_0;
                    return checkImmutable(argumentNodes0Value_1);
                } else {
                    // Any other value is rejected without touching state, so a later string can
                    // still specialize.
                    throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
                }
            }

        }
        @Override
        public Class<TypeNodes.CheckMutableStringNode> getNodeClass() {
            return TypeNodes.CheckMutableStringNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                List.of(
                    (Class<?>) RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                (Class<? extends Node>) RubyNode.class);
        }

        /**
         * Accepts exactly one argument that is null or a RubyNode array; any other shape is
         * rejected.
         */
        @Override
        public TypeNodes.CheckMutableStringNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        /**
         * Returns the one shared factory instance.
         */
        public static NodeFactory<TypeNodes.CheckMutableStringNode> getInstance() {
            return CHECK_MUTABLE_STRING_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static TypeNodes.CheckMutableStringNode create(RubyNode[] argumentNodes) {
            return new CheckMutableStringNodeGen(argumentNodes);
        }

    }
    /**
     * Singleton factory for CheckRealNodeGen, the node that checks whether a value is a real
     * number.
     */
    @GeneratedBy(TypeNodes.CheckRealNode.class)
    public static final class CheckRealNodeFactory implements NodeFactory<TypeNodes.CheckRealNode> {

        private static final CheckRealNodeFactory CHECK_REAL_NODE_FACTORY_INSTANCE = new CheckRealNodeFactory();

        private CheckRealNodeFactory() {
        }

        @GeneratedBy(TypeNodes.CheckRealNode.class)
        public static final class CheckRealNodeGen extends TypeNodes.CheckRealNode {

            /**
             * The updater works on the fallback_state_0_ field of FallbackData, not on this node,
             * so the inlined helpers keep their state inside that data node.
             */
            private static final InlineSupport.StateField FALLBACK_CHECK_REAL_NODE_FALLBACK_STATE_0_UPDATER = InlineSupport.StateField.create(FallbackData.lookup_(), "fallback_state_0_");
            /**
             * Uses bits 0 to 1 of FallbackData's state for the numeric condition profile.
             */
            private static final InlinedConditionProfile INLINED_FALLBACK_NUMERIC_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, FALLBACK_CHECK_REAL_NODE_FALLBACK_STATE_0_UPDATER.subUpdater(0, 2)));
            /**
             * Gives the boolean cast bits 2 to 17 of the same state, right after the profile, plus
             * the reference field fallback_booleanCastNode__field1_.
             */
            private static final BooleanCastNode INLINED_FALLBACK_BOOLEAN_CAST_NODE_ = BooleanCastNodeGen.inline(InlineSupport.InlineTarget.create(BooleanCastNode.class, FALLBACK_CHECK_REAL_NODE_FALLBACK_STATE_0_UPDATER.subUpdater(2, 16), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_booleanCastNode__field1_", Node.class)));

            @Node.Child private RubyNode argumentNodes0_;
            /**
             * Bits 0 to 3 mark check(int), check(long), check(double) and other(); bits 4 to 5
             * store the cast code chosen for the implicit long case.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Created only when other() is first needed; it holds other()'s cached nodes and its
             * inlined state.
             */
            @Node.Child private FallbackData fallback_cache;

            private CheckRealNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? (RubyNode) argumentNodes[0] : null);
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {this.argumentNodes0_};
            }

            /** Whether the value is one that the typed specializations do not take, so that other() applies. */
            private boolean fallbackGuard_(int state_0, Object argumentNodes0Value) {
                // True only if the value cannot take the long case (it is not an implicit long, or
                // check(long) is recorded with both cast bits set) and cannot take the double case
                // (it is not a Double, or check(double) is recorded). For example, with state
                // 0b1000 and a Double value this returns false, so execute specializes and sets
                // bit 2.
                if ((((state_0 & 0b10) != 0 && (state_0 & 0b110000) == 0b110000) || !RubyTypesGen.isImplicitLong(argumentNodes0Value)) && ((state_0 & 0b100) != 0 || !(argumentNodes0Value instanceof Double))) {
                    return true;
                }
                return false;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = (Object) this.argumentNodes0_.execute(frameValue);
                // Each typed case is tried in the same order as executeAndSpecialize uses, so a
                // value reaches the case it was recorded for.
                if ((state_0 & 0b1111) != 0 /* check(int) || check(long) || check(double) || other(Object) */) {
                    if ((state_0 & 0b1) != 0 /* check(int) */ && argumentNodes0Value_ instanceof Integer) {
                        int argumentNodes0Value__ = (int) ((int) argumentNodes0Value_);
                        return check(argumentNodes0Value__);
                    }
                    // The stored cast code is shifted down from bits 4 to 5 and used both to test
                    // the value and to convert it.
                    if ((state_0 & 0b10) != 0 /* check(long); bits 4-5 hold the implicit long cast */ && RubyTypesGen.isImplicitLong((state_0 & 0b110000) >>> 4, argumentNodes0Value_)) {
                        long argumentNodes0Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b110000) >>> 4, argumentNodes0Value_);
                        return check(argumentNodes0Value__);
                    }
                    if ((state_0 & 0b100) != 0 /* check(double) */ && argumentNodes0Value_ instanceof Double) {
                        double argumentNodes0Value__ = (double) ((double) argumentNodes0Value_);
                        return check(argumentNodes0Value__);
                    }
                    if ((state_0 & 0b1000) != 0 /* other(Object) */) {
                        FallbackData s3_ = this.fallback_cache;
                        if (s3_ != null) {
                            {
                                // FallbackData is passed as the node for the inlined boolean cast,
                                // because its state and reference fields live in that object.
                                Node booleanCastNode__ = (s3_);
                                // Applying the guard keeps values that a typed case could take
                                // from reaching other(); they fall through so their own case gets
                                // recorded.
                                if ((fallbackGuard_(state_0, argumentNodes0Value_))) {
                                    return TypeNodes.CheckRealNode.other(argumentNodes0Value_, s3_.isANode_, INLINED_FALLBACK_NUMERIC_PROFILE_, s3_.isRealNode_, INLINED_FALLBACK_BOOLEAN_CAST_NODE_, booleanCastNode__);
                                }
                            }
                        }
                    }
                }
                // Reached on an unrecorded type, a fallback value before FallbackData exists, or a
                // guard miss.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Tests int first, then implicit long, then double, then falls back to other(), and
             * records the first case that matches.
             */
            private boolean executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof Integer) {
                    int argumentNodes0Value_ = (int) argumentNodes0Value;
                    state_0 = state_0 | 0b1 /* check(int) */;
                    state_0_ = state_0;
                    return check(argumentNodes0Value_);
                }
                int longCast0;
                // A code of 0 means the value cannot be taken as a long, so the search moves on to
                // double.
                if ((longCast0 = RubyTypesGen.specializeImplicitLong(argumentNodes0Value)) != 0) {
                    long argumentNodes0Value_ = RubyTypesGen.asImplicitLong(longCast0, argumentNodes0Value);
                    // The code is stored in bits 4 to 5; for example, a code of 2 sets 0b100000,
                    // and with bit 1 the state gains 0b100010; execute later reads back (0b100010
                    // & 0b110000) >>> 4 = 2.
                    state_0 = state_0 | (longCast0 << 4);
                    state_0 = state_0 | 0b10 /* check(long) */;
                    state_0_ = state_0;
                    return check(argumentNodes0Value_);
                }
                if (argumentNodes0Value instanceof Double) {
                    double argumentNodes0Value_1 = (double) argumentNodes0Value;
                    state_0 = state_0 | 0b100 /* check(double) */;
                    state_0_ = state_0;
                    return check(argumentNodes0Value_1);
                }
                {
                    Node booleanCastNode__ = null;
                    FallbackData s3_ = null;
                    // A new FallbackData is inserted under this node, and its caches are inserted
                    // under it in turn so the data node adopts them.
                    s3_ = insert(new FallbackData());
                    IsANode isANode__ = (s3_.insert((IsANode.create())));
                    Objects.requireNonNull(isANode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s3_.isANode_ = isANode__;
                    DispatchNode isRealNode__ = (s3_.insert((DispatchNode.create())));
                    Objects.requireNonNull(isRealNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s3_.isRealNode_ = isRealNode__;
                    booleanCastNode__ = (s3_);
                    // FallbackData is fully built before fallback_cache is published, and the
                    // state bit is written only after that.
                    VarHandle.storeStoreFence();
                    this.fallback_cache = s3_;
                    state_0 = state_0 | 0b1000 /* other(Object) */;
                    state_0_ = state_0;
                    // Runs other() with the local nodes just built rather than reading them back
                    // from the fields.
                    return TypeNodes.CheckRealNode.other(argumentNodes0Value, isANode__, INLINED_FALLBACK_NUMERIC_PROFILE_, isRealNode__, INLINED_FALLBACK_BOOLEAN_CAST_NODE_, booleanCastNode__);
                }
            }

            /**
             * Keeps other()'s cached children and the inlined profile and cast state in one node,
             * allocated only if the fallback is used.
             */
            @GeneratedBy(TypeNodes.CheckRealNode.class)
            @DenyReplace
            private static final class FallbackData extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Bits 0 to 1 hold the numeric profile and bits 2 to 17 hold the boolean cast
                 * state.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int fallback_state_0_;
                @Node.Child IsANode isANode_;
                @Node.Child DispatchNode isRealNode_;
                /**
                 * Reference slot reserved for the inlined boolean cast; it is written only through
                 * the ReferenceField created above.
                 */
                @Node.Child @InlineSupport.UnsafeAccessedField private Node fallback_booleanCastNode__field1_;

                FallbackData() {
                }

                /**
                 * Gives the static updaters in CheckRealNodeGen access to this class's private
                 * fields.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }
        }
        @Override
        public Class<TypeNodes.CheckRealNode> getNodeClass() {
            return TypeNodes.CheckRealNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                List.of(
                    (Class<?>) RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                (Class<? extends Node>) RubyNode.class);
        }

        @Override
        public TypeNodes.CheckRealNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<TypeNodes.CheckRealNode> getInstance() {
            return CHECK_REAL_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static TypeNodes.CheckRealNode create(RubyNode[] argumentNodes) {
            return new CheckRealNodeGen(argumentNodes);
        }

    }
    /**
     * Singleton factory for a node that has no specialization state.
     */
    @GeneratedBy(TypeNodes.IsUndefinedNode.class)
    public static final class IsUndefinedNodeFactory implements NodeFactory<TypeNodes.IsUndefinedNode> {

        private static final IsUndefinedNodeFactory IS_UNDEFINED_NODE_FACTORY_INSTANCE = new IsUndefinedNodeFactory();

        private IsUndefinedNodeFactory() {
        }

        @GeneratedBy(TypeNodes.IsUndefinedNode.class)
        public static final class IsUndefinedNodeGen extends TypeNodes.IsUndefinedNode {

            @Node.Child private RubyNode argumentNodes0_;

            private IsUndefinedNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? (RubyNode) argumentNodes[0] : null);
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {this.argumentNodes0_};
            }

            /**
             * Evaluates the child and passes its value straight to isUndefined on every call, with
             * no caching.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                Object argumentNodes0Value_ = (Object) this.argumentNodes0_.execute(frameValue);
                return isUndefined(argumentNodes0Value_);
            }

        }
        @Override
        public Class<TypeNodes.IsUndefinedNode> getNodeClass() {
            return TypeNodes.IsUndefinedNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                List.of(
                    (Class<?>) RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                (Class<? extends Node>) RubyNode.class);
        }

        @Override
        public TypeNodes.IsUndefinedNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<TypeNodes.IsUndefinedNode> getInstance() {
            return IS_UNDEFINED_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static TypeNodes.IsUndefinedNode create(RubyNode[] argumentNodes) {
            return new IsUndefinedNodeGen(argumentNodes);
        }

    }
    /**
     * Singleton factory for the node that turns its child's value into a boolean.
     */
    @GeneratedBy(TypeNodes.AsBooleanNode.class)
    public static final class AsBooleanNodeFactory implements NodeFactory<TypeNodes.AsBooleanNode> {

        private static final AsBooleanNodeFactory AS_BOOLEAN_NODE_FACTORY_INSTANCE = new AsBooleanNodeFactory();

        private AsBooleanNodeFactory() {
        }

        @GeneratedBy(TypeNodes.AsBooleanNode.class)
        public static final class AsBooleanNodeGen extends TypeNodes.AsBooleanNode {

            private static final InlineSupport.StateField STATE_0_AsBooleanNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * The inlined cast uses bits 0 to 15 of this node's state_0_ and the
             * booleanCastNode__field1_ field, so each node instance keeps its own cast state.
             */
            private static final BooleanCastNode INLINED_BOOLEAN_CAST_NODE_ = BooleanCastNodeGen.inline(InlineSupport.InlineTarget.create(BooleanCastNode.class, STATE_0_AsBooleanNode_UPDATER.subUpdater(0, 16), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "booleanCastNode__field1_", Node.class)));

            @Node.Child private RubyNode argumentNodes0_;
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Written only through the inlined cast's ReferenceField.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private Node booleanCastNode__field1_;

            private AsBooleanNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? (RubyNode) argumentNodes[0] : null);
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {this.argumentNodes0_};
            }

            /**
             * Calls asBoolean with the shared inlined cast; the cast works on this node's own
             * fields, so instances do not share state.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                Object argumentNodes0Value_ = (Object) this.argumentNodes0_.execute(frameValue);
                return asBoolean(argumentNodes0Value_, INLINED_BOOLEAN_CAST_NODE_);
            }

        }
        @Override
        public Class<TypeNodes.AsBooleanNode> getNodeClass() {
            return TypeNodes.AsBooleanNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                List.of(
                    (Class<?>) RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                (Class<? extends Node>) RubyNode.class);
        }

        /**
         * Same rule as the other factories: one argument, either null or a RubyNode array.
         */
        @Override
        public TypeNodes.AsBooleanNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<TypeNodes.AsBooleanNode> getInstance() {
            return AS_BOOLEAN_NODE_FACTORY_INSTANCE;
        }

        /**
         * Always returns a new node; the array's first element becomes the child.
         */
        @NeverDefault
        public static TypeNodes.AsBooleanNode create(RubyNode[] argumentNodes) {
            return new AsBooleanNodeGen(argumentNodes);
        }

    }
}
