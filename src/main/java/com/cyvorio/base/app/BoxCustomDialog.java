package com.cyvorio.base.app;

import android.support.v4.app.DialogFragment;

/**
 * Base for the app's custom dialogs, shown as dialog fragments. H is the UI helper type that a
 * subclass fixes for its screens.
 */
public abstract class BoxCustomDialog<H> extends DialogFragment {
}
