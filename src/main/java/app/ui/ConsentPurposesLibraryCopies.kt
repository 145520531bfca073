// Kinds 1, 3, 4, 6, 7, 8, 9 and 12 of ConsentPurposes, with the constructors of kinds 3 and 9:
// second copies of androidx.lifecycle switchMap, Compose runtime, runtime-livedata, saveable,
// foundation scroll and text code and Braze user code that the libraries on the class path hold;
// the else kind: another version's category-tab code that needs classes this app doesn't
// hold (app.player2.PageChangeDispatcher, HomeCategoryFragment's tab members). No app code creates
// these kinds (the app creates kinds 0, 2, 5, 10 and 11, the last four under the name
// MultiActionFunction). Kept outside the build for good (README).
package app.ui

import app.coroutines.b0_2
import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import app.home.CategoryNavigationInfo
import app.home.HomeCategoryFragment
import app.home.NewsTabAdapter
import app.model.MenuItemEntity
import app.player2.PageChangeDispatcher
import app.tabs.TabSelectedListener
import app.dispatch4.MultiCallback
import app.seek.c2_2
import app.seek.i_2
import app.seek.s2_2
import com.braze.BrazeUser
import com.braze.enums.Month
import com.google.android.material.tabs.TabLayout
import g2.b1_2
import app.db.queries.s_2
import to.n1_2
import java.util.concurrent.CancellationException

private class ConsentPurposesLibraryCopies(
	val first: Any?,
	val second: Any?,
	val third: Any?,
	val kind: Int
) {
	/**
	 * The scope argument is not stored; only node, job and scrollScope are captured, with kind 3.
	 */
	constructor(node: i_2, scope: s2_2, job: n1_2, scrollScope: c2_2) : this(node, job, scrollScope, 3)


	/**
	 * The flag is ignored; this constructor always selects kind 9.
	 */
	constructor(first: MutableState<*>, second: ArrayList<*>, third: List<*>, flag: Boolean) : this(first = first, second = second, third = third, kind = 9)
}

private fun libraryCopies(kind: Int, first: Any?, second: Any?, third: Any?, p1: Any?): Any? = when (kind) {
			1 -> {
				val function = second as (Any?) -> Any?
				val ref = first as Ref.ObjectRef<Any?>
				val mediator = third as MediatorLiveData<Any?>
				val newSource = function.invoke(p1) as LiveData<Any?>?
				val current = ref.element
				// Only re-wire the mediator when the mapped source actually changed.
				if (current !== newSource) {
					// The observer for the old source is removed before the new source is added,
					// so the mediator never follows both at once.
					if (current != null) {
						mediator.removeSource(current as LiveData<Any?>)
					}
					ref.element = newSource
					if (newSource != null) {
						mediator.addSource(newSource, FunctionObserver(1, b0_2(mediator, 3)))
					}
				}
				Unit
			}
			3 -> {
				val node = first as i_2
				val job = second as n1_2
				val scrollScope = third as c2_2
				val delta = p1 as Float
				val direction = if (node.q) 1.0f else -1.0f
				val scaled = direction * delta
				val logic = node.p
				val offset = logic.e(logic.h(scaled))
				val scrollLogic = scrollScope.a
				// The consumed amount is multiplied by direction again, so it is in the same sign
				// convention as delta.
				val consumed = logic.g(logic.e(scrollLogic.c(scrollLogic.k, offset, 1))) * direction
				// Stop the animation when the scroll could not be fully applied.
				if (Math.abs(consumed) < Math.abs(delta)) {
					val cause = CancellationException(
						"Scroll animation cancelled because scroll was not consumed ($consumed < $delta)"
					)
					cause.initCause(null)
					job.a(cause)
				}
				Unit
			}
			4 -> {
				val liveData = first as LiveData<Any?>
				val owner = second as LifecycleOwner
				val state = third as MutableState<Any?>
				val observer = Observer<Any?> { state.value = it }
				liveData.observe(owner, observer)
				(p1 as DisposableEffectScope).onDispose { liveData.removeObserver(observer) }
			}
			6 -> (p1 as BrazeUser).setDateOfBirth(
				first as Int,
				second as Month,
				third as Int
			)
			7 -> (p1 as BrazeUser).setLocationCustomAttribute(
				first as String,
				second as Double,
				third as Double
			)
			8 -> {
				val holder = first as f1.f_2
				val entry = third as f1.k
				val key = second
				val registry = holder.b
				// A duplicate key throws before anything is removed or registered, so the holder
				// is left unchanged.
				if (registry.a(key)) {
					throw IllegalArgumentException("Key $key was used multiple times ")
				}
				holder.a.remove(key)
				registry.m(key, entry)
				f1.e_2(holder, key, entry)
			}
			9 -> {
				val state: State<*> = first as MutableState<*>
				val items = second as ArrayList<*>
				val extraItems = third as List<*>
				val scope = p1 as b1_2
				// The flag stays set while both lists are processed and is cleared before the
				// state is read.
				scope.a = true
				val size = items.size
				for (i in 0 until size) {
					(items[i] as s_2).b(scope)
				}
				val extraSize = extraItems.size
				for (i in 0 until extraSize) {
					(extraItems[i] as s_2).b(scope)
				}
				scope.a = false
				state.value
				Unit
			}
			12 -> {
				val ref = first as Ref.BooleanRef
				val target = second as AnnotatedString.Range<*>
				val style = third as SpanStyle?
				val range = p1 as AnnotatedString.Range<*>
				val result: AnnotatedString.Range<*>
				// Once the target range has been seen, a matching styled range takes the given style.
				if (ref.element) {
					val item = range.item
					val end = range.end
					val start = range.start
					if (item is SpanStyle && start == target.start && end == target.end) {
						// With no style given, a default SpanStyle is built for each replacement.
						val replacement = style ?: SpanStyle()
						result = AnnotatedString.Range(replacement, start, end)
					} else {
						result = range
					}
				} else {
					result = range
				}
				// The flag is updated only after the result is chosen, so it records whether the
				// previous range equalled target. With ranges target then X, where X is a SpanStyle
				// with the same start and end, X is the one that gets replaced.
				ref.element = target == range
				result
			}
			else -> {
				val fragment = first as HomeCategoryFragment
				val items = second as List<MenuItemEntity>
				val layout = third as TabLayout
				fragment.menuItems = items
				val pager = fragment.mViewPager
				val childFragmentManager = fragment.childFragmentManager
				val lifecycle = fragment.viewLifecycleOwner.lifecycle
				val adapter = NewsTabAdapter(childFragmentManager, lifecycle, items)
				fragment.tabAdapter = adapter
				pager.adapter = adapter
				pager.registerOnPageChangeCallback(PageChangeDispatcher(fragment, 2))
				ci.o_2(layout, fragment.mViewPager, MultiCallback(fragment, 6)).a()
				layout.addOnTabSelectedListener(TabSelectedListener(fragment, 4))
				val menuItems = fragment.menuItems
				// An out-of-range selectedPosition yields null, which keeps the existing
				// navigationInfo.
				val current = if (menuItems != null) menuItems.getOrNull(fragment.selectedPosition) else null
				if (current != null) {
					fragment.navigationInfo = CategoryNavigationInfo(current.id, 8, current.url, current.name)
				}
				fragment.applyNavigation(fragment.navigationInfo, items)
				// Size each tab to its label text plus a fixed padding.
				if (fragment.adjustTabWidths) {
					val group = layout.getChildAt(0) as LinearLayout
					// 32 dp in pixels; at density 2.0 this is 64 px.
					val padding = (32 * layout.resources.displayMetrics.density).toInt()
					val childCount = group.childCount
					// Labels are indexed by tab position, so items needs at least as many entries
					// as the strip has tabs.
					for (i in 0 until childCount) {
						val label = items[i].name
						val context = layout.context
						// 14 sp in pixels; at font scale 1.0 and density 2.0 this is 28 px.
						val textSize = 14.0f * context.resources.configuration.fontScale *
								context.resources.displayMetrics.density
						val paint: Paint = TextPaint()
						paint.isAntiAlias = true
						paint.textSize = textSize
						paint.typeface = Typeface.DEFAULT
						val width = paint.measureText(label) + padding
						val tab = group.getChildAt(i)
						val params = tab.layoutParams as ViewGroup.MarginLayoutParams
						params.width = width.toInt()
						tab.layoutParams = params
					}
				}
				Unit
			}
		}
