/*
 * Resolves the Ruby class of any value by choosing among four cases kept as bits in an int state:
 * one cached object with a singleton class, any dynamic object, primitive or immutable values, and
 * foreign objects. execute tests the active bits and their guards in a fixed order. On a miss it
 * leaves compiled code and calls executeAndSpecialize, which picks a case, sets its bit and
 * returns that case's result. The same logic appears three times: on this node's own fields; in
 * Inlined, where state and caches live in a host node passed as the node argument; and in
 * Uncached, which caches nothing.
 */
package org.renvitia.language.objects;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;

import org.renvitia.core.klass.RubyClass;
import org.renvitia.language.RubyDynamicObject;
import org.renvitia.language.RubyGuards;

@GeneratedBy(MetaClassNode.class)
public final class MetaClassNodeGen extends MetaClassNode {

    /**
     * Bits 0 to 3 of state_0_ mark the active cases (1 singleton, 2 object, 4 immutable, 8
     * foreign). Bits 4 to 15 belong to the inlined ImmutableClassNode.
     */
    private static final InlineSupport.StateField STATE_0_MetaClassNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
    /**
     * Updater for the state int kept inside each ForeignData, so the foreign class node's state
     * lives on that child node rather than on this one.
     */
    private static final InlineSupport.StateField FOREIGN_META_CLASS_NODE_FOREIGN_STATE_0_UPDATER = InlineSupport.StateField.create(ForeignData.lookup_(), "foreign_state_0_");
    /**
     * Used for the volatile read and compare-and-set of singleton_cache during specialization, so
     * only one of two racing threads installs its entry.
     */
    static final InlineSupport.ReferenceField<SingletonData> SINGLETON_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "singleton_cache", SingletonData.class);
    /**
     * Shares state_0_ with this node: subUpdater(4, 12) gives it 12 bits starting at bit 4,
     * leaving the four low case bits untouched.
     */
    private static final ImmutableClassNode INLINED_IMMUTABLE_IMMUTABLE_CLASS_NODE_ = ImmutableClassNodeGen.inline(InlineSupport.InlineTarget.create(ImmutableClassNode.class, STATE_0_MetaClassNode_UPDATER.subUpdater(4, 12)));
    /**
     * Keeps its 3 state bits and two node references in fields of ForeignData, so the foreign call
     * must pass that ForeignData as its node.
     */
    private static final ForeignClassNode INLINED_FOREIGN_FOREIGN_CLASS_NODE_ = ForeignClassNodeGen.inline(InlineSupport.InlineTarget.create(ForeignClassNode.class, FOREIGN_META_CLASS_NODE_FOREIGN_STATE_0_UPDATER.subUpdater(0, 3), InlineSupport.ReferenceField.create(ForeignData.lookup_(), "foreign_foreignClassNode__field1_", Node.class), InlineSupport.ReferenceField.create(ForeignData.lookup_(), "foreign_foreignClassNode__field2_", Node.class)));

    /**
     * Single shared instance returned by getUncached.
     */
    private static final MetaClassNodeGen.Uncached UNCACHED = new MetaClassNodeGen.Uncached();

    /**
     * Written only in the interpreter after transferToInterpreterAndInvalidate, so compiled code
     * may fold it as a constant.
     */
    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
    /**
     * Holds at most one object whose metaclass is a singleton class. It is null when nothing is
     * cached or after the object case has replaced the singleton case.
     */
    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private SingletonData singleton_cache;
    /**
     * Adopted child created for the first foreign object; null until then.
     */
    @Node.Child private ForeignData foreign_cache;

    private MetaClassNodeGen() {
    }

    /**
     * Fast path: returns through the first active case whose guards hold for object. A value that
     * no active case accepts falls through to respecialization, and when state is zero every value
     * does.
     */
    @Override
    public RubyClass execute(Node node, Object object) {
        int state = state_0_;
        if ((state & 0b1111) != 0 /* is-active MetaClassNode.singleton(Node, RubyDynamicObject, RubyDynamicObject, RubyClass) || MetaClassNode.object(RubyDynamicObject) || MetaClassNode.immutable(Node, Object, ImmutableClassNode) || MetaClassNode.foreign(Node, Object, ForeignClassNode) */) {
            if ((state & 0b11) != 0 /* is-active MetaClassNode.singleton(Node, RubyDynamicObject, RubyDynamicObject, RubyClass) || MetaClassNode.object(RubyDynamicObject) */ && object instanceof RubyDynamicObject) {
                RubyDynamicObject asDynamicObject = (RubyDynamicObject) object;
                // The singleton case matches only by identity with the one cached object, so any
                // other dynamic object drops to the object case below if that case is active.
                if ((state & 0b1) != 0 /* is-active MetaClassNode.singleton(Node, RubyDynamicObject, RubyDynamicObject, RubyClass) */) {
                    SingletonData s1 = singleton_cache;
                    if (s1 != null) {
                        // With assertions enabled, these lines recheck that the guards evaluated
                        // when the entry was cached still give the same answer.
                        assert DSLSupport.assertIdempotence(isSingleContext());
                        if (asDynamicObject == s1.cachedObject_) {
                            assert DSLSupport.assertIdempotence(s1.metaClass_.isSingleton);
                            assert DSLSupport.assertIdempotence(!RubyGuards.isRubyIO(s1.cachedObject_));
                            return MetaClassNode.singleton(this, asDynamicObject, s1.cachedObject_, s1.metaClass_);
                        }
                    }
                }
                if ((state & 0b10) != 0 /* is-active MetaClassNode.object(RubyDynamicObject) */) {
                    return MetaClassNode.object(asDynamicObject);
                }
            }
            if ((state & 0b1100) != 0 /* is-active MetaClassNode.immutable(Node, Object, ImmutableClassNode) || MetaClassNode.foreign(Node, Object, ForeignClassNode) */) {
                // Unlike the singleton entry, the immutable and foreign guards are evaluated again
                // on every call, because no value is cached for them.
                if ((state & 0b100) != 0 /* is-active MetaClassNode.immutable(Node, Object, ImmutableClassNode) */ && RubyGuards.isPrimitiveOrImmutable(object)) {
                    return MetaClassNode.immutable(this, object, INLINED_IMMUTABLE_IMMUTABLE_CLASS_NODE_);
                }
                if ((state & 0b1000) != 0 /* is-active MetaClassNode.foreign(Node, Object, ForeignClassNode) */) {
                    ForeignData foreignData = this.foreign_cache;
                    // Checked for null as well as the bit; a null field sends the call to
                    // respecialization.
                    if (foreignData != null) {
                        if (RubyGuards.isForeignObject(object)) {
                            // The ForeignData is passed as the node, so the inlined
                            // ForeignClassNode finds its state and children in that node's fields.
                            return MetaClassNode.foreign(foreignData, object, INLINED_FOREIGN_FOREIGN_CLASS_NODE_);
                        }
                    }
                }
            }
        }
        // Invalidates compiled code that assumed the current state, because respecialization may
        // change bits the compiler folded as constants.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(node, object);
    }

    /**
     * Picks the case for object in the order dynamic object, primitive or immutable, foreign. It
     * records that case in state_0_ and returns its result; a value matching none of them throws
     * UnsupportedSpecializationException.
     */
    private RubyClass executeAndSpecialize(Node node, Object object) {
        int state = state_0_;
        if (object instanceof RubyDynamicObject) {
            RubyDynamicObject asDynamicObject = (RubyDynamicObject) object;
            // Once the object case is active, the singleton case is not tried again, because the
            // object case accepts every dynamic object.
            if ((state & 0b10) == 0 /* is-not-active MetaClassNode.object(RubyDynamicObject) */) {
                // Repeats only when the compare-and-set below loses to another thread; every other
                // path returns or breaks on the first pass.
                while (true) {
                    int count0_ = 0;
                    // Read with volatile semantics so that an entry installed by another thread is
                    // seen before deciding whether to add one.
                    SingletonData s1_ = SINGLETON_CACHE_UPDATER.getVolatile(this);
                    SingletonData s1_original_ = s1_;
                    if (s1_ != null) {
                        assert DSLSupport.assertIdempotence(isSingleContext());
                        if (asDynamicObject == s1_.cachedObject_) {
                            assert DSLSupport.assertIdempotence(s1_.metaClass_.isSingleton);
                            assert DSLSupport.assertIdempotence(!RubyGuards.isRubyIO(s1_.cachedObject_));
                        } else {
                            // A cached entry for a different object counts toward the limit of
                            // one, so a second distinct object never replaces the first.
                            count0_++;
                            s1_ = null;
                        }
                    }
                    if (s1_ == null) {
                        // Example: the cache holds object A and object B arrives. count0_ is 1, so
                        // the limit check fails, s1_ stays null and control falls through to the
                        // object case.
                        if (count0_ < (1)) {
                            // The cache is filled only when isSingleContext() holds; otherwise the
                            // object case is used.
                            if (isSingleContext()) {
                                RubyClass metaClass = asDynamicObject.getMetaClass();
                                // Only objects whose metaclass is a singleton class, and that are
                                // not RubyIO objects, are cached.
                                if ((metaClass.isSingleton)) {
                                    RubyDynamicObject cachedObject = (asDynamicObject);
                                    if (!(RubyGuards.isRubyIO(cachedObject))) {
                                        s1_ = new SingletonData();
                                        s1_.cachedObject_ = cachedObject;
                                        s1_.metaClass_ = metaClass;
                                        // Installs the entry only if the field still holds the
                                        // value that was read. On failure the loop reads the field
                                        // again and decides again.
                                        if (SINGLETON_CACHE_UPDATER.compareAndSet(this, s1_original_, s1_)) {
                                            state = state | 0b1 /* add-active MetaClassNode.singleton(Node, RubyDynamicObject, RubyDynamicObject, RubyClass) */;
                                            this.state_0_ = state;
                                        } else {
                                            continue;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (s1_ != null) {
                        return MetaClassNode.singleton(this, asDynamicObject, s1_.cachedObject_, s1_.metaClass_);
                    }
                    // Reached when no entry was cached or matched; falls through to the general
                    // object case.
                    break;
                }
            }
            // Switching to the object case drops the singleton entry and clears bit 1, so later
            // calls take only the object path. Example: state 0b0101 becomes 0b0100, then 0b0110
            // once the object bit is added.
            this.singleton_cache = null;
            state = state & 0xfffffffe /* remove-active MetaClassNode.singleton(Node, RubyDynamicObject, RubyDynamicObject, RubyClass) */;
            state = state | 0b10 /* add-active MetaClassNode.object(RubyDynamicObject) */;
            this.state_0_ = state;
            return MetaClassNode.object(asDynamicObject);
        } else if (RubyGuards.isPrimitiveOrImmutable(object)) {
            state = state | 0b100 /* add-active MetaClassNode.immutable(Node, Object, ImmutableClassNode) */;
            this.state_0_ = state;
            return MetaClassNode.immutable(this, object, INLINED_IMMUTABLE_IMMUTABLE_CLASS_NODE_);
        } else if (RubyGuards.isForeignObject(object)) {
            // insert adopts the new node as a child of this node before it is used.
            ForeignData foreignData = this.insert(new ForeignData());
            // Orders the node's initialization before its publication in foreign_cache, so a
            // reader that sees the field sees a fully built node.
            VarHandle.storeStoreFence();
            this.foreign_cache = foreignData;
            state = state | 0b1000 /* add-active MetaClassNode.foreign(Node, Object, ForeignClassNode) */;
            this.state_0_ = state;
            return MetaClassNode.foreign(foreignData, object, INLINED_FOREIGN_FOREIGN_CLASS_NODE_);
        } else {
            // Reached for a value that is not a dynamic object, not primitive or immutable, and
            // not foreign.
            throw new UnsupportedSpecializationException(this, null, node, object);
        }
    }

    /**
     * Kept behind a TruffleBoundary so that building the exception is not compiled into the
     * caller's code.
     */
    @CompilerDirectives.TruffleBoundary
    private static UnsupportedSpecializationException newUnsupportedSpecializationException2(Node node, Object arg0, Object arg1) {
        return new UnsupportedSpecializationException(node, null, arg0, arg1);
    }

    /**
     * Each call returns a fresh node whose state is zero, so its first execute always specializes.
     */
    @NeverDefault
    public static MetaClassNode create() {
        return new MetaClassNodeGen();
    }

    @NeverDefault
    public static MetaClassNode getUncached() {
        return UNCACHED;
    }

    /**
     * Needs a 16-bit state field and two reference fields in the host node: the first reference
     * holds SingletonData and the second holds ForeignData.
     */
    @NeverDefault
    public static MetaClassNode inline(@InlineSupport.RequiredField(bits = 16, value = InlineSupport.StateField.class) @InlineSupport.RequiredField(
            type = Object.class, value = InlineSupport.ReferenceField.class) @InlineSupport.RequiredField(
            type = Node.class, value = InlineSupport.ReferenceField.class) InlineSupport.InlineTarget target) {
        return new Inlined(target);
    }

    /**
     * Cache entry for the singleton case. It pairs the object with the metaclass read when it was
     * cached, and both fields are set before the entry is published by compare-and-set.
     */
    @GeneratedBy(MetaClassNode.class)
    @DenyReplace
    private static final class SingletonData implements DSLSupport.SpecializationDataNode {

        /**
         * Compared by identity with the incoming object.
         */
        @CompilerDirectives.CompilationFinal RubyDynamicObject cachedObject_;
        @CompilerDirectives.CompilationFinal RubyClass metaClass_;

        SingletonData() {
        }
    }

    /**
     * Child node that hosts the inlined ForeignClassNode's state bits and two child references,
     * giving that class node its own storage for each MetaClassNode.
     */
    @GeneratedBy(MetaClassNode.class)
    @DenyReplace
    private static final class ForeignData extends Node implements DSLSupport.SpecializationDataNode {

        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int foreign_state_0_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node foreign_foreignClassNode__field1_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node foreign_foreignClassNode__field2_;

        ForeignData() {
        }

        /**
         * Gives the static updaters access to this class's private fields.
         */
        private static MethodHandles.Lookup lookup_() {
            return MethodHandles.lookup();
        }
    }

    /**
     * Variant whose state and caches live in a host node. Every read and write goes through the
     * node argument, so one instance can serve many hosts.
     */
    @GeneratedBy(MetaClassNode.class)
    @DenyReplace
    private static final class Inlined extends MetaClassNode implements UnadoptableNode {

        private final InlineSupport.StateField state_0_;
        private final InlineSupport.ReferenceField<SingletonData> singleton_cache;
        private final InlineSupport.ReferenceField<ForeignData> foreign_cache;
        private final ImmutableClassNode immutable_immutableClassNode_;
        private final ForeignClassNode foreign_foreignClassNode_;

        /**
         * Binds the host's fields: slot 0 as 16 state bits, slot 1 as the singleton cache and slot
         * 2 as the foreign cache.
         */
        private Inlined(InlineSupport.InlineTarget target) {
            assert target.getTargetClass().isAssignableFrom(MetaClassNode.class);
            this.state_0_ = target.getState(0, 16);
            this.singleton_cache = target.getReference(1, SingletonData.class);
            this.foreign_cache = target.getReference(2, ForeignData.class);
            // The inlined ImmutableClassNode shares bits 4 to 15 of the host's state, as in the
            // outer class.
            this.immutable_immutableClassNode_ = ImmutableClassNodeGen.inline(InlineSupport.InlineTarget.create(ImmutableClassNode.class, this.state_0_.subUpdater(4, 12)));
            // Foreign state stays in ForeignData fields, not in the host, so this uses the same
            // updaters as the outer class.
            this.foreign_foreignClassNode_ = ForeignClassNodeGen.inline(InlineSupport.InlineTarget.create(ForeignClassNode.class, FOREIGN_META_CLASS_NODE_FOREIGN_STATE_0_UPDATER.subUpdater(0, 3), InlineSupport.ReferenceField.create(ForeignData.lookup_(), "foreign_foreignClassNode__field1_", Node.class), InlineSupport.ReferenceField.create(ForeignData.lookup_(), "foreign_foreignClassNode__field2_", Node.class)));
        }

        /**
         * Same dispatch as the outer execute, but it reads state and caches from node and passes
         * node, not this, to the case methods.
         */
        @Override
        public RubyClass execute(Node node, Object object) {
            int state = state_0_.get(node);
            if ((state & 0b1111) != 0 /* is-active MetaClassNode.singleton(Node, RubyDynamicObject, RubyDynamicObject, RubyClass) || MetaClassNode.object(RubyDynamicObject) || MetaClassNode.immutable(Node, Object, ImmutableClassNode) || MetaClassNode.foreign(Node, Object, ForeignClassNode) */) {
                if ((state & 0b11) != 0 /* is-active MetaClassNode.singleton(Node, RubyDynamicObject, RubyDynamicObject, RubyClass) || MetaClassNode.object(RubyDynamicObject) */ && object instanceof RubyDynamicObject) {
                    RubyDynamicObject asDynamicObject = (RubyDynamicObject) object;
                    if ((state & 0b1) != 0 /* is-active MetaClassNode.singleton(Node, RubyDynamicObject, RubyDynamicObject, RubyClass) */) {
                        SingletonData s1 = singleton_cache.get(node);
                        if (s1 != null) {
                            assert DSLSupport.assertIdempotence(isSingleContext());
                            if (asDynamicObject == s1.cachedObject_) {
                                assert DSLSupport.assertIdempotence(s1.metaClass_.isSingleton);
                                assert DSLSupport.assertIdempotence(!RubyGuards.isRubyIO(s1.cachedObject_));
                                return MetaClassNode.singleton(node, asDynamicObject, s1.cachedObject_, s1.metaClass_);
                            }
                        }
                    }
                    if ((state & 0b10) != 0 /* is-active MetaClassNode.object(RubyDynamicObject) */) {
                        return MetaClassNode.object(asDynamicObject);
                    }
                }
                if ((state & 0b1100) != 0 /* is-active MetaClassNode.immutable(Node, Object, ImmutableClassNode) || MetaClassNode.foreign(Node, Object, ForeignClassNode) */) {
                    if ((state & 0b100) != 0 /* is-active MetaClassNode.immutable(Node, Object, ImmutableClassNode) */ && RubyGuards.isPrimitiveOrImmutable(object)) {
                        // With assertions enabled, checks that node is the host that this inlined
                        // state was bound to.
                        assert InlineSupport.validate(node, this.state_0_);
                        return MetaClassNode.immutable(node, object, immutable_immutableClassNode_);
                    }
                    if ((state & 0b1000) != 0 /* is-active MetaClassNode.foreign(Node, Object, ForeignClassNode) */) {
                        ForeignData foreignData = foreign_cache.get(node);
                        if (foreignData != null) {
                            if (RubyGuards.isForeignObject(object)) {
                                return MetaClassNode.foreign(foreignData, object, foreign_foreignClassNode_);
                            }
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(node, object);
        }

        /**
         * Same steps as the outer executeAndSpecialize, with every field access made through node.
         */
        private RubyClass executeAndSpecialize(Node node, Object object) {
            int state = state_0_.get(node);
            if (object instanceof RubyDynamicObject) {
                RubyDynamicObject asDynamicObject = (RubyDynamicObject) object;
                if ((state & 0b10) == 0 /* is-not-active MetaClassNode.object(RubyDynamicObject) */) {
                    while (true) {
                        int count0_ = 0;
                        SingletonData s1_ = singleton_cache.getVolatile(node);
                        SingletonData s1_original_ = s1_;
                        if (s1_ != null) {
                            assert DSLSupport.assertIdempotence(isSingleContext());
                            if (asDynamicObject == s1_.cachedObject_) {
                                assert DSLSupport.assertIdempotence(s1_.metaClass_.isSingleton);
                                assert DSLSupport.assertIdempotence(!RubyGuards.isRubyIO(s1_.cachedObject_));
                            } else {
                                count0_++;
                                s1_ = null;
                            }
                        }
                        if (s1_ == null) {
                            if (count0_ < (1)) {
                                if (isSingleContext()) {
                                    RubyClass metaClass = asDynamicObject.getMetaClass();
                                    if ((metaClass.isSingleton)) {
                                        RubyDynamicObject cachedObject = (asDynamicObject);
                                        if (!(RubyGuards.isRubyIO(cachedObject))) {
                                            s1_ = new SingletonData();
                                            s1_.cachedObject_ = cachedObject;
                                            s1_.metaClass_ = metaClass;
                                            // The compare-and-set acts on the host's field, so
                                            // threads sharing one host race exactly as in the
                                            // outer class.
                                            if (singleton_cache.compareAndSet(node, s1_original_, s1_)) {
                                                state = state | 0b1 /* add-active MetaClassNode.singleton(Node, RubyDynamicObject, RubyDynamicObject, RubyClass) */;
                                                this.state_0_.set(node, state);
                                            } else {
                                                continue;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        if (s1_ != null) {
                            return MetaClassNode.singleton(node, asDynamicObject, s1_.cachedObject_, s1_.metaClass_);
                        }
                        break;
                    }
                }
                singleton_cache.set(node, null);
                state = state & 0xfffffffe /* remove-active MetaClassNode.singleton(Node, RubyDynamicObject, RubyDynamicObject, RubyClass) */;
                state = state | 0b10 /* add-active MetaClassNode.object(RubyDynamicObject) */;
                this.state_0_.set(node, state);
                return MetaClassNode.object(asDynamicObject);
            } else if (RubyGuards.isPrimitiveOrImmutable(object)) {
                state = state | 0b100 /* add-active MetaClassNode.immutable(Node, Object, ImmutableClassNode) */;
                this.state_0_.set(node, state);
                assert InlineSupport.validate(node, this.state_0_);
                return MetaClassNode.immutable(node, object, immutable_immutableClassNode_);
            } else if (RubyGuards.isForeignObject(object)) {
                // The ForeignData child is adopted by the host node, because this instance is
                // unadoptable.
                ForeignData foreignData = node.insert(new ForeignData());
                VarHandle.storeStoreFence();
                foreign_cache.set(node, foreignData);
                state = state | 0b1000 /* add-active MetaClassNode.foreign(Node, Object, ForeignClassNode) */;
                this.state_0_.set(node, state);
                return MetaClassNode.foreign(foreignData, object, foreign_foreignClassNode_);
            } else {
                // The exception names this instance, with node and object as the offending values.
                throw newUnsupportedSpecializationException2(this, node, object);
            }
        }
    }

    /**
     * Used where nothing may be cached: it keeps no state and applies the first matching case on
     * each call.
     */
    @GeneratedBy(MetaClassNode.class)
    @DenyReplace
    private static final class Uncached extends MetaClassNode implements UnadoptableNode {

        /**
         * Dynamic objects always take the object case here, never the singleton case, because no
         * entry can be stored.
         */
        @Override
        @CompilerDirectives.TruffleBoundary
        public RubyClass execute(Node node, Object object) {
            if (object instanceof RubyDynamicObject) {
                RubyDynamicObject asDynamicObject = (RubyDynamicObject) object;
                return MetaClassNode.object(asDynamicObject);
            } else if (RubyGuards.isPrimitiveOrImmutable(object)) {
                // Uses the uncached ImmutableClassNode, so no state is written.
                return MetaClassNode.immutable(node, object, ImmutableClassNodeGen.getUncached());
            } else if (RubyGuards.isForeignObject(object)) {
                // Uses the uncached ForeignClassNode and passes the caller's node directly, since
                // there is no ForeignData child.
                return MetaClassNode.foreign(node, object, ForeignClassNodeGen.getUncached());
            } else {
                throw newUnsupportedSpecializationException2(this, node, object);
            }
        }
    }
}
