/*
 * Exposes typed references to the views of a larger home layout, plus two view-model fields, for a
 * concrete subclass to fill. The constructor stores every passed view under a positional name,
 * then assigns the same objects to a second set of fields, so two names reach one view; for
 * example, labelTwo and tvSpaceTotalUnit are the same TextView. Three TextPairBinding fields hold
 * bindings of included layouts, and the ViewStubProxy fields wrap views inflated on demand. The
 * two abstract setters are left for the subclass to implement.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.viewpager.widget.ViewPager;

import com.synerix.android.lib.media.editor.widget.CircleProgressBar;
import com.synerix.android.lib.recorder.ui.controller.floating.view.CountDownNumberView;
import com.synerix.android.recorder.base.widget.Chronometer;
import com.synerix.android.screen.recorder.ui.main.MainViewModel;
import com.synerix.android.screen.recorder.ui.main.VideoViewModel;
import com.synerix.android.screen.recorder.ui.view.ScaleImageView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

public abstract class HomeFragmentFullBinding extends ViewDataBinding {
  public VideoViewModel mVideoViewModel;

  public MainViewModel mMainViewModel;

  @NonNull
  public final com.google.android.material.appbar.AppBarLayout appBarLayout;

  @NonNull
  public final androidx.cardview.widget.CardView recordCard;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout controlLayout;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout contentLayout;

  @NonNull
  public final com.synerix.android.lib.recorder.ui.controller.floating.view.CountDownNumberView countDownView;

  @NonNull
  public final android.widget.TextView timeText;

  @NonNull
  public final androidx.cardview.widget.CardView previewCard;

  @NonNull
  public final com.synerix.android.recorder.base.widget.Chronometer chronometer;

  @NonNull
  public final android.widget.ImageView micIcon;

  @NonNull
  public final android.widget.ImageView cameraIcon;

  @NonNull
  public final androidx.constraintlayout.widget.Group controlGroup;

  @NonNull
  public final com.synerix.android.screen.recorder.ui.view.ScaleImageView logoImage;

  @NonNull
  public final com.synerix.android.screen.recorder.ui.view.ScaleImageView sideImage;

  @NonNull
  public final android.widget.ImageView shareIcon;

  @NonNull
  public final com.synerix.android.screen.recorder.ui.view.ScaleImageView settingsIcon;

  @NonNull
  public final android.widget.ImageView vipIcon;

  @NonNull
  public final android.widget.ImageView deleteIcon;

  @NonNull
  public final android.widget.ImageView menuIcon;

  /**
   * Same object as llReqMedia; see the alias assignments in the constructor.
   */
  @NonNull
  public final ViewStubProxy tipsStub;

  @NonNull
  public final android.widget.LinearLayout leftPanel;

  @NonNull
  public final android.widget.LinearLayout rightPanel;

  @NonNull
  public final android.view.View divider;

  @NonNull
  public final com.synerix.android.lib.media.editor.widget.CircleProgressBar progressBar;

  /**
   * Bindings of included layouts. The same three objects are also reachable as mainBar,
   * bottomBarTrash and bottomBarAll, in that order.
   */
  @NonNull
  public final TextPairBinding startItem;

  @NonNull
  public final TextPairBinding middleItem;

  @NonNull
  public final TextPairBinding endItem;

  @NonNull
  public final com.google.android.material.tabs.TabLayout tabLayout;

  @NonNull
  public final androidx.viewpager.widget.ViewPager viewPager;

  @NonNull
  public final androidx.appcompat.widget.Toolbar toolbar;

  @NonNull
  public final android.widget.TextView labelOne;

  @NonNull
  public final android.widget.TextView labelTwo;

  @NonNull
  public final android.widget.TextView labelThree;

  @NonNull
  public final android.widget.TextView labelFour;

  @NonNull
  public final android.widget.TextView labelFive;

  @NonNull
  public final ViewStubProxy fabStubOne;

  @NonNull
  public final ViewStubProxy fabStubTwo;

  @NonNull
  public final ViewStubProxy fabStubThree;

  /** The names MainBindingImpl reads, for the same views as the fields above. */
  public final ImageView ivFamily, ivPauseResume, ivStop, ivBottomAction;
  /**
   * layoutSpace is labelThree, tvSpaceTotalUnit is labelTwo, tvSpaceContentUnit is labelFour and
   * tvSkipCountdown is timeText, so the alias order does not follow the label numbers.
   */
  public final TextView layoutSpace, tvSpaceTotalUnit, tvSpaceContentUnit, tvSkipCountdown;
  /**
   * sivLeftTool is logoImage, sivFaceCam is sideImage and sivRightTool is settingsIcon.
   */
  public final ScaleImageView sivLeftTool, sivFaceCam, sivRightTool;
  public final ConstraintLayout clBottomBar;
  /**
   * llReqMedia is tipsStub, viewTrashTips is fabStubOne, vsAllSwitchGuide is fabStubTwo and
   * vsAudioSwitchGuide is fabStubThree.
   */
  public final ViewStubProxy llReqMedia, viewTrashTips, vsAllSwitchGuide, vsAudioSwitchGuide;
  /**
   * Every alias is final and set once, so it points at the same object as its positional field for
   * the binding's lifetime. Changing which view a constructor argument carries changes both names
   * at once.
   */
  public final TextPairBinding mainBar, bottomBarAll, bottomBarTrash;

  public HomeFragmentFullBinding(Object _bindingComponent, View _root,
      AppBarLayout appBarLayout, CardView recordCard, ConstraintLayout controlLayout,
      ConstraintLayout contentLayout, CountDownNumberView countDownView, TextView timeText, CardView previewCard,
      Chronometer chronometer, ImageView micIcon, ImageView cameraIcon, Group controlGroup, ScaleImageView logoImage,
      ScaleImageView sideImage, ImageView shareIcon, ScaleImageView settingsIcon, ImageView vipIcon,
      ImageView deleteIcon, ImageView menuIcon, ViewStubProxy tipsStub, LinearLayout leftPanel, LinearLayout rightPanel,
      View divider, CircleProgressBar progressBar, TextPairBinding startItem, TextPairBinding middleItem,
      TextPairBinding endItem, TabLayout tabLayout, ViewPager viewPager, Toolbar toolbar,
      TextView labelOne, TextView labelTwo, TextView labelThree, TextView labelFour, TextView labelFive,
      ViewStubProxy fabStubOne, ViewStubProxy fabStubTwo, ViewStubProxy fabStubThree) {
    super(_root, 7, _bindingComponent);
    // Positional assignments come first. Each later alias reads a parameter, not a field, so the
    // two blocks give the same result in either order.
    this.appBarLayout = appBarLayout;
    this.recordCard = recordCard;
    this.controlLayout = controlLayout;
    this.contentLayout = contentLayout;
    this.countDownView = countDownView;
    this.timeText = timeText;
    this.previewCard = previewCard;
    this.chronometer = chronometer;
    this.micIcon = micIcon;
    this.cameraIcon = cameraIcon;
    this.controlGroup = controlGroup;
    this.logoImage = logoImage;
    this.sideImage = sideImage;
    this.shareIcon = shareIcon;
    this.settingsIcon = settingsIcon;
    this.vipIcon = vipIcon;
    this.deleteIcon = deleteIcon;
    this.menuIcon = menuIcon;
    this.tipsStub = tipsStub;
    this.leftPanel = leftPanel;
    this.rightPanel = rightPanel;
    this.divider = divider;
    this.progressBar = progressBar;
    this.startItem = startItem;
    this.middleItem = middleItem;
    this.endItem = endItem;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
    this.toolbar = toolbar;
    this.labelOne = labelOne;
    this.labelTwo = labelTwo;
    this.labelThree = labelThree;
    this.labelFour = labelFour;
    this.labelFive = labelFive;
    this.fabStubOne = fabStubOne;
    this.fabStubTwo = fabStubTwo;
    this.fabStubThree = fabStubThree;
    // ivFamily is shareIcon, ivPauseResume is cameraIcon, ivStop is micIcon and ivBottomAction is
    // vipIcon. Hiding or changing a view through one name changes it under the other too.
    this.ivFamily = shareIcon;
    this.layoutSpace = labelThree;
    this.tvSpaceTotalUnit = labelTwo;
    this.tvSpaceContentUnit = labelFour;
    this.sivLeftTool = logoImage;
    this.sivFaceCam = sideImage;
    this.sivRightTool = settingsIcon;
    this.ivPauseResume = cameraIcon;
    this.ivStop = micIcon;
    this.tvSkipCountdown = timeText;
    // clBottomBar is controlLayout, the first ConstraintLayout argument, not contentLayout.
    this.clBottomBar = controlLayout;
    this.ivBottomAction = vipIcon;
    this.llReqMedia = tipsStub;
    this.viewTrashTips = fabStubOne;
    this.vsAllSwitchGuide = fabStubTwo;
    this.vsAudioSwitchGuide = fabStubThree;
    // These aliases do not follow declaration order: middleItem becomes bottomBarTrash and endItem
    // becomes bottomBarAll.
    this.mainBar = startItem;
    this.bottomBarAll = endItem;
    this.bottomBarTrash = middleItem;
  }

  /**
   * Abstract, so the concrete subclass decides how storing the model marks bindings dirty. The
   * parameter is nullable.
   */
  public abstract void setVideoViewModel(@Nullable VideoViewModel videoViewModel);

  public abstract void setMainViewModel(@Nullable MainViewModel mainViewModel);
}
