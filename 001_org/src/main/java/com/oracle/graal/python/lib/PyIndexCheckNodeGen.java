/*
 * Decides whether a value passes the index check by routing it to one of seven static
 * PyIndexCheckNode methods, picked by its Java type. The inlined form keeps a 7-bit state in the
 * host node: bits 0 to 5 each enable one type route (Integer, TruffleString, Long, Boolean,
 * Double, PythonBuiltinClassType), and bit 6 enables the generic route. When execute finds no
 * enabled route that fits, executeAndSpecialize sets the matching bit and answers the call. The
 * generic route needs a FallbackData child node, which holds the helper nodes' state and the slot
 * lookup. The uncached form repeats the same type tests on every call and keeps no state.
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

@GeneratedBy(PyIndexCheckNode.class)
public final class PyIndexCheckNodeGen {

    /**
     * Points into FallbackData rather than the host node. Its bits are split among the generic
     * route's helpers: 0 to 7 for IsForeignObjectNode, 8 for LazyInteropLibrary, and 9 to 24 for
     * GetClassNode.
     */
    private static final InlineSupport.StateField FALLBACK_STATE_UPDATER = InlineSupport.StateField.create(FallbackData.lookup_(), "fallback_state_0_");
    /**
     * One shared stateless instance; getUncached returns it to every caller.
     */
    private static final PyIndexCheckNodeGen.Uncached UNCACHED = new PyIndexCheckNodeGen.Uncached();

    @NeverDefault
    public static PyIndexCheckNode getUncached() {
        return UNCACHED;
    }

    /**
     * The host must reserve 7 state bits, one per route, plus one Node reference slot. That slot
     * stores the FallbackData created for the generic route.
     */
    @NeverDefault
    public static PyIndexCheckNode inline(@InlineSupport.RequiredFields({@InlineSupport.RequiredField(value = InlineSupport.StateField.class, bits = 7), @InlineSupport.RequiredField(value = InlineSupport.ReferenceField.class, type = Node.class)}) InlineSupport.InlineTarget target) {
        return new PyIndexCheckNodeGen.Inlined(target);
    }

    @DenyReplace
    @GeneratedBy(PyIndexCheckNode.class)
    private static final class Inlined extends PyIndexCheckNode implements UnadoptableNode {

        private final InlineSupport.StateField state_0_;
        /**
         * Stays null until the generic route is first specialized; execute checks for null before
         * using it.
         */
        private final InlineSupport.ReferenceField<FallbackData> fallbackCache;
        private final IsForeignObjectNode isForeignObjectNode;
        private final LazyInteropLibrary lazyInteropLibrary;
        private final GetClassNode getClassNode;

        private Inlined(InlineSupport.InlineTarget target) {
            assert target.getTargetClass().isAssignableFrom(PyIndexCheckNode.class);
            this.state_0_ = target.getState(0, 7);
            this.fallbackCache = target.getReference(1, FallbackData.class);
            // These helpers are built with FallbackData field accessors, so they only work when
            // handed a FallbackData instance as their node. That is why doGeneric receives s7_ and
            // not the host node.
            this.isForeignObjectNode = IsForeignObjectNodeGen.inline(InlineSupport.InlineTarget.create(IsForeignObjectNode.class, FALLBACK_STATE_UPDATER.subUpdater(0, 8)));
            this.lazyInteropLibrary = LazyInteropLibraryNodeGen.inline(InlineSupport.InlineTarget.create(LazyInteropLibrary.class, FALLBACK_STATE_UPDATER.subUpdater(8, 1), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_lazyInteropLibrary__field1_", Node.class)));
            this.getClassNode = GetClassNodeGen.inline(InlineSupport.InlineTarget.create(GetClassNode.class, FALLBACK_STATE_UPDATER.subUpdater(9, 16), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getClassNode__field1_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getClassNode__field2_", Node.class)));
        }

        /**
         * Returns false when the value's type has a route of its own that is not yet enabled. Such
         * a value then gets specialized to its type route instead of staying on the generic route.
         * Example: state 0b1000000 with an Integer value fails at bit 0, so executeAndSpecialize
         * enables doInt. If the type's bit were already set, an earlier branch in execute would
         * have handled the value.
         */
        private boolean fallbackGuard_(int state, Node node, Object value) {
            if ((state & 0b1) == 0 /* is-not PyIndexCheckNode.doInt(int) */ && value instanceof Integer) {
                return false;
            }
            if ((state & 0b10) == 0 /* is-not PyIndexCheckNode.doString(TruffleString) */ && value instanceof TruffleString) {
                return false;
            }
            if ((state & 0b100) == 0 /* is-not PyIndexCheckNode.doLong(long) */ && value instanceof Long) {
                return false;
            }
            if ((state & 0b1000) == 0 /* is-not PyIndexCheckNode.doBoolean(boolean) */ && value instanceof Boolean) {
                return false;
            }
            if ((state & 0b10000) == 0 /* is-not PyIndexCheckNode.doDouble(double) */ && value instanceof Double) {
                return false;
            }
            if ((state & 0b100000) == 0 /* is-not PyIndexCheckNode.doPBCT(PythonBuiltinClassType) */ && value instanceof PythonBuiltinClassType) {
                return false;
            }
            return true;
        }

        @Override
        public boolean execute(Node node, Object value) {
            // The state is read from the host node on each call, because one Inlined object serves
            // every host that inlines it.
            int state = state_0_.get(node);
            // Zero means nothing is specialized yet, so every value falls through to
            // specialization.
            if (state != 0 /* is-active */) {
                if ((state & 0b1) != 0 /* is-active PyIndexCheckNode.doInt(int) */ && value instanceof Integer) {
                    int intValue = (int) value;
                    return PyIndexCheckNode.doInt(intValue);
                }
                if ((state & 0b10) != 0 /* is-active PyIndexCheckNode.doString(TruffleString) */ && value instanceof TruffleString) {
                    TruffleString stringValue = (TruffleString) value;
                    return PyIndexCheckNode.doString(stringValue);
                }
                if ((state & 0b100) != 0 /* is-active PyIndexCheckNode.doLong(long) */ && value instanceof Long) {
                    long longValue = (long) value;
                    return PyIndexCheckNode.doLong(longValue);
                }
                if ((state & 0b1000) != 0 /* is-active PyIndexCheckNode.doBoolean(boolean) */ && value instanceof Boolean) {
                    boolean booleanValue = (boolean) value;
                    return PyIndexCheckNode.doBoolean(booleanValue);
                }
                if ((state & 0b10000) != 0 /* is-active PyIndexCheckNode.doDouble(double) */ && value instanceof Double) {
                    double doubleValue = (double) value;
                    return PyIndexCheckNode.doDouble(doubleValue);
                }
                if ((state & 0b100000) != 0 /* is-active PyIndexCheckNode.doPBCT(PythonBuiltinClassType) */ && value instanceof PythonBuiltinClassType) {
                    PythonBuiltinClassType pbctValue = (PythonBuiltinClassType) value;
                    return PyIndexCheckNode.doPBCT(pbctValue);
                }
                if ((state & 0b1000000) != 0 /* is-active PyIndexCheckNode.doGeneric(Node, Object, IsForeignObjectNode, LazyInteropLibrary, GetClassNode, LookupCallableSlotInMRONode) */) {
                    // A null FallbackData can only mean the generic route is not set up on this
                    // host, so the call falls through to specialization.
                    FallbackData s7_ = fallbackCache.get(node);
                    if (s7_ != null) {
                        if (fallbackGuard_(state, node, value)) {
                            // The FallbackData is passed as the node, so the inlined helpers read
                            // and write their state in its fields.
                            return PyIndexCheckNode.doGeneric(s7_, value, this.isForeignObjectNode, this.lazyInteropLibrary, this.getClassNode, s7_.lookupIndex);
                        }
                    }
                }
            }
            // No enabled route matched. Compiled code built on the current state is invalidated
            // before the state changes in the interpreter.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(node, value);
        }

        /**
         * Tests the types in the same order as execute, so a value always lands on the same route.
         * Bits are only ever added, so the type routes and the generic route can be enabled
         * together.
         */
        private boolean executeAndSpecialize(Node node, Object value) {
            int state = state_0_.get(node);
            if (value instanceof Integer) {
                int intValue = (int) value;
                state = state | 0b1 /* add-active PyIndexCheckNode.doInt(int) */;
                state_0_.set(node, state);
                return PyIndexCheckNode.doInt(intValue);
            } else if (value instanceof TruffleString) {
                TruffleString stringValue = (TruffleString) value;
                state = state | 0b10 /* add-active PyIndexCheckNode.doString(TruffleString) */;
                state_0_.set(node, state);
                return PyIndexCheckNode.doString(stringValue);
            } else if (value instanceof Long) {
                long longValue = (long) value;
                state = state | 0b100 /* add-active PyIndexCheckNode.doLong(long) */;
                state_0_.set(node, state);
                return PyIndexCheckNode.doLong(longValue);
            } else if (value instanceof Boolean) {
                boolean booleanValue = (boolean) value;
                state = state | 0b1000 /* add-active PyIndexCheckNode.doBoolean(boolean) */;
                state_0_.set(node, state);
                return PyIndexCheckNode.doBoolean(booleanValue);
            } else if (value instanceof Double) {
                double doubleValue = (double) value;
                state = state | 0b10000 /* add-active PyIndexCheckNode.doDouble(double) */;
                state_0_.set(node, state);
                return PyIndexCheckNode.doDouble(doubleValue);
            } else if (value instanceof PythonBuiltinClassType) {
                PythonBuiltinClassType pbctValue = (PythonBuiltinClassType) value;
                state = state | 0b100000 /* add-active PyIndexCheckNode.doPBCT(PythonBuiltinClassType) */;
                state_0_.set(node, state);
                return PyIndexCheckNode.doPBCT(pbctValue);
            } else {
                FallbackData s7_;
                // Each time this branch runs, a fresh FallbackData is inserted as a child of the
                // host node, and it replaces any earlier one in fallbackCache.
                s7_ = node.insert(new FallbackData());
                s7_.lookupIndex = s7_.insert(LookupCallableSlotInMRONode.create(SpecialMethodSlot.Index));
                // The lookup node must be non-null, because execute treats a null cache as "not
                // initialized".
                Objects.requireNonNull(s7_.lookupIndex, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // Orders the writes above before the publication below. A concurrent execute that
                // sees the new FallbackData therefore also sees its lookupIndex.
                VarHandle.storeStoreFence();
                fallbackCache.set(node, s7_);
                // The bit is set only after the cache is published, so an enabled generic bit
                // implies a readable FallbackData.
                state = state | 0b1000000 /* add-active PyIndexCheckNode.doGeneric(Node, Object, IsForeignObjectNode, LazyInteropLibrary, GetClassNode, LookupCallableSlotInMRONode) */;
                state_0_.set(node, state);
                return PyIndexCheckNode.doGeneric(s7_, value, this.isForeignObjectNode, this.lazyInteropLibrary, this.getClassNode, s7_.lookupIndex);
            }
        }
    }

    /**
     * Holds all per-host state for the generic route: the helpers' state bits, their child nodes,
     * and the lookup for the Index slot.
     */
    @DenyReplace
    @GeneratedBy(PyIndexCheckNode.class)
    private static final class FallbackData extends Node implements DSLSupport.SpecializationDataNode {

        /**
         * At least 25 bits are used through FALLBACK_STATE_UPDATER's sub-updaters.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int fallback_state_0_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node fallback_lazyInteropLibrary__field1_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node fallback_getClassNode__field1_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node fallback_getClassNode__field2_;
        @Node.Child LookupCallableSlotInMRONode lookupIndex;

        FallbackData() {
            super();
        }

        /**
         * Gives InlineSupport access to the private fields of this class when building its field
         * accessors.
         */
        private static MethodHandles.Lookup lookup_() {
            return MethodHandles.lookup();
        }
    }

    @DenyReplace
    @GeneratedBy(PyIndexCheckNode.class)
    private static final class Uncached extends PyIndexCheckNode implements UnadoptableNode {

        /**
         * Runs behind a boundary and tests the types in the same order as the cached form. The
         * generic case passes the caller's node together with uncached helpers and an uncached
         * lookup for the Index slot.
         */
        @CompilerDirectives.TruffleBoundary
        @Override
        public boolean execute(Node node, Object value) {
            if (value instanceof Integer) {
                int intValue = (int) value;
                return PyIndexCheckNode.doInt(intValue);
            } else if (value instanceof TruffleString) {
                TruffleString stringValue = (TruffleString) value;
                return PyIndexCheckNode.doString(stringValue);
            } else if (value instanceof Long) {
                long longValue = (long) value;
                return PyIndexCheckNode.doLong(longValue);
            } else if (value instanceof Boolean) {
                boolean booleanValue = (boolean) value;
                return PyIndexCheckNode.doBoolean(booleanValue);
            } else if (value instanceof Double) {
                double doubleValue = (double) value;
                return PyIndexCheckNode.doDouble(doubleValue);
            } else if (value instanceof PythonBuiltinClassType) {
                PythonBuiltinClassType pbctValue = (PythonBuiltinClassType) value;
                return PyIndexCheckNode.doPBCT(pbctValue);
            } else {
                return PyIndexCheckNode.doGeneric(node, value, IsForeignObjectNodeGen.getUncached(), LazyInteropLibraryNodeGen.getUncached(), GetClassNode.getUncached(), LookupCallableSlotInMRONode.getUncached(SpecialMethodSlot.Index));
            }
        }
    }
}
