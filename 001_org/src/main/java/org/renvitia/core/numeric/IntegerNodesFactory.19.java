/*
 * Builds and runs the nodes for three integer operations: converting an integer to a string with
 * an optional radix, testing whether a value is an integer, and testing whether an integer fits in
 * an int. Each operation has a singleton factory whose createNode or create call takes a RubyNode
 * array of argument nodes and returns a node subclass. On each execute call, that subclass
 * evaluates its argument children, then uses the bits of a single state int to pick a case that
 * has already been seen. If no recorded case matches, it drops to the interpreter and calls
 * executeAndSpecialize, which picks the matching case, sets its bit and runs it. Later calls with
 * the same kind of input then stay on the fast path.
 */
package org.renvitia.core.numeric;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.strings.TruffleString;
import java.lang.invoke.VarHandle;
import java.util.List;
import org.renvitia.core.string.RubyString;
import org.renvitia.language.NotProvided;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypes;
import org.renvitia.language.RubyTypesGen;

/**
 * Holds only nested factory classes and has no members of its own; callers reach each factory
 * through its getInstance method.
 */
@GeneratedBy(IntegerNodes.class)
public final class IntegerNodesFactory {

    /**
     * Factory for the to-string node, whose receiver can be an implicit long or a RubyBignum and
     * whose radix can be not-provided or an Integer.
     */
    @GeneratedBy(IntegerNodes.ToSNode.class)
    public static final class ToSNodeFactory implements NodeFactory<IntegerNodes.ToSNode> {

        private ToSNodeFactory() {
        }

        @Override
        public Class<IntegerNodes.ToSNode> getNodeClass() {
            return IntegerNodes.ToSNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two argument nodes are evaluated per call: the receiver first, then the radix.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The only accepted creation shape is a single RubyNode array, which createNode checks
            // for before delegating to create.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public IntegerNodes.ToSNode createNode(Object... arguments) {
            // A null array is allowed and produces a node whose argument children are null; any
            // other count or type of arguments is rejected.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        /**
         * Stateless, so one shared instance serves every caller of getInstance.
         */
        private static final ToSNodeFactory TO_SNODE_FACTORY_INSTANCE = new ToSNodeFactory();

        public static NodeFactory<IntegerNodes.ToSNode> getInstance() {
            return TO_SNODE_FACTORY_INSTANCE;
        }

        /**
         * Marks that create never returns the uninitialized (null) value, so callers may store the
         * result in a cached field that uses null to mean not yet set.
         */
        @NeverDefault
        public static IntegerNodes.ToSNode create(RubyNode[] argumentNodes) {
            return new ToSNodeGen(argumentNodes);
        }

        /**
         * Dispatches to defaultBase10, base10 or one of the toS overloads according to the
         * receiver and radix types.
         */
        @GeneratedBy(IntegerNodes.ToSNode.class)
        public static final class ToSNodeGen extends IntegerNodes.ToSNode {

            /**
             * Receiver and radix child nodes, taken from the first two entries of the
             * constructor's array.
             */
            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;

            /**
             * Bit 0x01 marks long with no radix, 0x02 marks bignum with no radix, 0x04 marks long
             * with radix 10, 0x08 marks long with another radix, and 0x10 marks bignum with an
             * Integer radix. Bits 0x60 store the implicit-long cast code found on first sight.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            /**
             * Shared between specializations: fromLongNode serves both base-10 long cases, and
             * fromJavaStringNode serves all three toS cases, so each is inserted at most once.
             */
            @Node.Child private TruffleString.FromLongNode fromLongNode;
            @Node.Child private TruffleString.FromJavaStringNode fromJavaStringNode;

            private ToSNodeGen(RubyNode[] argumentNodes) {
                // Missing entries leave the child null instead of failing here; for example, an
                // array of length 1 sets only the receiver child.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // The state is read once into a local, so every check in this call sees the same
                // set of active cases.
                int state_0 = this.state_0_;
                // Both children run before any type test, so their side effects happen once per
                // call whichever case wins.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // A state of zero means nothing is active yet, so the call skips straight to
                // specialization.
                if ((state_0 & 0x0000001f) != 0) {
                    // Mask 0x03 covers the two cases whose radix is not-provided.
                    if ((state_0 & 0x00000003) != 0 && RubyTypes.isNotProvided(argumentNodes1Value_)) {
                        NotProvided argumentNodes1Value__ = RubyTypes.asNotProvided(argumentNodes1Value_);
                        // The cast code is extracted with (state & 0x60) >>> 5; the receiver
                        // matches only if it converts by the same cast recorded earlier.
                        if ((state_0 & 0x00000001) != 0 && RubyTypesGen.isImplicitLong((state_0 & 0x00000060) >>> 5, argumentNodes0Value_)) {
                            long argumentNodes0Value__ = RubyTypesGen.asImplicitLong((state_0 & 0x00000060) >>> 5, argumentNodes0Value_);
                            TruffleString.FromLongNode fromLongNode_ = this.fromLongNode;
                            // The cached node is set before the state bit during specialization,
                            // so a null here means the case is not usable yet, and the call falls
                            // through to the slow path.
                            if (fromLongNode_ != null) {
                                return defaultBase10(argumentNodes0Value__, argumentNodes1Value__, fromLongNode_);
                            }
                        }
                        // A bignum receiver does not need the implicit-long cast bits, so only the
                        // bit is tested along with instanceof.
                        if ((state_0 & 0x00000002) != 0 && argumentNodes0Value_ instanceof RubyBignum) {
                            RubyBignum argumentNodes0Value__ = (RubyBignum) argumentNodes0Value_;
                            TruffleString.FromJavaStringNode fromJavaStringNode_ = this.fromJavaStringNode;
                            if (fromJavaStringNode_ != null) {
                                return toS(argumentNodes0Value__, argumentNodes1Value__, fromJavaStringNode_);
                            }
                        }
                    }
                    // Mask 0x1c covers the three cases that take an Integer radix.
                    if ((state_0 & 0x0000001c) != 0 && argumentNodes1Value_ instanceof Integer) {
                        int argumentNodes1Value__ = (int) argumentNodes1Value_;
                        // Mask 0x0c narrows to the two long-receiver cases, which share the same
                        // recorded cast code.
                        if ((state_0 & 0x0000000c) != 0 && RubyTypesGen.isImplicitLong((state_0 & 0x00000060) >>> 5, argumentNodes0Value_)) {
                            long argumentNodes0Value__ = RubyTypesGen.asImplicitLong((state_0 & 0x00000060) >>> 5, argumentNodes0Value_);
                            if ((state_0 & 0x00000004) != 0) {
                                TruffleString.FromLongNode fromLongNode_1 = this.fromLongNode;
                                if (fromLongNode_1 != null) {
                                    // The radix guard is rechecked each call. For example, if only
                                    // 0x04 is active and a radix of 16 arrives, this test fails
                                    // and the node specializes again, adding 0x08.
                                    if ((argumentNodes1Value__ == 10)) {
                                        return base10(argumentNodes0Value__, argumentNodes1Value__, fromLongNode_1);
                                    }
                                }
                            }
                            if ((state_0 & 0x00000008) != 0) {
                                TruffleString.FromJavaStringNode fromJavaStringNode_1 = this.fromJavaStringNode;
                                if (fromJavaStringNode_1 != null) {
                                    // Mirror guard of the base-10 case, so a given long receiver
                                    // and radix satisfy at most one of 0x04 and 0x08.
                                    if ((argumentNodes1Value__ != 10)) {
                                        return toS(argumentNodes0Value__, argumentNodes1Value__, fromJavaStringNode_1);
                                    }
                                }
                            }
                        }
                        // Bignum receivers with any Integer radix, including 10, go to toS,
                        // because no base-10 split exists for them.
                        if ((state_0 & 0x00000010) != 0 && argumentNodes0Value_ instanceof RubyBignum) {
                            RubyBignum argumentNodes0Value__ = (RubyBignum) argumentNodes0Value_;
                            TruffleString.FromJavaStringNode fromJavaStringNode_2 = this.fromJavaStringNode;
                            if (fromJavaStringNode_2 != null) {
                                return toS(argumentNodes0Value__, argumentNodes1Value__, fromJavaStringNode_2);
                            }
                        }
                    }
                }
                // Reaching here means no active case matched; compiled code is discarded so the
                // new state can be folded in on the next compile.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Tries the cases in a fixed order (not-provided radix before Integer radix, implicit
             * long before bignum) and activates the first that fits. It ORs in its bit plus any
             * cast code, then runs that case and returns its result.
             */
            private RubyString executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = this.state_0_;
                if (RubyTypes.isNotProvided(argumentNodes1Value)) {
                    NotProvided argumentNodes1Value_ = RubyTypes.asNotProvided(argumentNodes1Value);
                    int longCast0;
                    // A nonzero return both confirms that the receiver converts to long and names
                    // the conversion used, which is kept for the fast path.
                    if ((longCast0 = RubyTypesGen.specializeImplicitLong(argumentNodes0Value)) != 0) {
                        long argumentNodes0Value_ = RubyTypesGen.asImplicitLong(longCast0, argumentNodes0Value);
                        TruffleString.FromLongNode fromLongNode_1_shared = this.fromLongNode;
                        TruffleString.FromLongNode fromLongNode_1;
                        if (fromLongNode_1_shared != null) {
                            fromLongNode_1 = fromLongNode_1_shared;
                        } else {
                            // insert adopts the new node as a child of this node so it becomes
                            // part of the tree.
                            fromLongNode_1 = super.insert((TruffleString.FromLongNode.create()));
                            if (fromLongNode_1 == null) {
                                // Null is reserved to mean the shared field is uninitialized, so a
                                // null from the creator cannot be cached.
                                throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                            }
                        }
                        // The field is only written if still null, so an existing shared child is
                        // reused rather than replaced.
                        if (this.fromLongNode == null) {
                            // The store-store fence orders the writes that build the child before
                            // the write that publishes it, so a thread that reads the field sees a
                            // fully built node.
                            VarHandle.storeStoreFence();
                            this.fromLongNode = fromLongNode_1;
                        }
                        // For example, with a cast code of 1 the state gains 0x20 here and 0x01 on
                        // the next line, giving 0x21 from a fresh node.
                        state_0 = state_0 | (longCast0 << 5);
                        state_0 = state_0 | 0x00000001;
                        // The state field is written only after the cached child is stored, which
                        // the null checks in execute rely on.
                        state_0_ = state_0;
                        return defaultBase10(argumentNodes0Value_, argumentNodes1Value_, fromLongNode_1);
                    }
                    // Bignum with no radix; no cast code is recorded because none applies.
                    if (argumentNodes0Value instanceof RubyBignum) {
                        RubyBignum argumentNodes0Value_ = (RubyBignum) argumentNodes0Value;
                        TruffleString.FromJavaStringNode fromJavaStringNode_1_shared = this.fromJavaStringNode;
                        TruffleString.FromJavaStringNode fromJavaStringNode_1;
                        if (fromJavaStringNode_1_shared != null) {
                            fromJavaStringNode_1 = fromJavaStringNode_1_shared;
                        } else {
                            fromJavaStringNode_1 = super.insert((TruffleString.FromJavaStringNode.create()));
                            if (fromJavaStringNode_1 == null) {
                                throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                            }
                        }
                        if (this.fromJavaStringNode == null) {
                            VarHandle.storeStoreFence();
                            this.fromJavaStringNode = fromJavaStringNode_1;
                        }
                        state_0 = state_0 | 0x00000002;
                        state_0_ = state_0;
                        return toS(argumentNodes0Value_, argumentNodes1Value_, fromJavaStringNode_1);
                    }
                }
                // A radix that is neither not-provided nor an Integer skips this whole block and
                // ends in the exception below.
                if (argumentNodes1Value instanceof Integer) {
                    int argumentNodes1Value_ = (int) argumentNodes1Value;
                    int longCast0;
                    if ((longCast0 = RubyTypesGen.specializeImplicitLong(argumentNodes0Value)) != 0) {
                        long argumentNodes0Value_ = RubyTypesGen.asImplicitLong(longCast0, argumentNodes0Value);
                        // For example, a receiver of 255 with a radix of 10 activates 0x04 and
                        // uses fromLongNode, while the same receiver with radix 16 activates 0x08
                        // and uses fromJavaStringNode.
                        if ((argumentNodes1Value_ == 10)) {
                            TruffleString.FromLongNode fromLongNode_3_shared = this.fromLongNode;
                            TruffleString.FromLongNode fromLongNode_3;
                            if (fromLongNode_3_shared != null) {
                                fromLongNode_3 = fromLongNode_3_shared;
                            } else {
                                fromLongNode_3 = super.insert((TruffleString.FromLongNode.create()));
                                if (fromLongNode_3 == null) {
                                    throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                }
                            }
                            if (this.fromLongNode == null) {
                                VarHandle.storeStoreFence();
                                this.fromLongNode = fromLongNode_3;
                            }
                            // This writes the same cast-code bits as the other long cases, so the
                            // fast path uses one recorded conversion for all of them.
                            state_0 = state_0 | (longCast0 << 5);
                            state_0 = state_0 | 0x00000004;
                            state_0_ = state_0;
                            return base10(argumentNodes0Value_, argumentNodes1Value_, fromLongNode_3);
                        }
                        if ((argumentNodes1Value_ != 10)) {
                            TruffleString.FromJavaStringNode fromJavaStringNode_3_shared = this.fromJavaStringNode;
                            TruffleString.FromJavaStringNode fromJavaStringNode_3;
                            if (fromJavaStringNode_3_shared != null) {
                                fromJavaStringNode_3 = fromJavaStringNode_3_shared;
                            } else {
                                fromJavaStringNode_3 = super.insert((TruffleString.FromJavaStringNode.create()));
                                if (fromJavaStringNode_3 == null) {
                                    throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                }
                            }
                            if (this.fromJavaStringNode == null) {
                                VarHandle.storeStoreFence();
                                this.fromJavaStringNode = fromJavaStringNode_3;
                            }
                            state_0 = state_0 | (longCast0 << 5);
                            state_0 = state_0 | 0x00000008;
                            state_0_ = state_0;
                            return toS(argumentNodes0Value_, argumentNodes1Value_, fromJavaStringNode_3);
                        }
                    }
                    // Reached for a bignum receiver, or when the receiver neither converts to long
                    // nor is a bignum, in which case it skips to the exception.
                    if (argumentNodes0Value instanceof RubyBignum) {
                        RubyBignum argumentNodes0Value_ = (RubyBignum) argumentNodes0Value;
                        TruffleString.FromJavaStringNode fromJavaStringNode_5_shared = this.fromJavaStringNode;
                        TruffleString.FromJavaStringNode fromJavaStringNode_5;
                        if (fromJavaStringNode_5_shared != null) {
                            fromJavaStringNode_5 = fromJavaStringNode_5_shared;
                        } else {
                            fromJavaStringNode_5 = super.insert((TruffleString.FromJavaStringNode.create()));
                            if (fromJavaStringNode_5 == null) {
                                throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                            }
                        }
                        if (this.fromJavaStringNode == null) {
                            VarHandle.storeStoreFence();
                            this.fromJavaStringNode = fromJavaStringNode_5;
                        }
                        state_0 = state_0 | 0x00000010;
                        state_0_ = state_0;
                        return toS(argumentNodes0Value_, argumentNodes1Value_, fromJavaStringNode_5);
                    }
                }
                // No case fits these value types, so the error carries both argument children and
                // values for reporting.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }
    }

    /**
     * Factory for the node that answers whether a value is an integer; it takes one argument node
     * and accepts any value.
     */
    @GeneratedBy(IntegerNodes.IsRubyIntegerNode.class)
    public static final class IsRubyIntegerNodeFactory implements NodeFactory<IntegerNodes.IsRubyIntegerNode> {

        private IsRubyIntegerNodeFactory() {
        }

        @Override
        public Class<IntegerNodes.IsRubyIntegerNode> getNodeClass() {
            return IntegerNodes.IsRubyIntegerNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One argument node is evaluated per call.
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public IntegerNodes.IsRubyIntegerNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        private static final IsRubyIntegerNodeFactory IS_RUBY_INTEGER_NODE_FACTORY_INSTANCE = new IsRubyIntegerNodeFactory();

        public static NodeFactory<IntegerNodes.IsRubyIntegerNode> getInstance() {
            return IS_RUBY_INTEGER_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static IntegerNodes.IsRubyIntegerNode create(RubyNode[] argumentNodes) {
            return new IsRubyIntegerNodeGen(argumentNodes);
        }

        /**
         * Dispatches to doInt, doLong, doBignum or the catch-all other.
         */
        @GeneratedBy(IntegerNodes.IsRubyIntegerNode.class)
        public static final class IsRubyIntegerNodeGen extends IntegerNodes.IsRubyIntegerNode {

            @Node.Child private RubyNode argumentNodes0_;
            /**
             * Bits 0x01, 0x02, 0x04 and 0x08 mark doInt, doLong, doBignum and other, and bits 0x30
             * hold doLong's implicit-long cast code.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private IsRubyIntegerNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // A fresh array is returned on each call, holding the single child.
                return new RubyNode[] { this.argumentNodes0_ };
            }

            /**
             * Decides whether other may handle a value on the fast path, returning false for a
             * value that a more specific case should take instead.
             */
            private boolean fallbackGuard_(int state_0, Object argumentNodes0Value) {
                // && binds tighter than ||, so the outer test passes when doLong is active with
                // both cast bits set, or when the value does not convert to long at all.
                if ((state_0 & 0x00000002) != 0 /* is-active doLong(long) */ && (state_0 & 0x00000030) == 0x00000030 || !(RubyTypesGen.isImplicitLong(argumentNodes0Value))) {
                    // A bignum that doBignum has not yet claimed returns false, which sends the
                    // call to the slow path so that doBignum can be activated.
                    if ((state_0 & 0x00000004) == 0 /* is-not-active doBignum(RubyBignum) */ && argumentNodes0Value instanceof RubyBignum) {
                        return false;
                    }
                    return true;
                }
                return false;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // A zero state skips every check and goes to specialization.
                if ((state_0 & 0x0000000f) != 0 /* is-active doInt(int) || doLong(long) || doBignum(RubyBignum) || other(Object) */) {
                    if ((state_0 & 0x00000001) != 0 /* is-active doInt(int) */ && argumentNodes0Value_ instanceof Integer) {
                        int argumentNodes0Value__ = (int) argumentNodes0Value_;
                        return doInt(argumentNodes0Value__);
                    }
                    // The cast code stored at bits 0x30 is shifted down by 4 before use, so only
                    // the conversion seen at specialization is accepted.
                    if ((state_0 & 0x00000002) != 0 /* is-active doLong(long) */ && RubyTypesGen.isImplicitLong((state_0 & 0x00000030) >>> 4 /* extract-implicit-active doLong(long) */, argumentNodes0Value_)) {
                        long argumentNodes0Value__ = RubyTypesGen.asImplicitLong((state_0 & 0x00000030) >>> 4 /* extract-implicit-active doLong(long) */, argumentNodes0Value_);
                        return doLong(argumentNodes0Value__);
                    }
                    if ((state_0 & 0x00000004) != 0 /* is-active doBignum(RubyBignum) */ && argumentNodes0Value_ instanceof RubyBignum) {
                        RubyBignum argumentNodes0Value__ = (RubyBignum) argumentNodes0Value_;
                        return doBignum(argumentNodes0Value__);
                    }
                    // other is checked last and only behind fallbackGuard_, so values that earlier
                    // cases accept are not answered by the catch-all.
                    if ((state_0 & 0x00000008) != 0 /* is-active other(Object) */ && fallbackGuard_(state_0, argumentNodes0Value_)) {
                        return other(argumentNodes0Value_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Activates the first matching case and returns its answer; it never throws, because
             * other takes whatever the typed cases reject.
             */
            private boolean executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = this.state_0_;
                // Integer is tested before the implicit-long conversion, so an Integer input
                // activates doInt, not doLong.
                if (argumentNodes0Value instanceof Integer) {
                    int argumentNodes0Value_ = (int) argumentNodes0Value;
                    state_0 = state_0 | 0x00000001 /* set-active doInt(int) */;
                    state_0_ = state_0;
                    return doInt(argumentNodes0Value_);
                }
                int longCast0;
                if ((longCast0 = RubyTypesGen.specializeImplicitLong(argumentNodes0Value)) != 0) {
                    long argumentNodes0Value_ = RubyTypesGen.asImplicitLong(longCast0, argumentNodes0Value);
                    // The cast code is shifted left by 4 into bits 0x30, where execute reads it
                    // back.
                    state_0 = state_0 | (longCast0 << 4) /* set-implicit-state doLong(long) */;
                    state_0 = state_0 | 0x00000002 /* set-active doLong(long) */;
                    state_0_ = state_0;
                    return doLong(argumentNodes0Value_);
                }
                if (argumentNodes0Value instanceof RubyBignum) {
                    RubyBignum argumentNodes0Value_ = (RubyBignum) argumentNodes0Value;
                    state_0 = state_0 | 0x00000004 /* set-active doBignum(RubyBignum) */;
                    state_0_ = state_0;
                    return doBignum(argumentNodes0Value_);
                }
                // Catch-all: any value that is not an Integer, does not convert to long, and is
                // not a bignum lands here, for example a string.
                state_0 = state_0 | 0x00000008 /* set-active other(Object) */;
                state_0_ = state_0;
                return other(argumentNodes0Value);
            }

        }
    }

    /**
     * Factory for the node that tests whether an integer value fits in an int; unlike the type
     * test, it has no catch-all case.
     */
    @GeneratedBy(IntegerNodes.FixnumFitsIntoIntNode.class)
    public static final class FixnumFitsIntoIntNodeFactory implements NodeFactory<IntegerNodes.FixnumFitsIntoIntNode> {

        private FixnumFitsIntoIntNodeFactory() {
        }

        @Override
        public Class<IntegerNodes.FixnumFitsIntoIntNode> getNodeClass() {
            return IntegerNodes.FixnumFitsIntoIntNode.class;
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
        public IntegerNodes.FixnumFitsIntoIntNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        private static final FixnumFitsIntoIntNodeFactory FIXNUM_FITS_INTO_INT_NODE_FACTORY_INSTANCE = new FixnumFitsIntoIntNodeFactory();

        public static NodeFactory<IntegerNodes.FixnumFitsIntoIntNode> getInstance() {
            return FIXNUM_FITS_INTO_INT_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static IntegerNodes.FixnumFitsIntoIntNode create(RubyNode[] argumentNodes) {
            return new FixnumFitsIntoIntNodeGen(argumentNodes);
        }

        /**
         * Dispatches to fitsIntoIntInt, fitsIntoIntLong or fitsIntoIntBignum by the input's type.
         */
        @GeneratedBy(IntegerNodes.FixnumFitsIntoIntNode.class)
        public static final class FixnumFitsIntoIntNodeGen extends IntegerNodes.FixnumFitsIntoIntNode {

            @Node.Child private RubyNode argumentNodes0_;
            /**
             * Bits 0x01, 0x02 and 0x04 mark the int, long and bignum cases, and bits 0x18 hold the
             * long case's cast code.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private FixnumFitsIntoIntNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] { this.argumentNodes0_ };
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Mask 0x07 tests whether any case is active; with no catch-all, a non-integer
                // input always ends in the slow path.
                if ((state_0 & 0x00000007) != 0 /* is-active fitsIntoIntInt(int) || fitsIntoIntLong(long) || fitsIntoIntBignum(RubyBignum) */) {
                    if ((state_0 & 0x00000001) != 0 /* is-active fitsIntoIntInt(int) */ && argumentNodes0Value_ instanceof Integer) {
                        int argumentNodes0Value__ = (int) argumentNodes0Value_;
                        return fitsIntoIntInt(argumentNodes0Value__);
                    }
                    // The cast code is read with (state & 0x18) >>> 3, matching the shift by 3
                    // used when it was recorded.
                    if ((state_0 & 0x00000002) != 0 /* is-active fitsIntoIntLong(long) */ && RubyTypesGen.isImplicitLong((state_0 & 0x00000018) >>> 3 /* extract-implicit-active fitsIntoIntLong(long) */, argumentNodes0Value_)) {
                        long argumentNodes0Value__ = RubyTypesGen.asImplicitLong((state_0 & 0x00000018) >>> 3 /* extract-implicit-active fitsIntoIntLong(long) */, argumentNodes0Value_);
                        return fitsIntoIntLong(argumentNodes0Value__);
                    }
                    if ((state_0 & 0x00000004) != 0 /* is-active fitsIntoIntBignum(RubyBignum) */ && argumentNodes0Value_ instanceof RubyBignum) {
                        RubyBignum argumentNodes0Value__ = (RubyBignum) argumentNodes0Value_;
                        return fitsIntoIntBignum(argumentNodes0Value__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Same order as the type test (Integer, then implicit long, then bignum); the first
             * match sets its bit and runs.
             */
            private boolean executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = this.state_0_;
                if (argumentNodes0Value instanceof Integer) {
                    int argumentNodes0Value_ = (int) argumentNodes0Value;
                    state_0 = state_0 | 0x00000001 /* set-active fitsIntoIntInt(int) */;
                    state_0_ = state_0;
                    return fitsIntoIntInt(argumentNodes0Value_);
                }
                int longCast0;
                if ((longCast0 = RubyTypesGen.specializeImplicitLong(argumentNodes0Value)) != 0) {
                    long argumentNodes0Value_ = RubyTypesGen.asImplicitLong(longCast0, argumentNodes0Value);
                    // For example, a cast code of 2 sets bit 0x10, and the next line adds 0x02,
                    // giving 0x12 from a fresh node.
                    state_0 = state_0 | (longCast0 << 3) /* set-implicit-state fitsIntoIntLong(long) */;
                    state_0 = state_0 | 0x00000002 /* set-active fitsIntoIntLong(long) */;
                    state_0_ = state_0;
                    return fitsIntoIntLong(argumentNodes0Value_);
                }
                if (argumentNodes0Value instanceof RubyBignum) {
                    RubyBignum argumentNodes0Value_ = (RubyBignum) argumentNodes0Value;
                    state_0 = state_0 | 0x00000004 /* set-active fitsIntoIntBignum(RubyBignum) */;
                    state_0_ = state_0;
                    return fitsIntoIntBignum(argumentNodes0Value_);
                }
                // Inputs outside the three integer forms are rejected with the child node and the
                // offending value.
                throw new UnsupportedSpecializationException(this, new Node[] { this.argumentNodes0_ }, argumentNodes0Value);
            }

        }
    }

}
