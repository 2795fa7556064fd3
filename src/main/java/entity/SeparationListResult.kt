/*
 * Wraps a result list that may be absent, null by default.
 */
package entity

data class SeparationListResult(val list: List<SeparationResult>? = null)
