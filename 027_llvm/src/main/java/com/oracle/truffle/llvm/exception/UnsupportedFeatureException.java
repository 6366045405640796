package com.oracle.truffle.llvm.exception;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.llvm.runtime.except.LLVMException;

/**
 * Runtime error carrying the reporting node and a message naming what is unsupported.
 */
public class UnsupportedFeatureException extends LLVMException {

    private static final long serialVersionUID = 7761804737889864272L;

    public UnsupportedFeatureException(Node node, String message) {
        super(node, message);
    }

}
