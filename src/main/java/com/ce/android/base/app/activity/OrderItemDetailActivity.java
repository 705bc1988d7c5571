/*
 * Shows one menu item with its images, description, option groups, quantity and special
 * instructions, then adds it to the current order or updates an existing order line through
 * ItemDetailsViewModel. onCreate reads intent extras and OrderManager state, picks add or edit
 * mode, and turns option groups into CustomizeOrderItem trees split between an always-visible
 * detail-page fragment and a collapsible more-customizations fragment. Each selection change
 * reprices the item, either locally from option prices or by a server request when the item's
 * price mode is dynamic. LiveData observers route every server reply to a success or error
 * handler, which closes the screen or reports the outcome.
 */
package com.ce.android.base.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.android.treeview.view.TreeNodeWrapperView;
import com.bumptech.glide.Glide;
import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.adapters.ImageSliderAdapter;
import com.ce.android.base.app.fragment.CustomizeOrderFragment;
import com.ce.android.base.app.fragment.OrdersBaseFragment;
import com.ce.android.base.app.fragment.SpecialInfoFragment;
import com.ce.android.base.app.holders.CustomizeOrderItemHolder;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.FacebookEventManager;
import com.ce.android.base.app.util.HeapEvents;
import com.ce.android.base.app.util.OrderManager;
import com.ce.android.base.app.util.SegmentEvents;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.android.base.app.util.ViewModelUtils;
import com.ce.android.base.app.util.brand.AppConfigs;
import com.ce.android.base.app.util.brand.IBrandProperties;
import com.ce.android.base.app.util.number_picker.HorizontalNumberPicker;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.appconfig.AppConfigResponse;
import com.dravivia.sdk.data.jackson.mobilelist.CatalogResponse;
import com.dravivia.sdk.data.jackson.mobilelist.DisplayInfo;
import com.dravivia.sdk.data.jackson.mobilelist.GroupResponse;
import com.dravivia.sdk.data.jackson.mobilelist.Item;
import com.dravivia.sdk.data.jackson.mobilelist.SubGroup;
import com.dravivia.sdk.data.jackson.order.AddOrderItem;
import com.dravivia.sdk.data.jackson.order.AddOrderItemRequest;
import com.dravivia.sdk.data.jackson.order.AddOrderItemResponse;
import com.dravivia.sdk.data.jackson.order.ItemType;
import com.dravivia.sdk.data.jackson.order.OrderItem;
import com.dravivia.sdk.data.jackson.order.OrderSubItem;
import com.dravivia.sdk.data.jackson.order.OrderTotal;
import com.dravivia.sdk.data.jackson.order.OrderUpdateItemResponse;
import com.dravivia.sdk.data.jackson.order.UpdateOrderItem;
import com.dravivia.sdk.data.jackson.order.UpdateOrderItemsRequest;
import com.dravivia.sdk.data.jackson.stores.OutOfStockResponse;
import com.dravivia.sdk.data.jackson.stores.Store;
import com.dravivia.sdk.database.DatabaseHelper;
import com.dravivia.sdk.exceptions.DraviviaException;
import com.dravivia.sdk.utility.Either;
import com.dravivia.sdk.viewmodels.ItemDetailsViewModel;
import com.viewpagerindicator.CirclePageIndicator;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class to display the Item details information.
 */
public class OrderItemDetailActivity extends RootActivity {

	private static final String TAG = "OrderItemDetailActivity";

	/**
	 * Intents
	 */
	public static final String EXTRAS_ADDED_ITEM_TITLE = "extras_add_item_title";
	/**
	 * Both result keys are written by onOrderItemAddSuccess, dismissBottomDialog and checkoutNow,
	 * carrying the picker quantity and the first display-info title of detailItem back to the
	 * caller together with RESULT_OK.
	 */
	public static final String EXTRAS_ADDED_ITEM_QUANTITY = "extras_add_item_quantity";

	private NestedScrollView containerScrollView;
	private TextView itemTitleTextView;
	private TextView itemDescriptionTextView;

	private LinearLayout horizontalNumberPickerLayout;

	private HorizontalNumberPicker horizontalNumberPicker;
	private MaterialButton addOrderBtn;

	private ViewPager imageSliderViewPager;
	private CirclePageIndicator imageSliderCirclePageIndicator;

	private LinearLayout loadingLinearLayout;
	private FrameLayout imageFrame;
	private ImageView defaultImage;
	private RelativeLayout imageSliderLayout;

	private TextView moreCustomizationOptionsTextView;
	private ImageView moreCustomizationOptionsIndicatorImageView;

	private RelativeLayout moreCustomizationOptionsContainerLayout;
    private EditText specialInstructionEditText;

	/**
	 * Becomes true only when the intent carries an order item to edit; it then switches the button
	 * to update, the requests to UpdateOrderItem form, and the retry path to updateOrderItem.
	 */
	private boolean isEditingOrderItem = false;

    private ProgressBar addToOrderTextProgress;

    private BottomSheetDialog bottomDialogOrderOption;

    private CustomizeOrderFragment customizeOrderFragmentDetailPage;

    /**
     * Store read from OrderManager in onCreate; edit mode and updateOptionsGroup call getStoreId
     * on it, so they need it to be set.
     */
    private Store selectedStore;
    /**
     * Catalog item being shown. In add mode it is the OrderManager selected item whose id matches
     * the intent extra; in edit mode it stays null until updateOptionsGroup finds the item in the
     * stored group response.
     */
    private Item detailItem = null;
    /**
     * Existing order line being edited, read from the intent; null in add mode, and its presence
     * is what turns edit mode on.
     */
    private OrderItem orderItem = null;

    /**
     * Option groups of the item plus, when the item inherits parent options, the parent group's
     * option groups. Sources are appended with addAll, so each caller adds to whatever the list
     * already holds.
     */
    private List<SubGroup> optionGroups = null;
    private String itemID;
    private String groupID;

    /**
     * Tree built from optionGroups by getCustomizeOrderGroups. After getDetailPageOptions runs it
     * holds only the groups not moved to the detail page, which feed the more-customizations
     * fragment and the helper fragment used to read selections.
     */
    private List<CustomizeOrderItemHolder.CustomizeOrderItem> customizeOrderGroups;
    /**
     * Groups shown directly on the detail page: those with a minimum selection above zero or
     * flagged display_in_item_detail_screen. Once non-null it is never rebuilt, because
     * getDetailPageOptions returns early.
     */
    private List<CustomizeOrderItemHolder.CustomizeOrderItem> customizeOrderGroupsDetailPage;

    /**
     * Selected options in add-request form. addOrderItem rebuilds it from the more-customizations
     * tree just before sending, so the request reflects the current screen state.
     */
    private List<AddOrderItem> addOrderSubItems;
    /**
     * Selected options in update-request form; seeded from the existing order line by
     * setInitialOrderItems in updateOptionsGroup and rebuilt in updateOrderItem.
     */
    private List<UpdateOrderItem> updateOrderSubItems;

    /**
     * Set when an update fails or cannot be sent for lack of a connection; the Retry branch of
     * customAlertDialogListener only re-sends the update while this is true.
     */
    private boolean isUpdateOrderItemError = false;
    /**
     * In edit mode the first detail-page selection callback prunes updateOrderSubItems instead of
     * repricing; optionItemSelected clears this after any detail-page callback.
     */
    private boolean isFirstTime = true;

    /**
     * unitPrice is the base item price in dollars (integer price divided by 1000). In static mode
     * totalPrice is unit price plus option prices for one unit; in dynamic mode it is the server
     * subtotal for the whole quantity.
     */
    private double unitPrice = 0.00;
    private double totalPrice = 0.00;
    /**
     * Per-unit price derived from the last server subtotal, so a quantity change can rescale
     * totalPrice without a new request; for example 5.25 at quantity 3 gives 15.75.
     */
    private double itemPrice = 0.00;
    private int totalQty = 1;
    /**
     * Menu browsing shows the item without ordering; isFirstTimeForMenuBrowsing lets exactly one
     * local price computation through getItemPrice, and isPriceReset marks that selections became
     * invalid so a later price reply is ignored.
     */
    private boolean isMenuBrowsing = false;
    private boolean isFirstTimeForMenuBrowsing = true;
    private boolean isPriceReset;

    /**
     * Fragment listener for updating item value
     */
    private final CustomizeOrderFragment.CustomizeOrderFragmentListener customizeOrderFragmentListener = new CustomizeOrderFragment.CustomizeOrderFragmentListener() {

        @Override
        public void onOptionItemSelected(boolean isItemSelected) {
            // Passing null lists makes getAddOrderSubItemsForPriceUpdate rebuild the selections
            // from the more-customizations tree and then merge in the detail-page selections, so
            // every option change reprices from the current tree state.
            getItemPrice(isEditingOrderItem, null, null);
        }
    };

	/**
	 * Both the capability flag and the out-of-stock snapshot are read once in onCreate;
	 * isItemOutOfStock checks item ids against that snapshot, so later changes to the shared list
	 * are not picked up by this screen.
	 */
	private ItemDetailsViewModel viewModel;
	private boolean isStoreHasOrderCapability = false;
	private OutOfStockResponse outOfStockResponse;

	/**
	 * On Create
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is applied before setContentView so the layout inflates with the material
		// attributes.
		setTheme(R.style.AppThemeMaterial);
		setContentView(R.layout.view_order_item_layout_material);
		//Init view model
		viewModel = ViewModelUtils.activityViewModel(this, ItemDetailsViewModel.class, new ViewModelProvider.Factory() {
			@NonNull
			@Override
			public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
				// The factory supplies the view model's network service and database from the
				// application object; the view model exposes the four LiveData streams observed at
				// the end of onCreate.
				ItemDetailsViewModel viewModel=new ItemDetailsViewModel(DraviviaAplication.getApplicationNetworkService(),DraviviaAplication.getDataBase());
				return (T) viewModel;
			}
		});

		outOfStockResponse = DraviviaAplication.getDraviviaAplicationInstance().getOutOfStockResponse();

		//get capability flag
		isStoreHasOrderCapability = getIntent().getBooleanExtra("intent_extra_store_has_order_capability", false);

		String itemId = getIntent().getStringExtra("intent_extra_store_selected_item_id");

		if (getIntent().hasExtra("is_menu_browsing")) {
			isMenuBrowsing = getIntent().getBooleanExtra("is_menu_browsing", false);
		}

		// The shared selected item is used only when its id matches the intent extra, compared
		// case-insensitively; otherwise detailItem stays null, which is the normal state in edit
		// mode until updateOptionsGroup supplies it.
		Item item = OrderManager.getOrderManagerInstance().getSelectedItem();

		if ((item!=null) && (item.getItemId().equalsIgnoreCase(itemId))) {
			this.detailItem = item;
			List<DisplayInfo> displayInfoList = item.getDisplayInfo();

			// The first display info entry is the one used for the title here and in
			// setItemDetails, onOrderItemAddSuccess and the success popup.
			if ((displayInfoList != null) && (!displayInfoList.isEmpty()) && (displayInfoList.get(0) != null)) {
				setTitle(displayInfoList.get(0).getTitle());
			}
		}

		groupID = getIntent().getStringExtra("intent_extra_store_selected_group_id");

		//get selected store
		selectedStore = OrderManager.getOrderManagerInstance().getSelectedStore();



		// optionGroups is created only when there is a detail item, which is why the
		// inherited-options check below also requires detailItem to be non-null before appending.
		if (this.detailItem != null) {
			if (optionGroups == null) {
				optionGroups = new ArrayList<>();
			}

			if (this.detailItem.getOptionGroups() != null && this.detailItem.getOptionGroups().size() > 0) {
				optionGroups.addAll(this.detailItem.getOptionGroups());
			}

			this.itemID = this.detailItem.getItemId();
		}

		ArrayList<SubGroup> groupItemOptions = getIntent().getParcelableArrayListExtra("intent_extra_store_selected_group_item_options");

		// Parent group options are appended only when the item is marked to inherit them; for
		// example, an item with two own groups and a parent with one ends up with three.
		if ((groupItemOptions != null) && (groupItemOptions.size() > 0) && (this.detailItem != null) && (this.detailItem.isInheritParentOptions())) {
			optionGroups.addAll(groupItemOptions);
		}
		//get and init order items (With options) objects
		orderItem = getIntent().getParcelableExtra("intent_extra_store_edit_order_item");

		// Edit mode takes the ids from the order line, overriding the item id and the group id
		// read from the intent.
		if (orderItem != null) {
			isEditingOrderItem = true;
			this.itemID = orderItem.getItemId();
			this.groupID = orderItem.getGroup().getGroupId();
		}

		// Icons come from detailItem's extended attributes, so in edit mode, where detailItem is
		// still null here, no icons are shown.
		setViewIconUI();

		containerScrollView = findViewById(R.id.item_detail_view);

		itemTitleTextView = findViewById(R.id.item_title);
		CommonUtils.setTextViewStyle(getApplicationContext(), itemTitleTextView, TextViewUtils.TextViewTypes.TITLE_ALTERNATE);
		if(DraviviaAplication.getDraviviaAplicationInstance().getBrand().isGroupAndItemTitleAllCaps())
			itemTitleTextView.setAllCaps(true);

		addToOrderTextProgress = findViewById(R.id.view_order_add_to_order_progress);

		//Special information dialog
		setUpSpecialInfoDialog();

		moreCustomizationOptionsContainerLayout = findViewById(R.id.more_customization_options_container);

		moreCustomizationOptionsIndicatorImageView = findViewById(R.id.more_customization_options_indicator);
		moreCustomizationOptionsTextView = findViewById(R.id.more_customization_options_text);
		CommonUtils.setTextViewStyle(getApplicationContext(), moreCustomizationOptionsTextView, TextViewUtils.TextViewTypes.MORE_CUSTOMIZATION_TEXT);
		if(DraviviaAplication.getDraviviaAplicationInstance().getBrand().isItemCustomizeOptionsHeadersUpperCase())
			moreCustomizationOptionsTextView.setAllCaps(true);

		final LinearLayout moreCustomizationOptionsLayout = findViewById(R.id.more_customization_options);
		if(DraviviaAplication.getDraviviaAplicationInstance().getBrand().isMoreCustomizationsAutoExpandEnabled()){
			moreCustomizationOptionsLayout.setVisibility(View.VISIBLE);
			moreCustomizationOptionsIndicatorImageView.setImageResource(R.drawable.ic_indicator_minus);
		}
		// Toggles the more-customizations section open and closed; the indicator swaps between
		// minus and plus icons to match.
		moreCustomizationOptionsContainerLayout.setOnClickListener(clickedView -> {

			if(moreCustomizationOptionsLayout.getVisibility() == View.GONE){
				moreCustomizationOptionsLayout.setVisibility(View.VISIBLE);
				moreCustomizationOptionsIndicatorImageView.setImageResource(R.drawable.ic_indicator_minus);
				// The 200 ms delay lets the expanded section lay out before its screen position is
				// measured.
				new Handler().postDelayed(() -> {
					int height = containerScrollView.getHeight();
					int[] location = new int[2];
					moreCustomizationOptionsContainerLayout.getLocationOnScreen(location);
					int y = location[1];
					// Despite the name the step is a third of the scroll view height. Example:
					// height 1500 and header at screen y 1200 give 1200 + 500 = 1700 > 1500, so
					// the view scrolls down 500 pixels.
					int threeFourthHeight = height / 3;
					if (height < (y + threeFourthHeight)) {
						containerScrollView.post(() ->containerScrollView.smoothScrollTo(0, containerScrollView.getScrollY() + threeFourthHeight));
					}

				}, 200);

			}else{
				moreCustomizationOptionsLayout.setVisibility(View.GONE);
				moreCustomizationOptionsIndicatorImageView.setImageResource(R.drawable.ic_indicator_plus);
			}
		});

		itemDescriptionTextView = findViewById(R.id.item_long_description);
		CommonUtils.setTextViewStyle(getApplicationContext(), itemDescriptionTextView, TextViewUtils.TextViewTypes.LONG_DESCRIPTION);

		//horizontal quantity picker
		horizontalNumberPickerLayout = findViewById(R.id.item_quantity_picker_layout);
		if(!AppConfigs.hideQtyPicker()) {
			horizontalNumberPickerLayout.setVisibility(View.VISIBLE);
		}else{
			horizontalNumberPickerLayout.setVisibility(View.GONE);
		}
		horizontalNumberPicker = findViewById(R.id.item_quantity_picker);
		// Ignored while menu browsing. In dynamic mode totalPrice is rescaled from the cached
		// per-unit price, e.g. 5.25 at quantity 2 gives 10.50; in static mode
		// updateItemValueButton does the multiplication instead.
		horizontalNumberPicker.setListener((picker, value) -> {
			if(!isMenuBrowsing){
				totalQty = value;
				if(isDynamicPriceEnabled()){
					totalPrice = itemPrice*totalQty;
				}
				updateItemValueButton();
			}
		});
		// The initial value comes from the order quantity extra when present, defaulting to 1;
		// edit mode later overwrites it from the order line in setEditOrderItemDetails.
		horizontalNumberPicker.setMinValue(1);
		if(getIntent().hasExtra("intent_extra_order_item_quantity")){
			horizontalNumberPicker.setValue(getIntent().getIntExtra("intent_extra_order_item_quantity",1));
		}else{
			horizontalNumberPicker.setValue(1);
		}

		//image pager
		imageSliderViewPager = findViewById(R.id.view_item_layout_image_pager);
		imageSliderCirclePageIndicator = findViewById(R.id.view_item_layout_image_swipe_indicator);
		imageSliderViewPager.setContentDescription(getString(R.string.accessibility_detail_item_page_view));

		addOrderBtn = findViewById(R.id.btn_add_order);
		FrameLayout addOrderButtonFrame = findViewById(R.id.add_order_button_frame_view);

		//container layout of special information widgets
		LinearLayout specialInstructionsLayout = findViewById(R.id.special_instructions_layout);

		//Reading instructions enables
		if (AppConfigs.showItemInstructions()) {
			specialInstructionsLayout.setVisibility(View.VISIBLE);
			setAccessibilityAfter(addOrderButtonFrame, R.id.special_instructions_edittext);
		} else {
			specialInstructionsLayout.setVisibility(View.GONE);
			setAccessibilityAfter(addOrderButtonFrame, R.id.customize_order);
		}

		TextView specialInstructionsTitle = findViewById(R.id.special_instructions_title);
		CommonUtils.setTextViewStyle(getApplicationContext(), specialInstructionsTitle, TextViewUtils.TextViewTypes.SPECIAL_INSTRUCTIONS_TITLE);

		specialInstructionEditText = findViewById(R.id.special_instructions_edittext);
		CommonUtils.setTextViewStyle(getApplicationContext(), specialInstructionEditText, TextViewUtils.TextViewTypes.SPECIAL_INFO_EDIT_TEXT);

		//set special Instruction edit text max characters length limit.
		int characterLength = AppConfigs.customizationChars();
		// A limit of zero or less leaves the field without a length filter; a positive limit
		// replaces any filters on the field with a single LengthFilter.
		if (characterLength > 0) {
			InputFilter[] inputFilterArray = new InputFilter[1];
			inputFilterArray[0] = new InputFilter.LengthFilter(characterLength);
			specialInstructionEditText.setFilters(inputFilterArray);
		}

		TextView underneathText = findViewById(R.id.special_instructions_underneath_text);
		CommonUtils.setTextViewStyle(getApplicationContext(), underneathText, TextViewUtils.TextViewTypes.LONG_DESCRIPTION);

		if(DraviviaAplication.getDraviviaAplicationInstance().getBrand().isSpecialInstructionNoteShow())
			underneathText.setVisibility(View.VISIBLE);
		else
			underneathText.setVisibility(View.GONE);

		TextView noteText = findViewById(R.id.special_instructions_note_text);
		CommonUtils.setTextViewStyle(getApplicationContext(), noteText, TextViewUtils.TextViewTypes.SHORT_DESCRIPTION);
		if(DraviviaAplication.getDraviviaAplicationInstance().getBrand().showAdditionalNoteInSpecialInstructions())
			noteText.setVisibility(View.VISIBLE);

		loadingLinearLayout = findViewById(R.id.view_item_loading_layout);
		imageFrame = findViewById(R.id.item_detail_frame_layout);
		defaultImage = findViewById(R.id.image_default);

		imageSliderLayout = findViewById(R.id.order_item_detail_image_slider_layout);

		//Hide add order button if store not having capability
		if (!isStoreHasOrderCapability && !isEditingOrderItem || isMenuBrowsing) {
			addOrderButtonFrame.setVisibility(View.GONE);
		} else {
			addOrderBtn.setOnClickListener(v -> {
				// Add the haptic feedback.
				CommonUtils.vibrateTheDevice(getApplicationContext());
				// Both option lists must pass: the first check covers the more-customizations
				// tree, the second the detail-page groups; either failure shows the selection
				// error dialog, which can scroll to the invalid group.
				if(isOptionGroupsAreValidated()) {
					if(isOptionGroupsAreValidatedForItemDetail()) {
						if (isEditingOrderItem) {
							updateOrderItem();
						} else {
							addOrderItem();
						}
					} else {
						showSelectionErrorDialog();
					}
				} else {
					showSelectionErrorDialog();
				}
			});
		}

		// Hide views
		if (isMenuBrowsing) {
			// Browsing mode shows the overlay over the button, hides instructions and caps the
			// quantity at 1.
			findViewById(R.id.view_disable_order_button).setVisibility(View.VISIBLE);
			specialInstructionsLayout.setVisibility(View.GONE);
			addOrderButtonFrame.setVisibility(View.VISIBLE);
			horizontalNumberPicker.setMaxValue(1);
		}

		// Edit mode first fills views from the order line alone; the option groups come from the
		// locally stored catalog group for the line's group id, and without a stored catalog or
		// group a generic error dialog is shown.
		if (isEditingOrderItem) {
			this.setEditOrderItemDetails(this.orderItem, null);
            if(DatabaseHelper.getDbHelper(getApplicationContext()).hasStoreCatalog(selectedStore.getStoreId())) {
                GroupResponse response = DatabaseHelper.getDbHelper(getApplicationContext()).getGroupResponse(selectedStore.getStoreId(),
                        this.orderItem.getGroup().getGroupId(), true);

                if (response != null) {
                    Log.v(TAG, "Received PresetOrderConfig:" + response);
                    updateOptionsGroup(response);
                } else {
                    Log.v(TAG, "Empty response.");
                    CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
                }
            } else {
                CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
            }
		} else {
			// Add mode fills views and builds the option fragments from the matched catalog item;
			// a null item leaves the views as inflated.
			this.setItemDetails(this.detailItem);
		}

		CommonUtils.setTextViewStyle(this, addOrderBtn, TextViewUtils.TextViewTypes.BUTTON);

		// The text set here is replaced with a priced label by the next updateItemValueButton
		// call.
		if (isEditingOrderItem) {
			addOrderBtn.setText(CommonUtils.getFormattedText(getResources().getString(R.string.view_order_add_to_order_text)));
		} else {
			addOrderBtn.setText(CommonUtils.getFormattedText(getResources().getString(R.string.view_order_add_to_order_text_value)));
		}

		// Initial price. In add mode both lists are still null, so pricing reads the selections
		// the trees start with, such as default and locked modifiers.
		getItemPrice(isEditingOrderItem, addOrderSubItems, updateOrderSubItems);

		// Observers are registered after the first requests; LiveData delivers its latest value to
		// an observer when it becomes active, so replies to those requests still reach the
		// handlers.
		observeItemDetails();
		observeUpdateOrderItems();
		observeOrderItemPrice();
		observeAddOrderItemStatus();

		// Runs last so the delegate reads whatever title the detail setters wrote.
		initializeAccessibility();
	}

	/**
	 * Card view theme material has no actionbar
	 * so we are setting custom view with material layout items.
	 * @param isMaterial - material layout true
	 */
	private void setupViews(boolean isMaterial) {
		// true is passed when the item has images: the slider sits under a transparent status bar
		// with the toolbar as action bar. Otherwise the app bar is hidden and the custom action
		// bar view is shown.
		if (isMaterial) {

			setTheme(R.style.AppThemeMaterialTranslucentStatus);
			//so that scrollview/parent should be full screen
			findViewById(R.id.store_detail_main_coordinator_layout).setFitsSystemWindows(true);
			//change status bar color
			changeStatusBarView();
			//Call material action bar
			setupMaterialActionBar();

		} else {

			//This is list view material layout so set custom action bar
			View customViewActionBar = findViewById(R.id.action_bar_view);
			AppBarLayout appBarMaterial = findViewById(R.id.appbar_item_details);
			appBarMaterial.setVisibility(View.GONE);
			customViewActionBar.setVisibility(View.VISIBLE);
			setupCustomActionBar();

		}
	}

	private void setupMaterialActionBar() {
		Toolbar toolbar = findViewById(R.id.toolbar_item_details);
		setSupportActionBar(toolbar);
		ActionBar materialActionBar = getSupportActionBar();
		// Titles are blanked so only the back arrow shows over the image; the item title is shown
		// in the content instead.
		if (materialActionBar != null) {
			materialActionBar.setDisplayHomeAsUpEnabled(true);
			materialActionBar.setDisplayShowHomeEnabled(true);
			materialActionBar.setHomeButtonEnabled(true);
			toolbar.setTitle("");
			materialActionBar.setTitle("");
			materialActionBar.setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.drawable.nav_back));
			materialActionBar.setHomeActionContentDescription(R.string.accesibility_back);
		}
	}

	private void changeStatusBarView() {
		// Layout-stable and layout-fullscreen let content draw behind the status bar; the
		// translucent flag is cleared so the transparent colour set next takes effect.
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
		getWindow().setStatusBarColor(Color.TRANSPARENT);
	}

	/**
	 * Helper function to change status bar view using FLAGS
	 * @param activity calling activity
	 * @param bits Flags which want to enable
	 * @param on true for enabling status bar view as transparent and vice versa
	 */
	public static void setWindowFlag(Activity activity, int bits, boolean on) {
		// Example: flags 0b1100 with bits 0b0100 and on false give 0b1000. The modified attributes
		// must be passed back to setAttributes for the window to apply them.
		Window win = activity.getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();

		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}

		win.setAttributes(winParams);
	}

	private void setViewIconUI() {

		// Up to five icons are keyed ViewItemIcon1 to ViewItemIcon5; each key present reveals its
		// container and loads the attribute value as an image URL through Glide, while absent keys
		// leave their slots hidden.
		if ((this.detailItem != null) && (this.detailItem.getExtendedAttributes() != null) && (!this.detailItem.getExtendedAttributes().isEmpty())) {
			if (this.detailItem.getExtendedAttributes().containsKey("ViewItemIcon1")) {

				View ll_view_item_icon_1 = findViewById(R.id.ll_view_item_icon_1);
				ll_view_item_icon_1.setVisibility(View.VISIBLE);

				ImageView iv_view_item_icon_1 = findViewById(R.id.iv_view_item_icon_1);

				Glide.with(this)
						.load(this.detailItem.getExtendedAttributes().get("ViewItemIcon1"))
						.into(iv_view_item_icon_1);
			}

			if (this.detailItem.getExtendedAttributes().containsKey("ViewItemIcon2")) {

				View ll_view_item_icon_2 = findViewById(R.id.ll_view_item_icon_2);
				ll_view_item_icon_2.setVisibility(View.VISIBLE);

				ImageView iv_view_item_icon_2 = findViewById(R.id.iv_view_item_icon_2);

				Glide.with(this)
						.load(this.detailItem.getExtendedAttributes().get("ViewItemIcon2"))
						.into(iv_view_item_icon_2);
			}

			if (this.detailItem.getExtendedAttributes().containsKey("ViewItemIcon3")) {

				View ll_view_item_icon_3 = findViewById(R.id.ll_view_item_icon_3);
				ll_view_item_icon_3.setVisibility(View.VISIBLE);

				ImageView iv_view_item_icon_3 = findViewById(R.id.iv_view_item_icon_3);

				Glide.with(this)
						.load(this.detailItem.getExtendedAttributes().get("ViewItemIcon3"))
						.into(iv_view_item_icon_3);
			}

			if (this.detailItem.getExtendedAttributes().containsKey("ViewItemIcon4")) {

				View ll_view_item_icon_4 = findViewById(R.id.ll_view_item_icon_4);
				ll_view_item_icon_4.setVisibility(View.VISIBLE);

				ImageView iv_view_item_icon_4 = findViewById(R.id.iv_view_item_icon_4);

				Glide.with(this)
						.load(this.detailItem.getExtendedAttributes().get("ViewItemIcon4"))
						.into(iv_view_item_icon_4);
			}

			if (this.detailItem.getExtendedAttributes().containsKey("ViewItemIcon5")) {

				View ll_view_item_icon_5 = findViewById(R.id.ll_view_item_icon_5);
				ll_view_item_icon_5.setVisibility(View.VISIBLE);

				ImageView iv_view_item_icon_5 = findViewById(R.id.iv_view_item_icon_5);

				Glide.with(this)
						.load(this.detailItem.getExtendedAttributes().get("ViewItemIcon5"))
						.into(iv_view_item_icon_5);
			}
		}
	}

	private void setAccessibilityAfter(View beforeView,int afterViewId) {
		// A null view is skipped; otherwise screen readers visit it after the view with the given
		// id.
		if (beforeView != null) {
			beforeView.setAccessibilityTraversalAfter(afterViewId);
		}

	}

	/**
	 * Special Info dialog updates
	 */
	private void setUpSpecialInfoDialog() {
		// The attribute key is brand-defined; in a non-default language it gets an underscore and
		// the lowercased code, e.g. key "info" with "FR" becomes "info_fr".
		String extendedAtrtbuteKey = DraviviaAplication.getDraviviaAplicationInstance().getBrand().getItemDetailSpecialInfoAttributeKey();

		String appLanguage = DraviviaAplication.getDraviviaAplicationInstance().getLanguageCode();

		if(!appLanguage.equalsIgnoreCase(DraviviaAplication.getDraviviaAplicationInstance().getDefaultLanguageCode())){
			extendedAtrtbuteKey = extendedAtrtbuteKey +"_"+appLanguage.toLowerCase();
		}
		if (extendedAtrtbuteKey != null) {
			// The title appears only when the item has the language-specific attribute; tapping it
			// opens SpecialInfoFragment with the attribute value as image URL.
			if ((this.detailItem != null) && (this.detailItem.getExtendedAttributes() != null) && (this.detailItem.getExtendedAttributes().containsKey(extendedAtrtbuteKey))) {
				TextView specialInfoTitle = findViewById(R.id.special_info_title);
				specialInfoTitle.setVisibility(View.VISIBLE);
				CommonUtils.setTextViewStyle(getApplicationContext(), specialInfoTitle, TextViewUtils.TextViewTypes.TITLE);

				final String tempExtendedKey = extendedAtrtbuteKey;
				specialInfoTitle.setOnClickListener(v -> {
					openSpecialInfoFragment(this.detailItem.getExtendedAttributes().get(tempExtendedKey));
				});
			}
		}
	}

	/**
	 * Builds the more-customizations tree on first use, marks every root node as a root view type,
	 * then asks CustomizeOrderFragment to validate the selections in that tree.
	 */
	private boolean isOptionGroupsAreValidated() {
        if (this.customizeOrderGroups == null) {
            this.customizeOrderGroups = this.getCustomizeOrderGroups(this.optionGroups);
        }

		if (this.customizeOrderGroups.size() > 0) {
			for (CustomizeOrderItemHolder.CustomizeOrderItem item : this.customizeOrderGroups) {
				item.treeViewType = CustomizeOrderItemHolder.CustomizeTreeViewType.VIEW_TYPE_ROOT;
			}
		}

        return CustomizeOrderFragment.isValidSelections(this, this.customizeOrderGroups, false);
	}

	/**
	 * Marks the more-customizations roots as roots, then validates the detail-page groups; the add
	 * button and getItemPrice both call it right after isOptionGroupsAreValidated.
	 */
	private boolean isOptionGroupsAreValidatedForItemDetail() {
		if (this.customizeOrderGroups != null && this.customizeOrderGroups.size() > 0) {
			for (CustomizeOrderItemHolder.CustomizeOrderItem item : this.customizeOrderGroups) {
				item.treeViewType = CustomizeOrderItemHolder.CustomizeTreeViewType.VIEW_TYPE_ROOT;
			}
		}

		return CustomizeOrderFragment.isValidSelections(this, this.customizeOrderGroupsDetailPage, false);
	}

	/**
	 * Create fragment for customize order part.
	 */
	private void replaceDetailPageCustomizeOptionsView() {

        // Must run first: getDetailPageOptions splits the groups between the two lists that this
        // method and the more-customizations method read.
        this.getDetailPageOptions();

        //Check customize options available
        if (isDetailPageOptionsAvailable()) {

            // The detail-page fragment reports selections through customizeOrderFragmentListener,
            // so each change reprices; it keeps the edit-mode flag and uses tile view only when
            // the brand asks for it.
            customizeOrderFragmentDetailPage = new CustomizeOrderFragment();

            customizeOrderFragmentDetailPage.setCustomizeOrderFragmentListener(customizeOrderFragmentListener);

            customizeOrderFragmentDetailPage.setIsEditMode(isEditingOrderItem);

            customizeOrderFragmentDetailPage.setDialogMode(false);

            customizeOrderFragmentDetailPage.setTileViewEnabled(DraviviaAplication.getDraviviaAplicationInstance().getBrand().getOptionGroupViewType() == IBrandProperties.OptionsGroupsViewType.TILE_VIEW);

            customizeOrderFragmentDetailPage.setCustomizeOrderGroups(this.customizeOrderGroupsDetailPage);

            findViewById(R.id.detail_page_options_container).setVisibility(View.VISIBLE);

            //Adding fragment to main layout.
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.detail_page_options_container, customizeOrderFragmentDetailPage, "customize_order_fragment_tag")
                    .commit();
        }
    }

    private void replaceDetailPageMoreCustomizeOptionsView() {

        //Check customize options available
        if ((this.optionGroups != null) && (this.optionGroups.size() > 0)) {
            if (isCustomizeOptionsAvailable()) {

                if ((this.customizeOrderGroupsDetailPage != null && !this.customizeOrderGroupsDetailPage.isEmpty()) && (this.customizeOrderGroupsDetailPage.size() == this.optionGroups.size())) {
                    return;
                }

                if (customizeOrderGroups == null) {
                    this.customizeOrderGroups = this.getCustomizeOrderGroups(this.optionGroups);
                }

                // This fragment has no listener and never edit mode; its selections are read back
                // through getCustomizeOrderFragment when pricing or sending. It shares the tag
                // with the detail-page fragment but uses another container.
                CustomizeOrderFragment customizeOrderFragmentMoreCustomizeOptions = new CustomizeOrderFragment();

                customizeOrderFragmentMoreCustomizeOptions.setCustomizeOrderFragmentListener(null);

                customizeOrderFragmentMoreCustomizeOptions.setIsEditMode(false);

                customizeOrderFragmentMoreCustomizeOptions.setDialogMode(false);

                customizeOrderFragmentMoreCustomizeOptions.setTileViewEnabled(DraviviaAplication.getDraviviaAplicationInstance().getBrand().getOptionGroupViewType() == IBrandProperties.OptionsGroupsViewType.TILE_VIEW);

                customizeOrderFragmentMoreCustomizeOptions.setCustomizeOrderGroups(this.customizeOrderGroups);

                //Adding fragment to main layout.
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.more_customization_options, customizeOrderFragmentMoreCustomizeOptions, "customize_order_fragment_tag")
                        .commit();

                // The header is revealed on first use; with no detail-page section it is
                // relabelled as the general customize entry.
                if (moreCustomizationOptionsContainerLayout.getVisibility() == View.GONE) {
                    moreCustomizationOptionsContainerLayout.setVisibility(View.VISIBLE);

                    if (!isDetailPageOptionsAvailable()) {
                        moreCustomizationOptionsTextView.setText(R.string.order_customize_text);
                    }

                }
            }
        }
    }

    /**
     * Open extra customize order section fragment.
     *
     * @return - Fragment View
     */
    private CustomizeOrderFragment getCustomizeOrderFragment() {

        final CustomizeOrderFragment customizeOrderFragmentDialog = new CustomizeOrderFragment();

        customizeOrderFragmentDialog.setCustomizeOrderFragmentListener(customizeOrderFragmentListener);

        customizeOrderFragmentDialog.setIsEditMode(isEditingOrderItem);

        customizeOrderFragmentDialog.setDialogMode(true);

        customizeOrderFragmentDialog.setTileViewEnabled(false);

        customizeOrderFragmentDialog.setCustomizeOrderGroups(this.customizeOrderGroups);

        return customizeOrderFragmentDialog;

    }

    public void openNestedOptionsAsBottomSheetDialog(final CustomizeOrderItemHolder.CustomizeOrderItem item) {
        // Only tile view opens nested groups as a dialog; it lists the item's filtered child
        // groups, reports changes through the shared listener, and follows the brand's auto-expand
        // setting.
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getOptionGroupViewType() == IBrandProperties.OptionsGroupsViewType.TILE_VIEW) {

            final CustomizeOrderFragment customizeOrderFragmentDialog = new CustomizeOrderFragment();

            customizeOrderFragmentDialog.setCustomizeOrderFragmentListener(customizeOrderFragmentListener);

            customizeOrderFragmentDialog.setIsEditMode(isEditingOrderItem);

            customizeOrderFragmentDialog.setDialogMode(true);

            customizeOrderFragmentDialog.setAutoExpandDisabled(!DraviviaAplication.getDraviviaAplicationInstance().getBrand().isCustomizedOrderItemsAutoExpandEnabled());

            customizeOrderFragmentDialog.setCancelable(true);

            customizeOrderFragmentDialog.setTileViewEnabled(false);

            customizeOrderFragmentDialog.setCustomizeOrderGroups(item.customizeOrderSubItemsFiltered);

            customizeOrderFragmentDialog.show(getSupportFragmentManager(), "customize_order_fragment_tag");

        }

    }

    /**
     * Check wether details page customize options available or
     * not depends on the item/options min,max options selections.
     *
     * @return - true or false
     */
    private boolean isDetailPageOptionsAvailable() {
        // True only when getDetailPageOptions has run and found at least one detail-page group;
        // null and empty both count as unavailable.
        return this.customizeOrderGroupsDetailPage != null && this.customizeOrderGroupsDetailPage.size() > 0;
    }

    private boolean hasMandatoryOptions(final CustomizeOrderItemHolder.CustomizeOrderItem item) {
        // True when a child group needs exactly one selection and allows at least one; min 1 max 3
        // gives true, min 0 or min 2 gives false.
        if (item.customizeOrderSubItemsFiltered != null && !item.customizeOrderSubItemsFiltered.isEmpty()) {
            for (final CustomizeOrderItemHolder.CustomizeOrderItem customizeItem : item.customizeOrderSubItemsFiltered) {
                if ((customizeItem.minItemSelections == 1) && (customizeItem.maxItemSelections >= 1)){
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * CustomizeOrderFragment RecyclerView Item Selection Listener
     *
     * @param selectedCustomizeOrderItem
     */
    public void optionItemSelected(final CustomizeOrderItemHolder.CustomizeOrderItem selectedCustomizeOrderItem, final int parentItemPosition, final boolean isTileViewEnabled) {

        //Updating added items for order
        if ((isDetailPageOptionsAvailable()) && (customizeOrderFragmentDetailPage != null)) {

            // Detail-page selections come first; in add mode the last stored addOrderSubItems are
            // appended after them.
            List<AddOrderItem> tempAddOrderSubItems = customizeOrderFragmentDetailPage.getAddOrderSubItems(this.customizeOrderGroupsDetailPage);

            List<UpdateOrderItem> tempUpdateOrderSubItems = customizeOrderFragmentDetailPage.getUpdateOrderSubItems(this.customizeOrderGroupsDetailPage);

            if (!isEditingOrderItem) {

                if (this.addOrderSubItems != null && this.addOrderSubItems.size() > 0) {
                    tempAddOrderSubItems.addAll(this.addOrderSubItems);
                }

                if ((parentItemPosition) == CustomizeOrderItemHolder.CustomizeOrderItem.SELECTION_TYPE_MULTI) { //Multi Selection

                    if (selectedCustomizeOrderItem.customizeOrderSubItemsFiltered == null) { //If options not available
                        getItemPrice(isEditingOrderItem, tempAddOrderSubItems, tempUpdateOrderSubItems);
                    } else {

                        // In tile view a selected option whose child groups have a mandatory
                        // one-of-n choice opens them in a bottom sheet instead of repricing;
                        // pricing happens after that sheet reports its own selection.
                        if (selectedCustomizeOrderItem.itemSelected && isTileViewEnabled) {

                            if (hasMandatoryOptions(selectedCustomizeOrderItem)) {
                                openNestedOptionsAsBottomSheetDialog(selectedCustomizeOrderItem);
                            } else {
                                getItemPrice(isEditingOrderItem, tempAddOrderSubItems, tempUpdateOrderSubItems);
                            }

                        } else {
                            getItemPrice(isEditingOrderItem, tempAddOrderSubItems, tempUpdateOrderSubItems);
                        }
                    }

                } else { //Single Selection

                    if (selectedCustomizeOrderItem.customizeOrderSubItems.get(parentItemPosition).customizeOrderSubItemsFiltered == null) { //If options not available
                        getItemPrice(isEditingOrderItem, tempAddOrderSubItems, tempUpdateOrderSubItems);
                    } else {

                        if (isTileViewEnabled) {

                            if (selectedCustomizeOrderItem.customizeOrderSubItems.get(parentItemPosition).itemSelected && hasMandatoryOptions(selectedCustomizeOrderItem.customizeOrderSubItems.get(parentItemPosition))) {
                                openNestedOptionsAsBottomSheetDialog(selectedCustomizeOrderItem.customizeOrderSubItems.get(parentItemPosition));
                            } else {
                                getItemPrice(isEditingOrderItem, tempAddOrderSubItems, tempUpdateOrderSubItems);
                            }

                        } else {
                            getItemPrice(isEditingOrderItem, tempAddOrderSubItems, tempUpdateOrderSubItems);
                        }
                    }
                }

            } else {

                // Edit mode after the first callback follows the same rules, except the
                // single-selection branch opens the sheet without checking that the child is
                // selected.
                if (!isFirstTime) {

                    if ((parentItemPosition) == CustomizeOrderItemHolder.CustomizeOrderItem.SELECTION_TYPE_MULTI) { //Multi Selection

                        if (selectedCustomizeOrderItem.customizeOrderSubItemsFiltered == null) { //If options not available
                            getItemPrice(isEditingOrderItem, tempAddOrderSubItems, tempUpdateOrderSubItems);
                        } else {

                            if (selectedCustomizeOrderItem.itemSelected && isTileViewEnabled) {

                                if (hasMandatoryOptions(selectedCustomizeOrderItem)) {
                                    openNestedOptionsAsBottomSheetDialog(selectedCustomizeOrderItem);
                                } else {
                                    getItemPrice(isEditingOrderItem, tempAddOrderSubItems, tempUpdateOrderSubItems);
                                }

                            } else {
                                getItemPrice(isEditingOrderItem, tempAddOrderSubItems, tempUpdateOrderSubItems);
                            }
                        }

                    } else { //Single Selection

                        if (selectedCustomizeOrderItem.customizeOrderSubItems.get(parentItemPosition).customizeOrderSubItemsFiltered == null) { //If options not available
                            getItemPrice(isEditingOrderItem, tempAddOrderSubItems, tempUpdateOrderSubItems);
                        } else {

                            if (isTileViewEnabled) {

                                if (hasMandatoryOptions(selectedCustomizeOrderItem.customizeOrderSubItems.get(parentItemPosition))) {
                                    openNestedOptionsAsBottomSheetDialog(selectedCustomizeOrderItem.customizeOrderSubItems.get(parentItemPosition));
                                } else {
                                    getItemPrice(isEditingOrderItem, tempAddOrderSubItems, tempUpdateOrderSubItems);
                                }

                            } else {
                                getItemPrice(isEditingOrderItem, tempAddOrderSubItems, tempUpdateOrderSubItems);
                            }

                        }
                    }

                } else {

                    // First edit-mode callback: drops from updateOrderSubItems every option the
                    // detail page now reports, matched on group and item id ignoring case.
                    // Example: stored A/x and B/y with detail page A/x leaves only B/y; no reprice
                    // happens here.
                    List<UpdateOrderItem> tempList = new ArrayList<>(this.updateOrderSubItems);

                    this.updateOrderSubItems.clear();

                    for (int i = 0; i < tempList.size(); i++) {
                        boolean isFound = false;
                        for (int j = 0; j < tempUpdateOrderSubItems.size(); j++) {

                            if (tempList.get(i).getGroupId().equalsIgnoreCase(tempUpdateOrderSubItems.get(j).getGroupId())) {
                                if (tempList.get(i).getItemId().equalsIgnoreCase(tempUpdateOrderSubItems.get(j).getItemId())) {
                                    isFound = true;
                                }
                            }
                        }

                        if (!isFound) {
                            this.updateOrderSubItems.add(tempList.get(i));
                        }
                    }
                }

            }

            // Cleared after any detail-page callback, so pruning happens at most once.
            isFirstTime = false;

            return;
        }

        // Without a detail-page fragment the selections are read from the more-customizations tree
        // alone and priced directly.
        if ((!isDetailPageOptionsAvailable()) && (customizeOrderFragmentDetailPage == null)) {

            List<AddOrderItem> tempAddOrderSubItems = getCustomizeOrderFragment().getAddOrderSubItems(this.customizeOrderGroups);
            List<UpdateOrderItem> tempUpdateOrderSubItems = getCustomizeOrderFragment().getUpdateOrderSubItems(this.customizeOrderGroups);

            getItemPrice(isEditingOrderItem, tempAddOrderSubItems, tempUpdateOrderSubItems);
        }
    }

    /**
     * Runs once: a non-null detail-page list means the split was done and both lists are already
     * filled.
     */
    private void getDetailPageOptions() {
        //If details page options already defined then customizeOrderGroupsDetailPage and customizeOrderGroups must be filled.
        if (this.customizeOrderGroupsDetailPage != null) {
            return;
        }

        //If option groups not available then return blank value..
        if ((this.optionGroups != null) && (this.optionGroups.size() > 0)) {

            if (this.customizeOrderGroups == null) {
                this.customizeOrderGroups = this.getCustomizeOrderGroups(this.optionGroups);
            }

            //If tile view enabled then below snippet is required.
            if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getOptionGroupViewType() == IBrandProperties.OptionsGroupsViewType.TILE_VIEW) {
                if (!this.customizeOrderGroups.isEmpty()) {
                    //Move the child options of recursive items into their filtered lists.
                    for (int i = 0; i < this.customizeOrderGroups.size(); i++) {
                        if (this.customizeOrderGroups.get(i).customizeOrderSubItems != null && !this.customizeOrderGroups.get(i).customizeOrderSubItems.isEmpty()) {
                            for (int j = 0; j < this.customizeOrderGroups.get(i).customizeOrderSubItems.size(); j++) {
                                if (this.customizeOrderGroups.get(i).customizeOrderSubItems.get(j).customizeOrderSubItems != null && !this.customizeOrderGroups.get(i).customizeOrderSubItems.get(j).customizeOrderSubItems.isEmpty()) {
                                    this.customizeOrderGroups.get(i).customizeOrderSubItems.get(j).customizeOrderSubItemsFiltered = new ArrayList<>(this.customizeOrderGroups.get(i).customizeOrderSubItems.get(j).customizeOrderSubItems);
                                    this.customizeOrderGroups.get(i).customizeOrderSubItems.get(j).customizeOrderSubItems.clear();
                                }
                            }
                        }
                    }
                }
            }

            this.customizeOrderGroupsDetailPage = new ArrayList<>();
            // Filter and separate the option groups and option group items to display in item detail screen
            for (CustomizeOrderItemHolder.CustomizeOrderItem customizeOrderItem : this.customizeOrderGroups) {
                // A group needing at least one selection always goes to the detail page; an
                // optional one goes there only if display_in_item_detail_screen is "true",
                // ignoring case.
                if (customizeOrderItem.minItemSelections > 0) {
                    this.customizeOrderGroupsDetailPage.add(customizeOrderItem);
                } else if ((customizeOrderItem.extendedAttributes != null) && (customizeOrderItem.extendedAttributes.size() > 0)) {
                    if ((customizeOrderItem.extendedAttributes.containsKey("display_in_item_detail_screen") && customizeOrderItem.extendedAttributes.get("display_in_item_detail_screen") != null) &&
                            (customizeOrderItem.extendedAttributes.get("display_in_item_detail_screen").equalsIgnoreCase("true"))) {
                        this.customizeOrderGroupsDetailPage.add(customizeOrderItem);
                    }
                }
            }

            // Remove the customize order group items added in detail page orders array list
            for (CustomizeOrderItemHolder.CustomizeOrderItem customizeOrderItem : this.customizeOrderGroupsDetailPage) {
                this.customizeOrderGroups.remove(customizeOrderItem);
            }
        }
    }

    /**
     * Check wether customize option available or not
     * depends on the items' extendedAttributes.
     *
     * @return - true or false
     */
    private boolean isCustomizeOptionsAvailable() {
        // Builds a throwaway tree and returns true as soon as one group lacks the
        // display_in_item_detail_screen flag set to "true"; only that flag is tested, whatever the
        // group's minimum selections.
        if ((this.optionGroups != null) && (this.optionGroups.size() > 0)) {

            List<CustomizeOrderItemHolder.CustomizeOrderItem> moreCustomizeOptionsOrderItems;

            moreCustomizeOptionsOrderItems = this.getCustomizeOrderGroups(this.optionGroups);

            for (CustomizeOrderItemHolder.CustomizeOrderItem customizeOrderItem : moreCustomizeOptionsOrderItems) {
                if ((customizeOrderItem.extendedAttributes != null) && (customizeOrderItem.extendedAttributes.size() > 0)
                        && (customizeOrderItem.extendedAttributes.containsKey("display_in_item_detail_screen"))
                        && customizeOrderItem.extendedAttributes.get("display_in_item_detail_screen") != null
                        && customizeOrderItem.extendedAttributes.get("display_in_item_detail_screen").equalsIgnoreCase("true")) {
                    continue;
                }

                return true;
            }
        }

        return false;
    }

	/**
	 * Open Special info fragment
	 * @param url  Image url
	 */
	private void openSpecialInfoFragment(String url) {

		// The URL comes from the item's special-info attribute and is shown in a dialog fragment.
		final FragmentManager fm = getSupportFragmentManager();
		final SpecialInfoFragment dialogFragment = new SpecialInfoFragment();
		dialogFragment.setSelectedInfoImageUrl(url);
		dialogFragment.show(fm, "special_info_tag");

	}

	// Helper Services

	/**
	 * Creates a new order item for currently selected item
	 */
	private void addOrderItem() {

		// Offline, only the no-internet dialog is shown, and its Retry calls this method again
		// through customAlertDialogListener.
		if (CommonUtils.isConnectionAvailable(this)) {

			//Adding Items to Server.
			String orderID = OrderManager.getOrderManagerInstance().getOrderID();
			String itemInstruction;

			AddOrderItemRequest addOrderItem = new AddOrderItemRequest();

			addOrderItem.setItemType(ItemType.ITEM);
			addOrderItem.setGroupId(this.groupID);
			addOrderItem.setQuantity(horizontalNumberPicker.getValue());
			// Uses detailItem throughout, so add mode relies on the matched catalog item; quantity
			// comes straight from the picker.
			addOrderItem.setItemId(this.detailItem.getItemId());
			addOrderItem.setOrderItemId(this.detailItem.getOrderItemId());
			addOrderItem.setSku(this.detailItem.getSku());
			addOrderItem.setUpc(this.detailItem.getUpc());
			addOrderItem.setCatalogId(detailItem.getCatalogId());
			addOrderItem.setBrandId(detailItem.getBrandId());

			// Rebuilt from the dialog fragment on every add, so the request shows what is
			// currently on screen.
			this.addOrderSubItems = getCustomizeOrderFragment().getAddOrderSubItems(this.customizeOrderGroups);

			// Detail-page selections go first in the options, with the more-customizations
			// selections appended after them.
			if (isDetailPageOptionsAvailable()) {

				List<AddOrderItem> tempAddOrderSubItems = customizeOrderFragmentDetailPage.getAddOrderSubItems(this.customizeOrderGroupsDetailPage);
				if (this.addOrderSubItems != null) {
					tempAddOrderSubItems.addAll(this.addOrderSubItems);
				}

				addOrderItem.setOptions(tempAddOrderSubItems);
			} else if (this.addOrderSubItems != null) {
				// Add order item options
				addOrderItem.setOptions(this.addOrderSubItems);
			}

			//Setting Special instructions
			itemInstruction = specialInstructionEditText.getText().toString().trim().length() > 0 ? specialInstructionEditText.getText().toString().trim() : "";
			addOrderItem.setItemInstructions(itemInstruction);

			//Add recommendation status if select from recommendations
			Map<String, String> additionalAttributes = new HashMap<>(0);

			// Marks whether the item came from recommendations, using CommonUtils' status for this
			// item id.
			additionalAttributes.put("recommendation_status", CommonUtils.getRecommendationStatus(this.detailItem.getItemId()));
			addOrderItem.setAdditionalAttributes(additionalAttributes);

			// Without an order id nothing is sent and the screen closes through onBackPressed.
			if ((orderID == null) || (orderID.isEmpty())) {
				this.onBackPressed();
				return;
			}

			showProgressDialog(getString(R.string.prog_title_add_item));

			// The reply arrives through observeAddOrderItemStatus at onOrderItemAddSuccess or
			// onOrderItemAddError, which close the progress dialog.
			viewModel.addOrderItems(orderID,addOrderItem);
		}else{
			CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
		}

	}

	/**
	 * Update customized order item customize options.
	 */
	private void updateOrderItem() {

		// Builds a single-line update for the edited order line; ids, group and catalog come from
		// orderItem rather than detailItem.
		if (CommonUtils.isConnectionAvailable(this)) {

			String itemInstruction;

			String orderID = OrderManager.getOrderManagerInstance().getOrderID();

			UpdateOrderItem updateOrderItem = new UpdateOrderItem();

			updateOrderItem.setItemType(ItemType.ITEM);

			updateOrderItem.setItemId(this.orderItem.getItemId());
			updateOrderItem.setOrderItemId(this.orderItem.getOrderItemId());
			updateOrderItem.setGroupId(this.orderItem.getGroup().getGroupId());
			updateOrderItem.setQuantity(horizontalNumberPicker.getValue());
			updateOrderItem.setCatalogId(this.orderItem.getCatalogId());

			this.updateOrderSubItems = getCustomizeOrderFragment().getUpdateOrderSubItems(this.customizeOrderGroups);

			// Detail-page selections form the base; other selections are appended only when no
			// entry with the same group and item id is already present, compared case-sensitively
			// by isUpdateItemAvailable.
			if (isDetailPageOptionsAvailable()) {
				List<UpdateOrderItem> tempUpdateOrderSubItems = customizeOrderFragmentDetailPage.getUpdateOrderSubItems(this.customizeOrderGroupsDetailPage);

				if (this.updateOrderSubItems != null) {
					for (int i = 0; i < this.updateOrderSubItems.size(); i++) {
						if (isUpdateItemAvailable(this.updateOrderSubItems.get(i), tempUpdateOrderSubItems) == -1) {
							tempUpdateOrderSubItems.add(this.updateOrderSubItems.get(i));
						}
					}
				}

				updateOrderItem.setOptions(tempUpdateOrderSubItems);
			} else if (this.updateOrderSubItems != null) {
				updateOrderItem.setOptions(this.updateOrderSubItems);
			}

			//Setting Special instructions
			itemInstruction = specialInstructionEditText.getText().toString().trim().length() > 0 ? specialInstructionEditText.getText().toString().trim() : "";
			updateOrderItem.setItemInstructions(itemInstruction);

			// Carries over the existing recommendation status so an edit keeps it; without stored
			// attributes none are sent.
			if (orderItem.getAdditionalAttributes() != null) {
				Map<String, String> additionalAttributes = new HashMap<>(0);
				additionalAttributes.put("recommendation_status", orderItem.getAdditionalAttributes().get("recommendation_status"));
				updateOrderItem.setAdditionalAttributes(additionalAttributes);
			}

			UpdateOrderItemsRequest updateOrderItemsRequest = new UpdateOrderItemsRequest();

			List<UpdateOrderItem> updateOrderItems = new ArrayList<>();
			updateOrderItems.add(updateOrderItem);

			updateOrderItemsRequest.setOrderItems(updateOrderItems);

			// Progress Message.
			showProgressDialog(getString(R.string.prog_title_update_item));

			// The reply arrives through observeUpdateOrderItems; success finishes the screen,
			// failure sets isUpdateOrderItemError so Retry re-sends.
			viewModel.updateOrderItems(orderID,updateOrderItemsRequest);

		}else{
			CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
			// Marking the error lets the Retry button of the no-internet dialog re-send this
			// update.
			isUpdateOrderItemError = true;
		}

	}

    private boolean isDynamicPriceEnabled() {
        // Only PRICE_CALCULATION_MODE equal to "dynamic", ignoring case, selects server pricing; a
        // missing attribute means static pricing.
        if ((this.detailItem != null) && (this.detailItem.getExtendedAttributes() != null) && (!this.detailItem.getExtendedAttributes().isEmpty())) {
            String priceCalculationMode = this.detailItem.getExtendedAttributes().get("PRICE_CALCULATION_MODE");
            if ((priceCalculationMode != null) && (priceCalculationMode.equalsIgnoreCase("dynamic"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the full option list for pricing in add-request form. For edit mode the update lists
     * are merged and converted with convertOptions; for add mode the add lists are merged
     * directly.
     */
    private List<AddOrderItem> getAddOrderSubItemsForPriceUpdate(final boolean isUpdateEdit, final List<AddOrderItem> addSubItems, final List<UpdateOrderItem> updateSubItems) {

        List<AddOrderItem> addItemSubOptions = addSubItems;
        List<UpdateOrderItem> updateItemSubOptions = updateSubItems;

        if (!isUpdateEdit) {

            List<AddOrderItem> tempAddOrderSubItems = getCustomizeOrderFragment().getAddOrderSubItems(this.customizeOrderGroups);

            // A null caller list is replaced by the tree selections; a non-null one gets the
            // missing tree selections appended in place, matched on item and group id ignoring
            // case, so the caller's list itself grows.
            if (addSubItems == null) {
                addItemSubOptions = tempAddOrderSubItems;
            } else {
                for (AddOrderItem orderItem : tempAddOrderSubItems) {
                    boolean isFound = false;
                    for (AddOrderItem item : addSubItems) {
                        if (item.getItemId().equalsIgnoreCase(orderItem.getItemId())) {
                            if (item.getGroupId().equalsIgnoreCase(orderItem.getGroupId())) {
                                isFound = true;
                                break;
                            }
                        }
                    }

                    if (!isFound) {
                        addSubItems.add(orderItem);
                    }
                }
            }

        } else {

            List<UpdateOrderItem> tempUpdateOrderSubItems = getCustomizeOrderFragment().getUpdateOrderSubItems(this.customizeOrderGroups);

            if (updateSubItems == null) {
                updateItemSubOptions = tempUpdateOrderSubItems;
            } else {
                for (UpdateOrderItem orderItem : tempUpdateOrderSubItems) {
                    boolean isFound = false;
                    for (UpdateOrderItem item : updateSubItems) {
                        if (item.getItemId().equalsIgnoreCase(orderItem.getItemId())) {
                            if (item.getGroupId().equalsIgnoreCase(orderItem.getGroupId())) {
                                isFound = true;
                                break;
                            }
                        }
                    }

                    if (!isFound) {
                        updateSubItems.add(orderItem);
                    }
                }
            }
        }

        List<AddOrderItem> newAddItemSubOptions;
        List<UpdateOrderItem> newUpdateSubItemsOptions;

        // With a detail page, its selections form the base and earlier entries are appended when
        // no same group and item id is present. Example: detail A/x and base A/x, B/y give A/x,
        // B/y.
        if (isDetailPageOptionsAvailable()) {

            if (isUpdateEdit) {
                newUpdateSubItemsOptions = customizeOrderFragmentDetailPage.getUpdateOrderSubItems(this.customizeOrderGroupsDetailPage);

                if (updateItemSubOptions != null) {
                    for (int i = 0; i < updateItemSubOptions.size(); i++) {
                        if (isUpdateItemAvailable(updateItemSubOptions.get(i), newUpdateSubItemsOptions) == -1) {
                            newUpdateSubItemsOptions.add(updateItemSubOptions.get(i));
                        }
                    }
                }

                return convertOptions(newUpdateSubItemsOptions);
            } else {

                newAddItemSubOptions = customizeOrderFragmentDetailPage.getAddOrderSubItems(this.customizeOrderGroupsDetailPage);

                if (addItemSubOptions != null) {
                    for (int i = 0; i < addItemSubOptions.size(); i++) {
                        if (isAddItemAvailable(addItemSubOptions.get(i), newAddItemSubOptions) == -1) {
                            newAddItemSubOptions.add(addItemSubOptions.get(i));
                        }
                    }
                }

                return newAddItemSubOptions;
            }

        } else if (isUpdateEdit) {
            // Without a detail page, edit mode converts the update list or returns null when there
            // is none; add mode returns the merged add list.
            if (updateItemSubOptions != null) {
                return convertOptions(updateItemSubOptions);
            }else{
                return null;
            }
        } else {
            return addItemSubOptions;
        }
    }

    private void getItemPrice(boolean isUpdateEdit, List<AddOrderItem> addItems, List<UpdateOrderItem> updateItems) {
        //if menu browsing then price showing disable therefore last index look manually
        if (isMenuBrowsing && isFirstTimeForMenuBrowsing) {
            isFirstTimeForMenuBrowsing = false;
            calculatePriceManually(isUpdateEdit, addItems, updateItems);
            return;
        }
        //dynamic price calculation from backend.
        if (!isDynamicPriceEnabled()) {
            calculatePriceManually(isUpdateEdit, addItems, updateItems);
            return;
        }

        // Invalid selections zero totalPrice so the button falls back to unit price times
        // quantity, and isPriceReset makes any reply already in flight be ignored.
        if (!isOptionGroupsAreValidated()) {
            isPriceReset = true;
			totalPrice = 0;
			updateItemValueButton();
            return;
        }

		if (!isOptionGroupsAreValidatedForItemDetail()) {
			isPriceReset = true;
			totalPrice = 0;
			updateItemValueButton();
			return;
		}

        if (!CommonUtils.isConnectionAvailable(this)) {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
            return;
        }

		//Requesting item price from server.
		String orderID = OrderManager.getOrderManagerInstance().getOrderID();
		String itemInstruction;

		AddOrderItemRequest addOrderItem = new AddOrderItemRequest();

		addOrderItem.setItemType(ItemType.ITEM);

		// Uses itemID and groupID, which edit mode takes from the order line, so both modes can be
		// priced.
		addOrderItem.setItemId(this.itemID);
		addOrderItem.setGroupId(this.groupID);
		addOrderItem.setQuantity(horizontalNumberPicker.getValue());

		List<AddOrderItem> tempAddOrderSubItems = getAddOrderSubItemsForPriceUpdate(isUpdateEdit, addItems, updateItems);
		// Options are attached only when there is at least one; an empty list is left off the
		// request.
		if (tempAddOrderSubItems != null && !tempAddOrderSubItems.isEmpty()) {
			addOrderItem.setOptions(tempAddOrderSubItems);
		}

		//Setting Special instructions
		itemInstruction = specialInstructionEditText.getText().toString().trim().length() > 0 ? specialInstructionEditText.getText().toString().trim() : "";
		addOrderItem.setItemInstructions(itemInstruction);

		// Clearing the reset flag lets this request's reply update the total; the spinner replaces
		// the button until a reply handler restores it.
		isPriceReset = false;
		addToOrderTextProgress.setVisibility(View.VISIBLE);
		addOrderBtn.setVisibility(View.GONE);

		viewModel.getOrderItemPrice(orderID,addOrderItem);
	}

	private void calculatePriceManually(boolean isUpdateEdit, List<AddOrderItem> addItems, List<UpdateOrderItem> updateItems) {
        List<AddOrderItem> tempAddOrderSubItems = getAddOrderSubItemsForPriceUpdate(isUpdateEdit, addItems, updateItems);
        // Example: unit price 5.00, one option priced 500 with a nested option priced 250, both
        // quantity 1: (500 + 250) × 1 = 750, which is 0.75, so totalPrice is 5.75 per unit.
        double staticPriceInDollars = (double)getStaticOptionItemPrice(tempAddOrderSubItems) / 1000d;
        totalPrice = unitPrice + staticPriceInDollars;
        updateItemValueButton();
    }

    /**
     * Sums each option's price plus its nested options' prices, times the option's quantity.
     * Example: price 1000, quantity 2, one nested option 200 × 1 gives (1000 + 200) × 2 = 2400.
     * Null or empty lists give 0.
     */
    private int getStaticOptionItemPrice(List<AddOrderItem> list){

        if(list  == null || list.isEmpty())
            return 0;

        int price = 0;
        for (AddOrderItem item : list) {
            int optionPrice = 0;
            if(item.getOptions() != null && !item.getOptions().isEmpty()) {
                optionPrice = getStaticOptionItemPriceSubItems(item.getOptions());
            }
            price += (item.getPrice()+optionPrice) * item.getQuantity();
        }
        return price;
    }

    /**
     * Same rule one level down, recursing as deep as the options nest; callers pass only non-empty
     * lists.
     */
    private int getStaticOptionItemPriceSubItems(List<AddOrderItem> list){
        int price = 0;
        for (AddOrderItem item : list) {
            int optionPrice = 0;
            if(item.getOptions() != null && !item.getOptions().isEmpty()) {
                optionPrice =  getStaticOptionItemPriceSubItems(item.getOptions());
            }
            price += (item.getPrice()+optionPrice) * item.getQuantity();
        }
        return price;
    }

	/**
	 * Index of the first entry with the same group id and item id, compared case-sensitively, or
	 * -1 when none matches.
	 */
	private int isUpdateItemAvailable(UpdateOrderItem item, List<UpdateOrderItem> items) {

		for (int i = 0; i < items.size(); i++) {
			if (item.getGroupId().equals(items.get(i).getGroupId())) {
				if (item.getItemId().equals(items.get(i).getItemId())) {
					return i;
				}
			}
		}

		return -1;
	}

	/**
	 * Same lookup for add-form options, used when merging priced options.
	 */
	private int isAddItemAvailable(AddOrderItem item, List<AddOrderItem> items) {

		for (int i = 0; i < items.size(); i++) {
			if (item.getGroupId().equals(items.get(i).getGroupId())) {
				if (item.getItemId().equals(items.get(i).getItemId())) {
					return i;
				}
			}
		}

		return -1;
	}

    /**
     * Converts recursively, copying only group, item, quantity and price; null or empty input
     * gives an empty list, never null.
     */
    private List<AddOrderItem> convertOptions(List<UpdateOrderItem> updateOrderItems) {

        List<AddOrderItem> addOrderItems = new ArrayList<>();

        if ((updateOrderItems != null) && (updateOrderItems.size() > 0)) {
            for (UpdateOrderItem updateOrderItem : updateOrderItems) {

                AddOrderItem addOrderItem = new AddOrderItem();
                addOrderItem.setGroupId(updateOrderItem.getGroupId());
                addOrderItem.setItemId(updateOrderItem.getItemId());
                addOrderItem.setQuantity(updateOrderItem.getQuantity());
                addOrderItem.setPrice(updateOrderItem.getPrice());
                addOrderItem.setOptions(convertOptions(updateOrderItem.getOptions()));

                addOrderItems.add(addOrderItem);
            }
        }

        return addOrderItems;
    }

	// Helper Services

	/**
	 * Shows Progress Dialog.
	 */
	private void showProgressDialog(String message) {

		// Both wrappers delegate to the base activity's custom progress dialog.
		showCustomProgressDialog(message);
	}

	/**
	 * Stops Progress Dialog.
	 */
	private void stopProgressDialog() {

		closeCustomProgressDialog();
	}

	/**
	 * Set item details to its view objects.
	 */
	private void setItemDetails(final Item item) {

		// A null item leaves all views as inflated and builds no option fragments.
		if (item == null) {
			return;
		}

		if ((item.getDisplayInfo() != null) && (item.getDisplayInfo().size() > 0) && (item.getDisplayInfo().get(0) != null)) {
			DisplayInfo displayInfo = item.getDisplayInfo().get(0);

			itemTitleTextView.setText(CommonUtils.getFormattedText(displayInfo.getTitle()));

			// Long description present: short + blank line + long if a short exists, else long
			// alone; only a short: short alone; neither: the view is hidden.
			if (displayInfo.getLongDescription() != null && !displayInfo.getLongDescription().equals("")) {

				if (displayInfo.getShortDescription() != null && !displayInfo.getShortDescription().isEmpty()) {
					String newDescription = displayInfo.getShortDescription() + "\n\n" + displayInfo.getLongDescription();
					itemDescriptionTextView.setText(newDescription);
				} else {
					itemDescriptionTextView.setText(displayInfo.getLongDescription());
				}

				itemDescriptionTextView.setVisibility(View.VISIBLE);
			} else if (displayInfo.getShortDescription() != null && !displayInfo.getShortDescription().equals("")) {

				itemDescriptionTextView.setVisibility(View.VISIBLE);
				itemDescriptionTextView.setText(displayInfo.getShortDescription());
			} else {
				itemDescriptionTextView.setVisibility(View.GONE);
			}


			// With images the default image is hidden and the material layout is used; without,
			// the image frame is hidden and the custom action bar is used.
			if ((displayInfo.getMediumImage() != null) && (displayInfo.getMediumImage().size() > 0)) {
				if (defaultImage != null) {
					defaultImage.setVisibility(View.GONE);
				}
				setupViews(true);
				imageSliderLayout.setVisibility(View.VISIBLE);
				initializeImageSlider(displayInfo.getMediumImage());
			} else {
				imageFrame.setVisibility(View.GONE);
				setupViews(false);
			}
		}

		// Picker limits apply only for stores that can order: max 1 hides the picker, above 1
		// becomes the maximum, 0 or below gives a maximum of 100.
		if (isStoreHasOrderCapability) {
			if(!AppConfigs.hideQtyPicker()) {
				if (item.getMaxItemSelections() == 1) {
					horizontalNumberPickerLayout.setVisibility(View.GONE);
				} else {
					horizontalNumberPickerLayout.setVisibility(View.VISIBLE);

					if (item.getMaxItemSelections() > 1) {
						horizontalNumberPicker.setMaxValue(item.getMaxItemSelections());
					} else {
						horizontalNumberPicker.setMaxValue(100);
					}

				}
			}else{
				horizontalNumberPickerLayout.setVisibility(View.GONE);
			}
		}

		// A zero or negative price leaves unitPrice at its earlier value, 0.00 on first use.
		if (item.getPrice() > 0) {
			unitPrice = (double)item.getPrice() / 1000d;
		}

		updateItemValueButton();

        // Order matters: the detail-page step splits the groups, and the more-customizations step
        // reads the reduced list and checks whether a detail-page section exists.
        this.replaceDetailPageCustomizeOptionsView();
        this.replaceDetailPageMoreCustomizeOptionsView();

		updateCustomizeButtonText();
	}

	private void setupCustomActionBar() {

		// The support action bar is hidden so the custom bar view is the only one shown.
		if (getSupportActionBar() != null) {
			getSupportActionBar().hide();
		}

		TextView txtViewActionbarTitle = findViewById(R.id.action_bar_title);
		txtViewActionbarTitle.setText(R.string.title_view_order_item);
		if (CommonUtils.isUpperCaseTitlesEnabled()) {
			txtViewActionbarTitle.setAllCaps(true);
		}
		CommonUtils.setTextViewStyle(getApplicationContext(), txtViewActionbarTitle, TextViewUtils.TextViewTypes.ACTION_BAR);

		ImageButton backButton = findViewById(R.id.action_bar_back_image_button);
		backButton.setOnClickListener(clickedView -> onBackPressed());

	}

	/**
	 * Initialize and show item images in view pager.
	 */
	private void initializeImageSlider(List<String> imageUrls) {

		ImageSliderAdapter imageSliderAdapter = new ImageSliderAdapter(this, imageUrls);
		imageSliderViewPager.setAdapter(imageSliderAdapter);

		// 5 dp is converted to pixels for the indicator radius; density 2.0 gives 10 px.
		int padding_in_dp = 5;
		float density = getResources().getDisplayMetrics().density;
		float padding_in_px = padding_in_dp * density;
		imageSliderCirclePageIndicator.setRadius(padding_in_px);

		// A single image hides the page indicator; several attach it to the pager.
		if (imageUrls.size() == 1) {
			imageSliderCirclePageIndicator.setVisibility(View.GONE);
		}else{
			imageSliderCirclePageIndicator.setVisibility(View.VISIBLE);
			imageSliderCirclePageIndicator.setViewPager(imageSliderViewPager);
		}

		Handler handler = new Handler();
		// The loading overlay is hidden after a fixed two seconds.
		handler.postDelayed(() -> {
			loadingLinearLayout.setVisibility(View.GONE);
		}, 2000);

	}

	/**
	 * Sets item details to its view objects for order item
	 */
	private void setEditOrderItemDetails(final OrderItem orderItem, final Item item) {

		// item is null on the first call from onCreate, so picker limits are applied only on later
		// calls from updateOptionsGroup or onItemDetailsSuccess, with the same rule as
		// setItemDetails.
		if (item != null) {
			if(!AppConfigs.hideQtyPicker()) {
				if (item.getMaxItemSelections() == 1) {
					horizontalNumberPickerLayout.setVisibility(View.GONE);
				} else {
					horizontalNumberPickerLayout.setVisibility(View.VISIBLE);

					if (item.getMaxItemSelections() > 1) {
						horizontalNumberPicker.setMaxValue(item.getMaxItemSelections());
					} else {
						horizontalNumberPicker.setMaxValue(100);
					}
				}
			}else{
				horizontalNumberPickerLayout.setVisibility(View.GONE);
			}
		}

		if (orderItem == null) {
			return;
		}

		// Same description and image rules as setItemDetails, except setupViews runs after the
		// slider and the slider layout is hidden when there are no images.
		if ((orderItem.getDisplayInfo() != null)) {
			DisplayInfo displayInfo = orderItem.getDisplayInfo();

			itemTitleTextView.setText(CommonUtils.getFormattedText(displayInfo.getTitle()));

			if (displayInfo.getLongDescription() != null && !displayInfo.getLongDescription().equals("")) {
				if (displayInfo.getShortDescription() != null && !displayInfo.getShortDescription().isEmpty()) {
					String newDescription = displayInfo.getShortDescription() + "\n\n" + displayInfo.getLongDescription();
					itemDescriptionTextView.setText(newDescription);
				} else {
					itemDescriptionTextView.setText(displayInfo.getLongDescription());
				}
				itemDescriptionTextView.setVisibility(View.VISIBLE);
			} else if (displayInfo.getShortDescription() != null && !displayInfo.getShortDescription().equals("")) {

				itemDescriptionTextView.setVisibility(View.VISIBLE);
				itemDescriptionTextView.setText(displayInfo.getShortDescription());
			} else {
				itemDescriptionTextView.setVisibility(View.GONE);
			}


			if ((displayInfo.getMediumImage() != null) && (displayInfo.getMediumImage().size() > 0)) {
				if (defaultImage != null) {
					defaultImage.setVisibility(View.GONE);
				}
				imageSliderLayout.setVisibility(View.VISIBLE);
				initializeImageSlider(displayInfo.getMediumImage());
				setupViews(true);
			} else {
				imageFrame.setVisibility(View.GONE);
				imageSliderLayout.setVisibility(View.GONE);
				setupViews(false);
			}
		}

		// Edit mode takes the base price from the order line's unit price, also divided by 1000.
		if (orderItem.getUnitPrice() >0) {

			unitPrice = (double)orderItem.getUnitPrice()/1000d;
		}

		this.updateItemValueButton();

		// Quantity and instructions are restored from the order line so an unchanged update
		// re-sends the same values.
		horizontalNumberPicker.setValue(orderItem.getQuantity());

		specialInstructionEditText.setText(orderItem.getItemInstructions());

        // On the first call optionGroups is still null, so no fragments are built; they appear
        // when updateOptionsGroup calls back with the catalog item.
        this.replaceDetailPageCustomizeOptionsView();
        this.replaceDetailPageMoreCustomizeOptionsView();
	}

	private void updateItemValueButton() {

	    double priceInDollars = 0;
	    double staticPriceInDollars = unitPrice;

	    // Dynamic mode shows the server total as is, since it already covers the quantity; static
	    // mode multiplies by quantity; a zero total shows unit price times quantity. Example
	    // static: 5.75 × 2 shows "$11.50".
	    if(totalPrice > 0){
	        if(isDynamicPriceEnabled())
                priceInDollars = totalPrice;
	        else
                priceInDollars = totalPrice * totalQty;
        }else{
            priceInDollars = staticPriceInDollars * totalQty;
        }



		// The symbol is always a dollar sign and the amount has exactly two decimals.
		NumberFormat format = CommonUtils.getLocale("#0.00");
		String total = "$" + format.format(priceInDollars);
		String buttonName;

		if (addOrderBtn != null) {

			if (isEditingOrderItem) {
				buttonName = getResources().getString(R.string.view_order_add_to_order_text);
			} else {
				buttonName = getResources().getString(R.string.view_order_add_to_order_text_value);
			}

			addOrderBtn.setText(CommonUtils.getFormattedText(buttonName + " - " + total));
			// The spoken description uses a space instead of the visible " - " separator.
			CommonUtils.setContentDescriptionForView(addOrderBtn, buttonName + " " + total, this);
		}

	}

	/**
	 * Sorts the given list in place by display rank, then builds one group node per group with one
	 * item node per item, recursing into each item's own groups; null or empty input gives an
	 * empty list.
	 */
	private List<CustomizeOrderItemHolder.CustomizeOrderItem> getCustomizeOrderGroups(final List<SubGroup> groups) {

		List<CustomizeOrderItemHolder.CustomizeOrderItem> customizeOrderItems = new ArrayList<>();

		if ((groups != null) && (groups.size() > 0)) {

			sortOptionGroups(groups);

			for (SubGroup group : groups) {

				final CustomizeOrderItemHolder.CustomizeOrderItem customizeOrderItem = new CustomizeOrderItemHolder.CustomizeOrderItem();

				customizeOrderItem.itemType = CustomizeOrderItemHolder.CustomizeOrderItemType.ORDER_ITEM_TYPE_GROUP;
				customizeOrderItem.displayInfo = group.getDisplayInfo();
				customizeOrderItem.groupId = group.getGroupId();
				// Selection limits come from the group unless its option setting says not to
				// inherit, as resolved by getMaxItemSelections and getMinItemSelections.
				customizeOrderItem.maxItemSelections = this.getMaxItemSelections(group);
				customizeOrderItem.minItemSelections = this.getMinItemSelections(group);
				customizeOrderItem.selectionMandatory = group.isSelectionMandatory();
				customizeOrderItem.extendedAttributes = group.getExtendedAttributes();
                customizeOrderItem.maxQuantity = group.getMaxQuantity();
                customizeOrderItem.minQuantity = group.getMinQuantity();

				final List<CustomizeOrderItemHolder.CustomizeOrderItem> items = new ArrayList<>();

				for (Item item : group.getItems()) {

					final CustomizeOrderItemHolder.CustomizeOrderItem orderItem = new CustomizeOrderItemHolder.CustomizeOrderItem();
					orderItem.itemType = CustomizeOrderItemHolder.CustomizeOrderItemType.ORDER_ITEM_TYPE_ITEM;
					orderItem.displayInfo = item.getDisplayInfo();
					orderItem.groupId = group.getGroupId();
					orderItem.itemId = item.getItemId();
					orderItem.price = item.getPrice();
					orderItem.maxItemSelections = item.getMaxItemSelections();
					orderItem.minItemSelections = item.getMinItemSelections();
					orderItem.maxQuantity = item.getMaxQuantity();
					orderItem.minQuantity = item.getMinQuantity();

					// Out-of-stock items are never default, mandatory or preselected, and get an
					// empty subtree.
					boolean isOutOfStockItem = isItemOutOfStock(item);
					orderItem.isOutOfStock = isOutOfStockItem;

					if (!isOutOfStockItem) {
						orderItem.isDefault = item.isDefaultModifier();
						orderItem.isMandatory = item.isLockedModifier();
					}

					// Add mode preselects every in-stock default or locked item; edit mode
					// preselects only the first such item in a group, and
					// updateCustomizeOrderGroups then marks the order's real choices.
					if (!this.isEditingOrderItem) {
						if ((item.isDefaultModifier() || item.isLockedModifier()) && !isOutOfStockItem) {
							orderItem.itemSelected = true;
							customizeOrderItem.itemSelected = true;
						}

					} else {

						if (!customizeOrderItem.itemSelected) {

							if ((item.isDefaultModifier() || item.isLockedModifier()) && !isOutOfStockItem) {
								orderItem.itemSelected = true;
								customizeOrderItem.itemSelected = true;
							}
						}
					}

					if (!isOutOfStockItem) {
						List<SubGroup> parentOptionGroups = item.getOptionGroups();

						// With inheritance the group's option groups are added to the item's own
						// list when not already contained, so the item's list is extended in
						// place.
						if (item.isInheritParentOptions() && (group.getOptionGroups() != null && !group.getOptionGroups().isEmpty())) {
							for (SubGroup parentOptionGroup : group.getOptionGroups()) {
								if (!parentOptionGroups.contains(parentOptionGroup)) {
									parentOptionGroups.add(parentOptionGroup);
								}
							}
						}
						//Recursive
						orderItem.customizeOrderSubItems = this.getCustomizeOrderGroups(parentOptionGroups);
					} else {
						//Recursive
						orderItem.customizeOrderSubItems = this.getCustomizeOrderGroups(new ArrayList<>());
					}

					items.add(orderItem);
				}

				customizeOrderItem.customizeOrderSubItems = items;

				customizeOrderItems.add(customizeOrderItem);
			}
		}

		return customizeOrderItems;
	}

	/**
	 * True only when the item id appears in the out-of-stock list read in onCreate; a null item,
	 * id or list gives false.
	 */
	private boolean isItemOutOfStock(Item item) {
		boolean isOutOfStockItem = false;
		if (item != null) {
			if (this.outOfStockResponse != null &&
					this.outOfStockResponse.getOutOfStockItemList() != null &&
					!this.outOfStockResponse.getOutOfStockItemList().isEmpty()) {

				if (item.getItemId() != null && this.outOfStockResponse.getOutOfStockItemList().contains(item.getItemId())) {
					isOutOfStockItem = true;
				}
			}
		}
		return isOutOfStockItem;
	}

	private int getMaxItemSelections(final SubGroup group) {

		// Group values are used when there is no setting or the setting inherits; otherwise the
		// setting's override. A null group gives 0.
		if (group != null) {
			if ((group.getOptionGroupSetting() == null) || (group.getOptionGroupSetting().isInheritGroupSettings())) {
				return group.getMaxItemSelections();
			}

			return group.getOptionGroupSetting().getMaxItemSelections();
		}

		return 0;
	}

	private int getMinItemSelections(final SubGroup group) {

		if (group != null) {
			if ((group.getOptionGroupSetting() == null) || (group.getOptionGroupSetting().isInheritGroupSettings())) {
				return group.getMinItemSelections();
			}

			return group.getOptionGroupSetting().getMinItemSelections();
		}

		return 0;
	}

	private void sortOptionGroups(final List<SubGroup> subGroups) {
		// Ascending display rank; Collections.sort is stable, so equal ranks keep their list
		// order.
		Collections.sort(subGroups, (jsonObject1, jsonObject2) -> {

            if (jsonObject1.getDisplayRank() < jsonObject2.getDisplayRank()) {
                return -1;
            } else if (jsonObject1.getDisplayRank() > jsonObject2.getDisplayRank()) {
                return 1;
            } else {
                return 0;
            }

        });
	}

    private void updateCustomizeButtonText() {

        // When nothing is customizable in either section and the config does not hide
        // customization, the header becomes a plain, non-clickable notice with no indicator; a
        // null config leaves the header unchanged.
        if ((this.optionGroups == null || this.optionGroups.size() == 0 || !isCustomizeOptionsAvailable()) && !isDetailPageOptionsAvailable()) {
        	AppConfigResponse configs = DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs();
        	if(configs != null && !configs.isHideCustomization()) {
				moreCustomizationOptionsTextView.setText(R.string.order_customize_btn_text_no);
				moreCustomizationOptionsTextView.setPadding(0, 0, 0, 0);
				moreCustomizationOptionsIndicatorImageView.setVisibility(View.GONE);
				moreCustomizationOptionsContainerLayout.setOnClickListener(null);
				moreCustomizationOptionsContainerLayout.setVisibility(View.VISIBLE);
			}
        }
    }

    private void updateCustomizeOrderGroups(final List<CustomizeOrderItemHolder.CustomizeOrderItem> customizeOrderItems, final List<OrderSubItem> orderItems) {

        // Null or empty input on either side leaves the tree unchanged.
        if ((customizeOrderItems == null) || (customizeOrderItems.size() <= 0) || (orderItems == null) || (orderItems.size() <= 0)) {
            return;
        }

        for (CustomizeOrderItemHolder.CustomizeOrderItem customizeOrderItem : customizeOrderItems) {
            for (CustomizeOrderItemHolder.CustomizeOrderItem orderItem : customizeOrderItem.customizeOrderSubItems) {
                for (OrderSubItem item : orderItems) {
                    // A tree node matches an order sub item by group id and item id, compared
                    // case-sensitively; the match is marked selected, its count is the ordered
                    // quantity floored at 0, and nested options are applied recursively.
                    if (item.getGroup().getGroupId().equals(orderItem.groupId)) {
                        if (item.getItemId().equals(orderItem.itemId)) {

                            orderItem.itemSelected = true;
                            orderItem.selectedItemCount = Math.max(item.getQuantity(), 0);

                            customizeOrderItem.itemSelected = true;

                            if ((orderItem.customizeOrderSubItems != null) && (orderItem.customizeOrderSubItems.size() > 0) && item.getOptions() != null && item.getOptions().size() > 0) {
                                this.updateCustomizeOrderGroups(orderItem.customizeOrderSubItems, item.getOptions());
                            }
                        }
                    }
                }
            }
        }
    }

	/**
	 * Get item details request call
	 */
	private void getItemDetails() {

		// Called only from updateOptionsGroup in large menu mode when the stored item has no
		// option groups; reads ids from orderItem.
		if (CommonUtils.isConnectionAvailable(this)) {

			if (selectedStore != null) {

				// Item Details
				showProgressDialog(getString(R.string.loading_caption));

				final Map<String, String> requestQueryParams = new HashMap<>();

				requestQueryParams.put("storeId", selectedStore.getStoreId());
				requestQueryParams.put("catalogId", orderItem.getCatalogId());
				requestQueryParams.put("groupId", orderItem.getGroup().getGroupId());
				requestQueryParams.put("itemId", orderItem.getItemId());
				requestQueryParams.put("langCode", SDKContext.getContextInstance().getLanguageCode());
				requestQueryParams.put("clientId", SDKContext.getContextInstance().getClientId());

				viewModel.getItemDetails(requestQueryParams);

			} else {
				CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, getString(R.string.store_is_not_selected));
			}

		} else {
			CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
		}
	}

    private void observeItemDetails() {
        // Each observer unwraps a single-use event: Left carries the result, Right the error; null
        // content, such as an event already handled, matches neither branch.
        viewModel.getItemDetailsLiveData().observe(this, itemSingleLiveEvent -> {
            Either<Item, DraviviaException>  content =itemSingleLiveEvent.getContentIfNotHandled();
            if(content instanceof Either.Left){
                onItemDetailsSuccess(((Either.Left<Item, DraviviaException>) content).component1());
            }else if(content instanceof Either.Right){
                onItemDetailsFailed(((Either.Right<Item, DraviviaException>) content).component1());
            }
        });
    }

    private void observeUpdateOrderItems() {
        viewModel.getUpdateOrderItemsLiveData().observe(this, orderUpdateItemResponseSingleLiveEvent -> {
            Either<OrderUpdateItemResponse, DraviviaException>  content =orderUpdateItemResponseSingleLiveEvent.getContentIfNotHandled();
            if(content instanceof Either.Left){
                onOrderItemsUpdateSuccess(((Either.Left<OrderUpdateItemResponse, DraviviaException>) content).component1());
            }else if(content instanceof Either.Right){
                onOrderUpdateError(((Either.Right<OrderUpdateItemResponse, DraviviaException>) content).component1());
            }
        });
    }

    private void observeOrderItemPrice() {
        viewModel.getOrderItemPriceLiveData().observe(this, orderTotalSingleLiveEvent -> {
            Either<OrderTotal, DraviviaException>  content =orderTotalSingleLiveEvent.getContentIfNotHandled();
            if(content instanceof Either.Left){
                onGetOrderItemPriceSuccess(((Either.Left<OrderTotal, DraviviaException>) content).component1());
            }else if(content instanceof Either.Right){
                onGetOrderItemPriceError(((Either.Right<OrderTotal, DraviviaException>) content).component1());
            }
        });
    }

    private void observeAddOrderItemStatus() {
        viewModel.getAddOrderItemStatusLiveData().observe(this, addOrderItemResponseSingleLiveEvent -> {
            Either<AddOrderItemResponse, DraviviaException>  content =addOrderItemResponseSingleLiveEvent.getContentIfNotHandled();
            if(content instanceof Either.Left){
                onOrderItemAddSuccess(((Either.Left<AddOrderItemResponse, DraviviaException>) content).component1());
            }else if(content instanceof Either.Right){
                onOrderItemAddError(((Either.Right<AddOrderItemResponse, DraviviaException>) content).component1());
            }
        });
    }

    /**
     * Get item details response success
     *
     * @param item - Response
     */
    public void onItemDetailsSuccess(final Item item) {

		//Stop progress dialog.
		stopProgressDialog();

		// The fetched groups are appended to optionGroups, the tree is rebuilt and the order's
		// choices reapplied; the refresh passes detailItem, the stored catalog copy, as the source
		// of picker limits.
		if (item != null) {

			final Item orderItem = detailItem;

			if ((item.getOptionGroups() != null) && (item.getOptionGroups().size() > 0)) {
				optionGroups.addAll(item.getOptionGroups());
			}

			//init customize order group
			this.customizeOrderGroups = this.getCustomizeOrderGroups(optionGroups);

			//Updating customize order items.
			this.updateCustomizeOrderGroups(this.customizeOrderGroups, this.orderItem.getOptions());

			setEditOrderItemDetails(this.orderItem, orderItem);

		} else {
			CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, getString(R.string.failed_to_get_item_details));
		}

	}

	public void onItemDetailsFailed(final DraviviaException exception) {

		this.stopProgressDialog();

		Log.d(TAG, "Error occurred while get item details" + exception.getErrorMessage());

		CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, exception.getErrorDescription(this));
	}

	public void onOrderItemsUpdateSuccess(final OrderUpdateItemResponse updateItemResponse) {

		stopProgressDialog();

		// Raises the cart screen's static update flag before closing, and sends the
		// product-updated event when the brand enables it.
		ViewOrderCart.IS_ORDER_UPDATED = true;
		isUpdateOrderItemError = false;
		if(DraviviaAplication.getDraviviaAplicationInstance().getBrand().isSegmentEventsTrackEnabled())
			SegmentEvents.getInstance().callProductUpdated(getApplicationContext(), updateItemResponse);
		finish();
	}

	public void onOrderUpdateError(final DraviviaException exception) {

		stopProgressDialog();

		isUpdateOrderItemError = true;

		Log.d(TAG, "Error occurred while retrieving order: " + exception.getErrorMessage());

		CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, exception.getErrorDescription(this));
	}

	/**
	 * On Get item price Response success
	 *
	 * @param _responseObject - Response Object
	 */
	public void onGetOrderItemPriceSuccess(final OrderTotal _responseObject) {

        // A reply after a reset is ignored, keeping the zeroed total. Example: subtotal 15750 at
        // quantity 3 gives totalPrice 15.75 and itemPrice 5.25. The button returns in every case.
        if(!isPriceReset){
            if (_responseObject != null) {
                totalPrice = (double)(_responseObject.getSubtotal())/1000d;
				itemPrice = totalPrice/((double)totalQty);
				updateItemValueButton();
            }else{
                CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
            }
        }

        addToOrderTextProgress.setVisibility(View.GONE);
        addOrderBtn.setVisibility(View.VISIBLE);
	}

	/**
	 * On Get item price Response Error
	 *
	 * @param _exception - Exception
	 */
	public void onGetOrderItemPriceError(final DraviviaException _exception) {

		// After a reset no error is shown, since the request no longer matches the current
		// selections.
		if(!isPriceReset) {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
        }

		addToOrderTextProgress.setVisibility(View.GONE);
		addOrderBtn.setVisibility(View.VISIBLE);
	}

	/**
	 * On add order item(s) Response success
	 *
	 * @param _responseObject - Response
	 */
	public void onOrderItemAddSuccess(final AddOrderItemResponse _responseObject) {

		// Stop progress dialog
		stopProgressDialog();

		Log.d(TAG, "Received Response:" + _responseObject);

		if (_responseObject != null) {

			// The shared OrderManager is updated from the server's items, totals and counts so
			// other screens see the new cart.
			OrderManager.getOrderManagerInstance().setOrderItems(_responseObject.getOrderItems());
			OrderManager.getOrderManagerInstance().setOrderTotal(_responseObject.getOrderTotal());
			OrderManager.getOrderManagerInstance().setItemsCountDetails(_responseObject.getItemsCountDetails());

			// With the brand popup enabled the screen stays open behind the success sheet;
			// otherwise the result is set and the screen closes at once.
			if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isAddItemSuccessPopupRequired())
				getSelectedItemSuccessPopup(_responseObject.getOrderItems());
			else {
				Intent intent_result = new Intent();
				intent_result.putExtra(EXTRAS_ADDED_ITEM_QUANTITY, horizontalNumberPicker.getValue());
				intent_result.putExtra(EXTRAS_ADDED_ITEM_TITLE, detailItem.getDisplayInfo().get(0).getTitle());
				setResult(RESULT_OK, intent_result);
				finish();
			}

            // finish only schedules closing, so the analytics below still run. Price is rounded to
            // two decimals by formatting and parsing; 4567 becomes 4.57.
            if(DraviviaAplication.getDraviviaAplicationInstance().getBrand().isFacebookEventManagerEnabled()){
                double itemValue = 0.00;
				if (detailItem.getPrice() > 0) {
					double price = (double)detailItem.getPrice()/1000d;
                    itemValue = Double.parseDouble(CommonUtils.getLocale("#0.00").format(price));
                }

                String itemGroupName = "";

                if((_responseObject.getOrderItems() != null) && (!_responseObject.getOrderItems().isEmpty())){
					for (int i = 0; i < _responseObject.getOrderItems().size(); i++) {
                        if ((detailItem.getItemId().equalsIgnoreCase(_responseObject.getOrderItems().get(i).getItemId())) && (_responseObject.getOrderItems().get(i).getGroup() != null)) {
							itemGroupName = _responseObject.getOrderItems().get(i).getGroup().getGroupName();
                            break;
                        }
                    }
                }

				// Only the part after the last " - " is kept: "Lunch - Sandwiches" gives
				// "Sandwiches", while "Wraps-Hot" has no spaced dash and stays whole.
				if((!itemGroupName.isEmpty()) && (itemGroupName.contains("-"))){
					String[] fbGroupNameArr = itemGroupName.split(" - ");
					itemGroupName = fbGroupNameArr[fbGroupNameArr.length-1];
				}

                FacebookEventManager.getInstance().logAddToCart(OrderItemDetailActivity.this,itemValue,OrderManager.getOrderManagerInstance().getOrderID(),"USD",itemGroupName,horizontalNumberPicker.getValue());
            }

			if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isSegmentEventsTrackEnabled()) {
				SegmentEvents.getInstance().callProductAdd(getApplicationContext(), detailItem.getItemId(), _responseObject);
			}

			if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isHeapAnalyticsEnabled()) {
				HeapEvents.getInstance().callProductAdd(detailItem.getItemId(), _responseObject);
			}

			// Clears the cart screen's recommendation flag once the add has succeeded.
			if (ViewOrderCart.IS_RECOMMEND_ITEM_ADDED) {
				ViewOrderCart.IS_RECOMMEND_ITEM_ADDED = false;
			}

		} else {

			Log.v(TAG, "No Response received.");

			CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
		}
	}

	public void onOrderItemAddError(final DraviviaException exception) {

		stopProgressDialog();

		Log.d(TAG, "Error occurred while retrieving order: " + exception.getErrorMessage());

		CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, exception.getErrorDescription(this));
	}

	private void showSelectionErrorDialog() {

		// The fragment's last error message is used when present; otherwise a default sentence
		// names the item.
		String errorMessage = CustomizeOrderFragment.getErrorMessage();

		String itemName = getResources().getString(R.string.order_customize_clickable_text_sample) + " " + itemTitleTextView.getText().toString();
		String totalMessage;

		if ((errorMessage != null) && (!errorMessage.equals(""))) {
			totalMessage = getResources().getString(R.string.error_message_mandatory_item_selection_not_reached_statement_begin) + errorMessage + ".";
		} else {
			totalMessage = String.format(getResources().getString(R.string.error_message_mandatory_item_selection_not_reached_default_statement), itemName);
		}

		// The dialog callback scrolls to or opens the group that failed validation, using the
		// invalid item recorded by CustomizeOrderFragment.
		CommonUtils.displayAlertDialog(getSupportFragmentManager(), (event, type) -> {
			LinearLayout myView = findViewById(R.id.detail_page_options_container);
			if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getOptionGroupViewType() == IBrandProperties.OptionsGroupsViewType.TILE_VIEW) {

				// In tile view an invalid item that is not a detail-page root lives in a nested
				// group, so its owning option is reopened as a bottom sheet.
				int groupPosition = this.customizeOrderGroupsDetailPage.indexOf(CustomizeOrderFragment.getInvalidSelectionItem());

				if ((groupPosition == -1) && (CustomizeOrderFragment.getInvalidSelectionItem() != null)) {
					//child group drilled down as bottom sheet
					openNestedOptionsAsBottomSheetDialog(this.getInvalidSelectionParentItemTileView(CustomizeOrderFragment.getInvalidSelectionItem()));
				} else {
					containerScrollView.post(() -> {

						// Scrolling assumes the container's first child is a ScrollView whose
						// LinearLayout holds one child per group in list order.
						if (groupPosition == 0) {
							containerScrollView.smoothScrollTo(0, myView.getTop());
						} else {
							//root group selection missing
							LinearLayout linearLayout = (LinearLayout) ((ScrollView) myView.getChildAt(0)).getChildAt(0);
							LinearLayout itemlistView = (LinearLayout) linearLayout.getChildAt(groupPosition);
							containerScrollView.smoothScrollTo(0, myView.getTop() + itemlistView.getTop());
						}

					});
				}
			} else {

				// In tree view a root group is scrolled to and expanded; otherwise the nested
				// position from getInvalidSelectionParentItemListView is used.
				final int groupPosition = this.customizeOrderGroupsDetailPage.indexOf(CustomizeOrderFragment.getInvalidSelectionItem());

				if (groupPosition >= 0) {
					containerScrollView.post(() -> {

						LinearLayout linearLayout = (LinearLayout) (((ScrollView) myView.getChildAt(0)).getChildAt(0));
						LinearLayout itemlistView = (LinearLayout) linearLayout.getChildAt(groupPosition);

						containerScrollView.smoothScrollTo(0, myView.getTop() + itemlistView.getTop());

						customizeOrderFragmentDetailPage.expandInvalidNode(groupPosition, false, -1);
					});
				} else {
					int[] invalidSelectionItemPosition = this.getInvalidSelectionParentItemListView(CustomizeOrderFragment.getInvalidSelectionItem());

					if ((invalidSelectionItemPosition == null) || (invalidSelectionItemPosition.length == 0)) {
						return;
					}

					LinearLayout linearLayout = (LinearLayout) (((ScrollView) myView.getChildAt(0)).getChildAt(0));

					TreeNodeWrapperView nodeWrapperView = (TreeNodeWrapperView) linearLayout.getChildAt(invalidSelectionItemPosition[0]);

					//root selection group
					int scrollY = myView.getTop() + nodeWrapperView.getTop();
					///root selection group options selection group
					scrollY += nodeWrapperView.getNodeItemsContainer().getTop();
					//recursive first group
					scrollY += nodeWrapperView.getNodeItemsContainer().getChildAt(0).getTop();
					//recursive second group
					scrollY += ((TreeNodeWrapperView) nodeWrapperView.getNodeItemsContainer().getChildAt(0)).getNodeItemsContainer().getTop();
					//recursive second group missing option selection item position
					if (((TreeNodeWrapperView) nodeWrapperView.getNodeItemsContainer().getChildAt(0)).getNodeItemsContainer().getChildAt(invalidSelectionItemPosition[1]) != null) {
						scrollY += ((TreeNodeWrapperView) nodeWrapperView.getNodeItemsContainer().getChildAt(0)).getNodeItemsContainer().getChildAt(invalidSelectionItemPosition[1]).getTop();
					}

					int finalScrollY = scrollY;
					containerScrollView.smoothScrollTo(0, finalScrollY);

					customizeOrderFragmentDetailPage.expandInvalidNode(invalidSelectionItemPosition[0], false, invalidSelectionItemPosition[1]);
				}

			}

		}, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, totalMessage);

	}

	/**
	 * Searches up to three levels below each detail-page root, then each more-customizations root,
	 * returning the second-level option whose bottom sheet holds the item; when nothing matches
	 * the item itself is returned.
	 */
	private CustomizeOrderItemHolder.CustomizeOrderItem getInvalidSelectionParentItemTileView(final CustomizeOrderItemHolder.CustomizeOrderItem childItem) {

		//if recursive group then first group option selection
		for (int i = 0; i < this.customizeOrderGroupsDetailPage.size(); i++) {
			// root group drill down
			if ((this.customizeOrderGroupsDetailPage.get(i).customizeOrderSubItems != null) && (!this.customizeOrderGroupsDetailPage.get(i).customizeOrderSubItems.isEmpty())) {
				// root group option selection item
				for (int j = 0; j < this.customizeOrderGroupsDetailPage.get(i).customizeOrderSubItems.size(); j++) {
					// root group option selection item child group
					if ((this.customizeOrderGroupsDetailPage.get(i).customizeOrderSubItems.get(j).customizeOrderSubItemsFiltered != null) && (!this.customizeOrderGroupsDetailPage.get(i).customizeOrderSubItems.get(j).customizeOrderSubItemsFiltered.isEmpty())) {
						// root group option selection item child group group option selection item
						if (this.customizeOrderGroupsDetailPage.get(i).customizeOrderSubItems.get(j).customizeOrderSubItemsFiltered.contains(childItem)) {
							return this.customizeOrderGroupsDetailPage.get(i).customizeOrderSubItems.get(j);
						}

						for (int k = 0; k < this.customizeOrderGroupsDetailPage.get(i).customizeOrderSubItems.get(j).customizeOrderSubItemsFiltered.size(); k++) {
							// root group option selection item child group group option selection item child group
							if (this.customizeOrderGroupsDetailPage.get(i).customizeOrderSubItems.get(j).customizeOrderSubItemsFiltered.get(k).customizeOrderSubItems.contains(childItem)) {
								return this.customizeOrderGroupsDetailPage.get(i).customizeOrderSubItems.get(j);
							}

							for (int l = 0; l < this.customizeOrderGroupsDetailPage.get(i).customizeOrderSubItems.get(j).customizeOrderSubItemsFiltered.get(k).customizeOrderSubItems.size(); l++) {
								// root group option selection item child group group option selection item child group group option selection item
                                if (this.customizeOrderGroupsDetailPage.get(i).customizeOrderSubItems.get(j).customizeOrderSubItemsFiltered.get(k).customizeOrderSubItems.get(l).customizeOrderSubItems.contains(childItem)) {
									return this.customizeOrderGroupsDetailPage.get(i).customizeOrderSubItems.get(j);
								}
							}
						}
					}
				}
			}
		}

		for (int i = 0; i < this.customizeOrderGroups.size(); i++) {
			// root group drill down
			if ((this.customizeOrderGroups.get(i).customizeOrderSubItems != null) && (!this.customizeOrderGroups.get(i).customizeOrderSubItems.isEmpty())) {
				// root group option selection item
				for (int j = 0; j < this.customizeOrderGroups.get(i).customizeOrderSubItems.size(); j++) {
					// root group option selection item child group
					if ((this.customizeOrderGroups.get(i).customizeOrderSubItems.get(j).customizeOrderSubItemsFiltered != null) && (!this.customizeOrderGroups.get(i).customizeOrderSubItems.get(j).customizeOrderSubItemsFiltered.isEmpty())) {
						// root group option selection item child group group option selection item
						if (this.customizeOrderGroups.get(i).customizeOrderSubItems.get(j).customizeOrderSubItemsFiltered.contains(childItem)) {
							return this.customizeOrderGroups.get(i).customizeOrderSubItems.get(j);
						}

						for (int k = 0; k < this.customizeOrderGroups.get(i).customizeOrderSubItems.get(j).customizeOrderSubItemsFiltered.size(); k++) {
							// root group option selection item child group group option selection item child group
							if (this.customizeOrderGroups.get(i).customizeOrderSubItems.get(j).customizeOrderSubItemsFiltered.get(k).customizeOrderSubItems.contains(childItem)) {
								return this.customizeOrderGroups.get(i).customizeOrderSubItems.get(j);
							}

							for (int l = 0; l < this.customizeOrderGroups.get(i).customizeOrderSubItems.get(j).customizeOrderSubItemsFiltered.get(k).customizeOrderSubItems.size(); l++) {
								// root group option selection item child group group option selection item child group group option selection item
								if (this.customizeOrderGroups.get(i).customizeOrderSubItems.get(j).customizeOrderSubItemsFiltered.get(k).customizeOrderSubItems.get(l).customizeOrderSubItems.contains(childItem)) {
									return this.customizeOrderGroups.get(i).customizeOrderSubItems.get(j);
								}
							}
						}
					}
				}
			}
		}

		return childItem;

	}

	/**
	 * Returns the root index and the item's index inside a second-level option's child groups, or
	 * null when no detail-page root contains it.
	 */
	private int[] getInvalidSelectionParentItemListView(final CustomizeOrderItemHolder.CustomizeOrderItem childItem) {

		for (int i = 0; i < this.customizeOrderGroupsDetailPage.size(); i++) {

			if ((this.customizeOrderGroupsDetailPage.get(i).customizeOrderSubItems == null) || (this.customizeOrderGroupsDetailPage.get(i).customizeOrderSubItems.isEmpty())) {
				continue;
			}

			for (int j = 0; j < this.customizeOrderGroupsDetailPage.get(i).customizeOrderSubItems.size(); j++) {

				if ((this.customizeOrderGroupsDetailPage.get(i).customizeOrderSubItems.get(j).customizeOrderSubItems == null) || (this.customizeOrderGroupsDetailPage.get(i).customizeOrderSubItems.get(j).customizeOrderSubItems.isEmpty())) {
					continue;
				}

				for (int k = 0; k < this.customizeOrderGroupsDetailPage.get(i).customizeOrderSubItems.get(j).customizeOrderSubItems.size(); k++) {
					if (this.customizeOrderGroupsDetailPage.get(i).customizeOrderSubItems.get(j).customizeOrderSubItems.contains(childItem)) {
						return new int[]{i, this.customizeOrderGroupsDetailPage.get(i).customizeOrderSubItems.get(j).customizeOrderSubItems.indexOf(childItem)};
					}
				}

			}
		}

		return null;
	}

	/**
	 * Displays success Popup with updated cart details
	 */
	private void getSelectedItemSuccessPopup(List<OrderItem> orderItems) {

		// The popup uses the first returned line whose title equals the added item's title,
		// ignoring case; with no match no popup is shown and the screen stays open.
		String addedItem = detailItem.getDisplayInfo().get(0).getTitle();
		if (orderItems != null) {
			for (OrderItem orderItem : orderItems) {
				if (orderItem.getDisplayInfoTitle().equalsIgnoreCase(addedItem)) {
					showAddItemSuccessPopup(addedItem, (ArrayList<OrderSubItem>) orderItem.getOptions());
					return;
				}
			}

		}
	}


	private void showAddItemSuccessPopup(String title, ArrayList<OrderSubItem> allOptionsList) {


		//open as dialog
		bottomDialogOrderOption = new BottomSheetDialog(this);

		Window window = bottomDialogOrderOption.getWindow();

		window.getAttributes().windowAnimations = R.style.bottomDialogAnimation;

		// Expanding is posted after show so the sheet's design_bottom_sheet view exists when
		// looked up.
		bottomDialogOrderOption.setOnShowListener(dialog -> new Handler().postDelayed(() -> {

			FrameLayout parentDialogLayout = bottomDialogOrderOption.findViewById(R.id.design_bottom_sheet);
			BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(parentDialogLayout);
			behavior.setState(BottomSheetBehavior.STATE_EXPANDED);

		}, 0));

		// inflating layout file
		View view = getLayoutInflater().inflate(R.layout.bottom_sheet_add_item_success, null);
		bottomDialogOrderOption.setContentView(view);

		TextView title_header = view.findViewById(R.id.txt_header);
		TextView title_add_item = view.findViewById(R.id.txt_add_item_title);
		if(DraviviaAplication.getDraviviaAplicationInstance().getBrand().isAddItemSuccessPopupTitleUpperCase()){
			title_header.setAllCaps(true);
			title_add_item.setAllCaps(true);
		}

		NestedScrollView option_List_Scroll_View = view.findViewById(R.id.item_list_scroll_view);

		LinearLayout option_List_Inner_View = view.findViewById(R.id.item_list_view);

		MaterialButton btnCheckout = view.findViewById(R.id.btn_checkout);

		MaterialButton btnContinueShopping = view.findViewById(R.id.btn_cont_shopping);
		btnContinueShopping.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
		if(DraviviaAplication.getDraviviaAplicationInstance().getBrand().isContinueOrderingButtonEnabled())
			btnContinueShopping.setVisibility(View.VISIBLE);
		else
			btnContinueShopping.setVisibility(View.GONE);

		CommonUtils.setTextViewStyle(getApplicationContext(), title_header, TextViewUtils.TextViewTypes.ADD_ITEM_SUCCESS_HEADER);
		CommonUtils.setTextViewStyle(getApplicationContext(), title_add_item, TextViewUtils.TextViewTypes.ADD_ITEM_SUCCESS_TITLE);
		CommonUtils.setTextViewStyle(getApplicationContext(), btnCheckout, TextViewUtils.TextViewTypes.BUTTON);
		CommonUtils.setTextViewStyle(getApplicationContext(), btnContinueShopping, TextViewUtils.TextViewTypes.ADD_ITEM_SUCCESS_CONTINUE_ORDERING);

		btnCheckout.setText(CommonUtils.getFormattedText(getCheckoutTitle().toString()));
		title_add_item.setText(CommonUtils.getFormattedText(title));

		// The option list is shown only when the line has options; rows come from getSubItemList.
		if (allOptionsList != null) {
			getSubItemList(allOptionsList, option_List_Inner_View);
			option_List_Scroll_View.setVisibility(View.VISIBLE);
		} else {
			option_List_Scroll_View.setVisibility(View.GONE);
		}

		btnContinueShopping.setOnClickListener(clickedView -> dismissBottomDialog());

		// Checkout dismisses the sheet, which triggers the dismiss listener's result and finish,
		// then opens the cart or returns to the recommendation page.
		btnCheckout.setOnClickListener(v -> {
			CommonUtils.vibrateTheDevice(OrderItemDetailActivity.this);
			bottomDialogOrderOption.dismiss();
			checkoutNow();
		});

		bottomDialogOrderOption.setOnDismissListener(dialogInterface -> dismissBottomDialog());

		bottomDialogOrderOption.show();
		// With auto-collapse the sheet closes itself after the resource's seconds, converted to
		// milliseconds.
		if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isSuccessPopUpAutoCollapseEnabled()) {
			new Handler().postDelayed(() -> {

				dismissBottomDialog();
			}, getResources().getInteger(R.integer.popup_dismiss_time_in_seconds) * 1000L);
		}
	}

	private void dismissBottomDialog() {
		// Every path out of the popup ends here, returning the quantity and title to the caller
		// with RESULT_OK.
		bottomDialogOrderOption.dismiss();

		Intent intent_result = new Intent();
		intent_result.putExtra(EXTRAS_ADDED_ITEM_QUANTITY, horizontalNumberPicker.getValue());
		intent_result.putExtra(EXTRAS_ADDED_ITEM_TITLE, detailItem.getDisplayInfo().get(0).getTitle());
		setResult(RESULT_OK, intent_result);
		finish();
	}

	/**
	 * Gets all the options text of selected Item
	 */
	private String getAllSubItemOptionsText(List<OrderSubItem> optionList) {
		// Builds HTML lines for nested options: each starts with a line break and tabs by depth.
		// Example at depth 0: quantity 2, "Cheese", 0.50 gives "<br>\t (2x) Cheese (+0.50)".
		String itemList = "";

		for (int i = 0; i < optionList.size(); i++) {
			OrderSubItem subItem = optionList.get(i);

			String quantity = "";
			if (subItem.getQuantity() > 1) {
				quantity = "(" + subItem.getQuantity() + "x) ";
			}

			double subItemPrice = 0;

			String optionCost;
			// The display subtotal is used as is when positive; otherwise the unit price divided
			// by 1000 is used.
			if (subItem.getItemTotal() != null && (subItem.getItemTotal().getDisplayPreDiscountSubtotal()) > 0) {
				subItemPrice = subItem.getItemTotal().getDisplayPreDiscountSubtotal();
			} else {
				subItemPrice = (double)subItem.getUnitPrice() / 1000d;
            }

			if (subItemPrice > 0) {
				NumberFormat format = CommonUtils.getLocale("#0.00");
				String formattedNumberUptoTwoDecimal = format.format(subItemPrice);
				optionCost = " (+" + formattedNumberUptoTwoDecimal + ")";
			} else {
				optionCost = "";
			}

			String discountText = "";
			// Only the first discount entry is shown.
			if (subItem.getItemDiscounts() != null && !subItem.getItemDiscounts().isEmpty()) {

				double discountValue = (double)subItem.getItemDiscounts().get(0).getAppliedDiscount()/1000d;

				String subItemDiscountText = CommonUtils.getLocale("#0.00").format(discountValue);

				discountText = getString(R.string.order_summery_item_options_discount_text) + " (-" + subItemDiscountText + ")";

			}

			if(optionsTitleCounter == 0){
				itemList = itemList + "<br>\t " + quantity + subItem.getDisplayInfoTitle() + optionCost + getSubOptionOfferText(discountText);
			}else if(optionsTitleCounter == 1){
				itemList = itemList + "<br>\t\t " + quantity + subItem.getDisplayInfoTitle() + optionCost + getSubOptionOfferText(discountText);
			}else if(optionsTitleCounter == 2){
				itemList = itemList + "<br>\t\t\t " + quantity + subItem.getDisplayInfoTitle() + optionCost + getSubOptionOfferText(discountText);
			}else if(optionsTitleCounter == 3){
				itemList = itemList + "<br>\t\t\t\t " + quantity + subItem.getDisplayInfoTitle() + optionCost + getSubOptionOfferText(discountText);
			}else{
				itemList = itemList + "<br>\t\t\t\t\t " + quantity + subItem.getDisplayInfoTitle() + optionCost + getSubOptionOfferText(discountText);
			}

			if (subItem.getOptions() != null && !subItem.getOptions().isEmpty()) {
				// Depth is saved, raised for the recursive call, then restored; the counter is
				// reset to 0 when a call finishes.
				int currentDepth = optionsTitleCounter;
				optionsTitleCounter++;
				itemList = itemList + getAllSubItemOptionsText(subItem.getOptions());
				optionsTitleCounter = currentDepth;
			}

		}

		optionsTitleCounter=0;

		return itemList;

	}

	/**
	 * Gets options list to display as list view style
	 */
	private void getSubItemList(ArrayList<OrderSubItem> optionList, LinearLayout option_List_Inner_View) {

		// One TextView per top-level option; names longer than 50 characters are cut to 50 and
		// followed by "...".
		for (int i = 0; i < optionList.size(); i++) {
			OrderSubItem subItem = optionList.get(i);

			String quantity = "";
			if (subItem.getQuantity() > 1) {
				quantity = "(" + subItem.getQuantity() + "x) ";
			}

			String itemName;

			// The brand setting decides whether each name is prefixed with a dash.
			if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isExtraSpaceRemovedFromSubItems()) {
				itemName = subItem.getDisplayInfoTitle();
			} else {
				itemName = "- " + subItem.getDisplayInfoTitle();
			}


            double subItemPrice = 0;

			String optionCost;
            if (subItem.getItemTotal() != null && (subItem.getItemTotal().getDisplayPreDiscountSubtotal()) > 0) {
                subItemPrice = subItem.getItemTotal().getDisplayPreDiscountSubtotal();
            } else {
                subItemPrice = (double)subItem.getUnitPrice() / 1000d;
            }

			if (subItemPrice > 0) {

				NumberFormat format = CommonUtils.getLocale("#0.00");
				String formattedNumberUptoTwoDecimal = format.format(subItemPrice);

				optionCost = " (+" + formattedNumberUptoTwoDecimal + ")";
			} else {
				optionCost = "";
			}

			String discountText = "";
			if (subItem.getItemDiscounts() != null && !subItem.getItemDiscounts().isEmpty()) {

				double discountValue = (double)subItem.getItemDiscounts().get(0).getAppliedDiscount()/1000d;

				String subItemDiscountText = CommonUtils.getLocale("#0.00").format(discountValue);

				discountText = getString(R.string.order_summery_item_options_discount_text) + " (-" + subItemDiscountText + ")";

			}

			// Options with nested options append the HTML from getAllSubItemOptionsText to their
			// line.
			if ((subItem.getOptions() != null) && (subItem.getOptions().size() > 0)) {

				String options_text = getAllSubItemOptionsText(subItem.getOptions());

				TextView subItemTextView = new TextView(getApplicationContext());
				subItemTextView.setGravity(Gravity.CENTER);
				subItemTextView.setEllipsize(TextUtils.TruncateAt.END);
				subItemTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getInteger(R.integer.view_cart_item_toppings_text_size));
				subItemTextView.setTextColor(getResources().getColor(R.color.success_popup_sub_item_text_color));
				CommonUtils.setTextViewStyle(OrderItemDetailActivity.this, subItemTextView, TextViewUtils.TextViewTypes.LABELS);

				option_List_Inner_View.addView(subItemTextView);

				if (itemName.length() > 50) {

					subItemTextView.setText(Html.fromHtml((quantity + itemName.substring(0,50) + "... " + optionCost + getSubOptionOfferText(discountText) + options_text)));
				} else {
					subItemTextView.setText(Html.fromHtml((quantity + itemName + " " + optionCost + getSubOptionOfferText(discountText) + options_text)));
				}

			} else {

				final TextView subItemTextView = new TextView(getApplicationContext());
				subItemTextView.setGravity(Gravity.CENTER);
				subItemTextView.setEllipsize(TextUtils.TruncateAt.END);
				subItemTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getInteger(R.integer.view_cart_item_toppings_text_size));

				if (itemName.length() > 50) {

					subItemTextView.setText(Html.fromHtml((quantity + itemName.substring(0,50) + "... " + optionCost + getSubOptionOfferText(discountText))));
				} else {
					subItemTextView.setText(Html.fromHtml((quantity + itemName + " " + optionCost + getSubOptionOfferText(discountText))));
				}

				subItemTextView.setTextColor(getResources().getColor(R.color.success_popup_sub_item_text_color));
				CommonUtils.setTextViewStyle(getApplicationContext(), subItemTextView, TextViewUtils.TextViewTypes.SHORT_DESCRIPTION);

				option_List_Inner_View.addView(subItemTextView);

			}
		}
	}

	private String getSubOptionOfferText(String offerText){

		// Empty input stays empty; otherwise the offer line is indented by one em space per depth
		// level, up to five.
		if(offerText.isEmpty())
			return offerText;

		if(optionsTitleCounter == 0){
			return "<Br>&emsp;<font color=" + getResources().getColor(R.color.applied_offer_color) + ">- " + offerText + "</font>";
		}else if(optionsTitleCounter == 1){
			return "<Br>&emsp;&emsp;<font color=" + getResources().getColor(R.color.applied_offer_color) + ">- " + offerText + "</font>";
		}else if(optionsTitleCounter == 2){
			return "<Br>&emsp;&emsp;&emsp;<font color=" + getResources().getColor(R.color.applied_offer_color) + ">- " + offerText + "</font>";
		}else if(optionsTitleCounter == 3){
			return "<Br>&emsp;&emsp;&emsp;&emsp;<font color=" + getResources().getColor(R.color.applied_offer_color) + ">- " + offerText + "</font>";
		}else {
			return "<Br>&emsp;&emsp;&emsp;&emsp;&emsp;<font color=" + getResources().getColor(R.color.applied_offer_color) + ">- " + offerText + "</font>";
		}
	}
    /**
     * Shared depth counter for the HTML builders; getAllSubItemOptionsText resets it to 0 when a
     * call finishes.
     */
    private int optionsTitleCounter = 0;

	/**
	 * Navigates to ViewOrderCart screen
	 */
	private void checkoutNow() {

		// From the recommendation page the result goes back to the caller; otherwise the cart
		// opens with the capability flag and store, and this screen closes.
		if (getIntent().getBooleanExtra("is_coming_from_recommendation_page", false)) {
			Intent intent_result = new Intent();
			intent_result.putExtra(EXTRAS_ADDED_ITEM_QUANTITY, horizontalNumberPicker.getValue());
			intent_result.putExtra(EXTRAS_ADDED_ITEM_TITLE, detailItem.getDisplayInfo().get(0).getTitle());
			setResult(RESULT_OK, intent_result);
			finish();
		} else {
			Intent intent = new Intent(this, ViewOrderCart.class);
			final Bundle bundle = new Bundle();
			bundle.putBoolean("intent_extra_store_has_order_capability", isStoreHasOrderCapability);
			bundle.putParcelable("location.store", selectedStore);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Gets the View Cart screen light button text and identifies the Order items
	 * count and cart value
	 *
	 * @return String Builder
	 */
	private StringBuilder getCheckoutTitle() {

        // The total is rounded to two decimals before formatting.
        double orderTotal = OrderManager.getOrderManagerInstance().getDisplayTotalAmount();

        double total = 0;

		if(orderTotal > 0){
			total = Double.parseDouble(CommonUtils.getLocale("#0.00").format(orderTotal));
		}

		String wordBeforeTotalValue = null;

		// With custom text, delivery orders use the app-config label for the current language,
		// falling back to the string resource; other order types use a single space.
		if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isCheckoutScreenBottomCheckoutButtonCustomTextEnabled()) {

			if (OrderManager.getOrderManagerInstance().getOrderType() == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY) {

				AppConfigResponse appConfigResponse = DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs();

				if(appConfigResponse != null ) {
					if (appConfigResponse.getOrderTypeLabels() != null && (appConfigResponse.getOrderTypeLabels().getDelivery() != null && !appConfigResponse.getOrderTypeLabels().getDelivery().isEmpty())) {
							wordBeforeTotalValue = appConfigResponse.getOrderTypeLabels().getDelivery().get(DraviviaAplication.getDraviviaAplicationInstance().getLanguageCode());
						if(wordBeforeTotalValue != null && !wordBeforeTotalValue.isEmpty()){
							wordBeforeTotalValue = CommonUtils.getFormattedText(" "+wordBeforeTotalValue+" - ");
						}else{
							wordBeforeTotalValue = null;
						}
					}else{
						wordBeforeTotalValue = " "+ getResources().getString(R.string.order_cart_delivery_label_text) + " - ";
					}
				}else{
					wordBeforeTotalValue = " "+ getResources().getString(R.string.order_cart_delivery_label_text) + " - ";
				}



			}else{
				wordBeforeTotalValue = " ";
			}

		} else {

			// Without custom text the count is prefixed: one item uses the singular string, any
			// other count the plural.
			if(OrderManager.getOrderManagerInstance().getTotalItemCount() == 1){
				wordBeforeTotalValue = OrderManager.getOrderManagerInstance().getTotalItemCount()+getString(R.string.item_for);
			}else{
				wordBeforeTotalValue = OrderManager.getOrderManagerInstance().getTotalItemCount()+getString(R.string.items_for);
			}
		}

		StringBuilder beforeText = new StringBuilder();
		beforeText.append(getString(R.string.checkout).toUpperCase());
		beforeText.append(" - ");

        if(DraviviaAplication.getDraviviaAplicationInstance().getBrand().isCheckoutScreenBottomCheckoutButtonCustomTextEnabled())
		    beforeText.append(wordBeforeTotalValue);
        else
            beforeText.append(wordBeforeTotalValue);

		// Result shape: uppercased checkout word, " - ", the middle text, then "$" and the
		// two-decimal total.
		beforeText.append("$");
		beforeText.append(CommonUtils.getLocale("#0.00").format(total));

		return beforeText;
	}


	//Activity Events

	/**
	 * On back press.
	 */
	@Override
	public void onBackPressed() {
		// Back simply finishes, so the overridden finish adds the back transition.
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			this.finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}


	@Override
	public void finish() {
		// Every exit that calls finish gets the back transition animation.
		super.finish();
		CommonUtils.makeScreenBackTransitionAnimation(this);
	}

	private void backToHome(){
		Intent intent = new Intent(this, MainActivity.class);
		// CLEAR_TOP with SINGLE_TOP returns to an existing main screen, removing the screens above
		// it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}

	/**
	 * Update optionsGroups from the stored group response
	 *
	 * @param _groupResponse - Response object
	 */
	private void updateOptionsGroup(GroupResponse _groupResponse) {

		// The catalog is read only to learn whether large menu mode is on; a null catalog counts
		// as off.
		String storeID = selectedStore.getStoreId();

		CatalogResponse catalogResponse = DatabaseHelper.getDbHelper(getApplicationContext()).getStoreCatalog(storeID, orderItem.getCatalogId());

		for (Item item : _groupResponse.getItems()) {

			// Only the line whose item id matches the order line is used; detailItem and the
			// special-info title are set from it.
			if (!item.getItemId().equals(orderItem.getItemId())) {
				continue;
			}

			detailItem = item;

			this.setUpSpecialInfoDialog();

			if (optionGroups == null) {
				optionGroups = new ArrayList<>();
			}

			if ((item.getOptionGroups() != null) && (item.getOptionGroups().size() > 0)) {
				optionGroups.addAll(item.getOptionGroups());
			}

			List<SubGroup> groupItemOption = _groupResponse.getOptionGroups();

			if ((groupItemOption != null) && (groupItemOption.size() > 0) && (item.isInheritParentOptions())) {
				optionGroups.addAll(groupItemOption);
			}

			// In large menu mode a stored item without option groups is fetched from the server,
			// and onItemDetailsSuccess builds the tree; otherwise the tree is built here and the
			// order's choices reapplied.
			if((catalogResponse != null && catalogResponse.getLargeMenuMode())){
				if(item.getOptionGroups() == null){
					getItemDetails();
				}else{

					customizeOrderGroups = getCustomizeOrderGroups(optionGroups);

					updateCustomizeOrderGroups(customizeOrderGroups, orderItem.getOptions());

					setEditOrderItemDetails(orderItem, item);
				}

			}else{
				//init customize order group
				customizeOrderGroups = getCustomizeOrderGroups(optionGroups);

				updateCustomizeOrderGroups(customizeOrderGroups, orderItem.getOptions());

				setEditOrderItemDetails(orderItem, item);

			}

			break;
		}

		// Seeds the update list from the order line's options; with at least one option the item
		// is priced at once.
		updateOrderSubItems = setInitialOrderItems(orderItem.getOptions());

		if(updateOrderSubItems.size()>0){
			getItemPrice(true,addOrderSubItems,updateOrderSubItems);
		}

	}

	/**
	 * Set default update item with its options to calculate item price.
	 *
	 * @param _orderItems - Item options
	 * @return - Default update item
	 */
	private List<UpdateOrderItem> setInitialOrderItems(List<OrderSubItem> _orderItems) {
		// Update Items
		List<UpdateOrderItem> updateItems = new ArrayList<>();

		// Converts recursively and copies the unit price as price so static pricing can sum it;
		// null or empty input gives an empty list.
		if ((_orderItems != null) && (_orderItems.size() > 0)) {

			for (OrderSubItem orderItem : _orderItems) {

				UpdateOrderItem updateItem = new UpdateOrderItem();

				updateItem.setItemId(orderItem.getItemId());
				updateItem.setOrderItemId(orderItem.getOrderItemId());
				updateItem.setGroupId(orderItem.getGroup().getGroupId());
				updateItem.setQuantity(orderItem.getQuantity());
				updateItem.setPrice(orderItem.getUnitPrice());
				updateItem.setOptions(setInitialOrderItems(orderItem.getOptions()));

				updateItems.add(updateItem);
			}
		}

		return updateItems;
	}

	/**
	 * Custom alert dialog listener for retry initiation
	 */
	private final CustomAlertDialog.CustomAlertDialogListener customAlertDialogListener = (event, type) -> {
		switch (event) {
			case RETRY:
				Log.v(TAG, "Custom Alert Dialog retry clicked.");
				// Retry resends the update only after a failed update; in add mode it always calls
				// addOrderItem.
				if (isEditingOrderItem) {
					if (isUpdateOrderItemError) {
						updateOrderItem();
					}
				} else {
					addOrderItem();
				}
				break;
			default:
				break;
		}
	};

	/**
	 * Initialize the accessibility delegate for the item title
	 */
	private void initializeAccessibility() {
		itemTitleTextView.setAccessibilityDelegate(new View.AccessibilityDelegate() {
			@Override
			public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
				super.onInitializeAccessibilityNodeInfo(host, info);
				// The screen-header suffix is appended to the spoken title.
				info.setText(itemTitleTextView.getText().toString() + getString(R.string.accessbility_item_details_screen_header));
			}
		});
	}

}
