/*
 * Fetches the user's app offers and milestone points. Each request feeds a plain, non-event
 * LiveData that keeps the last Either, so an observer that attaches later still sees the latest
 * answer. The method references hand each EitherCallback result straight to setValue, which runs
 * on the main thread when the service comes from NetworkClient.
 */
package com.dravivia.sdk.repositories.common;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dravivia.sdk.data.jackson.Paging;
import com.dravivia.sdk.data.jackson.appcontent.AppOffersResponse;
import com.dravivia.sdk.data.jackson.point.PointBalanceResponse;
import com.dravivia.sdk.exceptions.DraviviaException;
import com.dravivia.sdk.network.ApiService;
import com.dravivia.sdk.network.EitherCallback;
import com.dravivia.sdk.utility.Either;

import java.util.HashMap;
import java.util.Map;

/**
 * The user's app offers, a page at a time, with the status each has for the user (the loyalty
 * milestones the user's points reach unlock theirs).
 */
public class LoyaltyRepository {

    private final ApiService apiService;

    private final MutableLiveData<Either<AppOffersResponse, DraviviaException>> appOfferLiveData = new MutableLiveData<>();
    private final MutableLiveData<Either<PointBalanceResponse, DraviviaException>> milestonePointsLiveData = new MutableLiveData<>();

    public LoyaltyRepository(ApiService apiService) {
        this.apiService = apiService;
    }

    public LiveData<Either<AppOffersResponse, DraviviaException>> getAppOfferLiveData() {
        return appOfferLiveData;
    }

    public LiveData<Either<PointBalanceResponse, DraviviaException>> getMilestonePointsLiveData() {
        return milestonePointsLiveData;
    }

    public void getMilestonePoints() {
        apiService.getMilestonePoints().enqueue(new EitherCallback<>(milestonePointsLiveData::setValue));
    }

    /** paging: its count per page and currentPage, from 1. */
    public void getAppOffers(Paging paging, boolean loyaltyOnly) {
        // This map becomes the JSON body, with values boxed as Integer and Boolean, which is why
        // the ApiService parameter is a Map of Any. For example, count 10, page 2 and loyaltyOnly
        // false give {"count":10,"currentPage":2,"loyaltyOnly":false}, with key order unspecified.
        // paging must not be null.
        Map<String, Object> request = new HashMap<>();
        request.put("count", paging.getCount());
        request.put("currentPage", paging.getCurrentPage());
        request.put("loyaltyOnly", loyaltyOnly);
        apiService.getAppOffers(request).enqueue(new EitherCallback<>(appOfferLiveData::setValue));
    }
}
