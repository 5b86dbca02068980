/*
 * Edit action subtype whose only own behaviour is reporting its name.
 */
package com.synerix.android.lib.media.fulleditor.preview.model;

import action.EditAction;

public final class EmojiAction extends EditAction {
    public final String toString() {
        return "EmojiAction";
    }
}
