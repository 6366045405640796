/*
 * Builds and runs a self-rewriting Ruby node that evaluates one child expression and returns a
 * RubyArray of a RubyHash's values, choosing among three storage checks: isNull, isObjectArray and
 * isObjectLinkedHashMap. A fresh tree starts as ValuesUninitializedNode, which on first execution
 * replaces itself with the specialization whose guard matches. On later mismatches a node is
 * replaced either by another single specialization or by a ValuesPolymorphicNode head over a chain
 * of specializations linked through next0 and ending in an uninitialized tail. A chain that grows
 * past three specializations, or a value no guard accepts, collapses into ValuesGenericNode, which
 * tests every guard on each call. All rewriting goes through executeAndSpecialize0 and runs only
 * in the interpreter.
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

import java.util.Arrays;

import org.jruby.truffle.nodes.RubyNode;
import org.jruby.truffle.nodes.RubyTypesGen;
import org.jruby.truffle.runtime.core.RubyArray;

/**
 * Generated node factories for the hash nodes.
 */
@GeneratedBy(HashNodes.class)
public final class HashNodesFactory {

    /**
     * Factory for HashNodes.ValuesNode trees; create always returns an uninitialized node, so
     * specialization happens lazily on first execution.
     */
    @GeneratedBy(HashNodes.ValuesNode.class)
    public static final class ValuesNodeFactory implements NodeFactory<HashNodes.ValuesNode> {

        /**
         * Lazily filled by getInstance and then reused for every later call.
         */
        private static ValuesNodeFactory valuesNodeFactoryInstance;

        private ValuesNodeFactory() {
        }

        /**
         * Accepts exactly three arguments in the order context, source section, child array, each
         * allowed to be null. Any other count or type raises IllegalArgumentException.
         */
        @Override
        public HashNodes.ValuesNode createNode(Object... arguments) {
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof org.jruby.truffle.runtime.RubyContext) && (arguments[1] == null || arguments[1] instanceof com.oracle.truffle.api.source.SourceSection) && (arguments[2] == null || arguments[2] instanceof org.jruby.truffle.nodes.RubyNode[])) {
                return create((org.jruby.truffle.runtime.RubyContext) arguments[0], (com.oracle.truffle.api.source.SourceSection) arguments[1], (org.jruby.truffle.nodes.RubyNode[]) (org.jruby.truffle.nodes.RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<HashNodes.ValuesNode> getNodeClass() {
            return HashNodes.ValuesNode.class;
        }

        /**
         * Reports the single constructor signature that createNode accepts, in the same order it
         * checks.
         */
        @Override
        public java.util.List<java.util.List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(org.jruby.truffle.runtime.RubyContext.class, com.oracle.truffle.api.source.SourceSection.class, org.jruby.truffle.nodes.RubyNode[].class));
        }

        /**
         * The node has one evaluated child, described by a single RubyNode entry.
         */
        @Override
        public java.util.List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.asList(RubyNode.class);
        }

        /**
         * Wraps an existing node as the generic form, which tests all guards on every execution
         * instead of specializing.
         */
        public static HashNodes.ValuesNode createGeneric(HashNodes.ValuesNode node) {
            return ValuesGenericNode.createSpecialization(node);
        }

        /**
         * Entry point for new trees; the returned node has not yet chosen a specialization.
         */
        public static HashNodes.ValuesNode create(org.jruby.truffle.runtime.RubyContext context, com.oracle.truffle.api.source.SourceSection sourceSection, org.jruby.truffle.nodes.RubyNode[] arguments) {
            return ValuesUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Creates the shared factory on first use; later calls return the same object.
         */
        public static NodeFactory<HashNodes.ValuesNode> getInstance() {
            if (valuesNodeFactoryInstance == null) {
                valuesNodeFactoryInstance = new ValuesNodeFactory();
            }
            return valuesNodeFactoryInstance;
        }

        /**
         * Common base for every state of the node, holding the child expressions and the link to
         * the next entry when the node sits inside a polymorphic chain.
         */
        @GeneratedBy(HashNodes.ValuesNode.class)
        private abstract static class ValuesBaseNode extends HashNodes.ValuesNode {

            /**
             * Only arguments[0] is evaluated; inside a polymorphic chain the copies keep this slot
             * null because the head evaluates the child once and hands the value down.
             */
            @Node.Children protected final RubyNode[] arguments;
            /**
             * Next entry in a polymorphic chain; null while the node is monomorphic, uninitialized
             * outside a chain, or generic.
             */
            @Node.Child protected ValuesBaseNode next0;

            ValuesBaseNode(org.jruby.truffle.runtime.RubyContext context, com.oracle.truffle.api.source.SourceSection sourceSection, org.jruby.truffle.nodes.RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * Used when one state replaces another: the child array is cloned so the replacement
             * owns its own array, and subclasses decide whether next0 is carried over.
             */
            ValuesBaseNode(ValuesBaseNode delegate) {
                super(delegate);
                this.arguments = delegate.arguments.clone();
            }

            /**
             * Called by the chain head or the previous chain entry with an already-evaluated
             * argument; each specialization handles the value if its guard passes, otherwise
             * forwards it along next0.
             */
            protected abstract RubyArray executePolymorphic0(VirtualFrame frameValue, Object arguments0Value);

            /**
             * Walks the chain downward through next0, stopping at the uninitialized tail or
             * generic node, which override this to return immediately.
             */
            protected void updateTypes(ValuesPolymorphicNode node) {
                if (next0 != null) {
                    next0.updateTypes(node);
                }
            }

            /**
             * Rewrites this node and computes the result for the value that just arrived. minimum
             * skips guards that the caller already knows failed, so a node rechecks only guards
             * ordered after its own. Example: a ValuesRubyHash1Node whose isObjectArray guard
             * fails passes 2, so only isObjectLinkedHashMap is tried; if that also fails and next0
             * is null, the node becomes polymorphic. A minimum of 3 skips every guard and goes
             * straight to the polymorphic or generic step.
             */
            protected final RubyArray executeAndSpecialize0(int minimum, VirtualFrame frameValue, Object arguments0Value, java.lang.String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String details0 = createInfo0(reason, arguments0Value);
                // Guards are tried in the fixed order isNull, isObjectArray,
                // isObjectLinkedHashMap; the first passing one decides the replacement, and that
                // replacement also computes this call's result.
                if (minimum <= 2 && (RubyTypesGen.RUBYTYPES.isRubyHash(arguments0Value))) {
                    org.jruby.truffle.runtime.core.RubyHash arguments0ValueRubyHash;
                    arguments0ValueRubyHash = (org.jruby.truffle.runtime.core.RubyHash) RubyTypesGen.RUBYTYPES.asRubyHash(arguments0Value);
                    if (minimum <= 0 && (super.isNull(arguments0ValueRubyHash))) {
                        ValuesBaseNode s1_ = replace((ValuesBaseNode) ValuesRubyHash0Node.createSpecialization(this), details0);
                        return s1_.valuesNull(arguments0ValueRubyHash);
                    }
                    if (minimum <= 1 && (super.isObjectArray(arguments0ValueRubyHash))) {
                        ValuesBaseNode s2_ = replace((ValuesBaseNode) ValuesRubyHash1Node.createSpecialization(this), details0);
                        return s2_.valuesObjectArray(arguments0ValueRubyHash);
                    }
                    if ((super.isObjectLinkedHashMap(arguments0ValueRubyHash))) {
                        ValuesBaseNode s3_ = replace((ValuesBaseNode) ValuesRubyHash2Node.createSpecialization(this), details0);
                        return s3_.valuesObjectLinkedHashMap(arguments0ValueRubyHash);
                    }
                }
                // A monomorphic node (no next0) that failed its own guard, and matched no later
                // one, becomes polymorphic: a copy of itself with its child slot cleared keeps
                // serving its old case, followed by a fresh uninitialized tail. A minimum of 0
                // means the uninitialized node itself found no matching guard, so it skips this
                // step and goes generic.
                if (this.next0 == null && minimum > 0) {
                    ValuesBaseNode current = copyWithConstructor();
                    current.arguments[0] = null;
                    current.next0 = new ValuesUninitializedNode(current);
                    // The new head takes over this node's place and the child expression, so the
                    // argument is evaluated only by the head from now on.
                    ValuesPolymorphicNode p  = new ValuesPolymorphicNode(this);
                    p.next0 = current;
                    replace(p, details0);
                    // The already-evaluated value goes to the new tail, which specializes it as a
                    // second chain entry.
                    return current.next0.executePolymorphic0(frameValue, arguments0Value);
                }
                // Reached when no guard matched: either this is a chain entry, so the whole chain
                // is found through its polymorphic ancestor and replaced, or this is a lone
                // uninitialized node, which replaces itself. Clearing next0 tells
                // ValuesUninitializedNode.executePolymorphic0 that the chain is gone and no type
                // update is needed.
                Node parent = this;
                if (next0 != null) {
                    next0 = null;
                    do {
                        assert parent != null : "No polymorphic parent node.";
                        parent = parent.getParent();
                    } while (!(parent instanceof ValuesPolymorphicNode));
                }
                ValuesBaseNode s4_ = (ValuesBaseNode) parent;
                // The generic replacement computes the result and throws
                // UnsupportedSpecializationException if the value is not a RubyHash matching any
                // guard.
                return (s4_.replace((ValuesBaseNode) ValuesGenericNode.createSpecialization(s4_), details0)).executeGeneric0(arguments0Value);
            }

            /**
             * Returns a new node of the same state built from this one, used when a specialization
             * is kept as the first entry of a new polymorphic chain.
             */
            public abstract ValuesBaseNode copyWithConstructor();

            /**
             * Marked as slow path so compiled code calls it rather than inlining the guard
             * cascade. The guards are checked in the same order as in executeAndSpecialize0.
             */
            @CompilerDirectives.SlowPath
            protected final RubyArray executeGeneric0(Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyHash(arguments0Value)) {
                    org.jruby.truffle.runtime.core.RubyHash arguments0ValueRubyHash;
                    arguments0ValueRubyHash = (org.jruby.truffle.runtime.core.RubyHash) RubyTypesGen.RUBYTYPES.asRubyHash(arguments0Value);
                    if ((super.isNull(arguments0ValueRubyHash))) {
                        return super.valuesNull(arguments0ValueRubyHash);
                    }
                    if ((super.isObjectArray(arguments0ValueRubyHash))) {
                        return super.valuesObjectArray(arguments0ValueRubyHash);
                    }
                    if ((super.isObjectLinkedHashMap(arguments0ValueRubyHash))) {
                        return super.valuesObjectLinkedHashMap(arguments0ValueRubyHash);
                    }
                }
                // Reports the child expression and the offending value, for example a non-hash
                // value or a hash whose storage matches none of the three guards.
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0]}, arguments0Value);
            }

            /**
             * Builds the rewrite reason passed to replace. With detailed reasons enabled, reason R
             * and a value v of class RubyHash give "R (arguments0Value = v (RubyHash))", and a
             * null value gives "R (arguments0Value = null)"; otherwise just R is returned.
             */
            protected static String createInfo0(java.lang.String type, Object arguments0ValueValue) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(type);
                    builder.append(" (");
                    builder.append("arguments0Value").append(" = ").append(arguments0ValueValue);
                    if (arguments0ValueValue != null) {
                        builder.append(" (").append(arguments0ValueValue.getClass().getSimpleName()).append(")");
                    }
                    builder.append(")");
                    return builder.toString();
                } else {
                    return type;
                }
            }
        }

        /**
         * Initial state, and also the tail of every polymorphic chain; it never computes a result
         * itself but always rewrites.
         */
        @GeneratedBy(HashNodes.ValuesNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class ValuesUninitializedNode extends ValuesBaseNode {

            ValuesUninitializedNode(org.jruby.truffle.runtime.RubyContext context, com.oracle.truffle.api.source.SourceSection sourceSection, org.jruby.truffle.nodes.RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            ValuesUninitializedNode(ValuesBaseNode delegate) {
                super(delegate);
            }

            /**
             * Any compiled code containing this node is invalidated before the rewrite, since the
             * tree shape is about to change.
             */
            @Override
            public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
                CompilerDirectives.transferToInterpreterAndInvalidate();

                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                // Minimum 0 because no guard has been tried yet.
                return executeAndSpecialize0(0, frameValue, arguments0Value_, "Uninitialized monomorphic");
            }

            /**
             * Returns the RubyArray from executeArray, or the value carried by an
             * UnexpectedResultException if one escapes.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeArray(frameValue);
                } catch (UnexpectedResultException e) {
                    return e.getResult();
                }
            }

            /**
             * Appends a new specialization at the chain's end. polymorphicDepth counts hops up to
             * the head: a tail directly under the head has depth 1, and a tail below three
             * specializations has depth 4, which exceeds the limit and turns the whole chain
             * generic. So a chain holds at most three specializations.
             */
            @Override
            protected RubyArray executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Node parent = this;
                int polymorphicDepth = 0;
                do {
                    assert parent != null : "No polymorphic parent node.";
                    parent = parent.getParent();
                    polymorphicDepth++;
                } while (!(parent instanceof ValuesPolymorphicNode));
                if (polymorphicDepth > 3) {
                    ValuesBaseNode s4_ = (ValuesBaseNode) parent;
                    return (s4_.replace((ValuesBaseNode) ValuesGenericNode.createSpecialization(s4_), "Polymorphic limit reached (3)")).executeGeneric0(arguments0Value);
                }
                // A fresh tail is attached before specializing, so the specialization that
                // replaces this node inherits it as next0 and the chain stays open for further
                // types.
                this.next0 = new ValuesUninitializedNode(this);
                RubyArray returnValue = executeAndSpecialize0(0, frameValue, arguments0Value, "Uninitialized polymorphic (" + polymorphicDepth + "/3)");
                // next0 is still set only if a specialization was installed; if the chain went
                // generic, executeAndSpecialize0 cleared it and the old head is gone.
                if (this.next0 != null) {
                    ((ValuesPolymorphicNode) parent).updateTypes((ValuesPolymorphicNode) parent);
                }
                return returnValue;
            }

            /**
             * End of the chain walk started by the head.
             */
            @Override
            protected void updateTypes(ValuesPolymorphicNode node) {
                return;
            }

            @Override
            public ValuesBaseNode copyWithConstructor() {
                return new ValuesUninitializedNode(this);
            }

            /**
             * Used by the factory for a new tree; the node has no next0 until it joins a chain.
             */
            static HashNodes.ValuesNode createSpecialization(org.jruby.truffle.runtime.RubyContext context, com.oracle.truffle.api.source.SourceSection sourceSection, org.jruby.truffle.nodes.RubyNode[] arguments) {
                HashNodes.ValuesNode s0_ = new ValuesUninitializedNode(context, sourceSection, arguments);
                return s0_;
            }
        }

        /**
         * Handles hashes whose storage passes the isNull guard; after a failure it rechecks from
         * guard 1 on, via minimum 1.
         */
        @GeneratedBy(HashNodes.ValuesNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ValuesRubyHash0Node extends ValuesBaseNode {

            /**
             * Keeping next0 lets this node replace an uninitialized tail without cutting off the
             * entries after it.
             */
            ValuesRubyHash0Node(ValuesBaseNode delegate) {
                super(delegate);
                this.next0 = delegate.next0;
            }

            @Override
            public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
                org.jruby.truffle.runtime.core.RubyHash arguments0Value_;
                try {
                    // Asks the child for a RubyHash directly; if the child yields something else,
                    // the exception carries the actual value, which is then used for
                    // respecialization.
                    arguments0Value_ = this.arguments[0].executeRubyHash(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected arguments0Value instanceof RubyHash");
                }
                if ((super.isNull(arguments0Value_))) {
                    return super.valuesNull(arguments0Value_);
                }
                // Leaving compiled code is needed before the guard failure triggers a rewrite.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize0(1, frameValue, arguments0Value_, "One of guards [isNull] failed");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeArray(frameValue);
                } catch (UnexpectedResultException e) {
                    return e.getResult();
                }
            }

            /**
             * Chain entry: answers when the value is a RubyHash passing isNull, and otherwise
             * forwards the value unchanged to the next entry, eventually reaching the
             * uninitialized tail.
             */
            @Override
            protected RubyArray executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyHash(arguments0Value)) {
                    org.jruby.truffle.runtime.core.RubyHash arguments0ValueRubyHash;
                    arguments0ValueRubyHash = (org.jruby.truffle.runtime.core.RubyHash) RubyTypesGen.RUBYTYPES.asRubyHash(arguments0Value);
                    if (super.isNull(arguments0ValueRubyHash)) {
                        return super.valuesNull(arguments0ValueRubyHash);
                    }
                }
                return this.next0.executePolymorphic0(frameValue, arguments0Value);
            }

            @Override
            protected void updateTypes(ValuesPolymorphicNode node) {
                super.updateTypes(node);
            }

            @Override
            public ValuesBaseNode copyWithConstructor() {
                return new ValuesRubyHash0Node(this);
            }

            static HashNodes.ValuesNode createSpecialization(HashNodes.ValuesNode current) {
                HashNodes.ValuesNode s1_ = new ValuesRubyHash0Node((ValuesBaseNode) current);
                return s1_;
            }
        }

        /**
         * Handles hashes passing isObjectArray; a failure rechecks only isObjectLinkedHashMap, via
         * minimum 2.
         */
        @GeneratedBy(HashNodes.ValuesNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ValuesRubyHash1Node extends ValuesBaseNode {

            ValuesRubyHash1Node(ValuesBaseNode delegate) {
                super(delegate);
                this.next0 = delegate.next0;
            }

            @Override
            public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
                org.jruby.truffle.runtime.core.RubyHash arguments0Value_;
                try {
                    arguments0Value_ = this.arguments[0].executeRubyHash(frameValue);
                } catch (UnexpectedResultException ex) {
                    // Example: this node sees a hash whose storage passes isNull. With minimum 2,
                    // isNull is skipped, isObjectLinkedHashMap fails, and since next0 is null the
                    // node becomes a head over a copy of itself and a tail. The tail, at depth 2,
                    // then installs ValuesRubyHash0Node for that hash.
                    return executeAndSpecialize0(2, frameValue, ex.getResult(), "Expected arguments0Value instanceof RubyHash");
                }
                if ((super.isObjectArray(arguments0Value_))) {
                    return super.valuesObjectArray(arguments0Value_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize0(2, frameValue, arguments0Value_, "One of guards [isObjectArray] failed");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeArray(frameValue);
                } catch (UnexpectedResultException e) {
                    return e.getResult();
                }
            }

            /**
             * Chain entry for the isObjectArray case; non-matching values continue along next0.
             */
            @Override
            protected RubyArray executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyHash(arguments0Value)) {
                    org.jruby.truffle.runtime.core.RubyHash arguments0ValueRubyHash;
                    arguments0ValueRubyHash = (org.jruby.truffle.runtime.core.RubyHash) RubyTypesGen.RUBYTYPES.asRubyHash(arguments0Value);
                    if (super.isObjectArray(arguments0ValueRubyHash)) {
                        return super.valuesObjectArray(arguments0ValueRubyHash);
                    }
                }
                return this.next0.executePolymorphic0(frameValue, arguments0Value);
            }

            @Override
            protected void updateTypes(ValuesPolymorphicNode node) {
                super.updateTypes(node);
            }

            @Override
            public ValuesBaseNode copyWithConstructor() {
                return new ValuesRubyHash1Node(this);
            }

            static HashNodes.ValuesNode createSpecialization(HashNodes.ValuesNode current) {
                HashNodes.ValuesNode s2_ = new ValuesRubyHash1Node((ValuesBaseNode) current);
                return s2_;
            }
        }

        /**
         * Handles hashes passing isObjectLinkedHashMap; a failure passes minimum 3, which skips
         * every guard and leads only to the polymorphic or generic step.
         */
        @GeneratedBy(HashNodes.ValuesNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ValuesRubyHash2Node extends ValuesBaseNode {

            ValuesRubyHash2Node(ValuesBaseNode delegate) {
                super(delegate);
                this.next0 = delegate.next0;
            }

            @Override
            public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
                org.jruby.truffle.runtime.core.RubyHash arguments0Value_;
                try {
                    arguments0Value_ = this.arguments[0].executeRubyHash(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize0(3, frameValue, ex.getResult(), "Expected arguments0Value instanceof RubyHash");
                }
                if ((super.isObjectLinkedHashMap(arguments0Value_))) {
                    return super.valuesObjectLinkedHashMap(arguments0Value_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize0(3, frameValue, arguments0Value_, "One of guards [isObjectLinkedHashMap] failed");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeArray(frameValue);
                } catch (UnexpectedResultException e) {
                    return e.getResult();
                }
            }

            /**
             * Chain entry for the isObjectLinkedHashMap case; non-matching values continue along
             * next0.
             */
            @Override
            protected RubyArray executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyHash(arguments0Value)) {
                    org.jruby.truffle.runtime.core.RubyHash arguments0ValueRubyHash;
                    arguments0ValueRubyHash = (org.jruby.truffle.runtime.core.RubyHash) RubyTypesGen.RUBYTYPES.asRubyHash(arguments0Value);
                    if (super.isObjectLinkedHashMap(arguments0ValueRubyHash)) {
                        return super.valuesObjectLinkedHashMap(arguments0ValueRubyHash);
                    }
                }
                return this.next0.executePolymorphic0(frameValue, arguments0Value);
            }

            @Override
            protected void updateTypes(ValuesPolymorphicNode node) {
                super.updateTypes(node);
            }

            @Override
            public ValuesBaseNode copyWithConstructor() {
                return new ValuesRubyHash2Node(this);
            }

            static HashNodes.ValuesNode createSpecialization(HashNodes.ValuesNode current) {
                HashNodes.ValuesNode s3_ = new ValuesRubyHash2Node((ValuesBaseNode) current);
                return s3_;
            }
        }

        /**
         * Head of a chain: evaluates the child once per call and passes the value to the first
         * entry; its own executePolymorphic0 is never expected to run because it is never anyone's
         * next0.
         */
        @GeneratedBy(HashNodes.ValuesNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class ValuesPolymorphicNode extends ValuesBaseNode {

            @CompilerDirectives.CompilationFinal
            private Class<?> arguments0ValuePolymorphicType;

            ValuesPolymorphicNode(ValuesBaseNode delegate) {
                super(delegate);
                this.next0 = delegate.next0;
            }

            /**
             * Works on the untyped result of the child, since chain entries may expect different
             * hash storages.
             */
            @Override
            public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
    {
                    return this.next0.executePolymorphic0(frameValue, arguments0Value_);
                }
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeArray(frameValue);
                } catch (UnexpectedResultException e) {
                    return e.getResult();
                }
            }

            /**
             * Starts the walk from the first entry; the head itself has no guard to record.
             */
            @Override
            protected void updateTypes(ValuesPolymorphicNode node) {
                this.next0.updateTypes(node);
            }

            @Override
            public ValuesBaseNode copyWithConstructor() {
                return new ValuesPolymorphicNode(this);
            }

            /**
             * The head is never placed in a next0 slot, so reaching this means the chain is
             * malformed.
             */
            @Override
            protected RubyArray executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                throw new AssertionError("Should not be reached.");
            }
        }

        /**
         * Final state: checks every guard on each call and never rewrites again.
         */
        @GeneratedBy(HashNodes.ValuesNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class ValuesGenericNode extends ValuesBaseNode {

            /**
             * Does not carry next0 over, so the chain that a generic node replaces becomes
             * unreachable from it.
             */
            ValuesGenericNode(ValuesBaseNode delegate) {
                super(delegate);
            }

            @Override
            public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
                // Evaluates the child untyped, since any of the three storage cases may arrive.
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
    {
                    return super.executeGeneric0(arguments0Value_);
                }
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeArray(frameValue);
                } catch (UnexpectedResultException e) {
                    return e.getResult();
                }
            }

            /**
             * A generic node is never placed in a next0 slot.
             */
            @Override
            protected RubyArray executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                throw new AssertionError("Should not be reached.");
            }

            /**
             * No chain follows a generic node, so the walk ends here.
             */
            @Override
            protected void updateTypes(ValuesPolymorphicNode node) {
                return;
            }

            @Override
            public ValuesBaseNode copyWithConstructor() {
                return new ValuesGenericNode(this);
            }

            /**
             * Builds the generic form from whichever node is being replaced, keeping its child
             * array.
             */
            static HashNodes.ValuesNode createSpecialization(HashNodes.ValuesNode current) {
                HashNodes.ValuesNode s0_ = new ValuesGenericNode((ValuesBaseNode) current);
                return s0_;
            }
        }
    }
}
