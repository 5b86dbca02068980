package stick

/** What the editor posts about the stickers on the preview. */
interface StickAction
