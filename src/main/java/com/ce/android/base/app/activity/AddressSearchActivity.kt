/*
 * Lets the user type an address, lists Places autocomplete predictions for it, and returns the
 * chosen place to the calling activity as an activity result. onCreate inflates the layout and
 * calls initialization, which creates the Places client only when the brand supplies a key and
 * attaches an empty adapter. The three listener setup calls then wire the back button, the close
 * button and the search field. Each text change sends a prediction request whose response switches
 * between the list and the no-result message. Tapping a prediction calls onItemClick, which
 * fetches that place, puts it into result extras under the companion keys and finishes.
 */
package com.ce.android.base.app.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.adapters.AddressListAdapter
import com.ce.android.base.app.databinding.ActivityAddressSearchBinding
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.CustomAlertDialog
import com.ce.android.base.app.util.afterTextChanged
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FetchPlaceResponse
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse
import com.google.android.libraries.places.api.net.PlacesClient

class AddressSearchActivity : AppCompatActivity() {

  private lateinit var viewBinding: ActivityAddressSearchBinding
  /**
   * Assigned only when the brand has a non-empty key; the search listener checks isInitialized
   * first, so without a key typing only toggles the close button.
   */
  private lateinit var placesClient: PlacesClient
  private lateinit var addressListAdapter: AddressListAdapter

  /**
   * Extra keys a caller reads from the result intent; LATITUDE and LONGITUDE hold doubles and are
   * present only when the fetched place has a location.
   */
  companion object {
    const val LATITUDE = "latitude_key"
    const val LONGITUDE = "longitude_key"
    const val ADDRESS = "address_key"
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    // The theme is set before super.onCreate so that it applies when the window and views are
    // created.
    setTheme(R.style.AppThemeMaterial)
    super.onCreate(savedInstanceState)
    viewBinding = ActivityAddressSearchBinding.inflate(layoutInflater)
    setContentView(viewBinding.root)
    // This must run before the listener setup below, because those listeners use viewBinding and
    // the adapter it prepares.
    initialization()

    onClickBackImageButton()
    onClickCloseImageButton()
    onSearchTextChangeListener()
  }

  /**
   * Call all one time initialization methods in this function.
   */
  private fun initialization() {
    val apiToken = DraviviaAplication.getDraviviaAplicationInstance().brand.placesApiKey
    if (!apiToken.isNullOrEmpty()) {
      // Initialize the SDK
      Places.initializeWithNewPlacesApiEnabled(applicationContext, apiToken)
      // Create a new PlacesClient instance
      placesClient = Places.createClient(this)
    }

    viewBinding.closeButton.visibility = View.GONE

    viewBinding.noResultContainer.visibility = View.GONE

    // The list starts empty until the first successful response; the adapter passes the tapped
    // prediction's place id to onItemClick.
    addressListAdapter = AddressListAdapter(emptyList(), ::onItemClick)

    viewBinding.addressRecyclerView.layoutManager =
      LinearLayoutManager(this)
    viewBinding.addressRecyclerView.adapter = addressListAdapter
  }

  /**
   * Click on back button, close current screen.
   */
  private fun onClickBackImageButton() {
    viewBinding.backButton.setOnClickListener {
      onBackPressed()
    }
  }

  /**
   * Click on close button, clear search text.
   */
  private fun onClickCloseImageButton() {
    viewBinding.closeButton.setOnClickListener {
      // Clear search text.
      viewBinding.searchEditText.setText("")
    }
  }

  /**
   * Query place predictions whenever the search text changes.
   */
  private fun onSearchTextChangeListener() {
    viewBinding.searchEditText.afterTextChanged {
      // Show close button only when there is text.
      if (it.isNotEmpty()) {
        viewBinding.closeButton.visibility = View.VISIBLE
      } else {
        viewBinding.closeButton.visibility = View.GONE
      }

      // Reading an uninitialized lateinit property throws, so this guard keeps requests from
      // running when no key was configured.
      if (!::placesClient.isInitialized) return@afterTextChanged

      val request =
        FindAutocompletePredictionsRequest.builder()
          .setQuery(it)
          .build()

      // When a client is available, a new request is sent on every text change, including when
      // the text is cleared.
      val task = placesClient.findAutocompletePredictions(request)

      // Each successful response sets visibility on its own: any predictions show the list and
      // replace the adapter data, and none hides the list.
      task.addOnSuccessListener { response: FindAutocompletePredictionsResponse ->
        val predictions = response.autocompletePredictions
        if (!predictions.isNullOrEmpty()) {
          viewBinding.addressRecyclerView.visibility = View.VISIBLE
          viewBinding.noResultContainer.visibility = View.GONE
          addressListAdapter.updateData(predictions)
        } else {
          viewBinding.addressRecyclerView.visibility = View.GONE
          // With empty text and no predictions, the list and the no-result message are both hidden.
          if (it.isNotEmpty()) {
            viewBinding.noResultContainer.visibility = View.VISIBLE
            // The message is built from the field's text as it is when the response arrives, not
            // from the query that was sent.
            viewBinding.noResultTextView.text =
              getString(
                R.string.no_address_result_text,
                viewBinding.searchEditText.text
              )
          } else {
            viewBinding.noResultContainer.visibility = View.GONE
          }
        }
      }.addOnFailureListener {
        // A failed prediction request leaves the list and the messages as they were and only shows
        // the generic error dialog.
        CommonUtils.displayAlertDialog(supportFragmentManager, null, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null)
      }
    }
  }

  /**
   * Fetch the selected place and return its address and location to the caller.
   */
  private fun onItemClick(placesId: String) {
    val placeFields = listOf(Place.Field.FORMATTED_ADDRESS, Place.Field.LOCATION, Place.Field.ADDRESS_COMPONENTS)
    // Only the formatted address, location and address components are requested for the tapped
    // place id.
    val request = FetchPlaceRequest.newInstance(placesId, placeFields)

    placesClient.fetchPlace(request)
      .addOnSuccessListener { response: FetchPlaceResponse ->
        Intent().run {
          putExtra(ADDRESS, response.place.addressComponents)
          response.place.location?.let {
            putExtra(LATITUDE, it.latitude)
            putExtra(LONGITUDE, it.longitude)
          }
          // RESULT_OK is set even when the location is null, so the caller may receive ADDRESS
          // without coordinates.
          setResult(Activity.RESULT_OK, this)
          finish()
        }
      }.addOnFailureListener {
        // On failure no result is set and the screen stays open, so the user can pick again.
        CommonUtils.displayAlertDialog(supportFragmentManager, null, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null)
      }
  }
}
