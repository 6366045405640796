/*
 * Resolves the module record for an ES module source. Uncached sources get a new record on every
 * call, while cached sources share one record per version path in the given module map. A global
 * map remembers, for each canonical script path, the last version path seen. When a cached source
 * arrives under a different version path, the old version's record is removed from the module map,
 * so only the current version's record is kept for reuse.
 */
package kd.sdk.kingscript.lib.version;

import com.oracle.truffle.api.source.Source;
import com.oracle.truffle.js.runtime.objects.JSModuleData;
import com.oracle.truffle.js.runtime.objects.JSModuleLoader;
import com.oracle.truffle.js.runtime.objects.JSModuleRecord;

import java.util.Map;

import kd.sdk.kingscript.engine.GlobalCache;
import kd.sdk.kingscript.lib.ScriptPathFormat;

public final class LoadVersionedModule {

    public static JSModuleRecord loadModule(Source source,
                                      Map<String, JSModuleRecord> moduleMap,
                                      JSModuleData moduleData,
                                      JSModuleLoader moduleLoader) {
        if (!source.isCached()) {//非cache的源码，不复用模块记录
            return new JSModuleRecord(moduleData, moduleLoader);
        }
        //cache的源码，按版本路径复用模块记录
        String canonicalPath = ScriptPathFormat.format(source.getPath());
        // The source name serves as the version path and is the key into the module map, while the
        // formatted path groups all versions of one script.
        String newVersionPath = source.getName();
        Map<String, String> esModuleLastVersionedPathMap = GlobalCache.get().getESModuleLastVersionedPathMap();
        synchronized (source) {//按源码对象加锁，保证版本路径的检查与更新一致
            String oldVersionPath = esModuleLastVersionedPathMap.get(canonicalPath);
            if (oldVersionPath == null) {
                esModuleLastVersionedPathMap.put(canonicalPath, newVersionPath);
            } else if (!oldVersionPath.equals(newVersionPath)) {//版本号后缀不一样，说明源码已变化
                moduleMap.remove(oldVersionPath);
                esModuleLastVersionedPathMap.put(canonicalPath, newVersionPath);
            }
        }
        // With an unchanged version this returns the record already stored, so the module is
        // reused rather than re-evaluated.
        return moduleMap.computeIfAbsent(newVersionPath, key -> new JSModuleRecord(moduleData, moduleLoader));
    }

}
