/*
 * Contract for one export target kind: getType names the kind, export starts the job with its
 * parameters and result listener, and cancel stops it.
 */
package app.save.exporter;

import com.synerix.android.lib.media.fulleditor.save.bean.SaveParams;
import com.synerix.android.lib.media.fulleditor.save.bean.TargetType;
import com.synerix.android.lib.media.fulleditor.save.service.ItemClickListener;
import com.synerix.android.lib.media.fulleditor.save.service.SaveService;

public interface Exporter {

	void cancel();

	TargetType getType();

	void export(SaveService fullEditorService, SaveParams saveParams, ItemClickListener gifSaver);
}
