/*
 * Maps each TargetType ordinal to a case number, VIDEO 1, GIF 2 and MP3 3; other constants stay 0.
 */
package app.save.exporter;

import com.synerix.android.lib.media.fulleditor.save.bean.TargetType;

public final class SaveTargetTypeMap {

	public static final int[] $SwitchMap$com$synerix$android$lib$media$fulleditor$save$bean$TargetType;

	static {
		int[] ordinals = new int[TargetType.values().length];
		// Each entry is guarded so a constant missing from the enum at run time leaves its slot 0.
		try {
			ordinals[TargetType.VIDEO.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			ordinals[TargetType.GIF.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			ordinals[TargetType.MP3.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		$SwitchMap$com$synerix$android$lib$media$fulleditor$save$bean$TargetType = ordinals;
	}
}
