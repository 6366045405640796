package kd.sdk.kingscript.engine;

import kd.sdk.kingscript.types.ScriptValue;

/**
 * Lists the exports of library modules by evaluating each module in the engine.
 */
final class ModuleExportsManager {

    private ModuleExportsManager() {
    }

    static ModuleExports listModuleExports(KingScriptEngineImpl engine, String... modules) {
        ModuleExports ret = new ModuleExports();
        for (String module : ModuleExports.getSortedModules(modules)) {
            engine.evalLib(module);
            // Reads the export left in the bindings by the evalLib just before, so the two calls
            // must stay in this order.
            ScriptValue export = engine.getBindings().getExport();
            ret.put(module, export.getMemberKeys());
        }
        return ret;
    }
}
