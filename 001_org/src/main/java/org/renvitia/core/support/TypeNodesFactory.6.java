/*
 * Builds and runs three nodes that pass their evaluated child operands to the base-class methods
 * objectHiddenVarDefined, objectHiddenVarGet and objectHiddenVarSet. Each factory is a singleton
 * reached through getInstance, and it turns one RubyNode[] into a node whose children are the
 * array's leading entries. The defined and get nodes keep a newest-first chain of per-object
 * DynamicObjectLibrary entries. Past a limit they switch to one uncached library, and they send
 * first values that are not RubyDynamicObject to immutable. The set node accepts only
 * RubyDynamicObject first values and shares its state int with an inlined write node; in every
 * node that int changes only inside executeAndSpecialize.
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
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.object.DynamicObjectLibrary;

import java.lang.invoke.MethodHandles;
import java.util.List;
import java.util.Objects;
import org.renvitia.language.RubyDynamicObject;
import org.renvitia.language.RubyNode;
import org.renvitia.language.objects.WriteObjectFieldNode;
import org.renvitia.language.objects.WriteObjectFieldNodeGen;

@GeneratedBy(TypeNodes.class)
public final class TypeNodesFactory {

    /**
     * One library factory shared by both caching nodes. Its create() gives a library specialized
     * for a given object, while getUncached() gives one that serves any object through slower
     * dispatch.
     */
    private static final LibraryFactory<DynamicObjectLibrary> DYNAMIC_OBJECT_LIBRARY_ = LibraryFactory.resolve(DynamicObjectLibrary.class);

    @GeneratedBy(TypeNodes.ObjectHiddenVarDefinedNode.class)
    public static final class ObjectHiddenVarDefinedNodeFactory implements NodeFactory<TypeNodes.ObjectHiddenVarDefinedNode> {

        /**
         * Private, so the static instance below is the only one and callers must go through
         * getInstance.
         */
        private ObjectHiddenVarDefinedNodeFactory() {
        }

        @Override
        public Class<TypeNodes.ObjectHiddenVarDefinedNode> getNodeClass() {
            return TypeNodes.ObjectHiddenVarDefinedNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two child nodes run on each execute, matching the two slots the node reads from its
            // argument array.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The only creation signature takes a single RubyNode[], and createNode checks calls
            // against it.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public TypeNodes.ObjectHiddenVarDefinedNode createNode(Object... arguments) {
            // Accepts exactly one argument that is null or a RubyNode[]; other counts or types,
            // such as two separate RubyNode values, are rejected. A null array still reaches the
            // constructor, which then leaves both children null.
            if ((arguments.length == 1) && ((arguments[0] == null) || (arguments[0] instanceof RubyNode[]))) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<TypeNodes.ObjectHiddenVarDefinedNode> getInstance() {
            return OBJECT_HIDDEN_VAR_DEFINED_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static TypeNodes.ObjectHiddenVarDefinedNode create(RubyNode[] arguments) {
            // Every call returns a new node, so each node carries its own state_0_ and its own
            // cache chain.
            return new ObjectHiddenVarDefinedNodeGen(arguments);
        }

        private static final ObjectHiddenVarDefinedNodeFactory OBJECT_HIDDEN_VAR_DEFINED_NODE_FACTORY_INSTANCE = new ObjectHiddenVarDefinedNodeFactory();

        @GeneratedBy(TypeNodes.ObjectHiddenVarDefinedNode.class)
        public static final class ObjectHiddenVarDefinedNodeGen extends TypeNodes.ObjectHiddenVarDefinedNode {

            /**
             * First operand, which decides the path; only RubyDynamicObject values can use the
             * library paths.
             */
            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;

            /**
             * Bit set of active paths: 0b1 is the cached-library chain, 0b10 the uncached library,
             * and 0b100 the immutable fallback. It is compilation-final, so compiled code folds
             * checks on it as constants, and every change must come after invalidation.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Head of a singly linked list of per-object libraries, newest first. The fast path
             * reads it as a plain field, and specialization reads it through the updater.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private ObjectHiddenVarDefined0Data objectHiddenVarDefined0_cache;

            /**
             * Gives a volatile read and a compare-and-set on the cache head, so concurrent
             * specializers can prepend entries without dropping one another's.
             */
            static final InlineSupport.ReferenceField<ObjectHiddenVarDefined0Data> OBJECT_HIDDEN_VAR_DEFINED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "objectHiddenVarDefined0_cache", ObjectHiddenVarDefined0Data.class);

            private ObjectHiddenVarDefinedNodeGen(RubyNode[] arguments) {
                // A missing or short array leaves a child null instead of throwing here; for
                // example, a one-element array sets only argumentNodes0_.
                this.argumentNodes0_ = ((arguments != null) && ((0) < arguments.length) ? arguments[0] : null);
                this.argumentNodes1_ = ((arguments != null) && ((1) < arguments.length) ? arguments[1] : null);
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // Builds a new array on each call, so changing the returned array does not affect
                // the children.
                return new RubyNode[] {this.argumentNodes0_, this.argumentNodes1_};
            }

            /**
             * Returns false only when the uncached path is off and the first value is a
             * RubyDynamicObject, which the cached chain could still take; specialization then
             * decides instead of immutable. With 0b10 set it passes every value, but dynamic
             * objects have already returned through the uncached branch before this guard runs.
             */
            private boolean fallbackGuard_(int state_0, Object firstValue, Object secondValue) {
                if ((state_0 & 0b10) == 0 && firstValue instanceof RubyDynamicObject) {
                    return false;
                }
                return true;
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                // Read the state once, so every check in this call sees the same value.
                int state_0 = state_0_;
                // Both operands are evaluated first and second, before any dispatch, whichever
                // path runs afterwards.
                Object firstValue_ = this.argumentNodes0_.execute(frameValue);
                Object secondValue_ = this.argumentNodes1_.execute(frameValue);
                if (state_0 != 0) {
                    // The 0b11 mask covers both library paths; a value that is not a dynamic
                    // object skips to the fallback check.
                    if ((state_0 & 0b11) != 0 && firstValue_ instanceof RubyDynamicObject) {
                        RubyDynamicObject objectHiddenVarDefined0_object__ = (RubyDynamicObject) firstValue_;
                        if ((state_0 & 0b1) != 0) {
                            ObjectHiddenVarDefined0Data objectHiddenVarDefined0_cache__ = this.objectHiddenVarDefined0_cache;
                            // ExplodeLoop unrolls this walk in compiled code, and the chain length
                            // is capped by the cache limit, so the unrolling stays bounded.
                            while (objectHiddenVarDefined0_cache__ != null) {
                                // An entry answers only for objects its library accepts, and the
                                // first accepting entry wins.
                                if (objectHiddenVarDefined0_cache__.objectLibrary_.accepts(objectHiddenVarDefined0_object__)) {
                                    return objectHiddenVarDefined(objectHiddenVarDefined0_object__, secondValue_, objectHiddenVarDefined0_cache__.objectLibrary_);
                                }
                                objectHiddenVarDefined0_cache__ = objectHiddenVarDefined0_cache__.next_;
                            }
                        }
                        if ((state_0 & 0b10) != 0) {
                            // Reached when uncached mode is on. The chain is then null with 0b1
                            // clear, so the loop above did nothing.
                            return objectHiddenVarDefined1Boundary(state_0, objectHiddenVarDefined0_object__, secondValue_);
                        }
                    }
                    if ((state_0 & 0b100) != 0 && fallbackGuard_(state_0, firstValue_, secondValue_)) {
                        return immutable(firstValue_, secondValue_);
                    }
                }
                // No active path fits these values, so compiled code is dropped before
                // specializing; otherwise it would keep the old state_0_ as a stale constant.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(firstValue_, secondValue_);
            }

            @CompilerDirectives.TruffleBoundary
            private Object objectHiddenVarDefined1Boundary(int state_0, RubyDynamicObject objectHiddenVarDefined0_object__, Object secondValueValue) {
                DynamicObjectLibrary objectLibrary = TypeNodesFactory.DYNAMIC_OBJECT_LIBRARY_.getUncached(objectHiddenVarDefined0_object__);
                return objectHiddenVarDefined(objectHiddenVarDefined0_object__, secondValueValue, objectLibrary);
            }

            /**
             * Runs in the interpreter: it picks the path for these values, records it in state_0_
             * and returns that path's result, so the call that triggers specializing is still
             * served.
             */
            private boolean executeAndSpecialize(Object firstValue, Object secondValue) {
                int state_0 = state_0_;
                if (firstValue instanceof RubyDynamicObject) {
                    RubyDynamicObject objectHiddenVarDefined0_object__1 = (RubyDynamicObject) firstValue;
                    // Skipped once uncached mode is on, so no entries are ever added after the
                    // switch.
                    if ((state_0 & 0b10) == 0) {
                        while (true) {
                            int count1 = 0;
                            // Re-read the head through the updater on each attempt, because
                            // another thread may have prepended since the fast path looked.
                            ObjectHiddenVarDefined0Data cacheEntry_ = OBJECT_HIDDEN_VAR_DEFINED0_CACHE_UPDATER.getVolatile(this);
                            ObjectHiddenVarDefined0Data cache = cacheEntry_;
                            // count1 ends as the number of entries passed without a match; when
                            // the walk runs off the end, it equals the chain length.
                            while (cache != null && !cache.objectLibrary_.accepts(objectHiddenVarDefined0_object__1)) {
                                count1++;
                                cache = cache.next_;
                            }
                            // With a limit of 3 and three entries that all refuse the object,
                            // count1 is 3, no fourth entry is made, and control falls through to
                            // the uncached switch. A match leaves cache non-null and skips
                            // creation.
                            if (cache == null && count1 < getDynamicObjectCacheLimit()) {
                                // The new entry links the old head as its next and is adopted into
                                // this node by insert. It becomes the head only if the
                                // compare-and-set below succeeds.
                                cache = insert(new ObjectHiddenVarDefined0Data(cacheEntry_));
                                // The library is created for this object and adopted as a child of
                                // the entry, so its parent chain runs through the entry to this
                                // node.
                                DynamicObjectLibrary objectLibrary1 = cache.insert(TypeNodesFactory.DYNAMIC_OBJECT_LIBRARY_.create(objectHiddenVarDefined0_object__1));
                                // Creation must yield a library; null fails here before anything
                                // is published.
                                Objects.requireNonNull(objectLibrary1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                cache.objectLibrary_ = objectLibrary1;
                                // the cache changed concurrently, start over
                                if (!OBJECT_HIDDEN_VAR_DEFINED0_CACHE_UPDATER.compareAndSet(this, cacheEntry_, cache)) {
                                    continue;
                                }
                                // The cached-path bit is set only after the new head has been
                                // published.
                                state_0 |= 0b1;
                                this.state_0_ = state_0;
                            }
                            // Serves either an existing matching entry or the one just added.
                            if (cache != null) {
                                return objectHiddenVarDefined(objectHiddenVarDefined0_object__1, secondValue, cache.objectLibrary_);
                            }
                            // Reached only when nothing matched and the limit blocked a new entry.
                            break;
                        }
                    }
                    // cache limit reached: switch to the uncached library
                    DynamicObjectLibrary objectLibrary_ = null;
                    objectLibrary_ = TypeNodesFactory.DYNAMIC_OBJECT_LIBRARY_.getUncached(objectHiddenVarDefined0_object__1);
                    // Dropping the chain and clearing 0b1 sends every later dynamic object,
                    // including ones served before, through the boundary method.
                    this.objectHiddenVarDefined0_cache = null;
                    state_0 &= ~0b1;
                    state_0 |= 0b10;
                    this.state_0_ = state_0;
                    return objectHiddenVarDefined(objectHiddenVarDefined0_object__1, secondValue, objectLibrary_);
                }
                // A first value that is not a RubyDynamicObject turns on the fallback and leaves
                // the library bits as they were.
                state_0 |= 0b100;
                this.state_0_ = state_0;
                return immutable(firstValue, secondValue);
            }

            @GeneratedBy(TypeNodes.ObjectHiddenVarDefinedNode.class)
            @DenyReplace
            private static final class ObjectHiddenVarDefined0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child ObjectHiddenVarDefined0Data next_;
                @Node.Child DynamicObjectLibrary objectLibrary_;

                ObjectHiddenVarDefined0Data(ObjectHiddenVarDefined0Data next_) {
                    this.next_ = next_;
                }
            }

        }
    }

    /**
     * Same structure as the defined-node factory; it differs in the base method it calls and in
     * the return type of its specializing method.
     */
    @GeneratedBy(TypeNodes.ObjectHiddenVarGetNode.class)
    public static final class ObjectHiddenVarGetNodeFactory implements NodeFactory<TypeNodes.ObjectHiddenVarGetNode> {

        private ObjectHiddenVarGetNodeFactory() {
        }

        @Override
        public Class<TypeNodes.ObjectHiddenVarGetNode> getNodeClass() {
            return TypeNodes.ObjectHiddenVarGetNode.class;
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
        public TypeNodes.ObjectHiddenVarGetNode createNode(Object... arguments) {
            if ((arguments.length == 1) && ((arguments[0] == null) || (arguments[0] instanceof RubyNode[]))) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<TypeNodes.ObjectHiddenVarGetNode> getInstance() {
            return OBJECT_HIDDEN_VAR_GET_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static TypeNodes.ObjectHiddenVarGetNode create(RubyNode[] arguments) {
            return new ObjectHiddenVarGetNodeGen(arguments);
        }

        private static final ObjectHiddenVarGetNodeFactory OBJECT_HIDDEN_VAR_GET_NODE_FACTORY_INSTANCE = new ObjectHiddenVarGetNodeFactory();

        @GeneratedBy(TypeNodes.ObjectHiddenVarGetNode.class)
        public static final class ObjectHiddenVarGetNodeGen extends TypeNodes.ObjectHiddenVarGetNode {

            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;

            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Same newest-first chain as in the defined node, here feeding objectHiddenVarGet; the
             * two nodes share no cache.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private ObjectHiddenVarGet0Data objectHiddenVarGet0_cache;

            /**
             * Names the field by string, so renaming objectHiddenVarGet0_cache requires changing
             * this text as well.
             */
            static final InlineSupport.ReferenceField<ObjectHiddenVarGet0Data> OBJECT_HIDDEN_VAR_GET0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "objectHiddenVarGet0_cache", ObjectHiddenVarGet0Data.class);

            private ObjectHiddenVarGetNodeGen(RubyNode[] arguments) {
                // Array entries past index 1 are ignored.
                this.argumentNodes0_ = ((arguments != null) && ((0) < arguments.length) ? arguments[0] : null);
                this.argumentNodes1_ = ((arguments != null) && ((1) < arguments.length) ? arguments[1] : null);
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {this.argumentNodes0_, this.argumentNodes1_};
            }

            /**
             * Same rule as in the defined node: a dynamic object is kept away from the fallback
             * while the cached chain can still grow.
             */
            private boolean fallbackGuard_(int state_0, Object firstValue, Object secondValue) {
                if ((state_0 & 0b10) == 0 && firstValue instanceof RubyDynamicObject) {
                    return false;
                }
                return true;
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object firstValue_ = this.argumentNodes0_.execute(frameValue);
                Object secondValue_ = this.argumentNodes1_.execute(frameValue);
                if (state_0 != 0) {
                    if ((state_0 & 0b11) != 0 && firstValue_ instanceof RubyDynamicObject) {
                        RubyDynamicObject objectHiddenVarGet0_object__ = (RubyDynamicObject) firstValue_;
                        // When the uncached bit is also on, the chain is always null, so this
                        // branch and the one below never both serve a call.
                        if ((state_0 & 0b1) != 0) {
                            ObjectHiddenVarGet0Data objectHiddenVarGet0_cache__ = this.objectHiddenVarGet0_cache;
                            while (objectHiddenVarGet0_cache__ != null) {
                                if (objectHiddenVarGet0_cache__.objectLibrary_.accepts(objectHiddenVarGet0_object__)) {
                                    return objectHiddenVarGet(objectHiddenVarGet0_object__, secondValue_, objectHiddenVarGet0_cache__.objectLibrary_);
                                }
                                objectHiddenVarGet0_cache__ = objectHiddenVarGet0_cache__.next_;
                            }
                        }
                        if ((state_0 & 0b10) != 0) {
                            return objectHiddenVarGet1Boundary(state_0, objectHiddenVarGet0_object__, secondValue_);
                        }
                    }
                    // Example with state 0b101: a first value that is not a RubyDynamicObject
                    // fails the library check and passes the guard, so immutable runs. A
                    // RubyDynamicObject that no entry accepts fails the guard and goes to
                    // specialization, which adds an entry.
                    if ((state_0 & 0b100) != 0 && fallbackGuard_(state_0, firstValue_, secondValue_)) {
                        return immutable(firstValue_, secondValue_);
                    }
                }
                // Both operands have already been evaluated, so specializing reuses them rather
                // than running the children again.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(firstValue_, secondValue_);
            }

            @CompilerDirectives.TruffleBoundary
            private Object objectHiddenVarGet1Boundary(int state_0, RubyDynamicObject objectHiddenVarGet0_object__, Object secondValueValue) {
                // The object is passed in already cast, so the boundary method does no type check
                // of its own.
                DynamicObjectLibrary objectLibrary = TypeNodesFactory.DYNAMIC_OBJECT_LIBRARY_.getUncached(objectHiddenVarGet0_object__);
                return objectHiddenVarGet(objectHiddenVarGet0_object__, secondValueValue, objectLibrary);
            }

            /**
             * Declared Object here and boolean in the defined node; the chosen method's result is
             * returned as is.
             */
            private Object executeAndSpecialize(Object firstValue, Object secondValue) {
                int state_0 = state_0_;
                if (firstValue instanceof RubyDynamicObject) {
                    RubyDynamicObject objectHiddenVarGet0_object__1 = (RubyDynamicObject) firstValue;
                    if ((state_0 & 0b10) == 0) {
                        while (true) {
                            int count1 = 0;
                            // A failed compare-and-set loops back here, so the walk and the limit
                            // check run again against the new head.
                            ObjectHiddenVarGet0Data cacheEntry_ = OBJECT_HIDDEN_VAR_GET0_CACHE_UPDATER.getVolatile(this);
                            ObjectHiddenVarGet0Data cache = cacheEntry_;
                            while (cache != null && !cache.objectLibrary_.accepts(objectHiddenVarGet0_object__1)) {
                                count1++;
                                cache = cache.next_;
                            }
                            // The limit is read from getDynamicObjectCacheLimit on each attempt,
                            // and an entry is added only while fewer entries than that were
                            // passed.
                            if (cache == null && count1 < getDynamicObjectCacheLimit()) {
                                cache = insert(new ObjectHiddenVarGet0Data(cacheEntry_));
                                DynamicObjectLibrary objectLibrary1 = cache.insert(TypeNodesFactory.DYNAMIC_OBJECT_LIBRARY_.create(objectHiddenVarGet0_object__1));
                                Objects.requireNonNull(objectLibrary1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                cache.objectLibrary_ = objectLibrary1;
                                // the cache changed concurrently, start over
                                if (!OBJECT_HIDDEN_VAR_GET0_CACHE_UPDATER.compareAndSet(this, cacheEntry_, cache)) {
                                    continue;
                                }
                                // Setting the bit again when another thread already set it has no
                                // effect, because it is a plain OR into the state read at entry.
                                state_0 |= 0b1;
                                this.state_0_ = state_0;
                            }
                            if (cache != null) {
                                return objectHiddenVarGet(objectHiddenVarGet0_object__1, secondValue, cache.objectLibrary_);
                            }
                            break;
                        }
                    }
                    // cache limit reached: switch to the uncached library
                    DynamicObjectLibrary objectLibrary_ = null;
                    // The uncached library is fetched once here for this call; later calls fetch
                    // it again in the boundary method.
                    objectLibrary_ = TypeNodesFactory.DYNAMIC_OBJECT_LIBRARY_.getUncached(objectHiddenVarGet0_object__1);
                    this.objectHiddenVarGet0_cache = null;
                    state_0 &= ~0b1;
                    state_0 |= 0b10;
                    this.state_0_ = state_0;
                    return objectHiddenVarGet(objectHiddenVarGet0_object__1, secondValue, objectLibrary_);
                }
                // Non-dynamic values never touch the cache, so the chain and the uncached bit stay
                // as they were.
                state_0 |= 0b100;
                this.state_0_ = state_0;
                return immutable(firstValue, secondValue);
            }

            @GeneratedBy(TypeNodes.ObjectHiddenVarGetNode.class)
            @DenyReplace
            private static final class ObjectHiddenVarGet0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child ObjectHiddenVarGet0Data next_;
                @Node.Child DynamicObjectLibrary objectLibrary_;

                ObjectHiddenVarGet0Data(ObjectHiddenVarGet0Data next_) {
                    this.next_ = next_;
                }
            }

        }
    }

    /**
     * Takes three operands per call and keeps no library cache; the write goes through an inlined
     * node.
     */
    @GeneratedBy(TypeNodes.ObjectHiddenVarSetNode.class)
    public static final class ObjectHiddenVarSetNodeFactory implements NodeFactory<TypeNodes.ObjectHiddenVarSetNode> {

        private ObjectHiddenVarSetNodeFactory() {
        }

        @Override
        public Class<TypeNodes.ObjectHiddenVarSetNode> getNodeClass() {
            return TypeNodes.ObjectHiddenVarSetNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Three children, for the object, the second operand and the third operand.
            return List.of(RubyNode.class, RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public TypeNodes.ObjectHiddenVarSetNode createNode(Object... arguments) {
            if ((arguments.length == 1) && ((arguments[0] == null) || (arguments[0] instanceof RubyNode[]))) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<TypeNodes.ObjectHiddenVarSetNode> getInstance() {
            return OBJECT_HIDDEN_VAR_SET_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static TypeNodes.ObjectHiddenVarSetNode create(RubyNode[] arguments) {
            // Each node owns its own state_0_ and write-node fields, so inlined state is never
            // shared between nodes.
            return new ObjectHiddenVarSetNodeGen(arguments);
        }

        private static final ObjectHiddenVarSetNodeFactory OBJECT_HIDDEN_VAR_SET_NODE_FACTORY_INSTANCE = new ObjectHiddenVarSetNodeFactory();

        @GeneratedBy(TypeNodes.ObjectHiddenVarSetNode.class)
        public static final class ObjectHiddenVarSetNodeGen extends TypeNodes.ObjectHiddenVarSetNode {

            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            @Node.Child private RubyNode argumentNodes2_;

            /**
             * Shared int: bit 0 marks the only specialization, and higher bits belong to the
             * inlined write node through its sub-updater. Updates here must keep the other bits as
             * they were read.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Storage for the inlined write node's children; this class never reads or writes them
             * directly.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private Node writeNode__field1_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node writeNode__field2_;

            /**
             * Lets the inlined node reach state_0_ by field handle, so the string must match the
             * field name exactly.
             */
            private static final InlineSupport.StateField STATE_0_ObjectHiddenVarSetNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");

            // the inlined write node keeps its state in bits 1..3 of state_0_ and its children in the two fields
            private static final WriteObjectFieldNode INLINED_WRITE_NODE_ = WriteObjectFieldNodeGen.inline(InlineSupport.InlineTarget.create(WriteObjectFieldNode.class,
                    ObjectHiddenVarSetNodeGen.STATE_0_ObjectHiddenVarSetNode_UPDATER.subUpdater(1, 3),
                    InlineSupport.ReferenceField.create(MethodHandles.lookup(), "writeNode__field1_", Node.class),
                    InlineSupport.ReferenceField.create(MethodHandles.lookup(), "writeNode__field2_", Node.class)));

            private ObjectHiddenVarSetNodeGen(RubyNode[] arguments) {
                // As in the other nodes, a null or short array leaves the remaining children null.
                this.argumentNodes0_ = ((arguments != null) && ((0) < arguments.length) ? arguments[0] : null);
                this.argumentNodes1_ = ((arguments != null) && ((1) < arguments.length) ? arguments[1] : null);
                this.argumentNodes2_ = ((arguments != null) && ((2) < arguments.length) ? arguments[2] : null);
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object firstValue_ = this.argumentNodes0_.execute(frameValue);
                Object secondValue_ = this.argumentNodes1_.execute(frameValue);
                Object thirdValue_ = this.argumentNodes2_.execute(frameValue);
                // The only compiled path: bit 0 set and a RubyDynamicObject first value. The
                // static INLINED_WRITE_NODE_ holds no per-node data; its state sits in this
                // instance's state_0_ and the two fields.
                if ((state_0 & 0b1) != 0 && (firstValue_ instanceof RubyDynamicObject)) {
                    RubyDynamicObject objectHiddenVarSet0_object__ = (RubyDynamicObject) firstValue_;
                    return objectHiddenVarSet(objectHiddenVarSet0_object__, secondValue_, thirdValue_, INLINED_WRITE_NODE_);
                }
                // Reached on the first call or when the first value is not a RubyDynamicObject;
                // compiled code is dropped before specializing.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(firstValue_, secondValue_, thirdValue_);
            }

            private Object executeAndSpecialize(Object firstValue, Object secondValue,
                            Object thirdValue) {
                int state_0 = state_0_;
                // The only guard is the type check, so the first RubyDynamicObject turns the path
                // on for good.
                if ((firstValue instanceof RubyDynamicObject)) {
                    // OR-ing into the value read at entry leaves the inlined node's bits
                    // unchanged.
                    state_0 |= 0b1;
                    this.state_0_ = state_0;
                    return objectHiddenVarSet((RubyDynamicObject) firstValue, secondValue, thirdValue, INLINED_WRITE_NODE_);
                }
                // Any other first value, null included, fails with an
                // UnsupportedSpecializationException that names the three children and values.
                // state_0_ stays unchanged, so a later dynamic object can still specialize.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_}, firstValue, secondValue, thirdValue);
            }
        }
    }

}
