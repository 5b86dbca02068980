package com.synerix.android.recorder.storage.db;

import java.util.Objects;

public final class SimpleVideo {
    public final int vid;
    public final String displayName;
    public final String path;
    public final long dateModified;
    public final long size;
    public final long duration;
    public final int width;
    public final int height;
    public final long bitrate;
    public final String resolution;
    public final long deleteTimestamp;
    public final boolean valid;
    public final long compressSize;

    public SimpleVideo(final int vid, final String displayName, final String path, final long dateModified, final long size, final long duration, final int width, final int height, final long bitrate, final String resolution, final long deleteTimestamp, final boolean valid, final long compressSize) {
        this.vid = vid;
        this.displayName = displayName;
        this.path = path;
        this.dateModified = dateModified;
        this.size = size;
        this.duration = duration;
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
        this.resolution = resolution;
        this.deleteTimestamp = deleteTimestamp;
        this.valid = valid;
        this.compressSize = compressSize;
    }

    @Override
    public final boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SimpleVideo)) {
            return false;
        }
        final SimpleVideo simpleVideo = (SimpleVideo) obj;
        return this.vid == simpleVideo.vid && Objects.equals(this.displayName, simpleVideo.displayName) && Objects.equals(this.path, simpleVideo.path) && this.dateModified == simpleVideo.dateModified && this.size == simpleVideo.size && this.duration == simpleVideo.duration && this.width == simpleVideo.width && this.height == simpleVideo.height && this.bitrate == simpleVideo.bitrate && Objects.equals(this.resolution, simpleVideo.resolution) && this.deleteTimestamp == simpleVideo.deleteTimestamp && this.valid == simpleVideo.valid && this.compressSize == simpleVideo.compressSize;
    }

    @Override
    public final int hashCode() {
        final int vid = this.vid;
        final String displayName = this.displayName;
        int pathHash = 0;
        final int head = (vid * 31 + ((displayName == null) ? 0 : displayName.hashCode())) * 31;
        final String path = this.path;
        if (path != null) {
            pathHash = path.hashCode();
        }
        final long dateModified = this.dateModified;
        final long size = this.size;
        final long duration = this.duration;
        final int width = this.width;
        final int height = this.height;
        final long bitrate = this.bitrate;
        final int bitrateHash = (int)(bitrate ^ bitrate >>> 32);
        final String resolution = this.resolution;
        final long deleteTimestamp = this.deleteTimestamp;
        final int resolutionHash = (resolution == null) ? 0 : resolution.hashCode();
        final int validHash = this.valid ? 1 : 0;
        final long compressSize = this.compressSize;
        return ((((((((((head + pathHash) * 31 + (int)(dateModified ^ dateModified >>> 32)) * 31 + (int)(size ^ size >>> 32)) * 31 + (int)(duration ^ duration >>> 32)) * 31 + width) * 31 + height) * 31 + bitrateHash) * 31 + resolutionHash) * 31 + (int)(deleteTimestamp ^ deleteTimestamp >>> 32)) * 31 + validHash) * 31 + (int)(compressSize ^ compressSize >>> 32);
    }

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append('{');
        sb.append("\"vid\":");
        sb.append('\"');
        sb.append(this.vid);
        sb.append('\"');
        sb.append(',');
        sb.append("\"display_name\":");
        sb.append('\"');
        sb.append(this.displayName);
        sb.append('\"');
        sb.append(',');
        sb.append("\"path\":");
        sb.append('\"');
        sb.append(this.path);
        sb.append('\"');
        sb.append(',');
        sb.append("\"date_modified\":");
        sb.append('\"');
        sb.append(this.dateModified);
        sb.append('\"');
        sb.append(',');
        sb.append("\"size\":");
        sb.append('\"');
        sb.append(this.size);
        sb.append('\"');
        sb.append(',');
        sb.append("\"duration\":");
        sb.append('\"');
        sb.append(this.duration);
        sb.append('\"');
        sb.append(',');
        sb.append("\"width\":");
        sb.append('\"');
        sb.append(this.width);
        sb.append('\"');
        sb.append(',');
        sb.append("\"height\":");
        sb.append('\"');
        sb.append(this.height);
        sb.append('\"');
        sb.append(',');
        sb.append("\"bitrate\":");
        sb.append('\"');
        sb.append(this.bitrate);
        sb.append('\"');
        sb.append(',');
        sb.append(" \"resolution\":");
        sb.append('\"');
        sb.append(this.resolution);
        sb.append('\"');
        sb.append(',');
        sb.append("\"delete_timestamp\":");
        sb.append('\"');
        sb.append(this.deleteTimestamp);
        sb.append('\"');
        sb.append(',');
        sb.append("\"valid\":");
        sb.append('\"');
        sb.append(this.valid);
        sb.append('\"');
        sb.append(',');
        sb.append("\"compress_size\":");
        sb.append('\"');
        sb.append(this.compressSize);
        sb.append('\"');
        sb.append('}');
        return sb.toString();
    }
}
