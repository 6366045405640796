/*
 * Database store that ScriptStore.create returns when the DB type is chosen without an
 * implementation class; each of its three operations throws UnsupportedOperationException, and
 * isFileStore keeps the interface default of false.
 */
package kd.sdk.kingscript.lib.store;

import java.util.List;

import kd.sdk.kingscript.lib.ScriptInfo;

public class ScriptDBStore implements ScriptStore {
    
    @Override
    public int exists(String... paths) {
        throw new UnsupportedOperationException();
    }
    
    @Override
    public ScriptInfo load(String path) {
        throw new UnsupportedOperationException();
    }
    
    @Override
    public List<String> listModuleTypes(String... modules) {
        throw new UnsupportedOperationException();
    }
    
}
