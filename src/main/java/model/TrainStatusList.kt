package model

import entity.GenerationStatus

/** The device's training jobs as the server knows them. */
data class TrainStatusList(val trains: List<GenerationStatus>? = null)
