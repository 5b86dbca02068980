/*
 * Contract for inserting, finding, updating and deleting video rows keyed by vid, including a bulk
 * timestamp update.
 */
package app.media.dao;

import java.util.ArrayList;

public interface VideoDao {
    void insert(VideoEntity... videoEntities);

    VideoEntity findByVid(int vid);

    void setCompressSize(int vid, long compressSize);

    void setInvalid(int vid);

    void setDeleteTimestamp(long timestamp, ArrayList<Integer> vids);

    void deleteByVid(int vid);
}
