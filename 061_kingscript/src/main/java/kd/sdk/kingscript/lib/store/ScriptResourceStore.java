/*
 * Loads read-only scripts from the classpath under a root folder, reads each one as UTF-8 text
 * without a version, and reports no module types.
 */
package kd.sdk.kingscript.lib.store;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import kd.sdk.kingscript.exception.ScriptException;
import kd.sdk.kingscript.lib.ScriptInfo;

/**
 * Library是只读的。
 */
public final class ScriptResourceStore implements ScriptStore {
    
    private final String resourceRootPath;
    
    /**
     * default: /script/
     */
    public ScriptResourceStore() {
        this("/script/");
    }

    public ScriptResourceStore(String resourceRootPath) {
        // Normalises the root to an absolute classpath folder, so "script\\lib" becomes
        // "/script/lib/"; the leading slash makes Class.getResource search from the classpath
        // root, and paths can be appended directly.
        resourceRootPath = resourceRootPath.replace('\\', '/');
        if (!resourceRootPath.startsWith("/"))
            resourceRootPath = '/' + resourceRootPath;
        if (!resourceRootPath.endsWith("/"))
            resourceRootPath += '/';
        
        this.resourceRootPath = resourceRootPath;
    }

    @Override
    public int exists(String... paths) {
        int i = 0;
        for (String path : paths) {
            // Returns the index of the first path found as a classpath resource, or -1 when none
            // is found.
            if (ScriptResourceStore.class.getResource(resourceRootPath + path) != null)
                return i;
            i++;
        }
        return -1;
    }

    @Override
    public ScriptInfo load(String path) {
        InputStream is = ScriptResourceStore.class.getResourceAsStream(resourceRootPath + path);
        // A missing resource yields null rather than an exception, while read errors become a
        // ScriptException that names the full resource path.
        if (is == null)
            return null;
        try (InputStreamReader reader = new InputStreamReader(is, StandardCharsets.UTF_8)) {
            // The script is read in 1024-char chunks until read returns -1, and try-with-resources
            // closes the reader and the stream under it.
            StringBuilder script = new StringBuilder(1024);
            char[] buf = new char[1024];
            int len;
            while ((len = reader.read(buf)) != -1) {
                script.append(buf, 0, len);
            }
            return new ScriptInfo(script.toString());
        } catch (IOException e) {
            throw new ScriptException("Read script resource error: " + resourceRootPath + path, e);
        }
    }

    @Override
    public List<String> listModuleTypes(String... modules) {
        return Collections.emptyList();
    }
        
}
