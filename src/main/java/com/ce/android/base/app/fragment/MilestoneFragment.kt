/*
 * Shows a member's loyalty points on a milestone arc, with a horizontal, snapping carousel of
 * redeemable offers below it. onCreate reads the arguments from newInstance. onCreateView builds
 * the view, sets up the arc, the bottom action and the list, and starts the first paged offer
 * request through LoyaltyViewModel. Results arrive through appOfferLiveData at
 * onAppOffersServiceSuccess or onAppOffersServiceError, which share paging, isLoading and
 * appContentList with getAppOffers and onRefresh. Pull to refresh, the retry button of the alert
 * dialog and a local broadcast each reset paging and reload the first page, and scrolling redraws
 * the page dots under the cards.
 */
package com.ce.android.base.app.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.activity.MessageDetailActivity
import com.ce.android.base.app.activity.OfferDetailActivity
import com.ce.android.base.app.adapters.MessageArrayAdaptor
import com.ce.android.base.app.adapters.MileStoneMessageAdapter
import com.ce.android.base.app.databinding.FragmentMilestoneBinding
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.CustomAlertDialog
import com.ce.android.base.app.util.DisplayUtils
import com.ce.android.base.app.util.HorizontalSpaceItemDecorator
import com.ce.android.base.app.util.TextViewUtils
import com.ce.android.base.app.util.ViewModelUtils
import com.ce.android.base.app.util.brand.IBrandProperties
import com.dravivia.sdk.data.jackson.Paging
import com.dravivia.sdk.data.jackson.appconfig.AppConfigResponse
import com.dravivia.sdk.data.jackson.appcontent.AppOffersResponse
import com.dravivia.sdk.exceptions.DraviviaException
import com.dravivia.sdk.utility.Either
import com.dravivia.sdk.viewmodels.LoyaltyViewModel
import com.shinelw.colorarcprogressbar.OnArcItemClickListener
import java.io.IOException
import java.io.Serializable

/**
 * Listens for pull-to-refresh gestures and for taps on the tier text of the arc progress bar, so
 * it must be registered with both (done in initialization).
 */
class MilestoneFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener, OnArcItemClickListener {

    /**
     * Points drawn as the arc's current value; it comes from the arguments and stays 0 when none
     * are given.
     */
    private var loyaltyPointBalance: Int = 0
    /**
     * Gap between carousel cards in dp; it is converted to pixels before being handed to
     * HorizontalSpaceItemDecorator.
     */
    private var messagesListDividerHeight = 5f
    /**
     * Set when a request starts and cleared on success, so after a failed or offline attempt it
     * stays true and lets the dialog's RETRY button reload.
     */
    private var isAppContentListInProgress: Boolean = false
    private lateinit var adaptor: MileStoneMessageAdapter
    /**
     * Read from the application once, on first access; a null config hides the loyalty bottom
     * action.
     */
    private val appConfig: AppConfigResponse? by lazy {
        DraviviaAplication.getDraviviaAplicationInstance().appConfigs
    }
    /**
     * Null means the next request starts over at page 1; otherwise each request moves currentPage
     * forward by one.
     */
    private var paging: Paging? = null
    /**
     * Guards against overlapping requests: getAppOffers and onRefresh do nothing while it is true.
     */
    private var isLoading = false
    private lateinit var viewModel: LoyaltyViewModel
    private var tier: String? = null

    private var isBackgroundGradientVisible : Boolean = true
    /**
     * Backing list for the carousel and the page dots; its size is the number of dots drawn.
     */
    private var appContentList: ArrayList<MessageArrayAdaptor.AppContentArrayItem> = ArrayList()
    private var scrollingPositionItemID: String? = null
    private var isScrolling = false
    private var topEdgeDistance: Int = 0
    private lateinit var viewBinding: FragmentMilestoneBinding

    companion object {
        @JvmStatic
        fun newInstance(
            loyaltyPoints: Int,
            tier: String?,
            isBackgroundGradientVisible : Boolean
        ): MilestoneFragment =
            MilestoneFragment().apply {
                // Keys here must match those read in onCreate exactly, including the trailing
                // space in the gradient key.
                this.arguments = Bundle().apply {
                    putInt("loyalty_point_balance", loyaltyPoints)
                    putString("loyalty_tire", tier)
                    putBoolean("is_gradient_visible ", isBackgroundGradientVisible)

                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            loyaltyPointBalance = it.getInt("loyalty_point_balance")
            tier = it.getString("loyalty_tire")
            // Defaults to true, so a fragment built without arguments uses the inverted title and
            // description colours.
            isBackgroundGradientVisible = it.getBoolean("is_gradient_visible ", true)

        }
        // The factory always builds a plain LoyaltyViewModel, whatever class is requested, so the
        // unchecked cast only holds for LoyaltyViewModel.
        viewModel = ViewModelUtils.viewModel(
            this,
            LoyaltyViewModel::class.java,
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return LoyaltyViewModel() as T
                }
            }
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding has to exist before the three calls below, which all touch its views.
        viewBinding = FragmentMilestoneBinding.inflate(inflater, container, false)

        initialization()
        onClickShowLoyaltyButton()
        // Called after initialization has already fired the first request; LiveData hands its
        // latest value to an observer once it becomes active, so that result still reaches this
        // fragment.
        observeAppOffer()

        return viewBinding.root
    }

    /**
     * Inflated on first use with no parent; initialization styles its loading text.
     */
    private val footerView: View by lazy {
        View.inflate(
            activity,
            R.layout.loading, null
        )
    }

    private val noResultView: View by lazy {
        View.inflate(
            activity,
            R.layout.no_new_messages, null
        )
    }

    private val noOffersTextView: TextView by lazy {
        // Reading this inflates noResultView first if it has not been built yet.
        noResultView.findViewById<TextView>(R.id.no_messages_text_view)
    }

    private fun initialization() {

        val brand = DraviviaAplication.getDraviviaAplicationInstance().brand
        val pagerSnapHelper = PagerSnapHelper()
        val milestones = brand.loyaltyMileStones()
        val length = milestones.size
        // Requires a non-empty milestone list; the last entry is taken as the arc's maximum.
        val lastMileStone = milestones[length - 1]


        viewBinding.arcProgress.setMaxValues(lastMileStone)
        viewBinding.arcProgress.setCurrentValues(loyaltyPointBalance)
        viewBinding.arcProgress.setMilestoneFont(brand.loyaltyMileStonesFontStyle)
        viewBinding.arcProgress.setPointFont(brand.loyaltyMileStonesPointFontStyle)
        viewBinding.arcProgress.setUnitFont(brand.loyaltyMileDescriptionFontStyle)
        viewBinding.arcProgress.setTireFont(brand.loyaltyMileTireFontStyle)
        viewBinding.arcProgress.setOnArcItemClickListener(this)

        // Text case codes understood by the arc progress bar
        val textCase = when (brand.mileStoneTextDisplayType) {
            IBrandProperties.AppTextViewDisplayType.UPPER_CASE -> 1
            IBrandProperties.AppTextViewDisplayType.LOWER_CASE -> 2
            IBrandProperties.AppTextViewDisplayType.CAMEL_CASE -> 4
            else -> 3
        }

        viewBinding.arcProgress.setAllTextCases(textCase)
        // Only the first four milestones get a marker. For example, milestones [100, 250, 500]
        // give a maximum of 500 and set markers 1 to 3, and setMilestone4 is never called.
        if (length >= 1) {
            viewBinding.arcProgress.setMilestone1(milestones[0])
        }
        if (length >= 2) {
            viewBinding.arcProgress.setMilestone2(milestones[1])

        }
        if (length >= 3) {
            viewBinding.arcProgress.setMilestone3(milestones[2])

        }
        if (length >= 4) {
            viewBinding.arcProgress.setMilestone4(milestones[3])
        }



        // With custom tier status the arc draws its own tier display; otherwise the tier string
        // from the arguments is shown as plain text.
        if (brand.isShowCustomLoyaltyTierStatus()) {
            viewBinding.arcProgress.setShowCustomLoyaltyTierStatus(true)
        } else {
            viewBinding.arcProgress.setShowCustomLoyaltyTierStatus(false)
            viewBinding.arcProgress.setTireText(tier)
        }

        CommonUtils.setTextViewStyle(
            activity,
            viewBinding.bottomAction.tvBottomAction,
            TextViewUtils.TextViewTypes.LOYALTY_BOTTOM_SHEET
        )

        setVisibilityPointDescription()

        val config = appConfig
        // The bottom button appears only when a config exists, it has a loyalty card, and the
        // brand enables the button; the label then depends on whether the scan code is hidden.
        if (config != null && config.isLoyaltyCard && brand.isMileStoneLoyaltyButtonEnable()) {
            if (config.isHideLoyaltyScanCode) {
                viewBinding.bottomAction.tvBottomAction.text =
                    getString(R.string.txt_show_loyalty)
            } else {
                viewBinding.bottomAction.tvBottomAction.text =
                    getString(R.string.txt_scan_loyalty)
            }

        } else {
            viewBinding.bottomAction.root.visibility = View.GONE
        }


        CommonUtils.setTextViewStyle(
            activity,
            footerView.findViewById(R.id.tv_loading_text),
            TextViewUtils.TextViewTypes.LABELS
        )

        CommonUtils.setTextViewStyle(
            activity,
            viewBinding.rewardsListTitle,
            TextViewUtils.TextViewTypes.TITLE
        )

        CommonUtils.setTextViewStyle(
            activity,
            viewBinding.pointsDescriptionText,
            TextViewUtils.TextViewTypes.SHORT_DESCRIPTION
        )

        viewBinding.rewardsListTitle.visibility = View.GONE

        // The adapter is built over the same list object that appContentList holds now, and clicks
        // are passed back as positions to onItemClick.
        adaptor = MileStoneMessageAdapter(
            appContentList,
            true
        ) { position: Int -> onItemClick(position) }

        // The snap helper makes each fling settle on one card, so the first visible position can
        // serve as the selected page.
        pagerSnapHelper.attachToRecyclerView(viewBinding.appContentList)
        viewBinding.appContentList.layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        viewBinding.appContentList.addItemDecoration(
            HorizontalSpaceItemDecorator(
                DisplayUtils.pxFromDp(
                    requireContext(), messagesListDividerHeight
                ).toInt()
            )
        )

        viewBinding.appContentList.adapter = adaptor

        viewBinding.appContentList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Redraws every dot on each scroll callback, using the first visible card as the
            // selected one.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val layoutManager =
                    LinearLayoutManager::class.java.cast(recyclerView.layoutManager)

                if (layoutManager != null) {
                    val selectedCardIndex: Int = layoutManager.findFirstVisibleItemPosition()
                    drawPageSelectionIndicatorsRewardCards(selectedCardIndex)
                }
            }
        })

        noOffersTextView.setText(R.string.error_no_offers_and_messages)
        CommonUtils.setTextViewStyle(
            activity, noOffersTextView,
            TextViewUtils.TextViewTypes.SHORT_DESCRIPTION
        )

        viewBinding.swipeContainer.setOnRefreshListener(this)
        viewBinding.swipeContainer.setColorSchemeResources(
            R.color.progress_black, R.color.progress_gray, R.color.progress_black,
            R.color.progress_gray
        )
        // The spinner shows until the first response or error hides it.
        viewBinding.progressIndicator.visibility = View.VISIBLE

        // Starts page 1, because paging is still null at this point.
        getAppOffers()

        // Without the background gradient the regular title colours are used; with it the inverted
        // milestone colours keep the text readable.
        if (!isBackgroundGradientVisible){
            viewBinding.rewardsListTitle.setTextColor(ContextCompat.getColor(requireContext(), R.color.title_text_color))
            viewBinding.pointsDescriptionText.setTextColor(ContextCompat.getColor(requireContext(), R.color.loyalty_points_description_text_color))
       }else{
            viewBinding.rewardsListTitle.setTextColor(ContextCompat.getColor(requireContext(), R.color.milestone_loyalty_title_invert_color))
            viewBinding.pointsDescriptionText.setTextColor(ContextCompat.getColor(requireContext(), R.color.milestone_loyalty_description_invert_color))
       }

        // Registration is paired with unregistration in onDestroy, and the action string must
        // match the one checked in the receiver.
        LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(
            refreshOfferListBroadcast,
            IntentFilter("com.ce.android.base.app.fragment.messages_fragment.action_detail_view_refresh")
        )
    }

    private fun onClickShowLoyaltyButton() {
        // Each tap builds a new bottom sheet and shows it on the child fragment manager.
        viewBinding.bottomAction.viewBottomAction.setOnClickListener {
            val cardBottomSheetFragment = LoyaltyCardBottomSheetFragment()
            cardBottomSheetFragment.show(childFragmentManager, "cardBottomSheetFragment")
        }
    }

    /**
     * Callback from the arc for taps on the tier text; the details sheet opens only when the brand
     * provides a description URL.
     */
    override fun onClickTireText() {

        val url = DraviviaAplication.getDraviviaAplicationInstance().brand.loyaltyMileStoneDescriptionURL()
        if (url != null)
            LoyaltyTierDetailsBottomSheet.newInstance(tier, url)
                .show(requireActivity().supportFragmentManager, "tire_detail_fragment")
    }

    /**
     * Fetches one page of offers. The first call creates paging with 100 items per page and page
     * 1, and later calls move to the next page, so after a refresh the calls ask for page 1, then
     * 2. Without a connection it shows the no-internet dialog and stops every loading indicator.
     */
    private fun getAppOffers() {
        if (CommonUtils.isConnectionAvailable(activity)) {
            if (!isLoading) {
                isLoading = true
                if (paging == null) {
                    paging = Paging()
                    paging?.count = 100
                    paging?.currentPage = 1
                } else {
                    paging?.currentPage = paging!!.currentPage + 1
                }
                // The result is not returned here; it is posted to appOfferLiveData and handled in
                // observeAppOffer.
                viewModel.getAppOffers(paging!!, true)
                isAppContentListInProgress = true
            }

        } else {
            CommonUtils.displayAlertDialog(
                fragmentManager, customAlertDialogListener,
                CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null
            )
            isLoading = false
            viewBinding.swipeContainer.isRefreshing = false
            viewBinding.progressIndicator.visibility = View.GONE
            // Left true on purpose, so the RETRY check in callBackCustomAlertDialog passes and the
            // retry starts a reload.
            isAppContentListInProgress = true
        }
    }

    /**
     * Opens the detail screen for the tapped card. Messages always open. Offers open only when
     * their status is EXPIRED (any case) or they are eligible, so a tap on any other offer does
     * nothing.
     */
    fun onItemClick(position: Int) {

        val appContentItem: MessageArrayAdaptor.AppContentArrayItem? =
            (adaptor.getItem(position))
        var i: Intent
        if (appContentItem != null) {
            if (appContentItem.itemType === MessageArrayAdaptor.AppContentItemType.MESSAGE) {
                i = Intent(activity, MessageDetailActivity::class.java)
                i.putExtra(
                    "distributed_message_id",
                    appContentItem.distributedItemID
                )
                i.putExtra(
                    "MessageID",
                    appContentItem.itemID
                )
                requireActivity().startActivity(i)
            } else {
                if (appContentItem.itemType === MessageArrayAdaptor.AppContentItemType.OFFER) {
                    if (appContentItem.itemStatus
                            .equals("EXPIRED", true) ||
                        appContentItem.eligible
                    ) {
                        i = Intent(activity, OfferDetailActivity::class.java)
                        i.putExtra(
                            "distributed_offer_id",
                            appContentItem.distributedItemID
                        )
                        i.putExtra(
                            "OfferID",
                            appContentItem.itemID
                        )
                        i.putExtra(
                            "offer_status",
                            appContentItem.itemStatus
                        )
                        // The whole item is passed as a Serializable extra, so the item type has
                        // to be serializable for the detail screen to receive it.
                        i.putExtra(
                            "offer_selected_content",
                            adaptor.getItem(position) as Serializable?
                        )
                        requireActivity().startActivity(i)
                    }
                }
            }
        }
    }

    /**
     * Ignored while a request is running. Otherwise it clears paging so getAppOffers starts again
     * at page 1, and it swaps in an empty list.
     */
    override fun onRefresh() {
        if (!isLoading) {

            paging = null
            appContentList = ArrayList()

            footerView.visibility = View.GONE

            getAppOffers()

        }
    }

    /**
     * Shared by the no-internet and generic error dialogs, so both route their button events to
     * callBackCustomAlertDialog.
     */
    private val customAlertDialogListener: CustomAlertDialog.CustomAlertDialogListener =
        CustomAlertDialog.CustomAlertDialogListener { buttonEvent, alertDialogType ->
            callBackCustomAlertDialog(buttonEvent, alertDialogType)
        }

    private fun callBackCustomAlertDialog(
        buttonEvent: CustomAlertDialog.ButtonEvent?,
        alertDialogType: CustomAlertDialog.CustomAlertDialogType?
    ) {
        // CUSTOM_ERROR dialogs get no handling here. For other dialogs only RETRY acts, and only
        // when a request has been started and has not finished (see isAppContentListInProgress).
        if (alertDialogType != CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR) {
            when (buttonEvent) {
                CustomAlertDialog.ButtonEvent.DISMISS -> Log.v(
                    "MilestoneFragment",
                    "Custom Alert Dialog dismissed."
                )
                CustomAlertDialog.ButtonEvent.RETRY -> {
                    Log.v(
                        "MilestoneFragment",
                        "Custom Alert Dialog retry clicked."
                    )
                    if (isAppContentListInProgress && !isLoading) {
                        // The refresh spinner is shown by hand because onRefresh is called
                        // directly, not through a swipe gesture.
                        viewBinding.swipeContainer.isRefreshing = true
                        onRefresh()
                    }
                }
                else -> {}
            }
        }
    }


    /**
     * Handles a response. A null body rolls currentPage back by one so the next call asks for the
     * same page again; this relies on paging having been set by getAppOffers. A response reporting
     * page 1 replaces the list instead of appending to it.
     */
    fun onAppOffersServiceSuccess(offerList: AppOffersResponse?) {

        viewBinding.progressIndicator.visibility = View.GONE
        viewBinding.appContentList.visibility = View.VISIBLE

        if (offerList == null) {
            isLoading = false
            isAppContentListInProgress = false
            paging!!.currentPage = paging!!.currentPage - 1
            viewBinding.swipeContainer.isRefreshing = false
            return

        } else {
            if (offerList.paging != null && offerList.paging.currentPage == 1) {
                appContentList = ArrayList()
            }
            val items: List<MessageArrayAdaptor.AppContentArrayItem> =
                getAppContentItems(offerList)
            if (items.isNotEmpty()) {
                // New items are appended and the whole list is re-sorted by the items' own
                // ordering, then set on a fresh adapter so the carousel shows the sorted list.
                appContentList.addAll(items)
                appContentList.sort()
                adaptor = MileStoneMessageAdapter(
                    appContentList,
                    true
                ) { position: Int -> onItemClick(position) }
                viewBinding.appContentList.adapter = adaptor
            }

        }

        isDataLoaded = true
        footerView.visibility = View.VISIBLE
        isLoading = false
        viewBinding.swipeContainer.isRefreshing = false
        footerView.visibility = View.GONE
        isAppContentListInProgress = false
        adaptor.notifyDataSetChanged()

        // With nothing to show, the title and dots are hidden. Otherwise the dots are drawn after
        // 500 ms, and only if the fragment is still added, has a context and is visible when the
        // delay ends.
        if (appContentList.isEmpty()) {
            noOffersTextView.visibility = View.GONE
            viewBinding.rewardsListTitle.visibility = View.GONE
            viewBinding.dotViewRewardCards.visibility = View.GONE
        } else {
            viewBinding.rewardsListTitle.visibility = View.VISIBLE

            Handler(Looper.getMainLooper()).postDelayed({
                if (isAdded && context != null && isVisible) {
                    viewBinding.dotViewRewardCards.visibility = View.VISIBLE
                    drawPageSelectionIndicatorsRewardCards(0)
                }
            }, 500L)

        }
    }

    /**
     * Rolls currentPage back by one so a retry asks for the same page, then shows the generic
     * error dialog. isAppContentListInProgress is left as it is, so RETRY can reload.
     */
    fun onAppOffersServiceError(error: DraviviaException?) {

        viewBinding.progressIndicator.visibility = View.GONE
        viewBinding.appContentList.visibility = View.VISIBLE

        if (paging != null) {
            paging!!.currentPage = paging!!.currentPage - 1
        }
        isLoading = false
        viewBinding.swipeContainer.isRefreshing = false
        CommonUtils.displayAlertDialog(
            fragmentManager, customAlertDialogListener,
            CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null
        )

    }


    /**
     * Rebuilds the dot row from scratch: one dot for each entry in appContentList, with the
     * selected drawable only at currentPosition. For example, three items and position 1 give
     * unselected, selected, unselected. A position outside the list, such as -1, leaves every dot
     * unselected.
     */
    private fun drawPageSelectionIndicatorsRewardCards(currentPosition: Int) {

        val dotsCount = appContentList.size
        viewBinding.dotViewRewardCards.removeAllViews()
        val dots: Array<ImageView?> = arrayOfNulls(dotsCount)

        for (i in 0 until dotsCount) {
            dots[i] = ImageView(requireContext())

            if (i == currentPosition) {
                dots[i]?.setImageDrawable(
                    ContextCompat.getDrawable(
                        requireActivity(),
                        R.drawable.credit_card_item_selected
                    )
                )

            } else {

                dots[i]?.setImageDrawable(
                    ContextCompat.getDrawable(
                        requireActivity(),
                        R.drawable.credit_card_item_unselected
                    )
                )
            }

            val params: LinearLayout.LayoutParams =
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            // These margins are raw pixels, not dp.
            params.setMargins(4, 0, 4, 0)

            viewBinding.dotViewRewardCards.addView(dots[i], params)

        }
    }

    /**
     * Keeps only offers that can still be redeemed. It drops statuses USER_REDEEMED,
     * SYSTEM_REDEEMED and EXPIRED (any case), and drops offers whose redemption end date
     * CommonUtils reports as passed. An offer with no end date is kept.
     */
    private fun getAppContentItems(appOfferList: AppOffersResponse): List<MessageArrayAdaptor.AppContentArrayItem> {
        val list: MutableList<MessageArrayAdaptor.AppContentArrayItem> =
            ArrayList()
        if (appOfferList.offers != null && appOfferList.offers != null && appOfferList.offers.size > 0) {
            for (offer in appOfferList.offers) {
                if (!offer.status.equals(
                        "USER_REDEEMED", true
                    ) && !offer.status.equals(
                        "SYSTEM_REDEEMED", ignoreCase = true
                    ) && !offer.status.equals("EXPIRED", ignoreCase = true) &&
                    (offer.redemptionEndDate == null || !CommonUtils.isOfferOrMessageExpire(
                        offer.redemptionEndDate
                    ))
                ) {
                    // The !! means a null result from getSelectedOffer throws NullPointerException
                    // rather than being skipped.
                    list.add(
                        CommonUtils.getSelectedOffer(
                            null,
                            null,
                            offer
                        )!!
                    )
                }
            }
        }
        return list
    }

    /**
     * Shows the points description unless the brand turns it off.
     */
    private fun setVisibilityPointDescription() {
        val pointsDescriptionTextDisabled =
            DraviviaAplication.getDraviviaAplicationInstance().brand.isPointsDescriptionTextDisabled()
        if (pointsDescriptionTextDisabled) {
            viewBinding.pointsDescriptionText.visibility = View.GONE
        } else viewBinding.pointsDescriptionText.visibility = View.VISIBLE
    }

    private var offerIDToBeDeleted: String? = null
    /**
     * Set to true after each successful response.
     */
    private var isDataLoaded = false


    private fun showProgressDialog(progress_title: String) {
        showCustomProgressDialog(progress_title)
    }

    private fun stopProgressDialog() {
        closeCustomProgressDialog()
    }

    private fun isFileInAssets(
        context: Context,
        fileName: String?
    ): Boolean {
        try {
            val assets: Array<out String>? = context.assets.list("")
            if (assets != null) {
                return fileName in assets
            }
        } catch (e: IOException) {
        }
        return false
    }

    /**
     * Handles the detail-view refresh broadcast. It hides the list, title and dots and shows the
     * spinner, then calls onRefresh after 3000 ms. That call does nothing if a request is still
     * running.
     */
    private val refreshOfferListBroadcast = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action.equals(
                    "com.ce.android.base.app.fragment.messages_fragment.action_detail_view_refresh",
                    ignoreCase = true
                )
            ) {
                viewBinding.rewardsListTitle.visibility = View.GONE
                viewBinding.appContentList.visibility = View.GONE
                viewBinding.dotViewRewardCards.visibility = View.GONE
                viewBinding.progressIndicator.visibility = View.VISIBLE
                Handler(Looper.getMainLooper()).postDelayed({
                    onRefresh()
                }, 3000)
            }
        }
    }

    override fun onDestroy() {
        // Stops the broadcast registered in initialization from reaching this fragment once it is
        // destroyed.
        LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(
            refreshOfferListBroadcast
        )
        super.onDestroy()
    }

    /**
     * Tied to the view lifecycle, so it must be called after the view exists, as onCreateView
     * does.
     */
    private fun observeAppOffer() {
        val liveData = viewModel.appOfferLiveData
        liveData.observe(viewLifecycleOwner) {
            // Either.Left carries the offers response and Either.Right carries the error.
            when (it) {
                is Either.Left -> {
                    val values: AppOffersResponse? = it.value
                    onAppOffersServiceSuccess(values)
                }
                is Either.Right -> {
                    val error: DraviviaException = it.value
                    // For status code 1008 the login credentials are cleared and no error dialog
                    // is shown. Paging and isLoading are not reset on this path.
                    if (error.statusCode == 1008) {
                        CommonUtils.clearLoginCredentials(DraviviaAplication.getDraviviaAplicationInstance(), true)
                    } else {
                        onAppOffersServiceError(error)
                    }
                }
            }
        }
    }

}
