/*
 * Builds and runs the executable nodes for four hash operations, each of which evaluates its child
 * expressions and hands a RubyHash to a method of its superclass: compareByIdentity, defaultProc,
 * defaultValue, or the static DeleteNode.delete. Each factory is a singleton that checks a
 * reflective argument list, passes the child node array to the node constructor, and reports the
 * node class and its signatures. Each node reads a state field on every execution. A set bit
 * routes a hash straight to its specialization. Any miss leaves compiled code and goes to
 * executeAndSpecialize, which sets the bit or throws UnsupportedSpecializationException for a
 * receiver that is not a RubyHash. The delete node also keeps a bounded chain of per-store library
 * entries, and once that chain is full it gives way to a single uncached path.
 */
package org.renvitia.core.hash;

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
import com.oracle.truffle.api.profiles.InlinedConditionProfile;

import java.lang.invoke.MethodHandles;
import java.util.List;
import java.util.Objects;
import org.renvitia.core.hash.library.HashStoreLibrary;
import org.renvitia.language.RubyNode;
import org.renvitia.language.yield.CallBlockNode;
import org.renvitia.language.yield.CallBlockNodeGen;

// Generated factories, node implementations and specialization caches for the hash nodes.
@GeneratedBy(HashNodes.class)
public final class HashNodesFactory {
    /**
     * Resolved once per class load and shared by every delete node. create(store) gives a library
     * instance bound to stores like the given one, used by the cached chain; getUncached(store)
     * serves the fallback path.
     */
    private static final LibraryFactory<HashStoreLibrary> HASH_STORE_LIBRARY_ = LibraryFactory.resolve(HashStoreLibrary.class);

    @GeneratedBy(HashNodes.IsCompareByIdentityNode.class)
    public static final class IsCompareByIdentityNodeFactory implements NodeFactory<HashNodes.IsCompareByIdentityNode> {

        /**
         * The constructor is private, so getInstance is the only way to obtain this factory, and
         * it always returns the same instance.
         */
        private IsCompareByIdentityNodeFactory() {}

        @Override
        public HashNodes.IsCompareByIdentityNode createNode(Object... arguments) {
            // Reflective creation takes exactly one argument, the child node array. Passing zero
            // arguments or two arguments is rejected before any cast is tried.
            if (arguments.length != 1) {
                throw new IllegalArgumentException("Invalid create signature.");
            }
            // A null argument is accepted along with a RubyNode[]. The null cast succeeds, and the
            // constructor then leaves the child field null.
            if (arguments[0] == null || arguments[0] instanceof RubyNode[]) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<HashNodes.IsCompareByIdentityNode> getNodeClass() {
            return HashNodes.IsCompareByIdentityNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Describes what execute evaluates: one child node producing one value. This differs
            // from the node signature below, which is the single array parameter of create.
            return List.of(
                        RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // A single constructor shape is available: one RubyNode[] holding the child
            // expressions.
            return List.of(
                        List.of(
                                    RubyNode[].class));
        }

        public static NodeFactory<HashNodes.IsCompareByIdentityNode> getInstance() {
            return IS_COMPARE_BY_IDENTITY_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static HashNodes.IsCompareByIdentityNode create(RubyNode[] argumentNodes) {
            // Marked NeverDefault because it always returns a fresh non-null node, so callers
            // caching the result need no null check.
            return new IsCompareByIdentityNodeGen(argumentNodes);
        }

        private static final IsCompareByIdentityNodeFactory IS_COMPARE_BY_IDENTITY_NODE_FACTORY_INSTANCE = new IsCompareByIdentityNodeFactory();

        @GeneratedBy(HashNodes.IsCompareByIdentityNode.class)
        public static final class IsCompareByIdentityNodeGen extends HashNodes.IsCompareByIdentityNode {

            /**
             * The child that yields the receiver. Marking it Child makes the node adopt it into
             * the tree.
             */
            @Node.Child private RubyNode argumentNodes0_;
            /**
             * Bit 0 records that the RubyHash specialization has been reached. CompilationFinal
             * lets compiled code treat the value as constant, so any write to it must happen after
             * transferToInterpreterAndInvalidate.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private IsCompareByIdentityNodeGen(RubyNode[] argumentNodes) {
                // Only the first array element is used. A null or empty array leaves the child
                // null rather than throwing here.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // State is copied to a local once so that the checks below all see a single
                // consistent value during this call.
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // With the bit set, a RubyHash takes the fast path. Any other value falls through
                // to executeAndSpecialize, which throws for it.
                if (state_0 != 0 /* is-active compareByIdentity(RubyHash) */) {
                    if (argumentNodes0Value_ instanceof RubyHash) {
                        RubyHash argumentNodes0Value__ = (RubyHash) argumentNodes0Value_;
                        return compareByIdentity(argumentNodes0Value__);
                    }
                }
                // This must run before executeAndSpecialize writes state_0_. Compiled code that
                // assumed the old constant is discarded and later recompiled with the new state.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            private boolean executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyHash) {
                    RubyHash argumentNodes0Value_ = (RubyHash) argumentNodes0Value;
                    // The bit is stored before compareByIdentity runs, so the specialization stays
                    // active even if that call throws.
                    state_0 = state_0_ = state_0 | 0b1 /* add-active compareByIdentity(RubyHash) */;
                    return compareByIdentity(argumentNodes0Value_);
                }
                // Reports the child node and the value it produced, so the error names which
                // operand had an unsupported type.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }
        }
    }

    @GeneratedBy(HashNodes.DefaultProcNode.class)
    public static final class DefaultProcNodeFactory implements NodeFactory<HashNodes.DefaultProcNode> {

        private DefaultProcNodeFactory() {}

        @Override
        public HashNodes.DefaultProcNode createNode(Object... arguments) {
            if (arguments.length != 1) {
                throw new IllegalArgumentException("Invalid create signature.");
            }
            if (arguments[0] == null || arguments[0] instanceof RubyNode[]) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<HashNodes.DefaultProcNode> getNodeClass() {
            return HashNodes.DefaultProcNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                        RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                        List.of(
                                    RubyNode[].class));
        }

        public static NodeFactory<HashNodes.DefaultProcNode> getInstance() {
            return DEFAULT_PROC_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static HashNodes.DefaultProcNode create(RubyNode[] argumentNodes) {
            // Same contract as the other factories: a fresh node, with the first array element as
            // its receiver child.
            return new DefaultProcNodeGen(argumentNodes);
        }

        private static final DefaultProcNodeFactory DEFAULT_PROC_NODE_FACTORY_INSTANCE = new DefaultProcNodeFactory();

        @GeneratedBy(HashNodes.DefaultProcNode.class)
        public static final class DefaultProcNodeGen extends HashNodes.DefaultProcNode {

            @Node.Child private RubyNode argumentNodes0_;
            @CompilerDirectives.CompilationFinal private int state_0_;

            private DefaultProcNodeGen(RubyNode[] argumentNodes) {
                // As in the other nodes, a missing or null array leaves the receiver child null.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // The single bit guards one specialization. For example, a first call with a
                // RubyHash sets bit 0, and every later RubyHash skips executeAndSpecialize.
                if (state_0 != 0 /* is-active defaultProc(RubyHash) */) {
                    if (argumentNodes0Value_ instanceof RubyHash) {
                        RubyHash argumentNodes0Value__ = (RubyHash) argumentNodes0Value_;
                        return defaultProc(argumentNodes0Value__);
                    }
                }
                // Reached on the first call, and on any call whose value is not a RubyHash. In the
                // second case executeAndSpecialize throws instead of adding state.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyHash) {
                    RubyHash argumentNodes0Value_ = (RubyHash) argumentNodes0Value;
                    // Adding the bit with OR leaves any other bits alone. Here only bit 0 is ever
                    // used.
                    state_0 = state_0_ = state_0 | 0b1 /* add-active defaultProc(RubyHash) */;
                    return defaultProc(argumentNodes0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }
        }
    }

    @GeneratedBy(HashNodes.DefaultValueNode.class)
    public static final class DefaultValueNodeFactory implements NodeFactory<HashNodes.DefaultValueNode> {

        private DefaultValueNodeFactory() {}

        @Override
        public HashNodes.DefaultValueNode createNode(Object... arguments) {
            if (arguments.length != 1) {
                throw new IllegalArgumentException("Invalid create signature.");
            }
            if (arguments[0] == null || arguments[0] instanceof RubyNode[]) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<HashNodes.DefaultValueNode> getNodeClass() {
            return HashNodes.DefaultValueNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                        RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                        List.of(
                                    RubyNode[].class));
        }

        public static NodeFactory<HashNodes.DefaultValueNode> getInstance() {
            return DEFAULT_VALUE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static HashNodes.DefaultValueNode create(RubyNode[] argumentNodes) {
            // Returns a new DefaultValueNodeGen whose receiver child is the first array element,
            // if one exists.
            return new DefaultValueNodeGen(argumentNodes);
        }

        private static final DefaultValueNodeFactory DEFAULT_VALUE_NODE_FACTORY_INSTANCE = new DefaultValueNodeFactory();

        @GeneratedBy(HashNodes.DefaultValueNode.class)
        public static final class DefaultValueNodeGen extends HashNodes.DefaultValueNode {

            @Node.Child private RubyNode argumentNodes0_;
            @CompilerDirectives.CompilationFinal private int state_0_;

            private DefaultValueNodeGen(RubyNode[] argumentNodes) {
                // Takes the receiver child from index 0 when present, as the sibling nodes do.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // Builds a new one-element array on each call from the current child field. The
                // array therefore reflects the child as adopted by this node, and callers changing
                // the array do not touch the node.
                return new RubyNode[] {this.argumentNodes0_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Same single-bit dispatch as the other one-operand nodes.
                if (state_0 != 0 /* is-active defaultValue(RubyHash) */) {
                    if (argumentNodes0Value_ instanceof RubyHash) {
                        RubyHash argumentNodes0Value__ = (RubyHash) argumentNodes0Value_;
                        return defaultValue(argumentNodes0Value__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyHash) {
                    RubyHash argumentNodes0Value_ = (RubyHash) argumentNodes0Value;
                    // State is stored before defaultValue runs, so later executions use the fast
                    // path without returning here.
                    state_0 = state_0_ = state_0 | 0b1 /* add-active defaultValue(RubyHash) */;
                    return defaultValue(argumentNodes0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }
        }
    }

    @GeneratedBy(HashNodes.DeleteNode.class)
    public static final class DeleteNodeFactory implements NodeFactory<HashNodes.DeleteNode> {

        private DeleteNodeFactory() {}

        @Override
        public HashNodes.DeleteNode createNode(Object... arguments) {
            if (arguments.length != 1) {
                throw new IllegalArgumentException("Invalid create signature.");
            }
            if (arguments[0] == null || arguments[0] instanceof RubyNode[]) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<HashNodes.DeleteNode> getNodeClass() {
            return HashNodes.DeleteNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Three children are evaluated in order: the receiver, then the two further operands
            // passed to delete.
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

        public static NodeFactory<HashNodes.DeleteNode> getInstance() {
            return DELETE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static HashNodes.DeleteNode create(RubyNode[] argumentNodes) {
            // Only the first three array elements become children, each left null if the array is
            // shorter.
            return new DeleteNodeGen(argumentNodes);
        }

        private static final DeleteNodeFactory DELETE_NODE_FACTORY_INSTANCE = new DeleteNodeFactory();

        @GeneratedBy(HashNodes.DeleteNode.class)
        public static final class DeleteNodeGen extends HashNodes.DeleteNode {

            /**
             * Gives field access to the private state int inside each Delete0Data cache entry. Its
             * sub-ranges hold the per-entry state of the inlined yield node and profiles.
             */
            private static final InlineSupport.StateField DELETE0_DELETE_NODE_DELETE0_STATE_0_UPDATER = InlineSupport.StateField.create(Delete0Data.lookup_(), "delete0_state_0_");
            /**
             * Gives field access to this node's own state_0_. Bits 0 and 1 are the specialization
             * flags, and the higher bits are split among the inlined nodes of the uncached path.
             */
            private static final InlineSupport.StateField STATE_0_DeleteNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Used for volatile reads and compare-and-set on the head of the cache chain, so that
             * concurrent specialization can install entries without a lock.
             */
            static final InlineSupport.ReferenceField<Delete0Data> DELETE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "delete0_cache", Delete0Data.class);
            /**
             * The yield node inlined for cached entries keeps 2 state bits (0-1) and two reference
             * fields inside whichever Delete0Data is passed as the node argument. Each cache entry
             * therefore carries its own copy.
             */
            private static final CallBlockNode INLINED_DELETE0_YIELD_NODE_ = CallBlockNodeGen.inline(InlineSupport.InlineTarget.create(CallBlockNode.class, DELETE0_DELETE_NODE_DELETE0_STATE_0_UPDATER.subUpdater(0, 2), InlineSupport.ReferenceField.create(Delete0Data.lookup_(), "delete0_yieldNode__field1_", Node.class), InlineSupport.ReferenceField.create(Delete0Data.lookup_(), "delete0_yieldNode__field2_", Node.class)));
            /**
             * Per-entry profile on bits 2-3 of the entry state. The profile on the next line uses
             * bits 4-5, so the three inlined users of an entry never overlap.
             */
            private static final InlinedConditionProfile INLINED_DELETE0_HAS_VALUE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, DELETE0_DELETE_NODE_DELETE0_STATE_0_UPDATER.subUpdater(2, 2)));
            private static final InlinedConditionProfile INLINED_DELETE0_HAS_BLOCK_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, DELETE0_DELETE_NODE_DELETE0_STATE_0_UPDATER.subUpdater(4, 2)));
            /**
             * The uncached path's yield node keeps its state in bits 2-3 of this node's state_0_
             * and its references in the delete1 fields below. This leaves bits 0-1 free for the
             * specialization flags.
             */
            private static final CallBlockNode INLINED_DELETE1_YIELD_NODE_ = CallBlockNodeGen.inline(InlineSupport.InlineTarget.create(CallBlockNode.class, STATE_0_DeleteNode_UPDATER.subUpdater(2, 2), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "delete1_yieldNode__field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "delete1_yieldNode__field2_", Node.class)));
            /**
             * Profiles for the uncached path use bits 4-5 and 6-7 of state_0_. The mask 0xfffffffe
             * used later therefore leaves them intact.
             */
            private static final InlinedConditionProfile INLINED_DELETE1_HAS_VALUE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_0_DeleteNode_UPDATER.subUpdater(4, 2)));
            private static final InlinedConditionProfile INLINED_DELETE1_HAS_BLOCK_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_0_DeleteNode_UPDATER.subUpdater(6, 2)));

            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            @Node.Child private RubyNode argumentNodes2_;
            /**
             * Bit 0 is set while the cached chain is in use, and bit 1 once the uncached path
             * replaces it. Bits 2 to 7 belong to the inlined nodes of that uncached path.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Head of a singly linked list of cache entries, newest first. It is read and swapped
             * through DELETE0_CACHE_UPDATER.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private Delete0Data delete0_cache;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node delete1_yieldNode__field1_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node delete1_yieldNode__field2_;

            /**
             * Unlike the one-child nodes, this constructor fills three child fields. Each field is
             * set independently, so a two-element array leaves the third one null.
             */
            private DeleteNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
                this.argumentNodes2_ = argumentNodes != null && 2 < argumentNodes.length ? argumentNodes[2] : null;
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                // All three children run before any state check, so their side effects happen once
                // and in order, whichever path follows.
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                Object argumentNodes2Value_ = this.argumentNodes2_.execute(frameValue);
                // Mask 0b11 enters when either the cached or the uncached specialization is
                // active. With both bits clear, every call specializes.
                if ((state_0 & 0b11) != 0 /* is-active delete(RubyHash, Object, Object, HashStoreLibrary, CallBlockNode, InlinedConditionProfile, InlinedConditionProfile, Node) || is-active delete(RubyHash, Object, Object, HashStoreLibrary, CallBlockNode, InlinedConditionProfile, InlinedConditionProfile, Node) */) {
                    if (argumentNodes0Value_ instanceof RubyHash) {
                        RubyHash argumentNodes0Value__ = (RubyHash) argumentNodes0Value_;
                        if ((state_0 & 0b1) != 0 /* is-active delete(RubyHash, Object, Object, HashStoreLibrary, CallBlockNode, InlinedConditionProfile, InlinedConditionProfile, Node) */) {
                            // Walks the chain from the head. The loop can be exploded at compile
                            // time because the chain length is bounded by the strategy limit.
                            for (Delete0Data s0_ = this.delete0_cache; s0_ != null; s0_ = s0_.next_) {
                                // The first entry whose library accepts this hash's store is used.
                                // If none accepts and bit 1 is clear, control falls through to
                                // specialization, which may add an entry.
                                if ((s0_.hashes_.accepts(argumentNodes0Value__.store))) {
                                    // The entry itself is passed as the node, because the inlined
                                    // yield node and profiles keep their state and references in
                                    // that entry's fields, not in this node.
                                    Node node__ = s0_;
                                    return HashNodes.DeleteNode.delete(argumentNodes0Value__, argumentNodes1Value_, argumentNodes2Value_, s0_.hashes_, INLINED_DELETE0_YIELD_NODE_, INLINED_DELETE0_HAS_VALUE_, INLINED_DELETE0_HAS_BLOCK_, node__);
                                }
                            }
                        }
                        if ((state_0 & 0b10) != 0 /* is-active delete(RubyHash, Object, Object, HashStoreLibrary, CallBlockNode, InlinedConditionProfile, InlinedConditionProfile, Node) */) {
                            // Reached when no cached entry matched, or when only bit 1 is set. The
                            // boundary keeps uncached library dispatch out of compiled code.
                            return delete1Boundary(state_0, argumentNodes0Value__, argumentNodes1Value_, argumentNodes2Value_);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_);
            }

            @CompilerDirectives.TruffleBoundary
            private Object delete1Boundary(int state_0, RubyHash argumentNodes0Value__, Object argumentNodes1Value_, Object argumentNodes2Value_) {
                HashStoreLibrary hashes__ = null;
                Node node__ = null;
                // Marks this node as the current location for the uncached library and inlined
                // nodes, which have no adopting parent of their own. The previous value is
                // restored in the finally block.
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    hashes__ = HashNodesFactory.HASH_STORE_LIBRARY_.getUncached(argumentNodes0Value__.store);
                    // The delete1 inlined nodes keep their fields on this node, so this node is
                    // passed rather than a cache entry.
                    node__ = this;
                    return HashNodes.DeleteNode.delete(argumentNodes0Value__, argumentNodes1Value_, argumentNodes2Value_, hashes__, INLINED_DELETE1_YIELD_NODE_, INLINED_DELETE1_HAS_VALUE_, INLINED_DELETE1_HAS_BLOCK_, node__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value, Object argumentNodes2Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyHash) {
                    RubyHash argumentNodes0Value_ = (RubyHash) argumentNodes0Value;
                    Node node__ = null;
                    // Once bit 1 is set the cached chain is abandoned for good, so the search and
                    // insert are skipped and the uncached path is used directly.
                    if ((state_0 & 0b10) == 0) {
                        // Retry when another thread replaced the cache head concurrently.
                        while (true) {
                            int count0_ = 0;
                            // The head is read with volatile semantics and remembered as the
                            // original, so the compare-and-set below succeeds only if no other
                            // thread changed the head in the meantime.
                            Delete0Data s0_ = DELETE0_CACHE_UPDATER.getVolatile(this);
                            Delete0Data s0_original = s0_;
                            while (s0_ != null) {
                                if ((s0_.hashes_.accepts(argumentNodes0Value_.store))) {
                                    node__ = s0_;
                                    break;
                                }
                                s0_ = s0_.next_;
                                count0_++;
                            }
                            // count0_ equals the chain length when no entry matched. For example,
                            // with a limit of 3 and two entries, a new store kind is added as a
                            // third entry; a fourth kind finds count0_ at 3 and falls back to the
                            // uncached path.
                            if (s0_ == null && count0_ < (HashGuards.hashStrategyLimit())) {
                                // The new entry links to the old head and becomes the head. It is
                                // adopted by this node before its library child is created and
                                // adopted in turn.
                                node__ = super.insert((s0_ = (new Delete0Data(s0_original))));
                                // The library is created for this particular store, so that entry
                                // later accepts stores that library accepts.
                                HashStoreLibrary hashes__ = (s0_.insert((HashNodesFactory.HASH_STORE_LIBRARY_.create(argumentNodes0Value_.store))));
                                Objects.requireNonNull(hashes__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.hashes_ = hashes__;
                                // If another thread replaced the head first, this entry is dropped
                                // and the loop rescans from the new head. That rescan may find an
                                // entry matching the store.
                                if (!DELETE0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                    continue;
                                }
                                // Set only after a successful swap, so execute never sees bit 0
                                // without at least one entry in the chain.
                                state_0 = state_0_ = state_0 | 0b1 /* add-active delete(RubyHash, Object, Object, HashStoreLibrary, CallBlockNode, InlinedConditionProfile, InlinedConditionProfile, Node) */;
                            }
                            // A non-null s0_ here is either a matching entry that already existed
                            // or one just installed. Null means the limit was reached.
                            if (s0_ != null) {
                                return HashNodes.DeleteNode.delete(argumentNodes0Value_, argumentNodes1Value, argumentNodes2Value, s0_.hashes_, INLINED_DELETE0_YIELD_NODE_, INLINED_DELETE0_HAS_VALUE_, INLINED_DELETE0_HAS_BLOCK_, node__);
                            }
                            break;
                        }
                    }
                    node__ = null;
                    HashStoreLibrary hashes__ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        hashes__ = HashNodesFactory.HASH_STORE_LIBRARY_.getUncached(argumentNodes0Value_.store);
                        node__ = this;
                        // Clearing the head drops all cached entries. The mask 0xfffffffe clears
                        // bit 0 while keeping the profile bits, and bit 1 is set, so every later
                        // call goes through delete1Boundary.
                        this.delete0_cache = null;
                        state_0 = state_0_ = (state_0 & 0xfffffffe) | 0b10 /* add-active delete(RubyHash, Object, Object, HashStoreLibrary, CallBlockNode, InlinedConditionProfile, InlinedConditionProfile, Node) */;
                        return HashNodes.DeleteNode.delete(argumentNodes0Value_, argumentNodes1Value, argumentNodes2Value, hashes__, INLINED_DELETE1_YIELD_NODE_, INLINED_DELETE1_HAS_VALUE_, INLINED_DELETE1_HAS_BLOCK_, node__);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
                // Only the receiver's type is checked, so this is thrown only when the first child
                // did not produce a RubyHash. All three values are reported.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_}, argumentNodes0Value, argumentNodes1Value, argumentNodes2Value);
            }

            @GeneratedBy(HashNodes.DeleteNode.class)
            @DenyReplace
            private static final class Delete0Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Points to the next older entry, or null at the tail. Entries are only ever added
                 * at the head.
                 */
                @Node.Child Delete0Data next_;
                /**
                 * Holds the 6 state bits of this entry's inlined yield node (0-1) and profiles
                 * (2-3, 4-5), each reached through a sub-updater.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int delete0_state_0_;
                /**
                 * Set only after a non-null check during specialization. execute then reads it to
                 * test accepts and to call delete.
                 */
                @Node.Child HashStoreLibrary hashes_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node delete0_yieldNode__field1_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node delete0_yieldNode__field2_;

                Delete0Data(Delete0Data next_) {
                    this.next_ = next_;
                }

                /**
                 * Supplies a lookup with access to this class's private fields, which the outer
                 * class needs in order to build its StateField and ReferenceField accessors.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }
            }
        }
    }
}
