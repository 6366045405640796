/*
 * Wraps a javax.script Bindings and adds write-once keys: put, putConst and putGlobal all store
 * through doPut, which first refuses any key already recorded as const or global, then stores the
 * value and, for the const or global kinds, records the key. Reads, removal, clearing, size and
 * keySet go straight to the wrapped bindings, with get converting the stored value through
 * Types.js2java.
 */
package kd.sdk.kingscript.engine.bindings;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.script.Bindings;

import kd.sdk.kingscript.exception.ScriptException;
import kd.sdk.kingscript.types.Types;

/**
 * 脚本引擎自定义bindings, 区分const和普通对象属性
 *
 */
public final class ScriptBindingImpl implements ScriptBinding {
	/**
	 * 脚本域类型
	 *
	 */
	private enum ScopeTypeEnum {
	    /** 普通属性 **/
	    NORMAL,
	    /** 常量属性 **/
	    CONST,
	    /** 全局属性 **/
	    GLOBAL
	}

	/** 不可修改的键 **/
	final Set<String> constKeySet = new HashSet<>();

	/** 宿主全局键, 不可重新赋值 **/
	final Set<String> globalKeySet = new HashSet<>();

	private final Bindings bindings;

	public ScriptBindingImpl(Bindings bindings){
		this.bindings = bindings;
	}

	@Override
	public Object get(String key) {
		return Types.js2java(bindings.get(key));
	}

	@Override
	public void put(String key, Object value) {
		doPut(key, value, ScopeTypeEnum.NORMAL);
	}

	@Override
	public void putConst(String key, Object value) {
		doPut(key, value, ScopeTypeEnum.CONST);
	}

	@Override
	public void putGlobal(String key, Object value) {
		doPut(key, value, ScopeTypeEnum.GLOBAL);
	}

	/**
	 * The refusal comes before the switch, so a second putConst or putGlobal of the same key also
	 * throws; e.g. putConst("a", 1) then put("a", 2) fails with "const property cannot be
	 * reassigned: a".
	 */
	private void doPut(String key, Object value, ScopeTypeEnum type){
		if(constKeySet.contains(key)){
			throw new ScriptException("const property cannot be reassigned: " + key);
		}
		if(globalKeySet.contains(key)){
			throw new ScriptException("global property cannot be reassigned: " + key);
		}
		switch (type){
			case NORMAL:{
				bindings.put(key, value);
				break;
			}
			case CONST:{
				bindings.put(key, value);
				constKeySet.add(key);
				break;
			}
			case GLOBAL:{
				bindings.put(key, value);
				globalKeySet.add(key);
				break;
			}
			default:break;
		}
	}

	@Override
	public Object remove(String key){
		// Only the wrapped bindings change; the key stays in constKeySet or globalKeySet, so doPut
		// still refuses it afterwards.
		return bindings.remove(key);
	}

	@Override
	public void clear() {
		bindings.clear();
	}

	@Override
	public boolean has(String key) {
		return bindings.containsKey(key);
	}

	@Override
	public Set<String> keySet() {
		return bindings.keySet();
	}

	@Override
	public Set<String> constKeySet() {
		return Collections.unmodifiableSet(constKeySet);
	}

	@Override
	public Set<String> globalKeySet() {
		return Collections.unmodifiableSet(globalKeySet);
	}

	@Override
	public int size() {
		return bindings.size();
	}
}
