/*
 * Serializable pair of an identifier and a display name.
 */
package com.ixvinix.glabels.filter.model

import java.io.Serializable

class LabelIdentity(val identifier: String,
                    val displayName: String) : Serializable
