package controller

import repository.EditRepository

/** Works on the clips of one edit through its repository. */
class SourceController(val repository: EditRepository)
