/*
 * Interactive console: it reads lines from standard input and passes each one to a single engine
 * created in interactive mode, until "bye" or end of input.
 */
package kd.sdk.kingscript.shell;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;

import kd.sdk.kingscript.engine.KingScriptEngine;
import kd.sdk.kingscript.engine.ScriptInitializer;

public final class TypeScriptShell {

	public static void main(String[] args) throws IOException {
		BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
		PrintStream output = System.out;
		ScriptInitializer initializer = options -> options.setInteractive(true);
		KingScriptEngine scriptEngine = KingScriptEngine.create(initializer);
		output.println("Shell for [ts,js]:");
		output.println("cmd: ts, js, bye");
		for (;;) {
			try {
				output.print("ts> ");
				String line = input.readLine();
				if (line == null || line.equals("bye")) {
					break;
				}
				scriptEngine.eval(line);
			} catch (Exception t) {
				t.printStackTrace();
			}
		}
		// Reached only when the loop breaks, so the engine is closed after the last line.
		scriptEngine.close();
	}

}
