// Stand-in for the GraalJS module loader: resolves an import specifier of a module to the record of
// the imported module.
package com.oracle.truffle.js.runtime.objects;

public interface JSModuleLoader {
    JSModuleRecord resolveImportedModule(JSModuleRecord referrer, String specifier);
}
