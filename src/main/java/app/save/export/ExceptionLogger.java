/*
 * Turns a stored exception into log text when invoked. Type 0 puts a label before the exception's
 * toString, type 1 returns the full stack trace, and any other type puts a fixed prefix before the
 * stack trace.
 */
package app.save.export;

import android.util.Log;

public final class ExceptionLogger implements kotlin.jvm.functions.Function0 {
    public final int type;
    public final Exception exception;

    public ExceptionLogger(int type, Exception exc) {
        this.type = type;
        this.exception = exc;
    }

    @Override
    public final Object invoke() {
        int i2 = this.type;
        Exception exc = this.exception;
        switch (i2) {
            case 0:
                StringBuilder sb = new StringBuilder("init catch Exception:");
                sb.append(exc);
                return sb.toString();
            case 1:
                return Log.getStackTraceString(exc);
            default:
                StringBuilder sb2 = new StringBuilder("获取悬浮窗权限, 打开AppSecActivity失败, ");
                sb2.append(Log.getStackTraceString(exc));
                return sb2.toString();
        }
    }
}
