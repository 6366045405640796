/*
 * Builds and runs two Truffle nodes over Ruby objects: one returns an object's instance variables
 * as a RubyArray, the other reports whether a named instance variable is defined. Each factory
 * exposes one shared NodeFactory instance plus a static create that wraps the argument nodes into
 * a specializing node. Each node keeps an int bitmask of active specializations and a linked list
 * of cache entries, each holding a DynamicObjectLibrary for the objects it accepts. Execution
 * tries cached libraries first, then an uncached library behind a boundary, then the non-dynamic
 * path. On a miss it returns to the interpreter, invalidates compiled code, and
 * executeAndSpecialize adds or swaps specializations and updates the bitmask.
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
import com.oracle.truffle.api.profiles.InlinedConditionProfile;

import java.lang.invoke.MethodHandles;
import java.util.List;
import java.util.Objects;
import org.renvitia.core.array.RubyArray;
import org.renvitia.core.symbol.RubySymbol;
import org.renvitia.language.RubyDynamicObject;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyNode;

@GeneratedBy(TypeNodes.class)
public final class TypeNodesFactory {

    /**
     * Resolved once and shared by both nodes: create gives a cached library adopted into a cache
     * entry, and getUncached gives the library used once the cache limit is exceeded.
     */
    private static final LibraryFactory<DynamicObjectLibrary> DYNAMIC_OBJECT_LIBRARY_ = LibraryFactory.resolve(DynamicObjectLibrary.class);

    /**
     * Factory for the instance-variables node, whose single child evaluates the object being
     * inspected.
     */
    @GeneratedBy(TypeNodes.ObjectInstanceVariablesNode.class)
    public static final class ObjectInstanceVariablesNodeFactory implements NodeFactory<TypeNodes.ObjectInstanceVariablesNode> {

        /**
         * Private, so the only instance is the singleton returned by getInstance.
         */
        private ObjectInstanceVariablesNodeFactory() {}

        @Override
        public Class<TypeNodes.ObjectInstanceVariablesNode> getNodeClass() {
            return TypeNodes.ObjectInstanceVariablesNode.class;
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
        public TypeNodes.ObjectInstanceVariablesNode createNode(Object... arguments) {
            // A null array is accepted along with a RubyNode array, for example createNode(new
            // RubyNode[]{n}); any other argument count or type, such as createNode(a, b), throws
            // IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<TypeNodes.ObjectInstanceVariablesNode> getInstance() {
            return OBJECT_INSTANCE_VARIABLES_NODE_FACTORY_INSTANCE;
        }

        private static final ObjectInstanceVariablesNodeFactory OBJECT_INSTANCE_VARIABLES_NODE_FACTORY_INSTANCE = new ObjectInstanceVariablesNodeFactory();

        /**
         * Each call returns a fresh node with its own empty cache and zero state.
         */
        @NeverDefault
        public static TypeNodes.ObjectInstanceVariablesNode create(RubyNode[] argumentNodes) {
            return new ObjectInstanceVariablesNodeGen(argumentNodes);
        }

        @GeneratedBy(TypeNodes.ObjectInstanceVariablesNode.class)
        public static final class ObjectInstanceVariablesNodeGen extends TypeNodes.ObjectInstanceVariablesNode {

            /**
             * Lets executeAndSpecialize read the list head volatilely and swap it with
             * compareAndSet, so concurrent specialization cannot lose an entry.
             */
            static final InlineSupport.ReferenceField<ObjectInstanceVariablesNodeGen.InstanceVariables0Data> INSTANCE_VARIABLES0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(),
                            "instanceVariables0_cache", ObjectInstanceVariablesNodeGen.InstanceVariables0Data.class);

            /**
             * Gives access to state_0_ so the uncached-path profile can keep its bits inside this
             * node's own state word.
             */
            private static final InlineSupport.StateField STATE_0_ObjectInstanceVariablesNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(),
                            "state_0_");
            /**
             * Points at each cache entry's own state field, so each entry keeps a separate
             * condition profile for its cached path.
             */
            private static final InlineSupport.StateField INSTANCE_VARIABLES0_OBJECT_INSTANCE_VARIABLES_NODE_INSTANCE_VARIABLES0_STATE_0_UPDATER = InlineSupport.StateField.create(ObjectInstanceVariablesNodeGen.InstanceVariables0Data.lookup_(),
                            "instanceVariables0_state_0_");

            /**
             * Profile for the cached path, using bits 0 and 1 of the entry's state; it works only
             * when the entry itself is passed as the node argument.
             */
            private static final InlinedConditionProfile INLINED_INSTANCE_VARIABLES0_NO_PROPERTIES_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class,
                            INSTANCE_VARIABLES0_OBJECT_INSTANCE_VARIABLES_NODE_INSTANCE_VARIABLES0_STATE_0_UPDATER.subUpdater(0, 2)));
            /**
             * Profile for the uncached path, using bits 3 and 4 of state_0_, above the three
             * specialization bits 0 to 2, so the two never overlap.
             */
            private static final InlinedConditionProfile INLINED_INSTANCE_VARIABLES1_NO_PROPERTIES_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class,
                            STATE_0_ObjectInstanceVariablesNode_UPDATER.subUpdater(3, 2)));

            @Child private RubyNode argumentNodes0_;

            /**
             * Bit 0 marks the cached-library path, bit 1 the uncached path and bit 2 the
             * non-dynamic path; bits 3 and 4 belong to the inlined profile. Being
             * CompilationFinal, it is constant in compiled code, so every change is preceded by
             * transferToInterpreterAndInvalidate.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Head of the cache-entry list, with the newest entry first; it is null before the
             * first dynamic object and again after switching to the uncached path.
             */
            @Child @InlineSupport.UnsafeAccessedField private ObjectInstanceVariablesNodeGen.InstanceVariables0Data instanceVariables0_cache;

            private ObjectInstanceVariablesNodeGen(RubyNode[] argumentNodes) {
                // Takes the first element, or null when the array is null or empty.
                argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // Builds a new one-element array on each call.
                return new RubyNode[]{argumentNodes0_};
            }

            @ExplodeLoop
            @Override
            public RubyArray executeGetIVars(Object object) {
                int state = state_0_;
                // A zero state means nothing has been specialized yet, so control goes straight to
                // executeAndSpecialize.
                if ((state & 0b111) != 0 /* is-active instanceVariables0 || instanceVariables1 || instanceVariablesNotDynamic */) {
                    if ((state & 0b11) != 0 /* is-active instanceVariables0 || instanceVariables1 */ && object instanceof RubyDynamicObject) {
                        RubyDynamicObject dynamicObject = (RubyDynamicObject) object;
                        if ((state & 0b1) != 0 /* is-active instanceVariables0 */) {
                            // The list is unrolled in compiled code and bounded by the cache
                            // limit; the first entry whose library accepts the object is used.
                            for (ObjectInstanceVariablesNodeGen.InstanceVariables0Data s = this.instanceVariables0_cache; s != null; s = s.next_) {
                                if (s.objectLibrary_.accepts(dynamicObject)) {
                                    // The entry is passed as the node so the inlined profile reads
                                    // and writes that entry's own state.
                                    Node node__ = (s);
                                    return TypeNodes.ObjectInstanceVariablesNode.instanceVariables(dynamicObject, s.objectLibrary_, INLINED_INSTANCE_VARIABLES0_NO_PROPERTIES_PROFILE_, node__);
                                }
                            }
                        }
                        // Reached when no cache entry accepts the object or the cached path is
                        // inactive.
                        if ((state & 0b10) != 0 /* is-active instanceVariables1 */) {
                            return instanceVariables1Boundary(state, dynamicObject);
                        }
                    }
                    // Dynamic objects that match no active path fall through to respecialization
                    // rather than this path.
                    if ((state & 0b100) != 0 /* is-active instanceVariablesNotDynamic */ && !(RubyGuards.isRubyDynamicObject(object))) {
                        return instanceVariablesNotDynamic(object);
                    }
                }
                // Any combination no active path handles deoptimizes here before specialization
                // widens the state.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(object);
            }

            /**
             * Keeps the uncached library lookup and call out of compiled code; passing this node
             * makes the profile use bits 3 and 4 of state_0_.
             */
            @CompilerDirectives.TruffleBoundary
            private RubyArray instanceVariables1Boundary(int state, RubyDynamicObject dynamicObject) {
                DynamicObjectLibrary objectLibrary__ = (DYNAMIC_OBJECT_LIBRARY_.getUncached(dynamicObject));
                Node node__ = (this);
                return TypeNodes.ObjectInstanceVariablesNode.instanceVariables(dynamicObject, objectLibrary__, INLINED_INSTANCE_VARIABLES1_NO_PROPERTIES_PROFILE_, node__);
            }

            @ExplodeLoop
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state = state_0_;
                // The child is evaluated once, before the state checks, so respecialization
                // receives the same value instead of evaluating it again.
                Object objectValue = this.argumentNodes0_.execute(frameValue);
                if ((state & 0b111) != 0 /* is-active instanceVariables0 || instanceVariables1 || instanceVariablesNotDynamic */) {
                    if ((state & 0b11) != 0 /* is-active instanceVariables0 || instanceVariables1 */ && objectValue instanceof RubyDynamicObject) {
                        RubyDynamicObject dynamicObject = (RubyDynamicObject) objectValue;
                        if ((state & 0b1) != 0 /* is-active instanceVariables0 */) {
                            for (ObjectInstanceVariablesNodeGen.InstanceVariables0Data s = this.instanceVariables0_cache; s != null; s = s.next_) {
                                if (s.objectLibrary_.accepts(dynamicObject)) {
                                    Node node__ = (s);
                                    return TypeNodes.ObjectInstanceVariablesNode.instanceVariables(dynamicObject, s.objectLibrary_, INLINED_INSTANCE_VARIABLES0_NO_PROPERTIES_PROFILE_, node__);
                                }
                            }
                        }
                        if ((state & 0b10) != 0 /* is-active instanceVariables1 */) {
                            return instanceVariables1Boundary0(state, dynamicObject);
                        }
                    }
                    if ((state & 0b100) != 0 /* is-active instanceVariablesNotDynamic */ && !(RubyGuards.isRubyDynamicObject(objectValue))) {
                        return instanceVariablesNotDynamic(objectValue);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(objectValue);
            }

            /**
             * Same as instanceVariables1Boundary, but typed Object to suit execute.
             */
            @CompilerDirectives.TruffleBoundary
            private Object instanceVariables1Boundary0(int state, RubyDynamicObject dynamicObject) {
                DynamicObjectLibrary objectLibrary__ = (DYNAMIC_OBJECT_LIBRARY_.getUncached(dynamicObject));
                Node node__ = (this);
                return TypeNodes.ObjectInstanceVariablesNode.instanceVariables(dynamicObject, objectLibrary__, INLINED_INSTANCE_VARIABLES1_NO_PROPERTIES_PROFILE_, node__);
            }

            /**
             * Runs in the interpreter. A dynamic object either finds or adds a cache entry, up to
             * getDynamicObjectCacheLimit() entries, or switches the node to the uncached path; any
             * other value activates the non-dynamic path. For example, with a limit of 3 and three
             * entries that all reject the object, count8_ reaches 3, no entry is added, and the
             * node goes uncached.
             */
            private RubyArray executeAndSpecialize(Object object) {
                int state = state_0_;
                if (object instanceof RubyDynamicObject) {
                    RubyDynamicObject dynamicObject = (RubyDynamicObject) object;
                    // Records which entry to hand to the profile as its node.
                    Node node = null;
                    // Once the uncached path is active, the cache is never rebuilt.
                    if ((state & 0b10) == 0 /* is-not-active instanceVariables1 */) {
                        // Repeats only when compareAndSet fails because another thread changed the
                        // list head.
                        while (true) {
                            int count8_ = 0;
                            ObjectInstanceVariablesNodeGen.InstanceVariables0Data cur = INSTANCE_VARIABLES0_CACHE_UPDATER.getVolatile(this);
                            ObjectInstanceVariablesNodeGen.InstanceVariables0Data originalCur = cur;
                            for (; cur != null; cur = cur.next_) {
                                if (cur.objectLibrary_.accepts(dynamicObject)) {
                                    node = (cur);
                                    break;
                                }
                                count8_++;
                            }
                            // A new entry is made only when no entry accepts the object and the
                            // list is still below the limit.
                            if (cur == null && count8_ < getDynamicObjectCacheLimit()) {
                                // The new entry is prepended, linking to the head it was scanned
                                // from, and insert adopts it as a child of this node.
                                cur = (insert(new ObjectInstanceVariablesNodeGen.InstanceVariables0Data(originalCur)));
                                // The library is created for this specific object and adopted by
                                // the entry, so the entry owns it.
                                DynamicObjectLibrary objectLibrary__ = cur.insert((DYNAMIC_OBJECT_LIBRARY_.create(dynamicObject)));
                                Objects.requireNonNull(objectLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                cur.objectLibrary_ = (objectLibrary__);
                                node = (cur);
                                // Publishes only if the head is unchanged; otherwise the new entry
                                // is dropped and the rescan starts from the current head, which
                                // may now hold an accepting entry.
                                if (!INSTANCE_VARIABLES0_CACHE_UPDATER.compareAndSet(this, originalCur, cur)) {
                                    continue;
                                }
                                // The cached-path bit is set only after the entry is published.
                                state |= 0b1 /* add-active instanceVariables0 */;
                                state_0_ = state;
                            }
                            // cur is either an existing accepting entry or the entry just
                            // published.
                            if (cur != null) {
                                return TypeNodes.ObjectInstanceVariablesNode.instanceVariables(dynamicObject, cur.objectLibrary_, INLINED_INSTANCE_VARIABLES0_NO_PROPERTIES_PROFILE_, node);
                            }
                            // Reached only when the limit stops any new entry from being added.
                            break;
                        }
                    }
                    // Switching to uncached clears the list and bit 0 and sets bit 1, so the fast
                    // path stops scanning and later calls skip the cache block above.
                    Node node__ = null;
                    DynamicObjectLibrary objectLibrary__ = null;
                    objectLibrary__ = (DYNAMIC_OBJECT_LIBRARY_.getUncached(dynamicObject));
                    node__ = (this);
                    instanceVariables0_cache = null;
                    state = state & 0xfffffffe /* remove-active instanceVariables0 */;
                    state |= 0b10 /* add-active instanceVariables1 */;
                    state_0_ = state;
                    return TypeNodes.ObjectInstanceVariablesNode.instanceVariables(dynamicObject, objectLibrary__, INLINED_INSTANCE_VARIABLES1_NO_PROPERTIES_PROFILE_, node__);
                }

                // Reached only by values that are not RubyDynamicObject instances.
                if (!(RubyGuards.isRubyDynamicObject(object))) {
                    state |= 0b100 /* add-active instanceVariablesNotDynamic */;
                    this.state_0_ = state;
                    return instanceVariablesNotDynamic(object);
                }

                // Reports the child and the value when neither branch above can handle the value.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, object);
            }

            @GeneratedBy(TypeNodes.ObjectInstanceVariablesNode.class)
            @DenyReplace
            private static final class InstanceVariables0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Child ObjectInstanceVariablesNodeGen.InstanceVariables0Data next_;
                /**
                 * Profile bits for the cached path, accessed only through the updater built from
                 * lookup_.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int instanceVariables0_state_0_;
                @Child DynamicObjectLibrary objectLibrary_;

                InstanceVariables0Data(ObjectInstanceVariablesNodeGen.InstanceVariables0Data next_) {
                    this.next_ = next_;
                }

                /**
                 * Provides a lookup with private access so the state-field updater can reach
                 * instanceVariables0_state_0_.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }
        }
    }

    /**
     * Factory for the defined-check node, whose two children evaluate the object and the
     * instance-variable name.
     */
    @GeneratedBy(TypeNodes.ObjectIVarIsDefinedNode.class)
    public static final class ObjectIVarIsDefinedNodeFactory implements NodeFactory<TypeNodes.ObjectIVarIsDefinedNode> {

        private ObjectIVarIsDefinedNodeFactory() {}

        @Override
        public Class<TypeNodes.ObjectIVarIsDefinedNode> getNodeClass() {
            return TypeNodes.ObjectIVarIsDefinedNode.class;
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
        public TypeNodes.ObjectIVarIsDefinedNode createNode(Object... arguments) {
            // Accepts a null or RubyNode array as the only argument; anything else throws
            // IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<TypeNodes.ObjectIVarIsDefinedNode> getInstance() {
            return OBJECT_IVAR_IS_DEFINED_NODE_FACTORY_INSTANCE;
        }

        private static final ObjectIVarIsDefinedNodeFactory OBJECT_IVAR_IS_DEFINED_NODE_FACTORY_INSTANCE = new ObjectIVarIsDefinedNodeFactory();

        @NeverDefault
        public static TypeNodes.ObjectIVarIsDefinedNode create(RubyNode[] argumentNodes) {
            return new ObjectIVarIsDefinedNodeGen(argumentNodes);
        }

        @GeneratedBy(TypeNodes.ObjectIVarIsDefinedNode.class)
        public static final class ObjectIVarIsDefinedNodeGen extends TypeNodes.ObjectIVarIsDefinedNode {

            /**
             * The compareAndSet updater for the head of the ivarIsDefined0 cache list, working as
             * in the first node.
             */
            static final InlineSupport.ReferenceField<ObjectIVarIsDefinedNodeGen.IvarIsDefined0Data> IVAR_IS_DEFINED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(),
                            "ivarIsDefined0_cache", ObjectIVarIsDefinedNodeGen.IvarIsDefined0Data.class);

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;

            /**
             * Bit 0 marks the cached path, bit 1 the uncached path and bit 2 the non-dynamic path.
             * This node has no profile bits, which is why this field needs no unsafe-access
             * marker.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            @Child @InlineSupport.UnsafeAccessedField private ObjectIVarIsDefinedNodeGen.IvarIsDefined0Data ivarIsDefined0_cache;

            /**
             * Missing array elements leave the matching child null.
             */
            private ObjectIVarIsDefinedNodeGen(RubyNode[] argumentNodes) {
                argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[]{argumentNodes0_, argumentNodes1_};
            }

            @ExplodeLoop
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state = state_0_;
                // Both children run once, object before name, before any state check.
                Object objectValue = this.argumentNodes0_.execute(frameValue);
                Object nameValue = this.argumentNodes1_.execute(frameValue);
                // Only the three specialization bits are ever set, so a nonzero state means at
                // least one path is active.
                if (state != 0 /* is-active ivarIsDefined0 || ivarIsDefined1 || ivarIsDefinedNonDynamic */) {
                    // The cached and uncached paths need both a dynamic object and a symbol name.
                    if ((state & 0b11) != 0 /* is-active ivarIsDefined0 || ivarIsDefined1 */ && objectValue instanceof RubyDynamicObject && nameValue instanceof RubySymbol) {
                        RubyDynamicObject dynamicObject = (RubyDynamicObject) objectValue;
                        RubySymbol symbol = (RubySymbol) nameValue;
                        if ((state & 0b1) != 0 /* is-active ivarIsDefined0 */) {
                            for (ObjectIVarIsDefinedNodeGen.IvarIsDefined0Data s = this.ivarIsDefined0_cache; s != null; s = s.next_) {
                                if (s.objectLibrary_.accepts(dynamicObject)) {
                                    return ivarIsDefined(dynamicObject, symbol, s.objectLibrary_);
                                }
                            }
                        }
                        if ((state & 0b10) != 0 /* is-active ivarIsDefined1 */) {
                            return ivarIsDefined1Boundary(state, dynamicObject, symbol);
                        }
                    }
                    // fallbackGuard_ decides whether the non-dynamic path can take this pair
                    // without respecializing.
                    if ((state & 0b100) != 0 /* is-active ivarIsDefinedNonDynamic */ && fallbackGuard_(state, objectValue, nameValue)) {
                        return ivarIsDefinedNonDynamic(objectValue, nameValue);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(objectValue, nameValue);
            }

            /**
             * Uncached lookup and check are kept out of compiled code.
             */
            @CompilerDirectives.TruffleBoundary
            private Object ivarIsDefined1Boundary(int state, RubyDynamicObject dynamicObject, RubySymbol symbol) {
                DynamicObjectLibrary objectLibrary__ = (DYNAMIC_OBJECT_LIBRARY_.getUncached(dynamicObject));
                return ivarIsDefined(dynamicObject, symbol, objectLibrary__);
            }

            /**
             * Returns a primitive boolean, which execute boxes into an Object result.
             */
            private boolean executeAndSpecialize(Object object, Object name) {
                int state = state_0_;
                if (object instanceof RubyDynamicObject && name instanceof RubySymbol) {
                    RubyDynamicObject dynamicObject = (RubyDynamicObject) object;
                    RubySymbol symbol = (RubySymbol) name;
                    if ((state & 0b10) == 0 /* is-not-active ivarIsDefined1 */) {
                        while (true) {
                            int count8_ = 0;
                            ObjectIVarIsDefinedNodeGen.IvarIsDefined0Data cur = IVAR_IS_DEFINED0_CACHE_UPDATER.getVolatile(this);
                            ObjectIVarIsDefinedNodeGen.IvarIsDefined0Data originalCur = cur;
                            // Stops at the first entry whose library accepts the object and counts
                            // the rejecting entries passed before it.
                            for (; cur != null && !(cur.objectLibrary_.accepts(dynamicObject)); cur = cur.next_) {
                                count8_++;
                            }
                            // A new entry is allowed only below the cache limit and only when no
                            // entry accepted the object.
                            if (cur == null && count8_ < getDynamicObjectCacheLimit()) {
                                cur = (insert(new ObjectIVarIsDefinedNodeGen.IvarIsDefined0Data(originalCur)));
                                DynamicObjectLibrary objectLibrary__ = cur.insert((DYNAMIC_OBJECT_LIBRARY_.create(dynamicObject)));
                                Objects.requireNonNull(objectLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                cur.objectLibrary_ = (objectLibrary__);
                                // On a lost race the unpublished entry is discarded and the scan
                                // restarts from the new head.
                                if (!IVAR_IS_DEFINED0_CACHE_UPDATER.compareAndSet(this, originalCur, cur)) {
                                    continue;
                                }
                                state |= 0b1 /* add-active ivarIsDefined0 */;
                                this.state_0_ = state;
                            }
                            if (cur != null) {
                                return ivarIsDefined(dynamicObject, symbol, cur.objectLibrary_);
                            }
                            break;
                        }
                    }
                    DynamicObjectLibrary objectLibrary__ = null;
                    objectLibrary__ = (DYNAMIC_OBJECT_LIBRARY_.getUncached(dynamicObject));
                    // Exceeding the limit discards every cached entry and makes the uncached
                    // library permanent for this node.
                    this.ivarIsDefined0_cache = null;
                    state = state & 0xfffffffe /* remove-active ivarIsDefined0 */;
                    state |= 0b10 /* add-active ivarIsDefined1 */;
                    this.state_0_ = state;
                    return ivarIsDefined(dynamicObject, symbol, objectLibrary__);
                }

                // Every other pair, with a non-dynamic object or a non-symbol name, activates the
                // non-dynamic path, so this node never throws UnsupportedSpecializationException.
                state |= 0b100 /* add-active ivarIsDefinedNonDynamic */;
                this.state_0_ = state;
                return ivarIsDefinedNonDynamic(object, name);
            }

            /**
             * Returns true when the uncached path is active, because dynamic-and-symbol pairs were
             * already served before this check. Otherwise it returns true only for pairs that are
             * not dynamic-and-symbol. For example, a dynamic object with a symbol name that no
             * entry accepts gets false, which forces respecialization to add an entry.
             */
            private boolean fallbackGuard_(int state, Object object, Object name) {
                if ((state & 0b10) != 0 /* is-active ivarIsDefined1 */) {
                    return true;
                }
                if (!((object instanceof RubyDynamicObject && name instanceof RubySymbol))) {
                    return true;
                }
                return false;
            }

            @GeneratedBy(TypeNodes.ObjectIVarIsDefinedNode.class)
            @DenyReplace
            private static final class IvarIsDefined0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Child ObjectIVarIsDefinedNodeGen.IvarIsDefined0Data next_;
                @Child DynamicObjectLibrary objectLibrary_;

                IvarIsDefined0Data(ObjectIVarIsDefinedNodeGen.IvarIsDefined0Data next_) {
                    this.next_ = next_;
                }

            }
        }
    }

}
