/*
 * Selects among five static CmpIntNode handlers by the runtime type of the first argument, and
 * records each type it has seen as a bit in an inlined state field owned by a host node.
 * executeCmpInt tries the active handlers in a fixed order. On a miss it drops to the interpreter
 * and calls executeAndSpecialize, which adds the matching bit and handles the call. The object
 * case lazily allocates a CmpObjectData child that holds two dispatch nodes and the storage behind
 * two inlined boolean casts.
 */
package org.renvitia.core.cast;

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
import java.util.Objects;

import org.renvitia.core.numeric.RubyBignum;
import org.renvitia.language.Nil;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyTypes;
import org.renvitia.language.RubyTypesGen;
import org.renvitia.language.dispatch.DispatchNode;

@GeneratedBy(CmpIntNode.class)
public final class CmpIntNodeGen {

    /**
     * One 32-bit updater over CmpObjectData.cmpObject_state_0_, shared by every Inlined instance;
     * the constructor splits it into two 16-bit halves, one per boolean cast.
     */
    private static final InlineSupport.StateField CMP_OBJECT_CMP_INT_NODE_CMP_OBJECT_STATE_0_UPDATER = InlineSupport.StateField.create(CmpObjectData.lookup_(), "cmpObject_state_0_");

    /**
     * The host must supply 7 state bits and one Node reference slot for the CmpObjectData cache.
     * Bits 0-4 mark active handlers and bits 5-6 hold the implicit long cast id.
     */
    @NeverDefault
    public static CmpIntNode inline(@InlineSupport.RequiredFields({@InlineSupport.RequiredField(bits = 7, value = InlineSupport.StateField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class)}) InlineSupport.InlineTarget target) {
        return new Inlined(target);
    }

    @GeneratedBy(CmpIntNode.class)
    @DenyReplace
    private static final class Inlined extends CmpIntNode implements UnadoptableNode {

        private final InlineSupport.StateField state_0_;
        private final InlineSupport.ReferenceField<CmpObjectData> cmpObject_cache;
        private final BooleanCastNode cmpObject_gtCastNode_;
        private final BooleanCastNode cmpObject_ltCastNode_;

        private Inlined(InlineSupport.InlineTarget target) {
            assert target.getTargetClass().isAssignableFrom(CmpIntNode.class);
            // Indexes 0 and 1 follow the order of the RequiredFields declared on inline.
            this.state_0_ = target.getState(0, 7);
            this.cmpObject_cache = target.getReference(1, CmpObjectData.class);
            // These casts keep their state in CmpObjectData fields rather than in the host, so
            // they only have storage once the object case has allocated its data node; bits 0-15
            // go to this cast and bits 16-31 to the next.
            this.cmpObject_gtCastNode_ = BooleanCastNodeGen.inline(InlineSupport.InlineTarget.create(BooleanCastNode.class, CMP_OBJECT_CMP_INT_NODE_CMP_OBJECT_STATE_0_UPDATER.subUpdater(0, 16), InlineSupport.ReferenceField.create(CmpObjectData.lookup_(), "cmpObject_gtCastNode__field1_", Node.class)));
            this.cmpObject_ltCastNode_ = BooleanCastNodeGen.inline(InlineSupport.InlineTarget.create(BooleanCastNode.class, CMP_OBJECT_CMP_INT_NODE_CMP_OBJECT_STATE_0_UPDATER.subUpdater(16, 16), InlineSupport.ReferenceField.create(CmpObjectData.lookup_(), "cmpObject_ltCastNode__field1_", Node.class)));
        }

        @Override
        public int executeCmpInt(Node node, Object arg, Object arg1, Object arg2) {
            int state_0_ = this.state_0_.get(node);
            // Masking with 0x1f skips every check while no handler is active yet; bits 5-6 are
            // cast data, not handler flags.
            if ((state_0_ & 0x1f) != 0 /* any specialization active */) {
                if ((state_0_ & 0x1) != 0 /* is-active cmpInt */ && arg instanceof Integer) {
                    int arg0Integer_ = (int) arg;
                    return CmpIntNode.cmpInt(arg0Integer_, arg1, arg2);
                }
                // Bits 5-6 recall which implicit conversion was chosen when this handler was
                // activated, e.g. state 0x22 gives (0x22 & 0x60) >>> 5 = 1, so only that
                // conversion is tried here.
                if ((state_0_ & 0x2) != 0 /* is-active cmpLong */ && RubyTypesGen.isImplicitLong((state_0_ & 0x60) >>> 5, arg)) {
                    long arg0ImplicitLong_ = RubyTypesGen.asImplicitLong((state_0_ & 0x60) >>> 5, arg);
                    return CmpIntNode.cmpLong(arg0ImplicitLong_, arg1, arg2);
                }
                if ((state_0_ & 0x4) != 0 /* is-active cmpBignum */ && arg instanceof RubyBignum) {
                    RubyBignum arg0RubyBignum_ = (RubyBignum) arg;
                    return CmpIntNode.cmpBignum(arg0RubyBignum_, arg1, arg2);
                }
                if ((state_0_ & 0x8) != 0 /* is-active cmpNil */ && RubyTypes.isNil(arg)) {
                    Nil arg0Nil_ = RubyTypes.asNil(arg);
                    return CmpIntNode.cmpNil(node, arg0Nil_, arg1, arg2);
                }
                if ((state_0_ & 0x10) != 0 /* is-active cmpObject */) {
                    CmpObjectData s4_ = cmpObject_cache.get(node);
                    // A null cache falls through to the slow path instead of being dereferenced.
                    if (s4_ != null) {
                        if (!RubyGuards.isRubyInteger(arg) && !RubyGuards.isNil(arg)) {
                            // The data node is passed as the node argument so the inlined casts,
                            // whose fields live in CmpObjectData, resolve against it.
                            return CmpIntNode.cmpObject(s4_, arg, arg1, arg2, s4_.gtNode_, s4_.ltNode_, cmpObject_gtCastNode_, cmpObject_ltCastNode_);
                        }
                    }
                }
            }
            // Reached on any miss; compiled code is invalidated because the state is about to
            // change.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(node, arg, arg1, arg2);
        }

        /**
         * Bits are only ever ORed in, so a node that has seen several argument types keeps every
         * matching handler active; the checks run in the same order as the fast path, so a given
         * argument lands on the same handler either way.
         */
        private int executeAndSpecialize(Node node, Object arg, Object arg1, Object arg2) {
            int state_0_ = this.state_0_.get(node);
            if (arg instanceof Integer) {
                int arg0Integer_ = (int) arg;
                this.state_0_.set(node, state_0_ = state_0_ | 0x1 /* add-active cmpInt */);
                return CmpIntNode.cmpInt(arg0Integer_, arg1, arg2);
            }
            int implicitLongCast0_;
            if ((implicitLongCast0_ = RubyTypesGen.specializeImplicitLong(arg)) != 0) {
                long arg0ImplicitLong_ = RubyTypesGen.asImplicitLong(implicitLongCast0_, arg);
                // Stores the nonzero cast id beside the handler bit, e.g. id 1 becomes 0x20, which
                // the fast path reads back from bits 5-6.
                state_0_ = state_0_ | (implicitLongCast0_ << 5) /* remember the implicit long cast */;
                this.state_0_.set(node, state_0_ = state_0_ | 0x2 /* add-active cmpLong */);
                return CmpIntNode.cmpLong(arg0ImplicitLong_, arg1, arg2);
            }
            if (arg instanceof RubyBignum) {
                RubyBignum arg0RubyBignum_ = (RubyBignum) arg;
                this.state_0_.set(node, state_0_ = state_0_ | 0x4 /* add-active cmpBignum */);
                return CmpIntNode.cmpBignum(arg0RubyBignum_, arg1, arg2);
            }
            if (RubyTypes.isNil(arg)) {
                Nil arg0Nil_ = RubyTypes.asNil(arg);
                this.state_0_.set(node, state_0_ = state_0_ | 0x8 /* add-active cmpNil */);
                return CmpIntNode.cmpNil(node, arg0Nil_, arg1, arg2);
            }
            if (!RubyGuards.isRubyInteger(arg) && !RubyGuards.isNil(arg)) {
                // The data node is adopted by the host node passed in, because this inlined node
                // cannot itself be adopted; each dispatch node is then adopted by the data node.
                CmpObjectData s4_ = node.insert(new CmpObjectData());
                DispatchNode gtNode__ = s4_.insert(DispatchNode.create());
                Objects.requireNonNull(gtNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s4_.gtNode_ = gtNode__;
                DispatchNode ltNode__ = s4_.insert(DispatchNode.create());
                Objects.requireNonNull(ltNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s4_.ltNode_ = ltNode__;
                // The fence orders the writes of gtNode_ and ltNode_ before the cache reference is
                // published, so a reader of the cache sees initialized children; the state bit is
                // set after both.
                VarHandle.storeStoreFence();
                cmpObject_cache.set(node, s4_);
                this.state_0_.set(node, state_0_ = state_0_ | 0x10 /* add-active cmpObject */);
                return CmpIntNode.cmpObject(s4_, arg, arg1, arg2, gtNode__, ltNode__, cmpObject_gtCastNode_, cmpObject_ltCastNode_);
            }
            // Reached only when arg passes RubyGuards.isRubyInteger or RubyGuards.isNil yet
            // matched none of the type checks above.
            throw new UnsupportedSpecializationException(this, null, node, arg, arg1, arg2);
        }
    }

    @GeneratedBy(CmpIntNode.class)
    @DenyReplace
    private static final class CmpObjectData extends Node implements DSLSupport.SpecializationDataNode {

        /**
         * Bits 0-15 belong to cmpObject_gtCastNode_ and bits 16-31 to cmpObject_ltCastNode_,
         * reached only through the shared updater.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int cmpObject_state_0_;
        @Child DispatchNode gtNode_;
        @Child DispatchNode ltNode_;
        @Child @InlineSupport.UnsafeAccessedField private Node cmpObject_gtCastNode__field1_;
        @Child @InlineSupport.UnsafeAccessedField private Node cmpObject_ltCastNode__field1_;

        CmpObjectData() {
        }

        /**
         * Gives the outer class private access so it can build field updaters over these fields by
         * name.
         */
        private static MethodHandles.Lookup lookup_() {
            return MethodHandles.lookup();
        }

    }
}
