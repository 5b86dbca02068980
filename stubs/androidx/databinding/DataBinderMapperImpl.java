// Stand-in for the layout-to-binding mapper that the data-binding compiler writes for an app (the
// data-binding runtime is not served): names, for each layout of this app that has a binding, the
// binding class that the files hold for it, and makes that binding for the layout's views. Classes
// are found by name, so a binding that is not built yet only leaves its layout without a binding.
package androidx.databinding;

import android.view.View;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

/**
 * Unlike the mapper that the data-binding compiler generates, which is an instance that
 * DataBindingUtil holds, this stub is a static helper that finds a binding class by layout name
 * and builds it by reflection.
 */
final class DataBinderMapperImpl {
    /**
     * Keys are layout resource entry names, not layout ids, and values are fully qualified binding
     * class names; a layout missing here gets a null binding.
     */
    private static final Map<String, String> LAYOUTS = new HashMap<>();

    static {
        LAYOUTS.put("action_bar", "app.binding.TermsDialogBinding");
        LAYOUTS.put("action_buttons", "app.binding.MainBottomBarBinding");
        LAYOUTS.put("action_not_now_dialog", "app.ui.binding.ActionNotNowDialogBinding");
        LAYOUTS.put("activity_audio_play", "app.databinding.AudioControlBindingImpl");
        LAYOUTS.put("activity_video_bgm_list", "databinding.ActivityVideoBgmListBinding");
        LAYOUTS.put("activity_face_cam", "facecamlayout.ActivityFaceCamBinding");
        LAYOUTS.put("activity_famliy", "app.binding.ToolbarFamilyBindingImpl");
        LAYOUTS.put("activity_fb_setting", "app.binding.FloatingWindowSettingsBinding");
        LAYOUTS.put("activity_iap_guide_popup", "app.ui.audiosetting.IapGuideBinding");
        LAYOUTS.put("activity_iap_management", "app.ui.audiosetting.IapPlansBinding");
        LAYOUTS.put("activity_iap_v2", "app.ui.audiosetting.PurchaseSpacedBinding");
        LAYOUTS.put("activity_media_source_selector", "app.databinding.CoordinatorToolbarBinding");
        LAYOUTS.put("activity_permission_settings", "binding.PermissionSettingsBinding");
        LAYOUTS.put("activity_photo_edit", "app.databinding.BrushCropBinding");
        LAYOUTS.put("activity_recorder_error", "app.ui.binding.NotNowDialogBinding");
        LAYOUTS.put("activity_setting_report_bug", "app.binding.ReportBugBindingImpl");
        LAYOUTS.put("activity_setting_touch_guide", "app.binding.TouchGuideBinding");
        LAYOUTS.put("activity_simple_image_edit", "databinding.Mp3Adapter");
        LAYOUTS.put("activity_video_setting", "databinding.VideoSettingBinding");
        LAYOUTS.put("add_card", "app.databinding.AddCardBinding");
        LAYOUTS.put("audio_setting", "app.ui.audiosetting.AudioSettingBindingImpl");
        LAYOUTS.put("bgm_view", "app.databinding.FullVideoBgmBinding");
        LAYOUTS.put("brush_fragmet", "app.databinding.BrushEditorBinding");
        LAYOUTS.put("brush_panel", "brushlayout.BrushPanelBinding");
        LAYOUTS.put("bug_hunter_banner_view", "app.binding.HunterBannerBinding");
        LAYOUTS.put("bug_hunter_banner_view_v2", "app.binding.HunterCardBindingImpl");
        LAYOUTS.put("checked_icon", "app.binding.ResolutionBindingImpl");
        LAYOUTS.put("close_trigger_win_view", "databinding.CloseTriggerWinViewBinding");
        LAYOUTS.put("compress", "app.databinding.CompressItemBinding");
        LAYOUTS.put("convert_activity_exo", "app.databinding.EditPreviewBinding");
        LAYOUTS.put("crop_fragment", "app.databinding.CropPanelBinding");
        LAYOUTS.put("debug_settings", "app.binding.DebugPanelBindingImpl");
        LAYOUTS.put("delete_item", "app.ui.binding2.DeleteItemBinding");
        LAYOUTS.put("dialog_float_window_permission_desc", "app.ui.binding.FloatWindowDialogBinding");
        LAYOUTS.put("dialog_item_select_layoyt", "app.binding.CheckboxItemBindingImpl");
        LAYOUTS.put("dialog_what_new", "app.ui.binding.VersionDialogBinding");
        LAYOUTS.put("edit_activity_exo", "app.databinding.EditPreviewBinding2");
        LAYOUTS.put("edit_fragment", "app.databinding.EditPanelBinding");
        LAYOUTS.put("edit_video_bgm_view", "bindings.EditVideoBgmViewBinding");
        LAYOUTS.put("editor", "app.databinding.TrimPanelBinding");
        LAYOUTS.put("emoji", "app.databinding.EmojiBindingImpl");
        LAYOUTS.put("faq", "app.binding.FaqBinding");
        LAYOUTS.put("feature_item", "app.ui.audiosetting.FeatureItemBinding");
        LAYOUTS.put("feature_list", "app.ui.audiosetting.FeatureListBinding");
        LAYOUTS.put("filter_fragment", "databinding.FilterFragmentBinding");
        LAYOUTS.put("fragment_creating_progress", "app.databinding.CreatingProgressBinding");
        LAYOUTS.put("fragment_edit_decoration", "app.databinding.SubtitleTimelineBinding");
        LAYOUTS.put("fragment_gif_tab", "app.databinding.GifListBindingImpl");
        LAYOUTS.put("fragment_iap_discount", "app.ui.audiosetting.DiscountBinding");
        LAYOUTS.put("fragment_mp3_tab", "app.databinding.Mp3ListBindingImpl");
        LAYOUTS.put("fragment_settings_top", "app.binding.PermissionSettingsBindingImpl");
        LAYOUTS.put("fragment_subtitle_style", "app.databinding.SubtitleEditBinding");
        LAYOUTS.put("fragment_video_image_selector", "app.databinding.ImageSelectorBindingImpl");
        LAYOUTS.put("fragment_video_trim", "app.databinding.TrimEditorBinding");
        LAYOUTS.put("frame_image", "app.databinding.RemoveVideoBinding");
        LAYOUTS.put("full_access", "app.ui.audiosetting.FullAccessBinding");
        LAYOUTS.put("gif_item", "app.databinding.GifItemBindingImpl");
        LAYOUTS.put("glance_win_view", "databinding.GlanceWinViewBinding");
        LAYOUTS.put("grant_draw_overlay", "app.ui.binding3.GrantDrawOverlayBinding");
        LAYOUTS.put("home_fragment_full", "app.binding.MainBindingImpl");
        LAYOUTS.put("hunter_faq", "ui.bughunter.HunterFaqBindingImpl");
        LAYOUTS.put("image_text", "app.binding.AccessStatementBindingImpl");
        LAYOUTS.put("item_setting_faq_all", "app.binding.FaqBinding2");
        LAYOUTS.put("item_try_free", "app.binding.ItemTryFreeBinding");
        LAYOUTS.put("item_video_image_selector", "app.databinding.MediaItemBindingImpl");
        LAYOUTS.put("item_media_filter_subview", "databinding.ItemMediaFilterSubviewBinding");
        LAYOUTS.put("label", "app.binding.PrivacyPolicyBindingImpl");
        LAYOUTS.put("layout_edit_vip_banner", "app.databinding.VipBinding");
        LAYOUTS.put("layout_family_item", "app.binding.AdCardBinding");
        LAYOUTS.put("layout_main_bottom_bar_item", "app.binding.ArrowLabelBindingImpl");
        LAYOUTS.put("layout_video_glance_item", "databinding.LayoutVideoGlanceItemBinding");
        LAYOUTS.put("layout_video_glance_multi", "databinding.LayoutVideoGlanceMultiBinding");
        LAYOUTS.put("layout_video_glance_single", "databinding.LayoutVideoGlanceSingleBinding");
        LAYOUTS.put("main", "app.binding.MainBinding");
        LAYOUTS.put("media_item", "app.binding.MediaItemBindingImpl");
        LAYOUTS.put("media_item2", "app.databinding.MediaItemBinding3");
        LAYOUTS.put("message", "app.binding.MediaGrantBindingImpl");
        LAYOUTS.put("mp3_item", "app.databinding.Mp3ItemBindingImpl");
        LAYOUTS.put("no_space_dialog", "app.ui.binding.NoSpaceDialogBinding");
        LAYOUTS.put("plain_text", "app.binding.AgreementBindingImpl");
        LAYOUTS.put("plan_prices", "app.ui.audiosetting.PlanPricesBinding");
        LAYOUTS.put("premium_layout_item", "app.binding.VipTipsBindingAltImpl");
        LAYOUTS.put("premium_layout_item_23year_end_deal", "app.binding.VipTipsBindingImpl");
        LAYOUTS.put("premium_layout_item_v2", "app.binding.VipTipsBindingImplTwo");
        LAYOUTS.put("premium_layout_item_v2_unlocked", "app.binding.VipInfoBinding");
        LAYOUTS.put("preview_control", "app.databinding.PlayerControlsBinding");
        LAYOUTS.put("price_list", "app.ui.audiosetting.PriceListBinding");
        LAYOUTS.put("privacy", "app.binding.PrivacyBinding");
        LAYOUTS.put("purchase", "app.ui.audiosetting.PurchaseBinding");
        LAYOUTS.put("rating_dialog", "app.ui.binding.RatingDialogBinding");
        LAYOUTS.put("settings", "app.binding.SettingsBinding2");
        LAYOUTS.put("speed_control", "app.databinding.SpeedPanelBindingImpl");
        LAYOUTS.put("title_only", "app.binding.SingleTitleBindingImpl");
        LAYOUTS.put("toolbar_preview", "app.databinding.PreviewCardBinding");
        LAYOUTS.put("transition_item", "app.databinding.TransitionItemBindingImpl");
        LAYOUTS.put("trash_title", "app.binding.TrashBinding");
        LAYOUTS.put("trash_undo", "app.binding.TrashUndoBindingImpl");
        LAYOUTS.put("video_frames", "app.databinding.VideoFramesBindingImpl");
        LAYOUTS.put("video_item", "app.binding.VideoItemBinding");
        LAYOUTS.put("video_list", "app.binding.ImagesFragmentBindingImpl");
        LAYOUTS.put("vip_add", "app.databinding.VipAddBinding");
        LAYOUTS.put("vip_tips", "app.binding.VipTipsBinding");
        LAYOUTS.put("web_loading", "app.binding.WebLoadingBindingImpl");
    }

    private DataBinderMapperImpl() {
    }

    /** The binding of a layout with one root view, or null when the layout has no binding. */
    static ViewDataBinding getDataBinder(DataBindingComponent component, View root, int layoutId) {
        Class<?> type = bindingClass(root, layoutId);
        if (type == null) {
            return null;
        }
        try {
            // The generated mapper checks the root's "layout/NAME_0" tag and throws
            // IllegalArgumentException when it does not match; this stub ignores the tag and only
            // probes for the single-root constructor, treating a binding that lacks it as a merge
            // layout with one view.
            type.getDeclaredConstructor(View.class, DataBindingComponent.class);
        } catch (NoSuchMethodException e) {
            // A merge layout whose one view was added to the parent.
            return getDataBinder(component, new View[]{root}, layoutId);
        }
        return create(type, new Class<?>[]{View.class, DataBindingComponent.class},
                new Object[]{root, component});
    }

    /** The binding of a merge layout, whose views were added to the parent side by side. */
    static ViewDataBinding getDataBinder(DataBindingComponent component, View[] roots, int layoutId) {
        if (roots.length == 0) {
            return null;
        }
        Class<?> type = bindingClass(roots[0], layoutId);
        if (type == null) {
            return null;
        }
        return create(type, new Class<?>[]{DataBindingComponent.class, View[].class},
                new Object[]{component, roots});
    }

    private static Class<?> bindingClass(View view, int layoutId) {
        // getResourceEntryName throws Resources.NotFoundException for an id that is no resource,
        // so an unknown layout id fails here rather than giving null.
        String className = LAYOUTS.get(view.getResources().getResourceEntryName(layoutId));
        if (className == null) {
            return null;
        }
        try {
            // A class that cannot be loaded gives null, so the caller gets no binding instead of
            // an error.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private static ViewDataBinding create(Class<?> type, Class<?>[] parameters, Object[] arguments) {
        try {
            Constructor<?> constructor = type.getDeclaredConstructor(parameters);
            // Lets a constructor that is not public be called.
            constructor.setAccessible(true);
            return (ViewDataBinding) constructor.newInstance(arguments);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new IllegalStateException(cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No binding constructor in " + type.getName(), e);
        }
    }
}
