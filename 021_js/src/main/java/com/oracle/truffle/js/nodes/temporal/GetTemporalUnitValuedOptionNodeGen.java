/*
 * Reads a unit-valued option by calling getUnit with the options object, the option key, the
 * required-unit argument and a cached TemporalGetOptionNode. There is one path, tracked by bit 0
 * of state. The first call finds the bit clear and leaves compiled code; executeAndSpecialize then
 * creates, adopts and stores the option node and sets the bit before answering. Later calls reuse
 * the stored node.
 */
package com.oracle.truffle.js.nodes.temporal;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.HostCompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.strings.TruffleString;
import com.oracle.truffle.js.runtime.objects.JSDynamicObject;
import com.oracle.truffle.js.runtime.util.TemporalUtil;

import java.lang.invoke.VarHandle;
import java.util.Objects;

@GeneratedBy(GetTemporalUnitValuedOptionNode.class)
public final class GetTemporalUnitValuedOptionNodeGen extends GetTemporalUnitValuedOptionNode {

    @CompilerDirectives.CompilationFinal private int state;
    @Node.Child private TemporalGetOptionNode getOptionNode;

    private GetTemporalUnitValuedOptionNodeGen() {
    }

    @Override
    @HostCompilerDirectives.InliningRoot
    public TemporalUtil.Unit execute(JSDynamicObject options, TruffleString key, TemporalUtil.Unit unitRequired) {
        int state = this.state;
        if (state != 0 /* is-active */) {
            // The node is null-checked besides the bit, so the fast path waits until the cached
            // child has been stored.
            if ((state & 0b1) != 0 /* is-active getUnit(JSDynamicObject, TruffleString, TemporalUtil.Unit, TemporalGetOptionNode) */ && (getOptionNode != null)) {
                TemporalGetOptionNode getOptionNodeThisValue = this.getOptionNode;
                return getUnit(options, key, unitRequired, getOptionNodeThisValue);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(options, key, unitRequired);
    }

    private TemporalUtil.Unit executeAndSpecialize(JSDynamicObject options, TruffleString key, TemporalUtil.Unit unitRequired) {
        int state = this.state;
        TemporalGetOptionNode getOptionNodeThisValue;
        // insert adopts the new node as a child of this one, so it joins the node tree before it
        // is used.
        getOptionNodeThisValue = (TemporalGetOptionNode) insert(TemporalGetOptionNodeGen.create());
        Objects.requireNonNull(getOptionNodeThisValue, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        // The fence orders the child's construction before its publication in the field read by
        // execute.
        VarHandle.storeStoreFence();
        this.getOptionNode = getOptionNodeThisValue;
        // Set after the field write, so seeing the bit implies the child is available.
        state = state | 0b1 /* add-active getUnit(JSDynamicObject, TruffleString, TemporalUtil.Unit, TemporalGetOptionNode) */;
        this.state = state;

        return getUnit(options, key, unitRequired, getOptionNodeThisValue);
    }

    @NeverDefault
    public static GetTemporalUnitValuedOptionNode create() {
        return new GetTemporalUnitValuedOptionNodeGen();
    }

}
