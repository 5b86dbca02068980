package editdata

/** What a panel of the editor is opened with: the item it works on and where it is opened from. */
class SwapParams(var tag: Any? = null, var channel: String = "") {
    var source: String
        get() = channel
        set(value) { channel = value }
}
