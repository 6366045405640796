/*
 * Answers, as a boolean, whether a value can be treated as a double, with one CanBeDoubleNode
 * entry point per case: Double, Integer, Long, Boolean, TruffleString, PythonBuiltinClassType, and
 * a generic case for any other object. Two forms are provided. Uncached checks the types in that
 * fixed order on every call and uses uncached helper nodes. Inlined keeps seven activation bits in
 * a host field and grows them on demand through executeAndSpecialize. For the generic case,
 * Inlined allocates a FallbackData child under the host, which holds the two slot-lookup nodes
 * plus the state and references of three inlined helpers. doGeneric therefore receives that
 * FallbackData, not the host, as its inlining target.
 */
package com.oracle.graal.python.lib;

import com.oracle.graal.python.builtins.PythonBuiltinClassType;
import com.oracle.graal.python.builtins.objects.type.SpecialMethodSlot;
import com.oracle.graal.python.nodes.attributes.LookupCallableSlotInMRONode;
import com.oracle.graal.python.nodes.object.GetClassNode;
import com.oracle.graal.python.nodes.object.GetClassNodeGen;
import com.oracle.graal.python.nodes.object.IsForeignObjectNode;
import com.oracle.graal.python.nodes.object.IsForeignObjectNodeGen;
import com.oracle.graal.python.nodes.util.LazyInteropLibrary;
import com.oracle.graal.python.nodes.util.LazyInteropLibraryNodeGen;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.strings.TruffleString;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

@GeneratedBy(CanBeDoubleNode.class)
public final class CanBeDoubleNodeGen {

    /**
     * Accessor for FallbackData.fallback_state_0_; its bits 0 to 7, 8 and 9 to 24 are handed to
     * the foreign-object check, the lazy interop library and the class lookup.
     */
    private final static InlineSupport.StateField FALLBACK_CAN_BE_DOUBLE_NODE_FALLBACK_STATE_0_UPDATER = InlineSupport.StateField.create(FallbackData.lookup_(), "fallback_state_0_");

    /**
     * One shared stateless instance serves every uncached caller.
     */
    private final static CanBeDoubleNodeGen.Uncached UNCACHED = new CanBeDoubleNodeGen.Uncached();

    @NeverDefault
    public static CanBeDoubleNode getUncached() {
        return UNCACHED;
    }

    /**
     * The host must provide a 7-bit state field (one bit per specialization) and one reference
     * field that will hold the FallbackData.
     */
    @NeverDefault
    public static CanBeDoubleNode inline(@InlineSupport.RequiredFields({@InlineSupport.RequiredField(bits = 7, value = InlineSupport.StateField.class), @InlineSupport.RequiredField(value = InlineSupport.ReferenceField.class, type = Node.class)}) InlineSupport.InlineTarget inlineTarget) {
        return new Inlined(inlineTarget);
    }

    /**
     * Created only when the generic case is first needed, so hosts that only see the listed
     * primitive-like types never pay for these fields.
     */
    @GeneratedBy(CanBeDoubleNode.class)
    @DenyReplace
    private static final class FallbackData extends Node implements DSLSupport.SpecializationDataNode {

        /**
         * Compilation-final so the compiler treats the helper nodes' state bits as constants; the
         * unsafe-access annotation marks it as read and written through the updater, not directly.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int fallback_state_0_;
        @Child @InlineSupport.UnsafeAccessedField private Node fallback_lazyInteropLibrary__field1_;
        /**
         * Slot lookups for the Float and Index special methods; they are set once in
         * executeAndSpecialize before the FallbackData is published.
         */
        @Child LookupCallableSlotInMRONode lookupFloat_;
        @Child LookupCallableSlotInMRONode lookupIndex_;
        @Child @InlineSupport.UnsafeAccessedField private Node fallback_getClassNode__field1_;
        @Child @InlineSupport.UnsafeAccessedField private Node fallback_getClassNode__field2_;

        FallbackData() {
        }

        /**
         * Gives the field updaters above private access to this class's fields by name.
         */
        private static MethodHandles.Lookup lookup_() {
            return MethodHandles.lookup();
        }
    }

    @GeneratedBy(CanBeDoubleNode.class)
    @DenyReplace
    private static final class Uncached extends CanBeDoubleNode implements UnadoptableNode {

        /**
         * Runs outside compiled code because of the boundary annotation. The checks run in the
         * same order as the Inlined specialization, so an object matching an earlier type never
         * reaches doGeneric.
         */
        @Override
        @CompilerDirectives.TruffleBoundary
        public boolean execute(Node inliningTarget, Object object) {
            if (object instanceof Double) {
                Double doubleValue = (Double) object;
                return CanBeDoubleNode.doDouble(doubleValue);
            }
            if (object instanceof Integer) {
                Integer intValue = (Integer) object;
                return CanBeDoubleNode.doInt(intValue);
            }
            if (object instanceof Long) {
                Long longValue = (Long) object;
                return CanBeDoubleNode.doLong(longValue);
            }
            if (object instanceof Boolean) {
                Boolean booleanValue = (Boolean) object;
                return CanBeDoubleNode.doBoolean(booleanValue);
            }
            if (object instanceof TruffleString) {
                TruffleString stringValue = (TruffleString) object;
                return CanBeDoubleNode.doString(stringValue);
            }
            if (object instanceof PythonBuiltinClassType) {
                PythonBuiltinClassType pBCTValue = (PythonBuiltinClassType) object;
                return CanBeDoubleNode.doPBCT(pBCTValue);
            }
            // Everything not matched above, including null, goes to the generic case with uncached
            // lookups for Float and Index.
            return CanBeDoubleNode.doGeneric(inliningTarget, object, IsForeignObjectNodeGen.getUncached(), LazyInteropLibraryNodeGen.getUncached(), LookupCallableSlotInMRONode.getUncached(SpecialMethodSlot.Float), LookupCallableSlotInMRONode.getUncached(SpecialMethodSlot.Index), GetClassNode.getUncached());
        }
    }

    @GeneratedBy(CanBeDoubleNode.class)
    @DenyReplace
    private static final class Inlined extends CanBeDoubleNode implements UnadoptableNode {

        private final InlineSupport.StateField stateField;
        /**
         * Read and written only through inliningTarget; stays null until the generic case is first
         * activated.
         */
        private final InlineSupport.ReferenceField<FallbackData> fallback_cache;
        private final IsForeignObjectNode fallback_isForeignObjectNode_;
        private final LazyInteropLibrary fallback_lazyInteropLibrary_;
        private final GetClassNode fallback_getClassNode_;

        private Inlined(InlineSupport.InlineTarget inlineTarget) {
            assert inlineTarget.getTargetClass().isAssignableFrom(CanBeDoubleNode.class);
            // The bits used, from lowest: doDouble, doInt, doLong, doBoolean, doString, doPBCT,
            // doGeneric (bit 6, value 0b1000000).
            this.stateField = inlineTarget.getState(0, 7);
            this.fallback_cache = inlineTarget.getReference(1, FallbackData.class);
            // These three helpers keep their state in FallbackData, not the host, so they must
            // always be called with the FallbackData as their inlining target.
            this.fallback_isForeignObjectNode_ = IsForeignObjectNodeGen.inline(InlineSupport.InlineTarget.create(IsForeignObjectNode.class, FALLBACK_CAN_BE_DOUBLE_NODE_FALLBACK_STATE_0_UPDATER.subUpdater(0, 8)));
            this.fallback_lazyInteropLibrary_ = LazyInteropLibraryNodeGen.inline(InlineSupport.InlineTarget.create(LazyInteropLibrary.class, FALLBACK_CAN_BE_DOUBLE_NODE_FALLBACK_STATE_0_UPDATER.subUpdater(8, 1), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_lazyInteropLibrary__field1_", Node.class)));
            this.fallback_getClassNode_ = GetClassNodeGen.inline(InlineSupport.InlineTarget.create(GetClassNode.class, FALLBACK_CAN_BE_DOUBLE_NODE_FALLBACK_STATE_0_UPDATER.subUpdater(9, 16), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getClassNode__field1_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getClassNode__field2_", Node.class)));
        }

        /**
         * Lets doGeneric run only for objects whose own specialization could not claim them. It
         * returns false for a listed type whose bit is still clear, which forces a
         * respecialization that activates that bit. Example: state 0b1000000 and an Integer gives
         * false; executeAndSpecialize then sets 0b10, and the state becomes 0b1000010.
         */
        private boolean fallbackGuard_(int state, Node inliningTarget, Object object) {
            if ((state & 0b1) == 0 /* is-not-active doDouble */ && object instanceof Double) {
                return false;
            }
            if ((state & 0b10) == 0 /* is-not-active doInt */ && object instanceof Integer) {
                return false;
            }
            if ((state & 0b100) == 0 /* is-not-active doLong */ && object instanceof Long) {
                return false;
            }
            if ((state & 0b1000) == 0 /* is-not-active doBoolean */ && object instanceof Boolean) {
                return false;
            }
            if ((state & 0b10000) == 0 /* is-not-active doString */ && object instanceof TruffleString) {
                return false;
            }
            if ((state & 0b100000) == 0 /* is-not-active doPBCT */ && object instanceof PythonBuiltinClassType) {
                return false;
            }
            return true;
        }

        @Override
        public boolean execute(Node inliningTarget, Object object) {
            int state_0 = stateField.get(inliningTarget);
            // A zero state means nothing has been specialized yet, so every per-type test is
            // skipped at once.
            if (state_0 != 0) /* is-active */ {
                if ((state_0 & 0b1) != 0 /* is-active doDouble */ && object instanceof Double) {
                    Double doubleValue = (Double) object;
                    return CanBeDoubleNode.doDouble(doubleValue);
                }
                if ((state_0 & 0b10) != 0 /* is-active doInt */ && object instanceof Integer) {
                    Integer intValue = (Integer) object;
                    return CanBeDoubleNode.doInt(intValue);
                }
                if ((state_0 & 0b100) != 0 /* is-active doLong */ && object instanceof Long) {
                    Long longValue = (Long) object;
                    return CanBeDoubleNode.doLong(longValue);
                }
                if ((state_0 & 0b1000) != 0 /* is-active doBoolean */ && object instanceof Boolean) {
                    Boolean booleanValue = (Boolean) object;
                    return CanBeDoubleNode.doBoolean(booleanValue);
                }
                if ((state_0 & 0b10000) != 0 /* is-active doString */ && object instanceof TruffleString) {
                    TruffleString stringValue = (TruffleString) object;
                    return CanBeDoubleNode.doString(stringValue);
                }
                if ((state_0 & 0b100000) != 0 /* is-active doPBCT */ && object instanceof PythonBuiltinClassType) {
                    PythonBuiltinClassType pBCTValue = (PythonBuiltinClassType) object;
                    return CanBeDoubleNode.doPBCT(pBCTValue);
                }
                // The FallbackData is also checked for null, because the state bit and the cache
                // reference are separate host fields.
                if ((state_0 & 0b1000000) != 0 /* is-active doGeneric */) {
                    FallbackData s6_ = fallback_cache.get(inliningTarget);
                    if (s6_ != null) {
                        if (fallbackGuard_(state_0, inliningTarget, object)) {
                            // Passes s6_ as the target because the three inlined helpers store
                            // their bits and children inside it; passing the host would read the
                            // wrong fields.
                            return CanBeDoubleNode.doGeneric(s6_, object, this.fallback_isForeignObjectNode_, this.fallback_lazyInteropLibrary_, s6_.lookupFloat_, s6_.lookupIndex_, this.fallback_getClassNode_);
                        }
                    }
                }
            }
            // Either no active case matched or the generic guard refused, so compiled code is
            // invalidated before the state grows.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(inliningTarget, object);
        }

        /**
         * Activates the first case whose type matches, in the same order as Uncached, keeps the
         * bits already set, and answers the current call with that case.
         */
        private boolean executeAndSpecialize(Node inliningTarget, Object object) {
            int state_0 = stateField.get(inliningTarget);
            if (object instanceof Double) {
                Double doubleValue = (Double) object;
                state_0 = state_0 | 0b1 /* add-active doDouble */;
                stateField.set(inliningTarget, state_0);
                return CanBeDoubleNode.doDouble(doubleValue);
            }
            if (object instanceof Integer) {
                Integer intValue = (Integer) object;
                state_0 = state_0 | 0b10 /* add-active doInt */;
                stateField.set(inliningTarget, state_0);
                return CanBeDoubleNode.doInt(intValue);
            }
            if (object instanceof Long) {
                Long longValue = (Long) object;
                state_0 = state_0 | 0b100 /* add-active doLong */;
                stateField.set(inliningTarget, state_0);
                return CanBeDoubleNode.doLong(longValue);
            }
            if (object instanceof Boolean) {
                Boolean booleanValue = (Boolean) object;
                state_0 = state_0 | 0b1000 /* add-active doBoolean */;
                stateField.set(inliningTarget, state_0);
                return CanBeDoubleNode.doBoolean(booleanValue);
            }
            if (object instanceof TruffleString) {
                TruffleString stringValue = (TruffleString) object;
                state_0 = state_0 | 0b10000 /* add-active doString */;
                stateField.set(inliningTarget, state_0);
                return CanBeDoubleNode.doString(stringValue);
            }
            if (object instanceof PythonBuiltinClassType) {
                PythonBuiltinClassType pBCTValue = (PythonBuiltinClassType) object;
                state_0 = state_0 | 0b100000 /* add-active doPBCT */;
                stateField.set(inliningTarget, state_0);
                return CanBeDoubleNode.doPBCT(pBCTValue);
            }
            // Reached only by objects of none of the six types; the FallbackData is adopted by the
            // host so its children sit in the host's tree.
            FallbackData s6_ = ((FallbackData) (inliningTarget.insert((new FallbackData()))));
            LookupCallableSlotInMRONode lookupFloatValue = ((LookupCallableSlotInMRONode) (s6_.insert((LookupCallableSlotInMRONode.create(SpecialMethodSlot.Float)))));
            // The slot lookups must not be null, because execute uses a non-null FallbackData as
            // proof that the generic case is ready.
            Objects.requireNonNull(lookupFloatValue, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            s6_.lookupFloat_ = lookupFloatValue;
            LookupCallableSlotInMRONode lookupIndexValue = ((LookupCallableSlotInMRONode) (s6_.insert((LookupCallableSlotInMRONode.create(SpecialMethodSlot.Index)))));
            Objects.requireNonNull(lookupIndexValue, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            s6_.lookupIndex_ = lookupIndexValue;
            // Orders the child-field writes before publishing s6_, so a reader of fallback_cache
            // never sees lookupFloat_ or lookupIndex_ unset.
            VarHandle.storeStoreFence();
            this.fallback_cache.set(inliningTarget, s6_);
            // Set after the cache reference, matching execute, which checks the bit and then
            // requires a non-null cache.
            state_0 = state_0 | 0b1000000 /* add-active doGeneric */;
            stateField.set(inliningTarget, state_0);
            // The local lookup values are the same nodes just stored in s6_, so this first call
            // behaves like later fast-path calls.
            return CanBeDoubleNode.doGeneric(s6_, object, this.fallback_isForeignObjectNode_, this.fallback_lazyInteropLibrary_, lookupFloatValue, lookupIndexValue, this.fallback_getClassNode_);
        }
    }
}
