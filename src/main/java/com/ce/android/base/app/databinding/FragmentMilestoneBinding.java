/*
 * Binds the milestone screen layout, with one final field per required view plus a nested
 * BottomActionLayoutBinding for the included bottom row. bind checks the IDs in a fixed order and
 * stops at the first one missing, so a single exception reports one absent view even if several
 * are gone. The inflate overloads only inflate the layout and delegate to bind, so both paths run
 * the same checks.
 */
package com.ce.android.base.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ce.android.base.app.R;
import com.shinelw.colorarcprogressbar.ColorArcProgressBar;

/** The milestone loyalty screen: the points arc, the offers list with its dots, and the loyalty card button. */
public final class FragmentMilestoneBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView appContentList;

  @NonNull
  public final ColorArcProgressBar arcProgress;

  /**
   * Built from the included row by BottomActionLayoutBinding.bind, so the row's own two children
   * are checked too.
   */
  @NonNull
  public final BottomActionLayoutBinding bottomAction;

  @NonNull
  public final LinearLayout dotViewRewardCards;

  @NonNull
  public final TextView pointsDescriptionText;

  @NonNull
  public final ProgressBar progressIndicator;

  @NonNull
  public final TextView rewardsListTitle;

  @NonNull
  public final SwipeRefreshLayout swipeContainer;

  private FragmentMilestoneBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView appContentList,
      @NonNull ColorArcProgressBar arcProgress,
      @NonNull BottomActionLayoutBinding bottomAction,
      @NonNull LinearLayout dotViewRewardCards, @NonNull TextView pointsDescriptionText,
      @NonNull ProgressBar progressIndicator, @NonNull TextView rewardsListTitle,
      @NonNull SwipeRefreshLayout swipeContainer) {
    this.rootView = rootView;
    this.appContentList = appContentList;
    this.arcProgress = arcProgress;
    this.bottomAction = bottomAction;
    this.dotViewRewardCards = dotViewRewardCards;
    this.pointsDescriptionText = pointsDescriptionText;
    this.progressIndicator = progressIndicator;
    this.rewardsListTitle = rewardsListTitle;
    this.swipeContainer = swipeContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMilestoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMilestoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout parameters here; attachToParent true with a null parent fails
    // at addView.
    View root = inflater.inflate(R.layout.fragment_milestone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMilestoneBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.app_content_list;
      RecyclerView appContentList = ViewBindings.findChildViewById(rootView, id);
      if (appContentList == null) {
        break missingId;
      }

      // Checked second: when both arc_progress and swipe_container are absent, id still holds
      // arc_progress at the break, so only that name is reported.
      id = R.id.arc_progress;
      ColorArcProgressBar arcProgress = ViewBindings.findChildViewById(rootView, id);
      if (arcProgress == null) {
        break missingId;
      }

      id = R.id.bottom_action;
      View bottomAction = ViewBindings.findChildViewById(rootView, id);
      if (bottomAction == null) {
        break missingId;
      }
      // The included row is bound at once, before the later lookups. If it lacks tv_bottom_action
      // or view_bottom_action, the nested bind throws with that inner ID, and
      // dot_view_reward_cards onward are never checked.
      BottomActionLayoutBinding binding_bottomAction = BottomActionLayoutBinding.bind(bottomAction);

      id = R.id.dot_view_reward_cards;
      LinearLayout dotViewRewardCards = ViewBindings.findChildViewById(rootView, id);
      if (dotViewRewardCards == null) {
        break missingId;
      }

      id = R.id.points_description_text;
      TextView pointsDescriptionText = ViewBindings.findChildViewById(rootView, id);
      if (pointsDescriptionText == null) {
        break missingId;
      }

      id = R.id.progress_indicator;
      ProgressBar progressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }

      id = R.id.rewards_list_title;
      TextView rewardsListTitle = ViewBindings.findChildViewById(rootView, id);
      if (rewardsListTitle == null) {
        break missingId;
      }

      id = R.id.swipe_container;
      // swipe_container is last in the check order, so it is looked up only after every other view
      // was found.
      SwipeRefreshLayout swipeContainer = ViewBindings.findChildViewById(rootView, id);
      if (swipeContainer == null) {
        break missingId;
      }

      // Only reached when every lookup returned a view. The root cast requires the layout's top
      // element to be a LinearLayout, or ClassCastException is thrown.
      return new FragmentMilestoneBinding((LinearLayout) rootView, appContentList, arcProgress, binding_bottomAction,
          dotViewRewardCards, pointsDescriptionText, progressIndicator, rewardsListTitle,
          swipeContainer);
    }
    // getResourceName gives the full package:type/entry form, so the message carries the ID's
    // resource name rather than its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
