package store

import app.itemkey.ItemKey
import app.media.editor.GlobalEditParams
import com.synerix.android.lib.media.fulleditor.preview.bean.MediaSourceData

/**
 * The state of one edit: its clips in timeline order (concatItemList), each clip's data by key,
 * the selected clip, and the parameters of the whole edit (music, canvas ratio, stickers).
 */
class EditStore(val kind: Int) {
    val concatItemList = ArrayList<ItemKey>()

    val itemDataMap = HashMap<ItemKey, MediaSourceData>()

    val mediaSourceMap: HashMap<ItemKey, MediaSourceData> get() = itemDataMap

    var currentItemKey: ItemKey? = null

    val currentSelectItem: ItemKey? get() = currentItemKey

    val globalParams = GlobalEditParams()

    val globalEditParams: GlobalEditParams get() = globalParams

    val editInfo: GlobalEditParams get() = globalParams

    /** The clips' data in timeline order. */
    val mediaSources: List<MediaSourceData> get() = concatItemList.mapNotNull { itemDataMap[it] }
}
