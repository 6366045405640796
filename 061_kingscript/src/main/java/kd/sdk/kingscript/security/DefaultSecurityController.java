/*
 * Default policy: it blocks host class lookups whose name starts with a listed prefix and allows
 * creating any host object. It refuses internal imports and constructor types for scripts that
 * isCustomModule judges custom, with one named class exempt for constructors.
 */
package kd.sdk.kingscript.security;

import com.oracle.truffle.js.runtime.util.LRUCache;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 默认的安全控制类
 */
public class DefaultSecurityController implements SecurityController {

	public static final DefaultSecurityController INSTANCE = new DefaultSecurityController();

	/**
	 * Static, so one map serves every instance and caller, holding the verdict per script path.
	 */
	private static final Map<String, Boolean> isCustomModuleCache = Collections.synchronizedMap(new LRUCache<>(8192));

	// 禁止访问的类名前缀
	private static final Set<String> notAllowPrefixSet = new HashSet<>();

	static {
		notAllowPrefixSet.add("java.lang.reflect.");
		notAllowPrefixSet.add("java.lang.Class");
		notAllowPrefixSet.add("java.lang.Runtime");
		notAllowPrefixSet.add("java.lang.System");
		notAllowPrefixSet.add("java.lang.Thread");
		notAllowPrefixSet.add("java.lang.Process");
		notAllowPrefixSet.add("java.lang.invoke.");
		notAllowPrefixSet.add("javax.script.");

		notAllowPrefixSet.add("java.net.Socket");
		notAllowPrefixSet.add("java.net.ServerSocket");
		notAllowPrefixSet.add("java.io.");
		notAllowPrefixSet.add("java.nio.");
	}

	public static boolean isCustomModule(String scriptPath) {
		// A null path counts as custom and returns before the cache is touched.
		if (scriptPath == null) {
			return true;
		}
		/*
		 * 非 bos 模块则视为自定义模块
		 */
		Boolean isCustomModule = isCustomModuleCache.get(scriptPath);
		if (isCustomModule == null) {
			isCustomModule = Boolean.FALSE;
			// Examples: "@cosmic/bos-form/a.ts" gives segment "bos-form", not custom;
			// "@cosmic/my-app/a.ts" gives "my-app", custom; "@cosmic/myapp/a.ts" has no dash, not
			// custom; a path with no '/' has one segment, not custom.
			String[] split = scriptPath.split("/");
			if (split.length >= 2) {
				// 第二段：bos-xxx, cloud-xxx
				String segCloud = split[1];
				if (!segCloud.startsWith("bos-")) {
					// 组件是 cloud 但 segCloud 的 package name 存在 - ，视为以 cloud 段为组件名，
					if (segCloud.indexOf('-') != -1) {
						isCustomModule = Boolean.TRUE;
					}
				}
			}
			isCustomModuleCache.put(scriptPath, isCustomModule);
		}
		return isCustomModule;
	}

	@Override
	public boolean allowHostClassLookup(String className) {
		// Plain prefix matching, so "java.lang.Class" also blocks "java.lang.ClassLoader".
		for (String s : notAllowPrefixSet) {
			if (className.startsWith(s)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean allowCreateHostObject(Class<?> cls) {
		return true;
	}

	@Override
	public boolean allowImportInternal(String scriptPath, String importInternalModulePath) {
		// 自定义模块不得使用 internal 引入
		return !isCustomModule(scriptPath);
	}

	@Override
	public boolean allowUseConstructorType(String scriptPath, String className) {
		// Custom modules may construct only this exact class name; other modules may construct any
		// class.
		return !isCustomModule(scriptPath) || "kd.sdk.bos.launch.KingScriptPluginRegister".equals(className);
	}

}
