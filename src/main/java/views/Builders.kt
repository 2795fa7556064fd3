/*
 * Creates views in code, each through build: the new view gets MarginLayoutParams of the requested
 * size, the caller's block configures it, and then it is usually added to the receiver group. The
 * extension forms take the group as receiver; ViewBuilder repeats them with the parent as first
 * argument. SingleViewAdapter lets such a ready-made view sit in a RecyclerView as a single item.
 */
package views

import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.imageview.ShapeableImageView

/**
 * Gives [child] margin-capable params of the given size before [block] runs (blocks set margins),
 * then adds it to this group unless [attach] is false (the caller places it elsewhere).
 */
fun <T : View> ViewGroup.build(child: T, width: Int, height: Int, attach: Boolean, block: T.() -> Unit): T {
    // Set before the block so setMargins inside it edits these params in place; any params the
    // view already had are replaced.
    child.layoutParams = ViewGroup.MarginLayoutParams(width, height)
    child.block()
    // Adding comes after the block, so the block cannot rely on a parent; with attach false the
    // caller must add the view itself.
    if (attach) addView(child)
    return child
}

fun ViewGroup.textView(
    width: Int = WRAP_CONTENT,
    height: Int = WRAP_CONTENT,
    attach: Boolean = true,
    block: AppCompatTextView.() -> Unit = {},
): AppCompatTextView = build(AppCompatTextView(context), width, height, attach, block)

// The third positional argument of some callers is a style instead of the attach flag.
fun ViewGroup.textView(width: Int, height: Int, block: AppCompatTextView.() -> Unit): AppCompatTextView =
    build(AppCompatTextView(context), width, height, true, block)

fun ViewGroup.imageView(
    width: Int = WRAP_CONTENT,
    height: Int = WRAP_CONTENT,
    attach: Boolean = true,
    block: AppCompatImageView.() -> Unit = {},
): AppCompatImageView = build(AppCompatImageView(context), width, height, attach, block)

/**
 * A call of width, height and a trailing block resolves to this form, since Kotlin prefers the
 * overload that needs no default; it always attaches, like the default.
 */
fun ViewGroup.imageView(width: Int, height: Int, block: AppCompatImageView.() -> Unit): AppCompatImageView =
    build(AppCompatImageView(context), width, height, true, block)

fun ViewGroup.editText(
    width: Int = MATCH_PARENT,
    height: Int = WRAP_CONTENT,
    attach: Boolean = true,
    block: AppCompatEditText.() -> Unit = {},
): AppCompatEditText = build(AppCompatEditText(context), width, height, attach, block)

/** A vertical list unless the block sets another layout manager. */
fun ViewGroup.recyclerView(
    width: Int = MATCH_PARENT,
    height: Int = MATCH_PARENT,
    attach: Boolean = true,
    block: RecyclerView.() -> Unit = {},
): RecyclerView {
    val rv = RecyclerView(context)
    // Set before build so a layout manager set in the block wins; without one the list is
    // vertical.
    rv.layoutManager = LinearLayoutManager(context)
    return build(rv, width, height, attach, block)
}

/**
 * Width and height have no defaults here; plain views serve as spacers and lines, as in
 * addDivider.
 */
fun ViewGroup.view(width: Int, height: Int, attach: Boolean = true, block: View.() -> Unit = {}): View =
    build(View(context), width, height, attach, block)

/**
 * viewPager2, shapeableImageView and progressBar have no attach flag and always add the view.
 */
fun ViewGroup.viewPager2(
    width: Int = MATCH_PARENT,
    height: Int = MATCH_PARENT,
    block: ViewPager2.() -> Unit = {},
): ViewPager2 = build(ViewPager2(context), width, height, true, block)

fun ViewGroup.shapeableImageView(
    width: Int,
    height: Int,
    block: ShapeableImageView.() -> Unit = {},
): ShapeableImageView = build(ShapeableImageView(context), width, height, true, block)

/**
 * Indeterminate is set before the block runs, so the block can still turn it off.
 */
fun ViewGroup.progressBar(
    width: Int = WRAP_CONTENT,
    height: Int = WRAP_CONTENT,
    block: ProgressBar.() -> Unit = {},
): ProgressBar = build(ProgressBar(context).apply { isIndeterminate = true }, width, height, true, block)

/** Parent-first forms of the builders above. */
object ViewBuilder {
    // The ViewBuilder forms forward to the extensions; only textView, textViewWithFlag and view
    // can skip attaching.
    @JvmStatic fun textView(
        parent: ViewGroup,
        width: Int = WRAP_CONTENT,
        height: Int = WRAP_CONTENT,
        attach: Boolean = true,
        block: AppCompatTextView.() -> Unit = {},
    ): AppCompatTextView = parent.textView(width, height, attach, block)

    @JvmStatic fun textView(parent: ViewGroup, width: Int, height: Int, block: AppCompatTextView.() -> Unit): AppCompatTextView =
        parent.textView(width, height, true, block)

    /** [flag] is the attach flag. */
    @JvmStatic fun textViewWithFlag(
        parent: ViewGroup,
        width: Int,
        height: Int,
        flag: Boolean,
        block: AppCompatTextView.() -> Unit,
    ): AppCompatTextView = parent.textView(width, height, flag, block)

    @JvmStatic fun imageView(
        parent: ViewGroup,
        width: Int = WRAP_CONTENT,
        height: Int = WRAP_CONTENT,
        block: AppCompatImageView.() -> Unit = {},
    ): AppCompatImageView = parent.imageView(width, height, true, block)

    @JvmStatic fun editText(
        parent: ViewGroup,
        width: Int = MATCH_PARENT,
        height: Int = WRAP_CONTENT,
        block: AppCompatEditText.() -> Unit = {},
    ): AppCompatEditText = parent.editText(width, height, true, block)

    @JvmStatic fun recyclerView(
        parent: ViewGroup,
        width: Int = MATCH_PARENT,
        height: Int = MATCH_PARENT,
        block: RecyclerView.() -> Unit = {},
    ): RecyclerView = parent.recyclerView(width, height, true, block)

    @JvmStatic fun view(parent: ViewGroup, width: Int, height: Int, attach: Boolean = true, block: View.() -> Unit = {}): View =
        parent.view(width, height, attach, block)

    @JvmStatic fun viewPager2(
        parent: ViewGroup,
        width: Int = MATCH_PARENT,
        height: Int = MATCH_PARENT,
        block: ViewPager2.() -> Unit = {},
    ): ViewPager2 = parent.viewPager2(width, height, block)

    @JvmStatic fun progressBar(
        parent: ViewGroup,
        width: Int = WRAP_CONTENT,
        height: Int = WRAP_CONTENT,
        block: ProgressBar.() -> Unit = {},
    ): ProgressBar = parent.progressBar(width, height, block)

    @JvmStatic fun shapeableImageView(
        parent: ViewGroup,
        width: Int,
        height: Int,
        block: ShapeableImageView.() -> Unit = {},
    ): ShapeableImageView = parent.shapeableImageView(width, height, block)
}

/**
 * 0.5 dp rounds with halves up: 1 px at density 1.0 and 2.0, 2 px at density 3.0.
 */
fun ViewGroup.addDivider(height: Int = dp(0.5)): View =
    view(MATCH_PARENT, height) { setBackgroundColor(colorOf(com.cydetro.ralnerix.R.color.colorBackground)) }

/** Wraps one ready-made view as a one-item adapter, e.g. a header inside a ConcatAdapter. */
class SingleViewAdapter(private val view: View) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int = 1

    /**
     * A view has only one parent, so it is taken from any earlier one first; this also covers a
     * second call after the first holder was dropped.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        (view.parent as? ViewGroup)?.removeView(view)
        // New RecyclerView params drop any margins set on the view before; the item spans the
        // list's width.
        view.layoutParams = RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        return object : RecyclerView.ViewHolder(view) {}
    }

    /**
     * Nothing to bind: the single item's content is whatever the view already shows.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = Unit
}
