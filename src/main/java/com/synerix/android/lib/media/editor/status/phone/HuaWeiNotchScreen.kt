/*
 * Detects a display notch and measures it on devices that ship
 * com.huawei.android.util.HwNotchSizeUtil, and adds an extra window flag through
 * com.huawei.android.view.LayoutParamsEx. All of this goes through reflection, so the class still
 * loads where those types are absent. o reports whether a notch exists and guards both r, which
 * returns one entry of the notch size array, and m, which applies the flag after calling the
 * superclass. o and r catch every Throwable and m catches every Exception, so callers get false, 0
 * or no change instead of an exception; most of o's failures are logged through debugLog.
 */
package com.synerix.android.lib.media.editor.status.phone

import android.app.Activity
import android.util.Log
import android.view.Window
import android.view.WindowManager
import androidx.work.j_2
import com.synerix.android.recorder.base.RecLogger
import com.synerix.android.recorder.log.L
import java.lang.reflect.InvocationTargetException
import notch.ItemClickListener

public class HuaWeiNotchScreen : j_2() {
    public override fun m(activity: Activity, listener: ItemClickListener?) {
        super.m(activity, listener)
        val win = activity.getWindow()
        // Only notched windows get the flag; when o returns false, including when its lookup
        // throws, the reflection below is skipped.
        if (o(win)) {
            val window = activity.getWindow()
            if (window != null) {
                val LayoutParamsExCls: Class<*>
                val layoutParams = window.attributes
                try {
                    // 通过反射拿到编译时并不存在的类 "com.huawei.android.view.LayoutParamsEx"
                    LayoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx")
                    // 通过反射拿到"com.huawei.android.view.LayoutParamsEx"类的构造方法并创建对象
                    val constructor = LayoutParamsExCls.getConstructor(WindowManager.LayoutParams::class.java)
                    // The wrapper is built around the window's current attributes object, and
                    // addHwFlags is then invoked on that wrapper.
                    val layoutParamsObj = constructor.newInstance(layoutParams)
                    // 拿到"LayoutParamsEx"的"addHwFlags"方法, "addHwFlags"有一个"int"的参数, 这里传入 0x10000
                    val method = LayoutParamsExCls.getMethod("addHwFlags", Int::class.javaPrimitiveType)
                    method.invoke(layoutParamsObj, 65536)
                } catch (e: ClassNotFoundException) {
                    RecLogger.error("test") { "hw add notch screen flag api error" }
                } catch (e: NoSuchMethodException) {
                    RecLogger.error("test") { "hw add notch screen flag api error" }
                } catch (e: IllegalAccessException) {
                    RecLogger.error("test") { "hw add notch screen flag api error" }
                } catch (e: InstantiationException) {
                    RecLogger.error("test") { "hw add notch screen flag api error" }
                } catch (e: InvocationTargetException) {
                    RecLogger.error("test") { "hw add notch screen flag api error" }
                } catch (e: Exception) {
                    // Reached by any other failure, such as a SecurityException, because the
                    // specific reflection exceptions above are matched first.
                    RecLogger.error("test") { "other Exception" }
                }

            }
        }
    }

    /*
   判断是否有刘海屏, api调用的异常都会被捕获, 出错时视为没有刘海屏
    */
    public override fun o(window: Window?): Boolean {
        // Stays false unless the reflective call completes. A null window turns every safe call
        // into null, and casting null to Boolean throws, so the Exception branch logs and false is
        // returned.
        var result = false
        try {
            // 通过反射拿到编译时并不存在的类 "com.huawei.android.util.HwNotchSizeUtil"
            val HwNotchSizeUtilCls = window?.context?.classLoader?.loadClass("com.huawei.android.util.HwNotchSizeUtil")
            // 反射拿到"com.huawei.android.util.HwNotchSizeUtil"类的"hasNotchInScreen"方法
            val method = HwNotchSizeUtilCls?.getMethod("hasNotchInScreen")
            // 直接反调之后获得的是一个object, 所以这里需要转成boolean, 表示是否有刘海屏
            result = method?.invoke(HwNotchSizeUtilCls) as Boolean
        } catch (e: ClassNotFoundException) {
            debugLog("hasNotchInScreen ClassNotFoundException")
        } catch (e: NoSuchMethodException) {
            debugLog("hasNotchInScreen NoSuchMethodException")
        } catch (e: Exception) {
            debugLog("hasNotchInScreen Exception")
        } catch (e: Throwable) {
            // 其余错误同样视为没有刘海屏
        }
        return result
    }

    /**
     * Returns 0 without any reflection when o finds no notch; otherwise it returns the second
     * element of the array from getNotchSize, so [120, 80] gives 80.
     */
    public override fun r(window: Window?): Int {
        var ret = 0
        if (!o(window)) {
            return ret
        }
        try {
            // 通过反射拿到编译时并不存在的类 "com.huawei.android.util.HwNotchSizeUtil"
            val HwNotchSizeUtilCls = window?.context?.classLoader?.loadClass("com.huawei.android.util.HwNotchSizeUtil")
            // 反射拿到"com.huawei.android.util.HwNotchSizeUtil"类的"getNotchSize"方法
            val method = HwNotchSizeUtilCls?.getMethod("getNotchSize")
            // 直接反调之后获得的是一个object, 所以这里需要转成整型数组, 表示刘海屏尺寸
            val outSize = method?.invoke(HwNotchSizeUtilCls) as IntArray
            // An array with fewer than two elements throws ArrayIndexOutOfBoundsException, which
            // is caught below and leaves ret at 0.
            ret = outSize[1]
        } catch (e: ClassNotFoundException) {
        } catch (e: NoSuchMethodException) {
        } catch (e: Exception) {
        } catch (e: Throwable) {
        }
        return ret
    }

    // 调试日志: 打到 logcat, 按需缓存并写入日志文件
    private fun debugLog(msg: String) {
        // Level 3 gates all three outputs, and each message is prefixed with the calling thread,
        // for example Thread[main]: hasNotchInScreen Exception.
        if (RecLogger.isLoggable(3)) {
            val tag = HuaWeiNotchScreen::class.java.simpleName
            val s = "Thread[" + Thread.currentThread().name + "]: " + msg
            Log.d(tag, s)
            // The cache and file outputs have independent flags, so either, both or neither may
            // receive the line.
            if (RecLogger.cacheEnabled) {
                RecLogger.logCache.add(Pair(tag, s))
            }
            if (RecLogger.fileLogEnabled) {
                L.log(tag, s)
            }
        }
    }
}
