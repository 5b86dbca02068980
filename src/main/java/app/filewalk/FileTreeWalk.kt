/*
 * Walks a file tree lazily as a Sequence, using a stack of nodes where each node hands out files
 * for one directory or for a single root file. When the current node yields a child directory, the
 * iterator pushes a new node for it rather than returning it. That new node then emits the
 * directory either before its children (TOP_DOWN) or after them (BOTTOM_UP). If listFiles returns
 * b then c for root a, with c holding d, top-down gives a, b, c, d and bottom-up gives b, d, c, a.
 */
package app.filewalk

import java.io.File
import java.util.ArrayDeque
import kotlin.io.FileWalkDirection

/**
 * A file tree walk is a sequence of files that can be iterated over. Files are visited depth-first.
 *
 * @constructor Creates a new [FileTreeWalk]
 * @param root initial directory of the walk.
 */
class FileTreeWalk(
    private val root: File,
    private val direction: FileWalkDirection,
    ) : Sequence<File> {

    override fun iterator(): Iterator<File> = FileTreeIterator()

    /**
     * At Int.MAX_VALUE the stack-size check in gotoNext never stops descent in practice.
     */
    private val maxDepth = Int.MAX_VALUE

    private abstract class FileNode(val file: File) {
        abstract fun nextFile(): File?
    }

    private abstract class DirectoryNode(rootDir: File) : FileNode(rootDir)

    private inner class FileTreeIterator : AbstractIterator<File>() {

        // Stack of directory nodes to process
        private val stack = ArrayDeque<FileNode>()

        init {
            // A root that is neither a directory nor a file, such as a missing path, ends the
            // sequence before any element.
            if (root.isDirectory) stack.push(createRootNode(root))
            else if (root.isFile) stack.push(SingleFileNode(root))
            else done()
        }

        private fun createRootNode(file: File): DirectoryNode = when (direction) {
            FileWalkDirection.TOP_DOWN -> TopDownDirectoryNode(file)
            FileWalkDirection.BOTTOM_UP -> BottomUpDirectoryNode(file)
        }

        override fun computeNext() {
            val next = gotoNext()
            if (next != null) setNext(next)
            else done()
        }

        private fun gotoNext(): File? {
            while (true) {
                // An exhausted node returns null and is popped, so control resumes in its parent
                // directory. When the stack empties, the walk is done.
                val topNode = stack.peek() ?: break

                val file = topNode.nextFile()
                if (file != null) {
                    // A child directory gets its own node, which then yields it in the walk's order
                    if (file != topNode.file && file.isDirectory && stack.size < maxDepth) {
                        stack.push(createRootNode(file))
                    } else {
                        return file
                    }
                } else {
                    stack.pop()
                }
            }
            return null
        }

        private inner class BottomUpDirectoryNode(rootDir: File) : DirectoryNode(rootDir) {
            var rootVisited = false
            var children: Array<File>? = null
            var childIndex = 0
            var listFailed = false

            /**
             * Children are listed lazily on the first call, and the directory itself is returned
             * only after all of them.
             */
            override fun nextFile(): File? {
                if (!listFailed && children == null) {
                    children = file.listFiles()
                    // listFiles returns null for unreadable directories; the flag stops retrying,
                    // and only the directory itself is yielded.
                    if (children == null) listFailed = true
                }

                if (children.let { it != null && childIndex < it.size })
                    return children!![childIndex++]

                if (!rootVisited) {
                    rootVisited = true
                    return file
                }

                return null
            }
        }

        private inner class TopDownDirectoryNode(rootDir: File) : DirectoryNode(rootDir) {
            var rootVisited = false
            var children: Array<File>? = null
            var childIndex = 0

            /**
             * Yields the directory first, then lists its children on the next call.
             */
            override fun nextFile(): File? {
                if (!rootVisited) {
                    rootVisited = true
                    return file
                }

                // An empty listing from an earlier call short-circuits without listing again.
                if (children.let { it?.isEmpty() ?: false }) {
                    return null
                }

                if (children == null) {
                    children = file.listFiles()
                    // A null listing (unreadable directory) or an empty one ends this node after
                    // the directory itself.
                    if (children.let { it?.isEmpty() ?: true }) {
                        return null
                    }
                }

                if (childIndex < children!!.size)
                    return children!![childIndex++]

                return null
            }
        }

        /**
         * Used when the root is a plain file, so the walk yields just that file once.
         */
        private inner class SingleFileNode(rootFile: File) : FileNode(rootFile) {
            var visited = false

            override fun nextFile(): File? {
                return if (!visited) {
                    visited = true
                    file
                } else null
            }
        }
    }
}
