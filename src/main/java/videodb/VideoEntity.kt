package videodb

/** The videos table row, under the name the storage code uses. */
typealias VideoEntity = app.media.dao.VideoEntity
