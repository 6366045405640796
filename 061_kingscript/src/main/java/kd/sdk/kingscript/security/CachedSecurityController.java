/*
 * Wraps another SecurityController and remembers its boolean answers in one LRU map of 8192
 * entries, so repeated checks skip the wrapped controller. Cache keys are a one-letter check
 * prefix plus the check's arguments. Each cached check first asks IgnoreSecurityCheck, and when it
 * reports ignoring, returns the most permissive answer without reading or filling the cache.
 * Thread access and the two numeric limits go straight to the wrapped controller. of() returns one
 * shared wrapper for the default controller, so all its users share a single cache, and returns
 * the unlimited controller unwrapped.
 */
package kd.sdk.kingscript.security;

import com.oracle.truffle.js.runtime.util.LRUCache;

import java.util.Collections;
import java.util.Map;

public final class CachedSecurityController implements SecurityController {

	private static final CachedSecurityController DEFAULT_INSTANCE = new CachedSecurityController(DefaultSecurityController.INSTANCE);

	/**
	 * Any other controller gets a new wrapper with its own empty cache. A stored answer is kept
	 * until LRU eviction, so a later change in the wrapped controller's answer for the same key is
	 * not seen.
	 */
	public static SecurityController of(SecurityController sc) {
		if (sc == DefaultSecurityController.INSTANCE) {
			return DEFAULT_INSTANCE;
		}
		if (sc == UnlimitSecurityController.INSTANCE) {
			return sc;
		}
		return new CachedSecurityController(sc);
	}

	private final SecurityController sc;

	// 各检查共用一个缓存，key 以 "A#".."E#" 前缀区分检查类型
	private Map<String, Boolean> booleanCache = Collections.synchronizedMap(new LRUCache<>(8192));

	private CachedSecurityController(SecurityController sc) {
		this.sc = sc;
	}

	@Override
	public long getLimitMaxStatements() {
		return sc.getLimitMaxStatements();
	}

	@Override
	public boolean isLimitMaxStatements(String scriptPath) {
		if (IgnoreSecurityCheck.isIgnoreSecurityCheck()) {
			return false;
		}
		String key = "A#" + scriptPath;
		// Example: the first call for "a/b.ts" misses on key "A#a/b.ts", asks the wrapped
		// controller and stores the answer, and later calls reuse it. Here the ignore flag yields
		// false, meaning no limit, while the other checks yield true.
		Boolean b = booleanCache.get(key);
		if (b == null) {
			b = sc.isLimitMaxStatements(scriptPath);
			booleanCache.put(key, b);
		}
		return b;
	}

	@Override
	public boolean isThreadAccessAllowed(Thread thread) {
		if (IgnoreSecurityCheck.isIgnoreSecurityCheck()) {
			return true;
		}
		return sc.isThreadAccessAllowed(thread);
	}

	@Override
	public long getScriptEvalTimeout() {
		return sc.getScriptEvalTimeout();
	}

	@Override
	public boolean allowHostClassLookup(String className) {
		if (IgnoreSecurityCheck.isIgnoreSecurityCheck()) {
			return true;
		}
		String key = "B#" + className;
		Boolean b = booleanCache.get(key);
		if (b == null) {
			b = sc.allowHostClassLookup(className);
			booleanCache.put(key, b);
		}
		return b;
	}

	@Override
	public boolean allowCreateHostObject(Class<?> cls) {
		if (IgnoreSecurityCheck.isIgnoreSecurityCheck()) {
			return true;
		}
		// The key uses only the class name, so two different classes with the same name from
		// different class loaders share one answer.
		String key = "C#" + cls.getName();
		Boolean b = booleanCache.get(key);
		if (b == null) {
			b = sc.allowCreateHostObject(cls);
			booleanCache.put(key, b);
		}
		return b;
	}

	@Override
	public boolean allowImportInternal(String scriptPath, String importInternalModulePath) {
		if (IgnoreSecurityCheck.isIgnoreSecurityCheck()) {
			return true;
		}
		String key = "D#" + scriptPath + '#' + importInternalModulePath;
		Boolean b = booleanCache.get(key);
		if (b == null) {
			b = sc.allowImportInternal(scriptPath, importInternalModulePath);
			booleanCache.put(key, b);
		}
		return b;
	}

	@Override
	public boolean allowUseConstructorType(String scriptPath, String className) {
		if (IgnoreSecurityCheck.isIgnoreSecurityCheck()) {
			return true;
		}
		String key = "E#" + scriptPath + '#' + className;
		Boolean b = booleanCache.get(key);
		if (b == null) {
			b = sc.allowUseConstructorType(scriptPath, className);
			booleanCache.put(key, b);
		}
		return b;
	}

}
