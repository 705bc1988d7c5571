/*
 * Sends each home-screen request straight to ApiService, with no repository in between, and lets
 * an EitherCallback post the reply. Its consumer either sets the Either on the matching
 * MutableLiveData or first reshapes or wraps it. The view model holds only the service and its ten
 * LiveData. A reply replaces whatever an earlier reply of the same kind left, in the order replies
 * arrive. Views read through the getters, which hand out the same objects typed as read-only
 * LiveData.
 */
package com.dravivia.sdk.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dravivia.sdk.data.jackson.Paging;
import com.dravivia.sdk.data.jackson.appconfig.AppConfigResponse;
import com.dravivia.sdk.data.jackson.appcontent.AppContentResponse;
import com.dravivia.sdk.data.jackson.giftcard.GiftCardResponse;
import com.dravivia.sdk.data.jackson.order.ImHereRequest;
import com.dravivia.sdk.data.jackson.order.ImHereResponse;
import com.dravivia.sdk.data.jackson.order.OrderHistoryResponse;
import com.dravivia.sdk.data.jackson.point.NextExpiringPointsResponse;
import com.dravivia.sdk.data.jackson.point.PointBalanceResponse;
import com.dravivia.sdk.data.jackson.stores.StoresRequest;
import com.dravivia.sdk.data.jackson.stores.StoresResponse;
import com.dravivia.sdk.data.jackson.user.UpdateUserDetailsRequest;
import com.dravivia.sdk.data.jackson.user.UserDetailsResponse;
import com.dravivia.sdk.database.DatabaseHelper;
import com.dravivia.sdk.exceptions.DraviviaException;
import com.dravivia.sdk.network.ApiService;
import com.dravivia.sdk.network.EitherCallback;
import com.dravivia.sdk.utility.Either;
import com.dravivia.sdk.utility.SingleLiveEvent;

/**
 * The home screen's requests: the application configuration, the user's app content, points,
 * details, open orders and "I'm here", default gift card, and the stores near a location. Each
 * answer is posted to its LiveData; the one-time results (expiring points, the details update,
 * marking "I'm here", the stores) come wrapped in a SingleLiveEvent.
 */
public class HomeScreenViewModel extends BaseViewModel {

    /**
     * The only dependency kept; every request method calls it directly.
     */
    private final ApiService apiService;

    /**
     * Unwrapped LiveData give their latest value again to each new observer, as after a rotation.
     * The SingleLiveEvent ones hand out their content once through getContentIfNotHandled and give
     * null to any later reader.
     */
    private final MutableLiveData<Either<AppConfigResponse, DraviviaException>> webAppConfigLiveData = new MutableLiveData<>();
    private final MutableLiveData<Either<AppContentResponse, DraviviaException>> appContentLiveData = new MutableLiveData<>();
    private final MutableLiveData<SingleLiveEvent<Either<NextExpiringPointsResponse, DraviviaException>>> nextExpiringPointsLiveData = new MutableLiveData<>();
    private final MutableLiveData<Either<UserDetailsResponse, DraviviaException>> userDetailsLiveData = new MutableLiveData<>();
    private final MutableLiveData<SingleLiveEvent<Either<Boolean, DraviviaException>>> updateUserDetailsStatusLiveData = new MutableLiveData<>();
    private final MutableLiveData<Either<PointBalanceResponse, DraviviaException>> pointBalanceLiveData = new MutableLiveData<>();
    private final MutableLiveData<Either<OrderHistoryResponse, DraviviaException>> imHereLiveData = new MutableLiveData<>();
    private final MutableLiveData<SingleLiveEvent<Either<ImHereResponse, DraviviaException>>> markImHereLiveData = new MutableLiveData<>();
    private final MutableLiveData<Either<GiftCardResponse, DraviviaException>> defaultGiftCardLiveData = new MutableLiveData<>();
    private final MutableLiveData<SingleLiveEvent<Either<StoresResponse, DraviviaException>>> locationsLiveData = new MutableLiveData<>();

    /**
     * @param databaseHelper the app's local database; none of these requests reads it.
     */
    public HomeScreenViewModel(ApiService apiService, DatabaseHelper databaseHelper) {
        this.apiService = apiService;
    }

    public LiveData<Either<AppConfigResponse, DraviviaException>> getWebAppConfigLiveData() {
        return webAppConfigLiveData;
    }

    public LiveData<Either<AppContentResponse, DraviviaException>> getAppContentLiveData() {
        return appContentLiveData;
    }

    public LiveData<SingleLiveEvent<Either<NextExpiringPointsResponse, DraviviaException>>> getNextExpiringPointsLiveData() {
        return nextExpiringPointsLiveData;
    }

    public LiveData<Either<UserDetailsResponse, DraviviaException>> getUserDetailsLiveData() {
        return userDetailsLiveData;
    }

    public LiveData<SingleLiveEvent<Either<Boolean, DraviviaException>>> getUpdateUserDetailsStatusLiveData() {
        return updateUserDetailsStatusLiveData;
    }

    public LiveData<Either<PointBalanceResponse, DraviviaException>> getPointBalanceLiveData() {
        return pointBalanceLiveData;
    }

    public LiveData<Either<OrderHistoryResponse, DraviviaException>> getImHereLiveData() {
        return imHereLiveData;
    }

    public LiveData<SingleLiveEvent<Either<ImHereResponse, DraviviaException>>> getMarkImHereLiveData() {
        return markImHereLiveData;
    }

    public LiveData<Either<GiftCardResponse, DraviviaException>> getDefaultGiftCardLiveData() {
        return defaultGiftCardLiveData;
    }

    public LiveData<SingleLiveEvent<Either<StoresResponse, DraviviaException>>> getLocationsLiveData() {
        return locationsLiveData;
    }

    public void getApplicationConfiguration(String clientId) {
        // setValue throws off the main thread, so every method reference here needs EitherCallback
        // to call it there.
        apiService.getApplicationConfiguration(clientId).enqueue(new EitherCallback<>(webAppConfigLiveData::setValue));
    }

    /** One page of the user's messages and one of their offers, each paged alike. */
    public void getAppContent(Paging paging) {
        // The page number and count are read when the call is made, so changing the Paging object
        // afterwards leaves a queued request unchanged.
        apiService.getAppContent(paging.getCurrentPage(), paging.getCount())
                .enqueue(new EitherCallback<>(appContentLiveData::setValue));
    }

    /** The points that expire first within the coming noOfDays days. */
    public void getNextExpirationPoints(int noOfDays) {
        // noOfDays is sent as given, with no check here for zero or negative values; each reply
        // gets a fresh wrapper, so each can be handled once.
        apiService.getNextExpiringPoints(noOfDays).enqueue(new EitherCallback<>(result ->
                nextExpiringPointsLiveData.setValue(new SingleLiveEvent<>(result))));
    }

    public void getUserDetails() {
        apiService.getUserDetails().enqueue(new EitherCallback<>(userDetailsLiveData::setValue));
    }

    /**
     * Java sees Either as invariant, so the cast goes through Either<?, ?>. It is unchecked, yet
     * it holds at run time, since only a Right reaches it and its value is the DraviviaException.
     */
    @SuppressWarnings("unchecked")
    public void updateUserDetails(UpdateUserDetailsRequest request) {
        // Any Left, whatever body it carries, becomes Left(true), so observers learn only that the
        // update went through; Right(e) stays Right(e).
        apiService.updateUserDetails(request).enqueue(new EitherCallback<>(result ->
                updateUserDetailsStatusLiveData.setValue(new SingleLiveEvent<>(result instanceof Either.Left
                        ? Either.left(true)
                        : (Either<Boolean, DraviviaException>) (Either<?, ?>) result))));
    }

    public void getPointBalance() {
        apiService.getPointBalance().enqueue(new EitherCallback<>(pointBalanceLiveData::setValue));
    }

    /**
     * A page of the user's open orders; with imHereOnly, only those the user can still say
     * "I'm here" for.
     */
    public void getImHere(Paging paging, boolean imHereOnly) {
        // The page lands unwrapped, so each new observer gets the last page again, unlike
        // markImHere's one-time result.
        apiService.getOpenOrders(paging.getCurrentPage(), paging.getCount(), imHereOnly)
                .enqueue(new EitherCallback<>(imHereLiveData::setValue));
    }

    /** Tells the store that the user has arrived for their waiting orders. */
    public void markImHere(ImHereRequest request) {
        // Wrapped, so a view that observes again after a rotation does not act on the same arrival
        // twice.
        apiService.markImHere(request).enqueue(new EitherCallback<>(result ->
                markImHereLiveData.setValue(new SingleLiveEvent<>(result))));
    }

    public void getDefaultGiftCard() {
        apiService.getDefaultGiftCard(null).enqueue(new EitherCallback<>(defaultGiftCardLiveData::setValue));
    }

    /** Stores near the request's location, nearest first. */
    public void getLocations(StoresRequest request) {
        // A new search replaces the wrapper, so an earlier result is lost if no active observer
        // reads it before the next reply arrives.
        apiService.searchStores(request).enqueue(new EitherCallback<>(result ->
                locationsLiveData.setValue(new SingleLiveEvent<>(result))));
    }
}
