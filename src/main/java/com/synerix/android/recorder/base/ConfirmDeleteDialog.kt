package com.synerix.android.recorder.base

/** The confirmation dialog, under the name that the editor screens open it by (see scene). */
typealias ConfirmDeleteDialog = ConfirmDialogFragment
