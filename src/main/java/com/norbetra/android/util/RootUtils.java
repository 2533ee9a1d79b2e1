/*
 * Runs shell commands through libsuperuser, either as the normal user or through su, and packages
 * the exit code, output lines and error lines into a ProcResult. isRooted caches whether su is
 * available. findBinary looks for an executable by running stat and ls over fixed directories and
 * then over the PATH entries. ProcResult decides once, in its constructor, whether a run failed,
 * judging by a nonzero exit code or any error lines.
 */
package com.norbetra.android.util;

import eu.chainfire.libsuperuser.Shell;
import eu.chainfire.libsuperuser.ShellResult;

import java.util.Collection;
import java.util.List;

public class RootUtils {

    /**
     * Null until the first check.
     */
    protected static Boolean isRooted = null;

    public static boolean isRooted() {
        // Only a positive answer is cached: a false result is checked again on the next call,
        // while once su has been found it is not checked again.
        if (isRooted != null && isRooted) {
            return isRooted;
        }

        isRooted = Shell.SU.available();
        return isRooted;
    }

    public static class ProcResult {

        int exitCode;
        boolean hasError;
        List<String> output;
        List<String> error;

        public ProcResult(int exitCode, List<String> output, List<String> error) {
            super();
            this.exitCode = exitCode;
            // A run counts as failed on a nonzero exit code, or when any line appears on standard
            // error even though the exit code is 0.
            this.hasError = exitCode != 0 || notEmpty(error);
            this.output = output;
            this.error = error;
        }

        public int getExitCode() {
            return exitCode;
        }

        public boolean isOk() {
            return !hasError;
        }

        /**
         * True when any output line contains the text.
         */
        public boolean getHasOutput(String text) {
            for (String line : output) {
                // Matches substrings, so the text "ok" also matches the line "token".
                if (line.contains(text)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Returns the first non-null argument, or null when all of them are null or none are
         * given: coalesce(null, "a", "b") gives "a".
         */
        public static <T> T coalesce(T... params) {
            for (T param : params) {
                if (param != null) {
                    return param;
                }
            }
            return null;
        }

        /**
         * Joins the toString of each element, adding the separator only when the builder already
         * holds text. An empty first element therefore adds no separator: ["", "a"] joined with
         * "," gives "a", while ["a", "", "b"] gives "a,,b".
         */
        public static String toString(Collection<?> coll, String separator) {
            StringBuilder sb = new StringBuilder();
            for (Object obj : coll) {
                if (sb.length() > 0) {
                    sb.append(separator);
                }
                sb.append(obj.toString());
            }
            return sb.toString();
        }

        /**
         * When failed and failOnError is set, throws with the error lines joined by newlines, or the
         * output lines when there are no error lines.
         * Otherwise it returns the output, even for a failed run.
         */
        public List<String> getResult(boolean failOnError) {
            if (hasError && failOnError) {
                throw new RuntimeException(notEmpty(error) ? toString(error, "\n") : toString(output, "\n"));
            }
            return output;
        }

        public String getResultText(boolean failOnError) {
            return toString(getResult(failOnError), "\n");
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            // For example, exit code 1 with one error line "denied" prints "[1] ERR: [denied]".
            sb.append("[").append(exitCode).append("] ");
            if (output.size() > 0) {
                sb.append("OUT: ").append(output);
            }
            if (error.size() > 0) {
                sb.append("ERR: ").append(error);
            }
            return sb.toString();
        }
    }

    /**
     * Runs cmd through su when root is set and through sh otherwise.
     */
    public static ProcResult executeProcess(boolean root, String cmd) {
        ShellResult result = null;
        if (root) {
            result = Shell.SU.run(cmd);
        } else {
            result = Shell.SH.run(cmd);
        }
        return new ProcResult(result.exitCode, result.output, result.error);
    }

    /**
     * As executeProcess(root, cmd); a failed run throws with its error lines when failOnError is
     * set (see ProcResult.getResult).
     */
    public static ProcResult executeProcess(boolean root, String cmd, boolean failOnError) {
        ProcResult result = executeProcess(root, cmd);
        // Called only so that a failed run throws when failOnError is set; the returned output is
        // discarded.
        result.getResult(failOnError);
        return result;
    }

    /**
     * Returns true at the first command that exits with 0. It runs stat on each fixed directory
     * first, then ls on each, then ls on each PATH entry. An exception in either fixed-directory
     * loop ends that loop and moves on to the next stage, while one in the PATH stage ends the
     * search with false.
     */
    public static boolean findBinary(String binaryName) {
        String[] paths = new String[] {
                "/sbin/", "/system/bin/", "/system/xbin/", "/data/local/xbin/",
                "/data/local/bin/", "/system/sd/xbin/", "/system/bin/failsafe/", "/data/local/"
        };

        for(String path : paths) {
            try {
                ProcResult result = executeProcess(
                        false,
                        "stat " + path + binaryName);

                if(result.getExitCode() == 0) {
                    return true;
                }
            } catch(Throwable t) {
                break;
            }
        }

        for(String path : paths) {
            try {
                ProcResult result = executeProcess(
                        false,
                        "ls " + path + binaryName);

                if(result.getExitCode() == 0) {
                    return true;
                }
            } catch(Throwable t) {
                break;
            }
        }

        try {
            String pathVariable = System.getenv("PATH");
            if(pathVariable != null) {
                String[] pathDirs = pathVariable.split(":");
                for(String pathDir : pathDirs) {
                    // PATH entries carry no trailing separator
                    ProcResult result = executeProcess(
                            false,
                            "ls " + pathDir + "/" + binaryName);

                    if(result.getExitCode() == 0) {
                        return true;
                    }
                }
            }
        } catch(Throwable t) {
            // Empty
        }

        return false;
    }

    /**
     * Null counts as empty, so notEmpty(null) is false.
     */
    public static boolean isEmpty(Collection<?> coll) {
        return coll == null || coll.size() == 0;
    }

    public static boolean notEmpty(Collection<?> coll) {
        return !isEmpty(coll);
    }

    /**
     * Joins the same way as ProcResult.toString(Collection, String), including the case where an
     * empty first element adds no separator.
     */
    public static String toString(Collection<?> coll, String separator) {
        StringBuilder sb = new StringBuilder();
        for (Object obj : coll) {
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(obj.toString());
        }
        return sb.toString();
    }

}
