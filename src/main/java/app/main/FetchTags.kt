package app.main

import app.ralnerix.api.ApiRepositoryHolder
import util.AppConstants

/**
 * Requests the homepage tags in the given display language.
 */
suspend fun fetchTags(string: String) = ApiRepositoryHolder.service.getTags(string, AppConstants.keyFrom)
