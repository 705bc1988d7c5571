/*
 * Shows the user's payment cards as swipeable QR cards for scan-to-pay, with a tip selector and an
 * offers banner. Data enters through ScanToPayService: onResume binds it (or asks the bound
 * service again), and scanToPayListener orders, labels and filters the returned cards before
 * building a new QRCardAdapter. Tip changes go through GratuityService, which is bound only on the
 * first non-default tip pick; offer state comes from the hosting ScanToPayActivity through the
 * ScanToPayOfferStatusListener callbacks. Two timers, created in each onResume and cancelled in
 * onPause, reset the offer and tip every 30 minutes and reload the cards every 4 minutes, while
 * flag and index fields remember which page to return to after a reload. Local broadcasts about
 * the soft keyboard and its Done button decide whether the tip reverts to its default, and the QR
 * images are blurred while loading or while the window lacks focus.
 */
package com.ce.android.base.app.fragment

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.graphics.Point
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.BounceInterpolator
import android.view.animation.TranslateAnimation
import androidx.core.widget.NestedScrollView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager2.widget.MarginPageTransformer
import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.activity.ScanToPayActivity
import com.ce.android.base.app.adapters.QRCardAdapter
import com.ce.android.base.app.databinding.FragmentScanAndPayBinding
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.CreditCardActionsListener
import com.ce.android.base.app.util.CustomAlertDialog
import com.ce.android.base.app.util.CustomAmountSelectionLayout
import com.ce.android.base.app.util.DisplayUtils
import com.ce.android.base.app.util.IOnFocusListenable
import com.ce.android.base.app.util.TextViewUtils
import com.ce.android.base.app.util.scantopayinterfaces.RefreshScanToPayListener
import com.ce.android.base.app.util.scantopayinterfaces.ScanToPayOfferStatusListener
import com.ce.android.base.app.util.scantopayinterfaces.ScanToPayStatusListener
import com.ce.sdk.services.scantopay.GratuityListener
import com.ce.sdk.services.scantopay.GratuityService
import com.ce.sdk.services.scantopay.ScanToPayListener
import com.ce.sdk.services.scantopay.ScanToPayService
import com.ce.sdk.util.LocalBinder
import com.google.android.material.tabs.TabLayoutMediator
import com.dravivia.sdk.data.jackson.order.OrderOffer
import com.dravivia.sdk.data.jackson.order.OrderOffersResponse
import com.dravivia.sdk.data.jackson.scantopay.ExtendedAttributes
import com.dravivia.sdk.data.jackson.scantopay.PaymentInstrument
import com.dravivia.sdk.data.jackson.scantopay.ScanToPayCardListResponse
import com.dravivia.sdk.exceptions.DraviviaException
import java.text.DecimalFormat
import java.time.LocalDate
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

/**
 * The implemented interfaces let card adapters, bottom sheets, the hosting activity and the window
 * call back into this fragment. The host must be a ScanToPayActivity, because onResume and several
 * callbacks cast requireActivity() to it.
 */
class ScanAndPayFragment : BaseFragment(), CreditCardActionsListener, RefreshScanToPayListener,
    ScanToPayOfferStatusListener, IOnFocusListenable {

    /**
     * Stays null until scanToPayServiceConnection receives the binder and becomes null again on
     * disconnect; a null value makes onResume and refreshTheList bind instead of requesting the
     * list directly.
     */
    private var scanToPayService: ScanToPayService? = null
    private var viewPagerAdapter: QRCardAdapter? = null
    /**
     * Assigned from outside; it is told when the QR list has loaded (only when the brand shows
     * offers) and when the offer banner is tapped.
     */
    var scanToPayStatusListener: ScanToPayStatusListener? = null
    /**
     * Page count of the most recently built card list; when it is 0, checkScrollPosition always
     * hides the scroll indicator.
     */
    private var totalCardCount = 0
    private var gratuityService: GratuityService? = null
    private var offersResponse: OrderOffersResponse? = null
    /**
     * True only when the brand shows offers in scan-to-pay and the last loaded response held at
     * least one payment instrument; updateOfferUi shows the banner only while this is set.
     */
    private var isOfferEnabledForScanAndPay = false
    private lateinit var viewBinder: FragmentScanAndPayBinding
    /**
     * One-shot flag, set by the refresh timer and cleared by the next successful load, which then
     * returns the pager to cardIndexBeforeRefresh.
     */
    private var isRefreshedByTimer = false
    private var cardIndexBeforeRefresh = 0
    /**
     * Both timers are created fresh in every onResume because onPause cancels them, and a
     * cancelled java.util.Timer cannot schedule new tasks.
     */
    private lateinit var timer: Timer
    private lateinit var timerCardList: Timer
    /**
     * Set by the Done broadcast so that the next keyboard-closed event keeps the typed tip instead
     * of reverting to the default.
     */
    private var isSoftInputKeyboardHideByCloseByDone = false
    /**
     * Set by refreshTheList(true) together with editedCardIndex, so the reload that follows an
     * edit returns to the edited card's page.
     */
    private var preserveCardIndex: Boolean = false
    private var editedCardIndex: Int = 0
    /**
     * Tip value sent to both services; a config default is stored as its whole value, while a pick
     * in the selector is stored as the amount times 1000.
     */
    private var selectedGratuityAmount = 0
    /**
     * Tip choices shown by the selector; onCreateView fills three values and then puts 0.0 at
     * index 0.
     */
    private var configuredGratuityValues: MutableList<Double> = arrayListOf()
    /**
     * Read from the fragment arguments; after each load the pager scrolls to the card whose
     * paymentToken matches this value.
     */
    private var addedGiftCardNumber: String? = null
    /**
     * Also read from the arguments, but matched against card nicknames after each load to pick the
     * page to show.
     */
    private var newlyAddedGiftCardNumber: String? = null
    /**
     * Set when onResume reloads an already bound service, so the next load restores the page the
     * user was on.
     */
    private var isRefreshByAppCommingToForground = false
    /**
     * Both bound flags record the bind calls this fragment made, so onDestroy unbinds only those
     * connections.
     */
    private var isScanToPayServiceBound = false
    private var isGratuityServiceBound = false

    companion object {

        /**
         * Nickname given to the placeholder gift card; selectCard and the refill prompt compare
         * against it to tell the placeholder from real cards.
         */
        const val dummyGiftCardName = "Dummy"

         @JvmStatic
        fun newInstance(addedGiftCardNumber: String?, newlyAddedGiftCardNumber: String?): ScanAndPayFragment {
            val fragment = ScanAndPayFragment()
            val bundle = Bundle()
            bundle.putString("added_gift_card_number", addedGiftCardNumber)
            bundle.putString("added_card_nick_name", newlyAddedGiftCardNumber)
            fragment.arguments = bundle
            return fragment
        }


    }


    /**
     * Receivers registered here are unregistered in onDestroy, so they listen for the whole
     * fragment lifetime, including while the view is paused.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(softKeyboardChangeReceiver, IntentFilter("soft_keyboard_event"))

        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(doneButtonClickReceiver, IntentFilter("on_done_button_click"))
        arguments?.let {
            addedGiftCardNumber = it.getString("added_gift_card_number")
            newlyAddedGiftCardNumber = it.getString("added_card_nick_name")
        }
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with the fragment's own layoutInflater and not attached to the container; the
        // root is returned at the end of this method.
        viewBinder = FragmentScanAndPayBinding.inflate(layoutInflater)
        val view = viewBinder.root
        CommonUtils.setTextViewStyle(
            context,
            viewBinder.tipTitleTextView,
            TextViewUtils.TextViewTypes.TITLE
        )

        CommonUtils.setTextViewStyle(
            context,
            viewBinder.emptyCardsErrorMessages,
            TextViewUtils.TextViewTypes.EDIT_TEXT
        )


        val appConfigs = DraviviaAplication.getDraviviaAplicationInstance().appConfigs
        if (appConfigs != null) {
            // With tipping enabled the header, the tip choices and the default tip all come from
            // the scan-to-pay client config; otherwise the whole tip area is hidden.
            if (appConfigs.clientConfig.scanToPay.tippingEnabled) {
                val title = getString(R.string.tip_title_text_view)
                if (appConfigs.clientConfig.scanToPay.tipHeader == null) {
                    viewBinder.tipTitleTextView.text = title
                } else {
                    // Picks the header in the device language, falling back to the string resource
                    // when that translation is null; languages other than en, es and fr leave the
                    // text from the layout.
                    when (Locale.getDefault().language) {
                        "en" -> viewBinder.tipTitleTextView.text =
                            appConfigs.clientConfig.scanToPay.tipHeader?.EN ?: title
                        "es" -> viewBinder.tipTitleTextView.text =
                            appConfigs.clientConfig.scanToPay.tipHeader?.ES ?: title
                        "fr" -> viewBinder.tipTitleTextView.text =
                            appConfigs.clientConfig.scanToPay.tipHeader?.FR ?: title
                    }
                }

                //adding configuretion tip values
                if (appConfigs.clientConfig.scanToPay.tipValues == null) {
                    // Without configured values, the selector falls back to tips of 1, 2 and 3.
                    configuredGratuityValues.add(1.0)
                    configuredGratuityValues.add(2.0)
                    configuredGratuityValues.add(3.0)
                } else {
                    appConfigs.clientConfig.scanToPay.tipValues?.let {
                        // Only the first three configured entries are used, in the order given.
                        configuredGratuityValues.add(it[0].toDouble())
                        configuredGratuityValues.add(it[1].toDouble())
                        configuredGratuityValues.add(it[2].toDouble())
                    }
                }

                //assinging the default tip from client config
                val defaultTip = appConfigs.clientConfig.scanToPay.defaultTip
                // The configured default is truncated to an Int, so a default of 2.5 becomes 2.
                if (defaultTip != null) {
                    selectedGratuityAmount = defaultTip.toInt()
                }

            } else {
                // The whole tip area is hidden; the selector is still fed data below, holding only
                // the 0.0 entry.
                viewBinder.tipTitleTextView.visibility = View.GONE
                viewBinder.customAmountSelection.visibility = View.GONE
                viewBinder.warningLayout.visibility = View.GONE

            }
        }

        // When offers are shown, the offer text and icons stay hidden and a spinner runs until
        // updateOfferUi has an offer response to display.
        if (DraviviaAplication.getDraviviaAplicationInstance().brand.showOffersInScanToPay()) {
            viewBinder.availableOfferIcon.visibility = View.GONE
            viewBinder.offerTextView.visibility = View.GONE
            viewBinder.arrowImageView.visibility = View.GONE
            viewBinder.pbGetOffersCount.visibility = View.VISIBLE

        }
        viewBinder.emptyCardsErrorMessages.visibility = View.GONE


        // These four calls attach click, scroll and layout listeners to views that exist only from
        // this point, so they must follow inflation.
        onClickOfferLayout()
        onClickScrollIndicator()
        scrollChangeListener()
        onViewPageLoadFinish()


        val customAmountSelection = viewBinder.customAmountSelection
        activity?.let { it1 ->
            configuredGratuityValues.add(0, 0.0)
            var selectedIndex =
                configuredGratuityValues.indexOf(selectedGratuityAmount.toDouble())
            val defaultTipReference =
                getString(R.string.custom_tip)
            customAmountSelection.setData(
                it1,
                "",
                defaultTipReference,
                configuredGratuityValues.map { it.toString() },
                true,
                if (selectedIndex != -1) selectedIndex + 1 else 1,
                DecimalFormat("$#0.00"),
                false,
                object :
                    CustomAmountSelectionLayout.CustomAmountSelectionListener {
                    // Converts the picked amount to an Int scaled by 1000; for example "1.50"
                    // becomes 1500.
                    override fun selectedAmount(amount: String, isDefaultValue: Boolean) {
                        selectedGratuityAmount =
                            (amount.toDouble() * 1000).toInt()
                        // A default pick only stores the amount; any other pick shows a progress
                        // dialog, which gratuityUpdateListener closes once the gratuity service
                        // answers.
                        if (isDefaultValue) {
                        } else {
                            showCustomProgressDialog("Updating Tip")
                            updateTheGratuity()
                        }
                    }

                })
        }
        return view
    }


    override fun onResume() {
        // The dialog stays open until the list callback closes it, whether the request succeeds or
        // fails.
        showCustomProgressDialog("Loading Card list")
        // Blurs any QR codes still on screen until the fresh list replaces the adapter.
        viewPagerAdapter?.apply {
            data.forEach { it.isQrBlur = true }
            notifyDataSetChanged()
        }

        // On the first resume the service is bound and the list is requested from
        // onServiceConnected; on later resumes the current page is saved and the list is requested
        // straight away.
        if (scanToPayService == null) {
            val intent = Intent(requireContext(), ScanToPayService::class.java)
            requireContext().bindService(intent, scanToPayServiceConnection, Context.BIND_AUTO_CREATE)
            isScanToPayServiceBound = true
        } else run {
            isRefreshByAppCommingToForground = true
            cardIndexBeforeRefresh = viewBinder.viewpagerQrCards.currentItem
            scanToPayService?.getScanToPayList(selectedGratuityAmount)
        }

        // Setup the timer to reset offers every 30mins
        initializeOfferResetTimer()

        initializeRefreshTimer()

        (requireActivity() as ScanToPayActivity).scanToPayOfferStatusListener = this
        val activity = requireActivity() as? ScanToPayActivity
        if (activity?.offersResponse != null) {
            offersResponse = activity.offersResponse
            updateOfferUi()
        }
        super.onResume()
    }


    /**
     * Stops both periodic tasks while the fragment is not in the foreground; onResume starts new
     * ones.
     */
    override fun onPause() {
        timer.cancel()
        timerCardList.cancel()
        super.onPause()
    }

    /**
     * Sets the listener before requesting the list, so the result of that first request has a
     * receiver.
     */
    private val scanToPayServiceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            val binder = service as LocalBinder<*>
            scanToPayService = binder.service as ScanToPayService
            scanToPayService?.let {
                it.setScanToPayListener(scanToPayListener)
                it.getScanToPayList(selectedGratuityAmount)
            }

        }

        override fun onServiceDisconnected(p0: ComponentName?) {
            scanToPayService = null
        }
    }

    /**
     * The first tip update only binds the service, so the pending amount is sent here as soon as
     * the binder arrives.
     */
    private val gratuityServiceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(p0: ComponentName?, service: IBinder?) {
            val binder = service as LocalBinder<*>
            gratuityService = binder.service as GratuityService
            gratuityService?.let {
                it.updateTipAmount(selectedGratuityAmount)
                it.setGratuityListenerListener(gratuityUpdateListener)
            }
        }

        override fun onServiceDisconnected(p0: ComponentName?) {
            gratuityService = null
        }
    }

    /**
     * Closes the progress dialog opened by a tip pick; a failure also shows the generic error
     * dialog.
     */
    private val gratuityUpdateListener = object : GratuityListener {
        override fun onSuccessFullGratuityUpdate() {
            closeCustomProgressDialog()

        }

        override fun onFailedToUpdatedGratuity(error: DraviviaException) {
            closeCustomProgressDialog()
            CommonUtils.displayAlertDialog(parentFragmentManager,
                null,
                CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR,
                null
            )
        }

    }

    private val scanToPayListener = object : ScanToPayListener {


        // Builds the pager contents from a response: it labels and flags cards, optionally adds a
        // placeholder gift card, pins the default cards to the front, sorts the rest, filters gift
        // cards by config, then restores the page and may offer a refill. A null response skips
        // all of this and only closes the dialog and runs the refill check.
        override fun onRetrieveScanToPayListSuccess(response: ScanToPayCardListResponse?) {
            // The callback can arrive after the fragment has left its activity, when
            // requireContext and the view binding would no longer be usable, so it does nothing
            // then.
            if (isAdded && activity != null) {
                var firstGiftCard: PaymentInstrument? = null
                response?.let {
                    var firstBankCard: PaymentInstrument? = null
                    var bankCardCounter = 0
                    var giftCardCounter = 0
                    val cardList = it.paymentInstruments.toMutableList()

                    /**
                     * check is offer is enable or not
                     */
                    isOfferEnabledForScanAndPay =
                        DraviviaAplication.getDraviviaAplicationInstance().brand.showOffersInScanToPay() && it.paymentInstruments.isNotEmpty()

                    scanToPayStatusListener?.apply {
                        if (DraviviaAplication.getDraviviaAplicationInstance().brand.showOffersInScanToPay()) {
                            onScanToPayQRLoadCompleted()
                        }
                    }
                    if (!isOfferEnabledForScanAndPay) {
                        viewBinder.offerLayout.visibility = View.GONE
                    }
                    var containsGiftCard = false
                    var containsBankCard = false
                    // For every card: remember the default gift card and the default non-gift card
                    // (a later default of the same kind replaces an earlier one), fill in a
                    // missing nickname, note which kinds exist, and set the expiry flag.
                    cardList.forEach { card ->
                        if (card.isDefault && card.cardType == "Gift Card") {
                            firstGiftCard = card
                        } else if (card.isDefault) {
                            firstBankCard = card
                        }

                        // A blank nickname becomes the type's default title plus a counter per
                        // type, in response order; for example the second unnamed gift card gets
                        // the gift title followed by 2.
                        if (card.nickname.isNullOrBlank()) {
                            if (card.cardType == "Gift Card") {

                                var title =
                                    requireContext().getString(R.string.gift_card_defualt_tittle)
                                giftCardCounter++
                                card.nickname = "$title $giftCardCounter"
                            } else {
                                var title =
                                    requireContext().getString(R.string.bank_card_defualt_tittle)
                                bankCardCounter++
                                card.nickname = "$title $bankCardCounter"
                            }
                        }

                        if (card.cardType == "Gift Card" && !containsGiftCard) {
                            containsGiftCard = true
                        }
                        if (card.cardType != "Gift Card" && !containsBankCard) {
                            containsBankCard = true
                        }


                        // Only non-gift cards can expire; gift cards are always marked as not
                        // expired.
                        if (card.cardType != "Gift Card") {
                            card.isExpired = isCardExpired(
                                card.expirationYear, card.expirationMonth
                            )

                        } else {
                            card.isExpired = false
                        }
                    }


                    val clientConfig =
                        DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs()
                    // With no real gift card, when the brand adds a placeholder and gift cards can
                    // be reloaded, a zero-balance placeholder card is appended and treated as the
                    // default gift card.
                    if (clientConfig != null && !containsGiftCard && DraviviaAplication.getDraviviaAplicationInstance().brand.addDummyGiftCard() && clientConfig.giftCard.isReloadGiftCard()) {
                        // Placeholder gift card shown when the user has no gift card yet
                        val dummyCc = PaymentInstrument(
                            "Gift Card",
                            "0000000000",
                            0,
                            0,
                            ExtendedAttributes(GIFTCARDBALANCE = "0.00", TOKEN = "0000000000"),
                            "https://assets.example/cardimages/default_giftcard.png",
                            true,
                            null,
                            dummyGiftCardName,
                            null,
                            null,
                            "0000000000",
                            "Gift Card",
                            "0000000000",
                            false,
                            false
                        )
                        firstGiftCard = dummyCc
                        cardList.add(dummyCc)
                    }


                    // For brands that add a placeholder, the tip area is hidden when the user has
                    // no real card of either kind and shown again once cards exist and tipping is
                    // enabled.
                    if (DraviviaAplication.getDraviviaAplicationInstance().brand.addDummyGiftCard()) {
                        if (!containsGiftCard && !containsBankCard) {
                            viewBinder.tipTitleTextView.visibility = View.GONE
                            viewBinder.customAmountSelection.visibility = View.GONE
                            viewBinder.warningLayout.visibility = View.GONE
                        } else {
                            val appConfigs =
                                DraviviaAplication.getDraviviaAplicationInstance().appConfigs
                            if (appConfigs != null && appConfigs.clientConfig.scanToPay.tippingEnabled) {
                                viewBinder.tipTitleTextView.visibility = View.VISIBLE
                                viewBinder.customAmountSelection.visibility = View.VISIBLE
                                viewBinder.warningLayout.visibility = View.VISIBLE
                            }
                        }
                    }
                    // Moves the default gift card to position 0 and the default bank card right
                    // after it, or to position 0 when there is no default gift card.
                    if (firstGiftCard != null) {
                        cardList.remove(firstGiftCard)
                        cardList.add(0, firstGiftCard!!)


                    }
                    if (firstBankCard != null) {
                        cardList.remove(firstBankCard)
                        if (firstGiftCard != null) {
                            cardList.add(1, firstBankCard!!)
                        } else {
                            cardList.add(0, firstBankCard!!)
                        }
                    }


                    // Counts the pinned cards at the front of cardList. Example: with both
                    // defaults present the count is 2, so the sublist starts at index 2; sortedBy
                    // keeps the original order within each group and puts non-expired cards
                    // (false) before expired ones (true).
                    var pinnedCardCount =
                        if (firstGiftCard == null && firstBankCard == null) 0 else if (firstGiftCard != null && firstBankCard != null) 2 else 1
                    var subListOfCards =
                        cardList.subList(pinnedCardCount, cardList.size).sortedBy { card ->
                            card.isExpired
                        }.toMutableList()
                    // Puts the pinned cards back in front of the sorted rest, in the same order as
                    // in cardList.
                    firstGiftCard?.let { subListOfCards.add(0, it) }
                    firstBankCard?.let {
                        if (firstGiftCard != null) {
                            subListOfCards.add(1, it)
                        } else {
                            subListOfCards.add(0, it)
                        }
                    }



                    // Uses the same condition that added the placeholder; the placeholder then
                    // sits at index 0 as the default gift card and is moved to the end of the
                    // list.
                    if (clientConfig != null && !containsGiftCard && DraviviaAplication.getDraviviaAplicationInstance().brand.addDummyGiftCard() && clientConfig.giftCard.isReloadGiftCard()) {
                        val removeCard = subListOfCards.get(0)
                        subListOfCards.removeAt(0)
                        subListOfCards.add(subListOfCards.size, removeCard)
                    }
                    val clientConfig2 =
                        DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs()

                    // When gift cards are missing from the config, inactive, or not allowed for
                    // purchase, every instrument whose paymentType is "Gift Card" is dropped,
                    // placeholder included.
                    if (clientConfig2 != null) {
                        if (clientConfig2.giftCard == null || (clientConfig2.giftCard!!
                                .isIsActive == false || !clientConfig2.giftCard!!
                                .isPurchaseWithGiftCard)
                        ) {
                            subListOfCards.removeIf { it.paymentType == "Gift Card" }
                        }
                    }


                    // A new adapter is built on every load; card taps go to selectCard, name taps
                    // to manageCardTextView and add-fund taps to addFundCreditCard.
                    if (subListOfCards.isNotEmpty()) {
                        viewBinder.scanToPayContentLayout.visibility = View.VISIBLE
                        viewBinder.emptyCardsErrorMessages.visibility = View.GONE
                        viewPagerAdapter =
                            QRCardAdapter(
                                ListData = subListOfCards,
                                cardViewCallBack = { card -> selectCard(card) }, nameCallBack = { card ->
                                    manageCardTextView(card)
                                },
                                addFundCallBack = { card ->
                                    addFundCreditCard(card)
                                })

                        viewBinder.viewpagerQrCards.invalidate()
                        viewBinder.viewpagerQrCards.adapter = viewPagerAdapter!!
                        viewBinder.viewpagerQrCards.offscreenPageLimit = 1
                        // The gap between pages is half of the side-margin dimension after
                        // conversion by DisplayUtils.pxFromDp.
                        val nextItemVisibleOffset: Int =
                            DisplayUtils.pxFromDp(
                                requireContext(),
                                resources.getDimension(R.dimen.scan_to_pay_card_list_item_side_margin)
                            ).toInt() / 2
                        viewBinder.viewpagerQrCards.setPageTransformer(
                            MarginPageTransformer(
                                nextItemVisibleOffset
                            )
                        )


                        totalCardCount = subListOfCards.size
                        // Links the dot indicator to the pager; the empty configure block leaves
                        // the tabs without labels.
                        TabLayoutMediator(
                            viewBinder.dotIndicatorView,
                            viewBinder.viewpagerQrCards
                        ) { _, _ -> }.attach()
                    } else {
                        totalCardCount = 0
                        viewBinder.scanToPayContentLayout.visibility = View.GONE
                        viewBinder.emptyCardsErrorMessages.visibility = View.VISIBLE
                    }


                    // A single card needs no page dots.
                    if (subListOfCards.size == 1) {
                        viewBinder.dotIndicatorView.visibility = View.GONE
                    } else {
                        viewBinder.dotIndicatorView.visibility = View.VISIBLE
                    }

                    // After a one-second delay on the main thread, the pager scrolls to the card
                    // whose payment token matches the added gift card number.
                    if (addedGiftCardNumber != null) {
                        val giftCard = subListOfCards.firstOrNull { it.paymentToken == addedGiftCardNumber }
                        Handler(Looper.getMainLooper()).postDelayed(
                            {

                                val giftCardIndex = subListOfCards.indexOf(giftCard)
                                viewBinder.viewpagerQrCards.setCurrentItem(
                                    giftCardIndex,
                                    true
                                )
                            }, DateUtils.SECOND_IN_MILLIS
                        )
                    }

                    // Same one-second jump, this time to the card whose nickname matches the
                    // second argument.
                    if (newlyAddedGiftCardNumber != null) {
                        val giftCard = subListOfCards.firstOrNull { it.nickname == newlyAddedGiftCardNumber }
                        Handler(Looper.getMainLooper()).postDelayed(
                            {
                                val giftCardIndex = subListOfCards.indexOf(giftCard)
                                viewBinder.viewpagerQrCards.setCurrentItem(
                                    giftCardIndex,
                                    true
                                )
                            }, DateUtils.SECOND_IN_MILLIS
                        )
                    }

                    // The flags are cleared at once, while the delayed scroll still uses
                    // cardIndexBeforeRefresh as it stands when it runs.
                    if (isRefreshedByTimer || isRefreshByAppCommingToForground) {
                        Handler(Looper.getMainLooper()).postDelayed(
                            {
                                // Stuff that updates the UI
                                viewBinder.viewpagerQrCards.setCurrentItem(
                                    cardIndexBeforeRefresh,
                                    true
                                )
                            },
                            DateUtils.SECOND_IN_MILLIS
                        )

                        isRefreshedByTimer = false
                        isRefreshByAppCommingToForground = false
                    }

                    // Returns to the card the user was editing and clears the request, so later
                    // loads do not jump back to it.
                    if (preserveCardIndex) {
                        Handler(Looper.getMainLooper()).postDelayed(
                            {
                                // Stuff that updates the UI
                                viewBinder.viewpagerQrCards.setCurrentItem(
                                    editedCardIndex,
                                    true
                                )
                            },
                            DateUtils.SECOND_IN_MILLIS
                        )

                        preserveCardIndex = false
                    }
                }

                // Runs whether or not a response arrived, closing the dialog opened before the
                // request.
                closeCustomProgressDialog()

                val clientConfig1 =
                    DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs()
                // The refill heads-up needs an active gift card config that allows purchase and
                // reload, a brand that shows it, and no gift card passed in the arguments.
                if (clientConfig1 != null) {
                    if (clientConfig1.giftCard != null && clientConfig1.giftCard!!

                            .isIsActive && clientConfig1.giftCard!!.isPurchaseWithGiftCard()

                        && clientConfig1.giftCard!!.isReloadGiftCard() && DraviviaAplication.getDraviviaAplicationInstance().brand.showHeadsUpInScanToPay() &&
                        addedGiftCardNumber==null
                        ) {
                        // Skipped while the activity is set to navigate to adding existing cards.
                        if (!(requireActivity() as ScanToPayActivity).navigateToAddExistingCards) {
                            val refillPromptAmount =
                                DraviviaAplication.getDraviviaAplicationInstance().brand.refillPromptAmount()
                            // Compares the default gift card's balance, parsed from its
                            // GIFTCARDBALANCE string, with the brand's refill amount. For example,
                            // a balance of "4.00" against a refill amount of 5 opens the prompt,
                            // but only if the activity has not shown one yet.
                            if (firstGiftCard != null && !(requireActivity() as ScanToPayActivity).isRefillBottomSheetPopped &&
                                ((firstGiftCard!!.extendedAttributes.GIFTCARDBALANCE!!.toDouble() == 0.0) || (firstGiftCard!!.extendedAttributes.GIFTCARDBALANCE!!.toDouble() < refillPromptAmount))
                            ) {
                                // The placeholder card never triggers the automatic prompt;
                                // tapping it opens the add-fund sheet through selectCard.
                                if (firstGiftCard!!.nickname != dummyGiftCardName) {
                                    val addFundBottomSheet: AddFundBottomSheet =
                                        AddFundBottomSheet.newInstance(
                                            firstGiftCard!!.paymentInstrumentId,
                                            requireContext().getString(R.string.default_card_nickname_text),
                                            true
                                        )
                                    val transaction =
                                        requireActivity().supportFragmentManager
                                            .beginTransaction()
                                    transaction.add(addFundBottomSheet, "AddFundBottomSheet")
                                    // commitAllowingStateLoss lets this transaction run from the
                                    // async callback even after the activity has saved its state.
                                    transaction.commitAllowingStateLoss()
                                    addFundBottomSheet.refreshScanToPayListener = this@ScanAndPayFragment
                                    (requireActivity() as ScanToPayActivity).isRefillBottomSheetPopped =
                                        true
                                }
                            }
                        }
                    }
                }

            }
        }

        // On a failed load the progress dialog closes and a generic error dialog is shown; the
        // pager keeps whatever it showed before.
        override fun onFailedToRetrieveScanToPayList(error: DraviviaException) {
            closeCustomProgressDialog()
            CommonUtils.displayAlertDialog(parentFragmentManager, null,
                CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null)
        }
    }

    // Resets the applied offer and the selected tip every 30 minutes
    private fun initializeOfferResetTimer() {
        // TimerTask runs on the timer's own thread, so the UI work is posted to the activity's UI
        // thread.
        val timerTask: TimerTask = object : TimerTask() {
            override fun run() {
                requireActivity().runOnUiThread {
                    // remove the applied offer and the tip amount
                    if ((requireActivity() as ScanToPayActivity).selectedOrderOffer != null) {
                        (activity as ScanToPayActivity).onRemoveAppliedOffer()
                    }

                    viewBinder.customAmountSelection.selectDefaultTip()
                }
            }
        }
        timer = Timer()
        // 1800000 ms is 30 minutes, used for both the first delay and the period, so nothing
        // resets during the first 30 minutes.
        timer.schedule(
            timerTask,
            1800000L,
            1800000L
        )
    }

    // Reloads the card list periodically
    private fun initializeRefreshTimer() {
        val timerTask: TimerTask = object : TimerTask() {
            override fun run() {
                requireActivity().runOnUiThread {
                    // A tick does nothing until the service is bound; otherwise it blurs the QR
                    // codes, saves the current page for restoring, and requests the list with the
                    // current tip.
                    scanToPayService?.apply {
                        showCustomProgressDialog("Loading Card list")

                        viewPagerAdapter?.apply {
                            data.forEach { it.isQrBlur = true }
                            notifyDataSetChanged()
                        }

                        isRefreshedByTimer = true
                        cardIndexBeforeRefresh = viewBinder.viewpagerQrCards.currentItem

                        getScanToPayList(selectedGratuityAmount)
                    }
                }
            }
        }
        // waiting time is 4 minutes
        timerCardList = Timer()
        // 1000 * 60 * 4 ms is 240000 ms, that is 4 minutes for both the first delay and the
        // period.
        timerCardList.schedule(timerTask, 1000 * 60 * 4.toLong(), 1000 * 60 * 4.toLong())
    }

    private fun onClickOfferLayout() {
        // The tap is forwarded only when the stored response has at least one applicable or
        // item-required offer.
        viewBinder.offerLayout.setOnClickListener {
            if ((null != offersResponse && offersResponse!!.applicableOffers != null && offersResponse!!.applicableOffers.isNotEmpty()) || (null != offersResponse && offersResponse!!.itemRequiredOffers != null && offersResponse!!.itemRequiredOffers.isNotEmpty())) {
                scanToPayStatusListener?.onClickOfferBanner()
            }

        }
    }

    /**
     * The first call only binds the service, and gratuityServiceConnection then sends the amount;
     * later calls send it directly.
     */
    private fun updateTheGratuity() {
        if (gratuityService != null) {
            gratuityService?.updateTipAmount(selectedGratuityAmount)
        } else {
            val intent = Intent(requireActivity(), GratuityService::class.java)
            requireActivity().bindService(intent, gratuityServiceConnection, Context.BIND_AUTO_CREATE)
            isGratuityServiceBound = true
        }
    }

    /**
     * True means the user changed a card, so its page is saved and restored after the reload; the
     * list is fetched with the current tip, binding the service first if needed.
     */
    override fun refreshTheList(refreshTheList: Boolean) {
        if (refreshTheList) {
            preserveCardIndex = true
            editedCardIndex = viewBinder.viewpagerQrCards.currentItem
        }
        viewBinder.viewpagerQrCards.invalidate()
        showCustomProgressDialog("Loading Card list")

        if (scanToPayService != null) {
            scanToPayService?.getScanToPayList(selectedGratuityAmount)
        } else {
            val intent = Intent(requireContext(), ScanToPayService::class.java)
            requireContext().bindService(
                intent,
                scanToPayServiceConnection,
                Context.BIND_AUTO_CREATE
            )
            isScanToPayServiceBound = true
        }

    }

    override fun viewCard(card: PaymentInstrument?) {
    }

    /**
     * A default gift card whose balance is zero or below the brand's refill amount opens the sheet
     * with the default nickname string and the brand's heads-up flag; any other card uses its own
     * nickname with the flag off. Either way the sheet can ask this fragment to refresh.
     */
    override fun addFundCreditCard(card: PaymentInstrument) {
        val refillPromptAmount =
            DraviviaAplication.getDraviviaAplicationInstance().brand.refillPromptAmount()
        if (card.cardType == "Gift Card" && card.isDefault &&
            ((card.extendedAttributes.GIFTCARDBALANCE!!.toDouble() == 0.0) || (card.extendedAttributes.GIFTCARDBALANCE!!.toDouble() < refillPromptAmount))
        ) {
            val addFundBottomSheet: AddFundBottomSheet =
                AddFundBottomSheet.newInstance(
                    card.paymentInstrumentId,
                    requireContext().getString(R.string.default_card_nickname_text),
                    DraviviaAplication.getDraviviaAplicationInstance().brand.showHeadsUpInScanToPay()
                )
            addFundBottomSheet.show(
                requireActivity().supportFragmentManager,
                "AddFundBottomSheet"
            )
            addFundBottomSheet.refreshScanToPayListener = this
        } else {
            val addFundBottomSheet: AddFundBottomSheet =
                AddFundBottomSheet.newInstance(
                    card.paymentInstrumentId,
                    card.nickname!!,
                    false
                )
            addFundBottomSheet.show(
                requireActivity().supportFragmentManager,
                "AddFundBottomSheet"
            )
            addFundBottomSheet.refreshScanToPayListener = this
        }
    }

    /**
     * Opens the manage sheet for the card and registers this fragment so the sheet can trigger a
     * list refresh.
     */
    override fun manageCardTextView(card: PaymentInstrument) {
        val manageGiftCardBottomSheet: ManageGiftCardBottomSheet =
            ManageGiftCardBottomSheet.newInstance(
                card
            )
        manageGiftCardBottomSheet.show(
            requireActivity().supportFragmentManager,
            "ManageGiftCardBottomSheet"
        )
        manageGiftCardBottomSheet.setRefreshScanToPayListener(this)
    }

    /**
     * Tapping the placeholder opens the add-fund sheet and marks the refill sheet as shown, which
     * stops the automatic prompt; tapping an expired card opens the manage sheet, and other taps
     * do nothing.
     */
    override fun selectCard(card: PaymentInstrument) {
        if (card.nickname == dummyGiftCardName) {
            val addFundBottomSheet: AddFundBottomSheet =
                AddFundBottomSheet.newInstance(
                    card.paymentInstrumentId,
                    requireContext().getString(R.string.default_card_nickname_text),
                    false
                )
            addFundBottomSheet.show(
                requireActivity().supportFragmentManager,
                "AddFundBottomSheet"
            )
            addFundBottomSheet.refreshScanToPayListener = this
            (requireActivity() as ScanToPayActivity).isRefillBottomSheetPopped = true

        } else {

            if (card.isExpired) {
                manageCardTextView(card = card)
            }
        }
    }

    /**
     * Stores the new response and redraws the banner from it.
     */
    override fun onOfferLoadIsCompleted(offersResponse: OrderOffersResponse?) {
        this.offersResponse = offersResponse
        updateOfferUi()
    }

    override fun onFailedToLoadOffers() {
        viewBinder.offerLayout.visibility = View.GONE
    }

    /**
     * Switches the banner to the applied-offer wording and icon and refreshes its content
     * description for accessibility.
     */
    override fun onOfferIsAppliedSuccessfully() {
        CommonUtils.setTextViewStyle(
            context,
            viewBinder.offerTextView,
            TextViewUtils.TextViewTypes.APPLY_AVAILABLE_OFFERS_TEXT_VIEW
        )
        viewBinder.offerTextView.text =
            CommonUtils.getFormattedText(getString(R.string.scan_to_pay_apply_offers_change))
        CommonUtils.setContentDescriptionForView(
            viewBinder.offerTextView,
            viewBinder.offerTextView.text.toString(),
            requireActivity()
        )
        viewBinder.availableOfferIcon.visibility = View.GONE
        viewBinder.appliedOfferIcon.visibility = View.VISIBLE
    }

    /**
     * The banner is redrawn from the stored response and the activity's selected offer.
     */
    override fun onFailedToApplyOffer() {
        updateOfferUi()
    }

    override fun onOfferSuccessfullyRemove() {
        updateOfferUi()
    }

    override fun onFailedToRemoveOffer() {
        CommonUtils.displayAlertDialog(
            requireActivity().supportFragmentManager, null,
            CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
            getString(R.string.error_message_scan_to_pay_remove)
        )
    }

    /**
     * updateOfferUi dereferences offersResponse with !!, so it may only be called after a response
     * has been stored. It first strips variable offers, so the count shown matches the offers that
     * can be applied here.
     */
    private fun updateOfferUi() {
        removeVariableOffers()
        if (isAdded && activity != null) {
            // The banner is shown only when offers are enabled for this card list and at least one
            // applicable or item-required offer remains.
            if (isOfferEnabledForScanAndPay && (offersResponse!!.applicableOffers.isNotEmpty() || offersResponse!!.itemRequiredOffers.isNotEmpty())) {
                viewBinder.offerLayout.visibility = View.VISIBLE
                viewBinder.availableOfferIcon.visibility = View.VISIBLE
                viewBinder.offerTextView.visibility = View.VISIBLE
                viewBinder.arrowImageView.visibility = View.VISIBLE
                viewBinder.pbGetOffersCount.visibility = View.GONE

                CommonUtils.setTextViewStyle(
                    context,
                    viewBinder.offerTextView,
                    TextViewUtils.TextViewTypes.APPLY_AVAILABLE_OFFERS_TEXT_VIEW
                )

                val activity = requireActivity() as ScanToPayActivity
                // An offer the activity has already selected replaces the count with the change
                // wording and the applied icon.
                if (activity.selectedOrderOffer != null) {
                    viewBinder.offerTextView.text =
                        CommonUtils.getFormattedText(getString(R.string.scan_to_pay_apply_offers_change))

                    viewBinder.availableOfferIcon.visibility = View.GONE
                    viewBinder.appliedOfferIcon.visibility = View.VISIBLE
                } else {
                    viewBinder.appliedOfferIcon.visibility = View.GONE
                    viewBinder.availableOfferIcon.visibility = View.VISIBLE
                    // This logic counts the number of offers displayed on the bottom sheet UI.
                    val offerTotalCount =
                        offersResponse!!.applicableOffers.size + offersResponse!!.itemRequiredOffers.size

                    // Exactly one offer uses the singular string, any other count the plural one;
                    // both bold the same count text.
                    if (offerTotalCount == 1) {
                        CommonUtils.setBoldTextWithSpan(viewBinder.offerTextView,
                            getString(R.string.apply_offer_count_text, offerTotalCount.toString()),
                            getString(R.string.apply_offer_count_text_bold,
                                offerTotalCount.toString()))
                    } else {
                        CommonUtils.setBoldTextWithSpan(viewBinder.offerTextView,
                            getString(R.string.apply_offer_counts_text, offerTotalCount.toString()),
                            getString(R.string.apply_offer_count_text_bold,
                                offerTotalCount.toString()))
                    }
                }
            } else {
                viewBinder.offerLayout.visibility = View.GONE
            }
        }
    }

    // Remove offers with variable amount and variable points from display
    // on the Scan and Pay screen
    private fun removeVariableOffers() {
        // Edits the stored response's applicableOffers list in place. Matching offers are
        // collected first and removed afterwards, so the list is not changed while it is being
        // iterated.
        if (offersResponse!!.applicableOffers.isNotEmpty()) {
            val variableAmountOffers = mutableListOf<OrderOffer>()
            for (orderOffer in offersResponse!!.applicableOffers) {
                if (orderOffer.isVariableAmount || orderOffer.isVariablePoints) {
                    variableAmountOffers.add(orderOffer)
                }
            }
            for (orderOffer in variableAmountOffers) {
                offersResponse!!.applicableOffers.remove(orderOffer)
            }
        }
    }

    /**
     * Showing starts from INVISIBLE and slides the indicator down from 80 dp above into place,
     * with a bounce, after 100 ms over 1000 ms; hiding clears the animation. Checking the current
     * visibility first keeps repeated scroll events from restarting the animation.
     */
    private fun showHideScrollIndicator(show: Boolean) {
        if (show) {
            if (viewBinder.scrollIndicator.visibility == View.INVISIBLE) {
                viewBinder.scrollIndicator.clearAnimation()
                val anim = TranslateAnimation(0f, 0f, -CommonUtils.dpToPx(80, requireContext()).toFloat(), 0f)
                anim.startOffset = 100
                anim.duration = 1000
                anim.fillAfter = true
                anim.interpolator = BounceInterpolator()
                viewBinder.scrollIndicator.startAnimation(anim)
                viewBinder.scrollIndicator.visibility = View.VISIBLE
            }
        } else {
            if (viewBinder.scrollIndicator.visibility == View.VISIBLE) {
                viewBinder.scrollIndicator.clearAnimation()
                viewBinder.scrollIndicator.visibility = View.INVISIBLE
            }
        }
    }


    /**
     * Every scroll of the outer scroll view re-runs the indicator check.
     */
    private fun scrollChangeListener() {
        viewBinder.scrollView.viewTreeObserver
            .addOnScrollChangedListener { checkScrollPosition(viewBinder.scrollView) }
    }


    /**
     * Runs after each layout pass, so the indicator is also correct before the user scrolls, for
     * example right after new cards are set.
     */
    private fun onViewPageLoadFinish() {

        // Show and hide the scroll indicator icon on view load
        viewBinder.viewpagerQrCards.viewTreeObserver
            .addOnGlobalLayoutListener { checkScrollPosition(viewBinder.scrollView) }

    }

    /**
     * when the view pager page is load the completed or user has scroll this method is trigger
     * here we check the small card is visible by user or not , depending on this show hide the scroll indicator
     * */
    private fun checkScrollPosition(nestedScrollView: NestedScrollView) {
        // scrollRange is how far the content can scroll: a 2000 px child in a 1500 px view gives
        // 500, and scrollY 500 means the bottom is reached.
        val scrollY = nestedScrollView.scrollY
        val scrollViewHeight: Int = nestedScrollView.height
        val contentViewHeight: Int = (nestedScrollView.getChildAt(0).height)
        val scrollRange = contentViewHeight - scrollViewHeight

        var canScrollVertically = false
        canScrollVertically = scrollY < scrollRange

        val scrollBounds = Rect()
        val point = Point()

        // True when any part of the tip selector lies inside the scroll view's visible area.
        val isSmallCardVisible = nestedScrollView.getChildVisibleRect(viewBinder.customAmountSelection, scrollBounds, point)

        // The indicator is hidden when there are no cards or when the bottom is reached with the
        // tip selector in view; in every other case it is shown.
        if (totalCardCount == 0) {
            showHideScrollIndicator(false)
        } else if (!canScrollVertically && isSmallCardVisible) {
            showHideScrollIndicator(false)
        } else {
            showHideScrollIndicator(true)
        }
    }


    private fun onClickScrollIndicator() {
        // Tapping the indicator scrolls the content all the way to the bottom.
        viewBinder.scrollIndicator.setOnClickListener { view: View? ->
            viewBinder.scrollView.fullScroll(
                View.FOCUS_DOWN
            )
        }
    }


    /**
     * A card expires only after the last day of its expiry month; for month 2 of a non-leap year
     * that day is the 28th, so the card counts as expired from the first day of month 3.
     * LocalDate.of throws for a month outside 1 to 12.
     */
    fun isCardExpired(expiryYear: Int, expiryMonth: Int): Boolean {
        return LocalDate.now()
            .isAfter(
                LocalDate.of(expiryYear, expiryMonth, 1)
                    .withDayOfMonth(LocalDate.of(expiryYear, expiryMonth, 1).lengthOfMonth())
            )
    }

    /**
     * Unregisters both receivers and unbinds only the services this fragment bound, resetting the
     * flags so a second unbind cannot happen.
     */
    override fun onDestroy() {
        LocalBroadcastManager.getInstance(requireContext())
            .unregisterReceiver(softKeyboardChangeReceiver)
        LocalBroadcastManager.getInstance(requireContext())
            .unregisterReceiver(doneButtonClickReceiver)
        if (isScanToPayServiceBound) {
            requireContext().unbindService(scanToPayServiceConnection)
            isScanToPayServiceBound = false
        }
        if (isGratuityServiceBound) {
            requireActivity().unbindService(gratuityServiceConnection)
            isGratuityServiceBound = false
        }
        super.onDestroy()
    }

    private val softKeyboardChangeReceiver = object : BroadcastReceiver() {
        // When the keyboard closes without Done, the tip reverts to the default; a close after
        // Done keeps the tip and clears the flag for the next time.
        override fun onReceive(context: Context?, intent: Intent) {
            if (!intent.getBooleanExtra("is_open", false)) {
                if (!isSoftInputKeyboardHideByCloseByDone) {
                    viewBinder.customAmountSelection.selectDefaultTip()
                } else {
                    isSoftInputKeyboardHideByCloseByDone = false
                }
            }
        }
    }

    private val doneButtonClickReceiver = object : BroadcastReceiver() {
        // Only sets the flag; the keyboard-closed broadcast that follows reads it and clears it.
        override fun onReceive(context: Context?, intent: Intent) {
            isSoftInputKeyboardHideByCloseByDone = true
        }
    }

    /**
     * Blurs every QR code when the window loses focus and unblurs them when it returns, rebuilding
     * all pages each time.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (isAdded) {
            if (hasFocus.not()) {
                viewPagerAdapter?.apply {
                    data.forEach { it.isQrBlur = true }
                    notifyDataSetChanged()
                }
            } else {
                viewPagerAdapter?.apply {
                    data.forEach { it.isQrBlur = false }
                    notifyDataSetChanged()
                }
            }
        }
    }
}
