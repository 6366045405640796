/*
 * Builds the nodes behind three debug operations and hands them out through singleton factories,
 * each taking one RubyNode[] of argument nodes. Each node first runs its child nodes for argument
 * values. It then checks a state bitfield and the runtime types of those values to pick a fast
 * path, and falls back to executeAndSpecialize in the interpreter to fill caches and set state
 * bits. The parse-and-dump node caches a single string-conversion node. The public-parse node
 * keeps a bounded linked list of per-store ArrayStoreLibrary pairs. Once that list is full, it
 * switches for good to uncached libraries, which come from the shared ARRAY_STORE_LIBRARY_
 * factory.
 */
package org.renvitia.debug;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.strings.TruffleString;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;
import org.renvitia.core.array.ArrayGuards;
import org.renvitia.core.array.RubyArray;
import org.renvitia.core.array.library.ArrayStoreLibrary;
import org.renvitia.language.RubyNode;

/**
 * Holder with no instance state; callers reach each node through the nested factories' getInstance
 * or static create methods.
 */
@GeneratedBy(TruffleDebugNodes.class)
public final class TruffleDebugNodesFactory {

    @GeneratedBy(TruffleDebugNodes.IsMultiThreadedNode.class)
    public static final class IsMultiThreadedNodeFactory implements NodeFactory<TruffleDebugNodes.IsMultiThreadedNode> {

        private IsMultiThreadedNodeFactory() {
        }

        @Override
        public Class<TruffleDebugNodes.IsMultiThreadedNode> getNodeClass() {
            return TruffleDebugNodes.IsMultiThreadedNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Empty because the node keeps no child argument nodes; execute never evaluates
            // arguments.
            return List.of();
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // One creation signature, a single RubyNode[]; createNode checks arguments against
            // exactly this shape.
            return List.of(
                    List.of(
                            RubyNode[].class));
        }

        @Override
        public TruffleDebugNodes.IsMultiThreadedNode createNode(Object... arguments) {
            // Accepts exactly one argument that is null or a RubyNode[]; a null element passes
            // because the cast of null succeeds, while zero arguments or two arguments throw
            // IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<TruffleDebugNodes.IsMultiThreadedNode> getInstance() {
            // Returns the instance built once at class initialization, so every caller shares the
            // same factory object.
            return IS_MULTI_THREADED_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static TruffleDebugNodes.IsMultiThreadedNode create(RubyNode[] dispatchNodes) {
            return new IsMultiThreadedNodeGen(dispatchNodes);
        }

        @GeneratedBy(TruffleDebugNodes.IsMultiThreadedNode.class)
        public static final class IsMultiThreadedNodeGen extends TruffleDebugNodes.IsMultiThreadedNode {

            /**
             * The dispatchNodes array is ignored here; no child is stored, matching the empty
             * execution signature.
             */
            private IsMultiThreadedNodeGen(RubyNode[] dispatchNodes) {
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // No state or specialization check: every call delegates straight to
                // isMultiThreaded.
                return isMultiThreaded();
            }

        }

        private static final IsMultiThreadedNodeFactory IS_MULTI_THREADED_NODE_FACTORY_INSTANCE = new IsMultiThreadedNodeFactory();

    }

    @GeneratedBy(TruffleDebugNodes.ParseAndDumpTruffleASTNode.class)
    public static final class ParseAndDumpTruffleASTNodeFactory implements NodeFactory<TruffleDebugNodes.ParseAndDumpTruffleASTNode> {

        private ParseAndDumpTruffleASTNodeFactory() {
        }

        @Override
        public Class<TruffleDebugNodes.ParseAndDumpTruffleASTNode> getNodeClass() {
            return TruffleDebugNodes.ParseAndDumpTruffleASTNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Four children, evaluated in this order by execute and stored in argumentNodes0_ to
            // argumentNodes3_.
            return List.of(
                    RubyNode.class,
                    RubyNode.class,
                    RubyNode.class,
                    RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of(
                            RubyNode[].class));
        }

        @Override
        public TruffleDebugNodes.ParseAndDumpTruffleASTNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<TruffleDebugNodes.ParseAndDumpTruffleASTNode> getInstance() {
            return PARSE_AND_DUMP_TRUFFLE_AS_TNODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static TruffleDebugNodes.ParseAndDumpTruffleASTNode create(RubyNode[] dispatchNodes) {
            return new ParseAndDumpTruffleASTNodeGen(dispatchNodes);
        }

        @GeneratedBy(TruffleDebugNodes.ParseAndDumpTruffleASTNode.class)
        public static final class ParseAndDumpTruffleASTNodeGen extends TruffleDebugNodes.ParseAndDumpTruffleASTNode {

            @Node.Child
            private RubyNode argumentNodes0_;
            @Node.Child
            private RubyNode argumentNodes1_;
            @Node.Child
            private RubyNode argumentNodes2_;
            @Node.Child
            private RubyNode argumentNodes3_;
            /**
             * Bit 0b1 means fromJavaStringNode_ has been created; being compilation-final,
             * compiled code treats it as constant, so changing it requires the invalidation done
             * before executeAndSpecialize.
             */
            @CompilerDirectives.CompilationFinal
            private int state_0_;

            @Node.Child
            private TruffleString.FromJavaStringNode fromJavaStringNode_;

            private ParseAndDumpTruffleASTNodeGen(RubyNode[] dispatchNodes) {
                // Each slot takes the matching array element when present, otherwise null; execute
                // calls all four children, so the array needs at least four entries before the
                // node runs.
                this.argumentNodes0_ = dispatchNodes != null && 0 < dispatchNodes.length ? dispatchNodes[0] : null;
                this.argumentNodes1_ = dispatchNodes != null && 1 < dispatchNodes.length ? dispatchNodes[1] : null;
                this.argumentNodes2_ = dispatchNodes != null && 2 < dispatchNodes.length ? dispatchNodes[2] : null;
                this.argumentNodes3_ = dispatchNodes != null && 3 < dispatchNodes.length ? dispatchNodes[3] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state = state_0_;
                // All four children run before any type test, so their side effects happen even
                // when no specialization matches.
                Object argumentValue0 = this.argumentNodes0_.execute(frameValue);
                Object argumentValue1 = this.argumentNodes1_.execute(frameValue);
                Object argumentValue2 = this.argumentNodes2_.execute(frameValue);
                Object argumentValue3 = this.argumentNodes3_.execute(frameValue);
                // Fast path needs the state bit, an Integer third value, a Boolean fourth value
                // and a non-null cached node; for example values (a, b, 3, true) after the first
                // call go directly to parseAndDump.
                if (state != 0 && argumentValue2 instanceof Integer) {
                    int argument2 = (int) argumentValue2;
                    if (argumentValue3 instanceof Boolean) {
                        boolean argument3 = (boolean) argumentValue3;
                        TruffleString.FromJavaStringNode fromJavaStringNode__ = this.fromJavaStringNode_;
                        if (fromJavaStringNode__ != null) {
                            return parseAndDump(argumentValue0, argumentValue1, argument2, argument3, fromJavaStringNode__);
                        }
                    }
                }
                // Any miss invalidates compiled code and re-enters specialization in the
                // interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentValue0, argumentValue1, argumentValue2, argumentValue3);
            }

            private Object executeAndSpecialize(Object argumentValue0, Object argumentValue1, Object argumentValue2,
                    Object argumentValue3) {
                int state = state_0_;
                if (argumentValue2 instanceof Integer) {
                    int argument2 = (int) argumentValue2;
                    if (argumentValue3 instanceof Boolean) {
                        boolean argument3 = (boolean) argumentValue3;
                        // insert adopts the new node as a child of this node before it is
                        // published.
                        TruffleString.FromJavaStringNode fromJavaStringNode__ = this.insert((TruffleString.FromJavaStringNode.create()));
                        Objects.requireNonNull(fromJavaStringNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        // The fence orders the node's initialization before the field store, so a
                        // thread that sees a non-null fromJavaStringNode_ sees a fully built node;
                        // the state bit is written only afterwards.
                        VarHandle.storeStoreFence();
                        this.fromJavaStringNode_ = fromJavaStringNode__;
                        state = state | 0b1;
                        state_0_ = state;
                        return parseAndDump(argumentValue0, argumentValue1, argument2, argument3, fromJavaStringNode__);
                    }
                }
                // Reached when the third value is not an Integer or the fourth not a Boolean, e.g.
                // (a, b, "3", true); the exception carries the children and all four values.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_, this.argumentNodes3_}, argumentValue0, argumentValue1, argumentValue2, argumentValue3);
            }

        }

        private static final ParseAndDumpTruffleASTNodeFactory PARSE_AND_DUMP_TRUFFLE_AS_TNODE_FACTORY_INSTANCE = new ParseAndDumpTruffleASTNodeFactory();

    }

    @GeneratedBy(TruffleDebugNodes.ParsePublicNode.class)
    public static final class ParsePublicNodeFactory implements NodeFactory<TruffleDebugNodes.ParsePublicNode> {

        private ParsePublicNodeFactory() {
        }

        @Override
        public Class<TruffleDebugNodes.ParsePublicNode> getNodeClass() {
            return TruffleDebugNodes.ParsePublicNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Three children: the first value is passed on untyped, and the second and third must
            // be RubyArray.
            return List.of(
                    RubyNode.class,
                    RubyNode.class,
                    RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of(
                            RubyNode[].class));
        }

        @Override
        public TruffleDebugNodes.ParsePublicNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<TruffleDebugNodes.ParsePublicNode> getInstance() {
            return PARSE_PUBLIC_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static TruffleDebugNodes.ParsePublicNode create(RubyNode[] dispatchNodes) {
            return new ParsePublicNodeGen(dispatchNodes);
        }

        @GeneratedBy(TruffleDebugNodes.ParsePublicNode.class)
        public static final class ParsePublicNodeGen extends TruffleDebugNodes.ParsePublicNode {

            /**
             * Field accessor giving volatile reads and compare-and-set on parsePublic0_cache, so a
             * new list head is published atomically even when threads specialize at once.
             */
            static final InlineSupport.ReferenceField<ParsePublic0Data> PARSE_PUBLIC0_CACHE_UPDATER = InlineSupport.ReferenceField.create(
                    MethodHandles.lookup(), "parsePublic0_cache", ParsePublic0Data.class);

            @Node.Child
            private RubyNode argumentNodes0_;
            @Node.Child
            private RubyNode argumentNodes1_;
            @Node.Child
            private RubyNode argumentNodes2_;
            /**
             * Bit 0b1 means the cached list is in use, and bit 0b10 means uncached libraries are
             * used; setting 0b10 clears 0b1 and drops the list.
             */
            @CompilerDirectives.CompilationFinal
            private int state_0_;
            /**
             * Head of a linked list of library pairs, newest entry first, each tied to the store
             * kinds it was created for.
             */
            @Node.Child
            @InlineSupport.UnsafeAccessedField
            private ParsePublicNodeFactory.ParsePublicNodeGen.ParsePublic0Data parsePublic0_cache;

            private ParsePublicNodeGen(RubyNode[] dispatchNodes) {
                this.argumentNodes0_ = dispatchNodes != null && 0 < dispatchNodes.length ? dispatchNodes[0] : null;
                this.argumentNodes1_ = dispatchNodes != null && 1 < dispatchNodes.length ? dispatchNodes[1] : null;
                this.argumentNodes2_ = dispatchNodes != null && 2 < dispatchNodes.length ? dispatchNodes[2] : null;
            }

            /**
             * ExplodeLoop lets the partial evaluator unroll the walk over the cached list, which
             * stays short because its length is capped.
             */
            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                int state = state_0_;
                Object argumentValue0 = this.argumentNodes0_.execute(frameValue);
                Object argumentValue1 = this.argumentNodes1_.execute(frameValue);
                Object argumentValue2 = this.argumentNodes2_.execute(frameValue);
                // Both the second and third values must be RubyArray; otherwise no specialization
                // can apply and execution falls to executeAndSpecialize.
                if (state != 0 && argumentValue1 instanceof RubyArray) {
                    RubyArray argument1_ = (RubyArray) argumentValue1;
                    if ((argumentValue2 instanceof RubyArray)) {
                        RubyArray argument2_ = (RubyArray) argumentValue2;
                        if ((state & 0b1) != 0) {
                            ParsePublic0Data s0_ = this.parsePublic0_cache;
                            // The first entry whose two libraries accept the current stores of the
                            // two arrays is used; e.g. an entry created for an int[] store and an
                            // Object[] store matches later calls with those same store kinds.
                            while (s0_ != null) {
                                Object parameters = (argument1_.getStore());
                                if ((s0_.parametersStores_.accepts(parameters))) {
                                    Object arguments = (argument2_.getStore());
                                    if ((s0_.argumentsStores_.accepts(arguments))) {
                                        return parsePublic(argumentValue0, argument1_, argument2_, parameters, arguments, s0_.parametersStores_, s0_.argumentsStores_);
                                    }
                                }
                                s0_ = s0_.next_;
                            }
                        }
                        // No cached entry matched, but uncached mode is already active, so the
                        // call goes through the boundary method instead of re-specializing.
                        if ((state & 0b10) != 0) {
                            return parsePublic1Boundary(state, argumentValue0, argument1_, argument2_);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentValue0, argumentValue1, argumentValue2);
            }

            /**
             * Kept out of compiled code; the encapsulating node is set to this node so uncached
             * library calls can report it, and the finally restores the previous one even when
             * parsePublic throws.
             */
            @CompilerDirectives.TruffleBoundary
            private Object parsePublic1Boundary(int state, Object argument0Value, RubyArray argument1Value,
                    RubyArray argument2Value) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    Object parameters__ = (argument1Value.getStore());
                    Object arguments__ = (argument2Value.getStore());
                    ArrayStoreLibrary parametersLibrary__ = (ARRAY_STORE_LIBRARY_.getUncached(parameters__));
                    ArrayStoreLibrary argumentsLibrary__ = (ARRAY_STORE_LIBRARY_.getUncached(arguments__));
                    return parsePublic(argument0Value, argument1Value, argument2Value, parameters__, arguments__, parametersLibrary__, argumentsLibrary__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            private Object executeAndSpecialize(Object argumentValue0, Object argumentValue1, Object argumentValue2) {
                // Decides between adding a cached entry and switching to uncached mode, then
                // performs the call with the chosen libraries.
                int state = state_0_;
                if (argumentValue1 instanceof RubyArray) {
                    RubyArray argument1_ = (RubyArray) argumentValue1;
                    if ((argumentValue2 instanceof RubyArray)) {
                        RubyArray argument2_ = (RubyArray) argumentValue2;
                        Object parameters__shared = null;
                        Object arguments__shared = null;
                        // The list is searched or extended only while uncached mode has not been
                        // chosen.
                        if ((state & 0b10) == 0) {
                            // retried from a fresh cache snapshot whenever the compare-and-set loses a race
                            ARRAY_STORE_LIBRARY_LOOP:
                            while (true) {
                                int count0_ = 0;
                                // Volatile read of the head; s0_original_ keeps it as the expected
                                // value for the later compare-and-set.
                                ParsePublic0Data s0_ = PARSE_PUBLIC0_CACHE_UPDATER.getVolatile(this);
                                ParsePublic0Data s0_original_ = s0_;
                                while (true) {
                                    if (s0_ != null) {
                                        parameters__shared = (argument1_.getStore());
                                        if (!s0_.parametersStores_.accepts(parameters__shared)) {
                                            // count0_ counts entries that did not match, which
                                            // measures how full the list is.
                                            count0_++;
                                            s0_ = s0_.next_;
                                            continue;
                                        }
                                        arguments__shared = (argument2_.getStore());
                                        if (!(s0_.argumentsStores_.accepts(arguments__shared))) {
                                            count0_++;
                                            s0_ = s0_.next_;
                                            continue;
                                        }
                                    }
                                    // A new entry is added only when nothing matched and fewer
                                    // than storageStrategyLimit entries exist; with a limit of 3
                                    // and three non-matching entries, control falls through to the
                                    // uncached path.
                                    if (s0_ == null && count0_ < (ArrayGuards.storageStrategyLimit())) {
                                        // The new entry links to the snapshot head, so it is
                                        // prepended and older entries stay reachable.
                                        s0_ = this.insert(new ParsePublic0Data(s0_original_));
                                        parameters__shared = (argument1_.getStore());
                                        arguments__shared = (argument2_.getStore());
                                        // Libraries are created for the stores seen now and
                                        // adopted under the entry, so later accepts checks compare
                                        // against these store kinds.
                                        ArrayStoreLibrary parametersLibrary__ = (s0_.insert((ARRAY_STORE_LIBRARY_.create(parameters__shared))));
                                        Objects.requireNonNull(parametersLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        s0_.parametersStores_ = parametersLibrary__;
                                        ArrayStoreLibrary argumentsLibrary__ = (s0_.insert((ARRAY_STORE_LIBRARY_.create(arguments__shared))));
                                        Objects.requireNonNull(argumentsLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        s0_.argumentsStores_ = argumentsLibrary__;
                                        // If another thread changed the head since the snapshot,
                                        // the new entry is dropped unpublished and the search
                                        // restarts.
                                        if (!PARSE_PUBLIC0_CACHE_UPDATER.compareAndSet(this, s0_original_, s0_)) {
                                            break;
                                        }
                                        // The state bit is set only after the entry is visible in
                                        // the list.
                                        state = state | 0b1;
                                        state_0_ = state;
                                    }
                                    // Here s0_ is either a matched entry or the one just added;
                                    // null means the limit was reached.
                                    if (s0_ != null) {
                                        return parsePublic(argumentValue0, argument1_, argument2_, parameters__shared, arguments__shared, s0_.parametersStores_, s0_.argumentsStores_);
                                    }
                                    // Leaves both loops and continues to the uncached path below.
                                    break ARRAY_STORE_LIBRARY_LOOP;
                                }
                            }
                        }
                        // Uncached path, used once the per-store cache is full or uncached mode
                        // was already chosen.
                        ArrayStoreLibrary parametersLibrary__ = null;
                        ArrayStoreLibrary argumentsLibrary__ = null;
                        Object parameters__ = null;
                        Object arguments__ = null;
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            parameters__ = (argument1_.getStore());
                            arguments__ = (argument2_.getStore());
                            parametersLibrary__ = (ARRAY_STORE_LIBRARY_.getUncached(parameters__));
                            argumentsLibrary__ = (ARRAY_STORE_LIBRARY_.getUncached(arguments__));
                            // Drops the list and replaces bit 0b1 with 0b10; nothing shown here
                            // clears 0b10, so the node stays uncached afterwards.
                            this.parsePublic0_cache = null;
                            state = state & 0xfffffffe;
                            state = state | 0b10;
                            state_0_ = state;
                            return parsePublic(argumentValue0, argument1_, argument2_, parameters__, arguments__, parametersLibrary__, argumentsLibrary__);
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                }
                // Reached when the second or third value is not a RubyArray; the exception carries
                // the three children and their values.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_}, argumentValue0, argumentValue1, argumentValue2);
            }

            @GeneratedBy(TruffleDebugNodes.ParsePublicNode.class)
            @DenyReplace
            private static final class ParsePublic0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child
                ParsePublic0Data next_;
                @Node.Child
                ArrayStoreLibrary parametersStores_;
                @Node.Child
                ArrayStoreLibrary argumentsStores_;

                /**
                 * Receives the previous head so the entry becomes the new front of the list.
                 */
                ParsePublic0Data(ParsePublic0Data next_) {
                    this.next_ = next_;
                }

            }

        }

        private static final ParsePublicNodeFactory PARSE_PUBLIC_NODE_FACTORY_INSTANCE = new ParsePublicNodeFactory();

    }

    /**
     * Resolved once and shared: create gives cached per-store libraries for list entries,
     * getUncached gives the libraries for the uncached path.
     */
    private static final LibraryFactory<ArrayStoreLibrary> ARRAY_STORE_LIBRARY_ = LibraryFactory.resolve(ArrayStoreLibrary.class);

}
