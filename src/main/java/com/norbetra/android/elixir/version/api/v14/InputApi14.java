/*
 * Overrides the protected createData factory so that each InputDevice is wrapped in
 * InputDeviceData14; the rest of the behavior is inherited from InputApi11.
 */
package com.norbetra.android.elixir.version.api.v14;

import android.content.Context;
import android.view.InputDevice;

import com.norbetra.android.elixir.version.api.v11.InputApi11;
import com.norbetra.android.elixir.version.data.InputDeviceData;
import com.norbetra.android.elixir.version.data.v14.InputDeviceData14;

public class InputApi14 extends InputApi11 {

    public InputApi14(Context context) {
        super(context);
    }

    protected InputDeviceData createData(InputDevice device) {
        return new InputDeviceData14(context, device);
    }

}
