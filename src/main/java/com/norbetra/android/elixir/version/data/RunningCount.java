/*
 * Counts running items split into system and user; getTotal returns their sum.
 */
package com.norbetra.android.elixir.version.data;

public class RunningCount {

    public int system;
    public int user;

    public int getTotal() {
        return system + user;
    }

}
