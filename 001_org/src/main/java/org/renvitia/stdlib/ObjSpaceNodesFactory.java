/*
 * Eleven node factories for object-space built-ins are held here, each pairing a NodeFactory with
 * a node subclass that implements execute. Nodes that take an argument evaluate their single
 * child, then choose one of the methods declared on the matching ObjSpaceNodes class by testing
 * the value's runtime type. Each such node records in an int field which branches it has already
 * taken. A compiled fast path tests only those recorded branches. An unseen type drops to the
 * interpreter, sets a bit and calls the chosen method. The argument-free nodes just call their
 * single method on each execution, and getFactories hands every factory out as one list.
 */
package org.renvitia.stdlib;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.strings.TruffleString;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;

import org.renvitia.core.array.RubyArray;
import org.renvitia.core.hash.RubyHash;
import org.renvitia.core.regexp.MatchDataNodes;
import org.renvitia.core.regexp.RubyMatchData;
import org.renvitia.core.string.ImmutableRubyString;
import org.renvitia.core.string.RubyString;
import org.renvitia.language.RubyContextSourceNode;
import org.renvitia.language.RubyDynamicObject;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyNode;
import org.renvitia.language.library.RubyStringLibrary;

/**
 * Outer holder with no state of its own. It exists to group one nested factory per ObjSpaceNodes
 * node class and to expose them all through getFactories at the bottom.
 */
@GeneratedBy(ObjSpaceNodes.class)
public final class ObjSpaceNodesFactory {
    /**
     * Factory for the node that picks among seven methods: one each for arrays, hashes, the two
     * string classes and match data, one for other dynamic objects and one for values that are not
     * dynamic objects. It is stateless and reached through the single instance returned by
     * getInstance.
     */
    @GeneratedBy(ObjSpaceNodes.MemsizeOfNode.class)
    public static final class MemsizeOfNodeFactory implements NodeFactory<ObjSpaceNodes.MemsizeOfNode> {
        /**
         * Private so that the static field further down holds the only instance. Callers go
         * through getInstance or the static create method instead.
         */
        private MemsizeOfNodeFactory() {
        }

        /**
         * Reports the abstract node type this factory builds, while instances are really the
         * concrete subclass declared below.
         */
        @Override
        public Class<ObjSpaceNodes.MemsizeOfNode> getNodeClass() {
            return ObjSpaceNodes.MemsizeOfNode.class;
        }

        /**
         * One construction shape is advertised: a single RubyNode array. This matches the check
         * that createNode performs on its varargs.
         */
        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        /**
         * One child RubyNode is evaluated per execution. This agrees with the single
         * argumentNodes0_ field that the constructor fills.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        /**
         * Concrete node whose execute dispatches on the child's value. Bits 0 to 6 of state_0_
         * record which of the seven branches have been taken. Bits 7 to 18 are reserved for the
         * two inlined string libraries.
         */
        @GeneratedBy(ObjSpaceNodes.MemsizeOfNode.class)
        public static final class MemsizeOfNodeGen extends ObjSpaceNodes.MemsizeOfNode {
            /**
             * Updater over the state_0_ int that lets inlined libraries keep their own cached
             * state in slices of the same field rather than in separate fields. The field is
             * looked up by name, so renaming state_0_ without changing this string would break
             * class initialisation.
             */
            private static final InlineSupport.StateField STATE_0_MemsizeOfNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Library used only by the RubyString branch. subUpdater(7, 6) gives it the six bits
             * starting at bit 7, that is bits 7 through 12. These lie above the seven
             * specialization flags, so the library can never set a branch flag.
             */
            private static final RubyStringLibrary INLINED_MEMSIZE_OF_STRING0_LIB_STRING_ = RubyStringLibrary.inline(InlineSupport.InlineTarget.create(RubyStringLibrary.class, STATE_0_MemsizeOfNode_UPDATER.subUpdater(7, 6)));
            /**
             * Separate library instance for the ImmutableRubyString branch, owning bits 13 through
             * 18 so its cached state cannot overlap the RubyString library's bits 7 to 12. Both
             * slices together end at bit 18, well inside the 32-bit int.
             */
            private static final RubyStringLibrary INLINED_MEMSIZE_OF_STRING1_LIB_STRING_ = RubyStringLibrary.inline(InlineSupport.InlineTarget.create(RubyStringLibrary.class, STATE_0_MemsizeOfNode_UPDATER.subUpdater(13, 6)));

            /**
             * Child node producing the single argument. Being a Child, it is adopted into this
             * node's tree. It is evaluated afresh on every execute call, never cached.
             */
            @Node.Child
            private RubyNode argumentNodes0_;
            /**
             * Bit field shared by the dispatch code and the two inlined libraries.
             * CompilationFinal lets compiled code treat the value as a constant, which is why
             * every change happens only after transferToInterpreterAndInvalidate.
             * UnsafeAccessedField marks that the StateField updater also writes it.
             */
            @CompilerDirectives.CompilationFinal
            @InlineSupport.UnsafeAccessedField
            private int state_0_;

            /**
             * Match-data helper node, left null until the first RubyMatchData arrives in
             * executeAndSpecialize, which adopts it with insert. After that it is reused for every
             * later match-data value this node sees.
             */
            @Node.Child
            private MatchDataNodes.ValuesNode memsizeOfMatchData_matchDataValues_;

            /**
             * Only the first element of the array is kept; later elements are ignored. A null or
             * empty array leaves the child field null.
             */
            private MemsizeOfNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            /**
             * Fast path: evaluate the child once, then test the recorded branches in a fixed
             * order: array, hash, RubyString, ImmutableRubyString, match data, other dynamic
             * object, non-dynamic value. The first branch whose bit is set and whose type test
             * passes returns. If none passes, control falls through to the slow path.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                // The field is read once into a local so that every check in this call sees the
                // same snapshot, even if a nested call rewrites state_0_.
                int state_0 = state_0_;
                Object argumentValue0_ = this.argumentNodes0_.execute(frameValue);
                // The mask 0b1111111 keeps only bits 0 to 6, so library bits alone do not count as
                // an active branch. For example, a state of 0b10000000, with only bit 7 set by the
                // RubyString library, masks to 0 and goes straight to the slow path.
                if ((state_0 & 0b1111111) != 0 /* is-active memsizeOfArray(RubyArray) || memsizeOfHash(RubyHash) || memsizeOfString(RubyString, RubyStringLibrary) || memsizeOfString(ImmutableRubyString, RubyStringLibrary) || memsizeOfMatchData(RubyMatchData, ValuesNode) || memsizeOfObject(RubyDynamicObject) || memsize(Object) */) {
                    // Each branch needs both its bit and a matching type. A hash arriving while
                    // only the array bit (0b1) is set fails every check here and is specialized on
                    // the slow path, which leaves 0b11.
                    if ((state_0 & 0b1) != 0 /* is-active memsizeOfArray(RubyArray) */ && argumentValue0_ instanceof RubyArray) {
                        RubyArray argumentValue0_1_ = (RubyArray) argumentValue0_;
                        return memsizeOfArray(argumentValue0_1_);
                    }
                    if ((state_0 & 0b10) != 0 /* is-active memsizeOfHash(RubyHash) */ && argumentValue0_ instanceof RubyHash) {
                        RubyHash argumentValue0_2_ = (RubyHash) argumentValue0_;
                        return memsizeOfHash(argumentValue0_2_);
                    }
                    // RubyString values pass the library inlined in bits 7 to 12.
                    // ImmutableRubyString values, just below, pass the other one, so the two
                    // string classes never share library state.
                    if ((state_0 & 0b100) != 0 /* is-active memsizeOfString(RubyString, RubyStringLibrary) */ && argumentValue0_ instanceof RubyString) {
                        RubyString argumentValue0_3_ = (RubyString) argumentValue0_;
                        return memsizeOfString(argumentValue0_3_, INLINED_MEMSIZE_OF_STRING0_LIB_STRING_);
                    }
                    if ((state_0 & 0b1000) != 0 /* is-active memsizeOfString(ImmutableRubyString, RubyStringLibrary) */ && argumentValue0_ instanceof ImmutableRubyString) {
                        ImmutableRubyString argumentValue0_4_ = (ImmutableRubyString) argumentValue0_;
                        return memsizeOfString(argumentValue0_4_, INLINED_MEMSIZE_OF_STRING1_LIB_STRING_);
                    }
                    // Match data also needs the cached helper node. If the field reads as null,
                    // this branch is skipped and the remaining checks, and possibly the slow path,
                    // decide instead.
                    if ((state_0 & 0b10000) != 0 /* is-active memsizeOfMatchData(RubyMatchData, ValuesNode) */ && argumentValue0_ instanceof RubyMatchData) {
                        RubyMatchData argumentValue0_5_ = (RubyMatchData) argumentValue0_;
                        MatchDataNodes.ValuesNode memsizeOfMatchData_matchDataValues__ = this.memsizeOfMatchData_matchDataValues_;
                        if (memsizeOfMatchData_matchDataValues__ != null) {
                            return memsizeOfMatchData(argumentValue0_5_, memsizeOfMatchData_matchDataValues__);
                        }
                    }
                    // The object branch repeats the RubyGuards exclusions for arrays, hashes,
                    // strings and match data. A dynamic object of one of those kinds is never sent
                    // here, even when its own bit is not yet set.
                    if ((state_0 & 0b100000) != 0 /* is-active memsizeOfObject(RubyDynamicObject) */ && argumentValue0_ instanceof RubyDynamicObject && (!(RubyGuards.isRubyArray(argumentValue0_))) && (!(RubyGuards.isRubyHash(argumentValue0_))) && RubyGuards.isNotRubyString(argumentValue0_) && (!(RubyGuards.isRubyMatchData(argumentValue0_)))) {
                        RubyDynamicObject argumentValue0_6_ = (RubyDynamicObject) argumentValue0_;
                        return memsizeOfObject(argumentValue0_6_);
                    }
                    // Last branch: taken only for values that RubyGuards does not classify as
                    // dynamic objects. Anything classified as one must have matched an earlier
                    // branch to return here.
                    if ((state_0 & 0b1000000) != 0 /* is-active memsize(Object) */ && !(RubyGuards.isRubyDynamicObject(argumentValue0_))) {
                        return memsize(argumentValue0_);
                    }
                }
                // Any compiled code for this node is discarded before the state changes. Compiled
                // code assumed the old state_0_ value was constant and would otherwise keep
                // running stale dispatch.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentValue0_);
            }

            /**
             * Slow path run in the interpreter. It tests the types in the same order as execute,
             * sets the bit of the first branch whose guard holds, stores the state and calls that
             * method. Its int return type means every branch method here yields a value assignable
             * to int, which execute boxes into an Integer.
             */
            private int executeAndSpecialize(Object argumentValue0_) {
                int state_0 = state_0_;
                if (argumentValue0_ instanceof RubyArray) {
                    RubyArray argumentValue0_1_ = (RubyArray) argumentValue0_;
                    state_0 = state_0 | 0b1 /* add-active memsizeOfArray(RubyArray) */;
                    // The state is stored before the branch method runs, so the bit stays set even
                    // if that method throws. The next call with the same type then takes the fast
                    // path.
                    state_0_ = state_0;
                    return memsizeOfArray(argumentValue0_1_);
                }
                if (argumentValue0_ instanceof RubyHash) {
                    RubyHash argumentValue0_2_ = (RubyHash) argumentValue0_;
                    state_0 = state_0 | 0b10 /* add-active memsizeOfHash(RubyHash) */;
                    state_0_ = state_0;
                    return memsizeOfHash(argumentValue0_2_);
                }
                if (argumentValue0_ instanceof RubyString) {
                    RubyString argumentValue0_3_ = (RubyString) argumentValue0_;
                    state_0 = state_0 | 0b100 /* add-active memsizeOfString(RubyString, RubyStringLibrary) */;
                    state_0_ = state_0;
                    return memsizeOfString(argumentValue0_3_, INLINED_MEMSIZE_OF_STRING0_LIB_STRING_);
                }
                if (argumentValue0_ instanceof ImmutableRubyString) {
                    ImmutableRubyString argumentValue0_4_ = (ImmutableRubyString) argumentValue0_;
                    state_0 = state_0 | 0b1000 /* add-active memsizeOfString(ImmutableRubyString, RubyStringLibrary) */;
                    state_0_ = state_0;
                    return memsizeOfString(argumentValue0_4_, INLINED_MEMSIZE_OF_STRING1_LIB_STRING_);
                }
                if (argumentValue0_ instanceof RubyMatchData) {
                    RubyMatchData argumentValue0_5_ = (RubyMatchData) argumentValue0_;
                    {
                        // insert adopts the new helper as a child of this node, so it has a parent
                        // before it is ever executed.
                        MatchDataNodes.ValuesNode memsizeOfMatchData_matchDataValues__ = insert(MatchDataNodes.ValuesNode.create());
                        // Enforces that the cached helper is never null. A null here would be
                        // indistinguishable from "not yet created" in the fast path's null check.
                        Objects.requireNonNull(memsizeOfMatchData_matchDataValues__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        // The fence orders the helper's construction and the field store before
                        // the state store below. Another thread that sees bit 0b10000 then also
                        // sees a fully built helper.
                        VarHandle.storeStoreFence();
                        this.memsizeOfMatchData_matchDataValues_ = memsizeOfMatchData_matchDataValues__;
                        // The bit is set only after the helper field is written, matching the
                        // order the fence above protects.
                        state_0 = state_0 | 0b10000 /* add-active memsizeOfMatchData(RubyMatchData, ValuesNode) */;
                        state_0_ = state_0;
                        return memsizeOfMatchData(argumentValue0_5_, memsizeOfMatchData_matchDataValues__);
                    }
                }
                // Same guard as the fast path's object branch. Keeping the two identical prevents
                // the slow path from setting a bit that the fast path would then never match.
                if (argumentValue0_ instanceof RubyDynamicObject && (!(RubyGuards.isRubyArray(argumentValue0_))) && (!(RubyGuards.isRubyHash(argumentValue0_))) && RubyGuards.isNotRubyString(argumentValue0_) && (!(RubyGuards.isRubyMatchData(argumentValue0_)))) {
                    RubyDynamicObject argumentValue0_6_ = (RubyDynamicObject) argumentValue0_;
                    state_0 = state_0 | 0b100000 /* add-active memsizeOfObject(RubyDynamicObject) */;
                    state_0_ = state_0;
                    return memsizeOfObject(argumentValue0_6_);
                }
                // Values not classified as dynamic objects are all accepted here. There is no
                // further type test, so this branch is a catch-all for them.
                if (!(RubyGuards.isRubyDynamicObject(argumentValue0_))) {
                    state_0 = state_0 | 0b1000000 /* add-active memsize(Object) */;
                    state_0_ = state_0;
                    return memsize(argumentValue0_);
                }
                // Reached only when every guard above fails. The exception carries this node, its
                // child and the offending value so that the error can describe the unhandled
                // argument.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentValue0_);
            }
        }

        /**
         * Returns the shared factory. The same object comes back on every call, so identity
         * comparisons between factories hold.
         */
        public static NodeFactory<ObjSpaceNodes.MemsizeOfNode> getInstance() {
            return MEMSIZE_OF_NODE_FACTORY_INSTANCE;
        }

        /**
         * Static singleton. The factory has no fields, so sharing one instance across all callers
         * is enough.
         */
        private static final MemsizeOfNodeFactory MEMSIZE_OF_NODE_FACTORY_INSTANCE = new MemsizeOfNodeFactory();

        /**
         * Direct creation path used without reflection. NeverDefault records that the result is
         * never null, since it always constructs a new node.
         */
        @NeverDefault
        public static ObjSpaceNodes.MemsizeOfNode create(RubyNode[] argumentNodes) {
            return new MemsizeOfNodeGen(argumentNodes);
        }

        /**
         * Reflective creation path. It accepts exactly one argument that is either null or a
         * RubyNode array, matching getNodeSignatures. For example, passing a single RubyNode
         * rather than an array, or two arrays, ends in IllegalArgumentException.
         */
        @Override
        public ObjSpaceNodes.MemsizeOfNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }
    }

    /**
     * Factory for a node with two branches: one for dynamic objects and a fallback for every other
     * value. Its overall shape follows the factory above.
     */
    @GeneratedBy(ObjSpaceNodes.AdjacentObjectsNode.class)
    public static final class AdjacentObjectsNodeFactory implements NodeFactory<ObjSpaceNodes.AdjacentObjectsNode> {
        private AdjacentObjectsNodeFactory() {
        }

        @Override
        public Class<ObjSpaceNodes.AdjacentObjectsNode> getNodeClass() {
            return ObjSpaceNodes.AdjacentObjectsNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        /**
         * Concrete node using bit 0 for the dynamic-object branch and bit 1 for the fallback. With
         * no inlined libraries, every bit in the field is a branch flag.
         */
        @GeneratedBy(ObjSpaceNodes.AdjacentObjectsNode.class)
        public static final class AdjacentObjectsNodeGen extends ObjSpaceNodes.AdjacentObjectsNode {
            @Node.Child
            private RubyNode argumentNodes0_;
            /**
             * Plain CompilationFinal state with no UnsafeAccessedField, because no updater writes
             * it. Changes happen only after invalidation in execute.
             */
            @CompilerDirectives.CompilationFinal
            private int state_0_;

            private AdjacentObjectsNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentValue0_ = this.argumentNodes0_.execute(frameValue);
                // No mask is needed: any nonzero value means at least one of the two branch bits
                // is set.
                if (state_0 != 0 /* is-active adjacentObjects(RubyDynamicObject) || adjacentObjectsPrimitive(Object) */) {
                    if ((state_0 & 0b1) != 0 /* is-active adjacentObjects(RubyDynamicObject) */ && argumentValue0_ instanceof RubyDynamicObject) {
                        RubyDynamicObject argumentValue0_1_ = (RubyDynamicObject) argumentValue0_;
                        return adjacentObjects(argumentValue0_1_);
                    }
                    // The fallback also asks fallbackGuard_, so it cannot swallow a dynamic object
                    // before the dedicated branch has been specialized.
                    if ((state_0 & 0b10) != 0 /* is-active adjacentObjectsPrimitive(Object) */ && fallbackGuard_(state_0, argumentValue0_)) {
                        return adjacentObjectsPrimitive(argumentValue0_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentValue0_);
            }

            /**
             * Unlike the seven-way node, this slow path has no error case. Any value that is not a
             * dynamic object lands in the fallback, so every input gets handled.
             */
            private Object executeAndSpecialize(Object argumentValue0_) {
                int state_0 = state_0_;
                if (argumentValue0_ instanceof RubyDynamicObject) {
                    RubyDynamicObject argumentValue0_1_ = (RubyDynamicObject) argumentValue0_;
                    state_0 = state_0 | 0b1 /* add-active adjacentObjects(RubyDynamicObject) */;
                    state_0_ = state_0;
                    return adjacentObjects(argumentValue0_1_);
                }
                // Reached for every non-dynamic value, including null, because instanceof is false
                // for null.
                state_0 = state_0 | 0b10 /* add-active adjacentObjectsPrimitive(Object) */;
                state_0_ = state_0;
                return adjacentObjectsPrimitive(argumentValue0_);
            }

            /**
             * Rejects dynamic objects only while bit 0 is unset. For example, with state 0b10 and
             * a dynamic-object argument, the guard returns false, the slow path runs and the state
             * becomes 0b11. After that, execute's first branch catches dynamic objects before the
             * fallback is tried.
             */
            private boolean fallbackGuard_(int state_0, Object argumentValue0_) {
                if ((state_0 & 0b1) == 0 /* is-not-active adjacentObjects(RubyDynamicObject) */  && (argumentValue0_ instanceof RubyDynamicObject)) {
                    return false;
                }
                return true;
            }
        }

        public static NodeFactory<ObjSpaceNodes.AdjacentObjectsNode> getInstance() {
            return ADJACENT_OBJECTS_NODE_FACTORY_INSTANCE;
        }

        private static final AdjacentObjectsNodeFactory ADJACENT_OBJECTS_NODE_FACTORY_INSTANCE = new AdjacentObjectsNodeFactory();

        @NeverDefault
        public static ObjSpaceNodes.AdjacentObjectsNode create(RubyNode[] argumentNodes) {
            return new AdjacentObjectsNodeGen(argumentNodes);
        }

        @Override
        public ObjSpaceNodes.AdjacentObjectsNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }
    }

    /**
     * Factory for a node that takes no argument. Its execution signature is empty and it keeps no
     * child or state.
     */
    @GeneratedBy(ObjSpaceNodes.RootObjectsNode.class)
    public static final class RootObjectsNodeFactory implements NodeFactory<ObjSpaceNodes.RootObjectsNode> {
        private RootObjectsNodeFactory() {
        }

        @Override
        public Class<ObjSpaceNodes.RootObjectsNode> getNodeClass() {
            return ObjSpaceNodes.RootObjectsNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // An empty list declares that no child is evaluated. The node built below therefore
            // ignores its constructor array.
            return List.of();
        }

        @GeneratedBy(ObjSpaceNodes.RootObjectsNode.class)
        public static final class RootObjectsNodeGen extends ObjSpaceNodes.RootObjectsNode {
            /**
             * The array is accepted only to match the shared creation signature. None of its
             * elements are stored.
             */
            private RootObjectsNodeGen(RubyNode[] argumentNodes) {
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Every execution calls rootObjects directly. With no state, there is no
                // specialization and no slow path.
                return rootObjects();
            }
        }

        public static NodeFactory<ObjSpaceNodes.RootObjectsNode> getInstance() {
            return ROOT_OBJECTS_NODE_FACTORY_INSTANCE;
        }

        private static final RootObjectsNodeFactory ROOT_OBJECTS_NODE_FACTORY_INSTANCE = new RootObjectsNodeFactory();

        @NeverDefault
        public static ObjSpaceNodes.RootObjectsNode create(RubyNode[] argumentNodes) {
            return new RootObjectsNodeGen(argumentNodes);
        }

        @Override
        public ObjSpaceNodes.RootObjectsNode createNode(Object... arguments) {
            // The same one-argument check as the other factories applies, even though the array is
            // then discarded by the constructor.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }
    }

    /**
     * Argument-free factory whose node calls traceAllocationsStart on every execution. It has the
     * same shape as the root-objects factory.
     */
    @GeneratedBy(ObjSpaceNodes.TraceAllocationsStartNode.class)
    public static final class TraceAllocationsStartNodeFactory implements NodeFactory<ObjSpaceNodes.TraceAllocationsStartNode> {
        private TraceAllocationsStartNodeFactory() {
        }

        @Override
        public Class<ObjSpaceNodes.TraceAllocationsStartNode> getNodeClass() {
            return ObjSpaceNodes.TraceAllocationsStartNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of();
        }

        @GeneratedBy(ObjSpaceNodes.TraceAllocationsStartNode.class)
        public static final class TraceAllocationsStartNodeGen extends ObjSpaceNodes.TraceAllocationsStartNode {
            /**
             * Constructor array ignored; no child is kept.
             */
            private TraceAllocationsStartNodeGen(RubyNode[] argumentNodes) {
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Delegates straight to the ObjSpaceNodes method with no dispatch or cached state.
                return traceAllocationsStart();
            }
        }

        public static NodeFactory<ObjSpaceNodes.TraceAllocationsStartNode> getInstance() {
            return TRACE_ALLOCATIONS_START_NODE_FACTORY_INSTANCE;
        }

        private static final TraceAllocationsStartNodeFactory TRACE_ALLOCATIONS_START_NODE_FACTORY_INSTANCE = new TraceAllocationsStartNodeFactory();

        @NeverDefault
        public static ObjSpaceNodes.TraceAllocationsStartNode create(RubyNode[] argumentNodes) {
            return new TraceAllocationsStartNodeGen(argumentNodes);
        }

        @Override
        public ObjSpaceNodes.TraceAllocationsStartNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }
    }

    /**
     * Argument-free factory whose node calls traceAllocationsStop on every execution.
     */
    @GeneratedBy(ObjSpaceNodes.TraceAllocationsStopNode.class)
    public static final class TraceAllocationsStopNodeFactory implements NodeFactory<ObjSpaceNodes.TraceAllocationsStopNode> {
        private TraceAllocationsStopNodeFactory() {
        }

        @Override
        public Class<ObjSpaceNodes.TraceAllocationsStopNode> getNodeClass() {
            return ObjSpaceNodes.TraceAllocationsStopNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of();
        }

        @GeneratedBy(ObjSpaceNodes.TraceAllocationsStopNode.class)
        public static final class TraceAllocationsStopNodeGen extends ObjSpaceNodes.TraceAllocationsStopNode {
            /**
             * Constructor array ignored, as with the other argument-free nodes.
             */
            private TraceAllocationsStopNodeGen(RubyNode[] argumentNodes) {
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                return traceAllocationsStop();
            }
        }

        public static NodeFactory<ObjSpaceNodes.TraceAllocationsStopNode> getInstance() {
            return TRACE_ALLOCATIONS_STOP_NODE_FACTORY_INSTANCE;
        }

        private static final TraceAllocationsStopNodeFactory TRACE_ALLOCATIONS_STOP_NODE_FACTORY_INSTANCE = new TraceAllocationsStopNodeFactory();

        @NeverDefault
        public static ObjSpaceNodes.TraceAllocationsStopNode create(RubyNode[] argumentNodes) {
            return new TraceAllocationsStopNodeGen(argumentNodes);
        }

        @Override
        public ObjSpaceNodes.TraceAllocationsStopNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }
    }

    /**
     * Argument-free factory whose node calls traceAllocationsClear on every execution.
     */
    @GeneratedBy(ObjSpaceNodes.TraceAllocationsClearNode.class)
    public static final class TraceAllocationsClearNodeFactory implements NodeFactory<ObjSpaceNodes.TraceAllocationsClearNode> {
        private TraceAllocationsClearNodeFactory() {
        }

        @Override
        public Class<ObjSpaceNodes.TraceAllocationsClearNode> getNodeClass() {
            return ObjSpaceNodes.TraceAllocationsClearNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of();
        }

        @GeneratedBy(ObjSpaceNodes.TraceAllocationsClearNode.class)
        public static final class TraceAllocationsClearNodeGen extends ObjSpaceNodes.TraceAllocationsClearNode {
            private TraceAllocationsClearNodeGen(RubyNode[] argumentNodes) {
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Single direct call; the result of traceAllocationsClear is returned unchanged.
                return traceAllocationsClear();
            }
        }

        public static NodeFactory<ObjSpaceNodes.TraceAllocationsClearNode> getInstance() {
            return TRACE_ALLOCATIONS_CLEAR_NODE_FACTORY_INSTANCE;
        }

        private static final TraceAllocationsClearNodeFactory TRACE_ALLOCATIONS_CLEAR_NODE_FACTORY_INSTANCE = new TraceAllocationsClearNodeFactory();

        @NeverDefault
        public static ObjSpaceNodes.TraceAllocationsClearNode create(RubyNode[] argumentNodes) {
            return new TraceAllocationsClearNodeGen(argumentNodes);
        }

        @Override
        public ObjSpaceNodes.TraceAllocationsClearNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }
    }

    /**
     * Factory for a one-argument node with two branches. Dynamic objects go to allocationInfo
     * together with a cached string-conversion node, and all other values go to
     * allocationInfoImmutable.
     */
    @GeneratedBy(ObjSpaceNodes.AllocationClassPathNode.class)
    public static final class AllocationClassPathNodeFactory implements NodeFactory<ObjSpaceNodes.AllocationClassPathNode> {
        private AllocationClassPathNodeFactory() {
        }

        @Override
        public Class<ObjSpaceNodes.AllocationClassPathNode> getNodeClass() {
            return ObjSpaceNodes.AllocationClassPathNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        /**
         * Concrete node using bit 0 for the dynamic-object branch and bit 1 for the fallback. It
         * also caches one FromJavaStringNode, and it reports its argument through
         * getArgumentNodes.
         */
        @GeneratedBy(ObjSpaceNodes.AllocationClassPathNode.class)
        public static final class AllocationClassPathNodeGen extends ObjSpaceNodes.AllocationClassPathNode {
            @Node.Child
            private RubyNode argumentNodes0_;
            @CompilerDirectives.CompilationFinal
            private int state_0_;

            /**
             * Created on the first dynamic-object argument and reused for every later one. It
             * stays null if only non-dynamic values are ever seen.
             */
            @Node.Child
            private TruffleString.FromJavaStringNode allocationInfo_fromJavaStringNode_;

            private AllocationClassPathNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentValue0_ = this.argumentNodes0_.execute(frameValue);
                if (state_0 != 0 /* is-active allocationInfo(RubyDynamicObject, FromJavaStringNode) || allocationInfoImmutable(Object) */) {
                    // The dynamic-object branch needs both its bit and the cached node. A null
                    // field skips it and falls through to the fallback check.
                    if ((state_0 & 0b1) != 0 /* is-active allocationInfo(RubyDynamicObject, FromJavaStringNode) */ && argumentValue0_ instanceof RubyDynamicObject) {
                        RubyDynamicObject argumentValue0_1_ = (RubyDynamicObject) argumentValue0_;
                        TruffleString.FromJavaStringNode allocationInfo_fromJavaStringNode__ = this.allocationInfo_fromJavaStringNode_;
                        if (allocationInfo_fromJavaStringNode__ != null) {
                            return allocationInfo(argumentValue0_1_, allocationInfo_fromJavaStringNode__);
                        }
                    }
                    // Fallback branch guarded so that a dynamic object never reaches
                    // allocationInfoImmutable before bit 0 exists.
                    if ((state_0 & 0b10) != 0 /* is-active allocationInfoImmutable(Object) */ && fallbackGuard_(state_0, argumentValue0_)) {
                        return allocationInfoImmutable(argumentValue0_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentValue0_);
            }

            private Object executeAndSpecialize(Object argumentValue0_) {
                int state_0 = state_0_;
                // Dynamic objects specialize the first branch and create the string node. Every
                // other value takes the fallback below, so this slow path never throws.
                if (argumentValue0_ instanceof RubyDynamicObject) {
                    RubyDynamicObject argumentValue0_1_ = (RubyDynamicObject) argumentValue0_;
                    {
                        // The string node is adopted as a child before use. It then follows the
                        // same non-null check and fence as the match-data helper above.
                        TruffleString.FromJavaStringNode allocationInfo_fromJavaStringNode__ = insert(TruffleString.FromJavaStringNode.create());
                        Objects.requireNonNull(allocationInfo_fromJavaStringNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        // Makes the cached node visible before bit 0 is published to other threads
                        // reading state_0_.
                        VarHandle.storeStoreFence();
                        this.allocationInfo_fromJavaStringNode_ = allocationInfo_fromJavaStringNode__;
                        state_0 = state_0 | 0b1 /* add-active allocationInfo(RubyDynamicObject, FromJavaStringNode) */;
                        state_0_ = state_0;
                        return allocationInfo(argumentValue0_1_, allocationInfo_fromJavaStringNode__);
                    }
                }
                // Every value that is not a dynamic object, including null, specializes the
                // fallback.
                state_0 = state_0 | 0b10 /* add-active allocationInfoImmutable(Object) */;
                state_0_ = state_0;
                return allocationInfoImmutable(argumentValue0_);
            }

            /**
             * Same rule as the adjacent-objects node: dynamic objects are refused only while bit 0
             * is clear, forcing them through the slow path once.
             */
            private boolean fallbackGuard_(int state_0, Object argumentValue0_) {
                if ((state_0 & 0b1) == 0 /* is-not-active allocationInfo(RubyDynamicObject, FromJavaStringNode) */  && (argumentValue0_ instanceof RubyDynamicObject)) {
                    return false;
                }
                return true;
            }

            /**
             * Returns a new one-element array on each call, so callers cannot alter the child
             * field through it. The element is null if the node was built from a null or empty
             * array.
             */
            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {argumentNodes0_};
            }
        }

        public static NodeFactory<ObjSpaceNodes.AllocationClassPathNode> getInstance() {
            return ALLOCATION_CLASS_PATH_NODE_FACTORY_INSTANCE;
        }

        private static final AllocationClassPathNodeFactory ALLOCATION_CLASS_PATH_NODE_FACTORY_INSTANCE = new AllocationClassPathNodeFactory();

        @NeverDefault
        public static ObjSpaceNodes.AllocationClassPathNode create(RubyNode[] argumentNodes) {
            return new AllocationClassPathNodeGen(argumentNodes);
        }

        @Override
        public ObjSpaceNodes.AllocationClassPathNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }
    }

    /**
     * Factory for another two-branch node over one argument. Dynamic objects go to allocationInfo
     * without any cached helper, and other values go to allocationGenerationImmutable.
     */
    @GeneratedBy(ObjSpaceNodes.AllocationGenerationNode.class)
    public static final class AllocationGenerationNodeFactory implements NodeFactory<ObjSpaceNodes.AllocationGenerationNode> {
        private AllocationGenerationNodeFactory() {
        }

        @Override
        public Class<ObjSpaceNodes.AllocationGenerationNode> getNodeClass() {
            return ObjSpaceNodes.AllocationGenerationNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        /**
         * Concrete node with bit 0 for dynamic objects and bit 1 for the fallback. It has no
         * cached child beyond the argument.
         */
        @GeneratedBy(ObjSpaceNodes.AllocationGenerationNode.class)
        public static final class AllocationGenerationNodeGen extends ObjSpaceNodes.AllocationGenerationNode {
            @Node.Child
            private RubyNode argumentNodes0_;
            @CompilerDirectives.CompilationFinal
            private int state_0_;

            private AllocationGenerationNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentValue0_ = this.argumentNodes0_.execute(frameValue);
                if (state_0 != 0 /* is-active allocationInfo(RubyDynamicObject) || allocationGenerationImmutable(Object) */) {
                    // With no cached helper, bit 0 plus the type test is enough. There is no null
                    // check, unlike the class-path node.
                    if ((state_0 & 0b1) != 0 /* is-active allocationInfo(RubyDynamicObject) */ && argumentValue0_ instanceof RubyDynamicObject) {
                        RubyDynamicObject argumentValue0_1_ = (RubyDynamicObject) argumentValue0_;
                        return allocationInfo(argumentValue0_1_);
                    }
                    // fallbackGuard_ keeps dynamic objects out of the fallback until bit 0 is set.
                    if ((state_0 & 0b10) != 0 /* is-active allocationGenerationImmutable(Object) */ && fallbackGuard_(state_0, argumentValue0_)) {
                        return allocationGenerationImmutable(argumentValue0_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentValue0_);
            }

            /**
             * The slow path has two outcomes only, the dynamic-object branch or the fallback, so
             * no value is rejected.
             */
            private Object executeAndSpecialize(Object argumentValue0_) {
                int state_0 = state_0_;
                if (argumentValue0_ instanceof RubyDynamicObject) {
                    RubyDynamicObject argumentValue0_1_ = (RubyDynamicObject) argumentValue0_;
                    state_0 = state_0 | 0b1 /* add-active allocationInfo(RubyDynamicObject) */;
                    state_0_ = state_0;
                    return allocationInfo(argumentValue0_1_);
                }
                state_0 = state_0 | 0b10 /* add-active allocationGenerationImmutable(Object) */;
                state_0_ = state_0;
                return allocationGenerationImmutable(argumentValue0_);
            }

            /**
             * Same guard rule: a dynamic object is refused while bit 0 is clear, so it is sent to
             * specialization.
             */
            private boolean fallbackGuard_(int state_0, Object argumentValue0_) {
                if ((state_0 & 0b1) == 0 /* is-not-active allocationInfo(RubyDynamicObject) */  && (argumentValue0_ instanceof RubyDynamicObject)) {
                    return false;
                }
                return true;
            }

            /**
             * Exposes the single argument child as a fresh array on each call.
             */
            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {argumentNodes0_};
            }
        }

        public static NodeFactory<ObjSpaceNodes.AllocationGenerationNode> getInstance() {
            return ALLOCATION_GENERATION_NODE_FACTORY_INSTANCE;
        }

        private static final AllocationGenerationNodeFactory ALLOCATION_GENERATION_NODE_FACTORY_INSTANCE = new AllocationGenerationNodeFactory();

        @NeverDefault
        public static ObjSpaceNodes.AllocationGenerationNode create(RubyNode[] argumentNodes) {
            return new AllocationGenerationNodeGen(argumentNodes);
        }

        @Override
        public ObjSpaceNodes.AllocationGenerationNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }
    }

    /**
     * Factory for a two-branch node like the generation node. Dynamic objects go to
     * allocationInfo, and other values go to allocationMethodIdImmutable.
     */
    @GeneratedBy(ObjSpaceNodes.AllocationMethodIDNode.class)
    public static final class AllocationMethodIDNodeFactory implements NodeFactory<ObjSpaceNodes.AllocationMethodIDNode> {
        private AllocationMethodIDNodeFactory() {
        }

        @Override
        public Class<ObjSpaceNodes.AllocationMethodIDNode> getNodeClass() {
            return ObjSpaceNodes.AllocationMethodIDNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        /**
         * Concrete node with the same bit layout as the generation node: bit 0 for dynamic
         * objects, bit 1 for the fallback.
         */
        @GeneratedBy(ObjSpaceNodes.AllocationMethodIDNode.class)
        public static final class AllocationMethodIDNodeGen extends ObjSpaceNodes.AllocationMethodIDNode {
            @Node.Child
            private RubyNode argumentNodes0_;
            @CompilerDirectives.CompilationFinal
            private int state_0_;

            private AllocationMethodIDNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentValue0_ = this.argumentNodes0_.execute(frameValue);
                // Nonzero state means at least one branch has been taken; otherwise execution goes
                // straight to the slow path.
                if (state_0 != 0 /* is-active allocationInfo(RubyDynamicObject) || allocationMethodIdImmutable(Object) */) {
                    if ((state_0 & 0b1) != 0 /* is-active allocationInfo(RubyDynamicObject) */ && argumentValue0_ instanceof RubyDynamicObject) {
                        RubyDynamicObject argumentValue0_1_ = (RubyDynamicObject) argumentValue0_;
                        return allocationInfo(argumentValue0_1_);
                    }
                    if ((state_0 & 0b10) != 0 /* is-active allocationMethodIdImmutable(Object) */ && fallbackGuard_(state_0, argumentValue0_)) {
                        return allocationMethodIdImmutable(argumentValue0_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentValue0_);
            }

            /**
             * Specializes bit 0 for dynamic objects, else bit 1, and never throws.
             */
            private Object executeAndSpecialize(Object argumentValue0_) {
                int state_0 = state_0_;
                if (argumentValue0_ instanceof RubyDynamicObject) {
                    RubyDynamicObject argumentValue0_1_ = (RubyDynamicObject) argumentValue0_;
                    state_0 = state_0 | 0b1 /* add-active allocationInfo(RubyDynamicObject) */;
                    state_0_ = state_0;
                    return allocationInfo(argumentValue0_1_);
                }
                state_0 = state_0 | 0b10 /* add-active allocationMethodIdImmutable(Object) */;
                state_0_ = state_0;
                return allocationMethodIdImmutable(argumentValue0_);
            }

            /**
             * Prevents a dynamic object from being served by the fallback while its own branch is
             * inactive.
             */
            private boolean fallbackGuard_(int state_0, Object argumentValue0_) {
                if ((state_0 & 0b1) == 0 /* is-not-active allocationInfo(RubyDynamicObject) */  && (argumentValue0_ instanceof RubyDynamicObject)) {
                    return false;
                }
                return true;
            }

            /**
             * Fresh one-element array wrapping the argument child.
             */
            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {argumentNodes0_};
            }
        }

        public static NodeFactory<ObjSpaceNodes.AllocationMethodIDNode> getInstance() {
            return ALLOCATION_METHOD_ID_NODE_FACTORY_INSTANCE;
        }

        private static final AllocationMethodIDNodeFactory ALLOCATION_METHOD_ID_NODE_FACTORY_INSTANCE = new AllocationMethodIDNodeFactory();

        @NeverDefault
        public static ObjSpaceNodes.AllocationMethodIDNode create(RubyNode[] argumentNodes) {
            return new AllocationMethodIDNodeGen(argumentNodes);
        }

        @Override
        public ObjSpaceNodes.AllocationMethodIDNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }
    }

    /**
     * Factory for a two-branch node shaped like the class-path node. Dynamic objects go to
     * allocationInfo with a cached FromJavaStringNode, and other values go to
     * allocationSourcefileImmutable.
     */
    @GeneratedBy(ObjSpaceNodes.AllocationSourceFileNode.class)
    public static final class AllocationSourceFileNodeFactory implements NodeFactory<ObjSpaceNodes.AllocationSourceFileNode> {
        private AllocationSourceFileNodeFactory() {
        }

        @Override
        public Class<ObjSpaceNodes.AllocationSourceFileNode> getNodeClass() {
            return ObjSpaceNodes.AllocationSourceFileNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        /**
         * Concrete node with bit 0 for dynamic objects plus the cached string node, and bit 1 for
         * the fallback.
         */
        @GeneratedBy(ObjSpaceNodes.AllocationSourceFileNode.class)
        public static final class AllocationSourceFileNodeGen extends ObjSpaceNodes.AllocationSourceFileNode {
            @Node.Child
            private RubyNode argumentNodes0_;
            @CompilerDirectives.CompilationFinal
            private int state_0_;

            /**
             * Cached string-conversion node, null until the first dynamic-object argument.
             */
            @Node.Child
            private TruffleString.FromJavaStringNode allocationInfo_fromJavaStringNode_;

            private AllocationSourceFileNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentValue0_ = this.argumentNodes0_.execute(frameValue);
                if (state_0 != 0 /* is-active allocationInfo(RubyDynamicObject, FromJavaStringNode) || allocationSourcefileImmutable(Object) */) {
                    // Both the bit and a non-null cached node are required; otherwise the fallback
                    // check and then the slow path are tried.
                    if ((state_0 & 0b1) != 0 /* is-active allocationInfo(RubyDynamicObject, FromJavaStringNode) */ && argumentValue0_ instanceof RubyDynamicObject) {
                        RubyDynamicObject argumentValue0_1_ = (RubyDynamicObject) argumentValue0_;
                        TruffleString.FromJavaStringNode allocationInfo_fromJavaStringNode__ = this.allocationInfo_fromJavaStringNode_;
                        if (allocationInfo_fromJavaStringNode__ != null) {
                            return allocationInfo(argumentValue0_1_, allocationInfo_fromJavaStringNode__);
                        }
                    }
                    if ((state_0 & 0b10) != 0 /* is-active allocationSourcefileImmutable(Object) */ && fallbackGuard_(state_0, argumentValue0_)) {
                        return allocationSourcefileImmutable(argumentValue0_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentValue0_);
            }

            private Object executeAndSpecialize(Object argumentValue0_) {
                int state_0 = state_0_;
                if (argumentValue0_ instanceof RubyDynamicObject) {
                    RubyDynamicObject argumentValue0_1_ = (RubyDynamicObject) argumentValue0_;
                    {
                        // Adopted, checked non-null and fenced before bit 0 is stored, in the same
                        // order as in the class-path node.
                        TruffleString.FromJavaStringNode allocationInfo_fromJavaStringNode__ = insert(TruffleString.FromJavaStringNode.create());
                        Objects.requireNonNull(allocationInfo_fromJavaStringNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        VarHandle.storeStoreFence();
                        this.allocationInfo_fromJavaStringNode_ = allocationInfo_fromJavaStringNode__;
                        state_0 = state_0 | 0b1 /* add-active allocationInfo(RubyDynamicObject, FromJavaStringNode) */;
                        state_0_ = state_0;
                        return allocationInfo(argumentValue0_1_, allocationInfo_fromJavaStringNode__);
                    }
                }
                // All non-dynamic values, including null, specialize the fallback.
                state_0 = state_0 | 0b10 /* add-active allocationSourcefileImmutable(Object) */;
                state_0_ = state_0;
                return allocationSourcefileImmutable(argumentValue0_);
            }

            /**
             * Dynamic objects are refused here while bit 0 is unset, so the first one specializes
             * its own branch.
             */
            private boolean fallbackGuard_(int state_0, Object argumentValue0_) {
                if ((state_0 & 0b1) == 0 /* is-not-active allocationInfo(RubyDynamicObject, FromJavaStringNode) */  && (argumentValue0_ instanceof RubyDynamicObject)) {
                    return false;
                }
                return true;
            }

            /**
             * Fresh array each call containing the argument child.
             */
            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {argumentNodes0_};
            }
        }

        public static NodeFactory<ObjSpaceNodes.AllocationSourceFileNode> getInstance() {
            return ALLOCATION_SOURCE_FILE_NODE_FACTORY_INSTANCE;
        }

        private static final AllocationSourceFileNodeFactory ALLOCATION_SOURCE_FILE_NODE_FACTORY_INSTANCE = new AllocationSourceFileNodeFactory();

        @NeverDefault
        public static ObjSpaceNodes.AllocationSourceFileNode create(RubyNode[] argumentNodes) {
            return new AllocationSourceFileNodeGen(argumentNodes);
        }

        @Override
        public ObjSpaceNodes.AllocationSourceFileNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }
    }

    /**
     * Factory for the last two-branch node. Dynamic objects go to allocationInfo with no cached
     * helper, and other values go to allocationSourcelineImmutable.
     */
    @GeneratedBy(ObjSpaceNodes.AllocationSourceLineNode.class)
    public static final class AllocationSourceLineNodeFactory implements NodeFactory<ObjSpaceNodes.AllocationSourceLineNode> {
        private AllocationSourceLineNodeFactory() {
        }

        @Override
        public Class<ObjSpaceNodes.AllocationSourceLineNode> getNodeClass() {
            return ObjSpaceNodes.AllocationSourceLineNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        /**
         * Concrete node with bit 0 for dynamic objects and bit 1 for the fallback, mirroring the
         * generation and method-id nodes.
         */
        @GeneratedBy(ObjSpaceNodes.AllocationSourceLineNode.class)
        public static final class AllocationSourceLineNodeGen extends ObjSpaceNodes.AllocationSourceLineNode {
            @Node.Child
            private RubyNode argumentNodes0_;
            @CompilerDirectives.CompilationFinal
            private int state_0_;

            private AllocationSourceLineNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentValue0_ = this.argumentNodes0_.execute(frameValue);
                // Fast path entered only when some branch bit is set.
                if (state_0 != 0 /* is-active allocationInfo(RubyDynamicObject) || allocationSourcelineImmutable(Object) */) {
                    if ((state_0 & 0b1) != 0 /* is-active allocationInfo(RubyDynamicObject) */ && argumentValue0_ instanceof RubyDynamicObject) {
                        RubyDynamicObject argumentValue0_1_ = (RubyDynamicObject) argumentValue0_;
                        return allocationInfo(argumentValue0_1_);
                    }
                    if ((state_0 & 0b10) != 0 /* is-active allocationSourcelineImmutable(Object) */ && fallbackGuard_(state_0, argumentValue0_)) {
                        return allocationSourcelineImmutable(argumentValue0_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentValue0_);
            }

            /**
             * Chooses between the two branches and records the choice; no input reaches an error.
             */
            private Object executeAndSpecialize(Object argumentValue0_) {
                int state_0 = state_0_;
                if (argumentValue0_ instanceof RubyDynamicObject) {
                    RubyDynamicObject argumentValue0_1_ = (RubyDynamicObject) argumentValue0_;
                    state_0 = state_0 | 0b1 /* add-active allocationInfo(RubyDynamicObject) */;
                    state_0_ = state_0;
                    return allocationInfo(argumentValue0_1_);
                }
                state_0 = state_0 | 0b10 /* add-active allocationSourcelineImmutable(Object) */;
                state_0_ = state_0;
                return allocationSourcelineImmutable(argumentValue0_);
            }

            /**
             * Same guard rule as the other fallback nodes.
             */
            private boolean fallbackGuard_(int state_0, Object argumentValue0_) {
                if ((state_0 & 0b1) == 0 /* is-not-active allocationInfo(RubyDynamicObject) */  && (argumentValue0_ instanceof RubyDynamicObject)) {
                    return false;
                }
                return true;
            }

            /**
             * Fresh one-element array holding the argument child.
             */
            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {argumentNodes0_};
            }
        }

        public static NodeFactory<ObjSpaceNodes.AllocationSourceLineNode> getInstance() {
            return ALLOCATION_SOURCE_LINE_NODE_FACTORY_INSTANCE;
        }

        private static final AllocationSourceLineNodeFactory ALLOCATION_SOURCE_LINE_NODE_FACTORY_INSTANCE = new AllocationSourceLineNodeFactory();

        @NeverDefault
        public static ObjSpaceNodes.AllocationSourceLineNode create(RubyNode[] argumentNodes) {
            return new AllocationSourceLineNodeGen(argumentNodes);
        }

        @Override
        public ObjSpaceNodes.AllocationSourceLineNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }
    }

    /**
     * Builds an immutable list of the eleven singleton factories in declaration order. A new list
     * is built on each call, but its elements are always the same instances. The declared element
     * type compiles only because every node class named here is a subtype of
     * RubyContextSourceNode.
     */
    public static List<NodeFactory<? extends RubyContextSourceNode>> getFactories() {
        return List.of(MemsizeOfNodeFactory.getInstance(), AdjacentObjectsNodeFactory.getInstance(), RootObjectsNodeFactory.getInstance(), TraceAllocationsStartNodeFactory.getInstance(), TraceAllocationsStopNodeFactory.getInstance(), TraceAllocationsClearNodeFactory.getInstance(), AllocationClassPathNodeFactory.getInstance(), AllocationGenerationNodeFactory.getInstance(), AllocationMethodIDNodeFactory.getInstance(), AllocationSourceFileNodeFactory.getInstance(), AllocationSourceLineNodeFactory.getInstance());
    }
}
