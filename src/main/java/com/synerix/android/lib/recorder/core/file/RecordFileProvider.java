package com.synerix.android.lib.recorder.core.file;

import android.net.Uri;

import com.synerix.android.recorder.base.app.RecorderBean;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Source of saved recordings. getUriAt can throw, and loadRecords takes a callback.
 */
public interface RecordFileProvider {
    void clearRecords();

    ArrayList<RecorderBean> getRecords();

    Uri getUriAt(int i) throws Exception;

    void loadRecords(Function0<Unit> callback);

    void reset();

    Uri getOutputUri();

    /** A new output file for a landscape (0) or portrait (1) recording. */
    Uri generateFile(int type);

    /** The files written so far, with their orientation and name. */
    ArrayList<RecorderBean> getOutBeanList();
}
