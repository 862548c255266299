package com.calvevia.sdk.callback;

/**
 * Answer of the channel's exit dialog.
 */
public interface ExitListener {

    void onConfirm();

    void onCancel();
}
