/*
 * Maps a Ruby hash through a Ruby proc into an array, using either the object-array or the
 * linked-hash-map strategy of MapNode, and builds and rewrites the tree nodes that choose between
 * them at run time. A node starts uninitialized, and its first execution evaluates both children
 * and replaces it with the specialization whose guard the hash meets. When a specialized node
 * later sees values its guard rejects, it turns into a polymorphic head. That head evaluates the
 * children once and hands the values down a next0 chain of specialized entries that ends in an
 * uninitialized tail. Once the chain would grow past two entries, or no guard matches, the head is
 * replaced by a generic node that tests both guards on every call.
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

import java.util.Arrays;
import java.util.List;

import org.jruby.truffle.nodes.RubyNode;
import org.jruby.truffle.nodes.RubyTypesGen;
import org.jruby.truffle.nodes.core.HashNodes.MapNode;
import org.jruby.truffle.runtime.RubyContext;
import org.jruby.truffle.runtime.core.RubyArray;
import org.jruby.truffle.runtime.core.RubyHash;
import org.jruby.truffle.runtime.core.RubyProc;

@GeneratedBy(HashNodes.class)
public final class HashNodesFactory {

    /**
     * Hands out MapNode instances; create always returns an uninitialized node, so the choice of
     * strategy waits for the first execution.
     */
    @GeneratedBy(HashNodes.MapNode.class)
    public static final class MapNodeFactory implements NodeFactory<MapNode> {

        /**
         * Shared instance, null until the first getInstance call creates it.
         */
        private static MapNodeFactory mapNodeFactoryInstance;

        private MapNodeFactory() {
        }

        @Override
        public MapNode createNode(Object... arguments) {
            // Accepts exactly three arguments, in the order context, source section, children; a
            // null slot passes because its instanceof test is skipped. Any other count or type
            // throws IllegalArgumentException.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create(((RubyContext) arguments[0]), ((SourceSection) arguments[1]), ((RubyNode[]) arguments[2]));
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<MapNode> getNodeClass() {
            return MapNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The single constructor signature, matching the check in createNode.
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two child slots, read as arguments[0] (the hash) and arguments[1] (the proc) by the
            // execute methods.
            return Arrays.asList(RubyNode.class, RubyNode.class);
        }

        /**
         * Wraps an existing node in the generic form, copying its children.
         */
        public static MapNode createGeneric(MapNode thisNode) {
            return MapGenericNode.createSpecialization(thisNode);
        }

        public static MapNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return MapUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<MapNode> getInstance() {
            // Lazily created; once set, every later call returns the same instance.
            if (mapNodeFactoryInstance == null) {
                mapNodeFactoryInstance = new MapNodeFactory();
            }
            return mapNodeFactoryInstance;
        }

        /**
         * Holds the children, the chain link and the rewrite logic shared by every form of the
         * node.
         */
        @GeneratedBy(HashNodes.MapNode.class)
        private abstract static class MapBaseNode extends MapNode {

            @Children
            protected final RubyNode[] arguments;
            /**
             * Next entry in a polymorphic chain; null on a standalone specialized node and on the
             * generic node.
             */
            @Child
            protected MapBaseNode next0;

            MapBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            MapBaseNode(MapBaseNode copy) {
                super(copy);
                // The children array is cloned so that clearing slots in a chain copy, as
                // executeAndSpecialize0 does, leaves the original node's array intact.
                this.arguments = (RubyNode[]) copy.arguments.clone();
            }

            /**
             * Runs on chain entries with values the polymorphic head has already evaluated; each
             * entry maps values its own checks accept and forwards the rest to next0.
             */
            protected abstract RubyArray executePolymorphic0(VirtualFrame arg0Value, Object arg1Value, Object arg2Value);

            /**
             * Walks the chain from entry to entry; the uninitialized and generic forms override it
             * to stop.
             */
            protected void updateTypes(MapPolymorphicNode currentNode) {
                if (next0 != null) {
                    next0.updateTypes(currentNode);
                }
            }

            /**
             * Picks the replacement node, installs it, then runs it on the given values. state is
             * 0 from an uninitialized node, 1 from the object-array node and 2 from the
             * linked-hash-map node, and it rules out forms already tried. For example, the
             * object-array node (state 1) meeting a hash that fails isObjectArray skips that guard
             * and may become the linked-hash-map node instead.
             */
            protected final RubyArray executeAndSpecialize0(int state, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String rewrittenReason) {
                // Rewriting the tree may only happen in the interpreter.
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(rewrittenReason, arguments0Value, arguments1Value);
                // At state 2 both specializations have already been tried, so neither is offered
                // again.
                if (state < 2 && RubyTypesGen.RUBYTYPES.isRubyHash(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyProc(arguments1Value)) {
                    RubyHash arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyHash(arguments0Value);
                    RubyProc arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyProc(arguments1Value);
                    if (state < 1 && super.isObjectArray(arguments0ValueCast)) {
                        // replace returns the new node, whose mapObjectArray computes this call's
                        // result, so the values already evaluated are not evaluated a second time.
                        return replace((MapBaseNode) MapRubyHash0Node.createSpecialization(this), message).mapObjectArray(frameValue, arguments0ValueCast, arguments1ValueCast);
                    }
                    if (super.isObjectLinkedHashMap(arguments0ValueCast)) {
                        return replace((MapBaseNode) MapRubyHash1Node.createSpecialization(this), message).mapObjectLinkedHashMap(frameValue, arguments0ValueCast, arguments1ValueCast);
                    }
                }
                // A specialized node (state above 0) that is not yet part of a chain becomes a
                // polymorphic head. A copy of itself becomes the first entry, and a fresh
                // uninitialized node becomes the tail, which then specializes for the current
                // values.
                if (next0 == null && (state) > 0) {
                    MapBaseNode currentCopy = copyWithConstructor();
                    // Chain entries never evaluate children, because the head does that once, so
                    // the copy's child slots are cleared.
                    currentCopy.arguments[0] = null;
                    currentCopy.arguments[1] = null;
                    currentCopy.next0 = new MapUninitializedNode(currentCopy);
                    MapPolymorphicNode polymorphic = new MapPolymorphicNode(this);
                    polymorphic.next0 = currentCopy;
                    this.replace(polymorphic, message);
                    return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                } else {
                    // Goes generic when nothing else applies: an uninitialized start with no
                    // matching guard, or a chain tail. A set next0 means this node sits in a
                    // chain, so the walk climbs to the head and the whole chain is replaced.
                    // Clearing next0 also tells the calling tail not to update types.
                    Node root = this;
                    if (next0 != null) {
                        next0 = null;
                        do {
                            assert root != null : "No polymorphic parent node.";
                            root = root.getParent();
                        } while (!(root instanceof MapPolymorphicNode));
                    }
                    // root is either this node or the chain head; the generic node copies root's
                    // children, and the head still holds them.
                    return root.replace((MapBaseNode) MapGenericNode.createSpecialization((MapBaseNode) root), message).executeGeneric0(frameValue, arguments0Value, arguments1Value);
                }
            }

            public abstract MapBaseNode copyWithConstructor();

            /**
             * Tests the guards in the same order as specialization, object array first, so a hash
             * meeting both guards is mapped the same way on either path. It throws when the values
             * are not a hash and a proc or when neither guard holds.
             */
            protected final RubyArray executeGeneric0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyHash(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyProc(arguments1Value)) {
                    RubyHash arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyHash(arguments0Value);
                    RubyProc arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyProc(arguments1Value);
                    if (super.isObjectArray(arguments0ValueCast)) {
                        return super.mapObjectArray(frameValue, arguments0ValueCast, arguments1ValueCast);
                    }
                    if (super.isObjectLinkedHashMap(arguments0ValueCast)) {
                        return super.mapObjectLinkedHashMap(frameValue, arguments0ValueCast, arguments1ValueCast);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[]{this.arguments[0], this.arguments[1]}, arguments0Value, arguments1Value);
            }

            /**
             * With detailed reasons enabled, this yields for example "Uninitialized monomorphic
             * (arguments0Value = <value> (RubyHash), arguments1Value = <value> (RubyProc))";
             * otherwise it returns the reason unchanged.
             */
            protected static String createInfo0(String rewrittenReason, Object arguments0Value, Object arguments1Value) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(rewrittenReason);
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
                } else {
                    return rewrittenReason;
                }
            }

        }

        @GeneratedBy(HashNodes.MapNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class MapUninitializedNode extends MapBaseNode {

            MapUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            MapUninitializedNode(MapBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
                // The first execution always leaves compiled code and invalidates it, since the
                // node is about to replace itself.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value = this.arguments[1].execute(frameValue);
                // State 0 keeps every specialization open.
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Returns the mapped array as a plain Object; a result carried by
                // UnexpectedResultException is passed through as is.
                try {
                    RubyArray value = executeArray(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected RubyArray executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // Runs as the chain tail. depth counts parent steps up to the head: head → first
                // entry → tail gives depth 2, which is allowed, while a third entry puts the tail
                // at depth 3 and sends the head generic.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Node root = this;
                int depth = 0;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth++;
                } while (!(root instanceof MapPolymorphicNode));
                if (depth > 2) {
                    return root.replace((MapBaseNode) MapGenericNode.createSpecialization((MapBaseNode) root), "Polymorphic limit reached (2)").executeGeneric0(frameValue, arguments0Value, arguments1Value);
                }
                // Attaches a new tail before specializing, because a specialized node's copy
                // constructor takes over next0, so the chain keeps an uninitialized end.
                next0 = new MapUninitializedNode(this);
                RubyArray ret = super.executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized polymorphic (" + depth + "/2)");
                // A next0 that is still set means a specialization was installed rather than the
                // chain going generic, which clears next0.
                if (next0 != null) {
                    (((MapPolymorphicNode) root)).updateTypes((MapPolymorphicNode) root);
                }
                return ret;
            }

            /**
             * The chain ends here, so there is nothing to propagate.
             */
            @Override
            protected void updateTypes(MapPolymorphicNode currentNode) {
            }

            @Override
            public MapBaseNode copyWithConstructor() {
                return new MapUninitializedNode(this);
            }

            static MapNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new MapUninitializedNode(context, sourceSection, arguments);
            }

        }

        @GeneratedBy(HashNodes.MapNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class MapRubyHash0Node extends MapBaseNode {

            /**
             * Besides the children, the successor is carried over, so this node can stand in the
             * place of a chain tail.
             */
            MapRubyHash0Node(MapBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyHash arguments0Value;
                try {
                    // Typed execution of the hash child; a value that is not a hash arrives
                    // through the exception's result instead.
                    arguments0Value = this.arguments[0].executeRubyHash(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The proc child is still evaluated, so both values reach the rewrite and the
                    // evaluation order stays left to right.
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    return super.executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof RubyHash");
                }
                RubyProc arguments1Value;
                try {
                    arguments1Value = this.arguments[1].executeRubyProc(frameValue);
                } catch (UnexpectedResultException ex) {
                    return super.executeAndSpecialize0(1, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof RubyProc");
                }
                // Object-array storage guard; a hash with other storage falls through to a rewrite
                // with state 1.
                if (super.isObjectArray(arguments0Value)) {
                    return super.mapObjectArray(frameValue, arguments0Value, arguments1Value);
                }
                // Compiled code assumed the guard would hold, so it is invalidated before the
                // rewrite.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return super.executeAndSpecialize0(1, frameValue, arguments0Value, arguments1Value, "One of guards [isObjectArray] failed");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyArray value = executeArray(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected RubyArray executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // Inside a chain, this entry maps only values passing its type and storage checks
                // and forwards everything else, with no rewrite at this point.
                if (RubyTypesGen.RUBYTYPES.isRubyHash(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyProc(arguments1Value)) {
                    RubyHash arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyHash(arguments0Value);
                    RubyProc arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyProc(arguments1Value);
                    if (super.isObjectArray(arguments0ValueCast)) {
                        return super.mapObjectArray(frameValue, arguments0ValueCast, arguments1ValueCast);
                    }
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(MapPolymorphicNode currentNode) {
                super.updateTypes(currentNode);
            }

            @Override
            public MapBaseNode copyWithConstructor() {
                return new MapRubyHash0Node(this);
            }

            static MapNode createSpecialization(MapNode current) {
                return new MapRubyHash0Node((MapBaseNode) current);
            }

        }

        @GeneratedBy(HashNodes.MapNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class MapRubyHash1Node extends MapBaseNode {

            /**
             * Like the object-array node, it keeps the successor so it can replace a chain tail in
             * place.
             */
            MapRubyHash1Node(MapBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyHash arguments0Value;
                try {
                    // A value that is not a hash reaches the rewrite through the exception result,
                    // with the proc child then evaluated in order.
                    arguments0Value = this.arguments[0].executeRubyHash(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    return super.executeAndSpecialize0(2, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof RubyHash");
                }
                RubyProc arguments1Value;
                try {
                    arguments1Value = this.arguments[1].executeRubyProc(frameValue);
                } catch (UnexpectedResultException ex) {
                    return super.executeAndSpecialize0(2, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof RubyProc");
                }
                // Linked-hash-map storage guard; any other storage leads to a rewrite.
                if (super.isObjectLinkedHashMap(arguments0Value)) {
                    return super.mapObjectLinkedHashMap(frameValue, arguments0Value, arguments1Value);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // State 2 rules out both monomorphic forms, so this either builds a chain or goes
                // generic.
                return super.executeAndSpecialize0(2, frameValue, arguments0Value, arguments1Value, "One of guards [isObjectLinkedHashMap] failed");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyArray value = executeArray(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected RubyArray executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyHash(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyProc(arguments1Value)) {
                    RubyHash arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyHash(arguments0Value);
                    RubyProc arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyProc(arguments1Value);
                    // Maps only values this entry accepts; others continue to the next entry.
                    if (super.isObjectLinkedHashMap(arguments0ValueCast)) {
                        return super.mapObjectLinkedHashMap(frameValue, arguments0ValueCast, arguments1ValueCast);
                    }
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(MapPolymorphicNode currentNode) {
                super.updateTypes(currentNode);
            }

            @Override
            public MapBaseNode copyWithConstructor() {
                return new MapRubyHash1Node(this);
            }

            static MapNode createSpecialization(MapNode current) {
                return new MapRubyHash1Node((MapBaseNode) current);
            }

        }

        /**
         * Head of the chain. It evaluates the children and sends the values through next0 entries.
         */
        @GeneratedBy(HashNodes.MapNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class MapPolymorphicNode extends MapBaseNode {

            /**
             * Marked compilation-final, so compiled code treats the stored class as a constant.
             */
            @CompilerDirectives.CompilationFinal
            private Class<?> arguments0ValuePolymorphicType;
            @CompilerDirectives.CompilationFinal
            private Class<?> arguments1ValuePolymorphicType;

            MapPolymorphicNode(MapBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
                // The children are evaluated here once; chain entries receive the values and never
                // touch their cleared child slots.
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value = this.arguments[1].execute(frameValue);
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyArray value = executeArray(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected void updateTypes(MapPolymorphicNode currentNode) {
                // Starts propagation at the first entry.
                next0.updateTypes(currentNode);
            }

            @Override
            public MapBaseNode copyWithConstructor() {
                return new MapPolymorphicNode(this);
            }

            @Override
            protected RubyArray executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // The head is never an entry of its own chain, so nothing forwards values to it.
                throw new AssertionError("Should not be reached.");
            }

        }

        /**
         * Final form: it evaluates both children and checks both guards on every call, with no
         * further rewrites.
         */
        @GeneratedBy(HashNodes.MapNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class MapGenericNode extends MapBaseNode {

            MapGenericNode(MapBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value = this.arguments[1].execute(frameValue);
                // Unmatched values end in UnsupportedSpecializationException inside
                // executeGeneric0.
                return super.executeGeneric0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyArray value = executeArray(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected RubyArray executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // A generic node replaces the head and so never appears as a chain entry.
                throw new AssertionError("Should not be reached.");
            }

            @Override
            protected void updateTypes(MapPolymorphicNode currentNode) {
            }

            @Override
            public MapBaseNode copyWithConstructor() {
                // Copies keep the children, giving another generic node.
                return new MapGenericNode(this);
            }

            static MapNode createSpecialization(MapNode current) {
                return new MapGenericNode((MapBaseNode) current);
            }

        }

    }

}
