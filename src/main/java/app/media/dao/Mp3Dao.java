/*
 * Contract for looking up, invalidating, deleting and inserting mp3 rows keyed by mid.
 */
package app.media.dao;

public interface Mp3Dao {
    AudioEntity findByMid(int mid);

    void setInvalid(int mid);

    void deleteByMid(int mid);

    void insert(AudioEntity... audioEntities);
}
