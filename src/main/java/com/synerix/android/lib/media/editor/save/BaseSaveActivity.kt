package com.synerix.android.lib.media.editor.save

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.appcompat.widget.Toolbar
import androidx.databinding.ObservableBoolean
import androidx.lifecycle.ViewModel
import com.synerix.android.recorder.base.BaseActivity
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

/** The save screen's frame: toolbar, progress bar and the result of the export. */
open class BaseSaveActivity : BaseActivity() {
    class Binding(activity: Activity) {
        val toolbar: Toolbar? = activity.findViewById(R.id.toolbar)
        val progressBar: ProgressBar? = activity.findViewById(R.id.progressBar)
        val resultText: TextView? = activity.findViewById(R.id.resultText)
    }

    /** The save screen's state: what is saved, and whether its export was cancelled. */
    class SaveViewModel : ViewModel() {
        val saveCanceled = ObservableBoolean(false)
        var saveType = ""

        /** A new export starts the bar again; the title tells what is saved. */
        fun initSave(activity: BaseSaveActivity, isNew: Boolean, saveType: String) {
            this.saveType = saveType
            activity.title = activity.getString(
                when (saveType) {
                    "type_gif" -> R.string.vidma_video_to_gif
                    "type_mp3" -> R.string.vidma_video_to_mp3
                    else -> R.string.vidma_exporting
                }
            )
            if (isNew) activity.binding?.progressBar?.progress = 0
        }
    }

    var binding: Binding? = null
    private val model by lazy { ViewModelProvider(this)[SaveViewModel::class.java] }

    fun viewModel() = model

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_save)
        binding = Binding(this)
        setupToolbar()
    }

    fun getRootView(): View = findViewById<View>(R.id.saveRoot)!!

    /** The export's end: the bar goes, the saved file's name or the failure shows. */
    fun showExportResult(result: ExportResult) {
        binding?.progressBar?.visibility = View.GONE
        binding?.resultText?.text = if (result.success) {
            getString(R.string.result_save_finish) + "\n" + (result.fileName ?: result.uri.orEmpty())
        } else {
            getString(R.string.result_save_finish_fail)
        }
    }
}
