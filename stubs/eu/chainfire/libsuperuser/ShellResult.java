package eu.chainfire.libsuperuser;

import java.util.List;

/**
 * Stand-in for the result of one command of the libsuperuser library (eu.chainfire.libsuperuser),
 * which no registry serves. Written from the app's calls (com.norbetra.android.util.RootUtils): the
 * exit code and the lines the command wrote to its output and error streams.
 */
public class ShellResult {

	public final int exitCode;
	public final List<String> output;
	public final List<String> error;

	public ShellResult(int exitCode, List<String> output, List<String> error) {
		this.exitCode = exitCode;
		this.output = output;
		this.error = error;
	}

}
