package com.dravivia.sdk.viewmodels

import androidx.lifecycle.LiveData
import com.dravivia.sdk.data.jackson.Paging
import com.dravivia.sdk.data.jackson.appcontent.AppOffersResponse
import com.dravivia.sdk.data.jackson.point.PointBalanceResponse
import com.dravivia.sdk.exceptions.DraviviaException
import com.dravivia.sdk.network.NetworkClient
import com.dravivia.sdk.repositories.common.LoyaltyRepository
import com.dravivia.sdk.utility.Either

/**
 * Milestone loyalty: the user's app offers, paged, with the status each has for the user.
 */
class LoyaltyViewModel : BaseViewModel() {

    private val loyaltyRepository = LoyaltyRepository(NetworkClient.getService(null))

    val appOfferLiveData: LiveData<Either<AppOffersResponse, DraviviaException>> =
        loyaltyRepository.appOfferLiveData

    val milestonePointsLiveData: LiveData<Either<PointBalanceResponse, DraviviaException>> =
        loyaltyRepository.milestonePointsLiveData

    /** loyaltyOnly leaves out the offers that are not loyalty offers. */
    fun getAppOffers(paging: Paging, loyaltyOnly: Boolean) = loyaltyRepository.getAppOffers(paging, loyaltyOnly)

    fun getMilestonePoints() = loyaltyRepository.getMilestonePoints()
}
