/*
 * Converts a name value into a Java String. It picks one of four cases: a Ruby string, a
 * RubySymbol, a plain Java String, or any other object, which goes through a DispatchNode-backed
 * helper. The uncached form tests the cases in that order on every call. The inlined form keeps
 * its state bits and references in fields owned by the parent node. Its execute tries only the
 * cases already recorded in those bits; on a miss it falls to executeAndSpecialize, which records
 * the matching case and runs it. The last case keeps its helpers in its own NameToJavaString1Data
 * child, which is published before its bit is set.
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
import com.oracle.truffle.api.profiles.InlinedBranchProfile;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

import org.renvitia.core.symbol.RubySymbol;
import org.renvitia.interop.ToJavaStringNode;
import org.renvitia.interop.ToJavaStringNodeGen;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.dispatch.DispatchNode;
import org.renvitia.language.library.RubyStringLibrary;

@GeneratedBy(NameToJavaStringNode.class)
public final class NameToJavaStringNodeGen {

    /**
     * Marked as a boundary so building the exception stays out of compiled fast paths. The null
     * means no child nodes are reported, and node and value are passed as the values that failed
     * to match.
     */
    @CompilerDirectives.TruffleBoundary
    private static UnsupportedSpecializationException newUnsupportedSpecializationException2(Node thisNode, Object node,
            Object value) {
        return new UnsupportedSpecializationException(thisNode, null, node, value);
    }

    /**
     * One shared instance, so getUncached returns the same object on every call.
     */
    private static final NameToJavaStringNode UNCACHED = new Uncached();

    @NeverDefault
    public static NameToJavaStringNode getUncached() {
        return UNCACHED;
    }

    @GeneratedBy(NameToJavaStringNode.class)
    @DenyReplace
    private static final class Uncached extends NameToJavaStringNode implements UnadoptableNode {

        /**
         * Keeps no state between calls. Each case gets freshly fetched uncached helpers, and the
         * cases are tested in the same order as the inlined form's fast path.
         */
        @Override
        @CompilerDirectives.TruffleBoundary
        public String execute(Node node, Object name) {
            if (RubyStringLibrary.getUncached().isRubyString(this, name)) {
                return NameToJavaStringNode.stringNameToJavaString(node, name, RubyStringLibrary.getUncached(), ToJavaStringNodeGen.getUncached());
            }
            if (name instanceof RubySymbol) {
                RubySymbol nameCasted = (RubySymbol) name;
                return NameToJavaStringNode.symbolNameToJavaString(node, nameCasted, ToJavaStringNodeGen.getUncached());
            }
            if (name instanceof String) {
                String nameCasted1 = (String) name;
                return NameToJavaStringNode.nameToJavaString(nameCasted1);
            }
            // Reached only when none of the three earlier tests returned. The fallback receives
            // uncached versions of every helper it needs: profile, dispatch, string library and
            // conversion node.
            if (!RubyGuards.isString(name) && !RubyGuards.isRubySymbol(name) && RubyGuards.isNotRubyString(name)) {
                return NameToJavaStringNode.nameToJavaString(node, name, InlinedBranchProfile.getUncached(), DispatchNode.getUncached(), RubyStringLibrary.getUncached(), ToJavaStringNodeGen.getUncached());
            }
            throw NameToJavaStringNodeGen.newUnsupportedSpecializationException2(this, node, name);
        }

    }
    /**
     * The five RequiredField annotations declare what the parent must reserve: a 16-bit state, a
     * 6-bit state and three Node references. The Inlined constructor reads them by index 0 to 4,
     * so the target must supply them in that order.
     */
    @NeverDefault
    public static NameToJavaStringNode inline(@InlineSupport.RequiredField(bits = 16, value = InlineSupport.StateField.class) @InlineSupport.RequiredField(bits = 6, value = InlineSupport.StateField.class) @InlineSupport.RequiredField(value = InlineSupport.ReferenceField.class, type = Node.class) @InlineSupport.RequiredField(value = InlineSupport.ReferenceField.class, type = Node.class) @InlineSupport.RequiredField(value = InlineSupport.ReferenceField.class, type = Node.class) InlineSupport.InlineTarget target) {
        return new Inlined(target);
    }

    @GeneratedBy(NameToJavaStringNode.class)
    @DenyReplace
    private static final class Inlined extends NameToJavaStringNode implements UnadoptableNode {

        /**
         * Bits 0 to 3 mark the active cases: Ruby string, symbol, Java String and fallback. Bits 4
         * to 15 belong to the inlined toJavaStringNode.
         */
        private final InlineSupport.StateField stateField;
        /**
         * All six bits are used by the inlined stringLibrary.
         */
        private final InlineSupport.StateField state1Field;
        /**
         * This field and the next are the two reference slots of the inlined toJavaStringNode.
         */
        private final InlineSupport.ReferenceField<Node> toJavaStringNodeField1;
        private final InlineSupport.ReferenceField<Node> toJavaStringNodeField2;
        /**
         * Holds the fallback case's data node. It stays null until that case is first specialized.
         */
        private final InlineSupport.ReferenceField<NameToJavaString1Data> nameToJavaString1Cache;
        private final ToJavaStringNode toJavaStringNode;
        private final RubyStringLibrary stringLibrary;
        /**
         * This field and the next two keep their state in NameToJavaString1Data, not in the
         * parent. errorProfile uses bit 0, dataStringLibrary bits 1 to 6, and dataToJavaStringNode
         * bits 7 to 18 plus that class's two reference fields. They must therefore be called with
         * the data node as their node argument.
         */
        private final InlinedBranchProfile errorProfile;
        private final RubyStringLibrary dataStringLibrary;
        private final ToJavaStringNode dataToJavaStringNode;

        private Inlined(InlineSupport.InlineTarget target) {
            assert target.getTargetClass().isAssignableFrom(NameToJavaStringNode.class);
            this.stateField = target.getState(0, 16);
            this.state1Field = target.getState(1, 6);
            this.toJavaStringNodeField1 = target.getReference(2, Node.class);
            this.toJavaStringNodeField2 = target.getReference(3, Node.class);
            this.nameToJavaString1Cache = target.getReference(4, NameToJavaString1Data.class);
            // The parent's 16-bit field splits into 4 case bits and 12 bits for ToJavaStringNode.
            // That gives 4 + 12 = 16, which matches the declared width.
            this.toJavaStringNode = ToJavaStringNodeGen.inline(InlineSupport.InlineTarget.create(ToJavaStringNode.class, stateField.subUpdater(4, 12), toJavaStringNodeField1, toJavaStringNodeField2));
            this.stringLibrary = RubyStringLibrary.inline(InlineSupport.InlineTarget.create(RubyStringLibrary.class, state1Field.subUpdater(0, 6)));
            this.errorProfile = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, NAME_TO_JAVA_STRING1_NAME_TO_JAVA_STRING_NODE_NAME_TO_JAVA_STRING1_STATE_0_UPDATER.subUpdater(0, 1)));
            this.dataStringLibrary = RubyStringLibrary.inline(InlineSupport.InlineTarget.create(RubyStringLibrary.class, NAME_TO_JAVA_STRING1_NAME_TO_JAVA_STRING_NODE_NAME_TO_JAVA_STRING1_STATE_0_UPDATER.subUpdater(1, 6)));
            this.dataToJavaStringNode = ToJavaStringNodeGen.inline(InlineSupport.InlineTarget.create(ToJavaStringNode.class, NAME_TO_JAVA_STRING1_NAME_TO_JAVA_STRING_NODE_NAME_TO_JAVA_STRING1_STATE_0_UPDATER.subUpdater(7, 12), InlineSupport.ReferenceField.create(NameToJavaString1Data.lookup_(), "nameToJavaString1_toJavaStringNode__field1_", Node.class), InlineSupport.ReferenceField.create(NameToJavaString1Data.lookup_(), "nameToJavaString1_toJavaStringNode__field2_", Node.class)));
        }

        @Override
        public String execute(Node node, Object name) {
            int state = stateField.get(node);
            // 0xf covers the four case bits. If none is set, the method goes straight to
            // specialization.
            if ((state & 0xf) != 0) {
                if ((state & 0b1) != 0 && stringLibrary.isRubyString(node, name)) {
                    // stringLibrary keeps its bits in state1Field, so the assertion checks that
                    // this field is valid for the node passed in.
                    assert InlineSupport.validate(node, state1Field);
                    return NameToJavaStringNode.stringNameToJavaString(node, name, stringLibrary, toJavaStringNode);
                }
                if ((state & 0b10) != 0 && (name instanceof RubySymbol)) {
                    RubySymbol nameCasted = (RubySymbol) name;
                    return NameToJavaStringNode.symbolNameToJavaString(node, nameCasted, toJavaStringNode);
                }
                if ((state & 0b100) != 0 && (name instanceof String)) {
                    String nameCasted1 = (String) name;
                    return NameToJavaStringNode.nameToJavaString(nameCasted1);
                }
                if ((state & 0b1000) != 0) {
                    // The null check keeps the read sound even if the field is seen empty. If the
                    // check or the guard fails, control falls through to specialization.
                    NameToJavaString1Data s1_ = nameToJavaString1Cache.get(node);
                    if (s1_ != null && (!RubyGuards.isString(name)) && (!RubyGuards.isRubySymbol(name)) && (RubyGuards.isNotRubyString(name))) {
                        // The data node s1_, not the parent node, is passed as the node, because
                        // the profile, library and conversion node locate their state through it.
                        return NameToJavaStringNode.nameToJavaString(s1_, name, errorProfile, s1_.toStr_, dataStringLibrary, dataToJavaStringNode);
                    }
                }
            }
            // The state bits are about to change, so compiled code that assumed the old bits is
            // discarded.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(node, name);
        }

        private String executeAndSpecialize(Node node, Object name) {
            int state = stateField.get(node);
            // A Ruby string always ends in the string case, whether its bit was already set or is
            // set now. For example, with state 0b100 (Java String only) and a Ruby string as name,
            // bit 0 is added and the state becomes 0b101.
            boolean duplicatedStringType_ = false;
            if ((state & 0b1) != 0 && stringLibrary.isRubyString(node, name)) {
                duplicatedStringType_ = true;
            }
            if (!duplicatedStringType_ && stringLibrary.isRubyString(node, name) && (state & 0b1) == 0) {
                state |= 0b1;
                this.stateField.set(node, state);
                duplicatedStringType_ = true;
            }
            if (duplicatedStringType_) {
                assert InlineSupport.validate(node, state1Field);
                return NameToJavaStringNode.stringNameToJavaString(node, name, stringLibrary, toJavaStringNode);
            }
            // The symbol and Java String cases need no cached data, so only their bit is recorded
            // before running them.
            if (name instanceof RubySymbol) {
                RubySymbol nameCasted = (RubySymbol) name;
                state |= 0b10;
                this.stateField.set(node, state);
                return NameToJavaStringNode.symbolNameToJavaString(node, nameCasted, this.toJavaStringNode);
            }
            if (name instanceof String) {
                String nameCasted1 = (String) name;
                state |= 0b100;
                this.stateField.set(node, state);
                return NameToJavaStringNode.nameToJavaString(nameCasted1);
            }
            if ((!RubyGuards.isString(name)) && (!RubyGuards.isRubySymbol(name)) && (RubyGuards.isNotRubyString(name))) {
                // The data node is adopted by the parent through insert, and the DispatchNode is
                // adopted in turn by the data node.
                NameToJavaString1Data s1_ = node.insert(new NameToJavaString1Data());
                DispatchNode nameToJavaString1_toStr__ = s1_.insert(DispatchNode.create());
                // A null dispatch node fails here at once instead of leaving a half-built cache.
                Objects.requireNonNull(nameToJavaString1_toStr__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s1_.toStr_ = nameToJavaString1_toStr__;
                // The fence orders the toStr_ write before publishing the data node, so any thread
                // that sees the cache sees a complete node.
                VarHandle.storeStoreFence();
                // The cache is stored before bit 0b1000 is set. The fast path checks the bit and
                // then null-checks the cache.
                nameToJavaString1Cache.set(node, s1_);
                state |= 0b1000;
                this.stateField.set(node, state);
                return NameToJavaStringNode.nameToJavaString(s1_, name, errorProfile, nameToJavaString1_toStr__, dataStringLibrary, dataToJavaStringNode);
            }
            throw NameToJavaStringNodeGen.newUnsupportedSpecializationException2(this, node, name);
        }

    }
    @GeneratedBy(NameToJavaStringNode.class)
    @DenyReplace
    private static final class NameToJavaString1Data extends Node implements DSLSupport.SpecializationDataNode {

        /**
         * Holds the 19 state bits of errorProfile, dataStringLibrary and dataToJavaStringNode. The
         * field is reached by name through STATE_0_UPDATER, so renaming it breaks that lookup.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int nameToJavaString1_state_0_;
        /**
         * Dispatch node used only by the fallback case. It is set once, when that case is
         * specialized.
         */
        @Node.Child DispatchNode toStr_;
        /**
         * This field and the next are reached by name from the Inlined constructor as
         * dataToJavaStringNode's reference slots.
         */
        @Node.Child @InlineSupport.UnsafeAccessedField private Node nameToJavaString1_toJavaStringNode__field1_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node nameToJavaString1_toJavaStringNode__field2_;

        NameToJavaString1Data() {
        }
        /**
         * Gives the field handles access to this class's private fields.
         */
        private static MethodHandles.Lookup lookup_() {
            return MethodHandles.lookup();
        }
    }

    /**
     * Handle to nameToJavaString1_state_0_, built from the field's name. The string must match
     * that field exactly.
     */
    private static final InlineSupport.StateField NAME_TO_JAVA_STRING1_NAME_TO_JAVA_STRING_NODE_NAME_TO_JAVA_STRING1_STATE_0_UPDATER = InlineSupport.StateField.create(NameToJavaString1Data.lookup_(), "nameToJavaString1_state_0_");
}
