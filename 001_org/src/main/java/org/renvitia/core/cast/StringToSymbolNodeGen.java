/*
 * Evaluates a child string expression and hands the result to StringToSymbolNode's doString, along
 * with an inlined RubyStringLibrary. There is a single path, with no case selection or
 * respecialization here. The library's state bits live in this node's state_0_ field.
 */
package org.renvitia.core.cast;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;

import java.lang.invoke.MethodHandles;

import org.renvitia.language.RubyNode;
import org.renvitia.language.library.RubyStringLibrary;

@GeneratedBy(StringToSymbolNode.class)
public final class StringToSymbolNodeGen extends StringToSymbolNode {

    @Node.Child private RubyNode stringNode;

    /**
     * The low six bits belong to INLINED_LIB_STRING. The field is found by name through
     * STATE_0_StringToSymbolNode_UPDATER, so renaming it breaks that handle.
     */
    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;

    private StringToSymbolNodeGen(RubyNode stringNode) {
        this.stringNode = stringNode;
    }

    @Override
    RubyNode getStringNode() {
        return stringNode;
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        Object stringNodeValue_ = stringNode.execute(frameValue);
        // The library object is shared by all nodes, so which node's state it uses depends on the
        // node doString passes to it.
        return doString(stringNodeValue_, INLINED_LIB_STRING);
    }

    private static final InlineSupport.StateField STATE_0_StringToSymbolNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
    /**
     * A static instance whose state is read through the updater from each node's own field. This
     * lets one object serve every StringToSymbolNodeGen.
     */
    private static final RubyStringLibrary INLINED_LIB_STRING = RubyStringLibrary.inline(InlineSupport.InlineTarget.create(RubyStringLibrary.class, STATE_0_StringToSymbolNode_UPDATER.subUpdater(0, 6)));

    @NeverDefault
    public static StringToSymbolNode create(RubyNode stringNode) {
        return new StringToSymbolNodeGen(stringNode);
    }

}
