/*
 * Builds tables that map Java class names to script type names, checking classes annotated with
 * SdkScriptWrapper for conflicts along the way. check runs the pass on private empty maps only to
 * raise conflicts and discards the result. setupSdkReplaceTypeMap fills maps the caller supplies.
 * Fixed entries for common Java types are written first, then classes are handled in array order,
 * and the first conflict throws a RuntimeException.
 */
package kd.sdk.kingscript.tool;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.sdk.annotation.SdkScriptWrapper;

/**
 * 检查生成所有wrapper和原生java类的javaType的映射表
 */
public final class ScriptWrapperSetupAndCheck {

    public static void check(Class<?>[] allSdkClass) {
        new ScriptWrapperSetupAndCheck().doSetupSdkReplaceTypeMap(allSdkClass);
    }

    public static void setupSdkReplaceTypeMap(Class<?>[] allSdkClass,
                                              Map<String, String> sdkReplaceTypeMap,
                                              Map<String, Class<?>> sdkReplaceTypeClassMap,
                                              Set<String> replaceWrapperClassNameSet) {
        // Writes straight into the caller's maps, so entries added before a conflict stay there
        // after the exception.
        new ScriptWrapperSetupAndCheck(sdkReplaceTypeMap, sdkReplaceTypeClassMap,
                replaceWrapperClassNameSet).doSetupSdkReplaceTypeMap(allSdkClass);
    }

    /**
     * Java or wrapper class name to the script type name used in its place.
     */
    private final Map<String, String> sdkReplaceTypeMap;
    /**
     * Wrapped Java type name to its wrapper class.
     */
    private final Map<String, Class<?>> sdkReplaceTypeClassMap;
    /**
     * Names of every annotated class processed, including classes that wrap themselves.
     */
    private final Set<String> replaceWrapperClassNameSet;

    private ScriptWrapperSetupAndCheck() {
        this.sdkReplaceTypeMap = new HashMap<>();
        this.sdkReplaceTypeClassMap = new HashMap<>();
        this.replaceWrapperClassNameSet = new HashSet<>();
    }

    private ScriptWrapperSetupAndCheck(Map<String, String> sdkReplaceTypeMap,
                                       Map<String, Class<?>> sdkReplaceTypeClassMap,
                                       Set<String> replaceWrapperClassNameSet) {
        this.sdkReplaceTypeMap = sdkReplaceTypeMap;
        this.sdkReplaceTypeClassMap = sdkReplaceTypeClassMap;
        this.replaceWrapperClassNameSet = replaceWrapperClassNameSet;
    }

    private void setSdkReplaceType(String className, String typeName) {
        // put overwrites, so a wrapper whose javaType is, say, java.util.List replaces the fixed
        // "kk.KList<any>" entry later in the pass.
        sdkReplaceTypeMap.put(className, typeName);
    }

    private void doSetupSdkReplaceTypeMap(Class<?>[] allSdkClass) {
        // 替换原生 java类型为scripting替换类型
        setSdkReplaceType("java.math.BigDecimal", "BigDecimal");
        setSdkReplaceType("java.lang.Long", "Long");
        setSdkReplaceType("java.util.Map", "kk.KMap<any, any>");
        setSdkReplaceType("java.util.HashMap", "kk.HashMap<any, any>");
        setSdkReplaceType("java.util.TreeMap", "kk.TreeMap<any, any>");
        setSdkReplaceType("java.util.Collection", "kk.KCollection<any>");
        setSdkReplaceType("java.util.List", "kk.KList<any>");
        setSdkReplaceType("java.util.ArrayList", "kk.ArrayList<any>");
        setSdkReplaceType("java.util.LinkedList", "kk.LinkedList<any>");
        setSdkReplaceType("java.util.Set", "kk.KSet<any>");
        setSdkReplaceType("java.util.HashSet", "kk.HashSet<any>");
        setSdkReplaceType("java.util.TreeSet", "kk.TreeSet<any>");

        // 设置java类型到wrapper类型的映射，如果同一个java类型多次映射，需要检测冲突
        Map<String, Class> aliasWrapperMap = new HashMap<>();
        // Java type to wrapper, for duplicate javaType detection; aliasWrapperMap does the same
        // for package-qualified script names.
        Map<Class, Class> javaTypeWrapperMap = new HashMap<>();

        for (Class<?> wrapperCls : allSdkClass) {
            if (EngineConfigForGen.skipInnerWrapper(wrapperCls)) {
                continue;
            }
            // 已作为 wrapper 登记过则跳过
            if (javaTypeWrapperMap.containsValue(wrapperCls)) {
                continue;
            }

            SdkScriptWrapper wrapper = wrapperCls.getAnnotation(SdkScriptWrapper.class);
            if (wrapper != null) {
                String aliasName = wrapper.scriptName();
                Class<?> javaType = wrapper.javaType();
                // Leaving javaType at its Object.class default makes the class wrap itself; then
                // no replacement entries are written, and it is only added to the name set.
                if (javaType == Object.class) {
                    javaType = wrapperCls;
                }

                // A null or blank scriptName falls back to the simple class name, for example
                // "FooWrapper" for a.b.FooWrapper.
                if (aliasName == null || aliasName.trim().isEmpty()) {
                    aliasName = wrapperCls.getSimpleName();
                }

                // check if javaType exists for another wrapper
                Class<?> existsWrapperCls = javaTypeWrapperMap.get(javaType);
                if (existsWrapperCls != null) {
                    String error = "[@SdkScriptWrapper] 不允许存在相同的javaType(" + javaType.getName() +"): " + existsWrapperCls.getName() + "和" + wrapperCls.getName();
                    throw new RuntimeException(error);
                }
                javaTypeWrapperMap.put(javaType, wrapperCls);

                // 检查 复合别名的相同情况
                String aliasFullName = wrapperCls.getPackage().getName() + '.' + aliasName;
                existsWrapperCls = aliasWrapperMap.get(aliasFullName);
                if(existsWrapperCls != null) {
                    String error = "[@SdkScriptWrapper] 不允许存在相同的scriptName(" + aliasFullName +"): " + existsWrapperCls.getName() + "和" + wrapperCls.getName();
                    throw new RuntimeException(error);
                }
                aliasWrapperMap.put(aliasFullName, wrapperCls);

                if (wrapperCls != javaType) {

                    // scriptName 不得与已存在的类重名
                    if(!wrapperCls.getName().equals(aliasFullName)) {
                        try {
                            // Class.forName loads and initializes the class if found. The throw
                            // sits inside the try, but only ClassNotFoundException is caught, so
                            // the conflict propagates.
                            Class.forName(aliasFullName);
                            throw new RuntimeException("[@SdkScriptWrapper] " + wrapperCls.getName()+"的scriptName命名与此类冲突: " + aliasFullName);
                        } catch (ClassNotFoundException e) {
                            // 类不存在，无冲突
                        }
                    }

                    // Example: wrapper a.b.FooWrapper for x.Foo with scriptName "Foo" maps x.Foo
                    // and a.b.FooWrapper both to "a.b.Foo", and x.Foo to FooWrapper in the class
                    // map.
                    setSdkReplaceType(javaType.getName(), aliasFullName);

                    // 生成代码过程，javaType需要映射到aliasName，而aliasName可能需要映射为wrapperCls
                    setSdkReplaceType(wrapperCls.getName(), aliasFullName);
                    sdkReplaceTypeClassMap.put(javaType.getName(), wrapperCls);

                }
                // 记录所有 wrapper 类名
                replaceWrapperClassNameSet.add(wrapperCls.getName());
            }
        }

    }

}
