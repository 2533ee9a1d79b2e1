package eu.chainfire.libsuperuser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;

/**
 * Stand-in for the shell runner of the libsuperuser library (eu.chainfire.libsuperuser), which no
 * registry serves. Written from the app's calls (com.norbetra.android.util.RootUtils): SH.run runs
 * one command through this machine's "sh -c", SU.run through "su -c" (stubs/bin/su, which never
 * escalates), and both return its exit code and output and error lines. SU.available tells whether
 * the current user is root.
 */
public class Shell {

	public static class SH {

		public static ShellResult run(String command) {
			return Shell.run("sh", command);
		}
	}

	public static class SU {

		/**
		 * True when the current user is root (uid 0).
		 */
		public static boolean available() {
			ShellResult result = Shell.run("sh", "id -u");
			return result.exitCode == 0 && !result.output.isEmpty() && result.output.get(0).trim().equals("0");
		}

		/**
		 * Runs the command through su, which stubs/bin/su stands in for on this machine.
		 */
		public static ShellResult run(String command) {
			return Shell.run("su", command);
		}
	}

	/**
	 * A command that cannot be started or is interrupted gives exit code -1 with the reason as its
	 * error line.
	 */
	protected static ShellResult run(String shell, String command) {
		List<String> output = new LinkedList<String>();
		final List<String> error = new LinkedList<String>();
		try {
			final Process process = new ProcessBuilder(shell, "-c", command).start();
			process.getOutputStream().close();

			// The error stream is read on its own thread, so a command filling one pipe cannot
			// block the other.
			Thread errorReader = new Thread() {
				@Override
				public void run() {
					readLines(process.getErrorStream(), error);
				}
			};
			errorReader.start();
			readLines(process.getInputStream(), output);
			int exitCode = process.waitFor();
			errorReader.join();
			return new ShellResult(exitCode, output, error);
		} catch (IOException e) {
			error.add(String.valueOf(e.getMessage()));
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			error.add(String.valueOf(e.getMessage()));
		}
		return new ShellResult(-1, output, error);
	}

	protected static void readLines(InputStream is, List<String> lines) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					lines.add(line);
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			lines.add(String.valueOf(e.getMessage()));
		}
	}

}
