package com.ce.android.base.app.activity;
import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.adapters.BottomTabAdapter;
import com.ce.android.base.app.adapters.HomeOffersAdapter;
import com.ce.android.base.app.adapters.MenuDrawerArrayAdapter;
import com.ce.android.base.app.fragment.StoresTabFragment;
import com.ce.android.base.app.interfaces.IClickAction;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.brand.IBrandProperties;
import com.ce.sdk.services.appcompatibility.AppCompatibilityServiceListener;
import com.ce.sdk.services.appcontent.AppContentListener;
import com.ce.sdk.services.appcontent.AppOffersListener;
import com.dravivia.sdk.data.jackson.appconfig.AppConfigResponse;
import com.dravivia.sdk.data.jackson.user.UpdateUserDetailsRequest;
import com.dravivia.sdk.data.jackson.user.UserDetailsResponse;
import com.statsig.androidsdk.IStatsigCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Main screen: builds the drawer menu, picks images from the camera or gallery, and prepares
 * user-detail update requests.
 */
public class MainActivity extends BaseActivity implements AppCompatibilityServiceListener,
        View.OnClickListener,  AppContentListener, AppOffersListener,
        IClickAction, HomeOffersAdapter.HomeOffersItemClickListener, IStatsigCallback {

    /**
     * Target of the latest camera capture; set by takePhoto before the camera activity starts.
     */
    private Uri imageUri;
    private ListView mDrawerList;
    private String[] pageTitles;
    private UserDetailsResponse userDetailsRes;
    private MenuDrawerArrayAdapter menuDrawerArrayAdapter = null;
    private BottomTabAdapter bottomTabAdapter = null;
    private String cateringButtonText = null;
    private String giftCardButtonText = null;
    private final DraviviaAplication draviviaAplication = DraviviaAplication.getDraviviaAplicationInstance();

    /**
     * With no cached user details, the request is returned with no fields set. Text fields are
     * trimmed and blank ones are sent as null. Phone number and address are passed through
     * untrimmed.
     */
    private UpdateUserDetailsRequest generateUserUpdateData(boolean smsOptStatus) {
        UpdateUserDetailsRequest updateUserDetailsRequest = new UpdateUserDetailsRequest();
        if (null != userDetailsRes) {
            if (userDetailsRes.getFirstName() != null) {
                updateUserDetailsRequest.setFirstName(getFormatParamValue(userDetailsRes.getFirstName()));
            } else {
                updateUserDetailsRequest.setFirstName(null);
            }
            if (userDetailsRes.getLastName() != null) {
                updateUserDetailsRequest.setLastName(getFormatParamValue(userDetailsRes.getLastName()));
            } else {
                updateUserDetailsRequest.setLastName(null);
            }
            if (userDetailsRes.getGender() != null) {
                updateUserDetailsRequest.setGender(getFormatParamValue(userDetailsRes.getGender()));
            } else {
                updateUserDetailsRequest.setGender(null);
            }
            updateUserDetailsRequest.setEmail(getFormatParamValue(userDetailsRes.getEmail()));
            if (userDetailsRes.getPhoneNumber() != null) {
                updateUserDetailsRequest.setPhoneNumber(userDetailsRes.getPhoneNumber());
            } else {
                updateUserDetailsRequest.setPhoneNumber(null);
            }
            if (userDetailsRes.getAddress() != null) {
                updateUserDetailsRequest.setAddress(userDetailsRes.getAddress());
            } else {
                updateUserDetailsRequest.setAddress(null);
            }

            if (userDetailsRes.getDateOfBirth() != null) {
                updateUserDetailsRequest.setDateOfBirth(getFormatParamValue(userDetailsRes.getDateOfBirth()));
            } else {
                updateUserDetailsRequest.setDateOfBirth(null);
            }

            if (userDetailsRes.getUserProfileImageUrl() != null) {
                updateUserDetailsRequest.setUserProfileImageUrl(getFormatParamValue(userDetailsRes.getUserProfileImageUrl()));
            } else {
                updateUserDetailsRequest.setUserProfileImageUrl(null);
            }
            updateUserDetailsRequest.setBaseLanguagePrefrerence("EN");
            updateUserDetailsRequest.setHowAcquired("THROUGH_AN_ANDROID");
            updateUserDetailsRequest.setExtendedAttributes(getExtendedAttributes(smsOptStatus));
        }
        return updateUserDetailsRequest;
    }


    /**
     * Null or whitespace-only input becomes null; anything else is trimmed, so "  abc " becomes
     * "abc".
     */
    private String getFormatParamValue(String value) {
        String result;
        if (value != null) {
            if (value.trim().equalsIgnoreCase("")) {
                result = null;
            } else {
                result = value.trim();
            }
        } else {
            result = null;
        }
        return result;
    }

    private HashMap<String, String> getExtendedAttributes(boolean smsOptStatus) {
        // Writes into the map returned by the user response rather than into a new map. Needs both
        // userDetailsRes and that map to be non-null; generateUserUpdateData calls this only after
        // its own null check on userDetailsRes.
        HashMap<String, String> extendedAttributes = userDetailsRes.getExtendedAttributes();
        // Both SMS keys get the same value, "TRUE" or "FALSE" in upper case.
        extendedAttributes.put(getResources().getString(com.ce.android.base.app.R.string.attribute_key_transactional_sms), String.valueOf(smsOptStatus).toUpperCase());
        extendedAttributes.put(getResources().getString(com.ce.android.base.app.R.string.attribute_key_marketing_sms), String.valueOf(smsOptStatus).toUpperCase());
        return extendedAttributes;
    }

    private void openGallery() {
        Intent photoPickerIntent = new Intent();
        photoPickerIntent.setType("image/*");
        photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
        // The picked image comes back under request code 8758. Camera captures use 8759 and
        // permission requests use 8760, so result handling must keep these codes apart.
        startActivityForResult(Intent.createChooser(photoPickerIntent, "Select Picture"), 8758);
    }

    public void takePhoto() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "Pic");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM);

            // The MediaStore row is created before the camera starts. imageUri keeps it so the
            // result for code 8759 can be read from it.
            imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(cameraIntent, 8759);

        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // On older versions every capture goes to the same Pic.jpg at the external storage
            // root, so each one overwrites the last.
            File imagesFolder = new File(Environment.getExternalStorageDirectory(), "Pic.jpg");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imagesFolder));
            imageUri = Uri.fromFile(imagesFolder);
            startActivityForResult(intent, 8759);

        }

    }

    private void checkForCameraPermissions() {
        // From Android 10 the photo is written through a MediaStore entry, so only CAMERA is
        // checked. Older versions write a file under external storage and also need both storage
        // permissions. If any permission is missing, the whole set is requested under code 8760
        // and takePhoto is not called here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                takePhoto();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 8760);
            }
        } else {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    ) {

                takePhoto();
            } else {

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 8760);

            }

        }
    }


    //Add Location fragment
    private void loadLocationFragment(FragmentManager manager) {
        // The tag check keeps an already shown Locations fragment and its title in place.
        // Otherwise, replace swaps out whatever is in content_frame.
        if (manager.findFragmentByTag("Locations") == null) {
            manager.beginTransaction()
                    .replace(com.ce.android.base.app.R.id.content_frame, new StoresTabFragment(), "Locations")
                    .commit();
            setTitle(getString(com.ce.android.base.app.R.string.store_detail));
        }
    }


    /**
     * Builds the drawer titles from the pages array, then adjusts them one step at a time from the
     * app config and brand flags. Items are matched by their display text, so each step either
     * removes that text or inserts it only when it is absent. Fixed insert indices refer to the
     * list as it stands at that step, so reordering the steps moves items. For example, from [A,
     * B, C], adding Loyalty at 1 gives [A, Loyalty, B, C], and adding Badges at 1 afterwards gives
     * [A, Badges, Loyalty, B, C].
     */
    private void setUpDrawerMenu() {
        AppConfigResponse appConfigs = DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs();
        // Without app config, the pages array is used as is, with no item added or removed.
        if (appConfigs == null) {
            pageTitles = getResources().getStringArray(com.ce.android.base.app.R.array.pages);
        } else {


            List<String> pageTitlesArrayList = new ArrayList<>();
            Collections.addAll(pageTitlesArrayList, getResources().getStringArray(com.ce.android.base.app.R.array.pages));
            // Drawer Item: [Loyalty]
            if (!DraviviaAplication.getDraviviaAplicationInstance().getBrand().isLoyaltyRemoved()) {
                // isLoyaltyCard() may be null, and only an explicit false removes the item; null
                // is treated like true. Loyalty is also left out when the brand shows it on the
                // bottom tab or drops it from the more menu.
                if ((appConfigs.isLoyaltyCard() != null && !appConfigs.isLoyaltyCard()) || DraviviaAplication.getDraviviaAplicationInstance().getBrand().isLoyaltyCardOnlyRemovedFromMoreMenu() || DraviviaAplication.getDraviviaAplicationInstance().getBrand().isLoyaltyIDCardButtonOnBottomTab()) {
                    pageTitlesArrayList.remove(getString(com.ce.android.base.app.R.string.navigation_drawer_item_loyalty_text));
                } else if (!pageTitlesArrayList.contains(getString(com.ce.android.base.app.R.string.navigation_drawer_item_loyalty_text))) {
                    pageTitlesArrayList.add(1, getString(com.ce.android.base.app.R.string.navigation_drawer_item_loyalty_text));
                }
            }

            // Drawer Item: [Badges]
            if (appConfigs.isLoyaltySegmentBadgesEnabled()) {
                if (!pageTitlesArrayList.contains(getString(com.ce.android.base.app.R.string.navigation_drawer_item_badges_text))) {
                    pageTitlesArrayList.add(1, getString(com.ce.android.base.app.R.string.navigation_drawer_item_badges_text));
                }
            } else {
                pageTitlesArrayList.remove(getString(com.ce.android.base.app.R.string.navigation_drawer_item_badges_text));
            }

            // Drawer Item: [Scan to Pay]
            if (appConfigs.getClientConfig() != null && appConfigs.getClientConfig().getScanToPay() != null && appConfigs.getClientConfig().getScanToPay().getEnabled() && !DraviviaAplication.getDraviviaAplicationInstance().getBrand().isScanToPayButtonEnableOnBottomTabBar() && !DraviviaAplication.getDraviviaAplicationInstance().getBrand().isScanToPayManuallyDisabledInMoreMenu()) {
                // Within this branch the item stays in the drawer when the brand wants it
                // alongside the home button, or when no scan-to-pay home button is enabled.
                // Otherwise it is removed.
                if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isScanToPayEnableInMoreMenuWithHomeButton()) {
                    if (!pageTitlesArrayList.contains(getString(com.ce.android.base.app.R.string.navigation_drawaer_scan_to_pay))) {
                        pageTitlesArrayList.add(2, getString(com.ce.android.base.app.R.string.navigation_drawaer_scan_to_pay));
                    }
                } else if (!CommonUtils.isHomeButtonEnabled(IBrandProperties.HomeScreenButtonType.SCAN_TO_PAY)) {
                    if (!pageTitlesArrayList.contains(getString(com.ce.android.base.app.R.string.navigation_drawaer_scan_to_pay))) {
                        pageTitlesArrayList.add(2, getString(com.ce.android.base.app.R.string.navigation_drawaer_scan_to_pay));
                    }
                } else {
                    pageTitlesArrayList.remove(getString(com.ce.android.base.app.R.string.navigation_drawaer_scan_to_pay));
                }

            } else {
                pageTitlesArrayList.remove(getString(com.ce.android.base.app.R.string.navigation_drawaer_scan_to_pay));
            }

            // Drawer Item: [Menu Browsing]
            if (appConfigs.getCustomCatalog() != null && appConfigs.getCustomCatalog().isIsActive() && !DraviviaAplication.getDraviviaAplicationInstance().getBrand().supportCustomCatalogConfigs()) {
                // Added only when the custom catalog is active and the brand does not support
                // custom catalog configs.
                if (!pageTitlesArrayList.contains(getString(com.ce.android.base.app.R.string.navigation_drawer_menu_browsing_text))) {
                    pageTitlesArrayList.add(2, getString(com.ce.android.base.app.R.string.navigation_drawer_menu_browsing_text));
                }
            } else {
                pageTitlesArrayList.remove(getString(com.ce.android.base.app.R.string.navigation_drawer_menu_browsing_text));
            }

            // Drawer Item: [Enter Code]
            if (!appConfigs.isEnterCode() || DraviviaAplication.getDraviviaAplicationInstance().getBrand().isEnterCodeOnlyRemovedFromMoreMenu() || DraviviaAplication.getDraviviaAplicationInstance().getBrand().isBottomTabBarEnterCodeEnabled()) {
                // Enter code is dropped when config disables it, or when the brand puts it on the
                // bottom tab or removes it from the more menu. Otherwise it goes in at index 3.
                pageTitlesArrayList.remove(getString(com.ce.android.base.app.R.string.navigation_drawer_item_check_in_text));
            } else if (!pageTitlesArrayList.contains(getString(com.ce.android.base.app.R.string.navigation_drawer_item_check_in_text))) {
                pageTitlesArrayList.add(3, getString(com.ce.android.base.app.R.string.navigation_drawer_item_check_in_text));
            }

            // Drawer Item: [Easy Ordering]
            if (appConfigs.isEasyOrder()) {
                // With only the location view enabled, the item is not added, but one already in
                // the list is kept.
                if (!pageTitlesArrayList.contains(getString(com.ce.android.base.app.R.string.navigation_drawer_item_easy_ordering)) && !CommonUtils.isOnlyLocationViewEnabled()) {
                    // size() - 1 places the item just before the last entry, so the last entry
                    // stays last. This needs a non-empty list: an empty one gives index -1 and add
                    // throws.
                    pageTitlesArrayList.add(pageTitlesArrayList.size() - 1, getString(com.ce.android.base.app.R.string.navigation_drawer_item_easy_ordering));
                }
            } else {
                pageTitlesArrayList.remove(getString(com.ce.android.base.app.R.string.navigation_drawer_item_easy_ordering));
            }

            //Drawer Item: [Email us]
            if (pageTitlesArrayList.contains(getString(com.ce.android.base.app.R.string.navigation_drawer_item_email_us))) {
                // Email us stays only when the contact address resource is not empty.
                if (getString(com.ce.android.base.app.R.string.contact_via_email_address_text).isEmpty()) {
                    pageTitlesArrayList.remove(getString(com.ce.android.base.app.R.string.navigation_drawer_item_email_us));
                }
            }

            // Drawer Item: [Catering]
            if (appConfigs.isCatering() && (!isCateringOnBottomTab() || DraviviaAplication.getDraviviaAplicationInstance().getBrand().isCateringEnabledOnBottomTabAndMenuDrawer()) && !CommonUtils.isHomeButtonEnabled(IBrandProperties.HomeScreenButtonType.CATERING) && DraviviaAplication.getDraviviaAplicationInstance().getBrand().isDrawerMenuCateringEnabled()) {
                // A catering label from config is looked up by the current language code. When
                // found, it replaces the resource text and is kept in cateringButtonText. A
                // missing or empty label falls back to the resource string.
                if (appConfigs.getOrderTypeLabels() != null && appConfigs.getOrderTypeLabels().getCatering() != null && !appConfigs.getOrderTypeLabels().getCatering().isEmpty() && DraviviaAplication.getDraviviaAplicationInstance().getBrand().isGetCateringTextFromConfigEnabled()) {
                    String cateringString = (String) appConfigs.getOrderTypeLabels().getCatering().get(DraviviaAplication.getDraviviaAplicationInstance().getLanguageCode());
                    if (cateringString == null || cateringString.isEmpty()) {
                        if (!pageTitlesArrayList.contains(getString(com.ce.android.base.app.R.string.navigation_drawer_item_catering))) {
                            // -1 means insert just before the last entry. Any other value is used
                            // as an absolute index and must lie within 0..size.
                            if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getCateringPositionInDrawerMenu() == -1) {
                                pageTitlesArrayList.add(pageTitlesArrayList.size() - 1, getString(com.ce.android.base.app.R.string.navigation_drawer_item_catering));
                            } else {
                                pageTitlesArrayList.add(DraviviaAplication.getDraviviaAplicationInstance().getBrand().getCateringPositionInDrawerMenu(), getString(com.ce.android.base.app.R.string.navigation_drawer_item_catering));
                            }
                        }
                    } else {
                        cateringButtonText = cateringString;
                        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getCateringPositionInDrawerMenu() == -1) {
                            pageTitlesArrayList.add(pageTitlesArrayList.size() - 1, cateringString);
                        } else {
                            pageTitlesArrayList.add(DraviviaAplication.getDraviviaAplicationInstance().getBrand().getCateringPositionInDrawerMenu(), cateringString);
                        }
                    }


                } else {
                    if (!pageTitlesArrayList.contains(getString(com.ce.android.base.app.R.string.navigation_drawer_item_catering))) {
                        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getCateringPositionInDrawerMenu() == -1) {
                            pageTitlesArrayList.add(pageTitlesArrayList.size() - 1, getString(com.ce.android.base.app.R.string.navigation_drawer_item_catering));
                        } else {
                            pageTitlesArrayList.add(DraviviaAplication.getDraviviaAplicationInstance().getBrand().getCateringPositionInDrawerMenu(), getString(com.ce.android.base.app.R.string.navigation_drawer_item_catering));
                        }
                    }
                }
            } else {
                pageTitlesArrayList.remove(getString(com.ce.android.base.app.R.string.navigation_drawer_item_catering));
            }


            // Drawer Item: [Private Event]
            if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isMenuDrawerPrivateEventPositionMannuallyEnableRequired()) {
                // This item and the next three depend only on brand flags and are never removed
                // here. Each goes just before the last entry.
                if (!pageTitlesArrayList.contains(getString(com.ce.android.base.app.R.string.navigation_drawer_item_private_event_text))) {
                    pageTitlesArrayList.add(pageTitlesArrayList.size() - 1, getString(com.ce.android.base.app.R.string.navigation_drawer_item_private_event_text));
                }
            }

            // Drawer Item: [Reservations]

            if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isMenuDrawerReservationPositionMannuallyEnableRequired()) {
                if (!pageTitlesArrayList.contains(getString(com.ce.android.base.app.R.string.navigation_drawer_item_reservations_text))) {
                    pageTitlesArrayList.add(pageTitlesArrayList.size() - 1, getString(com.ce.android.base.app.R.string.navigation_drawer_item_reservations_text));
                }
            }

            // Drawer Item: [party Room]
            if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isMenuDrawerPartyRoomPositionMannuallyEnableRequired()) {
                if (!pageTitlesArrayList.contains(getString(com.ce.android.base.app.R.string.navigation_drawer_item_party_room_text))) {
                    pageTitlesArrayList.add(pageTitlesArrayList.size() - 1, getString(com.ce.android.base.app.R.string.navigation_drawer_item_party_room_text));
                }
            }

            // Drawer Item: [franchise]
            if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isMenuDrawerFranchisePositionMannuallyEnableRequired()) {
                if (!pageTitlesArrayList.contains(getString(com.ce.android.base.app.R.string.navigation_drawer_item_franchise_text))) {
                    pageTitlesArrayList.add(pageTitlesArrayList.size() - 1, getString(com.ce.android.base.app.R.string.navigation_drawer_item_franchise_text));
                }
            }


            //Drawer Item: [Past Orders]
            if (appConfigs.isShowOrderHistoryTitleInHomePage()) {
                // Past orders is dropped when the home page shows order history, when the tab bar
                // has a past-order button, or when the brand removes it from the more menu. Only
                // when none of these holds is it added before the last entry.
                pageTitlesArrayList.remove(getString(com.ce.android.base.app.R.string.navigation_drawer_item_past_orders_text));
            } else if (!appConfigs.isShowOrderHistoryTitleInHomePage() && DraviviaAplication.getDraviviaAplicationInstance().getBrand().isTabBarPastOrderButtonEnabled()) {
                pageTitlesArrayList.remove(getString(com.ce.android.base.app.R.string.navigation_drawer_item_past_orders_text));
            } else if (!appConfigs.isShowOrderHistoryTitleInHomePage() && !DraviviaAplication.getDraviviaAplicationInstance().getBrand().isTabBarPastOrderButtonEnabled() && DraviviaAplication.getDraviviaAplicationInstance().getBrand().isPastOrdersRemovedFromMoreMenu()) {
                pageTitlesArrayList.remove(getString(com.ce.android.base.app.R.string.navigation_drawer_item_past_orders_text));
            } else if (!appConfigs.isShowOrderHistoryTitleInHomePage() && !DraviviaAplication.getDraviviaAplicationInstance().getBrand().isTabBarPastOrderButtonEnabled()) {
                if (!pageTitlesArrayList.contains(getString(com.ce.android.base.app.R.string.navigation_drawer_item_past_orders_text))) {
                    pageTitlesArrayList.add(pageTitlesArrayList.size() - 1, getString(com.ce.android.base.app.R.string.navigation_drawer_item_past_orders_text));
                }
            }


            // Drawer Item: [Gift Card]
            if (appConfigs.getGiftCard() != null && appConfigs.getGiftCard().isIsActive() && DraviviaAplication.getDraviviaAplicationInstance().getBrand().getGiftCardButtonType().equals(IBrandProperties.GiftCardButtonType.SIDE)) {
                // Shown only when the gift card is active and the brand's button type is SIDE;
                // otherwise the list is left unchanged. Without a configured title, the resource
                // text is used.
                if (appConfigs.getGiftCard().getGiftCardTitle() == null) {
                    giftCardButtonText = getResources().getString(com.ce.android.base.app.R.string.navigation_drawer_item_gift_card_text);
                } else {
                    int localizationPostion = CommonUtils.getIndexForLocalization(appConfigs.getLanguagesSupported(), appConfigs.getGiftCard().getGiftCardTitle().size());
                    giftCardButtonText = (String) appConfigs.getGiftCard().getGiftCardTitle().get(localizationPostion);
                }
                int navDrawerGiftCardItemPosition = DraviviaAplication.getDraviviaAplicationInstance().getBrand().getNavDrawerGiftCardItemPosition();
                if (!pageTitlesArrayList.contains(giftCardButtonText)) {
                    // A negative position counts back from the end. With 6 titles, -1 gives index
                    // 5 (just before the last) and -2 gives index 4. A non-negative position is an
                    // absolute index. Either way the result must lie in 0..size, or add throws
                    // IndexOutOfBoundsException.
                    if (navDrawerGiftCardItemPosition < 0) {
                        pageTitlesArrayList.add(pageTitlesArrayList.size() - Math.abs(navDrawerGiftCardItemPosition), giftCardButtonText);
                    } else {
                        pageTitlesArrayList.add(navDrawerGiftCardItemPosition, giftCardButtonText);
                    }
                }
            }


            pageTitles = new String[pageTitlesArrayList.size()];
            for (int i = 0; i < pageTitlesArrayList.size(); i++) {
                pageTitles[i] = pageTitlesArrayList.get(i);
            }
        }
        // When the application holds drawer items, they are passed to the adapter along with the
        // titles; otherwise only the titles are used.
        if (draviviaAplication.getDrawerMenuItems() == null) {
            menuDrawerArrayAdapter = new MenuDrawerArrayAdapter(this, Arrays.asList(pageTitles), this);
        } else {
            menuDrawerArrayAdapter = new MenuDrawerArrayAdapter(this, Arrays.asList(pageTitles), draviviaAplication.getDrawerMenuItems(), this);
        }
        mDrawerList.setAdapter(menuDrawerArrayAdapter);
    }


    /**
     * Returns false until bottomTabAdapter is assigned. A drawer built before the bottom tabs
     * exist therefore treats catering as absent from the tab bar.
     */
    private boolean isCateringOnBottomTab() {
        if (bottomTabAdapter != null) {
            return bottomTabAdapter.hasItemInTabMenu(IBrandProperties.BottomTabItemType.CATERING);
        }
        return false;
    }


}
