/*
 * Builds the Truffle nodes that run five ObjectSpace core methods, with one nested factory per
 * method, all listed by getFactories. For ID2Ref, EachObject and DefineFinalizer a node starts
 * uninitialized, evaluates its argument children, and then executeAndSpecialize replaces it
 * through replace with a node typed to the values it saw; that node computes the result right
 * away. When a typed node later gets a value it cannot take, it moves to a higher-ranked typed
 * state. For ID2Ref and EachObject it may instead become the head of a polymorphic chain linked
 * through next, and past a depth limit or with no matching type the node falls back to a generic
 * one. The GarbageCollect and UndefineFinalizer factories each build one fixed node that never
 * rewrites.
 */
package org.jruby.truffle.nodes.core;

import com.oracle.truffle.api.CompilerAsserts;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleOptions;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeInfo;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.api.source.SourceSection;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.List;

import org.jruby.truffle.nodes.RubyNode;
import org.jruby.truffle.nodes.RubyTypesGen;
import org.jruby.truffle.runtime.NilPlaceholder;
import org.jruby.truffle.runtime.RubyContext;
import org.jruby.truffle.runtime.UndefinedPlaceholder;
import org.jruby.truffle.runtime.core.RubyClass;
import org.jruby.truffle.runtime.core.RubyProc;

/**
 * Holds the per-method factories; it cannot be instantiated because its only constructor is
 * private.
 */
@GeneratedBy(ObjectSpaceNodes.class)
public final class ObjectSpaceNodesFactory {

    private ObjectSpaceNodesFactory() {
    }

    /**
     * Returns the shared factory of each of the five methods in a fixed order. Every getInstance
     * call creates its factory only once, so repeated calls return lists holding the same factory
     * objects.
     */
    public static List<NodeFactory<? extends CoreMethodNode>> getFactories() {
        return Arrays.<NodeFactory<? extends CoreMethodNode>>asList(ID2RefNodeFactory.getInstance(), EachObjectNodeFactory.getInstance(), DefineFinalizerNodeFactory.getInstance(), GarbageCollectNodeFactory.getInstance(), UndefineFinalizerNodeFactory.getInstance());
    }

    /**
     * Factory for the one-argument id2Ref method, whose argument must be an int or a BigInteger in
     * one of the forms RubyTypesGen accepts.
     */
    @GeneratedBy(ObjectSpaceNodes.ID2RefNode.class)
    public static final class ID2RefNodeFactory implements NodeFactory<ObjectSpaceNodes.ID2RefNode> {

        /**
         * Created by the first getInstance call and reused by every later call; it is null until
         * then.
         */
        private static ID2RefNodeFactory instance;

        private ID2RefNodeFactory() {
        }

        /**
         * Accepts only the three-element form of context, source section and child node array, the
         * same form that getNodeSignatures reports. Each element may be null or of its type. Any
         * other count or type throws IllegalArgumentException; for example, three arguments whose
         * last is a String fail the instanceof test.
         */
        @Override
        public ObjectSpaceNodes.ID2RefNode createNode(Object... arguments) {
            if (arguments.length == 3) {
                if ((arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                    return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
                }
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<ObjectSpaceNodes.ID2RefNode> getNodeClass() {
            return ObjectSpaceNodes.ID2RefNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.<Class<?>> asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        /**
         * One RubyNode child, which produces the single value handed to id2Ref.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.<Class<? extends Node>> asList(RubyNode.class);
        }

        /**
         * Puts an existing node straight into the generic state and skips specialization. The
         * argument must be one of this factory's base nodes because createSpecialization casts it,
         * and the new node gets its own copy of the children array.
         */
        public static ObjectSpaceNodes.ID2RefNode createGeneric(ObjectSpaceNodes.ID2RefNode thisNode) {
            return ID2RefGenericNode.createSpecialization(thisNode);
        }

        /**
         * Every node starts uninitialized, so its first execution picks the specialization from
         * the value it actually sees.
         */
        public static ObjectSpaceNodes.ID2RefNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return ID2RefUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<ObjectSpaceNodes.ID2RefNode> getInstance() {
            if (instance == null) {
                instance = new ID2RefNodeFactory();
            }
            return instance;
        }

        /**
         * Base of every id2Ref state. A node at the root of the call tree reads its argument in
         * execute. A node that is an entry of a polymorphic chain is called through
         * executePolymorphic with a value already read; it takes that value if it fits its own
         * type and otherwise forwards it to next.
         */
        @GeneratedBy(ObjectSpaceNodes.ID2RefNode.class)
        private abstract static class ID2RefBaseNode extends ObjectSpaceNodes.ID2RefNode {

            /**
             * Children that produce the argument values. In chain entries below a polymorphic head
             * the slots are null, because only the head evaluates the argument.
             */
            @Children protected final RubyNode[] arguments;
            /**
             * Next entry of a polymorphic chain, or null outside a chain. executeAndSpecialize
             * also clears it to signal to its caller that the chain was replaced by the generic
             * node.
             */
            @Node.Child protected ID2RefBaseNode next;

            ID2RefBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments0) {
                super(context, sourceSection);
                this.arguments = arguments0;
            }

            /**
             * Clones the children array so that the new node can null its own slots without
             * clearing those of the node it copies; executeAndSpecialize does this for chain
             * entries. The child nodes themselves are shared, not copied.
             */
            ID2RefBaseNode(ID2RefBaseNode copy) {
                super(copy);
                this.arguments = copy.arguments.clone();
            }

            /**
             * Called on chain entries with the argument value the head already computed; each
             * entry either handles the value or forwards it along next.
             */
            protected abstract Object executePolymorphic(VirtualFrame frameValue, Object arguments0Value);

            /**
             * Walks from this entry to the end of the chain so that each typed entry can report
             * its type to the polymorphic head; this base version only forwards the walk.
             */
            protected void updateTypes(ID2RefPolymorphicNode current) {
                if (next != null) {
                    next.updateTypes(current);
                }
            }

            /**
             * Reads the argument as an int. If the int was first seen as a plain int, the child's
             * typed executeIntegerFixnum is used; otherwise the generic result is checked and
             * unboxed through RubyTypesGen. Any other value ends in UnexpectedResultException
             * carrying that value, which the caller uses to respecialize.
             */
            protected final int executeFirstInt(VirtualFrame frameValue, Class<?> firstImplicitType) throws UnexpectedResultException {
                int arguments0Value_;
                if (firstImplicitType == int.class) {
                    arguments0Value_ = this.arguments[0].executeIntegerFixnum(frameValue);
                } else {
                    arguments0Value_ = RubyTypesGen.RUBYTYPES.unboxIntegerFixnum(RubyTypesGen.RUBYTYPES.expectIntegerFixnum(this.arguments[0].execute(frameValue)));
                }
                return arguments0Value_;
            }

            /**
             * Same as executeFirstInt for BigInteger, using executeBignum when the value was first
             * seen as a BigInteger and the checked, unboxed generic result otherwise.
             */
            protected final BigInteger executeFirstBigInteger(VirtualFrame frameValue, Class<?> firstImplicitType) throws UnexpectedResultException {
                BigInteger arguments0Value_;
                if (firstImplicitType == BigInteger.class) {
                    arguments0Value_ = this.arguments[0].executeBignum(frameValue);
                } else {
                    arguments0Value_ = RubyTypesGen.RUBYTYPES.unboxBignum(RubyTypesGen.RUBYTYPES.expectRubyBignum(this.arguments[0].execute(frameValue)));
                }
                return arguments0Value_;
            }

            /**
             * Picks the next state for a value the current node could not take. minimumState is
             * the rank of the failing node (0 uninitialized, 1 int, 2 BigInteger), and only states
             * ranked above it are tried. So an int node given a BigInteger becomes a BigInteger
             * node, while a BigInteger node given an int cannot go back and builds a polymorphic
             * chain instead. The replacement computes the result at once from the value already
             * read, so the child is never evaluated twice.
             */
            protected final Object executeAndSpecialize(int minimumState, VirtualFrame frameValue, Object arguments0Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo(reason, arguments0Value);
                // First match wins: int is tested before BigInteger. firstImplicitType records the
                // form the value arrived in, so that the new node reads the child the same way on
                // later calls.
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments0Value)) {
                    int arguments0Value_ = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments0Value);
                    Class<?> firstImplicitType = RubyTypesGen.RUBYTYPES.getImplicitIntegerClass(arguments0Value);
                    return replace((ID2RefBaseNode) ID2RefIntNode.createSpecialization(this, firstImplicitType), message).id2Ref(arguments0Value_);
                }
                if (minimumState < 2 && RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value)) {
                    BigInteger arguments0Value_ = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value);
                    Class<?> firstImplicitType = RubyTypesGen.RUBYTYPES.getImplicitBigIntegerClass(arguments0Value);
                    return replace((ID2RefBaseNode) ID2RefBigIntegerNode.createSpecialization(this, firstImplicitType), message).id2Ref(arguments0Value_);
                }
                // A typed node outside any chain failed and has no higher state left, so it
                // becomes the head of a new polymorphic chain. The head keeps the real children, a
                // copy of this node becomes the first entry, and a fresh uninitialized entry after
                // that copy takes the new value.
                if (this.next == null && minimumState > 0) {
                    ID2RefBaseNode currentCopy = copyWithConstructor();
                    // The copy's child slot is nulled because the head evaluates the argument once
                    // and passes the value down. The array was cloned, so this node's own
                    // children, now owned by the head, stay intact.
                    currentCopy.arguments[0] = null;
                    currentCopy.next = new ID2RefUninitializedNode(currentCopy);
                    ID2RefPolymorphicNode polymorphic = new ID2RefPolymorphicNode(this);
                    polymorphic.next = currentCopy;
                    this.replace(polymorphic, message);
                    // The fresh uninitialized entry specializes itself for the value and appends
                    // another uninitialized entry, up to the depth limit.
                    return currentCopy.next.executePolymorphic(frameValue, arguments0Value);
                }
                // Inside a chain with no matching state, the whole chain is replaced by the
                // generic node, starting from its polymorphic head. next is nulled first so that
                // the uninitialized caller in executePolymorphic sees the chain was discarded and
                // skips updateTypes.
                if (this.next != null) {
                    Node root = this;
                    this.next = null;
                    do {
                        assert root != null : "No polymorphic parent node.";
                        root = root.getParent();
                    } while (!(root instanceof ID2RefPolymorphicNode));
                    return root.replace((ID2RefBaseNode) ID2RefGenericNode.createSpecialization((ID2RefBaseNode) root), message).executeGeneric(arguments0Value);
                } else {
                    // An uninitialized node outside any chain whose value is neither type becomes
                    // generic. executeGeneric then runs the same two tests on the same value and
                    // throws UnsupportedSpecializationException.
                    Node root = this;
                    return root.replace((ID2RefBaseNode) ID2RefGenericNode.createSpecialization((ID2RefBaseNode) root), message).executeGeneric(arguments0Value);
                }
            }

            /**
             * Builds a node in the same state through the copy constructor; it is used to move
             * this node into a new polymorphic chain.
             */
            public abstract ID2RefBaseNode copyWithConstructor();

            /**
             * Tests int, then BigInteger, on the boxed value on every call. When neither fits, it
             * throws UnsupportedSpecializationException naming the argument child. The method is
             * marked as a slow path for the compiler.
             */
            @CompilerDirectives.SlowPath
            protected final Object executeGeneric(Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments0Value)) {
                    int arguments0Value_ = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments0Value);
                    return super.id2Ref(arguments0Value_);
                }
                if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value)) {
                    BigInteger arguments0Value_ = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value);
                    return super.id2Ref(arguments0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0]}, arguments0Value);
            }

            /**
             * Builds the reason string handed to replace. Without DetailedRewriteReasons it
             * returns the reason alone. With it, the value and its class name are appended; for
             * example, a boxed 5 gives "Uninitialized monomorphic (arguments0Value = 5
             * (Integer))". A null value gets no class part.
             */
            protected static String createInfo(String message, Object arguments0Value) {
                if (!TruffleOptions.DetailedRewriteReasons) {
                    return message;
                } else {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
                    builder.append("arguments0Value").append(" = ").append(arguments0Value);
                    if (arguments0Value != null) {
                        builder.append(" (").append(arguments0Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(")");
                    return builder.toString();
                }
            }

        }

        /**
         * Start state of every new node and also the last entry of every polymorphic chain. It
         * never computes a result itself: it always specializes first, and the specialized node
         * produces the value.
         */
        @GeneratedBy(ObjectSpaceNodes.ID2RefNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class ID2RefUninitializedNode extends ID2RefBaseNode {

            ID2RefUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments0) {
                super(context, sourceSection, arguments0);
            }

            ID2RefUninitializedNode(ID2RefBaseNode copy) {
                super(copy);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Leaves compiled code and invalidates it, because this call rewrites the tree.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = this.arguments[0].execute(frameValue);
                return super.executeAndSpecialize(0, frameValue, arguments0Value, "Uninitialized monomorphic");
            }

            /**
             * Runs as the last chain entry when no earlier entry took the value. depth counts the
             * parent steps up to the head, and the entry right after the head's first copy sits at
             * depth 2. Entries at depths 2, 3 and 4 may specialize; a value reaching depth 5 turns
             * the whole chain generic, so a chain holds at most four typed entries.
             */
            @Override
            protected Object executePolymorphic(VirtualFrame frameValue, Object arguments0Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Node root = this;
                int depth = 0;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth++;
                } while (!(root instanceof ID2RefPolymorphicNode));
                if (depth > 4) {
                    return root.replace((ID2RefBaseNode) ID2RefGenericNode.createSpecialization((ID2RefBaseNode) root), "Polymorphic limit reached (4)").executeGeneric(arguments0Value);
                }
                // A new uninitialized entry is appended before specializing. The typed replacement
                // copies next in its constructor, so the chain keeps an open end for later types.
                this.next = new ID2RefUninitializedNode(this);
                Object result = this.executeAndSpecialize(0, frameValue, arguments0Value, "Uninitialized polymorphic (" + depth + "/" + 4 + ")");
                // next is still set only if specialization succeeded, and in that case updateTypes
                // walks the chain from the head so that the head can recompute the type it reads
                // with. A null next means the chain was replaced by the generic node, which has no
                // updateTypes work to do.
                if (this.next != null) {
                    ((ID2RefPolymorphicNode) root).updateTypes((ID2RefPolymorphicNode) root);
                }
                return result;
            }

            /**
             * Ends the walk, because an unspecialized entry has no type to report.
             */
            @Override
            protected void updateTypes(ID2RefPolymorphicNode current) {
            }

            @Override
            public ID2RefBaseNode copyWithConstructor() {
                return new ID2RefUninitializedNode(this);
            }

            static ObjectSpaceNodes.ID2RefNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments0) {
                return new ID2RefUninitializedNode(context, sourceSection, arguments0);
            }

        }

        /**
         * Typed state for int arguments. As a root node it reads the child through the int path;
         * as a chain entry it tests the value passed down.
         */
        @GeneratedBy(ObjectSpaceNodes.ID2RefNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ID2RefIntNode extends ID2RefBaseNode {

            /**
             * Form in which the int first arrived. It is passed to executeFirstInt and to the
             * RubyTypesGen checks so that the argument is read the way it was first seen.
             */
            private final Class<?> firstImplicitType;

            /**
             * Takes over the next link of the node it replaces, so that a specialized chain entry
             * stays in its chain.
             */
            ID2RefIntNode(ID2RefBaseNode copy, Class<?> firstImplicitType) {
                super(copy);
                this.next = copy.next;
                this.firstImplicitType = firstImplicitType;
            }

            /**
             * Root-node fast path: reads the argument as int and calls id2Ref. Any other value
             * respecializes with minimumState 1, which leaves only the BigInteger state or a
             * polymorphic chain.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int arguments0Value_;
                try {
                    arguments0Value_ = super.executeFirstInt(frameValue, this.firstImplicitType);
                } catch (UnexpectedResultException ex) {
                    return super.executeAndSpecialize(1, frameValue, ex.getResult(), "Expected arguments0Value instanceof int");
                }
                return super.id2Ref(arguments0Value_);
            }

            /**
             * As a chain entry, handles the value if it is an int in the recorded form; otherwise
             * it passes the value unchanged to the next entry.
             */
            @Override
            protected Object executePolymorphic(VirtualFrame frameValue, Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments0Value, this.firstImplicitType)) {
                    int arguments0Value_ = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments0Value, this.firstImplicitType);
                    return super.id2Ref(arguments0Value_);
                }
                return ((ID2RefBaseNode) this.next).executePolymorphic(frameValue, arguments0Value);
            }

            /**
             * Reports int to the head, then continues the walk down the chain.
             */
            @Override
            protected void updateTypes(ID2RefPolymorphicNode current) {
                current.updateFirstValueType(int.class);
                super.updateTypes(current);
            }

            @Override
            public ID2RefBaseNode copyWithConstructor() {
                return new ID2RefIntNode(this, this.firstImplicitType);
            }

            static ObjectSpaceNodes.ID2RefNode createSpecialization(ObjectSpaceNodes.ID2RefNode current, Class<?> firstImplicitType) {
                return new ID2RefIntNode((ID2RefBaseNode) current, firstImplicitType);
            }

        }

        /**
         * Typed state for BigInteger arguments. It works like the int state, but its failures pass
         * minimumState 2, so no typed state is left and a polymorphic chain is built or the chain
         * turns generic.
         */
        @GeneratedBy(ObjectSpaceNodes.ID2RefNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ID2RefBigIntegerNode extends ID2RefBaseNode {

            private final Class<?> firstImplicitType;

            ID2RefBigIntegerNode(ID2RefBaseNode copy, Class<?> firstImplicitType) {
                super(copy);
                this.next = copy.next;
                this.firstImplicitType = firstImplicitType;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                BigInteger arguments0Value_;
                try {
                    arguments0Value_ = super.executeFirstBigInteger(frameValue, this.firstImplicitType);
                } catch (UnexpectedResultException ex) {
                    return super.executeAndSpecialize(2, frameValue, ex.getResult(), "Expected arguments0Value instanceof BigInteger");
                }
                return super.id2Ref(arguments0Value_);
            }

            @Override
            protected Object executePolymorphic(VirtualFrame frameValue, Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value, this.firstImplicitType)) {
                    BigInteger arguments0Value_ = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value, this.firstImplicitType);
                    return super.id2Ref(arguments0Value_);
                }
                return ((ID2RefBaseNode) this.next).executePolymorphic(frameValue, arguments0Value);
            }

            @Override
            protected void updateTypes(ID2RefPolymorphicNode current) {
                // Reports BigInteger to the head, then continues the walk down the chain.
                current.updateFirstValueType(BigInteger.class);
                super.updateTypes(current);
            }

            @Override
            public ID2RefBaseNode copyWithConstructor() {
                return new ID2RefBigIntegerNode(this, this.firstImplicitType);
            }

            static ObjectSpaceNodes.ID2RefNode createSpecialization(ObjectSpaceNodes.ID2RefNode current, Class<?> firstImplicitType) {
                return new ID2RefBigIntegerNode((ID2RefBaseNode) current, firstImplicitType);
            }

        }

        /**
         * Head of a chain. It evaluates the argument child once per call and passes the value down
         * the entries through next until one handles it.
         */
        @GeneratedBy(ObjectSpaceNodes.ID2RefNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class ID2RefPolymorphicNode extends ID2RefBaseNode {

            /**
             * Type used to read the child through a typed path. It is null before any update; int
             * or BigInteger while every typed entry has reported the same one; and Object once
             * entries differ or a typed read has failed. It is compilation-final, so compiled code
             * treats it as a constant.
             */
            @CompilerDirectives.CompilationFinal private Class<?> firstPolymorphicType;

            ID2RefPolymorphicNode(ID2RefBaseNode copy) {
                super(copy);
                this.next = copy.next;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                Object arguments0Value;
                try {
                    // Uses the typed child path that matches the recorded type; null and Object
                    // fall through to the generic execute.
                    if (this.firstPolymorphicType == int.class) {
                        arguments0Value = this.arguments[0].executeIntegerFixnum(frameValue);
                    } else if (this.firstPolymorphicType == BigInteger.class) {
                        arguments0Value = this.arguments[0].executeBignum(frameValue);
                    } else {
                        arguments0Value = this.arguments[0].execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    this.firstPolymorphicType = Object.class;
                    return ((ID2RefBaseNode) this.next).executePolymorphic(frameValue, ex.getResult());
                }
                return ((ID2RefBaseNode) this.next).executePolymorphic(frameValue, arguments0Value);
            }

            /**
             * Starts the type walk at the first entry; the head itself reports no type.
             */
            @Override
            protected void updateTypes(ID2RefPolymorphicNode current) {
                this.next.updateTypes(current);
            }

            /**
             * Merges one reported type. For example, with entries int then BigInteger, the first
             * call sets int and the second sees a different class and sets Object. Entries report
             * only int or BigInteger, so once the value is Object it stays Object.
             */
            protected void updateFirstValueType(Class<?> other) {
                if (this.firstPolymorphicType == null) {
                    this.firstPolymorphicType = other;
                } else if (this.firstPolymorphicType != other) {
                    this.firstPolymorphicType = Object.class;
                }
            }

            @Override
            public ID2RefBaseNode copyWithConstructor() {
                return new ID2RefPolymorphicNode(this);
            }

            @Override
            protected Object executePolymorphic(VirtualFrame frameValue, Object arguments0Value) {
                /*
                 * No specialization for next polymorphic node, so this must not be
                 * reachable.
                 */
                throw new AssertionError("Should not be reached.");
            }

        }

        /**
         * Final state. It reads the argument generically and type-tests it on every call, has no
         * next entry, and does not rewrite further.
         */
        @GeneratedBy(ObjectSpaceNodes.ID2RefNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class ID2RefGenericNode extends ID2RefBaseNode {

            ID2RefGenericNode(ID2RefBaseNode copy) {
                super(copy);
            }

            /**
             * No typed child path is used here, so a value of any type reaches executeGeneric,
             * which either handles it or throws.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                Object arguments0Value = this.arguments[0].execute(frameValue);
                return super.executeGeneric(arguments0Value);
            }

            @Override
            protected Object executePolymorphic(VirtualFrame frameValue, Object arguments0Value) {
                /*
                 * No specialization for next polymorphic node, so this must not be
                 * reachable.
                 */
                throw new AssertionError("Should not be reached.");
            }

            @Override
            protected void updateTypes(ID2RefPolymorphicNode current) {
            }

            @Override
            public ID2RefBaseNode copyWithConstructor() {
                return new ID2RefGenericNode(this);
            }

            static ObjectSpaceNodes.ID2RefNode createSpecialization(ObjectSpaceNodes.ID2RefNode current) {
                return new ID2RefGenericNode((ID2RefBaseNode) current);
            }

        }
    }

    /**
     * Factory for the two-argument each-object method. The first argument is an
     * UndefinedPlaceholder or a RubyClass and the second is a RubyProc. The states work as in
     * ID2Ref, but the chain limit is two.
     */
    @GeneratedBy(ObjectSpaceNodes.EachObjectNode.class)
    public static final class EachObjectNodeFactory implements NodeFactory<ObjectSpaceNodes.EachObjectNode> {

        private static EachObjectNodeFactory instance;

        private EachObjectNodeFactory() {
        }

        /**
         * Same three-argument check as ID2RefNodeFactory.createNode; any other form throws
         * IllegalArgumentException.
         */
        @Override
        public ObjectSpaceNodes.EachObjectNode createNode(Object... arguments) {
            if (arguments.length == 3) {
                if ((arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                    return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
                }
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<ObjectSpaceNodes.EachObjectNode> getNodeClass() {
            return ObjectSpaceNodes.EachObjectNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.<Class<?>> asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        /**
         * Two RubyNode children: the first and second arguments of eachObject, evaluated in that
         * order.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.<Class<? extends Node>> asList(RubyNode.class, RubyNode.class);
        }

        /**
         * Puts an existing EachObject base node straight into the generic state;
         * createSpecialization casts the argument, so it must be one of this factory's nodes.
         */
        public static ObjectSpaceNodes.EachObjectNode createGeneric(ObjectSpaceNodes.EachObjectNode thisNode) {
            return EachObjectGenericNode.createSpecialization(thisNode);
        }

        public static ObjectSpaceNodes.EachObjectNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return EachObjectUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<ObjectSpaceNodes.EachObjectNode> getInstance() {
            if (instance == null) {
                instance = new EachObjectNodeFactory();
            }
            return instance;
        }

        /**
         * Base of every EachObject state. It holds both argument children and the chain link, and
         * its typed entry points return NilPlaceholder.
         */
        @GeneratedBy(ObjectSpaceNodes.EachObjectNode.class)
        private abstract static class EachObjectBaseNode extends ObjectSpaceNodes.EachObjectNode {

            /**
             * Slot 0 holds the first argument and slot 1 the RubyProc argument. Both slots are
             * null in chain entries.
             */
            @Children protected final RubyNode[] arguments;
            @Node.Child protected EachObjectBaseNode next;

            EachObjectBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments0) {
                super(context, sourceSection);
                this.arguments = arguments0;
            }

            EachObjectBaseNode(EachObjectBaseNode copy) {
                super(copy);
                this.arguments = copy.arguments.clone();
            }

            /**
             * Called on chain entries with both values already read by the head.
             */
            protected abstract NilPlaceholder executePolymorphic(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value);

            protected void updateTypes(EachObjectPolymorphicNode current) {
                if (next != null) {
                    next.updateTypes(current);
                }
            }

            /**
             * Both argument values are already evaluated when this runs, and every typed state
             * needs a RubyProc second argument. The UndefinedPlaceholder state (rank 1) is tried
             * only from the uninitialized node; the RubyClass state (rank 2) is tried from either
             * of those. So an UndefinedPlaceholder node given a class becomes a RubyClass node,
             * and a failing RubyClass node starts a polymorphic chain.
             */
            protected final NilPlaceholder executeAndSpecialize(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo(reason, arguments0Value, arguments1Value);
                if (minimumState < 2 && RubyTypesGen.RUBYTYPES.isRubyProc(arguments1Value)) {
                    RubyProc arguments1Value_ = RubyTypesGen.RUBYTYPES.asRubyProc(arguments1Value);
                    if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments0Value)) {
                        UndefinedPlaceholder arguments0Value_ = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments0Value);
                        return replace((EachObjectBaseNode) EachObjectUndefinedPlaceholderNode.createSpecialization(this), message).eachObject(frameValue, arguments0Value_, arguments1Value_);
                    } else if (RubyTypesGen.RUBYTYPES.isRubyClass(arguments0Value)) {
                        RubyClass arguments0Value_ = RubyTypesGen.RUBYTYPES.asRubyClass(arguments0Value);
                        return replace((EachObjectBaseNode) EachObjectRubyClassNode.createSpecialization(this), message).eachObject(frameValue, arguments0Value_, arguments1Value_);
                    }
                }
                // A failed typed node outside any chain becomes the head of a new chain. Both
                // child slots of the copy are nulled because the head evaluates both arguments and
                // passes the values down.
                if (this.next == null && minimumState > 0) {
                    EachObjectBaseNode currentCopy = copyWithConstructor();
                    currentCopy.arguments[0] = null;
                    currentCopy.arguments[1] = null;
                    currentCopy.next = new EachObjectUninitializedNode(currentCopy);
                    EachObjectPolymorphicNode polymorphic = new EachObjectPolymorphicNode(this);
                    polymorphic.next = currentCopy;
                    this.replace(polymorphic, message);
                    return currentCopy.next.executePolymorphic(frameValue, arguments0Value, arguments1Value);
                }
                // Inside a chain with no matching state, next is cleared and the head is found,
                // and the whole chain is replaced by the generic node.
                if (this.next != null) {
                    Node root = this;
                    this.next = null;
                    do {
                        assert root != null : "No polymorphic parent node.";
                        root = root.getParent();
                    } while (!(root instanceof EachObjectPolymorphicNode));
                    return root.replace((EachObjectBaseNode) EachObjectGenericNode.createSpecialization((EachObjectBaseNode) root), message).executeGeneric(frameValue, arguments0Value, arguments1Value);
                } else {
                    Node root = this;
                    return root.replace((EachObjectBaseNode) EachObjectGenericNode.createSpecialization((EachObjectBaseNode) root), message).executeGeneric(frameValue, arguments0Value, arguments1Value);
                }
            }

            public abstract EachObjectBaseNode copyWithConstructor();

            /**
             * Runs the same type tests as executeAndSpecialize, on every call. A non-proc second
             * argument, or a first argument of neither type, throws
             * UnsupportedSpecializationException listing both children. It takes the frame because
             * eachObject is called with it.
             */
            protected final NilPlaceholder executeGeneric(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyProc(arguments1Value)) {
                    RubyProc arguments1Value_ = RubyTypesGen.RUBYTYPES.asRubyProc(arguments1Value);
                    if (RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments0Value)) {
                        UndefinedPlaceholder arguments0Value_ = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments0Value);
                        return super.eachObject(frameValue, arguments0Value_, arguments1Value_);
                    }
                    if (RubyTypesGen.RUBYTYPES.isRubyClass(arguments0Value)) {
                        RubyClass arguments0Value_ = RubyTypesGen.RUBYTYPES.asRubyClass(arguments0Value);
                        return super.eachObject(frameValue, arguments0Value_, arguments1Value_);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0], this.arguments[1]}, arguments0Value, arguments1Value);
            }

            /**
             * Same format as the one-argument version, but both values are listed, separated by a
             * comma, and each is followed by its class name when it is not null.
             */
            protected static String createInfo(String message, Object arguments0Value, Object arguments1Value) {
                if (!TruffleOptions.DetailedRewriteReasons) {
                    return message;
                } else {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
                    builder.append("arguments0Value").append(" = ").append(arguments0Value);
                    if (arguments0Value != null) {
                        builder.append(" (").append(arguments0Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(", ").append("arguments1Value").append(" = ").append(arguments1Value);
                    if (arguments1Value != null) {
                        builder.append(" (").append(arguments1Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(")");
                    return builder.toString();
                }
            }

        }

        /**
         * Start state and last chain entry for EachObject; it always evaluates the first child and
         * then the second before choosing a state.
         */
        @GeneratedBy(ObjectSpaceNodes.EachObjectNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class EachObjectUninitializedNode extends EachObjectBaseNode {

            EachObjectUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments0) {
                super(context, sourceSection, arguments0);
            }

            EachObjectUninitializedNode(EachObjectBaseNode copy) {
                super(copy);
            }

            @Override
            public NilPlaceholder executeNilPlaceholder(VirtualFrame frameValue) throws UnexpectedResultException {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value = this.arguments[1].execute(frameValue);
                return super.executeAndSpecialize(0, frameValue, arguments0Value, arguments1Value, "Uninitialized monomorphic");
            }

            /**
             * Untyped entry point: calls the typed one, and if that throws
             * UnexpectedResultException, returns the value the exception carries.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    NilPlaceholder value = executeNilPlaceholder(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            /**
             * Same chain extension as ID2Ref but with limit 2. The entry after the head's first
             * copy is at depth 2 and may specialize; an entry at depth 3 turns the whole chain
             * generic, so a chain holds at most two typed entries.
             */
            @Override
            protected NilPlaceholder executePolymorphic(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Node root = this;
                int depth = 0;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth++;
                } while (!(root instanceof EachObjectPolymorphicNode));
                if (depth > 2) {
                    return root.replace((EachObjectBaseNode) EachObjectGenericNode.createSpecialization((EachObjectBaseNode) root), "Polymorphic limit reached (2)").executeGeneric(frameValue, arguments0Value, arguments1Value);
                }
                // The open end is appended before specializing so that the typed replacement
                // inherits it through its next link.
                this.next = new EachObjectUninitializedNode(this);
                NilPlaceholder result = this.executeAndSpecialize(0, frameValue, arguments0Value, arguments1Value, "Uninitialized polymorphic (" + depth + "/" + 2 + ")");
                if (this.next != null) {
                    ((EachObjectPolymorphicNode) root).updateTypes((EachObjectPolymorphicNode) root);
                }
                return result;
            }

            @Override
            protected void updateTypes(EachObjectPolymorphicNode current) {
            }

            @Override
            public EachObjectBaseNode copyWithConstructor() {
                return new EachObjectUninitializedNode(this);
            }

            static ObjectSpaceNodes.EachObjectNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments0) {
                return new EachObjectUninitializedNode(context, sourceSection, arguments0);
            }

        }

        /**
         * Typed state for a call whose first argument is UndefinedPlaceholder and whose second is
         * a RubyProc.
         */
        @GeneratedBy(ObjectSpaceNodes.EachObjectNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class EachObjectUndefinedPlaceholderNode extends EachObjectBaseNode {

            EachObjectUndefinedPlaceholderNode(EachObjectBaseNode copy) {
                super(copy);
                this.next = copy.next;
            }

            /**
             * Reads the first argument through its typed path and then the second. When either
             * read fails, respecialization receives both values without evaluating a child a
             * second time.
             */
            @Override
            public NilPlaceholder executeNilPlaceholder(VirtualFrame frameValue) throws UnexpectedResultException {
                UndefinedPlaceholder arguments0Value_;
                try {
                    arguments0Value_ = this.arguments[0].executeUndefinedPlaceholder(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The first read failed. The second child is still evaluated generically
                    // before respecializing, so each child runs exactly once per call, in order.
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    return super.executeAndSpecialize(1, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof UndefinedPlaceholder");
                }
                RubyProc arguments1Value_;
                try {
                    arguments1Value_ = this.arguments[1].executeRubyProc(frameValue);
                } catch (UnexpectedResultException ex) {
                    return super.executeAndSpecialize(1, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof RubyProc");
                }
                return super.eachObject(frameValue, arguments0Value_, arguments1Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    NilPlaceholder value = executeNilPlaceholder(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            /**
             * As a chain entry, both values must match for this entry to take them; otherwise the
             * pair goes on unchanged.
             */
            @Override
            protected NilPlaceholder executePolymorphic(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyProc(arguments1Value)) {
                    UndefinedPlaceholder arguments0Value_ = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments0Value);
                    RubyProc arguments1Value_ = RubyTypesGen.RUBYTYPES.asRubyProc(arguments1Value);
                    return super.eachObject(frameValue, arguments0Value_, arguments1Value_);
                }
                return ((EachObjectBaseNode) this.next).executePolymorphic(frameValue, arguments0Value, arguments1Value);
            }

            /**
             * Reports UndefinedPlaceholder as the first-argument type to the head, then continues
             * the walk.
             */
            @Override
            protected void updateTypes(EachObjectPolymorphicNode current) {
                current.updateFirstValueType(UndefinedPlaceholder.class);
                super.updateTypes(current);
            }

            @Override
            public EachObjectBaseNode copyWithConstructor() {
                return new EachObjectUndefinedPlaceholderNode(this);
            }

            static ObjectSpaceNodes.EachObjectNode createSpecialization(ObjectSpaceNodes.EachObjectNode current) {
                return new EachObjectUndefinedPlaceholderNode((EachObjectBaseNode) current);
            }

        }

        /**
         * Typed state for a RubyClass first argument and a RubyProc second argument. Its failures
         * pass minimumState 2, leaving only a polymorphic chain or the generic node.
         */
        @GeneratedBy(ObjectSpaceNodes.EachObjectNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class EachObjectRubyClassNode extends EachObjectBaseNode {

            EachObjectRubyClassNode(EachObjectBaseNode copy) {
                super(copy);
                this.next = copy.next;
            }

            /**
             * Same read order and failure handling as the UndefinedPlaceholder state; a failing
             * read respecializes with the values already obtained.
             */
            @Override
            public NilPlaceholder executeNilPlaceholder(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyClass arguments0Value_;
                try {
                    arguments0Value_ = this.arguments[0].executeRubyClass(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    return super.executeAndSpecialize(2, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof RubyClass");
                }
                RubyProc arguments1Value_;
                try {
                    arguments1Value_ = this.arguments[1].executeRubyProc(frameValue);
                } catch (UnexpectedResultException ex) {
                    return super.executeAndSpecialize(2, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof RubyProc");
                }
                return super.eachObject(frameValue, arguments0Value_, arguments1Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    NilPlaceholder value = executeNilPlaceholder(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            /**
             * As a chain entry, handles the pair only if the first value is a RubyClass and the
             * second a RubyProc; otherwise it forwards the pair.
             */
            @Override
            protected NilPlaceholder executePolymorphic(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyClass(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyProc(arguments1Value)) {
                    RubyClass arguments0Value_ = RubyTypesGen.RUBYTYPES.asRubyClass(arguments0Value);
                    RubyProc arguments1Value_ = RubyTypesGen.RUBYTYPES.asRubyProc(arguments1Value);
                    return super.eachObject(frameValue, arguments0Value_, arguments1Value_);
                }
                return ((EachObjectBaseNode) this.next).executePolymorphic(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(EachObjectPolymorphicNode current) {
                current.updateFirstValueType(RubyClass.class);
                super.updateTypes(current);
            }

            @Override
            public EachObjectBaseNode copyWithConstructor() {
                return new EachObjectRubyClassNode(this);
            }

            static ObjectSpaceNodes.EachObjectNode createSpecialization(ObjectSpaceNodes.EachObjectNode current) {
                return new EachObjectRubyClassNode((EachObjectBaseNode) current);
            }

        }

        /**
         * Chain head for EachObject. Only the first argument's type is tracked through
         * updateFirstValueType; the second argument is always read generically.
         */
        @GeneratedBy(ObjectSpaceNodes.EachObjectNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class EachObjectPolymorphicNode extends EachObjectBaseNode {

            @CompilerDirectives.CompilationFinal private Class<?> firstPolymorphicType;
            @CompilerDirectives.CompilationFinal private Class<?> secondPolymorphicType;

            EachObjectPolymorphicNode(EachObjectBaseNode copy) {
                super(copy);
                this.next = copy.next;
            }

            /**
             * Reads the first argument by the recorded type and the second generically, then
             * passes both down the chain.
             */
            @Override
            public NilPlaceholder executeNilPlaceholder(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value;
                try {
                    if (this.firstPolymorphicType == UndefinedPlaceholder.class) {
                        arguments0Value = this.arguments[0].executeUndefinedPlaceholder(frameValue);
                    } else if (this.firstPolymorphicType == RubyClass.class) {
                        arguments0Value = this.arguments[0].executeRubyClass(frameValue);
                    } else {
                        arguments0Value = this.arguments[0].execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    // The typed first read failed. The second child is still evaluated, keeping
                    // the first-then-second order, before the head invalidates compiled code and
                    // widens the recorded type to Object.
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    this.firstPolymorphicType = Object.class;
                    return ((EachObjectBaseNode) this.next).executePolymorphic(frameValue, ex.getResult(), arguments1Value);
                }
                Object arguments1Value;
                arguments1Value = this.arguments[1].execute(frameValue);
                return ((EachObjectBaseNode) this.next).executePolymorphic(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    NilPlaceholder value = executeNilPlaceholder(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected void updateTypes(EachObjectPolymorphicNode current) {
                this.next.updateTypes(current);
            }

            protected void updateFirstValueType(Class<?> other) {
                if (this.firstPolymorphicType == null) {
                    this.firstPolymorphicType = other;
                } else if (this.firstPolymorphicType != other) {
                    this.firstPolymorphicType = Object.class;
                }
            }

            @Override
            public EachObjectBaseNode copyWithConstructor() {
                return new EachObjectPolymorphicNode(this);
            }

            @Override
            protected NilPlaceholder executePolymorphic(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                /*
                 * No specialization for next polymorphic node, so this must not be
                 * reachable.
                 */
                throw new AssertionError("Should not be reached.");
            }

        }

        /**
         * Final EachObject state: it reads both children generically and type-tests them on every
         * call through executeGeneric.
         */
        @GeneratedBy(ObjectSpaceNodes.EachObjectNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class EachObjectGenericNode extends EachObjectBaseNode {

            EachObjectGenericNode(EachObjectBaseNode copy) {
                super(copy);
            }

            /**
             * Any pair that executeGeneric cannot match throws UnsupportedSpecializationException
             * here instead of rewriting again.
             */
            @Override
            public NilPlaceholder executeNilPlaceholder(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value = this.arguments[1].execute(frameValue);
                return super.executeGeneric(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    NilPlaceholder value = executeNilPlaceholder(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected NilPlaceholder executePolymorphic(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                /*
                 * No specialization for next polymorphic node, so this must not be
                 * reachable.
                 */
                throw new AssertionError("Should not be reached.");
            }

            @Override
            protected void updateTypes(EachObjectPolymorphicNode current) {
            }

            @Override
            public EachObjectBaseNode copyWithConstructor() {
                return new EachObjectGenericNode(this);
            }

            static ObjectSpaceNodes.EachObjectNode createSpecialization(ObjectSpaceNodes.EachObjectNode current) {
                return new EachObjectGenericNode((EachObjectBaseNode) current);
            }

        }
    }

    /**
     * Factory for defining a finalizer. The first argument may be any object and the second must
     * be a RubyProc. It has only three states, uninitialized, object and generic, with no
     * polymorphic chain.
     */
    @GeneratedBy(ObjectSpaceNodes.DefineFinalizerNode.class)
    public static final class DefineFinalizerNodeFactory implements NodeFactory<ObjectSpaceNodes.DefineFinalizerNode> {

        private static DefineFinalizerNodeFactory instance;

        private DefineFinalizerNodeFactory() {
        }

        /**
         * Same three-argument check as the other createNode methods.
         */
        @Override
        public ObjectSpaceNodes.DefineFinalizerNode createNode(Object... arguments) {
            if (arguments.length == 3) {
                if ((arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                    return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
                }
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<ObjectSpaceNodes.DefineFinalizerNode> getNodeClass() {
            return ObjectSpaceNodes.DefineFinalizerNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.<Class<?>> asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two children: the object and the RubyProc, evaluated in that order.
            return Arrays.<Class<? extends Node>> asList(RubyNode.class, RubyNode.class);
        }

        public static ObjectSpaceNodes.DefineFinalizerNode createGeneric(ObjectSpaceNodes.DefineFinalizerNode thisNode) {
            return DefineFinalizerGenericNode.createSpecialization(thisNode);
        }

        public static ObjectSpaceNodes.DefineFinalizerNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return DefineFinalizerUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<ObjectSpaceNodes.DefineFinalizerNode> getInstance() {
            if (instance == null) {
                instance = new DefineFinalizerNodeFactory();
            }
            return instance;
        }

        /**
         * Base of the DefineFinalizer states; it has no next link because this method never builds
         * a chain.
         */
        @GeneratedBy(ObjectSpaceNodes.DefineFinalizerNode.class)
        private abstract static class DefineFinalizerBaseNode extends ObjectSpaceNodes.DefineFinalizerNode {

            @Children protected final RubyNode[] arguments;

            DefineFinalizerBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments0) {
                super(context, sourceSection);
                this.arguments = arguments0;
            }

            DefineFinalizerBaseNode(DefineFinalizerBaseNode copy) {
                super(copy);
                this.arguments = copy.arguments.clone();
            }

            /**
             * From the uninitialized node (rank 0), a RubyProc second argument selects the object
             * state, which accepts any first argument.
             */
            protected final RubyProc executeAndSpecialize(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo(reason, arguments0Value, arguments1Value);
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyProc(arguments1Value)) {
                    RubyProc arguments1Value_ = RubyTypesGen.RUBYTYPES.asRubyProc(arguments1Value);
                    return replace((DefineFinalizerBaseNode) DefineFinalizerObjectNode.createSpecialization(this), message).defineFinalizer(arguments0Value, arguments1Value_);
                }
                // Every other case goes straight to the generic node, including a failure of the
                // object state itself (rank 1). With a non-proc second argument, executeGeneric
                // then throws UnsupportedSpecializationException.
                return replace((DefineFinalizerBaseNode) DefineFinalizerGenericNode.createSpecialization(this), message).executeGeneric(arguments0Value, arguments1Value);
            }

            /**
             * Only the second value is tested, since defineFinalizer takes the first as a plain
             * Object.
             */
            @CompilerDirectives.SlowPath
            protected final RubyProc executeGeneric(Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyProc(arguments1Value)) {
                    RubyProc arguments1Value_ = RubyTypesGen.RUBYTYPES.asRubyProc(arguments1Value);
                    return super.defineFinalizer(arguments0Value, arguments1Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0], this.arguments[1]}, arguments0Value, arguments1Value);
            }

            protected static String createInfo(String message, Object arguments0Value, Object arguments1Value) {
                if (!TruffleOptions.DetailedRewriteReasons) {
                    return message;
                } else {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
                    builder.append("arguments0Value").append(" = ").append(arguments0Value);
                    if (arguments0Value != null) {
                        builder.append(" (").append(arguments0Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(", ").append("arguments1Value").append(" = ").append(arguments1Value);
                    if (arguments1Value != null) {
                        builder.append(" (").append(arguments1Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(")");
                    return builder.toString();
                }
            }

        }

        /**
         * Start state: evaluates both children and then picks the object or generic state.
         */
        @GeneratedBy(ObjectSpaceNodes.DefineFinalizerNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class DefineFinalizerUninitializedNode extends DefineFinalizerBaseNode {

            DefineFinalizerUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments0) {
                super(context, sourceSection, arguments0);
            }

            /**
             * Returns the RubyProc that defineFinalizer gives back, after the node has rewritten
             * itself.
             */
            @Override
            public RubyProc executeRubyProc(VirtualFrame frameValue) throws UnexpectedResultException {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value = this.arguments[1].execute(frameValue);
                return super.executeAndSpecialize(0, frameValue, arguments0Value, arguments1Value, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyProc value = executeRubyProc(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static ObjectSpaceNodes.DefineFinalizerNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments0) {
                return new DefineFinalizerUninitializedNode(context, sourceSection, arguments0);
            }

        }

        /**
         * Typed state that accepts any first argument and a RubyProc second argument.
         */
        @GeneratedBy(ObjectSpaceNodes.DefineFinalizerNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class DefineFinalizerObjectNode extends DefineFinalizerBaseNode {

            DefineFinalizerObjectNode(DefineFinalizerBaseNode copy) {
                super(copy);
            }

            /**
             * The first argument is read generically, so only the second read can fail. On
             * failure, the first value already read is reused when respecializing.
             */
            @Override
            public RubyProc executeRubyProc(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value = this.arguments[0].execute(frameValue);
                RubyProc arguments1Value_;
                try {
                    arguments1Value_ = this.arguments[1].executeRubyProc(frameValue);
                } catch (UnexpectedResultException ex) {
                    return super.executeAndSpecialize(1, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof RubyProc");
                }
                return super.defineFinalizer(arguments0Value, arguments1Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyProc value = executeRubyProc(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static ObjectSpaceNodes.DefineFinalizerNode createSpecialization(ObjectSpaceNodes.DefineFinalizerNode current) {
                return new DefineFinalizerObjectNode((DefineFinalizerBaseNode) current);
            }

        }

        /**
         * Final DefineFinalizer state: it reads both children generically and tests the second on
         * every call.
         */
        @GeneratedBy(ObjectSpaceNodes.DefineFinalizerNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class DefineFinalizerGenericNode extends DefineFinalizerBaseNode {

            DefineFinalizerGenericNode(DefineFinalizerBaseNode copy) {
                super(copy);
            }

            /**
             * Throws through executeGeneric when the second value is not a RubyProc.
             */
            @Override
            public RubyProc executeRubyProc(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value = this.arguments[1].execute(frameValue);
                return super.executeGeneric(arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyProc value = executeRubyProc(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static ObjectSpaceNodes.DefineFinalizerNode createSpecialization(ObjectSpaceNodes.DefineFinalizerNode current) {
                return new DefineFinalizerGenericNode((DefineFinalizerBaseNode) current);
            }

        }
    }

    /**
     * Factory for the garbage-collect method. The method reads no argument children, so the
     * factory builds one fixed node and offers no createGeneric.
     */
    @GeneratedBy(ObjectSpaceNodes.GarbageCollectNode.class)
    public static final class GarbageCollectNodeFactory implements NodeFactory<ObjectSpaceNodes.GarbageCollectNode> {

        private static GarbageCollectNodeFactory instance;

        private GarbageCollectNodeFactory() {
        }

        @Override
        public ObjectSpaceNodes.GarbageCollectNode createNode(Object... arguments) {
            if (arguments.length == 3) {
                if ((arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                    return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
                }
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<ObjectSpaceNodes.GarbageCollectNode> getNodeClass() {
            return ObjectSpaceNodes.GarbageCollectNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.<Class<?>> asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        /**
         * Empty: the node evaluates no children.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.<Class<? extends Node>> asList();
        }

        /**
         * Returns the single fixed state directly; there is no uninitialized step.
         */
        public static ObjectSpaceNodes.GarbageCollectNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return GarbageCollectDefaultNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<ObjectSpaceNodes.GarbageCollectNode> getInstance() {
            if (instance == null) {
                instance = new GarbageCollectNodeFactory();
            }
            return instance;
        }

        @GeneratedBy(ObjectSpaceNodes.GarbageCollectNode.class)
        private abstract static class GarbageCollectBaseNode extends ObjectSpaceNodes.GarbageCollectNode {

            @Children protected final RubyNode[] arguments;

            GarbageCollectBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments0) {
                super(context, sourceSection);
                this.arguments = arguments0;
            }

        }

        /**
         * The only garbage-collect node. It stores the children passed to the factory, but
         * garbageCollect is called without reading them.
         */
        @GeneratedBy(ObjectSpaceNodes.GarbageCollectNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class GarbageCollectDefaultNode extends GarbageCollectBaseNode {

            GarbageCollectDefaultNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments0) {
                super(context, sourceSection, arguments0);
            }

            /**
             * Calls garbageCollect; the frame is not read.
             */
            @Override
            public NilPlaceholder executeNilPlaceholder(VirtualFrame frameValue) throws UnexpectedResultException {
                return super.garbageCollect();
            }

            /**
             * Untyped entry point: delegates to the typed one, and if that throws
             * UnexpectedResultException, returns the value the exception carries.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    NilPlaceholder value = executeNilPlaceholder(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static ObjectSpaceNodes.GarbageCollectNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments0) {
                return new GarbageCollectDefaultNode(context, sourceSection, arguments0);
            }

        }
    }

    /**
     * Factory for removing a finalizer. It takes one argument of any type and builds a single node
     * that never rewrites.
     */
    @GeneratedBy(ObjectSpaceNodes.UndefineFinalizerNode.class)
    public static final class UndefineFinalizerNodeFactory implements NodeFactory<ObjectSpaceNodes.UndefineFinalizerNode> {

        private static UndefineFinalizerNodeFactory instance;

        private UndefineFinalizerNodeFactory() {
        }

        @Override
        public ObjectSpaceNodes.UndefineFinalizerNode createNode(Object... arguments) {
            if (arguments.length == 3) {
                if ((arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                    return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
                }
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<ObjectSpaceNodes.UndefineFinalizerNode> getNodeClass() {
            return ObjectSpaceNodes.UndefineFinalizerNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.<Class<?>> asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One child, whose value is passed unchanged to undefineFinalizer.
            return Arrays.<Class<? extends Node>> asList(RubyNode.class);
        }

        /**
         * Returns the single object state directly, since any argument value is accepted.
         */
        public static ObjectSpaceNodes.UndefineFinalizerNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return UndefineFinalizerObjectNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<ObjectSpaceNodes.UndefineFinalizerNode> getInstance() {
            if (instance == null) {
                instance = new UndefineFinalizerNodeFactory();
            }
            return instance;
        }

        @GeneratedBy(ObjectSpaceNodes.UndefineFinalizerNode.class)
        private abstract static class UndefineFinalizerBaseNode extends ObjectSpaceNodes.UndefineFinalizerNode {

            @Children protected final RubyNode[] arguments;

            UndefineFinalizerBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments0) {
                super(context, sourceSection);
                this.arguments = arguments0;
            }

        }

        /**
         * The only undefine-finalizer node; the argument is taken as a plain Object, so no type
         * test or respecialization is needed.
         */
        @GeneratedBy(ObjectSpaceNodes.UndefineFinalizerNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class UndefineFinalizerObjectNode extends UndefineFinalizerBaseNode {

            UndefineFinalizerObjectNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments0) {
                super(context, sourceSection, arguments0);
            }

            /**
             * Evaluates the argument child once per call and returns whatever undefineFinalizer
             * returns.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                Object arguments0Value = this.arguments[0].execute(frameValue);
                return super.undefineFinalizer(arguments0Value);
            }

            static ObjectSpaceNodes.UndefineFinalizerNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments0) {
                return new UndefineFinalizerObjectNode(context, sourceSection, arguments0);
            }

        }
    }
}
