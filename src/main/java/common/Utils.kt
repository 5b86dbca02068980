package common

import java.io.File

object Utils {
    /**
     * The folder under which the recorder keeps its own files (such as RepairTool's movie_info).
     * Null, its default, means the app's internal files folder.
     */
    @JvmStatic
    var frontFacingDirectory: File? = null
}
