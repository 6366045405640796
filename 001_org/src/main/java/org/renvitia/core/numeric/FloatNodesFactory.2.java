/*
 * Builds the Truffle nodes behind three binary operations whose left operand is a double: one
 * factory per node kind, each a singleton that checks its construction arguments and creates a
 * specializing node. Each node evaluates its two child nodes, then uses a compilation-final bit
 * set, state_0_, to pick the specializations it has already seen for the right operand: implicit
 * long, double, RubyBignum, or any non-number through a coercion dispatch. A new combination drops
 * to the interpreter, where executeAndSpecialize sets the matching bit and computes the result.
 * The power node also keeps a lock-free list of small exponents that it updates atomically.
 */
package org.renvitia.core.numeric;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypesGen;
import org.renvitia.language.dispatch.DispatchNode;

/**
 * Holder for the factories; each nested factory pairs with one node class and is reached through
 * its static getInstance or create.
 */
@GeneratedBy(FloatNodes.class)
public final class FloatNodesFactory {

    /**
     * Describes how to build a multiplication node from an array of child nodes, for callers that
     * construct nodes through the NodeFactory interface.
     */
    @GeneratedBy(FloatNodes.MulNode.class)
    public static final class MulNodeFactory implements NodeFactory<FloatNodes.MulNode> {

        /**
         * Private so that the static instance below is the only factory object.
         */
        private MulNodeFactory() {
        }

        @Override
        public Class<FloatNodes.MulNode> getNodeClass() {
            return FloatNodes.MulNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // The node runs two child expressions, the left and the right operand, in that order.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // Exactly one construction signature is offered: a single RubyNode array.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public FloatNodes.MulNode createNode(Object... arguments) {
            // Accepts exactly one argument, either null or a RubyNode array; any other count or
            // type raises IllegalArgumentException instead of a ClassCastException from the cast
            // below.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<FloatNodes.MulNode> getInstance() {
            return MUL_NODE_FACTORY_INSTANCE;
        }

        /**
         * Created when the class is initialised, so every getInstance call returns this same
         * object.
         */
        private static final MulNodeFactory MUL_NODE_FACTORY_INSTANCE = new MulNodeFactory();

        /**
         * Creates a new node for each call; it never returns null, as the annotation requires.
         */
        @NeverDefault
        public static FloatNodes.MulNode create(RubyNode[] argumentNodes) {
            return new MulNodeGen(argumentNodes);
        }

        /**
         * Self-specializing multiplication node: execute serves the cases already recorded in
         * state_0_, and anything else goes through executeAndSpecialize, which records a new case.
         */
        @GeneratedBy(FloatNodes.MulNode.class)
        public static final class MulNodeGen extends FloatNodes.MulNode {

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            /**
             * Bit 0 is the long case, bit 1 double, bit 2 RubyBignum and bit 3 the coercion case;
             * bits 4 and 5 hold the implicit-long code from RubyTypesGen for the right operand.
             * Being compilation-final, it is folded into compiled code, so every change must first
             * leave compiled code.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Dispatch node for the coercion case; null until that case is first taken.
             */
            @Child private DispatchNode mulCoerced_redoCoerced_;

            private MulNodeGen(RubyNode[] argumentNodes) {
                // Takes the first two array elements as the left and right children; a null or
                // shorter array leaves the missing children null, and extra elements are ignored.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                // Both operands are evaluated, left then right, before any type check, so their
                // side effects happen once whichever case is chosen.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // Every recorded case needs a Double on the left; if none is recorded or the left
                // value is not a Double, control goes straight to the slow path.
                if ((state_0 & 0b1111) != 0 /* is-state_0 mul(double, long) || mul(double, double) || mul(double, RubyBignum) || mulCoerced(double, Object, DispatchNode) */ && argumentNodes0Value_ instanceof Double) {
                    double argumentNodes0Value__ = (double) argumentNodes0Value_;
                    // Bits 4 and 5, shifted down, give the conversion code recorded on the first
                    // long-like value, so only right operands of that same kind pass here.
                    if ((state_0 & 0b1) != 0 /* is-state_0 mul(double, long) */ && RubyTypesGen.isImplicitLong((state_0 & 0b110000) >>> 4, argumentNodes1Value_)) {
                        long argumentNodes1Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b110000) >>> 4, argumentNodes1Value_);
                        return mul(argumentNodes0Value__, argumentNodes1Value__);
                    }
                    if ((state_0 & 0b10) != 0 /* is-state_0 mul(double, double) */ && argumentNodes1Value_ instanceof Double) {
                        double argumentNodes1Value__ = (double) argumentNodes1Value_;
                        return mul(argumentNodes0Value__, argumentNodes1Value__);
                    }
                    if ((state_0 & 0b100) != 0 /* is-state_0 mul(double, RubyBignum) */ && argumentNodes1Value_ instanceof RubyBignum) {
                        RubyBignum argumentNodes1Value__ = (RubyBignum) argumentNodes1Value_;
                        return mul(argumentNodes0Value__, argumentNodes1Value__);
                    }
                    // The stored dispatch node is checked for null as well as the state bit, and
                    // the case applies only when RubyGuards.isRubyNumber rejects the right
                    // operand.
                    if ((state_0 & 0b1000) != 0 /* is-state_0 mulCoerced(double, Object, DispatchNode) */) {
                        DispatchNode redoCoerced__ = this.mulCoerced_redoCoerced_;
                        if (redoCoerced__ != null) {
                            if (!RubyGuards.isRubyNumber(argumentNodes1Value_)) {
                                return mulCoerced(argumentNodes0Value__, argumentNodes1Value_, redoCoerced__);
                            }
                        }
                    }
                }
                // Reached when no recorded case fits; compiled code that assumed the old state is
                // dropped before the state is widened.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Tries the cases in a fixed order, long-like, Double, RubyBignum, then non-number,
             * and adds the first that fits to state_0_ before computing the result, so later calls
             * with the same types stay in execute.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof Double) {
                    double argumentNodes0Value_ = (double) argumentNodes0Value;
                    {
                        // A non-zero result means the right operand can be read as a long, and
                        // that code is kept for execute; zero means it cannot and the next checks
                        // run.
                        int mul_long_int = RubyTypesGen.specializeImplicitLong(argumentNodes1Value);
                        if (mul_long_int != 0) {
                            long argumentNodes1Value_ = RubyTypesGen.asImplicitLong(mul_long_int, argumentNodes1Value);
                            // The code is ORed into bits 4 and 5, so once set for one kind of
                            // value it is read back as is on every later call.
                            state_0 = state_0 | (mul_long_int << 4) /* set-implicit-state_0 mul(double, long) argumentNodes1_ */;
                            state_0 = state_0 | 0b1 /* add-state_0 mul(double, long) */;
                            // The field is written once per new case, after all bits are combined
                            // in the local copy.
                            state_0_ = state_0;
                            return mul(argumentNodes0Value_, argumentNodes1Value_);
                        }
                    }
                    if (argumentNodes1Value instanceof Double) {
                        double argumentNodes1Value_ = (double) argumentNodes1Value;
                        state_0 = state_0 | 0b10 /* add-state_0 mul(double, double) */;
                        state_0_ = state_0;
                        return mul(argumentNodes0Value_, argumentNodes1Value_);
                    }
                    if (argumentNodes1Value instanceof RubyBignum) {
                        RubyBignum argumentNodes1Value_ = (RubyBignum) argumentNodes1Value;
                        state_0 = state_0 | 0b100 /* add-state_0 mul(double, RubyBignum) */;
                        state_0_ = state_0;
                        return mul(argumentNodes0Value_, argumentNodes1Value_);
                    }
                    // Only values that RubyGuards.isRubyNumber rejects reach coercion; a Ruby
                    // number that none of the checks above took falls to the exception.
                    if (!RubyGuards.isRubyNumber(argumentNodes1Value)) {
                        // insert adopts the new dispatch node as a child of this node before it is
                        // used.
                        DispatchNode redoCoerced__ = this.insert(DispatchNode.create());
                        redoCoerced__ = Objects.requireNonNull(redoCoerced__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        // Orders the writes made while creating and inserting the dispatch node
                        // before the field store, so a thread that sees the field non-null sees a
                        // fully built node.
                        VarHandle.storeStoreFence();
                        this.mulCoerced_redoCoerced_ = redoCoerced__;
                        state_0 = state_0 | 0b1000 /* add-state_0 mulCoerced(double, Object, DispatchNode) */;
                        state_0_ = state_0;
                        return mulCoerced(argumentNodes0Value_, argumentNodes1Value, redoCoerced__);
                    }
                }
                // Thrown when the left value is not a Double or the right one fits no case; it
                // carries both child nodes and both values.
                throw new UnsupportedSpecializationException(this, new Node[] { this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }
    }

    /**
     * Same contract as the multiplication factory, for the power node.
     */
    @GeneratedBy(FloatNodes.PowNode.class)
    public static final class PowNodeFactory implements NodeFactory<FloatNodes.PowNode> {

        private PowNodeFactory() {
        }

        @Override
        public Class<FloatNodes.PowNode> getNodeClass() {
            return FloatNodes.PowNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        /**
         * Same argument check as MulNodeFactory.createNode: one argument, null or a RubyNode
         * array.
         */
        @Override
        public FloatNodes.PowNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<FloatNodes.PowNode> getInstance() {
            return POW_NODE_FACTORY_INSTANCE;
        }

        /**
         * Single shared instance returned by getInstance.
         */
        private static final PowNodeFactory POW_NODE_FACTORY_INSTANCE = new PowNodeFactory();

        @NeverDefault
        public static FloatNodes.PowNode create(RubyNode[] argumentNodes) {
            return new PowNodeGen(argumentNodes);
        }

        /**
         * Power node with one more case than the others: small non-negative long exponents get
         * entries in a linked list, each holding its exponent, so powCached receives it as a
         * separate value.
         */
        @GeneratedBy(FloatNodes.PowNode.class)
        public static final class PowNodeGen extends FloatNodes.PowNode {

            /**
             * Field handle used for volatile reads and compare-and-set on powCached_cache, so
             * threads that add list entries do not overwrite one another.
             */
            static final InlineSupport.ReferenceField<PowCachedData> POW_CACHED_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "powCached_cache", PowCachedData.class);

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            /**
             * Bit 0 is the cached-exponent case, bit 1 the generic long case, bit 2 double, bit 3
             * RubyBignum and bit 4 coercion; bits 5 and 6 hold the implicit-long code of the right
             * operand.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Head of the list of cached exponents; the newest entry comes first, and the list
             * holds at most ten entries.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private PowCachedData powCached_cache;
            @Child private DispatchNode powCoerced_redoCoerced_;

            private PowNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            /**
             * The loop over the exponent list is unrolled in compiled code; the list is short and
             * compilation-final, so this is bounded.
             */
            @ExplodeLoop
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                if ((state_0 & 0b11111) != 0 /* is-state_0 powCached(double, long, long) || pow(double, long) || pow(double, double) || pow(double, RubyBignum) || powCoerced(double, Object, DispatchNode) */ && argumentNodes0Value_ instanceof Double) {
                    double argumentNodes0Value__ = (double) argumentNodes0Value_;
                    // Both long-based cases share the implicit-long code in bits 5 and 6, which is
                    // why it is read before either is tried.
                    if ((state_0 & 0b11) != 0 /* is-state_0 powCached(double, long, long) || pow(double, long) */ && RubyTypesGen.isImplicitLong((state_0 & 0b1100000) >>> 5, argumentNodes1Value_)) {
                        long argumentNodes1Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b1100000) >>> 5, argumentNodes1Value_);
                        if ((state_0 & 0b1) != 0 /* is-state_0 powCached(double, long, long) */) {
                            PowCachedData s0_ = this.powCached_cache;
                            // Walks the list for an entry whose exponent equals the right operand;
                            // with entries 3 then 2, an exponent of 2 matches on the second step.
                            while (s0_ != null) {
                                if (argumentNodes1Value__ == s0_.cachedExponent_) {
                                    // The guards on the cached exponent, 0 to 9, held when the
                                    // entry was made, and these assertions check that they still
                                    // do.
                                    assert DSLSupport.assertIdempotence(s0_.cachedExponent_ >= 0);
                                    assert DSLSupport.assertIdempotence(s0_.cachedExponent_ < 10);
                                    return powCached(argumentNodes0Value__, argumentNodes1Value__, s0_.cachedExponent_);
                                }
                                s0_ = s0_.next_;
                            }
                        }
                        // Only when no list entry matched, or the cached case is off, does the
                        // generic long case run.
                        if ((state_0 & 0b10) != 0 /* is-state_0 pow(double, long) */) {
                            return pow(argumentNodes0Value__, argumentNodes1Value__);
                        }
                    }
                    if ((state_0 & 0b100) != 0 /* is-state_0 pow(double, double) */ && argumentNodes1Value_ instanceof Double) {
                        double argumentNodes1Value__ = (double) argumentNodes1Value_;
                        // This variant alone takes the frame, which is why the slow path also
                        // receives frameValue.
                        return pow(frameValue, argumentNodes0Value__, argumentNodes1Value__);
                    }
                    if ((state_0 & 0b1000) != 0 /* is-state_0 pow(double, RubyBignum) */ && argumentNodes1Value_ instanceof RubyBignum) {
                        RubyBignum argumentNodes1Value__ = (RubyBignum) argumentNodes1Value_;
                        return pow(argumentNodes0Value__, argumentNodes1Value__);
                    }
                    if ((state_0 & 0b10000) != 0 /* is-state_0 powCoerced(double, Object, DispatchNode) */) {
                        DispatchNode redoCoerced__ = this.powCoerced_redoCoerced_;
                        if (redoCoerced__ != null) {
                            if (!RubyGuards.isRubyNumber(argumentNodes1Value_)) {
                                return powCoerced(argumentNodes0Value__, argumentNodes1Value_, redoCoerced__);
                            }
                        }
                    }
                }
                // No recorded case fits, so compiled code is dropped and the slow path adds one.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Same order of checks as the other nodes, with the long-like case split into a
             * cached-exponent attempt and a generic fallback.
             */
            private Object executeAndSpecialize(VirtualFrame frameValue, Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof Double) {
                    double argumentNodes0Value_ = (double) argumentNodes0Value;
                    {
                        int pow_long_int = RubyTypesGen.specializeImplicitLong(argumentNodes1Value);
                        if (pow_long_int != 0) {
                            long argumentNodes1Value_ = RubyTypesGen.asImplicitLong(pow_long_int, argumentNodes1Value);
                            // Once the generic long case is on, the list is never grown again and
                            // every long exponent uses the generic case.
                            if ((state_0 & 0b10) == 0 /* is-not-state_0 pow(double, long) */) {
                                // retried when another thread changed the cache in between
                                while (true) {
                                    // Counts the entries passed while searching, so the list
                                    // cannot grow past ten.
                                    int count0_ = 0;
                                    PowCachedData s0_ = POW_CACHED_CACHE_UPDATER.getVolatile(this);
                                    PowCachedData powCached_cache_original = s0_;
                                    while (s0_ != null) {
                                        if (argumentNodes1Value_ == s0_.cachedExponent_) {
                                            assert DSLSupport.assertIdempotence(s0_.cachedExponent_ >= 0);
                                            assert DSLSupport.assertIdempotence(s0_.cachedExponent_ < 10);
                                            break;
                                        }
                                        s0_ = s0_.next_;
                                        count0_++;
                                    }
                                    if (s0_ == null) {
                                        long cachedExponent__ = argumentNodes1Value_;
                                        // An exponent is cached only if it is 0 to 9 and fewer
                                        // than ten entries exist. Example: exponent 3 on an empty
                                        // list makes an entry, sets bit 0 and returns powCached;
                                        // exponent 12 fails the range check and goes on to the
                                        // generic long case.
                                        if (cachedExponent__ >= 0 && cachedExponent__ < 10 && count0_ < (10)) {
                                            // The new entry points at the head read above, so it
                                            // is prepended; its exponent is set before the
                                            // compare-and-set publishes it.
                                            s0_ = new PowCachedData(powCached_cache_original);
                                            s0_.cachedExponent_ = cachedExponent__;
                                            // Succeeds only if the head is unchanged since it was
                                            // read; otherwise the search is repeated on the new
                                            // list.
                                            if (!POW_CACHED_CACHE_UPDATER.compareAndSet(this, powCached_cache_original, s0_)) {
                                                continue;
                                            }
                                        }
                                    }
                                    // A match, found or newly added, turns on the cached case with
                                    // this operand's implicit-long code.
                                    if (s0_ != null) {
                                        state_0 = state_0 | (pow_long_int << 5) /* set-implicit-state_0 powCached(double, long, long) argumentNodes1_ */;
                                        state_0 = state_0 | 0b1 /* add-state_0 powCached(double, long, long) */;
                                        state_0_ = state_0;
                                        return powCached(argumentNodes0Value_, argumentNodes1Value_, s0_.cachedExponent_);
                                    }
                                    // No match and no room or range: leave the loop and switch to
                                    // the generic long case.
                                    break;
                                }
                            }
                            // Going generic drops the whole list and clears bit 0. Example: after
                            // exponents 3 and 12, a later exponent of 3 finds bit 0 off and bit 1
                            // on and calls pow(double, long).
                            this.powCached_cache = null;
                            state_0 = state_0 & 0xfffffffe /* remove-state_0 powCached(double, long, long) */;
                            state_0 = state_0 | (pow_long_int << 5) /* set-implicit-state_0 pow(double, long) argumentNodes1_ */;
                            state_0 = state_0 | 0b10 /* add-state_0 pow(double, long) */;
                            state_0_ = state_0;
                            return pow(argumentNodes0Value_, argumentNodes1Value_);
                        }
                    }
                    if (argumentNodes1Value instanceof Double) {
                        double argumentNodes1Value_ = (double) argumentNodes1Value;
                        state_0 = state_0 | 0b100 /* add-state_0 pow(double, double) */;
                        state_0_ = state_0;
                        return pow(frameValue, argumentNodes0Value_, argumentNodes1Value_);
                    }
                    if (argumentNodes1Value instanceof RubyBignum) {
                        RubyBignum argumentNodes1Value_ = (RubyBignum) argumentNodes1Value;
                        state_0 = state_0 | 0b1000 /* add-state_0 pow(double, RubyBignum) */;
                        state_0_ = state_0;
                        return pow(argumentNodes0Value_, argumentNodes1Value_);
                    }
                    // Coercion case, with the same rule as in the multiplication node: only
                    // non-numbers, otherwise the exception below.
                    if (!RubyGuards.isRubyNumber(argumentNodes1Value)) {
                        DispatchNode redoCoerced__ = this.insert(DispatchNode.create());
                        redoCoerced__ = Objects.requireNonNull(redoCoerced__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        // Makes the inserted dispatch node's setup visible before the field that
                        // execute reads.
                        VarHandle.storeStoreFence();
                        this.powCoerced_redoCoerced_ = redoCoerced__;
                        state_0 = state_0 | 0b10000 /* add-state_0 powCoerced(double, Object, DispatchNode) */;
                        state_0_ = state_0;
                        return powCoerced(argumentNodes0Value_, argumentNodes1Value, redoCoerced__);
                    }
                }
                // Left value not a Double, or a right value that fits no case.
                throw new UnsupportedSpecializationException(this, new Node[] { this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

            /**
             * One node per cached exponent; each entry links to the one added before it, and none
             * of them can be replaced.
             */
            @GeneratedBy(FloatNodes.PowNode.class)
            @DenyReplace
            private static final class PowCachedData implements DSLSupport.SpecializationDataNode {

                /**
                 * Final and set only in the constructor, so a published entry's link never
                 * changes.
                 */
                @CompilerDirectives.CompilationFinal final PowCachedData next_;
                /**
                 * Written once, before the entry is published by compare-and-set, and read only
                 * afterwards.
                 */
                @CompilerDirectives.CompilationFinal long cachedExponent_;

                PowCachedData(PowCachedData next_) {
                    this.next_ = next_;
                }

            }

        }

    }

    /**
     * Same contract as the other factories, for the division node.
     */
    @GeneratedBy(FloatNodes.DivNode.class)
    public static final class DivNodeFactory implements NodeFactory<FloatNodes.DivNode> {

        private DivNodeFactory() {
        }

        @Override
        public Class<FloatNodes.DivNode> getNodeClass() {
            return FloatNodes.DivNode.class;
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
        public FloatNodes.DivNode createNode(Object... arguments) {
            // Same argument check as the other createNode methods.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<FloatNodes.DivNode> getInstance() {
            return DIV_NODE_FACTORY_INSTANCE;
        }

        private static final DivNodeFactory DIV_NODE_FACTORY_INSTANCE = new DivNodeFactory();

        @NeverDefault
        public static FloatNodes.DivNode create(RubyNode[] argumentNodes) {
            return new DivNodeGen(argumentNodes);
        }

        /**
         * Division node with the same state layout and case order as the multiplication node.
         */
        @GeneratedBy(FloatNodes.DivNode.class)
        public static final class DivNodeGen extends FloatNodes.DivNode {

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            /**
             * Bits 0 to 3 are the long, double, RubyBignum and coercion cases, and bits 4 and 5
             * hold the implicit-long code.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            @Child private DispatchNode divCoerced_redoCoerced_;

            private DivNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // No recorded case, or a left value that is not a Double, sends control to the
                // slow path.
                if ((state_0 & 0b1111) != 0 /* is-state_0 div(double, long) || div(double, double) || div(double, RubyBignum) || divCoerced(double, Object, DispatchNode) */ && argumentNodes0Value_ instanceof Double) {
                    double argumentNodes0Value__ = (double) argumentNodes0Value_;
                    if ((state_0 & 0b1) != 0 /* is-state_0 div(double, long) */ && RubyTypesGen.isImplicitLong((state_0 & 0b110000) >>> 4, argumentNodes1Value_)) {
                        long argumentNodes1Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b110000) >>> 4, argumentNodes1Value_);
                        return div(argumentNodes0Value__, argumentNodes1Value__);
                    }
                    if ((state_0 & 0b10) != 0 /* is-state_0 div(double, double) */ && argumentNodes1Value_ instanceof Double) {
                        double argumentNodes1Value__ = (double) argumentNodes1Value_;
                        return div(argumentNodes0Value__, argumentNodes1Value__);
                    }
                    if ((state_0 & 0b100) != 0 /* is-state_0 div(double, RubyBignum) */ && argumentNodes1Value_ instanceof RubyBignum) {
                        RubyBignum argumentNodes1Value__ = (RubyBignum) argumentNodes1Value_;
                        return div(argumentNodes0Value__, argumentNodes1Value__);
                    }
                    // Needs both the state bit and a non-null dispatch node, and a right operand
                    // that is not a Ruby number.
                    if ((state_0 & 0b1000) != 0 /* is-state_0 divCoerced(double, Object, DispatchNode) */) {
                        DispatchNode redoCoerced__ = this.divCoerced_redoCoerced_;
                        if (redoCoerced__ != null) {
                            if (!RubyGuards.isRubyNumber(argumentNodes1Value_)) {
                                return divCoerced(argumentNodes0Value__, argumentNodes1Value_, redoCoerced__);
                            }
                        }
                    }
                }
                // Compiled code is dropped before the state changes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Adds the first case that fits, in the order long-like, Double, RubyBignum,
             * non-number, then computes the quotient with it.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof Double) {
                    double argumentNodes0Value_ = (double) argumentNodes0Value;
                    {
                        int div_long_int = RubyTypesGen.specializeImplicitLong(argumentNodes1Value);
                        if (div_long_int != 0) {
                            long argumentNodes1Value_ = RubyTypesGen.asImplicitLong(div_long_int, argumentNodes1Value);
                            // The implicit-long code kept here is what execute later checks the
                            // right operand against.
                            state_0 = state_0 | (div_long_int << 4) /* set-implicit-state_0 div(double, long) argumentNodes1_ */;
                            state_0 = state_0 | 0b1 /* add-state_0 div(double, long) */;
                            state_0_ = state_0;
                            return div(argumentNodes0Value_, argumentNodes1Value_);
                        }
                    }
                    if (argumentNodes1Value instanceof Double) {
                        double argumentNodes1Value_ = (double) argumentNodes1Value;
                        state_0 = state_0 | 0b10 /* add-state_0 div(double, double) */;
                        state_0_ = state_0;
                        return div(argumentNodes0Value_, argumentNodes1Value_);
                    }
                    if (argumentNodes1Value instanceof RubyBignum) {
                        RubyBignum argumentNodes1Value_ = (RubyBignum) argumentNodes1Value;
                        state_0 = state_0 | 0b100 /* add-state_0 div(double, RubyBignum) */;
                        state_0_ = state_0;
                        return div(argumentNodes0Value_, argumentNodes1Value_);
                    }
                    // Non-numbers get a dispatch node created once and kept for later calls.
                    if (!RubyGuards.isRubyNumber(argumentNodes1Value)) {
                        DispatchNode redoCoerced__ = this.insert(DispatchNode.create());
                        redoCoerced__ = Objects.requireNonNull(redoCoerced__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        // Fence before publishing, as in the other coercion paths.
                        VarHandle.storeStoreFence();
                        this.divCoerced_redoCoerced_ = redoCoerced__;
                        state_0 = state_0 | 0b1000 /* add-state_0 divCoerced(double, Object, DispatchNode) */;
                        state_0_ = state_0;
                        return divCoerced(argumentNodes0Value_, argumentNodes1Value, redoCoerced__);
                    }
                }
                // Left value not a Double, or a right Ruby number that no case took.
                throw new UnsupportedSpecializationException(this, new Node[] { this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }
    }
}
