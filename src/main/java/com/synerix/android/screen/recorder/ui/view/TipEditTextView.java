/*
 * A form field that inflates a layout holding a tip label and a text input, and fills both from
 * XML attributes when it is built. Callers attach text watchers to the input and read its current
 * text, and each access looks the input up by id.
 */
package com.synerix.android.screen.recorder.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;

import vidma.screenrecorder.videorecorder.videoeditor.pro.R;

public final class TipEditTextView extends FrameLayout {
    public TipEditTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNullParameter(context, "context");
        LinkedHashMap _$_findViewCache = new LinkedHashMap();
        // Attaching to this FrameLayout makes the inflated views its children, which the
        // findViewById calls rely on.
        LayoutInflater.from(context).inflate(R.layout.view_tip_edittext, this, true);
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.TipEditTextView);
        Intrinsics.checkNotNullExpressionValue(obtainStyledAttributes, "context.obtainStyledAttr…tyleable.TipEditTextView)");
        // Attribute 1 holds the tip text, attribute 0 the input hint.
        String string = obtainStyledAttributes.getString(1);
        String string2 = obtainStyledAttributes.getString(0);
        ((TextView) findViewById(R.id.tv_tips)).setText(string);
        ((EditText) findViewById(R.id.et_content)).setHint(string2);
        // Both strings are read before the TypedArray is recycled, and it must not be used after
        // this.
        obtainStyledAttributes.recycle();
    }

    public final void addContentWatcher(TextWatcher textWatcher) {
        ((EditText) findViewById(R.id.et_content)).addTextChangedListener(textWatcher);
    }

    /**
     * Delegates to addContentWatcher, so a watcher added through both methods fires twice per
     * edit.
     */
    public final void addTextWatcher(TextWatcher textWatcher) {
        addContentWatcher(textWatcher);
    }

    public final String getContent() {
        return ((EditText) findViewById(R.id.et_content)).getText().toString();
    }
}
