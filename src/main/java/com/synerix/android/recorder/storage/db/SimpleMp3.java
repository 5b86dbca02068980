package com.synerix.android.recorder.storage.db;

import java.util.Objects;

public final class SimpleMp3 {
    public final int mid;
    public final String displayName;
    public final String path;
    public final long dateModified;
    public final long size;
    public final long duration;
    public final boolean valid;

    public SimpleMp3(final int mid, final String displayName, final String path, final long dateModified, final long size, final long duration, final boolean valid) {
        this.mid = mid;
        this.displayName = displayName;
        this.path = path;
        this.dateModified = dateModified;
        this.size = size;
        this.duration = duration;
        this.valid = valid;
    }

    @Override
    public final boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SimpleMp3)) {
            return false;
        }
        final SimpleMp3 simpleMp3 = (SimpleMp3) obj;
        return this.mid == simpleMp3.mid && Objects.equals(this.displayName, simpleMp3.displayName) && Objects.equals(this.path, simpleMp3.path) && this.dateModified == simpleMp3.dateModified && this.size == simpleMp3.size && this.duration == simpleMp3.duration && this.valid == simpleMp3.valid;
    }

    @Override
    public final int hashCode() {
        final int mid = this.mid;
        final String displayName = this.displayName;
        return ((((((((((mid * 31
                        + (displayName == null ? 0 : displayName.hashCode())) * 31)
                        + (path != null ? path.hashCode() : 0)) * 31)
                        + (int) (dateModified ^ (dateModified >>> 32))) * 31)
                        + (int) (size ^ (size >>> 32))) * 31)
                        + (int) (duration ^ (duration >>> 32))) * 31)
                        + (valid ? 1 : 0);
    }

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append('{');
        sb.append("\"mid\":");
        sb.append('\"');
        sb.append(this.mid);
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
        sb.append("\"valid\":");
        sb.append('\"');
        sb.append(this.valid);
        sb.append('\"');
        sb.append('}');
        return sb.toString();
    }
}
