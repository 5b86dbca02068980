package com.synerix.android.lib.media.fulleditor.save.service

import android.os.Binder
import android.os.IBinder
import android.os.IInterface
import com.synerix.android.lib.media.fulleditor.save.bean.SaveParams

/** The save service's binder: listeners register on it and a save is started through it. */
interface RegisterInterface : IInterface {
    fun registerCallback(callback: ExportCallbackStub.ExportCallbackProxy)

    fun unregisterCallback(callback: ExportCallbackStub.ExportCallbackProxy)

    fun startSave(params: SaveParams)

    abstract class Stub : Binder(), RegisterInterface {
        init {
            attachInterface(this, DESCRIPTOR)
        }

        override fun asBinder(): IBinder = this

        /** The service runs in the app's own process, so its binder's own interface serves the calls. */
        class Proxy(remote: IBinder) : RegisterInterface by (remote.queryLocalInterface(DESCRIPTOR) as RegisterInterface)
    }

    companion object {
        const val DESCRIPTOR = "com.synerix.android.lib.media.fulleditor.save.service.IRegisterInterface"
    }
}
