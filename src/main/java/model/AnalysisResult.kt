package model

/** Per searched term, the kind the server took it for (e.g. "song", "artist"). */
data class AnalysisResult(val terms: Map<String, String>? = null)
