package action

/** An edit of the selected clip (crop, trim, speed, ...) that the preview shows while it runs. */
interface ActionStrategy
