/*
 * Builds loads and stores whose address operand is an LLVMGetElementPtrNode as single nodes that
 * take the GEP's base, offset and type width directly, so the pointer node itself is not kept in
 * the tree. Loads are rewritten only for I8, I16, I32 and I64 primitive types. Stores are
 * rewritten only when createOffsetMemoryStore yields a node for the value. Every other request
 * goes to BasicNodeFactory unchanged, and each rewritten node inherits the statement tag of the
 * GEP it replaces.
 */
package com.oracle.truffle.llvm.enterprise;

import com.oracle.truffle.llvm.enterprise.nodes.memory.MemoryAotNodes;
import com.oracle.truffle.llvm.enterprise.nodes.memory.SpecializedOffsetStoreNode;
import com.oracle.truffle.llvm.parser.factories.BasicNodeFactory;
import com.oracle.truffle.llvm.runtime.LLVMLanguage;
import com.oracle.truffle.llvm.runtime.config.CommonLanguageOptions;
import com.oracle.truffle.llvm.runtime.datalayout.DataLayout;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMInstrumentableNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMStatementNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.LLVMGetElementPtrNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMOffsetStoreNode;
import com.oracle.truffle.llvm.runtime.types.PrimitiveType;
import com.oracle.truffle.llvm.runtime.types.Type;

public class MemoryNodeFactory extends BasicNodeFactory {

    public MemoryNodeFactory(LLVMLanguage language, DataLayout layout, CommonLanguageOptions options) {
        super(language, layout, options);
    }

    /**
     * Copies the statement-tag flag from the replaced node onto its replacement and returns the
     * replacement, so a create call can be wrapped inside a return expression. Without it, a
     * tagged GEP address would lose its statement marking.
     */
    private static <T extends LLVMInstrumentableNode> T copyStatementTag(T node, LLVMInstrumentableNode source) {
        node.setHasStatementTag(source.hasStatementTag());
        return node;
    }

    @Override
    public LLVMExpressionNode createLoad(Type type, LLVMExpressionNode address) {
        // Floating-point and other primitive kinds reach the default case and fall through to the
        // base factory, as do non-GEP addresses and non-primitive types.
        if (address instanceof LLVMGetElementPtrNode gep && type instanceof PrimitiveType) {
            PrimitiveType.PrimitiveKind kind = ((PrimitiveType) type).getPrimitiveKind();
            switch (kind) {
                case I8:
                    return copyStatementTag(MemoryAotNodes.PointerByteNode.create(gep.getTypeWidth(), gep.getBase(), gep.getOffset()), address);
                case I16:
                    return copyStatementTag(MemoryAotNodes.PointerShortNode.create(gep.getTypeWidth(), gep.getBase(), gep.getOffset()), address);
                case I32:
                    return copyStatementTag(MemoryAotNodes.PointerIntNode.create(gep.getTypeWidth(), gep.getBase(), gep.getOffset()), address);
                case I64:
                    return copyStatementTag(MemoryAotNodes.PointerLongNode.create(gep.getTypeWidth(), gep.getBase(), gep.getOffset()), address);
                default:
                    // fall back to default implementation
            }
        }
        return super.createLoad(type, address);
    }

    @Override
    public LLVMStatementNode createStore(LLVMExpressionNode address, LLVMExpressionNode value, Type type) {
        if (address instanceof LLVMGetElementPtrNode gep) {
            LLVMOffsetStoreNode offsetStore;
            try {
                // A type whose size overflows makes createOffsetMemoryStore throw, and
                // Type.handleOverflowStatement turns that into a statement instead of a store.
                offsetStore = createOffsetMemoryStore(type, value);
            } catch (Type.TypeOverflowException e) {
                return Type.handleOverflowStatement(e);
            }
            // A null result means no offset store exists for this value type, so the plain store
            // over the GEP address is built below.
            if (offsetStore != null) {
                return copyStatementTag(SpecializedOffsetStoreNode.create(offsetStore, gep.getTypeWidth(), gep.getBase(), gep.getOffset()), address);
            }
        }
        return super.createStore(address, value, type);
    }
}
