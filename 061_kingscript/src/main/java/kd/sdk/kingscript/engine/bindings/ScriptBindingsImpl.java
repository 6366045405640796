package kd.sdk.kingscript.engine.bindings;

import com.oracle.truffle.js.lang.JavaScriptLanguage;
import com.oracle.truffle.js.runtime.objects.JSObject;
import com.oracle.truffle.js.scriptengine.GraalJSScriptEngine;

import java.util.Set;

import javax.script.ScriptContext;

import kd.sdk.kingscript.exception.ScriptException;
import kd.sdk.kingscript.global.GlobalObject;
import kd.sdk.kingscript.types.ScriptValue;
import kd.sdk.kingscript.types.ScriptValueImpl;

import org.graalvm.polyglot.Context;
import org.graalvm.polyglot.Value;

/**
 * 脚本引擎自定义bindings, 区分const和普通对象属性
 *
 */
public final class ScriptBindingsImpl implements ScriptBindings {

	/** 引擎作用域 **/
	private final ScriptBindingImpl hostThis;

	/** 引擎全局域 **/
	private final ScriptBindingImpl hostGlobal;

	/** JS全局变量 **/
	private final Value jsThis;

	/** 缓存脚本加载实例和js模块的导出对象 **/
	private ScriptValue export;

	private final Context context;

	public ScriptBindingsImpl(GraalJSScriptEngine scriptEngine) {
		context = scriptEngine.getPolyglotContext();
		hostThis = new ScriptBindingImpl(scriptEngine.getContext().getBindings(ScriptContext.ENGINE_SCOPE));
		hostGlobal = new ScriptBindingImpl(scriptEngine.getContext().getBindings(ScriptContext.GLOBAL_SCOPE));
		// Evaluates "this" at top level once to capture the JS global object, which getScriptValue
		// reads members from.
		jsThis = GraalJSScriptEngine.evalInternal(scriptEngine.getPolyglotContext(), "this");
	}

	@Override
	public Object get(String key) {
		return hostThis.get(key);
	}

	@Override
	public void put(String key, Object value) {
		checkKey(key);
		hostThis.put(key, value);
	}

	@Override
	public void putConst(String key, Object value) {
		checkKey(key);
		hostThis.putConst(key, value);
		// The global just put becomes read-only, so scripts cannot change it either.
		context.enter();
		try {
			GlobalObject.putConstPropertyEnumerable(key,
				JSObject.get(JavaScriptLanguage.getCurrentJSRealm().getGlobalObject(), key));
		} finally {
			context.leave();
		}
	}

	@Override
	public void putGlobal(String key, Object value) {
		checkKey(key);
		// Global keys go to the global binding (hostGlobal), which scripts see when a name is not
		// defined in engine scope.
		hostGlobal.putGlobal(key, value);
	}

	/**
	 * Keys with this prefix are refused so callers cannot set engine option entries through the
	 * bindings.
	 */
	private void checkKey(String key) {
		if(key.startsWith("polyglot.js.")) {
		    throw new ScriptException("key can not start with: polyglot.js.");
        }
	}

	@Override
	public void clear() {
		// Only engine scope is cleared, but for its const keys (read-only globals that stay);
		// hostGlobal entries are kept, and the cached export is dropped.
		hostThis.clear();
		this.export = null;
	}

	@Override
	public Set<String> keySet() {
		return hostThis.keySet();
	}

	@Override
	public Set<String> constKeySet() {
		return hostThis.constKeySet();
	}

	/**
	 * Returns the live mutable set, unlike constKeySet(), so callers can change the lock state
	 * directly.
	 */
	public Set<String> constKeySet0() {
		return hostThis.constKeySet;
	}

	@Override
	public Set<String> globalKeySet() {
		return hostGlobal.globalKeySet();
	}

	/**
	 * Live mutable set; changes here change which keys putGlobal will refuse.
	 */
	public Set<String> globalKeySet0() {
		return hostGlobal.globalKeySet;
	}

	@Override
	public int size() {
		return hostThis.size();
	}

	@Override
	public boolean has(String key) {
		return hostThis.has(key);
	}

	@Override
	public Object remove(String key) {
		return hostThis.remove(key);
	}

	@Override
	public ScriptValue getExport() {
		return this.export;
	}

	public void setExport(ScriptValue export) {
		this.export = export;
	}

	@Override
	public ScriptBinding getGlobalBinding() {
		return hostGlobal;
	}

	@Override
	public ScriptValue getScriptValue(String identifier) {
		return ScriptValueImpl.create(jsThis.getMember(identifier));
	}
}
