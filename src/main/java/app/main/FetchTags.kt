package app.main

import app.ralnerix.api.ApiRepositoryHolder
import helpers.AppConstants

/**
 * Requests homepage tags for the given string in the current AppConstants.language.
 */
suspend fun fetchTags(string: String) = ApiRepositoryHolder.service.getHomepageTags(string, AppConstants.language)
