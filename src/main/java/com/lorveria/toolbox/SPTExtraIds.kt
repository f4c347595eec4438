package com.lorveria.toolbox

/**
 * Optional user identifiers. All fields default to null.
 *
 * @property email            The user's email address.
 * @property emailHash        A hash of the user's email address.
 * @property phone            The user's phone number.
 * @property id5UniversalID   The user's ID5 Universal ID, if available.
 */
data class SPTExtraIds(
    var email: String? = null,
    var emailHash: String? = null,
    var phone: String? = null,
    var id5UniversalID: String? = null
)
