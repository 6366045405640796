/*
 * Replaces loads and stores whose address is a getelementptr node with fused nodes that take the
 * GEP's base, offset and type width directly, so no separate pointer value is built first.
 * createLoad covers the integer kinds I8 to I64. createStore covers every type for which the
 * inherited createOffsetMemoryStore yields a node. Anything else goes to the inherited
 * BasicNodeFactory path. The fused node takes over the statement tag of the GEP node it stands in
 * for.
 */
package com.oracle.truffle.llvm.factory;

import com.oracle.truffle.llvm.offset.OffsetLoads;
import com.oracle.truffle.llvm.offset.SpecializedOffsetStore;
import com.oracle.truffle.llvm.parser.factories.BasicNodeFactory;
import com.oracle.truffle.llvm.runtime.LLVMLanguage;
import com.oracle.truffle.llvm.runtime.datalayout.DataLayout;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMInstrumentableNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMStatementNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.LLVMGetElementPtrNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMOffsetStoreNode;
import com.oracle.truffle.llvm.runtime.types.PrimitiveType;
import com.oracle.truffle.llvm.runtime.types.Type;

public class OffsetNodeFactory extends BasicNodeFactory {

    public OffsetNodeFactory(LLVMLanguage language, DataLayout layout) {
        super(language, layout);
    }

    /**
     * Copies the statement tag from the node being replaced onto its replacement, so the fused
     * node reports the same statement tag as the GEP address node it takes the place of.
     */
    private static <T extends LLVMInstrumentableNode> T withStatementTag(T result, LLVMInstrumentableNode source) {
        result.setHasStatementTag(source.hasStatementTag());
        return result;
    }

    @Override
    public LLVMExpressionNode createLoad(Type type, LLVMExpressionNode address) {
        if (address instanceof LLVMGetElementPtrNode) {
            LLVMGetElementPtrNode gep = (LLVMGetElementPtrNode) address;
            if (type instanceof PrimitiveType) {
                // Only the four integer kinds are matched; any other primitive kind leaves this
                // switch, which has no default, and reaches the fallback below together with
                // non-primitive types.
                switch (((PrimitiveType) type).getPrimitiveKind()) {
                    case I8:
                        return withStatementTag(OffsetLoads.I8OffsetLoad.create(gep.getTypeWidth(), gep.getBase(), gep.getOffset()), address);
                    case I16:
                        return withStatementTag(OffsetLoads.I16OffsetLoad.create(gep.getTypeWidth(), gep.getBase(), gep.getOffset()), address);
                    case I32:
                        return withStatementTag(OffsetLoads.I32OffsetLoad.create(gep.getTypeWidth(), gep.getBase(), gep.getOffset()), address);
                    case I64:
                        return withStatementTag(OffsetLoads.I64OffsetLoad.create(gep.getTypeWidth(), gep.getBase(), gep.getOffset()), address);
                }
            }
        }
        return super.createLoad(type, address);
    }

    @Override
    public LLVMStatementNode createStore(LLVMExpressionNode address, LLVMExpressionNode value, Type type) {
        if (address instanceof LLVMGetElementPtrNode) {
            LLVMGetElementPtrNode gep = (LLVMGetElementPtrNode) address;
            LLVMOffsetStoreNode offsetStore;
            try {
                // The inner store node is built from the type and the value alone. The GEP's base
                // and offset are handed to SpecializedOffsetStore as its address and index
                // children. A null result means the type has no offset store, and the generic path
                // is used.
                offsetStore = createOffsetMemoryStore(type, value);
            } catch (Type.TypeOverflowException e) {
                // A type whose size overflows ends the store here with the statement that Type
                // builds for the overflow, instead of falling back to the generic store.
                return Type.handleOverflowStatement(e);
            }
            if (offsetStore != null) {
                return withStatementTag(SpecializedOffsetStore.create(offsetStore, gep.getTypeWidth(), gep.getBase(), gep.getOffset()), address);
            }
        }
        return super.createStore(address, value, type);
    }

}
