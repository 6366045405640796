/*
 * Builds and runs Truffle nodes for two array operations: one that calls markNativeStore on a
 * RubyArray, and a three-argument flatten helper. Each nested factory is a singleton whose
 * createNode accepts a single RubyNode array (or null) and passes it to create, which wraps the
 * argument nodes in a specializing subclass. Each subclass evaluates its child nodes, then checks
 * a compilation-final state bitmask to pick an already enabled specialization. On a miss it leaves
 * compiled code and calls executeAndSpecialize, which checks the argument types, sets a bit to
 * enable a specialization and runs it, or throws UnsupportedSpecializationException. The flatten
 * helper keeps a cheaper path for arrays for which canContainObject reports false, and a general
 * path with five cached helper nodes; enabling the general path discards the cheaper one, and no
 * shown code turns it back on.
 */
package org.renvitia.core.array;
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

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;
import org.renvitia.language.RubyNode;
import org.renvitia.language.dispatch.DispatchNode;

/**
 * Groups the node factories for ArrayNodes and holds no state of its own.
 */
@GeneratedBy(ArrayNodes.class)
public final class ArrayNodesFactory {

    /**
     * Factory for the single-argument node that calls markNativeStore on a RubyArray; callers
     * either use the shared instance from getInstance or build nodes directly with create.
     */
    @GeneratedBy(ArrayNodes.MarkNativeStoreNode.class)
    public static final class MarkNativeStoreNodeFactory implements NodeFactory<ArrayNodes.MarkNativeStoreNode> {
        /**
         * Sole instance; the private constructor keeps any other from being made.
         */
        private static final MarkNativeStoreNodeFactory MARK_NATIVE_STORE_NODE_FACTORY_INSTANCE = new MarkNativeStoreNodeFactory();

        private MarkNativeStoreNodeFactory() {
        }

        @Override
        public Class<ArrayNodes.MarkNativeStoreNode> getNodeClass() {
            return ArrayNodes.MarkNativeStoreNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Declares one RubyNode child, whose value is the node's only execute argument.
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The only accepted construction form takes one RubyNode array, matching create.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public ArrayNodes.MarkNativeStoreNode createNode(Object... arguments) {
            // Accepts exactly one argument, which may be null or a RubyNode array; a null array
            // yields a node whose child is null. Any other count or type is rejected.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<ArrayNodes.MarkNativeStoreNode> getInstance() {
            return MARK_NATIVE_STORE_NODE_FACTORY_INSTANCE;
        }

        /**
         * Builds a new node on every call, wrapping the given argument nodes, so it never returns
         * null.
         */
        @NeverDefault
        public static ArrayNodes.MarkNativeStoreNode create(RubyNode[] argumentNodes) {
            return new MarkNativeStoreNodeGen(argumentNodes);
        }

        @GeneratedBy(ArrayNodes.MarkNativeStoreNode.class)
        public static final class MarkNativeStoreNodeGen extends ArrayNodes.MarkNativeStoreNode {

            @Node.Child private RubyNode argumentNodes0_;
            /**
             * Bit 0 records that the RubyArray specialization is enabled; compiled code treats the
             * field as a constant, so any change to it is preceded by invalidation.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private MarkNativeStoreNodeGen(RubyNode[] argumentNodes) {
                // Only the first element is kept. Extra elements are ignored, and a null or empty
                // array leaves the child null.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? (RubyNode) argumentNodes[0] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // Returns a fresh one-element array on each call, so callers cannot replace the
                // stored child through it.
                return new RubyNode[] {this.argumentNodes0_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                // The child is evaluated before the state check, so it runs once per call; the
                // slow path receives the value already computed.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // The fast path is taken only after bit 0 has been set and only when the value is
                // a RubyArray.
                if (state_0 != 0 /* is-active execute(RubyArray) */ && argumentNodes0Value_ instanceof RubyArray) {
                    RubyArray argumentNodes0Value__ = (RubyArray) argumentNodes0Value_;
                    return markNativeStore(argumentNodes0Value__);
                }
                // Discards compiled code for this node before the state may change, so compiled
                // code never keeps relying on a stale state_0_.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            @SuppressWarnings("unused")
            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = this.state_0_;
                // Any value other than a RubyArray cannot be handled and falls through to the
                // exception.
                if (argumentNodes0Value instanceof RubyArray) {
                    RubyArray argumentNodes0Value_ = (RubyArray) argumentNodes0Value;
                    // Setting the bit before the call sends later executions down the fast path;
                    // for example, state 0 becomes 0b1.
                    state_0 = state_0 | 0b1 /* add-active execute(RubyArray) */;
                    this.state_0_ = state_0;
                    return markNativeStore(argumentNodes0Value_);
                }
                // Reports this node, its child and the value that matched no specialization.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

    /**
     * Factory for the three-argument node whose execute arguments must be two RubyArrays and an
     * int.
     */
    @GeneratedBy(ArrayNodes.FlattenHelperNode.class)
    public static final class FlattenHelperNodeFactory implements NodeFactory<ArrayNodes.FlattenHelperNode> {
        private static final FlattenHelperNodeFactory FLATTEN_HELPER_NODE_FACTORY_INSTANCE = new FlattenHelperNodeFactory();

        private FlattenHelperNodeFactory() {
        }

        @Override
        public Class<ArrayNodes.FlattenHelperNode> getNodeClass() {
            return ArrayNodes.FlattenHelperNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Three RubyNode children are evaluated in this order and supply the three execute
            // arguments.
            return List.of(RubyNode.class, RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public ArrayNodes.FlattenHelperNode createNode(Object... arguments) {
            // Same contract as the other factory: exactly one argument, either null or a RubyNode
            // array.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<ArrayNodes.FlattenHelperNode> getInstance() {
            return FLATTEN_HELPER_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ArrayNodes.FlattenHelperNode create(RubyNode[] argumentNodes) {
            return new FlattenHelperNodeGen(argumentNodes);
        }

        @GeneratedBy(ArrayNodes.FlattenHelperNode.class)
        public static final class FlattenHelperNodeGen extends ArrayNodes.FlattenHelperNode {

            /**
             * The children supply, in order, the first array, the second array and the int
             * argument.
             */
            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            @Node.Child private RubyNode argumentNodes2_;
            /**
             * Field handle for flattenHelperPrimitive_cache, used for the volatile read and
             * compare-and-set in executeAndSpecialize so that two threads specializing at once
             * cannot both install a cache.
             */
            static final InlineSupport.ReferenceField<FlattenHelperPrimitiveData> FLATTEN_HELPER_PRIMITIVE_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "flattenHelperPrimitive_cache", FlattenHelperPrimitiveData.class);
            /**
             * Bit 0 (0b1) enables the primitive path and bit 1 (0b10) enables the general path;
             * setting bit 1 clears bit 0, and bit 0 is never set again after that.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Holds the primitive path's cached nodes. It is written by compare-and-set and
             * cleared when the general path takes over.
             */
            @InlineSupport.UnsafeAccessedField @Node.Child private FlattenHelperPrimitiveData flattenHelperPrimitive_cache;
            /**
             * Holds the five cached helper nodes of the general path and is published only after
             * all of them are filled in.
             */
            @Node.Child private FlattenHelperData flattenHelper_cache;

            private FlattenHelperNodeGen(RubyNode[] argumentNodes) {
                // A missing array element leaves the matching child null, and extra elements are
                // ignored.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? (RubyNode) argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? (RubyNode) argumentNodes[1] : null;
                this.argumentNodes2_ = argumentNodes != null && 2 < argumentNodes.length ? (RubyNode) argumentNodes[2] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                // All three children run, in order, before any type check; on a miss their values
                // go to executeAndSpecialize, so nothing is evaluated twice.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                Object argumentNodes2Value_ = this.argumentNodes2_.execute(frameValue);
                // Every enabled path needs a RubyArray, a RubyArray and an Integer; any other
                // combination drops to the slow path.
                if (state_0 != 0 /* is-active execute(RubyArray, RubyArray, int) || execute(RubyArray, RubyArray, int) */ && argumentNodes0Value_ instanceof RubyArray) {
                    RubyArray argumentNodes0Value__ = (RubyArray) argumentNodes0Value_;
                    if (argumentNodes1Value_ instanceof RubyArray) {
                        RubyArray argumentNodes1Value__ = (RubyArray) argumentNodes1Value_;
                        if (argumentNodes2Value_ instanceof Integer) {
                            int argumentNodes2Value__ = (int) argumentNodes2Value_;
                            // The primitive path also needs its cache and a passing guard, meaning
                            // canContainObject must report false for the first array. If the guard
                            // fails, the general path is tried next.
                            if ((state_0 & 0b1) != 0 /* is-active flattenHelperPrimitive(RubyArray, RubyArray, int, ArrayAppendManyNode, ArrayCanContainObjectNode) */) {
                                FlattenHelperPrimitiveData s0_ = this.flattenHelperPrimitive_cache;
                                if (s0_ != null && !(s0_.canContainObject_.execute(argumentNodes0Value__))) {
                                    return flattenHelperPrimitive(argumentNodes0Value__, argumentNodes1Value__, argumentNodes2Value__, s0_.concat_, s0_.canContainObject_);
                                }
                            }
                            // The general path has no guard beyond the argument types.
                            if ((state_0 & 0b10) != 0 /* is-active flattenHelper(RubyArray, RubyArray, int, ArrayCanContainObjectNode, ArrayAppendManyNode, AtNode, DispatchNode, ArrayAppendOneNode) */) {
                                FlattenHelperData s1_ = this.flattenHelper_cache;
                                if (s1_ != null) {
                                    return flattenHelper(argumentNodes0Value__, argumentNodes1Value__, argumentNodes2Value__, s1_.canContainObject_, s1_.concat_, s1_.at_, s1_.convert_, s1_.append_);
                                }
                            }
                        }
                    }
                }
                // Reached when no enabled path fits, including the first call, when state_0_ is 0.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_);
            }

            /**
             * Re-checks the argument types, then prefers the primitive path while the general one
             * is off, and otherwise enables the general path; execute returns the result as an
             * Object.
             */
            @SuppressWarnings("unused")
            private boolean executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value,
                            Object argumentNodes2Value) {
                int state_0 = this.state_0_;
                if (argumentNodes0Value instanceof RubyArray) {
                    RubyArray argumentNodes0Value_ = (RubyArray) argumentNodes0Value;
                    if (argumentNodes1Value instanceof RubyArray) {
                        RubyArray argumentNodes1Value_ = (RubyArray) argumentNodes1Value;
                        if (argumentNodes2Value instanceof Integer) {
                            int argumentNodes2Value_ = (int) argumentNodes2Value;
                            // Once the general path is enabled, the primitive path is skipped
                            // here, so the node never switches back to it.
                            if ((state_0 & 0b10) == 0 /* is-not-active flattenHelper(RubyArray, RubyArray, int, ArrayCanContainObjectNode, ArrayAppendManyNode, AtNode, DispatchNode, ArrayAppendOneNode) */) {
                                // Retried whenever another thread replaced the cache concurrently
                                while (true) {
                                    // Counts existing caches whose guard failed. With a limit of
                                    // 1, a single failing cache blocks creation of a new primitive
                                    // cache and sends the call to the general path.
                                    int flattenHelperPrimitive_cache_count = 0;
                                    // A volatile read, so a cache installed by another thread is
                                    // seen complete; the value read is kept in s0_original for the
                                    // later compare-and-set.
                                    FlattenHelperPrimitiveData s0_ = FLATTEN_HELPER_PRIMITIVE_CACHE_UPDATER.getVolatile(this);
                                    FlattenHelperPrimitiveData s0_original = s0_;
                                    // An installed cache whose guard now reports true for this
                                    // array cannot be used.
                                    if (s0_ != null && s0_.canContainObject_.execute(argumentNodes0Value_)) {
                                        flattenHelperPrimitive_cache_count++;
                                        s0_ = null;
                                    }
                                    if (s0_ == null) {
                                        // Lazy inline cache initialization
                                        if (flattenHelperPrimitive_cache_count < (1)) {
                                            // The guard node is first adopted by this node so it
                                            // can run before any cache data exists; it is then
                                            // moved under the new data node below.
                                            ArrayNodes.ArrayCanContainObjectNode canContainObject__ = this.insert(ArrayNodes.ArrayCanContainObjectNode.create());
                                            // Only arrays for which the guard reports false get a
                                            // primitive cache; otherwise s0_ stays null and
                                            // control falls to the general path.
                                            if (!(canContainObject__.execute(argumentNodes0Value_))) {
                                                // Inserting the data node under this node gives its
                                                // children a parent chain before they are used.
                                                s0_ = this.insert(new FlattenHelperPrimitiveData());
                                                ArrayAppendManyNode concat__ = (ArrayAppendManyNode) s0_.insert((ArrayAppendManyNodeGen.create()));
                                                // Throws a NullPointerException carrying this
                                                // message if the cache initializer returned null.
                                                concat__ = Objects.requireNonNull(concat__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                                s0_.concat_ = concat__;
                                                canContainObject__ = Objects.requireNonNull((s0_.insert(canContainObject__)), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                                s0_.canContainObject_ = canContainObject__;
                                                // Installs the cache only if no other thread changed
                                                // the field since the read. If another thread did,
                                                // the loop restarts with a fresh read instead of
                                                // overwriting that thread's cache.
                                                if (!FLATTEN_HELPER_PRIMITIVE_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                                    continue;
                                                }
                                                // State is updated only after the cache is
                                                // installed, and the fast path still null-checks the
                                                // cache before using it.
                                                state_0 = state_0 | 0b1 /* add-active flattenHelperPrimitive(RubyArray, RubyArray, int, ArrayAppendManyNode, ArrayCanContainObjectNode) */;
                                                this.state_0_ = state_0;

                                            }
                                        }
                                    }
                                    // At this point s0_ is non-null either because an existing
                                    // cache's guard passed or because a new cache was just
                                    // installed.
                                    if (s0_ != null) {
                                        return flattenHelperPrimitive(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_, s0_.concat_, s0_.canContainObject_);
                                    }
                                    // Leaves the loop for the general path when no usable
                                    // primitive cache exists.
                                    break;
                                }
                            }
                            // Builds the general cache completely before publishing it; each
                            // helper is inserted under the data node and checked for null.
                            FlattenHelperData s1_ = this.insert(new FlattenHelperData());
                            ArrayNodes.ArrayCanContainObjectNode canContainObject__1 = (ArrayNodes.ArrayCanContainObjectNode) s1_.insert((ArrayNodes.ArrayCanContainObjectNode.create()));
                            canContainObject__1 = Objects.requireNonNull(canContainObject__1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s1_.canContainObject_ = canContainObject__1;
                            ArrayAppendManyNode concat__1 = (ArrayAppendManyNode) s1_.insert((ArrayAppendManyNodeGen.create()));
                            concat__1 = Objects.requireNonNull(concat__1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s1_.concat_ = concat__1;
                            ArrayNodes.AtNode at__ = (ArrayNodes.AtNode) s1_.insert((ArrayNodes.AtNode.create()));
                            at__ = Objects.requireNonNull(at__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s1_.at_ = at__;
                            DispatchNode convert__ = (DispatchNode) s1_.insert((DispatchNode.create()));
                            convert__ = Objects.requireNonNull(convert__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s1_.convert_ = convert__;
                            ArrayAppendOneNode append__ = (ArrayAppendOneNode) s1_.insert((ArrayAppendOneNode.create()));
                            append__ = Objects.requireNonNull(append__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s1_.append_ = append__;
                            // Orders all the child stores above before the write of
                            // flattenHelper_cache, so a thread that sees the reference also sees
                            // its filled fields.
                            VarHandle.storeStoreFence();
                            this.flattenHelper_cache = s1_;
                            // The primitive cache is dropped because the general path replaces it.
                            this.flattenHelperPrimitive_cache = null;
                            // Clears bit 0 and sets bit 1; for example, state 0b01 becomes 0b00
                            // and then 0b10.
                            state_0 = state_0 & 0xfffffffe /* remove-active flattenHelperPrimitive(RubyArray, RubyArray, int, ArrayAppendManyNode, ArrayCanContainObjectNode) */;
                            state_0 = state_0 | 0b10 /* add-active flattenHelper(RubyArray, RubyArray, int, ArrayCanContainObjectNode, ArrayAppendManyNode, AtNode, DispatchNode, ArrayAppendOneNode) */;
                            this.state_0_ = state_0;

                            // Passes the local copies of the helpers instead of re-reading the
                            // fields.
                            return flattenHelper(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_, canContainObject__1, concat__1, at__, convert__, append__);
                        }
                    }
                }
                // Reached only when the arguments are not a RubyArray, a RubyArray and an Integer.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_}, argumentNodes0Value, argumentNodes1Value, argumentNodes2Value);
            }

            // Inline cached specialization class
            @GeneratedBy(ArrayNodes.FlattenHelperNode.class)
            @DenyReplace
            private static final class FlattenHelperPrimitiveData extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Cached nodes of the primitive path: the append-many helper passed to
                 * flattenHelperPrimitive and the guard node that decides whether this cache still
                 * applies. The class denies replacement, so this data node stays in place.
                 */
                @Node.Child ArrayAppendManyNode concat_;
                @Node.Child ArrayNodes.ArrayCanContainObjectNode canContainObject_;

                FlattenHelperPrimitiveData() {
                }

            }

            // Cache group class
            @GeneratedBy(ArrayNodes.FlattenHelperNode.class)
            @DenyReplace
            private static final class FlattenHelperData extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Cached nodes of the general path. They are filled once in executeAndSpecialize
                 * before the data node is published, then passed unchanged to flattenHelper on
                 * every call.
                 */
                @Node.Child ArrayNodes.ArrayCanContainObjectNode canContainObject_;
                @Node.Child ArrayAppendManyNode concat_;
                @Node.Child ArrayNodes.AtNode at_;
                @Node.Child DispatchNode convert_;
                @Node.Child ArrayAppendOneNode append_;

                FlattenHelperData() {
                }

            }

        }
    }

}
