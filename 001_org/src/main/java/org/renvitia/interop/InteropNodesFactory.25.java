/*
 * Builds the Truffle AST nodes behind two interop checks on a single evaluated argument: one asks
 * whether a value is a time, the other converts it to an instant. Each nested factory is a
 * stateless singleton that checks the creation arguments and builds a specialized node. Each node
 * evaluates its one child, then dispatches through its state bits, either to a chain of per-value
 * cached InteropLibrary instances or to the shared uncached library. On a miss, control leaves
 * compiled code for executeAndSpecialize, which grows the chain up to getInteropCacheLimit() and
 * then moves the node to the uncached path for good.
 */
package org.renvitia.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;

import java.lang.invoke.MethodHandles;
import java.util.List;
import java.util.Objects;
import org.renvitia.language.RubyNode;

@GeneratedBy(InteropNodes.class)
public final class InteropNodesFactory {
    /**
     * Resolved once and shared by both node classes; create(value) builds a library specialized
     * for one kind of receiver, while getUncached(value) serves any receiver without caching.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    @GeneratedBy(InteropNodes.IsTimeNode.class)
    public static final class IsTimeNodeFactory implements NodeFactory<InteropNodes.IsTimeNode> {

        private IsTimeNodeFactory() {}

        @Override
        public InteropNodes.IsTimeNode createNode(Object... arguments) {
            // Only a single RubyNode[] argument, or a null in that slot, is accepted; a null is
            // passed on to create as a null array.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<InteropNodes.IsTimeNode> getNodeClass() {
            return InteropNodes.IsTimeNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // A single creation signature is reported, matching the one shape createNode accepts.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        public static NodeFactory<InteropNodes.IsTimeNode> getInstance() {
            return IS_TIME_NODE_FACTORY_INSTANCE;
        }

        /**
         * One shared instance is enough because the factory keeps no per-node state.
         */
        private static final IsTimeNodeFactory IS_TIME_NODE_FACTORY_INSTANCE = new IsTimeNodeFactory();

        @NeverDefault
        public static InteropNodes.IsTimeNode create(RubyNode[] argumentNodes) {
            return new IsTimeNodeGen(argumentNodes);
        }

        @GeneratedBy(InteropNodes.IsTimeNode.class)
        public static final class IsTimeNodeGen extends InteropNodes.IsTimeNode {

            /**
             * Only the first element of the argument array is kept; the node reads exactly one
             * value.
             */
            @Node.Child private RubyNode argumentNodes0_;
            // Bit 0: cached libraries active, bit 1: uncached library active
            @CompilerDirectives.CompilationFinal private int state_0_;

            /**
             * Head of a linked list of cache entries; new entries are pushed at the head, so the
             * most recently added receiver kind is checked first.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private IsTime0Data isTime0_cache;

            /**
             * Gives volatile reads and compare-and-set on the cache head, so threads that
             * specialize at the same time cannot lose each other's entries.
             */
            static final InlineSupport.ReferenceField<IsTime0Data> IS_TIME0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "isTime0_cache", IsTime0Data.class);

            private IsTimeNodeGen(RubyNode[] argumentNodes) {
                // A null or empty array leaves the child null.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @ExplodeLoop
            @Override
            public Object execute(VirtualFrame frameValue) {
                // The state is read once before the child runs, so every check below uses one
                // consistent snapshot.
                int stateValue = this.state_0_;
                Object argumentNode_executeValue = this.argumentNodes0_.execute(frameValue);
                // A state of zero means nothing has been specialized yet, so the lookup is skipped
                // and the call goes straight to specialization.
                if (stateValue != 0) {
                    if ((stateValue & 0b1) != 0) {
                        IsTime0Data s0_ = this.isTime0_cache;
                        while (s0_ != null) {
                            // accepts checks whether this cached library was built for the current
                            // receiver's kind; the first match wins.
                            if ((s0_.receivers_.accepts(argumentNode_executeValue))) {
                                return isTime(argumentNode_executeValue, s0_.receivers_);
                            }
                            s0_ = s0_.next_;
                        }
                    }
                    if ((stateValue & 0b10) != 0) {
                        return isTime1Boundary(stateValue, argumentNode_executeValue);
                    }
                }
                // Reaching this point means no active path handled the value; compiled code is
                // invalidated so the next compilation sees the new state.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNode_executeValue);
            }

            @CompilerDirectives.TruffleBoundary
            private Object isTime1Boundary(int stateValue, Object argumentNode_executeValue_) {
                // The uncached library has no fixed parent, so this node is set as the
                // encapsulating node for the call; the finally block restores the previous one
                // even if isTime throws.
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary receivers = INTEROP_LIBRARY_.getUncached(argumentNode_executeValue_);
                    return isTime(argumentNode_executeValue_, receivers);
                } finally{
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Runs in the interpreter only. If the uncached path is already on, the cache is not
             * consulted at all, so the node never returns to cached mode.
             */
            private boolean executeAndSpecialize(Object argumentNode_executeValue) {
                int stateValue = this.state_0_;
                if ((stateValue & 0b10) == 0) {
                    while (true) {
                        int count0_ = 0;
                        // Each retry rereads the head and counts the entries from scratch, so a
                        // compare-and-set failure sees entries other threads have added.
                        IsTime0Data s0_ = IS_TIME0_CACHE_UPDATER.getVolatile(this);
                        IsTime0Data s0_original_ = s0_;
                        while (s0_ != null) {
                            if ((s0_.receivers_.accepts(argumentNode_executeValue))) {
                                break;
                            }
                            count0_++;
                            s0_ = s0_.next_;
                        }
                        if (s0_ == null) {
                            // Worked example with a limit of 2: the first receiver kind finds
                            // count0_ 0 and is added; a second kind walks one entry, finds count0_
                            // 1, and is pushed in front; a third kind counts 2, is not added, and
                            // falls through to the uncached path.
                            if (count0_ < (getInteropCacheLimit())) {
                                // insert adopts the new entry as a child of this node, and the old
                                // head becomes its next_, so the existing entries stay reachable.
                                s0_ = super.insert(new IsTime0Data(s0_original_));
                                InteropLibrary receivers__ = s0_.insert(INTEROP_LIBRARY_.create(argumentNode_executeValue));
                                // A null library would later fail in execute's accepts call, so it
                                // is rejected here when it is created.
                                Objects.requireNonNull(receivers__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.receivers_ = receivers__;
                                // Another thread changed the cache; retry the lookup
                                if (!IS_TIME0_CACHE_UPDATER.compareAndSet(this, s0_original_, s0_)) {
                                    continue;
                                }
                                // Bit 0 is set only after the entry has been published, so execute
                                // never sees the cached flag with an empty list.
                                stateValue = stateValue | 0b1;
                                this.state_0_ = stateValue;
                            }
                        }
                        // s0_ is non-null both when an existing entry matched and when a new one
                        // was added; it stays null only when the limit was reached.
                        if (s0_ != null) {
                            return isTime(argumentNode_executeValue, s0_.receivers_);
                        }
                        break;
                    }
                }
                InteropLibrary receivers_ = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    receivers_ = INTEROP_LIBRARY_.getUncached(argumentNode_executeValue);
                    // The cached chain is dropped once the uncached path takes over, since execute
                    // would otherwise scan entries that no longer matter.
                    isTime0_cache = null;
                    // The mask clears only bit 0 and keeps every other bit; for example a state of
                    // 0b01 becomes 0b00 and then 0b10 below.
                    stateValue = stateValue & 0xfffffffe;
                    stateValue = stateValue | 0b10;
                    this.state_0_ = stateValue;
                    return isTime(argumentNode_executeValue, receivers_);
                } finally{
                    encapsulating_.set(prev_);
                }
            }

            @GeneratedBy(InteropNodes.IsTimeNode.class)
            @DenyReplace
            private static final class IsTime0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child IsTime0Data next_;
                @Node.Child InteropLibrary receivers_;

                IsTime0Data(IsTime0Data next_) {
                    this.next_ = next_;
                }

            }
        }

    }

    @GeneratedBy(InteropNodes.AsInstantNode.class)
    public static final class AsInstantNodeFactory implements NodeFactory<InteropNodes.AsInstantNode> {

        private AsInstantNodeFactory() {}

        @Override
        public InteropNodes.AsInstantNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<InteropNodes.AsInstantNode> getNodeClass() {
            return InteropNodes.AsInstantNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        public static NodeFactory<InteropNodes.AsInstantNode> getInstance() {
            return AS_INSTANT_NODE_FACTORY_INSTANCE;
        }

        private static final AsInstantNodeFactory AS_INSTANT_NODE_FACTORY_INSTANCE = new AsInstantNodeFactory();

        @NeverDefault
        public static InteropNodes.AsInstantNode create(RubyNode[] argumentNodes) {
            return new AsInstantNodeGen(argumentNodes);
        }

        @GeneratedBy(InteropNodes.AsInstantNode.class)
        public static final class AsInstantNodeGen extends InteropNodes.AsInstantNode {

            /**
             * Only the first element of the argument array is kept; a null or empty array leaves
             * the child null.
             */
            @Node.Child private RubyNode argumentNodes0_;
            // Bit 0: cached libraries active, bit 1: uncached library active; higher bits hold inlined node state
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;

            @Node.Child @InlineSupport.UnsafeAccessedField private AsInstant0Data asInstant0_cache;

            /**
             * Targets the per-entry state field inside each cache entry, so every cached library
             * has its own exception-translation state.
             */
            private static final InlineSupport.StateField AS_INSTANT0_AS_INSTANT_NODE_AS_INSTANT0_STATE_0_UPDATER = InlineSupport.StateField.create(AsInstant0Data.lookup_(), "asInstant0_state_0_");
            /**
             * Targets this node's own state field, which holds the exception-translation state
             * used on the uncached path.
             */
            private static final InlineSupport.StateField STATE_0_AsInstantNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            static final InlineSupport.ReferenceField<AsInstant0Data> AS_INSTANT0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "asInstant0_cache", AsInstant0Data.class);

            /**
             * The inlined translator for cached calls stores its state in bits 0 to 7 of the cache
             * entry's own field, so it must always be called with that entry as its node.
             */
            private static final TranslateInteropExceptionNode INLINED_AS_INSTANT0_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, AsInstantNodeGen.AS_INSTANT0_AS_INSTANT_NODE_AS_INSTANT0_STATE_0_UPDATER.subUpdater(0, 8)));

            /**
             * The uncached translator uses 8 bits starting at bit 2 of state_0_, above the two
             * specialization bits; that is why the masks elsewhere touch only bits 0 and 1.
             */
            private static final TranslateInteropExceptionNode INLINED_AS_INSTANT1_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, AsInstantNodeGen.STATE_0_AsInstantNode_UPDATER.subUpdater(2, 8)));

            private AsInstantNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @ExplodeLoop
            @Override
            public Object execute(VirtualFrame frameValue) {
                int stateValue = this.state_0_;
                Object argumentNode_executeValue = this.argumentNodes0_.execute(frameValue);
                // Only the two low bits say which paths are active; the higher bits belong to the
                // inlined translator and do not count as specialization.
                if ((stateValue & 0b11) != 0) {
                    if ((stateValue & 0b1) != 0) {
                        AsInstant0Data s0_ = this.asInstant0_cache;
                        while (s0_ != null) {
                            if ((s0_.receivers_.accepts(argumentNode_executeValue))) {
                                // The matching entry is passed as the node because its state field
                                // is the one the cached translator reads and writes.
                                Node node = (s0_);
                                return asInstant(argumentNode_executeValue, s0_.receivers_, INLINED_AS_INSTANT0_TRANSLATE_INTEROP_EXCEPTION_, node);
                            }
                            s0_ = s0_.next_;
                        }
                    }
                    if ((stateValue & 0b10) != 0) {
                        // Leaves compiled code for the uncached library call, in the same way as
                        // the time check.
                        return asInstant1Boundary(stateValue, argumentNode_executeValue);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNode_executeValue);
            }

            @CompilerDirectives.TruffleBoundary
            private Object asInstant1Boundary(int stateValue, Object argumentNode_executeValue_) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary receivers = INTEROP_LIBRARY_.getUncached(argumentNode_executeValue_);
                    // On the uncached path this node owns the translator's state bits, so this is
                    // passed as the node.
                    Node node = (this);
                    return asInstant(argumentNode_executeValue_, receivers, INLINED_AS_INSTANT1_TRANSLATE_INTEROP_EXCEPTION_, node);
                } finally{
                    encapsulating_.set(prev_);
                }
            }

            private Object executeAndSpecialize(Object argumentNode_executeValue) {
                int stateValue = this.state_0_;
                // Records the entry that will serve the call, so the translator gets the entry
                // that owns its state bits.
                Node node = null;
                if ((stateValue & 0b10) == 0) {
                    while (true) {
                        int count0_ = 0;
                        AsInstant0Data s0_ = AS_INSTANT0_CACHE_UPDATER.getVolatile(this);
                        AsInstant0Data s0_original_ = s0_;
                        while (s0_ != null) {
                            if ((s0_.receivers_.accepts(argumentNode_executeValue))) {
                                node = (s0_);
                                break;
                            }
                            count0_++;
                            s0_ = s0_.next_;
                        }
                        if (s0_ == null) {
                            // The same limit rule as the time check applies; once the chain holds
                            // getInteropCacheLimit() entries, a new receiver kind is not cached.
                            if (count0_ < (getInteropCacheLimit())) {
                                s0_ = super.insert(new AsInstant0Data(s0_original_));
                                InteropLibrary receivers__ = s0_.insert(INTEROP_LIBRARY_.create(argumentNode_executeValue));
                                Objects.requireNonNull(receivers__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.receivers_ = receivers__;
                                // node is set before the compare-and-set; if that fails, the loop
                                // retries and node is set again from the fresh lookup.
                                node = (s0_);
                                // Another thread changed the cache; retry the lookup
                                if (!AS_INSTANT0_CACHE_UPDATER.compareAndSet(this, s0_original_, s0_)) {
                                    continue;
                                }
                                stateValue = stateValue | 0b1;
                                this.state_0_ = stateValue;
                            }
                        }
                        if (s0_ != null) {
                            return asInstant(argumentNode_executeValue, s0_.receivers_, INLINED_AS_INSTANT0_TRANSLATE_INTEROP_EXCEPTION_, node);
                        }
                        break;
                    }
                }
                InteropLibrary receivers_ = null;
                Node node1 = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    receivers_ = INTEROP_LIBRARY_.getUncached(argumentNode_executeValue);
                    node1 = (this);
                    // Dropping the chain also drops the per-entry translator state; from now on
                    // only the bits in state_0_ are used.
                    asInstant0_cache = null;
                    // Clearing only bit 0 keeps the translator state in bits 2 and up; for example
                    // 0b101 becomes 0b100 and then 0b110.
                    stateValue = stateValue & 0xfffffffe;
                    stateValue = stateValue | 0b10;
                    this.state_0_ = stateValue;
                    return asInstant(argumentNode_executeValue, receivers_, INLINED_AS_INSTANT1_TRANSLATE_INTEROP_EXCEPTION_, node1);
                } finally{
                    encapsulating_.set(prev_);
                }
            }

            @GeneratedBy(InteropNodes.AsInstantNode.class)
            @DenyReplace
            private static final class AsInstant0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child AsInstant0Data next_;
                /**
                 * The inlined cached translator keeps its state here, one field per entry, reached
                 * through the field updater declared on the outer node.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int asInstant0_state_0_;
                @Node.Child InteropLibrary receivers_;

                /**
                 * Gives the outer node's static field updater a lookup that can reach this class's
                 * private state field.
                 */
                private static MethodHandles.Lookup lookup_() { return MethodHandles.lookup(); }

                AsInstant0Data(AsInstant0Data next_) {
                    this.next_ = next_;
                }

            }
        }

    }
}
