package com.synerix.android.lib.media.fulleditor.preview.model;

import action.EditAction;

/**
 * toString returns a fixed name, since there are no fields to show.
 */
public final class TextAction extends EditAction {
    public final String toString() {
        return "TextAction";
    }
}
