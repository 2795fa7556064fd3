package model

/** A fresh id for the next training upload. */
data class TrainIdModel(val id: String? = null)
