/*
 * Declares a player contract: readiness, trimming by start and end, output size, adding music with
 * separate video and music volumes, stop, pause, seek, LiveData for duration and BGMInfo, and
 * export and playback info.
 */
package app.editor.player;

import android.net.Uri;

import androidx.lifecycle.MutableLiveData;

import com.synerix.android.lib.media.editor.data.BGMInfo;

import playback.ExportInfo;
import playback.PlaybackInfo;

public interface EditorPlayer {

    boolean isReady();

    void trim(long start, long end);

    void setSize(int width ,int height);

    void addMusic(float videoVolume, float bgmVolume, Uri path, String duration);

    void stop();

    void pause();

    void seekTo(long time);

    MutableLiveData getDuration();

    ExportInfo getExportInfo();

    PlaybackInfo getPlaybackInfo();

    MutableLiveData<BGMInfo> observeBgmInfo();

}
