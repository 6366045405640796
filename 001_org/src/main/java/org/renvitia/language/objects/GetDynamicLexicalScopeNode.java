/*
 * On each execution, reads the method from the current frame's arguments and returns its lexical
 * scope, caching nothing.
 */
package org.renvitia.language.objects;

import com.oracle.truffle.api.frame.VirtualFrame;

import org.renvitia.language.RubyContextSourceNode;
import org.renvitia.language.RubyNode;
import org.renvitia.language.arguments.RubyArguments;

/** Gets the LexicalScope of a method from its own frame. */
public final class GetDynamicLexicalScopeNode extends RubyContextSourceNode {

    @Override
    public Object execute(VirtualFrame frame) {
        return RubyArguments.getMethod(frame).getLexicalScope();
    }

    @Override
    public RubyNode cloneUninitialized() {
        // The node holds no state, so a new instance with the copied flags is a full uninitialized
        // copy.
        var copy = new GetDynamicLexicalScopeNode();
        return copy.copyFlags(this);
    }

}
