/*
 * Compiles TypeScript files into minified JavaScript with debug off, encrypts each result through
 * CryptoUtil with the named method, and saves it. compileDirectoryMinified collects every .ts file
 * except .d.ts under a directory, compiles them all with one transpiler, and writes each one to
 * the matching relative path under the output directory with a .c.min suffix.
 */
package kd.sdk.kingscript.transpiler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import kd.sdk.kingscript.engine.ScriptOptions;
import kd.sdk.kingscript.exception.ScriptException;
import kd.sdk.kingscript.lib.crypto.CryptoUtil;
import kd.sdk.kingscript.log.Loggable;
import kd.sdk.kingscript.util.FileUtil;

public final class Transpiler {

    private Transpiler() {
    }

    /**
     * Arguments are the source directory, the output directory and an optional crypto name; fewer
     * than two arguments throw ArrayIndexOutOfBoundsException.
     */
    public static void main(String[] args) {
        String source = args[0];
        String out = args[1];
        String cryptoName = null;
        if (args.length > 2) {
            cryptoName = args[2];
        }
        compileDirectoryMinified(source, out, cryptoName);
    }

    /**
     * 压缩编译源目录下的所有.ts文件到out目录中，生成的文件名由原来的【文件名】.ts转变为【文件名】.ts.c.min
     *
     * @param source     源目录，指定要编译的源目录
     * @param out        输出目录，将源目录下的所有子级ts文件，编译并保存到out目录下
     * @param cryptoName 指定编译后的结果如何加密
     */
    public static void compileDirectoryMinified(String source, String out, String cryptoName) {
        // Without a crypto name, .js files next to the outputs are kept; with one, they are
        // deleted.
        boolean keepOutJS = cryptoName == null;
        Loggable.logger.info("compileDirectoryMinified(" + (cryptoName == null ? "NoCrypto" : "CryptoService=" + cryptoName)
                + "): " + source + " --> " + out);

        File sourceFile = new File(source);
        List<File> sourceFileList = new ArrayList<>();
        FileUtil.collectFiles(sourceFile, sourceFileList, file -> {
            String name = file.getName();
            return name.endsWith(".ts") && !name.endsWith(".d.ts");
        });

        // Used to map paths: with source /src, the file /src/a/b.ts is written to out +
        // /a/b.ts.c.min.
        int rootLen = sourceFile.getAbsolutePath().length();
        Loggable.logger.info("found .ts files: " + sourceFileList.size());

        //压缩编译
        String[] scriptFiles = sourceFileList.stream().map(file -> file.getAbsolutePath())
                .collect(Collectors.toList()).toArray(new String[sourceFileList.size()]);
        // Results come back in the same order as sourceFileList, so index i matches file i.
        String[] minScriptContents = compileFilesMinified(cryptoName, scriptFiles);

        //保存到目标目录

        for (int i = 0, n = sourceFileList.size(); i < n; i++) {
            String tsPath = sourceFileList.get(i).getAbsolutePath();
            tsPath = out + tsPath.substring(rootLen);
            String outScriptFile = tsPath + ".c.min";
            FileUtil.save(outScriptFile, minScriptContents[i]);
            Loggable.logger.info("out => " + outScriptFile);

            if (!keepOutJS) { //删除js文件
                // Drops the trailing "ts" and appends "js", turning out/a/b.ts into out/a/b.js.
                // The result of delete is ignored.
                String outJsPath = tsPath.substring(0, tsPath.length() - 2) + "js";
                Loggable.logger.info("delete JS: " + outJsPath);
                new File(outJsPath).delete();
            }
        }

        Loggable.logger.info("compileDirectoryMinified completed!");
    }

    /**
     * 压缩编译加密
     *
     * @param cryptoName 指定加密方式
     * @param scriptFile .ts文件地址
     * @return 压缩加密后的脚本
     * @throws ScriptException 各种错误
     */
    public static String compileFileMinified(String cryptoName, String scriptFile) {
        try {
            String ts = FileUtil.readString(Paths.get(scriptFile));
            // Each call creates and closes its own transpiler.
            return CryptoUtil.encrypt(cryptoName, trans(ts)[0].getCode());
        } catch (IOException e) {
            throw new ScriptException(e);
        }
    }

    public static String[] compileFilesMinified(String cryptoName, String... scriptFiles) {
        try {
            String[] ts = new String[scriptFiles.length];
            int i = 0;
            for (String scriptFile : scriptFiles) {
                // All files are read before any compiling, so a read error stops the run before
                // the transpiler is created.
                ts[i++] = FileUtil.readString(Paths.get(scriptFile));
            }
            TransResult[] transResults = trans(ts);
            String[] ret = new String[scriptFiles.length];
            i = 0;
            for (TransResult transResult : transResults) {
                ret[i++] = CryptoUtil.encrypt(cryptoName, transResult.getCode());
            }
            return ret;
        } catch (IOException e) {
            throw new ScriptException(e);
        }
    }

    /**
     * 编译ts脚本
     *
     * @param ts 脚本
     * @return 编译结果
     */
    private static TransResult[] trans(String... ts) {
        // Uses default options with debug turned off, so results share cache entries with other
        // non-debug calls that use the same options.
        ScriptOptions options = ScriptOptions.createDefault();
        options.getDebugOptions().setEnabled(false);
        TransResult[] ret = new TransResult[ts.length];
        // try-with-resources closes the transpiler even when a script fails.
        try (BabelTranspiler transpiler = BabelTranspiler.create(options)) {
            int i = 0;
            for (String s : ts) {
                ret[i++] = transpiler.trans(s, false);
            }
        }
        return ret;
    }
}
