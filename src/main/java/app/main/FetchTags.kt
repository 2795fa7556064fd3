package app.main

import app.ralnerix.api.ApiRepositoryHolder
import util.AppConstants

/**
 * Requests the homepage tags in the given display language.
 */
suspend fun fetchTags(displayLang: String) = ApiRepositoryHolder.service.getTags(displayLang, AppConstants.keyFrom)
