/*
 * Handles observed values for a CategoryFragment, and kind decides how each value is read: 0
 * stores ad targets, 1 renders a UiState, and any other kind treats the value as an error message
 * to toast. A UiState drives the post list, progress bar, refresh spinner, adapter contents and
 * empty layout from its loading result. An invalid term id error instead pops the fragment and
 * opens the category as a web page.
 */
package app.home

import ads.AdCustomTargets
import android.view.View
import android.widget.Toast
import app.author.ui.UiState
import com.lorlevex.news.R
import com.lorlevex.news.features.home.HomeActivity
import com.lorlevex.news.server.Result

class ResultObserver(val fragment: CategoryFragment, val kind: Int) : (Any?) -> Unit {
				override fun invoke(value: Any?) {
					when (kind) {
						0 -> fragment.adProvider = value as AdCustomTargets?
						1 -> {
							val state = value as UiState
							val itemsFromState = state.items
							val preloadedList = state.swipeablePostIds

							fragment.postList = preloadedList

							val result = state.getTermPostsListResult

							when (result) {
								is Result.Loading -> {
									// The progress bar only shows on a first load; it stays hidden
									// if items already exist or a pull-to-refresh is running.
									if (itemsFromState.isEmpty() && fragment.swipeRefresh?.isRefreshing != true) {
										fragment.progressBar?.visibility = View.VISIBLE
									}
								}
								is Result.Success -> {
									fragment.progressBar?.visibility = View.GONE
									fragment.swipeRefresh?.isRefreshing = false
									val itemList = fragment.buildItemList(state)
									fragment.adapter?.submitList(itemList)
								}
								is Result.Error -> {
									fragment.progressBar?.visibility = View.GONE
									fragment.swipeRefresh?.isRefreshing = false

									// The list is still submitted on error, so items already in
									// the state stay visible.
									val itemList = fragment.buildItemList(state)
									fragment.adapter?.submitList(itemList)

									val errorException = result.exception
									val errorMessage = errorException?.message

									// An "Invalid term id" error hands the category over to the activity
									if (errorException != null && errorMessage != null && errorMessage.contains("Invalid term id")) {
										fragment.parentFragmentManager.popBackStack()

										if (fragment.activity is HomeActivity) {
											(fragment.activity as HomeActivity).openWebPage(fragment.categoryUrl, fragment.categoryName)
										}
									} else {
										// Cancelling the previous toast keeps repeated errors from
										// queueing several messages.
										fragment.toast?.cancel()
										val message = errorException?.message
										// Only a message exactly equal to the no_internet_error
										// string maps to network_error; any other or null message
										// gets the generic retry text.
										val errorTextRes = if (message == fragment.getString(
												R.string.no_internet_error
											)
										) {
											R.string.network_error
										} else {
											R.string.connection_error_and_try_again
										}

										val errorText = fragment.getString(errorTextRes)

										fragment.toast = Toast.makeText(
											fragment.context,
											errorText,
											Toast.LENGTH_LONG
										)

										fragment.toast?.show()
									}
								}
							}
							val isErrorState = result is Result.Error
							val errorException = if (isErrorState) (result as Result.Error).exception else null
							val isInvalidTermIdError = isErrorState && errorException?.message?.contains("Invalid term id") == true

							// For example, an error with no items and message "timeout" shows the
							// empty layout, while the invalid term id error hides it because the
							// fragment was popped.
							fragment.emptyLayout?.visibility = if (itemsFromState.isEmpty() && isErrorState && !isInvalidTermIdError) View.VISIBLE else View.GONE
						}
						else -> {
							// A null value returns early, and an empty string shows nothing.
							val str = value as String? ?: return
							if (str.isNotEmpty()) {
								val textRes = if (str == fragment.getString(R.string.no_internet_error)) R.string.network_error else R.string.connection_error_and_try_again
								Toast.makeText(fragment.context, fragment.getString(textRes), Toast.LENGTH_LONG).show()
							}
						}
					}
				}}
