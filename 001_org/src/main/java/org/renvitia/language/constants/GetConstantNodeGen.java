/*
 * Specializes reading a Ruby constant on the kind of lookup result passed in as value: a constant
 * holding a value, an autoload constant, or a null or undefined result that takes the
 * missing-constant path. Each path seen sets a bit in state. executeGetConstant runs a path
 * directly once its bit is set. Otherwise it invalidates compiled code and calls
 * executeAndSpecialize, which sets the matching bit and runs that path.
 */
package org.renvitia.language.constants;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;

import org.renvitia.core.cast.ToSymbolNode;
import org.renvitia.core.cast.ToSymbolNodeGen;
import org.renvitia.core.module.RubyModule;
import org.renvitia.language.LexicalScope;
import org.renvitia.language.RubyConstant;
import org.renvitia.language.dispatch.LazyDispatchNode;
import org.renvitia.language.dispatch.LazyDispatchNodeGen;

@GeneratedBy(GetConstantNode.class)
public final class GetConstantNodeGen extends GetConstantNode {

    /**
     * Updater over MissingConstantData.missingConstant_state_0_; its bits are split between the
     * two inlined nodes below, bits 0 to 11 for the symbol node and bit 12 for the dispatch node.
     */
    private static final InlineSupport.StateField MISSING_CONSTANT_GET_CONSTANT_NODE_MISSING_CONSTANT_STATE_0_UPDATER = InlineSupport.StateField.create(MissingConstantData.lookup_(), "missingConstant_state_0_");
    /**
     * Shared inlined ToSymbolNode with no fields of its own; it keeps its state and children in
     * the MissingConstantData instance passed at each call.
     */
    private static final ToSymbolNode INLINED_MISSING_CONSTANT_TO_SYMBOL_NODE_ = ToSymbolNodeGen.inline(InlineSupport.InlineTarget.create(ToSymbolNode.class, MISSING_CONSTANT_GET_CONSTANT_NODE_MISSING_CONSTANT_STATE_0_UPDATER.subUpdater(0, 12), InlineSupport.ReferenceField.create(MissingConstantData.lookup_(), "missingConstant_toSymbolNode__field1_", Object.class), InlineSupport.ReferenceField.create(MissingConstantData.lookup_(), "missingConstant_toSymbolNode__field2_", Node.class), InlineSupport.ReferenceField.create(MissingConstantData.lookup_(), "missingConstant_toSymbolNode__field3_", Node.class)));
    /**
     * Inlined LazyDispatchNode, stored the same way in one state bit and one child field of
     * MissingConstantData.
     */
    private static final LazyDispatchNode INLINED_MISSING_CONSTANT_CONST_MISSING_NODE_ = LazyDispatchNodeGen.inline(InlineSupport.InlineTarget.create(LazyDispatchNode.class, MISSING_CONSTANT_GET_CONSTANT_NODE_MISSING_CONSTANT_STATE_0_UPDATER.subUpdater(12, 1), InlineSupport.ReferenceField.create(MissingConstantData.lookup_(), "missingConstant_constMissingNode__field1_", Node.class)));

    /**
     * Active-path bits: 0b1 getConstant, 0b10 autoloadConstant, 0b100 missingConstant. Compiled
     * code treats this field as constant, so any change must come after invalidation.
     */
    @CompilerDirectives.CompilationFinal private int state;
    /**
     * Storage node for the inlined nodes; null until a null or undefined value is first seen.
     */
    @Node.Child private MissingConstantData missingConstant_cache;

    private GetConstantNodeGen() {

    }

    @Override
    protected Object executeGetConstant(LexicalScope lexicalScope, RubyModule module, String name, Object value, LookupConstantInterface lookupConstantNode, boolean checkName) {
        int state_ = state;
        // A zero state means no path is specialized yet, so the first call always goes to
        // executeAndSpecialize.
        if (state_ != 0 /* is-active */) {
            if ((state_ & 0b11) != 0 /* is-active getConstant(LexicalScope, RubyModule, String, RubyConstant, LookupConstantInterface, boolean) || autoloadConstant(LexicalScope, RubyModule, String, RubyConstant, LookupConstantInterface, boolean) */ && value instanceof RubyConstant rubyConstant) {
                // hasValue is tested before isAutoload here and in executeAndSpecialize, so a
                // constant passing both guards takes getConstant.
                if ((state_ & 0b1) != 0 /* is-active getConstant(LexicalScope, RubyModule, String, RubyConstant, LookupConstantInterface, boolean) */ && (rubyConstant != null && rubyConstant.hasValue())) {
                    return getConstant(lexicalScope, module, name, rubyConstant, lookupConstantNode, checkName);
                }
                if ((state_ & 0b10) != 0 /* is-active autoloadConstant(LexicalScope, RubyModule, String, RubyConstant, LookupConstantInterface, boolean) */ && (rubyConstant != null && rubyConstant.isAutoload())) {
                    return autoloadConstant(lexicalScope, module, name, rubyConstant, lookupConstantNode, checkName);
                }
            }
            // Checking the cache keeps the missing path from running before its storage node is
            // published.
            if ((state_ & 0b100) != 0 /* is-active missingConstant(LexicalScope, RubyModule, String, Object, LookupConstantInterface, boolean, ToSymbolNode, LazyDispatchNode, Node) */ && missingConstant_cache != null) {
                if (isNullOrUndefined(value)) {
                    MissingConstantData s3_ = missingConstant_cache;
                    return GetConstantNode.missingConstant(lexicalScope, module, name, value, lookupConstantNode, checkName, INLINED_MISSING_CONSTANT_TO_SYMBOL_NODE_, INLINED_MISSING_CONSTANT_CONST_MISSING_NODE_, s3_);
                }
            }
        }
        // Reached when no active path accepts the arguments; compiled code is dropped so it can be
        // rebuilt with the widened state.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(lexicalScope, module, name, value, lookupConstantNode, checkName);
    }

    private Object executeAndSpecialize(LexicalScope lexicalScope, RubyModule module, String name, Object value, LookupConstantInterface lookupConstantNode, boolean checkName) {
        // Bits are only ever added, so a state of 0b101 keeps both getConstant and missingConstant
        // active on later fast-path calls.
        int state_ = state;
        if (value instanceof RubyConstant rubyConstant) {
            if ((rubyConstant != null && rubyConstant.hasValue())) {
                this.state = state_ = state_ | 0b1 /* add-active getConstant(LexicalScope, RubyModule, String, RubyConstant, LookupConstantInterface, boolean) */;
                return getConstant(lexicalScope, module, name, rubyConstant, lookupConstantNode, checkName);
            }
            if ((rubyConstant != null && rubyConstant.isAutoload())) {
                this.state = state_ = state_ | 0b10 /* add-active autoloadConstant(LexicalScope, RubyModule, String, RubyConstant, LookupConstantInterface, boolean) */;
                return autoloadConstant(lexicalScope, module, name, rubyConstant, lookupConstantNode, checkName);
            }
        }
        MissingConstantData s3_ = null;
        if (isNullOrUndefined(value)) {
            // Inserting adopts the new storage node into the tree, so the inlined nodes' children
            // get a parent.
            s3_ = this.insert(new MissingConstantData());
            // Makes the new node's fields visible before the cache reference is, since the fast
            // path reads the cache without locking.
            VarHandle.storeStoreFence();
            this.missingConstant_cache = s3_;
            this.state = state_ = state_ | 0b100 /* add-active missingConstant(LexicalScope, RubyModule, String, Object, LookupConstantInterface, boolean, ToSymbolNode, LazyDispatchNode, Node) */;
            return GetConstantNode.missingConstant(lexicalScope, module, name, value, lookupConstantNode, checkName, INLINED_MISSING_CONSTANT_TO_SYMBOL_NODE_, INLINED_MISSING_CONSTANT_CONST_MISSING_NODE_, s3_);
        }
        // No guard accepted value, so no state bit is set.
        throw new UnsupportedSpecializationException(this, null, lexicalScope, module, name, value, lookupConstantNode, checkName);
    }

    @NeverDefault
    public static GetConstantNode create() {
        return new GetConstantNodeGen();
    }

    @GeneratedBy(GetConstantNode.class)
    @DenyReplace
    private static final class MissingConstantData extends Node implements DSLSupport.SpecializationDataNode {

        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int missingConstant_state_0_;
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object missingConstant_toSymbolNode__field1_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node missingConstant_toSymbolNode__field2_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node missingConstant_toSymbolNode__field3_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node missingConstant_constMissingNode__field1_;

        MissingConstantData() {
        }

        /**
         * Gives InlineSupport a lookup with private access, needed to build descriptors for this
         * class's private fields by name.
         */
        private static MethodHandles.Lookup lookup_() {
            return MethodHandles.lookup();
        }
    }

}
