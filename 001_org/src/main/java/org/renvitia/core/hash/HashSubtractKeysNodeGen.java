/*
 * Truffle DSL node that evaluates its hash child and passes the result to remainingKeys; the
 * excluded symbol keys are handed to the parent class. Bit 0 of state_0_ marks that a RubyHash has
 * been seen. The first call drops to the interpreter and invalidates compiled code before setting
 * that bit.
 */
package org.renvitia.core.hash;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;

import org.renvitia.core.symbol.RubySymbol;
import org.renvitia.language.RubyNode;

@GeneratedBy(HashSubtractKeysNode.class)
public final class HashSubtractKeysNodeGen extends HashSubtractKeysNode {

    @Child private RubyNode hashNode_;

    @CompilationFinal private int state_0_;

    private HashSubtractKeysNodeGen(RubySymbol[] excludedKeys, RubyNode hashNode) {
        super(excludedKeys);
        this.hashNode_ = hashNode;
    }

    @Override
    RubyNode getHashNode() {
        return hashNode_;
    }

    @Override
    public Object execute(VirtualFrame frame) {
        int state_0 = state_0_;
        Object hashNodeValue_ = this.hashNode_.execute(frame);
        // Non-zero state means only the hash path is active, so a non-hash value still falls
        // through to specialization.
        if (state_0 != 0 /* is-active */) {
            if ((state_0 & 0b1) != 0 /* is-active remainingKeys(RubyHash) */ && hashNodeValue_ instanceof RubyHash) {
                RubyHash hashNodeValue__ = (RubyHash) hashNodeValue_;
                return remainingKeys(hashNodeValue__);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(hashNodeValue_);
    }

    private RubyHash executeAndSpecialize(Object hashNodeValue) {
        int state_0 = state_0_;
        if (hashNodeValue instanceof RubyHash) {
            RubyHash hashNodeValue_ = (RubyHash) hashNodeValue;
            state_0 = state_0 | 0b1 /* add-active remainingKeys(RubyHash) */;
            state_0_ = state_0;
            return remainingKeys(hashNodeValue_);
        }
        // Any value other than a RubyHash has no specialization, so it is reported together with
        // this node and the hash child. The state is left unchanged, so every such call throws
        // again.
        throw new UnsupportedSpecializationException(this, new Node[] {this.hashNode_}, hashNodeValue);
    }

    @NeverDefault
    public static HashSubtractKeysNode create(RubySymbol[] excludedKeys, RubyNode hashNode) {
        return new HashSubtractKeysNodeGen(excludedKeys, hashNode);
    }
}
