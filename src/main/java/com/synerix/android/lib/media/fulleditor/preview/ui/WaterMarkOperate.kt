package com.synerix.android.lib.media.fulleditor.preview.ui

/**
 * The editor screen's hold on its watermark, which the model keeps: the preview shows it while
 * showWatermark is set and the export draws it (SaveParams.watermarkRes).
 */
class WaterMarkOperate(val activity: EditActivityExo)
