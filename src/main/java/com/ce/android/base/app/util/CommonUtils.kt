/*
 * Stateless helpers for an Android app. They map card type strings to drawables, build support
 * e-mail intents from string resources, brand flags and cached user details, and reformat
 * timestamps and calendar days. They also draw pager dots, start location services once
 * permissions are granted, apply the brand's button text case and check for a stored access token.
 * Places address components are turned into an Address and back into one line, and exceptions are
 * reported to Crashlytics. Several helpers read brand settings and the cache from the application
 * singleton, so they assume that instance already exists when called.
 */
package com.ce.android.base.app.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.util.brand.IBrandProperties
import com.google.android.libraries.places.api.model.AddressComponents
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.crashlytics.setCustomKeys
import com.dravivia.sdk.data.jackson.Address
import com.dravivia.sdk.data.jackson.user.UserDetailsResponse
import com.kizitonwose.calendarview.model.CalendarDay

import java.text.ParseException
import java.text.SimpleDateFormat
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object CommonUtilsKt {

    private val TAG: String = CommonUtilsKt::class.java.simpleName

    /**
     * Matching is by case-sensitive substring, and the first branch that matches wins. So
     * "mastercard" gives the mastercard drawable, while "Visa" with a capital falls through to the
     * default card. A string containing both "visa" and "master" resolves to visa because that
     * check comes first.
     */
    fun getCreditCardImage(type:String):Int{

        var image = R.drawable.ic_card_default
        if (type.contains("visa"))
            image = R.drawable.visa_card

        else if (type.contains("master"))
            image = R.drawable.mastercard

        else if (type.contains("amex") || type.contains("american"))
            image = R.drawable.amex_card

        else if (type.contains("dinersclub") || type.contains("diners"))
            image = R.drawable.ic_card_dinersclub

        else if (type.contains("discover"))
            image = R.drawable.ic_card_discover

        else if (type.contains("jcb"))
            image = R.drawable.ic_card_jcb

        else if (type.contains("laser"))
            image = R.drawable.ic_card_laser

        else if (type.contains("maestro"))
            image = R.drawable.ic_card_maestro

        return image
    }

    /**
     * The body is built in up to three parts. First comes the intro plus its separator, only when
     * the brand enables it; otherwise it starts empty. Next come user id and e-mail lines, only
     * when user details are cached and the brand enables them. Last comes the bottom separator
     * plus closing text, when enabled. The subject is the resource prefix followed by subjectText,
     * and it is attached only if it is not blank after trimming.
     */
    fun contactUsViaEmail(context: Context, subjectText:String = "") {

        var fullSubjectText = context.getString(R.string.email_subject_text) + subjectText

        val email = Intent().apply {
            // ACTION_SENDTO with a bare mailto: URI limits the handlers to e-mail apps. The
            // recipient comes from EXTRA_EMAIL instead of the URI.
            action = Intent.ACTION_SENDTO
            data = Uri.parse("mailto:")
            putExtra(Intent.EXTRA_EMAIL, arrayOf(context.getString(R.string.email_address_text)))
            if (fullSubjectText.trim().length > 0) {
                putExtra(Intent.EXTRA_SUBJECT, fullSubjectText)
            }
        }
        val userDetails = DraviviaAplication.getDraviviaAplicationInstance().simpleCacheManager.get("user_details_cache")
        var emailTopBodyContentGuideText:String = context.getString(R.string.email_body_top_body_intro_text)
        val emailTopBodyDividerText = context.getString(R.string.email_body_top_body_top_separator)
        val emailBottomBodyMessageText = context.getString(R.string.email_body_top_body_closing_text)
        val emailBottomBodyDividerText = context.getString(R.string.email_body_top_body_bottom_separator)
        if(DraviviaAplication.getDraviviaAplicationInstance().brand.isEnableTopBodyContentGuidText)
        {
            emailTopBodyContentGuideText = emailTopBodyContentGuideText + emailTopBodyDividerText
        }else{
            emailTopBodyContentGuideText= ""
        }
        if(userDetails != null && DraviviaAplication.getDraviviaAplicationInstance().brand.isEnabledBodyForContactUsEmail) {
            // The cache entry is read as a UserDetailsResponse, and each line is appended only
            // when its field is non-empty according to CommonUtils.isStringEmpty.
            var userDetailsResponse = userDetails as UserDetailsResponse
            if (!CommonUtils.isStringEmpty(userDetailsResponse.userId)) {
                emailTopBodyContentGuideText =
                    emailTopBodyContentGuideText + context.getString(
                        R.string.email_body_user_id,
                        userDetailsResponse.userId
                    )
            }

            if (!CommonUtils.isStringEmpty(userDetailsResponse.email)) {
                emailTopBodyContentGuideText =
                    emailTopBodyContentGuideText + context.getString(
                        R.string.email_body_user_email,
                        userDetailsResponse.email
                    )
            }
        }
        if(DraviviaAplication.getDraviviaAplicationInstance().brand.isEnableBottomBodyContentGuidText)
        {
            emailTopBodyContentGuideText = emailTopBodyContentGuideText + emailBottomBodyDividerText + emailBottomBodyMessageText
        }
        email.putExtra(Intent.EXTRA_TEXT,emailTopBodyContentGuideText)
        // The chooser is given a null title, so the system's default chooser title is used and the
        // chooser is shown on every call.
        context.startActivity(Intent.createChooser(email, null))

    }

    /**
     * This builds a plain support e-mail from fixed string resources. Unlike contactUsViaEmail, it
     * uses no brand flags or cached user data, and the subject and body are each attached only
     * when non-blank.
     */
    fun ContactViaEmail(context: Context) {
        val emailSubject = context.getString(R.string.contact_via_email_subject_text)
        val emailBody = context.getString(R.string.contact_via_email_body_text)

        val emailIntent = Intent().apply {
            action = Intent.ACTION_SENDTO
            data = Uri.parse("mailto:")
            putExtra(Intent.EXTRA_EMAIL, arrayOf(context.getString(R.string.contact_via_email_address_text)))
            if (emailSubject.trim().length > 0) {
                putExtra(Intent.EXTRA_SUBJECT, emailSubject)
            }
            if (emailBody.trim().length > 0) {
                putExtra(Intent.EXTRA_TEXT, emailBody)
            }
        }

        context.startActivity(Intent.createChooser(emailIntent, null))

    }

    /**
     * The input is always parsed with the fixed pattern in UTC, whatever dateFormat is passed;
     * dateFormat and timeZone control only the output. For example, "T10:00:00" formatted with the
     * default pattern in "GMT+02:00" reads "T12:00:00". If parsing fails, the original string is
     * returned unchanged.
     */
    fun getDateTimeString(
            dateString: String,
            dateFormat: SimpleDateFormat = SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss",
                Locale.US
            ),
            timeZone: String = "UTC"
        ): String {
            var formattedDateString: String = dateString

            val df = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
            df.timeZone = TimeZone.getTimeZone("UTC")
            var tempDate: Date? = null
            try {
                tempDate = df.parse(dateString)
            } catch (ex: ParseException) {
                android.util.Log.v(TAG, "[format.parse(dateString)] Exception Occurred:" + ex.message)
                ex.printStackTrace()
            }
            // This sets the time zone on the caller's formatter object, so a formatter passed in
            // keeps this zone after the call.
            dateFormat.timeZone = TimeZone.getTimeZone(timeZone)
            if (tempDate != null) {
                formattedDateString = dateFormat.format(tempDate)
            } else {
                android.util.Log.v(TAG, "tempDate == null")
            }
            return formattedDateString
        }

    /**
     * Dot positions are 1-based. With length 3 and position 2 the result is unselected, selected,
     * unselected. A position of 0 or above length highlights no dot, and a length of 0 or less
     * leaves the layout empty because it is cleared first.
     */
    fun setDotsLayout(context: Context, layout: LinearLayout, length: Int, position: Int) {
        layout.removeAllViews()

        for (i in 1..length) {
            var image: ImageView = ImageView(context)
            if (i == position) {
                image.setImageDrawable(
                    ContextCompat.getDrawable(
                        context, R.drawable.credit_card_item_selected
                    )
                )
            } else {
                image.setImageDrawable(
                    ContextCompat.getDrawable(
                        context, R.drawable.credit_card_item_unselected
                    )
                )
            }

            val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // setMargins takes pixels, so the 4-pixel side gaps are not scaled for screen density.
            params.setMargins(4, 0, 4, 0)
            layout.addView(image, params)
        }
    }

    /**
     * Location services start only when both fine and coarse location are already granted. If
     * either is missing, nothing happens, and no permission is requested here.
     */
    fun initLocationServices(activity: Activity) {
        if (ActivityCompat.checkSelfPermission(
                activity,
                android.Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                activity,
                android.Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            LocationUtil.getInstance().initializeLocationServices(activity, true, false)
        }
    }

    /**
     * Upper and lower case use the device's default locale, camel case goes through
     * CommonUtils.convertToCamelCase, and any other display type returns the text as given.
     */
    fun getHomeButtonTextCase(text: String): String{
        val homeScreenButtonCase = DraviviaAplication.getDraviviaAplicationInstance().brand.homeScreenButtonCase
        if(homeScreenButtonCase == IBrandProperties.AppTextViewDisplayType.UPPER_CASE)
        {
            return text.toUpperCase(Locale.getDefault())
        }
        else if(homeScreenButtonCase == IBrandProperties.AppTextViewDisplayType.CAMEL_CASE)
        {
            return CommonUtils.convertToCamelCase(text)
        }
        else if(homeScreenButtonCase == IBrandProperties.AppTextViewDisplayType.LOWER_CASE)
        {
            return text.toLowerCase(Locale.getDefault())
        }
        return text;
    }

    fun getDateStringForCalenderSelectedDay(day: CalendarDay) : String{
        var dateString = ""
        // The pattern gives the full weekday name, the full month name, a two-digit day and a
        // four-digit year. Names come out in the default locale.
        val formatter = DateTimeFormatter.ofPattern("EEEE MMMM dd, yyyy")
        try{
            dateString = day.date.format(formatter)
        } catch (e: ParseException) {
            dateString = day.toString()
            android.util.Log.v(TAG, "[getDateStringForCalenderSelectedDay] Exception Occurred:" + e.message)
        }
        return dateString
    }

    /**
     * Returns true only when the "myPreference" store holds a non-empty "access_token". The
     * token's validity or expiry is not checked.
     */
    fun isAuth(context: Context):Boolean{
        val sharedPreferences =
            context.getSharedPreferences("myPreference", Context.MODE_PRIVATE)
        val authToken = sharedPreferences.getString("access_token","")
        if(authToken == null || authToken.isEmpty())
            return false
        return true
    }

    /**
     * Latitude and longitude are copied as given. Each component is tested against every type, so
     * one component may fill several fields, and a later component with the same type overwrites
     * an earlier one. Street number goes to street1 and route to street2, and fields with no
     * matching component keep whatever value Address() gives them.
     */
    fun constructTheAddress(addressComponents: AddressComponents, latitude: Double, longitude: Double): Address {

        var address = Address()
        address.lat = latitude

        address.lon = longitude

        for (component in addressComponents.asList()){

            if (component.types.contains("street_number"))
                address.street1 = component.name

            if (component.types.contains("route"))
                address.street2 = component.name

            if (component.types.contains("locality"))
                address.city = component.name

            if (component.types.contains("administrative_area_level_1"))
                address.state = component.name

            if (component.types.contains("country"))
                address.country = component.name

            if (component.types.contains("postal_code"))
                address.postalCode = component.name


        }
        return address
    }

    /**
     * Non-blank fields are joined with ", " in street, city, state and country order, and the
     * postal code is left out. For example, street1 "12", city "Springfield" and a blank country
     * first build "12, Springfield, ", which trimEnd reduces to "12, Springfield".
     */
    fun getFormattedAddress(address: Address): String {
        val builder = StringBuilder()

        if (!address.street1.isNullOrBlank()) {
            builder.append("${address.street1}, ")
        }

        if (!address.street2.isNullOrBlank()) {
            builder.append("${address.street2}, ")
        }

        if (!address.city.isNullOrBlank()) {
            builder.append("${address.city}, ")
        }

        if (!address.state.isNullOrBlank()) {
            builder.append("${address.state}, ")
        }

        if (!address.country.isNullOrBlank()) {
            builder.append(address.country)
        }

        return builder.toString().trimEnd(',', ' ') // Remove trailing comma and space
    }
    /**
     * The optional message is logged and the keys are set before the exception is recorded, so
     * both are attached to this non-fatal report. Values of types other than those listed,
     * including null, are stored as their toString() text, and a null value becomes "null".
     */
    fun setCustomCrashlyticsException(
        exception: Exception,
        logMessage: String? = null,
        keys: Map<String, Any?>? = null
    ) {
        val crashlytics = FirebaseCrashlytics.getInstance()

        // Log optional message
        logMessage?.let { crashlytics.log(it) }

        // Add custom keys
        crashlytics.setCustomKeys {
            // Each value is matched to the typed key overload so that Crashlytics stores its
            // native type. When keys is null, no keys are added.
            keys?.forEach { (key, value) ->
                when (value) {
                    is String -> key(key, value)
                    is Boolean -> key(key, value)
                    is Int -> key(key, value)
                    is Long -> key(key, value)
                    is Float -> key(key, value)
                    is Double -> key(key, value)
                    else -> key(key, value.toString())
                }
            }
        }

        // Record exception
        crashlytics.recordException(exception)
    }
}
