/*
 * Converts an arbitrary Python-level value to a Java double for a Truffle node, dispatching on the
 * runtime type. Boxed Double, Integer, Long and Boolean values go to dedicated conversions. Any
 * other value goes to doObject, which is handed a lookup for the Float special-method slot, a
 * unary call node, class and subtype checks, index-check and index nodes, a double cast, a warning
 * node, a lazy raise node and a string-to-float node. The Inlined variant keeps five
 * specialization bits and one ObjectData reference in the host node passed as the first argument,
 * and activates a specialization the first time a matching value arrives. The Uncached variant
 * keeps no state and rechecks every value on each call.
 */
package com.oracle.graal.python.lib;

import com.oracle.graal.python.builtins.modules.WarningsModuleBuiltins;
import com.oracle.graal.python.builtins.objects.type.SpecialMethodSlot;
import com.oracle.graal.python.nodes.PGuards;
import com.oracle.graal.python.nodes.PRaiseNode;
import com.oracle.graal.python.nodes.PRaiseNodeGen;
import com.oracle.graal.python.nodes.call.special.CallUnaryMethodNode;
import com.oracle.graal.python.nodes.call.special.LookupSpecialMethodSlotNode;
import com.oracle.graal.python.nodes.classes.IsSubtypeNode;
import com.oracle.graal.python.nodes.object.BuiltinClassProfiles;
import com.oracle.graal.python.nodes.object.BuiltinClassProfilesFactory;
import com.oracle.graal.python.nodes.object.GetClassNode;
import com.oracle.graal.python.nodes.object.GetClassNodeGen;
import com.oracle.graal.python.nodes.util.CastToJavaDoubleNode;
import com.oracle.graal.python.nodes.util.CastToJavaDoubleNodeGen;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.Frame;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

@GeneratedBy(PyNumberFloatNode.class)
public final class PyNumberFloatNodeGen {

    /**
     * Updaters over ObjectData's four int state fields; the Inlined constructor slices each into
     * bit ranges so that several inlined helper nodes can share one int without overlapping.
     */
    private static final InlineSupport.StateField OBJECT_PY_NUMBER_FLOAT_NODE_OBJECT_STATE_0_UPDATER = InlineSupport.StateField.create(ObjectData.lookup_(), "object_state_0_");
    private static final InlineSupport.StateField OBJECT_PY_NUMBER_FLOAT_NODE_OBJECT_STATE_1_UPDATER = InlineSupport.StateField.create(ObjectData.lookup_(), "object_state_1_");
    private static final InlineSupport.StateField OBJECT_PY_NUMBER_FLOAT_NODE_OBJECT_STATE_2_UPDATER = InlineSupport.StateField.create(ObjectData.lookup_(), "object_state_2_");
    private static final InlineSupport.StateField OBJECT_PY_NUMBER_FLOAT_NODE_OBJECT_STATE_3_UPDATER = InlineSupport.StateField.create(ObjectData.lookup_(), "object_state_3_");

    /**
     * Returns the shared stateless singleton, so callers outside a node tree can convert values
     * without allocating or specializing.
     */
    @NeverDefault
    public static PyNumberFloatNode getUncached() {
        return PyNumberFloatNodeGen.Uncached.INSTANCE;
    }

    /**
     * The caller must reserve 5 state bits, one per specialization (double, int, long, boolean,
     * object), and one reference slot that will hold the ObjectData created by the object
     * specialization.
     */
    @NeverDefault
    public static PyNumberFloatNode inline(
                    @InlineSupport.RequiredFields({@InlineSupport.RequiredField(bits = 5, value = InlineSupport.StateField.class),
                                    @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class)}) InlineSupport.InlineTarget target) {
        return new PyNumberFloatNodeGen.Inlined(target);
    }

    /**
     * Kept behind a TruffleBoundary so that building the exception, which is reached only on an
     * unmatched value, is never compiled into the fast path.
     */
    @CompilerDirectives.TruffleBoundary
    private static UnsupportedSpecializationException newUnsupportedSpecializationException2(Node thisNode_,
                    Object arg0Value, Object arg1Value) {
        return new UnsupportedSpecializationException(thisNode_, null, arg0Value, arg1Value);
    }

    /**
     * Holds the state and child nodes needed only by doObject; it is allocated the first time that
     * specialization activates, so hosts that only ever see primitives pay for no extra node.
     */
    @GeneratedBy(PyNumberFloatNode.class)
    @DenyReplace
    private static final class ObjectData extends Node implements DSLSupport.SpecializationDataNode {

        /**
         * Bit layout used by the Inlined constructor: state_0 is split 16/16 between the two class
         * nodes; state_1 carries the result profile in bits 0-4, index check in 5-11, index in
         * 12-17, raise in 18 and string-to-float in 19; state_2 bits 0-15 belong to the cast;
         * state_3 is entirely the string-to-float node's.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int object_state_0_;
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int object_state_1_;
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int object_state_2_;
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int object_state_3_;
        /**
         * Reference slots for inlined helpers are reached only through the ReferenceField handles
         * built from their names in the Inlined constructor, so renaming a field here without
         * changing that string breaks the lookup at class initialization.
         */
        @Node.Child @InlineSupport.UnsafeAccessedField private Node object_getClassNode__field1_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node object_getClassNode__field2_;
        /**
         * Unlike the inlined slots, these four are ordinary children, created and inserted once in
         * executeAndSpecialize before the cache is published.
         */
        @Node.Child LookupSpecialMethodSlotNode lookup_;
        @Node.Child CallUnaryMethodNode call_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node object_resultClassNode__field1_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node object_resultClassNode__field2_;
        @Node.Child IsSubtypeNode resultSubtypeNode_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node object_indexCheckNode__field1_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node object_indexNode__field1_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node object_indexNode__field2_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node object_indexNode__field3_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node object_indexNode__field4_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node object_indexNode__field5_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node object_cast__field1_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node object_cast__field2_;
        @Node.Child WarningsModuleBuiltins.WarnNode warnNode_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node object_raiseNode__field1_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node object_fromString__field2_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node object_fromString__field3_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node object_fromString__field4_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node object_fromString__field5_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node object_fromString__field6_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node object_fromString__field7_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node object_fromString__field8_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node object_fromString__field9_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node object_fromString__field10_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node object_fromString__field11_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node object_fromString__field12_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node object_fromString__field13_;

        ObjectData() {
        }

        // Lookup with access to this class's private fields, used by the inline field updaters.
        private static MethodHandles.Lookup lookup_() {
            // Field handles made with this lookup can reach the private fields above because the
            // lookup is created inside ObjectData itself.
            return MethodHandles.lookup();
        }
    }

    /**
     * Inlined form: all mutable state lives in the host node passed as arg0Value, while this
     * object holds only final field descriptors, which is why every state read and write passes
     * arg0Value.
     */
    @GeneratedBy(PyNumberFloatNode.class)
    @DenyReplace
    private static final class Inlined extends PyNumberFloatNode implements UnadoptableNode {

        private final InlineSupport.StateField state_0_;
        private final InlineSupport.ReferenceField<ObjectData> object_cache;
        private final GetClassNode object_getClassNode_;
        private final GetClassNode object_resultClassNode_;
        private final BuiltinClassProfiles.IsBuiltinClassExactProfile object_resultProfile_;
        private final PyIndexCheckNode object_indexCheckNode_;
        private final PyNumberIndexNode object_indexNode_;
        private final CastToJavaDoubleNode object_cast_;
        private final PRaiseNode.Lazy object_raiseNode_;
        private final PyFloatFromString object_fromString_;

        private Inlined(InlineSupport.InlineTarget target) {
            super();
            assert target.getTargetClass().isAssignableFrom(PyNumberFloatNode.class);
            // Index 0 and index 1 must match the order of the RequiredFields declared on inline():
            // first the 5-bit state, then the ObjectData reference.
            this.state_0_ = target.getState(0, 5);
            this.object_cache = target.getReference(1, ObjectData.class);
            // The two class nodes split state_0 exactly: bits 0-15 for the argument's class and
            // bits 16-31 for the result's class.
            this.object_getClassNode_ = GetClassNodeGen.inline(InlineSupport.InlineTarget.create(GetClassNode.class,
                            OBJECT_PY_NUMBER_FLOAT_NODE_OBJECT_STATE_0_UPDATER.subUpdater(0, 16),
                            InlineSupport.ReferenceField.create(ObjectData.lookup_(), "object_getClassNode__field1_", Node.class),
                            InlineSupport.ReferenceField.create(ObjectData.lookup_(), "object_getClassNode__field2_", Node.class)));
            this.object_resultClassNode_ = GetClassNodeGen.inline(InlineSupport.InlineTarget.create(GetClassNode.class,
                            OBJECT_PY_NUMBER_FLOAT_NODE_OBJECT_STATE_0_UPDATER.subUpdater(16, 16),
                            InlineSupport.ReferenceField.create(ObjectData.lookup_(), "object_resultClassNode__field1_", Node.class),
                            InlineSupport.ReferenceField.create(ObjectData.lookup_(), "object_resultClassNode__field2_", Node.class)));
            this.object_resultProfile_ = BuiltinClassProfilesFactory.IsBuiltinClassExactProfileNodeGen.inline(InlineSupport.InlineTarget.create(BuiltinClassProfiles.IsBuiltinClassExactProfile.class,
                            OBJECT_PY_NUMBER_FLOAT_NODE_OBJECT_STATE_1_UPDATER.subUpdater(0, 5)));
            // The offsets chain without gaps: 5 + 7 ends at bit 12, where the index node's 6 bits
            // begin, ending at 18 for the raise bit, leaving bit 19 for the string-to-float node
            // and 20 of 32 bits of state_1 in use.
            this.object_indexCheckNode_ = PyIndexCheckNodeGen.inline(InlineSupport.InlineTarget.create(PyIndexCheckNode.class,
                            OBJECT_PY_NUMBER_FLOAT_NODE_OBJECT_STATE_1_UPDATER.subUpdater(5, 7),
                            InlineSupport.ReferenceField.create(ObjectData.lookup_(), "object_indexCheckNode__field1_", Node.class)));
            this.object_indexNode_ = PyNumberIndexNodeGen.inline(InlineSupport.InlineTarget.create(PyNumberIndexNode.class,
                            OBJECT_PY_NUMBER_FLOAT_NODE_OBJECT_STATE_1_UPDATER.subUpdater(12, 6),
                            InlineSupport.ReferenceField.create(ObjectData.lookup_(), "object_indexNode__field1_", Node.class),
                            InlineSupport.ReferenceField.create(ObjectData.lookup_(), "object_indexNode__field2_", Node.class),
                            InlineSupport.ReferenceField.create(ObjectData.lookup_(), "object_indexNode__field3_", Node.class),
                            InlineSupport.ReferenceField.create(ObjectData.lookup_(), "object_indexNode__field4_", Node.class),
                            InlineSupport.ReferenceField.create(ObjectData.lookup_(), "object_indexNode__field5_", Node.class)));
            this.object_cast_ = CastToJavaDoubleNodeGen.inline(InlineSupport.InlineTarget.create(CastToJavaDoubleNode.class,
                            OBJECT_PY_NUMBER_FLOAT_NODE_OBJECT_STATE_2_UPDATER.subUpdater(0, 16),
                            InlineSupport.ReferenceField.create(ObjectData.lookup_(), "object_cast__field1_", Node.class),
                            InlineSupport.ReferenceField.create(ObjectData.lookup_(), "object_cast__field2_", Node.class)));
            this.object_raiseNode_ = PRaiseNodeGen.LazyNodeGen.inline(InlineSupport.InlineTarget.create(PRaiseNode.Lazy.class,
                            OBJECT_PY_NUMBER_FLOAT_NODE_OBJECT_STATE_1_UPDATER.subUpdater(18, 1),
                            InlineSupport.ReferenceField.create(ObjectData.lookup_(), "object_raiseNode__field1_", Node.class)));
            // The string-to-float node takes two state parts, all 32 bits of state_3 plus bit 19
            // of state_1, and twelve reference slots from ObjectData.
            this.object_fromString_ = PyFloatFromStringNodeGen.inline(InlineSupport.InlineTarget.create(PyFloatFromString.class,
                            OBJECT_PY_NUMBER_FLOAT_NODE_OBJECT_STATE_3_UPDATER.subUpdater(0, 32),
                            OBJECT_PY_NUMBER_FLOAT_NODE_OBJECT_STATE_1_UPDATER.subUpdater(19, 1),
                            InlineSupport.ReferenceField.create(ObjectData.lookup_(), "object_fromString__field2_", Node.class),
                            InlineSupport.ReferenceField.create(ObjectData.lookup_(), "object_fromString__field3_", Node.class),
                            InlineSupport.ReferenceField.create(ObjectData.lookup_(), "object_fromString__field4_", Node.class),
                            InlineSupport.ReferenceField.create(ObjectData.lookup_(), "object_fromString__field5_", Node.class),
                            InlineSupport.ReferenceField.create(ObjectData.lookup_(), "object_fromString__field6_", Node.class),
                            InlineSupport.ReferenceField.create(ObjectData.lookup_(), "object_fromString__field7_", Node.class),
                            InlineSupport.ReferenceField.create(ObjectData.lookup_(), "object_fromString__field8_", Node.class),
                            InlineSupport.ReferenceField.create(ObjectData.lookup_(), "object_fromString__field9_", Node.class),
                            InlineSupport.ReferenceField.create(ObjectData.lookup_(), "object_fromString__field10_", Node.class),
                            InlineSupport.ReferenceField.create(ObjectData.lookup_(), "object_fromString__field11_", Node.class),
                            InlineSupport.ReferenceField.create(ObjectData.lookup_(), "object_fromString__field12_", Node.class),
                            InlineSupport.ReferenceField.create(ObjectData.lookup_(), "object_fromString__field13_", Node.class)));
        }

        /**
         * Tries each active specialization in a fixed order: double, int, long, boolean, then
         * object. A value whose type has no active bit falls through to specialization; for
         * example, with state 0b00011 a Long 5L skips both checks, and executeAndSpecialize then
         * sets 0b100, giving 0b00111.
         */
        @Override
        public double execute(Frame frameValue, Node arg0Value, Object arg1Value) {
            int state_0 = this.state_0_.get(arg0Value);
            if (state_0 != 0 /* any specialization active */) {
                if ((state_0 & 0b1) != 0 /* doDouble(double) */ && arg1Value instanceof Double) {
                    double arg1Value_ = (double) arg1Value;
                    return doDouble(arg1Value_);
                }
                if ((state_0 & 0b10) != 0 /* doInt(int) */ && arg1Value instanceof Integer) {
                    int arg1Value_ = (int) arg1Value;
                    return doInt(arg1Value_);
                }
                if ((state_0 & 0b100) != 0 /* doLong(long) */ && arg1Value instanceof Long) {
                    long arg1Value_ = (long) arg1Value;
                    return doLong(arg1Value_);
                }
                if ((state_0 & 0b1000) != 0 /* doBoolean(boolean) */ && arg1Value instanceof Boolean) {
                    boolean arg1Value_ = (boolean) arg1Value;
                    return doBoolean(arg1Value_);
                }
                // The object bit does not say which argument activated it, so the guard is
                // evaluated again, and a null cache sends the call to the slow path rather than
                // dereferencing it.
                if ((state_0 & 0b10000) != 0 /* doObject */) {
                    ObjectData s4_ = this.object_cache.get(arg0Value);
                    if (s4_ != null) {
                        if (!PGuards.isDouble(arg1Value) && !PGuards.isInteger(arg1Value) && !PGuards.isBoolean(arg1Value)) {
                            return doObject((VirtualFrame) frameValue, s4_, arg1Value, object_getClassNode_, s4_.lookup_, s4_.call_, object_resultClassNode_, object_resultProfile_, s4_.resultSubtypeNode_, object_indexCheckNode_, object_indexNode_, object_cast_, s4_.warnNode_, object_raiseNode_, object_fromString_);
                        }
                    }
                }
            }
            // Discards compiled code that assumed the current bits, so code compiled after the new
            // bit is set includes the added specialization.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, arg0Value, arg1Value);
        }

        /**
         * Checks types in the same order as execute, ORs the matching bit into the state, stores
         * it and runs the conversion; the shown code only ever adds bits, so a node that has seen
         * several types keeps every matching path active.
         */
        private double executeAndSpecialize(Frame frameValue, Node arg0Value, Object arg1Value) {
            int state_0 = this.state_0_.get(arg0Value);
            if (arg1Value instanceof Double) {
                double arg1Value_ = (double) arg1Value;
                state_0 = state_0 | 0b1 /* doDouble(double) */;
                this.state_0_.set(arg0Value, state_0);
                return doDouble(arg1Value_);
            }
            if (arg1Value instanceof Integer) {
                int arg1Value_ = (int) arg1Value;
                state_0 = state_0 | 0b10 /* doInt(int) */;
                this.state_0_.set(arg0Value, state_0);
                return doInt(arg1Value_);
            }
            if (arg1Value instanceof Long) {
                long arg1Value_ = (long) arg1Value;
                state_0 = state_0 | 0b100 /* doLong(long) */;
                this.state_0_.set(arg0Value, state_0);
                return doLong(arg1Value_);
            }
            if (arg1Value instanceof Boolean) {
                boolean arg1Value_ = (boolean) arg1Value;
                state_0 = state_0 | 0b1000 /* doBoolean(boolean) */;
                this.state_0_.set(arg0Value, state_0);
                return doBoolean(arg1Value_);
            }
            // Initialization order matters: allocate and insert ObjectData into the host so it is
            // adopted, create and insert the four children, publish the cache, and only then set
            // the object bit.
            if (!PGuards.isDouble(arg1Value) && !PGuards.isInteger(arg1Value) && !PGuards.isBoolean(arg1Value)) {
                ObjectData s4_ = arg0Value.insert(new ObjectData());
                LookupSpecialMethodSlotNode lookup__ = s4_.insert(LookupSpecialMethodSlotNode.create(SpecialMethodSlot.Float));
                // Each child factory must return a non-null node; a null here fails at once with
                // this message instead of causing a later NullPointerException inside doObject.
                Objects.requireNonNull(lookup__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s4_.lookup_ = lookup__;
                CallUnaryMethodNode call__ = s4_.insert(CallUnaryMethodNode.create());
                Objects.requireNonNull(call__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s4_.call_ = call__;
                IsSubtypeNode resultSubtypeNode__ = s4_.insert(IsSubtypeNode.create());
                Objects.requireNonNull(resultSubtypeNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s4_.resultSubtypeNode_ = resultSubtypeNode__;
                WarningsModuleBuiltins.WarnNode warnNode__ = s4_.insert(WarningsModuleBuiltins.WarnNode.create());
                Objects.requireNonNull(warnNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s4_.warnNode_ = warnNode__;
                // Orders the child-field writes before the cache store, so a thread that reads the
                // published ObjectData also sees its initialized children.
                VarHandle.storeStoreFence();
                this.object_cache.set(arg0Value, s4_);
                state_0 = state_0 | 0b10000 /* doObject */;
                this.state_0_.set(arg0Value, state_0);
                // The locals are passed directly rather than read back from the cache, which
                // avoids a second load on this first call.
                return doObject((VirtualFrame) frameValue, s4_, arg1Value, object_getClassNode_, lookup__, call__, object_resultClassNode_, object_resultProfile_, resultSubtypeNode__, object_indexCheckNode_, object_indexNode_, object_cast_, warnNode__, object_raiseNode_, object_fromString_);
            }
            // Reached only when the value passes none of the guards above; the exception carries
            // the host node and the argument.
            throw PyNumberFloatNodeGen.newUnsupportedSpecializationException2(this, arg0Value, arg1Value);
        }
    }

    /**
     * Stateless fallback that applies the same dispatch on every call and takes uncached helper
     * nodes from their getUncached factories.
     */
    @GeneratedBy(PyNumberFloatNode.class)
    @DenyReplace
    private static final class Uncached extends PyNumberFloatNode implements UnadoptableNode {

        static final Uncached INSTANCE = new Uncached();

        @Override
        public double execute(Frame frameValue, Node arg0Value, Object arg1Value) {
            // Invalidation is issued before any check, so this path always runs in the interpreter
            // and never in compiled code.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            if (arg1Value instanceof Double) {
                double arg1Value_ = (double) arg1Value;
                return doDouble(arg1Value_);
            }
            if (arg1Value instanceof Integer) {
                int arg1Value_ = (int) arg1Value;
                return doInt(arg1Value_);
            }
            if (arg1Value instanceof Long) {
                long arg1Value_ = (long) arg1Value;
                return doLong(arg1Value_);
            }
            if (arg1Value instanceof Boolean) {
                boolean arg1Value_ = (boolean) arg1Value;
                return doBoolean(arg1Value_);
            }
            if (!PGuards.isDouble(arg1Value) && !PGuards.isInteger(arg1Value) && !PGuards.isBoolean(arg1Value)) {
                // The host node arg0Value is passed in place of ObjectData, and one uncached
                // GetClassNode serves both the argument-class and result-class roles.
                return doObject((VirtualFrame) frameValue, arg0Value, arg1Value, GetClassNode.getUncached(), LookupSpecialMethodSlotNode.getUncached(SpecialMethodSlot.Float), CallUnaryMethodNode.getUncached(), GetClassNode.getUncached(), BuiltinClassProfiles.IsBuiltinClassExactProfile.getUncached(), IsSubtypeNode.getUncached(), PyIndexCheckNode.getUncached(), PyNumberIndexNodeGen.getUncached(), CastToJavaDoubleNodeGen.getUncached(), WarningsModuleBuiltins.WarnNode.getUncached(), PRaiseNode.Lazy.getUncached(), PyFloatFromStringNodeGen.getUncached());
            }
            throw PyNumberFloatNodeGen.newUnsupportedSpecializationException2(this, arg0Value, arg1Value);
        }
    }
}
