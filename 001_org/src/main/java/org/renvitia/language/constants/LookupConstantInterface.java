/*
 * Declares one lookup that resolves a constant name against a lexical scope and module, returning
 * a RubyConstant.
 */
package org.renvitia.language.constants;

import com.oracle.truffle.api.nodes.Node;

import org.renvitia.core.module.RubyModule;
import org.renvitia.language.LexicalScope;
import org.renvitia.language.RubyConstant;

public interface LookupConstantInterface {

    RubyConstant lookupConstant(Node currentNode, LexicalScope lexicalScope, RubyModule module, String name, boolean onlyLookupModules);
}
