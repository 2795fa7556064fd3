/*
 * Declares a class that takes a UserMetadata but keeps no property and has no body.
 */
package app.auth.model

import app.metadata.UserMetadata

class UserMetadataValidator(userMetadata: UserMetadata)
