/*
 * Hook that receives a file's scope and its public scope to register exports; DEFAULT is a shared
 * instance that registers nothing.
 */
package com.oracle.truffle.llvm.runtime;

public abstract class ExportSymbolsMapper {

    public static final ExportSymbolsMapper DEFAULT = new Default();

    public abstract void registerExports(LLVMScope fileScope, LLVMScope publicFileScope);

    private static final class Default extends ExportSymbolsMapper {
        @Override
        public void registerExports(LLVMScope fileScope, LLVMScope publicFileScope) {
            // do nothing by default
        }
    }
}
