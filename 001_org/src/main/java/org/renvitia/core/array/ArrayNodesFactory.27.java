/*
 * Packs a Ruby array into a RubyString according to a format string, and supplies a factory for
 * the pop node. The pack node works inline: all of its state lives in fields of a host node,
 * reached through field handles. execute tries a linked list of per-format cache entries first.
 * Each entry holds a compiled format call target that it calls through a direct call. When a guard
 * fails, executeAndSpecialize either adds an entry or switches to one uncached path for good,
 * which calls any compiled format indirectly. Both paths share the TruffleString byte-array
 * conversion nodes, which are created once and then reused.
 */
package org.renvitia.core.array;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.RootCallTarget;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.DirectCallNode;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.IndirectCallNode;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;
import com.oracle.truffle.api.profiles.InlinedConditionProfile;
import com.oracle.truffle.api.strings.TruffleString;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;

import org.renvitia.core.array.library.ArrayStoreLibrary;
import org.renvitia.core.encoding.RubyEncoding;
import org.renvitia.core.string.RubyString;
import org.renvitia.core.string.StringHelperNodes;
import org.renvitia.core.string.StringHelperNodesFactory;
import org.renvitia.interop.ToJavaStringNode;
import org.renvitia.interop.ToJavaStringNodeGen;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyNode;
import org.renvitia.language.library.RubyStringLibrary;
import org.renvitia.language.objects.WriteObjectFieldNode;
import org.renvitia.language.objects.WriteObjectFieldNodeGen;

/**
 * Holder for the node factories of ArrayNodes; it has no state of its own.
 */
@GeneratedBy(ArrayNodes.class)
public final class ArrayNodesFactory {

    /**
     * Entry point for the inline pack node; every instance it returns is an Inlined bound to
     * caller-supplied storage.
     */
    @GeneratedBy(ArrayNodes.PackNode.class)
    public static final class PackNodeGen {

        /**
         * The target must provide ten fields in a fixed index order: two state fields of 20 and 12
         * bits, then eight Node reference slots. The constructor reads them by index 0 to 9, so
         * reordering the annotations would misplace the state.
         */
        @NeverDefault
        public static ArrayNodes.PackNode inline(@InlineSupport.RequiredField(value = InlineSupport.StateField.class, bits = 20) @InlineSupport.RequiredField(value = InlineSupport.StateField.class, bits = 12) @InlineSupport.RequiredField(value = InlineSupport.ReferenceField.class, type = Node.class) @InlineSupport.RequiredField(value = InlineSupport.ReferenceField.class, type = Node.class) @InlineSupport.RequiredField(value = InlineSupport.ReferenceField.class, type = Node.class) @InlineSupport.RequiredField(value = InlineSupport.ReferenceField.class, type = Node.class) @InlineSupport.RequiredField(value = InlineSupport.ReferenceField.class, type = Node.class) @InlineSupport.RequiredField(value = InlineSupport.ReferenceField.class, type = Node.class) @InlineSupport.RequiredField(value = InlineSupport.ReferenceField.class, type = Node.class) @InlineSupport.RequiredField(value = InlineSupport.ReferenceField.class, type = Node.class) InlineSupport.InlineTarget target) {
            return new Inlined(target);
        }

        /**
         * Keeps only field handles. Each read or write goes through the node argument, so the node
         * passed to execute must be the same host whose fields the target described.
         */
        @GeneratedBy(ArrayNodes.PackNode.class)
        @DenyReplace
        private static final class Inlined extends ArrayNodes.PackNode implements UnadoptableNode {

            /**
             * Head of the cache list. New entries are prepended, so the newest format is tried
             * first.
             */
            private final InlineSupport.ReferenceField<PackCachedData> packCached_cache;
            /**
             * Twelve bits, split into two 6-bit ranges: bits 0 to 5 for libFormat and bits 6 to 11
             * for libBuffer.
             */
            private final InlineSupport.StateField state_1_;
            /**
             * Bit 0 marks packCached active and bit 1 marks packUncached active. Bit 2 is
             * exceptionProfile, bits 3 to 4 are resizeProfile, bits 5 to 7 are
             * writeAssociatedNode, and bits 8 to 19 are the toJavaString node.
             */
            private final InlineSupport.StateField state_0_;
            /**
             * This slot and writeAssociatedNode_field2_ are the two reference slots the inlined
             * writeAssociatedNode needs.
             */
            private final InlineSupport.ReferenceField<Node> writeAssociatedNode_field1_;
            /**
             * This slot and packUncached_toJavaStringNode__field2_ back the inlined
             * ToJavaStringNode used only by the uncached path.
             */
            private final InlineSupport.ReferenceField<Node> packUncached_toJavaStringNode__field1_;
            private final InlineSupport.ReferenceField<Node> writeAssociatedNode_field2_;
            private final InlineSupport.ReferenceField<Node> packUncached_toJavaStringNode__field2_;
            /**
             * Shared by both specializations and set once. While it is null, execute treats the
             * node as not yet initialized and takes the slow path.
             */
            private final InlineSupport.ReferenceField<TruffleString.FromByteArrayNode> fromByteArrayNode;
            /**
             * Same lifecycle as fromByteArrayNode: set once, shared by both paths, and null until
             * the first specialization.
             */
            private final InlineSupport.ReferenceField<TruffleString.CopyToByteArrayNode> copyToByteArrayNode;
            private final InlinedBranchProfile exceptionProfile;
            /**
             * Set only when the uncached path is activated; the fast path checks it for null
             * before use.
             */
            private final InlineSupport.ReferenceField<IndirectCallNode> packUncached_callPackNode_;
            private final InlinedConditionProfile resizeProfile;
            private final WriteObjectFieldNode writeAssociatedNode;
            private final ToJavaStringNode packUncached_toJavaStringNode_;
            private final RubyStringLibrary libFormat;
            private final RubyStringLibrary libBuffer;

            private Inlined(InlineSupport.InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(ArrayNodes.PackNode.class);
                // Index 0 holds the 20-bit state. The sub-ranges given to the inlined profiles and
                // nodes below must stay inside 20 bits.
                this.state_0_ = target.getState(0, 20);
                this.state_1_ = target.getState(1, 12);
                this.writeAssociatedNode_field1_ = target.getReference(2, Node.class);
                this.writeAssociatedNode_field2_ = target.getReference(3, Node.class);
                this.fromByteArrayNode = target.getReference(4, TruffleString.FromByteArrayNode.class);
                this.copyToByteArrayNode = target.getReference(5, TruffleString.CopyToByteArrayNode.class);
                this.packCached_cache = target.getReference(6, PackCachedData.class);
                // Index 9 is read before 7 and 8. Only the index matters, not the order of these
                // reads.
                this.packUncached_callPackNode_ = target.getReference(9, IndirectCallNode.class);
                this.packUncached_toJavaStringNode__field1_ = target.getReference(7, Node.class);
                this.packUncached_toJavaStringNode__field2_ = target.getReference(8, Node.class);
                // Occupies bit 2 of state_0_.
                this.exceptionProfile = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, this.state_0_.subUpdater(2, 1)));
                // Occupies bits 3 to 4 of state_0_.
                this.resizeProfile = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, this.state_0_.subUpdater(3, 2)));
                // Occupies bits 0 to 5 of state_1_.
                this.libFormat = RubyStringLibrary.inline(InlineSupport.InlineTarget.create(RubyStringLibrary.class, this.state_1_.subUpdater(0, 6)));
                // Occupies bits 6 to 11 of state_1_, so the two libraries together fill all 12
                // bits.
                this.libBuffer = RubyStringLibrary.inline(InlineSupport.InlineTarget.create(RubyStringLibrary.class, this.state_1_.subUpdater(6, 6)));
                // Takes bits 5 to 7 plus the two reference slots at indices 2 and 3.
                this.writeAssociatedNode = WriteObjectFieldNodeGen.inline(InlineSupport.InlineTarget.create(WriteObjectFieldNode.class, this.state_0_.subUpdater(5, 3), this.writeAssociatedNode_field1_, this.writeAssociatedNode_field2_));
                // Takes bits 8 to 19, ending exactly at the 20-bit limit, plus the reference slots
                // at indices 7 and 8.
                this.packUncached_toJavaStringNode_ = ToJavaStringNodeGen.inline(InlineSupport.InlineTarget.create(ToJavaStringNode.class, this.state_0_.subUpdater(8, 12), this.packUncached_toJavaStringNode__field1_, this.packUncached_toJavaStringNode__field2_));
            }

            /**
             * Fast path. It returns through the first specialization whose guards all hold;
             * otherwise it drops to the interpreter and specializes.
             */
            @Override
            @ExplodeLoop
            public RubyString execute(Node node, RubyArray array, Object format, Object buffer) {
                int state_0 = state_0_.get(node);
                // If neither low bit is set, nothing is specialized yet and control goes straight
                // to the slow path.
                if ((state_0 & 0b11) != 0 /* is-active */) {
                    if ((state_0 & 0b1) != 0 /* is-active packCached */) {
                        // ExplodeLoop unrolls this walk in compiled code. The list length is
                        // bounded by the cache limit checked in executeAndSpecialize.
                        for (PackCachedData s0_ = packCached_cache.get(node); s0_ != null; s0_ = s0_.next_) {
                            TruffleString.FromByteArrayNode fromByteArrayNode__ = this.fromByteArrayNode.get(node);
                            if (fromByteArrayNode__ != null) {
                                TruffleString.CopyToByteArrayNode copyToByteArrayNode__ = this.copyToByteArrayNode.get(node);
                                if (copyToByteArrayNode__ != null) {
                                    if (libFormat.isRubyString(node, format)) {
                                        if (libBuffer.isRubyString(node, buffer)) {
                                            // An entry matches only when the incoming format
                                            // compares equal to its cached format, compared with
                                            // the cached encoding.
                                            if (s0_.equalNode_.execute(libFormat, format, s0_.cachedFormat_, s0_.cachedEncoding_)) {
                                                return ArrayNodes.PackNode.packCached(node, array, format, buffer, exceptionProfile, resizeProfile, libFormat, libBuffer, writeAssociatedNode, fromByteArrayNode__, copyToByteArrayNode__, s0_.cachedFormat_, s0_.cachedEncoding_, s0_.cachedFormatLength_, s0_.formatCallTarget_, s0_.callPackNode_, s0_.equalNode_);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The uncached path accepts any pair of Ruby strings, because it does not
                    // depend on a particular format.
                    if ((state_0 & 0b10) != 0 /* is-active packUncached */) {
                        TruffleString.FromByteArrayNode fromByteArrayNode__1 = this.fromByteArrayNode.get(node);
                        if (fromByteArrayNode__1 != null) {
                            TruffleString.CopyToByteArrayNode copyToByteArrayNode__1 = this.copyToByteArrayNode.get(node);
                            if (copyToByteArrayNode__1 != null) {
                                IndirectCallNode callPackNode__ = this.packUncached_callPackNode_.get(node);
                                if (callPackNode__ != null) {
                                    if (libFormat.isRubyString(node, format)) {
                                        if (libBuffer.isRubyString(node, buffer)) {
                                            assert InlineSupport.validate(node, state_0_, packUncached_toJavaStringNode__field1_, packUncached_toJavaStringNode__field2_);
                                            return ArrayNodes.PackNode.packUncached(node, array, format, buffer, exceptionProfile, resizeProfile, libFormat, libBuffer, writeAssociatedNode, fromByteArrayNode__1, copyToByteArrayNode__1, packUncached_toJavaStringNode_, callPackNode__);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Reaching this line means the guards failed. Compiled code built on the current
                // state is invalidated, because specialization is about to change it.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(node, array, format, buffer);
            }

            /**
             * Chooses and installs a specialization, then runs it. Changes to state are made under
             * the slow path, and the list is published with a compare-and-set so that concurrent
             * specializers do not lose entries.
             */
            @SuppressWarnings("static-method")
            private RubyString executeAndSpecialize(Node node, RubyArray array, Object format, Object buffer) {
                int state_0 = state_0_.get(node);
                // The old active bits and cache count are captured before any change, so the
                // finally block can tell whether the node became more polymorphic.
                int oldState_0 = (state_0) & 0b11;
                int oldCacheCount = countCaches(node);
                try {
                    // Once packUncached is active, the cache list has already been cleared, so no
                    // new entries are built.
                    if ((state_0 & 0b10) == 0 /* is-not-active packUncached */) {
                        // Restarted only when the compare-and-set that publishes a new entry loses
                        // a race.
                        cacheLoop:
                        while (true) {
                            int count0_ = 0;
                            // A volatile read, so this thread sees entries published by other
                            // threads.
                            PackCachedData s0_ = packCached_cache.getVolatile(node);
                            // The head is kept so the compare-and-set can check that nobody
                            // prepended in the meantime.
                            PackCachedData s0_original_ = s0_;
                            while (true) {
                                if (s0_ != null) {
                                    // skip cache entries whose guards do not match
                                    if (this.fromByteArrayNode.get(node) == null
                                            || this.copyToByteArrayNode.get(node) == null
                                            || !libFormat.isRubyString(node, format)
                                            || !libBuffer.isRubyString(node, buffer)
                                            || !s0_.equalNode_.execute(libFormat, format, s0_.cachedFormat_, s0_.cachedEncoding_)) {
                                        // count0_ counts entries that did not match. If none
                                        // match, it equals the list length and is compared with
                                        // the cache limit below.
                                        count0_++;
                                        s0_ = s0_.next_;
                                        continue;
                                    }
                                }
                                // No entry matched, so the code tries to build one for this
                                // format.
                                if (s0_ == null) {
                                    if (libFormat.isRubyString(node, format)) {
                                        if (libBuffer.isRubyString(node, buffer)) {
                                            // Snapshot of the format's contents. Together with its
                                            // encoding, this is the key for the new entry.
                                            TruffleString cachedFormat__ = RubyGuards.asTruffleStringUncached(format);
                                            RubyEncoding cachedEncoding__ = libFormat.getEncoding(node, format);
                                            StringHelperNodes.EqualNode equalNode__ = node.insert(StringHelperNodesFactory.EqualNodeGen.create());
                                            // The entry is created only when the format compares
                                            // equal to its own snapshot under the same encoding.
                                            if (equalNode__.execute(libFormat, format, cachedFormat__, cachedEncoding__)) {
                                                // For example, with a limit of 3 and three
                                                // non-matching entries, count0_ is 3, no entry is
                                                // made, s0_ stays null, and execution falls through
                                                // to the uncached path.
                                                if (count0_ < (getCacheLimit())) {
                                                    // The new entry points at the old head. It is not
                                                    // visible to execute until the compare-and-set
                                                    // succeeds.
                                                    s0_ = node.insert(new PackCachedData(s0_original_));
                                                    TruffleString.FromByteArrayNode fromByteArrayNode__shared__ = this.fromByteArrayNode.get(node);
                                                    TruffleString.FromByteArrayNode fromByteArrayNode__;
                                                    if (fromByteArrayNode__shared__ != null) {
                                                        fromByteArrayNode__ = fromByteArrayNode__shared__;
                                                    } else {
                                                        // No shared node exists yet, so a fresh one is
                                                        // adopted under the new entry.
                                                        fromByteArrayNode__ = s0_.insert((TruffleString.FromByteArrayNode.create()));
                                                        if (fromByteArrayNode__ == null) {
                                                            // A null here would be indistinguishable from the
                                                            // uninitialized state of the shared field.
                                                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                                        }
                                                    }
                                                    // Publishes the node only if the shared field is
                                                    // still empty, so a node set earlier is never
                                                    // replaced.
                                                    if (this.fromByteArrayNode.get(node) == null) {
                                                        this.fromByteArrayNode.set(node, fromByteArrayNode__);
                                                    }
                                                    TruffleString.CopyToByteArrayNode copyToByteArrayNode__shared__ = this.copyToByteArrayNode.get(node);
                                                    TruffleString.CopyToByteArrayNode copyToByteArrayNode__;
                                                    if (copyToByteArrayNode__shared__ != null) {
                                                        copyToByteArrayNode__ = copyToByteArrayNode__shared__;
                                                    } else {
                                                        // Same rule as fromByteArrayNode: reuse the shared
                                                        // node if there is one, otherwise create one under
                                                        // the entry.
                                                        copyToByteArrayNode__ = s0_.insert((TruffleString.CopyToByteArrayNode.create()));
                                                        if (copyToByteArrayNode__ == null) {
                                                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                                        }
                                                    }
                                                    if (this.copyToByteArrayNode.get(node) == null) {
                                                        this.copyToByteArrayNode.set(node, copyToByteArrayNode__);
                                                    }
                                                    s0_.cachedFormat_ = (Objects.requireNonNull(cachedFormat__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value."));
                                                    s0_.cachedEncoding_ = (Objects.requireNonNull(cachedEncoding__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value."));
                                                    // Length in bytes of the format in its own encoding;
                                                    // it is computed once per entry.
                                                    s0_.cachedFormatLength_ = (cachedFormat__.byteLength(cachedEncoding__.tencoding));
                                                    // The format is compiled once per entry, from its
                                                    // Java string, into a call target that is reused on
                                                    // every later hit.
                                                    s0_.formatCallTarget_ = ArrayNodes.PackNode.compileFormat(node, RubyGuards.getJavaString(format));
                                                    // A direct call is bound to this entry's target.
                                                    // Because each entry calls a single target, the call
                                                    // can be specialized to it.
                                                    s0_.callPackNode_ = s0_.insert((DirectCallNode.create(s0_.formatCallTarget_)));
                                                    s0_.equalNode_ = (Objects.requireNonNull(s0_.insert(equalNode__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value."));
                                                    // If another thread changed the head, this entry is
                                                    // discarded and the scan restarts against the new
                                                    // list.
                                                    if (!packCached_cache.compareAndSet(node, s0_original_, s0_)) {
                                                        // the cache changed concurrently, start over
                                                        break;
                                                    }
                                                    // Set only after successful publication, so execute
                                                    // never sees the bit without a list.
                                                    state_0 = state_0 | 0b1 /* add-active packCached */;
                                                    state_0_.set(node, state_0);
                                                }
                                            }
                                        }
                                    }
                                }
                                // s0_ is either a matching existing entry or the entry just
                                // published. It is null when the limit was reached or the guards
                                // failed.
                                if (s0_ != null) {
                                    // The shared nodes are read back from the fields, because the
                                    // new entry may have reused nodes set earlier.
                                    return ArrayNodes.PackNode.packCached(node, array, format, buffer, exceptionProfile, resizeProfile, libFormat, libBuffer, writeAssociatedNode, fromByteArrayNode.get(node), copyToByteArrayNode.get(node), s0_.cachedFormat_, s0_.cachedEncoding_, s0_.cachedFormatLength_, s0_.formatCallTarget_, s0_.callPackNode_, s0_.equalNode_);
                                }
                                break cacheLoop;
                            }
                        }
                    }
                    // Neither specialization covers a format or buffer that is not a Ruby string,
                    // so the call is rejected.
                    if (!(libFormat.isRubyString(node, format)) || !(libBuffer.isRubyString(node, buffer))) {
                        throw new UnsupportedSpecializationException(this, null, node, array, format, buffer);
                    }
                    TruffleString.FromByteArrayNode fromByteArrayNode__shared__1 = this.fromByteArrayNode.get(node);
                    TruffleString.FromByteArrayNode fromByteArrayNode__1;
                    if (fromByteArrayNode__shared__1 != null) {
                        fromByteArrayNode__1 = fromByteArrayNode__shared__1;
                    } else {
                        // Unlike the cached branch, here the node is adopted under the host node
                        // itself.
                        fromByteArrayNode__1 = node.insert((TruffleString.FromByteArrayNode.create()));
                        if (fromByteArrayNode__1 == null) {
                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                    }
                    if (this.fromByteArrayNode.get(node) == null) {
                        // The fence orders the node's construction before its publication, so a
                        // thread that reads the reference sees a fully built node.
                        VarHandle.storeStoreFence();
                        this.fromByteArrayNode.set(node, fromByteArrayNode__1);
                    }
                    TruffleString.CopyToByteArrayNode copyToByteArrayNode__shared__1 = this.copyToByteArrayNode.get(node);
                    TruffleString.CopyToByteArrayNode copyToByteArrayNode__1;
                    if (copyToByteArrayNode__shared__1 != null) {
                        copyToByteArrayNode__1 = copyToByteArrayNode__shared__1;
                    } else {
                        copyToByteArrayNode__1 = node.insert((TruffleString.CopyToByteArrayNode.create()));
                        if (copyToByteArrayNode__1 == null) {
                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                    }
                    if (this.copyToByteArrayNode.get(node) == null) {
                        VarHandle.storeStoreFence();
                        this.copyToByteArrayNode.set(node, copyToByteArrayNode__1);
                    }
                    // An indirect call is used because the uncached path must call whatever target
                    // the current format compiles to.
                    IndirectCallNode callPackNode__ = node.insert(IndirectCallNode.create());
                    VarHandle.storeStoreFence();
                    this.packUncached_callPackNode_.set(node, callPackNode__);
                    // deactivate packCached
                    this.packCached_cache.set(node, null);
                    state_0 = state_0 & ~0b1 /* remove-active packCached */;
                    state_0 = state_0 | 0b10 /* add-active packUncached */;
                    state_0_.set(node, state_0);
                    // Checks that the toJavaString state and reference slots belong to this host
                    // node.
                    assert InlineSupport.validate(node, state_0_, packUncached_toJavaStringNode__field1_, packUncached_toJavaStringNode__field2_);
                    return ArrayNodes.PackNode.packUncached(node, array, format, buffer, exceptionProfile, resizeProfile, libFormat, libBuffer, writeAssociatedNode, fromByteArrayNode__1, copyToByteArrayNode__1, packUncached_toJavaStringNode_, packUncached_callPackNode_.get(node));
                } finally {
                    // Polymorphism is reported only when some specialization was active before.
                    // The first specialization of a node is not reported.
                    if (oldState_0 != 0) {
                        checkForPolymorphicSpecialize(node, oldState_0, oldCacheCount);
                    }
                }
            }

            /**
             * Walks the list from the head; it returns 0 when the list is empty.
             */
            private int countCaches(Node node) {
                int cacheCount = 0;
                for (PackCachedData s0_ = this.packCached_cache.get(node); s0_ != null; s0_ = s0_.next_) {
                    cacheCount++;
                }
                return cacheCount;
            }

            /**
             * Reports polymorphic specialization to the runtime in two cases: when the set of
             * active paths changed (for example 0b01 to 0b10 gives an XOR of 0b11), or when the
             * cache list grew (for example from 1 entry to 2).
             */
            private void checkForPolymorphicSpecialize(Node node, int oldState_0, int oldCacheCount) {
                int state_0 = state_0_.get(node);
                {
                    int newState_0 = (state_0) & 0b11;
                    if ((oldState_0 ^ newState_0) != 0) {
                        node.reportPolymorphicSpecialize();
                        return;
                    }
                }
                {
                    int cacheCount = countCaches(node);
                    if (oldCacheCount < cacheCount) {
                        node.reportPolymorphicSpecialize();
                        return;
                    }
                }
            }
        }

        /**
         * One cache entry for one format and its encoding. All fields are filled before the entry
         * is published, so readers see a complete entry.
         */
        @GeneratedBy(ArrayNodes.PackNode.class)
        @DenyReplace
        private static final class PackCachedData extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * Older entry, or null at the tail.
             */
            @Node.Child PackCachedData next_;
            /**
             * CompilationFinal fields are treated as constants in compiled code, which is safe
             * because they are written only before publication.
             */
            @CompilerDirectives.CompilationFinal TruffleString cachedFormat_;
            @CompilerDirectives.CompilationFinal RubyEncoding cachedEncoding_;
            /**
             * Byte length of the cached format in its encoding.
             */
            @CompilerDirectives.CompilationFinal int cachedFormatLength_;
            /**
             * Compiled form of the cached format, invoked through callPackNode_.
             */
            @CompilerDirectives.CompilationFinal RootCallTarget formatCallTarget_;
            @Node.Child DirectCallNode callPackNode_;
            /**
             * Compares each incoming format with cachedFormat_ in execute.
             */
            @Node.Child StringHelperNodes.EqualNode equalNode_;

            PackCachedData(PackCachedData next_) {
                this.next_ = next_;
            }
        }
    }

    /**
     * Singleton factory for the pop node. It validates reflective creation arguments and builds
     * PopNodeGen instances.
     */
    @GeneratedBy(ArrayNodes.PopNode.class)
    public static final class PopNodeFactory implements NodeFactory<ArrayNodes.PopNode> {

        private static final PopNodeFactory POP_NODE_FACTORY_INSTANCE = new PopNodeFactory();

        /**
         * Private, so getInstance provides the only instance.
         */
        private PopNodeFactory() {
        }

        @Override
        public Class<ArrayNodes.PopNode> getNodeClass() {
            return ArrayNodes.PopNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // The pop node executes two RubyNode children.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // Only one constructor shape exists: a single RubyNode array.
            return List.of(
                            List.of(RubyNode[].class));
        }

        @Override
        public ArrayNodes.PopNode createNode(Object... arguments) {
            // Accepts exactly one argument, which must be null or a RubyNode array. A null
            // argument is passed through to create unchanged.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ArrayNodes.PopNode> getInstance() {
            return POP_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ArrayNodes.PopNode create(RubyNode[] argumentNodes) {
            return new PopNodeFactory.PopNodeGen(argumentNodes);
        }

        /**
         * Pop node implementation holding a cache list for the non-empty, shared-storage case.
         */
        @GeneratedBy(ArrayNodes.PopNode.class)
        public static final class PopNodeGen extends ArrayNodes.PopNode {

            /**
             * The handle looks the field up by name, so the string must stay identical to the
             * field declared below it.
             */
            static final InlineSupport.ReferenceField<PopNotEmptySharedStorage0Data> POP_NOT_EMPTY_SHARED_STORAGE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "popNotEmptySharedStorage0_cache", PopNotEmptySharedStorage0Data.class);

            /**
             * Head of the entry list; it is accessed through the updater above as well as
             * directly.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private PopNotEmptySharedStorage0Data popNotEmptySharedStorage0_cache;

            /**
             * One entry of that list. Each entry owns its own store library.
             */
            @GeneratedBy(ArrayNodes.PopNode.class)
            @DenyReplace
            private static final class PopNotEmptySharedStorage0Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Next entry in the list, or null at the tail.
                 */
                @Node.Child PopNotEmptySharedStorage0Data next_;
                /**
                 * Store library adopted as a child of this entry.
                 */
                @Node.Child ArrayStoreLibrary stores_;

                /**
                 * A new entry is linked in front of the given next entry.
                 */
                PopNotEmptySharedStorage0Data(PopNotEmptySharedStorage0Data next_) {
                    this.next_ = next_;
                }
            }

        }
    }
}
