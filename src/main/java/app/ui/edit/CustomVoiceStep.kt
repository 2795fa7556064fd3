package app.ui.edit

/** The pages of the custom-voice wizard, in the order a user meets them. */
enum class CustomVoiceStep { GUIDE, UPLOAD, PASTE, EDIT }
