/*
 * Maps a CoverItem to its id, for use as a selector function.
 */
package app.main

import model.CoverItem

object ValueSelector : (CoverItem) -> Any? {
    override fun invoke(item: CoverItem) = item.id
}
