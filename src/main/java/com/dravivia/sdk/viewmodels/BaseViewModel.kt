package com.dravivia.sdk.viewmodels

import androidx.lifecycle.ViewModel

/**
 * Base of the SDK's view models.
 */
open class BaseViewModel : ViewModel()
