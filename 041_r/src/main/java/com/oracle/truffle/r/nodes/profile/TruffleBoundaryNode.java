package com.oracle.truffle.r.nodes.profile;

import com.oracle.truffle.api.ReplaceObserver;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.r.runtime.nodes.RBaseNode;

/**
 * Node to mark a {@code Truffle boundary} in the AST hierarchy.
 */
public abstract class TruffleBoundaryNode extends RBaseNode implements ReplaceObserver {

    /**
     * Don't call {@link #reportReplace(Node, Node, CharSequence)} on parents.
     */
    public final boolean nodeReplaced(Node oldNode, Node newNode, CharSequence reason) {
        // Returning true marks the replacement as handled, so replace notifications stop at this
        // node and never reach its parents.
        return true;
    }

}
