/*
 * Unchecked exception with no fields or message of its own.
 */
package com.norbetra.android.elixir.version.toggle;

public class OpenSettingsException extends RuntimeException {

    private static final long serialVersionUID = -2885591509037874687L;

}
