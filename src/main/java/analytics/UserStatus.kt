/*
 * Mutable holder for a VIP status string, "NOT_VIP" by default.
 */
package analytics

class UserStatus(
    var isVip: String = "NOT_VIP",
)
