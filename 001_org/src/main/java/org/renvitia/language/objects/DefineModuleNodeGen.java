/*
 * Evaluates the lexical-parent child node and defines a module under its result. defineModule is
 * chosen when the result is a RubyModule, and defineModuleWrongParent when RubyGuards.isRubyModule
 * rejects it. state_ records which of the two has been seen: bit 0 for a module parent, bit 1 for
 * a wrong parent. The child runs once per call, and its value is handed to executeAndSpecialize so
 * that a miss does not run it a second time.
 */
package org.renvitia.language.objects;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;

import org.renvitia.core.module.RubyModule;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyNode;

@GeneratedBy(DefineModuleNode.class)
public final class DefineModuleNodeGen extends DefineModuleNode {

    @Node.Child private RubyNode lexicalParentModuleNode_;

    /**
     * Compiled code treats these bits as constants, so any change must first invalidate it, as
     * execute does before specializing.
     */
    @CompilerDirectives.CompilationFinal private int state_;

    private DefineModuleNodeGen(String name, RubyNode lexicalParentModuleNode) {
        super(name);
        this.lexicalParentModuleNode_ = lexicalParentModuleNode;
    }

    @Override
    RubyNode getLexicalParentModuleNode() {
        return this.lexicalParentModuleNode_;
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        int state_ = this.state_;
        // The child runs before the state test, so its side effects happen exactly once whether or
        // not a variant matches.
        Object lexicalParentModuleNodeValue_ = this.lexicalParentModuleNode_.execute(frameValue);
        if (state_ != 0 /* is-active */) {
            if ((state_ & 0b1) != 0 /* is-active defineModule(VirtualFrame, RubyModule) */ && lexicalParentModuleNodeValue_ instanceof RubyModule) {
                RubyModule lexicalParentModuleNodeValue__ = (RubyModule) lexicalParentModuleNodeValue_;
                return defineModule(frameValue, lexicalParentModuleNodeValue__);
            }
            if ((state_ & 0b10) != 0 /* is-active defineModuleWrongParent(VirtualFrame, Object) */ && (!(RubyGuards.isRubyModule(lexicalParentModuleNodeValue_)))) {
                return defineModuleWrongParent(frameValue, lexicalParentModuleNodeValue_);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, lexicalParentModuleNodeValue_);
    }

    /**
     * Sets the bit of the matching variant before calling it, so the next call with a parent of
     * the same kind takes the fast path in execute.
     */
    private RubyModule executeAndSpecialize(VirtualFrame frameValue, Object lexicalParentModuleNodeValue) {
        int state_ = this.state_;
        if (lexicalParentModuleNodeValue instanceof RubyModule) {
            RubyModule lexicalParentModuleNodeValue_ = (RubyModule) lexicalParentModuleNodeValue;
            state_ = state_ | 0b1 /* add-active defineModule(VirtualFrame, RubyModule) */;
            this.state_ = state_;
            return this.defineModule(frameValue, lexicalParentModuleNodeValue_);
        }
        if ((!(RubyGuards.isRubyModule(lexicalParentModuleNodeValue)))) {
            state_ = state_ | 0b10 /* add-active defineModuleWrongParent(VirtualFrame, Object) */;
            this.state_ = state_;
            return this.defineModuleWrongParent(frameValue, lexicalParentModuleNodeValue);
        }
        // A value that fails instanceof RubyModule yet passes isRubyModule matches neither variant
        // and is reported together with the child node.
        throw new UnsupportedSpecializationException(this, new Node[] {this.lexicalParentModuleNode_}, lexicalParentModuleNodeValue);
    }

    @NeverDefault
    public static DefineModuleNode create(String name, RubyNode lexicalParentModuleNode) {
        return new DefineModuleNodeGen(name, lexicalParentModuleNode);
    }

}
