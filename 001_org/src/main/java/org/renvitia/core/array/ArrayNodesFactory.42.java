/*
 * Provides a singleton NodeFactory that builds ArrayCanContainObjectNode instances, whose execute
 * methods evaluate one child node and route its value either to array(...) or to other(...). The
 * route is chosen by bits in state_0_. Bit 0b1 enables a chain of Array0Data entries, each holding
 * a cached ArrayStoreLibrary for the stores it accepts. Bit 0b10 enables an uncached library that
 * is looked up on every call, and bit 0b100 enables other for non-arrays. When no enabled route
 * fits, the fast paths deoptimize and call executeAndSpecialize, which picks a route, sets its bit
 * and runs it. The cached chain grows to at most ArrayGuards.storageStrategyLimit() entries and is
 * then dropped in favour of the uncached route.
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
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;

import java.lang.invoke.MethodHandles;
import java.util.List;
import java.util.Objects;

import org.renvitia.core.array.ArrayNodes.ArrayCanContainObjectNode;
import org.renvitia.core.array.library.ArrayStoreLibrary;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyNode;

@GeneratedBy(ArrayNodes.class)
public final class ArrayNodesFactory {

    @GeneratedBy(ArrayCanContainObjectNode.class)
    public static final class ArrayCanContainObjectNodeFactory implements NodeFactory<ArrayCanContainObjectNode> {

        private ArrayCanContainObjectNodeFactory() {
        }

        @Override
        public Class<ArrayCanContainObjectNode> getNodeClass() {
            return ArrayCanContainObjectNode.class;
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
        public ArrayCanContainObjectNode createNode(Object... arguments) {
            // Exactly one argument is accepted, and it must be a RubyNode[] or null; a null array
            // is passed on and yields a node with no child expression.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ArrayCanContainObjectNode> getInstance() {
            return ARRAY_CAN_CONTAIN_OBJECT_NODE_FACTORY_INSTANCE;
        }

        /**
         * Only this one instance is handed out, so callers of getInstance share it.
         */
        private static final ArrayCanContainObjectNodeFactory ARRAY_CAN_CONTAIN_OBJECT_NODE_FACTORY_INSTANCE = new ArrayCanContainObjectNodeFactory();

        @NeverDefault
        public static ArrayCanContainObjectNode create(RubyNode[] argumentNodes) {
            return new ArrayCanContainObjectNodeGen(argumentNodes);
        }

        @GeneratedBy(ArrayCanContainObjectNode.class)
        public static final class ArrayCanContainObjectNodeGen extends ArrayCanContainObjectNode {

            /**
             * Field handle on array0_cache, used to read the chain head volatilely and to swap it
             * with compareAndSet when another entry is prepended.
             */
            static final InlineSupport.ReferenceField<Array0Data> ARRAY0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "array0_cache", Array0Data.class);
            @Node.Child private RubyNode argumentNodes0_;
            /**
             * Bitset of enabled routes: 0b1 for the cached chain, 0b10 for the uncached library,
             * 0b100 for other. Compiled code treats this field as a constant, so each change is
             * made only after transferToInterpreterAndInvalidate.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Head of the cached-library chain; the newest entry is first, and the field is null
             * once the uncached route has replaced it.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private Array0Data array0_cache;

            private ArrayCanContainObjectNodeGen(RubyNode[] argumentNodes) {
                // Only the first element is kept; a null or empty array leaves the child null.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // Returns a new one-element array each call, so changing it does not rewire the
                // node.
                return new RubyNode[] { argumentNodes0_ };
            }

            @Override
            @ExplodeLoop
            public boolean execute(RubyArray argumentNodes0Value) {
                int state_0 = state_0_;
                // A zero state means nothing has been specialized yet, so the first call always
                // goes to executeAndSpecialize.
                if (state_0 != 0 /* is-active */ ) {
                    if ((state_0 & 0b11) != 0 /* is-active array(RubyArray, Object, ArrayStoreLibrary) || array(RubyArray, Object, ArrayStoreLibrary) */) {
                        if ((state_0 & 0b1) != 0 /* is-active array(RubyArray, Object, ArrayStoreLibrary) */ ) {
                            // Walks the chain and uses the first entry whose library accepts the
                            // current store; if none accepts, control falls through to the
                            // uncached route or to re-specialization.
                            for (Array0Data s0_ = array0_cache; s0_ != null; s0_ = s0_.next_) {
                                Object store__ = (argumentNodes0Value.getStore());
                                if ((s0_.stores_.accepts(store__))) {
                                    return array(argumentNodes0Value, store__, s0_.stores_);
                                }
                            }
                        }
                        if ((state_0 & 0b10) != 0 /* is-active array(RubyArray, Object, ArrayStoreLibrary) */ ) {
                            // The uncached lookup runs behind a TruffleBoundary, so the compiler
                            // does not inline the library dispatch.
                            return array1Boundary(state_0, argumentNodes0Value);
                        }
                    }
                    if ((state_0 & 0b100) != 0 /* is-active other(Object) */  && !RubyGuards.isRubyArray(argumentNodes0Value)) {
                        return other(argumentNodes0Value);
                    }
                }
                // Discards compiled code built for the current state before executeAndSpecialize
                // may change it.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value);
            }

            @CompilerDirectives.TruffleBoundary
            private boolean array1Boundary(int state_0, RubyArray argumentNodes0Value) {
                // Makes this node the encapsulating node while the uncached library runs, then
                // restores the previous node in finally, even if array throws.
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    Object store__ = (argumentNodes0Value.getStore());
                    ArrayStoreLibrary stores__ = (ARRAY_STORE_LIBRARY_.getUncached(store__));
                    return array(argumentNodes0Value, store__, stores__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                // The child is evaluated before any state check, so it runs exactly once on every
                // path, including re-specialization.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                if (state_0 != 0 /* is-active */ ) {
                    // The instanceof test replaces the typed parameter of the other execute
                    // method, since the child may produce any value.
                    if ((state_0 & 0b11) != 0 /* is-active array(RubyArray, Object, ArrayStoreLibrary) || array(RubyArray, Object, ArrayStoreLibrary) */  && argumentNodes0Value_ instanceof RubyArray) {
                        RubyArray argumentNodes0Value__ = (RubyArray) argumentNodes0Value_;
                        if ((state_0 & 0b1) != 0 /* is-active array(RubyArray, Object, ArrayStoreLibrary) */ ) {
                            for (Array0Data s0_ = array0_cache; s0_ != null; s0_ = s0_.next_) {
                                Object store__ = (argumentNodes0Value__.getStore());
                                if ((s0_.stores_.accepts(store__))) {
                                    return array(argumentNodes0Value__, store__, s0_.stores_);
                                }
                            }
                        }
                        if ((state_0 & 0b10) != 0 /* is-active array(RubyArray, Object, ArrayStoreLibrary) */ ) {
                            // Same uncached route as array1Boundary, but returning Object for the
                            // frame-based entry point.
                            return array1Boundary0(state_0, argumentNodes0Value__);
                        }
                    }
                    if ((state_0 & 0b100) != 0 /* is-active other(Object) */  && !RubyGuards.isRubyArray(argumentNodes0Value_)) {
                        return other(argumentNodes0Value_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            @CompilerDirectives.TruffleBoundary
            private Object array1Boundary0(int state_0, RubyArray argumentNodes0Value__) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    Object store__ = (argumentNodes0Value__.getStore());
                    ArrayStoreLibrary stores__ = (ARRAY_STORE_LIBRARY_.getUncached(store__));
                    return array(argumentNodes0Value__, store__, stores__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            private boolean executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyArray) {
                    RubyArray argumentNodes0Value_ = (RubyArray) argumentNodes0Value;
                    {
                        Object store__ = null;
                        // The cached chain is consulted only while the uncached route is not yet
                        // enabled; once bit 0b10 is set, new stores go straight to the uncached
                        // library.
                        if ((state_0 & 0b10) == 0 /* is-not-active array(RubyArray, Object, ArrayStoreLibrary) */ ) {
                            while (true) {
                                int count0_ = 0;
                                // count0_ counts entries that reject the store, so on reaching the
                                // end it equals the chain length.
                                Array0Data s0_ = ARRAY0_CACHE_UPDATER.getVolatile(this);
                                Array0Data s0_original_ = s0_;
                                for (; s0_ != null; s0_ = s0_.next_) {
                                    store__ = (argumentNodes0Value_.getStore());
                                    if ((s0_.stores_.accepts(store__))) {
                                        break;
                                    }
                                    count0_++;
                                }
                                if (s0_ == null) {
                                    // A new entry is added only while the chain is shorter than
                                    // the limit. If the limit were 3 and three entries already
                                    // rejected the store, count0_ would be 3, s0_ would stay null,
                                    // and control would reach the uncached block.
                                    if (count0_ < (ArrayGuards.storageStrategyLimit())) {
                                        // The new entry is prepended, pointing at the head read
                                        // above, and insert adopts it as a child of this node.
                                        s0_ = insert(new Array0Data(s0_original_));
                                        store__ = (argumentNodes0Value_.getStore());
                                        // The cached library is created for this exact store and
                                        // adopted as a child of the entry, so accepts later
                                        // matches stores of the same kind.
                                        ArrayStoreLibrary stores__ = s0_.insert((ARRAY_STORE_LIBRARY_.create(store__)));
                                        s0_.stores_ = Objects.requireNonNull(stores__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        // another thread changed the cache meanwhile: retry
                                        if (!ARRAY0_CACHE_UPDATER.compareAndSet(this, s0_original_, s0_)) {
                                            continue;
                                        }
                                        state_0 = state_0 | 0b1 /* add-active array(RubyArray, Object, ArrayStoreLibrary) */;
                                        state_0_ = state_0;
                                    }
                                }
                                // s0_ is non-null either because an existing entry accepted the
                                // store or because a new one was just published.
                                if (s0_ != null) {
                                    return array(argumentNodes0Value_, store__, s0_.stores_);
                                }
                                break;
                            }
                        }
                        {
                            ArrayStoreLibrary stores__ = null;
                            Object store__1 = null;
                            {
                                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                                Node prev_ = encapsulating_.set(this);
                                try {
                                    store__1 = (argumentNodes0Value_.getStore());
                                    stores__ = (ARRAY_STORE_LIBRARY_.getUncached(store__1));
                                    // Drops every cached entry and clears bit 0b1, so later calls
                                    // skip the chain and use only the uncached library.
                                    this.array0_cache = null;
                                    state_0 = state_0 & 0xfffffffe /* remove-inactive array(RubyArray, Object, ArrayStoreLibrary) */;
                                    state_0 = state_0 | 0b10 /* add-active array(RubyArray, Object, ArrayStoreLibrary) */;
                                    state_0_ = state_0;
                                    return array(argumentNodes0Value_, store__1, stores__);
                                } finally {
                                    encapsulating_.set(prev_);
                                }
                            }
                        }
                    }
                }
                // This test is reached only for values that are not RubyArray instances, because
                // each RubyArray branch above returns.
                if ((!RubyGuards.isRubyArray(argumentNodes0Value))) {
                    state_0 = state_0 | 0b100 /* add-active other(Object) */;
                    state_0_ = state_0;
                    return other(argumentNodes0Value);
                }
                // Thrown only when the value is not a RubyArray instance yet
                // RubyGuards.isRubyArray still accepts it, so no route applies.
                throw new UnsupportedSpecializationException(this, new Node[] { this.argumentNodes0_ }, argumentNodes0Value);
            }

            @GeneratedBy(ArrayCanContainObjectNode.class)
            @DenyReplace
            private static final class Array0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child Array0Data next_;
                @Node.Child ArrayStoreLibrary stores_;

                Array0Data(Array0Data next_) {
                    this.next_ = next_;
                }
            }

        }
    }

    /**
     * Resolved once and shared by the cached route (create) and the uncached route (getUncached).
     */
    private static final LibraryFactory<ArrayStoreLibrary> ARRAY_STORE_LIBRARY_ = LibraryFactory.resolve(ArrayStoreLibrary.class);

}
