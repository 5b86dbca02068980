package com.brivatix.core;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Color;
import android.media.AudioTrack;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import decoding.DecodeState;

import startup.StartupInfo;

import tasks.IndexedTask;

public class WeakIniter extends ContentProvider {
    public static char[] encodedChars = {'d', '\u1313', '\u26d8', '\u3a03', '\u4d9f', '\u611e', '\u7483', '\u8844', '\u9b86',
            '\uaf3d', '\uc2b1', '\ud638', '\ue9b5', '\ufd28', '\u10e8', '\u48b7', '\u5bf9', '\u6e79', '\u72ff',
            '\u0559', '\u29e2', '\u3c61', '\uc0f0', '\ud365', '\ue7ce', '\u7f03', '\u6c74', '\u59bf', '\u4564',
            '\u32f8', '\u1e79', '\u0be4'};
    public static int sequence = 1;
    public static int phase = 0;


    /**
     * 字符串解密方法
     */
    public static String decodeString(char first, int second, int third) {
        synchronized (DecodeState.lock) {
            char[] numArray = new char[third];


            DecodeState.index = 0;
            while (DecodeState.index < third) {
                numArray[DecodeState.index] = (char) (encodedChars[DecodeState.index + second] ^ (long) (DecodeState.index * 294910864360608636L) ^ first);
                DecodeState.index = DecodeState.index + 1;
            }


            return new String(numArray);
        }
    }


    @Override
    public int delete(Uri uri, String str, String[] strArr) {
        int i = (phase + 79) % 128;
        sequence = i;
        int i2 = i % 2;
        return i2 == 0 ? 1 : 0;
    }


    @Override
    public String getType(Uri uri) {
        int i = (sequence + 91) % 128;
        phase = i;
        int i2 = i % 2;
        int i3 = (sequence + 63) % 128;
        phase = i3;
        if (i3 % 2 != 0) {
            int i4 = 82 / 0;
            return null;
        }
        return null;
    }


    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        int i = (phase + 121) % 128;
        sequence = i;
        if (i % 2 != 0) {
            int i2 = (phase + 1) % 128;
            sequence = i2;
            int i3 = i2 % 2;
            return null;
        }
        throw null;
    }


    @Override
    public boolean onCreate() {
        String tag = decodeString((char) (View.MeasureSpec.getSize(0) + 18656),
                TextUtils.getCapsMode("", 0, 0) + 15, 10 - Color.blue(0)).intern();
        float minVolume = AudioTrack.getMinVolume();
        Log.d(tag, decodeString((char) (32615 - (minVolume > 0.0f ? 1 : minVolume == 0.0f ? 0 : -1)),
                (ViewConfiguration.getPressedStateDuration() >> 16) + 25, 7 - KeyEvent.getDeadChar(0, 0)).intern());
        StartupInfo.launchTime = System.currentTimeMillis();
        new Thread(new IndexedTask(this, 4)).start();
        int i = (phase + 89) % 128;
        sequence = i;
        if (i % 2 != 0) {
            return false;
        }
        throw null;
    }


    @Override
    public Cursor query(Uri uri, String[] strArr, String str, String[] strArr2, String str2) {
        int i = (sequence + 11) % 128;
        phase = i;
        int i1 = i % 2;
        int i2 = (sequence + 117) % 128;
        phase = i2;
        if (i2 % 2 == 0) {
            return null;
        }
        throw null;
    }


    @Override
    public int update(Uri uri, ContentValues contentValues, String str, String[] strArr) {
        int i = (phase + 37) % 128;
        sequence = i;
        int i1 = i % 2;
        int i2 = (i + 121) % 128;
        phase = i2;
        if (i2 % 2 == 0) {
            return 0;
        }
        throw null;
    }
}
