/*
 * Provides the node factories for eleven digest-related core methods, one nested NodeFactory per
 * node class in DigestNodes. Each factory is a singleton that reports its constructor and child
 * shapes and builds a node subclass from a RubyNode[] of argument nodes. When a built node runs,
 * it evaluates its child nodes and takes a fast path while a state bit is set and the values fit.
 * Otherwise it drops to the interpreter, where executeAndSpecialize sets the bit and calls the
 * inherited method, or throws UnsupportedSpecializationException. UpdateNodeGen also shares a
 * lazily installed UpdateData cache, published by compare-and-set, and getFactories lists all
 * eleven singletons for registration.
 */
package org.renvitia.stdlib.digest;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.strings.TruffleString;

import java.lang.invoke.MethodHandles;
import java.util.List;
import java.util.Objects;

import org.renvitia.builtins.CoreMethodArrayArgumentsNode;
import org.renvitia.core.string.RubyString;
import org.renvitia.language.RubyNode;
import org.renvitia.language.library.RubyStringLibrary;

/**
 * Holds only nested factory classes and the static getFactories list; it has no instance state of
 * its own.
 */
@GeneratedBy(DigestNodes.class)
public final class DigestNodesFactory {

    /**
     * Factory for MD5Node; the node it builds reads no child values, so its execution signature is
     * empty.
     */
    @GeneratedBy(DigestNodes.MD5Node.class)
    public static final class MD5NodeFactory implements NodeFactory<DigestNodes.MD5Node> {

        /**
         * The one shared instance handed out by getInstance; the private constructor keeps callers
         * from making more.
         */
        private static final MD5NodeFactory MD5NODE_FACTORY_INSTANCE = new MD5NodeFactory();

        private MD5NodeFactory() {
        }

        /**
         * Reports a single constructor shape, one RubyNode[] argument, which is the shape
         * createNode checks for.
         */
        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of(RubyNode[].class));
        }

        @Override
        public Class<DigestNodes.MD5Node> getNodeClass() {
            return DigestNodes.MD5Node.class;
        }

        /**
         * Empty because MD5NodeGen.execute evaluates no child nodes before calling md5().
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of();
        }

        /**
         * Accepts exactly one argument that is either null or a RubyNode[], and null is passed
         * through to create; two arguments, or one of another type, throw
         * IllegalArgumentException.
         */
        @Override
        public DigestNodes.MD5Node createNode(Object... argumentValues) {
            if (argumentValues.length == 1 && (argumentValues[0] == null || argumentValues[0] instanceof RubyNode[])) {
                return create((org.renvitia.language.RubyNode[]) argumentValues[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        /**
         * Debug information:
         * Specialization: {@link DigestNodes.MD5Node#md5()}
         *
         */
        public static NodeFactory<DigestNodes.MD5Node> getInstance() {
            return MD5NODE_FACTORY_INSTANCE;
        }

        /**
         * Every call builds a fresh node with new, so the result is never null, as the
         * NeverDefault marker promises.
         */
        @NeverDefault
        public static DigestNodes.MD5Node create(org.renvitia.language.RubyNode[] arguments) {
            return new MD5NodeGen(arguments);
        }

        /**
         * Has no state field and no specialization step; each execute goes straight to md5().
         */
        @GeneratedBy(DigestNodes.MD5Node.class)
        public static final class MD5NodeGen extends DigestNodes.MD5Node {

            private MD5NodeGen(RubyNode[] arguments) {
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                return md5();
            }
        }

    }

    /**
     * Factory for SHA1Node, built the same way as MD5NodeFactory: empty execution signature and
     * one RubyNode[] constructor argument.
     */
    @GeneratedBy(DigestNodes.SHA1Node.class)
    public static final class SHA1NodeFactory implements NodeFactory<DigestNodes.SHA1Node> {

        private static final SHA1NodeFactory SHA1NODE_FACTORY_INSTANCE = new SHA1NodeFactory();

        private SHA1NodeFactory() {
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of(RubyNode[].class));
        }

        @Override
        public Class<DigestNodes.SHA1Node> getNodeClass() {
            return DigestNodes.SHA1Node.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of();
        }

        @Override
        public DigestNodes.SHA1Node createNode(Object... argumentValues) {
            // Same argument check as in MD5NodeFactory.createNode: one value, null or a
            // RubyNode[], or else IllegalArgumentException.
            if (argumentValues.length == 1 && (argumentValues[0] == null || argumentValues[0] instanceof RubyNode[])) {
                return create((org.renvitia.language.RubyNode[]) argumentValues[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        /**
         * Debug information:
         * Specialization: {@link DigestNodes.SHA1Node#sha1()}
         *
         */
        public static NodeFactory<DigestNodes.SHA1Node> getInstance() {
            return SHA1NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static DigestNodes.SHA1Node create(org.renvitia.language.RubyNode[] arguments) {
            return new SHA1NodeGen(arguments);
        }

        /**
         * Each execute calls sha1() directly, with no state bit and no fallback path.
         */
        @GeneratedBy(DigestNodes.SHA1Node.class)
        public static final class SHA1NodeGen extends DigestNodes.SHA1Node {

            private SHA1NodeGen(RubyNode[] arguments) {
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                return sha1();
            }
        }

    }

    /**
     * Factory for SHA256Node, with the same no-child shape as the MD5 and SHA1 factories.
     */
    @GeneratedBy(DigestNodes.SHA256Node.class)
    public static final class SHA256NodeFactory implements NodeFactory<DigestNodes.SHA256Node> {

        private static final SHA256NodeFactory SHA256NODE_FACTORY_INSTANCE = new SHA256NodeFactory();

        private SHA256NodeFactory() {
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of(RubyNode[].class));
        }

        @Override
        public Class<DigestNodes.SHA256Node> getNodeClass() {
            return DigestNodes.SHA256Node.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of();
        }

        @Override
        public DigestNodes.SHA256Node createNode(Object... argumentValues) {
            // One null or RubyNode[] argument is required; any other input throws
            // IllegalArgumentException.
            if (argumentValues.length == 1 && (argumentValues[0] == null || argumentValues[0] instanceof RubyNode[])) {
                return create((org.renvitia.language.RubyNode[]) argumentValues[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        /**
         * Debug information:
         * Specialization: {@link DigestNodes.SHA256Node#sha256()}
         *
         */
        public static NodeFactory<DigestNodes.SHA256Node> getInstance() {
            return SHA256NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static DigestNodes.SHA256Node create(org.renvitia.language.RubyNode[] arguments) {
            return new SHA256NodeGen(arguments);
        }

        /**
         * Every execute delegates straight to sha256().
         */
        @GeneratedBy(DigestNodes.SHA256Node.class)
        public static final class SHA256NodeGen extends DigestNodes.SHA256Node {

            private SHA256NodeGen(RubyNode[] arguments) {
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                return sha256();
            }
        }

    }

    /**
     * Factory for SHA384Node, built like the other hash factories above.
     */
    @GeneratedBy(DigestNodes.SHA384Node.class)
    public static final class SHA384NodeFactory implements NodeFactory<DigestNodes.SHA384Node> {

        private static final SHA384NodeFactory SHA384NODE_FACTORY_INSTANCE = new SHA384NodeFactory();

        private SHA384NodeFactory() {
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of(RubyNode[].class));
        }

        @Override
        public Class<DigestNodes.SHA384Node> getNodeClass() {
            return DigestNodes.SHA384Node.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of();
        }

        @Override
        public DigestNodes.SHA384Node createNode(Object... argumentValues) {
            // Same single-argument check as the other factories; a mismatch throws
            // IllegalArgumentException.
            if (argumentValues.length == 1 && (argumentValues[0] == null || argumentValues[0] instanceof RubyNode[])) {
                return create((org.renvitia.language.RubyNode[]) argumentValues[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        /**
         * Debug information:
         * Specialization: {@link DigestNodes.SHA384Node#sha384()}
         *
         */
        public static NodeFactory<DigestNodes.SHA384Node> getInstance() {
            return SHA384NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static DigestNodes.SHA384Node create(org.renvitia.language.RubyNode[] arguments) {
            return new SHA384NodeGen(arguments);
        }

        /**
         * Every execute delegates straight to sha384().
         */
        @GeneratedBy(DigestNodes.SHA384Node.class)
        public static final class SHA384NodeGen extends DigestNodes.SHA384Node {

            private SHA384NodeGen(RubyNode[] arguments) {
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                return sha384();
            }
        }

    }

    /**
     * Factory for SHA512Node, the last of the five no-child hash factories.
     */
    @GeneratedBy(DigestNodes.SHA512Node.class)
    public static final class SHA512NodeFactory implements NodeFactory<DigestNodes.SHA512Node> {

        private static final SHA512NodeFactory SHA512NODE_FACTORY_INSTANCE = new SHA512NodeFactory();

        private SHA512NodeFactory() {
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of(RubyNode[].class));
        }

        @Override
        public Class<DigestNodes.SHA512Node> getNodeClass() {
            return DigestNodes.SHA512Node.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of();
        }

        @Override
        public DigestNodes.SHA512Node createNode(Object... argumentValues) {
            // Same single-argument check; a mismatch throws IllegalArgumentException.
            if (argumentValues.length == 1 && (argumentValues[0] == null || argumentValues[0] instanceof RubyNode[])) {
                return create((org.renvitia.language.RubyNode[]) argumentValues[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        /**
         * Debug information:
         * Specialization: {@link DigestNodes.SHA512Node#sha512()}
         *
         */
        public static NodeFactory<DigestNodes.SHA512Node> getInstance() {
            return SHA512NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static DigestNodes.SHA512Node create(org.renvitia.language.RubyNode[] arguments) {
            return new SHA512NodeGen(arguments);
        }

        /**
         * Every execute delegates straight to sha512().
         */
        @GeneratedBy(DigestNodes.SHA512Node.class)
        public static final class SHA512NodeGen extends DigestNodes.SHA512Node {

            private SHA512NodeGen(RubyNode[] arguments) {
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                return sha512();
            }
        }

    }

    /**
     * Factory for UpdateNode, the only node here that takes two child values and keeps a per-node
     * cache.
     */
    @GeneratedBy(DigestNodes.UpdateNode.class)
    public static final class UpdateNodeFactory implements NodeFactory<DigestNodes.UpdateNode> {

        private static final UpdateNodeFactory UPDATE_NODE_FACTORY_INSTANCE = new UpdateNodeFactory();

        private UpdateNodeFactory() {
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of(RubyNode[].class));
        }

        @Override
        public Class<DigestNodes.UpdateNode> getNodeClass() {
            return DigestNodes.UpdateNode.class;
        }

        /**
         * Two children, in order: the digest node first, then the string node, matching
         * arguments[0] and arguments[1] in the constructor.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                    RubyNode.class,
                    RubyNode.class);
        }

        @Override
        public DigestNodes.UpdateNode createNode(Object... argumentValues) {
            // The RubyNode[] passed here is split into the two children by the UpdateNodeGen
            // constructor.
            if (argumentValues.length == 1 && (argumentValues[0] == null || argumentValues[0] instanceof RubyNode[])) {
                return create((org.renvitia.language.RubyNode[]) argumentValues[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        /**
         * Debug information:
         * Specialization: {@link DigestNodes.UpdateNode#update(RubyDigest, Object, Node, RubyStringLibrary, TruffleString.GetInternalByteArrayNode)}
         *
         */
        public static NodeFactory<DigestNodes.UpdateNode> getInstance() {
            return UPDATE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static DigestNodes.UpdateNode create(org.renvitia.language.RubyNode[] arguments) {
            return new UpdateNodeGen(arguments);
        }

        /**
         * Runs update on a RubyDigest and a string value, keeping the string library's inline
         * state and a cached byte-array node in a separate UpdateData child.
         */
        @GeneratedBy(DigestNodes.UpdateNode.class)
        public static final class UpdateNodeGen extends DigestNodes.UpdateNode {

            /**
             * Field handle for update_cache; executeAndSpecialize reads through it with
             * getVolatile and publishes with compareAndSet, so two threads specializing at once
             * cannot both install a cache.
             */
            static final InlineSupport.ReferenceField<UpdateNodeGen.UpdateData> UPDATE_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "update_cache", UpdateNodeGen.UpdateData.class);
            /**
             * Handle on UpdateData.update_state_0_, obtained via UpdateData.lookup_() because that
             * field is private to the nested class.
             */
            private static final InlineSupport.StateField UPDATE_UPDATE_NODE_UPDATE_STATE_0_UPDATER = InlineSupport.StateField.create(UpdateNodeGen.UpdateData.lookup_(), "update_state_0_");
            /**
             * One static library object whose per-node state lives in bits 0 to 5 of the
             * update_state_0_ of whichever UpdateData is passed as the node, so every isRubyString
             * call here must be given the UpdateData and not this node.
             */
            private static final RubyStringLibrary INLINED_STRINGS_ = RubyStringLibrary.inline(InlineSupport.InlineTarget.create(RubyStringLibrary.class, UPDATE_UPDATE_NODE_UPDATE_STATE_0_UPDATER.subUpdater(0, 6)));
            /**
             * Bit 0 is set once update has been specialized; it is CompilationFinal, which is why
             * every change to it follows transferToInterpreterAndInvalidate.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Null until the first successful specialization installs an UpdateData; after that it
             * is only replaced through UPDATE_CACHE_UPDATER.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private UpdateNodeGen.UpdateData update_cache;
            @Node.Child private RubyNode digestNode_;
            @Node.Child private RubyNode stringNode_;

            private UpdateNodeGen(RubyNode[] arguments) {
                // A null or too-short arguments array leaves the matching child null rather than
                // throwing here.
                this.digestNode_ = arguments != null && 0 < arguments.length ? arguments[0] : null;
                this.stringNode_ = arguments != null && 1 < arguments.length ? arguments[1] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // State is read once into a local so the check below and the later decision use
                // the same snapshot.
                int state_0 = state_0_;
                // Both children are evaluated before any type check, so their side effects happen
                // even when the fast path is missed.
                Object digestNodeValue_ = this.digestNode_.execute(frameValue);
                Object stringNodeValue_ = this.stringNode_.execute(frameValue);
                // The fast path needs all of: bit 0 set, a RubyDigest first value, an installed
                // cache, and a string value accepted by the cache's inline library state.
                if (state_0 != 0 /* is-active update(RubyDigest, Object, Node, RubyStringLibrary, GetInternalByteArrayNode) */ ) {
                    if (digestNodeValue_ instanceof RubyDigest) {
                        RubyDigest digestNodeValue__ = (RubyDigest) digestNodeValue_;
                        UpdateNodeGen.UpdateData s0_ = this.update_cache;
                        // A null cache can occur only if the state bit is seen before the cache
                        // field, so the null check keeps the fast path from using a missing cache.
                        if (s0_ != null && INLINED_STRINGS_.isRubyString(s0_, stringNodeValue_)) {
                            return DigestNodes.UpdateNode.update(digestNodeValue__, stringNodeValue_, s0_, INLINED_STRINGS_, s0_.getInternalByteArrayNode_);
                        }
                    }
                }
                // Any miss drops compiled code; the already-evaluated values are handed over so
                // the children are not run a second time.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(digestNodeValue_, stringNodeValue_);
            }

            /**
             * Returns RubyDigest, the type update gives back, and throws
             * UnsupportedSpecializationException when no case fits.
             */
            private RubyDigest executeAndSpecialize(Object digestNodeValue, Object stringNodeValue) {
                int state_0 = +state_0_;
                // thisNode ends up as the UpdateData whose inline state was used for the string
                // check, and it is passed to update as its node argument.
                Node thisNode = null;
                if (digestNodeValue instanceof RubyDigest) {
                    RubyDigest digestNodeValue_ = (RubyDigest) digestNodeValue;
                    // Retries when another thread installed a different cache in between.
                    while (true) {
                        // Counts an existing cache that rejected the value; with a limit of one, a
                        // rejected cache blocks making a new one. For example, after a string call
                        // installs a cache, a later call with a non-string second value sets this
                        // to 1, skips creation and ends at the throw.
                        int count0_ = 0;
                        // The volatile read gives the value that compareAndSet below must still
                        // find in the field for the install to succeed.
                        UpdateNodeGen.UpdateData s0_ = UPDATE_CACHE_UPDATER.getVolatile(this);
                        UpdateNodeGen.UpdateData s0_original = s0_;
                        if (s0_ != null) {
                            thisNode = s0_;
                            if (!INLINED_STRINGS_.isRubyString(thisNode, stringNodeValue)) {
                                count0_++;
                                s0_ = null;
                            }
                        }
                        if (s0_ == null && count0_ < 1) {
                            // insert adopts the new UpdateData into this node's tree before it is
                            // used as the inline target for the string check.
                            s0_ = insert(new UpdateNodeGen.UpdateData());
                            thisNode = s0_;
                            if (INLINED_STRINGS_.isRubyString(thisNode, stringNodeValue)) {
                                // The byte-array node is adopted by the UpdateData, not by this
                                // node, so it lives and is replaced together with the cache.
                                TruffleString.GetInternalByteArrayNode getInternalByteArrayNode__ = s0_.insert(TruffleString.GetInternalByteArrayNode.create());
                                // Enforces the never-default rule for this cached value: a null
                                // node would fail here with this message instead of later inside
                                // update.
                                Objects.requireNonNull(getInternalByteArrayNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.getInternalByteArrayNode_ = getInternalByteArrayNode__;
                                // Publishes only if the field still holds the value read at the
                                // top of the loop; on failure this fresh UpdateData is dropped.
                                if (!UPDATE_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                    continue;
                                }
                                // The active bit is set only after the cache has been published,
                                // so a set bit is not paired with a cache that was never
                                // installed.
                                state_0 = state_0 | 0b1;
                                state_0_ = state_0;
                            } else {
                                s0_ = null;
                            }
                        }
                        // Non-null here means either the existing cache accepted the string or a
                        // new one was just installed.
                        if (s0_ != null) {
                            return DigestNodes.UpdateNode.update(digestNodeValue_, stringNodeValue, thisNode, INLINED_STRINGS_, s0_.getInternalByteArrayNode_);
                        }
                        // Reached when the second value fails the string check, whether against an
                        // existing cache or a fresh UpdateData.
                        break;
                    }
                }
                // Thrown for a first value that is not a RubyDigest, or a second value that is not
                // a string; both children and both values are reported.
                throw new UnsupportedSpecializationException(this, new Node[] {this.digestNode_, this.stringNode_}, digestNodeValue, stringNodeValue);
            }

            /**
             * DenyReplace keeps this cache node from being swapped out by node replacement. Being
             * a Node lets it serve as the inline target for INLINED_STRINGS_ and as the parent of
             * the cached byte-array node.
             */
            @DenyReplace
            @GeneratedBy(DigestNodes.UpdateNode.class)
            private static final class UpdateData extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Only bits 0 to 5 are used, through the subUpdater in INLINED_STRINGS_; it is
                 * CompilationFinal like the parent's state.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int update_state_0_;
                @Node.Child TruffleString.GetInternalByteArrayNode getInternalByteArrayNode_;

                UpdateData() {
                }

                /**
                 * Supplies a lookup with private access to this class, which StateField.create
                 * needs to reach update_state_0_.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }
        }

    }

    /**
     * Factory for ResetNode, whose node reads one child, the digest value.
     */
    @GeneratedBy(DigestNodes.ResetNode.class)
    public static final class ResetNodeFactory implements NodeFactory<DigestNodes.ResetNode> {

        private static final ResetNodeFactory RESET_NODE_FACTORY_INSTANCE = new ResetNodeFactory();

        private ResetNodeFactory() {
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of(RubyNode[].class));
        }

        @Override
        public Class<DigestNodes.ResetNode> getNodeClass() {
            return DigestNodes.ResetNode.class;
        }

        /**
         * One child: the node producing the digest passed to reset.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                    RubyNode.class);
        }

        @Override
        public DigestNodes.ResetNode createNode(Object... argumentValues) {
            // The array's first entry becomes the digest child; extra entries are ignored by the
            // constructor.
            if (argumentValues.length == 1 && (argumentValues[0] == null || argumentValues[0] instanceof RubyNode[])) {
                return create((org.renvitia.language.RubyNode[]) argumentValues[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        /**
         * Debug information:
         * Specialization: {@link DigestNodes.ResetNode#reset(RubyDigest)}
         *
         */
        public static NodeFactory<DigestNodes.ResetNode> getInstance() {
            return RESET_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static DigestNodes.ResetNode create(org.renvitia.language.RubyNode[] arguments) {
            return new ResetNodeGen(arguments);
        }

        /**
         * Single-bit specialization: the first RubyDigest sets bit 0, and later RubyDigest values
         * take the fast path.
         */
        @GeneratedBy(DigestNodes.ResetNode.class)
        public static final class ResetNodeGen extends DigestNodes.ResetNode {

            @CompilerDirectives.CompilationFinal private int state_0_;
            @Node.Child private RubyNode digestNode_;

            private ResetNodeGen(RubyNode[] arguments) {
                // A null or empty arguments array leaves digestNode_ null.
                this.digestNode_ = arguments != null && 0 < arguments.length ? arguments[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // State is copied to a local once per call, so the check uses a single reading of
                // the field.
                int state_0 = state_0_;
                Object digestNodeValue_ = this.digestNode_.execute(frameValue);
                // With the bit set but a value that is not a RubyDigest, execution still
                // invalidates and goes to executeAndSpecialize, which then throws.
                if (state_0 != 0 /* is-active reset(RubyDigest) */ ) {
                    if (digestNodeValue_ instanceof RubyDigest) {
                        RubyDigest digestNodeValue__ = (RubyDigest) digestNodeValue_;
                        return this.reset(digestNodeValue__);
                    }
                }
                // Deoptimizes because state_0_ may be written next, and compiled code has treated
                // its value as fixed.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(digestNodeValue_);
            }

            /**
             * Returns RubyDigest as reset does. The bit is set before reset runs, so it stays set
             * even if reset throws.
             */
            private RubyDigest executeAndSpecialize(Object digestNodeValue) {
                int state_0 = +state_0_;
                if (digestNodeValue instanceof RubyDigest) {
                    RubyDigest digestNodeValue_ = (RubyDigest) digestNodeValue;
                    state_0 = state_0 | 0b1;
                    state_0_ = state_0;
                    return this.reset(digestNodeValue_);
                }
                // Any value that is not a RubyDigest ends here, with the digest child and the
                // value reported.
                throw new UnsupportedSpecializationException(this, new Node[] {this.digestNode_}, digestNodeValue);
            }
        }

    }

    /**
     * Factory for DigestNode, which turns a RubyDigest into a RubyString result.
     */
    @GeneratedBy(DigestNodes.DigestNode.class)
    public static final class DigestNodeFactory implements NodeFactory<DigestNodes.DigestNode> {

        private static final DigestNodeFactory DIGEST_NODE_FACTORY_INSTANCE = new DigestNodeFactory();

        private DigestNodeFactory() {
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of(RubyNode[].class));
        }

        @Override
        public Class<DigestNodes.DigestNode> getNodeClass() {
            return DigestNodes.DigestNode.class;
        }

        /**
         * One child, the digest value, as for ResetNode.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                    RubyNode.class);
        }

        @Override
        public DigestNodes.DigestNode createNode(Object... argumentValues) {
            if (argumentValues.length == 1 && (argumentValues[0] == null || argumentValues[0] instanceof RubyNode[])) {
                return create((org.renvitia.language.RubyNode[]) argumentValues[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        /**
         * Debug information:
         * Specialization: {@link DigestNodes.DigestNode#digest(RubyDigest)}
         *
         */
        public static NodeFactory<DigestNodes.DigestNode> getInstance() {
            return DIGEST_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static DigestNodes.DigestNode create(org.renvitia.language.RubyNode[] arguments) {
            return new DigestNodeGen(arguments);
        }

        /**
         * Same single-bit scheme as ResetNodeGen, but the result comes from digest and is a
         * RubyString.
         */
        @GeneratedBy(DigestNodes.DigestNode.class)
        public static final class DigestNodeGen extends DigestNodes.DigestNode {

            @CompilerDirectives.CompilationFinal private int state_0_;
            @Node.Child private RubyNode digestNode_;

            private DigestNodeGen(RubyNode[] arguments) {
                // A missing first entry leaves digestNode_ null.
                this.digestNode_ = arguments != null && 0 < arguments.length ? arguments[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object digestNodeValue_ = this.digestNode_.execute(frameValue);
                // The fast path applies only while bit 0 is set and the value is a RubyDigest;
                // anything else deoptimizes.
                if (state_0 != 0 /* is-active digest(RubyDigest) */ ) {
                    if (digestNodeValue_ instanceof RubyDigest) {
                        RubyDigest digestNodeValue__ = (RubyDigest) digestNodeValue_;
                        return this.digest(digestNodeValue__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(digestNodeValue_);
            }

            /**
             * Returns RubyString because that is digest's result type; a value that is not a
             * RubyDigest throws.
             */
            private RubyString executeAndSpecialize(Object digestNodeValue) {
                int state_0 = +state_0_;
                if (digestNodeValue instanceof RubyDigest) {
                    RubyDigest digestNodeValue_ = (RubyDigest) digestNodeValue;
                    // Setting the bit before the call means later executions skip this method
                    // while their values stay RubyDigest.
                    state_0 = state_0 | 0b1;
                    state_0_ = state_0;
                    return this.digest(digestNodeValue_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.digestNode_}, digestNodeValue);
            }
        }

    }

    /**
     * Factory for DigestBlockLengthNode, whose result is an int.
     */
    @GeneratedBy(DigestNodes.DigestBlockLengthNode.class)
    public static final class DigestBlockLengthNodeFactory implements NodeFactory<DigestNodes.DigestBlockLengthNode> {

        private static final DigestBlockLengthNodeFactory DIGEST_BLOCK_LENGTH_NODE_FACTORY_INSTANCE = new DigestBlockLengthNodeFactory();

        private DigestBlockLengthNodeFactory() {
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of(RubyNode[].class));
        }

        @Override
        public Class<DigestNodes.DigestBlockLengthNode> getNodeClass() {
            return DigestNodes.DigestBlockLengthNode.class;
        }

        /**
         * One child, the digest value.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                    RubyNode.class);
        }

        @Override
        public DigestNodes.DigestBlockLengthNode createNode(Object... argumentValues) {
            if (argumentValues.length == 1 && (argumentValues[0] == null || argumentValues[0] instanceof RubyNode[])) {
                return create((org.renvitia.language.RubyNode[]) argumentValues[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        /**
         * Debug information:
         * Specialization: {@link DigestNodes.DigestBlockLengthNode#digestBlockLength(RubyDigest)}
         *
         */
        public static NodeFactory<DigestNodes.DigestBlockLengthNode> getInstance() {
            return DIGEST_BLOCK_LENGTH_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static DigestNodes.DigestBlockLengthNode create(org.renvitia.language.RubyNode[] arguments) {
            return new DigestBlockLengthNodeGen(arguments);
        }

        /**
         * The int from digestBlockLength is boxed to Object by execute's return type.
         */
        @GeneratedBy(DigestNodes.DigestBlockLengthNode.class)
        public static final class DigestBlockLengthNodeGen extends DigestNodes.DigestBlockLengthNode {

            @CompilerDirectives.CompilationFinal private int state_0_;
            @Node.Child private RubyNode digestNode_;

            private DigestBlockLengthNodeGen(RubyNode[] arguments) {
                // A null or empty array leaves digestNode_ null.
                this.digestNode_ = arguments != null && 0 < arguments.length ? arguments[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object digestNodeValue_ = this.digestNode_.execute(frameValue);
                // Bit 0 is set only by executeAndSpecialize, so the very first call always takes
                // the slow path.
                if (state_0 != 0 /* is-active digestBlockLength(RubyDigest) */ ) {
                    if (digestNodeValue_ instanceof RubyDigest) {
                        RubyDigest digestNodeValue__ = (RubyDigest) digestNodeValue_;
                        return this.digestBlockLength(digestNodeValue__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(digestNodeValue_);
            }

            /**
             * Returns a primitive int; a value that is not a RubyDigest throws
             * UnsupportedSpecializationException.
             */
            private int executeAndSpecialize(Object digestNodeValue) {
                int state_0 = +state_0_;
                if (digestNodeValue instanceof RubyDigest) {
                    RubyDigest digestNodeValue_ = (RubyDigest) digestNodeValue;
                    state_0 = state_0 | 0b1;
                    state_0_ = state_0;
                    return this.digestBlockLength(digestNodeValue_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.digestNode_}, digestNodeValue);
            }
        }

    }

    /**
     * Factory for DigestLengthNode, which also returns an int.
     */
    @GeneratedBy(DigestNodes.DigestLengthNode.class)
    public static final class DigestLengthNodeFactory implements NodeFactory<DigestNodes.DigestLengthNode> {

        private static final DigestLengthNodeFactory DIGEST_LENGTH_NODE_FACTORY_INSTANCE = new DigestLengthNodeFactory();

        private DigestLengthNodeFactory() {
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of(RubyNode[].class));
        }

        @Override
        public Class<DigestNodes.DigestLengthNode> getNodeClass() {
            return DigestNodes.DigestLengthNode.class;
        }

        /**
         * One child, the digest value.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                    RubyNode.class);
        }

        @Override
        public DigestNodes.DigestLengthNode createNode(Object... argumentValues) {
            if (argumentValues.length == 1 && (argumentValues[0] == null || argumentValues[0] instanceof RubyNode[])) {
                return create((org.renvitia.language.RubyNode[]) argumentValues[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        /**
         * Debug information:
         * Specialization: {@link DigestNodes.DigestLengthNode#digestLength(RubyDigest)}
         *
         */
        public static NodeFactory<DigestNodes.DigestLengthNode> getInstance() {
            return DIGEST_LENGTH_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static DigestNodes.DigestLengthNode create(org.renvitia.language.RubyNode[] arguments) {
            return new DigestLengthNodeGen(arguments);
        }

        /**
         * Same single-bit scheme as DigestBlockLengthNodeGen, calling digestLength instead.
         */
        @GeneratedBy(DigestNodes.DigestLengthNode.class)
        public static final class DigestLengthNodeGen extends DigestNodes.DigestLengthNode {

            @CompilerDirectives.CompilationFinal private int state_0_;
            @Node.Child private RubyNode digestNode_;

            private DigestLengthNodeGen(RubyNode[] arguments) {
                // A missing first entry leaves digestNode_ null.
                this.digestNode_ = arguments != null && 0 < arguments.length ? arguments[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object digestNodeValue_ = this.digestNode_.execute(frameValue);
                // Fast path only while bit 0 is set and the value is a RubyDigest.
                if (state_0 != 0 /* is-active digestLength(RubyDigest) */ ) {
                    if (digestNodeValue_ instanceof RubyDigest) {
                        RubyDigest digestNodeValue__ = (RubyDigest) digestNodeValue_;
                        return this.digestLength(digestNodeValue__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(digestNodeValue_);
            }

            /**
             * Sets bit 0 and calls digestLength for a RubyDigest; otherwise throws.
             */
            private int executeAndSpecialize(Object digestNodeValue) {
                int state_0 = +state_0_;
                if (digestNodeValue instanceof RubyDigest) {
                    RubyDigest digestNodeValue_ = (RubyDigest) digestNodeValue;
                    state_0 = state_0 | 0b1;
                    state_0_ = state_0;
                    return this.digestLength(digestNodeValue_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.digestNode_}, digestNodeValue);
            }
        }

    }

    /**
     * Factory for BubbleBabbleNode, whose single child yields a string value rather than a
     * RubyDigest.
     */
    @GeneratedBy(DigestNodes.BubbleBabbleNode.class)
    public static final class BubbleBabbleNodeFactory implements NodeFactory<DigestNodes.BubbleBabbleNode> {

        private static final BubbleBabbleNodeFactory BUBBLE_BABBLE_NODE_FACTORY_INSTANCE = new BubbleBabbleNodeFactory();

        private BubbleBabbleNodeFactory() {
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of(RubyNode[].class));
        }

        @Override
        public Class<DigestNodes.BubbleBabbleNode> getNodeClass() {
            return DigestNodes.BubbleBabbleNode.class;
        }

        /**
         * One child, whose value must pass the string library check.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                    RubyNode.class);
        }

        @Override
        public DigestNodes.BubbleBabbleNode createNode(Object... argumentValues) {
            if (argumentValues.length == 1 && (argumentValues[0] == null || argumentValues[0] instanceof RubyNode[])) {
                return create((org.renvitia.language.RubyNode[]) argumentValues[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        /**
         * Debug information:
         * Specialization: {@link DigestNodes.BubbleBabbleNode#bubblebabble(Object, RubyStringLibrary)}
         *
         */
        public static NodeFactory<DigestNodes.BubbleBabbleNode> getInstance() {
            return BUBBLE_BABBLE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static DigestNodes.BubbleBabbleNode create(org.renvitia.language.RubyNode[] arguments) {
            return new BubbleBabbleNodeGen(arguments);
        }

        /**
         * Keeps two state words: state_0_ holds the active bit, and state_1_ holds the inline
         * state of the string library, so the two are kept apart.
         */
        @GeneratedBy(DigestNodes.BubbleBabbleNode.class)
        public static final class BubbleBabbleNodeGen extends DigestNodes.BubbleBabbleNode {

            /**
             * Handle on this node's own state_1_, in place of the separate cache node
             * UpdateNodeGen uses.
             */
            private static final InlineSupport.StateField STATE_1_BubbleBabbleNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_1_");
            /**
             * Library state occupies bits 0 to 5 of state_1_, so the isRubyString checks below
             * pass this as the node.
             */
            private static final RubyStringLibrary INLINED_STRINGS_ = RubyStringLibrary.inline(InlineSupport.InlineTarget.create(RubyStringLibrary.class, STATE_1_BubbleBabbleNode_UPDATER.subUpdater(0, 6)));
            @CompilerDirectives.CompilationFinal private int state_0_;
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_1_;
            @Node.Child private RubyNode digestNode_;

            private BubbleBabbleNodeGen(RubyNode[] arguments) {
                // A null or empty arguments array leaves digestNode_ null.
                this.digestNode_ = arguments != null && 0 < arguments.length ? arguments[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object digestNodeValue_ = this.digestNode_.execute(frameValue);
                if (state_0 != 0 /* is-active bubblebabble(Object, RubyStringLibrary) */ ) {
                    // The raw Object value is passed on unchanged, together with the library, to
                    // bubblebabble.
                    if (INLINED_STRINGS_.isRubyString(this, digestNodeValue_)) {
                        return bubblebabble(digestNodeValue_, INLINED_STRINGS_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(digestNodeValue_);
            }

            /**
             * Returns RubyString. For example, a first call with a string value finds state 0,
             * skips the first block, passes the second check, sets bit 0 and calls bubblebabble. A
             * non-string value fails both checks and throws.
             */
            private RubyString executeAndSpecialize(Object digestNodeValue) {
                int state_0 = +state_0_;
                boolean digestNodeValue_bubbleBabble$cast = false;
                // Handles a call that reaches here while the bit is already set and the value is a
                // string, without writing the state again.
                if (state_0 != 0 /* is-active bubblebabble(Object, RubyStringLibrary) */ ) {
                    if (INLINED_STRINGS_.isRubyString(this, digestNodeValue)) {
                        digestNodeValue_bubbleBabble$cast = true;
                    }
                }
                if (!digestNodeValue_bubbleBabble$cast) {
                    // The state_0 == 0 test means the bit is written only on the first activation.
                    if (INLINED_STRINGS_.isRubyString(this, digestNodeValue) && state_0 == 0) {
                        state_0 = state_0 | 0b1;
                        state_0_ = state_0;
                        digestNodeValue_bubbleBabble$cast = true;
                    }
                }
                if (digestNodeValue_bubbleBabble$cast) {
                    return bubblebabble(digestNodeValue, INLINED_STRINGS_);
                }
                // Thrown for any value the string library does not accept, reporting the child and
                // the value.
                throw new UnsupportedSpecializationException(this, new Node[] {this.digestNode_}, digestNodeValue);
            }
        }

    }

    /**
     * Lists all eleven factory singletons in a fixed order in an immutable List.of; the element
     * type requires each node class to be a CoreMethodArrayArgumentsNode.
     */
    public static List<NodeFactory<? extends CoreMethodArrayArgumentsNode>> getFactories() {
        return List.of(
                MD5NodeFactory.getInstance(),
                SHA1NodeFactory.getInstance(),
                SHA256NodeFactory.getInstance(),
                SHA384NodeFactory.getInstance(),
                SHA512NodeFactory.getInstance(),
                UpdateNodeFactory.getInstance(),
                ResetNodeFactory.getInstance(),
                DigestNodeFactory.getInstance(),
                DigestBlockLengthNodeFactory.getInstance(),
                DigestLengthNodeFactory.getInstance(),
                BubbleBabbleNodeFactory.getInstance());
    }

}
