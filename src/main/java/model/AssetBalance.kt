package model

/** Remaining training credits of the device (asset "cover_model_train_point"). */
data class AssetBalance(val balance: Int? = null)
