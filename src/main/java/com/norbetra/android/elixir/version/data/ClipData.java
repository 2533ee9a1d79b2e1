/*
 * Declares a clip's label, its items as text, and their MIME types.
 */
package com.norbetra.android.elixir.version.data;

import java.util.List;

public interface ClipData {

    public CharSequence getLabel();

    public List<CharSequence> getItems();

    public List<String> getMimeTypes();

}
